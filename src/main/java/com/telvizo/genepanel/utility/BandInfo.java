/*
 * A plain holder whose four fields are set and read directly by code in this package.
 */
package com.telvizo.genepanel.utility;

/**
 * One row of a cytoband file: a band of a chromosome with its stain.
 */
class BandInfo {
	int start;
	int stop;
	String label;
	String stain;
}
