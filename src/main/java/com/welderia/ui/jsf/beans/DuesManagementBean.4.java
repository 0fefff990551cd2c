package com.welderia.ui.jsf.beans;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.DueMaster;
import com.welderia.database.tables.DueTemplate;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.SocietyGroupReference;
import com.welderia.database.tables.UserDueTracker;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.DueItemMaster;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailAndSmsMessage;
import com.welderia.modules.dues.DuesManager;
import com.welderia.modules.dues.UserDueStats;
import com.welderia.modules.usermanagement.UserSelectionCriteria;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import javax.faces.event.ActionEvent;
import org.openfaces.component.table.DataTable;

/**
 * Backing bean for the dues screens. It builds a due master from a saved template, lists dues per
 * user or for all users, and queues reminders for past dues. Most getters reload from DuesManager
 * on every call instead of returning the cached field.
 */
public class DuesManagementBean extends DefaultValidator {

	private DueTemplate selectedDueTemplate =  new DueTemplate();
	private DueTemplate currentDueTemplate = new DueTemplate();
	private DueMaster selectedDueMaster = new DueMaster();
	
	private UserDueStats selectedUserDueStatistics;
	
	private DataTable userDuesConsolidatedTable;
	private DataTable userMasterDuesTable;
	private DataTable userDuesItemTable;
	
	
	private List<UserDueTracker> userDueItemsList;

	
	
	private List<UserDueStats> trackUserDuesList;

	private List<UserDueStats> userDueMasterList;

	private List<UserDueStats> allUsersConsolidatedDueList;

	private List<DueItemMaster> itemMasterList;

	private String lastErrorMessage = "";

	private String selectedPreExistingDueTemplate;
	private boolean networkTemplateSelected = false;

	
	private boolean receiptDateValidationSuccessful = false;
	
	
	private boolean saveAsDueTemplate;
	private boolean allSocietyMembersSelected;
	
	//this flag indicates which table (Track user dues or User management) has called getDueMaster list
	//if it's true the user management bean supplies the selected user.
	private boolean userDueMasterListUserManagementFlag = false;
	private boolean editMode = false;

	private boolean templateApplicableForSocietyGroups = false;

	private boolean receiptFlag = false;
	private boolean carryOverFlag = false;
	
	private boolean displayForm = false;
	
	private boolean templateEditDisabled = false;
	private boolean editTemplateGroupzDisabled = false;
	
	
	/**
	 * Will send the past due reminders
	 */
	public void sendPastReminders(UserDueStats udStats) {
		// A null row does nothing.
		if (udStats == null) {
			return;
		}
		
		String emailBody = null;
		String smsBody = null;
		EmailAndSmsMessage message = new EmailAndSmsMessage();
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		
		DueMaster dm = udStats.getMasterForNextDue();
		
		// A message is queued only when Utils.compareDate of the next due date against now is zero
		// or less.
		if (Utils.compareDate(dm.getDueDate(), Calendar.getInstance().getTime()) <= 0)
		{
			String name =  currentUser.getFlat().getRegisteredPerson().getName(); 
			
			
			UserFlatMapping selectedUFM = udStats.getUserFlatMapping();
			message.addToAddress(selectedUFM);
			message.setFromAddress(currentUser);
			message.setBody(emailBody);
			message.setApartmentId(currentUser.getFlat().getApartment().getId());
			message.setText(smsBody);
			// Reminders are not kept in the sender's sent folder.
			message.setSaveCopyToSentFolder(false);
			DispatchMessageQueue.getInstance().addMessageToQueue(message);
		}
	}

	public void setTrackUserDuesList(List<UserDueStats> trackUserDuesList) {
		this.trackUserDuesList = trackUserDuesList;
	}

	public List<UserDueStats> getTrackUserDuesList() {

		// Without a selected master, an empty list is returned and DuesManager is not queried.
		if (selectedDueMaster == null) {
			return new ArrayList<UserDueStats>();
		}

		
		
		// Reloaded on every call. JSF may evaluate a getter several times per request, so each
		// evaluation queries again.
		trackUserDuesList = DuesManager
				.getDueMasterUsers(
						UserBean.getUserBeanInstance().getApartment(),
						selectedDueMaster);

		return trackUserDuesList;
	}

	public void setSaveAsDueTemplate(boolean saveAsDueTemplate) {
		this.saveAsDueTemplate = saveAsDueTemplate;
	}

	public boolean isSaveAsDueTemplate() {
		return saveAsDueTemplate;
	}

