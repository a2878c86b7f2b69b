package com.telvizo.utils;

import com.telvizo.genepanel.utility.PathReplaceUtil;
import com.telvizo.genepanel.utility.PipelineUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 *
 * ExtendedHashMap
 *
 * A map with features to retrieve the values with updated path. This is required when using it to change local file name path.
 * In case of any new features to add to map, this can be used to implement or extend.
 */
public class ExtendedHashMap extends HashMap<Object, Object> implements IUpdatePath {
	/**
	 * Values under keys listed in MAP_KEYS_FOR_PATH_CHANGE are rewritten to the local common
	 * storage path when read through get. The stored values stay unchanged, and entrySet and
	 * values return them raw.
	 */
	private static final long serialVersionUID = -4289836591532436495L;

	/**
	 * localCommonStoragePath
	 */
	String localCommonStoragePath = null;

	/** If path change is needed or not.
	 * By default true.
	 */
	boolean isChangeNeeded = true;

	/** the keys whose values get the path update.
	 * Read from the path property MAP_KEYS_FOR_PATH_CHANGE as a comma separated list.
	 *
	 * Values of those keys are updated to the local path when read.
	 */
	private static List<String> keyList = null;

	/** a static way to load the properties.*/
	static {
		// Read once when the class loads. A null property means no key is ever rewritten. Entries
		// are not trimmed, so "A, B" lists " B".
		String mapKeysForPathChangeString = PathReplaceUtil.getPathProperty("MAP_KEYS_FOR_PATH_CHANGE");
		if(mapKeysForPathChangeString!=null) {
			keyList = Arrays.asList(mapKeysForPathChangeString.split(","));
		}
	}

	/** returns whether the path change is needed. */
	@Override
	public boolean isChangeNeeded() {
		return isChangeNeeded;
	}

	/** set the update value whether changing value or not required. */
	@Override
	public void setChangeNeeded(boolean isChangeNeeded) {
		this.isChangeNeeded = isChangeNeeded;
	}

	/** Constructor */
	public ExtendedHashMap() {

	}

	/**
	 * Construct Map
	 * Constructor.
	 * @param map
	 */
	@SuppressWarnings("rawtypes")
	public ExtendedHashMap(HashMap<? extends Object, ? extends Object> map) {
		for(Entry<? extends Object, ? extends Object> entry: map.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}


	/**
	 * Constructor.
	 * @param properties
	 */
	public ExtendedHashMap(Properties properties) {
		for(Entry<Object, Object> entry: properties.entrySet()) {
			// Every property key and value must be a String, or the cast throws.
			put((String) entry.getKey(), (String) entry.getValue());
		}
	}
	/**
	 * This will give back the updated value with file path if the key needs to be updated with this value.
	 * For that a list of string {@link #keyList} object is used to retrieve it based when @see {@link #get(Object)}
	 * is called to change the values with updated path.
	 */
	@Override
	public Object get(Object key) {
		Object value = super.get(key);
		// contains uses equals against the listed names, so only String keys can match. Non-string
		// values are returned unchanged.
		if(isChangeNeeded && keyList != null && keyList.contains(key)) {
			if(value!=null && value instanceof String) {
				// The local path is looked up on first need and then cached for this map.
				if(localCommonStoragePath==null) {
					localCommonStoragePath = PipelineUtil.getLocalCommonStoragePath();
				}
				value = getUpdatedValue(value, localCommonStoragePath);
			}
		} else {
			return value;
		}
		return value;
	}
}
