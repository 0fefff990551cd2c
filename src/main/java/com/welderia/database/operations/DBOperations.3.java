package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Album;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.MeetingRequest;
import com.welderia.database.tables.NetworkPlannerItem;
import com.welderia.database.tables.NetworkPlannerResourceLocalReference;
import com.welderia.database.tables.PlannerItem;
import com.welderia.database.tables.PlannerResource;
import com.welderia.database.tables.Resource;
import com.welderia.database.tables.ResourceRules;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserMeeting;
import com.welderia.defs.SocietyCensus;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.SQLQuery;

public class DBOperations extends DBCommonOpertion {
	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory
			.getInstance();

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

	public static List<PlannerResource> getPlannerResources(SocietyGroup group) {
		List<PlannerResource> resources = (List<PlannerResource>) getDatabaseObjects(
				PlannerResource.class, "SocietyGroupRefId in "
						+ "(select id from Society_Group_Reference where SocietyGroupId="
						+ group.getId() + ")");
		return resources;
	}

	public static List<Album> getUserCreatedAlbums(UserFlatMapping user,String promotionalFlag) {
		List<Album> albums = (List<Album>) getDatabaseObjects(Album.class,
				"ApartmentId=" + user.getFlat().getApartment().getId()+promotionalFlag
						+ " and UploadedByUserFlatId=" + user.getId());
		return albums;
	}

	public static boolean doesPlannerResourceExist(Apartment apartment,
			String name) {
		PlannerResource resource = (PlannerResource) getSingleDatabaseObject(
				PlannerResource.class,
				"ApartmentId" + "=" + apartment.getId() + " and "
						+ "name" + " LIKE '" + escapeLiteral(name) + "'");
		return resource != null;
	}

	private static String escapeLiteral(String value) {
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	public static boolean doesPlannerResourceExist(SocietyGroup group,
			String name) {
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

				if(!apartmentStr.isEmpty())
				 apartmentId=Integer.parseInt(apartmentStr);
				 blockName=blockStr;
				System.out.println("LOOP in DB "+i++);


				if(!firstCount)
				{
					census=new SocietyCensus();
					prev_apartmentId=apartmentId;
					prev_blockName=blockName;
					firstCount=true;
				}
				int count1 = count.intValue();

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
	

	public static List<MeetingRequest> getMeetingRequests(Resource resource,
			Date startTime, Date endTime, boolean approved) {

		String table = "meetingrequest";
		DatabaseSession session = sessionFactory.newDatabaseSession();

		String entity = "__" + table.toLowerCase();

		// IN CASE OF APPROVED REQUESTS SHOW ALL THE MEETINGS FOR A DATE RANGE

		String filter = " approved=" + approved
				+ (resource != null ? " and ResourceId=" + resource.getId() : "");
		boolean isDateParameterSupplied = (startTime != null && endTime != null);
		if (isDateParameterSupplied) {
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
}
