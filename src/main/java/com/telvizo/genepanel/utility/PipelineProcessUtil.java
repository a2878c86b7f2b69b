/*
 * Tracks and controls the pipeline manager process for the local machine and keeps its state in
 * the client connection table. Whether the manager runs is judged from a start lock file whose
 * first line holds an epoch-millisecond timestamp; startProcess only launches the manager when
 * that check fails, and stopProcess writes the stopped status. The static isProcessStarted flag is
 * shared by init, startProcess and stopProcess. The two sweep methods mark jobs and designs as
 * failed when their workflow-folder lock file is no longer held. After the job sweep, the manager
 * is relaunched if this machine still has waiting jobs. newDesignSubmitJob records a submitted
 * design job in the job summary and job properties tables.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.auth.user.UserInfo;
import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.entities.factory.IGPRFactory;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.job.SampleInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.OverlappingFileLockException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class PipelineProcessUtil {

	private static Logger				objLogger					= Logger.getLogger(PipelineProcessUtil.class
			.getName());

	private static final String			PIPELINE_MANAGER_START		= "STARTED";

	private static final String			PIPELINE_MANAGER_STOP		= "STOPPED";

	/**
	 * Set from the stored connection status in init, set true after startProcess launches the
	 * manager, and set false when the manager was already running or after stopProcess.
	 */
	private static boolean				isProcessStarted;

	/**
	 * Function to check if manager is running. A lock file whose timestamp is
	 * older than 150 seconds is treated as stale and deleted.
	 *
	 * @param fileName
	 *            - Name of the Temp file which is locked during Pipeline
	 *            manager's startup.
	 * @return true if the pipeline manager is considered running
	 */
	public static boolean isMGRRunning(String fileName) {
		// Starts false, so a missing lock file means the manager is not running.
		boolean check = false;
		BufferedReader lockFileReader = null;
		FileReader lockFileReadr = null;

		try {
			File lockFile = new File(fileName);
			System.out.println("Path of file " + lockFile.getAbsolutePath());
			if (lockFile.exists()) {
				check = true;
				lockFileReadr = new FileReader(lockFile);
				lockFileReader = new BufferedReader(lockFileReadr);
				// Only the first line is read, and it is expected to hold epoch milliseconds.
				String lockDateTime = lockFileReader.readLine();
				if (lockDateTime != null) {

					long currentTime = System.currentTimeMillis();
					// This default is always replaced: either by the parsed value or, on parse
					// failure, by the fallback below.
					Long lockDate = Long.valueOf(currentTime);
					try {
						lockDate = Long.valueOf(lockDateTime);
					} catch (Exception e) {
						// set the Long value to 150 seconds in
						// past i.e 150 000ms
						lockDate = Long.valueOf(currentTime - 150005);
					}

					// Example: a stamp written 200 s ago gives 200000 > 150000, so the lock is
					// stale; one written 100 s ago keeps check true.
					if ((currentTime - lockDate.longValue()) > 150000) {
						check = false;

						// Release the readers before deleting the stale lock file
						if (lockFile.exists()) {
							// Both readers are closed and set to null before the delete, since an
							// open handle can keep the file from being deleted on some platforms;
							// setting them to null also stops the later closes from running twice.
							if (lockFileReader != null) {
								lockFileReader.close();
								lockFileReader = null;
							}
							if (lockFileReadr != null) {
								lockFileReadr.close();
								lockFileReadr = null;
							}
							System.gc();
							boolean result = lockFile.delete();
							System.out.println("file is deleted from isMGRRunning api...." + result);
						}
					}
				} else {
					// An empty file counts as not running, but unlike a stale stamp it is left in
					// place.
					check = false;
				}
				if (lockFileReader != null) {
					lockFileReader.close();
					lockFileReader = null;
				}
				if (lockFileReadr != null) {
					lockFileReadr.close();
					lockFileReadr = null;
				}
			}
		} catch (OverlappingFileLockException e) {
			// The lock is currently held, so the manager is treated as running.
			check = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes any reader still open after an exception; readers already closed were set to
			// null, so they are skipped here.
			try {
				if (lockFileReader != null) {
					lockFileReader.close();
					lockFileReader = null;
				}
				if (lockFileReadr != null) {
					lockFileReadr.close();
					lockFileReadr = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println("Result " + check);
		return check;
	}

	/**
	 * Returns the epoch milliseconds on the lock file's first line, or -1 if the file is missing
	 * or an IOException occurs; an empty or non-numeric first line throws NumberFormatException to
	 * the caller.
	 */
	public static long getTimestampFromLock(String fileName) {
		long timestamp = -1;
		try {
			File lockFile = new File(fileName);
			System.out
					.println("Path of file " + lockFile.getAbsolutePath());
			if (lockFile.exists()) {
				FileReader lockFileReadr = new FileReader(lockFile);
				BufferedReader lockFileReader = new BufferedReader(lockFileReadr);
				String lockDateTime = lockFileReader.readLine();
				timestamp = Long.parseLong(lockDateTime);
				lockFileReader.close();

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return timestamp;
	}

	public static void updateStatusForInterruptedJobs() {
		IGPRFactory igprFactoryInstance = MostUsedBeans.getIgprFactoryInstance();
		final IGPREntityDao gprEntityDao = igprFactoryInstance.getGPREntityDao("JobDao");
		List<String> sampleIdList = (List<String>) gprEntityDao.getEntityData(null,
				"GET_SAMPLE_IDS_TO_CHECK_FILE_LOCK_IN_WORKFLOW_FOLDER", null);

		// The samples are checked on a parallel stream, so DAO calls run concurrently and in no
		// fixed order.
		sampleIdList.stream().parallel().forEach((String sampleId) -> {
			// Step1: get job id
			String jobID = (String) gprEntityDao.getEntityData(sampleId, "GET_JOB_ID_FROM_SAMPLE_ID",
					null);
			// Step2: workflow path
			String jobWorkflowFolderPath = PipelineUtil.getJobOutPutFolderPathFor(jobID, sampleId);
			// Step3: lock file in the workflow folder
			File lockFile = new File(jobWorkflowFolderPath, "tempLock.txt");
			// Step4: check whether the lock file is held
			boolean isLocked = SCFileLock.isFileLocked(lockFile);
			// A lock that is not held means no live process is working on the sample, so its
			// status is set to failed.
			if (!isLocked) {
				// Step5: update status as failed for this sampleId
				gprEntityDao.updateEntityData(null, "UPDATE_STATUS_TO_FAILED",
						new Object[] { sampleId }, null);
			}
		});

		// Runs only after the sweep, so the waiting count below reflects the samples just marked
		// failed.
		boolean isPipelineMGRRunning = isMGRRunning(getJobManagerStartFilePath());
		if (!isPipelineMGRRunning) {
			final IGPREntityDao clientDao = igprFactoryInstance.getGPREntityDao("ClientDao");
			String localHostName = PipelineUtil.getLocalHostName();
			if (MainApp.isDBConnectionAvailable()) {
				boolean isPvtClient = PipelineUtil.isPipelineMgrPrivate(localHostName,
						MainApp.getSpringAppContext());
				HashMap<String, Object> whereClause = new HashMap<>();
				whereClause.put("MachineName", localHostName);

				String queryKey = "SELECT_WAITING_STATUS_COUNT_FROM_CLIENT_CONNECTION_INFO";
				// A private manager uses the query variant filtered by client name; the same
				// MachineName clause is passed to both queries.
				if (isPvtClient) {
					queryKey = "SELECT_WAITING_STATUS_COUNT_FROM_CLIENT_CONNECTION_INFO_WHERE_CLIENTNAME";
				}
				Integer waitingJobCount = (Integer) clientDao.getEntityData(null,
						queryKey, whereClause);
				// A null or zero count leaves the manager stopped.
				if (waitingJobCount != null && waitingJobCount.intValue() > 0) {
					ProcessCreator.startPipelineMGRProcess();
				}
			}
		}

	}


	/**
	 * Function to check if Design jobs are still running; designs whose lock
	 * file is not held are marked as Failed.
	 */
	public static void updateStatusForInterruptedDesignJobs() {
		IGPRFactory igprFactoryInstance = MostUsedBeans.getIgprFactoryInstance();
		final IGPREntityDao gprEntityDao = igprFactoryInstance.getGPREntityDao("DesignDao");
		final IGPREntityDao jobDao = igprFactoryInstance.getGPREntityDao("JobDao");
		List<String> designIdList = (List<String>) gprEntityDao.getEntityData(null,
				"GET_DESIGN_IDS_TO_CHECK_FILE_LOCK_IN_WORKFLOW_FOLDER", null);
		// Same pattern as the job sweep, but keyed by design id and also run as a parallel stream.
		designIdList.parallelStream().forEach((String designId) -> {
			// Step1: get Design path
			String designPath = (String) gprEntityDao.getEntityData(designId, "DESIGN_FOLDER_PATH",null);
			// Step2: lock file in the design folder
			File lockFile = new File(designPath, "tempLock.txt");
			// Step3: check whether the lock file is held
			boolean isLocked = SCFileLock.isFileLocked(lockFile);
			// An unheld lock updates two places: the design's row in the job summary and its
			// DESIGN_STATUS attribute, which is set to "Failed".
			if (!isLocked) {
				// Step4: update status as failed for this designId
				jobDao.updateEntityData(null, "UPDATE_DESIGN_STATUS_TO_FAILED_IN_JOB_SUMMARY",
						new Object[] { designId }, null);
				gprEntityDao.updateEntityData(
						designId,
						"UPDATE_GPR_DESIGN_DETAILS_SET_VALUE_WHERE_ATTRIBUTE_IS_AND_DESIGN_ID_IS",
						new Object[] { "Failed", "DESIGN_STATUS", designId }, null);
			}
		});
	}

	/**
	 * Falls back to "start.lock", resolved against the working directory, when the property is
	 * missing or blank; otherwise the trimmed property value is used.
	 */
	public static String getJobManagerStartFilePath() {
		String dir = "start.lock";
		String dirPath = PipelineUtil.getProperty("PIPELINE_MANAGER_START_LOCK_FILE");
		if (dirPath != null && !dirPath.trim().isEmpty()) {
			dir = dirPath.trim();
		}
		return dir;

	}

	/**
	 * Start the process with no Job argument passed.
	 */
	public static void startProcess() {
		startProcess(null);
	}

	/**
	 * Start the process with Job argument passed.
	 *
	 * @param args
	 */
	public static void startProcess(JobArguments args) {
		objLogger.debug("startProcess started");

		boolean isMGRRunning = isMGRRunning(getJobManagerStartFilePath());

		// When the manager is already running, nothing is launched and the flag is set false, so
		// it only turns true when this call did the launch.
		if (isMGRRunning) {
			isProcessStarted = false;
		} else {
			objLogger.debug("Creating new Pipeline process....");

			String localHostName = null;

			localHostName = PipelineUtil.getLocalHostName();

			IGPRFactory igprFactoryInstance = null;
			igprFactoryInstance = MostUsedBeans.getIgprFactoryInstance();
			final IGPREntityDao clientDao = igprFactoryInstance.getGPREntityDao("ClientDao");
			HashMap<String, Object> whereClause = new HashMap<>();
			whereClause.put("MachineName", localHostName);
			Object clrExistsCount = clientDao.getEntityData(null,"SELECT_COUNT_FROM_CLIENT_CONNECTION_INFO_WHERE_CLIENTNAME",whereClause);
			int clientExistsCount = Integer.valueOf(String.valueOf(clrExistsCount)).intValue();

			// Start the pipeline manager process
			ProcessCreator.startPipelineMGRProcess(args);
			try {
				// The call returns at least 3 seconds after the launch, and isProcessStarted is
				// set true even if the sleep is interrupted.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			isProcessStarted = true;
		}
		objLogger.debug("startProcess end");
	}

	/**
	 * Stop the process. Marks the connection status of this client as stopped.
	 */
	public static void stopProcess() {
		IGPRFactory igprFactoryInstance = null;
		igprFactoryInstance = MostUsedBeans.getIgprFactoryInstance();
		final IGPREntityDao clientDao = igprFactoryInstance.getGPREntityDao("ClientDao");
		String localHostName = PipelineUtil.getLocalHostName();

		// The stopped status comes first and the host name second in the parameter array.
		Object[] parameters = { PIPELINE_MANAGER_STOP, localHostName };

		clientDao.updateEntityData(null,"UPDATE_CLIENT_CONNECTION_INFO_SET_CONNECTIONSTATUS_WHERE_CLIENTNAME",parameters, null);

		isProcessStarted = false;
	}

	/**
	 * Initialize the class at application start.
	 */
	public static void init() {
		String localHostName = null;

		localHostName = PipelineUtil.getLocalHostName();

		IGPRFactory igprFactoryInstance = MostUsedBeans.getIgprFactoryInstance();
		final IGPREntityDao clientDao = igprFactoryInstance.getGPREntityDao("ClientDao");
		HashMap<String, Object> whereClause = new HashMap<>();
		whereClause.put("MachineName", localHostName);
		// The count result goes through String.valueOf and then Integer.valueOf, so a null result
		// becomes "null" and throws NumberFormatException.
		int clientExistsCount = Integer.valueOf(String.valueOf(clientDao.getEntityData(null,"SELECT_COUNT_FROM_CLIENT_CONNECTION_INFO_WHERE_CLIENTNAME",whereClause))).intValue();

		if (clientExistsCount != 0) {
			Object pipelineQueueStatus = clientDao.getEntityData(null,"SELECT_CONNECTIONSTATUS_FROM_CLIENT_CONNECTION_INFO_WHERE_CLIENTNAME",whereClause);

			// Only the STARTED value counts as running, and any other status leaves the flag
			// false; a null status here would throw NullPointerException.
			if (((String) pipelineQueueStatus).equals(PIPELINE_MANAGER_START)) {
				isProcessStarted = true;
			} else {
				isProcessStarted = false;
			}
		} else {
			isProcessStarted = false;
		}

		// The user is asked with a modal yes/no dialog whose texts come from Messages, and the
		// manager is started only on Yes.
		if (!isProcessStarted) {
			String text = Messages.getMessage(150927);
			String title = Messages.getMessage(150487);
			int conf = JOptionPane.showConfirmDialog(null, text, title, JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (conf == JOptionPane.YES_OPTION) {
				startProcess();
			}
		}
	}

	public static void updateClientJobs() {
		IGPRFactory igprFactoryInstance = MostUsedBeans.getIgprFactoryInstance();
		final IGPREntityDao clientDao = igprFactoryInstance.getGPREntityDao("ClientDao");
		// Get the machine name
		String localHostName = PipelineUtil.getLocalHostName();
		HashMap<String, Object> whereClause = new HashMap<>();
		whereClause.put("MachineName", localHostName);

		// Reads this machine's current job count, adds one and writes it back, e.g. 4 becomes 5;
		// the read and the write are separate DAO calls.
		int jobNum = Integer.valueOf(String.valueOf(clientDao.getEntityData(null,"SELECT_NUMBER_OF_JOBS_FROM_CLIENT_CONNECTION_INFO_WHERE_CLIENTNAME",whereClause)));
		jobNum++;
		clientDao.updateEntityData(null,"UPDATE_CLIENT_CONNECTION_INFO_SET_NUMBER_OF_JOBS_WHERE_CLIENTNAME",jobNum, whereClause);

	}

	public static void newDesignSubmitJob(JobArguments jobArgs, boolean isJobRunningUsingHornetQ,
			String designID) {
		// The sample info is saved first; the JSON job file is then created and its path is stored
		// in the job summary row.
		PipelineUtil.saveSampleInfo(jobArgs);
		IGPRFactory igprFactoryInstance = MostUsedBeans.getIgprFactoryInstance();
		final IGPREntityDao gprEntityDao = igprFactoryInstance.getGPREntityDao("JobDao");
		UserInfo userInfo = MostUsedBeans.getUserInfo();
		Date date = new Date();
		String jobSummaryNote = "";
		String designName = jobArgs.getJobName();
		// The label is the job name with its last 21 characters removed, e.g. a 30-character name
		// keeps its first 9; a name shorter than 21 characters throws
		// StringIndexOutOfBoundsException.
		String jobLableName = designName.substring(0, designName.length() - 21);
		Timestamp timestamp = new Timestamp(date.getTime());
		String jobFilePath = PipelineUtil.createJobJSONFile(jobArgs, true);
		gprEntityDao.updateEntityData(
				null,
				"INSERT_JOB_INTO_JOB_SUMMARY_TABLE",
				new Object[] { jobArgs.getJobID(), designID, jobFilePath, jobArgs.getJobName(),
						timestamp, jobLableName, userInfo.getId() }, null);

		String hostName = PipelineUtil.getLocalHostName();
		// Each property is its own row keyed by job id and attribute name; the HornetQ flag is
		// stored as the string "true" or "false".
		gprEntityDao.updateEntityData(null,"INSERT_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE",new Object[] { jobArgs.getJobID(), "HOST_NAME", hostName }, null);
		gprEntityDao.updateEntityData(null,"INSERT_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE",new Object[] { jobArgs.getJobID(), "JOB_TYPE", jobArgs.getJobType() }, null);
		gprEntityDao.updateEntityData(null,"INSERT_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE",new Object[] { jobArgs.getJobID(), "JOB_RUN_USING_HORNETQ",isJobRunningUsingHornetQ + "" }, null);
		ArrayList<SampleInfo> lstSampleIDs = jobArgs.getSampleInfoList();

		// One SAMPLE_ID row is written per sample, and a null or empty list writes none.
		if (lstSampleIDs != null && !lstSampleIDs.isEmpty()) {
			for (SampleInfo sampleInfo : lstSampleIDs) {
				gprEntityDao.updateEntityData(
						null,
						"INSERT_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE",
						new Object[] { jobArgs.getJobID(), "SAMPLE_ID", sampleInfo.getSampleID() }, null);
			}
		}
	}

}
