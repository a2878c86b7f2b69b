/*
 * Wraps a supplied text encryptor, sets its password at construction and passes text straight
 * through to it for encryption and decryption.
 */
package com.telvizo.utils;

import org.jasypt.util.text.BasicTextEncryptor;

public final class MessageEncryptor implements Cloneable{
	
	private final transient String password;
	private final transient BasicTextEncryptor encryptor;
	
	public MessageEncryptor(String password, BasicTextEncryptor encryptor){
		this.password = password;
		this.encryptor  = encryptor;
		if(null != this.encryptor ){
			this.encryptor.setPassword(this.password);
		}
	}

	public String encryptData(String str) {
		return encryptor.encrypt(str);
	}
	
	public String decryptData(String str){
		return encryptor.decrypt(str);
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Always refuses, so an instance and its configured encryptor are never copied through
		// clone().
		throw new CloneNotSupportedException();
	}
	
	

}
