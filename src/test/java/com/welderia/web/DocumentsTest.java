/*
 * Runs documents through the browser from the admin's form to the member's reading page, checking
 * the stored Document and UserDocument rows through DBOperations. newDocument fills the form
 * without submitting it. save sets All Users, presses a button and returns the messages, and
 * switchUser moves the shared browser to another member. messages and waitForMessage read the
 * message table and are also called from AlbumsTest.
 */
package com.welderia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Document;
import com.welderia.database.tables.Message;
import com.welderia.database.tables.UserDocument;
import com.welderia.database.tables.UserFlatMapping;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.Test;

/** Documents are uploaded, published, read, accepted or rejected, reminded and downloaded. */
public class DocumentsTest extends WebAppTestBase {

	@Test
	public void publishedDocumentIsReadAcceptedDownloadedAndReminded() throws Exception {
		UserFlatMapping admin = TestData.newMember("docadmin");
		UserFlatMapping member = TestData.newMember("docmember", admin.getFlat().getApartment(), admin.getRole());
		String title = TestData.unique("Bylaws");
		switchUser(admin);
		// Published for all users of the apartment, here the admin and the member, hence two user
		// documents.
		save(newDocument(title, "01/01/2099", upload("bylaws.txt", "rule one")), true, "savePublish");
		Document document = DBOperations.getApartmentPublishedDocuments(admin.getFlat().getApartment()).get(0);
		assertEquals(title, document.getTitle());
		assertEquals(2, document.getUserDocuments().size());
		// The text searched for is the exact wording of the stored message.
		waitForMessage(member, "New Photograph:" + title);

		switchUser(member);
		HtmlPage page = open("documents.jsf").getHtmlElementById("mine:userDocuments:0:open").click();
		String link = page.getHtmlElementById("reading:download").getAttribute("href");
		// The download link is fetched in the member's session and must return the uploaded text.
		assertEquals("rule one", browser.getPage(link).getWebResponse().getContentAsString());
		page.getHtmlElementById("reading:accept").click();
		UserDocument read = DBOperations.getUserDocumentPublishedForUser(member, document);
		assertTrue(read.isUserRead());
		assertEquals(UserDocument.USER_ACCEPTED, read.getUserAcceptedState());

		switchUser(admin);
		page = open("documents.jsf");
		// The admin's row is tab-separated page text: the file name, its state, two flags and the
		// counters.
		assertTrue(page.asNormalizedText().contains("bylaws.txt\tPublished\tYes\tfalse\t 1 / 1 / 0 / 2"));
		page.getHtmlElementById("manage:documents:0:remind").click();
		waitForMessage(admin, "Document Reminder: " + title);
		// The reminder reaches the admin, who never opened the document, but not the member, who
		// accepted it.
		assertTrue(messages(member, "Document Reminder").isEmpty());
	}

	/**
	 * Each form shows one message, for the first broken rule, and none of the four forms is
	 * stored.
	 */
	@Test
	public void documentFormRejectsPastExpiryMissingFileMissingTitleAndMissingAudience() throws Exception {
		UserFlatMapping admin = TestData.newMember("docrules");
		switchUser(admin);
		assertEquals("Error: Expiry date cannot be in the past.", save(newDocument("Old", "01/01/2000", upload("a.txt", "a")), true, "save"));
		assertEquals("Please select and upload a file before saving the document.", save(newDocument("No file", "01/01/2099", null), true, "save"));
		assertEquals("Field cannot be empty", save(newDocument("", "01/01/2099", null), false, "save"));
		assertEquals("Please add atleast one user/group/role/division or select 'All Users'",
				save(newDocument("Nobody", "01/01/2099", upload("a.txt", "a")), false, "save"));
		assertTrue(DBOperations.getApartmentDocuments(admin.getFlat().getApartment()).isEmpty());
	}

