/*
 * Describes one entry in a day's schedule: a preformatted date-time string, detail text and a flag
 * marking it as a meeting. A PlannerItem or MeetingRequest can be attached through setters; both
 * references stay null until then, and neither constructor sets them or checks that they agree
 * with the meeting flag.
 */
package com.welderia.defs;

import com.welderia.database.tables.MeetingRequest;
import com.welderia.database.tables.PlannerItem;

public class DayEvent {
	
	private String dateTimeString;
	private String eventDetails;
	private boolean meeting = false;
	
	private PlannerItem plannerItem = null;
	private MeetingRequest meetingRequest = null;

	
	/**
	 * Leaves both strings null and meeting false.
	 */
	public DayEvent() {
		
	}
	
	public DayEvent(String dateTimeString, String eventDetails, boolean meeting) {
		super();
		this.dateTimeString = dateTimeString;
		this.eventDetails = eventDetails;
		this.meeting = meeting;
	}
	
	public String getDateTimeString() {
		return dateTimeString;
	}
	public void setDateTimeString(String dateTimeString) {
		this.dateTimeString = dateTimeString;
	}
	public String getEventDetails() {
		return eventDetails;
	}
	public void setEventDetails(String eventDetails) {
		this.eventDetails = eventDetails;
	}

	public boolean isMeeting() {
		return meeting;
	}

	public void setMeeting(boolean meeting) {
		this.meeting = meeting;
	}

	public PlannerItem getPlannerItem() {
		return plannerItem;
	}

	public void setPlannerItem(PlannerItem plannerItem) {
		this.plannerItem = plannerItem;
	}

	public MeetingRequest getMeetingRequest() {
		return meetingRequest;
	}

	public void setMeetingRequest(MeetingRequest meetingRequest) {
		this.meetingRequest = meetingRequest;
	}
	
	

}
