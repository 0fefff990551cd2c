/*
 * Drives the service-request pages through an HtmlUnit browser as a freshly created member, then
 * checks the outcome both on the rendered pages and directly in the database. Small helpers fill
 * fields by name, click buttons and read element text. raise and newContractor build on them to
 * file a request and add a technician, and openFromSocietyList opens the first society-wide
 * request for the admin actions. Each test assigns member before calling issue(), issues() or
 * mail(), since those query by the member's apartment and email. Rows written after a delay are
 * read through waitFor, which polls until one appears.
 */
package com.welderia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBCommonOpertion;
import com.welderia.database.tables.*;
import com.welderia.defs.IssueSettings;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.issuemanagement.IssueManagementManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlRadioButtonInput;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTextArea;
import org.junit.Test;

/** Service requests (IssueManagementBean) and the mailed feedback link (SRURL, SRCompletionServlet). */
public class ServiceRequestTest extends WebAppTestBase {

	/**
	 * Every test assigns this first; issue(), issues() and mail() dereference it, so calling them
	 * before it is set fails with a NullPointerException.
	 */
	private UserFlatMapping member;

	/**
	 * Stores the new mapping in member before logging in, so later database lookups can use its
	 * apartment and email.
	 */
	private HtmlPage loginAsNewMember(String prefix) throws Exception {
		member = TestData.newMember(prefix);
		return login(member.getUser().getUserName(), TestData.PASSWORD);
	}

	/**
	 * Dispatches on the type of the element under that name. Selects pick the option with that
	 * value and text areas take the text. Anything else is cast to an input, so an unknown name
	 * reaches that branch as null and throws.
	 */
	private static void set(HtmlPage page, String name, String value) {
		HtmlElement field = page.getElementByName(name);
		if (field instanceof HtmlSelect) {
			((HtmlSelect) field).setSelectedAttribute(value, true);
		} else if (field instanceof HtmlTextArea) {
			((HtmlTextArea) field).setText(value);
		} else {
			((HtmlInput) field).setValue(value);
		}
	}

	/**
	 * The uploaded content is the given bytes under a fixed file name. For example, raise uploads
	 * the title's bytes, so the first test reads "Leaking tap" back from the stored photo.
	 */
	private static void upload(HtmlPage page, String name, byte[] data) {
		HtmlFileInput file = page.getElementByName(name);
		file.setData(data);
		file.setValue("file.jpg");
	}

	/**
	 * Names are full JSF client ids such as newSR:save. The page the click leads to is returned so
	 * callers can chain on it.
	 */
	private static HtmlPage click(HtmlPage page, String name) throws Exception {
		return page.getElementByName(name).click();
	}

	private static String text(HtmlPage page, String id) {
		return page.getElementById(id).asNormalizedText();
	}

	/**
	 * Shifts the current time by whole days of 86400000 ms and formats it as dd/MM/yyyy for the
	 * date fields. The long literal makes the product long, so large offsets cannot overflow int.
	 * For example, day(-1) is yesterday.
	 */
	private static String day(int fromToday) {
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
	}

	/**
	 * Starts a new request from the member's list, fills category and title, uploads the title's
	 * bytes as the photo and returns the page after saving.
	 */
	private HtmlPage raise(String category, String title) throws Exception {
		HtmlPage page = click(open("serviceRequests.jsf"), "newSR:new");
		set(page, "newSR:category", category);
		set(page, "newSR:title", title);
		upload(page, "newSR:photo", title.getBytes());
		return click(page, "newSR:save");
	}

	/**
	 * Fills every contractor field, including both escalation levels, and saves. The photo and ID
	 * card get 2 and 3 bytes, so a test can tell the stored blobs apart by length. The level-1
	 * email is what the feedback test later finds in mailed messages.
	 */
	private HtmlPage newContractor(String email) throws Exception {
		HtmlPage page = click(open("contractors.jsf"), "list:new");
		set(page, "contractor:name", "Ravi");
		set(page, "contractor:mobile", "5550100002");
		set(page, "contractor:email", email);
		set(page, "contractor:level1Time", "3 hours");
		set(page, "contractor:level1Name", "Supervisor");
		set(page, "contractor:level1Email", "supervisor@test.example");
		set(page, "contractor:level2Time", "1 day");
		set(page, "contractor:level2Name", "Manager");
		set(page, "contractor:level2Email", "manager@test.example");
		upload(page, "contractor:photo", new byte[2]);
		upload(page, "contractor:idCard", new byte[3]);
		return click(page, "contractor:save");
	}

