package com.telvizo.genepanel.util.comparator;

import com.telvizo.genepanel.entities.VcfVariantEntry;
import com.telvizo.genepanel.utility.ChromosomeUtil;

import java.util.Comparator;

public class VCFVariantEntryComparator implements Comparator<VcfVariantEntry>{
/**
 * This compares two objects and returns +ve value if 'row1' is greater than 'row2', 
 * 0 if both stands equal, -ve value if 'row1' is less than 'row2'
 * eg. row1 = chr2-at 2000 pos, row2 = chr 8-990 then -1 will be returned
 */
	@Override
	public int compare(VcfVariantEntry row1, VcfVariantEntry row2) 
	{
		// Null entries sort before any non-null entry, and two nulls compare equal.
		if(row1 == null && row2 == null)
		{
			return 0;
		}
		if(row1 == null)
		{
			return -1;
		}
		else if(row2 == null)
		{
			return 1;
		}
		
		// Chromosome order comes from ChromosomeUtil's sequence numbers, not the name string.
		// Position only breaks ties within one chromosome.
		int key1 = ChromosomeUtil.getSequenceNumberForChromosome(row1.getChr());
		int key2 = ChromosomeUtil.getSequenceNumberForChromosome(row2.getChr());
		
		if(key1 == key2)
		{
			if(row1.getPos() == row2.getPos())
			{
				return 0;
			}
			return((row1.getPos() > row2.getPos())?1:-1);
		}
		
		return((key1 > key2)?1:-1);
	}
}
