/*
 * Static helpers behind the workflow panel. They load lookup lists from the entity DAOs (tracks,
 * designs, variant sites, references, analysis methods), fill a job's data file with machine
 * details, analysis method, design info and reference details, and submit the finished
 * JobArguments. Submission records the job in the job summary and job property tables, then hands
 * it to the HornetQ queue, starts the workflow process directly, or leaves it Waiting for the
 * pipeline manager. Most lookups share the static factory `instance`. The static `genomeBuild`
 * must be set through setGenomeBuild before getVariantSites, which filters on it.
 */
package com.telvizo.genepanel.ui.wfpanel.utility;

import com.telvizo.auth.user.UserInfo;
import com.telvizo.framework.comparator.AnalysisMethodComparator;
import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.entities.CategorizationTemplate;
import com.telvizo.genepanel.entities.Category;
import com.telvizo.genepanel.entities.KnownVariantSite;
import com.telvizo.genepanel.entities.ReferenceFile;
import com.telvizo.genepanel.entities.Track;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.entities.design.GPRDesign;
import com.telvizo.genepanel.entities.factory.IGPRFactory;
import com.telvizo.genepanel.job.AnalysisMethodType;
import com.telvizo.genepanel.job.AnalysisType;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.job.JobType;
import com.telvizo.genepanel.job.SampleInfo;
import com.telvizo.genepanel.ui.paramPanels.IParameters;
import com.telvizo.genepanel.utility.AIOSureCallDataFile;
import com.telvizo.genepanel.utility.AbstractSureCallDataFile;
import com.telvizo.genepanel.utility.AbstractSureCallDataFileAdapter;
import com.telvizo.genepanel.utility.AlignedCnvSureCallDataFile;
import com.telvizo.genepanel.utility.AlignedReferenceSureCallDataFile;
import com.telvizo.genepanel.utility.GenomeBuildUtil;
import com.telvizo.genepanel.utility.ISureCallDataFile;
import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.PipelineProcessUtil;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.genepanel.utility.ProcessCreator;
import com.telvizo.genepanel.utility.ReferenceUtil;
import com.telvizo.genepanel.utility.UnAlignedCnvSureCallDataFile;
import com.telvizo.genepanel.utility.UnAlignedReferenceSureCallDataFile;
import com.telvizo.genepanel.utility.UnAlignedSingleSureCallDataFile;
import com.telvizo.pipeline.PipelineManagerUtil;
import com.telvizo.utils.DesignUtil;
import com.telvizo.utils.ExtendedHashMap;
import com.telvizo.utils.ExtendedProperties;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.jms.JMSException;

/**
 * Holds no instance state: every member is static, so every caller shares the factory reference
 * and the selected genome build.
 */
public class WorkflowInformation {

	/**
	 * Factory taken once at class load and used by most DAO lookups here; getNumberOFRunningJobs
	 * and newSubmitJob instead fetch the "GPREntityFactory" bean from the Spring context on each
	 * call.
	 */
	static IGPRFactory instance = MostUsedBeans.getIgprFactoryInstance();
	/**
	 * Written only by setGenomeBuild and read by getVariantSites and getGenomeBuild; it stays null
	 * until the setter runs.
	 */
	private static String genomeBuild;
	public static String molecularBarcode;

	/**
	 * This method used to Get the ROI tracks from DB
	 * 
	 * @return ArrayList<Track>
	 */
	
	public static  ArrayList<Track> getROITracks(){
		// The DAO result is cast straight to ArrayList, so the DAO must return that list type or a
		// ClassCastException is thrown.
		return (ArrayList<Track>) instance.getGPREntityDao("TrackDao").getAllEntities();
	}
	
	/**
	 * This method used to Get the track names list from DB
	 * 
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> getTracks() {
		// Reads the single track_name column with a null filter map, so names of all tracks are
		// returned in DAO order.
		return (ArrayList<String>) instance.getGPREntityDao("TrackDao")
				.getAllEntitiesColumnData("track_name", null);
	}
	
	/**
	 * Reports success as a boolean: any exception thrown during submission is printed and turned
	 * into false, so callers never see the JMSException from submitJobtoProcess.
	 */
	public static boolean submitJob(JobArguments jobArgus) throws JMSException, UnknownHostException
	{
		  try 
		  {
			  	 submitJobtoProcess(jobArgus);
			  	 return true;
		  } 
		  catch (Exception e) 
		  {
			 e.printStackTrace();
			return false;
		}		 
	}
	
	/**
	 * Picks one of three routes: HornetQ queue plus pipeline manager, a direct workflow process
	 * start, or a Waiting row for the pipeline manager when the parallel limit is reached.
	 */
	protected static void submitJobtoProcess(JobArguments jobArgus) throws JMSException 
	{
			// Stays 0 when MAX_JOB_RUN_IN_PARALLEL_COUNT is absent or blank; because no
			// running-job count is below 0, the direct-start branch is then never taken while
			// HornetQ is down.
			int maxParallelJobCount = 0;
			PipelineManagerUtil pipelineMgrService = PipelineManagerUtil.getInstance();
			jobArgus.addJobProperty("WORKFLOW_MGR_JVM_ARGS", ProcessCreator.getProcessProperty("WORKFLOW_MGR_JVM_ARGS"));
			
			String noOfJobsToRunInparallel = PipelineUtil.getProperty("MAX_JOB_RUN_IN_PARALLEL_COUNT");

			if(null!=noOfJobsToRunInparallel && !noOfJobsToRunInparallel.trim().isEmpty())
			{
				try
				{
					// For example " 3 " trims to "3" and gives a limit of 3, while a value such as
					// "abc" throws and falls back to 1.
					maxParallelJobCount = Integer.valueOf(noOfJobsToRunInparallel.trim());
				}
				catch(Exception e)
				{
					//in case the key holds an invalid value, keep one as default
							maxParallelJobCount = 1;
				}
			}

			boolean isHornetQRunning =  pipelineMgrService.isHornetQServiceRunning();			
			
			// When HornetQ is down, a DO_NOT_RUN_JOB_HORNETQ_DOWN value of "true" (any case) makes
			// the code treat it as running and take the queue branch. Any other value keeps it
			// false and leads to local handling.
			if (!isHornetQRunning) {
				String doNotRunJobHornetQDown = PipelineUtil.getProperty("DO_NOT_RUN_JOB_HORNETQ_DOWN");

				if (null != doNotRunJobHornetQDown) {
					try {
						isHornetQRunning = Boolean.valueOf(doNotRunJobHornetQDown);
					} catch (Exception e) {
						isHornetQRunning = true;
					}

				}
			}

			// The queue branch passes usingHornetQ as true, so the job row records
			// JOB_RUN_USING_HORNETQ true and no job JSON file is written in newSubmitJob.
			if(isHornetQRunning){
								//if HornetQ service is up and running then submit the job to HornetQ
								
								pipelineMgrService.submitWorkflowJob(jobArgus, "MutationPipelineQueue");
								submitJobAndStartPipelineManager(jobArgus, isHornetQRunning);
							}
			else // HornetQ is down: start the workflow process directly while the parallel job limit allows it
			{
				
				// Counts only this host's running pipeline and reference-import jobs against the
				// limit. With a limit of 2 and one pipeline job running, 1 < 2, so the job starts
				// now; with two running it is queued as Waiting.
				if(getNumberOFRunningJobs(JobType.PIPELINE_JOB) + getNumberOFRunningJobs(JobType.REFERENCE_IMPORT) < maxParallelJobCount)
				{
				// add job into table, based on use_hornetq or not value set, then start the process
				newSubmitJob(jobArgus, isHornetQRunning, "Starting");
				// The row is written with status "Starting" before the process starts, and the
				// JSON file from newSubmitJob already exists when the process is launched.
				ProcessCreator.startWorkflowProcess(jobArgus.getJobID(),false,jobArgus.getSampleInfoList(),jobArgus);
				
				}
			else
			{
				submitJobAndStartPipelineManager(jobArgus, isHornetQRunning);
			}
			}
	}

	/**
	 * Order matters: the Waiting row must exist before the client job list is refreshed and the
	 * pipeline manager process is started, so the manager can find the job.
	 */
	public static void submitJobAndStartPipelineManager(JobArguments jobArg,boolean usingHornetQ) {
		newSubmitJob(jobArg,usingHornetQ,"Waiting"); // submit job to in DB as waiting state , so that pipeline manager will pick it up for processing
		PipelineProcessUtil.updateClientJobs();// updates the client job list
		PipelineProcessUtil.startProcess(jobArg);// starts pipeline manager process
	}
	
