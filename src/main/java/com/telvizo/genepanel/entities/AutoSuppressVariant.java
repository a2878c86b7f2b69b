/*
 * Holds a rule variant's auto-suppress settings: a selected track name, an overlap percentage that
 * starts at 100, a flag for considering type, and an insertion-ordered set of entries. Entries go
 * in through addAutoSuppressVariant, which gives each one a state and this variant's site ID. If
 * an equal entry is already stored, the new entry takes over its rule ID. The path-based import
 * methods wrap the path in a File and hand it to their File overloads.
 */
package com.telvizo.genepanel.entities;

import java.io.File;
import java.util.LinkedHashSet;

public class AutoSuppressVariant<T extends RuleEntry> extends RuleVariant {

	private static final long serialVersionUID = -6623047774606203139L;

	private String selectedTrackForAutoSuppress = null;
	public int overlapPercentage = 100;
	private boolean considerType = false;
	private LinkedHashSet<T> autoSuppressVariants;
	
	/**
	 * True only when the set is empty and the track is empty. A track of null or the text "null"
	 * counts as empty, because the getter maps both to "".
	 */
	boolean isEmpty() {
		return (this.getAutoSuppressVariants().isEmpty() && this.getSelectedTrackForAutoSuppress().isEmpty());
	}

	public int getOverlapPercentage() {
		return overlapPercentage;
	}

	public void setOverlapPercentage(int overlapPercentage) {
		this.overlapPercentage = overlapPercentage;
	}

	public LinkedHashSet<T> getAutoSuppressVariants() {
		// Created on first access, so callers and addAutoSuppressVariant never see a null set.
		if (this.autoSuppressVariants == null) {
			this.setAutoSuppressVariants(new LinkedHashSet<T>());
		}
		return autoSuppressVariants;
	}

	public void setAutoSuppressVariants(LinkedHashSet<T> autoSuppressVariants) {
		this.autoSuppressVariants = autoSuppressVariants;
	}

	public int addAutoSuppressVariant(final T entry) {
		// 1 for a new entry, 0 when an existing entry is replaced
		int ruleState = 1;
		// Membership uses T's equals and hashCode. The loop finds the stored equal element and
		// copies its rule ID onto the incoming entry before the old element is dropped.
		if (this.getAutoSuppressVariants().contains(entry)) {
			this.getAutoSuppressVariants().forEach(e -> {
				if (e.equals(entry)) {
					entry.setRuleId(e.getRuleId());
				}
			});
			// Removing and then re-adding puts the caller's object in the set and moves it to the
			// end of the LinkedHashSet's iteration order.
			this.getAutoSuppressVariants().remove(entry);
			ruleState = 0;
		}
		entry.setRuleState(ruleState);
		entry.setVariantSiteID(this.getSiteID());
		this.getAutoSuppressVariants().add(entry);
		return ruleState;
	}

	public void importVCF(File fVCF) {
	}

	public void importVCF(String path) {
		importVCF(new File(path));
	}

	public void importTrack(File fTrack) {

	}

	public void importTrack(String path) {
		importTrack(new File(path));
	}

	public String getSelectedTrackForAutoSuppress() {
		// The literal "null" is treated like a real null, so a value that was stringified from
		// null still reads as no track.
		if (this.selectedTrackForAutoSuppress == null || this.selectedTrackForAutoSuppress.equals("null")) {
			return "";
		}
		return selectedTrackForAutoSuppress;
	}

	public void setSelectedTrackForAutoSuppress(String selectedTrackForAutoSuppress) {
		this.selectedTrackForAutoSuppress = selectedTrackForAutoSuppress;
	}

	public boolean isConsiderType() {
		return considerType;
	}

	public void setConsiderType(boolean considerType) {
		this.considerType = considerType;
	}
}
