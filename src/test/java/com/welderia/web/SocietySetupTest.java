/*
 * Browser tests for the super-admin, who builds parent organisations, societies, role templates,
 * society roles, follow-up templates and invitations through the admin pages, and then checks the
 * results in the database. Steps chain private helpers. set fills fields by element id and returns
 * the same page, click presses an element by id and returns the resulting page, and row finds a
 * button's id in a table row by a cell's exact text. Before roles.jsf or invitations.jsf is
 * opened, pick selects a society on societies.jsf, and the roles and invitations then saved are
 * read back for that society.
 */
package com.welderia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.GBRoleDefinition;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.modules.invitation.InvitationManager;

import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTableRow;
import org.htmlunit.html.HtmlTextArea;
import org.junit.Test;

/** The super-admin sets up societies, parent organisations, roles, follow-ups, invitations. */
public class SocietySetupTest extends WebAppTestBase {

	@Test
	public void superAdminSetsUpASocietyThatAMemberLogsInTo() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		String builderName = TestData.unique("Parent");
		// The parent organisation is created first, so the society form below can choose it by
		// name.
		click(set(click(open("builders.jsf"), "list:new"), "builder:name", builderName), "builder:save");
		String code = TestData.unique("C");
		// society:builder is a select, so set chooses the option whose value is the parent
		// organisation's name.
		HtmlPage page = set(click(open("societies.jsf"), "pick:new"), "society:name", code + " Towers", "society:shortName", code,
				"society:code", code, "society:builder", builderName, "society:city", "Pune", "society:pan", "PAN42");
		page = click(page, "society:save");
		Apartment society = DBOperations.getApartmentByCode(code);
		assertEquals(builderName, society.getBuilder().getName());
		assertEquals("PAN42", society.getSettings().getPanNumber());
		assertTrue(text(page, "societies").contains(code + " Towers"));
		upload(page, "image:file");
		page = click(page, "image:upload");
		// upload stores the bytes of "picture", so the stored image read back as a String is
		// "picture".
		assertEquals("picture", new String(DBOperations.getApartmentByCode(code).getApartmentImage()));

		page = open("builders.jsf");
		// The parent organisation is opened for editing before gbroles.jsf. The Treasurer template
		// made next is later offered on the society's role page.
		click(page, row(page, "list:builders", builderName, "edit"));
		// role:createIssue is a checkbox that "true" ticks. role:divisions is clicked before any
		// division is added.
		page = click(set(click(open("gbroles.jsf"), "list:new"), "role:name", "Treasurer", "role:createIssue", "true"), "role:divisions");
		page = click(set(page, "role:division", "A", "role:subDivision", "1"), "role:add");
		page = click(set(page, "role:division", "B", "role:subDivision", "2"), "role:add");
		assertTrue(click(page, "role:save").getElementById("list:roles").asNormalizedText().contains("Treasurer"));

		pick(code + " Towers");
		page = click(set(open("roles.jsf"), "newRole:template", "Treasurer"), "newRole:load");
		// Only division B is chosen, so the saved role holds B with sub-division 2 and the count 3
		// set next, and nothing for A.
		page = click(page, row(page, "newRole:info", "B", "choose"));
		click(click(set(page, "newRole:count", "3"), "newRole:setCount"), "newRole:save");
		RoleDefinition role = DBOperations.getRolesForSelectedUserSociety(society).get(0);
		assertTrue(role.isCreateIssue());
		// Role information is JSON mapping each division to a list of sub-division-to-count
		// objects, here {"B":[{"2":3}]}.
		assertEquals("Treasurer {\"B\":[{\"2\":3}]}", role.getRoleName() + " " + role.getRoleInformation());

		page = click(set(open("invitations.jsf"), "invitation:end", "31/12/2099"), "invitation:save");
		String id = DBOperations.getRegistrationInvitations(society).get(0).getId();
		assertTrue(page.asNormalizedText().contains(SOCIETY_URL + "registration.jsf?id=" + id));
		// The invitation id resolves back to the same society.
		assertEquals(society.getId(), InvitationManager.validateInvitation(id, false, null).getApartment().getId());

