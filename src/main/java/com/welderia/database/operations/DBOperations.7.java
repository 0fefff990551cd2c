package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Album;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.GroupzProfileCache;
import com.welderia.database.tables.GroupzServiceLookup;
import com.welderia.database.tables.RegistrationInvitation;
import com.welderia.database.tables.Session;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.SocietyGroupNetworkAdminMapping;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserTransferRequest;
import com.welderia.modules.reports.ReportGenerator;
import com.welderia.modules.usermanagement.ContactSelectionCriteria;
import com.welderia.modules.usermanagement.FollowUp;
import com.welderia.util.Utils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.SQLQuery;

public class DBOperations extends DBCommonOpertion {

	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();
	
	public static List<UserTransferRequest> getUserTransferRequests(SocietyGroup group, boolean newRequestsOnly) {
		if (group == null) {
			return new ArrayList<UserTransferRequest>();
		}
		return (List<UserTransferRequest>)getDatabaseObjects(UserTransferRequest.class, "  SocietyGroupId =" + group.getId() + (newRequestsOnly ? " and state=1" : ""));
	}
	
	public static UserTransferRequest getUserTransferRequestById(int transferId) {
		return (UserTransferRequest)getSingleDatabaseObject(UserTransferRequest.class, "Id=" + transferId);
	}
	
	public static List<?> getPlannerStateList(List<Apartment>apartments,String selectedPlannerResource, String fromDate,String toDate ) {
		DatabaseSession session = sessionFactory.newDatabaseSession();		
		String groupzString = ReportGenerator.getApartmentListInString(apartments);
		String SQL = "select case when networkplanneritem.planner_state = 0 then 'Received' when networkplanneritem.planner_state = 1 then 'Accepted' when networkplanneritem.planner_state = 2 then 'Requested' "+
				"when networkplanneritem.planner_state = 3 then 'Approved' when networkplanneritem.planner_state = 4 then 'Rejected' when networkplanneritem.planner_state = 6 then 'Viewed' "+
				"end as Plannerstate ,networkplanneritem.apartmentid ,count(*) from networkplanneritem , planneritem, plannerresource "+
					"where networkplanneritem.apartmentid in " + groupzString + " and plannerresource.name in (" 
					+ selectedPlannerResource + ") and planneritem.id = rootplannerid and planneritem.plannerresourceid = plannerresource.id ";
		boolean dateRange = fromDate!=null && !fromDate.isEmpty() && toDate!=null && !toDate.isEmpty();
		if (dateRange) {
			SQL += " and RequestedDate between :fromDate and :toDate ";
		}
		SQL += " group by Plannerstate,apartmentid with rollup ";
		SQLQuery results = session.createSQLQuery(SQL);		
		if (dateRange) {
			results.setParameter("fromDate", fromDate);
			results.setParameter("toDate", toDate);
		}
		List<?> list = results.list();		
		session.close();
		return list;	
	}
	
	public static List<?> getFollowUpList(Date stDate,Date enDate,int type , int aid ) {
		
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String typeQry="";
		if(type==1){
			typeQry=" and flat.OppurtunityLevel = 'Low'";
		}else if(type==2){
			typeQry=" and flat.OppurtunityLevel = 'Medium'";
		}else if(type ==3){
			typeQry="and flat.OppurtunityLevel = 'High'";
		}else if(type ==4){
			typeQry=" and flat.OppurtunityLevel = 'Closed'";
		}else if(type ==5){
			typeQry=" and flat.OppurtunityLevel != 'Closed'";
		}
		
		String sql = 
				"select FollwUpDate ,Block_StreetDetails  , OppurtunityLevel, ContactComments , mobile, name , contact, userflatmapping.id from flat, person,userflatmapping where "+
				"flat.registeredpersonid = person.id and flat.apartmentid = "+ aid +" and flat.id = userflatmapping.flatid and "+
						" flat.follwupdate >= '"+ Utils.mySqlFormatterDate(stDate) + "'"+ 
						"   and flat.follwupdate <= '" + Utils.mySqlFormatterDate(enDate) + "' "+
						typeQry +
						" and userflatmapping.enabled=true;";
		
		SQLQuery results = session.createSQLQuery(sql);		
		List<?> list = results.list();
		
		session.close();
		
				return list;
		
	}
	
	public static UserFlatMapping getUfm(int ufmid){
	
		String sql = 
				" id=" + ufmid
	       		;		
		List<UserFlatMapping> list =  (List<UserFlatMapping>)getDatabaseObjects(UserFlatMapping.class, sql);
		return list.get(0);
		
	}
	
