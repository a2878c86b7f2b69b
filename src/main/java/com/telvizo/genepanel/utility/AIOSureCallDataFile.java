/*
 * Holds the ordered sample data files for an AIO tumor/normal analysis, checks them before a run,
 * and turns them into the job arguments for that run. Position 0 is the tumor ("Sample"), position
 * 1 the matched normal, and positions 2 onward any extra normals. validate checks each child file
 * and its DNA amount, and at stage 2 requires exactly two distinct sample names; it calls
 * updateKeyValidationMap, which records per-key error flags in the shared validation list.
 * createJobArguments reads entries 0 and 1 and the design name of entry 0, so at least two
 * single-sample files must be present before it is called.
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
import java.util.stream.Collectors;

import org.apache.commons.chain.Context;

public class AIOSureCallDataFile extends AbstractSureCallDataFile implements ISureCallDataFile {

	private static final long serialVersionUID = 1L;
	/**
	 * List index of the tumor sample; init labels this entry "Sample".
	 */
	private static final int TUMOR = 0;
	/**
	 * List index of the matched normal; entries after it are returned by getNormalFiles.
	 */
	private static final int MATCHED_NORMAL = 1;

	/**
	 * Ordered sample list. getDataList and getAioSamples hand out this same list, so changes made
	 * through either are seen here.
	 */
	@Expose
	private ArrayList<AbstractSureCallDataFile> aioSamples = new ArrayList<AbstractSureCallDataFile>();
	
	@Expose
	private AnalysisMethod analysisMethod;

	public AIOSureCallDataFile(List<List<HashMap<String, Boolean>>> validationList) {
		super(validationList);
		// The job type depends on the USE_NEW_PIPELINE property, which defaults to false and so
		// gives "aioJob" when it is unset.
		setJobTypeName(PipelineUtil.getBooleanProperty("USE_NEW_PIPELINE", false) ?  "aioJobNew" :"aioJob");		
	}
	
	/**
	 * @return the analysisMethod
	 */
	@Override
	public AnalysisMethod getAnalysisMethod() {
		return analysisMethod;
	}

	/**
	 * @param analysisMethod the analysisMethod to set
	 */
	@Override
	public void setAnalysisMethod(AnalysisMethod analysisMethod) {
		this.analysisMethod = analysisMethod;
	}

	@Override
	public ArrayList<AbstractSureCallDataFile> getDataList() {
		return aioSamples;
	}

	@Override
	public boolean validate(int stageNumber) {
	    boolean isValid = true;

	    // Key checks use stageNumber - 1 as the step index, so stage 2 maps to step 1, for which
	    // updateKeyValidationMap returns true at once.
	    boolean keysValid = updateKeyValidationMap(stageNumber - 1);

	    ArrayList<AbstractSureCallDataFile> dataList = getDataList();
	    Set<String> sampleNames = new HashSet<String>();
	    boolean flagDNAAmount = true;
	    
	    for (AbstractSureCallDataFile dataFile : dataList) {

	        // Sample names go into a set so that duplicates collapse; the stage-2 check below
	        // counts the distinct names.
	        sampleNames.add((String)dataFile.getProperty("sampleName"));

	        // The loop goes on after a child fails, so every child's own validation flags are
	        // refreshed in one pass.
	        if (!dataFile.validate(stageNumber)) {
	            isValid = false;
	        }
	        // Default bounds of 10 and 200 apply unless the matching property is set to something
	        // other than -1.
	        int min = 10;
	        int max = 200;

	        if (PipelineUtil.getIntProperty("MIN_DNA_AMOUNT") != -1) {
	            min = PipelineUtil.getIntProperty("MIN_DNA_AMOUNT");
	        }
	        
	        if (PipelineUtil.getIntProperty("MAX_DNA_AMOUNT") != -1) {
	            max = PipelineUtil.getIntProperty("MAX_DNA_AMOUNT");
	        }
	        try {
	            // The amount is parsed as a double and must lie in [min, max], bounds included.
	            // With min 10, "5" fails and "10" passes. A missing amount is skipped, and text
	            // that does not parse also fails through the catch.
	            if(dataFile.getProperty("INPUT_DNA_AMOUNT") != null && ( min > Double.valueOf((String)dataFile.getProperty("INPUT_DNA_AMOUNT")) || 
	                                                                   max < Double.valueOf((String)dataFile.getProperty("INPUT_DNA_AMOUNT")))){
	                flagDNAAmount = false;
	            }
	                
	        } catch (NumberFormatException ex) {
	            flagDNAAmount = false;
	        }  
	    }
	    if (stageNumber == 2) {
	        HashMap<String, Boolean> keyValidationMap = null;
	        if (getValidationList() != null) {
	            // Stage-2 flags are written into the first map of validation list entry 1.
	            keyValidationMap = this.getValidationList().get(stageNumber - 1).get(0);
	        }

	        if (isValid) {
	            // Two samples that share a name give a set of size 1, and three distinct names
	            // give 3; both fail and set SAME_SAMPLE_NAME to true.
	            if (sampleNames.size() != 2) {
	                isValid = false;
	                if (keyValidationMap != null) {
	                    keyValidationMap.put("SAME_SAMPLE_NAME", true);
	                }
	            } else if (keyValidationMap != null) {
	                keyValidationMap.put("SAME_SAMPLE_NAME", false);
	            }
	            
	            // The DNA range is checked at every stage but only affects the result here, at
	            // stage 2, and only when all children passed.
	            if(!flagDNAAmount){
	                isValid = false;
	                if (keyValidationMap != null) {
	                    keyValidationMap.put("DNA_AMOUNT", true);
	                }
	            }else if (keyValidationMap != null) {
	                keyValidationMap.put("DNA_AMOUNT", false);
	            }
	            
	        } else {
	            // When a child failed, the duplicate-name flag is cleared and DNA_AMOUNT is left
	            // unchanged.
	            if (keyValidationMap != null) {
	                keyValidationMap.put("SAME_SAMPLE_NAME", false);
	            }
	        }
	    }

	    if (!keysValid) {
	        isValid = false;
	    }

	    return isValid;
	}
    	
	@Override
	public void init()
	{
		// Labels each sample by its position, so the list must already be in tumor-first order
		// when this runs.
		for(int index = 0; index < aioSamples.size(); index++)
		{
			AbstractSureCallDataFile dataFile = aioSamples.get(index);
			if(index == 0)
			{
				dataFile.setProperty("SAMPLE_TYPE", "Sample");
			}
			else
			{
				dataFile.setProperty("SAMPLE_TYPE", "Reference");
			}
		}
		
	}
	
	public String getTumorFile() {
		// Casts the entry, so the tumor must be an AbstractSingleSureCallDataFile.
		return ((AbstractSingleSureCallDataFile)aioSamples.get(TUMOR)).getFilePaths(); 
	}
	
	public String getNormalFile() {
		return ((AbstractSingleSureCallDataFile)aioSamples.get(MATCHED_NORMAL)).getFilePaths(); 
	}
	
	public List<String> getNormalFiles() {
	    // Returns the file paths of the entries after the matched normal. A list of exactly two
	    // gives an empty result, and collect keeps list order even though the stream is parallel.
	    return aioSamples.subList(2, aioSamples.size()).parallelStream().map(x -> ((AbstractSingleSureCallDataFile)x).getFilePaths()).collect(Collectors.toList());
	}

	/**
	 * No JSON representation is provided for {@link AIOSureCallDataFile}; always returns null.
	 */
	@Override   
	 public Object getJsonObject() {		
		return null;
	 }
	
	public ArrayList<AbstractSureCallDataFile> getAioSamples() {
		return aioSamples;
	}

	public void setAioSamples(ArrayList<AbstractSureCallDataFile> aioSamples) {
		this.aioSamples = aioSamples;
	}
   

	public AbstractSingleSureCallDataFile getData(int index) {
	    AbstractSureCallDataFile data = null;
	    // An empty list gives null; on a non-empty list an out-of-range index throws.
	    if (getAioSamples().size() > 0) {
	        data = getAioSamples().get(index);
	    }

	    return (AbstractSingleSureCallDataFile) data;
	}

	/**
	 * Used to set tumor and matched normal data during AIO data file creation.
	 * @param index index parameter to get specific tumor or normal file pair
	 * @param aioData AIO data object
	 */
	public void setDataForRelation(int index, AbstractSingleSureCallDataFile aioData) {
		// Replaces an existing slot, so the index must already exist in the list.
		getAioSamples().set(index, aioData);
	}
	
	/**
	 * This function is responsible for checking source data file property for specific
	 * key present in the key validation map and update the flag from key validation
	 * map according to the code validation.
	 * @param currentStep current step number
	 * @return true if valid else false
	 */
	@Override
	public boolean updateKeyValidationMap(int currentStep) {
		// Step 1 skips all checks, and a step past the end of the validation list finds no maps;
		// both return true. Map 0 holds semantic checks, map 1 special-character checks and map 2
		// space checks. A true flag marks an error.
		boolean isValid = true;
		
		if (currentStep == 1) {
			return isValid;
		}
		List<HashMap<String, Boolean>> keyMapList = null;
		if(currentStep < this.getValidationList().size()) {
			keyMapList = this.getValidationList().get(currentStep);
		}
		
		if (keyMapList != null) {
			for (int mapIndex = 0; mapIndex < keyMapList.size(); mapIndex++) {
				Set<String> keySet = (keyMapList.get(mapIndex)).keySet();
				if (mapIndex == 0) {
					for (String key : keySet) {
						//validate AIO analysis method property
						if (key.equalsIgnoreCase("ANALYSIS_METHOD_EXIST")) {
							// The method check runs only when the key's own property is non-blank.
							// It then tests AIO_ANALYSIS_METHOD against the allowed AIO methods.
							if (getProperty(key) != null && !((String) getProperty(key)).trim().isEmpty()) {
								if (!WorkflowInformation.getAioAnalysisMethods().contains(getProperty("AIO_ANALYSIS_METHOD"))) {
									(keyMapList.get(mapIndex)).put(key, true);
									isValid = false;
								} else {
									(keyMapList.get(mapIndex)).put(key, false);
								}
							}
						} 
						//validate molecular barcode
						else if (key.equalsIgnoreCase("USE_MOLECULAR_BARCODE_MULTI")) {
							AbstractSureCallDataFile firstSampleData = this.getAioSamples().get(0);
							// The barcode check also requires isValid, so if a key met earlier in
							// this map's iteration has failed, this key is set to false without
							// being checked.
							if (firstSampleData != null && firstSampleData instanceof UnAlignedSingleSureCallDataFile
									&& isValid
									&& !AbstractSureCallDataFile.checkIfMolecularBarcodeSelectionValid(
											(String) getProperty("AIO_ANALYSIS_METHOD"), 
											(String) firstSampleData.getProperty("DESIGN_NAME"))) {
								(keyMapList.get(mapIndex)).put(key, true);
								isValid = false;
							} else {
								(keyMapList.get(mapIndex)).put(key, false);
							}
						}
						//validate for selected reference file
						else if (key.equalsIgnoreCase("REFERENCE_STATUS_FLAG") && 
								this.getSampleProperties().get("SELECTED_REFERENCE_AIO") != null) {
							String selectedReference = this.getSampleProperties().get("SELECTED_REFERENCE_AIO").toString(); 
							if (selectedReference != null && !selectedReference.equals("")) {
								// The display name is removed before the reference status lookup.
								// The stored flag is the negated status, so true means the
								// reference is not usable.
								selectedReference = GenomeBuildUtil.removeDisplayNameFromEntity(selectedReference);
								boolean flag = ReferenceUtil.validateReferenceStatus(selectedReference);
								(keyMapList.get(mapIndex)).put(key, !flag);
								// This check can only lower isValid, never restore it.
								if(isValid)
									isValid = flag;
							}
						} 
						//default case
						else {
							// A blank required property counts as an error only once
							// SELECTED_REFERENCE_AIO is set; otherwise its flag is cleared.
							if (getProperty(key) == null || ((String) getProperty(key)).trim().isEmpty()) {
								if (this.getSampleProperties().get("SELECTED_REFERENCE_AIO") != null) {
									(keyMapList.get(mapIndex)).put(key, true);
									isValid = false;
								} else {
									(keyMapList.get(mapIndex)).put(key, false);
								}
							} else {
								(keyMapList.get(mapIndex)).put(key, false);
							}
						}
					}
				} else if (mapIndex == 1) {
					for (String key : keySet) {
						String originalName = (String) getProperty(key);

						// Map 1 keys name properties whose values must pass the special-character
						// check.
						if (PipelineUtil.checkSpecialCharsInName(originalName)) {
							(keyMapList.get(mapIndex)).put(key, true);
							isValid = false;
						} else {
							(keyMapList.get(mapIndex)).put(key, false);
						}
					}
				} else if (mapIndex == 2) {
					for (String key : keySet) {
						String originalName = (String) getProperty(key);
						// Map 2 keys name properties whose values may not contain spaces.
						if (originalName.contains(" ")) {
							(keyMapList.get(mapIndex)).put(key, true);
							isValid = false;

						} else {
							(keyMapList.get(mapIndex)).put(key, false);
						}
					}
				}
			}
		}
		
		return isValid;
	}
	
	@Override
	public JobArguments createJobArguments(Context aContext) throws UnknownHostException {
		JobArguments jobArguments = super.createJobArguments(aContext);
		// The genome build is taken from the second part of the split design name of the first
		// sample, and all the build-specific paths below use it.
		String[] entityName =  GenomeBuildUtil.getSplittedEntityName((String)getDataList().get(0).getProperty("DESIGN_NAME"));
		jobArguments.addJobProperty("CCDSFILENAME", GenomeBuildUtil.getCCDSFilePath(entityName[1]));
		jobArguments.addJobProperty("BADRegions",GenomeBuildUtil.getBADRegionsFilePath(entityName[1]));
		jobArguments.addJobProperty("CYTOBAND_FILE", GenomeBuildUtil.getCytoBanFilePath(entityName[1]));
		jobArguments.setAnalysisType(getAnalysisType());

		// Each child gets the parent's job type, has its attributes saved and receives the
		// analysis method. otherAttributesChanged is overwritten on each pass, so the last child's
		// value remains.
		for(AbstractSureCallDataFile dataFile : aioSamples){
			dataFile.getSampleProperties().put("SELECTED_ANALYSIS_METHOD", "");
			dataFile.setJobTypeName(this.getJobTypeName());
			WorkflowInformation.saveAttributesInDB(dataFile);
			dataFile.setJobArguments(analysisMethod);
			this.setOtherAttributesChanged(dataFile.isOtherAttributesChanged());
		}
		jobArguments.setSureCallDataFile(this);
		String releasedVersion = this.getReleasedVersion();
		String currentversion = Messages.getMessage(150000);
		// If a released version exists and versionComparator(current, released) returns 1, the job
		// is marked as changed regardless of the children.
		if((releasedVersion != null && !releasedVersion.isEmpty()) && (PipelineUtil.versionComparator(currentversion, releasedVersion)==1)){			
		    this.setOtherAttributesChanged(true);
		}
		jobArguments.setReleasedVersion(currentversion);
		jobArguments.setGenomeBuild(entityName[1]);
		String jobNameInUI = (String) aContext.get("JOB_NAME_IN_UI");
		String analysisDescription = (String) aContext.get("JOB_DEC");
		boolean isAlignedWorkFlow = getData(0) instanceof AlignedSingleSureCallDataFile;
		WorkflowInformation.setDesignDetailsToJob(this, this);
		// When the analysis method cannot be set the method returns null, so callers must handle a
		// null result. The last argument is true for unaligned input.
		if (!WorkflowInformation.setAnalysisMathodToJob(this, "AIO_ANALYSIS_METHOD",
				this.isOtherAttributesChanged(), false, !isAlignedWorkFlow))
			return null;
		WorkflowInformation.setMachineDeatilsTOjob(jobNameInUI, analysisDescription, (Integer) aContext.get("JOB_NUMBER"), jobArguments);
		WorkflowInformation.setSelectedCategoriesIntoJobArgument(this);
		jobArguments.setGenomeReference(GenomeBuildUtil.getGenomeRefBuildPath(entityName[1]));
		jobArguments.addJobProperty("ANALYSIS_TYPE", AnalysisType.AIO);
		
		HashMap<String, String> tumoNormalPair = new HashMap<String, String>();
		AbstractSingleSureCallDataFile singleSureCallDataFile = (AbstractSingleSureCallDataFile) getDataList().get(TUMOR);
		tumoNormalPair.put("TUMOR", singleSureCallDataFile.getFilePaths());
		singleSureCallDataFile = (AbstractSingleSureCallDataFile) getDataList().get(MATCHED_NORMAL);
		tumoNormalPair.put("MATCHED_NORMAL", singleSureCallDataFile.getFilePaths());
		jobArguments.addJobProperty("TRACKS_FOLDER_PATH", GenePanelUtility.getTrackFolderPath());
		jobArguments.addJobProperty("TUMOR_NORMAL_PAIR", tumoNormalPair);
		AbstractSingleSureCallDataFile sampleData = (AbstractSingleSureCallDataFile) getDataList().get(TUMOR);
		AbstractSingleSureCallDataFile matchedNormalData = (AbstractSingleSureCallDataFile) getDataList().get(MATCHED_NORMAL);
		// BAM mode is enabled only when both tumor and normal report it. The casts unbox, so both
		// properties must be set.
		if ((boolean) sampleData.getProperty("IS_DATA_TYPE_BAM") && (boolean) matchedNormalData.getProperty("IS_DATA_TYPE_BAM")) {
		    jobArguments.addJobProperty("IS_DATA_TYPE_BAM", true);
		} else {
		    jobArguments.addJobProperty("IS_DATA_TYPE_BAM", false);
		}
		 jobArguments.addJobProperty("COMMON_STORAGE_DIR", PipelineUtil.getProperty("COMMON_STORAGE_DIR") + File.separator); 
		 jobArguments.addJobProperty("SAMPLE_ID", "" + sampleData.getSampleInfo().getReadgroupInfo().getReadGroupId()); 
		 jobArguments.addJobProperty("PLATFORM_TYPE", sampleData.getProperty("PLATFORM_TYPE")); 
		String matchedNormalId = matchedNormalData.getSampleInfo().getSampleID();
		String tumorId = sampleData.getSampleInfo().getSampleID();	
		// The job ID is created before the extra info is saved, so that tumor and normal both
		// record the same ID.
		jobArguments.setJobID(PipelineUtil.getUniqueID(jobArguments));
		// The tumor record stores the job ID, the normal's ID, its gender and the AIO type; the
		// normal record below stores the matching values, pointing back to the tumor.
		PipelineUtil.saveExtraInfo(tumorId, SampleAttributesEnum.JOB_ID.ordinal(), jobArguments.getJobID());
		PipelineUtil.saveExtraInfo(tumorId, SampleAttributesEnum.NORMAL_ID.ordinal(), matchedNormalId);
		PipelineUtil.saveExtraInfo(tumorId, SampleAttributesEnum.GENDER.ordinal(), (String) sampleData.getSampleProperties().get("GENDER"));
		PipelineUtil.saveExtraInfo(tumorId, SampleAttributesEnum.ANALYSIS_TYPE.ordinal(), "AIO");
		PipelineUtil.saveExtraInfo(matchedNormalId, SampleAttributesEnum.JOB_ID.ordinal(), jobArguments.getJobID());
		PipelineUtil.saveExtraInfo(matchedNormalId, SampleAttributesEnum.TUMOR_ID.ordinal(), tumorId);
		PipelineUtil.saveExtraInfo(matchedNormalId, SampleAttributesEnum.GENDER.ordinal(), (String) matchedNormalData.getSampleProperties().get("GENDER"));
		PipelineUtil.saveExtraInfo(matchedNormalId, SampleAttributesEnum.ANALYSIS_TYPE.ordinal(), "AIO");
		jobArguments.setUserName(MostUsedBeans.getUserInfo().getUserName());
		jobArguments.setUserDomain(MostUsedBeans.getUserInfo().getDomain());
		// The output folder is named after the tumor sample ID inside the current workflow output
		// directory.
		String outputFolder = new File(PipelineUtil.getCurrentWorkflowOutputDir(), tumorId).getAbsolutePath();
		jobArguments.setJobFolder(outputFolder);
		return jobArguments;
	}

    //do nothing
    @Override
    public void setJobArguments(Object arg) {}

	@Override
	public AnalysisType getAnalysisType() {
		return AnalysisType.AIO;
	}
}
