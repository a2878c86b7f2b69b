/*
 * Maps each kind of design file to the extension that identifies it; only the feature file, with
 * .bed, is defined.
 */
package com.telvizo.utils;

/**
 * The files of a design folder, by their lower-case file extension.
 */
public enum CytoSeqDesignFiles {
	FEATURE_FILE(".bed");

	private final String fileExtension;

	CytoSeqDesignFiles(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public String getFileExtension() {
		return fileExtension;
	}
}
