package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.Document;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.Group;
import com.welderia.database.tables.Helper;
import com.welderia.database.tables.NoticeTemplate;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.RegistrationInvitation;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.ScheduledMessages;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.TemporaryDBObject;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.ApartmentStats;
import com.welderia.util.Utils;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.SQLQuery;

public class DBOperations extends DBCommonOpertion {
    private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();

    //This method returns the RoleDefinition for the default "Resident" role, creating it if it does not exist yet
    public static RoleDefinition getDefaultResidentRole() {
        RoleDefinition role = (RoleDefinition) getSingleDatabaseObject(RoleDefinition.class, "RoleName LIKE 'Resident'");
        if (role == null) {
            //Create this default object and return
            role = new RoleDefinition();
            role.setCreateIssue(true);
            role.setCloseIssues(true);
            role.setRoleName("Resident");
            role.save();
        }
        return role;
    }

    public static List<RegistrationInvitation> getRegistrationInvitations(Apartment apartment) {
        return (List<RegistrationInvitation>) getDatabaseObjects(RegistrationInvitation.class,
                apartment != null ? "ApartmentId=" + apartment.getId() : null);
    }

    public static List<UserFlatMapping> getUsers(Apartment apartment) {
        return getUsers(apartment, true); //by default only enabled users are returned
    }

    public static List<UserFlatMapping> getUsers(Apartment apartment, boolean enabledUsersOnly) {
        return getUsers(apartment, enabledUsersOnly, null, false);
    }
    
    public static List<UserFlatMapping> getRentedUsers(Apartment apartment, boolean isOwner, Date endDate_Start, Date endDate_End) {
        return getUsers(apartment, true, null, false, isOwner, endDate_Start, endDate_End);
    }

    public static List<UserFlatMapping> getUsers(Apartment apartment, boolean enabledUsersOnly, RoleDefinition role, boolean anyRoleWithSamePriveleges, boolean IsOwnerRegistered, Date endDate_Start, Date endDate_End) {
    	
    	Date d1 = new Date();
    	System.out.println("Start Time : " + d1);
    	
        DatabaseSession session = sessionFactory.newDatabaseSession();
        String query = enabledUsersOnly ? " and enabled=true" : "";
        String roleQuery = "";
        if (role != null) {
            if (anyRoleWithSamePriveleges) {
                roleQuery = " and RoleId in (Select Id from roledefinition where ((RoleValue & "+role.getRoleValue()+") = "+role.getRoleValue()+"))";
            } else {
                roleQuery = " and RoleId="+role.getId();
            }
        }
        
        List<UserFlatMapping> list = session.createSQLQuery("select usr_flat_mapping.* from UserFlatMapping usr_flat_mapping" +
                " where FlatId in (Select Id from Flat where contact=false and ApartmentId=" + apartment.getId() + " and IsOwnerRegistered="+IsOwnerRegistered+")"+roleQuery+query).addEntity("usr_flat_mapping", UserFlatMapping.class).list();
        
        List<UserFlatMapping> finalList = new ArrayList<UserFlatMapping>();
        Iterator<UserFlatMapping> iterator = list.iterator();
        while(iterator.hasNext())
        {			
			UserFlatMapping userFlatMapping = iterator.next();		
			
			if(userFlatMapping.getUser().isEnabled())  //check whether user is approved or not
			{
				//Only flats that have an end date set can qualify
				Date endDate = userFlatMapping.getFlat().getEndDate();
				if(endDate != null)
				{
					//Add the time too to the dates
					endDate = Utils.getDayEnd(endDate);
					
					if(endDate_Start != null)
					{
						endDate_Start = Utils.getDayStart(endDate_Start);
					}
					if(endDate_End != null)
					{
						endDate_End = Utils.getDayEnd(endDate_End);
					}
					
					//A missing start or end of the range imposes no condition on that side
					boolean endDateStartConditionMet;
					boolean endDateEndConditionMet;
					if(null == endDate_Start || endDate.after(endDate_Start) || endDate.equals(endDate_Start))
					{
						endDateStartConditionMet = true;
					}
					else
					{
						endDateStartConditionMet = false;
					}
					
					if(null == endDate_End || endDate.before(endDate_End) || endDate.equals(endDate_End))
					{
						endDateEndConditionMet = true;
					}
					else
					{
						endDateEndConditionMet = false;
					}
					
					if(endDateStartConditionMet && endDateEndConditionMet)
					{
						finalList.add(userFlatMapping);
					}
				}
			}
		}
        
        list = finalList;
        
        session.close();
        
        Date d2 = new Date();
    	System.out.println("End Time : " + d2);

    	System.out.println("Processing Time : " +(d2.getTime() - d1.getTime()) / 1000+ " Secs");
        return finalList;
    }
    