	public static int getFilterValues(FollowUp followupCriteria, Date stDate,Date enDate,int type , int aid, int followupCount){
		
		try {
			DatabaseSession session = sessionFactory.newDatabaseSession();
			SQLQuery sqlQuery=null;
					
			String typeQry="";
			String followCntQry="";
			if(type==1){
				typeQry=" and flat.OppurtunityLevel = 'Low'";
			}else if(type==2){
				typeQry=" and flat.OppurtunityLevel = 'Medium'";
			}else if(type ==3){
				typeQry="and flat.OppurtunityLevel = 'High'";
			}else if(type ==4){
				typeQry=" and flat.OppurtunityLevel = 'Closed'";
			}else if(type ==5){
				typeQry=" and flat.OppurtunityLevel != 'Closed'";
			}
			if(followupCount==1){
				followCntQry=" and flat.followupCount = '0'";
			}else if(followupCount==2){
				followCntQry=" and flat.followupCount = '1'";
			}else if(followupCount==3){
				followCntQry=" and flat.followupCount = '2'";
			}
			String sql = "select FollwUpDate ,Block_StreetDetails  , OppurtunityLevel, ContactComments , " +
					"mobile, name , contact, userflatmapping.id" +
					" from flat, person,userflatmapping where "+
		       		"flat.registeredpersonid = person.id and flat.apartmentid = "+ aid +" and " +
		       				"flat.id = userflatmapping.flatid and "+
			       		" flat.follwupdate >= '"+ Utils.mySqlFormatterDate(stDate) + "'"+ 
			       		"   and flat.follwupdate <= '" + Utils.mySqlFormatterDate(enDate) + "' "+
			       		typeQry +
			       		followCntQry+
			       		" and userflatmapping.enabled=true";
			
			if(!Utils.isNullOrEmpty(followupCriteria.getName())) {
				sql += " and person.Name LIKE :name";
			}
			if(!Utils.isNullOrEmpty(followupCriteria.getMobile())) {
				sql += " and person.Mobile LIKE :mobile";
			}
			if(!Utils.isNullOrEmpty(followupCriteria.getDivision())) {
				sql += " and flat.Block_StreetDetails LIKE :division";
			}
			if(!Utils.isNullOrEmpty(followupCriteria.getType())){	
				if(followupCriteria.getType().trim().equals("User")) {
					sql +=" and flat.Contact =  0";
				}else if(followupCriteria.getType().trim().equals("Contact")) {
					sql +=" and flat.Contact =  1";
				}
			}
			sqlQuery=session.createSQLQuery(sql);
			 				if(sqlQuery==null){
				         		return 0;
				         	}
				         	else
				         	{
				         		// Search texts are bound as parameters
				         		if(!Utils.isNullOrEmpty(followupCriteria.getName())) {
				         			sqlQuery.setParameter("name", "%" + followupCriteria.getName().trim() + "%");
				         		}
				         		if(!Utils.isNullOrEmpty(followupCriteria.getMobile())) {
				         			sqlQuery.setParameter("mobile", "%" + followupCriteria.getMobile().trim() + "%");
				         		}
				         		if(!Utils.isNullOrEmpty(followupCriteria.getDivision())) {
				         			sqlQuery.setParameter("division", "%" + followupCriteria.getDivision().trim() + "%");
				         		}
				         		List<Object> list = sqlQuery.list();	
				         		session.close();
				         		
				         		return list.size();
				         	}
		}
		catch(Throwable th) {
			return 0;
		}
	}
	
