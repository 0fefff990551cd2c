/*
 * Drives the user-management admin pages through HtmlUnit as a society's first user and checks
 * each outcome in the database rows or the outbox. Each test builds its own society with
 * MemberPages.society, logs in, and mostly reaches one member's detail page through filter and
 * select, whose buttons then change that member. After a click, the member's row is reloaded with
 * getUfm to see the change, and mail is checked with MemberPages.mailed, which polls the message
 * table. The bulk test works on a separate page and checks that only the chosen members change.
 */
package com.welderia.web;

import static com.welderia.database.operations.DBOperations.getUfm;
import static com.welderia.web.MemberPages.*;
import static org.junit.Assert.*;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.AppInstallationRecords;
import com.welderia.database.tables.RegistrationInvitation;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.ui.jsf.convertors.SQLResultsToChart;
import com.welderia.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlImage;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/** The member directory, account controls and bulk update. */
public class MembersTest extends WebAppTestBase {

	/** The directory's members of the role "Member" whose name holds the text. */
	private HtmlPage filter(HtmlPage page, String name) throws Exception {
		// Restricts the list to the role Member, so only the society's members are listed and not
		// its first user, and sets the page field to 0 so each filter starts at the first page
		// even after paging.
		choose(page, "list:defaultRole", "Member");
		type(page, "list:filterName", name);
		type(page, "list:page", "0");
		return click(page, "list:filter");
	}

	/**
	 * Opens the first row of the filtered list, so the member's name must put that member first
	 * among the matches.
	 */
	private HtmlPage select(UserFlatMapping admin, UserFlatMapping member) throws Exception {
		login(admin.getUser().getUserName(), TestData.PASSWORD);
		return click(filter(open("usermanagementadmin.jsf"), name(member)), "list:users:0:select");
	}

	/**
	 * Counts the body rows of the users table, which is the number of members shown on the current
	 * page.
	 */
	private int rows(HtmlPage page) {
		return page.getByXPath("//table[@id='list:users']/tbody/tr").size();
	}

	@Test
	public void directoryPagesFiltersChartsAndSavesAMemberWithPhotoAndFamily() throws Exception {
		// Six members of the role Member: the test expects five rows on page 0 and the remaining
		// one on page 1.
		UserFlatMapping[] s = society("dir", 6);
		// The phone is set straight on the row; the later save through the page must leave it
		// unchanged, as checked after the save.
		s[2].getFlat().getRegisteredPerson().setPhone("+44.20.7946000");
		s[2].getFlat().getRegisteredPerson().save();
		s[1].getFlat().setApprovalDate(new Date());
		s[1].getFlat().save();
		// One app installation record for the society, which the statistics area is expected to
		// count and list with its mobile number.
		AppInstallationRecords install = new AppInstallationRecords();
		install.setMemberId(s[1]);
		install.setGroupzId(s[1].getFlat().getApartment());
		install.setMobileNo("+91.5550177777");
		install.save();
		login(s[0].getUser().getUserName(), TestData.PASSWORD);
		HtmlPage page = filter(open("usermanagementadmin.jsf"), "");
		shows(page, "App installations: 1");
		shows(page, "+91.5550177777");
		// The chart is only an image URL; fetching it with the same browser checks that it really
		// serves a PNG.
		String chart = page.<HtmlImage>getHtmlElementById("stats:chart").getSrc();
		assertEquals("image/png", browser.getPage(page.getFullyQualifiedUrl(chart)).getWebResponse().getContentType());
		assertEquals(5, rows(page));
		// Page 1 holds the 6 − 5 = 1 member left over from page 0.
		type(page, "list:page", "1");
		assertEquals(1, rows(click(page, "list:filter")));

		page = click(filter(page, name(s[2])), "list:users:0:select");
		// The save meets its checks in order: first the empty division, then the missing
		// sub-division, and only with both filled does it go through.
		type(page, "details:name", "Renamed Member");
		page = click(page, "details:save");
		shows(page, "Division cannot be empty");
		type(page, "details:div", "A");
		page = click(page, "details:save");
		shows(page, "Please select Sub Division");
		type(page, "details:subDiv", "A1");
		// A three-byte temporary file; its length is what the stored photo is compared with.
		File photo = File.createTempFile("photo", ".png");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		page.<HtmlFileInput>getHtmlElementById("details:photo").setFiles(photo);
		page = click(click(page, "details:save"), "member:newFamily");
		UserFlatMapping saved = getUfm(s[2].getId());
		assertEquals("Renamed Member", name(saved));
		assertEquals("A1", saved.getFlat().getSubDivision());
		assertEquals("+44.20.7946000", saved.getFlat().getRegisteredPerson().getPhone());
		assertEquals(3, saved.getFlat().getRegisteredPerson().getPhoto().length);

		type(page, "familyMember:name", "Kid Member");
		type(page, "familyMember:relationship", "Daughter");
		// Ticking receive without an email makes the save fail; the second click unticks it, so
		// the save then passes.
		page.getHtmlElementById("familyMember:receive").click();
		shows(page = click(page, "familyMember:save"), "Error: Email address should be specified");
		page.getHtmlElementById("familyMember:receive").click();
		page = click(page, "familyMember:save");
		shows(page, "Female");
		// One save brings the family count to 2, and deleting the first listed row brings it back
		// to 1.
		assertEquals(2, DBOperations.getFamilyMembers(saved.getFlat()).size());
		click(page, "member:family:0:delete");
		assertEquals(1, DBOperations.getFamilyMembers(saved.getFlat()).size());
	}

