/*
 * Interactive check of the logins the application can use. It reads a domain or machine name, a
 * user name and a password, then prints OS details and whether the name matches the current domain
 * or the local host. Next it prints the same LDAP settings as AuthLDAPInfo and tries an LDAP
 * simple bind. On Windows it also tries Shaj and on macOS JPam. The LDAP getters prefer
 * auth.properties over environment variables and can end the JVM when the server or user domain is
 * missing, so nothing after that point runs.
 */
package com.telvizo.genepanel.utility;

import com.cenqua.shaj.Shaj;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Console;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;

import net.sf.jpam.Pam;

public class AuthTest {

	/**
	 * Overrides for LDAP server, domains and ports, read once when the class initialises.
	 */
	private static Properties prop = PropertyFileReaderWriter.readFile("auth.properties");
	
	private static MyPrintStream printer = new MyPrintStream(System.out);
	
	public static void main(String[] args) {
		
		BufferedReader input = new BufferedReader(new InputStreamReader(
				System.in));
		String user_domain = null;
		String user_name = null;
		String user_password = null;
		Boolean stat_shj = null;
		Boolean stat_jpam = null;
		try {
			printer.print("\nEnter user domain/machine : ");
			user_domain = input.readLine();
			printer.printRead(user_domain);
			printer.print("Enter user name           : ");
			user_name = input.readLine();
			printer.printRead(user_name);
			// A console reads the password without echo; without one, such as under an IDE, it
			// falls back to a plain line read.
			Console console = System.console();
			if (console != null) {
				printer.print("Enter user password       : ");
				char[] password = console.readPassword();
				user_password = new String(password);
			} else {
				printer.print("Enter user password       : ");
				user_password = input.readLine();
			}
		} catch (IOException e) {
			printer.print("\nIO Exception");
			System.exit(-1);
		}
		// OS detection uses the lowercased os.name prefix, so "Mac OS X" counts as mac and Linux
		// matches neither, which skips the native checks.
		boolean isMac = System.getProperty("os.name").toLowerCase()
				.startsWith("mac");
		boolean isWindows = System.getProperty("os.name").toLowerCase()
				.startsWith("windows");

		printer.print("\n\nSystem details : \n");
		printer.print("Operating System \t\t\t:"
				+ System.getProperty("os.name"));
		printer.print("Operating Version \t\t\t:"
				+ System.getProperty("os.version"));
		printer.print("\nOS Architecture\t\t\t:" + System.getProperty("os.arch"));
		printer.print("\nProcessor Architecture \t:" + System.getenv().get("PROCESSOR_ARCHITECTURE"));


		printer.print("\n\nChecking accessibility of " + user_domain
				+ " ...");
		
		// When the name entered is the current Windows domain, it counts as accessible only if
		// USERDNSDOMAIN is set.
		if(user_domain.equalsIgnoreCase((System.getenv()).get("USERDOMAIN"))){
		if (System.getenv().get("USERDNSDOMAIN") == null) {
			printer.print("\n" + user_domain + " is inaccessible.");
		} else
			printer.print("\n" + user_domain + " is accessible.");
		} else{
			 try {
				// Any other name is only recognised if it equals the local host name.
				if (user_domain.equalsIgnoreCase(InetAddress.getLocalHost().getHostName())) {
					 printer.print(user_domain + " is a local machine.");
					 printer.print(user_domain + " is accessible.");
				 }
				 else
					 printer.print(user_domain + " is inaccessible.");
			} catch (UnknownHostException e) {
				printer.print("Error getting host information");
			}
		}

		// Resolved in the same order as in AuthLDAPInfo; a missing server or user domain exits
		// here.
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
		if (dnsDomain != null && ldapServer != null) {
			printer.print("\nGlobal context LDAP address is : " + globalUrl);
			 printer.print("\nDomain context LDAP address is : " + domainUrl);
		}
		printer.print("\nNote : To override these address add property LDAP_SERVER, USER_DOMAIN, USER_DNS_DOMAIN in auth.properties");

		printer.print("\n\nDomain Authentication : ");
		// authenticate resolves the LDAP values again and reports success only if both binds
		// succeed.
		Boolean result = authenticate(user_name, user_password);
		if (result != null && result == true)
			printer.println(user_domain + "\\" + user_name + " : Domain Authentication returned true");
		else {
			printer.println(user_domain + "\\" + user_name
					+ " : Domain Authentication returned false");
			if (dnsDomain == null)
				printer.print("\nPossible reason    : Could not find any LDAP server for Domain Authentication");
			else if (dnsDomain == "")
				printer.print("\nPossible reason    : User credentials belong to a WorkGroup");
		}
		if (result == null)
			printer.print("\nCould not Authenticate user with Domain Authentication");


		if (isWindows) {
			printer.print("\n\nShaj Authentication : ");
			try {
				// Shaj checks the password against the Windows domain or machine given; a failed
				// native load leaves the result null, which is reported as false.
				stat_shj = Shaj.checkPassword(user_domain, user_name,
						user_password);
			} catch (UnsatisfiedLinkError e) {
				printer.print("Unsatisfied Link Error. Invalid Shaj dll.");
			}
			if (stat_shj != null && stat_shj == true)
				printer.println(user_domain + "\\" + user_name
						+ " : Shaj Authentication returned true");
			else
				printer.println(user_domain + "\\" + user_name
						+ " Shaj Authentication returned false");
		} else if (isMac) {
			printer.print("\n\nJPam Authentication : ");
			printer.print("Checking for net-sf-jpam file in /etc/pam.d");
			// Shows the PAM service file JPam uses, line by line, before attempting the login.
			File file = new File("/etc/pam.d/net-sf-jpam");
			if (file.exists()) {
				printer.print("net-sf-jpam file exists in /etc/pam.d");
				FileInputStream fin = null;
				BufferedInputStream bis = null;
				DataInputStream dis = null;
				try {
					fin = new FileInputStream(file);
					bis = new BufferedInputStream(fin);
					dis = new DataInputStream(bis);
					// Reads lines while bytes remain buffered.
					while (dis.available() != 0) {
						printer.print(dis.readLine());
					}
				} catch (FileNotFoundException e) {
					printer.print("File Not Found Exception while reading net-sf-jpam : "
							+ e.getMessage());
				} catch (IOException e) {
					printer.print("IO Exception while reading net-sf-jpam : "
							+ e.getMessage());
				}
			} else {
				printer.print("\nnet-sf-jpam file does not exist in /etc/pam.d");
			}
			try {
				Pam pam = new Pam();
				if(!user_domain.equals("") && !user_domain.equals(user_name)){
					stat_jpam = pam.authenticateSuccessful(user_domain+"\\"+user_name, user_password);
				}
				else
					stat_jpam = pam.authenticateSuccessful(user_name, user_password);
			} catch (UnsatisfiedLinkError e) {
				printer.print("Unsatisfied Link Error. Invalid JPam jnilib file.");
			}
			if (stat_jpam != null && stat_jpam == true)
				printer.println(user_domain + "\\" + user_name
						+ " : JPam Authentication returned true");
			else
				printer.println(user_domain + "\\" + user_name
						+ " JPam Authentication returned false");
		}
	}