	public static List<?> getFilterPageList(FollowUp followupCriteria, Date stDate,Date enDate,int type , int aid, int followupCount){
		List<Object> list = null;
		try {
			DatabaseSession session = sessionFactory.newDatabaseSession();
			SQLQuery sqlQuery=null;
					
			String typeQry="";
			String followCntQry="";
			if(type==1){
				typeQry=" and flat.OppurtunityLevel = 'Low'";
			}else if(type==2){
				typeQry=" and flat.OppurtunityLevel = 'Medium'";
			}else if(type ==3){
				typeQry="and flat.OppurtunityLevel = 'High'";
			}else if(type ==4){
				typeQry=" and flat.OppurtunityLevel = 'Closed'";
			}else if(type ==5){
				typeQry=" and flat.OppurtunityLevel != 'Closed'";
			}
			if(followupCount==1){
				followCntQry=" and flat.followupCount = '0'";
			}else if(followupCount==2){
				followCntQry=" and flat.followupCount = '1'";
			}else if(followupCount==3){
				followCntQry=" and flat.followupCount = '2'";
			}
			String sql = "select FollwUpDate ,Block_StreetDetails  , OppurtunityLevel, ContactComments , " +
					"mobile, name , contact, userflatmapping.id,followupCount" +
					" from flat, person,userflatmapping where "+
		       		"flat.registeredpersonid = person.id and flat.apartmentid = "+ aid +" and " +
		       				"flat.id = userflatmapping.flatid and "+
			       		" flat.follwupdate >= '"+ Utils.mySqlFormatterDate(stDate) + "'"+ 
			       		"   and flat.follwupdate <= '" + Utils.mySqlFormatterDate(enDate) + "' "+
			       		typeQry +
			       		followCntQry+
			       		" and userflatmapping.enabled=true";
			
			if(!Utils.isNullOrEmpty(followupCriteria.getName())) {
				sql += " and person.Name LIKE :name";
			}
			if(!Utils.isNullOrEmpty(followupCriteria.getMobile())) {
				sql += " and person.Mobile LIKE :mobile";
			}
			if(!Utils.isNullOrEmpty(followupCriteria.getDivision())) {
				sql += " and flat.Block_StreetDetails LIKE :division";
			}
			if(!Utils.isNullOrEmpty(followupCriteria.getType())){	
				if(followupCriteria.getType().trim().equals("User")) {
					sql +=" and flat.Contact =  0";
				}else if(followupCriteria.getType().trim().equals("Contact")) {
					sql +=" and flat.Contact =  1";
				}
			}
			System.out.println("Sql Follow up :" + sql);
			
			sqlQuery=session.createSQLQuery(sql);
			 				if(sqlQuery!=null){
				         		// Search texts are bound as parameters
				         		if(!Utils.isNullOrEmpty(followupCriteria.getName())) {
				         			sqlQuery.setParameter("name", "%" + followupCriteria.getName().trim() + "%");
				         		}
				         		if(!Utils.isNullOrEmpty(followupCriteria.getMobile())) {
				         			sqlQuery.setParameter("mobile", "%" + followupCriteria.getMobile().trim() + "%");
				         		}
				         		if(!Utils.isNullOrEmpty(followupCriteria.getDivision())) {
				         			sqlQuery.setParameter("division", "%" + followupCriteria.getDivision().trim() + "%");
				         		}
				         	
				         		list = sqlQuery.list();	
				         		session.close();
				         		
				         	}
		}
		catch(Throwable th) {
		}
		return list;
	}
	
	public static List<UserFlatMapping> getContactList(Apartment apartment, ContactSelectionCriteria criteria, boolean enabledContactsOnly) {
		DatabaseSession session = sessionFactory.newDatabaseSession();		
        SQLQuery query = constructContactQuery(session, apartment, criteria, enabledContactsOnly, false);
        List<UserFlatMapping> list = query.addEntity("usr_flat_mapping",UserFlatMapping.class).list();
        //Getting the list of enabled users.
        List<UserFlatMapping> finalList = new ArrayList<UserFlatMapping>();
        for (Iterator<UserFlatMapping> iterator = list.iterator(); iterator.hasNext();) {
        	UserFlatMapping userFlatMapping = (UserFlatMapping) iterator.next();
        	if (userFlatMapping.getUser().isEnabled()) {
        		finalList.add(userFlatMapping);        		
        	}        	
        }
        list = finalList;
        
        session.close();
        return finalList;
	}
	
