package com.telvizo.genepanel.entities.factory;

import com.telvizo.genepanel.entities.dao.IGPREntityDao;

import java.util.Map;

/**
 * Simple Factory for providing GPREntityDao objects
 */
public abstract class AbstractGPRFactory implements IGPRFactory {

	protected Map<String, IGPREntityDao> entityDaoMap;

	/**
	 * @param entityDaoMap
	 *            the entityDaoMap to set
	 */
	public void setEntityDaoMap(Map<String, IGPREntityDao> entityDaoMap) {
		this.entityDaoMap = entityDaoMap;
	}

	@Override
	public IGPREntityDao getGPREntityDao(String requestedDao) {
		// Returns null for any key absent from the injected map; setEntityDaoMap must run before
		// the first lookup.
		return entityDaoMap.get(requestedDao);
	}

}
