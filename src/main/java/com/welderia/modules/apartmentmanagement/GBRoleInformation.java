package com.welderia.modules.apartmentmanagement;

/**
 * One division and sub-division pair of a parent-organisation role template.
 */
public class GBRoleInformation {

	private String division;
	private String subDivision;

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
}
