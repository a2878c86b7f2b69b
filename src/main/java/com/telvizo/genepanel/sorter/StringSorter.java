/*
 * Compares strings char by char; when one is a prefix of the other, the shorter sorts first, so
 * "ab" precedes "abc".
 */
package com.telvizo.genepanel.sorter;

import java.util.Comparator;

public class StringSorter implements Comparator<String> {

	public StringSorter() {
	}

	@Override
	public int compare(String s1, String s2) {
		if (s1.equals(s2)) {
			return 0;
		}
		char[] s1Chars = s1.toCharArray();
		char[] s2Chars = s2.toCharArray();

		int i = 0;
		for (i = 0; i < s1Chars.length && i < s2Chars.length; i++) {
			if (s1Chars[i] > s2Chars[i]) {
				return 1;
			} else if (s1Chars[i] < s2Chars[i]) {
				return -1;
			}
		}
		// Equal strings already returned 0, so reaching the end of s1 means s1 is the shorter.
		if (i == s1Chars.length) {
			return -1;
		} else {
			return 1;
		}
	}

}
