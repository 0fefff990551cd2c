/*
 * Supplies fixed values and option lists to JSF pages: a search placeholder, Yes/No choices, two
 * six-month pickers that each end in a "> 180 days" entry, and two static feature flags. The month
 * lists are rebuilt from the current date on every getter call, while the Yes/No list is built
 * once and kept.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConstantsBean {

	public static final String SEARCH_QUERY_STRING = "<Search>";

	private String searchQueryString;
	private List<Object> months;
	private List<Object> previousMonths;
	private List<Object> yesNoValues;
	
	/**
	 * Writes the constant back into the field before returning it, so a value given to
	 * setSearchQueryString is replaced on the next read and never returned.
	 */
	public String getSearchQueryString() {
		searchQueryString = SEARCH_QUERY_STRING;
		return SEARCH_QUERY_STRING;
	}

	public void setSearchQueryString(String searchQueryString) {
		this.searchQueryString = searchQueryString;
	}
	public List<Object> getYesNoValues() {
		// Built on first read and then reused; a list passed to setYesNoValues is returned as is.
		if(yesNoValues==null){
			yesNoValues = new ArrayList<Object>();
			yesNoValues.add("Yes");
			yesNoValues.add("No");
		}
		return yesNoValues;
	}

	public void setYesNoValues(List<Object> yesNoValues) {
		this.yesNoValues = yesNoValues;
	}

	/**
	 * Clears and refills the same list on each call, so a list given to setMonths is emptied and
	 * reused; labels start at the current month and step forward six times.
	 */
	public List<Object> getMonths() {
		if (months == null) {
			months = new ArrayList<Object>();
		}
		months.clear();
		Date now = new Date();
		for (int i = 0; i < 6; i++) {
			// <MonthName><Space><Year>
			String dateStr = Utils.formatDateWithMonthYearOnly(now);
			if (!months.contains(dateStr)) {
				months.add(dateStr);
			}
			int month = now.getMonth();
			month++;
			int year = now.getYear();
			// Month indexes run 0 to 11, so stepping past December (11) wraps to January (0) of
			// the next year.
			if (month > 11) {
				year++;
				month = 0;
			}
			// Pins the day to 1 so a day such as the 31st cannot roll the date past the intended
			// month.
			now = new Date(year, month, 1);
		}

		months.add("> 180 days");
		return months;
	}

	public void setMonths(List<Object> months) {
		this.months = months;
	}

	/**
	 * Mirror of getMonths that steps backward, giving the current month and the five before it.
	 */
	public List<Object> getPreviousMonths() {
		if (previousMonths == null) {
			previousMonths = new ArrayList<Object>();
		}
		previousMonths.clear();
		Date now = new Date();
		for (int i = 0; i < 6; i++) {
			// <MonthName><Space><Year>
			String dateStr = Utils.formatDateWithMonthYearOnly(now);
			if (!previousMonths.contains(dateStr)) {
				previousMonths.add(dateStr);
			}
			int month = now.getMonth();
			month--;
			int year = now.getYear();
			// Stepping back from January (0) wraps to December (11) of the previous year.
			if (month < 0) {
				year--;
				month = 11;
			}
			now = new Date(year, month, 1);
		}
		previousMonths.add("> 180 days");
		return previousMonths;
	}

	public void setPreviousMonths(List<Object> previousMonths) {
		this.previousMonths = previousMonths;
	}
	
	/**
	 * Static, so shared by every instance; the instance getter below only exposes it to page
	 * expressions.
	 */
	public static boolean NEW_UI_ENABLED = true;
	
	public boolean isNewUIEnabled() {
		return NEW_UI_ENABLED;
	}
	
	public static boolean NEW_MENU_ENABLED = true;
	
	public boolean isNewMenuEnabled() {
		return NEW_MENU_ENABLED;
	}
}
