/*
 * Submits each sample prepared in the wizard data mapper as a pipeline job, then clears the
 * mapper. For each data file, doJob builds job arguments and adjusts them for the genome build.
 * When the file has an analysis method, doJob fills the shared commandMap and fires export_rule
 * through a button so the rule-set export task reads that map. submitJobtoProcess, reached through
 * submitJob, either queues the job on HornetQ or runs it locally. For a local run it compares a
 * parallel-run limit with the running-job counts from getNumberOFRunningJobs. newSubmitJob records
 * the job and its properties in the database and writes the job JSON file for runs outside
 * HornetQ.
 */
package com.telvizo.framework.worker;

import com.telvizo.auth.user.UserInfo;
import com.telvizo.framework.command.CommandTask;
import com.telvizo.framework.command.PostCommandAction;
import com.telvizo.framework.command.Work;
import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.entities.factory.IGPRFactory;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.job.JobType;
import com.telvizo.genepanel.job.SampleInfo;
import com.telvizo.genepanel.ui.wfpanel.utility.WorkflowInformation;
import com.telvizo.genepanel.utility.AbstractSureCallDataFile;
import com.telvizo.genepanel.utility.AbstractSureCallDataFileAdapter;
import com.telvizo.genepanel.utility.GenomeBuildUtil;
import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.PipelineProcessUtil;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.genepanel.utility.ProcessCreator;
import com.telvizo.genepanel.utility.SampleWizardDataMapper;
import com.telvizo.pipeline.PipelineManagerUtil;

import java.io.File;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.jms.JMSException;
import javax.swing.ActionMap;
import javax.swing.JButton;

import org.apache.commons.chain.Context;
import org.apache.log4j.Logger;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.Task;

/**
 * 
 * This class submits job worker.
 * 
 */
public class NewWSubmitJobs extends Work {
	private static Logger objLogger = Logger.getLogger(NewWSubmitJobs.class.getName());
	/**
	 * Fetched from the Spring context when the instance is created. It holds the data files that
	 * doJob submits and later clears.
	 */
	SampleWizardDataMapper mapper = (SampleWizardDataMapper) MainApp.getSpringAppContext().getBean("sampleWizardDataMapper");
	/**
	 * Shared state between doJob and export_rule. doJob replaces it for each data file before the
	 * click, and export_rule passes it to the command task.
	 */
	HashMap<Object, Object> commandMap;
	ActionMap actionMap = Application.getInstance().getContext().getActionMap(this);
	
	/**
	 *
	 * @param context context
	 * @return boolean
	 */
	@Override
	public boolean doJob(Context context) {

		boolean submitted=false;
		String jobName = (String) context.get("JOB_NAME_IN_UI");
		try {
			ArrayList<AbstractSureCallDataFile>  dataList = mapper.getList();
			int i= 0;
			for (AbstractSureCallDataFile sureCallDataFile : dataList) {
				// The loop index, starting at 0, is stored before createJobArguments so that the
				// arguments built for each file can read its position.
				context.put("JOB_NUMBER", i);
				JobArguments jobArguments = sureCallDataFile.createJobArguments(context);
				AnalysisMethod analysisMtd =  jobArguments.getSureCallDataFile().getAnalysisMethod();
				GenomeBuildUtil.updateAnalysisMtdForGenomeBuild(jobArguments);
				String annotationFilesPath = PipelineUtil.getAnnotationFolderPath();
				// The path is the annotation folder, then the platform separator, then
				// geneOMIM.txt.
				jobArguments.getJobProperties().put("GENE_OMIM_FILE",annotationFilesPath + File.separator+"geneOMIM.txt");
				if(analysisMtd != null ){
					commandMap = new HashMap<Object, Object>();
					commandMap.put("SELECTED_RULE_SET", analysisMtd.getParamMap().get("RULE_SET_VALUE"));
					commandMap.put("RULE_SET_EXPORT_FILE_SELECTED", jobArguments.getJobFolder());
					commandMap.put("GENOME_BUILD", jobArguments.getGenomeBuild());
					/** Submit RuleSet from here */
					JButton btn = new JButton();
		   			btn.setAction(actionMap.get("export_rule"));
		   			// Clicking the button invokes the export_rule action. The framework then
		   			// handles the Task that export_rule returns, using the commandMap filled just
		   			// above.
		   			btn.doClick();
				}
				// Overwritten on every file, so the debug log shows each file's result. doJob
				// returns true after the loop whatever this holds.
				submitted=WorkflowInformation.submitJob(jobArguments);										
				objLogger.debug(submitted);
				i++;
			}
		} catch (JMSException | UnknownHostException e) {
			
			e.printStackTrace();
			
			// An exception stops the loop at the current file, so later files are not submitted
			// and the mapper is not cleared. Message 150479 is filled with the UI job name.
			setErrorMsg(context, Messages.applyPattern(150479, new String[]{jobName}));
			setProgressBarMsg(Messages.applyPattern(150479, new String[]{jobName}));
			return false;
		}
		
		// Reached only after every file has been submitted, so a failed run leaves the wizard data
		// in place.
		mapper.clearAllData();
		stopProgressAnimation();
		setProgressBarMsg(Messages.getMessage(150721));
		return true;
	}

