/*
 * Drives the service-request settings, issue settings, escalation, rule engine, report, chart and
 * start pages in a browser, then checks what was saved through the settings, escalation and
 * rule-engine managers and the database. Most tests begin with member(), which creates a new
 * member and logs in. set() fills fields by id from id and value pairs, handling each element by
 * its class, while click(), text() and words() act on or read the page. request() stores an issue
 * directly. memberWithRequests adds three: a user-specific new Plumbing request, a common
 * completed Plumbing request and a user-specific resolved Electrical request, which the report and
 * chart tests count.
 */
package com.welderia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.*;
import com.welderia.defs.IssueSettings;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.apartmentmanagement.EscalationManager;
import com.welderia.modules.apartmentmanagement.RuleEngineManager;
import com.welderia.modules.issuemanagement.IssueManagementManager;

import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.htmlunit.html.*;
import org.junit.Test;

/** Service-request settings, escalations, rule engine; service-request reports and charts. */
public class SRSettingsReportsTest extends WebAppTestBase {

	/**
	 * Flow rules, one per line in the form state -> next states, starting at New and leading to
	 * Closed, as the second test shows a save requires. On Hold is not a starting state, so each
	 * test that saves these rules adds it as a state first.
	 */
	private static final String RULES = "New -> In Progress, On Hold, Closed\nOn Hold -> In Progress\n"
			+ "In Progress -> Completed, Closed\nCompleted -> Closed";

	@Test
	public void memberSetsUpServiceRequestsAndTheSettingsAreSaved() throws Exception {
		UserFlatMapping member = member("srsettings");
		// Each add posts the form and returns the new page, and the chain continues from that
		// page.
		HtmlPage page = click(set(open("srSettings.jsf"), "locations:location", "Block A"), "locations:add");
		page = click(set(page, "locations:location", "Park"), "locations:add");
		page = click(set(page, "categories:category", "Plumbing", "categories:title", "Leak"), "categories:add");
		// categories:type:1 makes Lift a category of the second type, read back below through
		// getCategoriesByType(1).
		page = click(set(page, "categories:type:1", "true", "categories:category", "Lift", "categories:title", "Stuck"), "categories:add");
		page = click(set(page, "states:state", "On Hold"), "states:add");
		// The root cause is added before its action, and the saved text holds each value between >
		// and <, as checked below.
		page = click(click(set(page, "causes:rootCause", "Wear", "causes:action", "Replace"), "causes:addRootCause"), "causes:addAction");
		// autoAssign is a checkbox, so set() parses "true" into checked.
		page = click(set(page, "save:rules", RULES, "save:autoAssign", "true"), "save:save");
		// Each list entry carries a Remove label, which is stripped before comparing the names.
		assertEquals("Block A Park", words(page, "locations:list").replace(" Remove", ""));

		int societyId = member.getFlat().getApartment().getId();
		IssueSettings settings = ApartmentManager.getApartmentSettings(societyId).getIssueSettings();
		assertEquals("[Plumbing]|[Lift]|true", settings.getCategoriesByType(0) + "|" + settings.getCategoriesByType(1) + "|" + settings.isAutoAssignSR());
		// The next-state map is keyed by the lower-cased state name, here "new"; later "on hold"
		// is used the same way.
		assertEquals("[In Progress, On Hold, Closed]", settings.getIssueNextStateMap().get("new").toString());
		ServiceRequestSettings sr = (ServiceRequestSettings) DBOperations.getSingleDatabaseObject(ServiceRequestSettings.class, "GroupzId=" + societyId);
		assertTrue(sr.getRootCause().contains(">Wear<") && sr.getCorrectiveAction().contains(">Replace<"));

		page = click(set(page, "inventory:category", "Lift", "inventory:action", "Replace", "inventory:head", "Cable", "inventory:subHead", "Steel"), "inventory:add");
		// Adding the same head and subhead a second time is refused.
		page = click(set(page, "inventory:head", "Cable", "inventory:subHead", "Steel"), "inventory:add");
		assertEquals("Head and SubHead Exists", text(page, "error"));
		SRInventory item = (SRInventory) DBOperations.getSingleDatabaseObject(SRInventory.class, "GroupzId=" + societyId);
		assertEquals("Lift Replace Cable Steel", item.getSRCategory() + " " + item.getCorrectiveAction() + " " + item.getHead() + " " + item.getSubHead());

		// A new common Lift request gives the SR page a request in state New; its next-state list
		// shows the blank first option, then the targets from RULES.
		request(member, "Lift", Issue.ISSUE_TYPE_COMMON, Issue.STATE_NEW);
		loginAs(member);
		page = click(open("groupzServiceRequests.jsf"), "lists:open:0:select");
		assertEquals("[, In Progress, On Hold, Closed]", ((HtmlSelect) page.getElementById("sr:nextState")).getOptions().stream().map(HtmlOption::getText).collect(Collectors.toList()).toString());
	}

