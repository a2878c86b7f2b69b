/*
 * Sorts small lists with each triage table sorter and checks the resulting order, including empty
 * text, NaN, null and columns that mix numbers with their text.
 */
package com.telvizo.genepanel.sorter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvizo.genepanel.utility.PrecisStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The table sorters of the triage tables.
 */
class SortersTest {

	@SafeVarargs
	private static <T> List<T> sorted(Comparator<? super T> sorter, T... values) {
		List<T> list = new ArrayList<>(Arrays.asList(values));
		list.sort(sorter);
		return list;
	}

	@Test
	void chromosomesInGenomeOrder() {
		// Numbers sort by value whatever their prefix (chr, chromosome or none), and X, Y and MT
		// follow all of them.
		assertEquals(Arrays.asList("chr2", "3", "chromosome7", "chr10", "chrX", "Y", "MT"),
				sorted(new ChromosomeSorter(), "chrX", "MT", "chr10", "chromosome7", "Y", "3", "chr2"));
	}

	@Test
	void valueSorters() {
		Date older = new Date(1000);
		Date newer = new Date(2000);
		// Dates sort newest first.
		assertEquals(Arrays.asList(newer, older), sorted(new DateTimeSorter(), older, newer));
		assertEquals(Arrays.asList(Double.NaN, -1.0, 2.5), sorted(new DoubleSorter(), 2.5, Double.NaN, -1.0));
		// NaN and empty text come first, and numeric text sorts by value, so "9.5" precedes "10".
		assertEquals(Arrays.asList("", "9.5", "10"), sorted(new DoubleSorter(), "10", "", "9.5"));
		assertEquals(Arrays.asList(1, 2, 3), sorted(new IntegerSorter(), 3, 1, 2));
		assertEquals(Arrays.asList("9", "10"), sorted(new IntegerSorter(), "10", "9"));
		// A column mixing numbers and their text sorts the same from either end.
		assertEquals(Arrays.asList("", "1.5", 2.5), sorted(new DoubleSorter(), 2.5, "1.5", ""));
		assertEquals(Arrays.asList("", "1.5", 2.5), sorted(new DoubleSorter(), "", "1.5", 2.5));
		// The integer sorter puts the text "2" before the number 1 from either input order, so it
		// does not compare these two by value.
		assertEquals(Arrays.asList("2", 1), sorted(new IntegerSorter(), 1, "2"));
		assertEquals(Arrays.asList("2", 1), sorted(new IntegerSorter(), "2", 1));
		// The order is case-sensitive: uppercase "B" precedes "ab", and a prefix precedes its
		// longer string.
		assertEquals(Arrays.asList("B", "ab", "abc"), sorted(new StringSorter(), "abc", "ab", "B"));
	}

	@Test
	void inspectionStatesByTheirRank() {
		// null ranks first, and a leading space does not change a state's rank.
		assertEquals(Arrays.asList(null, PrecisStrings.PRESENT_BUT_DIF_ALLELE_KEY, " " + PrecisStrings.NOT_CALLED_NO_COVERAGE_KEY,
				PrecisStrings.FILTERED_ON_HOMOPOLYMER_KEY, PrecisStrings.PRESENT_KEY),
				sorted(new InspectionStateSorter(), PrecisStrings.PRESENT_KEY, PrecisStrings.FILTERED_ON_HOMOPOLYMER_KEY,
						" " + PrecisStrings.NOT_CALLED_NO_COVERAGE_KEY, null, PrecisStrings.PRESENT_BUT_DIF_ALLELE_KEY));
	}
}
