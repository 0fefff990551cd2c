/*
 * Drives the album pages as real members through an HtmlUnit browser and checks the results in the
 * database. Albums made on the web come from newAlbum, which fills the form and uploads up to two
 * generated PNGs. publish then publishes them for all users, and the tests read the stored Album
 * back through AlbumManagementManager. Mobile albums are instead written straight to the tables by
 * newMobileAlbum and handled on the approval page. switchUser logs the shared browser in as
 * another member, so every step after it runs in that member's session.
 */
package com.welderia.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.NewAlbumPhotoOperations;
import com.welderia.database.tables.Album;
import com.welderia.database.tables.NewAlbum;
import com.welderia.database.tables.NewPhoto;
import com.welderia.database.tables.Permissions;
import com.welderia.database.tables.Photo;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.albummanagement.AlbumManagementManager;
import com.welderia.modules.utility.FileUpload;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlRadioButtonInput;
import org.junit.Test;

/** Albums are made from uploaded photos, published, and shown photo by photo or as a slideshow. */
public class AlbumsTest extends WebAppTestBase {

	/**
	 * Each of the two photos goes through a different file input. The member shares the admin's
	 * apartment and role, so publishing for all users reaches them with a New Album message.
	 */
	@Test
	public void publishedAlbumIsBrowsedAndShownAsSlideshow() throws Exception {
		UserFlatMapping admin = OwnAccountTest.member("albumadmin"); // email and SMS on; the album's SMS flag stays off
		UserFlatMapping member = TestData.newMember("albummember", admin.getFlat().getApartment(), admin.getRole());
		switchUser(admin);
		String title = TestData.unique("Picnic");
		HtmlPage page = publish(newAlbum(title, "lake.png", "hill.png"));
		DocumentsTest.waitForMessage(member, "New Album :" + title);
		page.getFormByName("album").getInputByName("album:saveRepublish").click(); // saved again, the photos stay
		// Reads the stored album back: republishing must leave it published, with both photos and
		// a thumbnail.
		Album album = AlbumManagementManager.getUserCreatedAlbums(admin, "").get(0);
		assertTrue(album.isPublishedAndEnabled());
		List<Photo> photos = album.getPhotos();
		assertEquals(2, photos.size());
		assertNotNull(photos.get(0).getThumbnailImage());

		switchUser(member);
		page = open("viewAlbum.jsf").getHtmlElementById("list:albums:0:view").click();
		assertEquals("1/2", page.getHtmlElementById("viewer:status").asNormalizedText());
		// The page gives the scaled image's src as a path, so it is prefixed with SOCIETY_URL
		// before its bytes are compared with the stored scaled image.
		assertArrayEquals(photos.get(0).getScaledImage(), bytes(SOCIETY_URL + page.getHtmlElementById("viewer:scaled").getAttribute("src")));
		page = page.getHtmlElementById("viewer:next").click();
		assertEquals("2/2", page.getHtmlElementById("viewer:status").asNormalizedText());

		// slideshow: the page refreshes itself to the next photo
		page = page.getHtmlElementById("viewer:start").click();
		// Starting the slideshow adds a meta refresh that loads viewAlbum.jsf?slide=1 after 5
		// seconds; the test makes those loads itself instead of waiting.
		assertTrue(page.asXml().contains("content=\"5;url=viewAlbum.jsf?slide=1\""));
		assertEquals("2/2", open("viewAlbum.jsf?slide=1").getHtmlElementById("viewer:status").asNormalizedText());
		// Each slide=1 request moves on by one: the first after starting shows 2/2, and the second
		// runs past the last photo and reports that none are left.
		page = open("viewAlbum.jsf?slide=1");
		assertEquals("No more photos", page.getHtmlElementById("viewer:status").asNormalizedText());
	}

	/**
	 * Each attempt opens a fresh album form. The local click helper presses a button without
	 * ticking All Users, so the publish attempt has no audience.
	 */
	@Test
	public void albumSaveAndPublishReportMissingPhotosMissingUsersAndTakenTitle() throws Exception {
		UserFlatMapping admin = TestData.newMember("albumrules");
		String title = TestData.unique("Garden");
		switchUser(admin);
		assertEquals("Error : No Photos added for the album.Please add them before saving", click(newAlbum(title, null, null), "save"));
		assertEquals("Error : No users added for the album.Please add them before publishing", click(newAlbum(title, "rose.png", null), "savePublish"));
		// By now one of the refused attempts has stored an album under this title, so the third
		// form hits the title check and the stored album reads Saved.
		assertEquals("Error : Title already exists.", click(newAlbum(title, "tulip.png", null), "save"));
		assertEquals("Saved", AlbumManagementManager.getUserCreatedAlbums(admin, "").get(0).getAlbumStateString());
	}

