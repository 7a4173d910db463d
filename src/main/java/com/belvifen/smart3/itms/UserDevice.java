/*
 * Holds one device entry: a string key, an int adres, descriptive and version strings, check and
 * update dates, a size, three int flags, a ns string and a Device object. Every field has a plain
 * getter and setter that store and return values as given, with no null or range checks. The
 * constructor creates a Device for the device field, and every other reference field starts null.
 * UserDeviceList merges entries by key and finds them by adres, and its saveAsXML writes only some
 * of these fields.
 */
package com.belvifen.smart3.itms;

import com.belvifen.smart3.devices.Device;

import java.util.Date;

@SuppressWarnings("serial")
public class UserDevice  {
	
	private String key;
	private int adres;
	private String name;
	private String type;
	private String folder;
	private String hardVersion;
	private String softVersion;
	private String serverVersion;
	private Date dateCheck;
	private int softSize;
	private String devideId;
	private String dataBlob;
	private Date dateUpdate;
	private int isCritical;
	private int isToUpdate;
	private int isUpdated;
	private String ns;
	private Device device;

	
	/**
	 * If new Device() throws, the catch leaves device null and the object is still built.
	 */
	public UserDevice() {
		try{
			device = new Device();
		}catch (Exception e) {}
		
	}

	public String getKey() {
		try{
			return key;
		}catch (Exception e) {return "";}
	}

	/**
	 * addUserDevice in UserDeviceList matches entries on this key. saveAsXML there skips any entry
	 * whose key is null or empty, so such an entry is never saved.
	 */
	public void setKey(String key) {
		try{
			this.key = key;
		}catch (Exception e) {}
	}

	public int getAdres() {
		try{
			return adres;
		}catch (Exception e) {return 0;}
	}

	/**
	 * getByAdres in UserDeviceList compares this value with ==. When two entries share an adres,
	 * the lookup returns the first one in the list.
	 */
	public void setAdres(int adres) {
		try{
			this.adres = adres;
		}catch (Exception e) {}
	}

	public String getName() {
		try{
			return name;
		}catch (Exception e) {return "";}
	}

	public void setName(String name) {
		try{
			this.name = name;
		}catch (Exception e) {}
	}

	public String getType() {
		try{
			return type;
		}catch (Exception e) {return "";}
	}

	public void setType(String type) {
		try{
			this.type = type;
		}catch (Exception e) {}
	}

	public String getFolder() {
		try{
			return folder;
		}catch (Exception e) {return "";}
	}

	public void setFolder(String folder) {
		try{
			this.folder = folder;
		}catch (Exception e) {}
	}

	public String getHardVersion() {
		try{
			return hardVersion;
		}catch (Exception e) {return "";}
	}

	public void setHardVersion(String hardVersion) {
		try{
			this.hardVersion = hardVersion;
		}catch (Exception e) {}
	}

	public String getSoftVersion() {
		try{
			return softVersion;
		}catch (Exception e) {return "";}
	}

	/**
	 * softVersion, serverVersion, softSize, isCritical, isToUpdate and isUpdated are neither
	 * copied by addUserDevice on a key match nor written by saveAsXML.
	 */
	public void setSoftVersion(String softVersion) {
		try{
			this.softVersion = softVersion;
		}catch (Exception e) {}
	}

	public String getServerVersion() {
		try{
			return serverVersion;
		}catch (Exception e) {return "";}
	}

	public void setServerVersion(String serverVersion) {
		try{
			this.serverVersion = serverVersion;
		}catch (Exception e) {}
	}

	public Date getDateCheck() {
		try{
			return dateCheck;
		}catch (Exception e) {return null;}
	}

	public void setDateCheck(Date dateCheck) {
		try{
			this.dateCheck = dateCheck;
		}catch (Exception e) {}
	}

	public int getSoftSize() {
		try{
			return softSize;
		}catch (Exception e) {return 0;}
	}

	public void setSoftSize(int softSize) {
		try{
			this.softSize = softSize;
		}catch (Exception e) {}
	}

	public String getDevideId() {
		try{
			return devideId;
		}catch (Exception e) {return "";}
	}

	/**
	 * On a key match, addUserDevice copies this value to the existing entry. saveAsXML writes it
	 * in the device_id element.
	 */
	public void setDevideId(String devideId) {
		try{
			this.devideId = devideId;
		}catch (Exception e) {}
	}

	public String getDataBlob() {
		try{
			return dataBlob;
		}catch (Exception e) {return "";}
	}

	public void setDataBlob(String dataBlob) {
		try{
			this.dataBlob = dataBlob;
		}catch (Exception e) {}
	}

	public Date getDateUpdate() {
		try{
			return dateUpdate;
		}catch (Exception e) {return null;}
	}

	public void setDateUpdate(Date dateUpdate) {
		try{
			this.dateUpdate = dateUpdate;
		}catch (Exception e) {}
	}

	public int getIsCritical() {
		try{
			return isCritical;
		}catch (Exception e) {return 0;}
	}

	public void setIsCritical(int isCritical) {
		try{
			this.isCritical = isCritical;
		}catch (Exception e) {}
	}

	public int getIsToUpdate() {
		try{
			return isToUpdate;
		}catch (Exception e) {return 0;}
	}

	public void setIsToUpdate(int isToUpdate) {
		try{
			this.isToUpdate = isToUpdate;
		}catch (Exception e) {}
	}

	public int getIsUpdated() {
		try{
			return isUpdated;
		}catch (Exception e) {return 0;}
	}

	public void setIsUpdated(int isUpdated) {
		try{
			this.isUpdated = isUpdated;
		}catch (Exception e) {}
	}

	public String getNs() {
		try{
			return ns;
		}catch (Exception e) {return "";}
	}

	public void setNs(String ns) {
		try{
			this.ns = ns;
		}catch (Exception e) {}
	}

	public Device getDevice() {
		try{
			return device;
		}catch (Exception e) {return null;}
	}

	/**
	 * Replaces the Device that the constructor made. Null is accepted, and getDevice then returns
	 * null.
	 */
	public void setDevice(Device device) {
		try{
			this.device = device;
		}catch (Exception e) {}
	}
	
	

}
