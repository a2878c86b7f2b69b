/*
 * Gives each data access method a fixed result without touching any store: lookups return null,
 * deletes do nothing, save and update report true, and checkConnection reports false.
 */
package com.telvizo.genepanel.entities.dao;

import com.telvizo.genepanel.entities.AbstractGPREntity;

import java.util.Map;

public class AbstractGPREntityDao implements IGPREntityDao {

	public Object getAllEntities() {

		return null;
	}

	public Object getEntityByID(String id) {

		return null;
	}

	public void deleteEntityByID(String id) {

	}

	public boolean saveEntity(AbstractGPREntity gprEntity) {

		return true;
	}

	public Object getEntityByColumn(Map whereParameters) {

		return null;
	}

	public void deleteEntityByColumnValue(Map whereParameters) {

	}

	public Object getAllEntitiesColumnData(String columnName,
			Map whereParameters) {

		return null;
	}

	public Object getEntityData(String id, String columnName,
			Map whereParameters) {

		return null;
	}

	public void deleteEntityData(String id, String columnName,
			Map whereParameters) {

	}

	/**
	 * Reports success whatever the arguments, although nothing is written.
	 */
	public boolean updateEntityData(String id, String columnName,
			Object columnValues, Map whereParameters) {
		return true;
	}

	/**
	 * Always reports that no connection is available.
	 */
	public boolean checkConnection() {
		return false;
	}

}
