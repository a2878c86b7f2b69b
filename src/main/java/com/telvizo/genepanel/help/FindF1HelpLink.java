package com.telvizo.genepanel.help;

import com.telvizo.auth.utility.AuthUtility;
import com.telvizo.genepanel.utility.BrowserLauncher;

import java.io.File;
import java.io.IOException;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class FindF1HelpLink {
	private static Logger objLogger = Logger.getLogger(FindF1HelpLink.class.getName());

	/**
	 * This method is called from all functional screen in the application for
	 * F1 help
	 * 
	 * @param selectedText
	 *            Tile name for interface Key value on other Applications
	 * @return
	 */
	public static String getSelectionFromUI(String selectedText) {
		String tabName = null;

		if (selectedText != null) {
			tabName = selectedText;
		}
		String idForDisplayName = tabName != null ? tabName : "";
		System.out.println("Tab name:: " + idForDisplayName);
		TreeMap<String, String> helpMap = HelpEngine.getInstance().getParentMap();
		// URLs built below are cached under the selected text, so a repeat selection skips the
		// file check and opens the cached URL.
		String toOpen = helpMap.get(idForDisplayName);

		if (toOpen == null) {
			String url = System.getProperty("user.dir") + "/help/WebHelp/";
			String helpPage = (String) HelpEngine.getHelpProperties().get(idForDisplayName);
			if (helpPage != null && helpPage.trim().length() > 0) {
				try {
					int pos = helpPage.indexOf("#");
					String pagePath = helpPage;
					// The "#" anchor is dropped for the existence check. On Mac and Windows it is
					// also dropped from the URL that gets opened.
					if (pos != -1) {
						pagePath = helpPage.substring(0, pos);
						if (AuthUtility.isMacOS || AuthUtility.isWin32) {
							helpPage = pagePath;
						}
					}
					// additional check to check page is valid or not
					File file = new File(url + pagePath);
					if (!file.exists()) {
						objLogger.warn("Help page was not found: " + url + helpPage);
						// A missing page falls back to index.htm in the same WebHelp folder.
						helpPage = "index.htm";
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (AuthUtility.isWin32) {
					url = "file://" + url + helpPage;
				}
				// linux or mac need file:///
				else {
					url = "file:///" + url + helpPage;
				}
				toOpen = url;
				helpMap.put(idForDisplayName, toOpen);
			} else {
				// With no page configured, nothing is opened and the id itself is returned.
				return idForDisplayName;
			}
		}
		try {
			BrowserLauncher.openURL(toOpen);
		} catch (IOException e) {
			e.printStackTrace();
			return "No help";
		}
		// An empty string means the browser was launched; "No help" means the launch failed.
		return "";
	}

}
