/*
 * Backs a JSF report page. It holds the user's report choices as bean properties and turns them
 * into ReportGenerator calls that write the rendered report to an OutputStream supplied by the
 * caller. Those choices are the report type and format, the period or date range, which societies
 * to include, and filters. Choosing a preset period through setReportPeriodStr fills startDate and
 * endDate, and the generate methods widen those dates to whole days. The societies in scope come
 * from UserBean: a network group admin gets all administered societies or those chosen in
 * SocietySelectionBean, and other users get only their own society. User reports take two calls in
 * order: downloadReports validates reportStartDate and reportEndDate and sets errorFlag, then
 * generateUserReport writes output only if that flag is true.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.NoticeSettings;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.logging.Logger;
import com.welderia.modules.reports.ReportGenerator;
import com.welderia.modules.reports.ReportRenderer;
import com.welderia.util.Utils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.faces.component.html.HtmlSelectOneRadio;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;

/**
 * Instances keep state between calls. Dates set by a preset period stay until another period or
 * newReport replaces them, and the generate methods change the time of day of those same Date
 * objects in place.
 */
public class ReportGenerationBean {
	/**
	 * These labels are both the text shown in the period list and the keys that setReportPeriodStr
	 * compares against, case-insensitively.
	 */
	public static final String THIS_WEEK = "This week";
	public static final String THIS_MONTH = "This month";
	public static final String LAST_10_DAYS = "Last 10 days";
	public static final String LAST_30_DAYS = "Last 30 days";
	public static final String LAST_90_DAYS = "Last 90 days";
	public static final String LAST_WEEK = "Last week";
	public static final String CUSTOM_DATE = "Custom date";

	/**
	 * The default 9 is the value generateReport's switch handles as the license count report.
	 * getReportFormats also reads reportType to look up supported formats.
	 */
	private int reportType=9;
	private int reportFormat=ReportRenderer.FORMAT_PDF;
	private boolean allSocietyMembersSelected;
	private boolean clearanceSelected;
	private boolean includeInvalidIssuesAlso=false;
	private Date startDate=null;
	private Date endDate=null;
	private Apartment society;
	/**
	 * Filled lazily from reportType on the first call to getReportFormats and cached after that,
	 * so a later change of reportType does not refresh it unless the list is set back to null.
	 */
	private List<String> reportFormats=null;
	private List<String> reportPeriods=null;
	private boolean censusType;
	/**
	 * Passed unchanged as the variant argument of the license count report in generateReport.
	 */
	private int censusReportType=1;
	private String lastErrorMessage="";
	private boolean censusValidationSuccess;
	private int issueReportType=0;
	/**
	 * Elapsed milliseconds of the most recent report generation, cast from long to int.
	 */
	private int  reportGenrationTime=0;
	/**
	 * These four are static and not final, so their setters change the value seen by every
	 * instance of the bean.
	 */
	public static String  EscLevel1="EscLevel=1";
	public static String  EscLevel2="EscLevel=2";
	public static String  EscLevel3="EscLevel=3";
	public static String  EscLevel4="EscLevel=4";

	/**
	 * generateHeadCountReport and generateStaffDetailsReport recompute this from their report-type
	 * fields, replacing whatever the radio listeners set.
	 */
	private boolean showAdmin =true;

	private boolean  headCountType;
	private boolean  staffDetailsType;
	private int headCountReportType =1;
	private int staffDetailsReportType =1;

	/**
	 * Matches the value activeTypeChanged treats as active, which keeps it consistent with
	 * active=true below.
	 */
	private int activeType =4;
	private boolean active=true;
	private boolean allUsers=false;
	private String reportFormatStr=null;

	public String getReportFormatStr() {
		// Recomputed from the int reportFormat on every read, so the int field is the one source
		// of truth and this string is only a view of it.
		reportFormatStr =com.welderia.modules.reports.ReportRenderer.formatFromInt(this.reportFormat);
		return reportFormatStr;
	}

