/*
 * Maps an analysis type plus a tab type to a fixed integer tab code. Codes are grouped by
 * hundreds: 1 to 3 for the search tabs, 100s for single sample, 200s for the tumor/normal pair,
 * 300s for trio, 400s for the CYTOSEQ analysis and 500s for AIO. Each enum constant holds its code
 * and its combined key string, and the public String constants repeat those keys so
 * getTriageAnalysisTabValue can use them as switch labels. The lookup builds one key from its two
 * arguments and tries an exact match against a tab constant. If none matches, it falls back to the
 * base code of whichever analysis name the key contains, or 0.
 */
package com.telvizo.genepanel.job;

/**
 * enum for all types of triage analysis tabs
 */
public enum TriageAnalysisTabKey {

    // defaults
    ANALYSIS_VARIANT_SEARCH(1, "SEARCH"),
    ANALYSIS_SPAWNED_VARIANT_SEARCH(2, "SEARCHSPAWNEDTAB"),
    ANALYSIS_SPAWNED_VARIANT_CNV_SEARCH(3, "SEARCHSPAWNEDCNVTAB"),


    // single sample
    SINGLE_SAMPLE(100, "SINGLE_SAMPLE"),
    /**
     * Single-sample tab keys combine the SINGLE_SAMPLE prefix, the features present (KV, TRANS or
     * both) and the tab shown, and each such combination gets its own code from 101 to 108.
     */
    SINGLE_SAMPLE_RESULT_TAB(101, "SINGLE_SAMPLE_RESULT"),
    SINGLE_SAMPLE_WITH_KV_KNOWN_VARIANT_TAB(102, "SINGLE_SAMPLE_KV_KNOWNVARIANTS"),
    SINGLE_SAMPLE_WITH_KV_RESULT_TAB(103, "SINGLE_SAMPLE_KV_RESULT"),
    SINGLE_SAMPLE_WITH_TRANS_TRANSLOCATION_TAB(104, "SINGLE_SAMPLE_TRANS_TRANSLOCATION"),
    SINGLE_SAMPLE_WITH_TRANS_RESULT_TAB(105, "SINGLE_SAMPLE_TRANS_RESULT"),
    SINGLE_SAMPLE_WITH_KV_AND_TRANS_RESULT_TAB(106, "SINGLE_SAMPLE_KV_TRANS_RESULT"),
    SINGLE_SAMPLE_WITH_KV_AND_TRANS_KNOWN_VARIANT_TAB(107, "SINGLE_SAMPLE_KV_TRANS_KNOWNVARIANTS"),
    SINGLE_SAMPLE_WITH_KV_AND_TRANS_TRANSLOCATION_TAB(108, "SINGLE_SAMPLE_KV_TRANS_TRANSLOCATION"),


    // tumor/normal pair
    PAIR(200, "TUMOR"),
    /**
     * Every pair key starts with TUMOR, the name the lookup's fallback searches for to return the
     * pair base code 200.
     */
    PAIR_CNV_TAB(201, "TUMOR_CNV"),
    PAIR_RESULT_TAB(202, "TUMOR_RESULT"),
    PAIR_SAMPLE_TAB(203, "TUMOR_TUMOR"),
    PAIR_REFERENCE_TAB(204, "TUMOR_NORMAL"),

    // trio
    TRIO(300, "TRIO"),
    /**
     * Trio has a single tab, so a TRIO key other than TRIO_RESULT falls back to the base code 300.
     */
    TRIO_RESULT_TAB(301,"TRIO_RESULT"),

    // oneseq file
    ONESEQ(400, "CYTOSEQ"),
    /**
     * This group's analysis name is CYTOSEQ, so its keys are built as CYTOSEQ_ plus the tab name;
     * for example, CYTOSEQ_CYTO_CNV gives 401.
     */
    ONESEQ_CNV_TAB(401, "CYTOSEQ_CYTO_CNV"),
    ONESEQ_SNP_TAB(402, "CYTOSEQ_CYTO_SNP"),

    // AIO
    AIO(500, "AIO"),
    /**
     * AIO reuses the CYTO_CNV and CYTO_SNP tab names under its own prefix, so the same tab type
     * gives 401 under CYTOSEQ but 502 under AIO.
     */
    AIO_SUMMARY_TAB(501, "AIO_SUMMARY"),
    AIO_CNV_TAB(502, "AIO_CYTO_CNV"),
    AIO_SNP_TAB(503, "AIO_CYTO_SNP"),
    AIO_TRANSLOCATION_TAB(504, "AIO_TRANSLOCATION");
    
    /**
     * Numeric code returned by getValue and, through it, by the lookup; within a group the tab
     * codes are the group's base plus 1, 2 and so on.
     */
    private int value;
    /**
     * Combined key string for the constant; each one equals the matching String constant below.
     */
    private String triageAnalysisTabType;
    
    TriageAnalysisTabKey() {}

    TriageAnalysisTabKey(int value) { this.value = value; }

    TriageAnalysisTabKey(int value, String triageAnalysisTabType) { this.value = value; this.triageAnalysisTabType = triageAnalysisTabType; }

