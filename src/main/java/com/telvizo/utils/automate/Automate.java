/*
 * Base for the command-line import and run tools. init sets up the application context and
 * database once and registers a user with a fixed id. getJobArgument rebuilds job arguments from a
 * saved job-argument file. Subclasses call init first in main.
 */
package com.telvizo.utils.automate;

import com.telvizo.auth.user.UserInfo;
import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.utility.AbstractSureCallDataFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.commons.chain.impl.ContextBase;

public class Automate {

	/**
	 * Set only after every init step finishes, so a failure partway leaves it false and a later
	 * call starts again from the beginning.
	 */
	private static boolean initialized;
	
	/**
	 * Rebuilds arguments from the stored data file, with the stored job name, an empty description
	 * and job number 1. Returns null if the file is missing or a host lookup fails.
	 */
	protected static JobArguments getJobArgument(File jobArgumentsFile) {
		try {
			JobArguments jobArguments = JobArguments.generateJobArguments(jobArgumentsFile);
			HashMap<String, Object> commandMap = new HashMap<>();
			commandMap.put("JOB_NAME_IN_UI", jobArguments.getJobName());
			commandMap.put("JOB_DEC", "");
			commandMap.put("JOB_NUMBER", 1);
			return ((AbstractSureCallDataFile) jobArguments.getSureCallDataFile()).createJobArguments(new ContextBase(commandMap));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	protected static void init() {
		if(!initialized) {
			MainApp.initContext("GenePanel-context.xml");
			MainApp.initDB();
			UserInfo userInfo = new UserInfo();
			userInfo.setId("U000001");
			MostUsedBeans.setUserInfo(userInfo);
			initialized = true;
		}
	}
}
