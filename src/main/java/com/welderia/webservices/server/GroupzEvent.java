/*
 * Carries one planner event as plain fields with getters and setters; nothing is validated or
 * derived, so any text field may be null.
 */
package com.welderia.webservices.server;

import java.util.Date;

/**
 * Transfer object for one public planner event.
 */
public class GroupzEvent {
	/**
	 * A single Date holds the event's moment, with no separate time text as the announcement
	 * object has; the getter returns that same object.
	 */
	private Date date;
	private String shortText;
	private String description;
	private String expectation;
	/**
	 * Name of the planner resource; null when the event has none.
	 */
	private String resource;
	/**
	 * Primitive, so it is false until setGloballyVisible(true) is called.
	 */
	private boolean globallyVisible;
	
	public GroupzEvent() {
	}
	
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getShortText() {
		return shortText;
	}
	public void setShortText(String shortText) {
		this.shortText = shortText;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getExpectation() {
		return expectation;
	}
	public void setExpectation(String expectation) {
		this.expectation = expectation;
	}
	public String getResource() {
		return resource;
	}
	public void setResource(String resource) {
		this.resource = resource;
	}
	public boolean isGloballyVisible() {
		return globallyVisible;
	}
	public void setGloballyVisible(boolean globallyVisible) {
		this.globallyVisible = globallyVisible;
	}
}
