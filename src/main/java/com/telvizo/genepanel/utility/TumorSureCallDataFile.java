/*
 * Holds a tumor sample and its matched normal sample as an ordered pair of single-sample data
 * files, with the tumor at index 0 and the normal at index 1, and turns the pair into one
 * paired-analysis job. validate first checks the pair's own fields through updateKeyValidationMap,
 * then validates each contained sample, and at step 2 also requires two distinct sample names.
 * createJobArguments extends the superclass arguments: it saves each sample's attributes, decides
 * whether the run's attributes changed, and adds the pair's file paths, genome build, ids and job
 * folder. It returns null when the analysis method cannot be set on the job. getTumorFile,
 * getNormalFile, getData and createJobArguments all rely on that index order.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.constants.SampleAttributesEnum;
import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.job.AnalysisType;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.ui.wfpanel.utility.WorkflowInformation;
import com.google.gson.annotations.Expose;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.chain.Context;

/**
 * each object of this class contains two single sample data files: the tumor sample and the matched normal sample.
 */
public class TumorSureCallDataFile extends AbstractSureCallDataFile implements ISureCallDataFile{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Positions in tumorSamples: the tumor must come first and the matched normal second, the same
	 * order that init and the no-argument constructor assign.
	 */
	private static final int TUMOR = 0;
	private static final int MATCHED_NORMAL = 1;
	/**
	 * The paired samples; callers can replace the whole list through setTumorSamples or a single
	 * slot through setDataForRelation.
	 */
	@Expose
	private ArrayList<AbstractSureCallDataFile> tumorSamples = new ArrayList<AbstractSureCallDataFile>();
	@Expose
	private AnalysisMethod analysisMethod;
	
	/**
	 * Starts with an empty pair list, so samples must be added before getTumorFile, getNormalFile
	 * or createJobArguments, which index into it.
	 */
	public TumorSureCallDataFile(List<List<HashMap<String, Boolean>>> validationList) {
		super(validationList);
	}
	
	/**
	 * creates two AlignedSingleSureCallDataFile objects and sets their sample types.
	 * tumor sample = 1st file, matched normal = 2nd file
	 */
	@Deprecated
	public TumorSureCallDataFile(){
		// Both slots get aligned samples, with type "Sample" at index 0 and "Reference" at index
		// 1, the same assignment init makes.
		AlignedSingleSureCallDataFile sample = new AlignedSingleSureCallDataFile();
		sample.setProperty("SAMPLE_TYPE", "Sample");
		AlignedSingleSureCallDataFile normalSample = new AlignedSingleSureCallDataFile();
		normalSample.setProperty("SAMPLE_TYPE", "Reference");
		
		getTumorSamples().add(sample);
		getTumorSamples().add(normalSample);
	}
	
	@Override
	public AnalysisMethod getAnalysisMethod() {
		return analysisMethod;
	}

	@Override
	public void setAnalysisMethod(AnalysisMethod analysisMethod) {
		this.analysisMethod = analysisMethod;
	}

	@Override
	public ArrayList<AbstractSureCallDataFile> getDataList() {
		return tumorSamples;
	}

	@Override
	public boolean validate(int step) {
		//validate each of the contained sample objects
		//then check if both tumor sample names are same
		//if same, set the key so the view shows the error
		boolean validationresult = true;
		
		//call key test
		boolean keyTest = updateKeyValidationMap(step - 1);
		
		//contained files validate
		ArrayList<AbstractSureCallDataFile> childSamples = tumorSamples;
		// A set, so two samples with the same name collapse into one entry; for example, names
		// "S1" and "S1" give size 1 and fail the step-2 check below.
		Set<String> tumorSampleNames = new HashSet<String>();
		for (AbstractSureCallDataFile abstractSureCallDataFile : childSamples) {
			tumorSampleNames.add((String) abstractSureCallDataFile.getProperty("sampleName"));
			// Every sample is validated even after one fails, so each sample sets its own error
			// flags before the result is returned.
			if(abstractSureCallDataFile.validate(step) == false){
				validationresult = false;
			}
		}
		//name comparison test for error generation
		if(step == 2){
			// The SAME_SAMPLE_NAME flag lives in the first group of the step's maps; step 2 reads
			// getValidationList().get(1).get(0).
			HashMap<String, Boolean> nameCompareMap = null;
			if (getValidationList() != null){
				nameCompareMap = getValidationList().get(step-1).get(0);
			}
			
			if(validationresult == true){
				// Size 2 means two distinct names, which is the passing case and leaves the flag
				// untouched.
				if(tumorSampleNames.size() == 2){
					
				}else{
					validationresult = false;
					if(nameCompareMap != null){
						nameCompareMap.put("SAME_SAMPLE_NAME", true);
					}
				}
			}else{
				// When a sample has already failed, the same-name flag is cleared so that only
				// that sample's own errors show.
				if(nameCompareMap != null){
					nameCompareMap.put("SAME_SAMPLE_NAME", false);
				}
			}
		}
		
		// A failed key check from the start of the method overrides an otherwise passing result.
		if(keyTest == false){
			validationresult = keyTest;
		}
		return validationresult;
	}
	
