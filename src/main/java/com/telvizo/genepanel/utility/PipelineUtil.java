/*
 * Central static helper for the analysis pipeline: at class load it reads the application
 * properties from a classpath config file, later merges in database-supplied properties, and
 * resolves storage locations (common storage, distributed storage, job output folders, tracks and
 * known-variant sites) from those properties and from DAO lookups. Job launch code uses it to
 * create job folders and to write jobInput.json or jobInput.properties plus
 * analysisMethodParams.properties, which loadJobContextFile later reads back. It also holds
 * string, list and map codecs built on the '|', ',', '~' and ':' separators, Java serialization
 * helpers with a UID-tolerant object stream, Swing dialogs, QC chart path builders, log4j2 setup
 * and sample-ID sequencing through the DAOs. All state is static: appProperties and dbProperties
 * are shared by every method, and getProperty("COMMON_STORAGE_DIR") must run before
 * mountCommonStorage because only that lookup sets the mount point.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.auth.utility.AuthUtility;
import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.entities.CategorizationTemplate;
import com.telvizo.genepanel.entities.Category;
import com.telvizo.genepanel.entities.CommonStorage;
import com.telvizo.genepanel.entities.KnownVariantEntry;
import com.telvizo.genepanel.entities.KnownVariantSite;
import com.telvizo.genepanel.entities.Sample;
import com.telvizo.genepanel.entities.Track;
import com.telvizo.genepanel.entities.dao.IConnectionUtil;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.entities.design.GPRDesign;
import com.telvizo.genepanel.entities.factory.IGPRFactory;
import com.telvizo.genepanel.job.AnalysisMethodType;
import com.telvizo.genepanel.job.AnalysisType;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.job.SampleInfo;
import com.telvizo.genepanel.proxy.Crypto;
import com.telvizo.genepanel.proxy.ProxyUtil;
import com.telvizo.genepanel.ui.paramPanels.IParameters;
import com.telvizo.mutation.application.SureCallJobArguements;
import com.telvizo.utils.DesignUtil;
import com.telvizo.utils.ExtendedHashMap;
import com.telvizo.utils.SureCallJobArguementUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang.time.DurationFormatUtils;
import org.apache.log4j.Logger;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.AppenderComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.api.LayoutComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.LoggerComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.RootLoggerComponentBuilder;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Every member is static, and appProperties is the one mutable property store behind every getter
 * and setter here, so a setProperty from any caller is visible to all later lookups in the same
 * process.
 */
public class PipelineUtil {
    /**
     * Class-name mappings used by getUniqueID and message fragments used by getDebugMsg.
     */
    private static final String JOB = "Job";

    private static final String JOB_ARGUMENTS = "JobArguments";

    private static final String SAMPLEINFO = "SampleInfo";

    private static final String SAMPLE = "Sample";

    private static final String CONSTRUCTOR_FAILED = " Constructor Failed";

    private static final String ADHOC_MESG = "ADHOC MESG :: ";

    private static final String END = " End";

    private static final String STARTED = " started";

    private static final String METHOD = "Method ";

    private static String LOG4J_FILE;

    /**
     * Target of System.out once initializeLogger runs; PrintStream creates the file but not the
     * log directory.
     */
    private static final String outPutFile = "log/output.txt";

    /**
     * Target of System.err after initializeLogger, so every printStackTrace in this class lands in
     * this file rather than on the console.
     */
    private static final String errorFile = "log/error.txt";

    /**
     * Cached COMMON_STORAGE_DIR_LOCAL value: set in the static block, overridable through
     * setLocalCommonStoragePath, and re-read lazily by getLocalCommonStoragePath only while it is
     * still null.
     */
    private static String localCommonStoragePath = null;
    /**
     * Declared before the static block, so it is already initialized when that block calls
     * initializeLogger, which logs through it.
     */
    static Logger objLogger = Logger.getLogger(PipelineUtil.class.getName());

    /**
     * Single property store read by every getter; it holds the classpath config file and, after
     * setDBProperties, the database-supplied entries on top of it.
     */
    private static Properties appProperties = new Properties();

    /**
     * Mount point for the network common storage on a Mac client; assigned only inside getProperty
     * for COMMON_STORAGE_DIR when isCrossPlatForm is true, and read by mountCommonStorage.
     */
    private static String mountedCommonStoragePath;

    /**
     * Database-supplied properties kept apart from the file-loaded ones so saveConfigurationToFile
     * can strip them before writing; null until setDBProperties or reloadDBProperties runs.
     */
    private static Map<Object, Object> dbProperties; 