	// Initialize the selectedDueMaster and itemMasterList based on the selected
	// pre-existing template
	public void setSelectedPreExistingDueTemplate(String selectedPreExistingDueTemplate) {

		this.startCalculateTime("selectedPreExistingDueTemplate");

		float prev_carryoverAmount = 0;
		this.carryOverFlag = false;

		this.lastErrorMessage = "";
		
		
		// In edit mode nothing is recorded, not even the selected template name. The carry-over
		// flag and last error message are still reset above.
		if (editMode) {
			return;
		}
		
		UserFlatMapping selectedUser = null;
		
		
		// The carry-forward amount is only looked up for receipts. Otherwise it stays 0. An
		// invalid user returns before the template name is stored.
		if (this.receiptFlag) {
			// get this user
			selectedUser = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();

			if (!this.validateSelectedUser(selectedUser)) {
				return;
			}

			prev_carryoverAmount = DuesManager.getLastPaymentCarryForwardAmount (selectedUser);
		}
		
		// This is stored before the empty check, so choosing an empty entry still replaces the
		// remembered selection.
		this.selectedPreExistingDueTemplate = selectedPreExistingDueTemplate;
		

		if (selectedPreExistingDueTemplate == null
				|| selectedPreExistingDueTemplate.length() <= 0) {
			this.endCalculateTime("selectedPreExistingDueTemplate");
			return;
		}
		
	
		List<DueTemplate> existingDues = this.DueAllTemplatesList();
		
		
		DueTemplate currentTemplate = null;
		// Titles are matched exactly and case-sensitively, and the first matching template wins.
		for (DueTemplate currentDueTemplate : existingDues) {
			if (currentDueTemplate.getTitle().equals(selectedPreExistingDueTemplate)) {
				this.selectedDueTemplate = currentDueTemplate;
				currentTemplate = currentDueTemplate;
				this.displayForm = true;
				break;
			}
		}
		
		if (currentTemplate == null) {
			System.out.println(" Current Template is NULL");

			this.endCalculateTime("selectedPreExistingDueTemplate");
			return;
		}

		// All lock and group flags are cleared on every selection, so a previous network
		// template's lock never carries over to a plain template.
		networkTemplateSelected = false;
		templateEditDisabled = false;
		editTemplateGroupzDisabled = false;
		templateApplicableForSocietyGroups = false;
		allSocietyMembersSelected = false;
		
		SocietyGroupReference societyGroupReference = currentTemplate.getSocietyGroupReference();
		
		// A template with a society group reference is locked for editing. Only the administrator
		// of that same group regains template editing, and group editing stays disabled even for
		// that administrator.
		if (societyGroupReference != null) {
			networkTemplateSelected = true;
			//this will block editing
			templateEditDisabled = true;
			editTemplateGroupzDisabled = true;
			
			SocietyGroup administeredGroup = UserBean.getUserBeanInstance().getAdministeredGroup();
			
			

			if ((administeredGroup != null) && (administeredGroup.getId() == societyGroupReference.getSocietyGroup().getId())) {
				
				templateEditDisabled = false;
				templateApplicableForSocietyGroups = true;
								
				//check if all group members were selected
				if (societyGroupReference.isAllGroupMembers()) {
					//This will apply the template to All group Societies
					allSocietyMembersSelected = true;
					//No need to populate the society list
					SocietySelectionBean.getSocietySelectionBeanInstance().clearSelection();
					

				} else {
					allSocietyMembersSelected = false;
					SocietySelectionBean.getSocietySelectionBeanInstance().setSelectedSocietyObjects(societyGroupReference.getSocieties());
				}
			}
			
		} 
		
		DueMaster dm = new DueMaster();
		
		itemMasterList  = DatabaseXmlHelper.createItemMasterList(currentTemplate.getXmlContent());

		dm.setXmlContent(currentTemplate.getXmlContent());
		dm.setTitle(currentTemplate.getTitle());
		dm.setTowards(currentTemplate.getTowards());

		dm.setDueItemMasterList(itemMasterList);

		dm.setConsolidationTag(currentTemplate.getConsolidationTag());
		dm.setOrdered(currentTemplate.isOrdered());

		// A missing start or end date defaults to the current time. A template without dates
		// therefore yields a master starting and ending today.
		if (currentTemplate.getStartDate() != null) {
			dm.setStartDate(currentTemplate.getStartDate());
		} else {
			dm.setStartDate(new Date());

		}

		if (currentTemplate.getEndDate() != null) {
			dm.setEndDate(currentTemplate.getEndDate());
		} else {
			dm.setEndDate(new Date());
		}
		
		dm.setCarryForwardAmount(prev_carryoverAmount);
		
		setSelectedDueMaster(dm);

		// Instant dues are only calculated when the template has items. The user always comes from
		// UserManagementBean, whether or not this is a receipt.
		if (itemMasterList != null && itemMasterList.size() > 0) {
			
			
			UserFlatMapping mapping = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();
			calculateInstantDues(dm.getStartDate(), dm.getEndDate(), mapping);

		} else if (itemMasterList == null) {
			System.out.println("Item Master List is NULL");
		}
	
		
		this.endCalculateTime("selectedPreExistingDueTemplate");
		
		
	}