	/**
	 * Tries an LDAP simple bind against the global catalog and then against the domain, and
	 * returns true only if both succeed. The principal is user@lowercased-domain, for example
	 * "user1@corp".
	 */
	public static boolean authenticate(String userName, String password) {
		Hashtable globalenv = new Hashtable();
		Hashtable domainenv = new Hashtable();
		String userDomain = getUserDomain();
		userDomain = userDomain.toLowerCase();
		String username_domain = userName + "@" + userDomain;
		String ldapServer = getLogonServer();
		String dnsDomain = getUserDNSDomain();
		String globalUrl = "ldap://"
				+ prop.getProperty("LDAP_SERVER", ldapServer)
				+ "."
				+ prop.getProperty("USER_DNS_DOMAIN", dnsDomain)
				+ ":"
				+ prop.getProperty("GLOBAL_CATLOG_SERVER_PORT", "3268")
						.toString();
		String domainUrl = "ldap://"
				+ prop.getProperty("LDAP_SERVER", ldapServer) + "."
				+ prop.getProperty("USER_DNS_DOMAIN", dnsDomain) + ":"
				+ prop.getProperty("LDAP_PORT", "389").toString();
		globalenv.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.sun.jndi.ldap.LdapCtxFactory");
		domainenv.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.sun.jndi.ldap.LdapCtxFactory");
		globalenv
				.put(Context.SECURITY_AUTHENTICATION, "simple");
		globalenv.put(Context.SECURITY_PRINCIPAL, username_domain);
		// An empty password returns false before any bind, since LDAP servers can treat a simple
		// bind without a password as an anonymous one.
		if (password == null || password.length() == 0) {
			printer.print("\nFailure in Domain Authentication ");
			return false;
		}
		globalenv.put(Context.SECURITY_CREDENTIALS, password);
		domainenv.put(Context.SECURITY_AUTHENTICATION,
				"simple");
		domainenv.put(Context.SECURITY_PRINCIPAL, username_domain);
		domainenv.put(Context.SECURITY_CREDENTIALS, password);
		// The global catalog uses GLOBAL_CATLOG_SERVER_PORT (default 3268) and the domain uses
		// LDAP_PORT (default 389); only the domain bind follows referrals.
		globalenv.put(Context.PROVIDER_URL, globalUrl);
		domainenv.put(Context.PROVIDER_URL, domainUrl);
		domainenv.put(Context.REFERRAL, "follow");
		try {
			// Each context is closed at once; creating it performs the bind, and that is all the
			// check needs.
			InitialLdapContext ctxIn = new InitialLdapContext(globalenv, null);
			ctxIn.close();
			InitialLdapContext ctx = new InitialLdapContext(domainenv, null);
			ctx.close();
		} catch (NamingException ne) {
			// authentication failure
			printer.print("\nFailure in Domain Authentication ");
			return false;
		}
		// authentication success
		return true;
	
	}

	/**
	 * Returns the USER_DOMAIN property, otherwise the lowercased USERDOMAIN variable, and exits
	 * the JVM when neither is set.
	 */
	public static String getUserDomain() {
		String domain = null;
		try {
			String user_domain = (System.getenv()).get("USERDOMAIN");
			domain = prop.getProperty("USER_DOMAIN");
			if (user_domain == null && domain == null) {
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
	 * Returns null rather than exiting when no DNS domain is found, which main reports as no LDAP
	 * server.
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
				// Strips the leading two backslashes of LOGONSERVER, so "\\DC1" becomes "dc1".
				server = ((System.getenv()).get("LOGONSERVER")).toLowerCase().substring(2);
			}
		} catch (NullPointerException e) {
			printer.print("\n\nCannot get LDAP_SERVER information from the system. Add This Property in auth.properties\n");
			System.exit(0);
		}
		return server;
	}
}
