/*
 * Drives RefCheckValidation.validate over a temporary storage folder and a temporary aligner
 * folder. Files are created and deleted between calls, and each call's error message lists only
 * the files missing at that moment. The keys name files through the COMMON_STORAGE_DIR and
 * GENALIGNERS_HOME prefixes, which resolve to the folders set in the settings.
 */
package com.telvizo.genepanel.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RefCheckValidation.validate over reference and aligner files in temporary folders.
 */
class RefCheckValidationTest {

	/**
	 * Builds a map with every given path key set to false; an empty call gives an empty map for
	 * slots with nothing to check.
	 */
	static HashMap<String, Boolean> files(String... keys) {
		HashMap<String, Boolean> map = new HashMap<>();
		Arrays.stream(keys).forEach(key -> map.put(key, false));
		return map;
	}

	static String configuredStorage;

	@AfterAll
	static void restoreSettings() {
		// Storage is set back to the value saved in the test, and GENEALIGNER_PATH is removed
		// outright, leaving no temporary path behind.
		PipelineUtil.setProperty("COMMON_STORAGE_DIR", configuredStorage, false);
		PipelineUtil.getAppProperties().remove("GENEALIGNER_PATH");
	}

	@Test
	void missingReferenceOrAlignerFilesAreListed(@TempDir File storage, @TempDir File aligners) throws Exception {
		configuredStorage = PipelineUtil.getProperty("COMMON_STORAGE_DIR");
		PipelineUtil.setProperty("COMMON_STORAGE_DIR", storage.getPath(), false);
		// The trailing separator lets a key such as GENALIGNERS_HOME/bwa resolve to a path inside
		// the aligner folder.
		PipelineUtil.setProperty("GENEALIGNER_PATH", aligners.getPath() + File.separator, false);
		HashMap<String, List<HashMap<String, Boolean>>> builds = new HashMap<>();
		// Four maps for hg19: reference files first, then two empty slots, then the CNV file,
		// which is only checked when CNV analysis is selected.
		builds.put("hg19", Arrays.asList(files("COMMON_STORAGE_DIR/hg19.fa", "COMMON_STORAGE_DIR/hg19.dict"),
				files(), files(), files("COMMON_STORAGE_DIR/cnv.bed")));
		RefCheckValidation check = new RefCheckValidation(builds,
				Arrays.asList(files("GENALIGNERS_HOME/bwa"), files("GENALIGNERS_HOME/bwamem"), files()));
		ArrayList<String> platforms = new ArrayList<>(Arrays.asList("Illumina"));
		ArrayList<String> bwa = new ArrayList<>(Arrays.asList("BWA"));
		new File(storage, "hg19.fa").createNewFile();
		new File(aligners, "bwa").createNewFile();

		assertFalse(check.validate(platforms, bwa, null, null));
		String missing = " " + Messages.getMessage(151254) + "\n";
		// hg19.fa exists, so only hg19.dict is listed, as its full path, the message 151254 and a
		// newline.
		assertEquals(storage.getPath() + "/hg19.dict" + missing, check.getRefCheckErrorMessage());
		new File(storage, "hg19.dict").createNewFile();
		new File(aligners, "bwa").delete();
		assertFalse(check.validate(platforms, bwa, null, null));
		// The message is rebuilt on each call, so the dict entry is gone and only the deleted bwa
		// file is listed.
		assertEquals(aligners.getPath() + "/bwa" + missing, check.getRefCheckErrorMessage());
		new File(aligners, "bwa").createNewFile();
		assertTrue(check.validate(platforms, bwa, null, null));
		// Selecting CNV adds cnv.bed to the check, and since that file was never created,
		// validation fails again.
		assertFalse(check.validate(platforms, bwa, "CNV_ANALYSIS_SELECTED", null));
	}
}