	/**
	 * Opens row 0 of the society list's open requests.
	 */
	private HtmlPage openFromSocietyList() throws Exception {
		return click(open("groupzServiceRequests.jsf"), "lists:open:0:select");
	}

	/**
	 * Tests then use the controls the returned page offers for the chosen state.
	 */
	private static HtmlPage changeState(HtmlPage page, String state) throws Exception {
		set(page, "sr:nextState", state);
		return click(page, "sr:changeState");
	}

	/**
	 * Needs a technician to exist, so callers run newContractor first. The flag sets whether the
	 * assignment's escalation times can be edited afterwards.
	 */
	private static HtmlPage assign(HtmlPage page, boolean editable) throws Exception {
		page = changeState(page, "Assigned Technician");
		((HtmlInput) page.getElementByName("sr:escalationEditable")).setChecked(editable);
		return click(page, "sr:assignTechnician");
	}

	/**
	 * issues() orders by ApartmentIssueId, so this is the first request raised in the member's
	 * apartment.
	 */
	private Issue issue() {
		return issues().get(0);
	}
	private List<Issue> issues() {
		return (List<Issue>) DBCommonOpertion.getDatabaseObjects(Issue.class, "ApartmentId="
				+ member.getFlat().getApartment().getId() + " order by ApartmentIssueId");
	}

	/** The first matching row, waiting for the queues that write it. */
	private static Object waitFor(Class<? extends BaseDatabaseObject> table, String where) throws Exception {
		// 50 tries with a 200 ms sleep bound the wait at about 10 seconds before failing with the
		// table and condition.
		for (int i = 0; i < 50; i++) {
			List<?> rows = DBCommonOpertion.getDatabaseObjects(table, where);
			if (!rows.isEmpty()) {
				return rows.get(0);
			}
			Thread.sleep(200);
		}
		throw new AssertionError("no " + table.getSimpleName() + " where " + where);
	}

	/**
	 * Matches the member's email as a substring of the address and text as a substring of the
	 * body, then returns the full body of the first match.
	 */
	private String mail(String text) throws Exception {
		return ((Message) waitFor(Message.class, "Address like '%" + member.getUser().getEmail()
				+ "%' and Message like '%" + text + "%'")).getMessage();
	}

	/**
	 * The second request gets per-apartment number 2, and the mail announcing it names its
	 * category. Completing from the society list stores state 2 and mails a feedback link.
	 */
	@Test
	public void memberRaisesServiceRequestsAndSeesThem() throws Exception {
		loginAsNewMember("srraise");
		raise("Plumbing", "Leaking tap");
		HtmlPage page = raise("Electrical", "No power");
		assertEquals("Leaking tap", new String(issue().getPhoto()));
		assertEquals(2, issues().get(1).getIssueId());
		assertEquals("2", text(page, "lists:openCount"));
		assertTrue(text(page, "lists:open").contains("No power"));
		assertTrue(mail("New Service Request raised: [2]").contains("category Electrical"));
		// Complete: the request is stored completed and the member is mailed (both were filed in the
		// same second or so, so either may head the society list)
		page = click(openFromSocietyList(), "complete:completeIssue");
		// Waits for the stored completed state before reading the mail, since both are written
		// after the click returns.
		MessageQueuesTest.await("select Id from issue where ApartmentId = ? and IssueState = 2", member.getFlat().getApartment().getId());
		assertTrue(mail("has been completed within").contains("SRURL.jsf?id="));
		assertNull(page.getElementById("complete"));
	}

