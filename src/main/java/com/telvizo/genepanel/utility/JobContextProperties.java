/*
 * Properties that rewrite storage paths on read. String values containing this object's own
 * COMMON_STORAGE_DIR come back with that prefix replaced by PipelineUtil's COMMON_STORAGE_DIR, so
 * a saved job configuration points at the current storage root. Both get and getProperty apply the
 * rewrite, and the stored values stay unchanged.
 */
package com.telvizo.genepanel.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

public class JobContextProperties extends Properties {
	
	private static final long serialVersionUID = 1L;

	public JobContextProperties() {
	} 
	

	/**
	 * Loads each existing file in list order, so a key in a later file overrides the same key in
	 * an earlier one. Missing files are skipped and read errors are printed.
	 */
	public JobContextProperties(ArrayList <File> configFilesList){
		for (File configfile : configFilesList) {
			FileInputStream inputStream = null;
			try {
				if(configfile.exists()){
					inputStream = new FileInputStream(configfile);
					load(inputStream);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	public synchronized Object get(Object key) {
		
		Object obj = super.get(key);
		if(obj instanceof String){
			return getValue(obj);
		}
		return super.get(key);
	}


	private Object getValue(Object obj) {
		
		String normalizeDirectory = PipelineUtil.getProperty("COMMON_STORAGE_DIR");
		// Read through super.get, which bypasses the overriding get and its rewrite.
		String basePathDir = (String) super.get("COMMON_STORAGE_DIR");
		if(basePathDir == null || basePathDir.isEmpty()){
			return obj;
		}
		// The last character, such as a trailing separator, is dropped before matching. Either
		// that text or its absolute form is replaced, with the first form tried winning. Nothing
		// changes when it already equals the current root, ignoring case.
		String basePathDirWithoutSlash = basePathDir.substring(0, basePathDir.length()-1);
		String str = (String)obj;
		String absPath = new File(basePathDirWithoutSlash).getAbsolutePath();

		if(! basePathDirWithoutSlash.equalsIgnoreCase(normalizeDirectory)){
			if(str.contains(basePathDirWithoutSlash)){
				str = str.replace(basePathDirWithoutSlash, normalizeDirectory);
			}
			else if(str.contains(absPath)){
				str = str.replace(absPath, normalizeDirectory);
			}
		}
		
		return str;
	}
	
	@Override
	public String getProperty(java.lang.String key){
		Object obj = super.getProperty(key);
		if(obj instanceof String){
			return (String)getValue(obj);
		}
		return super.getProperty(key);
	}
	
}
