/*
 * Holds the owner details for one flat — apartment name, flat id, owner name, contact number, site
 * size, door number and email — as plain fields with getters and setters and no checks.
 */
package com.welderia.modules.usermanagement;

public class OwnerDetails {
	
	private String aptName;
	/**
	 * flatId and siteSize are primitives, so an unset value reads as 0, not null.
	 */
	private int flatId;
	private String ownerName;
	private String contactNumber;
	private int siteSize;
	private String doorNo;
	private String email;
	
	public String getAptName() {
		return aptName;
	} 
	public void setAptName(String aptName) {
		this.aptName = aptName;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public String getContactNumber() {
		return contactNumber;
	}
	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}
	public int getFlatId() {
		return flatId;
	}
	public void setFlatId(int flatId) {
		this.flatId = flatId;
	}
	public int getSiteSize() {
		return siteSize;
	}
	public void setSiteSize(int siteSize) {
		this.siteSize = siteSize;
	}
	public String getDoorNo() {
		return doorNo;
	}
	public void setDoorNo(String doorNo) {
		this.doorNo = doorNo;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
}