	/**
	 * Validity and archive flags are saved directly. Choosing Closed and then cancelling, followed
	 * by adding a comment, must leave the stored state New.
	 */
	@Test
	public void validityAndArchiveAreStoredCancelKeepsTheStoredStateAndASecondCompleteIsRefused() throws Exception {
		loginAsNewMember("srvalid");
		raise("Plumbing", "Leaking tap");
		HtmlPage page = openFromSocietyList();
		set(page, "sr:valid", "No");
		set(page, "sr:archive", "Yes");
		page = click(page, "sr:save");
		assertTrue(issue().isInvalidIssue() && issue().isArchiveIsssue());
		page = click(changeState(page, "Closed"), "sr:cancel");
		set(page, "sr:comment", "Later");
		page = click(page, "sr:addComment");
		assertEquals(Issue.STATE_NEW, issue().getState());
		// another user, who had the request open too, completes it first
		Issue other = issue();
		other.setState(Issue.STATE_COMPLETED);
		other.save();
		page = click(page, "complete:completeIssue");
		assertTrue(text(page, "complete:messages").contains("Issue already in completed state"));
	}

	/**
	 * An archived request leaves the default member list and returns only when the archive box is
	 * ticked. Saving archive No takes it back out.
	 */
	@Test
	public void archivedRequestsAreListedWithShowArchivedAndTakenBackOutOfTheArchive() throws Exception {
		loginAsNewMember("srarchive");
		raise("Plumbing", "Leaking tap");
		HtmlPage page = openFromSocietyList();
		set(page, "sr:archive", "Yes");
		click(page, "sr:save");
		page = open("serviceRequests.jsf");
		assertNull(page.getElementById("lists:open:0:select"));
		showArchived(page, true);
		((HtmlRadioButtonInput) page.getElementById("lists:srType:3")).setChecked(true);
		assertNotNull(click(page, "lists:filter").getElementById("lists:open:0:select"));
		// the society list, now of all types, takes the box's choice too
		page = open("groupzServiceRequests.jsf");
		showArchived(page, false);
		page = click(page, "lists:filter");
		assertNull(page.getElementById("lists:open:0:select"));
		showArchived(page, true);
		// With archived requests shown, the first row is the archived request, and saving it with
		// archive set to No clears the flag.
		page = click(click(page, "lists:filter"), "lists:open:0:select");
		set(page, "sr:archive", "No");
		click(page, "sr:save");
		assertFalse(issue().isArchiveIsssue());
	}

	private static void showArchived(HtmlPage page, boolean shown) {
		((HtmlCheckBoxInput) page.getElementByName("lists:showArchive")).setChecked(shown);
	}

