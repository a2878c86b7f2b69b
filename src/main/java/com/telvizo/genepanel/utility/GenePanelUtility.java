/*
 * Static helpers for a desktop genomics tool, sharing no state except the logger. They convert
 * chromosome names and text encodings and validate names, read and write local files, build zip
 * and block-gzip archives, and build tabix indexes for BED tracks. Other helpers fill Swing combos
 * and tables, and read or write records through DAOs from the factory in MostUsedBeans. For
 * tracks, data flows from the BED file through a block-compressed copy to an index written beside
 * it. Job-folder helpers keep copied VCF files and their stored CRC32 checksums in step.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.auth.utility.AuthUtility;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.entities.ReferenceFile;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.entities.design.GPRDesign;
import com.telvizo.genepanel.entities.factory.IGPRFactory;
import com.telvizo.genepanel.job.AnalysisMethodType;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.ui.viewer.FileType;
import com.telvizo.genepanel.ui.wfpanel.utility.WorkflowInformation;

import htsjdk.samtools.SAMSequenceDictionary;
import htsjdk.samtools.SAMSequenceRecord;
import htsjdk.samtools.SamReaderFactory;
import htsjdk.samtools.ValidationStringency;
import htsjdk.samtools.util.BlockCompressedOutputStream;
import htsjdk.tribble.bed.BEDCodec;
import htsjdk.tribble.index.IndexFactory;
import htsjdk.tribble.index.tabix.TabixFormat;
import htsjdk.tribble.index.tabix.TabixIndex;

import java.awt.Desktop;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

/**
 * This class has necessary methods for GPR application.
 */
public class GenePanelUtility {

    /**
     * Number of leading tab-separated columns kept per line when interval tracks are compressed:
     * chrom, start and end.
     */
    private static final int NO_OF_COLUMNS_CONSIDER_WHILE_GENERATING_GZ = 3;

    /**
     * Shared log4j logger for the helpers below; it is public, so other classes can also write
     * through it.
     */
    public static Logger objLogger = Logger.getLogger(GenePanelUtility.class.getName());

    /** Gets the chromosome numeric value. */
    public static String getChromosomeNumericValue(String chromosomeName) {

        // Matching uses contains, not equality, so prefixed names work too. For example, "chrX"
        // becomes "23", while "chr1" passes through unchanged.
        if (chromosomeName.contains("X")) {
            chromosomeName = "23";
        }
        else if (chromosomeName.contains("Y")) {
            chromosomeName = "24";
        }
        else if (chromosomeName.contains("MT")) {
            chromosomeName = "25";
        }
        else if (chromosomeName.contains("M")) {
            chromosomeName = "25";
        }

        return chromosomeName;
    }

    /** Gets the chromosome as string. */
    public static String getChromosomeAsString(int chromosomeName) {
        // Turns the number into its decimal text and reuses the string overload, so 23 gives "X"
        // and 7 gives "7".
        return getChromosomeAsString(chromosomeName + "");
    }

    /** Gets the chromosome as string. */
    public static String getChromosomeAsString(String chromosomeName) {

        // Reverse of getChromosomeNumericValue, also matched with contains. "23", "24" and "25"
        // become "X", "Y" and "MT"; any other text is returned as given.
        if (chromosomeName.contains("23")) {
            chromosomeName = "X";
        }
        else if (chromosomeName.contains("24")) {
            chromosomeName = "Y";
        }
        else if (chromosomeName.contains("25")) {
            chromosomeName = "MT";
        }
        return chromosomeName;
    }

    /** Gets the analysis method type stored in the database. */
    public static AnalysisMethodType getAnalysisMetodTypeFromDB(AnalysisMethod pipelineType) {

        // The DAO returns the method type code as a String. It is parsed to an int and mapped
        // through AnalysisMethodType, so a non-numeric value throws NumberFormatException.
        IGPREntityDao objIGPREntityDaoImpl = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("AnalysisMethodDao");
        return AnalysisMethodType.getAnalysisMethodType(Integer
            .parseInt((String) (objIGPREntityDaoImpl.getEntityData(pipelineType.getId(), "SELECT_METHOD_TYPE", null))));
    }

    /**
     * Returns the first frame, scanning Frame.getFrames() from the end of the array, whose name
     * equals frameName ignoring case. Returns null when frameName is null or nothing matches.
     */
    public static Frame getDialogOwnerFrame(String frameName) {

        Frame iOwnerFrame = null;
        Frame[] frameList = Frame.getFrames();
        for (int ic = frameList.length - 1; ic >= 0; ic--) {
            Frame tempFrame = frameList[ic];

            if (frameName != null && frameName.equalsIgnoreCase(tempFrame.getName())) {
                iOwnerFrame = tempFrame;
                break;
            }
        }

        return iOwnerFrame;

    }

    public static Frame getDialogOwnerFrameUploadStatus(String frameName) {

        Frame iOwnerFrame = null;
        Frame[] frameList = Frame.getFrames();
        for (int ic = frameList.length - 1; ic >= 0; ic--) {
            Frame tempFrame = frameList[ic];

            // Unlike getDialogOwnerFrame, the test is reversed. The frame's name only has to occur
            // inside frameName, so "UploadStatus_main" matches a frame named "main".
            if (frameName != null && frameName.contains(tempFrame.getName())) {
                iOwnerFrame = tempFrame;
                break;
            }
        }

        return iOwnerFrame;

    }

    public static String replaceXMLSpcialCharacters(String preProcessString) {

        // Null and empty input come back as they are, with no replacements.
        if ((preProcessString == null) || preProcessString.isEmpty()) {
            return preProcessString;
        }
        if (preProcessString.contains("&")) {
            // '&' has to be escaped first. If it came later, the entities added by the other steps
            // would be escaped again; for example, "<" would end up as "&amp;lt;".
            preProcessString = preProcessString.replaceAll("&", "&amp;");
        }
        if (preProcessString.contains("<")) {
            preProcessString = preProcessString.replaceAll("<", "&lt;");
        }
        if (preProcessString.contains(">")) {
            preProcessString = preProcessString.replaceAll(">", "&gt;");
        }
        if (preProcessString.contains("\"")) {
            preProcessString = preProcessString.replaceAll("\"", "&quot;");
        }
        if (preProcessString.contains("'")) {
            preProcessString = preProcessString.replaceAll("'", "&apos;");
        }
        if (preProcessString.contains("\u00A2")) {
            preProcessString = preProcessString.replaceAll("\u00A2", "&cent;");
        }
        if (preProcessString.contains("\u00A3")) {
            preProcessString = preProcessString.replaceAll("\u00A3", "&pound;");
        }
        if (preProcessString.contains("\u00A5")) {
            preProcessString = preProcessString.replaceAll("\u00A5", "&yen;");
        }
        if (preProcessString.contains("\u20AC")) {
            preProcessString = preProcessString.replaceAll("\u20AC", "&#8364;");
        }
        if (preProcessString.contains("\u00A7")) {
            preProcessString = preProcessString.replaceAll("\u00A7", "&sect;");
        }
        if (preProcessString.contains("\u00A9")) {
            preProcessString = preProcessString.replaceAll("\u00A9", "&copy;");
        }
        if (preProcessString.contains("\u00AE")) {
            preProcessString = preProcessString.replaceAll("\u00AE", "&reg;");
        }
        if (preProcessString.contains("\u2122")) {
            preProcessString = preProcessString.replaceAll("\u2122", "&trade;");
        }

        return preProcessString;

    }

    /**
     * Reverses ConvertTOVCFSpecialCharacters. Each pattern is a regex matching the literal text
     * "//@", "//&" or "//%", which become a space, "=" and ";". Null input yields an empty string,
     * and the input is trimmed first.
     */
    public static String convertVCFCharsTONormal(String inputstring) {

        String afterConversionString = "";

        if (inputstring != null) {
            afterConversionString = inputstring.trim();
            afterConversionString = afterConversionString.replaceAll("//\\@", " ");
            afterConversionString = afterConversionString.replaceAll("//\\&", "=");
            afterConversionString = afterConversionString.replaceAll("//\\%", ";");
        }

        return afterConversionString;
    }

