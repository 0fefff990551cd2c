/*
 * Exercises the planner pages through HtmlUnit. A resource manager creates and enables a calendar,
 * stores a day plan with an uploaded image, checks the preview, the JPEG thumbnail and the
 * sessionless full image, imports plans from CSV, and deletes a plan. Members see a calendar only
 * when it is opened to them, and planning controls only with manage rights. A network
 * administrator's shared calendar sends a plan to every society of a network, whose date change
 * requests are approved or rejected before each society accepts or rejects. fetch reads raw
 * response bytes with a given client's cookies, and state finds one society's network copy of a
 * plan and asserts its state.
 */
package com.welderia.web;

import static com.welderia.web.MemberPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.NetworkPlannerItem;
import com.welderia.database.tables.PlannerItem;
import com.welderia.database.tables.PlannerResource;
import com.welderia.database.tables.UserFlatMapping;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.htmlunit.TextPage;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlImage;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/** Planner calendars, day plans with an image, network plans and the CSV import. */
public class PlannerTest extends WebAppTestBase {

	@Test
	public void managerKeepsACalendarWithDayPlansAndImportsPlansFromCsv() throws Exception {
		UserFlatMapping m = TestData.newMember("plan");
		// Manage rights on the role are what show the calendar and plan controls used below.
		m.getRole().setManageResources(true);
		m.getRole().save();
		login(m.getUser().getUserName(), TestData.PASSWORD);
		// Saving a new calendar without a name must be refused first.
		HtmlPage page = click(click(open("planner.jsf"), "calendars:new"), "calendars:save");
		shows(page, "Please specify resource name");
		String name = TestData.unique("Events");
		type(page, "calendars:name", name);
		page.<org.htmlunit.html.HtmlCheckBoxInput>getHtmlElementById("calendars:allUsers").setChecked(true);
		page = click(page, "calendars:save");
		shows(page, "Calendar saved.");
		page = click(page, "calendars:enable");
		// The name is unique per run, so a single row matches.
		PlannerResource calendar = (PlannerResource) DBOperations.getSingleDatabaseObject(PlannerResource.class, "Name = '" + name + "'");
		assertTrue(calendar.isEnabled());

		page = open("planner.jsf");
		choose(page, "plans:calendar", name);
		// Dates are typed day first, which is why 10/02/2099 is shown below as 10-Feb-2099.
		type(page, "plans:date", "10/02/2099");
		page = click(click(page, "plans:show"), "plans:new");
		page = click(page, "plan:store");
		shows(page, "Error: Please Enter Short Description");
		type(page, "plan:title", "Spring fair");
		type(page, "plan:startTime", "09:00");
		File image = File.createTempFile("plan", ".png");
		// A 30 by 20 PNG written to a temp file, so its exact bytes can be compared after upload.
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", image);
		page.<HtmlFileInput>getHtmlElementById("plan:image").setFiles(image);
		page = click(page, "plan:preview");
		// The preview must serve the uploaded bytes unchanged.
		assertTrue(Arrays.equals(Files.readAllBytes(image.toPath()), fetch(browser, page.<HtmlImage>getHtmlElementById("plan:previewImage").getSrc())));
		page = click(page, "plan:store");
		shows(page, "10-Feb-2099");
		PlannerItem item = (PlannerItem) DBOperations.getSingleDatabaseObject(PlannerItem.class, "ShortText = 'Spring fair' and PlannerResourceId = " + calendar.getId());
		assertNotNull(item.getResourceImage());
		HtmlImage thumbnail = (HtmlImage) page.getByXPath("//table[@id='plans:list']//img").get(0);
		// The thumbnail in the list must equal the stored thumbnail bytes and be served as
		// image/jpeg, not the original PNG.
		assertTrue(Arrays.equals(item.getResourceImage().getThumbnailImage(), fetch(browser,
				page.getFullyQualifiedUrl(thumbnail.getSrc()).toString())));
		assertEquals("image/jpeg", browser.getPage(page.getFullyQualifiedUrl(thumbnail.getSrc())).getWebResponse().getContentType());
		// A fresh client has no session cookie, so this shows the sessionless page serves the full
		// original image to anyone with the id.
		WebClient stranger = new WebClient();
		assertTrue(Arrays.equals(Files.readAllBytes(image.toPath()), fetch(stranger,
				SOCIETY_URL + "viewResourceImageSessionless.jsf?id=" + item.getResourceImage().getId())));
		stranger.close();

		File csv = File.createTempFile("plans", ".csv");
		// Of three lines, the second has only a date and title and is accepted, and the third has
		// start time 99:00 and is rejected, giving 3 total, 1 rejected and 2 accepted.
		Files.write(csv.toPath(), "11/02/2099,10:00,11:00,Cleaning,Clean,Whole block\n12/02/2099,,,Painting,,\n13/02/2099,99:00,,Bad time,,\n".getBytes());
		page.<HtmlFileInput>getHtmlElementById("bulk:csv").setFiles(csv);
		page = click(page, "bulk:upload");
		shows(page, "Total plans = 3 , rejected plans = 1 , accepted plans = 2");
		assertEquals(1, DBOperations.getDatabaseObjects(PlannerItem.class, "ShortText = 'Painting' and PlannerResourceId = " + calendar.getId()).size());
		// The rejected lines come back as plain text with the reason after a '#'.
		TextPage rejected = page.getHtmlElementById("bulk:rejected").click();
		assertTrue(rejected.getContent().contains("#Invalid start time specified"));

		// Row 0 of the freshly opened list is expected to be the Spring fair plan, which the count
		// of 0 then confirms deleted.
		page = click(open("planner.jsf"), "plans:list:0:delete");
		assertEquals(0, DBOperations.getDatabaseObjects(PlannerItem.class, "ShortText = 'Spring fair' and PlannerResourceId = " + calendar.getId()).size());
	}

