/*
 * Aligned single data file for CYTOSEQ analysis. Its constructors pick the CNV job type name from
 * the USE_NEW_PIPELINE setting. createJobArguments tags the base arguments with the CYTOSEQ type
 * and has WorkflowInformation apply reference details to this file. validate adds reference,
 * backbone and analysis-method checks for the first step before combining them with the parent's
 * validation.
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

/**
 * CytoSeq New Aligned File Import utility file.
 *
 */
public class AlignedCnvSureCallDataFile extends
		AlignedSingleSureCallDataFile {

	private static final long serialVersionUID = 8499765520827915299L;

	
	public AlignedCnvSureCallDataFile() {
		super();
		this.setJobTypeName(PipelineUtil
				.getBooleanProperty("USE_NEW_PIPELINE",
						false) ? "cnvJobNew" : "cnvJob");
	}
	
	/**
	 * @param vList
	 *            the validation list
	 */
	public AlignedCnvSureCallDataFile(List<List<HashMap<String, Boolean>>> vList){
		super(vList);
		this.setJobTypeName(PipelineUtil
				.getBooleanProperty("USE_NEW_PIPELINE",
						false) ? "cnvJobNew" : "cnvJob");
	}
	
	@Override
	public AnalysisType getAnalysisType() {
		return AnalysisType.CYTOSEQ;
	}


	public JobArguments createJobArguments(Context context) throws UnknownHostException {

		JobArguments jobArguments = super.createJobArguments(context);
		jobArguments.setAnalysisType(getAnalysisType());
		WorkflowInformation.setReferenceDetailsToJob(this);
		
		return jobArguments;
	}
	
	@Override
	public boolean validate(int i) {
		// Steps are numbered from 1, so step i reads validation list entry i-1; each map in it is
		// updated in place, with true marking a failed check.
		List<HashMap<String, Boolean>> list = getValidationList().get(i - 1);
		boolean isAlignedFileValid = true;
		for (int j = 0; j < list.size(); j++) {
			HashMap<String, Boolean> validationMap = list.get(j);
			boolean isReferenceInvalid;
			// switching the step to find the type
			switch (i - 1) {
			 //find Aligned File reference related validations

			case 0:
				
				// Only step 1 has extra checks here; other steps fall straight through to the
				// default.
				if (validationMap
						.containsKey("REFERENCE_STATUS_FLAG")) {
					isReferenceInvalid = false;
					Object selectedReference = getSampleProperties().get("SELECTED_REFERENCE");
					// Check if REFERENCE exists or not
					if (selectedReference != null && !selectedReference.equals("")) {
						
						isReferenceInvalid = !ReferenceUtil
								.validateReferenceStatus(GenomeBuildUtil.removeDisplayNameFromEntity(selectedReference.toString()));
						
						// Once a check has failed the result stays false, and later checks cannot
						// set it back to true.
						if(isAlignedFileValid)
						isAlignedFileValid = !isReferenceInvalid;
						if (validationMap
								.containsKey("BACKBONE_FLAG")) {
							// The backbone check runs only when a reference is selected and a
							// design name is set; otherwise the flag is stored as false.
							boolean isBackboneInvalid = false;
							Object designName = getSampleProperties().get("DESIGN_NAME");
							if(designName != null && !designName.equals("")){
								String designDetails[] = GenomeBuildUtil.getSplittedEntityName(designName.toString());

								isBackboneInvalid = !DesignUtil.validateBackboneDesignSegmentFile(designDetails[0],
										designDetails[1]);
								if(isAlignedFileValid)
									isAlignedFileValid = !isBackboneInvalid;
							}
							getValidationList().get(i - 1).get(j)
									.put("BACKBONE_FLAG", isBackboneInvalid);
						}
					}else{
						//Means Reference check is failed as no reference selected
						getValidationList().get(i - 1).get(j)
								.put("SELECTED_REFERENCE", true);
					}
					getValidationList().get(i - 1).get(j)
							.put("REFERENCE_STATUS_FLAG", isReferenceInvalid);
				}

						// a selected analysis method must be a known CNV method
						if(validationMap.containsKey("ANALYSIS_METHOD_EXIST")){
							// Checked only when a non-blank CNV analysis method is set; a method
							// missing from the known CNV methods is flagged and fails validation.
							if(getProperty("CNV_ANALYSIS_METHOD") !=null && !((String)getProperty("CNV_ANALYSIS_METHOD")).trim().isEmpty() ){
								if (WorkflowInformation.getCnvAnalysisMethods().contains(getProperty("CNV_ANALYSIS_METHOD"))) {
									getValidationList().get(i - 1).get(j)
											.put("ANALYSIS_METHOD_EXIST", false);
								} else {
									getValidationList().get(i - 1).get(j)
											.put("ANALYSIS_METHOD_EXIST", true);
									isAlignedFileValid = false;
								}
							}
				}
						
				default:
			
				break;

			}
		}
       
		// The parent's validation always runs, even after a failure here, so its flags are updated
		// as well.
		if (!super.validate(i)) {
			isAlignedFileValid=false;
		}

		if (!isAlignedFileValid)
			return false;

		return true;
	}

}
