/*
 * Carries one service request as plain fields with a getter and setter each; it computes nothing,
 * so every text field holds whatever was set, possibly null, while the int and boolean fields fall
 * back to 0 and false.
 */
package com.welderia.webservices.server;

import java.util.Date;

/**
 * Transfer object for one service request, built by SocietyHelper.asGroupzIssue.
 */
public class GroupzIssue {
	/**
	 * The number of the request within its society.
	 */
	private int issueId;
	/**
	 * Category, type, priority, location and preferred time are all free text here; this class
	 * does not restrict them to any fixed set of values.
	 */
	private String title;
	private String category;
	private String description;
	private String issueType;
	private String priority;
	private String location;
	private String preferredTime;
	/**
	 * The filing moment is one Date, returned as the same object that was stored.
	 */
	private Date filedDate;
	/**
	 * Name of the member who filed it; null when unknown.
	 */
	private String filedByPerson;
	/**
	 * Names the member the request was filed for, kept apart from filedByPerson so the two can
	 * differ; stored as given.
	 */
	private String filedForPerson;
	/**
	 * Null when no contractor was assigned.
	 */
	private String lastAssignedContractor;
	/**
	 * Primitive, so an issue reads as not satisfied until setUserSatisfied(true) is called; there
	 * is no separate unknown state.
	 */
	private boolean userSatisfied;
	
	public GroupzIssue() {
	}
	
	/**
	 * Returns 0 when setIssueId was never called, since the field is a primitive int.
	 */
	public int getIssueId() {
		return issueId;
	}
	public void setIssueId(int issueId) {
		this.issueId = issueId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getIssueType() {
		return issueType;
	}
	public void setIssueType(String issueType) {
		this.issueType = issueType;
	}
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getPreferredTime() {
		return preferredTime;
	}
	public void setPreferredTime(String preferredTime) {
		this.preferredTime = preferredTime;
	}
	public Date getFiledDate() {
		return filedDate;
	}
	public void setFiledDate(Date filedDate) {
		this.filedDate = filedDate;
	}
	public String getFiledByPerson() {
		return filedByPerson;
	}
	public void setFiledByPerson(String filedByPerson) {
		this.filedByPerson = filedByPerson;
	}
	public String getFiledForPerson() {
		return filedForPerson;
	}
	public void setFiledForPerson(String filedForPerson) {
		this.filedForPerson = filedForPerson;
	}
	public String getLastAssignedContractor() {
		return lastAssignedContractor;
	}
	public void setLastAssignedContractor(String lastAssignedContractor) {
		this.lastAssignedContractor = lastAssignedContractor;
	}
	public boolean isUserSatisfied() {
		return userSatisfied;
	}
	public void setUserSatisfied(boolean userSatisfied) {
		this.userSatisfied = userSatisfied;
	}
}
