package com.telvizo.pipeline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.stubs.BrokerStandIn;

import java.net.Socket;
import java.time.Duration;

import javax.jms.Message;

import org.junit.jupiter.api.Test;

/**
 * A job goes through the broker stand-in (started here unless scripts/stubs.sh already runs it).
 */
class PipelineManagerUtilTest {

	@Test
	void jobSentIsTakenFromTheQueue() throws Exception {
		try (Socket s = new Socket("127.0.0.1", 5445)) {
		} catch (Exception notRunning) {
			BrokerStandIn.start();
		}
		PipelineManagerUtil util = PipelineManagerUtil.getInstance();
		JobArguments job = new JobArguments();
		job.setJobID("job-1");
		assertTrue(util.submitWorkflowJob(job, "MutationPipelineQueue"));
		Message message = assertTimeoutPreemptively(Duration.ofSeconds(30),
				() -> util.listenForWorkflowJob("MutationPipelineQueue", true, 0));
		assertEquals("job-1", util.getJobArgumentFromMessage(message).getJobID());
		util.ackMessage(message);
	}
}
