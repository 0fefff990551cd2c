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

/** Job 26: expense vouchers, banks and headings (ExpenseBean), and the expense report link. */
public class ExpensesTest extends WebAppTestBase {

	private UserFlatMapping mapping;

	private HtmlPage expensesPage() throws Exception {
		mapping = TestData.newMember("spender");
		// The society's counter row, which its first user, notice or message makes.
		ApartmentCounterManager.getApartmentCounter(mapping.getFlat().getApartment().getId());
		return login(mapping.getUser().getUserName(), TestData.PASSWORD).getAnchorByText("Expenses").click();
	}

	static HtmlPage choose(HtmlPage page, String select, String value) {
		((HtmlSelect) page.getElementByName(select)).setSelectedAttribute(value, true);
		return page;
	}

	private List<Expense> vouchers() {
		return rows(Expense.class, "expense", "ApartmentId = ? order by Id", mapping.getFlat().getApartment().getId());
	}

	@Test
	public void chequeAndCashVouchersAreNumberedEditedCancelledAndReported() throws Exception {
		HtmlPage page = expensesPage();
		page = submit(page, "bank", "save", "name", "State Bank", "address", "Main Road");
		page = submit(page, "bank", "save", "name", "City Bank", "address", "Lake Street");
		page = submit(page, "heading", "save", "heading", "Maintenance", "sub", "Lift");
		page = submit(page, "heading", "saveCash", "cheading", "Events", "csub", "Diwali");
		page = submit(choose(page, "cheque:heading", "Maintenance"), "cheque", "showSub");
		choose(page, "cheque:bank", "City Bank");
		page = submit(page, "cheque", "save", "amount", "1250", "number", "100234", "date", "15/12/2026",
				"towards", "Lift repair", "payto", "Otis Lifts");
		assertEquals("1", page.getElementById("number").asNormalizedText());
		assertEquals("One Thousand Two Hundred Fifty", page.getElementById("rupees").asNormalizedText());
		page = submit(choose(page, "cash:heading", "Events"), "cash", "showSub");
		page = submit(page, "cash", "save", "amount", "300", "towards", "Lamps", "payto", "Ravi Kumar");
		assertEquals("2", page.getElementById("number").asNormalizedText());

		List<Expense> saved = vouchers();
		assertEquals(2, saved.size());
		assertEquals("City Bank 100234 Maintenance Lift 1", saved.get(0).getBank() + " " + saved.get(0).getChequeNumber() + " "
				+ saved.get(0).getHeading() + " " + saved.get(0).getSubheading() + " " + saved.get(0).getType());
		assertEquals("Events Diwali 0", saved.get(1).getHeading() + " " + saved.get(1).getSubheading() + " " + saved.get(1).getType());

		page = submit(page, "list", "cheques");
		page = submit(page, "list", "vouchers:0:edit");
		page = submit(page, "edit", "save", "amount", "1300");
		assertEquals("One Thousand Three Hundred", vouchers().get(0).getRupees());
		page = submit(page, "list", "cashes");
		page = submit(page, "list", "vouchers:0:cancel");
		assertFalse(vouchers().get(1).isActiveFlag());

		HtmlPage report = page.getAnchorByText("Expense report").click();
		String text = report.getElementById("vouchers").asNormalizedText();
		assertTrue(text, text.contains("Otis Lifts") && text.contains("One Thousand Three Hundred"));
		assertFalse(text.contains("Ravi Kumar"));
		// A token altered by one character opens an empty report.
		String link = report.getUrl().toString();
		int at = link.indexOf("id=") + 5;
		report = browser.getPage(link.substring(0, at) + (link.charAt(at) == 'A' ? 'B' : 'A') + link.substring(at + 1));
		assertFalse(report.getElementById("vouchers").asNormalizedText().contains("Otis"));
	}

	@Test
	public void wrongEntriesAreRefusedWithTheirMessage() throws Exception {
		HtmlPage page = expensesPage();
		page = submit(page, "bank", "save", "name", "Bank-1", "address", "Main Road");
		assertTrue(page.asNormalizedText().contains("Enter Correct Bank Name"));
		page = submit(page, "heading", "save", "heading", "Repairs", "sub", "Lift 2");
		assertTrue(page.asNormalizedText().contains("Enter Correct Sub Heading"));
		page = submit(page, "cheque", "save", "amount", "12a");
		assertTrue(page.asNormalizedText().contains("Enter Correct Amount"));
		page = submit(page, "cheque", "save", "amount", "100", "number", "7", "date", "");
		assertTrue(page.asNormalizedText().contains("Enter Correct Bank"));
		page = submit(page, "cash", "save", "amount", "300", "towards", "Lamps 2");
		assertTrue(page.asNormalizedText().contains("Enter Correct Towards"));
		assertTrue(vouchers().isEmpty());
	}
}
