/*
 * Looks up directory user accounts whose names start with typed text and gathers them into a
 * DomainUserDetails. It binds to both the global catalog and the regular LDAP ports with the
 * current user's stored credentials, builds a prefix filter from escaped input and searches the
 * catalog. For each hit it records full name, login id, email and a domain taken from the
 * distinguished name. A missing server or DNS domain returns empty details. A bind or search
 * failure shows a warning dialog and returns whatever had been collected by then.
 */
package com.telvizo.auth.user.domain;

import com.telvizo.auth.DomainUserDetails;
import com.telvizo.auth.user.UserInfo;
import com.telvizo.auth.utility.AuthUtility;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.utility.Messages;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class DomainUsersList {
	private static Logger objLogger = Logger.getLogger(DomainUsersList.class.getName());
	/** LDAP based lookup API for retrieving DomainUsersList **/
	public static DomainUserDetails getDomainUsers(String firstName, String lastName) {
		String returnedAttributes[]=null;
		String searchFilter = null;
		NamingEnumeration answer=null;
		// An empty base name starts the search at the root of the context named by the catalog
		// provider URL.
		String searchbase="";
		SearchControls searchCtls=null;
		DomainUserDetails domainUserDetails = new DomainUserDetails();
		Hashtable<String, Comparable> catalogEnv = null;
		Hashtable<String, Comparable> ldapEnv = null;
		InitialLdapContext  catalogContext = null;
		InitialLdapContext  ldapContext = null;
		String ldapServer = null;
		String providerURL = "";
		String catalogProviderURL = "";
		// Row counter, pre-incremented, so rows are numbered from 1 in the order results arrive.
		int j=0;
		UserInfo objUserInfo = null;
		
		String userName = null;
		String password = null;
		
		objUserInfo = MostUsedBeans.getUserInfo();
		
		userName = objUserInfo.getUserName();
		
		// principal in the form user@domain
		userName = userName + "@" + objUserInfo.getDomain();
		password = objUserInfo.getPassword();
		
		ldapServer = AuthUtility.getLogonServer();
		if(ldapServer == null){
			return domainUserDetails;
		}
		
		String userDnsDomain = AuthUtility.getUserDNSDomain();
		if( userDnsDomain == null){
			return domainUserDetails;
		}
		
		catalogProviderURL = "ldap://" 
			+ AuthUtility.getProperty("LDAP_SERVER", ldapServer) + "." 
			+ AuthUtility.getProperty("USER_DNS_DOMAIN", userDnsDomain)
			+ ":" 
			+ AuthUtility.getProperty("GLOBAL_CATLOG_SERVER_PORT", "3268");

		providerURL = "ldap://" 
			+ AuthUtility.getProperty("LDAP_SERVER", ldapServer) + "." 
			+ AuthUtility.getProperty("USER_DNS_DOMAIN", userDnsDomain) 
			+ ":" 
			+ AuthUtility.getProperty("LDAP_PORT", "389");
		
		catalogEnv = new Hashtable<String, Comparable>();
		ldapEnv = new Hashtable<String, Comparable>();
		catalogEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		ldapEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		catalogEnv.put(Context.SECURITY_AUTHENTICATION, "simple"); //Context.SECURITY_AUTHENTICATION
		catalogEnv.put(Context.SECURITY_PRINCIPAL,userName); //Context.SECURITY_PRINCIPAL
		catalogEnv.put(Context.SECURITY_CREDENTIALS, password); //Context.SECURITY_CREDENTIALS

		ldapEnv.put(Context.SECURITY_AUTHENTICATION, "simple"); //Context.SECURITY_AUTHENTICATION
		ldapEnv.put(Context.SECURITY_PRINCIPAL, userName); //Context.SECURITY_PRINCIPAL
		ldapEnv.put(Context.SECURITY_CREDENTIALS,password); //Context.SECURITY_CREDENTIALS

		
		catalogEnv.put(Context.PROVIDER_URL, catalogProviderURL);
		ldapEnv.put(Context.PROVIDER_URL, providerURL);
		// The search below runs only on catalogContext. ldapContext is opened solely so that its
		// bind must also succeed, and is then closed.
		ldapEnv.put(Context.REFERRAL, "follow");
		
		try {
			catalogContext = new InitialLdapContext(catalogEnv, null);
			// Both binds must succeed before any search; a failure in either jumps to the
			// NamingException handler.
			ldapContext = new InitialLdapContext(ldapEnv, null);
			
			 searchCtls = new SearchControls();
			 //retrieving the attribute names used for the search
			 String objectClass = AuthUtility.getProperty("OBJECT_CLASS","objectClass");
			 String objectClassName =AuthUtility.getProperty("OBJECT_CLASS_NAME","user") ;
			 String firstNameAttr = AuthUtility.getProperty("FIRST_NAME","givenName") ;
			 String lastNameAttr = AuthUtility.getProperty("LAST_NAME", "sn") ;
			 String loginId = AuthUtility.getProperty("OS_LOGIN_ID","sAMAccountName") ;
			 String email = AuthUtility.getProperty("USER_EMAIL","mail") ;
			String distinguished = AuthUtility.getProperty("DISTINGUISHED_NAME","distinguishedName") ;
	         // The search returns only these five attributes. Their names come from properties,
	         // and the defaults are the Active Directory attribute names.
	         returnedAttributes = new String[]{distinguished, lastNameAttr, firstNameAttr, email,loginId};
	         searchCtls.setReturningAttributes(returnedAttributes);
	
	         //Specify the search scope
	         searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
	         //asterisk (*) is appended so that the search results match the user entered text as a prefix
	         //specify the search filter to match
	        // firstName like firstName* or lastName like lastName* or loginId like loginId*
	
	         String firstNameValue = escapeFilterValue(firstName);
	         String lastNameValue = escapeFilterValue(lastName);
	         // The comparison uses the raw inputs, not the escaped ones. When they are equal, any
	         // prefix match counts: "ann" gives
	         // (&(objectClass=user)(|(givenName=ann*)(sn=ann*)(sAMAccountName=ann*))). When they
	         // differ, both must match: "ann" and "lee" give
	         // (&(objectClass=user)(givenName=ann*)(sn=lee*)).
	         if (firstName.equals(lastName)){
					searchFilter="(&("+objectClass+"="+objectClassName+")" +"(|" +
											"("+firstNameAttr+"="+firstNameValue+"*)"+
											"("+lastNameAttr+"="+lastNameValue+"*)"+
											"("+loginId+"="+firstNameValue+"*))"+")";
				}
				else{//firstName like firstName* AND lastName like lastName*
					searchFilter="(&("+objectClass+"="+objectClassName+")" +
									"("+firstNameAttr+"="+firstNameValue+"*)"+
									"("+lastNameAttr+"="+lastNameValue+"*))";
				}
	
	         //Search for objects using the filter
			 answer = catalogContext.search(searchbase, searchFilter, searchCtls);
		
			
			
			 while (answer.hasMoreElements())
			 {
				
				 // The cast is needed because answer is a raw NamingEnumeration.
				 SearchResult sr = (SearchResult)answer.next();
				
				 //show both user name and login name
				
				 Attributes attributes = sr.getAttributes();     
				 
				if (attributes != null)     
					try {       
						String name="";
						String domain = ""; 
						String id="";
						String fullName="";
						String user_email="";
						try{
							// attributes.get returns null when the entry lacks the attribute.
							// Calling get() on that throws a NullPointerException, which the catch
							// swallows, so the field keeps its "" default.
							if(attributes.get(firstNameAttr).get()==null){
								fullName="";    	
							}
							else
								fullName=(String)attributes.get(firstNameAttr).get(); 
						}
						catch(NullPointerException othere){}
						try{
							// A space is added before the last name even without a first name, so
							// an entry with only sn "Lee" yields " Lee". If the last-name
							// attribute is missing entirely, no space is added.
							if(attributes.get(lastNameAttr).get()==null){
								fullName=fullName+" "+"";
							}
							else
								fullName=fullName+" "+attributes.get(lastNameAttr).get();
						}                  
						catch(NullPointerException othere){}
						
                        // The full name is the key in usrDetail. Two entries with the same name
                        // keep only the later login id there, while the table still gets a row for
                        // each.
                        name = fullName; 
                        
                     
						try{                     
							if(attributes.get(loginId).get()==null){
								id ="";           
							}             
							else
								id = (String)attributes.get(loginId).get();   
						} 
						catch(NullPointerException nEx){}
						
						try{                     
							if(attributes.get(email).get()==null){
								user_email="";           
							}             
							else
								user_email = (String)attributes.get(email).get();   
						} 
						catch(NullPointerException nEx){}     
						try           {
							// A missing distinguishedName leaves domain as "", which produces an
							// empty domain column.
							domain = (String)attributes.get(distinguished).get();
							// Takes the text after the first "DC=" up to the next "DC" or the end,
							// matched case-sensitively. "CN=Ann Lee,OU=Staff,DC=corp,DC=local" yields
							// "corp,", trimmed below to "corp".
							int dcStart = domain.indexOf("DC")+3;
							int dcEnd = domain.indexOf("DC", dcStart);
							domain = dcEnd < 0 ? domain.substring(dcStart) : domain.substring(dcStart, dcEnd);
								if(domain.contains(",")){               
									domain = domain.substring(0, domain.indexOf(","));    
								}  
						}       
						catch(NullPointerException othere){} 
						
						// Maps display name to login id for later lookups by name.
						domainUserDetails.usrDetail.put(name, id);
						
						// Row layout is sequence number, uppercase domain, full name, login id,
						// email; the first row is "1".
						domainUserDetails.getUserTableDetail().add(new String[]{(++j)+"",domain.toUpperCase(),name,id,user_email});
						
					} catch (NullPointerException e) {       
						// A null pointer escaping the inner handlers skips only this entry; the
						// loop continues with the next result.
						objLogger.error("NullPointerException while retriving user information... ");     
						} 
				}
			 	/***************************************************************************************
			 	* Closing LDAP connections
			 	**************************************************************************************/
			 	catalogContext.close();	
			 	// Both contexts are closed once every result has been read.
			 	ldapContext.close();
		}
		catch (NamingException ne) {  
			String errorMsg = "";
			
			// Picks the message by whether the user's domain is known; with a domain, that domain
			// is filled into the message pattern.
			if(objUserInfo.getDomain() == null || objUserInfo.getDomain().isEmpty()){
				errorMsg = Messages.getMessage(150865);
			}else{
				errorMsg = Messages.applyPattern(150258, new String[]{objUserInfo.getDomain()});
			}
			// The modal dialog blocks this thread until dismissed, so this path needs a running
			// Swing UI.
			JOptionPane.showMessageDialog(new JPanel(), errorMsg, Messages.getMessage(150594), JOptionPane.WARNING_MESSAGE);
			System.err.println("Problem searching users form LDAP.");
		}
		
		
		// Never null: the details object created at the start is returned, full, partly filled or
		// empty.
		return domainUserDetails;
	}

	/** Escapes LDAP filter special characters in user entered text, keeping the wildcard. **/
	private static String escapeFilterValue(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder();
		// Backslash, parentheses and NUL each become a backslash plus two hex digits, the LDAP
		// filter escape form, so "a(b" becomes "a\28b". The asterisk is left as is, so a typed '*'
		// still acts as a wildcard.
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\':
				escaped.append("\\5c");
				break;
			case '(':
				escaped.append("\\28");
				break;
			case ')':
				escaped.append("\\29");
				break;
			case '\0':
				escaped.append("\\00");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

}
