package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.DatabaseTransaction;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Contractor;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.IssueAssignment;
import com.welderia.database.tables.IssueHistory;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.SRInventory;
import com.welderia.database.tables.ScheduledMessages;
import com.welderia.database.tables.ServiceRequestClosedDetails;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.IssueFlowNode;
import com.welderia.defs.SocietyIssueStats;
import com.welderia.modules.issuemanagement.SRSelectionCriteria;
import com.welderia.modules.reports.ReportGenerator;
import com.welderia.util.Utils;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;

/**
 * getDatabaseObjects, getSingleDatabaseObject and executeSingleIntValueQuery are called
 * unqualified and are not declared here, so they come from DBCommonOpertion; the methods below
 * hand them a where clause, or a full count query with parameter names and values.
 */
public class IssueDBOperations extends DBCommonOpertion {
	/**
	 * Database session factory that is shared by all instances of this class
	 */
	private static DatabaseSessionFactory sessionFactory =
			DatabaseSessionFactory.getInstance();

	/**
	 * Lists the distinct categories used by one apartment's issues; the id is an int, so splicing
	 * it into the SQL text yields a plain number in the condition.
	 */
	public static List<String> getSampleIssueCategories(int aApartmentId) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String qry = "select distinct Category from Issue where ApartmentId="+aApartmentId;
		// The returned list is changed in place: List.remove drops one occurrence and returns true
		// while it found one, so each of the two loops keeps going until every null and every
		// empty string is gone. Example: [null, "Lift", "", null] becomes ["Lift"].
		List<String> categories = session.createSQLQuery(qry).list();
		while (categories.remove(null));
		while (categories.remove(""));
		session.close();
		return categories;
	}

	/* this returns Categories list from the selected Apartments for SRReport  */
		public static List<String> SRCategories(String aApartmentIds) {
			// Same distinct-category lookup as the single-apartment version, but over several
			// apartments and sorted by Category; the ids arrive as one text value and are turned
			// into integers before binding.
			DatabaseSession session = sessionFactory.newDatabaseSession();
			String qry = "select distinct Category from Issue where "
					+ " (apartmentid in (:APARTMENTIDS)) order by Category ";
			System.out.println(" Status Report Category Qry :-> " + qry + " " + aApartmentIds);
			SQLQuery categoryQuery = session.createSQLQuery(qry);
			// setParameterList expands :APARTMENTIDS into one placeholder per element, so an input
			// of "('3','7')" runs as apartmentid in (?, ?) with 3 and 7 bound.
			categoryQuery.setParameterList("APARTMENTIDS", parseApartmentIds(aApartmentIds));
			List<String> issueCategories = categoryQuery.list();
			while (issueCategories.remove(null))
				;
			while (issueCategories.remove(""))
				;
			session.close();
			return issueCategories;
		}

		/**
		 * Turns text such as "('3','7')", "(3,7)" or "3, 7" into [3, 7]: one outer pair of
		 * parentheses is stripped, the rest is split on commas, every single quote is removed and
		 * blanks are trimmed. Empty pieces are skipped, so "()" gives an empty list; a piece that
		 * is not a whole number makes Integer.valueOf throw NumberFormatException.
		 */
		private static List<Integer> parseApartmentIds(String aApartmentIds) {
			String ids = aApartmentIds.trim();
			if (ids.startsWith("(") && ids.endsWith(")")) {
				ids = ids.substring(1, ids.length() - 1);
			}
			List<Integer> apartmentIds = new ArrayList<Integer>();
			for (String id : ids.split(",")) {
				String value = id.replace("'", "").trim();
				if (!value.isEmpty()) {
					apartmentIds.add(Integer.valueOf(value));
				}
			}
			return apartmentIds;
		}
	

	/**
	 * Counterpart of getSampleIssueCategories for the Contractor table: distinct contractor
	 * categories of one apartment, with null and empty values removed from the returned list.
	 */
	public static List<String> getSampleContractorCategories(int aApartmentId) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String qry = "select distinct Category from Contractor where ApartmentId="+aApartmentId;
		List<String> categories = session.createSQLQuery(qry).list();
		while (categories.remove(null));
		while (categories.remove(""));
		session.close();
		return categories;
	}

	/**
	 * Lists the issues of one membership (UserFlatId equals the mapping id) inside that
	 * membership's apartment, limited to the given states and to issueType equal to sr.
	 * issueStateType needs at least one entry, because its tests are wrapped in a parenthesised OR
	 * group. Invalid issues are left out unless showInvalidIssue is true, archived ones unless
	 * archive is true.
	 */
	public static List<Issue> getUserIssues(UserFlatMapping userFlatMapping, int[] issueStateType, boolean showInvalidIssue, int sr, boolean archive) {
		String issueStates = "";
		String invalidApplied = "";
		String archiveApplied = "";
		userFlatMapping.getUser();
		String orderApplied = "FiledDate";
		// Builds "IssueState=a or IssueState=b ..." from the array. If any requested state equals
		// Issue.STATE_RESOLVED the rows are sorted by ClosedTime instead of FiledDate; example:
		// {STATE_NEW, STATE_RESOLVED} gives both tests joined by or, ordered by ClosedTime DESC.
		for (int state=0; state<issueStateType.length; state++) {
			issueStates += ((state != 0)?" or ":"") + "IssueState="+issueStateType[state];
			if (issueStateType[state] == Issue.STATE_RESOLVED) {
				orderApplied = "ClosedTime";
			}
		}
		if (!showInvalidIssue) {
			invalidApplied = " and InvalidIssue = false ";
		}
		if (!archive) {
			archiveApplied = " and archive = false";
		}
		
		// Puts the issueType test in front of the state group; both are then ANDed onto the
		// membership and apartment tests below.
		issueStates = " and issueType = " + sr + " and (" + issueStates+") ";
		// getDatabaseObjects receives the whole where clause including the trailing order by, so
		// the sort column chosen above must be the last fragment.
		List<Issue> userIssues = (List<Issue>) getDatabaseObjects(Issue.class, "UserFlatId="+userFlatMapping.getId()+" " +
				" and (ApartmentId=" + userFlatMapping.getFlat().getApartment().getId() + ") " + issueStates + "" + archiveApplied + "" + invalidApplied + " order by " + orderApplied + " DESC");
		return userIssues;
	}

	/**
	 * Lists user-specific issues this membership follows up but that belong to a different user:
	 * UserId must differ from the mapping's user and FollowUpUserId must equal the mapping id. The
	 * state array and ordering rule work as in getUserIssues; no invalid or archive test is added
	 * here.
	 */
	public static List<Issue> getFollowupIssuesForUser(UserFlatMapping userFlatMapping, int[] issueStateType) {
		String issueStates = "";
		User aUser = userFlatMapping.getUser();

		String orderApplied = "FiledDate";
		for (int state = 0; state < issueStateType.length; state++) {
			issueStates += ((state != 0) ? " or " : "") + "IssueState=" + issueStateType[state];
			if (issueStateType[state] == Issue.STATE_RESOLVED) {
				orderApplied = "ClosedTime";
			}
		}

		// Wraps the state tests and restricts IssueType to Issue.ISSUE_TYPE_USERSPECIFIC;
		// issueStateType needs at least one entry for the parenthesised group to hold a test.
		issueStates = " and (" + issueStates + ") and (IssueType=" + Issue.ISSUE_TYPE_USERSPECIFIC + ") ";
		List<Issue> userIssues = (List<Issue>) getDatabaseObjects(Issue.class,
				"(UserId!=" + aUser.getId() + " and FollowUpUserId="+ userFlatMapping.getId() + ")"
						+ " and (ApartmentId=" + userFlatMapping.getFlat().getApartment().getId() + ") " + issueStates
						+ " order by " + orderApplied + " DESC");
		return userIssues;
	}

	/**
	 * Lists user-specific issues this membership filed on behalf of another user: FiledByUserId
	 * equals the mapping id while UserId is someone else's. States and ordering follow the same
	 * rules as getFollowupIssuesForUser.
	 */
	public static List<Issue> getOthersIssuesCreatedByUser(UserFlatMapping userFlatMapping, int[] issueStateType) {
		String issueStates = "";
		User user = userFlatMapping.getUser();

		String orderApplied = "FiledDate";
		for (int state = 0; state < issueStateType.length; state++) {
			issueStates += ((state != 0) ? " or " : "") + "IssueState=" + issueStateType[state];
			if (issueStateType[state] == Issue.STATE_RESOLVED) {
				orderApplied = "ClosedTime";
			}
		}

		issueStates = " and (" + issueStates + ") and (IssueType=" + Issue.ISSUE_TYPE_USERSPECIFIC + ") ";
		List<Issue> userIssues = (List<Issue>) getDatabaseObjects(Issue.class,
				"(UserId!=" + user.getId() + " and FiledByUserId="+ userFlatMapping.getId() + ")"
						+ " and (ApartmentId=" + userFlatMapping.getFlat().getApartment().getId() + ") " + issueStates
						+ " order by " + orderApplied + " DESC");
		return userIssues;
	}

	/**
	 * Returns every user-specific issue this membership's user owns in its own flat and apartment,
	 * whatever the state, newest filed first. No invalid or archive test is added.
	 */
	public static List<Issue> getUserIssues(UserFlatMapping userFlatMapping) {
		String issueStates = "";
		User aUser = userFlatMapping.getUser();
		String orderApplied = "FiledDate";
		
		issueStates = " and (IssueType=" + Issue.ISSUE_TYPE_USERSPECIFIC + ") ";
		List<Issue> userIssues = (List<Issue>) getDatabaseObjects(Issue.class,
				"UserId=" + aUser.getId()
						+ " and (FlatId=" + userFlatMapping.getFlat().getId() + ")"
						+ " and (ApartmentId=" + userFlatMapping.getFlat().getApartment().getId() + ") " + issueStates
						+ " order by " + orderApplied + " DESC");
		return userIssues;
	}

	/**
	 * Lists an apartment's issues in the given states and types, newest first (by ClosedTime when
	 * STATE_RESOLVED is requested). Both arrays need at least one entry because each becomes a
	 * parenthesised OR group.
	 */
	public static List<Issue> getApartmentIssues(Apartment aApartment, int[] issueStateType, int[] issueTypes, boolean showInvalidIssue, int sr, UserFlatMapping ufMapping, boolean archiveIssueFlag) {
		String issueStates = "";
		String invalidIssue = "";
		String commonIssue = "";
		String othersIssues = "";
		String archiveIssueApplied ="";
		String orderApplied = "FiledDate";
		// Only reached when showInvalidIssue is false, so the appended test is always
		// "InvalidIssue = false".
		if (!showInvalidIssue) {
			invalidIssue = " and InvalidIssue = "+showInvalidIssue + " ";
		}
		// issueTypes alone restricts the type, with or without archived issues.
		if(!archiveIssueFlag){
			archiveIssueApplied = " and archive = false";
		}
		// Passing null keeps every member's issues; a non-null mapping leaves out rows whose
		// UserFlatId is that mapping's id, so the list holds what other members filed.
		if(ufMapping != null){
			othersIssues = "and UserFlatId != " + ufMapping.getId();
		}
		for (int state=0; state<issueStateType.length; state++) {
			issueStates += ((state != 0)?" or ":"") + "IssueState="+issueStateType[state];
			if (issueStateType[state] == Issue.STATE_RESOLVED) {
				orderApplied = "ClosedTime";
			}
		}
		issueStates = " and (" + issueStates+")";
		String issueTypeStates = "";
		// Same OR construction as the states, over issue types: {0, 1} becomes " and (IssueType=0
		// or IssueType=1)".
		for (int type=0; type<issueTypes.length; type++) {
			issueTypeStates += ((type != 0)?" or ":"") + "IssueType="+issueTypes[type];
		}
		issueTypeStates = " and (" + issueTypeStates+")";
		List<Issue> userIssues = (List<Issue>) getDatabaseObjects(Issue.class, "ApartmentId="+aApartment.getId()+issueStates+issueTypeStates+
				othersIssues+ invalidIssue + commonIssue + archiveIssueApplied + " order by " + orderApplied + " DESC");
		return userIssues;
	}

	/**
	 * Runs SRPaginationQuery with the count flag off and maps alias i to Issue, so each row
	 * becomes an Issue. The session is opened here because the builder only prepares the query; it
	 * stays open until list() has run and is closed afterwards. Paging, sorting and text filters
	 * all come from srSelectionCriteria.
	 */
	public static List<Issue> getGroupzOpenSR(Apartment apartment, int[] issueStateType, int[] issueType, boolean showInvalidIssue, int sr, UserFlatMapping ufMapping, boolean archiveIssueFlag, Date fromDate, Date toDate, SRSelectionCriteria srSelectionCriteria, int serviceRequestscopeType, int srUserSatisfied,String lastSynchTime) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery  groupzSR= SRPaginationQuery(apartment, issueStateType, issueType, showInvalidIssue,  sr, ufMapping, archiveIssueFlag,fromDate, toDate, srSelectionCriteria, false, session ,   serviceRequestscopeType ,  srUserSatisfied, lastSynchTime);
		
		List<Issue> groupzOpenSRList = groupzSR.addEntity("i", Issue.class).list();
		session.close();
		return groupzOpenSRList;
	}

	/**
	 * All contractors of the apartment, active or not; getActiveContractors below adds the
	 * isactive test.
	 */
	public static List<Contractor> getContractors(Apartment aApartment) {
		List<Contractor> contractors = (List<Contractor>) getDatabaseObjects(Contractor.class, "ApartmentId="+aApartment.getId());
		return contractors;
	}

	public static List<Contractor> getActiveContractors(Apartment aApartment) {
		List<Contractor> contractors = (List<Contractor>) getDatabaseObjects(Contractor.class, "ApartmentId="+aApartment.getId()+" and isactive=true");
		return contractors;
	}
	
	/**
	 * Finds contractors an issue can be auto-assigned to: active, AutoAssign set, in the
	 * apartment, and with a Category containing the issue's category, or "Others" when the issue
	 * has none. Because of the surrounding % signs, a category "Plumb" also matches "Plumbing".
	 * Without a usable time every such contractor is returned; with one, only a single contractor
	 * on shift.
	 */
	public static List<Contractor> getContractorsForAutoAssign(Apartment aApartment,String category,String currentTime) {
		String whereClause = null;
		String categoryToCheck = null;
		// Utils.padThisTo24HrFormat turns currentTime into the text that is compared with
		// ShiftStartTime and ShiftEndTime; a null or blank result skips the shift test and the
		// limit below.
		String time = Utils.padThisTo24HrFormat(currentTime);
		// If issue does not have category find contractor who have category = others
		if(category!=null && !category.trim().isEmpty()){
			categoryToCheck =  category.trim();
		}else{
			categoryToCheck =  "Others";
		}
		// Quotes are doubled so the category stays inside the SQL literal
		whereClause = "ApartmentId="+aApartment.getId()+" and isactive=true and AutoAssign=true and Category like '%"+categoryToCheck.replace("'", "''") +"%'";
		
		// Three shift shapes are accepted. A day shift (start before end) matches when the time
		// lies between them; an overnight shift (start after end) matches either from its start to
		// '24:00' or from '00:00' to its end. Example: a 22:00 to 06:00 shift matches 23:30 by the
		// second test and 02:15 by the third.
		if(time != null && !time.trim().isEmpty()){
			String date_time_between = "('"+time+"'"+" between ShiftStartTime and ShiftEndTime and ShiftStartTime < ShiftEndTime ) OR"
								+ "('"+time+"'"+" between ShiftStartTime and '24:00' and ShiftStartTime > ShiftEndTime ) OR"
								+ "('"+time+"'"+" between '00:00' and ShiftEndTime and ShiftStartTime > ShiftEndTime ) ";
			
			// The order by and limit ride on the where clause: ascending lastassignedtime with
			// limit 1 picks the contractor whose last assignment is the earliest among those on
			// shift.
			whereClause = whereClause+" and "+ "("+date_time_between+")"+" order by lastassignedtime asc limit 1" ;
		}
		System.out.println("\n The Contractor Query "+whereClause);
		List<Contractor> contractors = (List<Contractor>) getDatabaseObjects(Contractor.class, whereClause);
		return contractors;
	}

	/**
	 * Every assignment handed to the contractor, most recent AssignedAtDate first.
	 */
	public static List<IssueAssignment> getContractorAssignments(Contractor aContractor) {
		List<IssueAssignment> issueAssignments = (List<IssueAssignment>) getDatabaseObjects(IssueAssignment.class, "ContractorId="+aContractor.getId()
			+" order by AssignedAtDate DESC");
		return issueAssignments;
	}

	/**
	 * Fills a SocietyIssueStats for one apartment: totals by type, open, closed and completed
	 * counts, per-contractor open and closed counts, the contractors with successful jobs,
	 * per-category counts and per-contractor escalation counts. startDate and endDate each bound
	 * FiledDate only when non-null, so both null covers all time. The session opened here serves
	 * the count queries; getIssueAssignments, getIssues and getEscalationCountForContractor open
	 * their own.
	 */
	public static SocietyIssueStats getSocietyIssueStatistics(
			Apartment aApartment, Date startDate, Date endDate, boolean includeInvalidIssues) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SocietyIssueStats stats = new SocietyIssueStats();
		// The same names and values go to every count query below; the SQL holds :STARTDATE or
		// :ENDDATE only when the matching date is non-null.
		String names[] = new String[]{"STARTDATE", "ENDDATE"};
		Object[] values = new Object[]{startDate, endDate};
		String dateAppliedIssueQueryString = "";
		stats.setStatsStartDate(startDate);
		stats.setStatsEndDate(endDate);
		if (startDate != null) {
			dateAppliedIssueQueryString = " and FiledDate>=:STARTDATE ";
		}
		if (endDate != null) {
			dateAppliedIssueQueryString += " and FiledDate<=:ENDDATE ";
		}
		
		// Total Issues
		
		String invalidIssuesString = "";
		// When invalid issues are excluded this fragment goes into every count query, and the
		// category loop further down applies the same rule in Java.
		if (!includeInvalidIssues) {
			invalidIssuesString += " and InvalidIssue=false ";
		}
		// Three totals share the same filters: all issues, IssueType=1 for setTotalSocietyIssues
		// and IssueType=0 for setTotalUserSpecificIssues.
		stats.setTotalIssues(executeSingleIntValueQuery(session, "select count(*) from Issue "+
				"where ApartmentId="+aApartment.getId()+invalidIssuesString + dateAppliedIssueQueryString, names, values));
		stats.setTotalSocietyIssues(executeSingleIntValueQuery(session, "select count(*) from Issue "+
				"where (IssueType=1) and ApartmentId="+aApartment.getId()+invalidIssuesString + dateAppliedIssueQueryString, names, values));
		stats.setTotalUserSpecificIssues(executeSingleIntValueQuery(session, "select count(*) from Issue "+
				"where (IssueType=0) and ApartmentId="+aApartment.getId()+invalidIssuesString + dateAppliedIssueQueryString, names, values));

		// Open Defects
		List<IssueFlowNode> issueStateNodes = aApartment.getSettings().getIssueSettings().getIssueStates();
		
		// The open states come from the apartment's issue settings: every configured state except
		// Issue.STATE_RESOLVED and Issue.STATE_COMPLETED, joined with " Or ". Example: nodes
		// valued 0, 1 and 4 besides the resolved and completed nodes give "IssueState=0 Or
		// IssueState=1 Or IssueState=4". With no configured states those three values are the
		// fallback.
		String issueStateConditionString = "";
		if (issueStateNodes != null && issueStateNodes.size() > 0) {
			for (IssueFlowNode anIssueState : issueStateNodes) {
				if ((anIssueState.getNodeValue() != Issue.STATE_RESOLVED) && (anIssueState.getNodeValue() != Issue.STATE_COMPLETED)) {
					if (issueStateConditionString.trim().length() > 0) {
						issueStateConditionString+=" Or ";
					}
					issueStateConditionString += "IssueState="+anIssueState.getNodeValue();
				}
			}
		} else {
			issueStateConditionString = "IssueState=0 or IssueState=1 or IssueState=4";
		}
		// The state condition is wrapped in parentheses so its Or terms do not bind with the
		// ApartmentId and date tests that follow.
		stats.setIssuesOpen(executeSingleIntValueQuery(session, "select count(*) from Issue where ("+issueStateConditionString+")"
				+" and ApartmentId="+aApartment.getId()+invalidIssuesString + dateAppliedIssueQueryString, names, values));
		
		// Closed Defects
		stats.setIssuesClosed(executeSingleIntValueQuery(session, "select count(*) from Issue where (IssueState=3)"+
				" and ApartmentId="+aApartment.getId() +invalidIssuesString + dateAppliedIssueQueryString, names, values));
		// Completed Defects
		stats.setIssuesCompleted(executeSingleIntValueQuery(session, "select count(*) from Issue where (IssueState=2)"+
				" and ApartmentId="+aApartment.getId() +invalidIssuesString + dateAppliedIssueQueryString, names, values));

		// Contractor Issue Count
		List<IssueAssignment> issueAssignments = getIssueAssignments(aApartment, startDate, endDate);
		// Keyed by contractor name in first-seen order; a second assignment of the same
		// contractor, or another contractor with the same name, overwrites the value but keeps the
		// position. The value is the contractor's own getSuccessfulIssuesHandled count, not
		// something counted in this loop.
		HashMap<String,Integer> goodContractorsList = new LinkedHashMap<String, Integer>();
		// Each assignment in the date window adds one to its contractor's closed count when the
		// issue is STATE_RESOLVED or STATE_COMPLETED, and to its open count otherwise. The key is
		// "name  [mobile]", so two contractors sharing a name stay apart here though they share an
		// entry in the map above. Assignments without a contractor add nothing.
		for (IssueAssignment anIssueAssignment : issueAssignments) {
			int issueState = anIssueAssignment.getIssue().getState();
			Contractor contractor = anIssueAssignment.getContractor();
			if(contractor != null && contractor.getSuccessfulIssuesHandled() > 0){
				goodContractorsList.put(contractor.getName(),contractor.getSuccessfulIssuesHandled());
			}
			if (contractor != null) {
				if ((issueState == Issue.STATE_RESOLVED) || (issueState == Issue.STATE_COMPLETED)) {
					stats.addContractorClosedIssueCount(contractor.getName()+"  "+"["+contractor.getMobileNumber()+"]", 1);
				} else {
					stats.addContractorOpenIssueCount(contractor.getName()+"  "+"["+contractor.getMobileNumber()+"]", 1);
				}
			}
		}
		// Set good contractor list 
		List<String> goodContractorList = new ArrayList<String>();
		// Turns each entry into "name - count", for example "A - 5", in the map's insertion order.
		for(String contractor : goodContractorsList.keySet()){
			goodContractorList.add(contractor+" - "+goodContractorsList.get(contractor));
		}
		stats.setGoodContractorsList(goodContractorList);
		// Issue Completed, Open and Closed by issue category
		List<Issue> aIssueList = getIssues(aApartment, startDate, endDate);
		// getIssues already limits the rows to this apartment and the FiledDate window. States
		// outside the five listed cases fall through the switch uncounted, and invalid issues are
		// skipped unless includeInvalidIssues is true.
		for (Issue aIssue : aIssueList) {
			int issueState = aIssue.getState();
			if (!includeInvalidIssues && aIssue.isInvalidIssue()) continue;
			switch (issueState) {
			case Issue.STATE_NEW:
			case Issue.STATE_ASSIGNED: case Issue.STATE_INPROGRESS:
				stats.addCategoryOpenIssueCount(aIssue.getCategory(), 1);
				break;
			case Issue.STATE_RESOLVED:
				stats.addCategoryClosedIssueCount(aIssue.getCategory(), 1);
				break;
			case Issue.STATE_COMPLETED:
				stats.addCategoryCompletedIssueCount(aIssue.getCategory(), 1);
				break;
			}
		}
		// Contractor Wise Escalations count
		List<Contractor> contractors = getContractors(aApartment);
		// Four separate counts per contractor, for escalation levels 1 to 4, each run through its
		// own session, so a society with many contractors costs four queries per contractor. The
		// stats entries are keyed by contractor name.
		for (Contractor aContractor: contractors){
			int escalations = 0;
			// Escalation 1
			escalations = getEscalationCountForContractor(aContractor.getId(), 1, startDate, endDate);
			stats.addContractorWiseEscalationCount(aContractor.getName(), 1, escalations);
			// Escalation 2
			escalations = getEscalationCountForContractor(aContractor.getId(), 2, startDate, endDate);
			stats.addContractorWiseEscalationCount(aContractor.getName(), 2, escalations);
			// Escalation 3
			escalations = getEscalationCountForContractor(aContractor.getId(), 3, startDate, endDate);
			stats.addContractorWiseEscalationCount(aContractor.getName(), 3, escalations);
			// Escalation 4
			escalations = getEscalationCountForContractor(aContractor.getId(), 4, startDate, endDate);
			stats.addContractorWiseEscalationCount(aContractor.getName(), 4, escalations);
		}
		session.close();
		return stats;
	}
	/**
	 * Looks up by primary key Id; lookups by the society's own request number go through
	 * getIssueBySocietyIssueId.
	 */
	public static Issue getIssueById(int issueId) {
		return (Issue) getSingleDatabaseObject(Issue.class, "Id="+issueId);
	}

	/**
	 * Loads every issue with FiledDate in the window, across all apartments, and keeps those whose
	 * apartment id matches in Java. Either bound may be null; the where keyword is added by
	 * whichever bound comes first, so both null loads the whole Issue table before filtering.
	 */
	public static List<Issue> getIssues(Apartment aApartment, Date startDate, Date endDate) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String whereCondition = "";
		if (startDate != null) {
			whereCondition+=" where filedDate>=:STARTDATE ";
		}
		if (endDate != null) {
			if (whereCondition.length() > 0) {
				whereCondition+=" and ";
			} else {
				whereCondition+=" where ";
			}
			whereCondition+="filedDate<=:ENDDATE";
		}
		
		// {__issue.*} is expanded by Hibernate into the mapped columns of the entity registered
		// under alias __issue by addEntity.
		SQLQuery userQuery = session.createSQLQuery("select {__issue.*} from Issue __issue "+whereCondition);
		userQuery.addEntity("__issue", Issue.class);
		System.out.println("\n EXPORT SR QUERY  "+userQuery);
		// Parameters are bound only when the matching placeholder was added above, since Hibernate
		// rejects a named parameter that the SQL does not contain.
		if (startDate != null) {
			userQuery.setParameter("STARTDATE", startDate);
		}
		if (endDate != null) {
			userQuery.setParameter("ENDDATE", endDate);
		}
		
		List<Issue> issueList = userQuery.list();
		
		List<Issue> returnList = new ArrayList<Issue>();
		
		for (Iterator<Issue> iterator = issueList.iterator(); iterator.hasNext();) {
			Issue aIssue = iterator.next();
			if (aIssue.getApartment().getId() == aApartment.getId()) {
				returnList.add(aIssue);
			}
		}
		
		session.close();
		
		return returnList;
		
	}

	/***
	 * report generator method for Complain tracking
	 */
	@SuppressWarnings("unchecked")
	public static List<Issue> getSRCSV(Collection<Apartment> groupzList, String Startdate, String Enddate, boolean includeInvalidIssuesAlso
			, Apartment society, int serviceRequestType, int srScopeType, int srUserSatisfied) {
		// Export rows for the report: issues of the listed apartments filed from Startdate through
		// the whole of Enddate, narrowed by type, scope and feedback codes. Startdate and Enddate
		// are text handed to MySQL DATE and ADDDATE, so they must be in a form MySQL reads as a
		// date.
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String issueVaildQuery = "";
		String issueTypeQuery = "";
		String srScopeQry = "";
		String satisfiedQry = "";

		// Type codes: 12 means no type test, 5 selects issuetype 0, 6 selects 1 and 9 selects 2;
		// any other value also leaves the type unrestricted because issueTypeQuery stays empty.
		if(serviceRequestType == 12)
			issueTypeQuery = "";
		else{

			if(serviceRequestType == 5)
				issueTypeQuery = " and issuetype = 0" ;
			if(serviceRequestType == 6)
				issueTypeQuery = " and issuetype = 1";
			if(serviceRequestType == 9)
				issueTypeQuery = " and issuetype = 2";
		}

		// Scope codes: 10 means no scope test, 7 selects serviceRequestscope 0 and 8 selects 1;
		// other values add nothing.
		if(srScopeType == 10)
			srScopeQry = "";
		else{

			if(srScopeType == 7)
				srScopeQry = " and serviceRequestscope = 0";
			if(srScopeType == 8)
				srScopeQry = " and serviceRequestscope = 1";
		}

		// get the Users Satisfied  -
		if(srUserSatisfied == 3)
			satisfiedQry = " ";
		else{

			// Code 3 turns the feedback test off and 0, 1 and 2 pick one feedback state each; any
			// other value adds no test.
			if(srUserSatisfied == 0)  // user is not satisfied
				satisfiedQry = " and userSatisfied = false and feedbackReceived = true ";
			if(srUserSatisfied == 1)  // user is satisfied
				satisfiedQry = " and userSatisfied = true and  feedbackReceived = true ";
			if(srUserSatisfied == 2)  // feedback not yet received
				satisfiedQry = " and  userSatisfied = false and feedbackReceived = false ";
		}

		// ReportGenerator supplies the text that follows "in", so it must carry its own
		// parentheses. The upper bound ADDDATE(:ENDDATE, INTERVAL 1 DAY) is midnight after
		// Enddate, which keeps the whole of that day inside the between range.
		String groupzString = ReportGenerator.getApartmentListInString(groupzList);
		String finalSql = " where apartmentid in " + groupzString +" and fileddate between DATE( :STARTDATE ) and ADDDATE( :ENDDATE, INTERVAL 1 DAY) ";

		// Only reached when includeInvalidIssuesAlso is false, so the test is "InvalidIssue =
		// false".
		if(!includeInvalidIssuesAlso)
			issueVaildQuery = " and InvalidIssue = "+includeInvalidIssuesAlso;

		SQLQuery sqlQuery = session.createSQLQuery("select {__issue.*} from Issue __issue "+finalSql+issueVaildQuery+issueTypeQuery+srScopeQry+satisfiedQry);
		sqlQuery.addEntity("__issue", Issue.class);
		sqlQuery.setString("STARTDATE", Startdate);
		sqlQuery.setString("ENDDATE", Enddate);
		System.out.println("\n NEW EXPORT SR QUERY  " + sqlQuery );		
		List<Issue> list = sqlQuery.list();
		// The rows are copied into a new ArrayList before the session closes, and the copy is
		// returned.
		List<Issue> newList = new ArrayList<Issue>();
		Iterator<Issue> iterator = list.iterator();

		while (iterator.hasNext())
		{
			Issue issue = iterator.next();
			newList.add(issue);
		}

		session.close();
		return newList;
	}

	/**
	 * Gets all the assignments for the given issue and sorted by date
	 * @param issue
	 * @return
	 */
	public static List<IssueAssignment> getIssueAssignments(Issue issue) {
		// Ordered by StartDate ascending, so the first element is the earliest assignment.
		return (List<IssueAssignment>) getDatabaseObjects(
				IssueAssignment.class, "IssueId=" + issue.getId()
				+ " order by StartDate " + " ASC");
	}


	/**
	 * Assignments whose AssignedAtDate lies in the window, newest first, kept only when their
	 * issue belongs to the apartment. Both bounds are optional; with neither, every assignment in
	 * the table is loaded and filtered in Java.
	 */
	public static List<IssueAssignment> getIssueAssignments(Apartment apartment, Date startDate, Date endDate) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String queryStr = "";
		// The first bound present opens the where clause and the second joins with "and", so
		// either one alone still yields valid SQL.
		if (startDate != null) {
			queryStr = queryStr + " where AssignedAtDate>=:STARTDATE ";
		}

		if (endDate != null) {

			if (queryStr.length()>0){
				queryStr = queryStr + " and ";
			} else {
				queryStr = queryStr + " where ";
			}
			queryStr = queryStr + "AssignedAtDate<=:ENDDATE";
		}

		SQLQuery sqlQuery = session.createSQLQuery("select {assignment.*} from issueassignment assignment "
				+ queryStr + " order by AssignedAtDate DESC");
		sqlQuery.addEntity("assignment", IssueAssignment.class);
		if (startDate != null) {
			sqlQuery.setParameter("STARTDATE", startDate);
		}
		if (endDate != null) {
			sqlQuery.setParameter("ENDDATE", endDate);
		}
		List<IssueAssignment> list = sqlQuery.list();
		List<IssueAssignment> newList = new ArrayList<IssueAssignment>();
		Iterator<IssueAssignment> iterator = list.iterator();
		while (iterator.hasNext())
		{
			IssueAssignment issueAssignment = iterator.next();
			if (issueAssignment.getIssue().getApartment().getId()==apartment.getId())
			{
				newList.add(issueAssignment);
			}
		}
		session.close();
		return newList;
	}
	/**
	 * Counts escalation messages for one contractor and level: ScheduledMessages rows with
	 * moduletype 1, triggered true and customdata exactly "ContractorId=<id>,EscLevel=<level>",
	 * since the LIKE pattern has no % wildcard. Example: contractor 12 at level 2 matches
	 * "ContractorId=12,EscLevel=2" only. scheduledtime is bounded below by startDate when given.
	 */
	public static int getEscalationCountForContractor(int contractorId, int escalationLevel, Date startDate, Date endDate) {
		String[] parameterNames = { "STARTDATE", "ENDDATE" };
		String dateQuery = "";
		Date now = new Date();
		if (startDate != null) {
			dateQuery = " and scheduledtime>=:STARTDATE ";
		}
		// The upper bound is never later than now: a missing or future endDate becomes the current
		// time, so the ENDDATE test below is always added.
		if (endDate == null || endDate.after(now)) {
			endDate = now;
		}

		if (endDate != null) {
			dateQuery = dateQuery + " and scheduledtime<=:ENDDATE ";
		}

		String sqlQuery =
				"select count(*) from ScheduledMessages where moduletype=" + 1 +
				" and triggered=true " +
				" and customdata LIKE 'ContractorId="+contractorId+",EscLevel="+escalationLevel+"' " +
				dateQuery;
		DatabaseSession session = sessionFactory.newDatabaseSession();
		// When startDate is null the values array still carries null under STARTDATE, while the
		// SQL has no :STARTDATE placeholder.
		int count = executeSingleIntValueQuery(session, sqlQuery, parameterNames, new Object[]{startDate, endDate});
		session.close();
		return count;

	}
	/**
	 * Pending messages for the issue: moduletype 1, modulemessageid equal to the issue id, not yet
	 * triggered and with a referenceId.
	 */
	@SuppressWarnings("unchecked")
	public static List<ScheduledMessages> getFutureScheduledMessagesForIssue(int issueId) {
		return (List<ScheduledMessages>) getDatabaseObjects(
				ScheduledMessages.class, "moduletype="
						+ 1 + " and "
						+ "modulemessageid=" + issueId
						+ " and triggered=false and referenceId is not null ");
	}

	/**
	 * All history rows of the issue, in whatever order getDatabaseObjects returns them.
	 */
	@SuppressWarnings("unchecked")
	public static List<IssueHistory> getIssueHistory(Issue issue) {
		return (List<IssueHistory>) getDatabaseObjects(IssueHistory.class,
				"IssueId=" + issue.getId());
	}

	/**
	 * Matches ApartmentIssueId alone, with no ApartmentId test.
	 */
	@SuppressWarnings("unchecked")
	public static Issue getIssueBySocietyIssueId(int issueId) {
		return (Issue) getSingleDatabaseObject(Issue.class,
				"ApartmentIssueId=" + issueId);
	}

	/**
	 * Same rows as getIssueHistory, looked up by issue id instead of an Issue object.
	 */
	public static List<IssueHistory> getUpdatedInformation(int issueId) {
		List<?> info=getDatabaseObjects(IssueHistory.class,"IssueId="+issueId);
		return (List<IssueHistory>)info ;
	}

	/**
	 * Executes the given delete statement
	 * @param Sql
	 * @return true if at least one row was deleted
	 */
	public static boolean removeFutureScheduledMessagesForIssue(
			String Sql) {
		// Runs the caller's statement text as given inside a new transaction, commits, then
		// reports whether executeUpdate touched at least one row.
		boolean returnValue;
		DatabaseSession session = sessionFactory.newDatabaseSession();
		DatabaseTransaction transaction = session.createNewDatabaseTrasaction();
		SQLQuery sqlQuery = session.createSQLQuery(Sql);
		int row  = sqlQuery.executeUpdate();
		transaction.commit();
		if(row ==0){
			System.out.println("Doesn't deleted any row!");
			returnValue = false;
		}
		else{
			System.out.println("Deleted Row: "+row);
			returnValue = true;
		}
		session.close();
		return  returnValue;
	}
	/**
	 * getting the list of categories from the database  depending on the type of service request
	 * @param aptId
	 * @param serviceRequestType
	 * @return
	 */
	public List<String> getSRTypeCategories(String aptId, int serviceRequestType)
	{
		// Distinct categories of one issue type across apartments. aptId is placed after "in" and
		// before the closing parenthesis, so it must be a parenthesised list such as "(3,7)",
		// giving "(apartmentid in (3,7))".
		DatabaseSession session = sessionFactory.newDatabaseSession();

		String sqlQuery = " select distinct Category from Issue  where issuetype =  "+serviceRequestType+" and  (apartmentid in "+aptId+ ") order by Category";

		List<String> list = session.createSQLQuery(sqlQuery).list();
		// Remove all the null entries
		while (list.remove(null)) { }
		// Remove all the empty entries
		while (list.remove("")) { }
		session.close();
		return list;
	}

	/**
	 * Returns the distinct tails of customdata starting at "EscLevel" for messages of the listed
	 * societies; for "ContractorId=12,EscLevel=2" the tail is "EscLevel=2". When customdata lacks
	 * that text, LOCATE gives 0 and MySQL's SUBSTRING from position 0 yields an empty string,
	 * which the loops below remove. groupzString must be a parenthesised id list.
	 */
	public static List<String> EscalationLevels(String groupzString) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String sqlQuery =" select distinct SUBSTRING(customdata, LOCATE( \"EscLevel\", customdata )) from scheduledmessages where (societyid in "+groupzString+") ";
		List<String> list = session.createSQLQuery(sqlQuery).list();
		System.out.println(" \n Escalation level query   "+ sqlQuery);
		// Remove all the null entries
		while (list.remove(null)) { }

		// Remove all the empty entries
		while (list.remove("")) { }

		session.close();
		return list;
	}
	/**
	 * Data for the personal-request graph of one member: counts grouped by a State label and
	 * category for issuetype 0 rows of the given membership. States map as 0 New, 1 and 4 Open, 2
	 * and 3 Completed; any other state gets a null label. WITH ROLLUP adds a subtotal row per
	 * label with a null category and a grand-total row with both null; each row is an Object array
	 * of State, category and count.
	 */
	public static List<?> getLandingPageGraphsForUserSR(int aptId, String fromDate, String toDate,
			String categoryList, boolean showInvalidIssue, int userFlatId, int serviceRequestscopeType, int srUserSatisfied)
	{

		DatabaseSession session = sessionFactory.newDatabaseSession();
		String issueInvalidQuery = "";
		String serviceRequestscopeQry = "";
		String satisfiedQry = "";

		System.out.println("\n user sr list  serviceRequestscope type in issuedboperations :-->> " + serviceRequestscopeType);
		// get the scope of the service requests for graph
		if(serviceRequestscopeType == 2)
			serviceRequestscopeQry = "";
		else{

			// Scope 2 applies no scope test, 0 and 1 pick that serviceRequestscope value, and
			// other values add nothing.
			if(serviceRequestscopeType == 0)   
				serviceRequestscopeQry = " and serviceRequestscope = 0";
			if(serviceRequestscopeType == 1)
				serviceRequestscopeQry = " and serviceRequestscope = 1";
		}

		if(!showInvalidIssue)
			issueInvalidQuery = " and InvalidIssue = false ";

		// get the Users Satisfied  -
		if(srUserSatisfied == 3)
			satisfiedQry = " ";
		else{

			if(srUserSatisfied == 0)  // user is not satisfied
				satisfiedQry = " and userSatisfied = false and feedbackReceived = true ";
			if(srUserSatisfied == 1)  // user is satisfied
				satisfiedQry = " and userSatisfied = true and  feedbackReceived = true ";
			if(srUserSatisfied == 2)  // feedback not yet received
				satisfiedQry = " and  userSatisfied = false and feedbackReceived = false ";
		}
		// categoryList is placed inside "in (...)" as given, so it must already be a
		// comma-separated list of quoted names; aptId is a single number in parentheses.
		String SQL =  " select case when issuestate = 0 then 'New' when (issuestate = 4 or issuestate = 1) then 'Open' when (issuestate = 2 or issuestate = 3) then 'Completed' end as State, "
				+ "category , count(*) from issue where apartmentid = ("+ aptId +") and category in ("
				+ categoryList + ")"+serviceRequestscopeQry + satisfiedQry +  issueInvalidQuery;

		// The date range is used only when both bounds are non-empty; one bound alone is ignored.
		// The upper bound reaches midnight after toDate, and the same test guards the binding
		// below.
		if((fromDate != null && !fromDate.isEmpty()) && (toDate != null && !toDate.isEmpty()))
			SQL += " and fileddate between DATE( :FROMDATE ) and ADDDATE( :TODATE, INTERVAL 1 DAY) ";

		// The member and type tests are appended after the optional dates because the group by
		// with rollup has to stay last.
		SQL +=" and UserFlatId = " + userFlatId +"  and issuetype = 0 group by State , category with rollup ";


		System.out.println("\n THE GRAPH QUERY (Personal SR) FOR USER --  "+SQL);
		SQLQuery results = session.createSQLQuery(SQL);
		if((fromDate != null && !fromDate.isEmpty()) && (toDate != null && !toDate.isEmpty())){
			results.setString("FROMDATE", fromDate);
			results.setString("TODATE", toDate);
		}
		List<?> list = results.list();
		session.close();
		return list;
	}

	/***
	 * get the sr details to display in the landing page common SR graphs - graphs
	 * @param aptId
	 * @param fromDate
	 * @param toDate
	 * @param categoryList
	 * @return
	 */
	public static List<?> getCommonSRList(int aptId, String fromDate, String toDate,
			String categoryList, boolean showInvalidIssue, int serviceRequestscopeType, int srUserSatisfied)
	{

		// Same State and category breakdown as getLandingPageGraphsForUserSR, but for issuetype 1
		// across the whole apartment with no member filter.
		DatabaseSession session = sessionFactory.newDatabaseSession();
		System.out.println("\n serviceRequestscope common list  type in issuedboperations :-->> " + serviceRequestscopeType);
		String issueInvalidQuery = "";
		String serviceRequestscopeQry = "";
		String satisfiedQry = "";
		// get the scope of the service requests for graph
		if(serviceRequestscopeType == 2)
			serviceRequestscopeQry = "";
		else{

			if(serviceRequestscopeType == 0)   
				serviceRequestscopeQry = " and serviceRequestscope = 0";
			if(serviceRequestscopeType == 1)
				serviceRequestscopeQry = " and serviceRequestscope = 1";
		}

		if(!showInvalidIssue)
			issueInvalidQuery = " and InvalidIssue = false ";


		// get the Users Satisfied  -
		if(srUserSatisfied == 3)
			satisfiedQry = " ";
		else{

			if(srUserSatisfied == 0)  // user is not satisfied
				satisfiedQry = " and userSatisfied = false and feedbackReceived = true ";
			if(srUserSatisfied == 1)  // user is satisfied
				satisfiedQry = " and userSatisfied = true and  feedbackReceived = true ";
			if(srUserSatisfied == 2)  // feedback not yet received
				satisfiedQry = " and  userSatisfied = false and feedbackReceived = false ";
		}

		String SQL = " select case when issuestate = 0 then 'New' when (issuestate = 4 or issuestate = 1) then 'Open' when (issuestate = 2 or issuestate = 3) then 'Completed' end as State, "
				+ "category,count(*) from issue where apartmentid = ("+ aptId +") and category in ("
				+ categoryList + ")"+serviceRequestscopeQry + satisfiedQry  + issueInvalidQuery;

		if((fromDate != null && !fromDate.isEmpty()) && (toDate != null && !toDate.isEmpty()))
			SQL += " and fileddate between DATE( :FROMDATE ) and ADDDATE( :TODATE, INTERVAL 1 DAY) ";

		// issuetype 1 takes the place of the member and issuetype 0 tests of the personal graph.
		SQL += " and issuetype = 1" + " " + " group by State , category with rollup ";
		System.out.println("\n  THE GRAPH QUERY (Common SR)  query --  "+SQL);
		SQLQuery results = session.createSQLQuery(SQL);
		if((fromDate != null && !fromDate.isEmpty()) && (toDate != null && !toDate.isEmpty())){
			results.setString("FROMDATE", fromDate);
			results.setString("TODATE", toDate);
		}
		List<?> list = results.list();
		session.close();
		return list;
	}

	public static List<ScheduledMessages> getScheduledMessagesForIssueAssignment(int issueAssignmentId, int societyId) {
		// Messages of one society with moduletype 1 whose referenceId is the assignment id,
		// earliest scheduledtime first.
		return (List<ScheduledMessages>) getDatabaseObjects(
				ScheduledMessages.class, new StringBuilder().append(" societyid =  ").append(societyId).append(" and moduletype =").append(1).append(" and referenceId =  ").append(issueAssignmentId).append(" order by scheduledtime ").toString());
	}

	/**
	 * Runs the given report query and returns its rows
	 * @param SQL
	 * @return
	 */
	public static List<?> getHeadCountGraphReport(String SQL)
	{

		// Runs the caller's query text as given and returns its raw rows.
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery results = session.createSQLQuery(SQL);
		List<?> list = results.list();
		session.close();
		return list;
	}

	/**
	 * Counts issues per apartment and sourcetype over the given apartments, with an optional
	 * FiledDate window that needs both bounds; WITH ROLLUP adds a per-apartment subtotal with a
	 * null sourcetype and a grand total with both null. An empty list skips the query and the same
	 * empty list is returned.
	 */
	public static List<?> SRSourcetypeGraphs(List<Apartment> apartments, String fromDate, String toDate){

		DatabaseSession session = sessionFactory.newDatabaseSession();
		if(apartments.size() != 0 && !apartments.isEmpty()){

			String apartmentsString = ReportGenerator.getApartmentListInString(apartments);
			String SQL = "select apartmentid ,sourcetype ,count(*) from issue where (apartmentid in "+apartmentsString+" )";
			if((fromDate != null && !fromDate.isEmpty()) && (toDate != null && !toDate.isEmpty())){

				SQL += " and FiledDate between DATE(:FROMDATE) and ADDDATE(:TODATE , INTERVAL 1 DAY) ";
			}
			SQL +=" group by apartmentid ,sourcetype  with rollup ";
			System.out.println("\n THE SR SOURCETYPE QUERY -  "+SQL);
			SQLQuery results = session.createSQLQuery(SQL);
			if((fromDate != null && !fromDate.isEmpty()) && (toDate != null && !toDate.isEmpty())){
				results.setString("FROMDATE", fromDate);
				results.setString("TODATE", toDate);
			}
			List<?> list = results.list();
			session.close(); 
			return list;
		}

		else {
			session.close();
			return apartments;
		}
	}

	/**
	 * Monthly counts per apartment for the bar graph, one row per apartment and month label made
	 * of the first three letters of the month name, a dash and the year. selectiontype 1 counts
	 * rows in state 2 or 3 that have a completedtime; any other value counts rows in neither
	 * state. With averageFlag the count is divided by the apartment's maxcount, joined on
	 * apartment.id. Returns null when groupzString is null or empty.
	 */
	public static List<?> forSRAnalysisBarGraph(String groupzString, String fromDate, String toDate, String category,
			boolean averageFlag, boolean includeInvalidIssues ,int selectiontype ){

		DatabaseSession session = sessionFactory.newDatabaseSession();
		if(groupzString !=null && !groupzString.isEmpty()){

			String selectString = new String();
			String whereString = new String();
			String categoryString = new String();
			String groupbyString = new String();
			String invalidSR = "";
			String srType = new String();
			if(!includeInvalidIssues)
				invalidSR = " and InvalidIssue = false ";

			if(selectiontype == 1)
				// completed sr
				srType = "and (issuestate = 2 or issuestate = 3) and completedtime is not null ";
			else
				// open sr
				srType = "and (issuestate != 2  and  issuestate != 3) ";

			// groupzString is used right after "in", so it must carry its own parentheses.
			whereString = "where (apartmentid in "+groupzString+" ) ";

			if((fromDate != null && !fromDate.isEmpty()) && (toDate != null && !toDate.isEmpty())){
				whereString += " and FiledDate between DATE(:FROMDATE) and ADDDATE(:TODATE , INTERVAL 1 DAY) ";
			}

			groupbyString = "  group by apartmentid , Month order by fileddate ,apartmentid  ";


			// The category test is added only in this plain branch; with averageFlag
			// categoryString stays empty and the category argument has no effect, which is why
			// CATEGORY is bound only under the same condition below.
			if(!averageFlag){  // when it is not an average

				selectString = "  select apartmentid , CONCAT( substr( MonthName(fileddate) , 1, 3) , \"-\", Year(fileddate)) as Month ,count(*) from issue ";
				if(category != null && !category.isEmpty())
					categoryString = " and category = :CATEGORY";
				else
					// when no category is selected
					categoryString = new String();
			}
			else{
				 // when it is average
				selectString = "select apartmentid , CONCAT( substr( MonthName(fileddate) , 1, 3) , \"-\", Year(fileddate)) as Month ,count(*)/apartment.maxcount from issue, apartment ";
				whereString += " and apartment.id = apartmentid ";

			}

			// Fragments go in a fixed order: select, where with optional dates and join, category,
			// invalid test, state test, and the grouping last.
			String SQL = selectString + whereString+categoryString+invalidSR+srType+groupbyString;
			System.out.println("\n FINAL  QUERY FOR  BAR GRAPH  -  "+ SQL);
			SQLQuery results = session.createSQLQuery(SQL);
			if((fromDate != null && !fromDate.isEmpty()) && (toDate != null && !toDate.isEmpty())){
				results.setString("FROMDATE", fromDate);
				results.setString("TODATE", toDate);
			}
			if(!averageFlag && category != null && !category.isEmpty())
				results.setString("CATEGORY", category);
			List<?> list = results.list();
			session.close();
			return list;
		}

		session.close();
		return null;

	}


	/**
	 * Per-apartment totals for the pie graph using the same state, invalid, category and date
	 * rules as the bar graph, without a monthly split or averaging; WITH ROLLUP appends a total
	 * row with a null apartment id. Returns null when groupzString is null or empty.
	 */
	public static List<?> forSRAnalysisPieGraph(String groupzString, String fromDate, String toDate, String category,
			boolean averageFlag, boolean includeInvalidIssues ,int selectiontype ){

		DatabaseSession session = sessionFactory.newDatabaseSession();
		if(groupzString !=null && !groupzString.isEmpty()){

			String selectString = new String();
			String whereString = new String();
			String categoryString = new String();
			String groupbyString = new String();
			String srType = new String();
			String invalidSR = "";

			if(!includeInvalidIssues)
				invalidSR = " and InvalidIssue = false ";

			if(selectiontype == 1)
				srType = "and (issuestate = 2 or issuestate = 3) and completedtime is not null ";
			else
				srType = "and (issuestate != 2  and  issuestate != 3) ";

			selectString = "  select apartmentid ,count(*)  from issue ";
			whereString = "where (apartmentid in "+groupzString+" )";
			if(category != null && !category.isEmpty())
				categoryString = " and category = :CATEGORY";
			else
				// when no category is selected
				categoryString = new String();

			if((fromDate != null && !fromDate.isEmpty()) && (toDate != null && !toDate.isEmpty())){
				whereString += " and FiledDate between DATE(:FROMDATE) and ADDDATE(:TODATE , INTERVAL 1 DAY) ";

			}
			groupbyString = " group by apartmentid  with rollup  ";

			String SQL = selectString + whereString+categoryString+invalidSR+srType+groupbyString;
			System.out.println("\n FINAL  QUERY FOR PIE GRAPH  -  "+ SQL);
			SQLQuery results = session.createSQLQuery(SQL);
			if(category != null && !category.isEmpty())
				results.setString("CATEGORY", category);
			if((fromDate != null && !fromDate.isEmpty()) && (toDate != null && !toDate.isEmpty())){
				results.setString("FROMDATE", fromDate);
				results.setString("TODATE", toDate);
			}
			List<?> list = results.list();

			session.close();
			return list;
		}

		session.close();
		return null;
	}


	/**
	 * Distinct categories of one apartment, sorted, with null and empty values removed.
	 */
	public static List<String> getSRCategories(int groupzId)
	{
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String sqlQuery = " select distinct Category from Issue  where apartmentid = "+groupzId+ " order by Category";
		List<String> list = session.createSQLQuery(sqlQuery).list();
		System.out.println(" \n List of Categories  "+ sqlQuery);

		// Remove all the null entries
		while (list.remove(null)) { }
		// Remove all the empty entries
		while (list.remove("")) { }
		session.close();
		return list;
	}

	/**
	 * Takes a bare comma-separated id list such as "3,7" and wraps it in parentheses itself.
	 */
	public static List<String> getSRGraphCategories(String groupzString)
	{
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String sqlQuery = " select distinct Category from Issue  where apartmentid in ( "+groupzString+ ") order by Category";
		List<String> list = session.createSQLQuery(sqlQuery).list();
		System.out.println(" \n List of Categories  "+ sqlQuery);
		// Remove all the null entries
		while (list.remove(null)) { }
		// Remove all the empty entries
		while (list.remove("")) { }
		session.close();
		return list;


	}
	/**
	 * Unlike getSRGraphCategories, this one places groupzString straight after "in", so the caller
	 * supplies the parentheses, for example "(3,7)".
	 */
	public static List<String> getSRTRENDGraphCategories(String groupzString)
	{
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String sqlQuery = " select distinct Category from Issue  where apartmentid in "+groupzString+ " order by Category";
		List<String> list = session.createSQLQuery(sqlQuery).list();
		while (list.remove(null)) { }
		while (list.remove("")) { }
		session.close();
		return list;

	}

	public static List<SRInventory> getSRInventoryList(int groupzId)
	{
		// Every inventory row of the group.
		return (List<SRInventory>) getDatabaseObjects(SRInventory.class," GroupzId  = "+groupzId);
	}

  /**
   * Distinct heads of the inventory rows matching a category and corrective action, sorted; both
   * strings are bound as parameters, and null or empty heads are dropped.
   */
  public static List<String> getHeadList(int groupzId, String inventoryCategory,
      String inventoryCorrectiveAction) {
    DatabaseSession session = sessionFactory.newDatabaseSession();
    String sqlQuery = " select distinct head from SRInventory  where groupzId  = " + groupzId
        + " and SRCategory = :inventoryCategory and correctiveAction = :inventoryCorrectiveAction"
        + "  order by head";
    // setString returns the same query, so both values are bound in one chain before list() runs.
    List<String> list = session.createSQLQuery(sqlQuery)
        .setString("inventoryCategory", inventoryCategory)
        .setString("inventoryCorrectiveAction", inventoryCorrectiveAction).list();
    while (list.remove(null)) ;
    while (list.remove("")) ;
    session.close();
    return list;
  }

  /**
   * Same lookup as getHeadList, returning distinct sub-heads instead.
   */
  public static List<String> getSubHeadList(int groupzId, String inventoryCategory,
      String inventoryCorrectiveAction) {
    DatabaseSession session = sessionFactory.newDatabaseSession();
    String sqlQuery = " select distinct subHead from SRInventory  where groupzId  = " + groupzId
        + " and SRCategory = :inventoryCategory and correctiveAction = :inventoryCorrectiveAction"
        + "  order by subHead";
    List<String> list = session.createSQLQuery(sqlQuery)
        .setString("inventoryCategory", inventoryCategory)
        .setString("inventoryCorrectiveAction", inventoryCorrectiveAction).list();
    while (list.remove(null)) ;
    while (list.remove("")) ;
    session.close();
    return list;
  }

  /**
   * Full inventory rows for a category and corrective action, ordered by head; addEntity maps each
   * row to SRInventory.
   */
  public static List<SRInventory> getSRCategoryAndCorrectiveActionList(int groupzId,
      String inventoryCategory, String inventoryCorrectiveAction) {
    DatabaseSession session = sessionFactory.newDatabaseSession();
    String sqlQuery = " select * from SRInventory where GroupzId  = " + groupzId
        + " and SRCategory = :inventoryCategory and correctiveAction = :inventoryCorrectiveAction"
        + "  order by head";
    List<SRInventory> list = (List<SRInventory>) session.createSQLQuery(sqlQuery)
        .addEntity(SRInventory.class)
        .setString("inventoryCategory", inventoryCategory)
        .setString("inventoryCorrectiveAction", inventoryCorrectiveAction).list();
    session.close();
    return list;
  }

  /**
   * Inventory rows for a category and corrective action that are not yet recorded for the issue:
   * the (head, subhead) pair must not appear in srcloseddetails for the same group, issue and
   * srCategory. Example: if the closed details already list (H1, S1), that row drops out and the
   * rest come back ordered by head.
   */
  public static List<SRInventory> getHeadAndSubHeadDataTable(int groupzId,
      String srCorrectiveAction, String category, int issueId, String srcategory) {
    DatabaseSession session = sessionFactory.newDatabaseSession();
    String sqlQuery = " select * from SRInventory where GroupzId  = " + groupzId
        + " and correctiveAction = :srCorrectiveAction and  SRCategory = :category"
        + " and (head , subhead) not in (select head,subhead from srcloseddetails where  GroupzId  = "
        + groupzId + " and issueId = " + issueId + "  and  srCategory = :srcategory"
        + ") order by head";
    // groupzId and issueId are ints spliced into the text; the three strings are bound under their
    // own names.
    List<SRInventory> list = (List<SRInventory>) session.createSQLQuery(sqlQuery)
        .addEntity(SRInventory.class)
        .setString("srCorrectiveAction", srCorrectiveAction)
        .setString("category", category)
        .setString("srcategory", srcategory).list();
    session.close();
    return list;
  }

  /**
   * Closed-detail rows already recorded for one issue of the group.
   */
  public static List<ServiceRequestClosedDetails> getClosedTypeAndParts(int groupzId, int issueid) {
    return (List<ServiceRequestClosedDetails>) getDatabaseObjects(ServiceRequestClosedDetails.class,
        " GroupzId  = " + groupzId + " and issueId = " + issueid);
  }

  /**
   * Inventory rows matching all four text values exactly; every string is bound as a parameter.
   */
  public static List<SRInventory> getSRInventoryList(int groupzId, String inventoryCategory,
      String inventoryCorrectiveAction, String head, String subHead) {
    DatabaseSession session = sessionFactory.newDatabaseSession();
    String sqlQuery = " select * from SRInventory where groupzId  = " + groupzId
        + " and SRCategory = :inventoryCategory and correctiveAction = :inventoryCorrectiveAction"
        + " and head = :head and subHead = :subHead ";
    List<SRInventory> list = (List<SRInventory>) session.createSQLQuery(sqlQuery)
        .addEntity(SRInventory.class)
        .setString("inventoryCategory", inventoryCategory)
        .setString("inventoryCorrectiveAction", inventoryCorrectiveAction)
        .setString("head", head)
        .setString("subHead", subHead).list();
    session.close();
    return list;
  }

  /**
   * Builds, without running, the society-wide paged list of service requests, or its count when
   * sRCount is true. The caller owns session and must keep it open until the query is listed.
   * srCriteria supplies sorting, paging and optional text filters, and the role of currentUser
   * decides whose requests are visible.
   */
  public static SQLQuery SRPaginationQuery(Apartment groupz, int[] issueStates, int[] issueTypes,
      boolean includeInvalidSR, int serviceRequestType, UserFlatMapping currentUser,
      boolean showArchive, Date startDate, Date endDate, SRSelectionCriteria srCriteria,
      boolean sRCount, DatabaseSession session, int serviceRequestscopeType, int srUserSatisfied,
      String lastSynchTime) {
    String startDateFormat = null;
    String endDateFormat = null;

    // Dates are formatted by Utils.mySqlFormatterDate and spliced into the DATE('...') and
    // ADDDATE('...') calls below.
    if (startDate != null) {
      startDateFormat = Utils.mySqlFormatterDate(startDate);
    }

    if (endDate != null) {
      endDateFormat = Utils.mySqlFormatterDate(endDate);
    }

    String sortColumn = srCriteria.getSortColumn();
    boolean sortAscending = srCriteria.isSortAscending();
    // A pageStart or pageSize of -1 turns paging off at the end of the method.
    int pageStart = srCriteria.getPageStart();
    int pageSize = srCriteria.getPageSize();

    String issueStateQuery = "";
    String issueVaildQuery = "";
    String othersCommonQuery = "";
    String serviceRequestscopeQry = "";
    String satisfiedQry = "";

    // Scope 2 means both scopes, 0 and 1 select one, and any other value adds no test.
    if (serviceRequestscopeType == 2) {
      serviceRequestscopeQry = "  ";
    }else {
      if (serviceRequestscopeType == 0) {
        serviceRequestscopeQry = " and i.serviceRequestscope = 0";
      }
      if (serviceRequestscopeType == 1) {
        serviceRequestscopeQry = " and i.serviceRequestscope = 1";
      }
    }
    // Feedback codes: 0 received and not satisfied, 1 received and satisfied, 2 not received, 3 no
    // test; other values add nothing.
    if (srUserSatisfied == 0) {
      satisfiedQry = " and i.userSatisfied = false and i.feedbackReceived = true ";
    }
    if (srUserSatisfied == 1) {
      satisfiedQry = " and i.userSatisfied = true and  i.feedbackReceived = true ";
    }

    if (srUserSatisfied == 2) {
      satisfiedQry = " and  i.userSatisfied = false and i.feedbackReceived = false ";
    }

    if (srUserSatisfied == 3) {
      satisfiedQry = " ";
    }
    String orderByField = "  i.FiledDate ";

    if (!includeInvalidSR) {
      issueVaildQuery =
          " and i.InvalidIssue = " + includeInvalidSR
              + " ";
    }

    // This is where serviceRequestType is read in this builder; societyArchiveQuery below shows
    // the three outcomes.
    String archiveIssueQuery = societyArchiveQuery(showArchive, serviceRequestType);

    // One or-joined test per requested state; issueStates needs at least one entry for the
    // parenthesised group to hold a test.
    for (int i = 0; i < issueStates.length; i++) {
      issueStateQuery +=
          ((i != 0 ? " or " : "") + "i.IssueState="
              + issueStates[i]);
    }

    issueStateQuery = " and (" + issueStateQuery + ")";

    // View-all wins over every other role flag. If a role has both create-for-others and
    // follow-up, a request passes when the user filed it for another member or follows it up.
    if (currentUser.getRole().isViewAllIssues()) {
      othersCommonQuery = "";
    }else if (currentUser.getRole().isCreateIssueForOthers() || currentUser.getRole()
        .isFollowUpIssues()) {
      User user = currentUser.getUser();
      // This filed-for-others clause survives only when the role does not also follow up;
      // otherwise followUpQuery replaces it and carries the filed-by test itself.
      if (currentUser.getRole().isCreateIssueForOthers()) {
        othersCommonQuery =
            " and (i.UserId!=" + user.getId() + " and i.FiledByUserId"
                + " = " + currentUser.getId() + ") ";
      }
      if (currentUser.getRole().isFollowUpIssues()) {
        othersCommonQuery = followUpQuery(user, currentUser);
      }
    }
    
    System.out.println("\n Create issue for others "+othersCommonQuery);

    String dateString = new String();

    // Three date cases: both bounds give a between from DATE(start) to midnight after end; only
    // end gives FiledDate up to midnight after end; only start gives FiledDate from DATE(start)
    // on.
    if ((endDateFormat != null) && (startDateFormat != null)) {
      dateString =
          " and i.FiledDate between DATE('" + startDateFormat + "') and ADDDATE('"
              + endDateFormat + "' , INTERVAL 1 DAY)";
    }

    if ((startDateFormat == null) && (endDateFormat != null)) {
      dateString = " and i.FiledDate<= ADDDATE('" + endDateFormat + "' , INTERVAL 1 DAY)";
    }

    if ((endDateFormat == null) && (startDateFormat != null)) {
      dateString = " and i.FiledDate>= DATE('" + startDateFormat + "')";
    }

    if ((endDateFormat == null) && (startDateFormat == null)) {
      dateString = " and " + orderByField;
    }

    String itemsToFetch = null;

    // The same FROM, WHERE and sort serve both the list and the count; only the select list
    // changes.
    if (sRCount) {
      itemsToFetch = "count(*)";
    }else {
      itemsToFetch = " i.*";
    }

    // Issue is joined to its UserFlatMapping, owning User, Flat and the flat's registered Person
    // so that the name and door-number filters can test them; these are inner joins, so an issue
    // missing any of those rows is not returned.
    String finalSqlQuery =
        " select " + itemsToFetch + " from Issue i,UserFlatMapping ufm,Flat flat,User user,Person person ";
    String groupzsrqry =
        "  where i.userflatid = ufm.id  and i.userid = user.id and i."
            + "flatid = flat.id and flat.RegisteredPersonId= person.id  and i."
            + "ApartmentId = " + groupz.getId();

    // User-supplied filter values are bound as named parameters after the query is created
    if (!Utils.isNullOrEmpty(srCriteria.getGroupzServiceRequestId())) {
      // Each optional filter adds a named placeholder here and is bound after createSQLQuery under
      // the identical non-empty test, so a placeholder exists exactly when its value is set.
      groupzsrqry =
          groupzsrqry + " and i.apartmentissueid like :groupzServiceRequestId";
    }

    // The filed-for name is matched against the registered person of the issue's flat.
    if (!Utils.isNullOrEmpty(srCriteria.getFiledFor())) {
      groupzsrqry =
          groupzsrqry + " and  person.name like :filedFor";
    }
    if (!Utils.isNullOrEmpty(srCriteria.getAddress())) {
      groupzsrqry = groupzsrqry + " and flat.doorno like :address";
    }
    if (!Utils.isNullOrEmpty(srCriteria.getCategory())) {
      groupzsrqry = groupzsrqry + " and i.category like :category";
    }
    if (!Utils.isNullOrEmpty(srCriteria.getFiledAt())) {
      groupzsrqry = groupzsrqry + " and i.filedDate like :filedAt";
    }
    // The text "Yes" keeps rows with invalidIssue false and "No" keeps rows with invalidIssue
    // true; any other text adds nothing.
    if (!Utils.isNullOrEmpty(srCriteria.getInvalidServiceRequest())) {
      if (srCriteria.getInvalidServiceRequest().trim().equals("Yes")) {
        groupzsrqry = groupzsrqry + " and i.invalidIssue = false";
      }else if (srCriteria.getInvalidServiceRequest().trim().equals("No")) {
        groupzsrqry = groupzsrqry + " and i.invalidIssue = true";
      }
    }
    // State labels map to stored values: "New" 0, "In Progress" 4, "Assigned Technician" 1,
    // "Completed" 2; other text adds no test. This is ANDed with the issueStates group above, so a
    // row must pass both.
    if (!Utils.isNullOrEmpty(srCriteria.getSrState())) {
      if (srCriteria.getSrState().trim().equals("New")) {
        groupzsrqry =
            groupzsrqry + " and i.IssueState = 0 ";
      }else if (srCriteria.getSrState().trim().equals("In Progress")) {
        groupzsrqry = groupzsrqry + " and i.IssueState = 4 ";
      }else if (srCriteria.getSrState().trim().equals("Assigned Technician")) {
        groupzsrqry = groupzsrqry + " and i.IssueState = 1 ";
      }else if (srCriteria.getSrState().trim().equals("Completed")) {
        groupzsrqry = groupzsrqry + " and i.IssueState = 2 ";
      }
    }
    if (!Utils.isNullOrEmpty(srCriteria.getTitle())) {
      groupzsrqry = groupzsrqry + " and i.title like :title";
    }
    // Priority labels map "Low" 0, "Medium" 1, "High" 2, "Critical" 3; other text adds no test.
    if (!Utils.isNullOrEmpty(srCriteria.getSrPriority())) {
      if (srCriteria.getSrPriority().trim().equals("Low")) {
        groupzsrqry =
            groupzsrqry + " and i.priority = 0 ";
      }else if (srCriteria.getSrPriority().trim().equals("Medium")) {
        groupzsrqry =
            groupzsrqry + " and i.priority = 1 ";
      }else if (srCriteria.getSrPriority().trim().equals("High")) {
        groupzsrqry =
            groupzsrqry + " and i.priority = 2 ";
      }else if (srCriteria.getSrPriority().trim().equals("Critical")) {
        groupzsrqry =
            groupzsrqry + " and i.priority = 3 ";
      }
    }
    String lastSynchTimeQry = "";
    // Keeps rows updated at or after lastSynchTime, compared in SQL with the text bound below as
    // given.
    if (!Utils.isNullOrEmpty(lastSynchTime)) {
      lastSynchTimeQry =
          " and i.LastUpdatedDate>=:lastSynchTime ";
    }
    String sortQry = "";
    // A caller-chosen sort column is accepted only when it consists of letters, digits,
    // underscores and dots, such as "i.Title"; anything else, or nothing, falls back to newest
    // FiledDate first. Ascending adds no keyword because ORDER BY defaults to ascending.
    if (!Utils.isNullOrEmpty(sortColumn) && sortColumn.trim().matches("[A-Za-z0-9_.]+")) {
      sortQry = " ORDER BY " + sortColumn.trim() + (sortAscending ? "" : " DESC");
    }else {
      sortQry = " order by i.FiledDate  DESC ";
    }
    // The sort fragment must come last; every other fragment is blank or begins with "and", so
    // their order among themselves does not change the rows.
    finalSqlQuery +=
        groupzsrqry + dateString + issueStateQuery + othersCommonQuery + issueVaildQuery
            + serviceRequestscopeQry + satisfiedQry + archiveIssueQuery + lastSynchTimeQry + sortQry;

    SQLQuery sqlQuery = null;
    sqlQuery = session.createSQLQuery(finalSqlQuery);
    System.out.println("\n Final SQLQuery for OpenSR :- " + finalSqlQuery);

    if (!Utils.isNullOrEmpty(srCriteria.getGroupzServiceRequestId())) {
      sqlQuery.setString("groupzServiceRequestId", srCriteria.getGroupzServiceRequestId());
    }
    if (!Utils.isNullOrEmpty(srCriteria.getFiledFor())) {
      // Name, address, category, filed-at and title values are wrapped in % for a contains match;
      // name and address are trimmed first, the others are not. The request id is bound as given,
      // so it matches exactly unless the caller includes wildcards.
      sqlQuery.setString("filedFor", "%" + srCriteria.getFiledFor().trim() + "%");
    }
    if (!Utils.isNullOrEmpty(srCriteria.getAddress())) {
      sqlQuery.setString("address", "%" + srCriteria.getAddress().trim() + "%");
    }
    if (!Utils.isNullOrEmpty(srCriteria.getCategory())) {
      sqlQuery.setString("category", "%" + srCriteria.getCategory() + "%");
    }
    if (!Utils.isNullOrEmpty(srCriteria.getFiledAt())) {
      sqlQuery.setString("filedAt", "%" + srCriteria.getFiledAt() + "%");
    }
    if (!Utils.isNullOrEmpty(srCriteria.getTitle())) {
      sqlQuery.setString("title", "%" + srCriteria.getTitle() + "%");
    }
    if (!Utils.isNullOrEmpty(lastSynchTime)) {
      sqlQuery.setString("lastSynchTime", lastSynchTime);
    }

    // setFirstResult and setMaxResults page the sorted rows: pageStart 20 with pageSize 10 returns
    // rows 21 to 30.
    if ((pageStart != -1) && (pageSize != -1)) {
      sqlQuery.setFirstResult(pageStart);
      sqlQuery.setMaxResults(pageSize);
    }
    return sqlQuery;
  }

  /**
   * Runs SRPaginationQuery with sRCount true and returns the count from the first row. The driver
   * may deliver count(*) as Integer, BigInteger or another type, so each is converted, anything
   * else through its text form.
   */
  public static int SRPaginationQueryCount(Apartment groupz, int[] issueStates, int[] issueTypes,
      boolean includeInvalidSR, int serviceRequestType, UserFlatMapping currentUser,
      boolean showArchive, Date startDate, Date endDate, SRSelectionCriteria srCriteria,
      int serviceRequestscopeType, int srUserSatisfied, String lastSynchTime) {
    try {
      DatabaseSession session = sessionFactory.newDatabaseSession();

      SQLQuery query =
          SRPaginationQuery(groupz, issueStates, issueTypes, includeInvalidSR, serviceRequestType,
              currentUser, showArchive, startDate, endDate, srCriteria, true, session,
              serviceRequestscopeType, srUserSatisfied, lastSynchTime);
      List<Object> list = query.list();
      session.close();
      // An empty result gives 0.
      if (list.size() <= 0) {
        return 0;
      }
      Object data = list.get(0);
      if (data instanceof Integer) {
        return (Integer) data;
      }else if (data instanceof BigInteger) {
        return ((BigInteger) data).intValue();
      }else {
        return Integer.parseInt(data.toString());
      }
    } catch (Throwable th) {
    }
    // Any throwable from building or running the query is caught above, so a failure also returns
    // 0.
    return 0;
  }
  
  //My Open SR Query
  public static SQLQuery getMyopenSRPaginationQuery(Apartment groupz, int[] issueStateArray, int[] issueTypeArray, boolean includeInvalidSR, boolean showArchive,
                                                     int serviceType, UserFlatMapping ufMapping, DatabaseSession session, SRSelectionCriteria mySRCriteria, boolean mySRCount,
                                                     int serviceRequestscopeType, int srUserSatisfied, Date ub_fromDate, Date ub_endDate, String lastSynchTime) {
    // Builds, without running, the paged list of one member's open service requests, or its count
    // when mySRCount is true. The apartment comes from ufMapping's flat, not from groupz. Filters
    // and paging follow SRPaginationQuery, except that there is no address filter, no role clause,
    // the archive test ignores the type, and dates apply only when both are given.
    String sortColumn = mySRCriteria.getSortColumn();
    boolean sortAscending = mySRCriteria.isSortAscending();
    int pageStart = mySRCriteria.getPageStart();
    int pageSize = mySRCriteria.getPageSize();
    String issueStateQuery = "";
    String issueVaildQuery = "";
    String othersCommonQuery = "";
    String archiveIssueQuery = "";
    String satisfiedQry = "";
    String issueTypeQuery = "";
    String serviceRequestscopeQry = "";
    String managemnetQry = "";
    // serviceType 0 restricts to issuetype 0 rows of this membership; 1 to issuetype 1 rows of any
    // member; 2 to issuetype 2 only when the role follows up requests; otherwise no type test is
    // added.
    if (serviceType == 0) {
      issueTypeQuery = " and i.issuetype = 0 and i.UserFlatId = " + ufMapping.getId();
    }
    if (serviceType == 1) {
      issueTypeQuery = " and i.issuetype = 1";
    }
    if ((serviceType == 2) && (ufMapping.getRole().isFollowUpIssues())) {
      issueTypeQuery = " and i.issuetype = 2";
    }
    System.out.println("SR servicetype query ---> " + issueTypeQuery);
    if(serviceRequestscopeType == 2){
    serviceRequestscopeQry = "";
    }else{
    if(serviceRequestscopeType == 0){
    serviceRequestscopeQry = " and i.serviceRequestscope = 0";
    }
    if(serviceRequestscopeType == 1){
    serviceRequestscopeQry = " and i.serviceRequestscope = 1";
    } 
    }
    if (srUserSatisfied == 0) {
      satisfiedQry = " and i.userSatisfied = false and i.feedbackReceived = true ";
    }
    if (srUserSatisfied == 1) {
      satisfiedQry = " and i.userSatisfied = true and  i.feedbackReceived = true ";
    }
    if (srUserSatisfied == 2) {
      satisfiedQry = " and  i.userSatisfied = false and i.feedbackReceived = false ";
    }
    if (srUserSatisfied == 3) {
      satisfiedQry = " ";
    }
    String orderByField = " and i.FiledDate ";
    String startDateFormat = null;
    String endDateFormat = null;
    if (ub_fromDate != null) {
      startDateFormat = Utils.mySqlFormatterDate(ub_fromDate);
    }
    if (ub_endDate != null) {
      endDateFormat = Utils.mySqlFormatterDate(ub_endDate);
    }
    String dateString = new String();
    // Both dates are needed for a date test; one alone is ignored.
    if ((endDateFormat != null) && (startDateFormat != null)) {
      dateString = " and i.FiledDate between DATE('" + startDateFormat + "') and ADDDATE('" + endDateFormat + "' , INTERVAL 1 DAY)";
    }
    String groupzQry = "";
    if (!includeInvalidSR) {
      issueVaildQuery = " and i.InvalidIssue = " + includeInvalidSR + " ";
    }
    if (!showArchive) {
      archiveIssueQuery = " and i.archive = false ";
    }
    for (int i = 0; i < issueStateArray.length; i++) {
      issueStateQuery = issueStateQuery + (i != 0 ? " or " : "") + "i.IssueState=" + issueStateArray[i];
    }
    // One or-joined test per requested state, so issueStateArray needs at least one entry.
    issueStateQuery = " and (" + issueStateQuery + ")";
    String commercialType = "";
    String itemsToFetch = null;
    if (mySRCount) {
      itemsToFetch = "count(*)";
    } else {
      itemsToFetch = " i.*";
    } 
    // user supplied filter values, bound as query parameters
    Map<String, Object> queryParams = new HashMap<String, Object>();
    // Each optional filter below puts its placeholder into the text and its value into queryParams
    // within one block, so a new filter needs both together.
    String finalSqlQuery = " select " + itemsToFetch + " from Issue i,UserFlatMapping ufm,Flat flat,User user,Person person ";
    String groupzsrqry = "  where i.userflatid = ufm.id  and i.userid = user.id and i.flatid = flat.id and flat.RegisteredPersonId = person.id and (i.ApartmentId="+ufMapping.getFlat().getApartment().getId()+")  ";
    if (!Utils.isNullOrEmpty(mySRCriteria.getGroupzServiceRequestId())) {
      groupzsrqry = groupzsrqry + " and i.apartmentissueid like :groupzServiceRequestId";
      queryParams.put("groupzServiceRequestId", mySRCriteria.getGroupzServiceRequestId());
    }
    if (!Utils.isNullOrEmpty(mySRCriteria.getFiledFor())) {
      groupzsrqry = groupzsrqry + " and  person.name like :filedFor";
      queryParams.put("filedFor", "%" + mySRCriteria.getFiledFor().trim() + "%");
    }
    if (!Utils.isNullOrEmpty(mySRCriteria.getCategory())) {
      groupzsrqry = groupzsrqry + " and i.category like :category";
      queryParams.put("category", "%" + mySRCriteria.getCategory() + "%");
    }
    if (!Utils.isNullOrEmpty(mySRCriteria.getFiledAt())) {
      groupzsrqry = groupzsrqry + " and i.filedDate like :filedAt";
      queryParams.put("filedAt", "%" + mySRCriteria.getFiledAt() + "%");
    }
    // Same Yes and No mapping as SRPaginationQuery: "Yes" keeps invalidIssue false rows, "No"
    // keeps invalidIssue true rows.
    if (!Utils.isNullOrEmpty(mySRCriteria.getInvalidServiceRequest())) {
      if (mySRCriteria.getInvalidServiceRequest().trim().equals("Yes")) {
        groupzsrqry = groupzsrqry + " and i.invalidIssue = false";
      } else if (mySRCriteria.getInvalidServiceRequest().trim().equals("No")) {
        groupzsrqry = groupzsrqry + " and i.invalidIssue = true";
      }
    }
    // Same state labels as SRPaginationQuery, ANDed with the state group above.
    if (!Utils.isNullOrEmpty(mySRCriteria.getSrState())) {
      if (mySRCriteria.getSrState().trim().equals("New")) {
        groupzsrqry = groupzsrqry + " and i.IssueState = 0 ";
      } else if (mySRCriteria.getSrState().trim().equals("In Progress")) {
        groupzsrqry = groupzsrqry + " and i.IssueState = 4 ";
      } else if (mySRCriteria.getSrState().trim().equals("Assigned Technician")) {
        groupzsrqry = groupzsrqry + " and i.IssueState = 1 ";
      } else if (mySRCriteria.getSrState().trim().equals("Completed")) {
        groupzsrqry = groupzsrqry + " and i.IssueState = 2 ";
      }
    }
    if (!Utils.isNullOrEmpty(mySRCriteria.getTitle())) {
      groupzsrqry = groupzsrqry + " and i.title like :title";
      queryParams.put("title", "%" + mySRCriteria.getTitle() + "%");
    }
    if (!Utils.isNullOrEmpty(mySRCriteria.getSrPriority())) {
      if (mySRCriteria.getSrPriority().trim().equals("Low")) {
        groupzsrqry = groupzsrqry + " and i.priority = 0 ";
      } else if (mySRCriteria.getSrPriority().trim().equals("Medium")) {
        groupzsrqry = groupzsrqry + " and i.priority = 1 ";
      } else if (mySRCriteria.getSrPriority().trim().equals("High")) {
        groupzsrqry = groupzsrqry + " and i.priority = 2 ";
      } else if (mySRCriteria.getSrPriority().trim().equals("Critical")) {
        groupzsrqry = groupzsrqry + " and i.priority = 3 ";
      }
    }
    String sortQry = "";
    // Same column check as SRPaginationQuery; the fallback is newest FiledDate first.
    if (!Utils.isNullOrEmpty(sortColumn) && sortColumn.trim().matches("[A-Za-z0-9_.]+")) {
      sortQry = " ORDER BY " + sortColumn.trim() + (sortAscending ? "" : " DESC");
    } else {
      sortQry = " order by i.FiledDate  DESC ";
    } 
    String lastSynchTimeQry = "";
    if (!Utils.isNullOrEmpty(lastSynchTime)) {
      lastSynchTimeQry = " and i.LastUpdatedDate>= :lastSynchTime ";
      queryParams.put("lastSynchTime", lastSynchTime);
    }
    // Blank fragments such as groupzQry and commercialType add nothing; sortQry must stay last.
    finalSqlQuery = finalSqlQuery + groupzsrqry + dateString + issueStateQuery + issueTypeQuery +serviceRequestscopeQry+ satisfiedQry + groupzQry + othersCommonQuery + commercialType + issueVaildQuery + archiveIssueQuery + managemnetQry + lastSynchTimeQry + sortQry;
    System.out.println(" Query for getting Open SR :" + finalSqlQuery);
    SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);
    // Binds every collected value; queryParams holds exactly the names whose placeholders were
    // added above.
    for (Map.Entry<String, Object> param : queryParams.entrySet()) {
      sqlQuery.setParameter(param.getKey(), param.getValue());
    }
    System.out.println("\n FINAL QUERY for MyOpenSR :- " + sqlQuery);
    if ((pageStart != -1) && (pageSize != -1)) {
      sqlQuery.setFirstResult(pageStart);
      sqlQuery.setMaxResults(pageSize);
    } 
    return sqlQuery;
  }
  
  //My Open SR Count
  public static int getMyopenSRPaginationCount(Apartment groupz, int[] issueStates, int[] issueTypes, boolean includeInvalidSR, int serviceRequestType,
                                            UserFlatMapping ufmapping, boolean showArchive, SRSelectionCriteria srCriteria, int serviceRequestscopeType,
                                            int srUserSatisfied, Date ub_fromDate, Date ub_endDate, String lastSynchTime) {

    // Count wrapper for getMyopenSRPaginationQuery; serviceRequestType is passed in its
    // serviceType position. The first row is converted as in SRPaginationQueryCount, and an empty
    // result or any throwable gives 0.
    try {
      DatabaseSession session = sessionFactory.newDatabaseSession();
      SQLQuery query = getMyopenSRPaginationQuery(groupz, issueStates, issueTypes,
                                                  includeInvalidSR, showArchive, serviceRequestType,
                                                  ufmapping, session, srCriteria, true,
                                                  serviceRequestscopeType, srUserSatisfied, ub_fromDate,
                                                  ub_endDate, lastSynchTime);
      List<Object> list = query.list();
      session.close();
      
      if (list.size() <= 0) {
        return 0;
      }
      Object data = list.get(0);
      if (data instanceof Integer) {
        return (((Integer)data).intValue());
      } else if (data instanceof BigInteger) {
        return (((BigInteger)data).intValue());
      } else {
        return Integer.parseInt(data.toString());
      }
    } catch (Throwable th) {
    }
    return 0;
  } 
  
  // My Open SR List
  public static List<Issue> getMyGroupzSR(Apartment groupz,
                                             int[] issueStateArray, int[] issueTypeArray,
                                             boolean includeInvalidSR, int serviceType,
                                             boolean showArchive, UserFlatMapping ufMapping,
                                             SRSelectionCriteria mySRCriteria, int serviceRequestscopeType,
                                             int srUserSatisfied, Date ub_fromDate, Date ub_endDate,
                                             String lastSynchTime) {
    // Runs the member's open-request query with the count flag off and maps alias i to Issue; the
    // session lives only for this call.
    DatabaseSession session = sessionFactory.newDatabaseSession();
    
    SQLQuery query = getMyopenSRPaginationQuery(groupz, issueStateArray, issueTypeArray, includeInvalidSR, showArchive, serviceType, ufMapping, session, mySRCriteria, false, serviceRequestscopeType, srUserSatisfied, ub_fromDate, ub_endDate, lastSynchTime);
    List<Issue> myopenSRList = query.addEntity("i", Issue.class).list();
    session.close();
    return myopenSRList;
  } 
  
  //All Closed SR List
  public static List<Issue> getGroupzClosedSRList( Apartment apartment,
                                          int[] issueStateArray, int[] issueTypeArray, boolean showInvalidIssue,
                                          boolean archiveIssue, int serviceType,
                                          UserFlatMapping ufMapping, SRSelectionCriteria srCriteria, int serviceRequestscopeType,
                                          int srUserSatisfied, Date ub_fromDate, Date ub_endDate) {
   
    
    // Runs GroupzClosedSRPaginationQuery with the count flag off; showInvalidIssue and
    // archiveIssue arrive there as includeInvalidSR and showArchive.
    DatabaseSession session =  sessionFactory.newDatabaseSession();
    SQLQuery query = GroupzClosedSRPaginationQuery( apartment, issueStateArray,
                                              issueTypeArray, showInvalidIssue, serviceType, ufMapping, archiveIssue, srCriteria, false,session,
                                              serviceRequestscopeType, srUserSatisfied, ub_fromDate, ub_endDate);
   
    List<Issue> groupzClosedSRList = query.addEntity("i", Issue.class).list();
    session.close();
    return groupzClosedSRList;
  }
  
  //All Closed SR Page
  public static SQLQuery GroupzClosedSRPaginationQuery(Apartment groupz,
                                                          int[] issueStates, int[] issueTypes, boolean includeInvalidSR,
                                                          int serviceRequestType,
                                                          UserFlatMapping currentUser, boolean showArchive,
                                                           SRSelectionCriteria srCriteria, boolean sRCount,DatabaseSession session,
                                                          int serviceRequestscopeType, int srUserSatisfied,
                                                          Date ub_fromDate, Date ub_endDate) {
    // Builds, without running, the society-wide paged list of closed requests, or its count when
    // sRCount is true. The state test is fixed at IssueState = 3 and the default sort is newest
    // ClosedTime first. Feedback, scope, invalid and archive rules match SRPaginationQuery; dates
    // apply only when both are given, and there is no state, address or sync filter from the
    // criteria.
    String sortColumn = srCriteria.getSortColumn();
    boolean sortAscending = srCriteria.isSortAscending();
    int pageStart = srCriteria.getPageStart();
    int pageSize = srCriteria.getPageSize();
    String issueStateQuery = "";
    String issueVaildQuery = "";
    String othersCommonQuery = "";
    String serviceRequestscopeQry = "";
    String satisfiedQry = "";
    String startDateFormat = null;
    String endDateFormat = null;
    if (ub_fromDate != null) {
      startDateFormat = Utils.mySqlFormatterDate(ub_fromDate);
    }
    if (ub_endDate != null) {
      endDateFormat = Utils.mySqlFormatterDate(ub_endDate);
    }

    if(serviceRequestscopeType == 2){
      serviceRequestscopeQry = "";
      }else{
      if(serviceRequestscopeType == 0){
      serviceRequestscopeQry = " and i.serviceRequestscope = 0";
      }
      if(serviceRequestscopeType == 1){
      serviceRequestscopeQry = " and i.serviceRequestscope = 1";
      } 
      }
      if (srUserSatisfied == 0) {
        satisfiedQry = " and i.userSatisfied = false and i.feedbackReceived = true ";
      }
      if (srUserSatisfied == 1) {
        satisfiedQry = " and i.userSatisfied = true and  i.feedbackReceived = true ";
      }
      if (srUserSatisfied == 2) {
        satisfiedQry = " and  i.userSatisfied = false and i.feedbackReceived = false ";
      }
      if (srUserSatisfied == 3) {
        satisfiedQry = " ";
      }
    String orderByField = " and i.FiledDate ";
    String dateString = new String();
    if ((endDateFormat != null) && (startDateFormat != null)) {
      dateString = " and i.FiledDate between DATE('" + startDateFormat + "') and ADDDATE('" + endDateFormat + "' , INTERVAL 1 DAY)";
    }
    
    if (!includeInvalidSR) {
      issueVaildQuery = " and i.InvalidIssue = " + includeInvalidSR + " ";
    } 
    String archiveIssueQuery = societyArchiveQuery(showArchive, serviceRequestType);
    // A membership's own requests are excluded first; a view-all role clears that again, and a
    // filed-for-others or follow-up role replaces it with its own clause. currentUser's role is
    // read below whatever this test finds, so callers pass a non-null mapping.
    if (currentUser != null) {
      othersCommonQuery = " and i.UserFlatId != " + currentUser.getId();
    }
    
      // The closed list always tests state 3, whatever issueStates holds.
      issueStateQuery = " and ( i.IssueState = 3)";
    

    String issueTypeQuery = "";
    
    for (int i = 0; i < issueTypes.length; i++) {
      issueTypeQuery = issueTypeQuery + (i != 0 ? " or " : "") + "i.IssueType=" + issueTypes[i];
    }
    if (currentUser.getRole().isCreateIssueForOthers() || currentUser.getRole().isFollowUpIssues()) {
      issueTypeQuery = " and (i.IssueType = 0)";
    } 
    issueTypeQuery = " and (" + issueTypeQuery + ")";
    if (currentUser.getRole().isViewAllIssues()) {
      // A view-all role drops the own-membership exclusion too, so it sees every member's closed
      // requests.
      othersCommonQuery = "";
    } else if (currentUser.getRole().isCreateIssueForOthers() || currentUser.getRole().isFollowUpIssues()) {
      User user = currentUser.getUser();
      if (currentUser.getRole().isCreateIssueForOthers()) {
        othersCommonQuery = " and (i.UserId!=" + user.getId() + " and i.FiledByUserId = " + currentUser.getId() + ") ";
      }
      if (currentUser.getRole().isFollowUpIssues()) {
        othersCommonQuery = followUpQuery(user, currentUser);
      }      
    }
    System.out.println("\n Create issue for others " + othersCommonQuery);
    String itemsToFetch = null;
    if (sRCount) {
      itemsToFetch = "count(*)";
    } else {
      itemsToFetch = " i.*";
    } 
    // user supplied filter values, bound as query parameters
    Map<String, Object> queryParams = new HashMap<String, Object>();
    String finalSqlQuery = " select " + itemsToFetch +" from Issue i,UserFlatMapping ufm,Flat flat,User user,Person person ";
    String groupzsrqry = "  where i.userflatid = ufm.id  and i.userid = user.id and i.flatid = flat.id and flat.RegisteredPersonId= person.id  and i.ApartmentId = "+groupz.getId();
    // queryParams gathers each bound value beside its placeholder, as in
    // getMyopenSRPaginationQuery.
    if (!Utils.isNullOrEmpty(srCriteria.getGroupzServiceRequestId())) {
      groupzsrqry = groupzsrqry + " and i.apartmentissueid like :groupzServiceRequestId";
      queryParams.put("groupzServiceRequestId", srCriteria.getGroupzServiceRequestId());
    }
    if (!Utils.isNullOrEmpty(srCriteria.getFiledFor())) {
      groupzsrqry = groupzsrqry + " and  person.name like :filedFor";
      queryParams.put("filedFor", "%" + srCriteria.getFiledFor().trim() + "%");
    }
    if (!Utils.isNullOrEmpty(srCriteria.getCategory())) {
      groupzsrqry = groupzsrqry + " and i.category like :category";
      queryParams.put("category", "%" + srCriteria.getCategory() + "%");
    }
    // completedDate is matched as text against ClosedTime with % on both sides, so a partial value
    // such as a year alone matches every request closed within it.
    if (!Utils.isNullOrEmpty(srCriteria.getCompletedDate())) {
     groupzsrqry = groupzsrqry + " and i.ClosedTime like :completedDate";
     queryParams.put("completedDate", "%" + srCriteria.getCompletedDate() + "%");
    }
    if (!Utils.isNullOrEmpty(srCriteria.getInvalidServiceRequest())) {
      if(srCriteria.getInvalidServiceRequest().trim().equals("Yes")) {
      groupzsrqry = groupzsrqry + " and i.invalidIssue = false";  
      } else if(srCriteria.getInvalidServiceRequest().trim().equals("No")) {
      groupzsrqry = groupzsrqry + " and i.invalidIssue = true";  
      }
    }
    if (!Utils.isNullOrEmpty(srCriteria.getTitle())) {
      groupzsrqry = groupzsrqry + " and i.title like :title";
      queryParams.put("title", "%" + srCriteria.getTitle() + "%");
    }
    
    if (!Utils.isNullOrEmpty(srCriteria.getSrPriority())) {
      if(srCriteria.getSrPriority().trim().equals("Low")) {
      groupzsrqry = groupzsrqry + " and i.priority = 0 ";
      }else if(srCriteria.getSrPriority().trim().equals("Medium")) {
      groupzsrqry = groupzsrqry + " and i.priority = 1 ";
      }else if(srCriteria.getSrPriority().trim().equals("High")) {
      groupzsrqry = groupzsrqry + " and i.priority = 2 ";
      }else if(srCriteria.getSrPriority().trim().equals("Critical")) {
      groupzsrqry = groupzsrqry + " and i.priority = 3 ";
      }
    }
    String sortQry = "";
    if (!Utils.isNullOrEmpty(sortColumn) && sortColumn.trim().matches("[A-Za-z0-9_.]+")) {
      sortQry = " ORDER BY " + sortColumn.trim() + (sortAscending ? "" : " DESC");
    } else {
      // Without a valid sort column the newest closed requests come first.
      sortQry = " order by i.ClosedTime  DESC ";
    }
    finalSqlQuery = finalSqlQuery + groupzsrqry  + dateString + issueStateQuery + serviceRequestscopeQry + satisfiedQry + othersCommonQuery + issueVaildQuery+ archiveIssueQuery + sortQry;
    SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);
    for (Map.Entry<String, Object> param : queryParams.entrySet()) {
      sqlQuery.setParameter(param.getKey(), param.getValue());
    }

    System.out.println("\n Final SQLQuery for AllclosedSR :- " + finalSqlQuery);
    if ((pageStart != -1) && (pageSize != -1)) {
      sqlQuery.setFirstResult(pageStart);
      sqlQuery.setMaxResults(pageSize);
    } 
    return sqlQuery;
  }
  
  //All Closed SR Count
  public static int GroupzClosedSRCount(Apartment groupz, int[] issueStates, int[] issueTypes,
                                           boolean includeInvalidSR, boolean showArchive, int serviceRequestType,
                                           UserFlatMapping currentUser, SRSelectionCriteria srCriteria,
                                           int serviceRequestscopeType, int srUserSatisfied, 
                                           Date ub_fromDate, Date ub_endDate) {
    // Count wrapper for GroupzClosedSRPaginationQuery; its own parameter list puts showArchive
    // before serviceRequestType, and they are passed on in the builder's order. The result is
    // converted as in the other count wrappers, and any throwable gives 0.
    try {
      DatabaseSession session = sessionFactory.newDatabaseSession();
      SQLQuery query =
        GroupzClosedSRPaginationQuery(groupz, issueStates, issueTypes, includeInvalidSR,
                                         serviceRequestType, currentUser, showArchive, srCriteria, true,session,
                                         serviceRequestscopeType, srUserSatisfied,
                                         ub_fromDate, ub_endDate);
      List<Object> list = query.list();
      session.close();
      
      if (list.size() <= 0) {
        return 0;
      }
      Object data = list.get(0);
      if (data instanceof Integer) {
        return (((Integer)data).intValue());
      } else if (data instanceof BigInteger) {
        return (((BigInteger)data).intValue());
      } else {
        return Integer.parseInt(data.toString());
      }
    } catch (Throwable th) {
    }
    return 0;
  }

	// Builds the query for the closed service requests of one user, either the rows or their count.
	public static SQLQuery getMyClosedSRPaginationQuery(Apartment groupz, int[] issueStateArray, int[] issueTypeArray, boolean includeInvalidSR, boolean showArchive, int serviceType, UserFlatMapping ufMapping, DatabaseSession session, SRSelectionCriteria mySRCriteria, boolean mySRCount, int serviceRequestscopeType, int srUserSatisfied, Date ub_fromDate, Date ub_endDate) {
		// Rows are limited to ufMapping's membership, its flat's apartment and IssueState = 3;
		// paging, sorting and text filters follow the other builders, but values are bound
		// directly after createSQLQuery under the same tests that added their placeholders.
		String sortColumn = mySRCriteria.getSortColumn();
		boolean sortAscending = mySRCriteria.isSortAscending();
		int pageStart = mySRCriteria.getPageStart();
		int pageSize = mySRCriteria.getPageSize();
		String issueStateQuery = "";
		String issueVaildQuery = "";
		String othersCommonQuery = "";
		String archiveIssueQuery = "";
		String satisfiedQry = "";
		String issueTypeQuery = "";
		String serviceRequestscopeQry = "";
		String managemnetQry = "";
		// For a role that follows up requests, an issuetype = 2 test is appended near the end of
		// the where clause in addition to any type test chosen by serviceType.
		if (ufMapping.getRole().isFollowUpIssues()) {
			managemnetQry = " and i.issuetype = 2";
		} else {
			managemnetQry = "";
		}
		// serviceType 0, 1 and 2 select that issuetype; any other value adds no type test.
		if (serviceType == 0) {
			issueTypeQuery = " and i.issuetype = 0";
		}
		if (serviceType == 1) {
			issueTypeQuery = " and i.issuetype = 1";
		}
		if (serviceType == 2) {
			issueTypeQuery = " and i.issuetype = 2";
		}
		if (serviceRequestscopeType == 2) {
			serviceRequestscopeQry = "";
		} else {
			if (serviceRequestscopeType == 0) {
				serviceRequestscopeQry = " and i.serviceRequestscope = 0";
			}
			if (serviceRequestscopeType == 1) {
				serviceRequestscopeQry = " and i.serviceRequestscope = 1";
			}
		}
		if (srUserSatisfied == 0) {
			satisfiedQry = " and i.userSatisfied = false and i.feedbackReceived = true ";
		}
		if (srUserSatisfied == 1) {
			satisfiedQry = " and i.userSatisfied = true and  i.feedbackReceived = true ";
		}
		if (srUserSatisfied == 2) {
			satisfiedQry = " and  i.userSatisfied = false and i.feedbackReceived = false ";
		}
		if (srUserSatisfied == 3) {
			satisfiedQry = " ";
		}
		String orderByField = " and i.FiledDate ";
		String dateString = new String();
		String startDateFormat = null;
		String endDateFormat = null;
		if (ub_fromDate != null) {
			startDateFormat = Utils.mySqlFormatterDate(ub_fromDate);
		}
		if (ub_endDate != null) {
			endDateFormat = Utils.mySqlFormatterDate(ub_endDate);
		}
		if (endDateFormat != null && startDateFormat != null) {
			dateString = " and i.FiledDate between DATE('" + startDateFormat + "') and ADDDATE('" + endDateFormat + "' , INTERVAL 1 DAY)";
		}
		if (!includeInvalidSR) {
			issueVaildQuery = " and i.InvalidIssue = " + includeInvalidSR + " ";
		}
		if (!showArchive) {
			archiveIssueQuery = " and i.archive = false ";
		}
		String orderByclosedStr = "";
		orderByclosedStr = " and ( i.IssueState = 3)";
		String groupzQry = "";
		// Only this member's own requests: UserFlatId must equal the membership id.
		othersCommonQuery = " and i.UserFlatId = " + ufMapping.getId();
		String itemsToFetch = null;
		if (mySRCount) {
			itemsToFetch = "count(*)";
		} else {
			itemsToFetch = " i.*";
		}
		String finalSqlQuery = " select " + itemsToFetch + " from Issue i,UserFlatMapping ufm,Flat flat,User user,Person person ";
		String groupzsrqry = "  where i.userflatid = ufm.id  and i.userid = user.id and i.flatid = flat.id and flat.RegisteredPersonId = person.id and (i.ApartmentId="
				+ ufMapping.getFlat().getApartment().getId() + ")";
		if (!Utils.isNullOrEmpty(mySRCriteria.getGroupzServiceRequestId())) {
			groupzsrqry = groupzsrqry + " and i.apartmentissueid like :groupzServiceRequestId";
		}
		if (!Utils.isNullOrEmpty(mySRCriteria.getFiledFor())) {
			groupzsrqry = groupzsrqry + " and  person.name like :filedFor";
		}
		if (!Utils.isNullOrEmpty(mySRCriteria.getCategory())) {
			groupzsrqry = groupzsrqry + " and i.category like :category";
		}
		if (!Utils.isNullOrEmpty(mySRCriteria.getCompletedDate())) {
			groupzsrqry = groupzsrqry + " and i.ClosedTime like :completedDate";
		}
		if (!Utils.isNullOrEmpty(mySRCriteria.getInvalidServiceRequest())) {
			if (mySRCriteria.getInvalidServiceRequest().trim().equals("Yes")) {
				groupzsrqry = groupzsrqry + " and i.invalidIssue = false";
			} else if (mySRCriteria.getInvalidServiceRequest().trim().equals("No")) {
				groupzsrqry = groupzsrqry + " and i.invalidIssue = true";
			}
		}
		if (!Utils.isNullOrEmpty(mySRCriteria.getTitle())) {
			groupzsrqry = groupzsrqry + " and i.title like :title";
		}
		if (!Utils.isNullOrEmpty(mySRCriteria.getSrPriority())) {
			if (mySRCriteria.getSrPriority().trim().equals("Low")) {
				groupzsrqry = groupzsrqry + " and i.priority = 0 ";
			} else if (mySRCriteria.getSrPriority().trim().equals("Medium")) {
				groupzsrqry = groupzsrqry + " and i.priority = 1 ";
			} else if (mySRCriteria.getSrPriority().trim().equals("High")) {
				groupzsrqry = groupzsrqry + " and i.priority = 2 ";
			} else if (mySRCriteria.getSrPriority().trim().equals("Critical")) {
				groupzsrqry = groupzsrqry + " and i.priority = 3 ";
			}
		}
		String sortQry = "";
		if (!Utils.isNullOrEmpty(sortColumn) && sortColumn.trim().matches("[A-Za-z0-9_.]+")) {
			sortQry = " ORDER BY " + sortColumn.trim() + (sortAscending ? "" : " DESC");
		} else {
			sortQry = " order by i.ClosedTime  DESC ";
		}
		finalSqlQuery = finalSqlQuery + groupzsrqry + dateString + orderByclosedStr + issueStateQuery + issueTypeQuery
				+ serviceRequestscopeQry + satisfiedQry + groupzQry + othersCommonQuery + issueVaildQuery
				+ archiveIssueQuery + managemnetQry + sortQry;
		SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);
		// Each value is bound under the same non-empty test that added its placeholder, keeping
		// names and placeholders in step.
		if (!Utils.isNullOrEmpty(mySRCriteria.getGroupzServiceRequestId())) {
			sqlQuery.setParameter("groupzServiceRequestId", mySRCriteria.getGroupzServiceRequestId());
		}
		if (!Utils.isNullOrEmpty(mySRCriteria.getFiledFor())) {
			sqlQuery.setParameter("filedFor", "%" + mySRCriteria.getFiledFor().trim() + "%");
		}
		if (!Utils.isNullOrEmpty(mySRCriteria.getCategory())) {
			sqlQuery.setParameter("category", "%" + mySRCriteria.getCategory() + "%");
		}
		if (!Utils.isNullOrEmpty(mySRCriteria.getCompletedDate())) {
			sqlQuery.setParameter("completedDate", "%" + mySRCriteria.getCompletedDate() + "%");
		}
		if (!Utils.isNullOrEmpty(mySRCriteria.getTitle())) {
			sqlQuery.setParameter("title", "%" + mySRCriteria.getTitle() + "%");
		}
		System.out.println("\n FINAL QUERY for my closed --- " + sqlQuery);
		if (pageStart != -1 && pageSize != -1) {
			sqlQuery.setFirstResult(pageStart);
			sqlQuery.setMaxResults(pageSize);
		}
		return sqlQuery;
	}

	/**
	 * Count wrapper for getMyClosedSRPaginationQuery: converts the first row as the other wrappers
	 * do and returns 0 on an empty result or any throwable.
	 */
	public static int getMyClosedSRPaginationCount(Apartment groupz, int[] issueStates, int[] issueTypes, boolean includeInvalidSR, boolean showArchive, int serviceRequestType, UserFlatMapping ufmapping, SRSelectionCriteria srCriteria, int serviceRequestscopeType, int srUserSatisfied, Date ub_fromDate, Date ub_endDate) {
		try {
			DatabaseSession session = sessionFactory.newDatabaseSession();
			SQLQuery query = getMyClosedSRPaginationQuery(groupz, issueStates, issueTypes, includeInvalidSR, showArchive, serviceRequestType, ufmapping, session, srCriteria, true, serviceRequestscopeType, srUserSatisfied, ub_fromDate, ub_endDate);
			List<Object> list = query.list();
			session.close();
			if (list.size() <= 0) {
				return 0;
			}
			Object data = list.get(0);
			if (data instanceof Integer) {
				return (Integer) data;
			}
			if (data instanceof BigInteger) {
				return ((BigInteger) data).intValue();
			}
			return Integer.parseInt(data.toString());
		} catch (Throwable th) {
			return 0;
		}
	}
	
	/**
	 * Runs the closed-request query for one member with the count flag off and maps alias i to
	 * Issue.
	 */
	public static List<Issue> getMyClosedSR(Apartment groupz, int[] issueStateArray, int[] issueTypeArray,boolean includeInvalidSR, boolean showArchief,int serviceType,UserFlatMapping ufMapping, SRSelectionCriteria mySRCriteria, int serviceRequestscopeType, int srUserSatisfied, Date ub_fromDate, Date ub_endDate ){
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery query = getMyClosedSRPaginationQuery(groupz, issueStateArray, issueTypeArray , includeInvalidSR, showArchief, serviceType, ufMapping, session, mySRCriteria, false, serviceRequestscopeType, srUserSatisfied, ub_fromDate , ub_endDate);
		List<Issue> myClosedSRList = query.addEntity("i", Issue.class).list();
		session.close();
		return myClosedSRList;
	}
	/**
	 * Distinct apartment ids whose contractors have the given mobile number; the value is bound to
	 * LIKE with no added %, so it matches exactly unless the caller includes wildcards.
	 */
	public static List<Integer> findTechnician(String  mobileNo ) {
		
		DatabaseSession session = sessionFactory.newDatabaseSession();
		
		String sqlQuery = "";

		System.out.println("Techinician mobile number in dboperations --  " + mobileNo);
		sqlQuery = "select distinct ApartmentId from contractor where mobilenumber like :mobileNo";
		
		System.out.println("SQL query for technician -- " + sqlQuery);
		List < Integer > groupzList = session.createSQLQuery(sqlQuery).setParameter("mobileNo", mobileNo).list();

		while (groupzList.remove(null));
		while (groupzList.remove(""));

		System.out.println("Groupzlist size -- " + groupzList.size());
		session.close();
		return groupzList;
	}
    
	/**
	 * Apartment by primary key.
	 */
	public static Apartment getGroupzById(int apartmentId){
		return (Apartment) getSingleDatabaseObject(Apartment.class,"Id =" + apartmentId);
	}

