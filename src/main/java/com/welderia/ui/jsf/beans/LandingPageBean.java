/*
 * JSF session bean that backs a landing page. It holds the report filters the page binds to: date
 * range, society, category, invalid-issue flag, SR scope and satisfaction. From these it builds a
 * head-count string and SR bar charts that are written straight into the HTTP response. Dates and
 * society are filled in lazily with defaults. getGenerateGraphReport stores the defaulted dates in
 * the fields that getLandingPageGraphsForUserSR later reads. getCategoryList must load the
 * category list before getCategoryListForQuery can expand "(All)" from it.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.IssueDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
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
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.servlet.http.HttpServletResponse;

public class LandingPageBean extends SQLResultsToChart {

	/**
	 * First dropdown entry; when chosen, the query filter expands to every other loaded category.
	 */
	public static final String ALL_CATEGORY_LABEL = "(All)";
	/**
	 * Matched case-insensitively against database categories and always moved to the end of the
	 * list.
	 */
	public static final String OTHERS_CATEGORY_LABEL = "Others";

	private Date startDate = null;
	private Date endDate = null;
	private Apartment society;
	private boolean active = true;
	private boolean showAdmin = true;
	private boolean includeInvalidIssues;
	private List<String> categoryList;
	private String categoryStr;
	private boolean allSocietyMembersSelected = true;
	private boolean allUsers = false;

	/**
	 * Clearing the dates makes the next getStartDate/getEndDate calls recompute their defaults;
	 * the society is reset to the apartment of the user's selected flat mapping.
	 */
	public void newReport() {
		this.startDate = null;
		this.endDate = null;
		this.society = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
	}

	/**
	 * Returns "No Information" when the head-count call throws. Otherwise it returns whatever
	 * ApartmentManager.getHeadCount produces for the societies in scope.
	 */
	public String getGenerateGraphReport() {
		String res = "No Information";
		if (this.society == null) {
			this.society = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		}

		Collection<Apartment> selectedSocieties = null;

		// A network group admin reports over every society in the administered group, falling back
		// to the own society when the group has none; everyone else gets only the own society.
		if (UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
			selectedSocieties = UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();

			if (selectedSocieties == null || selectedSocieties.size() == 0) {
				selectedSocieties = new ArrayList<Apartment>();
				selectedSocieties.add(this.society);
			}

		} else {
			selectedSocieties = new ArrayList<Apartment>();
			selectedSocieties.add(this.society);
		}

		String apartmentsString = ReportGenerator.getApartmentListInString(selectedSocieties);
		String fromDate = null;
		String toDate = null;

		// The chosen dates, or the getters' defaults: one month back to today. The chart getter
		// below reads the same fields.
		this.startDate = getStartDate();
		this.endDate = getEndDate();

		// Both fields were just set through the defaulting getters, so they are non-null here and
		// the empty-string branches do not run in this method.
		if (this.startDate != null) {
			fromDate = Utils.mySqlFormatterDate(this.startDate);
		} else {
			fromDate = "";
		}

		if (this.endDate != null) {
			toDate = Utils.mySqlFormatterDate(this.endDate);
		} else {
			toDate = "";
		}

		try {
			int headCountType = 2;

			res = ApartmentManager.getHeadCount(apartmentsString, fromDate, toDate, headCountType, active, showAdmin, 0);

		} catch (Exception e) {
			// The failure is only printed, so the caller still receives the initial "No
			// Information".
			e.printStackTrace();
		}
		return res;
	}

	// Writes the landing page SR bar charts to the response; management SRs are charted only for roles that follow up issues
	public boolean getLandingPageGraphsForUserSR() throws IOException {
		// Unlike getGenerateGraphReport, this reads the date fields directly without defaults, so
		// a range never set or defaulted reaches the queries as empty strings.
		List<Object[]> categoryGraphList;
		List<Object[]> commonSRList;
		List<Object[]> managementSRList;
		String fromDate = null;
		String toDate = null;

		if (this.startDate != null) {
			fromDate = Utils.mySqlFormatterDate(this.startDate);
		} else {
			fromDate = "";
		}

		if (this.endDate != null) {
			toDate = Utils.mySqlFormatterDate(this.endDate);
		} else {
			toDate = "";
		}
		// The id passed on is the flat-mapping id, not a user id; only the personal-SR query
		// filters by it.
		UserFlatMapping userFlatMapId = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		int currentUser = userFlatMapId.getId();
		// Needs categoryList loaded when the selection is "(All)"; see getCategoryListForQuery.
		String categoryToPass = getCategoryListForQuery();

		// All three queries share the society, dates, categories, invalid-issue flag, SR scope and
		// satisfaction filters, so their charts stay comparable.
		categoryGraphList = (List<Object[]>) IssueDBOperations.getLandingPageGraphsForUserSR(society.getId(), fromDate,
				toDate, categoryToPass, includeInvalidIssues, currentUser,serviceRequestscopeType,srUserSatisfied);

		commonSRList = (List<Object[]>) IssueDBOperations.getCommonSRList(society.getId(), fromDate, toDate, categoryToPass,
				includeInvalidIssues,serviceRequestscopeType,srUserSatisfied);

		managementSRList = (List<Object[]>) IssueDBOperations.getManagementSRList(society.getId(), fromDate, toDate, categoryToPass,
				includeInvalidIssues,serviceRequestscopeType,srUserSatisfied);

		String label = "  ";

		String yAxisLabel = "";

		FacesContext fc = FacesContext.getCurrentInstance();
		HttpServletResponse hp = (HttpServletResponse) fc.getExternalContext().getResponse();

		// Charts are written as the raw response body, so this getter must be the only output of
		// the request that evaluates it.
		OutputStream output = hp.getOutputStream();

		// The two role checks are exact opposites, so exactly one chart set is drawn: three charts
		// for follow-up roles, only personal and common otherwise.
		if(userFlatMapId.getRole().isFollowUpIssues()){

			SQLResultsToChart sqlChart = new SQLResultsToChart(300);
			sqlChart.CreateBarChart(categoryGraphList, "Personal SR(s)", label, yAxisLabel, true);
			sqlChart.CreateBarChart(commonSRList, "Common SR(s)", label, yAxisLabel, true);
			sqlChart.CreateBarChart(managementSRList, "Management SR(s)", label, yAxisLabel, true);
			sqlChart.flushChartstTest(output);

		}
		if(!userFlatMapId.getRole().isFollowUpIssues()){

			SQLResultsToChart sqlChart = new SQLResultsToChart(190, 2);
			sqlChart.CreateBarChart(categoryGraphList, "Personal SR(s)", label, yAxisLabel, true);
			sqlChart.CreateBarChart(commonSRList, "Common SR(s)", label, yAxisLabel, true);
			sqlChart.flushChartstTest(output);

		}
		// Closing the stream ends the response after the charts.
		output.close();

		return true;
	}

	public void setIncludeInvalidIssues(boolean includeInvalidIssues) {
		this.includeInvalidIssues = includeInvalidIssues;
	}

	public boolean isIncludeInvalidIssues() {
		return includeInvalidIssues;
	}

	public void setCategoryStr(String categoryStr) {
		this.categoryStr = categoryStr;
	}

	/**
	 * A null or empty selection is replaced and stored as "(All)", so later reads of the field see
	 * it too.
	 */
	public String getCategoryStr() {
		if (categoryStr == null || categoryStr.isEmpty()) {
			categoryStr = LandingPageBean.ALL_CATEGORY_LABEL;
		}
		return categoryStr;
	}

	public void setCategoryList(List<String> categoryList) {
		this.categoryList = categoryList;
	}

	public Date getStartDate() {
		// Defaults to one month before today
		Calendar today = Calendar.getInstance();
		// The default is stored, so later calls return the same instant. Calendar clamps the day,
		// so the 31st moves back to the last day of a shorter month.
		if (this.startDate == null) {
			today.add(Calendar.MONTH, -1);
			this.startDate = today.getTime();
		}
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		// Defaults to the current moment, time of day included, and stores it.
		if (this.endDate == null) {
			this.endDate = Calendar.getInstance().getTime();
		}
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Built once and then cached while non-empty. For example, database categories [Plumbing,
	 * others, Electrical] give [(All), Plumbing, Electrical, Others].
	 */
	public List<String> getCategoryList() {
		List<String> catList = new ArrayList<String>();
		if (categoryList == null || categoryList.size() == 0) {
			categoryList = new ArrayList<String>();
			// The society comes from the selected flat mapping when no report has set it yet.
			if (this.society == null) {
				this.society = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
			}
			catList = IssueDBOperations.getSRCategories(this.society.getId());
			categoryList.add(ALL_CATEGORY_LABEL);
			for (String category : catList) {
				if (category.equalsIgnoreCase(OTHERS_CATEGORY_LABEL))
					continue;
				categoryList.add(category);
			}
			// Others is always listed last
			categoryList.add(OTHERS_CATEGORY_LABEL);
		}

		return categoryList;
	}

	/**
	 * Builds the SQL IN-list body. For example, "(All)" with list [(All), Plumbing, Others] gives
	 * 'Plumbing','Others', and a single category O'Neil gives 'O''Neil'. A null or empty selection
	 * yields '', which is two quote characters. "(All)" with no other entries leaves the result
	 * null.
	 */
	public String getCategoryListForQuery() {
		String catList = null;
		if (this.categoryStr == null || this.categoryStr.isEmpty()) {
			catList = "''";
		} else {
			if (this.categoryStr.equalsIgnoreCase(ALL_CATEGORY_LABEL)) {
				for (String cat : this.categoryList) {
					if (cat.equalsIgnoreCase(ALL_CATEGORY_LABEL))
						continue;
					if (catList == null)
						catList = toSqlStringLiteral(cat);
					else
						catList = catList + "," + toSqlStringLiteral(cat);
				}
			} else {
				catList = toSqlStringLiteral(this.categoryStr);
			}

		}
		return catList;
	}

	/**
	 * Backslashes are doubled and single quotes doubled before wrapping in quotes, so a\b becomes
	 * 'a\\b' and it's becomes 'it''s'.
	 */
	private static String toSqlStringLiteral(String value) {
		return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
	}

	/**
	 * Returns a reference to the current LandingPageBean object
	 */
	public static LandingPageBean getChartBeanInstance() {
		// Looks up the session-scoped instance registered under the name "landingPageBean".
		LandingPageBean landingPageBean = (LandingPageBean) FacesUtil.getSessionBeanReference("landingPageBean");
		return landingPageBean;
	}

	public void setAllSocietyMembersSelected(boolean allSocietyMembersSelected) {
		this.allSocietyMembersSelected = allSocietyMembersSelected;
	}

	public boolean isAllSocietyMembersSelected() {
		return allSocietyMembersSelected;
	}

	public boolean isAllUsers() {
		return allUsers;
	}

	public void setAllUsers(boolean allUsers) {
		this.allUsers = allUsers;
	}

	public String getGroupzList() {
		// The two selection flags are turned into the recipient list string by the shared utility.
		return Utils.prepareToUserListFromUserSelection(allSocietyMembersSelected, allUsers);
	}

	/**
	 * Resolves the societies in scope with the same fallback as the head-count report. For an
	 * admin, the all-members flag picks between the whole administered group and the societies
	 * chosen in SocietySelectionBean.
	 */
	public void getGroupz(ActionEvent event) {

		if (this.society == null) {
			this.society = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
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
				selectedSocieties.add(this.society);
			}
		} else {
			selectedSocieties = new ArrayList<Apartment>();
			selectedSocieties.add(this.society);
		}

	}

	private int SRType = 2;// For Not Completed

	public void setSRType(int sRType) {
		SRType = sRType;
	}

	public int getSRType() {
		return SRType;
	}

	private boolean notCompleted;

	public void setNotCompleted(boolean notCompleted) {
		this.notCompleted = notCompleted;
	}

	public boolean isNotCompleted() {
		return notCompleted;
	}

	int selectiontype;
	private String selectionTypeString;

	/**
	 * Expects the radio's value to be an Integer; any other type makes the cast throw. Only value
	 * 2 sets notCompleted.
	 */
	public void typeChanged(ValueChangeEvent event) {

		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value = ((Integer) radio.getValue()).intValue();
		this.selectiontype = value;

		if (value == 2) {
			notCompleted = true;
		} else {
			notCompleted = false;
		}
	}

	public void setSelectionTypeString(String selectionTypeString) {
		this.selectionTypeString = selectionTypeString;
	}

	/**
	 * Only network group admins get the label recomputed. Any selectiontype other than 1,
	 * including the initial 0, reads "(Not Completed)". Other users get whatever was last set
	 * through the setter, initially null.
	 */
	public String getSelectionTypeString() {

		if (selectiontype == 1) {
			if (UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
				selectionTypeString = "(Completed)";
			}

		} else {
			if (UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
				selectionTypeString = "(Not Completed)";
			}
		}
		return selectionTypeString;
	}

	/**
	 * Reads the fields without the getters' defaults, so it reflects the range only after the
	 * dates have been set or defaulted.
	 */
	public String getDateAsString() {
		String fromDateStr = Utils.formatDateOnly(startDate);
		String toDateStr = Utils.formatDateOnly(endDate);
		String dateStringStr = new String();

		dateStringStr = fromDateStr + " To " + toDateStr;

		return dateStringStr;
	}

	// For SR Radio Button ---Personal/Common

	private int serviceRequestscopeType = 2;

	/**
	 * The chosen scope is passed to all three SR queries on the next chart render.
	 */
	public void serviceRequestscopeTypeChanged(ValueChangeEvent event) {
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value = ((Integer) radio.getValue()).intValue();
		serviceRequestscopeType = value;
		System.out.println(" serviceRequestscopeTypeChanged  value in landing page bean --- " + serviceRequestscopeType);

	}

	public int getServiceRequestscopeType() {
		return serviceRequestscopeType;
	}

	public void setServiceRequestscopeType(int serviceRequestscopeType) {
		this.serviceRequestscopeType = serviceRequestscopeType;
	}

	/**
	 * srUserSatisfied starts at 3 and goes unchanged into each SR query as a filter.
	 */
	public int getSrUserSatisfied() {
		return srUserSatisfied;
	}

	public void setSrUserSatisfied(int srUserSatisfied) {
		this.srUserSatisfied = srUserSatisfied;
	}

	private int srUserSatisfied = 3;

	/**
	 * Radio listener that stores the satisfaction choice; like the scope handler, its value must
	 * be an Integer.
	 */
	public void SRUSERSatisfied(ValueChangeEvent event) {

		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value = ((Integer) radio.getValue()).intValue();
		srUserSatisfied = value;
		System.out.println("\n   Usersatisfied value in Landingpage bean ---> " + srUserSatisfied);

	}

}
