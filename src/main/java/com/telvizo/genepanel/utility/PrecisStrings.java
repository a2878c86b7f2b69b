/*
 * Translates variant inspection states between three forms: small integer codes, upper-case string
 * keys, and display text fetched through Messages.getMessage by numeric id. An integer code goes
 * through getKnownInfo to become a key. That key can then be passed to getActualInspectedState or
 * getLocalizedInspectedStateKey for text, or to getOrderOfInspectionState for a numeric rank.
 * Every member is static and the only fields are constants, so no call order or shared mutable
 * state is involved. The class also holds short English sentence fragments that carry their own
 * spacing.
 */
package com.telvizo.genepanel.utility;

public class PrecisStrings {


	/**
	 * Each string key's value matches its constant name, except NOT_CALLED_NOT_SIGNIFICANT_KEY.
	 * The three lookup methods below switch on these exact values, so renaming a value changes
	 * which case matches.
	 */
	public static final String PRESENT_KEY = "PRESENT";
	public static final String PRESENT_BUT_MINOR_ALLELE_KEY = "PRESENT_BUT_MINOR_ALLELE";
	public static final String PRESENT_BUT_DIF_ALLELE_KEY = "PRESENT_BUT_DIF_ALLELE";
	public static final String NOT_CALLED_OUTSIDE_REGION_KEY = "NOT_CALLED_OUTSIDE_REGION";
	/**
	 * No integer code below maps to this key, so getKnownInfo never returns it. The string-based
	 * methods still handle it when it arrives from elsewhere.
	 */
	public static final String OUTSIDE_ANALYZABLE_TARGET_KEY = "OUTSIDE_ANALYZABLE_TARGET";
	public static final String FILTERED_ON_READ_DEPTH_KEY = "FILTERED_ON_READ_DEPTH";
    public static final String FILTERED_ON_QUALITY_KEY = "FILTERED_ON_QUALITY";
    public static final String FILTERED_ON_REGION_READ_DEPTH_KEY = "FILTERED_ON_REGION_READ_DEPTH";
    public static final String FILTERED_ON_5_PRIME_DIST_KEY = "FILTERED_ON_5_PRIME_DIST";
    public static final String FILTERED_ON_3_PRIME_DIST_KEY = "FILTERED_ON_3_PRIME_DIST";
    public static final String FILTERED_ON_DUPLICATION_KEY = "FILTERED_ON_DUPLICATION";
    public static final String FILTERED_ON_INDEL_KEY = "FILTERED_ON_INDEL";
    public static final String FILTERED_ON_TRACK_KEY = "FILTERED_ON_TRACK";
    public static final String NOT_CALLED_NO_COVERAGE_KEY = "NOT_CALLED_NO_COVERAGE";
    /**
     * The value omits "NOT_", so it is "NOT_CALLED_SIGNIFICANT". Callers comparing strings must
     * use this constant rather than a literal built from its name.
     */
    public static final String NOT_CALLED_NOT_SIGNIFICANT_KEY = "NOT_CALLED_SIGNIFICANT";
    public static final String INVALID_ENTRY_IN_KNOWN_VARIANT_FILE_KEY = "INVALID_ENTRY_IN_KNOWN_VARIANT_FILE";

    public static final String FILTERED_ON_HOMOPOLYMER_KEY = "FILTERED_ON_HOMOPOLYMER";
    
    /**
     * Each method starts from this value, but every switch below has a default branch that
     * overwrites it, so no method returns it.
     */
    private static final String CONST_NO_DATA = "NO_DATA";
    /**
     * Fragments are meant for concatenation and differ in spacing: THIS_Variant ends with a space
     * and HAS_ANNOTATED has none at the front. So THIS_Variant + HAS_ANNOTATED gives "This Variant
     * is annotated with ", while HAS_EFFECT and IS_DITECTED already pad both sides.
     */
    public static final String THIS_Variant = "This Variant ";
    public static final String THIS_Gene = "This Gene";
    public static final String THE_Variant = "The Variant ";
    public static final String SPACE = " ";
    public static final String HAS_EFFECT = " has effect on ";
    public static final String IS_DITECTED = " is detected on ";
    public static final String HAS_ANNOTATED = "is annotated with ";
    public static final String EFFECT = "The effect";
    public static final String Genes = "genes";
    public static final String Gene = "gene";
    public static final String Period = ". ";
    public static final String is = "is ";
    public static final String and = "and ";
    public static final String TR = "Transcript";
    public static final String COMMA = ", ";
    public static final String of = "of";
    public static final String _for = "for";
    public static final String imp = "impact";
    public static final String variant = "variant";
    public static final String This = "This ";
    public static final String results = "results ";
    public static final String in = "in ";

