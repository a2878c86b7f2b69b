/*
 * Runs the analysis-method importer over a temporary folder of JSON files, then reads the results
 * back by name through AbstractSureCallDataFile.getAnalysisMethod. Each name ends in a millisecond
 * suffix, so a lookup matches only rows saved by this run and not rows left by earlier runs.
 */
package com.telvizo.framework.worker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.job.AnalysisMethodType;
import com.telvizo.genepanel.utility.AbstractSureCallDataFile;
import com.telvizo.utils.automate.ImportAllAnalysisMethods;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ImportAllAnalysisMethods on a folder with a valid method and one whose method type does not
 * belong to its workflow type: the first is saved under its file name, the second is skipped.
 */
class ImportAllAnalysisMethodsTest {

	/**
	 * Holds the JSON files. JUnit gives each test a new folder, and its path is the only argument
	 * main receives.
	 */
	@TempDir
	Path tmp;

	@Test
	void savesTheValidMethodAndSkipsTheInvalidOne() throws Exception {
		// mkdirs creates the log folder in the working directory before main runs. It does nothing
		// if the folder already exists.
		new File("log").mkdirs();
		String run = "_" + System.currentTimeMillis();
		// Both files carry the same parameters and the same method type, and only their wfType
		// differs. The second file's skip can therefore come only from CNV_ANALYSIS_METHOD not
		// fitting SINGLE_SURE.
		write("Single" + run, "SINGLE_SAMPLE_ANALYSIS_METHOD", "SINGLE_SURE");
		write("Mixed" + run, "CNV_ANALYSIS_METHOD", "SINGLE_SURE");

		ImportAllAnalysisMethods.main(new String[] { tmp.toString() });

		AnalysisMethod saved = AbstractSureCallDataFile.getAnalysisMethod("Single" + run);
		assertEquals(AnalysisMethodType.SINGLE_SURE, saved.getMetohdType());
		assertEquals("false", saved.getParamMap().getProperty("REMOVE_DUPLICATES_FLAG"));
		assertNull(AbstractSureCallDataFile.getAnalysisMethod("Mixed" + run));
	}

	/**
	 * Writes name.json as a single line of JSON. The inner "name" is "exported" in every file, so
	 * the name checked above can only come from the file name.
	 */
	private void write(String name, String wfType, String methodType) throws Exception {
		Files.write(tmp.resolve(name + ".json"), Collections.singletonList("{\"name\": \"exported\", \"wfType\": \"" + wfType
				+ "\", \"metohdType\": \"" + methodType + "\", \"paramMap\": {\"REMOVE_DUPLICATES_FLAG\": \"false\"}}"));
	}
}
