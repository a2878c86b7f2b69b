/*
 * Orders other objects first, then strings by parsed value, then Integers; Integer.valueOf throws
 * NumberFormatException on a non-numeric string.
 */
package com.telvizo.genepanel.sorter;

import java.util.Comparator;

public class IntegerSorter implements Comparator<Object> {

	@Override
	public int compare(Object object1, Object object2) {
		if (object1 != null && object1 instanceof Integer) {
			if (object2 != null && object2 instanceof Integer) {
				return ((Integer) object1).compareTo((Integer) object2);
			}
			return 1;
		}
		if (object1 != null && object1 instanceof String) {
			if (object2 != null && object2 instanceof String) {
				return Integer.valueOf((String) object1).compareTo(Integer.valueOf((String) object2));
			}
			// A string sorts before an Integer but after any other object2.
			return (object2 instanceof Integer) ? -1 : 1;
		}
		return (object2 == null) ? 0 : -1;
	}

}
