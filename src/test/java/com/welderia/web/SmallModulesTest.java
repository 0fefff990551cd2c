/*
 * Exercises several smaller member pages by logging in as a new member, submitting forms through
 * statically imported helpers and reading the saved rows back from the database. The tests cover
 * helpers with photos, important numbers linked to inquiries, checklists, the generator logbook
 * and testimonials. Most tests also check validation messages before the valid save, and some log
 * in as a second member of the same society to see what is shared.
 */
package com.welderia.web;

import static com.welderia.web.MemberPages.choose;
import static com.welderia.web.MemberPages.shows;
import static com.welderia.web.OwnAccountTest.PHOTO;
import static com.welderia.web.OwnAccountTest.submit;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.GBRoleDefinition;
import com.welderia.database.tables.Helper;
import com.welderia.database.tables.ImportantNumber;
import com.welderia.database.tables.Inquiry;
import com.welderia.database.tables.MetaForm;
import com.welderia.database.tables.Testimonial;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UtilityTransactions;
import com.welderia.database.tables.UtilityUsage;

import java.nio.file.Files;
import java.util.List;

import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlTable;
import org.htmlunit.html.HtmlTableRow;
import org.junit.Test;

/** Helpers, important numbers, inquiries, checklists, the utility logbook, testimonials. */
public class SmallModulesTest extends WebAppTestBase {

	/**
	 * Logs in as the mapping's user and opens the given page in that session.
	 */
	private HtmlPage member(UserFlatMapping mapping, String page) throws Exception {
		login(mapping.getUser().getUserName(), TestData.PASSWORD);
		return open(page);
	}

	/**
	 * Returns every row of the table matching the raw where clause.
	 */
	private static List<?> rows(Class<? extends com.welderia.database.tables.BaseDatabaseObject> type, String where) {
		return DBOperations.getDatabaseObjects(type, where);
	}

	@Test
	public void memberKeepsHelpersWithPhotoAndIdProofAndDisablesOne() throws Exception {
		UserFlatMapping mapping = TestData.newMember("helpers");
		HtmlPage page = member(mapping, "helpers.jsf");
		((HtmlFileInput) page.getElementByName("helper:photo")).setFiles(PHOTO);
		((HtmlFileInput) page.getElementByName("helper:idProof")).setFiles(PHOTO);
		page = submit(page, "helper", "save", "name", "Lakshmi", "age", "40", "mobile", "5550100003");
		page = submit(page, "list", "add");
		choose(page, "helper:category", "Driver");
		// An age of "abc" is refused and no second row is stored. The other values stay in the
		// form, so resubmitting just the age saves Raju.
		page = submit(page, "helper", "save", "name", "Raju", "age", "abc");
		shows(page, "Please fill acceptable realistic age value");
		assertEquals(1, rows(Helper.class, "FlatId=" + mapping.getFlat().getId()).size());
		page = submit(page, "helper", "save", "age", "35");
		String where = "FlatId=" + mapping.getFlat().getId() + " and Name=";
		Helper lakshmi = (Helper) rows(Helper.class, where + "'Lakshmi'").get(0);
		assertArrayEquals(Files.readAllBytes(PHOTO.toPath()), lakshmi.getPhoto());
		assertArrayEquals(Files.readAllBytes(PHOTO.toPath()), lakshmi.getIdProof());
		// The mobile entered as ten digits is stored with a +91. prefix.
		assertEquals("+91.5550100003", lakshmi.getMobile());
		assertEquals("Driver", ((Helper) rows(Helper.class, where + "'Raju'").get(0)).getHelpCategory());
		// Disabling the helper left in the form, Raju, clears the mobile and sets the start date
		// to the start of today.
		page = submit(page, "helper", "disable");
		Helper raju = (Helper) rows(Helper.class, where + "'Raju'").get(0);
		assertFalse(raju.isStillWorking());
		assertNull(raju.getMobile());
		assertEquals(com.welderia.util.Utils.getDayStart(new java.util.Date()), raju.getStartDate());
		assertTrue(page.getElementById("society").asNormalizedText().contains("Lakshmi"));
		page = submit(open("helpers.jsf"), "society", "all:1:edit");
		submit(page, "helper", "enable");
		assertTrue(((Helper) rows(Helper.class, where + "'Raju'").get(0)).isStillWorking());
		// A second member of the same society sees Raju in the society list but gets no edit
		// button for him.
		loginAs(TestData.newMember("helpers", mapping.getFlat().getApartment(), mapping.getRole()));
		page = open("helpers.jsf");
		assertTrue(page.getElementById("society").asNormalizedText().contains("Raju"));
		assertNull(page.getElementById("society:all:1:edit"));
	}

