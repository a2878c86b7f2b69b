/*
 * Each test changes one setting through its utility, checks both the in-memory value and the file
 * written to disk, then puts the old bytes and the old value back in a finally block. The real
 * database config, snpEff config and user settings files are used. Only the new-file test works in
 * a temporary folder.
 */
package com.telvizo.genepanel.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.genepanel.proxy.Crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings files the settings screens write back: the database config, the snpEff config and
 * the user's own settings.
 */
class SettingsFilesTest {

	@BeforeAll
	static void logFolder() {
		new File("log").mkdirs();
	}

	/**
	 * Reads the file as it is on disk, independently of the utility under test.
	 */
	private static Properties load(Path path) throws Exception {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(path.toFile())) {
			properties.load(in);
		}
		return properties;
	}

	@Test
	void databaseSettingsSaveEncryptedAndReload() throws Exception {
		Path file = Paths.get(PropertyFileReaderWriter.getPath("DB_CONFIG_FILE"));
		// The file's bytes are kept so that the finally block can restore it exactly.
		byte[] saved = Files.readAllBytes(file);
		String password = DBUtil.getProperty(DBUtil.databasePassword);
		try {
			DBUtil.setProperty(DBUtil.databasePassword, "n3w-pass");
			assertTrue(DBUtil.isChangesInDBSetting());
			DBUtil.saveDBConfigSettings();
			String stored = load(file).getProperty(DBUtil.databasePassword);
			// The file holds the password encrypted: it differs from the plain text but decrypts
			// back to it, while getProperty still answers the plain text.
			assertNotEquals("n3w-pass", stored);
			assertEquals("n3w-pass", Crypto.decrypt(stored.getBytes()));
			assertEquals("n3w-pass", DBUtil.getProperty(DBUtil.databasePassword));
		} finally {
			// The file is restored before the in-memory value, so both end up as they were.
			Files.write(file, saved);
			DBUtil.setProperty(DBUtil.databasePassword, password);
		}
	}

	@Test
	void snpEffPropertyIsUpdated() throws Exception {
		Path file = Paths.get(PropertyFileReaderWriter.getPath("SNP_EFF_PROP"));
		byte[] saved = Files.readAllBytes(file);
		String dataDir = ConfgUtil.getProperty("data_dir");
		try {
			// With true the new value reaches the file, as the next assertion checks on disk.
			ConfgUtil.setProperty("data_dir", "/data/snpEff/", true);
			assertEquals("/data/snpEff/", ConfgUtil.getProperty("data_dir"));
			assertEquals("/data/snpEff/", load(file).getProperty("data_dir"));
		} finally {
			// The file is restored from its bytes first, then the in-memory value is reset.
			Files.write(file, saved);
			ConfgUtil.setProperty("data_dir", dataDir, false);
		}
	}

	@Test
	void aNewSettingsFileIsWritten(@TempDir Path dir) {
		Properties properties = new Properties();
		properties.setProperty("key", "value");
		String file = dir.resolve("new.properties").toString();
		// The file does not exist beforehand, so writeFile must create it.
		PropertyFileReaderWriter.writeFile(properties, file);
		assertEquals("value", PropertyFileReaderWriter.readFile(file).getProperty("key"));
	}

	@Test
	void checkUpdatesSettingIsKept() throws Exception {
		Path file = Paths.get(System.getProperty("user.home"), ".genepanel", "LocalUserSetting.properties");
		// null records that the file did not exist before the test, so the finally block deletes
		// it instead of rewriting it.
		byte[] saved = Files.exists(file) ? Files.readAllBytes(file) : null;
		boolean before = PipelineUtil.getCheckForAnnotationUpdatesOnAppStartup();
		try {
			PipelineUtil.setCheckUpdatesOnAppStart(false);
			assertFalse(PipelineUtil.getCheckForAnnotationUpdatesOnAppStartup());
			assertEquals("false", load(file).getProperty("CHECK_UPDATES_ON_APP_STARTUP"));
		} finally {
			// The setter runs before the file is restored, so whatever it writes is overwritten by
			// the saved bytes or removed by the delete.
			PipelineUtil.setCheckUpdatesOnAppStart(before);
			if (saved == null) {
				Files.delete(file);
			} else {
				Files.write(file, saved);
			}
		}
	}
}
