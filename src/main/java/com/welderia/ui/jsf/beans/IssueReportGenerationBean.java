/*
 * Collects the choices for issue and service-request reports (type, format, period, dates,
 * societies and several filter codes) and hands them to IssueReportGenerator. Period names fill
 * startDate and endDate through setReportPeriodStr, and the newReport methods reset the fields
 * before a new form. generateReport and generateSRAgingReport write a report to the given stream,
 * while StatusReport returns HTML text and records success in reportFlag and a date error in
 * flagStr. For a network group admin the societies reported on are either every society of the
 * administered group or those picked in SocietySelectionBean, falling back to the user's own
 * society when none are picked. Radio-button listeners store their integer value into the filter
 * fields the generators read.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.NoticeSettings;
import com.welderia.logging.Logger;
import com.welderia.modules.reports.IssueReportGenerator;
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
import javax.faces.event.ValueChangeEvent;

public class IssueReportGenerationBean {
	/**
	 * Chooses the branch in generateReport and StatusReport; the newReport methods set it from
	 * IssueReportGenerator and ReportGenerator constants.
	 */
	private int reportType = 0;
	private int reportFormat = 0;
	private boolean allSocietyMembersSelected;
	private boolean includeInvalidIssuesAlso = false;
	private Date startDate = null;
	private Date endDate = null;
	private Apartment society;
	private List<String> reportFormats = null;
	private List<String> reportPeriods = null;
	private String lastErrorMessage = "";
	/**
	 * Selects which HTML report StatusReport builds; only 3 and 4 produce output there.
	 */
	private int issueReportType = 3;
	/**
	 * Milliseconds the last report took, measured around the generator call only.
	 */
	private int reportGenrationTime = 0;
	public static final String EscLevel1 = "EscLevel=1";
	public static final String EscLevel2 = "EscLevel=2";
	public static final String EscLevel3 = "EscLevel=3";
	public static final String EscLevel4 = "EscLevel=4";
	public static final String THIS_WEEK = "This week";
	public static final String THIS_MONTH = "This month";
	public static final String LAST_10_DAYS = "Last 10 days";
	public static final String LAST_30_DAYS = "Last 30 days";
	public static final String LAST_90_DAYS = "Last 90 days";
	public static final String LAST_WEEK = "Last week";
	public static final String CUSTOM_DATE = "Custom date";
	private String reportFormatStr = null;
	/**
	 * Starts as custom date, so no period dates are filled until another period is chosen.
	 */
	private String reportPeriodStr = CUSTOM_DATE;
	private boolean allUsers = false;

	/**
	 * Instance generator used for the complete, status and aging reports; the statistics and
	 * closed reports call static methods instead.
	 */
	IssueReportGenerator irgt = new IssueReportGenerator();

	public IssueReportGenerationBean() {
	}

	/**
	 * Recomputed from reportFormat on every read, so the string follows the int;
	 * setReportFormatStr updates both.
	 */
	public String getReportFormatStr() {
		reportFormatStr = ReportRenderer.formatFromInt(reportFormat);
		return reportFormatStr;
	}

	public void setReportFormatStr(String formatStr) {
		reportFormatStr = formatStr;
		reportFormat = ReportRenderer.formatFromStr(formatStr);
	}

	/**
	 * Filled from the reportType in effect at the first call and then kept; changing reportType
	 * later does not refresh it unless setReportFormats(null) is called first.
	 */
	public List<String> getReportFormats() {
		if (reportFormats == null) {
			reportFormats = new ArrayList<String>();
			String[] formats = ReportRenderer.getSupportedFormats(reportType);
			for (int i = 0; i < formats.length; i++) {
				reportFormats.add(formats[i]);
			}
		}
		return reportFormats;
	}

	public void setReportFormats(List<String> reportFormats) {
		this.reportFormats = reportFormats;
	}

	public String getReportPeriodStr() {
		return reportPeriodStr;
	}

	/**
	 * Each recognised period, matched ignoring case, replaces both dates; null or an unknown
	 * string leaves them untouched. 86400000 ms is one day.
	 */
	public void setReportPeriodStr(String reportPeriodStr) {
		this.reportPeriodStr = reportPeriodStr;
		if (reportPeriodStr != null) {
			if (reportPeriodStr.equalsIgnoreCase(THIS_MONTH)) {
				endDate = new Date();
				startDate = new Date();
				// Start becomes midnight on the 1st of the current month; month and year are
				// copied from endDate, created at the same moment.
				startDate.setHours(0);
				startDate.setMinutes(0);
				startDate.setSeconds(0);
				startDate.setMonth(endDate.getMonth());
				startDate.setYear(endDate.getYear());
				startDate.setDate(1);
			} else if (reportPeriodStr.equalsIgnoreCase(THIS_WEEK)) {
				endDate = new Date();
				startDate = new Date();
				// step back one day at a time until Sunday
				while (startDate.getDay() != 0) startDate.setTime(startDate
						.getTime()
						- 86400000);
			} else if (reportPeriodStr.equalsIgnoreCase(LAST_10_DAYS)) {
				endDate = new Date();
				startDate = new Date();
				// 864000000 ms is ten days, so the range is the ten days up to this moment.
				startDate.setTime(endDate.getTime() - 864000000);
			} else if (reportPeriodStr.equalsIgnoreCase(LAST_WEEK)) {
				endDate = new Date();
				// endDate moves back to the most recent Sunday, which is today when today is
				// Sunday; from a Wednesday it lands three days back.
				while (endDate.getDay() != 0) endDate.setTime(endDate.getTime()
						- 86400000);
				startDate = new Date();
				// Starting one day before endDate keeps the loop below from stopping on the same
				// Sunday, so start lands on the Sunday a week before endDate.
				startDate.setTime(endDate.getTime() - 86400000);
				while (startDate.getDay() != 0) {
					startDate.setTime(startDate.getTime() - 86400000);
				}
			} else if (reportPeriodStr.equalsIgnoreCase(LAST_30_DAYS)) {
				endDate = new Date();
				startDate = new Date();
				// 2592000000 ms is 30 days; the literal needs the long suffix because it exceeds
				// the int range.
				startDate.setTime(endDate.getTime() - 2592000000l);
			} else if (reportPeriodStr.equalsIgnoreCase(LAST_90_DAYS)) {
				endDate = new Date();
				startDate = new Date();
				// Ninety days, as three times the 30-day span.
				startDate.setTime(endDate.getTime() - 2592000000l * 3);
			} else if (reportPeriodStr.equalsIgnoreCase(CUSTOM_DATE)) {
				// Clearing both dates lets the getters fill them with the current time on the next
				// read.
				startDate = null;
				endDate = null;
			}
		}
	}

	public List<String> getReportPeriods() {
		if (reportPeriods == null) {
			reportPeriods = new ArrayList<String>();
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

	/**
	 * Lazily filled with the current moment, so a form bound to this getter never sees null;
	 * getEndDate does the same.
	 */
	public Date getStartDate() {
		if (startDate == null) {
			startDate = Calendar.getInstance().getTime();
		}
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		if (endDate == null) {
			endDate = Calendar.getInstance().getTime();
		}
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Defaults to the apartment of the user's selected flat mapping on first read.
	 */
	public Apartment getSociety() {
		if (society == null) {
			society = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		}
		return society;
	}

	public void setSociety(Apartment society) {
		this.society = society;
	}

	/**
	 * The society selection here repeats getGroupz, so a change to one should be mirrored in the
	 * other and in generateSRAgingReport.
	 */
	public void generateReport(OutputStream out) {
		if (society == null) {
			society = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		}
		Collection<Apartment> selectedSocieties = null;
		if (UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
			if (allSocietyMembersSelected) {
				selectedSocieties = UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
			} else {
				selectedSocieties = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
			}
			// A null or empty pick falls back to the single current society.
			if (selectedSocieties == null || selectedSocieties.size() == 0) {
				selectedSocieties = new ArrayList<Apartment>();
				selectedSocieties.add(society);
			}
		} else {
			selectedSocieties = new ArrayList<Apartment>();
			selectedSocieties.add(society);
		}
		NoticeSettings settings = NoticesManagementBean.getNoticesManagementBeanInstance().getNoticeSettings();

		// The dates are changed in place, so the bean's own fields keep the trimmed times; a start
		// at 14:30 becomes 00:00:00 of that day, and the end takes in its whole last day up to
		// 23:59:59.
		if (startDate != null) {
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
		}

		if (endDate != null) {
			endDate.setHours(23);
			endDate.setMinutes(59);
			endDate.setSeconds(59);
		}

		try {
			// A reportType that matches no case writes nothing to the stream.
			switch (reportType) {
			// The statistics report gets only the single society, not the selected group.
			case IssueReportGenerator.REPORT_ISSUE_STATS_REPORT: {
				long StartTime = Calendar.getInstance().getTimeInMillis();
				IssueReportGenerator.generateIssueStatisticsReport(society,
						startDate, endDate, reportFormat, out, settings,
						includeInvalidIssuesAlso);
				reportGenrationTime = (int) (Calendar.getInstance().getTimeInMillis() - StartTime);
				System.out.println("REPORT ISSUE STATS  : User UniqueId :"
						+ UserBean.getUserBeanInstance().getFlat()
								.getUniqueId()
						+ " Execution Time: in milli second : "
						+ reportGenrationTime);
				break;
			}

			case IssueReportGenerator.REPORT_ISSUE_COMPLETE_REPORT: {
				long StartTime = Calendar.getInstance().getTimeInMillis();
				// The complete report takes its societies from getGroupz and the filter codes
				// srType, srScopeType and srUserSatisfied.
				Collection<Apartment> groupzList = getGroupz();
				irgt.generateIssueCompleteReport(groupzList, startDate, endDate,
						reportFormat, out, settings, includeInvalidIssuesAlso,
						society, srType, srScopeType, srUserSatisfied);
				reportGenrationTime = (int) (Calendar.getInstance().getTimeInMillis() - StartTime);
				System.out.println("REPORT ISSUE COMPLETE  : User UniqueId :"
						+ UserBean.getUserBeanInstance().getFlat()
								.getUniqueId()
						+ " Execution Time: in milli second : "
						+ reportGenrationTime);
				break;
			}

			case IssueReportGenerator.REPORT_ISSUECLOSED_REPORT: {
				long StartTime = Calendar.getInstance().getTimeInMillis();
				// The closed-issue report also receives issueReportType.
				IssueReportGenerator.generateIssueClosedReport(
						selectedSocieties, startDate, endDate, reportFormat,
						out, settings, includeInvalidIssuesAlso, issueReportType);
				reportGenrationTime = (int) (Calendar.getInstance().getTimeInMillis() - StartTime);
				System.out.println("REPORT ISSUE CLOSED : User UniqueId :"
						+ UserBean.getUserBeanInstance().getFlat()
								.getUniqueId()
						+ " Execution Time: in milli second : "
						+ reportGenrationTime);
				break;
			}
			}
		} catch (Exception ex) {
			// Any failure is logged and not rethrown; the method returns normally either way.
			Logger.getLogger().log(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * On an exception the stack trace is printed and whatever groupz held at that point is
	 * returned, possibly null, which StatusReport checks for.
	 */
	public Collection<Apartment> getGroupz() {
		Collection<Apartment> groupz = null;
		try {
			if (UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
				if (allSocietyMembersSelected) {
					groupz = UserBean.getUserBeanInstance().getAdministeredGroup()
							.getSocieties();
				} else {
					groupz = SocietySelectionBean.getSocietySelectionBeanInstance()
							.getSelectedSocietyObjects();
				}
				// This fallback uses the society field as it stands, unlike the non-admin branch,
				// which goes through getSociety and so fills it if still null.
				if (groupz == null || groupz.size() == 0) {
					groupz = new ArrayList<Apartment>();
					groupz.add(society);
				}
			} else {
				Apartment society = getSociety();
				groupz = new ArrayList<Apartment>();
				groupz.add(society);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error in getGroupz Method in Issuereport Generation Bean ");
		}
		return groupz;
	}

	private boolean reportFlag = false;
	private String flagStr = "";

	/**
	 * Builds HTML for the category report only; reportFlag tells the page whether a report was
	 * produced and flagStr carries the date-order error.
	 */
	public String StatusReport() {
		String htmlString = new String();
		try {
			Collection<Apartment> groupzList = getGroupz();
			if (groupzList == null)
				return htmlString;
			switch (reportType) {
			case IssueReportGenerator.REPORT_ISSUECATEGORY_REPORT:
				// The fields are read directly, not through the getters, so a null date throws and
				// the catch returns an empty string with reportFlag false; a start after the end
				// returns the error text instead of HTML.
				if (startDate.after(endDate)) {
					flagStr = " Error : Start date cannot be after end date";
					reportFlag = false;
					return flagStr;
				}
				reportFlag = true;
				// 3 calls generateSRStatewiseReport and 4 generetaEscalationReport; any other
				// value returns an empty string while reportFlag stays true.
				if (issueReportType == 3) {
					long StartTime = Calendar.getInstance().getTimeInMillis();
					htmlString = irgt.generateSRStatewiseReport(groupzList,
							startDate, endDate, includeInvalidIssuesAlso,
							serviceRequestType, serviceRequestscopeType,
							srUserSatisfied);
					reportGenrationTime = (int) (Calendar.getInstance().getTimeInMillis() - StartTime);
					System.out.println("REPORT ISSUE CATEGORY  : User UniqueId :"
							+ UserBean.getUserBeanInstance().getFlat()
									.getUniqueId()
							+ " Execution Time: in milli second : "
							+ reportGenrationTime);
					break;
				} else if (issueReportType == 4) {
					long StartTime = Calendar.getInstance().getTimeInMillis();
					htmlString = irgt.generetaEscalationReport(groupzList,
							startDate, endDate, includeInvalidIssuesAlso,
							serviceRequestType, serviceRequestscopeType,
							srUserSatisfied);
					reportGenrationTime = (int) (Calendar.getInstance().getTimeInMillis() - StartTime);
					System.out.println("REPORT SR Escalation CATEGORY  : User UniqueId :"
							+ UserBean.getUserBeanInstance().getFlat()
									.getUniqueId()
							+ " Execution Time: in milli second : "
							+ reportGenrationTime);
					break;
				}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error in Status Report in IssueReport Generation Bean ");
			reportFlag = false;
		}

		return htmlString;
	}

	/**
	 * Unlike generateReport, the dates are passed without trimming to whole days, reportType is
	 * not checked, and the aging choice sent is selectiontype, which stays 0 until
	 * srAgingTypeChanged fires.
	 */
	public void generateSRAgingReport(OutputStream out) {
		if (society == null) {
			society = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		}
		Collection<Apartment> selectedSocieties = null;
		if (UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
			if (allSocietyMembersSelected) {
				selectedSocieties = UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
			} else {
				selectedSocieties = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
			}
			if (selectedSocieties == null || selectedSocieties.size() == 0) {
				selectedSocieties = new ArrayList<Apartment>();
				selectedSocieties.add(society);
			}
		} else {
			selectedSocieties = new ArrayList<Apartment>();
			selectedSocieties.add(society);
		}
		NoticeSettings settings = NoticesManagementBean.getNoticesManagementBeanInstance().getNoticeSettings();
		try {
			long StartTime = Calendar.getInstance().getTimeInMillis();
			irgt.generateSRAgingReport(selectedSocieties, startDate, endDate, out, settings, reportFormat, includeInvalidIssuesAlso, selectiontype);
			reportGenrationTime = (int) (Calendar.getInstance().getTimeInMillis() - StartTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isIssueStatsReport() {
		return (reportType == IssueReportGenerator.REPORT_ISSUE_STATS_REPORT);
	}

	/**
	 * Prepares a CSV complete report; unlike newReport it leaves includeInvalidIssuesAlso as it
	 * was.
	 */
	public void newIssueCompleteReport() {
		startDate = null;
		endDate = null;
		reportType = IssueReportGenerator.REPORT_ISSUE_COMPLETE_REPORT;
		reportFormat = ReportRenderer.FORMAT_CSV;

		society = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
	}

	public void newReport() {
		startDate = null;
		endDate = null;
		reportType = IssueReportGenerator.REPORT_ISSUE_STATS_REPORT;
		reportFormat = ReportRenderer.FORMAT_PDF;

		society = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		includeInvalidIssuesAlso = false;
	}
	
	/**
	 * Calls newReport for the common reset, then overrides type and format.
	 */
	public void newIssueCategoryReport() {
		newReport();
		reportType = IssueReportGenerator.REPORT_ISSUECATEGORY_REPORT;
		reportFormat = ReportRenderer.FORMAT_PDF;
	}
	
	public void newSRAgingReport() {
		newReport();
		reportType = ReportGenerator.REPORT_SRAGINGREPORT_REPORT;
		reportFormat = ReportRenderer.FORMAT_PDF;
	}

	public boolean isAllSocietyMembersSelected() {
		return allSocietyMembersSelected;
	}

	public void setAllSocietyMembersSelected(boolean allSocietyMembersSelected) {
		this.allSocietyMembersSelected = allSocietyMembersSelected;
	}

	public boolean isIncludeInvalidIssuesAlso() {
		return includeInvalidIssuesAlso;
	}

	public void setIncludeInvalidIssuesAlso(boolean includeInvalidIssuesAlso) {
		this.includeInvalidIssuesAlso = includeInvalidIssuesAlso;
	}

	public void setLastErrorMessage(String lastErrorMessage) {
		this.lastErrorMessage = lastErrorMessage;
	}

	public String getLastErrorMessage() {
		return lastErrorMessage;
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

	public void setAllUsers(boolean allUsers) {
		this.allUsers = allUsers;
	}

	public boolean isAllUsers() {
		return allUsers;
	}

	public String getGroupzList() {
		return Utils.prepareToUserListFromUserSelection(allSocietyMembersSelected, allUsers);
	}
	private int srAgingType = 2;
	int selectiontype;
	private boolean notCompleted;

	public void setSrAgingType(int srAgingType) {
		this.srAgingType = srAgingType;
	}

	public int getSrAgingType() {
		return srAgingType;
	}

	/**
	 * The cast requires the radio's value to be an Integer, and a null value fails on unboxing.
	 * The value goes into selectiontype, which generateSRAgingReport passes on, while srAgingType
	 * only changes through its setter.
	 */
	public void srAgingTypeChanged(ValueChangeEvent event) {
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value = (Integer) radio.getValue();
		selectiontype = value;
		// Tests the value carried by this event, not the srAgingType field.
		if (value == 2) {
			notCompleted = true;
		} else {
			notCompleted = false;
		}
	}

	public void setNotCompleted(boolean notCompleted) {
		this.notCompleted = notCompleted;
	}

	public boolean isNotCompleted() {
		return notCompleted;
	}

	/**
	 * serviceRequestType and serviceRequestscopeType feed only the StatusReport generators; the
	 * complete report reads srType and srScopeType instead.
	 */
	private int serviceRequestType = 3;

	public void serviceReqestTypeChanged(ValueChangeEvent event) {
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value = (Integer) radio.getValue();
		serviceRequestType = value;
		System.out.println(" Service Request Type value in Report generation bean --- "+serviceRequestType);
	}

	public void setServiceRequestType(int serviceRequestType) {
		this.serviceRequestType = serviceRequestType;
	}

	public int getServiceRequestType() {
		return serviceRequestType;
	}

	private String srTypeStr = "";

	/**
	 * 0, 1 and 2 map to labels; any other value returns whatever srTypeStr last held, so reading
	 * after 1 and then 3 still gives "(Common)", and with the default 3 it stays empty until one
	 * of those labels is stored.
	 */
	public String getSrTypeStr() {
		if (serviceRequestType == 0) {
			srTypeStr = "(Personal)";
			return srTypeStr;
		} else if (serviceRequestType == 1) {
			srTypeStr = "(Common)";
			return srTypeStr;
		}
		else if (serviceRequestType == 2) {
			srTypeStr = "(Management)";
			return srTypeStr;
		}
		return srTypeStr;
	}

	public void setSrTypeStr(String srTypeStr) {
		this.srTypeStr = srTypeStr;
	}

	private int serviceRequestscopeType = 2;
	
	private boolean srTypeFlag = true;
	private boolean srScopeFlag = true;
	/**
	 * Starting codes for the complete report's filters, replaced by srTypeChanged and
	 * srScopeTypeChanged.
	 */
	private int srType = 12;
	private int srScopeType = 10;
	
	public void serviceRequestscopeTypeChanged(ValueChangeEvent event) {
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value = (Integer) radio.getValue();
		serviceRequestscopeType = value;
	}
    
	public int getServiceRequestscopeType(){
		return serviceRequestscopeType;
	}
	public void setServiceRequestscopeType(int serviceRequestscopeType){
		this.serviceRequestscopeType = serviceRequestscopeType;
	}

	public boolean isSrTypeFlag() {
		return srTypeFlag;
	}

	public void setSrTypeFlag(boolean srTypeFlag) {
		this.srTypeFlag = srTypeFlag;
	}

	public void srTypeChanged(ValueChangeEvent event){
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value = (Integer) radio.getValue();
		srType =  value;
	}
	
	public void srScopeTypeChanged(ValueChangeEvent event){
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value = (Integer) radio.getValue();
		srScopeType =  value;
	}
	
	public int getSrType() {
		return srType;
	}
	public void setSrType(int srType) {
		this.srType = srType;
	}
	
	public int getSrScopeType() {
		return srScopeType;
	}
	public void setSrScopeType(int srScopeType) {
		this.srScopeType = srScopeType;
	}
	
	/**
	 * Passed to the complete, state-wise and escalation reports; updated by the SRUSERSatisfied
	 * listener.
	 */
	private int srUserSatisfied = 3;

	public int getSrUserSatisfied() {
		return srUserSatisfied;
	}

	public void setSrUserSatisfied(int srUserSatisfied) {
		this.srUserSatisfied = srUserSatisfied;
	}
	
public void SRUSERSatisfied(ValueChangeEvent event){
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value = (Integer) radio.getValue();
		srUserSatisfied =  value;
	}

public boolean isSrScopeFlag() {
	return srScopeFlag;
}

public void setSrScopeFlag(boolean srScopeFlag) {
	this.srScopeFlag = srScopeFlag;
}

public boolean isReportFlag() {
	return reportFlag;
}

public void setReportFlag(boolean reportFlag) {
	this.reportFlag = reportFlag;
}

public String getFlagStr() {
	return flagStr;
}

public void setFlagStr(String flagStr) {
	this.flagStr = flagStr;
}


}