	@Test
	public void onlyTargetedMembersGetAnEnabledDocumentUntilItIsDeleted() throws Exception {
		UserFlatMapping admin = TestData.newMember("doctarget");
		UserFlatMapping member = TestData.newMember("docreader", admin.getFlat().getApartment(), admin.getRole());
		switchUser(admin);
		HtmlPage page = newDocument("Minutes", "01/01/2099", upload("minutes.txt", "minutes"));
		((HtmlSelect) page.getHtmlElementById("document:users")).setSelectedAttribute(Integer.toString(member.getId()), true);
		// All Users is cleared, so only the member, selected in the users list by id, is targeted.
		save(page, false, "savePublish");
		Document document = DBOperations.getApartmentPublishedDocuments(admin.getFlat().getApartment()).get(0);
		assertEquals(1, document.getUserDocuments().size());
		String download = "downloadDocument.jsf?id=" + document.getId();

		// A member of another apartment cannot download the document by the direct link.
		switchUser(TestData.newMember("docoutsider"));
		assertTrue(open(download).asNormalizedText().contains("The document is not available."));
		switchUser(member);
		open("documents.jsf").getHtmlElementById("mine:userDocuments:0:open").click();
		open("documents.jsf").getHtmlElementById("reading:reject").click();
		assertEquals(UserDocument.USER_REJECTED, DBOperations.getUserDocumentPublishedForUser(member, document).getUserAcceptedState());

		switchUser(admin);
		open("documents.jsf").getHtmlElementById("manage:documents:0:disable").click();
		switchUser(member);
		assertTrue(!open("documents.jsf").getHtmlElementById("mine:userDocuments").asNormalizedText().contains("Minutes"));
		assertTrue(open(download).asNormalizedText().contains("The document is not available."));
		switchUser(admin);
		open("documents.jsf").getHtmlElementById("manage:documents:0:delete").click();
		// Deleting removes both the document and its targeting rows.
		assertEquals(null, DBOperations.getDocumentById(document.getId()));
		assertTrue(DBOperations.getUsersTargetedForDocument(document.getId()).isEmpty());
	}

	/** Clicks a button of the document form, for all users or the lists' selection, and gives the messages. */
	String save(HtmlPage page, boolean allUsers, String button) throws Exception {
		// Sets All Users to the given state rather than only ticking it, so false leaves the
		// lists' selection as the sole audience.
		page.getFormByName("document").getInputByName("document:allUsers").setChecked(allUsers);
		page = page.getFormByName("document").getInputByName("document:" + button).click();
		return page.getHtmlElementById("messages").asNormalizedText();
	}

	/**
	 * Leaves the form unsubmitted; with a null file, nothing is attached.
	 */
	HtmlPage newDocument(String title, String expiry, File file) throws Exception {
		HtmlPage page = open("documents.jsf").getHtmlElementById("manage:new").click();
		HtmlForm form = page.getFormByName("document");
		form.getInputByName("document:title").setValue(title);
		form.getInputByName("document:expiry").setValue(expiry);
		if (file != null) {
			((HtmlFileInput) form.getInputByName("document:file")).setFiles(file);
		}
		return page;
	}

	void switchUser(UserFlatMapping user) throws Exception {
		loginAs(user);
	}

	/**
	 * Writes the text with the platform's default charset into a new temp directory, under the
	 * given name.
	 */
	static File upload(String name, String text) throws Exception {
		File file = new File(Files.createTempDirectory("upload").toFile(), name);
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	/**
	 * The email and the text are pasted into the SQL LIKE patterns as they are, so neither may
	 * contain a single quote.
	 */
	@SuppressWarnings("unchecked")
	static List<Message> messages(UserFlatMapping to, String text) {
		return (List<Message>) DBOperations.getDatabaseObjects(Message.class, "Address LIKE '%"
				+ to.getUser().getEmail() + "%' and Message LIKE '%" + text + "%'");
	}

	static void waitForMessage(UserFlatMapping to, String text) throws Exception {
		// Checks before each 100 ms sleep and gives up after 100 tries, about 10 seconds, then
		// fails naming the missing text.
		for (int i = 0; i < 100 && messages(to, text).isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue("no message " + text, !messages(to, text).isEmpty());
	}
}
