/*
 * Describes a known-variant site: its generated site ID, name, source file path, column names and
 * chromosome set, with the genome build kept in the inherited entity attribute map under
 * GENOME_BUILD. Static lookups go through the KnownVariantSiteDao from the shared bean factory,
 * either finding a site by name and build or reading one column's value for a site ID. On disk a
 * site lives in a folder named by its site ID, and getSavedSiteFilePath searches that folder for a
 * .bed or .txt file.
 */
package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.utility.GenomeBuildUtil;
import com.telvizo.genepanel.utility.IGenomeDisplayable;
import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.PipelineUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

/**
 * <p>
 * KnownVariantSite is an entity class which stores AppPanel KnownVariantSites data. It has all getter and setter methods for this entity.
 * </p>
 */
public class KnownVariantSite extends AbstractGPREntity implements IGenomeBuild, IGenomeDisplayable {
	
	private static final long serialVersionUID = -212279178201232995L;
	/**
	 * Column key paired with GENOME_BUILD in the query map that getSiteByName builds.
	 */
	public static final String SITE_NAME_COL="site_name";
	private String siteID;
	private String siteName;
	protected boolean isValidBedFile;
	private String org_file_path;
	private String columnNames;
	private int rowCount;
	protected Set<String> chromosomeNames;
	
	public KnownVariantSite() {
		super();
		setSiteID(PipelineUtil.getUniqueID(this));
	}

	/**
	 * @param createdDate
	 * @param modifiedDate
	 * @param description
	 * @param version
	 */
	public KnownVariantSite(Date createdDate, Date modifiedDate, String description, int version) {
		super(createdDate, modifiedDate, description, version);
	}

	/**
	 * @param siteName
	 * @param siteFile
	 */
	public KnownVariantSite(String siteName, String siteFile) {
		// Chains to the no-argument constructor first, so a unique site ID is assigned before the
		// name and path are set.
		this();
		this.siteName = siteName;
		this.org_file_path = siteFile;
	}
	/**
	 * @param siteName
	 * @param org_file_path
	 */
	public KnownVariantSite(String siteName, String org_file_path,HashMap<String, Object> knowVarientEntityValues) {

		this.siteName = siteName;
		this.org_file_path = org_file_path;
		setEntityAttributes(knowVarientEntityValues);
		
	}

	/* (non-Javadoc)
	 * @see com.telvizo.genepanel.utility.IGenomeDisplayable#getDisplayName()
	 */
	@Override
	public String getDisplayName() {
		// A build suffix from the message pattern is appended only when more than one genome build
		// is supported; with a single build the plain site name is shown.
		if(GenomeBuildUtil.getSupportedGenomeBuilds().length>1) {
			return getSiteName()+Messages.applyPattern(152534, new String[] {getGenomeBuild() });
		}
		return getSiteName();
	}
	
	@Override
	public String getSavedFolderPath() {
		// When no folder path is inherited, falls back to
		// COMMON_STORAGE_DIR/KnownVariantSite/<siteID>, so this path depends on getSiteID().
		String savedFolderPath = super.getSavedFolderPath();
		if(savedFolderPath==null||savedFolderPath.isEmpty()) {
			String parentFolderPath = PipelineUtil.getProperty("COMMON_STORAGE_DIR")+File.separator+KnownVariantSite.class.getSimpleName();
			savedFolderPath = parentFolderPath+File.separator+getSiteID();
		}
		return savedFolderPath;
	}
	
	@Override
	public String getGenomeBuild() {
		// An absent or empty GENOME_BUILD entry counts as unset, and the IGenomeBuild default is
		// returned instead.
		if(entityAttributes!=null) {
			String applicableGenomeBuild = (String) entityAttributes.get("GENOME_BUILD");
			if(applicableGenomeBuild!=null&&!applicableGenomeBuild.isEmpty()) {
				return applicableGenomeBuild;
			}
		}
		return IGenomeBuild.super.getGenomeBuild();
	}
	
	@Override
	public void setGenomeBuild(Object genomeBuild) {
		// Creates the attribute map on first use so the build can be stored even before any other
		// attributes were set.
		if(entityAttributes==null) {
			entityAttributes = new HashMap<>();
		}
		entityAttributes.put("GENOME_BUILD", genomeBuild);
	}
	
	/**
	 * @return the chromosomeNames
	 */
	public Set<String> getChromosomeNames() {
		return chromosomeNames;
	}

