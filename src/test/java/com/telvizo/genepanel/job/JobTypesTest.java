/*
 * Checks the lookups between names, numeric codes and constants of the analysis type, analysis
 * method and triage tab enums, including what each lookup gives for null or unmatched input.
 */
package com.telvizo.genepanel.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The codes and names of analysis types, analysis methods and triage tabs.
 */
class JobTypesTest {

	@Test
	void analysisTypesAndMethods() {
		assertEquals(AnalysisType.TUMOR, AnalysisType.getAnalysisType("PAIR"));
		assertEquals(AnalysisType.SINGLE_SAMPLE, AnalysisType.getAnalysisType(null));
		// Name lookup is case-sensitive: "PAIR" gives TUMOR but "pair" gives null, while null
		// itself gives SINGLE_SAMPLE.
		assertNull(AnalysisType.getAnalysisType("pair"));
		assertEquals(40, AnalysisType.getAnalysisTypeValue("CNV"));
		assertEquals(10, AnalysisType.getAnalysisTypeValue(null));
		assertEquals("AIO", AnalysisType.AIO.getAnalysisTypeForSampleReview());
		assertEquals(AnalysisMethodType.CYTO, AnalysisMethodType.getAnalysisMethodType(6));
		assertEquals(AnalysisMethodType.UNKNOWN, AnalysisMethodType.getAnalysisMethodType(-1));
		// Code 6 gives CYTO through getAnalysisMethodType but CNV through
		// getAnalysisMethodTypeString. An unmatched code gives UNKNOWN from the first and null
		// from the second.
		assertEquals(AnalysisMethodType.CNV, AnalysisMethodType.getAnalysisMethodTypeString(6));
		assertNull(AnalysisMethodType.getAnalysisMethodTypeString(8));
		assertEquals(1, AnalysisMethodType.isHalo(AnalysisMethodType.TRIO_HALO));
		assertEquals(0, AnalysisMethodType.isHalo(AnalysisMethodType.TRIO_SURE));
	}

	@Test
	void triageTabs() {
		assertEquals(TriageTabType.PAIR_CNV_SAMPLE.getValue(), TriageTabType.getTriageTabTypeValue("CNVSample"));
		// Unmatched names give 0 rather than null, both for tabs and for unknown analysis types.
		assertEquals(0, TriageTabType.getTriageTabTypeValue("result"));
		assertEquals(201, TriageAnalysisTabKey.getTriageAnalysisTabValue("TUMOR", "CNV"));
		assertEquals(2, TriageAnalysisTabKey.getTriageAnalysisTabValue("AIO", "SEARCHSPAWNEDTAB"));
		assertEquals(300, TriageAnalysisTabKey.getTriageAnalysisTabValue("TRIO", "Child"));
		assertEquals(0, TriageAnalysisTabKey.getTriageAnalysisTabValue("OTHER", "Child"));
	}
}
