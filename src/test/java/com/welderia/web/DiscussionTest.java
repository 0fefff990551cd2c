/*
 * Adds comments through the discussion page to a notice, a document and a photo, each set up
 * directly with public discussion allowed. It then checks what the page shows and which mails are
 * queued. The owner and the commenting member share an apartment and role. discuss logs either one
 * in and presses the object's discuss button, and comment posts one text.
 */
package com.welderia.web;

import static org.junit.Assert.*;

import com.welderia.database.tables.*;
import com.welderia.modules.documentmanagement.DocumentManagementManager;
import com.welderia.modules.noticemanagement.NoticeManagementManager;
import com.welderia.util.DatabaseXmlHelper;

import java.util.Date;

import org.htmlunit.html.HtmlPage;
import org.junit.Test;

public class DiscussionTest extends MemberPageTest {

	private final UserFlatMapping owner = TestData.newMember("discussionowner");
	private final UserFlatMapping member = TestData.newMember("commenter", owner.getFlat().getApartment(), owner.getRole());
	private final String title = TestData.unique("Topic");

	private HtmlPage discuss(UserFlatMapping user, String button) throws Exception {
		return click(loginAs(user, "discussion.jsf"), button);
	}

	private static HtmlPage comment(HtmlPage page, String text) throws Exception {
		type(page, "discussion:comment", text);
		return click(page, "discussion:add");
	}

	@Test
	public void noticeCommentIsMailedToItsReaders() throws Exception {
		NoticeTemplate notice = new NoticeTemplate();
		notice.setTemplateTitle(title);
		notice.setTemplateText("Garden party");
		notice.setAllowPublicDiscussion(true);
		notice.setXmlUserGroups(DatabaseXmlHelper.createXMLUserGroupString(null, null, null, null, true, false));
		NoticeManagementManager.saveNoticeTemplate(notice, owner);
		NoticeManagementManager.publishNoticeTemplate(notice, owner);
		HtmlPage page = comment(discuss(member, "pick:notices:0:discuss"), "Who brings the chairs?");
		assertTrue(text(page, "discussion:comments").contains("Who brings the chairs?"));
		// The stored mail text has the apostrophe escaped as &apos;, so the search uses that form.
		assertTrue(outbox("on the notice &apos;" + title, email(owner)).contains(email(member)));
		// A comment of a single space is refused as empty.
		assertEquals("Comment cannot be empty", text(comment(page, " "), "discussion:error"));
		// The object link serves the notice itself, whose text must appear.
		assertTrue(page.getElementById("discussion:object").click().getWebResponse().getContentAsString().contains("Garden party"));
	}

	@Test
	public void documentCommentsArePagedAndAnsweredPrivately() throws Exception {
		Document document = new Document();
		document.setTitle(title);
		document.setApartment(owner.getFlat().getApartment());
		document.setUploadedByUser(owner);
		document.setDocumentState(Document.DOCUMENT_PUBLISHED);
		document.setPublishedDate(new Date());
		document.setAllowPublicDiscussion(true);
		document.save();
		DocumentManagementManager.createUserDocumentInstance(document, owner);
		DocumentManagementManager.createUserDocumentInstance(document, member);
		HtmlPage page = discuss(member, "pick:documents:0:discuss");
		// Eleven comments need two pages: the list ends on page 2 of 2, and the first page can
		// still be reached.
		for (int i = 1; i <= 11; i++) {
			page = comment(page, "Comment " + i);
		}
		assertTrue(page.asNormalizedText().contains("Page 2 of 2") && click(page, "discussion:first").asNormalizedText().contains("Page 1 of 2"));
		// The owner answers the first listed comment privately. The reply is shown as private with
		// the owner's name and is mailed to the member.
		page = click(discuss(owner, "pick:documents:0:discuss"), "discussion:comments:0:reply");
		type(page, "discussion:privateComment", "See clause 4");
		page = click(page, "discussion:sendPrivate");
		assertTrue(text(page, "discussion:comments").contains("(private, " + name(owner) + ": See clause 4)"));
		assertTrue(outbox(name(owner) + " has sent a private comment", email(member)).contains(email(member)));
	}

	@Test
	public void photoCommentIsMailedToTheAlbumMembers() throws Exception {
		Album album = new Album();
		album.setTitle(title);
		album.setApartment(owner.getFlat().getApartment());
		album.setUploadedByUser(owner);
		album.setAlbumState(Album.ALBUM_PUBLISHED);
		album.setPublishedDate(new Date());
		album.setPromotional(true);
		album.setAllowPublicDiscussion(true);
		album.setXmlUserGroups(DatabaseXmlHelper.createXMLUserGroupString(null, null, null, null, true, false));
		album.save();
		Photo photo = new Photo();
		photo.setAlbumId(album.getId());
		photo.save();
		comment(discuss(member, "pick:albums:0:photos:0:discuss"), "Lovely lamps");
		// The stored comment points at the photo by its combined id, under module type 2, for this
		// apartment.
		assertEquals(photo.getCombinedId(), value("select ModuleObjectId from discussioncomment where ModuleType = 2 and ApartmentId = ?",
				owner.getFlat().getApartment().getId()));
		assertTrue(outbox("on a photo in the album &apos;" + title, email(owner)).contains(email(owner)));
	}
}
