package com.telvizo.genepanel.utility;

import com.telvizo.auth.utility.AuthUtility;
import com.telvizo.genepanel.proxy.ProxyUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * <h1>DBUtil.java</h1>
 * <B>
 * Description</B>: This class is a utility for Database Configuration Operations.
 * 
 * <p>
 * <B>Notes</B>: N/A
 ***/
public class DBUtil {

	/** The Constant objLogger. */
	private static Logger objLogger = Logger.getLogger(DBUtil.class
			.getName());

	/** The database properties. */
	public static String driverName = "database.driver";
	public static String databaseUrl = "database.url";
	public static String databaseHost = "database.hostname";
	public static String databasePort = "database.portnumber";
	public static String databaseName = "database.name";
	public static String databaseUserName = "database.username";
	public static String databasePassword = "database.password";
	public static String databaseType = "database.databaseType";
	public static String databaseUrlManual = "database.url.manual";
	
	public static String hornetQPort = "hornetQ.portnumber";
	public static String hornetQHost = "hornetQ.hostname";

	/** The db properties. */
	private static Properties dbProperties = new Properties();

	/** Editable Configuration. *. */
	private static boolean isChangesInDBSetting;

	/*
	 * Static initialization block.
	 */
	static {
		loadData();
	}

	/**
	 * On request load the DB config props and decrypt if required.
	 */
	private static void loadData() {
		// The password is encrypted in the file but held decrypted in memory. saveDBConfigSettings
		// encrypts it again before writing.
		try {
			InputStream db_config_file = PipelineUtil.class
					.getResourceAsStream(PropertyFileReaderWriter
							.getApplicationProperty("DB_CONFIG_FILE"));
			dbProperties.load(db_config_file);
			db_config_file.close();

			// Decrypt Password.
			dbProperties.setProperty(
					databasePassword,
					ProxyUtil.decryptPass(dbProperties
							.getProperty(databasePassword)));

			// A port set in the pipeline properties overrides the one in the DB config file.
			if (PipelineUtil.getProperty("elasticSearch.port") != null) {
				dbProperties.setProperty("elasticSearch.port", PipelineUtil.getProperty("elasticSearch.port"));
			}
		} catch (FileNotFoundException e) {
			GPRException exception = new GPRException(e);
			objLogger.error(exception);
		} catch (IOException exception) {
			GPRException excp = new GPRException(exception);
			objLogger.error(excp);
		}
	}

	/**
	 * Gets the property.
	 *
	 * @param key the key
	 * @return the property
	 */
	public static String getProperty(String key) {
		return dbProperties.getProperty(key);
	}

	/**
	 * This method set the property to the DB Config object to sync on GUI.
	 *
	 * @param key the key
	 * @param value the value
	 */
	public static void setProperty(String key, String value) {
		// Null or empty values neither store anything nor mark the settings as changed.
		if (value != null && !value.isEmpty()) {
			isChangesInDBSetting = true;
			dbProperties.put(key, value);
		}
	}

	/**
	 * This method returns true whether changes have been done in db props.
	 *
	 * @return true, if is changes in db setting
	 */
	public static boolean isChangesInDBSetting() {
		return isChangesInDBSetting;
	}

	/**
	 * Description : utility method to save DB Config changes to disk.
	 */
	public static void saveDBConfigSettings() {
		// Nothing is written unless setProperty has stored a value.
		if (isChangesInDBSetting) {
			try (FileOutputStream FBS = new FileOutputStream(
					new File(
							DBUtil.class
									.getResource(
											PropertyFileReaderWriter
													.getApplicationProperty("DB_CONFIG_FILE"))
									.getPath().replaceAll("%20", " ")))) {

				// Encrypt Password.
				dbProperties
						.put(databasePassword,
								ProxyUtil.encryptPass(dbProperties
										.getProperty(databasePassword)));

				dbProperties.store(FBS, null);
				// Clearing and reloading puts the decrypted password back in memory; otherwise
				// getProperty would return the encrypted value just stored.
				dbProperties.clear();

				// Lets Reload - to avoid saving props copy in 2 sessions.
				loadData();

				// On Windows, data_dir is rewritten as a path on the database host, keeping
				// everything from the common storage folder onward. For example, C:\x\Common\d
				// with storage "Common" becomes //host\Common\d. The host is read after the
				// reload, so it is the saved value.
				if (AuthUtility.isWin32) {

					String dataDirPath = new File(ConfgUtil.getProperty("data_dir")).getPath();
					String commonStoragePath = new File(PipelineUtil.getProperty("COMMONSTORAGE_DIR_NAME")).getPath();
					
						if(dataDirPath!=null){
							int backFileSeparatorIndex = dataDirPath.indexOf(File.separator+commonStoragePath);
							if (backFileSeparatorIndex >= 0) {
								ConfgUtil.setProperty("data_dir","//"+dbProperties.getProperty(DBUtil.databaseHost)+dataDirPath.substring(backFileSeparatorIndex), true);
							}
						}
					}		 

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
