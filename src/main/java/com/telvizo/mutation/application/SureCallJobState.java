/*
 * Tracks one job's pipeline progress for its stages to share: per-data-file maps of parameters,
 * aligned BAM paths and final VCF paths, stage-completion flags, and lists of report, VCF, CNV,
 * coverage and Ts/Tv results. Only the fields marked @Expose are written by a Gson instance
 * configured to honour that annotation, so the three maps and the coverage stats never appear in
 * that output. canProceed starts true and every other flag starts false. Later stages can read the
 * flags to decide whether to run, and setCanProceed(false) marks a failure. The class is also
 * Java-Serializable with a fixed version id.
 */
package com.telvizo.mutation.application;

import com.telvizo.genepanel.utility.AIOSureCallDataFile;
import com.telvizo.genepanel.utility.AbstractSureCallDataFile;
import com.telvizo.genepanel.utility.ISureCallDataFile;
import com.telvizo.genepanel.utility.TrioSureCallDataFile;
import com.telvizo.genepanel.utility.TumorSureCallDataFile;
import com.telvizo.utils.ExtendedList;
import com.telvizo.variants.Algorithms.params.IParams;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This class is used to track the status of the SureCall job during the run time.
 */

public class SureCallJobState implements Serializable {

    // Stores the params to be used for a particular file
    private HashMap<AbstractSureCallDataFile, IParams> preParams = new HashMap<AbstractSureCallDataFile, IParams>();
    // stores the bamfile paths after the alignment step
    private HashMap<AbstractSureCallDataFile, String> outputBamFilePaths = new HashMap<AbstractSureCallDataFile, String>();
    //store the final output vcf after the effect calling
    private HashMap<AbstractSureCallDataFile, String> outputVCFPaths = new HashMap<AbstractSureCallDataFile, String>();

    // store the variant report vcf list data
    @Expose
    private List<String> variantReportVCFList = null;
    // store the list of all output vcf files for each sample with details of the file
    @Expose
    private ExtendedList outPutVCFPathList = null;
    // store the list of all output cnv files
    @Expose
    private ExtendedList outPutCNVPathList = null;
    // store the pre TRiage Ts/Tv calculation result
    @Expose
    private List<String> tsTVResult = new ArrayList<String>();
    //informs us if aligned bam files need to be merged
    @Expose
    private boolean mergeBAMFile = false;

    // informs us if the effect calling was performed
    @Expose
    private boolean effectsCalled = false;

    // informs us if the mutations were annotated
    @Expose
    private boolean annotated = false;

    // informs us if the mutations were categorized
    @Expose
    private boolean categorized = false;

    // informs us if the vcfLoad and triage is done and there is a valid change
    @Expose
    private boolean changedInTriage = false;

    //informs us if we can proceed further , for ex: in case of failure this is set as false
    @Expose
    private boolean canProceed = true;

    // informs us if the job has multiple samples
    @Expose
    private boolean isMultiSample = false;
    
    // informs us if aligner succeeded or failed
    @Expose
    private boolean alignerSuccess = false;

    // informs us if SNPs were called
    @Expose
    private boolean snpsCalled = false;

    // store coverage stats for each file
    private List<LinkedHashMap<String, double[]>> coverageStatsAnalyzableTarget;

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 7403215239573676765L;

    /**
     * Returns the live map rather than a copy, so changes through it change this state.
     */
    public HashMap<AbstractSureCallDataFile, String> getOutputVCFPaths() {
        return outputVCFPaths;
    }

    /**
     * Replacing the map with null makes setOuputVCFForFile and getOuputVCFForFile throw
     * NullPointerException.
     */
    public void setOutputVCFPaths(HashMap<AbstractSureCallDataFile, String> outputVCFPaths) {
        this.outputVCFPaths = outputVCFPaths;
    }

    /**
     * Keys are matched by the data file's equals and hashCode, so a second call for the same file
     * overwrites the earlier path.
     */
    public void setOuputVCFForFile(AbstractSureCallDataFile file, String outputVCFPath) {
        this.outputVCFPaths.put(file, outputVCFPath);
    }

