package com.welderia.web;

import com.welderia.database.tables.UserFlatMapping;

import java.sql.*;

import org.htmlunit.html.*;

/** Member logins, form steps and database look-ups for the notice, announcement and discussion tests. */
abstract class MemberPageTest extends WebAppTestBase {

	HtmlPage loginAs(UserFlatMapping member, String page) throws Exception {
		loginAs(member);
		return open(page);
	}

	static String name(UserFlatMapping member) {
		return member.getFlat().getRegisteredPerson().getName();
	}

	static String email(UserFlatMapping member) {
		return member.getUser().getEmail();
	}

	static HtmlPage click(HtmlPage page, String id) throws Exception {
		return page.getElementById(id).click();
	}

	static String text(HtmlPage page, String id) {
		return page.getElementById(id).asNormalizedText();
	}

	static void type(HtmlPage page, String id, String value) {
		DomElement field = page.getElementById(id);
		if (field instanceof HtmlTextArea) {
			((HtmlTextArea) field).setText(value);
		} else {
			((HtmlInput) field).setValue(value);
		}
	}

	static void check(HtmlPage page, String id) {
		((HtmlCheckBoxInput) page.getElementById(id)).setChecked(true);
	}

	/** Selects the options whose label starts with one of the names. */
	static void pick(HtmlPage page, String id, String... names) {
		for (HtmlOption option : ((HtmlSelect) page.getElementById(id)).getOptions()) {
			for (String name : names) {
				option.setSelected(option.isSelected() || option.getText().startsWith(name));
			}
		}
	}

	static void upload(HtmlPage page, String id, String name, byte[] data) {
		HtmlFileInput file = (HtmlFileInput) page.getElementById(id);
		file.setData(data);
		file.setValue(name);
	}

	/** The first column of the first row of the query on the test database, or null. */
	static String value(String sql, Object... args) throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/society_test", "root", "")) {
			PreparedStatement statement = connection.prepareStatement(sql);
			for (int i = 0; i < args.length; i++) {
				statement.setObject(i + 1, args[i]);
			}
			ResultSet rows = statement.executeQuery();
			return rows.next() ? rows.getString(1) : null;
		}
	}

	/** Waits for an outbox message with the text to the address; gives all addresses of messages with the text. */
	static String outbox(String text, String address) throws Exception {
		String addresses = "";
		for (int i = 0; i < 40 && !addresses.contains(address); i++) {
			Thread.sleep(250);
			addresses = String.valueOf(value("select group_concat(Address) from message where Message like ?", "%" + text + "%"));
		}
		return addresses;
	}
}