	/**
	 * sets the sample type attribute on all contained objects:
	 * the first one is the sample, the others are references.
	 */
	@Override
	public void init() {
		for (int i=0; i<tumorSamples.size(); i++) {
			AbstractSureCallDataFile abstractSureCallDataFile = tumorSamples.get(i);
			if(i==0){
				abstractSureCallDataFile.setProperty("SAMPLE_TYPE", "Sample");
			}else{
				abstractSureCallDataFile.setProperty("SAMPLE_TYPE", "Reference");
			}			
		}
	}
	
	/**
	 * Casts the tumor slot to a single-sample file; this throws if the list is empty or the slot
	 * holds another type.
	 */
	public String getTumorFile(){
		return ((AbstractSingleSureCallDataFile)tumorSamples.get(TUMOR)).getFilePaths();
	}
	
	public String getNormalFile(){
		return ((AbstractSingleSureCallDataFile)tumorSamples.get(MATCHED_NORMAL)).getFilePaths();
	}

	@Override
	public Object getJsonObject() {
		return null;
	}
	
	public ArrayList<AbstractSureCallDataFile> getTumorSamples() {
		return tumorSamples;
	}

	public void setTumorSamples(ArrayList<AbstractSureCallDataFile> tumorSamples) {
		this.tumorSamples = tumorSamples;
	}

	/**
	 * get object at the given index, 0 = tumor, 1 = matched normal
	 */
	public AbstractSingleSureCallDataFile getData(int index){
		// An empty list returns null for any index; otherwise the index must be within the list,
		// or List.get throws.
		AbstractSureCallDataFile data = null;
		if(getTumorSamples().size() > 0 ){
			data = getTumorSamples().get(index);	
		}

		return (AbstractSingleSureCallDataFile) data;
	}
	
	public void setDataForRelation(int index, AbstractSingleSureCallDataFile data){
		// Replaces an existing slot in place, so the list must already hold that index.
		getTumorSamples().set(index, data);
	}
	
	/**
	 * updates the validation maps of the given index with the pair's own properties.
	 */
	@Override
	public boolean updateKeyValidationMap(int validationIndex) {
		// validationIndex is the zero-based step, so index 1 (step 2) is skipped here because
		// validate handles it. Each map is one group of keys, and the value stored against a key
		// is true when that field is in error. An index past the end of the list leaves status
		// true.
		boolean status = true;	//true if no error and false if there is error
		
		 
		if(validationIndex == 1){
			//relation step validation is done in validate method
		}else{
			List<HashMap<String, Boolean>> validationMapList = null;
			if(validationIndex < getValidationList().size()){
				validationMapList = getValidationList().get(validationIndex);
			}
			
			if(validationMapList != null){
				for(int j=0; j<validationMapList.size(); j++){
					Set<String> keys = validationMapList.get(j).keySet();
					
					//group 0th
					if(j == 0){
						for(String eachKey : keys){
							// This flag is evaluated only when the key's own property is
							// non-blank; the TUMOR_NORMAL_ANALYSIS_METHOD value must then be one
							// of the workflow's tumor-normal methods.
							if(eachKey.equalsIgnoreCase("ANALYSIS_METHOD_EXIST")){
								if(getProperty(eachKey) != null && !((String)getProperty(eachKey)).trim().isEmpty()){
									if(WorkflowInformation.getTumorNormalAnalysisMethods().contains(getProperty("TUMOR_NORMAL_ANALYSIS_METHOD"))){
										validationMapList.get(j).put(eachKey, false);
									}else{
										//analysis method not among the tumor normal analysis methods
										validationMapList.get(j).put(eachKey, true);
										status = false;
									}
								}
							}else if(eachKey.equalsIgnoreCase("USE_MOLECULAR_BARCODE_MULTI")){
								AbstractSureCallDataFile sample = getTumorSamples().get(0);
								// The barcode check applies only to an unaligned tumor sample, and
								// only while no key checked earlier in this group has failed; in
								// every other case the flag is cleared.
								if(sample != null && sample instanceof UnAlignedSingleSureCallDataFile && status){
									String analsysisName = (String) getProperty("TUMOR_NORMAL_ANALYSIS_METHOD");
									String design = (String) sample.getProperty("DESIGN_NAME");
									//check if the selection is allowed, else show error
									if(AbstractSureCallDataFile.checkIfMolecularBarcodeSelectionValid(analsysisName, design) == false){
										validationMapList.get(j).put(eachKey, true);
										status = false;
									}else{
										validationMapList.get(j).put(eachKey, false);
									}
								}else{
									validationMapList.get(j).put(eachKey, false);
								}
								
							}else{
								// Any other group-0 key is a required field: a null value is
								// flagged, and so is "  ", which trims to empty.
								if(getProperty(eachKey) == null || ((String)getProperty(eachKey)).trim().isEmpty()){
									validationMapList.get(j).put(eachKey, true);
									status = false;
								} else{
									validationMapList.get(j).put(eachKey, false);
								}
							}
						}
					}else if(j == 1){
						//group of 1
						for(String keyinGroup : keys){
							String name = (String) getProperty(keyinGroup);
							// Group 1 holds names; a true result from the special-character check
							// marks the error.
							if(PipelineUtil.checkSpecialCharsInName(name)){
								validationMapList.get(j).put(keyinGroup, true);
								status = false;
							} else{
								validationMapList.get(j).put(keyinGroup, false);
							}
						}
					}
					//group of 2
					else if(j == 2){
						for(String keyinGroup : keys){
							String name = (String) getProperty(keyinGroup);
							// Group 2 rejects null or any value containing a space, so "run 1" is
							// flagged and "run_1" is not.
							if(name == null || name.contains(" ")){
								validationMapList.get(j).put(keyinGroup, true);
								status = false;
							} else{
								validationMapList.get(j).put(keyinGroup, false);
							}
						}
					}
				}
			}
		}
		return status;
	}

