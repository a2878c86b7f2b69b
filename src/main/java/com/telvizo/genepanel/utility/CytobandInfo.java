/*
 * Wraps a list of band records and exposes their labels, stains and start/stop positions as
 * parallel arrays, where index i of each array comes from the i-th list element.
 */
package com.telvizo.genepanel.utility;

import java.util.ArrayList;

/**
 * <h1>CytobandInfo.java</h1>
 * <B>
 * Description</B>:Class for storing information loaded from the Cytoband data
 * file.
 * 
 * <p>
 * <B>Notes</B>: N/A
 ***/
public class CytobandInfo {
	ArrayList bands;

	/**
	 * Keeps a reference to the given list, so later changes to it show up in every getter.
	 */
	public CytobandInfo(ArrayList bandsIn) {
		bands = bandsIn;
	}

	public String[] getLabel() {
		String[] retVal = new String[bands.size()];
		for (int i = 0; i < retVal.length; i++)
			retVal[i] = ((BandInfo) bands.get(i)).label;
		return retVal;
	}

	public String[] getStain() {
		String[] retVal = new String[bands.size()];
		for (int i = 0; i < retVal.length; i++)
			retVal[i] = ((BandInfo) bands.get(i)).stain;
		return retVal;
	}

	/**
	 * Each row is {start, stop} for one band, and every list element must be a BandInfo or the
	 * cast throws.
	 */
	public double[][] getStartStop() {
		double[][] retVal = new double[bands.size()][2];
		for (int i = 0; i < retVal.length; i++) {
			retVal[i][0] = ((BandInfo) bands.get(i)).start;
			retVal[i][1] = ((BandInfo) bands.get(i)).stop;
		}
		return retVal;
	}
}
