/*
 * Holds a user's login-activity chart settings: a period in days, a unique-logins flag, and the
 * label shown for the period, which the label getter and setter keep in step with the day count.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.util.FacesUtil;

import java.util.ArrayList;
import java.util.List;

public class ChartBean {

	
	private static final String LAST_24_HOURS = "Last 24 Hours";
	private static final String LAST_7_DAYS = "Last 7 days";
	private static final String LAST_30_DAYS = "Last 30 days";
	
	private int loginActivityDays = 7;
	private boolean uniqueLogins = true;
	private String loginActivityDaysStr = LAST_7_DAYS;
	
	/**
	 * Static, so the three choices are built once and shared by every instance.
	 */
	private static List<String> loginActivityList = null;
	
	
	public int getLoginActivityDays() {
		return loginActivityDays;
	}

	public void setLoginActivityDays(int loginActivityDays) {
		this.loginActivityDays = loginActivityDays;
	}

	public boolean isUniqueLogins() {
		return uniqueLogins;
	}

	public void setUniqueLogins(boolean uniqueLogins) {
		this.uniqueLogins = uniqueLogins;
	}

	public String getLoginActivityDaysStr() {
		// Derives the label from the day count; any count other than 1, 7 or 30, such as 14, is
		// reset to 7 and shown as Last 7 days.
		switch(loginActivityDays) {
			case 7:
				loginActivityDaysStr = LAST_7_DAYS;
				break;
			case 30:
				loginActivityDaysStr = LAST_30_DAYS;
				break;
			case 1:
				loginActivityDaysStr = LAST_24_HOURS;
				break;
			default:
				loginActivityDays = 7;
				loginActivityDaysStr = LAST_7_DAYS;
				break;
		}
		return loginActivityDaysStr;
	}

	public void setLoginActivityDaysStr(String loginActivityDaysStr) {
		this.loginActivityDaysStr = loginActivityDaysStr;
		
		// Labels match case-insensitively; an unknown label sets 7 days, and a null label throws
		// NullPointerException here.
		if (loginActivityDaysStr.equalsIgnoreCase(LAST_7_DAYS)){
			this.loginActivityDays = 7;
		}
		else if (loginActivityDaysStr.equalsIgnoreCase(LAST_30_DAYS)) {
			this.loginActivityDays = 30;
		}
		else if (loginActivityDaysStr.equalsIgnoreCase(LAST_24_HOURS)) {
			this.loginActivityDays = 1;
		}
		else {
			this.loginActivityDays = 7;
		}
	}

	
	public List<String> getLoginActivityDaysList() {
		// Built lazily in display order: 24 hours, 7 days, 30 days.
		if (loginActivityList == null) {
			loginActivityList = new ArrayList<String>();
			loginActivityList.add(LAST_24_HOURS);
			loginActivityList.add(LAST_7_DAYS);
			loginActivityList.add(LAST_30_DAYS);
		}
		return loginActivityList;
	}

	public static ChartBean getChartBeanInstance() {
		ChartBean chartBean;
        chartBean = (ChartBean) FacesUtil.getSessionBeanReference("chartBean");
        return chartBean;
    }
	
}
