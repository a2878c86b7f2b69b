/*
 * Holds a chromosome's name, its band list, centromere bounds (-1 until set) and maximum position.
 */
package com.telvizo.genepanel.utility;

import java.util.ArrayList;

class ChrInfo {
	protected ArrayList bands = new ArrayList();
	protected int centStart = -1, centStop=-1, maxChrPos = 0;
	protected String chromosomeName;

	public ChrInfo(String chrName) {
		chromosomeName = chrName;
	}

}
