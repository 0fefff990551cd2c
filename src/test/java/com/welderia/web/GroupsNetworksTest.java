/*
 * Drives the groups, networks, network administration and member transfer pages through the
 * MemberPages helpers. One test covers creating, rejecting duplicate names for, and deleting a
 * user group. Another covers a network of two societies, its administrator, a transfer request and
 * its approval. A third covers deleting a network. Each step is confirmed on the page with shows
 * and then in the stored rows through UserGroupManager and DBOperations.
 */
package com.welderia.web;

import static com.welderia.web.MemberPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Group;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserTransferRequest;
import com.welderia.modules.usermanagement.UserGroupManager;

import java.util.List;

import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.Test;

/** User groups, society networks, network administrators and member transfers. */
public class GroupsNetworksTest extends WebAppTestBase {

	@Test
	public void groupNeedsMembersSavesThemOnceAndIsDeleted() throws Exception {
		// Element 0 is the user who logs in. Elements 1 and 2 are added to the group below.
		UserFlatMapping[] s = society("grp", 2);
		Apartment society = s[0].getFlat().getApartment();
		login(s[0].getUser().getUserName(), TestData.PASSWORD);
		HtmlPage page = click(open("groups.jsf"), "groups:new");
		type(page, "groups:name", "Garden club");
		type(page, "groups:code", "GC");
		page = click(page, "groups:save");
		// A group with no users, roles or divisions is refused.
		shows(page, "Please add atleast one user/role/division");
		choose(page, "groups:users", name(s[1]), name(s[2]));
		// Voice mail is kept only for a privileged group
		page.<HtmlCheckBoxInput>getHtmlElementById("groups:privileged").setChecked(false);
		page.<HtmlCheckBoxInput>getHtmlElementById("groups:voiceMail").setChecked(true);
		page = click(page, "groups:save");
		shows(page, "Group saved");
		List<Group> groups = UserGroupManager.getGroups(society);
		assertEquals(1, groups.size());
		assertEquals(2, groups.get(0).getUserFlatMappings().size());
		// The voice mail box was checked, but the group is not privileged, so both flags are
		// stored as false.
		assertEquals("false false", groups.get(0).isPrivilegedGroup() + " " + groups.get(0).isVoiceMailGroup());

		page = click(page, "groups:new");
		type(page, "groups:name", "Garden club");
		type(page, "groups:code", "GC2");
		choose(page, "groups:users", name(s[1]));
		// The code differs but the name repeats, and the group is still refused.
		page = click(page, "groups:save");
		shows(page, "Group already exists");
		click(page, "groups:list:0:delete");
		// Deleting the only row removes the group.
		assertTrue(UserGroupManager.getGroups(society).isEmpty());
	}

	@Test
	public void networkAdministratorApprovesATransferToAnotherSociety() throws Exception {
		UserFlatMapping[] s = society("net", 1);
		Apartment far = TestData.newMember("netfar").getFlat().getApartment();
		login(ADMIN, ADMIN_PASSWORD);
		// Saving a new network with no name is refused.
		HtmlPage page = click(click(open("networks.jsf"), "networks:new"), "networks:save");
		shows(page, "Group name cannot be empty");
		String network = TestData.unique("Network");
		type(page, "networks:name", network);
		// Two societies are chosen, so two connections are expected below.
		choose(page, "networks:societies", s[0].getFlat().getApartment().getName(), far.getName());
		page = click(click(page, "networks:save"), "networks:chooseAdmins");
		choose(page, "networks:adminUsers", name(s[0]));
		click(page, "networks:saveAdmins");
		SocietyGroup group = DBOperations.getSocietyGroup(network);
		assertEquals(2, DBOperations.getSocietyGroupConnections(group).size());
		assertEquals(s[0].getId(), DBOperations.getSocietyGroupNetworkAdministrators(group).get(0).getId());

		loginAs(s[0]);
		// The society chosen for the role counts stays chosen, and offers its own roles only
		page = open("usermanagementadmin.jsf");
		choose(page, "maxCount:groupzName", far.getName());
		page = click(page, "maxCount:roles");
		assertEquals(far.getName(), page.<HtmlSelect>getHtmlElementById("maxCount:groupzName").getSelectedOptions().get(0).getText());
		// Only the two options named in the message are offered for the chosen society.
		assertEquals("ALL and Vice President", 2, page.<HtmlSelect>getHtmlElementById("maxCount:role").getOptionSize());
		choose(page, "list:defaultRole", "Member");
		// Filters the users list by the Member role and selects the first user for the transfer.
		page = click(click(page, "list:filter"), "list:users:0:select");
		choose(page, "member:network", network);
		type(page, "member:transferComments", "Moving house");
		click(page, "member:transfer");

		// Saving with no society chosen is reported as no selection.
		page = click(click(open("networkadmin.jsf"), "net:chooseSocieties"), "net:saveSelection");
		shows(page, "No society selected");
		choose(page, "net:societies", far.getName());
		page = click(page, "net:saveSelection");
		shows(page, "Societies selected");
		page = click(page, "net:clearSelection");
		shows(page, "No society selected");
		// Both societies of the network are still offered after the selection is cleared.
		assertEquals(2, page.<HtmlSelect>getHtmlElementById("net:societies").getOptionSize());
		page = click(click(page, "net:requests:0:select"), "net:approve");
		// Approving without a target society is refused. Once a target is chosen, the same request
		// is approved.
		shows(page, "Error: No target Groupz selected");
		choose(page, "net:target", far.getName());
		page = click(page, "net:approve");
		shows(page, "Transfer approved");
		// The stored request keeps the state, the comment typed by the requester and the chosen
		// target society.
		UserTransferRequest request = DBOperations.getUserTransferRequests(group, false).get(0);
		assertEquals(UserTransferRequest.APPROVED_REQUEST, request.getState());
		assertEquals("Moving house", request.getComments());
		assertEquals(far.getId(), request.getTargetGroupz().getId());
	}

	@Test
	public void superAdminSeesAllMembersAndDeletesANetworkWithItsConnections() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		shows(open("usermanagementadmin.jsf"), "Members: ");
		HtmlPage page = click(open("networks.jsf"), "networks:new");
		String network = TestData.unique("Network");
		type(page, "networks:name", network);
		choose(page, "networks:societies", TestData.newMember("netdel").getFlat().getApartment().getName());
		page = click(page, "networks:save");
		// The group is loaded before the delete so its connections can still be looked up
		// afterwards.
		SocietyGroup group = DBOperations.getSocietyGroup(network);
		// Counting the rows before the one that holds the network's name gives its zero-based row
		// index. For example, two rows before it means clicking networks:list:2:delete.
		click(page, "networks:list:" + page.getByXPath("//td[text()='" + network + "']/../preceding-sibling::tr").size() + ":delete");
		assertEquals(null, DBOperations.getSocietyGroup(network));
		assertTrue(DBOperations.getSocietyGroupConnections(group).isEmpty());
	}
}
