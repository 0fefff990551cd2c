/*
 * Looks up data for the rental and resale feature: flats, owners, role holders, listings and
 * promotional albums. Some methods build native SQL on a fresh session from the shared static
 * factory, bind caller text as LIKE patterns wrapped in %, and close the session in finally.
 * Others pass a WHERE fragment to getSingleDatabaseObject or getDatabaseObjects, inherited from
 * DBCommonOpertion. Numeric ids are concatenated into the SQL text directly.
 */
package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Album;
import com.welderia.database.tables.RentalResale;
import com.welderia.database.tables.UserFlatMapping;

import java.util.List;

public class RentalResaleOperations extends DBCommonOpertion{

	
	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();
	/**
	 * Returns the distinct subdivisions of flats in apartment aid whose block or street text
	 * contains block; a null block becomes the pattern %null%.
	 */
	public static List<String> getSubBlocks(int aid,String block){
		DatabaseSession session = sessionFactory.newDatabaseSession();
		try {
		String sqlQuery = "select distinct subdivision from flat where "+"apartmentid" +" ="+aid+" and "+"Block_StreetDetails LIKE :block";
		List<String> list = session.createSQLQuery(sqlQuery).setString("block", "%"+block+"%").list();
		System.out.println("FLat sub block query :"+sqlQuery);
		System.out.println("FLat List size :"+list.size());
		return list;
		} finally {
			session.close();
		}
	}
	
	/**
	 * Returns the names of registered owners with an enabled mapping, on flats whose block and
	 * subdivision contain the given text and whose contact flag is false, joining flat, person,
	 * user and userflatmapping.
	 */
	public static List<String> getOwnernames(int aid,String block,String subBlocks){
		DatabaseSession session = sessionFactory.newDatabaseSession();
		try {
		String sqlQuery = "select name from flat,person,user,userflatmapping where userflatmapping.flatid=flat.id and userflatmapping.userid= user.id and flat.registeredpersonid=person.id and flat.Block_StreetDetails LIKE :block"+" and flat.subdivision LIKE :subBlocks"+" and flat.apartmentid="+aid+" and flat.isownerregistered=true and userflatmapping.enabled = true and flat.contact = false" ;
		List<String> list = session.createSQLQuery(sqlQuery).setString("block", "%"+block+"%").setString("subBlocks", "%"+subBlocks+"%").list();
		System.out.println("FLat owner name query :"+sqlQuery);
		System.out.println("FLat owner List size db:"+list.size());
		return list;
		} finally {
			session.close();
		}
	}
	
	/**
	 * Uses the same filter as getOwnernames but returns UserFlatMapping entities through the
	 * userflatmapping alias instead of names.
	 */
	public static List<UserFlatMapping> UFM(int aid,String block,String subBlocks){
		DatabaseSession session = sessionFactory.newDatabaseSession();
		try {
		String sqlQuery = "select userflatmapping.* from flat,person,user,userflatmapping where userflatmapping.flatid=flat.id and userflatmapping.userid= user.id and flat.registeredpersonid=person.id and flat.Block_StreetDetails LIKE :block"+" and flat.subdivision LIKE :subBlocks"+" and flat.apartmentid="+aid+" and flat.isownerregistered=true and userflatmapping.enabled = true and flat.contact = false " ;
		List<UserFlatMapping> approveList = session.createSQLQuery(sqlQuery).addEntity("userflatmapping", UserFlatMapping.class).setString("block", "%"+block+"%").setString("subBlocks", "%"+subBlocks+"%").list();
		System.out.println(" \n Final Approver Name query db :"+sqlQuery);
		System.out.println(" Final Approve List size db:"+approveList.size());
		return approveList;
		} finally {
			session.close();
		}
	}
	
	/**
	 * stList must hold at least three items in the order door number, owner name, e-mail, or get
	 * throws IndexOutOfBoundsException. Each row is an Object[] of seven columns in select order:
	 * site size, owner name, mapping id, mobile, door number, apartment name and e-mail.
	 */
	public static List<?> getOwnerdetails(int aid,List<String> stList){  //owner details matched by door number, owner name and e-mail
		DatabaseSession session = sessionFactory.newDatabaseSession();
		try {
		System.out.println("RRDBOper name  :----> "+stList+"  email--->>> ");
		String sqlQuery = "select flat.sitesize,person.name,userflatmapping.id,person.mobile,flat.doorno,apartment.name, user.email from apartment,flat,person,userflatmapping,user  where userflatmapping.flatid=flat.id and flat.apartmentid=apartment.id and flat.registeredpersonid = person.id and userflatmapping.userid = user.id and apartment.id ="+aid+" and person.name LIKE :ownerName"+" and user.email like :email"+" and flat.doorno like :doorNo";
		List<?> list = session.createSQLQuery(sqlQuery).setString("ownerName", "%"+stList.get(1)+"%").setString("email", "%"+stList.get(2)+"%").setString("doorNo", "%"+stList.get(0)+"%").list();
		System.out.println("owner Details query :"+sqlQuery);
		System.out.println("owner details List size :"+list.size());
		return list;
		} finally {
			session.close();
		}
	}
	
	/**
	 * Compares Flatid with LIKE against the quoted number; with no wildcards this is an exact text
	 * match, so 12 gives Flatid LIKE '12'.
	 */
	public static UserFlatMapping getOwnerMappingId(Integer flatid){
		return (UserFlatMapping)getSingleDatabaseObject(UserFlatMapping.class,  "Flatid LIKE '"+flatid+"'");
	}
	
