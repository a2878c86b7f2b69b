/*
 * Represents one recategorization entry: an ordered map of attribute name to value plus a category
 * label and a system category. Instances are built from ready maps, copied, or parsed from tokens,
 * where key=value pairs become attributes and a bare token becomes the category. Equality and
 * hashing depend only on the attribute map, ordering compares the CHROM attribute as an integer,
 * and toList and toString render attributes in insertion order followed by the categories.
 */
package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.utility.PipelineUtil;

import java.io.Serializable;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * <p>
 * ReCategorization is an entity class which stores AppPanel ReCategorization data. It has all getter and setter methods for this entity.
 * </p>
 */
public class ReCategorization extends AbstractGPREntity implements Comparator<ReCategorization>, Comparable<ReCategorization>, Serializable {

	private static final long serialVersionUID = 812162405412252762L;
	private String id;
	// Ex. B, 5, in frame insertion
	private String category;
	private String systemCategory;
	// Ex. CHROM = 1,BIN = 0.5, Type = "gain"
	private Map<String, String> attributes;

	public ReCategorization() {
		this.id = PipelineUtil.getUniqueID(this);
		this.attributes = new LinkedHashMap<>();
	}

	public ReCategorization(String cat) {
		this.id = PipelineUtil.getUniqueID(this);
		this.category = cat;
		this.attributes = new LinkedHashMap<>();
	}

	public ReCategorization(ReCategorization other) {
		this.id = other.getId();
		this.category = other.getCategory();
		// Copies the other entry's attributes into a new map, so later edits to either map do not
		// reach the other.
		this.attributes = new LinkedHashMap<>();
		this.attributes.putAll(other.getAttributes());
	}

	public ReCategorization(String cat, LinkedHashMap<String, String> attributeMap) {
		this.id = PipelineUtil.getUniqueID(this);
		this.category = cat;
		// Keeps the caller's map itself, so changes the caller makes to it later show up here.
		this.attributes = attributeMap;
	}

	public ReCategorization(String category, String[] attriubuteArray) {
		this.id = PipelineUtil.getUniqueID(this);
		// parseAttributes may set category from a bare token, but the assignment after it
		// overrides that with the given category.
		this.attributes = parseAttributes(attriubuteArray);
		this.category = category;
	}

	public ReCategorization(String[] attriubuteArray) {
		this.id = PipelineUtil.getUniqueID(this);
		this.attributes = parseAttributes(attriubuteArray);
	}

	public Map<String, String> parseAttributes(String[] attributes) {
		Map<String, String> map = new LinkedHashMap<>();
		if (attributes != null && attributes.length > 0) {
			for (String str : attributes) {
				// For {"CHROM=1", "BIN=0.5", "B"} the map becomes {CHROM=1, BIN=0.5} and category
				// becomes B; with several bare tokens the last one wins.
				if (str.contains("=")) {
					String[] strArr = str.split("=");
					map.put(strArr[0], strArr[1]);
				} else {
					this.category = str;
				}
			}
		}
		return map;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @param category
	 *            the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * @return the systemCategory
	 */
	public String getSystemCategory() {
		return systemCategory;
	}

	/**
	 * @param systemCategory
	 *            the systemCategory to set
	 */
	public void setSystemCategory(String systemCategory) {
		this.systemCategory = systemCategory;
	}

	/**
	 * @return the attributes
	 */
	public Map<String, String> getAttributes() {
		if (attributes == null) {
			this.attributes = new LinkedHashMap<String, String>();
		}
		return attributes;
	}

	/**
	 * @param attributes
	 *            the attributes to set
	 */
	public void setAttributes(LinkedHashMap<String, String> attributes) {
		this.attributes = attributes;
	}

	public LinkedList<Object> toList() {

		// Values come out in attribute insertion order, followed by systemCategory and then
		// category.
		LinkedList<Object> list = new LinkedList<>(attributes.values());
		
		list.addLast(systemCategory);
		list.addLast(category);
		return list;
	}

	@Override
	public int compareTo(ReCategorization other) {
		// Both CHROM values must parse as integers; Integer.parseInt throws otherwise, including
		// when CHROM is absent.
		return Integer.parseInt(this.getAttributes().get("CHROM")) - Integer.parseInt(other.getAttributes().get("CHROM"));
	}

	@Override
	public int compare(ReCategorization other1, ReCategorization other2) {
		return Integer.parseInt(other1.getAttributes().get("CHROM")) - Integer.parseInt(other2.getAttributes().get("CHROM"));
	}

	@Override
	public boolean equals(Object another) {
		
		return this.attributes.equals(((ReCategorization) another).getAttributes());

	}

	@Override
	public int hashCode() {
		// Uses only the attribute map, matching equals, so entries with the same attributes but
		// different ids or categories are equal and hash alike.
		return attributes == null ? 0 : attributes.hashCode();
	}

	public String toString() {
		String output = "";

		if (attributes != null && attributes.size() > 0) {
			for (String key : attributes.keySet()) {
				output += key + "=" + String.valueOf(attributes.get(key)) + "\t";
			}
		}

		// Each attribute ends with a tab, so {CHROM=1} with category B prints as CHROM=1, a tab, B
		// and a line separator.
		return output + category + System.lineSeparator();
	}

}