/**
 * The role definition whose SocietyId is the given group.
 */
public static RoleDefinition RolesForSelectedUserGroupz(int groupzId){		
	System.out.println("Roledefinition for groupzid " + groupzId);
	return (RoleDefinition) getSingleDatabaseObject(RoleDefinition.class, " SocietyId = " + groupzId);
}
public static List<String> findPersonNameByMobile(String  mobileNo ) {
	// Finds person names whose mobile number contains the given number
	DatabaseSession session = sessionFactory.newDatabaseSession();
	String sqlQuery = "select distinct name from person where mobile like :mobileNo";
	System.out.println(" Query for person name using mobile no  -- "  + sqlQuery + " mobile no  -- " + mobileNo);
	List < String > groupzList = session.createSQLQuery(sqlQuery).setParameter("mobileNo", "%" + mobileNo + "%").list();
	while (groupzList.remove(null));
	while (groupzList.remove(""));
	session.close();
	return groupzList;
}
// Mobile numbers of the users tied to the service request and of the roles that view all requests
public static List<String> getSRUserMobileNumber(int groupzId, Issue serviceRequest, String srNumber) {
	// Collects the mobile numbers tied to one request by gluing UNION queries. Exactly one of the
	// four blocks below matches, since their tests cover each pairing of a view-all filer role
	// with a present or missing follow-up user, so the text is one chain of user queries followed
	// by roleQry. UNION drops duplicate numbers. srNumber is spliced unquoted and must be the
	// numeric request number; serviceRequest needs a filer with a role.
	DatabaseSession session = sessionFactory.newDatabaseSession();
		String sql0 = "";
		String sql1 = "";
		String sql2 = "";
		String sql3 = "";
		// RoleValue & 4 is used as a truth value, so a role qualifies when that bit is set in its
		// RoleValue.
		String viewAllSR = " and rd.RoleValue & 4";
		String commonQry = " select distinct p.mobile  from Issue i, Userflatmapping ufm, Person p ";
		// Adds the registered persons of every flat in the group whose membership role passes the
		// bit test, whatever the request.
		String roleQry = " union   select distinct p.mobile from Person p,Userflatmapping uf, Flat flt ,RoleDefinition rd where " + 
		        " flt. registeredpersonid = p.id and uf.roleid = rd.id and uf.flatid = flt.id  and flt.apartmentid = " + groupzId + viewAllSR;
	    System.out.println(" RoleQuery for ViewAll issues :- "  + roleQry );
        // Persons whose flatid is the flat of the membership that owns the request.
        String userQry = commonQry + "  where i.apartmentissueid = " + "" + srNumber + " and i.apartmentid = " + groupzId +	" and ufm.id = i.userflatid and  p.flatid = ufm.flatid";
        System.out.println(" User Qry :- " + userQry );
		// The registered person of the flat of the membership that filed the request.
		String filedForOthersQry = " union" + commonQry + ",flat f where i.apartmentissueid = " + srNumber + " and i.apartmentid = " + groupzId
		                + " and ufm.id = i.filedbyuserid and  p.flatid = ufm.flatid and f.id = p.flatid and f.registeredpersonid = p.id " ;
	    System.out.println(" FiledFor Others Qry :- " + filedForOthersQry);
		// The registered person of the flat of the follow-up membership.
		String followUpuserQry = " union" + commonQry + ",flat f where i.apartmentissueid = " + srNumber + " and i.apartmentid = " + groupzId
		        + " and ufm.id = i.followupuserid and  p.flatid = ufm.flatid and f.id = p.flatid and f.registeredpersonid = p.id  ";
		System.out.println("Followup Qry :- " + followUpuserQry);
		// common qyr + normalUser + Followup user 
		if (!serviceRequest.getFiledByUser().getRole().isViewAllIssues() &&  serviceRequest.getFollowUpUser() != null ){
			sql1 = userQry + filedForOthersQry + followUpuserQry;
			System.out.println("\n 1. Normal user and followup user qry -- " + sql1);
		}
		// ViewAllSr without Followup user, with FiledForOthers.
		if (serviceRequest.getFiledByUser().getRole().isViewAllIssues() && serviceRequest.getFollowUpUser() == null) {
			sql0 = userQry + filedForOthersQry ;
			System.out.println("\n  2 View all issue normal  user qry -- " + sql0);
		 }
		// common qyr + normalUser withOut Followup user
		if (!serviceRequest.getFiledByUser().getRole().isViewAllIssues() && serviceRequest.getFollowUpUser() == null ){
			sql3 = userQry;
			System.out.println(" 3 Normal user with no follup user qry --  " + sql3);
		 }
		// each and Every thing View all sr with filed for others
		if (serviceRequest.getFiledByUser().getRole().isViewAllIssues() && serviceRequest.getFollowUpUser() != null) {
			sql2 = userQry + filedForOthersQry + followUpuserQry;
		    System.out.println("\n 4 View all sr  and normal user  qry  with create issue for others -- " + sql2);
		}	
	// Three of sql0 to sql3 are empty, so the concatenation yields the single chosen chain, and
	// roleQry's leading union joins it on.
	String sqlQuery = sql0 + sql1 + sql2 + sql3 + roleQry;;
	System.out.println("\n SQL Quer for user mobile number -- "   + sqlQuery);
	List < String > list = session.createSQLQuery(sqlQuery).list();
	while (list.remove(null));
	while (list.remove(""));
	session.close();
	return list;		
 }