	// Builds the contact query; countOnly selects count(*) instead of the mapping rows.
	private static SQLQuery constructContactQuery(DatabaseSession session, Apartment apartment, ContactSelectionCriteria criteria, boolean enabledContactsOnly, boolean countOnly) {
		int pageStart = criteria.getPageStart();
		int pageSize = criteria.getPageSize();
		String sortColumn = criteria.getSortColumn();
		boolean sortAscending = criteria.isSortAscending();
		
		String queryenabled = " and usr_flat_mapping.enabled= " + enabledContactsOnly;
		String query = " and flat.Id=usr_flat_mapping.FlatId and user.Id=usr_flat_mapping.UserId and person.Id=flat.RegisteredPersonId ";
		String sortQry = "";
		if (apartment != null) {
			query += " and flat.ApartmentId=" + apartment.getId();
		}
		else {
			query += " and apartment.Id=flat.ApartmentId";
		}
		if(!Utils.isNullOrEmpty(criteria.getName())) {
			query += " and person.Name LIKE :name";
		}
		if(!Utils.isNullOrEmpty(criteria.getEmail())) {
			query += " and user.email LIKE :email";
		}
		if(!Utils.isNullOrEmpty(criteria.getMobile())) {
			query += " and person.Mobile LIKE :mobile";
		}
		if(!Utils.isNullOrEmpty(criteria.getDivision())) {
			query += " and flat.Block_StreetDetails LIKE :division";
		}
		if(!Utils.isNullOrEmpty(criteria.getEnabled())){	
			if(criteria.getEnabled().trim().equals("Yes")) {
				query +=" and usr_flat_mapping.enabled= true";
			}else if(criteria.getEnabled().trim().equals("No")) {
				query +=" and usr_flat_mapping.enabled= false";
			}
		}

		if(!Utils.isNullOrEmpty(sortColumn) && sortColumn.trim().matches("[A-Za-z0-9_.]+")) {
			sortQry += " ORDER BY " + sortColumn.trim() + (sortAscending ? "" : " DESC");
		}
		String itemsToFetch = null;
    	if(countOnly) {
    		itemsToFetch = "count(*)";
    	}
    	else {
    		itemsToFetch = "usr_flat_mapping.*";
    	}
		String finalSqlQuery = "select " + itemsToFetch + " from UserFlatMapping usr_flat_mapping,Flat flat,User user,Person person";
		if (apartment == null) {
			finalSqlQuery += ",Apartment apartment";
		}		
		finalSqlQuery += " where flat.Contact=true " + query + queryenabled + sortQry;
		System.out.println("Contact Pagination query : " + finalSqlQuery);
		SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);
		// Search texts are bound as parameters
		if(!Utils.isNullOrEmpty(criteria.getName())) {
			sqlQuery.setParameter("name", "%" + criteria.getName().trim() + "%");
		}
		if(!Utils.isNullOrEmpty(criteria.getEmail())) {
			sqlQuery.setParameter("email", "%" + criteria.getEmail().trim() + "%");
		}
		if(!Utils.isNullOrEmpty(criteria.getMobile())) {
			sqlQuery.setParameter("mobile", "%" + criteria.getMobile().trim() + "%");
		}
		if(!Utils.isNullOrEmpty(criteria.getDivision())) {
			sqlQuery.setParameter("division", "%" + criteria.getDivision().trim() + "%");
		}
		if(pageStart != -1 && pageSize != -1) {
	         sqlQuery.setFirstResult(pageStart);
	         sqlQuery.setMaxResults(pageSize);
		}
		return sqlQuery;
	}
	
	public static int getContactCount(Apartment apartment, ContactSelectionCriteria criteria, boolean enabledContactsOnly) {
		try {
			DatabaseSession session = sessionFactory.newDatabaseSession();
	    	SQLQuery query = constructContactQuery(session, apartment, criteria, enabledContactsOnly, true);
	    	List<Object> list = query.list();	
	    	session.close();
	    	if(list.size() <= 0) {
	    		return 0;
	    	}
	    	Object data = list.get(0);
	    	if(data instanceof Integer) {
				return ((Integer)data).intValue();
			}
			else if(data instanceof BigInteger) {
				return ((BigInteger)data).intValue();
			}
	    	else {
	    		return Integer.parseInt(data.toString());
	    	}
		}
		catch(Throwable th) {
			return 0;
		}
	}
	
	public static boolean checkTitleExists(String altitle,int aid)
	{
		boolean nameExists=true;
		String query;		
		Album album=null;
		query="title = '"+ escapeLiteral(altitle.trim()) + "' and apartmentid="+aid;
		try
		{
		album=(Album) DBCommonOpertion.getSingleDatabaseObject(Album.class,query);	
		System.out.println("Title query:"+query);
	     if(album!=null)
	    {
	       nameExists = true;
	       return nameExists;
	    }
	     
		}
		catch(Exception e)
		{
			return nameExists;
		}
		      nameExists = false;
		      return nameExists;
	 }
	
	public static RegistrationInvitation getRegistrationInvitationURL(int aid) {
        return (RegistrationInvitation)getSingleDatabaseObject(RegistrationInvitation.class, "apartmentid =" + aid + " and contact =true");
    }
	
	public static User getValidEmail(String email)
	{
	       return (User)getSingleDatabaseObject(User.class, "email like '%" + escapeLiteral(email) + "%'");
	     }
	
	private static String escapeLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	public static Session getValidSession(int id) {
        return (Session)getSingleDatabaseObject(Session.class, "id =" + id);
    }
	
	
	public static GroupzProfileCache checkGroupzidExists(int id) {
        return (GroupzProfileCache)getSingleDatabaseObject(GroupzProfileCache.class, " GroupzId =" + id);
    }
	
	
	public static GroupzServiceLookup getModuleDetails(int fnid, int stid) {
		 return (GroupzServiceLookup)getSingleDatabaseObject(GroupzServiceLookup.class, " FunctionType =" + fnid + " and ServiceType=" + stid);    	
	    }
    
    public static List<SocietyGroupNetworkAdminMapping> getSocietyGroupNetworkAdminMappingsList(String groupzList, int ufmId) {    
        List<SocietyGroupNetworkAdminMapping> mappings = (List<SocietyGroupNetworkAdminMapping>)getDatabaseObjects(SocietyGroupNetworkAdminMapping.class,
        		"SocietyGroupId in" + groupzList + " and userflatmappingId=" + ufmId);
        return mappings;
    }
    
    public static List<UserFlatMapping> getUsersAndContactsListForCSV(Apartment apartment, int userOrContactType , int activeType) {
		DatabaseSession session = sessionFactory.newDatabaseSession();		
        String query = "";
        String userOrContactTypeQry = "";
        String activeQry = "";
        if(userOrContactType == 0){
        	userOrContactTypeQry=" contact = false ";
        	System.out.println("User true  -- " + userOrContactType );
        }
        if(userOrContactType == 1){
        	userOrContactTypeQry=" contact = true ";
        	System.out.println("Contact  true  -- " + userOrContactType );
        }
        if(activeType ==0 ){
        	activeQry = " ufm.enabled = true ";
        	System.out.println("User/Contact activated  -- " + activeType );
        }
        if(activeType==1){
        	activeQry = " ufm.enabled = false ";
        	System.out.println("User/Contact dectivated  -- " + activeType );
        }
        List<UserFlatMapping> contactList = session.createSQLQuery("select ufm.* from UserFlatMapping ufm where FlatId in (Select Id from Flat where " + userOrContactTypeQry + " and ApartmentId=" + apartment.getId() + ") and " + activeQry +  query).addEntity("ufm",UserFlatMapping.class).list();
        System.out.println(" Contact List Size : --" + contactList.size());
        //Getting the list of enabled users.
        List<UserFlatMapping> finalList = new ArrayList<UserFlatMapping>();
        for (Iterator<UserFlatMapping> iterator = contactList.iterator(); iterator.hasNext();) {
        	UserFlatMapping userFlatMapping = (UserFlatMapping) iterator.next();
        	if (userFlatMapping.getUser().isEnabled()) {
        		finalList.add(userFlatMapping);        		
        	}        	
        }
        contactList = finalList;
        session.close();
        return contactList;
	}
	