	/**
	 * rrtype 1 selects rentals and anything else resales. typeapproved 1 selects approved, 2
	 * disapproved and 3 pending with no status date; other values add no approval filter.
	 * typeactive 1 selects active rows, else inactive. typeSold 1 selects unsold rows, else sold.
	 * For example, (5,1,3,1,1) gives " rental=true and resale=false and statusdate is NULL and
	 * active=true and sold=false and apartmentid LIKE '5'".
	 */
	public static List<RentalResale> getReports(int aid,int rrtype, int typeapproved,int typeactive,int typeSold){
		
		String rrTypeQry = "";
		String typeApprovedQry = "";
		String typeActiveQry = "";
		String typeSoldQry = "";
		
		if(rrtype == 1)
			rrTypeQry = " rental=true and resale=false";
		else
			rrTypeQry = " rental=false and resale=true";
		
		if(typeapproved == 1)   //approved
			typeApprovedQry = " and approved=true and statusdate is NOT NULL";
		else if(typeapproved == 2)  //disapproved
			typeApprovedQry = " and approved=false and statusdate is NOT NULL";
		else if(typeapproved == 3)    //pending for approval
			typeApprovedQry = " and statusdate is NULL";
		
		if(typeactive == 1) 
			typeActiveQry = " and active=true";
		else
			typeActiveQry = " and active=false";
		
		if(typeSold == 1)
			typeSoldQry = " and sold=false";
		else
			typeSoldQry = " and sold=true";
		
		String finalSql = rrTypeQry + typeApprovedQry + typeActiveQry + typeSoldQry;
		System.out.println("Final SQL Query:" +finalSql);
		
		return (List<RentalResale>) getDatabaseObjects(RentalResale.class, finalSql + " and apartmentid LIKE '"+aid+"'");
	}
	/**
	 * Returns the albums of apartment aid flagged both for society updates and as promotional. Any
	 * exception, including one from the size printout, is printed, and the list obtained so far is
	 * returned, which may be null.
	 */
	public static List<Album> getAlbumList(int aid) { // promotional albums shown in society updates
		List<Album> albumList = null;
		String query = "";
		query = "displayinsocietyupdates=1 and  promotional =1"
				+ " and " + "ApartmentId" + " = " + aid;
		System.out.println("Query for album:" + query);
		try {
			albumList = (List<Album>) getDatabaseObjects(Album.class, query);
			System.out.println("Album list in rental resale "+ albumList.size());
		} catch (Exception e) {
			System.out.println("Exception in getAllAlbumList  in Album.java"
					+ e.getLocalizedMessage());
		}
		return albumList;
	}
	/**
	 * Returns the names of persons on enabled mappings in the group whose role value has bit
	 * 2097152 (1<<21) set; the SQL treats a non-zero bitwise AND result as true.
	 */
	public static List<String> approveUserList(int groupzId)  {
		List<String> approveList = null;
		DatabaseSession session = sessionFactory.newDatabaseSession();		
		try {
		
		String finalSql="";
		String selectClause = " select p.name from flat f,userflatmapping ufm, user u, person p ,RoleDefinition rd";
		String whereClause = " where ufm.flatid = f.id and f.registeredpersonid = p.id and u.id = ufm.userid and ufm.roleid = rd.id and  f.apartmentid = "+groupzId+" and ufm.enabled = true ";
		String approveUser = " and rd.RoleValue & 2097152";
		finalSql=selectClause+whereClause+approveUser;
		approveList=session.createSQLQuery(finalSql).list();
		System.out.println(" ApproveList query db:"+finalSql);
		System.out.println(" Approve List size db:"+approveList.size());
		return approveList;
		} finally {
			session.close();
		}
	}
	
	/**
	 * Reloads the mapping from the database; only the argument's id is read.
	 */
	public static UserFlatMapping getResidentUserInfo(
			UserFlatMapping userFlatMapping) {
		String selectClause = " id = "+userFlatMapping.getId();
		return (UserFlatMapping)getSingleDatabaseObject(UserFlatMapping.class, selectClause);
	}
	
	/**
	 * Requires both bit 2097152 and bit 1 in RoleValue, and returns mapping entities through the
	 * ufm alias.
	 */
	public static List<UserFlatMapping> getManageUserAndApproveList(int groupzId) {
		List<UserFlatMapping> approverList = null;
		DatabaseSession session = sessionFactory.newDatabaseSession();		
		try {
		
		String finalSql="";
		
		String selectClause = " select ufm.* from flat f,userflatmapping ufm, user u, person p ,RoleDefinition rd";
		String whereClause = " where ufm.flatid = f.id and f.registeredpersonid = p.id and u.id = ufm.userid and ufm.roleid = rd.id and  f.apartmentid = "+groupzId+" and ufm.enabled = true ";
		String approveUser = " and rd.RoleValue & 2097152";
		String manageUser = " and rd.RoleValue & 1";
		finalSql=selectClause+whereClause+approveUser+manageUser;
		approverList=session.createSQLQuery(finalSql).addEntity("ufm", UserFlatMapping.class).list();
				
		System.out.println("ManageUser and Approve user query db:--> "+finalSql);
		System.out.println(" Approve List size db:"+approverList.size());
		return approverList;
		} finally {
			session.close();
		}
	}

	/**
	 * defaultType 1 selects rental listings and any other value selects resale listings, all owned
	 * by the given mapping's id.
	 */
	public static List<RentalResale> checkTargetDate(
			UserFlatMapping ownerUserMappingId, int defaultType) {
		String str = "";
		if(defaultType == 1){
			str = " and rental = true and resale = false ";
		}else{
			str = " and rental = false and resale = true ";
		}
				
		String selectClause = " ownerUserMappingId = "+ownerUserMappingId.getId()+str;
		System.out.println(" Rental target date qry :---"+selectClause);
		return (List<RentalResale>) getDatabaseObjects(RentalResale.class, selectClause);
		
	}
}