    /**
     * Codes run from 0 to 15 with no gaps or repeats. The code for PRESENT_BUT_DIF_ALLELE (2) sits
     * below PRESENT_BUT_MINOR_ALLELE (3), even though their key constants are declared in the
     * other order.
     */
    public static final int INVALID_ENTRY_IN_KNOWN_VARIANT_FILE = 0;
	public static final int PRESENT = 1;
	public static final int PRESENT_BUT_DIF_ALLELE = 2;
	public static final int PRESENT_BUT_MINOR_ALLELE = 3;
	public static final int NOT_CALLED_OUTSIDE_REGION = 4;
	public static final int FILTERED_ON_READ_DEPTH = 5;
    public static final int FILTERED_ON_QUALITY = 6;
    public static final int FILTERED_ON_REGION_READ_DEPTH = 7;
    public static final int FILTERED_ON_5_PRIME_DIST = 8;
    public static final int FILTERED_ON_3_PRIME_DIST = 9;
    public static final int FILTERED_ON_DUPLICATION = 10;
    public static final int FILTERED_ON_INDEL = 11;
    public static final int FILTERED_ON_TRACK = 12;
    public static final int NOT_CALLED_NO_COVERAGE = 13;
    public static final int NOT_CALLED_NOT_SIGNIFICANT = 14;
    public static final int FILTERED_ON_HOMOPOLYMER = 15;

    
	
	/**
	 * Maps an integer code to its string key. Case order inside the switch does not matter because
	 * each case ends in break. For example, getKnownInfo(9) returns "FILTERED_ON_3_PRIME_DIST" and
	 * getKnownInfo(15) returns "FILTERED_ON_HOMOPOLYMER".
	 */
	public static String getKnownInfo(int entryValue)
	{
	    String key = CONST_NO_DATA;
	    
		switch(entryValue){
		case INVALID_ENTRY_IN_KNOWN_VARIANT_FILE:
			key = INVALID_ENTRY_IN_KNOWN_VARIANT_FILE_KEY;
			break;
		case PRESENT:
			key = PRESENT_KEY;
			break;
		case PRESENT_BUT_MINOR_ALLELE:
			key = PRESENT_BUT_MINOR_ALLELE_KEY;
			break;
		case PRESENT_BUT_DIF_ALLELE:
			key = PRESENT_BUT_DIF_ALLELE_KEY;
			break;
		case NOT_CALLED_OUTSIDE_REGION:
			key = NOT_CALLED_OUTSIDE_REGION_KEY;
			break;
        case FILTERED_ON_3_PRIME_DIST:
            key = FILTERED_ON_3_PRIME_DIST_KEY;
            break;
        case FILTERED_ON_5_PRIME_DIST:
            key = FILTERED_ON_5_PRIME_DIST_KEY;
            break;
        case FILTERED_ON_DUPLICATION:
            key = FILTERED_ON_DUPLICATION_KEY;
            break;

        case FILTERED_ON_INDEL:
            key = FILTERED_ON_INDEL_KEY;
            break;
        case FILTERED_ON_QUALITY:
            key = FILTERED_ON_QUALITY_KEY;
            break;
        case FILTERED_ON_READ_DEPTH:
            key = FILTERED_ON_READ_DEPTH_KEY;
            break;
        case FILTERED_ON_REGION_READ_DEPTH:
            key = FILTERED_ON_REGION_READ_DEPTH_KEY;
            break;
        case FILTERED_ON_TRACK:
            key = FILTERED_ON_TRACK_KEY;
            break;
        case FILTERED_ON_HOMOPOLYMER:
        	key = FILTERED_ON_HOMOPOLYMER_KEY;
        	break;
        
		case NOT_CALLED_NO_COVERAGE:
		    key = NOT_CALLED_NO_COVERAGE_KEY;
			break;
			/*
			 * Unknown values fall back to the not-significant key.
			 */
		case NOT_CALLED_NOT_SIGNIFICANT:
		// For example, both -1 and 99 land here and return "NOT_CALLED_SIGNIFICANT", the same
		// result as code 14. A caller therefore cannot tell a bad code from a genuine
		// not-significant state.
		default:
		    key = NOT_CALLED_NOT_SIGNIFICANT_KEY;
			
			break;
		}
		 
        return key;
	}
	
