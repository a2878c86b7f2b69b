package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.utility.PipelineUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;

public class CommonStorage extends AbstractGPREntity implements Comparator<CommonStorage>, Comparable<CommonStorage>, Serializable {

	private static final long serialVersionUID = 9205692993431858085L;
	/**
	 * Placeholder returned for either size field while that field is still null.
	 */
	private final String UPDATING = "Updating...";
	private String id;
	private String name;
	private String networkPath;
	private String localPath;
	private String hostName;
	private String driveLetter;
	private String commonStorageSize;
	private String freeDiskSize;
	private boolean isSelected;
	private int type;
	
	
	/**
	 * Only this constructor assigns a unique id; the dated constructor leaves id null.
	 */
	public CommonStorage() {
		super();
		id = PipelineUtil.getUniqueID(this);
	}

	/**
	 * @param createdDate
	 * @param modifiedDate
	 * @param description
	 * @param version
	 */
	public CommonStorage(Date createdDate, Date modifiedDate, String description, int version) {
		super(createdDate, modifiedDate, description, version);
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the networkPath
	 */
	public String getNetworkPath() {
		return networkPath;
	}

	/**
	 * @param networkPath
	 *            the networkPath to set
	 */
	public void setNetworkPath(String networkPath) {
		this.networkPath = networkPath;
	}

	/**
	 * @return the localPath
	 */
	public String getLocalPath() {
		return localPath;
	}

	/**
	 * @param localPath
	 *            the localPath to set
	 */
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * @return the hostName
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * @param hostName
	 *            the hostName to set
	 */
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * @return the driveLetter
	 */
	public String getDriveLetter() {
		return driveLetter;
	}

	/**
	 * @param driveLetter
	 *            the driveLetter to set
	 */
	public void setDriveLetter(String driveLetter) {
		this.driveLetter = driveLetter;
	}

	/**
	 * @return the commonStorageSize
	 */
	public String getCommonStorageSize() {

		return commonStorageSize==null?UPDATING:commonStorageSize;
	}

	/**
	 * @param commonStorageSize
	 *            the commonStorageSize to set
	 */
	public void setCommonStorageSize(String commonStorageSize) {
		this.commonStorageSize = commonStorageSize;
	}

	/**
	 * @return the freeDiskSize
	 */
	public String getFreeDiskSize() {
		return freeDiskSize==null?UPDATING:freeDiskSize;
	}

	/**
	 * @param freeDiskSize
	 *            the freeDiskSize to set
	 */
	public void setFreeDiskSize(String freeDiskSize) {
		this.freeDiskSize = freeDiskSize;
	}
	
	

	/**
	 * @return the isSelected
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * @param isSelected the isSelected to set
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The element order is fixed: selected flag, network path, host name, local path, total size,
	 * free size. Null sizes appear as the placeholder, matching the getters. Name, id, drive
	 * letter and type are left out.
	 */
	public LinkedList<Object> toList() {
		return new LinkedList<Object>(Arrays.asList(isSelected, networkPath, hostName, localPath, commonStorageSize==null?UPDATING:commonStorageSize, freeDiskSize==null?UPDATING:freeDiskSize));
	}

	/**
	 * Orders by name. Both names must be non-null, or this throws NullPointerException.
	 */
	@Override
	public int compareTo(CommonStorage o) {
		return this.name.compareTo(o.name);
	}

	/**
	 * Same ordering as compareTo, so either one can be used to sort by name.
	 */
	@Override
	public int compare(CommonStorage o1, CommonStorage o2) {
		return o1.name.compareTo(o2.name);
	}

	@Override
	public String toString() {
		return "CommonStorage [UPDATING=" + UPDATING + ", id=" + id + ", name=" + name + ", networkPath=" + networkPath
				+ ", localPath=" + localPath + ", hostName=" + hostName + ", driveLetter=" + driveLetter
				+ ", commonStorageSize=" + commonStorageSize + ", freeDiskSize=" + freeDiskSize + ", isSelected="
				+ isSelected + ", type=" + type + "]";
	}

	

}
