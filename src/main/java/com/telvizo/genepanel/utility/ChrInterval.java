package com.telvizo.genepanel.utility;

/**
 * <h1>ChrInterval.java</h1>
 * <B>
 * Description</B>:Base class for interpreting data found in the Chromosome
 * Ideograms (cytoBand.txt) file.
 * 
 * <p>
 * <B>Notes</B>: N/A
 ***/
public class ChrInterval {
	protected String chromosomeName;
	/**
	 * -1 means unset. Start and Stop are set separately, with no check that Start is not after
	 * Stop.
	 */
	protected int Start = -1, Stop = -1;

	public ChrInterval(String chrName) {
		chromosomeName = chrName;
	}

	public int getStart() {
		return Start;
	}

	public void setStart(int start) {
		Start = start;
	}

	public int getStop() {
		return Stop;
	}

	public void setStop(int stop) {
		Stop = stop;
	}
}
