/*
 * Static helpers for a society (apartment) back end. Some fetch records such as settings, profile,
 * census, apartments, role lists and renters through the database operation classes. Others build
 * report SQL by joining caller-supplied apartment id lists and date strings into query text, run
 * it through the report DB operations, and turn the rows into HTML with Utils or SQLResultsToHtml.
 * The head-count methods share one pattern: an enabled or disabled mapping filter, then a date
 * window whose column depends on the count type and the active flag, then role bit masks tested
 * with a bitwise AND, then GROUP BY ... WITH ROLLUP so subtotal rows come back with the counts.
 * Several methods read the current user from the UserBean instance, so they need a context where a
 * user with a selected flat mapping exists.
 */
package com.welderia.modules.apartmentmanagement;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.operations.IssueDBOperations;
import com.welderia.database.operations.UsersReportDBOperation;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.GBRoleDefinition;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.SocietyCensus;
import com.welderia.modules.reports.ReportGenerator;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.ui.jsf.convertors.SQLResultsToHtml;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ApartmentManager {

	   /**
	    * Get-or-create: when no settings row exists for the id, a default object keyed to that id
	    * is saved and returned, so the caller gets a persisted object even on first access.
	    */
	   public static ApartmentSettings getApartmentSettings(int apartmentId) {
		   ApartmentSettings settings = DBOperations.getApartmentSettings(apartmentId);
		   if (settings == null) {
			   settings = new ApartmentSettings();
			   settings.setApartmentId(apartmentId);
			   settings.save();
		   }
		   return settings;
	   }
	   
	   /**
	    * Same get-or-create pattern as getApartmentSettings, applied to the society profile.
	    */
	   public static SocietyProfile getSocietyProfile(int apartmentId) {
		   SocietyProfile societyProile = DBOperations.getSocietyProfile(apartmentId);
		   if (societyProile == null) {
			   societyProile = new SocietyProfile();
			   societyProile.setApartmentId(apartmentId);
			   societyProile.save();
		   }
		   return societyProile;
	   }
	   
	   /**
	    * Unlike the two methods above, no default is created here, so whatever the lookup returns,
	    * including null, reaches the caller.
	    */
	   public static SocietyCensus getCensus(int apartmentId) {
		   SocietyCensus societyCensus = DBOperations.getSocietyCensus(apartmentId);
		   return societyCensus;
	   }
	   
	   /**
	    * apartmentList is placed right after IN, so it must carry its own brackets, for example
	    * "(3,7)". licenseType picks the date rule. Type 1 counts flats already started or with no
	    * start date. Type 2 adds no date filter. Type 3 uses the given range. Any other value
	    * behaves like 2.
	    */
	   public static String getLicenseCount(String apartmentList, String startDate,String endDate,int licenseType) {

		   // Counts enabled user-flat mappings on non-contact flats, joined to their role so each
		   // count is per apartment and role name.
		   String SQL =" select f.apartmentid,  r.rolename,  count(*) from flat f, userflatmapping u, roledefinition r"
			     +" where u.flatid in (select id from flat where apartmentid in "+apartmentList+")"
			     +" and f.contact=false and u.flatid = f.id and u.enabled = true  "
			     + " and r.id = u.roleid ";
		   // StartDate <= now() keeps flats whose start lies in the past, and IS NULL keeps flats
		   // that never had a start date set.
		   if(licenseType == 1) {
			   SQL += " and ( f.StartDate <= now() or f.StartDate IS NULL )";
		   }
		   else if(licenseType == 2) {
		   }
		   else if(licenseType == 3) {
			   // Both bounds must be non-empty for the range to apply; with either missing, type 3
			   // counts every date just like type 2.
			   if(startDate != null && !startDate.isEmpty() && endDate != null && !endDate.isEmpty())	{		   
			   SQL += " and f.StartDate between '"+startDate+"' and '"+endDate+"'";
			   }
		   }

		   // WITH ROLLUP adds a subtotal row per apartment (role name null) and a grand total row
		   // (both keys null), which the aggregate HTML helper receives along with the detail
		   // rows.
		   SQL += " group by f.apartmentid , r.rolename with rollup";
           System.out.println("\n THE LICENSECOUNT QUERY "+SQL);
	        
	        List<Object[]> licenseList = (List <Object[]>) UsersReportDBOperation.getLicenseCount(SQL);

	        List<String> headerString = new ArrayList<String>();		
			headerString.add("groupznamefromid");
			headerString.add("License Count");
			
			return Utils.DBAggregateResultsToHTMLTable(licenseList, headerString);
	        
	}
	   
	   /**
	    * headCountType selects the population. Type 1 is staff, plus roles that can manage users
	    * when includeAdmin is set. Type 2 is roles with neither bit, split by subdivision. Type 3
	    * is contact flats. Only returnType 0 produces a report, and every other outcome returns
	    * the default message.
	    */
	   public static String getHeadCount(String apartmentList, String startDate,String endDate,int headCountType,boolean active,
			  boolean includeAdmin,int returnType) {
		  
	      // Returned unchanged for an unknown headCountType or any returnType other than 0.
	      String retString  = "System is facing technical difficulties, please try after sometime";
	      
	      if(apartmentList != null && apartmentList.isEmpty()) {
	      }
	      Apartment groupz = null;
		  if(groupz == null) {
			  // The apartment of the current user's selected flat. It is the fallback society when
			  // the user administers no network group.
			  groupz = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		  }
		  
			  List<String> distinctSubdivision = new ArrayList<String>();
		      if(distinctSubdivision == null || distinctSubdivision.size() == 0) {
				  distinctSubdivision = new ArrayList<String>();
		      }
		  Collection<Apartment> selectedGroupz = null;
		  // Network group admins have subdivisions gathered across every society of their
		  // administered group, and others over their own apartment only. This set feeds only the
		  // subdivision lookup; the count query below filters by the apartmentList argument.
		  if(UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
			  selectedGroupz =  UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
			  if(selectedGroupz == null || selectedGroupz.size() == 0) {
				  selectedGroupz = new ArrayList<Apartment>();
				  selectedGroupz.add(groupz);
			  }
		  }
		  else {
			  selectedGroupz = new ArrayList<Apartment>();
			  selectedGroupz.add(groupz);
		  }
		  String apartmentsString = ReportGenerator.getApartmentListInString(selectedGroupz);
		  
		  // Distinct subdivision names over the chosen societies; they become the extra column
		  // headers of the type 2 split table.
		  distinctSubdivision = (List <String>) UsersReportDBOperation.getDistinctSubDivisions(apartmentsString);
		  
         String obj[] = null;
	     // obj stays null when no subdivisions come back, and is then passed to the row-split
	     // converter as null.
	     if(distinctSubdivision != null && !distinctSubdivision.isEmpty()) {
	         obj = new String[distinctSubdivision.size()];
		     int cnt = 0;
		     for(String str : distinctSubdivision ) {
		    	 obj[cnt++] = str;
		     }
	     }

		     System.out.println("\n Distinct Division" + distinctSubdivision);
		
		  
			 String SQL = null;
			 String dateRangeString = null;
			  
			 // Starts the condition with the enabled flag. For inactive counts the window is on
			 // DisabledDate and is set here; the cases replace dateRangeString only when active,
			 // so inactive counts keep this DisabledDate window.
			 String whereClause = new String();
			 if(active) {
			   whereClause += " ufm.enabled = true ";
			 } else {
				whereClause += " ufm.enabled = false ";
				dateRangeString = " ufm.DisabledDate  between '" + startDate + "'" + " and '"+ endDate + "'";
			 }
			 
			 
			  
			  // for staff query
			  String staffFlag = " rd.RoleValue & "+ RoleDefinition.STAFF;
			  
			  // for admin query
			  String adminFlag = " rd.RoleValue & "+ RoleDefinition.CAN_MANAGE_USERS;
			
				switch(headCountType) {
				
				case 1 :
					 // Example with active true and includeAdmin false. The tail reads "
					 // ufm.enabled = true  and  f.contact = false and ufm.roleid=rd.id and
					 // f.StartDate  between 'a' and 'b' and ( ( rd.RoleValue & STAFF <> 0))",
					 // where STAFF stands for the RoleDefinition constant's value.
					 SQL = " select f.apartmentid, f.block_streetdetails , count(*) from flat f,userflatmapping ufm, RoleDefinition rd where f.apartmentid in"+
					  apartmentList +" and  ufm.flatid = f.id and ";
					                
	                 if(active) { 			  
					  dateRangeString = " f.StartDate " + " between '" + startDate + "'" + " and '"+ endDate + "'";			
	                 }
	                 whereClause += " and "+" f.contact = false and ufm.roleid=rd.id and "+ dateRangeString;
	                 // includeAdmin widens the match to any role with either the staff bit or the
	                 // manage-users bit set.
	                 if(includeAdmin) {
					   whereClause += " and " +
					   "( (" + staffFlag +" <> 0 )" + (" OR ")+" ( " + adminFlag+" <> 0 ))"; 
				     } else {
				    	 whereClause += " and " + "( (" + staffFlag +" <> 0))"; 
				     }
                     SQL += whereClause + " group by f.apartmentid, f.block_streetdetails with rollup ";                  
					 break;
						
				case 2 :
					 SQL = " select f.apartmentid, f.block_streetdetails ,f.subdivision ,  count(*) from flat f,userflatmapping ufm,"+
							 " RoleDefinition rd where f.apartmentid in"+
							 apartmentList +" and  ufm.flatid = f.id and ";
					 
	                 if(active) { 
					  dateRangeString = " f.StartDate " + " between '" + startDate + "'" + " and '" + endDate + "'";				 
	                 }
	                 whereClause += " and "+" f.contact = false and ufm.roleid=rd.id and "+ dateRangeString;
				     // The opposite of case 1: keeps only roles where both the staff bit and the
				     // manage-users bit are clear. Grouping also adds f.subdivision, so rollup
				     // yields block and subdivision subtotals.
				     whereClause += " and " +
						   "( (" + staffFlag +" = 0)" + (" AND ")+" ( " + adminFlag+" = 0 ))"; 
	                 SQL += whereClause + " group by f.apartmentid, f.block_streetdetails,f.subdivision  with rollup ";
					 break;
				
				case 3 :
					 // No RoleDefinition join here, so role bits are not tested. It counts contact
					 // flats, and the active window is on CreatedDate rather than StartDate.
					 SQL = " select f.apartmentid, f.block_streetdetails , count(*) from flat f,userflatmapping ufm where f.apartmentid in"+
						     apartmentList +" and  ufm.flatid = f.id and ";
					 
					 if(active) { 
		                  dateRangeString = " f.CreatedDate " + " between '" + startDate + "'" + " and '"+ endDate + "'";
					 }
	                  whereClause += " and "+
		                      " f.contact = true and "+ dateRangeString;
	                  SQL += whereClause + " group by f.apartmentid, f.block_streetdetails with rollup ";                      
		              break;
				
				// Unknown count types return before any query runs.
				default: return retString;
				}
				System.out.println("\n THE HEADCOUNT QUERY "+SQL);
				
				List<Object[]> headCountList = (List <Object[]>) UsersReportDBOperation.getHeadCount(SQL);

				List<String> headerString = new ArrayList<String>();

				// The query has already run by this point; a returnType other than 0 discards its
				// rows and returns the default message.
				switch(returnType) {
					
				case 0 :
					headerString.add("groupznamefromid");
					headerString.add("Head Count");
					if(headCountType == 1 || headCountType == 3) {
						System.out.println("headCountType : " +headCountType);
						// A list with no comma, such as "(5)", means a single apartment and gives
						// a plain aggregate table. A list such as "(5,9)" goes through
						// formHashMapAggregated instead.
						if(apartmentList.indexOf(',') == -1) {
							retString = Utils.DBAggregateResultsToHTMLTable(headCountList, headerString);
						} else {
							retString = Utils.formHashMapAggregated(headCountList);
						}
					}
					if(headCountType == 2) {
						System.out.println("headCountType : " +headCountType);
						// Type 2 rows carry subdivision as a third key, so the row-split converter
						// spreads them under the subdivision names held in obj.
						SQLResultsToHtml sqlToHtml = new SQLResultsToHtml();
						 String[] header = {"Groupz Name","Division"};
						 retString = sqlToHtml.htmlConvertorRowSplit(headCountList,header, obj, 1);
					}
					break;   
			}
			System.out.println("retString : " + retString);
			return retString;
		}

	/**
	 * Same queries and output as getHeadCount, but the IN list is built from the given Apartment
	 * objects. Subdivisions are taken from those same apartments, and only when the type 2 table
	 * needs them; no network-admin lookup is done.
	 */
	public static String getHeadCountForSr(List<Apartment> apartmentList, String startDate, String endDate, int headCountType,
          boolean active, boolean includeAdmin, int returnType) {
			System.out.println("4");
	      String retString  = "System is facing technical difficulties, please try after sometime";
	      
	      if(apartmentList != null && apartmentList.isEmpty()) {
	      }
	     System.out.println("5");
          Apartment groupz = null;
	      if(groupz == null) {
	    	  System.out.println("6");
			  groupz = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		  }
		     
		  System.out.println("6 1");   
		  // This string is placed right after IN in each query. It also decides the
		  // single-versus-many output format through its comma test below.
		  String apartmentsString = ReportGenerator.getApartmentListInString(apartmentList);
		  
			 String SQL = null;
			 String dateRangeString = null;
			  
			 String whereClause = new String();
			 if(active) {
			   whereClause += " ufm.enabled = true ";
			 } else {
				whereClause += " ufm.enabled = false ";
				// As in getHeadCount, the DisabledDate window set here stays in force for inactive
				// counts of every type.
				dateRangeString = " ufm.DisabledDate  between '" + startDate + "'" + " and '"+ endDate + "'";
			 }
			 
			 
			  
			  // for staff query
			  String staffFlag = " rd.RoleValue & "+ RoleDefinition.STAFF;
			  
			  // for admin query
			  String adminFlag = " rd.RoleValue & "+ RoleDefinition.CAN_MANAGE_USERS;
			
				switch(headCountType) {
				
				case 1 :
					 SQL = " select f.apartmentid, f.block_streetdetails , count(*) from flat f,userflatmapping ufm, RoleDefinition rd where f.apartmentid in"+
					  apartmentsString +" and  ufm.flatid = f.id and ";
					                
	                 System.out.println("8");
	                 if(active) { 			  
					  dateRangeString = " f.StartDate " + " between '" + startDate + "'" + " and '"+ endDate + "'";			
	                 }
	                 whereClause += " and "+" f.contact = false and ufm.roleid=rd.id and "+ dateRangeString;
	                 if(includeAdmin) {
					   whereClause += " and " +
					   "( (" + staffFlag +" <> 0 )" + (" OR ")+" ( " + adminFlag+" <> 0 ))"; 
				     } else {
				    	 whereClause += " and " + "( (" + staffFlag +" <> 0))"; 
				     }
                     SQL += whereClause + " group by f.apartmentid, f.block_streetdetails with rollup ";                  
					 break;
						
				case 2 :
					 SQL = " select f.apartmentid, f.block_streetdetails ,f.subdivision ,  count(*) from flat f,userflatmapping ufm,"+
							 " RoleDefinition rd where f.apartmentid in"+
							 apartmentsString +" and  ufm.flatid = f.id and ";
					 
					 System.out.println("9");
	                 if(active) { 
					  dateRangeString = " f.StartDate " + " between '" + startDate + "'" + " and '" + endDate + "'";				 
	                 }
	                 whereClause += " and "+" f.contact = false and ufm.roleid=rd.id and "+ dateRangeString;
				     whereClause += " and " +
						   "( (" + staffFlag +" = 0)" + (" AND ")+" ( " + adminFlag+" = 0 ))"; 
	                 SQL += whereClause + " group by f.apartmentid, f.block_streetdetails,f.subdivision  with rollup ";
					 break;
				
				case 3 :
					 SQL = " select f.apartmentid, f.block_streetdetails , count(*) from flat f,userflatmapping ufm where f.apartmentid in"+
						     apartmentsString +" and  ufm.flatid = f.id and ";
					 
					 System.out.println("10");
					 if(active) { 
		                  dateRangeString = " f.CreatedDate " + " between '" + startDate + "'" + " and '"+ endDate + "'";
					 }
	                  whereClause += " and "+
		                      " f.contact = true and "+ dateRangeString;
	                  SQL += whereClause + " group by f.apartmentid, f.block_streetdetails with rollup ";                      
		              break;
				
				default: return retString;
				}
				System.out.println("\n THE HEADCOUNT QUERY "+SQL);
				
				List<Object[]> headCountList = (List <Object[]>) UsersReportDBOperation.getHeadCount(SQL);
                System.out.println("11");
				List<String> headerString = new ArrayList<String>();

				switch(returnType) {
					
				case 0 :
					headerString.add("groupznamefromid");
					headerString.add("Head Count");
					if(headCountType == 1 || headCountType == 3) {
						// A comma in the built list means several apartments and selects the
						// hash-map aggregate format; otherwise a single apartment gets a plain
						// table.
						if(apartmentsString.indexOf(',') == -1) {
						System.out.println("headCountType : " +headCountType);
						retString = Utils.DBAggregateResultsToHTMLTable(headCountList, headerString);
						} else {
							retString = Utils.formHashMapAggregated(headCountList);
						}
					}
					if(headCountType == 2) {
						System.out.println("headCountType : " +headCountType);
						SQLResultsToHtml sqlToHtml = new SQLResultsToHtml();
						 String[] header = {"Groupz Name","Division"};
						 List<String> subdivisions = (List <String>) UsersReportDBOperation.getDistinctSubDivisions(apartmentsString);
						 // An empty or null subdivision result becomes a null header array rather
						 // than an empty one.
						 String[] divisions = (subdivisions == null || subdivisions.isEmpty()) ? null : subdivisions.toArray(new String[subdivisions.size()]);
						 retString = sqlToHtml.htmlConvertorRowSplit(headCountList,header, divisions, 1);
					}
					break;   
			}
			System.out.println("retString : " + retString);
			return retString;
		}     
	   
	   
	   /**
	    * Lists staff members with person, user and flat details rather than counts, sorted by
	    * apartment. includeAdmin adds roles with the manage-users bit. The seven selected columns
	    * line up with the seven headers built below.
	    */
	   public static String getStaffDetailsReport(String apartmentList, String startDate, String endDate,
			   boolean active,boolean includeAdmin) {		   
		   
		   
		   if(apartmentList != null && apartmentList.isEmpty()) {
	       }
		   
		   String SQL = " select f.apartmentid,p.name, p.mobile, u.email, f.salary ,f.rating,f.comments from flat f, userflatmapping ufm, user u, person p"
				    		+ " ,RoleDefinition rd";
		   
		   String whereClause = " where ufm.flatid = f.id and f.registeredpersonid = p.id and u.id = ufm.userid"
		   +" and ufm.roleid = rd.id and  f.apartmentid in "+apartmentList;
		   
		   if(active) {
			whereClause += " and ufm.enabled = true "; 
		   }
		   else {
			whereClause += " and ufm.enabled = false ";   
		   }
		   
		   String staffFlag = " rd.RoleValue & "+ RoleDefinition.STAFF;
		   String adminFlag = " rd.RoleValue & "+ RoleDefinition.CAN_MANAGE_USERS;
		   
           whereClause += " and f.contact=false ";
           // The date filter needs both bounds. Active rows are matched on StartDate, and inactive
           // ones on DisabledDate, the date the mapping was disabled.
           if(startDate != null && !startDate.isEmpty() && endDate != null && !endDate.isEmpty())	{
        	   if(active) {
		          whereClause += " and f.StartDate  between '" + startDate + "'"+" and "+"'" +endDate+"'";
        	   }
        	   else {
        		   whereClause += " and ufm.DisabledDate  between '" + startDate + "'"+" and "+"'" +endDate+"'"; 
        	   }
		   }
		        if(includeAdmin) {
	        		whereClause += " and " + "( " + staffFlag +" <> 0" + (" OR ") + 
	        				adminFlag + " <> 0)";
		        } else {
		         	whereClause += " and " + "(" + staffFlag +" <> 0 )";
		        }
                  		   

	        // No rollup here, so DBResultsToHTMLTable receives only detail rows.
	        SQL += whereClause + " order by apartmentid" ;
	        System.out.println("\n THE STAFFDETAILS QUERY "+SQL);
	        
	        List<Object[]> censusList = (List <Object[]>) UsersReportDBOperation.getStaffDetails(SQL);

	        List<String> headerString = new ArrayList<String>();		
			headerString.add("groupznamefromid");
			headerString.add("Name");
			headerString.add("Mobile");
			headerString.add("E-Mail");
			headerString.add("Salary");	
			headerString.add("Rating");
			headerString.add("Comments");
			
			return Utils.DBResultsToHTMLTable(censusList, headerString);
	   }
	   
	   
	   /**
	    * Reads the separate helper table rather than flats and mappings. The six selected columns
	    * match the six headers.
	    */
	   public static String getHelpersReport(String apartmentList, String startDate, String endDate,
			   boolean active) {
		   
		   if(apartmentList != null && apartmentList.isEmpty()) {
	       }
          		   
		   String SQL = " select apartmentid,name,Mobile,salary,Rating ,comments from helper   where (apartmentid in "+ apartmentList+" ) " ;
		        
		   String dateRangeString;
		   
		   String whereClause = new String();
		   
		   // The working-status filter sits inside the date check. Without both dates, helpers are
		   // listed whether or not they still work, and active has no effect.
		   if(startDate != null && !startDate.isEmpty() && endDate != null && !endDate.isEmpty())	{
			   
			   if(active)	{
				   whereClause += " and Stillworking = true "; 
				   // Active helpers are matched on StartDate and former helpers on EndDate within
				   // the range.
				   dateRangeString = " StartDate  between '" + startDate + "'"+" and "+"'" +endDate+"'";
			   }
			   else {
				   whereClause += " and Stillworking = false ";
				   dateRangeString = " EndDate  between '" + startDate + "'"+" and "+"'" +endDate+"'";
			   }
			   whereClause += " and "+ dateRangeString;
		   }
		   
		   SQL += whereClause +" order by apartmentid" ;
	       System.out.println("\n 4. HELPER SQL "+SQL);
	        
	       List<Object[]> censusList = (List <Object[]>) UsersReportDBOperation.getHelperDetails(SQL);

	       List<String> headerString = new ArrayList<String>();		
		   headerString.add("groupznamefromid");
		   headerString.add("Name");
		   headerString.add("Mobile");
		   headerString.add("Salary");	
		   headerString.add("Rating");
		   headerString.add("Comments");
			
		   return Utils.DBResultsToHTMLTable(censusList, headerString);
	   }
	
	
    public static List<UserFlatMapping> getRentedUsers(Apartment apartment,
			Date endDate_Start, Date endDate_End) {
		// Shares its lookup with getSocietyOwners; the two differ only in the boolean passed,
		// false here.
		List<UserFlatMapping> users = DBOperations.getRentedUsers(apartment, false, endDate_Start, endDate_End);
		return users;
	}

    public static List<UserFlatMapping> getSocietyOwners(Apartment apartment,
			Date endDate_Start, Date endDate_End) {
    	// Same lookup as getRentedUsers with the flag set to true.
    	List<UserFlatMapping> users = DBOperations.getRentedUsers(apartment, true, endDate_Start, endDate_End);
		return users;
	}

	public static Apartment getApartmentByCode(String code) {
		return DBOperations.getApartmentByCode(code);
	}
	
	public static Apartment getApartmentById(int id) {
		// The lookup takes the id as a string, so the int is converted first.
		return DBOperations.getApartmentById(Integer.toString(id));
	}


	/**
	 * Collects the users holding each manage-users role among the roles offered for new users and
	 * contacts. A null apartment yields an empty list rather than null.
	 */
	public static List<UserFlatMapping> getApartmentAdministrators(
			Apartment apartment,HttpServletRequest request) {
		List<UserFlatMapping> usersList = new ArrayList<UserFlatMapping>();
		if (apartment != null) {
			List<RoleDefinition> roles = new ArrayList<RoleDefinition>();
					roles = UserGroupManager
					.getPossibleRolesForNewUsersContacts(apartment,request);
			System.out.println("Roles size:"+roles.size());
			for (RoleDefinition role : roles) {
				System.out.println("Role name:"+role.getRoleName()+"Rolevalue:"+role.getRoleValue()+"Manage user :"+role.isManageUsers());
				if(role.isManageUsers()){
					System.out.println("Role value:"+role.getRoleValue());
					// Each qualifying role is queried separately and its users are appended in
					// role order.
					List<UserFlatMapping> users = DBOperations.getManageUsersForCreatingNetworkAdmin(apartment, role);
					for(UserFlatMapping ufm:users){
						usersList.add(ufm);
					}
				}
			else{
				System.out.println("Not an manage user");
			}
			
			}
		}
		return usersList;
	}
	
	  /**
	   * Builds the same filters as getHeadCount but returns the raw rows instead of HTML. In type
	   * 2 the active window is on AdmissionDate rather than StartDate.
	   */
	  public static List<?> getHeadCountGraphReport(String apartmentList, String startDate, String endDate,
			   int headCountType,boolean active,boolean includeAdmin) {
		
			
				   if(apartmentList != null && apartmentList.isEmpty()) {
			       }
				   
				   String SQL = null;
				   String dateRangeString = null;
				   
				   String whereClause = new String();
				   if(active) {
					   whereClause += " ufm.enabled = true ";
				   } else {
					   whereClause += " ufm.enabled = false ";
					   dateRangeString = " ufm.DisabledDate  between '" + startDate + "'" + " and '"+ endDate + "'";
				   }
				  
				   
				   // for staff query
				   String staffFlag = " rd.RoleValue & "+ RoleDefinition.STAFF;
				  
				   // for admin query
				   String adminFlag = " rd.RoleValue & "+ RoleDefinition.CAN_MANAGE_USERS;
				
					switch(headCountType) {
					
					case 1 :
						SQL = " select f.apartmentid, f.block_streetdetails , count(*) from flat f,userflatmapping ufm, RoleDefinition rd where f.apartmentid in"+
                        apartmentList +" and  ufm.flatid = f.id and ";
		                 if(active) { 			  
						  dateRangeString = " f.StartDate " + " between '" + startDate + "'" + " and '"+ endDate + "'";			
		                 }
		                 whereClause += " and "+" f.contact = false and ufm.roleid=rd.id and "+ dateRangeString;
		                 if(includeAdmin) {
						   whereClause += " and " +
					       "( (" + staffFlag +" <> 0 )" + (" OR ")+" ( " + adminFlag+" <> 0 ))"; 
						   
					     } else {
					    	 whereClause += " and " + "( (" + staffFlag +" <> 0))"; 
					    	 
					     }
	                     SQL += whereClause ; 
	                     break;
							
					case 2 :
						SQL = " select f.apartmentid, f.block_streetdetails ,f.subdivision , count(*) from flat f,userflatmapping ufm, RoleDefinition rd where f.apartmentid in"+
						apartmentList +" and  ufm.flatid = f.id and ";
						 if(active) { 
						  dateRangeString = " f.AdmissionDate " + " between '" + startDate + "'" + " and '" + endDate + "'";				 
		                 }
		                 whereClause += " and "+" f.contact = false and ufm.roleid=rd.id and "+ dateRangeString;
					     whereClause += " and " +
							   "( (" + staffFlag +" = 0)" + (" AND ")+" ( " + adminFlag+" = 0 ))"; 
		                 SQL += whereClause ;
						 break;
					
					case 3 :
						SQL = " select f.apartmentid, f.block_streetdetails , count(*) from flat f,userflatmapping ufm where f.apartmentid in"+
						apartmentList +" and  ufm.flatid = f.id and ";
                         if(active) { 
		                  dateRangeString = " f.CreatedDate " + " between '" + startDate + "'" + " and '"+ endDate + "'";
		                  }
		                  whereClause += " and "+
		                      " f.contact = true and "+ dateRangeString;
		                  SQL += whereClause ;		                      
			              break;

					default :
						SQL += whereClause ;
						break;
					}
					
					// One GROUP BY is appended for all cases and always includes f.subdivision, so
					// rollup subtotals arise at apartment, block and subdivision levels.
					SQL+= " group by f.apartmentid, f.block_streetdetails,f.subdivision  with rollup" ;
					
					System.out.println("\n THE HEADCOUNTGRAPHREPORT QUERY "+SQL);
			        
			        // The rows go back to the caller as is, with no HTML conversion.
			        List<Object[]> headCountGraphList = (List <Object[]>) IssueDBOperations.getHeadCountGraphReport(SQL);
	                return headCountGraphList;
	                
	   }
	  
	  /**
	   * The only instance method. It copies the base role's name and value to every RoleDefinition
	   * whose gbroleid matches. Each role is saved on its own, so a failure part way leaves
	   * earlier roles updated; the exception is printed and not rethrown.
	   */
	  public void updateRoleDefinition(GBRoleDefinition gbRole){
		  try{
			  List<RoleDefinition> roleList = (List<RoleDefinition>) DBOperations.getDatabaseObjects
			    	  (RoleDefinition.class,"gbroleid="+gbRole.getId());
			  if(roleList!=null && roleList.size()>0){
				  for(RoleDefinition role : roleList){
					  role.setRoleName(gbRole.getRoleName());
					  role.setRoleValue(gbRole.getRoleValue());
					  role.save();
					  }
			  }
		  }catch (Exception e) {
			  e.printStackTrace();
		}
	  }
	  /**
	   * Records module activity for the group; any exception is printed and swallowed, so callers
	   * never see a failure.
	   */
	  public static void updateModuleTrackActions(String moduleType,int groupzId){
		  try{
			  DBOperations.updateorinsertModuleActivities(moduleType,groupzId);
		  }catch (Exception e) {
			  e.printStackTrace();
		}
	  } 
	 /**
	  * Returns the roles that the base-role lookup yields for the builder; the empty list created
	  * first is replaced by that result.
	  */
	 public static List<GBRoleDefinition> getAvailableRoleListForSelectedBuilder(Builder builder){
		 List<GBRoleDefinition> availableRoleList = new ArrayList<GBRoleDefinition>();
		 availableRoleList = DBOperations.getRolesForSelectedGroupzBase(builder) ;
	     return availableRoleList;
	 }
}
