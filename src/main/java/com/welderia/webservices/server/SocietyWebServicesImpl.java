/*
 * Exposes society ("groupz") data and actions as SOAP operations for callers that identify
 * themselves by mobile number, land line number, groupz id or member id. Most operations check
 * their string arguments, then turn ids into Apartment and UserFlatMapping entities through
 * SocietyHelper and confirm that the member belongs to the requested groupz. They then read
 * through DBOperations, UserGroupManager or IssueManagementManager and copy the rows into flat
 * transfer objects, or they write new issues, externally posted announcements, SMS and email. The
 * class has no fields, so each call works only on its arguments and on the static managers.
 * Rejected input reaches the caller as a GroupzException.
 */
package com.welderia.webservices.server;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.operations.IssueDBOperations;
import com.welderia.database.tables.Announcement;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Document;
import com.welderia.database.tables.ExternallyPostedAnnouncement;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.Group;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.IssueAssignment;
import com.welderia.database.tables.NoticeSettings;
import com.welderia.database.tables.NoticeTemplate;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.PlannerItem;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.SentMessage;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.IssueSettings;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.issuemanagement.IssueManagementManager;
import com.welderia.modules.noticemanagement.NoticeManagementManager;
import com.welderia.modules.reports.IssueReportGenerator;
import com.welderia.modules.reports.ReportRenderer;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(targetNamespace = "Groupz_WebServices")
public class SocietyWebServicesImpl 
{
	
	/**
	 * Narrows the registered-person lookup to one groupz by comparing codes without regard to
	 * case, so a stored code "ABC12" matches a request for "abc12". The first match in list order
	 * wins. A null groupzCode, or no match, gives null.
	 */
	public GroupzInfo getGroupZByRegisteredPersonMobileAndGroupzCode  ( @WebParam(name="mobile") String mobile, 
			@WebParam(name="groupzCode") String groupzCode                         
			)  throws GroupzException
	{
		// An empty mobile number makes this call throw GroupzException, which passes straight
		// through to the caller.
		List<GroupzInfo> groupzList = this.getGroupZByRegisteredPersonMobile(mobile);
		for (GroupzInfo groupInfo : groupzList) {
			if ((groupInfo.getCode() != null) && (groupzCode != null)){
				if (groupInfo.getCode().equalsIgnoreCase(groupzCode)){
					return groupInfo;
				}
			}
		}
		// A miss gives a null result, not an exception, so the caller gets an empty response and
		// no fault.
		return null;
	}

	/**
	 * Land line counterpart of the mobile lookup above: it filters the registered-person land line
	 * list by groupz code, ignoring case, and returns the first match or null.
	 */
	public GroupzInfo getGroupZByRegisteredPersonLandLineAndGroupzCode  ( @WebParam(name="landLine") String landLine,
			@WebParam(name="groupzCode") String groupzCode                         
			)  throws GroupzException
	{
		List<GroupzInfo> groupzList = this.getGroupZByRegisteredPersonLandLine(landLine);
		for (GroupzInfo groupInfo : groupzList) {
			if ((groupInfo.getCode() != null) && (groupzCode != null)){
				if (groupInfo.getCode().equalsIgnoreCase(groupzCode)){
					return groupInfo;
				}
			}
		}
		return null;
	}

	
	/**
	 * Finds every Person row with this mobile number, collects the flats where each of them is the
	 * registered person, converts those flats to GroupzInfo and removes duplicate groupz by id.
	 * For example, two Person rows with the same number, both registered in flats of groupz "7",
	 * give a single entry for "7".
	 */
	public List<GroupzInfo> getGroupZByRegisteredPersonMobile  ( @WebParam(name="mobile") String mobile
			)  throws GroupzException
	{
		List<GroupzInfo> groupzList = new ArrayList<GroupzInfo>();
		
		// The empty check comes before any database lookup, so a blank number never reaches
		// findPeopleByMobile.
		if (Utils.isNullOrEmpty(mobile))
			throw new GroupzException ( "No mobile number specified" );

		List<Person> people = UserGroupManager.findPeopleByMobile(mobile);
		// An unknown number is not an error. It yields an empty list.
		if ((people == null) || (people.size() == 0))
			return groupzList;
		
		// Keyed by groupz id. A later put with an id already present replaces the value but keeps
		// the first insertion position, so the output order follows the first time each groupz was
		// seen.
		LinkedHashMap<String, GroupzInfo> nameMap = new LinkedHashMap<String, GroupzInfo>();
		for (Person person : people) {
			List<Flat> flats = UserGroupManager.findFlatsByRegisteredPerson(person);
			
			List<GroupzInfo> list = SocietyHelper.asGroupzInfoList(flats);
			for (GroupzInfo info : list) {
				nameMap.put (info.getId(), info);
			}
		}
		// Copies the de-duplicated values into the ArrayList created at the top, so the caller
		// gets a plain list and not the map's view.
		groupzList.addAll(nameMap.values() );
		return groupzList;
	}	
	
	
	/**
	 * Same algorithm as the mobile variant above, using land line matches: registered flats of
	 * every matching person, de-duplicated by groupz id in first-seen order.
	 */
	public List<GroupzInfo> getGroupZByRegisteredPersonLandLine  ( @WebParam(name="landLine") String landLine
			)  throws GroupzException
	{
		List<GroupzInfo> groupzList = new ArrayList<GroupzInfo>();
		
		if (Utils.isNullOrEmpty(landLine))
			throw new GroupzException ( "No land line number specified" );

		List<Person> people = UserGroupManager.findPeopleByLandLine(landLine);
		if ((people == null) || (people.size() == 0))
			return groupzList;
		
		LinkedHashMap<String, GroupzInfo> nameMap = new LinkedHashMap<String, GroupzInfo>();
		for (Person person : people) {
			List<Flat> flats = UserGroupManager.findFlatsByRegisteredPerson(person);
			
			List<GroupzInfo> list = SocietyHelper.asGroupzInfoList(flats);
			for (GroupzInfo info : list) {
				nameMap.put (info.getId(), info);
			}
		}
		groupzList.addAll(nameMap.values() );
		return groupzList;
	}	
	
	
	/**
	 * Converts the matched Person list directly through asGroupzInfoListFromPersonList. It does
	 * not go through findFlatsByRegisteredPerson as the registered variants do, and it does not
	 * apply their id-based de-duplication.
	 */
	public List<GroupzInfo> getGroupZByPersonMobile  ( @WebParam(name="mobile") String mobile
			)  throws GroupzException
	{
		if (Utils.isNullOrEmpty(mobile))
			throw new GroupzException ( "No mobile number specified" );
		
		List<Person> people = UserGroupManager.findPeopleByMobile(mobile);
		if ((people == null) || (people.size() == 0))
			return new ArrayList<GroupzInfo>();
		
		return SocietyHelper.asGroupzInfoListFromPersonList(people);
	}	
	
