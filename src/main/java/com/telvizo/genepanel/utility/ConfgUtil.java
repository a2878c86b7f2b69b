package com.telvizo.genepanel.utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * <h1>ConfgUtil.java</h1>
 * <B>
 * Description</B>:Configuration utility which reads and updates the
 * SnpEff configuration file.
 * 
 * <p>
 * <B>Notes</B>: N/A
 ***/
public class ConfgUtil {

	/** The configuration. */
	private static Properties configuration;

	/*
	 * Static initialization block.
	 */
	static {
		// Loaded once at class initialization, so later edits to the file are not seen.
		loadData();
	}

	/**
	 * Description : load SNPEff config Props.
	 */
	private static void loadData() {
		configuration = PropertyFileReaderWriter.readFile("SNP_EFF_PROP");
	}

	/**
	 * Description : Method to get the Configuration Property.
	 * 
	 * @param key
	 *            the key
	 * @return the property
	 */
	public static String getProperty(String key) {
		return configuration.getProperty(key);
	}

	/**
	 * Description : Method to set the Configuration Property and also to synch
	 * the property file to disc.
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 * @param isOnChange
	 *            the is on change
	 */
	public static void setProperty(String key, String value, boolean isOnChange) {
		// Null or empty values are ignored, so a key cannot be cleared here; the file is still
		// saved when isOnChange is true.
		if (value != null && !value.isEmpty()) {
			configuration.put(key, value);
		}

		if (isOnChange) {
			saveConfigurationToFile();
		}

	}

	/**
	 * Description : Syncs the Configuration Property to disc.
	 */
	private static void saveConfigurationToFile() {

		PropertyFileReaderWriter
				.getApplicationProperty("SNP_EFF_PROP");
		// Writes to the classpath resource's file path, decoding only %20. The resource must be a
		// plain file, not an entry inside a jar.
		try (FileOutputStream outPut = new FileOutputStream(new File(
				PipelineUtil
						.class
						.getResource(
								PropertyFileReaderWriter
										.getApplicationProperty("SNP_EFF_PROP"))
						.getPath().replaceAll("%20", " ")))) {
			configuration.store(outPut, null);

		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

}