	@Test
	public void membersSeeTheCalendarsOpenToThemAndPlanOnlyWithRights() throws Exception {
		UserFlatMapping[] s = society("plm", 2);
		s[0].getRole().setManageResources(true);
		s[0].getRole().save();
		// Rights are set explicitly for both members so the later checks do not depend on
		// defaults.
		s[1].getRole().setManageResources(false);
		s[1].getRole().save();
		loginAs(s[0]);
		HtmlPage page = click(open("planner.jsf"), "calendars:new");
		String name = TestData.unique("Committee");
		type(page, "calendars:name", name);
		// Only s[1] is chosen as a user, so s[2] must not see the calendar at all.
		choose(page, "calendars:users", name(s[1]));
		page = click(click(page, "calendars:save"), "calendars:enable");
		choose(page, "plans:calendar", name);
		type(page, "plans:date", "10/04/2099");
		page = click(click(page, "plans:show"), "plans:new");
		type(page, "plan:title", "Committee meeting");
		click(page, "plan:store");

		loginAs(s[2]);
		page = open("planner.jsf");
		assertFalse(page.getHtmlElementById("plans:calendar").asNormalizedText().contains(name));
		assertNull(page.getElementById("plans:new"));
		loginAs(s[1]);
		page = open("planner.jsf");
		choose(page, "plans:calendar", name);
		type(page, "plans:date", "10/04/2099");
		page = click(page, "plans:view");
		shows(page, "Committee meeting");
		// s[1] can view plans on the calendar but gets neither the new plan, CSV upload nor
		// network fetch controls without manage rights.
		assertNull(page.getElementById("plans:new"));
		assertNull(page.getElementById("bulk:upload"));
		assertNull(page.getElementById("network:fetch"));
	}

	private static byte[] fetch(WebClient client, String url) throws Exception {
		// Reads the whole body whatever its content type, with the given client's cookies, so the
		// test browser keeps its logged-in session.
		return IOUtils.toByteArray(client.getPage(url).getWebResponse().getContentAsStream());
	}

