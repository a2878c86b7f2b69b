/*
 * Provides configuration and environment lookups for the authentication code. A shared Properties
 * object is loaded once from /config/auth.properties, and OS flags are computed from system
 * properties when the class loads. Getters resolve the LDAP server, DNS domain and user domain
 * from properties first and environment variables second, returning null when neither is set. The
 * class also lists candidate domain names, checks Windows administrator rights by running reg, and
 * checks that the current user record has an id, showing an error dialog when it does not.
 */
package com.telvizo.auth.utility;

import com.telvizo.auth.user.UserInfo;
import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.genepanel.utility.PropertyFileReaderWriter;

import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class AuthUtility {

	/**
	 * Loaded when the class is first used; every getter here reads this one public object, so
	 * changes made elsewhere are seen by all of them.
	 */
	public static Properties prop = PropertyFileReaderWriter.readFile("/config/auth.properties");

	private static Logger objLogger = Logger.getLogger(AuthUtility.class.getName());
	
	
	/**
	 * These flags are computed once at class load from the os.name and os.version system
	 * properties.
	 */
	public static boolean isMacOS = System.getProperty("os.name").toLowerCase().startsWith("mac");
	public static boolean isMacLeopard = System.getProperty("os.version").toLowerCase().startsWith("10.5");
	public static boolean isMacSnowLeopard = System.getProperty("os.version").toLowerCase().startsWith("10.6");
	public static boolean isWin32 = System.getProperty("os.name").toLowerCase().startsWith("windows");
	public static boolean isLinux = System.getProperty("os.name").toLowerCase().startsWith("linux");

	/** Fetching user domain attribute from properties file, if not found then from the System Environment. **/
	public static String getUserDomain(){
		
		String userDomain = null;
		String userDomainProperty = null;
		try {
			userDomain = System.getenv().get("USERDOMAIN");
			userDomainProperty = prop.getProperty("USER_DOMAIN");
			// A set property always wins, and the environment is only a fallback, lowercased: env
			// "CORP" with no property gives "corp". When both are missing, the thrown exception
			// routes to the catch and null is returned.
			if(userDomain == null && userDomainProperty == null){
				throw new NullPointerException();
			}else if(userDomain != null && userDomainProperty == null) {
				userDomainProperty = System.getenv().get("USERDOMAIN").toLowerCase();
			} 
		}catch (NullPointerException e) {
			userDomainProperty = null;
		}	
		return userDomainProperty;
		
	}

	/** Fetching user dns domain attribute from properties file, if not found then from the System Environment. **/
	public static String getUserDNSDomain(){
		
		String userDnsDomain = null;
		String userDnsDomainProperty = null;
		
		try{
			userDnsDomain =  System.getenv().get("USERDNSDOMAIN");
			userDnsDomainProperty = prop.getProperty("USER_DNS_DOMAIN");
			// The precedence matches getUserDomain: the property first, then USERDNSDOMAIN
			// lowercased, for example "CORP.LOCAL" becomes "corp.local". Null is returned and
			// logged when both are absent.
			if(userDnsDomain == null && userDnsDomainProperty == null){
				throw new NullPointerException();
			}else if(userDnsDomain != null && userDnsDomainProperty == null) {
				userDnsDomainProperty = System.getenv().get("USERDNSDOMAIN").toLowerCase();
			}	
		}catch (NullPointerException e) {
			objLogger.error("Could not get USER_DNS_DOMAIN.");
			userDnsDomainProperty = null;
		}
		return userDnsDomainProperty;
		
	}
	
	/** it will return the list of all the domains in the sequential order of USERDOMAIN,COMPUTERNAME,SERVERNAME **/
	public static Object[] getDomainList(){
		// The order is the user domain (or "" when unset), then the host name unless already
		// listed, then the first label of the DNS domain unless it equals the user domain. Every
		// entry is uppercased. For example, CORP, pc7 and ad.corp.local give [CORP, PC7, AD].
		ArrayList<String> list = new ArrayList<String>();
		
		/* User Dns domain */
		String userDnsDomain = System.getenv().get("USERDNSDOMAIN");
		
		/* User domain */
		String userDomain = System.getenv().get("USERDOMAIN");
		if(userDomain == null){
			userDomain ="";
		}
		
		list.add(userDomain.toUpperCase());
		
		/* Computer name */
		String computerName = PipelineUtil.getLocalHostName();		
		if(!list.contains(computerName.toUpperCase())){
			list.add(computerName.toUpperCase());
		}
		
		/* Server name */
		if(userDnsDomain != null){
			String domainTokens[] = userDnsDomain.split("\\.");
			if(domainTokens != null){
				String serverName = domainTokens[0];
				if(!userDomain.toUpperCase().equals(serverName.toUpperCase())){
					list.add(serverName.toUpperCase());	
				}		
			}
		}		
		
		return list.toArray();
	}
	
	/** Fetching log on server attribute from properties file, if not found then from the System Environment. **/
	public static String getLogonServer(){

		String logonServer = null;
		String ldapServer = null;
		
		try {
			logonServer = System.getenv().get("LOGONSERVER");
			ldapServer = getProperty("LDAP_SERVER");
			if(logonServer == null && ldapServer == null){
				throw new NullPointerException();
			}else if(logonServer != null && ldapServer == null) {
				// LOGONSERVER starts with two backslashes; substring(2) drops them and the result
				// is lowercased, so "\\DC01" becomes "dc01".
				ldapServer = System.getenv().get("LOGONSERVER").toLowerCase().substring(2);
			} 
		} catch (NullPointerException e) {
			objLogger.error("Could not get LDAP_SERVER.");
			ldapServer = null;
		}
		return ldapServer;
	}
	
	/** Method will return defaultValue, if property not found. **/
	public static String getProperty(String key, String defaultValue){
		
		String value = prop.getProperty(key);
		
		// Only a missing key falls back to the default; a key present with an empty value returns
		// "".
		if ( value == null ) {
			value = defaultValue;
		}
		
		return value;
	}

	public static String getProperty(String key){
				
		return prop.getProperty(key);
	}
	
	public static boolean isMac()
	{
		// Returns true when any one of the three flags is set.
		if(!isMacOS && !isMacLeopard && !isMacSnowLeopard)
			return false;
		else
			return true;
	}
	
	public static boolean isRunningAsAdmin()
	{
		boolean isElevated = true;
		
		// On macOS this returns true without running any command. Where the reg command cannot be
		// started, the catch returns false.
		if(AuthUtility.isMacOS) { // Mac is treated as elevated
			return isElevated;
		}
	    try {
	    	// the HKU\S-1-5-19 hive is only readable with administrator rights
	    	Process p = Runtime.getRuntime().exec("reg query \"HKU\\S-1-5-19\"");
			// waitFor blocks until reg exits; exit code 0 means the query succeeded and the
			// process counts as elevated.
			p.waitFor();
			if( p.exitValue()==0 ){
				System.out.println("Application is running in Administrator mode");
				isElevated = true;
			}else{
				System.out.println("Application is NOT running in Administrator mode");
				isElevated = false;
			}
	    	
	                } catch(Exception ex) {
	        ex.printStackTrace();
	        isElevated = false;
	                }
		return isElevated;
	}
	
	public static boolean isValidUser()
	{
		boolean isUserValid = true;
		UserInfo uInfo = MostUsedBeans.getUserInfo();
		
		if(uInfo == null)
			System.out.println("AuthUtility:isvaidUser()      userinfo obj null");
		else
		{
			System.out.println(uInfo.getUserName());
			System.out.println(uInfo.getId());
		}
	
		
		// The user is invalid when there is no user info or no id; the error dialog is shown over
		// the main frame.
		if(uInfo == null || uInfo.getId() == null)
		{
			JOptionPane.showMessageDialog(MainApp.mainFrame, Messages.getMessage(152767), "Error", JOptionPane.ERROR_MESSAGE);
			isUserValid = false;
		}
		return isUserValid;
	}
	
	
	
	

}
