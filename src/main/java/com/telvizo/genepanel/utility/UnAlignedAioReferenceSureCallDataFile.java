/*
 * Turns a single unaligned sample into a reference-import job for an AIO reference design. It
 * keeps the unaligned superclass's arguments and overrides the job type, the analysis type and the
 * job type name.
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
 * class will hold detail for AIO reference design.
 */
public class UnAlignedAioReferenceSureCallDataFile extends UnAlignedSingleSureCallDataFile{

	private static final long serialVersionUID = 6899292909357006320L;

	public UnAlignedAioReferenceSureCallDataFile() {
		
	}
	
	public UnAlignedAioReferenceSureCallDataFile(
			List<List<HashMap<String, Boolean>>> validationList) {
		super(validationList);
	}

	/**
	 * job arguments of the unaligned file, marked as a reference job.
	 */
	@Override
	public JobArguments createJobArguments(Context context) throws UnknownHostException {
		// The superclass arguments are built first so that the reference settings set below
		// replace any type values they contain.
		JobArguments jobArgs = super.createJobArguments(context);
		
		jobArgs.setJobType(JobType.REFERENCE_IMPORT);
		jobArgs.setAnalysisType(AnalysisType.REFERENCE);
		jobArgs.addJobProperty("ANALYSIS_TYPE", "REFERENCE");
		// Copied from the context as is, so it is null when the context has no such entry.
		jobArgs.addJobProperty("REFERENCE_FOLDER_PATH", context.get("REFERENCE_FOLDER_PATH"));
		return jobArgs;
	}	
	
	@Override
	public AnalysisType getAnalysisType() {
		return AnalysisType.REFERENCE;
	}
	
	@Override
	public String getJobTypeName() {
		// A fixed name, whatever the USE_NEW_PIPELINE setting.
		return "aioReferenceImportJobNew";
	}
}
