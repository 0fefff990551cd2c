package com.welderia.web;

import com.welderia.database.tables.GBRoleDefinition;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.UserFlatMapping;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlOption;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.Assert;

/** Page and data helpers of the member, group, network and search tests. */
class MemberPages {

	static void shows(HtmlPage page, String text) {
		Assert.assertTrue(text, page.asNormalizedText().contains(text));
	}

	static String name(UserFlatMapping member) {
		return member.getFlat().getRegisteredPerson().getName();
	}

	static HtmlPage click(HtmlPage page, String id) throws Exception {
		return page.<HtmlInput>getHtmlElementById(id).click();
	}

	static void type(HtmlPage page, String id, String value) {
		page.<HtmlInput>getHtmlElementById(id).setValue(value);
	}

	/** Selects the options whose text starts with one of the texts. */
	static void choose(HtmlPage page, String id, String... texts) {
		HtmlSelect select = page.getHtmlElementById(id);
		for (HtmlOption option : select.getOptions()) {
			for (String text : texts) {
				if (option.getText().startsWith(text)) {
					select.setSelectedAttribute(option, true);
				}
			}
		}
	}

	/**
	 * A society of a "Vice President", who manages users, and members of the role "Member"; both
	 * roles stem from base roles and have the division A with the sub-division A1.
	 */
	static UserFlatMapping[] society(String prefix, int members) {
		UserFlatMapping[] all = new UserFlatMapping[members + 1];
		all[0] = TestData.newMember(prefix + "admin");
		RoleDefinition member = new RoleDefinition();
		member.setRoleName("Member");
		member.setSociety(all[0].getFlat().getApartment());
		for (RoleDefinition role : new RoleDefinition[] { all[0].getRole(), member }) {
			GBRoleDefinition base = new GBRoleDefinition();
			base.setRoleName(role.getRoleName());
			base.save();
			role.setGbRoleDefintion(base);
			role.setRoleInformation("{\"A\":[{\"A1\":10}]}");
			role.save();
		}
		for (int i = 1; i <= members; i++) {
			all[i] = TestData.newMember(prefix + i + "_", member.getSociety(), member);
		}
		return all;
	}

	/** Whether an outbox row to the address holds the text, waiting up to ten seconds for it. */
	static boolean mailed(String address, String text) throws Exception {
		Connection db = DriverManager.getConnection(System.getProperty("hibernate.connection.url"), "root", "");
		try {
			PreparedStatement query = db.prepareStatement("select 1 from message where Address like ? and Message like ?");
			query.setString(1, "%" + address + "%");
			query.setString(2, "%" + text + "%");
			for (int i = 0; i < 100; i++, Thread.sleep(100)) {
				if (query.executeQuery().next()) {
					return true;
				}
			}
			return false;
		} finally {
			db.close();
		}
	}
}
