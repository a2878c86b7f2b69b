/*
 * Holds a file and a user-facing message, and turns stack-trace printing into user feedback. Each
 * printStackTrace overload shows the message in an error dialog over the main frame and writes the
 * message with its stack frames to standard error. The overloads that take a stream also print the
 * normal trace to that stream first.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.framework.main.MainApp;

import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

/**
 * Thrown when data needed by the application cannot be accessed; shows the error message to the user.
 *
 */
public class SCDataNotAccessibleException extends Exception {

	private static final long	serialVersionUID	= 6677230176495170611L;
	private File				file;
	private String				errorMessage;

	public SCDataNotAccessibleException(File _file, String errorMessage) {
		super(errorMessage);
		this.setFile(_file);
		this.setErrorMessage(errorMessage);
	}

	@Override
	public void printStackTrace() {
		showErrorMessage();
	}

	@Override
	public void printStackTrace(PrintStream s) {
		super.printStackTrace(s);
		showErrorMessage();
	}

	@Override
	public void printStackTrace(PrintWriter s) {
		super.printStackTrace(s);
		showErrorMessage();
	}

	@Override
	public String toString() {
		// Returns the message followed by one tab-indented line per stack frame, instead of the
		// usual class name and message.
		return getStack().toString();
	}

	private StringBuffer getStack() {
		StringBuffer stack = new StringBuffer();

		stack.append(getMessage());
		stack.append("\n");/**NON-NLS-1*/

		StackTraceElement ste[] = getStackTrace();
		for (int i = 0; i < ste.length; i++) {
			stack.append("\t");/**NON-NLS-1*/
			stack.append(ste[i]);
			stack.append("\n");/**NON-NLS-1*/
		}
		return stack;
	}

	public void showErrorMessage() {
		// The dialog shows errorMessage, which setErrorMessage can change. The standard error text
		// uses getMessage from the constructor.
		JOptionPane.showMessageDialog(MainApp.mainFrame, getErrorMessage(), Messages.getMessage(150198), JOptionPane.ERROR_MESSAGE);
		System.err.println(getStack().toString());
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
