/*
 * Creates the database rows tests need beyond the seed data, each given a unique name so runs and
 * tests do not collide. newMember builds a whole chain of builder, society, role, flat, person,
 * user and mapping, saving each row before a later one refers to it. newIssue only fills an
 * unsaved issue from rows that already exist.
 */
package com.welderia.web;

import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;

/** Rows the tests need beside the seed data, each with names of its own. */
public class TestData {

	/**
	 * Every member made here gets this password, which loginAs and the tests use to log in.
	 */
	public static final String PASSWORD = "secret1";

	private static int counter;

	public static String unique(String prefix) {
		// Appends the current time in milliseconds and a counter that rises on every call, so two
		// calls in the same millisecond still differ. On a fresh counter, unique("S") twice in one
		// millisecond gives S<millis>_1 then S<millis>_2.
		return prefix + System.currentTimeMillis() + "_" + (++counter);
	}

	/** A new society with one enabled member holding a role with every right. */
	public static UserFlatMapping newMember(String prefix) {
		Builder builder = new Builder();
		builder.setName(unique("Builder"));
		builder.save();
		Apartment apartment = new Apartment();
		apartment.setName(unique("Society"));
		apartment.setSocietyCode(unique("S"));
		apartment.setEnabled(true);
		apartment.setBuilder(builder);
		apartment.save();
		RoleDefinition role = new RoleDefinition();
		role.setRoleName("Vice President");
		role.setSociety(apartment);
		role.setCreateIssue(true);
		role.setCloseIssues(true);
		role.setManageUsers(true);
		role.setViewAllIssues(true);
		role.setIssueNotices(true);
		role.setSendMessages(true);
		role.save();
		return newMember(prefix, apartment, role);
	}

	/** A new enabled member of the given society. */
	public static UserFlatMapping newMember(String prefix, Apartment apartment, RoleDefinition role) {
		Flat flat = new Flat();
		flat.setDoorNo(unique("#"));
		flat.setApartment(apartment);
		flat.save();
		Person person = new Person();
		person.setName(unique(prefix));
		person.setMobile("+91.5550100001");
		person.setRelationship("Myself");
		person.setFlat(flat);
		person.save();
		// The flat is saved again after the person, who needed the saved flat, so the two rows
		// point at each other.
		flat.setRegisteredPerson(person);
		flat.setContactPerson(person);
		flat.save();
		User user = new User();
		user.setUserName(unique(prefix) + "@test.example");
		// The user name is an address and doubles as the email, which the reminder test expects in
		// the mail's address.
		user.setEmail(user.getUserName());
		user.setPassword(PASSWORD);
		user.setEnabled(true);
		user.save();
		UserFlatMapping mapping = new UserFlatMapping();
		mapping.setUser(user);
		mapping.setFlat(flat);
		mapping.setRole(role);
		mapping.setEnabled(true);
		mapping.save();
		return mapping;
	}

	/** A request of the member, filed by filedBy, not yet saved. */
	public static Issue newIssue(UserFlatMapping member, UserFlatMapping filedBy) {
		Issue issue = new Issue();
		issue.setApartment(member.getFlat().getApartment());
		issue.setFlat(member.getFlat());
		issue.setUser(member.getUser());
		issue.setUserFlatMappingId(member);
		issue.setFiledByUser(filedBy);
		return issue;
	}
}
