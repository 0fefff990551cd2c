/*
 * Runs caller-supplied native SQL for issue and service-request reports, each call in a new
 * session closed in a finally block. Three methods fold the raw rows into SocietyIssueStats
 * records; the aging, analysis and summary methods return the rows unconverted. The category and
 * escalation reports expect rows shaped as apartment, category, type or level, then count, sorted
 * so each apartment's rows and, within it, each category's rows are adjacent. In those rows, null
 * columns mark subtotal rows. A record is emitted whenever the apartment or category changes, plus
 * one for the last group. The closed report binds a list of society ids and a date range, and
 * turns every row into its own record.
 */
package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.defs.SocietyIssueStats;
import com.welderia.ui.jsf.beans.ReportGenerationBean;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.SQLQuery;

public class IssueReportDBOpertions
{
  
  private static DatabaseSessionFactory  sessionFactory         = DatabaseSessionFactory.getInstance();
  /**
   * Expects [0] apartment Integer or null, [1] category String or null, [2] status Integer or
   * null, and [3] count BigInteger; other types fail the casts. Status 0 sets the new count, 2 or
   * 3 add to completed, and 1 or 4 add to open; other codes are ignored. For example, rows
   * (5,Water,0,2), (5,Water,1,3), (5,Water,null,5) followed by a Power row emit apartment 5,
   * Water, new 2, open 3, category total 5. An empty or null result gives an empty list.
   */
  public static List<SocietyIssueStats> generateIssueCategoryReport(String sql)
  {
    DatabaseSession   session         = null;
    List<Object[]>    list            = null;
    session         = sessionFactory.newDatabaseSession();
    try
    {
      SQLQuery results = session.createSQLQuery(sql);
      list         =  results.list();
    }
    finally
    {
      session.close();
    }
    List<SocietyIssueStats> societyIssueStatusList = new ArrayList<SocietyIssueStats>();
    SocietyIssueStats  societyIssueCategoryStatus = new SocietyIssueStats();
    String apartmentStr = null,categoryStr = null,issueTypeStr;
    int issueType = 0,apartmentId =0,prev_apartmentId=0,categoryTotalCount = 0;
    String prev_category = null;
    boolean firstCount=false;
    int apartmentTotalCount=0,overAllTotalCount=0;
    int issuesOpen=0,issuesNew=0,issuesClosed=0,issuesCompleted=0, countValue=0;
    if((list!=null)&&(!list.isEmpty()))
    {
      Iterator it = list.iterator();
      while(it.hasNext())
      {
        Object[] row = (Object[]) it.next();
        if(row[0] ==null)
        {
          apartmentStr ="";
        }
        else
        {
          apartmentStr = Integer.toString((Integer)row[0]); 
        }
        
        if(row[1] ==null)
        {
          categoryStr ="";
        }
        else
        {
          categoryStr = (String)row[1];
        }
        
        if(row[2] ==null)
        {
          issueTypeStr ="";
        }
        else
        {
          issueTypeStr = Integer.toString((Integer)row[2]); 
        }
        if(!issueTypeStr.isEmpty())
        {
          issueType = Integer.parseInt(issueTypeStr);
        }
        BigInteger count = (BigInteger) row[3];
        countValue = count.intValue();
        // A row with a null apartment keeps the previous apartmentId, so subtotal and total rows
        // never trigger the apartment-change flush.
        if(!apartmentStr.isEmpty())
        {
          apartmentId = Integer.parseInt(apartmentStr);
        }
        // The first row only seeds the previous apartment and category, so the first comparison
        // does not flush an empty record.
        if(firstCount == false)
        {
          societyIssueCategoryStatus =new SocietyIssueStats();
          prev_apartmentId = apartmentId;
          prev_category = categoryStr;
          firstCount = true;
        }
        
        // a row without apartment, category and type carries the overall total
        if((apartmentStr.isEmpty())&&(categoryStr.isEmpty())&&(issueTypeStr.isEmpty()))
        {
          overAllTotalCount = countValue;
          societyIssueCategoryStatus.setTotalIssues(overAllTotalCount);
          continue;
        }
        else if((categoryStr.isEmpty())&&(issueTypeStr.isEmpty())&&(!apartmentStr.isEmpty()))
        {
          // Apartment subtotal row. The next category comparison sees an empty category and
          // flushes the last category with this total. The next apartment's first row then emits
          // one more record for this apartment with an empty category.
          apartmentTotalCount = countValue;
          societyIssueCategoryStatus.setTotalSocietyIssues(apartmentTotalCount);
        }
        // Category subtotal row; its count stays in categoryTotalCount until the next subtotal
        // overwrites it.
        if((!apartmentStr.isEmpty())&&(issueTypeStr.isEmpty())&&(!categoryStr.isEmpty()))
        {
          categoryTotalCount = countValue;
          societyIssueCategoryStatus.setCategoryTotalCount(categoryTotalCount);
        }
        
        // The finished record takes the previous apartment and category plus the running counts.
        // Open, new and completed then restart at zero, while the two totals carry over.
        if(prev_apartmentId != apartmentId)
        {
          societyIssueCategoryStatus.setApartmentId(prev_apartmentId);
          societyIssueCategoryStatus.setCategory(prev_category);
          societyIssueCategoryStatus.setIssuesOpen(issuesOpen);
          societyIssueCategoryStatus.setIssuesNew(issuesNew);
          societyIssueCategoryStatus.setIssuesClosed(issuesClosed);
          societyIssueCategoryStatus.setIssuesCompleted(issuesCompleted);
          societyIssueCategoryStatus.setCategoryTotalCount(categoryTotalCount);
          societyIssueCategoryStatus.setTotalSocietyIssues(apartmentTotalCount);
          societyIssueStatusList.add(societyIssueCategoryStatus);
          issuesOpen=0;
          issuesNew=0;
          issuesCompleted=0;
          societyIssueCategoryStatus = new SocietyIssueStats();
          prev_apartmentId = apartmentId;
          prev_category = categoryStr;
        }
        
        // Category change within the same apartment: the previous category's record is flushed in
        // the same way, but the apartment is kept.
        if(!prev_category.equalsIgnoreCase(categoryStr))
        {
          societyIssueCategoryStatus.setApartmentId(prev_apartmentId);
          societyIssueCategoryStatus.setCategory(prev_category);
          societyIssueCategoryStatus.setIssuesOpen(issuesOpen);
          societyIssueCategoryStatus.setIssuesNew(issuesNew);
          societyIssueCategoryStatus.setIssuesCompleted(issuesCompleted);
          societyIssueCategoryStatus.setCategoryTotalCount(categoryTotalCount);
          societyIssueCategoryStatus.setTotalSocietyIssues(apartmentTotalCount);
          societyIssueStatusList.add(societyIssueCategoryStatus);
          issuesOpen=0;
          issuesNew=0;
          issuesCompleted=0;
          societyIssueCategoryStatus = new SocietyIssueStats();
          prev_category = categoryStr;
        }
        
        if((issueTypeStr!=null)&&(!issueTypeStr.isEmpty()))
        {
          if(issueType == 0)
          {
            // New is assigned rather than added, so a second status-0 row in the same group
            // replaces the first; the other two buckets accumulate.
            issuesNew = countValue;
          }else if((issueType ==2)||(issueType==3))
          {
            issuesCompleted += countValue;
          }else if((issueType ==1)||(issueType ==4))
          {
            issuesOpen += countValue;
          }
        }
      }
      // The last group has no following row to trigger a flush, so it is emitted here with the
      // overall total.
      societyIssueCategoryStatus.setApartmentId(apartmentId);
      societyIssueCategoryStatus.setIssuesOpen(issuesOpen);
      societyIssueCategoryStatus.setCategory(prev_category);
      societyIssueCategoryStatus.setIssuesNew(issuesNew);
      societyIssueCategoryStatus.setIssuesCompleted(issuesCompleted);
      societyIssueCategoryStatus.setTotalSocietyIssues(apartmentTotalCount);
      societyIssueCategoryStatus.setTotalIssues(overAllTotalCount);
      societyIssueCategoryStatus.setCategoryTotalCount(categoryTotalCount);
      societyIssueStatusList.add(societyIssueCategoryStatus);
    }
    return societyIssueStatusList;
  }
  
