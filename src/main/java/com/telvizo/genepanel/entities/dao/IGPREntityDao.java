package com.telvizo.genepanel.entities.dao;

import com.telvizo.genepanel.entities.AbstractGPREntity;

import java.util.Map;

/**
 * Data access for one kind of entity. Each implementation serves one DAO key of
 * {@link com.telvizo.genepanel.entities.factory.IGPRFactory}; the "key" arguments name a query of
 * the DB queries file, and the where maps name its parameters.
 */
public interface IGPREntityDao {

	/**
	 * @return all entities of this DAO, as the caller's list type
	 */
	<T> T getAllEntities();

	/**
	 * @param id the entity id
	 * @return the entity, or null
	 */
	Object getEntityByID(String id);

	/**
	 * @param id the id of the entity to delete
	 */
	void deleteEntityByID(String id);

	/**
	 * @param gprEntity the entity to insert or update
	 * @return true when it was saved
	 */
	boolean saveEntity(AbstractGPREntity gprEntity);

	/**
	 * @param whereParameters column name to value
	 * @return the matching entity or entities
	 */
	<T> T getEntityByColumn(Map whereParameters);

	/**
	 * @param whereParameters column name to value
	 */
	void deleteEntityByColumnValue(Map whereParameters);

	/**
	 * @param columnName the query key
	 * @param whereParameters its parameters, or null
	 * @return the rows the query selects
	 */
	Object getAllEntitiesColumnData(String columnName, Map whereParameters);

	/**
	 * @param id the entity id, or null
	 * @param columnName the query key
	 * @param whereParameters its parameters, or null
	 * @return the value the query selects
	 */
	Object getEntityData(String id, String columnName, Map whereParameters);

	/**
	 * @param id the entity id, or null
	 * @param columnName the query key
	 * @param whereParameters its parameters, or null
	 */
	void deleteEntityData(String id, String columnName, Map whereParameters);

	/**
	 * @param id the entity id, or null
	 * @param columnName the query key
	 * @param columnValues the values to write
	 * @param whereParameters its parameters, or null
	 * @return true when the statement ran
	 */
	boolean updateEntityData(String id, String columnName, Object columnValues, Map whereParameters);

	/**
	 * @return true when the database answers
	 */
	boolean checkConnection();
}
