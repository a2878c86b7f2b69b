/*
 * Loads the main Spring context once and checks the shipped resources through the code that reads
 * them. Bean names and scopes are checked through MostUsedBeans and the context, data-file beans
 * are exercised on a BAM written here, and message values are checked where other code parses them
 * as data. The context is static, so every test shares the beans it creates.
 */
package com.telvizo.genepanel.utility;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.auth.user.UserInfo;
import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.KnownVariantEntry;
import com.telvizo.genepanel.entities.Track;
import com.telvizo.genepanel.entities.dao.IConnectionUtil;

import htsjdk.samtools.SAMFileHeader;
import htsjdk.samtools.SAMFileWriterFactory;
import htsjdk.samtools.SAMReadGroupRecord;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ApplicationContext;

/**
 * Checks the shipped resources through the code that reads them: the main Spring context, the
 * settings and the messages whose values the code uses as data.
 */
class ResourcesTest {

	@TempDir
	static Path tmp;

	@BeforeAll
	static void loadContext() {
		// PipelineUtil's static block writes into log/ under the working directory.
		new File("log").mkdirs();
		MainApp.initContext("GenePanel-context.xml");
	}

	@Test
	void contextServesEveryBeanTheCodeNames() {
		ApplicationContext ctx = MainApp.getSpringAppContext();
		// USER_INFO is one shared instance, so the context bean and MostUsedBeans return the same
		// object.
		assertSame(ctx.getBean("USER_INFO", UserInfo.class), MostUsedBeans.getUserInfo());
		assertNotNull(MostUsedBeans.getCommandManager());
		assertNotNull(MostUsedBeans.getIgprFactoryInstance());
		assertTrue(ctx.getBean("dbConnectionUtil") instanceof IConnectionUtil);
		assertSame(SampleWizardDataMapper.getInstance(), ctx.getBean("sampleWizardDataMapper"));
		// Each lookup of this bean yields a new instance, so setting properties in one test does
		// not affect another.
		assertNotSame(ctx.getBean("alignedSingleSureCallDataFile"), ctx.getBean("alignedSingleSureCallDataFile"));
		assertEquals("cnvJob", ((AlignedCnvSureCallDataFile) ctx.getBean("alignedCnvSureCallDataFile")).getJobTypeName());
	}

	@Test
	void alignedBamIsReadAndValidated() throws Exception {
		File bam = tmp.resolve("s1.bam").toFile();
		SAMFileHeader header = new SAMFileHeader();
		SAMReadGroupRecord group = new SAMReadGroupRecord("rg1");
		group.setSample("S1");
		group.setPlatform("Ion_Torrent");
		header.addReadGroup(group);
		// Writes a BAM with a header only, whose read group carries the sample name and platform
		// that the data file reads back.
		new SAMFileWriterFactory().makeBAMWriter(header, false, bam).close();
		// Both beans are cast to AlignedSingleSureCallDataFile, so the CNV bean must be one as
		// well.
		for (String name : new String[] {"alignedSingleSureCallDataFile", "alignedCnvSureCallDataFile"}) {
			AlignedSingleSureCallDataFile file = (AlignedSingleSureCallDataFile) MainApp.getSpringAppContext().getBean(name);
			file.setProperty("SAMPLE_FILE", bam.getAbsolutePath());
			assertEquals("S1", file.getProperty("sampleName"));
			// The platform's underscore becomes a space, and with no reads the gender comes out as
			// Unknown.
			assertEquals("Ion Torrent", file.getProperty("SEQ_PLAT_FORM_STRING"));
			assertEquals("Unknown", file.getProperty("GENDER"));
			file.setProperty("DESIGN_NAME", "Panel(hg19)");
			file.setProperty("SELECTED_ANALYSIS_METHOD", "Method1");
			assertTrue(file.validate(1), name);
			file.setProperty("DESIGN_NAME", " ");
			// A design name of only a space fails validation, and the first validation entry marks
			// DESIGN_NAME as true.
			assertFalse(file.validate(1), name);
			assertTrue(file.getValidationList().get(0).get(0).get("DESIGN_NAME"), name);
		}
	}

	@Test
	void messagesUsedAsDataHaveTheValuesTheirUsesNeed() {
		Track track = new Track("Exons", "exons.bed");
		track.setGenomeBuild("hg38");
		// A track's display name takes the Name(build) form that getSplittedEntityName splits back
		// into two parts.
		assertArrayEquals(new String[] {"Exons", "hg38"}, GenomeBuildUtil.getSplittedEntityName(track.getDisplayName()));
		// The application version from the messages must compare above 4.0.0.0.
		assertEquals(1, PipelineUtil.versionComparator(Messages.getApplicationVersion(), "4.0.0.0"));
		// Columns are matched to fields by header name, so each value lands on the field its
		// header names.
		KnownVariantEntry entry = PipelineUtil.getKnownVariantEntry(
				new ArrayList<>(Arrays.asList("chr", "start", "stop", "allele", "type", "comments")),
				new String[] {"chr1", "100", "101", "A", "SNP", "seen"}, "site1");
		assertEquals("chr1|100|101|A|SNP|seen", String.join("|", entry.getChr(), "" + entry.getStart(),
				"" + entry.getStop(), entry.getAllele(), entry.getType(), entry.getComments()));
	}

	@Test
	void childProcessesStartTheStandInFromCommonStorage() throws Exception {
		List<String> args = ProcessCreator.createPipeLineMgrProcessArgs();
		assertEquals(Arrays.asList("java", "-Xmx512m"), args.subList(0, 2));
		assertEquals("com.telvizo.stubs.PipelineManagerStandIn", args.get(args.size() - 2));
		// The third-from-last argument is '@' followed by an argument file path; substring(1)
		// drops the '@'.
		File argFile = new File(args.get(args.size() - 3).substring(1));
		assertTrue(argFile.getPath().startsWith(PipelineUtil.getProperty("COMMON_STORAGE_DIR")));
		assertTrue(new String(Files.readAllBytes(argFile.toPath())).startsWith("-cp "));
		// With a null build, the reference path still resolves under the common storage.
		assertTrue(GenomeBuildUtil.getGenomeRefBuildPath(null).startsWith(PipelineUtil.getProperty("COMMON_STORAGE_DIR")));
	}
}
