package com.welderia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBCommonOpertion;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.UserFlatMapping;

import java.util.List;

import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

public class ServiceRequestTest extends WebAppTestBase {

	private HtmlPage raise(HtmlPage page, String category, String title) throws Exception {
		page = page.getFormByName("newSR").getInputByName("newSR:new").click();
		HtmlForm form = page.getFormByName("newSR");
		form.getInputByName("newSR:category").setValue(category);
		form.getInputByName("newSR:title").setValue(title);
		return form.getInputByName("newSR:save").click();
	}

	@Test
	public void memberRaisesServiceRequestsAndSeesThem() throws Exception {
		UserFlatMapping member = TestData.newMember("srraise");
		login(member.getUser().getUserName(), TestData.PASSWORD);
		HtmlPage page = open("serviceRequests.jsf");
		page = page.getFormByName("newSR").getInputByName("newSR:new").click();
		HtmlForm form = page.getFormByName("newSR");
		form.getInputByName("newSR:category").setValue("Plumbing");
		form.getInputByName("newSR:title").setValue("Leaking tap");
		HtmlFileInput photo = form.getInputByName("newSR:photo");
		photo.setData(new byte[] { 1, 2, 3 });
		photo.setValue("tap.jpg");
		page = form.getInputByName("newSR:save").click();
		page = raise(page, "Electrical", "No power");
		System.out.println(page.asNormalizedText());
		List<Issue> issues = (List<Issue>) DBCommonOpertion.getDatabaseObjects(Issue.class,
				"ApartmentId=" + member.getFlat().getApartment().getId() + " order by ApartmentIssueId");
		assertEquals(2, issues.size());
		assertEquals("Leaking tap", issues.get(0).getTitle());
		assertEquals(3, issues.get(0).getPhoto().length);
		assertTrue(page.asNormalizedText().contains("No power"));
	}
}
