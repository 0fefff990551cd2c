/*
 * Static helpers for one apartment's users, groups and bulk registration, mostly passing straight
 * through to DBOperations. Group membership is edited as UserGroupMapping rows. A user-groups XML
 * selection is resolved to recipients in one of two ways: in memory, by merging user ids, groups,
 * roles and blocks into a map keyed by user name, or by building a SQL condition that
 * DBOperations.getSelectedUsersList runs. Three bulk-registration methods read a CSV file line by
 * line, check fixed-position columns, copy each line to an accepted or a rejected file, and keep a
 * running status text in a StringBuffer the caller supplies. The class holds no state, so the
 * calls can be made in any order.
 */
package com.welderia.modules.usermanagement;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.operations.IssueDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.GBRoleDefinition;
import com.welderia.database.tables.Group;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.RegistrationInvitation;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.TemporaryDBObject;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserGroupMapping;
import com.welderia.defs.GroupzUserStatistics;
import com.welderia.defs.UserRegistrationRequest;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.apartmentmanagement.RoleInformationManager;
import com.welderia.modules.invitation.InvitationManager;
import com.welderia.session.AuthenticationManager;
import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.ui.jsf.beans.UserManagementBean;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServletRequest;

// common stuff for managing users/groups
public class UserGroupManager {

	/**
	 * True when DBOperations finds a group with this name in the apartment; nothing is cached, so
	 * each call runs a fresh lookup.
	 */
	public static boolean isGroupExisting(Apartment apartment,String groupName) {
		return DBOperations.getGroup(apartment,groupName) != null;
	}
	/**
	 * Same existence test as isGroupExisting, matched on the group code instead of the name.
	 */
	public static boolean isGroupExistingGivenCode(Apartment apartment,String groupCode) 
	{
		return DBOperations.getGroupByCode(apartment,groupCode) != null;
	}

	public static List<Group> getGroups(Apartment apartment) 
	{
		return DBOperations.getGroups(apartment);
	}
	/**
	 * skipPrivilegedGroups is passed through unchanged; getUsersVisibleToUser passes true and
	 * constructUserXmlQuery passes false.
	 */
	public static List<Group> getGroups(UserFlatMapping member,boolean skipPrivilegedGroups) 
	{
		return DBOperations.getGroups(member,skipPrivilegedGroups);
	}

	/**
	 * setGroupUsers passes false so that disabled members come back too, and then filters them
	 * itself.
	 */
	public static List<UserFlatMapping> getUserFlatMappings(Group group, boolean skipDisabledUsers) {
		List<UserFlatMapping> users = DBOperations.getGroupUsers(group,skipDisabledUsers);
		return users;
	}

	public static void saveGroup(Group group) {
		group.save();
	}

	/**
	 * Each call creates and saves a new UserGroupMapping row. It does not check whether this
	 * member is already mapped to this group, so callers such as setGroupUsers must decide that
	 * first.
	 */
	public static void addUserToGroup(UserFlatMapping userFlatMapping, Group group) {
		UserGroupMapping mapping = new UserGroupMapping();
		mapping.setGroup(group);
		mapping.setUserFlatMapping(userFlatMapping);
		mapping.save();
	}

	/**
	 * Adds members in list order with one save per member; an empty list saves nothing.
	 */
	public static void addUsersToGroup(List<UserFlatMapping> userFlatMappings, Group group) {
		Iterator<UserFlatMapping> iter = userFlatMappings.iterator();
		while (iter.hasNext()) {
			addUserToGroup(iter.next(),group);
		}
	}

	public static void removeUserFromGroup(UserFlatMapping user,Group group) {
		DBOperations.removeUserFromGroup(user, group);
	}

	/**
	 * Makes the group's enabled membership match users, comparing by user name. It indexes the
	 * wanted users, then walks the current members: an enabled member missing from the wanted set
	 * has its mapping removed. Last, every wanted user who was not an enabled current member gets
	 * a new mapping. Example: current {a, b}, wanted {b, c} gives remove a, add c, and b is left
	 * untouched. If two wanted entries share a user name, only the later one is kept in the index,
	 * but the add pass still iterates the original collection.
	 */
	public static void setGroupUsers(Collection<UserFlatMapping> users, Group group) {

		// Keyed by user name, so membership is compared by name and not by mapping identity.
		Hashtable<String, UserFlatMapping> newUserHashTable = new Hashtable<String, UserFlatMapping>();

		Iterator<UserFlatMapping> iter = users.iterator();

		while (iter.hasNext()) {
			UserFlatMapping u = iter.next();
			newUserHashTable.put(u.getUser().getUserName(),u);
		}

		List<UserFlatMapping> oldUsers = UserGroupManager.getUserFlatMappings(group, false);
		Hashtable<String, UserFlatMapping> oldUserHashTable = new Hashtable<String, UserFlatMapping>();

		Iterator<UserFlatMapping> iter1 = oldUsers.iterator();
		while (iter1.hasNext()) {
			UserFlatMapping u = iter1.next();
			// Only members whose mapping and user are both enabled are recorded as present. A
			// disabled member is never removed here, and if that member appears in users the add
			// pass below gives it a second, new mapping.
			if (u.isEnabled() && u.getUser().isEnabled()) {
				oldUserHashTable.put(u.getUser().getUserName(),u);
				if (newUserHashTable.containsKey(u.getUser().getUserName()) == false) {
					UserGroupManager.removeUserFromGroup(u, group);
				}
			}
		}

		// ok removed old members from group
		// now add newer members who have been added


		Iterator<UserFlatMapping> iter2 = users.iterator();
		// The add pass runs after removals and checks only against enabled old members, so nobody
		// already present is added twice.
		while (iter2.hasNext()) {
			UserFlatMapping u = iter2.next();
			if (oldUserHashTable.containsKey(u.getUser().getUserName()) == false) {
				addUserToGroup(u, group);
			}
		}

	}


	public static List<UserFlatMapping> getUsersWhoAllowSuperUserToLogIssues(Apartment apartment) {
		return DBOperations.getUsersWhoAllowSuperUserToLogIssues(apartment);
	}


	/**
	 * Deletes every UserGroupMapping of the group before deleting the group itself, so no mapping
	 * row is left pointing at a removed group. If a delete throws, the mappings already deleted
	 * stay deleted and the group remains.
	 */
	public static void deleteGroup(Group group)
	{
		Logger logger = Logger.getLogger();
		List<UserGroupMapping> mappings = DBOperations.getUserGroupMappings(group);

		logger.log("Delete group '"+group + " request");
		Iterator<UserGroupMapping> iterator = mappings.iterator();
		while (iterator.hasNext())
		{
			UserGroupMapping userGroupMapping = iterator.next();
			// Logs one line per removed member, taking the name through the mapping's user, so
			// each mapping must carry a user.
			logger.log("Deleting UserGroupMapping for " + userGroupMapping.getUserFlatMapping().getUser().getUserName());
			userGroupMapping.delete();
		}

		group.delete();
		logger.log("Delete group '"+group + " successful");		
	}

	public static UserFlatMapping getUserFlatMappingForFlat(int flatId)
	{
		return DBOperations.getUserFlatMappingForFlat(flatId);
	}
	public static UserFlatMapping getUserFlatMappingForId(int id)
	{
		return DBOperations.getUserFlatMappingForId(id);
	}

	public static Group getGroupById(int id)
	{
		return DBOperations.getGroup(id);
	}

	/**
	 * Uses the current user's own apartment as scope, so currentUser and its flat must be
	 * non-null.
	 */
	public static Collection<UserFlatMapping> getUserFlatMappingsFromUserGroupsXML(String userGroupsXml, UserFlatMapping currentUser)
	{
		return UserGroupManager.getUserFlatMappingsFromUserGroupsXML(userGroupsXml, currentUser,currentUser.getFlat().getApartment());
	}



	/**
	 * Reads only the ALLUSERS flag from the XML; null XML gives false. flags must contain ALLUSERS
	 * after parsing, because unboxing a missing entry throws NullPointerException.
	 */
	public static boolean isAllUsersSpecifiedInUserGroupsXML(String userGroupsXml)
	{
		if (userGroupsXml != null)
		{
			List<String> userIdList = new ArrayList<String>();
			List<String> groupIdList = new ArrayList<String>();
			List<String> roleIdList = new ArrayList<String>();
			List<String> blockList = new ArrayList<String>();
			Hashtable<String ,Boolean> flags = new Hashtable<String, Boolean>();


			// The four lists and the flags map are output parameters that the helper fills.
			DatabaseXmlHelper.getUserGroupList(userGroupsXml, userIdList, groupIdList,
					roleIdList,blockList,flags);
			boolean allUsers = flags.get("ALLUSERS").booleanValue();
			return allUsers;
		}
		else
			return false;
	}
	/**
	 * Turns a user-groups XML selection into enabled recipients. With ALLUSERS set it returns
	 * every enabled user of the apartment. Otherwise it merges, in this order, explicit user ids,
	 * listed groups (each expanded through its own XML of users, roles and blocks), top-level
	 * roles and top-level blocks. Every candidate must have its mapping and user enabled, and with
	 * EXCLUDEME it must not be the current user's mapping. Null XML gives an empty list.
	 */
	public static Collection<UserFlatMapping> getUserFlatMappingsFromUserGroupsXML(String userGroupsXml, UserFlatMapping currentUser,Apartment apartment)
	{
		System.out.println("Getting user groups xml");
		Collection<UserFlatMapping> consolidatedList = new ArrayList<UserFlatMapping>();

		if (userGroupsXml != null)
		{
			List<String> userIdList = new ArrayList<String>();
			List<String> groupIdList = new ArrayList<String>();
			List<String> roleIdList = new ArrayList<String>();
			List<String> blockList = new ArrayList<String>();
			Hashtable<String ,Boolean> flags = new Hashtable<String, Boolean>();


			DatabaseXmlHelper.getUserGroupList(userGroupsXml, userIdList, groupIdList,
					roleIdList,blockList,flags);

			// Both flags must be present after parsing or unboxing throws; together they decide
			// the early return and whether the caller's own mapping is dropped.
			boolean allUsers = flags.get("ALLUSERS").booleanValue();
			boolean excludeMe = flags.get("EXCLUDEME").booleanValue();
			if (allUsers)
			{
				// Returns before EXCLUDEME is applied, so with ALLUSERS the current user is
				// included whenever enabled.
				return getEnabledUsers(apartment);
			}

			// go ahead and build a list

			LinkedHashMap<String,UserFlatMapping> users = new LinkedHashMap<String,UserFlatMapping>();

			// users is keyed by user name, so a member reached by several paths appears once. A
			// repeated put replaces the value but keeps the first position in iteration order,
			// which fixes the order of the final list.
			Iterator<String> iter = userIdList.iterator();
			while (iter.hasNext())
			{
				String id = iter.next();
				// Integer.parseInt throws NumberFormatException on a non-numeric id, which ends
				// the whole call. Ids with no mapping come back null and are skipped.
				UserFlatMapping mapping = getUserFlatMappingForId(Integer.parseInt(id));

				if (mapping != null)
				{
					// Self-exclusion compares mapping ids, so the same person reached through a
					// different flat mapping is still included.
					if (excludeMe == false  || mapping.getId() != currentUser.getId())
					{
						if (mapping.isMappingOrUserDisabled() == false)
						{
						users.put(mapping.getUser().getUserName(),mapping);
						}
					}
				}
				else continue;
			}

			// Groups are expanded one level only: the group's stored XML gives users, roles and
			// blocks, and getUserCreatedGroupList has no group-id list to fill, so nested groups
			// are not followed.
			Iterator<String> iter1 = groupIdList.iterator();
			while (iter1.hasNext())
			{
				System.out.println("iterating groups part xml");
				String id = iter1.next();

				Group group = getGroupById(Integer.parseInt(id));

				if (group != null)
				{
					System.out.println("Getting group id:"+group.getGroupName()+","+group.getId());
					String groupsXMLContents = group.getXmlGroupsContents();
					System.out.println("Getting groupsXMLcontents:"+groupsXMLContents);
					// A group with null or empty stored XML adds nobody; its UserGroupMapping rows
					// are not consulted on this path.
					if (groupsXMLContents != null && groupsXMLContents.isEmpty() == false)
					{
						List<String> groupUserIdList = new ArrayList<String>();
						List<String> groupRoleIdList = new ArrayList<String>();
						List<String> groupBlockList = new ArrayList<String>();
						
						DatabaseXmlHelper.getUserCreatedGroupList(groupsXMLContents, groupUserIdList, groupRoleIdList,
								groupBlockList);
						
						Iterator<String> iterUser = groupUserIdList.iterator();
						while (iterUser.hasNext())
						{
							String usrId = iterUser.next();
							UserFlatMapping mapping = getUserFlatMappingForId(Integer.parseInt(usrId));

							if (mapping != null)
							{
								if (excludeMe == false  || mapping.getId() != currentUser.getId())
								{
									if (mapping.isMappingOrUserDisabled() == false)
									{
									users.put(mapping.getUser().getUserName(),mapping);
									}

								}
							}
							else continue;
						}

						// A role named inside a group selects every holder of that role in the
						// apartment passed to this method, filtered like the other candidates.
						Iterator<String> iterRole = groupRoleIdList.iterator();
						while (iterRole.hasNext())
						{
							String roleId = iterRole.next();
							RoleDefinition role = DBOperations.getRoleForId(Integer.parseInt(roleId));
							if (role != null)
							{
								List<UserFlatMapping> usrRole = DBOperations.getUsersWhoHaveRole(apartment, role);
								Iterator<UserFlatMapping> iterator = usrRole.iterator();
								while (iterator.hasNext())
								{
									UserFlatMapping mapping = iterator.next();
									if (excludeMe == false  || mapping.getId() != currentUser.getId())
									{
										if (mapping.isMappingOrUserDisabled() == false)
										{
										users.put(mapping.getUser().getUserName(),mapping);
										}

									}
								}
							}
						}
						
						// Block entries are stored encoded; Utils.decodeId converts each one
						// before the block lookup, and empty entries are skipped.
						Iterator<String> iterBlock = groupBlockList.iterator();
						while (iterBlock.hasNext())
						{
							String blockId = iterBlock.next();
							
							if (!Utils.isNullOrEmpty(blockId))
							{
								List<UserFlatMapping> usrBlock = DBOperations.getUsersBelongingToBlock(apartment,Utils.decodeId(blockId));
								Iterator<UserFlatMapping> iterator = usrBlock.iterator();
								while (iterator.hasNext())
								{
									UserFlatMapping mapping = iterator.next();
									if (excludeMe == false  || mapping.getId() != currentUser.getId())
									{
										if (mapping.isMappingOrUserDisabled() == false)
										{
										users.put(mapping.getUser().getUserName(),mapping);
										}

									}
								}
							}
						}						

					}
					System.out.println("User values:"+users.values());
				}
			}

			// Top-level role ids are handled like the roles inside groups: unknown ids are skipped
			// and the self and disabled filters apply.
			Iterator<String> iter2 = roleIdList.iterator();
			while (iter2.hasNext())
			{
				String id = iter2.next();
				RoleDefinition role = DBOperations.getRoleForId(Integer.parseInt(id));
				if (role != null)
				{
					List<UserFlatMapping> us = DBOperations.getUsersWhoHaveRole(apartment, role);
					Iterator<UserFlatMapping> iterator = us.iterator();
					while (iterator.hasNext())
					{
						UserFlatMapping mapping = iterator.next();
						if (excludeMe == false  || mapping.getId() != currentUser.getId())
						{
							if (mapping.isMappingOrUserDisabled() == false)
							{
							users.put(mapping.getUser().getUserName(),mapping);
							}

						}
					}
				}
			}

			// Top-level blocks are decoded and filtered the same way as blocks inside groups.
			Iterator<String> iter3 = blockList.iterator();
			while (iter3.hasNext())
			{
				String block = iter3.next();
				if (!Utils.isNullOrEmpty(block))
				{
					List<UserFlatMapping> us = DBOperations.getUsersBelongingToBlock(apartment, Utils.decodeId(block));
					Iterator<UserFlatMapping> iterator = us.iterator();
					while (iterator.hasNext())
					{
						UserFlatMapping mapping = iterator.next();
						if (excludeMe == false  || mapping.getId() != currentUser.getId())
						{
							if (mapping.isMappingOrUserDisabled() == false)
							{
							users.put(mapping.getUser().getUserName(),mapping);
							}

						}
					}
				}
			}

			// Copies the merged members in map insertion order.
			consolidatedList.addAll(users.values());

		}

		return consolidatedList;
	}