    /**
     * Returns null when no VCF has been recorded for the file.
     */
    public String getOuputVCFForFile(AbstractSureCallDataFile file) {
        return this.outputVCFPaths.get(file);
    }
    public HashMap<AbstractSureCallDataFile, String> getOutputBamFilePaths() {
        return outputBamFilePaths;
    }

    public void setOutputBamFilePaths(HashMap<AbstractSureCallDataFile, String> outputBamFilePaths) {
        this.outputBamFilePaths = outputBamFilePaths;
    }

    /**
     * Overwrites any BAM path already stored for an equal file key.
     */
    public void setOuputPathForFile(AbstractSureCallDataFile file, String outputBamFilePath) {
        this.outputBamFilePaths.put(file, outputBamFilePath);
    }

    /**
     * Returns null when the alignment step stored no BAM path for the file.
     */
    public String getetOuputPathForFile(AbstractSureCallDataFile file) {
        return this.outputBamFilePaths.get(file);
    }

    public boolean isMergeBAMFile() {
        return mergeBAMFile;
    }

    public void setMergeBAMFile(boolean mergeBAMFile) {
        this.mergeBAMFile = mergeBAMFile;
    }

    /**
     * Stays true unless a stage calls setCanProceed(false).
     */
    public boolean isCanProceed() {
        return canProceed;
    }

    public void setCanProceed(boolean canProceed) {
        this.canProceed = canProceed;
    }

    public HashMap<AbstractSureCallDataFile, IParams> getPreParams() {
        return preParams;
    }

    public void setPreParams(HashMap<AbstractSureCallDataFile, IParams> preParams) {
        this.preParams = preParams;
    }

    /**
     * Uses containsKey, so this is true even when the file was mapped to null params.
     */
    public boolean hasPreParamsForFile(AbstractSureCallDataFile file) {
        return this.preParams.containsKey(file);
    }

    public void setPreParamsForFile(AbstractSureCallDataFile file, IParams preParams) {
        this.preParams.put(file, preParams);
    }

    public boolean isSnpsCalled() {
        return snpsCalled;
    }

    public void setSnpsCalled(boolean snpsCalled) {
        this.snpsCalled = snpsCalled;
    }

    public boolean isEffectsCalled() {
        return effectsCalled;
    }

    public void setEffectsCalled(boolean effectsCalled) {
        this.effectsCalled = effectsCalled;
    }

    public boolean isAnnotated() {
        return annotated;
    }

    public void setAnnotated(boolean annotated) {
        this.annotated = annotated;
    }

    public boolean isCategorized() {
        return categorized;
    }

    public void setCategorized(boolean categorized) {
        this.categorized = categorized;
    }

    public boolean isChangedInTriage() {
        return changedInTriage;
    }

    public void setChangedInTriage(boolean changedInTriage) {
        this.changedInTriage = changedInTriage;
    }

    public boolean isAlignerSuccess() {
        return alignerSuccess;
    }

    public void setAlignerSuccess(boolean alignerSuccess) {
        this.alignerSuccess = alignerSuccess;
    }

