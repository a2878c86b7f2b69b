/*
 * Builds a new Properties from seven DBUtil settings, from the driver to the database type, and
 * reads them fresh on each call. A setting DBUtil has no value for is left out, because Properties
 * cannot hold a null value.
 */
package com.telvizo.genepanel.entities.dao;

import com.telvizo.genepanel.utility.DBUtil;

import java.util.Properties;

/**
 * The bean "dbConnectionUtil": hands the database settings of the DB config file, as DBUtil reads
 * them, to the application settings. The password is left out.
 */
public class DBConnectionUtil implements IConnectionUtil {

	@Override
	public Properties getDBProperties() {
		Properties properties = new Properties();
		for (String key : new String[] { DBUtil.driverName, DBUtil.databaseUrl, DBUtil.databaseHost,
				DBUtil.databasePort, DBUtil.databaseName, DBUtil.databaseUserName, DBUtil.databaseType }) {
			if (DBUtil.getProperty(key) != null) {
				properties.setProperty(key, DBUtil.getProperty(key));
			}
		}
		return properties;
	}
}
