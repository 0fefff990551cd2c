/*
 * Exercises the announcements page through the browser: posting, the approval queue, posts across
 * a network, promotions and the form's checks. The unique text is the key that row and history use
 * to find the stored announcement in SQL. Results are checked on pages, chiefly the start page
 * tickers, and directly in the announcement and announcementhistory tables.
 */
package com.welderia.web;

import static org.junit.Assert.*;

import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.SocietyGroupNetworkAdminMapping;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.societygroup.SocietyGroupManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.htmlunit.html.HtmlPage;
import org.junit.Test;

public class AnnouncementsTest extends MemberPageTest {

	/**
	 * JUnit builds a new instance for each test, so each test gets its own admin and text.
	 */
	private final UserFlatMapping admin = TestData.newMember("announcer");
	private final String text = TestData.unique("Lift service");
	private static final String PAGE = "announcements.jsf";

	/**
	 * Fills the text and an end far in the future at 18:00, which every post needs.
	 */
	private static HtmlPage fill(HtmlPage page, String text) {
		type(page, "post:text", text);
		type(page, "post:endDate", "31/12/2099");
		type(page, "post:endTime", "18:00");
		return page;
	}

	/** A society update from a member whose role cannot manage users, so it waits for approval. */
	private void postSocietyUpdate() throws Exception {
		RoleDefinition resident = new RoleDefinition();
		resident.setRoleName("Resident");
		resident.setSociety(admin.getFlat().getApartment());
		resident.save();
		HtmlPage page = fill(loginAs(TestData.newMember("poster", admin.getFlat().getApartment(), resident), PAGE), text);
		check(page, "post:societyUpdate");
		check(page, "post:allUsers");
		check(page, "post:bold");
		assertNotNull(click(page, "post:save").getElementById("post:saved"));
	}

	/**
	 * Joins the given columns with commas from the announcement row that holds this test's text.
	 * The columns go into the SQL as written, while the text is bound as a parameter.
	 */
	private String row(String columns) throws Exception {
		return value("select concat_ws(',', " + columns + ") from announcement where Text = ?", text);
	}

	/**
	 * Lists the announcement's history activities in id order, comma-separated, for example
	 * Posted,Approved.
	 */
	private String history() throws Exception {
		return value("select group_concat(h.Activity order by h.Id) from announcementhistory h join announcement a"
				+ " on a.Id = h.AnnouncementId where a.Text = ?", text);
	}

	@Test
	public void societyUpdateIsApprovedAndRunsInTheStartPageTicker() throws Exception {
		postSocietyUpdate();
		// Approval stays 0 until the admin approves, and the bold choice stored the opening tag
		// <b>.
		assertEquals("0,<b>", row("Approval, HtmlStyleStart"));
		// While unapproved, the update is kept off the start page ticker.
		assertFalse(text(loginAs(admin, "startpage.jsf"), "ticker").contains(text));
		click(click(open(PAGE), "list:announcements:0:select"), "post:approve");
		assertEquals("1", row("Approval"));
		assertEquals("Posted,Approved", history());
		HtmlPage start = open("startpage.jsf");
		assertTrue(text(start, "announcementTicker").contains(text) && text(start, "ticker").contains(text));
	}

	@Test
	public void rejectedUpdateIsReviewedAgainAndDisabled() throws Exception {
		postSocietyUpdate();
		HtmlPage page = click(click(loginAs(admin, PAGE), "list:announcements:0:select"), "post:reject");
		page.getElementById("list:type:1").click();
		assertEquals("New Announcement", page.getElementsByTagName("h2").get(0).asNormalizedText());
		// After the reject, list:type:1 switches the list and the form resets to a new
		// announcement; Show then lists the update again so it can be disabled.
		page = click(click(click(page, "list:show"), "list:announcements:0:select"), "post:disable");
		assertEquals("", text(page, "post:text"));
		// Disabling keeps Approval at 0, sets Disable to 1 and leaves the 18:00 end time that fill
		// entered.
		assertEquals("0,1,18:00:00", row("Approval, Disable, time(EndDate)"));
		assertEquals("Posted,Rejected,Disabled", history());
		// The emptied form leaves review mode: it offers Post, and no Update that would store an empty row.
		assertNotNull(page.getElementById("post:save"));
		assertNull(page.getElementById("post:update"));
		String ticker = text(open("startpage.jsf"), "ticker");
		assertFalse(ticker.contains(text));
		// With nothing else to show, the ticker reads None.
		assertEquals("None", ticker);
	}

