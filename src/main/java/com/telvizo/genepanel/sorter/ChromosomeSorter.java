/*
 * Orders chromosome labels by number, mapping X, Y and mitochondrial names to 23, 24 and 25 so
 * they follow the autosomes.
 */
package com.telvizo.genepanel.sorter;

import java.util.Comparator;

public class ChromosomeSorter implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {

		// Checked before any prefix is handled, so "chrX" becomes 23 outright.
		o1 = o1.contains("X") ? "23" : (o1.contains("Y") ? "24" : (o1.contains("MT") ? "25" : (o1.contains("M") ? "25" : o1)));
		o2 = o2.contains("X") ? "23" : (o2.contains("Y") ? "24" : (o2.contains("MT") ? "25" : (o2.contains("M") ? "25" : o2)));

		boolean hasChr1 = o1.toLowerCase().contains("chr");
		boolean hasChromosome1 = o1.toLowerCase().contains("chromosome");
		boolean hasChr2 = o2.toLowerCase().contains("chr");
		boolean hasChromosome2 = o2.toLowerCase().contains("chromosome");

		// Skips a "chromosome" (10 chars) or "chr" (3 chars) prefix before parsing, so "chr12"
		// gives 12; a non-numeric remainder throws NumberFormatException.
		int o1Int = hasChromosome1 ? Integer.parseInt(o1.substring(10)) : (hasChr1 ? Integer.parseInt(o1.substring(3)) : Integer.parseInt(o1));
		int o2Int = hasChromosome2 ? Integer.parseInt(o2.substring(10)) : (hasChr2 ? Integer.parseInt(o2.substring(3)) : Integer.parseInt(o2));

		if (o1Int > o2Int) {
			return 1;
		} else if (o1Int < o2Int) {
			return -1;
		} else {
			return 0;
		}
	}
}
