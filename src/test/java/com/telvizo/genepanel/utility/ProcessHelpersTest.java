/*
 * Each test drives one helper directly on files in a per-test temporary folder. The helpers are
 * SCFileLock, VersionComparator with JobConsoleFileIdentifier, ProcessCreator, and
 * JobContextProperties.
 */
package com.telvizo.genepanel.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File locks, the job console file per software version, the job context settings and a child
 * process that fails.
 */
class ProcessHelpersTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void logFolder() {
		// Creates ./log in the working directory before any test runs.
		new File("log").mkdirs();
	}

	@Test
	void lockCheckAndUnlock() {
		File lock = dir.resolve("job.lock").toFile();
		assertFalse(SCFileLock.isFileLocked(lock));
		// Passing true to unlockFile deletes the lock file, as the next check shows. Unlocking a
		// file that was never locked returns false.
		assertTrue(SCFileLock.lockFile(lock, true));
		assertTrue(SCFileLock.isFileLocked(lock));
		assertTrue(SCFileLock.unlockFile(lock, true));
		assertFalse(lock.exists());
		assertFalse(SCFileLock.unlockFile(dir.resolve("other.lock").toFile(), false));
	}

	@Test
	void consoleFileForVersion() {
		List<String> versions = new ArrayList<>(Arrays.asList("4.10.0", "4.2.1", "4.2"));
		// Versions compare part by part as numbers: 4.10.0 comes after 4.2.1 because 10 > 2, and
		// 4.2 comes before 4.2.1.
		versions.sort(new VersionComparator());
		assertEquals(Arrays.asList("4.2", "4.2.1", "4.10.0"), versions);
		assertEquals("jobconsoleProp", JobConsoleFileIdentifier.getFileNameForVersion(null, "PAIR"));
		assertEquals("jobconsoleProp", JobConsoleFileIdentifier.getFileNameForVersion("3.0", "PAIR"));
		assertEquals("jobconsoleProp_v1", JobConsoleFileIdentifier.getFileNameForVersion("4.0.5.0", "PAIR"));
		assertEquals("jobconsoleProp_pair", JobConsoleFileIdentifier.getFileNameForVersion("4.1.0.1", "PAIR"));
		assertEquals("jobconsoleProp_aio", JobConsoleFileIdentifier.getFileNameForVersion("10.0.0.1", "AIO"));
	}

	@Test
	void aTranslocationProcessThatFailsReportsIt() {
		// A jar that does not exist gives false instead of an exception.
		assertFalse(ProcessCreator.startTransLocationRealign(new ArrayList<>(), null, dir.resolve("missing.jar").toString()));
	}

	@Test
	void jobContextPointsAtThisStorage() throws Exception {
		Path job = Files.write(dir.resolve("job.properties"),
				"COMMON_STORAGE_DIR=/srv/CommonStorage/\nSAMPLE_DIR=/srv/CommonStorage/run1\nTHREADS=2\n".getBytes());
		Path user = Files.write(dir.resolve("user.properties"), "THREADS=8\n".getBytes());
		// The missing file in the list is skipped. Later files override earlier ones, so THREADS
		// goes from 2 to 8.
		JobContextProperties context = new JobContextProperties(new ArrayList<>(Arrays.asList(job.toFile(),
				dir.resolve("missing.properties").toFile(), user.toFile())));
		// The job file's /srv/CommonStorage/run1 is rebased onto the configured storage, giving
		// <COMMON_STORAGE_DIR>/run1 through both getProperty and get.
		assertEquals(PipelineUtil.getProperty("COMMON_STORAGE_DIR") + "/run1", context.getProperty("SAMPLE_DIR"));
		assertEquals(PipelineUtil.getProperty("COMMON_STORAGE_DIR") + "/run1", context.get("SAMPLE_DIR"));
		assertEquals("8", context.getProperty("THREADS"));
	}
}
