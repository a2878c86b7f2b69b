/*
 * Sorts dates newest first: a later date1 returns -1, an earlier one 1, and equal dates 0.
 */
package com.telvizo.genepanel.sorter;

import java.util.Comparator;
import java.util.Date;

public class DateTimeSorter implements Comparator<Date> {

	@Override
	public int compare(Date date1, Date date2) {

		if (date1.after(date2)) {
			return -1;
		}
		if (date1.before(date2)) {
			return 1;
		}
		return 0;
	}

}