    public static List<UserFlatMapping> getUsers(Apartment apartment, boolean enabledUsersOnly, RoleDefinition role, boolean anyRoleWithSamePriveleges) {
    	
    	Date d1 = new Date();
    	System.out.println("Start Time : " + d1);
    	
        DatabaseSession session = sessionFactory.newDatabaseSession();
        String query = enabledUsersOnly ? " and enabled=true" : "";
        String roleQuery = "";
        if (role != null) {
        	System.out.println("Role has manage user power:" + role.isManageUsers() + " & role value:" + role.getRoleValue());
        	int v = role.getRoleValue();
        	System.out.println("V:" + v);
            if (anyRoleWithSamePriveleges) {
                roleQuery = " and RoleId in (Select Id from roledefinition where ((RoleValue & "+role.getRoleValue()+") = "+role.getRoleValue()+"))";
            } else {
                roleQuery = " and RoleId="+role.getId();
            }
        }
        List<UserFlatMapping> list = session.createSQLQuery("select usr_flat_mapping.* from UserFlatMapping usr_flat_mapping" +
                " where FlatId in (Select Id from Flat where contact=false and ApartmentId=" + apartment.getId() + ")"+roleQuery+query).addEntity("usr_flat_mapping", UserFlatMapping.class).list();
        
        System.out.println("Role Query:" + roleQuery + " && Query:" + query);
        
        String netQuery = "select usr_flat_mapping.* from UserFlatMapping usr_flat_mapping" +
                " where FlatId in (Select Id from Flat where contact=false and ApartmentId=" + apartment.getId() + ")"+roleQuery+query;
        
        System.out.println("Network User Selection query:" + netQuery);
        
        List<UserFlatMapping> finalList = new ArrayList<UserFlatMapping>();
        Iterator<UserFlatMapping> iterator = list.iterator();
        while(iterator.hasNext())
        {
			UserFlatMapping userFlatMapping = iterator.next();			
			if(userFlatMapping.getUser().isEnabled())  //check whether user is approved or not
			{
				finalList.add(userFlatMapping);
			}
		}
        
        list = finalList;
        
        session.close();  
        
        Date d2 = new Date();
    	System.out.println("End Time : " + d2);

    	System.out.println("Processing Time : " +(d2.getTime() - d1.getTime()) / 1000+ " Secs");
        return finalList;
    }
    
    public static List<UserFlatMapping> getUsers(Apartment apartment, boolean enabledUsersOnly, int roleValue) {
    	
    	Date d1 = new Date();
    	System.out.println("Start Time : " + d1);
    	
        DatabaseSession session = sessionFactory.newDatabaseSession();
        String query = enabledUsersOnly ? " and enabled=true" : "";
        String roleQuery = "";
        if (roleValue >= 0) {
        	roleQuery = " and RoleId in (Select roledefinition.Id from roledefinition, GBRoleDefinition where GBRoleDefinition.id = roledefinition.gbroleid and ((GBRoleDefinition.RoleValue & "+roleValue+") = "+roleValue+"))";
        	
        	List<UserFlatMapping> list = session.createSQLQuery("select usr_flat_mapping.* from UserFlatMapping usr_flat_mapping" +
                    " where FlatId in (Select Id from Flat where contact=false and ApartmentId=" + apartment.getId() + ")"+roleQuery+query).addEntity("usr_flat_mapping", UserFlatMapping.class).list();
            
            System.out.println("Role Query:" + roleQuery + " && Query:" + query);
            
            String netQuery = "select usr_flat_mapping.* from UserFlatMapping usr_flat_mapping" +
                    " where FlatId in (Select Id from Flat where contact=false and ApartmentId=" + apartment.getId() + ")"+roleQuery+query;
            
            System.out.println("Network User Selection query:" + netQuery);
           
            List<UserFlatMapping> finalList = new ArrayList<UserFlatMapping>();
            Iterator<UserFlatMapping> iterator = list.iterator();
            while(iterator.hasNext())
            {
    			UserFlatMapping userFlatMapping = iterator.next();			
    			if(userFlatMapping.getUser().isEnabled())  //check whether user is approved or not
    			{
    				finalList.add(userFlatMapping);
    			}
    		}
            
            list = finalList;
            
            session.close();  
            
            Date d2 = new Date();
        	System.out.println("End Time : " + d2);

        	System.out.println("Processing Time : " +(d2.getTime() - d1.getTime()) / 1000+ " Secs");
            return finalList;
        }
        return new ArrayList<UserFlatMapping>();        
    }
    
