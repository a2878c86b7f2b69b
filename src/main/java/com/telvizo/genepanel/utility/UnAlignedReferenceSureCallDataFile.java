/*
 * Turns a single unaligned sample into a reference-import job. Unlike the AIO variant, it adds the
 * ids of existing references that share the selected design, and it picks the job name from
 * USE_NEW_PIPELINE.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.genepanel.job.AnalysisType;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.job.JobType;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.chain.Context;

public class UnAlignedReferenceSureCallDataFile extends UnAlignedSingleSureCallDataFile {

	private static final long serialVersionUID = 6899292909357006320L;

	public UnAlignedReferenceSureCallDataFile() {
		
	}
	
	public UnAlignedReferenceSureCallDataFile(
			List<List<HashMap<String, Boolean>>> validationList) {
		super(validationList);
	}
	
	@Override
	public JobArguments createJobArguments(Context context) throws UnknownHostException {
		JobArguments jobArgs = super.createJobArguments(context);
		jobArgs.setJobType(JobType.REFERENCE_IMPORT);
		jobArgs.setAnalysisType(AnalysisType.REFERENCE);
		jobArgs.addJobProperty("ANALYSIS_TYPE", "REFERENCE");
		jobArgs.addJobProperty("REFERENCE_FOLDER_PATH", context.get("REFERENCE_FOLDER_PATH"));
		// SELECTED_DESIGN from the context is used to look up the sample ids of existing
		// references built on the same design.
		jobArgs.addJobProperty("REFERENCES_WITH_SAME_DESIGN", ReferenceUtil.getSampleIDforReferencesHavingDesignName((String)context.get("SELECTED_DESIGN")));
		return jobArgs;
	}	
	
	@Override
	public AnalysisType getAnalysisType() {
		return AnalysisType.REFERENCE;
	}
	
	@Override
	public String getJobTypeName() {
		// With USE_NEW_PIPELINE unset the default is false, which gives "referenceImportJob".
		return PipelineUtil.getBooleanProperty("USE_NEW_PIPELINE", Boolean.FALSE.booleanValue())? "referenceImportJobNew": "referenceImportJob";
	}
}
