/*
 * Checks one set of credentials, held in the instance, through a chain of methods until one
 * succeeds. On Windows it tries an LDAP bind through DomainAuthentication when a DNS domain is
 * known, then Shaj. On other systems it tries LDAP when a domain was given, then PAM, and then
 * dscl auth when both name and password are non-empty. The first success returns true.
 */
package com.telvizo.auth.utility;

import com.telvizo.auth.DomainAuthentication;
import com.telvizo.utils.ProcessUtil;
import com.cenqua.shaj.Shaj;

import java.io.InputStream;
import java.io.OutputStream;

import net.sf.jpam.Pam;

import org.apache.log4j.Logger;

public class AuthenticationUtil {
	
	private String userDomain = null; 
	private String userName = null;
	private String userPassword = null;
	private static Logger objLogger = Logger.getLogger(AuthenticationUtil.class.getName());
	
	public AuthenticationUtil(String userName, String userPassword){
		// With the two-argument constructor the domain is "", so on non-Windows the LDAP step is
		// skipped and PAM receives the bare user name.
		this.userDomain = "";
		this.userName = userName;
		this.userPassword = userPassword;		
	}
	
	public AuthenticationUtil(String userDomain, String userName, String userPassword) {
		this.userDomain = userDomain;
		this.userName = userName;
		this.userPassword = userPassword;
		
	}
	
	public boolean authenticate(){
		
		boolean authenticated = false;
		
		if(AuthUtility.isWin32){
			String userDnsDomain = AuthUtility.getUserDNSDomain();
			// On Windows the LDAP attempt depends only on a DNS domain being found, not on
			// userDomain, so it still runs when userDomain is "".
			if( userDnsDomain != null && !userDnsDomain.equals("")){
				
				if( DomainAuthentication.authenticate(userDomain, userName, userPassword) == true){
					return true;
				}
				
			}
			
			try{
				// Any exception thrown by Shaj makes the check fail rather than propagate.
				return shajAuthentication();
			}catch (Exception e) {
				return false;
			}
			
		}else if(!AuthUtility.isWin32){

			if( userDomain != null && !userDomain.equals("") ){
				if( DomainAuthentication.authenticate(userDomain, userName, userPassword) == true){
					return true;
				}
			}
			
			try{
				authenticated = jPamAuthentication();
			}catch (Exception e) {
				authenticated = false;
			}
			if(authenticated == false){
				if(userName != null && !userName.isEmpty() && userPassword != null  && !userPassword.isEmpty()){
					authenticated = dsclAuthentication();
				}
			}

		}
		
		return authenticated;
	}
	
	private boolean dsclAuthentication(){
		
		boolean status = false;
		String errorOutput = "";
		Process p = null;
		// "." selects the local directory node. The password is written to the process's standard
		// input rather than placed on the command line.
		String[] command = new String[] {"dscl", ".", "auth", this.userName};
		
		try {
			p = ProcessUtil.startProcess(command);
			InputStream ins = p.getErrorStream();
			OutputStream os = p.getOutputStream();
			char ch;
			int i = -1;
			os.write( (this.userPassword+"\n").getBytes());
			os.flush();
			// The error stream is read only after the process exits, and the collected text is
			// lowercased.
			p.waitFor();
			while((i = ins.read()) != -1) {
				ch = (char) i;
				errorOutput += ch;
				errorOutput = errorOutput.toLowerCase();
			}
			// only the password prompt on the error stream means success
			if(errorOutput.replace("password:", "").trim().isEmpty()){
				status = true;
			} 
			ins.close(); 
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
	
	
	private boolean jPamAuthentication(){
		objLogger.debug("Validating credentials using JPam Authentication.");
		boolean success = false;	
		
		Pam pam = new Pam();
		if(!this.userDomain.equals("") && !this.userDomain.equals(this.userName)){
			success = pam.authenticateSuccessful(this.userDomain+"\\"+this.userName,this.userPassword);
		}else{
			success = pam.authenticateSuccessful(this.userName,this.userPassword);
		}
		return success; 
	}
	
	private boolean shajAuthentication(){
		objLogger.debug("Validating credentials using Shaj Authentication.");
		// Shaj receives the domain, name and password as given; an exception from it is turned
		// into false by authenticate().
		return Shaj.checkPassword(this.userDomain, this.userName, this.userPassword);
	}
}