	public void setReportFormatStr(String formatStr) {
		this.reportFormatStr = formatStr;
		// Converting back to the int keeps both representations in step when the page submits the
		// string form.
		this.reportFormat=com.welderia.modules.reports.ReportRenderer.formatFromStr(formatStr);
	}

	public List<String> getReportFormats() {
		if(reportFormats==null){
			reportFormats=new ArrayList<String>();
			// Formats depend on the reportType at the moment of this first call.
			String[] formats=com.welderia.modules.reports.ReportRenderer.getSupportedFormats(reportType);
			for (int i = 0; i < formats.length; i++) {
				reportFormats.add(formats[i]);
			}
		}
		return reportFormats;
	}

	public void setReportFormats(List<String> reportFormats) {
		this.reportFormats = reportFormats;
	}
	/**
	 * Defaults to CUSTOM_DATE, so setStartDate and setEndDate accept user-entered dates until a
	 * preset period is chosen.
	 */
	private String reportPeriodStr = CUSTOM_DATE;
	public String getReportPeriodStr() {
		return reportPeriodStr;
	}

	public void setReportPeriodStr(String reportPeriodStr) {
		this.reportPeriodStr = reportPeriodStr;
		// A null label changes nothing, and so does a label matching none of the constants; in
		// both cases the current dates stay.
		if(reportPeriodStr!=null){
			if(reportPeriodStr.equalsIgnoreCase(THIS_MONTH)){
				this.endDate=new Date();
				this.startDate=new Date();
				// Sets the time to midnight on day 1 of the current month. For example, at 15:20
				// on the 17th, start becomes the 1st at 00:00:00 and end is now. Milliseconds are
				// not cleared.
				this.startDate.setHours(0);
				this.startDate.setMinutes(0);
				this.startDate.setSeconds(0);
				this.startDate.setMonth(endDate.getMonth());
				this.startDate.setYear(endDate.getYear());
				this.startDate.setDate(1);
			}
			else if(reportPeriodStr.equalsIgnoreCase(THIS_WEEK)){
				this.endDate=new Date();
				this.startDate=new Date();
				// Steps back one day at a time until getDay() is 0 (Sunday), keeping the time of
				// day. On a Wednesday this takes three steps; on a Sunday start equals now.
				while(this.startDate.getDay()!=0){
					this.startDate.setTime(this.startDate.getTime()-86400000L);
				}
			}
			else if(reportPeriodStr.equalsIgnoreCase(LAST_10_DAYS)){
				this.endDate=new Date();
				this.startDate=new Date();
				// 864000000 ms is 10 × 86,400,000, which is exactly ten 24-hour days before now.
				this.startDate.setTime(this.endDate.getTime()-864000000L);
			}
			else if(reportPeriodStr.equalsIgnoreCase(LAST_WEEK)){
				this.endDate=new Date();
				// End moves back to the most recent Sunday, or stays today if today is Sunday.
				// Start begins one day before that end and moves back to the previous Sunday. On a
				// Wednesday, end is three days ago and start is seven days before end.
				while(this.endDate.getDay()!=0){
					this.endDate.setTime(this.endDate.getTime()-86400000L);
				}
				this.startDate=new Date();
				// Starting one day earlier stops the loop below from ending at once on the Sunday
				// that end already landed on.
				this.startDate.setTime(this.endDate.getTime()-86400000L);
				while(this.startDate.getDay()!=0){
					this.startDate.setTime(this.startDate.getTime()-86400000L);
				}
			}
			else if(reportPeriodStr.equalsIgnoreCase(LAST_30_DAYS)){
				this.endDate=new Date();
				this.startDate=new Date();
				// 2,592,000,000 ms is 30 × 86,400,000. Like the other presets, it subtracts fixed
				// 24-hour days.
				this.startDate.setTime(this.endDate.getTime()-2592000000L);
			}
			else if(reportPeriodStr.equalsIgnoreCase(LAST_90_DAYS)){
				this.endDate=new Date();
				this.startDate=new Date();
				// 7,776,000,000 ms is 90 × 86,400,000.
				this.startDate.setTime(this.endDate.getTime()-7776000000L);
			}
			else if(reportPeriodStr.equalsIgnoreCase(CUSTOM_DATE)){
				// Clearing both makes the getters fall back to the current time. Because the label
				// is now CUSTOM_DATE, the date setters accept input again.
				this.startDate=null;
				this.endDate=null;
			}
		}
	}

