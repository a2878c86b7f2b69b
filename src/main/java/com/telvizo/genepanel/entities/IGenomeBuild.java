/*
 * Entities tied to a genome build. An implementer that keeps its own build must override
 * getGenomeBuild, since the default reads the application default on every call.
 */
package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.utility.GenomeBuildUtil;

/**
 * An entity stored per genome build.
 */
public interface IGenomeBuild {

	/**
	 * @return the build of an entity that names none: the application's default
	 */
	default String getGenomeBuild() {
		return GenomeBuildUtil.getDefaultGenomeBuildForEntity();
	}

	void setGenomeBuild(Object genomeBuild);
}
