package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;

public class IssueDBOperations extends DBCommonOpertion {

	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();
	
	
	/**
	 * Builds " when (...) then '...'" fragments, one per entry, for a CASE on issuetype. Names
	 * match ignoring case, and an entry before any match adds nothing because status is still 4.
	 * Returns "" for a null or empty list.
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
	 * Same fragment scheme as getSQLCondition, for serviceRequestscope.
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
	 * Returns one label per month with issues in the range, as a three-letter month name, a hyphen
	 * and the year, ordered by year then month number. accountsString is parsed by splitIdList.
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
	 * Turns "(1,'2', 3)" into ["1","2","3"]. Outer brackets and single quotes are stripped only
	 * when both ends are present. A blank input yields one empty id, and a null input throws on
	 * trim.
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
	 * The query's columns are mapped onto Issue through the alias i. Returns the first row, or
	 * null when no row matches.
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
	 * The apartment comes from ufMapping's flat, not from groupz, and the query keeps at most the
	 * single row whose id is srId. ufMapping and its role must be non-null.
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
		

		if(serviceType == 0){
			issueTypeQuery = " and i.issuetype = 0";
		}
		if(serviceType == 1){
			issueTypeQuery = " and i.issuetype = 1";
		}
		// Type 2 is filtered only for follow-up roles. For other roles, serviceType 2 adds no type
		// clause here.
		if(serviceType == 2 && ufMapping.getRole().isFollowUpIssues()){
			issueTypeQuery = " and i.issuetype = 2";
		}
		
		// Scope 2 means both scopes. A value other than 0, 1 or 2 also adds no scope clause.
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
		// When includeInvalidSR is true, no validity clause is added, so valid and invalid rows
		// both match.
		if(!includeInvalidSR)
			issueVaildQuery = " and i.InvalidIssue = "+ includeInvalidSR +" ";
		for(int i=0;i<issueStateArray.length;i++){
			issueStateQuery += (i==0?"":" or ") + "i.IssueState=" + issueStateArray[i];
		}
		issueStateQuery = " and (" + issueStateQuery +")";
		
		String commercialType = "";

		// Without the follow-up flag, the user sees only rows on their own user-flat mapping of
		// types 0 and 1. With the flag, the type is left open.
		if(!ufMapping.getRole().isFollowUpIssues()){
			othersCommonQuery = " and i.UserFlatId = "	+ ufMapping.getId() + " and ( i.issuetype = "+ 0 +" or i.issuetype = "+ 1 +" )";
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
	 * Returns the first matching Issue, or null when none matches.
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
	 * The row is limited to the apartment given in groupz. A role that can view all issues gets no
	 * user filter. Otherwise the follow-up clause is set after the filed-by clause, so it replaces
	 * that clause when a role has both flags.
	 */
	public static SQLQuery SRPaginationQueryForSRId(Apartment groupz,int[] issueStates,int[] issueTypes,
			boolean includeInvalidSR,int serviceRequestType,UserFlatMapping currentUser, boolean sRCount,DatabaseSession session,int serviceRequestscopeType,int srUserSatisfied,int SRId){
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
				othersCommonQuery = " and (i.UserId!="+user.getId()+" and i.FollowUpUserId="+ currentUser.getId()+ ") ";
		}

		System.out.println("\n Create issue for others "+othersCommonQuery);
		
		String itemsToFetch = null;
		itemsToFetch = " i.*";

		String finalSqlQuery = " select " + itemsToFetch +	" from Issue i,UserFlatMapping ufm,Flat flat,User user,Person person ";
		
		String groupzsrqry = "  where i.userflatid = ufm.id  and i.userid = user.id and i.flatid = flat.id and flat.RegisteredPersonId= person.id  and i.ApartmentId = "+groupz.getId();
		String srIdQry = " and i.id="+SRId+"";
		finalSqlQuery += groupzsrqry + issueStateQuery + othersCommonQuery + issueVaildQuery+serviceRequestscopeQry+ srIdQry ;
	
		SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);

		System.out.println("\n Final SQLQuery for OpenSR :- " +finalSqlQuery);
		return sqlQuery;
	}
	
	
	
	
}
