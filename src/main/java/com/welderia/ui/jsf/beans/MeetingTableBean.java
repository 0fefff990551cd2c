/*
 * Backs a PrimeFaces schedule of meeting requests and the dialogs for one selected meeting: its
 * reminders, attendance and invited users. fetchMeetingEntries loads either the current user's
 * meetings or the apartment's meetings for a resource, depending on meetingType.
 * createPrimeFacesEventsForMeetingRequests then turns each approved request into a schedule event
 * that carries the request as its data. Selecting an event stores it in event, and
 * getMeetingRequest reads the request back from it; most later getters and actions work on that
 * shared meetingRequest field. Several getters query or recompute on every call instead of
 * caching.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.MeetingRequest;
import com.welderia.database.tables.Resource;
import com.welderia.database.tables.ScheduledMessages;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserMeeting;
import com.welderia.events.NotificationEvent;
import com.welderia.modules.resourcemanagement.ResourceManagementManager;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.validator.ValidatorException;

import org.primefaces.component.schedule.Schedule;
import org.primefaces.event.SelectEvent;
import org.primefaces.model.DefaultScheduleEvent;
import org.primefaces.model.DefaultScheduleModel;
import org.primefaces.model.ScheduleEvent;
import org.primefaces.model.ScheduleModel;

/**
 * Extends DefaultValidator to reuse validateEmptyField, validateUserGroupList and
 * throwValidationException in the JSF validator methods below.
 */
public class MeetingTableBean extends DefaultValidator {
	/**
	 * Allowed values of meetingType. MY_MEETINGS loads the meetings of the selected user flat
	 * mapping; APARTMENT_MEETINGS loads the apartment's meeting requests, filtered by
	 * selectedResource.
	 */
	public static final int MY_MEETINGS = 0;
	public static final int APARTMENT_MEETINGS = 1;

	private ScheduleModel eventModel = null;
	private ScheduleEvent event = null;
	private Schedule scheduleComponent = null;
	private List<MeetingRequest> meetingsRequests = new ArrayList<MeetingRequest>();
	private List<UserMeeting> selectedMeetingUserInstances = null;
	/**
	 * Starts as Utils.getDayStart of the bean's creation time; its hours and minutes feed
	 * getTimeReminderString.
	 */
	private Date reminderDate = Utils.getDayStart(new Date());
	private String timeReminderString = "";
	private String remindersString;
	private Resource selectedResource;
	private String selectedResourceAsString;
	private MeetingRequest meetingRequest = new MeetingRequest();
	private boolean currentUserCreatedMeeting = false;
	private String theme = "start";
	private String meetingView = "agendaWeek";
	private String selectedMeetingAttendencePercent = "0";
	private String meetingReminderErrorMesg;
	private boolean reminderSaveSuccessful = false;
	private ScheduledMessages selectedReminder = null;

	public MeetingTableBean() {

	}

	public String getMeetingView() {
		return meetingView;
	}