	@Action
	public Task<?, ?> export_rule(){
		// The command task is created with the commandMap as it stands when the click happens.
		final CommandTask task = MostUsedBeans.getCommandManager().getCommandTask("createRuleSetExportFileWorkerRef", commandMap);
		task.setPostCommandAction(new PostCommandAction(){
 			@Override
 			public boolean execute() {
 				
 				// Both outcomes take the same path: nothing is done and execute returns false.
 				if(task.getCommandContext().get("ERROR_MSG") == null){
 					
 				}
 				
 				return false;
 			}
 		
 		});
		return task;
	}
	
	/**
	 * @param jobArguments
	 * @return true
	 * @throws JMSException
	 * @throws UnknownHostException 
	 */
	public boolean submitJob(JobArguments jobArguments) throws JMSException, UnknownHostException {
		// Returns true on every normal return. Failures reach the caller only as exceptions.
		submitJobtoProcess(jobArguments);
		return true;
	}
	
	/**
	 * submit job to hornet queue, or start it locally when HornetQ is not used
	 * @param jobArguments
	 * @throws JMSException
	 */
	protected void submitJobtoProcess(JobArguments jobArguments) throws JMSException {
		PipelineManagerUtil pipelineManager = PipelineManagerUtil.getInstance();
		// Stays 0 when the property is missing or blank, so the local-start test below is then
		// false and a local job is recorded as Waiting. A value that cannot be parsed gives 1. For
		// example, "3" with 2 jobs running starts the job at once.
		int maxJobsRunCount = 0;
		
		String maxJobsRunStr = PipelineUtil.getProperty("MAX_JOB_RUN_IN_PARALLEL_COUNT");
				
		if((maxJobsRunStr != null && !maxJobsRunStr.trim().isEmpty())) {			
			try {
				maxJobsRunCount = Integer.valueOf(maxJobsRunStr.trim());
			} catch (Exception e) {
				maxJobsRunCount = 1;
			}			
		}
		
		
		JobArguments jobArgs = jobArguments;

		boolean jobRunUsingHornetQ = pipelineManager.isHornetQServiceRunning();
		// when HornetQ is down, the property DO_NOT_RUN_JOB_HORNETQ_DOWN decides whether the job still goes to HornetQ
		if( !jobRunUsingHornetQ){
			String jobRunUsingHornetQStr = PipelineUtil.getProperty("DO_NOT_RUN_JOB_HORNETQ_DOWN");
			if(jobRunUsingHornetQStr != null){
				try {
					// Boolean.valueOf returns true only for "true" in any letter case, so "TRUE"
					// gives true while "yes" or "1" gives false and leads to a local run.
					jobRunUsingHornetQ = Boolean.valueOf(jobRunUsingHornetQStr);	
				} catch (Exception e) {
					jobRunUsingHornetQ = true;
				}				
			}			
		}
		
		if(jobRunUsingHornetQ ==  true ){
			// The job goes to the "MutationPipelineQueue" queue, then is recorded as Waiting and
			// the pipeline process is started.
			pipelineManager.submitWorkflowJob(jobArgs,"MutationPipelineQueue");
			submitJobAndStartPipelineManager(jobArgs, jobRunUsingHornetQ);

		}else {
			// Pipeline and reference-import jobs running on this host share one limit. For
			// example, 1 + 1 running against a limit of 2 sends the job to Waiting.
			if( (NewWSubmitJobs.getNumberOFRunningJobs(JobType.PIPELINE_JOB)+NewWSubmitJobs.getNumberOFRunningJobs(JobType.REFERENCE_IMPORT)) <  maxJobsRunCount){
				// newSubmitJob inserts the Starting row and, for this local path, writes the job
				// JSON file before the workflow process is launched.
				NewWSubmitJobs.newSubmitJob(jobArgs, jobRunUsingHornetQ,"Starting");
				ProcessCreator.startWorkflowProcess(jobArgs.getJobID(), false, jobArgs.getSampleInfoList() ,jobArgs);
			}else{
				NewWSubmitJobs.submitJobAndStartPipelineManager(jobArgs, jobRunUsingHornetQ);
			}
		}
			
	}