	@Test
	public void roleCountChartShowsTheRolesMaximumAndItsMembersInTheSubDivision() throws Exception {
		// Both members go into division A, sub-division A1, where society sets a maximum of 10 in
		// the role information.
		UserFlatMapping[] s = society("max", 2);
		for (int i = 1; i <= 2; i++) {
			s[i].getFlat().setBlockStreetDetails("A");
			s[i].getFlat().setSubDivision("A1");
			s[i].getFlat().save();
		}
		login(s[0].getUser().getUserName(), TestData.PASSWORD);
		HtmlPage page = open("usermanagementadmin.jsf");
		choose(page, "maxCount:role", "Member");
		// The chart button's response body is the PNG itself, read as raw bytes.
		byte[] png = IOUtils.toByteArray(page.<HtmlInput>getHtmlElementById("maxCount:chart").click().getWebResponse().getContentAsStream());
		// The expected chart has one bar pair for A-A1: Original 10 from the role's maximum and
		// Actual 2 for the two members placed there; the rendered bytes must match exactly.
		SQLResultsToChart chart = new SQLResultsToChart(200, 2);
		chart.CreateBarChart(Arrays.asList(new Object[] { "A-A1", "Original", BigInteger.valueOf(10) },
				new Object[] { "A-A1", "Actual", BigInteger.valueOf(2) }), " ", " ", "", true);
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		chart.flushCharts(expected);
		assertArrayEquals(expected.toByteArray(), png);
	}

	@Test
	public void accountControlsAndRoleChangeReachTheRowsAndTheOutbox() throws Exception {
		UserFlatMapping[] s = society("acct", 1);
		// Each click is made on the page returned by the one before, toggling membership and then
		// the login account, and the row is reloaded after each step to see the change.
		HtmlPage page = click(select(s[0], s[1]), "member:disableMembership");
		assertFalse(getUfm(s[1].getId()).isEnabled());
		page = click(click(page, "member:enableMembership"), "member:disableUser");
		assertFalse(getUfm(s[1].getId()).getUser().isEnabled());
		page = click(click(page, "member:enableUser"), "member:resetPassword");
		UserFlatMapping reset = getUfm(s[1].getId());
		// After both enables and the reset, membership and login are on again.
		assertTrue(reset.isEnabled() && reset.getUser().isEnabled());
		assertNotEquals(TestData.PASSWORD, reset.getUser().getPassword());
		// not a number below 50000 that anyone could guess in a few tries
		assertFalse(reset.getUser().getPassword().matches("\\d{1,5}"));
		String email = reset.getUser().getEmail();
		// The mail must carry the same password value the user row now holds.
		assertTrue(mailed(email, "New Password is " + reset.getUser().getPassword()));
		// A division is typed before the resend; the activation text is then expected in the
		// member's mail.
		type(page, "details:div", "A");
		page = click(page, "details:resend");
		assertTrue(mailed(email, "has been activated"));
		// the reset was queued before the resend, so its messages are all written by now: one email, one SMS
		assertEquals(2, MessageQueuesTest.await("select MsgType from message where Message like ?", "%New Password is " + reset.getUser().getPassword() + "%").size());

		// Moving the member to Vice President in A / A1 must put the member on the admin's own
		// role row, so the two role ids match.
		choose(page, "member:role", "Vice President");
		type(page, "member:roleDiv", "A");
		type(page, "member:roleSubDiv", "A1");
		click(page, "member:saveRole");
		assertEquals(s[0].getRole().getId(), getUfm(s[1].getId()).getRole().getId());
	}

