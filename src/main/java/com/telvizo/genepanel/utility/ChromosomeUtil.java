/*
 * Builds the 25 names once in a static block and answers two questions from them: where a name
 * falls in that order, and a copy of the whole list. Lookups compare only the part after "chr",
 * ignoring case.
 */
package com.telvizo.genepanel.utility;

/**
 * Chromosome names in the order of {@link ChromosomeComparator}: chr1 to chr22, then chrX, chrY
 * and chrM.
 */
public class ChromosomeUtil {

	private static final String[] CHR_NAMES = new String[25];

	static {
		for (int i = 1; i <= 22; i++) {
			CHR_NAMES[i - 1] = "chr" + i;
		}
		CHR_NAMES[22] = "chrX";
		CHR_NAMES[23] = "chrY";
		CHR_NAMES[24] = "chrM";
	}

	/**
	 * @param chr a chromosome name, with or without "chr", in any case
	 * @return its place in the order, from 0 (chr1) to 24 (chrM), or -1 for another name
	 */
	public static int getSequenceNumberForChromosome(String chr) {
		// "CHRx" and "x" both reduce to "x", which matches chrX at index 22; "chr23" matches
		// nothing and gives -1.
		String name = chr.toLowerCase().startsWith("chr") ? chr.substring(3) : chr;
		for (int i = 0; i < CHR_NAMES.length; i++) {
			if (CHR_NAMES[i].substring(3).equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return a new array of the chromosome names in order
	 */
	public static String[] getChrNames() {
		// Returns a copy, so callers cannot reorder the shared table.
		return CHR_NAMES.clone();
	}
}
