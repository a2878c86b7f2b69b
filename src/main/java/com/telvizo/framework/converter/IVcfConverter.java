package com.telvizo.framework.converter;

import com.telvizo.genepanel.entities.dao.IGPREntityDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 
 * Decides conversion format of the vcf file which involves populating various fields of variant entity
 * 
 */
public interface IVcfConverter { 
	
	/**
	 * @param vcfPath
	 * @param analysisName
	 * @param sampleInfo
	 * @param mafFileInfo
	 * @param jobName
	 * @return Object
	 * @throws IOException
	 */
	Object convertToGPREntity(String vcfPath, String analysisName, LinkedHashMap<String, String> sampleInfo, ArrayList<String> mafFileInfo, String jobName) throws IOException;
	
	/**
	 * @param vcfPath
	 * @param analysisName
	 * @return Object
	 * @throws IOException
	 */
	Object convertToCustomVcfEntries(String vcfPath, String analysisName) throws IOException;
	
	/**
	 * @param vcfPath
	 * @param customVcfPath
	 * @param fileMapperDao
	 * @return boolean
	 * @throws IOException
	 */
	boolean convertAndSaveCustomVCFEntries(String vcfPath, String customVcfPath, IGPREntityDao fileMapperDao) throws IOException;
	/**
	 * @param vcfPath
	 * @param analysisName
	 * @return boolean
	 * @throws IOException
	 */
	boolean convertAndSaveCustomVcfEntries(String vcfPath, String analysisName) throws IOException;

	/**
	 * @param vcfPath
	 * @param jobName
	 * @param jobUpdatedDate
	 * @return List of queries
	 * @throws IOException
	 */
	List<String> convertCVFEnteriesToQuery(String vcfPath, String jobName,  Date jobUpdatedDate) throws IOException;

}