	@Test
	public void networkAnnouncementReachesTheNetworksMembersUntilDisabled() throws Exception {
		// Both societies join one new network, and the network admin is mapped to it, so a post
		// for the whole network must reach the other society's start page.
		UserFlatMapping networkAdmin = TestData.newMember("networkannouncer");
		SocietyGroup network = new SocietyGroup();
		network.setGroupName(TestData.unique("Network"));
		network.save();
		SocietyGroupManager.addSocietyToGroup(networkAdmin.getFlat().getApartment(), network);
		SocietyGroupManager.addSocietyToGroup(admin.getFlat().getApartment(), network);
		SocietyGroupNetworkAdminMapping mapping = new SocietyGroupNetworkAdminMapping();
		mapping.setSocietyGroup(network);
		mapping.setUserFlatMapping(networkAdmin);
		mapping.save();
		HtmlPage page = fill(click(loginAs(networkAdmin, PAGE), "post:new"), text);
		check(page, "post:network");
		check(page, "post:allNetwork");
		page.getElementById("post:target:1").click();
		assertNotNull(click(page, "post:save").getElementById("post:saved"));
		assertTrue(text(loginAs(admin, "startpage.jsf"), "announcementTicker").contains(text));
		page = loginAs(networkAdmin, PAGE);
		// The first list type is chosen to find the network post again for disabling.
		page.getElementById("list:type:0").click();
		click(click(click(page, "list:show"), "list:announcements:0:select"), "post:disable");
		assertFalse(text(loginAs(admin, "startpage.jsf"), "announcementTicker").contains(text));
	}

	@Test
	public void promotionCarriesItsImageAndLink() throws Exception {
		HtmlPage page = fill(loginAs(admin, PAGE), text);
		type(page, "post:title", "Diwali offer");
		type(page, "post:link", "shop.example/offer");
		check(page, "post:promotion");
		// A promotion is refused without an image.
		assertEquals("Please pick or upload an image", text(click(page, "post:save"), "post:error"));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		upload(page, "post:image", "offer.png", png.toByteArray());
		click(page, "post:save");
		assertEquals("1,1,http://shop.example/offer,offer.png", value("select concat_ws(',', a.Promotion, a.Approval, a.Link, i.Name)"
				+ " from announcement a join resource_image i on i.Id = a.ResourceImageId where a.Text = ?", text));
	}

	/**
	 * Each save shows the first rule still broken, in this order: text, end date, end time, end
	 * after the posting date, and then an audience.
	 */
	@Test
	public void postingRulesShowTheirMessages() throws Exception {
		HtmlPage page = click(loginAs(admin, PAGE), "post:new");
		assertEquals("Please specify announcement text", text(click(page, "post:save"), "post:error"));
		type(page, "post:text", text);
		assertEquals("End Date cannot be empty", text(click(page, "post:save"), "post:error"));
		type(page, "post:endDate", "01/01/2020");
		assertEquals("End time cannot be empty", text(click(page, "post:save"), "post:error"));
		type(page, "post:endTime", "18:00");
		assertEquals("End Date should be after posted date", text(click(page, "post:save"), "post:error"));
		type(page, "post:endDate", "31/12/2099");
		assertTrue(text(click(page, "post:save"), "post:error").startsWith("Please add atleast one user/group/role/division"));
	}
}
