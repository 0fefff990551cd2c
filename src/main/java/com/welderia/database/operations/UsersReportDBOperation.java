/*
 * Provides read-only queries for user reports. Two methods return entity lists through
 * getDatabaseObjects, inherited from DBCommonOpertion. The rest run caller-supplied or lightly
 * built native SQL on a fresh session from the shared static factory, then close it after listing
 * the raw rows.
 */
package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.Person;

import java.util.List;

import org.hibernate.SQLQuery;

public class UsersReportDBOperation extends DBCommonOpertion{

	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();
	
	public static List<Builder> getBuilders(){
		return (List<Builder>) getDatabaseObjects(Builder.class, null);
	}
	public static List<Person> getPersons(String filter){
		return (List<Person>) getDatabaseObjects(Person.class,filter);
	}
	/**
	 * Runs SQL exactly as given; a multi-column select yields one Object[] per row, and a
	 * single-column select yields plain values.
	 */
	public static List<?> getLicenseCount(String SQL){
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery results = null;
		results = session.createSQLQuery(SQL);
		List<?> list = results.list();
		session.close();
		return list;
	}

	public static List<?> getHeadCount(String SQL){
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery results = null;
		results = session.createSQLQuery(SQL);
		List<?> list = results.list();
		session.close();
		return list;
	}
	public static List<?> getStaffDetails(String SQL){
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery results = null;
		results = session.createSQLQuery(SQL);
		List<?> list = results.list();
		session.close();
		return list;
	}
	/**
	 * apartmentList is placed directly after in, so it must carry its own parentheses, such as
	 * (3,7,9). Results are sorted by subdivision.
	 */
	public static List<?> getDistinctSubDivisions(String apartmentList){
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String distinctList = "select distinct subdivision from flat where"+
		          " (apartmentid in "+apartmentList+" ) order by subdivision ";
		System.out.println(" SQL IN SUBDIVISIONS  ---  "+distinctList);		  
	    // The two loops repeat remove until it returns false, which strips every null and empty
	    // entry; this relies on the returned list allowing removal.
	    SQLQuery results = session.createSQLQuery(distinctList);
		List<?> list = results.list();
		while(list.remove(null));
		while(list.remove(""));
		session.close();
		return list;
	}
	public static List<?> getHelperDetails(String SQL){
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery results = null;
		results = session.createSQLQuery(SQL);
		List<?> list = results.list();
		session.close();
		return list;
	}
	public static List<?> getHeadCountGraph(String SQL){
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery results = null;
		results = session.createSQLQuery(SQL);
		List<?> list = results.list();
		session.close();
		return list;
	}
}
