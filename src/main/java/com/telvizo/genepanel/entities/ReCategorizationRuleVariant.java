/*
 * Keeps recategorization rule entries grouped by action column, each group an insertion-ordered
 * set, on top of a rule variant. Adding an entry goes through addEntryInCorrectList, which
 * replaces an equal entry while keeping its rule ID, marks the entry as new (1) or replacing (0),
 * and stamps it with this variant's site ID.
 */
package com.telvizo.genepanel.entities;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * <p>
 * ReCategorizationRuleVariant is an entity class which stores AppPanel ReCategorizationRuleVariant data. It has all getter and setter methods for this entity.
 * </p>
 */
public class ReCategorizationRuleVariant<T extends RuleEntry> extends RuleVariant {

	private static final long serialVersionUID = 6551818135418867169L;
	
	private boolean considerOldCategory = false;

	/**
	 * HashMap of actionColumn --> RuleVariantSet
	 */
	private HashMap<String, LinkedHashSet<T>> ruleVariantsListMap = new HashMap<>();

	private Set<String> templeteNames;

	/**
	 * @return the considerOldCategory
	 */
	public boolean isConsiderOldCategory() {
		return considerOldCategory;
	}

	/**
	 * Checks only for keys, so a column mapped to an empty set still counts as non-empty.
	 */
	boolean isEmpty() {
		return ruleVariantsListMap.keySet().isEmpty();
	}

	/**
	 * @param considerOldCategory
	 *            the considerOldCategory to set
	 */
	public void setConsiderOldCategory(boolean considerOldCategory) {
		this.considerOldCategory = considerOldCategory;
	}

	/**
	 * @return the templeteNames
	 */
	public Set<String> getTempleteNames() {
		return templeteNames;
	}

	/**
	 * @param templete
	 */
	public void setTempleteNames(Set<String> templete) {
		this.templeteNames = templete;
	}

	/**
	 * @param ruleEntry
	 * @return
	 */
	public boolean contains(RuleEntry ruleEntry) {

		// Looks only in the set for the entry's own action column, using the entry's equals and
		// hashCode.
		return getReCategorizationRuleVariants(ruleEntry.getActionColumn()).contains(ruleEntry);
	}

	/**
	 * @param actionColumn
	 * @param reCategorizationRuleVariants
	 */
	public void setReCategorizationRuleVarians(String actionColumn, LinkedHashSet<T> reCategorizationRuleVariants) {
		ruleVariantsListMap.put(actionColumn, reCategorizationRuleVariants);
	}

	/**
	 * @param actionColumn
	 * @return LinkedHashSet<T>
	 */
	public LinkedHashSet<T> getReCategorizationRuleVariants(String actionColumn) {
		LinkedHashSet<T> ruleVariants = ruleVariantsListMap.get(actionColumn);
		// The empty set made here for an unknown column is not stored in the map, so adding to it
		// registers nothing; addReCategorizationVariant puts its set back into the map.
		if (ruleVariants == null) {
			ruleVariants = new LinkedHashSet<>();
		}
		return ruleVariants;
	}

	/**
	 * @param actionColumn
	 * @param ruleVariant
	 */
	public int addReCategorizationVariant(String actionColumn, T ruleVariant) {
		LinkedHashSet<T> ruleVariants = ruleVariantsListMap.get(actionColumn);
		if (ruleVariants == null) {
			ruleVariants = new LinkedHashSet<>();
		}
		int ruleState = addEntryInCorrectList(ruleVariants, ruleVariant);

		ruleVariantsListMap.put(actionColumn, ruleVariants);
		return ruleState;
	}

	private int addEntryInCorrectList(LinkedHashSet<T> ruleVariants, T ruleVariant) {

		// 1 = new rule, 0 = an existing rule is replaced
		int ruleState = 1;
		if (ruleVariants.contains(ruleVariant)) {
			// The incoming entry takes the rule ID of the equal entry already present; remove then
			// add is needed because LinkedHashSet.add would keep the old element, and it moves the
			// entry to the end of the order.
			ruleVariants.forEach((T element) -> {
				if (element.equals(ruleVariant)) {
					ruleVariant.setRuleId(element.getRuleId());
				}
			});
			ruleState = 0;
			ruleVariants.remove(ruleVariant);
		}
		ruleVariant.setVariantSiteID(getSiteID());
		ruleVariant.setRuleState(ruleState);
		ruleVariants.add(ruleVariant);

		return ruleState;
	}

	public void importVCF(File vcfFile) {
	}

	public void importVCF(String vcfFile) {
		importVCF(new File(vcfFile));
	}

	@Override
	public HashMap<String, Object> getEntityAttributes() {
		HashMap<String, Object> entityAttributes = super.getEntityAttributes();
		
		if (entityAttributes==null) {
			entityAttributes = new HashMap<>();
		}
		// When the parent returns null, a fresh empty map is returned without being stored on this
		// object.
		return entityAttributes;
		
		
	}
	
}
