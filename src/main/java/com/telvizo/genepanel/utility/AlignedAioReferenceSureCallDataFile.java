/*
 * Aligned single data file that submits an AIO reference import job. createJobArguments takes the
 * base pipeline arguments, switches them to a reference-import job with REFERENCE analysis, and
 * adds the reference folder path from the context. The job type name is fixed, so neither the
 * stored name nor the new-pipeline setting affects it.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.genepanel.job.AnalysisType;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.job.JobType;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.chain.Context;

/**
 * CytoSeq New Aligned File Import utility file.
 *
 */
public class AlignedAioReferenceSureCallDataFile extends
		AlignedSingleSureCallDataFile {

	private static final long serialVersionUID = 8499765520827915299L;

	/*
	 * ********************************************************
	 * 
	 * @see
	 * com.telvizo.genepanel.utility.AbstractSureCallDataFile#createJobArguments
	 * ()
	 */
	public JobArguments createJobArguments(Context context) throws UnknownHostException {

		JobArguments jobArguments = super.createJobArguments(context);
		jobArguments.setJobType(JobType.REFERENCE_IMPORT);
		jobArguments.setAnalysisType(AnalysisType.REFERENCE);
		jobArguments.addJobProperty("ANALYSIS_TYPE", "REFERENCE");
		// The context should hold REFERENCE_FOLDER_PATH; its value is copied into the job
		// properties unchanged.
		jobArguments.addJobProperty("REFERENCE_FOLDER_PATH", context.get("REFERENCE_FOLDER_PATH"));
		return jobArguments;
	}


	public AlignedAioReferenceSureCallDataFile() {
	}

	/**
	 * @param vList
	 *            the validation list
	 */
	public AlignedAioReferenceSureCallDataFile(List<List<HashMap<String, Boolean>>> vList) {
		super(vList);
	}

	@Override
	public AnalysisType getAnalysisType() {
		return AnalysisType.REFERENCE;
	}
	
	@Override
	public String getJobTypeName() {
		return "aioReferenceImportJobNew";
	}
}
