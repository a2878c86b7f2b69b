/*
 * Ignores both arguments and always refuses, unlike JPam, which asks the system's PAM.
 */
package net.sf.jpam;

/**
 * Stand-in for the JPam PAM sign-in library, not the real thing: the native PAM module cannot
 * be had here, so every check is refused.
 */
public class Pam {

	/**
	 * Always refuses.
	 * @param username user name
	 * @param credentials password
	 * @return false
	 */
	public boolean authenticateSuccessful(String username, String credentials) {
		return false;
	}
}
