/*
 * Contract for an algorithm's parameters: a parameter file and input and output file names set by
 * the caller, plus properties, a name, the commands as a list of String arrays, and init.
 */
package com.telvizo.variants.Algorithms.params;

import java.util.List;
import java.util.Properties;

/**
 * The parameters of an analysis algorithm run by the workflow: its files, properties and
 * commands.
 */
public interface IParams {

	void setParamFile(String paramFile);

	String getInputFiles();

	void setInputFiles(String inputFiles);

	String getOutputFiles();

	void setOutputFiles(String outputFiles);

	Properties getProperties();

	String getAlgoName();

	List<String[]> GetCommands();

	void init();
}
