package com.telvizo.framework.worker;

import com.telvizo.framework.command.Work;
import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.job.AnalysisMethodType;
import com.telvizo.genepanel.utility.PipelineUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.apache.commons.chain.Context;

/**
 * Bean ValidateMethod: checks the analysis method JSON at ANALYSIS_METHOD_JSON_PATH. The file
 * must hold a method with parameters and a known method type that belongs to its workflow type
 * (e.g. SINGLE_SURE to SINGLE_SAMPLE_ANALYSIS_METHOD).
 */
public class ValidateMethodWorker extends Work {

	/**
	 * @param context ANALYSIS_METHOD_JSON_PATH
	 * @return true when the file holds a valid analysis method
	 */
	@Override
	public boolean doJob(Context context) {
		String path = (String) context.get("ANALYSIS_METHOD_JSON_PATH");
		try {
			AnalysisMethod method = readMethod(path);
			AnalysisMethodType type = method == null ? null : method.getMetohdType();
			if (type != null && type != AnalysisMethodType.UNKNOWN && method.getParamMap() != null && !method.getParamMap().isEmpty()
					&& method.getWfType() != null && !method.getWfType().isEmpty() && type.getAnalysisMethodType().startsWith(method.getWfType())) {
				return true;
			}
			setErrorMsg(context, "Invalid analysis method in " + path);
		} catch (Exception e) {
			setErrorMsg(context, "Invalid analysis method in " + path + ": " + e);
		}
		return false;
	}

	/**
	 * @param path an analysis method JSON file, with the fields the method exposes
	 * @return the method it holds, or null for an empty file
	 */
	static AnalysisMethod readMethod(String path) throws IOException {
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			return (AnalysisMethod) PipelineUtil.createObjectFromJSON(reader, null, AnalysisMethod.class);
		}
	}
}
