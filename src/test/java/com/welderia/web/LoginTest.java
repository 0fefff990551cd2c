/*
 * Checks the login page against the seeded administrator, a wrong password, an unauthenticated
 * request, a disabled membership, society or user, and the super-user login into a member's
 * account. Each refusal is recognised by the "Login failed" text on the page that comes back.
 */
package com.welderia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;

import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/**
 * Each test starts its own login through the WebAppTestBase helpers and creates any members it
 * needs through TestData.
 */
public class LoginTest extends WebAppTestBase {

	@Test
	public void seedAdministratorLogsInToTheStartPage() throws Exception {
		HtmlPage page = login(ADMIN, ADMIN_PASSWORD);
		assertEquals("Start page", page.getTitleText());
		assertTrue(page.asNormalizedText().contains("First Society"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		HtmlPage page = login(ADMIN, "wrong");
		assertEquals("Login", page.getTitleText());
		assertTrue(page.asNormalizedText().contains("Login failed"));
	}

	@Test
	public void memberPageWithoutLoginGoesToLogin() throws Exception {
		// Asking for a member page without a session returns the login page.
		assertEquals("Login", open("startpage.jsf").getTitleText());
	}

	@Test
	public void disabledMembershipIsRefused() throws Exception {
		UserFlatMapping mapping = TestData.newMember("disabledmember");
		mapping.setEnabled(false);
		mapping.save();
		assertTrue(login(mapping.getUser().getUserName(), TestData.PASSWORD).asNormalizedText().contains("Login failed"));
	}

	@Test
	public void disabledSocietyIsRefused() throws Exception {
		UserFlatMapping mapping = TestData.newMember("closedsociety");
		mapping.getFlat().getApartment().setEnabled(false);
		mapping.getFlat().getApartment().save();
		assertTrue(login(mapping.getUser().getUserName(), TestData.PASSWORD).asNormalizedText().contains("Login failed"));
	}

	@Test
	public void disabledUserIsRefused() throws Exception {
		User user = TestData.newMember("disableduser").getUser();
		user.setEnabled(false);
		user.save();
		assertTrue(login(user.getUserName(), TestData.PASSWORD).asNormalizedText().contains("Login failed"));
		// The refused login leaves the user stored with the same id.
		assertEquals(user.getId(), DBOperations.getUser(user.getUserName()).getId());
	}

	@Test
	public void superUserLogsInToTheAccountOfAMemberWhoAllowsIt() throws Exception {
		UserFlatMapping member = TestData.newMember("substituted");
		member.setSuperUserLoginEnabled(true);
		member.save();
		User superUser = TestData.newMember("superuser", member.getFlat().getApartment(), member.getRole()).getUser();
		HtmlPage page = substituteLogin(member.getUser().getUserName(), superUser.getUserName(), TestData.PASSWORD);
		// The menu begins with the member's user name, so the session belongs to the member and
		// not to the super user.
		assertTrue(page.getElementById("menu").asNormalizedText().startsWith(member.getUser().getUserName() + " - "));
	}

	@Test
	public void failedSubstituteLoginIsRefusedAndTheLoginPageKeepsWorking() throws Exception {
		String superUser = TestData.newMember("failedsuper").getUser().getUserName();
		assertTrue(substituteLogin("nobody", superUser, "wrong").asNormalizedText().contains("Login failed"));
		assertTrue(substituteLogin("nobody", superUser, TestData.PASSWORD).asNormalizedText().contains("Login failed"));
		// After two failed substitute attempts, a plain login by the same super user still reaches
		// the start page.
		assertEquals("Start page", login(superUser, TestData.PASSWORD).getTitleText());
	}

	/**
	 * Fills in the member's user name together with the super user's name and password. No member
	 * password is sent.
	 */
	private HtmlPage substituteLogin(String userName, String superUser, String superPassword) throws Exception {
		HtmlForm form = open("login.jsf").getFormByName("login");
		form.getInputByName("login:userName").setValue(userName);
		form.getInputByName("login:superUserName").setValue(superUser);
		form.getInputByName("login:superUserPassword").setValue(superPassword);
		return form.getInputByName("login:submit").click();
	}
}
