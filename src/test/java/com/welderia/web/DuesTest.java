package com.welderia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.apartmentmanagement.ApartmentManager;

import java.io.File;
import java.nio.file.Files;

import org.htmlunit.WebResponse;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.Test;

/** Jobs 23-25: dues, their import and bank status, and their reports, through the dues pages. */
public class DuesTest extends WebAppTestBase {

	private UserFlatMapping admin;
	private UserFlatMapping member;
	private HtmlPage page;

	/** A society with a dues administrator and a member, both mailable; the administrator logged in. */
	private void society() throws Exception {
		admin = TestData.newMember("duesadmin");
		RoleDefinition role = admin.getRole();
		role.setCreateDueTemplates(true);
		role.setLockReceipts(true);
		role.save();
		member = TestData.newMember("duesmember", admin.getFlat().getApartment(), role);
		member.getFlat().setUniqueId(TestData.unique("U"));
		member.getFlat().save();
		SocietyProfile profile = ApartmentManager.getSocietyProfile(admin.getFlat().getApartment().getId());
		profile.setEmailEnabled(true);
		profile.save();
		login(admin.getUser().getUserName(), TestData.PASSWORD);
	}

	private void set(String id, String value) {
		((HtmlInput) page.getElementById(id)).setValue(value);
	}

	private void choose(String id, String option) {
		((HtmlSelect) page.getElementById(id)).setSelectedAttribute(option, true);
	}

	private void click(String id) throws Exception {
		page = ((HtmlElement) page.getElementById(id)).click();
	}

	private String text() {
		return page.asNormalizedText();
	}

	private WebResponse download(String id) throws Exception {
		return ((HtmlElement) page.getElementById(id)).click().getWebResponse();
	}

	private void upload(String id, String content) throws Exception {
		File file = File.createTempFile("dues", ".csv");
		Files.write(file.toPath(), content.getBytes());
		((HtmlFileInput) page.getElementById(id)).setFiles(file);
	}

	/** A template of two items (1200 and 300) published to every member. */
	private void publishTemplate(String title) throws Exception {
		page = open("duesTemplates.jsf");
		click("templates:new");
		String[][] items = { { "Maintenance", "1200", "01-01-2026" }, { "Water", "300", "01-02-2026" } };
		for (String[] item : items) {
			click("item:newItem");
			set("item:desc", item[0]);
			set("item:cost", item[1]);
			set("item:dueDate", item[2]);
			click("item:saveItem");
		}
		set("template:title", title);
		click("template:save");
		assertTrue(text().contains("Template saved"));
		page = open("publishDues.jsf");
		click("choose:new");
		choose("choose:template", title);
		click("choose:load");
		((HtmlCheckBoxInput) page.getElementById("due:allUsers")).setChecked(true);
		click("due:publish");
		assertTrue(text(), page.getElementById("published").asNormalizedText().contains(title));
	}

	private int messages(String text) {
		return DBOperations.executeSQL("select count(*) from Message where Message like ?", "%" + text + "%");
	}

	@Test
	public void duesArePublishedPaidReceiptedDepositedAndReminded() throws Exception {
		society();
		publishTemplate("Annual maintenance 2026");
		page = open("trackPayments.jsf");
		click("members:list:1:open");
		click("dues:list:0:open");
		assertTrue(text().contains("Maintenance\t1200.0\t0.0\t01-01-2026"));
		click("items:addPayment");
		set("items:receiptDate", "01-01-2026");
		choose("items:type", "Cheque");
		set("items:chequeNo", "123456");
		set("items:chequeDate", "31-12-2025");
		set("items:bank", "State Bank");
		click("items:save");
		assertTrue(text(), text().contains("00001\t1500.0\tReceived"));
		click("items:payments:0:print");
		assertTrue(text().contains("Cheque Number :123456") && text().contains("One Thousand Five Hundred only"));
		click("members:list:0:remind");
		page = open("paymentStatus.jsf");
		set("filter:from", "01-12-2025");
		set("filter:to", "31-12-2025");
		choose("filter:dateType", "Cheque");
		choose("filter:type", "Cheque");
		click("filter:search");
		((HtmlCheckBoxInput) page.getElementById("payments:selected:0")).setChecked(true);
		set("payments:depositReference", "DEP42");
		click("payments:deposit");
		((HtmlCheckBoxInput) page.getElementById("payments:selected:0")).setChecked(true);
		click("payments:saveStatus");
		assertTrue(text().contains("DEP42") && text().contains("updated"));
		assertTrue(download("payments:report").getContentAsString().contains("123456 , 2025-12-31 , State Bank"));
		((HtmlCheckBoxInput) page.getElementById("payments:selected:0")).setChecked(true);
		assertTrue(download("payments:export").getContentAsString().contains("Deposit Reference DEP42"));
		Thread.sleep(1500);
		assertEquals(1, messages("Thank you for making payment of Rs.1500.0%" + member.getUser().getEmail()) > 0 ? 1 : 0);
		assertTrue(messages("overdue amount Rs.1500 Annual maintenance 2026%") > 0);
	}
}