	/**
	 * Counts jobs of the given type whose recorded host equals this machine's local host name,
	 * using a named SQL query in the job DAO.
	 */
	public static int getNumberOFRunningJobs(int jobType)
	{
		System.out.println();
		String sqlName = null;
		String hostName = null;
		IGPREntityDao dao = ((IGPRFactory) MainApp.getSpringAppContext().getBean("GPREntityFactory"))
				.getGPREntityDao("JobDao");
		Map<String, Object> map = new HashMap<String, Object>();
		sqlName = "SELECT_NUMBER_OF_RUNNING_JOBS_FROM_JOB_SUMMARY_TABLE_JOB_TYPE_IS_AND_HOST_NAME_IS";
		// The job type is passed as its decimal string, for example 1 becomes "1".
		map.put("JOB_TYPE",jobType+"");
		hostName = PipelineUtil.getLocalHostName();
		map.put("CLIENT_NAME", hostName);

		Object resultObj = dao.getEntityData(null, sqlName, map);
		// The query result goes through String.valueOf before parsing, so a numeric object or a
		// numeric string both work; a null result becomes "null" and throws NumberFormatException.
		return Integer.valueOf(String.valueOf(resultObj));
	}

	
	/**
	 * Writes one job summary row, then HOST_NAME, JOB_TYPE, an optional SAMPLE_ID and
	 * JOB_RUN_USING_HORNETQ rows in the job properties table. For jobs not run through HornetQ it
	 * also writes the job JSON file.
	 */
	public static void newSubmitJob(JobArguments arg,boolean useHornetQ,String jobStatus) 
	{
		IGPREntityDao dao = null;
		IGPRFactory instance = (IGPRFactory) MainApp.getSpringAppContext().getBean("GPREntityFactory");
		dao = instance.getGPREntityDao("JobDao");
		
		// Falls back to the shared user bean when the context user is missing or has no ID,
		// because the ID is stored in the summary row.
		UserInfo userInfo = ((UserInfo) MainApp.getSpringAppContext().getBean("USER_INFO"));
		if(userInfo==null || userInfo.getId()==null){
			
			userInfo = MostUsedBeans.getUserInfo();
		}
		
		Date d = new Date();
		String analysisMethod = "";

		// A job with no analysis method is stored with an empty method name instead of null.
		AnalysisMethod am = arg.getSureCallDataFile().getAnalysisMethod();
		if(am!=null){
			analysisMethod = am.getName();
		}
		
		Timestamp timeStamp = new Timestamp(d.getTime());
		// The job arguments are serialised to JSON with an adapter registered for
		// AbstractSureCallDataFile, so the concrete data-file subclass can be written through its
		// abstract type.
		Object[] obj = new Object[] { arg.getJobID(), jobStatus, PipelineUtil.createJSONString(arg, new HashMap(){{
			put(AbstractSureCallDataFile.class, new AbstractSureCallDataFileAdapter());
		}}), arg.getJobName(), timeStamp, analysisMethod, userInfo.getId() };
	
		
		
		//save the job
		dao.updateEntityData(null, "INSERT_JOB_INTO_JOB_SUMMARY_TABLE", obj, null);
		
		// The data file must be an AbstractSureCallDataFile, because the job type name and sample
		// properties are read from that class.
		AbstractSureCallDataFile abstractSureCallDataFile = (AbstractSureCallDataFile)arg.getSureCallDataFile();
		
		// For re-annotation jobs, triage audit rows that pointed to OLD_RECORD_JOB_ID are moved to
		// the new job ID, so the earlier triage history follows the new run.
		if(abstractSureCallDataFile.getJobTypeName().equalsIgnoreCase("reAnnotationJob"))
		{
			String oldJobID = (String) abstractSureCallDataFile.getSampleProperties().get("OLD_RECORD_JOB_ID");
			
			IGPREntityDao triageDao = instance.getGPREntityDao("TriageDao");
			
			String sqlID = "UPDATE_TRIAGE_AUDIT_JOBID_FOR_REANNOTATION";
			triageDao.updateEntityData(null, sqlID, new String[]{arg.getJobID(), oldJobID}, null);
		}
		
		
			
		String hostName = PipelineUtil.getLocalHostName();
		//save the host name for given job in job properties table.
		String sqlID = "INSERT_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE";
		obj = new Object[] { arg.getJobID(), "HOST_NAME", hostName };
		dao.updateEntityData(null, sqlID, obj, null);
		
		//save the JOB TYPE for given job in job properties table.
		obj = new Object[] { arg.getJobID(), "JOB_TYPE", arg.getJobType() };
		dao.updateEntityData(null, sqlID, obj, null);
		
		List<SampleInfo> sampleInfoList = arg.getSampleInfoList();
		if (sampleInfoList != null && !sampleInfoList.isEmpty()) 
		{
			//save the Sample ID for given job in job properties table.
			obj = new Object[] { arg.getJobID(), "SAMPLE_ID", sampleInfoList.get(0).getSampleID() };
			// Only the first sample's ID is stored; with no samples no SAMPLE_ID row is written.
			dao.updateEntityData(null, sqlID, obj, null);
		}
		
		//save  HornetQ Run or Non HornetQ run
		obj = new Object[] { arg.getJobID(), "JOB_RUN_USING_HORNETQ", useHornetQ };
		dao.updateEntityData(null, sqlID, obj, null);
		
		try 
		{
			// Failures while writing the JSON file are printed and swallowed, so the database rows
			// above stay in place even if the file is missing.
			if(!useHornetQ)
			{
				boolean isSample = true ;
				// The job type name of the first entry in the data list decides the flag:
				// "reAnnotationJob" marks the file as non-sample.
				if(arg.getSureCallDataFile().getDataList().get(0).getJobTypeName().equalsIgnoreCase("reAnnotationJob")){
					isSample=false;
				}
				PipelineUtil.createJobJSONFile(arg, isSample);
				
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Maps a reference display name to its design name with a build suffix. A null or empty lookup
	 * result is returned unchanged, without a suffix.
	 */
	public static String getSelectedReferenceDesign(String refDisplayName)
	{
		String refDesignIDorName = null;
		Map<String, Object> map = null;
		// The display part is removed before the lookup, because the reference table is queried by
		// plain reference name.
		String referenceName = GenomeBuildUtil.removeDisplayNameFromEntity(refDisplayName);
		map = new HashMap<String, Object>();
		map.put("REFERENCE_NAME", referenceName);
		
		
		IGPREntityDao dao = instance.getGPREntityDao("ReferenceDao");
		Object resultObj = dao.getEntityData(null, "SELECT_DESIGN_NAME_WHERE_REFERENCE_NAME_IS", map);
		
		
		refDesignIDorName = (String)resultObj;
		
		if(refDesignIDorName!=null && !refDesignIDorName.isEmpty())
		{
			String[] arr = GenomeBuildUtil.getSplittedEntityName(refDisplayName);
			// Only an exact "hg19" second part gives "(hg19)"; any other build text gives
			// "(hg38)". For example, if the split yields [name, "hg19"] and the design is "D1",
			// the result is "D1(hg19)".
			if(arr[1].equals("hg19"))
			{
				refDesignIDorName+="(hg19)";
			}
			else
			{
				refDesignIDorName+="(hg38)";
			}
		}
		return refDesignIDorName;
	}

	
	/**
	 * Sets the shared build used by getVariantSites; callers must set it before building the
	 * variant-site list.
	 */
	public static void setGenomeBuild(String strGenomeBuild) {
		WorkflowInformation.genomeBuild = strGenomeBuild;
		
	}
	
	/**
	 * Returns a new list with three fixed choices each call; "XT HS2" is the value that
	 * checkAndReplaceXTHSV2Param matches case-insensitively.
	 */
	public static ArrayList<String> getMolecularBarcode() 
	{
		ArrayList<String> molecularBarcodes = new ArrayList<String>();
			molecularBarcodes.add("XT/XT2/XT HS");
			molecularBarcodes.add("XT HS2");
			molecularBarcodes.add("Do Not Use");
		return molecularBarcodes;
	}

	/**
	 * This method used to Get the variant sites list from DB
	 * 
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> getVariantSites() {
		// When genomeBuild is still null, no site's build equals null, so the result holds only
		// the "<NA>" entry.
		ArrayList<KnownVariantSite> variantSiteArray = getKnownVariantSites(genomeBuild);
		ArrayList<String> varSites = new ArrayList<String>();
		// "<NA>" is always first, so index 0 means no variant site chosen and real sites start at
		// index 1.
		varSites.add(0, "<NA>");
		for (KnownVariantSite knownVariantSite : variantSiteArray) {
			varSites.add(knownVariantSite.getDisplayName());
		}
		return varSites;
	}

	/**
	 * This method gets the known variant sites from DB.
	 * 
	 * @return ArrayList<KnownVariantSite>
	 */
	public static ArrayList<KnownVariantSite> getKnownVariantSites() {
		return (ArrayList<KnownVariantSite>) instance
				.getGPREntityDao("KnownVariantSiteDao").getAllEntities();
	}

	/**
	 * This method gets the known variant sites of the given genome build from DB.
	 * 
	 * @return ArrayList<KnownVariantSite>
	 */
	public static ArrayList<KnownVariantSite> getKnownVariantSites(String genomeBuild) {
		ArrayList<KnownVariantSite> allVarSites = (ArrayList<KnownVariantSite>) instance
				.getGPREntityDao("KnownVariantSiteDao").getAllEntities();
		ArrayList<KnownVariantSite> buildVarSites = new ArrayList<KnownVariantSite>();
		// A null or empty DAO result yields an empty list, not null.
		if(allVarSites == null || allVarSites.size() == 0)
			return buildVarSites;
		// Matching is exact and case-sensitive on the build string, and each site's build must be
		// non-null.
		for (KnownVariantSite knownVariantSite : allVarSites) {
			if(knownVariantSite.getGenomeBuild().equals(genomeBuild))
				buildVarSites.add(knownVariantSite);
		}
		return buildVarSites;
			
	}
	
	/**
	 * Builds a display-name-to-design map of imported designs. CNV selection keeps type 2 only and
	 * AIO selection keeps type 3 only. Any other selection keeps types other than 2 and 3 that
	 * equal designType, or all of them when designType is -1.
	 */
	public static HashMap<String, GPRDesign> getDesignsForSpecificTypeMap(String analysisForwhichDesigns, int designType) 
	{
		ArrayList<GPRDesign> designs = (ArrayList<GPRDesign>) instance
				.getGPREntityDao("DesignDao").getAllEntities();
		HashMap<String, GPRDesign> designMap = new HashMap<String, GPRDesign>();
		HashMap<String,String> hashAttribute = null;
		for (GPRDesign gPRDesign : designs) 
		{
			hashAttribute = (HashMap) gPRDesign.getEntityAttributes();
			// Designs without IS_IMPORT_COMPLETED, or with any value other than "true" (any case),
			// are skipped as not yet usable.
			if(!hashAttribute.containsKey("IS_IMPORT_COMPLETED") || !Boolean.valueOf(hashAttribute.get("IS_IMPORT_COMPLETED")))
			{
				continue;
			}
			// design type 2 is CytoSeq, 3 is AIO
			if(analysisForwhichDesigns != null && analysisForwhichDesigns.equals("CNV_ANALYSIS_SELECTED"))
			{
				if(gPRDesign.getDesignType() == 2)
				{
					designMap.put(gPRDesign.getDisplayName(), gPRDesign);
				}
			}
			else if(analysisForwhichDesigns != null && analysisForwhichDesigns.equals("AIO_ANALYSIS_SELECTED"))
			{
				if(gPRDesign.getDesignType() == 3)
				{
					designMap.put(gPRDesign.getDisplayName(), gPRDesign);
				}
			}
			else if((gPRDesign.getDesignType() != 2 && gPRDesign.getDesignType() != 3) && (designType == gPRDesign.getDesignType() || designType == -1))
			{
				// Keys are display names, so two designs sharing a display name leave only the one
				// met later in the DAO list.
				designMap.put(gPRDesign.getDisplayName(),gPRDesign);
			}
		}
		return designMap;
	}

	/**
	 * Returns design names, not display names, headed by an empty entry for "nothing selected".
	 * CNV or AIO selection lists types 2 and 3; any other selection lists every type except 2, so
	 * AIO designs of type 3 appear there too.
	 */
	public static ArrayList<String> getDesigns(String analysisForwhichDesigns) 
	{
		ArrayList<GPRDesign> designs = (ArrayList<GPRDesign>) instance
				.getGPREntityDao("DesignDao").getAllEntities();
		ArrayList<String> designNameList = new ArrayList<String>();
		designNameList.add(0, "");
		
		boolean isCytoSeqDesign = false;
		HashMap<String,String> hashAttribute = null;
	
		// A null selection counts as neither CNV nor AIO and takes the non-CytoSeq path.
		if(analysisForwhichDesigns != null && (analysisForwhichDesigns.equals("CNV_ANALYSIS_SELECTED") || analysisForwhichDesigns.equals("AIO_ANALYSIS_SELECTED")))
		isCytoSeqDesign = true;
		

		for (GPRDesign designEntity : designs)
		{
			hashAttribute = (HashMap) designEntity.getEntityAttributes();
			if(!hashAttribute.containsKey("IS_IMPORT_COMPLETED") || !Boolean.valueOf(hashAttribute.get("IS_IMPORT_COMPLETED")))
			{
				continue;
			}

			if(isCytoSeqDesign) 
			{
				
				// CytoSeq (2) or AIO (3) designs only
				if(designEntity.getDesignType() == 2 || designEntity.getDesignType() == 3)
				{
					designNameList.add(designEntity.getDesignName());
				}
			}
			else
			{
				//We are not listing CytoSeq design.
				if(designEntity.getDesignType() != 2)
				{
					designNameList.add(designEntity.getDesignName());
				}
			}
		}
		return designNameList;
	}
	
	/**
	 * The designType of -1 means no single-type filter for the non-CNV, non-AIO case.
	 */
	public static HashMap<String, GPRDesign> getDesignsMap(String analysisForwhichDesigns) 
	{
		return getDesignsForSpecificTypeMap(analysisForwhichDesigns, -1);
	}

	public static ArrayList<String> getAnalysisMethod() {
		return getAnalysisMethod("SINGLE_SAMPLE_ANALYSIS_METHOD");
	}

	/**
	 * Returns the method names for one workflow type with an empty first entry. If the DAO is
	 * missing, the list holds only that empty entry.
	 */
	private static ArrayList<String> getAnalysisMethod(String tableName) {
		ArrayList<String> tempAnalyisMethodList = new ArrayList<String>();

		ArrayList<String> analyisMethodList = new ArrayList<String>();

		IGPREntityDao analysisDao = instance
				.getGPREntityDao("AnalysisMethodDao");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ANALYSIS_METHOD_WTYPE", tableName);
		if (analysisDao != null)
			tempAnalyisMethodList = (ArrayList<String>) analysisDao
					.getAllEntitiesColumnData("ANALYSIS_METHOD_WTYPE", map);

		for (int i = 0; i < tempAnalyisMethodList.size(); i++) {
			analyisMethodList.add(tempAnalyisMethodList.get(i));
		}
		// The blank entry is inserted after copying, so it sits at index 0 ahead of the DAO order.
		analyisMethodList.add(0, "");
		return analyisMethodList;
	}

	public static LinkedHashMap<String, AnalysisMethod> getAnalysisMethodMap() {

		return getAnalysisMethodMap("SINGLE_SAMPLE_ANALYSIS_METHOD");
	}
	
	/**
	 * Builds a name-to-method map in DAO order; designType -1 keeps every method, and any other
	 * value keeps methods for which AnalysisMethodType.isHalo returns that same value.
	 */
	private static LinkedHashMap<String, AnalysisMethod> getAnalysisMethodWithDesign(String tableName, int designType) {

		 ArrayList<AnalysisMethod> tempAnalyisMethodList = new ArrayList<AnalysisMethod>();

		 LinkedHashMap<String, AnalysisMethod> analysisMethodsByName = new LinkedHashMap<String, AnalysisMethod>();

		IGPREntityDao analysisDao = instance
				.getGPREntityDao("AnalysisMethodDao");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ANALYSIS_METHOD_WTYPE", tableName);

		if (analysisDao != null)
			tempAnalyisMethodList = (ArrayList<AnalysisMethod>) analysisDao
					.getAllEntitiesColumnData("ANALYSIS_METHODO_OBJECT_WTYPE", map);

		for (int i = 0; i < tempAnalyisMethodList.size(); i++) {
			// LinkedHashMap keeps first-insertion order, so a repeated name replaces the earlier
			// value but keeps its original position.
			if (designType == -1) {
				analysisMethodsByName.put(tempAnalyisMethodList.get(i).getName(), tempAnalyisMethodList.get(i));
			} else if (designType == AnalysisMethodType.isHalo(tempAnalyisMethodList.get(i).getMetohdType())) {
				analysisMethodsByName.put(tempAnalyisMethodList.get(i).getName(), tempAnalyisMethodList.get(i));
			}
		}

		return analysisMethodsByName;
	}


	/**
	 * Unfiltered map of one workflow type's analysis methods, used by the type-specific map
	 * getters below.
	 */
	private static LinkedHashMap<String, AnalysisMethod> getAnalysisMethodMap(String tableName) {

        return getAnalysisMethodWithDesign(tableName, -1);
    }


	/**
	 * Resolves a method in two queries: name to ID, then ID to entity. The result is null when the
	 * DAO is missing or no ID is found.
	 */
	public static Object getAnalysisMethodByName(String analysisMethodName) {

		Object analysisMethod = null;
		String analysisMethodID = null;
		IGPREntityDao analysisDao = instance.getGPREntityDao("AnalysisMethodDao");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ANALYSIS_METHOD_NAME", analysisMethodName);
		if (analysisDao != null)
			analysisMethodID = (String) analysisDao.getAllEntitiesColumnData("ANALYSIS_METHOD_ID", map);
		if (analysisMethodID != null)
			analysisMethod = analysisDao.getEntityByID(analysisMethodID);
		return analysisMethod;
	}

	
	/**
	 * 
	 * @throws UnknownHostException
	 */
	public static void setMachineDeatilsTOjob(String jobName,String jobDesc,int noOfDuplicateJob,JobArguments jobArgus) throws UnknownHostException
	{
		// Records this machine's host name, IP and MAC address as job properties.
		// InetAddress.getLocalHost can throw the declared UnknownHostException before any property
		// is added.
		String hostName = PipelineUtil.getLocalHostName();
		String ipAddress = PipelineUtil.getLocalIPAddress();
		String macId =  PipelineUtil.getMacIDForHost(InetAddress.getLocalHost());
		jobArgus.addJobProperty("HOST_NAME",hostName);
		jobArgus.addJobProperty("HOST_IP",ipAddress);
		jobArgus.addJobProperty("HOST_MAC_ID",macId);
		String jobNameFinal = jobName;
		// Duplicate counts above zero get a suffix: "Run" with 2 becomes "Run_2", while 0 or a
		// negative count keeps "Run".
		if(noOfDuplicateJob>0)
			jobNameFinal += "_"+noOfDuplicateJob;
		jobArgus.setJobName(jobNameFinal);
		jobArgus.addJobProperty("JOB_DEC",jobDesc);
	}
	
	/**
	 * Loads the analysis method named by the job file property processForAnalysisMethod and
	 * attaches it to the job. Along the way it may rewrite barcode parameters, switch the job to a
	 * reanalysis type, or convert samples back to FASTQ. Every path that returns yields true.
	 */
	public static boolean setAnalysisMathodToJob(AbstractSureCallDataFile jobfile,String processForAnalysisMethod, boolean isAnalysisMethodChanged,boolean isCnvFile,boolean isAnalysisSelctedForRun) 
	{
		IGPREntityDao analysisDao = instance
				.getGPREntityDao("AnalysisMethodDao");
		Map<String, Object> map = new HashMap<String, Object>();
		// The key is a property name, and the value stored under it on the job file is the
		// workflow name being looked up.
		map.put("workflow_name", (String) jobfile.getProperty(processForAnalysisMethod));
		ArrayList<AnalysisMethod> analysisMethods = (ArrayList) analysisDao
				.getEntityByColumn(map);
		// With no matching method the job file is left unchanged.
		if (analysisMethods == null || analysisMethods.isEmpty()) {
			return true;
		} 
		else 
		{
			AnalysisMethod analysisMethod = null;
			// Only the first matching method is used when several share the workflow name.
			analysisMethod = analysisMethods.get(0);
			AnalysisMethod originalAnalysisMethod = null;
			originalAnalysisMethod = ((ISureCallDataFile) jobfile).getAnalysisMethod();
			// Barcode parameters are adjusted before the comparison below, so the comparator sees
			// the already adjusted values.
			checkAndReplaceXTHSV2Param(jobfile, analysisMethod);
			 // With no method on the job yet there is nothing to compare, so job type and sample
			 // files are left as they are.
			 if(originalAnalysisMethod!= null) 
			 {
				AnalysisMethodComparator methodComparator = new AnalysisMethodComparator(isAnalysisSelctedForRun,jobfile);
				// an unchanged analysis method turns the job into a reanalysis job
				if(methodComparator.compare(originalAnalysisMethod, analysisMethod)==0){
					// An equal method that the user also did not mark as changed turns the job
					// into a reanalysis: AIO jobs become reanalysisAIOJob, non-CNV jobs
					// reanalysisPipelineJob, and CNV jobs reanalysisCnvJob.
					if(!isAnalysisMethodChanged) {
							if(jobfile.getAnalysisType().equals(AnalysisType.AIO))
						{
								jobfile.setJobTypeName("reanalysisAIOJob");
						}
						else if(!isCnvFile)
							{
							jobfile.setJobTypeName("reanalysisPipelineJob");
						}
						else {
							jobfile.setJobTypeName("reanalysisCnvJob");
						}
					}
				}
				// Sample files are switched back to their unaligned inputs only when the
				// comparator asks for it and the analysis is selected to run.
				if(methodComparator.isChangeSampleToFastq() && isAnalysisSelctedForRun)
				{
					//convert sample to fastq
					if(jobfile instanceof ISureCallDataFile)
						changeSampleFileToFastq(jobfile);
					} 
			}
			// The design info must hold an ASSAY value, which setDesignDetailsToJob writes for
			// design types 0 to 3. The remove-duplicates flag is parsed from the method's
			// parameter hash map.
			if (jobfile.getDesignInfo().get("ASSAY").equals("ASSAY_SURESELECT")&&  Boolean.valueOf((String)analysisMethod.getParamHashMap().get(IParameters.REMOVE_DUPLICATES_FLAG))) {
				if (jobfile instanceof UnAlignedSingleSureCallDataFile ) {
					String barcodeLocation = ((UnAlignedSingleSureCallDataFile)jobfile).getSelectedBarCodeLoc();
					// Only unaligned single-sample files with a selected barcode location copy the
					// SureSelect HS minimum into MIN_READ_SUPPORTING_VA.
					if (barcodeLocation != null && !barcodeLocation.isEmpty()) {
						/* use the SureSelect HS value for min reads supporting the variant allele */
						analysisMethod.getParamMap().put(IParameters.MIN_READ_SUPPORTING_VA,
								analysisMethod.getParamHashMap().get(IParameters.MIN_READ_SUPPORTING_VA_SS_HS));
					}
				}
			}
			((ISureCallDataFile)jobfile).setAnalysisMethod(analysisMethod);
		}
		return true;
	}


	/**
	 * Edits the method's parameter map in place for XT HS2 data. The same method object is later
	 * set on the job, so these edits travel with it.
	 */
	private static void checkAndReplaceXTHSV2Param(AbstractSureCallDataFile jobfile, AnalysisMethod analysisMethod) {
		
		final String analysisSettingName = IParameters.INDEX_HOPPING_FREQUENCY;
		
		ExtendedProperties analysisMethodParams = analysisMethod.getParamMap();
        // The barcode choice is read from the job's own sample properties first, then from the
        // first data file in its list.
        String molecularBarcodeValue = (String) jobfile.getSampleProperties().get("MOLECULAR_BARCODE");
        if (molecularBarcodeValue == null && jobfile instanceof ISureCallDataFile)
        {
            ArrayList<AbstractSureCallDataFile> sureCallDataFileList = ((ISureCallDataFile) jobfile).getDataList();
            if (sureCallDataFileList != null && sureCallDataFileList.size() > 0)
            {
                AbstractSureCallDataFile abstractSureCallDataFile = sureCallDataFileList.get(0);
                molecularBarcodeValue = (String) abstractSureCallDataFile.getSampleProperties().get("MOLECULAR_BARCODE");
            }
        }
        // Only a real Boolean in REMOVE_BARCODE_XTHS2_DATA counts; a string such as "true" leaves
        // this false.
        Boolean removeBarcodeXTHS2Data =false;
		Object removeBarcodeCheckBoxValue = null;
		try 
		{
			removeBarcodeCheckBoxValue = jobfile.getSampleProperties().get("REMOVE_BARCODE_XTHS2_DATA");
		}
		catch (Exception e) 
		{
		}
		if (removeBarcodeCheckBoxValue == null) 
		{
			// This fallback casts to ISureCallDataFile without a type check and reads index 0, so
			// the job must be such a file with a non-empty data list when the key is missing.
			ArrayList<AbstractSureCallDataFile> sureCallDataFileList = ((ISureCallDataFile) jobfile).getDataList();
			removeBarcodeCheckBoxValue = sureCallDataFileList.get(0).getSampleProperties().get("REMOVE_BARCODE_XTHS2_DATA");
		}
		
		if(removeBarcodeCheckBoxValue!= null && removeBarcodeCheckBoxValue instanceof Boolean) {
			
			removeBarcodeXTHS2Data = (Boolean) removeBarcodeCheckBoxValue;
		}
		
		// Because && binds tighter than ||, the test reads (barcode equals "XT HS2", any case) OR
		// the remove-barcode flag; either one is enough.
		if (molecularBarcodeValue != null && molecularBarcodeValue.equalsIgnoreCase("XT HS2")
				|| removeBarcodeXTHS2Data) {
			// The index hopping frequency is forced to "0.0" for XT HS2 data.
			analysisMethodParams.put(analysisSettingName, "0.0");
			String mbcV2StrategyWorkflow = null;
			try {
				mbcV2StrategyWorkflow = analysisMethodParams.getProperty(IParameters.MBC_V2_STRATEGY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only the DUPLEX_CONSENSUS strategy copies the XT HS V2 amplification level over the
			// general barcode amplification level; a missing or failing strategy read leaves it
			// unchanged.
			if (mbcV2StrategyWorkflow != null && mbcV2StrategyWorkflow.equals("DUPLEX_CONSENSUS")) {
				Object amplificationCoverageXTHSV2Value = analysisMethodParams
						.get(IParameters.AMPLIFICATION_LEVEL_BARCODE_XTHSV2);
				analysisMethodParams.put(IParameters.AMPLIFICATION_LEVEL_BARCODE, amplificationCoverageXTHSV2Value);
			}
		}
	}
	

	/**
	 * Changes sample aligned to unaligned file for reanalysis.
	 * @param jobfile
	 */
	private static void changeSampleFileToFastq(AbstractSureCallDataFile jobfile)
	{
		((ISureCallDataFile) jobfile).getDataList().forEach(dataObj -> {
			// Rewrites each data entry to point at its unaligned input as a FASTQ spec and marks
			// it as not BAM. With the unmatched-reference flag on an AIO job, entries whose
			// SAMPLE_TYPE is REFERENCE (any case) are left as they are. The flag is read from the
			// job, not the entry, and must be a Boolean when present.
			boolean isUnmachedRefChecked = false;
			if (jobfile.getSampleProperties().get("isUnmachedRefChecked") != null){
				isUnmachedRefChecked = (boolean) jobfile.getSampleProperties().get("isUnmachedRefChecked");
			}
			if(isUnmachedRefChecked){
				
				if(jobfile instanceof AIOSureCallDataFile){
					// Reference samples in an AIO job keep their current SAMPLE_FILE and BAM flag.
					if(dataObj.getSampleProperties().get("SAMPLE_TYPE") != null && dataObj.getSampleProperties().get("SAMPLE_TYPE").toString().equalsIgnoreCase("REFERENCE")){
						// reference samples keep their aligned file
					}
					else {
						String unAlignedFilePath = (String) dataObj.getSampleProperties().get("INPUT_UNALIGNED_FILE_PATH");
						String fastqFilePath = "";
						if(unAlignedFilePath!=null && !unAlignedFilePath.isEmpty()){
							fastqFilePath=unAlignedFilePath.replace("|", "?true?");
							
							//if fastqFilePath is single end then add false to it.
							if(!fastqFilePath.contains("?true?")) {
								// Paired inputs separated by "|" become "a.fq?true?b.fq", and a
								// single input "a.fq" becomes "a.fq?false". With no unaligned
								// path, SAMPLE_FILE is set to an empty string.
								fastqFilePath +="?false";
							}
						}
						
						dataObj.getSampleProperties().put("SAMPLE_FILE", fastqFilePath);
						dataObj.getSampleProperties().put("IS_DATA_TYPE_BAM", Boolean.FALSE.toString());

						updateMultiFastqFileFlag(dataObj, fastqFilePath);
					}
				} else{
					// Non-AIO jobs with the unmatched-reference flag rewrite every entry,
					// including reference samples.
					String unAlignedFilePath = (String) dataObj.getSampleProperties().get("INPUT_UNALIGNED_FILE_PATH");
					String fastqFilePath = "";
					if(unAlignedFilePath!=null && !unAlignedFilePath.isEmpty()){
						fastqFilePath=unAlignedFilePath.replace("|", "?true?");
						
						//if fastqFilePath is single end then add false to it.
						if(!fastqFilePath.contains("?true?")) {
							fastqFilePath +="?false";
						}
					}
					
					dataObj.getSampleProperties().put("SAMPLE_FILE", fastqFilePath);
					dataObj.getSampleProperties().put("IS_DATA_TYPE_BAM", Boolean.FALSE.toString());

					updateMultiFastqFileFlag(dataObj, fastqFilePath);
				}
				
			}
			else {
				
				// Without the unmatched-reference flag, every entry is rewritten the same way,
				// whatever its sample type.
				String unAlignedFilePath = (String) dataObj.getSampleProperties().get("INPUT_UNALIGNED_FILE_PATH");
				String fastqFilePath = "";
				if(unAlignedFilePath!=null && !unAlignedFilePath.isEmpty()){
					fastqFilePath=unAlignedFilePath.replace("|", "?true?");
					
					//if fastqFilePath is single end then add false to it.
					if(!fastqFilePath.contains("?true?")) {
						fastqFilePath +="?false";
					}
				}
				
				dataObj.getSampleProperties().put("SAMPLE_FILE", fastqFilePath);
				dataObj.getSampleProperties().put("IS_DATA_TYPE_BAM", Boolean.FALSE.toString());

				updateMultiFastqFileFlag(dataObj, fastqFilePath);
			}

		});
	}
	/**
	 * Sets IS_MULTI_FASTQ to true when the first read spec lists several comma-separated files; it
	 * never sets the flag to false, and blank or null paths are ignored.
	 */
	private static void updateMultiFastqFileFlag(AbstractSureCallDataFile dataObj, String fastqFilePath) {
		if(fastqFilePath !=null && !fastqFilePath.trim().isEmpty()){
			// Takes the text before the first "?" and splits it on commas. For example,
			// "r1a.fq,r1b.fq?true?r2.fq" gives "r1a.fq,r1b.fq", two files, so the flag is set.
			String[] fastqs=fastqFilePath.split("\\?")[0].split(",");
			if(fastqs.length>1){
				dataObj.getSampleProperties().put("IS_MULTI_FASTQ", true);
			}
		}
	}

	/**
	 * Fills the job's design info from the design chosen on the first data file: paths, interval
	 * BED files, assay, size limits and, depending on the job, AIO tracks or CytoSeq backbone and
	 * custom designs. Nothing is stored when no design matches the name and build.
	 */
	public static void setDesignDetailsToJob(ISureCallDataFile sureCallDataFile,AbstractSureCallDataFile jobFile)
	{
		// The first data file's DESIGN_NAME is split into name (index 0) and build (index 1).
		String[] arrDesignName = GenomeBuildUtil.getSplittedEntityName((String)sureCallDataFile.getDataList().get(0).getProperty("DESIGN_NAME"));
		String designName = arrDesignName[0];
		String genomeBuild = arrDesignName[1];
		
		// A GENOME_BUILD in the first data file's design info overrides the build taken from the
		// name.
		if(sureCallDataFile.getDataList().get(0).getDesignInfo()!=null && sureCallDataFile.getDataList().get(0).getDesignInfo().get("GENOME_BUILD")!=null){
			genomeBuild = (String)sureCallDataFile.getDataList().get(0).getDesignInfo().get("GENOME_BUILD");
		}
		
		GPRDesign design =  DesignUtil.getDesignByName(arrDesignName[0], genomeBuild);
		HashMap<String, Object> designInfo = (HashMap) jobFile.getDesignInfo();
		// An existing design info map is reused and changed in place; it must then hold
		// DESIGN_NAME, because a changed design name marks the data file as having other
		// attributes changed.
		if(designInfo == null || designInfo.isEmpty())
		{
			designInfo = new HashMap<String,Object>();
		}
		else
		{
			if(!designInfo.get("DESIGN_NAME").equals(designName) )
			{
				((AbstractSureCallDataFile) sureCallDataFile).setOtherAttributesChanged(true);
			}
		}
		if(design!=null){
		
		designInfo.put("DESIGN_ID_KEY", design.getDesignID());
		designInfo.put("DESIGN_ID",design.getEntityAttributes().get("DESIGN_ID"));
		
		File designDir = new File(design.getSavedFolderPath());
		String designDirPath = designDir.getAbsolutePath();
		designInfo.put("DESIGN_DIR_PATH", designDirPath);
		designInfo.put("DESIGN_NAME", design.getDesignName());
		designInfo.put("DESIGN_TYPE_KEY", design.getDesignType()+"");
		designInfo.put("GENOME_BUILD", genomeBuild);
		
		
		// The default VCF is designVCFFile.vcf in the design folder; a non-blank latest annotation
		// path replaces it.
		File designVCFFile = new File(designDirPath, "designVCFFile.vcf");	
		String designVCFFilePath = designVCFFile.getAbsolutePath();
		String latestVCF=design.getLatestAnnotation();
		if(latestVCF!=null&&!latestVCF.trim().isEmpty()) {
			designVCFFilePath =latestVCF;
		}
		// Only the file name of the stored BED path is kept and resolved under the design folder,
		// so the BED file must sit in that folder.
		String bedFileName = new File(design.getBedFile()).getName();
		String bedFilePath = new File(designDir, bedFileName).getAbsolutePath();
		designInfo.put("BED_FILE_PATH_STRING", bedFilePath);

		//coveredIntervalsFilePath
		File coveredIntervalFile = DesignUtil.getFilePath(designDir, "covered.bed","covered_probes.bed","target.bed");
		// The candidate names are passed to DesignUtil.getFilePath in order: covered.bed,
		// covered_probes.bed, target.bed. Each interval entry below uses its own order.
		String coveredIntervalFilePath = coveredIntervalFile.getAbsolutePath();
		designInfo.put("coveredIntervalsFilePath", coveredIntervalFilePath);
		
		Object isDesignCatalog = design.getEntityAttributes().get("IS_DESIGN_CATALOG");
		// A missing or blank IS_DESIGN_CATALOG is stored as "false" so the flag can be parsed as a
		// Boolean below.
		if(isDesignCatalog==null||(isDesignCatalog!=null&& isDesignCatalog.toString().trim().isEmpty())) {
			isDesignCatalog="false";
		}
		designInfo.put("IS_DESIGN_CATALOG", isDesignCatalog);
		Object designDomain = design.getEntityAttributes().get("DESIGN_DOMAIN");
		if(designDomain != null) {
			designInfo.put("DESIGN_DOMAIN", designDomain);
		}
		// The extended file is used only when the configuration allows it; otherwise this equals
		// the covered interval path.
		String extendedCoveredIntervalFilePath = useExtendedCoveredPathIfAvailable(coveredIntervalFilePath,
				Boolean.parseBoolean(isDesignCatalog.toString()), design.getDesignType());
		designInfo.put("extendedCoveredIntervalsFilePath", extendedCoveredIntervalFilePath);
		
		//TargetIntervalsFilePath
		File targetIntervalFilePath = DesignUtil.getFilePath(designDir,"target.bed","covered.bed", "covered_probes.bed");
		designInfo.put("targetIntervalsFilePath", targetIntervalFilePath.getAbsolutePath());
		
		//AnalyzableTargetIntervalsFilePath
		File analyzabletargetIntervalFilePath = DesignUtil.getFilePath(designDir,"analyzabletarget.bed","covered.bed", "covered_probes.bed");
		designInfo.put("analyzableTargetIntervalsFilePath", analyzabletargetIntervalFilePath.getAbsolutePath());
		
		//AmpliconTargetIntervalsFilePath
		File ampliconIntervalFilePath = DesignUtil.getFilePath(designDir,"amplicons.bed","covered.bed", "covered_probes.bed");
		designInfo.put("ampliconTargetIntervalsFilePath", ampliconIntervalFilePath.getAbsolutePath());
		
		// design type 1 is HALO, 0 SureSelect, 2 CytoSeq, 3 AIO
		if(design.getDesignType()== 1) {
			// Type 1 maps to ASSAY_HALO and types 0, 2 and 3 to ASSAY_SURESELECT; for other types
			// any ASSAY already in a reused map is left unchanged.
			designInfo.put("ASSAY", "ASSAY_HALO");
		} else if(design.getDesignType()==0) {
			designInfo.put("ASSAY", "ASSAY_SURESELECT");
		} else if(design.getDesignType()==2) {
			designInfo.put("ASSAY", "ASSAY_SURESELECT");
		} else if(design.getDesignType()==3) {
			designInfo.put("ASSAY", "ASSAY_SURESELECT");
		}
		designInfo.put("DESIGN_VCF_FILE_PATH", designVCFFilePath);
		HashMap<String,Object> hashMap = design.getEntityAttributes();
		// A design without IS_MOLECULARBARCODE_DESIGN is recorded as false instead of null.
		Object value = hashMap.get("IS_MOLECULARBARCODE_DESIGN");
		if(value == null)
			value = false;
		designInfo.put("IS_MOLECULARBARCODE_DESIGN",value);
		// Non-empty entity attributes supply the size and platform values directly; otherwise they
		// are read from the design details table.
		if(hashMap != null && !hashMap.isEmpty())
		{
			designInfo.put("READ_LENGTH",design.getReadLength());
			designInfo.put("PLATFORM",design.getPlatform());
			designInfo.put("IS_ORDERED",design.isOrdered());
			
			
			
			// String.valueOf turns a missing size into the text "null". A MINIMUM_INTERVAL_SIZE
			// inside ROW_COUNT_MAP overrides the top-level one.
			String minIntervals = String.valueOf(hashMap.get("MINIMUM_INTERVAL_SIZE"));
			if(hashMap.get("ROW_COUNT_MAP")!=null){
				String rowCountMapString = String.valueOf(hashMap.get("ROW_COUNT_MAP"));
				Map rowCountMap=PipelineUtil.convertStringToMap(rowCountMapString);
				if(rowCountMap.get("MINIMUM_INTERVAL_SIZE")!=null){
					minIntervals= String.valueOf(rowCountMap.get("MINIMUM_INTERVAL_SIZE"));
				}
			}
			
			designInfo.put("MAXIMUM_INTERVAL_SIZE",hashMap.get("MAXIMUM_INTERVAL_SIZE"));
			designInfo.put("MINIMUM_INTERVAL_SIZE",minIntervals);
		}
		else
		{
			// Fallback that reads the same keys from the design details table by design ID; if the
			// DAO is missing, these keys are not set.
			IGPREntityDao dao = instance.getGPREntityDao("DesignDao");
			Map<String, Object> map = new HashMap<String, Object>();
			if (dao != null) 
			{
				map.put("DESIGN_ID", design.getDesignID());
				Map<String, String> designDetails = (Map<String, String>) dao.getAllEntitiesColumnData(
						"SELECT_ATTRIBUTE_AND_VALUE_FROM_DESIGN_DETAILS_WHERE_DESIGN_ID_IS", map);
				
				// Follows the same override rule as above: ROW_COUNT_MAP's minimum wins over the
				// top-level value.
				String minIntervals = String.valueOf(designDetails.get("MINIMUM_INTERVAL_SIZE"));
				if(designDetails.get("ROW_COUNT_MAP")!=null){
					String rowCountMapString = String.valueOf(designDetails.get("ROW_COUNT_MAP"));
					Map rowCountMap=PipelineUtil.convertStringToMap(rowCountMapString);
					if(rowCountMap.get("MINIMUM_INTERVAL_SIZE")!=null){
						minIntervals= String.valueOf(rowCountMap.get("MINIMUM_INTERVAL_SIZE"));
					}
				}
				designInfo.put("MAXIMUM_INTERVAL_SIZE", designDetails.get("MAXIMUM_INTERVAL_SIZE"));
				designInfo.put("MINIMUM_INTERVAL_SIZE", minIntervals);
				designInfo.put("READ_LENGTH",designDetails.get("READ_LENGTH"));
				designInfo.put("PLATFORM",designDetails.get("PLATFORM"));
				designInfo.put("IS_ORDERED",designDetails.get("IS_ORDERED"));
			}
		}
		
		// Only aioJobNew jobs copy the AIO track paths; IS_25KB_BACKBONE defaults to false when
		// the design lacks it.
		if(jobFile.getJobTypeName().equals("aioJobNew"))
			{
				designInfo.put("AIO_DESIGN_CNV_TRACK", hashMap.get("AIO_DESIGN_CNV_TRACK"));
				designInfo.put("AIO_DESIGN_SNP_TRACK", hashMap.get("AIO_DESIGN_SNP_TRACK"));
				designInfo.put("AIO_DESIGN_TRANSLOCATION_TRACK", hashMap.get("AIO_DESIGN_TRANSLOCATION_TRACK"));
				designInfo.put("AIO_DESIGN_COMBINED_TRACK", hashMap.get("AIO_DESIGN_COMBINED_TRACK"));
				designInfo.put("AIO_DESIGN_GENE_TRACK", hashMap.get("AIO_DESIGN_GENE_TRACK"));
				designInfo.put("AIO_DESIGN_TL_GENE_TRACK", hashMap.get("AIO_DESIGN_TL_GENE_TRACK"));
				designInfo.put("AIO_BACKBONE_TRACK", hashMap.get("AIO_BACKBONE_TRACK"));
				designInfo.put("AIO_FEATURE_TRACK", hashMap.get("AIO_FEATURE_TRACK"));
				designInfo.put("AIO_SNP_ZIP_FILE", hashMap.get("AIO_SNP_ZIP_FILE"));
				if(hashMap.containsKey("IS_25KB_BACKBONE")){
					designInfo.put("IS_25KB_BACKBONE", hashMap.get("IS_25KB_BACKBONE"));
				}else{
					designInfo.put("IS_25KB_BACKBONE",false);
				}
			}
		
		// CNV and reference data files also need the CytoSeq backbone and custom designs, which
		// are looked up with the build from the design name, not the overridden build.
		if(jobFile instanceof AlignedCnvSureCallDataFile
				|| jobFile instanceof UnAlignedCnvSureCallDataFile
				|| jobFile instanceof AlignedReferenceSureCallDataFile
				|| jobFile instanceof UnAlignedReferenceSureCallDataFile){
			GPRDesign backboneDesign=DesignUtil.getBackboneDesignForCytoSeqDesign(design.getDesignID(),arrDesignName[1]);
			List<GPRDesign> customDesigns=DesignUtil.getCustomDesignsForCytoSeqDesign(design.getDesignID(),arrDesignName[1]);
			if(backboneDesign!=null){
				designInfo.put("BACKBONE_DESIGN_ID", backboneDesign.getDesignID());
				designInfo.put("BACKBONE_DESIGN_FOLDER_PATH",backboneDesign.getSavedFolderPath());
			}
			if(customDesigns!=null){
				String designIds="";
				String designPaths="";
				for(GPRDesign customDesign : customDesigns){
					// With one custom design the ID has no comma, for example "5". With several,
					// each ID is followed by a comma, so IDs 5 and 7 give "5,7,".
					if(customDesigns.size()==1){
						designIds+=customDesign.getDesignID();
						designPaths+=customDesign.getSavedFolderPath();
					}else{
						designIds+=customDesign.getDesignID()+",";
						designPaths+=customDesign.getSavedFolderPath()+",";
					}
				}
				designInfo.put("CUSTOM_DESIGN_ID", designIds);
				designInfo.put("CUSTOM_DESIGN_FOLDER_PATH",designPaths);
			}
		}
		
		// The map is wrapped in an ExtendedHashMap before being set back on the job file.
		ExtendedHashMap extHashMap = new ExtendedHashMap(designInfo);

		jobFile.setDesignInfo(extHashMap);
		}
	}

	/**
	 * Swaps in the "_Extended" version of the covered BED only when EXTEND_COVERED_REGION is true,
	 * the design counts as a catalog design, its type is in the supported list and the file
	 * exists. In every other case the input path is returned.
	 */
	private static String useExtendedCoveredPathIfAvailable(String filePath, boolean isDesignCatalog,
			int designType) {
		if (Boolean.parseBoolean(PipelineUtil.getProperty("EXTEND_COVERED_REGION", "false"))) {
			// This setting treats every design as a catalog design, so only the type and file
			// checks remain.
			if (Boolean.parseBoolean(PipelineUtil.getProperty("EXTEND_COVERED_REGION_SKIP_CATALOG_CHECK", "false"))) {
				isDesignCatalog = true;
			}

			// design types 0 (SureSelect) and 2 (CytoSeq) are supported by default
			if (isDesignCatalog && Arrays.asList(PipelineUtil.getProperty("EXTEND_COVERED_REGION_SUPPORTED_DESIGN_TYPE", "0,2")
					.replaceAll(" ", "").split(",")).stream().map(Integer::parseInt).collect(Collectors.toList())
					.contains(designType)) {
				// The supported types default to "0,2"; spaces are removed before parsing, and any
				// non-numeric entry would throw NumberFormatException.
				int extensionIndex = filePath.lastIndexOf(".");
				if (extensionIndex < 0) {
					extensionIndex = filePath.length() - 1;
				}
				// For example, "/d/covered.bed" becomes "/d/covered_Extended.bed".
				String extendedCoveredPath = filePath.substring(0, extensionIndex) + "_Extended"
						+ filePath.substring(extensionIndex);

				// A configured but missing extended file falls back to the plain path.
				if (new File(extendedCoveredPath).exists()) {
					System.out.println("Using the extended covered region file.");
					return extendedCoveredPath;
				}
			}
		}
		return filePath;
	}

	public static void setReferenceDetailsToJob(AbstractSureCallDataFile jobFile) 
	{
		//SELECTED_REFERENCE
		String selectedReferenceName = (String)jobFile.getSampleProperties().get("SELECTED_REFERENCE");
		// The older reference is the one used by the earlier run; comparing it with the current
		// choice decides whether the job needs a fresh CNV run.
		String olderReferenceName = (String)jobFile.getSampleProperties().get("OLDER_REFERENCE_SAMPLE");
		// Nothing changes when no reference is selected.
		if(selectedReferenceName != null && !selectedReferenceName.isEmpty())
		{
			if(olderReferenceName != null && !olderReferenceName.isEmpty())
			{
				// A different reference forces job type cnvJobNew and marks the job as changed;
				// the same reference clears the changed flag; no older reference leaves the flag
				// as it was.
				if(!selectedReferenceName.equals(olderReferenceName))
				{
					jobFile.setOtherAttributesChanged(true);
					jobFile.setJobTypeName("cnvJobNew");
				}
				else
				{
					jobFile.setOtherAttributesChanged(false);
				}
			}
			setSelectedReferenceDetails(selectedReferenceName, jobFile);
		}
		
	}
	/**
	 * Copies the reference's input path, folder, job folder and gender onto the job. It returns
	 * the reference, or null with the job unchanged when the name is not found.
	 */
	public static ReferenceFile setSelectedReferenceDetails(String selectedReferenceName,AbstractSureCallDataFile jobFile) 
	{
		ReferenceFile referenceFile = getReferenceFile(selectedReferenceName);
		//SELECTED_REFERENCE_PATH
		if(referenceFile != null)
		{
			String referenceFilePath =referenceFile.getInputPathForReference();
			jobFile.setProperty("SELECTED_REFERENCE_PATH", referenceFilePath);
			jobFile.setProperty("REFERENCE_FOLDER", ReferenceUtil.getReferenceFolderPath(referenceFile));
			String referenceJobFolder = ReferenceUtil.getReferenceJobFolderPath(referenceFile);
			jobFile.setProperty("REFERENCE_JOB_FOLDER", referenceJobFolder);
			String qCMetricPropertiesFilePath = ReferenceUtil.getQCMetricPropertiesFilePath(referenceJobFolder);
			System.out.println("Reference qcMetricPropertiesFilePath "+qCMetricPropertiesFilePath + " isExist "+new File(qCMetricPropertiesFilePath).exists());
			// SELECTED_GENDER is copied from the reference entity into the job's sample properties
			// as REFERENCE_GENDER.
			jobFile.getSampleProperties().put("REFERENCE_GENDER", referenceFile.getEntityAttributes().get("SELECTED_GENDER"));
		}
		
		return referenceFile;
	}

	private static ReferenceFile getReferenceFile(String selectedReferenceName) {
		return ReferenceUtil.getReferenceFileByName(selectedReferenceName);
	}

	/**
	 * This method stores the attribute lists of the selected categories of the
	 * categorization template into the analysis method parameters.
	 */
	public static void setSelectedCategoriesIntoJobArgument(ISureCallDataFile sureCallDataFile) {

		// Each guard returns with no change, so the combined string is written only when mutation
		// impact is on and both a template name and selected categories are set.
		if(sureCallDataFile == null)
			return;
		
		AnalysisMethod sureCallDataFileAnalysisMethod = sureCallDataFile.getAnalysisMethod();
		if(sureCallDataFileAnalysisMethod == null)
			return;
		
		Properties paramMap = sureCallDataFileAnalysisMethod.getParamMap();
		if (paramMap == null)return;
		String mutationImpactFlag = paramMap.getProperty(IParameters.MUTATION_IMPACT_FLAG);
		if (mutationImpactFlag == null || mutationImpactFlag.trim().isEmpty() || !Boolean.valueOf(mutationImpactFlag))
			return;
		Object templateNameObj = paramMap.get(IParameters.TEMPLATE_NAME);
		if (templateNameObj == null)
			return;
		Object selectedCategoriesNameObj = paramMap.get(IParameters.SELECTED_CATEGORIES);
		if (selectedCategoriesNameObj == null || selectedCategoriesNameObj.toString().trim().isEmpty())
			return;
		String selectedCategoriesString = selectedCategoriesNameObj.toString();

		IGPREntityDao dao = instance.getGPREntityDao("CategorizationTemplateDao");
		Map<String, String> map = new HashMap<String, String>();
		map.put("template_name", templateNameObj.toString());
		// A template with the given name must exist, because its categories are read without a
		// null check.
		CategorizationTemplate template = (CategorizationTemplate) dao.getEntityByColumn(map);
		// The selected categories are a comma-separated list of names, read in the order given.
		StringTokenizer st = new StringTokenizer(selectedCategoriesString, ",");
		LinkedHashMap<String, String> categoryAttributesMap = new LinkedHashMap<String, String>();
		while (st.hasMoreTokens()) {
			String categoryName = st.nextToken();
			// Unknown categories and categories without an attribute list are skipped instead of
			// failing.
			Category category = template.getCatagoryByName(categoryName);
			if(category == null)
				continue;
			ArrayList<String> attrNameList = category.getAttributeNameList();
			if(attrNameList == null)
				continue;
			// A repeated category name keeps its first position, and its value is rewritten with
			// the same attribute string.
			categoryAttributesMap.put(categoryName, PipelineUtil.convertListToString(attrNameList));
		}
		// The whole map is stored as one string property in the same parameter map, so it travels
		// with the analysis method.
		String valueStr = PipelineUtil.convertMapToString(categoryAttributesMap);
		paramMap.setProperty(IParameters.CATAGORY_NAME_AND_ATTRIBUTE_LIST_MAP_STRING, valueStr);
	}
	
	/**
	 * Name lists for each workflow type; every list starts with the blank entry added by
	 * getAnalysisMethod.
	 */
	public static ArrayList<String> getCnvAnalysisMethods() {
		return getAnalysisMethod("CNV_ANALYSIS_METHOD");
	}
	public static ArrayList<String> getTrioAnalysisMethods() {
		return getAnalysisMethod("TRIO_ANALYSIS_METHOD");
	}
	public static ArrayList<String> getTumorNormalAnalysisMethods() {
		return getAnalysisMethod("TUMOR_NORMAL_ANALYSIS_METHOD");
	}
	public static ArrayList<String> getAioAnalysisMethods() {
		return getAnalysisMethod("AIO_ANALYSIS_METHOD");
	}
	
	/**
	 * Name-to-method maps for each workflow type, in DAO order and unfiltered.
	 */
	public static LinkedHashMap<String, AnalysisMethod> getCnvAnalysisMethodsMap() {
		return getAnalysisMethodMap("CNV_ANALYSIS_METHOD");
	}
	public static LinkedHashMap<String, AnalysisMethod> getTrioAnalysisMethodsMap() {
		return getAnalysisMethodMap("TRIO_ANALYSIS_METHOD");
	}
	public static LinkedHashMap<String, AnalysisMethod> getTumorNormalAnalysisMethodsMap() {
		return getAnalysisMethodMap("TUMOR_NORMAL_ANALYSIS_METHOD");
	}
	public static LinkedHashMap<String, AnalysisMethod> getAioAnalysisMethodsMap() {
		return getAnalysisMethodMap("AIO_ANALYSIS_METHOD");
	}
	/**
	 * Inserts one attribute-mapping row for each registered attribute whose sample property has a
	 * non-blank value. Nothing happens if the DAO is missing or the lookup does not return a
	 * HashMap.
	 */
	public static void saveAttributesInDB(AbstractSureCallDataFile sampleFile) {
		IGPREntityDao dao = instance.getGPREntityDao("AttrDao");
		HashMap<String, Object> allRegisteredEntries=null;
		if (dao != null){
			Object resultOBJ = dao.getEntityData(null, "GET_ENTRY_FROM_SAMPLE_PROPERTIES", null);
			if (resultOBJ != null && resultOBJ instanceof HashMap<?, ?>) {
				allRegisteredEntries=(HashMap<String, Object>)resultOBJ; 
				
			}
		}
		if(allRegisteredEntries!=null){
			// Registered entries map an attribute name to its attribute ID, which is stored as
			// ATTR_ID.
			TreeMap<String, Object> allSampFileConstEntries =sampleFile.getSampleProperties();
			
			Set<Map.Entry<String, Object>> entrySet = allRegisteredEntries.entrySet();
			for(Map.Entry<String, Object> entry : entrySet){
				// Names are normalised to property keys: " Tumor Type " becomes "TUMOR_TYPE".
				Object obj =allSampFileConstEntries.get(entry.getKey().trim().toUpperCase().replace(" ", "_"));
				HashMap<String,Object> mapping=new HashMap<String,Object>();
				// Values are stored as their string form, tied to the sample's SAMPLE_ID property.
				if(obj != null && !obj.toString().trim().isEmpty()){
					mapping.clear();
					mapping.put("SAMPLEIDS", sampleFile.getProperty("SAMPLE_ID"));
					mapping.put("ATTR_ID", entry.getValue());
					mapping.put("VAL", obj.toString());
					dao.updateEntityData(null, "INSERT_INTO_ATTR_MAPPING", null,mapping);
			}
		}
	}
	}
	
	/**
	 * Lists display names of accepted references of sample type 0 after a leading blank entry.
	 */
	public static ArrayList<String> getReferences() {
		ArrayList<ReferenceFile> referenceList = (ArrayList<ReferenceFile>) instance
				.getGPREntityDao("ReferenceDao").getAllEntities();
		ArrayList<String> referenceNameList =  new ArrayList<String>();
		referenceNameList.add(0, "");
		for (ReferenceFile referenceFile : referenceList) {

			// A reference is kept only if its status matches message 150462, its QC status is
			// "Accept" (any case) and its sample type is 0.
			if (referenceFile.getReference_status().equalsIgnoreCase(Messages.getMessage(150462)) && referenceFile.getQCValidationStatus().equalsIgnoreCase("Accept") && referenceFile.getReference_sample_type().intValue() == 0) {
				referenceNameList.add(referenceFile.getDisplayName());
			}
		}
		return referenceNameList;
	}
	
	/**
	 * Returns accepted reference entities of any sample type, with no blank entry, unlike
	 * getReferences.
	 */
	public static ArrayList<ReferenceFile> getReferenceFiles() {
		ArrayList<ReferenceFile> referenceList = (ArrayList<ReferenceFile>) instance
				.getGPREntityDao("ReferenceDao").getAllEntities();
		ArrayList<ReferenceFile> acceptedReferences =  new ArrayList<ReferenceFile>();
		for (ReferenceFile referenceFile : referenceList) {

			if (referenceFile.getReference_status().equalsIgnoreCase(Messages.getMessage(150462)) && referenceFile.getQCValidationStatus().equalsIgnoreCase("Accept")) {
				acceptedReferences.add(referenceFile);
			}
		}
		return acceptedReferences;
	}
	
	/**
	 * Lists display names of all imported designs of every type after a blank entry, unlike
	 * getDesigns(String), which lists design names.
	 */
	public static ArrayList<String> getDesigns() {
		ArrayList<GPRDesign> designs = (ArrayList<GPRDesign>) instance
				.getGPREntityDao("DesignDao").getAllEntities();
		ArrayList<String> designNameList = new ArrayList<String>();
		designNameList.add(0, "");
		HashMap<String,String> hashAttribute = null;
		for (GPRDesign designEntity : designs)
		{
			hashAttribute = (HashMap) designEntity.getEntityAttributes();
			// The same import check as in the other design lookups: missing or non-"true" values
			// skip the design.
			if(!hashAttribute.containsKey("IS_IMPORT_COMPLETED") || !Boolean.valueOf(hashAttribute.get("IS_IMPORT_COMPLETED")))
			{
				continue;
			}
			//Here We Are listing all design.
			designNameList.add(designEntity.getDisplayName());
		}
		return designNameList;
	}

	/**
	 * Returns null until setGenomeBuild has been called.
	 */
	public static String getGenomeBuild() {
		return genomeBuild;
	}
}
