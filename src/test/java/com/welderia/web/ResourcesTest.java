/*
 * Drives the resources page as a resource manager and as members: defining resources, blocking
 * times, booking, approving with a cost, rejecting, cancelling, disabling and editing.
 * societyWithResources builds a two-member society whose first member may manage resources. That
 * member defines a hall needing approval, open 08:00 to 22:00 with overlap 1, and a gym needing no
 * approval, with blank hours and overlap 0. Setup runs in its own browser, which it closes, and
 * each test then logs in for itself. request reads a booking back by its title.
 */
package com.welderia.web;

import static com.welderia.web.MemberPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.MeetingRequest;
import com.welderia.database.tables.UserFlatMapping;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/** Bookable resources, defined and blocked by a resource manager, booked by members. */
public class ResourcesTest extends WebAppTestBase {

	/** A society whose first member manages resources and has defined a hall needing approval and a free gym. */
	static UserFlatMapping[] societyWithResources(String prefix, String hall, String gym) throws Exception {
		UserFlatMapping[] s = society(prefix, 1);
		s[0].getRole().setManageResources(true);
		s[0].getRole().save();
		// A throwaway instance supplies a browser for this static setup; it is closed at the end
		// so the calling test works with its own browser and login.
		ResourcesTest test = new ResourcesTest();
		test.login(s[0].getUser().getUserName(), TestData.PASSWORD);
		HtmlPage page = click(test.open("resources.jsf"), "resource:new");
		// Saving a blank new resource checks the name message first.
		page = click(page, "resource:save");
		shows(page, "Please specify a valid resource name");
		// As the third test shows, overlap 1 refuses a booking that meets an approved one, while
		// overlap 2 admits one pending booking beside an approved one before refusing.
		page = define(page, hall, "08:00", "22:00", "1", true);
		page = define(click(page, "resource:new"), gym, "", "", "0", false);
		test.browser.close();
		return s;
	}

	/**
	 * Fills in and saves one resource, then checks that it is listed as its name followed by
	 * (Block A); empty start and end leave the hours blank.
	 */
	private static HtmlPage define(HtmlPage page, String name, String start, String end, String overlap, boolean approval) throws Exception {
		type(page, "resource:name", name);
		type(page, "resource:location", "Block A");
		type(page, "resource:startTime", start);
		type(page, "resource:endTime", end);
		type(page, "resource:overlap", overlap);
		page.<org.htmlunit.html.HtmlCheckBoxInput>getHtmlElementById("resource:approval").setChecked(approval);
		page = click(page, "resource:save");
		shows(page, name + " (Block A)");
		return page;
	}

	/**
	 * dates holds six values in the order of ids, so 1, Mar, 2099, 1, Mar, 2099 blocks a single
	 * day; fewer than six values throws.
	 */
	private static HtmlPage block(HtmlPage page, String from, String to, String... dates) throws Exception {
		String[] ids = { "fromDay", "fromMonth", "fromYear", "toDay", "toMonth", "toYear" };
		for (int i = 0; i < ids.length; i++) {
			type(page, "rules:" + ids[i], dates[i]);
		}
		type(page, "rules:fromTime", from);
		type(page, "rules:toTime", to);
		return click(page, "rules:block");
	}

	/**
	 * Books a single day, with the same start and end date and one invitee, and returns the page
	 * after placing the booking.
	 */
	static HtmlPage book(HtmlPage page, String resource, String title, String day, String start, String end, String invitee) throws Exception {
		page = click(page, "book:new");
		choose(page, "book:resource", resource);
		type(page, "book:title", title);
		type(page, "book:startDate", day);
		type(page, "book:endDate", day);
		type(page, "book:startTime", start);
		type(page, "book:endTime", end);
		choose(page, "book:users", invitee);
		return click(page, "book:place");
	}

	/**
	 * Looks a booking up by its exact title; the tests build titles with TestData.unique and
	 * expect one row or none.
	 */
	private static MeetingRequest request(String title) {
		return (MeetingRequest) DBOperations.getSingleDatabaseObject(MeetingRequest.class, "MeetingTitle = '" + title + "'");
	}

	@Test
	public void memberBooksAndTheManagerApprovesWithACost() throws Exception {
		String hall = TestData.unique("Hall"), gym = TestData.unique("Gym");
		UserFlatMapping[] s = societyWithResources("res", hall, gym);
		String partyTitle = TestData.unique("Party"), workout = TestData.unique("Workout");
		login(s[1].getUser().getUserName(), TestData.PASSWORD);
		// An empty title is refused first. The same slot is then booked on the hall, which waits
		// for approval, and on the gym, which is approved at once.
		HtmlPage page = book(open("resources.jsf"), hall, "", "02/01/2099", "10:00", "11:00", name(s[1]));
		shows(page, "Error : Please enter the title");
		page = book(page, hall, partyTitle, "02/01/2099", "10:00", "11:00", name(s[1]));
		shows(page, "Meeting request submitted and is pending for approval");
		page = book(page, gym, workout, "02/01/2099", "10:00", "11:00", name(s[1]));
		shows(page, "Meeting is approved");
		assertTrue(request(workout).isApproved());
		MeetingRequest party = request(partyTitle);
		assertFalse(party.isApproved());
		assertEquals(1, party.getUserMeetingsInstances().size());
		assertTrue(page.getHtmlElementById("mine").asNormalizedText().contains(partyTitle));

		loginAs(s[0]);
		// The party is row 0 of the manager's approval list; a cost that is not a number is
		// refused before 100 is accepted.
		page = click(open("resources.jsf"), "approve:list:0:select");
		type(page, "approve:cost", "ten");
		page = click(page, "approve:approve");
		shows(page, "Invalid resource cost specified");
		type(page, "approve:cost", "100");
		click(page, "approve:approve");
		party = request(partyTitle);
		assertTrue(party.isApproved());
		assertEquals(100, party.getResourceCost());
		assertTrue(mailed(s[1].getUser().getEmail(), "Request for " + hall + " approved"));
	}