	/**
	 * Covers removing a photo while editing, deleting one from the viewer opened by a direct id
	 * link, and the viewer dropping a disabled album.
	 */
	@Test
	public void removedPhotosDisabledAlbumsAndSharedLinks() throws Exception {
		UserFlatMapping admin = TestData.newMember("albumedit");
		UserFlatMapping member = TestData.newMember("albumviewer", admin.getFlat().getApartment(), admin.getRole());
		switchUser(admin);
		HtmlPage page = publish(newAlbum(TestData.unique("Sports"), "run.png", "jump.png"));
		page = page.getHtmlElementById("manage:albums:0:edit").click();
		page = page.getHtmlElementById("album:albumPhotos:0:remove").click();
		page.getFormByName("album").getInputByName("album:save").click();
		Album album = AlbumManagementManager.getUserCreatedAlbums(admin, "").get(0);
		assertEquals(1, album.getPhotoCount());

		switchUser(member);
		// The member reaches the album by its id rather than through the list.
		page = open("viewAlbum.jsf?id=" + album.getId());
		assertEquals("1/1", page.getHtmlElementById("viewer:status").asNormalizedText());
		page = page.getHtmlElementById("viewer:deletePhoto").click();
		assertEquals(0, album.getPhotoCount());

		// Disabling is written straight to the database; afterwards the viewer panel is missing
		// for that id.
		album.setEnabled(false);
		album.save();
		assertTrue(open("viewAlbum.jsf?id=" + album.getId()).getElementById("viewer") == null);
	}

	/**
	 * Presses a button of the album form and returns the text of the error element on the page
	 * that follows.
	 */
	String click(HtmlPage page, String button) throws Exception {
		page = page.getFormByName("album").getInputByName("album:" + button).click();
		return page.getHtmlElementById("album:error").asNormalizedText();
	}

	/**
	 * Two mobile albums wait for approval. The two-photo one is browsed, commented and approved,
	 * and the other is rejected. The status filter then lists only the rejected one.
	 */
	@Test
	public void albumsFromTheMobileAppAreApprovedOrRejected() throws Exception {
		UserFlatMapping admin = TestData.newMember("mobileadmin");
		NewAlbum approved = newMobileAlbum(admin, TestData.unique("Festival"), 2);
		NewAlbum rejected = newMobileAlbum(admin, TestData.unique("Blurred"), 1);
		switchUser(admin);
		HtmlPage page = open("mobileAlbums.jsf");
		assertTrue(page.getHtmlElementById("albums:approval").asNormalizedText().contains(approved.getTitle()));
		page = view(page, approved);
		assertEquals("1/2", page.getHtmlElementById("newAlbum:status").asNormalizedText());
		// Every photo of a mobile album points at the same stored file, so the first one serves
		// back exactly the PHOTO bytes.
		assertArrayEquals(PHOTO, bytes(page.getHtmlElementById("newAlbum:photo").getAttribute("src")));
		page = page.getHtmlElementById("newAlbum:next").click();
		assertEquals("2/2", page.getHtmlElementById("newAlbum:status").asNormalizedText());
		page.getFormByName("newAlbum").getInputByName("newAlbum:comments").setValue("Lovely");
		page = page.getHtmlElementById("newAlbum:approve").click();
		page = view(page, rejected);
		page = page.getHtmlElementById("newAlbum:reject").click();

		assertEquals("Lovely", NewAlbumPhotoOperations.getNewAlbumById(approved.getId()).getApproverejectcomment());
		assertTrue(NewAlbumPhotoOperations.getNewAlbumById(approved.getId()).isAlbumStatus());
		assertTrue(NewAlbumPhotoOperations.getNewAlbumById(rejected.getId()).isRejected());
		assertTrue(page.getHtmlElementById("albums:received").asNormalizedText().contains(approved.getTitle()));
		((HtmlRadioButtonInput) page.getHtmlElementById("albums:status:2")).setChecked(true);
		// Pressing Show with the status option at index 2 checked must narrow the approval list to
		// the rejected title alone.
		page = page.getHtmlElementById("albums:show").click();
		String list = page.getHtmlElementById("albums:approval").asNormalizedText();
		assertTrue(list.contains(rejected.getTitle()) && !list.contains(approved.getTitle()));
	}

