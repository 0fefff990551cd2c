/*
 * Static helpers that fetch a user's meetings, planner items, messages, notices and surveys from
 * the manager classes and turn them into HTML fragments for display. Most list methods share one
 * shape: return "" when there is no user, return a "None" span when nothing was found, otherwise
 * group records under a heading key built by one of the two shared date formatters, in the order
 * the records arrived. Text taken from records goes through escapeHtml before it is appended,
 * while the style class arguments are placed into the class attributes as given.
 */
package com.welderia.util;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.DiscussionComment;
import com.welderia.database.tables.PlannerItem;
import com.welderia.database.tables.PlannerResource;
import com.welderia.database.tables.SentMessage;
import com.welderia.database.tables.SurveyUserMapping;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserMeeting;
import com.welderia.database.tables.UserNotice;
import com.welderia.modules.noticemanagement.NoticeManagementManager;
import com.welderia.modules.planner.PlannerManager;
import com.welderia.modules.resourcemanagement.ResourceManagementManager;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.modules.survey.SurveyManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 
 * 
 * Class that renders HTML for various application needs
 * that can be used in multiple places.
 *
 */

public class HtmlRenderer 
{
	/**
	 * Shared by every caller; SimpleDateFormat keeps mutable state, so all use goes through the
	 * synchronized accessors below.
	 */
	private static DateFormat dateFormatter = new SimpleDateFormat("d, MMM, yyyy");
	private static DateFormat dateTimeFormatter = new SimpleDateFormat("HH:mm d MMM, yyyy");
	
	/**
	 * Gives the day-level heading key, so records from the same calendar day share one heading
	 * however far apart their times are.
	 */
	private static String getDateAsString(Date date)
	{
		synchronized(dateFormatter)
		{
			return dateFormatter.format(date);
		}
	}
	
	/**
	 * Gives a key down to the minute, so messages only share a heading when they were sent in the
	 * same minute.
	 */
	private static String getDateTimeAsString(Date date)
	{
		synchronized(dateTimeFormatter)
		{
			return dateTimeFormatter.format(date);
		}
	}
	
