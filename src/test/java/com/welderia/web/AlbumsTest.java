package com.welderia.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welderia.database.tables.Album;
import com.welderia.database.tables.Photo;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.albummanagement.AlbumManagementManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;

import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/** Job 16: albums are made from uploaded photos, published, and shown photo by photo or as a slideshow. */
public class AlbumsTest extends WebAppTestBase {

	@Test
	public void publishedAlbumIsBrowsedAndShownAsSlideshow() throws Exception {
		UserFlatMapping admin = TestData.newMember("albumadmin");
		UserFlatMapping member = TestData.newMember("albummember", admin.getFlat().getApartment(), admin.getRole());
		String title = TestData.unique("Picnic");
		login(admin.getUser().getUserName(), TestData.PASSWORD);
		HtmlPage page = newAlbum(title, "lake.png", "hill.png");
		HtmlForm form = page.getFormByName("album");
		form.getInputByName("album:allUsers").setChecked(true);
		page = form.getInputByName("album:savePublish").click();
		// saved again: the photos stay
		page.getFormByName("album").getInputByName("album:saveRepublish").click();
		Album album = AlbumManagementManager.getUserCreatedAlbums(admin, "").get(0);
		assertEquals(title, album.getTitle());
		assertTrue(album.isPublishedAndEnabled());
		List<Photo> photos = album.getPhotos();
		assertEquals(2, photos.size());
		assertNotNull(photos.get(0).getThumbnailImage());

		browser.getCookieManager().clearCookies();
		login(member.getUser().getUserName(), TestData.PASSWORD);
		page = open("viewAlbum.jsf").getHtmlElementById("list:albums:0:view").click();
		assertEquals("1/2", page.getHtmlElementById("viewer:status").asNormalizedText());
		String scaled = page.getHtmlElementById("viewer:scaled").getAttribute("src");
		assertArrayEquals(photos.get(0).getScaledImage(), IOUtils.toByteArray(browser.getPage(SOCIETY_URL + scaled).getWebResponse().getContentAsStream()));
		page = page.getHtmlElementById("viewer:next").click();
		assertEquals("2/2", page.getHtmlElementById("viewer:status").asNormalizedText());

		page = page.getHtmlElementById("viewer:first").click();
		page = page.getHtmlElementById("viewer:start").click();
		assertTrue(page.asXml().contains("content=\"5;url=viewAlbum.jsf?slide=1\""));
		assertEquals("2/2", open("viewAlbum.jsf?slide=1").getHtmlElementById("viewer:status").asNormalizedText());
		page = open("viewAlbum.jsf?slide=1");
		assertEquals("No more photos", page.getHtmlElementById("viewer:status").asNormalizedText());
		assertTrue(!page.asXml().contains("refresh"));
	}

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
			HtmlFileInput pf = (HtmlFileInput) form.getInputByName("album:pfFile_input");
			pf.setAttribute("name", "album:pfFile");
			pf.setFiles(image(pfPhoto));
		}
		return form.getInputByName("album:upload").click();
	}

	static File image(String name) throws Exception {
		File file = new File(Files.createTempDirectory("photo").toFile(), name);
		ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}
}
