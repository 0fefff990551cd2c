/*
 * One entry in a user's recent-updates feed. updateType says which kind of item it is, and the
 * matching one of message, notice, document or survey holds the underlying object. Each
 * is...Object check requires both the type and a non-null object, which lets a view choose how to
 * render the entry. getDateStr formats the date relative to the current day.
 */
package com.welderia.defs;

import com.welderia.database.tables.SentMessage;
import com.welderia.database.tables.SurveyUserMapping;
import com.welderia.database.tables.UserDocument;
import com.welderia.database.tables.UserNotice;
import com.welderia.util.Utils;

import java.util.Date;

public class UserRecentUpdate
{

	/**
	 * Type codes for the feed entry; a new instance defaults to UPDATE_MESSAGE.
	 */
	public static final int UPDATE_MESSAGE = 0;
	public static final int UPDATE_NOTICE = 1;
	public static final int UPDATE_DOCUMENT = 2;
	public static final int UPDATE_SURVEY = 3;
	
	private int updateType = UPDATE_MESSAGE;
	private String moduleOrUser = "";
	private String description = "";
	private Date date = null;
	private String dateStr = null;
	
	public int getUpdateType() {
		return updateType;
	}
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
	
	
	public String getModuleOrUser() {
		return moduleOrUser;
	}
	public void setModuleOrUser(String moduleOrUser) {
		this.moduleOrUser = moduleOrUser;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	
	public String getDateStr() {
		// Rebuilt from date on every call, so a value passed to setDateStr is not what gets
		// returned; a null date gives an empty string.
		dateStr = "";
		if(date != null)
		{
		    Date now = new Date();
			// A date on the current day shows only the time, and any other date shows only the
			// date, as formatted by Utils.
			if(Utils.isSameDay(date,now))
			{
				dateStr = Utils.formatTime(date);
			}
			else
			{
				dateStr = Utils.formatDateOnly(date);
			}
		}
		return dateStr;
	}
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
	
	/**
	 * A notice set while updateType is still the default message type makes this false, because
	 * both conditions must hold.
	 */
	public boolean isNoticeObject()
	{
		return (updateType == UserRecentUpdate.UPDATE_NOTICE && notice != null);
	}
	
	public boolean isMessageObject()
	{
		return (updateType == UserRecentUpdate.UPDATE_MESSAGE && message != null);
	}
	public boolean isSurveyObject()
	{
		return (updateType == UserRecentUpdate.UPDATE_SURVEY && survey != null);
	}
	public boolean isDocumentObject()
	{
		return (updateType == UserRecentUpdate.UPDATE_DOCUMENT && document != null);
	}
	private SentMessage message = null;
	private UserNotice notice = null;
	private UserDocument document = null;
	private SurveyUserMapping survey = null;
	
	public SentMessage getMessage() {
		return message;
	}
	public void setMessage(SentMessage message) {
		this.message = message;
	}
	public UserNotice getNotice() {
		return notice;
	}
	public void setNotice(UserNotice notice) {
		this.notice = notice;
	}
	public UserDocument getDocument() {
		return document;
	}
	public void setDocument(UserDocument document) {
		this.document = document;
	}
	public SurveyUserMapping getSurvey() {
		return survey;
	}
	public void setSurvey(SurveyUserMapping survey) {
		this.survey = survey;
	}
	
	
	

}
