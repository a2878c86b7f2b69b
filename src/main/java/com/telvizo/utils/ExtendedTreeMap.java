/*
 * Sorted String-keyed map whose get rewrites values of configured keys into local common storage
 * paths via getUpdatedValue. A per-instance flag turns rewriting off, and the local path is looked
 * up once and cached.
 */
package com.telvizo.utils;

import com.telvizo.genepanel.utility.PathReplaceUtil;
import com.telvizo.genepanel.utility.PipelineUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ExtendedTreeMap extends TreeMap<String, Object> implements IUpdatePath{

	private static final long serialVersionUID = 244134755333085978L;
	/**
	 * Stays null when the key property is missing, which is why get checks it before contains().
	 */
	private static List<String> keyList;

	/** when false, get() returns the path values as-is */
	boolean isChangeNeeded = true; 
	
	public boolean isChangeNeeded() {
		return isChangeNeeded;
	}

	public void setChangeNeeded(boolean isChangeNeeded) {
		this.isChangeNeeded = isChangeNeeded;
	}

	static{
		String propertyKeyForPathChange = PathReplaceUtil.getPathProperty("TREE_MAP_KEYS_FOR_PATH_CHANGE");
		if(propertyKeyForPathChange != null)
		keyList= Arrays.asList(propertyKeyForPathChange.split(","));
	}
	
	
	String localCommonStoragePath = null; 
	
	public ExtendedTreeMap() {
		super();
	}

	/**
	 * Entries are copied with put into a map with natural key order; the source map's comparator
	 * is not kept.
	 */
	public ExtendedTreeMap(TreeMap<String, Object> treeMap) {
		for (Map.Entry<String, Object> entry : treeMap.entrySet())	{
			put(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public Object get(Object key) {
		Object val = super.get(key);
		if (isChangeNeeded && keyList != null && keyList.contains(key)){
			// Null and non-String values of selected keys are returned unchanged.
			if (val == null || !(val instanceof String)) {
				return val;
			}
			if (localCommonStoragePath == null) {
				localCommonStoragePath = PipelineUtil.getLocalCommonStoragePath();
			}
			val = getUpdatedValue(val, localCommonStoragePath);
		}
		return val;
	}
	
}