	/**
	 * creates the job arguments for the tumor / matched normal pair.
	 */
	@Override
	public JobArguments createJobArguments(Context context) throws UnknownHostException {
		// Callers must handle a null return, which happens when the analysis method cannot be set
		// on the job further below.
		JobArguments jobArgs = super.createJobArguments(context);
		
		// The tumor sample's design name carries the genome build; element 1 of the split is used
		// for the cytoband file, the genome build and the reference path.
		String designArtWithGenomeBuild = (String) getDataList().get(0).getProperty("DESIGN_NAME");
		String[] splitName = GenomeBuildUtil.getSplittedEntityName(designArtWithGenomeBuild);
		jobArgs.addJobProperty("CYTOBAND_FILE", GenomeBuildUtil.getCytoBanFilePath(splitName[1]));
		
		jobArgs.setAnalysisType(getAnalysisType());	
		boolean otherAttributesChanged = false;
		
		for(AbstractSureCallDataFile data : tumorSamples){
			
			// Each sample's selected analysis method is cleared before its attributes are saved
			// and its own job arguments are set from the pair's analysisMethod.
			data.getSampleProperties().put("SELECTED_ANALYSIS_METHOD", "");

			WorkflowInformation.saveAttributesInDB(data);
			data.setJobArguments(analysisMethod);
			// The flag is set after the loop if any sample has changed attributes; then the
			// version will be changed.
			otherAttributesChanged |= data.isOtherAttributesChanged();
			
		}
		setOtherAttributesChanged(otherAttributesChanged);
		//arguments creation and adding to object arguments
		jobArgs.setSureCallDataFile(this);
		String recoveredVersion = this.getReleasedVersion();
		String currentVersion = Messages.getMessage(150000);
		//to check if utilisation run has latest version
		if((recoveredVersion!=null && !(recoveredVersion.isEmpty()))){
			// A versionComparator result of 1 for the current version against the stored one marks
			// the attributes as changed; a missing or empty stored version leaves the flag as the
			// samples set it.
			if(PipelineUtil.versionComparator(currentVersion, recoveredVersion)==1){
				setOtherAttributesChanged(true);
			}
		}			
		jobArgs.setReleasedVersion(currentVersion);
		jobArgs.setGenomeBuild(splitName[1]);
		
		String runName = (String)context.get("JOB_NAME_IN_UI");
		String runDesc = (String)context.get("JOB_DEC");
		//for job attributes.
		boolean isAligned = (getData(0) instanceof AlignedSingleSureCallDataFile) ? true : false;
		WorkflowInformation.setDesignDetailsToJob(this, this);	
		
		
		// Returning null here abandons the job after the sample attributes have already been saved
		// above.
		if(!WorkflowInformation.setAnalysisMathodToJob(this, "TUMOR_NORMAL_ANALYSIS_METHOD", isOtherAttributesChanged(),false,false == isAligned)){
			return null;
		}
		//add details into job
		WorkflowInformation.setMachineDeatilsTOjob(runName, runDesc, (Integer)context.get("JOB_NUMBER"), jobArgs);
		WorkflowInformation.setSelectedCategoriesIntoJobArgument(this);
		
		jobArgs.setGenomeReference(GenomeBuildUtil.getGenomeRefBuildPath(splitName[1]));
		
		
		jobArgs.addJobProperty("ANALYSIS_TYPE", "PAIR");
		// The pair's file paths keyed by role, stored together as one TUMOR_NORMAL_PAIR property.
		HashMap<String, String> fileMap = new HashMap<String, String>();
		AbstractSingleSureCallDataFile sampleFile = (AbstractSingleSureCallDataFile) this.getDataList().get(TUMOR);
		fileMap.put("TUMOR", sampleFile.getFilePaths());
		AbstractSingleSureCallDataFile normalObFile = (AbstractSingleSureCallDataFile) this.getDataList().get(MATCHED_NORMAL);
		fileMap.put("MATCHED_NORMAL", normalObFile.getFilePaths());
		jobArgs.addJobProperty("TRACKS_FOLDER_PATH", GenePanelUtility.getTrackFolderPath());
		jobArgs.addJobProperty("TUMOR_NORMAL_PAIR", fileMap);
		
		//the data type is BAM only if both samples of the pair are BAM
		if (((Boolean)(sampleFile.getProperty("IS_DATA_TYPE_BAM"))) && ((Boolean)(normalObFile.getProperty("IS_DATA_TYPE_BAM")))) {
        	jobArgs.addJobProperty("IS_DATA_TYPE_BAM", true);
        } else {
        	jobArgs.addJobProperty("IS_DATA_TYPE_BAM", false);
        }

		jobArgs.addJobProperty("COMMON_STORAGE_DIR", PipelineUtil.getProperty("COMMON_STORAGE_DIR")
				+ File.separator);
		// SAMPLE_ID is the tumor read-group id, turned into text by the string concatenation.
		jobArgs.addJobProperty("SAMPLE_ID", sampleFile.getSampleInfo().getReadgroupInfo().getReadGroupId()+"");
		jobArgs.addJobProperty("PLATFORM_TYPE", sampleFile.getProperty("PLATFORM_TYPE"));
		
		String normalSampleId = normalObFile.getSampleInfo().getSampleID();
		String tumorSampleId = sampleFile.getSampleInfo().getSampleID();
		// The id is derived from the arguments as they have been filled so far.
		jobArgs.setJobID(PipelineUtil.getUniqueID(jobArgs));
		
		// Both samples record the same job id and the PAIR analysis type, and each stores the
		// other's id along with its own GENDER.
		PipelineUtil.saveExtraInfo(tumorSampleId, SampleAttributesEnum.JOB_ID.ordinal(),jobArgs.getJobID());
		PipelineUtil.saveExtraInfo(tumorSampleId, SampleAttributesEnum.NORMAL_ID.ordinal(),normalSampleId);
		PipelineUtil.saveExtraInfo(tumorSampleId, SampleAttributesEnum.GENDER.ordinal(),((String)sampleFile.getSampleProperties().get("GENDER")));
		PipelineUtil.saveExtraInfo(tumorSampleId, SampleAttributesEnum.ANALYSIS_TYPE.ordinal(),"PAIR");
		
		PipelineUtil.saveExtraInfo(normalSampleId, SampleAttributesEnum.JOB_ID.ordinal(),jobArgs.getJobID());
		PipelineUtil.saveExtraInfo(normalSampleId, SampleAttributesEnum.TUMOR_ID.ordinal(),tumorSampleId);
		PipelineUtil.saveExtraInfo(normalSampleId, SampleAttributesEnum.GENDER.ordinal(),((String)normalObFile.getSampleProperties().get("GENDER")));
		PipelineUtil.saveExtraInfo(normalSampleId, SampleAttributesEnum.ANALYSIS_TYPE.ordinal(),"PAIR");
		
		jobArgs.setUserName(MostUsedBeans.getUserInfo().getUserName());
	    jobArgs.setUserDomain(MostUsedBeans.getUserInfo().getDomain());
		// The job folder is named after the tumor sample id, under the current workflow output
		// directory.
		File jobFolder = new File(PipelineUtil.getCurrentWorkflowOutputDir(),tumorSampleId);
	    jobArgs.setJobFolder(jobFolder.getAbsolutePath());
	    return jobArgs;
	}

	@Override
	public void setJobArguments(Object jobArgs) {//nothing to set for the pair
		
	}
	
	@Override
	public  AnalysisType getAnalysisType(){
		return AnalysisType.TUMOR;
	}
}
