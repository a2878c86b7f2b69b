package com.telvizo.genepanel.util.comparator;

import com.telvizo.genepanel.entities.KnownVariantEntry;

import java.util.Comparator;

/**
 * Compares 2 known variants based on chrID and position.
 * 
 * For example, for chr1:156547510-156547513 and chr1:156547510-156547511, chr1:156547510-156547511 would be less than chr1:156547510-156547513
 * For example, for chr1:156547510-156547511 and chr2:156547510-156547513, chr1:156547510-156547511 would be less than chr2:156547510-156547513
 */
public class KnownVariantEntryComparator implements Comparator<KnownVariantEntry> {
    /**
     * Orders by chromosome rank, then start, then stop, so chr2 sorts before chr10, unlike plain
     * string order.
     */
    @Override
    public int compare(final KnownVariantEntry thisVariant, final KnownVariantEntry otherVariant) {
        int ret;

        //// Compare Chromosome number
        String value1 = thisVariant.getChr();
        String value2 = otherVariant.getChr();
        // Need to lowercase chr so that the "chr" prefix can be removed
        value1 = value1.toLowerCase();
        // Other names must reduce to an integer once the first "chr" is removed (e.g. "Chr7"
        // becomes "7"); otherwise parseInt throws NumberFormatException. A null chromosome throws
        // on toLowerCase.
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
        }else{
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
        }else{
            // Handle straight numbers
            iValue2 = Integer.parseInt(value2.replaceFirst("chr", ""));
        }

        // Rank difference; e.g. chr1 against chrX gives 1 - 23 = -22, so chr1 sorts first.
        ret = iValue1 - iValue2;

        //// Compare start position
        if (ret == 0) {
            ret = thisVariant.getStart() - otherVariant.getStart();
        }

        //// Compare stop position
        if (ret == 0) {
            // Entries with equal chromosome, start and stop compare as 0 whatever their other
            // fields hold.
            ret = thisVariant.getStop() - otherVariant.getStop();
        }
        return ret;
    }
}
