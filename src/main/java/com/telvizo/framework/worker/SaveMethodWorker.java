package com.telvizo.framework.worker;

import com.telvizo.framework.command.Work;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.utility.PipelineUtil;

import org.apache.commons.chain.Context;

/**
 * Bean saveMethod: saves the analysis method JSON at ANALYSIS_METHOD_JSON_PATH through the
 * AnalysisMethodDao, named ANALYSIS_METHOD_NAME and owned by the current user. Run it after
 * ValidateMethod.
 */
public class SaveMethodWorker extends Work {

	/**
	 * @param context ANALYSIS_METHOD_JSON_PATH and ANALYSIS_METHOD_NAME
	 * @return true when the method is saved
	 */
	@Override
	public boolean doJob(Context context) {
		String path = (String) context.get("ANALYSIS_METHOD_JSON_PATH");
		try {
			AnalysisMethod method = ValidateMethodWorker.readMethod(path);
			method.setName((String) context.get("ANALYSIS_METHOD_NAME"));
			if (method.getId() == null || method.getId().isEmpty()) {
				method.setId(PipelineUtil.getUniqueID(method));
			}
			method.setOwnerID(MostUsedBeans.getUserInfo().getId());
			if (MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("AnalysisMethodDao").saveEntity(method)) {
				return true;
			}
			setErrorMsg(context, "Analysis method " + method.getName() + " was not saved");
		} catch (Exception e) {
			e.printStackTrace();
			setErrorMsg(context, "Analysis method in " + path + " not saved: " + e);
		}
		return false;
	}
}
