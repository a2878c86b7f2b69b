/*
 * Names the column annotators, each constant carrying a string key given at construction.
 */
package com.telvizo.genepanel.ui.tables;

public enum ColumnAnnotatorType {
	LAB_COMMENTS_COL_ANNOTATOR("labCommentsColAnnotator"), ADDITIONAL_COMMENTS_COL_ANNOTATOR("additionalCommentsColAnnotator");

	private String colannotatorType;

	private ColumnAnnotatorType(String colannotatorType) {
		setColannotatorType(colannotatorType);
	}

	public String getColannotatorType() {
		return colannotatorType;
	}

	/**
	 * Enum constants are shared singletons, so this changes the key everywhere that constant is
	 * used.
	 */
	public void setColannotatorType(String colannotatorType) {
		this.colannotatorType = colannotatorType;
	}
}
