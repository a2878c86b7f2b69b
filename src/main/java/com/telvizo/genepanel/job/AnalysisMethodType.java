package com.telvizo.genepanel.job;

/**
 * Class maintains the Analysis method types to support multiple methods such Trio, Tumor Normal , Single Sample
*/
public enum AnalysisMethodType {
	/* Contain Values for Logical group */
    SINGLE_HALO(0, "SINGLE_SAMPLE_ANALYSIS_METHOD"), SINGLE_SURE(1,"SINGLE_SAMPLE_ANALYSIS_METHOD_SURESELECT"), 
    PAIR_HALO(2, "TUMOR_NORMAL_ANALYSIS_METHOD"), PAIR_SURE(3,"TUMOR_NORMAL_ANALYSIS_METHOD_SURESELECT"), 
    TRIO_HALO(4,"TRIO_ANALYSIS_METHOD"), TRIO_SURE(5,"TRIO_ANALYSIS_METHOD_SURESELECT"), CYTO(6,"CNV_ANALYSIS_METHOD"),
    AIO_ANALYSIS(7,"AIO_ANALYSIS_METHOD"), UNKNOWN(-1,"UNKNOWN_METHOD");
    
    /**
     * Codes 0–7 must match the cases in both getAnalysisMethodTypeString and
     * getAnalysisMethodType, so a new constant needs both switches updated. UNKNOWN's -1 falls to
     * their defaults.
     */
    private int value;
    private String analysisMethodType;
    
    /* Enum String values for Analysis  */
    public static final String SINGLE_HALOPLEX = "SINGLE_SAMPLE_ANALYSIS_METHOD";
    public static final String SINGLE_SURESELCT = "SINGLE_SAMPLE_ANALYSIS_METHOD_SURESELECT";
    public static final String PAIR_HALOPLEX = "TUMOR_NORMAL_ANALYSIS_METHOD";
    public static final String PAIR_SURESELCT = "TUMOR_NORMAL_ANALYSIS_METHOD_SURESELECT";
    public static final String TRIO_HALOPLEX = "TRIO_ANALYSIS_METHOD";
    public static final String TRIO_SURESELCT = "TRIO_ANALYSIS_METHOD_SURESELECT";
    public static final String CNV = "CNV_ANALYSIS_METHOD";
    public static final String UNKNOWN_METHOD = "UNKNOWN_METHOD";
    public static final String AIO_ANALYSIS_METHOD = "AIO_ANALYSIS_METHOD";

    AnalysisMethodType(){
    }

    /**
     * Constructor for the values of the Analysis Method Types
     * @param value
     */
    AnalysisMethodType(int value){
        this.value = value;
    }

    /**
     * Constructor for enum analysis method type with as integer, Value for the corresponding enum type
     * @param value
     * @param analysisMethodType
     */
    AnalysisMethodType(int value, String analysisMethodType){
        this.value = value;
        this.analysisMethodType = analysisMethodType;
    }

    /**
     * Return the number assigned to the enum type , used mainly for the
     * integration
     * 
     * @return
     */
    public int getValue() {
        return value;
    }

    /**
     * Return the String value for the current Enum Analysis type
     * 
     * @return
     */
    public String getAnalysisMethodType() {
        return analysisMethodType;
    }
    
	/**
	 * returns 1 if analysis method contains HALO, otherwise returns 0
	 * 
	 * @param anlysisMethodType
	 */
	public static int isHalo(AnalysisMethodType anlysisMethodType) {
		// A null argument throws NullPointerException from the switch. The result is an int flag,
		// 1 or 0, not a boolean.
		switch (anlysisMethodType) {
		    case SINGLE_HALO:
			case PAIR_HALO:
			case TRIO_HALO:
				return 1;
			default:
				return 0;
		}
	}
    
    /**
     * Example: 6 gives "CNV_ANALYSIS_METHOD". Any code outside 0–7 gives null here, whereas
     * getAnalysisMethodType gives UNKNOWN.
     */
    public static String getAnalysisMethodTypeString(int value) {
        switch (value) {
        case 0:
            return SINGLE_HALOPLEX;
        case 1:
            return SINGLE_SURESELCT;
        case 2:
            return PAIR_HALOPLEX;
        case 3:
            return PAIR_SURESELCT;
        case 4:
            return TRIO_HALOPLEX;
        case 5:
            return TRIO_SURESELCT;
        case 6:
            return CNV;
        case 7:
            return AIO_ANALYSIS_METHOD;
        default:
            return null;
        }
    }

	/**
	 * Never returns null; any code outside 0–7, including -1, yields UNKNOWN.
	 */
	public static AnalysisMethodType getAnalysisMethodType(int value) {
		switch (value) {
		case 0:
			return SINGLE_HALO;
		case 1:
			return SINGLE_SURE;
		case 2:
			return PAIR_HALO;
		case 3:
			return PAIR_SURE;
		case 4:
			return TRIO_HALO;
		case 5:
			return TRIO_SURE;
		case 6:
			return CYTO;
		case 7:
			return AIO_ANALYSIS;
		default:
			return UNKNOWN;
		}
	}

}
