/*
 * Drives each kind of sample data file the way the wizard does. Static fixtures save designs,
 * analysis methods, a completed reference and a selected common storage once. Each test then fills
 * a file with sample(), checks its tabs with validate(n) and passes it to job(), which builds the
 * job arguments, writes the JSON and compares the copy read back from it. The trio, pair and AIO
 * tests also read the stored sample links straight from attr_mapping. Job folders gathered in
 * jobFolders are deleted, and the storage is deselected, once every test has run.
 */
package com.telvizo.genepanel.utility;

import static com.telvizo.genepanel.constants.SampleAttributesEnum.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.google.gson.JsonParser;
import com.telvizo.auth.user.UserInfo;
import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.entities.CommonStorage;
import com.telvizo.genepanel.entities.ReferenceFile;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.entities.design.GPRDesign;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.utils.ExtendedProperties;
import com.telvizo.utils.ResolveFileNames;

import htsjdk.samtools.SAMFileHeader;
import htsjdk.samtools.SAMFileWriterFactory;
import htsjdk.samtools.SAMReadGroupRecord;
import htsjdk.samtools.SAMSequenceRecord;

import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.chain.impl.ContextBase;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Every kind of sample data file, filled as the sample wizard (or RunAllJobs) fills it from files
 * written here: validated tab by tab, then turned into job arguments whose jobInput.json reads back
 * to the same job. Needs the PostgreSQL of scripts/db.sh.
 */
class SureCallDataFileTest {

	/**
	 * Static, so the static fixtures can write designs and the reference BAM into it; one folder
	 * serves every test in the class.
	 */
	@TempDir
	static Path tmp;

	/**
	 * Kept as a field so releaseStorage can save the same entity again with selected set to false.
	 */
	static final CommonStorage storage = new CommonStorage();

	/**
	 * Every job folder created outside tmp, starting with the reference sample's folder, so
	 * releaseStorage can delete them all after the last test.
	 */
	static final List<File> jobFolders = new ArrayList<>();

	/**
	 * Names of the saved fixtures, filled once in fixtures() and handed to files as wizard values;
	 * tests give design names with the build in brackets, e.g. design + "(hg19)".
	 */
	static String design, cnvDesign, aioDesign, hg38Design, single, cnv, trio, pair, aio, reference;

	@BeforeAll
	static void fixtures() throws Exception {
		// Set before the Spring context starts, so any dialog code raises HeadlessException
		// instead of opening a window.
		System.setProperty("java.awt.headless", "true");
		new File("log").mkdirs();
		// The context must be loaded before initDB, and both before any dao() or bean() call,
		// since those look their objects up through it.
		MainApp.initContext("GenePanel-context.xml");
		MainApp.initDB();
		UserInfo user = new UserInfo();
		user.setUserName("tester");
		user.setDomain("local");
		MostUsedBeans.setUserInfo(user);
		// Job folders go to the first selected common storage: the configured one, named to come first.
		storage.setId("SureCallDataFileTest");
		storage.setName("SureCallDataFileTest");
		storage.setNetworkPath(PipelineUtil.getProperty("COMMON_STORAGE_DIR"));
		storage.setSelected(true);
		assertTrue(dao("CommonStorageDao").saveEntity(storage));
		// This design is saved only to be named as both BACKBONE_DESIGN and CUSTOM_DESIGN of the
		// CNV design.
		String backbone = design(0, Map.of());
		// Type 0 designs serve the single, trio and pair tests, type 2 the CNV tests and type 3
		// the AIO tests; the design field must be set before any bam() call, since bam() writes it
		// into the read group.
		design = design(0, Map.of());
		cnvDesign = design(2, Map.of("BACKBONE_DESIGN", backbone, "CUSTOM_DESIGN", backbone));
		aioDesign = design(3, Map.of());
		hg38Design = design(0, Map.of("GENOME_BUILD", "hg38"));
		single = method("SINGLE_SAMPLE_ANALYSIS_METHOD");
		cnv = method("CNV_ANALYSIS_METHOD");
		trio = method("TRIO_ANALYSIS_METHOD");
		pair = method("TUMOR_NORMAL_ANALYSIS_METHOD");
		aio = method("AIO_ANALYSIS_METHOD");
		// The reference's folder holds a BAM for sample ref; it is written after design is
		// assigned, so its read group library names that design.
		File folder = folder("reference");
		bam(folder, "ref", "Illumina");
		// A completed, validated and accepted BAM reference tied to the CNV method and CNV design,
		// so CNV files can pick it as SELECTED_REFERENCE.
		ReferenceFile ref = new ReferenceFile(unique("Reference"), "BAM", "Completed", List.of(), new HashMap<>(Map.of(
				"SAVED_FOLDER_PATH", folder.getPath(), "IS_VALIDATION_PERFORMED", "true", "QC_VALIDATION_STATUS", "Accept",
				"SELECTED_ANALYSIS_METHOD", cnv, "SELECTED_DESIGN", cnvDesign)));
		ref.setGenomeBuild("hg19");
		ref.setReference_job_id(unique("Job"));
		String refSample = unique("RefSample");
		// Stores the reference sample under the reference's job id; that sample's folder under the
		// workflow output directory is created and listed first in jobFolders so it is removed
		// after the tests.
		dao("JobDao").updateEntityData(null, "INSERT_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE",
				new Object[] {ref.getReference_job_id(), "SAMPLE_ID", refSample}, null);
		jobFolders.add(new File(PipelineUtil.getCurrentWorkflowOutputDir(), refSample));
		jobFolders.get(0).mkdirs();
		assertTrue(dao("ReferenceDao").saveEntity(ref));
		// The CNV tests put this display name, not an id, into SELECTED_REFERENCE.
		reference = ref.getDisplayName();
	}

