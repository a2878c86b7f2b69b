/*
 * Mutable holder for one known-variant line. Position, alleles, type and comments are fields, and
 * every other column goes into an annotation map. All are exposed through the getters overridden
 * from AbstractKnownVariantEntity.
 */
package com.telvizo.genepanel.entities;

import java.util.HashMap;
import java.util.Map;

/**
 * One variant of a known-variant site file: its position, alleles, type, comments and the
 * other columns as annotations.
 */
public class KnownVariantEntry extends AbstractKnownVariantEntity {

	private static final long serialVersionUID = 1L;

	private String variantSiteID;
	private String chr;
	/**
	 * start and stop are 0 until set.
	 */
	private int start;
	private int stop;
	private String ref;
	private String allele;
	private String type;
	private String comments;
	/**
	 * Starts empty and is only ever replaced by a new map, so getAnnotations never returns null;
	 * setAnnotations(null) throws instead.
	 */
	private Map<Object, Object> annotations = new HashMap<Object, Object>();

	@Override
	public String getVariantSiteID() {
		return variantSiteID;
	}

	public void setVariantSiteID(String variantSiteID) {
		this.variantSiteID = variantSiteID;
	}

	@Override
	public String getChr() {
		return chr;
	}

	public void setChr(String chr) {
		this.chr = chr;
	}

	@Override
	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	@Override
	public int getStop() {
		return stop;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	@Override
	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	@Override
	public String getAllele() {
		return allele;
	}

	public void setAllele(String allele) {
		this.allele = allele;
	}

	@Override
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	@Override
	public Map<Object, Object> getAnnotations() {
		// Returns the map itself, so a caller's changes alter this entry.
		return annotations;
	}

	/**
	 * @param annotations the other columns of the entry, by column header
	 */
	public void setAnnotations(HashMap<String, String> annotations) {
		// Copies the argument into a new map, so later changes to the caller's map do not reach
		// this entry. The String keys and values are held as Object.
		this.annotations = new HashMap<Object, Object>(annotations);
	}
}
