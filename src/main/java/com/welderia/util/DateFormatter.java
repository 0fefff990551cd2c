/*
 * Parses and normalises day-first and year-first date strings through two shared SimpleDateFormat
 * instances. Each parse locks on the formatter it uses, because one instance serves every caller.
 * Parse failures print a stack trace and yield null. getValidDate rewrites loose day/month/year
 * text into the slash form that the dd/MM/yyyy parsers read.
 */
package com.welderia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class DateFormatter {
	/**
	 * Used for year-first text such as "2021-05-06". Like the slash formatter, it is shared by all
	 * threads and guarded by synchronizing on itself.
	 */
	static SimpleDateFormat formatterDash = new SimpleDateFormat("yyyy-MM-dd");
	static SimpleDateFormat formatterSlash = new SimpleDateFormat("dd/MM/yyyy");
	
	/**
	 * Parses day-first text such as "06/05/2021" into 6 May 2021. Unparseable text prints a stack
	 * trace and returns null.
	 */
	public static Date StringToDate(String date){
		Date Datevalue = null;
		try
		{
			Date Datevalue1 = null;
			synchronized (formatterSlash) { Datevalue1 =formatterSlash.parse(date); }
			return Datevalue1;
		}catch (ParseException e) 
		{
			
			e.printStackTrace();
		}
		return Datevalue;
	}
	
	/**
	 * Reads year-first, dash-separated text. It returns null, after printing the trace, when the
	 * text does not fit that pattern.
	 */
	public static Date MysqlStringToDate(String date){
		Date Datevalue = null;
		try
		{
			Date Datevalue1 = null;
			synchronized (formatterDash) { Datevalue1 =formatterDash.parse(date); }
			return Datevalue1;
		}catch (ParseException e) 
		{
			
			e.printStackTrace();
		}
		return Datevalue;
	}
	/**
	 * The character class splits on '-', '|', '/', '.' or ':'.
	 */
	private static String REGEX = "[-|/|.|:]";
	/**
	 * Returns the date as day/month/year with slashes, or null when the day or month is out of
	 * range or the year is not 2 or 4 characters long. Text that does not split into exactly three
	 * parts returns an empty string, and a non-numeric day or month throws NumberFormatException.
	 * For example, "31.12.99" becomes "31/12/2099", "5-7-2021" becomes "5/7/2021" without zero
	 * padding, and "2021-05-06" returns null because 2021 fails the day check.
	 */
	public static String getValidDate( String date )
	{
		Pattern p = Pattern.compile(REGEX);
        String []items =  p.split(date);
        String returnDateString = "";
        
        if( items.length == 3 )
        {
        	for( int count = 0; count < items.length; count++ )
        	{
        		if( 0 != count )
        		{
        			returnDateString = returnDateString + "/";
        		}
        		
        		if( 0 == count )
        		{
        			int date1 =  Integer.parseInt( items[count] );
        			// The empty branch accepts days 1 to 31, and the else rejects everything else.
        			// The day is not checked against the length of the month.
        			if( 0< date1 && 32 > date1  )
        				;
        			else
        			{
        				System.out.println(" Date Return Null: "+ date1);
        				return null;
        			}
        		}
        		
        		if( 1 == count )
            	{
        			int month =  Integer.parseInt( items[count] );
        			
        			if( month <= 0 || month >= 13 )
        			{
        				System.out.println(" MONTH Return Null: "+ month);
        				return null;
        			}
            	}
        		
        		if( 2 == count )
            	{
        			String year = items[count];
        			
        			if( year.length() != 2 && year.length() != 4 )
        			{
        				System.out.println(" YEAR Return Null: "+year);
        				return null;
        			}
        			
        			if( year.length() == 2 )
        			{
        				// Two-digit years are always placed in the 2000s.
        				year = "20" + year;
        				returnDateString = returnDateString + year;
        				
        			}
        			else
        				returnDateString = returnDateString + items[count];
            	}
        		else
        			returnDateString =  returnDateString + items[count];
        	}
        }
        return returnDateString;
	}


	/**
	 * Reads text with the same day-first slash pattern as StringToDate and returns null if parsing
	 * fails.
	 */
	public static Date StringToMysqlDate(String value) {
		
		Date Datevalue = null;
		try {
			synchronized (formatterSlash) { Datevalue =formatterSlash.parse(value); }
			
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Datevalue;
	}
}
