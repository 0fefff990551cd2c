package com.welderia.defs;

/**
 * One month of a registration statistic: how many users, and the month as "Month , Year".
 */
public class GroupzUserStatisticsItem {

	private int count;
	private String monthYear;

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getMonthYear() {
		return monthYear;
	}
	public void setMonthYear(String monthYear) {
		this.monthYear = monthYear;
	}
}
