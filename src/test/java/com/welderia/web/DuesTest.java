/*
 * Drives the society dues pages through an HtmlUnit browser logged in as a dues administrator,
 * covering templates, publishing, payments, receipts, bank deposit status, imports and reports
 * from start to finish. Each test first calls society() to create an administrator and a member
 * who share one apartment and one role. Most tests then publish a two-item due with
 * publishTemplate. The small helpers act on the shared page field, and click replaces it with the
 * page the click returns, so later lookups read the new page. Some assertions check stored rows
 * directly through DuesManager and DBCommonOpertion, and awaitOutbox waits for the mail these
 * flows queue.
 */
package com.welderia.web;

import static com.welderia.web.MessageQueuesTest.awaitOutbox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBCommonOpertion;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.UserDueTracker;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.dues.DuesManager;
import com.welderia.util.DatabaseXmlHelper;

import java.io.File;
import java.nio.file.Files;

import org.htmlunit.WebResponse;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlRadioButtonInput;
import org.htmlunit.html.HtmlSelect;
import org.junit.Test;

/** Dues, their import and bank status, and their reports, through the dues pages. */
public class DuesTest extends WebAppTestBase {

	/**
	 * Both users are filled in by society() before any other step of a test runs.
	 */
	private UserFlatMapping admin;
	private UserFlatMapping member;
	/**
	 * The page every helper reads: open and click replace it, while set, choose and upload change
	 * it in place.
	 */
	private HtmlPage page;

