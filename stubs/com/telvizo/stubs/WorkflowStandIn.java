/*
 * Only records its arguments and each jobOutputDir's jobInput.json in workflowStandIn.log and on
 * standard output.
 */
package com.telvizo.stubs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

/**
 * Stand-in for the analysis workflow host program, not the real thing: reads the job's
 * jobInput.json from the jobOutputDir=... argument that ProcessCreator gives it, records the job
 * it took in workflowStandIn.log of that folder, runs no analysis, and ends.
 */
public class WorkflowStandIn {

	/**
	 * Records the job and ends.
	 * @param args JOB_ID=..., jobOutputDir=..., NumberOfSamples=..., SAMPLE_ID_n=..., job type name
	 */
	public static void main(String[] args) throws Exception {
		String record = "Workflow stand-in took " + Arrays.toString(args) + System.lineSeparator();
		for (String arg : args) {
			if (arg.startsWith("jobOutputDir=")) {
				File jobFolder = new File(arg.substring("jobOutputDir=".length()));
				File jobInput = new File(jobFolder, "jobInput.json");
				record += jobInput + (jobInput.isFile() ? ": " + new String(Files.readAllBytes(jobInput.toPath()), "UTF-8") : " is missing") + System.lineSeparator();
				Files.write(new File(jobFolder, "workflowStandIn.log").toPath(), record.getBytes("UTF-8"), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
		}
		System.out.print(record);
	}
}
