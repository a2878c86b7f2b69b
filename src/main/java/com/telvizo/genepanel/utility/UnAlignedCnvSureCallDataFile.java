/*
 * Represents an unaligned single sample prepared for copy-number analysis, reported as the CYTOSEQ
 * analysis type. Both constructors choose the new or old CNV job name from the USE_NEW_PIPELINE
 * property. createJobArguments adds reference details to the job. validate adds step-1 checks on
 * the selected reference, the backbone design segments and the CNV analysis method on top of the
 * superclass validation.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.genepanel.job.AnalysisType;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.ui.wfpanel.utility.WorkflowInformation;
import com.telvizo.utils.DesignUtil;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.chain.Context;

public class UnAlignedCnvSureCallDataFile extends UnAlignedSingleSureCallDataFile {

	private static final long serialVersionUID = 6899292909357006320L;

	public UnAlignedCnvSureCallDataFile(){
		super();
		// When USE_NEW_PIPELINE is unset, false applies, which gives "cnvJob".
		setJobTypeName(PipelineUtil.getBooleanProperty("USE_NEW_PIPELINE", Boolean.FALSE.booleanValue())? "cnvJobNew": "cnvJob");
	}
	
	public UnAlignedCnvSureCallDataFile(List<List<HashMap<String, Boolean>>> validationList) {
		super(validationList);
		setJobTypeName(PipelineUtil.getBooleanProperty("USE_NEW_PIPELINE", Boolean.FALSE.booleanValue())? "cnvJobNew": "cnvJob");
	}

	@Override
	public AnalysisType getAnalysisType() {
		return AnalysisType.CYTOSEQ;
	}
	
	@Override
	public JobArguments createJobArguments(Context context) throws UnknownHostException {
		JobArguments jobArgs = super.createJobArguments(context);
		jobArgs.setAnalysisType(getAnalysisType());
		// Reference details are written for this file after the analysis type has been set.
		WorkflowInformation.setReferenceDetailsToJob(this);
		return jobArgs;
	}
	
	@Override
	public boolean validate(int relationshipVersion){
		boolean refMapValid = true;
		boolean parentFileValidationFlag = super.validate(relationshipVersion);
		// relationshipVersion is one-based, so step 0, or a step past the end of the list, makes
		// this get throw.
		List<HashMap<String, Boolean>> refMapList = getValidationList().get(relationshipVersion-1);	//zero based
		
		for(int i=0; i<refMapList.size(); i++){
			HashMap<String, Boolean> refMap = refMapList.get(i);
			
			//reference and analysis method checks apply only to the first step
			int stepTill = relationshipVersion - 1;
			// Only step 1 carries reference and method checks; for any other step only the
			// superclass result counts.
			if(stepTill == 0){
				if(refMap.containsKey("REFERENCE_STATUS_FLAG")){
					boolean isReferenceInvalid = false;
					String selectedReference = getSampleProperties().get("SELECTED_REFERENCE") == null ? null : getSampleProperties().get("SELECTED_REFERENCE").toString();
					// An empty reference flags SELECTED_REFERENCE and leaves REFERENCE_STATUS_FLAG
					// false.
					if(selectedReference == null || selectedReference.equals("")){
						refMapList.get(i).put("SELECTED_REFERENCE", true);
					}else{
						// The display name is stripped from the reference before its status is
						// checked.
						String refPath = GenomeBuildUtil.removeDisplayNameFromEntity(selectedReference);
						isReferenceInvalid = !ReferenceUtil.validateReferenceStatus(refPath);
						// Once refMapValid is false it stays false; each later check can only keep
						// it or clear it.
						refMapValid = refMapValid? !isReferenceInvalid : false;
						
						if(refMap.containsKey("BACKBONE_FLAG")){
							boolean isBackboneInvalid = false;
							String design = getSampleProperties().get("DESIGN_NAME") == null ? null : getSampleProperties().get("DESIGN_NAME").toString();
							if(design != null && !design.equals("")){
								String[] designSplit = GenomeBuildUtil.getSplittedEntityName(design);
								// The design splits into name and build, elements 0 and 1, which
								// are used to look up the backbone segment file.
								isBackboneInvalid = !DesignUtil.validateBackboneDesignSegmentFile(designSplit[0], designSplit[1]);
								refMapValid = refMapValid? !isBackboneInvalid : false;
							}
							refMapList.get(i).put("BACKBONE_FLAG", isBackboneInvalid);
						}
					}
					refMapList.get(i).put("REFERENCE_STATUS_FLAG", isReferenceInvalid);
				}

				if(refMap.containsKey("ANALYSIS_METHOD_EXIST")){
					// A blank or missing method is not flagged here; a non-empty method must be
					// one of the workflow's CNV methods.
					if(getProperty("CNV_ANALYSIS_METHOD") != null && !((String)getProperty("CNV_ANALYSIS_METHOD")).trim().isEmpty()){
						if(WorkflowInformation.getCnvAnalysisMethods().contains(getProperty("CNV_ANALYSIS_METHOD"))){
							refMapList.get(i).put("ANALYSIS_METHOD_EXIST", false);
						}else{
							refMapList.get(i).put("ANALYSIS_METHOD_EXIST", true);
							refMapValid = false;
						}
					}
				}
			}
		}
		// Both the superclass checks and this class's own checks must pass.
		return (parentFileValidationFlag && refMapValid)? true : false;
	}
}