	/**
	 * findPeopleByTechnician returns groupz ids as Integers for the technician's mobile. Each id
	 * is loaded and converted in the order returned, with no de-duplication, and an empty or null
	 * id list gives an empty result.
	 */
	public  List<GroupzInfo> getGroupZByTechnicianMobile  ( @WebParam(name="mobile") String mobile
	  						)   throws GroupzException {
				List<GroupzInfo> groupzInfoList  =   new ArrayList<GroupzInfo>();
				
				if (Utils.isNullOrEmpty(mobile))
					throw new GroupzException ( "No mobile number specified for Technician" );
				
				// Console output only. It does not affect the result.
				System.out.println("Technician mobile number in societywebservicesImpl  -- "  + mobile);
				
				List<Integer> groupzList  =  UserGroupManager.findPeopleByTechnician(mobile);
				if ((groupzList != null) && (!groupzList.isEmpty() )){
						for ( Integer groupz : groupzList ) {
								// One database load per groupz id, so the cost grows with the
								// number of groupz the technician is linked to.
								Apartment grpz = IssueDBOperations.getGroupzById(groupz);
								GroupzInfo grpzInfo = SocietyHelper.asGroupzInfo(grpz);
								System.out.println(" GroupzInfo for  Complete  Address -- "+ grpzInfo.getAddress() + " Code -- " +grpzInfo.getCode() + " Id --" +grpzInfo.getId());
								groupzInfoList.add(grpzInfo);
								}
						}
				System.out.println("GroupzInfoList size --- "+groupzInfoList.size());
				return groupzInfoList;
}
	
	
	/**
	 * Land line counterpart of getGroupZByPersonMobile. It converts the matched people directly,
	 * and an unknown number gives an empty list.
	 */
	public List<GroupzInfo> getGroupZByPersonLandLine  ( @WebParam(name="landLine") String landLine
			)  throws GroupzException
	{
		if (Utils.isNullOrEmpty(landLine))
			throw new GroupzException ( "No land line number specified" );
		
		System.out.println("Land line number specified : " + landLine);
		
		List<Person> people = UserGroupManager.findPeopleByLandLine(landLine);
		if ((people == null) || (people.size() == 0))
			return new ArrayList<GroupzInfo>();
		
		return SocietyHelper.asGroupzInfoListFromPersonList(people);
	}	

	
	/**
	 * Returns one member entry per flat of the groupz. asApartment turns the string id into the
	 * Apartment entity before the flats are read.
	 */
	public List<GroupzMemberInfo> getMembersByGroupzId  ( @WebParam(name="groupzId") String id
			)  throws GroupzException
	{
		if (Utils.isNullOrEmpty(id))
			throw new GroupzException ( "No ID specified" );

		Apartment apartment = SocietyHelper.asApartment ( id );
		Collection<Flat> flats = DBOperations.getFlats(apartment);
		return SocietyHelper.asGroupzMemberInfoList(flats);
	}
	
	
	/**
	 * Keeps only the flats inside the requested groupz where a person with this mobile is the
	 * registered person. The mobile itself is not checked for emptiness here, so it goes to
	 * findPeopleByMobile as received.
	 */
	public List<GroupzMemberInfo> getMembersByGroupzIdAndRegisteredPersonMobile  ( @WebParam(name="groupzId") String id,
			@WebParam(name="mobile") String mobile
			)  throws GroupzException
	{
		if (Utils.isNullOrEmpty(id))
			throw new GroupzException ( "No ID specified" );

		Apartment apartment = SocietyHelper.asApartment ( id );
		List<Person> people = UserGroupManager.findPeopleByMobile(mobile);
		if ((people == null) || (people.size() == 0))
			return new ArrayList<GroupzMemberInfo>();

		Collection<Flat> combinedFlats = new ArrayList<Flat>();
		for (Person person : people) {
			List<Flat> flats = UserGroupManager.findFlatsByRegisteredPerson(person);
			for (Flat flat : flats) {
				// Flats of other groupz are dropped. There is no de-duplication, so a flat reached
				// through two matching people appears twice in the result.
				if (flat.getApartment().getId() == apartment.getId())
					combinedFlats.add(flat);
			}
		}
		
		return SocietyHelper.asGroupzMemberInfoList(combinedFlats);
	}

	
	/**
	 * Land line form of the previous method: registered flats of every matching person, filtered
	 * to the requested groupz and not de-duplicated.
	 */
	public List<GroupzMemberInfo> getMembersByGroupzIdAndRegisteredPersonLandLine  ( @WebParam(name="groupzId") String id,
			@WebParam(name="landLine") String landLine
			)  throws GroupzException
	{
		if (Utils.isNullOrEmpty(id))
			throw new GroupzException ( "No ID specified" );

		Apartment apartment = SocietyHelper.asApartment ( id );
		List<Person> people = UserGroupManager.findPeopleByLandLine(landLine);
		if ((people == null) || (people.size() == 0))
			return new ArrayList<GroupzMemberInfo>();

		Collection<Flat> combinedFlats = new ArrayList<Flat>();
		for (Person person : people) {
			List<Flat> flats = UserGroupManager.findFlatsByRegisteredPerson(person);
			for (Flat flat : flats) {
				if (flat.getApartment().getId() == apartment.getId())
					combinedFlats.add(flat);
			}
		}
		
		return SocietyHelper.asGroupzMemberInfoList(combinedFlats);
	}
	
	
	
	/**
	 * Uses person.getFlat(), the single flat each Person row belongs to, rather than the flats the
	 * person is registered for. This reaches members who are not registered persons, one flat per
	 * matching row.
	 */
	public List<GroupzMemberInfo> getMembersByGroupzIdAndPersonMobile  ( @WebParam(name="groupzId") String id,
			@WebParam(name="mobile") String mobile
			)  throws GroupzException
	{
		if (Utils.isNullOrEmpty(id))
			throw new GroupzException ( "No ID specified" );

		Apartment apartment = SocietyHelper.asApartment ( id );
		List<Person> people = UserGroupManager.findPeopleByMobile(mobile);
		if ((people == null) || (people.size() == 0))
			return new ArrayList<GroupzMemberInfo>();

		Collection<Flat> combinedFlats = new ArrayList<Flat>();
		for (Person person : people) {
			Flat flat = person.getFlat();
			if (flat.getApartment().getId() == apartment.getId())
				combinedFlats.add(flat);
		}
		
		return SocietyHelper.asGroupzMemberInfoList(combinedFlats);
	}
	
	
	
