/*
 * Marks, edits and reports the attendance of three pupils as a teacher in the browser, then checks
 * the stored rows and the queued messages. members sets up the Pupil role and class 5 A, then
 * steps the teacher through the role, block and sub-division lists to the member list. tick sets
 * the present boxes, and presence reads the stored result back as a string of letters. outbox
 * polls the message table until the expected count appears.
 */
package com.welderia.web;

import static com.welderia.web.ExpensesTest.choose;
import static com.welderia.web.OwnAccountTest.rows;
import static com.welderia.web.OwnAccountTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Attendance marked, edited and reported (AttendanceBean, AttendanceDataModel). */
public class AttendanceTest extends WebAppTestBase {

	/**
	 * Filled by members in creation order, so index i means pupil i everywhere else.
	 */
	private final List<UserFlatMapping> pupils = new ArrayList<UserFlatMapping>();

	/** A teacher's attendance page listing the three pupils of class 5 A. */
	private HtmlPage members() throws Exception {
		UserFlatMapping teacher = OwnAccountTest.member("teacher");
		RoleDefinition role = new RoleDefinition();
		role.setRoleName("Pupil");
		role.setSociety(teacher.getFlat().getApartment());
		role.setEnableAttendance(true);
		role.save();
		for (int i = 0; i < 3; i++) {
			pupils.add(TestData.newMember("pupil" + i, teacher.getFlat().getApartment(), role));
			// All three share one block and sub-division, so a single member list holds them.
			pupils.get(i).getFlat().setBlockStreetDetails("Class 5");
			pupils.get(i).getFlat().setSubDivision("A");
			pupils.get(i).getFlat().save();
		}
		HtmlPage page = login(teacher.getUser().getUserName(), TestData.PASSWORD).getAnchorByText("Attendance").click();
		// Each choice is submitted with the button that loads the next list: blocks, then
		// sub-divisions, then members.
		page = submit(choose(page, "select:role", "Pupil"), "select", "blocks");
		page = submit(choose(page, "select:block", "Class 5"), "select", "subDivisions");
		return submit(choose(page, "select:subDivision", "A"), "select", "members");
	}

	private String name(int pupil) {
		return pupils.get(pupil).getFlat().getRegisteredPerson().getName();
	}

	/**
	 * Builds one letter per stored attendance row of the apartment, P or A, in UserMappingId
	 * order. For example, pupils 0 and 1 present with pupil 2 absent give PPA.
	 */
	private String presence() {
		String presence = "";
		for (Attendance a : rows(Attendance.class, "attendance", "ApartmentId = ? order by UserMappingId",
				pupils.get(0).getFlat().getApartment().getId())) {
			presence += a.isPresent() ? "P" : "A";
		}
		return presence;
	}

	/** The outbox rows with the text, once as many as expected are there (at most 5 seconds). */
	static int outbox(int expected, String text, String address) throws InterruptedException {
		List<Message> found = null;
		// Sleeps before each query and stops after 50 tries or once the expected count is found.
		// Asking for more rows than exist therefore waits the full 5 seconds and returns the
		// smaller count.
		for (int i = 0; i < 50 && (found == null || found.size() < expected); i++) {
			Thread.sleep(100);
			found = rows(Message.class, "message", "Message like ? and Address like ?", "%" + text + "%", "%" + address + "%");
		}
		return found.size();
	}

	/**
	 * Checks box i when the digit i appears in boxes and clears it otherwise, so "02" ticks pupils
	 * 0 and 2. Only indexes 0 to 2 are visited.
	 */
	private HtmlPage tick(HtmlPage page, String list, String boxes) {
		for (int i = 0; i < 3; i++) {
			((HtmlCheckBoxInput) page.getElementById(list + ":" + i)).setChecked(boxes.contains("" + i));
		}
		return page;
	}

	@Test
	public void attendanceIsMarkedEditedAndShownOnTheCalendar() throws Exception {
		HtmlPage page = tick(members(), "mark:present", "01");
		// The time is the current hour and minute, so the attendance is marked for now.
		page = submit(page, "mark", "submit", "time", new SimpleDateFormat("HH:mm").format(new Date()));
		assertTrue(page.asNormalizedText().contains("Members 3, present 2, absent 1"));
		page = submit(page, "confirm", "save");
		assertEquals("PPA", presence());
		assertEquals(1, outbox(1, "Confirming the attendance of " + name(0), ""));
		assertEquals(1, outbox(1, "Please be informed " + name(2) + " is found absent", ""));
		assertTrue(page.getElementById("report:calendar").asNormalizedText().contains(name(2)));

		// Saving keeps role and block and clears the sub-division.
		page = submit(choose(page, "select:subDivision", "A"), "select", "members");
		HtmlSelect times = submit(page, "editTime", "times").getElementByName("editTime:time");
		// Selects option index 1 of the recorded times, then opens that marking for editing.
		times.setSelectedAttribute(times.getOption(1), true);
		page = submit(tick(submit((HtmlPage) times.getPage(), "editTime", "open"), "edit:present", "02"), "edit", "submit");
		assertTrue(page.asNormalizedText().contains("Members 3, present 2, absent 1"));
		page = submit(page, "editConfirm", "save");
		assertEquals("PAP", presence());
		// Only the members whose attendance changed are told.
		assertEquals(1, outbox(1, "Confirming the attendance of " + name(2), ""));
		assertEquals(1, outbox(1, "Please be informed " + name(1) + " is found absent", ""));
		// Waiting for two confirmations to pupil 0 and still finding one shows that the unchanged
		// pupil got no new message.
		assertEquals(1, outbox(2, "Confirming the attendance of " + name(0), ""));
	}

	@Test
	public void wrongEntriesAreRefusedAndEarlierDaysAreMarkedWithoutMessages() throws Exception {
		Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
		String day = new SimpleDateFormat("dd/MM/yyyy").format(yesterday);
		HtmlPage page = submit(members(), "mark", "submit", "time", "25:99");
		assertTrue(page.asNormalizedText().contains("Error: Invalid time"));
		page = submit(page, "mark", "submit", "time", "10:00", "date", "01/01/2099");
		assertTrue(page.asNormalizedText().contains("Error: Date of attendance cannot be a future date"));
		page = submit(tick(page, "mark:present", "1"), "mark", "submit", "time", "10:00", "date", day);
		// For an earlier day, the absence SMS option is disabled.
		assertTrue(page.getElementById("confirm:smsAbsent").hasAttribute("disabled"));
		page = submit(page, "confirm", "save");
		assertEquals("APA", presence());
		page = submit(choose(page, "select:subDivision", "A"), "select", "members");
		page = submit(page, "mark", "submit", "time", "10:00", "date", day);
		assertTrue(page.asNormalizedText().contains("Error: Attendance has already been marked"));
		// No message names pupil 0, who was marked absent yesterday; this call waits the full 5
		// seconds to prove it.
		assertEquals(0, outbox(1, name(0), ""));

		// A pupil's own calendar marks the day absent.
		page = loginAs(pupils.get(0)).getAnchorByText("Attendance").click();
		page = submit(page, "report", "mine", "month", new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(yesterday));
		// The calendar row follows the day of the month: if yesterday was the 7th, row index 6
		// must read "7 A".
		int row = Integer.parseInt(new SimpleDateFormat("d").format(yesterday));
		assertEquals(row + " A", ((HtmlTable) page.getElementById("report:calendar")).getRow(row - 1).asNormalizedText().replaceAll("\\s+", " "));
	}
}
