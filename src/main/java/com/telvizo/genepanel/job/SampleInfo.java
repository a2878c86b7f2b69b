/*
 * A bean that can be written both by Gson and by Java serialization. Each field carries @Expose,
 * so a Gson set to write exposed fields only still includes all four.
 */
package com.telvizo.genepanel.job;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The identity of one sample of a job: id, name, BAM file and read group.
 */
public class SampleInfo implements Serializable {

	/**
	 * A fixed value, so serialized samples still load after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	private String sampleID;
	@Expose
	private String sampleName;
	@Expose
	private String bamFileName;
	@Expose
	private ReadGroupInfo readgroupInfo;

	public String getSampleID() {
		return sampleID;
	}

	public void setSampleID(String sampleID) {
		this.sampleID = sampleID;
	}

	public String getSampleName() {
		return sampleName;
	}

	public void setSampleName(String sampleName) {
		this.sampleName = sampleName;
	}

	/**
	 * Bean introspection still names this property bamFileName, even though the accessor names use
	 * a lower-case b.
	 */
	public String getbamFileName() {
		return bamFileName;
	}

	public void setbamFileName(String bamFileName) {
		this.bamFileName = bamFileName;
	}

	public ReadGroupInfo getReadgroupInfo() {
		return readgroupInfo;
	}

	public void setReadgroupInfo(ReadGroupInfo readgroupInfo) {
		this.readgroupInfo = readgroupInfo;
	}
}
