/*
 * Persists one user's response to a meeting request: the request, a raw user id, the flat, an
 * accepted or rejected state, an attended flag and free-text comments. The display helpers turn
 * the state into a label and the request's times into a range. getUserFlatMapping rebuilds the
 * full mapping from the stored user id and flat through UserGroupManager.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "usermeeting")
public class UserMeeting extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 4693815560935868826L;
	public static final int USER_ACCEPTED = 0;
	public static final int USER_REJECTED = 1;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)	
	@Column(name="Id")
	private int id;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "MeetingRequestId", referencedColumnName = "Id")	
	private MeetingRequest meetingRequest;

	/**
	 * Holds the user's id as a plain int rather than an entity reference; getUserFlatMapping pairs
	 * it with the flat to find the mapping.
	 */
	@Column(name="UserId")
	private int user;

	public int getUser() {
		return user;
	}

	public void setUser(int user) {
		this.user = user;
	}

	public UserMeeting() {
		super();
	}

	/**
	 * New rows count as accepted until the state is set to USER_REJECTED.
	 */
	@Column(name="UserAcceptedState")
	private int userAcceptedState = USER_ACCEPTED;

	/**
	 * The attended flag is stored in the column named enabled, which defaults to 0 in the
	 * database.
	 */
	@Column(name="enabled",columnDefinition="Boolean default 0")
	private boolean attended;

	/**
	 * Maps state 0 to "Accepted" and 1 to "Rejected", caching the label in the transient field.
	 * For any other state the switch leaves the field as it was, so the method returns the last
	 * value set, or null on a fresh object.
	 */
	public String getUserAcceptedString() {
		switch(userAcceptedState) {
		case USER_ACCEPTED: userAcceptedString = "Accepted";
		break;
		case USER_REJECTED: userAcceptedString = "Rejected";
		break;

		}

		return userAcceptedString;
	}

	public void setUserAcceptedString(String userAcceptedString) {
		this.userAcceptedString = userAcceptedString;
	}
	@Transient
	@DontPersistWhenSerializing
	private String userAcceptedString;

	public MeetingRequest getMeetingRequest() {
		return meetingRequest;
	}

	public void setMeetingRequest(MeetingRequest meetingRequest) {
		this.meetingRequest = meetingRequest;
	}			

	public int getUserAcceptedState() {
		return userAcceptedState;
	}

	public void setUserAcceptedState(int userAcceptedState) {
		this.userAcceptedState = userAcceptedState;
	}			

	@Column(name="UserComments",length=1024)
	private String userComments;	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserComments() {
		return userComments;
	}

	public void setUserComments(String userComments) {
		this.userComments = userComments;
	}

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "FlatId", referencedColumnName = "Id")	
	private Flat flat;


	public Flat getFlat() {
		return flat;
	}	

	public boolean isAttended() {
		return attended;
	}

	public void setAttended(boolean attended) {
		this.attended = attended;
	}

	public String getAttendedStr() {
		return Utils.booleanToString(attended);
	}	

	public void setFlat(Flat flat) {
		this.flat = flat;
	}

	/**
	 * Uses the approved times once the request is approved, otherwise the requested ones; the
	 * request and both times must be non-null. Spans over 86,400,000 ms print as two formatted
	 * dates. Anything up to exactly 24 hours prints as hours and minutes, so 09:05 to 10:30 gives
	 * "09:05 - 10:30", using the default time zone of the deprecated Date getters.
	 */
	public String toTimeString() {
		Date startTime = null;
		Date endTime = null;
		if (meetingRequest.isApproved()) {
			startTime = meetingRequest.getApprovedStartTime();
			endTime = meetingRequest.getApprovedEndTime();
		} else {
			startTime = meetingRequest.getRequiredStartTime();
			endTime = meetingRequest.getRequiredEndTime();
		}
		if (endTime.getTime() - startTime.getTime() > 24 * 60 * 60 * 1000) {
			return Utils.formatDate(startTime) + " - "
					+ Utils.formatDate(endTime);
		} else {
			return Utils.formatDigits(startTime.getHours(), 2) + ":"
					+ Utils.formatDigits(startTime.getMinutes(), 2) + " - "
					+ Utils.formatDigits(endTime.getHours(), 2) + ":"
					+ Utils.formatDigits(endTime.getMinutes(), 2);
		}
	}	

	/**
	 * Looks the mapping up on every call; nothing is cached on this object.
	 */
	public UserFlatMapping getUserFlatMapping(){
		return UserGroupManager.getUserFlatMapping(user, flat);
	}

}