	@Test
	public void settingsRefuseBlankAndRepeatedEntriesAndFlowRulesWithoutNewOrClosed() throws Exception {
		UserFlatMapping member = member("srrules");
		HtmlPage page = click(open("srSettings.jsf"), "locations:add");
		assertEquals("Error: No location specified", text(page, "error"));
		// Park and then PARK shows that the duplicate check ignores case.
		page = click(set(click(set(page, "locations:location", "Park"), "locations:add"), "locations:location", "PARK"), "locations:add");
		assertEquals("Error: Location already exists", text(page, "error"));
		assertEquals("Error: No category selected", text(click(set(page, "categories:title", "Leak"), "categories:add"), "error"));
		assertEquals("Error: No title specified", text(click(set(page, "categories:category", "Water", "categories:title", ""), "categories:add"), "error"));
		// "closed" is refused as an existing state, again without regard to case.
		assertEquals("Error: Issue state already exists", text(click(set(page, "states:state", "closed"), "states:add"), "error"));
		// Each pair holds rule text and the expected message, covering an unknown state, no rule
		// from New, no path to Closed, and a line without ->.
		String[][] rules = {{"New -> Waiting\nClosed -> New", "Error: Undefined state Waiting"}, {"Closed -> New", "Error: No rule from 'New' state defined"},
				{"New -> In Progress\nClosed -> New", "Error: No rule defined that leads to 'Closed'"}, {"New", "Error: Invalid rule New .Should be of the form a -> b,c,d"}};
		for (String[] rule : rules) {
			page = click(set(page, "save:rules", rule[0]), "save:save");
			assertEquals(rule[1], text(page, "save:rulesMessage"));
		}
		// Discard stores no new settings XML and empties the location list, even though Park had
		// been added.
		page = click(page, "save:discard");
		assertEquals(null, ApartmentManager.getApartmentSettings(member.getFlat().getApartment().getId()).getIssueNewSettingsXml());
		assertEquals("", text(page, "locations:list").trim());
	}

	@Test
	public void entriesAreRemovedAndTheIssueSettingsPageSavesOnlyTheSocietySettings() throws Exception {
		UserFlatMapping member = member("srremove");
		HtmlPage page = click(set(open("srSettings.jsf"), "locations:location", "Gate"), "locations:add");
		page = click(set(page, "categories:category", "Power", "categories:title", "Outage"), "categories:add");
		page = click(set(page, "causes:rootCause", "Storm"), "causes:addRootCause");
		// Each remove takes row 0 of its list, the single entry just added.
		page = click(click(click(page, "locations:list:0:remove"), "categories:list:0:remove"), "causes:rootCauses:0:remove");
		click(page, "save:save");
		int societyId = member.getFlat().getApartment().getId();
		IssueSettings settings = ApartmentManager.getApartmentSettings(societyId).getIssueSettings();
		// Each of the three lists prints as []; joined together they give [][][].
		assertEquals("[][][]", settings.getLocations() + "" + settings.getCategoriesAndTitles() + settings.getSRRootCause());

		UserFlatMapping other = member("issuesettings");
		page = click(set(open("issueSettings.jsf"), "edit:location", "Lobby"), "edit:addLocation");
		// edit:type:2 files Staff under the third type, read back through getCategoriesByType(2).
		page = click(set(page, "edit:type:2", "true", "edit:category", "Staff", "edit:title", "Late"), "edit:addTitle");
		click(set(click(set(page, "edit:state", "On Hold"), "edit:addState"), "save:rules", RULES), "save:save");
		societyId = other.getFlat().getApartment().getId();
		settings = ApartmentManager.getApartmentSettings(societyId).getIssueSettings();
		// "on hold" maps to In Progress, from the second line of RULES.
		assertEquals("[Lobby] [Staff] [In Progress]", settings.getLocations() + " " + settings.getCategoriesByType(2) + " " + settings.getIssueNextStateMap().get("on hold"));
		// The issue settings page saved the settings above but created no ServiceRequestSettings
		// row for this society.
		assertEquals(null, DBOperations.getSingleDatabaseObject(ServiceRequestSettings.class, "GroupzId=" + societyId));
	}

