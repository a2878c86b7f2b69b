/*
 * Looks up reference records through the "ReferenceDao" and "JobDao" entity DAOs from the shared
 * factory, builds paths to a reference job's QC metrics and BAM files, parses QC metrics
 * properties into per-group data, and checks whether a reference can be used in an analysis. Most
 * lookups start from a reference name: getReferenceFileByName fetches the ReferenceFile, its job
 * id leads to a sample id, and job id plus sample id give the job output folder through
 * PipelineUtil. The QC parsers read keys and values of the form "part###!!part" and group elements
 * by the first part of the key. The checks report problems in Swing warning dialogs and return
 * false.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.entities.ReferenceFile;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.entities.factory.IGPRFactory;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.ui.paramPanels.IParameters;
import com.telvizo.utils.SureCallJobArguementUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class ReferenceUtil {

	public static int AIO_REF_TYPE = 1;
	public static int CNV_REF_TYPE = 0;
	
	/**
	 * Queries the reference DAO by the reference_name column and returns the first match. It
	 * returns null when the factory, the DAO or any matching row is absent.
	 */
	public static ReferenceFile getReferenceFileByName(String refName) {
		IGPREntityDao entityDao = null;
		ReferenceFile refFile = null;
		IGPRFactory instance = MostUsedBeans.getIgprFactoryInstance();
		if (instance != null) {
			entityDao = instance.getGPREntityDao("ReferenceDao");/**NON-NLS-1*/
			if (entityDao != null) {
				Map<String, String> data = new HashMap<String, String>();
				data.put("reference_name", refName);/**NON-NLS-1*/
				ArrayList<ReferenceFile> result = (ArrayList) entityDao.getEntityByColumn(data);
				if (result != null && !result.isEmpty())
					refFile = result.get(0);
			}
		}
		return refFile;
	}

	public static String getPathForReferenceColumnFile(String referenceID, String folderPath) {
		String path = null;
		IGPREntityDao entityDao = null;
		IGPRFactory instance = MostUsedBeans.getIgprFactoryInstance();
		entityDao = instance.getGPREntityDao("ReferenceDao");/**NON-NLS-1*/
		if (entityDao != null) {
			// folderPath goes into the DAO's second argument, the slot other methods here use for
			// a query name such as "REFERENCE_STATUS". The DAO's result is cast to String.
			path = (String) entityDao.getEntityData(referenceID, folderPath, null);
		}
		return path;
	}

	public static String getSampleIdFromReference(String referenceName) {
		ReferenceFile refFile = getReferenceFileByName(referenceName);
		return getSampleIdFromReference(refFile);
	}

	/**
	 * refFile must not be null. Its job id is resolved to a sample id by the job DAO, and
	 * isReferenceImportCompleted treats a null result as not ready.
	 */
	public static String getSampleIdFromReference(ReferenceFile refFile) {
		String jobId = refFile.getReference_job_id();

		IGPREntityDao entityDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("JobDao");/**NON-NLS-1*/
		return (String) entityDao.getEntityData(jobId, "GET_SAMPLE_ID_FROM_JOB_ID", null);

	}

	public static String getReferenceFolderPath(final ReferenceFile refFile) {
		return refFile.getSavedFolderPath();
	}

	public static String getReferenceJobFolderPath(final ReferenceFile refFile) {
		// The job output folder depends on both the reference job id and the sample id, so a job
		// DAO lookup comes before PipelineUtil builds the path.
		String sampleId = getSampleIdFromReference(refFile);
		return PipelineUtil.getJobOutPutFolderPathFor(refFile.getReference_job_id(), sampleId);
	}

	public static String getQCMetricPropertiesFilePath(String referenceJobId, String sampleId, String sampleName) {
		// Builds "<job output folder>/<sampleName>_QCMetrics.properties" as an absolute path.
		// Building the path does not check that the file exists.
		String jobFolder = PipelineUtil.getJobOutPutFolderPathFor(referenceJobId, sampleId);
		File file = new File(jobFolder, sampleName + "_QCMetrics.properties");/**NON-NLS-1*/
		return file.getAbsolutePath();
	}

	public static String getQCMetricPropertiesFilePathForSample(String filePath, String sample_name) {
		// Uses the same file name as the job-based variant, but places it directly in the given
		// folder.
		File file = new File(filePath, sample_name + "_QCMetrics.properties");/**NON-NLS-1*/
		return file.getAbsolutePath();
	}

	public static String getCNVQCMetricPropertiesFilePath(String referenceJobId, String sampleId, String sampleName) {
		// Uses the same layout as the QC metrics path, with the "_CNVQCMetrics.properties" suffix.
		String jobFolder = PipelineUtil.getJobOutPutFolderPathFor(referenceJobId, sampleId);
		File file = new File(jobFolder, sampleName + "_CNVQCMetrics.properties");/**NON-NLS-1*/
		return file.getAbsolutePath();
	}

	public static String getQCMetricPropertiesFilePath(String folderPath) {
		// Names the file after the folder itself, so "/runs/S1" gives
		// "/runs/S1/S1_QCMetrics.properties".
		String fileName = new File(folderPath).getName() + "_QCMetrics.properties";/**NON-NLS-1*/
		File file = new File(folderPath, fileName);
		return file.getAbsolutePath();
	}

	public static HashMap<String, ArrayList<String>> getQCMetricsMap(String qcMetricPropertiesFilePath) throws FileNotFoundException, IOException {
		// Defaults isKHQC to true, so entries use the display labels rather than the element
		// names.
		return getQCMetricsMap(qcMetricPropertiesFilePath, true);
	}

	public static HashMap<String, ArrayList<String>> getQCMetricsMap(String qcMetricPropertiesFilePath, boolean isKHQC) throws FileNotFoundException, IOException {

		Properties props = new Properties();
		// Properties.load reads the file as ISO 8859-1 text, and a missing file throws
		// FileNotFoundException.
		props.load(new FileInputStream(qcMetricPropertiesFilePath));
		return getQCMetricsMap(props, isKHQC);
	}

	/**
	 * Turns flat properties into a map from group name to a list of "text : value" strings. The
	 * key "Capture###!!NumTargets" with value "No. of targets###!!123" gives group "Capture",
	 * element "NumTargets", label "No. of targets" and value "123". StringTokenizer treats each
	 * '#' and '!' as a separate delimiter, so any run of them splits the text. A key or value with
	 * fewer than two tokens makes nextElement throw NoSuchElementException.
	 */
	public static HashMap<String, ArrayList<String>> getQCMetricsMap(Properties in_props, boolean isKHQC) {
		HashMap<String, ArrayList<String>> result = new HashMap<String, ArrayList<String>>();

		ArrayList<String> qcData = null;

		/*--- Sorting keys ---*/
		Set<String> keys = (Set) new TreeMap<Object, Object>(in_props).keySet();
		/*--------------------*/
		for (String eachKey : keys) {
			// Keys come from a TreeMap copy, so they are visited in string order, which puts the
			// keys of one group next to each other.
			String eachValue = in_props.getProperty(eachKey);
			/* first token: Group Name - like Capture Metric, etc.. */
			/* second token: Element Name - like NumTargets, % Target COverage */
			StringTokenizer st1 = new StringTokenizer(eachKey, "###!!");/**NON-NLS-1*/
			String groupName = String.valueOf(st1.nextElement());
			String elementName = String.valueOf(st1.nextElement());

			// qcData is replaced only when a group first appears, so each entry goes into the list
			// created most recently. This relies on the sorted order keeping a group's keys
			// adjacent.
			if (!result.containsKey(groupName)) {
				qcData = new ArrayList<String>();
				result.put(groupName, qcData);
			}

			/* first token: Element Label - like No. of targets, Target Coverage */
			/* second token: Element Value - like 123456, 98 % */
			StringTokenizer st2 = new StringTokenizer(eachValue, "###!!");/**NON-NLS-1*/
			String elementLabel = String.valueOf(st2.nextElement());
			String elementValue = String.valueOf(st2.nextElement());

			// change label on based on element name
			if (groupName.equals(Messages.getMessage(151827))) {
				// In one localized group, these two element names get their labels replaced by
				// localized messages. Other elements keep the label taken from the value.
				if (elementName.equals("NumReadsCoveredBeforeAfter")) {/**NON-NLS-1*/
					elementLabel = Messages.getMessage(152617);
				}
			}

			if (groupName.equals(Messages.getMessage(151827))) {
				if (elementName.equals("NumReadsCoveredBefore")) {/**NON-NLS-1*/
					elementLabel = Messages.getMessage(152616);
				}
			}

			// isKHQC picks the label or the raw element name, for example "No. of targets : 123"
			// versus "NumTargets : 123".
			qcData.add((isKHQC ? elementLabel : elementName) + " : " + elementValue);/**NON-NLS-1*/

		}
		// Sort QCMetrics //
		for (Object key : keys) {
			// This second pass sorts each group's list in place. The loop runs over keys rather
			// than groups, so a group is sorted once for every key it has.
			String eachKey = String.valueOf(key);

			StringTokenizer st1 = new StringTokenizer(eachKey, "###!!");/**NON-NLS-1*/
			String groupName = String.valueOf(st1.nextElement());

			List sortedList = (List) result.get(groupName);
			if (sortedList != null) {
				Collections.sort(sortedList, new Comparator<String>() {

					String pattern = "\\d+";

					// Compares the first run of digits in the text before the first colon, so "10.
					// Reads : 5" sorts after "2. Targets : 7" because 10 > 2. When either side has
					// no digits it returns 1, which places s1 after s2.
					public int compare(String s1, String s2) {
						Pattern p = Pattern.compile(pattern);
						String[] element1 = s1.split(":");/**NON-NLS-1*/
						String[] element2 = s2.split(":");/**NON-NLS-1*/

						Matcher m1 = p.matcher(element1[0]);
						Matcher m2 = p.matcher(element2[0]);

						if (m1.find() && m2.find()) {
							Integer i1 = Integer.valueOf(m1.group(0));
							Integer i2 = Integer.valueOf(m2.group(0));
							return i1.compareTo(i2);
						}

						return 1;
					}
				});
			}
		}
		return result;
	}

	public static HashMap<String, Properties> getQCMetricsMapProp(String qcMetricPropertiesFilePath, boolean isKHQC) throws FileNotFoundException, IOException {

		Properties props = new Properties();
		props.load(new FileInputStream(qcMetricPropertiesFilePath));
		return getQCMetricsMapProp(props, isKHQC);
	}

	/**
	 * Parses the same way as getQCMetricsMap, but each group becomes a Properties of label or
	 * element name mapped to value, with no sorting. props_ follows the same adjacent-keys rule as
	 * qcData. A label repeated within a group keeps only the last value in key order.
	 */
	public static HashMap<String, Properties> getQCMetricsMapProp(Properties in_props, boolean isKHQC) {
		HashMap<String, Properties> result = new HashMap<String, Properties>();

		Properties props_ = null;

		/*--- Sorting keys ---*/
		Set<String> keys = (Set) new TreeMap<Object, Object>(in_props).keySet();
		/*--------------------*/
		for (String eachKey : keys) {
			String eachValue = in_props.getProperty(eachKey);
			/* first token: Group Name - like Capture Metric, etc.. */
			/* second token: Element Name - like NumTargets, % Target COverage */
			StringTokenizer st1 = new StringTokenizer(eachKey, "###!!");/**NON-NLS-1*/
			String groupName = String.valueOf(st1.nextElement());
			String elementName = String.valueOf(st1.nextElement());

			if (!result.containsKey(groupName)) {
				props_ = new Properties();
				result.put(groupName, props_);
			}

			/* first token: Element Label - like No. of targets, Target Coverage */
			/* second token: Element Value - like 123456, 98 % */
			StringTokenizer st2 = new StringTokenizer(eachValue, "###!!");/**NON-NLS-1*/
			String elementLabel = String.valueOf(st2.nextElement());
			String elementValue = String.valueOf(st2.nextElement());

			// change label on based on element name
			if (groupName.equals(Messages.getMessage(151827))) {
				if (elementName.equals("NumReadsCoveredBeforeAfter")) {/**NON-NLS-1*/
					elementLabel = Messages.getMessage(152617);
				}
			}

			if (groupName.equals(Messages.getMessage(151827))) {
				if (elementName.equals("NumReadsCoveredBefore")) {/**NON-NLS-1*/
					elementLabel = Messages.getMessage(152616);
				}
			}

			props_.put(isKHQC ? elementLabel : elementName, elementValue);/**NON-NLS-1*/

		}
		return result;
	}

	/**
	 * Reads the file, takes the list for referenceHeader, and finds the entry whose text before
	 * the first colon equals reqMetrics, ignoring case and surrounding spaces. That entry is split
	 * into a value and an optional bracketed percentage. Both stay null when the header or the
	 * metric is missing.
	 */
	public static HashMap<String, String> getMetricsValueFromProp(String qcMetricProp, String referenceHeader, String reqMetrics, Boolean isKHQC)
			throws FileNotFoundException, IOException {
		HashMap<String, String> metrics = new HashMap<String, String>();

		String refMetricVal = null;
		String refPercentage = null;

		HashMap<String, ArrayList<String>> result = getQCMetricsMap(qcMetricProp, isKHQC.booleanValue());
		ArrayList<String> dataList = result.get(referenceHeader);

		if (dataList != null) {
			// There is no break, so when several entries match, the last one wins.
			for (String data : dataList) {
				String[] dataVal = data.split(":");/**NON-NLS-1*/
				if (dataVal != null && dataVal.length >= 2) {
					if (dataVal[0].trim().equalsIgnoreCase(reqMetrics)) {
						refMetricVal = data;
					}
				}
			}

			if (refMetricVal != null) {
				String[] dataVal = refMetricVal.split(":");/**NON-NLS-1*/
				String value = null;
				// Only the text between the first and second colons is used, so a value that
				// contains another colon is cut at it.
				if (dataVal.length >= 2) {
					value = dataVal[1];
					// For the value " 1234 (98.5%)" the bracket is at index 6. METRICS_VALUE
					// becomes "1234", and the text from the bracket, "(98.5%)", is later stripped
					// to "98.5%".
					if (value.contains("(")) {/**NON-NLS-1*/
						int openbracIndex = value.indexOf("(");/**NON-NLS-1*/
						if (openbracIndex > 0) {
							refMetricVal = value.substring(0, openbracIndex);
							refPercentage = value.substring(openbracIndex);
						}
					} else {
						refMetricVal = value;
					}
				}

			}

			if (refMetricVal != null) {
				refMetricVal = refMetricVal.trim();
			}

			if (refPercentage != null) {
				refPercentage = refPercentage.trim();

				if (refPercentage.startsWith("(")) {/**NON-NLS-1*/
					refPercentage = refPercentage.substring(1, refPercentage.length());
				}
				if (refPercentage.endsWith(")")) {/**NON-NLS-1*/
					refPercentage = refPercentage.substring(0, refPercentage.length() - 1);
				}
			}
		}
		// Both keys are always put, possibly with null values.
		metrics.put("METRICS_VALUE", refMetricVal);/**NON-NLS-1*/
		metrics.put("METRICS_PERCENTAGE", refPercentage);/**NON-NLS-1*/
		System.out.println("metrics map " + metrics);/**NON-NLS-1*/
		return metrics;
	}

	/**
	 * Unlike getMetricsValueFromProp, this returns the first match at once and leaves the value
	 * untrimmed, with the leading space from the " : " separator. Any exception is printed, and
	 * null is then returned.
	 */
	public static String getRefMetricValue(HashMap<String, ArrayList<String>> result, String reqHeader, String reqMetrics) {
		String refMetricVal = null;

		try {
			Set<Map.Entry<String, ArrayList<String>>> entrySet = result.entrySet();
			for (Map.Entry<String, ArrayList<String>> entry : entrySet) {
				String key = entry.getKey();
				if (key.equalsIgnoreCase(reqHeader)) {
					ArrayList<String> value = entry.getValue();
					for (String data : value) {
						String[] dataVal = data.split(":");/**NON-NLS-1*/
						if (dataVal[0].trim().equalsIgnoreCase(reqMetrics.trim())) {
							refMetricVal = dataVal[1];
							System.out.println("found refMetricVal " + refMetricVal);/**NON-NLS-1*/
							return refMetricVal;
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("refMetricVal not found for reqHeader " + reqHeader + " reqMetrics " + reqMetrics);/**NON-NLS-1*/
		return refMetricVal;
	}

	/**
	 * Picks optional values from positions 2 and 3 and returns them as {percent aligned on
	 * cluster, in cluster}. With four or more items, the values come straight from positions 2 and
	 * 3. With exactly three, position 2 is the percentage only when it reads "true" or "false" in
	 * any case; otherwise it becomes the in-cluster value. So [a, b, "75"] gives {null, "75"} and
	 * [a, b, "TRUE"] gives {"TRUE", null}. Fewer than three items give {null, null}.
	 */
	public static Object[] getQCMetricValues(final ArrayList<?> refMetricsValues) {
		boolean includeInClusterMetrics = false;

		Object percAlignedOnClusterVal = null;

		int index = 0;

		Object inClusterVal = null;
		if (refMetricsValues.size() >= 4) {
			inClusterVal = refMetricsValues.get(3);
			includeInClusterMetrics = true;
			index++;
		}
		if (refMetricsValues.size() >= 3) {
			percAlignedOnClusterVal = refMetricsValues.get(2);

			if (index == 0 && !isBoolean(percAlignedOnClusterVal)) {
				inClusterVal = percAlignedOnClusterVal;
				includeInClusterMetrics = true;
				percAlignedOnClusterVal = null;
				index++;
			}
		}

		return new Object[] { percAlignedOnClusterVal, inClusterVal };
	}

	private static boolean isBoolean(Object value) {
		boolean isBoolean = false;

		// String.valueOf turns null into "null", so null does not count as a boolean.
		if (String.valueOf(value).equalsIgnoreCase("true") || String.valueOf(value).equalsIgnoreCase("false")) {
			isBoolean = true;
		}

		return isBoolean;
	}

	/**
	 * refJobFolder is expected to be an existing directory. Names ending in "bam" are accepted,
	 * and the first one ending in ".mdup.bam" is preferred; otherwise the first listed file is
	 * used. null is returned when there are none. listFiles has no defined order, so with several
	 * candidates the choice may vary.
	 */
	public static String gePathForReferenceBAM(String refJobFolder) {

		File refFolder = new File(refJobFolder);
		final File[] bams = refFolder.listFiles(new FileFilter() {

			public boolean accept(File pathname) {

				if (pathname.getName().endsWith("bam") || pathname.getName().endsWith(".mdup.bam")) {/**NON-NLS-1*/
					return true;
				}
				return false;
			}
		});

		if (bams.length > 0) {
			for (int i = 0; i < bams.length; i++) {
				if (bams[i].getName().endsWith(".mdup.bam")) {/**NON-NLS-1*/
					return bams[i].getPath();
				}
			}
			return bams[0].getPath();
		} else {
			return null;
		}

	}

	/**
	 * Returns null for a null reference; otherwise it returns the status text held by the
	 * reference DAO.
	 */
	public static String getReferenceStatus(ReferenceFile referenceFile) {
		String refStatus = null;
		if (referenceFile != null) {
			IGPREntityDao refEntityDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("ReferenceDao");/**NON-NLS-1*/
			refStatus = (String) refEntityDao.getEntityData(referenceFile.getReference_id(), "REFERENCE_STATUS", null);
		}
		return refStatus;
	}

	/**
	 * The checks run in order and stop at the first failure, each with its own warning dialog. A
	 * status of "Failed", "Aborted" or anything other than "Import Successful" or "Completed"
	 * fails, while a null status passes on. After that, the sample id must resolve, the QC metrics
	 * file must exist, and the QC chart images must be available.
	 */
	public static boolean isReferenceImportCompleted(ReferenceFile referenceFile) {
		boolean status = true;
		String refStatus = getReferenceStatus(referenceFile);

		if (refStatus != null && refStatus.equals("Failed")) {/**NON-NLS-1*/
			JOptionPane.showMessageDialog(GenePanelUtility.getDialogOwnerFrame("mainFrame"), /**NON-NLS-1*/
					Messages.getMessage(151790), Messages.getMessage(150594), JOptionPane.WARNING_MESSAGE);
			status = false;
			return status;
		} else if (refStatus != null && refStatus.equals("Aborted")) {/**NON-NLS-1*/
			JOptionPane.showMessageDialog(GenePanelUtility.getDialogOwnerFrame("mainFrame"), /**NON-NLS-1*/
					Messages.getMessage(152009), Messages.getMessage(150594), JOptionPane.WARNING_MESSAGE);
			status = false;
			return status;
		} else if (refStatus != null && (!refStatus.equals("Import Successful") && !refStatus.equals("Completed"))) {/**NON-NLS-1*/

			JOptionPane
					.showMessageDialog(GenePanelUtility.getDialogOwnerFrame("mainFrame"), Messages.getMessage(151789), Messages.getMessage(150594), JOptionPane.WARNING_MESSAGE);/**NON-NLS-1*/
			status = false;
			return status;
		}

		String sample_id = getSampleIdFromReference(referenceFile);
		// No dialog is shown for this case; the method only returns false.
		if (sample_id == null) {
			status = false;
			return status;
		}
		// The QC file name uses the sample id as the sample name.
		String sample_name = sample_id;
		String jobId = referenceFile.getReference_job_id();
		String qcFile = ReferenceUtil.getQCMetricPropertiesFilePath(jobId, sample_id, sample_name);

		if (qcFile == null || !new File(qcFile).exists()) {
			JOptionPane.showMessageDialog(GenePanelUtility.getDialogOwnerFrame("mainFrame"), Messages.getMessage(151791), Messages.getMessage(150594),
					JOptionPane.WARNING_MESSAGE);/**NON-NLS-1*/
			status = false;
			return status;
		} else {

			boolean isKHJob = false;
			String userSampleName = sample_id;

			// The workflow root is the saved folder path up to the first "Reference". For example,
			// "/data/Reference/ref1" gives "/data/", so the job input is read from
			// "/data/WorkflowOutput/<jobOutputDir>/jobInput.json".
			String refRoot = (referenceFile.getSavedFolderPath()).split("Reference")[0];/**NON-NLS-1*/

			JobArguments jobProp = SureCallJobArguementUtil.getJobArgumentsForJson(new File(refRoot + "WorkflowOutput" + File.separator
					+ referenceFile.getEntityAttributes().get("jobOutputDir") + File.separator, "jobInput.json"));
			/* 4.0 or earlier */
			if (PipelineUtil.versionComparator(jobProp.getReleasedVersion(), "4.0.0.0") <= 0) {
				isKHJob = true;
				userSampleName = jobProp.getJobProperties().get("sampleName").toString();/**NON-NLS-1*/
			}

			if (!PipelineUtil.isQCChartImagesAreAvailable(referenceFile.getReference_job_id(), sample_id, userSampleName)) {
				JOptionPane.showMessageDialog(GenePanelUtility.getDialogOwnerFrame("mainFrame"), Messages.getMessage(151792), /**NON-NLS-1*/
						Messages.getMessage(150594), JOptionPane.WARNING_MESSAGE);
				status = false;
				return status;
			}
		}
		return status;
	}

	public static String performQCValidations(String referenceName) {
		return "Accept";/**NON-NLS-1*/
	}

	/**
	 * @param designName the design name, possibly with an entity description attached
	 * @return the sample ids of the references having the given design name
	 */
	public static List<String> getSampleIDforReferencesHavingDesignName(String designName) {
		/**-- remove the associated entity(design-type or panel-name) description from the name.. --*/
		String entityName = GenomeBuildUtil.removeDisplayNameFromEntity(designName);
		/**--------------------------------------------------------------------------------------*/

		List<String> sampleIds = new ArrayList<String>();

		// Any exception is printed and the ids gathered so far are returned, so a failure gives an
		// empty or partial list rather than an exception.
		try {
			IGPRFactory instance = MostUsedBeans.getIgprFactoryInstance();

			if (instance != null) {
				IGPREntityDao entityDao = instance.getGPREntityDao("ReferenceDao");/**NON-NLS-1*/
				if (entityDao != null) {
					/**-- find all the references with the given design name... --*/
					Map<String, String> criteria = new HashMap<String, String>();
					criteria.put("DESIGN_NAME", entityName);

					sampleIds.addAll((List<String>) entityDao.getEntityData(null, "SELECT_SAMPLE_ID_FROM_GPR_REFERENCE_DETAILS_WHERE_DESIGN_NAME_IS", criteria));/**NON-NLS-1*/
					/**-------------------------------------------------*/
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sampleIds;
	}

	/**
	 * Maps each job folder path to its files that end with any of the suffixes. A repeated path
	 * keeps the result of its last occurrence.
	 */
	public static Map<String, List<File>> getFileObjectsForFileNamesOfReference(List<String> jobPaths, List<String> suffixes) {
		final Map<String, List<File>> referenceFiles = new HashMap<String, List<File>>();
		for (String jobFolderPath : jobPaths) {
			referenceFiles.put(jobFolderPath, getFileObjectsForJob(jobFolderPath, suffixes));
		}
		return referenceFiles;
	}

	/**
	 * Files are grouped by suffix in the order given. A file ending with more than one suffix is
	 * added once per suffix, so "a.mdup.bam" appears twice for the suffixes "bam" and ".mdup.bam".
	 * The folder is expected to exist, since listFiles returns null for a missing directory.
	 */
	public static List<File> getFileObjectsForJob(String jobFolderPath, List<String> suffixes) {
		final List<File> filesList = new ArrayList<File>();
		final File jobFolder = new File(jobFolderPath);

		for (final String suffix : suffixes) {
			final File[] files = jobFolder.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					if (pathname.getName().endsWith(suffix)) {
						return true;
					}
					return false;
				}
			});

			for (File file : files) {
				filesList.add(file);
			}
		}
		return filesList;
	}

	/**
	 * Sets Job Folder Path in gpr_reference_details table
	 *
	 * @param refId
	 * @param refJobDirName
	 */
	public static void setJobFolderForReference(String refId, String refJobDirName) {
		IGPRFactory instance = MostUsedBeans.getIgprFactoryInstance();

		if (instance != null) {
			IGPREntityDao entityDao = instance.getGPREntityDao("ReferenceDao");/**NON-NLS-1*/
			if (entityDao != null) {
				Map<String, String> referenceColMap = new HashMap<String, String>();
				// This is the same "jobOutputDir" key that isReferenceImportCompleted reads from
				// the entity attributes to find jobInput.json.
				referenceColMap.put("jobOutputDir", refJobDirName);/**NON-NLS-1*/
				entityDao.updateEntityData(refId, "INSERT_INTO_GPR_REFERENCE_DETAILS", referenceColMap, null);
			}
		}
	}

	/**
	 * @param referenceName the reference name
	 * @param anlys_name the analysis name
	 * @return true if the reference could be used in the selected analysis.
	 */
	public static boolean validateRemoveDuplicate(String referenceName, String anlys_name) {
		/*
		 * If the analysis method is not found then we allow to select any reference
		 */
		AnalysisMethod analysisMethod = AbstractSureCallDataFile.getAnalysisMethod(anlys_name);
		// An unknown analysis, an unknown reference, or a reference whose analysis method cannot
		// be found all allow the pairing.
		if (analysisMethod == null) {
			return true;
		}

		Object analysisValue = analysisMethod.getParamMap().get(IParameters.REMOVE_DUPLICATES_FLAG);

		ReferenceFile referenceFileByName = getReferenceFileByName(referenceName);

		/*
		 * If the Reference is not found, we allow any analysis on this reference
		 */

		if (referenceFileByName == null) {
			return true;
		}

		/*
		 * If the Reference's analysis method is not found, we allow any analysis on this reference
		 */
		Object refMethodName = referenceFileByName.getEntityAttributes().get("SELECTED_ANALYSIS_METHOD");
		AnalysisMethod referenceMethod = refMethodName == null ? null : AbstractSureCallDataFile.getAnalysisMethod(refMethodName.toString());
		if (referenceMethod == null) {
			return true;
		}

		Object referenceValue = referenceMethod.getParamMap()
				.get(IParameters.REMOVE_DUPLICATES_FLAG);

		// Boolean.valueOf treats any text other than "true", in any case, as false. So the flags
		// match only when both parse to the same boolean.
		if (!Boolean.valueOf(analysisValue.toString()).equals(Boolean.valueOf(referenceValue.toString())))
			return false;

		return true;
	}

	/**
	 * @param referenceName the reference name
	 * @return true if the reference is accepted
	 */
	public static boolean validateReferenceStatus(String referenceName) {
		ReferenceFile referenceFileByName = getReferenceFileByName(referenceName);

		// The QC validation status must be exactly "Accept", case-sensitive, and an unknown
		// reference gives false.
		if (referenceFileByName != null && referenceFileByName.getQCValidationStatus().equals("Accept")) {/**NON-NLS-1*/
			return true;
		} else {
			return false;
		}
	}

	/** @return the Folder that has the references */
	public static File getReferencesFolder() {
		// mkdir creates only the last folder, so the common storage folder must already exist.
		File rootFile = new File(PipelineUtil.getDistributedCommonStorage(), "Reference");/**NON-NLS-1*/

		if (!rootFile.exists()) {
			rootFile.mkdir();
		}
		return rootFile;
	}

	/** @return true if the reference job folder and input folder are available. */
	public static boolean validateReferenceFilesForWorkflowSubmission(String referenceName) {
		// referenceName must name an existing reference, since both folder paths come from its
		// record.
		ReferenceFile referenceFileByName = getReferenceFileByName(referenceName);

		String refJobFolder = getReferenceJobFolderPath(referenceFileByName); /** get the job folder */
		String refInputFolder = referenceFileByName.getInputPathForReference(); /** get the input folder */

		try {
			GenePanelUtility.checkForSCFileNotFoundException(new File(refJobFolder), Messages.applyPattern(152244, new String[] { referenceName }));

			GenePanelUtility.checkForSCFileNotFoundException(new File(refInputFolder), Messages.applyPattern(152244, new String[] { referenceName }));

		} catch (SCDataNotAccessibleException e) {
			// SCDataNotAccessibleException overrides printStackTrace to show its message in an
			// error dialog, so the user is told before false is returned.
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
