/*
 * Checks two kinds of route on the mobile-app context at MOBILE_APP: image links that serve
 * uploaded files and stored logos, and an album approval request sent as URL-encoded JSON. The
 * first test uploads one set of bytes and points a person's photo and a society's logo at the
 * returned id. It also gives the builder a key and logo bytes, then reads each link back. The
 * second saves an unapproved album for a new member and sends the approval twice, first with a
 * wrong password, then with the member's own.
 */
package com.welderia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.NewAlbumPhotoOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.NewAlbum;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.utility.FileUpload;
import com.welderia.util.Utils;

import java.net.URLEncoder;

import net.sf.json.JSONObject;

import org.htmlunit.Page;
import org.junit.Test;

/** The routes the application takes to the file server and the mobile-app context. */
public class StandInServersTest extends WebAppTestBase {

	private static final String MOBILE_APP = "http://127.0.0.1:8080/GroupzMobileApp/";

	private Page get(String link) throws Exception {
		return browser.getPage(MOBILE_APP + link);
	}

	@Test
	public void uploadedFilesAndLogosAreServedByTheirLinks() throws Exception {
		UserFlatMapping member = TestData.newMember("photo");
		byte[] gif = "GIF89a-photo".getBytes("UTF-8");
		// UserBean keeps the value of the file server's answer as the photo or logo id
		int fileId = (Integer) JSONObject.fromObject(new FileUpload().responseFromGroupzFS(gif)).values().iterator().next();
		Person person = member.getFlat().getRegisteredPerson();
		person.setProfilePhotoId(fileId);
		person.save();
		Apartment society = member.getFlat().getApartment();
		society.setGroupzLogoId(fileId);
		society.save();
		Builder builder = society.getBuilder();
		// The key is unique to this run, so the GBLogo and GBIcon links reach only this builder.
		builder.setGroupzBaseUniqueKey(TestData.unique("key"));
		builder.setGroupzbaselogo("GIF89a-logo".getBytes("UTF-8"));
		builder.save();

		assertEquals("GIF89a-photo", get("ProfilePhoto/" + person.getId()).getWebResponse().getContentAsString());
		assertEquals("GIF89a-photo", get("GroupzLogo/" + society.getSocietyCode()).getWebResponse().getContentAsString());
		assertEquals("image/gif", get("GetFile?request=" + fileId).getWebResponse().getContentType());
		assertEquals("GIF89a-logo", get("GBLogo/" + builder.getGroupzBaseUniqueKey()).getWebResponse().getContentAsString());
		// The builder has logo bytes but no icon is set here, so its icon link is expected to
		// answer 404. The browser does not throw on failing status codes, so the status can be
		// read.
		assertEquals(404, get("GBIcon/" + builder.getGroupzBaseUniqueKey()).getWebResponse().getStatusCode());
	}

	@Test
	public void albumSentFromTheMobileAppIsApprovedOrRefused() throws Exception {
		UserFlatMapping admin = TestData.newMember("albumadmin");
		NewAlbum album = new NewAlbum();
		album.setTitle(TestData.unique("Album"));
		album.setGroupzId(admin.getFlat().getApartment());
		album.setPostedByUserId(admin);
		album.save();

		// A wrong password is answered with status code 2 and must leave the album unapproved.
		assertTrue(approve(admin, album, "wrong").contains("\"statuscode\":\"2\""));
		assertFalse(NewAlbumPhotoOperations.getNewAlbumById(album.getId()).isAlbumStatus());

		assertTrue(approve(admin, album, admin.getUser().getPassword()).contains("\"statuscode\":\"0\""));
		NewAlbum approved = NewAlbumPhotoOperations.getNewAlbumById(album.getId());
		// After approval the album must hold the approved status, no rejection and a status date,
		// and it must keep the request's comments text as its approve-reject comment.
		assertTrue(approved.isAlbumStatus() && !approved.isRejected() && approved.getAlbumstatusdate() != null);
		assertEquals("Nice", approved.getApproverejectcomment());
	}

	/** The request AlbumManagementBean.postApproveRejectAlbumRequest sends. */
	private String approve(UserFlatMapping member, NewAlbum album, String password) throws Exception {
		JSONObject data = new JSONObject().element("servicetype", "21").element("functiontype", "5005")
				.element("groupzcode", member.getFlat().getApartment().getSocietyCode()).element("memberid", member.getId())
				.element("albumid", album.getId()).element("albumstatus", true).element("password", password)
				.element("comments", "Nice");
		// The data is wrapped twice, as {"json":{"request":{...}}}, then URL-encoded into the
		// request parameter. ConnectandRecieve returns the answer as a string, which the tests
		// search for the status code.
		String json = new JSONObject().element("json", new JSONObject().element("request", data)).toString();
		return Utils.ConnectandRecieve(MOBILE_APP + "Album?request=" + URLEncoder.encode(json, "UTF-8"));
	}
}
