/*
 * Session JSF backing bean for a group's notices. It lets members list and read published notices.
 * It lets administrators compose, copy, save, publish, enable, disable or delete notice templates,
 * check how many recipients have read a notice, and send reminders. It also edits the group's
 * notice settings, including logo and header images. Action methods share the selected
 * NoticeTemplate and UserNotice fields, so a page selects one first and then triggers an action on
 * it. Storage and sending go through NoticeManagementManager, the entities' save methods and
 * DispatchMessageQueue, while recipients are held in UserGroupSelectionBean, which the new, edit,
 * save and publish actions clear or reload.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.NoticeSettings;
import com.welderia.database.tables.NoticeTemplate;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserNotice;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailAndSmsMessage;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.noticemanagement.NoticeManagementManager;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.FacesUtil;
import com.welderia.util.GroupzTriepon;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;
import com.welderia.util.http.HttpSessionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;

import org.richfaces.event.UploadEvent;
import org.richfaces.model.UploadItem;

public class NoticesManagementBean extends DefaultValidator {

	/**
	 * 400 * 1024 = 409600 bytes. Both upload handlers compare the temp file's length with this
	 * strictly, so a file of exactly 409600 bytes is accepted and one of 409601 bytes is rejected.
	 */
	public static final int MAX_IMAGE_FILE_SIZE = 400 * 1024;
	private List<NoticeTemplate> apartmentNoticeTemplates;
	private List<UserNotice> userNotices;

	/**
	 * Drop-down label lists, built lazily by their getters on first access and reused afterwards.
	 */
	private List<Object> noticeStateStrings;
	private List<Object> userReadStateStrings;
	private List<Object> userAcceptedStateStrings;

	/**
	 * Rebuilt on every call to getSelectedUserNoticeInstances. saveNoticeUserReadStatus saves
	 * whatever list that getter built last, so the page must have rendered it first.
	 */
	private List<UserNotice> selectedUserNoticeInstances = null;

	/**
	 * Cached by getNoticeSettings. The upload and clear-image handlers change this cached object
	 * only, so they rely on getNoticeSettings having run earlier in the session.
	 */
	private NoticeSettings noticeSettings = null;

	// Printing
	private int noticePrintType = 0;
	/**
	 * Set by validateSaveNotices and validatePublishNotices and reset by newNotice. lastAction
	 * reads it for navigation, and saveAndPublishNotice reads it to decide whether to publish.
	 */
	private boolean noticeSaveSuccessful = false;
	private boolean printWithoutHeader = false;
	private String lastErrorMessage = "";

	public String getLastErrorMessage() {
		return lastErrorMessage;
	}

	public void setLastErrorMessage(String lastErrorMessage) {
		this.lastErrorMessage = lastErrorMessage;
	}

	public boolean isPrintWithoutHeader() {
		return printWithoutHeader;
	}

	public void setPrintWithoutHeader(boolean printWithoutHeader) {
		this.printWithoutHeader = printWithoutHeader;
	}

	private String noticePrintTypeStr = Integer
			.toString(0);

	/**
	 * Holds a text value that only getSelectedUserNoticeInstances recomputes, so it reflects the
	 * last time that getter ran.
	 */
	private String selectedNoticeReadPercent = "0";

	public String getNoticePrintTypeStr() {
		return noticePrintTypeStr;
	}

	/**
	 * Keeps the string and the int in step. Unparsable input such as "abc" or null throws
	 * NumberFormatException, which resets both to 0 and "0". setNoticePrintType alone does not
	 * touch the string.
	 */
	public void setNoticePrintTypeStr(String noticePrintTypeStr) {
		this.noticePrintTypeStr = noticePrintTypeStr;
		try {
			this.noticePrintType = Integer.parseInt(noticePrintTypeStr);
		} catch (NumberFormatException ex) {
			this.noticePrintType = 0;
			this.noticePrintTypeStr = Integer
					.toString(0);
		}
	}

	public int getNoticePrintType() {
		return noticePrintType;
	}

	public void setNoticePrintType(int noticePrintType) {
		this.noticePrintType = noticePrintType;
	}

	/**
	 * Loads once and then serves the cache until setNoticeSettings replaces it. When the group has
	 * no stored settings, a new object carrying the group id is used instead, so the page always
	 * gets a non-null value.
	 */
	public NoticeSettings getNoticeSettings() {
		if (noticeSettings != null) {
			return noticeSettings;
		}

		int apartmentId = UserBean.getUserBeanInstance().getApartmentId();
		noticeSettings = NoticeManagementManager
				.getApartmetNoticeSettings(apartmentId);
		if (noticeSettings == null) {
			noticeSettings = new NoticeSettings();
			noticeSettings.setApartmentId(apartmentId);
		}
		return noticeSettings;
	}

	public void setNoticeSettings(NoticeSettings noticeSettings) {
		this.noticeSettings = noticeSettings;
	}

	private boolean newNoticeMode = false;
	private boolean noticeToBeSentToAllUsers = false;
	private boolean uploadFailed = false;

	/**
	 * The size check runs first: an oversized file is deleted, a message is set, and the logo
	 * stays as it was. Otherwise the bytes replace the logo only when the temp file exists and the
	 * reported size is positive, so an empty upload changes nothing. The new image stays in memory
	 * until saveSettings runs.
	 */
	public void handleFileUpload(UploadEvent event) throws Exception {
		uploadFailed = false;
		UploadItem item = event.getUploadItem();
		Logger.getLogger().log("Uploaded: " + item.getFileName());
		File tempFile = item.getFile();
		
		if (tempFile.length() > MAX_IMAGE_FILE_SIZE) {
			tempFile.delete();
			this.lastUploadMessage = "File size cannot be larger than 400KB";
			uploadFailed = true;
			return;
		}

		if (tempFile.exists() && item.getFileSize() > 0) {
			byte[] data = FacesUtil.readAndDeleteUploadedFile(tempFile);
			noticeSettings.setApartmentLogo(data);
		}
	}

	/**
	 * Same flow as handleFileUpload, but the accepted bytes replace the notice header image
	 * instead of the logo.
	 */
	public void handleNoticeHeaderFileUpload(UploadEvent event)
			throws Exception {
		uploadFailed = false;
		UploadItem item = event.getUploadItem();
		Logger.getLogger().log("Uploaded: " + item.getFileName());
		File tempFile = item.getFile();
		if (tempFile.length() > MAX_IMAGE_FILE_SIZE) {
			this.lastUploadMessage = "File size cannot be larger than 400KB";
			uploadFailed = true;
			tempFile.delete();
			return;
		}

		if (tempFile.exists() && item.getFileSize() > 0) {
			byte[] data = FacesUtil.readAndDeleteUploadedFile(tempFile);
			noticeSettings.setNoticeHeaderImage(data);
		}
	}

	/**
	 * Does nothing if the settings were never loaded. With a selected member, the member's group
	 * gets a fresh last-sync time, is saved, and has a "GROUPZ" module track action recorded
	 * before the settings themselves are saved. Without one, only the settings are saved.
	 */
	public void saveSettings(ActionEvent event) {
		if (noticeSettings != null) {
			UserFlatMapping selectedMemeber = UserBean.getUserBeanInstance()
					.getSelectedUserFlatMapping();
			if (selectedMemeber != null) {
				selectedMemeber.getFlat().getApartment()
						.setLastSynchTime(Utils.getLastSynchTime());
				// also save to update last sync time
				selectedMemeber.getFlat().getApartment().save();
				ApartmentManager.updateModuleTrackActions(
						"GROUPZ", selectedMemeber.getFlat()
								.getApartment().getId());
			}

			noticeSettings.save();

		}
	}

	public boolean isNoticeToBeSentToAllUsers() {
		return noticeToBeSentToAllUsers;
	}

	public void setNoticeToBeSentToAllUsers(boolean noticeToBeSentToAllUsers) {
		this.noticeToBeSentToAllUsers = noticeToBeSentToAllUsers;
	}

	public boolean isNewNoticeMode() {
		return newNoticeMode;
	}

	public void setNewNoticeMode(boolean newNoticeMode) {
		this.newNoticeMode = newNoticeMode;
	}

	public List<Object> getNoticeStateStrings() {
		if (noticeStateStrings == null) {
			noticeStateStrings = Utils.getArrayAsList(new String[] { "Saved",
					"Published" });
		}
		return noticeStateStrings;
	}

	public void setNoticeStateStrings(List<Object> noticeStateStrings) {
		this.noticeStateStrings = noticeStateStrings;
	}

	/**
	 * Fetches all of the selected member's notices on every call, with no caching. It keeps only
	 * those that are enabled, published, unexpired and not marked as templates, and loads read
	 * statistics for each notice it keeps.
	 */
	public List<UserNotice> getUserNotices() {
		List<UserNotice> allNotices = NoticeManagementManager
				.getUserFlatNotices(UserBean.getUserBeanInstance()
						.getSelectedUserFlatMapping());
		userNotices = new ArrayList<UserNotice>();
		Iterator<UserNotice> iter = allNotices.iterator();
		while (iter.hasNext()) {
			UserNotice notice = iter.next();
			if ((notice.getNoticeTemplate().isEnabled())
					&& (notice.getNoticeTemplate().getNoticeState() == NoticeTemplate.NOTICE_PUBLISHED)
					&& !notice.getNoticeTemplate().isNoticeExpired()
					&& !notice.getNoticeTemplate().isConsiderAsTemplate()) {
				notice.getNoticeTemplate().readNoticeStatistics();
				userNotices.add(notice);
			}
		}
		return userNotices;
	}

	/**
	 * Uses the same visibility filter as getUserNotices, inverted into a skip condition, but
	 * applies it after sorting. The result is the first five visible notices in date order. For
	 * example, if the three newest notices are expired, they are skipped and the next five
	 * qualifying ones are returned.
	 */
	public List<UserNotice> getTopUserNotices() {
		List<UserNotice> allNotices = NoticeManagementManager
				.getUserFlatNotices(UserBean.getUserBeanInstance()
						.getSelectedUserFlatMapping());

		// Sorts newest published first; notices with no published date are placed after all
		// dated ones.
		Collections.sort(allNotices, new Comparator<UserNotice>() {
			public int compare(UserNotice o1, UserNotice o2) {
				if (o1.getNoticeTemplate().getPublishedDate() != null
						&& o2.getNoticeTemplate().getPublishedDate() != null) {
					int ret = o1.getNoticeTemplate().getPublishedDate()
							.compareTo(o2.getNoticeTemplate()
									.getPublishedDate());
					if (ret == -1) {
						return 1;
					} else if (ret == 1) {
						return -1;
					}
					return 0;
				}
				if (o1.getNoticeTemplate().getPublishedDate() != null) {
					return -1;
				}
				if (o2.getNoticeTemplate().getPublishedDate() != null) {
					return 1;
				}
				return 0;
			}
		});
		userNotices = new ArrayList<UserNotice>();
		int count = 0;
		Iterator<UserNotice> iter = allNotices.iterator();
		while (iter.hasNext()) {
			UserNotice notice = iter.next();
			if ((!notice.getNoticeTemplate().isEnabled())
					|| (notice.getNoticeTemplate().getNoticeState() != NoticeTemplate.NOTICE_PUBLISHED)
					|| notice.getNoticeTemplate().isNoticeExpired()
					|| notice.getNoticeTemplate().isConsiderAsTemplate()) {

				continue;
			}
			userNotices.add(notice);
			// The pre-increment makes count reach 5 right after the fifth notice is added, which
			// stops the loop. Fewer qualifying notices simply yield a shorter list.
			if (++count >= 5)
				break;

		}
		return userNotices;
	}

	public void setUserNotices(List<UserNotice> userNotices) {
		this.userNotices = userNotices;
	}

	/**
	 * Queries again on each call and overwrites the same field that
	 * getApartmentNoticeConsideredAsTemplates also writes.
	 */
	public List<NoticeTemplate> getApartmentNoticeTemplates() {
		apartmentNoticeTemplates = NoticeManagementManager
				.getApartmentNoticeTemplates(UserBean.getUserBeanInstance()
						.getFlat().getApartment());
		return apartmentNoticeTemplates;
	}

	public List<NoticeTemplate> getApartmentNoticeConsideredAsTemplates() {
		apartmentNoticeTemplates = NoticeManagementManager
				.getApartmentNoticeConsideredAsTemplates(UserBean
						.getUserBeanInstance().getFlat().getApartment());
		return apartmentNoticeTemplates;
	}

	private NoticeTemplate selectedNoticeTemplate = new NoticeTemplate();
	private UserNotice selectedUserNotice;
	private String lastUploadMessage;

	public UserNotice getSelectedUserNotice() {
		return selectedUserNotice;
	}

	/**
	 * Each selection resets the accepted state to USER_JUST_READ and sets the read flag, replacing
	 * whatever accepted state the notice held before, and saves at once. A null argument just
	 * clears the selection without saving.
	 */
	public void setSelectUserNoticeAndMarkAsRead(UserNotice selectedUserNotice) {
		this.selectedUserNotice = selectedUserNotice;
		if (selectedUserNotice != null) {
			selectedUserNotice.setUserAcceptedState(UserNotice.USER_JUST_READ);
			selectedUserNotice.setUserRead(true);
			selectedUserNotice.save();
		}
	}

	/** Opens the notice of a readnotice.jsf?id= link (a template id) for the current member. */
	public void readNotice(int noticeId) {
		setSelectUserNoticeAndMarkAsRead(NoticeManagementManager.verifyAndFetchUserNoticeForUserFlatMapping(
				noticeId, UserBean.getUserBeanInstance().getSelectedUserFlatMapping()));
	}

	/** Opens the notice of the viewNotices.jsf?id= link that NoticeChangeHandler mails to a member. */
	public void viewNotice(String encodedId) {
		// If the id cannot be decoded or names no member mapping, the selection becomes null and
		// no notice is marked as read.
		GroupzTriepon id = GroupzTriepon.decode(encodedId);
		UserFlatMapping mapping = id == null ? null : DBOperations.getUserFlatMappingForId(id.getMemberId());
		setSelectUserNoticeAndMarkAsRead(mapping == null ? null
				: NoticeManagementManager.verifyAndFetchUserNoticeForUserFlatMapping(id.getItemId(), mapping));
	}

	public void setSelectedUserNotice(UserNotice selectedUserNotice) {
		this.selectedUserNotice = selectedUserNotice;
	}

	public NoticeTemplate getSelectedNoticeTemplate() {
		return selectedNoticeTemplate;
	}

	/**
	 * Resets printWithoutHeader so that each newly selected notice prints with its header by
	 * default.
	 */
	public void setSelectedNoticeTemplate(
			NoticeTemplate selectedNoticeTemplate) {
		this.selectedNoticeTemplate = selectedNoticeTemplate;
		this.printWithoutHeader = false;
	}

	/**
	 * Also loads the template's stored recipients into the shared selection through
	 * editNotice(null).
	 */
	public void setSelectedNoticeTemplateEditMode(
			NoticeTemplate selectedNoticeTemplate) {
		this.selectedNoticeTemplate = selectedNoticeTemplate;
		this.printWithoutHeader = false;
		editNotice(null);
	}

	private String selectedPreExistingTemplate;

	public String getSelectedPreExistingTemplate() {
		return selectedPreExistingTemplate;
	}

	/**
	 * renderResponse skips the remaining JSF phases, so the copied template text shows at once
	 * without validating or applying the other form fields.
	 */
	public void changeSelectedNoticeTemplate(ValueChangeEvent event) {
		if (event.getNewValue() != null) {
			setSelectedPreExistingTemplate(event.getNewValue().toString());
		}
		FacesContext.getCurrentInstance().renderResponse();
	}

	/**
	 * Ignored outside new-notice mode, where the field stays unchanged. Otherwise the first group
	 * template whose title matches exactly is copied into the draft. For example, the title "Water
	 * cut" becomes "Water cut - (Copy)", and the recipients and all-users flag are cleared. With
	 * no match, or an empty string, only the field changes.
	 */
	public void setSelectedPreExistingTemplate(
			String selectedPreExistingTemplate) {
		if (false == this.newNoticeMode) {
			return;
		}

		this.selectedPreExistingTemplate = selectedPreExistingTemplate;
		if (selectedPreExistingTemplate != null
				&& selectedPreExistingTemplate.length() > 0) {
			List<NoticeTemplate> existingNotices = getApartmentNoticeTemplates();
			Iterator<NoticeTemplate> iter = existingNotices.iterator();
			while (iter.hasNext()) {
				NoticeTemplate template = iter.next();
				if (template.getTemplateTitle().equals(
						selectedPreExistingTemplate)) {
					selectedNoticeTemplate.setTemplateText(template
							.getTemplateText());
					selectedNoticeTemplate.setTemplateTitle(template
							.getTemplateTitle() + " - (Copy)");
					UserGroupSelectionBean.getUserGroupSelectionBeanInstance()
							.clearSelection();
					noticeToBeSentToAllUsers = false;
					break;
				}
			}
		}
	}

	public void setApartmentNoticeTemplates(List<NoticeTemplate> notices) {
		this.apartmentNoticeTemplates = notices;
	}

	/**
	 * Looks up the bean stored in the session under "noticesManagementBean", so static callers
	 * work on the same state as the page.
	 */
	public static NoticesManagementBean getNoticesManagementBeanInstance() {
		NoticesManagementBean noticesManagementBean = (NoticesManagementBean) FacesUtil
				.getSessionBeanReference("noticesManagementBean");
		return noticesManagementBean;

	}

	/**
	 * The title is checked before the text, so when both are empty only the title error is
	 * reported.
	 */
	public boolean validateSaveNotices() {
		this.noticeSaveSuccessful = false;
		this.lastErrorMessage = "";
		if (Utils.isNullOrEmpty(selectedNoticeTemplate.getTemplateTitle())) {
			this.lastErrorMessage = "Error: Template title cannot be empty";
			return false;
		}
		if (Utils.isNullOrEmpty(selectedNoticeTemplate.getTemplateText())) {
			this.lastErrorMessage = "Error: Template text cannot be empty";
			return false;
		}
		this.noticeSaveSuccessful = true;
		return true;
	}

	public boolean validatePublishNotices() {

		this.noticeSaveSuccessful = false;
		this.lastErrorMessage = "";
		// Both dates are moved to the end of their day, so an expiry of today passes and an expiry
		// of yesterday fails, whatever the time of day.
		Date dt = selectedNoticeTemplate.getExpiryDate();
		if (dt != null) {
			dt = Utils.getDayEnd(dt);
			Date now = Utils.getDayEnd(new Date());
			if (dt.before(now)) {
				this.lastErrorMessage = "Error: Expiry date cannot be in the past.";
				return false;
			}
		}
		// Recipients are resolved to actual members relative to the current user. A selection that
		// matches nobody is rejected, not just an empty selection.
		if (!isNoticeToBeSentToAllUsers()) {
			UserFlatMapping currentUser = UserBean.getUserBeanInstance()
					.getSelectedUserFlatMapping();
			Collection<UserFlatMapping> members = UserGroupManager
					.getUserFlatMappingsFromUserGroupsXML(
							selectedNoticeTemplate.getXmlUserGroups(),
							currentUser);
			if (members == null || members.size() == 0) {
				this.lastErrorMessage = "Error: Users / Groups / Roles / divisions should be selected when publishing a notice";
				return false;
			}
		} else {
			// With all users chosen, the stored recipient XML is replaced by an all-users form
			// that keeps only the exclude-me flag. Any specific users, groups, roles or divisions
			// are dropped.
			String xmlUserGroups = DatabaseXmlHelper.createXMLUserGroupString(
					null, null, null, null, noticeToBeSentToAllUsers,
					UserGroupSelectionBean.getUserGroupSelectionBeanInstance()
							.isExcludeMeFlag());
			selectedNoticeTemplate.setXmlUserGroups(xmlUserGroups);
		}
		this.noticeSaveSuccessful = true;
		this.lastErrorMessage = "";
		return true;
	}

	/**
	 * JSF validator hook that never throws. It collects the four selection lists from the
	 * component and writes the resulting XML onto the draft. That XML is what
	 * validatePublishNotices later resolves.
	 */
	public void validateNoticesStepOne(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {

		List<Object> selectedUsers = new ArrayList<Object>();
		List<Object> selectedGroups = new ArrayList<Object>();
		List<Object> selectedRoles = new ArrayList<Object>();
		List<Object> selectedBlocks = new ArrayList<Object>();
		getSelectedUserGroupList(context, component, selectedUsers,
				selectedGroups, selectedRoles, selectedBlocks);

		String xmlUserGroups = DatabaseXmlHelper.createXMLUserGroupString(
				selectedGroups, selectedUsers, selectedRoles, selectedBlocks,
				noticeToBeSentToAllUsers,
				UserGroupSelectionBean.getUserGroupSelectionBeanInstance()
						.isExcludeMeFlag());
		selectedNoticeTemplate.setXmlUserGroups(xmlUserGroups);
	}

	public void publishNotice(ActionEvent event) {

		if (!validatePublishNotices()) {
			return;
		}

		// Reached only after validation, so newNoticeMode, the recipient selection and the
		// all-users flag are cleared only when publishing goes ahead.
		NoticeManagementManager.publishNoticeTemplate(selectedNoticeTemplate,
				UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		newNoticeMode = false;
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance()
				.clearSelection();
		noticeToBeSentToAllUsers = false;
	}

	public void saveNotice(ActionEvent event) {

		if (!validateSaveNotices()) {
			return;
		}
		NoticeManagementManager.saveNoticeTemplate(selectedNoticeTemplate,
				UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		// A null event comes from saveAndPublishNotice. A direct page call, with a non-null event,
		// leaves new-notice mode and clears the recipient state.
		if (event != null) {
			newNoticeMode = false;
			UserGroupSelectionBean.getUserGroupSelectionBeanInstance()
					.clearSelection();
			noticeToBeSentToAllUsers = false;
		}
	}

	/**
	 * A null outcome keeps the current view, so a failed validation redisplays the form with
	 * lastErrorMessage.
	 */
	public String lastAction() {
		if (noticeSaveSuccessful) {
			return "allnotices";
		}

		return null;
	}

	public void saveTemplate(ActionEvent event) {
		if (!validateSaveNotices()) {
			return;
		}
		// The template flag is set on the selected object itself and only after validation passes,
		// so a rejected save leaves it untouched.
		selectedNoticeTemplate.setConsiderAsTemplate(true);
		NoticeManagementManager.saveNoticeTemplate(selectedNoticeTemplate,
				UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		newNoticeMode = false;
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance()
				.clearSelection();
		noticeToBeSentToAllUsers = false;
	}

	public void saveAndPublishNotice(ActionEvent event) {
		// Passing null keeps newNoticeMode, the group selection and the all-users flag intact so
		// that publishNotice still sees them; a rejected save publishes nothing.
		saveNotice(null);
		if (noticeSaveSuccessful) {
			publishNotice(event);
		}
	}

	/**
	 * Acts on whatever notice readNotice, viewNotice or a setter last selected.
	 */
	public void acceptUserNotice(ActionEvent event) {
		NoticeManagementManager.acceptUserNotice(selectedUserNotice);
	}

	public void rejectUserNotice(ActionEvent event) {
		NoticeManagementManager.rejectUserNotice(selectedUserNotice);
	}

	/**
	 * Starts a blank draft and clears the copied-template name, the recipient selection, the save
	 * flag and the error. The all-users flag is left as it is.
	 */
	public void newNotice(ActionEvent event) {
		selectedNoticeTemplate = new NoticeTemplate();
		selectedPreExistingTemplate = "";
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance()
				.clearSelection();
		newNoticeMode = true;
		noticeSaveSuccessful = false;
		lastErrorMessage = "";
	}

	/**
	 * Loads the template's stored recipient XML into the shared selection and takes the all-users
	 * flag from it. With a null template, only the mode flag and the error are reset.
	 */
	public void editNotice(ActionEvent event) {
		newNoticeMode = false;
		lastErrorMessage = "";
		if (selectedNoticeTemplate != null) {
			String userGroupXmlString = selectedNoticeTemplate
					.getXmlUserGroups();
			UserGroupSelectionBean.getUserGroupSelectionBeanInstance()
					.loadSelectionFromUserGroupsXml(userGroupXmlString);
			noticeToBeSentToAllUsers = UserGroupSelectionBean
					.getUserGroupSelectionBeanInstance().isAllUsersFlag();
		}
	}

	/**
	 * In new-notice mode this is always false, whatever flag the draft carries.
	 */
	public boolean isTemplateEditMode() {
		if (newNoticeMode) {
			return false;
		}
		return selectedNoticeTemplate.isConsiderAsTemplate();
	}

	public void enableNoticeTemplate(ActionEvent event) {
		NoticeManagementManager.enableNoticeTemplate(selectedNoticeTemplate);
	}

	public void enableNoticeDiscussion(ActionEvent event) {
		NoticeManagementManager.enableNoticeDiscussion(selectedNoticeTemplate);
	}

	public void disableNoticeDiscussion(ActionEvent event) {
		NoticeManagementManager.disableNoticeDiscussion(selectedNoticeTemplate);
	}

	public void deleteNoticeTemplate(ActionEvent event) {
		NoticeManagementManager.deleteNoticeTemplate(selectedNoticeTemplate);
		// Afterwards getSelectedUserNoticeInstances returns an empty list and sets the percent to
		// "0".
		selectedNoticeTemplate = null;
	}

	public void disableNoticeTemplate(ActionEvent event) {
		NoticeManagementManager.disableNoticeTemplate(selectedNoticeTemplate);
	}

	public List<Object> getUserReadStateStrings() {
		if (userReadStateStrings == null) {
			userReadStateStrings = Utils.getArrayAsList(new String[] { "Read",
					"Not yet read" });
		}
		return userReadStateStrings;
	}

	public void setUserReadStateStrings(List<Object> userReadStateStrings) {
		this.userReadStateStrings = userReadStateStrings;
	}

	public List<Object> getUserAcceptedStateStrings() {
		if (userAcceptedStateStrings == null) {
			userAcceptedStateStrings = Utils.getArrayAsList(new String[] {
					"Not yet read", "Only read", "Liked", "Disliked" });
		}
		return userAcceptedStateStrings;
	}

	public void setUserAcceptedStateStrings(
			List<Object> userAcceptedStateStrings) {
		this.userAcceptedStateStrings = userAcceptedStateStrings;
	}

	/**
	 * Copies the template's user notices into a new list, counts how many are read, and stores the
	 * rounded percentage. For example, 2 read of 3 gives 66.67, stored as "67". With no instances
	 * the percent is "0".
	 */
	public List<UserNotice> getSelectedUserNoticeInstances() {
		selectedUserNoticeInstances = new ArrayList<UserNotice>();
		if (selectedNoticeTemplate != null) {
			List<UserNotice> userNotices = selectedNoticeTemplate
					.getUserNotices();
			selectedUserNoticeInstances.addAll(userNotices);
		}
		int total = 0;
		int read = 0;
		Iterator<UserNotice> iterator = selectedUserNoticeInstances.iterator();
		while (iterator.hasNext()) {
			UserNotice instance = iterator.next();
			total++;
			if (instance.isUserRead()) {
				read++;
			}
		}
		if (total > 0) {
			double percent = (read * 100.0) / total;
			selectedNoticeReadPercent = Long.toString(Math.round(percent));
		} else {
			selectedNoticeReadPercent = "0";
		}
		return selectedUserNoticeInstances;
	}

	public String getSelectedNoticeReadPercent() {
		return selectedNoticeReadPercent;
	}

	public void setSelectedNoticeReadPercent(String selectedNoticeReadPercent) {
		this.selectedNoticeReadPercent = selectedNoticeReadPercent;
	}

	/**
	 * Saves every instance from the last built list, such as read flags changed in the table, then
	 * clears the template's cached instances so the next access reloads them.
	 */
	public void saveNoticeUserReadStatus(ActionEvent event) {
		Iterator<UserNotice> iterator = selectedUserNoticeInstances.iterator();
		while (iterator.hasNext()) {
			UserNotice instance = iterator.next();
			instance.save();
		}

		this.selectedNoticeTemplate.clearUserNoticeInstances();
	}

	/**
	 * Uses the group's configured login URL, or the server URL plus "/login.jsf" when none is set.
	 * $ContactPersonName is left as literal text, and the mail is signed with the registered
	 * person's name of the sender's flat.
	 */
	private String prepareReminderMailText(NoticeTemplate notice,
			UserFlatMapping fromAddress) {
		String loginLink = notice.getApartment().getSettings().getLoginUrl();
		if (Utils.isNullOrEmpty(loginLink)) {
			String serverLink = HttpSessionHelper.getServerURL();
			loginLink = serverLink + "/" + "login.jsf";
		}
		String groupzName = fromAddress.getFlat().getApartment().getName();
		Date expiryDate = notice.getExpiryDate();

		StringBuffer messageBody = new StringBuffer();

		messageBody.append("Dear $ContactPersonName,<br>");
		messageBody.append("A gentle reminder to read the " + notice.getApartment().getProfileProperties()
				.getNoticeTypeString() + " with title '" + notice.getTemplateTitle()
				+ "' in " + groupzName + " portal.");
		messageBody.append("Please pass your comments");

		// With an expiry date the sentence ends " before <date>.<br>"; otherwise it ends with
		// ".<br>" alone.
		if (expiryDate != null) {
			messageBody.append(" before "
					+ Utils.formatDateMonthYear(expiryDate) + ".<br>");
		} else {
			messageBody.append(".<br>");
		}

		messageBody.append("Please click on this link to login " + loginLink
				+ "<br><br>");
		messageBody.append("Regards,<br>");
		messageBody.append(fromAddress.getFlat().getRegisteredPerson().getName());

		return messageBody.toString();
	}

	/**
	 * Returns without queueing anything when no template is selected or it has expired. The SMS
	 * text is built only when the template's SMS flag is set and is null otherwise. The message
	 * goes only to targeted members who have not read the notice, is queued instead of sent
	 * directly, and is not copied to the sent folder.
	 */
	public void sendReminders(ActionEvent event) {
		String emailBody = null;
		String smsBody = null;
		if ((selectedNoticeTemplate == null)
				|| (selectedNoticeTemplate.isNoticeExpired())) {
			return;
		}
		EmailAndSmsMessage message = new EmailAndSmsMessage();

		UserFlatMapping currentUser = UserBean.getUserBeanInstance()
				.getSelectedUserFlatMapping();
		
		String noticeStr = selectedNoticeTemplate.getApartment().getProfileProperties().getNoticeTypeString();
		
		// create sms
		if (selectedNoticeTemplate.isSmsFlag()) {

			smsBody = "Dear $ContactPersonName, This is a gentle reminder for you to read the " + noticeStr + " '"
					+ selectedNoticeTemplate.getTemplateTitle()
					+ "' published in groupz secured portal";
			smsBody += "-" + currentUser.getFlat().getRegisteredPerson().getName();
		}

		System.out.println("\n sms notice :remainder\n" + smsBody);

		emailBody = prepareReminderMailText(selectedNoticeTemplate,
				currentUser);

		List<UserNotice> usersTargetedForNotice = NoticeManagementManager
				.getUsersTargetedForNotice(selectedNoticeTemplate.getId());
		for (UserNotice notice : usersTargetedForNotice) {
			if (!notice.isUserRead()) {
				message.addToAddress(notice.getUserFlatMapping());
			}
		}

		message.setFromAddress(currentUser);
		message.setTitle("Notice Reminder: "
				+ selectedNoticeTemplate.getTemplateTitle());
		message.setBody(emailBody);
		message.setApartmentId(currentUser.getFlat().getApartment().getId());
		message.setText(smsBody);
		message.setSaveCopyToSentFolder(false);

		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}

	public boolean isNoticeSaveSuccessful() {
		return noticeSaveSuccessful;
	}

	public void setNoticeSaveSuccessful(boolean noticeSaveSuccessful) {
		this.noticeSaveSuccessful = noticeSaveSuccessful;
	}

	/**
	 * Changes only the cached settings, so saveSettings is needed to store the change. Does
	 * nothing if the settings were never loaded.
	 */
	public void clearNoticeHeaderImage(ActionEvent event) {
		if (noticeSettings != null) {
			noticeSettings.setNoticeHeaderImage(null);
		}
	}

	public void clearLogoImage(ActionEvent event) {
		if (noticeSettings != null) {
			noticeSettings.setApartmentLogo(null);
		}
	}

	public String getLastUploadMessage() {
		return lastUploadMessage;
	}

	public void setLastUploadMessage(String lastUploadMessage) {
		this.lastUploadMessage = lastUploadMessage;
	}

	public boolean isUploadFailed() {
		return uploadFailed;
	}

	public void setUploadFailed(boolean uploadFailed) {
		this.uploadFailed = uploadFailed;
	}

	/**
	 * Builds the recipient summary from the shared selection in UserGroupSelectionBean and the
	 * all-users flag.
	 */
	public String getToUserList() {
		return Utils.prepareToUserListFromUserSelection(false,
				noticeToBeSentToAllUsers);
	}

}
