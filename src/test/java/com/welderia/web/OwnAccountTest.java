/*
 * Drives the web application through an HtmlUnit browser as a member of a society whose profile
 * enables both email and SMS, and checks each result in the rendered page and in the database. The
 * member helper creates that member and society profile. The submit helper fills JSF fields named
 * "form:field" and clicks a button, and its returned page feeds the next step of each scenario.
 * The rows helper reads any table by native SQL so tests can see queued messages directly. The
 * assertPhoto helper fetches an image linked from a page and compares it byte for byte with the
 * uploaded file.
 */
package com.welderia.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Message;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.UserFlatMapping;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.htmlunit.WebClient;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlTextArea;
import org.hibernate.SQLQuery;
import org.junit.Test;

/** Forgot password, change own password, own profile and family members. */
public class OwnAccountTest extends WebAppTestBase {

	/** Rows of an entity's table matching a condition with ? parameters. */
	@SuppressWarnings("unchecked")
	static <T> List<T> rows(Class<T> type, String table, String where, Object... values) {
		// Each call opens its own session and closes it in the finally block, so the entities come
		// back detached from any open session.
		DatabaseSession session = DatabaseSessionFactory.getInstance().newDatabaseSession();
		try {
			SQLQuery query = session.createSQLQuery("select * from " + table + " where " + where);
			query.addEntity(type);
			// Values bind to the ? markers by position from 0, so rows(Message.class, "message",
			// "Message like ? order by MsgType", p) runs "select * from message where Message like
			// ? order by MsgType" with p in the only slot.
			for (int i = 0; i < values.length; i++) {
				query.setParameter(i, values[i]);
			}
			return query.list();
		} finally {
			session.close();
		}
	}

	/** A member whose society sends email and SMS. */
	static UserFlatMapping member(String prefix) {
		UserFlatMapping mapping = TestData.newMember(prefix);
		// The profile is saved for the member's own apartment with email and SMS on, which is what
		// lets the password reminder produce both an email row and an SMS row.
		SocietyProfile profile = new SocietyProfile();
		profile.setApartmentId(mapping.getFlat().getApartment().getId());
		profile.setEmailEnabled(true);
		profile.setSmsEnabled(true);
		profile.save();
		return mapping;
	}

	/**
	 * A relative path, so it resolves against the working directory the tests run from.
	 */
	static final File PHOTO = new File("src/test/resources/photo.png");

	/** The image a page links to holds the uploaded photo's bytes. */
	static void assertPhoto(WebClient browser, String src) throws Exception {
		// The src is resolved against SOCIETY_URL, so both relative and absolute links work, and
		// the exact byte comparison means the server must return the file unchanged.
		byte[] served = IOUtils.toByteArray(browser.getPage(new URL(new URL(SOCIETY_URL), src)).getWebResponse().getContentAsStream());
		assertArrayEquals(Files.readAllBytes(PHOTO.toPath()), served);
	}

	/**
	 * fields are name/value pairs without the form prefix; an odd count throws
	 * ArrayIndexOutOfBoundsException on the missing value.
	 */
	static HtmlPage submit(HtmlPage page, String form, String button, String... fields) throws Exception {
		HtmlForm f = page.getFormByName(form);
		for (int i = 0; i < fields.length; i += 2) {
			// Fields are looked up on the whole page by "form:name", but the button only within
			// the named form.
			DomElement field = page.getElementByName(form + ":" + fields[i]);
			if (field instanceof HtmlTextArea) {
				((HtmlTextArea) field).setText(fields[i + 1]);
			} else {
				((HtmlInput) field).setValue(fields[i + 1]);
			}
		}
		// The click returns the page the server answers with, which callers use for the next step.
		return f.getInputByName(form + ":" + button).click();
	}

	@Test
	public void forgotPasswordQueuesEmailAndSms() throws Exception {
		String userName = member("forgot").getUser().getUserName();
		// The second request uses a name that no member has but that still contains the real name.
		submit(open("login.jsf"), "forgot", "send", "forgotUser", userName);
		submit(open("login.jsf"), "forgot", "send", "forgotUser", "nobody" + userName);
		List<Message> sent = null;
		// Polls up to 50 times at 200 ms (about 10 seconds) and stops early once two rows exist,
		// since the rows may not be written when the page returns.
		for (int i = 0; i < 50 && (sent == null || sent.size() < 2); i++) {
			Thread.sleep(200);
			// The pattern would also match a message for "nobody"+userName, so the exact count of
			// 2 below also proves the unknown name queued nothing.
			sent = rows(Message.class, "message", "Message like ? order by MsgType", "%user name %" + userName + "%");
		}
		assertEquals(2, sent.size());
		// Ordering by MsgType puts the email first and the SMS, type 1, second; the &apos; markers
		// show the message text is stored XML-escaped.
		assertTrue(sent.get(0).getAddress().contains("<email>" + userName + "</email>"));
		assertTrue(sent.get(0).getMessage().contains("Password is &apos;" + TestData.PASSWORD + "&apos;"));
		assertEquals(1, sent.get(1).getMsgType());
		assertTrue(sent.get(1).getAddress().contains("+91.5550100001"));
	}