	@Test
	public void importantNumbersServiceCategoriesAndAnInquiryWithItsContact() throws Exception {
		UserFlatMapping mapping = TestData.newMember("numbers");
		HtmlPage page = member(mapping, "contacts.jsf");
		// A bad email stops the save. Fixing only the email then stores the number.
		page = submit(page, "number", "save", "name", "Plumber Ravi", "mobile", "+91.5550100004", "email", "bad");
		assertEquals(0, rows(ImportantNumber.class, "ApartmentId=" + mapping.getFlat().getApartment().getId()).size());
		page = submit(page, "number", "save", "email", "ravi@test.example");
		page = submit(page, "list", "add");
		page = submit(page, "number", "save", "name", "Electrician Anu");
		assertTrue(page.getElementById("list:all").asNormalizedText().contains("Electrician Anu"));

		page = submit(page, "category", "save", "name", "Plumbing");
		page = submit(page, "category", "save", "name", "Electrical");
		// The duplicate check ignores case, so "plumbing" is refused after "Plumbing".
		page = submit(page, "category", "save", "name", "plumbing");
		shows(page, "Service Category already exists");
		assertTrue(page.getElementById("categories").asNormalizedText().matches("(?s).*Plumbing.*Electrical.*"));

		// Clicks the first input of the row naming Plumber Ravi, so the inquiry saved next is
		// linked to that contact.
		for (HtmlTableRow row : page.<HtmlTable>getHtmlElementById("list:all").getRows()) {
			if (row.asNormalizedText().contains("Plumber Ravi")) {
				page = row.getElementsByTagName("input").get(0).click();
			}
		}
		page = submit(page, "inquiry", "save", "title", "Leaking tap", "category", "Plumbing", "description", "Kitchen");
		Inquiry inquiry = (Inquiry) rows(Inquiry.class, "Title='Leaking tap' and groupzId=" + mapping.getFlat().getApartment().getId()).get(0);
		assertEquals("Plumber Ravi", inquiry.getContacts().getName());
		shows(page, "Leaking tap");
		loginAs(TestData.newMember("numbers", mapping.getFlat().getApartment(), mapping.getRole()));
		assertTrue(open("contacts.jsf").getElementById("list:all").asNormalizedText().contains("Plumber Ravi"));
	}

	@Test
	public void checklistNeedsTitleRoleAndRuleOrOnDemand() throws Exception {
		UserFlatMapping mapping = TestData.newMember("checklist");
		HtmlPage page = member(mapping, "checklists.jsf");
		// Creation needs a title, then a role, then a rule or on-demand. The role is stored
		// directly and the page reopened so the form lists it.
		shows(submit(page, "form", "create", "description", "Daily"), "Title cannot be empty");
		shows(submit(page, "form", "create", "title", "Gate check", "description", "Daily"), "Please select role");
		GBRoleDefinition role = new GBRoleDefinition();
		role.setRoleName("Guard");
		role.setGroupzBase(mapping.getFlat().getApartment().getBuilder());
		role.save();
		page = open("checklists.jsf");
		shows(submit(page, "form", "create", "title", "Gate check", "description", "Daily"), "Please select either rule or on demand");
		page.getElementByName("form:onDemand").click();
		page = submit(page, "form", "create", "title", "Gate check", "description", "Daily");
		shows(page, "Checklist created.");
		assertNotNull(DBOperations.getSingleDatabaseObject(MetaForm.class,
				"Title='Gate check' and groupzbaseid=" + mapping.getFlat().getApartment().getBuilder().getId()));
		page = submit(page, "fields", "add", "label", "Gate locked");
		page = submit(page, "fields", "add", "label", "Lights on");
		assertTrue(page.getElementById("fields:list").asNormalizedText().matches("(?s)Gate locked.*Lights on.*"));
		// A second checklist with the same title is refused.
		shows(submit(page, "form", "create", "title", "Gate check", "description", "Daily"), "Form already exists");
	}

