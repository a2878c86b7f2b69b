package com.telvizo.utils;

import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.PipelineUtil;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 *
 * Utilities required by Genome Triage
 *
 */
public class GenomeTriageUtil {

	/**
	 * Static, so a single flag is shared by the whole application.
	 */
	private static boolean isAddEditCalled = false;
	
	/**
	 *
	 * Gets the menu item.
	 *
	 * @param triageMenuMap the triage menu map
	 * @param menuText the menu item string
	 * @return the menu item
	 */
	public static JMenuItem getMenuItem(HashMap<String, List<JMenuItem>> triageMenuMap, String menuText) {
		// Returns the first item whose text matches menuText, ignoring case, or null if none does.
		// HashMap order is unspecified, so when texts repeat, which item is found is arbitrary.
		for (String menuName:triageMenuMap.keySet()) {
			if (menuName != null) {
				for (Component menuComp:triageMenuMap.get(menuName)) {
					if (menuComp != null && (menuComp instanceof JMenuItem) &&
							((JMenuItem)menuComp).getText() != null &&
							((JMenuItem)menuComp).getText().equalsIgnoreCase(menuText)) {
						return (JMenuItem)menuComp;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 
	 * Executes the validation and pops up a confirmation message dialogue if things are invalid.
	 *
	 * @param jobId the job id
	 * @return true, if successful
	 */
	public static boolean triageStatusValidationMessageIfAny(String jobId) {
		if (jobId != null) {
			String status = getJobStatusFromDB(jobId);
			boolean isSuccess = triageMultiUserStatusValidation(jobId);
			if (isSuccess) {
				// Only "Checked Out" and "Unlock" pass here. The comparison is case-sensitive.
				if (!status.equals("Checked Out") &&
						!status.equals("Unlock")) {	
						// Popup an Error Message Dialog
					JOptionPane.showMessageDialog(MainApp.triageFrame, Messages.getMessage(150478),Messages.getMessage(150075), JOptionPane.INFORMATION_MESSAGE); 

					return false;
				}
			}
			return isSuccess;
		}

		return false;
	}
	
	/**
	 * 
	 * Executes the validation and pops up a confirmation message dialogue if things are invalid.
	 *
	 * @param editMenuItem the edit menu item
	 * @param reviewMenuItem the review menu item
	 * @param jobId the job id
	 * @return true, if successful
	 */
	public static boolean triageStatusValidationConfirmation(JMenuItem editMenuItem, JMenuItem reviewMenuItem, String jobId) {
		if (jobId != null) {
			String status = getJobStatusFromDB(jobId);
			boolean isSuccess = triageMultiUserStatusValidation(jobId);
			if (isSuccess) {
				// Checked before the other states, so a reviewed job offers the review checkout
				// instead of the edit one. getJobStatusFromDB also reports "Signed Off" as
				// "Reviewed".
				if (status.equalsIgnoreCase("Reviewed")) {
					if (reviewMenuItem != null) {
						return askForAutoCheckOut(reviewMenuItem, true);
					} else {
						// Popup an Error Message Dialog
						JOptionPane.showMessageDialog(MainApp.triageFrame, Messages.getMessage(150478),Messages.getMessage(150075), JOptionPane.INFORMATION_MESSAGE);
						return false;
					}
				} else if (!status.equals("Checked Out") &&
						!status.equals("Unlock")) {	
					if (editMenuItem != null) {
						return askForAutoCheckOut(editMenuItem,false);
					} else {
						// Popup an Error Message Dialog
						JOptionPane.showMessageDialog(MainApp.triageFrame, Messages.getMessage(150478),Messages.getMessage(150075), JOptionPane.INFORMATION_MESSAGE);
						return false;
					}
				}
			}
			// Reached for "Checked Out" and "Unlock", or with false when another user holds the
			// job, whose dialog has already been shown.
			return isSuccess;
		}
		return false;
	}
	
	/**
	 * Asks the user to auto or manually perform the check out operation before editing
	 *
	 * @param editMenuItem the edit menu item
	 * @param isReviewComponentEdit the is review component edit
	 * @return true, if successful
	 */
	public static boolean askForAutoCheckOut(JMenuItem editMenuItem, boolean isReviewComponentEdit) {
		// A null item returns false without asking the user.
		if (editMenuItem == null) {
			return false;
		}
		String message = Messages.getMessage(152163);
		String title = Messages.getMessage(152162);
		if (isReviewComponentEdit) {
			message = Messages.getMessage(152460);
			title = Messages.getMessage(152461);
		}	
		int response = JOptionPane.showConfirmDialog(MainApp.triageFrame,
				message,
				title, JOptionPane.YES_NO_OPTION); 
		
		if (JOptionPane.YES_OPTION == response) {
			// doClick fires the item's action as if the user clicked it. True means the user
			// agreed, not that the checkout succeeded.
			editMenuItem.doClick();
			return true;
		}
		
		return false;	
	}
	
	/**
	 * Triage multi user status validation.
	 *
	 * @param jobId the job id
	 * @return true, if successful
	 */
	public static boolean triageMultiUserStatusValidation(String jobId) {

		if (jobId != null) {
			String userWhoCheckedOut = getUserName(jobId);

			String userId =  "";
			if (userWhoCheckedOut != null && userWhoCheckedOut.contains("\\")) {
				StringTokenizer st = new StringTokenizer(userWhoCheckedOut, "\\");
				if (st.countTokens() != 0) {
					userId = st.nextToken();
					if (st.hasMoreTokens()) {
						userId = st.nextToken();
					}
				}
			}
			else if (userWhoCheckedOut != null) {
				userId = userWhoCheckedOut;
			}

			// An empty id passes. Otherwise the holder must match the current user, ignoring case.
			if (!userId.isEmpty() &&
					!MostUsedBeans.getUserInfo().getUserName().equalsIgnoreCase(userId)) {
				// Popup an Error Message Dialog
				JOptionPane.showMessageDialog(null, Messages.applyPattern(150489,new Object[]{getUserName(jobId)}), 
						Messages.getMessage(150075), JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Get the job status from DB.
	 *
	 * @param jobId the job id
	 * @return the job status from DB
	 */
	public static String getJobStatusFromDB(String jobId) {
		IGPREntityDao jobDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("JobDao");
		String jobStatus = (String) jobDao.getEntityData(jobId, "GET_STATUS_OF_JOB", null);
		
		// "Completed" becomes "Analyzed" and "Signed Off" becomes "Reviewed", ignoring case. Other
		// values pass unchanged, and null stays null.
		if(jobStatus != null) {
			if (jobStatus.equalsIgnoreCase("Completed")) {
				jobStatus = "Analyzed";
			} else if(jobStatus.toString().equalsIgnoreCase("Signed Off")) {
				jobStatus = "Reviewed";
			}
		}
		
		return jobStatus;
	}

	/**
	 * Get the user name who checked out the Job from DB.
	 *
	 * @param jobId the job id
	 * @return the user name who checked out the Job
	 */
	public static String getUserName(String jobId) {
		String domainId  = getUserWhoCheckedOutRecord(jobId);
		// getUserWhoCheckedOutRecord never returns null, so a job nobody holds reaches
		// PipelineUtil with an empty string.
		if (domainId != null) {
			return PipelineUtil.getUserName(domainId);
		}
		
		return null;
	}
	
	/**
	 * Get the User ID who checked out the Job from DB.
	 * The userID is a String of form domainID\\userID
	 * @param jobId the job id
	 * @return the user id who checked out the Job
	 */
	public static String getUserWhoCheckedOutRecord(String jobId) {
		IGPREntityDao jobDao = null;
		String domainId = "";
		HashMap<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("USER_ID","USER_ID");
		if (jobDao == null)
			jobDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("JobDao");
		domainId = (String)jobDao.getEntityData(jobId, "CHECK_WEATHER_JOB_CHECKED_OUT", queryParams);

		// An empty string, never null, when no user is recorded.
		if(domainId != null) {
			return domainId;
		}

		return "";	
	}

	/**
	 * Sets the flag telling whether Add/Save is called with the job already being edited.
	 * @param isAddEditCall the new flag value
	 */
	public static void setAddEditCall(boolean isAddEditCall) {
		isAddEditCalled = isAddEditCall;
	}
	
	/**
	 * Tells whether Add/Save is called with the job already being edited.
	 * @return the flag value
	 */
	public static boolean isAddEditCalled() {
		return isAddEditCalled;
	}

	/**
	 * Returns {lastCheckIn, lastSignOff}, and either entry may be null. Each query gets its own
	 * parameter map.
	 */
	public static String[] getLastCheckInSignOff(String jobId) {
		String lastCheckIn;
		HashMap<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("JOB_PROP_TABLE_KEY","LAST_CHECK_IN");
		IGPREntityDao jobDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("JobDao");
		lastCheckIn = (String)jobDao.getEntityData(jobId, "GET_CHECK_IN_SIGN_OFF_DETAILS_FROM_JOB_PROPERTIES", queryParams);

		String lastSignOff;
		queryParams = new HashMap<String, String>();
		queryParams.put("JOB_PROP_TABLE_KEY","LAST_SIGN_OFF");
		lastSignOff = (String)jobDao.getEntityData(jobId, "GET_CHECK_IN_SIGN_OFF_DETAILS_FROM_JOB_PROPERTIES", queryParams);

		return new String[]{lastCheckIn, lastSignOff};
	}

	public static boolean saveLastCheckInSignOff(String jobId, boolean isCheckIn) {
		boolean success;

		IGPREntityDao jobDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("JobDao");

		HashMap<String, String> queryParams = new HashMap<String, String>();
		if (isCheckIn) {
			queryParams.put("JOB_PROP_TABLE_KEY","LAST_CHECK_IN");
		}
		else {
			queryParams.put("JOB_PROP_TABLE_KEY","LAST_SIGN_OFF");
		}

		String[] lastCheckInSignOff =  getLastCheckInSignOff(jobId);

		// Insert versus update is decided from the entry of the record being saved, check-in or
		// sign-off.
		if (lastCheckInSignOff == null || lastCheckInSignOff[isCheckIn ? 0 : 1] == null) {
			// The stored time is the current epoch time in milliseconds.
			success = jobDao.updateEntityData(jobId, "INSERT_CHECK_IN_SIGN_OFF_INFO", System.currentTimeMillis(), queryParams);					
		}
		else {
			success = jobDao.updateEntityData(jobId, "UPDATE_CHECK_IN_SIGN_OFF_INFO", System.currentTimeMillis(), queryParams);		
		}

		return success;
	}
}
