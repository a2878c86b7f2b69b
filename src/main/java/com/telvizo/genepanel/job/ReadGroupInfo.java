/*
 * Holds one sequencing read group's ID, library, platform, platform unit and sample name, plus a
 * free-form attribute map, as a serializable bean whose fields carry Gson's @Expose marker, so a
 * Gson instance that requires that marker still serializes them.
 */
package com.telvizo.genepanel.job;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.HashMap;

public class ReadGroupInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @Expose
	protected String readGroupId = "";
    
    @Expose
	protected String libInfo = "";
    
    @Expose
	protected String platform = "";
    
    @Expose
	protected String platformUnit = "";
    
    @Expose
	protected String sampleName = "";
    
    /**
     * Unlike the string fields, which start as empty strings, this map stays null until it is set,
     * and toString leaves it out.
     */
    @Expose
    protected HashMap<String, String> attributes;
    
    
    
	public String getReadGroupId() {
		return readGroupId;
	}
	public void setReadGroupId(String readGroupId) {
		this.readGroupId = readGroupId;
	}
	public String getLibInfo() {
		return libInfo;
	}
	public void setLibInfo(String libInfo) {
		this.libInfo = libInfo;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getPlatformUnit() {
		return platformUnit;
	}
	public void setPlatformUnit(String platformUnit) {
		this.platformUnit = platformUnit;
	}
	public String getSampleName() {
		return sampleName;
	}
	public void setSampleName(String sampleName) {
		this.sampleName = sampleName;
	}
	
	public HashMap<String, String> getAttributes() {
		return attributes;
	}
	public void setAttributes(HashMap<String, String> attributes) {
		this.attributes = attributes;
	}
	
	/**
	 * Joins the five string fields as tagged, comma-separated pairs; e.g. ID "rg1" and sample "S1"
	 * with the rest left empty give "RGID:rg1,RGLB:,RGPL:,RGPU:,RGSM:S1".
	 */
	@Override
	public String toString() {
		StringBuffer readGroupInfoBuffer = new StringBuffer();
		
		readGroupInfoBuffer.append("RGID:"+ getReadGroupId() + ",");
		readGroupInfoBuffer.append("RGLB:"+ getLibInfo() + ",");
		readGroupInfoBuffer.append("RGPL:"+ getPlatform() + ",");
		readGroupInfoBuffer.append("RGPU:"+ getPlatformUnit() + ",");
		readGroupInfoBuffer.append("RGSM:"+ getSampleName());
		
		return readGroupInfoBuffer.toString();
	}
	
	
	
}
