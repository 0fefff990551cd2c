/*
 * Static query helpers over a community data model in which users are bound to flats of an
 * apartment through UserFlatMapping rows, and announcements, albums, documents, planners,
 * meetings, templates and follow-ups belong to the apartment. Most methods turn their arguments
 * into a SQL condition and pass it to getDatabaseObjects or getSingleDatabaseObject from
 * DBCommonOpertion, often keeping the first hit or null. The rest take a session from the shared
 * factory, run a native SQLQuery, bind named parameters, list the rows and close the session.
 * Paired construct*Query builders serve list and count callers through a countOnly flag, and some
 * methods read the current user from UserBean.getUserBeanInstance().
 */
package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Album;
import com.welderia.database.tables.Announcement;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentCounter;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.AppInstallationRecords;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.Contractor;
import com.welderia.database.tables.DiscussionComment;
import com.welderia.database.tables.Document;
import com.welderia.database.tables.DocumentContents;
import com.welderia.database.tables.ExternallyPostedAnnouncement;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.GBFollowUp;
import com.welderia.database.tables.GBInstallments;
import com.welderia.database.tables.GBRoleDefinition;
import com.welderia.database.tables.GbTaxRule;
import com.welderia.database.tables.Group;
import com.welderia.database.tables.GroupzProfileCache;
import com.welderia.database.tables.GroupzServiceLookup;
import com.welderia.database.tables.Helper;
import com.welderia.database.tables.ImportantNumber;
import com.welderia.database.tables.MeetingRequest;
import com.welderia.database.tables.MessageTemplate;
import com.welderia.database.tables.NetworkPlannerItem;
import com.welderia.database.tables.NetworkPlannerResourceLocalReference;
import com.welderia.database.tables.NoticeSettings;
import com.welderia.database.tables.NoticeTemplate;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.Photo;
import com.welderia.database.tables.PlannerItem;
import com.welderia.database.tables.PlannerResource;
import com.welderia.database.tables.PrivateDiscussionComment;
import com.welderia.database.tables.RegistrationInvitation;
import com.welderia.database.tables.Resource;
import com.welderia.database.tables.ResourceImage;
import com.welderia.database.tables.ResourceRules;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.RuleEngine;
import com.welderia.database.tables.ScheduledMessages;
import com.welderia.database.tables.SentMessage;
import com.welderia.database.tables.ServiceCategory;
import com.welderia.database.tables.Session;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.SocietyGroupConnection;
import com.welderia.database.tables.SocietyGroupNetworkAdminMapping;
import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.Survey;
import com.welderia.database.tables.SurveyAnswer;
import com.welderia.database.tables.SurveyQuestion;
import com.welderia.database.tables.SurveyUserMapping;
import com.welderia.database.tables.TemporaryDBObject;
import com.welderia.database.tables.UpdateModuleActivities;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserActivity;
import com.welderia.database.tables.UserDocument;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserGroupMapping;
import com.welderia.database.tables.UserMeeting;
import com.welderia.database.tables.UserNotice;
import com.welderia.database.tables.UserTransferRequest;
import com.welderia.defs.ApartmentStats;
import com.welderia.defs.GroupzUserStatistics;
import com.welderia.defs.GroupzUserStatisticsItem;
import com.welderia.defs.SocietyCensus;
import com.welderia.modules.reports.ReportGenerator;
import com.welderia.modules.usermanagement.ContactSelectionCriteria;
import com.welderia.modules.usermanagement.FollowUp;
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

/**
 * Static lookups that build SQL condition strings for entity tables. Each method opens its own
 * session and closes it before returning.
 */
public class DBOperations extends DBCommonOpertion {

	/**
	 * One factory is shared by every method, and each call gets a fresh session from it.
	 */
	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory
			.getInstance();

