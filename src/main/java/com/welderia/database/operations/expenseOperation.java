/*
 * Provides expense lookups for one apartment. Each method passes a condition ending in an id order
 * to getDatabaseObjects, inherited from DBCommonOpertion. The String getters copy one text field
 * from each returned entity, keeping id order and duplicates. Heading text goes through
 * quoteLiteral before it is placed between quotes.
 */
package com.welderia.database.operations;

import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentCounter;
import com.welderia.database.tables.Bank;
import com.welderia.database.tables.ExpenceHeading;
import com.welderia.database.tables.Expense;

import java.util.ArrayList;
import java.util.List;

public class expenseOperation extends DBCommonOpertion{

	/**
	 * flag is negated before use, so true fetches rows whose activeFlag is false, limited to the
	 * given Type.
	 */
	public static List<Expense> getExpenseCancelList(Apartment apartment, boolean flag, int type){
		return (List<Expense>) getDatabaseObjects(Expense.class, " Apartmentid="+apartment.getId()+" and activeFlag="+!flag+" and Type="+type+" order by id asc");
	}
	public static List<ApartmentCounter> getExpenseApartmentCounter(Apartment apartment) {
		return (List<ApartmentCounter>) getDatabaseObjects(ApartmentCounter.class,
				"apartmentId="+apartment.getId()+" order by id asc");
	}
	public static List<String> getBankCollection(Apartment apartment) {
		List<Bank> banklist = (List<Bank>) getDatabaseObjects(Bank.class,
				"apartmentId="+apartment.getId()+" order by id asc");
		List<String> list=new ArrayList<String>();
		for(Bank c:banklist){
			list.add(c.getBankName());
		}
		return list;
	}
	/**
	 * The argument is compared with the Heading column, and each matching row contributes its
	 * subheading, so a heading with three rows yields three entries.
	 */
	public static List<String> getSubHeadingCollection(String subheading, Apartment apartment) {
		List<ExpenceHeading> headinglist = (List<ExpenceHeading>) getDatabaseObjects(ExpenceHeading.class,
				"apartmentId="+apartment.getId()+" and  Heading='"+quoteLiteral(subheading)+"' order by id asc");
		List<String> list=new ArrayList<String>();
		for(ExpenceHeading c:headinglist){
			list.add(c.getSubheading());
		}
		return list;
	}
	/**
	 * Doubles backslashes and single quotes so the heading cannot close its quoted literal early.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}
	public static List<String> getHeadingCollection(Apartment apartment) {
		List<ExpenceHeading> headinglist = (List<ExpenceHeading>) getDatabaseObjects(ExpenceHeading.class,
				"apartmentId="+apartment.getId()+" order by id asc");
		List<String> list=new ArrayList<String>();
		for(ExpenceHeading c:headinglist){
			list.add(c.getHeading());
		}
		return list;
	}
	/**
	 * Returns every expense with a non-zero id, across all apartments, ordered by id.
	 */
	public static List<Expense> getVoucherData() {
		return (List<Expense>) getDatabaseObjects(Expense.class,
				"id !=0 order by id asc");
	}
}
