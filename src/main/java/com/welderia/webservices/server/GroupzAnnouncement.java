/*
 * Carries one announcement as plain fields, each with a getter and setter; the setters store
 * values unchecked, so any field may be null and nothing is derived.
 */
package com.welderia.webservices.server;

import java.util.Date;

/**
 * Transfer object for one public announcement.
 */
public class GroupzAnnouncement {
	private String text;
	private String link;
	/**
	 * The posted and end moments are each split in two, a Date plus the time as separate text, and
	 * the class never checks that the two parts agree.
	 */
	private Date postedDate;
	private String postedTime;
	private Date endDate;
	private String endTime;
	/**
	 * Primitive, so it reads false until setGloballyVisible(true) is called.
	 */
	private boolean globallyVisible;
	
	public GroupzAnnouncement() {
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public Date getPostedDate() {
		return postedDate;
	}
	public void setPostedDate(Date postedDate) {
		this.postedDate = postedDate;
	}
	public String getPostedTime() {
		return postedTime;
	}
	public void setPostedTime(String postedTime) {
		this.postedTime = postedTime;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public boolean isGloballyVisible() {
		return globallyVisible;
	}
	public void setGloballyVisible(boolean globallyVisible) {
		this.globallyVisible = globallyVisible;
	}
}
