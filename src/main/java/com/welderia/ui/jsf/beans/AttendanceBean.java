/*
 * Backs the attendance pages of a session. An administrator narrows members by account, role,
 * division and sub-division, ticks who is present, and the bean records an Attendance row for each
 * member in the list. It also reloads and rewrites saved records for a chosen date and time, and
 * feeds a monthly report calendar. The check* listeners for account, role, division and
 * sub-division run in cascade: each clears the selections and lists below it and refills a list
 * from AttendanceOperations, with aid carrying the resolved apartment id between them. New marking
 * goes through submitDetails, which validates and splits present from absent, then saveDetails,
 * which persists and notifies; editing follows editAttendanceTime, editAttendance,
 * EditAttendanceDetails and saveEditDetails the same way, and several getters query the database
 * or reset fields when the page reads them.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.AttendanceOperations;
import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Attendance;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationManager;
import com.welderia.modules.usermanagement.AttendanceDataModel;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;

import org.richfaces.model.CalendarDataModelItem;

public class AttendanceBean extends DefaultValidator implements Serializable {

	private static final long serialVersionUID = 1L;

	private String selectedGroupzName = "";
	private String selectedRole = "";
	private String selectedBlock = "";
	private String selectedSubDivision = "";
	/**
	 * aid holds the apartment id resolved by getRoleList, checkDivision or checkSubBlocks; zero
	 * means none yet, and fetchAttendanceList then builds an empty model.
	 */
	private int aid = 0;

	private List<String> roleList = new ArrayList<String>();
	private List<String> blockList = new ArrayList<String>();
	private List<String> subDivisionList = new ArrayList<String>();
	private List<String> groupzList = new ArrayList<String>();

	private List<UserFlatMapping> usersList = new ArrayList<UserFlatMapping>();
	private List<UserFlatMapping> absenteesList = new ArrayList<UserFlatMapping>();
	/**
	 * Counts shown with the absentee list; submitDetails sets them from usersList and the ticked
	 * members.
	 */
	private Integer totalUsers = 0;
	private Integer presentUsers = 0;
	private Integer absenteesUsers = 0;
	/**
	 * showUsers gates the database reads in getUsersList, getEditAttendanceTimeList and
	 * getEditAttendanceList; while it is false those getters return an empty or the held list
	 * without querying.
	 */
	private boolean showUsers = false;
	private Date attendanceDate = new Date();
	private String attendanceTime = "";
	private String errorMsg = "";
	/**
	 * errorFlag is set false when a validation fails, together with titleText "Error" and
	 * errorMsg, and true once a step succeeds.
	 */
	private boolean errorFlag = false;
	/**
	 * sendEmailSms and sendSMSForPresentUses decide whether absent and present notifications go
	 * out on save.
	 */
	private boolean sendEmailSms = false;
	private String titleText = "";

	private UserFlatMapping selectedUsers = new UserFlatMapping();
	/**
	 * Members ticked as present. setSelectedUserIds fills it with the very objects held in
	 * usersList, so removeAll in submitDetails can take them out by equality.
	 */
	private List<UserFlatMapping> selecteUsersList = new ArrayList<UserFlatMapping>();
	private Date selectedMonth = null;
	private Date selectedDate = null;
	private String selectedMonthYear = null;
	/**
	 * Backs the monthly report; it is replaced whenever fetchAttendanceList,
	 * fetchIndividualAttendanceReport or resetTab runs.
	 */
	private AttendanceDataModel attendanceDataModel = new AttendanceDataModel();

	private boolean disableSMSFlag = false;
	// for editing attendance
	private List<Attendance> editAttendanceList = new ArrayList<Attendance>();
	private Date editAttendanceDate = null;
	private List<Attendance> presentEditAttendanceList = new ArrayList<Attendance>();
	private List<Attendance> absentEditAttendanceList = new ArrayList<Attendance>();
	private Attendance editAttendanceObj = new Attendance();
	private Integer totalEditUsers = 0;
	private Integer presentEditUsers = 0;
	private Integer absenteesEditUsers = 0;
	private String editAttendanceTime = "";
	private List<String> editAttendanceTimeList = new ArrayList<String>();
	/**
	 * Snapshots taken by getEditAttendanceList of which loaded records were absent or present
	 * before editing; saveEditDetails subtracts them so that only members whose status changed are
	 * notified.
	 */
	private List<Attendance> absentLocalAttendanceList = new ArrayList<Attendance>();
	private List<Attendance> presentLocalAttendanceList = new ArrayList<Attendance>();
	private boolean sendSMSForPresentUses = false;

	public UserFlatMapping getSelectedUsers() {
		return selectedUsers;
	}

	public void setSelectedUsers(UserFlatMapping selectedUsers) {
		this.selectedUsers = selectedUsers;
	}

	/**
	 * Fetches the session-scoped instance registered under the name attendanceBean, so other beans
	 * share this one's selections.
	 */
	public static AttendanceBean getAttendanceBeanInstance() {

		AttendanceBean attendanceBean = (AttendanceBean) FacesUtil
				.getSessionBeanReference("attendanceBean");
		return attendanceBean;
	}

	/**
	 * Clears the selections, lists and edit state back to their start, with both dates set to now;
	 * groupzList and attendanceDataModel are left as they are, so the account names and the report
	 * stay.
	 */
	public void reset(ActionEvent e) {
		System.out.println("Calling reset");
		showUsers = false;
		attendanceTime = new String();
		selectedGroupzName = new String();
		selectedRole = new String();
		selectedBlock = new String();
		selectedSubDivision = new String();
		roleList = new ArrayList<String>();
		blockList = new ArrayList<String>();
		subDivisionList = new ArrayList<String>();
		usersList = new ArrayList<UserFlatMapping>();

		editAttendanceList = new ArrayList<Attendance>();
		editAttendanceDate = new Date();
		attendanceDate = new Date();
		attendanceTime = "";
		editAttendanceTime = "";
		editAttendanceTimeList = new ArrayList<String>();

		absentLocalAttendanceList = new ArrayList<Attendance>();
		presentLocalAttendanceList = new ArrayList<Attendance>();
		sendSMSForPresentUses = false;

	}

	/**
	 * Performs the same clearing as reset, and also replaces attendanceDataModel with an empty one
	 * so the report no longer reflects the previous selection.
	 */
	public void resetTab(ValueChangeEvent event) {
		System.out.println("Calling reset tab ");
		showUsers = false;
		attendanceTime = new String();
		selectedGroupzName = new String();
		selectedRole = new String();
		selectedBlock = new String();
		selectedSubDivision = new String();
		roleList = new ArrayList<String>();
		blockList = new ArrayList<String>();
		subDivisionList = new ArrayList<String>();
		attendanceDataModel = new AttendanceDataModel();
		usersList = new ArrayList<UserFlatMapping>();
		editAttendanceList = new ArrayList<Attendance>();
		attendanceDate = new Date();
		attendanceTime = "";
		editAttendanceDate = new Date();
		editAttendanceTime = "";
		editAttendanceTimeList = new ArrayList<String>();

		absentLocalAttendanceList = new ArrayList<Attendance>();
		presentLocalAttendanceList = new ArrayList<Attendance>();
		sendSMSForPresentUses = false;

	}

	/**
	 * Starts the cascade at the account level: all four selections and every loaded user and edit
	 * list are cleared before getGroupzList refills the account names.
	 */
	public void checkGroupz(ActionEvent e) {
		usersList = new ArrayList<UserFlatMapping>();
		absentLocalAttendanceList = new ArrayList<Attendance>();
		presentLocalAttendanceList = new ArrayList<Attendance>();
		editAttendanceList = new ArrayList<Attendance>();
		editAttendanceTimeList = new ArrayList<String>();
		editAttendanceTime = "";
		editAttendanceDate = new Date();
		showUsers = false;
		System.out.println("Calling groupz list");
		selectedGroupzName = new String();
		selectedRole = new String();
		selectedBlock = new String();
		selectedSubDivision = new String();
		getGroupzList();
	}

	/**
	 * Resets aid to zero and clears the role, division and sub-division choices. For users who are
	 * not network group admins, getRoleList sets aid from their own apartment and loads the roles.
	 * Since selectedRole has just been emptied, the closing fetchAttendanceList always yields an
	 * empty report model.
	 */
	public void checkRole(ActionEvent e) {
		aid = 0;
		usersList = new ArrayList<UserFlatMapping>();
		absentLocalAttendanceList = new ArrayList<Attendance>();
		presentLocalAttendanceList = new ArrayList<Attendance>();
		editAttendanceList = new ArrayList<Attendance>();
		editAttendanceTimeList = new ArrayList<String>();
		editAttendanceTime = "";
		editAttendanceDate = new Date();
		showUsers = false;
		System.out.println("Calling roles");

		selectedRole = new String();
		selectedBlock = new String();
		selectedSubDivision = new String();
		blockList = new ArrayList<String>();

		if (!UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
			getRoleList();
		}
		fetchAttendanceList(null);
	}

	public void checkDivision(ActionEvent e) {
		usersList = new ArrayList<UserFlatMapping>();
		absentLocalAttendanceList = new ArrayList<Attendance>();
		presentLocalAttendanceList = new ArrayList<Attendance>();
		editAttendanceList = new ArrayList<Attendance>();
		editAttendanceTimeList = new ArrayList<String>();
		editAttendanceTime = "";
		editAttendanceDate = new Date();
		showUsers = false;
		subDivisionList = new ArrayList<String>();

		selectedBlock = new String();
		selectedSubDivision = new String();

		System.out.println("Calling divisions");

		// A network group admin picks an account by name, so its apartment is looked up to get
		// aid; other users are tied to their own apartment id.
		if (UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
			Apartment apt = DBOperations
					.getApartmentByName(selectedGroupzName);
			aid = apt.getId();
		} else {
			aid = UserBean.getUserBeanInstance().getApartmentId();

		}
		// Divisions depend on the apartment and the chosen role; the report is then rebuilt at
		// role level, with block and sub-division still empty.
		blockList = AttendanceOperations.getAvailableDivisions(aid,
				selectedRole);
		fetchAttendanceList(null);
	}

	public void checkSubBlocks(ActionEvent e) {
		usersList = new ArrayList<UserFlatMapping>();
		editAttendanceTimeList = new ArrayList<String>();
		absentLocalAttendanceList = new ArrayList<Attendance>();
		presentLocalAttendanceList = new ArrayList<Attendance>();
		editAttendanceList = new ArrayList<Attendance>();
		editAttendanceTime = "";
		editAttendanceDate = new Date();
		showUsers = false;
		selectedSubDivision = new String();
		System.out.println("Calling sub divisions");

		if (UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
			Apartment apt = DBOperations
					.getApartmentByName(selectedGroupzName);
			aid = apt.getId();
		} else {
			aid = UserBean.getUserBeanInstance().getApartmentId();

		}
		subDivisionList = new ArrayList<String>();
		// Sub-divisions are narrowed by apartment, role and the chosen block; selectedSubDivision
		// was cleared above, so the report is rebuilt at block level.
		subDivisionList = AttendanceOperations.getAvailableSubDivisions(aid,
				selectedRole, selectedBlock);
		fetchAttendanceList(null);
	}

	/**
	 * Turns on showUsers so that getUsersList, called here and again whenever the page reads it,
	 * queries the members for the current four selections.
	 */
	public void checkUsers(ActionEvent e) {

		System.out.println("Calling users list");
		showUsers = true;
		getUsersList();
	}

	/**
	 * Account names come from the societies the user administers and are fetched once: the list is
	 * reused while non-empty, so a query that returned nothing is repeated on the next call.
	 */
	public List<String> getGroupzList() {
		if (groupzList == null || groupzList.size() == 0) {
			groupzList = new ArrayList<String>();
			List<Apartment> aptList = UserBean.getUserBeanInstance()
					.getAdministeredGroup().getSocieties();
			if (aptList != null) {
				for (Apartment apt : aptList) {
					groupzList.add(apt.getName());
				}
			}
		}

		if (UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
		}
		return groupzList;
	}

	/**
	 * Besides returning roles, this getter sets aid as a side effect. For a network group admin it
	 * needs a non-blank account name whose apartment exists; otherwise roleList and aid keep their
	 * previous values. Other users always use their own apartment id.
	 */
	public List<String> getRoleList() {
		if (UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {

			if (selectedGroupzName != null
					&& !selectedGroupzName.trim().isEmpty()
					&& selectedGroupzName.length() > 0) {
				Apartment apt = DBOperations
						.getApartmentByName(selectedGroupzName);

				if (apt != null) {
					this.aid = apt.getId();
					roleList = AttendanceOperations.getAvailableRoles(aid);

				}
			}
		} else {
			aid = UserBean.getUserBeanInstance().getApartmentId();
			roleList = AttendanceOperations.getAvailableRoles(aid);

		}

		return roleList;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	/**
	 * Re-queries on every call while showUsers is true, so usersList then reflects the current aid
	 * and selections; with showUsers false the last list is returned unchanged.
	 */
	public List<UserFlatMapping> getUsersList() {
		if(showUsers){
		usersList = AttendanceOperations.getAvailableUsers(aid, selectedRole,
				selectedBlock, selectedSubDivision);
		System.out.println("Users List size:" + usersList.size());
		}
		return usersList;
	}

	/**
	 * Validates a new marking and splits the listed members into present and absent for a
	 * confirmation view; nothing is saved here. Each failed check sets errorFlag false, titleText
	 * "Error" and a message, then returns, so only the first failure in the order shown is
	 * reported.
	 */
	public void submitDetails(ActionEvent e) {
		disableSMSFlag = false;
		sendEmailSms = false;
		sendSMSForPresentUses = false;
		System.out.println("Calling submit details:");
		absenteesList = new ArrayList<UserFlatMapping>();
		absenteesUsers = 0;
		presentUsers = 0;
		totalUsers = usersList.size();
		errorFlag = true;
		errorMsg = "";
		// Used only to word the block and sub-division messages with the current society's own
		// labels.
		SocietyProfileBean spb = new SocietyProfileBean();

		if (UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
			if (selectedGroupzName == null
					|| selectedGroupzName.equalsIgnoreCase("")
					|| selectedGroupzName.trim().isEmpty()) {

				titleText = "";
				errorFlag = false;
				errorMsg = " Select Account ";
				titleText = "Error";
				return;
			}
		}
		if (selectedRole == null || selectedRole.equalsIgnoreCase("")
				|| selectedRole.trim().isEmpty()) {

			titleText = "";
			errorFlag = false;
			titleText = "Error";
			errorMsg = " Select Role ";
			return;
		} else if (selectedBlock == null || selectedBlock.equalsIgnoreCase("")
				|| selectedBlock.trim().isEmpty()) {

			titleText = "";
			errorFlag = false;
			titleText = "Error";
			errorMsg = " Select "
					+ spb.getCurrentSociety().getProfileProperties()
							.getGroupOrBlockTypeString();
			return;

		} else if (selectedSubDivision == null
				|| selectedSubDivision.equalsIgnoreCase("")
				|| selectedSubDivision.trim().isEmpty()) {

			titleText = "";
			errorFlag = false;
			titleText = "Error";
			errorMsg = " Select "
					+ spb.getCurrentSociety().getProfileProperties()
							.getSubDivisonField();
			return;

		} else if (attendanceDate == null) {

			titleText = "";
			errorFlag = false;
			titleText = "Error";
			errorMsg = " Attendance Date cannot be empty";
			return;

		} else {
			// A date later than this instant is rejected; the time of day is checked separately
			// below, and only for today.
			if (attendanceDate.after(new java.util.Date())) {
				titleText = "";
				errorFlag = false;
				titleText = "Error";
				errorMsg = " Date of attendance cannot be a future date";

				return;

			}
		}
		if (!Utils.isValidTimeString(attendanceTime)) {
			titleText = "";
			errorFlag = false;
			titleText = "Error";
			errorMsg = " Invalid time ";

			return;
		}

		// Any existing record for the same apartment, role, block, sub-division, date and time
		// means this slot was already marked, so a second marking is refused.
		List<Attendance> validAttendanceList = AttendanceOperations
				.getValidTime(aid, selectedRole, selectedBlock,
						selectedSubDivision, attendanceDate, attendanceTime);
		if (validAttendanceList != null && !validAttendanceList.isEmpty()
				&& validAttendanceList.size() > 0) {

			titleText = "";
			errorFlag = false;
			titleText = "Error";
			errorMsg = " Attendance has already been marked";
			return;
		}

		// Dates are compared through their MySQL-formatted strings, so only the calendar day
		// matters here.
		if (Utils.mySqlFormatterDate(attendanceDate).equalsIgnoreCase(
				Utils.mySqlFormatterDate(new Date()))) {

			// Allows up to 15 minutes ahead of now. Example: at 10:00 an entered 10:10 passes,
			// while 10:20 lies after 10:15 and is refused.
			Calendar currentTime = Calendar.getInstance();
			currentTime.add(Calendar.MINUTE, 15);

			StringTokenizer st = new StringTokenizer(attendanceTime, ":");
			int hours = 0, minutes = 0;
			// Anything not split into exactly two numeric parts leaves hours and minutes at zero,
			// which reads as midnight and so passes this check.
			if (st.countTokens() == 2) {
				try {

					hours = Integer.parseInt(st.nextToken());
					minutes = Integer.parseInt(st.nextToken());

				} catch (NumberFormatException nfe) {

				}
			}
			// Starts from now and overwrites hour and minute, so it keeps today's date and the
			// current seconds.
			Date enteredDate = new Date();
			enteredDate.setHours(hours);
			enteredDate.setMinutes(minutes);
			if (enteredDate.after(currentTime.getTime())) {

				titleText = "";
				errorFlag = false;
				titleText = "Error";
				errorMsg = "Attendance time cannot be later than the current time";
				return;

			}
		}

		// Notifications are offered only for today's attendance: for a past date both send flags
		// are forced off and disableSMSFlag is raised, while for today both start on.
		if (!Utils.mySqlFormatterDate(attendanceDate).equalsIgnoreCase(
				Utils.mySqlFormatterDate(new Date()))) {
			disableSMSFlag = true;
			sendEmailSms = false;
			sendSMSForPresentUses = false;
		} else {
			disableSMSFlag = false;
			sendEmailSms = true;
			sendSMSForPresentUses = true;
		}

		try {
			// Absentees are the listed members minus the ticked ones. Example: 10 listed with 3
			// ticked gives 7 absentees and presentUsers 3; with none ticked, all 10 are absent.
			if (selecteUsersList == null || selecteUsersList.size() == 0
					|| selecteUsersList.isEmpty()) {
				selecteUsersList = new ArrayList<UserFlatMapping>();
				absenteesList.addAll(usersList);
				absenteesUsers = absenteesList.size();
				presentUsers = 0;
			} else {
				absenteesList.addAll(usersList);
				absenteesList.removeAll(selecteUsersList);
				presentUsers = selecteUsersList.size();
			}

			// When nobody is left absent, every listed member counts as present, so presentUsers
			// becomes the full list size.
			if (absenteesList == null || absenteesList.size() == 0
					|| absenteesList.isEmpty()) {

				absenteesUsers = 0;
				presentUsers = usersList.size();
			} else {
				absenteesUsers = absenteesList.size();
			}
		} catch (ArrayIndexOutOfBoundsException arr) {
			arr.printStackTrace();
		}

		errorFlag = true;
		titleText = "Absentees List";

	}

	/**
	 * Persists one Attendance row per ticked member as present and per absentee as absent, each
	 * stamped with attendanceDate plus the padded attendanceTime and the device id Online. It
	 * relies on submitDetails having filled absenteesList and the send flags, and on
	 * selecteUsersList still holding the ticked members.
	 */
	public void saveDetails(ActionEvent e) {
		System.out.println("Calling saving details in attendance table");
		Attendance attendance = new Attendance();
		if (selecteUsersList != null && selecteUsersList.size() > 0
				&& !selecteUsersList.isEmpty()) {
			for (UserFlatMapping psntUsers : selecteUsersList) {
				attendance = new Attendance();

				attendance.setApartment(psntUsers.getFlat().getApartment());
				attendance.setUserMappingId(psntUsers);
				attendance.setPresent(true);
				Date attDate = Utils.combineDate(attendanceDate,
						Utils.padThisTo24HrFormat(attendanceTime), 0, 0);
				attendance.setAttendanceDate(attDate);

				attendance.setDeviceId("Online");

				attendance.save();

				System.out.println("Present users:"
						+ attendance.getUserMappingId().getId());

				// Present notifications go out only if submitDetails found the date to be today
				// and the flag was not cleared since.
				if (sendSMSForPresentUses) {

					// 108: present notification
					NotificationManager.notify(NotificationEvent.USER_PRESENT_ATTENDANCE_SMS, NotificationEvent.CATEGORY_USER_MANAGEMENT,
							psntUsers, UserBean.getUserBeanInstance()
									.getSelectedUserFlatMapping(),
							attendance.getAttendanceDate());
				}

			}
		}

		if (absenteesList != null && absenteesList.size() > 0
				&& !absenteesList.isEmpty()) {
			for (UserFlatMapping absUsers : absenteesList) {
				attendance = new Attendance();
				attendance.setApartment(absUsers.getFlat().getApartment());
				attendance.setUserMappingId(absUsers);
				attendance.setPresent(false);

				Date attDate = Utils.combineDate(attendanceDate,
						Utils.padThisTo24HrFormat(attendanceTime), 0, 0);
				attendance.setAttendanceDate(attDate);
				attendance.setDeviceId("Online");

				attendance.save();

				System.out.println("Absent users:"
						+ attendance.getUserMappingId().getId());

				if (sendEmailSms) {

					// 107: absent notification
					NotificationManager.notify(NotificationEvent.USER_ABSENT_ATTENDANCE_SMS, NotificationEvent.CATEGORY_USER_MANAGEMENT,
							absUsers, UserBean.getUserBeanInstance()
									.getSelectedUserFlatMapping(),
							attendance.getAttendanceDate());
				}

			}
		}

		// Clears the member lists and the sub-division after saving; role, block and account stay
		// selected, and the loaded division lists remain.
		showUsers = false;
		selectedSubDivision = new String();
		usersList = new ArrayList<UserFlatMapping>();
		absenteesList = new ArrayList<UserFlatMapping>();
		selecteUsersList = new ArrayList<UserFlatMapping>();
		errorMsg = "";
		sendEmailSms = false;

	}

	/**
	 * Rebuilds the report model for the current apartment, role, block, sub-division and month;
	 * without an apartment id or a role it falls back to an empty model.
	 */
	public void fetchAttendanceList(ActionEvent event) {
		System.out.println("Selected Groupz name:" + selectedGroupzName
				+ " aid:" + aid + " role:" + selectedRole);
		if (aid == 0 || selectedRole == null || selectedRole.isEmpty()
				|| selectedRole.equalsIgnoreCase("")) {
			attendanceDataModel = new AttendanceDataModel();

		} else {

			attendanceDataModel = new AttendanceDataModel(aid, selectedGroupzName,
					selectedRole, selectedBlock, selectedSubDivision,
					selectedMonth);
		}
	}

	/**
	 * Swaps the report to the attendance of the user mapping currently selected in UserBean,
	 * replacing any group report.
	 */
	public void fetchIndividualAttendanceReport(ActionEvent event) {
		attendanceDataModel = new AttendanceDataModel(UserBean
				.getUserBeanInstance().getSelectedUserFlatMapping(), true);
	}

	/**
	 * Forwards the page's value change to the report model unchanged.
	 */
	public void valueChanged(ValueChangeEvent event) {
		attendanceDataModel.valueChanged(event);
	}

	/**
	 * First step of editing: requires a date, then shows the distinct times at which attendance
	 * was saved for it under the current selections.
	 */
	public void editAttendanceTime(ActionEvent e) {
		errorFlag = true;
		System.out.println("Calling edit Attendance Time list");
		System.out.println();
		if (editAttendanceDate == null) {

			errorFlag = false;
			errorMsg = " Attendance Date cannot be empty";
			titleText = "Error";
			showUsers = false;
			return;
		} else {
			showUsers = true;
			getEditAttendanceTimeList();

		}

	}

	/**
	 * Each call empties editAttendanceTime and rebuilds the list; while showUsers is false it
	 * returns an empty list without querying.
	 */
	public List<String> getEditAttendanceTimeList() {
		editAttendanceTimeList = new ArrayList<String>();
		editAttendanceTime = "";
		if(showUsers){
		List<Attendance> attendanceTimeList = AttendanceOperations
				.getAttendanceTime(aid, selectedRole, selectedBlock,
						selectedSubDivision, editAttendanceDate);
		if (attendanceTimeList != null && !attendanceTimeList.isEmpty()) {
			for (Attendance attendanceRecord : attendanceTimeList) {
				String time = "";
				// Times are built from the record's hour and minute without zero padding, so a
				// record at 9:05 yields "9:5".
				int hour = attendanceRecord.getAttendanceDate().getHours();
				int mins = attendanceRecord.getAttendanceDate().getMinutes();
				time = String.valueOf(hour) + ":" + String.valueOf(mins);
				editAttendanceTimeList.add(time);
			}

			// The HashSet drops repeated times, since many members share one marking time; the
			// list's order is then the set's, not the query's.
			HashSet strList = new HashSet(editAttendanceTimeList);
			editAttendanceList.clear();
			editAttendanceTimeList = new ArrayList<String>(strList);
		}
		}else{
			editAttendanceTimeList = new ArrayList<String>();
		}
		return editAttendanceTimeList;

	}

	/**
	 * Second step of editing: with a date present, loads the saved records for the chosen date and
	 * time and sorts them by status.
	 */
	public void editAttendance(ActionEvent e) {
		errorFlag = true;
		System.out.println("Calling edit Attendance list");
		System.out.println();
		if (editAttendanceDate == null) {

			errorFlag = false;
			errorMsg = " Attendance Date cannot be empty";
			titleText = "Error";
			showUsers = false;
			return;
		} else {
			showUsers = true;
			getEditAttendanceList();

		}

	}

	/**
	 * Queries the saved records while showUsers is true and files each one by status. Present
	 * records go to presentEditAttendanceList, which the page ticks, and to
	 * presentLocalAttendanceList; absent ones go to absentLocalAttendanceList. Any exception
	 * leaves an empty list.
	 */
	public List<Attendance> getEditAttendanceList() {

		absentLocalAttendanceList = new ArrayList<Attendance>();

		try {
			if(showUsers){
			editAttendanceList = AttendanceOperations.getEditAttendance(aid,
					selectedRole, selectedBlock, selectedSubDivision,
					editAttendanceDate, editAttendanceTime);
			if (editAttendanceList != null && !editAttendanceList.isEmpty()) {
				for (Attendance at : editAttendanceList) {

					if (at.isPresent()) {
						presentEditAttendanceList.add(at);
						presentLocalAttendanceList.add(at);
					} else
						absentLocalAttendanceList.add(at);
				}
			} else {
				presentEditAttendanceList = new ArrayList<Attendance>();
			}
			}else{
				editAttendanceList = new ArrayList<Attendance>();
			}
		} catch (Exception e) {
			editAttendanceList = new ArrayList<Attendance>();
			e.printStackTrace();

		}
		return editAttendanceList;

	}

	/**
	 * Edit counterpart of submitDetails over saved records: the same checks in the same order,
	 * plus a required time, and the absent records are the loaded ones minus those still ticked
	 * present.
	 */
	public void EditAttendanceDetails(ActionEvent e) {
		disableSMSFlag = false;
		sendEmailSms = false;
		sendSMSForPresentUses = false;
		System.out.println("Calling edit Attendance details:");
		absentEditAttendanceList = new ArrayList<Attendance>();
		absenteesEditUsers = 0;
		presentEditUsers = 0;
		totalEditUsers = editAttendanceList.size();
		errorFlag = true;
		errorMsg = "";
		SocietyProfileBean spb = new SocietyProfileBean();

		if (UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
			if (selectedGroupzName == null
					|| selectedGroupzName.equalsIgnoreCase("")
					|| selectedGroupzName.trim().isEmpty()) {

				errorFlag = false;
				titleText = "Error";
				errorMsg = " Select Account ";
				return;
			}
		}
		if (selectedRole == null || selectedRole.equalsIgnoreCase("")
				|| selectedRole.trim().isEmpty()) {

			errorFlag = false;
			titleText = "Error";
			errorMsg = " Select Role ";
			return;
		} else if (selectedBlock == null || selectedBlock.equalsIgnoreCase("")
				|| selectedBlock.trim().isEmpty()) {

			errorFlag = false;
			titleText = "Error";
			errorMsg = " Select "
					+ spb.getCurrentSociety().getProfileProperties()
							.getGroupOrBlockTypeString();
			return;

		} else if (selectedSubDivision == null
				|| selectedSubDivision.equalsIgnoreCase("")
				|| selectedSubDivision.trim().isEmpty()) {

			errorFlag = false;
			titleText = "Error";
			errorMsg = " Select "
					+ spb.getCurrentSociety().getProfileProperties()
							.getSubDivisonField();
			return;

		} else if (editAttendanceDate == null) {

			errorFlag = false;
			titleText = "Error";
			errorMsg = " Attendance Date cannot be empty";
			return;

		} else {
			if (editAttendanceDate.after(new java.util.Date())) {
				errorFlag = false;
				titleText = "Error";
				errorMsg = " Date of attendance cannot be a future date";
				return;

			}
		}
		// A blank time means no saved time was chosen from editAttendanceTimeList.
		if (editAttendanceTime == null || editAttendanceTime.equalsIgnoreCase("")
				|| editAttendanceTime.trim().isEmpty()) {
			errorFlag = false;
			titleText = "Error";
			errorMsg = " Select time";
			return;
		
		}
		
		if (!Utils.mySqlFormatterDate(editAttendanceDate).equalsIgnoreCase(
				Utils.mySqlFormatterDate(new Date()))) {
			disableSMSFlag = true;
			sendEmailSms = false;
			sendSMSForPresentUses = false;
		} else {
			disableSMSFlag = false;
			sendEmailSms = true;
			sendSMSForPresentUses = true;
		}

		try {
			// Example: 12 loaded records with 8 still ticked leave 4 absent; with nothing ticked,
			// all 12 are marked absent.
			if (presentEditAttendanceList == null
					|| presentEditAttendanceList.size() == 0
					|| presentEditAttendanceList.isEmpty()) {
				presentEditAttendanceList = new ArrayList<Attendance>();
				absentEditAttendanceList.addAll(editAttendanceList);
				absenteesEditUsers = absentEditAttendanceList.size();
				presentEditUsers = 0;
			} else {
				absentEditAttendanceList.addAll(editAttendanceList);
				absentEditAttendanceList.removeAll(presentEditAttendanceList);
				presentEditUsers = presentEditAttendanceList.size();
			}

			if (absentEditAttendanceList == null
					|| absentEditAttendanceList.size() == 0
					|| absentEditAttendanceList.isEmpty()) {

				absenteesEditUsers = 0;
				presentEditUsers = editAttendanceList.size();
			} else {
				absenteesEditUsers = absentEditAttendanceList.size();
			}
		} catch (ArrayIndexOutOfBoundsException arr) {
			arr.printStackTrace();
		}

		errorFlag = true;
		titleText = "Absentees List";

	}

	/**
	 * Writes the edited status back onto each loaded record and saves it, then notifies only about
	 * changes.
	 */
	public void saveEditDetails(ActionEvent e) {
		System.out.println("Calling save edit details in attendance table");

		if (presentEditAttendanceList != null
				&& presentEditAttendanceList.size() > 0
				&& !presentEditAttendanceList.isEmpty()) {

			for (Attendance psntUsers : presentEditAttendanceList) {

				psntUsers.setPresent(true);
				psntUsers.save();

				System.out.println("Present users:"
						+ psntUsers.getUserMappingId().getId());

			}
		}
		// Dropping the records that were present when loaded leaves only those newly marked
		// present, so members already present are not notified again. This must follow the save
		// loop, which needs the full list.
		presentEditAttendanceList.removeAll(presentLocalAttendanceList);
		for (Attendance at : presentEditAttendanceList) {
			if (sendSMSForPresentUses) {

				NotificationManager.notify(NotificationEvent.USER_PRESENT_ATTENDANCE_SMS, NotificationEvent.CATEGORY_USER_MANAGEMENT, at
						.getUserMappingId(), UserBean.getUserBeanInstance()
						.getSelectedUserFlatMapping(), at.getAttendanceDate());
			}
		}

		if (absentEditAttendanceList != null
				&& absentEditAttendanceList.size() > 0
				&& !absentEditAttendanceList.isEmpty()) {

			for (Attendance absUsers : absentEditAttendanceList) {

				absUsers.setPresent(false);
				absUsers.save();

				System.out.println("Absent users:"
						+ absUsers.getUserMappingId().getId());
			}

			// Likewise, only records that were present before and are absent now get an absent
			// notification.
			absentEditAttendanceList.removeAll(absentLocalAttendanceList);
			for (Attendance at : absentEditAttendanceList) {

				if (sendEmailSms) {

					NotificationManager.notify(NotificationEvent.USER_ABSENT_ATTENDANCE_SMS, NotificationEvent.CATEGORY_USER_MANAGEMENT, at
							.getUserMappingId(), UserBean.getUserBeanInstance()
							.getSelectedUserFlatMapping(),
							at.getAttendanceDate());
				}
			}
		}

		// Ends the edit by clearing every selection and list, including account and role, which
		// saveDetails keeps.
		showUsers = false;
		selectedSubDivision = new String();
		selectedBlock = new String();
		selectedRole = new String();
		selectedGroupzName = new String();
		editAttendanceDate = new Date();
		editAttendanceTime = new String();
		absentLocalAttendanceList = new ArrayList<Attendance>();
		editAttendanceList = new ArrayList<Attendance>();
		presentEditAttendanceList = new ArrayList<Attendance>();
		absentEditAttendanceList = new ArrayList<Attendance>();
		presentLocalAttendanceList = new ArrayList<Attendance>();
		errorMsg = "";
		sendEmailSms = false;
	}

	public void setEditAttendanceList(List<Attendance> editAttendanceList) {
		this.editAttendanceList = editAttendanceList;
	}

	/**
	 * Never returns null: a missing date is replaced by now and kept.
	 */
	public Date getEditAttendanceDate() {
		if (editAttendanceDate == null) {
			editAttendanceDate = new Date();
		}
		return editAttendanceDate;
	}

	public void setEditAttendanceDate(Date editAttendanceDate) {
		this.editAttendanceDate = editAttendanceDate;
	}

	public List<UserFlatMapping> getSelecteUsersList() {
		return selecteUsersList;
	}

	public void setGroupzList(List<String> groupzList) {
		this.groupzList = groupzList;
	}

	public String getSelectedGroupzName() {
		return selectedGroupzName;
	}

	public void setSelectedGroupzName(String selectedGroupzName) {
		this.selectedGroupzName = selectedGroupzName;
	}

	public String getSelectedRole() {
		return selectedRole;
	}

	public void setSelectedRole(String selectedRole) {
		this.selectedRole = selectedRole;
	}

	public String getSelectedBlock() {
		return selectedBlock;
	}

	public void setSelectedBlock(String selectedBlock) {
		this.selectedBlock = selectedBlock;
	}

	public String getSelectedSubDivision() {
		return selectedSubDivision;
	}

	public void setSelectedSubDivision(String selectedSubDivision) {
		this.selectedSubDivision = selectedSubDivision;
	}

	public void setRoleList(List<String> roleList) {
		this.roleList = roleList;
	}

	public List<String> getBlockList() {
		return blockList;
	}

	public void setBlockList(List<String> blockList) {
		this.blockList = blockList;
	}

	public List<String> getSubDivisionList() {
		return subDivisionList;
	}

	public void setSubDivisionList(List<String> subDivisionList) {
		this.subDivisionList = subDivisionList;
	}

	public void setUsersList(List<UserFlatMapping> usersList) {
		this.usersList = usersList;
	}

	public boolean isShowUsers() {
		return showUsers;
	}

	public void setShowUsers(boolean showUsers) {
		this.showUsers = showUsers;
	}

	public void setSelecteUsersList(List<UserFlatMapping> selecteUsersList) {
		this.selecteUsersList = selecteUsersList;
	}

	public List<UserFlatMapping> getAbsenteesList() {
		return absenteesList;
	}

	public void setAbsenteesList(List<UserFlatMapping> absenteesList) {
		this.absenteesList = absenteesList;
	}

	public Integer getTotalUsers() {
		return totalUsers;
	}

	public void setTotalUsers(Integer totalUsers) {
		this.totalUsers = totalUsers;
	}

	public Integer getPresentUsers() {
		return presentUsers;
	}

	public void setPresentUsers(Integer presentUsers) {
		this.presentUsers = presentUsers;
	}

	public Integer getAbsenteesUsers() {
		return absenteesUsers;
	}

	public void setAbsenteesUsers(Integer absenteesUsers) {
		this.absenteesUsers = absenteesUsers;
	}

	public Date getAttendanceDate() {
		return attendanceDate;
	}

	public void setAttendanceDate(Date attendanceDate) {
		this.attendanceDate = attendanceDate;
	}

	public boolean isSendEmailSms() {
		return sendEmailSms;
	}

	public void setSendEmailSms(boolean sendEmailSms) {
		this.sendEmailSms = sendEmailSms;
	}

	public String getAttendanceTime() {
		return attendanceTime;
	}

	public void setAttendanceTime(String attendanceTime) {
		this.attendanceTime = attendanceTime;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public boolean isErrorFlag() {
		return errorFlag;
	}

	public void setErrorFlag(boolean errorFlag) {
		this.errorFlag = errorFlag;
	}

	/**
	 * Defaults lazily to the start of the current month and sets selectedDate along with it.
	 */
	public Date getSelectedMonth() {
		if (this.selectedMonth == null) {
			this.selectedDate = new Date();
			this.selectedMonth = Utils.getMonthStart(selectedDate);
		}
		return selectedMonth;
	}

	/**
	 * Normalizes any date to its month start and uses it for both selectedDate and selectedMonth;
	 * null is ignored.
	 */
	public void setSelectedMonth(Date date) {
		if (date != null) {
			date = Utils.getMonthStart(date);
			this.selectedDate = date;
			this.selectedMonth = date;
		}
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	/**
	 * Does not store the date: it only moves the report model's current date, and null is ignored.
	 */
	public void setSelectedDate(Date date) {
		if (date != null) {
			attendanceDataModel.setCurrentDate(date);
		}
	}

	public AttendanceDataModel getAttendanceDataModel() {
		return attendanceDataModel;
	}

	public void setAttendanceDataModel(
			AttendanceDataModel attendanceDataModel) {
		this.attendanceDataModel = attendanceDataModel;
	}

	/**
	 * Formats selectedMonth as month and year; a missing month defaults to now, not to the month
	 * start.
	 */
	public String getSelectedMonthYear() {
		if (this.selectedMonth == null) {
			this.selectedMonth = new Date();
		}
		this.selectedMonthYear = Utils.formatDateWithMonthYearOnly(selectedMonth);
		return selectedMonthYear;
	}

	/**
	 * Parses two whitespace-separated tokens: a three-letter month name in any case, then a year.
	 * A wrong token count, an unknown month or a non-numeric year leaves all fields unchanged.
	 * Example: "feb" matches index 1. The deprecated Date constructor counts years from 1900,
	 * hence the subtraction.
	 */
	public void setSelectedMonthYear(String value) {
		String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
				"Aug", "Sep", "Oct", "Nov", "Dec" };
		StringTokenizer st = new StringTokenizer(value);
		if (st.countTokens() != 2) {
			return;
		}
		String monthStr, yearStr;
		monthStr = st.nextToken();
		yearStr = st.nextToken();

		int month = -1;
		for (int i = 0; i < months.length; i++) {
			String m = months[i];
			if (m.equalsIgnoreCase(monthStr)) {
				month = i;
				break;
			}
		}
		if (month == -1) {
			return;
		}
		try {
			int year = Integer.parseInt(yearStr);
			Date dt = new Date(year - 1900, month, 1);
			this.selectedDate = dt;
			this.selectedMonth = dt;
			this.selectedMonthYear = value;
		} catch (NumberFormatException nfe) {

		}

	}

	public boolean isDisableSMSFlag() {
		return disableSMSFlag;
	}

	public void setDisableSMSFlag(boolean disableSMSFlag) {
		this.disableSMSFlag = disableSMSFlag;
	}

	public List<Attendance> getPresentEditAttendanceList() {
		return presentEditAttendanceList;
	}

	public void setPresentEditAttendanceList(
			List<Attendance> presentEditAttendanceList) {
		this.presentEditAttendanceList = presentEditAttendanceList;
	}

	public List<Attendance> getAbsentEditAttendanceList() {
		return absentEditAttendanceList;
	}

	public void setAbsentEditAttendanceList(
			List<Attendance> absentEditAttendanceList) {
		this.absentEditAttendanceList = absentEditAttendanceList;
	}

	public Attendance getEditAttendanceObj() {
		return editAttendanceObj;
	}

	public void setEditAttendanceObj(Attendance editAttendanceObj) {
		this.editAttendanceObj = editAttendanceObj;
	}

	public Integer getTotalEditUsers() {
		return totalEditUsers;
	}

	public void setTotalEditUsers(Integer totalEditUsers) {
		this.totalEditUsers = totalEditUsers;
	}

	public Integer getPresentEditUsers() {
		return presentEditUsers;
	}

	public void setPresentEditUsers(Integer presentEditUsers) {
		this.presentEditUsers = presentEditUsers;
	}

	public Integer getAbsenteesEditUsers() {
		return absenteesEditUsers;
	}

	public void setAbsenteesEditUsers(Integer absenteesEditUsers) {
		this.absenteesEditUsers = absenteesEditUsers;
	}

	public void setEditAttendanceTimeList(List<String> editAttendanceTimeList) {
		this.editAttendanceTimeList = editAttendanceTimeList;
	}

	public String getEditAttendanceTime() {
		return editAttendanceTime;
	}

	public void setEditAttendanceTime(String editAttendanceTime) {
		this.editAttendanceTime = editAttendanceTime;
	}

	public boolean isSendSMSForPresentUses() {
		return sendSMSForPresentUses;
	}

	public void setSendSMSForPresentUses(boolean sendSMSForPresentUses) {
		this.sendSMSForPresentUses = sendSMSForPresentUses;
	}

	// The page ticks members by id: the ids are turned back into the very objects of the listed
	// members (usersList) and saved attendance (editAttendanceList), which submitDetails and
	// EditAttendanceDetails take out of those lists.
	public List<String> getSelectedUserIds() {
		return idsOf(selecteUsersList);
	}

	/**
	 * Ids not found in usersList are dropped, so usersList must already hold the listed members
	 * when the page sends the ids; the order follows usersList, not ids.
	 */
	public void setSelectedUserIds(List<String> ids) {
		selecteUsersList = new ArrayList<UserFlatMapping>();
		for (UserFlatMapping user : usersList) {
			if (ids.contains(String.valueOf(user.getId()))) {
				selecteUsersList.add(user);
			}
		}
	}

	public List<String> getPresentEditAttendanceIds() {
		return idsOf(presentEditAttendanceList);
	}

	/**
	 * Matches against editAttendanceList by record id and replaces the list that
	 * getEditAttendanceList built, so only the ticked records count as present afterwards.
	 */
	public void setPresentEditAttendanceIds(List<String> ids) {
		presentEditAttendanceList = new ArrayList<Attendance>();
		for (Attendance attendance : editAttendanceList) {
			if (ids.contains(String.valueOf(attendance.getId()))) {
				presentEditAttendanceList.add(attendance);
			}
		}
	}

	/**
	 * Anything that is not an Attendance is cast to UserFlatMapping, so callers pass only lists of
	 * these two types.
	 */
	private static List<String> idsOf(List<?> objects) {
		List<String> ids = new ArrayList<String>();
		for (Object object : objects) {
			ids.add(String.valueOf(object instanceof Attendance ? ((Attendance) object).getId()
					: ((UserFlatMapping) object).getId()));
		}
		return ids;
	}

	/**
	 * The report calendar: the data model's items for the days of the selected month, as a
	 * calendar asks for them.
	 */
	public CalendarDataModelItem[] getMonthData() {
		// Produces one date per day of the selected month, each keeping the time of day of
		// getSelectedMonth. Example: a 30-day month gives 30 dates, indices 0 to 29 for days 1 to
		// 30.
		Calendar day = Calendar.getInstance();
		day.setTime(getSelectedMonth());
		Date[] days = new Date[day.getActualMaximum(Calendar.DAY_OF_MONTH)];
		for (int i = 0; i < days.length; i++) {
			day.set(Calendar.DAY_OF_MONTH, i + 1);
			days[i] = day.getTime();
		}
		return attendanceDataModel.getData(days);
	}

	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

}
