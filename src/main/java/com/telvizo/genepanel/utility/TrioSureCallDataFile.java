/*
 * Groups three samples (a child, mother and father) as one trio input, checks them step by step in
 * a wizard, and turns them into the arguments for one family analysis job. The samples sit in
 * trioSamples at fixed positions CHILD=0, MOTHER=1 and FATHER=2, and every method that reads a
 * relation indexes by those positions. validate runs each sample's own check, then a
 * duplicate-name check and the key checks in updateKeyValidationMap, which write true into a
 * validation map for each failing key. createJobArguments needs all three slots filled with
 * single-sample objects in that order. It saves attributes for each sample and records each
 * member's job and family links.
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

public class TrioSureCallDataFile extends AbstractSureCallDataFile implements
        ISureCallDataFile {

    private static final long serialVersionUID = 1L;
    
    /**
     * Slot order carries the relation: index 0 is the child, 1 the mother and 2 the father, and
     * init, getData and createJobArguments all rely on it.
     */
    @Expose
    private ArrayList<AbstractSureCallDataFile> trioSamples = new ArrayList<>();
    
    /**
     * Positions in trioSamples, not property values.
     */
    private static final int CHILD =0 , MOTHER = 1 , FATHER = 2;
    
    /**
     * Passed to every sample's setJobArguments during createJobArguments.
     */
    @Expose
    private AnalysisMethod analysisMethod;
    
    @Deprecated
    public TrioSureCallDataFile() {
        // Builds three aligned placeholder samples with only RELATION set, so the trio is never
        // empty after this constructor.
        AlignedSingleSureCallDataFile fatherSample = new AlignedSingleSureCallDataFile();
        fatherSample.setProperty("RELATION", "Father");
        AlignedSingleSureCallDataFile motherSample = new AlignedSingleSureCallDataFile();
        motherSample.setProperty("RELATION", "Mother");
        AlignedSingleSureCallDataFile childSample = new AlignedSingleSureCallDataFile();
        childSample.setProperty("RELATION", "Child");
        // Samples are created father first, but the add order is what fixes the indices to child,
        // mother, father.
        getTrioSamples().add(childSample);
        getTrioSamples().add(motherSample);
        getTrioSamples().add(fatherSample);
    }
    
    @Override
    public AnalysisMethod getAnalysisMethod() {
        return analysisMethod;
    }
    
    @Override
    public void setAnalysisMethod(AnalysisMethod analysisMethod) {
        this.analysisMethod = analysisMethod;
    }

    @SuppressWarnings("javadoc")
	public TrioSureCallDataFile(
			List<List<HashMap<String, Boolean>>> validationList) {
    	
        // Leaves trioSamples empty, so setTrioSamples must be called before setDataForRelation,
        // which can only replace existing slots.
        super(validationList);
    }

	/**
	 * @param tRIO list containing sample objects (Child, Mother, Father)
	 */
	public void setTrioSamples(ArrayList<AbstractSureCallDataFile> tRIO) {
	    // Keeps the caller's list itself, so later changes to it show up here; it should hold
	    // child, mother, father in that order.
	    this.trioSamples = tRIO;
    }
	
	@Override
    public boolean validate(int activeIndex) {
        boolean isValid = true;
        // Runs before the sample checks so the key maps are refreshed even when a sample fails.
        boolean flagMap = updateKeyValidationMap(activeIndex - 1);
        
        Set<String> setSample = new HashSet<String>();
        // No early exit, so every sample's validate runs and can update its own state even after
        // one has failed.
        for (AbstractSureCallDataFile sureCallDataFile : trioSamples) {
        	setSample.add((String)sureCallDataFile.getProperty("sampleName"));
            if (!sureCallDataFile.validate(activeIndex)) {
                isValid = false;
            }
        }
        // On step 2 a name set smaller than three means a shared name; for example, names A, A and
        // B give a set of size 2, so the trio is invalid and SAME_SAMPLE_NAME is marked.
        if (activeIndex == 2) {

        	HashMap<String,Boolean> map = null;
        	if(getValidationList() != null){
                // Needs a validation list with at least two entries, the second holding a first
                // map.
                map = getValidationList().get(activeIndex-1).get(0);
        	}
        	if (isValid) {
        		if(setSample.size() != 3){
        			isValid = false;
        			if(map != null){
        				 map.put("SAME_SAMPLE_NAME", true);
        			}
        		}
        		setSample.clear();
        	}else{
        		if(map != null){
        			 map.put("SAME_SAMPLE_NAME", false);
        		}
        	}
        }
        // The result is true only when both the sample checks and the key-map checks pass.
        if (flagMap != true)
            isValid = flagMap;
        return isValid;
    }

    @Override
    public void init() {
        for (int i = 0; i < trioSamples.size(); i++) {
            AbstractSureCallDataFile iSureCallDataInputs = trioSamples.get(i);
            if (i == CHILD) {
                iSureCallDataInputs.setProperty("SAMPLE_TYPE", "Child");
                iSureCallDataInputs.setProperty("RELATION", "Child");
            } else if (i == MOTHER) {
                iSureCallDataInputs.setProperty("SAMPLE_TYPE", "Mother");
                iSureCallDataInputs.setProperty("RELATION", "Mother");
            } else {
                iSureCallDataInputs.setProperty("SAMPLE_TYPE", "Father");
                iSureCallDataInputs.setProperty("RELATION", "Father");

            }

        }

    }

    @Override
    public Object getJsonObject() {
        return null;
    }

    /**
     * Returns null for an empty trio. An out-of-range index throws, and an element that is not a
     * single-sample file fails the cast.
     */
    public AbstractSingleSureCallDataFile getData(int index){
        AbstractSureCallDataFile iSureCallDataInputs = null;
        if(getTrioSamples().size() > 0)
            iSureCallDataInputs = getTrioSamples().get(index);
        return (AbstractSingleSureCallDataFile)iSureCallDataInputs;
    }
    
    /**
     * @param index
     * @param iSureCallDataFile
     */
    public void setDataForRelation(int index,
            AbstractSingleSureCallDataFile iSureCallDataFile){
        getTrioSamples().set(index, iSureCallDataFile);
    }
   
    /**
     * Returns the live list, as getDataList also does, so changes through it alter this trio.
     */
    public ArrayList<AbstractSureCallDataFile> getTrioSamples() {
        return trioSamples;
    }

    /**
     * @see com.telvizo.genepanel.utility.ISureCallDataFile#getDataList()
     */
    @Override
    public  ArrayList<AbstractSureCallDataFile> getDataList() {
        return trioSamples;
    }
    
    @SuppressWarnings("rawtypes")
	@Override
    public  boolean updateKeyValidationMap(int activeIndex){
        boolean flag = true;
        if(activeIndex == 1){
            return flag;
        }
        List<HashMap<String,Boolean>> keyMapList = null;
        
        // Needs a non-null validation list, since this method has no null guard.
        if(activeIndex < getValidationList().size()){
            keyMapList = this.getValidationList().get(activeIndex);
        }
        if (keyMapList != null) {
            for (int i = 0; i < keyMapList.size(); i++) {
                HashMap<String,Boolean> keyMap = keyMapList.get(i);
                Set set = keyMap.keySet();
                if (i == 0) {
                    for (Object key : set) {
                        // Checked only when the property under this key is non-blank, and then the
                        // trio method must be in the allowed list. When the property is blank the
                        // map entry keeps its previous value.
                        if(key.equals("ANALYSIS_METHOD_EXIST")){
                            // only a set analysis method is checked against the trio methods
                            if (getProperty((String) key) != null 
                                    && !((String) getProperty((String) key)).trim()
                                            .isEmpty()){
                                if(WorkflowInformation.getTrioAnalysisMethods().contains(getProperty("TRIO_ANALYSIS_METHOD")))
                                    keyMapList.get(i).put((String) key, false);
                                else{
                                    keyMapList.get(i).put((String) key, true);
                                    flag = false;
                                }
                                
                            }
                        }
                        
                        else if (((String) key).equalsIgnoreCase(
                                "USE_MOLECULAR_BARCODE_MULTI")) {
                            AbstractSureCallDataFile abstractSureCallDataFile = 
                                    getTrioSamples().get(0);
                            if(abstractSureCallDataFile != null && 
                                    abstractSureCallDataFile 
                                        instanceof UnAlignedSingleSureCallDataFile){
                                if(flag && !AbstractSureCallDataFile
                                        .checkIfMolecularBarcodeSelectionValid(
                                        (String) getProperty(
                                                "TRIO_ANALYSIS_METHOD"), (String)abstractSureCallDataFile
                                                    .getProperty("DESIGN_NAME"))){
                                keyMapList.get(i).put((String) key, true);
                                flag = false;
                                }else{
                                    keyMapList.get(i).put((String) key, false);
                                }
                            }else{
                                keyMapList.get(i).put((String) key, false);
                            }
                        }
                        
                         else if (getProperty((String) key) == null
                                || ((String) getProperty((String) key)).trim()
                                        .isEmpty()) {
                            keyMapList.get(i).put((String) key, true);
                            flag = false;
                        } else {
                            keyMapList.get(i).put((String) key, false);
                        }
                    }
                } else if (i == 1) {
                    for (Object key : set) {
                        // A value is flagged when PipelineUtil.checkSpecialCharsInName returns
                        // true for it.
                        if (PipelineUtil.checkSpecialCharsInName((String) getProperty((String) key))) {
                            keyMapList.get(i).put((String) key, true);
                            flag = false;
                        } else {
                            keyMapList.get(i).put((String) key, false);
                        }
                    }
                } else if(i == 2){
                    for (Object key : set) {
                        // A null value or one containing a space is an error, but an empty string
                        // passes here.
                        if(getProperty((String) key) == null || ((String) getProperty((String) key)).contains(" ")){
                            keyMapList.get(i).put((String) key, true);
                            flag = false;
                        }
                        else{
                            keyMapList.get(i).put((String) key, false);
                        }
                        
                    }
                }
            }
        }
        return flag;
    }

    @Override
    public JobArguments createJobArguments(Context context) throws UnknownHostException {
        JobArguments jobArguments = super.createJobArguments(context);
        
        // Element [1] of the child's split design name is used as the genome build for the
        // cytoband file, the genome reference and the job's genome build, so the split must give
        // at least two parts.
        String[] designNameDetails  = GenomeBuildUtil.getSplittedEntityName((String) trioSamples.get(0).getProperty("DESIGN_NAME"));
        jobArguments.addJobProperty("CYTOBAND_FILE",GenomeBuildUtil.getCytoBanFilePath(designNameDetails[1]));
        jobArguments.setAnalysisType(getAnalysisType());
        boolean anySampleChanged = false;
        
        for (AbstractSureCallDataFile sureCallDataFile : trioSamples) {
        	// Clears the selected method before each sample is saved and gets its job arguments
        	// set from the trio's analysisMethod.
        	sureCallDataFile.getSampleProperties().put("SELECTED_ANALYSIS_METHOD", "");
            WorkflowInformation.saveAttributesInDB(sureCallDataFile);
        	sureCallDataFile.setJobArguments(analysisMethod);
        	// The flag is set after the loop if any sample in the list has changed attributes.
        	anySampleChanged |= sureCallDataFile.isOtherAttributesChanged();
        }
        this.setOtherAttributesChanged(anySampleChanged);
        
        String oldReleaseVersion = this.getReleasedVersion();
        String newReleaseVersion = Messages.getMessage(150000);
        // A stored, non-empty release version for which versionComparator(new, old) returns 1 also
        // marks the attributes as changed, and that flag is passed to setAnalysisMathodToJob
        // below.
        if(oldReleaseVersion != null && !oldReleaseVersion.isEmpty() && PipelineUtil.versionComparator(newReleaseVersion, oldReleaseVersion) == 1){
        	this.setOtherAttributesChanged(true);
        }
        jobArguments.setReleasedVersion(newReleaseVersion);
        // The ID is made from jobArguments after the type, cytoband file and release version are
        // set on it.
        jobArguments.setJobID(PipelineUtil.getUniqueID(jobArguments));
        jobArguments.setSureCallDataFile(this);
        jobArguments.setGenomeBuild(designNameDetails[1]);
        String jobNameStringInUI = (String)context.get("JOB_NAME_IN_UI");
        String jobDescriptionInUI = (String)context.get("JOB_DEC");
        
        Integer jobNumberInUIInteger = (Integer)context.get("JOB_NUMBER");
        
        // Whether the data is BAM is judged from the child sample alone, and the negation is
        // passed to setAnalysisMathodToJob.
        boolean isData_Type_BAM = (getData(0) instanceof AlignedSingleSureCallDataFile);
        boolean isJobAdded = false;
        
        WorkflowInformation.setDesignDetailsToJob(this, this);
        isJobAdded = WorkflowInformation.setAnalysisMathodToJob(this,"TRIO_ANALYSIS_METHOD",this.isOtherAttributesChanged(),false,!isData_Type_BAM);
        if(!isJobAdded){
        	// Callers get null when no analysis method was added to the job.
        	return null;
        }
        WorkflowInformation.setMachineDeatilsTOjob(jobNameStringInUI,jobDescriptionInUI,jobNumberInUIInteger, jobArguments);
        
        WorkflowInformation.setSelectedCategoriesIntoJobArgument(this);
        jobArguments.setGenomeReference(GenomeBuildUtil.getGenomeRefBuildPath(designNameDetails[1]));
        
        jobArguments.addJobProperty("ANALYSIS_TYPE", "FAMILY");
        // PEDIGREE maps each relation name to that sample's file paths, read from the fixed slots.
        HashMap<String, String> property = new HashMap<>();
        AbstractSingleSureCallDataFile data = (AbstractSingleSureCallDataFile)getDataList().get(CHILD);
        property.put("CHILD",data.getFilePaths());
        data = (AbstractSingleSureCallDataFile)getDataList().get(MOTHER);
        property.put("MOTHER",data.getFilePaths());
        data = (AbstractSingleSureCallDataFile)getDataList().get(FATHER);
        property.put("FATHER",data.getFilePaths());
        jobArguments.addJobProperty("PEDIGREE",property);
        
        
         AbstractSingleSureCallDataFile dataChild = (AbstractSingleSureCallDataFile)getDataList().get(CHILD);
         AbstractSingleSureCallDataFile dataMother = (AbstractSingleSureCallDataFile)getDataList().get(MOTHER);
         AbstractSingleSureCallDataFile dataFather = (AbstractSingleSureCallDataFile)getDataList().get(FATHER);
        
         // Each of the three samples must hold a non-null Boolean under IS_DATA_TYPE_BAM, since
         // the casts are unboxed; the property is true only when all three are BAM.
         if(((Boolean)dataChild.getProperty(("IS_DATA_TYPE_BAM")) && 
                 (Boolean)dataMother.getProperty(("IS_DATA_TYPE_BAM")) && 
                 (Boolean)dataFather.getProperty(("IS_DATA_TYPE_BAM")))){
             jobArguments.addJobProperty("IS_DATA_TYPE_BAM", true);
         }else{
             jobArguments.addJobProperty("IS_DATA_TYPE_BAM", false);
         }
        
        jobArguments.addJobProperty("COMMON_STORAGE_DIR",PipelineUtil.getProperty("COMMON_STORAGE_DIR") + File.separator);
        
        // SAMPLE_ID is the child's read group ID turned into a string, while sampleID is then
        // reused at the next step for the child's sample ID.
        String sampleID = dataChild.getSampleInfo().getReadgroupInfo().getReadGroupId()+"";
        jobArguments.addJobProperty("SAMPLE_ID", sampleID);
        jobArguments.addJobProperty("PLATFORM_TYPE", dataChild.getProperty("PLATFORM_TYPE"));
        	
        String fatherSampleId = dataFather.getSampleInfo().getSampleID();
        String motherSampleId = dataMother.getSampleInfo().getSampleID();
        sampleID = dataChild.getSampleInfo().getSampleID();
        
        // Every member gets the job ID, FAMILY as its analysis type, its gender, and the IDs of
        // the other two members, stored under the SampleAttributesEnum ordinal. Reordering that
        // enum would change which slot each value lands in.
        PipelineUtil.saveExtraInfo(sampleID, SampleAttributesEnum.JOB_ID.ordinal(), jobArguments.getJobID());
        PipelineUtil.saveExtraInfo(sampleID, SampleAttributesEnum.FATHER_ID.ordinal(), fatherSampleId);
        PipelineUtil.saveExtraInfo(sampleID, SampleAttributesEnum.MOTHER_ID.ordinal(), motherSampleId);
        PipelineUtil.saveExtraInfo(sampleID, SampleAttributesEnum.GENDER.ordinal(), (String)dataChild.getSampleProperties().get("GENDER"));
        PipelineUtil.saveExtraInfo(sampleID, SampleAttributesEnum.ANALYSIS_TYPE.ordinal(), "FAMILY");
        
        PipelineUtil.saveExtraInfo(motherSampleId, SampleAttributesEnum.JOB_ID.ordinal(), jobArguments.getJobID());
        PipelineUtil.saveExtraInfo(motherSampleId, SampleAttributesEnum.FATHER_ID.ordinal(), fatherSampleId);
        PipelineUtil.saveExtraInfo(motherSampleId, SampleAttributesEnum.CHILD_ID.ordinal(), sampleID);
        PipelineUtil.saveExtraInfo(motherSampleId, SampleAttributesEnum.GENDER.ordinal(), (String)dataMother.getSampleProperties().get("GENDER"));
        PipelineUtil.saveExtraInfo(motherSampleId, SampleAttributesEnum.ANALYSIS_TYPE.ordinal(), "FAMILY");
        
        PipelineUtil.saveExtraInfo(fatherSampleId, SampleAttributesEnum.JOB_ID.ordinal(), jobArguments.getJobID());
        PipelineUtil.saveExtraInfo(fatherSampleId, SampleAttributesEnum.MOTHER_ID.ordinal(), motherSampleId);
        PipelineUtil.saveExtraInfo(fatherSampleId, SampleAttributesEnum.CHILD_ID.ordinal(), sampleID);
        PipelineUtil.saveExtraInfo(fatherSampleId, SampleAttributesEnum.GENDER.ordinal(), (String)dataFather.getSampleProperties().get("GENDER"));
        PipelineUtil.saveExtraInfo(fatherSampleId, SampleAttributesEnum.ANALYSIS_TYPE.ordinal(), "FAMILY");
       
        jobArguments.setUserName(MostUsedBeans.getUserInfo().getUserName());
        jobArguments.setUserDomain(MostUsedBeans.getUserInfo().getDomain());
        // The job folder is named after the child's sample ID under the current workflow output
        // directory.
        jobArguments.setJobFolder(new File(PipelineUtil.getCurrentWorkflowOutputDir(), sampleID).getAbsolutePath());
        return jobArguments;
    }

    /**
     * Each of these path getters fails the cast if its slot does not hold a single-sample file.
     */
    public String getChildFilePath(){
        AbstractSingleSureCallDataFile singleSureCallDataFile = (AbstractSingleSureCallDataFile)getDataList().get(CHILD);
        return singleSureCallDataFile.getFilePaths();
    }
    
    public String getMotherFilePath(){
        AbstractSingleSureCallDataFile singleSureCallDataFile = (AbstractSingleSureCallDataFile)getDataList().get(MOTHER);
        return singleSureCallDataFile.getFilePaths();
    }
    
    public String getFatherFilePath(){
        AbstractSingleSureCallDataFile singleSureCallDataFile = (AbstractSingleSureCallDataFile)getDataList().get(FATHER);
        return singleSureCallDataFile.getFilePaths();
    }
    
	@Override
	public void setJobArguments(Object jobArguments) {
	}

	@Override
	public AnalysisType getAnalysisType() {
		// Copied onto the job at the start of createJobArguments.
		return AnalysisType.TRIO;
	}

}
