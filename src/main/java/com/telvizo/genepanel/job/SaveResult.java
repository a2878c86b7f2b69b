/*
 * Stores pipeline outputs in a result store through converters, and records each outcome as a job
 * property through jobDao. The outputs are variant VCFs, missed-variant VCFs, CNV segment files
 * and translocation VCFs; the same helpers also store file checksums and the applied ruleset. Most
 * save methods share one sequence: check the result connection, delete stale rows under the entity
 * key, convert and save, then write a "*_SAVED_IN_DB" flag. If the save failed, they delete the
 * entity rows again. When the connection check fails they record false instead, and every method
 * catches and prints its exceptions rather than passing them on.
 */
package com.telvizo.genepanel.job;

import com.telvizo.framework.converter.ICNVResultConvertor;
import com.telvizo.framework.converter.IVcfConverter;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.utility.AbstractSureCallDataFile;
import com.telvizo.genepanel.utility.ISureCallDataFile;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.mutation.application.SureCallJobArguements;
import com.telvizo.utils.ExtendedList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class SaveResult {
	static Logger objLogger = Logger.getLogger(SaveResult.class.getName());
	

	/**
	 * Saves the first VCF under the sample ID (single-sample, CytoSeq, AIO) or the job ID (trio,
	 * tumor), then may save more VCFs per sample. If resultDao is null nothing is saved or
	 * recorded.
	 */
	public static void saveResultInDB(ISureCallDataFile objSureCallFile, IGPREntityDao  jobDao , IGPREntityDao resultDao, List<String> vcfPathList, JobArguments objJobArguments, final IVcfConverter vcfConvertor, String objectPropertyType,SureCallJobArguements sureCallJobArguments) throws IOException
	{
		try {
			
			ArrayList<AbstractSureCallDataFile> dataFiles = objSureCallFile.getDataList();
			String vcfFilePath = null;
			boolean VCFsavedInDb = false;
			if(resultDao != null)
			{
				int count = 0;
				((ExtendedList) vcfPathList).setChangeNeeded(false);
				vcfFilePath = vcfPathList.get(count);
				String jobID = objJobArguments.getJobID();
				String dbEntityID = null;
				String sampleID = null;
				
				if(resultDao.checkConnection()) {
					boolean writeToFile = false;
					
					
					// Clears earlier rows for the first sample and for the job, so a re-run does
					// not leave stale entries.
					if(!VCFsavedInDb){
						sampleID = dataFiles.get(count).getSampleInfo().getSampleID();
						if(sampleID != null){
							resultDao.deleteEntityByID(sampleID);
						}
						resultDao.deleteEntityByID(jobID);
					}
					
					
					if (objJobArguments.getAnalysisType() == AnalysisType.SINGLE_SAMPLE 
							|| objJobArguments.getAnalysisType() == AnalysisType.CYTOSEQ 
							|| objJobArguments.getAnalysisType() == AnalysisType.AIO) {
						sampleID = dataFiles.get(count).getSampleInfo().getSampleID();
						objLogger.debug("saving the vcf  " + vcfFilePath + "   with id" + sampleID + " inside DB");
						VCFsavedInDb = vcfConvertor.convertAndSaveCustomVcfEntries(sampleID, vcfFilePath);
						writeToFile = true;
					} else if (objJobArguments.getAnalysisType() == AnalysisType.TRIO || objJobArguments.getAnalysisType() == AnalysisType.TUMOR) {
						objLogger.debug("saving the vcf  " + vcfFilePath + "   with id" + jobID + " inside DB");
						VCFsavedInDb = vcfConvertor.convertAndSaveCustomVcfEntries(jobID, vcfFilePath);
						writeToFile = true;
					}

					// Picks where the per-sample loop starts. With as many VCFs as data files, it
					// restarts at 0, so every VCF is saved again under the sample at the same
					// index. AIO with unequal sizes skips the loop entirely.
					count++;
					if (vcfPathList.size() == dataFiles.size()) {
						count = 0;
					} else if (objJobArguments.getAnalysisType() == AnalysisType.TUMOR) {
						writeToFile = true;
					} else if(objJobArguments.getAnalysisType() == AnalysisType.AIO){
						count = dataFiles.size()+1;
					}
					int j = 0;
					// The loop runs only with more than one data file and stops as soon as a save
					// fails. Trace for trio with 4 VCFs and 3 data files: count starts at 1, so
					// VCF 1 goes to sample 0, VCF 2 to sample 1 and VCF 3 to sample 2. At count 4
					// the loop exits.
					while (count <= dataFiles.size() && (dataFiles.size() > 1) && VCFsavedInDb && ( writeToFile || count < dataFiles.size())) {
						// Lets count go one past the last VCF index without reading beyond the
						// list; that pass just advances the counters.
						if (vcfPathList.size() > count) {
							vcfFilePath = vcfPathList.get(count);
							
							sampleID = dataFiles.get(j).getSampleInfo().getSampleID();
							if (sampleID != null){
								resultDao.deleteEntityByID(sampleID);
							}
							
							objLogger.debug("saving the vcf  " + vcfFilePath + "   with id" + sampleID + " inside DB");
							VCFsavedInDb = vcfConvertor.convertAndSaveCustomVcfEntries(sampleID, vcfFilePath);

						}
						count++;
						j++;
					}

					// saving the job info into job details
					Object[] objSampleInfoDetails;
					// The update statement takes the flag value first and the job ID last, while
					// any other property type takes the job ID first.
					if (objectPropertyType.equalsIgnoreCase("UPDATE_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE")) {
						objSampleInfoDetails = new Object[] { VCFsavedInDb, "SAVED_IN_DB", jobID };
					} else {
						objSampleInfoDetails = new Object[] { jobID, "SAVED_IN_DB", VCFsavedInDb };
					}

					// job update with saved in DB information
					jobDao.updateEntityData(null, objectPropertyType, objSampleInfoDetails, null);
					
					// On failure, removes the rows for the last sample tried, and for trio and
					// tumor also the job-keyed rows.
					if (VCFsavedInDb == false){
						if (sampleID != null){
							resultDao.deleteEntityByID(sampleID);
						}
						if (objJobArguments.getAnalysisType() == AnalysisType.TRIO 
								|| objJobArguments.getAnalysisType() == AnalysisType.TUMOR) {
							resultDao.deleteEntityByID(jobID);
						}
					}
				} 
				else {
					// saving the job info into job details
					Object[] objSampleInfoDetails;
					if (objectPropertyType.equalsIgnoreCase("UPDATE_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE")) {
						objSampleInfoDetails = new Object[] { false, "SAVED_IN_DB", jobID };
					} else {
						objSampleInfoDetails = new Object[] { jobID, "SAVED_IN_DB", false };
					}
					objLogger.debug("Database is not up to save VCF");

					// job update with saved in DB information
					jobDao.updateEntityData(null, objectPropertyType, objSampleInfoDetails, null);
				}
			}
			
		} catch (Exception exc) {
			// Errors are only printed, so callers learn the outcome solely from the stored
			// SAVED_IN_DB flag.
			exc.printStackTrace();
		}
	}
	
	/**
	 * Inserts one job-property row per entry, each holding the job ID, file name and checksum. An
	 * empty map writes nothing, and a null map fails inside the try and is only printed.
	 */
	public static void saveCheckSumForFile(String jobID, HashMap<String, String> checkSumfileInfo, IGPREntityDao  dao) {
		String objectPropertyType = "INSERT_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE";
		try {
			for (String fileName : checkSumfileInfo.keySet()) {
				String checkSum = checkSumfileInfo.get(fileName);
				Object[] objSampleInfoDetails = { jobID, fileName, checkSum };
				dao.updateEntityData(null, objectPropertyType, objSampleInfoDetails, null);
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}

	}
	
	/**
	 * Saves only the first segment file, under entityKey. A null resultDao or a failed connection
	 * records the CNV flag as false, while an empty or null path list returns without recording
	 * anything.
	 */
	public static void saveCNVVariantsResultsInDB(List<String> segmentPathList, IGPREntityDao  jobDao, IGPREntityDao resultDao, String entityKey,  JobArguments objJobArguments, ICNVResultConvertor cnvVariantsConvertor, String propertyType) {

		try {
			String jobID = objJobArguments.getJobID();
			boolean savedInDB = false;
			int i =0;
			
			String dbEntityID = null;
			if(resultDao != null && resultDao.checkConnection()) {

				if (segmentPathList == null || segmentPathList.isEmpty()) {
					objLogger.warn("List of CNV output is found empty.");
					return;
				}
				if (i == 0) {
					if (entityKey != null) {
						resultDao.deleteEntityByID(entityKey);	//Delete old CNV entry if re analysis
					}
				}
				String segmentfilePath = segmentPathList.get(0);
				
				objLogger.debug("segmentPath::"+segmentfilePath);

				AnalysisType analysisType = objJobArguments.getAnalysisType();
				// For AIO a missing segment file is created empty, so the converter always gets an
				// existing path.
				if(AnalysisType.AIO.equals(analysisType)){
					//AIO analysis
					File segFile = new File(segmentfilePath);
					if(!segFile.exists()){
						segFile.createNewFile();
					}
				
				}
				objLogger.debug("Analysis Type::"+analysisType);
				savedInDB = cnvVariantsConvertor.convertAndSaveCNVVariantEntries(segmentfilePath, entityKey, analysisType);
				objLogger.debug("SavedINDB::"+savedInDB);
				Object[] objSampleInfoDetails;
				if (propertyType
						.equalsIgnoreCase("UPDATE_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE")) {
					objSampleInfoDetails = new Object[] { savedInDB, "CNV_SAVED_IN_DB", jobID };
				} else {
					objSampleInfoDetails = new Object[] { jobID, "CNV_SAVED_IN_DB", savedInDB };
				}
				// job update with saved in DB information
				jobDao.updateEntityData(null, propertyType, objSampleInfoDetails, null);
				// A failed conversion removes whatever rows were written under entityKey.
				if (savedInDB == false) {
					resultDao.deleteEntityByID(entityKey);	
				}
			}
			else{
				Object[] objSampleInfoDetails;
				if (propertyType.equalsIgnoreCase("UPDATE_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE")) {
					objSampleInfoDetails = new Object[] { false, "CNV_SAVED_IN_DB", jobID };
				} else {
					objSampleInfoDetails = new Object[] { jobID, "CNV_SAVED_IN_DB", false };
				}
				objLogger.debug("Database is not up to save VCF");

				//job update with saved in DB information
				jobDao.updateEntityData(null, propertyType, objSampleInfoDetails, null);
			}
		}catch(Exception exc) {
			exc.printStackTrace();
		}
	}
	
	/**
	 * Saves missed variants only for single-sample and CytoSeq jobs; any other analysis type
	 * records the flag as false without converting. A null resultDao records nothing.
	 */
	public static void saveMissedVariantsResultInDB(ISureCallDataFile objSureCallFile, IGPREntityDao  jobDao , IGPREntityDao resultDao, List<String> vcfPathList, JobArguments objJobArguments, final IVcfConverter vcfConvertor, String objectPropertyType) throws IOException
	{
		try {
				ArrayList<AbstractSureCallDataFile> dataFiles = objSureCallFile.getDataList();
				String vcfFilePath = null;
				boolean VCFsavedInDb = false;
				if(resultDao != null)
				{
					int count = 0;
					// The first path is read before the analysis type is checked, so an empty list
					// throws here, and the exception is only printed.
					vcfFilePath = vcfPathList.get(count);
					
					String jobID = objJobArguments.getJobID();
					String dbEntityID = null;
					if(resultDao.checkConnection()) {
						if(objJobArguments.getAnalysisType() == AnalysisType.SINGLE_SAMPLE || objJobArguments.getAnalysisType() == AnalysisType.CYTOSEQ)
						{
							String selectedVarSite = (String)objSureCallFile.getDataList().get(count).getSampleProperties().get("SELECTED_VARIANT_SITE");
							// e.g. sample "S1" with selected site "EXON" gives the key "S1_EXON",
							// so each selected site gets its own rows.
							dbEntityID = dataFiles.get(count).getSampleInfo().getSampleID() + "_" + selectedVarSite; //entity key is the sample ID plus the selected variant site
							if((!VCFsavedInDb) && (dbEntityID != null)){
								resultDao.deleteEntityByID(dbEntityID);
							}
							
						
							objLogger.debug("saving the vcf  " + vcfFilePath + "   with id" + dbEntityID + " inside DB");
							VCFsavedInDb = vcfConvertor.convertAndSaveCustomVcfEntries(dbEntityID, vcfFilePath);
							count++;
						}
						
						Object[] objSampleInfoDetails;
						if (objectPropertyType.equalsIgnoreCase("UPDATE_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE")) {
							objSampleInfoDetails = new Object[] { VCFsavedInDb, "MISSED_VAR_SAVED_IN_DB", jobID };
						} else {
							objSampleInfoDetails = new Object[] { jobID, "MISSED_VAR_SAVED_IN_DB", VCFsavedInDb };
						}			
						
						//job update with saved in DB information
						jobDao.updateEntityData(null, objectPropertyType, objSampleInfoDetails, null);
						// Rolls back the keyed rows when the conversion reported failure.
						if((VCFsavedInDb == false) && (dbEntityID != null)){
							resultDao.deleteEntityByID(dbEntityID);
						}
					} 
					else {
						Object[] objSampleInfoDetails;
						if(objectPropertyType.equalsIgnoreCase("UPDATE_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE"))
						{
							objSampleInfoDetails = new Object[]{false, "MISSED_VAR_SAVED_IN_DB",jobID };
						}else
						{
							objSampleInfoDetails = new Object[]{jobID, "MISSED_VAR_SAVED_IN_DB",false};
						}
						objLogger.debug("Database is not up to save missed variants VCF");
						//job update with saved in DB information
						jobDao.updateEntityData(null, objectPropertyType, objSampleInfoDetails, null);
					}
				}
				
		}catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	
	/**
	 * Acts only when the job has a non-empty APPLIED_RULESET property: it stores that value as a
	 * job property, then writes the ruleset audit.
	 */
	public static void saveAppliedRulesetInDB(JobArguments objJobArguments, IGPREntityDao jobDao, IGPREntityDao auditDao, IGPREntityDao userDao, String rulesetPath){
		try{
			Object appliedRuleset = objJobArguments.getJobProperties().get("APPLIED_RULESET");
			
			if (appliedRuleset != null && !appliedRuleset.toString().isEmpty()) {
				Object[] objSampleInfoDetails = new Object[] { objJobArguments.getJobID(),"APPLIED_RULESET",	appliedRuleset.toString() };
				jobDao.updateEntityData(null, "INSERT_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE", objSampleInfoDetails, null);
				saveRuleSetAuditInDB(objJobArguments, auditDao, userDao, rulesetPath);
			}
			
		}catch(Exception exc){
			exc.printStackTrace();
		}
	}

	/**
	 * Looks up the user ID from the job's user domain and name, then passes the first returned ID
	 * and the first sample's ID to the audit import. An empty result or an empty sample list
	 * throws, and the error is only printed.
	 */
	private static void saveRuleSetAuditInDB(JobArguments objJobArguments, IGPREntityDao auditDao, IGPREntityDao userDao,String rulesetPath) {
		try{
				HashMap<String, Object> inputParameters = new HashMap<String, Object>();
				inputParameters.put("USER_DOMAIN", objJobArguments.getUserDomain());
				inputParameters.put("user.name", objJobArguments.getUserName());
				
				String[] userId = (String[]) userDao.getEntityData(null, "USER_ID",	inputParameters);
				
				PipelineUtil.saveAuditFromFileToDB(rulesetPath,objJobArguments.getJobID(),objJobArguments.getSampleInfoList().get(0).getSampleID(),userId[0],auditDao,true);
		}catch(Exception exc){
				exc.printStackTrace();
		}
		
	}

	/**
	 * Saves only the first translocation VCF. For single-sample, CytoSeq and AIO jobs the key is
	 * the first sample's ID plus "_TRANSLOCATION"; for trio and tumor it is the job ID plus that
	 * suffix.
	 */
	public static void saveTransResultsInDB(List<String> transVcfFile,
			IGPREntityDao jobDao, IGPREntityDao resultDao, String entityKey,
			JobArguments objJobArguments, IVcfConverter vcfConvertor,
			String propertyType) {
		try {
			
			String jobID = objJobArguments.getJobID();
			boolean savedInDB = false;
			
			String dbEntityID = null;
			
			// Data files are read before the connection check, so a job without data fails even
			// when the store is down.
			ArrayList<AbstractSureCallDataFile> dataFiles = objJobArguments
					.getSureCallDataFile().getDataList();
			
			if(resultDao != null && resultDao.checkConnection()) {
				
				if (transVcfFile == null || transVcfFile.isEmpty()) {
					objLogger.warn("Translocatin file not found or found  empty.");
					return;
				}
				
				if (objJobArguments.getAnalysisType() == AnalysisType.SINGLE_SAMPLE
						|| objJobArguments.getAnalysisType() == AnalysisType.CYTOSEQ 
						|| objJobArguments.getAnalysisType() == AnalysisType.AIO) {
					String sampleID = dataFiles.get(0).getSampleInfo().getSampleID();
					if(sampleID != null){
						dbEntityID = sampleID + "_" + "TRANSLOCATION";
						resultDao.deleteEntityByID(dbEntityID);
					}

					objLogger.debug("saving the vcf  " + transVcfFile.get(0)
							+ "   with id" + dbEntityID + " inside DB");
					savedInDB = vcfConvertor.convertAndSaveCustomVcfEntries(dbEntityID, transVcfFile.get(0));
					
				} else if (objJobArguments.getAnalysisType() == AnalysisType.TRIO || objJobArguments.getAnalysisType() == AnalysisType.TUMOR) {
					
					// For trio and tumor the key is built only when entityKey is non-null;
					// otherwise dbEntityID stays null when it reaches the converter.
					if(entityKey != null){
						dbEntityID = jobID + "_"  + "TRANSLOCATION";
						resultDao.deleteEntityByID(dbEntityID);
					}

					objLogger.debug("saving the vcf  " + transVcfFile.get(0)
							+ "   with id" + dbEntityID + " inside DB");
					savedInDB = vcfConvertor.convertAndSaveCustomVcfEntries(dbEntityID, transVcfFile.get(0));
					
				}
				
				Object[] objSampleInfoDetails;
				if(propertyType.equalsIgnoreCase("UPDATE_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE"))
				{
					objSampleInfoDetails = new Object[]{savedInDB, "TRANSLOCATION_SAVED_IN_DB",jobID };
				}else
				{
					objSampleInfoDetails = new Object[]{jobID, "TRANSLOCATION_SAVED_IN_DB",savedInDB};
				}			
				
				//job update with saved in DB information
				jobDao.updateEntityData(null, propertyType, objSampleInfoDetails, null);
				
				// On failure, deletes the rows under the same translocation key that the save
				// used.
				if(savedInDB == false){
					resultDao.deleteEntityByID(dbEntityID);	
				}
			}
			
			else{
				Object[] objSampleInfoDetails;
				if(propertyType.equalsIgnoreCase("UPDATE_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE"))
				{
					objSampleInfoDetails = new Object[]{false, "TRANSLOCATION_SAVED_IN_DB",jobID };
				}else
				{
					objSampleInfoDetails = new Object[]{jobID, "TRANSLOCATION_SAVED_IN_DB",false};
				}
				objLogger.debug("Database is not up to save VCF");
				//job update with saved in DB information
				jobDao.updateEntityData(null, propertyType, objSampleInfoDetails, null);
			}					
	
			
			
		}catch(Exception exc) {
			exc.printStackTrace();
		}
		
	}

}
