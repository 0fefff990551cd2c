/*
 * Carries one notice's title, text, publisher name, publication and expiry dates and a visibility
 * flag as a mutable bean. It has a public no-argument constructor and an unchecked getter and
 * setter for each field, so every field stays null or false until a caller sets it.
 */
package com.welderia.webservices.server;

import java.util.Date;

/**
 * Transfer object for one public notice.
 */
public class GroupzNotice {
	private String title;
	private String text;
	private String publishedBy;
	private Date publishedDate;
	private Date expiryDate;
	private boolean globallyVisible;
	
	public GroupzNotice() {
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getPublishedBy() {
		return publishedBy;
	}
	public void setPublishedBy(String publishedBy) {
		this.publishedBy = publishedBy;
	}
	public Date getPublishedDate() {
		return publishedDate;
	}
	/**
	 * The Date is kept by reference, so changing that object later also changes this notice.
	 */
	public void setPublishedDate(Date publishedDate) {
		this.publishedDate = publishedDate;
	}
	public Date getExpiryDate() {
		return expiryDate;
	}
	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
	public boolean isGloballyVisible() {
		return globallyVisible;
	}
	public void setGloballyVisible(boolean globallyVisible) {
		this.globallyVisible = globallyVisible;
	}
}
