/*
 * Builds report output for one or more groups (apartments) and streams it through a ReportRenderer
 * bound to the caller's OutputStream. The two user-list exports write a comma-separated header
 * line and one row per user with addText, expanding each flat's family members into extra columns.
 * The census, rental/resale, license-count, head-count, staff and helper reports wrap their
 * content in the start, startBody, addLogoAndHeader ... endBody, end sequence. Most of these fetch
 * finished text from ApartmentManager using an id list from getApartmentListInString and
 * MySQL-formatted dates, with empty strings for absent dates. Every report method that produces
 * output ends by calling render.
 */
package com.welderia.modules.reports;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.NoticeSettings;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.SocietyCensus;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.util.Utils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ReportGenerator {
	/**
	 * Public integer codes for report kinds; the values are fixed and not contiguous, so a code is
	 * matched by its value, not by its position.
	 */
	public static final int REPORT_CENSUS_REPORT = 1;

	public static final int REPORT_USERLIST_REPORT = 5;
	public static final int REPORT_RENTAL_RESALE_REPORT = 6;
	public static final int REPORT_DUECOMMISSION_REPORT = 8;
	public static final int REPORT_BLOCKCENSUS_REPORT = 9;
	public static final int REPORT_HEADCOUNT_REPORT = 14;
	public static final int REPORT_STAFFDETAILS_REPORT = 16;
	public static final int REPORT_SRAGINGREPORT_REPORT = 18;
	public static final int REPORT_HEADCOUNT_GRAPH_REPORT_REPORT = 19;
	public static final int REPORT_SRANALYSIS_REPORT = 20;
	
	/**
	 * Splits a stored mobile of the form "code.number" into a two-element array {countryCode,
	 * number}, dropping one leading "+" from the code only when something follows it. Example:
	 * "+1.5550100" gives {"1", "5550100"}. Null or empty gives {"", ""}, and any value that
	 * Utils.split does not break into exactly two parts, such as "5550100", gives {"", "5550100"}.
	 * Callers index [0] and [1] without checks because both branches always return two elements.
	 */
	private static String[] splitMobileNumber(String mobile) {
		if (Utils.isNullOrEmpty(mobile)) {
			return new String[] { "", "" };
		}
		String[] tokens = Utils.split(mobile, ".");
		if (tokens.length != 2) {
			return new String[] { "", mobile };
		}

		String countryCode = tokens[0].trim();
		String mobilePart = tokens[1].trim();
		if (countryCode.startsWith("+") && countryCode.length() > 1) {
			countryCode = countryCode.substring(1);
		}
		return new String[] { countryCode, mobilePart };
	}

	/**
	 * Writes a comma-separated listing of the given user mappings, one row per mapping, in list
	 * order. With multipleGroupz set, a leading Groupz column holds each flat's apartment name. A
	 * null or empty list still produces the header line and then renders.
	 */
	public static void generateLatestUserReports(List<UserFlatMapping> usersList, int reportFormat, OutputStream out, NoticeSettings settings, boolean multipleGroupz)
			throws Exception {
		ReportRenderer renderer = new ReportRenderer(out, settings,
				reportFormat);
		// Adding line separator for the newline character
		String NEWLINE = System.getProperty("line.separator", "\n");
		String nameString ="";
		// The first mapping's apartment profile supplies the label for the first header column for
		// every row, even when rows come from different apartments.
		if(usersList!=null && usersList.size()>0) {
			UserFlatMapping next = usersList.iterator().next();
			 nameString = next.getFlat().getApartment().getProfileProperties().getNameString();	
			}
			 
		if (Utils.isNullOrEmpty(nameString)) {
			nameString = "Name";
		}
		// The header names six family-member groups and ends with "..." because rows append one
		// five-field group per family member with no upper limit. A flat with eight other members
		// therefore yields a row longer than the header.
		String header = nameString + ","
				+ "Username,"
				+"Preferred Email,"
				+ "Mobile Country Code,"
				+ "Mobile Number,"
				+"Id,"
				+"System Unique ID,"
				+"Division,"
				+"Enabled,"
				+"DOB,"
				+"Area,"
				// 1
				+ "Family member1 name,"
				+ "Family member1 relationship,"
				+ "Family member1 email,"
				+ "Family member1 mobile country code,"
				+ "Family member1 mobile number,"
				// 2
				+ "Family member2 name,"
				+ "Family member2 relationship,"
				+ "Family member2 email,"
				+ "Family member2 mobile country code,"
				+ "Family member2 mobile number,"
				// 3
				+ "Family member3 name,"
				+ "Family member3 relationship,"
				+ "Family member3 email,"
				+ "Family member3 mobile country code,"
				+ "Family member3 mobile number,"
				// 4
				+ "Family member4 name,"
				+ "Family member4 relationship,"
				+ "Family member4 email,"
				+ "Family member4 mobile country code,"
				+ "Family member4 mobile number,"
				// 5
				+ "Family member5 name,"
				+ "Family member5 relationship,"
				+ "Family member5 email,"
				+ "Family member5 mobile country code,"
				+ "Family member5 mobile number,"
				// 6
				+ "Family member6 name,"
				+ "Family member6 relationship,"
				+ "Family member6 email,"
				+ "Family member6 mobile country code,"
				+ "Family member6 mobile number,"
				+ "...";

		// Prepended here so the header stays aligned with rows, which gain the apartment name as
		// their first field under the same flag.
		if(multipleGroupz) {
		 header = "Groupz," + header;
		}
		
		renderer.addText(header);
		renderer.addText(NEWLINE);

		if (usersList!=null && usersList.size() > 0) {
			String enabledFlag = null;
			// Declared outside the loop but assigned in both branches below, so no value carries
			// over from the previous user.
			String area = "";
			for (UserFlatMapping user : usersList) {
				if (user.isEnabled()) {
					enabledFlag = "Yes";
				} else {
					enabledFlag = "No";
				}

				String uniqueId = Utils.isNullOrEmpty(user.getFlat()
						.getUniqueId()) ? "" : user.getFlat().getUniqueId();

				String mobile = Utils.isNullOrEmpty(user.getFlat()
						.getRegisteredPerson().getMobile()) ? "" : user
						.getFlat().getRegisteredPerson().getMobile();
				// The registered person's mobile fills the two columns Mobile Country Code and
				// Mobile Number.
				String[] mobileParts = splitMobileNumber(mobile);

				String email = Utils.isNullOrEmpty(user.getUser().getEmail()) ? ""
						: user.getUser().getEmail();
				Date DOB = user.getFlat().getRegisteredPerson()
						.getDateOfBirth();
				String dobSTR = null;
				if (DOB != null) {
					dobSTR = Utils.formatDateOnly(DOB);
				} else {
					dobSTR = "";
				}
				
				if (!Utils.isNullOrEmpty(user.getFlat().getUserArea())) {
					area = user.getFlat().getUserArea();
				} else {
					area = "";
				}
				
				// Writes to standard output only; the report content does not depend on this
				// block.
				if (multipleGroupz) {
						System.out.println("Groupz id:"+user.getFlat().getApartment().getId());
						System.out.println("Groupz Name:"+user.getFlat().getApartment().getName());
				} else {
					System.out.println("Groupz Name empty");	
				}
				
				System.out.println();
				
				// Field order must match the header. Division is wrapped in double quotes so
				// commas inside the block/street text stay within one field.
				String row = (multipleGroupz?user.getFlat().getApartment().getName()+",":"")
				+user.getFlat().getRegisteredPerson().getName() + "," + user.getUser().getUserName()
						+ ","+ email
						+ ","+mobileParts[0] + ","+ mobileParts[1] + "," 
						+ user.getId() + "," + uniqueId + "," + "\""
						+ user.getFlat().getBlockStreetDetails() + "\","+ enabledFlag + "," + dobSTR + "," + area;

				List<Person> familyMembers = DBOperations
						.getFamilyMembers(user.getFlat());
				// Each family member other than the flat's registered person adds a comma followed
				// by five fields: name, relationship, email, country code and number. Empty values
				// become "" so the column count per member stays fixed at five.
				for (Person member : familyMembers) {
					// The registered person is already written at the start of the row, so it is
					// skipped by matching ids.
					if (member.getId() == user.getFlat().getRegisteredPerson()
							.getId()) {
						continue;
					}
					row = row + ",";

					String memberEmail = Utils.isNullOrEmpty(member.getEmail()) ? ""
							: member.getEmail();

					String memberMobile = Utils.isNullOrEmpty(member.getMobile()) ? ""
							: member.getMobile();
					String[] memberMobileParts = splitMobileNumber(memberMobile);

					String memberRelationship = Utils
							.isNullOrEmpty(member.getRelationship()) ? ""
							: member.getRelationship();

					row = row + member.getName() + "," + memberRelationship
							+ "," + memberEmail + ","+memberMobileParts[0] + "," + memberMobileParts[1];
				}

				renderer.addText(row);
				renderer.addText(NEWLINE);
			}
		}

		// Called once after the header and all rows, so nothing is rendered per row.
		renderer.render();
	}

	/**
	 * Same column layout as generateLatestUserReports but without the Area column, and the users
	 * are loaded per apartment through DBOperations.getUsers. An empty collection returns before a
	 * renderer is created, so out receives nothing at all. A Groupz column is added when more than
	 * one apartment is passed.
	 */
	public static void generateUserListReport(Collection<Apartment> apartments,
			int reportFormat, OutputStream out, NoticeSettings settings)
			throws Exception {
		boolean multipleGroupz = apartments.size()>1;
		
		if(apartments.size()==0) {
			return;
		}
		
		ReportRenderer renderer = new ReportRenderer(out, settings,
				reportFormat);

		// Adding line separator for the newline character
		String NEWLINE = System.getProperty("line.separator", "\n");

		// The label for the first column comes from whichever apartment the collection yields
		// first.
		String nameString = apartments.iterator().next().getProfileProperties().getNameString();
		if (Utils.isNullOrEmpty(nameString)) {
			nameString = "Name";
		}

		String header = nameString + ","
				+ "Username,"
				+"Preferred Email,"
				+ "Mobile Country Code,"
				+ "Mobile Number,"
				+"Id,"
				+"System Unique ID,"
				+"Division,"
				+"Enabled,"
				+"DOB,"
				// 1
				+ "Family member1 name,"
				+ "Family member1 relationship,"
				+ "Family member1 email,"
				+ "Family member1 mobile country code,"
				+ "Family member1 mobile number,"
				// 2
				+ "Family member2 name,"
				+ "Family member2 relationship,"
				+ "Family member2 email,"
				+ "Family member2 mobile country code,"
				+ "Family member2 mobile number,"
				// 3
				+ "Family member3 name,"
				+ "Family member3 relationship,"
				+ "Family member3 email,"
				+ "Family member3 mobile country code,"
				+ "Family member3 mobile number,"
				// 4
				+ "Family member4 name,"
				+ "Family member4 relationship,"
				+ "Family member4 email,"
				+ "Family member4 mobile country code,"
				+ "Family member4 mobile number,"
				// 5
				+ "Family member5 name,"
				+ "Family member5 relationship,"
				+ "Family member5 email,"
				+ "Family member5 mobile country code,"
				+ "Family member5 mobile number,"
				// 6
				+ "Family member6 name,"
				+ "Family member6 relationship,"
				+ "Family member6 email,"
				+ "Family member6 mobile country code,"
				+ "Family member6 mobile number,"
				+ "...";
	
		if(multipleGroupz) {
		 header = "Groupz," + header;
		}
		
		renderer.addText(header);
		renderer.addText(NEWLINE);

		// Rows are grouped by apartment in the collection's iteration order.
		for (Apartment apartment : apartments) {
			List<UserFlatMapping> users = DBOperations.getUsers(apartment);
			String enabledFlag = null;
			for (UserFlatMapping user : users) {
				if (user.isEnabled()) {
					enabledFlag = "Yes";
				} else {
					enabledFlag = "No";
				}

				String uniqueId = Utils.isNullOrEmpty(user.getFlat()
						.getUniqueId()) ? "" : user.getFlat().getUniqueId();

				String mobile = Utils.isNullOrEmpty(user.getFlat()
						.getRegisteredPerson().getMobile()) ? "" : user
						.getFlat().getRegisteredPerson().getMobile();
				String[] mobileParts = splitMobileNumber(mobile);

				String email = Utils.isNullOrEmpty(user.getUser().getEmail()) ? ""
						: user.getUser().getEmail();
				Date DOB = user.getFlat().getRegisteredPerson()
						.getDateOfBirth();
				String dobSTR = null;
				if (DOB != null) {
					dobSTR = Utils.formatDateOnly(DOB);
				} else {
					dobSTR = "";
				}

				// Uses the loop's apartment name rather than the flat's, so every row is labelled
				// with the apartment it was loaded for.
				String row =(multipleGroupz?apartment.getName()+",":"") + 
						user.getFlat().getRegisteredPerson().getName() + "," + user.getUser().getUserName()
						+ ","+ email
						+ ","+mobileParts[0] + ","+ mobileParts[1] + "," 
						+ user.getId() + "," + uniqueId + "," + "\""
						+ user.getFlat().getBlockStreetDetails() + "\","+ enabledFlag + "," + dobSTR;

				List<Person> familyMembers = DBOperations
						.getFamilyMembers(user.getFlat());
				// Same family-member expansion as above, giving each row five extra fields per
				// member beyond the registered person.
				for (Person member : familyMembers) {
					if (member.getId() == user.getFlat().getRegisteredPerson()
							.getId()) {
						continue;
					}
					row = row + ",";

					String memberEmail = Utils.isNullOrEmpty(member.getEmail()) ? ""
							: member.getEmail();

					String memberMobile = Utils.isNullOrEmpty(member.getMobile()) ? ""
							: member.getMobile();
					String[] memberMobileParts = splitMobileNumber(memberMobile);

					String memberRelationship = Utils
							.isNullOrEmpty(member.getRelationship()) ? ""
							: member.getRelationship();

					row = row + member.getName() + "," + memberRelationship
							+ "," + memberEmail + ","+memberMobileParts[0] + "," + memberMobileParts[1];
				}

				renderer.addText(row);
				renderer.addText(NEWLINE);
			}
		}

		renderer.render();
	}

	/**
	 * Loads the census for one apartment by id and renders two summary lines followed by a
	 * two-column table of counts by age band, one column for male and one for female.
	 */
	public static void generateCensusReport(Apartment apartment,
			int reportFormat, OutputStream out, NoticeSettings settings)
			throws Exception {
		SocietyCensus census = ApartmentManager.getCensus(apartment.getId());

		ReportRenderer renderer = new ReportRenderer(out, settings,
				reportFormat);
		renderer.start();
		renderer.startBody();

		renderer.addLogoAndHeader();

		renderer.addField("Total member count is "
				+ Integer.toString(census.getTotalMemberCount()), "");
		renderer.addField("Total people count is "
				+ Integer.toString(census.getTotalCount()), "");
		renderer.addLine();

		String[] columnHeaders = { "Male", "Female" };
		// fieldNames and the two count arrays are parallel: index i of each value array is the
		// count for band i, and the last entry is the total. For example, index 4 pairs "18 - 40
		// years" with the 18-to-40 counts, so all three arrays must keep the same length and
		// order.
		String[] fieldNames = { "<= 1 year", "1 - 5 years", "5 - 12 years",
				"12 - 18 years", "18 - 40 years", "40 - 60 years",
				"Above 60 years", " Unknown age", "Total" };
		Object[] maleCountValues = { census.getMaleLessThan1YearCount(),
				census.getMaleBetween1And5YearCount(),
				census.getMaleBetween5And12YearCount(),
				census.getMaleBetween12And18YearCount(),
				census.getMaleBetween18And40YearCount(),
				census.getMaleBetween40And60YearCount(),
				census.getMaleAbove60Count(), census.getMaleUnknownCount(),
				census.getTotalMaleCount(), };

		Object[] femaleCountValues = { census.getFemaleLessThan1YearCount(),
				census.getFemaleBetween1And5YearCount(),
				census.getFemaleBetween5And12YearCount(),
				census.getFemaleBetween12And18YearCount(),
				census.getFemaleBetween18And40YearCount(),
				census.getFemaleBetween40And60YearCount(),
				census.getFemaleAbove60Count(), census.getFemaleUnknownCount(),
				census.getTotalFemaleCount(), };
		renderer.addGap();
		renderer.addTable(null, columnHeaders, fieldNames, maleCountValues,
				femaleCountValues);
		renderer.addLine();

		renderer.endBody();

		renderer.end();

		renderer.render();
	}

	/**
	 * Builds a parenthesised, comma-separated id list such as "(3,7)" for apartments with ids 3
	 * and 7, for passing as text to ApartmentManager. An empty collection gives "()", and null
	 * gives null.
	 */
	public static String getApartmentListInString(Collection<Apartment> apts) {
		if (apts == null) {
			return null;
		}
		String aptsList = "(";

		// Tracks the first element so that a comma goes only between ids, never before the first
		// or after the last.
		boolean firstApt = true;
		for (Apartment apt : apts) {
			if (firstApt) {
				firstApt = false;
				aptsList = aptsList + apt.getId();
			} else {
				aptsList = aptsList + "," + apt.getId();
			}
		}
		aptsList = aptsList + ")";
		return aptsList;
	}
	
	/**
	 * Renders text returned by ApartmentManager.getLicenseCount for the given apartments, date
	 * range and censusType. Null dates are sent as empty strings.
	 */
	public static void generateLicenseCountReport(
			Collection<Apartment> apartments, int reportFormat,
			Date startDate, Date endDate, int censusType, OutputStream out, NoticeSettings settings)
			throws Exception {
		String apartmentsString = getApartmentListInString(apartments);
		String fromDate = null;
		String toDate = null;
		if (startDate != null) {
			fromDate = Utils.mySqlFormatterDate(startDate);
		} else {
			fromDate = "";
		}

		if (endDate != null) {
			toDate = Utils.mySqlFormatterDate(endDate);
		} else {
			toDate = "";
		}

		String licenseCountHTMLString = ApartmentManager.getLicenseCount(apartmentsString,
				fromDate, toDate, censusType);

		java.util.HashMap<ArrayList<String>, HashMap<ArrayList<String>, String>> licenseCountArray = new HashMap<ArrayList<String>, HashMap<ArrayList<String>, String>> ();
		
		
		ReportRenderer renderer = new ReportRenderer(out,settings,
				reportFormat);
		renderer.start();
		renderer.startBody();
		
		renderer.addLogoAndHeader();
		
		// The returned text is added as-is inside the framed body, between the header and a
		// closing line.
		renderer.addText(licenseCountHTMLString);
		renderer.addLine();
		
		renderer.endBody();
		
		
		renderer.end();
		

		renderer.render();


	}
	/**
	 * Wraps a count in HTML font markup: 0 becomes "<font color='green'>0</font>", while 4 becomes
	 * "<b><font color='red'>4</font></b>", and any nonzero value, negative ones included, takes
	 * the bold red branch.
	 */
	private static final String formatNumberAsHtmlString(int num) {
		if (num == 0) {
			return "<font color='green'>" + num + "</font>";
		} else {
			return "<b><font color='red'>" + num + "</font></b>";
		}
	}
	/**
	 * Lists rented flats when isRentalReport is true, or owner flats otherwise, for each society
	 * within the date range as a table. The flag also sets the last column's label.
	 */
	public static void generateRentalResaleReport(
			Collection<Apartment> societies, int reportFormat,
			boolean isRentalReport, Date startDate, Date endDate,
			OutputStream out, NoticeSettings settings) throws Exception {

		ReportRenderer renderer = new ReportRenderer(out, settings,
				reportFormat);
		// Document framing is added only for PDF, while other formats get just the table. The
		// closing calls further down use the same condition, so the two checks must change
		// together.
		if (reportFormat == ReportRenderer.FORMAT_PDF) {
			renderer.start();
			renderer.startBody();
			renderer.addLogoAndHeader();
		}
		boolean multipleSocieties = societies.size() > 1;
		
		String[] columnHeaders = null;
		
		// With more than one society, a GroupZ column is added, giving 8 columns instead of 7. The
		// row arrays built below must match whichever header is chosen.
		if (multipleSocieties) {
			columnHeaders = new String[] {
					"GroupZ",
					"Name",
					"Mobile",
					"Email",
					"Door No.",
					"Block/Division",
					"Start date",
					isRentalReport ? "Lease Termination Date" : "Resale Date" };
		} 
		else {
			columnHeaders = new String[] {
					"Name",
					"Mobile",
					"Email",
					"Door No.",
					"Block/Division",
					"Start date",
					isRentalReport ? "Lease Termination Date" : "Resale Date" };
		}

		
		renderer.startTable(columnHeaders);

		for (Apartment society : societies) {
			List<UserFlatMapping> users = isRentalReport ? ApartmentManager
					.getRentedUsers(society, startDate, endDate) : ApartmentManager
					.getSocietyOwners(society, startDate, endDate);

			for (UserFlatMapping user : users) {

				Object[] values = null;
				// Flats with no end date are left out, because the last column is that end date.
				if (user.getFlat().getEndDate() == null) {
					continue;
				}
				// Falls back to the user account's email when the registered person has none.
				String email = user.getFlat().getRegisteredPerson().getEmail();
				if (Utils.isNullOrEmpty(email)) {
					email = user.getUser().getEmail();
				}

				if (multipleSocieties) {
					
					// Here the GroupZ value comes from the flat's own apartment, not the loop's
					// society.
					values = new Object[] { 
							user.getFlat().getApartment().getName(),
							user.getFlat().getRegisteredPerson().getName(),
							user.getFlat().getRegisteredPerson().getMobile(),
							email,
							user.getFlat().getDoorNo(), 
							user.getFlat().getBlockStreetDetails(),
							Utils.formatDateMonthOnly(user.getFlat()
									.getStartDate()),
							Utils.formatDateMonthOnly(user.getFlat().getEndDate()), };
				} 
				else {
					values = new Object[] { 
							user.getFlat().getRegisteredPerson().getName(),
							user.getFlat().getRegisteredPerson().getMobile(),
							email,
							user.getFlat().getDoorNo(), 
							user.getFlat().getBlockStreetDetails(),
							Utils.formatDateMonthOnly(user.getFlat()
									.getStartDate()),
							Utils.formatDateMonthOnly(user.getFlat().getEndDate()), };
				}
				renderer.addTableRow(values);
			}

		}
		renderer.endTable();

		if (reportFormat == ReportRenderer.FORMAT_PDF) {
			renderer.endBody();
			renderer.end();
		}
		
		renderer.render();
	}

	/**
	 * Any exception is printed and then passed on to the caller, and out may hold partial or no
	 * output.
	 */
	public static void generateHeadCountReport(
			Collection<Apartment> selectedSocieties, int reportFormat,
			Date startDate, Date endDate, int headCountReportType,
			OutputStream out, boolean active, NoticeSettings settings, boolean includeAdmin, int returnType)
			throws Exception {
		
		// Dates become MySQL-formatted strings, or "" when null, before being passed with the id
		// list to the head-count query.
		try {
		String apartmentsString = getApartmentListInString(selectedSocieties);
		String fromDate = null;
		String toDate = null;
		if (startDate != null) {
			fromDate = Utils.mySqlFormatterDate(startDate);
		} else {
			fromDate = "";
		}

		if (endDate != null) {
			toDate = Utils.mySqlFormatterDate(endDate);
		} else {
			toDate = "";
		}

		// The type, active, includeAdmin and returnType arguments are passed through unchanged,
		// and the returned text is embedded in the framed report.
		String licenseCountHTMLString = ApartmentManager.getHeadCount(apartmentsString,
				fromDate, toDate, headCountReportType, active, includeAdmin, returnType);

		java.util.HashMap<ArrayList<String>, HashMap<ArrayList<String>, String>> headCountReportHTMLString = new HashMap<ArrayList<String>, HashMap<ArrayList<String>, String>> ();
		
		
		ReportRenderer renderer = new ReportRenderer(out,settings,
				reportFormat);
		// Same framing order as the other embedded-text reports: start, body, logo and header,
		// content, line, end body, end, then render.
		renderer.start();
		renderer.startBody();
		
		renderer.addLogoAndHeader();
		
		renderer.addText(licenseCountHTMLString);
		renderer.addLine();
		
		renderer.endBody();
		
		
		renderer.end();
		

		renderer.render();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}
	
	/**
	 * Renders the text from ApartmentManager.getStaffDetailsReport in the standard framed layout.
	 * Unlike generateHeadCountReport, it declares no exception: any failure is printed and
	 * swallowed, so the caller cannot tell a failed report from a successful one, and out may hold
	 * partial output.
	 */
	public static void generateStaffDetailsReport(
			Collection<Apartment> selectedSocieties, int reportFormat,
			Date startDate, Date endDate,
			OutputStream out, boolean active, NoticeSettings settings, boolean includeAdmin)
			{
		
		try {
		String apartmentsString = getApartmentListInString(selectedSocieties);
		String fromDate = null;
		String toDate = null;
		if (startDate != null) {
			fromDate = Utils.mySqlFormatterDate(startDate);
		} else {
			fromDate = "";
		}

		if (endDate != null) {
			toDate = Utils.mySqlFormatterDate(endDate);
		} else {
			toDate = "";
		}

		// The active and includeAdmin flags go straight to the query along with the id list and
		// the formatted dates.
		String staffDetailsHTMLString = ApartmentManager.getStaffDetailsReport(apartmentsString,
				fromDate, toDate, active, includeAdmin);

		java.util.HashMap<ArrayList<String>, HashMap<ArrayList<String>, String>> headCountReportHTMLString = new HashMap<ArrayList<String>, HashMap<ArrayList<String>, String>> ();
		
		
		ReportRenderer renderer = new ReportRenderer(out,settings,
				reportFormat);
		renderer.start();
		renderer.startBody();
		
		renderer.addLogoAndHeader();
		
		renderer.addText(staffDetailsHTMLString);
		renderer.addLine();
		
		renderer.endBody();
		
		
		renderer.end();
		

		renderer.render();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Same pattern as generateStaffDetailsReport for the helpers report, without includeAdmin.
	 * Exceptions are printed and not rethrown.
	 */
	public static void generateHelpersReport(
			Collection<Apartment> selectedSocieties, int reportFormat,
			Date startDate, Date endDate,
			OutputStream out, boolean active, NoticeSettings settings)
			{
		
		try {
		String apartmentsString = getApartmentListInString(selectedSocieties);
		String fromDate = null;
		String toDate = null;
		if (startDate != null) {
			fromDate = Utils.mySqlFormatterDate(startDate);
		} else {
			fromDate = "";
		}

		if (endDate != null) {
			toDate = Utils.mySqlFormatterDate(endDate);
		} else {
			toDate = "";
		}

		// The text returned for the selected groups, dates and active flag is embedded unchanged
		// between the header and the closing line.
		String helperString = ApartmentManager.getHelpersReport(apartmentsString,
				fromDate, toDate, active);

		java.util.HashMap<ArrayList<String>, HashMap<ArrayList<String>, String>> headCountReportHTMLString = new HashMap<ArrayList<String>, HashMap<ArrayList<String>, String>> ();
		
		
		ReportRenderer renderer = new ReportRenderer(out,settings,
				reportFormat);
		renderer.start();
		renderer.startBody();
		
		renderer.addLogoAndHeader();
		
		renderer.addText(helperString);
		renderer.addLine();
		
		renderer.endBody();
		
		
		renderer.end();
		

		renderer.render();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	
	
}
