/*
 * Checks the member search page, logged in as an ordinary member of a small society built with
 * MemberPages helpers, against people whose fields and visibility the test sets first. A unique
 * prefix keeps matches to this test's data, and a member of another society with the same
 * occupation must never appear. Searches combine fields with AND by default and switch to
 * any-field matching through the "or" control.
 */
package com.welderia.web;

import static com.welderia.web.MemberPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welderia.database.tables.Person;
import com.welderia.database.tables.UserFlatMapping;

import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/** People search within the member's society, by the fields the member can see. */
public class PeopleSearchTest extends WebAppTestBase {

	@Test
	public void searchFindsVisiblePeopleOfMySocietyByAllOrAnyField() throws Exception {
		String prefix = TestData.unique("find");
		UserFlatMapping[] s = society(prefix, 2);
		Person carpenter = s[1].getFlat().getRegisteredPerson();
		carpenter.setOccupation(prefix + "Carpenter");
		carpenter.save();
		Person hidden = s[2].getFlat().getRegisteredPerson();
		hidden.setVisibility(Person.VISIBLE_TO_OFFICE_BEARERS_SOCIETY);
		hidden.save();
		Person admin = s[0].getFlat().getRegisteredPerson();
		admin.setBloodgroup(prefix + "O+");
		admin.save();
		// This member belongs to a different society, so matching its occupation must not add to
		// the count.
		Person elsewhere = TestData.newMember(prefix).getFlat().getRegisteredPerson();
		elsewhere.setOccupation(prefix + "Carpenter");
		elsewhere.save();

		login(s[1].getUser().getUserName(), TestData.PASSWORD);
		HtmlPage page = open("search.jsf");
		type(page, "search:name", prefix);
		page = click(page, "search:find");
		// The count of 2 leaves out the member whose visibility is limited to office bearers, and
		// the member of the other society.
		assertEquals("2", page.getHtmlElementById("search:count").asNormalizedText());
		assertFalse(page.asNormalizedText().contains(hidden.getName()));

		type(page, "search:name", "");
		type(page, "search:occupation", prefix + "Carpenter");
		type(page, "search:bloodGroup", prefix + "O+");
		page = click(page, "search:find");
		// No single person has both this occupation and this blood group, so requiring all fields
		// finds nobody.
		assertEquals("0", page.getHtmlElementById("search:count").asNormalizedText());
		page.getHtmlElementById("search:or").click();
		page = click(page, "search:find");
		// With any field enough, the carpenter and the admin with the blood group are found, still
		// not the outside member.
		assertEquals("2", page.getHtmlElementById("search:count").asNormalizedText());
		shows(page, carpenter.getName());
		shows(page, admin.getName());
	}
}
