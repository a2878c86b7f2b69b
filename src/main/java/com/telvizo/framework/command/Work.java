package com.telvizo.framework.command;

import org.apache.commons.chain.Context;
import org.apache.log4j.Logger;

/**
 * A unit of work that a command runs on its context. Work beans are looked up by name in the
 * Spring context, and run either directly or in a {@link CommandTask}.
 */
public abstract class Work {

	private static Logger objLogger = Logger.getLogger(Work.class.getName());

	/** The task that runs this work, if any, which shows its progress messages. */
	private CommandTask task;

	/**
	 * Does the work.
	 *
	 * @param context the command's values
	 * @return true on success
	 */
	public abstract boolean doJob(Context context);

	/**
	 * Runs the work for a task.
	 */
	boolean run(Context context, CommandTask task) {
		this.task = task;
		return doJob(context);
	}

	/**
	 * Leaves the message as ERROR_MSG in the given context, the one doJob was called with.
	 */
	protected void setErrorMsg(Context context, String msg) {
		objLogger.error(msg);
		context.put("ERROR_MSG", msg);
	}

	/**
	 * Shows the message as the progress of the task.
	 */
	protected void setProgressBarMsg(String msg) {
		objLogger.info(msg);
		if (task != null) {
			task.showMessage(msg);
		}
	}

	/**
	 * Ends the task's progress display.
	 */
	protected void stopProgressAnimation() {
		if (task != null) {
			task.showDone();
		}
	}
}