/**
 * SRUrlQuery selects issue.*, so addEntity with alias issue maps each row to an Issue.
 */
public static List<Issue> getSRListFromUrl(int grpzId, int userflatmappingId, String srType, String invalidSR, String closedSR) {
	DatabaseSession session = sessionFactory.newDatabaseSession();
	SQLQuery query = SRUrlQuery(session, grpzId, userflatmappingId, srType, invalidSR, closedSR);
	List<Issue> list = query.addEntity("issue",Issue.class).list();
	session.close();
	return list;		
}
/**
 * Picks requests for a link from text flags compared case-insensitively. srType "true" gives this
 * membership's issuetype 0 requests not in state 3; "false" gives issuetype 1 requests in states
 * 0, 1, 2 or 4. closedSR "true" swaps either for the same type in state 3. Archived requests are
 * always left out.
 */
private static SQLQuery SRUrlQuery(DatabaseSession session, int grpzId, int userflatmappingId, String srType, String invalidIssue, String closedSR) {
	System.out.println(" IssueDoperations  GroupzId :-  " + grpzId + " - UfmId :-" + userflatmappingId + " - SRtype :- " + srType + 
			                                                                    "- InvalidSR :-" + invalidIssue + "  - ClosedSR :- " + closedSR);
    String Qry = "";
    String srTypeQry = "";
    String issueVaildQuery = "";
    // invalidIssue "true" keeps only rows with InvalidIssue = true; any other text adds no invalid
    // test.
    if(invalidIssue.equalsIgnoreCase("true")){
    	issueVaildQuery = " and InvalidIssue = " + invalidIssue + " ";
    }
	//View sr as user
	if( srType.equalsIgnoreCase("true")) {
		srTypeQry = " and userFlatid = " + userflatmappingId + " and  issuetype = 0 and issuestate !=3";
	} 
	//View common sr
	if( srType.equalsIgnoreCase("false")) {
		srTypeQry = " and (IssueState=0 or IssueState=1 or IssueState=2 or IssueState=4) and issuetype = 1"
				+ "  ";
	}
	// Checked after the open cases so that it overwrites them. Example: srType "false" with
	// closedSR "true" ends as " and  issuetype = 1 and issuestate = 3 ". An srType other than true
	// or false leaves no type test.
	if( srType.equalsIgnoreCase("true") && closedSR.equalsIgnoreCase("true")) {
		srTypeQry = " and userFlatid = " + userflatmappingId + " and  issuetype = 0 and issuestate = 3 ";
	    System.out.println(" Closed Service Personal " + srTypeQry);
	} 
	//closed common sr
	if( srType.equalsIgnoreCase("false") && closedSR.equalsIgnoreCase("true")) {
		srTypeQry = " and  issuetype = 1 and issuestate = 3 ";
	    System.out.println(" Closed Service Common " + srTypeQry);
	}
	Qry = "" + " select issue.* from issue where apartmentid = " + grpzId + srTypeQry + issueVaildQuery + " and archive = false ";;
	SQLQuery sqlQuery = session.createSQLQuery(Qry);
	System.out.println("Final Query  :" + sqlQuery);
	return sqlQuery;	
}
	/**
	 * Issues matching group, filer membership and request number; all three arrive as text and are
	 * spliced unquoted, so they must be numbers.
	 */
	public static List<Issue> view_ServiceRequestList(String groupzId, String memberId, String groupz_SRID)		{
		String qry = " ApartmentId = " + groupzId + " and FiledByUserId = " + memberId + " and apartmentissueid = " + groupz_SRID ;
			System.out.println("\n \n View Details qry :- " + qry );
		return (List<Issue>) getDatabaseObjects(Issue.class , qry);
	} 
	/**
	 * The same lookup with int arguments, returning a single issue.
	 */
	public static Issue getServiceRequest( int groupzId, int memberId , int servicerequestId) {
		String qry =" ApartmentId = " + groupzId + " and ApartmentIssueId = " + servicerequestId + " and FiledByUserId = " + memberId;
		System.out.println("\n IssueObj  DBQRY Groupzid ,memberid  and apartmentissueid   :- " + qry);
		return (Issue) getSingleDatabaseObject(Issue.class,qry );
	}
	/**
	 * One issue by group and request number, without a filer test.
	 */
	public static Issue ServiceRequest( String groupzId , String srId) {
		String qry =" ApartmentId = " + groupzId  + " and ApartmentIssueId = " + srId  ;
		System.out.println("\n SR  Groupzid and apartmentissueid  :- " + qry);
		return (Issue) getSingleDatabaseObject(Issue.class,qry );
	}
	
	/**
	 * Management counterpart of the landing-page graphs: issuetype 2 rows of one apartment grouped
	 * by State label and category with rollup. Scope, feedback and invalid codes work as in
	 * getCommonSRList.
	 */
	public static List<?> getManagementSRList(int groupzId, String fromDate, String toDate, String categoryToPass, boolean includeInvalidIssues , int serviceRequestscopeType , int srUserSatisfied ){
		
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String issueInvalidQuery = "";
		System.out.println("\n serviceRequestscope Management list  type in issuedboperations :-->> " + serviceRequestscopeType);
		String serviceRequestscopeQry   = "";
		String satisfiedQry              ="";
		if (serviceRequestscopeType == 2 ) {
			serviceRequestscopeQry = "";
		} else {
		    if (serviceRequestscopeType == 0) {
			   serviceRequestscopeQry = " and serviceRequestscope = 0";
		    }
		    if (serviceRequestscopeType == 1) {
			   serviceRequestscopeQry = " and serviceRequestscope = 1";
		    }
		}
		if (!includeInvalidIssues) {
			issueInvalidQuery = " and InvalidIssue = false ";
		}
		if ( srUserSatisfied == 3) {
			satisfiedQry =" ";
		} else {
	    if(srUserSatisfied==0){
			  satisfiedQry =	" and userSatisfied = false and feedbackReceived = true ";
			}if(srUserSatisfied==1){
				  satisfiedQry =" and userSatisfied = true and  feedbackReceived = true ";
				}if(srUserSatisfied==2){
					  satisfiedQry = " and  userSatisfied = false and feedbackReceived = false ";
					}
		}
		   String SQL ="" + 
				" select case when issuestate = 0 then 'New' when (issuestate = 4 or issuestate = 1) then 'Open' when "
				+ "(issuestate = 2 or issuestate = 3) then 'Completed' end as State, category,count(*) from issue where apartmentid = (" + groupzId + ")"
				+ " and category in (" + categoryToPass + ")" +  serviceRequestscopeQry + satisfiedQry + issueInvalidQuery;
		    
		// The range needs both bounds; the same flag guards the placeholders and their binding, so
		// they cannot drift apart.
		boolean hasDateRange = fromDate != null && !fromDate.isEmpty() && toDate != null && !toDate.isEmpty();
		if(hasDateRange){
			SQL = SQL + " and fileddate between DATE( :fromDate ) and ADDDATE( :toDate, INTERVAL 1 DAY) ";
		}
		SQL = SQL + " and issuetype = 2 " + " group by State , category with rollup ";
				
			System.out.println("\n  THE GRAPH QUERY (Management SR)  query --  " + SQL);

		SQLQuery results = session.createSQLQuery(SQL);
		if(hasDateRange){
			results.setParameter("fromDate", fromDate);
			results.setParameter("toDate", toDate);
		}
		List<?> list = results.list();
		session.close();
		return list;
	}
	
	/**
	 * The where text ends in an order by StartDate ascending, which getSingleDatabaseObject
	 * receives together with the issue test.
	 */
	public static IssueAssignment getSRAssignments(Issue sr) {
		return (IssueAssignment)getSingleDatabaseObject(IssueAssignment.class, "IssueId = " + sr.getId() + " order by StartDate  ASC");
	}

   

	/*
	 * Builds and runs the monthly trend report query for the selected SR types, scopes and feedback filters.
	 */
	public static List<?> ALLSRTYPETrendReport(final String accountsString,final String fromDate,final String toDate,
									final boolean includeInvalidIssuesAlso,final String categoryToPass , 
									final  boolean sRFlag, final List<String> sRTypeList, boolean sRScopeFlag,
									final List<String> sRScopeList,boolean sRFeedbackFlag,final List<String> sRFeedbackList,
									final boolean noneSRScopeFlag, boolean noneSRFeedbackFlag, int feedbackValue , boolean noneSRFlag) 
    {
		// Monthly trend counts of completed and resolved requests for the chosen apartments and
		// categories, split by request type, scope or both. The blocks below are separate ifs, not
		// a chain, so when several match the last one decides selectCaseType, selectionType,
		// srTypeQuery, groupByQry and feedbackReceivedAll. selectCaseType holds the CASE label
		// columns, selectionType the raw columns, srTypeQuery the where test and groupByQry the
		// CASE aliases grouped before Month.
		final DatabaseSession session = sessionFactory.newDatabaseSession();

    	String srVaildQuery         = "";
    	String srTypeQuery          = "";
    	String finalSqlQuery        = "";
    	
    	// All pieces start empty, so when no block matches the report holds only the month label
    	// and count, with no type or scope test.
    	String srTypeSelectQuery    = "";
    	String srSelectCaseQuery    = "";
    	String selectCaseType       = "";
    	String SQL_str              = "";
        String issuetype 			= "";
        String selectionType        = "";
        String groupByAll           = "";
        String groupByQry           = "";
        String feedbackReceivedQry  = "";
        String feedbackReceivedAll  = "";
        
        
        // Only reached when includeInvalidIssuesAlso is false, so the test is "InvalidIssue =
        // false".
        if(!includeInvalidIssuesAlso)
        	srVaildQuery = " and InvalidIssue = "+includeInvalidIssuesAlso;
		
		
		if(!noneSRScopeFlag)
		System.out.println(" None SR Scope flag is false :-"+noneSRScopeFlag);
		else
			System.out.println(" None SR Scope flag is true :-"+noneSRScopeFlag);
		
		if(noneSRFeedbackFlag)
			System.out.println(" None SR Feedbackflag is true :-"+noneSRFeedbackFlag);
		
			System.out.println(" FEEDBACK VALUE FROM BEAN in DBO :-->> "+feedbackValue);
		


        String feedback = "";
        
       // Feedback codes here differ from srUserSatisfied in the other methods: 0 means received
       // and satisfied, 1 received and not satisfied, 2 not received, 4 no test; other values add
       // nothing. With noneSRFeedbackFlag set no feedback test is used.
       if(!noneSRFeedbackFlag)
       {
    	   System.out.println(" Selection type is  'None' SR Feedbackflag is false :-"+noneSRFeedbackFlag);
   		   
		   if(feedbackValue == 0)
		   {
			   feedback = " and feedbackReceived = true and userSatisfied = true ";
		   }
		   if(feedbackValue == 1)
		   {
			   feedback = " and feedbackReceived = true and userSatisfied = false ";
		   }
		   if(feedbackValue == 2)
		   {
			   feedback = " and  feedbackReceived = false ";
		   }
		   if(feedbackValue == 4)
		   {
			   feedback = "  ";
		   }
       }
       else
       {
    	   System.out.println(" Selection type is  'None' SR Feedbackflag is true :-"+noneSRFeedbackFlag);

    	   feedback = "";
       }
       
	   // Only feedbackReceivedAll reaches the SQL, and it stays empty unless some block below
	   // copies the feedback test into it.
	   feedbackReceivedQry = feedback;
			
			
		/* ------- ALL TYPE, ALL SCOPE ,ALL FD  --------- */    

		if(sRFlag == true && sRScopeFlag == true && sRFeedbackFlag == true && noneSRFlag == false && noneSRScopeFlag == false && noneSRFeedbackFlag == false )
		{
			// All types and both scopes with feedback chosen: labels for type and scope, grouped
			// by both. The later block that tests only sRFlag and sRScopeFlag sets the same values
			// again.
			System.out.println("\n ALL TRUE TYPE, SCOPE ,FD:-->> "); 
			
			srTypeSelectQuery = "case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srTypes,"+
								"case when (ServiceRequestscope = 0) then 'Complaint' when (ServiceRequestscope = 1) then 'Service Request' end as srscope";
			
			srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 1 or issuetype = 2) and ( ServiceRequestscope = 0 or ServiceRequestscope = 1)"; 
			
			
			selectionType = "issuetype,ServiceRequestscope,";
			
			groupByAll = "srtypes,srscope,"; 			
			
			feedbackReceivedQry = feedback;

			selectCaseType = srTypeSelectQuery+",";	
			srTypeQuery = srSelectCaseQuery;	
			groupByQry = groupByAll;
			feedbackReceivedAll = feedbackReceivedQry;
			
			System.out.println(" (ALL) SR TYPE  case qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+
					"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
			);			
		 }
		
		
		  // Gets the SR type and SR scope selections
		
		String personal="";
		String common="";
		String management="";
		String complaint="";
		String serviceRequest="";
		
		String serviceRequestTypeString = "";
		String serviceRequestScopeString = "";
		
		 // After the loop serviceRequestTypeString holds the last entry of sRTypeList, while
		 // personal, common and management hold the name when it appears anywhere. Example:
		 // ["Personal", "Common"] leaves serviceRequestTypeString "Common", personal "Personal",
		 // common "Common" and management empty.
		 for (String SRTypeString : sRTypeList) 
		   {
			    serviceRequestTypeString = SRTypeString;
				if(SRTypeString.equalsIgnoreCase("Personal")) 
						 personal=SRTypeString;
				if(SRTypeString.equalsIgnoreCase("Common")) 
						common=SRTypeString;
				if(SRTypeString.equalsIgnoreCase("Management")) 
						management=SRTypeString;
		  }
		 
		 
		 	// Same for scopes: serviceRequestScopeString is the last entry, while complaint and
		 	// serviceRequest record presence.
		 	for (String SRScopeString : sRScopeList) 
		     {
				  serviceRequestScopeString = SRScopeString;
				  if(SRScopeString.equalsIgnoreCase("Complaint")) 
						complaint=SRScopeString;
				   if(SRScopeString.equalsIgnoreCase("Service Request")) 
						serviceRequest=SRScopeString;
			}
			 
		  
		   /*
		    *  ONLY SR ALL TYPE(Pers  ,  Comon and Mgmt ) , SCOPE and Feedback is None
		    */
		 
		   if(sRFlag == true  &&  (sRScopeFlag == false) )
				{
					
				 // Every type with no scope: here srTypeSelectQuery holds the where test and
				 // srSelectCaseQuery the CASE column, the reverse of most blocks; what counts is
				 // which one lands in srTypeQuery and selectCaseType.
				 srTypeSelectQuery = " and ( issuetype = 0 or issuetype = 1 or issuetype = 2)";
				 srSelectCaseQuery = "case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srTypes";
				 
				 selectCaseType = srSelectCaseQuery+",";	
				 
				 srTypeQuery = srTypeSelectQuery;	
				 
				 issuetype =" issuetype, ";
				 
				 selectionType = issuetype ;
				 
				 groupByAll =" srtypes, ";
				 groupByQry = groupByAll;
				 
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;
				  
				 System.out.println(" (ALL) SR TYPE  case qry:-->> "+srTypeQuery+" Case QRY :-->> "+selectCaseType+" Selectiontype :-->>"+selectionType);	
			
			   }
		   
		   /*
		   *  ONLY SR TYPE(Pers Comon and Mgmt) , SCOPE and Feedback is None
		   */
		   
		   else if((sRFlag == true && sRScopeFlag == true)  == false   &&  ( serviceRequestTypeString.equalsIgnoreCase("Personal") ||  serviceRequestTypeString.equalsIgnoreCase("Common")||  serviceRequestTypeString.equalsIgnoreCase("Management") )  == true )
			{
				
				 // Runs when the two all-flags are not both set and the last listed type is one of
				 // the three names. getSQLCondition supplies the CASE arms and the loop builds the
				 // OR test. Example: ["Personal", "Management"] gives " (issuetype = 0)  OR
				 // (issuetype = 2) " and "case when (issuetype = 0) then 'Personal' when
				 // (issuetype = 2) then 'Management' end as srTypes ,".
				 String stype="";
				 stype = getSQLCondition(sRTypeList);
				 
				 int status=4;
			   for (String SRTYPRSTR : sRTypeList) 
			   {
				    if(SRTYPRSTR.equalsIgnoreCase("Personal"))
						 status = 0;
					if(SRTYPRSTR.equalsIgnoreCase("Common"))
							status = 1;
					if(SRTYPRSTR.equalsIgnoreCase("Management"))
							status = 2;

			        if(!SQL_str.isEmpty())
			             SQL_str = SQL_str + " OR  ";
			
			         switch(status){
			                  case 0:SQL_str = SQL_str +" (issuetype = 0) ";
			                         break;
			                  case 1:SQL_str = SQL_str +" (issuetype = 1) ";
			                         break;
			                  case 2:SQL_str = SQL_str +" (issuetype = 2) ";
			                         break;
			         }
			  }
				issuetype =" issuetype, ";
				srTypeQuery = " and ("+  SQL_str +")";
				selectCaseType =	"case"+stype+" end as srTypes ,";
				
				selectionType = issuetype ;
				 
				groupByAll =" srtypes, ";
				groupByQry = groupByAll;
				
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;
					
			}

		   String srScopeQuery = "";
		   String selectCaseQry = "";
		   String scopeType = "";

	/*
	 * ONLY SR ALL SCOPE(Complint,Service Request) SCOPE , TYPE and Feedback is None(ONLY SCOPE)
	 */			 
		   if(sRScopeFlag == true && sRFlag == false)
			{
				// Both scopes with no type flag: labels by scope only and groups by srScope.
				srScopeQuery = " and ( ServiceRequestscope = 0 or ServiceRequestscope = 1)";
				selectCaseQry = "case when (ServiceRequestscope = 0) then 'Complaint' when (ServiceRequestscope = 1) then 'Service Request'  end as srScope";
				
				selectCaseType = selectCaseQry+",";
				
				srTypeQuery = srScopeQuery;
				
				scopeType = " ServiceRequestscope, ";
				
				selectionType = scopeType ;
				 
				groupByAll =" srScope, ";
				groupByQry = groupByAll;
			}

	/*
	 * ONLY the selected SR SCOPE(Complint,Service Request)
	 */			 
		   else if((sRFlag == true && sRScopeFlag == true)  == false   &&  (serviceRequestScopeString.equalsIgnoreCase("Complaint") ||  serviceRequestScopeString.equalsIgnoreCase("Service Request"))  == true )
			{
				
				 // Chosen scopes when the all-flags are not both set: the OR test and CASE arms
				 // are built as in the type branch, through getScopeSQLCondition, and grouping is
				 // by srScope.
				 String scope = "";
				 scope = getScopeSQLCondition(sRScopeList);
				 
				 int status=4;
			   for (String SRTYPRSTR : sRScopeList) 
			   {
				    if(SRTYPRSTR.equalsIgnoreCase("Complaint"))
						 status = 0;
					if(SRTYPRSTR.equalsIgnoreCase("Service Request"))
						 status = 1;

			        if(!SQL_str.isEmpty())
			             SQL_str = SQL_str + " OR  ";
			
			         switch(status){
			                  case 0:SQL_str = SQL_str +" (ServiceRequestscope = 0) ";
			                         break;
			                  case 1:SQL_str = SQL_str +" (ServiceRequestscope = 1) ";
			                         break;
			         }
			  }
				srTypeQuery = " and ("+  SQL_str +")";
				selectCaseType =	" case "+scope+" end as srSCope ,";
				scopeType = " ServiceRequestscope, ";
				
				selectionType = scopeType ;
				 
				groupByAll =" srScope, ";
				groupByQry = groupByAll;
				
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;
					
			 }
  
	   /*
		*  ONLY SR PERSONAL + COMPLAINT
		*/			 
		   if((sRFlag == true && sRScopeFlag == true)  == false   &&  (serviceRequestTypeString.equalsIgnoreCase("Personal") &&  serviceRequestScopeString.equalsIgnoreCase("Complaint")  ) == true )
			{
				
				 // Last type Personal with last scope Complaint: the where test requires issuetype
				 // 0 and scope 0, and both CASE columns are grouped before Month. The next five
				 // blocks do the same for the other type and scope pairs.
				 String stype="";
				 stype = getSQLCondition(sRTypeList);
				 
				 String srPersonal="";
				 int srtpe=4;
			   for (String typeSTR : sRTypeList) 
			   {
				    if(typeSTR.equalsIgnoreCase("Personal"))
						 srtpe = 0;
				    
				    
	         switch(srtpe){
	                  case 0:srPersonal = srPersonal +" (issuetype = 0) ";
	                         break;

	         }
			  }
			   

				
				 String scope ="";
				 scope = getScopeSQLCondition(sRScopeList);
				 
				 String scopeComplaint="";
				 int srscope=4;
			   for (String SRTYPRSTR : sRScopeList) 
			   {
				    if(SRTYPRSTR.equalsIgnoreCase("Complaint"))
						srscope = 0;

	         switch(srscope){
	                  case 0:scopeComplaint = scopeComplaint +" (ServiceRequestscope = 0) ";
	                         break;
	         }
			  }
			   
			   issuetype = " issuetype,ServiceRequestscope, ";
								
			   srTypeQuery = " and ("+  srPersonal +" and "+scopeComplaint+")";
			   
				selectCaseType = " case "+stype+" end as personal,"+
							     "case"+scope+" end as Complaint ,";
				
				selectionType = issuetype ;
				 
				groupByAll =" personal,Complaint, ";
				groupByQry = groupByAll;
				
				 feedbackReceivedAll = "";
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;

			}
		   
		   /*
			*  ONLY SR PERSONAL + SERVICE REQUEST
			**/			 
		   if((sRFlag == true && sRScopeFlag == true)  == false   &&  (serviceRequestTypeString.equalsIgnoreCase("Personal") &&  serviceRequestScopeString.equalsIgnoreCase("Service Request")  ) == true )
			{
				
				 // Personal with Service Request: issuetype 0 and scope 1, grouped as personal and
				 // ServiceRequest.
				 String stype="";
				 stype = getSQLCondition(sRTypeList);
				 
				 String srPersonal="";
				 int srtpe=4;
			   for (String typeSTR : sRTypeList) 
			   {
				    if(typeSTR.equalsIgnoreCase("Personal"))
						 srtpe = 0;
				    
	         switch(srtpe){
	                  case 0:srPersonal = srPersonal +" (issuetype = 0) ";
	                         break;
	         }
			  }
			   
				 String scope ="";
				 scope = getScopeSQLCondition(sRScopeList);
				 
				 String scopeServiceRequest="";
				 int srscope=4;
			   for (String SRTYPRSTR : sRScopeList) 
			   {
				   if(SRTYPRSTR.equalsIgnoreCase("Service Request"))
						 srscope = 1;

	         switch(srscope){
	                  case 1:scopeServiceRequest = scopeServiceRequest +" (ServiceRequestscope = 1) ";
	                         break;
	         }
			  }
			   
			   issuetype = " issuetype,ServiceRequestscope, ";
								
			   srTypeQuery = " and ("+  srPersonal +" and "+scopeServiceRequest+")";
			   
				selectCaseType = " case "+stype+" end as personal,"+
							     "case"+scope+" end as ServiceRequest ,";
				
				selectionType = issuetype ;
				 
				groupByAll =" personal,ServiceRequest, ";
				groupByQry = groupByAll;
				
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;

			}
		   
		   /*
			*  ONLY SR COMMON + COMPLAINT
			***************************/			 
		   if((sRFlag == true && sRScopeFlag == true)  == false   &&  (serviceRequestTypeString.equalsIgnoreCase("Common") &&  serviceRequestScopeString.equalsIgnoreCase("Complaint")  ) == true )
			{
				
				 // Common with Complaint: issuetype 1 and scope 0, grouped as Comn and Compaint.
				 String stype="";
				 stype = getSQLCondition(sRTypeList);
				 
				 String srCommon="";
				 int srtpe=4;
			   for (String typeSTR : sRTypeList) 
			   {
				    if(typeSTR.equalsIgnoreCase("Common"))
						 srtpe = 1;
				    
	         switch(srtpe){
	                  case 1:srCommon = srCommon +" (issuetype = 1) ";
	                         break;

	         }
			  }
			   
				 String scope ="";
				 scope = getScopeSQLCondition(sRScopeList);
				 
				 String scopeComplaint="";
				 int srscope=4;
			   for (String SRTYPRSTR : sRScopeList) 
			   {
				    if(SRTYPRSTR.equalsIgnoreCase("Complaint"))
						 srscope = 0;
	
	         switch(srscope){
	                  case 0:scopeComplaint = scopeComplaint +" (ServiceRequestscope = 0) ";
	                         break;
	         }
			  }
			   
			   issuetype = " issuetype,ServiceRequestscope, ";
								
			   srTypeQuery = " and ("+  srCommon +" and "+scopeComplaint+")";
			   
				selectCaseType = "case "+stype+" end as Comn,"+
							     "case"+scope+" end as Compaint ,";
				
				selectionType = issuetype ;
				 
				groupByAll =" Comn,Compaint, ";
				groupByQry = groupByAll;
				
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;

			}
		   
		   
		   /*
		    *  ONLY SR COMMON + SERVICE REQUEST
		    */			 
		   if((sRFlag == true && sRScopeFlag == true)  == false   &&  (serviceRequestTypeString.equalsIgnoreCase("Common") &&  serviceRequestScopeString.equalsIgnoreCase("Service Request")  ) == true )
			{
				
				 // Common with Service Request: issuetype 1 and scope 1, grouped as Comon and
				 // ServiceRequest.
				 String stype="";
				 stype = getSQLCondition(sRTypeList);
				 
				 String srCommon="";
				 int srtpe=4;
			   for (String typeSTR : sRTypeList) 
			   {
				    if(typeSTR.equalsIgnoreCase("Common"))
						 srtpe = 1;
				    
	         switch(srtpe){
	                  case 1:srCommon = srCommon +" (issuetype = 1) ";
	                         break;
	         }
			  }
			   
				 String scope ="";
				 scope = getScopeSQLCondition(sRScopeList);
				 
				 String scopeServiceRequest="";
				 int srscope=4;
			   for (String SRTYPRSTR : sRScopeList) 
			   {
				   if(SRTYPRSTR.equalsIgnoreCase("Service Request"))
						 srscope = 1;

	         switch(srscope){
	                  case 1:scopeServiceRequest = scopeServiceRequest +" (ServiceRequestscope = 1) ";
	                         break;
	         }
			  }
			   
			   issuetype = " issuetype,ServiceRequestscope, ";
								
			   srTypeQuery = " and ("+  srCommon +" and "+scopeServiceRequest+") ";
			   
				selectCaseType = " case "+stype+" end as Comon,"+
							     "case"+scope+" end as ServiceRequest ,";
				
				selectionType = issuetype ;
				 
				groupByAll =" Comon,ServiceRequest, ";
				groupByQry = groupByAll;
				
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;

			}
		   
		   /*
		    *  ONLY SR MANAGEMENT + COMPLAINT
		    */			 
		   if((sRFlag == true && sRScopeFlag == true)  == false   &&  (serviceRequestTypeString.equalsIgnoreCase("Management") &&  serviceRequestScopeString.equalsIgnoreCase("Complaint")  ) == true )
			{
				
				 // Management with Complaint: issuetype 2 and scope 0, grouped as mgmt and
				 // Complaint.
				 String stype="";
				 stype = getSQLCondition(sRTypeList);
				 
				 String srmgmt="";
				 int srtpe=4;
			   for (String typeSTR : sRTypeList) 
			   {
				    if(typeSTR.equalsIgnoreCase("Management"))
						 srtpe = 2;
				    
	         switch(srtpe){
	                  case 2:srmgmt = srmgmt +" (issuetype = 2) ";
	                         break;
	         }
			  }
			   
				 String scope ="";
				 scope = getScopeSQLCondition(sRScopeList);
				 
				 String scopeComplaint="";
				 int srscope=4;
			   for (String SRTYPRSTR : sRScopeList) 
			   {
				   if(SRTYPRSTR.equalsIgnoreCase("Complaint"))
						 srscope = 0;

	         switch(srscope){
	                  case 0:scopeComplaint = scopeComplaint +" (ServiceRequestscope = 0) ";
	                         break;
	         }
			  }
			   
			   issuetype = " issuetype,ServiceRequestscope, ";
								
			   srTypeQuery = " and ("+  srmgmt +" and "+scopeComplaint+") ";
			   
				selectCaseType = "case "+stype+" end as mgmt,"+
							     "case"+scope+" end as Complaint ,";
				
				selectionType = issuetype ;
				 
				groupByAll =" mgmt,Complaint, ";
				groupByQry = groupByAll;
				
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;

			}
		   /*
			*  ONLY SR MANAGEMENT + SERVICE REQUEST
			*/			 
		   if((sRFlag == true && sRScopeFlag == true)  == false   &&  (serviceRequestTypeString.equalsIgnoreCase("Management") &&  serviceRequestScopeString.equalsIgnoreCase("Service Request")  ) == true )
			{
				
				 // Management with Service Request: issuetype 2 and scope 1, grouped as mgmt and
				 // ServiceRequest.
				 String stype="";
				 stype = getSQLCondition(sRTypeList);
				 
				 String srManagement="";
				 int srtpe=4;
			   for (String typeSTR : sRTypeList) 
			   {
				    if(typeSTR.equalsIgnoreCase("Management"))
						 srtpe = 2;
				    
	         switch(srtpe){
	                  case 2:srManagement = srManagement +" (issuetype = 2) ";
	                         break;
	         }
			  }
			   
				 String scope ="";
				 scope = getScopeSQLCondition(sRScopeList);
				 
				 String scopeServiceRequest="";
				 int srscope=4;
			   for (String SRTYPRSTR : sRScopeList) 
			   {
				   if(SRTYPRSTR.equalsIgnoreCase("Service Request"))
						 srscope = 1;

	         switch(srscope){
	                  case 1:scopeServiceRequest = scopeServiceRequest +" (ServiceRequestscope = 1) ";
	                         break;
	         }
			  }
			   
			   issuetype = " issuetype,ServiceRequestscope, ";
								
			   srTypeQuery = " and ("+  srManagement +" and "+scopeServiceRequest+")";
			   
				selectCaseType = "case "+stype+" end as mgmt,"+
							     "case"+scope+" end as ServiceRequest ,";
				
				selectionType = issuetype ;
				 
				groupByAll =" mgmt,ServiceRequest, ";
				groupByQry = groupByAll;
				
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;

			}	
	
			/*
			 * ONLY ALL SR  PERSONAL SCOPE(ALL)
			 ********************************/			
		   if(sRFlag == false && sRScopeFlag == true &&(serviceRequestTypeString.equalsIgnoreCase("Personal")))
		   {
			     // No all-type flag but both scopes, last type Personal: issuetype 0 labelled
			     // Personal and split by scope. The two blocks after do the same for Common and
			     // Management.
			     String personalSCope = "";
			     
				 srSelectCaseQuery = "case when (issuetype = 0) then 'Personal' end as personal, case when (ServiceRequestscope = 0) then 'Complaint' "
				 		+ "when (ServiceRequestscope = 1) then 'Service Request'  end as srScope";
				 
				 selectCaseType = srSelectCaseQuery+",";	
				
				 issuetype = " issuetype,ServiceRequestscope, ";
				
				 personalSCope = " and (issuetype = 0)  and  (ServiceRequestscope = 0 or ServiceRequestscope =1) ";
				 
				 groupByAll = " personal,srscope ,";
				 groupByQry = groupByAll;
							
				 selectionType = issuetype ;
				 srTypeQuery = personalSCope;	

				 System.out.println("\n Personal with All(Scope) Qry :-> "+selectCaseType+" Selection type qry :-> "+srTypeQuery+
						 						" selectiotypes :-> "+selectionType+ " GroupbyQry:-> "+groupByQry);
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;
		   }
		   
			    
			    /*
				 * ONLY ALL SR  common  SCOPE(ALL)
				 **/			
			   if(sRFlag == false && sRScopeFlag == true &&(serviceRequestTypeString.equalsIgnoreCase("Common")))
			   {
				     String personalSCope = "";
				     
					 srSelectCaseQuery = "case when (issuetype = 1) then 'Common' end as comon, case when (ServiceRequestscope = 0) then 'Complaint' "
					 		+ "when (ServiceRequestscope = 1) then 'Service Request'  end as srScope";
					 
					 selectCaseType = srSelectCaseQuery+",";	
					
					 issuetype = " issuetype,ServiceRequestscope, ";
					
					 personalSCope = " and (issuetype = 1)  and  (ServiceRequestscope = 0 or ServiceRequestscope =1) ";
					 
					 groupByAll = " comon,srscope, ";
					 groupByQry = groupByAll;
								
					 selectionType = issuetype ;
					 srTypeQuery = personalSCope;	

					 System.out.println("\n comon with All(Scope) Qry :-> "+selectCaseType+" Selection type qry :-> "+srTypeQuery+
							 						" selectiotypes :-> "+selectionType+ " GroupbyQry:-> "+groupByQry);
					 feedbackReceivedQry = feedback;
					 feedbackReceivedAll = feedbackReceivedQry;
			   }
			   
			   /*
				 * ONLY ALL SR  management  SCOPE(ALL)
				 **************************************/			
			   if(sRFlag == false && sRScopeFlag == true &&(serviceRequestTypeString.equalsIgnoreCase("Management")))
			   {
				     String personalSCope = "";
				     
					 srSelectCaseQuery = "case when (issuetype = 2) then 'Management' end as mgmt, case when (ServiceRequestscope = 0) then 'Complaint' "
					 		+ "when (ServiceRequestscope = 1) then 'Service Request'  end as srScope";
					 
					 selectCaseType = srSelectCaseQuery+",";	
					
					 issuetype = " issuetype,ServiceRequestscope, ";
					
					 personalSCope = " and (issuetype = 2)  and  (ServiceRequestscope = 0 or ServiceRequestscope =1) ";
					 
					 groupByAll = " mgmt,srscope, ";
					 groupByQry = groupByAll;
								
					 selectionType = issuetype ;
					 srTypeQuery = personalSCope;	

					 System.out.println("\n Mgmnt with All(Scope) Qry :-> "+selectCaseType+" Selection type qry :-> "+srTypeQuery+
							 						" selectiotypes :-> "+selectionType+ " GroupbyQry:-> "+groupByQry);
					 feedbackReceivedQry = feedback;
					 feedbackReceivedAll = feedbackReceivedQry;
			   }
			   
			   /*
				*  ALL SR TYPE  AND      ALL SCOPE 
				 **********************************/			 
			   if(sRFlag == true && sRScopeFlag == true)
				{
					// Both all-flags set: all three types and both scopes. feedbackReceivedQry is
					// set blank for the log line, then replaced with feedback, so the feedback
					// test still applies.
					srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srTypes,"+
								        "case when (ServiceRequestscope = 0) then 'Complaint' when (ServiceRequestscope = 1) then 'Service Request' end as srscope";
					
					srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 1 or issuetype = 2) and ( ServiceRequestscope = 0 or ServiceRequestscope = 1)"; 
					
					
					selectionType = "issuetype,ServiceRequestscope,";
					
					groupByAll = "srtypes,srscope," ;
					
					feedbackReceivedQry = "   ";
			
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedAll = feedbackReceivedQry;
					
					System.out.println(" (ALL) SR TYPE and SR SCOPE  case qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+
							"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
					);
					
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
			   }
		 
	   /*
		*  PERSONAL AND COMMON  with all scope
		 **********************************/			 
	   if(sRFlag == false && sRScopeFlag == true && (personal.equalsIgnoreCase("Personal") && common.equalsIgnoreCase("Common")) == true )
		{
		
			// Personal and Common both present with all scopes; coming after the single-type
			// blocks, it overrides them when both names are listed. The next two blocks handle the
			// other type pairs, so a list with all three names ends with the Common and Management
			// values.
			srTypeSelectQuery = "case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' end as srTypes,"+
					            "case when (ServiceRequestscope = 0) then 'Complaint' when (ServiceRequestscope = 1) then 'Service Request' end as srscope";
	
			srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 1) and ( ServiceRequestscope = 0 or ServiceRequestscope = 1)"; 
			
			
			selectionType = "issuetype,ServiceRequestscope,";
			
			groupByAll = "srtypes,srscope,"; 			
			
			feedbackReceivedQry = "   ";
	
			selectCaseType = srTypeSelectQuery+",";	
			srTypeQuery = srSelectCaseQuery;	
			groupByQry = groupByAll;
			feedbackReceivedAll = feedbackReceivedQry;
			
			System.out.println("  Personal & Common Combination (SCOPE ALL)  qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+
					"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
			);
			feedbackReceivedQry = feedback;
			feedbackReceivedAll = feedbackReceivedQry;
	   	}
	   /*
		*  PERSONAL AND MANAGEMENT  with all scope
		 **********************************/			 
	   if(sRFlag == false && sRScopeFlag == true && (personal.equalsIgnoreCase("Personal") && management.equalsIgnoreCase("Management")) == true)
		{
		
			srTypeSelectQuery = "case when (issuetype = 0) then 'Personal' when (issuetype = 2) then 'Management' end as srTypes,"+
					            "case when (ServiceRequestscope = 0) then 'Complaint' when (ServiceRequestscope = 1) then 'Service Request' end as srscope";
	
			srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 2) and ( ServiceRequestscope = 0 or ServiceRequestscope = 1)"; 
			
			
			selectionType = "issuetype,ServiceRequestscope,";
			
			groupByAll = "srtypes,srscope,"; 			
			
			feedbackReceivedQry = "   ";
	
			selectCaseType = srTypeSelectQuery+",";	
			srTypeQuery = srSelectCaseQuery;	
			groupByQry = groupByAll;
			feedbackReceivedAll = feedbackReceivedQry;
			
			System.out.println("  Personal & Management Combination (SCOPE ALL)  qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+
					"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
			);
			feedbackReceivedQry = feedback;
			feedbackReceivedAll = feedbackReceivedQry;
	   	}
	   
	   /*
		*  MANAGEMENT AND COMMON  with all scope
		 **********************************/			 
	   if(sRFlag == false && sRScopeFlag == true && (common.equalsIgnoreCase("Common") && management.equalsIgnoreCase("Management")) == true)
		{
		
			srTypeSelectQuery = "case when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srTypes,"+
					            "case when (ServiceRequestscope = 0) then 'Complaint' when (ServiceRequestscope = 1) then 'Service Request' end as srscope";
	
			srSelectCaseQuery = " and ( issuetype = 1 or issuetype = 2) and ( ServiceRequestscope = 0 or ServiceRequestscope = 1)"; 
			
			
			selectionType = "issuetype,ServiceRequestscope,";
			
			groupByAll = "srtypes,srscope,"; 			
			
			feedbackReceivedQry = "   ";
	
			selectCaseType = srTypeSelectQuery+",";	
			srTypeQuery = srSelectCaseQuery;	
			groupByQry = groupByAll;
			feedbackReceivedAll = feedbackReceivedQry;
			
			System.out.println("  common & Management Combination (SCOPE ALL)  qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+
					"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
			);
			feedbackReceivedQry = feedback;
			feedbackReceivedAll = feedbackReceivedQry;
	   	}
	   /*
		    * (Personal and Common) Combination with Complaint
		    */			 
		   if((sRFlag == false && sRScopeFlag == false)  == true  && (personal.equalsIgnoreCase("Personal") && common.equalsIgnoreCase("Common") && complaint.equalsIgnoreCase("Complaint")  ) == true )
			{
				try
				{
					// Neither all-flag set, Personal and Common present and Complaint chosen: both
					// types with scope 0 only.
					srTypeSelectQuery = "case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' end as srTypes,"+
							            "case when (ServiceRequestscope = 0) then 'Complaint' end as complaint";
			
					srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 1) and ServiceRequestscope = 0"; 
					
					
					selectionType = "issuetype,ServiceRequestscope,";
					
					groupByAll = "srtypes,complaint,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
					
					System.out.println("  Personal and common with (Complaint)  qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+"\n Selectiontype :-->>"
							+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
									);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.out.println(" Personal and common with (Complaint) indboperations "+e.getMessage());
				}		
		   	}
		   
		   /*
		    * (Personal and Management) Combination with Complaint
		    * ***************************************/			 
		   if((sRFlag == false && sRScopeFlag == false)  == true  && (personal.equalsIgnoreCase("Personal") && management.equalsIgnoreCase("Management") && complaint.equalsIgnoreCase("Complaint")  ) == true )
			{
				try
				{
					// Personal and Management with Complaint: issuetype 0 or 2 with scope 0.
					srTypeSelectQuery = "case when (issuetype = 0) then 'Personal' when (issuetype = 2) then 'Management' end as srTypes,"+
							            "case when (ServiceRequestscope = 0) then 'Complaint' end as complaint";
			
					srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 2) and ServiceRequestscope = 0"; 
					
					
					selectionType = "issuetype,ServiceRequestscope,";
					
					groupByAll = "srtypes,complaint,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
					
					System.out.println("   Personal and management with (Complaint qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+"\n Selectiontype :-->>"
							+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
									);
			
				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.out.println("  Personal and management with (Complaint in dbopre"+e.getMessage());
				}		
		   	}
		  
		  /*
		   * (COMMON , Mgtn. and Complaint) Combination
		   ************************************/			 
		   if((sRFlag == false && sRScopeFlag == false)  == true  && (common.equalsIgnoreCase("Common") && management.equalsIgnoreCase("Management") && complaint.equalsIgnoreCase("Complaint")  ) == true )
			{
				try
				{
					// Common and Management with Complaint: issuetype 1 or 2 with scope 0.
					srTypeSelectQuery = "case when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srTypes,"+
							            "case when (ServiceRequestscope = 0) then 'Complaint' end as complaint";
			
					srSelectCaseQuery = " and ( issuetype = 1 or issuetype = 2) and ServiceRequestscope = 0"; 
					
					
					selectionType = "issuetype,ServiceRequestscope,";
					
					groupByAll = "srtypes,complaint,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
					
					System.out.println("   common and management with (Complaint qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+"\n Selectiontype :-->>"
							+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
									);
			
				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.out.println("  common and management with (Complaint in dbopre"+e.getMessage());
				}		
		   	}
		   
		   /*
		    * (Personal and Common) Combination with Service Request
		    **********************************************/			 
		   if((sRFlag == false && sRScopeFlag == false)  == true  && (personal.equalsIgnoreCase("Personal") && common.equalsIgnoreCase("Common") && serviceRequest.equalsIgnoreCase("Service Request")  ) == true )
			{
				try
				{
					// Personal and Common with Service Request: issuetype 0 or 1 with scope 1;
					// when Complaint is also chosen this later block wins over the Complaint one.
					srTypeSelectQuery = "case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' end as srTypes,"+
							            "case when (ServiceRequestscope = 1) then 'Service Request' end as sr";
			
					srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 1) and ServiceRequestscope = 1"; 
					
					
					selectionType = "issuetype,ServiceRequestscope,";
					
					groupByAll = "srtypes,sr,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
					
					System.out.println("  Personal and common with (sr)  qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+"\n Selectiontype :-->>"
							+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
									);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.out.println(" Personal and common with (sr) indboperations "+e.getMessage());
				}		
		   	}
		  
		   /* (Personal , Management and service Request) Combination
		    * ************************************/			 
		   if((sRFlag == false && sRScopeFlag == false)  == true  && (personal.equalsIgnoreCase("Personal") && management.equalsIgnoreCase("Management") && serviceRequest.equalsIgnoreCase("Service Request")  ) == true )
			{
				try
				{
					// Personal and Management with Service Request: issuetype 0 or 2 with scope 1.
					srTypeSelectQuery = "case when (issuetype = 0) then 'Personal' when (issuetype = 2) then 'Management' end as srTypes,"+
							            "case when (ServiceRequestscope = 1) then 'Service Request' end as sr";
			
					srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 2) and ServiceRequestscope = 1"; 
					
					
					selectionType = "issuetype,ServiceRequestscope,";
					
					groupByAll = "srtypes,sr,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
					
					System.out.println("   Personal and management with (sr qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+"\n Selectiontype :-->>"
							+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
									);
			
				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.out.println("  Personal and management with (sr in dbopre"+e.getMessage());
				}		
		   	}
		  
		   /*
		    * (COMMON , Mgmnt. and Service Request) Combination
		    */			 
		   if((sRFlag == false && sRScopeFlag == false)  == true  && (common.equalsIgnoreCase("Common") && management.equalsIgnoreCase("Management") && serviceRequest.equalsIgnoreCase("Service Request")  ) == true )
			{
				try
				{
					// Common and Management with Service Request: issuetype 1 or 2 with scope 1.
					srTypeSelectQuery = "case when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srTypes,"+
							            "case when (ServiceRequestscope = 1) then 'Service Request' end as sr";
			
					srSelectCaseQuery = " and ( issuetype = 1 or issuetype = 2) and ServiceRequestscope = 1"; 
					
					
					selectionType = "issuetype,ServiceRequestscope,";
					
					groupByAll = "srtypes,sr,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
					
					System.out.println("   common and management with sr qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+"\n Selectiontype :-->>"
							+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
									);
			
				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.out.println("  common and management with sr in dbopre"+e.getMessage());
				}		
		   	}
		  
		   /*
		    * SR TYPE, SCOPE and Feedback are all NONE
		    */
		   if(noneSRFeedbackFlag && noneSRScopeFlag && noneSRFlag )
		   {
			   try
				{
						    // All three none flags: srTypeQuery and groupByQry become blank, so no
						    // type or scope test is applied and the GROUP BY holds Month alone
						    // unless a later block matches.
						    srTypeSelectQuery  =  " ";
					        srSelectCaseQuery  =  " ";
							selectionType      =  " ";
							groupByAll         =  " ";			
							srTypeQuery        = srSelectCaseQuery;
							groupByQry         = groupByAll;
							feedbackReceivedQry = feedback;
							feedbackReceivedAll = feedbackReceivedQry;
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				   
		   }
		   /**********************************************************
		    * SR TYPE and Complaint
		    */			 

		   if(sRFlag == true && sRScopeFlag == false &&(complaint.equalsIgnoreCase("Complaint")))
		   {
			   try
				{
				// Every type with Complaint and no all-scope flag: all three types, scope 0,
				// grouped by type and scope labels; it comes after the every-type-no-scope block
				// and overrides it.
				srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srTypes,"+
								    "case when (ServiceRequestscope = 0) then 'Complaint' end as sr";
				
				srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 1 or issuetype = 2) and ServiceRequestscope = 0"; 
				
				
				selectionType = "issuetype,ServiceRequestscope,";
				
				groupByAll = "srtypes,sr,"; 			

				selectCaseType = srTypeSelectQuery+",";	
				srTypeQuery = srSelectCaseQuery;	
				groupByQry = groupByAll;
				feedbackReceivedQry = feedback;
				feedbackReceivedAll = feedbackReceivedQry;
				
				System.out.println(" SR (All) with Complaint qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+
						"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
						);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
		   }
		   
		   /********************************************************* 
		    * SR TYPE and Service Request
		    */			 
		   if(sRFlag == true && sRScopeFlag == false &&(serviceRequest.equalsIgnoreCase("Service Request")))
		   {
			   try
				{
				// Every type with Service Request: scope 1 instead; when both scopes are listed
				// this later block wins.
				srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srTypes,"+
								    "case when (ServiceRequestscope = 1) then 'Service Request' end as sr";

				srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 1 or issuetype = 2) and ServiceRequestscope = 1"; 
				
				
				selectionType = "issuetype,ServiceRequestscope,";
				
				groupByAll = "srtypes,sr,"; 			
				
				selectCaseType = srTypeSelectQuery+",";	
				srTypeQuery = srSelectCaseQuery;	
				groupByQry = groupByAll;
				feedbackReceivedQry = feedback;
				feedbackReceivedAll = feedbackReceivedQry;
				
				System.out.println(" SR (All) with SR qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+
						"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
						);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
		   }

	  /* 
	   * ******************************************** 
	   * SCOPE and Feedback are NONE and only personal
	   */			 
		  if(noneSRScopeFlag && noneSRFeedbackFlag && !sRFlag  && personal.equalsIgnoreCase("Personal"))
		  {
			  try
				{
			    // Scope and feedback none, no all-type flag, Personal present: issuetype 0 only,
			    // grouped by the personal label. The Common, Management and pair blocks that
			    // follow override it when their names are also present.
			    srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' end as personal";
		
				srSelectCaseQuery = " and issuetype = 0"; 
				
				
				selectionType = "issuetype,";
				
				groupByAll = "personal,"; 			
				
				selectCaseType = srTypeSelectQuery+",";	
				srTypeQuery = srSelectCaseQuery;	
				groupByQry = groupByAll;
				feedbackReceivedQry = feedback;
				feedbackReceivedAll = feedbackReceivedQry;
				
				System.out.println(" SCOPE and Feedback are NONE and only personal:-->> "+srTypeQuery+"\n Case QRY :-->> "
							+selectCaseType+"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry	);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}				 
			  
		  }
		  
		  /*
		   * ****************************************************
		   * SCOPE and Feedback are NONE and only common */			 
		  if(noneSRScopeFlag && noneSRFeedbackFlag && !sRFlag  && common.equalsIgnoreCase("Common"))
		  {		 
		  			try
					{
				    // Same for Common alone: issuetype 1, grouped as cmn.
				    srTypeSelectQuery = " case when (issuetype = 1) then 'Common' end as cmn";
			
					srSelectCaseQuery = " and issuetype = 1"; 
					
					
					selectionType = "issuetype,";
					
					groupByAll = "cmn,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
					
					System.out.println(" SCOPE and Feedback are NONE and only common:-->> "+srTypeQuery+"\n Case QRY :-->> "
								+selectCaseType+"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry	);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}				 
		  		}
		  
		  /*
		   * **************************************************************
		   * Only for MANAGEMENT with None SCOPE and None Feedback   
		   */			 
			  if(noneSRScopeFlag && noneSRFeedbackFlag && !sRFlag  && management.equalsIgnoreCase("Management"))
			{
				try
				{
			    // Same for Management alone: issuetype 2, grouped as mgmt.
			    srTypeSelectQuery = " case when (issuetype = 2) then 'Management' end as mgmt";
		
				srSelectCaseQuery = " and issuetype = 2"; 
				
				
				selectionType = "issuetype,";
				
				groupByAll = "mgmt,"; 			
				
				selectCaseType = srTypeSelectQuery+",";	
				srTypeQuery = srSelectCaseQuery;	
				groupByQry = groupByAll;
				feedbackReceivedQry = feedback;
				feedbackReceivedAll = feedbackReceivedQry;
			
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}		
			   	}
			  
			  /*
			   * ****************************************************************
			   * Only for PERSONAL COMMON with None SCOPE and None Feedback    
			   */			 
			  if(noneSRScopeFlag && noneSRFeedbackFlag && !sRFlag  && (personal.equalsIgnoreCase("Personal") && common.equalsIgnoreCase("Common")))
			  {
				  try
				{
			    // Personal and Common with scope and feedback none: either type, grouped under one
			    // label column.
			    srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' end as perscmn";
		
				srSelectCaseQuery = " and (issuetype = 0 or issuetype = 1)"; 
				
				
				selectionType = "issuetype,";
				
				groupByAll = "perscmn,"; 			
				
				selectCaseType = srTypeSelectQuery+",";	
				srTypeQuery = srSelectCaseQuery;

				groupByQry = groupByAll;
				feedbackReceivedQry = feedback;
				feedbackReceivedAll = feedbackReceivedQry;
			
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}		
			   	}
			  
			  /*
			   * ****************************************************************  
			   * Only for PERSONAL MANAGEMENT with None SCOPE and None Feedback    
			 		*******************************************************************************/			 
			  if(noneSRScopeFlag && noneSRFeedbackFlag && !sRFlag  && (personal.equalsIgnoreCase("Personal") && management.equalsIgnoreCase("Management")))
			  {
				  try
				{
			    // Personal and Management with scope and feedback none: issuetype 0 or 2.
			    srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 2) then 'Management' end as persmgmnt";
		
				srSelectCaseQuery = " and (issuetype = 0 or issuetype = 2)"; 
				
				
				selectionType = "issuetype,";
				
				groupByAll = "persmgmnt,"; 			
				
				selectCaseType = srTypeSelectQuery+",";	
				srTypeQuery = srSelectCaseQuery;	
				groupByQry = groupByAll;
				feedbackReceivedQry = feedback;
				feedbackReceivedAll = feedbackReceivedQry;
			
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}		
			   	}
			  
			  /*
			   * ****************************************************************
			   * Only for COMMON MANAGEMENT with None SCOPE and None Feedback  
			   */			 
			  if(noneSRScopeFlag && noneSRFeedbackFlag && !sRFlag  && (common.equalsIgnoreCase("Common") && management.equalsIgnoreCase("Management")))
			  {
				  System.out.println(" For  SCOPE and Feedback are NONE and only management and common ");
		  			try
					{
				    // Common and Management with scope and feedback none: issuetype 1 or 2.
				    srTypeSelectQuery = " case when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as comonmgmnt";
			
					srSelectCaseQuery = " and (issuetype = 1 or issuetype = 2)"; 
					
					
					selectionType = "issuetype,";
					
					groupByAll = "comonmgmnt,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
				
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}	
		  		}
		  
			  /*
			   * **********************************************************************
			   *  For All(TYPE) and None( SCOPE and Feedback)  
			 		*******************************************************************************/			 
			  if(noneSRScopeFlag && noneSRFeedbackFlag && sRFlag )
			  {
				  System.out.println(" For SCOPE and Feedback are NONE and SRTYPE (ALL)   ");
		  			try
					{
				    // Every type with scope and feedback none: all three types under the srtypes
				    // label.
				    srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srtypes";
			
					srSelectCaseQuery = " and (issuetype = 0 or issuetype = 1 or issuetype = 2)"; 
					
					
					selectionType = "issuetype,";
					
					groupByAll = "srtypes,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
				
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}	
		  		}
			  
			  

         /*
         ****************************************************
         Personal and Common with SCOPE NONE
         ************************************/			 
         if(noneSRScopeFlag && !sRFlag  &&  (personal.equalsIgnoreCase("Personal") && common.equalsIgnoreCase("Common")))
         {
      	  try
			{
				// Unlike the earlier block for this pair, this one needs only noneSRScopeFlag, so
				// it also runs when a feedback test is chosen.
				srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' end as perscmn";
				
				srSelectCaseQuery = " and (issuetype = 0 or issuetype = 1)";
				
				selectionType     = "issuetype,";
				
				groupByAll        = "perscmn,";
				
				selectCaseType    = srTypeSelectQuery+",";
				srTypeQuery       = srSelectCaseQuery;	
				groupByQry        = groupByAll;
				
				feedbackReceivedQry = feedback;
  				feedbackReceivedAll = feedbackReceivedQry;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}				 
			}
         
         	/* *********************************************************************************
         	 * Personal and Management with SCOPE and Feedback NONE
         	 */			 
         if(noneSRScopeFlag && noneSRFeedbackFlag && !sRFlag  && (personal.equalsIgnoreCase("Personal") && 
        		 										  management.equalsIgnoreCase("Management")))
         {
      	  try
			{
				// Same condition and values as the earlier Personal and Management block.
				srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 2) then 'Management' end as persmgmnt";
				
				srSelectCaseQuery = " and (issuetype = 0 or issuetype = 2)";
				
				selectionType     = "issuetype,";
				
				groupByAll        = "persmgmnt,";
				
				selectCaseType    = srTypeSelectQuery+",";
				srTypeQuery       = srSelectCaseQuery;	
				groupByQry        = groupByAll;
				
				feedbackReceivedQry = feedback;
				feedbackReceivedAll = feedbackReceivedQry;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}				 
			}
         /*
          * ******************************
          *  Common and Management with SCOPE NONE
          * **********************************************/			 
         if(noneSRScopeFlag && !sRFlag  && (common.equalsIgnoreCase("Common") && management.equalsIgnoreCase("Management")))
         	{
      	  	System.out.println(" For  SCOPE is  NONE and only management and common ");
  			try
			{
		    // Common and Management needing only noneSRScopeFlag, so it also runs with a feedback
		    // test.
		    srTypeSelectQuery = " case when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as comonmgmnt";
	
			srSelectCaseQuery = " and (issuetype = 1 or issuetype = 2)"; 
			
			
			selectionType = "issuetype,";
			
			groupByAll = "comonmgmnt,"; 			
			
			selectCaseType = srTypeSelectQuery+",";	
			srTypeQuery = srSelectCaseQuery;	
			groupByQry = groupByAll;
			feedbackReceivedQry = feedback;
			feedbackReceivedAll = feedbackReceivedQry;
		
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}	
			}
         
         
           /*
             **********************
            All SR TYPES with SCOPE and Feedback NONE
              ********** 
              */			 
           if(noneSRScopeFlag && noneSRFeedbackFlag && sRFlag )
         	 {
    			System.out.println(" For All(TYPE) and ALL-NONE scope   ");
            	 try
         		  {
         			          	  
         	          			// Same condition and values as the earlier every-type block with
         	          			// scope and feedback none.
         	          			srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srtypes";
         	          			
         	          			srSelectCaseQuery = " and (issuetype = 0 or issuetype = 1 or issuetype = 2)";
         	          			
         	          			selectionType     = "issuetype,";
         	          			
         	          			groupByAll        = "srtypes,";
         	          			
         	          			selectCaseType    = srTypeSelectQuery+",";
         	          			srTypeQuery       = srSelectCaseQuery;	
         	          			groupByQry        = groupByAll;
         	          			
         	          			feedbackReceivedQry = feedback;
         	          			feedbackReceivedAll = feedbackReceivedQry;
         	      	
         		  }
         		  catch(Exception e)
         		  {
         			  e.printStackTrace();
         		  }
	  			
	  		
  				   	}
           /*
             **********************************************************************
              * All SR TYPES with no scope or feedback selection and no NONE flags
              */			 
           if(sRFlag && !sRScopeFlag && !sRFeedbackFlag && !noneSRFlag && !noneSRScopeFlag && !noneSRFeedbackFlag)
         	 {
    			System.out.println(" For All(TYPE)  ");
            	 try
         		  {
         			          	  
         	          			// Every type chosen with no scope, feedback or none flags: the
         	          			// type label only.
         	          			srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srtypes";
         	          			
         	          			srSelectCaseQuery = " and (issuetype = 0 or issuetype = 1 or issuetype = 2)";
         	          			
         	          			selectionType     = "issuetype,";
         	          			
         	          			groupByAll        = "srtypes,";
         	          			
         	          			selectCaseType    = srTypeSelectQuery+",";
         	          			srTypeQuery       = srSelectCaseQuery;	
         	          			groupByQry        = groupByAll;
         	          			
         	          			feedbackReceivedQry = feedback;
         	          			feedbackReceivedAll = feedbackReceivedQry;
         	      	
         		  }
         		  catch(Exception e)
         		  {
         			  e.printStackTrace();
         		  }
	  			
	  		
  				   	}   
			
	  // issuestate 2 and 3 are the states counted in the report
	  finalSqlQuery = " select  "+selectCaseType+" CONCAT( substr( MonthName(fileddate) , 1, 3) , \"-\", Year(fileddate)) as Month,"+selectionType+" count(*) from issue  "
           		+ "where apartmentid in "+accountsString+" and (issuestate = "+Issue.STATE_COMPLETED+
           		" or issuestate = "+Issue.STATE_RESOLVED+") and category in ("+categoryToPass+")"+srTypeQuery+srVaildQuery+
           		feedbackReceivedAll+" and fileddate between DATE( :fromDate ) and DATE( :toDate ) "		
           		+ " group by "+groupByQry+" Month order by Year(fileddate),Month(fileddate) ";
	  			
	  System.out.println("\n FINAL SR(ALL) TREND REPORT QUERY IN DBOPERATIONS :--> "+finalSqlQuery);	
					   			
		// Only the two dates are bound; every other value is already in the text.
		SQLQuery results = session.createSQLQuery(finalSqlQuery);
		results.setString("fromDate", fromDate);
		results.setString("toDate", toDate);
		
		List<?> srTredList = results.list();
        	
        session.close();
            
        return srTredList;
	
	}
	
	
	/**
	 * Builds the CASE arms for the type names in the list, in list order; callers wrap the result
	 * in "case" and "end as". Example: ["Personal", "Common"] returns " when (issuetype = 0) then
	 * 'Personal' when (issuetype = 1) then 'Common'". A null or empty list returns an empty
	 * string, and an exception is printed with the text built so far returned.
	 */
	private static String getSQLCondition(List<String> selectionList) {
		String SQL_str="";
		if(selectionList==null || selectionList.isEmpty()){
			System.out.println(" Status EMPTY : Flag : in SQLCONDITION FUNCTION  ");
			return SQL_str;
		}
		try {
	    		int status = 4; // 4 means no issue type matched yet
	    	
			for (String selection : selectionList) {
			  if(selection.equalsIgnoreCase("Personal"))
			    	status = 0;
			    if(selection.equalsIgnoreCase("Common"))
			    	status = 1;
			    if(selection.equalsIgnoreCase("Management"))
			    	status = 2;   
                   if(!SQL_str.isEmpty()){
                   };
			    
			    switch (status) {
		        case 0:
		        	SQL_str = SQL_str + " when (issuetype = 0) then 'Personal'";
		            break;
		        case 1:
		        	SQL_str = SQL_str + " when (issuetype = 1) then 'Common'";
		            break;
		        case 2:
		        	SQL_str = SQL_str + " when (issuetype = 2) then 'Management'";
		            break;
		                      
		        default:
	        	
		    } 
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return SQL_str;
	}
	
	/**
	 * Scope counterpart of getSQLCondition: ["Complaint", "Service Request"] returns " when
	 * (ServiceRequestscope = 0) then 'Complaint' when (ServiceRequestscope = 1) then 'Service
	 * Request'".
	 */
	private static String getScopeSQLCondition(List<String> scopeList) {
		String SQL_str="";
		if(scopeList==null || scopeList.isEmpty()){
			System.out.println(" Status EMPTY : Flag : in SQLCONDITION FUNCTION  ");
			return SQL_str;
		}
		try {
	    		int status = 4; // 4 means no scope matched yet
	    	
			for (String selection : scopeList) {
				if(selection.equalsIgnoreCase("Complaint"))
					status = 0;
			    if(selection.equalsIgnoreCase("Service Request"))
			    	status = 1;
			    
                   if(!SQL_str.isEmpty()){
                   };
			    
			    switch (status) {
		        case 0:
		        	SQL_str = SQL_str + " when (ServiceRequestscope = 0) then 'Complaint'";
		            break;
		        case 1:
		        	SQL_str = SQL_str + " when (ServiceRequestscope = 1) then 'Service Request'";
		            break;
		        
		        default:
	        	
		    } 
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return SQL_str;
	}
	
	/**
	 * Month labels that have at least one issue in the listed apartments between DATE(fromDate)
	 * and DATE(toDate), one per month in calendar order. accountsString is split by splitIdList
	 * and bound as a list rather than spliced into the text.
	 */
	public static List<String> DateList(String accountsString,String fromDate, String toDate){
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String sqlQuery = " select CONCAT( substr( MonthName(fileddate),1,3), \"-\", Year(fileddate)) as Month" +
				" from issue where apartmentid in (:accounts) and fileddate between DATE( :fromDate ) and DATE( :toDate)" +
						" group by month order by Year(fileddate),Month(fileddate)";
		List<String> dateList = (List<String>)session.createSQLQuery(sqlQuery)
				.setParameterList("accounts", splitIdList(accountsString))
				.setString("fromDate", fromDate)
				.setString("toDate", toDate).list();
		while (dateList.remove(null)) {};
       while (dateList.remove("")) {};
		session.close();
		return dateList;
	}
	
	/**
	 * Splits "('3','7')" into ["3", "7"]: one outer pair of parentheses is removed, pieces are
	 * trimmed, and one pair of surrounding single quotes is stripped. Unlike parseApartmentIds the
	 * ids stay text and empty pieces are kept, so "()" gives [""].
	 */
	private static List<String> splitIdList(String idList) {
		String s = idList.trim();
		if (s.startsWith("(") && s.endsWith(")")) {
			s = s.substring(1, s.length() - 1);
		}
		List<String> ids = new ArrayList<String>();
		for (String part : s.split(",")) {
			String id = part.trim();
			if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
				id = id.substring(1, id.length() - 1);
			}
			ids.add(id);
		}
		return ids;
	}
	
	/**
	 * Looks up one of the member's requests by primary key through getMyopenSRforSRId and returns
	 * the first row, or null when none matches.
	 */
	public static Issue getMyGroupzSRForSRId(Apartment groupz,int[] issueStateArray,int[] issueTypeArray,	boolean includeInvalidSR,
			int serviceType, boolean showArchive, UserFlatMapping ufMapping,int serviceRequestscopeType,int srId) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery query = getMyopenSRforSRId(groupz, issueStateArray, issueTypeArray, includeInvalidSR, showArchive, serviceType, ufMapping, session, false,serviceRequestscopeType,srId);
		List<Issue> myopenSRList = query.addEntity("i", Issue.class).list();
		session.close();
		if(myopenSRList!=null && myopenSRList.size()>0){
			return myopenSRList.get(0);
		}else{
			return null;
		}		
	}
	
	/**
	 * Limits rows to ufMapping's apartment, the given states, type and scope codes and the invalid
	 * rule, then pins i.id to srId. A role that does not follow up sees only its own membership's
	 * rows of type Issue.ISSUE_TYPE_USERSPECIFIC or Issue.ISSUE_TYPE_COMMON; a follow-up role sees
	 * its own membership's rows of any type.
	 */
	public static SQLQuery getMyopenSRforSRId(Apartment groupz,int[] issueStateArray,
			int[] issueTypeArray, boolean includeInvalidSR, boolean showArchive, int serviceType,
			UserFlatMapping ufMapping, DatabaseSession session,boolean mySRCount,int serviceRequestscopeType,int srId) {
		String issueStateQuery ="";
		String issueVaildQuery = "";
		String othersCommonQuery = "";
		String issueTypeQuery = "";
		String serviceRequestscopeQry = "";
		String managemnetQry = "";
		

		// serviceType 0 and 1 select that issuetype; 2 selects issuetype 2 only for a follow-up
		// role; other values add no type test.
		if(serviceType == 0){
			issueTypeQuery = " and i.issuetype = 0";
		}
		if(serviceType == 1){
			issueTypeQuery = " and i.issuetype = 1";
		}
		if(serviceType == 2 && ufMapping.getRole().isFollowUpIssues()){
			issueTypeQuery = " and i.issuetype = 2";
		}
		
		if(serviceRequestscopeType==2){
			serviceRequestscopeQry = "";
		}else{
			if(serviceRequestscopeType==0){
				serviceRequestscopeQry = " and i.serviceRequestscope = 0";
			}
			if(serviceRequestscopeType==1){
				serviceRequestscopeQry = " and i.serviceRequestscope = 1";
			}
		
		}

		String groupzQry = "";
		if(!includeInvalidSR)
			issueVaildQuery = " and i.InvalidIssue = "+ includeInvalidSR +" ";
		for(int i=0;i<issueStateArray.length;i++){
			issueStateQuery += (i==0?"":" or ") + "i.IssueState=" + issueStateArray[i];
		}
		issueStateQuery = " and (" + issueStateQuery +")";
		
		String commercialType = "";

		if(!ufMapping.getRole().isFollowUpIssues()){
			othersCommonQuery = " and i.UserFlatId = "	+ ufMapping.getId() + " and ( i.issuetype = "+ Issue.ISSUE_TYPE_USERSPECIFIC +" or i.issuetype = "+ Issue.ISSUE_TYPE_COMMON +" )";
		}
		else{
			othersCommonQuery = " and i.UserFlatId = "
					+ ufMapping.getId() ;
		}
		
		String itemsToFetch = null;
		itemsToFetch = " i.*";

		String finalSqlQuery = " select " + itemsToFetch +	" from Issue i,UserFlatMapping ufm,Flat flat,User user,Person person ";
		
		String groupzsrqry = "  where i.userflatid = ufm.id  and i.userid = user.id and i.flatid = flat.id and flat.RegisteredPersonId = person.id " +
				"and (i.ApartmentId="+ufMapping.getFlat().getApartment().getId()+")  ";
		
		String srIdQry = " and i.id="+srId+"";
		
		finalSqlQuery += groupzsrqry + issueStateQuery + issueTypeQuery + serviceRequestscopeQry +  groupzQry + othersCommonQuery +commercialType+
				issueVaildQuery + managemnetQry + srIdQry;

		SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);
		System.out.println("\n FINAL QUERY for MyOpenSR for SRId :- " + sqlQuery);
		return sqlQuery;
	}
	
	/**
	 * Runs SRPaginationQueryForSRId and returns the first Issue, or null when the id does not pass
	 * the visibility and state tests.
	 */
	public static Issue  getGroupzOpenSRForSRId(Apartment apartment,int[] issueStateArray, int[] issueTypeArray,boolean showInvalidIssue,
			int serviceType,UserFlatMapping ufMapping,int serviceRequestscopeType,int srUserSatisfied,int srId) {
		DatabaseSession session = sessionFactory.newDatabaseSession();	
		SQLQuery query = SRPaginationQueryForSRId(apartment, issueStateArray, issueTypeArray, showInvalidIssue, serviceType, ufMapping, false, session, serviceRequestscopeType, srUserSatisfied,srId);
		List<Issue> SRList = query.addEntity("i", Issue.class).list();
		session.close();
		if(SRList!=null && SRList.size()>0){
			return SRList.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * The clause of a role that follows up requests: others' requests it follows up, and, when the
	 * role also files requests for others, those it filed.
	 */
	private static String followUpQuery(User user, UserFlatMapping currentUser) {
		// Example: user id 5, membership 9 and a role that also files for others give " and
		// (i.UserId!=5 and (i.FollowUpUserId=9 or i.FiledByUserId = 9)) "; without that flag the
		// or-term is absent.
		return " and (i.UserId!=" + user.getId() + " and (i.FollowUpUserId=" + currentUser.getId()
				+ (currentUser.getRole().isCreateIssueForOthers() ? " or i.FiledByUserId = " + currentUser.getId() : "") + ")) ";
	}

	/**
	 * The archive clause of the society's open and closed lists: none when archived requests are
	 * shown; otherwise archived requests are left out, and so are other types than the chosen one
	 * unless it is 3 (all types).
	 */
	private static String societyArchiveQuery(boolean showArchive, int serviceRequestType) {
		// Example: showArchive false with type 1 gives " and i.IssueType = 1 and i.archive =
		// false"; with type 3 only " and i.archive = false ".
		if (showArchive) {
			return "";
		}
		return serviceRequestType == 3 ? " and i.archive = false " : " and i.IssueType = " + serviceRequestType + " and i.archive = false";
	}

	/**
	 * The row is limited to the apartment given in groupz. A role that can view all issues gets no
	 * user filter. A role with both flags sees the requests it filed for others and those it
	 * follows up.
	 */
	public static SQLQuery SRPaginationQueryForSRId(Apartment groupz,int[] issueStates,int[] issueTypes,
			boolean includeInvalidSR,int serviceRequestType,UserFlatMapping currentUser, boolean sRCount,DatabaseSession session,int serviceRequestscopeType,int srUserSatisfied,int SRId){
		// Single-request counterpart of SRPaginationQuery: same state, role, invalid and scope
		// tests, but no feedback, archive, date or text filters, sorting or paging, and i.id must
		// equal SRId, so at most one row comes back.
		String issueStateQuery ="";
		String issueVaildQuery = "";
		String othersCommonQuery = "";
		String serviceRequestscopeQry = "";
		
		if(serviceRequestscopeType==2){
			serviceRequestscopeQry = "  ";
		}else{
			if(serviceRequestscopeType==0){
				serviceRequestscopeQry = " and i.serviceRequestscope = 0";
			}
			if(serviceRequestscopeType==1){
				serviceRequestscopeQry = " and i.serviceRequestscope = 1";
			}
		
		}
		
			for(int i=0;i<issueStates.length;i++){
				issueStateQuery += (i==0?"":" or ") + "i.IssueState=" + issueStates[i];
			}
			issueStateQuery = " and ("+issueStateQuery+")";

		
		if (currentUser.getRole().isViewAllIssues()) {
			othersCommonQuery = "";
		}
		else if (currentUser.getRole().isCreateIssueForOthers() || currentUser.getRole().isFollowUpIssues()) {
			User user = currentUser.getUser();
			if(currentUser.getRole().isCreateIssueForOthers())
				othersCommonQuery = " and (i.UserId!="+user.getId()+" and i.FiledByUserId = "+ currentUser.getId()+ ") ";
			if(currentUser.getRole().isFollowUpIssues())
				othersCommonQuery = followUpQuery(user, currentUser);
		}

		System.out.println("\n Create issue for others "+othersCommonQuery);
		
		String itemsToFetch = null;
		itemsToFetch = " i.*";

		String finalSqlQuery = " select " + itemsToFetch +	" from Issue i,UserFlatMapping ufm,Flat flat,User user,Person person ";
		
		String groupzsrqry = "  where i.userflatid = ufm.id  and i.userid = user.id and i.flatid = flat.id and flat.RegisteredPersonId= person.id  and i.ApartmentId = "+groupz.getId();
		String srIdQry = " and i.id="+SRId+"";
		if(!includeInvalidSR)
			issueVaildQuery = " and i.InvalidIssue = false ";
		finalSqlQuery += groupzsrqry + issueStateQuery + othersCommonQuery + issueVaildQuery+serviceRequestscopeQry+ srIdQry ;
	
		SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);

		System.out.println("\n Final SQLQuery for OpenSR :- " +finalSqlQuery);
		return sqlQuery;
	}

	
}
