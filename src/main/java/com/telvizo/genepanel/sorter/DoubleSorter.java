/*
 * Orders mixed Double and numeric String values with unusable entries (null, NaN, empty string,
 * other types) first, then numeric strings, then Doubles, each usable group in numeric order.
 */
package com.telvizo.genepanel.sorter;

import java.util.Comparator;

public class DoubleSorter implements Comparator<Object> {

	@Override
	public int compare(Object object1, Object object2) {
		if (object1 != null && object1 instanceof Double && !((Double) object1).isNaN()) {
			if (object2 != null && object2 instanceof Double && !((Double) object2).isNaN()) {
				return ((Double) object1).compareTo((Double) object2);
			}
			// object2 is not a usable Double here, so a Double object1 sorts after it, even after
			// a numeric string.
			return 1;
		}
		// Double.valueOf throws NumberFormatException for a non-empty string that is not a number,
		// such as "abc".
		if (object1 != null && object1 instanceof String && !object1.toString().isEmpty() && !Double.valueOf((String) object1).isNaN()) {
			if (object2 != null && object2 instanceof String && !object2.toString().isEmpty() && !Double.valueOf((String) object2).isNaN()) {
				return Double.valueOf((String) object1).compareTo(Double.valueOf((String) object2));
			}
			if (object2 instanceof Double && !((Double) object2).isNaN()) {
				return -1;
			}
			return 1;
		}
		// When object1 is not usable, it is equal to an unusable object2; otherwise object1
		// sorts first.
		boolean usable2 = (object2 instanceof Double && !((Double) object2).isNaN())
				|| (object2 instanceof String && !object2.toString().isEmpty() && !Double.valueOf((String) object2).isNaN());
		return usable2 ? -1 : 0;
	}

}