	/**
	 * Land line form of getMembersByGroupzIdAndPersonMobile, with one flat per matching Person row
	 * filtered to the requested groupz.
	 */
	public List<GroupzMemberInfo> getMembersByGroupzIdAndPersonLandLine  ( @WebParam(name="groupzId") String id,
			@WebParam(name="landLine") String landLine
			)  throws GroupzException
	{
		if (Utils.isNullOrEmpty(id))
			throw new GroupzException ( "No ID specified" );

		Apartment apartment = SocietyHelper.asApartment ( id );
		List<Person> people = UserGroupManager.findPeopleByLandLine(landLine);
		if ((people == null) || (people.size() == 0))
			return new ArrayList<GroupzMemberInfo>();

		Collection<Flat> combinedFlats = new ArrayList<Flat>();
		for (Person person : people) {
			Flat flat = person.getFlat();
			if (flat.getApartment().getId() == apartment.getId())
				combinedFlats.add(flat);
		}
		
		return SocietyHelper.asGroupzMemberInfoList(combinedFlats);
	}
	
	
	
	/**
	 * asGroupzIdInt turns the string id into the int key that getApartmentSettings needs. The
	 * category list comes from that groupz's issue settings as stored.
	 */
	public List<String> getGroupzIssueCategories  ( @WebParam(name="groupzId") String groupzId
			)  throws GroupzException
	{
		int apartmentId = SocietyHelper.asGroupzIdInt(groupzId);
		
		IssueSettings issueSettings = ApartmentManager.getApartmentSettings(apartmentId).getIssueSettings();
		return issueSettings.getCategories();
	}
	
	
	/**
	 * Here "open" means new, assigned, completed or in progress. Completed issues count as open
	 * because only STATE_RESOLVED is treated as closed in getGroupzClosedIssues. Both common and
	 * user-specific issues are included.
	 */
	public List<GroupzIssue> getGroupzOpenIssues ( @WebParam(name="groupzId") String groupzId
			) throws GroupzException
	{
		Apartment apartment = SocietyHelper.asApartment ( groupzId );
		int[] issueTypes = new int[] { Issue.ISSUE_TYPE_COMMON, Issue.ISSUE_TYPE_USERSPECIFIC };
		int[] issueStates = new int[] { Issue.STATE_NEW, Issue.STATE_ASSIGNED, Issue.STATE_COMPLETED, Issue.STATE_INPROGRESS };
		List<Issue> issues = IssueManagementManager.getApartmentIssues(apartment, issueStates, 
				issueTypes, true, 0, null, false);
		return SocietyHelper.asGroupzIssueList(issues);
	}
	
	
	/**
	 * Closed issues are only those in STATE_RESOLVED, of either issue type. The remaining
	 * arguments match those of the open query, so the two lists differ only in the state filter.
	 */
	public List<GroupzIssue> getGroupzClosedIssues ( @WebParam(name="groupzId") String groupzId
			) throws GroupzException
	{
		Apartment apartment = SocietyHelper.asApartment ( groupzId );
		int[] issueTypes = new int[] { Issue.ISSUE_TYPE_COMMON, Issue.ISSUE_TYPE_USERSPECIFIC };
		int[] issueStates = new int[] { Issue.STATE_RESOLVED };
		List<Issue> issues = IssueManagementManager.getApartmentIssues(apartment, issueStates, 
				issueTypes, true, 0, null,  false);
		return SocietyHelper.asGroupzIssueList(issues);
	}
	
	
	/**
	 * Plain entry point that marks every issue placed through it with the source type "IVR_SMS".
	 */
	public String placeGroupzIssue( @WebParam(name="groupzId") String groupzId,
			@WebParam(name="memberId") String memberId,
			@WebParam(name="category") String category,
			@WebParam(name="title") String title,
			@WebParam(name="description") String description,
			@WebParam(name="preferredTime") String preferredTime,
			@WebParam(name="isCommonIssue") boolean commonIssue
			) throws GroupzException
	{
		return placeGroupzIssueWithSourceType (groupzId, memberId, category, title, description, preferredTime, commonIssue, "IVR_SMS" );
	}
	
