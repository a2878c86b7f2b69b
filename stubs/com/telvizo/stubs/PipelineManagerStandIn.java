/*
 * Only prints and acknowledges each job from MutationPipelineQueue, and exits the process after
 * thirty idle seconds.
 */
package com.telvizo.stubs;

import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.pipeline.PipelineManagerUtil;

import javax.jms.Message;

/**
 * Stand-in for the pipeline manager host program, not the real thing: takes the jobs waiting on
 * MutationPipelineQueue, records each on its standard output (log/output.txt of its working
 * folder once PipelineUtil has redirected it), acknowledges it, runs no analysis, and ends once
 * no job has come for IDLE_MILLIS.
 */
public class PipelineManagerStandIn {

	private static final long IDLE_MILLIS = 30000;

	private static volatile long lastJob = System.currentTimeMillis();

	/**
	 * Takes jobs until none comes for a while.
	 * @param args the launcher's arguments (start time, job type name), unused
	 */
	public static void main(String[] args) throws Exception {
		Thread idle = new Thread(() -> {
			while (System.currentTimeMillis() - lastJob < IDLE_MILLIS) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
			System.out.println("No job for " + IDLE_MILLIS + " ms, the pipeline manager stand-in ends");
			System.exit(0);
		});
		idle.setDaemon(true);
		idle.start();
		PipelineManagerUtil util = PipelineManagerUtil.getInstance();
		while (true) {
			Message message = util.listenForWorkflowJob("MutationPipelineQueue", false, 0);
			JobArguments job = util.getJobArgumentFromMessage(message);
			System.out.println("Pipeline manager stand-in took job " + (job == null ? null : job.getJobID() + " " + job.getJobName()));
			util.ackMessage(message);
			lastJob = System.currentTimeMillis();
		}
	}
}
