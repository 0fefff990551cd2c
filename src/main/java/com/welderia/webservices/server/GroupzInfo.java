package com.welderia.webservices.server;

/**
 * Transfer object for one groupz (society), built by SocietyHelper.asGroupzInfo.
 */
public class GroupzInfo {
	/**
	 * Apartment id as text.
	 */
	private String id;
	private String code;
	private String name;
	/**
	 * The society's complete address.
	 */
	private String address;
	
	public GroupzInfo() {
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