    //This method returns the RoleDefinition for the default "Resident" role, creating it if it does not exist yet
    public static RoleDefinition getDefaultResidentRole() {
        // The LIKE pattern has no wildcard, so it matches the role name Resident exactly, subject
        // to the database collation for letter case. When no such role exists, a new one allowed
        // to create and close issues is saved, so later calls find and return that stored row
        // instead of building another.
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

    /**
     * A null apartment passes a null condition, the same value getApartments() uses to list every
     * apartment, so invitations of all apartments are returned; otherwise only those whose
     * ApartmentId matches the apartment's id.
     */
    public static List<RegistrationInvitation> getRegistrationInvitations(Apartment apartment) {
        return (List<RegistrationInvitation>) getDatabaseObjects(RegistrationInvitation.class,
                apartment != null ? "ApartmentId=" + apartment.getId() : null);
    }

    public static List<UserFlatMapping> getUsers(Apartment apartment) {
        return getUsers(apartment, true); //by default only enabled users are returned
    }

    /**
     * Delegates with no role, so the anyRoleWithSamePriveleges flag has no effect; the role clause
     * is built only when a role is given.
     */
    public static List<UserFlatMapping> getUsers(Apartment apartment, boolean enabledUsersOnly) {
        return getUsers(apartment, enabledUsersOnly, null, false);
    }
    
    /**
     * Reuses the seven-argument getUsers with enabled mappings only and no role filter. isOwner
     * becomes the flat's IsOwnerRegistered condition, and the two dates bound the flat end date,
     * either of which may be null to leave that side open.
     */
    public static List<UserFlatMapping> getRentedUsers(Apartment apartment, boolean isOwner, Date endDate_Start, Date endDate_End) {
        return getUsers(apartment, true, null, false, isOwner, endDate_Start, endDate_End);
    }

    /**
     * Selects mappings of non-contact flats of the apartment in SQL, then in Java keeps only those
     * whose user account is enabled and whose flat has an end date inside the given range. The
     * apartment must be non-null because its id is concatenated into the subquery.
     */
    public static List<UserFlatMapping> getUsers(Apartment apartment, boolean enabledUsersOnly, RoleDefinition role, boolean anyRoleWithSamePriveleges, boolean IsOwnerRegistered, Date endDate_Start, Date endDate_End) {
    	
    	Date d1 = new Date();
    	System.out.println("Start Time : " + d1);
    	
        DatabaseSession session = sessionFactory.newDatabaseSession();
        // This enabled condition applies to the UserFlatMapping row itself; the user account's own
        // enabled flag is checked separately in the loop below, so both must hold for a mapping to
        // be returned.
        String query = enabledUsersOnly ? " and enabled=true" : "";
        String roleQuery = "";
        if (role != null) {
            if (anyRoleWithSamePriveleges) {
                // With anyRoleWithSamePriveleges the role value acts as a bit mask: a role
                // qualifies when it has every bit of the given value. For a value of 6 (binary
                // 110), roles valued 6, 7 or 14 match, while a role valued 2 does not, because 2 &
                // 6 gives 2, not 6.
                roleQuery = " and RoleId in (Select Id from roledefinition where ((RoleValue & "+role.getRoleValue()+") = "+role.getRoleValue()+"))";
            } else {
                // Without that flag only mappings holding exactly this role id are selected,
                // whatever bits other roles carry.
                roleQuery = " and RoleId="+role.getId();
            }
        }
        
        // contact=false limits the subquery to registered residents' flats, and the boolean
        // IsOwnerRegistered is concatenated as the text true or false; the role and enabled
        // clauses follow the closing parenthesis, so they filter mapping rows, not flats.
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
					
					// The flat end date and each non-null bound pass through Utils.getDayEnd or
					// Utils.getDayStart before comparing, so the range is compared at those
					// normalized instants rather than at the raw times the caller supplied.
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
					// Each side of the range is inclusive, since equality counts as meeting the
					// bound, and a null bound always counts as met; passing two nulls therefore
					// keeps every enabled mapping whose flat has any end date.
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
					
					// Only flats meeting both bounds are added, so with both bounds given the end
					// date must lie between them, inclusive at each end.
					if(endDateStartConditionMet && endDateEndConditionMet)
					{
						finalList.add(userFlatMapping);
					}
				}
			}
		}
        
        list = finalList;
        
        // The session is closed only after the loop, once each mapping's user and flat have been
        // read through it.
        session.close();
        
        Date d2 = new Date();
    	System.out.println("End Time : " + d2);

    	// Integer division truncates to whole seconds, so a run of 2500 milliseconds prints 2 and
    	// anything under one second prints 0.
    	System.out.println("Processing Time : " +(d2.getTime() - d1.getTime()) / 1000+ " Secs");
        return finalList;
    }
    
    /**
     * Like the seven-argument version but with no flat end-date or owner filter: non-contact flats
     * of the apartment, the optional role clause, the optional enabled-mapping clause, then an
     * in-memory pass that drops mappings whose user account is disabled.
     */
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
        // The subquery picks the apartment's resident flats; the role and enabled fragments sit
        // outside it and apply to the UserFlatMapping rows.
        List<UserFlatMapping> list = session.createSQLQuery("select usr_flat_mapping.* from UserFlatMapping usr_flat_mapping" +
                " where FlatId in (Select Id from Flat where contact=false and ApartmentId=" + apartment.getId() + ")"+roleQuery+query).addEntity("usr_flat_mapping", UserFlatMapping.class).list();
        
        System.out.println("Role Query:" + roleQuery + " && Query:" + query);
        
        // The same SQL text is rebuilt here only to be printed; it is not run a second time.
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
    
    /**
     * Role matching goes through GBRoleDefinition: a role qualifies when its linked GB role's
     * value holds every bit of roleValue, so roles with no gbroleid never match. A roleValue of 0
     * matches every linked role, because any value ANDed with 0 equals 0. A negative roleValue
     * skips the query entirely.
     */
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
        // Reached only for a negative roleValue; the session opened above is closed unused and a
        // new empty list is returned.
        session.close();
        return new ArrayList<UserFlatMapping>();        
    }
    
    /**
     * Same shape as the user queries but selects mappings of contact flats (contact=true). The
     * role clause is always empty here, and mappings whose user account is disabled are dropped
     * after loading, before the session closes.
     */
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

    /**
     * A null or empty block leaves only the apartment filter, so every resident mapping of the
     * apartment is considered. Otherwise the escaped block is compared with LIKE and no wildcards
     * inside the Flat subquery, which is why the closing parenthesis comes after the fragment.
     */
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

    /**
     * Mirrors getUsersBelongingToBlock but compares the flat's SubDivision column instead of
     * Block_StreetDetails, with the same handling of a null or empty value and the same disabled
     * check.
     */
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
    
    /**
     * Starts from getUsers(apartment), which keeps only enabled mappings with enabled user
     * accounts, then keeps the mappings whose isAllowSuperUserToLogMyIssues flag is set.
     */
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
    
    /**
     * Exact role id match; getUsersWhoAtleastHaveRole uses the bit-mask match instead.
     */
    public static List<UserFlatMapping> getUsersWhoHaveRole(Apartment apartment, RoleDefinition role) {
        return getUsers(apartment, true, role, false);
    }
    
    /**
     * Bit-mask match on the role's own RoleValue, so any role holding at least the given role's
     * bits qualifies.
     */
    public static List<UserFlatMapping> getUsersWhoAtleastHaveRole(Apartment apartment, RoleDefinition role) {
        return getUsers(apartment, true, role, true);
    }
    
    /**
     * Bit-mask match through the linked GBRoleDefinition value; a negative value returns an empty
     * list without querying.
     */
    public static List<UserFlatMapping> getUsersWhoAtleastHaveRole(Apartment apartment, int roleValue) {
        return getUsers(apartment, true, roleValue);
    }
    
    /**
     * Every mapping of every apartment, with no enabled, contact or role filter, loaded in one
     * query.
     */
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
        // A null id stays null and is concatenated as the text null, so the condition becomes id
        // LIKE 'null'. A non-null id is escaped and compared with LIKE but no wildcards, which
        // makes it a whole-value match.
        return (RegistrationInvitation) getSingleDatabaseObject(RegistrationInvitation.class, "id LIKE '"+(id == null ? id : Utils.escapeStringForDbQuery(id))+"'");
    }
    
    public static List<Apartment> getApartments() {
        return (List<Apartment>) getDatabaseObjects(Apartment.class, null);
    }
    
    public static List<Apartment> getApartments(Builder builder) {
        // The builder must be non-null; apartments are matched on its id.
        return (List<Apartment>) getDatabaseObjects(Apartment.class, "Builderid="+builder.getId());
    }

    public static List<Flat> getFlats(Apartment apartment) {
        return (List<Flat>) getDatabaseObjects(Flat.class, "Apartmentid="+apartment.getId());
    }

    /**
     * All three counts run on one session. Tenants are Person rows whose flat is a non-contact
     * flat of the apartment, houses are the non-contact flats and contacts are the contact flats,
     * so one flat with three people adds 3 to the tenant count and 1 to the house count.
     */
    public static ApartmentStats getApartmentStatistics(Apartment apartment) {
        DatabaseSession session = sessionFactory.newDatabaseSession();
        ApartmentStats stats = new ApartmentStats();
        stats.setTotalTenantCount(executeSingleIntValueQuery(session, "select count(*) from Person where FlatId in " +
                "(select Id from Flat where contact=false and ApartmentId="+apartment.getId()+")"));
        stats.setTotalHouseCount(executeSingleIntValueQuery(session, "select count(*) from Flat where contact=false and ApartmentId="+apartment.getId()));
        stats.setTotalContactCount(executeSingleIntValueQuery(session, "select count(*) from Flat where contact=true and ApartmentId="+apartment.getId()));
        session.close();
        return stats;
    }
    
    public static List<TemporaryDBObject> getUnapprovedUsers() {
        // Filters TemporaryDBObject rows by ObjectType=100 across all apartments; the apartment
        // overload and getUnapprovedUserCount use the same value.
        return (List<TemporaryDBObject>) getDatabaseObjects(TemporaryDBObject.class, "ObjectType=100");
    }
    
    public static List<TemporaryDBObject> getUnapprovedUsers(Apartment apartmet) {
        return (List<TemporaryDBObject>) getDatabaseObjects(TemporaryDBObject.class, "ObjectType=100 and ApartmentId="+apartmet.getId());
    }   
    
    /**
     * A null apartment returns 0 without opening a session; otherwise the same ObjectType=100 rows
     * as getUnapprovedUsers(Apartment) are counted directly in the temporaryobjects table.
     */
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
    
    /**
     * Backslashes are doubled before quotes are escaped; in the other order the backslash put in
     * front of a quote would itself be doubled and the quote would end the literal. O'Neil becomes
     * O\'Neil. The LIKE has no wildcard, so the whole name must match, and a null userName throws
     * NullPointerException at the first replace.
     */
    public static User getUser(String userName) {
        userName = userName.replace("\\", "\\\\");
        userName = userName.replace("'", "\\'");
        userName = userName.replace("\"", "\\\"");       
        return (User) getSingleDatabaseObject(User.class, "UserName LIKE '"+userName+"'");
    }
    
    /**
     * Same escaping as getUser(String), then narrowed to the user whose GbaseId equals baseid.
     */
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
        // Only roles with a GB role link (GBROLEID not null) count, the same restriction
        // getRoleByIdForSociety applies.
        return (List<RoleDefinition>) getDatabaseObjects(RoleDefinition.class, "GBROLEID IS NOT NULL and SocietyId="+society.getId());
    }

    public static List<UserFlatMapping> getUserFlats(User user) {
        return (List<UserFlatMapping>) getDatabaseObjects(UserFlatMapping.class, "UserId="+user.getId());
    }

    /**
     * First-or-null pattern used throughout this class: the list query runs and its first element
     * is returned, or null when the id matches nothing.
     */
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
    
    /**
     * Passes an empty condition string, unlike the null that getApartments() and getBuilders()
     * pass.
     */
    public static List<SocietyGroup> getSocietyGroups() {
        return (List<SocietyGroup>) getDatabaseObjects(SocietyGroup.class, "");    
    }    
    
    public static List<Person> getFamilyMembers(Flat flat) {
        // Persons flagged disable are excluded; getSocietyCensus relies on this list for each
        // flat's family members.
        return (List<Person>) getDatabaseObjects(Person.class, "disable=false and FlatId="+flat.getId());    
    }
    
    public static List<Helper> getMemberHelpers(Flat flat, boolean onlyActiveHelpers) {
        // With onlyActiveHelpers, helpers whose stillWorking flag is not true are left out;
        // otherwise every helper of the flat is returned.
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
        // The filter is handed to getDatabaseObjects unchanged, so the caller supplies a complete
        // SQL condition for the Person rows.
        return (List<Person>) getDatabaseObjects(Person.class, filter);
    }

    public static List<Builder> getBuilders() {
        return (List<Builder>) getDatabaseObjects(Builder.class, null);
    }     
    
    public static List<?> getSegmentsList(String builderName) {
        DatabaseSession session = sessionFactory.newDatabaseSession();
        // The pattern has a leading % only, so it matches builder names that end with the given
        // text: Homes matches Green Homes but not Homes East. The raw segments column values are
        // returned, one element per matching builder.
        String sql = "select segments from builder where name like  '%" + Utils.escapeStringForDbQuery(builderName)+"'";
        SQLQuery results = session.createSQLQuery(sql);
        List<?> list = results.list();
        session.close();
        return list;
    }
    
    public static List<?> getGroupzTypeList(String builderName) {
        DatabaseSession session = sessionFactory.newDatabaseSession();
        // Same leading-wildcard name match as getSegmentsList, returning the groupztype column
        // instead.
        String sql = "select groupztype from builder where name like  '%" + Utils.escapeStringForDbQuery(builderName)+"'";
        SQLQuery results = session.createSQLQuery(sql);
        List<?> list = results.list();
        session.close();
        return list;
    } 
    
    public static List<ScheduledMessages> getFutureScheduledMessagesForMeetingRequest(int meetingId) {
        // Scheduled messages with moduletype=0 for this meeting id that have not been triggered,
        // ordered by scheduledTime so the earliest comes first.
        return (List<ScheduledMessages>) getDatabaseObjects(ScheduledMessages.class, "moduletype=0 and modulemessageid="+meetingId+" and triggered=false order by scheduledTime");
    }

	public static List<Album> getApartmentPublishedAlbums(Apartment apartment) {
		// Only albums that have a published date are returned.
		return (List<Album>) getDatabaseObjects(Album.class,
				"PublishedDate is not NULL AND ApartmentId="
						+ apartment.getId());
	}

	public static List<NoticeTemplate> getApartmentNotices(Apartment apartment) {
		// Newest published first; the Id DESC tie-break gives a fixed order among notices sharing
		// a published date.
		return (List<NoticeTemplate>) getDatabaseObjects(NoticeTemplate.class,
				"ApartmentId=" + apartment.getId()
						+ "  order by PublishedDate DESC,Id DESC");
	}

	public static List<Document> getApartmentDocuments(Apartment apartment) {
		return (List<Document>) getDatabaseObjects(Document.class,
				"ApartmentId=" + apartment.getId()
						+ "  order by PublishedDate DESC");
	}
	
	public static List<Document> getApartmentDocuments(Apartment apartment,UserFlatMapping uploadedByUser) {
		return (List<Document>) getDatabaseObjects(Document.class,
				"ApartmentId=" + apartment.getId()
						+ " and UploadedByUserFlatId="+uploadedByUser.getId()+"  order by PublishedDate DESC");
	}

	public static List<Album> getApartmentAlbums(Apartment apartment,String promotionalFlag) {
		// promotionalFlag is appended directly after the apartment id, so it must be empty or a
		// full SQL fragment starting with and.
		return (List<Album>) getDatabaseObjects(Album.class,
				"ApartmentId=" + apartment.getId()
						+ promotionalFlag +"  order by PublishedDate DESC");
	}

	public static List<ResourceImage> getApartmentResourceImages(
			Apartment apartment) {
		return (List<ResourceImage>) getDatabaseObjects(ResourceImage.class,
				"ApartmentId=" + apartment.getId() + " order by UploadedDate DESC");
	}

	public static List<ResourceImage> getResourceImagesUploadedByUser(
			UserFlatMapping user) {
		return (List<ResourceImage>) getDatabaseObjects(ResourceImage.class,
				"UploadedByUserFlatId=" + user.getId() + " order by UploadedDate DESC");
	}

	public static ResourceImage getResourceImageById(int id) {
		return (ResourceImage) getSingleDatabaseObject(ResourceImage.class,
				"Id=" + id);
	}

	public static List<UserNotice> getUserFlatNotices(UserFlatMapping mapping) {
		return (List<UserNotice>) getDatabaseObjects(UserNotice.class,
				"UserFlatMappingId=" + mapping.getId());
	}

	public static List<UserDocument> getUserFlatDocuments(
			UserFlatMapping mapping) {
		return (List<UserDocument>) getDatabaseObjects(UserDocument.class,
				"UserFlatMappingId=" + mapping.getId());
	}

	public static boolean isDocumentPublishedForUser(UserFlatMapping mapping,
			Document document) {
		// The document id is placed inside quotes and compared with LIKE, so the match is on its
		// text; the result is true only when a UserDocument row links this document to this
		// mapping.
		UserDocument userDoc = (UserDocument) getSingleDatabaseObject(
				UserDocument.class,
				"UserFlatMappingId=" + mapping.getId() + " and DocumentId LIKE '"
						+ document.getId() + "'");
		return userDoc != null;
	}
	
	/**
	 * Same lookup as isDocumentPublishedForUser but returns the row itself, or null when there is
	 * none.
	 */
	public static UserDocument getUserDocumentPublishedForUser(UserFlatMapping mapping,
			Document document) {
		UserDocument userDoc = (UserDocument) getSingleDatabaseObject(
				UserDocument.class,
				"UserFlatMappingId=" + mapping.getId() + " and DocumentId LIKE '"
						+ document.getId() + "'");
		return userDoc;
	}

	public static List<UserNotice> getUsersTargetedForNotice(int templateId) {
		return (List<UserNotice>) getDatabaseObjects(UserNotice.class,
				"NoticeTemplateId=" + templateId);
	}

	public static List<UserMeeting> getUsersTargetedForMeeting(int meetingId) {
		return (List<UserMeeting>) getDatabaseObjects(UserMeeting.class,
				"MeetingRequestId=" + meetingId);
	}

	public static List<UserDocument> getUsersTargetedForDocument(
			String documentId) {
		// The id passes through escapeLiteral, so quotes inside it are doubled; a null id becomes
		// the text null.
		return (List<UserDocument>) getDatabaseObjects(UserDocument.class,
				"DocumentId LIKE'" + escapeLiteral(documentId) + "'");
	}

	public static NoticeTemplate getNoticeTemplateById(int templateId) {
		return (NoticeTemplate) getSingleDatabaseObject(NoticeTemplate.class,
				"Id=" + templateId);
	}

	public static Document getDocumentById(String documentId) {
		return (Document) getSingleDatabaseObject(Document.class, "Id LIKE '"
				+ escapeLiteral(documentId) + "'");
	}

	public static UserFlatMapping getUserFlatMappingById(String ufmId) {
		return (UserFlatMapping) getSingleDatabaseObject(UserFlatMapping.class,
				"Id LIKE '" + escapeLiteral(ufmId) + "'");
	}

	/**
	 * Two lookups: the flat with this UniqueId in the apartment, then the first mapping of that
	 * flat. Null comes back when either the flat or a mapping for it is missing.
	 */
	public static UserFlatMapping getUserFlatMappingByUniqueId(
			String uniqueId, int apartmentId) {
		Flat flat = (Flat) getSingleDatabaseObject(Flat.class, "UniqueId LIKE '"
				+ escapeLiteral(uniqueId) + "' and ApartmentId=" + apartmentId);

		if (flat != null) {
			return getUserFlatMappingForFlat(flat.getId());
		}
		return null;
	}

	/**
	 * Doubles backslashes first and then single quotes, so O'Brien\ becomes O''Brien\\ and stays
	 * inside its quotes. A null value is returned as null, which the callers' string concatenation
	 * turns into the text null.
	 */
	private static String escapeLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	public static Flat getFlatByDoorNo(String doorNo) {
		return (Flat) getSingleDatabaseObject(Flat.class, "DoorNo LIKE '"
				+ escapeLiteral(doorNo) + "'");
	}

	public static Apartment getApartmentById(String apartmentId) {
		// Unlike most lookups here this uses = rather than LIKE, against the quoted string form of
		// the id.
		return (Apartment) getSingleDatabaseObject(Apartment.class,
				"Id ='" + escapeLiteral(apartmentId) + "'");
	}

	public static Apartment getApartmentByCode(String apartmentId) {
		// The argument, despite its name, is matched against SocietyCode, not Id.
		return (Apartment) getSingleDatabaseObject(Apartment.class,
				"SocietyCode LIKE '" + escapeLiteral(apartmentId) + "'");
	}

	public static Album getAlbumById(String albumId) {
		return (Album) getSingleDatabaseObject(Album.class, "Id LIKE '"
				+ escapeLiteral(albumId) + "'");
	}

	public static DocumentContents getDocumentContents(String documentId) {
		return (DocumentContents) getSingleDatabaseObject(
				DocumentContents.class, "DocumentId LIKE '" + escapeLiteral(documentId) + "'");
	}

	public static List<Survey> getApartmentSurveys(Apartment apartment) {
		return (List<Survey>) getDatabaseObjects(Survey.class, "ApartmentId="
				+ apartment.getId() + " order by startDate DESC,active DESC");
	}

	public static List<Photo> getAlbumPhotos(String albumId) {
		// No wildcards inside the quotes, so this is an exact text match on AlbumId, and the
		// photos come in whatever order the database returns.
		String conditionalString = " AlbumId LIKE '" + escapeLiteral(albumId) + "'";
		return (List<Photo>) getDatabaseObjects(Photo.class,
				conditionalString);
	}
	
	public static Photo getAlbumPhoto(String albumId,String photoId) {
		List<Photo> photos= (List<Photo>) getDatabaseObjects(Photo.class,
				"AlbumId LIKE '" + escapeLiteral(albumId) + "' and Id='" + escapeLiteral(photoId) + "'");
		
		if(photos.size()>0) {
			return photos.get(0);
		}
		
		return null;
	}

	public static List<Photo> getAlbumPhotos(String albumId, int start, int count) {
		// The LIMIT tail is MySQL's offset,count form: start 20 and count 10 return the 21st to
		// 30th matching photos. No order by is given, so pages are cut from the database's row
		// order.
		String conditionalString = " AlbumId LIKE '" + escapeLiteral(albumId) + "' LIMIT " + start + "," + count;
		return (List<Photo>) getDatabaseObjects(Photo.class,
				conditionalString);
	}

	public static int getAlbumSize(String albumId) {
		String conditionalString = " AlbumId LIKE '" + escapeLiteral(albumId) + "'";
		// Counts the same rows getAlbumPhotos(String) would list, on a session of its own.
		String sqlQuery = "select count(*) from photo where " + conditionalString;
		DatabaseSession session = sessionFactory.newDatabaseSession();
		int count = executeSingleIntValueQuery(session, sqlQuery);
		session.close();
		return count;
	}

	public static List<SurveyUserMapping> getUserFlatSurveys(
			UserFlatMapping mapping) {
		return (List<SurveyUserMapping>) getDatabaseObjects(
				SurveyUserMapping.class,
				"UserFlatMappingId=" + mapping.getId());
	}

	public static SurveyUserMapping getUserFlatSurvey(UserFlatMapping mapping,
			Survey survey) {
		return (SurveyUserMapping) getSingleDatabaseObject(
				SurveyUserMapping.class, "UserFlatMappingId=" + mapping.getId()
						+ " and SurveyId=" + survey.getId());
	}

	public static List<SurveyUserMapping> getUsersTargetedForSurvey(int surveyId) {
		return (List<SurveyUserMapping>) getDatabaseObjects(SurveyUserMapping.class,
				"SurveyId=" + surveyId);
	}

	public static Person getPersonById(int personId) {
		return (Person) getSingleDatabaseObject(Person.class, "Id="
				+ personId);
	}

	public static Contractor getContractorById(int contractorId) {
		return (Contractor) getSingleDatabaseObject(Contractor.class, "Id="
				+ contractorId);
	}

	public static Helper getHelperById(int helperId) {
		return (Helper) getSingleDatabaseObject(Helper.class, "Id="
				+ helperId);
	}
	
	public static List<SurveyAnswer> getSurveyUserAnswers(SurveyUserMapping mapping) {
		return (List<SurveyAnswer>) getDatabaseObjects(SurveyAnswer.class,
		"SurveyUserMappingId=" + mapping.getId());
	}
	
	public static Survey getSurveyForId(int surveyId)
	{
		
		
		List<Survey>surveys=(List<Survey>) getDatabaseObjects(Survey.class,
				"Id=" + surveyId);
		if(surveys.size()>0)
		{
			return surveys.get(0);
		}
		return null;
		
	}
	
	
	/**
	 * Returns the first mapping of the flat; getUserFlatMappingByUniqueId and getSocietyCensus
	 * rely on this to find a flat's user.
	 */
	public static UserFlatMapping getUserFlatMappingForFlat(int flatId)
	{
		
		
		List<UserFlatMapping>mappings=(List<UserFlatMapping>) getDatabaseObjects(UserFlatMapping.class,
				"FlatId=" + flatId);
		if(mappings.size()>0)
		{
			return mappings.get(0);
		}
		return null;
		
	}
	
	public static UserFlatMapping getUserFlatMapping(int userId,int flatId)
	{
		List<UserFlatMapping>mappings=(List<UserFlatMapping>) getDatabaseObjects(UserFlatMapping.class,
				"UserId=" + userId+" and FlatId="+flatId);
		if(mappings.size()>0)
		{
			return mappings.get(0);
		}
		return null;
		
	}
	
	
	public static UserFlatMapping getUserFlatMappingForId(int id)
	{
		
		
		List<UserFlatMapping>mappings=(List<UserFlatMapping>) getDatabaseObjects(UserFlatMapping.class,
				"Id=" + id);
		if(mappings.size()>0)
		{
			return mappings.get(0);
		}
		return null;
		
	}
	
	
	public static RoleDefinition getRoleForId(int id)
	{
		List<RoleDefinition>roles=(List<RoleDefinition>) getDatabaseObjects(RoleDefinition.class,
				"Id=" + id);
		if(roles.size()>0)
		{
			return roles.get(0);
		}
		return null;
	}
	
	public static RoleDefinition findRole(String roleName,Apartment apartment) 
	{
		// Exact role name within the apartment, escaped and matched with LIKE without wildcards;
		// the first match is returned.
		String query="RoleName LIKE '" +escapeLiteral(roleName)+"'"+" and "+"societyId="+apartment.getId();
		System.out.println("Role Qry:"+query);
		List<RoleDefinition>roles=(List<RoleDefinition>) getDatabaseObjects(RoleDefinition.class,query);
		if(roles.size()>0)
		{
			return roles.get(0);
		}
		
		return null;
	}

	/**
	 * A lookup by id that also requires the role to belong to the given apartment, so an id from
	 * another society gives null.
	 */
	public static RoleDefinition findRoleName(int id, Apartment apartment) {
		List<RoleDefinition>roles=(List<RoleDefinition>) getDatabaseObjects(RoleDefinition.class,
				"id=" + id+" and SocietyId="+apartment.getId());
		if(roles.size()>0)
		{
			return roles.get(0);
		}
		return null;
	}
	
	public static boolean doesSurveyExist(int apartmentId,String surveyTitle)
	{
		// True when the apartment already has a survey with exactly this title.
		Survey survey= (Survey) getSingleDatabaseObject(Survey.class,"ApartmentId="+apartmentId +" and title LIKE '" +escapeLiteral(surveyTitle)+"'");
		
		return (survey!=null);
	}
	
	
	
	/**
	 * Needs the current user from UserBean to be a network admin of a society group, since
	 * constructAnnouncementQuery reads that mapping to find the group.
	 */
	public static List<Announcement> getGroupzAnnouncements(int type, boolean disabled) {
		
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery query = constructAnnouncementQuery(session, type, disabled);
		List<Announcement> list = query.addEntity("announcement", Announcement.class).list();
		session.close();
		return list;
	}

	/**
	 * type 1 keeps approved rows with an approval date, 2 keeps unapproved rows that have an
	 * approval date, and 3 keeps unapproved rows without one; any other value adds no approval
	 * filter.
	 */
	private static SQLQuery constructAnnouncementQuery(DatabaseSession session, int type, boolean disabled) {
		String finalSqlQuery = "";
		String approveQry = "";
		if (type == 1) {
			approveQry = " and announcement.approval = true and announcement.approvalDate is not null";
		}
		if (type == 2) {
			approveQry = " and announcement.approval = false and announcement.approvalDate is not null";
		}
		if (type == 3) {
			approveQry = " and announcement.approval = false and announcement.approvalDate is null";
		}


		// The society group comes from the current user's network admin mapping, so the query
		// spans the announcements of every apartment connected to that group, newest posting
		// first.
		SocietyGroupNetworkAdminMapping sgnp = getSocietyGroupId(UserBean.getUserBeanInstance()
				.getSelectedUserFlatMapping().getId());

		finalSqlQuery = "select   announcement.* from apartment apt ,announcement announcement , society_group_connection sgc  " +
		" where sgc.apartmentid = apt.id and announcement.apartmentid = sgc.apartmentid  and sgc.societygroupid = " 
			+ sgnp.getSocietyGroup().getId() + approveQry + " and announcement.disable=" + disabled
				+ " order by announcement.PostedDate DESC";
		
		SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);
		return sqlQuery;
	}

	public static SocietyGroupNetworkAdminMapping getSocietyGroupId(int id) {
		// Returns the admin mapping row whose userflatmappingid equals id, not a numeric id.
		return (SocietyGroupNetworkAdminMapping) getSingleDatabaseObject(SocietyGroupNetworkAdminMapping.class,
				"userflatmappingid=" + id);
	}

	/**
	 * Same type meanings as constructAnnouncementQuery, applied to announcements whose
	 * SocietyGroupRefId is any reference of the group.
	 */
	public static List<Announcement> getNetworkUserAnnouncements(SocietyGroup group, int type,
			boolean disabled) {
		String approveQry = "";
		if (type == 1) {
			approveQry = " and approval = true and approvalDate is not null";
		}
		if (type == 2) {
			approveQry = " and approval = false and approvalDate is not null";
		}
		if (type == 3) {
			approveQry = " and approval = false and approvalDate is null";
		}

		return (List<Announcement>) getDatabaseObjects(Announcement.class,
				" SocietyGroupRefId in (select id from Society_Group_Reference where SocietyGroupId="
						+ group.getId() + ")" + approveQry + " and disable=" + disabled);
	}

	public static List<Announcement> getAnnouncements(Apartment apartment, int type,
			boolean disabled) {
		String approveQry = "";
		String ufmQry = "";
		// A current role that can neither manage users nor approve limits the list to
		// announcements the current user posted; either power shows every announcement of the
		// apartment.
		if (!UserBean.getUserBeanInstance().getRole().isManageUsers()
				&& !UserBean.getUserBeanInstance().getRole().isCanApprove()) {
			ufmQry = " and PostedByUserMappingId ="
					+ UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getId();
		}
		if (type == 1) {
			approveQry = " and approval = true and approvalDate is not null";
		}
		if (type == 2) {
			approveQry = " and approval = false and approvalDate is not null";
		}
		if (type == 3) {
			approveQry = " and approval = false and approvalDate is null";
		}
		List<Announcement> announcements = (List<Announcement>) getDatabaseObjects(Announcement.class,
				"ApartmentId=" + apartment.getId() + " and disable= " + disabled + approveQry + ufmQry
						+ " order by PostedDate DESC");

		return announcements;
	}
	
	
	/**
	 * Builds the user's visible announcements: in the apartment, not promotional, approved with an
	 * approval date, not disabled and, when group texts are given, matching at least one. For
	 * texts A and B the clause is and ((usergroups LIKE '%A%') or (usergroups LIKE '%B%')); an
	 * empty list adds no group clause.
	 */
	public static List<Announcement> getUserAnnouncements(Apartment apartment, Date currentDate,List<String> userXmlQueries)
	{
		StringBuffer queryBuffer=new StringBuffer();
		queryBuffer.append("ApartmentId="+apartment.getId());
		
		if(userXmlQueries.size()>0)
		{
		
			queryBuffer.append(" and (");
			for(int i=0;i<userXmlQueries.size();i++)
			{
				String query=escapeLiteral(userXmlQueries.get(i));
			
				if(i!=0)
				{
					queryBuffer.append(" or ");
				}
				queryBuffer.append("(usergroups LIKE '%"+query+"%')");
			}
			
			queryBuffer.append(")");
		}
		
	
		
		// With a current date the announcement must have been posted by then and must not have
		// ended before it, both ends inclusive; the one named parameter appears twice and is bound
		// once below.
		if(currentDate!=null)
		{
			queryBuffer.append(" and EndDate>=:CURRENTDATE ");
			queryBuffer.append(" and PostedDate<=:CURRENTDATE ");
		}
	
		DatabaseSession session = sessionFactory.newDatabaseSession();
		// The {anmnt.*} placeholder is expanded by Hibernate into the Announcement columns because
		// addEntity registers the same alias anmnt.
		SQLQuery sqlQuery=session.createSQLQuery("select {anmnt.*} from announcement anmnt where promotion = false and " + 
		 queryBuffer.toString()+" and approval=true and approvaldate is not null and disable=false order by PostedDate DESC");
		
		System.out.println("Announcemnet query for user:" + sqlQuery.toString());
		
		sqlQuery.addEntity("anmnt", Announcement.class);
			
		// The parameter is bound only when the clause naming it was added above.
		if(currentDate!=null)
		{
			sqlQuery.setParameter("CURRENTDATE", currentDate);
		}
		List<Announcement> list = sqlQuery.list();
		session.close();
		
		return list;
	}
	
	/**
	 * Albums of the user's apartment with AlbumState=1 and the promotional fragment, filtered by
	 * the user's group texts in the same way as getUserAnnouncements, newest published first.
	 * promotionalFlag must be empty or start with and.
	 */
	public static List<Album> getUserAccessibleAlbums(UserFlatMapping user,String promotionalFlag,List<String> userXmlQueries)
	{
		StringBuffer queryBuffer=new StringBuffer();
		queryBuffer.append("AlbumState=1 and ApartmentId="+user.getFlat().getApartment().getId()+promotionalFlag);
		
		if(userXmlQueries.size()>0)
		{
		
			queryBuffer.append(" and (");
			for(int i=0;i<userXmlQueries.size();i++)
			{
				String query=escapeLiteral(userXmlQueries.get(i));
			
				if(i!=0)
				{
					queryBuffer.append(" or ");
				}
				queryBuffer.append("(usergroups LIKE '%"+query+"%')");
			}
			
			queryBuffer.append(")");
		}
		
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery sqlQuery=session.createSQLQuery("select {alb.*} from album alb where "
		+queryBuffer.toString()+" order by publishedDate DESC");
		
		sqlQuery.addEntity("alb", Album.class);
		
		List<Album> list = sqlQuery.list();
		
		// Rows that pass the SQL filter are checked again in Java with isPublishedAndEnabled and
		// removed in place through the iterator, the form that allows removal while walking the
		// list.
		Iterator<Album> iter=list.iterator();
		while(iter.hasNext())
		{
			Album album=iter.next();
			if(!album.isPublishedAndEnabled())
			{
				iter.remove();
			}
		}
		
		session.close();
		
		return list;
	}
	
	
	/**
	 * True when the album exists in the user's apartment with enabled=1 and, if group texts are
	 * given, its usergroups text matches one of them.
	 */
	public static boolean isAlbumAvailableForUser(Album album,UserFlatMapping user,List<String> userXmlQueries)
	{
		StringBuffer queryBuffer=new StringBuffer();
		queryBuffer.append("ApartmentId="+user.getFlat().getApartment().getId() + " and id LIKE '" + escapeLiteral(album.getId()) + "' and enabled=1");
		
		if(userXmlQueries.size()>0)
		{
		
			queryBuffer.append(" and (");
			for(int i=0;i<userXmlQueries.size();i++)
			{
				String query=escapeLiteral(userXmlQueries.get(i));
			
				if(i!=0)
				{
					queryBuffer.append(" or ");
				}
				queryBuffer.append("(usergroups LIKE '%"+query+"%')");
			}
			
			queryBuffer.append(")");
		}
		
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery sqlQuery=session.createSQLQuery("select {alb.*} from album alb where "
		+queryBuffer.toString()+" order by publishedDate DESC");
		
		sqlQuery.addEntity("alb", Album.class);
		
		List<Album> list = sqlQuery.list();
		session.close();
		
		return list.size()>0;
		
	}
	
	public static List<PlannerResource> getPlannerResources(Apartment apartment) {
		
		List<PlannerResource> resources= (List<PlannerResource>) getDatabaseObjects(PlannerResource.class,
				"ApartmentId=" + apartment.getId());
		
		return resources;
	}

	public static List<NetworkPlannerResourceLocalReference> getNetworkPlannerResourceLocalReferences(
			Apartment apartment) {
		
		List<NetworkPlannerResourceLocalReference> resources= (List<NetworkPlannerResourceLocalReference>) getDatabaseObjects(NetworkPlannerResourceLocalReference.class,
				"ApartmentId=" + apartment.getId());
		
		return resources;
	}

	/**
	 * A null or empty query list adds no group clause, so every local reference of the apartment
	 * is returned.
	 */
	public static List<NetworkPlannerResourceLocalReference> getNetworkPlannerResourceLocalReferences(
			Apartment apartment, List<String> userXmlQueries) {
		StringBuffer userQueryBuffer = new StringBuffer();
		if (userXmlQueries != null && userXmlQueries.size() > 0) {
			userQueryBuffer.append(" and (");
			for (int i = 0; i < userXmlQueries.size(); i++) {
				String query = userXmlQueries.get(i);
				if (i != 0) {
					userQueryBuffer.append(" or ");
				}
				userQueryBuffer.append("(" + "usergroups" + " LIKE '%" + escapeLiteral(query)
						+ "%')");
			}
			userQueryBuffer.append(")");
		}

		List<NetworkPlannerResourceLocalReference> resources = (List<NetworkPlannerResourceLocalReference>) getDatabaseObjects(
				NetworkPlannerResourceLocalReference.class, "ApartmentId"
						+ "=" + apartment.getId() + userQueryBuffer.toString());
		return resources;
	}

	/**
	 * Resources shared with the group are found through any Society_Group_Reference row of that
	 * group.
	 */
	public static List<PlannerResource> getPlannerResources(SocietyGroup group) {
		List<PlannerResource> resources = (List<PlannerResource>) getDatabaseObjects(
				PlannerResource.class, "SocietyGroupRefId in "
						+ "(select id from Society_Group_Reference where SocietyGroupId="
						+ group.getId() + ")");
		return resources;
	}

	/**
	 * Albums uploaded by the given mapping, with the promotional fragment appended directly after
	 * the apartment id.
	 */
	public static List<Album> getUserCreatedAlbums(UserFlatMapping user,String promotionalFlag) {
		List<Album> albums = (List<Album>) getDatabaseObjects(Album.class,
				"ApartmentId=" + user.getFlat().getApartment().getId()+promotionalFlag
						+ " and UploadedByUserFlatId=" + user.getId());
		return albums;
	}

	public static boolean doesPlannerResourceExist(Apartment apartment,
			String name) {
		// Exact name match within the apartment, escaped and compared with LIKE without wildcards.
		PlannerResource resource = (PlannerResource) getSingleDatabaseObject(
				PlannerResource.class,
				"ApartmentId" + "=" + apartment.getId() + " and "
						+ "name" + " LIKE '" + escapeLiteral(name) + "'");
		return resource != null;
	}

	public static boolean doesPlannerResourceExist(SocietyGroup group,
			String name) {
		// Same check, scoped to resources referenced by the group instead of an apartment.
		PlannerResource resource = (PlannerResource) getSingleDatabaseObject(
				PlannerResource.class,
				"SocietyGroupRefId in (select id from Society_Group_Reference where SocietyGroupId="
						+ group.getId() + ")" + " and " + "name"
						+ " LIKE '" + escapeLiteral(name) + "'");
		return resource != null;
	}

	public static List<PlannerResource> getEnabledPlannerResources(
			Apartment apartment) {
		List<PlannerResource> resources = (List<PlannerResource>) getDatabaseObjects(
				PlannerResource.class, "ApartmentId" + "="
						+ apartment.getId() + " and " + "enabled"
						+ "=true");
		return resources;
	}

	/**
	 * Enabled resources of the apartment that match at least one of the group texts; with no
	 * texts, every enabled resource.
	 */
	public static List<PlannerResource> getEnabledUserPlannerResources(
			Apartment apartment, List<String> xmlQueries) {
		StringBuffer xmlQuery = new StringBuffer();
		if (xmlQueries != null && xmlQueries.size() > 0) {
			xmlQuery.append(" and (");
			for (int i = 0; i < xmlQueries.size(); i++) {
				String query = xmlQueries.get(i);
				if (i != 0) {
					xmlQuery.append(" or ");
				}
				xmlQuery.append("(" + "usergroups" + " LIKE '%" + escapeLiteral(query) + "%')");
			}
			xmlQuery.append(")");
		}
		List<PlannerResource> resources = (List<PlannerResource>) getDatabaseObjects(
				PlannerResource.class, "ApartmentId" + "="
						+ apartment.getId() + " and " + "enabled"
						+ "=true" + xmlQuery.toString());
		return resources;
	}

	/**
	 * A null resource drops the resource filter. The date parts use the older Date getters:
	 * getMonth() counts from 0, so +1 matches MySQL's 1-based MONTH(), and getYear() counts years
	 * since 1900. A getMonth() of 0 and getDate() of 5 give MONTH(date)=1 and DAY(date)=5.
	 */
	public static List<PlannerItem> getPlannerItems(PlannerResource resource,
			Date date) {
		String resourceQuery = "";
		if (resource != null)
			resourceQuery = "PlannerResourceId=" + resource.getId() + " and ";
		List<PlannerItem> items = (List<PlannerItem>) getDatabaseObjects(
				PlannerItem.class, resourceQuery + " MONTH(date)="
						+ (date.getMonth() + 1) + " and " + "DAY(date)="
						+ date.getDate() + " and " + "YEAR(date)="
						+ (date.getYear() + 1900) + " order by StartTime ");
		return items;
	}

	/**
	 * Same calendar-day match without the StartTime ordering; publicVisibleEventsOnly adds
	 * DisplayInSocietyUpdates=true to the prefix, which ends with and so the date clause can
	 * follow.
	 */
	public static List<PlannerItem> getPlannerItems(PlannerResource resource,
			Date date, boolean publicVisibleEventsOnly) {
		String resourceQuery = "";
		if (resource != null)
			resourceQuery = "PlannerResourceId=" + resource.getId() + " and ";
		if (publicVisibleEventsOnly) {
			resourceQuery = resourceQuery + "DisplayInSocietyUpdates"
					+ "=true and ";
		}
		List<PlannerItem> items = (List<PlannerItem>) getDatabaseObjects(
				PlannerItem.class, resourceQuery + " MONTH(date)="
						+ (date.getMonth() + 1) + " and " + "DAY(date)="
						+ date.getDate() + " and " + "YEAR(date)="
						+ (date.getYear() + 1900));
		return items;
	}

	public static NetworkPlannerItem getNetworkPlannerItem(
			PlannerItem plannerItem, Apartment apartment) {
		return (NetworkPlannerItem) getSingleDatabaseObject(
				NetworkPlannerItem.class, "RootPlannerId="
						+ plannerItem.getId() + " and ApartmentId="
						+ apartment.getId());
	}

	public static List<NetworkPlannerItem> getNetworkPlannerItems(
			PlannerItem plannerItem) {
		return (List<NetworkPlannerItem>) getDatabaseObjects(
				NetworkPlannerItem.class,
				"RootPlannerId=" + plannerItem.getId());
	}

	public static List<NetworkPlannerItem> getNetworkPlannerItems(
			Apartment apartment) {
		return getNetworkPlannerItems(apartment, true);
	}

	/**
	 * With fetchPastPlansAlso every item of the apartment is returned; otherwise only items
	 * approved or planned at or after the current moment, newest approval first.
	 */
	public static List<NetworkPlannerItem> getNetworkPlannerItems(
			Apartment apartment, boolean fetchPastPlansAlso) {
	if(fetchPastPlansAlso)
	{
		return (List<NetworkPlannerItem>) getDatabaseObjects(
				NetworkPlannerItem.class, "ApartmentId" + "="
						+ apartment.getId() +" order by ApprovedDate DESC,PlannedDate DESC");

	}
	else
	{
		String table = "networkplanneritem";
		DatabaseSession session = sessionFactory.newDatabaseSession();
		// The {alias.*} placeholder and addEntity must use the same alias for Hibernate to map the
		// columns onto NetworkPlannerItem.
		String entity = "__" + table.toLowerCase();
		Date now = new Date();
		String filter = "ApartmentId" + "=" + apartment.getId()
				      + " and ((ApprovedDate >= :AST) or (PlannedDate >= :AST)) order by ApprovedDate DESC,PlannedDate DESC";

		SQLQuery query = session.createSQLQuery(
			"select  {" + entity + ".*}  from " + table + " " + entity
					+ " where " + filter).addEntity(entity,
					NetworkPlannerItem.class);
		query.setParameter("AST",now);


		List<?> list = query.list();
		session.close();
		return (List<NetworkPlannerItem>) list;
	}
	}

	/**
	 * Items in the given state across all apartments whose ApprovedDate is now or later, newest
	 * approval first.
	 */
	public static List<NetworkPlannerItem> getAllNetworkPlannerItems(int state)
	{
		String table = "networkplanneritem";
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String entity = "__" + table.toLowerCase();
		Date now = new Date();
		String filter = "planner_state="+state
				      + " and ApprovedDate >= :AST order by ApprovedDate DESC,PlannedDate DESC";

		SQLQuery query = session.createSQLQuery(
			"select  {" + entity + ".*}  from " + table + " " + entity
					+ " where " + filter).addEntity(entity,
					NetworkPlannerItem.class);
		query.setParameter("AST",now);


		List<?> list = query.list();
		session.close();
		return (List<NetworkPlannerItem>) list;
	}
	/**
	 * Same as the state overload, without the state filter.
	 */
	public static List<NetworkPlannerItem> getAllNetworkPlannerItems()
	{
		String table = "networkplanneritem";
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String entity = "__" + table.toLowerCase();
		Date now = new Date();
		String filter = "ApprovedDate >= :AST order by ApprovedDate DESC,PlannedDate DESC";

		SQLQuery query = session.createSQLQuery(
			"select  {" + entity + ".*}  from " + table + " " + entity
					+ " where " + filter).addEntity(entity,
					NetworkPlannerItem.class);
		query.setParameter("AST",now);


		List<?> list = query.list();
		session.close();
		return (List<NetworkPlannerItem>) list;
	}
	/**
	 * Runs select plus the caller's text, which must give rows of apartment id (Integer), block
	 * name, gender and a BigInteger count, ordered by apartment then block, with summary rows. A
	 * row with all three keys null is the overall total, one with only an apartment id is that
	 * apartment's total, and the rest are per-block rows gathered into one SocietyCensus per
	 * block.
	 */
	public static List<SocietyCensus> getBlockCensus(String SQL) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String sql = "select " + SQL;
		SQLQuery results = session.createSQLQuery(sql);
		List<?> list = results.list();
		session.close();
		List<SocietyCensus> societyCensusList = new ArrayList<SocietyCensus>();

		SocietyCensus census=new SocietyCensus();
		int apartmentId = 0;
		int prev_apartmentId=0;
		String blockName = "";
		String prev_blockName="";
		boolean firstCount=false;
		int blockMaleCount = 0;
		int blockFeMaleCount = 0;
		int blockTotalCount = 0;
		int apartmentTotalCount = 0;
		int overAllTotalCount = 0;
		int i = 0;
		boolean BlockFlag = false;
		// A null or empty result returns the new empty list without building any census.
		if (list != null && !list.isEmpty()) {
			for (Object data : list) {
				Object[] row = (Object[]) data;

				String apartmentStr = "";
				String blockStr = "";
				String gender = "";
				BigInteger count=null;
				if (row[0] == null)
					apartmentStr = "";
				else
					apartmentStr = Integer.toString((Integer) row[0]);

				if (row[1] == null)
					blockStr = "";
				else
					blockStr = (String) row[1];
				if (row[2] == null)
					gender = "";
				else
					gender = (String) row[2];
				  count = (BigInteger) row[3];

				// A null apartment column keeps the previous row's apartmentId, so summary rows
				// never look like an apartment change.
				if(!apartmentStr.isEmpty())
				 apartmentId=Integer.parseInt(apartmentStr);
				 blockName=blockStr;
				System.out.println("LOOP in DB "+i++);


				// The first row opens the first census and seeds the previous apartment and block
				// from its own values, so it never triggers a flush.
				if(!firstCount)
				{
					census=new SocietyCensus();
					prev_apartmentId=apartmentId;
					prev_blockName=blockName;
					firstCount=true;
				}
				// row[3] is read on every row, including summary rows, so the caller's SQL must
				// return a non-null count in the fourth column.
				int count1 = count.intValue();

				// The totals are written onto whichever census is open at that moment rather than
				// onto a separate object.
				if (apartmentStr.isEmpty() && blockStr.isEmpty() && gender.isEmpty())
				{
					overAllTotalCount=count1;
					census.setTotalCount(overAllTotalCount);
				}

				else if (blockStr.isEmpty() && gender.isEmpty()&& !apartmentStr.isEmpty())
				{
					apartmentTotalCount=count1;
					census.setApartmentTotalCount(apartmentTotalCount);
				}
				else
				{
					//Apartment changes
					if(prev_apartmentId!=apartmentId)
					{
						// On an apartment change the open census is flushed with the previous
						// apartment and block, the counters reset, and prev_blockName moves to the
						// new block, so the block check below sees no change and does not flush a
						// second, empty census.
						census.setApartmentId(prev_apartmentId);
						census.setBlockName(prev_blockName);
						census.setBlockMaleCount(blockMaleCount);
						census.setBlockFeMaleCount(blockFeMaleCount);
						census.setBlockTotalCount(blockTotalCount);
						societyCensusList.add(census);
						blockMaleCount=0;
						blockFeMaleCount=0;
						blockTotalCount=0;
						census = new SocietyCensus();
						prev_apartmentId=apartmentId;
						prev_blockName=blockName;
				   }

					//Block changes
					if(!prev_blockName.equalsIgnoreCase(blockName))
					{
						census.setApartmentId(prev_apartmentId);
						census.setBlockName(prev_blockName);
						census.setBlockMaleCount(blockMaleCount);
						census.setBlockFeMaleCount(blockFeMaleCount);
						census.setBlockTotalCount(blockTotalCount);
						societyCensusList.add(census);
						blockMaleCount=0;
						blockFeMaleCount=0;
						blockTotalCount=0;
						census = new SocietyCensus();
						prev_blockName=blockName;
					}

					// A block row with no gender holds the block total, and Male or Female rows
					// fill those counters. For rows (1,A,null,10), (1,A,Male,6), (1,A,Female,4),
					// (1,B,null,5), block A is flushed with 6, 4 and 10 when the B row arrives.
					if(gender.isEmpty() && !blockStr.isEmpty())
						blockTotalCount=count1;

					if ((gender != null && !gender.isEmpty())) {
						if (gender.equalsIgnoreCase("Male")) {
							blockMaleCount=count1;
						} else if (gender.equalsIgnoreCase("Female")) {
							blockFeMaleCount=count1;
						}

					}

				}
			}
			// The census still open after the loop, holding the last block, is added here.
			census.setApartmentId(prev_apartmentId);
			census.setBlockName(prev_blockName);
			census.setBlockMaleCount(blockMaleCount);
			census.setBlockFeMaleCount(blockFeMaleCount);
			census.setBlockTotalCount(blockTotalCount);
			societyCensusList.add(census);

			return societyCensusList;

		} else {
			return societyCensusList;
		}
	}
	/**
	 * Items of the apartment approved on the given calendar day, optionally in one planner state,
	 * where -1 skips that filter. When the apartment holds a local reference to plannerResource
	 * and group texts are given, the reference must also match a text, or an empty list comes
	 * back. plannerResource must be non-null because its id is read.
	 */
	public static List<NetworkPlannerItem> getNetworkPlannerItems(
			PlannerResource plannerResource, Apartment apartment, Date date,
			boolean publicVisibleEventsOnly, int state,
			List<String> userXmlQueries) {
		StringBuffer queryBuffer = new StringBuffer();
		queryBuffer
				.append("ApartmentId"
						+ "="
						+ apartment.getId()
						+ (state != -1 ? " and planner_state=" + state : "")
						+ " and MONTH(ApprovedDate)="
						+ (date.getMonth() + 1)
						+ " and DAY(ApprovedDate)="
						+ date.getDate()
						+ " and YEAR(ApprovedDate)="
						+ (date.getYear() + 1900));
		// Without a local reference, or without group texts, the group check is skipped and every
		// item of the day goes on to the resource filter.
		NetworkPlannerResourceLocalReference localRef = getNetworkPlannerResourceLocalReference(
				plannerResource, apartment);
		if (localRef != null && userXmlQueries != null
				&& userXmlQueries.size() > 0) {
			StringBuffer userQueryBuffer = new StringBuffer();
			userQueryBuffer.append("(id=" + localRef.getId() + ") and (");
			for (int i = 0; i < userXmlQueries.size(); i++) {
				String query = userXmlQueries.get(i);
				if (i != 0) {
					userQueryBuffer.append(" or ");
				}
				userQueryBuffer.append("(" + "usergroups" + " LIKE '%" + escapeLiteral(query)
						+ "%')");
			}
			userQueryBuffer.append(")");
			localRef = (NetworkPlannerResourceLocalReference) getSingleDatabaseObject(
					NetworkPlannerResourceLocalReference.class,
					userQueryBuffer.toString());
			if (localRef == null) {
				return new ArrayList<NetworkPlannerItem>();
			}
		}
		List<NetworkPlannerItem> networkItems = (List<NetworkPlannerItem>) getDatabaseObjects(
				NetworkPlannerItem.class, queryBuffer.toString());
		List<NetworkPlannerItem> filteredNetworkItems = new ArrayList<NetworkPlannerItem>();
		for (NetworkPlannerItem item : networkItems) {

			PlannerResource resource = item.getRootPlannerItem().getResource();
			// An item is skipped when its root item has a resource other than plannerResource, or
			// when only public events are wanted and the root item is not marked for society
			// updates. A root item with no resource passes the first test.
			if ((resource != null
					&& (resource == null || resource.getId() != plannerResource
							.getId()))
					|| (publicVisibleEventsOnly && (!publicVisibleEventsOnly || !item
							.getRootPlannerItem()
							.isDisplayInSocietyUpdates())))
				continue;
			filteredNetworkItems.add(item);
		}
		return filteredNetworkItems;
	}

	/**
	 * Items of the apartment in the given state whose ApprovedDate is at or after the current
	 * moment.
	 */
	public static List<NetworkPlannerItem> getNetworkPlannerItems(
			Apartment apartment, int state) {
		String table = "networkplanneritem";
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String entity = "__" + table.toLowerCase();
		String filter = " planner_state=" + state + " and " + "ApartmentId"
				+ "=" + apartment.getId();

		Date now = new Date();
		String dateFilter = "(ApprovedDate >= :AST)";
		filter += " and " + dateFilter;

		SQLQuery query = session.createSQLQuery(
				"select  {" + entity + ".*}  from " + table + " " + entity
						+ " where " + filter).addEntity(entity,
						NetworkPlannerItem.class);
		query.setParameter("AST", now);

		List<?> list = query.list();
		session.close();
		return (List<NetworkPlannerItem>) list;
	}

	/**
	 * Loads every meeting row of the mapping's user and flat, then keeps approved meetings. A
	 * meeting is kept when any of the four times is null, or when its approved start or approved
	 * end lies in the window, both ends inclusive: for a window of 10:00 to 12:00 a meeting from
	 * 09:00 to 10:30 is kept through its end time.
	 */
	public static List<UserMeeting> getUserMeetings(
			UserFlatMapping userFlatMapping, Date startTime, Date endTime) {

		List<UserMeeting> allMeetings = (List<UserMeeting>) getDatabaseObjects(
				UserMeeting.class, "UserId=" + userFlatMapping.getUser().getId()
						+ " and " + "FlatId="
						+ userFlatMapping.getFlat().getId());
		List<UserMeeting> meetings = new ArrayList<UserMeeting>();
		for (Iterator<UserMeeting> iter = allMeetings.iterator(); iter
				.hasNext();) {
			UserMeeting userMeeting = iter.next();
			if (userMeeting.getMeetingRequest().isApproved()) {
				Date approvedStartTime = userMeeting.getMeetingRequest()
						.getApprovedStartTime();
				Date approvedEndTime = userMeeting.getMeetingRequest()
						.getApprovedEndTime();
				if (approvedStartTime == null || approvedEndTime == null
						|| startTime == null || endTime == null) {
					meetings.add(userMeeting);
					continue;
				}
				if (approvedStartTime.compareTo(startTime) >= 0
						&& approvedStartTime.compareTo(endTime) <= 0) {
					meetings.add(userMeeting);
					continue;
				}
				if (approvedEndTime.compareTo(startTime) >= 0
						&& approvedEndTime.compareTo(endTime) <= 0) {
					meetings.add(userMeeting);
				}
			}
		}
		return meetings;

	}

	public static List<Resource> getApartmentResources(Apartment apartment) {
		return (List<Resource>) getDatabaseObjects(
				Resource.class, "ApartmentId="
						+ apartment.getId() + " and Enabled=true");
	}

	public static List<Resource> getAllApartmentResources(Apartment apartment) {
		return (List<Resource>) getDatabaseObjects(
				Resource.class, "ApartmentId="
						+ apartment.getId());
	}

	public static List<ResourceRules> getAllResourceRules(Resource resource) {
		return (List<ResourceRules>) getDatabaseObjects(
				ResourceRules.class, "ResourceId="
						+ resource.getId());
	}
	

	/**
	 * A null resource drops the resource filter. Approved requests are matched on their approved
	 * times and others on their required times, each kept when its start or end falls inside the
	 * range, inclusive.
	 */
	public static List<MeetingRequest> getMeetingRequests(Resource resource,
			Date startTime, Date endTime, boolean approved) {

		String table = "meetingrequest";
		DatabaseSession session = sessionFactory.newDatabaseSession();

		String entity = "__" + table.toLowerCase();

		// IN CASE OF APPROVED REQUESTS SHOW ALL THE MEETINGS FOR A DATE RANGE

		String filter = " approved=" + approved
				+ (resource != null ? " and ResourceId=" + resource.getId() : "");
		// Both dates are needed; with either null no time filter is added and every request
		// matching the approval flag and resource comes back.
		boolean isDateParameterSupplied = (startTime != null && endTime != null);
		if (isDateParameterSupplied) {
			// The parameter names differ between the two branches, so the binding block below must
			// take the same branch to name them.
			if (approved) {
				filter += " and (("
						+ "ApprovedStartTime >= :AST and ApprovedStartTime <= :AET"
						+ ") or (" + "ApprovedEndTime >= :AST and ApprovedEndTime <= :AET"
						+ "))";
			} else {
				filter += " and (("
						+ "RequiredStartTime >= :RST and RequiredStartTime <= :RET"
						+ ") or (" + "RequiredEndTime >= :RST and RequiredEndTime <= :RET"
						+ "))";
			}
		}
		SQLQuery query = session.createSQLQuery(
				"select  {" + entity + ".*}  from " + table + " " + entity
						+ " where " + filter).addEntity(entity,
						MeetingRequest.class);

		if (isDateParameterSupplied) {
			if (approved) {
				query.setParameter("AST", startTime);
				query.setParameter("AET", endTime);
			} else {
				query.setParameter("RST", startTime);
				query.setParameter("RET", endTime);
			}
		}
		List<?> list = query.list();
		session.close();
		return (List<MeetingRequest>) list;
	}

	/**
	 * Year, month, day and time each need the rule's From/To span to meet the requested span. For
	 * months 4 to 5 and a rule of 3 to 6, the second term holds since 4 < 6 and 3 <= 5. In the
	 * year, month and day clauses a To of -1 matches any start at or after From, and From and To
	 * both -1 always match; the time clause has no such terms and startTime and endTime are bound
	 * as strings.
	 */
	public static List<ResourceRules> getRulesListForResource(Resource resource, int startYear, int startDay, int startMonth, String startTime,
			int endYear, int endDay, int endMonth, String endTime) {
		String table = "resource_rules";

		DatabaseSession session = sessionFactory.newDatabaseSession();

		String entity = "__" + table.toLowerCase();

		String filter = " ResourceId="+resource.getId() + " and ApartmentId=" + resource.getApartment().getId() + " and ";
		filter += " ((:STY <= FromYear and  ToYear < :ENY) or (:STY < ToYear and FromYear <= :ENY) or (:STY >= FromYear and :ENY <= ToYear) or (:STY >= FromYear and ToYear=-1) or (FromYear=-1 and ToYear=-1)) ";
		filter += " and ";
		filter += " ((:STM <= FromMonth and ToMonth < :ENM ) or (:STM < ToMonth and FromMonth <= :ENM) or (:STM >= FromMonth and :ENM <= ToMonth)or (:STM >= FromMonth and ToMonth=-1) or (FromMonth=-1 and ToMonth=-1)) ";
		filter += " and ";
		filter += " ((:STD <= FromDay and ToDay < :END) or (:STD < ToDay and FromDay <= :END) or (:STD >= FromDay and :END <= ToDay) or (:STD >= FromDay and ToDay=-1) or (FromDay=-1 and ToDay=-1)) ";
		filter += " and ";
		filter += " ((:STT <= FromTime and  ToTime < :ENT) or (:STT < ToTime and FromTime <= :ENT) or (:STT >= FromTime and :ENT <= ToTime))";

		SQLQuery query = session.createSQLQuery("select  {"+ entity +".*}  from " + table + " " + entity + " where " + filter).addEntity(entity, ResourceRules.class);

		System.out.println("STY:"+startYear+"STM:"+startMonth+"STD:"+startDay+"STT:"+startTime);
		// Each named parameter appears several times in the filter, and one binding covers every
		// occurrence.
		query.setParameter("STY", startYear);
		query.setParameter("STM", startMonth);
		query.setParameter("STD", startDay);
		query.setParameter("STT", startTime);

		query.setParameter("ENY", endYear);
		query.setParameter("ENM", endMonth);
		query.setParameter("END", endDay);
		query.setParameter("ENT", endTime);

		System.out.println("Resource Block Query:"+query);

		List<?> list = query.list();

		session.close();

		return (List<ResourceRules>) list;
	}


	/**
	 * Booked spans behave as half-open: a request overlaps when its start falls inside a booking,
	 * its end falls inside one, or it covers one. A booking from 10:00 to 11:00 and a request from
	 * 11:00 to 12:00 fail all three tests, so back-to-back bookings do not clash. resource must be
	 * non-null.
	 */
	public static List<MeetingRequest> getOverlappingMeetingRequestsForResource(Resource resource, Date startTime, Date endTime, boolean approved) {

		String table = "meetingrequest";

		DatabaseSession session = sessionFactory.newDatabaseSession();

		String entity = "__" + table.toLowerCase();

		String filter = " approved=" + approved + " and ResourceId=" + resource.getId() + " and ";

		if (approved) {
			filter += " ((:TM1 >= ApprovedStartTime and :TM1 < ApprovedEndTime) or (:TM2 > ApprovedStartTime and :TM2 <= ApprovedEndTime) or (:TM1 <= ApprovedStartTime and :TM2 >= ApprovedEndTime))";
		} else {
			filter += " ((:TM1 >= RequiredStartTime and :TM1 < RequiredEndTime) or (:TM2 > RequiredStartTime and :TM2 <= RequiredEndTime) or (:TM1 <= RequiredStartTime and :TM2 >= RequiredEndTime))";
		}
		SQLQuery query = session.createSQLQuery("select  {"+ entity +".*}  from " + table + " " + entity + " where " + filter).addEntity(entity, MeetingRequest.class);

		query.setParameter("TM1", startTime);
		query.setParameter("TM2", endTime);

		System.out.println("Checking Overlap Query:"+query);

		List<?> list = query.list();

		session.close();

		return (List<MeetingRequest>) list;
	}

	
	public static Resource getResource(int resourceId) {
		
		List<Resource> resources = (List<Resource>)getDatabaseObjects(Resource.class, "Id=" + resourceId);

		if (resources.size() > 0) {
			return resources.get(0);
		}

		return null;
	}
	
	public static List<Group> getGroups(Apartment apartment) {
		List<Group> groups = (List<Group>) getDatabaseObjects(Group.class, "ApartmentId=" + apartment.getId());
		return groups;

	}
	
	/**
	 * Matches groups whose contents text holds the user id, the role id or the block inside its
	 * tag. The closing tag keeps ids from matching as substrings: user 7 looks for
	 * <userid>7</userid>, which does not occur in <userid>17</userid>. A null block becomes the
	 * text null through String.valueOf.
	 */
	public static List<Group> getgroupsContents(Apartment apartment,int ufm,int role,String block) {
		
		String contentQuery = "" , roleQry = "" , usrQry = "" , blockQry = ""; 
		
		usrQry = "("+ "contents like '%<userid>"+ufm+"</userid>%') or ";
		roleQry = "("+ "contents like '%<roleid>"+role+"</roleid>%') or ";
		// quotes and backslashes are escaped so the value stays inside the SQL literal
		blockQry = "("+ "contents like '%<block>"+String.valueOf(block).replace("\\", "\\\\").replace("'", "''")+"</block>%')";
		
		contentQuery = "( " + usrQry+roleQry+blockQry + " )";
		
		List<Group> groups = (List<Group>) getDatabaseObjects(Group.class, "ApartmentId=" + apartment.getId() + " and "+contentQuery);
	
		return groups;

	}
	
	/**
	 * One group per connection row of the apartment, in the order the connections are returned.
	 */
	public static List<SocietyGroup> getSocietyGroups(Apartment apartment) {
		List<SocietyGroupConnection> connections = (List<SocietyGroupConnection>) getDatabaseObjects(SocietyGroupConnection.class, "ApartmentId=" + apartment.getId());

		List<SocietyGroup> groups = new ArrayList<SocietyGroup>();
		for (SocietyGroupConnection connection : connections) {
			groups.add(connection.getSocietyGroup());
		}

		return groups;
	}

	/**
	 * Groups follow the member's UserGroupMapping rows; with skipPrivilegedGroups, groups flagged
	 * privileged are left out.
	 */
	public static List<Group> getGroups(UserFlatMapping member , boolean skipPrivilegedGroups) {
		List<UserGroupMapping> mappings = (List<UserGroupMapping>) getDatabaseObjects(UserGroupMapping.class, "UserFlatMappingId=" + member.getId());

		List<Group> groups = new ArrayList<Group>();
		Iterator<UserGroupMapping> iterator = mappings.iterator();
		while (iterator.hasNext()) {
			UserGroupMapping userGroupMapping = iterator.next();
			Group grp = userGroupMapping.getGroup();
			if (skipPrivilegedGroups && grp.isPrivilegedGroup()) {
				continue;
			}

			groups.add(grp);
		}
		return groups;
	}

	public static Group getGroup(Apartment apartment, String groupName) {
		// String.valueOf turns a null name into the text null; the escaped name is matched with
		// LIKE and no wildcards, within the apartment.
		return (Group) getSingleDatabaseObject(Group.class, "ApartmentId=" + apartment.getId() + " and GroupName LIKE '" + String.valueOf(groupName).replace("\\", "\\\\").replace("'", "''") + "'");
	}

	public static Group getGroupByCode(Apartment apartment, String groupCode) {
		return (Group) getSingleDatabaseObject(Group.class, "ApartmentId=" + apartment.getId() + " and GroupCode LIKE '" + String.valueOf(groupCode).replace("\\", "\\\\").replace("'", "''") + "'");
	}

	public static SocietyGroup getSocietyGroup(String groupName) {
		// Matches the group name across all society groups with the same escaping, since society
		// groups have no apartment filter here.
		return (SocietyGroup) getSingleDatabaseObject(SocietyGroup.class, "GroupName LIKE '" + String.valueOf(groupName).replace("\\", "\\\\").replace("'", "''") + "'");
	}

	/**
	 * Loops the apartment's enabled resources and runs getMeetingRequests for each one, on its own
	 * session, concatenating the results; forResource restricts this to the resource with the same
	 * id, and a disabled resource is never visited.
	 */
	public static List<MeetingRequest> getApartmentMeetingRequests(Apartment apartment, Date startTime, Date endTime, Resource forResource,boolean approved) {
		List<Resource> apartmentResources = getApartmentResources(apartment);
		List<MeetingRequest> requests = new ArrayList<MeetingRequest>();

		for (Iterator<Resource> iter = apartmentResources.iterator(); iter.hasNext();) {
			Resource resource = iter.next();

			if (forResource != null && forResource.getId() != resource.getId()) {
				continue;
			}

			List<MeetingRequest> tmp = getMeetingRequests(resource, startTime, endTime, approved);
			requests.addAll(tmp);
		}

		return requests;
	}
	
	public static List<MeetingRequest> getUserPendingMeetingRequests(UserFlatMapping userFlatMapping) {
		// Requests made by this mapping that are still marked not approved.
		List<MeetingRequest> meetingRequests = (List<MeetingRequest>) getDatabaseObjects(MeetingRequest.class, "UserFlatMappingId=" + userFlatMapping.getId()+" and approved=false");
		return meetingRequests;
	}
	
	/**
	 * With skipDisabledUsers a member is dropped when either the mapping or its user account is
	 * disabled.
	 */
	public static List<UserFlatMapping> getGroupUsers(Group group, boolean skipDisabledUsers) {
		List<UserGroupMapping> mappings = (List<UserGroupMapping>) getDatabaseObjects(UserGroupMapping.class, "GroupId=" + group.getId());
		List<UserFlatMapping> users = new ArrayList<UserFlatMapping>();
		for (Iterator<UserGroupMapping> iter = mappings.iterator(); iter.hasNext();) {
			UserGroupMapping mapping = iter.next();
			UserFlatMapping userFlatMapping = mapping.getUserFlatMapping();
			if (skipDisabledUsers && (!userFlatMapping.isEnabled() || !userFlatMapping.getUser().isEnabled())) {
				continue;
			}
			users.add(userFlatMapping);
		}

		return users;
	}

	public static List<SocietyGroupConnection> getSocietyGroupConnections(SocietyGroup group) {
		// Connections whose apartment is disabled are dropped after loading.
		List<SocietyGroupConnection> connections = (List<SocietyGroupConnection>) getDatabaseObjects(SocietyGroupConnection.class, "SocietyGroupId=" + group.getId());

		List<SocietyGroupConnection> filteredConnections = new ArrayList<SocietyGroupConnection>();
		for (SocietyGroupConnection connection : connections) {
			if (connection.getApartment().isEnabled()) {
				filteredConnections.add(connection);
			}
		}
		return filteredConnections;
	}

	public static List<UserFlatMapping> getSocietyGroupNetworkAdministrators(SocietyGroup group) {
		// Admins are kept only when both the mapping and its user account are enabled;
		// getSocietyGroupNetworkAdminMappings applies the same rule but returns the mapping rows.
		List<SocietyGroupNetworkAdminMapping> mappings = (List<SocietyGroupNetworkAdminMapping>) getDatabaseObjects(SocietyGroupNetworkAdminMapping.class, "SocietyGroupId=" + group.getId());

		List<UserFlatMapping> users = new ArrayList<UserFlatMapping>();

		for (SocietyGroupNetworkAdminMapping mapping : mappings) {
			UserFlatMapping user = mapping.getUserFlatMapping();

			if (!user.isEnabled() || !user.getUser().isEnabled()) {
				continue;
			}

			users.add(user);
		}

		return users;
	}
	
	public static List<SocietyGroupNetworkAdminMapping> getSocietyGroupNetworkAdminMappings(SocietyGroup group) {
		List<SocietyGroupNetworkAdminMapping> mappings = (List<SocietyGroupNetworkAdminMapping>) getDatabaseObjects(SocietyGroupNetworkAdminMapping.class, "SocietyGroupId=" + group.getId());

		List<SocietyGroupNetworkAdminMapping> validMappings = new ArrayList<SocietyGroupNetworkAdminMapping>();

		for (SocietyGroupNetworkAdminMapping mapping : mappings) {
			UserFlatMapping user = mapping.getUserFlatMapping();

			if (!user.isEnabled() || !user.getUser().isEnabled()) {
				continue;
			}

			validMappings.add(mapping);
		}

		return validMappings;
	}

	/**
	 * Loads every mapping of the group and deletes only the first one belonging to the user,
	 * compared by mapping id; the loop stops there.
	 */
	public static void removeUserFromGroup(UserFlatMapping user, Group group) {
		List<UserGroupMapping> mappings = (List<UserGroupMapping>) getDatabaseObjects(UserGroupMapping.class, "GroupId=" + group.getId());
		
		for (Iterator<UserGroupMapping> iter = mappings.iterator(); iter.hasNext();) {
			UserGroupMapping mapping = iter.next();
			
			if (mapping.getUserFlatMapping().getId() == user.getId()) {
				mapping.delete();
				break;
			}
		}
	}
	
	public static void removeSocietyFromGroup(Apartment apartment, SocietyGroup group) {
		// Every connection row between the group and the apartment is deleted.
		List<SocietyGroupConnection> connections = (List<SocietyGroupConnection>) getDatabaseObjects(SocietyGroupConnection.class,"SocietyGroupId=" + group.getId() + " and ApartmentId=" + apartment.getId());			

		for (Iterator<SocietyGroupConnection> iter = connections.iterator(); iter.hasNext();) {
			SocietyGroupConnection connection = iter.next();
			connection.delete();
		}
	}

	public static List<UserGroupMapping> getUserGroupMappings(Group group) {
		List<UserGroupMapping> mappings = (List<UserGroupMapping>) getDatabaseObjects(UserGroupMapping.class, "GroupId=" + group.getId());
		return mappings;
	}

	public static List<UserFlatMapping> getGroupUsers(Apartment apartment, String groupName) {
		// Mappings are picked by the GroupName column, then kept in Java only when their group
		// belongs to the given apartment, since the name alone can match groups of other
		// apartments.
		List<UserGroupMapping> mappings = (List<UserGroupMapping>) getDatabaseObjects(UserGroupMapping.class, "GroupName='" + String.valueOf(groupName).replace("\\", "\\\\").replace("'", "''") + "'");
		List<UserFlatMapping> users = new ArrayList<UserFlatMapping>();
		for (Iterator<UserGroupMapping> iter = mappings.iterator(); iter.hasNext();) {
			UserGroupMapping mapping = iter.next();
			if (mapping.getGroup().getApartment().getId() == apartment.getId()) {
				users.add(mapping.getUserFlatMapping());
			}
		}
		return users;
	}

	public static List<SentMessage> getSentMessages(UserFlatMapping fromUser) {
		// Approved, undeleted, non-draft messages from the mapping, newest first.
		List<SentMessage> sentMessages = (List<SentMessage>) getDatabaseObjects(SentMessage.class, "FromUserId=" + fromUser.getId() + " and messageapproval=true and  deleted=false and draft=false order by date DESC");
		return sentMessages;
	}
	
	/**
	 * For a network admin, messages of every apartment connected to the admin's society group are
	 * searched, built as Apartmentid in(3,7) from the connections' apartment ids; otherwise only
	 * the sender's own apartment. When networkAdmin is false and the sender's role cannot approve,
	 * only the sender's own messages are returned.
	 */
	public static List<SentMessage> getApprovalessages(UserFlatMapping fromUser,int messageStatus,boolean networkAdmin) {
		String messageStatusQuery ="",approvePowerQry="";
		List<String> strList = new ArrayList<String>();
		String societyGroupStr = "";
		SocietyGroupNetworkAdminMapping sgna = (SocietyGroupNetworkAdminMapping) getSingleDatabaseObject(SocietyGroupNetworkAdminMapping.class, "Userflatmappingid="+fromUser.getId());
		if(sgna != null){
			List<SocietyGroupConnection> societyGroupList =(List<SocietyGroupConnection>)  getDatabaseObjects(SocietyGroupConnection.class, "societygroupid="+sgna.getSocietyGroup().getId());
			if(societyGroupList !=null){	
				for ( SocietyGroupConnection sgc : societyGroupList) {
					strList.add(String.valueOf(sgc.getApartment().getId()));		
				}
				societyGroupStr = Utils.ListToCommaSeparatorwithoutQuotes(strList);	
				
			}
		}
		String networkQuery="";
		if(networkAdmin){
			networkQuery = " Apartmentid in("+societyGroupStr+")";
		}else{
			networkQuery = " Apartmentid="+fromUser.getFlat().getApartment().getId();
		}
		
		// messageStatus 1 keeps approved messages with a status date, 2 unapproved ones with a
		// status date, and any other value those with no status date yet.
		if(messageStatus==1) {
			messageStatusQuery=" and messageapproval=true and MessageStatus=true and MessageStatusDate is not null";
		}
		else if(messageStatus==2) {
			messageStatusQuery="and messageapproval=false and MessageStatus=false and MessageStatusDate is not null";
		}
		else {			
			messageStatusQuery=	" and messageapproval=false and MessageStatus=false and MessageStatusDate is null";
		}
		
		if(networkAdmin || fromUser.getRole().isCanApprove())
			approvePowerQry = "";
		else
			approvePowerQry = " and FromUserId=" + fromUser.getId() ;
		System.out.println("Message  Query:"+messageStatusQuery+networkQuery+approvePowerQry);
		// Only messagetype 0 or 2, not deleted and not drafts, newest first.
		List<SentMessage> approvalMessages = (List<SentMessage>) getDatabaseObjects(SentMessage.class, networkQuery+approvePowerQry + " and deleted=false and draft=false and (messagetype=0 or messagetype=2) "+ messageStatusQuery + " order by date DESC");
		
		return approvalMessages;
	}
	

	public static List<SentMessage> getDraftMessages(UserFlatMapping fromUser) {
		List<SentMessage> draftMessages = (List<SentMessage>) getDatabaseObjects(SentMessage.class, "FromUserId=" + fromUser.getId() + " and deleted=false and draft = true order by date DESC");
		return draftMessages;
	}
	
	public static List<SentMessage> getApartmentMessages(Apartment apartment, boolean publiclyVisibleOnly, int count) {
		// Passes the date column, the operator, the current time and the flags to the
		// nine-argument getDatabaseObjects, with the extra condition limiting rows to undeleted
		// messages of the apartment.
		List<SentMessage> sentMessages = (List<SentMessage>) getDatabaseObjects(SentMessage.class, "date", "<=", new Date(), false, publiclyVisibleOnly, count, "deleted=false and ApartmentId=" + apartment.getId(), null);
		return sentMessages;
	}

	public static List<NoticeTemplate> getApartmentNotices(Apartment apartment, boolean publiclyVisibleOnly, int count) {
		// Same nine-argument call with PublishedDate <= now; the condition keeps enabled,
		// non-template notices with NoticeState=1.
		return (List<NoticeTemplate>) getDatabaseObjects(NoticeTemplate.class, "PublishedDate", "<=", new Date(), false, publiclyVisibleOnly, count, "ApartmentId=" + apartment.getId() + " and enabled=true and ConsiderAsTemplate=false and NoticeState=1", null);
	}

	public static List<Document> getApartmentDocuments(Apartment apartment, boolean publiclyVisibleOnly, int count) {
		return (List<Document>) getDatabaseObjects(Document.class, "PublishedDate", "<=", new Date(), false, publiclyVisibleOnly, count, "ApartmentId=" + apartment.getId() + " and enabled=true", null);
	}

	public static List<Album> getApartmentAlbums(Apartment apartment, boolean publiclyVisibleOnly, int count) {
		return (List<Album>) getDatabaseObjects(Album.class, "PublishedDate", "<=", new Date(), false, publiclyVisibleOnly, count, "ApartmentId=" + apartment.getId()+ " and enabled=true", null);
	}
	
	public static List<Announcement> getApartmentAnnouncements(Apartment apartment, boolean publiclyVisibleOnly, int count) {
		// Compares EndDate >= now, with approved, enabled announcements of the apartment and an
		// explicit newest-posted-first order.
		return (List<Announcement>) getDatabaseObjects(Announcement.class, "EndDate", ">=", new Date(), true, publiclyVisibleOnly, count, "ApartmentId=" + apartment.getId() + " and approval=true and disable=false", " order by PostedDate DESC");
	}


	public static List<PlannerItem> getApartmentEvents(Apartment apartment, boolean publiclyVisibleOnly, int count) {
		// Comparing against the start of today keeps events dated earlier today that a comparison
		// with the current time would drop.
		Date date = Utils.getDayStart(new Date());
		return (List<PlannerItem>) getDatabaseObjects(PlannerItem.class, "Date", ">=", date, false, publiclyVisibleOnly, count, "PlannerResourceId in (select Id from PlannerResource where ApartmentId=" + apartment.getId()+" and enabled=true)", null);
	}
	
	public static List<PlannerItem> getApartmentEventsAfter(Apartment apartment, boolean publiclyVisibleOnly, Date startDate) {
		Date date = Utils.getDayStart(startDate);
		// Passes -1 as the count, where getApartmentEvents forwards the caller's count, and starts
		// from the start of the given day.
		return (List<PlannerItem>) getDatabaseObjects(PlannerItem.class, "Date", ">=", date, false, publiclyVisibleOnly, -1, "PlannerResourceId in (select Id from PlannerResource where ApartmentId=" + apartment.getId()+" and enabled=true)", null);
	}
	
	public static List<Survey> getApartmentSurveys(Apartment apartment, boolean publiclyVisibleOnly, int count) {
		// Surveys that are enabled, active and whose EndDate is now or later.
		return (List<Survey>) getDatabaseObjects(Survey.class, "EndDate", ">=", new Date(), true, publiclyVisibleOnly, count, "ApartmentId=" + apartment.getId()+" and enabled=true and active=true", null);
	}
	
	public static List<SentMessage> getMyMessages(UserFlatMapping userFlatMapping) {
		
		// UserIdList holds ids between pipes, so |5| matches only mapping 5 and not 15 or 50.
		List<SentMessage> sentMessages = (List<SentMessage>) getDatabaseObjects(SentMessage.class, "messageapproval=true and draft=false  and deleted=false and UserIdList LIKE '%|" + userFlatMapping.getId() +"|%' order by date DESC");
	
		return sentMessages;
	
	}

	public static List<SentMessage> getMyMessages(UserFlatMapping userFlatMapping, int topCount) {
		// LIMIT 0,topCount returns the topCount newest messages; 0,10 gives the ten latest.
		List<SentMessage> sentMessages = (List<SentMessage>) getDatabaseObjects(SentMessage.class,  "messageapproval=true and draft=false and deleted=false and UserIdList LIKE '%|" + userFlatMapping.getId() +"|%' order by date DESC LIMIT 0,"+topCount);
		return sentMessages;
	}


	/**
	 * Return all the messages sent between *startDate* and *endDate* to the
	 * user with id *userFlatMappingId*
	 */
	public static List<SentMessage> getMessagesSentToUser(int apartmentId,
			int userFlatMappingId, Date startDate, Date endDate) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		// Only ids enclosed by pipes on both sides match, so for a stored list "|5|12|" user 12
		// matches but users 1 and 2 do not.
		String conditionalString = "ApartmentId=" + apartmentId
				+ " and deleted=false and UserIdList LIKE '%|"
				+ userFlatMappingId + "|%'";
		// Both bounds are inclusive and are bound as parameters rather than concatenated.
		conditionalString += " and date>=:STARTDATE and date<=:ENDDATE ";
		conditionalString += " order by date DESC";


		String tableName = "sentmessage";
		String alias = "__" + tableName.toLowerCase();
		// The {alias.*} placeholder is expanded by Hibernate into the entity's columns. It only
		// works because addEntity below registers the same alias.
		SQLQuery q = session.createSQLQuery("select " + " {" + alias + ".*} "
				+ " from " + tableName + " " + alias + " where "
				+ conditionalString);
		// The alias here must equal the one used in the select list.
		q.addEntity(alias, SentMessage.class);
		q.setParameter("STARTDATE", startDate);
		q.setParameter("ENDDATE", endDate);
		// The rows are fetched before the session is closed, so the returned entities are already
		// loaded.
		List<?> ret = q.list();
		session.close();
		return (List<SentMessage>) ret;
	}

	public static SentMessage getSentMessage(int id) {
		return (SentMessage) getSingleDatabaseObject(SentMessage.class,
				"id=" + id);
	}

	/**
	 * Return the notice settings for any apartment
	 * 
	 * @param apartmentId
	 * @return
	 */
	public static NoticeSettings getApartmetNoticeSettings(int apartmentId) {
		return (NoticeSettings) getSingleDatabaseObject(NoticeSettings.class,
				"ApartmentId=" + apartmentId);
	}

	/**
	 * Return the settings of any apartment
	 * 
	 * @param apartmentId
	 * @return
	 */
	public static ApartmentSettings getApartmentSettings(int apartmentId) {
		return (ApartmentSettings) getSingleDatabaseObject(
				ApartmentSettings.class, "ApartmentId=" + apartmentId);
	}

	/**
	 * Return the apartment counter for any apartment
	 * 
	 * @param apartmentId
	 * @return
	 */
	public static ApartmentCounter getApartmentCounter(int apartmentId) {
		return (ApartmentCounter) getSingleDatabaseObject(
				ApartmentCounter.class, "ApartmentId=" + apartmentId);
	}

	public static SocietyProfile getSocietyProfile(int apartmentId) {
		return (SocietyProfile) getSingleDatabaseObject(SocietyProfile.class,
				"ApartmentId=" + apartmentId);
	}

	/**
	 * Get the census data of the entire apartment
	 * 
	 * @param apartmentId
	 * @return
	 */
	public static SocietyCensus getSocietyCensus(int apartmentId) {
		// Runs a mapping lookup for every flat and a family-member query for every flat that is
		// counted, so the number of queries grows with the flats of the apartment.
		List<Flat> flats = (List<Flat>) getDatabaseObjects(Flat.class,
				"ApartmentId=" + apartmentId);
		SocietyCensus census = new SocietyCensus();
		for (Iterator<Flat> iterator = flats.iterator(); iterator.hasNext();) {
			Flat flat = iterator.next();
			UserFlatMapping userFlatMapping = DBOperations
					.getUserFlatMappingForFlat(flat.getId());
			// Flats whose mapping is disabled, whose user is disabled, or whose mapping is a
			// contact are skipped. Flats with no mapping at all are still counted.
			if (userFlatMapping != null
					&& (userFlatMapping.isEnabled() == false
							|| userFlatMapping.getUser().isEnabled() == false || userFlatMapping
								.isContact() == true)) {
				continue; // Ignore this UserFlatMapping. It is disabled or a contact
			}
			// The true flag marks the flat's registered person, and false marks other family
			// members.
			census.addPerson(flat.getRegisteredPerson(), true);
			int registerPersonId = flat.getRegisteredPerson().getId();
			List<Person> members = DBOperations.getFamilyMembers(flat);
			for (Iterator<Person> iterator1 = members.iterator(); iterator1
					.hasNext();) {
				Person per = iterator1.next();
				// The registered person was already added above as the registered entry, so
				// matching by id keeps them from being counted a second time as a family member.
				if (per.getId() != registerPersonId) {
					census.addPerson(per, false);
				}
			}
		}
		return census;
	}

	public static String getApartmentName(int apartmentId) {
		Apartment apt = (Apartment) DBOperations.getSingleDatabaseObject(
				Apartment.class, "Id=" + apartmentId);
		if (apt != null) {
			return apt.getName();
		}
		// An unknown apartment id yields an empty name rather than null.
		return "";
	}

	/**
	 * The following list of occupation is accumulated from what the residents
	 * have assigned to themselves and the list is not streamlined.
	 * 
	 * @param apartmentId
	 * @return
	 */
	public static List<String> getSampleOccupations(int apartmentId) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String sql = "select distinct Occupation from Person where FlatId in (Select Id from Flat where ApartmentId="
				+ apartmentId + ")";
		// distinct already leaves at most one null and one empty string; list.remove(Object) drops
		// one occurrence per call and returns whether it found one, so each empty-bodied while
		// loop below ends once none remain.
		List<String> list = session.createSQLQuery(sql).list();

		// remove null/empty values
		while (list.remove(null))
			;
		while (list.remove(""))
			;

		session.close();
		return list;
	}

	/**
	 * Return a list of documents types in use. This list is accumulated from
	 * what the society has assigned to its documents.
	 */
	public static List<String> getDocumentTypes(int apartmentId) {
		// Same null and empty cleanup as getSampleOccupations, on the distinct document types of
		// the apartment.
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String str = "select distinct DocumentType from Document where ApartmentId="
				+ apartmentId;
		List<String> list = session.createSQLQuery(str).list();

		// remove null/empty values
		while (list.remove(null))
			;
		while (list.remove(""))
			;

		session.close();
		return list;
	}

	/**
	 * Return the categories maintained by the service providers
	 * 
	 * @param apartmentId
	 * @return
	 */
	public static List<String> getHelpCategories(int apartmentId) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String str = "select distinct helpcategory from helper where ApartmentId="
				+ apartmentId;
		List<String> list = session.createSQLQuery(str).list();

		// remove null/empty values
		while (list.remove(null))
			;
		while (list.remove(""))
			;

		session.close();
		return list;
	}

	/**
	 * Returns all the contacts
	 */
	public static List<ImportantNumber> getAllContacts() {
		return (List<ImportantNumber>) getDatabaseObjects(
				ImportantNumber.class, null);
	}

	/**
	 * Returns the list of contacts of the user with id *userFlatMappingId*
	 */
	public static List<ImportantNumber> getMyContacts(int userFlatMappingId) {
		return (List<ImportantNumber>) getDatabaseObjects(
				ImportantNumber.class,
				("UserFlatMappingId=" + userFlatMappingId));
	}

	public static ImportantNumber getContactByName(String name) {
		// A null name is concatenated as the text null, so it looks for a contact whose name is
		// literally null.
		return (ImportantNumber) getSingleDatabaseObject(
				ImportantNumber.class, "Name LIKE '"
						+ (name == null ? null : Utils.escapeForDbQuery(name)) + "'");
	}

	/**
	 * Return all the service categories
	 * 
	 * @return
	 */
	public static List<ServiceCategory> getAllServiceCategories() {
		return (List<ServiceCategory>) getDatabaseObjects(
				ServiceCategory.class, null);
	}

	/**
	 * Return the service categories supported by the apartment
	 * 
	 * @param apartmentId
	 * @return
	 */
	public static List<ServiceCategory> getApartmentServiceCategories(
			int apartmentId) {
		return (List<ServiceCategory>) getDatabaseObjects(
				ServiceCategory.class, "ApartmentId=" + apartmentId);
	}

	/**
	 * Return the number of discussion comments on the given module object
	 * 
	 * @param apartmentId
	 * @param moduleType
	 * @param moduleObjectId
	 */
	public static int getDiscussionCommentSize(int apartmentId, int moduleType,
			String moduleObjectId) {
		// A null moduleObjectId becomes the text null inside the quotes rather than an IS NULL
		// test.
		String conditionalString = "ApartmentId=" + apartmentId
				+ " and ModuleType=" + moduleType + " and ModuleObjectId='"
				+ (moduleObjectId == null ? null : Utils.escapeForDbQuery(moduleObjectId)) + "'";
		// The table name is taken from the class's simple name, so renaming DiscussionComment
		// changes the table this count reads.
		String sql = "select count(*) from " + DiscussionComment.class.getSimpleName() + " where " + conditionalString;
		DatabaseSession session = sessionFactory.newDatabaseSession();
		int count = executeSingleIntValueQuery(session, sql);
		session.close();
		return count;
		
	}
	
	public static int getPrivateCommentSize(DiscussionComment comment) {
		String conditionalString = "DiscussionCommentId=" + comment.getId();
		// Counts every private reply on the comment, whoever sent or received it.
		String sql = "select count(*) from private_discussion_comment where " + conditionalString;
		DatabaseSession session = sessionFactory.newDatabaseSession();
		int count = executeSingleIntValueQuery(session, sql);
		session.close();
		return count;
		
	}
	
	public static int getPrivateCommentSize(DiscussionComment comment,UserFlatMapping userFlatMappingId) {
		// The parentheses keep the OR between sender and recipient inside the comment filter.
		// Without them, any comment the user posted or received would be counted.
		String conditionalString = "DiscussionCommentId=" + comment.getId()+ " and (PostedByUser=" + userFlatMappingId.getId()+" or PostedToUser="+userFlatMappingId.getId()+")";
		String sql = "select count(*) from private_discussion_comment where " + conditionalString;
		DatabaseSession session = sessionFactory.newDatabaseSession();
		int count = executeSingleIntValueQuery(session, sql);
		session.close();
		return count;
		
	}

	/**
	 * Return the discussion comments on the given module object
	 * 
	 * @param apartmentId
	 * @param moduleType
	 * @param moduleObjectId
	 */
	public static List<DiscussionComment> getDiscussionComments(
			int apartmentId, int moduleType, String moduleObjectId) {
		// Same filter as getDiscussionCommentSize, returning the rows instead of their count.
		return (List<DiscussionComment>) getDatabaseObjects(
				DiscussionComment.class, "ApartmentId=" + apartmentId
						+ " and ModuleType=" + moduleType + " and ModuleObjectId='"
						+ (moduleObjectId == null ? null : Utils.escapeForDbQuery(moduleObjectId)) + "'");
	}
	
	public static List<PrivateDiscussionComment> getPrivateComments(DiscussionComment comment) {
		return (List<PrivateDiscussionComment>) getDatabaseObjects(
				PrivateDiscussionComment.class, "DiscussionCommentId=" + comment.getId());
	}
	
	public static List<PrivateDiscussionComment> getPrivateComments(DiscussionComment comment,UserFlatMapping userFlatMappingId) {
		// Returns only the private replies the given user sent or received on this comment.
		String condition = "DiscussionCommentId=" + comment.getId()+" and (PostedByUser = "+userFlatMappingId.getId()+" or PostedToUser = "+userFlatMappingId.getId()+")";
		return (List<PrivateDiscussionComment>) getDatabaseObjects(
				PrivateDiscussionComment.class, condition);
	}

	/**
	 * Return list of comments for the start index *start*
	 * 
	 * @param apartmentId
	 * @param moduleType
	 * @param moduleObjectId
	 * @param start
	 * @param count
	 * @return
	 */
	public static List<DiscussionComment> getDiscussionComments(
			int apartmentId, int moduleType, String moduleObjectId, int start,
			int count) {
		// Newest first; a start or count of -1 drops the LIMIT, while start 0 and count 20 return
		// the twenty latest comments.
		return (List<DiscussionComment>) getDatabaseObjects(
				DiscussionComment.class,
				"ApartmentId=" + apartmentId
						+ " and ModuleType=" + moduleType
						+ " and ModuleObjectId='"
						+ (moduleObjectId == null ? null : Utils.escapeForDbQuery(moduleObjectId))
						+ "'"
						+ " order by timestamp DESC"
						+ (start == -1 || count == -1 ? ""
								: " LIMIT " + start + "," + count));
	}

	/////////// Externally Posted Announcements ////////////////
	
	/**
	 *  Get the unpublished external announcements without errors which have no end date or end on or after the specified date
	 * @param beforeDate
	 * @return
	 */
	public static List<ExternallyPostedAnnouncement> getExternalPostedAnnouncements(Date beforeDate) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String conditionalString = "Published=false and HasError=false";
		// Keeps announcements with no end date or with an end date on or after the given date. The
		// comparison is inclusive.
		conditionalString += " and ((EndDate is null) or (Enddate>=:ENDDATE))";
		conditionalString += " order by EndDate DESC";


		String tableName = "ExternallyPostedAnnouncement";
		String alias = "__" + tableName.toLowerCase();
		SQLQuery q = session.createSQLQuery("select " + " {" + alias + ".*} "
				+ " from " + tableName + " " + alias + " where "
				+ conditionalString);
		// Same alias pairing as in the select above.
		q.addEntity(alias, ExternallyPostedAnnouncement.class);
		q.setParameter("ENDDATE", beforeDate);
		List<?> ret = q.list();
		session.close();
		return (List<ExternallyPostedAnnouncement>) ret;

	}
	
	////////////////////FLAT SEARCH ///////////////////////////
	/**
	 * Search person who have mobile = *mobile*. The value is matched with LIKE.
	 * @param mobile
	 */
	public static List<Person> findPeopleByMobile(String mobile) {
		// A null or empty value returns a new empty list without querying.
		if (Utils.isNullOrEmpty(mobile)) {
			return new ArrayList<Person>();
		}
		return (List<Person>) getDatabaseObjects(Person.class, "Mobile LIKE '" + Utils.escapeForDbQuery(mobile) + "'");
	
	}
	
	/**
	 * Search person who have phone = *landLine*. The value is matched with LIKE.
	 * @param landLine
	 */
	public static List<Person> findPeopleByLandLine(String landLine) {
		if (Utils.isNullOrEmpty(landLine)) {
			return new ArrayList<Person>();
		}
		return (List<Person>) getDatabaseObjects(Person.class, "Phone LIKE '" + Utils.escapeForDbQuery(landLine) + "'");
	
	}

	/**
	 * Returns all the flats for which the *person* is the registered person
	 * @param person
	 * @return
	 */
	public static List<Flat> findFlatsByRegisteredPerson(Person person) {
		// A null person returns an empty list without querying.
		if (person == null) {
			return new ArrayList<Flat>();
		}
		return (List<Flat>) getDatabaseObjects(Flat.class, "RegisteredPersonId=" + person.getId());
	}
	
	public static List<UserActivity> getActivitiesForApartment(
			Apartment apartment, int module, Date startDate, Date endDate) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		// A null apartment drops the apartment filter, so activities of every apartment for the
		// module are returned.
		String conditionalString = (apartment != null) ? "ApartmentId="
				+ apartment.getId() + " and " : "";
		conditionalString += (" module = " + module + " and ");
		conditionalString += " timestamp>=:STARTDATE and timestamp<=:ENDDATE ";
		conditionalString += " order by timestamp DESC";
		String tableName = "useractivity";
		String alias = "__" + tableName.toLowerCase();
		SQLQuery q = session.createSQLQuery("select " + " {" + alias + ".*} "
				+ " from " + tableName + " " + alias + " where "
				+ conditionalString);
		// Same alias pairing as in the select above.
		q.addEntity(alias, UserActivity.class);
		q.setParameter("STARTDATE", startDate);
		q.setParameter("ENDDATE", endDate);
		List<?> ret = q.list();
		session.close();
		return (List<UserActivity>) ret;
	}
	
	public static List<SurveyQuestion> getSurveyQuestions(Survey survey) {
		List<SurveyQuestion> list = (List<SurveyQuestion>) getDatabaseObjects(
				SurveyQuestion.class, "SurveyId=" + survey.getId());
		return list;
	}
	
	public static List<Survey> getGroupzSurveyChildren(Survey rootSurvey) {
		// Children are surveys whose RootSurveyId points at the root survey.
		List<Survey> children = (List<Survey>) getDatabaseObjects(Survey.class, "RootSurveyId=" + rootSurvey.getId());
		return children; 
	}
	
	
	public static List<String> getDistinctDivisions(int apartmentId) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		// Only divisions of flats with at least one enabled user mapping are listed, sorted by
		// name, with null and empty names removed afterwards.
		String str = "select distinct Block_StreetDetails from Flat,userflatmapping where userflatmapping.flatid=flat.id and userflatmapping.enabled=true and ApartmentId="
				+ apartmentId+"  order by Block_StreetDetails ";
		List<String> list = session.createSQLQuery(str).list();

		// remove null/empty values
		while (list.remove(null))
			;
		while (list.remove(""))
			;

		session.close();
		return list;
	}
	
	
	/**
	 * Get the plannerItem for the given item id
	 * 
	 * @param id
	 * @return
	 */
	public static PlannerItem getPlannerItem(int id) {
		return (PlannerItem) getSingleDatabaseObject(PlannerItem.class, "Id = " + id);
	}

	/**
	 * Get network planner item for the given item id
	 * 
	 * @param id
	 * @return
	 */
	public static NetworkPlannerItem getNetworkPlannerItem(int id) {
		return (NetworkPlannerItem) getSingleDatabaseObject(NetworkPlannerItem.class, "Id = " + id);
	}

	/**
	 * Get the local reference to the resource which is housed by some other apartment in the network
	 * 
	 * @param resource
	 * @param apartment
	 * @return
	 */
	public static NetworkPlannerResourceLocalReference getNetworkPlannerResourceLocalReference(
			PlannerResource resource, Apartment apartment) {
		return (NetworkPlannerResourceLocalReference) getSingleDatabaseObject(
				NetworkPlannerResourceLocalReference.class, "ApartmentId=" + apartment.getId()
						+ " and RootPlannerResourceId=" + resource.getId());
	}

	/**
	 * Return the planner item with the given text on the given date
	 * @param resource
	 * @param date
	 * @param itemTitle
	 * @return
	 */
	public static PlannerItem getPlannerItem(PlannerResource resource, Date date, String itemTitle) {
		// The date is bound as a parameter and compared with =, so a row matches only when its
		// stored date equals the given value exactly; the title is escaped and matched with LIKE
		// without wildcards.
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String conditionalString = "PlannerResourceId="+resource.getId()+" and ShortText LIKE '"
				+ Utils.escapeForDbQuery(itemTitle) + "'";
		conditionalString += " and date=:STARTDATE";
		String tableName = "planneritem";
		String alias = "__" + tableName.toLowerCase();
		SQLQuery q = session.createSQLQuery("select " + " {" + alias + ".*} "
				+ " from " + tableName + " " + alias + " where "
				+ conditionalString);
		// Same alias pairing as in the select above.
		q.addEntity(alias, PlannerItem.class);
		q.setParameter("STARTDATE", date);
		List<?> ret = q.list();
		session.close();
		List<PlannerItem> items = (List<PlannerItem>) ret;
		// Returns the first matching row, or null when none match.
		return (items.size()>0) ? items.get(0) : null;
	}
	
	
	
	// Message Template table access
	
	
	
	public static List<MessageTemplate> getApprovedMessageTemplates(Apartment apt,int msgType,String  societygroupids){
		
		String societyIds = "";
		// A null or blank group id string leaves only the apartment's own templates in the
		// condition.
		if(societygroupids == null || societygroupids.trim().isEmpty() || societygroupids.equalsIgnoreCase("") ){
		
			societyIds="";
		}else{
		 // Adds templates whose group reference covers all members of one of the given groups,
		 // alongside the apartment's own templates that have no group reference.
		 societyIds = "or (societygrouprefid in (select id from society_group_reference where allGroupMembers=true and societygroupid in("+toIdList(societygroupids)+")))";
		
		}
		String qry="";
		
		
		// The outer parentheses keep the OR inside one group, so the review, approval, archive and
		// type conditions appended later apply to both the apartment's own templates and the group
		// templates.
		qry = "((societygrouprefid is null and apartmentid="+apt.getId()+") "+societyIds+")";
		
		
		
		
		// Approved, reviewed, unarchived templates of the given message type, oldest update first.
		List<MessageTemplate> messageTemplate= (List<MessageTemplate>)getDatabaseObjects(MessageTemplate.class, qry+" and ReviewedDate is not null and approved=true and archive=false and MessageType="+msgType +" order by UpdatedDate");
	return messageTemplate;
		
	}
	
	
	public static List<MessageTemplate> getMessageTemplates(Apartment apartment,int approvedType,boolean archived){
		String qry="";
		String condnArchived=" and archive="+archived+" order by UpdatedDate";
		// approvedType 1 selects unreviewed templates, 2 selects reviewed and approved ones, and 3
		// selects reviewed but not approved ones.
		if(approvedType == 2){
			qry="ApartmentId="+apartment.getId()+" and approved=true and ReviewedDate is not null";
		}
		if(approvedType == 3){
			qry = "ApartmentId="+apartment.getId()+" and approved=false and ReviewedDate is not null";
		}
		if(approvedType == 1){
			qry="ApartmentId="+apartment.getId()+" and approved=false and ReviewedDate is null";
		}
		
		qry=qry+condnArchived;
		
		List<MessageTemplate> messageTemplate= (List<MessageTemplate>)getDatabaseObjects(MessageTemplate.class, qry);
		
	return messageTemplate;
	
	
	}
	public static List<MessageTemplate> getUnreviewedMessageTemplates(Apartment apartment,boolean archived){
		
		String qry="";
		String condnArchived=" and archive="+archived+" order by UpdatedDate";
		// Lists every unreviewed template of the apartment with the given archive state, oldest
		// update first.
		qry="ApartmentId="+apartment.getId()+" and ReviewedDate is null "+condnArchived;
		
		List<MessageTemplate> messageTemplate= (List<MessageTemplate>)getDatabaseObjects(MessageTemplate.class, qry);
		return messageTemplate;
	}
	public static List<MessageTemplate> getNetworkMessageTemplates(Apartment apartment,String societygroupids,int approvedType,Integer userFlatMappingId,boolean archived){
		String condnArchived=" and archive="+archived+" order by UpdatedDate";
		String qry="";
		String approvedQry="";
		String networkQry="";
		String societyIds = "";
		if(societygroupids == null || societygroupids.trim().isEmpty() || societygroupids.equalsIgnoreCase("") ){
		
			societyIds="";
		}else{
		 societyIds = " and society_group_reference.societygroupid in("+toIdList(societygroupids)+")";
		
		}
		// The approved types match getMessageTemplates. Any other value adds no approval filter
		// here, so templates of every review state are returned.
		if(approvedType == 3){
	     approvedQry = " and approved=false and ReviewedDate is not null";
		}
		if(approvedType == 2){
		 approvedQry = " and approved=true and ReviewedDate is not null";
		}
		if(approvedType == 1){
			 approvedQry = " and approved=false and ReviewedDate is null";
			}
	 // Selects templates whose group reference covers all group members and whose group has a
	 // network admin row, narrowed to the given groups when any are passed.
	 networkQry = "((societygrouprefid in (select society_group_reference.id from society_group_reference,society_group_networkadmin where society_group_reference.allGroupMembers=true "+societyIds+"and society_group_networkadmin.societygroupid =  society_group_reference.societygroupid"+ ")))";
		 qry = networkQry+approvedQry+condnArchived;
		System.out.println("Main query for n/w template"+qry);
		List<MessageTemplate> messageTemplate= (List<MessageTemplate>)getDatabaseObjects(MessageTemplate.class, qry);
		return messageTemplate;
	}
	public static List<MessageTemplate> getUnreviewedNetworkMessageTemplates(Apartment apartment,String societygroupids,Integer userFlatMappingId){
		String qry="";
		String networkQry="";
		String societyIds = "";
		if(societygroupids == null || societygroupids.trim().isEmpty() || societygroupids.equalsIgnoreCase("") ){
		
			societyIds="";
		}else{
		 societyIds = " and society_group_reference.societygroupid in("+toIdList(societygroupids)+")";
		
		}
	
		// Uses the same network condition as getNetworkMessageTemplates, but restricted to
		// unreviewed templates and with no archive filter.
		networkQry = "((societygrouprefid in (select society_group_reference.id from society_group_reference,society_group_networkadmin where society_group_reference.allGroupMembers=true "+societyIds+"and society_group_networkadmin.societygroupid =  society_group_reference.societygroupid"+ ")))";
		 qry = networkQry;
		 System.out.println("Unreviewed Template Query:"+qry);
		List<MessageTemplate> messageTemplate= (List<MessageTemplate>)getDatabaseObjects(MessageTemplate.class, qry+" and ReviewedDate is null");
		return messageTemplate;
			}
	public static List<MessageTemplate> getAllMessageTemplates(){
		
		List<MessageTemplate> messageTemplate= (List<MessageTemplate>)getDatabaseObjects(MessageTemplate.class, "");
		return messageTemplate;
	}
	/**
	 * Turns a comma-separated id string into a list of parsed longs, so only numbers reach the IN
	 * clause. Blank tokens are skipped: " 3, ,12 " gives "3,12". A non-numeric token throws
	 * NumberFormatException, and a string of only commas gives an empty result.
	 */
	private static String toIdList(String ids) {
		StringBuilder sb = new StringBuilder();
		for (String token : ids.split(",")) {
			String trimmed = token.trim();
			if (trimmed.isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			// Long.parseLong also accepts a leading sign, so -4 passes through as -4; only digits
			// and a sign reach the output.
			sb.append(Long.parseLong(trimmed));
		}
		return sb.toString();
	}
	public static List<MessageTemplate> getAllUnreviewedMessageTemplates(){
		
		List<MessageTemplate> messageTemplate= (List<MessageTemplate>)getDatabaseObjects(MessageTemplate.class, "ReviewedDate is null");
		return messageTemplate;
	}

	// ------SMS Templates-----//

	public static List<MessageTemplate> getAllSmsMessageTemplates(int templateStatus, boolean archived) {

		// MessageType=1 templates across all apartments; templateStatus 2 keeps reviewed approved
		// ones, 3 reviewed unapproved ones, and any other value applies no review filter.
		System.out.println("Archived:" + archived);
		String statusQuery = "";
		String query = " and archive=" + archived + " order by UpdatedDate";
		System.out.println("Query for archived:" + query);

		if (templateStatus == 2) {
			statusQuery = " and approved=true and ReviewedDate is not null";
		}
		if (templateStatus == 3) {
			statusQuery = " and approved=false and ReviewedDate is not null";
		}
		List<MessageTemplate> messageTemplates = (List<MessageTemplate>) getDatabaseObjects(MessageTemplate.class,
				"MessageType=1" + statusQuery + query);
		return messageTemplates;
	}

	/**
	 * Unreviewed MessageType=1 templates across all apartments with the given archive state,
	 * oldest update first.
	 */
	public static List<MessageTemplate> getAllUnreviewedSmsMessageTemplates(int templateStatus, boolean archived) {
		System.out.println("Archived:" + archived);
		String query = " and archive=" + archived + " order by UpdatedDate";
		System.out.println("Query for archived:" + query);

		List<MessageTemplate> messageTemplates = (List<MessageTemplate>) getDatabaseObjects(MessageTemplate.class,
				"MessageType=1 and ReviewedDate is null " + query);
		return messageTemplates;
	}

	/**
	 * societyGroupStr is placed inside in( ) unchanged, so it must already be a comma-separated
	 * list of numeric ids such as 3,12. The name is escaped and matched with LIKE without
	 * wildcards against both the apartment's own templates and group-wide ones.
	 */
	public static MessageTemplate getMessageTemplateByName(Apartment apartment, String name, String societyGroupStr) {
		String query = "";
		String societyQry = "";
		if (societyGroupStr != null && !societyGroupStr.trim().isEmpty() && !societyGroupStr.equalsIgnoreCase("")) {
			societyQry = " and societygroupid in(" + societyGroupStr + ")";
		} else {
			societyQry = "";
		}

		query = "((societygrouprefid is null and apartmentid=" + apartment.getId()
				+ ") or (societygrouprefid in (select id from society_group_reference where allGroupMembers=true "
				+ societyQry + ")))";
		return (MessageTemplate) getSingleDatabaseObject(MessageTemplate.class,
				query + " and Name LIKE '" + Utils.escapeForDbQuery(name) + "'");
	}

	/**
	 * Messages sharing one MessageSetUniqueId, narrowed to one MessageType.
	 */
	public static List<SentMessage> getSentMessagesByMessageGroupUniqueId(String msgGroupUniqueId, int type) {
		return (List<SentMessage>) getDatabaseObjects(SentMessage.class,
				"MessageSetUniqueId LIKE '" + Utils.escapeForDbQuery(msgGroupUniqueId) + "' and MessageType=" + type);
	}

	/**
	 * Group-wide announcements: the reference must belong to the group and be flagged
	 * AllGroupMembers, with the same type meanings as getNetworkUserAnnouncements.
	 */
	public static List<Announcement> getSocietyGroupCommonAnnouncements(SocietyGroup group, int type,
			boolean disabled) {
		String approveQry = "";
		if (type == 1) {
			approveQry = " and approval = true and approvalDate is not null";
		}
		if (type == 2) {
			approveQry = " and approval = false and approvalDate is not null";
		}
		if (type == 3) {
			approveQry = " and approval = false and approvalDate is null";
		}
		return (List<Announcement>) getDatabaseObjects(Announcement.class, " SocietyGroupRefId in "
				+ "(select id from Society_Group_Reference where SocietyGroupId=" + group.getId()
				+ " and AllGroupMembers=true)" + approveQry + " and disable=" + disabled);
	}

	/**
	 * Announcements addressed to chosen societies: the reference content must contain society
	 * id="N" for this apartment, and the closing quote keeps apartment 42 from matching a
	 * reference to 420.
	 */
	public static List<Announcement> getSocietyGroupApartmentAnnouncements(SocietyGroup group, Apartment apartment,
			int type, boolean disabled) {
		String approveQry = "";
		if (type == 1) {
			approveQry = " and approval = true and approvalDate is not null";
		}
		if (type == 2) {
			approveQry = " and approval = false and approvalDate is not null";
		}
		if (type == 3) {
			approveQry = " and approval = false and approvalDate is null";
		}

		return (List<Announcement>) getDatabaseObjects(Announcement.class,
				" SocietyGroupRefId in (select id from Society_Group_Reference where SocietyGroupId=" + group.getId()
						+ " and AllGroupMembers=false and content like '%society id=\"" + apartment.getId() + "\"%')"
						+ approveQry + " and disable=" + disabled);
	}

	/**
	 * Same as getSocietyGroupCommonAnnouncements, but only announcements posted on or before today
	 * and ending now or later, judged by the database clock.
	 */
	public static List<Announcement> getSocietyGroupCommonAnnouncementsForUser(SocietyGroup group, int type,
			boolean disabled) {
		String approveQry = "";

		if (type == 1) {
			approveQry = " and approval = true and approvalDate is not null";
		}
		if (type == 2) {
			approveQry = " and approval = false and approvalDate is not null";
		}
		if (type == 3) {
			approveQry = " and approval = false and approvalDate is null";
		}

		return (List<Announcement>) getDatabaseObjects(Announcement.class,
				"  DATE(posteddate) <= curdate() and enddate >= now() and SocietyGroupRefId in "
						+ "(select id from Society_Group_Reference where SocietyGroupId=" + group.getId()
						+ " and AllGroupMembers=true)" + approveQry + " and disable=" + disabled);
	}

	/**
	 * Combines the per-society content match of getSocietyGroupApartmentAnnouncements with the
	 * posted and end date window of the user variants.
	 */
	public static List<Announcement> getSocietyGroupApartmentAnnouncementsForUser(SocietyGroup group,
			Apartment apartment, int type, boolean disabled) {
		String approveQry = "";
		if (type == 1) {
			approveQry = " and approval = true and approvalDate is not null";
		}
		if (type == 2) {
			approveQry = " and approval = false and approvalDate is not null";
		}
		if (type == 3) {
			approveQry = " and approval = false and approvalDate is null";
		}

		return (List<Announcement>) getDatabaseObjects(Announcement.class,
				" DATE(posteddate) <= curdate() and enddate >= now() and SocietyGroupRefId in "
						+ "(select id from Society_Group_Reference where SocietyGroupId=" + group.getId()
						+ " and AllGroupMembers=false and content like '%society id=\"" + apartment.getId() + "\"%')"
						+ approveQry + " and disable=" + disabled);
	}

	/**
	 * Builds the user search over mapping, flat, user, person and role, joined in the WHERE
	 * clause, for non-contact flats. With no apartment the Apartment table is added and joined so
	 * its name can be filtered. Text criteria become escaped LIKE '%text%' terms, enableUserQry is
	 * appended as given, and paging applies when neither value is -1, such as start 40 and size 20
	 * for the third page.
	 */
	private static SQLQuery constructUserQuery(DatabaseSession session, Apartment apartment,
			UserSelectionCriteria criteria, boolean countOnly, boolean enabledUser, String selectedRole,
			String enableUserQry) {

		String sortColumn = criteria.getSortColumn();
		boolean sortAscending = criteria.isSortAscending();
		int pageStart = criteria.getPageStart();
		int pageSize = criteria.getPageSize();

		String query = " and flat.Id=usr_flat_mapping.FlatId and user.Id=usr_flat_mapping.UserId and person.Id=flat.RegisteredPersonId and role.Id=usr_flat_mapping.RoleId "
				+ enableUserQry + " ";
		String queryenabled = " and usr_flat_mapping.enabled= " + enabledUser;
		String roleQry = "";
		String sortQry = "";

		if (apartment != null) {
			// selectedRole is resolved to a role of the apartment with a GB link; when found, both
			// its id and its name are required, and when not found no selected-role filter
			// applies.
			RoleDefinition role = getRoleByIdForSociety(apartment, selectedRole);
			if (role != null) {
				roleQry = " and usr_flat_mapping.RoleId=" + role.getId() + " and role.RoleName='"
						+ Utils.escapeForDbQuery(selectedRole) + "'";
			} else {
				roleQry = " ";
			}
		} else {

			roleQry = " ";
		}

		if (apartment != null) {
			query += " and flat.ApartmentId=" + apartment.getId();
		} else {
			query += " and apartment.Id=flat.ApartmentId";
		}

		String roleQuery = "";

		// With an apartment the criteria role name is resolved to a role id; without one it is
		// matched as a substring across all role names.
		if (!Utils.isNullOrEmpty(criteria.getRoleName())) {
			if (apartment != null) {
				RoleDefinition role = getRoleByIdForSociety(apartment, criteria.getRoleName());
				roleQuery = " and usr_flat_mapping.RoleId=" + role.getId();
			} else {
				roleQuery = " and role.RoleName LIKE '%" + Utils.escapeForDbQuery(criteria.getRoleName()) + "%'";
			}
		}
		if (!Utils.isNullOrEmpty(criteria.getDoorNo())) {

			query += " and flat.DoorNo LIKE '%" + Utils.escapeForDbQuery(criteria.getDoorNo()) + "%'";
		}
		if (!Utils.isNullOrEmpty(criteria.getBlockStreetDetails())) {
			query += " and flat.Block_StreetDetails LIKE '%" + Utils.escapeForDbQuery(criteria.getBlockStreetDetails())
					+ "%'";
		}
		if (!Utils.isNullOrEmpty(criteria.getName())) {
			query += " and person.Name LIKE '%" + Utils.escapeForDbQuery(criteria.getName()) + "%'";
		}
		if (!Utils.isNullOrEmpty(criteria.getUserName())) {
			query += " and user.UserName LIKE '%" + Utils.escapeForDbQuery(criteria.getUserName()) + "%'";
		}
		if (!Utils.isNullOrEmpty(criteria.getUniqueId())) {
			query += " and flat.UniqueId LIKE '%" + Utils.escapeForDbQuery(criteria.getUniqueId()) + "%'";
		}
		// The user enabled filter applies only when the criteria mark that field as set, so an
		// unset field keeps enabled and disabled accounts alike.
		if (criteria.isUserEnabledFieldSet()) {
			if (criteria.isUserEnabled()) {
				query += " and user.enabled=true";
			} else {
				query += " and user.enabled=false";
			}
		}
		if (!Utils.isNullOrEmpty(criteria.getApartmentName()) && apartment == null) {
			query += " and apartment.Name LIKE '%" + Utils.escapeForDbQuery(criteria.getApartmentName()) + "%'";

		}

		// sortColumn is appended as given; without it the database's order applies.
		if (!Utils.isNullOrEmpty(sortColumn)) {
			sortQry += " ORDER BY " + sortColumn + (sortAscending ? "" : " DESC");
		}

		String itemsToFetch = null;
		// count(*) replaces the mapping columns for the count callers, reusing the same joins and
		// filters.
		if (countOnly) {
			itemsToFetch = "count(*)";
		} else {
			itemsToFetch = "usr_flat_mapping.*";
		}

		String finalSqlQuery = "select " + itemsToFetch
				+ " from UserFlatMapping usr_flat_mapping,Flat flat,User user,Person person,RoleDefinition role";
		if (apartment == null) {
			finalSqlQuery += ",Apartment apartment";
		}
		// roleQuery, the filters, roleQry, the enabled clause and the sort are appended in that
		// order, which keeps ORDER BY last.
		finalSqlQuery += " where flat.Contact=false " + roleQuery + query + roleQry + queryenabled + sortQry;

		SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);

		if (pageStart != -1 && pageSize != -1) {
			sqlQuery.setFirstResult(pageStart);
			sqlQuery.setMaxResults(pageSize);
		}
		System.out.println("Final User Qry 2:" + finalSqlQuery);
		return sqlQuery;

	}

	/**
	 * List variant of constructUserQuery; addEntity maps the usr_flat_mapping columns onto
	 * UserFlatMapping.
	 */
	public static List<UserFlatMapping> getUsers(Apartment apartment, UserSelectionCriteria criteria,
			boolean enabledUsers, String selectedRole, String enableUserQry) {
		DatabaseSession session = sessionFactory.newDatabaseSession();

		SQLQuery query = constructUserQuery(session, apartment, criteria, false, enabledUsers, selectedRole,
				enableUserQry);
		List<UserFlatMapping> list = query.addEntity("usr_flat_mapping", UserFlatMapping.class).list();
		session.close();
		return list;

	}
	
	
	public static List<UserFlatMapping> getUserAndContacts(Apartment apartment, UserSelectionCriteria criteria,
			boolean enabledUsers, String selectedRole, String enableUserQry,boolean contactonly) {
		DatabaseSession session = sessionFactory.newDatabaseSession();

		SQLQuery query = constructUserAndContactsQuery(session, apartment, criteria, false, enabledUsers, selectedRole,
				enableUserQry,contactonly);
		List<UserFlatMapping> list = query.addEntity("usr_flat_mapping", UserFlatMapping.class).list();
		session.close();
		return list;

	}

	
	/**
	 * Count variant: the single count value is converted from Integer, BigInteger or its text, and
	 * any Throwable closes the session and yields 0.
	 */
	public static int getUserAndContactsCount(Apartment apartment, UserSelectionCriteria criteria, boolean enabledUsers,
			String selectedRole, String enableUsrQry,boolean contactonly) {
		DatabaseSession session = null;
		try {
			
			session = sessionFactory.newDatabaseSession();

			SQLQuery query = constructUserAndContactsQuery(session, apartment, criteria, true, enabledUsers, selectedRole,
					enableUsrQry,contactonly);
			List<Object> list = query.list();
			session.close();
			if (list.size() > 0) {
				Object data = list.get(0);
				if (data instanceof Integer) {
					return (Integer) data;
				} else if (data instanceof BigInteger) {
					return ((BigInteger) data).intValue();
				} else {
					return Integer.parseInt(data.toString());
				}

			} else {
				return 0;
			}
		} catch (Throwable th) {
			if (session != null) {
				session.close();
			}
			return 0;
		}
	}
	
	
	/**
	 * Same builder as constructUserQuery except that flat.contact is compared with contactonly, so
	 * it returns contacts when true and registered users when false.
	 */
	private static SQLQuery constructUserAndContactsQuery(DatabaseSession session, Apartment apartment,
			UserSelectionCriteria criteria, boolean countOnly, boolean enabledUser, String selectedRole,
			String enableUserQry,boolean contactonly) {

		String sortColumn = criteria.getSortColumn();
		boolean sortAscending = criteria.isSortAscending();
		int pageStart = criteria.getPageStart();
		int pageSize = criteria.getPageSize();

		String query = " and flat.Id=usr_flat_mapping.FlatId and user.Id=usr_flat_mapping.UserId and person.Id=flat.RegisteredPersonId and role.Id=usr_flat_mapping.RoleId "
				+ enableUserQry + " ";
		String queryenabled = " and usr_flat_mapping.enabled= " + enabledUser;
		String roleQry = "";
		String sortQry = "";

		if (apartment != null) {
			RoleDefinition role = getRoleByIdForSociety(apartment, selectedRole);
			if (role != null) {
				roleQry = " and usr_flat_mapping.RoleId=" + role.getId() + " and role.RoleName='"
						+ Utils.escapeForDbQuery(selectedRole) + "'";
			} else {
				roleQry = " ";
			}
		} else {

			roleQry = " ";
		}

		if (apartment != null) {
			query += " and flat.ApartmentId=" + apartment.getId();
		} else {
			query += " and apartment.Id=flat.ApartmentId";
		}

		String roleQuery = "";

		if (!Utils.isNullOrEmpty(criteria.getRoleName())) {
			if (apartment != null) {
				RoleDefinition role = getRoleByIdForSociety(apartment, criteria.getRoleName());
				roleQuery = " and usr_flat_mapping.RoleId=" + role.getId();
			} else {
				roleQuery = " and role.RoleName LIKE '%" + Utils.escapeForDbQuery(criteria.getRoleName()) + "%'";
			}
		}
		if (!Utils.isNullOrEmpty(criteria.getDoorNo())) {

			query += " and flat.DoorNo LIKE '%" + Utils.escapeForDbQuery(criteria.getDoorNo()) + "%'";
		}
		if (!Utils.isNullOrEmpty(criteria.getBlockStreetDetails())) {
			query += " and flat.Block_StreetDetails LIKE '%" + Utils.escapeForDbQuery(criteria.getBlockStreetDetails())
					+ "%'";
		}
		if (!Utils.isNullOrEmpty(criteria.getName())) {
			query += " and person.Name LIKE '%" + Utils.escapeForDbQuery(criteria.getName()) + "%'";
		}
		if (!Utils.isNullOrEmpty(criteria.getUserName())) {
			query += " and user.UserName LIKE '%" + Utils.escapeForDbQuery(criteria.getUserName()) + "%'";
		}
		if (!Utils.isNullOrEmpty(criteria.getUniqueId())) {
			query += " and flat.UniqueId LIKE '%" + Utils.escapeForDbQuery(criteria.getUniqueId()) + "%'";
		}
		if (criteria.isUserEnabledFieldSet()) {
			if (criteria.isUserEnabled()) {
				query += " and user.enabled=true";
			} else {
				query += " and user.enabled=false";
			}
		}
		if (!Utils.isNullOrEmpty(criteria.getApartmentName()) && apartment == null) {
			query += " and apartment.Name LIKE '%" + Utils.escapeForDbQuery(criteria.getApartmentName()) + "%'";

		}

		if (!Utils.isNullOrEmpty(sortColumn)) {
			sortQry += " ORDER BY " + sortColumn + (sortAscending ? "" : " DESC");
		}

		String itemsToFetch = null;
		if (countOnly) {
			itemsToFetch = "count(*)";
		} else {
			itemsToFetch = "usr_flat_mapping.*";
		}

		String finalSqlQuery = "select " + itemsToFetch
				+ " from UserFlatMapping usr_flat_mapping,Flat flat,User user,Person person,RoleDefinition role";
		if (apartment == null) {
			finalSqlQuery += ",Apartment apartment";
		}
		finalSqlQuery += " where flat.contact="+contactonly  + roleQuery + query + roleQry + queryenabled + sortQry;

		SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);

		if (pageStart != -1 && pageSize != -1) {
			sqlQuery.setFirstResult(pageStart);
			sqlQuery.setMaxResults(pageSize);
		}
		System.out.println("Final User/Contact Qry 2:" + finalSqlQuery);
		return sqlQuery;

	}

	/**
	 * Count variant of the criteria search over constructUserQuery; any failure gives 0.
	 */
	public static int getUserCount(Apartment apartment, UserSelectionCriteria criteria, boolean enabledUsers,
			String selectedRole, String enableUsrQry) {
		DatabaseSession session = null;
		try {
			session = sessionFactory.newDatabaseSession();

			SQLQuery query = constructUserQuery(session, apartment, criteria, true, enabledUsers, selectedRole,
					enableUsrQry);
			List<Object> list = query.list();
			session.close();
			if (list.size() > 0) {
				Object data = list.get(0);
				if (data instanceof Integer) {
					return (Integer) data;
				} else if (data instanceof BigInteger) {
					return ((BigInteger) data).intValue();
				} else {
					return Integer.parseInt(data.toString());
				}

			} else {
				return 0;
			}
		} catch (Throwable th) {
			if (session != null) {
				session.close();
			}
			return 0;
		}

	}

	/**
	 * Looks up by role name within the society, among roles linked to a GB role only; the name is
	 * escaped and matched with LIKE without wildcards.
	 */
	public static RoleDefinition getRoleByIdForSociety(Apartment society, String roleName) {
		return (RoleDefinition) getSingleDatabaseObject(RoleDefinition.class,
				"SocietyId=" + society.getId() + " and RoleName LIKE '" + Utils.escapeForDbQuery(roleName)
						+ "' AND GBROLEID IS NOT NULL ");
	}

	/**
	 * Builds two month-by-month series for the apartment on one session: contacts converted to
	 * users, when the profile enables contacts, and new registrations, which are non-contact flats
	 * approved without ever being converted. Each series groups by the DATE_FORMAT text of month
	 * name and year, and the optional dates bound the relevant column inclusively.
	 */
	public static GroupzUserStatistics getGroupzUserStatistics(Apartment apartment, Date startDate, Date endDate) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		GroupzUserStatistics stats = new GroupzUserStatistics();
		stats.setApartment(apartment);

		if (apartment.getProfile().isContactsEnabled()) // retrieve upgrade
														// users stats only if
														// contacts are enabled
		{
			// contact to user converts
			String query = "select count(*),DATE_FORMAT(ContactToUserConvertDate,'%M , %Y') as formatted_date from Flat where ApartmentId="
					+ apartment.getId() + " and (contact=false) and (ContactToUserConvertDate is not null) ";
			// Each bound is bound only when its clause was added, keeping the query's named
			// parameters and the bindings in step.
			if (startDate != null) {
				query += " and (ContactToUserConvertDate>=:STARTDATE) ";
			}
			if (endDate != null) {
				query += " and (ContactToUserConvertDate<=:ENDDATE) ";
			}
			query += " group by formatted_date order by formatted_date";
			SQLQuery sqlQuery = session.createSQLQuery(query);
			if (startDate != null) {
				sqlQuery.setParameter("STARTDATE", startDate);
			}
			if (endDate != null) {
				sqlQuery.setParameter("ENDDATE", endDate);
			}
			List<Object[]> list = sqlQuery.list();
			List<GroupzUserStatisticsItem> items = new ArrayList<GroupzUserStatisticsItem>();
			for (Object[] data : list) {
				// Rows shorter than two columns are skipped; the count is parsed with
				// Utils.parseIntObject and the month label kept as text.
				if (data.length < 2) {
					continue;
				}
				GroupzUserStatisticsItem statsItem = new GroupzUserStatisticsItem();
				statsItem.setCount(Utils.parseIntObject(data[0]));
				statsItem.setMonthYear(data[1].toString());
				items.add(statsItem);
			}
			stats.setUpgradeItems(items);
		} else {
			stats.setUpgradeItems(new ArrayList<GroupzUserStatisticsItem>());
		}

		// new Registrations
		String newUserQuery = "select count(*),DATE_FORMAT(ApprovalDate,'%M , %Y') as formatted_date from Flat where ApartmentId="
				+ apartment.getId()
				+ " and (contact=false) and (ContactToUserConvertDate is null) and (ApprovalDate is not null) ";
		if (startDate != null) {
			newUserQuery += " and (ApprovalDate>=:STARTDATE) ";
		}
		if (endDate != null) {
			newUserQuery += " and (ApprovalDate<=:ENDDATE) ";
		}
		newUserQuery += " group by formatted_date order by formatted_date";
		SQLQuery sqlQuery = session.createSQLQuery(newUserQuery);
		if (startDate != null) {
			sqlQuery.setParameter("STARTDATE", startDate);
		}
		if (endDate != null) {
			sqlQuery.setParameter("ENDDATE", endDate);
		}
		List<Object[]> list = sqlQuery.list();
		List<GroupzUserStatisticsItem> items = new ArrayList<GroupzUserStatisticsItem>();
		for (Object[] data : list) {
			if (data.length < 2) {
				continue;
			}
			GroupzUserStatisticsItem statsItem = new GroupzUserStatisticsItem();
			statsItem.setCount(Utils.parseIntObject(data[0]));
			statsItem.setMonthYear(data[1].toString());
			items.add(statsItem);
		}

		stats.setNewRegistrationItems(items);

		session.close();
		return stats;
	}
	
	public static List<UserTransferRequest> getUserTransferRequests(SocietyGroup group, boolean newRequestsOnly) {
		// A null group returns a new empty list without querying; newRequestsOnly adds state=1.
		if (group == null) {
			return new ArrayList<UserTransferRequest>();
		}
		return (List<UserTransferRequest>)getDatabaseObjects(UserTransferRequest.class, "  SocietyGroupId =" + group.getId() + (newRequestsOnly ? " and state=1" : ""));
	}
	
	public static UserTransferRequest getUserTransferRequestById(int transferId) {
		return (UserTransferRequest)getSingleDatabaseObject(UserTransferRequest.class, "Id=" + transferId);
	}
	
	/**
	 * The CASE maps planner_state codes to labels, and a code it does not list yields a null
	 * label. selectedPlannerResource goes into in ( ) unchanged, so it must hold quoted resource
	 * names. WITH ROLLUP adds a subtotal row per state and a grand total, with null in the
	 * rolled-up columns.
	 */
	public static List<?> getPlannerStateList(List<Apartment>apartments,String selectedPlannerResource, String fromDate,String toDate ) {
		DatabaseSession session = sessionFactory.newDatabaseSession();		
		String groupzString = ReportGenerator.getApartmentListInString(apartments);
		String SQL = "select case when networkplanneritem.planner_state = 0 then 'Received' when networkplanneritem.planner_state = 1 then 'Accepted' when networkplanneritem.planner_state = 2 then 'Requested' "+
				"when networkplanneritem.planner_state = 3 then 'Approved' when networkplanneritem.planner_state = 4 then 'Rejected' when networkplanneritem.planner_state = 6 then 'Viewed' "+
				"end as Plannerstate ,networkplanneritem.apartmentid ,count(*) from networkplanneritem , planneritem, plannerresource "+
					"where networkplanneritem.apartmentid in " + groupzString + " and plannerresource.name in (" 
					+ selectedPlannerResource + ") and planneritem.id = rootplannerid and planneritem.plannerresourceid = plannerresource.id ";
		// The RequestedDate range applies only when both strings are non-empty, and BETWEEN
		// includes both ends.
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
	
	/**
	 * type 1 to 4 select Low, Medium, High or Closed, 5 selects every level but Closed, and other
	 * values no level filter. Dates are formatted with Utils.mySqlFormatterDate and compared
	 * inclusively on follwupdate. Rows are Object arrays in select order: follow-up date, block,
	 * level, comments, mobile, name, contact flag and mapping id.
	 */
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
		// An id with no mapping makes list.get(0) throw IndexOutOfBoundsException instead of
		// returning null.
		return list.get(0);
		
	}
	
	/**
	 * Returns how many rows the follow-up search yields, by loading them and taking the list size.
	 * followupCount 1, 2 and 3 require 0, 1 or 2 follow-ups. Name, mobile and division become
	 * trimmed %text% parameters, and a type of User or Contact adds the flat contact flag. Any
	 * Throwable closes the session and yields 0.
	 */
	public static int getFilterValues(FollowUp followupCriteria, Date stDate,Date enDate,int type , int aid, int followupCount){
		
		DatabaseSession session = null;
		try {
			session = sessionFactory.newDatabaseSession();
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
			if(session != null) {
				session.close();
			}
			return 0;
		}
	}
	
	/**
	 * Same search as getFilterValues with followupCount as a ninth column, returning the rows
	 * themselves; after a failure the stack trace is printed and null is returned.
	 */
	public static List<?> getFilterPageList(FollowUp followupCriteria, Date stDate,Date enDate,int type , int aid, int followupCount){
		List<Object> list = null;
		DatabaseSession session = null;
		try {
			session = sessionFactory.newDatabaseSession();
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
			th.printStackTrace();
			if(session != null) {
				session.close();
			}
		}
		return list;
	}
	
	/**
	 * Runs the contact query, then drops contacts whose user account is disabled.
	 */
	public static List<UserFlatMapping> getContactList(Apartment apartment, ContactSelectionCriteria criteria, boolean enabledContactsOnly) {
		DatabaseSession session = sessionFactory.newDatabaseSession();		
        SQLQuery query = constructContactQuery(session, apartment, criteria, enabledContactsOnly, false);
        List<UserFlatMapping> list = query.addEntity("usr_flat_mapping",UserFlatMapping.class).list();
        //Getting the list of enabled users.
        List<UserFlatMapping> finalList = new ArrayList<UserFlatMapping>();
        for (Iterator<UserFlatMapping> iterator = list.iterator(); iterator.hasNext();) {
        	UserFlatMapping userFlatMapping = iterator.next();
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
		// A getEnabled value of Yes or No adds its own mapping enabled clause on top of the one
		// from enabledContactsOnly; other values add none.
		if(!Utils.isNullOrEmpty(criteria.getEnabled())){	
			if(criteria.getEnabled().trim().equals("Yes")) {
				query +=" and usr_flat_mapping.enabled= true";
			}else if(criteria.getEnabled().trim().equals("No")) {
				query +=" and usr_flat_mapping.enabled= false";
			}
		}

		// The sort column is accepted only when it consists of letters, digits, underscores and
		// dots: person.Name sorts, while Name desc contains a space and leaves the query unsorted.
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
	
	/**
	 * Counts through constructContactQuery with count(*) and converts an Integer, BigInteger or
	 * text result to int; any Throwable gives 0.
	 */
	public static int getContactCount(Apartment apartment, ContactSelectionCriteria criteria, boolean enabledContactsOnly) {
		DatabaseSession session = null;
		try {
			session = sessionFactory.newDatabaseSession();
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
			if(session != null) {
				session.close();
			}
			return 0;
		}
	}
	
	/**
	 * Compares the trimmed title exactly within the apartment. A found album or any exception
	 * during the lookup returns true, and only a lookup that finds nothing returns false. A null
	 * title throws at trim, before the try.
	 */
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
        // The invitation row flagged contact=true for the apartment.
        return (RegistrationInvitation)getSingleDatabaseObject(RegistrationInvitation.class, "apartmentid =" + aid + " and contact =true");
    }
	
	public static User getValidEmail(String email)
	{
	       // Matches emails containing the text anywhere and returns one matching user.
	       return (User)getSingleDatabaseObject(User.class, "email like '%" + escapeLiteral(email) + "%'");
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
    
    /**
     * groupzList is appended directly after in, so it must carry its own parentheses, such as
     * (3,5).
     */
    public static List<SocietyGroupNetworkAdminMapping> getSocietyGroupNetworkAdminMappingsList(String groupzList, int ufmId) {    
        List<SocietyGroupNetworkAdminMapping> mappings = (List<SocietyGroupNetworkAdminMapping>)getDatabaseObjects(SocietyGroupNetworkAdminMapping.class,
        		"SocietyGroupId in" + groupzList + " and userflatmappingId=" + ufmId);
        return mappings;
    }
    
    /**
     * userOrContactType 0 picks user flats and 1 contact flats; activeType 0 picks enabled
     * mappings and 1 disabled ones. Mappings whose user account is disabled are then dropped.
     */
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
        	UserFlatMapping userFlatMapping = iterator.next();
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
		// Builder segments that are not empty strings, as raw column values.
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
	
	// groupzList follows in directly and must include its parentheses; each role name with a GB
	// link is listed once.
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


	public static Apartment getApartmentByName(String aptName) {
		return (Apartment) getSingleDatabaseObject(Apartment.class, "Name LIKE '" + escapeLiteral(aptName) + "'");
	}

	/**
	 * Enabled mappings in the apartment whose registered person's name contains approverName; the
	 * %text% pattern is bound as a parameter, and a null name becomes %null%.
	 */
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
		// True when the current UserBean user has at least one network admin row for a group that
		// has a society connection.
		String sqlQuery = " select count(society_group_networkadmin.id) from society_group_networkadmin,society_group_connection where society_group_networkadmin.societygroupid=society_group_connection.societygroupid and userflatmappingid="+UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getId();
		DatabaseSession session = sessionFactory.newDatabaseSession();
		int count = executeSingleIntValueQuery(session,sqlQuery);
		if(count > 0){
			status = true;
		}
		session.close();
		return status;
	}


	/**
	 * selectionQry is appended after and, so it is a condition over userflatmapping, flat and
	 * roledefinition; only enabled mappings are returned, ordered by id. An exception prints its
	 * trace and leaves null.
	 */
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
			session.close();
		}

		Date d2  =  new Date();
		System.out.println("End Time : " + d2);
		System.out.println("Processing Time : " + (d2.getTime()-d1.getTime())/1000 + " Secs" );

		return selectedUsersList;

	}


	public static SQLQuery constructUserSelectionQuery(DatabaseSession session,String finalQry){

		// Joins each mapping to its flat and to its role, and the role must belong to the flat's
		// apartment.
		String userSelectionSQL = "select userflatmapping.* from userflatmapping,flat,roledefinition where userflatmapping.flatid=flat.id and roledefinition.societyid=flat.apartmentid and userflatmapping.roleid=roledefinition.id and userflatmapping.enabled=true and ";

		String finalUserSelectionSQL = userSelectionSQL + finalQry + " order by userflatmapping.id";

		System.out.println("User Selection Query :" + finalUserSelectionSQL);
		SQLQuery sqlQuery =  session.createSQLQuery(finalUserSelectionSQL);

		return sqlQuery;
	}


	public static List<String> getAvailableRolesForSelectedSociety(int groupzId) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		// Distinct role names of one society, in alphabetical order.
		String sqlQuery = "select distinct rolename from roledefinition where societyid in("+ groupzId +")  order by rolename";
		List<String> list = (List<String>)session.createSQLQuery(sqlQuery).list();
		session.close();
		return list;
	}

	public static List<String> getAllRolesForSociety(String groupzIds) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		// groupzIds follows in directly and must include its parentheses.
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
		// Roles of the GB base with exactly this name; escapeLiteral doubles any quotes in it.
		return (List<GBRoleDefinition>) getDatabaseObjects(GBRoleDefinition.class,"rolename='"+ escapeLiteral(roleName)+"' and groupzbaseid=" +groupzBase.getId());
	}
	
	public static GBRoleDefinition getRoleDefForSelectedGroupzBase(Builder groupzBase,String roleName) {
		return (GBRoleDefinition) getSingleDatabaseObject(GBRoleDefinition.class,"rolename='"+ escapeLiteral(roleName)+"' and groupzbaseid=" +groupzBase.getId());
	}
	
	/**
	 * Enabled mappings of non-contact flats, optionally narrowed to one role id, then filtered to
	 * enabled user accounts; a null role keeps all roles.
	 */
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
		// Uses the society's builder as the GB base.
		return (List<GBRoleDefinition>) getDatabaseObjects(GBRoleDefinition.class,"groupzbaseid=" +society.getBuilder().getId());
	}
	
	/**
	 * Returns null when the query throws, after printing the trace and closing the session.
	 */
	public static List<UserFlatMapping> getUserListForDownloadReports(String query) {

		List<UserFlatMapping> downloadUserList = null;
		DatabaseSession session = sessionFactory.newDatabaseSession();
		try{
		SQLQuery results = constructUserReportDownloadQuery(session, query);
		downloadUserList = (List<UserFlatMapping>) results.addEntity("userflatmapping",UserFlatMapping.class).list();
		System.out.println("User Download List:" + downloadUserList.size());
		session.close();
		}catch(Exception e){
			e.printStackTrace();
			session.close();
		}
		return downloadUserList;
	}
	
	private static SQLQuery constructUserReportDownloadQuery(DatabaseSession session, String query) {
		// The caller's condition is ANDed with joins through payment and duemaster; distinct
		// collapses a mapping with several payments into one row.
		String finalQry = "select distinct userflatmapping.* from userflatmapping,duemaster,payment,flat,user where " + query + " and duemaster.id=payment.duesid and userflatmapping.userid=user.id and userflatmapping.id=payment.userflatmappingid "+
							  " and userflatmapping.flatid=flat.id and flat.contact=false and user.enabled=true order by userflatmapping.id";
	
		System.out.println("Final User Report List Query:" + finalQry);
		SQLQuery sqlQuery =  session.createSQLQuery(finalQry);
		return sqlQuery;
	}
	
	/**
	 * Records that a module changed for a groupz: an existing tracking row for this module type
	 * and id gets UpdatedDate from Utils.getLastSynchTime() and a missing GroupzCode filled from
	 * the apartment, otherwise a new row is saved with the same values. The apartment is loaded by
	 * id, so the id must exist.
	 */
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
			// Newest follow-ups first for the base and role; an exception prints its trace and
			// leaves null.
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
	
	/**
	 * Enabled mappings in any apartment of the builder whose registered person's mobile equals the
	 * bound number exactly; an exception returns null.
	 */
	public static List<UserFlatMapping> getUserDetailsofGroupzbase(int builderid,String mobileNumber) {
		
		List<UserFlatMapping> memberListOfSelectedGroupzBase = null;
		DatabaseSession session = sessionFactory.newDatabaseSession();
		try{
			SQLQuery results = constructUserDNDList(session,builderid,mobileNumber);
			System.out.println("Final disable mem Qry:" + results.toString());
			memberListOfSelectedGroupzBase = (List<UserFlatMapping>) results.addEntity("userflatmapping",UserFlatMapping.class).list();
			System.out.println("Final Users DND List:" + memberListOfSelectedGroupzBase.size());
				
			session.close();
		}catch(Exception e){
			e.printStackTrace();
			session.close();
		}
		return memberListOfSelectedGroupzBase;
	}
	
	private static SQLQuery constructUserDNDList(DatabaseSession session,int builderid,String mobileNo) {
		String query = " builder.id="+builderid+" and person.mobile=:mobileNo ";
		
		String finalQry = "select distinct userflatmapping.* from userflatmapping,flat,roledefinition,apartment,builder,person  where userflatmapping.flatid=flat.id and flat.apartmentid=roledefinition.societyid and flat.apartmentid=apartment.id and "
 							+ " apartment.builderid=builder.id and flat.registeredpersonid=person.id and "
								+ " userflatmapping.enabled=true and userflatmapping.roleid=roledefinition.id  and "+ query+" order by userflatmapping.id";
 		
		SQLQuery sqlQuery =  session.createSQLQuery(finalQry);
		// String.valueOf turns a null number into the text null before binding.
		sqlQuery.setString("mobileNo", String.valueOf(mobileNo));
		return sqlQuery;
	}
	
	// App  Installation Details 
	
	public static int getAppInstallationCount(Apartment apartment,UserSelectionCriteria criteria) {
		// Counts distinct members with app records in the apartment, converting the result type as
		// the other counts do; any Throwable yields 0.
		DatabaseSession session = null;
		try {
			session = sessionFactory.newDatabaseSession();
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
			if (session != null) {
				session.close();
			}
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
	
	
	/**
	 * The list form groups by member so each member appears once, while the count form counts
	 * distinct members in a single row; the filters become bound %text% parameters.
	 */
	private static SQLQuery constructAppInstallationDetailsQuery(DatabaseSession session,Apartment apartment,UserSelectionCriteria criteria,boolean countOnly) {

		String sortColumn = criteria.getSortColumn();
		boolean sortAscending = criteria.isSortAscending();
		int pageStart = criteria.getPageStart();
		int pageSize = criteria.getPageSize();
		String itemsToFetch = null;
		if(countOnly)
			itemsToFetch = "count(distinct appinstallationrecords.memberid)";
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


		// \w covers letters, digits and underscore, so a column like user.UserName passes, while
		// one containing spaces or brackets leaves the result unsorted.
		if(!Utils.isNullOrEmpty(sortColumn) && sortColumn.matches("[\\w.]+"))
		{
			sortQry += " ORDER BY " +sortColumn+(sortAscending ? "" : " DESC");
		}

		String finalSqlQuery ="select "+itemsToFetch+" from appinstallationrecords appinstallationrecords,userflatmapping userflatmapping,user user,flat flat,person person,apartment apartment where"+
				"  appinstallationrecords.memberid=userflatmapping.id and appinstallationrecords.groupzid = flat.apartmentid  and "+
				"  userflatmapping.userid=user.id and userflatmapping.flatid=flat.id and flat.apartmentid=apartment.id and flat.registeredpersonid=person.id"+
				"  and groupzid="+apartment.getId()+""+filterQry+(countOnly ? "" : " group by appinstallationrecords.memberid")+sortQry;
		
		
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
	
	/**
	 * Same distinct member count without criteria, on its own session.
	 */
	public static int getInstalledCount(Apartment apt) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String sql =" select count(distinct memberid) from appinstallationrecords where groupzid="+apt.getId();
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
	
	/**
	 * A failing query leaves the empty list created above.
	 */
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
