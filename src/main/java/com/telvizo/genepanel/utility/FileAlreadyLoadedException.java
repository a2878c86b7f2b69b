/*
 * Unchecked exception with only a message, so callers need no throws clause.
 */
package com.telvizo.genepanel.utility;

public class FileAlreadyLoadedException extends RuntimeException {

	private static final long serialVersionUID = 6677230176495170611L;

	public FileAlreadyLoadedException(String message){
		super(message);
	}
}
