/*
 * Command-line tool that submits analysis jobs listed in a tab-separated file with a header line.
 * For each row, the named design and analysis method are looked up, and the row type picks a
 * single-sample or CNV aligned data-file bean. Design info, sample info and sample properties are
 * then attached to that bean. Rows that cannot be built are printed and dropped. The rest become
 * job arguments named after a generated sample id, and are submitted one at a time through
 * WorkflowInformation.
 */
package com.telvizo.utils.automate;

import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.entities.ReferenceFile;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.entities.design.GPRDesign;
import com.telvizo.genepanel.entities.factory.IGPRFactory;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.job.SampleInfo;
import com.telvizo.genepanel.ui.wfpanel.utility.WorkflowInformation;
import com.telvizo.genepanel.utility.AbstractSureCallDataFile;
import com.telvizo.genepanel.utility.AlignedCnvSureCallDataFile;
import com.telvizo.genepanel.utility.AlignedSingleSureCallDataFile;
import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.ReferenceUtil;
import com.telvizo.utils.ExtendedHashMap;
import com.telvizo.utils.ExtendedTreeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import javax.jms.JMSException;

import org.apache.commons.chain.impl.ContextBase;

public class RunAllJobs extends Automate {

	/**
	 * Column indexes in a row: type, sample name, BAM path, method, design, platform, and a
	 * reference name in column 6 that only oneseq rows read.
	 */
	private static final int _REFERENCE = 6;
	private static final int _PLATFORM = 5;
	private static final int _DESIGN = 4;
	private static final int _METHOD = 3;
	private static final int _PATH = 2;
	private static final int _SAMPLE = 1;
	private static final int _TYPE = 0;

	public static void main(String[] args) throws FileNotFoundException {
		init();
		runAllJobs(args[0]);
	}

	private static void runAllJobs(String path) throws FileNotFoundException {
		BufferedReader br = new BufferedReader(new FileReader(path));
		// Rows that yield null are filtered out before job arguments are built, so later steps get
		// only complete data files.
		br.lines().skip(1).map(line -> {
			return getSureCallDataFile(line);
		}).filter(file -> file != null).map(RunAllJobs::getJobArgument).forEach(RunAllJobs::submitJob);
		;
	}

	/**
	 * Type "single" or "oneseq" matches with case ignored. It prints the row and returns null when
	 * the design, method or reference is missing, the method's workflow type does not fit, or the
	 * type is another.
	 */
	private static AbstractSureCallDataFile getSureCallDataFile(String line) {
		// The design is checked before the method, so a row missing both reports only the design.
		String[] split = line.split("\t");
		GPRDesign design = getDesign(split[_DESIGN]);
		if (design == null) {
			return fail(line, "Cannot run following job as design does not exist.");
		}
		AnalysisMethod analysisMethod = getAnalysisMethod(split[_METHOD]);
		if (analysisMethod == null) {
			return fail(line, "Cannot run following job as analysis method does not exist.");
		}
		AbstractSureCallDataFile sureCallDataFile = null;
		AlignedSingleSureCallDataFile singleDataFile;
		ReferenceFile ref = null;
		switch (split[_TYPE].toLowerCase()) {
		case "single":
			// A method with no workflow type is accepted as single-sample.
			if (analysisMethod.getWfType() == null
					|| "SINGLE_SAMPLE_ANALYSIS_METHOD".equals(analysisMethod.getWfType())) {
				// The bean comes from the Spring context. Whether each call returns a new instance
				// depends on the bean's scope.
				singleDataFile = (AlignedSingleSureCallDataFile) MainApp.getSpringAppContext()
						.getBean("alignedSingleSureCallDataFile");
				singleDataFile.setAnalysisMethod(analysisMethod);
				sureCallDataFile = singleDataFile;
			} else {
				return fail(line, "Cannot run following job as analysis method is of correct type.");
			}
			break;
		case "oneseq":
			if ("CNV_ANALYSIS_METHOD".equals(analysisMethod.getWfType())) {
				// The reference column is required here: a row with fewer than seven columns, or
				// one naming an unknown reference, fails. The assignment keeps ref for the sample
				// properties below.
				if (split.length >= _REFERENCE + 1 && (ref = getReference(split[_REFERENCE])) != null) {
					AlignedCnvSureCallDataFile cnvDataFile = (AlignedCnvSureCallDataFile) MainApp.getSpringAppContext()
							.getBean("alignedCnvSureCallDataFile");
					cnvDataFile.setAnalysisMethod(analysisMethod);
					sureCallDataFile = cnvDataFile;
				} else {
					return fail(line, "Cannot run following job as reference does not exist.");
				}
			} else {
				return fail(line, "Cannot run following job as analysis method is of correct type.");
			}
			break;
		default:
			return fail(line, "Cannot run following job as type is not supported.");
		}
		// Single rows reach this point with ref still null, so their properties carry no reference
		// paths.
		sureCallDataFile.setDesignInfo(getDesignInfo(design));
		// The sample id gets a millisecond timestamp: sample "S1" built at 1700000000000 becomes
		// "S1_1700000000000". The job is later named after this id.
		SampleInfo sampleInfo = getSampleInfo(split[_SAMPLE], split[_PATH]);
		sureCallDataFile.setSampleInfo(sampleInfo);
		// true marks the input as BAM data. The platform column fills all three platform keys.
		sureCallDataFile.setSampleProperties(getSureCallDataFileSampleProperties(design, sampleInfo, analysisMethod, true, ref, split[_PLATFORM]));
		return sureCallDataFile;
	}

