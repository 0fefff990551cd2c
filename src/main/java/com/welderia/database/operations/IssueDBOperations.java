package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Contractor;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.IssueAssignment;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.IssueFlowNode;
import com.welderia.defs.SocietyIssueStats;
import com.welderia.modules.issuemanagement.SRSelectionCriteria;
import com.welderia.util.Utils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.hibernate.SQLQuery;

public class IssueDBOperations extends DBCommonOpertion {
	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();

	/**
	 * Blank and null categories are dropped from the list. Each remove call drops only the first
	 * match, so the loop repeats until none are left.
	 */
	public static List<String> getSampleIssueCategories(int aApartmentId) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String qry = "select distinct Category from Issue where ApartmentId="+aApartmentId;
		List<String> categories = session.createSQLQuery(qry).list();
		while (categories.remove(null));
		while (categories.remove(""));
		session.close();
		return categories;
	}

	/* this returns Categories list from the selected Apartments for SRReport  */
		public static List<String> SRCategories(String aApartmentIds) {
			DatabaseSession session = sessionFactory.newDatabaseSession();
			String qry = "select distinct Category from Issue where "
					+ " (apartmentid in (:APARTMENTIDS)) order by Category ";
			System.out.println(" Status Report Category Qry :-> " + qry + " " + aApartmentIds);
			SQLQuery categoryQuery = session.createSQLQuery(qry);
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
		 * Accepts "(3,7)", "'3','7'" or "('3', '7')" and turns each into [3, 7]. Quotes,
		 * surrounding parentheses and blank entries are removed. Any other non-numeric entry makes
		 * Integer.valueOf throw NumberFormatException.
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
	 * States are ORed together. Asking for state 3 switches the sort to ClosedTime, newest first.
	 */
	public static List<Issue> getUserIssues(UserFlatMapping userFlatMapping, int[] issueStateType, boolean showInvalidIssue, int sr, boolean archive) {
		String issueStates = "";
		String invalidApplied = "";
		String archiveApplied = "";
		userFlatMapping.getUser();
		String orderApplied = "FiledDate";
		for (int state=0; state<issueStateType.length; state++) {
			issueStates += ((state != 0)?" or ":"") + "IssueState="+issueStateType[state];
			if (issueStateType[state] == 3) {
				orderApplied = "ClosedTime";
			}
		}
		if (!showInvalidIssue) {
			invalidApplied = " and InvalidIssue = false ";
		}
		if (!archive) {
			archiveApplied = " and archive = false";
		}
		
		issueStates = " and issueType = " + sr + " and (" + issueStates+") ";
		List<Issue> userIssues = (List<Issue>) getDatabaseObjects(Issue.class, "UserFlatId="+userFlatMapping.getId()+" " +
				" and (ApartmentId=" + userFlatMapping.getFlat().getApartment().getId() + ") " + issueStates + "" + archiveApplied + "" + invalidApplied + " order by " + orderApplied + " DESC");
		return userIssues;
	}

	/**
	 * Lists user-specific issues (IssueType 0) that this flat follows up on but did not raise.
	 */
	public static List<Issue> getFollowupIssuesForUser(UserFlatMapping userFlatMapping, int[] issueStateType) {
		String issueStates = "";
		User aUser = userFlatMapping.getUser();

		String orderApplied = "FiledDate";
		for (int state = 0; state < issueStateType.length; state++) {
			issueStates += ((state != 0) ? " or " : "") + "IssueState=" + issueStateType[state];
			if (issueStateType[state] == 3) {
				orderApplied = "ClosedTime";
			}
		}

		issueStates = " and (" + issueStates + ") and (IssueType=" + 0 + ") ";
		List<Issue> userIssues = (List<Issue>) getDatabaseObjects(Issue.class,
				"(UserId!=" + aUser.getId() + " and FollowUpUserId="+ userFlatMapping.getId() + ")"
						+ " and (ApartmentId=" + userFlatMapping.getFlat().getApartment().getId() + ") " + issueStates
						+ " order by " + orderApplied + " DESC");
		return userIssues;
	}

	/**
	 * Lists user-specific issues this flat filed on behalf of other users.
	 */
	public static List<Issue> getOthersIssuesCreatedByUser(UserFlatMapping userFlatMapping, int[] issueStateType) {
		String issueStates = "";
		User user = userFlatMapping.getUser();

		String orderApplied = "FiledDate";
		for (int state = 0; state < issueStateType.length; state++) {
			issueStates += ((state != 0) ? " or " : "") + "IssueState=" + issueStateType[state];
			if (issueStateType[state] == 3) {
				orderApplied = "ClosedTime";
			}
		}

		issueStates = " and (" + issueStates + ") and (IssueType=" + 0 + ") ";
		List<Issue> userIssues = (List<Issue>) getDatabaseObjects(Issue.class,
				"(UserId!=" + user.getId() + " and FiledByUserId="+ userFlatMapping.getId() + ")"
						+ " and (ApartmentId=" + userFlatMapping.getFlat().getApartment().getId() + ") " + issueStates
						+ " order by " + orderApplied + " DESC");
		return userIssues;
	}

	public static List<Issue> getUserIssues(UserFlatMapping userFlatMapping) {
		String issueStates = "";
		User aUser = userFlatMapping.getUser();
		String orderApplied = "FiledDate";
		
		issueStates = " and (IssueType=" + 0 + ") ";
		List<Issue> userIssues = (List<Issue>) getDatabaseObjects(Issue.class,
				"UserId=" + aUser.getId()
						+ " and (FlatId=" + userFlatMapping.getFlat().getId() + ")"
						+ " and (ApartmentId=" + userFlatMapping.getFlat().getApartment().getId() + ") " + issueStates
						+ " order by " + orderApplied + " DESC");
		return userIssues;
	}

	/**
	 * A null ufMapping includes every flat's issues. A non-null one leaves out that flat's own
	 * issues.
	 */
	public static List<Issue> getApartmentIssues(Apartment aApartment, int[] issueStateType, int[] issueTypes, boolean showInvalidIssue, int sr, UserFlatMapping ufMapping, boolean archiveIssueFlag) {
		String issueStates = "";
		String invalidIssue = "";
		String commonIssue = "";
		String othersIssues = "";
		String archiveIssueApplied ="";
		String orderApplied = "FiledDate";
		if (!showInvalidIssue) {
			invalidIssue = " and InvalidIssue = "+showInvalidIssue + " ";
		}
		// The IssueType = sr condition is added only together with the archive filter. When
		// archived issues are shown, only issueTypes restricts the type.
		if(!archiveIssueFlag){
			archiveIssueApplied = " and IssueType = "+sr + " and archive = false";
		}
		if(ufMapping != null){
			othersIssues = "and UserFlatId != " + ufMapping.getId();
		}
		for (int state=0; state<issueStateType.length; state++) {
			issueStates += ((state != 0)?" or ":"") + "IssueState="+issueStateType[state];
			if (issueStateType[state] == 3) {
				orderApplied = "ClosedTime";
			}
		}
		issueStates = " and (" + issueStates+")";
		String issueTypeStates = "";
		for (int type=0; type<issueTypes.length; type++) {
			issueTypeStates += ((type != 0)?" or ":"") + "IssueType="+issueTypes[type];
		}
		issueTypeStates = " and (" + issueTypeStates+")";
		List<Issue> userIssues = (List<Issue>) getDatabaseObjects(Issue.class, "ApartmentId="+aApartment.getId()+issueStates+issueTypeStates+
				othersIssues+ invalidIssue + commonIssue + archiveIssueApplied + " order by " + orderApplied + " DESC");
		return userIssues;
	}

	/**
	 * The query is built with the pagination flag false, and each row is mapped to an Issue under
	 * the alias "i".
	 */
	public static List<Issue> getGroupzOpenSR(Apartment apartment, int[] issueStateType, int[] issueType, boolean showInvalidIssue, int sr, UserFlatMapping ufMapping, boolean archiveIssueFlag, Date fromDate, Date toDate, SRSelectionCriteria srSelectionCriteria, int serviceRequestscopeType, int srUserSatisfied,String lastSynchTime) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery  groupzSR= SRPaginationQuery(apartment, issueStateType, issueType, showInvalidIssue,  sr, ufMapping, archiveIssueFlag,fromDate, toDate, srSelectionCriteria, false, session ,   serviceRequestscopeType ,  srUserSatisfied, lastSynchTime);
		
		List<Issue> groupzOpenSRList = groupzSR.addEntity("i", Issue.class).list();
		session.close();
		return groupzOpenSRList;
	}

	public static List<Contractor> getContractors(Apartment aApartment) {
		List<Contractor> contractors = (List<Contractor>) getDatabaseObjects(Contractor.class, "ApartmentId="+aApartment.getId());
		return contractors;
	}

	public static List<Contractor> getActiveContractors(Apartment aApartment) {
		List<Contractor> contractors = (List<Contractor>) getDatabaseObjects(Contractor.class, "ApartmentId="+aApartment.getId()+" and isactive=true");
		return contractors;
	}
	
	/**
	 * Returns active auto-assign contractors whose category contains the issue category as a
	 * substring. An issue without a category is matched against "Others".
	 */
	public static List<Contractor> getContractorsForAutoAssign(Apartment aApartment,String category,String currentTime) {
		String whereClause = null;
		String categoryToCheck = null;
		String time = Utils.padThisTo24HrFormat(currentTime);
		// If issue does not have category find contractor who have category = others
		if(category!=null && !category.trim().isEmpty()){
			categoryToCheck =  category.trim();
		}else{
			categoryToCheck =  "Others";
		}
		// Quotes are doubled so the category stays inside the SQL literal
		whereClause = "ApartmentId="+aApartment.getId()+" and isactive=true and AutoAssign=true and Category like '%"+categoryToCheck.replace("'", "''") +"%'";
		
		// Without a time, every matching contractor is returned in no set order. With a time, only
		// the one least recently assigned that is on shift is returned.
		if(time != null && !time.trim().isEmpty()){
			// Shift times are compared as text, so all values must share the same zero-padded
			// 24-hour form. The first clause covers a shift within one day. The other two cover a
			// shift that crosses midnight. For a 22:00-06:00 shift, 23:30 matches the second
			// clause and 02:00 matches the third.
			String date_time_between = "('"+time+"'"+" between ShiftStartTime and ShiftEndTime and ShiftStartTime < ShiftEndTime ) OR"
								+ "('"+time+"'"+" between ShiftStartTime and '24:00' and ShiftStartTime > ShiftEndTime ) OR"
								+ "('"+time+"'"+" between '00:00' and ShiftEndTime and ShiftStartTime > ShiftEndTime ) ";
			
			whereClause = whereClause+" and "+ "("+date_time_between+")"+" order by lastassignedtime asc limit 1" ;
		}
		System.out.println("\n The Contractor Query "+whereClause);
		List<Contractor> contractors = (List<Contractor>) getDatabaseObjects(Contractor.class, whereClause);
		return contractors;
	}

	public static List<IssueAssignment> getContractorAssignments(Contractor aContractor) {
		List<IssueAssignment> issueAssignments = (List<IssueAssignment>) getDatabaseObjects(IssueAssignment.class, "ContractorId="+aContractor.getId()
			+" order by AssignedAtDate DESC");
		return issueAssignments;
	}

	/**
	 * Both date bounds are inclusive. A null bound leaves that side open.
	 */
	public static SocietyIssueStats getSocietyIssueStatistics(
			Apartment aApartment, Date startDate, Date endDate, boolean includeInvalidIssues) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SocietyIssueStats stats = new SocietyIssueStats();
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
		if (!includeInvalidIssues) {
			invalidIssuesString += " and InvalidIssue=false ";
		}
		stats.setTotalIssues(executeSingleIntValueQuery(session, "select count(*) from Issue "+
				"where ApartmentId="+aApartment.getId()+invalidIssuesString + dateAppliedIssueQueryString, names, values));
		stats.setTotalSocietyIssues(executeSingleIntValueQuery(session, "select count(*) from Issue "+
				"where (IssueType=1) and ApartmentId="+aApartment.getId()+invalidIssuesString + dateAppliedIssueQueryString, names, values));
		stats.setTotalUserSpecificIssues(executeSingleIntValueQuery(session, "select count(*) from Issue "+
				"where (IssueType=0) and ApartmentId="+aApartment.getId()+invalidIssuesString + dateAppliedIssueQueryString, names, values));

		// Open Defects
		List<IssueFlowNode> issueStateNodes = aApartment.getSettings().getIssueSettings().getIssueStates();
		
		String issueStateConditionString = "";
		// Open means every configured state except 2 (completed) and 3 (closed). When no states
		// are configured, 0, 1 and 4 are used instead.
		if (issueStateNodes != null && issueStateNodes.size() > 0) {
			for (IssueFlowNode anIssueState : issueStateNodes) {
				if ((anIssueState.getNodeValue() != 3) && (anIssueState.getNodeValue() != 2)) {
					if (issueStateConditionString.trim().length() > 0) {
						issueStateConditionString+=" Or ";
					}
					issueStateConditionString += "IssueState="+anIssueState.getNodeValue();
				}
			}
		} else {
			issueStateConditionString = "IssueState=0 or IssueState=1 or IssueState=4";
		}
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
		// The map is keyed by contractor name, so contractors sharing a name collapse into one
		// entry holding the last value seen. Insertion order is kept for the report.
		HashMap<String,Integer> goodContractorsList = new LinkedHashMap<String, Integer>();
		for (IssueAssignment anIssueAssignment : issueAssignments) {
			int issueState = anIssueAssignment.getIssue().getState();
			Contractor contractor = anIssueAssignment.getContractor();
			if(contractor != null && contractor.getSuccessfulIssuesHandled() > 0){
				goodContractorsList.put(contractor.getName(),contractor.getSuccessfulIssuesHandled());
			}
			if (contractor != null) {
				if ((issueState == 3) || (issueState == 2)) {
					// The mobile number is part of the key, so contractors with the same name are
					// counted apart. States 2 and 3 both count as closed here.
					stats.addContractorClosedIssueCount(contractor.getName()+"  "+"["+contractor.getMobileNumber()+"]", 1);
				} else {
					stats.addContractorOpenIssueCount(contractor.getName()+"  "+"["+contractor.getMobileNumber()+"]", 1);
				}
			}
		}
		// Set good contractor list 
		List<String> goodContractorList = new ArrayList<String>();
		for(String contractor : goodContractorsList.keySet()){
			goodContractorList.add(contractor+" - "+goodContractorsList.get(contractor));
		}
		stats.setGoodContractorsList(goodContractorList);
		// Issue Completed, Open and Closed by issue category
		List<Issue> aIssueList = getIssues(aApartment, startDate, endDate);
		for (Issue aIssue : aIssueList) {
			int issueState = aIssue.getState();
			if (!includeInvalidIssues && aIssue.isInvalidIssue()) continue;
			switch (issueState) {
			case 0:
			case 1: case 4:
				stats.addCategoryOpenIssueCount(aIssue.getCategory(), 1);
				break;
			case 3:
				stats.addCategoryClosedIssueCount(aIssue.getCategory(), 1);
				break;
			case 2:
				stats.addCategoryCompletedIssueCount(aIssue.getCategory(), 1);
				break;
			}
		}
		// Contractor Wise Escalations count
		List<Contractor> contractors = getContractors(aApartment);
		// Escalation levels 1 to 4 are counted for every contractor, including inactive ones, so
		// zero counts are also recorded.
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
	public static Issue getIssueById(int issueId) {
		return (Issue) getSingleDatabaseObject(Issue.class, "Id="+issueId);
	}

	/**
	 * Loads issues of all apartments within the inclusive date range and keeps only this
	 * apartment's issues in memory. The SQL has no apartment condition.
	 */
	public static List<Issue> getIssues(Apartment aApartment, Date startDate, Date endDate) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String whereCondition = "";
		// The first bound present opens the WHERE clause, and the second is joined with "and".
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
		
		SQLQuery userQuery = session.createSQLQuery("select {__issue.*} from Issue __issue "+whereCondition);
		userQuery.addEntity("__issue", Issue.class);
		System.out.println("\n EXPORT SR QUERY  "+userQuery);
		if (startDate != null) {
			userQuery.setParameter("STARTDATE", startDate);
		}
		if (endDate != null) {
			userQuery.setParameter("ENDDATE", endDate);
		}
		
		List<Issue> issueList = userQuery.list();
		
		List<Issue> returnList = new ArrayList<Issue>();
		
		for (Iterator<Issue> iterator = issueList.iterator(); iterator.hasNext();) {
			Issue aIssue = (Issue) iterator.next();
			if (aIssue.getApartment().getId() == aApartment.getId()) {
				returnList.add(aIssue);
			}
		}
		
		session.close();
		
		return returnList;
		
	}

	
}
