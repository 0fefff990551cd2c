/*
 * Counts survey participation. Each addParticitapedUser or addPendingUser call raises the matching
 * count and adds a SelectItem built from the user-flat mapping's id and text for a JSF list. The
 * total and the percentage are recomputed from the two counts whenever they are read, so values
 * passed to their setters are overwritten on the next get.
 */
package com.welderia.defs;

import com.welderia.database.tables.UserFlatMapping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

public class SurveyStatistics implements Serializable
{
	private static final long serialVersionUID = 8052377660265409870L;

	private int participatedUserCount;
	
	private int pendingUserCount;
	
	private int participationPercentage;
	
	private int totalUserCount;
	

	private String title;
	
	public int getTotalUserCount() {
		// For example, 3 participated plus 7 pending gives 10.
		totalUserCount = participatedUserCount + pendingUserCount;
		return totalUserCount;
	}

	public void setTotalUserCount(int totalUserCount) {
		this.totalUserCount = totalUserCount;
	}

	public int getPendingUserCount() {
		return pendingUserCount;
	}

	public void setPendingUserCount(int pendingUserCount) {
		this.pendingUserCount = pendingUserCount;
	}

	public List<SelectItem> getParticipatedUsers() {
		return participatedUsers;
	}

	public void setParticipatedUsers(List<SelectItem> participatedUsers) {
		this.participatedUsers = participatedUsers;
	}

	public List<SelectItem> getPendingUsers() {
		return pendingUsers;
	}

	public void setPendingUsers(List<SelectItem> pendingUsers) {
		this.pendingUsers = pendingUsers;
	}

	private List<SelectItem> participatedUsers = new ArrayList<SelectItem>();
	private List<SelectItem> pendingUsers = new ArrayList<SelectItem>();
	
	

	public void addParticitapedUser(UserFlatMapping userFlatMapping)
	{
		participatedUserCount++;
		participatedUsers.add(new SelectItem(userFlatMapping.getId(),userFlatMapping.toString()));
	}
	
	
	public void addPendingUser(UserFlatMapping userFlatMapping)
	{
		pendingUserCount++;
		pendingUsers.add(new SelectItem(userFlatMapping.getId(),userFlatMapping.toString()));
	}
	
	
	
	public int getParticipatedUserCount() {
		return participatedUserCount;
	}

	/**
	 * Setting a count directly leaves the matching user list unchanged, so the two can disagree.
	 */
	public void setParticipatedUserCount(int participatedUserCount) {
		this.participatedUserCount = participatedUserCount;
	}

	public int getParticipationPercentage() {
		// With no users counted, 0 is returned instead of dividing by zero.
		if(getTotalUserCount() == 0)
		{
			return 0;
		}
		// Integer division truncates: 3 of 7 gives 300/7 = 42, not 43.
		participationPercentage = (participatedUserCount * 100)/getTotalUserCount();
		return participationPercentage;
	}

	public void setParticipationPercentage(int participationPercentage) {
		this.participationPercentage = participationPercentage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	
	

	
}
