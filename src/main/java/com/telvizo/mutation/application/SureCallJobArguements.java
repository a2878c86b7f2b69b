/*
 * Holds the parameters and shared per-job state of a pipeline run, wrapping a JobArguments that is
 * either supplied or generated from the job folder, together with a SureCallJobState that stores
 * output paths, flags and result lists. setJobArguements creates a fresh state and derives the
 * analysis type and the multi-sample flag from the concrete type of the job's data file. The path
 * getters read the design info of the first data file to choose interval files, with fallbacks
 * when entries are missing. Most other members are thin delegates to state or jobArguements.
 */
package com.telvizo.mutation.application;

import com.telvizo.genepanel.entities.KnownVariantEntry;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.job.SampleInfo;
import com.telvizo.genepanel.utility.AIOSureCallDataFile;
import com.telvizo.genepanel.utility.AbstractSureCallDataFile;
import com.telvizo.genepanel.utility.ISureCallDataFile;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.genepanel.utility.TrioSureCallDataFile;
import com.telvizo.genepanel.utility.TumorSureCallDataFile;
import com.telvizo.utils.ExtendedList;
import com.telvizo.variants.Algorithms.params.IParams;
import com.google.gson.annotations.Expose;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SureCallJobArguements implements IParams {
	private static final long serialVersionUID = -6041397613776431137L;
	private static Logger objLogger = Logger
			.getLogger(SureCallJobArguements.class.getName());

	/**
	 * A new SureCallJobState replaces this on every setJobArguements call, so values stored
	 * earlier through the delegate setters are dropped.
	 */
	@Expose
	private SureCallJobState state = null;

	/**
	 * Buffered until arguments are loaded; after that, setEffectsConfig writes straight into the
	 * job properties.
	 */
	private String effects_config_file = null;
	/**
	 * Set by setJobArguements and the constructor, but getAnalysisType reads the value from
	 * jobArguements instead of this field.
	 */
	private int analysisType = 0;
	private List<KnownVariantEntry> knownEntries = new ArrayList<KnownVariantEntry>();
	/**
	 * True once jobArguements holds a value; it decides where setEffectsConfig stores the path.
	 */
	private boolean loaded = false;
	private String jobFolderPath;
	// sample name vs rg id
	private HashMap<String, String> rGMap;

	@Expose
	private JobArguments jobArguements = null;

	@Expose
	private boolean newSnppet = false;

	public boolean isNewSnppet() {
		return newSnppet;
	}

	public SureCallJobState getState() {
		return state;
	}

	public List<KnownVariantEntry> getKnownEntries() {
		return knownEntries;
	}

	public void setKnownEntries(List<KnownVariantEntry> knownEntries) {
		this.knownEntries = knownEntries;
	}

	public int getAnalysisType() {
		// Needs jobArguements to be set first, or this call throws NullPointerException.
		return jobArguements.getAnalysisType().getValue();
	}

	public void setAnalysisType(int analysisType) {
		this.analysisType = analysisType;
	}

	public void setOutputBam(AbstractSureCallDataFile outPutFile, String value) {
		state.setOuputPathForFile(outPutFile, value);
	}

	public String getOutputBam(AbstractSureCallDataFile outPutFile) {

		return state.getetOuputPathForFile(outPutFile);
	}

	public void setOutputVCF(AbstractSureCallDataFile outPutFile, String value) {
		state.setOuputVCFForFile(outPutFile, value);
	}

	public String getOutputVCF(AbstractSureCallDataFile outPutFile) {

		return state.getOuputVCFForFile(outPutFile);
	}

	public void setEffectsConfig(String effects_config_file) {
		if (loaded) {
			jobArguements.getJobProperties().put("Effects_config_file", effects_config_file);
		} else {
			this.effects_config_file = effects_config_file;
		}
	}

	public List<SampleInfo> getSampleInfo() {
		return jobArguements.getSampleInfoList();
	}

	public String getEffectsConfig() {
		String path = (String) jobArguements.getJobProperties().get("Effects_config_file");
		// When no usable configured path exists, the bundled classpath config is used. URL.getPath
		// keeps spaces as %20, hence the replacement, and the hg38 build picks its own config
		// file.
		if (path == null || path.isEmpty() || !new File(path).exists()) {
			path = (SureCallJobArguements.class.getResource("/config/snpEff.config")).getPath().replaceAll("%20", " ");
			if (jobArguements.getGenomeBuild().equals("hg38")) {
				path = (SureCallJobArguements.class.getResource("/config/snpEff_hg38.config")).getPath().replaceAll("%20", " ");
			}
		}
		return path;
	}

	public JobArguments getJobArguements() {
		return jobArguements;
	}

	public void setJobArguements(JobArguments jobArguements) {
		// The state is created before anything else, so even a failed load leaves a fresh, empty
		// state.
		this.state = new SureCallJobState();
		if (jobArguements == null) {
			try {
				// This recursive call sets jobArguements, loaded and the analysis type, and then
				// the buffered effects config path is copied into the job properties. It needs
				// jobFolderPath to be set; a missing folder file leaves loaded false.
				setJobArguements(JobArguments.generateJobArguments(new File(jobFolderPath)));

				loaded = true;
				this.jobArguements.addJobProperty("Effects_config_file", effects_config_file);
			} catch (FileNotFoundException e) {
				loaded = false;
				e.printStackTrace();
			}

		} else {
			this.jobArguements = jobArguements;
			loaded = true;
		}
		if (loaded) {
			ISureCallDataFile sureCallDataFile = this.jobArguements.getSureCallDataFile();
			// Trio maps to 1, Tumor to 2 and AIO to 4, all multi-sample; any other data file maps
			// to 0 and single-sample.
			if (sureCallDataFile instanceof TrioSureCallDataFile) {
				analysisType = 1;
				state.setMultiSample(true);
			} else if (sureCallDataFile instanceof TumorSureCallDataFile) {
				analysisType = 2;
				state.setMultiSample(true);
			} else if (sureCallDataFile instanceof AIOSureCallDataFile) {
				analysisType = 4;
				state.setMultiSample(true);
			} else {
				analysisType = 0;
				state.setMultiSample(false);
			}
		}
	}

	public String getJobFolderPath() {
		return jobFolderPath;
	}

	public void setJobFolderPath(String jobFolderPath) {
		this.jobFolderPath = jobFolderPath;
		// jobArguements must already be set, since the folder is also recorded as the jobOutputDir
		// property.
		this.jobArguements.addJobProperty("jobOutputDir", jobFolderPath);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isAlignerSuccess() {
		return state.isAlignerSuccess();
	}

	public void setAlignerSuccess(boolean alignerSuccess) {
		this.state.setAlignerSuccess(alignerSuccess);
	}

	public HashMap<String, String> getrGMap() {
		return rGMap;
	}

	public void setrGMap(HashMap<String, String> rGMap) {
		this.rGMap = rGMap;
	}

	public boolean isMergeBAMFile() {
		return state.isMergeBAMFile();
	}

	public void setMergeBAMFile(boolean mergeBAMFile) {
		this.state.setMergeBAMFile(mergeBAMFile);
	}

	public void setSNPSFound(boolean snpsCalled) {
		this.state.setSnpsCalled(snpsCalled);
	}

	public boolean getSNPSFound() {
		return state.isSnpsCalled();
	}

	public String getDesignVCFFile() {
		String designVCFPath = null;
		try {
			// Any failure here, such as an empty data list or missing design info, yields null.
			designVCFPath = (String) this.jobArguements.getSureCallDataFile().getDataList()
					.get(0).getDesignInfo().get("DESIGN_VCF_FILE_PATH");
		} catch (Exception e) {
		}

		return designVCFPath;
	}

	public String getAnalyzableTargetPath() {
		AbstractSureCallDataFile sampleDataFile = this.jobArguements.getSureCallDataFile()
				.getDataList().get(0);
		String assay = (String) sampleDataFile.getDesignInfo().get("ASSAY");
		Object analyzablePath = null;
		String returnPath = null;
		// For SureSelect, the padded covered intervals are used, falling back to the BED path; an
		// AIO file always takes coveredIntervalsFilePath, even when it is null. Other assays use
		// the analyzable targets and fall back to the covered intervals when that path is null or
		// not on disk.
		if (assay.equals("ASSAY_SURESELECT")) {
			analyzablePath = sampleDataFile.getDesignInfo().get("paddedCoveredIntervalsFilePath");
			if (analyzablePath != null) {
				returnPath = (String) analyzablePath;
			} else {
				returnPath = (String) sampleDataFile.getDesignInfo().get("BED_FILE_PATH_STRING");
			}
			if (sampleDataFile instanceof AIOSureCallDataFile) {
				returnPath = (String) sampleDataFile.getDesignInfo().get("coveredIntervalsFilePath");
			}
		} else {
			returnPath = (String) this.jobArguements.getSureCallDataFile().getDataList()
					.get(0).getDesignInfo().get("analyzableTargetIntervalsFilePath");

			// fall back mechanism to pick path for targeted assays
			if (returnPath == null || !new File(returnPath).exists()) {
				returnPath = (String) sampleDataFile.getDesignInfo().get("coveredIntervalsFilePath");
			}
		}
		return returnPath;
	}

	public String getAnalyzableTargetPath_ForExtendedRegions() {
		// Unless the EXTEND_COVERED_REGION property parses as true, the result is the same as
		// getAnalyzableTargetPath.
		if (!Boolean
				.parseBoolean(PipelineUtil.getProperty("EXTEND_COVERED_REGION", "false")))
			return getAnalyzableTargetPath();
		AbstractSureCallDataFile sampleDataFile = this.jobArguements.getSureCallDataFile()
				.getDataList().get(0);
		String assay = (String) sampleDataFile.getDesignInfo().get("ASSAY");
		Object analyzablePath = null;
		String returnPath = null;
		if (assay.equals("ASSAY_SURESELECT")) {
			analyzablePath = sampleDataFile.getDesignInfo().get("extendedPaddedCoveredIntervalsFilePath");
			if (analyzablePath != null) {
				returnPath = (String) analyzablePath;
			} else {
				returnPath = (String) sampleDataFile.getDesignInfo().get("extendedCoveredIntervalsFilePath");
			}
		} else {
			returnPath = (String) this.jobArguements.getSureCallDataFile().getDataList()
					.get(0).getDesignInfo().get("analyzableTargetIntervalsFilePath");
		}

		// fall back mechanism to pick path for targeted assays
		if (returnPath == null || !new File(returnPath).exists()) {
			returnPath = (String) sampleDataFile.getDesignInfo().get("coveredIntervalsFilePath");
		}
		return returnPath;
	}

	public String getPaddedTargetPath() {
		AbstractSureCallDataFile sampleDataFile = this.jobArguements.getSureCallDataFile()
				.getDataList().get(0);
		String assay = (String) sampleDataFile.getDesignInfo().get("ASSAY");
		Object paddedPath = null;

		String returnPath = null;

		if (assay.equals("ASSAY_SURESELECT")) {
			paddedPath = sampleDataFile.getDesignInfo().get("paddedCoveredIntervalsFilePath");
			if (paddedPath != null) {
				returnPath = (String) paddedPath;
			} else {
				returnPath = (String) sampleDataFile.getDesignInfo().get("BED_FILE_PATH_STRING");
			}
			// An AIO file keeps the padded path even when it is null, overriding the BED fallback
			// above.
			if (sampleDataFile instanceof AIOSureCallDataFile) {
				returnPath = ((String) sampleDataFile.getDesignInfo().get("paddedCoveredIntervalsFilePath"));
			}
		} else {
			returnPath = (String) this.jobArguements.getSureCallDataFile().getDataList()
					.get(0).getDesignInfo().get("analyzableTargetIntervalsFilePath");
			// fall back mechanism to pick path for targeted assays
			if (returnPath == null || !new File(returnPath).exists()) {
				returnPath = (String) sampleDataFile.getDesignInfo().get("coveredIntervalsFilePath");
			}
		}
		return returnPath;
	}

	public AbstractSureCallDataFile getSureCallInputFile() {
		return (AbstractSureCallDataFile) this.getJobArguements().getSureCallDataFile();
	}

	public String getSampleDotText(String separator) {
		return state.getSamplesDotText(getJobArguements().getSureCallDataFile(), separator);
	}

	public String getSamplesDotText(ISureCallDataFile dataFile, String separator) {
		return state.getSamplesDotText(dataFile, separator);
	}

	/**
	 * A new instance starts with an empty state and loaded false until setJobArguements succeeds.
	 */
	public SureCallJobArguements() {
		this.state = new SureCallJobState();
		if (jobArguements == null) {
			try {
				if (jobFolderPath != null) {
					setJobArguements(JobArguments.generateJobArguments(new File(jobFolderPath)));

					ISureCallDataFile sureCallDataFile = jobArguements.getSureCallDataFile();
					if (sureCallDataFile instanceof TrioSureCallDataFile) {
						analysisType = 1;
					} else if (sureCallDataFile instanceof TumorSureCallDataFile) {
						analysisType = 2;
					} else if (sureCallDataFile instanceof AIOSureCallDataFile) {
						analysisType = 4;
					} else {
						analysisType = 0;
					}
					loaded = true;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
	}

	public boolean canProceed() {
		return state.isCanProceed();
	}

	public void setCanProceed(boolean canProceed) {
		this.state.setCanProceed(canProceed);
	}

	/**
	 * The first argument is ignored; only the map is stored.
	 */
	public void setRGMap(String string, HashMap<String, String> rgMap) {
		this.rGMap = rgMap;

	}

	public String getGenomeReference() {
		return this.jobArguements.getGenomeReference();
	}

	public ExtendedList getOutputVCFList() {
		return state.getOutPutVCFPathList();
	}

	public void setOutputVCFList(List<String> outPutVCFList) {
		// Null or empty lists are ignored so the stored list is kept; a non-empty list is wrapped
		// in a new ExtendedList.
		if (outPutVCFList != null && !outPutVCFList.isEmpty())
			this.state.setOutPutVCFPathList(new ExtendedList(outPutVCFList));
	}

	public void setVariantReportVCFList(List<String> variantReportPathList) {
		if (variantReportPathList != null && !variantReportPathList.isEmpty())
			this.state.setVariantReportVCFList(variantReportPathList);

	}

	public List<String> getVariantReportVCFList() {
		return state.getVariantReportVCFList();
	}

	public void setOutputCNVList(List<String> outPutPathCNVList) {
		if (outPutPathCNVList != null && !outPutPathCNVList.isEmpty())
			this.state.setOutPutCNVPathList(new ExtendedList(outPutPathCNVList));

	}

	public List<String> getOutputCNVList() {
		return state.getOutPutCNVPathList();
	}

	public void setAnalyzableCoverageList(List<LinkedHashMap<String, double[]>> coverageList) {
		// As with the other list setters, null or empty input leaves the stored coverage list
		// unchanged.
		if (coverageList != null && !coverageList.isEmpty())
			this.state.setCoverageStatsAnalyzableTarget(coverageList);
	}

	public List<LinkedHashMap<String, double[]>> getAnalyzableCoverageList() {
		return state.getCoverageStatsAnalyzableTarget();
	}

	/**
	 * The IParams methods from here on either do nothing or return null; the job data is reached
	 * through the getters above instead.
	 */
	@Override
	public void setParamFile(String paramFile) {

	}

	@Override
	public String getInputFiles() {
		return null;
	}

	@Override
	public Properties getProperties() {
		return null;
	}

	@Override
	public String getAlgoName() {
		return null;
	}

	@Override
	public List<String[]> GetCommands() {
		return null;
	}

	@Override
	public void init() {

	}

	@Override
	public String getOutputFiles() {
		return null;
	}

	@Override
	public void setInputFiles(String inputFiles) {

	}

	@Override
	public void setOutputFiles(String outputFiles) {

	}

	public List<String> getTsTVResult() {
		return state.getTsTVResult();
	}

	public void setTsTVResult(List<String> tsTVResultList) {
		// An empty or null list leaves the stored results untouched, whereas addTsTVResult appends
		// one entry at a time.
		if (tsTVResultList != null && !tsTVResultList.isEmpty()) {
			state.setTsTVResult(tsTVResultList);
		}

	}

	public void addTsTVResult(String tsTVResult) {
		state.addTsTVResult(tsTVResult);
	}

	public void setNewSnppet(boolean newSnppet) {
		this.newSnppet = newSnppet;

	}

}
