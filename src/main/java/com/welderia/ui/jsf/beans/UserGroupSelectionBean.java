/*
 * Session-scoped JSF backing bean that builds the drop-down choices for users, groups, roles and
 * blocks, and turns what was picked back into user-flat mappings. The user list is fetched on a
 * shared thread pool and cached until it is invalidated. Each list builder also fills a table from
 * id string to domain object, and the selection resolvers read those tables, so a list must be
 * built before its selections can be resolved. getSelectedUserAndGroupObjects merges direct users,
 * group members, XML-defined group contents, role holders and block residents into one
 * de-duplicated list. loadSelectionFromUserGroupsXml restores selections and flags from stored
 * XML.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Group;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import org.primefaces.model.DefaultTreeNode;
import org.primefaces.model.TreeNode;

public class UserGroupSelectionBean {
	
	/**
	 * Result of one user-list fetch. The items hold only enabled mappings, while the users list
	 * also keeps disabled ones; that list has already been sorted in place by the item builder.
	 */
	private final class CachedUserList {
		private SelectItem [] items=null;
		private List<UserFlatMapping> users=null;
		public SelectItem[] getItems() {
			return items;
		}
		public void setItems(SelectItem[] items) {
			this.items = items;
		}
		public List<UserFlatMapping> getUsers() {
			return users;
		}
		public void setUsers(List<UserFlatMapping> users) {
			this.users = users;
		}
		
	}
	
	/**
	 * The admin flag and current mapping are copied in before submission, so call() reads only
	 * these fields. Through the outer builder it also writes the outer bean's usersListAsSelection
	 * and lookup table, possibly from a pool thread.
	 */
	private final class UserListCallable implements Callable<CachedUserList> {
			boolean isAdmin=false;
			private UserFlatMapping selectedUserFlatMapping=null;
			public void setAdmin(boolean isAdmin) {
				this.isAdmin = isAdmin;
			}
			
			public void setSelectedUserFlatMapping(UserFlatMapping selectedUserFlatMapping) {
				this.selectedUserFlatMapping = selectedUserFlatMapping;
			}
			
			@Override
			public CachedUserList call() throws Exception {
				// Admins see every user; anyone else sees only the users visible to their own
				// mapping.
				List<UserFlatMapping> users=null;
				if (isAdmin)
					users=DBOperations.getUsers();
				else {
					users = UserGroupManager.getUsersVisibleToUser(selectedUserFlatMapping);
				}
				// Sorts users in place and swaps in a new outer lookup table as a side effect.
				SelectItem[] items = getUsersListAsSelection(users);
				CachedUserList userList = new CachedUserList();
				userList.setItems(items);
				userList.setUsers(users);
				return userList;
			}
			
	}
	
	/**
	 * Maps a mapping id string to its mapping and is read by every user-selection resolver. The
	 * list builder replaces the whole table rather than editing it, so a reader on another thread
	 * sees either the old table or the new one.
	 */
	private volatile Hashtable<String ,UserFlatMapping> userFlatMappingHashTable =  new Hashtable< String , UserFlatMapping>();
	/**
	 * Filled by getGroupsListAsSelection and emptied by clearGroupSelection; until the list is
	 * rebuilt, selected group ids resolve to nothing.
	 */
	private Hashtable<String , Group> groupHashTable = new Hashtable<String , Group>();
	/**
	 * Filled by getRolesListAsSelection and emptied by clearRoleSelection; selected roles resolve
	 * only through this table.
	 */
	private Hashtable<String , RoleDefinition> rolesHashTable = new Hashtable<String,RoleDefinition>();
	/**
	 * When true, the resolvers drop any mapping whose id equals the current user's mapping id.
	 */
	private boolean excludeMeFlag=false;
	/**
	 * Set from stored XML; when true, loadSelectionFromUserGroupsXml stops before restoring any id
	 * selections.
	 */
	private boolean allUsersFlag=false;
	
	private SelectItem [] usersListAsSelection;
	private SelectItem [] groupsListAsSelection;
	private SelectItem [] rolesListAsSelection;
	private SelectItem [] blocksListAsSelection;
	/**
	 * Selections are kept as id strings, typed Object for JSF binding.
	 */
	private List<Object> selectedUsers=new ArrayList<Object>();
	private List<Object> selectedGroups=new ArrayList<Object>();
	private List<Object> selectedRoles=new ArrayList<Object>();
	private List<Object> selectedBlocks=new ArrayList<Object>();
	/**
	 * Future of the most recently submitted fetch; it is replaced only when a new fetch is
	 * submitted.
	 */
	private Future<CachedUserList> userListFuture=null;
	private UserListCallable userListTask=null;
	/**
	 * One cached pool shared by all instances, created at class load, which adds threads on
	 * demand.
	 */
	private static ExecutorService executorService = null;
	static {
		executorService =  Executors.newCachedThreadPool();
	}
	
	
	
	
	
	public List<Object> getSelectedUsers() {
		return selectedUsers;
	}

	public void setSelectedUsers(List<Object> selectedUsers) {
		this.selectedUsers = selectedUsers;
	}

	public List<Object> getSelectedGroups() {
		return selectedGroups;
	}

	public void setSelectedGroups(List<Object> selectedGroups) {
		this.selectedGroups = selectedGroups;
	}

	private List<UserFlatMapping> restrictedList=null;
	
	
	public List<UserFlatMapping> getRestrictedList() {
		return restrictedList;
	}

	/**
	 * Invalidating here makes the next getUsersListAsSelection call submit a fresh fetch.
	 */
	public void setRestrictedList(List<UserFlatMapping> restrictedList) {
		this.restrictedList = restrictedList;
		invalidateUserListCache();	
	}

	/**
	 * Rebuilds the items on each call. This sorts restrictedList in place and replaces the lookup
	 * table with the restricted mappings only, so selected users are afterwards resolved against
	 * this subset. Returns an empty array when no list is set.
	 */
	public SelectItem[] getRestrictedUserListAsSelection() {
		if (restrictedList!=null) 
			return getUsersListAsSelection(restrictedList);
		else 
			return new SelectItem[0];
	}

	
	/**
	 * Starts true so the first read submits a fetch.
	 */
	private boolean userListCacheInvalidated=true;
	
	/**
	 * Cached items, and the full sorted list behind them, including disabled mappings.
	 */
	private SelectItem[] selectedUserList=null;
	private List<UserFlatMapping> cachedUserList=null;
	
	/**
	 * If no UserBean is found, the new task keeps its defaults (not admin, null mapping) and is
	 * not submitted, and the future from any earlier submission stays in place.
	 */
	private void submitUserListFetchTask() {
		userListTask = new UserListCallable();
		UserBean userBean = UserBean.getUserBeanInstance();
		if (userBean==null) {
			return;
		}
		userListTask.setAdmin(userBean.isAdmin());
		userListTask.setSelectedUserFlatMapping(userBean.getSelectedUserFlatMapping());
		userListFuture = executorService.submit(userListTask);
	}
	
	/**
	 * Refreshes through getUsersListAsSelection when empty or invalidated. The result can stay
	 * null when that refresh leaves it unset, as on a first start-page GET.
	 */
	public List<UserFlatMapping> getCachedUsersList() {
		if (cachedUserList==null || userListCacheInvalidated)
			selectedUserList = getUsersListAsSelection();
		return cachedUserList;
	}
	
	
	/**
	 * Get user list 
	 * If user list cache is invalidated/empty, then return the users list
	 * loaded by a background task, or if that background load fails
	 * load in sync mode and return
	 */
	public SelectItem[] getUsersListAsSelection() {
		// An empty item array also re-enters this block. Unless the cache has been invalidated,
		// that re-reads the same future instead of submitting a new fetch.
		if (userListCacheInvalidated || selectedUserList==null || selectedUserList.length==0) {
			if (userListFuture==null || userListCacheInvalidated) {
				submitUserListFetchTask();
			}
			// On the start page the flag is cleared at once. A first GET returns an empty array
			// without waiting, leaving the fetch running. The next postback finds no items and a
			// non-null future, so it collects that same result instead of resubmitting.
			if (FacesUtil.isRequestFromStartPage()) {
				userListCacheInvalidated=false;
				if (FacesUtil.isPostBack()) {
					try {
						// Blocks until the pool thread finishes or throws.
						CachedUserList userList = userListFuture.get();
						selectedUserList = userList.getItems();
						cachedUserList = userList.getUsers();
					}catch(Exception excep) {
					  try {
						   // Fallback that runs the same task synchronously on the request thread.
						   // If it also fails, the stack trace is printed and the previous items
						   // remain.
						   CachedUserList userList = userListTask.call();
						   selectedUserList = userList.getItems();
						   cachedUserList  = userList.getUsers();
					  }catch(Exception exec2) {
						  exec2.printStackTrace();
					  }
					}
				} else {
					 selectedUserList = new SelectItem[0];
				}
			} else {
				// Pages other than the start page always wait for the fetched result.
				try {
						CachedUserList userList = userListFuture.get();
						selectedUserList = userList.getItems();
						cachedUserList = userList.getUsers();
					}catch(Exception excep) {
					  try {
						   CachedUserList userList = userListTask.call();
						   selectedUserList = userList.getItems();
						   cachedUserList  =userList.getUsers();
					  }catch(Exception exec2) {
						  exec2.printStackTrace();
					  }
					}
					// Cleared after the attempt whether or not it succeeded; a later call still
					// re-enters while the items are null or empty.
					userListCacheInvalidated=false;
			}
		}
		return selectedUserList;
	}

	
	public boolean isUserListCacheInvalidated() {
		return userListCacheInvalidated;
	}

	public void setUserListCacheInvalidated(boolean userListCacheInvalidated) {
		this.userListCacheInvalidated = userListCacheInvalidated;
	}
	
	public void invalidateUserListCache() {
		setUserListCacheInvalidated(true);
	}

	/**
	 * Sorts in place by registered person's name, ignoring case; a null name compares equal to
	 * anything. A first pass counts enabled mappings to size the array exactly: for 5 mappings
	 * with 2 disabled, the array holds 3. Each item's value is the mapping id as a string and its
	 * label is the mapping's toString().
	 */
	private SelectItem[] getUsersListAsSelection(List<UserFlatMapping> users) {
		Collections.sort(users, new Comparator<UserFlatMapping>(){

			@Override
			public int compare(UserFlatMapping o1, UserFlatMapping o2) {
				String name1=o1.getFlat().getRegisteredPerson().getName();
				String name2=o2.getFlat().getRegisteredPerson().getName();
				if (name1!=null && name2!=null)
					return name1.compareToIgnoreCase(name2);
				return 0;
			}
		});
		int counter=0;
		int size=0;
		Hashtable<String ,UserFlatMapping> table = new Hashtable<String ,UserFlatMapping>();

		for(UserFlatMapping mapping:users) {
           if (mapping.isMappingOrUserDisabled())
        	   continue;
			size++;
		}
		
		
        	   
		usersListAsSelection = new SelectItem[size];
		for(UserFlatMapping mapping:users) {
			if (mapping.isMappingOrUserDisabled())
	        	   continue;
			SelectItem item = new SelectItem(Integer.toString(mapping.getId()) ,mapping.toString() );
			TreeNode rootNode = new DefaultTreeNode("Divisions", null);
			new DefaultTreeNode(mapping.getFlat().getBlockStreetDetails(), rootNode);
			 
			usersListAsSelection[counter++] = item;
			table.put(Integer.toString(mapping.getId()),mapping );
		}
		// Publishing the finished table in one assignment keeps readers from seeing it half
		// filled.
		userFlatMappingHashTable = table;
		
		return usersListAsSelection;
	}
	
	/**
	 * Unlike the sorted builder, this keeps the input order and clears and refills the shared
	 * table in place.
	 */
	private SelectItem[] getUsersListAsTreeSelection(List<UserFlatMapping> users) {
		
		int counter=0;
		int size=0;
		userFlatMappingHashTable.clear();

		for(UserFlatMapping mapping:users) {
           if (mapping.isMappingOrUserDisabled())
        	   continue;
			size++;
		}
		
		
		usersListAsSelection = new SelectItem[size];
		for(UserFlatMapping mapping:users) {
			if (mapping.isMappingOrUserDisabled())
	        	   continue;
			SelectItem item = new SelectItem(Integer.toString(mapping.getId()) ,mapping.toString() );
			usersListAsSelection[counter++] = item;
			userFlatMappingHashTable.put(Integer.toString(mapping.getId()),mapping );
		}
		
		return usersListAsSelection;
	}
	
	/**
	 * Returns an empty array when either bean is missing or the user is an admin. Users with the
	 * manage-users right get every group; others get the groups returned for their own mapping.
	 * The returned list is sorted in place by name, and the group table is rebuilt to match.
	 */
	public SelectItem[]	 getGroupsListAsSelection() {
		
		if (UserBean.getUserBeanInstance()==null || GroupManagementBean.getGroupManagementBeanInstance()==null)
			return new SelectItem[0];
		if (UserBean.getUserBeanInstance().isAdmin())
			return new SelectItem[0];
		List<Group> groups  = UserBean.getUserBeanInstance().getRole().isManageUsers()?GroupManagementBean.getGroupManagementBeanInstance().getGroups():GroupManagementBean.getGroupManagementBeanInstance().getGroups(UserBean.getUserBeanInstance().getSelectedUserFlatMapping(),true);
		Collections.sort(groups, new Comparator<Group>(){

			@Override
			public int compare(Group g1, Group g2) {
				String name1=g1.getGroupName();
				String name2=g2.getGroupName();
				if (name1!=null && name2!=null)
					return name1.compareToIgnoreCase(name2);
				return 0;
			}
		});
		groupsListAsSelection = new SelectItem[groups.size()]; 
		int counter=0;
		groupHashTable.clear();
		
		for(Group group:groups) {
			SelectItem item = new SelectItem(Integer.toString(group.getId()) ,group.getGroupName() );
			groupsListAsSelection[counter++] = item;
			groupHashTable.put(Integer.toString(group.getId()),group );
			
		}
		
		return groupsListAsSelection;
		
	}
	
    /**
     * Sorts the current society's roles by name, ignoring case, and rebuilds the role table that
     * resolves selected role ids.
     */
    public SelectItem[] getRolesListAsSelection() {
		
		List<RoleDefinition> roles  = UserBean.getUserBeanInstance().getAvailableRolesForCurrentSociety();
		Collections.sort(roles, new Comparator<RoleDefinition>(){

			@Override
			public int compare(RoleDefinition r1, RoleDefinition r2) {
				String name1=r1.getRoleName();
				String name2=r2.getRoleName();
				if (name1!=null && name2!=null)
					return name1.compareToIgnoreCase(name2);
				return 0;
			}
			
		});
		rolesListAsSelection = new SelectItem[roles.size()]; 
		int counter=0;
		rolesHashTable.clear();
		
		for(RoleDefinition role:roles) {
			SelectItem item = new SelectItem(Integer.toString(role.getId()) ,role.getRoleName() );
			rolesListAsSelection[counter++] = item;
			rolesHashTable.put(Integer.toString(role.getId()), role);
		}
		
		return rolesListAsSelection;
		
	}
	
	/**
	 * Item values are block names encoded by Utils.encodeForQualifyingAsId, and the resolver
	 * decodes them with Utils.decodeId. No lookup table is kept for blocks.
	 */
	public SelectItem[] getBlocksListAsSelection() {
		Collection<String> blocks = UserBean.getUserBeanInstance().getApartment().getDistinctBlocks();
		blocksListAsSelection= new SelectItem[blocks.size()];
		
		int counter=0;
		for(String block:blocks) {
			SelectItem item = new SelectItem(Utils.encodeForQualifyingAsId(block) ,block );
			blocksListAsSelection[counter++] = item;
		}
		
		return blocksListAsSelection;
		
	}

	public void setGroupsListAsSelection(SelectItem[] groupsListAsSelection) {
		this.groupsListAsSelection = groupsListAsSelection;
	}

	public void setUsersListAsSelection(SelectItem[] usersListAsSelection) {
		this.usersListAsSelection = usersListAsSelection;
	}
	
	public static UserGroupSelectionBean getUserGroupSelectionBeanInstance() {
		// Fetches the instance stored in the session under the name "userGroupSelectionBean".
		UserGroupSelectionBean  userGroupSelectionBean =(UserGroupSelectionBean)FacesUtil.getSessionBeanReference( "userGroupSelectionBean" );
		return userGroupSelectionBean;
		
	}
	
	/**
	 * Replaces the contents but keeps the same list object. The stored ids resolve later only if
	 * they are present in the current lookup table.
	 */
	public void setSelectedUserObjects(List<UserFlatMapping> list) {
		selectedUsers.clear();
		for(UserFlatMapping mapping:list) {
			selectedUsers.add(Integer.toString(mapping.getId()));
		}
	}
	
	public void setSelectedRoleObjects(List<RoleDefinition> list) {
		selectedRoles.clear();
		for(RoleDefinition role:list) {
			selectedRoles.add(Integer.toString(role.getId()));
		}
	}
	
	public void setSelectedBlockObjects(List<String> list) {
		selectedBlocks.clear();
		for(String  block:list) {
			selectedBlocks.add(block);
		}
	}
	
	/**
	 * Ids missing from the lookup table are skipped silently, as are disabled mappings and, when
	 * the exclude flag is set, the current user. The order follows the selection list.
	 */
	public Collection<UserFlatMapping> getSelectedUserObjects() {

		UserFlatMapping currentUserFlatMapping = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		
		Collection<UserFlatMapping> list  = new ArrayList<UserFlatMapping>(); 
		for(Object id:selectedUsers) {
			UserFlatMapping mapping = userFlatMappingHashTable.get(id.toString());
			if (mapping!=null) {
				if (excludeMeFlag && mapping.getId()==currentUserFlatMapping.getId())
					continue;
				if (mapping.isMappingOrUserDisabled())
	        	   continue;
				list.add(mapping);
			}
		}

		return list;
		
	}
	
	/**
	 * Keyed by user name, so a user reached by several routes appears once, at the place where it
	 * was first inserted. Insertion order is direct users, then for each group its members, XML
	 * users, XML role holders and XML block residents, then selected roles, then selected blocks.
	 */
	public Collection<UserFlatMapping> getSelectedUserAndGroupObjects() {
		
		UserFlatMapping currentUserFlatMapping = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		
		//maintain user name as key to ensure that the user objects are unique, so that the same user does not appear twice
		LinkedHashMap<String,UserFlatMapping> users = new LinkedHashMap<String,UserFlatMapping>();
		for(Object id:selectedUsers) {
			UserFlatMapping mapping = userFlatMappingHashTable.get(id.toString());
			if (mapping!=null) {
				if (excludeMeFlag && mapping.getId()==currentUserFlatMapping.getId())
					continue;
				if (mapping.isMappingOrUserDisabled())
	        	   continue;
				users.put(mapping.getUser().getUserName() , mapping);
			}
		}
		
		for(Object id:selectedGroups) {
			Group group = groupHashTable.get(id.toString());
			if (group!=null) {
			   List<UserFlatMapping> us = group.getUserFlatMappings();
			   for(UserFlatMapping mapping:us) {
				   if (excludeMeFlag && mapping!=null && mapping.getId()==currentUserFlatMapping.getId())
					continue;
				if (mapping.isMappingOrUserDisabled())
                   	   continue;
				   users.put(mapping.getUser().getUserName(),mapping );
			   }
			   
			   
			   String  groupsXMLContents = group.getXmlGroupsContents();
			   System.out.println("Getting groupsXMLcontents:"+groupsXMLContents);
			   
			   // Group XML is expanded into user ids, role ids and block names. Ids go through
			   // Integer.parseInt, so a non-numeric id throws NumberFormatException out of this
			   // method.
			   if (groupsXMLContents!=null && !groupsXMLContents.isEmpty()) {
					
					List<String> groupUserIdList = new ArrayList<String>();
					List<String> groupRoleIdList = new ArrayList<String>();
					List<String> groupBlockList  = new ArrayList<String>();
					
					DatabaseXmlHelper.getUserCreatedGroupList(groupsXMLContents, groupUserIdList, groupRoleIdList,groupBlockList);
					for(String usrId:groupUserIdList) {
					
					   // Looked up by id rather than through the lookup table, so XML-listed users
					   // need not be in the current user list.
					   UserFlatMapping mapping = UserGroupManager.getUserFlatMappingForId(Integer.parseInt(usrId));
					   if (mapping!=null) {
						   if (excludeMeFlag && mapping.getId()==currentUserFlatMapping.getId())
								continue;
						   if (mapping.isMappingOrUserDisabled())
			                   	   continue;
						   users.put(mapping.getUser().getUserName(),mapping );
					   }
					}
					for(String roleId:groupRoleIdList) {
						RoleDefinition role =  DBOperations.getRoleForId(Integer.parseInt(roleId));
						if (role!=null) {
							// Role holders are limited to the current apartment.
							List<UserFlatMapping> usrRole =  DBOperations.getUsersWhoHaveRole(UserBean.getUserBeanInstance().getApartment(), role);
							for(UserFlatMapping mapping : usrRole) {
								if (excludeMeFlag && mapping.getId()==currentUserFlatMapping.getId())
									continue;
								if (mapping.isMappingOrUserDisabled())
									continue;
								users.put(mapping.getUser().getUserName(),mapping );
							}
						}
					}
					for(String blockId: groupBlockList) {
						if (!Utils.isNullOrEmpty(blockId)) {
							// Block names from group XML are used as they are, while selected
							// blocks below are decoded first.
							List<UserFlatMapping> usrBlock = DBOperations.getUsersBelongingToBlock(UserBean.getUserBeanInstance().getApartment(), blockId);
							for(UserFlatMapping mapping:usrBlock) {
								if (excludeMeFlag && mapping.getId()==currentUserFlatMapping.getId())
									continue;
								if (mapping.isMappingOrUserDisabled())
									continue;
								users.put(mapping.getUser().getUserName(),mapping );
							}
						}
					}
				}
			   
			   
			   System.out.println("User values:"+users.values());
			}
		}
		
		for(Object id:selectedRoles) {
			// Resolves only if getRolesListAsSelection has run since the last clearRoleSelection.
			RoleDefinition role = rolesHashTable.get(id.toString());
			if (role!=null) {
				   List<UserFlatMapping> us = DBOperations.getUsersWhoHaveRole(UserBean.getUserBeanInstance().getApartment() , role);
				   for(UserFlatMapping mapping:us) {
					   if (excludeMeFlag && mapping!=null && mapping.getId()==currentUserFlatMapping.getId())
							continue;
					   if (mapping.isMappingOrUserDisabled())
				        	   continue;
					   users.put(mapping.getUser().getUserName() , mapping );
				   }
				}
		}
		
		
		for(Object id:selectedBlocks) {
			String block = id.toString();
			// Turns the encoded item value back into the block name used by the query.
			block = Utils.decodeId(block);
			if (!Utils.isNullOrEmpty(block)) {
				   List<UserFlatMapping> us = DBOperations.getUsersBelongingToBlock(UserBean.getUserBeanInstance().getApartment() , block);
				   for(UserFlatMapping mapping:us) {
					   if (excludeMeFlag && mapping!=null && mapping.getId()==currentUserFlatMapping.getId())
							continue;
					   if (mapping.isMappingOrUserDisabled())
				        	   continue;
					   users.put(mapping.getUser().getUserName() , mapping );
				   }
				}
		}
		
		

		// Copied into a new list so the caller does not hold the map's view.
		Collection<UserFlatMapping> list  = new ArrayList<UserFlatMapping>();
		list.addAll(users.values());
		return list;
		
	}
	
	/**
	 * Counts enabled, resolvable selected users and stops at two. With ids "4" and "9" both
	 * enabled, the count reaches 2 and the result is false. Unknown ids do not count, so zero
	 * resolvable users also gives true.
	 */
	public boolean isSingleUserSelected() {
		int userCount=0;
		for(Object id:selectedUsers) {
			UserFlatMapping mapping = userFlatMappingHashTable.get(id.toString());
			if (mapping!=null) {
				if (mapping.isMappingOrUserDisabled())
	        	   continue;
				userCount++;
				if (userCount>=2)
					break;
			}
			

		}
		return (userCount==0 || userCount==1);
	}
	
	
	public void clearUserSelection()  {
		selectedUsers.clear();
	}
	/**
	 * Also empties the group table, which is rebuilt by getGroupsListAsSelection.
	 */
	public void clearGroupSelection() {
		selectedGroups.clear();
		groupHashTable.clear();
	} 
	public void clearRoleSelection() {
		selectedRoles.clear();
		rolesHashTable.clear();
	}
	public void clearBlockSelection() {
		selectedBlocks.clear();
	}
	
	public void clearSelection() {
		clearUserSelection();
		clearGroupSelection();
		clearRoleSelection();
		clearBlockSelection();
	}
	
	/**
	 * Overload shaped for a JSF action listener.
	 */
	public void clearSelection(ActionEvent event) {
		  clearSelection();
	}
	
	public void setSelectedGroupObjects(List<com.welderia.database.tables.Group> list) {
		selectedGroups.clear();
		for(com.welderia.database.tables.Group grp: list) {
			selectedGroups.add(Integer.toString(grp.getId()));
			
		}
	}
	public boolean isAllUsersFlag() {
		return allUsersFlag;
	}

	public void setAllUsersFlag(boolean allUsersFlag) {
		this.allUsersFlag = allUsersFlag;
	}
	
	/**
	 * After parsing, the flags table must hold both keys, because a missing key unboxes null and
	 * throws NullPointerException. When ALLUSERS is set, the method returns before touching the
	 * existing selections. Disabled users are skipped, groups and roles are kept whenever found,
	 * and empty block names are dropped. Finally each selection list is replaced.
	 */
	public void loadSelectionFromUserGroupsXml(String userGroupXml) {
		List<String> userIdList= new ArrayList<String>();
	    List<String> groupIdList= new ArrayList<String>();
		List<String> roleIdList= new ArrayList<String>();
		List<String> blockList= new ArrayList<String>();
		List<UserFlatMapping> userFlatMap  = new ArrayList<UserFlatMapping>();
		List<com.welderia.database.tables.Group> grp = new ArrayList<com.welderia.database.tables.Group>();
		List<RoleDefinition> roles = new ArrayList<RoleDefinition>();
		List<String> blocks = new ArrayList<String>();
		
		Hashtable<String,Boolean> flags= new Hashtable<String,Boolean>();
		DatabaseXmlHelper.getUserGroupList(userGroupXml, userIdList, groupIdList ,roleIdList, blockList,flags);
		allUsersFlag = flags.get("ALLUSERS");
		boolean excludeMe = flags.get("EXCLUDEME");
		setExcludeMeFlag(excludeMe);
		
		if (allUsersFlag)
			return;
		
		for(String str: userIdList) {
			UserFlatMapping ufm = DBOperations.getUserFlatMappingForId(Integer.parseInt(str));
			if (ufm!=null) {
				if (ufm.isMappingOrUserDisabled())
                   continue;
				userFlatMap.add(ufm);
			}
		}
		for(String str: groupIdList) {
			com.welderia.database.tables.Group grptmp = DBOperations.getGroup(Integer.parseInt(str));
			if (grptmp!=null) {
				grp.add(grptmp);
			}
		}
		for(String str: roleIdList) {
			RoleDefinition role = DBOperations.getRoleForId(Integer.parseInt(str));
			if (role!=null) {
				roles.add(role);
			}
		}
		for(String block: blockList) {
			if (!Utils.isNullOrEmpty(block)) {
				blocks.add(block);
			}
		}
		setSelectedUserObjects(userFlatMap);
		setSelectedGroupObjects(grp);
		setSelectedRoleObjects(roles);
		setSelectedBlockObjects(blocks);
	}

	public boolean isExcludeMeFlag() {
		return excludeMeFlag;
	}


	public void setExcludeMeFlag(boolean excludeMeFlag) {
		this.excludeMeFlag = excludeMeFlag;
	}

	
	public List<Object> getSelectedRoles() {
		return selectedRoles;
	}

	public void setSelectedRoles(List<Object> selectedRoles) {
		this.selectedRoles = selectedRoles;
	}

	public void setRolesListAsSelection(SelectItem[] rolesListAsSelection) {
		this.rolesListAsSelection = rolesListAsSelection;
	}



	public List<Object> getSelectedBlocks() {
		return selectedBlocks;
	}

	public void setSelectedBlocks(List<Object> selectedBlocks) {
		this.selectedBlocks = selectedBlocks;
	}

	public void setBlocksListAsSelection(SelectItem[] blocksListAsSelection) {
		this.blocksListAsSelection = blocksListAsSelection;
	}

	/**
	 * Hands over a user only when exactly one enabled, resolvable user is selected, and then also
	 * initialises the dues bean with it. A count of zero or two clears the selection in
	 * UserManagementBean.
	 */
	public void copySelectionToUserManagementBean(ActionEvent event) {
		int userCount=0;
		UserFlatMapping selectedUser=null ;
		for(Object id:selectedUsers) {
			UserFlatMapping mapping = userFlatMappingHashTable.get(id.toString());
			if (mapping!=null) {
			   if (mapping.isMappingOrUserDisabled())
			         continue;
			   userCount++;
			   selectedUser = mapping;
			   if (userCount>=2)
				break;
			}
		}
		if (userCount==1) {
			UserManagementBean.getUserManagementBeanInstance().setSelectedUserFlatMapping(selectedUser);
			//also for dues tab
			DuesManagementBean.getDueManagementBeanInstance().initValues(selectedUser);
		} else {
			UserManagementBean.getUserManagementBeanInstance().setSelectedUserFlatMapping(null);
		}
		
	}
	
	/**
	 * Uses the raw selection sizes, so unknown or disabled ids are still counted. For 2 users and
	 * 1 role the result is "2 Users , 1 Role selected ", with a trailing space. The block label
	 * comes from the apartment's profile properties.
	 */
	public String getSelectionDetails()
	{
		StringBuffer buffer = new StringBuffer();
		List<Object> u = getSelectedUsers();
		if (u!=null && u.size()>0)
		  buffer.append(u.size() +" User" + (u.size()>1?"s":""));
		u = getSelectedGroups();
		if (u!=null && u.size()>0) {
			if (buffer.length()>0)
				buffer.append(" , ");
			buffer.append(u.size() +" Group" + (u.size()>1?"s":""));
		}
		u = getSelectedBlocks();
		if (u!=null && u.size()>0) {
			if (buffer.length()>0)
				buffer.append(" , ");
			buffer.append(u.size() +" "+UserBean.getUserBeanInstance().getApartment().getProfileProperties().getGroupOrBlockTypeString() + (u.size()>1?"s":""));
		}
		u = getSelectedRoles();
		if (u!=null && u.size()>0) {
			if (buffer.length()>0)
				buffer.append(" , ");
			buffer.append(u.size() +" Role" + (u.size()>1?"s":""));
		}
		if (buffer.length()>0) {
		    buffer.append(" selected ");
		} else {
			buffer.append("No users selected");
		}
		return buffer.toString();
	}
}
