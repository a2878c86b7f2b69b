/*
 * Orders htsjdk intervals by chromosome, then start, then end. Contig names are lowercased and
 * mapped to numbers: chrX to 23, chrY to 24, chrM to 25, and any other name must be "chr" plus
 * digits (chr7 gives 7), or parseInt throws NumberFormatException.
 */
package com.telvizo.genepanel.utility;

import htsjdk.samtools.util.Interval;

import java.util.Comparator;

public class IntervalComparator implements Comparator<Interval> {
	
	@Override
	public int compare(Interval int1, Interval int2) {
		String chrInt1=int1.getContig().toLowerCase();
		String chrInt2=int2.getContig().toLowerCase();
		int int1Chr,int2Chr;
	
		if(chrInt1.equalsIgnoreCase("chrx"))
			int1Chr=23;
		else if (chrInt1.equalsIgnoreCase("chry"))
			int1Chr=24;
		else if(chrInt1.equalsIgnoreCase("chrm"))
			int1Chr=25;        
		else       
			int1Chr=Integer.parseInt(chrInt1.replaceFirst("chr", ""));

		if(chrInt2.equalsIgnoreCase("chrx"))
			int2Chr=23;
		else if (chrInt2.equalsIgnoreCase("chry"))
			int2Chr=24;
		else if(chrInt2.equalsIgnoreCase("chrm"))
			int2Chr=25;        
		else       
		int2Chr=Integer.parseInt(chrInt2.replaceFirst("chr", ""));

		// Example: chr2 against chrX gives 2 - 23 = -21, so chr2 sorts first; on the same
		// chromosome, start and then end decide.
		int r =  int1Chr-int2Chr;
		if (r == 0)
			r = int1.getStart()-int2.getStart();
		if (r == 0)
			r = int1.getEnd()-int2.getEnd();
		return r;
	}
}
