/*
 * Decides whether a member may reach a module record. It builds a filter on moduletype, groupzid
 * and modulereferenceid and asks PermissionTableOperations for matching Permissions rows; any
 * non-empty result grants access. Who is checked against which societies depends on whether the
 * member administers a society group and whether their role manages users. Comment-only checks
 * always add the member's own permission clause. Debug lines go to standard output.
 */
package com.welderia.modules.usermanagement;

import com.welderia.database.operations.PermissionTableOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Permissions;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.societygroup.SocietyGroupManager;

import java.util.List;

public class PermissionCoreManager {


 /**
  * Checks run in three branches. Members who administer a group and manage users pass if any
  * society in that group has a row, and the first hit ends the loop. Members who manage users
  * without administering a group pass on any row for apt. Everyone else, including group
  * administrators whose role does not manage users, is filtered by their own permission clause.
  */
 public static boolean  isAuthorized(UserFlatMapping member,Apartment apt,String moduleType,
												 int moduleRefId,boolean checkForCommentsOnly){
	 boolean authorized=false;
	 String permissionQry="";

  	 PermissionTableOperations po=new PermissionTableOperations();


  	 if(!checkForCommentsOnly){
  		 System.out.println("**********CHECKING FOR OTHER MODULES ONLY*****************");
  		 SocietyGroup sg = SocietyGroupManager.getAdministeredGroup(member);
  		 boolean networkAdmin=false;
  		 System.out.println("Role value:"+member.getRole().getRoleValue());
  		 boolean localAdmin=member.getRole().isManageUsers();
  		 Permissions permission=new Permissions();
  		 if(sg!=null){
	    		networkAdmin=true;
	    	}

			if(networkAdmin&&localAdmin){
				//Network Admin check
				System.out.println("Network admin access");
				List<Apartment> networkList=sg.getSocieties();
				if(networkList!=null&&networkList.size()>0){
					for(Apartment netaprt:networkList){
						  permissionQry="moduletype='"+escapeLiteral(moduleType)+"' and "+" groupzid="+netaprt.getId()+" and modulereferenceid="+moduleRefId;
						  System.out.println("Ntwk Admin Qry"+permissionQry);
						  List<Permissions> perList = po.getAuthorizedList(permissionQry);
						  System.out.println("Ntwrk admin permission:"+permission);
						  if(perList!=null&&perList.size()>0){
							   authorized=true;
							   break;
						  }
					}
				}

			}else if(!networkAdmin&& localAdmin){
				    //Local society Admin check
			    	System.out.println("Local admin access");
				    permissionQry="moduletype='"+escapeLiteral(moduleType)+"' and "+" groupzid="+apt.getId()+" and modulereferenceid="+moduleRefId;
				    System.out.println("local Admin Qry"+permissionQry);
				    List<Permissions> perList = po.getAuthorizedList(permissionQry);
				    System.out.println("local admin permission:"+permission);
				    if(perList!=null&&perList.size()>0){
					      authorized=true;
				    }
				
			}else{
				// Check against the member's own permission level
		    	 	System.out.println("Other role Access");
					// The member's permission clause is wrapped in parentheses so any OR inside it
					// stays bound to the preceding AND conditions.
					permissionQry=" moduletype='"+escapeLiteral(moduleType)+"' and "+" groupzid="+apt.getId()+" and modulereferenceid="+moduleRefId+" and (" +po.getPermissionQuery(member)+" )";
					System.out.println("other Permission Query:"+permissionQry);
					List<Permissions> perList = po.getAuthorizedList(permissionQry);
					System.out.println("User permission:"+permission);
					if(perList!=null&&perList.size()>0){
						   authorized=true;
					}
			}
  	 }else{
  		// Comment checks skip the admin shortcuts, so admins are filtered by their permission
  		// clause like any other member.
  		authorized=false;
  		System.out.println("**********CHECKING FOR COMMENTS ONLY*****************");
  		permissionQry=" moduletype='"+escapeLiteral(moduleType)+"' and "+
								 " groupzid="+apt.getId()+" and modulereferenceid="+moduleRefId+" and ( "+po.getPermissionQuery(member)+" )";
		System.out.println("Comments List Permission Query:"+permissionQry);
		List<Permissions> perList = po.getAuthorizedList(permissionQry);
		if(perList!=null&&perList.size()>0){
			   authorized=true;
		}

  	 }
	 return authorized;
 }

 /**
  * Doubles backslashes and single quotes so moduleType can sit inside a single-quoted SQL literal.
  * A null value is returned as null, and string concatenation then writes it as moduletype='null'.
  */
 private static String escapeLiteral(String value){
	 if(value==null){
		 return null;
	 }
	 return value.replace("\\", "\\\\").replace("'", "''");
 }
}
