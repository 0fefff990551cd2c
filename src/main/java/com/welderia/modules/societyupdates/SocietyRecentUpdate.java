/*
 * Wraps one society record (message, notice, document, survey, album, planner event or
 * announcement) as a display entry: each constructor overload sets a type label and builds a
 * one-line details string from that record, and keeps the record itself in data for callers that
 * need more. A null argument returns early, so the entry keeps its defaults: null type, empty
 * details and null data. Every field can also be replaced later through its setter.
 */
package com.welderia.modules.societyupdates;

import com.welderia.database.tables.Album;
import com.welderia.database.tables.Announcement;
import com.welderia.database.tables.Document;
import com.welderia.database.tables.NoticeTemplate;
import com.welderia.database.tables.PlannerItem;
import com.welderia.database.tables.SentMessage;
import com.welderia.database.tables.Survey;
import com.welderia.util.Utils;

public class SocietyRecentUpdate {
	/**
	 * Stays null for a null record, and for a message whose type code matches none of the three
	 * handled below.
	 */
	private SocietyRecentUpdateType updateType = null;
	private String details = "";
	private Object data = null;
		
	public SocietyRecentUpdate(SentMessage msg) {
		if (msg == null) {
			return;
		}
		data = msg;
		
		// Only codes 0, 2 and 1 are mapped; any other code keeps updateType null, but details is
		// still filled from the truncated title, so the entry is not empty.
		if (msg.getMessageType() == 0) {
			updateType = SocietyRecentUpdateType.EMAIL;
		}
		else if (msg.getMessageType() == 2) {
			updateType = SocietyRecentUpdateType.EMAIL_AND_SMS;
		}
		else if (msg.getMessageType() == 1) {
			updateType = SocietyRecentUpdateType.SMS;
		}
		details = msg.getTitleTruncated();
	}

	public SocietyRecentUpdate(NoticeTemplate notice) {
		if (notice == null) {
			return;
		}
		data = notice;

		updateType = SocietyRecentUpdateType.NOTICE;
		details = notice.getTemplateTitle();
	}
	
	public SocietyRecentUpdate(Document doc) {
		if (doc == null) {
			return;
		}
		data = doc;

		updateType = SocietyRecentUpdateType.DOCUMENT;
		details = doc.getTitle();
	}
	
	public SocietyRecentUpdate(Survey survey) {
		if (survey == null) {
			return;
		}
		data = survey;

		updateType = SocietyRecentUpdateType.SURVEY;
		details = survey.getTitle();
	}

	public SocietyRecentUpdate(Album album) {
		if (album == null) {
			return;
		}
		data = album;

		updateType = SocietyRecentUpdateType.ALBUM;
		details = album.getTitle();
	}
	
	
	public SocietyRecentUpdate(PlannerItem item) {
		if (item == null) {
			return;
		}
		data = item;

		updateType = SocietyRecentUpdateType.EVENT;
		String dateStr = item.getDateString(); 
		String expectation = item.getExpectation();
		
		// Expectation is appended in parentheses with no space before them, and the date with a
		// leading " on "; each part is skipped when null or empty, e.g. short text "Meeting",
		// expectation "all", empty date gives "Meeting(all)".
		details = item.getShortText() + (Utils.isNullOrEmpty(expectation) ? "" : "(" + expectation + ")") + (Utils.isNullOrEmpty(dateStr) ? "" : " on " + dateStr);  
	}
	
	public SocietyRecentUpdate(Announcement announcement) {
		if (announcement == null) {
			return;
		}
		data = announcement;

		updateType = SocietyRecentUpdateType.ANNOUNCEMENT;
		// Unlike the event case, nothing here checks for empty parts, so the text and the
		// formatted posted date always go in as Utils returns them.
		details = announcement.getText() + " posted on " + Utils.formatDate(announcement.getPostedDate());
	}

	public SocietyRecentUpdateType getUpdateType() {
		return updateType;
	}
	public void setUpdateType(SocietyRecentUpdateType updateType) {
		this.updateType = updateType;
	}
	public String getDetails() {
		return details;
	}
	public void setDetails(String details) {
		this.details = details;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
