package com.telvizo.genepanel.sorter;

import com.telvizo.genepanel.utility.PrecisStrings;

import java.util.Comparator;

public class InspectionStateSorter implements Comparator<String> {
	
	/**
	 * Sorts inspection states by the order given by {@link PrecisStrings#getOrderOfInspectionState(String)}.
	 * Null values sort before non-null values.
	 */
	@Override
	public int compare(String str1, String str2) {
		if (str1 == null) {
			return (str2 == null) ? 0 : -1;
		} else if (str2 == null) {
			return 1;
		} else {
			// Both states are trimmed first, so padded and unpadded states share a rank under the
			// returned order values.
			return PrecisStrings.getOrderOfInspectionState(str1.trim()).compareTo(PrecisStrings.getOrderOfInspectionState(str2.trim()));
		}
	}

}
