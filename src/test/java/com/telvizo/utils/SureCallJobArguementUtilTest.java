/*
 * Writes a SureCallJobArgs.json into a temporary folder and checks the JobArguments read from it.
 * It then makes two TriageOpenedBy files in the sample's folder under LOCAL_COMMON_STORAGE_DIR,
 * one plain and one held through SCFileLock. deleteLockFilesForNotOpenedTriage must remove only
 * the file that nobody holds and clear the job's checked-out user.
 */
package com.telvizo.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.genepanel.entities.dao.DaoTestBase;
import com.telvizo.genepanel.job.AnalysisType;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.genepanel.utility.SCFileLock;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A job's arguments read from its JSON, and the triage lock files of its output folder.
 */
class SureCallJobArguementUtilTest extends DaoTestBase {

	@Test
	void jobArgumentsAreReadAndOnlyStaleTriageLocksAreRemovedClosingTheTriage(@TempDir File argumentFolder) throws Exception {
		String jobId = unique("Job");
		String sampleId = unique("Sample");
		// The data file is given as a class name plus an INSTANCE object, so the reader builds
		// that class and takes the sample ID from its sampleInfo.
		Files.writeString(new File(argumentFolder, "SureCallJobArgs.json").toPath(), "{\"jobArguements\": {\"jobID\": \"" + jobId
				+ "\", \"analysisType\": \"SINGLE_SAMPLE\", \"jobType\": 0, \"sureCallDataFile\": {\"CLASSNAME\": "
				+ "\"com.telvizo.genepanel.utility.AlignedSingleSureCallDataFile\", \"INSTANCE\": {\"sampleInfo\": {\"sampleID\": \""
				+ sampleId + "\"}}}}}");
		JobArguments job = SureCallJobArguementUtil.generateSurecallJobArguments(argumentFolder.getPath()).getJobArguements();
		assertEquals(jobId, job.getJobID());
		assertEquals(AnalysisType.SINGLE_SAMPLE, job.getAnalysisType());
		assertEquals(sampleId, job.getSampleInfoList().get(0).getSampleID());

		File outputFolder = new File(PipelineUtil.getProperty("LOCAL_COMMON_STORAGE_DIR"), sampleId);
		File stale = new File(outputFolder, "TriageOpenedBy_a");
		File held = new File(outputFolder, "TriageOpenedBy_b");
		try {
			outputFolder.mkdirs();
			assertTrue(stale.createNewFile());
			// This file stays locked through the call below, standing for a triage that is still
			// open.
			assertTrue(SCFileLock.lockFile(held, true));
			// USER_ID in job_properties is the checked-out user, which the call is expected to
			// clear to an empty string.
			sql("INSERT INTO job_properties (job_id, prop_key, prop_value) VALUES (?, 'USER_ID', 'u')", jobId);
			SureCallJobArguementUtil.deleteLockFilesForNotOpenedTriage(jobId, sampleId);
			assertFalse(stale.exists());
			assertTrue(held.exists());
			assertEquals("", GenomeTriageUtil.getUserWhoCheckedOutRecord(jobId));
		} finally {
			// The sample folder lies outside the JUnit temporary folder, so it is unlocked and
			// removed here even when an assertion fails.
			SCFileLock.unlockFile(held, true);
			FileUtils.deleteDirectory(outputFolder);
		}
	}
}
