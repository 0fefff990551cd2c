package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.IssueAssignment;
import com.welderia.database.tables.IssueHistory;
import com.welderia.database.tables.SRInventory;
import com.welderia.database.tables.ScheduledMessages;
import com.welderia.modules.reports.ReportGenerator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.SQLQuery;

public class IssueDBOperations extends DBCommonOpertion {
	/**
	 * Database session factory that is shared by all instances of this class
	 */
	private static DatabaseSessionFactory sessionFactory =
			DatabaseSessionFactory.getInstance();

	/***
	 * report generator method for Complain tracking
	 */
	@SuppressWarnings("unchecked")
	public static List<Issue> getSRCSV(Collection<Apartment> groupzList, String Startdate, String Enddate, boolean includeInvalidIssuesAlso
			, Apartment society, int serviceRequestType, int srScopeType, int srUserSatisfied) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String issueVaildQuery = "";
		String issueTypeQuery = "";
		String srScopeQry = "";
		String satisfiedQry = "";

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

			if(srUserSatisfied == 0)  // user is not satisfied
				satisfiedQry = " and userSatisfied = false and feedbackReceived = true ";
			if(srUserSatisfied == 1)  // user is satisfied
				satisfiedQry = " and userSatisfied = true and  feedbackReceived = true ";
			if(srUserSatisfied == 2)  // feedback not yet received
				satisfiedQry = " and  userSatisfied = false and feedbackReceived = false ";
		}

		String groupzString = ReportGenerator.getApartmentListInString(groupzList);
		String finalSql = " where apartmentid in " + groupzString +" and fileddate between DATE( :STARTDATE ) and ADDDATE( :ENDDATE, INTERVAL 1 DAY) ";

		if(!includeInvalidIssuesAlso)
			issueVaildQuery = " and InvalidIssue = "+includeInvalidIssuesAlso;

		SQLQuery sqlQuery = session.createSQLQuery("select {__issue.*} from Issue __issue "+finalSql+issueVaildQuery+issueTypeQuery+srScopeQry+satisfiedQry);
		sqlQuery.addEntity("__issue", Issue.class);
		sqlQuery.setString("STARTDATE", Startdate);
		sqlQuery.setString("ENDDATE", Enddate);
		System.out.println("\n NEW EXPORT SR QUERY  " + sqlQuery );		
		List<Issue> list = sqlQuery.list();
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
		return (List<IssueAssignment>) getDatabaseObjects(
				IssueAssignment.class, "IssueId=" + issue.getId()
				+ " order by StartDate " + " ASC");
	}


	public static List<IssueAssignment> getIssueAssignments(Apartment apartment, Date startDate, Date endDate) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String queryStr = "";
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
	public static int getEscalationCountForContractor(int contractorId, int escalationLevel, Date startDate, Date endDate) {
		String[] parameterNames = { "STARTDATE", "ENDDATE" };
		String dateQuery = "";
		Date now = new Date();
		if (startDate != null) {
			dateQuery = " and scheduledtime>=:STARTDATE ";
		}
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
		int count = executeSingleIntValueQuery(session, sqlQuery, parameterNames, new Object[]{startDate, endDate});
		session.close();
		return count;

	}
	@SuppressWarnings("unchecked")
	public static List<ScheduledMessages> getFutureScheduledMessagesForIssue(int issueId) {
		return (List<ScheduledMessages>) getDatabaseObjects(
				ScheduledMessages.class, "moduletype="
						+ 1 + " and "
						+ "modulemessageid=" + issueId
						+ " and triggered=false and referenceId is not null ");
	}

	@SuppressWarnings("unchecked")
	public static List<IssueHistory> getIssueHistory(Issue issue) {
		return (List<IssueHistory>) getDatabaseObjects(IssueHistory.class,
				"IssueId=" + issue.getId());
	}

	@SuppressWarnings("unchecked")
	public static Issue getIssueBySocietyIssueId(int issueId) {
		return (Issue) getSingleDatabaseObject(Issue.class,
				"ApartmentIssueId=" + issueId);
	}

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
		boolean returnValue;
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery sqlQuery = session.createSQLQuery(Sql);
		int row  = sqlQuery.executeUpdate();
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
		String SQL =  " select case when issuestate = 0 then 'New' when (issuestate = 4 or issuestate = 1) then 'Open' when (issuestate = 2 or issuestate = 3) then 'Completed' end as State, "
				+ "category , count(*) from issue where apartmentid = ("+ aptId +") and category in ("
				+ categoryList + ")"+serviceRequestscopeQry + satisfiedQry +  issueInvalidQuery;

		if((fromDate != null && !fromDate.isEmpty()) && (toDate != null && !toDate.isEmpty()))
			SQL += " and fileddate between DATE( :FROMDATE ) and ADDDATE( :TODATE, INTERVAL 1 DAY) ";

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

		DatabaseSession session = sessionFactory.newDatabaseSession();
		String sql1 =  SQL;
		SQLQuery results = session.createSQLQuery(sql1);
		List<?> list = results.list();
		session.close();
		return list;
	}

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

			whereString = "where (apartmentid in "+groupzString+" ) ";

			if((fromDate != null && !fromDate.isEmpty()) && (toDate != null && !toDate.isEmpty())){
				whereString += " and FiledDate between DATE(:FROMDATE) and ADDDATE(:TODATE , INTERVAL 1 DAY) ";
			}

			groupbyString = "  group by apartmentid , Month order by fileddate ,apartmentid  ";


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
		return (List<SRInventory>) getDatabaseObjects(SRInventory.class," GroupzId  = "+groupzId);
	}

}
