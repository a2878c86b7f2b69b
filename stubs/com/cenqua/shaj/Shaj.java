package com.cenqua.shaj;

/**
 * Stand-in for the Shaj operating system sign-in library, not the real thing: the native
 * Windows/PAM password check cannot be had here, so every check is refused.
 */
public class Shaj {

	/**
	 * Always refuses.
	 * @param domain domain or machine name
	 * @param user user name
	 * @param password password
	 * @return false
	 */
	public static boolean checkPassword(String domain, String user, String password) {
		return false;
	}
}