	/**
	 * Runs the full lifecycle: comment, assign, complete, close, and then feedback through the
	 * link in the closing mail without a session.
	 */
	@Test
	public void adminAssignsCompletesClosesAndMemberGivesFeedbackThroughTheMailedLink() throws Exception {
		loginAsNewMember("srwork");
		raise("Plumbing", "Leaking tap");
		newContractor("ravi@test.example");
		HtmlPage page = openFromSocietyList();
		set(page, "sr:comment", "Please come soon");
		page = click(page, "sr:addComment");
		assertTrue(text(page, "sr:comments").contains("Please come soon"));
		page = assign(page, false);
		assertEquals(Issue.STATE_ASSIGNED, issue().getState());
		assertTrue(text(page, "sr:history").contains("Assigned Technician (Ravi)"));

		// Completion is refused without an end date, refused again for an end date of 01/01/2020,
		// and accepted with tomorrow at 10:30.
		page = click(changeState(page, "Completed"), "sr:save");
		assertTrue(text(page, "sr:error").contains("cannot be completed without acceptable end date"));
		set(page, "sr:assignments:0:endDate", "01/01/2020");
		set(page, "sr:assignments:0:endTime", "10:30");
		page = click(page, "sr:save");
		assertTrue(text(page, "sr:error").contains("end date cannot be after the start date"));
		set(page, "sr:assignments:0:endDate", day(1));
		set(page, "sr:assignments:0:endTime", "10:30");
		page = click(page, "sr:save");
		assertEquals(Issue.STATE_COMPLETED, issue().getState());
		assertTrue(mail("has been completed within").contains("SRURL.jsf?id="));

		page = click(changeState(page, "Closed"), "sr:closeIssue");
		assertEquals(Issue.STATE_RESOLVED, issue().getState());
		// The token after id= is taken from the closing mail, allowing letters, digits, underscore
		// and hyphen.
		Matcher link = Pattern.compile("SRURL.jsf\\?id=([A-Za-z0-9_-]+)").matcher(mail("is now closed"));
		assertTrue(link.find());

		// With the cookies cleared there is no session. A bare SRURL.jsf gives the login page, and
		// a token with an extra leading character shows no feedback form.
		browser.getCookieManager().clearCookies();
		assertEquals("Login", open("SRURL.jsf").getTitleText());
		assertNull(open("SRURL.jsf?id=x" + link.group(1)).getElementById("feedback"));
		page = open("SRURL.jsf?id=" + link.group(1));
		assertTrue(page.asNormalizedText().contains("Leaking tap (Closed)"));
		// Sending with nothing filled in prompts for feedback. The filled form stores cost "1,200"
		// as 1200 and returns to the login page.
		page = page.getHtmlElementById("send").click();
		assertTrue(page.asNormalizedText().contains("Please provide feedback if service not found satisfactory"));
		page.getHtmlElementById("cost").setAttribute("value", "1,200");
		page.getHtmlElementById("feedbackText").setTextContent("Quick and clean");
		page.getHtmlElementById("satisfy").click();
		assertEquals("Login", page.getHtmlElementById("send").<HtmlPage>click().getTitleText());
		Issue issue = issue();
		assertTrue(issue.isFeedbackReceived() && issue.isUserSatisfied() && issue.getCost() == 1200);
		assertEquals("Quick and clean", issue.getFeedBack());
	}

	/**
	 * A non-numeric cost and then an empty title are refused, and the stored state stays Assigned
	 * until both pass.
	 */
	@Test
	public void closingChecksItsFieldsThenFeedbackEscalatesAndReopenOpensAgain() throws Exception {
		loginAsNewMember("srclose");
		raise("Plumbing", "Leaking tap");
		newContractor("ravi@test.example");
		HtmlPage page = changeState(assign(openFromSocietyList(), false), "Closed");
		set(page, "sr:cost", "abc");
		page = click(page, "sr:closeIssue");
		assertTrue(text(page, "sr:messages").contains("Invalid cost specified"));
		set(page, "sr:cost", "12.5");
		set(page, "sr:title", "");
		page = click(page, "sr:closeIssue");
		assertTrue(text(page, "sr:error").contains("Title cannot be empty"));
		assertEquals(Issue.STATE_ASSIGNED, issue().getState());
		set(page, "sr:title", "Leaking tap");
		page = click(page, "sr:closeIssue");
		assertEquals(Issue.STATE_RESOLVED, issue().getState());
		// A cost entered as 12.5 is stored as 13.
		assertEquals(13, issue().getCost());

		set(page, "sr:feedbackText", "Still leaking");
		page = click(page, "sr:sendFeedback");
		Issue issue = issue();
		assertTrue(issue.isFeedbackReceived() && !issue.isUserSatisfied());
		assertEquals("Still leaking", issue.getFeedBack());
		waitFor(Message.class, "Address like '%supervisor@test.example%' and Message like '%Not satisfactory%"
				+ member.getFlat().getRegisteredPerson().getName() + "%'");

		click(page, "sr:reopen");
		assertEquals(Issue.STATE_NEW, issue().getState());
		waitFor(IssueHistory.class, "IssueId=" + issue.getId() + " and FieldName like 'Service Request reopened%'");
	}