	private static ReferenceFile getReference(String referenceName) {
		IGPREntityDao referenceDao = ((IGPRFactory)MainApp.getSpringAppContext().getBean("GPREntityFactory")).getGPREntityDao("ReferenceDao");
		List<ReferenceFile> referenceList = new ArrayList();
		HashMap<String, String> map = new HashMap();
		map.put("reference_name", referenceName);
		Object response = referenceDao.getEntityByColumn(map);
		// The first row of a non-empty list is the match. A null, non-list or empty result means
		// not found.
		if (response != null && response instanceof List && ((List) response).size() > 0) {
			return ((List<ReferenceFile>) response).get(0);
		}
		return null;
	}

	private static ExtendedTreeMap getSureCallDataFileSampleProperties(GPRDesign design, SampleInfo sampleInfo,
			AnalysisMethod analysisMethod, boolean isBAMDataSelected, ReferenceFile reference, String platform) {
		TreeMap map = new TreeMap();
		map.put("DATA_TYPES", "ALIGNED");
		map.put("DESIGN_NAME", design.getDesignName());
		map.put("GENDER", "Unknown");
		map.put("IS_DATA_TYPE_BAM", isBAMDataSelected + "");
		map.put("PLATFORM_TYPE", platform);
		map.put("PLATFORM_UNIT", platform);
		map.put("SAMPLE_FILE", sampleInfo.getbamFileName());
		map.put("SAMPLE_ID", sampleInfo.getSampleID());
		map.put("SELECTED_ANALYSIS_METHOD", analysisMethod.getName());
		map.put("SEQ_PLAT_FORM_STRING", platform);
		map.put("UI_SAMPLE_ID", sampleInfo.getSampleID());
		map.put("inputBAMFilePath", sampleInfo.getbamFileName());
		map.put("sampleName", sampleInfo.getSampleName());
		map.put("SELECTED_VARIANT_SITE_LOC", "NA");
		// Reference paths and folders are added only when a reference was found, which happens
		// only for oneseq rows.
		if (reference != null) {
			map.put("SELECTED_REFERENCE_PATH",
					reference.getInputPathForReference());
			map.put("REFERENCE_FOLDER", ReferenceUtil.getReferenceFolderPath(reference));
			map.put("REFERENCE_JOB_FOLDER", ReferenceUtil.getReferenceJobFolderPath(reference));
		}
		return new ExtendedTreeMap(map);
	}

	private static SampleInfo getSampleInfo(String sample, String path) {
		SampleInfo sampleInfo = new SampleInfo();
		sampleInfo.setbamFileName(path);
		sampleInfo.setSampleID(sample + "_" + new Date().getTime());
		sampleInfo.setSampleName(sample);
		return sampleInfo;
	}

