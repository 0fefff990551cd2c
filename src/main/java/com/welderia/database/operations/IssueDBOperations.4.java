package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.issuemanagement.SRSelectionCriteria;
import com.welderia.util.Utils;

import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;

public class IssueDBOperations extends DBCommonOpertion {
  private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();
  
  //My Open SR Query
  public static SQLQuery getMyopenSRPaginationQuery(Apartment groupz, int[] issueStateArray, int[] issueTypeArray, boolean includeInvalidSR, boolean showArchive,
                                                     int serviceType, UserFlatMapping ufMapping, DatabaseSession session, SRSelectionCriteria mySRCriteria, boolean mySRCount,
                                                     int serviceRequestscopeType, int srUserSatisfied, Date ub_fromDate, Date ub_endDate, String lastSynchTime) {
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
    if (!Utils.isNullOrEmpty(mySRCriteria.getInvalidServiceRequest())) {
      if (mySRCriteria.getInvalidServiceRequest().trim().equals("Yes")) {
        groupzsrqry = groupzsrqry + " and i.invalidIssue = false";
      } else if (mySRCriteria.getInvalidServiceRequest().trim().equals("No")) {
        groupzsrqry = groupzsrqry + " and i.invalidIssue = true";
      }
    }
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
    if (!Utils.isNullOrEmpty(sortColumn)) {
      sortQry = " ORDER BY " + sortColumn + (sortAscending ? "" : " DESC");
    } else {
      sortQry = " order by i.FiledDate  DESC ";
    } 
    String lastSynchTimeQry = "";
    if (!Utils.isNullOrEmpty(lastSynchTime)) {
      lastSynchTimeQry = " and i.LastUpdatedDate>= :lastSynchTime ";
      queryParams.put("lastSynchTime", lastSynchTime);
    }
    finalSqlQuery = finalSqlQuery + groupzsrqry + dateString + issueStateQuery + issueTypeQuery +serviceRequestscopeQry+ satisfiedQry + groupzQry + othersCommonQuery + commercialType + issueVaildQuery + archiveIssueQuery + managemnetQry + lastSynchTimeQry + sortQry;
    System.out.println(" Query for getting Open SR :" + finalSqlQuery);
    SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);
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
    String sortColumn = srCriteria.getSortColumn();
    boolean sortAscending = srCriteria.isSortAscending();
    int pageStart = srCriteria.getPageStart();
    int pageSize = srCriteria.getPageSize();
    String issueStateQuery = "";
    String issueVaildQuery = "";
    String othersCommonQuery = "";
    String archiveIssueQuery = "";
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
    if (!showArchive) {
      archiveIssueQuery = " and i.IssueType = " + serviceRequestType + " and i.archive = false";
    }
    if (serviceRequestType == 3) {
      archiveIssueQuery = " and i.archive = false ";
    } 
    if (currentUser != null) {
      othersCommonQuery = " and i.UserFlatId != " + currentUser.getId();
    }
    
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
      othersCommonQuery = "";
    } else if (currentUser.getRole().isCreateIssueForOthers() || currentUser.getRole().isFollowUpIssues()) {
      User user = currentUser.getUser();
      if (currentUser.getRole().isCreateIssueForOthers()) {
        othersCommonQuery = " and (i.UserId!=" + user.getId() + " and i.FiledByUserId = " + currentUser.getId() + ") ";
      }
      if (currentUser.getRole().isFollowUpIssues()) {
        othersCommonQuery = " and (i.UserId!=" + user.getId() + " and i.FollowUpUserId=" + currentUser.getId() + ") ";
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
    if (!Utils.isNullOrEmpty(sortColumn)) {
      sortQry = " ORDER BY " + sortColumn + (sortAscending ? "" : " DESC");
    } else {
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

  
}
