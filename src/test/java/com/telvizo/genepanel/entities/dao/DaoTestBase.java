/*
 * Base class for DAO tests. A BeforeAll hook starts the data layer once per test class, and static
 * helpers fetch DAOs by key, make unique names, and run raw SQL over a separate JDBC connection
 * built from DBUtil's settings.
 */
package com.telvizo.genepanel.entities.dao;

import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.utility.DBUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the data layer on the PostgreSQL that scripts/db.sh runs, as MainApp does.
 */
public abstract class DaoTestBase {

	/**
	 * JUnit runs this inherited static hook before the tests of each subclass. It sets up the
	 * context first and then the database.
	 */
	@BeforeAll
	protected static void startDataLayer() {
		MainApp.initContext("DAO-test-context.xml");
		MainApp.initDB();
	}

	/**
	 * Returns the DAO registered under the key, such as DesignDao or TrackDao, from the
	 * application's DAO factory.
	 */
	protected static IGPREntityDao dao(String key) {
		return MostUsedBeans.getIgprFactoryInstance().getGPREntityDao(key);
	}

	/** A name no earlier run has used, as the database keeps its rows. */
	protected static String unique(String prefix) {
		return prefix + "_" + UUID.randomUUID();
	}

	/** Runs SQL the data layer has no key for; returns the first value of a query. */
	public static Object sql(String statement, Object... parameters) throws SQLException {
		// Each call opens its own connection and closes it on return. Under JDBC's default
		// auto-commit, every statement is committed at once.
		try (Connection connection = DriverManager.getConnection(DBUtil.getProperty(DBUtil.databaseUrl),
				DBUtil.getProperty(DBUtil.databaseUserName), DBUtil.getProperty(DBUtil.databasePassword));
				PreparedStatement prepared = connection.prepareStatement(statement)) {
			// Binds the parameters in order, because JDBC counts placeholders from 1.
			for (int i = 0; i < parameters.length; i++) {
				prepared.setObject(i + 1, parameters[i]);
			}
			// execute returns false for updates and deletes, and these return null here;
			// sql("DELETE FROM bookmark"), for example, returns null.
			if (!prepared.execute()) {
				return null;
			}
			try (ResultSet rows = prepared.getResultSet()) {
				// Returns null for a query with no rows, and otherwise only the first column of
				// the first row.
				return rows.next() ? rows.getObject(1) : null;
			}
		}
	}
}