	public List<String> getReportPeriods() {
		if(reportPeriods==null){
			reportPeriods=new ArrayList<String>();
			// The order of these adds is the order the options are listed; the list is built once
			// and cached.
			reportPeriods.add(CUSTOM_DATE);
			reportPeriods.add(THIS_WEEK);
			reportPeriods.add(LAST_WEEK);
			reportPeriods.add(THIS_MONTH);
			reportPeriods.add(LAST_10_DAYS);
			reportPeriods.add(LAST_30_DAYS);
			reportPeriods.add(LAST_90_DAYS);
		}
		return reportPeriods;
	}

	public void setReportPeriods(List<String> reportPeriods) {
		this.reportPeriods = reportPeriods;
	}

	public int getReportType() {
		return reportType;
	}
	public void setReportType(int reportType) {
		this.reportType = reportType;
	}
	public int getReportFormat() {
		return reportFormat;
	}
	public void setReportFormat(int reportFormat) {
		this.reportFormat = reportFormat;
	}
	public Date getStartDate() {
		// A read has a side effect: it stores the current time, so startDate is no longer null
		// afterwards. generateReport then sees a real date and not null.
		if(startDate==null){
			startDate=Calendar.getInstance().getTime();
		}
		return startDate;
	}
	public void setStartDate(Date startDate) {
		// While a preset period is active, dates submitted from the form are dropped, so the
		// computed range is kept.
		if(reportPeriodStr==null || reportPeriodStr.equalsIgnoreCase(CUSTOM_DATE)){
			this.startDate = startDate;
		}
	}
	public Date getEndDate() {
		if(endDate==null){
			endDate=Calendar.getInstance().getTime();
		}
		return endDate;
	}
	public void setEndDate(Date endDate) {
		if(reportPeriodStr==null || reportPeriodStr.equalsIgnoreCase(CUSTOM_DATE)){
			this.endDate = endDate;
		}
	}


