package com.welderia.web;

import static com.welderia.web.ExpensesTest.choose;
import static com.welderia.web.OwnAccountTest.rows;
import static com.welderia.web.OwnAccountTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Attendance;
import com.welderia.database.tables.Message;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.UserFlatMapping;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTable;
import org.junit.Test;

/** Job 27: attendance marked, edited and reported (AttendanceBean, AttendanceDataModel). */
public class AttendanceTest extends WebAppTestBase {

	private final List<UserFlatMapping> pupils = new ArrayList<UserFlatMapping>();
	private final Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);

	/** A teacher's attendance page with the three pupils of class 5 A listed. */
	private HtmlPage members() throws Exception {
		UserFlatMapping teacher = OwnAccountTest.member("teacher");
		Apartment school = teacher.getFlat().getApartment();
		RoleDefinition role = new RoleDefinition();
		role.setRoleName("Pupil");
		role.setSociety(school);
		role.setEnableAttendance(true);
		role.save();
		for (int i = 0; i < 3; i++) {
			UserFlatMapping pupil = TestData.newMember("pupil" + i, school, role);
			pupil.getFlat().setBlockStreetDetails("Class 5");
			pupil.getFlat().setSubDivision("A");
			pupil.getFlat().save();
			pupils.add(pupil);
		}
		HtmlPage page = login(teacher.getUser().getUserName(), TestData.PASSWORD).getAnchorByText("Attendance").click();
		page = submit(choose(page, "select:role", "Pupil"), "select", "blocks");
		page = submit(choose(page, "select:block", "Class 5"), "select", "subDivisions");
		return submit(choose(page, "select:subDivision", "A"), "select", "members");
	}

	private String name(int pupil) {
		return pupils.get(pupil).getFlat().getRegisteredPerson().getName();
	}

	private String presence() {
		String presence = "";
		for (Attendance a : rows(Attendance.class, "attendance", "ApartmentId = ? order by UserMappingId",
				pupils.get(0).getFlat().getApartment().getId())) {
			presence += a.isPresent() ? "P" : "A";
		}
		return presence;
	}

	private int messages(String text, int expected) throws InterruptedException {
		List<Message> found = null;
		for (int i = 0; i < 50 && (found == null || found.size() < expected); i++) {
			Thread.sleep(100);
			found = rows(Message.class, "message", "Message like ?", "%" + text + "%");
		}
		return found.size();
	}

	private HtmlPage tick(HtmlPage page, String list, int... boxes) {
		for (int i = 0; i < 3; i++) {
			((HtmlCheckBoxInput) page.getElementById(list + ":" + i)).setChecked(false);
		}
		for (int box : boxes) {
			((HtmlCheckBoxInput) page.getElementById(list + ":" + box)).setChecked(true);
		}
		return page;
	}

	@Test
	public void attendanceIsMarkedEditedAndShownOnTheCalendar() throws Exception {
		HtmlPage page = tick(members(), "mark:present", 0, 1);
		page = submit(page, "mark", "submit", "time", new SimpleDateFormat("HH:mm").format(new Date()));
		assertTrue(page.asNormalizedText().contains("Members 3, present 2, absent 1"));
		page = submit(page, "confirm", "save");
		assertEquals("PPA", presence());
		assertEquals(1, messages("Confirming the attendance of " + name(0), 1));
		assertEquals(1, messages("Please be informed " + name(2) + " is found absent", 1));
		assertTrue(page.getElementById("report:calendar").asNormalizedText().contains(name(2)));

		// Saving keeps role and block and clears the sub-division.
		page = submit(choose(page, "select:subDivision", "A"), "select", "members");
		page = submit(page, "editTime", "times");
		HtmlSelect times = (HtmlSelect) page.getElementByName("editTime:time");
		times.setSelectedAttribute(times.getOption(1), true);
		page = tick(submit(page, "editTime", "open"), "edit:present", 0, 2);
		page = submit(page, "edit", "submit");
		assertTrue(page.asNormalizedText().contains("Members 3, present 2, absent 1"));
		page = submit(page, "editConfirm", "save");
		assertEquals("PAP", presence());
		// Only the members whose attendance changed are told.
		assertEquals(1, messages("Confirming the attendance of " + name(2), 1));
		assertEquals(1, messages("Please be informed " + name(1) + " is found absent", 1));
		assertEquals(1, messages("Confirming the attendance of " + name(0), 2));
	}

	@Test
	public void wrongEntriesAreRefusedAndEarlierDaysAreMarkedWithoutMessages() throws Exception {
		String day = new SimpleDateFormat("dd/MM/yyyy").format(yesterday);
		HtmlPage page = submit(members(), "mark", "submit", "time", "25:99");
		assertTrue(page.asNormalizedText().contains("Error: Invalid time"));
		page = submit(page, "mark", "submit", "time", "10:00", "date", "01/01/2099");
		assertTrue(page.asNormalizedText().contains("Error: Date of attendance cannot be a future date"));
		page = submit(tick(page, "mark:present", 1), "mark", "submit", "time", "10:00", "date", day);
		assertTrue(page.getElementById("confirm:smsAbsent").hasAttribute("disabled"));
		page = submit(page, "confirm", "save");
		assertEquals("APA", presence());
		page = submit(page, "mark", "submit", "time", "10:00", "date", day);
		assertTrue(page.asNormalizedText().contains("Error: Select"));
		page = submit(choose(page, "select:subDivision", "A"), "select", "members");
		page = submit(page, "mark", "submit", "time", "10:00", "date", day);
		assertTrue(page.asNormalizedText().contains("Error: Attendance has already been marked"));
		assertEquals(0, messages(name(0), 1));

		// A pupil's own calendar marks the day absent.
		browser.getCookieManager().clearCookies();
		page = login(pupils.get(0).getUser().getUserName(), TestData.PASSWORD).getAnchorByText("Attendance").click();
		page = submit(page, "report", "mine", "month", new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(yesterday));
		int row = Integer.parseInt(new SimpleDateFormat("d").format(yesterday));
		assertEquals(row + " A", ((HtmlTable) page.getElementById("report:calendar")).getRow(row - 1).asNormalizedText().replaceAll("\\s+", " "));
	}
}