  /**
   * Walks the rows like the category report, but column [2] is an escalation-level String. It is
   * compared case-insensitively with the four ReportGenerationBean level names, and a match stores
   * that row's count in the matching level slot; unmatched names are ignored. Level counts go
   * straight onto the current record, so a fresh record after a flush starts at zero with no
   * counters to reset. Category subtotal rows supply the level total.
   */
  public static List<SocietyIssueStats> generateSocietyEscalationReport(String sqlQuery) {
        DatabaseSession   session         = null;
        List<Object[]>    list            = null;
        session         = sessionFactory.newDatabaseSession();
        try {
            SQLQuery results = session.createSQLQuery(sqlQuery);
            list = results.list();
        } finally {
            session.close();
        }
        List<SocietyIssueStats> societyEscalationList = new ArrayList<SocietyIssueStats>();
        SocietyIssueStats  societyEscalationLevelStatus = null;
        int apartmentId =0, prev_apartmentId = 0, escalationTotalCount = 0;
        String apartmentStr = null, categoryStr = null, prev_category = null, escTypeStr = null;
        boolean firstCount = false;
        int apartmentTotalCount = 0, overAllTotalCount = 0;
        int countValue = 0;
        if ((list != null) && (!list.isEmpty())) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Object[] row = (Object[]) it.next();
                if (row[0] == null) {
                    apartmentStr = "";
                } else {
                    apartmentStr = Integer.toString((Integer) row[0]);
                }

                if (row[1] == null) {
                    categoryStr = "";
                } else {
                    categoryStr = (String) row[1];
                }

                if (row[2] == null) {
                    escTypeStr = "";
                } else {
                    escTypeStr = (String) row[2];
                }

                BigInteger count = (BigInteger) row[3];
                countValue = count.intValue();

                if (!apartmentStr.isEmpty()) {
                    apartmentId = Integer.parseInt(apartmentStr);
                }
                if (firstCount == false) {
                    societyEscalationLevelStatus = new SocietyIssueStats();
                    prev_apartmentId = apartmentId;
                    prev_category = categoryStr;
                    firstCount = true;
                }
                // a row without apartment, category and escalation level carries the overall total
                if ((apartmentStr.isEmpty()) && (categoryStr.isEmpty()) && (escTypeStr.isEmpty())) {
                    overAllTotalCount = countValue;
                    societyEscalationLevelStatus.setTotalIssues(overAllTotalCount);
                    continue;
                } else if ((categoryStr.isEmpty()) && (escTypeStr.isEmpty()) && (!apartmentStr.isEmpty())) {
                    apartmentTotalCount = countValue;
                    societyEscalationLevelStatus.setTotalSocietyIssues(apartmentTotalCount);
                }
                if ((!apartmentStr.isEmpty()) && (!categoryStr.isEmpty()) && (escTypeStr.isEmpty())) {
                    escalationTotalCount = countValue;
                    societyEscalationLevelStatus.setEscLevelTotalCount(escalationTotalCount);
                }

                // Apartment change: the record for the previous apartment and category is
                // completed with the carried totals and added.
                if (prev_apartmentId != apartmentId) {
                    societyEscalationLevelStatus.setApartmentId(prev_apartmentId);
                    societyEscalationLevelStatus.setEscLevelTotalCount(escalationTotalCount);
                    societyEscalationLevelStatus.setTotalSocietyIssues(apartmentTotalCount);
                    societyEscalationLevelStatus.setCategory(prev_category);
                    societyEscalationList.add(societyEscalationLevelStatus);
                    societyEscalationLevelStatus = new SocietyIssueStats();
                    prev_apartmentId = apartmentId;
                    prev_category = categoryStr;
                }

                // Category change within an apartment flushes the previous category's record and
                // keeps the apartment.
                if (!prev_category.equalsIgnoreCase(categoryStr)) {
                    societyEscalationLevelStatus.setApartmentId(prev_apartmentId);
                    societyEscalationLevelStatus.setCategory(prev_category);
                    societyEscalationLevelStatus.setEscLevelTotalCount(escalationTotalCount);
                    societyEscalationList.add(societyEscalationLevelStatus);
                    societyEscalationLevelStatus = new SocietyIssueStats();
                    prev_category = categoryStr;

                }

                // Only fully specified rows carry a per-level count; subtotal rows were handled
                // above.
                if ((!categoryStr.isEmpty()) && (!escTypeStr.isEmpty()) && (!apartmentStr.isEmpty())) {
                    if (escTypeStr.equalsIgnoreCase(ReportGenerationBean.EscLevel1)) {
                        societyEscalationLevelStatus.setEscLevel1Count(countValue);

                    }
                    if (escTypeStr.equalsIgnoreCase(ReportGenerationBean.EscLevel2)) {
                        societyEscalationLevelStatus.setEscLevel2Count(countValue);
                    }
                    if (escTypeStr.equalsIgnoreCase(ReportGenerationBean.EscLevel3)) {
                        societyEscalationLevelStatus.setEscLevel3Count(countValue);
                    }
                    if (escTypeStr.equalsIgnoreCase(ReportGenerationBean.EscLevel4)) {
                        societyEscalationLevelStatus.setEscLevel4Count(countValue);
                    }
                }
            }
            // Emits the last group, which no later row flushed, with the overall total.
            societyEscalationLevelStatus.setApartmentId(prev_apartmentId);
            societyEscalationLevelStatus.setCategory(prev_category);
            societyEscalationLevelStatus.setEscLevelTotalCount(escalationTotalCount);
            societyEscalationLevelStatus.setTotalSocietyIssues(apartmentTotalCount);
            societyEscalationLevelStatus.setTotalIssues(overAllTotalCount);
            societyEscalationList.add(societyEscalationLevelStatus);
        }

        return societyEscalationList;
    }
  
  /**
   * One row per society and category: the society, the category and the number of requests the
   * query counts, kept as closed requests.
   */
  public static List<SocietyIssueStats> generateIssueClosedReport(String sql, List<Integer> societyIds, String fromDate, String toDate) {
        // The sql must use :societies, which is expanded to the id list, plus :fromDate and
        // :toDate, which are bound as strings, so their text must suit the SQL's comparison. Each
        // row must be an Integer, a String and a BigInteger in that order, or the casts fail.
        DatabaseSession session = sessionFactory.newDatabaseSession();
        List<Object[]> list;
        try {
            SQLQuery results = session.createSQLQuery(sql);
            results.setParameterList("societies", societyIds);
            results.setString("fromDate", fromDate);
            results.setString("toDate", toDate);
            list = results.list();
        } finally {
            session.close();
        }
        List<SocietyIssueStats> societyClosedList = new ArrayList<SocietyIssueStats>();
        for (Object[] row : list) {
            SocietyIssueStats societyClosedStatus = new SocietyIssueStats();
            societyClosedStatus.setApartmentId((Integer) row[0]);
            societyClosedStatus.setCategory((String) row[1]);
            societyClosedStatus.setIssuesClosed(((BigInteger) row[2]).intValue());
            societyClosedList.add(societyClosedStatus);
        }
        return societyClosedList;
    }

  /**
   * Returns the rows as given: an Object[] per row for several columns, or the bare value for one
   * column. These three report methods are instance methods, unlike the static ones above.
   */
  public List<?> getSRAgingReport(String SQL)
    {
      DatabaseSession   session         = null;
      List<?>           list       = null;
      session         = sessionFactory.newDatabaseSession();
      try
      {
        SQLQuery results = session.createSQLQuery(SQL);
        list         =  results.list();
      }
      finally
      {
        session.close();
      }
      return list;
    }
  
  /**
   * Same pattern as getSRAgingReport, for the analysis SQL.
   */
  public List<?> getSRAnalysisReport(String SRAnalysisSQl)
    {
      DatabaseSession   session         = null;
      List<?>           list       = null;
      session         = sessionFactory.newDatabaseSession();
      try
      {
        SQLQuery results = session.createSQLQuery(SRAnalysisSQl);
        list         =  results.list();
      }
      finally
      {
        session.close();
      }
      return list;
    }
  
  /**
   * Same pattern as getSRAgingReport, for the summary SQL.
   */
  public List<?> getExecutiveSummary(String SQL)
    {
      DatabaseSession   session         = null;
      List<?>           list       = null;
      session         = sessionFactory.newDatabaseSession();
      try
      {
        SQLQuery results = session.createSQLQuery(SQL);
        list         =  results.list();
      }
      finally
      {
        session.close();
      }
      return list;
    }

}
