/*
 * Keeps configuration entries like Properties, but rewrites the values of selected keys so that
 * paths into common storage point at this machine's local copy. The static block builds the set of
 * selected keys once per class load; each lookup of one of them passes the stored text through
 * getUpdatedValue with the local common storage path, which is fetched on the first such lookup
 * and cached in the instance.
 */
package com.telvizo.utils;

import com.telvizo.genepanel.utility.PathReplaceUtil;
import com.telvizo.genepanel.utility.PipelineUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ExtendedProperties extends Properties implements IUpdatePath {

	
	private static final long serialVersionUID = -4183749003409853207L;
	/**
	 * Starts empty so contains() works and nothing is rewritten when no key list is configured.
	 */
	private static List<String> keyList = Collections.emptyList();
	String localCommonStoragePath = null; 
	
	static{
		// The list comes from a comma split with no trimming, so "A, B" yields " B", which never
		// matches key B.
		String propertyKeyForPathChange = PathReplaceUtil.getPathProperty("PROPERTY_KEYS_FOR_PATH_CHANGE");
		if(propertyKeyForPathChange != null)
		keyList= Arrays.asList(propertyKeyForPathChange.split(","));
	}
	
	public ExtendedProperties() {
		super();
	}

	public ExtendedProperties(Properties properties)
	{
		for (Map.Entry<Object, Object> entry : properties.entrySet())	{
			// String.valueOf turns every key and value into text, so copied entries are always
			// String and so qualify for rewriting.
			setProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
		}
	}
	
	public String getProperty(String key) {
		Object val = super.get(key);
		if (keyList.contains(key) && val != null && val instanceof String) {
			// Cached after the first non-null result; while the lookup returns null it is repeated
			// on every call.
			if (localCommonStoragePath == null) {
				localCommonStoragePath = PipelineUtil.getLocalCommonStoragePath();
			}
			val = getUpdatedValue(val, localCommonStoragePath);
		}
		// A missing key gives "" rather than null.
		return val == null ? "" : val.toString();
	}
	
	@Override
	public String getProperty(String key, String defaultValue) {
		Object val = super.get(key);
		if (keyList.contains(key) && val != null && val instanceof String) {
			if (localCommonStoragePath == null) {
				localCommonStoragePath = PipelineUtil.getLocalCommonStoragePath();
			}
			val = getUpdatedValue(val, localCommonStoragePath);
			return val.toString();
		}
		// A missing value gives the default; other non-path keys fall back to Properties.
		return val == null ? defaultValue : super.getProperty(key, defaultValue);
	}
	
}
