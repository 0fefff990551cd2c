/*
 * Backs a bulk-edit form that applies the same changes to every user chosen in
 * UserGroupSelectionBean. The page sets boolean update flags and their values through the
 * accessors. init resets them to defaults and clears the selection. bulkUpdate validates the
 * chosen fields, then writes each selected user's flat and user-flat mapping, saving only the
 * records that changed. Role, block and sub division values are read from
 * UserRegistrationWizardBean at update time, and the outcome is reported through lastErrorMessage
 * and updateSuccessful.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.faces.event.ActionEvent;

public class BulkUpdateManagementBean {

	/**
	 * Each update flag selects whether its matching value below is applied; bulkUpdate ignores a
	 * value whose flag is false.
	 */
	private boolean updateAdmissionDate;
	private boolean updatePickupRequired;
	private boolean updateStartDate;
	private boolean updateBlockDivision;
	private boolean updateEnableDisable;
	private boolean updateRole;
	private boolean updateEnableDisableReceivingEmails;
	private boolean updateEnableDisableReceivingSms;
	private boolean updateSubDivisionField;

	private Date startDate;
	private String blockDivision;
	private String subDivision;
	private String role;

	private String enableDisable;
	private String enableDisableReceivingEmails;
	private String enableDisableReceivingSms;
	private String pickupRequired;

	private Date admissionDate;

	/**
	 * Set true only after bulkUpdate finishes the loop; every early return leaves it false.
	 */
	private boolean updateSuccessful = false;
	/**
	 * Holds both validation errors and the success summary, so the page shows it in either
	 * outcome.
	 */
	private String lastErrorMessage;

	/**
	 * Restores defaults before the form opens: all flags off, both dates to now, pickup and both
	 * receiving options to Yes, enable state to Disable, and empty divisions and message. Role is
	 * not reset here because bulkUpdate reloads it from the wizard bean.
	 */
	public void init(ActionEvent event) {
		updateStartDate = false;
		updateBlockDivision = false;
		updateSubDivisionField=false;
		updateEnableDisable = false;
		updateRole = false;
		updateEnableDisableReceivingEmails = false;
		updateEnableDisableReceivingSms = false;
		updateAdmissionDate = false;
		updatePickupRequired = false;

		updateSuccessful = false;
		startDate = new Date();
		admissionDate = new Date();
		pickupRequired = "Yes";
		blockDivision = "";
		subDivision="";
		enableDisable = "Disable";
		enableDisableReceivingEmails = "Yes";
		enableDisableReceivingSms = "Yes";
		lastErrorMessage = "";
		// Clears the shared user selection so users from a previous bulk edit are not carried into
		// this one.
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();

	}

	public boolean isUpdateStartDate() {
		return updateStartDate;
	}

	public void setUpdateStartDate(boolean updateStartDate) {
		this.updateStartDate = updateStartDate;
	}

	public boolean isUpdateBlockDivision() {
		return updateBlockDivision;
	}

	public void setUpdateBlockDivision(boolean updateBlockDivision) {
		this.updateBlockDivision = updateBlockDivision;
	}

	public boolean isUpdateEnableDisable() {
		return updateEnableDisable;
	}

	public void setUpdateEnableDisable(boolean updateEnableDisable) {
		this.updateEnableDisable = updateEnableDisable;
	}

	public boolean isUpdateRole() {
		return updateRole;
	}

	public void setUpdateRole(boolean updateRole) {
		this.updateRole = updateRole;
	}

	public boolean isUpdateEnableDisableReceivingEmails() {
		return updateEnableDisableReceivingEmails;
	}

	public void setUpdateEnableDisableReceivingEmails(boolean updateEnableDisableReceivingEmails) {
		this.updateEnableDisableReceivingEmails = updateEnableDisableReceivingEmails;
	}

	public boolean isUpdateEnableDisableReceivingSms() {
		return updateEnableDisableReceivingSms;
	}

	public void setUpdateEnableDisableReceivingSms(boolean updateEnableDisableReceivingSms) {
		this.updateEnableDisableReceivingSms = updateEnableDisableReceivingSms;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public String getBlockDivision() {
		return blockDivision;
	}

	public void setBlockDivision(String blockDivision) {
		this.blockDivision = blockDivision;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getEnableDisable() {
		return enableDisable;
	}

	public void setEnableDisable(String enableDisable) {
		this.enableDisable = enableDisable;
	}

	public String getEnableDisableReceivingEmails() {
		return enableDisableReceivingEmails;
	}

	public void setEnableDisableReceivingEmails(String enableDisableReceivingEmails) {
		this.enableDisableReceivingEmails = enableDisableReceivingEmails;
	}

	public String getEnableDisableReceivingSms() {
		return enableDisableReceivingSms;
	}

	public void setEnableDisableReceivingSms(String enableDisableReceivingSms) {
		this.enableDisableReceivingSms = enableDisableReceivingSms;
	}

	/**
	 * Runs in two phases: every enabled field is checked first, and any failure returns with a
	 * message before any user is touched; only then does the loop modify and save users one at a
	 * time.
	 */
	public void bulkUpdate(ActionEvent event) {
		Apartment apartment = UserBean.getUserBeanInstance().getApartment();
		lastErrorMessage = "";
		updateSuccessful = false;
		// These three values overwrite whatever the page set on this bean, so the wizard bean
		// decides role, block and sub division.
		role = UserRegistrationWizardBean.getUserRegistrationWizardInstance().getRoleStr();
		blockDivision = UserRegistrationWizardBean.getUserRegistrationWizardInstance().getDivName();
		subDivision = UserRegistrationWizardBean.getUserRegistrationWizardInstance().getSubDivName();
		System.out.println("ROLE in BULK BEAN:"+role);
		System.out.println("BLOCK IN BULK BEAN:"+blockDivision);
		System.out.println("SUBDIV IN BULK BEAN:"+subDivision);
		RoleDefinition roleDef = null;
		// A role update also needs block and sub division, because the loop writes all three
		// together.
		if (updateRole) {
			System.out.println("Role in BULK BEAN----:"+role);
			System.out.println("BLOCK IN BULK BEAN:"+blockDivision);
			if (Utils.isNullOrEmpty(role)) {
				lastErrorMessage = "Error: Role cannot be empty";
				return;
			}
			{
				// Matches case-insensitively against the roles allowed for new users in this
				// apartment and keeps the first match; a name not in that list is rejected.
				List<RoleDefinition> roles = UserGroupManager.getPossibleRolesForNewUsers(apartment);
				for (int i = 0; i < roles.size(); i++) {
					if (roles.get(i).getRoleName().equalsIgnoreCase(role)) {
						roleDef = roles.get(i);
						break;
					}
				}
				if (roleDef == null) {
					lastErrorMessage = "Error: Role is invalid";
					return;
				}
			}
			if (Utils.isNullOrEmpty(blockDivision)) {
				lastErrorMessage = "Error: " + UserBean.getUserBeanInstance().getApartment().getProfileProperties().getGroupOrBlockTypeString() + " cannot be empty";
				return;
			}
			if (Utils.isNullOrEmpty(subDivision)) {
				lastErrorMessage = "Error: " + UserBean.getUserBeanInstance().getApartment().getProfileProperties().getSubDivisonField() + " cannot be empty";
				return;
			}
		}
		// Checked after the role block, so an invalid role is reported before an empty choice of
		// fields. The sub division flag is not in this list, since sub division is only written
		// together with a role update.
		if (!updateEnableDisable && !updateEnableDisableReceivingEmails && !updateEnableDisableReceivingSms &&
                !updateRole && !updateStartDate && !updateAdmissionDate && !updatePickupRequired) {
			lastErrorMessage = "Error: No field selected to update";
			return;
		}

		if (updateStartDate) {
			if (startDate == null) {
				lastErrorMessage = "Error: " + UserBean.getUserBeanInstance().getApartment().getProfileProperties().getFlatStartDate() + " cannot be empty";
				return;
			}
		}

		if (updateAdmissionDate){
			if (admissionDate == null) {
				lastErrorMessage = "Error: Admission date cannot be empty";
				return;
			}
		}

		if (updatePickupRequired){
			if (Utils.isNullOrEmpty(pickupRequired)) {
				lastErrorMessage = "Error: " + UserBean.getUserBeanInstance().getApartment().getProfileProperties().getPickupRequiredField() + " cannot be empty";
				return;
			}
		}

		if (updateEnableDisableReceivingEmails) {
			if (Utils.isNullOrEmpty(enableDisableReceivingEmails)) {
				lastErrorMessage = "Error: Enable/Disable receiving emails cannot be empty";
				return;
			}
		}

		if (updateEnableDisableReceivingSms) {
			if (Utils.isNullOrEmpty(enableDisableReceivingSms)) {
				lastErrorMessage = "Error: Enable/Disable receiving Sms cannot be empty";
				return;
			}
		}

		// A null or empty selection stops here, after field validation but before any writes.
		Collection<UserFlatMapping> selectedUsers = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedUserAndGroupObjects();
		if (selectedUsers == null || selectedUsers.size() == 0) {
			lastErrorMessage = "Error: No users selected";
			return;
		}

		int count = 0;
		for (UserFlatMapping user: selectedUsers) {
			// The two save flags let each record be written at most once per user, even when
			// several fields change it.
			boolean saveFlat = false;
			boolean saveUserFlatMapping = false;
			// Counted for every selected user, including one where nothing ends up saved, such as
			// when only the admission date is chosen and it is locked.
			count++;
			if (updateStartDate) {
				user.getFlat().setStartDate(startDate);
				saveFlat = true;
			}

			// Locked admission dates are left untouched
			if (updateAdmissionDate) {
				if (!user.getFlat().isAdmissionDateLocked()) {
					user.getFlat().setAdmissionDate(admissionDate);
					saveFlat = true;
				}
			}

			if (updatePickupRequired) {
				// Only Yes, in any case, means true; for example No or Maybe sets pickup to false.
				boolean value = (pickupRequired != null && pickupRequired.equalsIgnoreCase("yes"));
				user.getFlat().setPickupRequired(value);
				saveFlat = true;
			}

			if (updateRole) {
				user.setRole(roleDef);
				user.getFlat().setBlockStreetDetails(blockDivision);
				user.getFlat().setSubDivision(subDivision);
				System.out.println("Setting block division for bulk update : "+blockDivision);
				saveFlat = true;
				saveUserFlatMapping = true;
			}

			if (updateEnableDisable) {
				// Any value other than Disable enables the user: Enable gives true and clears the
				// disabled date, while Disable gives false and stamps the current date.
				user.setEnabled(!"Disable".equalsIgnoreCase(enableDisable));
				if (user.isEnabled()) {
					user.setDisabledDate(null);
				}
				else {
					user.setDisabledDate(new Date());
				}

				saveUserFlatMapping = true;
			}

			if (updateEnableDisableReceivingEmails) {
				// Yes turns receiving on, so dontSendEmails becomes false; any other non-empty
				// value turns it off.
				boolean enabled = enableDisableReceivingEmails.equalsIgnoreCase("yes");
				user.setDontSendEmails(!enabled);
				saveUserFlatMapping = true;
			}

			if (updateEnableDisableReceivingSms) {
				boolean enabled = enableDisableReceivingSms.equalsIgnoreCase("yes");
				user.setDontSendSms(!enabled);
				saveUserFlatMapping = true;
			}

			// Each user's records are saved as the loop reaches them, so if a save throws partway,
			// users already processed stay updated and updateSuccessful remains false.
			if (saveFlat) {
				user.getFlat().save();
			}

			if (saveUserFlatMapping) {
				// A mapping save also refreshes its sync time and queues a head count refresh
				// keyed by the apartment id and the user id.
				user.setLastSynchTime(Utils.getLastSynchTime());
				user.save();
				UserGroupManager.saveHeadCountRefreshQueue(user.getFlat().getApartment().getId(), user.getId());
			}
		}

		// The cached user list is dropped so later views reload the changed users.
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().invalidateUserListCache();
		updateSuccessful = true;
		// Pluralizes by count: 1 gives "1 user updated successfully", 3 gives "3 users updated
		// successfully".
		lastErrorMessage = count + (count > 1 ? " users" : " user") + " updated successfully";
    }

	/**
	 * Returns the session-scoped instance registered as bulkUpdateManagementBean, looked up
	 * through FacesUtil.
	 */
	public static BulkUpdateManagementBean getBulkUpdateManagementBeanInstance() {
        BulkUpdateManagementBean bean = (BulkUpdateManagementBean) FacesUtil.getSessionBeanReference("bulkUpdateManagementBean");
        return bean;
    }

	public boolean isUpdateSuccessful() {
		return updateSuccessful;
	}

	public void setUpdateSuccessful(boolean updateSuccessful) {
		this.updateSuccessful = updateSuccessful;
	}

	public String getLastErrorMessage() {
		return lastErrorMessage;
	}

	public void setLastErrorMessage(String lastErrorMessage) {
		this.lastErrorMessage = lastErrorMessage;
	}

	/**
	 * A read-only summary taken from the selection bean; the matching setter ignores its argument.
	 */
	public String getUserSelection() {
		return UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectionDetails();
	}

	public void setUserSelection(String userSelection) {

	}

	public boolean isUpdateAdmissionDate() {
		return updateAdmissionDate;
	}

	public void setUpdateAdmissionDate(boolean updateAdmissionDate) {
		this.updateAdmissionDate = updateAdmissionDate;
	}

	public boolean isUpdatePickupRequired() {
		return updatePickupRequired;
	}

	public void setUpdatePickupRequired(boolean updatePickupRequired) {
		this.updatePickupRequired = updatePickupRequired;
	}

	public String getPickupRequired() {
		return pickupRequired;
	}

	public void setPickupRequired(String pickupRequired) {
		this.pickupRequired = pickupRequired;
	}

	public Date getAdmissionDate() {
		return admissionDate;
	}

	public void setAdmissionDate(Date admissionDate) {
		this.admissionDate = admissionDate;
	}

	public void setUpdateSubDivisionField(boolean updateSubDivisionField) {
		this.updateSubDivisionField = updateSubDivisionField;
	}

	public boolean isUpdateSubDivisionField() {
		return updateSubDivisionField;
	}

	public void setSubDivision(String subDivision) {
		this.subDivision = subDivision;
	}

	public String getSubDivision() {
		return subDivision;
	}



}