	/**
	 * Takes the same kind of XML as getUserFlatMappingsFromUserGroupsXML but builds one SQL
	 * condition and sends it to getSelectedUsersList. It also reads sub-divisions and a FILTER
	 * flag. Explicit users (top-level and from groups) are always ORed in. Role terms and block
	 * terms, including those from groups, are joined by AND when FILTER is true and by OR
	 * otherwise, so with FILTER true a member must match both a role and a block. Every block term
	 * is limited by the sub-division list when that list is non-empty. Returns an empty list when
	 * nothing is selected, without querying.
	 */
	public static Collection<UserFlatMapping> getUserFlatMappingsFromUserGroupsRawXML(String userGroupsXml, UserFlatMapping currentUser,Apartment apartment)
	{
		System.out.println("Getting user groups xml");
		Collection<UserFlatMapping> consolidatedList = new ArrayList<UserFlatMapping>();

		if (userGroupsXml != null)
		{			
			List<String> userIdList = new ArrayList<String>();
			List<String> groupIdList = new ArrayList<String>();
			List<String> roleIdList = new ArrayList<String>();
			List<String> blockList = new ArrayList<String>();
			List<String> subBlockList = new ArrayList<String>();
			Hashtable<String ,Boolean> flags = new Hashtable<String, Boolean>();


			DatabaseXmlHelper.getUserGroupRawList(userGroupsXml, userIdList, groupIdList,
					roleIdList,blockList,subBlockList,flags);

			// ALLUSERS, EXCLUDEME and FILTER must all be present in flags, or unboxing throws
			// NullPointerException.
			boolean allUsers = flags.get("ALLUSERS").booleanValue();
			boolean excludeMe = flags.get("EXCLUDEME").booleanValue();
			boolean filter = flags.get("FILTER").booleanValue();
			
			String filterPartQry=null;
			if (allUsers)
			{
				return getEnabledUsers(apartment);
			}
			
			// filterPartQry is appended after the role clause and becomes the joiner between the
			// role part and the division part; FILTER=true gives " and ".
			if (filter)
			{
				filterPartQry=" and ";
			}
			else
			{
				filterPartQry=" or ";
			}
			
			String finalSelectionQry="";
			String userSelectionQry="";
			String roleSelectionQry="";
			String divisionQry="";
			String subDivQry="";
			// orQry is exactly four characters, and every trailing-strip below relies on that by
			// cutting length()-4.
			String orQry =" or ";
			
			String usrMemQry = "";
			String rolQry = "";
			String divQry = "";
			
			// Built before the group and block loops because each block term embeds it.
			// Sub-divisions A and B give "flat.subdivision like 'A' or flat.subdivision like 'B'".
			// Single quotes are doubled so a name such as O'Neil stays inside its quoted value.
			Iterator<String> iterSubDiv = subBlockList.iterator();
			while (iterSubDiv.hasNext())
			{
				String subBlock = iterSubDiv.next();
				if (!Utils.isNullOrEmpty(subBlock))
				{
					subDivQry=subDivQry+"flat.subdivision like '"+subBlock.replace("'", "''")+"'"+orQry;
				}
				
			}
			
			if (subDivQry.endsWith(orQry))
			{
				subDivQry = subDivQry.substring(0, subDivQry.length()-4);
			}
			

			// A group adds its users to usrMemQry, its roles to rolQry and its blocks to divQry,
			// next to the top-level entries. Groups with missing or empty XML add nothing.
			Iterator<String> iter = groupIdList.iterator();
			while (iter.hasNext())
			{
				System.out.println("iterating groups part xml");
				String id = iter.next();

				Group group = getGroupById(Integer.parseInt(id));

				if (group != null)
				{
					System.out.println("Getting group id:"+group.getGroupName()+","+group.getId());
					String groupsXMLContents = group.getXmlGroupsContents();
					System.out.println("Getting groupsXMLcontents:"+groupsXMLContents);
					if (groupsXMLContents != null && groupsXMLContents.isEmpty() == false)
					{
						List<String> groupUserIdList = new ArrayList<String>();
						List<String> groupRoleIdList = new ArrayList<String>();
						List<String> groupBlockList = new ArrayList<String>();
						DatabaseXmlHelper.getUserCreatedGroupList(groupsXMLContents, groupUserIdList, groupRoleIdList,
								groupBlockList);
						
						
						Iterator<String> iterUser = groupUserIdList.iterator();
						while (iterUser.hasNext())
						{
							String usrId = iterUser.next();
							UserFlatMapping mapping = getUserFlatMappingForId(Integer.parseInt(usrId));

							if (mapping != null)
							{
								// Explicit users get the same EXCLUDEME and disabled checks as the
								// in-memory version. Role and block terms get no per-user checks
								// here, so whatever getSelectedUsersList returns for them is used
								// as is.
								if (excludeMe == false  || mapping.getId() != currentUser.getId())
								{
									if (mapping.isMappingOrUserDisabled() == false)
									{
									// Each accepted user adds " userflatmapping.id=N or "; the
									// trailing " or " is stripped after the top-level users are
									// added.
									usrMemQry=usrMemQry+" userflatmapping.id="+mapping.getId()+orQry;
									}
								}
							}
							else continue;
						}
						
						
						Iterator<String> iterRole = groupRoleIdList.iterator();
						while (iterRole.hasNext())
						{
							String roleId = iterRole.next();
							
							RoleDefinition role = DBOperations.getRoleForId(Integer.parseInt(roleId));
							if (role != null)
							{
								// Role terms use the id of the role looked up, so unknown ids add
								// nothing.
								rolQry = rolQry+" roledefinition.id="+role.getId()+orQry;
							}
						}
						
						
						Iterator<String> iterBlock = groupBlockList.iterator();
						while (iterBlock.hasNext())
						{
							String blockId = iterBlock.next();
							if (!Utils.isNullOrEmpty(blockId))
							{
								// Each block term is "flat.block_streetdetails like 'X'", then "
								// and ( subDivQry )" when sub-divisions exist, then " or ". Block
								// b1 with sub-division A gives "flat.block_streetdetails like 'b1'
								// and ( flat.subdivision like 'A' ) or ".
								divQry = divQry+" flat.block_streetdetails like '"+blockId.replace("'", "''")+"'";
								if (subDivQry != null && !subDivQry.equalsIgnoreCase(""))
								{
									divQry = divQry+" and ( "+subDivQry+" )";
								}
								divQry = divQry+orQry;
							}
						}
					}
				}
				
			}
			
			// Top-level users are appended after group users; clause order does not change which
			// rows match.
			Iterator<String> iter1 = userIdList.iterator();
			while (iter1.hasNext())
			{
				String id = iter1.next();
				UserFlatMapping mapping = getUserFlatMappingForId(Integer.parseInt(id));

				if (mapping != null)
				{
					if (excludeMe == false  || mapping.getId() != currentUser.getId())
					{
						if (mapping.isMappingOrUserDisabled() == false)
						{
						usrMemQry=usrMemQry+" userflatmapping.id="+mapping.getId()+orQry;
						}

					}
				}
				else continue;
			}
			// Strips the last " or " and wraps the user terms, so ids 5 and 9 give "(
			// userflatmapping.id=5 or  userflatmapping.id=9)".
			if (usrMemQry != null && !usrMemQry.equalsIgnoreCase(""))
			{
				if (usrMemQry.endsWith(orQry))
				{
					usrMemQry = usrMemQry.substring(0, usrMemQry.length()-4);
					usrMemQry = "("+usrMemQry+")";
				}
			}
			Iterator<String> iter2 = roleIdList.iterator();
			while (iter2.hasNext())
			{
				String id = iter2.next();
				RoleDefinition role = DBOperations.getRoleForId(Integer.parseInt(id));
				if (role != null)
				{
					rolQry = rolQry+" roledefinition.id="+role.getId()+orQry;
				}
			}
			// Strips, wraps and appends the joiner. Role 3 with FILTER false gives " (
			// roledefinition.id=3 )  or ".
			if (rolQry != null && rolQry.endsWith(orQry))
			{
				rolQry = rolQry.substring(0, rolQry.length()-4);
				rolQry = " ( "+rolQry+" ) "+filterPartQry;
			}
			
			Iterator<String> iter3 = blockList.iterator();
			while (iter3.hasNext())
			{
				String block = iter3.next();
				if (!Utils.isNullOrEmpty(block))
				{
					divQry=divQry+" flat.block_streetdetails like '"+block.replace("'", "''")+"'";
					if (subDivQry != null && !subDivQry.equalsIgnoreCase(""))
					{
						divQry=divQry+" and ( "+subDivQry+" )";
					}
					divQry=divQry+orQry;
				}
			}
			// Strips the last " or " and wraps all block terms in one parenthesis group.
			if (divQry != null && divQry.endsWith(orQry))
			{
				divQry=divQry.substring(0,divQry.length()-4);
				divQry=" ( "+divQry+" ) ";
			}
			
			// With no division clause, the joiner is cut off the role clause so the condition does
			// not end in a bare and/or: " ( roledefinition.id=3 ) and " becomes " (
			// roledefinition.id=3 ) ".
			if (divQry.equals("") && rolQry.endsWith(filterPartQry))
			{
				rolQry = rolQry.substring(0, rolQry.length()-filterPartQry.length());
			}
			userSelectionQry=usrMemQry;
			roleSelectionQry=rolQry;
			divisionQry=divQry;
			System.out.println("UserSelectionQRY:"+userSelectionQry);
			System.out.println("RoleSelectionQry:"+roleSelectionQry);
			System.out.println("DivisionSelectionQry:"+divisionQry);
			String mainFinalQry="";
			// Three cases pick the combination, and their order matters. Users present gives users
			// OR (roles joined with divisions). Roles and divisions both empty gives users alone,
			// and this case runs second so it overwrites the first one's "(users) or " with plain
			// "(users)". Users empty gives roles joined with divisions. When everything is empty
			// the second case leaves "".
			if (userSelectionQry != null && !userSelectionQry.equalsIgnoreCase("") && roleSelectionQry != null && divisionQry != null)
			{
				mainFinalQry = usrMemQry+" or "+roleSelectionQry+divisionQry;
				System.out.println("1.Main final QRy:"+mainFinalQry);
			}
			if (userSelectionQry != null && roleSelectionQry.equalsIgnoreCase("") && divisionQry.equalsIgnoreCase(""))
			{
				mainFinalQry = usrMemQry+roleSelectionQry+divisionQry;
				System.out.println("2.Main final QRy:"+mainFinalQry);
			}
			if ((userSelectionQry == null || userSelectionQry.equalsIgnoreCase("")) && roleSelectionQry != null && divisionQry != null)
			{
				mainFinalQry = usrMemQry+roleSelectionQry+divisionQry;
				System.out.println("3.Main final QRy:"+mainFinalQry);
			}
			// Nothing was selected, so the empty list is returned without a query.
			if (mainFinalQry.equals(""))
			{
				return consolidatedList;
			}
			// Scopes every match to this apartment. Apartment 7, user 5 and role 3 with FILTER
			// false and no blocks give, spacing aside, "flat.apartmentId=7 and ((
			// userflatmapping.id=5) or ( roledefinition.id=3 ) )".
			finalSelectionQry = "flat.apartmentId="+apartment.getId()+" and ("+mainFinalQry+" )";
			System.out.println("FinalSelectionQry:"+finalSelectionQry);
			// Replaces the empty list with the collection the query returns.
			consolidatedList = DBOperations.getSelectedUsersList(finalSelectionQry);
			
			System.out.println("Consolidated list size:"+consolidatedList.size());
		}

		return consolidatedList;
	}
	
	
	/**
	 * Logs the rejection, then writes the error text between newlines, followed by the raw CSV
	 * line. Most error texts start with '#', and the readers here skip '#' lines as comments, so a
	 * reject file fed back in would skip those error lines.
	 */
	private static void addErrorTextToFile(FileWriter rejectUsersWithErrorDetailsFileWriter, String line, String errorStr) throws IOException
	{
		Logger.getLogger().log("Bulk registration , rejecting line [reason="+errorStr+"]- " + line );
		rejectUsersWithErrorDetailsFileWriter.write(Utils.NEWLINE+errorStr+Utils.NEWLINE);
		rejectUsersWithErrorDetailsFileWriter.write(line+Utils.NEWLINE);
	}
	