	/**
	 * Completes a service request that the caller names by its per-groupz SR number. When the
	 * issue's state string is "Assigned Technician", the caller's mobile must equal the mobile of
	 * a contractor on one of its assignments. Otherwise the issue must report that it can be
	 * completed, and the mobile must appear in the SR user numbers. The result is "success",
	 * "failed" or a short status text; rejections are thrown as GroupzException.
	 */
	public String completeGroupzIssue  (@WebParam(name="GroupzId") String groupzID,
										@WebParam(name="groupzCode") String groupzCode,
										@WebParam(name="mobileNo") String mobileNo,
										@WebParam(name="ServiceRequestNumber") String srNumber,
	  						            @WebParam(name="comment") String comment
	  						  			) throws GroupzException {
			// A mobile number is required on both paths, because it is what identifies the
			// technician or the user.
			if (Utils.isNullOrEmpty(mobileNo))
				throw new GroupzException ( "No mobile number specified in SR Completion process " );
			System.out.println(" Datas received in SWIMPL  Groupzid --- "+groupzID +" groupzcode --- "+groupzCode+" mobileno -- "+mobileNo+" Srnumber --- "+srNumber + " Comment -- " +comment);
			// Stays "failed" when the SR number is not digits, no issue matches, or no branch
			// below sets "success".
			String returnValue = "failed";
			Apartment groupz  = SocietyHelper.asApartment(groupzID);

			System.out.println("\n Groupz id --- " + groupz.getId());

			// the SR number goes into the query text, so only plain digits are accepted
			String issueNumber = (srNumber == null) ? "" : srNumber.trim();
			// A null becomes "" and fails the test. Example: " 42 " trims to "42" and passes,
			// while "42a" returns "failed" without any query.
			if (!issueNumber.matches("\\d+"))
				return returnValue;

			// Matches on both the groupz id and the groupz-level issue number, so the same SR
			// number in another groupz is never found.
			Issue targetIssue  = (Issue) DBOperations.getSingleDatabaseObject(Issue.class, " apartmentid = " + groupz.getId() + " and apartmentissueid = " + issueNumber);
			if (targetIssue != null)
			{
				
				String stateString = targetIssue.getStateString(); 
				// A missing state gives a text result rather than an exception, so the caller can
				// tell it apart from "failed".
				if (stateString == null)
				{
					return  "State String is empty";
				}
				Logger.getLogger().log(" Webservices GroupzId  " + groupz.getId() + " SR Number " + srNumber + " SRState String -- " + stateString);
				// The state string is compared with the literal without regard to case, and that
				// comparison alone picks the technician path.
				if (stateString.equalsIgnoreCase("Assigned Technician")){
					List<IssueAssignment> assignmentList  = targetIssue.getAssignments();
					// An issue in the technician state with no assignment list returns a text
					// result and is not completed.
					if (assignmentList == null)
						{
							return  "Irrelevant Request";
						}
					try {
						// Counts matching assignments. Each match calls completeByTechnician, so a
						// mobile that appears on two assignments triggers that call twice.
						int count = 0;
						System.out.println("\n AssignmentListSize  ---- " + assignmentList.size());
						System.out.println("\n 1. Mobile number for Technician from URL - " + mobileNo.trim());
						for (IssueAssignment asngmt : assignmentList) {
							System.out.println("\n @#@$@$. Inside Loop condition - " + asngmt.getContractor().getMobileNumber() + " from url " + mobileNo.trim());
							// Compares against mobileNo as received; the trim() calls only shape
							// the log lines.
							if (asngmt.getContractor().getMobileNumber().equalsIgnoreCase(mobileNo)) {
								count++;
								System.out.println("\n Success condition  Inside Loop condition - " + asngmt.getContractor().getMobileNumber() + " from url " + mobileNo.trim());
								IssueManagementManager.completeByTechnician (targetIssue , comment,mobileNo);
								returnValue = "success";
							}
					} if (count == 0) {
						// No assignment matched the caller. This GroupzException is rethrown by
						// the first catch, while any other exception is printed and swallowed,
						// leaving returnValue as it was.
						throw new GroupzException ( "Not a Registered Technician  to complete the Service Request " );
					}
					
					} catch (GroupzException e) { throw e;
					} catch (Exception e) { e.printStackTrace(); 
					}
				
				}
				else {
				// Path for every state other than "Assigned Technician": the caller must be one of
				// the SR's user mobile numbers.
				try {
					System.out.println("\n Mobile number from url ["+ mobileNo.trim() + "]");
					// isIssueCanBeCompleted decides whether the issue may be completed. When it is
					// false, the method throws the "Not a valid SR state" exception.
					if (targetIssue.isIssueCanBeCompleted()) {
									List<String> userMobileNolist = new ArrayList<String>();
									// The list returned by getSRUserMobileNumber replaces the
									// empty list created just above.
									userMobileNolist = IssueDBOperations.getSRUserMobileNumber(groupz.getId(), targetIssue,srNumber);
									if (userMobileNolist == null){
									throw new GroupzException ( "Mobile Number not found" );
									}
									System.out.println("\n UserMobile numberList From DBoperation --- " + userMobileNolist.size() );
									// Reads the role of the issue's filing user mapping only for
									// logging, before the number comparison.
									System.out.println("\n 1. Rolename--- "+ targetIssue.getUserFlatMapping().getRole().getRoleName() + " rolevalue -- " +targetIssue.getUserFlatMapping().getRole().getRoleValue() );
											for (String mobilenumber : userMobileNolist) {
												System.out.println("\n ******** Mobile number from url ["+ mobileNo.trim() + "] ********** Mobilenumber from db --[" +mobilenumber+"]" );
												// The first number from the database that matches
												// the caller's, ignoring case, completes the SR and
												// returns at once. With no match the loop ends and
												// the method returns "failed".
												if (mobileNo != null && mobilenumber.equalsIgnoreCase(mobileNo)) {
														System.out.println("\n Mobile number from url ["+ mobileNo.trim() + "] Mobilenumber from db --[" +mobilenumber+"]" );
														// The issue's own filing user mapping is passed with
														// the caller's mobile, so the completion is recorded
														// against the SR's user.
														IssueManagementManager.completeSR(targetIssue, comment, targetIssue.getUserFlatMapping(),mobileNo);
														returnValue = "success";
														return returnValue;
												}
											}		
								}else {
						throw new GroupzException ( "Not a valid SR state to to complete the Service Request " );
						}
					}catch (GroupzException e){
					throw e;
					}catch (Exception e){
					// Any exception other than GroupzException in this block is printed, and the
					// method then returns "failed".
					e.printStackTrace();
					}
				}
			}
			// Reached when the SR number is valid but no issue was found, or when a branch
			// finished without returning.
			return returnValue;
	}

	
	/**
	 * Creates a new issue for a member of the groupz. It checks the title, the member id and the
	 * membership, defaults the category, and then fills an Issue with the state, priority, type
	 * and scope set below. addIssue stores it, and the returned string is the issue id that
	 * addIssue leaves on the object.
	 */
	public String placeGroupzIssueWithSourceType( @WebParam(name="groupzId") String groupzId,
			@WebParam(name="memberId") String memberId,
			@WebParam(name="category") String category,
			@WebParam(name="title") String title,
			@WebParam(name="description") String description,
			@WebParam(name="preferredTime") String preferredTime,
			@WebParam(name="isCommonIssue") boolean commonIssue,
			@WebParam(name="sourceType") String sourceType
			) throws GroupzException
	{
		if (Utils.isNullOrEmpty(title))
			throw new GroupzException ( "No title specified" );
		
		// Resolves the groupz before the member, so the membership check below can compare the two
		// apartment ids.
		Apartment apartment = SocietyHelper.asApartment ( groupzId );
		UserFlatMapping user = SocietyHelper.asUserFlatMapping ( memberId );

		if (user == null)
			throw new GroupzException ( "Invalid member Id" );
		
		// A member of another groupz cannot file issues here, even when the member id is valid.
		if (user.getFlat().getApartment().getId() != apartment.getId())
			throw new GroupzException ( "User does not belong to this groupz" );

		// An empty category falls back to "Others" rather than being rejected, unlike an empty
		// title.
		if (Utils.isNullOrEmpty(category))
			category = "Others";	
		System.out.println("\n Testing For Werbservices --- Apartment Name " + apartment.getName());
		System.out.println("\n Webservices  User Name " + user.getUser().getUserName());
			
		// New issues start in STATE_NEW with medium priority and complaint scope. The user,
		// mapping and flat all come from the resolved member, and the filer is recorded twice, as
		// filing user and as mapping.
		Issue issue = new Issue ();
		issue.setFiledByUser(user);
		issue.setPriority(Issue.PRIORITY_MEDIUM);
		issue.setState(Issue.STATE_NEW);
		issue.setUser(user.getUser());
		issue.setUserFlatMappingId(user);
		issue.setFlat(user.getFlat() );
		issue.setApartment(apartment);
		issue.setSourceType(sourceType);
		issue.setTitle(title);
		
		issue.setCategory(category);
		issue.setPreferredTime(preferredTime);
		issue.setDescription(description);
		// 1 = common issue, 0 = personal issue
		issue.setIssueType(commonIssue?Issue.ISSUE_TYPE_COMMON:Issue.ISSUE_TYPE_USERSPECIFIC);
		issue.setServiceRequestscope(Issue.ISSUE_SCOPE_COMPLAINT);
		
		// The issue id is read only after this call, so it is whatever id addIssue set. For
		// example, an id of 315 is returned as "315".
		IssueManagementManager.addIssue(issue, user);
		
		return Integer.toString(issue.getIssueId());
	}	
	
