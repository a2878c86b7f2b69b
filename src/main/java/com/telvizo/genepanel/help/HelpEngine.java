package com.telvizo.genepanel.help;

import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.PropertyFileReaderWriter;

import java.io.File;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * This is singleton class mainly responsible for managing or holding all help
 * information.
 */
public class HelpEngine {
	// Private properties
	static Logger objLogger = Logger.getLogger(HelpEngine.class.getName());

	private static HelpEngine helpEngine = null;
	/**
	 * Resolved once, at class load, from the working directory.
	 */
	public static final String PARENT_DIR_LINK = System.getProperty("user.dir") + "/help/ContextHelp/";
	private TreeMap<String, String> parentMap = null;
	/**
	 * Starts empty, so help lookups made before the first load find no entries.
	 */
	private static Properties helpProperties = new Properties();

	/** Private Constructoe for singleton */
	private HelpEngine() {
		// The constructor registers itself here, which is what lets getInstance return the same
		// instance on later calls.
		helpEngine = this;
		parentMap = new TreeMap<String, String>();
		// Replaces the static helpProperties, so every construction rereads the file.
		loadHelpMaps();
		objLogger.debug("Help Engine was initialized");
	}

	/**
	 * returns HelpEngine instance
	 * 
	 * @return
	 */
	public static final HelpEngine getInstance() {
		if (null == helpEngine) {
			return new HelpEngine();
		}
		return helpEngine;
	}

	/**
	 * Loads properties file and parses values
	 */
	private static void loadHelpMaps() {
		try {
			// If reading fails, the trace is printed and helpProperties keeps its previous value.
			helpProperties = PropertyFileReaderWriter.readFile("/config/ContextSensitiveWebHelp.properties");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens link based on link
	 * 
	 * @param link
	 *            String that will be interpreted as a url or local file path
	 */
	public static synchronized void openLink(final String link) {
		final String strLink = link;
		// Null or blank text is ignored. After a successful launch openHelp receives "", so no
		// dialog appears.
		if ((null != strLink) && strLink.trim().length() > 0) {
			// Runs on the Swing event thread, so callers may be on any thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						// Only displays the text in an information dialog; nothing is launched
						// here.
						JOptionPane.showMessageDialog(null, strLink, "Link to Open",
								JOptionPane.INFORMATION_MESSAGE);
					} catch (Exception e) {
						objLogger.error("Could not open help: " + strLink);
					}
				}
			});
		}
	}

	/**
	 * Opens the help page using the id given
	 * 
	 * @param selectedIdPrm
	 *            id for the topic to open
	 */
	public static synchronized void openHelp(String selectedIdPrm) {
		// The result is "" on success, the id when no page is configured, or "No help" on a failed
		// launch.
		openLink(FindF1HelpLink.getSelectionFromUI(selectedIdPrm));
	}

	/**
	 * Creates link for the given id.
	 * 
	 * @param id
	 * @param offerParent
	 *            whether to offer to direct the user to parent directory owning
	 *            html files if the link can't be found
	 * @return link, the parent dir link (if the user decides to check the
	 *         parent dir instead) or null
	 */
	private static String createLink(String id, boolean offerParent) {
		String link = null;
		if (null != id) {
			link = findLinkForId(id);

			// have link and it references existing file so return it
			if ((null != link) && (new File(link).exists())) {
				return link;
			}

			link = findAlternativeLinkForId(id);
			if ((null != link) && (new File(link).exists())) {
				return link;
			}
		}

		// point to parent dir for documentation
		if (offerParent) {
			int selection = JOptionPane.showConfirmDialog(null,
					Messages.getMessage(150999),
					Messages.getMessage(150198), JOptionPane.YES_NO_OPTION);
			if (JOptionPane.YES_OPTION == selection) {
				// Yes returns the ContextHelp index page; No returns null.
				return PARENT_DIR_LINK + "index.html";
			}
		}

		return null;
	}

	/**
	 * returns the link to the documentation html file for the given id
	 * 
	 * @param id
	 * @return the link
	 */
	private static String findLinkForId(String id) {

		// The id is used directly as the file path.
		return id;
	}

	/**
	 * tries to retrieve link using alternative algorithms (check methodName for
	 * current algorithms)
	 * 
	 * @param id
	 * @return the link
	 */
	private static String findAlternativeLinkForId(String prm_id) {
		String id = prm_id;

		// strip url part from argument
		if ((prm_id != null) && prm_id.contains(" |  ")) {
			int pos = prm_id.lastIndexOf(" |  ");
			// if there's " |  " get everything before it
			id = prm_id.substring(0, pos);

			// Recursion passes offerParent false, so no dialog is shown. Each step strips the last
			// " |  " suffix. Example: "A |  B |  C" tries that whole string, then "A |  B", then
			// "A", and gives null if none exists as a file.
			return createLink(id, false);
		}

		return id;
	}

	public static Properties getHelpProperties() {
		return helpProperties;
	}

	/**
	 * @return the parentMap
	 */
	public TreeMap<String, String> getParentMap() {
		return parentMap;
	}

}
