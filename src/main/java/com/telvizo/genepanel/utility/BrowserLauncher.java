/*
 * Uses the Java desktop browse action when the platform offers it, and otherwise runs xdg-open.
 */
package com.telvizo.genepanel.utility;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Opens a page in the desktop's browser.
 */
public class BrowserLauncher {

	/**
	 * @param url the address or file URL to open
	 * @throws IOException when no browser can be started
	 */
	public static void openURL(String url) throws IOException {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			// URI.create rejects spaces, so they become %20 first; all other characters pass
			// unchanged.
			Desktop.getDesktop().browse(URI.create(url.replace(" ", "%20")));
		} else {
			// The fallback gets the address unchanged and does not wait for the process to finish.
			new ProcessBuilder("xdg-open", url).start();
		}
	}
}
