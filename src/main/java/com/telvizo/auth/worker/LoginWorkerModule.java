package com.telvizo.auth.worker;

import com.telvizo.auth.utility.AuthenticationUtil;

import org.apache.log4j.Logger;

/**
 * 
 * This class will handle all login worker Related services
 * 
 */
public class LoginWorkerModule {
	private static Logger objLogger = Logger.getLogger(LoginWorkerModule.class.getName());
	/**
	 * This method will handle Authentication module
	 */
	public static boolean validate(String userName, String password,String domain) {
	    objLogger.debug("Calling for Authentication");
	    boolean status = new AuthenticationUtil(domain, userName, password).authenticate();
		objLogger.debug("Authentication status :" + status);
		return status;
	}
}
