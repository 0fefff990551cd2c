/*
 * Session JSF backing bean for an executive summary of service requests. It holds the user's
 * filter choices: date range, societies, category, request type, scope, satisfaction and whether
 * invalid requests are included. It builds the category drop-down from the database and passes the
 * filters either to IssueReportGenerator, which returns HTML tables, or to IssueManagementManager
 * plus SQLResultsToChart, which write charts straight into the HTTP response. Several getters fill
 * in defaults and store them, so reading a property can change state. getCategoryList must run
 * before an "(All)" selection can be resolved, because the query-list builder and both report
 * methods read the categoryList it fills.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.IssueDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.modules.issuemanagement.IssueManagementManager;
import com.welderia.modules.reports.IssueReportGenerator;
import com.welderia.modules.reports.ReportGenerator;
import com.welderia.ui.jsf.convertors.SQLResultsToChart;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.faces.component.html.HtmlSelectOneRadio;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.servlet.http.HttpServletResponse;

public class ExecutiveSummaryBean {

    public static final String ALL_CATEGORY_LABEL = "(All)";
    public static final String OTHERS_CATEGORY_LABEL = "Others";

    /**
     * Fetches the instance stored in the session under "executiveSummaryBean", so every filter
     * value below is kept per user session rather than per request.
     */
    public static ExecutiveSummaryBean getExecutiveSummaryBeanInstance()
    {
        ExecutiveSummaryBean executiveSummaryBean = (ExecutiveSummaryBean)FacesUtil.getSessionBeanReference("executiveSummaryBean");
        return executiveSummaryBean;
    }

    /**
     * Query helper used only by the two chart methods to fetch the rows behind each bar and pie
     * chart.
     */
    IssueManagementManager irm = new IssueManagementManager();
    private Date startDate = null;
    private Date endDate = null;
    private boolean allSocietyMembersSelected = true;
    private boolean allUsers= false;
    private List<String> categoryList;
    private String categoryStr;
    private Apartment groupz;
    private boolean includeInvalidSR;
    private int reportFormat =0;
    private int reportType;
    private String notCompleted;
    private String completed;
    /**
     * Overwritten by getLogo with the id of the user's current apartment each time it is read.
     */
    private int logo;
    public String getGroupzList()
    {
        // Turns the two member-selection flags into the user-list value through Utils; the flags
        // are passed as they stand, with no check that they agree.
        return Utils.prepareToUserListFromUserSelection(allSocietyMembersSelected, allUsers);
    }
    /**
     * Resets the form for a fresh report: clearing the dates lets the getters supply their
     * defaults again, and groupz is reloaded from the apartment of the user's selected flat.
     */
    public void newReport()
    {
        startDate = null;
        endDate = null;
        reportFormat = 0;
        reportType = IssueReportGenerator.REPORT_EXECUTIVESUMMARY_REPORT;
        groupz = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
    }
    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }
    public Date getStartDate()
    {
        // The default is computed only when no start date is set, and it is stored, so later reads
        // return the same instant instead of drifting. Example: a first read on 15 March yields 15
        // February at that time of day.
        Calendar today = Calendar.getInstance();
        if(startDate == null)
        {
            today.add(Calendar.MONTH, -1);
            startDate = today.getTime();
        }
        return startDate;
    }
    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;
    }
    public Date getEndDate()
    {
        if(endDate == null)
        {
            // Defaults to the moment of the first read and keeps it, so the range does not move on
            // later reads during the session.
            endDate = Calendar.getInstance().getTime();
        }
        return endDate;
    }
    public void setAllSocietyMembersSelected(boolean allSocietyMembersSelected)
    {
        this.allSocietyMembersSelected = allSocietyMembersSelected;
    }
    public boolean isAllSocietyMembersSelected()
    {
        return this.allSocietyMembersSelected;
    }
    public void setAllUsers(boolean allUsers)
    {
        this.allUsers = allUsers;
    }
    public boolean isAllUsers()
    {
        return this.allUsers;
    }
    public void setCategoryList(List<String> categoryList)
    {
        this.categoryList =categoryList;
    }
    public List<String> getCategoryList()
    {
        // Rebuilt in full on every call, so stale categories from an earlier society or
        // request-type choice never survive.
        List<String> catList = new ArrayList<String>(); 
        categoryList = new ArrayList<String>();
        // A null groupz falls back to the apartment of the user's selected flat, so the
        // single-society fallbacks below always have a society to add.
        if(groupz == null)
        {
            groupz = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
        }
        Collection<Apartment> selectedSocieties = null;
        // Network group admins see either every society of their administered group or only those
        // ticked in SocietySelectionBean. If that gives null or nothing, the user's own society is
        // used. Other users always get just their own society.
        if(UserBean.getUserBeanInstance().isNetworkGroupAdmin())
        {
            if(allSocietyMembersSelected)
            {
                selectedSocieties = UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
            }else
            {
                selectedSocieties = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
            }
            if(selectedSocieties == null || selectedSocieties.size() == 0)
            {
                selectedSocieties = new ArrayList<Apartment>();
                selectedSocieties.add(groupz);
            }
        }else
        {
            selectedSocieties = new ArrayList<Apartment>();
            selectedSocieties.add(groupz);
        }
          // The chosen societies are turned into one string that the category queries filter on.
          String apartmentsString = ReportGenerator.getApartmentListInString(selectedSocieties);
          IssueDBOperations idb = new IssueDBOperations();
          // Type 3, the field's default, uses the static query that reads categories across every
          // request type; any other value asks for the categories of that type only.
          if(serviceRequestType == 3){
          catList = IssueDBOperations.SRCategories(apartmentsString);
          }
          else
          {
           catList = idb.getSRTypeCategories(apartmentsString, serviceRequestType);
          }
          // The result always starts with "(All)" and ends with a single "Others". Any "Others"
          // coming from the database, in any letter case, is skipped so it is not listed twice.
          // Example: database rows ["others", "Lift", "Water"] give ["(All)", "Lift", "Water",
          // "Others"].
          categoryList.add(ExecutiveSummaryBean.ALL_CATEGORY_LABEL);
            
          for(String category : catList)
            {
               if(category.equalsIgnoreCase(OTHERS_CATEGORY_LABEL))
               {
                   continue;
               }
               categoryList.add(category);
              }
              categoryList.add(OTHERS_CATEGORY_LABEL);
              return categoryList;
      }
    // Builds a quoted, comma separated category list for use in SQL queries
    public String getCategoryListForQuery(){
        String catList = null;
        // An unset or empty selection is treated as "(All)" and stored, the same way
        // getCategoryStr does.
        if(categoryStr == null || categoryStr.isEmpty()){
            categoryStr = ExecutiveSummaryBean.ALL_CATEGORY_LABEL;
        }
        // "(All)" expands to every entry of categoryList except the "(All)" label itself, so
        // categoryList must already be filled by getCategoryList; if it is null this loop throws
        // NullPointerException. Example: ["(All)", "Lift", "Others"] gives 'Lift','Others'. If the
        // list holds only "(All)", catList stays null and null is returned.
        if(categoryStr.equalsIgnoreCase(ExecutiveSummaryBean.ALL_CATEGORY_LABEL))
        {
            for(String cat : categoryList)
            {
                if(cat.equalsIgnoreCase(ExecutiveSummaryBean.ALL_CATEGORY_LABEL))
                {
                    continue;
                }
                if(catList == null)
                {
                    catList = quoteForQuery(cat);
                }else
                {
                  catList = catList + ","+quoteForQuery(cat);
                }
            }
        }else{
            // A specific category becomes a single quoted value, for example 'Lift'.
            catList = quoteForQuery(categoryStr);
        }
        return catList;
      }

    /**
     * Wraps the value in single quotes after doubling each backslash and each single quote,
     * backslashes first so the quotes added by the second step are not doubled again. Example:
     * O'Neil becomes 'O''Neil'.
     */
    private static String quoteForQuery(String value)
    {
        return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    public String ExecutiveSummaryReport(){
        // Resolves the societies with the same rules as getCategoryList, so the report covers the
        // same societies the category list was built from.
        if(groupz == null)
        {
            groupz = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
        }
        String summaryHtmlTable = new String();
        Collection<Apartment> selectedSocieties = null;
        if(UserBean.getUserBeanInstance().isNetworkGroupAdmin())
        {
            if(allSocietyMembersSelected)
            {
                selectedSocieties = UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
            }else
            {
                selectedSocieties = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
            }
            if(selectedSocieties == null || selectedSocieties.size() == 0)
            {
                selectedSocieties = new ArrayList<Apartment>();
                selectedSocieties.add(groupz);
            }
        }else
        {
            selectedSocieties = new ArrayList<Apartment>();
            selectedSocieties.add(groupz);
        }
        List<String> catList = new ArrayList<String>();
        // A specific category gives a one-element list. A null category or "(All)" reuses the
        // categoryList object itself rather than a copy, so that list must already be filled.
        if(categoryStr != null && (categoryStr == null || !categoryStr.equalsIgnoreCase(ExecutiveSummaryBean.ALL_CATEGORY_LABEL)))
        {
            catList.add(categoryStr);
        }else
        {
            catList = categoryList;
        }
        // Also stores "(All)" in categoryStr if it is still unset, as a side effect of the call.
        String srCategory = this.getCategoryListForQuery();
        try{
            // The start and end date fields are passed directly, not through their getters, so
            // they stay null unless a getter, setter or the form has set them.
            reportType =IssueReportGenerator.REPORT_EXECUTIVESUMMARY_REPORT;
            IssueReportGenerator irt = new IssueReportGenerator();
	        String summary =irt.ExecutiveSummaryReport(selectedSocieties, startDate,endDate, includeInvalidSR, reportFormat,srCategory, catList , serviceRequestType , serviceRequestscopeType,userSatisfied);
	        summaryHtmlTable = summary;
        }catch(Exception e)
        {
          System.out.println("\n Error in summary  bean");
          e.printStackTrace();
        }
	  return summaryHtmlTable;
  }
  /**
   * Uses the same society and category resolution as ExecutiveSummaryReport but asks the generator
   * for the aging report.
   */
  public String ExecutiveAgingReport(){
	    if(groupz == null)
	    {
	           groupz = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
	    }
	    String agingHtmlTable = new String();
	    Collection<Apartment> selectedSocieties = null;
	    IssueReportGenerator irt = new IssueReportGenerator();
	    if(UserBean.getUserBeanInstance().isNetworkGroupAdmin())
	     {
	            if(allSocietyMembersSelected)
	            {
	                 selectedSocieties = UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
	            }else
	            {
	                   selectedSocieties = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
	            }
	            if(selectedSocieties == null || selectedSocieties.size() == 0)
	            {
	                selectedSocieties = new ArrayList<Apartment>();
	                selectedSocieties.add(groupz);
	            }
	    }else
	    {
	            selectedSocieties = new ArrayList<Apartment>();
	           selectedSocieties.add(groupz);
	     }
	   List<String> catList = new ArrayList<String>();
	   if(categoryStr != null && (categoryStr == null || !categoryStr.equalsIgnoreCase(ExecutiveSummaryBean.ALL_CATEGORY_LABEL)))
	     {
	        catList.add(categoryStr);
	     }else
	     {
	            catList = categoryList;
	     }
	   String srCategory = this.getCategoryListForQuery();
	    try{
	    	
	         // Sets the shared reportFormat field to 30 before the call. The field keeps that
	         // value afterwards until newReport or setReportFormat changes it, and later summary
	         // reports in the same session will use it.
	         reportFormat = 30;
	         String aging = irt.ExecutiveSummaryAgingReport(selectedSocieties, startDate,endDate,includeInvalidSR,
	            reportFormat,srCategory, catList , serviceRequestType , serviceRequestscopeType,userSatisfied );
	         agingHtmlTable = aging;
	        }catch(Exception e)
	          {
	            // As with the summary report, errors are printed and an empty string is returned.
	            System.out.println("\n Error in aging report bean");
	            e.printStackTrace();
	          }
	     return agingHtmlTable;
	  }
    public void setCategoryStr(String categoryStr)
    {
        this.categoryStr = categoryStr;
    }
    public String getCategoryStr()
    {if(categoryStr == null || categoryStr.isEmpty()){
        categoryStr = ExecutiveSummaryBean.ALL_CATEGORY_LABEL;
    }
        return this.categoryStr;
    }
    public void setGroupz(Apartment groupz)
    {
        this.groupz =groupz;
    }
    public Apartment getGroupz()
    {
        return this.groupz;
    }
    public void setIncludeInvalidSR(boolean includeInvalidSR)
    {
        this.includeInvalidSR = includeInvalidSR;
    }
    public boolean isIncludeInvalidSR()
    {
        return this.includeInvalidSR;
    }
    public void setReportFormat(int reportFormat)
    {
        this.reportFormat = reportFormat;
    }
    public int getReportFormat()
    {
        return this.reportFormat;
    }
    public void setReportType(int reportType)
    {
        this.reportType = reportType;
    }
    public int getReportType()
    {
        return this.reportType;
    }
    /**
     * The groupz parameter hides the field of the same name; only the passed list decides which
     * societies are charted. A null date becomes an empty string, and the empty string is passed
     * to the queries as is.
     */
    public boolean ExecutiveSummaryGraphOpen(List<Apartment> groupz)throws IOException{
        String groupzString = ReportGenerator.getApartmentListInString(groupz);
        String srCategoryListString =  getCategoryListForQuery();
        String fromDate = null;
        String toDate = null;
        if(startDate != null){
            fromDate = Utils.mySqlFormatterDate(startDate);
        }
        else
        {
            fromDate = "";
        }
        if(endDate!=null){
            toDate = Utils.mySqlFormatterDate(endDate);
        }
        else
        {
            toDate = "";
        }

        FacesContext fc = FacesContext.getCurrentInstance();
        // Charts are written straight into the raw servlet response, so this must run while
        // handling a request whose response has not yet been written to. An IOException from
        // getOutputStream happens outside the try block and reaches the caller.
        HttpServletResponse hp = (HttpServletResponse)fc.getExternalContext().getResponse();

        OutputStream outputStream = hp.getOutputStream();
        SQLResultsToChart sqlChart = new SQLResultsToChart();
        String title = " ";
        String label = " ";
        String yAxisLabel = "";
        String total = new String();
        try{

           // Two datasets are fetched: the overall open counts, then the open counts per category.
           // Each dataset is drawn both as a bar chart and as a pie chart, in that order, before
           // flushCharts writes all four charts to the stream.
           List<Object[]> barOpenChartList = irm.BarGraphOpen(groupzString,srCategoryListString,includeInvalidSR, 
                                            fromDate, toDate,serviceRequestType ,serviceRequestscopeType, userSatisfied);
                  title = "Total";
                  yAxisLabel = "No. Of SRs";
                  sqlChart.CreateBarChart(barOpenChartList,  title, label, yAxisLabel, true);
                  sqlChart.CreatePieChart(barOpenChartList,total,true);
                  List<Object[]> categoryOpenBarChartList = irm.CategoryOpenBarChart(groupzString, 
                             srCategoryListString,includeInvalidSR,fromDate, toDate,serviceRequestType ,serviceRequestscopeType, userSatisfied);
                  title = "Total";
                  yAxisLabel = "No. Of SRs";
                  sqlChart.CreateBarChart(categoryOpenBarChartList,  title, label, yAxisLabel, true);
                  sqlChart.CreatePieChart(categoryOpenBarChartList,total,true); 
                  sqlChart.flushCharts(outputStream);
                  // The stream is closed once the charts are written. The method returns true
                  // whether or not the queries and charts succeeded, since exceptions are only
                  // printed.
                  outputStream.close();
            }catch(Exception e)
                 {
                   System.out.println("\n Error in Open Charts");
                   e.printStackTrace();
                    }
             return true;
       }

    /**
     * Same flow as ExecutiveSummaryGraphOpen, but it uses the closed-request queries, one for
     * overall counts and one per category.
     */
    public boolean ExecutiveSummaryGraphCompleted(List<Apartment> groupz)throws IOException{
        String groupzString = ReportGenerator.getApartmentListInString(groupz);
        String srCategoryListString = getCategoryListForQuery(); 
        String fromDate = null;
        String toDate = null;
        if(startDate != null){
            fromDate = Utils.mySqlFormatterDate(startDate);
        }
        else
        {
            fromDate = "";
        }
        if(endDate!=null){
            toDate = Utils.mySqlFormatterDate(endDate);
        }
        else
        {
            toDate = "";
        }

        FacesContext fc = FacesContext.getCurrentInstance();
        HttpServletResponse hp = (HttpServletResponse)fc.getExternalContext().getResponse();

        OutputStream outputStream = hp.getOutputStream();
        SQLResultsToChart sqlChart = new SQLResultsToChart();
        String title = " ";
        String label = " ";
        String yAxisLabel = "";
        String total = new String();
        try{
           // Each closed dataset is drawn as a bar chart and then a pie chart before all of them
           // are flushed to the response.
           List<Object[]> barClosedChartList = irm.BarChartClosed(groupzString,srCategoryListString ,includeInvalidSR,fromDate,toDate,serviceRequestType ,serviceRequestscopeType, userSatisfied );
           title = "Total";
           yAxisLabel = "No. Of SRs";
           sqlChart.CreateBarChart(barClosedChartList,  title,  label,  yAxisLabel,  true);
           sqlChart.CreatePieChart(barClosedChartList,total,true);
           List<Object[]> categoryClosedBarchart = irm.CategoryClosedBarChart(groupzString,srCategoryListString, 
                   includeInvalidSR, fromDate, toDate,serviceRequestType ,serviceRequestscopeType, userSatisfied );
           title = "Total";
           yAxisLabel = "No. Of SRs";
           sqlChart.CreateBarChart(categoryClosedBarchart,  title,  label,  yAxisLabel,  true);
           sqlChart.CreatePieChart(categoryClosedBarchart,total,true);
           sqlChart.flushCharts(outputStream);
           outputStream.close();
       }catch (Exception e)
         {
           System.out.println("\n Error closed charts ");
           e.printStackTrace();
          }
       return true;
    }
        public void setNotCompleted(String notCompleted)
          {this.notCompleted = notCompleted;
           }
        public String getNotCompleted()
           {notCompleted = "(Not Completed)";
            return this.notCompleted;
            }
        public void setCompleted(String completed)
          {this.completed = completed;
          }
        public String getCompleted()
          {completed = "(Completed)";
          return this.completed;
          }
        /**
         * The default 3 makes getCategoryList fetch categories across all request types; the value
         * is also passed unchanged to every report and chart query.
         */
        private int serviceRequestType=3;
        public void serviceReqestTypeChanged(ValueChangeEvent event)
        {
             // The event's component must be an HtmlSelectOneRadio whose value is an Integer; any
             // other type throws ClassCastException.
             HtmlSelectOneRadio radio = (HtmlSelectOneRadio)event.getComponent();
             int value = ((Integer) radio.getValue()).intValue();
             serviceRequestType=value;
             System.out.println(" Service Request Type value in ExecutiveSummary  bean --- "+serviceRequestType);
          }
          public void setServiceRequestType(int serviceRequestType)
          {
             this.serviceRequestType=serviceRequestType;
          }
          public int getServiceRequestType()
          {
             return this.serviceRequestType;
          }
        public void setLogo(int logo){
            this.logo = logo;
         }
        public int getLogo(){
        // Every read reloads groupz from the user's currently selected flat and overwrites the
        // field, so later reports that find groupz non-null use this apartment.
        groupz = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
	int grpzId =  groupz.getId();
	logo =grpzId;
	System.out.println("Inside logo id :- "+logo);
        return logo;
	}
        /**
         * Passed unchanged to every report and chart query; changed by the radio listener below or
         * by its setter.
         */
        private int serviceRequestscopeType=2;
        public void serviceRequestscopeTypeChanged(ValueChangeEvent event)
            {
                 // Same cast rules as serviceReqestTypeChanged: the component must be a radio
                 // group holding an Integer value.
                 HtmlSelectOneRadio radio = (HtmlSelectOneRadio)event.getComponent();
                 int value = ((Integer) radio.getValue()).intValue();
                 serviceRequestscopeType =value;
                 System.out.println(" serviceRequestscopeTypeChanged  value in ExecutiveSummarypage bean --- "+serviceRequestscopeType);
             }
             public int getServiceRequestscopeType()
             {
                 return this.serviceRequestscopeType;
             }
             public void setServiceRequestscopeType(int serviceRequestscopeType)
             {
                 this.serviceRequestscopeType=serviceRequestscopeType;
            }
             /**
              * Passed unchanged to every report and chart query alongside the type and scope
              * filters.
              */
             private int userSatisfied=3;
             public int getUserSatisfied()
              {
              return userSatisfied;
              }
            public void setUserSatisfied(int userSatisfied)
                  {
                  this.userSatisfied = userSatisfied;
                   }
             public void userSatisfiedValueChangeEvent(ValueChangeEvent event){
            	 // Same cast rules as the other radio listeners; the new value is used from the
            	 // next report or chart call onward.
            	 HtmlSelectOneRadio radio = (HtmlSelectOneRadio)event.getComponent();
 		int value = ((Integer) radio.getValue()).intValue();
 		this.userSatisfied = value;
 		System.out.println("\n   Usersatisfied value in SR  Executive bean ---> "+this.userSatisfied);
            } 
}
