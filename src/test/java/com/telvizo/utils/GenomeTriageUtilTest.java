/*
 * Runs the triage lock checks and the check-in and sign-off times against rows inserted straight
 * into the test database. It sets up a checked-out job whose USER_ID is the signed-in user, then
 * stores repeated sign-offs and check-ins. A second, empty job checks that the rows can be stored
 * in either order.
 */
package com.telvizo.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.auth.user.UserInfo;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.dao.DaoTestBase;

import org.junit.jupiter.api.Test;

/**
 * The triage lock checks of a job checked out by the signed-in user, and its sign-off and check-in rows.
 */
class GenomeTriageUtilTest extends DaoTestBase {

	@Test
	void theHolderPassesTheLockChecksAndSignOffAndCheckInAreEachStoredInTheirOwnRow() throws Exception {
		String jobId = unique("Job");
		String userId = unique("User");
		UserInfo user = new UserInfo();
		// The signed-in name is the upper-cased user id, so both lock checks are expected to
		// accept the holder whatever the case.
		user.setUserName(userId.toUpperCase());
		MostUsedBeans.setUserInfo(user);
		sql("INSERT INTO users (user_id, user_name, user_domain) VALUES (?, ?, 'lab')", userId, userId);
		sql("INSERT INTO job_summary (job_id, status) VALUES (?, 'Checked Out')", jobId);
		sql("INSERT INTO job_properties (job_id, prop_key, prop_value) VALUES (?, 'USER_ID', ?)", jobId, userId);
		assertTrue(GenomeTriageUtil.triageStatusValidationMessageIfAny(jobId));
		assertTrue(GenomeTriageUtil.triageStatusValidationConfirmation(null, null, jobId));

		assertTrue(GenomeTriageUtil.saveLastCheckInSignOff(jobId, false));
		// getLastCheckInSignOff returns [check-in, sign-off] as numeric strings.
		long firstSignOff = Long.parseLong(GenomeTriageUtil.getLastCheckInSignOff(jobId)[1]);
		// The pause gives the second sign-off a later time than the first.
		Thread.sleep(5);
		assertTrue(GenomeTriageUtil.saveLastCheckInSignOff(jobId, false));
		String[] times = GenomeTriageUtil.getLastCheckInSignOff(jobId);
		assertNull(times[0]);
		assertTrue(Long.parseLong(times[1]) > firstSignOff);
		// The second sign-off replaces the LAST_SIGN_OFF row rather than adding one.
		assertEquals(1L, sql("SELECT count(*) FROM job_properties WHERE job_id = ? AND prop_key = 'LAST_SIGN_OFF'", jobId));
		assertTrue(GenomeTriageUtil.saveLastCheckInSignOff(jobId, true));
		// A check-in fills index 0 and leaves the sign-off time unchanged.
		assertNotNull(GenomeTriageUtil.getLastCheckInSignOff(jobId)[0]);
		assertEquals(times[1], GenomeTriageUtil.getLastCheckInSignOff(jobId)[1]);

		String checkedIn = unique("Job");
		// On a job with no rows yet, check-in and then sign-off each create their own row.
		assertTrue(GenomeTriageUtil.saveLastCheckInSignOff(checkedIn, true));
		assertTrue(GenomeTriageUtil.saveLastCheckInSignOff(checkedIn, false));
		assertNotNull(GenomeTriageUtil.getLastCheckInSignOff(checkedIn)[1]);
	}
}