	/**
	 * Arbitrary bytes rather than a real image; the test only checks that they come back
	 * unchanged.
	 */
	static final byte[] PHOTO = "a photo sent from the mobile app".getBytes();

	/**
	 * Writes a mobile album straight to the tables: the album row, photo rows that all share one
	 * uploaded file, and a permission row. That row opens the album to every role, division,
	 * sub-division and user of the admin's groupz.
	 */
	NewAlbum newMobileAlbum(UserFlatMapping admin, String title, int photos) throws Exception {
		NewAlbum album = new NewAlbum();
		album.setTitle(title);
		album.setGroupzId(admin.getFlat().getApartment());
		album.setPostedByUserId(admin);
		album.setEnabled(true);
		album.setUpdateddate(new Date());
		// 86400000 ms is one day, so the album expires a day from now.
		album.setExpiryDate(new Date(System.currentTimeMillis() + 86400000L));
		album.save();
		// The upload answers with JSON whose fileId names the stored file. PHOTO is uploaded once,
		// however many photo rows follow.
		int fileId = JSONObject.fromObject(new FileUpload().responseFromGroupzFS(PHOTO)).getInt("fileId");
		for (int i = 0; i < photos; i++) {
			NewPhoto photo = new NewPhoto();
			photo.setAlbumid(album);
			photo.setFileId(fileId);
			photo.save();
		}
		Permissions permission = new Permissions();
		permission.setModuleType("ALBUMS");
		permission.setGroupz(admin.getFlat().getApartment());
		permission.setModuleReferenceId(album.getId());
		permission.setLastSynchTimestamp(new Date());
		permission.setRoles("roles:[\"_ALL\"]");
		permission.setDivisions("divisions:[\"_ALL\"]");
		permission.setSubDivisions("subdivisions:[\"_ALL\"]");
		permission.setUsers("users:[\"_ALL\"]");
		permission.save();
		return album;
	}

	void switchUser(UserFlatMapping user) throws Exception {
		loginAs(user);
	}

	/**
	 * Clicks the first input in the table row that has a cell equal to the album title. The title
	 * goes into the XPath string literal as it is, so it must not contain a single quote.
	 */
	HtmlPage view(HtmlPage page, NewAlbum album) throws Exception {
		return ((HtmlInput) page.getFirstByXPath("//tr[td='" + album.getTitle() + "']//input")).click();
	}

	/**
	 * Fetches a URL in the logged-in browser session and returns the whole response body.
	 */
	byte[] bytes(String url) throws Exception {
		return IOUtils.toByteArray(browser.getPage(url).getWebResponse().getContentAsStream());
	}

	/**
	 * Ticks All Users and presses Save and Publish, returning the page that follows.
	 */
	HtmlPage publish(HtmlPage page) throws Exception {
		page.getFormByName("album").getInputByName("album:allUsers").setChecked(true);
		return page.getFormByName("album").getInputByName("album:savePublish").click();
	}

	/**
	 * Opens a new album form, sets the title and the promotional flag, and attaches each photo
	 * that is not null to its own file input. It then presses Upload, leaving the album unsaved.
	 */
	HtmlPage newAlbum(String title, String richPhoto, String pfPhoto) throws Exception {
		HtmlPage page = open("albums.jsf").getHtmlElementById("manage:new").click();
		HtmlForm form = page.getFormByName("album");
		form.getInputByName("album:title").setValue(title);
		form.getInputByName("album:promotional").setChecked(true);
		if (richPhoto != null) {
			((HtmlFileInput) form.getInputByName("album:file")).setFiles(image(richPhoto));
		}
		if (pfPhoto != null) {
			// PrimeFaces' script sends the chosen file under the component's own id.
			HtmlFileInput pf = form.getInputByName("album:pfFile_input");
			pf.setAttribute("name", "album:pfFile");
			pf.setFiles(image(pfPhoto));
		}
		return form.getInputByName("album:upload").click();
	}

	/**
	 * Writes a 600 by 400 PNG, all black, under the given name in a new temp directory, so the
	 * uploaded file keeps that name.
	 */
	static File image(String name) throws Exception {
		File file = new File(Files.createTempDirectory("photo").toFile(), name);
		ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}
}
