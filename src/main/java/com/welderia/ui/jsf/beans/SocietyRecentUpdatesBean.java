/*
 * Backs a society's updates page. It holds the apartment whose planner is shown and forwards
 * RichFaces calendar date and value events to a PlannerDataModel. It also keeps a selected month
 * parsed from month-year text, plus layout sizes as strings for the page. setApartment has no
 * effect on the planner until initEvents copies the apartment across and switches the planner to
 * public visibility.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.Apartment;
import com.welderia.modules.planner.PlannerDataModel;
import com.welderia.modules.societyupdates.SocietyRecentUpdatesManager;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;

import java.util.Date;
import java.util.StringTokenizer;

import javax.faces.event.ValueChangeEvent;

import org.richfaces.event.CurrentDateChangeEvent;

public class SocietyRecentUpdatesBean {
	private PlannerDataModel plannerDataModel = new PlannerDataModel();
	/**
	 * Defaults to an empty Apartment until the page supplies one.
	 */
	private Apartment apartment = new Apartment();
	private Date selectedDate = null;
	/**
	 * Sizes are kept as strings and passed to the page unchanged.
	 */
	private String cellWidth = "112";
	private String cellHeight = "112";
	private String plannerSize = "800px";
	private String selectedMonthYear = null;
	private String otherUpdatesBoxWidth = "600px";
	private String eventUpdatesBoxWidth = "600px";
	private String announcementUpdatesBoxWidth = "600px";
	
	private String otherUpdatesBoxHeight = "300px";
	private String eventUpdatesBoxHeight = "300px";
	private String announcementUpdatesBoxHeight = "300px";
		
	
	public SocietyRecentUpdatesBean() {
		super();
	}
	
	public Apartment getApartment() {
		return apartment;
	}
	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	/**
	 * Copies the apartment at call time; a later setApartment does not reach the planner unless
	 * this runs again.
	 */
	public void initEvents() {
		plannerDataModel.setApartment(apartment);
		plannerDataModel.setPublicVisibilityMode(true);
	}

	public PlannerDataModel getPlannerDataModel() {
		return plannerDataModel;
	}

	public void setPlannerDataModel(PlannerDataModel plannerDataModel) {
		this.plannerDataModel = plannerDataModel;
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	/**
	 * Stores a non-null date in selectedDate and forwards it to the planner; null is ignored.
	 */
	public void setSelectedDate(Date date) {
		if (date != null) {
			selectedDate = date;
			plannerDataModel.setCurrentDate(date);
		}
	}

	public void dateChanged(CurrentDateChangeEvent event) {
		plannerDataModel.dateChanged(event);
	}
	
	public void valueChanged(ValueChangeEvent event) {
		plannerDataModel.valueChanged(event);
	}
	
	public static SocietyRecentUpdatesBean getSocietyRecentUpdatesBeanInstance() {
		SocietyRecentUpdatesBean societyBean = (SocietyRecentUpdatesBean) FacesUtil.getSessionBeanReference("societyRecentUpdatesBean");
		return societyBean;
	}
	
	/**
	 * Sets both cell dimensions in one call.
	 */
	public void setPlannerDisplayCellSize(String cellWidth, String cellHeight) {
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
	}
	public String getCellWidth() {
		return cellWidth;
	}
	public void setCellWidth(String cellWidth) {
		this.cellWidth = cellWidth;
	}
	public String getCellHeight() {
		return cellHeight;
	}
	public void setCellHeight(String cellHeight) {
		this.cellHeight = cellHeight;
	}
	public String getPlannerSize() {
		return plannerSize;
	}
	public void setPlannerSize(String plannerSize) {
		this.plannerSize = plannerSize;
	}
	/**
	 * Delegates to the planner, which checks its own current date, not selectedDate.
	 */
	public boolean isPlanExistsForSelectedDate() {
		return plannerDataModel.doesPlanExistForCurrentDate();
	}
	/**
	 * Lazy default: the first read sets selectedDate to now and formats it. That overwrites any
	 * date stored earlier through setSelectedDate, and the planner is not updated.
	 */
	public String getSelectedMonthYear() {
		if (selectedMonthYear == null) {
			selectedDate = new Date();
			selectedMonthYear =  Utils.formatDateWithMonthYearOnly(selectedDate);
		}
		return selectedMonthYear;
	}
	/**
	 * Expects two whitespace-separated tokens, a three-letter month matched case-insensitively and
	 * a numeric year. For example "mar" plus a year matches index 2, giving the first of March in
	 * that year. Any malformed input returns silently, leaving both fields unchanged.
	 */
	public void setSelectedMonthYear(String value) {
		String months[] = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
		StringTokenizer st = new StringTokenizer(value);
		
		if (st.countTokens() != 2) {
			// Error
			return;
		}
		
		String monthStr = st.nextToken();
		String yearStr = st.nextToken();
		
		int month = -1;
		for (int i = 0 ;i < months.length; i ++) {
			String m = months[i];
			if (m.equalsIgnoreCase(monthStr)) {
				month = i;
				break;
			}
		}
		
		if (month == -1) {
			// month string does not match
			return;
		}
		try {
			int year = Integer.parseInt(yearStr);
			// The deprecated Date constructor takes the year minus 1900 and a zero-based month.
			// Only selectedDate changes here; the planner's current date does not.
			Date dt = new Date(year-1900,month,1);
			selectedDate = dt;			
			selectedMonthYear = value;
		} catch (NumberFormatException nfe) {
			return;
		}
	}
	public String getAnnouncementText()
	{
		// Text comes from the current apartment field, so it is the default empty Apartment until
		// setApartment is called.
		return SocietyRecentUpdatesManager.getSocietyRecentAnnoucementScrollingText(apartment);
	}

	public String getOtherUpdatesBoxWidth() {
		return otherUpdatesBoxWidth;
	}

	public void setOtherUpdatesBoxWidth(String otherUpdatesBoxWidth) {
		this.otherUpdatesBoxWidth = otherUpdatesBoxWidth;
	}

	public String getEventUpdatesBoxWidth() {
		return eventUpdatesBoxWidth;
	}

	public void setEventUpdatesBoxWidth(String eventUpdatesBoxWidth) {
		this.eventUpdatesBoxWidth = eventUpdatesBoxWidth;
	}

	public String getAnnouncementUpdatesBoxWidth() {
		return announcementUpdatesBoxWidth;
	}

	public void setAnnouncementUpdatesBoxWidth(String announcementUpdatesBoxWidth) {
		this.announcementUpdatesBoxWidth = announcementUpdatesBoxWidth;
	}

	public String getOtherUpdatesBoxHeight() {
		return otherUpdatesBoxHeight;
	}

	public void setOtherUpdatesBoxHeight(String otherUpdatesBoxHeight) {
		this.otherUpdatesBoxHeight = otherUpdatesBoxHeight;
	}

	public String getEventUpdatesBoxHeight() {
		return eventUpdatesBoxHeight;
	}

	public void setEventUpdatesBoxHeight(String eventUpdatesBoxHeight) {
		this.eventUpdatesBoxHeight = eventUpdatesBoxHeight;
	}

	public String getAnnouncementUpdatesBoxHeight() {
		return announcementUpdatesBoxHeight;
	}

	public void setAnnouncementUpdatesBoxHeight(String announcementUpdatesBoxHeight) {
		this.announcementUpdatesBoxHeight = announcementUpdatesBoxHeight;
	}
	
}
