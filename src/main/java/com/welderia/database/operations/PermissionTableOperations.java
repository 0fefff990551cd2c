/*
 * Selects permission rows with native SQL, filtering on a member's groups, role, division,
 * subdivision and user id. getModulePermissionsList picks a group filter by listType, which may
 * call getPermissionQuery, then adds ordering and paging and passes the finished text to the
 * private getModuleList. That method binds the module type and sync time as named parameters. Each
 * query method opens a session from the shared static factory and closes it in finally. Exceptions
 * are printed and leave the returned list null.
 */
package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Group;
import com.welderia.database.tables.Permissions;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.Utils;

import java.util.List;

import org.hibernate.SQLQuery;

public class PermissionTableOperations {

	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();
	/**
	 * Runs the caller's WHERE text through constructPermissionQuery and maps rows to Permissions;
	 * if building or running the query throws, the exception is printed and null is returned.
	 */
	public List<Permissions> getAuthorizedList(String query){
		System.out.println("Calling authorized for");
		List<Permissions> authorizedList = null;
		SQLQuery results = null;
		DatabaseSession session = sessionFactory.newDatabaseSession();		
		
		try{
		results=constructPermissionQuery(query,session);
		authorizedList=results.addEntity("permissions", Permissions.class).list();
		System.out.println("Final Authorized List:" +authorizedList.size());
		}catch(Exception e){
			e.printStackTrace();
		}finally{
		session.close();
		}
		
		return authorizedList;
	}
	/**
	 * Prefixes the caller's condition with a select of all permissions columns. The caller owns
	 * the session and must keep it open until the query has been listed.
	 */
	public SQLQuery constructPermissionQuery(String query,DatabaseSession session){
		System.out.println("Calling construct authorizedList qry");
		 SQLQuery sqlQuery = null;
		String finalQry = "select permissions.*" + " " + "from " +
		"permissions"+  " where "+"  "+query;		
			System.out.println("Final Album qry:" +finalQry);
			sqlQuery = session.createSQLQuery(finalQry);
		return sqlQuery;
	}
	
/**
 * Returns a condition in which each dimension matches either the _ALL marker or the member's own
 * value, tested with LIKE against stored text such as groups:...; callers wrap the result in
 * parentheses.
 */
public String getPermissionQuery(UserFlatMapping member){
		
		String permissionQry = "";
		String grpQry = "";
		
		String roleQry="";
		
		String divQry = "";
		String subDivQry = "";
		
		String usrQry = "";
		
		/**
		 * 		     ( ( {groups: %[All]%} ) OR ( {groups:%[{groupname}]%} ) )  AND 
				     ( ( {roles :%[All]%} ) OR ( {roles :%[{rolename}]%} ) )    AND 
					 ( ( {divisions :%[All]%} ) OR ( {divisions :%[{divisionvalue}]%} ) ) 
					 AND  ( ( {subdivisions :%[All]%} ) OR ( {subdivisions :%[{subdivisionName}]%} ) )    AND   
					 ( ( {users :%[All]%}) OR ( {users :%[{userId}]%} ) ) 
		 */
		
		List<Group> groups = UserGroupManager.getGroups(member, false);
		// If the member has no groups, grpQry stays empty and the condition starts at the role
		// clause.
		if (groups != null && groups.size() > 0) {
			grpQry = " (" + "(permissions.groups LIKE 'groups:%\"_ALL\"%' )" + " or ";
			String grpName = "";
			for(Group g : groups){
				// Each escaped group name is placed between double quotes, as names appear in the
				// stored list; every clause ends with or, and the trailing one is cut off below.
				grpName += " (permissions.groups LIKE 'groups:%\""+ Utils.escapeForDbQuery(g.getGroupName()) + "\"%') or";
		        
			}
			System.out.println("GRPNNAME:"+grpName);
			 // Drops the last two characters, the final or, so two groups A and B leave "(...A...)
			 // or (...B...) " inside the outer parentheses.
			 if (grpName.endsWith("or")){
		    	 grpName=grpName.substring(0,grpName.length()-2);
		     }
			  grpQry += grpName + ") or ";
		}
		member.getRole().getRoleValue();	
		 
		// Matches the role by its id, embedded between double quotes.
		roleQry=" ("+"(permissions.roles LIKE 'roles:%\"_ALL\"%')"+" or "+"(permissions.roles LIKE 'roles:%\""+member.getRole().getId()+"\"%')"+") and ";

		 divQry =" ("+"(permissions.divisions LIKE 'divisions:%\"_ALL\"%')"+" or "+"(permissions.divisions LIKE 'divisions:%\""+Utils.escapeForDbQuery(member.getFlat().getBlockStreetDetails())+""+"\"%'))";
		

				 subDivQry =" and "+"("+"(permissions.subdivisions LIKE 'subdivisions:%\"_ALL\"%')"+" or "+"(permissions.subdivisions LIKE 'subdivisions:%\""+Utils.escapeForDbQuery(member.getFlat().getSubDivision())+""+"\"%'))";
						 
			
		 
		 usrQry =" and "+"("+"(permissions.users LIKE 'users:%\"_ALL\"%')"+" or "+"(permissions.users LIKE 'users:%\""+member.getId()+"\"%')"+") ";
		

		permissionQry = grpQry + roleQry + divQry +subDivQry + usrQry;
		return permissionQry;		
	}

public List<Permissions> getModulePermissionsList(String moduleType,Apartment postedApt,UserFlatMapping postedMember,int listType,String sortBy,int offset,int limit,String lastSynchTime){
	
	List<Permissions> permissionsModuleList = null;
	String paginationQry="";
	
	
	// An offset or limit of -1 means it is not set. With neither set, or with only an offset, no
	// paging clause is added. A limit alone gives LIMIT n. Both together give LIMIT n OFFSET m;
	// limit 10 with offset 20 yields the 21st to 30th rows.
	if (offset == -1 && limit == -1) {
		paginationQry = " ";
	} else if (offset == -1 && limit != -1) {
		paginationQry = "" + " LIMIT " + limit;
	} else if (offset != -1 && limit == -1) {
		paginationQry = " ";
	} else {
		paginationQry = "" + " LIMIT " + limit + " OFFSET " + offset;
	}
	String listTypeQry ="";
	// listType 1 selects rows this member posted in the group, 2 selects group rows visible to the
	// member through getPermissionQuery, and 3 selects all group rows; any other value adds no
	// group filter.
	if (listType == 1) { // POSTED By Me....

	listTypeQry= "and permissions.groupzid="+postedApt.getId()+"  and permissions.postedbyuserid="+postedMember.getId();
	} else if(listType==2){
	listTypeQry=" and  permissions.groupzid="+postedApt.getId()+" and  ("+getPermissionQuery(postedMember)+") ";
	}else if(listType==3){
		listTypeQry= "and permissions.groupzid="+postedApt.getId();
		}
	
	try{
    // moduleType and lastSynchTime are bound by name rather than concatenated. Rows are ordered by
    // sync timestamp, then module reference id, and the chosen direction applies only to the
    // second key.
    String permQry="select distinct permissions.* from permissions where permissions.moduletype=:moduleType "+listTypeQry+" and permissions.LastSynchTimestamp>=:lastSynchTime order by permissions.LastSynchTimestamp,permissions.ModuleReferenceId " + orderDirection(sortBy) + paginationQry;
    System.out.println("Final Qry is : "+permQry);
    permissionsModuleList = getModuleList(permQry, moduleType, lastSynchTime);
    }catch(Exception e){
	e.printStackTrace();
    }
	return permissionsModuleList;
}
private static String orderDirection(String sortBy){
	if (sortBy != null) {
		String direction = sortBy.trim();
		if (direction.equalsIgnoreCase("asc") || direction.equalsIgnoreCase("desc")) {
			return direction;
		}
	}
	return "";
}
/**
 * Binds :moduleType and :lastSynchTime, so any query passed here must declare both named
 * parameters.
 */
private List<Permissions> getModuleList(String query, String moduleType, String lastSynchTime){
	List<Permissions> list = null;
	DatabaseSession session = null;
	try {
		session = sessionFactory.newDatabaseSession();
		System.out.println("Permission List Qry:" + query);
		SQLQuery sqlQuery = session.createSQLQuery(query);
		if(sqlQuery!=null) {
		sqlQuery.setString("moduleType", moduleType);
		sqlQuery.setString("lastSynchTime", lastSynchTime);
		list = sqlQuery.addEntity("permissions", Permissions.class)
				.list();
		System.out.println("Returning  Module list Size : "
				+ list.size());
		}
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		if (session != null) {
			session.close();
		}
	}
	return list;
}
/**
 * Runs a complete, parameter-free query and maps rows to Permissions; like the other methods, it
 * prints failures and returns null.
 */
public List<Permissions> getModuleList(String query){
	
	List<Permissions> list = null;
	DatabaseSession session = null;
	try {
		session = sessionFactory.newDatabaseSession();
		System.out.println("Permission List Qry:" + query);
		SQLQuery sqlQuery = session.createSQLQuery(query);

		if(sqlQuery!=null) {
		list = sqlQuery.addEntity("permissions", Permissions.class)
				.list();
		
		System.out.println("Returning  Module list Size : "
				+ list.size());
		
	
		}

	} catch (Exception e) {
		e.printStackTrace();

	} finally {
		if (session != null) {
			session.close();
		}
	}
	
	
	return list;
	
	
}
}
