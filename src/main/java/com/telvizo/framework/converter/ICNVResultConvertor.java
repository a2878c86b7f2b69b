package com.telvizo.framework.converter;

import com.telvizo.genepanel.job.AnalysisType;

import java.util.Date;
import java.util.List;

/**
 * interface which dictate conversion of cnvcall result file
 *  
 */
public interface ICNVResultConvertor {

	/**
	 * The third argument is an AnalysisType value, whatever its parameter name suggests.
	 */
	boolean convertAndSaveCNVVariantEntries(String file, String annotationPath, AnalysisType sampleName);

	List<String> convertCNVEnteriesToQuery(String file, String analysisName, AnalysisType cnvResultFilter,
			Date jobUpdatedDate);

}
