package com.telvizo.genepanel.entities.dao;

import java.util.Properties;

/**
 * Hands the database connection settings to the application.
 */
public interface IConnectionUtil {

	/**
	 * @return the database settings, merged into the application settings
	 */
	Properties getDBProperties();
}
