package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Announcement;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.MessageTemplate;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.SentMessage;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.GroupzUserStatistics;
import com.welderia.defs.GroupzUserStatisticsItem;
import com.welderia.modules.usermanagement.UserSelectionCriteria;
import com.welderia.util.Utils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;

public class DBOperations extends DBCommonOpertion {
	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();

	// ------SMS Templates-----//

	public static List<MessageTemplate> getAllSmsMessageTemplates(int templateStatus, boolean archived) {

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

	public static List<MessageTemplate> getAllUnreviewedSmsMessageTemplates(int templateStatus, boolean archived) {
		System.out.println("Archived:" + archived);
		String query = " and archive=" + archived + " order by UpdatedDate";
		System.out.println("Query for archived:" + query);

		List<MessageTemplate> messageTemplates = (List<MessageTemplate>) getDatabaseObjects(MessageTemplate.class,
				"MessageType=1 and ReviewedDate is null " + query);
		return messageTemplates;
	}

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

	public static List<SentMessage> getSentMessagesByMessageGroupUniqueId(String msgGroupUniqueId, int type) {
		return (List<SentMessage>) getDatabaseObjects(SentMessage.class,
				"MessageSetUniqueId LIKE '" + Utils.escapeForDbQuery(msgGroupUniqueId) + "' and MessageType=" + type);
	}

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

	public static List<Announcement> getSocietyGroupCommonAnnouncementsForUser(SocietyGroup group, int type) {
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
						+ " and AllGroupMembers=true)" + approveQry);
	}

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
		finalSqlQuery += " where flat.Contact=false " + roleQuery + query + roleQry + queryenabled + sortQry;

		SQLQuery sqlQuery = session.createSQLQuery(finalSqlQuery);

		if (pageStart != -1 && pageSize != -1) {
			sqlQuery.setFirstResult(pageStart);
			sqlQuery.setMaxResults(pageSize);
		}
		System.out.println("Final User Qry 2:" + finalSqlQuery);
		return sqlQuery;

	}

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

	
	public static int getUserAndContactsCount(Apartment apartment, UserSelectionCriteria criteria, boolean enabledUsers,
			String selectedRole, String enableUsrQry,boolean contactonly) {
		try {
			
			DatabaseSession session = sessionFactory.newDatabaseSession();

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
			return 0;
		}
	}
	
	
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

	public static int getUserCount(Apartment apartment, UserSelectionCriteria criteria, boolean enabledUsers,
			String selectedRole, String enableUsrQry) {
		try {
			DatabaseSession session = sessionFactory.newDatabaseSession();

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
			return 0;
		}

	}

	public static RoleDefinition getRoleByIdForSociety(Apartment society, String roleName) {
		return (RoleDefinition) getSingleDatabaseObject(RoleDefinition.class,
				"SocietyId=" + society.getId() + " and RoleName LIKE '" + Utils.escapeForDbQuery(roleName)
						+ "' AND GBROLEID IS NOT NULL ");
	}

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

}