public static List<?> SegmentsList() {
		
		DatabaseSession session = sessionFactory.newDatabaseSession();	
		String sql =" select segments from builder where segments <> '' ";
		System.out.println("Segment Sql :" +sql);
		SQLQuery results = session.createSQLQuery(sql);		
		List<?> list = results.list();		
		session.close();
		return list;
	}

public static List<?> getPreSchoolGraphReport(String fromDate,String toDate,Apartment society, String divisionSTR) {
	
	DatabaseSession session = sessionFactory.newDatabaseSession();		
	
	String SQL = "";
	
	System.out.println(" From date :- " +fromDate+" To date:-"+toDate+" divisiosnSTR :-"+divisionSTR);
	 boolean dateRange = fromDate!=null && !fromDate.isEmpty() && toDate!=null && !toDate.isEmpty();
	 if (dateRange) {
			SQL += " and StartDate  >= :fromDate and EndDate <= DATE_ADD(:toDate, INTERVAL 1 day)";
		}

	 SQLQuery results = session.createSQLQuery(SQL);	
	 if (dateRange) {
		 results.setParameter("fromDate", fromDate);
		 results.setParameter("toDate", toDate);
	 }
	 List<?> list = results.list();
	 session.close();
		return list;				
}
	
public static List<?> getRoleList(String groupzList) {
	
	DatabaseSession session = sessionFactory.newDatabaseSession();		
	
	String sql = " select distinct rolename from roledefinition   where GBROLEID IS NOT NULL and societyid in " +groupzList ;
	System.out.println(" RoleList Sql :-" + sql);
		SQLQuery results = session.createSQLQuery(sql);		
		List<?> list = results.list();
		session.close();
	
	 return list;						 
}

public static List<?> getIpAddresses(int aptId) {

	DatabaseSession session = sessionFactory.newDatabaseSession();
	String sql = "select ipaddress from apartment_settings where apartmentid="+aptId;
	SQLQuery results = session.createSQLQuery(sql);	
	 List<?> list = results.list();
	 session.close();
		return list;	
	
}
}
