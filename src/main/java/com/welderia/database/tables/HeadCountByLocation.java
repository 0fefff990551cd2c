/*
 * Holds one row of head counts for a location within a groupz, split by role, division,
 * sub-division, staff flag and a month and year kept as text. The row id is generated by the
 * persistence provider, while all counts and the updated date are filled in by callers through
 * plain setters. The class computes nothing and enforces no relation between the total and the
 * enabled or disabled counts.
 */
package com.welderia.database.tables;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "headcount_by_location")
public class HeadCountByLocation extends BaseDatabaseObject implements Serializable{
	
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;
	
	private int location_id;
	
	private int groupzid;
	
	private int groupzbaseid;
	
	private int roleId;
	
	/**
	 * Primitive counts read as 0 when never set, so a zero here does not tell an unset count from
	 * a real zero.
	 */
	private int usercount;
	
	private int contactcount;
	
	private String division;
	
	private String subdiv;

	@Column(name = "totalcount")
	private int totalcount;

	@Column(name = "disabledcount")
	private int disabledcount;

	/**
	 * The field is enabledCount but the column is lowercase enabledcount; the accessors follow the
	 * field name.
	 */
	@Column(name = "enabledcount")
	private int enabledCount;
	
	@Column(name = "disableduser")
	private int disableduser;

	@Column(name = "disabledcontact")
	private int disabledcontact;

	/**
	 * Set by callers only; nothing in this class stamps it when the row is saved.
	 */
	@Column(name = "updateddate")
	private Date updatedDate;

	/**
	 * Month and year are free text in LongText columns, so sorting on them compares strings, where
	 * "10" sorts before "2".
	 */
	@Column(name = "month", columnDefinition = "LongText")
	private String month;

	@Column(name = "year", columnDefinition = "LongText")
	private String year;
	
	/**
	 * Bean naming of the field isstaff gives the accessors isIsstaff and setIsstaff.
	 */
	@Column(name = "isstaff", columnDefinition = "Boolean")
	private boolean isstaff;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLocation_id() {
		return location_id;
	}

	public void setLocation_id(int location_id) {
		this.location_id = location_id;
	}

	public int getGroupzid() {
		return groupzid;
	}

	public void setGroupzid(int groupzid) {
		this.groupzid = groupzid;
	}

	public int getGroupzbaseid() {
		return groupzbaseid;
	}

	public void setGroupzbaseid(int groupzbaseid) {
		this.groupzbaseid = groupzbaseid;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public int getUsercount() {
		return usercount;
	}

	public void setUsercount(int usercount) {
		this.usercount = usercount;
	}

	public int getContactcount() {
		return contactcount;
	}

	public void setContactcount(int contactcount) {
		this.contactcount = contactcount;
	}

	public String getDivision() {
		return division;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public String getSubdiv() {
		return subdiv;
	}

	public void setSubdiv(String subdiv) {
		this.subdiv = subdiv;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public int getDisabledcount() {
		return disabledcount;
	}

	public void setDisabledcount(int disabledcount) {
		this.disabledcount = disabledcount;
	}

	public int getDisableduser() {
		return disableduser;
	}

	public void setDisableduser(int disableduser) {
		this.disableduser = disableduser;
	}

	public int getDisabledcontact() {
		return disabledcontact;
	}

	public void setDisabledcontact(int disabledcontact) {
		this.disabledcontact = disabledcontact;
	}

	public int getEnabledCount() {
		return enabledCount;
	}

	public void setEnabledCount(int enabledCount) {
		this.enabledCount = enabledCount;
	}

	public boolean isIsstaff() {
		return isstaff;
	}

	public void setIsstaff(boolean isstaff) {
		this.isstaff = isstaff;
	}
	
}