    public static List<UserFlatMapping> getContacts(Apartment apartment, boolean enabledContactsOnly) {
    	
        DatabaseSession session = sessionFactory.newDatabaseSession();
        String query = enabledContactsOnly ? " and enabled=true" : "";
        String roleQuery = "";        
        List<UserFlatMapping> list = session.createSQLQuery("select usr_flat_mapping.* from UserFlatMapping usr_flat_mapping" +
                " where FlatId in (Select Id from Flat where contact=true and ApartmentId=" + apartment.getId() + ")"+roleQuery+query).addEntity("usr_flat_mapping", UserFlatMapping.class).list();
        
        List<UserFlatMapping> finalList = new ArrayList<UserFlatMapping>();
        Iterator<UserFlatMapping> iterator = list.iterator();
        while(iterator.hasNext())
        {
			UserFlatMapping userFlatMapping = iterator.next();			
			if(userFlatMapping.getUser().isEnabled())  //check whether user is approved or not
			{
				finalList.add(userFlatMapping);
			}
		}
        
        list = finalList;
        session.close();
        return finalList;
    }

    public static List<UserFlatMapping> getUsersBelongingToBlock(Apartment apartment, String block) {
        DatabaseSession session = sessionFactory.newDatabaseSession();
        String query = Utils.isNullOrEmpty(block) ? "" : " and Block_StreetDetails LIKE '"+Utils.escapeStringForDbQuery(block)+"'";
        List<UserFlatMapping> list = session.createSQLQuery("select usr_flat_mapping.* from UserFlatMapping usr_flat_mapping" +
                " where FlatId in (Select Id from Flat where contact=false and ApartmentId=" + apartment.getId() + query+")").addEntity("usr_flat_mapping", UserFlatMapping.class).list();
        
        List<UserFlatMapping> finalList = new ArrayList<UserFlatMapping>();
        Iterator<UserFlatMapping> iterator = list.iterator();
        while(iterator.hasNext())
        {
			UserFlatMapping userFlatMapping = iterator.next();			
			if(!userFlatMapping.isMappingOrUserDisabled())  //skip disabled mappings or users
			{
				finalList.add(userFlatMapping);
			}
		}
        
        list = finalList;
        
        session.close();
        return finalList;        
    }

    public static List<UserFlatMapping> getUsersBelongingToSubBlock(Apartment apartment, String subBlock) {
        DatabaseSession session = sessionFactory.newDatabaseSession();
        String query = Utils.isNullOrEmpty(subBlock) ? "" : " and SubDivision LIKE '"+Utils.escapeStringForDbQuery(subBlock)+"'";
        List<UserFlatMapping> list = session.createSQLQuery("select usr_flat_mapping.* from UserFlatMapping usr_flat_mapping" +
                " where FlatId in (Select Id from Flat where contact=false and ApartmentId=" + apartment.getId()  + query+")").addEntity("usr_flat_mapping", UserFlatMapping.class).list();
                
        List<UserFlatMapping> finalList = new ArrayList<UserFlatMapping>();
        Iterator<UserFlatMapping> iterator = list.iterator();
        while(iterator.hasNext())
        {
			UserFlatMapping userFlatMapping = iterator.next();			
			if(!userFlatMapping.isMappingOrUserDisabled())  //skip disabled mappings or users
			{
				finalList.add(userFlatMapping);
			}
		}
        
        list = finalList;
        
        session.close();
        return finalList;                
    }
    
