/*
 * Checks a user's password against a directory server by opening two simple-bind LDAP connections:
 * one to the global catalog port and one to the regular LDAP port. Both go to a host built from
 * the logon server name and DNS domain that AuthUtility resolves. The result is true only when
 * both binds succeed. A null domain, an empty password, a missing server or DNS domain, or any
 * exception yields false. Every context that was opened is closed before the method returns.
 */
package com.telvizo.auth;

import com.telvizo.auth.utility.AuthUtility;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;

import org.apache.log4j.Logger;

public class DomainAuthentication {

	private static Logger objLogger = Logger.getLogger(DomainAuthentication.class.getName());
	/**
	 * OS based authentication API- authenticating user logins with LDAP
	 * @param domain domain name
	 * @param userName user name
	 * @param password user password
	 **/
	public static boolean authenticate(String domain, String userName, String password){
		
		boolean status = false;
		InitialLdapContext  catalogContext = null;
		InitialLdapContext  ldapContext = null;
		Hashtable<String, Comparable> catalogEnv = null;
		Hashtable<String, Comparable> ldapEnv = null;
		String username = null;
		String ldapServer = null;
		String providerURL = null;
		String catalogProviderURL = null;

		try {
			
			catalogEnv = new Hashtable<String, Comparable>();
			ldapEnv = new Hashtable<String, Comparable>();
			
			if(domain == null){
				return status;
			}
			
			// an empty password would make a simple bind anonymous and succeed
			if(password == null || password.isEmpty()){
				return status;
			}
			
			// The principal takes the form user@domain with the domain lowercased, so "jsmith"
			// with "CORP" becomes "jsmith@corp".
			username = userName + "@" + domain.toLowerCase();
			ldapServer = AuthUtility.getLogonServer();
			if(ldapServer == null){
				objLogger.error("LDAP_SERVER is null");
				return status;
			}

			String userDnsDomain = AuthUtility.getUserDNSDomain();
			if( userDnsDomain == null){
				objLogger.error("USER_DNS_DOMAIN is null");
				return status;
			}
			
			
			catalogProviderURL = "ldap://" 
								+ ldapServer + "." 
								+ userDnsDomain
								+ ":" 
								+ AuthUtility.getProperty("GLOBAL_CATLOG_SERVER_PORT", "3268");

			providerURL = "ldap://" 
				+ ldapServer + "." 
				+ userDnsDomain
				+ ":" 
				+ AuthUtility.getProperty("LDAP_PORT", "389");


			catalogEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory"); //Context.INITIAL_CONTEXT_FACTORY
			ldapEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory"); //Context.INITIAL_CONTEXT_FACTORY
			
			catalogEnv.put(Context.SECURITY_AUTHENTICATION, "simple"); //Context.SECURITY_AUTHENTICATION
			catalogEnv.put(Context.SECURITY_PRINCIPAL, username); //Context.SECURITY_PRINCIPAL
			catalogEnv.put(Context.SECURITY_CREDENTIALS,password); //Context.SECURITY_CREDENTIALS


			ldapEnv.put(Context.SECURITY_AUTHENTICATION, "simple"); //Context.SECURITY_AUTHENTICATION
			ldapEnv.put(Context.SECURITY_PRINCIPAL, username); //Context.SECURITY_PRINCIPAL
			ldapEnv.put(Context.SECURITY_CREDENTIALS,password); //Context.SECURITY_CREDENTIALS
			catalogEnv.put(Context.PROVIDER_URL, catalogProviderURL);
			ldapEnv.put(Context.PROVIDER_URL, providerURL);
			// Only the regular LDAP connection follows referrals; the catalog environment has no
			// referral setting.
			ldapEnv.put(Context.REFERRAL, "follow");
			
			try {
				// Constructing the context performs the bind. If the catalog bind throws, the
				// second bind is never tried and status stays false.
				catalogContext = new InitialLdapContext(catalogEnv, null);
				ldapContext = new InitialLdapContext(ldapEnv, null);
				// Status becomes true only after both constructors have returned without a
				// NamingException.
				status= true;
			} catch (NamingException ne) {
				  status = false;
				objLogger.fatal(ne.getMessage());  
			} finally {
				// Each close has its own try, so a failing close on one context still lets the
				// other close. Close errors are only logged and do not change status.
				try { if (catalogContext != null) catalogContext.close(); } catch (NamingException ce) { objLogger.error(ce.getMessage()); }
				try { if (ldapContext != null) ldapContext.close(); } catch (NamingException ce) { objLogger.error(ce.getMessage()); }
			}
			
		} catch (Exception e) {  
			  // Catches anything not raised by the binds themselves, such as a runtime exception
			  // from the AuthUtility lookups, and reports the check as failed.
			  status = false;
			objLogger.fatal(e.getMessage());
			  
			  
		}
		
		return status;
	}
}
