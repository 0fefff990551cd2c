package com.welderia.web;

import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.GBRoleDefinition;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.UserFlatMapping;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlOption;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;

/** Page and data helpers of the member, group, network and search tests. */
class MemberPages {

	static HtmlPage click(HtmlPage page, String id) throws Exception {
		return page.<HtmlInput>getHtmlElementById(id).click();
	}

	static void type(HtmlPage page, String id, String value) {
		page.<HtmlInput>getHtmlElementById(id).setValue(value);
	}

	/** Selects the options of a list whose text starts with one of the given texts. */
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
	 * A society whose first member holds "Vice President" (manages users); the others hold
	 * "Member". Both roles stem from a base role, divisions A/A1.
	 */
	static UserFlatMapping[] society(String prefix, int members) {
		UserFlatMapping[] all = new UserFlatMapping[members + 1];
		all[0] = TestData.newMember(prefix + "admin");
		Apartment society = all[0].getFlat().getApartment();
		RoleDefinition member = new RoleDefinition();
		member.setRoleName("Member");
		member.setSociety(society);
		member.save();
		for (RoleDefinition role : new RoleDefinition[] { all[0].getRole(), member }) {
			GBRoleDefinition base = new GBRoleDefinition();
			base.setRoleName(role.getRoleName());
			base.save();
			role.setGbRoleDefintion(base);
			role.setRoleInformation("{\"A\":[{\"A1\":10}]}");
			role.save();
		}
		for (int i = 1; i <= members; i++) {
			all[i] = TestData.newMember(prefix + i + "_", society, member);
		}
		return all;
	}

	/** Whether an outbox row to the address holds the text, waiting up to ten seconds for it. */
	static boolean mailed(String address, String text) throws Exception {
		Connection db = DriverManager.getConnection(System.getProperty("hibernate.connection.url"), "root", "");
		try {
			PreparedStatement query = db.prepareStatement(
					"select count(*) from message where Address like ? and Message like ?");
			query.setString(1, "%" + address + "%");
			query.setString(2, "%" + text + "%");
			for (int i = 0; i < 100; i++) {
				ResultSet rows = query.executeQuery();
				rows.next();
				if (rows.getInt(1) > 0) {
					return true;
				}
				Thread.sleep(100);
			}
			return false;
		} finally {
			db.close();
		}
	}
}
