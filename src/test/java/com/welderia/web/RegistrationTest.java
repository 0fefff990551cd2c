/*
 * Tests registration through the web pages. A person registers from an invitation link in steps
 * and logs in once a manager approves. Broken, expired or mistyped invitations are refused. A
 * quick registration can be rejected with an SMS. Managers add members and contacts one by one and
 * by CSV. Each test instance gets a fresh manager and society from its field initializers. Tests
 * call resident() to give the society a role whose block layout the forms offer, and invitation()
 * to make the link id or the active registration that adding members needs. Two local helpers
 * address elements by id rather than by name.
 */
package com.welderia.web;

import static com.welderia.web.MessageQueuesTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.GBRoleDefinition;
import com.welderia.database.tables.RegistrationInvitation;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.invitation.InvitationManager;
import com.welderia.util.Utils;

import java.util.Date;
import java.util.TimeZone;

import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.Test;

/** Self-registration from an invitation, approved by a manager; managers add members and contacts. */
public class RegistrationTest extends WebAppTestBase {

	/**
	 * A new member and society per test instance, so tests never share a society.
	 */
	private UserFlatMapping manager = TestData.newMember("manager");
	private Apartment society = manager.getFlat().getApartment();
	{
		// Instance initializers run in text order, so society is already set when this runs.
		society.getProfile();
	}

	/** A role from a base role, without user management, block A with floors 1 and 2. */
	private RoleDefinition resident() {
		// Each call saves a new base role and society role, so two calls give two roles over the
		// same layout.
		GBRoleDefinition base = new GBRoleDefinition();
		base.setRoleName("Resident");
		base.save();
		RoleDefinition role = new RoleDefinition();
		role.setGbRoleDefintion(base);
		role.setRoleName("Resident");
		role.setSociety(society);
		// The layout offers block A with sub-divisions 1 and 2, which the registration and contact
		// forms list.
		role.setRoleInformation("{\"A\":[{\"1\":5},{\"2\":5}]}");
		role.save();
		return role;
	}

	private String invitation(String password, boolean quick, Date end) {
		RegistrationInvitation invitation = new RegistrationInvitation();
		invitation.setApartment(society);
		invitation.setPassword(password);
		invitation.setQuickRegistration(quick);
		invitation.setEndDate(end);
		// The returned value is what the tests pass as the id in registration.jsf?id=.
		return InvitationManager.saveInvitation(invitation);
	}

	/**
	 * 30 days of 86400000 ms after the class loads.
	 */
	private static final Date FUTURE = new Date(System.currentTimeMillis() + 86400000L * 30);

	@Test
	public void invitedPersonRegistersAndLogsInOnceTheManagerApproves() throws Exception {
		resident();
		String email = TestData.unique("joiner") + "@test.example";
		HtmlPage page = open("registration.jsf?id=" + invitation("key1", false, FUTURE));
		// a '$' in the password is plain text in the approval mail; ':' and ';' survive the pending request
		page = click(set(page, "reg:key", "key1", "reg:email", email, "reg:password", "pw:$1;23"), "reg:next1");
		page = click(set(page, "reg:name", "Asha Rao", "reg:country", "91", "reg:mobile", "9876543210"), "reg:next2");
		// The selects are set by option value, here the role, block and sub-division names from
		// resident().
		page = click(set(page, "reg:role", "Resident"), "reg:chooseRole");
		page = click(set(page, "reg:division", "A"), "reg:chooseDivision");
		page = click(set(page, "reg:subDivision", "2", "reg:door", "A-201"), "reg:finish");
		assertTrue(page.asNormalizedText().contains("Your information is accepted"));
		assertEquals(1, DBOperations.getUnapprovedUsers(society).size());

		login(manager.getUser().getUserName(), TestData.PASSWORD);
		page = click(open("pendingregistrations.jsf"), "pending:requests:0:approve");
		assertEquals("User approved successfully", page.getElementById("status").asNormalizedText());
		UserFlatMapping member = DBOperations.getUserFlats(DBOperations.getUser(email)).get(0);
		// Role name, block, sub-division and door all come from the choices made during
		// registration.
		assertEquals("Resident A 2 A-201", member.getRole().getRoleName() + " " + member.getFlat().getBlockStreetDetails() + " "
				+ member.getFlat().getSubDivision() + " " + member.getFlat().getDoorNo());
		// Both the activation text and the chosen password must appear in messages queued to the
		// new address.
		await("select Id from message where Address like ? and Message like ?", "%" + email + "%", "%activated%");
		await("select Id from message where Address like ? and Message like ?", "%" + email + "%", "%pw:$1;23%");

		// Clearing cookies drops the manager's session so the new member's login is fresh.
		browser.getCookieManager().clearCookies();
		assertEquals("Start page", login(email, "pw:$1;23").getTitleText());
	}