	@AfterAll
	static void releaseStorage() throws Exception {
		for (File folder : jobFolders) {
			FileUtils.deleteDirectory(folder);
		}
		// The storage row is kept and saved again unselected rather than deleted.
		storage.setSelected(false);
		dao("CommonStorageDao").saveEntity(storage);
	}

	static IGPREntityDao dao(String key) {
		return MostUsedBeans.getIgprFactoryInstance().getGPREntityDao(key);
	}

	/**
	 * The first eight characters of a random UUID, e.g. Design1a2b3c4d, make clashes with rows
	 * left by earlier runs in the shared database unlikely.
	 */
	static String unique(String prefix) {
		return prefix + UUID.randomUUID().toString().substring(0, 8);
	}

	static File folder(String name) {
		// Each call gives a new folder under tmp, so two tests can reuse a sample name such as A2
		// without sharing files.
		File folder = tmp.resolve(unique(name)).toFile();
		folder.mkdirs();
		return folder;
	}

	/** An imported design with a covered region file in its folder; returns its name. */
	static String design(int type, Map<String, Object> attributes) throws Exception {
		File folder = folder("design");
		// One region line is enough for the covered file the design names; SAVED_FOLDER_PATH below
		// points the design at this folder.
		Files.write(new File(folder, "covered.bed").toPath(), "chr1\t10\t20\n".getBytes());
		HashMap<String, Object> all = new HashMap<>(attributes);
		// These three keys override any caller value, while GENOME_BUILD only defaults to hg19,
		// which lets hg38Design keep hg38.
		all.putAll(Map.of("IS_IMPORT_COMPLETED", "true", "SAVED_FOLDER_PATH", folder.getPath(), "PLATFORM", "Illumina"));
		all.putIfAbsent("GENOME_BUILD", "hg19");
		GPRDesign design = new GPRDesign(type, unique("Design"), "covered.bed", null, all);
		assertTrue(dao("DesignDao").saveEntity(design));
		return design.getDesignName();
	}

	/** An analysis method of the given workflow type; returns its name. */
	static String method(String wfType) {
		// The workflow type decides which file kind picks the method in the tests: single for
		// single and reference files, and cnv, trio, pair and aio for the others.
		AnalysisMethod method = new AnalysisMethod(unique("Id"), unique("Method"), new Date(), new Date(), "tester", wfType, 0);
		method.setParamMap(new ExtendedProperties());
		method.getParamMap().setProperty("REMOVE_DUPLICATES_FLAG", "false");
		assertTrue(dao("AnalysisMethodDao").saveEntity(method));
		return method.getName();
	}

