package com.telvizo.genepanel.job;

import com.telvizo.genepanel.utility.Messages;

/**
 * Enumeration to identify various analysis types.
 */
public enum AnalysisType {
    /* Contain Values for Logical group */
    SINGLE_SAMPLE(0), TUMOR(1,"PAIR"), TRIO(2,"FAMILY"), CYTOSEQ(3,"CNV"), REFERENCE(4), AIO(5,"AIO");

    private int value;
    /**
     * SINGLE_SAMPLE and REFERENCE use the one-argument constructor, so getAnalysisType() returns
     * null for them.
     */
    private String analysisType;

    /* Enum String values for Analysis  */
    public static final String SINGLE = "SINGLE_SAMPLE";
    public static final String CNV = "CNV";
    public static final String PAIR = "PAIR";
    public static final String FAMILY = "FAMILY";
    public static final String REFERENCEIMPORT = "REFERENCE";
	public static final String AIO_STR = "AIO";

    
    AnalysisType(){
    }

    /**
     * Constructor for the values of the Analysis Types
     * @param value
     */
    AnalysisType(int value){
        this.value = value;
    }
    /**
     * Constructor for enum analysis type with as integer,
     * Value for the corresponding enum type
     * @param value
     * @param analysisType
     */
    AnalysisType(int value, String analysisType){
        this.value = value;
        this.analysisType = analysisType;
    }

    /**
     * Return the number assigned to the enum type , used mainly for the integration
     * @return
     */
    public int getValue() {
        return value;
    }

    /**
     * Return the String value for the current Enum Analysis type
     * @return
     */
    public String getAnalysisType(){
        return analysisType;
    }

    /**
     * To return Analysis types based on the type 
     * @param analyticsType 
     * @return 
     */
    public static int getAnalysisTypeValue(String analyticsType){
        // These codes are separate from getValue(). Null gives 10, "PAIR" 20, "FAMILY" 30, "CNV"
        // 40, "REFERENCE" 50, "AIO" 60. Any other string, including "SINGLE_SAMPLE", gives 0.
        int analysisTypeValue = 0;
        if(analyticsType == null){
        	return 10;
        }
        else {
            // The String switch is case-sensitive, so "pair" matches no case and yields 0.
            switch (analyticsType){

                case PAIR: analysisTypeValue = 20;
                    break;
                case FAMILY: analysisTypeValue = 30;
                    break;
                case CNV: analysisTypeValue = 40;
                	break;
                case REFERENCEIMPORT: analysisTypeValue = 50; 
                break;
                case AIO_STR: analysisTypeValue = 60; 
                 break;
            }

            return analysisTypeValue;
        }
    }

    
    /**
     * Return the Analysis Type enum based on the given String
     * 
     * @param analyticsTypeString
     * @return
     */
    public static AnalysisType getAnalysisType(String analyticsTypeString) {
    	 // Null maps to SINGLE_SAMPLE, but any unrecognised non-null string falls through to null.
    	 if(analyticsTypeString == null){
         	return SINGLE_SAMPLE;
         }
        else {
            switch (analyticsTypeString) {
            case SINGLE:
                return SINGLE_SAMPLE;
            case PAIR:
                return TUMOR;
            case FAMILY:
                return TRIO;
            case CNV:
                return CYTOSEQ;
            case REFERENCEIMPORT:
                return REFERENCE;
            case AIO_STR:
                return AIO;
            }
        }

        return null;
    }

    /**
     * Get Analysis type for the sample review
     * 
     * @return
     */
    public String getAnalysisTypeForSampleReview(){
    	
    	 // Covers both SINGLE_SAMPLE and REFERENCE, since neither carries a string; both get the
    	 // SINGLE_HALOPLEX message.
    	 if(this.getAnalysisType() == null){
    	        return Messages.getMessage(AnalysisMethodType.SINGLE_HALOPLEX);
    	    }
    	 else {
    		  switch(this.getAnalysisType()){

    	        case PAIR: return Messages.getMessage(AnalysisMethodType.PAIR_HALOPLEX); 
    	        case FAMILY: return Messages.getMessage(AnalysisMethodType.TRIO_HALOPLEX);
    	        case CNV: return Messages.getMessage(AnalysisMethodType.CNV);
    	        case REFERENCEIMPORT: return REFERENCEIMPORT;
    	        // AIO returns the raw constant rather than a message lookup.
    	        case AIO_STR: return AIO_STR;

    	    }
    	 }
    	  
    	  return null;
    }
    
    /**
	 * This method returns value of Known Variant file Analysis type
	 * 
	 * @return
	 */
	public static int getKnownVariantValue() {
		// Fixed code, not derived from any enum value above.
		return 1;
	}
	
	 /**
     * This method returns value of Translocation Analysis type
     * 
     * @return
     */
    public static int getTranslocationValue() {
        return 3;
    }  
}