	/**
	 * Copies each announcement returned for the groupz into a GroupzAnnouncement field by field.
	 * The list order follows the database call.
	 */
	public List<GroupzAnnouncement> getGroupzPublicAnnouncements(  
			@WebParam(name="groupzId") String groupzId
			)  throws GroupzException
	{
		List<GroupzAnnouncement> announcements = new ArrayList<GroupzAnnouncement>();
		
		Apartment apartment = SocietyHelper.asApartment ( groupzId );
		
		List<Announcement> apartmentAnnouncements = DBOperations.getApartmentAnnouncements(apartment, true, -1);
		for ( Announcement apartmentAnnouncement : apartmentAnnouncements )
		{
			GroupzAnnouncement grpAnnouncement = new GroupzAnnouncement ();
			grpAnnouncement.setEndDate(apartmentAnnouncement.getEndDate());
			grpAnnouncement.setEndTime(apartmentAnnouncement.getEndTime());
			// Every copied entry is marked globally visible, whatever the source row holds.
			grpAnnouncement.setGloballyVisible(true);
			grpAnnouncement.setLink(apartmentAnnouncement.getLink());
			grpAnnouncement.setPostedDate(apartmentAnnouncement.getPostedDate());
			grpAnnouncement.setPostedTime(apartmentAnnouncement.getPostedTime());
			grpAnnouncement.setText(apartmentAnnouncement.getText());
			
			announcements.add(grpAnnouncement);
		}
		return announcements;
	}	
	
	
	
	/**
	 * Reads events after startDate, which defaults to the current time, and then drops those dated
	 * after endDate. after() is strict, so an event dated exactly at endDate is kept.
	 */
	public List<GroupzEvent> getGroupzPublicEvents(  
			@WebParam(name="groupzId") String groupzId,
			@WebParam(name="startDate") Date startDate,
			@WebParam(name="endDate") Date endDate
			)  throws GroupzException
	{
		Apartment apartment = SocietyHelper.asApartment ( groupzId );
		
		// A null start date means "from now", so past events are left out unless a start date is
		// given.
		if (startDate == null)
			startDate = new Date ();
		
		List<PlannerItem> items = DBOperations.getApartmentEventsAfter(apartment, true, startDate);
		List<GroupzEvent> events = new ArrayList<GroupzEvent>();
		for (PlannerItem item : items) {
			// With a null endDate there is no upper bound and every event returned by the query is
			// kept.
			if (endDate != null)
				if (item.getDate().after(endDate))
					continue;
			GroupzEvent event = new GroupzEvent();
			event.setDate(item.getDate());
			event.setDescription(item.getDescription());
			event.setExpectation(item.getExpectation());
			event.setShortText(item.getShortText());
			// The resource is optional. Without one, the event's resource name is left unset.
			if (item.getResource() != null)
				event.setResource(item.getResource().getName());
			event.setGloballyVisible(true);
			events.add(event);
		}
		
		return events;
	}
	
	
	/**
	 * All events from now on, with no end limit.
	 */
	public List<GroupzEvent> getGroupzFuturePublicEvents  (  
			@WebParam(name="groupzId") String groupzId
			)  throws GroupzException
	{
		return getGroupzPublicEvents (groupzId, new Date (), null);
	}
	
	
	/**
	 * Keeps messages of type 0 and 2, so a type 2 message also appears in the SMS list.
	 */
	public List<GroupzEmail> getGroupzPublicEmails(  
			@WebParam(name="groupzId") String groupzId
			)  throws GroupzException
	{
		Apartment apartment = SocietyHelper.asApartment ( groupzId );

		List<GroupzEmail> emails = new ArrayList<GroupzEmail>();
		List<SentMessage> apartmentMessages = DBOperations.getApartmentMessages(apartment, true, -1);
		for ( SentMessage message : apartmentMessages )
		{
			// message types: 0 = email, 1 = sms, 2 = both
			if ((message.getMessageType() == 0) ||
					(message.getMessageType() == 2) ) {
				GroupzEmail email = new GroupzEmail ();
				email.setSentOn(message.getDate());
				email.setText(message.getMessageText());
				email.setTitle(message.getMessageTitle());
				email.setSentBy(message.getFromAddress());
				email.setGloballyVisible(true);
				
				emails.add(email);
			}
		}
		return emails;
	}	
	
	
	/**
	 * Keeps messages of type 1 and 2, the SMS side of the same message list used for emails.
	 */
	public List<GroupzSms> getGroupzPublicSms(  
			@WebParam(name="groupzId") String groupzId
			)  throws GroupzException
	{
		Apartment apartment = SocietyHelper.asApartment ( groupzId );

		List<GroupzSms> smsList = new ArrayList<GroupzSms>();
		List<SentMessage> apartmentMessages = DBOperations.getApartmentMessages(apartment, true, -1);
		for ( SentMessage message : apartmentMessages )
		{
			if ((message.getMessageType() == 1) ||
					(message.getMessageType() == 2) ) {
				GroupzSms sms = new GroupzSms ();
				sms.setSentOn(message.getDate());
				// SMS-only messages keep their text in the message text alone.
				sms.setText(message.getShortText() != null ? message.getShortText() : message.getMessageText());
				sms.setSentBy(message.getFromAddress());
				sms.setGloballyVisible(true);
				
				smsList.add(sms);
			}
		}
		return smsList;
	}	
	
	
	/**
	 * The publisher name is read through the publishing user's flat to its registered person, so
	 * every notice needs each link of that chain present.
	 */
	public List<GroupzNotice> getGroupzPublicNotices  (  
			@WebParam(name="groupzId") String groupzId
			)  throws GroupzException
	{
		Apartment apartment = SocietyHelper.asApartment ( groupzId );

		List<GroupzNotice> notices = new ArrayList<GroupzNotice>();
		
		List<NoticeTemplate> apartmentNotices = DBOperations.getApartmentNotices(apartment, true, -1);
		for ( NoticeTemplate template : apartmentNotices )
		{
			GroupzNotice notice = new GroupzNotice ();
			notice.setExpiryDate(template.getExpiryDate());
			notice.setPublishedDate(template.getPublishedDate());
			notice.setPublishedBy(template.getPublishedByUser().getFlat().getRegisteredPerson().getName());
			notice.setText(template.getTemplateText());
			notice.setTitle(template.getTemplateTitle());
			notice.setGloballyVisible(true);
			notices.add(notice);
		}
		return notices;
	}	
	
	
	/**
	 * Same copy pattern as the notices, with the uploader's registered person name as publisher
	 * and the size and type copied as stored.
	 */
	public List<GroupzDocument> getGroupzPublicDocuments  (  
			@WebParam(name="groupzId") String groupzId
			)  throws GroupzException
	{
		Apartment apartment = SocietyHelper.asApartment ( groupzId );

		List<GroupzDocument> documents = new ArrayList<GroupzDocument>();
		
		List<Document> apartmentDocuments = DBOperations.getApartmentDocuments(apartment, true, -1);
		for ( Document apartmentDocument : apartmentDocuments )
		{
			GroupzDocument document = new GroupzDocument ();
			document.setExpiryDate(apartmentDocument.getExpiryDate());
			document.setPublishedDate(apartmentDocument.getPublishedDate());
			document.setPublishedBy(apartmentDocument.getUploadedByUser().getFlat().getRegisteredPerson().getName());
			document.setTitle(apartmentDocument.getTitle());
			document.setSize(apartmentDocument.getDocumentSize());
			document.setType(apartmentDocument.getDocumentType());
			document.setGloballyVisible(true);
			documents.add(document);
		}
		return documents;
	}
	
	
	
