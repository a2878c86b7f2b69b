/*
 * Base for sample data files that feed pipeline jobs. Each file keeps its settings in a sorted
 * property map that is created on first use, and setProperty and getProperty are the way into it.
 * setProperty carries a name change over to the sample ID, the child files and the sample info,
 * while getProperty works out several keys from the '?'-separated SAMPLE_FILE value. Subclasses
 * supply validation, init, JSON form and analysis type, and they extend createJobArguments, which
 * builds the shared pipeline-job arguments. Files that are not single files are cast to
 * ISureCallDataFile so that getDataFileByType, getSampleIDs and UI_SAMPLE_ID propagation can walk
 * their child list.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.entities.design.GPRDesign;
import com.telvizo.genepanel.job.AnalysisType;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.job.JobType;
import com.telvizo.genepanel.job.SampleInfo;
import com.telvizo.genepanel.ui.paramPanels.IParameters;
import com.telvizo.utils.DesignUtil;
import com.telvizo.utils.ExtendedHashMap;
import com.telvizo.utils.ExtendedTreeMap;
import com.google.gson.annotations.Expose;

import java.io.File;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.commons.chain.Context;

public abstract class AbstractSureCallDataFile implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private ExtendedTreeMap sampleProperties;
	/**
	 * Chosen once per instance at construction from the USE_NEW_PIPELINE setting; subclasses
	 * overwrite it in their constructors or override getJobTypeName.
	 */
	@Expose
	private String jobTypeName = PipelineUtil.getBooleanProperty(
			"USE_NEW_PIPELINE", false) ? "pipelineJobNew"
			: "pipelineJob";
	/**
	 * Indexed by validation step minus one; in each inner map, subclasses set a flag to true when
	 * its check fails.
	 */
	private List<List<HashMap<String, Boolean>>> validationList;

	private java.util.Properties keyColumnMapping;
	@Expose
	private ExtendedHashMap designInfo;
	@Expose
	private SampleInfo sampleInfo;
	private long sampleSequence;
	private boolean isOtherAttributesChanged=false;
	private String version;
	
	
	
	
	/**
	 * @return the sampleSequence
	 */
	public long getSampleSequence() {
		return sampleSequence;
	}

	/**
	 * @param sampleSequence the sampleSequence to set
	 */
	public void setSampleSequence(long sampleSequence) {
		this.sampleSequence = sampleSequence;
	}

	public boolean isOtherAttributesChanged() {
		return isOtherAttributesChanged;
	}

	public void setOtherAttributesChanged(boolean isOtherAttributesChanged) {
		this.isOtherAttributesChanged = isOtherAttributesChanged;
	}
	
	public String getReleasedVersion() {
		return version;
	}

	public void setReleasedVersion(String version) {
		this.version = version;
	}

	
	public ExtendedHashMap getDesignInfo() {
		return designInfo;
	}

	public void setDesignInfo(ExtendedHashMap designInfo) {
		this.designInfo = designInfo;
	}

	/**
	 * @return the keyColumnMapping
	 */
	public java.util.Properties getKeyColumnMapping() {
		return keyColumnMapping;
	}

	public AbstractSureCallDataFile() {
	}

	/**
	 * @param vList
	 *            the validation list
	 */
	public AbstractSureCallDataFile(List<List<HashMap<String, Boolean>>> vList) {
		setValidationList(vList);
	}

	/**
	 * Stores a sample property. Changing the sample name also renames the
	 * sample ID.
	 * 
	 * @param key
	 * @param value
	 */
	public void setProperty(String key, String value) {
		// A null value is ignored, and a value equal to the stored one changes nothing, so none of
		// the cascades below run.
		if (value != null) {
			Object obj = getProperty(key);
			if (obj == null || !value.equals(obj)) {
				if (key.equalsIgnoreCase("sampleName")) {
					String oldSampleID = (String) this.getProperty("SAMPLE_ID");
					String oldSampleName = (String) this
							.getProperty("sampleName");
					// The new ID keeps whatever followed the old name in the old ID: old ID
					// "S1_123", old name "S1" and new name "S2" give "S2_123".
					String newSampleID = oldSampleID;
					if (oldSampleName != null && oldSampleID != null) {
						int idx = oldSampleID.indexOf(oldSampleName);
						String rest = oldSampleID.substring(idx
								+ oldSampleName.length());
						newSampleID = value + rest;
					}

					// With no previous ID or name, the new ID is the name plus the current time in
					// milliseconds.
					if (newSampleID == null) {
						newSampleID = value + "_" + new Date().getTime();
					}
					// This goes back through setProperty, so the ID is stored before the name
					// itself is stored below.
					this.setProperty("SAMPLE_ID", newSampleID);

					if (null != this.sampleInfo) {
						this.sampleInfo.setSampleID(newSampleID);
						this.sampleInfo.setSampleName(value);
					}
				} else if ("UI_SAMPLE_ID"
						.equalsIgnoreCase(key)) {
					// A file that holds other files passes the UI sample ID on to each child; any
					// non-single subclass must implement ISureCallDataFile for this cast.
					if (!(this instanceof AbstractSingleSureCallDataFile)) {

						ISureCallDataFile dataFileList = (ISureCallDataFile) this;

						ArrayList<AbstractSureCallDataFile> list = dataFileList
								.getDataList();
						for (AbstractSureCallDataFile data : list) {
							data.setProperty(key, value);
						}

					}
				}
				// The name is stored after the cascades, so the old sample name could still be
				// read while the ID was rebuilt above.
				getSampleProperties().put(key, value);
				// init runs after the put, so an aligned single file re-initialises from the new
				// sample file path.
				if ((key.equals("SAMPLE_FILE"))
						&& (this instanceof AlignedSingleSureCallDataFile)) {
					this.init();
				}

			}

		}
	}

	/**
	 * Returns a sample property; some keys are derived from the sample file
	 * path.
	 * 
	 * @param key
	 * @return
	 */
	public Object getProperty(String key) {

		String filepath = (String) this.getSampleProperties().get(
				"SAMPLE_FILE");
		if (filepath != null) {
			// For example, "a.bam?true?b.bam" gives first part "a.bam", mate-paired path "b.bam"
			// and BAM type true.
			String[] filepathGroup = filepath.split("\\?");

			if (key.equals("SELECTED_MATE_PAIRED_FILE_PATH")) {

				// The second part decides whether a mate-paired path is reported; any value other
				// than "true" yields null.
				if (filepathGroup[1].equals("true")) {
					return filepathGroup[2];
				} else {
					return null;
				}

			} else if (key.equals("IS_DATA_TYPE_BAM")) {

				String tempFilePath = filepathGroup[0];
				// The extension is the text after the last dot; a path without a dot is compared
				// whole.
				String filetype = tempFilePath.substring(
						tempFilePath.lastIndexOf(".") + 1,
						tempFilePath.length());
				if (filetype.equals("bam")) {
					return true;
				} else {
					return false;
				}
			} else if (key.equals("FIRST_FILE_PART")) {
				return filepathGroup[0];
			}
			else if(key.equals("REMOVE_DUPLICATE_FLAG")){
				// Negates the reference check for the selected reference and CNV analysis method;
				// both properties must be set because toString is called on them.
				return !ReferenceUtil.validateRemoveDuplicate(getSampleProperties().get("SELECTED_REFERENCE").toString()
						, getSampleProperties().get("CNV_ANALYSIS_METHOD").toString());
			}else if (key.equals("SELECTED_VARIANT_SITE_LOC")) {
				// read the value without a change-needed conversion
				ExtendedTreeMap sampleProperties2 = this.getSampleProperties();
				// Clears the change-needed setting on the shared map before the final read below;
				// it is not switched back here, so later reads also see it off.
				sampleProperties2.setChangeNeeded(false);
				sampleProperties2.get(key);
			}
		}

		// Every other key, and every key when no SAMPLE_FILE is stored, is a plain map lookup.
		return getSampleProperties().get(key);
	}

	public abstract boolean validate(int i);

	public abstract void init();

	public abstract Object getJsonObject();

	/**
	 * @return the jobTypeName
	 */
	public String getJobTypeName() {
		return jobTypeName;
	}

	/**
	 * @param jobTypeName
	 *            the jobTypeName to set
	 */
	public void setJobTypeName(String jobTypeName) {
		this.jobTypeName = jobTypeName;
	}

	public abstract AnalysisType getAnalysisType();

	/**
	 * @return the sample properties, created on first use
	 */
	public ExtendedTreeMap getSampleProperties() {
		// Callers of this getter never see null, although the field itself stays null until the
		// first call.
		if (this.sampleProperties == null) {
			sampleProperties = new ExtendedTreeMap();
		}
		return this.sampleProperties;
	}

	/**
	 * @return
	 * @throws UnknownHostException
	 */
	public JobArguments createJobArguments(Context context)
			throws UnknownHostException {
		// Base arguments hold a generated job ID, the common storage directory with a trailing
		// separator and the cytoband file path; the context is not read here.
		JobArguments argumants = new JobArguments(JobType.PIPELINE_JOB);
		argumants.setJobID(PipelineUtil.getUniqueID(argumants));
		argumants.addJobProperty("COMMON_STORAGE_DIR", PipelineUtil
				.getProperty("COMMON_STORAGE_DIR") + File.separator);
		argumants.addJobProperty("CYTOBAND_FILE",
				GenomeBuildUtil.getCytoBanFilePath(null));
		return argumants;
	}

	public abstract void setJobArguments(Object context);

	/**
	 * @return the validationList
	 */
	public List<List<HashMap<String, Boolean>>> getValidationList() {
		return validationList;
	}

	/**
	 * @param validationList
	 *            the validationList to set
	 */
	public void setValidationList(
			List<List<HashMap<String, Boolean>>> validationList) {
		this.validationList = validationList;
	}

	/**
	 * @param i
	 * @return
	 */
	public abstract boolean updateKeyValidationMap(int i);

	/**
	 * @param sampleTreeMap
	 */
	public void setSampleProperties(ExtendedTreeMap sampleTreeMap) {
		this.sampleProperties = sampleTreeMap;
	}

	/**
	 * gets sample info
	 * 
	 * @return
	 */
	public SampleInfo getSampleInfo() {
		return sampleInfo;
	}

	/**
	 * sets sample info
	 * 
	 * @param sampleInfo
	 */
	public void setSampleInfo(SampleInfo sampleInfo) {
		this.sampleInfo = sampleInfo;
	}

	/**
	 * 
	 * @param keyColumnMapping
	 */
	public void setKeyColumnMapping(java.util.Properties keyColumnMapping) {
		this.keyColumnMapping = keyColumnMapping;
	}

	/**
	 * 
	 * @param name
	 */
	public void updateFilePath(String name) {
		// Writes the field directly instead of going through setProperty, so neither init nor the
		// ID cascade runs, and the map must already exist.
		this.sampleProperties.put("SAMPLE_FILE", name);
	}

	public AbstractSingleSureCallDataFile getDataFileByType(String sampleType) {
		ISureCallDataFile dataFileList = (ISureCallDataFile) this;
		ArrayList<AbstractSureCallDataFile> list = dataFileList.getDataList();

		if (list == null) {
			return null;
		}
		if (list.isEmpty())
			return null;
		// Returns the first child in list order whose SAMPLE_TYPE message equals the requested
		// type, that fits one of the two type pairs, or that has no SAMPLE_TYPE; returns null
		// otherwise.
		for (AbstractSureCallDataFile data : list) {

			Object dataSampleType = data
					.getProperty("SAMPLE_TYPE");
			if (dataSampleType != null) {
				if (sampleType
						.equalsIgnoreCase(Messages.getMessage(dataSampleType
								.toString())))
					return (AbstractSingleSureCallDataFile) data;
				// Specific check for Sample_Type TUMOR and NORMAL
				//If dataSampleType is toumor or normal and sampleType is related to it
				else if ((dataSampleType.toString().equalsIgnoreCase(Messages.getMessage(151167)) && sampleType.equalsIgnoreCase(Messages.getMessage(151440))) 
						||(dataSampleType.toString().equalsIgnoreCase(Messages.getMessage(151168)) && sampleType.equalsIgnoreCase(Messages.getMessage(151441))) )
					return (AbstractSingleSureCallDataFile) data;
			} else {
				// if sampel type does not exists, it is considered for both
				return (AbstractSingleSureCallDataFile) data;
			}
		}

		return null;
	}

	public ArrayList<String> getSampleIDs() {
		ArrayList<String> sampleIDs = new ArrayList<String>();
		ISureCallDataFile dataFileList = (ISureCallDataFile) this;
		ArrayList<AbstractSureCallDataFile> list = dataFileList.getDataList();
		if (list == null) {
			return sampleIDs;
		}
		if (list.isEmpty()) {
			return sampleIDs;
		}

		// Children without a SAMPLE_ID are skipped, so the result can be shorter than the child
		// list, but it is never null.
		for (AbstractSureCallDataFile data : list) {
			Object sampleID = data
					.getProperty("SAMPLE_ID");
			if (sampleID != null) {
				sampleIDs.add(sampleID.toString());
			}
		}

		return sampleIDs;
	}

	/**
	 * Method used to check Molecular Barcode Selection, i.e. whether molecular
	 * barcode is to be used or not. Returns true if valid.
	 * 
	 * @param workflowName
	 *            selected workflow Name
	 * @param designName
	 *            selected design name
	 * @return
	 */
	public static boolean checkIfMolecularBarcodeSelectionValid(
			String workflowName, final String designName) {
		// Returns false only for a null workflow name, or for a type-0 design whose method has
		// both the remove-duplicates and use-barcode parameters true; an unknown design or
		// workflow counts as valid.
		if (workflowName == null) {
			return false;
		}
		// Getting Design details from String selected in window
		final String[] designDetails = GenomeBuildUtil
				.getSplittedEntityName(designName);
		GPRDesign design = DesignUtil.getDesignByName(designDetails[0],
				designDetails[1]);
		if (design == null) {
			return true;
		}

		final int designType = design.getDesignType();

		final AnalysisMethod analysis = getAnalysisMethod(workflowName);

		if (analysis == null) {
			return true;
		}
		final Properties prop = analysis.getParamMap();
		final Object removeDuplicates = prop
				.get(IParameters.REMOVE_DUPLICATES_FLAG);
		final Object useMolecularBarcode = prop
				.get(IParameters.USE_BARCODE_REMOVE_DUPLICATES);

		// Both parameters are parsed from their string form, so only a case-insensitive "true"
		// counts.
		if ((designType == 0) && (removeDuplicates != null)
				&& Boolean.valueOf(removeDuplicates.toString())
				&& (useMolecularBarcode != null)
				&& Boolean.valueOf(useMolecularBarcode.toString())) {
			return false;
		}
		return true;
	}

	/**
	 * This method is used to get Analysis method corresponding to
	 * workflowName
	 * 
	 * @param workflowName
	 * @return
	 */
	public static AnalysisMethod getAnalysisMethod(String workflowName) {

		// Queries the AnalysisMethodDao on the workflow_name column and returns the first match,
		// or null when the result is null or empty.
		IGPREntityDao analysismethoddao = MostUsedBeans
				.getIgprFactoryInstance().getGPREntityDao("AnalysisMethodDao");
		HashMap<String, String> criteria = new HashMap<String, String>();
		criteria.put("workflow_name", workflowName);
		ArrayList<AnalysisMethod> analysisMethodList = (ArrayList<AnalysisMethod>) analysismethoddao
				.getEntityByColumn(criteria);
		AnalysisMethod method = null;
		if (analysisMethodList != null && analysisMethodList.size() != 0) {
			method = analysisMethodList.get(0);
		}
		return method;
	}


	public void getsampleIDWithSeq(String uniqueID) {
		// Stores the given ID as SAMPLE_ID straight into the field without the setProperty
		// cascades, so the map must already exist.
		this.sampleProperties.put("SAMPLE_ID", uniqueID);
		
	}
}
