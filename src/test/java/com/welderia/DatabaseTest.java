/*
 * Seeds the database with a sample admin user, builders, apartments, roles, flats, persons and
 * user mappings through each entity's save method, then reads the builder, apartment, flat and
 * tenant graph back through DBOperations and prints it. Because the class extends TestCase, JUnit
 * 3 runs methods whose names start with test, and the fetch test prints only what earlier saved
 * data leaves in the database. Neither test asserts anything, so a failure shows only as an
 * exception.
 */
package com.welderia;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import junit.framework.TestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DatabaseTest extends TestCase {

	/**
	 * Indexed in step with personNames and used for one flat per name in every apartment, so both
	 * arrays must stay the same length.
	 */
	private static String[] userNames = { "vp", "Ravi", "Kiran", "Mohan",
			"Suresh", "Paul", "Mark", "Rohit", "Vijay" };
	private static String[] personNames = { "Arjun Mehta", "Ravi Kumar",
			"Kiran Shah", "Mohan Das", "Suresh Nair", "Paul Smith",
			"Mark Jones", "Rohit Verma", "Vijay Patel" };
	private static String[] apartmentNames = { "Himagiri Meadows",
			"GR Paradise", "Mantri executive apartments", "XYZ Apartments",
			"Green Valley Apartments" };

	@Before
	public void setUp() throws Exception {
	}

	@Test
	public void testCreateApartmentEntities() {
		int counter = 0;
		User user = new User();
		user.setAdmin(true);
		user.setEnabled(true);
		user.setUserName("admin");
		user.setPassword("password");
		user.setEmail("admin@sample.example");
		user.save();
		// One builder and one apartment are made for each apartment name, giving five of each.
		for (int k = 0; k < apartmentNames.length; k++) {
			Builder builder = new Builder();
			builder.setName("Builder" + k);
			builder.setDescription("Builder Description" + k);
			builder.setAddress("Builder Address " + k + ", India");
			Apartment apartment = new Apartment();

			apartment.setName(apartmentNames[k]);
			// Apartment types alternate by index: k=0 gives 0, k=1 gives 1, k=2 gives 0 again.
			apartment.setApartmentType((k % 2 == 0) ? 0 : 1);
			apartment.setCountry("India");
			apartment.setState("Karnataka");
			apartment.setCity("Bangalore");
			apartment.setDescription("Apartment Description");
			apartment.setStreetAddress("Some street address of "
					+ apartmentNames[k]);
			apartment.setBuilder(builder);

			// The builder is saved before the apartment that refers to it.
			builder.save();
			apartment.save();
			RoleDefinition vpRole = new RoleDefinition();
			vpRole.setCreateIssue(true);
			vpRole.setCloseIssues(true);
			vpRole.setManageUsers(true);
			vpRole.setViewAllIssues(true);
			vpRole.setStartSurvey(true);
			vpRole.setIssueNotices(true);
			vpRole.setManageResources(true);
			vpRole.setLoginOtherUserAccount(true);
			vpRole.setCreateIssueForOthers(true);
			vpRole.setSendMessages(true);
			vpRole.setCreateDueTemplates(true);
			vpRole.setRoleName("Vice President");
			vpRole.setSociety(apartment);
			// Each apartment gets its own Vice President role with the full permission set and a
			// Resident role with only three permissions.
			vpRole.save();
			
			RoleDefinition residentRole = new RoleDefinition();
			residentRole.setCreateIssue(true);
			residentRole.setCloseIssues(true);
			residentRole.setSendMessages(true);
			residentRole.setSociety(apartment);
			residentRole.setRoleName("Resident");
			residentRole.save();
			Random rand = new Random();
			for (int i = 0; i < personNames.length; i++) {
				Flat flat = new Flat();
				flat.setDoorNo("#" + (i + 1));
				flat.setBlockStreetDetails("Block " + (i + 1) + ", Street "
						+ (i + 1));
				flat.setApartment(apartment);
				flat.setSelfOccupied(true);
				flat.setOwnerRegistered(true);
				// nextInt(5000) returns 0 to 4999, so site sizes range from 500 to 5499.
				flat.setSiteSize(500 + rand.nextInt(5000));

				flat.save();

				Person person = new Person();
				// This deprecated constructor counts years from 1900 and rolls a month value past
				// 11 over into the next year.
				person.setDateOfBirth(new Date(55, 20, 20));
				person.setName(personNames[(i % personNames.length)]);
				person.setGender("Male");
				person.setHobbies("Some Hobbies");
				person.setOccupation("Engineer");
				person.setFlat(flat);
				person.setRelationship("Myself");
				person.setMobile("+91.5550100000");
				person.save();

				// The flat is saved first so the person can refer to it, then saved again once it
				// points back to that person as registered and contact person.
				flat.setRegisteredPerson(person);
				flat.setContactPerson(person);
				flat.save();

				user = new User();
				user.setAdmin(false);
				user.setEnabled(true);
				user.setUserName(userNames[i].toLowerCase() + ++counter
						+ "@test.com");
				// the user name is an e-mail address
				user.setEmail(user.getUserName());
				user.setPassword("password");
				user.save();

				UserFlatMapping mapping = new UserFlatMapping();
				mapping.setFlat(flat);
				mapping.setUser(user);
				// Only the first flat of each apartment gets the Vice President role; the other
				// eight are Residents.
				mapping.setRole(i == 0? vpRole : residentRole);
				// Flats at i = 0, 3 and 6 enable super-user login, and the rest instead allow the
				// super user to log issues for them.
				if (i % 3 == 0)
					mapping.setSuperUserLoginEnabled(true);
				else
					mapping.setAllowSuperUserToLogMyIssues(true);
				mapping.setEnabled(true);
				mapping.save();
			}
			// The apartment is saved again after its flats were created.
			apartment.save();
		}
	}

	@Test
	public void testFetchApartmentEntities() {
		// Walks builders, then their apartments, flats and tenants, printing each level.
		List<Builder> builders = DBOperations.getBuilders();

		for (Iterator<Builder> iter = builders.iterator(); iter.hasNext();) {
			Builder builder = iter.next();
			Collection<Apartment> apartments = builder.getApartments();

			for (Iterator<Apartment> apIter = apartments.iterator(); apIter
					.hasNext();) {
				Apartment apartment = apIter.next();

				Collection<Flat> flats = apartment.getFlats();

				for (Iterator<Flat> flatIter = flats.iterator(); flatIter
						.hasNext();) {
					Flat flat = flatIter.next();
					System.out.println(flat);
					Set<Person> allTenants = flat.getTenants();

					for (Iterator<Person> tenantIter = allTenants.iterator(); tenantIter
							.hasNext();) {
						Person p = tenantIter.next();
						System.out.println(p.getName());
					}

				}
				System.out.println(apartment);
			}
			System.out.println(builder);
		}
	}

	@After
	public void tearDown() throws Exception {
	}

}