		// Clearing cookies drops the admin's browser session before the member logs in.
		browser.getCookieManager().clearCookies();
		String member = TestData.newMember("treasurer", society, role).getUser().getUserName();
		assertEquals("Start page", login(member, TestData.PASSWORD).getTitleText());
	}

	@Test
	public void societyValidatorsRefuseUsedCodeAndShortNameAndLongNumbers() throws Exception {
		Apartment first = TestData.newMember("short").getFlat().getApartment();
		// The first society's short name becomes its own code, which the second society then tries
		// to reuse.
		first.setShortName(first.getSocietyCode());
		first.save();
		// The second society is put under the first one's parent organisation.
		Apartment second = TestData.newMember("short").getFlat().getApartment();
		second.setBuilder(first.getBuilder());
		second.save();
		login(ADMIN, ADMIN_PASSWORD);
		HtmlPage page = pick(second.getName());
		// 64 spaces and a 1, one character over the 64 limit for both number fields.
		String tooLong = String.format("%65d", 1);
		page = click(set(page, "society:shortName", first.getShortName(), "society:code", "FIRST", "society:pan", tooLong,
				"society:svcTax", tooLong), "society:save");
		// All four messages appear together in this order, so every field is checked in one save.
		assertEquals("Short name is already used. Please choose a different one\n"
				+ "Society code is already used. Please choose a different one\nPan number - Max size is 64 characters\n"
				+ "Service tax reg no. - Max size is 64 characters", text(page, "society:messages"));
		// The short name is still null, so nothing from the refused form was stored.
		assertNull(apartment(second).getShortName());
	}

	@Test
	public void societyIsDisabledEnabledAndGetsProfileAndAreas() throws Exception {
		Apartment society = TestData.newMember("profile").getFlat().getApartment();
		login(ADMIN, ADMIN_PASSWORD);
		HtmlPage page = pick(society.getName());
		click(page, "society:disable");
		assertFalse(apartment(society).isEnabled());
		page = click(page, "society:enable");
		assertTrue(apartment(society).isEnabled());
		// profile:issues is a checkbox that "false" unticks.
		click(set(page, "profile:issues", "false"), "profile:save");
		assertFalse(DBOperations.getSocietyProfile(society.getId()).isIssuesEnabled());
		click(set(page, "area:areas", "North\nSouth"), "area:save");
		// The areas are read back from the admin's own society, not the one picked. Textarea line
		// breaks are submitted as CRLF, so "\r" is removed before comparing.
		assertEquals("North\nSouth", apartment(adminSociety()).getUserarea().replace("\r", ""));
	}

	@Test
	public void parentOrganisationGetsKeysLogoAndFollowupTextsAndIsDeleted() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		String name = TestData.unique("Parent");
		// The month and day chosen here are read back as the auto reset date "Mar-15".
		HtmlPage page = set(click(open("builders.jsf"), "list:new"), "builder:name", name, "builder:month", "Mar", "builder:day", "15");
		page = click(page, "builder:save");
		Builder builder = (Builder) DBOperations.getSingleDatabaseObject(Builder.class, "Name='" + name + "'");
		assertEquals("Mar-15", builder.getAutoResetDateString());
		String key = builder.getGroupzBaseUniqueKey();
		// The key is regenerated from the edit view. The page shows the newly stored key, and it
		// differs from the key kept earlier.
		page = click(click(page, row(page, "list:builders", name, "edit")), "builder:generateKey");
		assertEquals(reload(builder).getGroupzBaseUniqueKey(), text(page, "builder:key"));
		assertFalse(key.equals(reload(builder).getGroupzBaseUniqueKey()));
		upload(page, "logo:iconFile");
		page = click(page, "logo:save");
		assertEquals("picture", new String(reload(builder).getGroupzbaseicon()));
		// Each follow-up text has its own save button: mail1Save is expected to store title1 and
		// mail1, and sms2Save stores sms2.
		page = click(set(page, "followups:title1", "Welcome", "followups:mail1", "Hello", "followups:sms2", "Hi"), "followups:mail1Save");
		page = click(page, "followups:sms2Save");
		builder = reload(builder);
		assertEquals("Welcome Hello Hi", builder.getFollowup1ApprovedMailTitle() + " " + builder.getFollowup1ApprovedMailText()
				+ " " + builder.getFollowup2ApprovedSMSText());
		click(page, row(page, "list:builders", name, "delete"));
		// Once deleted, the builder row no longer exists, so reload returns null.
		assertNull(reload(builder));
	}

	@Test
	public void parentOrganisationRoleDivisionsAreCheckedRemovedAndRenamesReachSocietyRoles() throws Exception {
		Builder builder = TestData.newMember("gbrole").getFlat().getApartment().getBuilder();
		login(ADMIN, ADMIN_PASSWORD);
		HtmlPage page = open("builders.jsf");
		click(page, row(page, "list:builders", builder.getName(), "edit"));
		// The labels entered here name the fields in the error texts, for example "Gate and Shift
		// cannot be empty".
		page = set(click(open("gbroles.jsf"), "list:new"), "role:name", "Guard", "role:divLabel", "Gate", "role:subDivLabel", "Shift");
		page = click(click(page, "role:divisions"), "role:add");
		assertEquals("Gate and Shift cannot be empty", text(page, "role:error"));
		page = click(set(page, "role:division", "Main"), "role:add");
		assertEquals("Shift cannot be empty", text(page, "role:error"));
		page = click(set(page, "role:division", "Main", "role:subDivision", "Night"), "role:add");
		// A successful add leaves no error element on the page.
		assertNull(page.getElementById("role:error"));
		page = click(set(page, "role:division", "Main", "role:subDivision", "Day"), "role:add");
		// Main with Night was added above, so this repeat is refused.
		page = click(set(page, "role:division", "Main", "role:subDivision", "Night"), "role:add");
		assertEquals("Gate and Shift already exists", text(page, "role:error"));
		click(click(page, row(page, "role:divisionTable", "Night", "remove")), "role:save");
		GBRoleDefinition gbRole = DBOperations.getRoleDefForSelectedGroupzBase(builder, "Guard");
		// Night is removed before saving, which leaves Main with Day at count 0. Whitespace is
		// stripped so that only the JSON content is compared.
		assertEquals("{\"Main\":[{\"Day\":0}]}", gbRole.getRoleInformation().replaceAll("\\s", ""));

		// This society role is linked directly to the template so the test can check that renaming
		// the template reaches it.
		RoleDefinition role = new RoleDefinition();
		role.setRoleName("Guard");
		role.setGbRoleDefintion(gbRole);
		role.save();
		page = open("gbroles.jsf");
		click(set(click(page, row(page, "list:roles", "Guard", "edit")), "role:name", "Watchman"), "role:save");
		assertEquals("Watchman", DBOperations.getRoleForId(role.getId()).getRoleName());
	}

	@Test
	public void societyRoleCountsAreChangedAddedAndRemovedAndATemplateIsUsedOnce() throws Exception {
		Apartment society = TestData.newMember("roles").getFlat().getApartment();
		GBRoleDefinition gbRole = gbRole("Warden", society.getBuilder());
		// The template offers A with sub-divisions 1 and 2 at count 0, and the society role below
		// already uses A/1 with count 4.
		gbRole.setRoleInformation("{\"A\":[{\"1\":0},{\"2\":0}]}");
		gbRole.save();
		RoleDefinition role = new RoleDefinition();
		role.setRoleName("Warden");
		role.setSociety(society);
		role.setGbRoleDefintion(gbRole);
		role.setRoleInformation("{\"A\":[{\"1\":4}]}");
		role.save();
		login(ADMIN, ADMIN_PASSWORD);
		pick(society.getName());
		HtmlPage page = click(set(open("roles.jsf"), "newRole:template", "Warden"), "newRole:save");
		// Choosing the Warden template again for a society that already has a role from it leaves
		// a single role.
		assertEquals(1, DBOperations.getRolesForSelectedUserSociety(society).size());

		page = click(page, row(page, "list:roles", "Warden", "counts"));
		page = click(page, row(page, "newRole:info", "2", "choose"));
		// Choosing sub-division 2 with count 5 adds {"2":5} to A and keeps {"1":4}.
		page = click(click(set(page, "newRole:count", "5"), "newRole:setCount"), "newRole:saveEdit");
		assertEquals("{\"A\":[{\"1\":4},{\"2\":5}]}", DBOperations.getRoleForId(role.getId()).getRoleInformation());

		page = click(page, row(page, "list:roles", "Warden", "edit"));
		page = set(page, "role:divLabel", "Block", "role:subDivLabel", "Flat", "role:division", "B", "role:subDivision", "3");
		// role:maxCount supplies the count for the B/3 entry, stored as 2.
		page = click(set(page, "role:maxCount", "2"), "role:add");
		page = click(set(page, "role:division", "B", "role:subDivision", "3"), "role:add");
		assertEquals("Block and Flat already exists", text(page, "role:error"));
		// Removing row "1" drops A's first entry, which leaves A with only {"2":5}.
		page = click(page, row(page, "role:info", "1", "remove"));
		click(set(page, "role:name", "Chief warden"), "role:save");
		role = DBOperations.getRoleForId(role.getId());
		assertEquals("Chief warden", role.getRoleName());
		// B is expected before A in the stored JSON.
		assertEquals("{\"B\":[{\"3\":2}],\"A\":[{\"2\":5}]}", role.getRoleInformation().replaceAll("\\s", ""));
	}

	@Test
	public void followupTemplatesAreCheckedSavedAndDeleted() throws Exception {
		Builder builder = adminSociety().getBuilder();
		GBRoleDefinition gbRole = gbRole(TestData.unique("Owner"), builder);
		login(ADMIN, ADMIN_PASSWORD);
		HtmlPage page = click(set(open("gbfollowup.jsf"), "list:role", gbRole.getRoleName()), "list:show");
		// Saves are tried with first no title and then no days, each giving its error, before a
		// complete 7-day entry is stored.
		page = click(page, "followup:save");
		assertEquals("Title cannot be empty", text(page, "followup:error"));
		page = click(set(page, "followup:title", "Dues", "followup:time", "10:00"), "followup:save");
		assertEquals("Number of days should be greater than 0", text(page, "followup:error"));
		page = click(set(page, "followup:days", "7", "followup:mailTitle", "Reminder"), "followup:save");
		// Different title and time but the same 7 days for this role, so it is refused.
		page = click(set(page, "followup:title", "Again", "followup:time", "11:00", "followup:days", "7"), "followup:save");
		assertEquals("Number of days entered for this role already exists", text(page, "followup:error"));
		assertEquals("Reminder", DBOperations.getFollowUpList(builder.getId(), gbRole.getId()).get(0).getFollowupApprovedMailTitle());
		click(page, row(page, "list:followups", "Dues", "delete"));
		assertEquals(0, DBOperations.getFollowUpList(builder.getId(), gbRole.getId()).size());
	}

	@Test
	public void quickInvitationLinksToQuickRegistrationAndIsDeleted() throws Exception {
		Apartment society = TestData.newMember("invite").getFlat().getApartment();
		login(ADMIN, ADMIN_PASSWORD);
		pick(society.getName());
		// Ticking invitation:quick makes the link point to registration_quick.jsf instead of
		// registration.jsf.
		HtmlPage page = click(set(open("invitations.jsf"), "invitation:quick", "true"), "invitation:save");
		String link = SOCIETY_URL + "registration_quick.jsf?id=" + DBOperations.getRegistrationInvitations(society).get(0).getId();
		// The invitation row is found by its full link text, which must match a cell exactly.
		page = click(page, row(page, "list:invitations", link, "select"));
		assertEquals(link, text(page, "list:address"));
		click(page, row(page, "list:invitations", link, "delete"));
		assertEquals(0, DBOperations.getRegistrationInvitations(society).size());
	}

	private String text(HtmlPage page, String id) {
		return page.getElementById(id).asNormalizedText();
	}

	/**
	 * The society is chosen in the pick select by option value, which callers give as the society
	 * name, and is then opened for editing.
	 */
	private HtmlPage pick(String society) throws Exception {
		return click(set(open("societies.jsf"), "pick:society", society), "pick:edit");
	}

	/**
	 * Saves a template with only a name and parent organisation. Callers set role information
	 * themselves when they need it.
	 */
	private GBRoleDefinition gbRole(String name, Builder builder) {
		GBRoleDefinition role = new GBRoleDefinition();
		role.setRoleName(name);
		role.setGroupzBase(builder);
		role.save();
		return role;
	}

	private Apartment adminSociety() {
		// Uses the admin user's first flat mapping to decide which society is the admin's.
		return DBOperations.getUserFlats(DBOperations.getUser(ADMIN)).get(0).getFlat().getApartment();
	}

	private Apartment apartment(Apartment society) {
		// A fresh read by id, so flags and names changed through the pages are seen.
		return DBOperations.getApartmentById("" + society.getId());
	}

	private Builder reload(Builder builder) {
		// Reads the builder again by id and returns null once its row is deleted.
		return (Builder) DBOperations.getSingleDatabaseObject(Builder.class, "Id=" + builder.getId());
	}

	private void upload(HtmlPage page, String id) {
		HtmlFileInput file = (HtmlFileInput) page.getElementById(id);
		// Sets a file name and raw bytes directly, so no file on disk is needed.
		file.setValue("picture.png");
		file.setData("picture".getBytes());
	}

	private HtmlPage set(HtmlPage page, String... idsAndValues) {
		// Arguments are id, value pairs, so with an odd count idsAndValues[i + 1] throws.
		for (int i = 0; i < idsAndValues.length; i += 2) {
			DomElement element = page.getElementById(idsAndValues[i]);
			String value = idsAndValues[i + 1];
			// The checkbox case is tested before HtmlInput because a checkbox is also an HtmlInput
			// and would otherwise get setValue. Selects pick by option value, and any other
			// element is cast to a textarea.
			if (element instanceof HtmlCheckBoxInput) {
				((HtmlCheckBoxInput) element).setChecked(Boolean.parseBoolean(value));
			} else if (element instanceof HtmlInput) {
				((HtmlInput) element).setValue(value);
			} else if (element instanceof HtmlSelect) {
				((HtmlSelect) element).getOptionByValue(value).setSelected(true);
			} else {
				((HtmlTextArea) element).setText(value);
			}
		}
		return page;
	}

	private HtmlPage click(HtmlPage page, String id) throws Exception {
		return page.getElementById(id).click();
	}

	/**
	 * Returns the id of an input whose id ends in ":" plus button, taken from the first row in the
	 * table that has a cell whose normalised text equals text.
	 */
	private String row(HtmlPage page, String table, String text, String button) {
		for (HtmlTableRow row : page.getHtmlElementById(table).getElementsByTagName("tr").toArray(new HtmlTableRow[0])) {
			for (HtmlElement cell : row.getCells()) {
				for (HtmlElement input : row.getElementsByTagName("input")) {
					if (cell.asNormalizedText().equals(text) && input.getId().endsWith(":" + button)) {
						return input.getId();
					}
				}
			}
		}
		// No matching row fails the test with the text and table named.
		throw new AssertionError(text + " not in " + table);
	}
}
