/*
 * Runs the statement keys of the job, client, triage, attribute and genome DAOs against the test
 * database, together with the utility methods that call them. Each result is checked through
 * another key or a direct SQL query, so each assertion also shows that two keys agree on table and
 * column. Every test makes its own ids with unique(), so rows from other tests do not match its
 * queries. The last test swaps the database URL, so it must put the URL back and call initDB again
 * for later tests to reach the database.
 */
package com.telvizo.genepanel.entities.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.constants.SampleAttributesEnum;
import com.telvizo.genepanel.entities.Attribute;
import com.telvizo.genepanel.utility.DBUtil;
import com.telvizo.genepanel.utility.GenePanelUtility;
import com.telvizo.genepanel.utility.PipelineProcessUtil;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.utils.GenomeTriageUtil;

import htsjdk.samtools.SAMSequenceDictionary;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The statement keys of the DAOs without entities, run the way the application runs them.
 */
class KeyDaoTest extends DaoTestBase {

	/**
	 * Stores one key/value pair for a job through the JobDao insert key. The value goes in as
	 * given, so JOB_TYPE is stored from the Integer 0 while the running-job count later filters
	 * with the text "0".
	 */
	private static void jobProperty(String jobId, String key, Object value) {
		dao("JobDao").updateEntityData(null, "INSERT_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE", new Object[] { jobId, key, value }, null);
	}

	@Test
	void jobsAreCountedFoundAndFailed() {
		IGPREntityDao jobs = dao("JobDao");
		String jobId = unique("Job");
		String waitingJobId = unique("Job");
		String sampleId = unique("Sample");
		String host = unique("Host");
		for (String id : new String[] { jobId, waitingJobId }) {
			// Both jobs share the host and the job type, but only jobId is Running. So the running
			// count below is 1, and the waiting count for the host is 1, from waitingJobId.
			jobs.updateEntityData(null, "INSERT_JOB_INTO_JOB_SUMMARY_TABLE", new Object[] { id, id.equals(jobId) ? "Running" : "Waiting",
					"{}", "job", new Timestamp(System.currentTimeMillis()), "method", "u" }, null);
			jobProperty(id, "HOST_NAME", host);
			jobProperty(id, "JOB_TYPE", 0);
		}
		jobProperty(jobId, "SAMPLE_ID", sampleId);
		jobProperty(jobId, "APPLIED_RULESET", "r1,r2");

		// The host goes in under CLIENT_NAME here but under MachineName for the ClientDao key
		// below, because each key reads its own parameter name.
		assertEquals(1, (int) jobs.getEntityData(null,
				"SELECT_NUMBER_OF_RUNNING_JOBS_FROM_JOB_SUMMARY_TABLE_JOB_TYPE_IS_AND_HOST_NAME_IS",
				Map.of("JOB_TYPE", "0", "CLIENT_NAME", host)));
		assertEquals(1, dao("ClientDao").getEntityData(null,
				"SELECT_WAITING_STATUS_COUNT_FROM_CLIENT_CONNECTION_INFO_WHERE_CLIENTNAME", Map.of("MachineName", host)));
		// Sample and job ids resolve in both directions through the SAMPLE_ID property, which is
		// stored only for jobId.
		assertEquals(jobId, jobs.getEntityData(sampleId, "GET_JOB_ID_FROM_SAMPLE_ID", null));
		assertEquals(sampleId, jobs.getEntityData(jobId, "GET_SAMPLE_ID_FROM_JOB_ID", null));
		assertEquals("{}", jobs.getEntityData(jobId, "SELECT_EXECUTION_CONTEXT_FROM_JOB_SUMMARY_TABLE_WHERE_JOB_ID", new HashMap<>()));
		assertTrue(((List<?>) jobs.getEntityData(null, "GET_SAMPLE_IDS_TO_CHECK_FILE_LOCK_IN_WORKFLOW_FOLDER", null)).contains(sampleId));
		// The stored APPLIED_RULESET text "r1,r2" comes back split on the comma as r1 and r2.
		assertEquals(List.of("r1", "r2"), GenePanelUtility.getSavedAppliedRuleSets(jobId));
		HashMap<String, String> parameters = new HashMap<>();
		PipelineUtil.getJobparams(jobId, parameters);
		// Of the four properties stored for jobId, only HOST_NAME ends up in the parameter map.
		assertEquals(Map.of("HOST_NAME", host), parameters);

		// The failed update is keyed by sample id rather than job id, yet jobId ends up Failed.
		jobs.updateEntityData(null, "UPDATE_STATUS_TO_FAILED", new Object[] { sampleId }, null);
		assertEquals("Failed", GenomeTriageUtil.getJobStatusFromDB(jobId));
	}

	@Test
	void triageKeepsCheckInSignOffAndTheUserWhoHasTheJob() throws Exception {
		String jobId = unique("Job");
		String userId = unique("User");
		// Saving with true and then with false fills both slots of the pair read back, so both
		// must be non-null.
		assertTrue(GenomeTriageUtil.saveLastCheckInSignOff(jobId, true));
		assertTrue(GenomeTriageUtil.saveLastCheckInSignOff(jobId, false));
		String[] times = GenomeTriageUtil.getLastCheckInSignOff(jobId);
		assertNotNull(times[0]);
		assertNotNull(times[1]);

		sql("INSERT INTO users (user_id, user_name, user_domain) VALUES (?, ?, 'lab')", userId, userId);
		jobProperty(jobId, "USER_ID", userId);
		// The user name comes back as the domain lab, a backslash, then the stored user_name.
		assertEquals("lab\\" + userId, GenomeTriageUtil.getUserName(jobId));
		assertEquals(userId, PipelineUtil.getUserId(userId, "lab", dao("UserDao")));
		dao("JobDao").updateEntityData(null, "UPDATE_TRIAGE_CLOSE", new Object[] { jobId }, null);
		// Closing the triage leaves no checked-out user, which is reported as an empty string
		// rather than null.
		assertEquals("", GenomeTriageUtil.getUserWhoCheckedOutRecord(jobId));
	}

