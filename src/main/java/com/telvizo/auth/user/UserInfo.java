/*
 * Plain holder of the signed-in user's id, name, domain and password. MainApp.signIn sets all four
 * on the USER_INFO bean once the credentials pass, and later code reads them back through
 * MostUsedBeans.
 */
package com.telvizo.auth.user;

/**
 * The signed-in user: the Spring bean "USER_INFO", filled by the sign-in.
 */
public class UserInfo {

	private String id;
	private String userName;
	private String domain;
	private String password;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
