/*
 * Saves a single-sample job's variant and CNV results through SaveResult, using proxy converters
 * that write straight to the tables. It then checks the result rows and the job properties that
 * record success. The variant save replaces earlier rows, the CNV save removes what a failing
 * converter left behind, and the applied rule set reaches both job properties and the triage
 * audit. All three saves share one JobArguments, which carries the job id, the sample and the user
 * into each.
 */
package com.telvizo.genepanel.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telvizo.framework.converter.ICNVResultConvertor;
import com.telvizo.framework.converter.IVcfConverter;
import com.telvizo.genepanel.entities.dao.DaoTestBase;
import com.telvizo.genepanel.utility.AlignedSingleSureCallDataFile;
import com.telvizo.genepanel.utility.GenePanelUtility;
import com.telvizo.utils.ExtendedList;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A job's results stored through the result DAOs and the converters handed in, with their flag rows.
 */
class SaveResultTest extends DaoTestBase {

	private static Object stored(String table, String entityId) throws Exception {
		// Joins all entries for the entity with commas; string_agg gives null when no row matches.
		return sql("SELECT string_agg(entry, ',') FROM " + table + " WHERE entity_id = ?", entityId);
	}

	private static Object flag(String jobId, String key) throws Exception {
		return sql("SELECT prop_value FROM job_properties WHERE job_id = ? AND prop_key = ?", jobId, key);
	}

	@Test
	void resultsReplaceEarlierOnesAndFailedOnesAreRemoved(@TempDir File ruleSetFolder) throws Exception {
		String jobId = unique("Job");
		String sampleId = unique("Sample");
		for (String id : new String[] { jobId, sampleId }) {
			// Earlier rows go in under both the job id and the sample id, so the test can show
			// that the save clears both.
			sql("INSERT INTO vcf_variant (entity_id, entry) VALUES (?, 'earlier run')", id);
		}
		SampleInfo sample = new SampleInfo();
		sample.setSampleID(sampleId);
		AlignedSingleSureCallDataFile dataFile = new AlignedSingleSureCallDataFile();
		dataFile.setSampleInfo(sample);
		JobArguments job = new JobArguments(JobType.PIPELINE_JOB);
		job.setJobID(jobId);
		job.setAnalysisType(AnalysisType.SINGLE_SAMPLE);
		job.setSureCallDataFile(dataFile);
		job.setUserDomain("lab");
		job.setUserName(unique("User"));
		// Every call on this converter inserts its first argument as the entity id and its second,
		// the result path, as the entry, then reports success.
		IVcfConverter variants = (IVcfConverter) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IVcfConverter.class }, (proxy, method, arguments) -> {
					sql("INSERT INTO vcf_variant (entity_id, entry) VALUES (?, ?)", arguments[0], arguments[1]);
					return true;
				});
		ICNVResultConvertor cnvs = (ICNVResultConvertor) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ICNVResultConvertor.class }, (proxy, method, arguments) -> {
					// Writes a partial row under the second argument and returns false, which
					// stands for a conversion that fails part way.
					sql("INSERT INTO vcf_cnv (entity_id, entry) VALUES (?, 'partly saved')", arguments[1]);
					return false;
				});
		String insert = "INSERT_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE";

		SaveResult.saveResultInDB(dataFile, dao("JobDao"), dao("VcfVariantDao"), new ExtendedList(List.of("/job/s.vcf")), job,
				variants, insert, null);
		assertEquals("/job/s.vcf", stored("vcf_variant", sampleId));
		assertNull(stored("vcf_variant", jobId));
		assertEquals("true", flag(jobId, "SAVED_IN_DB"));

		SaveResult.saveCNVVariantsResultsInDB(List.of("/job/s.seg"), dao("JobDao"), dao("VcfCnvDao"), sampleId, job, cnvs, insert);
		assertNull(stored("vcf_cnv", sampleId));
		assertEquals("false", flag(jobId, "CNV_SAVED_IN_DB"));

		// Writes the rule set audit line into the folder handed to saveAppliedRulesetInDB, next to
		// the APPLIED_RULESET property set on the job.
		Files.writeString(new File(ruleSetFolder, "jobAudit.txt").toPath(), "2024-01-02 03:04:05.678,Applied,Rule set|r1\n");
		job.addJobProperty("APPLIED_RULESET", "r1");
		SaveResult.saveAppliedRulesetInDB(job, dao("JobDao"), dao("TriageDao"), dao("UserDao"), ruleSetFolder.getPath());
		assertEquals(List.of("r1"), GenePanelUtility.getSavedAppliedRuleSets(jobId));
		// The audit row is tied to the job's user, found by user name, and carries the sample id
		// as its job name.
		assertEquals(sampleId, sql("SELECT a.job_name FROM triage_audit a JOIN users u ON u.user_id = a.user_id "
				+ "WHERE a.job_id = ? AND u.user_name = ?", jobId, job.getUserName()));
	}
}
