/*
 * Aligned single data file that submits a reference import job. createJobArguments builds on the
 * base pipeline arguments and switches them to a reference-import job with REFERENCE analysis. It
 * then adds the reference folder path and the sample IDs of references that share the selected
 * design, both taken from the context. The job type name is read from the USE_NEW_PIPELINE setting
 * on every call rather than from the stored field.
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
public class AlignedReferenceSureCallDataFile extends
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
		jobArguments.addJobProperty("REFERENCE_FOLDER_PATH", context.get("REFERENCE_FOLDER_PATH"));
		// The context's SELECTED_DESIGN value is cast to String before the lookup of references
		// with that design.
		jobArguments.addJobProperty("REFERENCES_WITH_SAME_DESIGN", ReferenceUtil.getSampleIDforReferencesHavingDesignName((String) context.get(
				"SELECTED_DESIGN")));

		return jobArguments;
	}


	public AlignedReferenceSureCallDataFile() {
	}

	/**
	 * @param vList
	 *            the validation list
	 */
	public AlignedReferenceSureCallDataFile(List<List<HashMap<String, Boolean>>> vList) {
		super(vList);
	}

	@Override
	public AnalysisType getAnalysisType() {
		return AnalysisType.REFERENCE;
	}
	
	@Override
	public String getJobTypeName() {
		return PipelineUtil
				.getBooleanProperty("USE_NEW_PIPELINE",
						false) ? "referenceImportJobNew" : "referenceImportJob";

	}
}
