/*
 * Builds the "recent updates" view for one apartment: each public method queries DBOperations per
 * record category, turns the rows into SocietyRecentUpdate entries through convertToUpdates, and
 * joins the per-category lists in a fixed order. The full list also feeds the HTML rendering,
 * which escapes each line before emitting it. The String overloads first look the apartment up by
 * id and return an empty result when none is found. Every query gets the same visibility flag and
 * count constants.
 */
package com.welderia.modules.societyupdates;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Album;
import com.welderia.database.tables.Announcement;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.BaseDatabaseObject;
import com.welderia.database.tables.Document;
import com.welderia.database.tables.NoticeTemplate;
import com.welderia.database.tables.PlannerItem;
import com.welderia.database.tables.SentMessage;
import com.welderia.database.tables.Survey;
import com.welderia.util.HtmlHelper;

import java.util.ArrayList;
import java.util.List;

public class SocietyRecentUpdatesManager {
	/**
	 * Passed as the visibility argument of every DBOperations query in this class.
	 */
	private static final boolean publiclyVisibleOnly = true; 
	/**
	 * Passed as the count argument of every DBOperations query in this class, so each category is
	 * requested with the same value.
	 */
	private static final int count = 3; 
	
	/**
	 * Picks the constructor by runtime type and keeps input order; null elements and objects of
	 * any type not listed below are dropped. The list itself must not be null, since the loop
	 * iterates it directly.
	 */
	private static List<SocietyRecentUpdate> convertToUpdates(List<? extends BaseDatabaseObject> items) {
		List<SocietyRecentUpdate> ret = new ArrayList<SocietyRecentUpdate>();

		for (BaseDatabaseObject obj : items) {
			SocietyRecentUpdate update = null;
			
			if (obj == null) {
				continue;
			}

			if (obj instanceof SentMessage) {
				update = new SocietyRecentUpdate((SentMessage)obj);
			}
			else if (obj instanceof NoticeTemplate) {
				update = new SocietyRecentUpdate((NoticeTemplate)obj);
			}
			else if (obj instanceof Document) {
				update = new SocietyRecentUpdate((Document)obj);
			}
			else if (obj instanceof Survey) {
				update = new SocietyRecentUpdate((Survey)obj);
			}
			else if (obj instanceof Album) {
				update = new SocietyRecentUpdate((Album)obj);
			}
			else if (obj instanceof PlannerItem) {
				update = new SocietyRecentUpdate((PlannerItem)obj);
			}
			else if (obj instanceof Announcement) {
				update = new SocietyRecentUpdate((Announcement)obj);
			}
			// Only null when no branch matched, which is how unlisted types are filtered out.
			if (update != null) {
				ret.add(update);
			}
		}
		return ret;		
	}

	/**
	 * An unknown id gives an empty list instead of null, so callers can iterate without checking.
	 */
	public static List<SocietyRecentUpdate> getSocietyRecentUpdates(String aptId) {
		Apartment apt = DBOperations.getApartmentById(aptId);
		if (apt != null) {
			return getSocietyRecentUpdates(apt);
		}
		return new ArrayList<SocietyRecentUpdate>();
	}
	
	/**
	 * Returns only event entries, using the same query and conversion as the first step of the
	 * full list.
	 */
	public static List<SocietyRecentUpdate> getSocietyRecentEventUpdates(Apartment apartment) {
		List<PlannerItem> items = DBOperations.getApartmentEvents(apartment, publiclyVisibleOnly, count);
		List<SocietyRecentUpdate> eventUpdates = convertToUpdates(items);
		
		return eventUpdates;
	}
	
	/**
	 * This is the only method here that checks for a null apartment, returning an empty string
	 * before any query runs; the other methods pass the apartment straight to DBOperations.
	 */
	public static String getSocietyRecentAnnoucementScrollingText(Apartment apartment) {
		if (apartment == null) {
			return "";
		}
		List<Announcement> announcements = DBOperations.getApartmentAnnouncements(apartment, publiclyVisibleOnly, count);
		
		return HtmlHelper.buildScrollingAnnouncementText(announcements, false);
	}
	
