/*
 * Runs native SQL lookups for an attendance screen through a narrowing path: roles with attendance
 * enabled, then divisions for a role, subdivisions for a division, the users in that subdivision,
 * and attendance rows filtered by date or time. Each public method opens its own DatabaseSession,
 * delegates query text and parameter binding to a private construct method, lists the results and
 * closes the session in finally. String filters are bound as named parameters, while the integer
 * groupzId is concatenated into an in(...) list. No state is shared between calls apart from the
 * static session factory.
 */
package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Attendance;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.util.Utils;

import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;

public class AttendanceOperations extends DBCommonOpertion{
	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory
	.getInstance();

	// role names of the groupz whose rolevalue has the ENABLE_ATTENDANCE bit set
	public static List<String> getAvailableRoles(int groupzId) {
        	DatabaseSession session = sessionFactory.newDatabaseSession();
		try {
		// In the where clause the bitwise AND is used as a condition, so a role matches when its
		// rolevalue has a nonzero result against the ENABLE_ATTENDANCE value.
		String sqlQuery = "select distinct rolename from roledefinition where societyid in("+groupzId+") and rolevalue&"+RoleDefinition.ENABLE_ATTENDANCE+" order by rolename";
		
		List<String> list = session.createSQLQuery(sqlQuery).list();
		return list;
		} finally {
		session.close();
		}
	}

	public static List<String> getAvailableDivisions(int groupzId,String selectedRole) {
        	DatabaseSession session = sessionFactory.newDatabaseSession();
		try {
		// Only enabled user mappings whose flat belongs to the same society as the role count, and
		// null divisions are dropped, so the list holds distinct non-null names in sorted order.
		String sqlQuery = "select distinct flat.Block_StreetDetails from flat,userflatmapping,roledefinition where userflatmapping.flatid=flat.id and userflatmapping.roleid=roledefinition.id and "
				+ "roledefinition.rolename=:selectedRole"
				+ " and flat.apartmentid=roledefinition.societyid and userflatmapping.enabled=true and roledefinition.societyid in ("
				+ groupzId+
				") and flat.Block_StreetDetails is not null order by flat.Block_StreetDetails";
		List<String> list = session.createSQLQuery(sqlQuery).setString("selectedRole", selectedRole).list();
		return list;
		} finally {
		session.close();
		}
	}

	public static List<String> getAvailableSubDivisions(int groupzId,String selectedRole,String block) {
        	DatabaseSession session = sessionFactory.newDatabaseSession();
        	try {
        	String sqlQuery=" select distinct flat.subdivision from flat,userflatmapping,roledefinition where userflatmapping.flatid=flat.id and userflatmapping.roleid=roledefinition.id and" +
			" flat.apartmentid=roledefinition.societyid and userflatmapping.enabled=true and flat.Block_StreetDetails=:block and "
				+"roledefinition.rolename=:selectedRole and roledefinition.societyid in ("+groupzId+") and flat.subdivision is not null order by flat.subdivision";
		// Both named parameters must be bound before list() runs, because the query text
		// references both :block and :selectedRole.
		List<String> list = session.createSQLQuery(sqlQuery).setString("block", block)
				.setString("selectedRole", selectedRole).list();
		return list;
		} finally {
		session.close();
		}
	}

	public static List<UserFlatMapping> getAvailableUsers(int groupzId,String selectedRole,String block,String subDivisions) {
        	DatabaseSession session = sessionFactory.newDatabaseSession();
        	try {
        	SQLQuery query = constructQuery(session, groupzId,selectedRole, block,subDivisions);
		// addEntity maps the columns selected under the usr_flat_mapping alias onto
		// UserFlatMapping objects, which is why the query selects usr_flat_mapping.* only.
		List<UserFlatMapping> list = query.addEntity("usr_flat_mapping",UserFlatMapping.class).list();
		return list;
		} finally {
		// list() has already run the query, so the session can be closed here before the list is
		// returned.
		session.close();
		}
	}

