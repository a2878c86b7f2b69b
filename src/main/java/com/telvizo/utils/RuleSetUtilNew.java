/*
 * Fills a rule set from a DAO. Three worker threads each fetch the rule set details by ID and
 * build one part, a recategorization, a CNV auto-suppression or a variant auto-suppression
 * variant, which they store on the shared RuleSet. loadRuleSet starts all three, waits for them
 * with join, then attaches the saved audit trail fetched through a separately looked-up audit DAO.
 * Rule lists are fetched by site ID with named statements, sorted with RuleSetComparator and kept
 * in that order in insertion-ordered sets.
 */
package com.telvizo.utils;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.ActionName;
import com.telvizo.genepanel.entities.AutoSuppressVariant;
import com.telvizo.genepanel.entities.ReCategorizationRuleVariant;
import com.telvizo.genepanel.entities.RuleEntry;
import com.telvizo.genepanel.entities.RuleSet;
import com.telvizo.genepanel.entities.RuleSetAudit;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.util.comparator.RuleSetComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class RuleSetUtilNew {

	/**
	 * Returns null without touching the rule set when the connection check fails; otherwise
	 * returns the same object, filled in place.
	 */
	public static RuleSet loadRuleSet(final RuleSet ruleSet, final IGPREntityDao ruleSetDao) {

		
		if(!ruleSetDao.checkConnection())
			return null;
	
		// The loaded flag is set before any data arrives, so it stays true even if the threads
		// find no details or fail.
		ruleSet.setLoaded(true);
		Thread reCategorizationThread = new Thread(new Runnable() {

			@Override
			public void run() {

				loadReCategorizationRulesNew(ruleSet,ruleSetDao);
			}

			private void loadReCategorizationRulesNew(final RuleSet ruleSet, IGPREntityDao ruleSetDao) {
				// Each thread reads its own site ID attribute and issues its own
				// GET_RULESET_DETAILS query for the same ID; the variant is built only when the
				// result is a HashMap, so any other result leaves that part of the rule set unset.
				final String reCategorizationSiteId = (String) ruleSet.getEntityAttributes().get("reCategorizationRuleSetId");
				Map<String,Object> params = new HashMap<>();
				params.put("ID", ruleSet.getRuleSetID());
				Object ruleSetDetails = ruleSetDao.getAllEntitiesColumnData("GET_RULESET_DETAILS", params);
				if(ruleSetDetails != null && ruleSetDetails instanceof HashMap<?, ?>){
					Map<String, Object> map = (Map<String, Object>)ruleSetDetails;
					ReCategorizationRuleVariant variant = new ReCategorizationRuleVariant();
					variant.setSiteID(reCategorizationSiteId);
					variant.setEntityAttributes((HashMap) map);
					// The flag is parsed from the attribute's string form, so a missing value
					// (which becomes "null") or anything other than "true" in any case gives
					// false.
					variant.setConsiderOldCategory(Boolean.valueOf(String.valueOf(variant.getEntityAttributes().get("considerOldcategory"))));
					//RECATEGORIZATION
					LinkedHashSet<RuleEntry>  ruleEntrySet = getReCategorizationRules(variant.getSiteID(),ActionName.RECATEGORIZATON.getActionName(),ruleSetDao);
					// Rules for the recategorization action and then for the HGVS coding action
					// are fetched with the same site ID and added to one variant under their
					// action names.
					addRecategorizationRules(ActionName.RECATEGORIZATON.getActionName(),variant, ruleEntrySet);
					
					ruleEntrySet = getReCategorizationRules(variant.getSiteID(),ActionName.HGVS_CODING.getActionName(),ruleSetDao);
					addRecategorizationRules(ActionName.HGVS_CODING.getActionName(),variant, ruleEntrySet);
					
					ruleSet.setReCategorizationRule(variant);
				}
				
			}
		});
		
		Thread cnvAutoSuppressThread = new Thread(new Runnable() {

			@Override
			public void run() {

				loadCNVAutoSuppressRulesNew(ruleSet,ruleSetDao);
			}

			private void loadCNVAutoSuppressRulesNew(final RuleSet ruleSet, IGPREntityDao ruleSetDao) {
				final String cnvAutoSupppressSiteId = (String) ruleSet.getEntityAttributes().get("cnvAutoSuppressRuleSetId");
				Map<String,Object> params = new HashMap<>();
				params.put("ID", ruleSet.getRuleSetID());
				Object ruleSetDetails = ruleSetDao.getAllEntitiesColumnData("GET_RULESET_DETAILS", params);
				if(ruleSetDetails != null && ruleSetDetails instanceof HashMap<?, ?>){
					Map<String, Object> map = (Map<String, Object>)ruleSetDetails;
					AutoSuppressVariant variant = new AutoSuppressVariant();
					variant.setSiteID(cnvAutoSupppressSiteId);
					variant.setEntityAttributes((HashMap) map);
					variant.setSelectedTrackForAutoSuppress(String.valueOf(variant.getEntityAttributes().get("selctedTrackforCnvAutoSuppress")));
					try{
					// A missing or non-numeric overlapPercentage makes Integer.valueOf throw; the
					// catch keeps the value the new variant already holds.
					variant.setOverlapPercentage(Integer.valueOf(String.valueOf(variant.getEntityAttributes().get("overlapPercentage"))));
					}catch (Exception e) {
						/*Keep the current overlap percentage when the attribute is not a number*/
						variant.setOverlapPercentage(variant.overlapPercentage);
					}
					variant.setConsiderType(Boolean.valueOf(String.valueOf(variant.getEntityAttributes().get("CONSIDER_TYPE"))));
					// Suppression rules are looked up by the variant's site ID only, with no
					// action filter.
					LinkedHashSet<RuleEntry> supressionRules = getAutoSuppressRules(variant,ruleSetDao );
					variant.setAutoSuppressVariants(supressionRules);
					ruleSet.setCnvAutoSuppress(variant);
					
				}
				
			}
		});
		
		Thread variantAutoSuppressThread = new Thread(new Runnable() {

			@Override
			public void run() {

				loadVariantAutoSuppressRulesNew(ruleSet,ruleSetDao);
			}

			private void loadVariantAutoSuppressRulesNew(final RuleSet ruleSet, IGPREntityDao ruleSetDao) {
				final String variantAutoSupppressSiteId = (String) ruleSet.getEntityAttributes().get("variantAutoSuppressRuleSetId");
				Map<String,Object> params = new HashMap<>();
				params.put("ID", ruleSet.getRuleSetID());
				Object ruleSetDetails = ruleSetDao.getAllEntitiesColumnData("GET_RULESET_DETAILS", params);
				if(ruleSetDetails != null && ruleSetDetails instanceof HashMap<?, ?>){
					Map<String, Object> map = (Map<String, Object>)ruleSetDetails;
					AutoSuppressVariant variant = new AutoSuppressVariant();
					variant.setSiteID(variantAutoSupppressSiteId);
					variant.setEntityAttributes((HashMap) map);
					// Unlike the CNV loader, only the selected track is read here; overlap and
					// type settings are not set.
					variant.setSelectedTrackForAutoSuppress(String.valueOf(variant.getEntityAttributes().get("selctedTrackforAutoSuppress")));
					LinkedHashSet<RuleEntry> supressionRules = getAutoSuppressRules(variant,ruleSetDao );
					variant.setAutoSuppressVariants(supressionRules);
					ruleSet.setVariantAutoSuppress(variant);
					
				}
				
			}
		});
		try{
	
		// The three loaders run concurrently and each writes a different field of the rule set;
		// joining all three before the audit load means every part that loaded is in place when
		// the rule set is returned.
		reCategorizationThread.start();
		cnvAutoSuppressThread.start();
		variantAutoSuppressThread.start();
		
		reCategorizationThread.join();
		cnvAutoSuppressThread.join();
		variantAutoSuppressThread.join();
		
		}catch (Exception e) {
			// An interrupt while waiting skips the remaining joins, is printed, and loading still
			// goes on to the audit step, so the rule set may come back before every thread has
			// finished.
			e.printStackTrace();
		}
		loadRuleSetAudit(ruleSet);
		
		
		return ruleSet;
	}


	private static LinkedHashSet<RuleEntry> getReCategorizationRules(String siteID, String actionName,IGPREntityDao rulesetDao) {
		return getReCategorizationRulesFromSql(siteID,actionName,rulesetDao);
	}

	private static LinkedHashSet<RuleEntry> getReCategorizationRulesFromSql(String siteID, String actionName,IGPREntityDao rulesetDao) {
		LinkedHashSet<RuleEntry> reCategorizatonRules = new LinkedHashSet<>();
		String cmd = null;

		try{
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("SITE_ID", siteID);
			params.put("ACTION_COLUMN", actionName);
			cmd = "GET_ALL_RECATEGORIZARION_RULE_STATEMENT";
			// A null result makes Collections.sort throw, and the catch then returns an empty set;
			// a failed query ends the same way.
			List<RuleEntry> ruleList  = (List<RuleEntry>)rulesetDao.getAllEntitiesColumnData(cmd, params);
			Collections.sort(ruleList,new RuleSetComparator());
			// The LinkedHashSet keeps the comparator order and drops entries equal to an earlier
			// one.
			reCategorizatonRules.addAll(ruleList);
		}catch(Exception e){
			e.printStackTrace();
		}
		

		return reCategorizatonRules;
	}


	/**
	 * @param actionName
	 * @param reCategorizationVariant
	 * @param reCategorizatonRules
	 */
	private static void addRecategorizationRules(final String actionName,ReCategorizationRuleVariant reCategorizationVariant, LinkedHashSet<RuleEntry> reCategorizatonRules) {
		// Each rule is attached under the same action name, in the set's sorted order.
		reCategorizatonRules.forEach(rule -> reCategorizationVariant.addReCategorizationVariant(actionName,rule));
	}

	private static LinkedHashSet<RuleEntry> getAutoSuppressRules(AutoSuppressVariant autoSuppressVariant,IGPREntityDao rulesetDao) {
		return getAutoSuppressRulesFromSql(autoSuppressVariant,rulesetDao);
	}

	private static LinkedHashSet<RuleEntry> getAutoSuppressRulesFromSql(AutoSuppressVariant<?> autoSuppressVariant,IGPREntityDao rulesetDao) {
		LinkedHashSet<RuleEntry> autoSuppresionRules = new LinkedHashSet<>();
		String cmd = null;
		
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("SITE_ID", autoSuppressVariant.getSiteID());
			cmd = "GET_ALL_SUPRESSION_RULE_STATEMENT";
			List<RuleEntry> ruleList  = (List<RuleEntry>)rulesetDao.getAllEntitiesColumnData(cmd, params);
			Collections.sort(ruleList,new RuleSetComparator());
			autoSuppresionRules.addAll(ruleList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		

		return autoSuppresionRules;
	}




	/**
	 * @param ruleSet
	 */
	private static void loadRuleSetAudit(RuleSet ruleSet) {
		// The audit DAO is looked up on each call; a null result becomes an empty list so a
		// RuleSetAudit is set even when nothing was saved.
		List savedAudit = (List)getRuleSetAuditDao().getEntityByID(ruleSet.getRuleSetID());
		if(savedAudit==null)
			savedAudit=new ArrayList<>();
		RuleSetAudit ruleSetAudit = new RuleSetAudit();
		ruleSetAudit.setSavedAudit(savedAudit);
		ruleSet.setRuleSetAudit(ruleSetAudit);
		
	}


	/**
	 * @return the audit trail DAO
	 */
	public static IGPREntityDao getRuleSetAuditDao() {
		String beanName = "JDBCAuditTrailDao";

		return MostUsedBeans.getIgprFactoryInstance().getGPREntityDao(beanName);
	}



}