    public int getValue() { return value; }

    /**
     * Switch case labels must be compile-time constant strings, so each key is repeated here as a
     * literal. A new enum constant therefore needs a matching String here and a case in the
     * switch, or its key ends in the default branch.
     */
    public static final String ANALYSIS_SPAWNED_VARIANT_SEARCH_TAB = "SEARCHSPAWNEDTAB";
    public static final String ANALYSIS_VARIANT_SEARCH_TAB = "SEARCH";
   
    public static final String SINGLE_SAMPLE_ANALYSIS = "SINGLE_SAMPLE";
    public static final String SINGLE_SAMPLE_ANALYSIS_ONLY_RESULT_TAB = "SINGLE_SAMPLE_RESULT";
    public static final String SINGLE_SAMPLE_ANALYSIS_WITH_KV_KNOWN_VARIANT_TAB = "SINGLE_SAMPLE_KV_KNOWNVARIANTS";
    public static final String SINGLE_SAMPLE_ANALYSIS_WITH_KV_RESULT_TAB = "SINGLE_SAMPLE_KV_RESULT";
    public static final String SINGLE_SAMPLE_ANALYSIS_WITH_TRANS_TRANSLOCATION_TAB = "SINGLE_SAMPLE_TRANS_TRANSLOCATION";
    public static final String SINGLE_SAMPLE_ANALYSIS_WITH_TRANS_RESULT_TAB = "SINGLE_SAMPLE_TRANS_RESULT";
    public static final String SINGLE_SAMPLE_ANALYSIS_WITH_KV_AND_TRANS_RESULT_TAB = "SINGLE_SAMPLE_KV_TRANS_RESULT";
    public static final String SINGLE_SAMPLE_ANALYSIS_WITH_KV_AND_TRANS_KNOWN_VARIANT_TAB = "SINGLE_SAMPLE_KV_TRANS_KNOWNVARIANTS";
    public static final String SINGLE_SAMPLE_ANALYSIS_WITH_KV_AND_TRANS_TRANSLOCATION_TAB = "SINGLE_SAMPLE_KV_TRANS_TRANSLOCATION";

    public static final String PAIR_ANALYSIS = "TUMOR";
    public static final String PAIR_ANALYSIS_CNV_TAB = "TUMOR_CNV";
    public static final String PAIR_ANALYSIS_RESULT_TAB = "TUMOR_RESULT";
    public static final String PAIR_SAMPLE_TAB_STR =   "TUMOR_TUMOR";
    public static final String PAIR_REFERENCE_TAB_STR =   "TUMOR_NORMAL";

    public static final String TRIO_ANALYSIS = "TRIO";
    public static final String TRIO_ANALYSIS_RESULT_TAB = "TRIO_RESULT";



    public static final String ONESEQ_ANALYSIS = "CYTOSEQ";
    public static final String ONESEQ_ANALYSIS_CNV_TAB = "CYTOSEQ_CYTO_CNV";
    public static final String ONESEQ_ANALYSIS_SNP_TAB = "CYTOSEQ_CYTO_SNP";

    public static final String AIO_ANALYSIS = "AIO";
    public static final String AIO_ANALYSIS_SUMMARY_TAB = "AIO_SUMMARY";
    public static final String AIO_ANALYSIS_CNV_TAB = "AIO_CYTO_CNV";
    public static final String AIO_ANALYSIS_SNP_TAB = "AIO_CYTO_SNP";
    public static final String AIO_ANALYSIS_TRANSLLOCATION_TAB = "AIO_TRANSLOCATION";

