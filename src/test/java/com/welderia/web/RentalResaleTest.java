/*
 * Drives the rental and resale ad pages in a browser, first as an admin posting for an owner and
 * then as a member posting their own ad, and checks the stored ad, its album size, the mails and
 * the photo viewer. adsPage builds the shared fixture: an admin with the approve right, a Resident
 * role, and an owner in Tower A, division 2. It also sets auto-approval, so each test calls it
 * first. ad() and mails() read back through the owner field it fills. report() picks filter radios
 * by index, one digit per group.
 */
package com.welderia.web;

import static com.welderia.web.AttendanceTest.outbox;
import static com.welderia.web.ExpensesTest.choose;
import static com.welderia.web.OwnAccountTest.rows;
import static com.welderia.web.OwnAccountTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.RentalResale;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.UserFlatMapping;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/** Rental and resale ads (RentalResaleBean) and their photos (viewRentalResaleAlbum). */
public class RentalResaleTest extends WebAppTestBase {

	/**
	 * Set by adsPage to the admin who holds the approve right; the owner is created in this
	 * admin's society.
	 */
	private UserFlatMapping admin;
	/**
	 * Set by adsPage; ad() and mails() look up by this member, so both need adsPage to have run.
	 */
	private UserFlatMapping owner;
	/**
	 * Target date thirty days ahead, in the dd/MM/yyyy form the ad form takes. 30 * 24 * 3600 is
	 * 2,592,000 in int, and multiplying by 1000L turns the product into a long of 2,592,000,000
	 * ms, past the int range.
	 */
	private final String inAMonth = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 30 * 24 * 3600 * 1000L));

	/** The admin's ads page, after the society settings set the approval. */
	private HtmlPage adsPage(boolean autoApprove) throws Exception {
		// The approve right is stored before the login below, so the admin's session starts with
		// it.
		admin = OwnAccountTest.member("landlord");
		admin.getRole().setCanApprove(true);
		admin.getRole().save();
		// A separate Resident role in the same society gives the owner a role of their own, apart
		// from the admin's role that now carries the approve right.
		RoleDefinition resident = new RoleDefinition();
		resident.setRoleName("Resident");
		resident.setSociety(admin.getFlat().getApartment());
		resident.save();
		owner = TestData.newMember("owner", admin.getFlat().getApartment(), resident);
		// Tower A and division 2 are the values the first test picks in the ad form's block and
		// sub-block lists to reach this owner.
		owner.getFlat().setBlockStreetDetails("Tower A");
		owner.getFlat().setSubDivision("2");
		owner.getFlat().save();
		HtmlPage page = login(admin.getUser().getUserName(), TestData.PASSWORD).getAnchorByText("Society settings").click();
		// The first test passes true so its ad is approved on saving; the second passes false so
		// the owner's ad waits for the admin.
		page.getFormByName("rentalResale").getInputByName("rentalResale:autoApprove").setChecked(autoApprove);
		return submit(page, "rentalResale", "save").getAnchorByText("Rental and resale ads").click();
	}

	/**
	 * Attaches the shared test photo to the form's photo input; the tests expect one album photo
	 * for each upload they submit.
	 */
	private HtmlPage upload(HtmlPage page, String form) throws Exception {
		((HtmlFileInput) page.getElementByName(form + ":photo")).setFiles(OwnAccountTest.PHOTO);
		return page;
	}

	/** The report filtered by the choices (type, approval, active, sold), as radio numbers. */
	private HtmlPage report(HtmlPage page, String choices) throws Exception {
		// choices holds one digit per group in this order, so "1200" clicks report:rrtype:1,
		// report:approved:2, report:active:0 and report:sold:0. A string shorter than four
		// characters throws.
		String[] radios = { "rrtype", "approved", "active", "sold" };
		for (int i = 0; i < 4; i++) {
			page.getElementById("report:" + radios[i] + ":" + choices.charAt(i)).click();
		}
		return submit(page, "report", "show");
	}

	/**
	 * Reads the first rentalresale row owned by the owner; the tests expect that owner to have a
	 * single ad.
	 */
	private RentalResale ad() {
		return rows(RentalResale.class, "rentalresale", "OwnerUserMappingId = ?", owner.getId()).get(0);
	}

	/**
	 * Counts the mails to the owner that contain the text; every call in these tests expects 2.
	 */
	private int mails(String text) throws InterruptedException {
		return outbox(2, text, owner.getUser().getEmail());
	}

	@Test
	public void anAdminPostsAnOwnersAdWithPhotosThatAreShownAndDiscussed() throws Exception {
		// The ad form's lists cascade from block to sub-block to owner, so each choice needs its
		// own submit before the next list fills.
		HtmlPage page = submit(submit(adsPage(true), "ad", "newAd"), "ad", "subBlocks", "block", "Tower A");
		page = submit(choose(page, "ad:subBlock", "2"), "ad", "owners");
		// Index 1 skips the first option of the owner list.
		page.getFormByName("ad").getSelectByName("ad:owner").getOption(1).setSelected(true);
		// Two photos go in: one sent with the upload button and one more sent with the save below,
		// which is why the album holds 2.
		page = upload(choose(submit(upload(submit(page, "ad", "ownerDetails"), "ad"), "ad", "upload"), "ad:furnished", "Furnished"), "ad");
		page = submit(page, "ad", "save", "from", "15000", "to", "18000", "target", inAMonth, "description", "Two bedrooms");
		assertTrue(page.asNormalizedText().contains("Saved."));
		RentalResale ad = ad();
		assertTrue(ad.isApproved() && ad.isActive() && ad.isRental() && "Two bedrooms".equals(ad.getRrDescription()));
		assertEquals(2, DBOperations.getAlbumSize(ad.getAlbum().getId()));
		assertEquals(2, mails("Your Rental ad has been posted successfully"));

		// "0000" picks the first radio in each group, and ads:0:photos opens the viewer on the
		// first row.
		page = submit(report(page, "0000"), "report", "ads:0:photos");
		assertEquals("1/2", page.getElementById("viewer:status").asNormalizedText());
		OwnAccountTest.assertPhoto(browser, page.getAnchorByText("Full size").getHrefAttribute());
		// The comment is added while photo 2 of 2 is shown; going back to photo 1 must hide it, so
		// a comment belongs to a single photo.
		page = submit(submit(page, "viewer", "next"), "discussion", "add", "comment", "Is parking included?");
		assertEquals("2/2", page.getElementById("viewer:status").asNormalizedText());
		assertTrue(page.getElementById("discussion:comments").asNormalizedText().contains("Is parking included?"));
		page = submit(page, "viewer", "previous");
		assertFalse(page.getElementById("discussion:comments").asNormalizedText().contains("Is parking included?"));
	}

	@Test
	public void aMembersAdWaitsForApprovalAndIsManagedFromTheReport() throws Exception {
		adsPage(false);
		loginAs(owner);
		HtmlPage page = submit(open("rentalResale.jsf"), "ad", "newAd");
		// type:1 picks the second ad type; the checks below find a resale ad.
		page.getElementById("ad:type:1").click();
		// A past target date is refused first, and the resubmit below changes only the date.
		page = submit(choose(page, "ad:furnished", "Unfurnished"), "ad", "save", "from", "400", "to", "450", "target", "01/01/2020");
		assertTrue(page.asNormalizedText().contains("Target date should be a future date"));
		page = submit(page, "ad", "save", "target", inAMonth);
		assertTrue(!ad().isApproved() && ad().isResale() && ad().getStatusDate() == null);
		assertEquals(2, mails("Resale ad will be reviewed and posted on approval"));
		// A second ad from the same owner is refused, so ad() still finds a single row.
		page = submit(choose(submit(page, "ad", "newAd"), "ad:furnished", "Furnished"), "ad", "save", "target", inAMonth);
		assertTrue(page.asNormalizedText().contains("You have already submitted the Resale ad"));

		page = loginAs(admin).getAnchorByText("Rental and resale ads").click();
		// The filter changes after each step so the ad stays row 0: 1200 before approval, 1000
		// after it, 1010 once deactivated, and 1001 once sold.
		page = submit(report(page, "1200"), "report", "ads:0:approve");
		assertEquals(2, mails("Your Resale ad has been posted successfully"));
		page = submit(report(page, "1000"), "report", "ads:0:deactivate");
		assertTrue(!ad().isActive() && ad().isApproved());
		page = submit(report(submit(report(page, "1010"), "report", "ads:0:activate"), "1000"), "report", "ads:0:select");
		// A closing amount of 0 is refused with the cost-range message.
		page = submit(page, "sold", "sold", "closing", "0");
		assertTrue(page.asNormalizedText().contains("Cost range cannot empty"));
		// Marking the ad sold at 420 leads to the edit form, where one photo and a new lower bound
		// of 410 are saved; the album then holds that single photo.
		page = submit(upload(submit(page, "sold", "sold", "closing", "420"), "edit"), "edit", "save", "from", "410");
		RentalResale ad = ad();
		assertTrue(ad.isActive() && ad.isSold() && ad.getClosingAmount() == 420f && ad.getCostRangeFrom() == 410f);
		assertEquals(1, DBOperations.getAlbumSize(ad.getAlbum().getId()));
		// Rejecting clears the approval and stamps the status date, which was null while the ad
		// was pending.
		page = submit(report(page, "1001"), "report", "ads:0:reject");
		assertTrue(!ad().isApproved() && ad().getStatusDate() != null);
		assertEquals(2, mails("Resale ad has been disapproved"));
	}
}
