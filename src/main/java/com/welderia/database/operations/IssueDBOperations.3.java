package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.SRInventory;
import com.welderia.database.tables.ServiceRequestClosedDetails;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.issuemanagement.SRSelectionCriteria;
import com.welderia.util.Utils;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;

public class IssueDBOperations extends DBCommonOpertion {
  /**
   * One factory is shared by every method. Each method opens its own session and closes it after
   * reading the results, except SRPaginationQuery, which uses the caller's session.
   */
  private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();

  public static List<String> getHeadList(int groupzId, String inventoryCategory,
      String inventoryCorrectiveAction) {
    DatabaseSession session = sessionFactory.newDatabaseSession();
    // groupzId is an int, so concatenating it cannot change the query. The string filters are
    // bound as parameters.
    String sqlQuery = " select distinct head from SRInventory  where groupzId  = " + groupzId
        + " and SRCategory = :inventoryCategory and correctiveAction = :inventoryCorrectiveAction"
        + "  order by head";
    List<String> list = session.createSQLQuery(sqlQuery)
        .setString("inventoryCategory", inventoryCategory)
        .setString("inventoryCorrectiveAction", inventoryCorrectiveAction).list();
    while (list.remove(null)) ;
    while (list.remove("")) ;
    session.close();
    return list;
  }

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

  public static List<SRInventory> getHeadAndSubHeadDataTable(int groupzId,
      String srCorrectiveAction, String category, int issueId, String srcategory) {
    DatabaseSession session = sessionFactory.newDatabaseSession();
    // Lists inventory rows whose head and subhead pair has not already been recorded in
    // srcloseddetails for this issue and category.
    String sqlQuery = " select * from SRInventory where GroupzId  = " + groupzId
        + " and correctiveAction = :srCorrectiveAction and  SRCategory = :category"
        + " and (head , subhead) not in (select head,subhead from srcloseddetails where  GroupzId  = "
        + groupzId + " and issueId = " + issueId + "  and  srCategory = :srcategory"
        + ") order by head";
    List<SRInventory> list = (List<SRInventory>) session.createSQLQuery(sqlQuery)
        .addEntity(SRInventory.class)
        .setString("srCorrectiveAction", srCorrectiveAction)
        .setString("category", category)
        .setString("srcategory", srcategory).list();
    session.close();
    return list;
  }