	@Test
	public void linksThatCannotBeUsedEmptyFieldsAndWrongKeysAreRefused() throws Exception {
		assertTrue(open("registration.jsf?id=nosuch").asNormalizedText().contains("Invalid Invitation"));
		// Ended two days ago, so the link must report expiry rather than open the form.
		String expired = invitation(null, false, new Date(System.currentTimeMillis() - 86400000L * 2));
		assertTrue(open("registration.jsf?id=" + expired).asNormalizedText().contains("Registration has expired"));
		HtmlPage page = open("registration.jsf?id=" + invitation("key1", false, FUTURE));
		page = click(set(page, "reg:key", "", "reg:email", "", "reg:password", ""), "reg:next1");
		// Each of the three empty fields gives its own message, in order, one per line.
		assertEquals("Field cannot be empty\nField cannot be empty\nField cannot be empty", page.getElementById("reg:messages").asNormalizedText());
		page = click(set(page, "reg:key", "nokey", "reg:email", "x@test.example", "reg:password", "pw"), "reg:next1");
		assertTrue(page.getElementById("reg:messages").asNormalizedText().contains("Invalid Security Key"));
		// An address already in use asks for the four digit code shown, then goes on
		page = click(set(page, "reg:key", "key1", "reg:email", manager.getUser().getUserName(), "reg:password", "pw"), "reg:next1");
		String message = page.getElementById("reg:messages").asNormalizedText();
		assertTrue(message, message.contains("Please enter the four digit code ("));
		// Pulls the digits from the message; (?s) lets .* cross line breaks, so "... code (1234)
		// ..." gives "1234".
		String code = message.replaceAll("(?s).*\\((\\d{4})\\).*", "$1");
		page = click(set(page, "reg:key", "key1", "reg:code", code, "reg:password", "pw"), "reg:next1");
		// The name field only appears on the next step, so its presence shows the code was
		// accepted.
		assertTrue(page.getElementById("reg:name") != null);
	}