	public Apartment getSociety() {
		return society;
	}
	public void setSociety(Apartment society) {
		this.society = society;
	}
	private boolean errorFlag=false;
	private String  errorStr="";
	/**
	 * Validation step for the user report. errorFlag ends true only when every check passes. Each
	 * failed check leaves it false, puts a message in errorStr and returns early.
	 */
	public  void  downloadReports(ActionEvent event){
		System.out.println("Download user reports latest");
		errorFlag=false;
		errorStr="";
		// getReportStartDate defaults to the current time, so this is null only if the field was
		// never read or was set to null.
		if(reportStartDate==null){
			errorFlag=false;
			errorStr="Please select From date";
			System.out.println("Error Str :"+errorStr);
			return;
		}
		else if(reportEndDate==null){
			errorFlag=false;
			errorStr="Please select To date";
			System.out.println("Error Str :"+errorStr);
			return;
		}

		else if(reportStartDate!=null && reportEndDate!=null && reportEndDate.before(reportStartDate)){
			errorFlag=false;
			errorStr="To date cannot be before From date";
			System.out.println("Error Str :"+errorStr);
			return;
		}
		else if(UserBean.getUserBeanInstance().isNetworkGroupAdmin() ){
			Collection<Apartment> selectedSocieties=SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
			if(allSocietyMembersSelected){
				selectedSocieties=UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
			}
			if(selectedSocieties==null ||selectedSocieties.size()==0){
				errorFlag=false;
				errorStr="Please Select Account";
				System.out.println("Error Str :"+errorStr);
				return;
			}

		}
		// Reaching this point marks success; generateUserReport checks this flag before writing
		// anything.
		errorFlag=true;
		errorStr="";
		System.out.println("Error Flag:"+errorFlag);
		System.out.println("Error STR:"+errorStr);
		System.out.println("Enabled flag:"+this.enabledUsersOnly);

	}
	/**
	 * Builds a WHERE fragment from the filters and dates, collects matching UserFlatMapping rows,
	 * and hands them to ReportGenerator. A network admin gets one query per society in scope; any
	 * other user gets one query for their society.
	 */
	public void generateUserReport(OutputStream out){
		System.out.println("Error Flag:"+this.errorFlag);
		boolean multipleGroupz=false;
		String enabledQry="";
		// The fragment ends with "and" so it joins the date condition that follows.
		if(this.enabledUsersOnly){
			 enabledQry=" userflatmapping.enabled=true and";
		}
		else {
			enabledQry="";
		}
		// The due period must lie wholly inside the chosen dates: duemaster.startdate on or after
		// From, and duemaster.enddate on or before To. Both dates are formatted by
		// Utils.mySqlFormatterDate.
		String query=enabledQry+" duemaster.startdate >='"+Utils.mySqlFormatterDate(reportStartDate)+"' and duemaster.enddate <='"+Utils.mySqlFormatterDate(reportEndDate)+"' ";

		long StartTime=Calendar.getInstance().getTimeInMillis();
	    List<UserFlatMapping> usersReportList=new ArrayList<UserFlatMapping>();
	    Collection<Apartment> selectedSocieties=null;
		if(UserBean.getUserBeanInstance().isNetworkGroupAdmin()){
			if(allSocietyMembersSelected){
				selectedSocieties=UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
				multipleGroupz=true;
			}
			else {
				selectedSocieties=SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
				multipleGroupz=true;
			}
			System.out.println("Report for Network Admin");
			// Each society adds its own apartmentid condition to the same base query. Results that
			// are null or empty are skipped, and the rest are merged into one list.
			for (Apartment gpz:selectedSocieties) {
				String gpzQry=" and duemaster.apartmentid="+gpz.getId();
				List<UserFlatMapping> userList= DBOperations.getUserListForDownloadReports(query+gpzQry);
				if(userList!=null && userList.size()>0){
				usersReportList.addAll(userList);
				}
			}
		}
		else {
			System.out.println("Report For Local admin");
			// Falls back to the apartment of the user's selected flat mapping and keeps it in
			// society for later calls.
			if(society==null){
				society=UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
			}
			selectedSocieties=new ArrayList<Apartment>();
			selectedSocieties.add(society);
			multipleGroupz=false;
			query=query+" and duemaster.apartmentid="+society.getId();
			usersReportList= DBOperations.getUserListForDownloadReports(query);
			System.out.println("User report list:"+usersReportList.size());
		}
		NoticeSettings settings = NoticesManagementBean.getNoticesManagementBeanInstance().getNoticeSettings();
		try {
			// The queries above run even when validation failed. This check means nothing is
			// written to out unless downloadReports succeeded and at least one row was found.
			if(errorFlag){
				if(usersReportList!=null && usersReportList.size()>0){
					System.out.println("User report list:"+usersReportList.size());

					com.welderia.modules.reports.ReportGenerator.generateLatestUserReports(usersReportList,this.reportFormat, out, settings,multipleGroupz);
				}
				else {
					System.out.println("Download user report list empty");
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		reportGenrationTime= (int) (Calendar.getInstance().getTimeInMillis()-StartTime);
		System.out.println("REPORT USER LIST  : User UniqueId :"+UserBean.getUserBeanInstance().getFlat().getUniqueId()+" Execution Time: in milli second : " + reportGenrationTime);
	}
	/**
	 * These dates are separate from startDate and endDate and are used only by downloadReports and
	 * generateUserReport.
	 */
	private Date reportStartDate;
	private Date reportEndDate;
	public Date getReportStartDate() {
		// Defaults to the current time on first read, as getStartDate does.
		if(this.reportStartDate==null){
			this.reportStartDate =new Date();
		}
		return reportStartDate;
	}
	public void setReportStartDate(Date reportStartDate) {
		this.reportStartDate = reportStartDate;
	}
	public Date getReportEndDate() {
		if(this.reportEndDate==null){
			this.reportEndDate =new Date();
		}
		return reportEndDate;
	}
	public void setReportEndDate(Date reportEndDate) {
		this.reportEndDate = reportEndDate;
	}
	private boolean enabledUsersOnly=false;
	public boolean isEnabledUsersOnly() {
		return enabledUsersOnly;
	}

	public void setEnabledUsersOnly(boolean enabledUsersOnly) {
		this.enabledUsersOnly = enabledUsersOnly;
	}
public boolean isErrorFlag() {
		return errorFlag;
	}

	public void setErrorFlag(boolean errorFlag) {
		this.errorFlag = errorFlag;
	}

public String getErrorStr() {
		return errorStr;
	}

	public void setErrorStr(String errorStr) {
		this.errorStr = errorStr;
	}

	/**
	 * Works out the societies in scope, widens the dates to whole days, then dispatches on
	 * reportType. A type matched by no case writes nothing to out.
	 */
	public void generateReport(OutputStream out)
	{
		if(society==null){
			society=UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		}
		Collection<Apartment> selectedSocieties=null;
		if(UserBean.getUserBeanInstance().isNetworkGroupAdmin()){
			if(allSocietyMembersSelected){
				selectedSocieties=UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
			}
			else {
				selectedSocieties=SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
			}
			// When a network admin has selected nothing, the report falls back to the admin's own
			// society and does not fail.
			if(selectedSocieties==null ||selectedSocieties.size()==0){
				selectedSocieties=new ArrayList<Apartment>();
				selectedSocieties.add(society);
			}
		}
		else {
			selectedSocieties=new ArrayList<Apartment>();
			selectedSocieties.add(society);
		}
		NoticeSettings settings = NoticesManagementBean.getNoticesManagementBeanInstance().getNoticeSettings();
		// Changes the shared Date objects in place: start moves to 00:00:00 and end to 23:59:59,
		// so a one-day range covers that whole day. For example, start at 10:15 on day X becomes
		// 00:00:00 on day X. Milliseconds are left as they were.
		if(startDate!=null){
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
		}
		if(endDate!=null){
			endDate.setHours(23);
			endDate.setMinutes(59);
			endDate.setSeconds(59);
		}


		try{
			switch (reportType) {
			// census
			case ReportGenerator.REPORT_CENSUS_REPORT:
				long StartTime=Calendar.getInstance().getTimeInMillis();
				com.welderia.modules.reports.ReportGenerator.generateCensusReport(society,reportFormat,out,settings);
				 reportGenrationTime= (int) (Calendar.getInstance().getTimeInMillis()-StartTime);
				System.out.println("REPORT  CENSUS  : User UniqueId :"+UserBean.getUserBeanInstance().getFlat().getUniqueId()+" Execution Time: in milli second : " + reportGenrationTime);
			break;
			// user list
			case ReportGenerator.REPORT_USERLIST_REPORT:
				 StartTime=Calendar.getInstance().getTimeInMillis();
				com.welderia.modules.reports.ReportGenerator.generateUserListReport(selectedSocieties, reportFormat, out, settings);
				 reportGenrationTime= (int) (Calendar.getInstance().getTimeInMillis()-StartTime);
				System.out.println("REPORT USER LIST  : User UniqueId :"+UserBean.getUserBeanInstance().getFlat().getUniqueId()+" Execution Time: in milli second : " + reportGenrationTime);

			break;
			// rental / resale records
			case ReportGenerator.REPORT_RENTAL_RESALE_REPORT:
				 StartTime=Calendar.getInstance().getTimeInMillis();
				// True only when the type equals "rental" ignoring case. The default "Rental"
				// gives true; any other value, or null, gives false.
				boolean rentalReport=(rentalResaleReportType!=null && rentalResaleReportType.equalsIgnoreCase("rental"));
				com.welderia.modules.reports.ReportGenerator.generateRentalResaleReport(selectedSocieties,reportFormat,rentalReport,startDate,endDate,out,settings);
				 reportGenrationTime= (int) (Calendar.getInstance().getTimeInMillis()-StartTime);
				System.out.println("REPORT RENTAL RESALE  : User UniqueId :"+UserBean.getUserBeanInstance().getFlat().getUniqueId()+" Execution Time: in milli second : " + reportGenrationTime);
			break;
			// license count
			case 9:
				StartTime=Calendar.getInstance().getTimeInMillis();
			// The license count report receives censusReportType as its variant, together with the
			// widened dates.
			ReportGenerator.generateLicenseCountReport(selectedSocieties,reportFormat, startDate, endDate, censusReportType,out, settings);
			reportGenrationTime= (int) (Calendar.getInstance().getTimeInMillis()-StartTime);
			System.out.println("REPORT BLOCK CENSUS  License Count Report : User UniqueId :"+UserBean.getUserBeanInstance().getFlat().getUniqueId()+" Execution Time: in milli second : " + reportGenrationTime);
			break;
			}
		}
		catch(Exception ex){
			Logger.getLogger().log(ex);
			ex.printStackTrace();
		}

	}


	/**
	 * Uses the same society scope and whole-day widening as generateReport. showAdmin is derived
	 * from headCountReportType, and active comes from the active-type radio.
	 */
	public void generateHeadCountReport(OutputStream out)
	{

		if(society==null){
			society=UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		}
		Collection<Apartment> selectedSocieties=null;
		if(UserBean.getUserBeanInstance().isNetworkGroupAdmin()){
			if(allSocietyMembersSelected){
				selectedSocieties=UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
			}
			else {
				selectedSocieties=SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
			}
			if(selectedSocieties==null ||selectedSocieties.size()==0){
				selectedSocieties=new ArrayList<Apartment>();
				selectedSocieties.add(society);
			}
		}
		else {
			selectedSocieties=new ArrayList<Apartment>();
			selectedSocieties.add(society);
		}
		NoticeSettings settings = NoticesManagementBean.getNoticesManagementBeanInstance().getNoticeSettings();
		if(startDate!=null){
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
		}
		if(endDate!=null){
			endDate.setHours(23);
			endDate.setMinutes(59);
			endDate.setSeconds(59);
		}
		try{
			 long StartTime=Calendar.getInstance().getTimeInMillis();
			// Recomputed here, so only headCountReportType 1 shows admins, whatever the radio
			// listener set earlier.
			showAdmin=headCountReportType==1;
			ReportGenerator.generateHeadCountReport(selectedSocieties,reportFormat, startDate, endDate, headCountReportType, out, active, settings,showAdmin,0);
			 reportGenrationTime= (int) (Calendar.getInstance().getTimeInMillis()-StartTime);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Type 1 writes the full staff details report and type 2 writes the helpers report. Any other
	 * value writes nothing and leaves reportGenrationTime unchanged.
	 */
	public void generateStaffDetailsReport(OutputStream out)
	{
		if(society==null){
			society=UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		}
		Collection<Apartment> selectedSocieties=null;
		if(UserBean.getUserBeanInstance().isNetworkGroupAdmin()){
			if(allSocietyMembersSelected){
				selectedSocieties=UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
			}
			else {
				selectedSocieties=SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
			}
			if(selectedSocieties==null ||selectedSocieties.size()==0){
				selectedSocieties=new ArrayList<Apartment>();
				selectedSocieties.add(society);
			}
		}
		else {
			selectedSocieties=new ArrayList<Apartment>();
			selectedSocieties.add(society);
		}
		NoticeSettings settings = NoticesManagementBean.getNoticesManagementBeanInstance().getNoticeSettings();
		if(startDate!=null){
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
		}
		if(endDate!=null){
			endDate.setHours(23);
			endDate.setMinutes(59);
			endDate.setSeconds(59);
		}
		try{
			long StartTime=Calendar.getInstance().getTimeInMillis();
			// 1: full staff details, 2: helpers only
			showAdmin=staffDetailsReportType==1;
			if(staffDetailsReportType==1){
				ReportGenerator.generateStaffDetailsReport(selectedSocieties,reportFormat, startDate, endDate,out, active, settings, showAdmin);
				 reportGenrationTime= (int) (Calendar.getInstance().getTimeInMillis()-StartTime);
			}
			if(staffDetailsReportType==2){
				ReportGenerator.generateHelpersReport(selectedSocieties, reportFormat, startDate,endDate, out, active, settings);
				 reportGenrationTime= (int) (Calendar.getInstance().getTimeInMillis()-StartTime);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}



	public void staffDetailsReportTypeChanged(ValueChangeEvent event)
	{
		// Assumes the event comes from an HtmlSelectOneRadio whose value is an Integer. Any other
		// component or value type fails the cast.
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value=((Integer)radio.getValue()).intValue();
		// Value 1 means show admins; any other value hides them. generateStaffDetailsReport later
		// recomputes this from staffDetailsReportType.
		if(value==1)
		{
			showAdmin=true;
		}
		else
		{
			showAdmin=false;
		}
	}



	public void headCountReportTypeChanged(ValueChangeEvent event)
	{
		// Same mapping as staffDetailsReportTypeChanged: 1 sets showAdmin, any other value clears
		// it.
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value=((Integer)radio.getValue()).intValue();
		if(value==1)
		{
			showAdmin=true;
		}
		else
		{
			showAdmin=false;
		}
	}

	public void activeTypeChanged(ValueChangeEvent event)
	{
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value=((Integer)radio.getValue()).intValue();
		System.out.println("\n Active type  value changed  --- " +radio.getValue());
		// Only value 4 counts as active. Any other value reports inactive records through the
		// active argument of the head count and staff reports.
		if(value==4)
		{
			active=true;
		}
		else
		{
			active=false;
		}
	}

	/**
	 * Clears the preset dates and resets format and society. reportType, reportPeriodStr and the
	 * cached reportFormats are left as they were.
	 */
	public void newReport(){
		startDate=null;
		endDate=null;
		reportFormat=ReportRenderer.FORMAT_PDF;
		society=UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		includeInvalidIssuesAlso=false;
	}

	/**
	 * Does not call newReport, so includeInvalidIssuesAlso keeps its value. This report defaults
	 * to CSV instead of PDF.
	 */
	public void newUserListReport(){
		startDate=null;
		endDate=null;
		reportType=ReportGenerator.REPORT_USERLIST_REPORT;
		reportFormat=ReportRenderer.FORMAT_CSV;
		society=UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
	}


	public void newCensusReport(){
		// newReport runs first, then the type is set. The PDF assignment below repeats the one
		// newReport already made.
		newReport();
		reportType=ReportGenerator.REPORT_CENSUS_REPORT;
		reportFormat=ReportRenderer.FORMAT_PDF;
	}

	public void newRentalResaleReport(){
		newReport();
		reportType=ReportGenerator.REPORT_RENTAL_RESALE_REPORT;
		reportFormat=ReportRenderer.FORMAT_PDF;
	}

	public void censusTypeChanged(ValueChangeEvent event)
	{
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value=((Integer)radio.getValue()).intValue();
		// Only value 3 sets censusType; any other value clears it.
		if(value==3)
		{
			censusType=true;
		}
		else
		{
			censusType=false;
		}
	}

	public boolean isAllSocietyMembersSelected() {
		return allSocietyMembersSelected;
	}

	public void setAllSocietyMembersSelected(boolean allSocietyMembersSelected) {
		this.allSocietyMembersSelected = allSocietyMembersSelected;
	}

	public void setClearanceSelected(boolean clearanceSelected) {
		this.clearanceSelected = clearanceSelected;
	}

	public boolean isClearanceSelected() {
		return clearanceSelected;
	}

	public boolean isIncludeInvalidIssuesAlso() {
		return includeInvalidIssuesAlso;
	}

	public void setIncludeInvalidIssuesAlso(boolean includeInvalidIssuesAlso) {
		this.includeInvalidIssuesAlso = includeInvalidIssuesAlso;
	}

	/**
	 * The default "Rental" makes generateReport build the rental variant until this is changed.
	 */
	private String rentalResaleReportType="Rental";
	public String getRentalResaleReportType() {
		return rentalResaleReportType;
	}

	public void setRentalResaleReportType(String rentalResaleReportType) {
		this.rentalResaleReportType = rentalResaleReportType;
	}
	public void setCensusType(boolean censusType) {
		this.censusType = censusType;
	}

	public boolean isCensusType() {
		return censusType;
	}

	public void setCensusReportType(int censusReportType) {
		this.censusReportType = censusReportType;
	}

	public int getCensusReportType() {
		return censusReportType;
	}

	public void setLastErrorMessage(String lastErrorMessage) {
		this.lastErrorMessage = lastErrorMessage;
	}

	public String getLastErrorMessage() {
		return lastErrorMessage;
	}

	public void setCensusValidationSuccess(boolean censusValidationSuccess) {
		this.censusValidationSuccess = censusValidationSuccess;
	}

	public boolean isCensusValidationSuccess() {
		return censusValidationSuccess;
	}


	public void setIssueReportType(int issueReportType) {
		this.issueReportType = issueReportType;
	}

	public int getIssueReportType() {
		return issueReportType;
	}

	public void setReportGenrationTime(int reportGenrationTime) {
		this.reportGenrationTime = reportGenrationTime;
	}

	public int getReportGenrationTime() {
		return reportGenrationTime;
	}


	/**
	 * Writes the static field, so the change applies to all instances.
	 */
	public void setEscLevel4(String escLevel4) {
		EscLevel4 = escLevel4;
	}

	public String getEscLevel4() {
		return EscLevel4;
	}

	public void setEscLevel1(String escLevel1) {
		EscLevel1 = escLevel1;
	}

	public String getEscLevel1() {
		return EscLevel1;
	}

	public void setEscLevel2(String escLevel2) {
		EscLevel2 = escLevel2;
	}

	public String getEscLevel2() {
		return EscLevel2;
	}

	public void setEscLevel3(String escLevel3) {
		EscLevel3 = escLevel3;
	}

	public String getEscLevel3() {
		return EscLevel3;
	}

	public int getHeadCountReportType() {
		return headCountReportType;
	}

	public void setHeadCountReportType(int headCountReportType) {
		this.headCountReportType = headCountReportType;
	}

	public boolean isShowAdmin() {
		return showAdmin;
	}

	public void setShowAdmin(boolean showAdmin) {
		this.showAdmin = showAdmin;
	}

	public void headCountTypeChanged(ValueChangeEvent event)
	{
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value=((Integer)radio.getValue()).intValue();
		// Only value 1 sets headCountType; any other value clears it.
		if(value==1)
		{
			headCountType=true;
		}
		else
		{
			headCountType=false;
		}
	}

	public boolean isHeadCountType() {
		return headCountType;
	}

	public void setHeadCountType(boolean headCountType) {
		this.headCountType = headCountType;
	}

	public int getStaffDetailsReportType() {
		return staffDetailsReportType;
	}

	public void setStaffDetailsReportType(int staffDetailsReportType) {
		this.staffDetailsReportType = staffDetailsReportType;
	}

	public boolean isStaffDetailsType() {
		return staffDetailsType;
	}

	public void setStaffDetailsType(boolean staffDetailsType) {
		this.staffDetailsType = staffDetailsType;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getActiveType() {
		return activeType;
	}

	public void setActiveType(int activeType) {
		this.activeType = activeType;
	}

	public void setAllUsers(boolean allUsers) {
		this.allUsers = allUsers;
	}


	public boolean isAllUsers() {
		return allUsers;
	}

	/**
	 * Hands the all-societies flag and allUsers to Utils.prepareToUserListFromUserSelection and
	 * returns what it builds.
	 */
	public String   getGroupzList(){
		return Utils.prepareToUserListFromUserSelection(this.allSocietyMembersSelected, allUsers);
	}
}
