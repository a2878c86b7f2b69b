/*
 * Maps annotation source codes, which are themselves message-catalogue texts, to constants and
 * builds display text for one source or for a semicolon-joined list of them.
 * getAnnotationType(String) tests the string against four constants' codes in turn: null yields
 * NONE and any other unmatched text yields UNKNOWN. getMessage splits a list and removes repeats
 * while keeping first-seen order. It drops the UNKNOWN code when other sources remain and joins
 * the matching descriptions with ", ".
 */
package com.telvizo.genepanel.constants;

import com.telvizo.genepanel.utility.Messages;

import java.util.Arrays;
import java.util.LinkedHashSet;

public enum AnnotationSourceType {
	
	CLINVAR(Messages.getMessage(151347),
			Messages.getMessage(151348)), 
	NCBI_VARIATION_REPORTER(Messages.getMessage(151351),
			Messages.getMessage(151352)), 
	NCBI_EUTILS(Messages.getMessage(151349),
			Messages.getMessage(151350)), 
	UNKNOWN(Messages.getMessage(150933),
			Messages.getMessage(150933)), 
	NONE(Messages.getMessage(150124),
			Messages.getMessage(150124)),
	AGILENT_ANNOTATION_SERVER(Messages.getMessage(152668), 
			Messages.getMessage(152669)); 

	
	private String type;
	private String description;

	AnnotationSourceType(String type, String description){
		this.type = type;
		this.description = description;
	}

	public String getDescription(){
		return description;
	}
	
	/**
	 * Null renders NONE. A single code with no ';' and no detail flag renders that one constant.
	 * Otherwise the value goes through getMessage, with the flag choosing the tooltip pattern.
	 */
	public static String getAnnotationType(Object obj, boolean isShowDetail) {
		if (obj == null)
			return getAnnotationType(null).toString();
		if (!obj.toString().contains(";") && !isShowDetail)
			return getAnnotationType((String) obj).toString();
		else {
			return getMessage(obj, isShowDetail);
		}
	}
	
	public static AnnotationSourceType getAnnotationType(String str){
		if (str != null) {
			if (str.equals(CLINVAR.type)) {
				return CLINVAR;
			} else if (str.equals(NCBI_VARIATION_REPORTER.type)) {
				return NCBI_VARIATION_REPORTER;
			} else if (str.equals(NCBI_EUTILS.type)) {
				return NCBI_EUTILS;
			} else if (str.equals(AGILENT_ANNOTATION_SERVER.type)) {
				return AGILENT_ANNOTATION_SERVER;
			} else {
				return UNKNOWN;
			}
		} else {
			return NONE;
		}
	}

	/**
	 * Gives a constant's code; NONE and UNKNOWN both give the UNKNOWN code.
	 */
	public static String getAnnotationIndex(AnnotationSourceType annotationSourceType) {
		switch (annotationSourceType) {
			case CLINVAR : return CLINVAR.type;
			case NCBI_VARIATION_REPORTER : return NCBI_VARIATION_REPORTER.type;
			case NCBI_EUTILS : return NCBI_EUTILS.type;
			case AGILENT_ANNOTATION_SERVER : return AGILENT_ANNOTATION_SERVER.type;
			default : return UNKNOWN.type;
		}		
	}	
	
	@Override
	public String toString() {		
		return Messages.applyPattern(151353, new String[] {description});
	}
	
	public static String getMessage(Object obj, boolean isInTooltip) {
		String allAnno = "";
		LinkedHashSet<String> uniqueAnnoSet = new LinkedHashSet<String>(
				Arrays.asList(obj.toString().split(";")));
		// Example: with A and B as known codes and U as the UNKNOWN code, "A;U;A;B" becomes {A, U,
		// B} and then {A, B}. A list holding only U keeps it.
		if (uniqueAnnoSet.contains(Messages.getMessage(150933)) && uniqueAnnoSet.size() > 1) {
			uniqueAnnoSet.remove(Messages.getMessage(150933));
		}
		String[] sources = uniqueAnnoSet.toArray(new String[uniqueAnnoSet.size()]);
		// Appends ", " after every entry but the last, so {A, B} gives "descA, descB".
		for (int itemnum = 0; itemnum < sources.length - 1; itemnum++) {
			allAnno += getAnnotationType(sources[itemnum]).description + ", ";
		}
		allAnno += getAnnotationType(sources[sources.length - 1]).description;
		if (isInTooltip) {
			return Messages.applyPattern(151569, new String[] {allAnno});			
		} else {
			return Messages.applyPattern(151353, new String[] {allAnno});
		}
	}
}