	/**
	 * An invalid email keeps the form filled, so only the email is entered again before saving.
	 */
	@Test
	public void technicianIsSavedAndItsEscalationsRescheduledInOrderAndReminded() throws Exception {
		loginAsNewMember("srescalate");
		raise("Plumbing", "Leaking tap");
		String technician = TestData.unique("tech") + "@test.example";
		HtmlPage page = newContractor("ravi-at-test");
		assertTrue(text(page, "contractor:messages").contains("Invalid Email address."));
		set(page, "contractor:email", technician);
		page = click(page, "contractor:save");
		Contractor saved = (Contractor) waitFor(Contractor.class, "ApartmentId=" + member.getFlat().getApartment().getId());
		assertTrue(saved.getPhoto().length == 2 && saved.getProof().length == 3);
		// Assigning with editable escalations schedules a level-2 message for the assignment. It
		// is found by ReferenceId and CustomData ending in EscLevel=2.
		page = click(assign(openFromSocietyList(), true), "sr:assignments:0:editEscalation");
		int assignment = ((IssueAssignment) waitFor(IssueAssignment.class, "IssueId=" + issue().getId())).getId();
		String level2 = "ReferenceId=" + assignment + " and CustomData like '%EscLevel=2'";
		waitFor(ScheduledMessages.class, level2);

		set(page, "sr:esc1Date", day(-1));
		page = click(page, "sr:saveEscalation");
		assertTrue(text(page, "sr:messages").contains("Please select a date in the future"));
		set(page, "sr:esc1Date", day(3));
		set(page, "sr:esc1Time", "10:00");
		set(page, "sr:esc2Date", day(2));
		set(page, "sr:esc2Time", "10:00");
		page = click(page, "sr:saveEscalation");
		assertTrue(text(page, "sr:error").contains("Level 2 escalation should be later than Level 1 escalation"));
		set(page, "sr:esc2Date", day(4));
		page = click(page, "sr:saveEscalation");
		assertNull(page.getElementById("sr:escalation"));
		assertEquals(day(4) + " 10:00", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(
				((ScheduledMessages) waitFor(ScheduledMessages.class, level2)).getScheduledTime()));

		// A reminder mails the technician with the request title and logs a history row. Toggling
		// the first contractor then deactivates it.
		click(page, "sr:assignments:0:remind");
		assertTrue(((Message) waitFor(Message.class, "Address like '%" + technician
				+ "%' and Message like '%gentle reminder%'")).getMessage().contains("Leaking tap"));
		waitFor(IssueHistory.class, "IssueId=" + issue().getId() + " and FieldName like 'Email sent to technician Ravi%'");
		page = click(open("contractors.jsf"), "list:contractors:0:toggle");
		assertTrue(text(page, "list:status").contains("Technician (Ravi) is Deactivated"));
		assertFalse(((Contractor) waitFor(Contractor.class, "Id=" + saved.getId())).isActive());
	}