	public String getSelectedPreExistingDueTemplate() {
		return selectedPreExistingDueTemplate;
	}

	
	public void setReceiptDateValidationSuccessful(
			boolean receiptDateValidationSuccessful) {
		this.receiptDateValidationSuccessful = receiptDateValidationSuccessful;
	}

	public boolean isReceiptDateValidationSuccessful() {
		return receiptDateValidationSuccessful;
	}

	public void setAllUsersConsolidatedDueList(
			List<UserDueStats> allUsersDueList) {
		this.allUsersConsolidatedDueList = allUsersDueList;
	}

	/*
	 * Retrieve list of latest dues for all the users
	 */
	public List<UserDueStats> getAllUsersConsolidatedDueList() {
		
		this.startCalculateTime("getAllUsersConsolidatedDueList ---"+"Track Payment ");

		Apartment apt = UserBean.getUserBeanInstance().getFlat().getApartment();
		UserSelectionCriteria criteria = prepareUserSelectionCriteria();

		// The list is always requested with range fitting on. Both quick-filter dates may be null.
		boolean fitRange = true;
		Date periodFrom = null;
		Date periodTo = null;

		if (UserBean.getUserBeanInstance() != null) {
			periodFrom = UserBean.getUserBeanInstance().getQuick_fromDate();
			periodTo = UserBean.getUserBeanInstance().getQuick_endDate();
		}

		allUsersConsolidatedDueList = DuesManager.allUsersDueList(apt, criteria, periodFrom, periodTo, fitRange);
		this.endCalculateTime("getAllUsersConsolidatedDueList ---"+"Track Payment");
		
		// Sorting the track payment page due date.
		try {
			// Only the "duedate" column, matched case-insensitively, is re-sorted here. Any
			// exception is swallowed, including one from a null sort column, and the list keeps
			// the order DuesManager returned.
			if (criteria.getSortColumn().equalsIgnoreCase("duedate")) {
				duedateSorting(criteria);
			}
		} catch (Exception e) {
		}

		return allUsersConsolidatedDueList;
	}
	
	// Sorts the consolidated due list by nearest due date
	public void duedateSorting(UserSelectionCriteria criteria) {
		try {
			if (criteria.isSortAscending()) {
				Collections.sort(allUsersConsolidatedDueList,
						new Comparator<UserDueStats>() {
							public int compare(UserDueStats lhs,
									UserDueStats rhs) {
								try {
									// Each side is compared on its epoch milliseconds.
									if (new SimpleDateFormat("d MMMM yyyy",
											Locale.ENGLISH).parse(lhs
											.getNearestDueDate()).getTime() < new SimpleDateFormat(
											"d MMMM yyyy", Locale.ENGLISH)
											.parse(rhs.getNearestDueDate())
											.getTime()) {
										return -1;
									} else if (new SimpleDateFormat(
											"d MMMM yyyy", Locale.ENGLISH)
											.parse(lhs.getNearestDueDate())
											.getTime() != new SimpleDateFormat(
											"d MMMM yyyy", Locale.ENGLISH)
											.parse(rhs.getNearestDueDate())
											.getTime()) {
										return 1;
									} else
										return 0;

								} catch (ParseException e) {
									// An unparsable date falls through to return 0, so that pair
									// compares as equal after the stack trace is printed.
									e.printStackTrace();
								}
								return 0;

							}

						});
			} else {

				Collections.sort(allUsersConsolidatedDueList,
						new Comparator<UserDueStats>() {
							public int compare(UserDueStats lhs,
									UserDueStats rhs) {
								try {
									if (new SimpleDateFormat("d MMMM yyyy",
											Locale.ENGLISH).parse(lhs
											.getNearestDueDate()).getTime() > new SimpleDateFormat(
											"d MMMM yyyy", Locale.ENGLISH)
											.parse(rhs.getNearestDueDate())
											.getTime()) {
										return -1;
									} else if (new SimpleDateFormat(
											"d MMMM yyyy", Locale.ENGLISH)
											.parse(lhs.getNearestDueDate())
											.getTime() != new SimpleDateFormat(
											"d MMMM yyyy", Locale.ENGLISH)
											.parse(rhs.getNearestDueDate())
											.getTime()) {
										return 1;
									} else
										return 0;
								} catch (ParseException e) {
									e.printStackTrace();
								}
								return 0;
							}

						});
			}
		} catch (Exception e) {
		}
	}

