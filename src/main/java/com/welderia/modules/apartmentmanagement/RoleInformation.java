package com.welderia.modules.apartmentmanagement;

/**
 * One sub-division limit of a role: at most maxCount members of the role in that sub-division.
 */
public class RoleInformation {

	private String division;
	private String subDivision;
	private int maxCount;

	public String getDivision() {
		return division;
	}
	public void setDivision(String division) {
		this.division = division;
	}
	public String getSubDivision() {
		return subDivision;
	}
	public void setSubDivision(String subDivision) {
		this.subDivision = subDivision;
	}
	public int getMaxCount() {
		return maxCount;
	}
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
}
