/*
 * Assigns a fixed integer code to each triage tab name, regardless of the analysis the tab belongs
 * to. Codes are grouped as 100s for common and feature tabs, 200s for pair, 300s for trio, 400s
 * for the CYTO tabs and spawned CNV search, and 500 for translocation. Each constant keeps its
 * code and tab name, read through getValue and getTriageTabType. getTriageTabTypeValue maps a name
 * string to a code through String constants that repeat those names.
 */
package com.telvizo.genepanel.job;

/**
 * enum for all types of triage tabs
 */
public enum TriageTabType {

    //default
    RESULT(100, "Result"),
    VARIANT_SEARCH(101, "Search"),
    SEARCH_SPAWNED(102, "SearchSpawnedTab"),

    //features
    KNOWN_VAR(103, "KnownVariants"),

    //pair ngs
    PAIR_SAMPLE(200, "Tumor"),
    PAIR_REFERENCE(201, "Normal"),
    PAIR_CNV(202, "CNV"),
    PAIR_CNV_SAMPLE(203,"CNVSample"),

    //trio ngs
    TRIO_CHILD(300, "Child"),
    TRIO_MOTHER(301, "Mother"),
    TRIO_FATHER(302, "Father"),

    //oneseq
    ONESEQ_CNV(400, "CYTO_CNV"),
    ONESEQ_SNP(401, "CYTO_SNP"),
    SEARCH_SPAWNED_CNV(402, "SearchSpawnedCNVTab"),

    TRANSLOCATION(500,"Translocation");



    /**
     * Numeric tab code; these are the values the lookup returns.
     */
    private int value;
    /**
     * Tab name in its mixed-case spelling, equal to the matching String constant below.
     */
    private String triageTabType;
    TriageTabType() {}




    TriageTabType(int value) {
        this.value = value;
    }

    TriageTabType(int value, String triageTabType) {
        this.value = value; this.triageTabType = triageTabType;
    }

    public int getValue() { return value; }
    public String getTriageTabType() { return triageTabType; }

    //common tabs
    public static final String RESULT_TAB = "Result";
    /**
     * Case labels in the lookup must be compile-time constants, so each tab name is duplicated
     * here and must stay equal to its enum constant's name string.
     */
    public static final String SEARCH = "Search";
    public static final String SEARCH_SPAWNED_TAB = "SearchSpawnedTab";

    //features
    public static final String KNOWN_VAR_TAB = "KnownVariants";

    //pair tabs
    public static final String TUMOR = "Tumor";
    public static final String NORMAL = "Normal";
    public static final String CNV = "CNV";


    //trio tabs
    public static final String CHILD = "Child";
    public static final String MOTHER = "Mother";
    public static final String FATHER = "Father";

    //oneseq tabs
    public static final String CYTO_CNV = "CYTO_CNV";
    public static final String CYTO_SNP = "CYTO_SNP";
    public static final String SEARCH_SPAWNED_CNV_TAB = "SearchSpawnedCNVTab";
    public static final String TRANSLOCATION_TAB = "Translocation";


    //pair ngs
    public static final String CNV_SAMPLE = "CNVSample";


    /**
     * Returns the code for an exact, case-sensitive tab name: "CNVSample" gives 203, while
     * "cnvsample" or an unknown name gives 0. A null name throws NullPointerException, as a String
     * switch does on null.
     */
    public static int getTriageTabTypeValue(String tabType){

        int tabValue = 0;

        switch(tabType){

            //result tab
            case RESULT_TAB:
                tabValue = RESULT.getValue();
                break;

            //search tabs
            case SEARCH:
                tabValue = VARIANT_SEARCH.getValue();
                break;

            case SEARCH_SPAWNED_TAB:
                tabValue = SEARCH_SPAWNED.getValue();
                break;

            //pair
            case TUMOR:
                tabValue = PAIR_SAMPLE.getValue();
                break;
            case NORMAL:
                tabValue = PAIR_REFERENCE.getValue();
                break;

            //trio
            case CHILD:
                tabValue = TRIO_CHILD.getValue();
                break;
            case MOTHER:
                tabValue = TRIO_MOTHER.getValue();
                break;
            case FATHER:
                tabValue = TRIO_FATHER.getValue();
                break;

            //oneseq
            case CYTO_CNV:
                tabValue = ONESEQ_CNV.getValue();
                break;
            case CYTO_SNP:
                tabValue = ONESEQ_SNP.getValue();
                break;
            case SEARCH_SPAWNED_CNV_TAB:
                tabValue = SEARCH_SPAWNED_CNV.getValue();
                break;

                //features
            case KNOWN_VAR_TAB:
                tabValue = KNOWN_VAR.getValue();
                break;

            // Plain "CNV" maps to the pair CNV code 202, which is separate from "CYTO_CNV" with
            // code 400.
            case CNV:
                tabValue = PAIR_CNV.getValue();
                break;

                case CNV_SAMPLE:
                    tabValue = PAIR_CNV_SAMPLE.getValue();
                    break;

            // Translocation is the only tab in the 500 group, and no other name reaches this code.
            case TRANSLOCATION_TAB:
                tabValue = TRANSLOCATION.getValue();
                break;


        }
        return tabValue;
    }
}
