package com.welderia.util;

import java.util.Calendar;

/**
 * This class contains calculations needed for due period calculations.
 * 
 */
public class DuePeriodCalculationHelper {
	
	/**
	 * This method determines the number of months 
	 * and some factor representing remaining number of days in 
	 * partial month. 
	 * It is assumed that the initial date represents a 
	 * particular day in the initial month. The month following the 
	 * initial is counted if the day in the following month is more than 
	 * (i.e. occuring later in month) than the initial day. The 
	 * term day is treated as a factor and divided by 30 such that if 
	 * the contract ended one day after the second month, the months would be 
	 * given as 2.03333
	 * @param fromCal Initial Date
	 * @param toCal Final Date
	 * @return months and a partial number representing the days decimaled by 30
	 */
	public static float calculateMonths(Calendar fromCal, Calendar toCal) {
		long MILLI_SECS_PER_DAY = 24 * 60 * 60 * 1000;
		int noOfMonths = 0;
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		
		
		startCal.set(fromCal.get(Calendar.YEAR), fromCal.get(Calendar.MONTH), fromCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		endCal.set(toCal.get(Calendar.YEAR), toCal.get(Calendar.MONTH), toCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		
		Calendar lastCompleteMonth = (Calendar) startCal.clone();
		Calendar movCal = (Calendar) startCal.clone();
		
		int startMonthNo = startCal.get(Calendar.MONTH);	
		int nextMonth = startMonthNo + 1;
		int startDayNo = startCal.get(Calendar.DAY_OF_MONTH);
		
		
		if(nextMonth > 11){
            int nextYear = movCal.get(Calendar.YEAR) + 1;
            movCal.set(Calendar.YEAR, nextYear);
            nextMonth = 0;
        } 

		movCal.set(Calendar.MONTH, nextMonth);
		movCal.set(Calendar.DAY_OF_MONTH, startDayNo - 1);

		while (movCal.before(endCal) || movCal.equals(endCal)) {
			noOfMonths++;
			nextMonth++;
			//Keep track of the last full incremental month
			lastCompleteMonth = (Calendar) movCal.clone();
			
			if(nextMonth > 11){
                int nextYear = movCal.get(Calendar.YEAR) + 1;
                movCal.set(Calendar.YEAR, nextYear);
                nextMonth = 0;
            } 
			
			movCal.set(Calendar.MONTH, nextMonth);
			movCal.set(Calendar.DAY_OF_MONTH, startDayNo - 1);
		}
		
			long days = Math.round((endCal.getTime().getTime() - lastCompleteMonth.getTime().getTime()) / (double) MILLI_SECS_PER_DAY);
			
			if(noOfMonths <= 0) {
				days++;
			}

			float monthsCalculated = noOfMonths + ((float) days / 30.0f);	
			System.out.println("The months calculated is : " +  monthsCalculated + " with start date: " + startCal.getTime() + " with end date : " + endCal.getTime());
			
			return monthsCalculated;
	}
	
	/**
	 * This method refines the number of months into a factor representing a 
	 * given quarter. It assumes a quarter period of 3 months. Logic works as follows.
	 * 1) Number of months is determined
	 * 2) Number of months is divided by 3
	 * 3) The number is separated into full periods, and a remaining !full period
	 * 4) The quarter factor is build by adding the full quarters to remainder fraction
	 * 5) Example: If number of months is determined to be 8 months, from 
	 * step 1 we make number of full quarters to be 2 and then the remaining 2 months
	 * will add a fraction of 2/3 = 0.6667. Then, final calculation becomes 2.6667
	 * 
	 * @param startCal
	 * @param endCal
	 */
	private static float calculateQuarters(Calendar startCal, Calendar endCal) {
		float monthsCalculated = calculateMonths(startCal, endCal);
		int fullQuarters = (int) Math.floor(monthsCalculated / 3);
		float remainingMonths = monthsCalculated - (fullQuarters * 3);
		float quartersCalculated = fullQuarters + (remainingMonths / 3);
		System.out.println("Months : " + monthsCalculated + " " +
				"Remaining months " + remainingMonths + "Full Quarters " + fullQuarters +
				"Quarters Calculated : " + quartersCalculated);
		return quartersCalculated;
	}
	
	/**
	 * This method determines the number of half years. It assumes 
	 * that the half year period is equal to 6 months
	 * @param startCal
	 * @param endCal
	 */
	private static float calculateHalfyears(Calendar startCal, Calendar endCal) {
		float monthsCalculated = calculateMonths(startCal, endCal);
		int halfyears = (int) Math.floor(monthsCalculated / 6);
		float remainingMonths = monthsCalculated - (halfyears * 6);
		float halfyearsCalculated = halfyears + (remainingMonths / 6);
		System.out.println("Months : " + monthsCalculated + " " +
				"Remaining months " + remainingMonths + "Half years " + halfyears +
				"Halfyears Calculated : " + halfyearsCalculated);
		return halfyearsCalculated;
	}
	
	/**
	 * This method calculates the number of years. It calculates the 
	 * number of months and divides result by 12. If the division result 
	 * returns a fraction part, then the fraction is the remaining months
	 * as a perncenatage of a year
	 * @param startCal
	 * @param endCal
	 */
	private static float calculateYears(Calendar startCal, Calendar endCal) {
		float monthsCalculated = calculateMonths(startCal, endCal);
		int years = (int) Math.floor(monthsCalculated / 12);
		float remainingMonths = monthsCalculated - (years * 12);
		float yearsCalculated = years + (remainingMonths / 12);
		System.out.println("Months : " + monthsCalculated + " " +
				"Remaining months " + remainingMonths + "Years " + years +
				"Years Calculated : " + yearsCalculated);
		return yearsCalculated;
	}
	
	/**
	 * This method calculates the number of 10-month periods
	 * @param startCal
	 * @param endCal
	 */
	private static float calculateTenmonths(Calendar startCal, Calendar endCal) {
		float monthsCalculated = calculateMonths(startCal, endCal);
		int tenMonths = (int) Math.floor(monthsCalculated / 10);
		float remainingMonths = monthsCalculated - (tenMonths * 10);
		float tenmonthsCalculated = tenMonths + (remainingMonths / 10);
		System.out.println("Months : " + monthsCalculated + " " +
				"Remaining months " + remainingMonths + "Full 10 Months " + tenMonths +
				"10 Months Calculated : " + tenmonthsCalculated);
		return tenmonthsCalculated;
	}
	
	/**
	 * This method calculates the number of 4-month periods
	 * @param startCal
	 * @param endCal
	 */
	private static float calculateFourmonths(Calendar startCal, Calendar endCal) {
		float monthsCalculated = calculateMonths(startCal, endCal);
		int tenMonths = (int) Math.floor(monthsCalculated / 4);
		float remainingMonths = monthsCalculated - (tenMonths * 4);
		float tenmonthsCalculated = tenMonths + (remainingMonths / 4);
		System.out.println("Months : " + monthsCalculated + " " +
				"Remaining months " + remainingMonths + "Full 10 Months " + tenMonths +
				"10 Months Calculated : " + tenmonthsCalculated);
		return tenmonthsCalculated;
	}
	
	private static float calculatePeriodInstances(Calendar startCal, Calendar endCal, int periodInterval) {
		float monthsCalculated = calculateMonths(startCal, endCal);
		int noOfIntervals = (int) Math.floor(monthsCalculated / periodInterval);
		float remainingMonths = monthsCalculated - (noOfIntervals * periodInterval);
		float noOfPeriodCalculated = noOfIntervals + (remainingMonths / periodInterval);
		System.out.println("Months : " + monthsCalculated + " " +
				"Remaining months " + remainingMonths + "Complete Period " + noOfIntervals +
				"Total No. of Intervals : " + noOfPeriodCalculated);
		return noOfPeriodCalculated;
	}

	public static float calculateProrata(Calendar startCal, Calendar endCal, Calendar midCal){
		float prorated_ratio = 0.0f;

		//test if any of start, end or mid is null
		if(startCal == null || endCal == null || midCal == null){
			return prorated_ratio;
		}
        
        //test if start is after end
        if(startCal.after(endCal)){
            return prorated_ratio;
        }
        
        //test if end date is before mid date
        if(endCal.before(midCal)){
            return prorated_ratio;
        }
        
        //test if start and end are equal
        if(startCal.equals(endCal)) {    
            //treat as full period
            prorated_ratio = 1.0f;
            return prorated_ratio;
        }
        
        //test if mid date is before start date
        if(midCal.before(startCal)){
            //treat as full period
            prorated_ratio = 1.0f;
            return prorated_ratio;
        }
        
        //determine months between start and end
        float totalMonths = calculateMonths(startCal, endCal);
        
        //determine months between mid and end
        float prorataMonths = calculateMonths(midCal, endCal);
        
        //any prorated amount will be based on the time remaining between
        //mid date and end date
        prorated_ratio = prorataMonths/totalMonths;
        
        return prorated_ratio;
	}
	
	/**
	 * This method calculates the number of recurrence periods in a time span
	 * @param startCal
	 * @param endCal
	 * @param recurType
	 * @param roundingType
	 * @param roundingPercentage
	 */
	public static float calculate(Calendar startCal, Calendar endCal, int recurType, 
								int roundingType, int roundingPercentage) {
		
		float value = 1;
		boolean requireRounding = false;
		
		switch(recurType){
		case 0: //once
			value = 1;
			break;
		case 1: //monthly
			value = calculateMonths(startCal, endCal);
			requireRounding = true;
			break;	
		case 2: //quarterly
			value = calculatePeriodInstances(startCal, endCal, 3);
			requireRounding = true;
			break;
		case 3: //four monthly
			value = calculatePeriodInstances(startCal, endCal, 4);
			requireRounding = true;
			break;
		case 4: //five monthly
			value = calculatePeriodInstances(startCal, endCal, 5);
			requireRounding = true;
			break;
		case 5: //half yearly
			value = calculatePeriodInstances(startCal, endCal, 6);
			requireRounding = true;
			break;
		case 6: //ten monthly
			value = calculatePeriodInstances(startCal, endCal, 10);
			requireRounding = true;
			break;
		case 7: //yearly
			value = calculatePeriodInstances(startCal, endCal, 12);
			requireRounding = true;
			break;
		default:
			value = 1;
			break;
		}
		
		if(requireRounding) {
			value = roundOff(value, roundingType, roundingPercentage);
		}
		
		return value;
		
	}
	
	private static float roundOff(float value, int roundingType, int roundingPercentage){

		int intBaseValue = (int) java.lang.Math.floor(((double)value));
		Float fractionValue = (value - intBaseValue)*100;
		
		float retValue = value;
		
		System.out.println("The rounding type is  " + roundingType + " and the rounding percentage is "
							+ roundingPercentage);
		System.out.println("The calculated fracion factor is " + fractionValue);
		System.out.println("The calculated base value is " + intBaseValue);
		
		switch (roundingType){
			case 0: //does nothing
				retValue = value;
				break;
			case 1: //up to percentage
				if(fractionValue <= roundingPercentage){
					retValue = intBaseValue;
				}
				else {
					retValue = value;
				}
				break;				
			case 2: //greater than percentage
				if(fractionValue >= roundingPercentage){
					retValue = intBaseValue + 1;
				}
				else {
					retValue = value;
				}
				break;
			case 3: //round midway
				if(fractionValue >= roundingPercentage) {
					retValue = intBaseValue + 1;
				} else {
					retValue = intBaseValue;
				}
				break;
			case 4: //round up above percentage, otherwise set fraction to percentage
				if(fractionValue > roundingPercentage){
					retValue = intBaseValue + 1;
				}
				else
				{
					float baseValue = intBaseValue;
					Float roundMid = Float.valueOf( "" + roundingPercentage) / 100.0f;
					
					System.out.println("Base Value : " + baseValue);
					System.out.println("Round Percentage : " + roundingPercentage);
					System.out.println("Round Mid : " + roundMid);
					
					retValue = (baseValue + roundMid);
				}
				break;
			default:
				break;
		}
		
		System.out.println("The calculated value after rounding is " + retValue);
		
		return retValue;
	}

}
