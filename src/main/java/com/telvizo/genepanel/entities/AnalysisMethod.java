/*
 * Entity for an analysis method: id, name, workflow type, method type and a parameter map. Some
 * parameter values are comma-separated positional lists. Sample and Reference use slots 0 and 1,
 * while Child, Mother and Father use slots 0, 1 and 2. The hg19 and hg38 types are read and
 * written through GenomeBuildUtil. setParameter writes one slot back into the map, getParameter
 * reads one, and getUpdatedParameterList returns a changed copy without storing it.
 */
package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.job.AnalysisMethodType;
import com.telvizo.genepanel.utility.GenomeBuildUtil;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.utils.ExtendedProperties;
import com.telvizo.utils.IUpdatePath;
import com.google.gson.annotations.Expose;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AnalysisMethod extends AbstractGPREntity implements IUpdatePath {

	private static final long serialVersionUID = 1L;

	@Expose
	private String id;

	@Expose
	private String name;

	@Expose
	private ExtendedProperties paramMap;

	@Expose
	private String wfType;
	
	
	@Expose
	AnalysisMethodType metohdType;

	public AnalysisMethodType getMetohdType() {
		return metohdType;
	}

	public void setMetohdType(AnalysisMethodType metohdType) {
		this.metohdType = metohdType;
	}

	/**
	 * Set only by the full constructor from the COMMON_STORAGE_DIR_LOCAL property; after the
	 * no-argument constructor it stays null.
	 */
	private String localCommonStoragePath;

	public AnalysisMethod() {
		super();
	}

	public AnalysisMethod(String id, String name, Date createTime, Date lastModifiedTime, String ownerID,
			String wfType, int entityType) {
		super(createTime, lastModifiedTime, ownerID, entityType);
		this.id = id;
		this.name = name;
		this.wfType = wfType;
		localCommonStoragePath = PipelineUtil.getProperty("COMMON_STORAGE_DIR_LOCAL");
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ExtendedProperties getParamMap() {
		return paramMap;
	}


	/**
	 * Requires paramMap to be set. Each value goes through getUpdatedValue with the local storage
	 * path. Entries with a non-String key or a null result are skipped.
	 */
	public HashMap<String, String> getParamHashMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Map.Entry<Object,Object> entry : paramMap.entrySet()) {
			Object key = entry.getKey();
			String updatedValue = (String) getUpdatedValue(entry.getValue(), localCommonStoragePath);
			if (key instanceof String && updatedValue instanceof String)
				map.put((String) key, updatedValue);
		}
		return map;
	}

	public void setParamMap(ExtendedProperties paramMap) {
		this.paramMap = paramMap;
	}

	/**
	 * Merges into the existing paramMap and overwrites keys already present; paramMap must already
	 * be non-null.
	 */
	public void setParamHashMap(HashMap<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			paramMap.put(key, value);
		}
	}

	public String getWfType() {
		return wfType;
	}
	public void setWfType(String wfType) {
		this.wfType = wfType;
	}

	public void createPropertyFile(String path) {
		try {
			// An IOException is printed and swallowed, so callers get no failure signal.
			paramMap.store(new FileOutputStream(path), null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Returns analysis method details.
	 */
	public HashMap<String, String> getMethodMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ANALYSIS_METHOD_NAME", name);
		map.put("ANALYSIS_METHOD_ID", id);
		map.put("ANALYSIS_METHOD_WTYPE", wfType);
		return map;
	}

	/**
	 * Example: for the value "s1,r1", Sample with "s2" gives "s2,r1", and a single-slot "s1" gives
	 * "s2". With a null type the whole value is replaced. Any unlisted type stores an empty
	 * string.
	 */
	public void setParameter(String key, String type, String name) {
		String prop = "";
		String[] list = getList(key, type);
		if (type == null) {
			prop = name;
		} else if (type.equals("Sample") ) {
			if (list.length == 1)
				prop = name;
			else {
				prop = name + "," + list[1];
			}
		} 
		else if (type.equals("Reference")) {
			// An empty name is written as a space because split drops trailing empty fields. "s1,"
			// would then read back as one slot and lose the Reference position.
			prop = list[0] + "," + (name.equalsIgnoreCase("") == true ? " " : name);
		} 
		else if (type.equals("Child")) {
			prop = name + "," + list[1] + "," + list[2];
		} 
		else if (type.equals("Mother")) {
			prop = list[0] + "," + name + "," + list[2];
		} 
		else if (type.equals("Father")) {
			prop = list[0] + "," + list[1] + "," + (name.equalsIgnoreCase("") == true ? " " : name);
		}
		else if (type.equals("hg19")) {
			prop = GenomeBuildUtil.addUpdateValueForGenomeBuild(paramMap.get(key).toString(), name, "hg19");
		}
		else if (type.equals("hg38")) {
			prop = GenomeBuildUtil.addUpdateValueForGenomeBuild(paramMap.get(key).toString(), name, "hg38");
		}
		paramMap.put(key, prop);

	}

	/**
	 * Sample and Child read slot 0, Reference and Mother slot 1, and Father slot 2. A null type
	 * returns the value only when it has no comma. A missing key or a short list, for example
	 * Father on "c,m", returns "".
	 */
	public String getParameter(String key, String type) {
		try {
			String[] list = getList(key, type);
			if (list == null || list.length == 0)
				return "";
			if (type == null) {
				if (list.length == 1)
					return list[0];
				else
					return "";
			} 
			else if (type.equals("Sample")
					|| type.equals("Child")|| type.equals("hg19")) {
				
					if(type.equals("hg19"))
					{
						return GenomeBuildUtil.getValueForGenomeBuild(paramMap.get(key).toString(),"hg19");
					}
					else {
						return list[0];	
					}
			} 
			else if (type.equals("Reference")
					|| type.equals("Mother") || type.equals("hg38")
					) {
		
					if(type.equals("hg38"))
					{
						return GenomeBuildUtil.getValueForGenomeBuild(paramMap.get(key).toString(),"hg38");
					}
					else {
						return list[1];						
					}
			} 
			else if (type.equals("Father")) {
				return list[2];
			}
		} 
		catch (NullPointerException e) {
			return "";
		} 
		catch (IndexOutOfBoundsException ex) {
			return "";
		}
		return "";
	}

	/**
	 * hg19, hg38 and unlisted types return the list unchanged. A slot beyond the list, such as
	 * Father on "c,m", returns null.
	 */
	public String[] getUpdatedParameterList(String key, String type, String value) {
		String[] list = getList(key, type);
		try {
			if (type != null) {
				if (type.equals("Sample") || type.equals("Child"))
					list[0] = value;
				else if (type.equals("Reference") || type.equals("Mother")) {
					list[1] = value;
				} 
				else if (type.equals("Father")) {
					list[2] = value;
				}

			} else {
				list[0] = value;
			}
		} 
		catch (NullPointerException e) {
			return null;
		} 
		catch (IndexOutOfBoundsException ex) {
			return null;
		}
		return list;

	}

	/**
	 * Returns list of values provided in metadata.
	 * @param key
	 * @param type
	 */
	private String[] getList(String key, String type) {
		// split drops trailing empty fields, so padding happens only when nothing survives. For
		// example, "," with Sample becomes {"", ""}, and with Father becomes three empty slots.
		String[] list = paramMap.get(key).toString().split(",");
		if (list == null || (list.length == 0 && type != null)) {
			if (type.equals("Sample") || type.equals("Reference"))
				list = new String[] { "", "" };
			else if (type.equals("Child") || type.equals("Mother")
					|| type.equals("Father"))
				list = new String[] { "", "", "" };
		}
		return list;

	}

}
