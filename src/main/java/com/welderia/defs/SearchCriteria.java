/*
 * Plain holder of people-search inputs. toString gives a readable summary of every field and of
 * the match mode. Society, city and state have getters but no setters, so they cannot be filled
 * through this class.
 */
package com.welderia.defs;

/**
 * People search fields. Empty fields are left out of the search; orCriteriaFields joins the
 * filled ones with "or" instead of "and".
 */
public class SearchCriteria {

	private String name;
	private String occupation;
	private String bloodGroup;
	private String society;
	private String city;
	private String state;
	/**
	 * False by default, so every filled field must match unless a caller switches it on.
	 */
	private boolean orCriteriaFields = false;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOccupation() {
		return occupation;
	}
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	public String getBloodGroup() {
		return bloodGroup;
	}
	public void setBloodGroup(String bloodGroup) {
		this.bloodGroup = bloodGroup;
	}
	public String getSociety() {
		return society;
	}
	public String getCity() {
		return city;
	}
	public String getState() {
		return state;
	}
	public boolean isOrCriteriaFields() {
		return orCriteriaFields;
	}
	public void setOrCriteriaFields(boolean orCriteriaFields) {
		this.orCriteriaFields = orCriteriaFields;
	}

	/**
	 * Unset fields print as "null", e.g. "Name=abc, Occupation=null, ... Match all fields".
	 */
	public String toString() {
		return "Name=" + name + ", Occupation=" + occupation + ", Blood group=" + bloodGroup
				+ ", Society=" + society + ", City=" + city + ", State=" + state
				+ ", Match " + (orCriteriaFields ? "any" : "all") + " fields";
	}
}