	/**
	 * Removes one trailing " or " or " and ", checked in that order; "a or " becomes "a". Only one
	 * operator is removed, so "a or  or " keeps its first " or ".
	 */
	private static String stripTrailingOperator(String qry)
	{
		if (qry.endsWith(" or "))
			return qry.substring(0, qry.length()-4);
		if (qry.endsWith(" and "))
			return qry.substring(0, qry.length()-5);
		return qry;
	}
	
	/**
	 * Registers contacts directly, with no pending request. For each valid data line it saves a
	 * User, a Person, a contact Flat, a UserFlatMapping and one or two contact Persons. Columns in
	 * order: name, date of birth, division, subdivision, gender, contact name, relationship,
	 * email, mobile, second contact name, relationship, email and mobile, country code, area,
	 * source, comments. Returns true when the file has been processed, or when it does not exist.
	 * Any Throwable makes it return false, with the message appended to statsBuffer.
	 */
	public static boolean bulkRegisterContacts(Apartment apartment, File csvFile, File acceptedUserListFile , File rejectUsersWithErrorDetailsFile, StringBuffer statsBuffer, Object currentUser)
	{
		try
		{
			Logger logger = Logger.getLogger();
			// Every data line increments totalUsers and then exactly one of acceptedUsers or
			// rejectedUsers, unless an exception ends the run.
			int totalUsers=0,acceptedUsers=0, rejectedUsers=0,emailSentToUsers = 0;
			
			FileWriter acceptedUserListFileWriter = null;
			FileWriter rejectUsersWithErrorDetailsFileWriter = null;
			BufferedReader reader = null;
			try
			{
			// FileWriter creates or truncates both output files before the CSV is checked, so
			// earlier results are lost even when csvFile is missing.
			acceptedUserListFileWriter = new FileWriter(acceptedUserListFile);
			rejectUsersWithErrorDetailsFileWriter = new FileWriter(rejectUsersWithErrorDetailsFile);
			
			// A missing CSV file processes nothing and still returns true; statsBuffer keeps
			// whatever the caller put in it.
			if (csvFile.exists())
			{
				reader = new BufferedReader(new FileReader(csvFile));
				String line = null;
				
				List<String> allHeaders = new ArrayList<String>();
				boolean firstLine = true;
				while((line = reader.readLine()) != null)
				{
					String lineTrimmed = line.trim();
					// Blank lines and lines starting with '#' are skipped everywhere, even before
					// the header.
					if (lineTrimmed.length() == 0 || lineTrimmed.startsWith("#"))
						continue;
					else if (firstLine && lineTrimmed.length() > 1)
					{
						// get headers
						String[] headerTokens = lineTrimmed.substring(1).split(",");
						// substring(1) drops the header's first character before splitting. The
						// header names are kept only when there are more than five of them;
						// otherwise allHeaders stays empty.
						if (headerTokens.length > 5)
						{
							for(String header : headerTokens)
							{
								allHeaders.add(Utils.stripQuotes(header.trim()));
							}
						}
						// Only the first non-comment line is taken as the header. A first line of
						// a single character is not a header and is parsed as data instead.
						firstLine = false;
						continue;
					}
					
					// update status buffer
					String status =("Total users = "+ totalUsers + " , rejected users = " + rejectedUsers + " , accepted users = "+acceptedUsers);
					// Status is refreshed before each data line, so during the run it shows the
					// counts for lines already finished.
					statsBuffer.delete(0, statsBuffer.length());
					statsBuffer.append(status);
					
					// A plain comma split with no quote handling: a quoted field containing a
					// comma shifts every later column. String.split also drops trailing empty
					// fields, so a line ending in commas behaves as if those columns were missing.
					String tokens[] = line.split(",");

					// tokenIndex walks the columns in fixed order, and a column is read only if
					// the line has that many tokens.
					int tokenIndex = 0;
					int tokenCount = tokens.length;
					
										
					String name=null;
					String division = null;
					String subdivision = null;
					String contactName1=null;
					String contactRel1=null;
					String gender = null;
					String contactEmail1 = null;
					String contactMob1 = null;
					String contactName2 = null;
					String contactRel2=null;
					String contactEmail2 = null;
					String contactMob2 = null;
					String countryCode = null;
					String area = null;
					String source = null;
					String contactComments = null;
					Date dob=null;
					
					
					
					// Increment total users
					++ totalUsers;
					
					// 1.1 Name
					if (tokenIndex < tokenCount)
						name = tokens[tokenIndex++];
					// totalUsers is already incremented, so a line rejected for a missing name
					// still counts.
					if (Utils.isNullOrEmpty(name))
					{
						String errorStr = "#No name specified";
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
						++rejectedUsers;
						continue;
					}
					else
					{
						name = Utils.stripQuotes(name);
					}
					// 1.2 Date of birth
					String dobStr = null;
					if (tokenIndex < tokenCount)
						dobStr = tokens[tokenIndex++];
					// Date of birth is optional; its value is whatever parseSimpleDate returns
					// after quotes are stripped, and this method never stores it.
					if(false==Utils.isNullOrEmpty(dobStr))
					{
						dobStr=(Utils.stripQuotes(dobStr));
						dob=Utils.parseSimpleDate(dobStr);
					}
					else dob=null;
					
					// 1.3 Division
					if (tokenIndex < tokenCount)
						division = tokens[tokenIndex++];
					// Division and subdivision are both mandatory here, with no check against role
					// settings, unlike the other bulk methods.
					if (Utils.isNullOrEmpty(division))
					{
						String errorStr = "#No Division specified";
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
						++rejectedUsers;
						continue;
					}
					else
					{
						division = Utils.stripQuotes(division);
					}
					
					// 1.4 Subdivision
					if (tokenIndex < tokenCount)
						subdivision = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(subdivision))
					{
						String errorStr = "#No Subdivision specified";
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
						++rejectedUsers;
						continue;
					}
					else
					{
						subdivision = Utils.stripQuotes(subdivision);
					}
					
										
					// 1.5 Gender
					if (tokenIndex < tokenCount)
						gender = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(gender))
					{						
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Gender not specified");
						++rejectedUsers;
						continue;
					}					
					else
					{
						
						gender = Utils.stripQuotes(gender);
					}
					
					// 1.6 ContactPersonName
					if (tokenIndex < tokenCount)
						contactName1 = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(contactName1))
					{						
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#No ContactPersonName specified");
						++rejectedUsers;
						continue;
					}					
					else
					{
												
						contactName1 = Utils.stripQuotes(contactName1);
					}
					// 1.7 ContactPersonRelationship
					if (tokenIndex < tokenCount)
						contactRel1 = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(contactRel1))
					{						
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#No ContactPersonRelationship specified");
						++rejectedUsers;
						continue;
					}					
					
					else
					{
						
						contactRel1 = Utils.stripQuotes(contactRel1);
					}
					
					// 1.8 EMail1
					if (tokenIndex < tokenCount)
						contactEmail1 = tokens[tokenIndex++];
					// The first email becomes the login name, so it must be present, must pass
					// DefaultValidator, and must not already belong to a user or a pending
					// registration.
					if (Utils.isNullOrEmpty(contactEmail1))
					{						
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid email specified");
						++rejectedUsers;
						continue;
					}
					else
					{
						contactEmail1 = contactEmail1.trim();
						
						contactEmail1 = Utils.stripQuotes(contactEmail1);
					
						try
						{
							DefaultValidator.validateEmailAddress(contactEmail1);
						}
						catch (Exception ex)
						{
							String errorStr = "#Email address validation failed - "+ ex.getMessage();
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
							++rejectedUsers;
							continue;
						}
						
						// isEmailAlreadyRegistered covers both existing users and unapproved
						// registrations with this address.
						if (isEmailAlreadyRegistered(contactEmail1))
						{
							String errorStr = "#Email already registered. This contact/user is already registered, you may register through the web user interface";
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
							
							++rejectedUsers;
							
							continue;
						}
					}
					
					// 1.9 Mobile number
					if (tokenIndex < tokenCount)
						contactMob1 = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(contactMob1))
					{
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Missing mandatory field mobile number");
						++rejectedUsers;
						continue;
					}
					else
					{
						contactMob1 = Utils.stripQuotes(contactMob1);
						
						// Mobile must be numeric once quotes are stripped; it is stored without a
						// country-code prefix (see the person set-up below).
						if(!Utils.isNumber(contactMob1))
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalide mobile number format");
							++rejectedUsers;
							continue;
						}
					}
					//1.10 ContactPersonName2
					if (tokenIndex < tokenCount)
						contactName2 = tokens[tokenIndex++];
					// Second-contact fields are optional; an empty value becomes null and only
					// leads to a rejection when an email or mobile is given but invalid.
					if (Utils.isNullOrEmpty(contactName2))
					{
						contactName2=null;						
					}
					else
					{
						contactName2 = Utils.stripQuotes(contactName2);
					}
					//1.11 ContactPersonRelationship2
					if (tokenIndex < tokenCount)
						contactRel2 = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(contactRel2))
					{
						contactRel2=null;						
					}
					else
					{
						contactRel2 = Utils.stripQuotes(contactRel2);
					}
					
					
					//1.12 Email2
					if (tokenIndex < tokenCount)
						contactEmail2 = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(contactEmail2))
					{
						contactEmail2=null;	
					}
					else
					{
						contactEmail2 = contactEmail2.trim();
						
						contactEmail2 = Utils.stripQuotes(contactEmail2);
						
						try
						{
							// An optional second email, when given, must validate, or the whole
							// line is rejected.
							DefaultValidator.validateEmailAddress(contactEmail2);
						}
						catch (Exception ex)
						{
							String errorStr = "#Email address validation failed - "+ ex.getMessage();
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
							++rejectedUsers;
							continue;
						}
						
					}
					//1.13 Mobile no2
					if (tokenIndex < tokenCount)
						contactMob2 = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(contactMob2))
					{
						contactMob2=null;
					}
					else
					{
						contactMob2 = Utils.stripQuotes(contactMob2);
					}
					
					// The second mobile is checked only when present; a non-numeric value rejects
					// the line.
					if(contactMob2!=null)
					{
						if(!Utils.isNumber(contactMob2))
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid mobile number format");
							++rejectedUsers;
							continue;
						}
					}
					//1.14 CountryCode
					if (tokenIndex < tokenCount)
						countryCode = tokens[tokenIndex++];
					// An empty country code falls back to "91"; either way it must be numeric, and
					// it is used only for the second contact's mobile and the first contact's
					// gender lookup.
					if (Utils.isNullOrEmpty(countryCode))
					{
						countryCode="91";
					}
					else
					{
						countryCode = Utils.stripQuotes(countryCode);
					}
					if(!Utils.isNumber(countryCode))
					{
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid Country code");
						++rejectedUsers;
						continue;
					}
					//1.15 Area/Address
					if (tokenIndex < tokenCount)
						area = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(area))
					{
						area=null;
					}
					else
					{
						area = Utils.stripQuotes(area);
					}
					//1.16 Source
					if (tokenIndex < tokenCount)
						source = tokens[tokenIndex++];
					// Source falls back to "Unknown" when empty.
					if (Utils.isNullOrEmpty(source))
					{
						source="Unknown";
					}
					else
					{
						source = Utils.stripQuotes(source);
					}
					//1.17 Contact comments
					if (tokenIndex < tokenCount)
						contactComments = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(contactComments))
					{
						contactComments=null;
					}
					else
					{
						contactComments = Utils.stripQuotes(contactComments);
					}
					
					System.out.println("\n Name "+name+" Dob "+dob+" Division "+division+" Subdivision "+subdivision+" ContactPerson 1 "+contactName1+" Gender "+gender);
					System.out.println("\n ContactPersonRelation1  "+contactRel1+" Mobile 1  "+contactMob1+" Email 1  "+contactEmail1+" ContactPerson2 "+contactName2+" ContactPersonRelation2 "+contactRel2);
					System.out.println("\n ContactPersonEmail 2  "+contactEmail2+" Mobile 2  "+contactMob2+" CountryCode  "+countryCode+"\n Area/Address "+area+" Source "+source+"ContactComments "+contactComments);
					
					//2. All validations ok, set up user/flat/person etc objects to defaults
					Flat flat = new Flat();
					Person person = new Person();
					Person contactPerson1=null;
					Person contactPerson2 = null;
					User user = new User();
					
					// contactName1 is mandatory above, so the first contact person is always
					// created here.
					if(contactName1 != null)
					{
						contactPerson1 = new Person();
						contactPerson1.setName(contactName1);
						if(contactRel1 != null)
						contactPerson1.setRelationship(contactRel1);
						if(contactRel1 != null)
						contactPerson1.setGender(Utils.getGender("+"+countryCode+"."+contactRel1));						
					}
					if(contactName2 != null)
					{
						contactPerson2 = new Person();
						contactPerson2.setName(contactName2);
						contactPerson2.setRelationship(contactRel2);
						contactPerson2.setGender(Utils.getGender(contactRel2));
						// The second contact's mobile is built as "+cc.number": country code "1"
						// and mobile "5550100" give "+1.5550100".
						contactPerson2.setMobile("+"+countryCode+"."+contactMob2);
					}	
					
					// The new flat is marked as a contact entry and holds the division and
					// subdivision from the CSV.
					flat.setBlockStreetDetails(division);
					flat.setSubDivision(subdivision);
					flat.setContact(true);
					flat.setApartment(apartment);
					
					person.setName(name);
					person.setRelationship("Myself");
					person.setMobile(contactMob1);
					person.setGender(gender);
					
					
					// The primary email is both the user name and the contact email.
					user.setUserName(contactEmail1);
					user.setEmail(contactEmail1);
				
					// Saves run so that each object exists before anything refers to it: user,
					// person, flat (which refers to the person), mapping (user and flat), then the
					// contact persons (flat). A failing save leaves the earlier rows saved and
					// ends the run in the outer catch.
					user.save();
					
					System.out.println("ID of the user created id : "+user.getId());
						
					
					person.save();
					
					flat.setRegisteredPerson(person);
					
					if(contactComments != null)
					flat.setContactComments(contactComments);
					
					if(area != null)
					flat.setOwnerAddress(area);
					
					
					
					
					
					flat.save();
					
	
						// create UserFlatMapping
						UserFlatMapping ufm = new UserFlatMapping();
						ufm.setUser(user);
						ufm.setFlat(flat);
						// New mappings get their sync time from Utils.getLastSynchTime.
						ufm.setLastSynchTime(Utils.getLastSynchTime());
						ufm.save();
						
						//Adding UserFlatMapping to Queue
					    saveHeadCountRefreshQueue(ufm.getFlat().getApartment().getId(), ufm.getId());
						
					if(contactPerson1!= null)
					{
						contactPerson1.setFlat(flat);
						contactPerson1.save();
					}
					
					if(contactPerson2!= null)
					{
						// Only the second contact is set to receive messages; the first keeps
						// whatever Person starts with.
						contactPerson2.setReceiveMessages(true);
						contactPerson2.setFlat(flat);
						contactPerson2.save();
					 }
						
	
					
					++acceptedUsers;						
					
					
					// The accepted file gets the original raw line, unchanged.
					acceptedUserListFileWriter.write(line+Utils.NEWLINE);
					
					
				}
				
				
				// Final counts replace the running status and are logged once.
				String finalString =("Total users = "+ totalUsers + " , rejected users = " + rejectedUsers + " , accepted users = "+acceptedUsers);
				statsBuffer.delete(0, statsBuffer.length());
				statsBuffer.append(finalString);
				logger.log("Bulk registration status - " + finalString);
				
				// The explicit close flushes both writers on the normal path; the finally block
				// closes everything again quietly.
				rejectUsersWithErrorDetailsFileWriter.close();
				acceptedUserListFileWriter.close();
			}
			
			return true;
			}
			finally
			{
				// closeQuietly also runs on exception paths; reader is still null when the CSV was
				// missing.
				Utils.closeQuietly(reader, rejectUsersWithErrorDetailsFileWriter, acceptedUserListFileWriter);
			}
			
		}
		catch(Throwable th)
		{
			// On failure the message is appended after the last status rather than replacing it,
			// and the output files are already closed by the finally block.
			statsBuffer.append(th.getMessage());
			Logger.getLogger().log("Bulk registration error - " + th.getMessage());
			th.printStackTrace();
			
			return false;
		}
	}

	
	/**
	 * Creates pending user registrations from a CSV file. Columns in order: name, email, country
	 * code, mobile, STD code, landline, gender, door number, role, block, subdivision, flat size,
	 * preferred email, contact flag, self-occupied, owner registered, then extra columns passed on
	 * to approval. Each valid line becomes a saved TemporaryDBObject bundling a Person, a User, a
	 * Flat and the role. With autoApproveUsers it is approved at once; a failed approval counts as
	 * rejected, though the pending object stays saved.
	 */
	public static boolean bulkRegisterUserContacts(Apartment apartment, File csvFile, boolean autoApproveUsers , File acceptedUserListFile , File rejectUsersWithErrorDetailsFile, StringBuffer statsBuffer, Object currentUser)
	{
		try
		{
			Logger logger = Logger.getLogger();
			int totalUsers=0,acceptedUsers=0, rejectedUsers=0,emailSentToUsers = 0;
			
			FileWriter acceptedUserListFileWriter = null;
			FileWriter rejectUsersWithErrorDetailsFileWriter = null;
			BufferedReader reader = null;
			try
			{
			acceptedUserListFileWriter = new FileWriter(acceptedUserListFile);
			rejectUsersWithErrorDetailsFileWriter = new FileWriter(rejectUsersWithErrorDetailsFile);
			
			if (csvFile.exists())
			{
				reader = new BufferedReader(new FileReader(csvFile));
				String line = null;
				
				List<String> allHeaders = new ArrayList<String>();
				boolean firstLine = true;
				while((line = reader.readLine()) != null)
				{
					String lineTrimmed = line.trim();
					if (lineTrimmed.length() == 0 || lineTrimmed.startsWith("#"))
						continue;
					else if (firstLine && lineTrimmed.length() > 1)
					{
						// get headers
						String[] headerTokens = lineTrimmed.substring(1).split(",");
						if (headerTokens.length > 5)
						{
							for(String header : headerTokens)
							{
								// Header names are trimmed but quotes are not stripped, unlike
								// bulkRegisterContacts.
								allHeaders.add(header.trim());
							}
						}
						firstLine = false;
						continue;
					}
					
					// update status buffer
					String status =("Total users = "+ totalUsers + " , rejected users = " + rejectedUsers + " , accepted users = "+acceptedUsers);
					statsBuffer.delete(0, statsBuffer.length());
					statsBuffer.append(status);
					
					String tokens[] = line.split(",");

					int tokenIndex = 0;
					int tokenCount = tokens.length;
					
					String name = null;
					String email = null;
					String doorNo = null;
					String block = null;
					String subDivision = null;
					
					String siteSize = null;
					String mobile = null;
					String selfOccupied = "Yes";
					String ownerRegistered = "Yes";
					String gender="Male";
					String stdCode=null;
					String landLinePartOnly = null;
					String landLine = null;
					
					String contactFlag = null;
					
					RoleDefinition role = null;
					
					// Check and set up , if present
					// Also try to create structures for role/flat/user/person objects
					
					// Increment total users
					++ totalUsers;
					
					// 1.1 Name
					if (tokenIndex < tokenCount)
						name = tokens[tokenIndex++];
					// The name column is used as read, without stripping quotes.
					if (Utils.isNullOrEmpty(name))
					{
						String errorStr = "#No name specified";
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
						++rejectedUsers;
						continue;
					}
					
					// 1.2 Email
					if (tokenIndex < tokenCount)
						email = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(email))
					{
						String errorStr = "#Invalid email specified";
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
						++rejectedUsers;
						continue;
					}
					else
					{
						email = email.trim();
						
						try
						{
							DefaultValidator.validateEmailAddress(email);
						}
						catch (Exception ex)
						{
							String errorStr = "#Email address validation failed - "+ ex.getMessage();
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
							++rejectedUsers;
							continue;
						}
						
						// A duplicate email rejects the line. The settings text and invitation
						// lookups that follow only decide whether the "no valid invitation"
						// message is logged; the loop then moves to the next line either way.
						if (isEmailAlreadyRegistered(email))
						{
							String errorStr = "#Email already registered. If this user already has an existing account with the system , then this user requires manual registration for the new society";
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
							
							
							++rejectedUsers;
							
							ApartmentSettings settings = ApartmentManager.getApartmentSettings(apartment.getId());
							String bulkRegistrationMultipleUserManualMailText = settings.getBulkRegistrationMultipleAccountFailureMailText();
							
							
							RegistrationInvitation firstValidInvitation = InvitationManager.getFirstValidInvitation(apartment);
							if (firstValidInvitation != null)
							{
								if (!Utils.isNullOrEmpty(bulkRegistrationMultipleUserManualMailText))
								{
									// Matcher.quoteReplacement makes a '$' or '\' in a name or URL
									// literal, since replaceAll would otherwise read it as a group
									// reference.
									String text = bulkRegistrationMultipleUserManualMailText.replaceAll("\\$Name", Matcher.quoteReplacement(name));
									text = text.replaceAll("\\$MemberName", Matcher.quoteReplacement(name));
									text = text.replaceAll("\\$Email", Matcher.quoteReplacement(email));
									text = text.replaceAll("\\$InvitationUrl", Matcher.quoteReplacement(firstValidInvitation.getUrl()));									
								}
								
							}
							else
								logger.log("No valid invitation found for "+apartment.getName()+" . Hence not sending email for user with multiple account "+name);
							
							
							continue;
						}
					}

					String countryCode = null;
					String mobilePartOnly = null;
					// Countrycode+Mobile must be present
					if (tokenIndex < tokenCount)
						countryCode = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(countryCode))
					{
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid country code specified");
						++rejectedUsers;
						continue;
					}
					if (tokenIndex < tokenCount)
						mobilePartOnly = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(mobilePartOnly))
					{
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid mobile number specified");
						++rejectedUsers;
						continue;
					}
					
					// The mobile becomes "+cc.number"; country code "1" and number "5550100" give
					// "+1.5550100". The validator's exception message becomes the rejection text.
					mobile = "+" + countryCode.trim() + "."+ mobilePartOnly.trim();
					try
					{
						DefaultValidator.validateMobileNumber(mobile);
					}
					catch (Exception e)
					{
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#"+e.getMessage());
						++rejectedUsers;
						continue;
					}
					
					//1.2.1 Std Code
					if (tokenIndex < tokenCount)
							stdCode = tokens[tokenIndex++];
					
					//1.2.2 Land Line partly
					if (tokenIndex < tokenCount)
							landLinePartOnly = tokens[tokenIndex++];
					
					// A landline is built only when both STD code and number are present, as
					// "+cc.std.number"; with either one missing, landLine stays null.
					if (!Utils.isNullOrEmpty(stdCode) && !Utils.isNullOrEmpty(landLinePartOnly))
					{
						landLine = "+" + countryCode.trim() + "."+ stdCode.trim() +"."+ landLinePartOnly.trim();
						
						try
						{
							DefaultValidator.validatePhoneNumber(landLine);
						}
						catch (Exception e)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#"+e.getMessage());
							++rejectedUsers;
							continue;
						}
					}
					
					// 1.4 Gender
					if (tokenIndex < tokenCount)
						gender = tokens[tokenIndex++];
					// Gender accepts male or female in any case. The "Male" default survives only
					// when the line is too short to reach this column.
					if (!Utils.isNullOrEmpty(gender))
					{
						if (gender.toLowerCase().equalsIgnoreCase("male") == false && gender.toLowerCase().equalsIgnoreCase("female") == false)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid gender specified");
							++rejectedUsers;
							continue;
						}
					}
					
					// 1.5 DoorNo  <== id
					if (tokenIndex < tokenCount)
						doorNo = tokens[tokenIndex++];
					// The door number is the one mandatory flat identifier; it is stored as read.
					if (Utils.isNullOrEmpty(doorNo))
					{
						String errorStr = "#Invalid ID# specified";
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
						++rejectedUsers;
						continue;
					}
					
					
					//1.6 Role Name
					
					String roleStr=null;
					if(tokenIndex < tokenCount)
						roleStr=tokens[tokenIndex++];
					System.out.println("Role str 1:"+roleStr);
					// An empty role falls back to the default role from the UserManagementBean
					// singleton. The role is then looked up by name in this apartment, and roles
					// that can manage users are rejected, so a bulk import never grants that
					// permission.
					if(Utils.isNullOrEmpty(roleStr))
					{
						roleStr=UserManagementBean.getUserManagementBeanInstance().getDefaultRole();
						System.out.println("Role Str empty:"+roleStr);
					}
					if(false==Utils.isNullOrEmpty(roleStr))
					{
						System.out.println("Role str in csv file is :"+roleStr);
						role = DBOperations.findRole(roleStr,apartment);
						if (role == null)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid role");
							++rejectedUsers;
							continue;
						}
						else
						{
							int roleValue = role.getRoleValue();
							
							System.out.println("Role Name:"+role.getRoleName());
							if (role.isManageUsers())
							{
								addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Permission defined for 'Role' - Cannot assign this role");
								++rejectedUsers;
								continue;
							}
						}
						
					}
					
					
					// 1.6 Block name
					if (tokenIndex < tokenCount)
						block = tokens[tokenIndex++];
					else
						block = null;
					
					//1.7 SubDivision Name
					if (tokenIndex < tokenCount)
						subDivision = tokens[tokenIndex++];
					else 
						subDivision = null;
					
					// 1.5 Flat size
					if (tokenIndex < tokenCount)
						siteSize = tokens[tokenIndex++];
					// An empty flat size becomes "0" before validation.
					if (Utils.isNullOrEmpty(siteSize))
						siteSize = "0";
					
					try
					{
						DefaultValidator.validateFlatSize(siteSize);
					}
					catch (Exception ex)
					{
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid Flat size - "+ ex.getMessage());
						++rejectedUsers;
						continue;
					}
					
					//1.8 PreferredEmail
					String preferredEmail=null;
					if(tokenIndex < tokenCount)
					{
						preferredEmail=tokens[tokenIndex++];
					}
					// An invalid preferred email is logged and dropped rather than rejecting the
					// line; the account email then falls back to the primary address.
					if(false==Utils.isNullOrEmpty(preferredEmail))
					{
						try
						{
							DefaultValidator.validateEmailAddress(preferredEmail);
						}
						catch(Exception ex)
						{
							Logger.getLogger().log("Rejecting preferred email address, not valid - "+preferredEmail);
							preferredEmail=null;
						}
					}
					
					//1.9 ContactFlag
					if (tokenIndex < tokenCount)
					contactFlag = tokens[tokenIndex++];
					// The contact flag accepts yes or no in any case. Only "no" makes the flat a
					// non-contact, so an empty or missing flag gives a contact.
					if ( false == Utils.isNullOrEmpty(contactFlag) )
					{
						if (contactFlag.toLowerCase().equalsIgnoreCase("yes") == false && contactFlag.toLowerCase().equalsIgnoreCase("no") == false)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid contact flag specified");
							++rejectedUsers;
							continue;
						}
						
					}
					
					
					// 1.10 SelfOccupied
					if (tokenIndex < tokenCount)
						selfOccupied = tokens[tokenIndex++];
					// Self-occupied and owner-registered must be yes or no in any case when given;
					// empty values pass.
					if ( false == Utils.isNullOrEmpty(selfOccupied) )
					{
						if (selfOccupied.toLowerCase().equalsIgnoreCase("yes") == false && selfOccupied.toLowerCase().equalsIgnoreCase("no") == false)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid 'SelfOccupied' specified");
							++rejectedUsers;
							continue;
						}
						
					}
					
					// 1.11 OwnerRegistered
					
					if (tokenIndex < tokenCount)
						ownerRegistered = tokens[tokenIndex++];
					if (false == Utils.isNullOrEmpty(ownerRegistered) )
					{
						if (ownerRegistered.toLowerCase().equalsIgnoreCase("yes") == false && ownerRegistered.toLowerCase().equalsIgnoreCase("no") == false)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid 'OwnerRegistered' specified");
							++rejectedUsers;
							continue;
						}
					}
					
					
					// everything validated.
					
					// setup extra headers for callout
					List<String> extraHeaders = new ArrayList<String>();
					// Columns beyond those parsed go to approval as extraFields, paired with
					// header names from the same position. With 16 parsed columns and 18 tokens,
					// extraFields holds tokens 16 and 17 and extraHeaders holds allHeaders from
					// index 16. Without a header those names stay empty.
					String[] extraFields = new String[0];
					if (tokenIndex < tokenCount)
					{
						extraFields = Arrays.copyOfRange(tokens,tokenIndex, tokens.length);
						if (tokenIndex < allHeaders.size())
							extraHeaders = allHeaders.subList(tokenIndex,allHeaders.size());
					}
		
					// Generate user/person data and set up
					Flat flat = new Flat();
					Person person = new Person();
					User user = new User();
					
					// When a role is set, the block must be in the role's division list and the
					// subdivision in that block's subdivision list; a missing value or a null list
					// rejects the line.
					if (role!=null)
					{
						RoleInformationManager roleInfn = new RoleInformationManager(role);
						
						List<String> blockList = roleInfn.getdivisionlist();
						if (block==null)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid Block specified");
							++rejectedUsers;
							continue;
						}
						
						if (blockList==null)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid Block specified");
							++rejectedUsers;
							continue;
						}

						if (blockList.contains(block) == false)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid Block specified");
							++rejectedUsers;
							continue;
						}
									

						flat.setBlockStreetDetails(block);
						
						List<String> subBlockList = roleInfn.getSubivisionList(block);

						if (subDivision==null)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid SubDivision specified");
							++rejectedUsers;
							continue;
						}
						
						if (subBlockList==null)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid SubDivision specified");
							++rejectedUsers;
							continue;
						}

						if (subBlockList.contains(subDivision) == false)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid SubDivision specified");
							++rejectedUsers;
							continue;
						}
									

						flat.setSubDivision(subDivision);
					}
					// Block is set again outside the role branch, so it is stored even when there
					// is no role; subdivision is stored only inside that branch.
					flat.setDoorNo(doorNo);
					flat.setBlockStreetDetails(block);
					flat.setFlatSizeString(siteSize);
					
					if("no".equalsIgnoreCase(contactFlag))
						flat.setContact(false);
					else flat.setContact(true);
					
				
					person.setName(name);
					person.setRelationship("Myself");
					person.setMobile(mobile);
					person.setGender(gender);
					person.setPhone(landLine);
					
					user.setUserName(email);
					// Non-contact users get a generated password; contacts get a null password.
					if (!flat.isContact())
						user.setPassword(AuthenticationManager.generatePassword());
					else
						user.setPassword(null);
					
					// A valid preferred email becomes the account email, while the user name stays
					// the primary email.
					user.setEmail(preferredEmail!=null?preferredEmail:email);
					
					
					// create the pending registration request
					TemporaryDBObject tempObject = new TemporaryDBObject();
					// The pending request is saved before any approval, so it persists even when
					// auto-approval fails.
					tempObject.setObjectType(TemporaryDBObject.USER_REGISTRATION);
					tempObject.setApartment(apartment);
					tempObject.addObjectForPersistence(person);
					tempObject.addObjectForPersistence(user);
					tempObject.addObjectForPersistence(flat);
					if (role != null)
						tempObject.addObjectForPersistence(role);
					tempObject.save();
					
					logger.log("Added user "+email + "["+name+ "] for registration");
					
					if (autoApproveUsers)
					{
						try
						{
							
							StringBuffer errorInfo = new StringBuffer();
							// Approval returns null on failure. On success errorInfo may still
							// hold warnings; these go to the reject file while the line also
							// counts as accepted and is written to the accepted file.
							if (AuthenticationManager.approveRegistrationRequest(new UserRegistrationRequest(tempObject),currentUser,extraHeaders,extraFields,errorInfo,true) == null)
							{
								String errorStr =  errorInfo.length() > 0 ? errorInfo.toString() : "#Error autoapproving this request - Please manually approve";
								addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
								++rejectedUsers;
								continue;
							}
							else
							{
								if (errorInfo.length() > 0)
								{
									addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorInfo.toString());
								}
								
								logger.log("Approved user "+email + "["+name+ "] for registration");
							}
						}
						catch(Exception ex)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#"+ex.getMessage());
							++rejectedUsers;
							continue;
						}
					}
					
					// Reached only by lines that passed every check and, when asked for, approval.
					acceptedUserListFileWriter.write(line+Utils.NEWLINE);
					
					++acceptedUsers;	
				}
			}
			
			
			// Final counts, including emailSentToUsers, replace the running status and are logged.
			String status =("Total users = "+ totalUsers + " , rejected users = " + rejectedUsers + " , accepted users = "+acceptedUsers+" , Email intimating invalid registration sent to already existing (N)users = "+emailSentToUsers);
			statsBuffer.delete(0, statsBuffer.length());
			statsBuffer.append(status);
			logger.log("Bulk registration status - " + status);
			
			rejectUsersWithErrorDetailsFileWriter.close();
			acceptedUserListFileWriter.close();
			
			return true;
			}
			finally
			{
				// Closes reader and writers on every exit path; the normal path has already closed
				// the writers once.
				Utils.closeQuietly(reader, rejectUsersWithErrorDetailsFileWriter, acceptedUserListFileWriter);
			}
			
		}
		catch(Throwable th)
		{
			statsBuffer.append(th.getMessage());
			Logger.getLogger().log("Bulk registration error - " + th.getMessage());
			th.printStackTrace();
			
			return false;
		}
	}
	
	/**
	 * Creates pending user registrations, like bulkRegisterUserContacts, with a different column
	 * order: name, email, country code, mobile, STD code, landline, gender, door number, block,
	 * subdivision, flat size, preferred email, contact-person name, relationship, gender, country
	 * code, mobile and email, self-occupied, owner registered, start date, end date, role, then
	 * extras. An optional contact person goes into the pending request, and self-occupied,
	 * owner-registered and the dates are stored on the flat.
	 */
	public static boolean bulkRegisterUsers(Apartment apartment, File csvFile, boolean autoApproveUsers , File acceptedUserListFile , File rejectUsersWithErrorDetailsFile, StringBuffer statsBuffer, Object currentUser)
	{
		try
		{
			Logger logger = Logger.getLogger();
			int totalUsers=0,acceptedUsers=0, rejectedUsers=0,emailSentToUsers = 0;
			
			FileWriter acceptedUserListFileWriter = null;
			FileWriter rejectUsersWithErrorDetailsFileWriter = null;
			BufferedReader reader = null;
			try
			{
			acceptedUserListFileWriter = new FileWriter(acceptedUserListFile);
			rejectUsersWithErrorDetailsFileWriter = new FileWriter(rejectUsersWithErrorDetailsFile);
			
			if (csvFile.exists())
			{
				reader = new BufferedReader(new FileReader(csvFile));
				String line = null;
				
				List<String> allHeaders = new ArrayList<String>();
				boolean firstLine = true;
				while((line = reader.readLine()) != null)
				{
					String lineTrimmed = line.trim();
					if (lineTrimmed.length() == 0 || lineTrimmed.startsWith("#"))
						continue;
					else if (firstLine && lineTrimmed.length() > 1)
					{
						// get headers
						String[] headerTokens = lineTrimmed.substring(1).split(",");
						if (headerTokens.length > 5)
						{
							for(String header : headerTokens)
							{
								allHeaders.add(header.trim());
							}
						}
						firstLine = false;
						continue;
					}
					
					// update status buffer
					String status =("Total users = "+ totalUsers + " , rejected users = " + rejectedUsers + " , accepted users = "+acceptedUsers);
					statsBuffer.delete(0, statsBuffer.length());
					statsBuffer.append(status);
					
					String tokens[] = line.split(",");

					int tokenIndex = 0;
					int tokenCount = tokens.length;
					
					String name = null;
					String email = null;
					String doorNo = null;
					String block = null;
					String subDivision = null;
					
					String siteSize = null;
					String mobile = null;
					String selfOccupied = "Yes";
					String ownerRegistered = "Yes";
					String gender="Male";
					String stdCode=null;
					String landLinePartOnly = null;
					String landLine = null;
					
					Date startDate = null;
					
					Date endDate = null;
					RoleDefinition role = null;
					
					// Check and set up , if present
					// Also try to create structures for role/flat/user/person objects
					
					// Increment total users
					++ totalUsers;
					
					// 1.1 Name
					if (tokenIndex < tokenCount)
						name = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(name))
					{
						String errorStr = "#No name specified";
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
						++rejectedUsers;
						continue;
					}
					
					// 1.2 Email
					if (tokenIndex < tokenCount)
						email = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(email))
					{
						String errorStr = "#Invalid email specified";
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
						++rejectedUsers;
						continue;
					}
					else
					{
						email = email.trim();
						
						try
						{
							DefaultValidator.validateEmailAddress(email);
						}
						catch (Exception ex)
						{
							String errorStr = "#Email address validation failed - "+ ex.getMessage();
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
							++rejectedUsers;
							continue;
						}
						
						// As in bulkRegisterUserContacts, a duplicate email rejects the line; the
						// lookups that follow only decide whether the missing-invitation message
						// is logged.
						if (isEmailAlreadyRegistered(email))
						{
							String errorStr = "#Email already registered. If this user already has an existing account with the system , then this user requires manual registration for the new society";
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
							
							
							++rejectedUsers;
							
							ApartmentSettings settings = ApartmentManager.getApartmentSettings(apartment.getId());
							String bulkRegistrationMultipleUserManualMailTitle = settings.getBulkRegistrationMultipleAccountFailureMailTitle();
							String bulkRegistrationMultipleUserManualMailText = settings.getBulkRegistrationMultipleAccountFailureMailText();
							
							
							RegistrationInvitation firstValidInvitation = InvitationManager.getFirstValidInvitation(apartment);
							if (firstValidInvitation != null)
							{
								if (!Utils.isNullOrEmpty(bulkRegistrationMultipleUserManualMailText))
								{
									String text = bulkRegistrationMultipleUserManualMailText.replaceAll("\\$Name", Matcher.quoteReplacement(name));
									text = text.replaceAll("\\$MemberName", Matcher.quoteReplacement(name));
									text = text.replaceAll("\\$Email", Matcher.quoteReplacement(email));
									text = text.replaceAll("\\$InvitationUrl", Matcher.quoteReplacement(firstValidInvitation.getUrl()));									
									DBOperations.getSocietyProfile(apartment.getId());
								}
								
							}
							else
								logger.log("No valid invitation found for "+apartment.getName()+" . Hence not sending email for user with multiple account "+name);
							
							
							continue;
						}
					}

					String countryCode = null;
					String mobilePartOnly = null;
					// Countrycode+Mobile must be present
					if (tokenIndex < tokenCount)
						countryCode = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(countryCode))
					{
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid country code specified");
						++rejectedUsers;
						continue;
					}
					if (tokenIndex < tokenCount)
						mobilePartOnly = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(mobilePartOnly))
					{
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid mobile number specified");
						++rejectedUsers;
						continue;
					}
					
					// Same "+cc.number" mobile format and validation as the other registration
					// method.
					mobile = "+" + countryCode.trim() + "."+ mobilePartOnly.trim();
					try
					{
						DefaultValidator.validateMobileNumber(mobile);
					}
					catch (Exception e)
					{
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#"+e.getMessage());
						++rejectedUsers;
						continue;
					}
					
					//1.2.1 Std Code
					if (tokenIndex < tokenCount)
							stdCode = tokens[tokenIndex++];
					
					//1.2.2 Land Line partly
					if (tokenIndex < tokenCount)
							landLinePartOnly = tokens[tokenIndex++];
					
					if (!Utils.isNullOrEmpty(stdCode) && !Utils.isNullOrEmpty(landLinePartOnly))
					{
						landLine = "+" + countryCode.trim() + "."+ stdCode.trim() +"."+ landLinePartOnly.trim();
						
						try
						{
							DefaultValidator.validatePhoneNumber(landLine);
						}
						catch (Exception e)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#"+e.getMessage());
							++rejectedUsers;
							continue;
						}
					}
					
					// 1.4 Gender
					if (tokenIndex < tokenCount)
						gender = tokens[tokenIndex++];
					if (!Utils.isNullOrEmpty(gender))
					{
						if (gender.toLowerCase().equalsIgnoreCase("male") == false && gender.toLowerCase().equalsIgnoreCase("female") == false)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid gender specified");
							++rejectedUsers;
							continue;
						}
					}
					
					// 1.5 DoorNo  <== id
					if (tokenIndex < tokenCount)
						doorNo = tokens[tokenIndex++];
					// The door number is mandatory here too; block and subdivision are read next
					// and checked against the role only further down.
					if (Utils.isNullOrEmpty(doorNo))
					{
						String errorStr = "#Invalid ID# specified";
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
						++rejectedUsers;
						continue;
					}
					
					// 1.6 Block name
					if (tokenIndex < tokenCount)
						block = tokens[tokenIndex++];
					else
						block = null;
					
					//1.7 SubDivision Name
					if (tokenIndex < tokenCount)
						subDivision = tokens[tokenIndex++];
					else 
						subDivision = null;
					
					// 1.5 Flat size
					if (tokenIndex < tokenCount)
						siteSize = tokens[tokenIndex++];
					if (Utils.isNullOrEmpty(siteSize))
						siteSize = "0";
					
					try
					{
						DefaultValidator.validateFlatSize(siteSize);
					}
					catch (Exception ex)
					{
						addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid Flat size - "+ ex.getMessage());
						++rejectedUsers;
						continue;
					}
					
					//1.8 PreferredEmail
					String preferredEmail=null;
					if(tokenIndex < tokenCount)
					{
						preferredEmail=tokens[tokenIndex++];
					}
					if(false==Utils.isNullOrEmpty(preferredEmail))
					{
						try
						{
							DefaultValidator.validateEmailAddress(preferredEmail);
						}
						catch(Exception ex)
						{
							Logger.getLogger().log("Rejecting preferred email address, not valid - "+preferredEmail);
							preferredEmail=null;
						}
					}
					
					// 1.8 Contact Person Name
					String contactPersonName = null;
					if(tokenIndex < tokenCount)
					{
						contactPersonName=tokens[tokenIndex++];
					}
					// Contact-person name and relationship are optional; empty values are logged
					// and set to null without rejecting the line.
					if(Utils.isNullOrEmpty(contactPersonName))
					{
						Logger.getLogger().log("Rejecting contact person, not valid - "+contactPersonName);
						contactPersonName=null;
					}
					
					// 1.9 Contact Person Relationship
					String contactPersonRelationship = null;
					if(tokenIndex < tokenCount)
					{
						contactPersonRelationship=tokens[tokenIndex++];
					}
					if(Utils.isNullOrEmpty(contactPersonRelationship))
					{
						Logger.getLogger().log("Rejecting contact person, not valid - "+contactPersonRelationship);
						contactPersonRelationship=null;
					}
					
					// 1.10 Contact Person Gender
					String contactPersonGender = null;
					if(tokenIndex < tokenCount)
					{
						contactPersonGender=tokens[tokenIndex++];
					}
					// Contact-person gender must be male or female in any case; any other value is
					// logged and becomes null.
					if(false == Utils.isNullOrEmpty(contactPersonGender))
					{
						if (contactPersonGender.toLowerCase().equalsIgnoreCase("male") == false && contactPersonGender.toLowerCase().equalsIgnoreCase("female") == false)
						{
							Logger.getLogger().log("Rejecting contact person, not valid - "+contactPersonGender);
							contactPersonGender=null;
						}
					}
					else
					contactPersonGender=null;
					
					
					// 1.11 Contact Person Mobile
					String contactPersonCountryCode = "";
					String contactPersonMobilePartOnly = "";
					String contactPersonMobile = null;
					if(tokenIndex < tokenCount)
					{
						contactPersonCountryCode=tokens[tokenIndex++];
					}
					if(tokenIndex < tokenCount)
					{
						contactPersonMobilePartOnly=tokens[tokenIndex++];
					}
					
					// A contact mobile is built only when the number part is present. An empty
					// country code gives "+.number", which the validator then judges. Unlike the
					// other contact fields, an invalid mobile rejects the whole line.
					if(false == Utils.isNullOrEmpty(contactPersonMobilePartOnly))
					{
						contactPersonMobile = "+"+contactPersonCountryCode+"."+contactPersonMobilePartOnly;
						
						try
						{
							DefaultValidator.validateMobileNumber(contactPersonMobile);
						}
						catch(Exception ex)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#"+ex.getMessage());
							++rejectedUsers;
							continue;
						}
					}
					
					// 1.12 Contact Person Email
					String contactPersonEmail = null;
					if(tokenIndex < tokenCount)
					{
						contactPersonEmail=tokens[tokenIndex++];
					}
					// An invalid contact email is logged and dropped rather than rejecting the
					// line.
					if(false == Utils.isNullOrEmpty(contactPersonEmail))
					{
						try
						{
							DefaultValidator.validateEmailAddress(contactPersonEmail);
						}
						catch(Exception ex)
						{
							Logger.getLogger().log("Rejecting contact person email address, not valid - "+contactPersonEmail);
							contactPersonEmail=null;
						}
					}
					else
					contactPersonEmail=null;
					
					
					
					// 1.10 SelfOccupied
					if (tokenIndex < tokenCount)
						selfOccupied = tokens[tokenIndex++];
					if ( false == Utils.isNullOrEmpty(selfOccupied) )
					{
						if (selfOccupied.toLowerCase().equalsIgnoreCase("yes") == false && selfOccupied.toLowerCase().equalsIgnoreCase("no") == false)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid 'SelfOccupied' specified");
							++rejectedUsers;
							continue;
						}
						
					}
					
					// 1.11 OwnerRegistered
					
					if (tokenIndex < tokenCount)
						ownerRegistered = tokens[tokenIndex++];
					if (false == Utils.isNullOrEmpty(ownerRegistered) )
					{
						if (ownerRegistered.toLowerCase().equalsIgnoreCase("yes") == false && ownerRegistered.toLowerCase().equalsIgnoreCase("no") == false)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid 'OwnerRegistered' specified");
							++rejectedUsers;
							continue;
						}
					}
					
					// 1.12 StartDate
					String startDateStr = null;
					if (tokenIndex < tokenCount)
						startDateStr = tokens[tokenIndex++];
					// A start or end date that is present but that parseSimpleDate returns as null
					// rejects the line; empty dates stay null.
					if ( false == Utils.isNullOrEmpty(startDateStr) )
					{
						startDate = Utils.parseSimpleDate(startDateStr);
						if (startDate == null)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid 'StartDate' specified");
							++rejectedUsers;
							continue;
						}
					}
					
					// 1.13 EndDate
					String endDateStr = null;
					if (tokenIndex < tokenCount)
						endDateStr = tokens[tokenIndex++];
					if ( false == Utils.isNullOrEmpty(endDateStr) )
					{
						endDate = Utils.parseSimpleDate(endDateStr);
						if (endDate == null)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid 'EndDate' specified");
							++rejectedUsers;
							continue;
						}
					}
					
					//1.14 Role Name
					
					String roleStr=null;
					// In this layout the role comes after the dates. The same default-role
					// fallback and the same manage-users rejection apply.
					if(tokenIndex < tokenCount)
						roleStr=tokens[tokenIndex++];
					System.out.println("Role str 1:"+roleStr);
					if(Utils.isNullOrEmpty(roleStr))
					{
						roleStr=UserManagementBean.getUserManagementBeanInstance().getDefaultRole();
						System.out.println("Role Str empty:"+roleStr);
					}
					if(false==Utils.isNullOrEmpty(roleStr))
					{
						System.out.println("Role str in csv file is :"+roleStr);
						role = DBOperations.findRole(roleStr,apartment);
						if (role == null)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid role");
							++rejectedUsers;
							continue;
						}
						else
						{
							int roleValue = role.getRoleValue();
							
							System.out.println("Role Name:"+role.getRoleName());
							if (role.isManageUsers())
							{
								addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Permission defined for 'Role' - Cannot assign this role");
								++rejectedUsers;
								continue;
							}
						}
						
					}
					
					
					// everything validated.
					
					// setup extra headers for callout
					List<String> extraHeaders = new ArrayList<String>();
					String[] extraFields = new String[0];
					if (tokenIndex < tokenCount)
					{
						extraFields = Arrays.copyOfRange(tokens,tokenIndex, tokens.length);
						if (tokenIndex < allHeaders.size())
							extraHeaders = allHeaders.subList(tokenIndex,allHeaders.size());
					}
		
					// Generate user/person data and set up
					Flat flat = new Flat();
					Person person = new Person();
					User user = new User();
					Person contactPerson = null;
					
					// A contact person is created only when both name and relationship survived
					// parsing; gender, email and mobile may be null.
					if(contactPersonName !=null && contactPersonRelationship != null && contactPersonRelationship != null)
					{
						contactPerson = new Person();
						contactPerson.setName(contactPersonName);
						contactPerson.setRelationship(contactPersonRelationship);
						contactPerson.setGender(contactPersonGender);
						contactPerson.setEmail(contactPersonEmail);
						contactPerson.setMobile(contactPersonMobile);
					}
					
					if (role!=null)
					{
						RoleInformationManager roleInfn = new RoleInformationManager(role);
						
						List<String> blockList = roleInfn.getdivisionlist();
						if (block==null)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid Block specified");
							++rejectedUsers;
							continue;
						}
						
						if (blockList==null)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid Block specified");
							++rejectedUsers;
							continue;
						}

						if (blockList.contains(block) == false)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid Block specified");
							++rejectedUsers;
							continue;
						}
									

						flat.setBlockStreetDetails(block);
						
						List<String> subBlockList = roleInfn.getSubivisionList(block);

						if (subDivision==null)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid SubDivision specified");
							++rejectedUsers;
							continue;
						}
						
						if (subBlockList==null)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid SubDivision specified");
							++rejectedUsers;
							continue;
						}

						if (subBlockList.contains(subDivision) == false)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#Invalid SubDivision specified");
							++rejectedUsers;
							continue;
						}
									

						flat.setSubDivision(subDivision);
					}
					flat.setDoorNo(doorNo);
					flat.setBlockStreetDetails(block);
					flat.setFlatSizeString(siteSize);
					
					// Self-occupied and owner-registered are stored as their raw strings, together
					// with the parsed dates.
					flat.setSelfOccupiedString(selfOccupied);
					flat.setOwnerRegisteredString(ownerRegistered);
					flat.setStartDate(startDate);
					flat.setEndDate(endDate);
					
				
					person.setName(name);
					person.setRelationship("Myself");
					person.setMobile(mobile);
					person.setGender(gender);
					person.setPhone(landLine);
					
					user.setUserName(email);
					// This method never sets the contact flag, so the password choice follows the
					// value a new Flat starts with.
					if (!flat.isContact())
						user.setPassword(AuthenticationManager.generatePassword());
					else
						user.setPassword(null);
					
					user.setEmail(preferredEmail!=null?preferredEmail:email);
					
					
					// create the pending registration request
					TemporaryDBObject tempObject = new TemporaryDBObject();
					tempObject.setObjectType(TemporaryDBObject.USER_REGISTRATION);
					tempObject.setApartment(apartment);
					tempObject.addObjectForPersistence(person);
					tempObject.addObjectForPersistence(user);
					tempObject.addObjectForPersistence(flat);
					
					// The contact person, when present, is added after the flat and before the
					// role.
					if(contactPerson != null)
						tempObject.addObjectForPersistence(contactPerson);
						
					if (role != null)
						tempObject.addObjectForPersistence(role);
					tempObject.save();
					
					logger.log("Added user "+email + "["+name+ "] for registration");
					
					if (autoApproveUsers)
					{
						try
						{
							
							StringBuffer errorInfo = new StringBuffer();
							if (AuthenticationManager.approveRegistrationRequest(new UserRegistrationRequest(tempObject),currentUser,extraHeaders,extraFields,errorInfo,true) == null)
							{
								String errorStr =  errorInfo.length() > 0 ? errorInfo.toString() : "#Error autoapproving this request - Please manually approve";
								addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorStr);
								++rejectedUsers;
								continue;
							}
							else
							{
								if (errorInfo.length() > 0)
								{
									addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, errorInfo.toString());
								}
								
								logger.log("Approved user "+email + "["+name+ "] for registration");
							}
						}
						catch(Exception ex)
						{
							addErrorTextToFile(rejectUsersWithErrorDetailsFileWriter, line, "#"+ex.getMessage());
							++rejectedUsers;
							continue;
						}
					}
					
					acceptedUserListFileWriter.write(line+Utils.NEWLINE);
					
					++acceptedUsers;	
				}
			}
			
			
			String status =("Total users = "+ totalUsers + " , rejected users = " + rejectedUsers + " , accepted users = "+acceptedUsers+" , Email intimating invalid registration sent to already existing (N)users = "+emailSentToUsers);
			statsBuffer.delete(0, statsBuffer.length());
			statsBuffer.append(status);
			logger.log("Bulk registration status - " + status);
			
			rejectUsersWithErrorDetailsFileWriter.close();
			acceptedUserListFileWriter.close();
			
			return true;
			}
			finally
			{
				Utils.closeQuietly(reader, rejectUsersWithErrorDetailsFileWriter, acceptedUserListFileWriter);
			}
			
		}
		catch(Throwable th)
		{
			statsBuffer.append(th.getMessage());
			Logger.getLogger().log("Bulk registration error - " + th.getMessage());
			th.printStackTrace();
			
			return false;
		}
	}
	
	/**
	 * Trims the address, then reports true when a user with that name exists or an unapproved
	 * registration uses it.
	 */
	public static boolean isEmailAlreadyRegistered(String email)
	{
		if(email!=null)
			email = email.trim();
		
		if (DBOperations.getUser(email) != null)
			return true;
		else if (AuthenticationManager.isUnapprovedUser(email))
			return true;
		else
			return false;
	}
	
	/**
	 * A null flat returns null without a query; otherwise the mapping is looked up by user id and
	 * flat id.
	 */
	public static UserFlatMapping getUserFlatMapping(int userId,Flat flat) {
		if (flat != null) {
			return DBOperations.getUserFlatMapping(userId,flat.getId());
		}
		return null;
	}
	
	/**
	 * Needs both user and flat; either one null gives null without a query.
	 */
	public static UserFlatMapping getUserFlatMapping(User user,Flat flat)
	{
		if (user != null && flat != null)
			return DBOperations.getUserFlatMapping(user.getId(),flat.getId());
		else
			return null;
	}

	/**
	 * Lists the mappings a member may see in the apartment. A member whose role can manage users
	 * sees all users that getUsers returns with true. Other members see every such admin first,
	 * then the members of their own non-privileged groups (deduplicated by mapping id), and
	 * themselves last if no group included them. A null user or flat gives an empty list; the
	 * member's role must not be null.
	 */
	public static List<UserFlatMapping> getUsersVisibleToUser(UserFlatMapping user)
	{	
		if (user != null && user.getFlat() != null)
		{
			List<UserFlatMapping> allUsers = DBOperations.getUsers(user.getFlat().getApartment(),true);
			
			if (user.getRole().isManageUsers())
			{
				return allUsers;
			}
			else
			{
				// not admin, take user's self group.
				Hashtable<String , UserFlatMapping> addedMembers = new Hashtable<String, UserFlatMapping>();
				List<UserFlatMapping> retList = new ArrayList<UserFlatMapping>();
				boolean selfAdded = false;
				
				// Add all the admins FIRST
				for (UserFlatMapping mapping : allUsers)
				{
					if (mapping != null && mapping.getRole() != null && mapping.getRole().isManageUsers())
					{
						retList.add(mapping);
						// Keyed by mapping id as a string, so a member listed in several groups or
						// already added as an admin appears once.
						addedMembers.put(Integer.toString(mapping.getId()),mapping);
					}
				}
				
				List<Group> groups = UserGroupManager.getGroups(user, true);
				for (Group group : groups)
				{
					List<UserFlatMapping> groupMembers = group.getUserFlatMappings();
					if (groupMembers != null && groupMembers.size() > 0)
					{
						for (UserFlatMapping groupMember : groupMembers)
						{
							// Self-detection compares mapping ids, which tells whether the caller
							// was already covered by one of the groups.
							if (groupMember.getId() == user.getId())
								selfAdded = true;
							if (addedMembers.containsKey(Integer.toString(groupMember.getId())) == false)
							{
								retList.add(groupMember);
								addedMembers.put(Integer.toString(groupMember.getId()),groupMember);
							}
						}
					}
				}
				
				// Appending self last guarantees the caller is always in the list.
				if (selfAdded == false)
					retList.add(user);
				
				return retList;
			}
		}
		
		return new ArrayList<UserFlatMapping>();
	}
	
	/**
	 * Returns the XML fragments that would select this member in a user-groups selection: the
	 * all-users flag, the member's own id, the ids of matching groups, the role id and the encoded
	 * block. Without a role, no group or role fragments are produced. The flat must be non-null.
	 */
	public static List<String> constructUserXmlQuery(UserFlatMapping userFlatMapping)
	{
		List<String> xmlQueries = new ArrayList<String>();
		List<Group> groupsUserBelongTo = UserGroupManager.getGroups(userFlatMapping, false);
		List<Group> groupsUserRoleBlockList = userFlatMapping.getRole() == null ? null : DBOperations.getgroupsContents(userFlatMapping.getFlat().getApartment(),userFlatMapping.getId(),userFlatMapping.getRole().getId(),userFlatMapping.getFlat().getBlockStreetDetails());
		
		xmlQueries.add("<allUsers>true</allUsers>");
		xmlQueries.add("<userid>"+userFlatMapping.getId()+"</userid>");
		if(groupsUserRoleBlockList != null)
		{
			for (Group urbGrp:groupsUserRoleBlockList)
			{
				xmlQueries.add("<groupid>"+urbGrp.getId()+"</groupid>");
			}
		}
		if (userFlatMapping.getRole() != null)
		{
			int roleId = userFlatMapping.getRole().getId();
			xmlQueries.add("<roleid>"+roleId+"</roleid>");
		}
		if (!Utils.isNullOrEmpty(userFlatMapping.getFlat().getBlockStreetDetails()))
		{
			// The block is encoded with encodeForQualifyingAsId, matching the encoded block
			// entries that the resolvers above decode.
			xmlQueries.add("<block>"+ Utils.encodeForQualifyingAsId(userFlatMapping.getFlat().getBlockStreetDetails())+"</block>");
		}
	
			return xmlQueries;
	}
	
	/**
	 * Builds a SQL condition on a usergroups column that finds stored selections reaching this
	 * member. It has two branches, each a chain of LIKE tests with its trailing operator stripped.
	 * Because SQL's AND binds tighter than OR, the filter-true branch reads as (filter true AND
	 * all users) OR own id OR (role AND block AND subdivision AND groups). The filter-false branch
	 * reads as (filter false AND all users) OR own id OR role OR block OR subdivision OR groups.
	 */
	public static String constructUserXmlQueryFilterBased(UserFlatMapping userFlatMapping)
	{
		String userXMLQry="";		
		List<String> xmlQueries = new ArrayList<String>();		
		List<Group> groupsUserRoleBlockList = userFlatMapping.getRole() == null ? null : DBOperations.getgroupsContents(userFlatMapping.getFlat().getApartment(),userFlatMapping.getId(),userFlatMapping.getRole().getId(),userFlatMapping.getFlat().getBlockStreetDetails());
		String filterFalseUserQry = "";
		String filterTrueUserQry ="";
		// Both branches start with the all-users test for their own filter value and the member's
		// own id, each followed by " or ".
		filterFalseUserQry="usergroups like '%<filter>false</filter>%' and (usergroups like'%<allusers>true</allusers>%') or ";
		filterTrueUserQry="usergroups like '%<filter>true</filter>%' and (usergroups like'%<allusers>true</allusers>%') or ";
		filterFalseUserQry=filterFalseUserQry+"(usergroups like'%<userid>"+userFlatMapping.getId()+"</userid>%') or ";
		filterTrueUserQry=filterTrueUserQry+"(usergroups like'%<userid>"+userFlatMapping.getId()+"</userid>%') or ";
		System.out.println("********************");
		System.out.println("1.FilterTrueQuery:--->"+filterTrueUserQry);
		System.out.println("1.FilterFalseQuery:--->"+filterFalseUserQry);
		System.out.println("********************");
		
		if (userFlatMapping.getRole() != null)
		{
			int roleId = userFlatMapping.getRole().getId();
			filterFalseUserQry=filterFalseUserQry+"(usergroups like'%<roleid>"+roleId+"</roleid>%') or ";
			// From here on the true branch joins its terms with " and " so that role, block,
			// subdivision and groups must all match, while the false branch keeps " or ".
			filterTrueUserQry=filterTrueUserQry+"(usergroups like'%<roleid>"+roleId+"</roleid>%') and ";
			System.out.println("********************");
			System.out.println("2.FilterTrueQuery:--->"+filterTrueUserQry);
			System.out.println("2.FilterFalseQuery:--->"+filterFalseUserQry);
			System.out.println("********************");
		}
		if (!Utils.isNullOrEmpty(userFlatMapping.getFlat().getBlockStreetDetails()))
		{
			// The block and subdivision are encoded the same way as in constructUserXmlQuery, so
			// the patterns match the stored encoded values.
			filterFalseUserQry=filterFalseUserQry+"(usergroups like'%<block>"+ Utils.encodeForQualifyingAsId(userFlatMapping.getFlat().getBlockStreetDetails())+"</block>%') or ";
			filterTrueUserQry=filterTrueUserQry+"(usergroups like'%<block>"+ Utils.encodeForQualifyingAsId(userFlatMapping.getFlat().getBlockStreetDetails())+"</block>%') and ";
			System.out.println("********************");
			System.out.println("3.FilterTrueQuery:--->"+filterTrueUserQry);
			System.out.println("3.FilterFalseQuery:--->"+filterFalseUserQry);
			System.out.println("********************");
		}
		
		if (!Utils.isNullOrEmpty(userFlatMapping.getFlat().getSubDivision()))
		{
			filterFalseUserQry=filterFalseUserQry+"(usergroups like'%<subdivision>"+ Utils.encodeForQualifyingAsId(userFlatMapping.getFlat().getSubDivision())+"</subdivision>%') or ";
			filterTrueUserQry=filterTrueUserQry+"(usergroups like'%<subdivision>"+Utils.encodeForQualifyingAsId(userFlatMapping.getFlat().getSubDivision())+"</subdivision>%') and ";
			System.out.println("********************");
			System.out.println("3.FilterTrueQuery:--->"+filterTrueUserQry);
			System.out.println("3.FilterFalseQuery:--->"+filterFalseUserQry);
			System.out.println("********************");
		}
		if(groupsUserRoleBlockList != null)
		{
			String grpQry="";
			String orQry = " or ";
			for (Group urbGrp:groupsUserRoleBlockList)
			{
				// Group terms are ORed together and then added as a single parenthesised term to
				// each branch, so any one matching group satisfies that term.
				grpQry=grpQry+"usergroups like'%<groupid>"+urbGrp.getId()+"</groupid>%' "+orQry;
			}
			if (grpQry != null && !grpQry.equalsIgnoreCase(""))
			{
				if (grpQry.endsWith(orQry))
				{
					grpQry = grpQry.substring(0, grpQry.length()-4);
				}
				
				filterFalseUserQry=filterFalseUserQry+"("+grpQry+") or ";
				filterTrueUserQry=filterTrueUserQry+"("+grpQry+") and ";
			}
			System.out.println("********************");
			System.out.println("4.FilterTrueQuery:--->"+filterTrueUserQry);
			System.out.println("5.FilterFalseQuery:--->"+filterFalseUserQry);
			System.out.println("********************");
		}
		// Removes the one dangling joiner from each branch. With role 3 and no block, subdivision
		// or groups, the true branch ends in "(usergroups like'%<roleid>3</roleid>%') and " and
		// loses that final " and ".
		filterFalseUserQry=stripTrailingOperator(filterFalseUserQry);
		filterTrueUserQry=stripTrailingOperator(filterTrueUserQry);
		// Combines the two branches as "( (false branch) OR (true branch) )".
		userXMLQry="( ("+filterFalseUserQry+") OR ("+filterTrueUserQry+") "+" )";
		System.out.println("User XML Query with filter:"+userXMLQry);
			return userXMLQry;
	}
	

	
	public static List<UserFlatMapping> getUsersWhoHaveRole(Apartment apartment,RoleDefinition role)
	{
		return DBOperations.getUsersWhoHaveRole(apartment,role);
	}
	
	/**
	 * Keeps, in input order, only persons whose flat is not a contact, whose apartment is enabled,
	 * and whose flat mapping and user are enabled. Each person must have a flat, and each flat a
	 * mapping, or the calls below throw.
	 */
	public static List<Person> filterValidPersons(List<Person> persons)
	{
		ArrayList<Person> validPersons = new ArrayList<Person>();
		
		for (Person person : persons)
		{
			Flat flat = person.getFlat();
			
			System.out.println("\n Validating : "+person.getName()+"  Against ID "+flat.getDoorNo());
			
			if (flat.isContact()) continue;
			Apartment apt = flat.getApartment();
			if (apt.isEnabled() == false) continue;
			
			UserFlatMapping ufm = DBOperations.getUserFlatMappingForFlat(flat.getId());
			if (ufm.isEnabled() == false) continue;
			
			User usr = ufm.getUser();
			if (usr.isEnabled() == false) continue;
			
			System.out.println("\n Adding Userflatmaping  : "+ufm.getFlat().getId() + "  UFM Against ID "+ufm.getId());
			
			validPersons.add(person);
			
		}
		
		return validPersons;
	}
	
	/**
	 * Looks up persons by mobile, then filters them with filterValidPersons.
	 */
	public static List<Person> findPeopleByMobile(String mobile)
	{
		List<Person> persons =  DBOperations.findPeopleByMobile(mobile);
		return filterValidPersons(persons);
	}
	/**
	 * Same as findPeopleByMobile, matched on landline.
	 */
	public static List<Person> findPeopleByLandLine(String landLine)
	{
		List<Person> persons =  DBOperations.findPeopleByLandLine(landLine);
		return filterValidPersons(persons);
	}
	
	public static List<Flat> findFlatsByRegisteredPerson(Person person)
	{
		return DBOperations.findFlatsByRegisteredPerson(person);
	}
	
	/**
	 * Removes roles that can manage users from the list DBOperations returned, changing that list
	 * in place, and returns it.
	 */
	public static List<RoleDefinition> getPossibleRolesForNewUsers(Apartment apartment)
	{
		List<RoleDefinition> roles = DBOperations.getRolesForSelectedUserSociety(apartment);
		Iterator<RoleDefinition> iter = roles.iterator();
		while (iter.hasNext())
		{
			RoleDefinition role = iter.next();
			if (role.isManageUsers())
			{
				iter.remove();
			}
		}
		
		return roles;
	}
	
	/**
	 * Prefers roles linked to a GB role definition. When there are none it returns all of the
	 * apartment's roles, and a null or empty role list gives an empty list. The result is always a
	 * new list.
	 */
	public static List<RoleDefinition> getPossibleRolesForNewUsersContactsForQucikRegistration(Apartment apartment)
	{
		List<RoleDefinition> gbRoles=new ArrayList<RoleDefinition>();
		
		List<RoleDefinition> gpzRoles=new ArrayList<RoleDefinition>();
		List<RoleDefinition> availbleRoles = DBOperations.getRolesForSelectedUserSociety(apartment);
		if(availbleRoles!=null && !availbleRoles.isEmpty())
		{
			Iterator<RoleDefinition> iter = availbleRoles.iterator();
			while (iter.hasNext())
			{
				RoleDefinition role = iter.next();
				if (role.getGbRoleDefintion()!=null)
				{
					gbRoles.add(role);
				}
			}
			
			if(gbRoles==null || gbRoles.isEmpty())
			{
				System.out.println("GB roles is empty");
				
				gpzRoles=new ArrayList<RoleDefinition>();
				gpzRoles.addAll(availbleRoles);
				
				return gpzRoles;
			}
			else
				{
				System.out.println("GB roles is not empty");
				gpzRoles=new ArrayList<RoleDefinition>();
				gpzRoles.addAll(gbRoles);
				
				return gpzRoles;
				}	
			
			
		}
		else
			return gpzRoles;
	}
	
	/**
	 * Applies the same GB-role preference as the quick-registration variant, then decides on admin
	 * roles from the request URL. A URL containing newuser.jsf, newcontact.jsf, bulkUserUpdate.jsf
	 * or NewUserContact.jsf removes roles that can manage users. Any other URL, or a null request
	 * (which leaves the URL empty), keeps them.
	 */
	public static List<RoleDefinition> getPossibleRolesForNewUsersContacts(Apartment apartment, HttpServletRequest request)
	{
		boolean registartionPage=false;
		StringBuffer url=new StringBuffer();
		if(request==null)
		{
			System.out.println("REQUEST IS NULL COMING FROM MOBILE APP");
		}else{
		url=request.getRequestURL();
		System.out.println("REQUEST IS NOT NULL COMING FROM SOCIETY");
		System.out.println("REQUEST IN USER GROUP MANAGER:"+request.getRequestURL().toString());
		}
		System.out.println(" URL FOR REGISTRATION :-------->>  "+url.toString());
		
		// registartionPage is false only for the listed pages, and false means admin roles are
		// filtered out below.
		if(url.toString().contains("newuser.jsf") || url.toString().contains("newcontact.jsf") || url.toString().contains("bulkUserUpdate.jsf")
				 || url.toString().contains("NewUserContact.jsf")
				)
			registartionPage=false;
		else
			registartionPage=true;
		
		List<RoleDefinition> gbRoles=new ArrayList<RoleDefinition>();
		
		List<RoleDefinition> gpzRoles=new ArrayList<RoleDefinition>();
		List<RoleDefinition> availbleRoles = DBOperations.getRolesForSelectedUserSociety(apartment);
		if(availbleRoles!=null && !availbleRoles.isEmpty())
		{
			Iterator<RoleDefinition> iter = availbleRoles.iterator();
			while (iter.hasNext())
			{
				RoleDefinition role = iter.next();
				if (role.getGbRoleDefintion()!=null)
				{
					gbRoles.add(role);
				}
			}
			
			if(gbRoles==null || gbRoles.isEmpty())
			{
				gpzRoles=new ArrayList<RoleDefinition>();
				gpzRoles.addAll(availbleRoles);
				}
			else
				{
				gpzRoles=new ArrayList<RoleDefinition>();
				gpzRoles.addAll(gbRoles);
				}
			
			// Filtering works on the copied list, so the list from DBOperations is left unchanged.
			if(registartionPage==false)
			{
				System.out.println("Not for Quick Registartion");
				Iterator<RoleDefinition> iter1 = gpzRoles.iterator();
				while (iter1.hasNext())
				{
					RoleDefinition role = iter1.next();
					int roleValue = role.getRoleValue();
					if (role.isManageUsers())
					{
						iter1.remove();
					}
				}
				return gpzRoles;
			}
			else
			{
				System.out.println("For Quick Registartion");
				return gpzRoles;
			}
			
		}
		else
			return gpzRoles;
	}
	
	/**
	 * Removes, in place from the list DBOperations returns, every user whose mapping or user is
	 * disabled.
	 */
	public static List<UserFlatMapping> getEnabledUsers(Apartment apartment)
	{
		List<UserFlatMapping> users =  DBOperations.getUsers(apartment);
		Iterator<UserFlatMapping> iter = users.iterator();
		while (iter.hasNext())
		{
			UserFlatMapping user = iter.next();
			if (user.isMappingOrUserDisabled())
			{
				iter.remove();
			}
		}
		
		return users;
	}
	
	public static User getUser(String userName)
	{
		return DBOperations.getUser(userName);
	}
	
	public static User getUser(String userName,int baseId)
	{
		return DBOperations.getUser(userName, baseId);
	}
	
	/**
	 * Returns true at the first mapping that is not a contact; a user with no mappings gives
	 * false.
	 */
	public static boolean isUserHavingAnyNonContactAccount(User user)
	{
		List<UserFlatMapping> userFlats = DBOperations.getUserFlats(user);
		Iterator<UserFlatMapping> iterator = userFlats.iterator();
		while (iterator.hasNext())
		{
			UserFlatMapping userFlatMapping = iterator.next();
			if (userFlatMapping.isContact() == false)
				return true;
		}
		return false;
	}
	
	public static Collection<UserFlatMapping> getEnabledContacts(Apartment apartment)
	{
		return DBOperations.getContacts(apartment,true);
	}
	
	public static GroupzUserStatistics getGroupzUserStatistics(Apartment apartment,Date startDate,Date endDate)
	{
		return DBOperations.getGroupzUserStatistics(apartment, startDate, endDate);
	}
	
	public static List<Integer> findPeopleByTechnician(String mobile)
	{
		return IssueDBOperations.findTechnician(mobile);
	}
	
	/**
	 * Chooses roles by caller type. networkAdmin and localAdmin together give unsaved copies of
	 * the base's GB roles, or fall through to an empty list when there are none. localAdmin alone
	 * gives all of the apartment's roles. Without localAdmin and with staff, it gives roles that
	 * neither manage users nor are staff roles. Every other combination, including all three flags
	 * false, gives an empty list.
	 */
	public static List<RoleDefinition> getPossibleRolesForSelectedMember(Apartment apartment, boolean networkAdmin , boolean localAdmin, boolean staff)
	{
		List<RoleDefinition> rolesListForNetworkAdmin = new ArrayList<RoleDefinition>();
		List<RoleDefinition> rolesListForLocalAdmin = new ArrayList<RoleDefinition>();
		List<RoleDefinition> rolesListForStaffOnly = new ArrayList<RoleDefinition>();
		if(networkAdmin && localAdmin) // Network Admin
		{
			List<GBRoleDefinition> networkAdminRoleList = DBOperations.getRolesForNetworkAdminsGroupzBase(apartment);
			if (networkAdminRoleList != null)
			{
				System.out.println("The base id is : "+apartment.getBuilder().getId()+" the no of roles found are : "+networkAdminRoleList.size());
			}
			else
			{
				System.out.println("The network admin role list is empty for base id "+apartment.getBuilder().getId() );
			}
			if(networkAdminRoleList != null)
			{
				if (!networkAdminRoleList.isEmpty())
				{
					for (GBRoleDefinition gbr : networkAdminRoleList)
					{
						// Each copy is a new, unsaved RoleDefinition carrying name, value, role
						// information and a link back to its GB role.
						RoleDefinition role = new RoleDefinition();
						role.setRoleName(gbr.getRoleName());
						role.setRoleValue(gbr.getRoleValue());
						role.setGbRoleDefintion(gbr);
						role.setRoleInformation(gbr.getRoleInformation());
						rolesListForNetworkAdmin.add(role);
						
						System.out.println(" Role Name : "+gbr.getRoleName()+"Role ID : "+gbr.getId());
					}
					
				System.out.println("not null roles for nw admin");
				return rolesListForNetworkAdmin;
				}
			}
				
		}
		else if(!networkAdmin && localAdmin) // Local Admin
		{
			rolesListForLocalAdmin=DBOperations.getRolesForSelectedUserSociety(apartment);
			
			return rolesListForLocalAdmin;
		}
		else if(!localAdmin && staff)
		{
			List<RoleDefinition> availableRoles = DBOperations.getRolesForSelectedUserSociety(apartment);
			if (availableRoles != null && !availableRoles.isEmpty())
			{
				Iterator<RoleDefinition> iter = availableRoles.iterator();
				while (iter.hasNext())
				{
					RoleDefinition role = iter.next();
					int roleValue = role.getRoleValue();
					// The staff branch keeps only roles that lack both the manage-users and the
					// staff marks.
					if (!role.isManageUsers() && !role.isStaff())
					{
						rolesListForStaffOnly.add(role);
					} 
				}
			}
			return rolesListForStaffOnly;
		}
		
		
		System.out.println("Null roles for nw admin");
		return new ArrayList<RoleDefinition>();		
	}
	
	
	
	/**
	 * Called from bulkRegisterContacts with the apartment id and the new mapping id after each
	 * mapping is saved.
	 */
	public static void saveHeadCountRefreshQueue(int aptId, int ufmId)
	{
		// currently does nothing
	}


}