	/**
	 * Adds the corrective action Replace to the society's issue settings, plus two Plumbing
	 * inventory rows (Pipe and Tap, both Washer), before the member logs in.
	 */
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
		HtmlPage page = click(openFromSocietyList(), "sr:showParts");
		set(page, "sr:parts:0:number", "2");
		set(page, "sr:parts:1:number", "1");
		page = click(page, "sr:addParts");
		assertTrue(text(page, "sr:closedParts").contains("Replace: Pipe / Washer x 2"));
		assertEquals(2, DBCommonOpertion.getDatabaseObjects(ServiceRequestClosedDetails.class, "IssueId=" + issue().getId()).size());
	}

	/**
	 * The role cannot view all requests but may file for others and follow up. A request the
	 * member filed for a neighbour must still show in the society list.
	 */
	@Test
	public void aRoleThatFilesForOthersAndFollowsUpListsTheRequestsItFiledForOthers() throws Exception {
		member = TestData.newMember("srforothers");
		RoleDefinition role = member.getRole();
		role.setViewAllIssues(false);
		role.setCreateIssueForOthers(true);
		role.setFollowUpIssues(true);
		role.save();
		UserFlatMapping other = TestData.newMember("srother", member.getFlat().getApartment(), role);
		Issue issue = TestData.newIssue(other, member);
		issue.setTitle("Filed for a neighbour");
		IssueManagementManager.addIssue(issue, member);
		loginAs(member);
		assertTrue(text(open("groupzServiceRequests.jsf"), "lists:open").contains("Filed for a neighbour"));
	}

	/**
	 * The transaction window spans 300 days either side of now. One request is 2 days old and one
	 * 20. After range option 1 is chosen, reopening the page still counts 1, so the choice
	 * persists.
	 */
	@Test
	public void theChosenDateRangeHoldsForLaterReadsOfTheSocietyList() throws Exception {
		member = TestData.newMember("srrange");
		ApartmentSettings settings = ApartmentManager.getApartmentSettings(member.getFlat().getApartment().getId());
		settings.setTransationStartDate(new Date(System.currentTimeMillis() - 300 * 86400000L));
		settings.setTransationEndDate(new Date(System.currentTimeMillis() + 300 * 86400000L));
		settings.save();
		for (int daysOld : new int[] { 2, 20 }) {
			Issue issue = TestData.newIssue(member, member);
			IssueManagementManager.addIssue(issue, member);
			issue.setFiledDate(new Date(System.currentTimeMillis() - daysOld * 86400000L));
			issue.save();
		}
		loginAs(member);
		HtmlPage page = open("groupzServiceRequests.jsf");
		((HtmlInput) page.getElementById("lists:range:1")).setChecked(true);
		assertEquals("1", text(click(page, "lists:filter"), "lists:openCount"));
		assertEquals("1", text(open("groupzServiceRequests.jsf"), "lists:openCount"));
	}

	/** The request numbers a list shows, in order. */
	private static String numbers(HtmlPage page, String list) {
		StringBuilder numbers = new StringBuilder();
		for (int row = 0; page.getElementById("lists:" + list + ":" + row + ":select") != null; row++) {
			numbers.append(page.getElementById("lists:" + list + ":" + row + ":select").getAttribute("value")).append(' ');
		}
		return numbers.toString().trim();
	}

	/**
	 * Request n is filed n minutes ago. Requests 1 to 11 are New and common, and 12 to 14 are
	 * resolved management requests. Even numbers are Water and odd ones Power.
	 */
	@Test
	public void listsAreFilteredSortedAndPaged() throws Exception {
		loginAsNewMember("srlists");
		for (int n = 1; n <= 14; n++) {
			Issue issue = TestData.newIssue(member, member);
			issue.setIssueId(n);
			issue.setFiledDate(new Date(System.currentTimeMillis() - 60000L * n));
			issue.setClosedTime(issue.getFiledDate());
			issue.setCategory(n % 2 == 0 ? "Water" : "Power");
			issue.setState(n > 11 ? Issue.STATE_RESOLVED : Issue.STATE_NEW);
			// the role follows up issues, so its own closed list holds management (2) requests only
			issue.setIssueType(n > 11 ? Issue.ISSUE_TYPE_MANAGEMENT : Issue.ISSUE_TYPE_COMMON);
			issue.save();
		}
		HtmlPage page = open("serviceRequests.jsf");
		assertEquals("11", text(page, "lists:openCount"));
		// Pages hold ten rows, so 11 open requests show 1 to 10 first. Sorting by id reverses the
		// order to 11 through 2.
		assertEquals("1 2 3 4 5 6 7 8 9 10", numbers(page, "open"));
		page = click(page, "lists:open:sortId");
		assertEquals("11 10 9 8 7 6 5 4 3 2", numbers(page, "open"));
		set(page, "lists:open:category", "Water");
		set(page, "lists:closed:category", "Water");
		page = click(page, "lists:filter");
		assertEquals("10 8 6 4 2", numbers(page, "open"));
		assertEquals("12 14", numbers(page, "closed"));
		set(page, "lists:open:category", "");
		// With the category cleared before paging, all 11 open requests page in the descending
		// order set earlier, so page two holds only request 1.
		assertEquals("1", numbers(click(page, "lists:openNext"), "open"));

		page = click(open("groupzServiceRequests.jsf"), "lists:closed:sortId");
		assertEquals("11", text(page, "lists:openCount"));
		assertEquals("14 13 12", numbers(page, "closed"));
		set(page, "lists:open:category", "Power");
		page = click(page, "lists:filter");
		assertEquals("1 3 5 7 9 11", numbers(page, "open"));
		set(page, "lists:open:category", "");
		// In the society list's default ascending order, the second page of 11 open requests holds
		// only 11.
		assertEquals("11", numbers(click(page, "lists:openNext"), "open"));
	}
}