	@Test
	public void blockedDatesRejectionsCancellationsAndDisabledResources() throws Exception {
		String hall = TestData.unique("Hall"), gym = TestData.unique("Gym");
		UserFlatMapping[] s = societyWithResources("blk", hall, gym);
		login(s[0].getUser().getUserName(), TestData.PASSWORD);
		// A block starting at 07:00 falls before the hall's 08:00 opening and is refused; only the
		// start time is changed to 09:00 before resubmitting.
		HtmlPage page = block(open("resources.jsf"), "07:00", "12:00", "1", "Mar", "2099", "1", "Mar", "2099");
		shows(page, "Block start time or end time cannot be before resource start time");
		type(page, "rules:fromTime", "09:00");
		page = click(page, "rules:block");
		shows(page, "Blocked the resource successfully.");
		// 10:00 to 11:00 on 1 March lies inside the 09:00 to 12:00 block.
		page = book(page, hall, "Blocked", "01/03/2099", "10:00", "11:00", name(s[0]));
		shows(page, hall + " blocked at the selected time.");
		// every day of April, in any year
		String[] april = { "AnyDay", "Apr", "AnyYear", "AnyDay", "Apr", "AnyYear" };
		page = block(page, "14:00", "15:00", april);
		shows(page, "Blocked the resource successfully.");
		// Blocking the same April hours a second time is refused as a repeat.
		page = block(page, "14:00", "15:00", april);
		shows(page, "The resource is already blocked at this time (14:00 to 15:00)");
		// 5 April 2099 falls under the April block for any year.
		page = book(page, hall, "April", "05/04/2099", "14:00", "15:00", name(s[0]));
		shows(page, hall + " blocked at the selected time.");

		// Dinner and Lunch are both pending hall bookings. Row 0 of the approval list is rejected
		// with a reason that must reach the mail, and the member's first own booking is cancelled,
		// leaving none pending.
		page = book(page, hall, "Dinner", "02/03/2099", "19:00", "20:00", name(s[0]));
		page = book(page, hall, "Lunch", "03/03/2099", "12:00", "13:00", name(s[0]));
		page = click(page, "approve:list:0:select");
		type(page, "approve:reason", "Closed for repairs");
		page = click(page, "approve:reject");
		assertTrue(mailed(s[0].getUser().getEmail(), "Reason : Closed for repairs"));
		page = click(click(page, "mine:list:0:select"), "mine:cancel");
		List<?> left = DBOperations.getUserPendingMeetingRequests(s[0]);
		assertEquals(0, left.size());

		// Disabling row 1 of the resource list must remove the gym from the booking list.
		page = click(click(page, "resource:list:1:select"), "resource:disable");
		assertFalse(page.getHtmlElementById("book:resource").asNormalizedText().contains(gym));
	}

	@Test
	public void approvedBookingsAreEditedAndTheOverlapLimitCountsAllBookings() throws Exception {
		String hall = TestData.unique("Hall"), gym = TestData.unique("Gym"), room = TestData.unique("Room"), court = TestData.unique("Court");
		UserFlatMapping[] s = societyWithResources("ovl", hall, gym);
		login(s[0].getUser().getUserName(), TestData.PASSWORD);
		// The room needs no approval and allows 1 booking at a time; the court needs approval and
		// allows 2.
		HtmlPage page = define(click(open("resources.jsf"), "resource:new"), room, "", "", "1", false);
		page = define(click(page, "resource:new"), court, "", "", "2", true);

		// an approved booking on a resource without overlap, edited from the day view
		String study = TestData.unique("Study"), tomorrow = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 86400000L));
		// The booking is on tomorrow so that one press of day:next finds it as row 0 of the day
		// view.
		page = book(page, room, study, tomorrow, "10:00", "11:00", name(s[0]));
		shows(page, "Meeting is approved");
		page = click(click(click(page, "day:next"), "day:list:0:select"), "mine:edit");
		type(page, "book:endTime", "11:30");
		page = click(page, "book:place");
		shows(page, "Meeting is approved");
		MeetingRequest edited = request(study);
		// Moving the end from 11:00 to 11:30 gives 90 minutes: the stored end minus the stored
		// start, in ms, divided by 60000.
		assertEquals(90, (edited.getRequiredEndTime().getTime() - edited.getRequiredStartTime().getTime()) / 60000);
		// a booking that spans the whole approved one is refused too
		page = book(page, room, TestData.unique("Yoga"), tomorrow, "09:00", "12:00", name(s[0]));
		shows(page, " may not be available at the selected time");

		// a limit of two: one approved and one pending booking fill the court
		String[] titles = { TestData.unique("Match"), TestData.unique("Match"), TestData.unique("Match") };
		page = book(page, court, titles[0], "04/05/2099", "10:00", "11:00", name(s[0]));
		// The first match is approved by the manager, who also made the booking.
		click(click(page, "approve:list:0:select"), "approve:approve");
		// Reopening the page resets the form before the second booking, which stays pending.
		page = book(open("resources.jsf"), court, titles[1], "04/05/2099", "10:00", "11:00", name(s[0]));
		shows(page, "Meeting request submitted and is pending for approval");
		shows(book(page, court, titles[2], "04/05/2099", "10:00", "11:00", name(s[0])), " may not be available at the selected time");
		assertTrue(request(titles[0]).isApproved());
		// The refused third booking is never stored, so the lookup by title finds nothing.
		assertEquals(null, request(titles[2]));
	}
}
