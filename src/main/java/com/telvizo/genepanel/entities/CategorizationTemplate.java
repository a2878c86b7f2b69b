/*
 * Holds a categorization template: an integer ID, a name, a category count that starts at 1, a
 * list of Category objects and who updated it last. getCatagoryByName finds a category by its
 * trimmed name, and getIndexOfCategoryByName turns that match into its position in the list.
 */
package com.telvizo.genepanel.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class represent the Categorization Template
 * 
 */
public class CategorizationTemplate extends AbstractGPREntity {

	private static final long serialVersionUID = 9093254686708579564L;
	private int id;
	private String name;
	private int noOfCategories = 1;
	/**
	 * Starts as an empty list, but the full constructor and the setter store whatever list they
	 * are given, including null.
	 */
	private List<Category> CategoryList = new ArrayList<Category>();
	private String updatedBy;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNoOfCategories() {
		return noOfCategories;
	}

	public void setNoOfCategories(int noOfCategories) {
		this.noOfCategories = noOfCategories;
	}

	public List<Category> getCategoryList() {
		return CategoryList;
	}

	public void setCategoryList(List<Category> categoryList) {
		CategoryList = categoryList;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * noOfCategories is stored as given and is not checked against the size of categoryList.
	 */
	public CategorizationTemplate(Date createTime, Date lastModifiedTime, String ownerID, int entityType, int id,
			String name, int noOfCategories, ArrayList<Category> categoryList, String updatedBy) {
		super(createTime, lastModifiedTime, ownerID, entityType);
		this.id = id;
		this.name = name;
		this.noOfCategories = noOfCategories;
		this.CategoryList = categoryList;
		this.updatedBy = updatedBy;
	}

	public CategorizationTemplate() {

	}

	public CategorizationTemplate(Date createTime, Date lastModifiedTime, String ownerID, int entityType) {
		super(createTime, lastModifiedTime, ownerID, entityType);
	}

	@Override
	public String toString() {
		// Returns the name as it is, so a template without a name prints null.
		return name;
	};

	/**
	 * This method provide the category by provide category name
	 * 
	 * @param categoryName
	 * @return Category
	 */

	public Category getCatagoryByName(String categoryName) {
		// Both names are trimmed and compared case-sensitively, and the first match wins. For
		// example, " Benign " finds "Benign" but not "benign". A null or blank argument returns
		// null without searching.
		Category category = null;
		if (categoryName != null && !categoryName.trim().isEmpty()) {
			for (Category _category : CategoryList) {
				if (_category.getCategoryName().trim().equals(categoryName.trim())) {
					category = _category;
					break;
				}
			}
		}
		return category;
	}

	/**
	 * this method indexOf the category by providing category name
	 * 
	 * @param categoryName
	 * @return int
	 */
	public int getIndexOfCategoryByName(String categoryName) {
		// Returns -1 when no category name matches, because indexOf then looks for null.
		return CategoryList.indexOf(getCatagoryByName(categoryName));
	}

}
