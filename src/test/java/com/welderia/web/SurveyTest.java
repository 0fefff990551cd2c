/*
 * Runs the survey pages in the browser. An administrator builds a survey with a choice question
 * and a text question, activates it, answers it, reads its results and opens the link from its
 * mail. A survey with no recipients or no questions is refused, a saved survey is selected and
 * deleted, and a member's active survey is reminded and then disabled. addQuestion and saveSurvey
 * fill the question and survey forms and return the page each button click yields, so every step
 * carries on from the page the last one returned. Database lookups by title check what the pages
 * stored.
 */
package com.welderia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Message;
import com.welderia.database.tables.Survey;
import com.welderia.database.tables.SurveyAnswer;
import com.welderia.database.tables.SurveyUserMapping;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.survey.SurveyManager;

import java.util.List;

import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

public class SurveyTest extends WebAppTestBase {

	private HtmlPage addQuestion(HtmlPage page, String text, String type, String choices, boolean mandatory) throws Exception {
		page = page.getHtmlElementById("question:newQuestion").click();
		HtmlForm form = page.getFormByName("question");
		form.getInputByName("question:text").setValue(text);
		// The question type is chosen by the option's value, here the label text passed in; the
		// choices go one per line in the textarea.
		form.getSelectByName("question:type").setSelectedAttribute(type, true);
		form.getTextAreaByName("question:choices").setText(choices);
		form.getInputByName("question:mandatory").setChecked(mandatory);
		return page.getHtmlElementById("question:add").click();
	}

	private HtmlPage saveSurvey(HtmlPage page, String title, String button) throws Exception {
		HtmlForm form = page.getFormByName("survey");
		// Every save through this helper targets all users and ends far in the future, so the
		// survey stays open for the answers that follow.
		form.getInputByName("survey:allUsers").setChecked(true);
		form.getInputByName("survey:title").setValue(title);
		form.getInputByName("survey:endDate").setValue("31/12/2099");
		return page.getHtmlElementById("survey:" + button).click();
	}

	@Test
	public void adminCreatesAndActivatesASurveyThatAMemberAnswers() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		HtmlPage page = open("surveyManagement.jsf");
		page = page.getHtmlElementById("survey:newSurvey").click();
		page = addQuestion(page, "Favourite colour?", "Single choice", "Red\nBlue", true);
		page = addQuestion(page, "Any comments?", "Text entry", "", false);
		String title = TestData.unique("Survey");
		page = saveSurvey(page, title, "saveAndActivate");
		assertTrue(page.asNormalizedText(), page.asNormalizedText().contains("Survey saved"));

		// The title comes from TestData.unique, so the lookup finds only this survey.
		Survey survey = (Survey) DBOperations.getSingleDatabaseObject(Survey.class, "Title = '" + title + "'");
		assertTrue(survey.isActive());
		assertEquals(2, survey.getQuestions().size());

		// An empty mandatory answer keeps the survey open; a full one completes it.
		page = open("survey.jsf?id=" + survey.getId());
		// Submitting with nothing filled trips the mandatory first question and keeps the survey
		// unanswered.
		page = page.getHtmlElementById("answers:submit").click();
		assertTrue(page.asNormalizedText().contains("Mandatory question"));
		// The first radio of q1 is the first choice line, Red; q2 is the text question.
		page.getFormByName("answers").getRadioButtonsByName("q1").get(0).setChecked(true);
		page.getFormByName("answers").getTextAreaByName("q2").setText("Fine");
		page = page.getHtmlElementById("answers:submit").click();

		User admin = DBOperations.getUser(ADMIN);
		SurveyUserMapping answered = null;
		// Among all targeted mappings, the one whose user is the administrator is kept. With all
		// users targeted there are several mappings to look through.
		for (SurveyUserMapping instance : SurveyManager.getUsersTargetedForSurvey(survey.getId())) {
			if (instance.getUserFlatMapping().getUser().getId() == admin.getId()) {
				answered = instance;
			}
		}
		assertNotNull(answered);
		assertTrue(answered.isUserCompletedSurvey());
		List<SurveyAnswer> answers = SurveyManager.getSurveyUserAnswers(answered);
		assertEquals(2, answers.size());
		assertEquals(1, SurveyManager.getSurveyStatistics(survey).getParticipatedUserCount());
		// The results count the answer under its choice (the choices came from a textarea).
		page = ((HtmlInput) open("surveyManagement.jsf").getFirstByXPath("//tr[td='" + title + "']//input[@value='Results']")).click();
		// One participant who picked Red makes that choice's count 1 out of 1, shown as 100%.
		assertTrue(page.getHtmlElementById("surveys:results").asNormalizedText().contains("Red\t1 (100%)"));