    /**
     * Third search key; it is tested with the other two search keys before any analysis prefix is
     * added.
     */
    public static final String ANALYSIS_SPAWNED_VARIANT_SEARCH_CNV_TAB = "SEARCHSPAWNEDCNVTAB";

    
    /**
     * Returns the tab code for an analysis/tab pair, or 0 when nothing matches. tabType must not
     * be null, since equalsIgnoreCase is called on it. A null analysisType just yields a key
     * starting with "null_".
     */
    public static int getTriageAnalysisTabValue(String analysisType, String tabType){

        int tabValue = 0;
        String key;
        // The search tabs do not depend on the analysis, so their key is the tab type alone. This
        // test ignores case, but the switch compares exactly, so only the upper-case spelling
        // reaches a search case.
        if(tabType.equalsIgnoreCase(ANALYSIS_VARIANT_SEARCH_TAB) || tabType.equalsIgnoreCase(ANALYSIS_SPAWNED_VARIANT_SEARCH_TAB) || tabType.equalsIgnoreCase(ANALYSIS_SPAWNED_VARIANT_SEARCH_CNV_TAB))
        {
            key = tabType;
        }
        else {
            // Example: analysisType SINGLE_SAMPLE with tabType KV_TRANS_RESULT gives the key
            // SINGLE_SAMPLE_KV_TRANS_RESULT, which the switch maps to 106.
            key = analysisType+ "_" + tabType;
        }

        // The String switch matches case-sensitively by equals, so a key that differs from a case
        // label only in case goes to default.
        switch(key){

            //default
            case ANALYSIS_VARIANT_SEARCH_TAB:
                tabValue = ANALYSIS_VARIANT_SEARCH.getValue();
                break;

            case ANALYSIS_SPAWNED_VARIANT_SEARCH_TAB:
                tabValue = ANALYSIS_SPAWNED_VARIANT_SEARCH.getValue();
                break;

                case ANALYSIS_SPAWNED_VARIANT_SEARCH_CNV_TAB:
                    tabValue = ANALYSIS_SPAWNED_VARIANT_CNV_SEARCH.getValue();
                    break;

            //single sample
            case SINGLE_SAMPLE_ANALYSIS_ONLY_RESULT_TAB:
                tabValue = SINGLE_SAMPLE_RESULT_TAB.getValue();
                break;

            case SINGLE_SAMPLE_ANALYSIS_WITH_KV_KNOWN_VARIANT_TAB:
                tabValue = SINGLE_SAMPLE_WITH_KV_KNOWN_VARIANT_TAB.getValue();
                break;
            case SINGLE_SAMPLE_ANALYSIS_WITH_KV_RESULT_TAB:
                tabValue = SINGLE_SAMPLE_WITH_KV_RESULT_TAB.getValue();
                break;
            case SINGLE_SAMPLE_ANALYSIS_WITH_TRANS_TRANSLOCATION_TAB:
                tabValue = SINGLE_SAMPLE_WITH_TRANS_TRANSLOCATION_TAB.getValue();
                break;
            case SINGLE_SAMPLE_ANALYSIS_WITH_TRANS_RESULT_TAB:
                tabValue = SINGLE_SAMPLE_WITH_TRANS_RESULT_TAB.getValue();
                break;
            case SINGLE_SAMPLE_ANALYSIS_WITH_KV_AND_TRANS_RESULT_TAB:
                tabValue = SINGLE_SAMPLE_WITH_KV_AND_TRANS_RESULT_TAB.getValue();
                break;
            case SINGLE_SAMPLE_ANALYSIS_WITH_KV_AND_TRANS_KNOWN_VARIANT_TAB:
                tabValue = SINGLE_SAMPLE_WITH_KV_AND_TRANS_KNOWN_VARIANT_TAB.getValue();
                break;
            case SINGLE_SAMPLE_ANALYSIS_WITH_KV_AND_TRANS_TRANSLOCATION_TAB:
                tabValue = SINGLE_SAMPLE_WITH_KV_AND_TRANS_TRANSLOCATION_TAB.getValue();
                break;

            //pair
            case PAIR_ANALYSIS_CNV_TAB:
                tabValue = PAIR_CNV_TAB.getValue();
                break;

            case PAIR_ANALYSIS_RESULT_TAB:
                tabValue = PAIR_RESULT_TAB.getValue();
                break;
            case PAIR_SAMPLE_TAB_STR:
                tabValue = PAIR_SAMPLE_TAB.getValue();
                break;
            case PAIR_REFERENCE_TAB_STR:
                tabValue = PAIR_REFERENCE_TAB.getValue();
                break;

                //trio
            case TRIO_ANALYSIS_RESULT_TAB:
                tabValue = TRIO_RESULT_TAB.getValue();
                break;

                //oneseq
            case ONESEQ_ANALYSIS_CNV_TAB:
                tabValue = ONESEQ_CNV_TAB.getValue();
                break;
            case ONESEQ_ANALYSIS_SNP_TAB:
                tabValue = ONESEQ_SNP_TAB.getValue();
                break;

                //aio
                case AIO_ANALYSIS_SUMMARY_TAB:
                    tabValue = AIO_SUMMARY_TAB.getValue();
                    break;
                case AIO_ANALYSIS_CNV_TAB:
                    tabValue = AIO_CNV_TAB.getValue();
                    break;
                case AIO_ANALYSIS_SNP_TAB:
                    tabValue = AIO_SNP_TAB.getValue();
                    break;
                case AIO_ANALYSIS_TRANSLLOCATION_TAB:
                    tabValue = AIO_TRANSLOCATION_TAB.getValue();
                    break;


                // Returns the base code of the first analysis name found anywhere in the key,
                // tested in this order. TUMOR_SNP gives 200, and TUMOR_TRIO also gives 200 because
                // TUMOR is checked before TRIO; a key containing none of the names leaves 0.
                default:
                if(key.contains(SINGLE_SAMPLE_ANALYSIS)){
                    tabValue = SINGLE_SAMPLE.getValue();
                }
                else if(key.contains(PAIR_ANALYSIS)){
                    tabValue = PAIR.getValue();
                }
                else if(key.contains(TRIO_ANALYSIS)){
                    tabValue = TRIO.getValue();
                }
                else if(key.contains(ONESEQ_ANALYSIS)){
                    tabValue = ONESEQ.getValue();
                }
                else if(key.contains(AIO_ANALYSIS)){
                    tabValue = AIO.getValue();
                }
                break;
        }
        return tabValue;
    }

}
