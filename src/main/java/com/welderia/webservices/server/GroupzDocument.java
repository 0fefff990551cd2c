/*
 * Carries one document's listing details as plain fields with getters and setters; values are
 * stored as given, with no checks and no derived fields.
 */
package com.welderia.webservices.server;

import java.util.Date;

/**
 * Transfer object for one public document; the contents are not included.
 */
public class GroupzDocument {
	private String title;
	private String type;
	/**
	 * A primitive int, so it reads 0 rather than null when never set; this class fixes no unit for
	 * it.
	 */
	private int size;
	private String publishedBy;
	/**
	 * Both dates are kept and handed back as the same Date objects that were passed in, so
	 * changing one outside also changes this object.
	 */
	private Date publishedDate;
	private Date expiryDate;
	private boolean globallyVisible;
	
	public GroupzDocument() {
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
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
