package com.telvizo.genepanel.utility;

/**
 * An entity shown with its genome build, e.g. "name (hg19)".
 */
public interface IGenomeDisplayable {

	/**
	 * @return the name shown to the user
	 */
	String getDisplayName();
}
