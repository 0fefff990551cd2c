package com.welderia.web;

import static com.welderia.web.MemberPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.PlannerItem;
import com.welderia.database.tables.PlannerResource;
import com.welderia.database.tables.UserFlatMapping;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.htmlunit.TextPage;
import org.htmlunit.html.HtmlAnchor;
import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/** Job 22: planner calendars, day plans with an image and the CSV import. */
public class PlannerTest extends WebAppTestBase {

	@Test
	public void managerKeepsACalendarWithDayPlansAndImportsPlansFromCsv() throws Exception {
		UserFlatMapping m = TestData.newMember("plan");
		m.getRole().setManageResources(true);
		m.getRole().save();
		login(m.getUser().getUserName(), TestData.PASSWORD);
		HtmlPage page = click(click(open("planner.jsf"), "calendars:new"), "calendars:save");
		shows(page, "Please specify resource name");
		String name = TestData.unique("Events");
		type(page, "calendars:name", name);
		page.<org.htmlunit.html.HtmlCheckBoxInput>getHtmlElementById("calendars:allUsers").setChecked(true);
		page = click(page, "calendars:save");
		shows(page, "Calendar saved.");
		page = click(page, "calendars:enable");
		PlannerResource calendar = (PlannerResource) DBOperations.getSingleDatabaseObject(PlannerResource.class, "Name = '" + name + "'");
		assertTrue(calendar.isEnabled());

		page = open("planner.jsf");
		choose(page, "plans:calendar", name);
		type(page, "plans:date", "10/02/2099");
		page = click(click(page, "plans:show"), "plans:new");
		page = click(page, "plan:store");
		shows(page, "Error: Please Enter Short Description");
		type(page, "plan:title", "Spring fair");
		type(page, "plan:startTime", "09:00");
		File image = File.createTempFile("plan", ".png");
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", image);
		page.<HtmlFileInput>getHtmlElementById("plan:image").setFiles(image);
		page = click(page, "plan:store");
		shows(page, "10-Feb-2099");
		PlannerItem item = (PlannerItem) DBOperations.getSingleDatabaseObject(PlannerItem.class, "ShortText = 'Spring fair' and PlannerResourceId = " + calendar.getId());
		assertNotNull(item.getResourceImage());

		File csv = File.createTempFile("plans", ".csv");
		Files.write(csv.toPath(), "11/02/2099,10:00,11:00,Cleaning,Clean,Whole block\n12/02/2099,,,Painting,,\n13/02/2099,99:00,,Bad time,,\n".getBytes());
		page.<HtmlFileInput>getHtmlElementById("bulk:csv").setFiles(csv);
		page = click(page, "bulk:upload");
		shows(page, "Total plans = 3 , rejected plans = 1 , accepted plans = 2");
		assertEquals(1, DBOperations.getDatabaseObjects(PlannerItem.class, "ShortText = 'Painting' and PlannerResourceId = " + calendar.getId()).size());
		TextPage rejected = ((HtmlAnchor) page.getHtmlElementById("bulk:rejected")).click();
		assertTrue(rejected.getContent().contains("#Invalid start time specified"));

		page = click(open("planner.jsf"), "plans:list:0:delete");
		assertEquals(0, DBOperations.getDatabaseObjects(PlannerItem.class, "ShortText = 'Spring fair' and PlannerResourceId = " + calendar.getId()).size());
	}
}
