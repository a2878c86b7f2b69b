/*
 * Before each test, sets the PAIR1, PAIR2 and BARCODE name markers in the shared application
 * properties, and restores them afterwards. The tests create empty files in a temporary folder and
 * check how ResolveFileNames groups them by sample and orders each group as R1, R2 and then
 * barcode.
 */
package com.telvizo.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvizo.genepanel.utility.PipelineUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FASTQ files of a folder grouped into R1, R2 and barcode sets.
 */
class ResolveFileNamesTest {

	@TempDir
	Path dir;

	/**
	 * Holds only the markers that existed before the test, so restore puts back exactly those.
	 */
	private final Properties saved = new Properties();

	@BeforeEach
	void naming() {
		new File("log").mkdirs();
		Properties app = PipelineUtil.getAppProperties();
		for (String key : new String[] {"PAIR1", "PAIR2", "BARCODE"}) {
			if (app.getProperty(key) != null) {
				saved.setProperty(key, app.getProperty(key));
			}
			// Removed even when unset, so the values below are the only ones seen.
			app.remove(key);
		}
		app.setProperty("PAIR1", "R1");
		app.setProperty("PAIR2", "R2");
		// BARCODE lists two markers separated by a comma; the files below use I3.
		app.setProperty("BARCODE", "I2,I3");
	}

	@AfterEach
	void restore() {
		// Removing the three keys drops the test values, and putAll then brings back any earlier
		// ones.
		PipelineUtil.getAppProperties().keySet().removeAll(Arrays.asList("PAIR1", "PAIR2", "BARCODE"));
		PipelineUtil.getAppProperties().putAll(saved);
	}

	private File file(String name) throws Exception {
		Path path = dir.resolve(name);
		Files.createDirectories(path.getParent());
		return Files.write(path, new byte[0]).toFile();
	}

	/**
	 * Each set becomes a list of names in its own order, while the sets themselves are compared
	 * without order.
	 */
	private static Set<List<String>> names(List<? extends List<File>> sets) {
		return sets.stream().map(set -> set.stream().map(File::getName).collect(Collectors.toList()))
				.collect(Collectors.toSet());
	}

	@Test
	void fileSetsOfAFolder() throws Exception {
		for (String name : new String[] {"S1_L001_R2_001.fastq.gz", "S1_L001_I3_001.fastq.gz", "S1_L001_R1_001.fastq.gz",
				"S2_L001_R1_001.fastq", "S2_L001_R2_001.fastq", "S2_L001_R1_001_Cut.fastq", "notes.txt", "sub/S3_R2.fq",
				"sub/S3_R1.fq"}) {
			file(name);
		}
		// With both flags true, the I3 file joins S1's set and the sub folder's files form S3.
		// notes.txt and the _Cut file make no set.
		assertEquals(new HashSet<>(Arrays.asList(
				Arrays.asList("S1_L001_R1_001.fastq.gz", "S1_L001_R2_001.fastq.gz", "S1_L001_I3_001.fastq.gz"),
				Arrays.asList("S2_L001_R1_001.fastq", "S2_L001_R2_001.fastq"), Arrays.asList("S3_R1.fq", "S3_R2.fq"))),
				names(ResolveFileNames.getFileSets(dir.toFile(), true, true)));
		// With both flags false, the barcode file and the sub folder's S3 files are left out.
		assertEquals(new HashSet<>(Arrays.asList(Arrays.asList("S1_L001_R1_001.fastq.gz", "S1_L001_R2_001.fastq.gz"),
				Arrays.asList("S2_L001_R1_001.fastq", "S2_L001_R2_001.fastq"))),
				names(ResolveFileNames.getFileSets(dir.toFile(), false, false)));
	}

	@Test
	void listSortedIntoReadAndBarcodeSlots() throws Exception {
		File r1 = file("S_R1_001.fastq");
		File r2 = file("S_R2_001.fastq");
		File barcode = file("S_I3_001.fastq");
		// The input order of barcode, R2, R1 comes back as R1, R2, barcode.
		assertArrayEquals(new File[] {r1, r2, barcode}, ResolveFileNames.sortFilesByFileTypeForList(new File[] {barcode, r2, r1}));
	}
}