	@Test
	public void escalationMatrixIsCheckedSavedAndEdited() throws Exception {
		Builder builder = member("escalation").getFlat().getApartment().getBuilder();
		// The checks run in order: title, then at least one level, then a name and mobile for any
		// level that is filled.
		HtmlPage page = click(open("escalation.jsf"), "escalation:save");
		assertEquals("Title cannot be empty", text(page, "escalation:error"));
		page = click(set(page, "escalation:title", "Plumbing"), "escalation:save");
		assertEquals("Please select atleast one level of escalation", text(page, "escalation:error"));
		page = click(set(page, "escalation:name1", "Asha"), "escalation:save");
		assertEquals("Name and mobile number is mandatory in any level of escalation", text(page, "escalation:error"));
		// Level one gets code 91 and its mobile, stored as +91.9876543210: a plus sign, the code,
		// a dot and the number.
		page = set(page, "escalation:code1", "91", "escalation:mobile1", "9876543210", "escalation:email1", "asha@test.example");
		page = click(set(page, "escalation:name2", "Ravi", "escalation:code2", "91", "escalation:mobile2", "9876500000", "escalation:time2", "2 days"), "escalation:save");
		Escalations escalation = EscalationManager.getEscalations(builder).get(0);
		assertEquals("Plumbing +91.9876543210 Ravi 2 days", escalation.getTitle() + " " + escalation.getLevelOneEscalationNumber() + " "
				+ escalation.getLevelTwoEscalationName() + " " + escalation.getDefaultLevelTwoEscalationTime());
		assertTrue(words(page, "list:escalations").contains("Plumbing Asha +91.9876543210 Ravi +91.9876500000"));

		// The title Plumbing again is refused even with a different level one.
		page = click(set(page, "escalation:title", "Plumbing", "escalation:name1", "Kiran", "escalation:code1", "91", "escalation:mobile1", "9"), "escalation:save");
		assertEquals("Escalation already exists", text(page, "escalation:error"));
		// Editing row 0 changes it in place: the name becomes Kiran and the count stays 1, which
		// is why the expected text is Kiran1.
		page = click(set(click(page, "list:escalations:0:edit"), "escalation:name1", "Kiran"), "escalation:save");
		assertEquals("Kiran1", EscalationManager.getEscalations(builder).get(0).getLevelOneEscalationName() + EscalationManager.getEscalations(builder).size());
	}

	@Test
	public void ruleEngineNeedsNameTimeEscalationAndConditionAndRulesAreDeleted() throws Exception {
		UserFlatMapping member = member("rules");
		Builder builder = member.getFlat().getApartment().getBuilder();
		// The empty form fails on name first, then time, escalation and condition as each is
		// supplied.
		HtmlPage page = click(open("ruleEngine.jsf"), "rule:save");
		assertEquals("Name cannot be empty", text(page, "rule:error"));
		page = click(set(page, "rule:name", "Weekly check"), "rule:save");
		assertEquals("Time cannot be empty", text(page, "rule:error"));
		page = click(set(page, "rule:time", "09:00"), "rule:save");
		assertEquals("Please select atleast one escalation", text(page, "rule:error"));
		// An escalation is saved through the manager so the rule form has one to choose, and the
		// page is reopened so that it lists it.
		Escalations escalation = new Escalations();
		escalation.setTitle("Lifts");
		EscalationManager.saveEscalation(member, member.getFlat().getApartment(), builder, escalation);
		page = click(set(open("ruleEngine.jsf"), "rule:name", "Weekly check", "rule:time", "09:00"), "rule:save");
		assertEquals("Please select any one of the conditions", text(page, "rule:error"));
		// Day of month 5 and Monday form the condition; Sunday stays false.
		page = click(set(page, "rule:day", "5", "rule:monday", "true"), "rule:save");
		RuleEngine rule = RuleEngineManager.getRuleEngineListForSelectedBuilder(builder).get(0);
		assertEquals("Weekly check 09:00 Lifts 5 true false", rule.getRuleName() + " " + rule.getRuleTime() + " " + rule.getEscalation().getTitle() + " "
				+ rule.getDayOfMonth() + " " + rule.isMonday() + " " + rule.isSunday());
		// The same name with a different time is refused as an existing rule.
		page = click(set(page, "rule:name", "Weekly check", "rule:time", "10:00", "rule:lastDay", "true"), "rule:save");
		assertEquals("Rule already exists", text(page, "rule:error"));
		click(open("ruleEngine.jsf"), "list:rules:0:delete");
		assertEquals(0, RuleEngineManager.getRuleEngineListForSelectedBuilder(builder).size());
	}

