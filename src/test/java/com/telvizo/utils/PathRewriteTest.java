/*
 * Each test builds one of the Extended containers and puts a /net/<host>/CommonStorage path in it.
 * It then compares what is read back, so the rewrite happens when a value is read while the stored
 * value stays as it was put. Host names and mounts come from PipelineUtil, and any property a test
 * adds to the shared app properties is removed again.
 */
package com.telvizo.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvizo.genepanel.utility.PipelineUtil;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Paths into this host's common storage are read back as paths under its local mount, for the
 * keys /config/path_changes.properties lists.
 */
class PathRewriteTest {

	private static String stored;
	private static String local;

	@BeforeAll
	static void paths() {
		new File("log").mkdirs();
		stored = "/net/" + PipelineUtil.getLocalHostName() + "/CommonStorage/run1/s1.bam";
		local = PipelineUtil.getLocalCommonStoragePath() + "/run1/s1.bam";
	}

	@Test
	void listedKeysAreRewritten() {
		ExtendedHashMap design = new ExtendedHashMap();
		design.put("DESIGN_FOLDER_PATH", stored);
		design.put("DESIGN_NAME", stored);
		assertEquals(local, design.get("DESIGN_FOLDER_PATH"));
		assertEquals(stored, design.get("DESIGN_NAME"));
		// After setChangeNeeded(false) the same key returns the stored path unchanged, so
		// rewriting can be turned off per map.
		design.setChangeNeeded(false);
		assertEquals(stored, design.get("DESIGN_FOLDER_PATH"));

		ExtendedTreeMap sample = new ExtendedTreeMap();
		sample.put("SAMPLE_FILE", stored);
		assertEquals(local, sample.get("SAMPLE_FILE"));
		// A path that starts with // instead of /net/ on the same host is rewritten to the same
		// local path.
		sample.put("SAMPLE_FILE", "//" + PipelineUtil.getLocalHostName() + "/CommonStorage/run1/s1.bam");
		assertEquals(local, sample.get("SAMPLE_FILE"));

		ExtendedList vcfs = new ExtendedList(Arrays.asList(stored));
		assertEquals(local, vcfs.get(0));
		// getAioVcfPath reads the element without the rewrite that get applies.
		assertEquals(stored, vcfs.getAioVcfPath(0));
	}

	@Test
	void otherStorageAndOtherHosts() {
		// A property named <host>:CommonStorage2 gives the mount of a second storage name; it is
		// removed in finally so other tests see the app properties unchanged.
		String key = PipelineUtil.getLocalHostName() + ":CommonStorage2";
		PipelineUtil.getAppProperties().setProperty(key, "/mnt/storage2");
		try {
			IUpdatePath path = new ExtendedList();
			assertEquals("/mnt/storage2/a.bed", path.getUpdatedValue("/net/" + PipelineUtil.getLocalHostName() + "/CommonStorage2/a.bed", "/x"));
			// A path on another host comes back as given, and neither expected result contains the
			// second argument.
			assertEquals("/net/otherhost.invalid/CommonStorage/a.bed", path.getUpdatedValue("/net/otherhost.invalid/CommonStorage/a.bed", "/x"));
		} finally {
			PipelineUtil.getAppProperties().remove(key);
		}
	}

	@Test
	void propertiesFallBackToTheDefault() {
		ExtendedProperties params = new ExtendedProperties();
		params.setProperty("READ_DEPTH_THRESHOLD", "10");
		assertEquals("10", params.getProperty("READ_DEPTH_THRESHOLD", "20"));
		assertEquals("20", params.getProperty("REGION_PADDING", "20"));
		// Without a default, a missing key gives an empty string rather than null.
		assertEquals("", params.getProperty("REGION_PADDING"));
	}
}
