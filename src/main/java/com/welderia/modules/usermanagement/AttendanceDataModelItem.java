package com.welderia.modules.usermanagement;

import org.richfaces.model.CalendarDataModelItem;

/**
 * What the attendance calendar shows for one day: the day of month and a map of display data
 * ("absenteesname", "style").
 */
public class AttendanceDataModelItem implements CalendarDataModelItem {

	private Object data;
	private int day;
	private boolean enabled = true;

	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
