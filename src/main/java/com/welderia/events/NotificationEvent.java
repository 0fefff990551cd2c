/*
 * Carries one notification: a category code, an event type code, the acting user-flat mapping and
 * two untyped payloads. NotificationManager.notify fills it through the setters and puts it on
 * NotificationEventQueue. That queue's thread then hands it to each registered listener, which can
 * tell events apart by the category and type codes defined here.
 */
package com.welderia.events;

import com.welderia.database.tables.UserFlatMapping;

public class NotificationEvent {
	/**
	 * Category codes, stored in eventCategory; they run from 0 to 8 with no gaps.
	 */
	public static final int CATEGORY_ISSUES =0;
	public static final int CATEGORY_USER_MANAGEMENT =1;
	public static final int CATEGORY_NOTICES =2;
	public static final int CATEGORY_SURVEYS =3;
	public static final int CATEGORY_MEETINGS=4;
	public static final int CATEGORY_DOCUMENTS=5;
	public static final int CATEGORY_ALBUM=6;
	public static final int CATEGORY_ANNOUNCEMENTS = 7;
	
	public static final int CATEGORY_RENTALRESALE=8;
	
	/**
	 * Event type codes, stored in eventType. Issue types use 0 to 10 and user management uses 100
	 * to 108. The other types sit in blocks of a hundred that match their category number:
	 * category 2 (notices) uses 200 to 203, and category 6 (album) uses 600 to 602. The codes are
	 * compared as plain ints, so two types sharing a value within a block could not be told apart.
	 */
	public static final int ISSUE_CREATED = 0;
	public static final int ISSUE_DETAILS_MODIFIED = 1;
	public static final int ISSUE_COMPLETED = 2;
	public static final int ISSUE_RESOLVED = 3;
	public static final int ISSUE_CONTRACTOR_ASSIGNED = 4;
	public static final int ISSUE_REOPENED = 5;
	public static final int ISSUE_COMMENT_ADDED = 6;
	public static final int ISSUE_IN_PROGRESS = 7;
	public static final int ISSUE_MARKED_INVALID = 8;
	public static final int ISSUE_CONTRACTOR_AUTOASSIGNED = 9;
	public static final int ISSUE_USER_NOTSATISFIED=10;
	public static final int USER_PASSWORD_RESET = 100;
	public static final int USER_PASSWORD_CHANGED = 101;
	public static final int USER_APPROVED=102;
	public static final int USER_REJECTED=103;
	public static final int USER_UPGRADED=104;
	public static final int FOLLOW_UP_MAIL_1=105;
	public static final int FOLLOW_UP_MAIL_2 = 106;
	public static final int USER_ABSENT_ATTENDANCE_SMS = 107;
	public static final int USER_PRESENT_ATTENDANCE_SMS = 108;
	
	public static final int NOTICE_PUBLISHED = 200;
	public static final int NOTICE_SEND = 201;
	public static final int NOTICE_COMMENT_ADDED = 202;
	public static final int NOTICE_PRIVATE_COMMENT_ADDED = 203;
	
	public static final int SURVEY_ACTIVATED = 300;
	public static final int SURVEY_INFORM_USER = 301;
	
	public static final int MEETING_REQUEST_NEW = 400;
	public static final int MEETING_REQUEST_EDITED = 401;
	public static final int MEETING_REQUEST_APPROVED = 402;
	public static final int MEETING_REQUEST_REJECTED = 403;
	public static final int MEETING_REMINDER_ADDED = 404;
	public static final int MEETING_REQUEST_CANCELLED = 405;
	public static final int DOCUMENT_PUBLISHED = 500;
	public static final int DOCUMENT_SEND = 501;
	public static final int DOCUMENT_COMMENT_ADDED = 502;
	public static final int DOCUMENT_PRIVATE_COMMENT_ADDED = 503;
	public static final int ALBUM_PUBLISHED = 600;
	public static final int ALBUM_PHOTO_COMMENT_ADDED =601;
	public static final int ALBUM_PHOTO_PRIVATE_COMMENT_ADDED = 602;
	public static final int ANNOUNCEMENT_EXTERNAL_PUBLISHED = 700;
	public static final int ANNOUNCEMENT_BROADCAST_SMS_SENT = 701;
	
	/**
	 * Rental/resale types start at 801, not at 800.
	 */
	public static final int APPROVE_RENTAL_RESALE_EMAIL_SMS = 801;
	public static final int REJECT_RENTAL_RESALE_EMAIL_SMS = 802;
	public static final int PENDING_RENTAL_RESALE_EMAIL_SMS = 803;
	public static final int DEFAULTAPPROVER_RENTAL_RESALE_EMAIL_SMS = 804;
	
	
	private int eventType;
	private int eventCategory;
	private UserFlatMapping userFlatMapping;
	/**
	 * Main payload, with its type left to the event; toString prints it through its own toString.
	 */
	private Object data;
	/**
	 * Optional second payload; toString adds it only when it is non-null.
	 */
	private Object extraData;
	/**
	 * @return the eventCategory
	 */
	public int getEventCategory() {
		return eventCategory;
	}

	/**
	 * @param eventCategory the eventCategory to set
	 */
	public void setEventCategory(int eventCategory) {
		this.eventCategory = eventCategory;
	}

	public Object getExtraData() {
		return extraData;
	}

	public void setExtraData(Object extraData) {
		this.extraData = extraData;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
	
	public UserFlatMapping getUserFlatMapping() {
		return userFlatMapping;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
	}

	/**
	 * Used in the queue's log lines. It needs userFlatMapping and its user to be set, because both
	 * are dereferenced without a null check. Output looks like "(EventCategory=2 ,
	 * EventType=200,ByUser=...,Data=...)".
	 */
	public String toString()
	{
		return "(EventCategory="+ eventCategory+ " , EventType=" + eventType + ",ByUser="+userFlatMapping.getUser().getUserName()+ ",Data=" + data + (extraData!=null?",ExtraData=" + extraData:"") + ")";
	}
}
