package com.telvizo.genepanel.utility;

import java.util.Comparator;

/**
 * <h1>ChromosomeComparator.java</h1>
 * <B>
 * Description</B>:Compares two chromosomes names /numbers and return whether
 * greater or smaller or equal.
 * 
 * <p>
 * <B>Notes</B>: N/A
 ***/
public class ChromosomeComparator implements Comparator<String> {

	/**
	 * Orders 1 to 22, then X as 23, Y as 24 and M as 25. Only X, Y and M ignore case. Any other
	 * non-numeric name, including "MT", throws NumberFormatException.
	 */
	@Override
	public int compare(String c1, String c2) {

		int chromNum1 = 0;
		int chromNum2 = 0;
		if (c1.equalsIgnoreCase("chrX")) {
			chromNum1 = 23;
		} else if (c1.equalsIgnoreCase("chrY")) {
			chromNum1 = 24;
		} else if (c1.equalsIgnoreCase("chrM")) {
			chromNum1 = 25;
		} else {
			chromNum1 = Integer.parseInt(c1.replaceFirst("chr", ""));
		}

		if (c2.equalsIgnoreCase("chrX")) {
			chromNum2 = 23;
		} else if (c2.equalsIgnoreCase("chrY")) {
			chromNum2 = 24;
		} else if (c2.equalsIgnoreCase("chrM")) {
			chromNum2 = 25;
		} else {
			chromNum2 = Integer.parseInt(c2.replaceFirst("chr", ""));
		}
		return chromNum1 - chromNum2;
	}

}
