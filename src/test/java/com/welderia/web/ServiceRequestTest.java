package com.welderia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBCommonOpertion;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.BaseDatabaseObject;
import com.welderia.database.tables.Contractor;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.IssueAssignment;
import com.welderia.database.tables.IssueHistory;
import com.welderia.database.tables.Message;
import com.welderia.database.tables.SRInventory;
import com.welderia.database.tables.ScheduledMessages;
import com.welderia.database.tables.ServiceRequestClosedDetails;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.IssueSettings;
import com.welderia.modules.apartmentmanagement.ApartmentManager;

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

	private static String day(int fromToday) {
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
	}

	@Test
	public void escalationsAreRescheduledInOrderAndTechnicianIsReminded() throws Exception {
		loginAsNewMember("srescalate");
		raise("Plumbing", "Leaking tap");
		String technician = TestData.unique("tech") + "@test.example";
		newContractor("Ravi", technician);
		HtmlPage page = click(assign(openFromSocietyList(), true), "assignments:0:editEscalation");
		int assignment = ((IssueAssignment) waitFor(IssueAssignment.class, "IssueId=" + issues().get(0).getId())).getId();
		assertEquals(2, DBCommonOpertion.getDatabaseObjects(ScheduledMessages.class, "ReferenceId=" + assignment).size());

		HtmlForm form = page.getFormByName("sr");
		form.getInputByName("sr:esc1Date").setValue(day(-1));
		page = click(page, "saveEscalation");
		assertTrue(page.getElementById("sr:messages").asNormalizedText().contains("Please select a date in the future"));
		form = page.getFormByName("sr");
		form.getInputByName("sr:esc1Date").setValue(day(3));
		form.getInputByName("sr:esc1Time").setValue("10:00");
		form.getInputByName("sr:esc2Date").setValue(day(2));
		form.getInputByName("sr:esc2Time").setValue("10:00");
		page = click(page, "saveEscalation");
		assertTrue(page.getElementById("sr:error").asNormalizedText().contains("Level 2 escalation should be later than Level 1 escalation"));
		page.getFormByName("sr").getInputByName("sr:esc2Date").setValue(day(4));
		page = click(page, "saveEscalation");
		assertTrue(page.getElementById("sr:escalation") == null);
		ScheduledMessages level2 = (ScheduledMessages) waitFor(ScheduledMessages.class, "ReferenceId=" + assignment + " and CustomData like '%EscLevel=2'");
		assertEquals(day(4) + " 10:00", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(level2.getScheduledTime()));

		click(page, "assignments:0:remind");
		assertTrue(((Message) waitFor(Message.class, "Address like '%" + technician + "%' and Message like '%gentle reminder%'"))
				.getMessage().contains("Leaking tap"));
		waitFor(IssueHistory.class, "IssueId=" + issues().get(0).getId() + " and FieldName like 'Email sent to technician Ravi%'");
	}

	@Test
	public void partsUsedForTheCorrectiveActionAreRecorded() throws Exception {
		member = TestData.newMember("srparts");
		Apartment society = member.getFlat().getApartment();
		ApartmentSettings settings = ApartmentManager.getApartmentSettings(society.getId());
		IssueSettings issueSettings = settings.getIssueSettings();
		issueSettings.addCorrectiveAction("Replace");
		settings.setIssueNewSettingsXml(issueSettings.toXml());
		settings.save();
		for (String head : new String[] { "Pipe", "Tap" }) {
			SRInventory part = new SRInventory();
			part.setGroupzId(society);
			part.setSRCategory("Plumbing");
			part.setCorrectiveAction("Replace");
			part.setHead(head);
			part.setSubHead("Washer");
			part.save();
		}
		login(member.getUser().getUserName(), TestData.PASSWORD);
		raise("Plumbing", "Leaking tap");
		HtmlPage page = click(openFromSocietyList(), "showParts");
		page.getFormByName("sr").getInputByName("sr:parts:0:number").setValue("2");
		page.getFormByName("sr").getInputByName("sr:parts:1:number").setValue("1");
		page = click(page, "addParts");
		assertTrue(page.getElementById("sr:closedParts").asNormalizedText().contains("Replace: Pipe / Washer x 2"));
		assertEquals(2, DBCommonOpertion.getDatabaseObjects(ServiceRequestClosedDetails.class, "IssueId=" + issues().get(0).getId()).size());
	}

	/** The request numbers a list of the page shows, in order. */
	private static String numbers(HtmlPage page, String list) {
		StringBuilder numbers = new StringBuilder();
		for (int row = 0; page.getElementById("lists:" + list + ":" + row + ":select") != null; row++) {
			numbers.append(page.getElementById("lists:" + list + ":" + row + ":select").getAttribute("value")).append(' ');
		}
		return numbers.toString().trim();
	}

	private HtmlPage listClick(HtmlPage page, String button) throws Exception {
		return page.getFormByName("lists").getInputByName("lists:" + button).click();
	}

	@Test
	public void listsAreFilteredSortedAndPaged() throws Exception {
		loginAsNewMember("srlists");
		for (int n = 1; n <= 14; n++) {
			Issue issue = new Issue();
			issue.setApartment(member.getFlat().getApartment());
			issue.setFlat(member.getFlat());
			issue.setUser(member.getUser());
			issue.setUserFlatMappingId(member);
			issue.setFiledByUser(member);
			issue.setIssueId(n);
			issue.setFiledDate(new Date(System.currentTimeMillis() - 60000L * n));
			issue.setClosedTime(issue.getFiledDate());
			issue.setCategory(n % 2 == 0 ? "Water" : "Power");
			issue.setTitle("Request " + n);
			issue.setState(n > 11 ? 3 : 0);
			issue.setIssueType(n > 11 ? 2 : 1);
			issue.save();
		}
		HtmlPage page = open("serviceRequests.jsf");
		assertEquals("11", page.getElementById("lists:openCount").asNormalizedText());
		assertEquals("1 2 3 4 5 6 7 8 9 10", numbers(page, "open"));
		page = listClick(page, "open:sortId");
		assertEquals("11 10 9 8 7 6 5 4 3 2", numbers(page, "open"));
		page.getFormByName("lists").getInputByName("lists:open:category").setValue("Water");
		page.getFormByName("lists").getInputByName("lists:closed:category").setValue("Water");
		page = listClick(page, "filter");
		assertEquals("10 8 6 4 2", numbers(page, "open"));
		assertEquals("12 14", numbers(page, "closed"));
		page.getFormByName("lists").getInputByName("lists:open:category").setValue("");
		assertEquals("1", numbers(listClick(page, "openNext"), "open"));

		page = open("groupzServiceRequests.jsf");
		assertEquals("11", page.getElementById("lists:openCount").asNormalizedText());
		page = listClick(page, "closed:sortId");
		assertEquals("14 13 12", numbers(page, "closed"));
		page.getFormByName("lists").getInputByName("lists:open:category").setValue("Power");
		page = listClick(page, "filter");
		assertEquals("1 3 5 7 9 11", numbers(page, "open"));
		page.getFormByName("lists").getInputByName("lists:open:category").setValue("");
		assertEquals("11", numbers(listClick(page, "openNext"), "open"));
	}

	@Test
	public void technicianIsCheckedSavedWithPhotoAndIdAndDeactivated() throws Exception {
		loginAsNewMember("srtech");
		HtmlPage page = newContractor("Ravi", "ravi-at-test");
		assertTrue(page.getElementById("contractor:messages").asNormalizedText().contains("Invalid Email address."));
		page.getFormByName("contractor").getInputByName("contractor:email").setValue("ravi@test.example");
		page = page.getFormByName("contractor").getInputByName("contractor:save").click();
		Contractor saved = (Contractor) waitFor(Contractor.class, "ApartmentId=" + member.getFlat().getApartment().getId());
		assertEquals("+91.5550100002", saved.getMobileNumber());
		assertEquals(2, saved.getPhoto().length);
		assertEquals(3, saved.getProof().length);
		page = page.getFormByName("list").getInputByName("list:contractors:0:toggle").click();
		assertTrue(page.getElementById("list:status").asNormalizedText().contains("Technician (Ravi) is Deactivated"));
		assertTrue(!((Contractor) waitFor(Contractor.class, "Id=" + saved.getId())).isActive());
	}

	@Test
	public void feedbackLinkNeedsAValidId() throws Exception {
		assertEquals("Login", open("SRURL.jsf").getTitleText());
		HtmlPage page = open("SRURL.jsf?id=not-a-token");
		assertEquals("Service request feedback", page.getTitleText());
		assertTrue(page.getElementById("feedback") == null);
	}
}
