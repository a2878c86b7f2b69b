package com.telvizo.genepanel.utility;

import java.util.Properties;

public class AuthLDAPInfo {

	/**
	 * Loaded once when the class initialises and used as the override for every value below.
	 */
	private static Properties prop = PropertyFileReaderWriter.readFile("auth.properties");
	
	private static MyPrintStreamForInfo printer = new MyPrintStreamForInfo(System.out);
	public static void main(String[] args) {

		// This call can end the JVM before any output if no server can be found.
		String ldapServer = getLogonServer();
		String dnsDomain = getUserDNSDomain();
		String userDomain = getUserDomain();

		/* printing LDAP Properties */
		printer.print("\n\nLDAP Properties : \n");
		if (dnsDomain == null)
			printer.print("\nSystem cannot find any LDAP server. \n");
		else if (dnsDomain == "")
			printer.print("\nSystem is probably connected to a WorkGroup computer. Cannot find LDAP server.");
		else
			printer.print("\nSystem is connected to a LDAP server.");
		String globalUrl = ("ldap://"
				+ prop.getProperty("LDAP_SERVER", ldapServer)
				+ "."
				+ prop.getProperty("USER_DNS_DOMAIN", dnsDomain)
				+ ":"
				+ prop.getProperty("GLOBAL_CATLOG_SERVER_PORT",
						"3268").toString());
		String domainUrl = (("ldap://"
				+ prop.getProperty("LDAP_SERVER", ldapServer) + "."
				+ prop.getProperty("USER_DNS_DOMAIN", dnsDomain) + ":" + prop
				.getProperty("LDAP_PORT", "389").toString()));
		if (userDomain != null) {
			printer.print("\nUSER_DOMAIN                    : "
					+ prop.getProperty("USER_DOMAIN", userDomain).toString());
		} else
			printer.print("\nUSER_DOMAIN                    : ");
		if (ldapServer != null) {
			printer.print("\nLDAP_SERVER                    : "
					+  prop.getProperty("LDAP_SERVER", ldapServer).toString());
		} else
			printer.print("\nLDAP_SERVER                    : ");
		if (dnsDomain != null) {
			printer.print("\nUSER_DNS_DOMAIN \t       : "
					+  prop.getProperty("USER_DNS_DOMAIN", dnsDomain).toString());
		} else
			printer.print("\nUSER_DNS_DOMAIN \t       : ");
		printer.print("\nGLOBAL_CATLOG_SERVER_PORT      : "
				+  prop.getProperty("GLOBAL_CATLOG_SERVER_PORT", "3268").toString());
		printer.print("\nLDAP_PORT                      : "
				+  prop.getProperty("LDAP_PORT", "389").toString());
		
		// The URLs are only shown when both parts are known; otherwise they would contain the text
		// "null".
		if (dnsDomain != null && ldapServer != null) {
			printer.print("\nGlobal context LDAP address is : " + globalUrl);
				printer.print("\nDomain context LDAP address is : " + domainUrl);
		}
		
		printer.print("\nNote : To override these address add property LDAP_SERVER, USER_DOMAIN, USER_DNS_DOMAIN in auth.properties");
	}
	
	
	/**
	 * Returns the configured USER_DOMAIN unchanged, otherwise the lowercased USERDOMAIN variable,
	 * and exits with status 0 when neither exists.
	 */
	public static String getUserDomain() {
		String domain = null;
		try {
			String user_domain = (System.getenv()).get("USERDOMAIN");
			domain = prop.getProperty("USER_DOMAIN");
			if (user_domain == null && domain == null) {
				// Thrown on purpose so that the catch block below prints the hint.
				throw new NullPointerException();
			} else if (user_domain != null && domain == null) {
				domain = ((System.getenv()).get("USERDOMAIN")).toLowerCase();
			}
		} catch (NullPointerException e) {
			printer.print("\n\nCannot get USER_DOMAIN information from the system. Add This Property in auth.properties\n");
			System.exit(0);
		}
		return domain;
	}

	/**
	 * Unlike the other two getters, this one returns null instead of exiting, so local-only setups
	 * can continue.
	 */
	public static String getUserDNSDomain() {
		String domain = null;
		try {
			String user_DNS_domain = (System.getenv()).get("USERDNSDOMAIN");
			domain = prop.getProperty("USER_DNS_DOMAIN");
			if (user_DNS_domain == null && domain == null) {
				throw new NullPointerException();
			} else if (user_DNS_domain != null && domain == null) {
				domain = ((System.getenv()).get("USERDNSDOMAIN")).toLowerCase();
			}
		} catch (NullPointerException e) {
			printer.print("\n\nCannot get USER_DNS_DOMAIN information from the system. Add This Property in auth.properties. Ignore it if you wish to authenticate only local user\n");
		}
		return domain;
	}

	public static String getLogonServer() {
		String server = null;
		try {
			String ldap_server = (System.getenv()).get("LOGONSERVER");
			server = prop.getProperty("LDAP_SERVER");
			if (ldap_server == null && server == null) {
				throw new NullPointerException();
			} else if (ldap_server != null && server == null) {
				// LOGONSERVER has the form \\NAME, so lowercasing and dropping the first two
				// characters turns "\\DC1" into "dc1".
				server = ((System.getenv()).get("LOGONSERVER")).toLowerCase().substring(2);
			}
		} catch (NullPointerException e) {
			 printer.print("\n\nCannot get LDAP_SERVER information from the system. Add This Property in auth.properties\n");
			System.exit(0);
		}
		return server;
	}
	
}
