/*
 * End-to-end tests drive the society settings page in a browser as a member whose role may
 * approve. They then read the stored settings, installment rows, blacklist and member records from
 * the database to confirm what each form did. Each test must call settingsPage first, because it
 * creates the member, stores it in mapping and logs in, and settings() and the later lookups read
 * that field. Forms go through the shared submit helper, which is called with a form name, a
 * button name and then alternating field names and values.
 */
package com.welderia.web;

import static com.welderia.web.OwnAccountTest.rows;
import static com.welderia.web.OwnAccountTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.BlackList;
import com.welderia.database.tables.GBInstallments;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.apartmentmanagement.ApartmentCounterManager;

import java.text.SimpleDateFormat;

import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/** Society admin settings of UserBean. */
public class SocietySettingsTest extends WebAppTestBase {

	/**
	 * Set by settingsPage and used by later steps of the same test. It is null before that, so
	 * settings() cannot run earlier.
	 */
	private UserFlatMapping mapping;

	private HtmlPage settingsPage(String prefix) throws Exception {
		mapping = OwnAccountTest.member(prefix);
		// The role gets approval rights and is saved before login, and only then is the settings
		// link clicked.
		mapping.getRole().setCanApprove(true);
		mapping.getRole().save();
		return login(mapping.getUser().getUserName(), TestData.PASSWORD).getAnchorByText("Society settings").click();
	}

	private ApartmentSettings settings() {
		// Looked up by the apartment of the member's own flat, so each test reads the society it
		// created.
		return DBOperations.getApartmentSettings(mapping.getFlat().getApartment().getId());
	}

	@Test
	public void apartmentAndPortalSettingsAreSaved() throws Exception {
		HtmlPage page = settingsPage("settings");
		page = submit(page, "general", "save", "invoice", "500", "pan", "AAAPL1234C", "prefix", "RC-");
		assertTrue(page.asNormalizedText().contains("Settings saved."));
		// The saved invoice value is read back through ApartmentCounterManager rather than from
		// the settings row.
		assertEquals(500, ApartmentCounterManager.getCurrentInvoiceCounter(mapping.getFlat().getApartment()));
		// "5x0" is not a number, so no success message appears. The prefix check that follows
		// shows "RC-" from the first save is still stored.
		page = submit(page, "general", "save", "invoice", "5x0");
		assertFalse(page.asNormalizedText().contains("Settings saved."));
		assertEquals("RC-", settings().getReceiptNoPrefix());
		// %65d pads 1 to 65 characters (64 spaces and the digit), one more than the 64-character
		// PAN limit.
		page = submit(page, "general", "save", "pan", String.format("%65d", 1));
		assertTrue(page.asNormalizedText().contains("Pan number - Max size is 64 characters"));

		// Dates are day first: 01/05/2026 is 1 May and 01/01/2026 is 1 January, so the start falls
		// after the end and verify refuses them.
		page = submit(page, "portal", "verify", "start", "01/05/2026", "end", "01/01/2026");
		assertTrue(page.asNormalizedText().contains("Transaction start date cannot be after transaction end date"));
		page = submit(page, "portal", "save", "title", "Green Acres", "returnUrl", "http://green.example", "senderSms",
				"GRNACR", "provider", "P1", "providerUser", "smsuser", "start", "01/04/2025", "end", "31/03/2026");
		ApartmentSettings saved = settings();
		assertEquals("Green Acres", saved.getApartmentTitle());
		assertEquals("GRNACR", saved.getSenderSms());
		assertEquals("smsuser", saved.getSmsProviderUserNameDecrypted());
		// The second pattern begins with a space, so the two dates join as "2025-04-01
		// 2026-03-31". This confirms that 01/04/2025 and 31/03/2026 were read as day/month/year.
		assertEquals("2025-04-01 2026-03-31", new SimpleDateFormat("yyyy-MM-dd").format(saved.getTransationStartDate())
				+ new SimpleDateFormat(" yyyy-MM-dd").format(saved.getTransationEndDate()));
	}

	@Test
	public void messageTextsSkinDuesApproverAndLogoAreSaved() throws Exception {
		HtmlPage page = settingsPage("texts");
		page = submit(page, "texts", "userOk", "userOkTitle", "Welcome", "userOkText", "You are approved");
		page = submit(page, "texts", "contactSmsSave", "contactSms", "Contact added");
		page = submit(page, "texts", "f2Mail", "f2Title", "Reminder", "f2Text", "Second follow-up");
		// The checkbox is ticked on the current page, because submit is given no value for it.
		page.getFormByName("dues").getInputByName("dues:halfReceipt").setChecked(true);
		page = submit(page, "dues", "save");
		page.getFormByName("skin").getSelectByName("skin:skin").setSelectedAttribute("wine", true);
		page = submit(page, "skin", "save");
		page = submit(page, "rentalResale", "save");
		((HtmlFileInput) page.getElementByName("logo:file")).setFiles(OwnAccountTest.PHOTO);
		page = submit(page, "logo", "save");
		// A logo id above zero shows the upload was stored against the apartment. The page's logo
		// image source is then checked against the test photo.
		assertTrue(DBOperations.getApartmentById("" + mapping.getFlat().getApartment().getId()).getGroupzLogoId() > 0);
		OwnAccountTest.assertPhoto(browser, page.getElementById("logo:logoImage").getAttribute("src"));
		ApartmentSettings saved = settings();
		assertEquals("Welcome", saved.getUserApprovedMailTitle());
		assertEquals("You are approved", saved.getUserApprovedMailText());
		assertEquals("Contact added", saved.getContactApprovedSMSText());
		// Saving the contact SMS text is also expected to set the contact approval status to 1.
		assertEquals(1, saved.getContactApprovalStatus());
		assertEquals("Second follow-up", saved.getFollowup2ApprovedMailText());
		assertTrue(saved.isPrintHalfReceipt());
		assertEquals("wine", saved.getApplicationSkin());
		// The approver stored in the settings is expected to be the logged-in member's own
		// mapping.
		assertEquals(mapping.getId(), saved.getApprovedByUserFlatId().getId());
	}