    /**
    * Returns string of sample names of a multi-sample file, each followed by the separator
    * @param sureCallFile file whose sample names must be used
    * @param separator string appended after each sample name
    * @return String containing samples separated by separator, or null for other file types
    */
    public String getSamplesDotText(ISureCallDataFile sureCallFile, String separator) {
        // Each branch reads sample names from the file's data list by fixed index, so lists
        // shorter than the branch expects throw IndexOutOfBoundsException.
        StringBuffer buffer = new StringBuffer();
        // For a trio, names are appended in index order 0, 2, 1, each followed by the separator:
        // names A, B, C with "," give "A,C,B,".
        if (sureCallFile instanceof TrioSureCallDataFile) {
            ArrayList dataList = sureCallFile.getDataList();
            // Samples are taken in the order of index 0, 2, 1
            buffer.append(((AbstractSureCallDataFile) dataList.get(0)).getSampleInfo().getSampleName());
            buffer.append(separator);
            buffer.append(((AbstractSureCallDataFile) dataList.get(2)).getSampleInfo().getSampleName());
            buffer.append(separator);
            buffer.append(((AbstractSureCallDataFile) dataList.get(1)).getSampleInfo().getSampleName());
            buffer.append(separator);
            return buffer.toString();
        } else if (sureCallFile instanceof TumorSureCallDataFile) {
            ArrayList dataList = sureCallFile.getDataList();
            buffer.append(((AbstractSureCallDataFile) dataList.get(0)).getSampleInfo().getSampleName());
            buffer.append(separator);
            buffer.append(((AbstractSureCallDataFile) dataList.get(1)).getSampleInfo().getSampleName());
            buffer.append(separator);
            return buffer.toString();
        } else if (sureCallFile instanceof AIOSureCallDataFile) {
            ArrayList dataList = sureCallFile.getDataList();
            buffer.append(((AbstractSureCallDataFile) dataList.get(0)).getSampleInfo().getSampleName());
            buffer.append(separator);
            buffer.append(((AbstractSureCallDataFile) dataList.get(1)).getSampleInfo().getSampleName());
            buffer.append(separator);
            return buffer.toString();
        } else {
            return null;
        }

    }
    /**
     * Re-creates the three maps that the field initialisers already create, so every instance
     * starts with empty, non-null maps.
     */
    public SureCallJobState() {
        this.preParams = new HashMap<AbstractSureCallDataFile, IParams>();
        this.outputBamFilePaths = new HashMap<AbstractSureCallDataFile, String>();
        this.outputVCFPaths = new HashMap<AbstractSureCallDataFile, String>();
    }

    public static void main(String args[]) {

    }

    /**
     * Starts false and changes only through setMultiSample.
     */
    public boolean isMultiSample()
    {
    	return isMultiSample;
    }

    public void setMultiSample(boolean multiSample)
    {
    	this.isMultiSample = multiSample;
    }
    /**
     * @param variantReportVCFList variant report vcf list data
     */
	  public void setVariantReportVCFList(List<String> variantReportVCFList) {
		  this.variantReportVCFList = variantReportVCFList;
	  }

	  /**
	     * @return variant report vcf list data
	     */
	  public List<String> getVariantReportVCFList() {
		  // Null until setVariantReportVCFList is called.
		  return this.variantReportVCFList;
	  }
	  /**
	   * @return outPutVCFPathList
	   */
	  public ExtendedList getOutPutVCFPathList() {
		  // Null until a stage sets it; it is returned as-is, not copied.
		  return outPutVCFPathList;
	  }
	  /**
	  * @param outPutVCFPathList
	  */
	  public void setOutPutVCFPathList(ExtendedList outPutVCFPathList) {
		  this.outPutVCFPathList = outPutVCFPathList;
	  }

	  /**
	  * @return outPutCNVPathList
	  */
	  public ExtendedList getOutPutCNVPathList() {
		  // Null until a stage sets it.
		  return outPutCNVPathList;
	  }
	  /**
	  * @param outPutCNVPathList
	  */
	  public void setOutPutCNVPathList(ExtendedList outPutCNVPathList) {
		  this.outPutCNVPathList = outPutCNVPathList;
	  }

	  /**
	  *
	  * @return list of coverage stats for each file
	  */
	  public List<LinkedHashMap<String, double[]>> getCoverageStatsAnalyzableTarget() {
		  // Null until set and not marked @Expose, so Gson output configured for @Expose leaves it
		  // out.
		  return coverageStatsAnalyzableTarget;
	  }

	  public void setCoverageStatsAnalyzableTarget(List<LinkedHashMap<String, double[]>> coverageStatsAnalyzableTarget) {
		  this.coverageStatsAnalyzableTarget = coverageStatsAnalyzableTarget;
	  }
	  public List<String> getTsTVResult() {
			// Returns the live list, so entries added through it or through addTsTVResult share
			// the same storage.
			return this.tsTVResult;
		}
	  public void setTsTVResult(List<String> tsTVResult) {
		// Setting null here makes a later addTsTVResult throw NullPointerException.
		this.tsTVResult = tsTVResult;
	    }
	  public void addTsTVResult(String tsTVResult) {
		this.tsTVResult.add(tsTVResult);
	    }
}