	@Test
	public void changedPasswordLogsInAndOldOneNoLonger() throws Exception {
		String userName = member("newpassword").getUser().getUserName();
		HtmlPage page = login(userName, TestData.PASSWORD).getAnchorByText("My profile").click();
		// Submitting with no field set must fail as required; the page is not reassigned, so the
		// next submit reuses the original form.
		assertTrue(submit(page, "password", "change").asNormalizedText().contains("Value is required"));
		submit(page, "password", "change", "newPassword", "changed9");
		// Clearing cookies ends the session, so each login below starts from the login page.
		browser.getCookieManager().clearCookies();
		assertEquals("Start page", login(userName, "changed9").getTitleText());
		browser.getCookieManager().clearCookies();
		assertTrue(login(userName, TestData.PASSWORD).asNormalizedText().contains("Login failed"));
	}

	@Test
	public void familyMembersAreAddedEditedAndDeleted() throws Exception {
		UserFlatMapping mapping = member("family");
		HtmlPage page = login(mapping.getUser().getUserName(), TestData.PASSWORD).getAnchorByText("My profile").click();
		// The add button opens the member form, whose photo must be attached before save posts it.
		page = submit(page, "family", "add");
		((HtmlFileInput) page.getElementByName("member:photo")).setFiles(PHOTO);
		page = submit(page, "member", "save", "name", "Asha", "relationship", "Daughter", "mobile", "+91.5550100002",
				"email", "asha@test.example");
		page = submit(page, "family", "add");
		((HtmlCheckBoxInput) page.getElementByName("member:receive")).setChecked(false);
		page = submit(page, "member", "save", "name", "Ravi", "relationship", "Son");
		String table = page.getElementById("family:members").asNormalizedText();
		assertTrue(table.contains("Asha") && table.contains("+91.5550100002") && table.contains("asha@test.example"));
		List<Person> family = DBOperations.getFamilyMembers(mapping.getFlat());
		// Three persons: the flat's registered person plus the two added, with Asha at index 1.
		assertEquals(3, family.size());
		// No gender was submitted, so "Female" is set by the server for a member saved with
		// relationship Daughter.
		assertEquals("Female", family.get(1).getGender());
		assertTrue(family.get(1).getProfilePhotoId() > 0);
		assertPhoto(browser, page.getElementById("family:members").getElementsByTagName("img").get(0).getAttribute("src"));
		// Row 0 of the members table is Asha, although she is index 1 in the database list.
		page = submit(submit(page, "family", "members:0:edit"), "member", "deletePhoto");
		assertTrue(DBOperations.getFamilyMembers(mapping.getFlat()).get(1).getProfilePhotoId() <= 0);
		assertTrue(page.getElementById("family:members").getElementsByTagName("img").isEmpty());

		// The contact select is matched on its option text, which joins name and relationship.
		page.getFormByName("details").getSelectByName("details:contact").setSelectedAttribute("Ravi (Son)", true);
		// The same save also changes the logged-in user's own email.
		page = submit(page, "details", "save", "email", "own" + mapping.getUser().getEmail());
		assertEquals("own" + mapping.getUser().getEmail(), DBOperations.getUser(mapping.getUser().getUserName()).getEmail());
		assertEquals("Ravi", DBOperations.getUserFlatMappingForId(mapping.getId()).getFlat().getContactPerson().getName());

		page = submit(page, "family", "members:1:edit");
		page = submit(page, "member", "delete");
		assertEquals(2, DBOperations.getFamilyMembers(mapping.getFlat()).size());
		assertFalse(page.getElementById("family:members").asNormalizedText().contains("Ravi"));
		// Once Ravi is deleted, the flat's contact person falls back to the registered person.
		assertEquals(mapping.getFlat().getRegisteredPerson().getId(),
				DBOperations.getUserFlatMappingForId(mapping.getId()).getFlat().getContactPerson().getId());
	}

	@Test
	public void wrongEmailOrMobileIsRefused() throws Exception {
		UserFlatMapping mapping = member("wrongfamily");
		HtmlPage page = login(mapping.getUser().getUserName(), TestData.PASSWORD).getAnchorByText("My profile").click();
		// Kiran's malformed email must be refused before anything is stored.
		page = submit(submit(page, "family", "add"), "member", "save", "name", "Kiran", "email", "kiran-at-home");
		assertTrue(page.asNormalizedText().contains("Invalid Email address."));
		page = submit(page, "member", "save", "email", "", "mobile", "98450");
		assertTrue(page.asNormalizedText().contains("Invalid mobile number."));
		// With neither email nor mobile left, the form reports that an email must be given.
		page = submit(page, "member", "save", "mobile", "");
		assertTrue(page.asNormalizedText().contains("Error: Email address should be specified"));
		page = submit(page, "details", "save", "email", "nomail");
		assertTrue(page.asNormalizedText().contains("Invalid Email address."));
		// Only the registered person remains, so none of the refused saves stored a member.
		assertEquals(1, DBOperations.getFamilyMembers(mapping.getFlat()).size());
	}
}
