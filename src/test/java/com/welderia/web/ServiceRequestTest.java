package com.welderia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBCommonOpertion;
import com.welderia.database.tables.BaseDatabaseObject;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.IssueHistory;
import com.welderia.database.tables.Message;
import com.welderia.database.tables.UserFlatMapping;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

public class ServiceRequestTest extends WebAppTestBase {

	private UserFlatMapping member;

	private HtmlPage loginAsNewMember(String prefix) throws Exception {
		member = TestData.newMember(prefix);
		return login(member.getUser().getUserName(), TestData.PASSWORD);
	}

	private HtmlPage raise(String category, String title) throws Exception {
		HtmlPage page = open("serviceRequests.jsf").getFormByName("newSR").getInputByName("newSR:new").click();
		HtmlForm form = page.getFormByName("newSR");
		form.getInputByName("newSR:category").setValue(category);
		form.getInputByName("newSR:title").setValue(title);
		HtmlFileInput photo = form.getInputByName("newSR:photo");
		photo.setData(title.getBytes());
		photo.setValue("photo.jpg");
		return form.getInputByName("newSR:save").click();
	}

	private List<Issue> issues() {
		return (List<Issue>) DBCommonOpertion.getDatabaseObjects(Issue.class, "ApartmentId="
				+ member.getFlat().getApartment().getId() + " order by ApartmentIssueId");
	}

	/** The first row of the given table that matches, waiting for the queues that write it. */
	private static Object waitFor(Class<? extends BaseDatabaseObject> table, String where) throws Exception {
		for (int i = 0; i < 50; i++) {
			List<?> rows = DBCommonOpertion.getDatabaseObjects(table, where);
			if (!rows.isEmpty()) {
				return rows.get(0);
			}
			Thread.sleep(200);
		}
		throw new AssertionError("no " + table.getSimpleName() + " where " + where);
	}

	/** The outbox row to the member that holds the given text. */
	private String mail(String text) throws Exception {
		return ((Message) waitFor(Message.class, "Address like '%" + member.getUser().getEmail()
				+ "%' and Message like '%" + text + "%'")).getMessage();
	}

	private HtmlPage openFirstOwn() throws Exception {
		return open("serviceRequests.jsf").getFormByName("lists").getInputByName("lists:open:0:select").click();
	}

	private HtmlPage changeState(HtmlPage page, String state) throws Exception {
		page.getFormByName("sr").getSelectByName("sr:nextState").setSelectedAttribute(state, true);
		return page.getFormByName("sr").getInputByName("sr:changeState").click();
	}

	private HtmlPage newContractor(String name, String email) throws Exception {
		HtmlPage page = open("contractors.jsf").getFormByName("list").getInputByName("list:new").click();
		HtmlForm form = page.getFormByName("contractor");
		form.getInputByName("contractor:name").setValue(name);
		form.getInputByName("contractor:mobile").setValue("5550100002");
		form.getInputByName("contractor:email").setValue(email);
		form.getSelectByName("contractor:level1Time").setSelectedAttribute("3 hours", true);
		form.getInputByName("contractor:level1Name").setValue("Supervisor");
		form.getInputByName("contractor:level1Email").setValue("supervisor@test.example");
		form.getSelectByName("contractor:level2Time").setSelectedAttribute("1 day", true);
		form.getInputByName("contractor:level2Name").setValue("Manager");
		form.getInputByName("contractor:level2Email").setValue("manager@test.example");
		((HtmlFileInput) form.getInputByName("contractor:photo")).setData(new byte[] { 1, 2 });
		((HtmlFileInput) form.getInputByName("contractor:photo")).setValue("photo.jpg");
		((HtmlFileInput) form.getInputByName("contractor:idCard")).setData(new byte[] { 3, 4, 5 });
		((HtmlFileInput) form.getInputByName("contractor:idCard")).setValue("id.pdf");
		return form.getInputByName("contractor:save").click();
	}

	private HtmlPage assign(HtmlPage page, boolean editable) throws Exception {
		page = changeState(page, "Assigned Technician");
		page.getFormByName("sr").getInputByName("sr:escalationEditable").setChecked(editable);
		return page.getFormByName("sr").getInputByName("sr:assignTechnician").click();
	}

	@Test
	public void memberRaisesServiceRequestsAndSeesThem() throws Exception {
		loginAsNewMember("srraise");
		raise("Plumbing", "Leaking tap");
		HtmlPage page = raise("Electrical", "No power");
		List<Issue> issues = issues();
		assertEquals(2, issues.size());
		assertEquals("Leaking tap", issues.get(0).getTitle());
		assertEquals("Leaking tap", new String(issues.get(0).getPhoto()));
		assertEquals(2, issues.get(1).getIssueId());
		assertTrue(page.getElementById("lists:openCount").asNormalizedText().equals("2"));
		assertTrue(page.asNormalizedText().contains("No power"));
		assertTrue(mail("New Service Request raised: [2]").contains("category Electrical"));
	}