	@Test
	void clientsCountTheirJobs() {
		IGPREntityDao clients = dao("ClientDao");
		Map<String, Object> client = Map.of("MachineName", unique("Host"));
		String numberOfJobs = "SELECT_NUMBER_OF_JOBS_FROM_CLIENT_CONNECTION_INFO_WHERE_CLIENTNAME";
		// A host with no connection row counts 0 jobs. After the update the count is 2, and
		// exactly one row exists for the host.
		assertEquals(0, clients.getEntityData(null, numberOfJobs, client));
		clients.updateEntityData(null, "UPDATE_CLIENT_CONNECTION_INFO_SET_NUMBER_OF_JOBS_WHERE_CLIENTNAME", 2, client);
		assertEquals(2, clients.getEntityData(null, numberOfJobs, client));
		assertEquals(1, clients.getEntityData(null, "SELECT_COUNT_FROM_CLIENT_CONNECTION_INFO_WHERE_CLIENTNAME", client));
		assertEquals("true", clients.getEntityData(null,
				"SELECT_ALLOW_OTHERS_JOB_FROM_CLIENT_CONNECTION_INFO_WHERE_CLIENTNAME", client));

		// stopProcess marks the local host's connection row STOPPED, which is read back under the
		// local host name.
		PipelineProcessUtil.stopProcess();
		assertEquals("STOPPED", clients.getEntityData(null, "SELECT_CONNECTIONSTATUS_FROM_CLIENT_CONNECTION_INFO_WHERE_CLIENTNAME",
				Map.of("MachineName", PipelineUtil.getLocalHostName())));
		assertFalse(PipelineUtil.isPipelineMgrPrivate(PipelineUtil.getLocalHostName(), MainApp.getSpringAppContext()));
	}

	@Test
	void auditsAttributesRecordStatesAndGenomesAreStored(@TempDir File jobFolder) throws Exception {
		Files.writeString(new File(jobFolder, "jobAudit.txt").toPath(), "2024-01-02 03:04:05.678,Checked In,Variant|a NEW_LINE b\n");
		String jobId = unique("Job");
		String newJobId = unique("Job");
		PipelineUtil.saveAuditFromFileToDB(jobFolder.getPath(), jobId, "S1", "u", dao("TriageDao"), true);
		dao("TriageDao").updateEntityData(null, "UPDATE_TRIAGE_AUDIT_JOBID_FOR_REANNOTATION", new String[] { newJobId, jobId }, null);
		// The audit line's NEW_LINE token became a line break with the surrounding spaces kept, so
		// "a NEW_LINE b" is stored as "a \n b". The reannotation update moved the row from jobId
		// to newJobId.
		assertEquals("a \n b", sql("SELECT details FROM triage_audit WHERE job_id = ?", newJobId));

		Attribute attribute = new Attribute();
		attribute.setId(9002);
		attribute.setName("Gender");
		dao("AttributeDao").saveEntity(attribute);
		assertEquals(9002, ((Map<?, ?>) dao("AttrDao").getEntityData(null, "GET_ENTRY_FROM_SAMPLE_PROPERTIES", null)).get("Gender"));
		String sampleId = unique("Sample");
		PipelineUtil.saveExtraInfo(sampleId, SampleAttributesEnum.GENDER.ordinal(), "F");
		assertEquals("F", sql("SELECT val FROM attr_mapping WHERE sample_id = ? AND attr_id = 6", sampleId));

		String record = unique("Record");
		GenePanelUtility.saveStateInElasticSearch(true, new ArrayList<>(List.of(record)), false);
		assertEquals(true, sql("SELECT show_unchecked FROM record_status WHERE record_id = ?", record));

		String genome = unique("Genome");
		// There are two rows, with indexes 0 and 1, so the dictionary's sequence 1 must be chr2
		// with length 500.
		sql("INSERT INTO genome_reference VALUES (?, 'hg19', 0, 'chr1', 1000), (?, 'hg19', 1, 'chr2', 500)", genome, genome);
		SAMSequenceDictionary dictionary = GenePanelUtility.getRefSeqDictionary(genome, "hg19");
		assertEquals("chr2", dictionary.getSequence(1).getSequenceName());
		assertEquals(500, dictionary.getSequence(1).getSequenceLength());
		assertTrue(List.of((String[]) dao("GenomeReference").getEntityData(null, "GENOME_REFS_OF_GB",
				Map.of("REF_GENOME_BUILD", "hg19"))).contains(genome));
	}

	@Test
	void checkConnectionIsFalseWithTheServerDown() {
		String url = DBUtil.getProperty(DBUtil.databaseUrl);
		assertTrue(MainApp.isDBConnectionAvailable());
		assertEquals(url, PipelineUtil.getProperty(DBUtil.databaseUrl));
		// Points the URL at a loopback port where the test expects nothing to listen. The finally
		// block restores the URL and re-initialises so later tests reach the database.
		DBUtil.setProperty(DBUtil.databaseUrl, "jdbc:postgresql://127.0.0.1:1/genepanel");
		try {
			MainApp.initDB();
			assertFalse(MainApp.isDBConnectionAvailable());
		} finally {
			DBUtil.setProperty(DBUtil.databaseUrl, url);
			MainApp.initDB();
		}
	}
}
