package com.welderia.web;

import static com.welderia.web.MemberPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.AppInstallationRecords;
import com.welderia.database.tables.RegistrationInvitation;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.htmlunit.Page;
import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlImage;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/** Job 7: the member directory, account controls and bulk update. */
public class MembersTest extends WebAppTestBase {

	/** The directory's members of the role "Member" whose name holds the text. */
	private HtmlPage filter(HtmlPage page, String name) throws Exception {
		choose(page, "list:defaultRole", "Member");
		type(page, "list:filterName", name);
		type(page, "list:page", "0");
		return click(page, "list:filter");
	}

	private HtmlPage select(UserFlatMapping admin, UserFlatMapping member) throws Exception {
		login(admin.getUser().getUserName(), TestData.PASSWORD);
		HtmlPage page = filter(open("usermanagementadmin.jsf"), member.getFlat().getRegisteredPerson().getName());
		return click(page, "list:users:0:select");
	}

	@Test
	public void directoryPagesFiltersAndSavesAMemberWithPhoto() throws Exception {
		UserFlatMapping[] s = society("dir", 6);
		login(s[0].getUser().getUserName(), TestData.PASSWORD);
		HtmlPage page = filter(open("usermanagementadmin.jsf"), "");
		assertEquals(5, page.getByXPath("//table[@id='list:users']/tbody/tr").size());
		type(page, "list:page", "1");
		page = click(page, "list:filter");
		assertEquals(1, page.getByXPath("//table[@id='list:users']/tbody/tr").size());

		page = click(filter(page, s[2].getFlat().getRegisteredPerson().getName()), "list:users:0:select");
		type(page, "member:name", "Renamed Member");
		type(page, "member:subDiv", "");
		page = click(page, "member:save");
		assertTrue(page.asNormalizedText().contains("Please select Sub Division"));
		type(page, "member:div", "A");
		type(page, "member:subDiv", "A1");
		File photo = File.createTempFile("photo", ".png");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		page.<HtmlFileInput>getHtmlElementById("member:photo").setFiles(photo);
		page = click(page, "member:save");
		UserFlatMapping saved = DBOperations.getUfm(s[2].getId());
		assertEquals("Renamed Member", saved.getFlat().getRegisteredPerson().getName());
		assertEquals("A1", saved.getFlat().getSubDivision());
		assertEquals(3, saved.getFlat().getRegisteredPerson().getPhoto().length);

		page = click(page, "member:newFamily");
		type(page, "familyMember:name", "Kid Member");
		type(page, "familyMember:relationship", "Son");
		page = click(page, "familyMember:save");
		assertEquals(2, DBOperations.getFamilyMembers(saved.getFlat()).size());
		click(page, "member:family:0:delete");
		assertEquals(1, DBOperations.getFamilyMembers(saved.getFlat()).size());
	}

	@Test
	public void accountControlsAndRoleChangeReachTheRowsAndTheOutbox() throws Exception {
		UserFlatMapping[] s = society("acct", 1);
		HtmlPage page = select(s[0], s[1]);
		page = click(page, "member:disableMembership");
		assertFalse(DBOperations.getUfm(s[1].getId()).isEnabled());
		page = click(page, "member:enableMembership");
		page = click(page, "member:disableUser");
		assertFalse(DBOperations.getUfm(s[1].getId()).getUser().isEnabled());
		page = click(page, "member:enableUser");
		page = click(page, "member:resetPassword");
		UserFlatMapping reset = DBOperations.getUfm(s[1].getId());
		assertTrue(reset.isEnabled() && reset.getUser().isEnabled());
		assertFalse(TestData.PASSWORD.equals(reset.getUser().getPassword()));
		assertTrue(mailed(reset.getUser().getEmail(), "New Password is " + reset.getUser().getPassword()));
		click(page, "member:resend");
		assertTrue(mailed(reset.getUser().getEmail(), "has been activated"));

		choose(page, "member:role", "Vice President");
		type(page, "member:roleDiv", "A");
		type(page, "member:roleSubDiv", "A1");
		click(page, "member:saveRole");
		assertEquals(s[0].getRole().getId(), DBOperations.getUfm(s[1].getId()).getRole().getId());
	}

