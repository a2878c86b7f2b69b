/*
 * Collects the users a directory search found in two views: a public name-to-login-id map and a
 * list of display rows.
 */
package com.telvizo.auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The users a directory search found: name to login id, and one table row per user.
 */
public class DomainUserDetails {

	/** User name to login id. */
	public Map<String, String> usrDetail = new HashMap<String, String>();

	private List<String[]> userTableDetail = new ArrayList<String[]>();

	/**
	 * @return the rows: number, domain, name, login id, email
	 */
	public List<String[]> getUserTableDetail() {
		// Returns the list itself, not a copy, so rows are added by writing to what this returns.
		return userTableDetail;
	}
}
