/*
 * Wraps a command's value map as a chain context. Workers read their inputs with get and leave
 * results such as ERROR_MSG with put.
 */
package com.telvizo.framework.command;

import java.util.Map;

import org.apache.commons.chain.impl.ContextBase;

/**
 * The values a command works on, and the ERROR_MSG it leaves on failure.
 */
public class CommandContext extends ContextBase {

	private static final long serialVersionUID = 1L;

	/**
	 * @param map the command's values
	 */
	public CommandContext(Map map) {
		super(map);
	}
}