    public static List<UserFlatMapping> getUsersWhoAllowSuperUserToLogIssues(Apartment apartment) {
        List<UserFlatMapping> list = getUsers(apartment);
        List<UserFlatMapping> retList = new ArrayList<UserFlatMapping>();
        for (UserFlatMapping ufm : list) {
            if (ufm.isAllowSuperUserToLogMyIssues()) {
                retList.add(ufm);
            }
        }
        return retList;
    }
    
    public static List<UserFlatMapping> getUsersWhoHaveRole(Apartment apartment, RoleDefinition role) {
        return getUsers(apartment, true, role, false);
    }
    
    public static List<UserFlatMapping> getUsersWhoAtleastHaveRole(Apartment apartment, RoleDefinition role) {
        return getUsers(apartment, true, role, true);
    }
    
    public static List<UserFlatMapping> getUsersWhoAtleastHaveRole(Apartment apartment, int roleValue) {
        return getUsers(apartment, true, roleValue);
    }
    
    public static List<UserFlatMapping> getUsers() {
        DatabaseSession session = sessionFactory.newDatabaseSession();
        List<UserFlatMapping> list = session.createSQLQuery("select usr_flat_mapping.* from UserFlatMapping usr_flat_mapping"
                ).addEntity("usr_flat_mapping", UserFlatMapping.class).list();
        session.close();
        return list;
    }
    
    /**
     * 
     * @param id RegistrationInvitation id 
     * @return RegistrationInvitation object if found, else null
     */
    public static RegistrationInvitation getRegistrationInvitation(String id) {
        return (RegistrationInvitation) getSingleDatabaseObject(RegistrationInvitation.class, "id LIKE '"+(id == null ? id : Utils.escapeStringForDbQuery(id))+"'");
    }
    
    public static List<Apartment> getApartments() {
        return (List<Apartment>) getDatabaseObjects(Apartment.class, null);
    }
    
    public static List<Apartment> getApartments(Builder builder) {
        return (List<Apartment>) getDatabaseObjects(Apartment.class, "Builderid="+builder.getId());
    }

    public static List<Flat> getFlats(Apartment apartment) {
        return (List<Flat>) getDatabaseObjects(Flat.class, "Apartmentid="+apartment.getId());
    }

    public static ApartmentStats getApartmentStatistics(Apartment apartment) {
        DatabaseSession session = sessionFactory.newDatabaseSession();
        ApartmentStats stats = new ApartmentStats();
        stats.setTotalTenantCount(executeSingleIntValueQuery(session, "select count(*) from Person where FlatId in " +
                "(select FlatId from Flat where contact=false and ApartmentId="+apartment.getId()+")"));
        stats.setTotalHouseCount(executeSingleIntValueQuery(session, "select count(*) from Flat where contact=false and ApartmentId="+apartment.getId()));
        stats.setTotalContactCount(executeSingleIntValueQuery(session, "select count(*) from Flat where contact=true and ApartmentId="+apartment.getId()));
        session.close();
        return stats;
    }
    
    public static List<TemporaryDBObject> getUnapprovedUsers() {
        return (List<TemporaryDBObject>) getDatabaseObjects(TemporaryDBObject.class, "ObjectType=100");
    }
    
    public static List<TemporaryDBObject> getUnapprovedUsers(Apartment apartmet) {
        return (List<TemporaryDBObject>) getDatabaseObjects(TemporaryDBObject.class, "ObjectType=100 and ApartmentId="+apartmet.getId());
    }   
    
    public static int getUnapprovedUserCount(Apartment apartment) {
        if (apartment == null) {
            return 0;
        }
        String sqlQuery = "select count(*) from temporaryobjects where ObjectType=100 and ApartmentId="+apartment.getId();
        
        DatabaseSession session = sessionFactory.newDatabaseSession();
        int count = executeSingleIntValueQuery(session, sqlQuery);
        session.close();
        return count;
    }
    
    public static User getUser(String userName) {
        userName = userName.replace("\\", "\\\\");
        userName = userName.replace("'", "\\'");
        userName = userName.replace("\"", "\\\"");       
        return (User) getSingleDatabaseObject(User.class, "UserName LIKE '"+userName+"'");
    }
    
    public static User getUser(String userName, int baseid) {
        userName = userName.replace("\\", "\\\\");
        userName = userName.replace("'", "\\'");
        userName = userName.replace("\"", "\\\"");       
        return (User) getSingleDatabaseObject(User.class, "UserName LIKE '"+userName+"'" + " and GbaseId="+baseid);
    }
    
