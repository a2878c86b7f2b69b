/*
 * Checks GenomeBuildUtil's string and path rules against the configured storage and the builds
 * hg19,hg38. These rules cover reference file paths under GenomeReferences/build/build, display
 * names of the form Name(build), and values packed as build::value pairs separated by commas. The
 * last test shows one job's build picking the matching value out of each packed parameter of an
 * analysis method.
 */
package com.telvizo.genepanel.utility;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.job.AnalysisMethodType;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.ui.paramPanels.IParameters;
import com.telvizo.utils.ExtendedProperties;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * GenomeBuildUtil: paths, display names and multi-build values, with the builds hg19,hg38 of the
 * settings.
 */
class GenomeBuildUtilTest {

	@Test
	void pathsAndDisplayNames() {
		String storage = PipelineUtil.getProperty("COMMON_STORAGE_DIR");
		// The cytoband path is compared in absolute form, while the dict path is compared as built
		// from storage.
		assertEquals(new File(storage, "GenomeReferences/hg38/hg38/cytoband.txt").getAbsolutePath(),
				GenomeBuildUtil.getCytoBanFilePath("hg38"));
		assertEquals(new File(storage, "GenomeReferences/hg38/hg38/hg38.dict").getPath(), GenomeBuildUtil.getDictFilePath("hg38"));
		// The "(build)" suffix is stripped, and getSplittedEntityName returns the name and the
		// build as two parts.
		assertEquals("Panel", GenomeBuildUtil.removeDisplayNameFromEntity("Panel(hg38)"));
		assertArrayEquals(new String[] { "Panel", "hg19" }, GenomeBuildUtil.getSplittedEntityName("Panel(hg19)"));
	}

	@Test
	void multiBuildValues() {
		assertEquals("B", GenomeBuildUtil.getValueForGenomeBuild("hg19::A,hg38::B", "hg38"));
		// A value with no build:: pairs counts as the first build's value, so hg19 gets A and hg38
		// gets an empty string.
		assertEquals("A", GenomeBuildUtil.getValueForGenomeBuild("A", "hg19"));
		assertEquals("", GenomeBuildUtil.getValueForGenomeBuild("A", "hg38"));
		// Adding to an empty string writes a pair for every configured build, with empty values
		// for builds not given.
		assertEquals("hg19::,hg38::X", GenomeBuildUtil.addUpdateValueForGenomeBuild("", "X", "hg38"));
		// Replacing the hg19 value leaves the hg38 pair as it was.
		String updated = GenomeBuildUtil.addUpdateValueForGenomeBuild("hg19::A,hg38::B", "C", "hg19");
		assertEquals("C", GenomeBuildUtil.getValueForGenomeBuild(updated, "hg19"));
		assertEquals("B", GenomeBuildUtil.getValueForGenomeBuild(updated, "hg38"));
	}

	@Test
	void analysisMethodResolvedForTheJobBuild() {
		AnalysisMethod method = new AnalysisMethod();
		method.setMetohdType(AnalysisMethodType.SINGLE_SURE);
		method.setParamMap(new ExtendedProperties());
		method.getParamMap().put(IParameters.RULE_SET_VALUE, "hg19::R19,hg38::R38");
		method.getParamMap().put(IParameters.RULE_SET_FILTER_FLAG, "true");
		method.getParamMap().put(IParameters.SELECTED_VERSION_OF_ANNOTATIONS, "hg19::v1,hg38::v2");
		method.getParamMap().put(IParameters.SELECTED_TRACK_TO_FILTER, "hg19::T19,hg38::T38");
		method.getParamMap().put(IParameters.FILTER_TRACK_FLAG, "true");
		JobArguments job = new JobArguments();
		job.setGenomeBuild("hg38");
		UnAlignedSingleSureCallDataFile data = new UnAlignedSingleSureCallDataFile();
		data.setAnalysisMethod(method);
		job.setSureCallDataFile(data);
		// For a job on hg38, each packed parameter is replaced by its plain hg38 value, and
		// TRACK_BASED_ANNOTATIONS_FLAG, which was never set, reads "false" afterwards.
		GenomeBuildUtil.updateAnalysisMtdForGenomeBuild(job);
		assertEquals("R38", method.getParamMap().get(IParameters.RULE_SET_VALUE));
		assertEquals("true", method.getParamMap().get(IParameters.RULE_SET_FILTER_FLAG));
		assertEquals("v2", method.getParamMap().get(IParameters.SELECTED_VERSION_OF_ANNOTATIONS));
		assertEquals("false", method.getParamMap().get(IParameters.TRACK_BASED_ANNOTATIONS_FLAG));
		assertEquals("true", method.getParamMap().get(IParameters.FILTER_TRACK_FLAG));
	}
}
