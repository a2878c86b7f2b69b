/*
 * Runs a Work on a background thread of the application framework. doInBackground calls Work.run
 * with the shared context and this task, so the work's progress messages and completion reach this
 * task. finished then runs the optional post action, which must be set before the task is
 * executed.
 */
package com.telvizo.framework.command;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;

/**
 * Runs a {@link Work} off the Swing thread, then its {@link PostCommandAction}.
 */
public class CommandTask extends Task<Boolean, Void> {

	private final Work work;
	private final CommandContext commandContext;
	private PostCommandAction postCommandAction;

	/**
	 * @param application the application the task belongs to
	 * @param work the work to run
	 * @param commandContext its values
	 */
	public CommandTask(Application application, Work work, CommandContext commandContext) {
		super(application);
		this.work = work;
		this.commandContext = commandContext;
	}

	@Override
	protected Boolean doInBackground() {
		return work.run(commandContext, this);
	}

	@Override
	protected void finished() {
		// finished is reached whatever the outcome, so the post action also runs after a failure
		// and has to read the context to tell.
		if (postCommandAction != null) {
			postCommandAction.execute();
		}
	}

	public CommandContext getCommandContext() {
		return commandContext;
	}

	public void setPostCommandAction(PostCommandAction postCommandAction) {
		this.postCommandAction = postCommandAction;
	}

	void showMessage(String msg) {
		setMessage(msg);
	}

	void showDone() {
		setProgress(100);
	}
}