	@Test
	public void contactDowngradeUpgradeMailAndUpgrade() throws Exception {
		// A registration invitation with a unique id is stored for the society before the member
		// is downgraded to a contact.
		UserFlatMapping[] s = society("contact", 1);
		RegistrationInvitation invitation = new RegistrationInvitation();
		invitation.setId(TestData.unique("inv"));
		invitation.setApartment(s[0].getFlat().getApartment());
		invitation.save();
		String email = s[1].getUser().getEmail();
		HtmlPage page = click(select(s[0], s[1]), "member:downgrade");
		assertTrue(getUfm(s[1].getId()).getFlat().isContact());
		page = click(page, "member:upgradeMail");
		// The upgrade mail must name the member by its mapping id in a uid= parameter.
		assertTrue(mailed(email, "uid=" + s[1].getId() + " for upgrading your account"));

		// A start date in 2001 is rejected; today's date in the same yyyy-MM-dd form is accepted.
		type(page, "member:upgradeStart", "2001-01-01");
		shows(click(page, "member:upgrade"), "Start date cannot be in the past");
		type(page, "member:upgradeStart", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		click(page, "member:upgrade");
		UserFlatMapping upgraded = getUfm(s[1].getId());
		assertFalse(upgraded.getFlat().isContact());
		// The upgrade takes the flat off the contact list and gives it a unique id, and the
		// activation mail follows.
		assertNotNull(upgraded.getFlat().getUniqueId());
		assertTrue(mailed(email, "has been activated"));
	}

	@Test
	public void followUpMailsFirstThenSecondOneByOneAndInBulk() throws Exception {
		UserFlatMapping[] s = society("follow", 2);
		ApartmentSettings settings = ApartmentManager.getApartmentSettings(s[0].getFlat().getApartment().getId());
		// $Name in both texts is expected to be replaced by the member's name in the mails.
		settings.setFollowup1ApprovedMailText("First reminder for $Name");
		settings.setFollowup2ApprovedMailText("Last reminder for $Name");
		settings.save();
		for (int i = 1; i <= 2; i++) {
			// Both members get today's day start as follow-up date and the level High, so both can
			// appear in today's follow-up list below.
			s[i].getFlat().setFollowUpDate(Utils.getDayStart(new Date()));
			s[i].getFlat().setOppurtunityLevel("High");
			s[i].getFlat().save();
		}
		// Two follow-up clicks on member 1: the first sends the first text, the second the last
		// text, and the count ends at 2.
		HtmlPage page = click(click(select(s[0], s[1]), "member:followup"), "member:followup");
		assertEquals(2, getUfm(s[1].getId()).getFlat().getFollowupCount());
		assertTrue(mailed(s[1].getUser().getEmail(), "First reminder for " + name(s[1])));
		assertTrue(mailed(s[1].getUser().getEmail(), "Last reminder for " + name(s[1])));

		page.getHtmlElementById("followups:type:0").click();
		// The list keeps the dates chosen: none of these follow-ups fall in 2000
		type(page, "followups:from", "2000-01-01");
		type(page, "followups:to", "2000-12-31");
		page = click(page, "followups:show");
		// With the year 2000 as range, member 2's follow-up dated today falls outside, so the name
		// is absent.
		assertFalse(page.getElementById("followups:list").asNormalizedText().contains(name(s[2])));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		type(page, "followups:from", today);
		type(page, "followups:to", today);
		page = click(page, "followups:show");
		assertTrue(page.getElementById("followups:list").asNormalizedText().contains(name(s[2])));
		// Sending from the list mails member 2 for the first time, so the first text goes out and
		// the count becomes 1.
		click(page, "followups:send");
		assertEquals(1, getUfm(s[2].getId()).getFlat().getFollowupCount());
		assertTrue(mailed(s[2].getUser().getEmail(), "First reminder"));
	}

	@Test
	public void bulkUpdateChangesOnlyTheSelectedMembers() throws Exception {
		// Three members, of which only the first two are chosen below, so the third must keep its
		// SMS setting.
		UserFlatMapping[] s = society("bulk", 3);
		login(s[0].getUser().getUserName(), TestData.PASSWORD);
		// no division is chosen: only a role change needs one
		HtmlPage page = click(open("bulkUserUpdate.jsf"), "bulk:init");
		// The update is tried with no field ticked, then with a field but no users, each giving
		// its own error before the real update.
		page = click(page, "bulk:update");
		shows(page, "Error: No field selected to update");
		page.getHtmlElementById("bulk:updateSms").click();
		// Setting the SMS field to No is expected to set the don't-send-SMS flag on each chosen
		// member.
		choose(page, "bulk:sms", "No");
		shows(page = click(page, "bulk:update"), "Error: No users selected");
		choose(page, "bulk:users", name(s[1]), name(s[2]));
		shows(click(page, "bulk:update"), "2 users updated successfully");
		assertTrue(getUfm(s[1].getId()).isDontSendSms() && getUfm(s[2].getId()).isDontSendSms());
		assertFalse(getUfm(s[3].getId()).isDontSendSms());
	}
}
