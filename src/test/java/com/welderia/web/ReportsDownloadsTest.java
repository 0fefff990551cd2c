/*
 * Exercises the report page's CSV, HTML and PDF downloads, the date checks on the user-activity
 * form and the member-activity tree, then fetches the download servlet by keys registered with
 * DownloadManager. The first test logs in as the first of the three members that
 * MemberPages.society returns. The second registers one byte array and one temp file, then checks
 * each response's type, attachment name and body, including after the file is deleted.
 */
package com.welderia.web;

import static com.welderia.web.MemberPages.choose;
import static com.welderia.web.MemberPages.name;
import static com.welderia.web.MemberPages.shows;
import static com.welderia.web.OwnAccountTest.submit;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welderia.database.tables.UserFlatMapping;
import com.welderia.util.DownloadManager;

import java.io.File;
import java.nio.file.Files;

import org.htmlunit.Page;
import org.htmlunit.WebResponse;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/** Reports and the member-activity tree, and downloads. */
public class ReportsDownloadsTest extends WebAppTestBase {

	/**
	 * Returns the body of any response, page or download alike, as text so the format checks can
	 * search it.
	 */
	private static String text(Page page) {
		return page.getWebResponse().getContentAsString();
	}

	@Test
	public void reportsInEachFormatAndTheActivityTree() throws Exception {
		// Index 0 is used for the login; members 1 and 2 are the ones the lists and the tree must
		// show.
		UserFlatMapping[] society = MemberPages.society("reports", 2);
		login(society[0].getUser().getUserName(), TestData.PASSWORD);
		HtmlPage page = open("reports.jsf");
		choose(page, "type:type", "User list");
		page = submit(page, "type", "choose");
		assertEquals("Csv", page.getElementById("report:format").asNormalizedText());
		Page csv = page.getHtmlElementById("report:download").click();
		assertEquals("text/csv", csv.getWebResponse().getContentType());
		assertTrue(text(csv), text(csv).contains(name(society[1])) && text(csv).contains(name(society[2])));

		choose(page, "type:type", "Census");
		page = submit(page, "type", "choose");
		choose(page, "report:format", "HTML");
		Page html = page.getHtmlElementById("report:download").click();
		assertTrue(text(html), text(html).contains("Total member count is"));
		choose(page, "staff:format", "PDF");
		Page pdf = page.getHtmlElementById("staff:headCountDownload").click();
		assertEquals("application/pdf", pdf.getWebResponse().getContentType());
		// Every PDF starts with the %PDF header, so this shows that a real PDF was produced.
		assertTrue(text(pdf).startsWith("%PDF"));
		// after a head count of type 2, the Staff report still takes in a member whose role is admin only
		society[0].getRole().setRoleValue(com.welderia.database.tables.RoleDefinition.CAN_MANAGE_USERS);
		// The role and the flat's start date are saved straight to the database while the page
		// stays open, so the downloads that follow read the new values.
		society[0].getRole().save();
		society[0].getFlat().setStartDate(com.welderia.util.Utils.getDayStart(new java.util.Date()));
		society[0].getFlat().save();
		choose(page, "staff:format", "HTML");
		// headCount:1 is the second radio, the head count of type 2 named in the comment above.
		page.getHtmlElementById("staff:headCount:1").click();
		page.getHtmlElementById("staff:headCountDownload").click();
		assertTrue(text(page.getHtmlElementById("staff:staffDownload").click()).contains(name(society[0])));

		page = open("reports.jsf");
		// An empty From date, then an end date before the start, are each refused. A valid pair
		// then shows the download button and keeps the From date that was entered.
		shows(submit(page, "users", "check", "start", "", "end", ""), "Please select From date");
		shows(submit(page, "users", "check", "start", "02-01-2020", "end", "01-01-2020"), "To date cannot be before From date");
		page = submit(page, "users", "check", "start", "01-01-2020", "end", "02-01-2020");
		assertTrue(page.getElementById("users:download") != null);
		assertEquals("01-01-2020", page.getElementById("users:start").getAttribute("value"));

		String tree = open("memberActivity.jsf").asNormalizedText();
		assertTrue(tree, tree.contains("Users") && tree.contains(name(society[1])) && tree.contains(name(society[2])));
	}

	@Test
	public void everyDownloadKeyServesItsNameTypeAndBytes() throws Exception {
		// The same CSV bytes are used both for the in-memory download and as the temp file's
		// content, so one array checks both keys.
		byte[] bytes = "a,b\n1,2\n".getBytes("UTF-8");
		File file = File.createTempFile("accepted", ".csv");
		Files.write(file.toPath(), bytes);
		// Key 0 serves bytes under a name that is given; key 1 serves the file under its own name,
		// which is why names[1] is taken from the temp file.
		String[] keys = { DownloadManager.addDownloadData("rows.csv", "text/csv", bytes), DownloadManager.addDownloadData(file, "text/csv") };
		String[] names = { "rows.csv", file.getName() };
		for (int i = 0; i < keys.length; i++) {
			WebResponse response = browser.getPage(SOCIETY_URL + "download?id=" + keys[i]).getWebResponse();
			assertEquals("text/csv", response.getContentType());
			assertEquals("attachment; filename=\"" + names[i] + "\"", response.getResponseHeaderValue("Content-Disposition"));
			// Comparing the bytes after a UTF-8 round trip holds because the content is plain
			// ASCII.
			assertArrayEquals(bytes, response.getContentAsString().getBytes("UTF-8"));
		}
		file.delete();
		// A file gone from disk falls back to the bytes it never had: nothing is served.
		assertEquals("", browser.getPage(SOCIETY_URL + "download?id=" + keys[1]).getWebResponse().getContentAsString());
		login(ADMIN, ADMIN_PASSWORD);
		// An unknown key shows the technical error page to the logged-in admin.
		assertTrue(((HtmlPage) browser.getPage(SOCIETY_URL + "download?id=missing")).asNormalizedText().contains("Technical error"));
	}
}
