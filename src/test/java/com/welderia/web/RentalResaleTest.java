package com.welderia.web;

import static com.welderia.web.ExpensesTest.choose;
import static com.welderia.web.OwnAccountTest.rows;
import static com.welderia.web.OwnAccountTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Message;
import com.welderia.database.tables.RentalResale;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.UserFlatMapping;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/** Job 28: rental and resale ads (RentalResaleBean) and their photos (viewRentalResaleAlbum). */
public class RentalResaleTest extends WebAppTestBase {

	private UserFlatMapping admin;
	private UserFlatMapping owner;
	private final String inAMonth = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 30 * 24 * 3600 * 1000L));

	/** The admin's ads page, after the society settings set the approval. */
	private HtmlPage adsPage(boolean autoApprove) throws Exception {
		admin = OwnAccountTest.member("landlord");
		admin.getRole().setCanApprove(true);
		admin.getRole().save();
		RoleDefinition resident = new RoleDefinition();
		resident.setRoleName("Resident");
		resident.setSociety(admin.getFlat().getApartment());
		resident.save();
		owner = TestData.newMember("owner", admin.getFlat().getApartment(), resident);
		owner.getFlat().setBlockStreetDetails("Tower A");
		owner.getFlat().setSubDivision("2");
		owner.getFlat().save();
		HtmlPage page = login(admin.getUser().getUserName(), TestData.PASSWORD).getAnchorByText("Society settings").click();
		page.getFormByName("rentalResale").getInputByName("rentalResale:autoApprove").setChecked(autoApprove);
		submit(page, "rentalResale", "save");
		return page.getAnchorByText("Rental and resale ads").click();
	}

	private HtmlPage upload(HtmlPage page, String form) throws Exception {
		((HtmlFileInput) page.getElementByName(form + ":photo")).setFiles(OwnAccountTest.PHOTO);
		return page;
	}

	private HtmlPage report(HtmlPage page, String type, String approved, String active, String sold) throws Exception {
		page.getElementById("report:rrtype:" + type).click();
		page.getElementById("report:approved:" + approved).click();
		page.getElementById("report:active:" + active).click();
		page.getElementById("report:sold:" + sold).click();
		return submit(page, "report", "show");
	}

	private RentalResale ad() {
		return rows(RentalResale.class, "rentalresale", "OwnerUserMappingId = ?", owner.getId()).get(0);
	}

	/** The owner's email and SMS rows with the text, once both are there. */
	private int messages(String text) throws InterruptedException {
		List<Message> found = null;
		for (int i = 0; i < 50 && (found == null || found.size() < 2); i++) {
			Thread.sleep(100);
			found = rows(Message.class, "message", "Message like ? and Address like ?", "%" + text + "%",
					"%" + owner.getUser().getEmail() + "%");
		}
		return found.size();
	}

	@Test
	public void anAdminPostsAnOwnersAdWithPhotosThatAreShownAndDiscussed() throws Exception {
		HtmlPage page = submit(adsPage(true), "ad", "newAd");
		page = submit(page, "ad", "subBlocks", "block", "Tower A");
		page = submit(choose(page, "ad:subBlock", "2"), "ad", "owners");
		page.getFormByName("ad").getSelectByName("ad:owner").getOption(1).setSelected(true);
		page = submit(page, "ad", "ownerDetails");
		assertTrue(page.getElementById("ad:ownerTable").asNormalizedText().contains(owner.getUser().getEmail()));
		page = submit(upload(page, "ad"), "ad", "upload");
		page = upload(choose(page, "ad:furnished", "Furnished"), "ad");
		page = submit(page, "ad", "save", "from", "15000", "to", "18000", "target", inAMonth, "description", "Two bedrooms");
		assertTrue(page.asNormalizedText().contains("Saved."));
		RentalResale ad = ad();
		assertTrue(ad.isApproved() && ad.isActive() && ad.isRental());
		assertEquals("Two bedrooms", ad.getRrDescription());
		assertEquals(2, DBOperations.getAlbumSize(ad.getAlbum().getId()));
		assertEquals(2, messages("Your Rental ad has been posted successfully"));

		page = report(page, "0", "0", "0", "0");
		assertTrue(page.getElementById("report:ads").asNormalizedText().contains(owner.getFlat().getRegisteredPerson().getName()));
		page = submit(page, "report", "ads:0:photos");
		assertEquals("1/2", page.getElementById("viewer:status").asNormalizedText());
		OwnAccountTest.assertPhoto(browser, page.getAnchorByText("Full size").getHrefAttribute());
		page = submit(page, "viewer", "next");
		assertEquals("2/2", page.getElementById("viewer:status").asNormalizedText());
		page = submit(page, "discussion", "add", "comment", "Is parking included?");
		assertTrue(page.getElementById("discussion:comments").asNormalizedText().contains("Is parking included?"));
	}

	@Test
	public void aMembersAdWaitsForApprovalAndIsManagedFromTheReport() throws Exception {
		adsPage(false);
		browser.getCookieManager().clearCookies();
		login(owner.getUser().getUserName(), TestData.PASSWORD);
		HtmlPage page = submit(open("rentalResale.jsf"), "ad", "newAd");
		page.getElementById("ad:type:1").click();
		page = submit(choose(page, "ad:furnished", "Unfurnished"), "ad", "save", "from", "4000000", "to", "4500000", "target", "01/01/2020");
		assertTrue(page.asNormalizedText().contains("Target date should be a future date"));
		page = submit(page, "ad", "save", "target", inAMonth);
		assertTrue(!ad().isApproved() && ad().isResale() && ad().getStatusDate() == null);
		assertEquals(2, messages("Resale ad will be reviewed and posted on approval"));
		page = submit(choose(submit(page, "ad", "newAd"), "ad:furnished", "Furnished"), "ad", "save", "target", inAMonth);
		assertTrue(page.asNormalizedText().contains("You have already submitted the Resale ad"));

		browser.getCookieManager().clearCookies();
		HtmlPage adminPage = report(login(admin.getUser().getUserName(), TestData.PASSWORD).getAnchorByText("Rental and resale ads").click(), "1", "2", "0", "0");
		adminPage = submit(adminPage, "report", "ads:0:approve");
		assertEquals(2, messages("Your Resale ad has been posted successfully"));
		adminPage = submit(report(adminPage, "1", "0", "0", "0"), "report", "ads:0:deactivate");
		assertTrue(!ad().isActive() && ad().isApproved());
		adminPage = submit(report(adminPage, "1", "0", "1", "0"), "report", "ads:0:activate");
		adminPage = submit(report(adminPage, "1", "0", "0", "0"), "report", "ads:0:select");
		adminPage = submit(adminPage, "sold", "sold", "closing", "0");
		assertTrue(adminPage.asNormalizedText().contains("Cost range cannot empty"));
		adminPage = submit(adminPage, "sold", "sold", "closing", "4200000");
		adminPage = submit(upload(adminPage, "edit"), "edit", "save", "from", "4100000");
		RentalResale ad = ad();
		assertTrue(ad.isActive() && ad.isSold() && ad.getClosingAmount() == 4200000f && ad.getCostRangeFrom() == 4100000f);
		assertEquals(1, DBOperations.getAlbumSize(ad.getAlbum().getId()));
		adminPage = submit(report(adminPage, "1", "0", "0", "1"), "report", "ads:0:reject");
		assertTrue(!ad().isApproved() && ad().getStatusDate() != null);
		assertEquals(2, messages("Resale ad has been disapproved"));
	}
}