	 /**
	  * Returns the message text for a state key. Any string that is not one of the known keys is
	  * returned unchanged, so already-translated text passes through untouched. The argument is a
	  * Java string switch, so a null argument throws NullPointerException.
	  */
	 public static String getActualInspectedState(String inspectedState)
	    {
	        String result = CONST_NO_DATA;
	        switch(inspectedState) 
	        {
	        case PRESENT_BUT_MINOR_ALLELE_KEY:
               
	            result = Messages.getMessage(151702);
	            break;
	         case PRESENT_KEY:
	             
	           result = Messages.getMessage(151690);
	           break;
	         case PRESENT_BUT_DIF_ALLELE_KEY:
	             
	            result = Messages.getMessage(151703);
	            break;
	         // This key and NOT_CALLED_OUTSIDE_REGION_KEY both resolve to message 151701, so the
	         // two states read identically here. getLocalizedInspectedStateKey gives them separate
	         // ids.
	         case OUTSIDE_ANALYZABLE_TARGET_KEY:
	             
	             result = Messages.getMessage(151701);
	             break;
	          case FILTERED_ON_QUALITY_KEY:
	              
                  result = Messages.getMessage(151699);
                  break;   
	          case FILTERED_ON_3_PRIME_DIST_KEY:
                 
                  result = Messages.getMessage(151696);
                  break;  
	          case FILTERED_ON_5_PRIME_DIST_KEY:
                 
                  result = Messages.getMessage(151697);
                  break;  
	          case FILTERED_ON_DUPLICATION_KEY:
                 
                  result = Messages.getMessage(151695);
                  break;  
	          case FILTERED_ON_TRACK_KEY:
                 
                  result = Messages.getMessage(151693);
                  break;  
	          case NOT_CALLED_NO_COVERAGE_KEY:
                 
                  result = Messages.getMessage(151692);
                  break;   
	          case NOT_CALLED_OUTSIDE_REGION_KEY:
                  
                  result = Messages.getMessage(151701);
                  break; 
	          case NOT_CALLED_NOT_SIGNIFICANT_KEY:
                 
                  result = Messages.getMessage(151691);
                  break;   
	          case INVALID_ENTRY_IN_KNOWN_VARIANT_FILE_KEY:
                 
                  result = Messages.getMessage(151689);
                  break;
	          case FILTERED_ON_INDEL_KEY:
	                
	              result = Messages.getMessage(151694);
	              break;
	          
	          case FILTERED_ON_READ_DEPTH_KEY:
              
                   result = Messages.getMessage(151700);
                   break; 
	          case FILTERED_ON_REGION_READ_DEPTH_KEY:
         
               result = Messages.getMessage(151698);
               break;  
        
              case FILTERED_ON_HOMOPOLYMER_KEY:
     	     
                  result = Messages.getMessage(151729);
                  break;      
                  
	          // Unmatched input, including an empty string or an already-localized message, is
	          // echoed back rather than mapped to a placeholder.
	          default:
             
                 result = inspectedState;
                 break;    
	        
	        }
	        return result;
	    }
	    /**
	     * Ranks a state key from 1 to 15. The two outside-region states share rank 2, so anything
	     * relying on the rank cannot tell them apart. PRESENT_KEY and PRESENT_BUT_MINOR_ALLELE_KEY
	     * have no case of their own, so they fall to the default rank 15 together with every
	     * unknown string. A null argument throws NullPointerException.
	     */
	    public static Integer getOrderOfInspectionState(String inspectedState) 
	    {
	        // The -1 start value is never returned, because the default branch always assigns 15.
	        Integer order = Integer.valueOf(-1);
	        switch(inspectedState){
	        case PRESENT_BUT_DIF_ALLELE_KEY:
	            order = Integer.valueOf(1);
	            break;
	        // Same rank as the case that follows, so the two states tie.
	        case OUTSIDE_ANALYZABLE_TARGET_KEY:
	            order = Integer.valueOf(2);
	            break;
	        case NOT_CALLED_OUTSIDE_REGION_KEY:
	            order = Integer.valueOf(2);
	            break;
	        case NOT_CALLED_NO_COVERAGE_KEY:
	            order = Integer.valueOf(3);
	            break;
	        case NOT_CALLED_NOT_SIGNIFICANT_KEY:
	            order = Integer.valueOf(4);
	            break;
	         case INVALID_ENTRY_IN_KNOWN_VARIANT_FILE_KEY:
	            order = Integer.valueOf(5);
	            break;
	         case FILTERED_ON_READ_DEPTH_KEY:
         
	            order = Integer.valueOf(6);
	            break; 
	         case FILTERED_ON_QUALITY_KEY:
        
                order = Integer.valueOf(7);
                break;  
	         case FILTERED_ON_REGION_READ_DEPTH_KEY:
       
                order = Integer.valueOf(8);
                break; 
	         case FILTERED_ON_5_PRIME_DIST_KEY:
        
                order = Integer.valueOf(9);
                break;
	         case FILTERED_ON_3_PRIME_DIST_KEY:
        
                order = Integer.valueOf(10);
                break;
	         case FILTERED_ON_DUPLICATION_KEY:
         
                order = Integer.valueOf(11);
                break;   
	         case FILTERED_ON_INDEL_KEY:
        
                order = Integer.valueOf(12);
                break;
	         case FILTERED_ON_TRACK_KEY:
        
                order = Integer.valueOf(13);
                break;
             case FILTERED_ON_HOMOPOLYMER_KEY:
     
                order = Integer.valueOf(14);
                break;
	         // For example, "PRESENT" and "NO_DATA" both get 15 here, the same rank as an
	         // unrecognised key.
	         default:
             
                order = Integer.valueOf(15);
                break;

	        }
	        return order;
	    }
	  /**
	   * Works like getActualInspectedState but reads a separate block of message ids, from 151706
	   * to 151722. It gives every known key its own id, including both outside-region states.
	   * Unknown input is returned unchanged, and null throws NullPointerException.
	   */
	  public static String getLocalizedInspectedStateKey(String inspectedState) 
       {
           String result = CONST_NO_DATA;
           switch(inspectedState) 
           {
           
            case PRESENT_KEY:
                
              result = Messages.getMessage(151707);
              break;
            // Uses id 151710, while NOT_CALLED_OUTSIDE_REGION_KEY below uses 151711, so this
            // method separates the two states that getActualInspectedState merges.
            case OUTSIDE_ANALYZABLE_TARGET_KEY:
                
                result = Messages.getMessage(151710);
                break;
                
             case PRESENT_BUT_DIF_ALLELE_KEY:
                 
               result = Messages.getMessage(151708);
               break;
             case PRESENT_BUT_MINOR_ALLELE_KEY:
                 
               result = Messages.getMessage(151709);
               break;
             case FILTERED_ON_QUALITY_KEY:
                 
               result = Messages.getMessage(151713);
               break;
             case FILTERED_ON_3_PRIME_DIST_KEY:
                 
               result = Messages.getMessage(151716);
               break;
             case FILTERED_ON_5_PRIME_DIST_KEY:
                 
               result = Messages.getMessage(151715);
               break;
             case FILTERED_ON_DUPLICATION_KEY:
                 
               result = Messages.getMessage(151717);
               break;
             case FILTERED_ON_TRACK_KEY:
                 
               result = Messages.getMessage(151719);
               break;
             case NOT_CALLED_NO_COVERAGE_KEY:
                 
               result = Messages.getMessage(151720);
               break;
             case NOT_CALLED_OUTSIDE_REGION_KEY:
                 
               result = Messages.getMessage(151711);
               break;
             case NOT_CALLED_NOT_SIGNIFICANT_KEY:
                 
               result = Messages.getMessage(151721);
               break;
             case INVALID_ENTRY_IN_KNOWN_VARIANT_FILE_KEY:
                 
               result = Messages.getMessage(151706);
               break;
             case FILTERED_ON_INDEL_KEY:
                   
                 result = Messages.getMessage(151718);
                 break;
             
             case FILTERED_ON_READ_DEPTH_KEY:
            
                 result = Messages.getMessage(151712);
                 break;  
             case FILTERED_ON_REGION_READ_DEPTH_KEY:
        
                 result = Messages.getMessage(151714);
                 break;  
             
             case FILTERED_ON_HOMOPOLYMER_KEY:
            
                 result = Messages.getMessage(151722);
                 break;    
               
	          // As in getActualInspectedState, unrecognised input is passed through as-is, so a
	          // misspelled key appears verbatim instead of failing.
	          default:
             
                 result = inspectedState;
                 break;    
           
           }
           return result;
       }

}
