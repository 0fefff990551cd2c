/*
 * Drives the meetings calendar for a meeting booked through the resources page: attendance, timed
 * reminders, invitees, deletion, and the schedule's own partial requests. Reminder rows are
 * written without waiting on the page, so reminders() polls the database until the expected number
 * appears. scheduleRequest builds by hand the JSF partial POSTs that the schedule script would
 * send, so event and day selection can be tested without running that script.
 */
package com.welderia.web;

import static com.welderia.web.MemberPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.MeetingRequest;
import com.welderia.database.tables.ScheduledMessages;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserMeeting;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlunit.HttpMethod;
import org.htmlunit.WebRequest;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlHiddenInput;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;
import org.htmlunit.util.NameValuePair;

/** The meetings calendar with attendance, reminders and invitees. */
public class MeetingsTest extends WebAppTestBase {

	/**
	 * Polls up to 100 times, with a 100 ms sleep after each try, until the list holds count rows.
	 * If that never happens it returns the last list, so the caller's assertion fails on the wrong
	 * size.
	 */
	private static List<ScheduledMessages> reminders(MeetingRequest meeting, int count) throws Exception {
		List<ScheduledMessages> list = null;
		for (int i = 0; i < 100 && (list == null || list.size() != count); i++, Thread.sleep(100)) {
			list = DBOperations.getFutureScheduledMessagesForMeetingRequest(meeting.getId());
		}
		return list;
	}

	@Test
	public void memberKeepsAttendanceRemindersAndInviteesOfAMeetingThenDeletesIt() throws Exception {
		String hall = TestData.unique("Hall"), gym = TestData.unique("Gym");
		UserFlatMapping[] s = ResourcesTest.societyWithResources("mtg", hall, gym);
		login(s[1].getUser().getUserName(), TestData.PASSWORD);
		String title = TestData.unique("Yoga");
		ResourcesTest.book(open("resources.jsf"), gym, title, "05/01/2099", "07:00", "08:00", name(s[1]));
		// The title is unique, so this where clause finds exactly the booked meeting.
		MeetingRequest meeting = (MeetingRequest) DBOperations.getSingleDatabaseObject(MeetingRequest.class, "MeetingTitle = '" + title + "'");

		HtmlPage page = click(open("meetings.jsf"), "calendar:show");
		shows(page, title);
		page = click(page, "calendar:list:0:select");
		shows(page, "Requested by");
		page.<HtmlCheckBoxInput>getHtmlElementById("meeting:attendance:0:attended").setChecked(true);
		page = click(page, "meeting:saveAttendance");
		// With the attendance box checked and saved, the page reports 100%.
		shows(page, "Attended: 100%");

		type(page, "meeting:reminderDate", "04/01/2099");
		// Hour 25 is refused as an invalid time.
		type(page, "meeting:reminderTime", "25:00");
		page = click(page, "meeting:addReminder");
		shows(page, "Invalid time");
		// Dates are day/month, as the later mail's "05-Jan-2099" shows. So 06/01 at 09:00 falls
		// after the meeting ends at 08:00 on 05/01 and is refused.
		type(page, "meeting:reminderDate", "06/01/2099");
		type(page, "meeting:reminderTime", "09:00");
		page = click(page, "meeting:addReminder");
		shows(page, "The reminder cannot be set beyond the meeting end time");
		type(page, "meeting:reminderDate", "04/01/2099");
		type(page, "meeting:reminderTime", "09:00");
		click(page, "meeting:addReminder");
		// The reminder for 04/01 at 09:00 is earlier than the meeting, so it is accepted.
		assertTrue(reminders(meeting, 1).get(0).getMessage().contains("Reminder for: " + title));
		// The reminder is stored for email and SMS and shown once; deleting it removes the row shown.
		assertEquals(2, reminders(meeting, 2).size());
		page = click(click(open("meetings.jsf"), "meeting:reminders:0:select"), "meeting:deleteReminder");
		assertEquals(1, reminders(meeting, 1).size());

		page = click(page, "meeting:loadInvitees");
		choose(page, "meeting:users", name(s[0]));
		page = click(page, "meeting:saveInvitees");
		List<UserMeeting> invitees = DBOperations.getUsersTargetedForMeeting(meeting.getId());
		// After the user in element 0 is added there are two invitees, and that user is mailed the
		// meeting time.
		assertEquals(2, invitees.size());
		assertTrue(mailed(s[0].getUser().getEmail(), "Meeting from 05-Jan-2099 07:00"));

		click(page, "meeting:delete");
		assertNull(DBOperations.getSingleDatabaseObject(MeetingRequest.class, "Id = " + meeting.getId()));
	}

	/** What the schedule's script sends: its own events request, an event clicked, a day clicked. */
	private String scheduleRequest(HtmlPage page, String... params) throws Exception {
		WebRequest request = new WebRequest(new URL(SOCIETY_URL + "meetings.jsf"), HttpMethod.POST);
		request.setAdditionalHeader("Faces-Request", "partial/ajax");
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		// Name/value pairs: the form field, the current view state, and the partial request flags
		// that execute and render only the schedule component.
		String[] fixed = { "calendar", "calendar", "javax.faces.ViewState", ((HtmlHiddenInput) page.getElementsByName("javax.faces.ViewState").get(0)).getValue(),
				"javax.faces.partial.ajax", "true", "javax.faces.source", "calendar:schedule", "javax.faces.partial.execute", "calendar:schedule",
				"javax.faces.partial.render", "calendar:schedule" };
		// Both arrays are read in pairs, so params must have an even length.
		for (String[] list : new String[][] { fixed, params }) {
			for (int i = 0; i < list.length; i += 2) {
				values.add(new NameValuePair(list[i], list[i + 1]));
			}
		}
		request.setRequestParameters(values);
		// The raw partial response is returned for the caller to search.
		return browser.loadWebResponse(request).getContentAsString();
	}

	@Test
	public void scheduleSelectsTheClickedMeetingAndADayClearsIt() throws Exception {
		String gym = TestData.unique("Gym");
		UserFlatMapping[] s = ResourcesTest.societyWithResources("sched", TestData.unique("Hall"), gym);
		login(s[1].getUser().getUserName(), TestData.PASSWORD);
		String title = TestData.unique("Chess");
		ResourcesTest.book(open("resources.jsf"), gym, title, "06/01/2099", "07:00", "08:00", name(s[1]));
		HtmlPage page = click(open("meetings.jsf"), "calendar:show");
		// Asks for the schedule's events between the given start and end values. The response
		// lists them as JSON objects.
		String events = scheduleRequest(page, "calendar:schedule", "calendar:schedule", "calendar:schedule_start", "4070908800000", "calendar:schedule_end", "4073587200000");
		// Captures the id of the event whose object names the title after its id, with no closing
		// brace in between.
		Matcher id = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]+)\"[^}]*" + title).matcher(events);
		assertTrue(events, id.find());
		scheduleRequest(page, "javax.faces.behavior.event", "eventSelect", "calendar:schedule_selectedEventId", id.group(1));
		// The selection outlasts the request, so a fresh load of the page shows the chosen meeting
		// and its requester.
		shows(open("meetings.jsf"), "Requested by " + name(s[1]));
		scheduleRequest(page, "javax.faces.behavior.event", "dateSelect", "calendar:schedule_selectedDate", "4071081600000");
		// Selecting a day clears the chosen meeting from the page.
		assertFalse(open("meetings.jsf").asNormalizedText().contains("Requested by"));
	}
}
