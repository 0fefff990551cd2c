package com.welderia.web;

import com.welderia.database.tables.UserFlatMapping;
import org.htmlunit.html.*;
import org.junit.Test;

public class ScratchJ7Test extends WebAppTestBase {
	@Test
	public void explore() throws Exception {
		UserFlatMapping admin = TestData.newMember("umadmin");
		com.welderia.database.tables.GBRoleDefinition gb = new com.welderia.database.tables.GBRoleDefinition();
		gb.setRoleName("VP"); gb.save();
		admin.getRole().setGbRoleDefintion(gb); admin.getRole().setRoleInformation("{\"A\":[{\"A1\":10}]}"); admin.getRole().save();
		UserFlatMapping other = TestData.newMember("umother", admin.getFlat().getApartment(), admin.getRole());
		login(admin.getUser().getUserName(), TestData.PASSWORD);
		HtmlPage page = open("usermanagementadmin.jsf");
		System.out.println("PAGE1>>>" + page.asXml());
		HtmlForm f = page.getFormByName("list");
		page = (HtmlPage) ((HtmlInput) page.getElementById("list:users:1:select")).click();
		System.out.println("PAGE2>>>" + page.asXml());
	}
}
