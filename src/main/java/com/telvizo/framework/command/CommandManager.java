/*
 * Builds a background task for a named command. The Work bean comes from MainApp's Spring context,
 * and the values are wrapped in a fresh CommandContext.
 */
package com.telvizo.framework.command;

import com.telvizo.framework.main.MainApp;

import java.util.Map;

import org.jdesktop.application.Application;

/**
 * Makes the task that runs a command: the Work bean of that name on the command's values.
 */
public class CommandManager {

	/**
	 * @param beanName the name of the Work bean
	 * @param commandMap the command's values
	 * @return the task, ready to be executed
	 */
	public CommandTask getCommandTask(String beanName, Map commandMap) {
		// Spring throws when no bean has this name, and the cast fails when the bean is not a
		// Work.
		Work work = (Work) MainApp.getSpringAppContext().getBean(beanName);
		return new CommandTask(Application.getInstance(), work, new CommandContext(commandMap));
	}
}