    /**
     * Same decoding as convertVCFCharsTONormal, but with literal replace instead of regex. It
     * accepts both the "//@" form and the form with a backslash before the marker.
     */
    public static String convertVCFCharsTONormal1(String inputstring) {

        String afterConversionString = "";

        if (inputstring != null) {
            afterConversionString = inputstring.trim();
            afterConversionString = afterConversionString.replace("//@", " ");
            afterConversionString = afterConversionString.replace("//\\@", " ");
            afterConversionString = afterConversionString.replace("//\\&", "=");
            afterConversionString = afterConversionString.replace("//\\%", ";");
        }

        return afterConversionString;
    }

    public static String ConvertTOVCFSpecialCharacters(String inputstring) {

        String afterConversionString = "";

        afterConversionString = inputstring.replaceAll(" ", "//\\@");
        afterConversionString = afterConversionString.replaceAll("=", "//\\&");
        afterConversionString = afterConversionString.replaceAll(";", "//\\%");

        return afterConversionString;
    }

    /**
     * Returns true when the name is rejected: it is blank, contains any string from PipelineUtil's
     * special-character list, or contains a space.
     */
    public static boolean checkSpecialCharsInReferenceName(String valueToConfirm) {
        if (valueToConfirm.trim().length() == 0) {
            return true;
        }

        String[] specialCharList = PipelineUtil.getSpecialCharacters();

        for (String specialChar : specialCharList) {
            if (valueToConfirm.contains(specialChar) || valueToConfirm.contains(" ")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same as checkSpecialCharsInReferenceName, except that spaces are allowed; a blank value
     * still counts as rejected.
     */
    public static boolean checkSpecialCharsInName(String valueToConfirm) {
        if (valueToConfirm.trim().length() == 0) {
            return true;
        }

        String[] specialCharList = PipelineUtil.getSpecialCharacters();

        for (String specialChar : specialCharList) {
            if (valueToConfirm.contains(specialChar)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a display list of the offending characters, in the order of PipelineUtil's list. For
     * example, a name holding "/" and "*" gives "\n(/,*)". A blank value gives null, and a name
     * with none of them gives "\n()".
     */
    public static String getSpeacialCharsInName(String valueToConfirm) {
        if (valueToConfirm.trim().length() == 0) {
            return null;
        }

        String strSpecialChars = "\n(";
        boolean firsttime = true;

        String[] specialChars = PipelineUtil.getSpecialCharacters();
        for (String specialChar : specialChars) {
            if (valueToConfirm.contains(specialChar)) {
                if (firsttime) {
                    strSpecialChars += specialChar;
                    firsttime = false;
                }
                else {
                    strSpecialChars += "," + specialChar;
                }
            }
        }

        strSpecialChars += ")";

        return strSpecialChars;
    }

    /**
     * True when the trimmed value is longer than 50 characters; exactly 50 is accepted.
     */
    public static boolean checkForIncorrectLengthOfName(String valueToConfirm) {

        int iMaximumLength = Integer.parseInt("50");

        if (valueToConfirm.trim().length() > iMaximumLength) {
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * maximumlength is parsed on each call, so a non-numeric limit throws NumberFormatException.
     * The comparison uses the trimmed value, so surrounding spaces do not count toward the limit.
     */
    public static boolean checkForIncorrectLength(String valueToConfirm, String maximumlength) {

        int iMaximumLength = Integer.parseInt(maximumlength);

        if (valueToConfirm.trim().length() > iMaximumLength) {
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * Reads the whole file into one byte array sized from File.length(), and decodes it with the
     * platform default charset. Returns "" for a null path, a missing file or any read error.
     */
    public static String getLicenseText(String strLicensepath) {

        if (strLicensepath != null) {
            RandomAccessFile raf = null;
            File fileObj = new File(strLicensepath);
            if (fileObj.exists()) {
                try {
                    // The long length is cut down to an int, so this path is only meant for files
                    // well under 2 GB.
                    byte[] bytes = new byte[Long.valueOf(fileObj.length()).intValue()];
                    raf = new RandomAccessFile(fileObj, "r");
                    raf.readFully(bytes);
                    return new String(bytes);
                }
                catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                finally {
                    if (raf != null) {
                        try {
                            raf.close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return "";

    }

    /**
     * Returns the hardware address of the interface bound to the given address as dash-separated
     * upper-case hex pairs, for example "00-1A-2B-3C-4D-5E". It returns "" when no interface or
     * address is found, or when any error occurs.
     */
    public static String getMacIDForHost(InetAddress localHost) {

        StringBuilder sb = new StringBuilder();// var to hold the MAC address
        try {
            // we get the network interface for the specified address
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(localHost);
            if (networkInterface != null) {
                // get the MAC address for this network interface
                byte[] macAddress = networkInterface.getHardwareAddress();
                if (macAddress != null) {
                    // create a formatter to store the hex string of the MAC address.
                    Formatter formatter = new Formatter(sb);
                    for (int i = 0; i < macAddress.length; i++) {
                        //%02X means hex formatting
                        //We also put a dash between hex numbers except for the last one
                        formatter.format("%02X%s", macAddress[i], (i < macAddress.length - 1) ? "-" : "");
                    }
                    formatter.close();//free resources used by the formatter
                }
                else {
                    System.out.println("Address doesn't exist or is not accessible.");
                }
            }
            else {
                System.out.println("Network Interface for the specified address is not found.");
            }
            return sb.toString();//return the MAC address as a String
        }
        catch (SocketException e) {
            e.printStackTrace();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Rebuilds the text line by line with the platform line separator. Every line, including the
     * last, is followed by one separator, and an empty file gives "". On a read error the lines
     * gathered so far are returned.
     */
    public static String getContentsofFile(File file) {

        StringBuilder strContentsBuilder = new StringBuilder();

        try {
            // Always wrap FileReader in BufferedReader.
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            try {
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    strContentsBuilder.append(line);
                    strContentsBuilder.append(System.getProperty("line.separator"));
                }
            }
            finally {
                // Always close files.
                bufferedReader.close();
            }

        }
        catch (IOException e) {
            e.printStackTrace();

        }

        return strContentsBuilder.toString();
    }

    /**
     * Reads the COMMON_STORAGE_DIR setting directly, without checking that the folder exists.
     */
    public static String getCommonStoragePath() {

        String strCommonStoragePath = "";

        strCommonStoragePath = PipelineUtil.getProperty("COMMON_STORAGE_DIR");

        return strCommonStoragePath;

    }

    /**
     * Lists only the names of the subfolders under the annotation folder for the build. The order
     * is whatever File.listFiles returns, and any failure gives an empty list.
     */
    public static ArrayList<String> getAnnotationVersionFolderList(String genomeBuild) {

        ArrayList<String> listFolderNames = new ArrayList<String>();

        try {

            String annotationFolderPath = GenomeBuildUtil.getAnnotationFolderPath(genomeBuild);

            File[] listOfDirs = new File(annotationFolderPath).listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory();
                }
            });

            if (listOfDirs != null)
                for (int i = 0; i < listOfDirs.length; i++) {
                    listFolderNames.add(listOfDirs[i].getName());
                }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return listFolderNames;

    }

    /**
     * Hidden entries starting with "." are skipped. A name containing ".txt" is cut at its first
     * ".txt", so "dbsnp.txt.gz" gives "dbsnp". Any other name containing "ClinVarAnnotations" is
     * reported under that fixed name, so several such files give repeated entries.
     */
    public static ArrayList<String> getAnnotationVersionFileNamesList(String versionFolder, String genomeBuild) {

        ArrayList<String> listFileNames = new ArrayList<String>();

        try {

            String annotationFolderPath = GenomeBuildUtil.getAnnotationFolderPath(genomeBuild);

            String[] listOfFiles = new File(annotationFolderPath, versionFolder).list(new FilenameFilter() {

                @Override
                public boolean accept(File file, String str) {

                    return !str.startsWith(".");
                }
            });

            if (listOfFiles != null) {
                for (int i = 0; i < listOfFiles.length; i++) {
                    String fileName = listOfFiles[i];
                    int ind = fileName.indexOf(".txt");
                    if (ind != -1) {
                        fileName = fileName.substring(0, ind);
                        listFileNames.add(fileName);
                    }
                    else if (fileName.contains("ClinVarAnnotations")) {
                        listFileNames.add("ClinVarAnnotations");
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return listFileNames;

    }

    /**
     * Failures to open the URL are only printed; the caller gets no signal.
     */
    public static void callBrowSerLauncher(String strWebURL) {
        try {
            BrowserLauncher.openURL(strWebURL);
        }
        catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Deprecated
    public static String getCommonStorageLocation() {

        // Default location
        String commonStoreLoc = PipelineUtil.getProperty("COMMON_STORAGE_DIR");
        File tempFile = new File(commonStoreLoc);

        if (!commonStoreLoc.contains(PipelineUtil.getLocalHostName().toUpperCase())) {
            return commonStoreLoc;
        }

        File tmpFile = null;

        if (new File(commonStoreLoc).exists()) {

            // Checks that the shared folder can be written to by creating and then deleting a
            // marker file. If the marker cannot be created, whether because of an error or because
            // it already exists, the LOCAL_COMMON_STORAGE_PATH setting is used instead.
            tmpFile = new File(new File(commonStoreLoc), "tempLock.txt");

            try {
                boolean fileCreated = tmpFile.createNewFile();

                if (!fileCreated) {
                    commonStoreLoc = PipelineUtil.getProperty("LOCAL_COMMON_STORAGE_PATH");
                }
                else {
                    tmpFile.delete();
                }
            } catch (IOException e) {

                commonStoreLoc = PipelineUtil.getProperty("LOCAL_COMMON_STORAGE_PATH");
            }
        }
        else {
            commonStoreLoc = PipelineUtil.getProperty("LOCAL_COMMON_STORAGE_PATH");

        }

        return commonStoreLoc;
    }

    /**
     * Builds "<host>_<build>_<prefix>". For example, prefix "genes", build "hg38" and host "db1"
     * give "db1_hg38_genes". A null or "hg19" build is left out, an empty prefix falls back to a
     * message-catalog text, and a missing host drops that part.
     */
    public static String getSerializedFileName(String filePrefix, String genomBuild) {
        if (genomBuild == null || "hg19".equalsIgnoreCase(genomBuild)) {
            genomBuild = "";
        }
        String databaseHost = null;
        try {
            // A failure to read the database host is only printed; the name is then built without
            // the host part.
            databaseHost = DBUtil.getProperty(DBUtil.databaseHost);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        String serializedName = Messages.getMessage(150946);

        if (filePrefix != null && !filePrefix.isEmpty()) {
            serializedName = filePrefix;
        }

        if (!genomBuild.trim().isEmpty()) {
            serializedName = genomBuild + "_" + serializedName;
        }

        if (databaseHost != null && !databaseHost.isEmpty()) {
            serializedName = databaseHost + "_" + serializedName;
        }

        return serializedName;

    }

    /**
     * Converts the URL to a URI for Desktop.browse. A malformed URI is logged and the page is not
     * opened.
     */
    public static void openWebpage(URL url) {
        try {
            openWebpage(url.toURI());
        }
        catch (URISyntaxException e) {
            objLogger.debug(url);
            objLogger.debug(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the desktop or its BROWSE action is unsupported; errors from browse are
     * logged and printed.
     */
    private static void openWebpage(URI uri) {
        Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
            try {
                desktop.browse(uri);
            }
            catch (Exception e) {
                objLogger.debug(uri);
                objLogger.debug(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * To align data to the left (vertically centered) for all columns
     *
     * @param tableIn to align data
     */
    public static void setSameAllignMentForAllData(JTable tableIn) {

        int rowCount = tableIn.getRowCount();
        int columnCount = tableIn.getColumnCount();
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                // Only DefaultTableCellRenderer instances can be changed. A renderer object is
                // often shared by many cells, so setting it here changes every cell that uses it,
                // and a table with no rows is left untouched.
                if (tableIn.getCellRenderer(row, column) instanceof DefaultTableCellRenderer) {
                    DefaultTableCellRenderer defaultCellRenderer =
                            (DefaultTableCellRenderer) tableIn.getCellRenderer(row, column);
                    defaultCellRenderer.setHorizontalAlignment(SwingConstants.LEFT);
                    defaultCellRenderer.setVerticalAlignment(SwingConstants.CENTER);
                }
            }
        }
    }

    /**
     * Recursive helper. A directory with empty srcFolder adds each child; a directory with
     * srcFolder set descends into that one child. A file is stored under its path relative to
     * baseFolderPath, so base "/data/job" and file "/data/job/a/b.txt" give entry "a/b.txt". Empty
     * folders get no entry, and errors are logged and rethrown.
     */
    public static void addtoZip(ZipOutputStream z, String srcPath, String srcFolder, String baseFolderPath) throws Exception {
        File file = null;
        FileInputStream fis = null;
        String filePath = "";

        try {
            file = new File(srcPath);
            if (file.exists()) {
                if (file.isDirectory()) {
                    if (srcFolder.isEmpty()) {
                        File[] listFiles = file.listFiles();
                        for (int i = 0; i < listFiles.length; i++) {
                            addtoZip(z, listFiles[i].getAbsolutePath(), srcFolder, baseFolderPath);
                        }
                    }
                    else {
                        addtoZip(z, new File(srcPath, srcFolder).getAbsolutePath(), "", baseFolderPath);
                    }
                }
                else {
                    filePath = "";
                    // Drops the separator after the base folder when the base does not end with
                    // one, so entry names never start with a separator.
                    if (!baseFolderPath.endsWith(File.separator)) {
                        filePath = srcPath.substring((baseFolderPath.length()) + 1, srcPath.length());
                    }
                    else {
                        filePath = srcPath.substring((baseFolderPath.length()), srcPath.length());
                    }
                    ZipEntry zipEntry = new ZipEntry(filePath);
                    z.putNextEntry(zipEntry);
                    fis = new FileInputStream(srcPath);
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ((count = fis.read(buffer)) > 0) {
                        z.write(buffer, 0, count);
                    }
                    // The entry is closed after each file so that the next putNextEntry starts a
                    // new one.
                    fis.close();
                    z.closeEntry();
                }
            }
            else {
                objLogger.debug(Messages.getMessage(151366));
            }
        } catch (Exception e) {
            objLogger.debug(e.getMessage());
            e.printStackTrace();
            throw e;
        }
    }

    public static void createZipFile(String zipFrom, String zipTo,boolean zipAndDelete,boolean delete) {

        File zipSrcFile = new File(zipFrom);
        boolean zipFailed = false;

        if (zipAndDelete) {
            try {
                File destFolder = new File(zipTo);
                String srcFolder = "";
                String baseFolder = zipFrom;

                // For a single file, the parent folder becomes the base and the file name becomes
                // srcFolder. addtoZip then descends into that one file, and its entry is just the
                // file name.
                if (!zipSrcFile.isDirectory()) {
                    srcFolder = zipSrcFile.getName();
                    baseFolder = zipSrcFile.getParent();
                }

                if (!destFolder.exists()) {
                    destFolder.mkdirs();
                }

                // The archive is always named after the source, "<name>.zip", inside zipTo. For a
                // folder, the entries are relative to the folder, so its own name is not a path
                // inside the archive.
                FileOutputStream fos = new FileOutputStream(new File(zipTo, zipSrcFile.getName() + ".zip"));
                ZipOutputStream zos = new ZipOutputStream(fos);
                zos.setLevel(Deflater.BEST_COMPRESSION);
                addtoZip(zos, baseFolder, srcFolder, baseFolder);

                zos.close();
            } catch (Exception e) {
                zipFailed = true;
                e.printStackTrace();
            }
        }

        // Deletion does not depend on zipping, and runs even when zipAndDelete is false, but not
        // when the zip failed.
        if(delete && !zipFailed && zipSrcFile.exists()){
        	if (zipSrcFile.isDirectory()) {
        		 try {
        			FileUtils.deleteDirectory(zipSrcFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				zipSrcFile.delete();
			}
        }
    }

    /**
     * Writes the showUnchecked flag as the record status through the DAO, only when it reports a
     * live connection. The CNV case uses the second id in moduleIdList, so that list must hold at
     * least two ids. The variant case uses the first id and skips a null or empty list.
     */
    public static void saveStateInElasticSearch(boolean showUnchecked, ArrayList<String> moduleIdList, boolean isForVcfCnv) {
        IGPRFactory factory = MostUsedBeans.getIgprFactoryInstance();
        IGPREntityDao entityDao = null;

        if (isForVcfCnv) {
            entityDao = factory.getGPREntityDao("VcfCnvDao");
            if (entityDao != null) {
                if (entityDao.checkConnection()) {
                    entityDao.updateEntityData(moduleIdList.get(1), "UPDATE_RECORD_STATUS", showUnchecked, null);
                }

            }
        }
        else {
            entityDao = factory.getGPREntityDao("VcfVariantDao");
            if (entityDao != null) {
                if (entityDao.checkConnection()) {
                    if (moduleIdList != null && !moduleIdList.isEmpty()) {
                        entityDao.updateEntityData(moduleIdList.get(0), "UPDATE_RECORD_STATUS", showUnchecked, null);
                    }
                }
            }
        }

    }

    /**
     * Zips into zipPath and keeps the source, since zipping is on and deletion is off.
     */
    public static void zipFile(String fileToBeZipped, String zipPath) {
        createZipFile(fileToBeZipped, zipPath, true, false);
    }

    /**
     * Tries a locale-tagged name before the plain one. With locale en_US, "help.html" is first
     * looked up as "help_en_US.html". Names without a leading "/" are resolved relative to the
     * package of classToLoadFrom, and null means neither resource exists.
     */
    public static URL getLocaleSpecificURL(Class<?> classToLoadFrom, String fileName) {
        URL propFileURL = null;

        Locale locale = Messages.getApplicationDisplayLocale();
        String extension = FilenameUtils.getExtension(fileName);
        String basePath = FilenameUtils.removeExtension(fileName);
        String localeString = "_" + locale.getLanguage() + "_" + locale.getCountry();
        String propFileName = basePath + localeString + "." + extension;

        propFileURL = classToLoadFrom.getResource(propFileName);

        if (propFileURL == null) {
            // Just try to get without any locale specification
            propFileURL = classToLoadFrom.getResource(fileName);
        }

        return propFileURL;
    }

    /**
     * Using the current selected Reference Genome, get the SAMSequenceDictionary for the Chromosomes in the Reference Genome.
     *
     * @return SAMSequenceDictionary
     */
    public static SAMSequenceDictionary getRefSeqDictionary(String selectedRefGenome, String refGenomeBuild) {
        // Returns null when the DAO is missing, when it has no dictionary for this genome and
        // build, or when any exception occurs, including a failed cast of the returned object.
        try {
            IGPREntityDao objIGPREntityDaoImpl = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("GenomeReference");

            if (objIGPREntityDaoImpl == null) {
                return null;
            }
            Map<String, Object> propsMap = new HashMap<String, Object>();
            propsMap.put("REF_GENOME_BUILD", refGenomeBuild);
            Object refSeqDict =
                    objIGPREntityDaoImpl.getEntityData(selectedRefGenome, "GENOME_REF_SEQ_LENGTH_MAP", propsMap);
            if (refSeqDict == null) {
                return null;
            }

            return (SAMSequenceDictionary) refSeqDict;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get the contigs for linked reference genome. Will return a LinkedHashMap of sequence names and sequence lengths
     *
     * @param strRefGenomeSeqname The associated reference genome
     * @param refGenomeBuild
     * @return A LinkedHashMap of chrom names and lengths
     */

    public static LinkedHashMap<String, Integer> getReferenceGenomeChrMap(String strRefGenomeSeqname, String refGenomeBuild) {

        SAMSequenceDictionary dict;
        LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();

        // The name is cut at its last ".fasta", so "hg38.fasta" looks up "hg38".
        if (strRefGenomeSeqname.contains(".fasta")) {
            int index = strRefGenomeSeqname.lastIndexOf(".fasta");
            strRefGenomeSeqname = strRefGenomeSeqname.substring(0, index);
        }

        dict = getRefSeqDictionary(strRefGenomeSeqname, refGenomeBuild);
        if (dict == null || dict.size() <= 0) {
            return map;
        }

        // LinkedHashMap keeps the dictionary's sequence order, name to length. A missing or empty
        // dictionary gives an empty map, not null.
        List<SAMSequenceRecord> recs = dict.getSequences();
        for (Iterator iterator = recs.iterator(); iterator.hasNext();) {
            SAMSequenceRecord samSequenceRecord = (SAMSequenceRecord) iterator.next();
            map.put(samSequenceRecord.getSequenceName(), (samSequenceRecord.getSequenceLength()));
        }

        return map;
    }

    /**
     * Maps two message-catalog texts to 1 and two others to 2, ignoring case; anything else gives
     * 0. A null value throws.
     */
    public static int getKnownVariantIntValue(String variantValue) {
        if (variantValue.equalsIgnoreCase(Messages.getMessage(151671))
                || variantValue.equalsIgnoreCase(Messages.getMessage(151667))) {
            return 1;
        }
        else if (variantValue.equalsIgnoreCase(Messages.getMessage(151672))
                || variantValue.equalsIgnoreCase(Messages.getMessage(151669))) {
            return 2;
        }

        return 0;
    }

    public static String removeHtml(String strValue) {

        // "<br>" is turned into a space before all other tags are stripped, so "a<br>b<b>c</b>"
        // becomes "a bc". The non-greedy pattern removes each tag on its own.
        strValue = strValue.replaceAll("\\<br>", " ").replaceAll("\\<.*?>", "");

        return strValue;
    }

    public static String getGeneAlignerPath() {
        // The GENEALIGNER_PATH setting comes first, then the GENALIGNERS_HOME environment
        // variable. On macOS the setting is read again with a default folder, and that result
        // replaces both.
        String genealignersHomePath = PipelineUtil.getProperty("GENEALIGNER_PATH", "");

        if (genealignersHomePath.isEmpty()) {
            genealignersHomePath = System.getenv("GENALIGNERS_HOME") == null ? "" : System.getenv("GENALIGNERS_HOME");
        }

        if (AuthUtility.isMacOS) {
            genealignersHomePath = PipelineUtil.getProperty("GENEALIGNER_PATH", "/Applications/GenAligners");
        }

        return genealignersHomePath;
    }
    
    public static void reloadAnalysisMethods(JComboBox<Object> cmbAnalysisMethodsLocal, String analysisType) {

        ArrayList<String> listMethods = null;

        if (analysisType.equalsIgnoreCase("SINGLE_ANALYSIS_SELECTED")) {
            listMethods = WorkflowInformation.getAnalysisMethod();
        }
        else if (analysisType.equalsIgnoreCase("TUMOR_SELECTED")) {
            listMethods = WorkflowInformation.getTumorNormalAnalysisMethods();
        }
        else if (analysisType.equalsIgnoreCase("TRIO_SELECTED")) {
            listMethods = WorkflowInformation.getTrioAnalysisMethods();
        }
        else if (analysisType.equalsIgnoreCase("CNV_ANALYSIS_SELECTED")) {
            listMethods = WorkflowInformation.getCnvAnalysisMethods();
        }
        else if (analysisType.equalsIgnoreCase("AIO_ANALYSIS_SELECTED")) {
            listMethods = WorkflowInformation.getAioAnalysisMethods();
        }

        // An unknown analysisType leaves listMethods null, so the combo keeps its current items.
        if (listMethods != null) {
            cmbAnalysisMethodsLocal.removeAllItems();

            for (String methodName : listMethods) {
                cmbAnalysisMethodsLocal.addItem(methodName);
            }
        }

    }

    public static HashMap<String, GPRDesign> reloadComboDesign(JComboBox<Object> designCmbLocal, String moduleName) {
        // Starts the combo with a blank item. Then it adds one display name per design, in HashMap
        // order. The returned map is keyed by design name, not display name, so callers match
        // selections through GPRDesign.getDisplayName.
        designCmbLocal.removeAllItems();
        HashMap<String, GPRDesign> desginHashMap = WorkflowInformation.getDesignsMap(moduleName);
        designCmbLocal.addItem("");

        for (String designNameLocal : desginHashMap.keySet()) {
            GPRDesign gprDesign = desginHashMap.get(designNameLocal);

            designCmbLocal.addItem(gprDesign.getDisplayName());
        }

        return desginHashMap;
    }

    /**
     * Only references whose sample type is AIO_REF_TYPE are used. Each is listed under every one
     * of its tags, so a reference tagged "A" and "B" appears in both lists. A null combo is
     * allowed and only the map is built.
     */
    public static Map<String, List<ReferenceFile>> getReferenceTagMap(JComboBox<Object> cmbReference) {

        Map<String, List<ReferenceFile>> tagRefMap = new HashMap<String, List<ReferenceFile>>();

        if (cmbReference != null)
            cmbReference.removeAllItems();

        ArrayList<ReferenceFile> listReferenceNames = WorkflowInformation.getReferenceFiles();

        for (int i = 0; i < listReferenceNames.size(); i++) {
            ReferenceFile reference = (listReferenceNames.get(i));
            if (reference.getReference_sample_type() != ReferenceUtil.AIO_REF_TYPE) {
                continue;
            }

            ArrayList<String> tagsList = reference.getReference_tags();
            for (int j = 0; j < tagsList.size(); j++) {
                String tag = tagsList.get(j);

                List<ReferenceFile> refList = tagRefMap.get(tag);

                if (refList == null) {
                    refList = new ArrayList<ReferenceFile>();
                }

                refList.add(reference);
                tagRefMap.put(tag, refList);
            }

            if (cmbReference != null)
                cmbReference.addItem(reference);
        }

        return tagRefMap;
    }

    /** Gets the reference tags that belong to the given design. */
    public static String[] getTagsWithSameDesign(String design) {

        // The DAO result is cast to a Set of tags and copied into an array. A null result from the
        // DAO would throw here.
        IGPREntityDao objIGPREntityDaoImpl =
                MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("ReferenceDao");

        Map<String, Object> propsMap = new HashMap<String, Object>();
        propsMap.put("DESIGN", design);

        Set<String> getRefArray =
                (Set<String>) (objIGPREntityDaoImpl.getEntityData(null, "GET_REF_TAG_BY_DESIGN", propsMap));

        return getRefArray.toArray(new String[getRefArray.size()]);
    }

    /**
     * Clears the combo and refills it with display names of CNV-type references only. It returns
     * the same names in the same order so callers can match a selection by index.
     */
    public static List<String> reloadComboReference(JComboBox<Object> object, boolean b) {
        object.removeAllItems();
        List<String> lstDisplayNames = new ArrayList<String>();
         for (ReferenceFile ref : WorkflowInformation.getReferenceFiles()) {

            if (ref.getReference_sample_type() == ReferenceUtil.CNV_REF_TYPE) {
                object.addItem(ref.getDisplayName());
                lstDisplayNames.add(ref.getDisplayName());
            }
        }

        return lstDisplayNames;
    }

    public static void clearTableDataModel(DefaultTableModel dataModel) {

        // Rows are removed from the last to the first so that removing one does not shift the
        // index of the rows still to be removed.
        for (int indexRow = dataModel.getRowCount() - 1; indexRow >= 0; indexRow--) {
            dataModel.removeRow(indexRow);
        }

    }

    /** This will check for # in FirstLine if no then append default header line:- Default Column of bed File(Track Data) */
    private static void addHeaderIfRequired(String trackFilePath) {
        // Files whose first line already starts with "#", and empty files, are left as they are.
        // Otherwise a header with one name per column of the first line is written in front of the
        // content. For example, "chr1\t10\t20" gains "#chrom\tstart\tend".
        RandomAccessFile raf;
        try {
            raf = new RandomAccessFile(trackFilePath, "rw");
            raf.seek(0);
            String firstLine = raf.readLine();
            System.out.println("Before addHeaderIfRequired FirstLine" + firstLine);
            if (firstLine != null && !firstLine.startsWith("#")) {

                String arr[] = firstLine.split("\t");

                // keep the whole content so the header is put in front of it instead of over it
                byte[] content = new byte[(int) raf.length()];
                raf.seek(0);
                raf.readFully(content);

                raf.seek(0);
                String header = "#" + getTrackColumnString(arr.length) + "\n";

                // writeBytes keeps only the low byte of each char. The header is plain ASCII, so
                // it is written as is.
                raf.writeBytes(header);
                raf.write(content);
            }
            raf.seek(0);
            System.out.println("After addHeaderIfRequired FirstLine" + raf.readLine());
            raf.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /** Default Column of bed File(Track Data) */
    public static String getTrackColumnString(final int numberOfColumns) {
        // Plain BED column names joined with tabs, with no prefix.
        return getTrackColumnString("", numberOfColumns, "\t", false);
    }

    /**Default Column of bed File(Track Data) */
    public static String getTrackColumnString(final String identifier,final int numberOfColumns,final String separator,boolean isTableHeader){
        // Columns 1 to 12 get the BED field names, or message-catalog labels when isTableHeader is
        // true. The identifier is put in front of columns 4 and up only. For example, ("s_", 5,
        // "\t", false) gives "chrom\tstart\tend\ts_name\ts_score".
        StringBuilder strBuilder = new StringBuilder("");
        for (int i = 1; i <= numberOfColumns; i++) {
            switch (i) {
                case 1:
                    if (!isTableHeader) {
                        strBuilder.append("chrom" + separator);// chrom
                    }
                    else {
                        strBuilder.append(Messages.getMessage(151539) + separator);
                    }
                    break;
                case 2:
                    if (!isTableHeader) {
                        strBuilder.append("start" + separator);// start
                    }
                    else {
                        strBuilder.append(Messages.getMessage(151540) + separator);
                    }
                    break;
                case 3:
                    if (!isTableHeader) {
                        strBuilder.append("end" + separator);// end
                    }
                    else {
                        strBuilder.append(Messages.getMessage(151541) + separator);
                    }
                    break;
                case 4:
                    if (!isTableHeader) {
                        strBuilder.append(identifier + "name" + separator);// name
                    }
                    else {
                        strBuilder.append(identifier + Messages.getMessage(151542) + separator);
                    }
                    break;
                case 5:
                    if (!isTableHeader) {
                        strBuilder.append(identifier + "score" + separator);// score
                    }
                    else {
                        strBuilder.append(identifier + Messages.getMessage(151543) + separator);
                    }
                    break;
                case 6:
                    if (!isTableHeader) {
                        strBuilder.append(identifier + "strand" + separator);// strand
                    }
                    else {
                        strBuilder.append(identifier + Messages.getMessage(151544) + separator);
                    }
                    break;
                case 7:
                    if (!isTableHeader) {
                        strBuilder.append(identifier + "thickStart" + separator);// thickStart
                    }
                    else {
                        strBuilder.append(identifier + Messages.getMessage(151545) + separator);
                    }
                    break;
                case 8:
                    if (!isTableHeader) {
                        strBuilder.append(identifier + "thickEnd" + separator);// thickEnd
                    }
                    else {
                        strBuilder.append(identifier + Messages.getMessage(151546) + separator);
                    }
                    break;
                case 9:
                    if (!isTableHeader) {
                        strBuilder.append(identifier + "itemRgb" + separator);// itemRgb
                    }
                    else {
                        strBuilder.append(identifier + Messages.getMessage(151547) + separator);
                    }
                    break;
                case 10:
                    if (!isTableHeader) {
                        strBuilder.append(identifier + "blockCount" + separator);// blockCount
                    }
                    else {
                        strBuilder.append(identifier + Messages.getMessage(151548) + separator);
                    }
                    break;
                case 11:
                    if (!isTableHeader) {
                        strBuilder.append(identifier + "blockSizes" + separator);// blockSizes
                    }
                    else {
                        strBuilder.append(identifier + Messages.getMessage(151549) + separator);
                    }
                    break;
                case 12:
                    if (!isTableHeader) {
                        strBuilder.append(identifier + "blockStarts" + separator);// blockStarts
                    }
                    else {
                        strBuilder.append(identifier + Messages.getMessage(151550) + separator);
                    }
                    break;

            }

        }
        // Cuts one trailing character, the last separator when it is one character long.
        // numberOfColumns must be at least 1, or the empty builder makes the substring call throw.
        return strBuilder.toString().substring(0, strBuilder.length() - 1);
    }

    /**This will compress the file from inputPath to targetPath in .gzip*/
    public static boolean gzipIt(String inputPath,String targetPath){
        // This changes the input file first: addHeaderIfRequired writes a header into it in place.
        // Then it writes a plain gzip copy to targetPath, and returns false on any I/O error.
        byte[] buffer = new byte[1024];
        
        try{
            // This will check if there is '#' for first line
            addHeaderIfRequired(inputPath);
            
            GZIPOutputStream gzos = new GZIPOutputStream(new FileOutputStream(targetPath));
            FileInputStream in = new FileInputStream(inputPath);
            int len;
            while ((len = in.read(buffer)) > 0) {
                gzos.write(buffer, 0, len);
            }
            in.close();
            gzos.finish();
            gzos.close();
            System.out.println("gzipIt Done");
            return true;
        }catch(IOException ex){
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Writes a block-gzip copy, the format tabix indexing needs, holding only the first three
     * columns of each line. Lines with fewer than three tab-separated columns are reported on
     * stderr and left out. Any failure gives false.
     */
    private static boolean gZipItForIntervalTracks(String trackFilePath, String gzipOutputPath) {
        try {

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(trackFilePath)));
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new BlockCompressedOutputStream(new File(gzipOutputPath))));

            bufferedReader.lines().map(line -> createListForIntervalTracks(line)).forEach(list -> writeFile(list, writer));

            writer.close();
            bufferedReader.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean createIndexFileForBedFile(File trackFile) {
        File zipped = new File(trackFile.getAbsolutePath() + ".gz");
        if (createGZip(trackFile, zipped)) {
            return createTBIUsing_htsjdk(zipped, new File(zipped + ".tbi"));
        }
        return false;
    }

    /**
     * Same index path as createIndexFileForBedFile, but the compressed copy is cut down to chrom,
     * start and end columns.
     */
    private static boolean createIndexFileOfBedFileUsing_htsjdk(File trackFile) {
        String trackPath = trackFile.getAbsolutePath();
        String gzipPath = trackFile + ".gz";
        if (gZipItForIntervalTracks(trackPath, gzipPath)) {
            return createTBIUsing_htsjdk(new File(gzipPath), new File(gzipPath + ".tbi"));
        }
        return false;
    }

    /**
     * Builds a BED tabix index over the block-gzip file. Success is judged by whether the .tbi
     * file exists afterwards, and write errors are only printed.
     */
    private static boolean createTBIUsing_htsjdk(File file, File tbi) {
        TabixIndex index = IndexFactory.createTabixIndex(file, new BEDCodec(), TabixFormat.BED, null);

        try {
            index.write(tbi);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tbi.exists();

    }

    /**
     * Writes the three-column block-gzip copy beside the track, then returns whatever createTBI
     * reports for it.
     */
    public static boolean createIndexFileOfBedFileUsingTabixWriter(File trackFile) {
        String trackPath = trackFile.getAbsolutePath();
        String gzipPath = trackPath + ".gz";
        if (gZipItForIntervalTracks(trackPath, gzipPath)) {
            Path gzPath = FileSystems.getDefault().getPath(gzipPath);
            return createTBI(gzPath);
        }
        return false;
    }

    public static boolean createTBI(Path gzipFile) {
        return false;
    }

    /**
     * A missing track gives false without creating anything; otherwise it returns the result of
     * the three-column compress-and-index path.
     */
    public static boolean createTabIndexFileForTrack(String trackFilePath) {
        try {
            System.out.println("createIndexFileForTrack TrackFilePath " + trackFilePath);
            File trackFile = new File(trackFilePath);
            if (!trackFile.exists()) {
                return false;
            }

            return createIndexFileOfBedFileUsing_htsjdk(trackFile);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

    }

    /**
     * Leading "#" header bytes are counted first, then dropped from the first chunk read, and the
     * rest is copied into a block-gzip file. For example, headers "#a" and "#bc" give 3 + 4 = 7
     * skipped bytes. Returns false on I/O errors.
     */
    public static boolean createGZip(File inputFile, File gzipFile) {
        try {
            System.out.println("starting to create gz file ");

            int headerByteSize = getLengthOfHashLinesBytes(inputFile);

            BufferedInputStream fis = new BufferedInputStream(new FileInputStream(inputFile));
            BufferedOutputStream fos = new BufferedOutputStream(new BlockCompressedOutputStream(gzipFile));

            // An 80 MB buffer lets the first read cover all header lines, which the skip depends
            // on.
            byte[] buffer = new byte[80 * 1024 * 1024];// 80 MB
            int len;
            boolean isFirstRead = true;
            while ((len = fis.read(buffer)) != -1) {
                if (isFirstRead) {
                    // skip the '#' header lines of the first chunk
                    fos.write(buffer, headerByteSize, Math.max(0, len - headerByteSize));
                    isFirstRead = false;
                }
                else {
                    fos.write(buffer, 0, len);
                }

            }
            fis.close();
            fos.close();
            System.out.println("completed with create gz file ");
            return true;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Sums the byte length of each leading "#" line plus one newline, and stops at the first other
     * line. The count uses the default charset, so it must match the bytes actually stored in the
     * file.
     */
    private static int getLengthOfHashLinesBytes(File file) {
        int byteSize = 0;
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.startsWith("#")) {
                    int lineSize = line.getBytes().length + getBytesOfNewLine();
                    System.out.println("@getLengthOfHashLinesBytes Each line byte length:: " + lineSize);
                    byteSize += lineSize;
                }
                else {
                    break;
                }

            }
            bufferedReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteSize;
    }

    /**
     * The byte size of "\n", which is 1 in the usual ASCII-compatible charsets.
     */
    private static int getBytesOfNewLine() {
        String newLineStr = new String("\n");
        return newLineStr.getBytes().length;
    }

    /**
     * Pairs a line with a newline in the two-part form that writeFile writes out.
     */
    public static ArrayList<String> createList(String line) {

        ArrayList<String> tmpList = new ArrayList<String>();
        tmpList.add(line);
        tmpList.add("\n");

        return tmpList;
    }

    /**
     * Keeps chrom, start and end. "chr1\t10\t20\tgeneA" gives ["chr1\t10\t20", "\n"]. A line with
     * exactly three columns is kept untrimmed, and shorter lines give an empty list, so writeFile
     * writes nothing for them.
     */
    private static ArrayList<String> createListForIntervalTracks(String line) {
        ArrayList<String> tmpList = new ArrayList<String>();

        String arrayForEachLine[] = line.trim().split("\t");
        if (arrayForEachLine.length > NO_OF_COLUMNS_CONSIDER_WHILE_GENERATING_GZ) {
            int counter = 0;
            StringBuilder strBuider = new StringBuilder();
            for (String column : arrayForEachLine) {
                if (counter < NO_OF_COLUMNS_CONSIDER_WHILE_GENERATING_GZ) {
                    strBuider.append(column + "\t");
                    counter = counter + 1;
                }

            }
            int lastTab = strBuider.lastIndexOf("\t");
            if (lastTab > 0) {
                tmpList.add(strBuider.substring(0, lastTab));
            }
            else {
                tmpList.add(strBuider.toString());
            }

            tmpList.add("\n");
        }
        else if (arrayForEachLine.length == NO_OF_COLUMNS_CONSIDER_WHILE_GENERATING_GZ) {
            tmpList.add(line);
            tmpList.add("\n");
        }
        else {
            System.err.println(" createListNew incorrect line :::::: " + line);
        }

        return tmpList;
    }

    /**
     * A failed write is printed and the remaining parts are still tried, so the output can be
     * missing pieces.
     */
    private static void writeFile(ArrayList<String> list, BufferedWriter bufferedWriter) {

        for (String line : list) {
            try {
                bufferedWriter.write(line);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * This will return list of String having PATH for coveredIntervalsFilePath and AnalyzableTargetIntervalsFilePath
     *
     * @param jobArgsObj
     * @return
     */
    public static ArrayList<String> getDesignTrackListToShowInTriage(JobArguments jobArgsObj) {
        // Reads the design information of the first data file only. String.valueOf turns a missing
        // path into the text "null" rather than leaving the entry out.
        ArrayList<String> list = new ArrayList<String>();

        AbstractSureCallDataFile abstractSureCallDataFile =
                jobArgsObj.getSureCallDataFile().getDataList().get(0);

        if (abstractSureCallDataFile != null) {
            list.add(String.valueOf(abstractSureCallDataFile.getDesignInfo().get("coveredIntervalsFilePath")));
            
            list.add(String.valueOf(abstractSureCallDataFile.getDesignInfo().get("analyzableTargetIntervalsFilePath")));
        }

        return list;
    }

    /**This will create ArrayList<FileType> with the given type for each track file */
    public static ArrayList<FileType> createFileTypeArray(ArrayList<String> trackFileList, FileType fileTypeName) {
        // Returns a list the same length as trackFileList, with the same FileType in each slot, so
        // the two lists can be matched by index.
        ArrayList<FileType> typeList = new ArrayList<FileType>();
        for (String str : trackFileList) {
            System.out.println(str);
            typeList.add(fileTypeName);
        }
        return typeList;
    }

    /**
     * This will calculate 15% of the difference between position_start & position_end column values
     *
     * @param position_start
     * @param position_end
     * @return position any integer value to Calculate Flanking pairs
     */
    public static int calculateFlank(int position_start, int position_end) {
        // Integer arithmetic truncates toward zero. For example, 1000 to 2000 gives 150, spans
        // under 7 give 0, and a stop below the start gives a negative flank.
        return (((position_end - position_start) * 15) / 100);
    }

    public static HashMap<String, String> getChangedFileNameFromJobFolder(List<String> newFileNamesList,
                                                                          String oldFileName, boolean isSingleFile,
                                                                          IGPREntityDao entityDAO,
                                                                          List<String> lstPathInfo,
                                                                          List<String> selectedPathsInfo) {

        // Compares each job-folder file's CRC32 with the checksum stored for oldFileName. It
        // returns, in order, file name to stored checksum for each file that differs; the stored
        // checksum is null when none exists. lstPathInfo and newFileNamesList are paired by index.
        // Every path processed is appended to selectedPathsInfo.
        List<String> changedNewFileNamesList = new ArrayList<String>();
        HashMap<String, String> changedFiles = new LinkedHashMap<String, String>();
        String checkSumStoredMatched = null;

        // A null oldFileName falls back to the first new name. Otherwise, when there are several
        // names and the old one is missing, it is put first, which changes the caller's list.
        if (oldFileName == null) {
            oldFileName = newFileNamesList.get(0);
        }
        else if (newFileNamesList.size() > 1 && !newFileNamesList.contains(oldFileName.trim())) {
            newFileNamesList.add(0, oldFileName);
        }

        for (int i = 0; i < lstPathInfo.size(); i++) {

            File file = new File(lstPathInfo.get(i));
            try {
                // A missing path is first created as an empty file so that its checksum can be
                // taken and compared.
                if (!file.exists()) {
                    FileWriter fileWriter = new FileWriter(file);
                    fileWriter.close();
                }
                long checkSumFile = FileUtils.checksumCRC32(file);

                Map<String, String> propMap = new HashMap<String, String>();
                propMap.put("FILE_PATH", file.getName());
                checkSumStoredMatched =
                        (String) entityDAO.getEntityData(oldFileName, "GET_FILE_CHECKSUM", propMap);

                // A stored checksum that is not a number throws NumberFormatException, which the
                // IOException handler below does not catch.
                if (checkSumStoredMatched != null && Long.parseLong(checkSumStoredMatched) == checkSumFile) {
                    selectedPathsInfo.add(file.getAbsolutePath());
                }
                else {
                    changedNewFileNamesList.add(newFileNamesList.get(i));
                    changedFiles.put(newFileNamesList.get(i), checkSumStoredMatched);
                    selectedPathsInfo.add(file.getAbsolutePath());
                }

                // With isSingleFile only the first path is checked.
                if (isSingleFile) {
                    break;

                }
            } catch (IOException e) {
                // On an I/O error the file is still reported as changed, with the most recently
                // read stored checksum.
                e.printStackTrace();
                changedFiles.put(newFileNamesList.get(i), checkSumStoredMatched);
            }
        }

        // one path with two file names: report the second name as the changed one
        if (lstPathInfo.size() == 1 && newFileNamesList.size() == 2 && changedFiles.size() == 1) {
            changedNewFileNamesList.clear();
            changedFiles.clear();
            changedFiles.put(newFileNamesList.get(1), checkSumStoredMatched);
            changedNewFileNamesList.add(newFileNamesList.get(1));
        }

        return changedFiles;
    }

    /**
     * Copies file into jobfile and records jobfile's CRC32 against jobId. With no stored checksum,
     * it copies only when the checksums differ and inserts a row. Otherwise it always copies and
     * updates the row if the checksum moved. Returns jobfile on success, or the original file
     * after an I/O failure.
     */
    public static File updateJobFolderFile(File file, File jobfile, IGPREntityDao entityDAO, String checkSumStored,
                                           String jobId) {
        try {
            long checkSumFile = FileUtils.checksumCRC32(file);
            long checkSumJobFile = FileUtils.checksumCRC32(jobfile);

            if (checkSumStored == null) {

                String sqlQueryEnityNME = "INSERT_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE";

                if (checkSumFile != checkSumJobFile) {
                    copyFileWithHeaders(file, jobfile);
                    checkSumFile = FileUtils.checksumCRC32(jobfile);
                }

                // The insert values are ordered job id, name, checksum, while the update below
                // uses checksum, name, job id. Each order must match its named query's
                // placeholders.
                entityDAO.updateEntityData(null, sqlQueryEnityNME, new Object[] { jobId, jobfile.getName(),
                        "" + checkSumFile }, null);

            }
            else {
                copyFileWithHeaders(file, jobfile);

                long checkSumFileUpdated = FileUtils.checksumCRC32(jobfile);
                if (checkSumFileUpdated != Long.parseLong(checkSumStored)) {

                    String sqlQueryEnityNME = "UPDATE_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE";

                    entityDAO.updateEntityData(null, sqlQueryEnityNME, new Object[] { "" + checkSumFileUpdated,
                            jobfile.getName(), jobId }, null);

                }

            }

            return jobfile;
        } catch (IOException | UncheckedIOException e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * The result keeps jobfile's own leading "#" header lines and takes the data lines from file,
     * dropping file's headers.
     */
    public static void copyFileWithHeaders(File file, File jobfile) {

        // The headers must be read before the FileWriter below, which empties jobfile on opening.
        // A missing jobfile gives no headers.
        String headers = getVcfFileHeaders(jobfile);

        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            BufferedWriter writer = new BufferedWriter(new FileWriter(jobfile));

            writer.write(headers);
            writer.flush();
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("#")) {
                    writer.write(line + "\n");
                    writer.flush();
                }
            }

            reader.close();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Wrapped unchecked so that updateJobFolderFile can catch it together with
            // IOException.
            throw new UncheckedIOException(e);
        }

    }

    /**
     * Collects only the leading "#" lines, each ending in "\n", up to the first data line. A
     * missing or unreadable file gives "", or the lines read before the error.
     */
    public static String getVcfFileHeaders(File file) {
        String headers = "";

        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#")) {
                    headers = headers + line + "\n";
                }
                else {
                    break;
                }
            }

            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return headers;
    }

    @Deprecated
    public static String getTrackFolderPath() {
        // The "Tracks" folder under the configured common storage path, as an absolute path; it is
        // not created here.
        return new File(GenePanelUtility.getCommonStoragePath(), "Tracks").getAbsolutePath();
    }

    public static void checkForSCFileNotFoundException(File sureCallFile, String message) throws SCDataNotAccessibleException {
        // A null file is passed on to the exception as is.
        if (sureCallFile == null || !(sureCallFile.exists())) {
            throw new SCDataNotAccessibleException(sureCallFile, message);
        }
        else {
            return;
        }
    }

    /**
     * Returns false when the position falls inside an interval loaded for the chromosome. The
     * start must lie in [start, stop] of the interval, and the stop must pass its start and either
     * not pass its stop or be one base after the start. For interval 100-200, (150,151) and
     * (150,200) give false and (150,250) gives true. A chromosome with no intervals gives true.
     */
    public static boolean checkForAnalyzableTarget(String chromValue, int startPosition, int stopPosition) {

        boolean status = true;
        boolean isStartStopSame = false;

        if ((stopPosition - startPosition) == 1) {
            isStartStopSame = true;
        }

        List<ChrInterval> chrIntervalList = LoadAnalyzableTarget.chrTable.get(chromValue);

        if (chrIntervalList != null && chrIntervalList.size() > 0) {

            for (ChrInterval chrInterval : chrIntervalList) {
                if ((chrInterval.getStart() <= startPosition) && (startPosition <= chrInterval.getStop())) {
                    if ((chrInterval.getStart() < stopPosition) && (isStartStopSame || (stopPosition <= chrInterval.getStop()))) {
                        status = false;
                        break;
                    }
                }
            }
        }

        return status;
    }

    /**
     * Names are compared ignoring case and versions exactly. A match shows an error dialog and
     * returns false, so true means the name and version are free.
     */
    public static boolean checkForDuplicateRuleSetName(JDialog resultParentFrame, List<String> lstRuleNameVersion, String ruleSetName, String ruleSetVersion) {
        boolean duplicateSetNameFound = false;
        
        for(String entityName : lstRuleNameVersion) {
            String[] nameVersion = GenomeBuildUtil.getSplittedEntityName(entityName);
            if(nameVersion[0].equalsIgnoreCase(ruleSetName) && ruleSetVersion.equals(nameVersion[1])) {
                duplicateSetNameFound = true;
            }
        }
       
        if (duplicateSetNameFound) {
            
            String messageToDisplay =Messages.applyPattern(152334, new Object[] { ruleSetName });

            JOptionPane.showMessageDialog(resultParentFrame, messageToDisplay,
                Messages.getMessage(150198), JOptionPane.ERROR_MESSAGE);

            return false;
        }
        
        return true;
    }
    
    /**
     * Appends the rule sets to the frame title. The first call adds the marker text; later calls
     * chain with "->". For example, "Triage" becomes "Triage <marker> A", then "Triage <marker>
     * A->B". A null frame or blank sets leave the title as it is.
     */
    public static void setTriageTitleWithRuleSets(JFrame triageFrame, String appliedRuleSets) {
        if(triageFrame == null) {
            return;
        }
        String triageTitle = triageFrame.getTitle();
        if(appliedRuleSets == null || appliedRuleSets.trim().isEmpty()) {
            triageFrame.setTitle(triageTitle);
            return;
        }
        if(triageTitle.contains(Messages.getMessage(152356))) {
            triageFrame.setTitle(triageTitle + "->" + appliedRuleSets);
        }else {
            triageFrame.setTitle(triageTitle + " " + Messages.getMessage(152356) +" "+ appliedRuleSets);
        }
        
    }
    
    /**
     * Saved rule sets come first, then the new ones, joined by "->". For example, saved ["A"] and
     * new ["B","C"] give "A->B->C". Repeats are kept, and two empty lists give "".
     */
    public static String getAppliedRuleSetString(List<String> rulesets, String jobId) {
        StringBuilder str = new StringBuilder();
        List<String>  savedAppliedRuleSets = getSavedAppliedRuleSets(jobId);
        savedAppliedRuleSets.forEach(s -> str.append(s + "->"));
        rulesets.forEach(s -> str.append(s + "->"));
        String str1 = String.valueOf(str);
        int ruleSetseparatorSize = "->".length(); 
        if(str1.endsWith("->") && str1.length() > ruleSetseparatorSize) {
            str1 = str1.substring(0, str1.length()-ruleSetseparatorSize);
        }
        return str1;
        
    }

    /**
     * Splits the stored comma-separated record without trimming. Arrays.asList gives a fixed-size
     * list, so callers cannot add to it. A missing record gives a new empty list.
     */
    public static List<String> getSavedAppliedRuleSets(String jobId) {
        IGPREntityDao jobdao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("JobDao");
        String selectedRuleSets =  (String)jobdao.getEntityData(jobId, "GET_APPLIED_RULE_SETS_RECORD", null);
        if(selectedRuleSets == null || selectedRuleSets.trim().isEmpty()) {
            return new ArrayList<>();
        }
        
        return Arrays.asList(selectedRuleSets.split(",")); 
    }
    
    /** Gets the start and stop positions widened by the flank, with the stop limited to the chromosome length. */
    public static int[] getStartStopWithFlank(String chromValue, String start_position, String stop_position) {

        // For example, 1000 to 2000 has a flank of 150 and becomes 850 to 2150, and the stop is
        // then capped at the chromosome length when that is known (non-zero). The start is widened
        // only when it is larger than the flank, so it never drops to zero or below. Unparseable
        // numbers give {1, 2}.
        int[] startStopArr = new int[2];

        try {
            int roiStartInt = Integer.parseInt(start_position);
            int roiStopInt = Integer.parseInt(stop_position);

            int iflankingPairCount = calculateFlank(roiStartInt, roiStopInt);

            if (roiStartInt > iflankingPairCount) {
                roiStartInt = roiStartInt - iflankingPairCount;
            }
            roiStopInt = roiStopInt + iflankingPairCount;

            int chromMaxStopInt = GenomeBuild.getChrMaxStop(chromValue);

            if (roiStopInt > chromMaxStopInt && chromMaxStopInt != 0) {
                // if Stop value is greater than chromosome length:ASSIGN ROI_STOP to chromMaxStopInt
                roiStopInt = chromMaxStopInt;
            }

            startStopArr[0] = roiStartInt;
            startStopArr[1] = roiStopInt;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            startStopArr[0] = 1;
            startStopArr[1] = 2;
        }

        return startStopArr;

    }
    /**
     * Same widening as getStartStopWithFlank, for numbers already parsed and with no cap on
     * chromosome length.
     */
    public static int[] getActualStartStopWithFlank(int roiStartInt, int roiStopInt) {

        int[] startStopArr = new int[2];

        int iflankingPairCount = calculateFlank(roiStartInt, roiStopInt);

        if (roiStartInt > iflankingPairCount) {
            roiStartInt = roiStartInt - iflankingPairCount;
        }
        roiStopInt = roiStopInt + iflankingPairCount;

        startStopArr[0] = roiStartInt;
        startStopArr[1] = roiStopInt;
        return startStopArr;
    }
    /**
     * CRC checks are always on; loadStringency adds the source reader to each record. The given
     * stringency sets how strictly records are validated.
     */
    public static SamReaderFactory getSamReaderFactory(ValidationStringency readStringency, boolean loadStringency){
        SamReaderFactory factory = SamReaderFactory.makeDefault();
        if(loadStringency){
            factory.enable(SamReaderFactory.Option.INCLUDE_SOURCE_IN_RECORDS,SamReaderFactory.Option.VALIDATE_CRC_CHECKSUMS);
        }else{
            factory.enable(SamReaderFactory.Option.VALIDATE_CRC_CHECKSUMS);
        }
        factory.validationStringency(readStringency);
        return factory;
    }//End of method
}
