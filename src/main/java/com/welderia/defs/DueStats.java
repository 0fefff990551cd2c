/*
 * Holds one user's dues totals, keyed by a user-flat mapping ID and the user's full name. Every
 * member is a plain field with a getter and setter; no value is derived, so total is not computed
 * from receivables and received, and it holds whatever the caller sets.
 */
package com.welderia.defs;

import java.io.Serializable;

public class DueStats implements Serializable {
	private static final long serialVersionUID = 4930652108080625070L;
	private float totalRecievables;
	private float totalReceived;
	private float total;

	private int userFlatMappingID;
	private String userFullName;

	public void setTotalRecievables(float totalRecievables) {
		this.totalRecievables = totalRecievables;
	}

	public float getTotalRecievables() {
		return totalRecievables;
	}

	public void setTotalReceived(float totalReceived) {
		this.totalReceived = totalReceived;
	}

	public float getTotalReceived() {
		return totalReceived;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public float getTotal() {
		return total;
	}

	public void setUserFlatMappingID(int userFlatMappingID) {
		this.userFlatMappingID = userFlatMappingID;
	}

	public int getUserFlatMappingID() {
		return userFlatMappingID;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public void setUserFullName(String fullName) {
		this.userFullName = fullName;
	}
}