  public static List<ServiceRequestClosedDetails> getClosedTypeAndParts(int groupzId, int issueid) {
    return (List<ServiceRequestClosedDetails>) getDatabaseObjects(ServiceRequestClosedDetails.class,
        " GroupzId  = " + groupzId + " and issueId = " + issueid);
  }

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
   * Builds the service-request listing query on the caller's session without running it, so the
   * caller runs it and closes the session. With sRCount the same filters select count(*) instead
   * of the issue rows.
   */
  public static SQLQuery SRPaginationQuery(Apartment groupz, int[] issueStates, int[] issueTypes,
      boolean includeInvalidSR, int serviceRequestType, UserFlatMapping currentUser,
      boolean showArchive, Date startDate, Date endDate, SRSelectionCriteria srCriteria,
      boolean sRCount, DatabaseSession session, int serviceRequestscopeType, int srUserSatisfied,
      String lastSynchTime) {
    String startDateFormat = null;
    String endDateFormat = null;

    if (startDate != null) {
      startDateFormat = Utils.mySqlFormatterDate(startDate);
    }

    if (endDate != null) {
      endDateFormat = Utils.mySqlFormatterDate(endDate);
    }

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

    // Scope type 2 applies no scope filter. Any value other than 0, 1 or 2 also leaves it empty.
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
    // Satisfaction 3, or any value outside 0 to 3, adds no feedback filter.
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

    if (!showArchive) {
      archiveIssueQuery =
          " and i.IssueType = " + serviceRequestType
              + " and i.archive = false";
    }

    // This runs after the showArchive check and replaces its result. For type 3 the IssueType
    // filter is dropped and archived requests are excluded even when showArchive is true.
    if (serviceRequestType == 3) {
      archiveIssueQuery = " and i.archive = false ";
    }

    // The states are OR-ed and wrapped in one parenthesised group. For {0, 4} this gives " and
    // (i.IssueState=0 or i.IssueState=4)".
    for (int i = 0; i < issueStates.length; i++) {
      issueStateQuery +=
          ((i != 0 ? " or " : "") + "i.IssueState="
              + issueStates[i]);
    }

    issueStateQuery = " and (" + issueStateQuery + ")";

    // View-all wins over every other role flag. If a role has both create-for-others and
    // follow-up, the follow-up filter is assigned second and is the one used.
    if (currentUser.getRole().isViewAllIssues()) {
      othersCommonQuery = "";
    }else if (currentUser.getRole().isCreateIssueForOthers() || currentUser.getRole()
        .isFollowUpIssues()) {
      User user = currentUser.getUser();
      if (currentUser.getRole().isCreateIssueForOthers()) {
        othersCommonQuery =
            " and (i.UserId!=" + user.getId() + " and i.FiledByUserId"
                + " = " + currentUser.getId() + ") ";
      }
      if (currentUser.getRole().isFollowUpIssues()) {
        othersCommonQuery =
            " and (i.UserId!=" + user.getId() + " and i."
                + "FollowUpUserId=" + currentUser.getId() + ") ";
      }
    }
    
    System.out.println("\n Create issue for others "+othersCommonQuery);

    String dateString = new String();

    if ((endDateFormat != null) && (startDateFormat != null)) {
      // ADDDATE adds one day to the end bound, so requests filed at any time on the end date still
      // fall inside the range.
      dateString =
          " and i.FiledDate between DATE('" + startDateFormat + "') and ADDDATE('"
              + endDateFormat + "' , INTERVAL 1 DAY)";
    }

    if ((startDateFormat == null) && (endDateFormat != null)) {
      dateString = " and i.FiledDate>= DATE('" + endDateFormat + "')";
    }

    if ((endDateFormat == null) && (startDateFormat != null)) {
      dateString = " and i.FiledDate<= DATE('" + startDateFormat + "')";
    }

    if ((endDateFormat == null) && (startDateFormat == null)) {
      dateString = " and " + orderByField;
    }

    String itemsToFetch = null;

    if (sRCount) {
      itemsToFetch = "count(*)";
    }else {
      itemsToFetch = " i.*";
    }

    String finalSqlQuery =
        " select " + itemsToFetch + " from Issue i,UserFlatMapping ufm,Flat flat,User user,Person person ";
    String groupzsrqry =
        "  where i.userflatid = ufm.id  and i.userid = user.id and i."
            + "flatid = flat.id and flat.RegisteredPersonId= person.id  and i."
            + "ApartmentId = " + groupz.getId();

    // User-supplied filter values are bound as named parameters after the query is created
    if (!Utils.isNullOrEmpty(srCriteria.getGroupzServiceRequestId())) {
      groupzsrqry =
          groupzsrqry + " and i.apartmentissueid like :groupzServiceRequestId";
    }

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
    if (!Utils.isNullOrEmpty(srCriteria.getInvalidServiceRequest())) {
      if (srCriteria.getInvalidServiceRequest().trim().equals("Yes")) {
        groupzsrqry = groupzsrqry + " and i.invalidIssue = false";
      }else if (srCriteria.getInvalidServiceRequest().trim().equals("No")) {
        groupzsrqry = groupzsrqry + " and i.invalidIssue = true";
      }
    }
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
    if (!Utils.isNullOrEmpty(lastSynchTime)) {
      lastSynchTimeQry =
          " and i.LastUpdatedDate>=:lastSynchTime ";
    }
    String sortQry = "";
    // The sort column is concatenated into SQL, so only letters, digits, underscore and dot are
    // accepted. Anything else falls back to newest-filed-first.
    if (!Utils.isNullOrEmpty(sortColumn) && sortColumn.trim().matches("[A-Za-z0-9_.]+")) {
      // Ascending adds nothing because SQL ORDER BY is ascending by default.
      sortQry = " ORDER BY " + sortColumn.trim() + (sortAscending ? "" : " DESC");
    }else {
      sortQry = " order by i.FiledDate  DESC ";
    }
    // The filter fragments each begin with " and ", so groupzsrqry must come first because it
    // holds the only WHERE. sortQry must come last.
    finalSqlQuery +=
        groupzsrqry + dateString + issueStateQuery + othersCommonQuery + issueVaildQuery
            + serviceRequestscopeQry + satisfiedQry + archiveIssueQuery + lastSynchTimeQry + sortQry;

    SQLQuery sqlQuery = null;
    sqlQuery = session.createSQLQuery(finalSqlQuery);
    System.out.println("\n Final SQLQuery for OpenSR :- " + finalSqlQuery);

    // Each parameter is bound under exactly the condition that added its placeholder above. If the
    // two checks drift apart, Hibernate fails on a missing or unknown named parameter.
    if (!Utils.isNullOrEmpty(srCriteria.getGroupzServiceRequestId())) {
      // This value is bound without % wildcards, so it matches exactly unless the caller's text
      // contains LIKE wildcards.
      sqlQuery.setString("groupzServiceRequestId", srCriteria.getGroupzServiceRequestId());
    }
    if (!Utils.isNullOrEmpty(srCriteria.getFiledFor())) {
      // Filed-for and address are trimmed and wrapped in % for a substring match. Category,
      // filed-at and title are wrapped but not trimmed.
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

    // Passing -1 for either the page start or the page size returns every matching row.
    if ((pageStart != -1) && (pageSize != -1)) {
      sqlQuery.setFirstResult(pageStart);
      sqlQuery.setMaxResults(pageSize);
    }
    return sqlQuery;
  }

  /**
   * Runs the pagination query in count mode and returns its single value. An empty result, or any
   * Throwable thrown while building or running the query, yields 0.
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
      if (list.size() <= 0) {
        return 0;
      }
      // The driver may return count(*) as Integer or BigInteger. Any other type is parsed from its
      // string form.
      Object data = list.get(0);
      if (data instanceof Integer) {
        return (Integer) data;
      }else if (data instanceof BigInteger) {
        // intValue keeps only the low 32 bits, so a count above Integer.MAX_VALUE would not come
        // back intact.
        return ((BigInteger) data).intValue();
      }else {
        return Integer.parseInt(data.toString());
      }
    } catch (Throwable th) {
    }
    return 0;
  }
}