    public static User getAdminUser() {
        return (User) getSingleDatabaseObject(User.class, "IsAdmin = 1");
    }

    public static List<RoleDefinition> getAllRoles() {
        return (List<RoleDefinition>) getDatabaseObjects(RoleDefinition.class, null);
    }

    public static List<RoleDefinition> getRolesForSelectedUserSociety(Apartment society) {        
        return (List<RoleDefinition>) getDatabaseObjects(RoleDefinition.class, "GBROLEID IS NOT NULL and SocietyId="+society.getId());
    }

    public static List<UserFlatMapping> getUserFlats(User user) {
        return (List<UserFlatMapping>) getDatabaseObjects(UserFlatMapping.class, "UserId="+user.getId());
    }

    public static Group getGroup(int groupId) {
        List<Group> groups = (List<Group>) getDatabaseObjects(Group.class, "Id="+groupId);
        if (groups.size() > 0) {
            return groups.get(0);
        }
        return null;
    }
    
    public static SocietyGroup getSocietyGroup(int groupId) {
        List<SocietyGroup> groups = (List<SocietyGroup>) getDatabaseObjects(SocietyGroup.class, "Id="+groupId);
        if (groups.size() > 0) {
            return groups.get(0);
        }
        return null;
    }    

    public static List<Group> getGroups(int groupId) {
        return (List<Group>) getDatabaseObjects(Group.class, "Id="+groupId);    
    }
    
    public static List<SocietyGroup> getSocietyGroups(int groupId) {
        return (List<SocietyGroup>) getDatabaseObjects(SocietyGroup.class, "Id="+groupId);    
    }
    
    public static List<SocietyGroup> getSocietyGroups() {
        return (List<SocietyGroup>) getDatabaseObjects(SocietyGroup.class, "");    
    }    
    
    public static List<Person> getFamilyMembers(Flat flat) {
        return (List<Person>) getDatabaseObjects(Person.class, "disable=false and FlatId="+flat.getId());    
    }
    
    public static List<Helper> getMemberHelpers(Flat flat, boolean onlyActiveHelpers) {
        return (List<Helper>) getDatabaseObjects(Helper.class, "FlatId="+flat.getId() + (onlyActiveHelpers ? " and stillWorking=true" : ""));    
    }   
    
    public static List<Helper> getHelpersOfSociety(int aptId) {
        return (List<Helper>) getDatabaseObjects(Helper.class, "ApartmentId="+aptId);    
    }
    
    public static List<NoticeTemplate> getApartmentNoticeConsideredAsTemplates(Apartment apartment) {
        return (List<NoticeTemplate>) getDatabaseObjects(NoticeTemplate.class,"ConsiderAsTemplate=true AND ApartmentId="+apartment.getId());        
    }
    
    public static List<Document> getApartmentPublishedDocuments(Apartment apartment) {
        return (List<Document>) getDatabaseObjects(Document.class,"PublishedDate is not NULL AND ApartmentId="+apartment.getId());        
    }
    
    public static List<Person> getPersons(String filter) {
        return (List<Person>) getDatabaseObjects(Person.class, filter);
    }

    public static List<Builder> getBuilders() {
        return (List<Builder>) getDatabaseObjects(Builder.class, null);
    }     
    
    public static List<?> getSegmentsList(String builderName) {
        DatabaseSession session = sessionFactory.newDatabaseSession();
        String sql = "select segments from builder where name like  '%" + Utils.escapeStringForDbQuery(builderName)+"'";
        SQLQuery results = session.createSQLQuery(sql);
        List<?> list = results.list();
        session.close();
        return list;
    }
    
    public static List<?> getGroupzTypeList(String builderName) {
        DatabaseSession session = sessionFactory.newDatabaseSession();
        String sql = "select groupztype from builder where name like  '%" + Utils.escapeStringForDbQuery(builderName)+"'";
        SQLQuery results = session.createSQLQuery(sql);
        List<?> list = results.list();
        session.close();
        return list;
    } 
    
    public static List<ScheduledMessages> getFutureScheduledMessagesForMeetingRequest(int meetingId) {
        return (List<ScheduledMessages>) getDatabaseObjects(ScheduledMessages.class, "moduletype=0 and modulemessageid="+meetingId+" and triggered=false order by scheduledTime");
    }
}
