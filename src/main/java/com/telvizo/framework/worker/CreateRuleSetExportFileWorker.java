package com.telvizo.framework.worker;

import com.telvizo.framework.command.Work;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.RuleSet;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.utility.GenomeBuildUtil;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.utils.RuleSetUtilNew;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.chain.Context;

/**
 * Bean createRuleSetExportFileWorkerRef: exports the rule set SELECTED_RULE_SET of GENOME_BUILD,
 * with its rules and audit as RuleSetUtilNew loads them, as the JSON file RuleSet.json in the
 * folder RULE_SET_EXPORT_FILE_SELECTED (a job folder when a job is submitted). Without a selected
 * rule set there is nothing to export.
 */
public class CreateRuleSetExportFileWorker extends Work {

	/** The name of the export file in the selected folder. */
	public static final String RULE_SET_EXPORT_FILE = "RuleSet.json";

	/**
	 * @param context SELECTED_RULE_SET, GENOME_BUILD and RULE_SET_EXPORT_FILE_SELECTED
	 * @return true when the rule set is exported, or when none is selected
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean doJob(Context context) {
		String ruleSetName = (String) context.get("SELECTED_RULE_SET");
		if (ruleSetName == null || ruleSetName.trim().isEmpty()) {
			return true;
		}
		try {
			IGPREntityDao ruleSetDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("RuleSetDao");
			HashMap<String, String> where = new HashMap<>();
			where.put("ruleset_name", GenomeBuildUtil.removeDisplayNameFromEntity(ruleSetName));
			where.put("GENOME_BUILD", (String) context.get("GENOME_BUILD"));
			List<RuleSet> ruleSets = (List<RuleSet>) ruleSetDao.getEntityByColumn(where);
			RuleSet ruleSet = ruleSets == null || ruleSets.isEmpty() ? null : RuleSetUtilNew.loadRuleSet(ruleSets.get(0), ruleSetDao);
			if (ruleSet != null) {
				File exportFile = new File((String) context.get("RULE_SET_EXPORT_FILE_SELECTED"), RULE_SET_EXPORT_FILE);
				exportFile.getParentFile().mkdirs();
				Files.write(exportFile.toPath(), PipelineUtil.createJSONStringwithoutExpose(ruleSet).getBytes(StandardCharsets.UTF_8));
				return true;
			}
			setErrorMsg(context, "No rule set " + ruleSetName + " for " + context.get("GENOME_BUILD"));
		} catch (Exception e) {
			e.printStackTrace();
			setErrorMsg(context, "Rule set " + ruleSetName + " not exported: " + e);
		}
		return false;
	}
}
