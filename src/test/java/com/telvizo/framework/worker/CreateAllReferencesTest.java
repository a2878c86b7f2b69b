/*
 * Builds a design pair and an analysis method with ImportAllDesigns and ImportAllAnalysisMethods,
 * then feeds CreateAllReferences a three-row table and checks what ReferenceUtil and the JobDao
 * return. Every name carries the run suffix, so each run writes new rows into the shared database.
 * R1 is a BAM reference with a plain design name; R2 is a FASTQ reference whose design name
 * carries the build; the middle row's design does not exist.
 */
package com.telvizo.framework.worker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.ReferenceFile;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.genepanel.utility.ReferenceUtil;
import com.telvizo.genepanel.utility.UnAlignedReferenceSureCallDataFile;
import com.telvizo.utils.automate.CreateAllReferences;
import com.telvizo.utils.automate.ImportAllAnalysisMethods;
import com.telvizo.utils.automate.ImportAllDesigns;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CreateAllReferences on a hand-made file: two references on a design and an analysis method made
 * by the other tools, with a row naming an unknown design between them. Each reference records its
 * own job, which reads back as ReferenceUtil reads it.
 */
class CreateAllReferencesTest {

	@TempDir
	Path tmp;

	@Test
	void savesEachReferenceWithItsFolder() throws Exception {
		new File("log").mkdirs();
		// The millisecond suffix keeps the names of this run apart from those of earlier runs.
		String run = "_" + System.currentTimeMillis();
		// One region, chr3 from 100 to 200, backs the backbone design.
		Path bed = Files.write(tmp.resolve("r.bed"), Collections.singletonList("chr3\t100\t200"));
		// A reference's job looks up the backbone and custom designs of its (type 2) design.
		ImportAllDesigns.main(new String[] { Files.write(tmp.resolve("designs.tsv"), Arrays.asList("header", "B" + run + "\t" + bed + "\t0",
				"D" + run + "\tB" + run + "\t2\tB" + run)).toString() });
		Path methods = Files.createDirectory(tmp.resolve("methods"));
		// The file name gives the method its name, M plus the suffix. Its REMOVE_DUPLICATES_FLAG
		// of "true" is what validateRemoveDuplicate checks further down.
		Files.write(methods.resolve("M" + run + ".json"), Collections.singletonList(
				"{\"wfType\": \"CNV_ANALYSIS_METHOD\", \"metohdType\": \"CYTO\", \"paramMap\": {\"REMOVE_DUPLICATES_FLAG\": \"true\"}}"));
		ImportAllAnalysisMethods.main(new String[] { methods.toString() });
		// The type column is true for the BAM rows and false for the FASTQ row; R2's design
		// "D...(hg19)" carries the build in parentheses.
		Path table = Files.write(tmp.resolve("references.tsv"), Arrays.asList("name\ttype\tfile\tmethod\tdesign\tplatform\tgender",
				"R1" + run + "\ttrue\t/data/r1.bam\tM" + run + "\tD" + run + "\tIllumina\tFemale",
				"Bad" + run + "\ttrue\t/data/r0.bam\tM" + run + "\tNone" + run + "\tIllumina\tMale",
				"R2" + run + "\tfalse\t/data/r2.fastq\tM" + run + "\tD" + run + "(hg19)\tIllumina\tMale"));

		// The whole table runs in one call, so the assertions below also show that the bad row
		// does not stop R2, which comes after it.
		CreateAllReferences.main(new String[] { table.toString() });

		// The middle row names a design that was never imported, so no reference is saved for it.
		assertNull(ReferenceUtil.getReferenceFileByName("Bad" + run));
		ReferenceFile r1 = ReferenceUtil.getReferenceFileByName("R1" + run);
		assertEquals("/data/r1.bam", r1.getInputPathForReference());
		// R1's folder is the references folder joined with its reference id.
		assertEquals(new File(ReferenceUtil.getReferencesFolder(), r1.getReference_id()).getAbsolutePath(), ReferenceUtil.getReferenceFolderPath(r1));
		// True because the method's file set REMOVE_DUPLICATES_FLAG to "true".
		assertTrue(ReferenceUtil.validateRemoveDuplicate("R1" + run, "M" + run));
		// Its job as the submission left it (the stand-in engine never ends it); the engine makes the
		// job's folder, named by its sample, when it runs the job.
		IGPREntityDao jobs = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("JobDao");
		// The reference's stored status must match the status that JobDao reports for its job.
		assertEquals(jobs.getEntityData(r1.getReference_job_id(), "GET_STATUS_OF_JOB", null), r1.getReference_status());
		String sample = ReferenceUtil.getSampleIdFromReference(r1);
		// The sample id begins with the reference name and an underscore; the failure message
		// shows the actual id.
		assertTrue(sample.startsWith("R1" + run + "_"), sample);
		File jobFolder = new File(PipelineUtil.getCurrentWorkflowOutputDir(), sample);
		jobFolder.mkdirs();
		assertEquals(jobFolder.getAbsolutePath(), ReferenceUtil.getReferenceJobFolderPath(r1));
		ReferenceFile r2 = ReferenceUtil.getReferenceFileByName("R2" + run);
		// The build comes out of the parentheses, and SELECTED_DESIGN keeps the design name
		// without "(hg19)".
		assertEquals("Male", r2.getEntityAttributes().get("SELECTED_GENDER"));
		assertEquals("hg19", r2.getGenomeBuild());
		assertEquals("D" + run, r2.getEntityAttributes().get("SELECTED_DESIGN"));
		// Creating R2 also created its saved folder on disk.
		assertTrue(new File(r2.getSavedFolderPath()).isDirectory());
		// The job's stored execution context is parsed back into JobArguments. The FASTQ row must
		// give an unaligned reference data file whose REFERENCE_FOLDER_PATH property points at
		// R2's saved folder.
		JobArguments job = JobArguments.generateJobArguments((String) jobs.getEntityData(r2.getReference_job_id(),
				"SELECT_EXECUTION_CONTEXT_FROM_JOB_SUMMARY_TABLE_WHERE_JOB_ID", null));
		assertEquals(UnAlignedReferenceSureCallDataFile.class, job.getSureCallDataFile().getClass());
		assertEquals(r2.getSavedFolderPath(), job.getJobProperties().get("REFERENCE_FOLDER_PATH"));
	}
}
