package com.telvizo.genepanel.entities;

public class ReCatCheckSumEntity extends AbstractGPREntity {

	private static final long serialVersionUID = -8587455272630552312L;
	private String fileName;
	private long checkSum;

	public ReCatCheckSumEntity(String fileName, Long checkSum) {
		this.fileName = fileName;
		// Unboxing means a null checkSum throws NullPointerException here and in the setter. The
		// getter therefore never returns null.
		this.checkSum = checkSum;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the checkSum
	 */
	public Long getCheckSum() {
		return checkSum;
	}

	/**
	 * @param checkSum the checkSum to set
	 */
	public void setCheckSum(Long checkSum) {
		this.checkSum = checkSum;
	}

	@Override
	public String toString() {
		return "ReCatCheckSumEntity [fileName=" + fileName + ", checkSum=" + checkSum + "]";
	}

}
