/*
 * Models a named annotation track backed by a BED file. The genome build lives in the inherited
 * entityAttributes map under "GENOME_BUILD", and the storage folder is derived from the
 * COMMON_STORAGE_DIR property plus the track ID. Static helpers fetch the "TrackDao" from
 * MostUsedBeans to look up a track by name and build, to list every track, or to resolve a column
 * file path. getTrackFileList builds on these: for each stored track it searches that track's
 * folder for a .bed file and keeps the tracks whose build matches. Only the no-argument and
 * two-argument constructors generate a trackID.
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
import java.util.Set;

public class Track extends AbstractGPREntity implements IGenomeBuild, IGenomeDisplayable {

	/** constants */
	private static final long serialVersionUID = 4461700718372277639L;
	public static final String TRACK_NAME_COL = "track_name";

	/** member functions */
	@Override
	public String getDisplayName() {
		// The build suffix is added only when more than one build is supported, so a single-build
		// setup shows the bare track name. The suffix comes from a message pattern filled with the
		// build.
		if(GenomeBuildUtil.getSupportedGenomeBuilds().length>1) // check if multiple genome supported
			return getTrackName() + Messages.applyPattern(152534, new String[]{getGenomeBuild()});
		return getTrackName();
	}
	public Set<String> getChromosomeNames() {
		return chromosomeNames;
	}
	public void setChromosomeNames(Set<String> chromosomeNames) {
		this.chromosomeNames = chromosomeNames;
	}
	public int getRowCount() {
		return rowCount;
	}
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	public String getColumnNames() {
		return columnNames;
	}
	public void setColumnNames(String columnNames) {
		this.columnNames = columnNames;
	}
    /**
     * Reads only the argument, not the columnNames field. For example, "chr;start;end" gives [chr,
     * start, end]. String.split drops trailing empty tokens, so "a;b;" gives [a, b]. A null
     * argument throws NullPointerException.
     */
    public ArrayList<String> getColumnNames(String colNamesString) {
       String[] tokens = colNamesString.split(";");
       ArrayList<String> nameList = new ArrayList<String>();
       for(int i=0;i<tokens.length;i++) {
    	   nameList.add(tokens[i]);
       }
       return nameList;
    }
	public String getTrackID() {
		return trackID;
	}
	public void setTrackID(String trackID) {
		this.trackID = trackID;
	}
	public String getTrackName() {
		return trackName;
	}
	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}
	public String getBedFile() {
		return bedFile;
	}
	public void setBedFile(String bedFile) {
		this.bedFile = bedFile;
	}
	public boolean isValidBedFile() {
		return isValidBedFile;
	}
	public void setValidBedFile(boolean isValidBedFile) {
		this.isValidBedFile = isValidBedFile;
	}
	public Track(){
		super();
		// Generating the ID here gives getSavedFolderPath a per-track folder name.
		this.trackID = PipelineUtil.getUniqueID(this);
	}
	public Track(String trackName, String bedFile) {
		this();
		this.trackName = trackName;
		this.bedFile = bedFile;
	}
	/**
	 * This constructor does not call this(), so no trackID is generated and it stays null until
	 * setTrackID is called.
	 */
	public Track(String trackName, String bedFile, HashMap<String, Object> entityAttributes) {
		this.trackName = trackName;
		this.bedFile = bedFile;
		setEntityAttributes(entityAttributes);
	}
	public Track(Date createdDate, Date modifiedDate, String entityAttr,
			int referenceCount) {
		super(createdDate, modifiedDate, entityAttr, referenceCount);
	}

	@Override
	public String getGenomeBuild() {
		if(entityAttributes != null){
			// A value stored through setGenomeBuild(Object) that is not a String makes this cast
			// throw ClassCastException. A null or empty value falls through to the interface
			// default.
			String genomeBuild = (String) entityAttributes.get("GENOME_BUILD");
			if(genomeBuild != null && ! genomeBuild.isEmpty())
				return genomeBuild;
		}
		return IGenomeBuild.super.getGenomeBuild();
	}
	@Override
	public void setGenomeBuild(Object genomeBuild) {
		// The map is created lazily, so the build can be set on a track that was constructed
		// without attributes.
		if(entityAttributes == null)
			entityAttributes = new HashMap<String, Object>();
		entityAttributes.put("GENOME_BUILD", genomeBuild);
	}

	@Override
	public String getSavedFolderPath(){
		String sPath = super.getSavedFolderPath();
		// If the inherited path is null or empty, the folder is COMMON_STORAGE_DIR, then "Tracks",
		// then the trackID, joined with the platform separator.
		if(sPath == null || sPath.isEmpty()){
			sPath = PipelineUtil.getProperty("COMMON_STORAGE_DIR")
					+ File.separator + "Tracks" + File.separator + getTrackID();
		}
		return sPath;
	}

	/**
	 * Matches on both the track_name column and GENOME_BUILD, using the default build when none is
	 * given. Returns the first match, or null when the DAO is unavailable or nothing matches.
	 */
	public static Track getTrackByName(String trackName, String genomeBuild){
		Track track = null;
		IGPREntityDao trackDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("TrackDao");
		if(trackDao != null){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(TRACK_NAME_COL, trackName);
			if(genomeBuild == null)
				genomeBuild = GenomeBuildUtil.getDefaultGenomeBuild();
			map.put("GENOME_BUILD", genomeBuild);
			ArrayList tracklist = (ArrayList) trackDao.getEntityByColumn(map);
			if(tracklist != null && !tracklist.isEmpty())
				track = (Track) tracklist.get(0);
		}
		return track;
	}

	/**
	 * Returns the absolute path of a file in the saved folder whose name ends in ".bed"; the match
	 * is case-sensitive. listFiles gives no fixed order, so with several BED files the one chosen
	 * is not fixed. Returns null when the folder cannot be listed or holds no BED file.
	 */
	public String getSavedTrackFilePath(){
		File savedFolder = new File(getSavedFolderPath());
		File[] files = savedFolder.listFiles(new FilenameFilter(){

			public boolean accept(File dir, String name){
				if(name.endsWith(".bed"))
					return true;
				return false;
			}
		});
		if(files != null && files.length > 0)
			return files[0].getAbsolutePath();
		return null;
	}

	public static String getPathForTrackColumnFile(String trackName, String columnName){
		String filePath=null;
		IGPREntityDao trackDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("TrackDao");
		// Returns null when the DAO is unavailable; otherwise the DAO result is cast to String.
		if(trackDao != null)
			filePath=(String)trackDao.getEntityData(trackName, columnName, null);
		return filePath;
	}

	@Override
	public String toString() {
		return trackName;
	}

	/** Get all of track names from track table */
	public static ArrayList<String> getTrackNames()  {
		IGPREntityDao trackDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("TrackDao");
		ArrayList<Track> trackList = (ArrayList) trackDao.getAllEntities();
		ArrayList<String> trackNames = new ArrayList<String>();
		for(Track track : trackList){
			// Display names are used, so when several builds are supported each entry carries its
			// build suffix.
			trackNames.add(track.getDisplayName());
		}
		return trackNames;
	}

	/** Get track list */
	public static ArrayList<Track> getTrackList() {
		IGPREntityDao trackDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("TrackDao");
		return (ArrayList) trackDao.getAllEntities();
	}

	/** member Object */
	protected String trackID;
	protected String trackName;
	protected String bedFile;
	protected boolean isValidBedFile;
	protected String columnNames;
	protected int rowCount;
	protected Set<String> chromosomeNames;

	/**
	 * Scans the folder of every stored track. getSavedTrackFilePath runs twice for each kept
	 * track, once to test and once to build the File. The build comparison ignores case.
	 */
	public static ArrayList<File> getTrackFileList(String genomeBuild) {
		IGPREntityDao trackDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("TrackDao");
		ArrayList<Track> trackList = (ArrayList) trackDao.getAllEntities();
		ArrayList<File> trackFileList = new ArrayList<File>();

		for(Track track : trackList){
			if(track.getSavedTrackFilePath() != null && track.getGenomeBuild().equalsIgnoreCase(genomeBuild))
			   trackFileList.add(new File(track.getSavedTrackFilePath()));
		}
		return trackFileList;
	}

}