	/**
	 * Does not publish anything itself. It stores an ExternallyPostedAnnouncement of type 1 marked
	 * unpublished, so the message takes effect only when those rows are processed elsewhere.
	 * groupzCode is stored without any check.
	 */
	public void postAnnouncement  ( 
			@WebParam(name="mobile") String mobile,
			@WebParam(name="groupzCode") String groupzCode,
			@WebParam(name="message") String message,
			@WebParam(name="endDate") Date endDate,
			@WebParam(name="isPublicAnnouncement") boolean isPublicAnnouncement
			) throws GroupzException
	{
		if (Utils.isNullOrEmpty(mobile))
			throw new GroupzException ( "No mobile number specified" );
		
		if (Utils.isNullOrEmpty(message))
			throw new GroupzException ( "No message specified" );
		
		ExternallyPostedAnnouncement announcement = new ExternallyPostedAnnouncement ();
		// Type 1 is set only here; broadcastSms uses 2 and broadcastSmsToNetworkPublishers uses 3,
		// and that number is the only thing that tells the three kinds of stored request apart.
		announcement.setType(1);
		announcement.setSourceId(mobile);
		announcement.setMessage(message);
		announcement.setPublicAnnouncement(isPublicAnnouncement);
		announcement.setReceivedDate(new Date ());
		announcement.setEndDate(endDate);
		announcement.setGroupzCode(groupzCode);
		// Stored as unpublished, with the current time as the received date.
		announcement.setPublished(false);
		announcement.save();
	}
	
	
	/**
	 * Stores a type 2 request that is never public and has no end date, unpublished like the
	 * others.
	 */
	public void broadcastSms  ( 
			@WebParam(name="mobile") String mobile,
			@WebParam(name="groupzCode") String groupzCode,
			@WebParam(name="message") String message
			) throws GroupzException
	{
		if (Utils.isNullOrEmpty(mobile))
			throw new GroupzException ( "No mobile number specified" );
		
		if (Utils.isNullOrEmpty(message))
			throw new GroupzException ( "No message specified" );
		
		ExternallyPostedAnnouncement announcement = new ExternallyPostedAnnouncement ();
		announcement.setType(2);
		announcement.setSourceId(mobile);
		announcement.setMessage(message);
		announcement.setPublicAnnouncement(false);
		announcement.setReceivedDate(new Date ());
		
		announcement.setEndDate(null);
		announcement.setGroupzCode(groupzCode);
		announcement.setPublished(false);
		announcement.save();
	}
	
	
	/**
	 * Stores a type 3 request in the same way as broadcastSms. Only the type differs.
	 */
	public void broadcastSmsToNetworkPublishers  ( 
			@WebParam(name="mobile") String mobile,
			@WebParam(name="groupzCode") String groupzCode,
			@WebParam(name="message") String message
			) throws GroupzException
	{
		if (Utils.isNullOrEmpty(mobile))
			throw new GroupzException ( "No mobile number specified" );
		
		if (Utils.isNullOrEmpty(message))
			throw new GroupzException ( "No message specified" );
		
		ExternallyPostedAnnouncement announcement = new ExternallyPostedAnnouncement ();
		announcement.setType(3);
		announcement.setSourceId(mobile);
		announcement.setGroupzCode(groupzCode);
		announcement.setMessage(message);
		announcement.setPublicAnnouncement(false);
		announcement.setReceivedDate(new Date ());
		
		announcement.setEndDate(null);
		announcement.setPublished(false);
		announcement.save();
	}
	
	
	/**
	 * Members whose role has isManageUsers see every group of the groupz. Anyone else sees only
	 * what getGroups(user, true) returns for their own mapping.
	 */
	public List<GroupzGroup> getGroups  ( 
			@WebParam(name="groupzId") String groupzId,
			@WebParam(name="memberId") String memberId
			) throws GroupzException
	{
		if (Utils.isNullOrEmpty(groupzId))
			throw new GroupzException ( "No Groupz ID specified" );
		
		if (Utils.isNullOrEmpty(memberId))
			throw new GroupzException ( "No member ID specified" );

		Apartment apartment = SocietyHelper.asApartment ( groupzId );
		UserFlatMapping user = SocietyHelper.asUserFlatMapping ( memberId );

		if (user == null)
			throw new GroupzException ( "Invalid member Id" );
		
		if (user.getFlat().getApartment().getId() != apartment.getId())
			throw new GroupzException ( "User does not belong to this groupz" );
		
		List<Group> groups = null;
		// The role decides which group set is returned, so the same call can give different lists
		// to two members of one groupz.
		if (user.getRole().isManageUsers())
			groups = UserGroupManager.getGroups(apartment);
		else
			groups = UserGroupManager.getGroups (user, true);
		List<GroupzGroup> groupList = new ArrayList<GroupzGroup>();
		for (Group grp : groups) {
			GroupzGroup grpGroupz = new GroupzGroup ();
			grpGroupz.setCode(grp.getGroupCode());
			// Group ids are sent as strings, so an id 12 becomes "12".
			grpGroupz.setId(Integer.toString(grp.getId()));
			grpGroupz.setName(grp.getGroupName());
			grpGroupz.setDescription(grp.getGroupDescription());
			grpGroupz.setPrivileged(grp.isPrivilegedGroup());
			
			groupList.add(grpGroupz);
		}
		return groupList;
	}
	
	
	/**
	 * Returns the groupz's block or street names, but only to a member whose role manages users.
	 * Other members get a privilege exception.
	 */
	public Collection<String> getGroupzDivisions  ( 
			@WebParam(name="groupzId") String groupzId,
			@WebParam(name="memberId") String memberId
			) throws GroupzException
	{
		if (Utils.isNullOrEmpty(groupzId))
			throw new GroupzException ( "No Groupz ID specified" );
		
		if (Utils.isNullOrEmpty(memberId))
			throw new GroupzException ( "No member ID specified" );

		Apartment apartment = SocietyHelper.asApartment ( groupzId );
		UserFlatMapping user = SocietyHelper.asUserFlatMapping ( memberId );

		if (user == null)
			throw new GroupzException ( "Invalid member Id" );
		
		if (user.getFlat().getApartment().getId() != apartment.getId())
			throw new GroupzException ( "User does not belong to this groupz" );
		
		if (user.getRole().isManageUsers()) {
			return apartment.getAvailableBlockStreets();
		}
		else
			throw new GroupzException ( "You do not have privilege for this operation" );
	}
	
	
	
	
	/**
	 * Returns the names of the roles defined for the groupz, again only for a member whose role
	 * manages users.
	 */
	public Collection<String> getGroupzRoles  ( 
			@WebParam(name="groupzId") String groupzId,
			@WebParam(name="memberId") String memberId
			) throws GroupzException
	{
		if (Utils.isNullOrEmpty(groupzId))
			throw new GroupzException ( "No Groupz ID specified" );
		
		if (Utils.isNullOrEmpty(memberId))
			throw new GroupzException ( "No member ID specified" );

		Apartment apartment = SocietyHelper.asApartment ( groupzId );
		UserFlatMapping user = SocietyHelper.asUserFlatMapping ( memberId );

		if (user == null)
			throw new GroupzException ( "Invalid member Id" );
		
		if (user.getFlat().getApartment().getId() != apartment.getId())
			throw new GroupzException ( "User does not belong to this groupz" );
		
		if (user.getRole().isManageUsers()) {
			List<RoleDefinition> roles = DBOperations.getRolesForSelectedUserSociety(apartment);
			Collection<String> rolesStrList = new ArrayList<String>();
			for (RoleDefinition role : roles)
				rolesStrList.add(role.getRoleName());
			return rolesStrList;
		}
		else
			throw new GroupzException ( "You do not have privilege for this operation" );
	}
	
	
	/**
	 * Sends one SMS from one member to another. The SMS setting of the groupz profile is checked
	 * before either member is resolved, so a disabled groupz fails even with bad member ids.
	 */
	public void sendSmsToUser ( 
			@WebParam(name="groupzId") String groupzId,
			@WebParam(name="fromMemberId") String fromMemberId,
			@WebParam(name="toMemberId") String toMemberId,
			@WebParam(name="smsText") String smsText,
			@WebParam(name="informAdministrators") boolean informAdministrators,
			@WebParam(name="displayInSocietyUpdates") boolean displayInSocietyUpdates  
			) throws GroupzException 
	{
		if (Utils.isNullOrEmpty(groupzId))
			throw new GroupzException ( "No Groupz ID specified" );
		
		if (Utils.isNullOrEmpty(fromMemberId))
			throw new GroupzException ( "No from member ID specified" );
		
		if (Utils.isNullOrEmpty(toMemberId))
			throw new GroupzException ( "No to member ID specified" );

		Apartment apartment = SocietyHelper.asApartment ( groupzId );
		
		if (!apartment.getProfile().isSmsEnabled())
			throw new GroupzException ( "Groupz does not have SMS enabled" );
		
		UserFlatMapping fromUser = SocietyHelper.asUserFlatMapping ( fromMemberId );
		UserFlatMapping toUser = SocietyHelper.asUserFlatMapping ( toMemberId );

		if (fromUser == null)
			throw new GroupzException ( "Invalid from member Id" );

		if (toUser == null)
			throw new GroupzException ( "Invalid to member Id" );
		
		// A sender or a recipient outside this groupz causes the same membership exception.
		if ((fromUser.getFlat().getApartment().getId() != apartment.getId()) ||
				(toUser.getFlat().getApartment().getId() != apartment.getId()) )
			throw new GroupzException ( "User does not belong to this groupz" );
		
		Collection<UserFlatMapping> toUsers = new ArrayList<UserFlatMapping>();
		// sendSmsTo takes a collection, so the single recipient is wrapped in a one-element list.
		toUsers.add(toUser);
		
		SocietyHelper.sendSmsTo(fromUser, toUsers, smsText, informAdministrators, displayInSocietyUpdates);
	}
	
	
	
	
	/**
	 * Sends an SMS to every user in one division. The division must match one of the groupz's
	 * block or street names, ignoring case.
	 */
	public void sendSmsToDivision ( 
			@WebParam(name="groupzId") String groupzId,
			@WebParam(name="fromMemberId") String fromMemberId,
			@WebParam(name="division") String division,
			@WebParam(name="smsText") String smsText,
			@WebParam(name="informAdministrators") boolean informAdministrators,
			@WebParam(name="displayInSocietyUpdates") boolean displayInSocietyUpdates  
			) throws GroupzException 
	{
		if (Utils.isNullOrEmpty(groupzId))
			throw new GroupzException ( "No Groupz ID specified" );
		
		if (Utils.isNullOrEmpty(fromMemberId))
			throw new GroupzException ( "No from member ID specified" );
		
		if (Utils.isNullOrEmpty(division))
			throw new GroupzException ( "No division specified" );

		Apartment apartment = SocietyHelper.asApartment ( groupzId );
		
		if (!apartment.getProfile().isSmsEnabled())
			throw new GroupzException ( "Groupz does not have SMS enabled" );
		
		UserFlatMapping fromUser = SocietyHelper.asUserFlatMapping ( fromMemberId );
		
		/* Use case insensitive division comparison */
		Collection<String> availableBlockStreets = apartment.getAvailableBlockStreets();
		boolean divisionFound = false;
		for (String availableBlockStreet : availableBlockStreets) {
			if (availableBlockStreet.equalsIgnoreCase(division))
				divisionFound = true;
		}

		// The null check on the sender comes after the division scan, but it still runs before the
		// division result is checked, so a bad member id is reported first.
		if (fromUser == null)
			throw new GroupzException ( "Invalid from member Id" );
		
		if (!divisionFound)
			throw new GroupzException ( "Division specified not found" );
		
		if (fromUser.getFlat().getApartment().getId() != apartment.getId())
			throw new GroupzException ( "User does not belong to this groupz" );
		
		// The lookup uses the division exactly as the caller typed it, not the stored spelling.
		// Example: stored "Block A" passes the check for "block a", and then "block a" is what
		// getUsersBelongingToBlock receives.
		Collection<UserFlatMapping> toUsers = DBOperations.getUsersBelongingToBlock(apartment, division);
		
		SocietyHelper.sendSmsTo(fromUser, toUsers, smsText, informAdministrators, displayInSocietyUpdates);
	}
	
	
	
	
	/**
	 * Sends an SMS to the members of one group, found by its code ignoring case. A non-manager can
	 * only reach groups from their own getGroups(user, true) list, so the role decides which codes
	 * can be found.
	 */
	public void sendSmsToGroup ( 
			@WebParam(name="groupzId") String groupzId,
			@WebParam(name="fromMemberId") String fromMemberId,
			@WebParam(name="groupCode") String groupCode,
			@WebParam(name="smsText") String smsText,
			@WebParam(name="informAdministrators") boolean informAdministrators,
			@WebParam(name="displayInSocietyUpdates") boolean displayInSocietyUpdates  
			) throws GroupzException 
	{
		if (Utils.isNullOrEmpty(groupzId))
			throw new GroupzException ( "No Groupz ID specified" );
		
		if (Utils.isNullOrEmpty(fromMemberId))
			throw new GroupzException ( "No from member ID specified" );
		
		if (Utils.isNullOrEmpty(groupCode))
			throw new GroupzException ( "No group code specified" );

		Apartment apartment = SocietyHelper.asApartment ( groupzId );
		
		if (!apartment.getProfile().isSmsEnabled())
			throw new GroupzException ( "Groupz does not have SMS enabled" );
		
		UserFlatMapping fromUser = SocietyHelper.asUserFlatMapping ( fromMemberId );
		
		if (fromUser == null)
			throw new GroupzException ( "Invalid from member Id" );
		
		if (fromUser.getFlat().getApartment().getId() != apartment.getId())
			throw new GroupzException ( "User does not belong to this groupz" );
		
		List<Group> groups = null;
		if (fromUser.getRole().isManageUsers())
			groups = UserGroupManager.getGroups(apartment);
		else
			groups = UserGroupManager.getGroups (fromUser, true);
		
		boolean isGroupFound = false;
		Group foundGroup = null;
		for (Group group : groups) {
			// Groups with a null code are skipped, and the first code match ends the search.
			if (group.getGroupCode() != null && group.getGroupCode().equalsIgnoreCase(groupCode)) {
				isGroupFound = true;
				foundGroup = group;
				break;
			}
		}
		
		if (!isGroupFound)
			throw new GroupzException ( "No group found for the specified code to which the user belongs" );
		
		// The recipients are the group's own user-flat mappings.
		Collection<UserFlatMapping> toUsers = foundGroup.getUserFlatMappings();
		
		SocietyHelper.sendSmsTo(fromUser, toUsers, smsText, informAdministrators, displayInSocietyUpdates);
	}
	
	
	