	/**
	 * Replaces the five HTML-special characters one character at a time in a single pass, so an
	 * ampersand that was already in the text is escaped once and never twice; for example "A&B
	 * <x>" becomes "A&amp;B &lt;x&gt;". Both quote kinds are covered because the markup here
	 * quotes attributes with single and double quotes. String.valueOf turns a null value into the
	 * text "null" rather than failing.
	 */
	private static String escapeHtml(Object value)
	{
		String text = String.valueOf(value);
		StringBuilder escaped = new StringBuilder(text.length());
		
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			
			switch(c)
			{
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '&': escaped.append("&amp;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		
		return escaped.toString();
	}
	
	/**
	 * Lists the meetings returned for the user between startTime and endTime, each line showing
	 * time, title, resource and the requesting person's name, grouped under one heading per
	 * approved start date.
	 */
	public static String renderMeetingListSummary(UserFlatMapping userFlatMapping,
		Date startTime, Date endTime, String textStyleClass, 
		String dateLinkStyle, String userNameTextClass)
	{
		if(userFlatMapping == null)
		{
			return "";
		}
		
		StringBuilder builder  = new StringBuilder();
		
		List<UserMeeting> myMeetings = ResourceManagementManager.getUserMeetings(userFlatMapping, startTime, endTime);
		
		if(myMeetings.size() == 0)
		{
			return "<span class='" + textStyleClass + "'>None</span>"; 
		}
		
		// Declared as HashMap but built as a LinkedHashMap, so the headings appear in the order
		// each date was first seen in myMeetings rather than in hash order.
		HashMap<String, List<UserMeeting>> orderedByDateList = new LinkedHashMap<String, List<UserMeeting>>();

		Iterator<UserMeeting> iter = myMeetings.iterator();
		
		while(iter.hasNext())
		{
			UserMeeting meeting = iter.next();
			
			// Each meeting needs a meeting request with an approved start time, because the key is
			// taken from it.
			String dateString = getDateAsString(meeting.getMeetingRequest().getApprovedStartTime());
			List<UserMeeting> meetings = orderedByDateList.get(dateString);
			if(meetings == null)
			{
				orderedByDateList.put(dateString, meetings = new ArrayList<UserMeeting>());
			}
			
			meetings.add(meeting);
		}
		
		Iterator<String> dateIter = orderedByDateList.keySet().iterator();
		
		while(dateIter.hasNext())
		{
			String dateString = dateIter.next();
			List<UserMeeting> meetings = orderedByDateList.get(dateString);
			
			// The heading text comes from the date formatter, not from stored user text, so it is
			// appended without escaping.
			builder.append("<u><span class='" + dateLinkStyle + "'>" + dateString + "</span></u><br/>");
					
			Iterator<UserMeeting> iter1 = meetings.iterator();
			
			while(iter1.hasNext())
			{
				UserMeeting meeting = iter1.next();
				
				builder.append("<span class='" + textStyleClass + "'>"); 
				builder.append(meeting.toTimeString());
				builder.append("</span>");
				builder.append("&nbsp;");
				builder.append("<span class='" + textStyleClass + "'>");
				builder.append(escapeHtml(meeting.getMeetingRequest().getMeetingTitle()));
				builder.append("</span>");
				builder.append("&nbsp;(");
				builder.append("<span class='" + textStyleClass + "'>");
				// The closing parenthesis is appended inside the resource span, so it takes
				// textStyleClass.
				builder.append(escapeHtml(meeting.getMeetingRequest().getResource()) + ")");
				builder.append("</span>");
				builder.append("&nbsp;by&nbsp;");
				builder.append("<span class='" + userNameTextClass + "'>");
				// This chain needs the requesting user, the flat and the registered person to be
				// present for every meeting.
				builder.append(escapeHtml(meeting.getMeetingRequest().getRequestedUser().getFlat().getRegisteredPerson().getName()));
				builder.append("</span>");
				builder.append("<br/>");
			}
			
			// Extra break leaves a blank line between date groups.
			builder.append("<br/>");
		}
		
		return builder.toString();
	}
	
	/**
	 * Same meeting listing as renderMeetingListSummary, followed by an ungrouped list of planner
	 * items from every enabled planner resource, with the whole result wrapped in a bordered
	 * table. Unlike the meeting-only method, an empty meeting list does not return early, so
	 * planner items still appear when there are no meetings.
	 */
	public static String renderMeetingAndPlanningListSummary(UserFlatMapping userFlatMapping,
			Date startTime, Date endTime, String textStyleClass, 
			String dateLinkStyle, String userNameTextClass)
		{
			if(userFlatMapping == null)
			{
				return "";
			}
			
			StringBuilder builder  = new StringBuilder();
			
			List<UserMeeting> myMeetings = ResourceManagementManager.getUserMeetings(userFlatMapping, startTime, endTime);
			
			String startText = "<table width='100%' style='border:1px solid grey;'><tr><td width='100%'>";
			String endText = "</td></tr></table>";
			
			HashMap<String, List<UserMeeting>> orderedByDateList = new LinkedHashMap<String, List<UserMeeting>>();

			Iterator<UserMeeting> iter = myMeetings.iterator();
			
			while(iter.hasNext())
			{
				UserMeeting meeting = iter.next();
				
				String dateString = getDateAsString(meeting.getMeetingRequest().getApprovedStartTime());
				List<UserMeeting> meetings = orderedByDateList.get(dateString);
				if(meetings == null)
				{
					orderedByDateList.put(dateString, meetings = new ArrayList<UserMeeting>());
				}
				
				meetings.add(meeting);
			}
			
			Iterator<String> dateIter = orderedByDateList.keySet().iterator();
			
			while(dateIter.hasNext())
			{
				String dateString = dateIter.next();
				List<UserMeeting> meetings = orderedByDateList.get(dateString);
				
				builder.append("<u><span class='" + dateLinkStyle + "'>" + dateString + "</span></u><br/>");
						
				Iterator<UserMeeting> iter1 = meetings.iterator();
				
				while(iter1.hasNext())
				{
					UserMeeting meeting = iter1.next();
					
					builder.append("<span class='" + textStyleClass + "'>"); 
					builder.append(meeting.toTimeString());
					builder.append("</span>");
					builder.append("&nbsp;");
					builder.append("<span class='" + textStyleClass + "'>");
					builder.append(escapeHtml(meeting.getMeetingRequest().getMeetingTitle()));
					builder.append("</span>");
					builder.append("&nbsp;(");
					builder.append("<span class='" + textStyleClass + "'>");
					builder.append(escapeHtml(meeting.getMeetingRequest().getResource()) + ")");
					builder.append("</span>");
					builder.append("&nbsp;by&nbsp;");
					builder.append("<span class='" + userNameTextClass + "'>");
					builder.append(escapeHtml(meeting.getMeetingRequest().getRequestedUser().getFlat().getRegisteredPerson().getName()));
					builder.append("</span>");
					builder.append("<br/>");
				}
				
				builder.append("<br/>");
			}
			
			// Each enabled resource contributes its own items, so one planner item line is written
			// per item per resource.
			List<PlannerResource> enabledResources = PlannerManager.getEnabledResourcesForUser(userFlatMapping, false);
			
			Date today = new Date();
			
			for(PlannerResource plannerResource : enabledResources)
			{
				// Reset for every resource; only a network-shared resource with a group reference
				// can set it, and only when the user administers that resource's society group.
				boolean networkGroupAdministrator = false;
				
				if(plannerResource.isNetworkSharedResource() && plannerResource.getSocietyGroupReference() != null)
				{
					if(SocietyGroupManager.isUserGroupAdministrator(userFlatMapping, plannerResource.getSocietyGroupReference().getSocietyGroup()))
					{
						networkGroupAdministrator = true;
					}
				}
				
				// Items are fetched relative to the current time taken once above, so every
				// resource in this render uses the same moment.
				List<PlannerItem> plannerItems = PlannerManager.getPlannerItems(plannerResource, userFlatMapping, today, true, networkGroupAdministrator);
				
				// A null item list is treated the same as an empty one, so a resource with nothing
				// to show adds no output.
				if(plannerItems == null || plannerItems.size() == 0)
				{
					continue;
				}
				
				for(PlannerItem plannerItem : plannerItems)
				{
					builder.append("<span class='" + textStyleClass + "'>"); 
					// Each planner item shows its own formatted date on its line instead of
					// appearing under a date heading like the meetings.
					builder.append(Utils.formatDateWithMonthYearOnly(plannerItem.getDate()));
					builder.append("</span>");
					builder.append("&nbsp;");
					builder.append("<span class='" + textStyleClass + "'>");
					builder.append(escapeHtml(plannerItem.getShortText()));
					builder.append("</span>");
					builder.append("&nbsp;(");
					builder.append("<span class='" + textStyleClass + "'>");
					builder.append(escapeHtml(plannerResource.getName()) + ")");
					builder.append("</span>");
					builder.append("<br/>");
				}
			}
			
			// The builder is empty only when neither meetings nor planner items added any output,
			// and in that case a single "None" span is wrapped in the same table.
			if(builder.length() == 0)
			{
				return startText + "<span class='" + textStyleClass + "'>None</span>" + endText;
			}
			
			return startText + builder.toString() + endText;
		}
	
	/**
	 * Lists titles of messages sent to this user in the given apartment and time range, grouped by
	 * send time to the minute; admin users and a null mapping both get an empty string.
	 */
	public static String renderMessageListSummary(int apartmentId, UserFlatMapping userFlatMapping, 
			Date startTime, Date endTime, String textStyleClass, String dateLinkStyle)
	{
		if(userFlatMapping == null || userFlatMapping.getUser().isAdmin())
		{
			return "";
		}
		
		StringBuilder builder  = new StringBuilder();
		
		// The query is keyed on the apartment id and the mapping's own id, not on the user object.
		List<SentMessage> myMessages = DBOperations.getMessagesSentToUser(apartmentId, userFlatMapping.getId(), startTime, endTime);
		
		if(myMessages.size() == 0)
		{
			return "<span class='" + textStyleClass + "'>None</span>"; 
		}
		
		LinkedHashMap<String, List<SentMessage>> orderedByDateList = new LinkedHashMap<String, List<SentMessage>>();

		Iterator<SentMessage> iter = myMessages.iterator();
		
		while(iter.hasNext())
		{
			SentMessage message = iter.next();
			
			String dateString = getDateTimeAsString(message.getDate());
			List<SentMessage> messages = orderedByDateList.get(dateString);
			if(messages == null)
			{
				orderedByDateList.put(dateString, messages = new ArrayList<SentMessage>());
			}
			
			messages.add(message);
		}
		
		Iterator<String> dateIter = orderedByDateList.keySet().iterator();
		
		while(dateIter.hasNext())
		{
			String dateString = dateIter.next();
			List<SentMessage> messages = orderedByDateList.get(dateString);
			
			builder.append("<u><span class='" + dateLinkStyle + "'>" + dateString + "</span></u><br/>");
					
			Iterator<SentMessage> iter1 = messages.iterator();
			
			while(iter1.hasNext())
			{
				SentMessage message = iter1.next();
				
				builder.append("<span class='" + textStyleClass + "'>"); 
				builder.append(escapeHtml(message.getMessageTitle()));
				builder.append("</span>");
				builder.append("<br/>");
				// An empty borderless table after each title acts as a small vertical spacer.
				builder.append("<table border='0'>" +
					"<tr><td><font size='-2'></font></td></tr>" +
					"</table>");
			}
			
			builder.append("<br/>");
		}
		
		return builder.toString();
	}
	
	/**
	 * Lists notices published to the user's flat in the range, grouped by the template's published
	 * date, each title linking to readnotice.jsf with the template id and opening in a new window.
	 * The "None" result here carries two trailing breaks, unlike the meeting and message
	 * summaries.
	 */
	public static String renderUserNoticesListSummary(UserFlatMapping userFlatMapping,
			Date startTime, Date endTime, String textStyleClass, String dateLinkStyle)
	{
		if(userFlatMapping == null)
		{
			return "";
		}
		
		StringBuilder builder  = new StringBuilder();
		
		List<UserNotice> myNotices = NoticeManagementManager.getUserFlatNotices(userFlatMapping, startTime, endTime);
		
		if(myNotices.size() == 0)
		{
			return "<span class='" + textStyleClass + "'>None</span><br/><br/>"; 
		}
		
		LinkedHashMap<String, List<UserNotice>> orderedByDateList = new LinkedHashMap<String, List<UserNotice>>();

		Iterator<UserNotice> iter = myNotices.iterator();
		
		while(iter.hasNext())
		{
			UserNotice notice = iter.next();
			
			String dateString = getDateAsString(notice.getNoticeTemplate().getPublishedDate());
			List<UserNotice> notices = orderedByDateList.get(dateString);
			if(notices == null)
			{
				orderedByDateList.put(dateString, notices = new ArrayList<UserNotice>());
			}
			
			notices.add(notice);
		}
		
		Iterator<String> en = orderedByDateList.keySet().iterator();
		
		while(en.hasNext())
		{
			String dateString = en.next();
			List<UserNotice> notices = orderedByDateList.get(dateString);
			
			builder.append("<u><span class='" + dateLinkStyle + "'>" + dateString + "</span></u><br/>");
					
			Iterator<UserNotice> iter1 = notices.iterator();
			
			while(iter1.hasNext())
			{
				UserNotice notice = iter1.next();
				
				// The link uses the notice template's id, not the user notice's, so every user who
				// got the same notice links to the same page.
				builder.append("<span class='" + textStyleClass + "'>" +
						"<a target=\"_new\" href=\"readnotice.jsf?id=" +
						notice.getNoticeTemplate().getId() + "\">"); 
				builder.append(escapeHtml(notice.getNoticeTemplate().getTemplateTitle()));
				builder.append("</a></span>");
				builder.append("<br/>");
			}
			
			builder.append("<br/>");
		}
		
		return builder.toString();
	}
	
	/**
	 * Lists surveys in the range that the user has not completed, grouped by the survey's start
	 * date, each linking to survey.jsf with the survey id in a new window.
	 */
	public static String renderUserSurveysListSummary(UserFlatMapping userFlatMapping,
			Date startTime, Date endTime, String textStyleClass, String dateLinkStyle)
	{
		if(userFlatMapping == null)
		{
			return "";
		}
		
		StringBuilder builder  = new StringBuilder();
		
		List<SurveyUserMapping> mySurveys = SurveyManager.getUserFlatSurveys(userFlatMapping, startTime, endTime);
		
		if(mySurveys.size() == 0)
		{
			return "<span class='" + textStyleClass + "'>None</span><br/><br/>";
		}
		
		LinkedHashMap<String, List<SurveyUserMapping>> orderedByDateList = new LinkedHashMap<String, List<SurveyUserMapping>>();

		Iterator<SurveyUserMapping> iter = mySurveys.iterator();
		
		while(iter.hasNext())
		{
			SurveyUserMapping survey = iter.next();
			
			// Completed surveys are dropped before grouping, so they never produce a heading.
			if(survey.isUserCompletedSurvey())
			{
				continue;
			}
						
			String dateString = getDateAsString(survey.getSurvey().getStartDate());
			List<SurveyUserMapping> surveys = orderedByDateList.get(dateString);
			if(surveys == null)
			{
				orderedByDateList.put(dateString, surveys = new ArrayList<SurveyUserMapping>());
			}
			
			surveys.add(survey);
		}
		
		// Needed because surveys can be returned yet all be completed; for example three surveys
		// that are all completed leave the map empty, and this returns "None" instead of an empty
		// string.
		if(orderedByDateList.size() == 0)
		{
			return "<span class='" + textStyleClass + "'>None</span><br/><br/>";
		}
		
		Iterator<String> dateIter = orderedByDateList.keySet().iterator();
		
		while(dateIter.hasNext())
		{
			String dateString = dateIter.next();
			List<SurveyUserMapping> surveys = orderedByDateList.get(dateString);
			
			builder.append("<u><span class='" + dateLinkStyle + "'>" + dateString + "</span></u><br/>");
					
			Iterator<SurveyUserMapping> iter1 = surveys.iterator();
			
			while(iter1.hasNext())
			{
				SurveyUserMapping survey = iter1.next();
				
				builder.append("<span class='" + textStyleClass + "'>" +
						"<a target=\"_new\" href=\"survey.jsf?id=" +
						survey.getSurvey().getId() + "\">"); 
				builder.append(escapeHtml(survey.getSurvey().getTitle()));
				builder.append("</a></span>");
				builder.append("<br/>");
			}
			
			builder.append("<br/>");
		}
		
		return builder.toString();
	}
	
	/**
	 * Renders one comment as the poster's name in bold, the timestamp in italics and the comment
	 * text in a paragraph; there is no null check, so the comment, its poster chain and its
	 * timestamp must all be present.
	 */
	public static String renderDiscussionComment(DiscussionComment comment)
	{
		StringBuilder builder  = new StringBuilder();
		
		builder.append("<b>" + escapeHtml(comment.getPostedByUser().getFlat().getRegisteredPerson().getName()) + "</b><br/>");
		// The timestamp uses the object's own toString format rather than either shared formatter.
		builder.append("<i>" + comment.getTimestamp().toString() + "</i><br>");
		builder.append("<p>" + escapeHtml(comment.getComment()) + "</p>");
		
		return builder.toString();
	}
}
