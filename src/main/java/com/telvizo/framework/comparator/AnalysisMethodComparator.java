/*
 * Counts how many tracked parameters differ between two analysis methods, so a non-zero compare
 * result means the change matters for this sample rather than giving an ordering. Parameters are
 * compared only when the two method names differ. Each listed key that is present in both
 * parameter maps with unequal string values adds one. For unaligned samples a second,
 * aligner-related list is also checked, and any change there sets the flag read through
 * isChangeSampleToFastq. One more is added for unaligned samples when the sample file is not a
 * BAM.
 */
package com.telvizo.framework.comparator;

import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.utility.AbstractSureCallDataFile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 
 * It is Comparator which is used for checking that Analysismethod is changed or not
 * 
 */
public class AnalysisMethodComparator implements Comparator<AnalysisMethod> {
	private List<String>dependentParameters;
	/**
	 * Built only when isUnaligned is true and stays null otherwise, which is why compare reads it
	 * only inside an isUnaligned branch.
	 */
	private List<String>alignerDependentParameters;
	private boolean isUnaligned;
	/**
	 * Set to true by compare and never cleared by it, so it stays true across later compares until
	 * a caller resets it with the setter.
	 */
	private boolean changeSampleToFastq;
	private AbstractSureCallDataFile sureCallDataFile;
	
	/**
	 * @param isUnaligned holds the information of whether sample is unaligned or not 
	 * @param sureCallDataFile object of for analysing
	 */
	public AnalysisMethodComparator(boolean isUnaligned , AbstractSureCallDataFile sureCallDataFile){
		this.isUnaligned=isUnaligned;
		dependentParameters=new ArrayList<String>();
		dependentParameters.add("QC_METRIC_FLAG");
		dependentParameters.add("SELECTED_VERSION_OF_ANNOTATIONS");
		dependentParameters.add("READ_DEPTH_THRESHOLD");
		dependentParameters.add("REGION_PADDING");
		dependentParameters.add("REGION_PADDING_FLAG");
		dependentParameters.add("REMOVE_DUPLICATES_FLAG");
		if(this.isUnaligned){
			alignerDependentParameters=new ArrayList<String>();
			alignerDependentParameters.add("USE_ADAPTOR_TRIMMING");
			alignerDependentParameters.add("QUALITY_THRESHOLD_FOR_TRIMMING");
			alignerDependentParameters.add("USE_KEEP_READS_WITH_LENGTH_IN_RANGE");
			alignerDependentParameters.add("ALIGNER_FLAG");						
			alignerDependentParameters.add("USE_MISMATCH_PENALTY");
			alignerDependentParameters.add("MISMATCH_PENALTY");
			alignerDependentParameters.add("USE_BASE_QUALITY_ENCODING");
			alignerDependentParameters.add("BASE_QUALITY_ENCODING");
			alignerDependentParameters.add("USE_SCORE_THRESHOLD_FOR_A_MATCH");
			alignerDependentParameters.add("SCORE_THRESHOLD_FOR_A_MATCH");
			alignerDependentParameters.add("USE_MAX_NUMBER_OF_MISMATCHES");
			alignerDependentParameters.add("MAX_NUMBER_OF_MISMATCHES");
			alignerDependentParameters.add("USE_OUTPUT_FILTER");
			alignerDependentParameters.add("OUTPUT_FILTER");
			alignerDependentParameters.add("ILLUMINA");
			alignerDependentParameters.add("IONTORRENT");
			alignerDependentParameters.add("BAND_WIDTH_GAP_GREATER_THAN");
			alignerDependentParameters.add("MIN_SEED_LENGTH");
			// REMOVE_DUPLICATES_FLAG is also in dependentParameters, so for an unaligned sample a
			// change to it alone counts 1 + 1 = 2 before the BAM check.
			alignerDependentParameters.add("REMOVE_DUPLICATES_FLAG");
			alignerDependentParameters.add("AMPLIFICATION_LEVEL_BARCODE");
		}
		this.sureCallDataFile=sureCallDataFile;
	}
	
	/**
	 *compare two AnalysisMethod objects  
	 * @return returns status 
	 */
	@Override
	public int compare(AnalysisMethod o1, AnalysisMethod o2) {
		int changedParams=0;
		int changedAlignerParams=0;
		int notBam=0;
		// When the names are equal no parameter is compared, so the result is 0 for aligned
		// samples and only the BAM check for unaligned ones.
		if(!o1.getName().equals(o2.getName())){
			// The list is never empty and each element is 0 or 1, so reduce always has a value and
			// the sum is the number of changed parameters.
			changedParams = 
			dependentParameters.parallelStream().map(s1-> isParameterChanged(o1,o2,s1)).reduce((t,u)->t+u).get();
			if(isUnaligned){
				for (String parameterName : alignerDependentParameters) {
					changedAlignerParams=changedAlignerParams+isParameterChanged(o1,o2,parameterName);
				}
				if(changedAlignerParams!=0)
					changeSampleToFastq=true;
			}
		}
		// Runs whether or not the names differ. For example, equal names with an unaligned FASTQ
		// sample give 0 + 0 + 1 = 1.
		if(isUnaligned){
			notBam=sampleNotBam();
			return changedParams+changedAlignerParams+notBam;
		}else
			return changedParams+changedAlignerParams;
	}
	/**
	 * 
	 * @return 0 if Bam file exists else 1
	 */
	private int sampleNotBam(){
		// Keeps the text before the first "?", so "s1.bam?x=1" becomes "s1.bam". A missing
		// SAMPLE_FILE entry makes toString throw a NullPointerException.
		String sampleFile = sureCallDataFile.getSampleProperties().get("SAMPLE_FILE").toString().split("\\?")[0];
		// The match is case-sensitive and needs no dot, so "s1.BAM" counts as not BAM and returns
		// 1.
		if(sampleFile.endsWith("bam"))
			return 0;
		return 1;
	}
	
	/**
	 * 
	 * @param analysisMethod1
	 * @param analysisMethod2
	 * @param propertyName
	 * @return returns result after comparison of Analysis methods
	 */
	private int isParameterChanged(AnalysisMethod analysisMethod1,
			   AnalysisMethod analysisMethod2, String propertyName) {
		Map<String, String> paramMap1 = analysisMethod1.getParamHashMap();
		Map<String, String> paramMap2 = analysisMethod2.getParamHashMap();
		// A key missing from either map counts as unchanged (0), even when the other map has it.
		if(paramMap1.containsKey(propertyName) && paramMap2.containsKey(propertyName))
			return 
			!paramMap1.get(propertyName).toString().equals(paramMap2.get(propertyName).toString())?1:0;
		else
			return 0;
	}

	/** Get the value of isChangeSampleToFastq. */
	public boolean isChangeSampleToFastq() {
		return changeSampleToFastq;
	}

	/** Set the value of isChangeSampleToFastq. */
	public void setChangeSampleToFastq(boolean changeSampleToFastq) {
		this.changeSampleToFastq = changeSampleToFastq;
	}		
}
