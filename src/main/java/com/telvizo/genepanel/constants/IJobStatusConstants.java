/*
 * Defines job and record status names in two forms: localized display texts from the message
 * catalogue and fixed English strings. Integer codes 0 to 3 name four record states. The two
 * static helpers convert between those codes and the fixed strings, not the display texts.
 */
package com.telvizo.genepanel.constants;

import com.telvizo.genepanel.utility.Messages;

public interface IJobStatusConstants {
	String WAITING_RENDERABLE = Messages.getMessage(150460);
	String STARTED_RENDERABLE = Messages.getMessage(150461);
	String COMPLETED_RENDERABLE = Messages.getMessage(150462);
	String FAILED_RENDERABLE = Messages.getMessage(150463);
	String CHECKED_IN_RENDERABLE = Messages.getMessage(150474);
	String CHECKED_OUT_RENDERABLE = Messages.getMessage(150475);
	String SIGNED_OFF_RENDERABLE = Messages.getMessage(150476);
	String STARTING_RENDERABLE = Messages.getMessage(150465);
	String ABORTED_RENDERABLE = Messages.getMessage(150472);
	String RUNNING_RENDERABLE = Messages.getMessage(150674);
	String ANALYSED_RENDERABLE = Messages.getMessage(150638);
	String REVIEWED_RENDERABLE = Messages.getMessage(150637);
	String UNLOCKED_RENDERABLE = Messages.getMessage(150708);
	String STOPPED_RENDERABLE = Messages.getMessage(151326);
	String WAITING = "Waiting";
	String STARTED = "Started";
	String COMPLETED = "Completed";
	String FAILED = "Failed";
	String CHECKED_IN = "Checked In";
	String CHECKED_OUT = "Checked Out";
	String SIGNED_OFF = "Signed Off";
	String STARTING = "Starting";
	String ABORTED = "Aborted";
	String RUNNING = "Running";
	/**
	 * The stored text is spelled "Analyzed", and getStatus(String) matches only that exact
	 * spelling.
	 */
	String ANALYSED = "Analyzed";
	String REVIEWED = "Reviewed";
	String UNLOCKED = "Unlock";
	String STOPPED = "Stopped";
	String ACCEPT = "Accept";
	String NOT_ACCEPT = "Not Accept";
	int RECORD_ANALYSED_STATUS = 0;
	int RECORD_CHECKED_IN = 1;
	int RECORD_CHECKED_OUT = 2;
	int RECORD_REVIEWED = 3;
	String BLANK = "Blank";
	
	/**
	 * Only codes 0 to 3 map to a name; any other code gives null.
	 */
	public static String getStatus(int statusId) {
		switch(statusId) {
		case RECORD_ANALYSED_STATUS :
			return ANALYSED;
		case RECORD_CHECKED_IN :
			return CHECKED_IN;
		case RECORD_CHECKED_OUT :
			return CHECKED_OUT;
		case RECORD_REVIEWED :
			return REVIEWED;
			default :
				return null;
		}
	}
	
	/**
	 * Matching is exact and case-sensitive, and a null status throws NullPointerException. Any
	 * unmatched string falls back to 0, so getStatus("Waiting") returns the same code as
	 * "Analyzed".
	 */
	public static int getStatus(String status) {
		switch(status) {
		case ANALYSED :
			return RECORD_ANALYSED_STATUS;
		case CHECKED_IN :
			return RECORD_CHECKED_IN;
		case CHECKED_OUT :
			return RECORD_CHECKED_OUT;
		case REVIEWED :
			return RECORD_REVIEWED;
		default :
			return RECORD_ANALYSED_STATUS;
		}
	}
	
}
