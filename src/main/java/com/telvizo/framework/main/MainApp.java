/*
 * Entry point and holder of global state. startup runs in a fixed order: the splash, the Spring
 * context, the database settings and check, then the sign-in dialog. Only after a successful
 * sign-in does it build the main window, whose closing exits the application, and add the tray
 * icon. The context, the database flag and the user settings are static, so initContext must run
 * before signIn, initDB or getSpringAppContext are used.
 */
package com.telvizo.framework.main;

import com.telvizo.auth.user.UserInfo;
import com.telvizo.auth.utility.AuthUtility;
import com.telvizo.auth.worker.LoginWorkerModule;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.entities.factory.IGPRFactory;
import com.telvizo.genepanel.utility.GenomeBuildUtil;
import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.genepanel.utility.SplashScreen;
import com.telvizo.genepanel.utility.SystemTrayIcon;

import java.awt.AWTException;
import java.awt.GridLayout;
import java.awt.SystemTray;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The application: starts the Spring context and the database, signs the user in, then shows the
 * main window and the tray icon.
 */
public class MainApp extends Application {

	private static Logger objLogger = Logger.getLogger(MainApp.class.getName());

	/** The main window. */
	public static JFrame mainFrame;

	/** The triage window, when one is open. */
	public static JFrame triageFrame;

	private static final String CONTEXT_XML = "GenePanel-context.xml";
	private static final String TRAY_ICON = "/com/telvizo/cgh/ui/components/jideIcons/surecall.png";
	/**
	 * Resolved once against the user's home folder; getLocalUserSetting both reads and writes this
	 * file.
	 */
	private static final File LOCAL_USER_SETTING_FILE =
			new File(System.getProperty("user.home"), ".genepanel/LocalUserSetting.properties");

	private static ApplicationContext springAppContext;
	private static boolean dbConnectionAvailable;
	private static Properties localUserSetting;

	/**
	 * Starts the application.
	 */
	public static void main(String[] args) {
		// Creates the relative log folder before the framework starts; mkdirs does nothing when
		// the folder already exists.
		new File("log").mkdirs();
		launch(MainApp.class, args);
	}

