package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Album;
import com.welderia.database.tables.Announcement;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Contractor;
import com.welderia.database.tables.Document;
import com.welderia.database.tables.DocumentContents;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.Helper;
import com.welderia.database.tables.NetworkPlannerResourceLocalReference;
import com.welderia.database.tables.NoticeTemplate;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.Photo;
import com.welderia.database.tables.PlannerResource;
import com.welderia.database.tables.ResourceImage;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.SocietyGroupNetworkAdminMapping;
import com.welderia.database.tables.Survey;
import com.welderia.database.tables.SurveyAnswer;
import com.welderia.database.tables.SurveyUserMapping;
import com.welderia.database.tables.UserDocument;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserMeeting;
import com.welderia.database.tables.UserNotice;
import com.welderia.ui.jsf.beans.UserBean;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.SQLQuery;

public class DBOperations extends DBCommonOpertion {

	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory
			.getInstance();

	public static List<Album> getApartmentPublishedAlbums(Apartment apartment) {
		return (List<Album>) getDatabaseObjects(Album.class,
				"PublishedDate is not NULL AND ApartmentId="
						+ apartment.getId());
	}

	public static List<NoticeTemplate> getApartmentNotices(Apartment apartment) {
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
		UserDocument userDoc = (UserDocument) getSingleDatabaseObject(
				UserDocument.class,
				"UserFlatMappingId=" + mapping.getId() + " and DocumentId LIKE '"
						+ document.getId() + "'");
		return userDoc != null;
	}
	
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

	public static UserFlatMapping getUserFlatMappingByUniqueId(
			String uniqueId, int apartmentId) {
		Flat flat = (Flat) getSingleDatabaseObject(Flat.class, "UniqueId LIKE '"
				+ escapeLiteral(uniqueId) + "' and ApartmentId=" + apartmentId);

		if (flat != null) {
			return getUserFlatMappingForFlat(flat.getId());
		}
		return null;
	}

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
		return (Apartment) getSingleDatabaseObject(Apartment.class,
				"Id ='" + escapeLiteral(apartmentId) + "'");
	}

	public static Apartment getApartmentByCode(String apartmentId) {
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
		String conditionalString = " AlbumId LIKE '" + escapeLiteral(albumId) + "' LIMIT " + start + "," + count;
		return (List<Photo>) getDatabaseObjects(Photo.class,
				conditionalString);
	}

	public static int getAlbumSize(String albumId) {
		String conditionalString = " AlbumId LIKE '" + escapeLiteral(albumId) + "'";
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
		String query="RoleName LIKE '" +escapeLiteral(roleName)+"'"+" and "+"societyId="+apartment.getId();
		System.out.println("Role Qry:"+query);
		List<RoleDefinition>roles=(List<RoleDefinition>) getDatabaseObjects(RoleDefinition.class,query);
		if(roles.size()>0)
		{
			return roles.get(0);
		}
		
		return null;
	}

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
		Survey survey= (Survey) getSingleDatabaseObject(Survey.class,"ApartmentId="+apartmentId +" and title LIKE '" +escapeLiteral(surveyTitle)+"'");
		
		return (survey!=null);
	}
	
	
	
	public static List<Announcement> getGroupzAnnouncements(int type, boolean disabled) {
		
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery query = constructAnnouncementQuery(type, disabled);
		List<Announcement> list = query.addEntity("announcement", Announcement.class).list();
		session.close();
		return list;
	}

	private static SQLQuery constructAnnouncementQuery(int type, boolean disabled) {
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


		SocietyGroupNetworkAdminMapping sgnp = getSocietyGroupId(UserBean.getUserBeanInstance()
				.getSelectedUserFlatMapping().getId());

		DatabaseSession session = sessionFactory.newDatabaseSession();
		finalSqlQuery = "select   announcement.* from apartment apt ,announcement announcement , society_group_connection sgc  " +
		" where sgc.apartmentid = apt.id and announcement.apartmentid = sgc.apartmentid  and sgc.societygroupid = " 
			+ sgnp.getSocietyGroup().getId() + approveQry + " and announcement.disable=" + disabled
				+ " order by announcement.PostedDate DESC";
		
		SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);
		return sqlQuery;
	}

	public static SocietyGroupNetworkAdminMapping getSocietyGroupId(int id) {
		return (SocietyGroupNetworkAdminMapping) getSingleDatabaseObject(SocietyGroupNetworkAdminMapping.class,
				"userflatmappingid=" + id);
	}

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
		
	
		
		if(currentDate!=null)
		{
			queryBuffer.append(" and EndDate>=:CURRENTDATE ");
			queryBuffer.append(" and PostedDate<=:CURRENTDATE ");
		}
	
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery sqlQuery=session.createSQLQuery("select {anmnt.*} from announcement anmnt where promotion = false and " + 
		 queryBuffer.toString()+" and approval=true and approvaldate is not null and disable=false order by PostedDate DESC");
		
		System.out.println("Announcemnet query for user:" + sqlQuery.toString());
		
		sqlQuery.addEntity("anmnt", Announcement.class);
			
		if(currentDate!=null)
		{
			sqlQuery.setParameter("CURRENTDATE", currentDate);
		}
		List<Announcement> list = sqlQuery.list();
		session.close();
		
		return list;
	}
	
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
	
}
