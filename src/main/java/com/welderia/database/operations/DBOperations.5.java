package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentCounter;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.DiscussionComment;
import com.welderia.database.tables.ExternallyPostedAnnouncement;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.ImportantNumber;
import com.welderia.database.tables.MessageTemplate;
import com.welderia.database.tables.NetworkPlannerItem;
import com.welderia.database.tables.NetworkPlannerResourceLocalReference;
import com.welderia.database.tables.NoticeSettings;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.PlannerItem;
import com.welderia.database.tables.PlannerResource;
import com.welderia.database.tables.PrivateDiscussionComment;
import com.welderia.database.tables.SentMessage;
import com.welderia.database.tables.ServiceCategory;
import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.Survey;
import com.welderia.database.tables.SurveyQuestion;
import com.welderia.database.tables.UserActivity;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.SocietyCensus;
import com.welderia.util.Utils;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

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
			sb.append(Long.parseLong(trimmed));
		}
		return sb.toString();
	}
	public static List<MessageTemplate> getAllUnreviewedMessageTemplates(){
		
		List<MessageTemplate> messageTemplate= (List<MessageTemplate>)getDatabaseObjects(MessageTemplate.class, "ReviewedDate is null");
		return messageTemplate;
	}
}
