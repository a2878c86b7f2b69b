/*
 * Contract for a job's input: its analysis method, which can be read and replaced, and its
 * per-sample data files as an ArrayList of AbstractSureCallDataFile.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.genepanel.entities.AnalysisMethod;

import java.util.ArrayList;

/**
 * A job's input: its analysis method and its data files.
 */
public interface ISureCallDataFile {

	AnalysisMethod getAnalysisMethod();

	void setAnalysisMethod(AnalysisMethod analysisMethod);

	/**
	 * @return the data files of the job, one per sample
	 */
	ArrayList<AbstractSureCallDataFile> getDataList();
}
