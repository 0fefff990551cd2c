/*
 * Exercises the notice pages as a society's admin and its members: composing and publishing,
 * reading and responding, reminders, templates and the letterhead. Pages are driven with the
 * MemberPageTest helpers, and results are checked in the outbox and with direct SQL through value.
 * Each test gets its own admin, and the members made by member join that admin's society and role.
 */
package com.welderia.web;

import static org.junit.Assert.*;

import com.welderia.database.tables.UserFlatMapping;

import org.htmlunit.html.HtmlPage;
import org.junit.Test;

public class NoticesTest extends MemberPageTest {

	/**
	 * Created anew for each test method, since JUnit builds a fresh test object for each.
	 */
	private final UserFlatMapping admin = TestData.newMember("noticeadmin");

	/**
	 * A member of the admin's society with the admin's role.
	 */
	private UserFlatMapping member(String prefix) {
		return TestData.newMember(prefix, admin.getFlat().getApartment(), admin.getRole());
	}




	@Test
	public void noticeIsPublishedReadLikedAndRemindedToThoseWhoHaveNotRead() throws Exception {
		// Three recipients: reader answers on the page, mailReader through the mailed link, lazy
		// does not answer.
		UserFlatMapping reader = member("reader"), mailReader = member("mailreader"), lazy = member("lazy");
		String title = TestData.unique("Water cut");
		HtmlPage page = click(loginAs(admin, "notices.jsf"), "list:new");
		type(page, "compose:title", title);
		// $Name and $No are expected to become the reader's name and door number when the notice
		// is read.
		type(page, "compose:text", "Dear $Name, no water at $No.");
		type(page, "compose:expiry", "");
		pick(page, "compose:users", name(reader), name(mailReader), name(lazy));
		assertEquals("Manage notices", click(page, "compose:saveAndPublish").getTitleText());
		// Waits on mailReader's address, then checks that the same notice mail also went to the
		// other two.
		String mailed = outbox("New Notice:" + title, email(mailReader));
		assertTrue(mailed.contains(email(reader)) && mailed.contains(email(lazy)));

		page = click(loginAs(reader, "readnotice.jsf"), "notices:list:0:read");
		assertTrue(page.asNormalizedText().contains("Dear " + name(reader) + ", no water at " + reader.getFlat().getDoorNo() + "."));
		assertEquals("Liked", text(click(page, "notice:like"), "notice:response"));

		// Clearing cookies ends the login, so the link from the mail is opened without a session.
		browser.getCookieManager().clearCookies();
		// Cuts the viewNotices.jsf?id=… part out of mailReader's message, taking the id as word
		// characters and dashes.
		String link = value("select Message from message where Message like ? and Address like ?", "%" + title + "%",
				"%" + email(mailReader) + "%").replaceAll("(?s).*(viewNotices\\.jsf\\?id=[\\w-]+).*", "$1");
		assertEquals("Disliked", text(click(open(link), "notice:dislike"), "notice:response"));

		page = click(loginAs(admin, "notices.jsf"), "list:notices:0:select");
		// Two of the three recipients answered: 2 / 3 = 66.7 %, shown rounded as 67.
		assertEquals("67", text(page, "list:percent"));
		// The reminder must reach only lazy, the one recipient who gave no answer.
		click(page, "list:remind");
		String reminded = outbox("Notice Reminder: " + title, email(lazy));
		assertFalse(reminded.contains(email(reader)) || reminded.contains(email(mailReader)));
	}

	@Test
	public void composeRulesShowTheirMessages() throws Exception {
		// Each save shows the next missing piece in order: title, text, a past expiry, then
		// recipients.
		HtmlPage page = click(loginAs(admin, "notices.jsf"), "list:new");
		assertEquals("Error: Template title cannot be empty", text(click(page, "compose:save"), "compose:error"));
		type(page, "compose:title", TestData.unique("Rules"));
		assertEquals("Error: Template text cannot be empty", text(click(page, "compose:saveAndPublish"), "compose:error"));
		type(page, "compose:text", "Text");
		type(page, "compose:expiry", "01/01/2020");
		page = click(page, "compose:saveAndPublish");
		assertEquals("Error: Expiry date cannot be in the past.", text(page, "compose:error"));
		type(page, "compose:expiry", "01/01/2099");
		assertTrue(text(click(page, "compose:saveAndPublish"), "compose:error").startsWith("Error: Users / Groups / Roles / divisions"));
		assertTrue(open("viewNotices.jsf?id=wrong").asNormalizedText().contains("This notice is not available."));
	}

	@Test
	public void templateIsCopiedSavedEditedAndPublishedToAll() throws Exception {
		// A second user in the society, so that publishing to all users gives the two usernotice
		// rows counted at the end.
		member("neighbour");
		String title = TestData.unique("AGM"), copy = title + " - (Copy)";
		HtmlPage page = click(loginAs(admin, "notices.jsf"), "list:new");
		type(page, "compose:title", title);
		type(page, "compose:text", "AGM on Sunday");
		// Saving as a template returns to the list, from where it is copied; the copy's title gets
		// " - (Copy)" appended.
		page = click(click(page, "compose:saveTemplate"), "list:new");
		pick(page, "copy:template", title);
		page = click(page, "copy:use");
		assertEquals(copy, page.getElementById("compose:title").getAttribute("value"));
		check(page, "everyone:allUsers");
		page = click(click(page, "everyone:apply"), "compose:save");
		// Selects the saved copy, opens it for editing and publishes it.
		click(click(click(page, "list:notices:0:select"), "list:edit"), "compose:publish");
		assertEquals("2", value("select count(*) from usernotice u join noticetemplate t on t.Id = u.NoticeTemplateId where t.TemplateTitle = ?", copy));
	}

	@Test
	public void letterheadImagesAndTextAreSaved() throws Exception {
		HtmlPage page = loginAs(admin, "noticeHeader.jsf");
		// Zero-filled uploads of 500 and 700 bytes; these lengths are compared with the stored
		// columns and with what the image links serve.
		upload(page, "letterhead:logo", "logo.png", new byte[500]);
		upload(page, "letterhead:headerImage", "header.png", new byte[700]);
		type(page, "letterhead:header", "Green Meadows, Main Road");
		page = click(page, "letterhead:save");
		assertNotNull(page.getElementById("letterhead:logoStored"));
		assertEquals("500,700,Green Meadows, Main Road", value("select concat_ws(',', length(LogoImage), length(NoticeHeaderImage),"
				+ " NoticeHeader) from notice_settings where ApartmentId = ?", admin.getFlat().getApartment().getId()));
		// The letterhead links of the notice and receipt renderers serve the stored images.
		int society = admin.getFlat().getApartment().getId();
		assertEquals(500L, browser.getPage(SOCIETY_URL + "apartmentLogo.jsp?id=" + society).getWebResponse().getContentLength());
		assertEquals(700L, browser.getPage(SOCIETY_URL + "noticeHeader.jsp?id=" + society).getWebResponse().getContentLength());
		// 500 × 1024 = 512 000 bytes exceed the 400 KB limit; the check is made for the logo, then
		// on a freshly opened form for the header image alone.
		upload(page, "letterhead:logo", "big.png", new byte[500 * 1024]);
		assertEquals("File size cannot be larger than 400KB", text(click(page, "letterhead:save"), "letterhead:uploadError"));
		page = open("noticeHeader.jsf");
		upload(page, "letterhead:headerImage", "big.png", new byte[500 * 1024]);
		assertEquals("File size cannot be larger than 400KB", text(click(page, "letterhead:save"), "letterhead:uploadError"));
	}
}
