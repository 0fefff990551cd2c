package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.AppInstallationRecords;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.GBFollowUp;
import com.welderia.database.tables.GBInstallments;
import com.welderia.database.tables.GBRoleDefinition;
import com.welderia.database.tables.GbTaxRule;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.RuleEngine;
import com.welderia.database.tables.UpdateModuleActivities;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.usermanagement.UserSelectionCriteria;
import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.util.Utils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONObject;

import org.hibernate.SQLQuery;

public class DBOperations extends DBCommonOpertion {

	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory
			.getInstance();


	public static Apartment getApartmentByName(String aptName) {
		return (Apartment) getSingleDatabaseObject(Apartment.class, "Name LIKE '" + escapeLiteral(aptName) + "'");
	}

	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}

	public static List<UserFlatMapping> getUFM(int groupzId, String approverName) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String selectClause = " select ufm.* from flat f,userflatmapping ufm, user u, person p ";
		String whereClause = " where ufm.flatid = f.id and f.registeredpersonid = p.id and u.id = ufm.userid and  f.apartmentid = "+groupzId+" and ufm.enabled = true and p.name like :approverName";
		String finalSql = selectClause +whereClause;
		List<UserFlatMapping> approveList = (List<UserFlatMapping>) session.createSQLQuery(finalSql).addEntity("ufm",UserFlatMapping.class)
				.setString("approverName", "%" + approverName + "%").list();
		System.out.println(" \n Approver Name query :"+finalSql);
		System.out.println(" Approve List size :"+approveList.size());
		session.close();
		return  approveList;
	}

	

	public static boolean getauthorizedNetworkTemplates() {
		boolean status = false;
		String sqlQuery = " select count(society_group_networkadmin.id) from society_group_networkadmin,society_group_connection where society_group_networkadmin.societygroupid=society_group_connection.societygroupid and userflatmappingid="+UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getId();
		DatabaseSession session = sessionFactory.newDatabaseSession();
		int count = executeSingleIntValueQuery(session,sqlQuery);
		if(count > 0){
			status = true;
		}
		session.close();
		return status;
	}


	public static List<UserFlatMapping> getSelectedUsersList(String selectionQry) {
		Date d1   =  new Date();
		System.out.println("Start Time : " + d1);

		DatabaseSession session = sessionFactory.newDatabaseSession();

		List<UserFlatMapping> selectedUsersList = null;

		/* Create Final User Selection Qry */
		try{

			SQLQuery results = constructUserSelectionQuery(session,selectionQry);
			System.out.println("Final User Selection SQL Qry:" + results.toString());

			selectedUsersList = (List<UserFlatMapping>)results.addEntity("userflatmapping", UserFlatMapping.class).list();
			System.out.println("Final USER selection List:" + selectedUsersList.size());
			session.close();
		}catch(Exception e){
			e.printStackTrace();
		}

		Date d2  =  new Date();
		System.out.println("End Time : " + d2);
		System.out.println("Processing Time : " + (d2.getTime()-d1.getTime())/1000 + " Secs" );

		return selectedUsersList;

	}


	public static SQLQuery constructUserSelectionQuery(DatabaseSession session,String finalQry){

		String userSelectionSQL = "select userflatmapping.* from userflatmapping,flat,roledefinition where userflatmapping.flatid=flat.id and roledefinition.societyid=flat.apartmentid and userflatmapping.roleid=roledefinition.id and userflatmapping.enabled=true and ";

		String finalUserSelectionSQL = userSelectionSQL + finalQry + " order by userflatmapping.id";

		System.out.println("User Selection Query :" + finalUserSelectionSQL);
		SQLQuery sqlQuery =  session.createSQLQuery(finalUserSelectionSQL);

		return sqlQuery;
	}


	public static List<String> getAvailableRolesForSelectedSociety(int groupzId) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String sqlQuery = "select distinct rolename from roledefinition where societyid in("+ groupzId +")  order by rolename";
		List<String> list = (List<String>)session.createSQLQuery(sqlQuery).list();
		session.close();
		return list;
	}

	public static List<String> getAllRolesForSociety(String groupzIds) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String sqlQuery = "select distinct rolename from roledefinition where societyid in "+ groupzIds +"  order by rolename";
		System.out.println("SQL QUERY:" + sqlQuery );
		List<String> list = (List<String>)session.createSQLQuery(sqlQuery).list();
		session.close();
		return list;
	}

	public static List<?> getMaxCountSummary(String groupzList,String role,Date fromDate,Date endDate,int userType,boolean withrollup,boolean mandatoryItem){
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String typeQry = "";
		String mandatoryQry  = "";

		if(userType == 1){
			typeQry = " and flat.contact = false";
		}else if(userType == 2){
			typeQry = " and flat.contact = true";
		}

		if(mandatoryItem)
			mandatoryQry = " and userduetracker.mandatory = true";

		String sql = null;

		SQLQuery results = session.createSQLQuery(sql);
		List<?> list  = results.list();
		session.close();
		return list;
	}

	
	public static List<GBRoleDefinition> getRolesForSelectedGroupzBase(Builder groupzBase) {
		return (List<GBRoleDefinition>) getDatabaseObjects(GBRoleDefinition.class,"groupzbaseid=" +groupzBase.getId());
	}
	
	public static  List<GBRoleDefinition> getRoleInformationForSelectedGroupzBase(Builder groupzBase,String roleName) {
		return (List<GBRoleDefinition>) getDatabaseObjects(GBRoleDefinition.class,"rolename='"+ escapeLiteral(roleName)+"' and groupzbaseid=" +groupzBase.getId());
	}
	
	public static GBRoleDefinition getRoleDefForSelectedGroupzBase(Builder groupzBase,String roleName) {
		return (GBRoleDefinition) getSingleDatabaseObject(GBRoleDefinition.class,"rolename='"+ escapeLiteral(roleName)+"' and groupzbaseid=" +groupzBase.getId());
	}
	
	public static List<UserFlatMapping> getManageUsersForCreatingNetworkAdmin(Apartment apartment,RoleDefinition role) {
		
		Date d1   =  new Date();
		System.out.println("Start Time : " + d1);

		DatabaseSession session = sessionFactory.newDatabaseSession();
		String query = " and enabled="+true;

		String roleQuery ="";
		if(role != null){
			roleQuery = " and RoleId=" + role.getId();
		}
		List<UserFlatMapping> list= session.createSQLQuery("select usr_flat_mapping.* from UserFlatMapping usr_flat_mapping where FlatId in (Select Id from Flat where contact=false and ApartmentId="+ apartment.getId() +")" + roleQuery + query).addEntity("usr_flat_mapping", UserFlatMapping.class).list();
		System.out.println("Role Query:" + roleQuery + " && Query:" + query);
		String netQuery = "select usr_flat_mapping.* from UserFlatMapping usr_flat_mapping where FlatId in (Select Id from Flat where contact=false and ApartmentId="+ apartment.getId() +")" + roleQuery + query;
		System.out.println("Network User Selection query:" + netQuery);

		// keep only mappings whose user account is enabled
		List<UserFlatMapping> finalList = new ArrayList<UserFlatMapping>();
		Iterator<UserFlatMapping> iterator = list.iterator();
		while(iterator.hasNext()){
			UserFlatMapping userFlatMapping = iterator.next();
			if(userFlatMapping.getUser().isEnabled()){
				finalList.add(userFlatMapping);
			}
		}
		list = finalList;
		session.close();
		
		Date d2   =  new Date();
		System.out.println("End Time : " + d2);
		System.out.println("Processing Time : " + (d2.getTime()-d1.getTime())/1000 + " Secs" );
		
		return finalList;

	}

	public static List<GBRoleDefinition> getRolesForNetworkAdminsGroupzBase(Apartment society) {
		return (List<GBRoleDefinition>) getDatabaseObjects(GBRoleDefinition.class,"groupzbaseid=" +society.getBuilder().getId());
	}
	
	public static List<UserFlatMapping> getUserListForDownloadReports(String query) {

		List<UserFlatMapping> downloadUserList = null;
		DatabaseSession session = sessionFactory.newDatabaseSession();
		try{
		SQLQuery results = constructUserReportDownloadQuery(query);
		downloadUserList = (List<UserFlatMapping>) results.addEntity("userflatmapping",UserFlatMapping.class).list();
		System.out.println("User Download List:" + downloadUserList.size());
		session.close();
		}catch(Exception e){}
		return downloadUserList;
	}
	
	private static SQLQuery constructUserReportDownloadQuery(String query) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String finalQry = "select distinct userflatmapping.* from userflatmapping,duemaster,payment,flat,user where " + query + " and duemaster.id=payment.duesid and userflatmapping.userid=user.id and userflatmapping.id=payment.userflatmappingid "+
							  " and userflatmapping.flatid=flat.id and flat.contact=false and user.enabled=true order by userflatmapping.id";
	
		System.out.println("Final User Report List Query:" + finalQry);
		SQLQuery sqlQuery =  session.createSQLQuery(finalQry);
		return sqlQuery;
	}
	
	public static void updateorinsertModuleActivities(String moduleType,int groupzId){
		UpdateModuleActivities updateTrack = new UpdateModuleActivities();
		updateTrack = (UpdateModuleActivities)getSingleDatabaseObject(UpdateModuleActivities.class, "moduletype='"+ escapeLiteral(moduleType)+"' and groupzid="+groupzId);
		Apartment aprt = DBOperations.getApartmentById(String.valueOf(groupzId));
		
		JSONObject jsonObj = new JSONObject();
		JSONObject requestObj = new JSONObject();
		JSONObject dataObj = new JSONObject();
		
		if(updateTrack != null){
			if(Utils.isNullOrEmpty(updateTrack.getGroupzCode())){
				updateTrack.setGroupzCode(aprt.getSocietyCode());
			}
			updateTrack.setUpdatedDate(Utils.getLastSynchTime());
			updateTrack.save();
			
			dataObj.put("Groupzcode", aprt.getSocietyCode());
			dataObj.put("Groupzid",String.valueOf(aprt.getId()));
			dataObj.put("ModuleType",moduleType);
			dataObj.put("LastUpdatedDate", Utils.getFormattedDateStr(updateTrack.getUpdatedDate()));
			
			updateTrack = new UpdateModuleActivities();
		}
		else{
			UpdateModuleActivities insertModuleTrack = new UpdateModuleActivities();
			insertModuleTrack.setModuleType(moduleType);
			insertModuleTrack.setGroupzId(groupzId);
			insertModuleTrack.setGroupzCode(aprt.getSocietyCode());
			insertModuleTrack.setUpdatedDate(Utils.getLastSynchTime());
			insertModuleTrack.save();
			
			dataObj.put("Groupzcode", aprt.getSocietyCode());
			dataObj.put("Groupzid",String.valueOf(aprt.getId()));
			dataObj.put("ModuleType",moduleType);
			dataObj.put("LastUpdatedDate", Utils.getFormattedDateStr(insertModuleTrack.getUpdatedDate()));
			
			insertModuleTrack = new UpdateModuleActivities();
		}
		if(dataObj != null && dataObj.size() > 0){
			requestObj.put("request", dataObj);
			jsonObj.put("json",requestObj);
		}
	}
	
	public static List<GBFollowUp> getFollowUpList(int builderId,int roleId) {
		List<GBFollowUp> gbFollowUpList = null;
		try{
			gbFollowUpList = (List<GBFollowUp>) getDatabaseObjects(GBFollowUp.class,"groupzbaseid=" +builderId + " and roleid=" +roleId+" order by id desc");
		}catch(Exception e){e.printStackTrace();}
		return gbFollowUpList;
		
	}
	
	public static List<?> getGroupzBaseList(){
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String sql =" select distinct name from builder order by name";
		System.out.println("Groupzbase  Sql :" + sql);
		
		SQLQuery results = session.createSQLQuery(sql);
		List<?> list  = results.list();
		session.close();
		return list;
	}
	
	public static List<UserFlatMapping> getUserDetailsofGroupzbase(int builderid,String mobileNumber) {
		
		List<UserFlatMapping> memberListOfSelectedGroupzBase = null;
		DatabaseSession session = sessionFactory.newDatabaseSession();
		try{
			SQLQuery results = constructUserDNDList(builderid,mobileNumber);
			System.out.println("Final disable mem Qry:" + results.toString());
			memberListOfSelectedGroupzBase = (List<UserFlatMapping>) results.addEntity("userflatmapping",UserFlatMapping.class).list();
			System.out.println("Final Users DND List:" + memberListOfSelectedGroupzBase.size());
				
			session.close();
		}catch(Exception e){e.printStackTrace();}
		return memberListOfSelectedGroupzBase;
	}
	
	private static SQLQuery constructUserDNDList(int builderid,String mobileNo) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String query = " builder.id="+builderid+" and person.mobile=:mobileNo ";
		
		String finalQry = "select distinct userflatmapping.* from userflatmapping,flat,roledefinition,apartment,builder,person  where userflatmapping.flatid=flat.id and flat.apartmentid=roledefinition.societyid and flat.apartmentid=apartment.id and "
 							+ " apartment.builderid=builder.id and flat.registeredpersonid=person.id and "
								+ " userflatmapping.enabled=true and userflatmapping.roleid=roledefinition.id  and "+ query+" order by userflatmapping.id";
 		
		SQLQuery sqlQuery =  session.createSQLQuery(finalQry);
		sqlQuery.setString("mobileNo", String.valueOf(mobileNo));
		return sqlQuery;
	}
	
	// App  Installation Details 
	
	public static int getAppInstallationCount(Apartment apartment,UserSelectionCriteria criteria) {
		try {
			DatabaseSession session = sessionFactory.newDatabaseSession();
			SQLQuery query = constructAppInstallationDetailsQuery(session,apartment,criteria, true);
			final List<Object> list = query.list();
			session.close();
			if(list.size() > 0) {
				Object data = list.get(0);
				if(data instanceof Integer)
					return (Integer)data;
				else if(data instanceof BigInteger)
					return ((BigInteger)data).intValue();
				else
					return Integer.parseInt(data.toString());
			}
			return 0;
		} catch (Throwable t) {
			return 0;
		}
	}
	
	public static List<AppInstallationRecords> getAppInstalledDetails(Apartment apartment,UserSelectionCriteria criteria) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery query = constructAppInstallationDetailsQuery(session,apartment,criteria, false);
		List<AppInstallationRecords> list = query.addEntity("appinstallationrecords",AppInstallationRecords.class).list();
		session.close();
		return list;
	}
	
	
	private static SQLQuery constructAppInstallationDetailsQuery(DatabaseSession session,Apartment apartment,UserSelectionCriteria criteria,boolean countOnly) {

		String sortColumn = criteria.getSortColumn();
		boolean sortAscending = criteria.isSortAscending();
		int pageStart = criteria.getPageStart();
		int pageSize = criteria.getPageSize();
		String itemsToFetch = null;
		if(countOnly)
			itemsToFetch = "count(*)";
		else
			itemsToFetch = "appinstallationrecords.*";
			String filterQry = "";
			String sortQry = "";


		if(!Utils.isNullOrEmpty(criteria.getName()))
		{
			filterQry += " and person.Name LIKE :name";
		}

		if(!Utils.isNullOrEmpty(criteria.getMobile()))
		{
			filterQry += " and person.Mobile LIKE :mobile";
		}
		
		if(!Utils.isNullOrEmpty(criteria.getUserName()))
		{
			filterQry += " and user.UserName LIKE :userName";
		}

		if(!Utils.isNullOrEmpty(criteria.getApartmentName()))
		{
			filterQry += " and apartment.Name LIKE :apartmentName";
		}


		if(!Utils.isNullOrEmpty(sortColumn) && sortColumn.matches("[\\w.]+"))
		{
			sortQry += " ORDER BY " +sortColumn+(sortAscending ? "" : " DESC");
		}

		String finalSqlQuery ="select "+itemsToFetch+" from appinstallationrecords appinstallationrecords,userflatmapping userflatmapping,user user,flat flat,person person,apartment apartment where"+
				"  appinstallationrecords.memberid=userflatmapping.id and appinstallationrecords.groupzid = flat.apartmentid  and "+
				"  userflatmapping.userid=user.id and userflatmapping.flatid=flat.id and flat.apartmentid=apartment.id and flat.registeredpersonid=person.id"+
				"  and groupzid="+apartment.getId()+""+filterQry+" group by appinstallationrecords.memberid"+sortQry;
		
		
		SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);

		if(!Utils.isNullOrEmpty(criteria.getName()))
			sqlQuery.setString("name", "%" + criteria.getName() + "%");
		if(!Utils.isNullOrEmpty(criteria.getMobile()))
			sqlQuery.setString("mobile", "%" + criteria.getMobile() + "%");
		if(!Utils.isNullOrEmpty(criteria.getUserName()))
			sqlQuery.setString("userName", "%" + criteria.getUserName() + "%");
		if(!Utils.isNullOrEmpty(criteria.getApartmentName()))
			sqlQuery.setString("apartmentName", "%" + criteria.getApartmentName() + "%");

		if(pageStart != -1 && pageSize != -1) {
			sqlQuery.setFirstResult(pageStart);
			sqlQuery.setMaxResults(pageSize);
		}
		System.out.println("Final app installation records Qry 2:" + finalSqlQuery);
		return sqlQuery;
	}
	
	public static int getInstalledCount(Apartment apt) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String sql =" select count(distinct memberid) from appinstallationrecords where groupzid="+apt.getId()+" group by memberid ";
		System.out.println("Actual Installedapp count Sql :" + sql);
		
		SQLQuery results = session.createSQLQuery(sql);
		List<Integer> list  = results.list();
		session.close();
		if(list.size() > 0) {
			Object data = list.get(0);
			if(data instanceof Integer)
				return (Integer)data;
			else if(data instanceof BigInteger)
				return ((BigInteger)data).intValue();
			else
				return Integer.parseInt(data.toString());
		}
			return 0;
	}
	
	public static List<RuleEngine> getRuleEngineList(Builder builder) {
		List<RuleEngine> ruleEngineList = new ArrayList<RuleEngine>();
		
		try{
		ruleEngineList = (List<RuleEngine>) getDatabaseObjects(RuleEngine.class,"groupzbaseid="+builder.getId());
		}catch(Exception e){}
		return ruleEngineList;
	}
	
	public static GbTaxRule getTaxRuleForBaseOnId(int id) {

		GbTaxRule taxRule =(GbTaxRule) getSingleDatabaseObject(GbTaxRule.class,"id="+id);
		if(taxRule != null){
			return taxRule;
		}
		
		return null;
	}
	public static GBInstallments getInstallemntScheme(int id) {

		GBInstallments install =(GBInstallments) getSingleDatabaseObject(GBInstallments.class,"id="+id);
		if(install != null){
			return install;
		}
		
		return null;
	}
}