	public static void submitJobAndStartPipelineManager(JobArguments jobArgs, boolean jobRunUsingHornetQ){
		
		// The Waiting row is inserted first, so updateClientJobs and startProcess run after the
		// job is recorded.
		NewWSubmitJobs.newSubmitJob(jobArgs,jobRunUsingHornetQ,"Waiting");
		
		PipelineProcessUtil.updateClientJobs();
		
		PipelineProcessUtil.startProcess();
	}
	
	
	/**
	 * returns number of running jobs on corresponding host
	 * @return int
	 */
	public static int getNumberOFRunningJobs(int jobType){
		int jobsCount = 0;
		IGPRFactory factory = (IGPRFactory)MainApp.getSpringAppContext().getBean("GPREntityFactory");
		IGPREntityDao jobDao = factory.getGPREntityDao("JobDao");
		HashMap<String, String> jobProperties = new HashMap<String, String>();
		// The job type is stored as its decimal string, and the count is limited to rows whose
		// client name is this machine's host name.
		jobProperties.put("JOB_TYPE", ""+jobType);
		jobProperties.put("CLIENT_NAME", PipelineUtil.getLocalHostName());
		jobsCount = (Integer)jobDao.getEntityData(null,
				"SELECT_NUMBER_OF_RUNNING_JOBS_FROM_JOB_SUMMARY_TABLE_JOB_TYPE_IS_AND_HOST_NAME_IS",
				jobProperties);
		
		return jobsCount;
	}
	
	/**
	 * Inserts job information row into the Job_summary table, sets values for job fields which are to be saved into 
	 * JOB_SUMMARY Table and jsonFile if job is run using ProcessBuilder then write job fields into jsonFile
	 * @param jobArguments
	 * @param jobRunUsingHornetQ
	 * @param jobstatus
	 */
	public static void newSubmitJob(JobArguments jobArguments, boolean jobRunUsingHornetQ,String jobstatus)  {
		IGPRFactory factory = (IGPRFactory) MainApp.getSpringAppContext().getBean("GPREntityFactory");
		IGPREntityDao jobDao = factory.getGPREntityDao("JobDao");
		UserInfo userInfo = (UserInfo) MainApp.getSpringAppContext().getBean("USER_INFO");
		// Falls back to the user from MostUsedBeans when the Spring bean is missing or has no id,
		// because userInfo.getId() is stored with the job row.
		if (userInfo == null || userInfo.getId() == null) {
			userInfo = MostUsedBeans.getUserInfo();
		}
		Date date = new Date();
		// The stored analysis-method name is empty when the data file has no analysis method.
		String analysisMethod="";
		AnalysisMethod analysisMtd = jobArguments
				.getSureCallDataFile().getAnalysisMethod();
		if(analysisMtd != null){
			analysisMethod = analysisMtd.getName();
		}
		Timestamp timestamp = new Timestamp(date.getTime());
		
		/** 
		 * Serialize jobArgs object into a JSON string
		 */
		HashMap classAdaptorMapForSurecallDataFile = new HashMap();
		// The adapter is registered for the abstract data-file type so that
		// PipelineUtil.createJSONString can serialize the job's data file.
		classAdaptorMapForSurecallDataFile.put(AbstractSureCallDataFile.class, new AbstractSureCallDataFileAdapter());
		String jobAsJSONString = PipelineUtil.createJSONString(jobArguments, classAdaptorMapForSurecallDataFile);
		//inserting job information into job summary table
		jobDao.updateEntityData(null,
			"INSERT_JOB_INTO_JOB_SUMMARY_TABLE",	
			new Object[]{				
					jobArguments.getJobID(), 
					jobstatus,
					jobAsJSONString, 
					jobArguments.getJobName(), 
					timestamp, 
					analysisMethod,
					userInfo.getId()
					},
				null);	

		
		//inserting job properties into job properties table		
		String hostName = PipelineUtil.getLocalHostName();
		// Each property row is keyed by the job ID. HOST_NAME, JOB_TYPE and JOB_RUN_USING_HORNETQ
		// are always written, and SAMPLE_ID is written only when samples exist.
		jobDao.updateEntityData(null,
				"INSERT_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE",
				new Object[]{ 	jobArguments.getJobID(),
								"HOST_NAME",
								hostName },
				null);
		jobDao.updateEntityData(null,
				"INSERT_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE",
				new Object[]{ 	jobArguments.getJobID(),
								"JOB_TYPE",
								jobArguments.getJobType() },
				null);
		ArrayList<SampleInfo> sampleInfoList = jobArguments.getSampleInfoList();
		// Only the first sample's ID is stored, and the row is skipped when the sample list is
		// null or empty.
		if((sampleInfoList!= null && !sampleInfoList.isEmpty() ))
		jobDao.updateEntityData(null,
				"INSERT_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE",
				new Object[]{ 	jobArguments.getJobID(),
								"SAMPLE_ID",
								sampleInfoList.get(0).getSampleID()},
				null);
		
		jobDao.updateEntityData(null,
				"INSERT_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE",
				new Object[]{ 	jobArguments.getJobID(),
								"JOB_RUN_USING_HORNETQ",
								jobRunUsingHornetQ },
				null);
		
		// The job JSON file is written only for runs outside HornetQ. createFile is false for
		// "reAnnotationJob" in any case, and the data list must have at least one entry.
		if(!jobRunUsingHornetQ) {
			boolean createFile = true;
			if(jobArguments.getSureCallDataFile().getDataList().get(0).getJobTypeName().equalsIgnoreCase("reAnnotationJob"))
				createFile=false;
			PipelineUtil.createJobJSONFile(jobArguments,createFile );			
		}
	}

}
