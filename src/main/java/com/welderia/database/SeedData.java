package com.welderia.database;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.GBRoleDefinition;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads seed.properties into a new database: a builder, one society with its roles, and the
 * first administrator, built as DatabaseTest builds them. Each society role is made from a
 * parent-organisation role of the same name, as the gbroles and roles pages make them. A
 * database counts as new while the seed's administrator does not exist.
 */
public class SeedData {

	public static void loadWhenEmpty() {
		Properties seed = new Properties();
		try {
			InputStream in = SeedData.class.getResourceAsStream("/seed.properties");
			seed.load(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("seed.properties cannot be read", e);
		}
		if (DBOperations.getUser(seed.getProperty("admin.userName")) != null) {
			return;
		}
		Builder builder = new Builder();
		builder.setName(seed.getProperty("builder.name"));
		builder.save();

		Apartment apartment = new Apartment();
		apartment.setName(seed.getProperty("society.name"));
		apartment.setSocietyCode(seed.getProperty("society.code"));
		apartment.setCity(seed.getProperty("society.city"));
		apartment.setState(seed.getProperty("society.state"));
		apartment.setCountry(seed.getProperty("society.country"));
		apartment.setEnabled(true);
		apartment.setBuilder(builder);
		apartment.save();
		// Its profile, as the society form saves one: email and SMS go out only for a society with one.
		apartment.getProfile().save();

		RoleDefinition firstRole = null;
		for (String roleName : seed.getProperty("roles").split(",")) {
			GBRoleDefinition gbRole = new GBRoleDefinition();
			gbRole.setRoleName(roleName.trim());
			gbRole.setGroupzBase(builder);
			gbRole.save();
			RoleDefinition role = new RoleDefinition();
			role.setRoleName(roleName.trim());
			role.setGbRoleDefintion(gbRole);
			role.setSociety(apartment);
			role.setCreateIssue(true);
			role.setCloseIssues(true);
			role.setSendMessages(true);
			if (firstRole == null) {
				role.setManageUsers(true);
				role.setViewAllIssues(true);
				role.setStartSurvey(true);
				role.setIssueNotices(true);
				role.setManageResources(true);
				role.setLoginOtherUserAccount(true);
				role.setCreateIssueForOthers(true);
				role.setCreateDueTemplates(true);
				firstRole = role;
			}
			role.save();
		}

		Flat flat = new Flat();
		flat.setDoorNo(seed.getProperty("admin.doorNo"));
		flat.setApartment(apartment);
		flat.setSelfOccupied(true);
		flat.setOwnerRegistered(true);
		flat.save();

		Person person = new Person();
		person.setName(seed.getProperty("admin.personName"));
		person.setMobile(seed.getProperty("admin.mobile"));
		person.setEmail(seed.getProperty("admin.email"));
		person.setRelationship("Myself");
		person.setFlat(flat);
		person.save();
		flat.setRegisteredPerson(person);
		flat.setContactPerson(person);
		flat.save();

		User user = new User();
		user.setUserName(seed.getProperty("admin.userName"));
		user.setPassword(seed.getProperty("admin.password"));
		user.setEmail(seed.getProperty("admin.email"));
		user.setAdmin(true);
		user.setEnabled(true);
		user.save();

		UserFlatMapping mapping = new UserFlatMapping();
		mapping.setUser(user);
		mapping.setFlat(flat);
		mapping.setRole(firstRole);
		mapping.setEnabled(true);
		mapping.save();
		Logger.getLogger().log("Seed data loaded: administrator " + user.getUserName() + " in " + apartment.getName());
	}
}