	@Test
	public void memberDownloadsServiceRequestReports() throws Exception {
		UserFlatMapping member = memberWithRequests("srreports");
		// From 01-01-2026, type 0 with format 1 gives the statistics as HTML, whose totals count
		// the three requests and the single common one.
		HtmlPage page = set(open("srReports.jsf"), "report:start", "01-01-2026", "report:type", "0", "report:format", "1");
		String statistics = download(page, "report:download");
		assertTrue(statistics, statistics.contains("Total issues</b></td><td>3</td></tr><tr><td><b>Total common issues</b></td><td>1"));
		String list = download(set(page, "report:type", "4", "report:format", "2"), "report:download");
		// Type 4 in format 2 is a CSV list: a header and three rows make 4 lines.
		assertEquals(4, list.split("\n").length);
		assertTrue(list.contains("2,Leak Plumbing,Plumbing,,Completed,Common,Complaint," + member.getFlat().getRegisteredPerson().getName()));
		// Ticking srType:1 leaves a header and two rows. set() changes the same page, so this
		// filter stays on for the downloads below.
		assertEquals(3, download(set(page, "report:srType:1", "true"), "report:download").split("\n").length);
		assertTrue(download(set(page, "report:format", "0"), "report:agingReport").startsWith("%PDF"));
		String society = member.getFlat().getApartment().getName();
		// Type 11 lists closed requests by society and category. Only the Electrical request, the
		// one given a closed time, is counted, showing 1 in HTML and in CSV.
		assertTrue(download(set(page, "report:type", "11", "report:format", "0"), "report:download").startsWith("%PDF"));
		assertTrue(download(set(page, "report:format", "1"), "report:download").contains("<td>" + society + "</td><td>Electrical</td><td>1</td>"));
		assertTrue(download(set(page, "report:format", "2"), "report:download").endsWith("Society,Category,Closed requests\n" + society + ",Electrical,1\n"));
	}

	@Test
	public void stateWiseReportShowsTheRequestsAndRefusesAStartAfterTheEnd() throws Exception {
		memberWithRequests("srstatus");
		// A start date after the end date is refused, and the message appears in place of the
		// report.
		HtmlPage page = click(set(open("srReports.jsf"), "report:start", "01-01-2026"), "report:show");
		assertTrue(words(page, "report:status").contains("Plumbing"));
		page = click(set(page, "report:start", "01-01-2099"), "report:show");
		assertEquals("Error : Start date cannot be after end date", text(page, "report:status"));
	}

	@Test
	public void chartsAreDrawnFromTheRequests() throws Exception {
		UserFlatMapping member = memberWithRequests("srcharts");
		// type:0 selects the Completed analysis; the second image on the page is the Plumbing
		// chart, drawn at 570 by 240.
		HtmlPage page = click(set(open("srAnalysis.jsf"), "analysis:type:0", "true"), "analysis:show");
		assertTrue(page.asNormalizedText().contains("Service request analysis (Completed)"));
		String image = page.getByXPath("//img/@src").get(1).toString();
		assertTrue(image, image.contains("SRAnalysisGraphReport.jsf?category=Plumbing"));
		assertSize(570, 240, "SRAnalysisGraphReport.jsf?category=Plumbing");
		// a range starting on the 31st still has one column per month
		Issue february = request(member, "Plumbing", Issue.ISSUE_TYPE_USERSPECIFIC, Issue.STATE_COMPLETED);
		// The filed date is moved to February after the issue is added, then saved again.
		february.setFiledDate(java.sql.Date.valueOf("2026-02-15"));
		february.save();
		// The range 31 January to 31 March must still give a February column, though February has
		// no 31st.
		page = click(set(page, "analysis:start", "31-01-2026", "analysis:end", "31-03-2026"), "analysis:show");
		assertTrue(page.asNormalizedText().contains("Feb-2026"));
		// the months without requests total to nothing, not to the text null
		assertTrue(page.getByXPath("//td[normalize-space(.)='null']").isEmpty());
		open("srTrend.jsf");
		assertSize(700, 400, "srTrendChart.jsf");
		page = open("executiveSummary.jsf");
		assertTrue(words(page, "report").contains("Electrical(1)"));
		assertSize(800, 700, "executiveSummaryChart.jsf");
		assertSize(800, 700, "executiveSummaryChart.jsf?completed=true");
	}