	private static ExtendedHashMap getDesignInfo(GPRDesign design) {
		HashMap map = new HashMap();
		map.put("DESIGN_ID_KEY", design.getDesignID());
		// A relative saved path is resolved against the working directory.
		String dirPath = new File(design.getSavedFolderPath()).getAbsolutePath();
		map.put("DESIGN_DIR_PATH", dirPath);
		map.put("DESIGN_NAME", design.getDesignName());
		map.put("DESIGN_TYPE_KEY", design.getDesignType());
		// design type 1 is a HaloPlex assay, types 0, 2 and 3 are SureSelect assays
		if (design.getDesignType() == 1) {
			map.put("ASSAY", "ASSAY_HALO");
		} else if (design.getDesignType() == 0) {
			map.put("ASSAY", "ASSAY_SURESELECT");
		} else if (design.getDesignType() == 2) {
			map.put("ASSAY", "ASSAY_SURESELECT");
		} else if (design.getDesignType() == 3) {
			map.put("ASSAY", "ASSAY_SURESELECT");
		}
		// The VCF path is built from the design folder, not read from the design. For example,
		// folder /d/x gives /d/x/designVCFFile.vcf.
		map.put("DESIGN_VCF_FILE_PATH", new File(dirPath, "designVCFFile.vcf").getAbsolutePath());
		map.put("BED_FILE_PATH_STRING", design.getSavedDesignFilePath());
		map.put("PLATFORM", design.getPlatform());
		return new ExtendedHashMap(map);
	}

	/**
	 * Always returns null, so callers can return its result directly to drop the row.
	 */
	private static AbstractSureCallDataFile fail(String line, String message) {
		System.out.println(message);
		System.out.println(line);
		return null;
	}

	private static AnalysisMethod getAnalysisMethod(String methodName) {
		IGPREntityDao methodDao = ((IGPRFactory)MainApp.getSpringAppContext().getBean("GPREntityFactory"))
				.getGPREntityDao("AnalysisMethodDao");
		List<AnalysisMethod> methodList = new ArrayList();
		HashMap<String, String> map = new HashMap();
		// The column name comes from Messages, unlike the literal column names in the design and
		// reference lookups.
		map.put(Messages.getMessage(150159), methodName);
		Object response = methodDao.getEntityByColumn(map);
		if (response != null && response instanceof List && ((List) response).size() > 0) {
			return ((List<AnalysisMethod>) response).get(0);
		}
		return null;
	}

	private static GPRDesign getDesign(String designName) {
		IGPREntityDao designDao = ((IGPRFactory)MainApp.getSpringAppContext().getBean("GPREntityFactory")).getGPREntityDao("DesignDao");
		List<GPRDesign> designList = new ArrayList();
		HashMap<String, String> map = new HashMap();
		map.put("design_name", designName);
		Object response = designDao.getEntityByColumn(map);
		if (response != null && response instanceof List && ((List) response).size() > 0) {
			return ((List<GPRDesign>) response).get(0);
		}
		return null;
	}

	/**
	 * Overloads the inherited file-based getJobArgument. The method reference in runAllJobs picks
	 * this one because the stream carries data files.
	 */
	protected static JobArguments getJobArgument(AbstractSureCallDataFile sureCallDataFile) {
		try {
			HashMap<String, Object> commandMap = new HashMap<>();
			// Because the job name is the timestamped sample id, repeated runs of the same row get
			// different names.
			commandMap.put("JOB_NAME_IN_UI", sureCallDataFile.getSampleInfo().getSampleID());
			commandMap.put("JOB_DEC", "");
			commandMap.put("JOB_NUMBER", 1);
			return sureCallDataFile.createJobArguments(
					new ContextBase(commandMap));
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected static boolean isValidJobArguments(JobArguments jobArguments) {
		return true;
	}

	/**
	 * Host-lookup and JMS failures are printed and the stream moves on to the next job. The
	 * success line prints only after the submission returns.
	 */
	protected static void submitJob(JobArguments jobArguments) {
		try {
			WorkflowInformation.submitJob(jobArguments);
			System.out.println("Submitted Job: " + jobArguments.getJobFolder());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (JMSException e) {
			e.printStackTrace();
		}
	}
}
