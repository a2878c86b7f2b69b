/*
 * Static helpers for gene panel designs: they find and create design folders under the distributed
 * common storage, look up designs and their backbone and custom designs through the "DesignDao"
 * entity DAO, pick design files by suffix or by an ordered list of candidate names, and check that
 * a design's files exist before a workflow is submitted. Job submission runs in two steps: the
 * public submitDesignJob fills a JobArguments with design and reference properties, then the
 * private overload either puts it on a HornetQ queue or throttles local processes by counting the
 * jobs already running on this host. Apart from constants and the logger, the class holds no
 * state, and its lookups return null when nothing matches.
 */
package com.telvizo.utils;

import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.entities.design.GPRDesign;
import com.telvizo.genepanel.entities.design.OneSeqDesign;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.job.JobType;
import com.telvizo.genepanel.ui.utils.ElasticSearchAnnotationUtil;
import com.telvizo.genepanel.utility.AbstractSureCallDataFile;
import com.telvizo.genepanel.utility.BedUtil;
import com.telvizo.genepanel.utility.GenePanelDateUtil;
import com.telvizo.genepanel.utility.GenePanelUtility;
import com.telvizo.genepanel.utility.GenomeBuildUtil;
import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.PipelineProcessUtil;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.genepanel.utility.ProcessCreator;
import com.telvizo.genepanel.utility.SCDataNotAccessibleException;
import com.telvizo.pipeline.PipelineManagerUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.jms.JMSException;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class DesignUtil {

	/**
	 * Logger
	 */
	protected static final Logger logger = Logger.getLogger(DesignUtil.class.getName());

	public static final String CYTOSEQ_SNP_OUTPUT_FILE = "SNPOutPut.txt";

	public static final String CYTOSEQ_DESIGN_FEATURES_FILE = "_features.txt";

	/**
	 * Suffix that getCytoSeqDesignSNPFilePathFor matches, case-sensitively, to find the SNP
	 * archive in a design folder.
	 */
	public static final String CYTOSEQ_DESIGN_SNP_FILE = "_SNP.zip";

	public static final String dbSNPFile100G_NAME = "UCSC_Main_on_Human__snp138_100G.gz";

	/**
	 * get the CytoSeq SNP file for all CNV analysis
	 * @param dataFile data file whose design info holds the design folder
	 * @return path of the first SNP file found, or null
	 */
	public static String getCytoSeqDesignSNPFilePathFor(final AbstractSureCallDataFile dataFile) {
		String snpFilepath = null;
		// The design info map may be null, or may lack DESIGN_DIR_PATH; in either case the method
		// returns null without touching the file system.
		HashMap designInfo = dataFile.getDesignInfo();
		if (designInfo != null) {
			Object designDirPath = designInfo.get("DESIGN_DIR_PATH");
			if (designDirPath != null) {
				// listFiles returns null when the path is not a readable directory, which the
				// check below handles. Its order is unspecified, so when several archives match,
				// the one returned is arbitrary.
				File[] listFiles = new File(designDirPath.toString()).listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						if (name.endsWith(DesignUtil.CYTOSEQ_DESIGN_SNP_FILE)) {
							return true;
						}
						return false;
					}
				});

				if (listFiles != null && listFiles.length > 0) {
					snpFilepath = listFiles[0].getAbsolutePath();
					System.out.println("getCytoSeqSNPFilePathFor: " + snpFilepath);
				}
			}
		}
		return snpFilepath;
	}

	/**
	 * Creates the folder of the design if it does not exist yet.
	 *
	 * @param design
	 */
	public static void createDesignFolder(com.telvizo.genepanel.entities.design.GPRDesign design) {
		File designsRootFolder = null;
		// A null or empty saved path falls back to the common gprdesigns root, which
		// getGPRDesignsFolder creates if it is missing.
		if (design.getSavedFolderPath() == null || design.getSavedFolderPath().isEmpty()) {
			designsRootFolder = getGPRDesignsFolder();
		} else {
			designsRootFolder = new File(design.getSavedFolderPath());
		}

		File designFolder = new File(designsRootFolder, design.getDesignID());
		if (!designFolder.exists()) {
			// mkdir creates only the last level and its result is ignored, so a saved root folder
			// that does not exist leaves the design folder uncreated.
			designFolder.mkdir();
		}
	}

	/**
	 * Submits design job for local/distributed.
	 *
	 * @see PipelineProcessUtil#newDesignSubmitJob(JobArguments, boolean, String)
	 * @see PipelineProcessUtil#updateClientJobs()
	 *
	 * @param design
	 *            Design instance for which job has to be submitted.
	 * @param jobName
	 *            Job Name of Design.
	 * @param status
	 *            Redesign status for design.
	 * @param jobType
	 *            Type of the job
	 */
	public static void submitDesignJob(com.telvizo.genepanel.entities.design.GPRDesign design, String jobName,
			String status, int jobType) {

		// Precondition: the saved folder path must be non-null, because new File(null) throws
		// NullPointerException. This folder receives the VCF output, and its last path element
		// becomes GPR_DESIGN_ID below.
		File vcfOutputFolder = new File(design.getSavedFolderPath());
		String bedFile = design.getBedFile();
		// A design without a BED file submits nothing and returns silently.
		if (bedFile != null) {
			String designName = design.getDesignName();
			String designID = "";
			try {
				// Any exception here, such as a null attribute map or a non-String value, falls
				// back to reading DESIGN_ID from the design table by the design's ID.
				designID = (String) design.getEntityAttributes().get("DESIGN_ID");
			} catch (Exception e) {
				designID = (String) MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("DesignDao")
						.getEntityData(design.getDesignID(), "DESIGN_ID", null);
			}
			String timeSuffix = getTimeStamp();
			String vcfFileName = "designVCFFile.vcf";
			// The base name is the fixed VCF name with the configured extension stripped. If the
			// name does not end with that extension, lastIndexOf gives -1 and substring throws
			// StringIndexOutOfBoundsException.
			String designVCFFileExtension = "." + Messages.getMessage(150392);
			String designVCFFileBaseName = vcfFileName.substring(0,
					vcfFileName.lastIndexOf(designVCFFileExtension));
			// The same timestamp also ends the job name, so the output file and the job it belongs
			// to share one suffix.
			String vcfFile = new File(vcfOutputFolder, designVCFFileBaseName + "_" + timeSuffix + designVCFFileExtension).getAbsolutePath();
			JobArguments jobArgs = new JobArguments(jobType);
			// The generated ID is stored both as the job's ID and as the JOB_ID property, so later
			// steps can read it from either place.
			String jobId = PipelineUtil.getUniqueID(jobArgs);
			jobArgs.setJobID(jobId);
			jobArgs.setReleasedVersion(Messages.getMessage(150000));
			jobArgs.addJobProperty("DESIGN_JOB_NAME", jobName);
			jobArgs.setJobName(designName + "_" + timeSuffix);
			jobArgs.addJobProperty("DESIGN_FOLDER_PATH", vcfOutputFolder.getAbsolutePath());
			jobArgs.addJobProperty("JOB_ID", jobId);
			jobArgs.addJobProperty("BED_FILE_PATH_STRING", bedFile);
			jobArgs.addJobProperty("DESIGN_VCF_FILE_PATH_STRING", vcfFile);
			jobArgs.addJobProperty("DESIGN_NAME", designName);
			jobArgs.addJobProperty("DESIGN_ID", designID);
			jobArgs.addJobProperty("DESIGN_STATUS", status);
			String genomeBuild = design.getGenomeBuild();
			jobArgs.setGenomeBuild(genomeBuild);
			jobArgs.addJobProperty("DESIGN_TYPE_KEY", design.getDesignType());
			// The path is built as annotation folder / latest annotation version for the build /
			// Exons.bed, and it is added for every design type.
			jobArgs.addJobProperty("Exons.bed", PipelineUtil.getAnnotationFolderPath(genomeBuild) + File.separator
					+ ElasticSearchAnnotationUtil.getLatestAnnotationVersion(genomeBuild) + File.separator + "Exons.bed");

			// Only for type 2 designs and only when the job is not DESIGN_VCF_JOB_NAME; the type 2
			// design must be a OneSeqDesign, or the casts below throw ClassCastException.
			if (design.getDesignType() == 2
					&& !jobName.equals("DESIGN_VCF_JOB_NAME")) {
				jobArgs.setGenomeReference(GenomeBuildUtil.getGenomeRefBuildPath(genomeBuild));
				File sharedFolderLocation = new File(PipelineUtil.getProperty("COMMON_STORAGE_DIR"),
						"GenomeReferences");
				// The BigWig path resolves to COMMON_STORAGE_DIR/GenomeReferences/<genome
				// build>/<BIGWIG_FILENAME>.
				File genomeBuildSharedFolderPath = new File(sharedFolderLocation, genomeBuild);

				// BigWig file path added to job argument.
				String bigWigFilePath = new File(genomeBuildSharedFolderPath,PipelineUtil.getProperty("BIGWIG_FILENAME")).getAbsolutePath();
				jobArgs.addJobProperty("BIGWIG_FILEPATH", bigWigFilePath);

				// The backbone design and its saved folder must be non-null, or these property
				// calls throw NullPointerException.
				GPRDesign backbone = ((OneSeqDesign) design).getBackboneDesign();
				jobArgs.addJobProperty("BACKBONE_DESIGN_FOLDER_PATH", new File(backbone.getSavedFolderPath()).getAbsolutePath());
				jobArgs.addJobProperty("BACKBONE_DESIGN_NAME", backbone.getDesignName());
				jobArgs.addJobProperty("BACKBONE_DESIGN_ID", backbone.getDesignID());

				List<GPRDesign> customDesigns = ((OneSeqDesign) design).getCustomDesigns();
				List<String> customDesignNamesList = new ArrayList<String>();
				List<String> customDesignIDList = new ArrayList<String>();
				HashMap<String, String> customDesignPathandIDMap = new HashMap<String, String>();

				// Three passes over the same list keep the name and ID lists index-aligned:
				// position i in both belongs to the same custom design. The map is keyed by ID, so
				// a repeated ID keeps the last folder.
				customDesigns.forEach(customDesign -> customDesignNamesList.add(customDesign.getDesignName()));
				customDesigns.forEach(customDesign -> customDesignIDList.add(customDesign.getDesignID()));
				customDesigns.forEach(customDesign -> customDesignPathandIDMap.put(customDesign.getDesignID(), customDesign.getSavedFolderPath()));

				jobArgs.addJobProperty("CUSTOM_DESIGN_NAME", customDesignNamesList);
				jobArgs.addJobProperty("CUSTOM_DESIGN_ID",customDesignIDList );
				jobArgs.addJobProperty("CUSTOM_DESIGN_ID_FOLDER_PATH", customDesignPathandIDMap);

				// This is the common gprdesigns root, not this design's own folder.
				jobArgs.addJobProperty("DESIGN_DIR_PATH", getGPRDesignsFolder().getAbsolutePath());
				jobArgs.addJobProperty("SNP_1000GFile",GenomeBuildUtil.getdbSNPFile100G_NAME(design.getGenomeBuild()));
			} else if (design.getDesignType() == 3) {
				jobArgs.addJobProperty("AIO_TRACK_FILE", design.getEntityAttributes().get("AIO_TRACK_FILE"));
				jobArgs.addJobProperty("GeneData.bed", design.getEntityAttributes().get("GeneData.bed"));

				jobArgs.setGenomeReference(GenomeBuildUtil.getGenomeRefBuildPath(design.getGenomeBuild()));
				File sharedFolderLocation = new File(PipelineUtil.getProperty("COMMON_STORAGE_DIR"),
						"GenomeReferences");
				File genomeBuildSharedFolderPath = new File(sharedFolderLocation, design.getGenomeBuild());

				// BigWig file path added to job argument.
				{
					String bigWigFilePath = new File(genomeBuildSharedFolderPath,PipelineUtil.getProperty("BIGWIG_FILENAME")).getAbsolutePath();
					jobArgs.addJobProperty("BIGWIG_FILEPATH", bigWigFilePath);
				}
				// Annotation folder and the "<build>_cds" property are joined without a separator,
				// so the property value must begin with one.
				jobArgs.addJobProperty("CDS_FILE_PATH", PipelineUtil.getAnnotationFolderPath(design.getGenomeBuild()) + PipelineUtil.getProperty(design.getGenomeBuild() + "_cds"));
				jobArgs.addJobProperty("SNP_1000GFile",GenomeBuildUtil.getdbSNPFile100G_NAME(design.getGenomeBuild()));
			}

			// The separator is quoted because on Windows it is a backslash, which split would
			// otherwise read as a regex escape. For example, a folder ending in gprdesigns/D123
			// yields "D123".
			String[] splitGPRDesignPath = vcfOutputFolder.getAbsolutePath().split(Pattern.quote(File.separator));
			String gPRDesignID = splitGPRDesignPath[splitGPRDesignPath.length-1];
			jobArgs.addJobProperty("GPR_DESIGN_ID", gPRDesignID);

			submitDesignJob(jobName, jobType, jobArgs);
		}
	}

	/**
	 * @param jobName
	 * @param jobType
	 * @param jobArgs
	 */
	private static void submitDesignJob(String jobName, int jobType, JobArguments jobArgs) {
		PipelineManagerUtil pipelineManagerUtil = PipelineManagerUtil.getInstance();
		// The HornetQ state is read once, so both the queue choice and the job record use the same
		// value.
		boolean hornetQServiceRunningLocal = pipelineManagerUtil.isHornetQServiceRunning();
		try {
			if (hornetQServiceRunningLocal) {
				// Download design jobs go to their own queue, and all other types share the design
				// queue; the job is then also recorded locally as Waiting.
				if(jobType == JobType.DOWNLOAD_DESIGN_JOB){
					pipelineManagerUtil.submitWorkflowJob(jobArgs,"DownloadDesignPipelineQueue");
				} else {
                    pipelineManagerUtil.submitWorkflowJob(jobArgs, "DesignPipelineQueue");
                }
				// this method add the job inside the client_Jobs
				submitJobAndStartPipelineManager(jobArgs, hornetQServiceRunningLocal);
			} else {
				// Directly start Design VCF Job because of all Job details are already stored in
				// JobArgs object
				int maxJobsRunCount = 0;
				// When the property is missing or blank the limit stays 0, so the count check
				// below never passes and every local job waits. An unparsable value sets the limit
				// to 1. Example: a limit of "2" with one running job of this type on this host
				// gives 1 < 2, so the job starts directly.
				String maxJobsRunStr = PipelineUtil.getProperty("MAX_JOB_RUN_IN_PARALLEL_COUNT");
				if (maxJobsRunStr != null && !maxJobsRunStr.trim().isEmpty()) {
					try {
						maxJobsRunCount = Integer.valueOf(maxJobsRunStr.trim());
					} catch (Exception e) {
						maxJobsRunCount = 1;
					}
				}
				// Download design jobs never start directly in local mode; they always take the
				// waiting path.
				if (getNumberOFRunningJobs(jobType) < maxJobsRunCount && jobType != JobType.DOWNLOAD_DESIGN_JOB) {
					// The job is recorded as Starting before its process launches, using the
					// command held in the property named by jobName.
					PipelineProcessUtil.newDesignSubmitJob(jobArgs, hornetQServiceRunningLocal, "Starting");
					ProcessCreator.startDesignVCFProcess(PipelineUtil.getProperty(jobName), jobArgs.getJobID(), false);
				} else {
					submitJobAndStartPipelineManager(jobArgs, hornetQServiceRunningLocal);
				}
			}
		} catch (JMSException e) {
			// JMS failures are logged and passed to the caller as an unchecked exception.
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			// Wrapping the JMSException in an unchecked exception means callers of the public
			// submitDesignJob need no throws clause.
			throw new IllegalStateException("Design job submission failed", e);
		}
	}

	/**
	 * Submits job to PipelineListener.
	 *
	 * @param jobArgs
	 *            arguments of the job
	 * @param hornetQServiceRunning
	 *            true if servicer running, false otherwise.
	 */
	private static void submitJobAndStartPipelineManager(JobArguments jobArgs, boolean hornetQServiceRunning) {
		// The order matters: the job is recorded as Waiting first, so that refreshing client jobs
		// and starting processing can see it.
		PipelineProcessUtil.newDesignSubmitJob(jobArgs, hornetQServiceRunning, "Waiting");
		PipelineProcessUtil.updateClientJobs();
		PipelineProcessUtil.startProcess();
	}

	/**
	 * This method returns number of jobs which are still running for a host. In order to throttle local processing, we
	 * check this number.
	 *
	 * @return numberOfStartingAndRunningJobsForLocalHost
	 */
	private static int getNumberOFRunningJobs(int jobType) {
		int numberOfStartingAndRunningJobsForLocalHost = 0;
		// Running jobs are counted by a named query filtered by job type and this host's name. The
		// cast needs the DAO to return a non-null Integer; a null result throws
		// NullPointerException on unboxing.
		IGPREntityDao jobDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("JobDao");
		Map<String, String> filterOptions = new HashMap<String, String>();// Filter options for select query
		filterOptions.put("JOB_TYPE", jobType+"");
		filterOptions.put("CLIENT_NAME", PipelineUtil.getLocalHostName());
		numberOfStartingAndRunningJobsForLocalHost = (int) jobDao.getEntityData(null,
				"SELECT_NUMBER_OF_RUNNING_JOBS_FROM_JOB_SUMMARY_TABLE_JOB_TYPE_IS_AND_HOST_NAME_IS",
				filterOptions);
		return numberOfStartingAndRunningJobsForLocalHost;
	}

	/**
	 * return the current time stamp
	 *
	 * @return designOutputFileNameSuffix
	 */
	private static String getTimeStamp() {
		// The pattern uses only underscores as separators, so the result can go straight into file
		// and job names. It resolves to the second, so two submissions within one second share a
		// suffix.
		return GenePanelDateUtil
				.getDateFormat("yyyy_MMM_dd_HH_mm_ss")
				.format(new Date());// Date Stamp Appended to Design Output File Name
	}

	/**
	 * This method return gene panel design folder in distributed environment/ common storage
	 *
	 * @return designFolder
	 */
	public static File getGPRDesignsFolder() {
		String designFolder = PipelineUtil.getDistributedCommonStorage();
		File df = new File(designFolder, "gprdesigns");
		if (!df.exists()) {
			// mkdir creates one level only, so the distributed common storage folder must already
			// exist.
			df.mkdir();
		}
		return df;
	}

	/**
	 * @param designId
	 * @return absolute path of the design folder
	 */
	public static String getDesignFolderPathFor(String designId) {
		File designFolder = getGPRDesignsFolder();
		// The path is only computed; the design folder is neither checked nor created.
		return new File(designFolder, designId).getAbsolutePath();
	}

	/**
	 * @param designID
	 * @param columnName
	 * @return value of the column for the design, or null
	 */
	public static String getPathForDesignColumnFile(String designID, String columnName) {
		String trackFilePath = null;
		IGPREntityDao designDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("DesignDao");
		if (designDao != null) {
			// Returns the raw column value for the design ID cast to String, or null when no DAO
			// is available.
			trackFilePath = (String) designDao.getEntityData(designID, columnName, null);
		}
		return trackFilePath;
	}

	public static GPRDesign getDesignByName(String designName, String genomeBuild) {
		// A null build falls back to the default entity build, so the lookup always filters on
		// name and build.
		if (genomeBuild == null) {
			genomeBuild = GenomeBuildUtil.getDefaultGenomeBuildForEntity();
		}
		GPRDesign design = null;
		IGPREntityDao designDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("DesignDao");
		if (designDao != null) {
			HashMap<String, String> argsList = new HashMap<String, String>();
			argsList.put("design_name", designName);
			argsList.put("GENOME_BUILD", genomeBuild);
			@SuppressWarnings("unchecked")
			ArrayList<GPRDesign> designs = (ArrayList<GPRDesign>) designDao.getEntityByColumn(argsList);
			if (designs != null && designs.isEmpty() == false) {
				// When several designs share the name and build, only the first one the DAO
				// returns is used.
				design = designs.get(0);
			}
		}
		return design;
	}

	/**
	 * @param designID
	 * @param genomeBuild
	 * @return the backbone design, or null
	 */
	public static GPRDesign getBackboneDesignForCytoSeqDesign(String designID, String genomeBuild) {
		String backboneDesignName = null;
		IGPREntityDao designDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("DesignDao");
		if (designDao != null) {
			HashMap<String,String> listArgs = new HashMap<String, String>();
			listArgs.put("DESIGN_ID", designID);
			// The backbone is stored by name, so it is resolved through a second lookup by name
			// and the given build.
			backboneDesignName = (String) designDao.getEntityData(designID, "BACKBONE_DESIGN", listArgs);
			return getDesignByName(backboneDesignName, genomeBuild);
		}
		return null;
	}

	/**
	 * @param designID
	 * @param genomeBuild
	 * @return the custom designs, or null
	 */
	public static List<GPRDesign> getCustomDesignsForCytoSeqDesign(String designID, String genomeBuild) {
		String strCustomDesigns = null;
		List<GPRDesign> customDesigns = new ArrayList<GPRDesign>();
		IGPREntityDao designDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("DesignDao");
		if (designDao != null) {
			HashMap<String,String>listArgs=new HashMap<String,String>();

			listArgs.put("DESIGN_ID", designID);
			// Precondition: the CUSTOM_DESIGN value must be non-null, or split throws. Names are
			// not trimmed, and a name with no matching design adds a null entry. Example: "A,B"
			// leads to two lookups and a list of two entries.
			strCustomDesigns = (String) designDao.getEntityData(designID, "CUSTOM_DESIGN", listArgs);

			Arrays.asList(strCustomDesigns.split(",")).forEach(cdn -> {
				customDesigns.add(getDesignByName(cdn, genomeBuild));
			});
			return customDesigns;
		}
		return null;
	}

	/**
	 * @param designDir
	 * @param cytoSeqDesignFiles
	 * @param trackName
	 * @return
	 */
	public static File getFileFromDesignFolder(File designDir, final CytoSeqDesignFiles cytoSeqDesignFiles, String trackName) {

		File resultedFile = null;
		// File names are lowercased before the suffix test, so the enum's extension must be
		// lowercase to match anything.
		String[] filenames = designDir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if (name.toLowerCase().endsWith(cytoSeqDesignFiles.getFileExtension())) {
					return true;
				}
				return false;
			}
		});
		String resultedFileString = null;
		if (filenames != null && filenames.length > 0) {
			for (String eachFile : filenames) {
				// Example: with trackName "T1", a file named "t1.bed" is skipped and the next
				// matching file is returned. With a null trackName the comparison is against
				// "null.bed".
				if (eachFile.equalsIgnoreCase(trackName+".bed")) {
					continue;
				}
				resultedFileString = eachFile;
				break;
			}
		}

		if (resultedFileString != null) {
			resultedFile = new File(designDir, resultedFileString);
		}

		return resultedFile;
	}

	public static File  getFileFromDesignFolder(File designDir, final CytoSeqDesignFiles cytoSeqDesignFiles) {
		// Passing null as the track name means only a file literally named "null.bed" is skipped.
		return getFileFromDesignFolder(designDir, cytoSeqDesignFiles, null);
	}


	/**
	 * @param designFolderPath
	 * @param cytoSeqDesignFiles
	 * @return
	 */
	public static File getFileFromDesignFolder(String designFolderPath, final CytoSeqDesignFiles cytoSeqDesignFiles) {
		return getFileFromDesignFolder(new File(designFolderPath), cytoSeqDesignFiles);
	}

	public static File getFileFromDesignFolder(String designFolderPath, final CytoSeqDesignFiles cytoSeqDesignFiles, String trackName){
		return getFileFromDesignFolder(new File(designFolderPath), cytoSeqDesignFiles, trackName);
	}

	/**
	 * @param designName
	 * @return
	 */
	public static List<String> getTrackNamesFromDesignFolder(String designName, String genomeBuild) {
		List<String> trackNames = new ArrayList<String>();
		// Each CytoSeqDesignFiles extension is accepted as a possible track file suffix.
		final List<CytoSeqDesignFiles> designFiles = Arrays.asList(CytoSeqDesignFiles.values());
		GPRDesign design = getDesignByName(designName, genomeBuild);
		if (design == null) {
			return trackNames;
		}
		File designDir = new File(design.getSavedFolderPath());
		// The list comes from Arrays.asList, so it is fixed-size. If the folder cannot be listed,
		// the null array makes Arrays.asList throw NullPointerException.
		trackNames = Arrays.asList(designDir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				for (CytoSeqDesignFiles eachDesignFile : designFiles) {
					if (name.toLowerCase().endsWith(eachDesignFile.getFileExtension())) {
						return true;
					}
				}
				return false;
			}
		}));
		return trackNames;
	}

	/**
	 * @param designFolder
	 */
	public static void createTabIndexFilesForBedFiles(File designFolder) {
		if (designFolder != null) {
			// The folder must be listable, because a null from listFiles fails the loop. The
			// ".bed" suffix test is case-sensitive, while names containing "alltracks" are skipped
			// in any case.
			for (File designFile : designFolder.listFiles()) {
				if (designFile.getName().endsWith(".bed") && !designFile.getName()
						.toUpperCase().contains("alltracks".toUpperCase())) {
					GenePanelUtility.createTabIndexFileForTrack(designFile.getAbsolutePath());
				}
			}
		}
	}



	public static File getFilePath(File designFolder, String primaryFileName, String secondaryFileName, String terceraryFileName) {
		// The candidates are tried in order: primary, then secondary, then tertiary. The first
		// listed match of the first candidate that matches anything wins, and null means none
		// matched.
		String[] designFilePath = designFolder.list(new BedUtil.DesignFileFilter(primaryFileName));
		if (designFilePath == null || designFilePath.length == 0) {
			String[] secondaryFilePath = designFolder.list(new BedUtil.DesignFileFilter(secondaryFileName));
			if (secondaryFilePath != null && secondaryFilePath.length != 0) {
				return new File(designFolder, secondaryFilePath[0]);
			} else {
				//try the tertiary file name
				String[] terceraryFilePath = designFolder.list(new BedUtil.DesignFileFilter(terceraryFileName));
				if (terceraryFilePath != null && terceraryFilePath.length != 0) {
					return new File(designFolder, terceraryFilePath[0]);
				}
				
			}
		} else {
			return new File(designFolder, designFilePath[0]);
		}
		return null;
	}

	/**
	 * @param designName
	 */
	public static boolean validateBackboneDesignSegmentFile(String designName, String genomeBuild) {
		GPRDesign design = getDesignByName(designName, genomeBuild);
		// Precondition: both the design and its backbone must be found, or these calls throw
		// NullPointerException.
		GPRDesign backbone = getBackboneDesignForCytoSeqDesign(design.getDesignID(), genomeBuild);
		File featureFile = getFileFromDesignFolder(backbone.getSavedFolderPath(), CytoSeqDesignFiles.FEATURE_FILE);
		if (featureFile != null) {
			return featureFile.exists();
		}
		return false;
	}

	/**
	 * @param designFolderName
	 */
	public static File getCoveredBed(String designFolderName) {
		// Candidate order is covered.bed, then target.bed, then covered_probes.bed.
		return getFilePath(new File(designFolderName), "covered.bed","target.bed" ,"covered_probes.bed" );
	}

	/**
	 *
	 * @param designNamewithGenomeBuild
	 * @param analysisType
	 * @return
	 */
	public static boolean validateDesignFilesForWorkflowSubmission(String designNamewithGenomeBuild,
			String analysisType) {

		// Assumes the split gives at least a name and a build; index 1 is read below.
		String[] splitEntityName = GenomeBuildUtil.getSplittedEntityName(designNamewithGenomeBuild);
		GPRDesign design;
		// The length test also covers the empty case, so a one-character name fails without a
		// dialog.
		if (designNamewithGenomeBuild.isEmpty() || designNamewithGenomeBuild.length() <= 1) {
			return false;
		}

		design = getDesignByName(splitEntityName[0], splitEntityName[1]);
		if (design == null) {
			JOptionPane.showMessageDialog(MainApp.mainFrame, Messages
					.applyPattern(152570, new Object[] { designNamewithGenomeBuild }),
					"Design Validation", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		String filePath = design.getSavedFolderPath();
		File designDir = new File(filePath);
		// Each role has its own fallback order, so a folder with only covered.bed satisfies the
		// covered, target, analyzable target and amplicons checks alike.
		File coverBed = getFilePath(designDir, "covered.bed","covered_probes.bed" ,"target.bed" );
		File targetBed = getFilePath(designDir, "target.bed", "covered.bed","covered_probes.bed" );
		File AnalyzableTargetBed = getFilePath(designDir, "analyzabletarget.bed","covered.bed" ,"covered_probes.bed" );
		File ampliconsBed = getFilePath(designDir, "amplicons.bed","covered.bed" ,"covered_probes.bed" );

		try {
			// Each check throws SCDataNotAccessibleException with its own message; the first
			// missing item stops validation and leads to false. The VCF file is checked only when
			// the flag property is true, and it defaults to false.
			GenePanelUtility.checkForSCFileNotFoundException(designDir,Messages.applyPattern(152247, new String[] {designNamewithGenomeBuild}));
			if (Boolean.parseBoolean(PipelineUtil.getProperty("PERFORM_VCF_GENERATION_STEP_FLAG", "false"))) {
				GenePanelUtility.checkForSCFileNotFoundException(new File(filePath, "designVCFFile.vcf"),Messages.applyPattern(152253, new String[] {designNamewithGenomeBuild}));
			}
			GenePanelUtility.checkForSCFileNotFoundException(coverBed,Messages.applyPattern(152246, new String[] {designNamewithGenomeBuild}));
			GenePanelUtility.checkForSCFileNotFoundException(targetBed,Messages.applyPattern(152248, new String[] {designNamewithGenomeBuild}));
			GenePanelUtility.checkForSCFileNotFoundException(AnalyzableTargetBed,Messages.applyPattern(152249, new String[] {designNamewithGenomeBuild}));
			GenePanelUtility.checkForSCFileNotFoundException(ampliconsBed,Messages.applyPattern(152250, new String[] {designNamewithGenomeBuild}));
			// CNV analysis also needs the backbone folder and every custom design folder to be
			// accessible.
			if (analysisType.equalsIgnoreCase("CNV_ANALYSIS_SELECTED")) {
				GPRDesign backboneDesign = getBackboneDesignForCytoSeqDesign(design.getDesignID(),
						splitEntityName[1]);
				GenePanelUtility.checkForSCFileNotFoundException(new File(backboneDesign.getSavedFolderPath()),Messages.applyPattern(152251, new String[] {designNamewithGenomeBuild}));

				List<GPRDesign> customDesignsList = getCustomDesignsForCytoSeqDesign(design.getDesignID(),
						splitEntityName[1]);

				if (customDesignsList != null) {
					for (GPRDesign customDesign : customDesignsList) {
						GenePanelUtility.checkForSCFileNotFoundException(new File(customDesign.getSavedFolderPath()),Messages.applyPattern(152252, new String[] {designNamewithGenomeBuild}));
					}
				}
			}

		} catch (SCDataNotAccessibleException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * @param entityid
	 * @param designDao
	 * @return
	 */
	public static String getDesignStatus(String entityid, IGPREntityDao designDao) {
		Map<String, String> filterMap = new HashMap<String, String>();

		filterMap.put("DESIGN_ID", entityid);
		// The status comes from a named query filtered by design ID, and the DAO's result is cast
		// to String.
		return (String) designDao.getEntityData(null, "SELECT_DESIGN_ID_FROM_GPR_DESIGN_DETAILS", filterMap);
	}

}
