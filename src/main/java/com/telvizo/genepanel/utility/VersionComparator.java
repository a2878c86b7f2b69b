/*
 * Adapts PipelineUtil.versionComparator to Comparator so that version strings can be sorted.
 */
package com.telvizo.genepanel.utility;

import java.util.Comparator;

class VersionComparator implements Comparator<String> {

	@Override
	public int compare(final String version1,final String version2) {
		return PipelineUtil.versionComparator(version1, version2);
	}
}
