/*
 * Drives the expenses pages of a newly created member: banks, expense headings, cheque and cash
 * vouchers, editing and cancelling them, and the expense report reached through its link. Form
 * steps go through OwnAccountTest.submit, which is called with a form, a button and field
 * name/value pairs, and stored vouchers are read back with OwnAccountTest.rows. The first test
 * traces numbering, amounts in words and cancellation through to the report. The second test
 * checks that each invalid field is refused and that no voucher is stored.
 */
package com.welderia.web;

import static com.welderia.web.OwnAccountTest.rows;
import static com.welderia.web.OwnAccountTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welderia.database.tables.Expense;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.apartmentmanagement.ApartmentCounterManager;

import java.util.List;

import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.Test;

/** Expense vouchers, banks and headings (ExpenseBean), and the expense report link. */
public class ExpensesTest extends WebAppTestBase {

	private UserFlatMapping mapping;

	/**
	 * Also keeps the new member in mapping, which vouchers() uses to find the society.
	 */
	private HtmlPage expensesPage() throws Exception {
		mapping = TestData.newMember("spender");
		// The society's counter row, which its first user, notice or message makes.
		ApartmentCounterManager.getApartmentCounter(mapping.getFlat().getApartment().getId());
		// Logs in as the new member and follows the Expenses link from the page the login returns.
		return login(mapping.getUser().getUserName(), TestData.PASSWORD).getAnchorByText("Expenses").click();
	}

	/**
	 * Returns the same page so the call can be nested inside submit calls.
	 */
	static HtmlPage choose(HtmlPage page, String select, String value) {
		((HtmlSelect) page.getElementByName(select)).setSelectedAttribute(value, true);
		return page;
	}

	/** An element's text with its table cells and lines joined by single spaces. */
	static String text(HtmlPage page, String id) {
		return page.getElementById(id).asNormalizedText().replaceAll("\\s+", " ");
	}

	/**
	 * Id order makes index 0 the first voucher saved and index 1 the second.
	 */
	private List<Expense> vouchers() {
		return rows(Expense.class, "expense", "ApartmentId = ? order by Id", mapping.getFlat().getApartment().getId());
	}

	@Test
	public void chequeAndCashVouchersAreNumberedEditedCancelledAndReported() throws Exception {
		HtmlPage page = submit(expensesPage(), "bank", "save", "name", "City Bank", "address", "Lake Street");
		page = submit(page, "heading", "save", "heading", "Maintenance", "sub", "Lift");
		page = submit(page, "heading", "saveCash", "cheading", "Events", "csub", "Diwali");
		// Choosing a heading and submitting showSub fills the subheading list, and then the bank
		// is chosen on the returned page.
		page = choose(submit(choose(page, "cheque:heading", "Maintenance"), "cheque", "showSub"), "cheque:bank", "City Bank");
		page = submit(page, "cheque", "save", "amount", "1250", "number", "100234", "date", "15/12/2026",
				"towards", "Lift repair", "payto", "Otis Lifts");
		// Cheque and cash vouchers share one numbering sequence, so the cash voucher below gets 2.
		// The trailing space stops "1" from also matching 10 or 12.
		assertTrue(text(page, "voucher").contains("Voucher number 1 "));
		assertTrue(text(page, "voucher").contains("Amount 1250 Rupees One Thousand Two Hundred Fifty"));
		page = submit(choose(page, "cash:heading", "Events"), "cash", "showSub");
		page = submit(page, "cash", "save", "amount", "300", "towards", "Lamps", "payto", "Ravi Kumar");
		assertTrue(text(page, "voucher").contains("Voucher number 2 "));
		// The second stored row is the cash voucher, with its heading, subheading and type 0.
		assertEquals("Events Diwali 0", vouchers().get(1).getHeading() + " " + vouchers().get(1).getSubheading() + " " + vouchers().get(1).getType());

		page = submit(submit(page, "list", "cheques"), "list", "vouchers:0:edit");
		page = submit(page, "edit", "save", "amount", "1300");
		assertTrue(text(page, "list:vouchers").contains("Maintenance / Lift City Bank 100234 1300 (One Thousand Three Hundred)"));
		// Cancelling the first cash voucher in the list leaves its row in place but sets its
		// active flag to false.
		page = submit(submit(page, "list", "cashes"), "list", "vouchers:0:cancel");
		assertFalse(vouchers().get(1).isActiveFlag());

		HtmlPage report = page.getAnchorByText("Expense report").click();
		assertTrue(text(report, "vouchers").contains("Cheque Otis Lifts Lift repair Maintenance / Lift 1300 One Thousand Three Hundred"));
		// The cancelled cash voucher is left out of the report.
		assertFalse(text(report, "vouchers").contains("Ravi"));
		// A token altered in one character opens an empty report.
		String link = report.getUrl().toString();
		// The value after "id=" starts 3 characters on, so +5 points at its third character. For
		// "id=XYA…" that is 'A', which becomes 'B'; any other character becomes 'A', so the token
		// always changes.
		int at = link.indexOf("id=") + 5;
		report = browser.getPage(link.substring(0, at) + (link.charAt(at) == 'A' ? 'B' : 'A') + link.substring(at + 1));
		assertFalse(report.getElementById("vouchers").asNormalizedText().contains("Otis"));
	}

	@Test
	public void wrongEntriesAreRefusedWithTheirMessage() throws Exception {
		HtmlPage page = submit(expensesPage(), "bank", "save", "name", "Bank-1", "address", "Main Road");
		assertTrue(page.asNormalizedText().contains("Enter Correct Bank Name"));
		page = submit(page, "heading", "save", "heading", "Repairs", "sub", "Lift 2");
		assertTrue(page.asNormalizedText().contains("Enter Correct Sub Heading"));
		page = submit(page, "cheque", "save", "amount", "12a");
		assertTrue(page.asNormalizedText().contains("Enter Correct Amount"));
		page = submit(page, "cheque", "save", "amount", "100", "number", "7");
		assertTrue(page.asNormalizedText().contains("Enter Correct Bank"));
		page = submit(page, "cash", "save", "amount", "300", "towards", "Lamps 2");
		assertTrue(page.asNormalizedText().contains("Enter Correct Towards"));
		// None of the refused submissions stored a voucher.
		assertTrue(vouchers().isEmpty());
	}
}
