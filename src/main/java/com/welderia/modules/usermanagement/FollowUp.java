package com.welderia.modules.usermanagement;

import com.welderia.database.tables.UserFlatMapping;

import java.util.Date;

/**
 * One row of the follow-up list: a user or contact due for follow-up. The same class carries the
 * table's text filters (type, name, mobile, division) and its page when it is used as criteria.
 */
public class FollowUp {

	private String type;
	private String name;
	private String division;
	private String mobile;
	private String comments;
	private Date followupDate;
	private int ufmId;
	private UserFlatMapping ufm;
	private int followUpCount;

	private int pageStart = -1;
	private int pageSize = -1;

	/**
	 * "User" or "Contact".
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDivision() {
		return division;
	}
	public void setDivision(String division) {
		this.division = division;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public void setFollowupDate(Date followupDate) {
		this.followupDate = followupDate;
	}
	public void setUfmId(int ufmId) {
		this.ufmId = ufmId;
	}
	public UserFlatMapping getUfm() {
		return ufm;
	}
	public void setUfm(UserFlatMapping ufm) {
		this.ufm = ufm;
	}
	public int getFollowUpCount() {
		return followUpCount;
	}
	public void setFollowUpCount(int followUpCount) {
		this.followUpCount = followUpCount;
	}
	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
