/*
 * Keeps a from/to date range and moves both ends by one month or one year towards the month and
 * year of dateDirection. Callers set fromDate, toDate and dateDirection before calling
 * calcualateNewDates; any of them left null causes a NullPointerException. Dates are read through
 * the Date getters, so years count from 1900 and months from 0. A bound on the last day of its
 * month stays on the last day after a month step.
 */
package com.welderia.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	static SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	public static final int JANUARY   = 0;
	public static final int FEBRUARY  = 1;
	public static final int MARCH     = 2;
	public static final int APRIL     = 3;
	public static final int MAY       = 4;
	public static final int JUNE      = 5;
	public static final int JULY      = 6;
	public static final int AUGUST    = 7;
	public static final int SEPTEMBER = 8;
	public static final int OCTOBER   = 9;
	public static final int NOVEMBER  = 10;
	public static final int DECEMBER  = 11;
	private Date fromDate;
	private Date toDate;
	private Date dateDirection;
	
	public Date getDateDirection() {
		return dateDirection;
	}

	public void setDateDirection(Date dateDirection) {
		this.dateDirection = dateDirection;
	}

	/**
	 * Checks for the last day of the month; February uses 29 in leap years and 28 otherwise.
	 */
	boolean isMonthEnd(Date dt)
	{
		int date=dt.getDate();
		int month=dt.getMonth();
		int year=dt.getYear();
		
		if((month==0 ||month==2 ||month==4 ||month==6 ||month==7||month==9 ||month==11)  && date == 31 )
		{
			return true;
		}
		
		if((month==3 ||month==5 ||month==8||month==10)  && date == 30 )
		{
			return true;
		}
		
		if(month==1)
		{
			if(isLeapYear(year))
			{
				if(date==29)
				{
					return true;
				}
			}
			else if(date == 28)
			{
				return true;
			}
		}
		return false;
	}
    
	boolean isYearEnd(Date dt)
	{
		int date=dt.getDate();
		int month=dt.getMonth();
		int year=dt.getYear();
		
		if( month==11 && date == 31 )
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Moves a date by offset years and keeps the time of day, because only the year, month and day
	 * fields are reset. February 29 becomes February 28, so 29 Feb 2020 shifted by +1 gives 28 Feb
	 * 2021. February 28 becomes February 29 when the target year passes the divisibility test, so
	 * 28 Feb 2019 shifted by +1 gives 29 Feb 2020.
	 */
	Date shiftYear(Date givenYear,int offset)
	{
		Calendar cal=Calendar.getInstance();
		cal.setTime(givenYear);
		Date date=cal.getTime();
		int year=date.getYear();
		int month=date.getMonth();
		int day=date.getDate();
		if(isLeapYear(year) && month==1 && day==29)
		{
			day=28;
		}
		else if((year+offset % 100 != 0) && ((year+offset) % 4 == 0) && month==1 && day==28)
		{
			day=29;
		}
		
		year=year+offset;
		cal.set(year+1900,month,day);
		return cal.getTime();
	}
	
	/**
	 * Moves both bounds of the range, one at a time, by one year.
	 */
	void getNextYear()
	{
		fromDate=shiftYear(fromDate,1);
		toDate=shiftYear(toDate,1);
	}
	
	void getPreviousYear()
	{
		fromDate=shiftYear(fromDate,-1);
		toDate=shiftYear(toDate,-1);
	}
	
	void getPreviousMonth()
	{
		fromDate= getPreviousMonth(fromDate);
		toDate= getPreviousMonth(toDate);
	}

	/**
	 * A month-end date moves to the end of the previous month, so 30 Apr goes to 31 Mar. Any other
	 * day keeps its number, capped at the length of the target month: 30 Mar goes to 28 Feb in a
	 * non-leap year. January wraps to December of the year before. The time of day comes from the
	 * current clock, because the Calendar starts at now and only the date fields are set.
	 */
	Date getPreviousMonth(Date previousMonth)
	{
		Calendar cal=Calendar.getInstance();
		int newDate;
		int newMonth;
		int newYear;
		int monthDirection=0;

		if(isMonthEnd(previousMonth))
		{	
			newDate=getLastDayOfMonth(previousMonth,monthDirection);			
		}
		else
		{
			
			newDate=previousMonth.getDate();
		}
		if(previousMonth.getMonth()==0)
		{
			newYear=previousMonth.getYear()-1;
			newMonth=11;
		}
		else
		{		
			newMonth=previousMonth.getMonth()-1;
			newYear=previousMonth.getYear();
		}
		cal.set(newYear+ 1900, newMonth, 1);
		cal.set(Calendar.DAY_OF_MONTH, Math.min(newDate, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return cal.getTime();
	}

	/**
	 * Returns the number of days in the month next to dt's month: the following month when
	 * monthDirection is 1, the preceding month when it is 0. For example, month 2 (March) with
	 * direction 1 gives 30 for April, and month 0 with direction 1 gives 28 or 29 for February of
	 * dt's year. Any other direction value returns dt's own day of the month.
	 */
	int getLastDayOfMonth(Date dt,int monthDirection)
	{
		int month=dt.getMonth();
		int year=dt.getYear();
		
		if(((monthDirection==1 && (month==2||month==7)) || (monthDirection==0 && (month==6 ||month==11))) || (month==4 || month==9))
		{
			return 30;
		}
		if(((monthDirection==1 && (month==6 ||month==11)) || (monthDirection==0 && (month==0 ||month==7))) || (month==3 || month==5) || (month==1 ||month==8 ||month==10))
		{
			return 31;
		}
		if(month==0&& monthDirection==1 || month==2 && monthDirection==0)
		{
			if(isLeapYear(year))
			{
				return 29;
			}
			else
			{
				return 28;
			}
		}
		
		return dt.getDate();
	}

	/**
	 * Works like getPreviousMonth but moves forwards, and December wraps to January of the next
	 * year. For example, 31 Jan is a month end, so it maps to February's last day, 28 or 29.
	 */
	Date getNextMonth(Date dt)
	{
		Calendar cal=Calendar.getInstance();
		int newDate;
		int newMonth;
		int newYear;
		int monthDirection=1;
		if(isMonthEnd(dt))
		{	
			newDate=getLastDayOfMonth(dt,monthDirection);			
		}
		else
		{
			newDate=dt.getDate();        
		}
		if(dt.getMonth()!=11)
		{
			newMonth=dt.getMonth()+1;
			newYear=dt.getYear();
		}
		else
		{		
			newMonth=0;
			newYear=dt.getYear()+1;
		}
		// The day is capped at the last day of newMonth, so it does not roll into the following month.
		cal.set(newYear+1900,newMonth,1);
		cal.set(Calendar.DAY_OF_MONTH, Math.min(newDate, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return	cal.getTime();	
	}

	/**
	 * Shifts each bound on its own, so a whole-month range such as 1–31 Jan becomes 1–28 Feb.
	 */
	void getNextMonth()
	{
		fromDate=getNextMonth(fromDate);
		toDate=getNextMonth(toDate);
	}
	
	public void calcualateNewDates(){
		getNextDate();
	}
	
	/**
	 * The same month and year leave the range unchanged. A different month in the same year moves
	 * the range one month towards the target. When month and year point in opposite directions, as
	 * from Nov 2020 to Jan 2021, the range moves one month. All other cases fall through to a
	 * one-year move, as from Jan 2020 to Mar 2021, which adds one year.
	 */
	void getNextDate()
	{
		int newMonth=dateDirection.getMonth();
		int newYear=dateDirection.getYear();
		int oldMonth=fromDate.getMonth();
		int oldYear=fromDate.getYear();
		

		if(oldMonth != newMonth )
		{
			if(newYear==oldYear )
			{	 
				if(newMonth>oldMonth)
				{
					getNextMonth();
				}

				if(newMonth < oldMonth)
				{
					getPreviousMonth();
				}

				return;
			}

			if(newMonth<oldMonth && newYear>oldYear)
			{
				getNextMonth();
				return;
			}

			if(newMonth>oldMonth && newYear< oldYear)
			{
				getPreviousMonth();
				return;
			}
		}

		if(newYear>oldYear )
		{
			getNextYear();
		}

		if(newYear< oldYear)
		{
			getPreviousYear();
		}
	}
	
	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	/** Gregorian leap year, for a year counted from 1900 as Date.getYear gives it. */
	private static boolean isLeapYear(int year) {
		return ((year+1900) % 100 != 0 && (year+1900) % 4 == 0) || (year+1900) % 400 == 0;
	}


}
