package com.telvizo.framework.worker;

import com.telvizo.framework.command.Work;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.ReferenceFile;
import com.telvizo.genepanel.entities.design.GPRDesign;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.ui.wfpanel.utility.WorkflowInformation;
import com.telvizo.genepanel.utility.AbstractSingleSureCallDataFile;
import com.telvizo.genepanel.utility.AbstractSureCallDataFile;
import com.telvizo.genepanel.utility.AlignedReferenceSureCallDataFile;
import com.telvizo.genepanel.utility.GenomeBuildUtil;
import com.telvizo.genepanel.utility.ReferenceUtil;
import com.telvizo.genepanel.utility.UnAlignedReferenceSureCallDataFile;
import com.telvizo.utils.DesignUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.chain.Context;

/**
 * Bean saveReferenceFilesWorkerRef: saves a reference of the selected files through the
 * ReferenceDao, with its folder under the common storage's Reference folder. Its design and
 * analysis method must exist; it keeps them (the design by its name), the design's genome build,
 * the platform and the gender as attributes. It first submits the reference's own job (job type 5)
 * on its first file, aligned for a BAM, and records that job and its status on the reference.
 */
public class SaveReferenceFilesWorker extends Work {

	/**
	 * @param context REFERENCE_NAME, REFERENCE_TYPE, SELECTED_REFERENCE_FILES,
	 *            SELECTED_ANALYSIS_METHOD, SELECTED_DESIGN, SELECTED_PLATFORM and SELECTED_GENDER
	 * @return true when the reference's job is submitted and the reference saved
	 */
	@Override
	public boolean doJob(Context context) {
		String referenceName = (String) context.get("REFERENCE_NAME");
		try {
			String[] designNameAndBuild = GenomeBuildUtil.getSplittedEntityName((String) context.get("SELECTED_DESIGN"));
			GPRDesign design = DesignUtil.getDesignByName(designNameAndBuild[0], designNameAndBuild[1]);
			if (design == null || AbstractSureCallDataFile.getAnalysisMethod((String) context.get("SELECTED_ANALYSIS_METHOD")) == null) {
				throw new IllegalArgumentException("no design " + context.get("SELECTED_DESIGN") + " or no analysis method " + context.get("SELECTED_ANALYSIS_METHOD"));
			}
			HashMap<String, Object> attributes = new HashMap<>();
			attributes.put("SELECTED_ANALYSIS_METHOD", context.get("SELECTED_ANALYSIS_METHOD"));
			attributes.put("SELECTED_DESIGN", design.getDesignName());
			attributes.put("GENOME_BUILD", design.getGenomeBuild());
			attributes.put("SELECTED_PLATFORM", context.get("SELECTED_PLATFORM"));
			attributes.put("SELECTED_GENDER", context.get("SELECTED_GENDER"));
			List<?> files = (List<?>) context.get("SELECTED_REFERENCE_FILES");
			ReferenceFile reference = new ReferenceFile(referenceName, String.valueOf(context.get("REFERENCE_TYPE")), null, files, attributes, null, null,
					ReferenceUtil.CNV_REF_TYPE);
			File referenceFolder = new File(ReferenceUtil.getReferencesFolder(), reference.getReference_id());
			referenceFolder.mkdirs();
			reference.setSavedFolderPath(referenceFolder.getAbsolutePath());
			// The reference's own job, on its first file as the reference sample.
			String sampleFile = String.valueOf(files.get(0));
			boolean aligned = sampleFile.endsWith(".bam");
			AbstractSingleSureCallDataFile sample = aligned ? new AlignedReferenceSureCallDataFile() : new UnAlignedReferenceSureCallDataFile();
			HashMap<String, Object> sampleProperties = new HashMap<>();
			sampleProperties.put("SAMPLE_FILE", sampleFile);
			sampleProperties.put("DATA_TYPES", aligned ? "ALIGNED" : "UNALIGNED");
			sampleProperties.put("DESIGN_NAME", context.get("SELECTED_DESIGN"));
			sampleProperties.put("SELECTED_ANALYSIS_METHOD", context.get("SELECTED_ANALYSIS_METHOD"));
			sampleProperties.put("SEQ_PLAT_FORM_STRING", context.get("SELECTED_PLATFORM"));
			sampleProperties.put("GENDER", context.get("SELECTED_GENDER"));
			sample.getSampleProperties().putAll(sampleProperties);
			sample.setProperty("sampleName", referenceName);
			context.putAll(Map.of("JOB_NAME_IN_UI", referenceName, "JOB_DEC", "", "JOB_NUMBER", 0, "REFERENCE_FOLDER_PATH", referenceFolder.getAbsolutePath()));
			JobArguments job = sample.createJobArguments(context);
			if (!WorkflowInformation.submitJob(job)) {
				throw new IllegalStateException("its job was not submitted");
			}
			// The reference's status is its job's, as the submission left it.
			reference.setReference_job_id(job.getJobID());
			reference.setReference_status((String) MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("JobDao").getEntityData(job.getJobID(), "GET_STATUS_OF_JOB", null));
			if (MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("ReferenceDao").saveEntity(reference)) {
				return true;
			}
			setErrorMsg(context, "Reference " + referenceName + " was not saved");
		} catch (Exception e) {
			e.printStackTrace();
			setErrorMsg(context, "Reference " + referenceName + " not saved: " + e);
		}
		return false;
	}
}