	/**
	 * Sends an SMS to every user who holds a named role in the groupz. The role is found by name,
	 * ignoring case, and the first match wins.
	 */
	public void sendSmsToUsersWithRole ( 
			@WebParam(name="groupzId") String groupzId,
			@WebParam(name="fromMemberId") String fromMemberId,
			@WebParam(name="roleName") String roleName,
			@WebParam(name="smsText") String smsText,
			@WebParam(name="informAdministrators") boolean informAdministrators,
			@WebParam(name="displayInSocietyUpdates") boolean displayInSocietyUpdates  
			) throws GroupzException 
	{
		if (Utils.isNullOrEmpty(groupzId))
			throw new GroupzException ( "No Groupz ID specified" );
		
		if (Utils.isNullOrEmpty(fromMemberId))
			throw new GroupzException ( "No from member ID specified" );
		
		if (Utils.isNullOrEmpty(roleName))
			throw new GroupzException ( "No role name specified" );

		Apartment apartment = SocietyHelper.asApartment ( groupzId );
		
		if (!apartment.getProfile().isSmsEnabled())
			throw new GroupzException ( "Groupz does not have SMS enabled" );
		
		UserFlatMapping fromUser = SocietyHelper.asUserFlatMapping ( fromMemberId );
		
		List<RoleDefinition> roles = DBOperations.getRolesForSelectedUserSociety(apartment);
		RoleDefinition foundRole = null;
		for (RoleDefinition role : roles) {
			if (role.getRoleName().equalsIgnoreCase(roleName)) {
				foundRole = role;
				break;
			}
		}

		// The checks come after the role scan, in this order: invalid sender, unknown role, then
		// membership.
		if (fromUser == null)
			throw new GroupzException ( "Invalid from member Id" );
		
		if (foundRole == null)
			throw new GroupzException ( "Role specified not found" );
		
		if (fromUser.getFlat().getApartment().getId() != apartment.getId())
			throw new GroupzException ( "User does not belong to this groupz" );
		
		Collection<UserFlatMapping> toUsers = DBOperations.getUsersWhoHaveRole(apartment, foundRole);
		
		SocietyHelper.sendSmsTo(fromUser, toUsers, smsText, informAdministrators, displayInSocietyUpdates);
	}
	