    static {
        // Runs once at class load: logging is configured and the standard streams redirected
        // first, then the config file named by the CONFIG_FILE application property is loaded.
        // Load failures are only printed, leaving appProperties empty, so later getters return
        // null or their defaults.
        try {

            try {
                initializeLogger();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The config file location is itself indirect: PropertyFileReaderWriter supplies the
            // name, which is then resolved as a classpath resource relative to this class.
            String CONFIG_FILE_PATH = PropertyFileReaderWriter.getApplicationProperty("CONFIG_FILE");
            InputStream inStr = PipelineUtil.class.getResourceAsStream(CONFIG_FILE_PATH);
            appProperties.load(inStr);
            inStr.close();
            // getProperty has no special branch for this key, so this is the raw file value.
            localCommonStoragePath = getProperty("COMMON_STORAGE_DIR_LOCAL");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the cached local path for this process only; nothing is written to the config
     * file.
     */
    public static void setLocalCommonStoragePath(String localPath) {
        localCommonStoragePath = localPath;
    }

    public static Properties getAppProperties() {
        return appProperties;
    }

    /**
     * Re-reads COMMON_STORAGE_DIR_LOCAL only while the cache is null; once set, later property
     * changes are not seen unless setLocalCommonStoragePath is called.
     */
    public static String getLocalCommonStoragePath() {
        if (localCommonStoragePath == null) {
            localCommonStoragePath = getProperty("COMMON_STORAGE_DIR_LOCAL");
        }
        return localCommonStoragePath;
    }

    /**
     * Pulls the database property map from the dbConnectionUtil bean and merges it into
     * appProperties, so database values replace file values with the same key. The map reference
     * is kept so that saves can exclude those keys again.
     */
    @SuppressWarnings("unchecked")
    public static void setDBProperties(ApplicationContext springAppContext){
        IConnectionUtil connectionUtil = (IConnectionUtil) springAppContext.getBean("dbConnectionUtil");
        dbProperties = connectionUtil.getDBProperties();
        appProperties.putAll(dbProperties);
    }

    /**
     * A null or empty value is ignored and the old value stays, but when updateFile is true the
     * whole store is still written out, so a call with an empty value acts as a plain save.
     */
    public static void setProperty(String key, String value, boolean updateFile) {
        if (value != null && !value.isEmpty()) {
            appProperties.setProperty(key, value);
        }
        if (updateFile) {
            saveConfigurationToFile();
        }
    }

    /**
     * Writes appProperties back over the classpath config file, resolved through its URL path with
     * %20 turned back into spaces. Database keys are removed before store and put back afterwards
     * so they reach memory but never the file; if store throws, the putAll is skipped and those
     * keys stay removed until setDBProperties runs again.
     */
    private static void saveConfigurationToFile() {

        try (FileOutputStream outProp =
                new FileOutputStream(new File(PipelineUtil.class.getResource(
                        PropertyFileReaderWriter.getApplicationProperty("CONFIG_FILE")).getPath()
                        .replaceAll("%20", " ")));) {
            if (dbProperties!=null){
                for (Object key : dbProperties.keySet()) {
                    appProperties.remove(key);
                }
            }

            appProperties.store(outProp, null);

            if (dbProperties!=null){
                appProperties.putAll(dbProperties);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks a key up in appProperties but rewrites storage keys for the current machine:
     * COMMON_STORAGE_DIR and keys starting with GENOME_REFERNECE_DIR (spelled as stored) may be
     * redirected to a database-rooted copy, to the local common storage, or to a Mac mount point,
     * and CYTOBAND_FILE is derived from COMMON_STORAGE_DIR. Every other key is a plain lookup.
     */
    public static String getProperty(String key) {

        if (key.equalsIgnoreCase("COMMON_STORAGE_DIR") || key.startsWith("GENOME_REFERNECE_DIR")) {
            String value = appProperties.getProperty(key);


            // No stored value means there is nothing to rewrite, so this returns null.
            if (value == null) {
                return appProperties.getProperty(key);
            }

            if (key.startsWith("GENOME_REFERNECE_DIR")) {
                // Only once database properties are loaded: the reference path is re-rooted under
                // the database COMMON_STORAGE_DIR and used if that file exists; otherwise the
                // host-name checks below still apply.
                if (dbProperties != null) {
                    //value ==> \\host\CommonStorage\GenomeReferences\hg19\hg19   we will take substring from \\GenomeReferences\\hg19\\hg19 from the above URL
                    String urlwithoutHostName = File.separator + value.substring(value.indexOf("GenomeReferences"));
                    // The database COMMON_STORAGE_DIR is the root here, e.g. root R and tail
                    // \GenomeReferences\hg19\hg19 give R\GenomeReferences\hg19\hg19; if that path
                    // is missing the method falls through.
                    String localUrl = (String) dbProperties.get("COMMON_STORAGE_DIR") + urlwithoutHostName;
                    if (new File(localUrl).exists()) {
                        return localUrl;
                    }
                }
            }

            // A stored path naming this machine (matched against the upper-cased host name, so the
            // value must hold the name in upper case) that does not exist locally is replaced by a
            // path under COMMON_STORAGE_DIR_LOCAL; if it does exist, the stored value is returned
            // at the end.
            if (value != null && value.contains(getLocalHostName().toUpperCase())) {
                File file = new File(value);
                if (!file.exists() && key.equalsIgnoreCase("COMMON_STORAGE_DIR")) {
                    // using local common storage
                    return appProperties.getProperty("COMMON_STORAGE_DIR_LOCAL");
                }
                else if (!file.exists() && key.startsWith("GENOME_REFERNECE_DIR")) {
                    // Keeps the text from the separator before GenomeReferences onward, so local
                    // root L and a stored value ending in \GenomeReferences\hg19 give
                    // L\GenomeReferences\hg19.
                    return appProperties.getProperty("COMMON_STORAGE_DIR_LOCAL")
                            + value.substring(value.indexOf("GenomeReferences") - 1, value.length());
                }

            }
            // on Mac the Windows server share \\hostname\CommonStorage is mounted under /Volumes
            else if (AuthUtility.isMacOS || AuthUtility.isMacLeopard || AuthUtility.isMacSnowLeopard) // for mac release
            {
                // On a Mac only COMMON_STORAGE_DIR is redirected: to
                // /Volumes/<COMMONSTORAGE_DIR_NAME> when the server runs Windows, recording that
                // path for mountCommonStorage, and otherwise to COMMON_STORAGE_DIR_LOCAL. Genome
                // reference keys fall through to the plain lookup.
                if (key.equalsIgnoreCase("COMMON_STORAGE_DIR")) {
                    if (isCrossPlatForm()) {
                        mountedCommonStoragePath =
                                "/Volumes/" + appProperties.getProperty("COMMONSTORAGE_DIR_NAME");
                        return mountedCommonStoragePath;
                    }
                    else {
                        return appProperties.getProperty("COMMON_STORAGE_DIR_LOCAL");
                    }
                }
            }
        }
        // CYTOBAND_FILE is derived rather than stored: with COMMON_STORAGE_DIR set to C it becomes
        // C/GenomeReferences/hg19/hg19/cytoband.txt in absolute form. The raw stored
        // COMMON_STORAGE_DIR is used, not the rewritten one above; when it is empty, the
        // CYTOBAND_FILE entry itself is returned.
        if (key.equalsIgnoreCase("CYTOBAND_FILE")) {
            String commonStorage = appProperties.getProperty(("COMMON_STORAGE_DIR"));
            if (commonStorage != null && !commonStorage.isEmpty()) {
                File cytoBandDirectory =
                        new File(
                                new File(new File(commonStorage, "GenomeReferences"), "hg19"),
                                "hg19");
                return new File(cytoBandDirectory, "cytoband.txt").getAbsolutePath();
            }
        }
        return appProperties.getProperty(key);
    }

    /**
     * Mounts the server share at mountedCommonStoragePath with mount -t smbfs when isCrossPlatForm
     * is true and does nothing otherwise. mountedCommonStoragePath is set only by
     * getProperty("COMMON_STORAGE_DIR") on a Mac, so that lookup must happen first. Any failure,
     * or a mount point that still does not exist afterwards, shows an error dialog and exits the
     * JVM with status 1.
     */
    public static void mountCommonStorage(String userName, String pwd) {

        if (isCrossPlatForm()) {
            // The share host is read from the property keyed by DBUtil.databaseHost.
            String actualHostName = appProperties.getProperty(DBUtil.databaseHost);
            // URLEncoder.encode escapes the password so characters such as '@', ':' or '/' cannot
            // break the //user:password@host/share form.
            String commonDrivePath =
                    "//" + userName + ":" + URLEncoder.encode(pwd) + "@" + actualHostName + "/"
                            + appProperties.getProperty("COMMONSTORAGE_DIR_NAME");
            try {
                Process process = Runtime.getRuntime().exec("mkdir " + mountedCommonStoragePath);
                process.waitFor(); // wait until the folder is created
                // The array form of exec passes each mount argument intact, and waitFor makes the
                // existence check in finally run only after the mount attempt has ended.
                Runtime.getRuntime().exec(
                        new String[] {"mount",
                                "-t",
                                "smbfs",
                                commonDrivePath,
                                mountedCommonStoragePath}).waitFor(); // -t: file
                                                                      // system
                                                                      // type
            } catch (Exception e) {
                JOptionPane.showMessageDialog(
                        null,
                        Messages.applyPattern(150992, new String[] {mountedCommonStoragePath}),
                        Messages.getMessage(150993), JOptionPane.ERROR_MESSAGE);
                Runtime.getRuntime().exit(1);
                e.printStackTrace();
            } finally {
                // Runs even after a successful mount; the mount point's existence is the only
                // success test, since mount's exit status is not inspected.
                if (!new File(mountedCommonStoragePath).exists()) {
                    JOptionPane.showMessageDialog(
                            null,
                            Messages.applyPattern(150992, new String[] {mountedCommonStoragePath}),
                            Messages.getMessage(150993), JOptionPane.ERROR_MESSAGE);
                    Runtime.getRuntime().exit(1);
                }
            }

        }
    }

    /**
     * True only on a Mac client whose server's OS_OF_SERVER_MACHINE database property starts with
     * "windows" in any case. On a Mac the database properties are loaded on demand first; on other
     * systems the && short-circuits before dbProperties is touched, so it may stay null there.
     */
    public static boolean isCrossPlatForm() {
        if (AuthUtility.isMacOS || AuthUtility.isMacLeopard || AuthUtility.isMacSnowLeopard) {
            if (dbProperties == null) {
                reloadDBProperties();
            }
        }
        return ((AuthUtility.isMacOS || AuthUtility.isMacLeopard || AuthUtility.isMacSnowLeopard) && ((String) dbProperties
                .get("OS_OF_SERVER_MACHINE")).toLowerCase().startsWith("windows"));
    }

    private static void reloadDBProperties() {
        // Builds a fresh Spring context from DB-context.xml just to read the database properties
        // through setDBProperties; the reference is dropped afterwards.
        ApplicationContext springAppContext = new ClassPathXmlApplicationContext("DB-context.xml");
        setDBProperties(springAppContext);
        springAppContext = null;
    }

    /**
     * Plain lookup that bypasses the storage rewrites in getProperty(String); the default applies
     * only when the key is absent.
     */
    public static String getProperty(String key, String defaultValue) {
        String value = appProperties.getProperty(key);
        if (value == null)
            value = defaultValue;
        return value;
    }

    /**
     * -1 serves as the not-set marker.
     */
    public static int getIntProperty(String key) {
        return getIntProperty(key, -1);
    }

    /**
     * Returns the default both when the key is missing and when the text is not an int: "12" gives
     * 12, while "12.5", "abc" or "12 " with a trailing space give defaultValue.
     */
    public static int getIntProperty(String key, int defaultValue) {
        String value = appProperties.getProperty(key);
        int num = defaultValue;
        try {
            if (value != null) {
                num = Integer.valueOf(value);
            }
        } catch (Exception e) {
            return num;
        }
        return num;
    }

    /**
     * NaN as the default lets callers test Float.isNaN for a missing or unparsable value.
     */
    public static float getFloatProperty(String key) {
        return getFloatProperty(key, Float.NaN);
    }

    /**
     * Float.valueOf also accepts forms such as "1e3" or "2f"; any other text yields defaultValue.
     */
    public static float getFloatProperty(String key, float defaultValue) {
        String value = appProperties.getProperty(key);
        float num = defaultValue;
        try {
            if (value != null) {
                num = Float.valueOf(value);
            }
        } catch (Exception e) {
            return num;
        }
        return num;
    }

    /**
     * Boolean.valueOf never throws: "true" in any case gives true, any other present text gives
     * false, and only a missing key gives defaultValue.
     */
    public static boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = appProperties.getProperty(key);
        boolean num = defaultValue;
        try {
            if (value != null) {
                num = Boolean.valueOf(value);
            }
        } catch (Exception e) {
            return num;
        }
        return num;
    }

    /**
     * Sets up log4j2, then sends System.out and System.err to files under log/. PrintStream throws
     * FileNotFoundException when the log directory is missing; the static block then prints the
     * trace and continues with whichever stream was not yet redirected.
     */
    public static void initializeLogger() throws FileNotFoundException {

        // The root logger level is read from the log4j.appender.MUTATION.Threshold entry of that
        // file, and records go to log/MutationPipeline.log.
        configureLog4j2("/config/log4j2.properties", "log4j.appender.MUTATION.Threshold", "log/MutationPipeline.log");
        objLogger.debug(getDebugMsg(1130, "initializeLogger"));
        // The start message is logged before the redirect and the end message after it; anything
        // printed to the standard streams from here on goes to the files.
        System.setOut(new PrintStream(outPutFile));
        System.setErr(new PrintStream(errorFile));
        objLogger.debug(getDebugMsg(1131, "initializeLogger"));

    }

    /**
     * Maps a code to a message template: 1130 gives "Method <msg> started", 1131 "Method <msg>
     * End", 1010 "ADHOC MESG :: <msg>", 4000 "<msg> Constructor Failed"; any other code returns
     * null.
     */
    public static String getDebugMsg(int errorNumber, String userMsg) {

        switch (errorNumber) {
            case 4000:
                return userMsg + CONSTRUCTOR_FAILED;
            case 1010:
                return ADHOC_MESG + userMsg;
            case 1130:
                return METHOD + userMsg + STARTED;
            case 1131:
                return METHOD + userMsg + END;
            default:
                return null;
        }

    }

    /**
     * Pipe-joined form, the inverse of convertStringToList(String).
     */
    public static String convertListToString(List tokenList) {
        return convertListToString(tokenList, "|");
    }

    public static String convertListToCommaSeperatedString(List tokenList) {
        return convertListToString(tokenList, ",");
    }

    /**
     * Joins toString() of each element with the delimiter, appending the delimiter after every
     * element except the last by counting positions: [a, b, c] with "," gives "a,b,c". A null or
     * empty list gives an empty string.
     */
    public static String convertListToString(List tokenList, String delimiter) {
        StringBuffer tokenBuffer = new StringBuffer();
        if (tokenList != null && !tokenList.isEmpty()) {
            int tokenSize = tokenList.size();
            String token;
            int index = 0;
            Iterator<Object> iterator = tokenList.iterator();
            while (iterator.hasNext()) {
                token = iterator.next().toString();
                if (token != null) {
                    if (index < tokenSize - 1) {
                        tokenBuffer.append(token + delimiter);
                    }
                    else {
                        tokenBuffer.append(token);
                    }
                }
                index++;
            }
        }
        return tokenBuffer.toString();
    }

    /**
     * Splits on '|'. StringTokenizer merges consecutive delimiters and drops leading or trailing
     * ones, so "a||b|" gives [a, b] and empty fields are lost. Null or blank input gives an empty
     * list; input made only of delimiters throws NoSuchElementException because the do-while reads
     * a token before checking for one.
     */
    public static ArrayList<String> convertStringToList(String strTokens) {
        ArrayList<String> tokenList = new ArrayList<>();
        if (strTokens != null && !strTokens.trim().isEmpty()) {
            StringTokenizer st = new StringTokenizer(strTokens, "|");
            do
                tokenList.add(st.nextToken());
            while (st.hasMoreTokens());
        }
        return tokenList;
    }

    /**
     * Same as the one-argument form but with any set of delimiter characters, and each token is
     * trimmed: " a , b " with "," gives [a, b].
     */
    public static ArrayList<String> convertStringToList(String strTokens, String delim) {
        ArrayList<String> tokenList = new ArrayList<>();
        if (strTokens != null && !strTokens.trim().isEmpty()) {
            StringTokenizer st = new StringTokenizer(strTokens, delim);
            do {
                tokenList.add(st.nextToken().trim());
            }
            while (st.hasMoreTokens());
        }
        return tokenList;
    }

    /**
     * Only null is guarded here, so an empty string throws NoSuchElementException from the first
     * nextToken.
     */
    public static ArrayList<Object> convertStringToObjectList(String strTokens) {
        ArrayList<Object> tokenList = new ArrayList<>();
        if (strTokens != null) {
            StringTokenizer st = new StringTokenizer(strTokens, "|");
            do
                tokenList.add(st.nextToken());
            while (st.hasMoreTokens());
        }
        return tokenList;
    }

    /**
     * Encodes a map as key~value pairs joined by commas in the map's iteration order, e.g. {a=1,
     * b=2} gives "a~1,b~2". Keys or values containing ',' or '~' do not round-trip through
     * convertStringToMap.
     */
    public static String convertMapToString(Map table) {
        StringBuffer tokenBuffer = new StringBuffer();
        if (table != null && !table.isEmpty()) {

            for (Map.Entry entry : ((Set<Map.Entry>) table.entrySet())) {
                tokenBuffer.append(entry.getKey() + "~"
                        + entry.getValue() + ",");
            }
        }
        String str = tokenBuffer.toString();
        // Drops the comma appended after the last pair; an empty or null map gives "".
        if (str.endsWith(",")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Inverse of convertMapToString that also accepts ':' pairs and returns a LinkedHashMap so
     * input order is kept: "a~1,b:2,c" gives {a=1, b=2, c=""}. Null input throws
     * NullPointerException from isEmpty.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, String> convertStringToMap(String strTokens) {
        LinkedHashMap<String, String> table = new LinkedHashMap<>();
        StringTokenizer st = null;
        StringTokenizer nv = null;
        String strToken = null;
        if (strTokens.isEmpty() == false) {
            st = new StringTokenizer(strTokens, ",");
            while (st.hasMoreTokens()) {
                strToken = st.nextToken();
                // The separator is chosen per pair: a pair containing '~' splits only on '~', so
                // "a~x:y" keeps the value x:y, while "a:x:y" splits on ':' and keeps only x,
                // dropping the rest.
                if (strToken.contains("~") == true) {
                    nv = new StringTokenizer(strToken, "~");
                }
                else {
                    nv = new StringTokenizer(strToken, ":");
                }
                // A repeated key keeps its last value, and a pair such as "~1" yields key 1 with
                // an empty value because leading delimiters are skipped.
                table.put(nv.nextToken(), (nv.hasMoreTokens() ? nv.nextToken() : ""));
            }
        }
        return table;
    }


    /**
     * Persists one sample through SampleDao with the given genome build; a null SampleInfo is
     * ignored.
     */
    public static void saveSampleInfo(SampleInfo sampleInfo, String genomeBuild) {
        if (sampleInfo != null) {

            Sample sample = new Sample();
            sample.setSampleID(sampleInfo.getSampleID());
            sample.setSampleName(sampleInfo.getSampleName());
            sample.setBamFileName(sampleInfo.getbamFileName());
            sample.setReadgroupInfo(sampleInfo.getReadgroupInfo());
            sample.setGenomeBuild(genomeBuild);
            IGPRFactory factory = (IGPRFactory) MainApp.getSpringAppContext().getBean("GPREntityFactory");
            IGPREntityDao sampleDAO = factory.getGPREntityDao("SampleDao");
            sampleDAO.saveEntity(sample);

        }
    }

    /**
     * Convenience overload taking job ID and samples from the JobArguments itself.
     */
    public static ArrayList<String> getJobArguments(JobArguments jobArguments) {
        return getJobArguments(jobArguments.getJobID(), jobArguments.getSampleInfoList(), jobArguments);
    }

    /**
     * Builds the key=value argument strings for a job: JOB_ID first, then jobOutputDir,
     * NumberOfSamples and one SAMPLE_ID_<n> per sample numbered from 1. Two samples P and Q under
     * job J give JOB_ID=J, jobOutputDir=<dir>, NumberOfSamples=2, SAMPLE_ID_1=P, SAMPLE_ID_2=Q.
     */
    public static ArrayList<String> getJobArguments(String jobID, ArrayList<SampleInfo> sampleInfoList, JobArguments jobArguments) {
        ArrayList<String> jobArguements = new ArrayList<String>();
        jobArguements.add("JOB_ID" + "=" + jobID);

        // With no samples only JOB_ID is returned and no folder is created.
        if (sampleInfoList == null || sampleInfoList.isEmpty()) { return jobArguements; }

        String jobFolderPath = jobArguments.getUNCJobFolder();

        // Without a UNC job folder the folder is WorkflowOutput/<read group ID of the first
        // sample> under the distributed common storage, created when missing.
        if (jobFolderPath == null || jobFolderPath.isEmpty()) {
            String readGroupId = sampleInfoList.get(0).getReadgroupInfo().getReadGroupId();

            File distributedCommonStorage = getCurrentWorkflowOutputDir();
            File jobFolder = new File(distributedCommonStorage.getAbsolutePath(), readGroupId);
            if (!jobFolder.exists()) {
                jobFolder.mkdirs();
            }
            jobFolderPath = jobFolder.getAbsolutePath();

        }

        if (jobFolderPath != null) {
            jobArguements.add("jobOutputDir" + "=" + jobFolderPath);
        }

        jobArguements.add("NumberOfSamples" + "=" + sampleInfoList.size());
        int index = 1;
        StringBuffer sampleIDs = new StringBuffer();
        for (SampleInfo sampleInfo : sampleInfoList) {
            String sampleID = sampleInfo.getSampleID();
            jobArguements.add("SAMPLE_ID" + "_" + index + "=" + sampleID);
            sampleIDs.append(sampleID + "|");
            index++;
        }

        String sIDs = sampleIDs.toString();
        sIDs.substring(0, sIDs.length() - 1);


        return jobArguements;
    }

    /**
     * Decides and creates the output folder for a new job and returns its absolute path. With
     * CREATE_JOB_FOLDER_IN_SERVER_CSD true the job's UNC folder is used when set; otherwise, or
     * when it is blank, the WorkflowOutput folder of the distributed storage is used. The first
     * sample's read group ID is appended unless the path already contains it.
     */
    public static String createJobOutPutFolderFor(JobArguments jobArguments) {

        boolean createJobFolderOnServer = checkJobFolderOnServer();

        // Requires at least one sample; an empty sample list throws IndexOutOfBoundsException
        // here.
        String readGroupId = jobArguments.getSampleInfoList().get(0).getReadgroupInfo().getReadGroupId();
        String jobFolderPath = null;
        if (createJobFolderOnServer) {
            jobFolderPath = jobArguments.getUNCJobFolder();
        }
        // Evaluated even when a UNC folder is used, so getDistributedCommonStorage's database sync
        // also runs on that path.
        File distributedCommonStorage = getCurrentWorkflowOutputDir();

        if (jobFolderPath == null || jobFolderPath.trim().isEmpty()) {
            jobFolderPath = distributedCommonStorage.getAbsolutePath();
        }

        // A substring test, so a UNC folder whose path mentions the read group ID anywhere, e.g. a
        // folder RG1_old for read group RG1, is used as is without a child folder.
        if (!jobFolderPath.contains(readGroupId)) {
            jobFolderPath = new File(jobFolderPath, readGroupId).getAbsolutePath();
        }

        File jobFolder = new File(jobFolderPath);

        if (!jobFolder.exists()) {
            jobFolder.mkdirs();
        }
        return jobFolder.getAbsolutePath();

    }

    /**
     * Finds an existing job's output folder: first the current layout through
     * getNewJobOutPutFolderPathFor, then two older layouts, WorkflowOutput/<readGroupId> and then
     * <storage>/<jobID>, under COMMON_STORAGE_DIR when server job folders are enabled and under
     * LOCAL_COMMON_STORAGE_DIR otherwise. Returns null when none exists; nothing is created.
     */
    public static String getJobOutPutFolderPathFor(String jobID, String readGroupId) {
        String jobOutPutFolderPath = getNewJobOutPutFolderPathFor(jobID, readGroupId);

        if (jobOutPutFolderPath != null && !jobOutPutFolderPath.isEmpty()) { return jobOutPutFolderPath; }

        // Old Common Storage
        boolean createJobFolderOnServer = checkJobFolderOnServer();
        String commontorageDir = getProperty("LOCAL_COMMON_STORAGE_DIR");

        if (createJobFolderOnServer) {
            commontorageDir = getProperty("COMMON_STORAGE_DIR");
        }
        String archivedJobFilePath = "";
        File distributedCommonStorage = new File(commontorageDir, "WorkflowOutput");

        File jobFolder = new File(distributedCommonStorage, readGroupId);
        // this is previous job folder name
        File jobFolderpath = new File(commontorageDir, jobID);

        // The read-group folder takes precedence over the job-ID folder when both exist.
        if (!jobFolder.exists()) {

            if (!jobFolderpath.exists()) {
                return null;

            }
            else {
                archivedJobFilePath = jobFolderpath.getAbsolutePath();
            }

        }
        else {
            archivedJobFilePath = jobFolder.getAbsolutePath();
        }

        return archivedJobFilePath;
    }

    /**
     * Reads the job's stored execution context from the job summary table and rebuilds
     * JobArguments from it. With server job folders enabled and a parsed context, the recorded UNC
     * folder is returned without an existence check and may be null. Otherwise
     * <base>/<readGroupId> is returned only if it exists, base being the current WorkflowOutput
     * folder on the server path or LOCAL_COMMON_STORAGE_DIR locally.
     */
    private static String getNewJobOutPutFolderPathFor(String jobID, String readGroupId) {
        IGPREntityDao jobDAO = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("JobDao");
        String method = "SELECT_EXECUTION_CONTEXT_FROM_JOB_SUMMARY_TABLE_WHERE_JOB_ID";
        HashMap<String, String> hashMap = new HashMap<>();

        String executionContext = (String) jobDAO.getEntityData(jobID, method, hashMap);

        JobArguments jobArguments = JobArguments.generateJobArguments(executionContext);
        boolean createJobFolderOnServer = checkJobFolderOnServer();
        String commontorageDir = getCurrentWorkflowOutputDir().getAbsolutePath();
        if (createJobFolderOnServer) {
            if (jobArguments != null) { return jobArguments.getUNCJobFolder(); }

        }
        else {
            commontorageDir = getProperty("LOCAL_COMMON_STORAGE_DIR");
        }
        File jobFolder = new File(commontorageDir, readGroupId);
        String archivedJobFilePath = null;
        if (jobFolder.exists()) {
            archivedJobFilePath = jobFolder.getAbsolutePath();
        }

        return archivedJobFilePath;
    }

    /**
     * WorkflowOutput child of the resolved distributed storage; resolving it can update storage
     * properties, as described at getDistributedCommonStorage.
     */
    public static File getCurrentWorkflowOutputDir() {
        return new File(getDistributedCommonStorage(), "WorkflowOutput");
    }

    /**
     * Resolves the root folder shared by workflow outputs, tracks and sites. The database-selected
     * common storage wins over the stored DISTRIBUTED_COMMON_STORAGE, which in turn falls back to
     * COMMON_STORAGE_DIR with its getProperty rewrites. A path that does not exist but names this
     * machine by host name or IP address is swapped for the local path.
     */
    public static String getDistributedCommonStorage() {

        String distributedCommonStorage, distributedCommonStorageLocal;
        distributedCommonStorage = getProperty("DISTRIBUTED_COMMON_STORAGE");

        String[] commonStoragePaths = getSelectedCommonStoragePaths();
        // When the selected storage's network path differs, both properties are updated in memory
        // only (setProperty with false), so the next call finds them equal and skips this step.
        if (commonStoragePaths != null && commonStoragePaths.length != 0 && commonStoragePaths[0] != null
                && !commonStoragePaths[0].equals(distributedCommonStorage)) {
            System.out.println("old storage:" + distributedCommonStorage + ", New Storage:" + commonStoragePaths[0]);
            setProperty("DISTRIBUTED_COMMON_STORAGE", commonStoragePaths[0], false);
            // setProperty ignores a null or empty value, so if the selected storage has no local
            // path the previous DISTRIBUTED_COMMON_STORAGE_LOCAL stays in place.
            setProperty("DISTRIBUTED_COMMON_STORAGE_LOCAL", commonStoragePaths[1], false);
            distributedCommonStorage = getProperty("DISTRIBUTED_COMMON_STORAGE");
        }

        if (distributedCommonStorage == null || distributedCommonStorage.isEmpty()) {
            distributedCommonStorage = getProperty("COMMON_STORAGE_DIR");

        }
        File distributedCommonStorageFile = new File(distributedCommonStorage);

        if (!distributedCommonStorageFile.exists()) {

            // The host-name comparison ignores case and the IP check is a plain substring test;
            // e.g. //node1/share on machine node1 that is not reachable as a file becomes
            // DISTRIBUTED_COMMON_STORAGE_LOCAL, or COMMON_STORAGE_DIR_LOCAL when that is empty.
            if (distributedCommonStorage.toLowerCase().contains(getLocalHostName().toLowerCase())
                    || distributedCommonStorage.contains(getLocalIPAddress())) {
                distributedCommonStorageLocal = getProperty("DISTRIBUTED_COMMON_STORAGE_LOCAL");
                if (distributedCommonStorageLocal == null || distributedCommonStorageLocal.isEmpty()) {
                    distributedCommonStorageLocal = getProperty("COMMON_STORAGE_DIR_LOCAL");
                }
                distributedCommonStorage = distributedCommonStorageLocal;
            }
        }

        return distributedCommonStorage;
    }

    /**
     * Returns {networkPath, localPath} of the first storage flagged selected, {null, null} when
     * none is, and null when the factory bean is unavailable.
     */
    public static String[] getSelectedCommonStoragePaths() {
        IGPRFactory igprFactoryInstance = MostUsedBeans.getIgprFactoryInstance();
        if (igprFactoryInstance != null) {
            IGPREntityDao commonStorageDao = igprFactoryInstance.getGPREntityDao("CommonStorageDao");
            List<CommonStorage> all = (List<CommonStorage>) commonStorageDao.getAllEntities();
            CommonStorage selectedCommonStorage = null;
            String[] commonStoragePaths = new String[2];
            for (CommonStorage commonStorage : all) {
                if (commonStorage.isSelected()) {
                    selectedCommonStorage = commonStorage;
                    break;
                }
            }
            if (selectedCommonStorage != null) {
                commonStoragePaths[0] = selectedCommonStorage.getNetworkPath();
                commonStoragePaths[1] = selectedCommonStorage.getLocalPath();
            }
            return commonStoragePaths;
        }
        return null;
    }


    /**
     * In the local case the property and "ArchivedJobs" are joined as plain text, so
     * LOCAL_COMMON_STORAGE_DIR must end with a separator to yield a child folder; the server case
     * builds a proper child path under COMMON_STORAGE_DIR.
     */
    public static String getArchivedJobsFolderPath() {
        boolean createJobFolderOnServer = checkJobFolderOnServer();
        String commontorageDir = getProperty("LOCAL_COMMON_STORAGE_DIR") + "ArchivedJobs";
        if (createJobFolderOnServer) {
            commontorageDir =
                    new File(getProperty("COMMON_STORAGE_DIR"), "ArchivedJobs").getAbsolutePath();
        }
        return commontorageDir;
    }


    /**
     * Reads CREATE_JOB_FOLDER_IN_SERVER_CSD; missing or blank means false, and only the text true
     * in any case gives true.
     */
    public static boolean checkJobFolderOnServer() {
        boolean createJobFolderOnServer = false;
        String createJobFolderOnServerStr = null;
        try {

            createJobFolderOnServerStr = getProperty("CREATE_JOB_FOLDER_IN_SERVER_CSD");
            if (createJobFolderOnServerStr != null && !createJobFolderOnServerStr.trim().isEmpty()) {
                createJobFolderOnServer = Boolean.valueOf(createJobFolderOnServerStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            createJobFolderOnServer = false;
        }
        return createJobFolderOnServer;
    }

    public static String[] convertStringToArray(String strTokens) {
        return convertStringToArray(strTokens, "|");
    }

    /**
     * Null gives an empty array; otherwise the tokenizing and its limits match
     * convertStringToList, including NoSuchElementException for an empty or all-delimiter string.
     */
    public static String[] convertStringToArray(String strTokens, String delim) {
        String[] tokenList = null;
        ArrayList<String> tokens = new ArrayList<>();
        if (strTokens != null) {
            StringTokenizer st = new StringTokenizer(strTokens, delim);
            do
                tokens.add(st.nextToken());
            while (st.hasMoreTokens());
        }
        tokenList = tokens.toArray(new String[0]);
        return tokenList;
    }

    /**
     * Adds one name/value pair for the given ID into the caller's map; the DAO result must be a
     * String array of at least two elements, element 0 being the name and element 1 the value.
     */
    @SuppressWarnings("unchecked")
    public static void getJobparams(String jobid, HashMap<String, String> jobparams) {

        IGPRFactory igprFactoryInstance = MostUsedBeans.getIgprFactoryInstance();
        IGPREntityDao batchJobParamDao = igprFactoryInstance.getGPREntityDao("JobDao");
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("SAMPLE_ID", jobid);
        String[] params =
                (String[]) batchJobParamDao.getEntityData(null, "GET_NAME_VAL_BATCHJOBPARAM",
                        hashMap);
        jobparams.put(params[0], params[1]);
    }

    /**
     * Builds an ID from the simple class name (JobArguments becomes Job, SampleInfo becomes
     * Sample), the current time in milliseconds, the object's hashCode and a 32-character UUID, so
     * a JobArguments instance gives Job<millis><hash><uuid>. A null object yields an empty string.
     */
    public static String getUniqueID(Object object) {
        String classId = "";
        String uuid = "", className = "";
        if (object != null) {
            className = object.getClass().getName();
            classId = className.substring(className.lastIndexOf(".") + 1);
            uuid += Calendar.getInstance().getTimeInMillis();
            uuid += object.hashCode();
            uuid += getUUID();
        }
        if (classId.equalsIgnoreCase(PipelineUtil.JOB_ARGUMENTS)) {
            classId = PipelineUtil.JOB;
        }
        else if (classId.equalsIgnoreCase(SAMPLEINFO)) {
            classId = PipelineUtil.SAMPLE;
        }
        uuid = classId + uuid;
        return uuid;
    }

    /**
     * UUID text with its four hyphens removed, leaving 32 hexadecimal characters.
     */
    public static String getUUID() {
        return String.valueOf(UUID.randomUUID()).replaceAll("-", "");
    }

    public static String getLocalIPAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();

        } catch (UnknownHostException e) {
            return "127.0.0.1";
        }
    }

    /**
     * Falls back to the literal localhost when resolution fails; getProperty and
     * getDistributedCommonStorage compare stored paths against this value.
     */
    public static String getLocalHostName() {

        try {
            return InetAddress.getLocalHost().getHostName();

        } catch (UnknownHostException e) {
            return "localhost";
        }
    }

    /**
     * Formats the hardware address of the interface bound to the given IP; an empty string means
     * no interface, no hardware address, or an error.
     */
    public static String getMacIDForHost(InetAddress ip) {
        StringBuilder sb = new StringBuilder();
        try {

            // Get the network interface for the above address
            NetworkInterface netInt = NetworkInterface.getByInetAddress(ip);
            if (netInt != null) {
                byte[] mac = netInt.getHardwareAddress();
                if (mac != null) {
                    // Extract each array of mac address and convert it to hexa
                    // with the
                    // following format 08-00-27-DC-4A-9E.
                    Formatter formatter = new Formatter(sb);
                    for (int i = 0; i < mac.length; i++) {
                        formatter.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : "");
                    }
                }
                else {
                    System.out.println("Address doesn't exist or is not " + "accessible.");
                }
            }
            else {
                System.out.println("Network Interface for the specified " + "address is not found.");
            }
            return sb.toString();
        } catch (SocketException e) {

            e.printStackTrace();
        } catch (Throwable e) {

            e.printStackTrace();
        }
        return "";
    }

    /**
     * Standard Java serialization to a byte array; returns null when any object in the graph is
     * not serializable or writing fails. The bytes are not compressed despite the variable name.
     */
    public static byte[] serialize(Object obj) {

        byte[] compressedObjectData;

        try {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(obj);
            out.flush();
            compressedObjectData = bos.toByteArray();
            out.reset();

        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(e);
            return null;
        }
        return compressedObjectData;
    }


    /**
     * Reverses serialize through CustomInputStream, which tolerates serialVersionUID changes in
     * the application's own classes. Null or empty input returns null, and so does any read
     * failure, so callers cannot tell a failure from a serialized null.
     */
    public static Object deserialize(byte[] serializedObject) {
        Object object = null;
        if (serializedObject == null || serializedObject.length < 1) { return null; }
        try {

            ByteArrayInputStream bis = new ByteArrayInputStream(serializedObject);
            ObjectInputStream in = new CustomInputStream(bis);
            object = in.readObject();

        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(e);
        }
        return object;
    }

    /**
     * Reads a job folder's saved parameters. Job_Context.properties alone is used when present;
     * otherwise analysisMethodParams.properties is loaded and then jobInput.properties over it, so
     * a key in both takes the jobInput value. These are the files written by
     * createAnalysisMethodPropertyFile and createJobPropertyFile; missing files give an empty
     * Properties.
     */
    public static Properties loadJobContextFile(String jobFolder) {
        InputStream input;
        Properties oldParams = new Properties();
        try {
            File jobInputFile = new File(jobFolder, "Job_Context.properties");
            if (jobInputFile.exists()) {
                input = new FileInputStream(jobInputFile);
                oldParams.load(input);
                input.close();
            }
            else {
                File analysisMethodParamsFile =
                        new File(jobFolder, "analysisMethodParams.properties");
                jobInputFile = new File(jobFolder, "jobInput.properties");
                if (analysisMethodParamsFile.exists()) {
                    input = new FileInputStream(analysisMethodParamsFile);
                    oldParams.load(input);
                    input.close();
                }
                if (jobInputFile.exists()) {
                    input = new FileInputStream(jobInputFile);
                    oldParams.load(input);
                    input.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return oldParams;
    }
   


    /**
     * Prepares and serializes a job to JSON, optionally writing jobInput.json into the job folder,
     * and returns the JSON text or null on an I/O failure. Job types 0 and 5 get a new output
     * folder plus runtime facts (core count, local storage, free disk space, sorting memory,
     * aligner home) and have their analysis-method parameters normalized in place; every other
     * type uses a design job folder under DESIGN_FOLDER_PATH.
     */
    public static String createJobJSONFile(JobArguments jobArguments, boolean createFile) {
        HashMap<Class, AbstractAdapter> gsonAdapterMap;
        String jobFolder = null;
        String inputFilePath = null;
        OutputStreamWriter out = null;
        String json = "";
        try {
            if (jobArguments.getJobType() == 0 || jobArguments.getJobType() == 5) {
                // Core count is the JVM's available processors on the machine building the job,
                // stored here as an Integer while createJobPropertyFile stores it as text.
                jobArguments.addJobProperty("NO_OF_CORES",
                        Runtime.getRuntime().availableProcessors());
                String localCommonStoragePath = PipelineUtil.appProperties.getProperty("COMMON_STORAGE_DIR_LOCAL");
                if (localCommonStoragePath != null && !localCommonStoragePath.trim().isEmpty()) {
                    jobArguments.addJobProperty("COMMON_STORAGE_DIR_LOCAL", localCommonStoragePath);
                }
                jobFolder = createJobOutPutFolderFor(jobArguments);
                File jobFoldr = new File(jobFolder);
                // getFreeSpace is in bytes; dividing by 1073741824 (2^30) gives gigabytes,
                // formatted with at most two decimals, so 53687091200 bytes become "50 GBs".
                double freeSpaceOnDrive = jobFoldr.getFreeSpace();
                freeSpaceOnDrive = freeSpaceOnDrive / 1073741824.0d;
                jobArguments.addJobProperty("FREE_SPACE_ON_DISK",
                        new DecimalFormat("#.##").format(freeSpaceOnDrive) + " GBs");
                jobArguments.addJobProperty("sortingMemory", PipelineUtil.getProperty("sortingMemory"));
                jobArguments.addJobProperty("GENALIGNERS_HOME", GenePanelUtility.getGeneAlignerPath());
                objLogger.debug("jobFolder: " + jobFoldr.getAbsolutePath());
                inputFilePath = new File(jobFolder, "jobInput.json").getAbsolutePath();
                ISureCallDataFile sureCallDataFile = jobArguments.getSureCallDataFile();
                ArrayList<AbstractSureCallDataFile> datalist = sureCallDataFile.getDataList();
                AnalysisMethod method = sureCallDataFile.getAnalysisMethod();
               Properties prop = method.getParamMap();
               String selectedVerionOfAnnotations=null;

                // The per-sample loop varies only in the MOLECULAR_BARCODE read from each data
                // file; the annotation and SNP-caller steps repeat on the same map, and the
                // annotation rewrite does not stack because after the first pass the value already
                // contains the annotation folder path.
                for (AbstractSureCallDataFile abstractSureCallDataFile : datalist) {
                    Object versiOfAnnotation = prop.get(IParameters.SELECTED_VERSION_OF_ANNOTATIONS);
                    // A bare annotation version name such as v2 becomes the absolute path
                    // <annotation folder of the genome build>/v2; a value already containing that
                    // folder is left alone.
                    if ((versiOfAnnotation != null)
                            && !versiOfAnnotation.toString().contains(
                                    GenomeBuildUtil.getAnnotationFolderPath(jobArguments.getGenomeBuild()))) {
                        selectedVerionOfAnnotations = prop.getProperty(IParameters.SELECTED_VERSION_OF_ANNOTATIONS);
                        File file = new File(GenomeBuildUtil.getAnnotationFolderPath(jobArguments.getGenomeBuild()), selectedVerionOfAnnotations);
                        prop.put(IParameters.SELECTED_VERSION_OF_ANNOTATIONS, file.getAbsolutePath());
                    }


                    // The SNPPET flag wins when both flags are true; with neither set, SNPCALLER
                    // keeps whatever it held.
                    if (prop.containsKey(IParameters.SNPPET_SNP_CALLER_FLAG)
                            && Boolean.valueOf((String) prop.get(IParameters.SNPPET_SNP_CALLER_FLAG)) == true) {
                        prop.put("SNPCALLER", "SURESNPCALLER");
                    }
                    else if (prop.containsKey(IParameters.BAQ_SNP_CALLER_FLAG)
                            && Boolean.valueOf((String) prop.get(IParameters.BAQ_SNP_CALLER_FLAG)) == true) {
                        prop.put("SNPCALLER", "BAQSNPCALLER");
                    }

                    // Applies only to unaligned single, tumor or trio jobs, as decided by
                    // ValidateXTHSV2Samples.
                    if (ValidateXTHSV2Samples(jobArguments)) {
                        Boolean unazipBarcode = false;
                        Object value = null;
                        try {
                            // The barcode-removal switch is read from the first data file on every
                            // iteration and counts only when stored as a Boolean; any lookup
                            // failure counts as false.
                            value = jobArguments.getSureCallDataFile().getDataList().get(0)
                                    .getSampleProperties().get("REMOVE_BARCODE_XTHS2_DATA");
                        } catch (Exception ex) {
                            value = null;
                        }
                        if (value != null && value instanceof Boolean) {
                            unazipBarcode = (Boolean) value;
                        }

                        String mbc = (String) abstractSureCallDataFile.getSampleProperties().get(
                                "MOLECULAR_BARCODE");
                        // When this sample's MOLECULAR_BARCODE equals the fixed marker (ignoring
                        // case) or the switch is on, the index hopping frequency is forced to 0.0,
                        // and for the DUPLEX_CONSENSUS strategy the barcode amplification level is
                        // replaced by its V2 counterpart.
                        if ((mbc != null && mbc.equalsIgnoreCase("XT HS2"))
                                || ((unazipBarcode))) {
                            prop.put(IParameters.INDEX_HOPPING_FREQUENCY, "0.0");
                            String strategy = null;
                            try {
                                strategy = prop.getProperty(IParameters.MBC_V2_STRATEGY);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (strategy != null && strategy.equals("DUPLEX_CONSENSUS")) {
                                prop.put(IParameters.AMPLIFICATION_LEVEL_BARCODE,
                                        prop.get(IParameters.AMPLIFICATION_LEVEL_BARCODE_XTHSV2));
                            }
                        }

                    }
                }
                // Repeats the normalization after the loop so it also happens when the data list
                // is empty.
                Object versiOfAnnotation = prop.get(IParameters.SELECTED_VERSION_OF_ANNOTATIONS);
                if ((versiOfAnnotation != null)
                        && !versiOfAnnotation.toString().contains(
                                GenomeBuildUtil.getAnnotationFolderPath(jobArguments.getGenomeBuild()))) {
                    selectedVerionOfAnnotations = prop.getProperty(IParameters.SELECTED_VERSION_OF_ANNOTATIONS);
                    File file = new File(GenomeBuildUtil.getAnnotationFolderPath(jobArguments.getGenomeBuild()), selectedVerionOfAnnotations);
                    prop.put(IParameters.SELECTED_VERSION_OF_ANNOTATIONS, file.getAbsolutePath());
                }

                if (prop.containsKey(IParameters.SNPPET_SNP_CALLER_FLAG)
                        && Boolean.valueOf((String) prop.get(IParameters.SNPPET_SNP_CALLER_FLAG)) == true) {
                    prop.put("SNPCALLER", "SURESNPCALLER");
                }
                else if (prop.containsKey(IParameters.BAQ_SNP_CALLER_FLAG)
                        && Boolean.valueOf((String) prop.get(IParameters.BAQ_SNP_CALLER_FLAG)) == true) {
                    prop.put("SNPCALLER", "BAQSNPCALLER");
                }
            }
            else {
                // Design jobs use <DESIGN_FOLDER_PATH>/<jobID>, created if missing; the true
                // argument makes getDesignJobOutPutFolderPathFor always return a path.
                jobFolder = getDesignJobOutPutFolderPathFor(jobArguments.getJobID(), true,
                        (String) jobArguments.getJobProperties().get("DESIGN_FOLDER_PATH"));
                File jobFoldr = new File(jobFolder);
                objLogger.debug("jobFolder: " + jobFoldr.getAbsolutePath());
                inputFilePath = new File(jobFolder, "jobInput.json").getAbsolutePath();
            }
            // Registers the adapter for AbstractSureCallDataFile values before createJSONString,
            // which writes only @Expose fields, pretty-printed, with nulls kept.
            gsonAdapterMap = new HashMap<>();
            gsonAdapterMap.put(AbstractSureCallDataFile.class, new AbstractSureCallDataFileAdapter());
            json = createJSONString(jobArguments, gsonAdapterMap);

            // The file is written as UTF-8, replacing any old one; with createFile false only the
            // JSON text is produced, though the folder work above still happens.
            if (createFile) {
                out =
                        new OutputStreamWriter(new FileOutputStream(inputFilePath), "UTF-8");
                out.write(json);
                out.flush();
            }
        } catch (FileNotFoundException e) {
            // An unwritable path or other I/O failure is logged and reported as null; the finally
            // block still closes the writer.
            GPRException gprException = new GPRException(e);
            objLogger.error(gprException);
            return null;
        } catch (IOException e) {
            GPRException gprException = new GPRException(e);
            objLogger.error(gprException);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * Stores the method's parameter map as analysisMethodParams.properties in the job folder,
     * replacing any existing file; a null map writes nothing. loadJobContextFile reads this file
     * back when no Job_Context.properties exists.
     */
    public static void createAnalysisMethodPropertyFile(AnalysisMethod method, String jobFolder) {
        Properties prop = method.getParamMap();
        if (prop != null) {
            File analysisMethodParamsFile =
                    new File(jobFolder, "analysisMethodParams.properties");
            FileWriter fileOut = null;
            try {
                fileOut = new FileWriter(analysisMethodParamsFile);
                prop.store(fileOut, "");
                fileOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileOut != null) {
                    try {
                        fileOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A null ID gives null without a database call.
     */
    public static String getUserName(String userID) {
        if (userID != null) {
            IGPREntityDao igprEntityDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("UserDao");
            return (String) igprEntityDao.getEntityData(userID, "GET_USER_NAME_AND_DOMAIN_FROM_ID", null);

        }
        return null;
    }

    /**
     * Decrements this machine's job count in the client connection table, matched by host name and
     * Started status. A count of 0 or less is written back unchanged, so 3 becomes 2 and 0 stays
     * 0.
     */
    public static void reduceClientJobs() {
        String machineName = getLocalHostName();

        IGPREntityDao clientDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("ClientDao");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("MachineName", machineName);
        hashMap.put("status", "Started");
        Integer numberOfJobs =
                (Integer) clientDao.getEntityData(null,
                        "SELECT_NUMBER_OF_JOBS_FROM_CLIENT_CONNECTION_INFO_WHERE_CLIENTNAME",
                        hashMap);
        clientDao.updateEntityData(null, "UPDATE_CLIENT_CONNECTION_INFO_SET_NUMBER_OF_JOBS_WHERE_CLIENTNAME",
                ((numberOfJobs <= 0) ? numberOfJobs : numberOfJobs - 1), hashMap);

    }

    /**
     * Returns <COMMON_STORAGE_DIR>/<ANNOTATIONS_FOLDER_NAME>, using getProperty's storage rewrite
     * for the root, or null when no common storage is configured.
     */
    public static String getAnnotationFolderPath() {
        String folderName = getProperty("ANNOTATIONS_FOLDER_NAME");
        String commonStorageDir = getProperty("COMMON_STORAGE_DIR");
        if (commonStorageDir != null) { return new File(commonStorageDir, folderName).getAbsolutePath(); }
        return null;
    }

    /**
     * Appends a version folder to that path, e.g. version v2 gives <annotations>/v2; null when the
     * base is null.
     */
    public static String getAnnotationFolderPath(String annotVersion) {
        String annotationName = getAnnotationFolderPath();
        if (annotationName != null) { return new File(annotationName, annotVersion).getAbsolutePath(); }
        return null;
    }

    /**
     * Tracks folder under the distributed storage; mkdir creates only the last level, so the
     * folder stays missing when the storage root itself is absent.
     */
    public static File getTracksFolder() {

        File file = new File(getDistributedCommonStorage(), "Tracks");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * Looks the track up by name and owner; null when no such track exists.
     */
    public static String getTrackFileLocation(String trackName, String ownerName) {
        String trackFile = null;
        Track track = Track.getTrackByName(trackName, ownerName);
        if (track != null) {
            trackFile = track.getSavedTrackFilePath();
        }
        return trackFile;

    }

    /**
     * KnownVariantSite folder under the distributed storage, created the same single-level way as
     * getTracksFolder.
     */
    public static File getSitesFolder() {
        File file = new File(getDistributedCommonStorage(), "KnownVariantSite");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * The .bed path is built from the site's saved folder and the requested name, e.g. folder F
     * and site S give F<separator>S.bed; the file's existence is not checked, and any lookup error
     * gives null.
     */
    @SuppressWarnings("unchecked")
    public static String getSiteFileLocation(String siteName, String ownerName) {
        String siteFile = null;
        try {
            KnownVariantSite site = KnownVariantSite.getSiteByName(siteName, ownerName);
            if (site != null) {
                siteFile =
                        site.getSavedFolderPath() + File.separator + siteName + ".bed";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return siteFile;
    }

    /**
     * Finds a site by site_name alone, regardless of owner, and asks the DAO for the
     * SITE_FILE_PATH of the first match; no match or any error gives null.
     */
    @SuppressWarnings("unchecked")
    public static String getSiteFileLocation(ApplicationContext springAppContext, String siteName) {
        String siteFile = null;
        try {

            IGPRFactory factory = (IGPRFactory) springAppContext.getBean("GPREntityFactory");
            IGPREntityDao siteDAO = factory.getGPREntityDao("KnownVariantSiteDao");

            Map<String, String> whereCondition = new HashMap<>();
            whereCondition.put("site_name", siteName);
            List<KnownVariantSite> siteList =
                    (ArrayList<KnownVariantSite>) siteDAO.getEntityByColumn(whereCondition);
            if (siteList != null && !siteList.isEmpty()) {
                siteFile =
                        (String) siteDAO.getEntityData(siteList.get(0).getSiteID(), "SITE_FILE_PATH",
                                null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return siteFile;
    }

    /**
     * The site ID is taken from the name of the file's parent folder:
     * .../KnownVariantSite/S1/s.bed yields S1.
     */
    public static ArrayList<KnownVariantEntry> getKnownVariantEntriesFromCommonStorageFile(ApplicationContext springAppContext, String path) {
        String parentPath = new File(path).getParent();
        String siteID = parentPath.substring(parentPath.lastIndexOf(File.separatorChar) + 1, parentPath.length());
        return getKnownVariantEntriesFromSiteID(springAppContext, siteID, path);
    }

    /**
     * Parses a tab-separated site file: the first line supplies column headers, with a leading #
     * dropped from the first header, and every later line becomes a KnownVariantEntry tagged with
     * the site ID and the site's owner. Any exception, including a missing file or unknown site,
     * ends parsing and returns the entries read so far.
     */
    public static ArrayList<KnownVariantEntry> getKnownVariantEntriesFromSiteID(ApplicationContext springAppContext, String siteID, String filePath) {
        IGPRFactory igprFactory = (IGPRFactory) springAppContext.getBean("GPREntityFactory");
        IGPREntityDao siteDAO = igprFactory.getGPREntityDao("KnownVariantSiteDao");
        KnownVariantSite site = (KnownVariantSite) siteDAO.getEntityByID(siteID);
        String file = filePath;

        ArrayList<KnownVariantEntry> knownVariantEntryList = new ArrayList<>();
        File siteFile = new File(file);
        try (Scanner scanner = new Scanner(siteFile);) {
            int lineNumber = 0;
            ArrayList<String> columnHeaders = new ArrayList<>();
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // process the line
                String[] tokens = line.split("\t");
                if (lineNumber == 0) {
                    int i = 0;
                    for (String columnHeader : tokens) {
                        if (i++ == 0 && columnHeader.startsWith("#")) {
                            columnHeader = columnHeader.substring(1);
                        }
                        columnHeaders.add(columnHeader);
                    }
                }
                else {

                    // Each row is matched to headers by position, so a row must not have more
                    // fields than the header line.
                    KnownVariantEntry knownVariantEntry = getKnownVariantEntry(columnHeaders, tokens, siteID);
                    knownVariantEntry.setOwnerID(site.getOwnerID());
                    knownVariantEntryList.add(knownVariantEntry);
                }
                lineNumber++;
            }
        } catch (Exception e) {
           e.printStackTrace();
        }


        return knownVariantEntryList;
    }

    /**
     * Maps one row by header: headers equal, ignoring case, to the six message texts looked up by
     * number fill the fixed fields, and every other header/value pair goes into the annotations
     * map. Start and stop must be integers, else NumberFormatException; a field beyond the last
     * header throws IndexOutOfBoundsException.
     */
    public static KnownVariantEntry getKnownVariantEntry(ArrayList<String> columnHeaders, String[] tokens, String siteID) {

        KnownVariantEntry knownVariantEntry = new KnownVariantEntry();
        knownVariantEntry.setVariantSiteID(siteID);
        int i = 0;
        HashMap<String, String> annotations = new HashMap<>();
        for (String columnValue : tokens) {
            String columnHeader = columnHeaders.get(i);
            if (columnHeader.equalsIgnoreCase(Messages.getMessage(150561))) {
                knownVariantEntry.setChr(columnValue);
            }
            else if (columnHeader.equalsIgnoreCase(Messages.getMessage(150406))) {
                knownVariantEntry.setStart(Integer.valueOf(columnValue));
            }
            else if (columnHeader.equalsIgnoreCase(Messages.getMessage(150407))) {
                knownVariantEntry.setStop(Integer.valueOf(columnValue));

            }
            else if (columnHeader.equalsIgnoreCase(Messages.getMessage(151594))) {
                knownVariantEntry.setAllele(columnValue);

            }
            else if (columnHeader.equalsIgnoreCase(Messages.getMessage(151595))) {
                knownVariantEntry.setType(columnValue);

            }
            else if (columnHeader.equalsIgnoreCase(Messages.getMessage(151596))) {
                knownVariantEntry.setComments(columnValue);

            }
            else {
                annotations.put(columnHeader, columnValue);
            }

            i++;
        }
        knownVariantEntry.setAnnotations(annotations);

        return knownVariantEntry;

    }

    /**
     * A null or empty name counts as a duplicate so callers reject it; otherwise the result is
     * true exactly when DesignUtil finds a design with that name for the owner.
     */
    public static boolean isDuplicateDesignName(String designName, String ownerID) {
        if (designName == null || designName.isEmpty()) { return true; }
        boolean isDuplicate = false;
        GPRDesign design = null;
        design = DesignUtil.getDesignByName(designName, ownerID);

        if (design == null) {
            isDuplicate = false;
        }
        else {
            isDuplicate = true;
        }

        return isDuplicate;
    }

    /**
     * Same rule for tracks: a blank name is treated as taken.
     */
    public static boolean isDuplicateTrackName(String trackName, String ownerID) {
        if (trackName == null || trackName.isEmpty()) { return true; }
        boolean isDuplicate = false;
        Track track = null;
        track = Track.getTrackByName(trackName, ownerID);

        if (track == null) {
            isDuplicate = false;
        }
        else {
            isDuplicate = true;
        }

        return isDuplicate;
    }

    /**
     * Same rule for reference files, looked up by name only, with no owner.
     */
    public static boolean isDuplicateReferenceFileName(String referenceFileName) {
        if (referenceFileName == null || referenceFileName.isEmpty()) { return true; }
        Object referenceFile = null;
        referenceFile = ReferenceUtil.getReferenceFileByName(referenceFileName);

        if (referenceFile == null) {
            return false;
        }
        else {
            return true;
        }

    }


    /**
     * Same rule for known-variant sites, checked per owner.
     */
    public static boolean isDuplicateSiteName(String siteName, String ownerID) {
        if (siteName == null || siteName.isEmpty()) { return true; }
        boolean isDuplicate = false;
        KnownVariantSite knownVariantSite = null;
        knownVariantSite = KnownVariantSite.getSiteByName(siteName, ownerID);

        if (knownVariantSite == null) {
            isDuplicate = false;
        }
        else {
            isDuplicate = true;
        }

        return isDuplicate;
    }

    /**
     * Tests whether a file can be saved: the parent must exist as a directory, a probe folder
     * tempForWriteCheck<millis> must be creatable there (it is deleted again), and the file must
     * open in read-write mode. Opening with "rw" creates the file when it was absent, so a true
     * result can leave an empty file behind.
     */
    public static boolean checkForFileAccess(File selectedFileForSave) {
        boolean filecanBeWritten = false;
        File parentFolder = selectedFileForSave.getParentFile();
        String parentFolderPath = parentFolder.getAbsolutePath();
        File tempFolder = null;
        if (parentFolder.exists() && parentFolder.isDirectory()) {
            tempFolder =
                    new File(parentFolderPath, "tempForWriteCheck"
                            + Calendar.getInstance().getTimeInMillis());

            if (tempFolder.mkdir() && tempFolder.exists()) {
                tempFolder.delete();
                boolean fileCanBeCreated = isFileWritable(selectedFileForSave);

                if (fileCanBeCreated) {
                    filecanBeWritten = true;
                }
            }
        }
        return filecanBeWritten;
    }

    /**
     * RandomAccessFile in rw mode fails for read-only files, directories and unwritable folders;
     * any such failure returns false, and an opened handle is always closed.
     */
    private static boolean isFileWritable(File selectedFileForSave) {
        RandomAccessFile raFile = null;
        try {
            raFile = new RandomAccessFile(selectedFileForSave, "rw");
        } catch (Exception e) {
            return false;
        } finally {
            if (raFile != null) {
                try {
                    raFile.close();
                } catch (IOException e) {
                }
            }
        }

        return true;
    }

    /**
     * Reads the ADD_NEW_DESIGN_VISIBLE property, decrypts it with Crypto into a host name with an
     * expiry suffix, drops expired entries, and reports whether that host answers
     * InetAddress.isReachable within URL_TIME_OUT_TIME milliseconds. Any failure leaves the result
     * false.
     */
    public static boolean isAddNewDesignVisible() {

        objLogger.info("In isAddNewDesignVissible " + System.currentTimeMillis());

        boolean visible = false;

        ProxyUtil.getSetProxySetting();

        String address = PipelineUtil.getProperty("ADD_NEW_DESIGN_VISIBLE");
        String timeOut = PipelineUtil.getProperty("URL_TIME_OUT_TIME");
        String website = null;
        int timeOutTime = 1000;
        try {

            byte[] x = address.getBytes();

            website = Crypto.decrypt(x);
            website = checkAddNewDesignExpiration(website);

            // If the timeout text is not an int, the 1000 ms default stays and the host from the
            // lines above is kept.
            timeOutTime = Integer.valueOf(timeOut);

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (website != null && !website.isEmpty()) {

            try {
                visible = InetAddress.getByName(website).isReachable(timeOutTime) ? true : false;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        objLogger.info("completed finding isAddNewDesignVissible " + System.currentTimeMillis());
        return visible;
    }

    /**
     * Splits "<host>_<millis>" at the last underscore. A suffix of -1 never expires, so "h_-1"
     * gives h; otherwise the host is kept only while the suffix is later than now, so "h_5000"
     * gives null since 5000 ms after the epoch has passed. No underscore or a non-numeric suffix
     * leaves the expiry at 0, which counts as expired, and in the non-numeric case the full text
     * is the host.
     */
    private static String checkAddNewDesignExpiration(String newValue) {
        String strUrl = newValue;
        long prev = 0;
        if (newValue.contains("_")) {
            int index = newValue.lastIndexOf("_");
            strUrl = newValue.substring(0, index);
            String ts = newValue.substring(index + 1);

            if (ts.equals("-1")) {
                return strUrl;
            }
            try {
                prev = Long.parseLong(ts);
            } catch (NumberFormatException e) {
                strUrl = newValue;
                e.printStackTrace();
            }
        }

        // ADD_NEW_DESIGN_VISIBLE_EXPIRY_DAYS acts only as a switch here: -1 disables expiry, and
        // any other value, 7 by default, lets the timestamp alone decide, with no days added.
        int days = PipelineUtil.getIntProperty("ADD_NEW_DESIGN_VISIBLE_EXPIRY_DAYS", 7);
        long now = System.currentTimeMillis();

        if (days != -1 && prev - now <= 0) {
            strUrl = null;
        }

        return strUrl;
    }

    /**
     * The splitter is used as a regular expression, so a splitter such as '|' or '.' must be
     * stored escaped; if either property is missing the result is an empty array.
     */
    public static String[] getSpecialCharacters() {
        String specialCharStr = getProperty("SPECIAL_CHARACTERS");
        String splitter = getProperty("SPECIAL_CHARACTER_SPLITTER");

        if (specialCharStr != null && splitter != null) {
            return specialCharStr.split(splitter);
        }
        return new String[0];

    }

    /**
     * Same parsing as convertStringToMap with Object-typed entries; the values are always Strings.
     */
    public static HashMap<Object, Object> convertStringToObjectMap(String strTokens) {
        LinkedHashMap<Object, Object> table = new LinkedHashMap<>();
        StringTokenizer st = null;
        StringTokenizer nv = null;
        String strToken = null;

        if (strTokens.isEmpty() == false) {
            st = new StringTokenizer(strTokens, ",");

            while (st.hasMoreTokens()) {
                strToken = st.nextToken();
                if (strToken.contains("~") == true) {
                    nv = new StringTokenizer(strToken, "~");
                }
                else {
                    nv = new StringTokenizer(strToken, ":");
                }
                table.put(nv.nextToken(), (nv.hasMoreTokens() ? nv.nextToken() : ""));
            }
        }

        return table;
    }


    /**
     * Stored in the local user settings as the text true or false.
     */
    public static void setCheckUpdatesOnAppStart(boolean checkUpdates) {
        MainApp.getLocalUserSetting().put("CHECK_UPDATES_ON_APP_STARTUP", ("" + checkUpdates));
    }

    /**
     * Defaults to true when the setting is absent or blank; any text other than true gives false.
     */
    public static boolean getCheckForAnnotationUpdatesOnAppStartup() {
        boolean checkUpdatesOnAppStartup = true;
        String value = (String) MainApp.getLocalUserSetting().get("CHECK_UPDATES_ON_APP_STARTUP");

        if (value != null && value.trim().length() > 0) {
            try {
                checkUpdatesOnAppStartup = Boolean.valueOf(value.trim());
            } catch (Exception e) {

                return checkUpdatesOnAppStartup;
            }
        }
        return checkUpdatesOnAppStartup;
    }

    /**
     * Turns a file name into a sample name in four passes: strip configured extensions, remove a
     * trailing bracketed group, replace configured special characters with '_', then trim leading
     * and trailing underscores. With extension list fastq and a space as special character, "_my
     * sample(1).fastq" loses .fastq, then (1), then becomes my_sample.
     */
    public static String replaceSpeacialCharAndRemoveExtension(String sampleName) {

        // A missing UNALIGNED_FILE_EXT property throws NullPointerException here.
        String[] extensions = getProperty("UNALIGNED_FILE_EXT").split(",");


        for (String ext : extensions) {
            if (sampleName.endsWith(ext)) {
                // replaceAll treats the pattern as a regular expression, so the dot matches any
                // character and every match in the name is removed, not only the final extension.
                sampleName = sampleName.replaceAll("." + ext, "");
            }
        }

        // Removes the span from the last '(' through the last ')'; a name whose last ')' comes
        // before its last '(' throws StringIndexOutOfBoundsException.
        if (sampleName.contains("(") && sampleName.contains(")")) {
            String replaceString =
                    sampleName.substring(sampleName.lastIndexOf("("),
                            sampleName.lastIndexOf(")") + 1);
            sampleName = sampleName.replace(replaceString, "");
        }
        // Any bracket left over cuts the name at its last occurrence: "a)b" becomes "a", and "a(b"
        // becomes "a".
        if (sampleName.contains(")")) {
            sampleName = sampleName.replace(sampleName.substring(sampleName.lastIndexOf(")")), "");
        }
        else if (sampleName.contains("(")) {
            sampleName = sampleName.replace(sampleName.substring(sampleName.lastIndexOf("(")), "");
        }

        String[] specialChar = getSpecialCharacters();

        for (String specialCh : specialChar) {

            // The literal replace swaps every occurrence of the special character for '_'.
            if (sampleName.indexOf(specialCh) >= 0) {
                String replaceChar = "_";
                sampleName = sampleName.replace(specialCh, replaceChar);
                if (sampleName.indexOf(specialCh) >= 0) {
                    sampleName = sampleName.replaceAll("\\" + specialCh, replaceChar);
                }
            }
        }

        // Underscores are trimmed one at a time from the end and then from the start, so "__a__"
        // becomes "a", and a name made only of underscores becomes empty.
        boolean specialCharFound = true;

        // replacing special character at the end of the string
        while (specialCharFound) {

            if (sampleName.endsWith("_")) {
                sampleName = sampleName.substring(0, sampleName.length() - 1);
            }
            else {
                specialCharFound = false;
            }
        }

        // replacing special character at the beginning of the string
        specialCharFound = true;
        while (specialCharFound) {
            if (sampleName.startsWith("_")) {
                sampleName = sampleName.substring(1, sampleName.length());
            }
            else {
                specialCharFound = false;
            }
        }

        return sampleName;
    }


    // Parses comma separated key:value pairs into Properties
    private static Properties convertStringToProperty(String strTokens) {
        // Unlike convertStringToMap, only ':' separates key from value, so "a:b:c" stores a=b and
        // drops c, and a key without a value gets "".
        Properties properties = new Properties();
        StringTokenizer st = null;
        StringTokenizer nv = null;
        String strToken = null;

        if (strTokens.isEmpty() == false) {
            st = new StringTokenizer(strTokens, ",");

            while (st.hasMoreTokens()) {
                strToken = st.nextToken();
                nv = new StringTokenizer(strToken, ":");
                properties.put(nv.nextToken(), (nv.hasMoreTokens() ? nv.nextToken() : ""));
            }
        }

        return properties;
    }


    // Writes Properties as comma separated key:value pairs
    public static String convertPropertiesToString(Properties table) {
        // Pairs come out in Properties hash order, not insertion order, and a value containing ','
        // or ':' cannot be read back by convertStringToProperty.
        StringBuffer tokenBuffer = new StringBuffer();
        if (table != null && !table.isEmpty()) {

            for (Map.Entry entry : table.entrySet()) {
                tokenBuffer.append(entry.getKey() + ":" + entry.getValue()
                        + ",");
            }
        }
        String str = tokenBuffer.toString();
        if (str.endsWith(",")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }


    /**
     * Returns null when createJobOnServer is false; otherwise creates <designOutPutFolder>/<jobID>
     * when needed and returns its absolute path.
     */
    public static String getDesignJobOutPutFolderPathFor(String jobID, boolean createJobOnServer, String designOutPutFolder) {

        boolean createJobFolderOnServer = checkJobFolderOnServer();

        String jobFolderPath = null;

        if (!createJobOnServer) { return null; }

        File distributedCommonStorage = new File(designOutPutFolder);

        // This is for DESIGN job folder name
        File jobFolder = new File(distributedCommonStorage, jobID);

        if (!jobFolder.exists()) {
            jobFolder.mkdirs();
        }
        jobFolderPath = jobFolder.getAbsolutePath();
        return jobFolderPath;
    }

    /**
     * Formats a duration given in nanoseconds as words. 3725.5e9 ns is 3725.5 s, split into 3725
     * whole seconds and fraction 5: 1 hour, 125 s left, 2 minutes, 5 s, so seconds is 5.5 and the
     * text is "1 hour, 2 minutes and 5.5 seconds.". Zero yields just ".".
     */
    public static String formatTime(long executionTime) {
        // Double.toString switches to scientific notation below 0.001 and from 10^7 seconds
        // upward, which is why the fraction part may hold an exponent.
        String[] parts = Double.toString(executionTime / 1.0e9).split("\\.");
        int ind = Integer.parseInt(parts[0]);
        int hours = ind / 3600;
        int remainder = ind % 3600;
        int mins = remainder / 60;
        double secs = remainder % 60;
        double seconds;
        // the fraction part may carry an exponent
        if (parts[1].contains("E")) {
            seconds = Double.parseDouble("." + parts[1]);
        }
        else {
            seconds = secs + Double.parseDouble("." + parts[1]);
        }

        // The text is built right to left by inserting at position 0: seconds first, then minutes,
        // then hours, with the joint nearest the end being " and " and earlier ones ", "; a unit
        // with a zero count is left out, so 1 hour and 2 minutes with no seconds give "1 hour and
        // 2 minutes.".
        StringBuilder end = new StringBuilder(".");
        String pre = "";
        String next = " and ";
        if (seconds > 0) {
            end.insert(0, " seconds").insert(0, seconds);
            pre = next;
            next = ", ";
        }

        if (mins > 0) {
            if (mins > 1) {
                end.insert(0, pre).insert(0, " minutes").insert(0, mins);
            }
            else {
                end.insert(0, pre).insert(0, " minute").insert(0, mins);
            }
            pre = next;
        }

        if (hours > 0) {
            if (hours > 1) {
                end.insert(0, pre).insert(0, " hours").insert(0, hours);
            }
            else {
                end.insert(0, pre).insert(0, " hour").insert(0, hours);
            }
        }
        return end.toString();
    }

    /**
     * Writes the command line into the BATCH_FILE-named file in the job folder, replacing an old
     * one, and returns its absolute path as a one-element array, or null on I/O failure. Each
     * argument is wrapped in double quotes and followed by a space, except a bare '>' which stays
     * unquoted so the shell treats it as redirection: [run, a b, >, out.log] gives "run" "a b" >
     * "out.log" .
     */
    public static String[] createBatchFile(String jobFolder, String[] sampleCmdCommands, String localAssemblyCmd) {
        System.out.println("commandName:" + localAssemblyCmd);
        String agruments =
                sampleCmdCommands != null ? Arrays.asList(sampleCmdCommands).toString() : "null";

        System.out.println("Command Agruments: " + agruments);
        String batchFileName = getProperty("BATCH_FILE");
        File file = new File(jobFolder, batchFileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            PrintWriter oFile = new PrintWriter(file);


            for (String arg : sampleCmdCommands) {
                if (arg.equalsIgnoreCase(">")) {
                    oFile.append(arg + " ");
                }
                else {
                    oFile.append("\"" + arg + "\" ");
                }
            }

            oFile.flush();
            oFile.close();

            // On anything other than Windows the file is made executable for all users and chmod
            // 755 is run as well; that chmod process is started but not waited for.
            if (AuthUtility.isMacOS || AuthUtility.isMacLeopard || AuthUtility.isMacSnowLeopard || !AuthUtility.isWin32) {
                file.setExecutable(true, false);
                file.setReadable(true, false);
                file.setWritable(true, true);
                String[] command = {"chmod", "755", file.getAbsoluteFile().getAbsolutePath()};
                Runtime.getRuntime().exec(command);
            }
            String[] result = new String[1];
            result[0] = file.getAbsoluteFile().getAbsolutePath();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes the BATCH_FILE-named file from the job folder if present.
     */
    public static void deleteBatchFile(String jobFolder) {
        String batchFileName = getProperty("BATCH_FILE");
        File file = new File(jobFolder, batchFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Inserts one attribute mapping row holding the job ID under SAMPLEIDS, the attribute index
     * and the text value.
     */
    public static void saveExtraInfo(String jobID, int attributeIndex, String info) {
        IGPREntityDao attrDAO = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("AttrDao");
        Map paramMap = new HashMap();
        paramMap.put("SAMPLEIDS", jobID);
        paramMap.put("ATTR_ID", attributeIndex);
        paramMap.put("VAL", info);
        attrDAO.updateEntityData(null, "INSERT_INTO_ATTR_MAPPING", null, paramMap);

    }

    /**
     * Splits a '|'-separated list in which each entry is "paths*paths" and each side is separated
     * by File.pathSeparator; both sides are flattened into one list per entry, so on Unix "a:b*c"
     * gives [[a, b, c]].
     */
    @Deprecated
    public static ArrayList<ArrayList<String>> getAllFiles(String filepath) {
        ArrayList<ArrayList<String>> filepathList = new ArrayList<>();
        ArrayList<String> sampleList = PipelineUtil.convertStringToList(filepath);
        for (int i = 0; i < sampleList.size(); i++) {
            String[] paths = sampleList.get(i).split("\\*");
            ArrayList<String> mappedSamples = new ArrayList<>();
            Collections.addAll(mappedSamples, paths[0].split(File.pathSeparator));
            if (paths.length == 2) {
                Collections.addAll(mappedSamples, paths[1].split(File.pathSeparator));
                filepathList.add(mappedSamples);
            }
            else {
                filepathList.add(mappedSamples);
            }

        }
        return filepathList;
    }

    /**
     * A blank name reports true, the same as a name containing a special character, so callers
     * reject both; with no SPECIAL_CHARACTERS configured only blank names fail.
     */
    public static boolean checkSpecialCharsInName(String name) {

        if (name.trim().length() == 0) { return true; }

        boolean specialCharacetrsFound = false;
        String[] specialChars = PipelineUtil.getSpecialCharacters();
        for (String specialCh : specialChars) {
            if (name.contains(specialCh)) {
                specialCharacetrsFound = true;
                break;
            }
        }
        return specialCharacetrsFound;
    }

    /**
     * Fixed limit of 50 characters after trimming: 51 gives true, 50 gives false.
     */
    public static boolean checkForIncorrectLengthOfName(String name) {
        String maxLengthStr = "50";

        boolean invalidLengthFound = false;

        int maxLength = Integer.parseInt(maxLengthStr);
        if (name.trim().length() > maxLength) {
            invalidLengthFound = true;
        }
        return invalidLengthFound;
    }

    /**
     * Same test with the limit passed as text; a non-numeric limit throws NumberFormatException.
     */
    public static boolean checkForIncorrectLength(String name, String maxLengthStr) {

        boolean invalidLengthFound = false;

        int maxLength = Integer.parseInt(maxLengthStr);
        if (name.trim().length() > maxLength) {
            invalidLengthFound = true;
        }
        return invalidLengthFound;
    }

    /**
     * Saves every sample of the job with the job's genome build, one DAO call per sample.
     */
    public static void saveSampleInfo(JobArguments jobArguments) {

        ArrayList<SampleInfo> sampleInfoList = jobArguments.getSampleInfoList();
        if (sampleInfoList != null && !sampleInfoList.isEmpty()) {
            for (SampleInfo sampleInfo : sampleInfoList) {

                Sample sample = new Sample();
                sample.setSampleID(sampleInfo.getSampleID());
                sample.setSampleName(sampleInfo.getSampleName());
                sample.setBamFileName(sampleInfo.getbamFileName());
                sample.setReadgroupInfo(sampleInfo.getReadgroupInfo());
                sample.setGenomeBuild(jobArguments.getGenomeBuild());
                IGPRFactory factory = (IGPRFactory) MainApp.getSpringAppContext().getBean("GPREntityFactory");
                IGPREntityDao sampleDAO = factory.getGPREntityDao("SampleDao");
                sampleDAO.saveEntity(sample);

            }
        }
    }

    /**
     * Writes jobInput.properties into the job folder and, through
     * createAnalysisMethodPropertyFile, analysisMethodParams.properties beside it, after recording
     * core count, local storage, sorting memory and aligner home on the JobArguments. I/O failures
     * are logged as GPRException and leave a partial or missing file.
     */
    public static void createJobPropertyFile(JobArguments jobArguments, String jobFolder) {
        String jobSIDToken = "";
        Properties jobParams = new Properties();
        jobArguments.addJobProperty("NO_OF_CORES",
                Integer.valueOf(Runtime.getRuntime().availableProcessors()).toString());
        String localCommonStoragePath = PipelineUtil.appProperties.getProperty("COMMON_STORAGE_DIR_LOCAL");
        if (localCommonStoragePath != null && !localCommonStoragePath.trim().isEmpty()) {
            jobArguments.addJobProperty("COMMON_STORAGE_DIR_LOCAL", localCommonStoragePath);
        }
        jobArguments.addJobProperty("sortingMemory", PipelineUtil.getProperty("sortingMemory"));
        jobArguments.addJobProperty("GENALIGNERS_HOME", GenePanelUtility.getGeneAlignerPath());
        FileOutputStream out = null;
        try {
            File jobFoldr = new File(jobFolder);
            objLogger.debug("jobFolder: " + jobFoldr.getAbsolutePath());
            String inputFilePath = new File(jobFolder, "jobInput.properties").getAbsolutePath();
            jobParams.put("jobOutputDir", jobFolder);
            jobParams.put("JOB_ID", jobArguments.getJobID());
            jobParams.put("JOB_NAME", jobArguments.getJobName());

            List<String> mappedSamples = new ArrayList<>();

            ArrayList<AbstractSureCallDataFile> datalist = jobArguments.getSureCallDataFile().getDataList();
            for (AbstractSureCallDataFile abstractSureCallDataFile : datalist) {

                // SAMPLE_FILE holds up to three '?'-separated parts; the first is always used and
                // the third only when exactly three parts are present, so "r1.fq?x?r2.fq"
                // contributes r1.fq and r2.fq.
                String completeFilepath = (String) abstractSureCallDataFile.getProperty("SAMPLE_FILE");

                String[] paths = completeFilepath.split("\\?");
                mappedSamples.add(paths[0]);
                if (paths.length == 3) {
                    mappedSamples.add(paths[2]);
                }
            }

            // All sample files are joined with '|' into one value.
            String inputFileString = PipelineUtil.convertListToString(mappedSamples);
            ExtendedHashMap jobParamsMap = jobArguments.getJobProperties();
            if (jobParamsMap != null && !jobParamsMap.isEmpty()) {
                Object isDataTypeBam = jobParamsMap.get("IS_DATA_TYPE_BAM");
                boolean isBam = true;
                // A missing IS_DATA_TYPE_BAM means BAM input; once present, only the text true in
                // any case keeps it BAM.
                if (isDataTypeBam != null) {
                    isBam = Boolean.valueOf(isDataTypeBam.toString());
                }
                if (isBam == true) {
                    jobParams.put("inputBAMFilePath", inputFileString);
                    // ALIGNER_FLAG is set on the job's map before the copy loop below, so it also
                    // lands in the file as false.
                    jobParamsMap.put("ALIGNER_FLAG", "false");
                }
                else {
                    jobParams.put("INPUT_UNALIGNED_FILE_PATH", inputFileString);
                    jobParams.put("IsReadGoupInfoPresent", "true");
                }
                // Design info of the first data file goes in first, so job properties with the
                // same key replace it; null keys or values are skipped and values are stored as
                // text.
                jobParams.putAll(datalist.get(0).getDesignInfo());
                Set<Map.Entry> entrySet = (Set) jobParamsMap.entrySet();
                for (Map.Entry entry : entrySet) {
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    if (key != null && value != null) {
                        jobParams.put(key.toString(), value + "");
                    }
                }

            }

            // When both keys exist PEDIGREE wins because it is checked second.
            String key = null;
            if (jobArguments.getJobProperties().containsKey("TUMOR_NORMAL_PAIR")) {
                key = "TUMOR_NORMAL_PAIR";
            }
            if (jobArguments.getJobProperties().containsKey("PEDIGREE")) {
                key = "PEDIGREE";
            }

            if (key != null) {

                jobParams.put("sampleName", jobArguments.getSampleInfoList().get(0).getSampleName());
                jobParams.put("readGroupInfoString", jobArguments.getSampleInfoList().get(0)
                        .getReadgroupInfo().toString());

                // The value is cast to Gson's LinkedTreeMap, the map type Gson produces for
                // untyped JSON objects, and written in convertMapToString's key~value form.
                LinkedTreeMap mapp = (LinkedTreeMap) jobArguments.getJobProperties().get(key);
                if (mapp != null) {
                    jobParams.put(key, convertMapToString(mapp));
                }
            }

            jobParams.put("genomeReferencePath", jobArguments.getGenomeReference());
            jobParams.put("mergeBamFile", Boolean.FALSE.toString());
            AnalysisMethod method = jobArguments.getSureCallDataFile().getAnalysisMethod();
            if (method != null) {
                createAnalysisMethodPropertyFile(method, jobFolder);
            }
            jobParams.put("sortingMemory", PipelineUtil.getProperty("sortingMemory"));
            jobParams.put("GENALIGNERS_HOME", GenePanelUtility.getGeneAlignerPath());
            out =
                    new FileOutputStream(inputFilePath);
            jobParams.store(out, "Job Parameters");
            out.flush();
        } catch (FileNotFoundException e) {
            GPRException gprException = new GPRException(e);
            objLogger.error(gprException);
        } catch (IOException e) {
            GPRException gprException = new GPRException(e);
            objLogger.error(gprException);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Picks the file whose name carries the latest date. The date text runs from
     * startsWith.length()+1, skipping one separator after the prefix, to the last occurrence of
     * endsWith or to the end of the name, so prefix Job and suffix .txt make Job_<date>.txt parse
     * <date>. When the prefix itself contains the suffix, the start moves back by the suffix
     * length. An empty or null array gives an empty string.
     */
    public static String getLatestFileName(File[] listFiles, DateFormat dateFormat, String startsWith, String endsWith) {
        Date latest = null;
        Date fileCreatedOnDate = null;
        String latestJobFileNamePath = "";
        String jobFileNamePath = null;
        if (listFiles != null && listFiles.length > 0) {
            latestJobFileNamePath = null;
            for (File listFile : listFiles) {
                jobFileNamePath = listFile.getAbsolutePath();
                if (latestJobFileNamePath == null) {
                    latestJobFileNamePath = jobFileNamePath;
                }
                try {

                    String filename = listFile.getName();
                    int indexOfStartDate = (startsWith.length()) + 1;

                    if (endsWith != null) {

                        if (startsWith.indexOf(endsWith) >= 0) {
                            indexOfStartDate = indexOfStartDate - endsWith.length();
                        }

                    }

                    int indexOfEndDate = filename.length();
                    if (endsWith != null) {
                        indexOfEndDate = filename.lastIndexOf(endsWith);
                    }

                    String filenamedate = filename.substring(indexOfStartDate, indexOfEndDate);
                    fileCreatedOnDate = dateFormat.parse(filenamedate);

                } catch (ParseException e) {

                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                // The first file is the default choice; a later file replaces it only when its
                // parsed date is strictly later.
                if (latest == null) {
                    latest = fileCreatedOnDate;
                }

                else if (fileCreatedOnDate != null && fileCreatedOnDate.compareTo(latest) > 0) {
                    latest = fileCreatedOnDate;
                    latestJobFileNamePath = jobFileNamePath;

                }

            }

        }
        return latestJobFileNamePath;
    }


    public static String createJSONString(Object jobArguments, Map<Class, AbstractAdapter> gsonAdapterMap) {
        GsonBuilder gsonBuilder = new GsonBuilder();

        if (gsonAdapterMap != null) {
            for (Map.Entry<Class, AbstractAdapter> entry : gsonAdapterMap.entrySet()) {
                gsonBuilder.registerTypeAdapter(entry.getKey(), entry.getValue());
            }
        }
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        gsonBuilder.setPrettyPrinting();
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();
        return gson.toJson(jobArguments);
    }

    /**
     * Same output form, but every non-transient field is included and no custom adapters are
     * registered.
     */
    public static String createJSONStringwithoutExpose(Object jobArguments) {
        GsonBuilder gsonBuilder = new GsonBuilder();

        gsonBuilder.setPrettyPrinting();
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();
        return gson.toJson(jobArguments);
    }

    public static Object createObjectFromJSON(InputStreamReader inputStreamReader, Map<Class, AbstractAdapter> gsonAdapterMap, Class targetClass) {
        GsonBuilder gsonBuilder = new GsonBuilder();

        if (gsonAdapterMap != null) {
            for (Map.Entry<Class, AbstractAdapter> entry : gsonAdapterMap.entrySet()) {
                gsonBuilder.registerTypeAdapter(entry.getKey(), entry.getValue());
            }
        }
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        gsonBuilder.setPrettyPrinting();
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();
        return gson.fromJson(inputStreamReader, targetClass);
    }
    
    /**
     * String-source variant of the reader above.
     */
    public static Object createObjectFromJSON(String jsonString, Map<Class, AbstractAdapter> gsonAdapterMap, Class targetClass) {
        GsonBuilder gsonBuilder = new GsonBuilder();

        if (gsonAdapterMap != null) {
            for (Map.Entry<Class, AbstractAdapter> entry : gsonAdapterMap.entrySet()) {
                gsonBuilder.registerTypeAdapter(entry.getKey(), entry.getValue());
            }
        }
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        gsonBuilder.setPrettyPrinting();
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();
        return gson.fromJson(jsonString, targetClass);
    }
    
    /**
     * Comma list from EXCLUDE_KEYS_WHILE_SAVING_TO_SETTINGS with each entry trimmed; a missing
     * property gives an empty list.
     */
    public static List<String> getKeysToExcludeWhileSavingSettings() {
        return PipelineUtil.convertStringToList(getProperty("EXCLUDE_KEYS_WHILE_SAVING_TO_SETTINGS"), ",");
    }

    /**
     * Keeps all but the last five '_' parts: "A_B_1_2_3_4_5" gives "A_B", and an ID with five or
     * fewer parts gives an empty string.
     */
    public static String getsampleIdWithoutTimeStamp(String SampleID) {
        String[] splitSampleID = SampleID.split("_");// Last five elements of SampleID are the timestamp and are skipped
        StringBuilder sampleIdWithoutTimeStamp = new StringBuilder();
        for (int i = 0; i < splitSampleID.length - 5; i++) {
            if (i > 0) {
                sampleIdWithoutTimeStamp.append("_");
            }
            sampleIdWithoutTimeStamp.append(splitSampleID[i]);
        }

        return sampleIdWithoutTimeStamp.toString();
    }

    /**
     * The title uses the ID without its timestamp parts, while createChartImageName keeps the full
     * ID.
     */
    public static String createChartTitle(String sampleIDWithSeq, String seperator1, String seperator2) {
        return getsampleIdWithoutTimeStamp(sampleIDWithSeq) + " " + seperator1 + "-" + seperator2;
    }

    /**
     * All whitespace is removed from the name, so ID S_1 with parts "x y" and z gives S_1xy-z.png.
     */
    public static String createChartImageName(String sampleIDWithSeq, String seperator1, String seperator2) {
        String chartTitle = sampleIDWithSeq + " " + seperator1 + "-" + seperator2;
        chartTitle = chartTitle.replaceAll("\\s+", "");
        return chartTitle + ".png";
    }

    /**
     * Resolves the chart file inside the job's output folder; when no folder is found the parent
     * is null and File resolves the name against the working directory.
     */
    public static String getAbsoluteChartImagePath(String jobID, String readGroupId, String sampleIDWithSeq, String chartName, String suffix) {
        String jobFolderPath = getJobOutPutFolderPathFor(jobID, readGroupId);
        String chartTitle = createChartTitle(sampleIDWithSeq, chartName, suffix);
        String chartImageName = createChartImageName(sampleIDWithSeq, chartName, suffix);
        File file = new File(jobFolderPath, chartImageName);
        return file.getAbsolutePath();
    }

    /**
     * Collects chart images in a fixed order: the first chart, one alternate chart chosen from two
     * candidates with a fallback, two more fixed charts, then optional per-sample PNGs added only
     * if present. The fixed ones are added without an existence check, and a null sample ID gives
     * an empty list.
     */
    public static List<ImageIcon> getQCChartImages(String jobID, String readGroupId, String sampleIDWithSeq) {
        List<ImageIcon> chartImages = new ArrayList<>();
        if (sampleIDWithSeq != null) {

            chartImages.add(new ImageIcon(getAbsoluteChartImagePath(jobID, readGroupId,
                    sampleIDWithSeq, Messages.getMessage(151331), Messages.getMessage(151328))));

            String hybridchartPath1 =
                    getAbsoluteChartImagePath(jobID, readGroupId, sampleIDWithSeq,
                            Messages.getMessage(151503), Messages.getMessage(151328));

            String hybridchartPath2 =
                    getAbsoluteChartImagePath(jobID, readGroupId, sampleIDWithSeq,
                            Messages.getMessage(151977), Messages.getMessage(151328));

            // The first alternate wins when both exist; the fallback is added without checking its
            // file.
            if (new File(hybridchartPath1).exists()) {
                chartImages.add(new ImageIcon(hybridchartPath1));
            }
            else if (new File(hybridchartPath2).exists()) {
                chartImages.add(new ImageIcon(hybridchartPath2));
            }
            else {
                chartImages.add(new ImageIcon(getAbsoluteChartImagePath(jobID, readGroupId,
                        sampleIDWithSeq, Messages.getMessage(151332), Messages.getMessage(151328))));
            }

            chartImages.add(new ImageIcon(getAbsoluteChartImagePath(jobID, readGroupId,
                    sampleIDWithSeq, Messages.getMessage(151331), Messages.getMessage(151330))));
            chartImages.add(new ImageIcon(getAbsoluteChartImagePath(jobID, readGroupId,
                    sampleIDWithSeq, Messages.getMessage(151331), Messages.getMessage(151356))));
            // This folder lookup repeats the database query already made for each chart path
            // above.
            String jobFolderPath = getJobOutPutFolderPathFor(jobID, readGroupId);

            File sampleReferenceQQFile = new File(jobFolderPath, "SampleReferenceQQ.png");
            if (sampleReferenceQQFile.exists()) {
                chartImages.add(new ImageIcon(sampleReferenceQQFile.getAbsolutePath()));
            }

            File referenceComparisonFile = new File(jobFolderPath, "ReferenceComparison.png");
            if (referenceComparisonFile.exists()) {
                chartImages.add(new ImageIcon(referenceComparisonFile.getAbsolutePath()));
            }

            File onTargetFile = new File(jobFolderPath, sampleIDWithSeq + "_ONTARGET.png");
            File onTargetDuplexFile =
                    new File(jobFolderPath, sampleIDWithSeq + "_ONTARGET_DUPLEX.png");
            if (onTargetFile.exists()) {
                chartImages.add(new ImageIcon(onTargetFile.getAbsolutePath()));
            }

            if (onTargetDuplexFile.exists()) {
                chartImages.add(new ImageIcon(onTargetDuplexFile.getAbsolutePath()));
            }

            File offTargetFile = new File(jobFolderPath, sampleIDWithSeq + "_OFFTARGET.png");
            File offTargetDuplexFile =
                    new File(jobFolderPath, sampleIDWithSeq + "_OFFTARGET_DUPLEX.png");
            if (offTargetFile.exists()) {
                chartImages.add(new ImageIcon(offTargetFile.getAbsolutePath()));
            }

            if (offTargetDuplexFile.exists()) {
                chartImages.add(new ImageIcon(offTargetDuplexFile.getAbsolutePath()));
            }
        }

        System.out.println("Total images for QC chart tab " + chartImages.size());
        return chartImages;

    }

    /**
     * True only when the three fixed charts exist and at least one of the two alternate charts
     * does.
     */
    public static boolean isQCChartImagesAreAvailable(String jobID, String readGroupId, String sampleIDWithSeq) {

        String imageFilePath =
                getAbsoluteChartImagePath(jobID, readGroupId, sampleIDWithSeq,
                        Messages.getMessage(151331), Messages.getMessage(151328));

        if (imageFilePath != null && new File(imageFilePath).exists()) {
            imageFilePath =
                    getAbsoluteChartImagePath(jobID, readGroupId, sampleIDWithSeq,
                            Messages.getMessage(151331), Messages.getMessage(151330));
            if (imageFilePath != null && new File(imageFilePath).exists()) {
                imageFilePath =
                        getAbsoluteChartImagePath(jobID, readGroupId, sampleIDWithSeq,
                                Messages.getMessage(151331), Messages.getMessage(151356));
                if (imageFilePath != null && new File(imageFilePath).exists()) {
                    String hybridchartPath =
                            getAbsoluteChartImagePath(jobID, readGroupId, sampleIDWithSeq,
                                    Messages.getMessage(151332), Messages.getMessage(151328));
                    String hybridchartPath1 =
                            getAbsoluteChartImagePath(jobID, readGroupId, sampleIDWithSeq,
                                    Messages.getMessage(151503), Messages.getMessage(151328));
                    if ((hybridchartPath != null && new File(hybridchartPath).exists())
                            || (hybridchartPath1 != null && new File(hybridchartPath1).exists())) { return true; }
                }
            }
        }
        return false;
    }

    /**
     * Wraps a stream for draining a child process's output; the caller must start() the returned
     * thread.
     */
    public static StreamGobbler getStreamGobblerInstance(InputStream is, String type) {
        return new StreamGobbler(is, type);
    }

    // Returns -1 if version2 is greater, 1 if version1 is greater and 0 if both are equal
    public static int versionComparator(String version1, String version2) {
        // Compares dot-separated versions numerically, padding the shorter one with zeros: 1.10
        // against 1.9 gives 1, and 1.0 against 1 gives 0. A part that is not an int is parsed
        // without its last character, so 2b counts as 2 and 1.2b equals 1.2; a part with two
        // trailing letters throws NumberFormatException.
        if (version1.equals(version2)) { return 0; }
        String[] version1Splits = version1.split("\\.");
        String[] version2Splits = version2.split("\\.");
        int length = Math.max(version1Splits.length, version2Splits.length);
        for (int i = 0; i < length; i++) {
            String v1 = i < version1Splits.length ? version1Splits[i] : "0";
            String v2 = i < version2Splits.length ? version2Splits[i] : "0";
            int v1ToInt = 0;
            int v2ToInt = 0;

            try {
                v1ToInt = Integer.parseInt(v1);
            } catch (NumberFormatException e) {
                v1ToInt = Integer.parseInt(v1.substring(0, v1.length() - 1));
            }

            try {
                v2ToInt = Integer.parseInt(v2);
            } catch (NumberFormatException e) {
                v2ToInt = Integer.parseInt(v2.substring(0, v2.length() - 1));
            }

            if (v1ToInt < v2ToInt) {
                return -1;
            }
            else if (v1ToInt > v2ToInt) {
                return 1;
            }

        }
        return 0;
    }

    /**
     * Makes each comma-separated path absolute against the working directory and rejoins them, so
     * "a,b" in /w gives /w/a,/w/b.
     */
    public static String getCommaSeperatedFilesPath(String filesPath) {
        String files[] = filesPath.split(",");
        String filesPathWithoutMap = "";
        for (int i = 0; i < files.length; i++) {
            if (files[i] != null) {
                filesPathWithoutMap =
                        filesPathWithoutMap.trim() + new File(files[i]).getAbsolutePath()
                                + ",";
            }
        }
        return filesPathWithoutMap.substring(0, filesPathWithoutMap.lastIndexOf(","));
    }


    /**
     * The attribute commonstorage, in any case, returns the local common storage path; other
     * attributes are read from the property "<osType>:<attributeName>".
     */
    public static String getLocalCommonStoragePath(String attributeName, String osType) {
        String attributeType =
                osType + ":" + attributeName;
        if (attributeName.equalsIgnoreCase("commonstorage")) {
            return getLocalCommonStoragePath();
        }
        return getProperty(attributeType);

    }

    /**
     * Accepts the track when it is null, <NA> or <<NA>>, or a saved track whose file passes
     * checkForSCFileNotFoundException, which gives false when it throws
     * SCDataNotAccessibleException. A track with no saved file is still accepted when the named
     * design lists it; otherwise an error dialog is shown and false returned.
     */
    public static boolean validateTrackFilesForWrokflowSubmission(String track, String designName) {
        String[] trackNameArray = GenomeBuildUtil.getSplittedEntityName(track);
        if (track == null || track.equalsIgnoreCase("<NA>")
                || track.equalsIgnoreCase("<<NA>>")) { return true; }
        try {
            String trackPath = PipelineUtil.getTrackFileLocation(trackNameArray[0], trackNameArray[1]);
            if (trackPath != null) {
                File trackFile = new File(trackPath);
                GenePanelUtility.checkForSCFileNotFoundException(trackFile,
                        Messages.applyPattern(152255, new Object[] {track}));
            }
            else {

                if (designName != null && !designName.trim().equals("")) {
                    String designNameArray[] = GenomeBuildUtil.getSplittedEntityName(designName);
                    GPRDesign gprDesign =
                            DesignUtil.getDesignByName(designNameArray[0], designNameArray[1]);
                    if (gprDesign != null && gprDesign instanceof GPRDesign
                            && Arrays.asList(gprDesign.getTrackNames()).contains(trackNameArray[0])) {

                        return true;

                    }
                }

                JOptionPane.showMessageDialog(MainApp.mainFrame,
                        Messages.applyPattern(152255, new Object[] {track}),
                        Messages.getMessage(150198), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } catch (SCDataNotAccessibleException e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * Same checks for a known-variant site, without the design fallback; a site with no stored
     * path shows an error dialog and gives false.
     */
    public static boolean validateSiteFilesForWrokflowSubmission(String site) {
        if (site == null || site.equalsIgnoreCase("<NA>")
                || site.equalsIgnoreCase("<<NA>>")) { return true; }

        String[] siteArray = GenomeBuildUtil.getSplittedEntityName(site);
        String sitePath = PipelineUtil.getSiteFileLocation(siteArray[0], siteArray[1]);
        try {
            if (sitePath != null) {
                File siteFile = new File(sitePath);
                GenePanelUtility.checkForSCFileNotFoundException(siteFile,
                        Messages.applyPattern(152254, new Object[] {site}));
            }
            else {
                JOptionPane.showMessageDialog(MainApp.mainFrame,
                        Messages.applyPattern(152570, new Object[] {site}),
                        Messages.getMessage(150198), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } catch (SCDataNotAccessibleException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Lists every category across all templates as "<category>-<template>".
     */
    public static String[] getCategoryNames() {

        IGPRFactory factory = (IGPRFactory) MainApp.getSpringAppContext().getBean("GPREntityFactory");
        IGPREntityDao categorizationTemplateDao = factory.getGPREntityDao("CategorizationTemplateDao");

        List<CategorizationTemplate> categorizationTemplates =
                (List<CategorizationTemplate>) categorizationTemplateDao.getAllEntities();
        List<String> allCategoryNames = new ArrayList<>();
        for (CategorizationTemplate categorizationTemplate : categorizationTemplates) {
            String templateName = categorizationTemplate.getName();

            List<Category> categoryList = categorizationTemplate.getCategoryList();

            for (Category category : categoryList) {
                allCategoryNames.add(category.getCategoryName() + "-" + templateName);
            }
        }
        return allCategoryNames.toArray(new String[allCategoryNames.size()]);
    }

    /**
     * Same naming for a single template found by template_name; the DAO result is cast straight to
     * one template, so no match throws NullPointerException.
     */
    public static List<String> getCategoryNames(String templateName) {

        IGPRFactory factory = (IGPRFactory) MainApp.getSpringAppContext().getBean("GPREntityFactory");
        IGPREntityDao categorizationTemplateDao = factory.getGPREntityDao("CategorizationTemplateDao");

        Map<String, String> whereCondition = new HashMap<>();
        whereCondition.put("template_name", templateName);
        @SuppressWarnings("unchecked")
        CategorizationTemplate categorizationTemplate =
                (CategorizationTemplate) categorizationTemplateDao.getEntityByColumn(whereCondition);
        List<String> allCategoryNames = new ArrayList<>();

        String templName = categorizationTemplate.getName();

        List<Category> categoryList = categorizationTemplate.getCategoryList();

        for (Category category : categoryList) {
            allCategoryNames.add(category.getCategoryName() + "-" + templName);
        }
        return allCategoryNames;
    }

    /**
     * Cuts the name at the first of two fixed assay suffixes, tested in order, keeping the text
     * before it; a name with neither suffix gives an empty string rather than the name itself.
     */
    public static String removeExtraSuffix(String sampleName) {
        String uniqueSamplenameWithDate = "";
        if (sampleName.indexOf("_SURESELECT") > -1) {
            uniqueSamplenameWithDate = sampleName.substring(0, sampleName.indexOf("_SURESELECT"));
        }
        else if (sampleName.indexOf("_HALOPLEX") > -1) {
            uniqueSamplenameWithDate = sampleName.substring(0, sampleName.indexOf("_HALOPLEX"));
        }
        return uniqueSamplenameWithDate;

    }

    /**
     * Substring match: every flag whose text contains the marker anywhere is removed from the list
     * in place.
     */
    public static void removeHaloplexFlags(ArrayList<String> flags) {
        Iterator<String> iterator = flags.iterator();
        while (iterator.hasNext()) {
            String flag = iterator.next();
            if (flag.indexOf("HALOPLEX") > -1) {
                iterator.remove();
            }
        }

    }

    public static void removeSureSelectFlags(ArrayList<String> flags) {
        Iterator<String> iterator = flags.iterator();
        while (iterator.hasNext()) {
            String flag = iterator.next();
            if (flag.indexOf("SURESELECT") > -1) {
                iterator.remove();
            }
        }

    }

    /**
     * Only for the two trio method types, removes the BAQ SNP-caller flag, compared ignoring case,
     * from the list in place.
     */
    public static void removeTrioFlags(ArrayList<String> flags, AnalysisMethodType analysisMethodType) {
        if ((analysisMethodType.getAnalysisMethodType().equals("TRIO_ANALYSIS_METHOD"))
                || (analysisMethodType.getAnalysisMethodType().equals("TRIO_ANALYSIS_METHOD_SURESELECT"))) {
            Iterator<String> iterator = flags.iterator();
            while (iterator.hasNext()) {
                String flag = iterator.next();
                if (flag.equalsIgnoreCase(IParameters.BAQ_SNP_CALLER_FLAG)) {
                    iterator.remove();
                }
            }


        }
    }

    /**
     * Values 0, 2 and 4 run removeTrioFlags and removeSureSelectFlags. Values 1, 3 and 5 run
     * removeTrioFlags and then fall through into case 6, so they also run removeHaloplexFlags,
     * which is all that 6 itself runs. Other values leave the list unchanged.
     */
    public static void removeUnusedFlags(AnalysisMethodType analysisMethodType, ArrayList<String> synonymsFlags) {
        switch (analysisMethodType.getValue()) {
            case 0:
            case 2:
            case 4:
                removeTrioFlags(synonymsFlags, analysisMethodType);
                removeSureSelectFlags(synonymsFlags);
                break;

            case 1:
            case 3:
            case 5:
                removeTrioFlags(synonymsFlags, analysisMethodType);
            case 6:
                removeHaloplexFlags(synonymsFlags);
                break;

            default:
                break;
        }

    }

    /**
     * Shows a read-only text area holding markerName with message as a label, titled string. With
     * option true it is a confirm dialog whose choice is returned; otherwise a message dialog
     * capped at 450 pixels high is shown and 0 is returned.
     */
    public static int showDialog(String message, String markerName, String string, boolean option, boolean isMultiple, Long linesCount) {
        JPanel infoPanel = new JPanel(new BorderLayout());
        JLabel messageLabel = new JLabel();
        int linesToshow = 10;
        try {
            // A null linesCount throws inside the try and is ignored.
            if (linesCount > linesToshow) {
                linesToshow = linesCount.intValue();
            }
        } catch (Exception e) {
        }
        JTextArea text = new JTextArea();
        text.setBackground(Color.WHITE);
        text.setEditable(false);
        JScrollPane jScrollPane = new JScrollPane(text);
        // Only the single confirm case puts the label under the text; all other combinations put
        // it above.
        if (!isMultiple && option) {
            infoPanel.add(jScrollPane, BorderLayout.CENTER);
            infoPanel.add(messageLabel, BorderLayout.SOUTH);
        }
        else {
            infoPanel.add(messageLabel, BorderLayout.NORTH);
            infoPanel.add(jScrollPane, BorderLayout.CENTER);

        }
        messageLabel.setText(message);
        text.setText(markerName);
        text.setColumns(75);
        Dimension dimension = infoPanel.getPreferredSize();
        int value = 0;
        if (option) {

            // JOptionPane.OK_OPTION has the value 0, the same as YES_NO_OPTION, so the confirm
            // dialog offers Yes and No and returns 0, 1, or -1 when closed.
            value = JOptionPane.showConfirmDialog(MainApp.mainFrame, infoPanel, string, JOptionPane.OK_OPTION);
        }
        else if (isMultiple) {
            if (dimension.getHeight() > 450) {
                infoPanel.setPreferredSize(new Dimension((int) dimension.getWidth(), 450));
            }
            JOptionPane.showMessageDialog(MainApp.mainFrame, infoPanel, string, JOptionPane.OK_OPTION);
        }
        else {
            if (dimension.getHeight() > 450) {
                infoPanel.setPreferredSize(new Dimension((int) dimension.getWidth(), 450));
            }
            JOptionPane.showMessageDialog(MainApp.mainFrame, infoPanel, string, JOptionPane.INFORMATION_MESSAGE);
        }
        return value;

    }

    /**
     * Collects the leading '#' lines, each followed by a newline, and stops at the first other
     * line; a read failure returns what was collected so far.
     */
    public static String readHeadersFromFile(File file) {
        StringBuilder headers = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file));) {
            String line = "";
            while ((line = br.readLine()) != null) {
                if (line.startsWith("#")) {
                    headers.append(line + "\n");
                }
                else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers.toString();
    }

    /**
     * Returns true if the given string contains a digit.
     */
    public static boolean isContainsDigit(String toCheck) {
        for (char c : toCheck.toCharArray())
            if (Character.isDigit(c)) return true;
        return false;
    }

    /**
     * Joins with the separator between elements: {a, b} and "," give "a,b"; an empty array gives
     * "".
     */
    public static String combineStringsBySeparator(String[] array, String separator) {
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i == array.length - 1) {
                strBuilder.append(array[i]);
            }
            else {
                strBuilder.append(array[i] + separator);
            }
        }
        return strBuilder.toString();
    }

    /**
     * Reports whether the named client accepts only its own jobs: a stored allow-others value of
     * true makes it not private, any other text makes it private, and a missing value or any
     * failure defaults to private.
     */
    public static boolean isPipelineMgrPrivate(String clientName, ApplicationContext springAppContext) {
        boolean isPrivate = true;
        try {
            IGPRFactory factory = (IGPRFactory) springAppContext.getBean("GPREntityFactory");
            IGPREntityDao clientDao = factory.getGPREntityDao("ClientDao");
            HashMap<String, String> whereCondition = new HashMap<>();
            whereCondition.put("MachineName", clientName);
            System.out.println("machineName:" + clientName);

            String isPrivateString =
                    (String) clientDao.getEntityData(null,
                            "SELECT_ALLOW_OTHERS_JOB_FROM_CLIENT_CONNECTION_INFO_WHERE_CLIENTNAME",
                            whereCondition);
            System.out.println("returnValue:" + isPrivateString);
            if (isPrivateString != null && !isPrivateString.isEmpty()) {
                isPrivate = !Boolean.valueOf(isPrivateString);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPrivate;

    }

    /**
     * Copies jobAudit.txt lines into the triage audit table. Each line is "<time>,<a>,<b>|<text>",
     * with time as yyyy-MM-dd HH:mm:ss.SSS and NEW_LINE in the text turned back into line breaks;
     * the row gets job ID, a, user ID, b, time, text (or a single space) and job name. A parse or
     * read error stops at that line, and with flag true the file is deleted afterwards anyway.
     */
    public static void saveAuditFromFileToDB(String jobFolder, String jobID, String jobName, String userId, IGPREntityDao entityDao, boolean flag) {
        File jobAuditFile = new File(jobFolder, "jobAudit.txt");
        if (jobAuditFile.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader(jobAuditFile));) {
                String line = null;
                while ((line = br.readLine()) != null) {
                    // Only the part after the first '|' is kept as text; anything after a second
                    // '|' is dropped.
                    String[] auditStr = line.split("\\|");
                    String firstStr = auditStr[0];
                    String secondStr = null;
                    if (auditStr.length > 1) {
                        secondStr = auditStr[1].replace("NEW_LINE", "\n");
                    }
                    String[] firstStringSplit = firstStr.split(",");
                    SimpleDateFormat sdf =
                            GenePanelDateUtil
                                    .getDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    Timestamp time = null;
                    // An empty time field stores a null timestamp; a line with fewer than three
                    // comma fields throws ArrayIndexOutOfBoundsException, which propagates to the
                    // caller.
                    if (firstStringSplit[0] != null && !firstStringSplit[0].isEmpty()) {
                        time = new Timestamp(sdf.parse(firstStringSplit[0]).getTime());
                    }
                    entityDao.updateEntityData(null,
                            "INSERT_INTO_TRIAGE_AUDIT",
                            new Object[] {jobID, firstStringSplit[1], userId, firstStringSplit[2], time,
                                    (secondStr != null ? secondStr : " "), jobName}, null);
                }
                br.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        if (flag) {
            jobAuditFile.delete();
        }
    }

    /**
     * Aligns a Ts/Tv report: labels in the first tab column lose their colon and get tabs plus ':'
     * so values line up, then each remaining column follows with a tab. "Ts/Tv:\t2.1" becomes
     * "Ts/Tv\t\t:  2.1\t". Each line is also printed.
     */
    public static String[] formatTsTVResult(String output) {
        String[] lines = output.split("\n");
        String[] formattedOutput = new String[lines.length];
        int i = 0;
        for (int j = 0; j < lines.length; j++) {
            String[] cols = lines[j].split("\t");
            StringBuilder sb = new StringBuilder();
            if (cols[0].indexOf("Sample") > -1 || cols[0].indexOf("Transitions") > -1
                    || cols[0].indexOf("Ts/Tv") > -1) {
                cols[0] = cols[0].replace(":", "").trim() + "\t\t:";
            }
            else if (cols[0].indexOf("Transversions") > -1) {
                // Transversions is a longer label, so one tab instead of two keeps its colon in
                // the same column as the others.
                cols[0] = cols[0].replace(":", "").trim() + "\t:";
            }
            sb.append(cols[0] + "  ");
            for (int i2 = 1; i2 < cols.length; i2++) {
                sb.append(cols[i2] + "\t");
            }
            formattedOutput[i] = sb.toString();
            System.out.println(formattedOutput[i]);
            i++;
        }
        System.out.println();
        return formattedOutput;
    }

    /**
     * Duration in milliseconds as hours:minutes:seconds,millis, so 3723004 ms gives 01:02:03,004.
     */
    public static String getTotalTime(long start, long end) {
        return DurationFormatUtils.formatDuration((end - start), "HH:mm:ss,SSS");
    }


    /**
     * True only when the first data file is an unaligned single-sample file with a selected
     * barcode file, whose PLATFORM_TYPE, if present, equals the one accepted platform ignoring
     * case, and whose ENRICHMENT_MRTHOD, if present, is XT/XT2. Missing keys do not veto, and the
     * key spelling must match the stored key exactly.
     */
    public static boolean runLoacteItForSureSelect(ISureCallDataFile sureCallDataFile) {
        boolean panExomeSureSelect = true;
        AbstractSureCallDataFile abstractSureCallDataFile =
                sureCallDataFile.getDataList().get(0);
        if (abstractSureCallDataFile instanceof UnAlignedSingleSureCallDataFile) {
            UnAlignedSingleSureCallDataFile unAlignedSingleSureCallDataFile =
                    (UnAlignedSingleSureCallDataFile) abstractSureCallDataFile;
            String barcodeFile = unAlignedSingleSureCallDataFile.getSelectedBarCodeLoc();
            if (barcodeFile == null || barcodeFile.isEmpty()) {
                panExomeSureSelect = false;
            }
            TreeMap sampleProperties = unAlignedSingleSureCallDataFile.getSampleProperties();
            if (sampleProperties.containsKey("PLATFORM_TYPE")) {
                if (!((String) sampleProperties.get("PLATFORM_TYPE")).equalsIgnoreCase("Illumina")) {
                    panExomeSureSelect = false;
                }
            }
            if (sampleProperties.containsKey("ENRICHMENT_MRTHOD") && panExomeSureSelect) {
                panExomeSureSelect = String.valueOf(sampleProperties.get("ENRICHMENT_MRTHOD")).equalsIgnoreCase("XT/XT2");
            }
        }
        else {

            panExomeSureSelect = false;
        }
        return panExomeSureSelect;
    }

    /**
     * True when the first data file's ASSAY equals the fixed assay code ignoring case and the
     * method's TRANSLOCATION_FLAG text is true; a missing ASSAY throws NullPointerException.
     */
    public static boolean runtransLocation(SureCallJobArguements surecallargument) {
        boolean ISTransloactionRequired = false;
        ISureCallDataFile sureCallDataFile = surecallargument.getJobArguements().getSureCallDataFile();
        ArrayList<AbstractSureCallDataFile> datalist = sureCallDataFile.getDataList();
        AnalysisMethod analysisMethod = sureCallDataFile.getAnalysisMethod();
        String[] commands = new String[datalist.size()];

        String assay = (String) datalist.get(0).getDesignInfo().get("ASSAY");
        boolean isTranslocation =
                Boolean.valueOf(analysisMethod.getParamMap().getProperty(IParameters.TRANSLOCATION_FLAG));
        if (assay.equalsIgnoreCase("ASSAY_SURESELECT") && isTranslocation == true) {
            ISTransloactionRequired = true;
        }
        return ISTransloactionRequired;
    }

    /**
     * Returns the first element of the DAO's String array for the name and domain; an empty result
     * throws.
     */
    public static String getUserId(String name, String domain, IGPREntityDao userDao) {
        Map<String, String> whereConditionMap = new HashMap<>();
        whereConditionMap.put("user.name", name);
        whereConditionMap.put("USER_DOMAIN", domain);
        return ((String[]) userDao.getEntityData(null, "USER_ID", whereConditionMap))[0];
    }

    /**
     * Any failure while reading the analysis type counts as not AIO.
     */
    public static boolean isAIO(SureCallJobArguements surecallargument) {
        try {
            if (!AnalysisType.AIO.equals(surecallargument.getJobArguements().getAnalysisType())) { return false; }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Re-reads the job's arguments from its job folder and reports true only for a TUMOR job that
     * has at least one CNV output entry.
     */
    public static boolean IsPairCNV(JobArguments jobArgument){

        SureCallJobArguements surecallArgument = SureCallJobArguementUtil.generateSurecallJobArguments(jobArgument.getJobFolder());
        boolean IsCNVCalling = false;
        List outputCNVList = surecallArgument.getOutputCNVList();
        if(outputCNVList != null && outputCNVList.size()>0){
            IsCNVCalling =true;
        }

        if (surecallArgument.getJobArguements().getAnalysisType().equals(AnalysisType.TUMOR) && IsCNVCalling)
        {
            return true;
        }

        return false;


    }



    /**
     * Picks the GENDER sample property by analysis type: the first sample for AIO, TUMOR and TRIO,
     * and the file's own properties for SINGLE_SAMPLE, CYTOSEQ and REFERENCE. Unknown types give
     * null; a missing GENDER throws NullPointerException.
     */
    public static String getSampleGender(JobArguments jobArgument){
        String analysisType=jobArgument.getAnalysisType().toString();
        String genderValue=null;
        String fileObjectName=jobArgument.getSureCallDataFile().toString();
        if(analysisType.equals("AIO")){
            AIOSureCallDataFile aioDataFile = (AIOSureCallDataFile) jobArgument.getSureCallDataFile();
            genderValue = aioDataFile.getAioSamples().get(0).getSampleProperties().get("GENDER").toString();
        }
        else if(analysisType.equals("TUMOR")){
            TumorSureCallDataFile tumorSureCallDataFile= (TumorSureCallDataFile) jobArgument.getSureCallDataFile();
            genderValue =  tumorSureCallDataFile.getTumorSamples().get(0).getSampleProperties().get("GENDER").toString();
        }
        else if (analysisType.equals("SINGLE_SAMPLE")){
            AbstractSingleSureCallDataFile abstractSingleSureCallDataFile = (AbstractSingleSureCallDataFile) jobArgument.getSureCallDataFile();
            genderValue = abstractSingleSureCallDataFile.getSampleProperties().get("GENDER").toString();
        }
        else if(analysisType.equals("CYTOSEQ")){            
            // The file class is told apart by the data file's toString text; the unaligned name is
            // tested first because the aligned name is contained in it, so swapping the order
            // would send unaligned files to the aligned cast.
            if (fileObjectName.contains("UnAlignedCnvSureCallDataFile"))
                genderValue = ((UnAlignedCnvSureCallDataFile) jobArgument.getSureCallDataFile()).getSampleProperties().get("GENDER").toString();
            else if(fileObjectName.contains("AlignedCnvSureCallDataFile"))
                genderValue = ((AlignedCnvSureCallDataFile) jobArgument.getSureCallDataFile()).getSampleProperties().get("GENDER").toString();
        }
        else if(analysisType.equals("TRIO")){
            TrioSureCallDataFile trioSureCallDataFile =  (TrioSureCallDataFile) jobArgument.getSureCallDataFile();
            genderValue =  trioSureCallDataFile.getTrioSamples().get(0).getSampleProperties().get("GENDER").toString();
        }
        else if(analysisType.equals("REFERENCE")) {
            // Same ordering rule: "UnAligned" contains "Aligned", so it must be tested first.
            if (fileObjectName.contains("UnAligned"))
                genderValue = ((UnAlignedSingleSureCallDataFile) jobArgument.getSureCallDataFile()).getSampleProperties().get("GENDER").toString();
            else if(fileObjectName.contains("Aligned"))
                genderValue = ((AlignedSingleSureCallDataFile) jobArgument.getSureCallDataFile()).getSampleProperties().get("GENDER").toString();
        }
        return genderValue;
    }

    /**
     * Reference gender comes from the second sample for AIO and TUMOR and from REFERENCE_GENDER
     * for CYTOSEQ; other types give null.
     */
    public static String getReferenceGender(JobArguments jobArgument){
        String analysisType = jobArgument.getAnalysisType().toString();
        String genderValue = null;
        if (analysisType.equals("AIO")) {
            AIOSureCallDataFile aioDataFile = (AIOSureCallDataFile) jobArgument.getSureCallDataFile();
            genderValue = aioDataFile.getAioSamples().get(1).getSampleProperties().get("GENDER").toString();
        }
        else if (analysisType.equals("TUMOR")) {
            TumorSureCallDataFile tumorDataFile = (TumorSureCallDataFile) jobArgument.getSureCallDataFile();
            AbstractSureCallDataFile tumorSureCallDataFileTumor = tumorDataFile.getTumorSamples().get(0);
            genderValue = tumorDataFile.getTumorSamples().get(1).getSampleProperties().get("GENDER").toString();
        } else if (analysisType.equals("CYTOSEQ")) {
            String fileDataType = jobArgument.getSureCallDataFile().toString();
            if (fileDataType.contains("UnAlignedCnvSureCallDataFile"))
                genderValue = ((UnAlignedCnvSureCallDataFile) jobArgument.getSureCallDataFile()).getSampleProperties().get("REFERENCE_GENDER").toString();
            else if(fileDataType.contains("AlignedCnvSureCallDataFile"))
                genderValue = ((AlignedCnvSureCallDataFile) jobArgument.getSureCallDataFile()).getSampleProperties().get("REFERENCE_GENDER").toString();
        }

        return genderValue;

    }

    /**
     * Reference name is the second sample's name for AIO and TUMOR and SELECTED_REFERENCE for
     * CYTOSEQ; other types give null.
     */
    public static String getReferenceName(JobArguments jobArgument){

        String analysisType = jobArgument.getAnalysisType().toString();
        String referenceSelectedValue = null;
        if (analysisType.equals("AIO")) {
            AIOSureCallDataFile aioDataFile = (AIOSureCallDataFile) jobArgument.getSureCallDataFile();
            AbstractSureCallDataFile normalDataFile = aioDataFile.getAioSamples().get(0);
            referenceSelectedValue = aioDataFile.getAioSamples().get(1).getSampleInfo().getSampleName().toString();
        }
        else if (analysisType.equals("TUMOR")) {
            TumorSureCallDataFile tumorDataFile = (TumorSureCallDataFile) jobArgument.getSureCallDataFile();
            AbstractSureCallDataFile tumorSureCallDataFileTumor = tumorDataFile.getTumorSamples().get(0);
            referenceSelectedValue = tumorDataFile.getTumorSamples().get(1).getSampleInfo().getSampleName();
        }
        else if (analysisType.equals("CYTOSEQ")) {
            String fileDataType = jobArgument.getSureCallDataFile().toString();
            if (fileDataType.contains("UnAlignedCnvSureCallDataFile"))
                referenceSelectedValue = ((UnAlignedCnvSureCallDataFile) jobArgument.getSureCallDataFile()).getSampleProperties().get("SELECTED_REFERENCE").toString();
            else if(fileDataType.contains("AlignedCnvSureCallDataFile"))
                referenceSelectedValue = ((AlignedCnvSureCallDataFile) jobArgument.getSureCallDataFile()).getSampleProperties().get("SELECTED_REFERENCE").toString();
        }

        return referenceSelectedValue;

    }

    /**
     * parseBoolean: only the text true in any case enables it, and a missing property gives false.
     */
    public static Boolean DoXTHSV2Codechanges() {
        return Boolean.parseBoolean(PipelineUtil.getProperty("XTHSV2CHANGES"));
    }

    /**
     * True only for SINGLE_SAMPLE, TUMOR or TRIO jobs whose DATA_TYPES is UNALIGNED in any case,
     * read from the first tumor or trio sample or from the single file. The data file is cast to
     * AbstractSureCallDataFile before the type test, so every job passed here must hold such a
     * file.
     */
    public static Boolean ValidateXTHSV2Samples(JobArguments jobArguments) {
        AbstractSureCallDataFile sureCallDataFile = (AbstractSureCallDataFile) jobArguments.getSureCallDataFile();
        String analysisType = jobArguments.getAnalysisType().toString();
        String DataTypes = null;

        if (analysisType.equalsIgnoreCase("TUMOR")) {
            TumorSureCallDataFile tumorSureCallDataFile = (TumorSureCallDataFile) jobArguments.getSureCallDataFile();
            DataTypes = tumorSureCallDataFile.getTumorSamples().get(0).getSampleProperties().get("DATA_TYPES").toString();
        } else if (analysisType.equalsIgnoreCase("TRIO")) {
            TrioSureCallDataFile trioSureCallDataFile = (TrioSureCallDataFile) jobArguments.getSureCallDataFile();
            DataTypes = trioSureCallDataFile.getTrioSamples().get(0).getSampleProperties().get("DATA_TYPES").toString();
        } else if (analysisType.equalsIgnoreCase("SINGLE_SAMPLE")) {
            DataTypes = sureCallDataFile.getSampleProperties().get("DATA_TYPES").toString();
        }
        if (DataTypes != null && (DataTypes.equalsIgnoreCase("UNALIGNED") && (analysisType.equalsIgnoreCase("SINGLE_SAMPLE") || (analysisType.equalsIgnoreCase("TUMOR")) || (analysisType.equalsIgnoreCase("TRIO")))))
            return true;
        else return false;
    }

    /**
     * For each sample of the job (one for SINGLE_SAMPLE and CYTOSEQ, two for TUMOR and AIO, three
     * for TRIO) it validates the sample, saves its ID and name, reads back the database sequence
     * number, replaces the stored ID with <sampleName>_<sequence>, and records sequence and new ID
     * on the sample object. The save must come before the sequence lookup, which is keyed by that
     * sample ID.
     */
    public static void SaveandUpdateSamplesequencesinDB(AbstractSureCallDataFile sureCallDataFile) {
        TumorSureCallDataFile tumorSureCallDataFile = null;
        AbstractSingleSureCallDataFile abstractSingleSureCallDataFile = null;
        TrioSureCallDataFile trioSureCallDataFile = null;
        AIOSureCallDataFile aioSureCallDataFile = null;
        AbstractSureCallDataFile abstractSureCallDataFile = null;
        long sampleSequence = 0;
        String sampleIDWithSeq = null;
        AbstractSureCallDataFile sureCallDataFilecopy = sureCallDataFile;
        String analysisType = sureCallDataFile.getAnalysisType().toString();

        if (analysisType.equalsIgnoreCase("SINGLE_SAMPLE") || analysisType.equalsIgnoreCase("CYTOSEQ")) {
            AbstractSureCallDataFile abstractDataFileCopy = sureCallDataFile;
            abstractDataFileCopy.validate(1);
            String localSampleID = (String) abstractDataFileCopy.getSampleProperties().get("SAMPLE_ID");
            String sampleName = (String) abstractDataFileCopy.getSampleProperties().get("sampleName");
            savesampleID(sampleName, localSampleID);
            //Get Sequence from DB and store in SampleweObject
            sampleSequence = getsequenceFromSampleID(localSampleID);
            sampleIDWithSeq = updateSampleID(sampleSequence, sampleName);
            //store variables in SampleweObject
            abstractDataFileCopy.setSampleSequence(sampleSequence);
            abstractDataFileCopy.getsampleIDWithSeq(sampleIDWithSeq);
        } else if (analysisType.equalsIgnoreCase("TUMOR")) {
            tumorSureCallDataFile = (TumorSureCallDataFile) sureCallDataFile;

            abstractSureCallDataFile = tumorSureCallDataFile.getTumorSamples().get(0);
            abstractSureCallDataFile.validate(1);
            String samID = (String) abstractSureCallDataFile.getSampleProperties().get("SAMPLE_ID");
            String sampn = (String) abstractSureCallDataFile.getSampleProperties().get("sampleName");
            savesampleID(sampn, samID);
            sampleSequence = getsequenceFromSampleID(samID);
            sampleIDWithSeq = updateSampleID(sampleSequence, sampn);

            //store variables in SampleweObject
            abstractSureCallDataFile.setSampleSequence(sampleSequence);
            abstractSureCallDataFile.getsampleIDWithSeq(sampleIDWithSeq);

            AbstractSureCallDataFile newabstractSureCallDataFile = tumorSureCallDataFile.getTumorSamples().get(1);
            newabstractSureCallDataFile.validate(1);
            String samID2 = (String) newabstractSureCallDataFile.getSampleProperties().get("SAMPLE_ID");
            String sampn2 = (String) newabstractSureCallDataFile.getSampleProperties().get("sampleName");
            savesampleID(sampn2, samID2);
            sampleSequence = getsequenceFromSampleID(samID2);
            sampleIDWithSeq = updateSampleID(sampleSequence, sampn2);

            //store variables in SampleweObject

            newabstractSureCallDataFile.setSampleSequence(sampleSequence);

            newabstractSureCallDataFile.getsampleIDWithSeq(sampleIDWithSeq);
        } else if (analysisType.equalsIgnoreCase("AIO")) {
            aioSureCallDataFile = (AIOSureCallDataFile) sureCallDataFile;

            abstractSureCallDataFile = aioSureCallDataFile.getAioSamples().get(0);
            abstractSureCallDataFile.validate(1);
            String samID = (String) abstractSureCallDataFile.getSampleProperties().get("SAMPLE_ID");
            String sampn = (String) abstractSureCallDataFile.getSampleProperties().get("sampleName");
            savesampleID(sampn, samID);
            sampleSequence = getsequenceFromSampleID(samID);
            sampleIDWithSeq = updateSampleID(sampleSequence, sampn);
            //store variables in SampleweObject
            abstractSureCallDataFile.setSampleSequence(sampleSequence);
            abstractSureCallDataFile.getsampleIDWithSeq(sampleIDWithSeq);

            AbstractSureCallDataFile newabstractSureCallDataFile = aioSureCallDataFile.getAioSamples().get(1);
            newabstractSureCallDataFile.validate(1);
            String samID2 = (String) newabstractSureCallDataFile.getSampleProperties().get("SAMPLE_ID");
            String sampn2 = (String) newabstractSureCallDataFile.getSampleProperties().get("sampleName");
            savesampleID(sampn2, samID2);
            sampleSequence = getsequenceFromSampleID(samID2);
            sampleIDWithSeq = updateSampleID(sampleSequence, sampn2);
            //store variables in SampleweObject

            newabstractSureCallDataFile.setSampleSequence(sampleSequence);
            newabstractSureCallDataFile.getsampleIDWithSeq(sampleIDWithSeq);

        } else if (analysisType.equalsIgnoreCase("TRIO")) {
            trioSureCallDataFile = (TrioSureCallDataFile) sureCallDataFile;

            abstractSureCallDataFile = trioSureCallDataFile.getTrioSamples().get(0);
            abstractSureCallDataFile.validate(1);
            // Trio samples read their properties through toString, so non-String values are
            // accepted here, unlike the casts in the other branches.
            String sampleID = abstractSureCallDataFile.getSampleProperties().get("SAMPLE_ID").toString();
            String sampleName = abstractSureCallDataFile.getSampleProperties().get("sampleName").toString();
            savesampleID(sampleName, sampleID);
            sampleSequence = getsequenceFromSampleID(sampleID);
            sampleIDWithSeq = updateSampleID(sampleSequence, sampleName);
            //store variables in SampleweObject
            abstractSureCallDataFile.setSampleSequence(sampleSequence);
            abstractSureCallDataFile.getsampleIDWithSeq(sampleIDWithSeq);

            AbstractSureCallDataFile newabstractSureCallDataFile = trioSureCallDataFile.getTrioSamples().get(1);
            newabstractSureCallDataFile.validate(1);
            String sampleID2 = newabstractSureCallDataFile.getSampleProperties().get("SAMPLE_ID").toString();
            String sampleName2 = newabstractSureCallDataFile.getSampleProperties().get("sampleName").toString();
            savesampleID(sampleName2, sampleID2);
            sampleSequence = getsequenceFromSampleID(sampleID2);
            sampleIDWithSeq = updateSampleID(sampleSequence, sampleName2);
            //store variables in SampleweObject
            newabstractSureCallDataFile.setSampleSequence(sampleSequence);

            newabstractSureCallDataFile.getsampleIDWithSeq(sampleIDWithSeq);

            AbstractSureCallDataFile newabstractSureCallDataFile2 = trioSureCallDataFile.getTrioSamples().get(2);
            newabstractSureCallDataFile2.validate(1);
            String sampleID3 = newabstractSureCallDataFile2.getSampleProperties().get("SAMPLE_ID").toString();
            String sampleName3 = newabstractSureCallDataFile2.getSampleProperties().get("sampleName").toString();
            savesampleID(sampleName3, sampleID3);
            sampleSequence = getsequenceFromSampleID(sampleID3);
            sampleIDWithSeq = updateSampleID(sampleSequence, sampleName3);
            //store variables in SampleweObject
            newabstractSureCallDataFile2.setSampleSequence(sampleSequence);

            newabstractSureCallDataFile2.getsampleIDWithSeq(sampleIDWithSeq);
        }
    }

    //saves string Sample IDS to DB
    public static void savesampleID(String sampleName, String sampID) {
        // Saves a Sample holding only ID and name; its other fields stay unset.
        Sample sample = new Sample();
        sample.setSampleID(sampID);
        sample.setSampleName(sampleName);
        IGPRFactory factory = MostUsedBeans.getIgprFactoryInstance();
        IGPREntityDao sampleDAO = factory.getGPREntityDao("SampleDao");
        sampleDAO.saveEntity(sample);
    }

    /**
     * The DAO result is unboxed to long, so a missing sequence throws NullPointerException.
     */
    public static long getsequenceFromSampleID(String samID) {
        IGPRFactory factory = MostUsedBeans.getIgprFactoryInstance();
        IGPREntityDao sampleDAO = factory.getGPREntityDao("SampleDao");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("SAMPLE_ID", samID);
        return (long) sampleDAO.getEntityData(samID, "GET_SAMPLE_SEQUENCE", hashMap);
    }

    /**
     * Builds <sampleName>_<sequence>, e.g. S1 and 42 give S1_42, writes it as the new ID for that
     * sequence, and returns the ID read back from the database rather than the built string.
     */
    public static String updateSampleID(Long sequence, String sampleName) {
        String newSampleID = null;
        IGPRFactory factory = MostUsedBeans.getIgprFactoryInstance();
        IGPREntityDao sampleDAO = factory.getGPREntityDao("SampleDao");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("SAMPLE_SEQ", sequence);
        newSampleID = sampleName + "_" + sequence;
        if (newSampleID != null) {
            sampleDAO.updateEntityData(newSampleID, "UPDATE_SAMPLE_ID", (long) sequence, hashMap);
        }
        return (String) sampleDAO.getEntityData(Long.toString(sequence), "GET_UPDATED_SAMPLE_ID", hashMap);
    }

    /**
     * Old flow when the first data file's assay is ASSAY_HALO, or otherwise when its
     * MOLECULAR_BARCODE is "Do Not Use" in any case; a missing barcode means the new flow.
     */
    public static boolean isOldLocatItFlow(JobArguments jobArguments) {

        boolean useOldLocatIt = false;
        ArrayList<AbstractSureCallDataFile> datalist = jobArguments.getSureCallDataFile().getDataList();
        String mbc_version = (String) datalist.get(0).getProperty("MOLECULAR_BARCODE");

        boolean isHaloplexAssay = "ASSAY_HALO".equals(datalist.get(0).getDesignInfo().get("ASSAY"));
        System.out.println("MBC Version Selected:" + mbc_version);
        boolean isBAM = Boolean.valueOf(String.valueOf(jobArguments.getJobProperties().get("IS_DATA_TYPE_BAM")));
        if (isHaloplexAssay) {
            useOldLocatIt = true;
        }
        else if (!isHaloplexAssay) {
            if (mbc_version != null && mbc_version.equalsIgnoreCase("Do Not Use")) {
                useOldLocatIt = true;
            }
        }

        System.out.println("Is using old LocatIt?:" + useOldLocatIt);
        return useOldLocatIt;
    }


    /**
     * Every analysis type except CYTOSEQ and AIO makes isLocatItFlow return true.
     */
    public static boolean isLocatItFlow(JobArguments jobArguments) {
        boolean runLocatIt = true;
        AnalysisType analysisType = jobArguments.getAnalysisType();
        if (analysisType.equals(AnalysisType.CYTOSEQ) || analysisType.equals(AnalysisType.AIO)) {
            runLocatIt = false;
        }
        System.out.println("Is using LocatIt?:" + runLocatIt);
        return runLocatIt;
    }


    /**
     * Consensus statistics are reported only when the job is not on the old flow and its type runs
     * that flow at all.
     */
    public static boolean reportConsensusStatsInVCF(JobArguments argument) {

        if (!(isOldLocatItFlow(argument)) && isLocatItFlow(argument)) return true;

        return false;
    }

    /**
     * Same parseBoolean switch, read from SHOW_TRIAGE_XTHS2_CHANGES.
     */
    public static Boolean DoXTHS2Triagechanges() {
        return Boolean.parseBoolean(PipelineUtil.getProperty("SHOW_TRIAGE_XTHS2_CHANGES"));
    }

    /**
     * ObjectInputStream that lets stored objects of the application's own classes load after their
     * serialVersionUID changed, by copying the local class's UID into the stream descriptor before
     * the usual compatibility check.
     */
    static class CustomInputStream extends ObjectInputStream {
        public CustomInputStream(InputStream arg0) throws IOException {
            super(arg0);
        }

        @Override
        protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {

            ObjectStreamClass streamClass = super.readClassDescriptor();

            // Classes whose names lack the fixed package marker are returned untouched, so library
            // and JDK classes keep the normal UID check.
            if (!streamClass.getName().contains("agilent"))
                //not agilent class skip localsuid checking
                return streamClass;

            // Class.forName throws ClassNotFoundException when the class is unknown, and that ends
            // the read.
            Class localClass = Class.forName(streamClass.getName());
            if (localClass == null) {
                return streamClass;
            }

            ObjectStreamClass localStreamClass = ObjectStreamClass.lookup(localClass);
            if (localStreamClass != null) {
                // the class exists locally
                long localSuid = localStreamClass.getSerialVersionUID();
                long streamSuid = streamClass.getSerialVersionUID();
                // Only on a mismatch is the private suid field of the stream descriptor
                // overwritten by reflection so the stream compares equal UIDs. Reflection failures
                // are printed and the original descriptor is returned, so the read then fails with
                // the usual InvalidClassException.
                if (streamSuid != localSuid) {
                    // now they are not equal
                    objLogger.info("Serialized version UID for class" + streamClass.getName() + "not matching: Stream SUID == " + streamSuid + "and local class id = " + localSuid);
                    objLogger.info("Replacing Stream class SUID with local class SUID");

                    try {

                        Field f = ObjectStreamClass.class.getDeclaredField("suid");
                        f.setAccessible(true);
                        f.set(streamClass, Long.valueOf(localSuid));

                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                }
            }

            return streamClass;
        }

    }

    // Log4j2:
    public static void configureLog4j2(String log4j2FileName, String propName,
            String logFileName) {

        // Builds and applies a log4j2 configuration in code: one RollingFile appender named
        // rolling with a tab-separated pattern of date, elapsed milliseconds, level, logger and
        // message, rolled daily at midnight or at 100 MB and archived gzip-compressed under
        // <logFileName>/archive, shared by the root, org and de loggers. Reconfigure replaces the
        // active configuration; any failure is printed and the previous setup stays.
        Properties log4jProp = null;
        try {

            log4jProp = PropertyFileReaderWriter.readFile(log4j2FileName);
            // The root level comes from propName in the properties file; Level.getLevel returns
            // null for a missing or unknown name.
            Level log4jLevel = Level.getLevel(log4jProp.getProperty(propName));
            ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
            // Status level ERROR limits log4j2's own diagnostics to errors.
            builder.setStatusLevel(Level.ERROR);
            builder.setConfigurationName("RollingBuilder");
            // Log Pattern Layout
            LayoutComponentBuilder layoutBuilder = builder.newLayout("PatternLayout")
                    .addAttribute("pattern", "%d\\t%r\\t%p\\t%c\\t%m%n");
            // Log Roller
            ComponentBuilder triggeringPolicies = builder.newComponent("Policies")
                    .addComponent(builder.newComponent("CronTriggeringPolicy")
                            .addAttribute("schedule", "0 0 0 * * ?"))
                    .addComponent(builder.newComponent("SizeBasedTriggeringPolicy")
                            .addAttribute("size", "100M"));

            // Creating Rolling Appender
            AppenderComponentBuilder appenderBuilder = builder.newAppender("rolling", "RollingFile")
                    .addAttribute("fileName", logFileName)
                    .addAttribute("filePattern", logFileName + "/archive/rolling-%d{MM-dd-yy}.log.gz")
                    .add(layoutBuilder)
                    .addComponent(triggeringPolicies);

            // root logger
            RootLoggerComponentBuilder rootLogger = builder.newRootLogger(log4jLevel);
            rootLogger.add(builder.newAppenderRef("rolling"));

            // org Logger
            LoggerComponentBuilder orgLogger = builder.newLogger("org", Level.FATAL);
            // Loggers under org record only FATAL events, into the same rolling file.
            orgLogger.add(builder.newAppenderRef("rolling"));

            // de Logger
            String log4jLevelString = log4jProp.getProperty("log4j.logger.de.centigrade.cezanne");
            // The de logger's level comes from a named entry of the file and is FATAL when that
            // entry is absent.
            if (log4jLevelString == null) {
                log4jLevelString = "FATAL";
            }

            LoggerComponentBuilder deLogger = builder.newLogger("de", Level.getLevel(log4jLevelString));
            deLogger.add(builder.newAppenderRef("rolling"));

            builder.add(appenderBuilder);
            builder.add(rootLogger);
            builder.add(orgLogger);
            builder.add(deLogger);

            BuiltConfiguration build = builder.build();
            Configurator.reconfigure(build);
        }


        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Thread that reads a stream line by line to its end. Lines are logged only for type ERROR;
     * other streams are read and discarded, which still keeps the producing process from stalling
     * on a full pipe.
     */
    public static class StreamGobbler extends Thread {

        InputStream is;

        String type;

        public StreamGobbler(InputStream is, String type) {
            this.is = is;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                while ((line = br.readLine()) != null) {
                    if (type.equals("ERROR")){
                        objLogger.info(type + ">" + line);
                    }
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

        }
    }



}
