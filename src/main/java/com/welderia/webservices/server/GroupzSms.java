/*
 * Carries one SMS's text, sender, send time and visibility flag as a mutable bean with a
 * no-argument constructor and unchecked getters and setters, so any field stays null or false
 * until set.
 */
package com.welderia.webservices.server;

import java.util.Date;

/**
 * Transfer object for one public SMS sent in a groupz.
 */
public class GroupzSms {
	private String text;
	private String sentBy;
	private Date sentOn;
	private boolean globallyVisible;
	
	public GroupzSms() {
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getSentBy() {
		return sentBy;
	}
	public void setSentBy(String sentBy) {
		this.sentBy = sentBy;
	}
	public Date getSentOn() {
		return sentOn;
	}
	public void setSentOn(Date sentOn) {
		this.sentOn = sentOn;
	}
	public boolean isGloballyVisible() {
		return globallyVisible;
	}
	public void setGloballyVisible(boolean globallyVisible) {
		this.globallyVisible = globallyVisible;
	}
}
