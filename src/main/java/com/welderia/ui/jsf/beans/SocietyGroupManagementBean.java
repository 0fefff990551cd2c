/*
 * Backs the screens that create, edit, delete and staff society groups, keeping the selected group
 * and save results between requests. newGroup and editGroup prepare the shared society and user
 * selection beans. saveGroup reads the chosen apartments back from the society selection bean and
 * stores them with the group. initializeAdminSelectionDialog fills the user selection bean with
 * eligible candidates and preselects the current admins. saveNetworkAdmin then reconciles the
 * stored admin mappings against whatever that bean holds, so running it without the dialog step
 * treats the current, possibly empty, selection as the full admin list. Each save sets
 * groupSavedSuccessfully and lastGroupSaveError for the page to read.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.SocietyGroupConnection;
import com.welderia.database.tables.SocietyGroupNetworkAdminMapping;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpServletRequest;

public class SocietyGroupManagementBean {
	/**
	 * Overwritten by every getGroups call, so a value set through setGroups does not survive the
	 * next read.
	 */
	private List<SocietyGroup> groups = null;
	private SocietyGroup selectedGroup = null;
	private List<SocietyGroupConnection> selectedGroupConnections = null;
	/**
	 * Set true by newGroup and false by editGroup; saveGroup runs the duplicate-name check only
	 * while this is true.
	 */
	private boolean newGroupMode = false;
	private boolean groupSavedSuccessfully = false;
	/**
	 * Empty after a successful save. saveNetworkAdmin presets "Unknown error", which stays if no
	 * group is selected.
	 */
	private String lastGroupSaveError = "";
	/**
	 * Keyed by toShortDetailsString, so two users with the same short string collapse into one
	 * entry. getEligibleGroupAdminCandidates rebuilds it on every call.
	 */
	private Hashtable<String, UserFlatMapping> eligibleAdminUsers = new Hashtable<String,UserFlatMapping>();
	
	public SocietyGroupManagementBean() {
	}

	public List<SocietyGroup> getGroups() {
		// Re-queried on every call, so the list reflects the database at render time.
		groups = SocietyGroupManager.getAllSocietyGroups();
		return groups;
	}
	public void setGroups(List<SocietyGroup> groups) {
		this.groups = groups;
	}

	public SocietyGroup getSelectedGroup() {
		return selectedGroup;
	}

	public void setSelectedGroup(SocietyGroup selectedGroup) {
		this.selectedGroup = selectedGroup;		
	}

	public List<SocietyGroupConnection> getSelectedGroupConnections() {
		// Reset first so that, with no group selected, the page gets null rather than the previous
		// group's connections.
		selectedGroupConnections = null;
		if (selectedGroup != null) {
			selectedGroupConnections = SocietyGroupManager.getConnections(selectedGroup);		
		}
		return selectedGroupConnections;
	}

	public void setSelectedGroupConnections(
			List<SocietyGroupConnection> selectedGroupConnections) {
		this.selectedGroupConnections = selectedGroupConnections;
	}
	public void deleteSelectedGroup(ActionEvent event) {
		if (selectedGroup != null) {
			// selectedGroup is not cleared afterwards and still refers to the deleted group.
			SocietyGroupManager.deleteSocietyGroup(selectedGroup);
	    }
	}

	public boolean isGroupSavedSuccessfully() {
		return groupSavedSuccessfully;
	}

	public void setGroupSavedSuccessfully(boolean groupSavedSuccessfully) {
		this.groupSavedSuccessfully = groupSavedSuccessfully;
	}

	public void newGroup(ActionEvent event) {
		newGroupMode = true;
		// Starts an unsaved group and empties both selection beans so the dialogs open with
		// nothing chosen.
		selectedGroup = new SocietyGroup();
		SocietySelectionBean.getSocietySelectionBeanInstance().clearSelection();
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();				
	}
	
	public void editGroup(ActionEvent event) {
		newGroupMode = false;
		SocietySelectionBean societyGroupSelectionBeanInstance = SocietySelectionBean.getSocietySelectionBeanInstance();
		societyGroupSelectionBeanInstance.clearSelection();
		if (selectedGroup != null) {
			// Only the apartment ids are stored as the selection. They resolve to Apartment
			// objects in saveGroup only if the society list was rendered through
			// getListAsSelection and contains them.
			List<Apartment> apartments = SocietyGroupManager.getConnectedApartments(selectedGroup);
			societyGroupSelectionBeanInstance.setSelectedSocietyObjects(apartments);
		}
	}
	
	/**
	 * Runs in two passes: remove admins no longer selected, then add newly selected ones. Example:
	 * stored admins with ids 1 and 2 and selected users 2 and 3 delete the mapping for 1, add one
	 * for 3, leave 2 untouched, and stamp the sync time on users 1 and 3.
	 */
	public void saveNetworkAdmin(ActionEvent event) {
		groupSavedSuccessfully = false;
		lastGroupSaveError = "Unknown error";

		// first remove the administrator
		// then add administrator in database
		Collection<UserFlatMapping> selectedUsers = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedUserObjects();
		
		if (selectedGroup != null) {
			List<SocietyGroupNetworkAdminMapping> existingAdminMappings = DBOperations.getSocietyGroupNetworkAdminMappings(selectedGroup);
			// first for all existing admins, 
			for (SocietyGroupNetworkAdminMapping mapping : existingAdminMappings) {
				// if the admin in database has been removed, then
				// delete this mapping from database and set Last sync time
				// on user flat mapping to force synch
				boolean userFound = false;
				for (UserFlatMapping newAdmin : selectedUsers) {
					if (newAdmin.getId() == mapping.getUserFlatMapping().getId()) {
						userFound = true;break;
					}
				}
				if (!userFound) {
					UserFlatMapping ufm = new UserFlatMapping();
					// Reloads the mapping by id so the sync time is written to the stored record.
					// The freshly constructed object on the line above is discarded.
					ufm = DBOperations.getUfm(mapping.getUserFlatMapping().getId());
					if (ufm != null) {
						ufm.setLastSynchTime(Utils.getLastSynchTime());
						ufm.save();
					}
					mapping.delete();
				}				
			}
			// Re-read after the deletions so the second pass compares only against mappings that
			// still exist.
			existingAdminMappings = DBOperations
					.getSocietyGroupNetworkAdminMappings(selectedGroup);
			
			// now for all newly added administrator if any
			for (UserFlatMapping newAdmin : selectedUsers) {
				// if the user is really new add mapping to database
				// and also update the Lastsynch Time
				boolean userFound = false;
				for (SocietyGroupNetworkAdminMapping mapping : existingAdminMappings) {
					if (newAdmin.getId() == mapping.getUserFlatMapping().getId()) {
						userFound = true;
						break;
					}
				}
				if (!userFound) {
					SocietyGroupNetworkAdminMapping newMapping = new SocietyGroupNetworkAdminMapping();
					newMapping.setSocietyGroup(selectedGroup);
					newMapping.setUserFlatMapping(newAdmin);
					newMapping.save();
					UserFlatMapping ufm = new UserFlatMapping();
					ufm = DBOperations.getUfm(newAdmin.getId());
					if (ufm != null) {
						ufm.setLastSynchTime(Utils.getLastSynchTime());						
						ufm.save();
					}
				}
			}
			// Reached only with a selected group; nothing here reports a failure from the
			// individual saves.
			groupSavedSuccessfully = true;
			lastGroupSaveError = "";
		}
	}
	/**
	 * Existing admins are read before the candidates are rebuilt. getEligibleGroupAdminCandidates
	 * also adds them to the candidate table, so every preselected admin appears in the restricted
	 * list.
	 */
	public void initializeAdminSelectionDialog(ActionEvent event) {
		// in this case first find the list of candidates for this selected group
		// Administrators are defined as all the users who have setManageUsers flag
		// Also, these users should not already administer another group
		if (selectedGroup != null) {
			List<UserFlatMapping> existingAdmins = DBOperations.getSocietyGroupNetworkAdministrators(selectedGroup);
			UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
			getEligibleGroupAdminCandidates();
			System.out.println("Final Elgibile Admin list:" + this.eligibleAdminUsers.values().size());
			List<UserFlatMapping> adminEligibleList = new ArrayList<UserFlatMapping>();
			adminEligibleList.addAll(this.eligibleAdminUsers.values());
			System.out.println("Admin List:" + adminEligibleList.size());
			UserGroupSelectionBean.getUserGroupSelectionBeanInstance().setRestrictedList(adminEligibleList);
			UserGroupSelectionBean.getUserGroupSelectionBeanInstance().setSelectedUserObjects(existingAdmins);
		}
	}
	/**
	 * Returns "None" when no group is selected or it has no admins. If admins exist but every one
	 * is disabled, or belongs to a disabled user, the result is an empty string.
	 */
	public String getSelectedGroupAdministrators()
	{
		
		if (selectedGroup != null) {
			String adminList = "";			
			List<UserFlatMapping> admins = DBOperations.getSocietyGroupNetworkAdministrators(selectedGroup);
			if (admins.size() == 0) {
				return "None";
			}
			for (UserFlatMapping admin : admins) {
				if (admin.isEnabled() && admin.getUser().isEnabled()) {
				    if (adminList.length() != 0) {
					    adminList += " , ";
				    }
				    adminList += admin.getFlat().getRegisteredPerson().getName();
				}
			}
			return adminList;
		}
		return "None";
	}
	/**
	 * Validation failures return before the final clearSelection, so the user's apartment choice
	 * survives for a retry.
	 */
	public void saveGroup(ActionEvent event) {
		groupSavedSuccessfully = false;
		lastGroupSaveError = "";

		if (selectedGroup != null) {
			// Whitespace-only names such as "   " fail this check because of the trim.
			if (selectedGroup.getGroupName() == null ||
				selectedGroup.getGroupName().trim().length() == 0) {
				lastGroupSaveError = "Group name cannot be empty";
				return;
			}
			if (newGroupMode && SocietyGroupManager.isGroupExisting(selectedGroup.getGroupName())) {
				groupSavedSuccessfully = false;
			    lastGroupSaveError = "Group already exists. Please provide a different group name";
			    return;
			}
			// Read before saving, while the society bean still holds the selection that is cleared
			// at the end of this method.
			Collection<Apartment> apartments = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
			selectedGroup.save();
			SocietyGroupManager.setSocietyGroupSocieties(apartments,selectedGroup);
			groupSavedSuccessfully = true;			
		}
		// Also runs when no group is selected.
		SocietySelectionBean.getSocietySelectionBeanInstance().clearSelection();
	}

	public String getLastGroupSaveError() {
		return lastGroupSaveError;
	}
	public void setLastGroupSaveError(String lastGroupSaveError) {
		this.lastGroupSaveError = lastGroupSaveError;
	}
	/**
	 * Looks up the session-scoped instance registered under "societyGroupManagementBean"; returns
	 * whatever FacesUtil finds.
	 */
	public static SocietyGroupManagementBean getSocietyGroupManagementBeanInstance() {
		SocietyGroupManagementBean societyGroupManagementBean = (SocietyGroupManagementBean) FacesUtil.getSessionBeanReference("societyGroupManagementBean");
		return societyGroupManagementBean;
	}

	/**
	 * For each connected apartment, takes the roles allowed for the current request. For those
	 * with the manage-users flag, it keeps users that administer no group, then adds the group's
	 * current admins. The returned list can hold the same string twice, for example a user reached
	 * through two roles, while the table keeps one entry per key.
	 */
	public List<String> getEligibleGroupAdminCandidates() {
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		// Cleared first so candidates from a previously selected group do not linger.
		eligibleAdminUsers.clear();
		List<String> list = new ArrayList<String>();
		if (selectedGroup != null) {
			List<Apartment> apartments = SocietyGroupManager.getConnectedApartments(selectedGroup);
			for (Apartment apartment : apartments) {
				List<RoleDefinition> roles = new ArrayList<RoleDefinition>();
				roles = UserGroupManager.getPossibleRolesForNewUsersContacts(apartment, request);
				System.out.println("Roles size:" + roles.size());
				for (RoleDefinition role : roles) {
	    				System.out.println("Role name:" + role.getRoleName() + "Rolevalue:" + role.getRoleValue() + "Manage user :" + role.isManageUsers());  
					if (role.isManageUsers()) {
						System.out.println("Role value:" + role.getRoleValue());
	    				List<UserFlatMapping> users = DBOperations.getManageUsersForCreatingNetworkAdmin(apartment, role);
	    				for (UserFlatMapping user : users) {
	    					if (SocietyGroupManager.getAdministeredGroup(user) == null) {
	    						list.add(user.toShortDetailsString());
	    						eligibleAdminUsers.put(user.toShortDetailsString(), user);
	    					}
	    				}
					}
				}				
			}
			// Now add all existing administrator to the union
			List<UserFlatMapping> admins = DBOperations.getSocietyGroupNetworkAdministrators(selectedGroup);
			for (UserFlatMapping admin : admins) {
				this.eligibleAdminUsers.put(admin.toShortDetailsString(),admin);
				list.add(admin.toShortDetailsString());
			}
		}
		return list;
	}

	public boolean isNewGroupMode() {
		return newGroupMode;
	}
	public void setNewGroupMode(boolean newGroupMode) {
		this.newGroupMode = newGroupMode;
	}
}