	@Test
	public void anInvitationIsOpenAllThroughItsLastDay() throws Exception {
		// In a zone where it is now 18:00-18:59, long past the 12:55 invitations once expired at
		TimeZone zone = TimeZone.getDefault();
		// Picks a whole-hour offset that makes local time 18:xx, e.g. at 10:00 UTC (18 - 10 + 36)
		// % 24 - 12 = 8, giving "GMT+08:00", and at 20:00 UTC it gives -2; results stay within -12
		// to 11.
		long offset = (18 - System.currentTimeMillis() / 3600000L % 24 + 36) % 24 - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		try {
			// The invitation ends at the start of today in the shifted zone, and the email field
			// showing means the form opened rather than an expiry message.
			String lastDay = invitation(null, false, Utils.getDayStart(new Date()));
			assertTrue(open("registration.jsf?id=" + lastDay).getElementById("reg:email") != null);
		} finally {
			// The default zone is JVM wide, so it is restored even when the test fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void quickRegistrationCanBeRejected() throws Exception {
		resident();
		String email = TestData.unique("quick") + "@test.example";
		// A ten-digit number starting with 9 that changes with the clock, e.g. 9000000000 +
		// 123456789 = 9123456789, so reruns do not collide.
		String mobile = String.valueOf(9000000000L + System.currentTimeMillis() % 1000000000L);
		HtmlPage page = open("registration_quick.jsf?id=" + invitation(null, true, FUTURE));
		page = click(set(page, "reg:password", "pw", "reg:email", email, "reg:name", "Ravi", "reg:country", "91", "reg:mobile", mobile), "reg:next");
		page = click(page, "reg:register");
		assertTrue(page.asNormalizedText().contains("Your information is accepted"));
		login(manager.getUser().getUserName(), TestData.PASSWORD);
		// Deleting the pending request is the rejection, after which no unapproved user is left.
		page = click(open("pendingregistrations.jsf"), "pending:requests:0:delete");
		assertEquals("Deleted registration request", page.getElementById("status").asNormalizedText());
		assertEquals(0, DBOperations.getUnapprovedUsers(society).size());
		// Not yet approved, the request has no email: the rejection goes by SMS
		await("select Id from message where Address like ? and Message like ?", "%" + mobile + "%", "%is rejected%");
	}

	@Test
	public void managerAddsMembersAndContactsOneByOneAndFromCsv() throws Exception {
		resident();
		// Adding members needs an active registration for the society, as the next test shows.
		invitation(null, false, FUTURE);
		login(manager.getUser().getUserName(), TestData.PASSWORD);
		String[] emails = { TestData.unique("added") + "@test.example", TestData.unique("contact") + "@test.example",
				TestData.unique("either") + "@test.example" };
		HtmlPage page = set(open("newuser.jsf"), "user:name", "Meera", "user:email", emails[0], "user:country", "91",
				"user:mobile", "9811111111", "user:password", "pw1", "user:door", "A-1", "user:subDivision", "2");
		assertTrue(click(page, "user:add").getElementById("done") != null);
		page = set(open("newcontact.jsf"), "user:name", "Kiran", "user:email", emails[1], "user:country", "91", "user:mobile", "9822222222");
		assertTrue(click(page, "user:add").getElementById("done") != null);
		page = set(open("NewUserContact.jsf"), "user:forContact", "true", "user:name", "Lata", "user:email", emails[2],
				"user:country", "91", "user:mobile", "9833333333");
		assertTrue(click(page, "user:addAndEdit").getElementById("done") != null);
		assertTrue(open("usermanagementadmin.jsf").asNormalizedText().contains("Lata[Contact]"));
		String added = "";
		for (String email : emails) {
			UserFlatMapping m = DBOperations.getUserFlats(DBOperations.getUser(email)).get(0);
			added += m.getFlat().isContact() + " " + m.getFlat().getBlockStreetDetails() + m.getFlat().getSubDivision() + ";";
		}
		// The member lands in block A sub-division 2 as typed, and both contacts in block A
		// sub-division 1 with the contact flag set.
		assertEquals("false A2;true A1;true A1;", added);
		// The contact added through NewUserContact.jsf is expected to have its mobile number
		// stored as its password.
		assertEquals("9833333333", DBOperations.getUser(emails[2]).getPassword());

		String csv = "Name,Email,CountryCode,Mobile,Std,Phone,Gender,Id,Block,SubDivision,Size,Preferred,Contact,Relation,CGender,CCode,CMobile,CEmail,Self,Owner,Start,End,Role\n";
		String[] genders = { "Male", "Female", "X" };
		String csvEmail = TestData.unique("csv") + "@test.example";
		for (int i = 0; i < 3; i++) {
			// Row i gets mobile 984444444i and gender Male, Female or X, with block A,
			// sub-division 1, owner and self set and role Resident; only the X row is expected to
			// be rejected.
			csv += "Csv" + i + "," + (i == 0 ? csvEmail : TestData.unique("csv") + "@test.example") + ",91,984444444" + i + ",,," + genders[i] + ",B-" + i + ",A,1,,,,,,,,,Yes,Yes,,,Resident\n";
		}
		page = open("bulkregistration.jsf");
		HtmlFileInput file = (HtmlFileInput) page.getElementById("bulk:file");
		// The file name and bytes are given directly, so no CSV file is written to disk.
		file.setValue("members.csv");
		file.setData(csv.getBytes());
		page = click(set(page, "bulk:autoApprove", "true"), "bulk:users");
		assertTrue(page.getElementById("status").asNormalizedText().contains("rejected users = 1 , accepted users = 2"));
		assertTrue(page.getAnchorByText("Rejected").click().getWebResponse().getContentAsString().contains("Csv2,"));
		assertTrue(page.getAnchorByText("Accepted").click().getWebResponse().getContentAsString().contains("Csv1,"));
		// The contacts are not among the counted users.
		assertEquals("manager, Meera and the two accepted rows", 4, DBOperations.getUsers(society).size());
		// The first CSV row's mobile, 9844444440, must not become its password.
		assertNotEquals("a member's password is not their mobile number", "9844444440", DBOperations.getUser(csvEmail).getPassword());
	}

	@Test
	public void addingRefusesMissingFieldsAndSocietiesWithoutInvitation() throws Exception {
		resident();
		login(manager.getUser().getUserName(), TestData.PASSWORD);
		// Without any invitation the add is refused before the fields are checked.
		String text = click(set(open("newuser.jsf"), "user:name", "Nobody"), "user:add").getElementById("error").asNormalizedText();
		assertTrue(text, text.startsWith("No active registration found"));
		invitation(null, false, FUTURE);
		// With an empty form the name is reported first.
		assertEquals("Please specify name", click(open("newuser.jsf"), "user:add").getElementById("error").asNormalizedText());
		HtmlPage page = set(open("newuser.jsf"), "user:name", "Meera", "user:email", "meera@test.example", "user:country", "91", "user:mobile", "9811111111");
		assertEquals("Please specify password", click(page, "user:add").getElementById("error").asNormalizedText());
		page = set(open("NewUserContact.jsf"), "user:name", "Lata", "user:email", "lata@test.example");
		assertEquals("Please specify Mobile number", click(page, "user:add").getElementById("error").asNormalizedText());
		// Submitting the bulk page with no file gives its own status message.
		assertEquals("No input CSV", click(open("bulkregistration.jsf"), "bulk:users").getElementById("status").asNormalizedText());
	}

	@Test
	public void aContactIsOfferedEachSubDivisionOnceWhateverTheRolesSharingIt() throws Exception {
		resident();
		RoleDefinition guard = resident();
		guard.setRoleName("Guard");
		guard.save();
		login(manager.getUser().getUserName(), TestData.PASSWORD);
		HtmlPage page = click(set(open("newcontact.jsf"), "user:division", "A"), "user:chooseContactDivision");
		// Two roles share sub-divisions 1 and 2, and the list must offer each once: 2 options, not
		// 4.
		assertEquals(2, ((HtmlSelect) page.getElementById("user:subDivision")).getOptionSize());
	}

	/**
	 * Takes id/value pairs: checkboxes take "true" in any case to check and anything else to
	 * uncheck, selects pick the option by value, and other elements get the value; an id not on
	 * the page ends in a NullPointerException.
	 */
	private static HtmlPage set(HtmlPage page, String... idsAndValues) {
		for (int i = 0; i < idsAndValues.length; i += 2) {
			DomElement element = page.getElementById(idsAndValues[i]);
			if (element instanceof HtmlCheckBoxInput) {
				((HtmlCheckBoxInput) element).setChecked(Boolean.parseBoolean(idsAndValues[i + 1]));
			} else if (element instanceof HtmlSelect) {
				((HtmlSelect) element).getOptionByValue(idsAndValues[i + 1]).setSelected(true);
			} else {
				((HtmlInput) element).setValue(idsAndValues[i + 1]);
			}
		}
		return page;
	}

	private static HtmlPage click(HtmlPage page, String id) throws Exception {
		// Looks the button up by id, unlike OwnAccountTest, which goes by form and name.
		return page.getElementById(id).click();
	}
}