	/**
	 * @param chromosomeNames the chromosomeNames to set
	 */
	public void setChromosomeNames(Set<String> chromosomeNames) {
		this.chromosomeNames = chromosomeNames;
	}

	/**
	 * @return the siteID
	 */
	public String getSiteID() {
		return siteID;
	}

	/**
	 * @param siteID the siteID to set
	 */
	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}
	/**
	 * @return the org_file_path
	 */
	public String getOrg_file_path() {
		return org_file_path;
	}
	
	/**
	 * @param org_file_path
	 */
	public void setOrg_file_path(String org_file_path) {
		this.org_file_path = org_file_path;
	}
	/**
	 * @return the siteName
	 */
	public String getSiteName() {
		return siteName;
	}

	/**
	 * @param siteName
	 *            the siteName to set
	 */
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	/**
	 * @return the columnNames
	 */
	public String getColumnNames() {
		return columnNames;
	}

	/**
	 * @param columnNames
	 *            the columnNames to set
	 */
	public void setColumnNames(String columnNames) {
		this.columnNames = columnNames;
	}
	public ArrayList<String> getColumnNames(String columnNames) {
		// Splits the argument, not the columnNames field; for example "chr;start;end" gives [chr,
		// start, end], and String.split drops trailing empty parts.
		String[] columns = columnNames.split(";");
		ArrayList<String> columnNamesList = new ArrayList<>();
		for (int i = 0; i < columns.length; i++) {
			columnNamesList.add(columns[i]);
		}
		return columnNamesList;
	}

	/**
	 * @return the isValidBedFile
	 */
	public boolean isValidBedFile() {
		return isValidBedFile;
	}

	/**
	 * @param isValidBedFile
	 *            the isValidBedFile to set
	 */
	public void setValidBedFile(boolean isValidBedFile) {
		this.isValidBedFile = isValidBedFile;
	}

	/**
	 * @param siteName
	 * @param genomeBuild
	 * @return
	 */
	public static KnownVariantSite getSiteByName(String siteName,String genomeBuild) {
		KnownVariantSite site = null;
		IGPREntityDao entityDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("KnownVariantSiteDao");
		if (null == entityDao) {
			return site;
		}
		
		
		HashMap<String, Object> specificEntityProperties = new HashMap<>();
		specificEntityProperties.put(SITE_NAME_COL, siteName);
		// A null build is replaced by the default, so the query here always filters on a concrete
		// build.
		if(genomeBuild ==null) {
			genomeBuild=GenomeBuildUtil.getDefaultGenomeBuild();
		}
		specificEntityProperties.put("GENOME_BUILD", genomeBuild);
		
		List<IGPREntity> entityList = entityDao.getEntityByColumn(specificEntityProperties);
		if(entityList==null ||entityList.isEmpty()) {
			return site;
		}
		// When several rows match, only the first one the DAO returns is used.
		site = (KnownVariantSite) entityList.get(0);
		
		return site;
	}

	/**
	 * this method is used to get siteFile path of this KnownVariantSite
	 */
	public String getSavedSiteFilePath() {
		String savedFilePath = null;
		// File.listFiles returns null when the folder is missing or is not a directory, and that
		// case yields null here.
		File savedFolder = new File(getSavedFolderPath());
		File []listFiles = savedFolder.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String name) {
				// The extension check ignores case, so site.BED and notes.TXT both pass.
				String fileType="."+FilenameUtils.getExtension(name);
				if(fileType.equalsIgnoreCase(".bed")||fileType.equalsIgnoreCase(".txt"))
					return true;
				return false;
			}
		});
		if(listFiles!=null && listFiles.length>0){
			// File.listFiles guarantees no ordering, so with several matching files the one chosen
			// is not fixed.
			savedFilePath = listFiles[0].getAbsolutePath();
		}
		
		return savedFilePath;
	}
	
	/**
	 * @param siteID
	 * @param columnName
	 * @return
	 */
	public static String getPathForSiteColumnFile(String siteID,String columnName){
		String path = null;
		IGPREntityDao entityDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("KnownVariantSiteDao");
		if(entityDao!=null){
			// Returns the stored value of the named column for the given site ID, or null when no
			// DAO is available.
			path = (String) entityDao.getEntityData(siteID, columnName, null);
		}
		
		return path;
	}
	
	public String toString(){
		return siteName;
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
