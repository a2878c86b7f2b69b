/*
 * Holds a category's id, name, description and the integer ids of its attributes, and resolves
 * those ids to attribute names by scanning every entity that the attribute DAO returns.
 */
package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;

import java.util.ArrayList;
import java.util.List;

public class Category {
	private int id;
	private String CategoryName;
	private String CatergoryDesc;
	private List<Integer> attributesList;

	public Category() {
	}

	public Category(int id,String catName,String catDesc,ArrayList<Integer> attList){
		this.id = id;
		this.CategoryName = catName;
		this.CatergoryDesc = catDesc;
		this.attributesList = attList;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public String getCatergoryDesc() {
		return CatergoryDesc;
	}

	public void setCatergoryDesc(String catergoryDesc) {
		CatergoryDesc = catergoryDesc;
	}

	public List<Integer> getAttributesList() {
		return attributesList;
	}

	public void setAttributesList(List<Integer> attributesList) {
		this.attributesList = attributesList;
	}


	public String toString(){
		return CategoryName;
	}

	/**
	 * Returns null when the category has no attribute ids, but an empty list when the DAO or its
	 * entity list is missing, so callers must handle both results.
	 */
	public ArrayList<String> getAttributeNameList(){

		ArrayList<String> attributeNames = null;
		if(this.attributesList ==null ||this.attributesList.isEmpty()){
			return attributeNames;
		}
		attributeNames = new ArrayList<String>();

		IGPREntityDao entityDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("AttributeDao");
		if(null==entityDao ){
			return attributeNames;
		}

		List<IGPREntity> attributes = entityDao.getAllEntities();

		if(null==attributes || attributes.isEmpty()){
			return attributeNames;
		}
		
		int idx = 0;

		// Names are added in the order the DAO returns entities, not the order of attributesList;
		// with ids [3, 7], the loop ends right after the second match.
		for(IGPREntity entity : attributes){
			Attribute att = (Attribute) entity;
			if(this.attributesList.contains(att.getId())){
				idx++;
				attributeNames.add(att.getName());
				// stop once every requested attribute id has been found
				if(idx==this.attributesList.size()){
					break;
				}
			}
		}


		return attributeNames;
	}


}
