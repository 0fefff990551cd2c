/*
 * Integration tests call the society SOAP service over HTTP with hand-built envelopes and search
 * the raw response text for data the tests first wrote to the database. call wraps an operation
 * and its parameters in a SOAP 1.1 envelope and returns the body whether the service answered
 * normally or with a fault. member makes members whose mobile number comes from TestData.unique,
 * for the lookups by mobile. One test checks answers, issue placement and queued messages, and the
 * other checks fault texts.
 */
package com.welderia.web;

import static org.junit.Assert.assertTrue;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.GBRoleDefinition;
import com.welderia.database.tables.Group;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.usermanagement.UserGroupManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

/** The SOAP service, called through its published endpoint with posted envelopes. */
public class SocietyWebServicesTest extends WebAppTestBase {

	/** Posts one operation with its parameters (name, value, ...) and returns the answer. */
	static String call(String operation, Object... params) throws Exception {
		StringBuilder body = new StringBuilder();
		// Parameters come as name, value pairs, and each becomes a child element of the operation,
		// so ("mobile", "123") gives <mobile>123</mobile>. Numbers and booleans are appended in
		// their string form.
		for (int i = 0; i < params.length; i += 2) {
			body.append('<').append(params[i]).append('>').append(params[i + 1]).append("</").append(params[i]).append('>');
		}
		// The operation element carries the prefix g bound to the namespace "Groupz_WebServices".
		// Element names go in exactly as given, including case.
		String envelope = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><g:" + operation
				+ " xmlns:g=\"Groupz_WebServices\">" + body + "</g:" + operation + "></S:Body></S:Envelope>";
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:8080/Groupzwebapp/services/SocietyWebServices").openConnection();
		// Enabling output lets getOutputStream send a body and makes the request a POST.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(envelope.getBytes("UTF-8"));
		out.close();
		// A fault comes back with a non-200 status, where getInputStream would throw, so the error
		// stream is read instead and the faultstring stays visible.
		InputStream in = conn.getResponseCode() == 200 ? conn.getInputStream() : conn.getErrorStream();
		// The \A delimiter matches only at the start of input, so next returns the whole body as
		// one token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** A member of a new society with a mobile number of its own. */
	static UserFlatMapping member(String prefix, Apartment society, UserFlatMapping sameRoleAs) {
		// With a null society a new society is made and sameRoleAs is not read. Otherwise
		// sameRoleAs must be non-null because its role is reused.
		UserFlatMapping member = society == null ? TestData.newMember(prefix) : TestData.newMember(prefix, society, sameRoleAs.getRole());
		member.getFlat().getRegisteredPerson().setMobile(TestData.unique("+91."));
		member.getFlat().getRegisteredPerson().save();
		member.getFlat().getApartment().getProfile();
		return member;
	}

	@Test
	public void operationsAnswerFromTheDatabase() throws Exception {
		UserFlatMapping admin = member("soapadmin", null, null);
		Apartment society = admin.getFlat().getApartment();
		GBRoleDefinition gbRole = new GBRoleDefinition();
		gbRole.setRoleName("Vice President");
		gbRole.save();
		// The admin's role is linked to a parent organisation role named "Vice President", which
		// getGroupzRoles is expected to report.
		admin.getRole().setGbRoleDefintion(gbRole);
		admin.getRole().save();
		// Joins the admin's society with the admin's own role.
		UserFlatMapping member = member("soapmember", society, admin);
		Flat flat = member.getFlat();
		flat.setBlockStreetDetails("Block B");
		flat.save();
		Group group = new Group();
		group.setGroupName("Gardeners");
		group.setGroupCode(TestData.unique("G"));
		group.setApartment(society);
		group.save();
		UserGroupManager.addUserToGroup(member, group);
		String id = String.valueOf(society.getId());
		String mobile = admin.getFlat().getRegisteredPerson().getMobile();

		assertTrue(call("getGroupZByRegisteredPersonMobile", "mobile", mobile).contains("<code>" + society.getSocietyCode() + "</code>"));
		assertTrue(call("getGroupZByRegisteredPersonMobileAndGroupzCode", "mobile", mobile, "groupzCode", society.getSocietyCode()).contains("<id>" + id + "</id>"));
		String members = call("getMembersByGroupzId", "groupzId", id);
		assertTrue(members.contains("<memberId>" + admin.getId() + "</memberId>") && members.contains("<memberId>" + member.getId() + "</memberId>"));
		// "false" is sent for isCommonIssue. A successful placement answers with a <return>
		// element.
		String issue = call("placeGroupzIssue", "groupzId", id, "memberId", member.getId(), "category", "Plumbing", "title", "Tap leaks",
				"description", "Kitchen", "preferredTime", "Morning", "isCommonIssue", false);
		assertTrue(issue, issue.contains("<return>"));
		call("placeGroupzIssue", "groupzId", id, "memberId", member.getId(), "category", "Lift", "title", "Lift stuck", "isCommonIssue", true);
		String open = call("getGroupzOpenIssues", "groupzId", id);
		assertTrue(open, open.contains("<title>Tap leaks</title>") && open.contains("<title>Lift stuck</title>"));
		assertTrue(call("getGroups", "groupzId", id, "memberId", admin.getId()).contains("<code>" + group.getGroupCode() + "</code>"));
		assertTrue(call("getGroupzDivisions", "groupzId", id, "memberId", admin.getId()).contains("Block B"));
		assertTrue(call("getGroupzRoles", "groupzId", id, "memberId", admin.getId()).contains("Vice President"));

		call("sendSmsToGroup", "groupzId", id, "fromMemberId", admin.getId(), "groupCode", group.getGroupCode(), "smsText", "Water cut at noon",
				"informAdministrators", false, "displayInSocietyUpdates", true);
		// The group SMS is expected to appear in the outbox for the member's mobile with the sent
		// text.
		MessageQueuesTest.awaitOutbox(1, member.getFlat().getRegisteredPerson().getMobile(), "Water cut at noon");
		String sms = call("getGroupzPublicSms", "groupzId", id);
		assertTrue(sms, sms.contains("<sentBy>" + admin.getFlat().getRegisteredPerson().getName() + "</sentBy>") && sms.contains("<text>Water cut at noon</text>"));
		call("sendIssueStatisticsByEmail", "groupzId", id, "fromMemberId", admin.getId(), "toMemberId", member.getId());
		MessageQueuesTest.awaitOutbox(0, member.getUser().getEmail(), "Issue statistics");
	}

	@Test
	public void wrongInputIsAnsweredWithTheServiceFault() throws Exception {
		UserFlatMapping admin = member("soapfault", null, null);
		UserFlatMapping stranger = member("soapstranger", null, null);
		String id = String.valueOf(admin.getFlat().getApartment().getId());
		assertTrue(call("getGroupZByPersonMobile", "mobile", "").contains("<faultstring>No mobile number specified</faultstring>"));
		assertTrue(call("getMembersByGroupzId", "groupzId", "999999999").contains("No Groupz found by specified id"));
		assertTrue(call("placeGroupzIssue", "groupzId", id, "memberId", stranger.getId(), "title", "Lift", "isCommonIssue", true)
				.contains("User does not belong to this groupz"));
		// a request that is already closed cannot be completed, and the answer says why
		String placed = call("placeGroupzIssue", "groupzId", id, "memberId", admin.getId(), "category", "Plumbing", "title", "Tap leaks", "isCommonIssue", false);
		// (?s) lets .* span line breaks, so the whole response reduces to the digits inside
		// <return>. With no match, replaceAll leaves the text unchanged.
		String number = placed.replaceAll("(?s).*<return>(\\d+)</return>.*", "$1");
		// The returned number is the society's own issue number, matched against apartmentissueid
		// together with the apartment id.
		Issue closed = (Issue) DBOperations.getSingleDatabaseObject(Issue.class, " apartmentid = " + id + " and apartmentissueid = " + number);
		closed.setState(Issue.STATE_RESOLVED);
		closed.save();
		String mobile = admin.getFlat().getRegisteredPerson().getMobile();
		// This operation's parameter names start with capitals (GroupzId, ServiceRequestNumber),
		// unlike the other operations.
		assertTrue(call("completeGroupzIssue", "GroupzId", id, "mobileNo", mobile, "ServiceRequestNumber", number, "comment", "Done")
				.contains("Not a valid SR state"));
		// Removing manage-users rights from the admin's role makes getGroupzRoles answer with the
		// privilege fault.
		admin.getRole().setManageUsers(false);
		admin.getRole().save();
		assertTrue(call("getGroupzRoles", "groupzId", id, "memberId", admin.getId()).contains("You do not have privilege for this operation"));
	}
}
