/*
 * Backs the group editor as the session bean "groupManagementBean". newGroup or editGroup prepares
 * selectedGroup and resets or reloads the member selection held by UserGroupSelectionBean.
 * saveGroup then validates the group, turns the chosen users, roles and divisions into XML, saves
 * the group and its user links, and stamps the apartment's last synch time. One of newGroup or
 * editGroup must run before saveGroup, because the newGroupMode they set decides whether name and
 * code uniqueness are checked. Results reach the page through groupSavedSuccessfully and
 * lastGroupSaveError, not through exceptions.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Group;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;

import java.util.Collection;
import java.util.List;

import javax.faces.event.ActionEvent;

public class GroupManagementBean {
	/**
	 * Overwritten by a fresh query on every getGroups call, so it only holds the last list
	 * fetched.
	 */
	private List<Group> groups = null;
	private Group selectedGroup = null;
	/**
	 * Only in new mode does saveGroup reject an existing name or code, so an edited group can keep
	 * its own name and code.
	 */
	private boolean newGroupMode = false;
	private boolean groupSavedSuccessfully = false; 
	/**
	 * Reset at the start of every saveGroup; an empty string means the last save hit no validation
	 * failure.
	 */
	private String lastGroupSaveError = "";
		
	public boolean isGroupSavedSuccessfully() {
		return groupSavedSuccessfully;
	}

	public void setGroupSavedSuccessfully(boolean groupSavedSuccessfully) {
		this.groupSavedSuccessfully = groupSavedSuccessfully;
	}

	/**
	 * New groups start privileged, and the shared selection is cleared so members of a previously
	 * edited group don't carry over.
	 */
	public void newGroup(ActionEvent event) {
		newGroupMode = true;
		selectedGroup = new Group();
		selectedGroup.setPrivilegedGroup(true);
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
	}

	/**
	 * selectedGroup must already be set through setSelectedGroup; when it is null or has no stored
	 * XML, the selection stays empty.
	 */
	public void editGroup(ActionEvent event) {
		newGroupMode = false;
		UserGroupSelectionBean userGroupSelectionBeanInstance = UserGroupSelectionBean.getUserGroupSelectionBeanInstance();
		userGroupSelectionBeanInstance.clearSelection();
		
		if (selectedGroup != null) {
			String userGroupXmlString = selectedGroup.getXmlGroupsContents();			
			if (userGroupXmlString != null) {
				UserGroupSelectionBean.getUserGroupSelectionBeanInstance().loadSelectionFromUserGroupsXml(userGroupXmlString);
			}
		}
	}
	
	/**
	 * Voice mail is kept only on privileged groups, so unticking privileged also switches voice
	 * mail off. Expects selectedGroup to be set.
	 */
	public void changePrivilegedGroup(ActionEvent event) {
		if (!selectedGroup.isPrivilegedGroup()) {
			selectedGroup.setVoiceMailGroup(false);
		}		
	}
	
	/**
	 * Checks run in this order: name, code, duplicate name, duplicate code, non-empty selection.
	 * The first failure sets the message and returns before anything is saved, and it skips the
	 * clearSelection at the end, so the user's picks survive for correction.
	 */
	public void saveGroup(ActionEvent event) {
		groupSavedSuccessfully = false;
		lastGroupSaveError = "";
		if (selectedGroup != null) {
			// Runs on every call with a group, even when a later check rejects the save.
			selectedGroup.setGroupValue(0);
			
			// A whitespace-only name such as "  " counts as empty.
			if (selectedGroup.getGroupName() == null || selectedGroup.getGroupName().trim().length() == 0) {
				lastGroupSaveError = "Group name cannot be empty";
				return;
			}
			
			if (selectedGroup.getGroupCode() == null || selectedGroup.getGroupCode().trim().length() == 0) {
				lastGroupSaveError = "Group code cannot be empty";
				return;
			}
			
			Apartment apartment = UserManagementBean.getUserManagementBeanInstance().getApartment();
			if (newGroupMode && UserGroupManager.isGroupExisting(apartment, selectedGroup.getGroupName())) {				
				groupSavedSuccessfully = false;
				lastGroupSaveError = "Group already exists. Please provide a different group name"; 
				return; 				
			}			
			// The code is trimmed before the lookup, so " A1 " is checked as "A1", while the name
			// above is checked untrimmed.
			if (newGroupMode && !Utils.isNullOrEmpty(selectedGroup.getGroupCode()) && 
					UserGroupManager.isGroupExistingGivenCode(apartment, selectedGroup.getGroupCode().trim())) {				
				groupSavedSuccessfully = false;
				lastGroupSaveError = "Group code already exists. Please provide a different group code"; 
				return; 
			}
			
			selectedGroup.setApartment(apartment);
			
			if (!Utils.isNullOrEmpty(selectedGroup.getGroupCode())) {			
				selectedGroup.setGroupCode(selectedGroup.getGroupCode().trim());
			}
						
			List<Object> selectedUsers = null;;
			List<Object> selectedRoles = null;
			List<Object> selectedBlocks = null;

			selectedUsers = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedUsers();
			selectedRoles = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedRoles();
			selectedBlocks =  UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedBlocks() ;
			
			// A null list counts as empty; at least one user, role or division is required.
			if ((selectedUsers == null || selectedUsers.size()==0) && 
					(selectedRoles == null || selectedRoles.size() == 0) &&
					(selectedBlocks == null || selectedBlocks.size() == 0)) { 
				groupSavedSuccessfully = false;
				lastGroupSaveError = "Please add atleast one user/role/division ";
				return;			
			}
			
			// Each flag is set only when its list is non-empty; this method never sets one back to
			// false.
			if(selectedBlocks!=null && selectedBlocks.size() > 0){
				selectedGroup.setDivisionExists(true);
			}
			
			if(selectedRoles!=null && selectedRoles.size() > 0){
				selectedGroup.setRoleExists(true);
			}
			
			if(selectedUsers!=null && selectedUsers.size() > 0){
				selectedGroup.setUserExists(true);
			}
			
			Collection<UserFlatMapping> users = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedUserAndGroupObjects();
			
			// This XML is what editGroup later feeds to loadSelectionFromUserGroupsXml to rebuild
			// the selection.
			selectedGroup.setXmlGroupsContents(DatabaseXmlHelper.createXMLGroupContentString(selectedUsers, selectedRoles, selectedBlocks));	
			System.out.println(("XMLGroupContents:"+selectedGroup.getXmlGroupsContents()));
			
			// The group is saved first, and then its user links are written from the users
			// collected above.
			UserGroupManager.saveGroup(selectedGroup);			
			UserGroupManager.setGroupUsers(users, selectedGroup);			
			
			// deleteGroup stamps and saves the apartment the same way.
			apartment.setLastSynchTime(Utils.getLastSynchTime());			
			apartment.save();			
			groupSavedSuccessfully = true;			
		}
		// Reached when selectedGroup is null or after a successful save, but not after a
		// validation failure.
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
	}

	public String getLastGroupSaveError() {
		return lastGroupSaveError;
	}

	public void setLastGroupSaveError(String lastGroupSaveError) {
		this.lastGroupSaveError = lastGroupSaveError;
	}

	public Group getSelectedGroup() {
		return selectedGroup;
	}

	public void setSelectedGroup(Group selectedGroup) {
		this.selectedGroup = selectedGroup;
	}

	public List<Group> getGroups() {
		// Uses the apartment of the current user's flat.
		groups = UserGroupManager.getGroups(UserBean.getUserBeanInstance().getFlat().getApartment());
		return groups;
	}

	public List<Group> getGroups(UserFlatMapping member, boolean skipPrivilegedGroups) {
		groups = UserGroupManager.getGroups(member, skipPrivilegedGroups);
		return groups;
	}
	
	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public static GroupManagementBean getGroupManagementBeanInstance() {
		GroupManagementBean groupManagementBean = (GroupManagementBean) FacesUtil
				.getSessionBeanReference("groupManagementBean");
		return groupManagementBean;
	}

	/**
	 * The apartment is read before the delete; the stamp is skipped when the group has none.
	 */
	public void deleteGroup(ActionEvent event) {
		if (selectedGroup != null) {
			Apartment apt = selectedGroup.getApartment();
			UserGroupManager.deleteGroup(selectedGroup);
			if (apt != null) {
				apt.setLastSynchTime(Utils.getLastSynchTime());			
				apt.save();
			}
		}
	}
	
}
