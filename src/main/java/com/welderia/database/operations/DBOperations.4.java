package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Album;
import com.welderia.database.tables.Announcement;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Document;
import com.welderia.database.tables.Group;
import com.welderia.database.tables.MeetingRequest;
import com.welderia.database.tables.NoticeTemplate;
import com.welderia.database.tables.PlannerItem;
import com.welderia.database.tables.Resource;
import com.welderia.database.tables.ResourceRules;
import com.welderia.database.tables.SentMessage;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.SocietyGroupConnection;
import com.welderia.database.tables.SocietyGroupNetworkAdminMapping;
import com.welderia.database.tables.Survey;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserGroupMapping;
import com.welderia.util.Utils;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.SQLQuery;

public class DBOperations extends DBCommonOpertion{

	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();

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


	public static List<MeetingRequest> getOverlappingMeetingRequestsForResource(Resource resource, Date startTime, Date endTime, boolean approved) {

		String table = "meetingrequest";

		DatabaseSession session = sessionFactory.newDatabaseSession();

		String entity = "__" + table.toLowerCase();

		String filter = " approved=" + approved + " and ResourceId=" + resource.getId() + " and ";

		if (approved) {
			filter += " ((:TM1 >= ApprovedStartTime and :TM1 < ApprovedEndTime) or (:TM2 > ApprovedStartTime and :TM2 <= ApprovedEndTime))";
		} else {
			filter += " ((:TM1 >= RequiredStartTime and :TM1 < RequiredEndTime) or (:TM2 > RequiredStartTime and :TM2 <= RequiredEndTime))";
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
	
	public static List<SocietyGroup> getSocietyGroups(Apartment apartment) {
		List<SocietyGroupConnection> connections = (List<SocietyGroupConnection>) getDatabaseObjects(SocietyGroupConnection.class, "ApartmentId=" + apartment.getId());

		List<SocietyGroup> groups = new ArrayList<SocietyGroup>();
		for (SocietyGroupConnection connection : connections) {
			groups.add(connection.getSocietyGroup());
		}

		return groups;
	}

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
		return (Group) getSingleDatabaseObject(Group.class, "ApartmentId=" + apartment.getId() + " and GroupName LIKE '" + String.valueOf(groupName).replace("\\", "\\\\").replace("'", "''") + "'");
	}

	public static Group getGroupByCode(Apartment apartment, String groupCode) {
		return (Group) getSingleDatabaseObject(Group.class, "ApartmentId=" + apartment.getId() + " and GroupCode LIKE '" + String.valueOf(groupCode).replace("\\", "\\\\").replace("'", "''") + "'");
	}

	public static SocietyGroup getSocietyGroup(String groupName) {
		return (SocietyGroup) getSingleDatabaseObject(SocietyGroup.class, "GroupName LIKE '" + String.valueOf(groupName).replace("\\", "\\\\").replace("'", "''") + "'");
	}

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
		List<MeetingRequest> meetingRequests = (List<MeetingRequest>) getDatabaseObjects(MeetingRequest.class, "UserFlatMappingId=" + userFlatMapping.getId()+" and approved=false");
		return meetingRequests;
	}
	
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
		List<SentMessage> sentMessages = (List<SentMessage>) getDatabaseObjects(SentMessage.class, "FromUserId=" + fromUser.getId() + " and messageapproval=true and  deleted=false and draft=false order by date DESC");
		return sentMessages;
	}
	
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
		List<SentMessage> approvalMessages = (List<SentMessage>) getDatabaseObjects(SentMessage.class, networkQuery+approvePowerQry + " and deleted=false and draft=false and (messagetype=0 or messagetype=2) "+ messageStatusQuery + " order by date DESC");
		
		return approvalMessages;
	}
	

	public static List<SentMessage> getDraftMessages(UserFlatMapping fromUser) {
		List<SentMessage> draftMessages = (List<SentMessage>) getDatabaseObjects(SentMessage.class, "FromUserId=" + fromUser.getId() + " and deleted=false and draft = true order by date DESC");
		return draftMessages;
	}
	
	public static List<SentMessage> getApartmentMessages(Apartment apartment, boolean publiclyVisibleOnly, int count) {
		List<SentMessage> sentMessages = (List<SentMessage>) getDatabaseObjects(SentMessage.class, "date", "<=", new Date(), false, publiclyVisibleOnly, count, "deleted=false and ApartmentId=" + apartment.getId(), null);
		return sentMessages;
	}

	public static List<NoticeTemplate> getApartmentNotices(Apartment apartment, boolean publiclyVisibleOnly, int count) {
		return (List<NoticeTemplate>) getDatabaseObjects(NoticeTemplate.class, "PublishedDate", "<=", new Date(), false, publiclyVisibleOnly, count, "ApartmentId=" + apartment.getId() + " and enabled=true and ConsiderAsTemplate=false and NoticeState=1", null);
	}

	public static List<Document> getApartmentDocuments(Apartment apartment, boolean publiclyVisibleOnly, int count) {
		return (List<Document>) getDatabaseObjects(Document.class, "PublishedDate", "<=", new Date(), false, publiclyVisibleOnly, count, "ApartmentId=" + apartment.getId() + " and enabled=true", null);
	}

	public static List<Album> getApartmentAlbums(Apartment apartment, boolean publiclyVisibleOnly, int count) {
		return (List<Album>) getDatabaseObjects(Album.class, "PublishedDate", "<=", new Date(), false, publiclyVisibleOnly, count, "ApartmentId=" + apartment.getId()+ " and enabled=true", null);
	}
	
	public static List<Announcement> getApartmentAnnouncements(Apartment apartment, boolean publiclyVisibleOnly, int count) {
		return (List<Announcement>) getDatabaseObjects(Announcement.class, "EndDate", ">=", new Date(), true, publiclyVisibleOnly, count, "ApartmentId=" + apartment.getId(), " order by PostedDate DESC");
	}


	public static List<PlannerItem> getApartmentEvents(Apartment apartment, boolean publiclyVisibleOnly, int count) {
		Date date = Utils.getDayStart(new Date());
		return (List<PlannerItem>) getDatabaseObjects(PlannerItem.class, "Date", ">=", date, false, publiclyVisibleOnly, count, "PlannerResourceId in (select Id from PlannerResource where ApartmentId=" + apartment.getId()+" and enabled=true)", null);
	}
	
	public static List<PlannerItem> getApartmentEventsAfter(Apartment apartment, boolean publiclyVisibleOnly, Date startDate) {
		Date date = Utils.getDayStart(startDate);
		return (List<PlannerItem>) getDatabaseObjects(PlannerItem.class, "Date", ">=", date, false, publiclyVisibleOnly, -1, "PlannerResourceId in (select Id from PlannerResource where ApartmentId=" + apartment.getId()+" and enabled=true)", null);
	}
	
	public static List<Survey> getApartmentSurveys(Apartment apartment, boolean publiclyVisibleOnly, int count) {
		return (List<Survey>) getDatabaseObjects(Survey.class, "EndDate", ">=", new Date(), true, publiclyVisibleOnly, count, "ApartmentId=" + apartment.getId()+" and enabled=true and active=true", null);
	}
	
	public static List<SentMessage> getMyMessages(UserFlatMapping userFlatMapping) {
		
		List<SentMessage> sentMessages = (List<SentMessage>) getDatabaseObjects(SentMessage.class, "messageapproval=true and draft=false  and deleted=false and UserIdList LIKE '%|" + userFlatMapping.getId() +"|%' order by date DESC");
	
		return sentMessages;
	
	}

	public static List<SentMessage> getMyMessages(UserFlatMapping userFlatMapping, int topCount) {
		List<SentMessage> sentMessages = (List<SentMessage>) getDatabaseObjects(SentMessage.class,  "messageapproval=true and draft=false and deleted=false and UserIdList LIKE '%|" + userFlatMapping.getId() +"|%' order by date DESC LIMIT 0,"+topCount);
		return sentMessages;
	}

}
