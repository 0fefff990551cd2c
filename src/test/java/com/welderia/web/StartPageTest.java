/*
 * Drives the start page after login and checks what it lists from rows made for a fresh member's
 * society. It expects an announcement in the ticker, an active survey in recent updates, and one
 * hall's events split into today's and upcoming. It then posts the public calendar form for today
 * and checks which events it shows. The event helper and the shared audience string build the
 * fixture, and the assertions read elements by id from the returned pages.
 */
package com.welderia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welderia.database.tables.Announcement;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.PlannerItem;
import com.welderia.database.tables.PlannerResource;
import com.welderia.database.tables.Survey;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.survey.SurveyManager;
import com.welderia.util.DatabaseXmlHelper;

import java.util.Date;

import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

public class StartPageTest extends WebAppTestBase {

	/**
	 * One day in milliseconds, 86,400,000; events are placed 5 and 6 days ahead by adding
	 * multiples of it to the current time.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	/**
	 * The same user-group XML is given to the hall and the survey as their audience.
	 */
	private static final String ALL_MEMBERS = DatabaseXmlHelper.createXMLUserGroupString(null, null, null, null, true, false);

	private PlannerItem event(PlannerResource resource, String text, Date date, boolean publicEvent) {
		PlannerItem item = new PlannerItem();
		item.setResource(resource);
		item.setShortText(text);
		item.setDescription(text);
		item.setDate(date);
		// Today's events list only those still to start, so the event starts at the day's last minute.
		item.setStartTime("23:59");
		item.setEndTime("23:59");
		// publicEvent sets whether the event shows in society updates; the calendar check below
		// expects the non-public one to be left out.
		item.setDisplayInSocietyUpdates(publicEvent);
		item.save();
		return item;
	}

	@Test
	public void startPageShowsUpdatesEventsAndTheAnnouncementTicker() throws Exception {
		UserFlatMapping member = TestData.newMember("startpage");
		Apartment society = member.getFlat().getApartment();
		PlannerResource hall = new PlannerResource();
		hall.setApartment(society);
		hall.setName("Hall");
		hall.setEnabled(true);
		hall.setXmlUserGroups(ALL_MEMBERS);
		hall.save();
		event(hall, "Yoga today", new Date(), true);
		// Same day as the yoga event but not shown in society updates, so the public calendar must
		// leave it out.
		event(hall, "Members only", new Date(), false);
		event(hall, "Diwali party", new Date(System.currentTimeMillis() + 5 * DAY), true);
		PlannerItem noDetails = event(hall, "Lantern walk", new Date(System.currentTimeMillis() + 6 * DAY), true);
		// The last event loses its description after saving, so the upcoming list must still show
		// an event that has no details.
		noDetails.setDescription(null);
		noDetails.save();

		Announcement announcement = new Announcement();
		announcement.setApartmentId(society.getId());
		announcement.setText("Water supply off on Sunday");
		announcement.setPostedDate(new Date());
		announcement.setEndDate(new Date(System.currentTimeMillis() + DAY));
		announcement.setApproval(true);
		announcement.setDisplayInSocietyUpdates(true);
		announcement.save();

		Survey survey = new Survey();
		survey.setApartment(society);
		survey.setTitle(TestData.unique("Parking survey"));
		survey.setEndDate(new Date(System.currentTimeMillis() + DAY));
		survey.setXmlUserGroups(ALL_MEMBERS);
		// The survey is saved, then activated, before the login, so the start page can list it
		// among recent updates.
		SurveyManager.saveSurvey(survey, member);
		SurveyManager.activateSurvey(survey, member);

		HtmlPage page = login(member.getUser().getUserName(), TestData.PASSWORD);
		assertTrue(page.getHtmlElementById("ticker").asNormalizedText().contains("Water supply off on Sunday"));
		assertTrue(page.getHtmlElementById("recentUpdates").asNormalizedText().contains(survey.getTitle()));
		assertTrue(page.getHtmlElementById("todaysEvents").asNormalizedText().contains("Yoga today"));
		assertTrue(page.getHtmlElementById("upcomingEvents").asNormalizedText().contains("Diwali party"));
		assertTrue(page.getHtmlElementById("upcomingEvents").asNormalizedText().contains("Lantern walk"));

		// The public calendar shows the public events of the chosen day only.
		HtmlForm form = page.getFormByName("calendar");
		// The date field takes dd/MM/yyyy, and the page is expected to echo the chosen date back
		// in the form.
		String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new Date());
		form.getInputByName("calendar:date").setValue(today);
		page = page.getHtmlElementById("calendar:show").click();
		assertEquals(today, page.getFormByName("calendar").getInputByName("calendar:date").getValue());
		String events = page.getHtmlElementById("calendar:events").asNormalizedText();
		assertTrue(events.contains("Yoga today"));
		// Both are excluded from today's calendar: the members-only event by its visibility, the
		// party by its day.
		assertTrue(!events.contains("Members only") && !events.contains("Diwali party"));
	}
}
