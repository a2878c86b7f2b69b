/*
 * Holds one site loaded from a file: its ID, name, original path, a column-name string, a row
 * count, chromosome names and a BED validity flag. Stored files live in a folder given by the
 * superclass or, failing that, built from COMMON_STORAGE_DIR and the site ID. getSavedSiteFilePath
 * picks a .bed or .txt file from that folder, and a static helper asks the KnownVariantSiteDao for
 * a column's stored path.
 */
package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.utility.PipelineUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

/**
 * Class used to hold all information of KnownVariantSite
 * 
 */
public class RuleVariant extends AbstractGPREntity {
  public static final String SITE_NAME_COL = "site_name";

  private static final long serialVersionUID = -212279178201232995L;

  private String siteID;
  private String siteName;
  
  protected boolean isValidBedFile;
  private String org_file_path;
  private String columnNames;
  private int rowCount;
  protected Set<String> chromosomeNames;

  /**
   * Only this constructor and the two-argument one, which calls it, generate a site ID.
   */
  public RuleVariant() {
    // generate a unique id for this site.

    setSiteID(PipelineUtil.getUniqueID(this));


  }

  /**
   * @param createdDate
   * @param modifiedDate
   * @param createdBy
   * @param revisionNumber
   */
  public RuleVariant(Date createdDate, Date modifiedDate, String createdBy, int revisionNumber) {
    // No site ID is generated here, so siteID stays null until setSiteID.
    super(createdDate, modifiedDate, createdBy, revisionNumber);
  }

  public RuleVariant(String orgFileName, String orgFilePath) {
    this();
    this.siteName = orgFileName;
    this.org_file_path = orgFilePath;
  }

  /**
   * @param orgFileName
   * @param orgFilePath
   * @param entityAttributes
   */
  public RuleVariant(String orgFileName, String orgFilePath, HashMap<String, Object> entityAttributes) {
    // Does not call this(), so siteID stays null. Unless the superclass supplies a folder,
    // getSavedFolderPath then ends in "null".
    this.siteName = orgFileName;
    this.org_file_path = orgFilePath;
    this.setEntityAttributes(entityAttributes);
  }

  @Override
  public String getSavedFolderPath() {
    // A non-empty folder path from the superclass wins. Otherwise, with COMMON_STORAGE_DIR "/data"
    // and ID "abc", the path becomes /data/KnownVariantSite/abc on a Unix system.
    String folderPath = super.getSavedFolderPath();
    if (folderPath == null || folderPath.isEmpty()) {
      folderPath =
          PipelineUtil.getProperty("COMMON_STORAGE_DIR") + File.separator + "KnownVariantSite";
      folderPath = folderPath + File.separator + getSiteID();
    }
    return folderPath;
  }

  public Set<String> getChromosomeNames() {
    return chromosomeNames;
  }

  public void setChromosomeNames(Set<String> chromosomeNames) {
    this.chromosomeNames = chromosomeNames;
  }

  public String getSiteID() {
    return siteID;
  }

  public void setSiteID(String siteID) {
    this.siteID = siteID;

  }

  public String getOrg_file_path() {
    return org_file_path;
  }

  public void setOrg_file_path(String org_file_path) {
    this.org_file_path = org_file_path;
  }

  public String getSiteName() {
    return siteName;
  }

  public void setSiteName(String siteName) {
    this.siteName = siteName;
  }


  public String getColumnNames() {
    return columnNames;
  }

  public void setColumnNames(String columnNames) {
    this.columnNames = columnNames;
  }

  /**
   * Splits on ";", and String.split drops trailing empty tokens: "a;;b" gives [a, "", b], while
   * "a;b;;" gives [a, b]. An empty string gives one empty token, and null throws.
   */
  public ArrayList<String> getColumnNames(String columnData) {
    String[] tokens = columnData.split(";");
    ArrayList<String> colToRet = new ArrayList<>();
    for (int i = 0; i < tokens.length; i++) {
      colToRet.add(tokens[i]);
    }
    return colToRet;
  }

  public boolean isValidBedFile() {
    return isValidBedFile;
  }

  public void setValidBedFile(boolean isValidBedFile) {
    this.isValidBedFile = isValidBedFile;
  }

  /**
   * Retrieve File saved in Folder Path
   * 
   * @return the absolute path of the first .bed or .txt file, or null if there is none
   */
  public String getSavedSiteFilePath() {
    File savedFolder = new File(getSavedFolderPath());
    // listFiles returns null when the folder is missing or is not a directory, which the check
    // below covers.
    File[] listOfFiles = savedFolder.listFiles(new FilenameFilter() {

      @Override
      public boolean accept(File dir, String name) {
        // A name without a dot has an empty extension, so "." matches neither suffix; the match
        // ignores case, so "x.BED" is accepted.
        String extn = "." + FilenameUtils.getExtension(name);
        if (extn.equalsIgnoreCase(".bed")
            || extn.equalsIgnoreCase(".txt")) {
          return true;
        }
        return false;
      }

    });

    if (listOfFiles != null && listOfFiles.length > 0) {
      // File.listFiles guarantees no order, so when several files match, which one is returned is
      // unspecified.
      return listOfFiles[0].getAbsolutePath();
    }

    return null;
  }

  /**
   * Retrieve Entity specific Column's saved file path
   * 
   * @param siteID
   * @param columnName
   * @return the saved file path, or null if the dao is not available
   */
  public static String getPathForSiteColumnFile(String siteID, String columnName) {
    String path = null;
    IGPREntityDao siteDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("KnownVariantSiteDao");
    if (siteDao != null) {
      // Passes null as the third argument and casts the DAO's result to String.
      path = (String) siteDao.getEntityData(siteID, columnName, null);
    }
    return path;
  }

  @Override
  public String toString() {
    // Returns the site ID, not the site name.
    return this.siteID;
  }

  /**
   * @return the rowCount
   */
  public int getRowCount() {
    return rowCount;
  }

  /**
   * @param rowCount the rowCount to set
   */
  public void setRowCount(int rowCount) {
    this.rowCount = rowCount;
  }


}
