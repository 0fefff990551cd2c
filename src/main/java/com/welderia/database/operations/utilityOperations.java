/*
 * Builds where-clauses for utility templates, their transactions and usage rows, and runs them
 * through the inherited getDatabaseObjects, which takes an entity class plus a condition string
 * (null means no filter). Values are joined straight into the conditions, and text values go
 * through escapeSql first. getChartData is the one method that opens its own session from the
 * shared factory: it runs native SQL and closes the session in a finally block.
 */
package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.UtilityTemplate;
import com.welderia.database.tables.UtilityTransactions;
import com.welderia.database.tables.UtilityUsage;
import com.welderia.util.Utils;

import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;

public class utilityOperations extends DBCommonOpertion{ 
	
	/**
	 * Shared by every caller; only getChartData draws sessions from it directly.
	 */
	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();
	
	public static List<UtilityTransactions> getTransactionList(UtilityTemplate uTemplate){
		
		// Returns this template's transactions sorted by id ascending.
		List<UtilityTransactions> transList =  (List<UtilityTransactions>) getDatabaseObjects(UtilityTransactions.class, "utId="+uTemplate.getId()+" order by id asc");
		
		return transList;
	}
	
	public static List<UtilityTransactions> getTransactionCollection(){
		
		List<UtilityTransactions> transList =  (List<UtilityTransactions>) getDatabaseObjects(UtilityTransactions.class, null);
		
		return transList;
	}
	
	public static List<UtilityTemplate> getTemplateList(Apartment apartment){
		// Keeps only templates whose editFlag is true; getUtilityList below returns all of an
		// apartment's templates.
		List<UtilityTemplate> templateList =  (List<UtilityTemplate>) getDatabaseObjects(UtilityTemplate.class, "Apartmentid="+apartment.getId()+" and editFlag = true order by id asc");
		
		return templateList;
	}
	
	public static List<UtilityTemplate> getUtilityList(Apartment apartment){
		List<UtilityTemplate> templateList =  (List<UtilityTemplate>) getDatabaseObjects(UtilityTemplate.class, "Apartmentid="+apartment.getId() +  " order by id asc");
		
		return templateList;
	}
	


	public static List<UtilityTemplate> getTemplateCurrentList(int apartmentId, int userflatmappingid, Date currentDate)
	{
			  
			// Keeps the apartment's templates that have no transaction whose CheckDate falls on
			// the database's current day, so a template drops out once it has been checked today.
			String sqlQueryCondition = "Id not in (select distinct utId from utilitytransactions where ApartmentId="+apartmentId+" and DATE(CheckDate) = DATE(now())" +")"
										+"and ApartmentId="+apartmentId;
			

			List<UtilityTemplate> list =  (List<UtilityTemplate>) getDatabaseObjects(UtilityTemplate.class, sqlQueryCondition);

			return list;
		
	}


	public static List<UtilityTransactions> getDataEntryList(Date startDate, Date endDate, String	dgid, Apartment apartment) {
		// A null date puts an empty literal into the query instead of leaving the bound out.
		String fromDate;
		if(startDate!=null)
			fromDate = Utils.mySqlFormatterDate(startDate);
		else
			fromDate = "";
		
		String toDate;
		if(endDate!=null)
			toDate = Utils.mySqlFormatterDate(endDate);
		else
			toDate = "";
		
		// Matches transactions of the apartment's templates with the given dgid. The upper bound
		// is the day after toDate, so a check at 18:00 on the end day is included; BETWEEN is
		// inclusive, so a check at exactly midnight of the next day is included too.
		String query="utId in(select id from utilitytemplate where dgid='"+escapeSql(dgid)+"' and ApartmentId="+apartment.getId()+") and CheckDate " 
				+ "between DATE ('"+fromDate+"') and ADDDATE('"+toDate+"',INTERVAL 1 DAY)";

		System.out.println("\n Utitliy Query -- "+query );
		return (List<UtilityTransactions>) getDatabaseObjects(UtilityTransactions.class, query);
	}

	public static List<UtilityTransactions> checkEntry(int id) {
		// Finds transactions whose utId equals id, going through the template table so only ids
		// that exist as templates match.
		String query="utId in(select id from utilitytemplate where id="+id+")";
		
		return (List<UtilityTransactions>) getDatabaseObjects(UtilityTransactions.class, query);
	}

	public static List<UtilityTemplate> CheckDgId(String dgId, Apartment apartment) {

		// Any match means the dgId is already in use in that apartment.
		return (List<UtilityTemplate>) getDatabaseObjects(UtilityTemplate.class, "dgId='"+escapeSql(dgId)+"'"+" and  ApartmentId="+apartment.getId());
		
	}

	public static List<?> getChartData() {
	   	 DatabaseSession session = sessionFactory.newDatabaseSession();
	   	 try {

		    // For each dgid, picks the transaction with the highest id across all templates that
		    // share that dgid. It returns that id, utid, currentlevel, capacity and the remaining
		    // capacity: a capacity of 500 with a currentlevel of 120 gives 380. Hibernate returns
		    // each row as an Object[] in this column order.
		    String SQL = " select max(r.id)  dgid , utid, currentlevel, capacity, capacity-currentlevel from utilitytemplate t , utilitytransactions r"
		    		+ " where t.id = r.utid"
		    		+ " and r.id = (select max(r2.id) from utilitytemplate t2 , utilitytransactions r2"
		    		+ " where t2.id = r2.utid and t2.dgid = t.dgid)"
		    		+ "  group by dgid ";
		    
		    SQLQuery results = session.createSQLQuery(SQL);             
		    
		   	List<?> list = results.list();
		    
            return list;
	   	 } finally {
            // Runs even when the query throws, so the session is always released; list() has
            // already loaded the rows before this point.
            session.close();
	   	 }
            
	}

	public static List<UtilityUsage> getUtilityUsageList(Apartment groupz) {
		
		 return (List<UtilityUsage>) getDatabaseObjects(UtilityUsage.class, " Apartmentid = "+ groupz.getId() + " order by id asc");
}

	// Escapes a value placed inside a single-quoted SQL literal; null stays null
	private static String escapeSql(String value) {
		if(value == null)
			return null;
		// Doubles each backslash and each single quote, so it's becomes it''s and a\b becomes
		// a\\b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