	@Test
	public void startPageShowsHeadCountAndTheMembersRequestCharts() throws Exception {
		// A start date one day back, with a block and a division, makes the head count list this
		// member under Block A, Floor 1.
		UserFlatMapping member = TestData.newMember("landing");
		member.getRole().setRoleValue(0);
		member.getRole().save();
		member.getFlat().setStartDate(new Date(System.currentTimeMillis() - 86400000L));
		member.getFlat().setBlockStreetDetails("Block A");
		member.getFlat().setSubDivision("Floor 1");
		member.getFlat().save();
		request(member, "Plumbing", Issue.ISSUE_TYPE_USERSPECIFIC, Issue.STATE_NEW);
		HtmlPage page = login(member.getUser().getUserName(), TestData.PASSWORD);
		assertTrue(words(page, "headCount").contains("Division Floor 1 SubTotal " + member.getFlat().getApartment().getName() + " Block A 1 1"));
		assertSize(790, 240, "landingPageCharts.jsf");
	}

	private UserFlatMapping memberWithRequests(String prefix) throws Exception {
		UserFlatMapping member = member(prefix);
		request(member, "Plumbing", Issue.ISSUE_TYPE_USERSPECIFIC, Issue.STATE_NEW);
		request(member, "Plumbing", Issue.ISSUE_TYPE_COMMON, Issue.STATE_COMPLETED);
		request(member, "Electrical", Issue.ISSUE_TYPE_USERSPECIFIC, Issue.STATE_RESOLVED);
		return member;
	}

	/**
	 * Sets a completed time for states above 1 and a closed time only for a resolved state,
	 * leaving both null otherwise, then stores the issue as filed by the member.
	 */
	private static Issue request(UserFlatMapping member, String category, int type, int state) {
		Issue issue = TestData.newIssue(member, member);
		issue.setCategory(category);
		issue.setTitle("Leak " + category);
		issue.setIssueType(type);
		issue.setState(state);
		issue.setCompletedTime(state > 1 ? new Date() : null);
		issue.setClosedTime(state == Issue.STATE_RESOLVED ? new Date() : null);
		IssueManagementManager.addIssue(issue, member);
		return issue;
	}

	/**
	 * Clicks the button and returns the response body as text, so it serves HTML, CSV and PDF
	 * alike.
	 */
	private String download(HtmlPage page, String button) throws Exception {
		return page.getElementById(button).click().getWebResponse().getContentAsString();
	}

	/**
	 * Reads the image from the society URL and compares width and height as one string, so a
	 * failure shows both.
	 */
	private void assertSize(int width, int height, String image) throws Exception {
		BufferedImage png = ImageIO.read(browser.getPage(SOCIETY_URL + image).getWebResponse().getContentAsStream());
		assertEquals(width + "x" + height, png.getWidth() + "x" + png.getHeight());
	}

	private UserFlatMapping member(String prefix) throws Exception {
		UserFlatMapping member = TestData.newMember(prefix);
		loginAs(member);
		return member;
	}

	/**
	 * Reads the pairs two at a time, so an odd count throws. Checkboxes and radios are checked
	 * only for "true", selects match an option by its value, and any element that is neither an
	 * input nor a select is taken as a text area.
	 */
	private HtmlPage set(HtmlPage page, String... idsAndValues) {
		for (int i = 0; i < idsAndValues.length; i += 2) {
			DomElement element = page.getElementById(idsAndValues[i]);
			String value = idsAndValues[i + 1];
			if (element instanceof HtmlCheckBoxInput || element instanceof HtmlRadioButtonInput) {
				((HtmlInput) element).setChecked(Boolean.parseBoolean(value));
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

	private String text(HtmlPage page, String id) {
		return page.getElementById(id).asNormalizedText();
	}

	private String words(HtmlPage page, String id) {
		// Collapses every run of whitespace into one space so that table text compares as a single
		// line.
		return text(page, id).trim().replaceAll("\\s+", " ");
	}
}
