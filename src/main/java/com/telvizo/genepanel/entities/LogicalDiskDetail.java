package com.telvizo.genepanel.entities;

/**
 * <p>
 * LogicalDiskDetail is an entity class which stores AppPanel LogicalDiskDetail data. It has all getter and setter
 * methods for this entity.
 * </p>
 */

public class LogicalDiskDetail {

	private String deviceId;
	private int driveType;
	private String volumeSerialNumber;
	

	/**
	 * @param deviceId
	 * @param driveType
	 * @param volumeSerialNumber
	 */
	public LogicalDiskDetail(String deviceId, String driveType, String volumeSerialNumber) {
		super();
		// Every argument must be non-null. driveType must trim to an integer string such as " 3 ",
		// or Integer.parseInt throws NumberFormatException.
		this.deviceId = deviceId.trim();
		this.driveType = Integer.parseInt(driveType.trim());
		this.volumeSerialNumber = volumeSerialNumber.trim();
		
	}

	/**
	 * @return deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param deviceId
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}


	public int getDriveType() {
		return driveType;
	}


	public void setDriveType(int driveType) {
		this.driveType = driveType;
	}

	public String getVolumeSerialNumber() {
		return volumeSerialNumber;
	}

	public void setVolumeSerialNumber(String volumeSerialNumber) {
		this.volumeSerialNumber = volumeSerialNumber;
	}

	@Override
	public String toString() {
		// For example, "C:", "ABCD1234" and 3 give "C:_ABCD1234_3".
		return deviceId + "_" + volumeSerialNumber + "_" + driveType;
	}
	
	

}
