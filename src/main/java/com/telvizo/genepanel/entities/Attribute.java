/*
 * Plain entity holding an attribute's id and name as the AttributeDao stores them; both stay null
 * until set.
 */
package com.telvizo.genepanel.entities;

/**
 * An attribute of a category, as the "AttributeDao" stores it.
 */
public class Attribute extends AbstractGPREntity {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
