/*
 * Caches three application-context beans looked up by fixed names in static fields shared by the
 * whole process. Each getter fetches its bean on the first call and reuses it after that. Setters
 * install a given instance in place of the looked-up one. resetAllBeans clears all three, so the
 * next get looks each bean up again. getConfigurationProperties is not cached: it looks up the
 * named bean on every call.
 */
package com.telvizo.genepanel.bean.utils;

import com.telvizo.auth.user.UserInfo;
import com.telvizo.framework.command.CommandManager;
import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.entities.factory.IGPRFactory;

import java.util.Properties;

public class MostUsedBeans {
	private static UserInfo userInfo;
	private static IGPRFactory igprFactoryInstance;
	private static CommandManager commandManager;

	private static final String GPR_ENTITY_FACTORY_STRING = "GPREntityFactory";
	private static final String USER_INFO_STRING = "USER_INFO";
	private static final String COMMAND_MANAGER_STRING = "CommandMannager";

	public static synchronized UserInfo getUserInfo() {
		if(userInfo == null) {
			userInfo = (UserInfo) MainApp.getSpringAppContext().getBean(USER_INFO_STRING);
		}
		// Prints the cached instance's identity hash on every call, so output shows whether
		// callers share one instance.
		System.out.println("MostUsedBeans:getUserInfo()" + System.identityHashCode(userInfo));
		return userInfo;
	}

	public static void setUserInfo(UserInfo userInfo) {
		System.out.println("MostUsedBeans:setUserInfo()" + System.identityHashCode(userInfo));
		MostUsedBeans.userInfo = userInfo;
	}

	public static IGPRFactory getIgprFactoryInstance() {
		if (igprFactoryInstance == null) {
			// If there is no context yet, this returns null and leaves the field empty, so a later
			// call retries the lookup.
			if (MainApp.getSpringAppContext() != null) {
				igprFactoryInstance = (IGPRFactory) MainApp.getSpringAppContext().getBean(GPR_ENTITY_FACTORY_STRING);
			}
		}
		return igprFactoryInstance;
	}

	public static void setIgprFactoryInstance(IGPRFactory igprFactoryInstance) {
		MostUsedBeans.igprFactoryInstance = igprFactoryInstance;
	}

	public static CommandManager getCommandManager() {
		if (commandManager == null) {
			commandManager = (CommandManager) MainApp.getSpringAppContext().getBean(COMMAND_MANAGER_STRING);
		}
		return commandManager;
	}

	public static void setCommandManager(CommandManager commandManager) {
		MostUsedBeans.commandManager = commandManager;
	}

	public static Properties getConfigurationProperties(String propertyName) {
		Object obj = MainApp.getSpringAppContext().getBean(propertyName);
		Properties configProperties = null;
		// A bean of any other type gives null rather than a ClassCastException.
		if (obj != null && obj instanceof Properties) {
			configProperties = (Properties) obj;
		}
		return configProperties;
	}

	public static void resetAllBeans() {
		userInfo = null;
		igprFactoryInstance = null;
		commandManager = null;
	}
}
