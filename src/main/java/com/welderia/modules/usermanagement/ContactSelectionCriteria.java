/*
 * Plain holder of contact table criteria, with a getter and a setter per field and no checks or
 * derived values, so any meaning of a value rests with the code that reads it.
 */
package com.welderia.modules.usermanagement;

/**
 * Filter, sort and page of the contact table. Null text filters are not applied; enabled takes
 * "Yes" or "No". A page start or size of -1 means all rows.
 */
public class ContactSelectionCriteria {

	private String name;
	private String email;
	private String mobile;
	private String division;
	/**
	 * Text rather than a boolean, so null can leave the enabled filter off, apart from either
	 * choice.
	 */
	private String enabled;

	private String sortColumn;
	/**
	 * A new object sorts descending and has no sort column.
	 */
	private boolean sortAscending = false;
	/**
	 * Both page fields start at -1, so a new object is unpaged until both are set.
	 */
	private int pageStart = -1;
	private int pageSize = -1;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getDivision() {
		return division;
	}
	public void setDivision(String division) {
		this.division = division;
	}
	public String getEnabled() {
		return enabled;
	}
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
	public String getSortColumn() {
		return sortColumn;
	}
	public void setSortColumn(String sortColumn) {
		this.sortColumn = sortColumn;
	}
	public boolean isSortAscending() {
		return sortAscending;
	}
	public void setSortAscending(boolean sortAscending) {
		this.sortAscending = sortAscending;
	}
	public int getPageStart() {
		return pageStart;
	}
	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