	@Test
	public void utilityLogbookEntriesUsageAndReport() throws Exception {
		UserFlatMapping mapping = TestData.newMember("utility");
		String dg = TestData.unique("DG");
		HtmlPage page = member(mapping, "utility.jsf");
		// The time 9:99 is refused. The valid template sets range 50 and reading 1200, and loading
		// it shows 50 as the opening level.
		shows(submit(page, "create", "save", "dgId", dg, "mobile", "55501", "time", "9:99", "capacity", "100"), "Invalid entry time");
		page = submit(page, "create", "save", "dgId", dg, "mobile", "55501", "time", "09:00", "capacity", "100", "range", "50",
				"reading", "1200");
		assertTrue(page.getElementById("templates").asNormalizedText().contains(dg));

		choose(page, "entry:dgId", dg);
		page = submit(page, "entry", "load");
		assertEquals("50", page.getElementById("entry:openingLevel").asNormalizedText());
		// A reading of 1100 below the opening 1200 is refused. With 1250, consumed is 50 + 20
		// added - 40 left = 30, and units generated are 1250 - 1200 = 50.
		page = submit(page, "entry", "calculate", "fuelAdded", "20", "level", "40", "reading", "1100");
		shows(page, "Current reading is below the opening reading.");
		page = submit(page, "entry", "calculate", "reading", "1250");
		assertEquals("30", page.getElementById("entry:consumed").asNormalizedText());
		page = submit(page, "entry", "add");
		UtilityTransactions entry = (UtilityTransactions) rows(UtilityTransactions.class, "ApartmentId=" + mapping.getFlat().getApartment().getId()).get(0);
		assertEquals(50, entry.getUnitGenerated());

		choose(page, "usage:dgId", dg);
		shows(submit(page, "usage", "save", "startTime", "", "endTime", ""), "Please Specify Start time and End time");
		choose(page, "usage:dgId", dg);
		// 08:00 to 09:30 on one day is stored as 1.5 hours, and 22:00 to 02:00 the next day as 4
		// hours.
		page = submit(page, "usage", "save", "startDate", "01/01/2020", "startTime", "08:00", "endDate", "01/01/2020", "endTime", "09:30");
		UtilityUsage usage = (UtilityUsage) rows(UtilityUsage.class, "ApartmentId=" + mapping.getFlat().getApartment().getId()).get(0);
		assertEquals(1.5f, usage.getHoursrun(), 0.001);
		choose(page, "usage:dgId", dg);
		page = submit(page, "usage", "save", "startDate", "01/01/2020", "startTime", "22:00", "endDate", "02/01/2020", "endTime", "02:00");
		usage = (UtilityUsage) rows(UtilityUsage.class, "ApartmentId=" + mapping.getFlat().getApartment().getId() + " order by Id").get(1);
		assertEquals(4f, usage.getHoursrun(), 0.001);

		// The report is opened from the page's own link, and today's entries for the generator are
		// listed.
		String link = page.getAnchorByText("Utility report").getHrefAttribute();
		assertTrue(link, link.startsWith("http://127.0.0.1:8080/Groupzwebapp/utility/utilityGeneratorReport.jsf?id="));
		page = browser.getPage(link);
		choose(page, "report:dgId", dg);
		String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
		page = submit(page, "report", "show", "startDate", today, "endDate", today);
		assertTrue(page.getElementById("entries").asNormalizedText().contains(dg));
	}

	@Test
	public void testimonialNeedsTitleAndDescription() throws Exception {
		UserFlatMapping mapping = TestData.newMember("testimonial");
		HtmlPage page = member(mapping, "testimonials.jsf");
		// Empty title and empty description are each refused. Two valid saves store two rows for
		// the society.
		shows(submit(page, "testimonial", "save", "description", "Good"), "Title cannot be empty");
		shows(submit(page, "testimonial", "save", "title", "Thanks", "description", ""), "Description cannot be empty");
		page = submit(page, "testimonial", "save", "title", "Thanks", "description", "Quick repairs");
		page = submit(page, "testimonial", "save", "title", "Security", "description", "Friendly guards");
		assertEquals(2, rows(Testimonial.class, "GroupzId=" + mapping.getFlat().getApartment().getId()).size());
		assertTrue(page.getElementById("list").asNormalizedText().contains("Friendly guards"));
	}
}