	/*
	 * Allows to select a user due stats, view individual dues and perform
	 * operations on them such as adding a payment.
	 */
	public void setSelectedUserDueStatistics(
			UserDueStats selectedUserDueStatistics) {
		this.selectedUserDueStatistics = selectedUserDueStatistics;
	}

	public UserDueStats getSelectedUserDueStatistics() {
		return selectedUserDueStatistics;
	}

	public void setUserDueMasterList(List<UserDueStats> userDueMasterList) {
		this.userDueMasterList = userDueMasterList;
	}

	/**
	 * The two action listeners choose the source that getUserDueMasterList reads the user from.
	 * Each also clears the last error.
	 */
	public void userDueMasterListTrackUserAction (ActionEvent event ) {
		
		this.userDueMasterListUserManagementFlag = false;
		this.lastErrorMessage = "";
		
	}

	public void userDueMasterListUserManagementAction (ActionEvent event ) {
		
		this.userDueMasterListUserManagementFlag = true;
		this.lastErrorMessage = "";
		
	}
	
	/**
	 * There are two modes. In user management mode, the user comes from UserManagementBean and the
	 * apartment from that user's flat. In track mode, the apartment is the logged-in user's and
	 * the user comes from the selected stats row. A missing flat, row, user or apartment gives an
	 * empty list.
	 */
	public List<UserDueStats> getUserDueMasterList() {
		this.startCalculateTime(" getUserDueMasterList"  + " -- " + "Beging");
		// Both flags are always passed as true from here.
		boolean requiredVoid = true;
		UserFlatMapping ufm = null;
		Apartment apt = null;

		boolean fitFlag = true;
		Date ub_fromDate = null;
		Date ub_endDate = null;

		if (UserBean.getUserBeanInstance() != null) {
			ub_fromDate = UserBean.getUserBeanInstance().getQuick_fromDate();
			ub_endDate = UserBean.getUserBeanInstance().getQuick_endDate();
		}

		if (userDueMasterListUserManagementFlag == true) {
			ufm = UserManagementBean.getUserManagementBeanInstance()
					.getSelectedUserFlatMapping();

			if (ufm != null) {
				Flat flat = ufm.getFlat();

				if (flat != null && flat.getApartment() != null) {
					apt = flat.getApartment();
				}
			}
		} else {
			Flat flat = UserBean.getUserBeanInstance().getFlat();

			if (flat != null && flat.getApartment() != null) {
				apt = flat.getApartment();
			} else return new ArrayList<UserDueStats> ();

			if (selectedUserDueStatistics == null) {
				System.out.println("selectedUserDueStatistics is not set");
				return new ArrayList<UserDueStats>();
			}

			ufm = selectedUserDueStatistics.getUserFlatMapping();
		}

		if (apt != null && ufm != null) {
			System.out.println(" getUserDueMasterList BEAN");


			
			userDueMasterList = DuesManager.getUserDueMasterList(apt, ufm
					, ub_fromDate, ub_endDate, fitFlag, requiredVoid);
		} else {
			System.out.println("UFM  || APT is NULL");
			return new ArrayList<UserDueStats>();
		}
		
		// Timing is only closed on this path. The early returns above skip it.
		this.endCalculateTime("getUserDueMasterList" + " --");
		
		return userDueMasterList;
	}

	public void setUserDuesConsolidatedTable(
			DataTable userDuesConsolidatedTable) {
		this.userDuesConsolidatedTable = userDuesConsolidatedTable;
	}

	public DataTable getUserDuesConsolidatedTable() {
		return userDuesConsolidatedTable;
	}

	public void setUserMasterDuesTable(DataTable userMasterDuesTable) {
		this.userMasterDuesTable = userMasterDuesTable;
	}

	public DataTable getUserMasterDuesTable() {
		return userMasterDuesTable;
	}

	public void setUserDuesItemTable(DataTable userDuesItemTable) {
		this.userDuesItemTable = userDuesItemTable;
	}

	public DataTable getUserDuesItemTable() {
		return userDuesItemTable;
	}

	public void setUserDueItemsList(List<UserDueTracker> userDueItemsList) {
		this.userDueItemsList = userDueItemsList;
	}

}