	/** A society with a dues administrator and a member, both mailable; the administrator logged in. */
	private void society() throws Exception {
		admin = TestData.newMember("duesadmin");
		RoleDefinition role = admin.getRole();
		// Grants the rights that the template and receipt pages need. The member below is created
		// with this same role, so both users carry these rights.
		role.setCreateDueTemplates(true);
		role.setLockReceipts(true);
		role.save();
		member = TestData.newMember("duesmember", admin.getFlat().getApartment(), role);
		// The import CSV in the receipts test matches rows on this unique id, and the accepted
		// download is checked for it.
		member.getFlat().setUniqueId(TestData.unique("U"));
		member.getFlat().save();
		SocietyProfile profile = ApartmentManager.getSocietyProfile(admin.getFlat().getApartment().getId());
		// Mail is enabled for the society because the first test waits in the outbox for a
		// thank-you mail and a reminder mail.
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

	/**
	 * Unlike download, this keeps the returned page as the current one.
	 */
	private void click(String id) throws Exception {
		page = page.getElementById(id).click();
	}

	private String text() {
		return page.asNormalizedText();
	}

	/**
	 * The response comes from the clicked element, but page is not replaced, so the same form can
	 * be used again afterwards, as the deposit flow does when it selects a row again before
	 * exporting.
	 */
	private WebResponse download(String id) throws Exception {
		return page.getElementById(id).click().getWebResponse();
	}

	private void upload(String id, String content) throws Exception {
		// The bytes use the platform default charset. The file only needs to exist long enough for
		// the file input to send it.
		File file = File.createTempFile("dues", ".csv");
		Files.write(file.toPath(), content.getBytes());
		((HtmlFileInput) page.getElementById(id)).setFiles(file);
	}

	/** A template of two items (1200 and 300) published to every member. */
	private void publishTemplate(String title) throws Exception {
		page = open("duesTemplates.jsf");
		click("templates:new");
		// Each row is description, cost and due date. The two costs add up to the 1500 that the
		// payment and reminder checks expect (1200 + 300).
		String[][] items = { { "Maintenance", "1200", "01-01-2026" }, { "Water", "300", "01-02-2026" } };
		for (String[] item : items) {
			// Each item is added through its own new-item form and saved before the next item is
			// entered.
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
		// The page text is the failure message, so a failed publish shows what the page said
		// instead.
		assertTrue(text(), page.getElementById("published").asNormalizedText().contains(title));
	}

	@Test
	public void duesArePublishedPaidReceiptedDepositedAndReminded() throws Exception {
		society();
		publishTemplate("Annual maintenance 2026");
		page = open("trackPayments.jsf");
		// Opens the second member row and then that member's first due. Its first item line reads
		// description, cost, amount paid so far (0.0) and due date.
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
		// One cheque payment covers the whole due, so receipt 00001 carries the full 1500.0.
		assertTrue(text(), text().contains("00001\t1500.0\tReceived"));
		click("items:payments:0:print");
		// The printed receipt shows the cheque number and the 1500 written out in words.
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
		// The report writes the cheque date in year-month-day order, although it was entered as
		// day-month-year.
		assertTrue(download("payments:report").getContentAsString().contains("123456 , 2025-12-31 , State Bank"));
		((HtmlCheckBoxInput) page.getElementById("payments:selected:0")).setChecked(true);
		assertTrue(download("payments:export").getContentAsString().contains("Deposit Reference DEP42"));
		awaitOutbox(0, member.getUser().getEmail(), "Thank you for making payment of Rs.1500.0");
		// The reminder sent from the first member row reaches the administrator's address and
		// names the unpaid 1500 with the due title.
		awaitOutbox(0, admin.getUser().getEmail(), "overdue amount Rs.1500 Annual maintenance 2026");
	}

	@Test
	public void aPublishedDueIsEditedAndSavedWithoutPublishingAgainAndCannotBeDeleted() throws Exception {
		society();
		publishTemplate("Monthly maintenance");
		// A where-clause fragment that selects every tracker row of the first published due. It is
		// counted before and after the edit.
		String due = "DuesId=" + DuesManager.getApartmentDueMasters(admin.getFlat().getApartment()).get(0).getId();
		int items = DBCommonOpertion.getDatabaseObjects(UserDueTracker.class, due).size();
		// A published due offers edit but no delete link.
		assertNull(page.getElementById("published:list:0:delete"));
		click("published:list:0:edit");
		// The valid start date is kept so it can be put back after the invalid one is refused.
		String start = ((HtmlInput) page.getElementById("due:start")).getValue();
		set("due:start", "32-13-2026");
		click("due:save");
		assertTrue(text(), text().contains("'32-13-2026' could not be understood as a date"));
		set("due:start", start);
		set("due:title", "Tank 26");
		click("due:save");
		assertTrue(text().contains("Error: Title should be between 10 to 60 characters"));
		assertEquals("Monthly maintenance", DuesManager.getApartmentDueMasters(admin.getFlat().getApartment()).get(0).getTitle());
		set("due:title", "Monthly maintenance, edited");
		click("due:save");
		// The same number of tracker rows after saving shows that the edit did not publish the due
		// again.
		assertEquals(items, DBCommonOpertion.getDatabaseObjects(UserDueTracker.class, due).size());
		assertTrue(page.getElementById("published").asNormalizedText().contains("Monthly maintenance, edited"));
	}

	@Test
	public void aMandatoryItemPaidInTwoPartsIsFullyPaid() throws Exception {
		society();
		publishTemplate("Welcome kit dues");
		UserDueTracker item = (UserDueTracker) DBCommonOpertion.getDatabaseObjects(UserDueTracker.class,
				"UserFlatMappingId=" + member.getId() + " order by Id").get(0);
		item.setMandatory(true);
		item.setPaid(true);
		// The two parts in the loop below add up to this amount: 1000.1 + 200.2 = 1200.3.
		item.setCalcAmount(1200.3f);
		item.save();
		PaymentDetails part = null;
		for (float amount : new float[] { 1000.1f, 200.2f }) {
			// Each part's content is generated from the item while it holds that part's amount, so
			// each saved payment records only its own share.
			item.setAmountPaid(amount);
			part = new PaymentDetails();
			part.setApartment(member.getFlat().getApartment());
			part.setDueMaster(item.getDueMaster());
			part.setUserFlatMapping(member);
			part.setContent(DatabaseXmlHelper.createContentWithTags(DatabaseXmlHelper.generateContent(item)));
			part.save();
		}
		// Only the last part is passed in. The check has to see both saved parts of the item to
		// report it as fully paid.
		assertTrue(DuesManager.checkIfALLMandatoryFieldsPaid(part));
	}

	@Test
	public void receiptsKeepTheirRules() throws Exception {
		society();
		publishTemplate("Quarterly maintenance");
		page = open("publishDues.jsf");
		click("choose:new");
		choose("choose:template", "Quarterly maintenance");
		click("choose:load");
		set("due:title", "Too short");
		click("due:publish");
		assertTrue(text().contains("Error: Title should be between 10 to 60 characters"));
		page = open("duesReceipt.jsf");
		click("members:list:1:choose");
		choose("choose:template", "Quarterly maintenance");
		click("choose:load");
		set("due:receiptDate", "10-01-2026");
		((HtmlRadioButtonInput) page.getElementById("due:type:1")).setChecked(true);
		click("due:create");
		assertTrue(text().contains("Error: Cheque date is not set"));
		set("due:chequeNo", "555");
		set("due:chequeDate", "09-01-2026");
		set("due:bank", "Canara Bank");
		click("due:create");
		assertTrue(text(), text().contains("Receipt No :00001") && text().contains("Drawn on :Canara Bank"));
		page = open("trackPayments.jsf");
		click("members:list:1:open");
		click("dues:list:0:open");
		click("items:addPayment");
		set("items:receiptDate", "01-01-2026");
		click("items:save");
		assertTrue(text(), text().contains("The receipt date cannot be prior to"));
		set("members:remindUpto", "01-01-2020");
		click("members:remindFuture");
		assertTrue(text().contains("Due date cannot be in the past"));
		page = open("duesTransfer.jsf");
		click("members:list:1:choose");
		set("transfer:date", "01-06-2026");
		click("transfer:calculate");
		// Placing a transfer without comments is refused even after the amount has been
		// calculated.
		click("transfer:place");
		assertTrue(text().contains("Transfer comments required"));
	}

	@Test
	public void receiptsAreImportedAndBankStatusApplied() throws Exception {
		society();
		page = open("duesImport.jsf");
		set("receipts:title", "Receipts from the bank");
		// After the eight fixed columns come the cheque flag, bank, receipt date, reference and
		// comment. The remaining header names are the item columns. The first row matches the
		// member and pays 1000 + 200 = 1200 by cheque 777. The second row names no known flat.
		upload("receipts:file", "cc,mobile,id,from,to,tag,chequeno,chequedate,cheque,bank,receiptdate,ref,comment,Maintenance,Water\n"
				+ "91,5550100001," + member.getFlat().getUniqueId() + ",01-01-2026,30-11-2026,T1,777,05-01-2026,yes,State Bank,06-01-2026,R1,ok,1000,200\n"
				+ "91,5550100001,nobody,01-01-2026,30-11-2026,T1,,,no,,06-01-2026,R2,ok,1000,200\n");
		click("receipts:import");
		assertTrue(download("accepted").getContentAsString().contains(member.getFlat().getUniqueId()));
		// The rejected file repeats the row and appends the reason directly after its last field.
		assertTrue(download("rejected").getContentAsString().contains("nobody,01-01-2026,30-11-2026,T1,,,no,,06-01-2026,R2,ok,1000,200No user found"));
		String code = admin.getFlat().getApartment().getSocietyCode();
		// The credit row carries the society code and instrument 777, matching the imported
		// cheque. The second row's code matches no society.
		upload("bank:file", "debit_credit_flag,deposit_slip_number,e1,instrument_number\nC,DEP9," + code + ",777\nC,DEP9,nosuch,1\n");
		click("bank:upload");
		String report = download("bank:report").getContentAsString();
		assertTrue(report, report.contains("C,DEP9," + code + ",777,success") && report.contains("C,DEP9,nosuch,1,Invalid Record"));
		page = open("duesImport.jsf");
		set("banks:name", "Canara Bank");
		click("banks:add");
		set("banks:name", "Bank-1");
		click("banks:add");
		assertTrue(text().contains("|Canara Bank") && text().contains("Invalid characters/letters, please enter only alphabets"));
		// The chart is fetched directly, outside the helpers, so that its content type can be
		// checked.
		WebResponse chart = browser.getPage(SOCIETY_URL + "duesChart.jsf").getWebResponse();
		assertEquals("image/png", chart.getContentType());
		page = open("duesReports.jsf");
		set("report:start", "01-01-2026");
		set("report:end", "31-12-2026");
		((HtmlCheckBoxInput) page.getElementById("report:cheque:0")).setChecked(true);
		choose("report:format", "2");
		// The bank status upload above marks cheque 777 as cleared in the cheque report.
		assertTrue(download("report:download").getContentAsString().contains("777,State Bank,Yes,Cleared"));
		set("report:start", "01-01-2024");
		// With a start in 2024 and an end in late 2026 the range is over a year, so the download
		// body is only the message.
		assertEquals("The date range cannot be more than one year", download("report:download").getContentAsString());
		page = open("memberDues.jsf");
		click("members:list:1:choose");
		set("dues:start", "01-01-2026");
		set("dues:end", "31-12-2026");
		click("dues:show");
		click("dues:list:0:payments");
		click("dues:paymentList:0:edit");
		// An edit saved with no changes keeps the imported payment of 1200.0 by cheque 777.
		click("payment:save");
		click("dues:list:0:payments");
		assertTrue(text(), text().contains("00001\t1200.0\tCheque 777 State Bank"));
		click("dues:paymentList:0:edit");
		set("payment:chequeNo", "");
		click("payment:save");
		assertTrue(text().contains("Enter cheque Number"));
		set("payment:chequeNo", "778");
		set("payment:bank", "State Bank");
		set("payment:chequeDate", "05-01-2026");
		click("payment:save");
		assertTrue(text(), text().contains("00001\t1200.0\tCheque 778 State Bank"));
		// From here the member's own view shows the same receipt, and its invoice as a page and as
		// PDF.
		loginAs(member);
		page = open("myDues.jsf");
		click("dues:list:0:open");
		click("due:payments:0:receipt");
		assertTrue(text().contains("Receipt No :00001") && text().contains("One Thousand Two Hundred only"));
		click("due:invoice");
		assertTrue(text().contains("Invoice No :00001"));
		assertTrue(download("due:invoicePdf").getContentAsString().startsWith("%PDF"));
		assertTrue(download("due:payments:0:receiptPdf").getContentAsString().startsWith("%PDF"));
	}
}