	@Test
	public void adminAssignsCompletesAndClosesAndMemberGivesFeedbackThroughTheMailedLink() throws Exception {
		loginAsNewMember("srwork");
		raise("Plumbing", "Leaking tap");
		newContractor("Ravi", "ravi@test.example");
		HtmlPage page = open("groupzServiceRequests.jsf").getFormByName("lists").getInputByName("lists:open:0:select").click();
		page.getFormByName("sr").getTextAreaByName("sr:comment").setText("Please come soon");
		page = page.getFormByName("sr").getInputByName("sr:addComment").click();
		assertTrue(page.getElementById("sr:comments").asNormalizedText().contains("Please come soon"));
		page = assign(page, false);
		assertEquals(1, issues().get(0).getState());
		assertTrue(page.asNormalizedText().contains("Assigned Technician (Ravi)"));

		page = changeState(page, "Completed").getFormByName("sr").getInputByName("sr:save").click();
		assertTrue(page.getElementById("sr:error").asNormalizedText().contains("cannot be completed without acceptable end date"));
		page.getFormByName("sr").getInputByName("sr:assignments:0:endDate").setValue("01/01/2020");
		page.getFormByName("sr").getInputByName("sr:assignments:0:endTime").setValue("10:30");
		page = page.getFormByName("sr").getInputByName("sr:save").click();
		assertTrue(page.getElementById("sr:error").asNormalizedText().contains("end date cannot be after the start date"));
		page.getFormByName("sr").getInputByName("sr:assignments:0:endDate").setValue(
				new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 86400000L)));
		page.getFormByName("sr").getInputByName("sr:assignments:0:endTime").setValue("10:30");
		page = page.getFormByName("sr").getInputByName("sr:save").click();
		assertEquals(2, issues().get(0).getState());
		assertTrue(mail("has been completed within").contains("SRURL.jsf?id="));

		page = changeState(page, "Closed");
		page.getFormByName("sr").getInputByName("sr:cost").setValue("150");
		page = page.getFormByName("sr").getInputByName("sr:closeIssue").click();
		assertEquals(3, issues().get(0).getState());
		Matcher link = Pattern.compile("SRURL.jsf\\?id=([A-Za-z0-9_-]+)").matcher(mail("is now closed"));
		assertTrue(link.find());

		browser.getCookieManager().clearCookies();
		page = open("SRURL.jsf?id=" + link.group(1));
		assertTrue(page.asNormalizedText().contains("Leaking tap (Closed)"));
		page = page.getHtmlElementById("send").click();
		assertTrue(page.asNormalizedText().contains("Please provide feedback if service not found satisfactory"));
		page.getHtmlElementById("cost").setAttribute("value", "200");
		page.getHtmlElementById("feedbackText").setTextContent("Quick and clean");
		page.getHtmlElementById("satisfy").click();
		assertEquals("Login", page.getHtmlElementById("send").<HtmlPage>click().getTitleText());
		Issue issue = issues().get(0);
		assertTrue(issue.isFeedbackReceived() && issue.isUserSatisfied());
		assertEquals("Quick and clean", issue.getFeedBack());
		assertEquals(200, issue.getCost());
	}

	private HtmlPage openFromSocietyList() throws Exception {
		return open("groupzServiceRequests.jsf").getFormByName("lists").getInputByName("lists:open:0:select").click();
	}

	private HtmlPage click(HtmlPage page, String button) throws Exception {
		return page.getFormByName("sr").getInputByName("sr:" + button).click();
	}

	@Test
	public void closingChecksItsFieldsThenFeedbackEscalatesAndReopenOpensAgain() throws Exception {
		loginAsNewMember("srclose");
		raise("Plumbing", "Leaking tap");
		newContractor("Ravi", "ravi@test.example");
		HtmlPage page = changeState(assign(openFromSocietyList(), false), "Closed");
		page.getFormByName("sr").getInputByName("sr:cost").setValue("abc");
		page = click(page, "closeIssue");
		assertTrue(page.getElementById("sr:messages").asNormalizedText().contains("Invalid cost specified"));
		page.getFormByName("sr").getInputByName("sr:cost").setValue("10");
		page.getFormByName("sr").getInputByName("sr:title").setValue("");
		page = click(page, "closeIssue");
		assertTrue(page.getElementById("sr:error").asNormalizedText().contains("Title cannot be empty"));
		assertEquals(1, issues().get(0).getState());
		page.getFormByName("sr").getInputByName("sr:title").setValue("Leaking tap");
		page = click(page, "closeIssue");
		assertEquals(3, issues().get(0).getState());

		page.getFormByName("sr").getTextAreaByName("sr:feedbackText").setText("Still leaking");
		page = click(page, "sendFeedback");
		Issue issue = issues().get(0);
		assertTrue(issue.isFeedbackReceived() && !issue.isUserSatisfied());
		assertEquals("Still leaking", issue.getFeedBack());

		click(page, "reopen");
		assertEquals(0, issues().get(0).getState());
		waitFor(IssueHistory.class, "IssueId=" + issue.getId() + " and FieldName like 'Service Request reopened%'");
		waitFor(Message.class, "Address like '%supervisor@test.example%' and Message like '%Not satisfactory%"
				+ member.getFlat().getRegisteredPerson().getName() + "%'");
	}
}