	private static SQLQuery constructQuery(DatabaseSession session,int groupzId,String selectedRole,String block,String subDivisions){
    
    	String itemsToFetch = null;
		// Flats flagged as contact are excluded, and rows are ordered by the registered person's
		// name and then by mapping id so the roster order stays stable.
		String finalSqlQuery = "select usr_flat_mapping.*  from UserFlatMapping usr_flat_mapping,Flat flat,RoleDefinition role,Person person where usr_flat_mapping.flatid=flat.id " +
		"and usr_flat_mapping.roleid=role.id and usr_flat_mapping.enabled=true and flat.registeredpersonid=person.id and flat.apartmentid=role.societyid and flat.subdivision=:subDivisions and " +
		"flat.Block_StreetDetails=:block and "+ 
		"role.rolename=:selectedRole and role.societyid in ("+groupzId+")" +
				"  and flat.contact=false order by person.name,usr_flat_mapping.id";
		SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);
		sqlQuery.setString("subDivisions", subDivisions);
		sqlQuery.setString("block", block);
		sqlQuery.setString("selectedRole", selectedRole);
    	return sqlQuery;
    }

	public static List<Attendance> getAbsentees(int groupzId,String selectedRole,String block,String subDivisions,Date month) {
        	DatabaseSession session = sessionFactory.newDatabaseSession();
        	try {
        	SQLQuery query = constructAttendanceQuery(session, groupzId,selectedRole, block,subDivisions,month);
		// Only attendance rows with present=false are returned, making this an absentee list
		// rather than a full register.
		List<Attendance> list = query.addEntity("attend",Attendance.class).list();
		return list;
		} finally {
		session.close();
		}
	}

	// division and subdivision filters apply only when given; without a date today's absentees are fetched
	private static SQLQuery constructAttendanceQuery(DatabaseSession session,int groupzId,String selectedRole,String block,String subDivisions,Date month){
    
    	String subdivisionQry = "";
    	String divisionQry = "";
    	String dateQry = "";
    	// A null, empty or whitespace-only block leaves out the division clause, so all divisions
    	// of the role are searched.
    	if(block!=null&&!block.trim().isEmpty()&&!block.equalsIgnoreCase("")){
    		divisionQry = " and flat.Block_StreetDetails = :block";
    	}else{
    		divisionQry = "";
    	}
    	if(subDivisions!=null&&!subDivisions.trim().isEmpty()&&!subDivisions.equalsIgnoreCase("")){
    		subdivisionQry = " and flat.subdivision= :subDivisions";
    	}else{
    		subdivisionQry = "";
    	}
    	// For example, with a null month and only block "A" given, the query filters by role,
    	// block "A" and absentees whose AttendanceDate falls on the database's current date.
    	if(month!=null){
        dateQry = "DATE(AttendanceDate) = DATE('"+Utils.mySqlFormatterDate(month)+"')";
    	}else{
    	  dateQry = "DATE(AttendanceDate) = DATE(now())";
    	}
		String finalSqlQuery = "select distinct attend.*  from attendance attend,UserFlatMapping usr_flat_mapping,Flat flat,RoleDefinition role,Person person where attend.usermappingid=usr_flat_mapping.id and usr_flat_mapping.flatid=flat.id " +
		"and usr_flat_mapping.roleid=role.id and flat.registeredpersonid=person.id and usr_flat_mapping.enabled=true and flat.apartmentid=role.societyid "
		+subdivisionQry+divisionQry+"  and "+ 
		"role.rolename = :selectedRole and role.societyid in ("+groupzId+
		") and attend.present=false and "+dateQry+" order by attend.attendancedate,attend.id";
		SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);
		// Parameters are bound only when their clause was added; binding a name the query text
		// lacks would make Hibernate reject the call.
		if(!divisionQry.isEmpty()){
			sqlQuery.setString("block", block);
		}
		if(!subdivisionQry.isEmpty()){
			sqlQuery.setString("subDivisions", subDivisions);
		}
		sqlQuery.setString("selectedRole", selectedRole);
    	return sqlQuery;
    }
	public static List<Attendance> getEditAttendance(int groupzId,String selectedRole,String block,String subDivisions,Date editAttedanceDate,String editAttendanceTime){
    	DatabaseSession session = sessionFactory.newDatabaseSession();
    	try {
    	SQLQuery query = constructEditAttendanceQuery(session, groupzId,selectedRole, block,subDivisions,editAttedanceDate,editAttendanceTime);
	List<Attendance> list = query.addEntity("attend",Attendance.class).list();
	return list;
	} finally {
	session.close();
	}
	}
	private static SQLQuery constructEditAttendanceQuery(DatabaseSession session,int groupzId,String selectedRole,String block,String subDivisions,Date editAttendanceDate,String editAttendanceTime){
    
    	String dateQry = "";
    	if(editAttendanceDate!=null){
    	// Both bounds use the same parameter, so the range covers just the one date-time built
    	// from editAttendanceDate and editAttendanceTime.
    	dateQry = " and attend.attendancedate between :attendanceDateTime and :attendanceDateTime";
    	}
		String finalSqlQuery = "select attend.*  from attendance attend,UserFlatMapping usr_flat_mapping,Flat flat,RoleDefinition role where attend.usermappingid=usr_flat_mapping.id and usr_flat_mapping.flatid=flat.id " +
		"and usr_flat_mapping.roleid=role.id  and usr_flat_mapping.enabled=true and flat.Block_StreetDetails=:block and flat.subdivision=:subDivisions  and "+ 
		"role.rolename=:selectedRole and  attend.apartmentid in("+groupzId+")"+dateQry;
		SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);
		sqlQuery.setString("block", block);
		sqlQuery.setString("subDivisions", subDivisions);
		sqlQuery.setString("selectedRole", selectedRole);
		if(editAttendanceDate!=null){
			// The value is the formatted date followed by a space and the caller's time string,
			// for example the formatted date plus " 10:30:00".
			sqlQuery.setString("attendanceDateTime", Utils.mySqlFormatterDate(editAttendanceDate)+" "+editAttendanceTime);
		}
		System.out.println("Final Edit Attendance Qry :"+finalSqlQuery);
    	return sqlQuery;
    }
	public static List<Attendance> getAttendanceTime(int groupzId,String selectedRole,String block,String subDivisions,Date editAttedanceDate){
    	DatabaseSession session = sessionFactory.newDatabaseSession();
    	try {
    	SQLQuery query = constructAttendanceTimeQuery(session, groupzId,selectedRole, block,subDivisions,editAttedanceDate);
	List<Attendance> list = query.addEntity("attend",Attendance.class).list();
	return list;
	} finally {
	session.close();
	}
	}
	private static SQLQuery constructAttendanceTimeQuery(DatabaseSession session,int groupzId,String selectedRole,String block,String subDivisions,Date editAttendanceDate){
    
    	String dateQry = "";
    	if(editAttendanceDate!=null){
    	// Covers the whole day from 00:00:00 to 23:59:59, so every attendance session recorded
    	// that day is returned; a null date applies no date limit.
    	dateQry = " and attend.attendancedate between'"+Utils.mySqlFormatterDate(editAttendanceDate)+" 00:00:00' and '"+Utils.mySqlFormatterDate(editAttendanceDate)+" 23:59:59'";
    	}
		String finalSqlQuery = "select attend.*  from attendance attend,UserFlatMapping usr_flat_mapping,Flat flat,RoleDefinition role where attend.usermappingid=usr_flat_mapping.id and usr_flat_mapping.flatid=flat.id " +
		"and usr_flat_mapping.roleid=role.id  and usr_flat_mapping.enabled=true and flat.Block_StreetDetails=:block and flat.subdivision=:subDivisions  and "+ 
		"role.rolename=:selectedRole and  attend.apartmentid in("+groupzId+")"+dateQry;
		SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);
		sqlQuery.setString("block", block);
		sqlQuery.setString("subDivisions", subDivisions);
		sqlQuery.setString("selectedRole", selectedRole);
		System.out.println("Final Edit Attendance Qry :"+finalSqlQuery);
    	return sqlQuery;
    }
	public static List<Attendance> getValidTime(int groupzId,String selectedRole,String block,String subDivisions,Date attedanceDate,String attendanceTime){
    	DatabaseSession session = sessionFactory.newDatabaseSession();
    	try {
    	SQLQuery query = constructAttendanceTimeMatchesQuery(session, groupzId,selectedRole, block,subDivisions,attedanceDate,attendanceTime);
	List<Attendance> list = query.addEntity("attend",Attendance.class).list();
	return list;
	} finally {
	session.close();
	}
	}
	private static SQLQuery constructAttendanceTimeMatchesQuery(DatabaseSession session,int groupzId,String selectedRole,String block,String subDivisions,Date attendanceDate,String attendanceTime){
    
    	String dateQry = "";
    	// The exact-time filter is used only when both a date and a non-empty time are given;
    	// otherwise rows of every date and time match.
    	if(attendanceDate!=null&&attendanceTime!=null&&!attendanceTime.isEmpty()){
    	dateQry = " and attend.attendancedate = :attendanceDateTime";
    	}
		// This query has no usr_flat_mapping.enabled condition, so rows of disabled mappings are
		// also returned.
		String finalSqlQuery = "select attend.*  from attendance attend,UserFlatMapping usr_flat_mapping,Flat flat,RoleDefinition role where attend.usermappingid=usr_flat_mapping.id and usr_flat_mapping.flatid=flat.id " +
		"and usr_flat_mapping.roleid=role.id  and flat.Block_StreetDetails=:block and flat.subdivision=:subDivisions  and "+ 
		"role.rolename=:selectedRole and  attend.apartmentid in("+groupzId+")"+dateQry;
		SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);
		sqlQuery.setString("block", block);
		sqlQuery.setString("subDivisions", subDivisions);
		sqlQuery.setString("selectedRole", selectedRole);
		if(!dateQry.isEmpty()){
			sqlQuery.setString("attendanceDateTime", Utils.mySqlFormatterDate(attendanceDate)+" "+attendanceTime);
		}
		System.out.println("Final Edit Attendance Qry :"+finalSqlQuery);
    	return sqlQuery;
    }
}
