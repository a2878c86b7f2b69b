package com.telvizo.genepanel.util.comparator;

import com.telvizo.genepanel.entities.RuleEntry;

import java.util.Comparator;

/**
 * Orders rules by chromosome rank, then start. After that it uses ref and allele, or stop and
 * type, depending on whether both rules have non-empty ref and allele.
 */
public class RuleSetComparator implements Comparator<RuleEntry> {
	 private int order = 1; 
	    @Override
	    public int compare(final RuleEntry thisVariant, final RuleEntry otherVariant) {
	        int ret;
	        RuleEntry thisRule = null;
	        RuleEntry otherRule = null;

	        // A null rule sorts after any non-null rule. When both are null the result is 1.
	        if (thisVariant == null) {
	            return 1;
	        } else if (otherVariant == null) {
	            return -1;
	        }

	        if ((thisVariant instanceof RuleEntry) && (otherVariant instanceof RuleEntry)) {
	            thisRule = thisVariant;
	            otherRule = otherVariant;
	        }

	        if ((thisRule != null) && (otherRule != null)) {

	            //// Compare Chromosome number
	            String value1 = thisRule.getChr();
	            String value2 = otherRule.getChr();
	            // Need to lowercase chr so that the "chr" prefix can be removed
	            value1 = value1.toLowerCase();
	            value2 = value2.toLowerCase();

	            // Handle chrX,Y,M, they are mapped to numbers after the numbered chromosomes
	            int iValue1;
	            int iValue2;
	            if(value1.equalsIgnoreCase("chrx")){
	                iValue1=23;
	            }else if(value1.equalsIgnoreCase("chry")){
	                iValue1=24;
	            }else if(value1.equalsIgnoreCase("chrm")){
	                iValue1=25;
	            }
	            else{
	                // Handle straight numbers
	                iValue1 = Integer.parseInt(value1.replaceFirst("chr", "")); // Need to remove the chr so that I can do the comparison
	            }

	            // Handle chrX,Y,M, they are mapped to numbers after the numbered chromosomes
	            if(value2.equalsIgnoreCase("chrx")){
	                iValue2 = 23;
	            }else if(value2.equalsIgnoreCase("chry")){
	                iValue2 = 24;
	            }else if(value2.equalsIgnoreCase("chrm")){
	                iValue2 = 25;
	            }
	            else{
	                // Handle straight numbers
	                iValue2 = Integer.parseInt(value2.replaceFirst("chr", ""));
	            }

	            // Same ranking as the known variant comparator; e.g. chr10 against chr2 gives 10 -
	            // 2 = 8.
	            ret = iValue1 - iValue2;

	            //// Compare start position
	            if (ret == 0) {
	                ret = thisRule.getStart() - otherRule.getStart();
	            }

	            // more than one match possible at same start
	            if (ret == 0) {
	                // Several rules can share a start. Ref, then allele, decide only when all four
	                // strings are present and non-empty. E.g. ref "A" sorts before ref "C".
	                if ((thisRule.getRef() != null) && !thisRule.getRef().isEmpty() && (thisRule.getAllele() != null)
	                        && !thisRule.getAllele().isEmpty() && (otherRule.getRef() != null)
	                        && !otherRule.getRef().isEmpty() && (otherRule.getAllele() != null)
	                        && !otherRule.getAllele().isEmpty()) {
	                    ret = thisRule.getRef().compareTo(otherRule.getRef());
	                    if (ret == 0) {
	                        ret = thisRule.getAllele().compareTo(otherRule.getAllele());
	                    }
	                } else {
	                    //// Compare stop position
	                    ret = thisRule.getStop() - otherRule.getStop();
	                    // Without full ref and allele on both rules, stop breaks the tie, then
	                    // type. A null type on the first rule throws.
	                    if(ret==0)
	                    ret = thisRule.getType().compareTo(otherRule.getType());
	                }
	            }
	        } else {
	            ret = order;
	        }
	        return ret;
	    }
}