	/** A BAM with one reference sequence and one read group of the given sample; returns its path. */
	static String bam(File folder, String sample, String platform) {
		// Only a header is written: a 1000-base chr1 and one read group named sample + "_rg",
		// which is enough for the aligned file to read sample, platform and library without any
		// reads.
		SAMFileHeader header = new SAMFileHeader();
		header.addSequence(new SAMSequenceRecord("chr1", 1000));
		SAMReadGroupRecord group = new SAMReadGroupRecord(sample + "_rg");
		group.setSample(sample);
		group.setPlatform(platform);
		// Reads the static design field, which alignedSingle expects back as DESIGN_NAME.
		group.setLibrary(design);
		group.setPlatformUnit("PU1");
		header.addReadGroup(group);
		File bam = new File(folder, sample + ".bam");
		// Closing the writer straight away leaves a BAM that holds only the header.
		new SAMFileWriterFactory().makeBAMWriter(header, false, bam).close();
		return bam.getPath();
	}

	/** A FASTQ pair named as the file recognizer pairs mates; returns the wizard's SAMPLE_FILE value. */
	static String fastq(String sample) throws Exception {
		File folder = folder("fastq");
		for (String read : new String[] {"R1", "R2"}) {
			// The mates differ only in R1/R2, e.g. U1_L001_R1_001.fastq and U1_L001_R2_001.fastq,
			// and each holds one four-line record.
			Files.write(new File(folder, sample + "_L001_" + read + "_001.fastq").toPath(), "@r\nACGT\n+\nIIII\n".getBytes());
		}
		// The folder holds only these two files, so the first file set getFileSets returns is this
		// pair, in the order the recognizer gives it.
		List<File> mates = ResolveFileNames.getFileSets(folder, false, false).get(0);
		// The wizard value joins the two mate paths with ?true? between them; unreadableFileFails
		// swaps out everything from that separator on.
		return mates.get(0).getPath() + "?true?" + mates.get(1).getPath();
	}

	/**
	 * The validation list of the wizard: one entry per tab, each holding the keys that must not be
	 * blank, the keys that must have no special character and the keys that must have no space.
	 */
	@SafeVarargs
	static List<List<HashMap<String, Boolean>>> tabs(List<String>... tabs) {
		// For tabs(List.of("", "UI_SAMPLE_ID")) the result is one tab holding [{},
		// {UI_SAMPLE_ID=false}]: the outer list is indexed by tab, with validate(n) checking entry
		// n-1, and the inner list by kind of check.
		List<List<HashMap<String, Boolean>>> list = new ArrayList<>();
		for (List<String> tab : tabs) {
			List<HashMap<String, Boolean>> maps = new ArrayList<>();
			for (String keys : tab) {
				HashMap<String, Boolean> map = new HashMap<>();
				for (String key : keys.split(",")) {
					// Empty keys are skipped, so a blank string gives an empty map: that check has
					// nothing to test, and the later checks keep their positions.
					if (!key.isEmpty()) {
						// false means not failed; validation turns a failing key's flag to true,
						// which the failure tests read back.
						map.put(key, false);
					}
				}
				maps.add(map);
			}
			list.add(maps);
		}
		return list;
	}

