package com.telvizo.utils;

import com.telvizo.genepanel.utility.PipelineUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ExtendedList
 *
 * A list with feature to retrive the updated value with changed path. This is required when using it to change local file name path.
 * In case of any new features to add to the list, this can be used to implement or extend.
 */
public class ExtendedList extends ArrayList<String> implements IUpdatePath {
	/**
	 * localCommonStoragePath
	 */
	String localCommonStoragePath = null;

	/** If path change is needed or not.
	 * By default true.
	 */
	boolean isChangeNeeded = true;

	/**
	 * Only get(int) is overridden. Values containing "commonstorage", in any case, are rewritten
	 * to the local common storage path on read, and the stored values stay unchanged.
	 */
	@Override
	public boolean isChangeNeeded() {
		return isChangeNeeded;
	}

	@Override
	public void setChangeNeeded(boolean isChangeNeeded) {
		this.isChangeNeeded = isChangeNeeded;
	}


	/**
	 * Construct an empty list
	 */
	public ExtendedList() {
		super();
	}

	/**
	 * Construct a list
	 * @param list
	 */
	public ExtendedList(List<String> list) {
		// Copies each element with add, so the change flag starts as true.
		for(String str: list) {
			add(str);
		}
	}

	/**
	 * This will give back the value at the index, with the path changed to the local common storage
	 * when the value points to the common storage and the change is needed.
	 */
	@Override
	public String get(int index) {
		return getValue(super.get(index));
	}

	private String getValue(Object object) {
		Object value = object;
		if(!isChangeNeeded) {
			// With the change turned off, the stored string is returned as is.
			return value.toString();
		}
		if(value!=null && value instanceof String && ((String)value).toLowerCase().contains("commonstorage")) {
			if(localCommonStoragePath==null) {
				// The local path is looked up on first need and then cached for this list.
				localCommonStoragePath = PipelineUtil.getLocalCommonStoragePath();
			}
			value = getUpdatedValue(value, localCommonStoragePath);
		}
		return value.toString();
	}

	/**
	 * To get aio vcf path without changing it to local commonstorage.
	 *
	 * @param index
	 * @return
	 */
	public String getAioVcfPath(int index) {
		// Always returns the stored path, whatever the change flag is set to.
		return super.get(index).toString();
	}
}
