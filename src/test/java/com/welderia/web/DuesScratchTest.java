package com.welderia.web;

import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.UserFlatMapping;
import org.htmlunit.html.*;
import org.junit.Test;

public class DuesScratchTest extends WebAppTestBase {

	static void dump(String label, HtmlPage p) {
		System.out.println("=== " + label + " : " + p.getTitleText() + "\n§ " + p.asNormalizedText().replace("\n", "\n§ "));
	}

	HtmlPage set(HtmlPage p, String id, String v) {
		((HtmlInput) p.getElementById(id)).setValue(v);
		return p;
	}

	HtmlPage click(HtmlPage p, String id) throws Exception {
		return ((HtmlElement) p.getElementById(id)).click();
	}

	@Test
	public void flow() throws Exception {
		UserFlatMapping admin = TestData.newMember("duesadmin");
		RoleDefinition role = admin.getRole();
		role.setCreateDueTemplates(true);
		role.setLockReceipts(true);
		role.save();
		TestData.newMember("duesmember", admin.getFlat().getApartment(), role);
		HtmlPage p = login(admin.getUser().getUserName(), TestData.PASSWORD);
		p = open("duesTemplates.jsf");
		dump("templates", p);
		p = click(p, "templates:new");
		p = click(p, "item:newItem");
		set(p, "item:desc", "Maintenance"); set(p, "item:cost", "1200"); set(p, "item:dueDate", "01-01-2026");
		p = click(p, "item:saveItem");
		p = click(p, "item:newItem");
		set(p, "item:desc", "Water"); set(p, "item:cost", "300"); set(p, "item:dueDate", "01-02-2026");
		p = click(p, "item:saveItem");
		set(p, "template:title", "Annual maintenance 2026");
		p = click(p, "template:save");
		dump("saved", p);
		p = open("publishDues.jsf");
		p = click(p, "choose:new");
		((HtmlSelect) p.getElementById("choose:template")).setSelectedAttribute("Annual maintenance 2026", true);
		p = click(p, "choose:load");
		dump("loaded", p);
		((HtmlCheckBoxInput) p.getElementById("due:allUsers")).setChecked(true);
		p = click(p, "due:publish");
		dump("published", p);
		com.welderia.database.tables.SocietyProfile prof = com.welderia.modules.apartmentmanagement.ApartmentManager.getSocietyProfile(admin.getFlat().getApartment().getId());
		prof.setEmailEnabled(true); prof.setSmsEnabled(true); prof.save();
		p = open("trackPayments.jsf");
		dump("track", p);
		p = click(p, "members:list:1:open");
		dump("member dues", p);
		p = click(p, "dues:list:0:open");
		dump("items", p);
		p = click(p, "items:addPayment");
		dump("add payment", p);
		set(p, "items:receiptDate", "01-01-2026");
		((HtmlSelect) p.getElementById("items:type")).setSelectedAttribute("Cheque", true);
		set(p, "items:chequeNo", "123456"); set(p, "items:chequeDate", "31-12-2025"); set(p, "items:bank", "State Bank");
		p = click(p, "items:save");
		dump("saved payment", p);
		p = click(p, "items:payments:0:print");
		dump("print", p);
		p = click(p, "members:list:0:remind");
		p = click(p, "members:remindPast");
		set(p, "members:remindUpto", "01-01-2020");
		p = click(p, "members:remindFuture");
		dump("reminded", p);
		p = open("paymentStatus.jsf");
		set(p, "filter:from", "01-12-2025"); set(p, "filter:to", "31-12-2025");
		((HtmlSelect) p.getElementById("filter:type")).setSelectedAttribute("Cheque", true);
		p = click(p, "filter:search");
		dump("status list", p);
		set(p, "filter:from", "01-12-2025"); set(p, "filter:to", "31-12-2025");
		((HtmlSelect) p.getElementById("filter:dateType")).setSelectedAttribute("Cheque", true);
		((HtmlSelect) p.getElementById("filter:type")).setSelectedAttribute("Cheque", true);
		p = click(p, "filter:search");
		dump("status list2", p);
		((HtmlCheckBoxInput) p.getElementById("payments:selected:0")).setChecked(true);
		set(p, "payments:depositReference", "DEP42");
		p = click(p, "payments:deposit");
		dump("deposited", p);
		((HtmlCheckBoxInput) p.getElementById("payments:selected:0")).setChecked(true);
		p = click(p, "payments:saveStatus");
		dump("status saved", p);
		((HtmlCheckBoxInput) p.getElementById("payments:selected:0")).setChecked(true);
		org.htmlunit.Page d = ((HtmlElement) p.getElementById("payments:export")).click();
		System.out.println("=== export\n" + d.getWebResponse().getContentAsString());
		d = ((HtmlElement) p.getElementById("payments:report")).click();
		System.out.println("=== payment report\n" + d.getWebResponse().getContentAsString());
	}
}
