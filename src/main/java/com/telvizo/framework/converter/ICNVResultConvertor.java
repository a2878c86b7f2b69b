/*
 * Declares conversion of a CNV call result file either into saved variant entries or into a list
 * of query strings.
 */
package com.telvizo.framework.converter;

import com.telvizo.genepanel.job.AnalysisType;

import java.util.Date;
import java.util.List;

/**
 * interface which dictate conversion of cnvcall result file
 *  
 */
public interface ICNVResultConvertor {

	boolean convertAndSaveCNVVariantEntries(String file, String annotationPath, AnalysisType analysisType);

	List<String> convertCNVEnteriesToQuery(String file, String analysisName, AnalysisType analysisType,
			Date jobUpdatedDate);

}