	@Test
	public void contactDowngradeUpgradeAndUpgradeMail() throws Exception {
		UserFlatMapping[] s = society("contact", 1);
		RegistrationInvitation invitation = new RegistrationInvitation();
		invitation.setId(TestData.unique("inv"));
		invitation.setApartment(s[0].getFlat().getApartment());
		invitation.save();
		String email = s[1].getUser().getEmail();
		HtmlPage page = click(select(s[0], s[1]), "member:downgrade");
		assertTrue(DBOperations.getUfm(s[1].getId()).getFlat().isContact());
		page = click(page, "member:upgradeMail");
		assertTrue(mailed(email, "uid=" + s[1].getId() + " for upgrading your account"));

		type(page, "member:upgradeStart", "2001-01-01");
		page = click(page, "member:upgrade");
		assertTrue(page.asNormalizedText().contains("Start date cannot be in the past"));
		type(page, "member:upgradeStart", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		click(page, "member:upgrade");
		UserFlatMapping upgraded = DBOperations.getUfm(s[1].getId());
		assertFalse(upgraded.getFlat().isContact());
		assertNotNull(upgraded.getFlat().getUniqueId());
		assertTrue(mailed(email, "has been activated"));
	}

	@Test
	public void followUpMailsFirstThenSecondOneByOneAndInBulk() throws Exception {
		UserFlatMapping[] s = society("follow", 2);
		ApartmentSettings settings = ApartmentManager.getApartmentSettings(s[0].getFlat().getApartment().getId());
		settings.setFollowup1ApprovedMailText("First reminder for $Name");
		settings.setFollowup2ApprovedMailText("Last reminder for $Name");
		settings.save();
		for (int i = 1; i <= 2; i++) {
			s[i].getFlat().setFollowUpDate(Utils.getDayStart(new Date()));
			s[i].getFlat().setOppurtunityLevel("High");
			s[i].getFlat().save();
		}
		HtmlPage page = click(click(select(s[0], s[1]), "member:followup"), "member:followup");
		assertEquals(2, DBOperations.getUfm(s[1].getId()).getFlat().getFollowupCount());
		String name = s[1].getFlat().getRegisteredPerson().getName();
		assertTrue(mailed(s[1].getUser().getEmail(), "First reminder for " + name));
		assertTrue(mailed(s[1].getUser().getEmail(), "Last reminder for " + name));

		page.getHtmlElementById("followups:type:0").click();
		page = click(page, "followups:show");
		assertTrue(page.asNormalizedText().contains(s[2].getFlat().getRegisteredPerson().getName()));
		click(page, "followups:send");
		assertEquals(1, DBOperations.getUfm(s[2].getId()).getFlat().getFollowupCount());
		assertTrue(mailed(s[2].getUser().getEmail(), "First reminder"));
	}

	@Test
	public void registrationChartAndAppInstallations() throws Exception {
		UserFlatMapping[] s = society("chart", 1);
		s[1].getFlat().setApprovalDate(new Date());
		s[1].getFlat().save();
		AppInstallationRecords install = new AppInstallationRecords();
		install.setMemberId(s[1]);
		install.setGroupzId(s[1].getFlat().getApartment());
		install.setMobileNo("+91.5550177777");
		install.setInstalledDate(new Date());
		install.save();
		login(s[0].getUser().getUserName(), TestData.PASSWORD);
		HtmlPage page = open("usermanagementadmin.jsf");
		assertTrue(page.asNormalizedText().contains("App installations: 1"));
		assertTrue(page.asNormalizedText().contains("+91.5550177777"));
		Page chart = browser.getPage(page.getFullyQualifiedUrl(page.<HtmlImage>getHtmlElementById("stats:chart").getSrc()));
		assertEquals("image/png", chart.getWebResponse().getContentType());
	}

	@Test
	public void bulkUpdateChangesOnlyTheSelectedMembers() throws Exception {
		UserFlatMapping[] s = society("bulk", 3);
		login(s[0].getUser().getUserName(), TestData.PASSWORD);
		HtmlPage page = click(open("bulkUserUpdate.jsf"), "bulk:init");
		type(page, "bulk:div", "A");
		type(page, "bulk:subDiv", "A1");
		page = click(page, "bulk:update");
		assertTrue(page.asNormalizedText().contains("Error: No field selected to update"));
		page.getHtmlElementById("bulk:updateSms").click();
		choose(page, "bulk:sms", "No");
		page = click(page, "bulk:update");
		assertTrue(page.asNormalizedText().contains("Error: No users selected"));
		choose(page, "bulk:users", s[1].getFlat().getRegisteredPerson().getName(), s[2].getFlat().getRegisteredPerson().getName());
		page = click(page, "bulk:update");
		assertTrue(page.asNormalizedText().contains("2 users updated successfully"));
		assertTrue(DBOperations.getUfm(s[1].getId()).isDontSendSms() && DBOperations.getUfm(s[2].getId()).isDontSendSms());
		assertFalse(DBOperations.getUfm(s[3].getId()).isDontSendSms());
	}
}