	/**
	 * Same as the full list but without events and announcements; the five categories are appended
	 * in the order messages, notices, documents, surveys, albums.
	 */
	public static List<SocietyRecentUpdate> getSocietyRecentCombinedUpdates(Apartment apartment) {
		List<SentMessage> msgs = DBOperations.getApartmentMessages(apartment, publiclyVisibleOnly, count);
		List<SocietyRecentUpdate> messageUpdates = convertToUpdates(msgs);
		
		List<NoticeTemplate> notices = DBOperations.getApartmentNotices(apartment, publiclyVisibleOnly, count);
		List<SocietyRecentUpdate> noticeUpdates = convertToUpdates(notices);

		List<Document> documents = DBOperations.getApartmentDocuments(apartment, publiclyVisibleOnly, count);
		List<SocietyRecentUpdate> documentUpdates = convertToUpdates(documents);

		
		List<Survey> surveys = DBOperations.getApartmentSurveys(apartment, publiclyVisibleOnly, count);
		List<SocietyRecentUpdate> surveyUpdates = convertToUpdates(surveys);

		List<Album> albums = DBOperations.getApartmentAlbums(apartment, publiclyVisibleOnly, count);
		List<SocietyRecentUpdate> albumUpdates = convertToUpdates(albums);

		List<SocietyRecentUpdate> finalUpdates = new ArrayList<SocietyRecentUpdate>();
		
		finalUpdates.addAll(messageUpdates);
		finalUpdates.addAll(noticeUpdates);
		finalUpdates.addAll(documentUpdates);
		finalUpdates.addAll(surveyUpdates);
		finalUpdates.addAll(albumUpdates);

		return finalUpdates;
	}
	/**
	 * Queries seven categories in turn, and each category's entries stay grouped, with events
	 * first and albums last; callers that want them interleaved must sort the result themselves.
	 */
	public static List<SocietyRecentUpdate> getSocietyRecentUpdates(Apartment apartment) {
		List<PlannerItem> items = DBOperations.getApartmentEvents(apartment, publiclyVisibleOnly, count);
		List<SocietyRecentUpdate> eventUpdates = convertToUpdates(items);
		
		List<Announcement> announcements = DBOperations.getApartmentAnnouncements(apartment, publiclyVisibleOnly, count);
		List<SocietyRecentUpdate> announcementUpdates = convertToUpdates(announcements);
		
		List<SentMessage> msgs = DBOperations.getApartmentMessages(apartment, publiclyVisibleOnly, count);
		List<SocietyRecentUpdate> messageUpdates = convertToUpdates(msgs);
		
		List<NoticeTemplate> notices = DBOperations.getApartmentNotices(apartment, publiclyVisibleOnly, count);
		List<SocietyRecentUpdate> noticeUpdates = convertToUpdates(notices);

		List<Document> documents = DBOperations.getApartmentDocuments(apartment, publiclyVisibleOnly, count);
		List<SocietyRecentUpdate> documentUpdates = convertToUpdates(documents);

		
		List<Survey> surveys = DBOperations.getApartmentSurveys(apartment, publiclyVisibleOnly, count);
		List<SocietyRecentUpdate> surveyUpdates = convertToUpdates(surveys);

		List<Album> albums = DBOperations.getApartmentAlbums(apartment, publiclyVisibleOnly, count);
		List<SocietyRecentUpdate> albumUpdates = convertToUpdates(albums);

		List<SocietyRecentUpdate> finalUpdates = new ArrayList<SocietyRecentUpdate>();
		
		finalUpdates.addAll(eventUpdates);
		finalUpdates.addAll(announcementUpdates);
		finalUpdates.addAll(messageUpdates);
		finalUpdates.addAll(noticeUpdates);
		finalUpdates.addAll(documentUpdates);
		finalUpdates.addAll(surveyUpdates);
		finalUpdates.addAll(albumUpdates);

		return finalUpdates;
	}
	
	/**
	 * An unknown id gives an empty string, matching what an apartment with no updates produces.
	 */
	public static String getSocietyUpdatesAsHtml(String aptId) {
		Apartment apt = DBOperations.getApartmentById(aptId);
		if (apt != null) {
			return getSocietyUpdatesAsHtml(apt);
		}
		return "";
	}
	
	/**
	 * Emits one "Type: details<br>" line per update. A notice titled "A & B" becomes "Notice: A
	 * &amp; B<br>". Both parts are escaped so that markup in the text is shown rather than parsed.
	 */
	public static String getSocietyUpdatesAsHtml(Apartment apartment) {
		StringBuilder builder = new StringBuilder();
		List<SocietyRecentUpdate> updates = getSocietyRecentUpdates(apartment);
		
		for (SocietyRecentUpdate update : updates) {
			// A null update type is escaped to an empty string, so such an entry renders as ":
			// details<br>".
			builder.append(escapeHtml(update.getUpdateType() == null ? null : update.getUpdateType().toString()) + ": " + escapeHtml(update.getDetails()) + "<br>");
		}
		
		return builder.toString();
	}

	/**
	 * Replaces the five characters &, <, >, double quote and single quote with entities and copies
	 * the rest; for example "<b>" becomes "&lt;b&gt;", and null becomes "".
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