	public void setMeetingView(String meetingView) {
		this.meetingView = meetingView;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	/**
	 * A request without a requesting user counts as no selection, which blocks deletion and the
	 * ownership check.
	 */
	private boolean isSeletedMeetingRequestValid() {
		return (meetingRequest != null && meetingRequest
				.getRequestedUser() != null);
	}

	/**
	 * Uses the approved end time and falls back to the required end time; with neither set, the
	 * meeting is not considered over.
	 */
	public boolean isSelectedMeetingOver() {
		if (isSeletedMeetingRequestValid()) {
			Date endTime = meetingRequest.getApprovedEndTime();
			if (endTime == null) {
				endTime = meetingRequest.getRequiredEndTime();
			}

			if (endTime == null) {
				return false;
			}

			Date now = new Date();
			return endTime.before(now) || endTime.before(now);
		}
		return false;
	}

	/**
	 * Recomputed on every call by comparing the requester's id with the id of the UserBean's
	 * selected user flat mapping, so the field only mirrors the last result and the setter's value
	 * is overwritten.
	 */
	public boolean isCurrentUserCreatedMeeting() {
		currentUserCreatedMeeting = false;
		if (isSeletedMeetingRequestValid()) {
			currentUserCreatedMeeting = meetingRequest.getRequestedUser()
					.getId() == UserBean.getUserBeanInstance()
					.getSelectedUserFlatMapping().getId();
		}
		return currentUserCreatedMeeting;
	}

	public void setCurrentUserCreatedMeeting(boolean currentUserCreatedMeeting) {
		this.currentUserCreatedMeeting = currentUserCreatedMeeting;
	}

	/**
	 * Clicking an empty date drops the selected event, so getMeetingRequest hands out a new, empty
	 * request for creating a meeting.
	 */
	public void handleDateSelect(SelectEvent selectEvent) {
		event = null;
		this.meetingRequest = new MeetingRequest();
	}

	/**
	 * With no selected event, this replaces meetingRequest with a new instance on every call and
	 * discards whatever setMeetingRequest stored. With an event whose data is not a
	 * MeetingRequest, the previous meetingRequest is kept.
	 */
	public MeetingRequest getMeetingRequest() {
		if (event == null) {
			meetingRequest = new MeetingRequest();
		} else {
			Object data = event.getData();
			if (data != null && data instanceof MeetingRequest) {
				meetingRequest = (MeetingRequest) data;
			}
		}
		return meetingRequest;
	}

	private List<ScheduledMessages> selectedMeetingReminders = null;

	/**
	 * Goes through getMeetingRequest, so with no selected event it reads the reminders of a fresh
	 * request.
	 */
	public List<ScheduledMessages> getSelectedMeetingReminders() {
		meetingRequest = getMeetingRequest();
		if (meetingRequest != null) {
			selectedMeetingReminders = meetingRequest.getScheduledReminders();
			// drop duplicate reminders, keeping the original order
			LinkedHashMap<String, ScheduledMessages> uniqueMessageMap = new LinkedHashMap<String, ScheduledMessages>();
			for (ScheduledMessages msg : selectedMeetingReminders) {
				// Two reminders are duplicates when message id, apartment, module type, formatted
				// time and sender all match. put keeps the position where a key was first seen but
				// the last value stored for it, so for A, B, A' with A and A' sharing a key the
				// result is [A', B].
				String key = msg.getModuleMessageId() + "-"
						+ msg.getApartmentId() + "-" + msg.getModuleType()
						+ "-" + msg.getScheduledTimeFormatted() + "-"
						+ msg.getFromUserId();
				uniqueMessageMap.put(key, msg);
			}
			// Clears and refills the same list object that getScheduledReminders returned, so that
			// list itself ends up deduplicated.
			selectedMeetingReminders.clear();
			selectedMeetingReminders.addAll(uniqueMessageMap.values());
		}
		return selectedMeetingReminders;
	}

	public void setSelectedMeetingReminders(
			List<ScheduledMessages> selectedMeetingReminders) {
		this.selectedMeetingReminders = selectedMeetingReminders;
	}

	public void setMeetingRequest(MeetingRequest meetingRequest) {
		this.meetingRequest = meetingRequest;
	}

	private int meetingType = MY_MEETINGS;

	public int getMeetingType() {
		return meetingType;
	}

	public void setMeetingType(int meetingType) {
		this.meetingType = meetingType;
	}

	/**
	 * Lazily defaults to the first apartment resource; it stays null when the apartment has none.
	 */
	public Resource getSelectedResource() {
		if (selectedResource == null) {
			List<Resource> resources = getResources();
			if (resources.size() > 0) {
				selectedResource = resources.get(0);
			}
		}
		return selectedResource;
	}

	public void setSelectedResource(Resource selectedResource) {
		this.selectedResource = selectedResource;
	}

	/**
	 * With no resource selectable, this returns whatever string the setter last stored.
	 */
	public String getSelectedResourceAsString() {
		selectedResource = getSelectedResource();
		if (selectedResource != null) {
			selectedResourceAsString = selectedResource.toString();
		}
		return selectedResourceAsString;
	}

	/**
	 * Maps the string chosen in the view back to a resource by comparing it, ignoring case, with
	 * each resource's toString. The first match wins; with no match, selectedResource keeps its
	 * previous value.
	 */
	public void setSelectedResourceAsString(String selectedResourceAsString) {
		this.selectedResourceAsString = selectedResourceAsString;
		List<Resource> resources = getResources();
		for (Iterator<Resource> iter = resources.iterator(); iter.hasNext();) {
			Resource res = iter.next();
			if (res.toString().equalsIgnoreCase(selectedResourceAsString)) {
				selectedResource = res;
				break;
			}
		}
	}

	private int intervalMin = 0;
	private String resStartTime = null;
	private String resEndTime = null;
	private String resTimeInterval = null;
	private List<Resource> resources;

	public String getResStartTime() {
		return resStartTime;
	}

	public void setResStartTime(String resStartTime) {
		this.resStartTime = resStartTime;
	}

	public String getResEndTime() {
		return resEndTime;
	}

	public void setResEndTime(String resEndTime) {
		this.resEndTime = resEndTime;
	}

	public String getResTimeInterval() {
		return resTimeInterval;
	}

	public void setResTimeInterval(String resTimeInterval) {
		this.resTimeInterval = resTimeInterval;
	}

	public int getIntervalMin() {
		return intervalMin;
	}

	public void setIntervalMin(int intervalMin) {
		this.intervalMin = intervalMin;
	}

	/**
	 * Replaces eventModel with a new model, so events from an earlier fetch disappear. Requests
	 * lacking an approved start or end time get no event. Both times are copied into new Date
	 * objects, so the event does not share the request's Date instances.
	 */
	private void createPrimeFacesEventsForMeetingRequests(
			List<MeetingRequest> list) {
		meetingsRequests = list;
		eventModel = new DefaultScheduleModel();
		for (int i = 0; i < list.size(); i++) {
			MeetingRequest request = list.get(i);

			Date startTime = request.getApprovedStartTime() != null ? new Date(
					request.getApprovedStartTime().getTime()) : null;
			Date endTime = request.getApprovedEndTime() != null ? new Date(
					request.getApprovedEndTime().getTime()) : null;

			if (startTime != null && endTime != null) {
				System.out.println("Meeting Type :"
						+ (meetingType == MY_MEETINGS ? request.toString() : request
								.toDetailedString()));
				// The title is the short toString for MY_MEETINGS and toDetailedString otherwise.
				// Attaching the request as data lets onEventSelect and getMeetingRequest recover
				// it later.
				DefaultScheduleEvent eventImpl = new DefaultScheduleEvent(
						meetingType == MY_MEETINGS ? request.toString() : request
								.toDetailedString(), startTime, endTime);
				eventImpl.setAllDay(false);
				eventImpl.setData(request);
				if (eventImpl.getTitle() != null) {
					eventModel.addEvent(eventImpl);
				}
			}
		}

	}

	/**
	 * Deletes the request and then each of its scheduled reminders, then reloads the schedule so
	 * the meeting's event is gone.
	 */
	public void deleteMeetingRequest(ActionEvent event) {
		if (isSeletedMeetingRequestValid()) {
			meetingRequest.delete();
			List<ScheduledMessages> futureScheduledMessages = meetingRequest
					.getScheduledReminders();
			for (ScheduledMessages msg : futureScheduledMessages) {
				msg.delete();
			}
			fetchMeetingEntries(null);
		}
	}

	/**
	 * Called with null from inside the bean as well as being an action listener; the event
	 * argument is not read.
	 */
	public void fetchMeetingEntries(ActionEvent event) {
		if (this.meetingType == APARTMENT_MEETINGS) {
			// select meeting requests of selected resource
			if (selectedResource != null && selectedResource.getId() == -1) {
				meetingsRequests = ResourceManagementManager
						.getApartmentMeetingRequests(UserBean
								.getUserBeanInstance().getFlat()
								.getApartment(), null, null, null, true);
			} else {
				// Also reached when selectedResource is null, which passes null as well.
				meetingsRequests = ResourceManagementManager
						.getApartmentMeetingRequests(UserBean
								.getUserBeanInstance().getFlat()
								.getApartment(), null, null, selectedResource,
								true);
			}

		} else if (this.meetingType == MY_MEETINGS) {
			// select meeting requests of current user
			List<UserMeeting> userMeetingsObjects = ResourceManagementManager
					.getUserMeetings(UserBean.getUserBeanInstance()
							.getSelectedUserFlatMapping(), null, null);
			// Each UserMeeting contributes its request, so the list follows the order of
			// getUserMeetings.
			meetingsRequests = new ArrayList<MeetingRequest>();
			for (int i = 0; i < userMeetingsObjects.size(); i++) {
				UserMeeting userMeeting = userMeetingsObjects.get(i);
				meetingsRequests.add(userMeeting.getMeetingRequest());
			}
		}
		// Any other meetingType leaves the previous list in place, and that list is rebuilt into
		// events; only a null list yields an empty model.
		if (meetingsRequests != null) {
			createPrimeFacesEventsForMeetingRequests(meetingsRequests);
		} else {
			eventModel = new DefaultScheduleModel();
		}
	}

	/**
	 * Loads the schedule lazily on first render. After that, the model changes only through
	 * fetchMeetingEntries, deleteMeetingRequest or setEventModel.
	 */
	public ScheduleModel getEventModel() {
		if (eventModel == null) {
			fetchMeetingEntries(null);
		}
		return eventModel;
	}

	public void onEventSelect(SelectEvent selectEvent) {
		setEvent((ScheduleEvent) selectEvent.getObject());
	}

	/**
	 * Queries the apartment's resources on every call, so getSelectedResource and
	 * setSelectedResourceAsString each run a query.
	 */
	public List<Resource> getResources() {
		resources = ResourceManagementManager.getApartmentResources(
				UserBean.getUserBeanInstance().getFlat().getApartment(), false);
		return resources;

	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
	}

	private List<Resource> allResources = null;

	/**
	 * Runs the same query as getResources but stores the result in its own field.
	 */
	public List<Resource> getAllResources() {
		allResources = ResourceManagementManager.getApartmentResources(
				UserBean.getUserBeanInstance().getFlat().getApartment(), false);
		return allResources;
	}

	public void setAllResources(List<Resource> allResources) {
		this.allResources = allResources;
	}

	public void setEvent(ScheduleEvent event) {
		this.event = event;
	}

	public ScheduleEvent getEvent() {
		return event;
	}

	public void setEventModel(ScheduleModel eventModel) {
		this.eventModel = eventModel;
	}

	/**
	 * Looks up the instance registered under meetingTableBean through
	 * FacesUtil.getSessionBeanReference.
	 */
	public static MeetingTableBean getMeetingTableBeanInstance() {
		MeetingTableBean meetingTableBean = (MeetingTableBean) FacesUtil
				.getSessionBeanReference("meetingTableBean");
		return meetingTableBean;
	}

	public void validateMeetingStepOne(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {
		validateEmptyField(context, component, value);
		validateUserGroupList(context, component, false);
	}

	/**
	 * Rejects empty values first, then any text that Utils.isValidTimeString refuses.
	 */
	public void validateMeetingTime(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {
		validateEmptyField(context, component, value);
		if (value != null && !Utils.isValidTimeString(value.toString())) {
			throwValidationException("Invalid time specified");
		}

	}

	/**
	 * Compares day starts, so today's date passes and only earlier days are rejected. Null and
	 * non-Date values pass.
	 */
	public void validateIfDateBeforeToday(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {
		if (value != null && value instanceof Date) {
			Date date = (Date) value;
			date = Utils.getDayStart(date);
			Date now = new Date();
			now = Utils.getDayStart(now);
			if (date.before(now)) {
				throwValidationException("Please select a date in the future");
			}
		}
	}

	/**
	 * Builds a new list from the request's user-meeting set on every call and recomputes the
	 * attendance percentage as a side effect. getSelectedMeetingAttendencePercent is only current
	 * after this getter has run.
	 */
	public List<UserMeeting> getSelectedMeetingUserInstances() {
		this.selectedMeetingUserInstances = new ArrayList<UserMeeting>();
		if (meetingRequest != null) {
			Set<UserMeeting> userMeetingsInstances = meetingRequest
					.getUserMeetingsInstances();
			selectedMeetingUserInstances.addAll(userMeetingsInstances);
		}

		// calculate attendance percentage
		int total = 0;
		int attended = 0;
		for (Iterator<UserMeeting> iterator = selectedMeetingUserInstances
				.iterator(); iterator.hasNext();) {
			UserMeeting instance = iterator.next();
			total++;
			if (instance.isAttended()) {
				attended++;
			}
		}
		if (total > 0) {
			// Multiplies before dividing and then rounds: with 2 of 3 attended, 200 / 3 = 66.67,
			// stored as "67".
			double percent = ((double) (attended * 100)) / total;
			selectedMeetingAttendencePercent = Long.toString(Math
					.round(percent));
		} else {
			selectedMeetingAttendencePercent = "0";
		}

		return selectedMeetingUserInstances;
	}

	public void setSelectedMeetingUserInstances(
			List<UserMeeting> selectedMeetingUserInstances) {
		this.selectedMeetingUserInstances = selectedMeetingUserInstances;
	}

	/**
	 * Saves every instance in the list built by the last getSelectedMeetingUserInstances call;
	 * until that getter has run, the field is null.
	 */
	public void saveMeetingAttendence(ActionEvent event) {
		for (Iterator<UserMeeting> iterator = this.selectedMeetingUserInstances
				.iterator(); iterator.hasNext();) {
			UserMeeting instance = iterator.next();
			instance.save();
		}
	}

	/**
	 * Reports "0" until getSelectedMeetingUserInstances has built the list.
	 */
	public String getSelectedMeetingAttendencePercent() {
		if (this.selectedMeetingUserInstances == null) {
			return "0";
		}
		return selectedMeetingAttendencePercent;
	}

	/**
	 * Checks in order: time format, then not after the approved end time, then not in the past.
	 * Each failure sets meetingReminderErrorMesg and returns with reminderSaveSuccessful still
	 * false.
	 */
	public void saveMeetingReminders(ActionEvent event) {
		if (meetingRequest == null) {
			return;
		}
		reminderSaveSuccessful = false;
		if (!DefaultValidator.isValidTime(this.timeReminderString)) {
			meetingReminderErrorMesg = "Invalid time";
			return;
		}
		Date remDate = Utils.combineDate(reminderDate, timeReminderString, 0,
				0);
		if (this.meetingRequest.getApprovedEndTime().before(remDate)) {
			meetingReminderErrorMesg = "The reminder cannot be set beyond the meeting end time";
			return;
		}
		if (remDate.before((new Date()))) {
			meetingReminderErrorMesg = "The reminder cannot be set in the past";
			return;
		}
		// The reminder is created through a MEETING_REMINDER_ADDED notification rather than being
		// saved here.
		ResourceManagementManager.notify(meetingRequest, remDate, NotificationEvent.MEETING_REMINDER_ADDED);
		meetingReminderErrorMesg = "";
		reminderSaveSuccessful = true;
		// Drops the cached reminder list; getSelectedMeetingReminders refetches it from the
		// request on its next call.
		this.selectedMeetingReminders = null;

	}

	public void setReminderDate(Date reminderDate1) {
		this.reminderDate = reminderDate1;
	}

	public Date getReminderDate() {
		return this.reminderDate;
	}

	public void setTimeReminderString(String timeReminderString1) {
		this.timeReminderString = timeReminderString1;
	}

	/**
	 * Derives the HH:mm text from reminderDate's hours and minutes on every read, overwriting what
	 * setTimeReminderString stored. A null date gives "00:00".
	 */
	public String getTimeReminderString() {
		if (reminderDate == null) {
			timeReminderString = "00:00";
		} else {
			timeReminderString = Utils.formatDigits(reminderDate.getHours(), 2)
					+ ":"
					+ Utils.formatDigits(reminderDate.getMinutes(), 2);
		}
		return timeReminderString;
	}

	public void setRemindersString(String remindersString) {
		this.remindersString = remindersString;
	}

	/**
	 * Builds markup for display: each reminder's 12-hour time followed by <br/>, "None" when the
	 * request has no reminders, and an empty string when meetingRequest is null.
	 */
	public String getRemindersString() {
		String reminderStrings = "";
		if (meetingRequest == null) {
			return reminderStrings;
		}

		List<ScheduledMessages> futureScheduledMessages = meetingRequest
				.getScheduledReminders();
		if (futureScheduledMessages.size() > 0) {
			for (ScheduledMessages msg : futureScheduledMessages) {
				Date remDate = msg.getScheduledTime();
				reminderStrings += Utils.formatDate12HourFormat(remDate)
						+ "<br/>";
			}
		} else {
			reminderStrings = "None";
		}
		return reminderStrings;
	}

	public void setMeetingReminderErrorMesg(String meetingReminderErrorMesg) {
		this.meetingReminderErrorMesg = meetingReminderErrorMesg;
	}

	public String getMeetingReminderErrorMesg() {
		return meetingReminderErrorMesg;
	}

	public boolean isReminderSaveSuccessful() {
		return reminderSaveSuccessful;
	}

	public void setReminderSaveSuccessful(boolean reminderSaveSuccessful) {
		this.reminderSaveSuccessful = reminderSaveSuccessful;
	}

	public ScheduledMessages getSelectedReminder() {
		return selectedReminder;
	}

	public void setSelectedReminder(ScheduledMessages selectedReminder) {
		this.selectedReminder = selectedReminder;
	}

	/**
	 * Deletes the chosen reminder if there is one, and clears the selection in either case.
	 */
	public void deletedSelectedReminder(ActionEvent event) {
		if (selectedReminder != null) {
			selectedReminder.delete();
		}
		selectedReminder = null;
	}

	public Schedule getScheduleComponent() {
		return scheduleComponent;
	}

	public void setScheduleComponent(Schedule scheduleComponent) {
		this.scheduleComponent = scheduleComponent;
	}

	/**
	 * Clears the group selection of the shared UserGroupSelectionBean, then fills it with the user
	 * flat mappings of everyone targeted by the selected meeting, so the edit dialog starts from
	 * the current invitee list.
	 */
	public void loadUserSelection() {
		this.meetingRequest = getMeetingRequest();
		if (meetingRequest != null) {
			List<UserMeeting> usersTargetedForMeeting = ResourceManagementManager
					.getUsersTargetedForMeeting(meetingRequest);
			List<UserFlatMapping> mappings = new ArrayList<UserFlatMapping>();

			for (Iterator<UserMeeting> iterator = usersTargetedForMeeting
					.iterator(); iterator.hasNext();) {
				UserMeeting userMeeting = iterator.next();
				mappings.add(userMeeting.getUserFlatMapping());

			}
			UserGroupSelectionBean userGroupSelectionBeanInstance = UserGroupSelectionBean
					.getUserGroupSelectionBeanInstance();
			userGroupSelectionBeanInstance.clearGroupSelection();
			userGroupSelectionBeanInstance.setSelectedUserObjects(mappings);
		}
	}

	/**
	 * Expects meetingRequest to be non-null. If the request requires all users, this returns every
	 * user from UserManagementBean. Otherwise it takes the selection from UserGroupSelectionBean
	 * and appends the requesting user unless a mapping with the same id is already there.
	 */
	private Collection<UserFlatMapping> getSelectedUserFlatMappings() {
		Collection<UserFlatMapping> selectedUserFlatMappings = null;
		// use new selected users
		if (meetingRequest.isRequiresAllUsers()) {
			selectedUserFlatMappings = UserManagementBean
					.getUserManagementBeanInstance().getUsers();
		} else {
			selectedUserFlatMappings = UserGroupSelectionBean
					.getUserGroupSelectionBeanInstance()
					.getSelectedUserAndGroupObjects();

			boolean requestedUserAlreadyAdded = false;
			for (Iterator<UserFlatMapping> iter = selectedUserFlatMappings
					.iterator(); iter.hasNext();) {
				UserFlatMapping mapping = iter.next();
				if (mapping.getId() == meetingRequest.getRequestedUser()
						.getId()) {
					requestedUserAlreadyAdded = true;
				}
			}

			if (!requestedUserAlreadyAdded) {
				// Adds to the collection that the selection bean returned, not to a copy made
				// here.
				selectedUserFlatMappings.add(meetingRequest.getRequestedUser());
			}
		}
		return selectedUserFlatMappings;
	}

	/**
	 * Sends the final invitee list to ResourceManagementManager, then clears the selection bean so
	 * the next dialog starts empty.
	 */
	public void saveMeetingRequestModifiedUserList(ActionEvent event) {
		meetingRequest = getMeetingRequest();
		if (meetingRequest != null) {
			Collection<UserFlatMapping> selectedUserFlatMappings = this
					.getSelectedUserFlatMappings();
			// modify request
			ResourceManagementManager.modifyMeetingRequestUsers(meetingRequest,
					selectedUserFlatMappings);
			// clear user selection
			UserGroupSelectionBean.getUserGroupSelectionBeanInstance()
					.clearSelection();
		}

	}
}