		// The mail of the new survey carries a link that opens it without a login.
		Message mail = null;
		// The mail row is polled up to 50 times, 100 ms apart, about five seconds in all, because
		// it may not exist yet when the page returns. If it never appears, mail stays null and the
		// next step fails.
		for (int i = 0; i < 50 && mail == null; i++) {
			Thread.sleep(100);
			mail = (Message) DBOperations.getSingleDatabaseObject(Message.class, "Message like '%New Survey:" + title + "%'");
		}
		// With (?s) the pattern spans line breaks, and the greedy leading .* makes it keep the
		// last (http...) in the message. Without a match the whole message is left as the link.
		String link = mail.getMessage().replaceAll("(?s).*\\((http[^)]*)\\).*", "$1");
		// Clearing cookies drops the session, so the link is opened without a login; the
		// administrator has already answered, hence the already completed text.
		browser.getCookieManager().clearCookies();
		assertTrue(((HtmlPage) browser.getPage(link)).asNormalizedText().contains("already completed"));
	}

	@Test
	public void surveyWithoutQuestionsOrRecipientsIsNotSaved() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		HtmlPage page = open("surveyManagement.jsf");
		page = page.getHtmlElementById("survey:newSurvey").click();
		HtmlForm form = page.getFormByName("survey");
		form.getInputByName("survey:title").setValue(TestData.unique("NoOne"));
		// Only a title is set and all users is not checked, so the save is refused for lack of
		// recipients.
		page = page.getHtmlElementById("survey:save").click();
		assertTrue(page.asNormalizedText().contains("Please add atleast one user/group/role/division or select 'All Users'"));
		// Now recipients are set but no question was added, so saving is refused.
		page = saveSurvey(page, TestData.unique("NoQuestions"), "saveAndActivate");
		assertTrue(page.asNormalizedText().contains("Survey not saved"));
	}

	@Test
	public void savedSurveyIsDeletedWithItsQuestions() throws Exception {
		loginAs(TestData.newMember("surveydelete"));
		HtmlPage page = open("surveyManagement.jsf");
		page = page.getHtmlElementById("survey:newSurvey").click();
		page = addQuestion(page, "Keep it?", "Single choice", "Yes\nNo", false);
		String title = TestData.unique("Deleted");
		page = saveSurvey(page, title, "save");
		// The list's first row is selected, expected to be the survey just saved, since the member
		// belongs to a society made for this test.
		page = page.getHtmlElementById("surveys:list:0:select").click();
		page = page.getHtmlElementById("surveys:delete").click();
		assertFalse(page.getHtmlElementById("surveys:list").asNormalizedText().contains(title));
		assertNull(DBOperations.getSingleDatabaseObject(Survey.class, "Title = '" + title + "'"));
	}

	@Test
	public void pendingMembersAreRemindedAndADisabledSurveyIsNoLongerOffered() throws Exception {
		UserFlatMapping member = TestData.newMember("surveyor");
		login(member.getUser().getUserName(), TestData.PASSWORD);
		HtmlPage page = open("surveyManagement.jsf");
		page = page.getHtmlElementById("survey:newSurvey").click();
		page = addQuestion(page, "Attending?", "Single choice", "Yes\nNo", false);
		String title = TestData.unique("Remind");
		page = saveSurvey(page, title, "saveAndActivate");
		assertTrue(page.asNormalizedText().contains(title));

		page = page.getHtmlElementById("surveys:list:0:select").click();
		// The member has not answered, so the reminder is expected at their address; its row is
		// polled the same way as the new-survey mail.
		page = page.getHtmlElementById("surveys:remind").click();
		Message reminder = null;
		for (int i = 0; i < 50 && reminder == null; i++) {
			Thread.sleep(100);
			reminder = (Message) DBOperations.getSingleDatabaseObject(Message.class, "Message like '%Survey Reminder: " + title + "%'");
		}
		assertTrue(reminder.getAddress().contains(member.getUser().getEmail()));

		// After disabling, the survey must drop out of the element with id mine.
		page = page.getHtmlElementById("surveys:disable").click();
		assertFalse(page.getHtmlElementById("mine").asNormalizedText().contains(title));
	}
}