	@Test
	public void societiesAcceptRejectAndMoveANetworkPlan() throws Exception {
		UserFlatMapping admin = society("npadmin", 0)[0];
		UserFlatMapping far = TestData.newMember("npfar");
		// Networks are set up by the site administrator, who joins both societies and makes admin
		// the network's administrator.
		login(ADMIN, ADMIN_PASSWORD);
		HtmlPage page = click(open("networks.jsf"), "networks:new");
		String network = TestData.unique("Network");
		type(page, "networks:name", network);
		choose(page, "networks:societies", admin.getFlat().getApartment().getName(), far.getFlat().getApartment().getName());
		page = click(click(page, "networks:save"), "networks:chooseAdmins");
		choose(page, "networks:adminUsers", name(admin));
		click(page, "networks:saveAdmins");

		loginAs(admin);
		page = click(open("planner.jsf"), "calendars:new");
		String name = TestData.unique("Network events");
		type(page, "calendars:name", name);
		// Shared and open to all societies, so a plan stored here is sent across the network.
		page.<HtmlCheckBoxInput>getHtmlElementById("calendars:shared").setChecked(true);
		page.<HtmlCheckBoxInput>getHtmlElementById("calendars:allSocieties").setChecked(true);
		page = click(click(page, "calendars:save"), "calendars:enable");
		choose(page, "plans:calendar", name);
		type(page, "plans:date", "10/03/2099");
		page = click(click(page, "plans:show"), "plans:new");
		String fair = TestData.unique("Network fair");
		type(page, "plan:title", fair);
		click(page, "plan:store");
		PlannerItem plan = (PlannerItem) DBOperations.getSingleDatabaseObject(PlannerItem.class, "ShortText = '" + fair + "' and Date like '2099-03-10%'");
		// One network copy per society in the network: the administrator's own and the far one.
		assertEquals(2, DBOperations.getNetworkPlannerItems(plan).size());

		// the society asks for another date, the network administrator approves it, the society accepts
		loginAs(far);
		// Fetching pulls plans sent to this society, and selecting one marks it Viewed.
		page = click(click(open("planner.jsf"), "network:fetch"), "network:received:0:select");
		shows(page, fair + ": Viewed");
		type(page, "network:requestedDate", "01/01/2000");
		// A requested date in the past is refused before the valid date is asked for.
		shows(click(page, "network:requestDate"), "Error: Date cannot be requested in the past");
		type(page, "network:requestedDate", "20/03/2099");
		click(page, "network:requestDate");
		loginAs(admin);
		// The request waits in the network administrator's approvals list until approved.
		page = click(click(open("planner.jsf"), "network:approvals:0:select"), "network:approveDate");
		shows(page, fair + ": Approved");
		loginAs(far);
		page = click(click(click(open("planner.jsf"), "network:fetch"), "network:received:0:select"), "network:accept");
		NetworkPlannerItem farItem = state(plan, far.getFlat().getApartment(), NetworkPlannerItem.PLANNER_ITEM_ACCEPTED);
		// Accepting after approval stores the requested date as the approved date.
		assertEquals("2099-03-20", farItem.getApprovedDate().toString().substring(0, 10));

		// the administrator's own society asks too, is refused the date and rejects the plan
		loginAs(admin);
		page = click(click(open("planner.jsf"), "network:fetch"), "network:received:0:select");
		type(page, "network:requestedDate", "21/03/2099");
		page = click(click(page, "network:requestDate"), "network:approvals:0:select");
		// Rejecting the request returns the copy to New, and the approved date stays the plan's
		// original 10 March.
		page = click(page, "network:rejectDate");
		shows(page, fair + ": New");
		NetworkPlannerItem own = state(plan, admin.getFlat().getApartment(), NetworkPlannerItem.PLANNER_ITEM_RECEIVED);
		assertEquals("2099-03-10", own.getApprovedDate().toString().substring(0, 10));
		click(page, "network:reject");
		// Rejecting the plan records the refused date change in the copy's history.
		assertTrue(state(plan, admin.getFlat().getApartment(), NetworkPlannerItem.PLANNER_ITEM_REJECTED).getHistory()
				.contains("Date change request to 21 Mar 2099 rejected."));
	}

	/**
	 * Matches copies by apartment id, asserts the state of the first match and returns it; with no
	 * copy for that society the test fails with an AssertionError.
	 */
	private static NetworkPlannerItem state(PlannerItem plan, Apartment society, int state) {
		for (NetworkPlannerItem item : DBOperations.getNetworkPlannerItems(plan)) {
			if (item.getApartment().getId() == society.getId()) {
				assertEquals(state, item.getState());
				return item;
			}
		}
		throw new AssertionError("no plan for " + society.getName());
	}
}