	@Test
	public void installmentPlansAreKeptPerParentOrganisation() throws Exception {
		HtmlPage page = submit(settingsPage("plans"), "plans", "load");
		page = submit(page, "plans", "add", "name", "Quarterly");
		// Differs from "Quarterly" only in case, yet it is refused, so plan names are compared
		// case-insensitively.
		page = submit(page, "plans", "add", "name", "quarterly");
		assertTrue(page.asNormalizedText().contains("Name already exists"));
		page = submit(page, "plans", "add", "name", " ");
		assertTrue(page.asNormalizedText().contains("Name and type cannot be empty"));
		// Switching the type to Percentage before adding Booking makes Booking's amounts
		// percentages, which is why 150 is refused below.
		page.getFormByName("plans").getSelectByName("plans:type").setSelectedAttribute("Percentage", true);
		page = submit(page, "plans", "add", "name", "Booking");
		// Index 1 is Booking, the second plan listed, and Quarterly is at index 0.
		page = submit(page, "plans", "list:1:open");
		page = submit(page, "dates", "add", "date", "01/05/2026", "amount", "150");
		assertTrue(page.asNormalizedText().contains("Please enter the value between 1 and 100"));
		page = submit(page, "dates", "add", "amount", "0");
		assertTrue(page.asNormalizedText().contains("Invalid amount"));
		page = submit(page, "dates", "add", "amount", "25");
		page = submit(page, "dates", "add", "date", "01/08/2026", "amount", "75");
		// Same date as the 75 entry, so it is refused as a duplicate.
		page = submit(page, "dates", "add", "date", "01/08/2026", "amount", "10");
		assertTrue(page.asNormalizedText().contains("Date already exists."));
		// Row 0 of the dates holds the 25 entry and row 0 of the plans is Quarterly. The JSON
		// check below expects both to be gone.
		page = submit(page, "dates", "list:0:remove");
		page = submit(page, "plans", "list:0:remove");
		// All plans are stored as one JSON text in the gbinstallments row keyed by the parent
		// organisation id, not the apartment id.
		String json = rows(GBInstallments.class, "gbinstallments", "GroupzBaseId = ?",
				mapping.getFlat().getApartment().getBuilder().getId()).get(0).getInstallmentSettingsJSON();
		assertFalse(json, json.contains("Quarterly") || json.contains("25"));
		// The remaining amount is stored as the quoted string "75.0".
		assertTrue(json, json.contains("Booking") && json.contains("Percentage") && json.contains("\"75.0\""));
	}

	@Test
	public void doNotMessageBlacklistsTheNumber() throws Exception {
		// currentTimeMillis has 13 digits, so dropping the first three leaves a 10-digit number
		// that varies between runs.
		String number = String.valueOf(System.currentTimeMillis()).substring(3);
		HtmlPage page = settingsPage("dnd");
		Person person = mapping.getFlat().getRegisteredPerson();
		// Stored with the "+91." prefix, while the form is later given the bare number. The
		// blacklist row expected below uses the prefixed form.
		person.setMobile("+91." + number);
		person.setReceiveMessages(true);
		person.save();
		page = page.getAnchorByText("Do not message").click();
		page.getFormByName("dnd").getSelectByName("dnd:base").setSelectedAttribute(
				mapping.getFlat().getApartment().getBuilder().getName(), true);
		// The result of this check is discarded, so the next submit starts again from the same
		// page.
		assertTrue(submit(page, "dnd", "check", "mobile", "").asNormalizedText().contains("Please enter mobile number"));
		// Prefixing "1" gives an 11-digit number that belongs to no member.
		page = submit(page, "dnd", "check", "mobile", "1" + number);
		assertTrue(page.asNormalizedText().contains("Mobile number is not registered with selected groupzbase"));
		page.getFormByName("dnd").getSelectByName("dnd:base").setSelectedAttribute(
				mapping.getFlat().getApartment().getBuilder().getName(), true);
		page = submit(page, "dnd", "disable", "mobile", number);
		assertTrue(page.getElementById("dnd:members").asNormalizedText().contains(person.getName()));
		assertEquals(1, rows(BlackList.class, "blacklist", "CommunicationId = ?", "+91." + number).size());
		assertTrue(DBOperations.getUserFlatMappingForId(mapping.getId()).isDontSendSms());
		assertFalse(DBOperations.getPersonById(person.getId()).isReceiveMessages());
	}
}
