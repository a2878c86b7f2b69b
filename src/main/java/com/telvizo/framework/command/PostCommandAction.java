package com.telvizo.framework.command;

/**
 * What runs once a command's task has finished.
 */
public interface PostCommandAction {

	/**
	 * @return true when the action did its work
	 */
	boolean execute();
}
