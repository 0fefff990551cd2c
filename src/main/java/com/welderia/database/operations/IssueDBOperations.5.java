package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.IssueAssignment;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.issuemanagement.SRSelectionCriteria;
import com.welderia.util.Utils;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;

public class IssueDBOperations extends DBCommonOpertion {

	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();

	// Builds the query for the closed service requests of one user, either the rows or their count.
	public static SQLQuery getMyClosedSRPaginationQuery(Apartment groupz, int[] issueStateArray, int[] issueTypeArray, boolean includeInvalidSR, boolean showArchive, int serviceType, UserFlatMapping ufMapping, DatabaseSession session, SRSelectionCriteria mySRCriteria, boolean mySRCount, int serviceRequestscopeType, int srUserSatisfied, Date ub_fromDate, Date ub_endDate) {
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
		if (ufMapping.getRole().isFollowUpIssues()) {
			managemnetQry = " and i.issuetype = 2";
		} else {
			managemnetQry = "";
		}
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
		if (!Utils.isNullOrEmpty(sortColumn)) {
			sortQry = " ORDER BY " + sortColumn + (sortAscending ? "" : " DESC");
		} else {
			sortQry = " order by i.ClosedTime  DESC ";
		}
		finalSqlQuery = finalSqlQuery + groupzsrqry + dateString + orderByclosedStr + issueStateQuery + issueTypeQuery
				+ serviceRequestscopeQry + satisfiedQry + groupzQry + othersCommonQuery + issueVaildQuery
				+ archiveIssueQuery + managemnetQry + sortQry;
		SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);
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
	
	public static List<Issue> getMyClosedSR(Apartment groupz, int[] issueStateArray, int[] issueTypeArray,boolean includeInvalidSR, boolean showArchief,int serviceType,UserFlatMapping ufMapping, SRSelectionCriteria mySRCriteria, int serviceRequestscopeType, int srUserSatisfied, Date ub_fromDate, Date ub_endDate ){
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery query = getMyClosedSRPaginationQuery(groupz, issueStateArray, issueTypeArray , includeInvalidSR, showArchief, serviceType, ufMapping, session, mySRCriteria, false, serviceRequestscopeType, srUserSatisfied, ub_fromDate , ub_endDate);
		List<Issue> myClosedSRList = query.addEntity("i", Issue.class).list();
		session.close();
		return myClosedSRList;
	}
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
    
	public static Apartment getGroupzById(int apartmentId){
		return (Apartment) getSingleDatabaseObject(Apartment.class,"Id =" + apartmentId);
	}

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
	DatabaseSession session = sessionFactory.newDatabaseSession();
		String sql0 = "";
		String sql1 = "";
		String sql2 = "";
		String sql3 = "";
		String viewAllSR = " and rd.RoleValue & 4";
		String commonQry = " select distinct p.mobile  from Issue i, Userflatmapping ufm, Person p ";
		String roleQry = " union   select distinct p.mobile from Person p,Userflatmapping uf, Flat flt ,RoleDefinition rd where " + 
		        " flt. registeredpersonid = p.id and uf.roleid = rd.id and uf.flatid = flt.id  and flt.apartmentid = " + groupzId + viewAllSR;
	    System.out.println(" RoleQuery for ViewAll issues :- "  + roleQry );
        String userQry = commonQry + "  where i.apartmentissueid = " + "" + srNumber + " and i.apartmentid = " + groupzId +	" and ufm.id = i.userflatid and  p.flatid = ufm.flatid";
        System.out.println(" User Qry :- " + userQry );
		String filedForOthersQry = " union" + commonQry + ",flat f where i.apartmentissueid = " + srNumber + " and i.apartmentid = " + groupzId
		                + " and ufm.id = i.filedbyuserid and  p.flatid = ufm.flatid and f.id = p.flatid and f.registeredpersonid = p.id " ;
	    System.out.println(" FiledFor Others Qry :- " + filedForOthersQry);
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
	String sqlQuery = sql0 + sql1 + sql2 + sql3 + roleQry;;
	System.out.println("\n SQL Quer for user mobile number -- "   + sqlQuery);
	List < String > list = session.createSQLQuery(sqlQuery).list();
	while (list.remove(null));
	while (list.remove(""));
	session.close();
	return list;		
 }

public static List<Issue> getSRListFromUrl(int grpzId, int userflatmappingId, String srType, String invalidSR, String closedSR) {
	DatabaseSession session = sessionFactory.newDatabaseSession();
	SQLQuery query = SRUrlQuery(grpzId, userflatmappingId, srType, invalidSR, closedSR);
	List<Issue> list = query.addEntity("issue",Issue.class).list();
	session.close();
	return list;		
}
private static SQLQuery SRUrlQuery(int grpzId, int userflatmappingId, String srType, String invalidIssue, String closedSR) {
	System.out.println(" IssueDoperations  GroupzId :-  " + grpzId + " - UfmId :-" + userflatmappingId + " - SRtype :- " + srType + 
			                                                                    "- InvalidSR :-" + invalidIssue + "  - ClosedSR :- " + closedSR);
    String Qry = "";
    String srTypeQry = "";
    String issueVaildQuery = "";
    if(invalidIssue.equalsIgnoreCase("true")){
    	issueVaildQuery = " and InvalidIssue = " + invalidIssue + " ";
    }
	DatabaseSession session = sessionFactory.newDatabaseSession();
	//View sr as user
	if( srType.equalsIgnoreCase("true")) {
		srTypeQry = " and userFlatid = " + userflatmappingId + " and  issuetype = 0 and issuestate !=3";
	} 
	//View common sr
	if( srType.equalsIgnoreCase("false")) {
		srTypeQry = " and (IssueState=0 or IssueState=1 or IssueState=2 or IssueState=4) and issuetype = 1"
				+ "  ";
	}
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
	public static List<Issue> view_ServiceRequestList(String groupzId, String memberId, String groupz_SRID)		{
		String qry = " ApartmentId = " + groupzId + " and FiledByUserId = " + memberId + " and apartmentissueid = " + groupz_SRID ;
			System.out.println("\n \n View Details qry :- " + qry );
		return (List<Issue>) getDatabaseObjects(Issue.class , qry);
	} 
	public static Issue getServiceRequest( int groupzId, int memberId , int servicerequestId) {
		String qry =" ApartmentId = " + groupzId + " and ApartmentIssueId = " + servicerequestId + " and FiledByUserId = " + memberId;
		System.out.println("\n IssueObj  DBQRY Groupzid ,memberid  and apartmentissueid   :- " + qry);
		return (Issue) getSingleDatabaseObject(Issue.class,qry );
	}
	public static Issue ServiceRequest( String groupzId , String srId) {
		String qry =" ApartmentId = " + groupzId  + " and ApartmentIssueId = " + srId  ;
		System.out.println("\n SR  Groupzid and apartmentissueid  :- " + qry);
		return (Issue) getSingleDatabaseObject(Issue.class,qry );
	}
	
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
		    if (!includeInvalidIssues) {
		   	    issueInvalidQuery = " and InvalidIssue = false ";
		    } 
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
	
	public static IssueAssignment getSRAssignments(Issue sr) {
		return (IssueAssignment)getSingleDatabaseObject(IssueAssignment.class, "IssueId = " + sr.getId() + " order by StartDate  ASC");
	}
	
}
