package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.utility.GenomeBuildUtil;
import com.telvizo.genepanel.utility.IGenomeDisplayable;
import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.PipelineUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * <p>
 * KnownVariants is an entity class which stores AppPanel KnownVariants data. It has all getter and setter methods for this entity.
 * </p>
 */
public class KnownVariants extends AbstractGPREntity implements IGenomeBuild, IGenomeDisplayable {
	
	private static final long serialVersionUID = 4461700718372277639L;
	public static final String SITE_NAME_COL="site_name";
	protected String siteID;
	protected String siteName;
	protected String bedFile;
	protected boolean isValidBedFile;
	protected String columnNames;
	protected int rowCount;
	protected Set<String> chromosomeNames;
	
	
	@Override
	public String getDisplayName() {
		// The build suffix is added only when more than one genome build is supported.
		if(GenomeBuildUtil.getSupportedGenomeBuilds().length>1) {
			return getSiteName()+Messages.applyPattern(152534, new String[] {getGenomeBuild() });
		}
		return getSiteName();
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
		// Splits the argument, not the stored columnNames field. "a;b;c" gives [a, b, c], and
		// trailing empty entries are dropped.
		String[] columns = columnNames.split(";");
		ArrayList<String> columnNamesList = new ArrayList<>();
		for (int i = 0; i < columns.length; i++) {
			columnNamesList.add(columns[i]);
		}
		return columnNamesList;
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
	 * @return the bedFile
	 */
	public String getBedFile() {
		return bedFile;
	}

	/**
	 * @param bedFile
	 *            the bedFile to set
	 */
	public void setBedFile(String bedFile) {
		this.bedFile = bedFile;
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

	public KnownVariants() {
		super();
		// Every constructor chains here, so each entity gets a site ID.
		this.siteID = PipelineUtil.getUniqueID(this);
	}

	/**
	 * @param siteName
	 * @param bedFile
	 */
	public KnownVariants(String siteName, String bedFile) {
		this();
		this.siteName = siteName;
		this.bedFile = bedFile;
	}
	
	/**
	 * @param siteName
	 * @param bedFile
	 */
	public KnownVariants(String siteName, String bedFile,HashMap<String, Object> knowVarientEntityValues) {
		this();
		// Chains to this(), so siteID is generated before the attributes are set.
		this.siteName = siteName;
		this.bedFile = bedFile;
		setEntityAttributes(knowVarientEntityValues);
		
	}


	/**
	 * @return the saved site file path of this KnownVariants
	 */
	public String getSavedSiteFilePath() {
		String savedFilePath = null;
		
		// Reads the stored SITE_FILE_PATH value through the KnownVariantSiteDao instead of
		// scanning a folder; the result is null when the DAO is unavailable.
		IGPREntityDao entityDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("KnownVariantSiteDao");
		if(entityDao!=null){
			savedFilePath = (String) entityDao.getEntityData(getSiteID(),"SITE_FILE_PATH",null);
		}
		return savedFilePath;
	}

	/**
	 * @param siteID
	 * @param columnName
	 * @return
	 */
	public static String getPathForSiteColumnFile(String siteID,String columnName){
		// Returns null when the DAO is unavailable.
		String path = null;
		IGPREntityDao entityDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("KnownVariantSiteDao");
		if(entityDao!=null){
			path = (String) entityDao.getEntityData(siteID, columnName, null);
		}
		return path;
	}
	
	public String toString(){
		return siteName;
	}
	
	@Override
	public String getGenomeBuild() {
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
		// The build is ignored when the attribute map is null, and getGenomeBuild then falls back
		// to the IGenomeBuild default.
		if(entityAttributes!=null) {
			entityAttributes.put("GENOME_BUILD", genomeBuild);
		}
	}
	
}