	/**
	 * Builds the issue statistics report for the given period as HTML in memory and emails it from
	 * one member to another. The groupz must have email enabled and both members must belong to
	 * it.
	 */
	public void sendIssueStatisticsByEmail ( @WebParam(name="groupzId") String groupzId,
			@WebParam(name="fromMemberId") String fromMemberId,
			@WebParam(name="toMemberId") String toMemberId,
			@WebParam(name="StartDate") Date startDate,
			@WebParam(name="EndDate") Date endDate
			
			) throws GroupzException {
		
		if (Utils.isNullOrEmpty(groupzId))
			throw new GroupzException ( "No Groupz ID specified" );
		
		if (Utils.isNullOrEmpty(fromMemberId))
			throw new GroupzException ( "No from member ID specified" );
		
		if (Utils.isNullOrEmpty(toMemberId))
			throw new GroupzException ( "No to member ID specified" );

		Apartment apartment = SocietyHelper.asApartment ( groupzId );
		
		if (!apartment.getProfile().isEmailEnabled())
			throw new GroupzException ( "Groupz does not have Email enabled" );
		
		UserFlatMapping fromUser = SocietyHelper.asUserFlatMapping ( fromMemberId );
		UserFlatMapping toUser = SocietyHelper.asUserFlatMapping ( toMemberId );

		if (fromUser == null)
			throw new GroupzException ( "Invalid from member Id" );

		if (toUser == null)
			throw new GroupzException ( "Invalid to member Id" );
		
		if ((fromUser.getFlat().getApartment().getId() != apartment.getId()) ||
				(toUser.getFlat().getApartment().getId() != apartment.getId()) )
			throw new GroupzException ( "User does not belong to this groupz" );
		
		Collection<UserFlatMapping> toUsers = new ArrayList<UserFlatMapping>();
		toUsers.add(toUser);
		// The groupz notice settings are read once and passed to the report generator.
		NoticeSettings noticeSettings = NoticeManagementManager
		.getApartmetNoticeSettings(apartment.getId());
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		String html = null;
		// Any failure in report generation is printed and replaced by a GroupzException with a
		// fixed message, so the caller sees no cause.
		try {
			IssueReportGenerator.generateIssueStatisticsReport (apartment, startDate, endDate,  ReportRenderer.FORMAT_HTML, bos,
					noticeSettings, true);
		} catch (Exception e) {
			
			e.printStackTrace();
			throw new GroupzException ( "Unable to generate issue statistics report" );
		}
		
		boolean permissionAllowed = true;
		// Compares true with the test that the sender's groupz equals this groupz. The email is
		// sent only when they match; otherwise "Permission denied" is thrown.
		if (permissionAllowed ==(apartment.getId() == fromUser.getFlat().getApartment().getId())){
		// new String(byte[]) decodes the report with the platform default charset.
		html = new String(bos.toByteArray());
		// The subject uses today's date formatted by Utils.formatDate, not the report's start or
		// end date.
		String title = Utils.formatDate(new Date());
		SocietyHelper.sendEmailTo(fromUser, toUsers,
				"Service request status on " + title, html);
	}
		else {
			throw new GroupzException ( "Permission denied" );
		}
	}

}
