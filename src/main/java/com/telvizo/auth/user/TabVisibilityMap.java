/*
 * Keeps a map from role name to a list of tab titles, built from the public tab-name strings.
 * init() fills four fixed keys; until it runs, the map is empty. The setter replaces the whole
 * map.
 */
package com.telvizo.auth.user;

import java.util.ArrayList;
import java.util.HashMap;

public class TabVisibilityMap {

	
	/**
	 * The getter returns this live map, so changes a caller makes to it alter this instance.
	 */
	private HashMap<String, ArrayList<String>> roleAndTabMap = new HashMap<String,ArrayList<String>>();
	
	/**
	 * These strings are static and not final, so init() reads whatever values they hold at the
	 * moment it is called.
	 */
	public static String ADMIN_TAB = "Admin";
	public static String CONFIGURE_SETTINGS_TAB = "Configure Settings";
	public static String SUPPORTING_FILES_TAB = "Supporting Files";
	public static String ANALYSIS_WORKFLOW_TAB = "Analysis Workflow";
	public static String SAMPLE_REVIEW_TAB = "Sample Review";
 	
	public HashMap<String, ArrayList<String>> getRoleAndTabMap() {
		return roleAndTabMap;
	}

	public void setRoleAndTabMap(
			HashMap<String, ArrayList<String>> roleAndTabMap) {
		this.roleAndTabMap = roleAndTabMap;
	}

	/**
	 * Each call builds new lists and put() replaces any earlier list under the same key, so
	 * calling it twice does not duplicate entries. Keys other than these four are left untouched.
	 */
	public void init(){
		//Technician Section
		ArrayList<String> tecnicianTabList = new ArrayList<String>();
		
		tecnicianTabList.add(ADMIN_TAB);
		tecnicianTabList.add(CONFIGURE_SETTINGS_TAB);
		tecnicianTabList.add(SUPPORTING_FILES_TAB);
		
		roleAndTabMap.put("Technician", tecnicianTabList);
		
		//Scientist Section.
		ArrayList<String> scientistTabList = new ArrayList<String>();
		scientistTabList.add(ADMIN_TAB);
		
		roleAndTabMap.put("Scientist", scientistTabList);
		
		//Administrator Section
		ArrayList<String> administratorTabList = new ArrayList<String>();
		administratorTabList.add("");
		
		roleAndTabMap.put("Administrator", administratorTabList);
		
		
		//InvalideLicense
		ArrayList<String> invalidLicenseTabList = new ArrayList<String>();
		
		invalidLicenseTabList.add(ADMIN_TAB);
		invalidLicenseTabList.add(CONFIGURE_SETTINGS_TAB);
		invalidLicenseTabList.add(SUPPORTING_FILES_TAB);
		invalidLicenseTabList.add(ANALYSIS_WORKFLOW_TAB);
		invalidLicenseTabList.add(SAMPLE_REVIEW_TAB);
		
		// Lookups must use this exact key spelling. It is the only key whose list holds all five
		// tab constants.
		roleAndTabMap.put("InvalideLicense", invalidLicenseTabList);

	}
}