	/**
	 * Fills a single-sample file as the wizard's first tab does: the sample file, its data type and
	 * the given key/value pairs; an aligned file reads its BAM header when the file is set.
	 */
	static <T extends AbstractSingleSureCallDataFile> T sample(T file, String sampleFile, String... keyValues) {
		// Aligned files skip init(); their platform list is set only while it is still null, so a
		// list already present is kept.
		boolean aligned = file instanceof AlignedSingleSureCallDataFile;
		if (!aligned) {
			file.init();
		} else if (((AlignedSingleSureCallDataFile) file).getPlatforms() == null) {
			((AlignedSingleSureCallDataFile) file).setPlatforms(new ArrayList<>(List.of("Illumina", "Ion Torrent")));
		}
		// Set before SAMPLE_FILE, which an aligned file answers by reading the BAM header, so the
		// data type is known by then.
		file.setProperty("DATA_TYPES", aligned ? "ALIGNED" : "UNALIGNED");
		if (!aligned) {
			file.setProperty("SEQ_PLAT_FORM_STRING", "Illumina");
		}
		file.setProperty("SAMPLE_FILE", sampleFile);
		// The remaining arguments come in key/value pairs, e.g. "DESIGN_NAME", design + "(hg19)";
		// an odd count throws ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			file.setProperty(keyValues[i], keyValues[i + 1]);
		}
		return file;
	}

	static <T> T bean(String name) {
		// Unchecked cast to whatever type the caller assigns; a wrong type fails with
		// ClassCastException at that assignment.
		return (T) MainApp.getSpringAppContext().getBean(name);
	}

	/** The attribute values stored for a sample, by attribute id. */
	static Map<Integer, String> links(String sampleId) throws SQLException {
		Map<Integer, String> links = new HashMap<>();
		// Plain JDBC with the application's own URL and credentials, bypassing the DAOs;
		// try-with-resources closes the connection, statement and result set.
		try (Connection connection = DriverManager.getConnection(DBUtil.getProperty(DBUtil.databaseUrl),
				DBUtil.getProperty(DBUtil.databaseUserName), DBUtil.getProperty(DBUtil.databasePassword));
				PreparedStatement query = connection.prepareStatement("SELECT attr_id, val FROM attr_mapping WHERE sample_id = ?")) {
			query.setString(1, sampleId);
			try (ResultSet rows = query.executeQuery()) {
				while (rows.next()) {
					// Keys are attr_id values, which the tests compare with SampleAttributesEnum
					// ordinals; a second row for the same id replaces the first.
					links.put(rows.getInt(1), rows.getString(2));
				}
			}
		}
		return links;
	}

	/** Builds the job as the submit step does, writes jobInput.json and reads it back. */
	static JobArguments job(AbstractSureCallDataFile file, String... contextKeyValues) throws Exception {
		// Defaults the submit step needs; the caller's pairs add to them or replace them, e.g.
		// REFERENCE_FOLDER_PATH for reference jobs. JOB_NUMBER stays an Integer, while added
		// values are strings.
		HashMap<String, Object> context = new HashMap<>(Map.of("JOB_NAME_IN_UI", "run", "JOB_DEC", "", "JOB_NUMBER", 1));
		for (int i = 0; i < contextKeyValues.length; i += 2) {
			context.put(contextKeyValues[i], contextKeyValues[i + 1]);
		}
		JobArguments job = file.createJobArguments(new ContextBase(context));
		assertNotNull(job);
		// Recorded before the checks below, so the folder is still deleted when one of them fails.
		jobFolders.add(new File(job.getJobFolder()));
		// The returned text of the written jobInput.json is the reference for the round trip.
		String json = PipelineUtil.createJobJSONFile(job, true);
		JobArguments back = JobArguments.generateJobArguments(new File(job.getJobFolder()));
		// The data file field is declared with the abstract type, so the read-back job is turned
		// into JSON with this adapter registered for it.
		HashMap<Class, AbstractAdapter> adapters = new HashMap<>(Map.of(AbstractSureCallDataFile.class,
				new AbstractSureCallDataFileAdapter()));
		// Parsed trees are compared, so key order and whitespace don't matter, only names and
		// values.
		assertEquals(JsonParser.parseString(json), JsonParser.parseString(PipelineUtil.createJSONString(back, adapters)));
		// Equal JSON alone would not show which subclass was rebuilt, so the concrete class is
		// checked too.
		assertEquals(file.getClass(), back.getSureCallDataFile().getClass());
		return back;
	}

	/**
	 * One tab whose single map lists keys that must not be blank.
	 */
	static final List<String> SINGLE_TAB = List.of("SAMPLE_FILE,DESIGN_NAME,SELECTED_ANALYSIS_METHOD,ANALYSIS_METHOD_EXIST");
	/**
	 * sampleName appears once per check (not blank, no special character, no space), so a failure
	 * test can see which of the three flags turned true.
	 */
	static final List<String> NAME_TAB = List.of("sampleName", "sampleName", "sampleName");
	/**
	 * CNV files name their method and reference here, with REMOVE_DUPLICATE_FLAG last, after
	 * SELECTED_REFERENCE.
	 */
	static final List<String> CNV_TAB = List.of(
			"SAMPLE_FILE,DESIGN_NAME,CNV_ANALYSIS_METHOD,ANALYSIS_METHOD_EXIST,SELECTED_REFERENCE,REFERENCE_STATUS_FLAG,REMOVE_DUPLICATE_FLAG");

	@Test
	void unalignedSingle() throws Exception {
		UnAlignedSingleSureCallDataFile file = sample(new UnAlignedSingleSureCallDataFile(tabs(SINGLE_TAB, NAME_TAB)),
				fastq("U1"), "DESIGN_NAME", design + "(hg19)", "SELECTED_ANALYSIS_METHOD", single);
		assertTrue(file.validate(1));
		assertTrue(file.validate(2));
		JobArguments job = job(file);
		// The sample name is expected to be the first mate's file name without its extension.
		assertEquals("U1_L001_R1_001", job.getJobProperties().get("sampleName"));
		assertEquals("pipelineJob", ((AbstractSureCallDataFile) job.getSureCallDataFile()).getJobTypeName());
	}

	@Test
	void unalignedCnv() throws Exception {
		UnAlignedCnvSureCallDataFile file = sample(new UnAlignedCnvSureCallDataFile(tabs(CNV_TAB, NAME_TAB)), fastq("UC1"),
				"DESIGN_NAME", cnvDesign + "(hg19)", "CNV_ANALYSIS_METHOD", cnv, "SELECTED_REFERENCE", reference);
		assertTrue(file.validate(1));
		assertTrue(file.validate(2));
		JobArguments job = job(file);
		assertEquals("CNV", job.getJobProperties().get("ANALYSIS_TYPE"));
		assertEquals(cnv, job.getSureCallDataFile().getAnalysisMethod().getName());
	}

	@Test
	void unalignedReference() throws Exception {
		UnAlignedReferenceSureCallDataFile file = sample(new UnAlignedReferenceSureCallDataFile(tabs(SINGLE_TAB, NAME_TAB)),
				fastq("UR1"), "DESIGN_NAME", cnvDesign + "(hg19)", "SELECTED_ANALYSIS_METHOD", single);
		assertTrue(file.validate(1));
		// Reference jobs also need a target folder and the selected design in the job context; the
		// unaligned and aligned reference files both expect job type 5.
		JobArguments job = job(file, "REFERENCE_FOLDER_PATH", folder("ref").getPath(), "SELECTED_DESIGN", cnvDesign + "(hg19)");
		assertEquals(5, job.getJobType());
		assertEquals("REFERENCE", job.getJobProperties().get("ANALYSIS_TYPE"));
	}

	@Test
	void unalignedAioReference() throws Exception {
		UnAlignedAioReferenceSureCallDataFile file = sample(new UnAlignedAioReferenceSureCallDataFile(tabs(SINGLE_TAB, NAME_TAB)),
				fastq("UA1"), "DESIGN_NAME", aioDesign + "(hg19)", "SELECTED_ANALYSIS_METHOD", single);
		assertTrue(file.validate(1));
		// The AIO reference job gets only the folder; no SELECTED_DESIGN is passed.
		JobArguments job = job(file, "REFERENCE_FOLDER_PATH", folder("ref").getPath());
		assertEquals("aioReferenceImportJobNew", ((AbstractSureCallDataFile) job.getSureCallDataFile()).getJobTypeName());
	}

	@Test
	void alignedSingle() throws Exception {
		// A context bean, so sample() fills its platform list only if the context left it null; no
		// DESIGN_NAME is given.
		AlignedSingleSureCallDataFile file = sample(bean("alignedSingleSureCallDataFile"), bam(folder("bam"), "A1", "Illumina"),
				"SELECTED_ANALYSIS_METHOD", single);
		// The design name is expected to come from the read group library that bam() wrote.
		assertEquals(design, file.getProperty("DESIGN_NAME"));
		assertTrue(file.validate(1));
		JobArguments job = job(file);
		assertEquals("ILLUMINA", job.getJobProperties().get("PLATFORM_TYPE"));
		assertEquals(Boolean.TRUE, job.getJobProperties().get("IS_DATA_TYPE_BAM"));
	}

	/** A BAM whose read group names no listed platform runs as the default platform type. */
	@Test
	void alignedSingleOfAnUnlistedPlatform() throws Exception {
		// SOLID is not in the list Illumina, Ion Torrent that sample() supplies when the bean has
		// none.
		AlignedSingleSureCallDataFile file = sample(bean("alignedSingleSureCallDataFile"), bam(folder("bam"), "A2", "SOLID"),
				"SELECTED_ANALYSIS_METHOD", single);
		assertTrue(file.validate(1));
		assertEquals("ION_PROTON_PLATFORM", job(file).getJobProperties().get("PLATFORM_TYPE"));
	}

	@Test
	void alignedCnv() throws Exception {
		AlignedCnvSureCallDataFile file = bean("alignedCnvSureCallDataFile");
		// The bean is not built with the tabs constructor, so it gets its validation list through
		// the setter.
		file.setValidationList(tabs(CNV_TAB, NAME_TAB));
		sample(file, bam(folder("bam"), "AC1", "Illumina"), "DESIGN_NAME", cnvDesign + "(hg19)", "CNV_ANALYSIS_METHOD", cnv,
				"SELECTED_REFERENCE", reference);
		assertTrue(file.validate(1));
		JobArguments job = job(file);
		assertEquals("cnvJob", ((AbstractSureCallDataFile) job.getSureCallDataFile()).getJobTypeName());
	}

	@Test
	void alignedReference() throws Exception {
		AlignedReferenceSureCallDataFile file = sample(new AlignedReferenceSureCallDataFile(tabs(SINGLE_TAB, NAME_TAB)),
				bam(folder("bam"), "AR1", "Illumina"), "DESIGN_NAME", cnvDesign + "(hg19)", "SELECTED_ANALYSIS_METHOD", single);
		assertTrue(file.validate(1));
		JobArguments job = job(file, "REFERENCE_FOLDER_PATH", folder("ref").getPath(), "SELECTED_DESIGN", cnvDesign + "(hg19)");
		assertEquals(5, job.getJobType());
	}

	@Test
	void alignedAioReference() throws Exception {
		AlignedAioReferenceSureCallDataFile file = sample(new AlignedAioReferenceSureCallDataFile(tabs(SINGLE_TAB, NAME_TAB)),
				bam(folder("bam"), "AA1", "Illumina"), "DESIGN_NAME", aioDesign + "(hg19)", "SELECTED_ANALYSIS_METHOD", single);
		assertTrue(file.validate(1));
		JobArguments job = job(file, "REFERENCE_FOLDER_PATH", folder("ref").getPath());
		assertEquals(5, job.getJobType());
	}

	static final List<String> CHILD_TAB = List.of("SAMPLE_FILE,DESIGN_NAME");
	static final List<String> SAME_NAME_TAB = List.of("SAME_SAMPLE_NAME");

	@Test
	void trio() throws Exception {
		TrioSureCallDataFile file = new TrioSureCallDataFile(tabs(List.of("TRIO_ANALYSIS_METHOD,ANALYSIS_METHOD_EXIST"), SAME_NAME_TAB));
		ArrayList<AbstractSureCallDataFile> samples = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			samples.add(new AlignedSingleSureCallDataFile(tabs(CHILD_TAB, NAME_TAB)));
		}
		// The three children are handed over and init() runs before they are filled; RELATION is
		// read from each child only afterwards and becomes part of its BAM sample name.
		file.setTrioSamples(samples);
		file.init();
		for (AbstractSureCallDataFile sample : samples) {
			sample((AlignedSingleSureCallDataFile) sample, bam(folder("bam"), "T" + sample.getProperty("RELATION"), "Illumina"),
					"DESIGN_NAME", design + "(hg19)", "SEQ_PLAT_FORM_STRING", "Illumina");
		}
		file.setProperty("TRIO_ANALYSIS_METHOD", trio);
		assertTrue(file.validate(1));
		assertTrue(file.validate(2));
		JobArguments job = job(file);
		assertEquals("FAMILY", job.getJobProperties().get("ANALYSIS_TYPE"));
		// Samples 0, 1 and 2 are checked as child, mother and father.
		String child = samples.get(0).getSampleInfo().getSampleID(), mother = samples.get(1).getSampleInfo().getSampleID(),
				father = samples.get(2).getSampleInfo().getSampleID();
		// containsAll on the entry sets requires these attributes with these values but allows
		// other stored ones; the expected genders are Unknown for the child, Female for the mother
		// and Male for the father.
		assertTrue(links(child).entrySet().containsAll(Map.of(JOB_ID.ordinal(), job.getJobID(), MOTHER_ID.ordinal(), mother,
				FATHER_ID.ordinal(), father, GENDER.ordinal(), "Unknown", ANALYSIS_TYPE.ordinal(), "FAMILY").entrySet()));
		assertTrue(links(mother).entrySet().containsAll(Map.of(CHILD_ID.ordinal(), child, FATHER_ID.ordinal(), father,
				GENDER.ordinal(), "Female").entrySet()));
		assertTrue(links(father).entrySet().containsAll(Map.of(CHILD_ID.ordinal(), child, MOTHER_ID.ordinal(), mother,
				GENDER.ordinal(), "Male").entrySet()));
	}

	@Test
	void tumorNormal() throws Exception {
		TumorSureCallDataFile file = new TumorSureCallDataFile(tabs(List.of("TUMOR_NORMAL_ANALYSIS_METHOD"), SAME_NAME_TAB));
		// Both samples go into the tumor list before init(); in the stored links, index 0 is the
		// tumor and index 1 the normal.
		file.getTumorSamples().add(sample(new UnAlignedSingleSureCallDataFile(tabs(CHILD_TAB, NAME_TAB)), fastq("TU1"),
				"DESIGN_NAME", design + "(hg19)"));
		file.getTumorSamples().add(sample(new UnAlignedSingleSureCallDataFile(tabs(CHILD_TAB, NAME_TAB)), fastq("NO1"),
				"DESIGN_NAME", design + "(hg19)"));
		file.init();
		file.setProperty("TUMOR_NORMAL_ANALYSIS_METHOD", pair);
		assertTrue(file.validate(1));
		assertTrue(file.validate(2));
		JobArguments job = job(file);
		assertEquals("PAIR", job.getJobProperties().get("ANALYSIS_TYPE"));
		String tumor = file.getData(0).getSampleInfo().getSampleID(), normal = file.getData(1).getSampleInfo().getSampleID();
		assertTrue(links(tumor).entrySet().containsAll(Map.of(JOB_ID.ordinal(), job.getJobID(), NORMAL_ID.ordinal(), normal,
				ANALYSIS_TYPE.ordinal(), "PAIR").entrySet()));
		assertTrue(links(normal).entrySet().containsAll(Map.of(JOB_ID.ordinal(), job.getJobID(), TUMOR_ID.ordinal(), tumor,
				ANALYSIS_TYPE.ordinal(), "PAIR").entrySet()));
	}

	@Test
	void aio() throws Exception {
		AIOSureCallDataFile file = new AIOSureCallDataFile(tabs(List.of("AIO_ANALYSIS_METHOD"), SAME_NAME_TAB));
		for (String name : new String[] {"AT1", "AN1"}) {
			// Two aligned samples, each with an input DNA amount of 50; as with the pair, index 0
			// is stored as tumor and index 1 as normal.
			file.getAioSamples().add(sample(new AlignedSingleSureCallDataFile(tabs(CHILD_TAB, NAME_TAB)), bam(folder("bam"), name,
					"Illumina"), "DESIGN_NAME", aioDesign + "(hg19)", "INPUT_DNA_AMOUNT", "50"));
		}
		file.init();
		file.setProperty("AIO_ANALYSIS_METHOD", aio);
		assertTrue(file.validate(1));
		assertTrue(file.validate(2));
		JobArguments job = job(file);
		String tumor = file.getData(0).getSampleInfo().getSampleID(), normal = file.getData(1).getSampleInfo().getSampleID();
		assertTrue(links(tumor).entrySet().containsAll(Map.of(JOB_ID.ordinal(), job.getJobID(), NORMAL_ID.ordinal(), normal,
				ANALYSIS_TYPE.ordinal(), "AIO").entrySet()));
		assertTrue(links(normal).entrySet().containsAll(Map.of(JOB_ID.ordinal(), job.getJobID(), TUMOR_ID.ordinal(), tumor,
				ANALYSIS_TYPE.ordinal(), "AIO").entrySet()));
	}

	@Test
	void unreadableFileFails() throws Exception {
		// Skipped, not failed, when a display is available.
		assumeTrue(GraphicsEnvironment.isHeadless());
		// The second mate points into a folder that is never created, while the first mate still
		// exists.
		String mate = new File(tmp.toFile(), "gone/U3_L001_R2_001.fastq").getPath();
		UnAlignedSingleSureCallDataFile file = sample(new UnAlignedSingleSureCallDataFile(tabs(SINGLE_TAB)),
				fastq("U3").replaceFirst("\\?true\\?.*", "?true?" + mate), "DESIGN_NAME", design + "(hg19)");
		// The code stops at its error dialog (message 151909 naming the file), which a headless run cannot open.
		assertThrows(HeadlessException.class, () -> file.validate(1));
	}

	@Test
	void sampleNameWithSpecialCharacterFails() throws Exception {
		UnAlignedSingleSureCallDataFile file = sample(new UnAlignedSingleSureCallDataFile(tabs(SINGLE_TAB, NAME_TAB)),
				fastq("U2"), "DESIGN_NAME", design + "(hg19)", "SELECTED_ANALYSIS_METHOD", single);
		assertTrue(file.validate(1));
		// Tab 1 passed before the name changed, so only tab 2 sees the new name.
		file.setProperty("sampleName", "U#2");
		assertFalse(file.validate(2));
		// Of the three NAME_TAB maps only the middle one, the special-character check, is flagged.
		assertEquals(List.of(false, true, false), file.getValidationList().get(1).stream().map(m -> m.get("sampleName")).toList());
	}

	@Test
	void missingReferenceFails() throws Exception {
		AlignedCnvSureCallDataFile file = bean("alignedCnvSureCallDataFile");
		file.setValidationList(tabs(CNV_TAB));
		sample(file, bam(folder("bam"), "AC2", "Illumina"), "DESIGN_NAME", cnvDesign + "(hg19)", "CNV_ANALYSIS_METHOD", cnv,
				"SELECTED_REFERENCE", "");
		assertFalse(file.validate(1));
		assertTrue(file.getValidationList().get(0).get(0).get("SELECTED_REFERENCE"));
	}

	/** UnAlignedSingleSureCallDataFile: a valid REMOVE_DUPLICATE_FLAG must not clear an earlier failure. */
	@Test
	void removeDuplicateFlagKeepsEarlierFailure() throws Exception {
		UnAlignedCnvSureCallDataFile file = sample(new UnAlignedCnvSureCallDataFile(tabs(CNV_TAB)), fastq("UC2"),
				"DESIGN_NAME", cnvDesign + "(hg19)", "CNV_ANALYSIS_METHOD", cnv, "SELECTED_REFERENCE", "");
		assertFalse(file.validate(1));
		assertTrue(file.getValidationList().get(0).get(0).get("SELECTED_REFERENCE"));
	}

	/** AlignedSingleSureCallDataFile: configured special characters are replaced as text, not as patterns. */
	@Test
	void specialCharactersInBamSampleAreReplacedLiterally() {
		// SPECIAL_CHARACTERS is a comma-separated list; "(" and "." are appended, and both carry
		// meaning in a regular expression.
		String characters = PipelineUtil.getProperty("SPECIAL_CHARACTERS");
		PipelineUtil.setProperty("SPECIAL_CHARACTERS", characters + ",(,.", false);
		try {
			// A(1.B is expected as A_1_B: each listed character becomes an underscore and nothing
			// else is touched.
			AlignedSingleSureCallDataFile file = sample(bean("alignedSingleSureCallDataFile"), bam(folder("bam"), "A(1.B", "Illumina"));
			assertEquals("A_1_B", file.getProperty("sampleName"));
		} finally {
			// Restored in finally, because the property is shared by the whole process and read by
			// other tests.
			PipelineUtil.setProperty("SPECIAL_CHARACTERS", characters, false);
		}
	}

	/** AbstractSingleSureCallDataFile: the snpEff configuration of the build is passed as an existing file. */
	@Test
	void snpEffConfigOfTheBuildIsAnExistingFile() throws Exception {
		// The hg38 design with its build in brackets makes the job pick the hg38 snpEff
		// configuration.
		AlignedSingleSureCallDataFile file = sample(bean("alignedSingleSureCallDataFile"), bam(folder("bam"), "A2", "Illumina"),
				"DESIGN_NAME", hg38Design + "(hg38)", "SELECTED_ANALYSIS_METHOD", single);
		File config = new File((String) job(file).getJobProperties().get("Effects_config_file"));
		assertEquals("snpEff_hg38.config", config.getName());
		assertTrue(config.isFile(), config.getPath());
	}

	/** Trio, Tumor and AIO: a special character in a checked name fails validation and flags the name. */
	@Test
	void trioFlagsSpecialCharacter() {
		// The empty first map gives the not-blank check nothing to test, so only the second map,
		// the special-character check on UI_SAMPLE_ID, can fail.
		specialCharacterIsFlagged(new TrioSureCallDataFile(tabs(List.of("", "UI_SAMPLE_ID"))));
	}

	@Test
	void tumorFlagsSpecialCharacter() {
		specialCharacterIsFlagged(new TumorSureCallDataFile(tabs(List.of("", "UI_SAMPLE_ID"))));
	}

	@Test
	void aioFlagsSpecialCharacter() {
		specialCharacterIsFlagged(new AIOSureCallDataFile(tabs(List.of("", "UI_SAMPLE_ID"))));
	}

	/**
	 * No samples or init() are needed: validating tab 1 alone fails on S#1 and sets the flag at
	 * list 0, map 1.
	 */
	static void specialCharacterIsFlagged(AbstractSureCallDataFile file) {
		file.setProperty("UI_SAMPLE_ID", "S#1");
		assertFalse(file.validate(1));
		assertTrue(file.getValidationList().get(0).get(1).get("UI_SAMPLE_ID"));
	}
}
