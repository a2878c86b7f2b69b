/*
 * Points COMMON_STORAGE_DIR at a temporary folder for the whole class, writes one cytoband.txt for
 * each of three builds there, and restores the configured value afterwards. The tests then read
 * chromosome ends, centromeres and bands back from those files. LoadAnalyzableTarget is loaded
 * from target files written in the same folder.
 */
package com.telvizo.genepanel.utility;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.framework.main.MainApp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * GenomeBuild on a cytoband.txt written under a temporary common storage, and
 * LoadAnalyzableTarget on a target file, and on one that is missing at first.
 */
class GenomeBuildTest {

	/**
	 * Static, so every test in the class shares one folder, and the files written in cytobands
	 * stay there for all of them.
	 */
	@TempDir
	static File storage;

	static String configuredStorage;

	@BeforeAll
	static void cytobands() throws Exception {
		configuredStorage = PipelineUtil.getProperty("COMMON_STORAGE_DIR");
		PipelineUtil.setProperty("COMMON_STORAGE_DIR", storage.getPath(), false);
		// chr1 has five bands, with two acen bands at 200–250 and 250–300. chr2 has one band, the
		// chrX line has only three columns, and the last line's chromosome has no chr prefix.
		String text = String.join("\n", "#chrom\tstart\tend\tname\tstain", "chr1\t0\t100\tp2\tgneg",
				"chr1\t100\t200\tp1\tgpos50", "chr1\t200\t250\tp11\tacen", "chr1\t250\t300\tq11\tacen",
				"chr1\t300\t600\tq2\tgneg", "chr2\t0\t400\tp1\tgneg", "chrX\t0\t90", "3\t0\t50");
		// The default build gets the same file, so buildLessCallsReadTheDefaultBuildAfterTheStart
		// finds it too.
		for (String build : new String[] { "hgT", "hgU", GenomeBuildUtil.getDefaultGenomeBuild() }) {
			File folder = new File(storage, "GenomeReferences/" + build + "/" + build);
			folder.mkdirs();
			Files.write(new File(folder, "cytoband.txt").toPath(), text.getBytes());
		}
	}

	@AfterAll
	static void restoreStorage() {
		PipelineUtil.setProperty("COMMON_STORAGE_DIR", configuredStorage, false);
	}

	@Test
	void chromosomeEndsOfABuildNotYetLoaded() {
		// 600 is the end of chr1's last band. The file has no chrM line, yet 16571 is expected.
		// The list keeps the three-column chrX line but leaves out the "3" line.
		assertEquals(600, GenomeBuild.getChrMaxStop("chr1", "hgU"));
		assertEquals(16571, GenomeBuild.getChrMaxStop("chrM", "hgU"));
		assertArrayEquals(new String[] { "chr1", "chr2", "chrX" }, GenomeBuild.getAllChromosomes("hgU"));
	}

	/** The program's start makes the calls that name no build answer for DEFAULT_GENOME. */
	@Test
	void buildLessCallsReadTheDefaultBuildAfterTheStart() {
		// Cleared so that the call without a build falls back to the default build.
		System.clearProperty("GENOME_BUILD");
		MainApp.initContext("DAO-test-context.xml");
		MainApp.initDB();
		assertEquals(600, GenomeBuild.getChrMaxStop("chr1"));
	}

	@Test
	void centromereFromTheAcenBandsAndBands() {
		GenomeBuild.setBuild("hgT");
		// 200 is the start of the first acen band and 300 the end of the second. chr2 has no acen
		// band, yet a start is still expected.
		assertEquals(200, GenomeBuild.centStart("chr1", "hgT"));
		assertEquals(300, GenomeBuild.centStop("chr1", "hgT"));
		assertEquals(200, GenomeBuild.centStart("chr2", "hgT"));
		CytobandInfo bands = GenomeBuild.getCytoband("chr1", "hgT");
		// Band indexes follow the file's line order within chr1, so index 2 is p11 and index 4 is
		// q2, 300–600.
		assertEquals("p11", bands.getLabel()[2]);
		assertEquals("acen", bands.getStain()[3]);
		assertArrayEquals(new double[] { 300, 600 }, bands.getStartStop()[4]);
	}

	@Test
	void analyzableTargetsPerChromosome() throws Exception {
		File targets = new File(storage, "targets.bed");
		Files.write(targets.toPath(), "chr1\t10\t20\nchr1\t30\t40\nchr2\t5\t6\nfoo\t1\t2\n".getBytes());
		LoadAnalyzableTarget.setFilePath(targets.getPath());
		ArrayList<ChrInterval> chr1 = LoadAnalyzableTarget.chrTable.get("chr1");
		assertEquals(2, chr1.size());
		assertEquals(30, chr1.get(1).getStart());
		assertEquals(40, chr1.get(1).getStop());
		// Only chr1 and chr2 are keys: the foo line adds none.
		assertEquals(2, LoadAnalyzableTarget.chrTable.size());
		// A file that cannot be read leaves no intervals and is read again on the next call.
		File later = new File(storage, "later.bed");
		LoadAnalyzableTarget.setFilePath(later.getPath());
		assertTrue(LoadAnalyzableTarget.chrTable.isEmpty());
		Files.write(later.toPath(), "chr3\t1\t2\n".getBytes());
		LoadAnalyzableTarget.setFilePath(later.getPath());
		assertEquals(1, LoadAnalyzableTarget.chrTable.get("chr3").size());
	}
}
