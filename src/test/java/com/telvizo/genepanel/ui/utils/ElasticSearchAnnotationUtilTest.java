/*
 * Checks that the latest annotation version is found for hg19 and hg38, and that it is null for
 * mm10.
 */
package com.telvizo.genepanel.ui.utils;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ElasticSearchAnnotationUtilTest {

	@Test
	void latestVersionPerGenomeBuild() {
		assertNotNull(ElasticSearchAnnotationUtil.getLatestAnnotationVersion("hg19"));
		assertNotNull(ElasticSearchAnnotationUtil.getLatestAnnotationVersion("hg38"));
		assertNull(ElasticSearchAnnotationUtil.getLatestAnnotationVersion("mm10"));
	}
}