	@Override
	protected void startup() {
		new SplashScreen(null, new ImageIcon(MainApp.class.getResource(TRAY_ICON))).hideAfterDelay();
		initContext(CONTEXT_XML);
		// initDB reads settings and DAOs through the context loaded on the line above, so this
		// order is required.
		initDB();
		// Cancelling the dialog exits before any window is created.
		if (!signIn()) {
			exit();
			return;
		}
		mainFrame = new JFrame(Messages.getApplicationVersion());
		// Disposing instead of exiting lets the listener below end the application through exit,
		// so the framework's shutdown runs.
		mainFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		mainFrame.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosed(java.awt.event.WindowEvent e) {
				exit();
			}
		});
		mainFrame.setSize(1024, 768);
		mainFrame.setLocationRelativeTo(null);
		mainFrame.setVisible(true);
		// The tray icon is optional: it is skipped where no tray exists, and a failed add is only
		// logged.
		if (SystemTray.isSupported()) {
			new SystemTrayIcon();
			try {
				SystemTray.getSystemTray().add(SystemTrayIcon.trayIcon);
			} catch (AWTException e) {
				objLogger.error("The tray icon could not be shown", e);
			}
		}
	}

	/**
	 * Asks for domain, user name and password until a sign-in succeeds or the user cancels.
	 *
	 * @return true once signed in
	 */
	private static boolean signIn() {
		// The same panel is shown again after each failure, so whatever was typed stays filled in
		// for the retry.
		JTextField domain = new JTextField(AuthUtility.getUserDomain());
		JTextField user = new JTextField();
		JPasswordField password = new JPasswordField();
		JPanel panel = new JPanel(new GridLayout(3, 2));
		panel.add(new JLabel(Messages.getMessage("DOMAIN")));
		panel.add(domain);
		panel.add(new JLabel(Messages.getMessage("USER_NAME")));
		panel.add(user);
		panel.add(new JLabel(Messages.getMessage("PASSWORD")));
		panel.add(password);
		// The loop ends true on OK with good credentials, and false on Cancel or when the dialog
		// is closed; a failed check shows LOGIN_FAILED and asks again.
		while (JOptionPane.showConfirmDialog(null, panel, Messages.getApplicationVersion(),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			// Domain and user name are trimmed, while the password is taken exactly as typed.
			if (signIn(domain.getText().trim(), user.getText().trim(), new String(password.getPassword()))) {
				return true;
			}
			JOptionPane.showMessageDialog(null, Messages.getMessage("LOGIN_FAILED"), Messages.getApplicationVersion(),
					JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	/**
	 * Checks the user's credentials and, when they are good, fills the USER_INFO bean.
	 *
	 * @return true when the user is signed in
	 */
	public static boolean signIn(String domain, String userName, String password) {
		// validate takes user name, password and domain in that order, which differs from this
		// method's parameter order.
		if (!LoginWorkerModule.validate(userName, password, domain)) {
			return false;
		}
		// Needs initContext first, because springAppContext is null until then.
		UserInfo userInfo = (UserInfo) springAppContext.getBean("USER_INFO");
		userInfo.setDomain(domain);
		userInfo.setUserName(userName);
		userInfo.setPassword(password);
		// The id is looked up by user name and domain through the user DAO, after validation, so
		// USER_INFO is filled only for a user who has signed in.
		userInfo.setId(PipelineUtil.getUserId(userName, domain,
				MostUsedBeans.getIgprFactoryInstance().getGPREntityDao(IGPRFactory.USER_DAO)));
		// Makes the filled bean reachable through MostUsedBeans; SaveMethodWorker, for one, reads
		// the owner id from it.
		MostUsedBeans.setUserInfo(userInfo);
		return true;
	}

	/**
	 * Loads the Spring context.
	 *
	 * @param contextXmlName the context file on the class path
	 */
	public static void initContext(String contextXmlName) {
		// Each call replaces the static context that getSpringAppContext returns and signIn reads.
		springAppContext = new ClassPathXmlApplicationContext(contextXmlName);
		MostUsedBeans.resetAllBeans();
	}

	/**
	 * Merges the database settings into the application's and checks that the database answers.
	 * GENOME_BUILD, which GenomeBuild reads when no build is named, defaults to DEFAULT_GENOME.
	 */
	public static void initDB() {
		PipelineUtil.setDBProperties(springAppContext);
		// A GENOME_BUILD set as a system property wins; only an unset one gets the default.
		if (System.getProperty("GENOME_BUILD") == null) {
			System.setProperty("GENOME_BUILD", GenomeBuildUtil.getDefaultGenomeBuild());
		}
		// The flag is false both when no job DAO comes back and when the check fails. startup goes
		// on either way, and callers ask isDBConnectionAvailable.
		IGPREntityDao jobDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao(IGPRFactory.JOB_DAO);
		dbConnectionAvailable = jobDao != null && jobDao.checkConnection();
		if (!dbConnectionAvailable) {
			objLogger.error("The database does not answer");
		}
	}

	public static ApplicationContext getSpringAppContext() {
		return springAppContext;
	}

	public static boolean isDBConnectionAvailable() {
		return dbConnectionAvailable;
	}

	/**
	 * The user's own settings, kept between runs in the user's home folder; each change is saved.
	 */
	public static synchronized Properties getLocalUserSetting() {
		// Loaded lazily on the first call; the method is synchronized so two threads cannot load
		// it twice.
		if (localUserSetting == null) {
			Properties stored = new Properties();
			// A missing or unreadable file gives empty settings, not an error.
			if (LOCAL_USER_SETTING_FILE.exists()) {
				try (InputStream in = new FileInputStream(LOCAL_USER_SETTING_FILE)) {
					stored.load(in);
				} catch (IOException e) {
					objLogger.error("The user settings could not be read", e);
				}
			}
			// put is overridden so every change, including setProperty, which calls put, rewrites
			// the whole file.
			localUserSetting = new Properties() {
				private static final long serialVersionUID = 1L;

				@Override
				public synchronized Object put(Object key, Object value) {
					Object old = super.put(key, value);
					// Creates the settings folder on the first save.
					LOCAL_USER_SETTING_FILE.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(LOCAL_USER_SETTING_FILE)) {
						store(out, null);
					} catch (IOException e) {
						objLogger.error("The user settings could not be saved", e);
					}
					return old;
				}
			};
			// Each copied entry goes through the overridden put, so the file is rewritten as it is
			// loaded. The field is assigned before this line, so the lambda can reach it.
			stored.forEach((key, value) -> localUserSetting.setProperty((String) key, (String) value));
		}
		return localUserSetting;
	}
}
