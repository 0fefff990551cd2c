package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.DueMaster;
import com.welderia.database.tables.DueTemplate;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.UserDueTracker;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.DueItemMaster;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailAndSmsMessage;
import com.welderia.modules.dues.DuesManager;
import com.welderia.modules.dues.UserDueStats;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import javax.faces.event.ActionEvent;

/**
 * This backing bean holds the state for creating, publishing and reminding about apartment dues.
 * Most of its fields are reset between actions.
 */
public class DuesManagementBean extends DefaultValidator {
	private DueTemplate selectedDueTemplate = new DueTemplate();
	private DueTemplate userDuesInstance;
	private DueMaster selectedDueMaster = new DueMaster();
	private PaymentDetails selectedPaymentDetails = new PaymentDetails();
	private DueItemMaster selectedItemMaster;
	private UserDueStats selectedUserDueStatistics;
	private UserDueStats selectSingle = new UserDueStats();
	private UserDueTracker selectedDefaulter;
	private List<Object> dueStateStrings;
	private List<Object> paidStateStrings;
	private List<DueMaster> apartmentDueMasters;
	private List<UserDueTracker> userDuesList;
	private List<UserDueTracker> defaulterUserDuesList;
	private List<DueItemMaster> itemMasterList;

	List<UserDueTracker> duesDefaultersList;
	private String lastErrorMessage = "";
	private float grandTotal = 0.0F;
	private boolean dueValidationSuccessful = false;
	private boolean allUsersSelected;
	private boolean publishDuesValidation;
	private boolean editMode = false;
	private boolean thanksNotes = true;//to send thank you message to flat user on payment published for instant mode
	private boolean receiptFlag = false;
	private boolean carryOverFlag = false;
	private boolean uiRequest = false;
	private Date currentdueDate;
	private String dueDateError;

	private boolean checkTransaction = false;
	private boolean onlineTransaction = false;
	private String divName;
	private String subDivName;

	private boolean calcFlag = false;

	/*********** FUNCTIONS FOR HANDLING EVENTS ************/

	/**
	 * This function shall create dues and publish dues for the selected user for
	 * instant payment
	 * 
	 * @param event
	 */
	public void publishInstantDues(ActionEvent event) {
		startCalculateTime(" publish Instant Dues-- Create Receipt ");
	
		// Both flags are cleared first, so a failed validation leaves them false for the page.
		dueValidationSuccessful = false;
		publishDuesValidation = false;
		boolean mandatoryFlag = false;
		UserFlatMapping selectedUser = UserManagementBean
				.getUserManagementBeanInstance()
				.getSelectedUserFlatMapping();
		lastErrorMessage = "";
		if (!validateSelectedUser(selectedUser)){
			return;
		}
		if (!validateInstantPublishDues()){
			return;
		}

		if (!isSaveOrPublishDues())
			return;
		calcFlag = true;
		System.out.println("this.selectedDueMaster.getCarryoverDate()"
				+ selectedDueMaster.getCarryoverDate());
		this.calculateInstantDues(selectedDueMaster.getStartDate(),
				selectedDueMaster.getEndDate(), selectedUser);
		
		System.out.println(" After CALL this.selectedDueMaster.getCarryoverDate()"
						+ selectedDueMaster.getCarryoverDate());
		// The amount is checked only after calculateInstantDues has filled it in. This return
		// comes before anything is saved.
		if (selectedDueMaster.getAmount() <= 0) {
			lastErrorMessage = "The payment amount cannot be less than or equal to 0";
			return;
		}else{
			lastErrorMessage = "";
		}
	
		// Save Master data
		saveDueMasterToDatabase(event);
		// Publish Dues Data
	
		// for instant payment the collection holds only the selected user
		Collection<UserFlatMapping> members = new ArrayList<UserFlatMapping>();
		// The collection always holds exactly one entry, so the block below always runs.
		members.add(selectedUser);
	

		if (members != null && !members.isEmpty()) {
		
			selectedDueMaster.setPublishedDate(new Date());
			selectedDueMaster.setDueDate(new Date());

			// A cheque takes precedence when both the cheque and online flags are set. For cash,
			// the text "Cash" is stored in the cheque-number field.
			if (checkTransaction) {			
				selectedDueMaster.setPaidByCheck(true);
			} else if (onlineTransaction) {				
				selectedDueMaster.setPaidOnline(true);
			} else {
				selectedDueMaster.setCheckNumber("Cash");
				selectedDueMaster.setPaidByCheck(false);
			}
			selectedDueMaster.save();
			publishDuesValidation = true;
			selectedPaymentDetails=new PaymentDetails();
			// The payment type codes are 0 for cash, 1 for cheque and 2 for online. They must stay
			// in step with the text set beside each one.
			if (checkTransaction) {
				selectedPaymentDetails.setPaymentTypeSTR("Cheque");
				selectedPaymentDetails.setChequeDate(selectedDueMaster.getCheckDate());
				selectedPaymentDetails.setChequeNo(selectedDueMaster.getCheckNumber());
				selectedPaymentDetails.setBankName(selectedDueMaster.getBankName());				
				selectedPaymentDetails.setPaymentType(1);
			} else if (onlineTransaction) {
				selectedPaymentDetails.setPaymentTypeSTR("Online");
				selectedPaymentDetails.setChequeDate(selectedDueMaster.getCheckDate());
				selectedPaymentDetails.setChequeNo(selectedDueMaster.getCheckNumber());
				selectedPaymentDetails.setBankName(selectedDueMaster.getBankName());
				selectedPaymentDetails.setPaymentType(2);
			} else {
				selectedPaymentDetails.setPaymentTypeSTR("Cash");
				selectedPaymentDetails.setPaymentType(0);
				selectedPaymentDetails.setChequeNo("Cash");
			}
			
			selectedPaymentDetails.setPaymentDate(new Date());
			selectedPaymentDetails.setDueMaster(selectedDueMaster);
			selectedPaymentDetails.setTowards(Utils.encode(selectedDueMaster.getSelectedTowards()));
			selectedPaymentDetails.setAmount(selectedDueMaster.getAmount());
			selectedPaymentDetails.setReceiptDate(selectedDueMaster.getReceiptDate());
			selectedPaymentDetails.setContent(selectedDueMaster.getPayMentUDT());
			selectedPaymentDetails.setConsolidationTag(Utils.encode(selectedDueMaster.getConsolidationTag()));
			
			Apartment apartment = UserBean.getUserBeanInstance().getApartment();
			selectedPaymentDetails.setApartment(apartment);
			selectedPaymentDetails.setAdjustAmount(selectedDueMaster.getCarryForwardAmount());
			// The carry-forward amount is copied from the balance only when carry-over is off. The
			// balance itself is always copied.
			if(carryOverFlag==false){
				selectedPaymentDetails.setCarryForwardAmount(selectedDueMaster.getBalance());
			}
			
			selectedPaymentDetails.setBalance(selectedDueMaster.getBalance());
			selectedPaymentDetails.setDueDate(selectedDueMaster.getCarryoverDate());
			
			
			// DIV & SubDIV Collection VIA Quick Payment
			String div = divName;
			String subdiv = subDivName;
			System.out.println("The Div and SubDiv received is : "
							+ divName + " - " + subDivName);
			// The flat's division is used only when no division was entered. In that case the
			// sub-division also comes from the flat, and any entered sub-division is replaced.
			if (div == null || div.trim().isEmpty()) {
				// fall back to the division of the selected user's flat
				div = selectedUser.getFlat().getBlockStreetDetails();
				subdiv = selectedUser.getFlat().getSubDivision();
			}

			System.out.println("The Div and SubDiv Set is : " + div + " - "
					+ subdiv);
			selectedPaymentDetails.setDivision(div);
			selectedPaymentDetails.setSubDivision(subdiv);
			selectedDueMaster.setSelectedBlock(div);
			selectedDueMaster.setSelectedSubBlock(subdiv);
			
			// An empty string means the publish succeeded. On an error the method returns before
			// init() and the flag resets below, so the form keeps its values. The due master saved
			// above stays saved.
			lastErrorMessage = publishDuesToMembers(event, members, true);
			if (lastErrorMessage.trim().length() > 0) {
				dueValidationSuccessful = false;
				return;
			}
		
			float paid = 0.0f;
			// This starts as true but is cleared at the end of every completed publish. A later
			// quick payment sends a thank-you only if the flag is set again.
			if (thanksNotes) {
				// send thanks message on Quick Update of single user paid due (
				// INSTANT PAY USER)
				paid = selectedDueMaster.getAmount();
				UserFlatMapping currentUser = UserBean.getUserBeanInstance()
						.getSelectedUserFlatMapping();
				sendEmailAndSmsMessage(currentUser, selectedUser, paid, selectedDueMaster.getSelectedTowards(), divName);
			}
			
			selectedUserDueStatistics = new UserDueStats();
			selectedUserDueStatistics.setUserDueMaster(selectedDueMaster);
			selectedUserDueStatistics.setUserFlatMapping(selectedUser);
		}
		
		init();
		uiRequest = false;
		thanksNotes = false;
		receiptFlag = false;
		lastErrorMessage = "";
		endCalculateTime("publish Instant Dues-- Create Receipt");
	}

	public void setItemMasterList(List<DueItemMaster> itemMasterList) {
		this.itemMasterList = itemMasterList;
	}

	public List<DueItemMaster> getItemMasterList() {
		return itemMasterList;
	}

	public void setSelectedItemMaster(DueItemMaster selectedItemMaster) {
		if (selectedItemMaster == null) {
			System.out.println("Setting NULL value for selectedItemMaster");
		}

		this.selectedItemMaster = selectedItemMaster;
	}

	public DueItemMaster getSelectedItemMaster() {

		if (selectedItemMaster == null) {
		}
		if (itemMasterList == null) {
		}
		return selectedItemMaster;
	}

	public void editDues(ActionEvent event) {
		// This loads the user-group selection stored with the due, so the selection bean and the
		// all-users flag match the due being edited.
		if (selectedDueMaster != null) {
			String userGroupXmlString = selectedDueMaster.getXmlUserGroups();
			UserGroupSelectionBean.getUserGroupSelectionBeanInstance()
					.loadSelectionFromUserGroupsXml(userGroupXmlString);
			allUsersSelected = UserGroupSelectionBean
					.getUserGroupSelectionBeanInstance().isAllUsersFlag();
			itemMasterList = selectedDueMaster.getDueItemMasterList();
			editMode = true;
		}
	}

	public List<UserDueStats> getUserDuesConsolidated() {
		startCalculateTime("get UserDues Consolidated -- MY DUES");
		boolean requiredVoidItem = false;
		Date periodFrom = null;
		Date periodTo = null;
		UserFlatMapping ufm = null;
		Apartment apt = null;
		boolean fitFlag=true;
		UserBean ubInstance = UserBean.getUserBeanInstance();

		// With no user bean, the user, apartment and period bounds are all passed as null.
		if (ubInstance != null) {
			periodFrom = ubInstance.getQuick_fromDate();
			periodTo = ubInstance.getQuick_endDate();
			ufm = ubInstance.getSelectedUserFlatMapping();
			apt = ubInstance.getApartment();
		}

		List<UserDueStats> userAllDues = DuesManager.getUserDuesConsolidated(
				ufm, apt, periodFrom, periodTo,fitFlag,requiredVoidItem);
		endCalculateTime("get UserDues Consolidated -- MY DUES");		
		return userAllDues;
	}

	public void newDueItemMaster(ActionEvent event) {
		selectedItemMaster = new DueItemMaster();
		// The list is created only when it is missing, so existing entries are kept.
		if (itemMasterList == null) {
			itemMasterList = new ArrayList<DueItemMaster>();
		}
	}

	public void setApartmentDueMasters(List<DueMaster> aptDueMasters) {
		this.apartmentDueMasters = aptDueMasters;
	}

	public List<DueMaster> getApartmentDueMasters() {
		// This getter queries again on every call. A value given to the setter is replaced on the
		// next read.
		apartmentDueMasters = DuesManager.getApartmentDueMasters(UserBean
				.getUserBeanInstance().getFlat().getApartment());
		return apartmentDueMasters;
	}

	public void setUserDuesInstance(DueTemplate userDuesInstance) {
		this.userDuesInstance = userDuesInstance;
	}

	public void setDefaulterUserDuesList(
			List<UserDueTracker> defaulterUserDuesList) {
		this.defaulterUserDuesList = defaulterUserDuesList;
	}

	public List<UserDueTracker> getDefaulterUserDuesList() {
		// With no defaulter selected, this returns a fresh empty list and leaves the stored list
		// untouched. Otherwise it queries on every call.
		if (selectedDefaulter == null) {
			return new ArrayList<UserDueTracker>();
		}

		int flatId = selectedDefaulter.getUserFlatMapping().getId();
		int dueId = selectedDefaulter.getDueMaster().getId();

		defaulterUserDuesList = DuesManager.getUserDueTracker(flatId, dueId);
		return defaulterUserDuesList;
	}

	public List<UserDueTracker> getUserDuesList() {
		// With no dues instance, this returns a fresh empty list. Otherwise it queries using the
		// current user's flat mapping on every call.
		if (userDuesInstance == null) {
			return new ArrayList<UserDueTracker>();
		}
		int flatId = UserBean.getUserBeanInstance()
				.getSelectedUserFlatMapping().getId();
		int dueId = userDuesInstance.getId();

		userDuesList = DuesManager.getUserDueTracker(flatId, dueId);
		return userDuesList;
	}

	public void init(ActionEvent event) {
		selectedDueTemplate = new DueTemplate();
		selectedItemMaster = new DueItemMaster();
		selectedDueMaster = new DueMaster();
		grandTotal = 0;
		checkTransaction = false;
	}

	public void setUserDuesList(List<UserDueTracker> udTracker) {
		this.userDuesList = udTracker;
	}

	public DueTemplate getUserDuesInstance() {
		return userDuesInstance;
	}

	public void setDuesDefaultersList(List<UserDueTracker> defaulters) {
		this.duesDefaultersList = defaulters;
	}

	public List<UserDueTracker> getDuesDefaultersList() {

		// This re-queries the defaulters for the selected template on each read.
		if (selectedDueTemplate == null) {
			return new ArrayList<UserDueTracker>();
		}
		int duesId = selectedDueTemplate.getId();

		duesDefaultersList = DuesManager.getDefaultersDueTracker(duesId);
		return duesDefaultersList;
	}

	public void setSelectedDefaulter(UserDueTracker selectedDefaulter) {
		this.selectedDefaulter = selectedDefaulter;
	}

	public UserDueTracker getSelectedDefaulter() {
		return selectedDefaulter;
	}

	public void setDueStateStrings(List<Object> dueStateStrings) {
		this.dueStateStrings = dueStateStrings;
	}

	public List<Object> getDueStateStrings() {
		// The list is built once on first read. A list passed to the setter is kept instead.
		if (dueStateStrings == null) {
			dueStateStrings = Utils.getArrayAsList(new String[] { "Saved",
					"Published" });
		}

		return dueStateStrings;

	}

	public void setPaidStateStrings(List<Object> paidStateStrings) {
		this.paidStateStrings = paidStateStrings;
	}

	public List<Object> getPaidStateStrings() {
		// The list is built once on first read. A list passed to the setter is kept instead.
		if (paidStateStrings == null) {
			paidStateStrings = Utils.getArrayAsList(new String[] { "No",
					"Yes", "Partial" });
		}

		return paidStateStrings;
	}

	/**
	 * This function shall be called to send reminder messages to the selected
	 * user
	 * 
	 * @param event
	 */
	public void sendDueReminderForMember(ActionEvent event) {

		if (selectedUserDueStatistics == null) {
			return;
		}

		String emailBody = null;
		String smsBody = null;

		// The cast drops the fraction. A total of 0.75 becomes 0, so no reminder is sent, and
		// 1500.60 appears in the text as 1500.
		int dueTotal = (int) (selectedUserDueStatistics.getTotalRecievables());

		if (dueTotal > 0) {

			EmailAndSmsMessage message = new EmailAndSmsMessage();
			UserFlatMapping currentUser = UserBean.getUserBeanInstance()
					.getSelectedUserFlatMapping();
			String personName = currentUser.getFlat().getRegisteredPerson()
					.getName();
			DueMaster dueMaster = selectedUserDueStatistics.getUserDueMaster();
			if (dueMaster == null) {
				// $ContactPersonName is passed through as literal text in the body.
				emailBody = "Dear $ContactPersonName, This is a gentle reminder for you to make total payment of overdue amount Rs."
						+ dueTotal + " -" + personName;
				smsBody = "Dear $ContactPersonName, This is a gentle reminder for you to make the payment of overdue amount of Rs."
						+ dueTotal + " -" + personName;
				message.setTitle("Due Reminder");

			} else {
				message.setTitle("Due Reminder: " + dueMaster.getTitle());
				// A due date that is null or already passed gets the overdue wording, which has no
				// date in it.
				if (dueMaster.getDueDate() != null
						&& dueMaster.getDueDate().after(
								Calendar.getInstance().getTime())) {
					emailBody = "Dear $ContactPersonName, This is a gentle reminder for you to make the payment of amount Rs."
							+ dueTotal
							+ " on or before "
							+ Utils.formatDateMonthYear(dueMaster.getDueDate())
							+ " for " + dueMaster.getTitle() + " -"
							+ personName;
					smsBody = "Dear $ContactPersonName, This is a gentle reminder for you to make the payment of amount Rs."
							+ dueTotal
							+ " on or before "
							+ Utils.formatDateMonthYear(dueMaster.getDueDate())
							+ " for " + dueMaster.getTitle() + " -"
							+ personName;
				} else {
					emailBody = "Dear $ContactPersonName, This is a gentle reminder for you to make the payment of overdue amount Rs."
							+ dueTotal + " " + dueMaster.getTitle() + " -"
							+ personName;
					smsBody = "This is a gentle reminder for you to make the payment of overdue amount of Rs."
							+ dueTotal
							+ " for " + dueMaster.getTitle() + " -" + personName;
				}
			}
			UserFlatMapping selectedUFM = selectedUserDueStatistics
					.getUserFlatMapping();
			// Without a target flat, the message built above is dropped and nothing is queued.
			if (selectedUFM == null) {
				return;
			}
			message.addToAddress(selectedUFM);
			message.setFromAddress(currentUser);
			message.setBody(emailBody);
			message.setApartmentId(currentUser.getFlat().getApartment().getId());
			message.setText(smsBody);
			message.setSaveCopyToSentFolder(false);
			DispatchMessageQueue.getInstance().addMessageToQueue(message);
		}else{
			// nothing to Send
			System.out.println(" Due Amount is  Zero");
		}
		return;
	}

	// getAllpastDues List
	public void sendPastReminders(ActionEvent event) {

		boolean fitRangeFlag=true;	
		Apartment apt = UserBean.getUserBeanInstance().getApartment(); 
		boolean installmentFlag=getInstallmentRestrictionFlag();
		Date periodFrom = null;
		Date periodTo = null;
		// With no user bean, both period bounds stay null.
		if (UserBean.getUserBeanInstance() != null) {
			periodFrom = UserBean.getUserBeanInstance().getQuick_fromDate();
			periodTo = UserBean.getUserBeanInstance().getQuick_endDate();	
			
		}		
		List<Object[]> pastDuesList = DuesManager.getDefaultersList(apt,
						periodFrom, periodTo,fitRangeFlag,installmentFlag);
		for (Object[] obj : pastDuesList) {
			sendReminders(obj, false);
		}
		return;
	}

	// getAllFuture List
	
	public void sendFutureReminders(ActionEvent event) {

		boolean fitRangeFlag=true;	
		Date periodFrom = null;
		Date periodTo = null;
		dueDateError = null;		
		Apartment apt = null;
		boolean installmentFlag=getInstallmentRestrictionFlag();
		SimpleDateFormat mySqlFormatter = new SimpleDateFormat("yyyy-MM-dd");
		
		// A date passes if it falls on the same calendar day as now, in the default time zone, or
		// if it is not before now. For example, a date of today at 09:00 is accepted at 15:00,
		// because both format as the same yyyy-MM-dd.
		if ((mySqlFormatter.format(currentdueDate))
				.equals((mySqlFormatter.format(new Date())))
				|| !(currentdueDate.before(new Date()))) {
			
			apt = UserBean.getUserBeanInstance().getApartment();
			
			if (UserBean.getUserBeanInstance() != null) {
				periodFrom = UserBean.getUserBeanInstance().getQuick_fromDate();
				periodTo = UserBean.getUserBeanInstance().getQuick_endDate();	
				
			}
			
			List<Object[]> futureDuesList = DuesManager.getRemindersList(apt,currentdueDate,
							periodFrom, periodTo,fitRangeFlag,installmentFlag);
			
			// The rows come grouped by flat and due date, so one flat can have several rows. A
			// reminder goes out only when the flat id changes from the previous row, which means
			// each run of adjacent rows for a flat gets one message. The value -1 is the starting
			// marker and must not match any real flat id.
			Integer ufmTrack = -1;
			for (Object[] obj : futureDuesList) {
				System.out.println(" Tracking UFM Id : " + ufmTrack
						+ " object UFM Id : " + (Integer) obj[0]);
				if (!ufmTrack.equals(obj[0])) {
					ufmTrack = (Integer) obj[0];
					sendReminders(obj, true);
				}
			}
			// This runs only after reminders were queued. It moves the date field to seven days
			// from now, which becomes the default for the next run.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, 7);
			currentdueDate = cal.getTime();
			return;
		} else {
			dueDateError = "Due date cannot be in the past";
		}
	}

	public void singleUserPast(ActionEvent event) {

		Apartment apt = UserBean.getUserBeanInstance().getApartment();
		boolean fitFlag = true;

		Date periodFrom = null;
		Date periodTo = null;

		if (UserBean.getUserBeanInstance() != null) {
			periodFrom = UserBean.getUserBeanInstance().getQuick_fromDate();
			periodTo = UserBean.getUserBeanInstance().getQuick_endDate();
		}

		// This totals what each flat still owes, calculated as calcamount minus discount minus
		// amountpaid. It counts only rows due by now that are neither void nor archived, and
		// reports the latest due date per flat.
		String queryString = "select userflatmappingid, "
				+ "sum( calcamount - discount - amountpaid), "
				+ "DATE_FORMAT( Max(duedate) , '%D %b %Y' ) from userduetracker "
				+ "where calcamount-discount > amountpaid "
				+ " and duedate <= now() and  apartmentid = " + apt.getId()
				+ " " + "and voiditem = false and archive = false ";

		queryString = queryString + " and userflatmappingid ="
				+ selectSingle.getUserFlatMapping().getId()
				+ " group by userflatmappingid ";
		System.out.println(" Query : " + queryString);
		List<Object[]> pastDuesList=null;
		System.out.println(" past List Six=ze : " + pastDuesList.size());

		for (Object[] obj : pastDuesList) {
			sendReminders(obj, false);
		}
		return;
	}

	public void singleUserFuture(ActionEvent event) {
		Apartment apt = UserBean.getUserBeanInstance().getApartment();
		// This grouping gives one row per due date for the single flat. The loop below acts only
		// on the first row, so at most one reminder is sent.
		String queryString = "select userflatmappingid, "
				+ "sum( calcamount - discount - amountpaid), "
				+ "DATE_FORMAT( duedate , '%D %b %Y' ) from userduetracker "
				+ "where calcamount-discount > amountpaid "
				+ " and duedate > now() and  apartmentid = " + apt.getId()
				+ " " + "and voiditem = false and archive = false "
				+ "and userflatmappingid ="
				+ selectSingle.getUserFlatMapping().getId()
				+ " group by userflatmappingid , duedate";

		System.out.println(" Query : " + queryString);
		List<Object[]> futureDuesList=null;
		System.out.println(" Future List Size : " + futureDuesList.size());

		Integer ufmTrack = -1;
		for (Object[] obj : futureDuesList) {
			System.out.println(" Tracking UFM Id : " + ufmTrack
					+ " object UFM Id : " + (Integer) obj[0]);
			if (!ufmTrack.equals(obj[0])) {
				ufmTrack = (Integer) obj[0];
				sendReminders(obj, true);
			}
		}
		return;
	}

	/**
	 * The row layout is [0] Integer flat mapping id, [1] Double amount, [2] String formatted date.
	 * Any other types make the casts throw. When futureFlag is false, the past-due wording is
	 * used.
	 */
	public void sendReminders(Object[] obj, boolean futureFlag) {
		if (obj == null) {
			return;
		}
		String emailBody = null;
		String smsBody = null;
		EmailAndSmsMessage message = new EmailAndSmsMessage();
		UserFlatMapping currentUser = UserBean.getUserBeanInstance()
				.getSelectedUserFlatMapping();
		String senderPersonName = currentUser.getFlat().getRegisteredPerson()
				.getName();
		if (futureFlag == false) {
			emailBody = "Dear $ContactPersonName, This is a gentle reminder for past due total payment of Rs."
					+ (Double) obj[1]
					+ " as of past due date "
					+ (String) obj[2]
					+ ". Please make the payment at the earliest. Thank you. -" + senderPersonName;
			smsBody = "Dear $ContactPersonName, This is a gentle reminder for past due total payment of Rs."
					+ (Double) obj[1]
					+ " as of past due date "
					+ (String) obj[2] + ". Thank you. -" + senderPersonName;
		} else {
			emailBody = "Dear $ContactPersonName, This is a gentle reminder for you to make a total pending amount Rs. " 
					+ (Double) obj[1]
					+ " before "
					+ (String) obj[2] + ". Thank you. -" + senderPersonName;
			smsBody = "Dear $ContactPersonName, This is a gentle reminder for you to make the payment of pending amount Rs."
					+ (Double) obj[1]
					+ " before " + (String) obj[2] + ". Thank you. -" + senderPersonName;
		}

		UserFlatMapping selectedUFM = DBOperations
				.getUserFlatMappingForId((Integer) obj[0]);
		message.addToAddress(selectedUFM);
		message.setFromAddress(currentUser);
		message.setBody(emailBody);
		message.setApartmentId(currentUser.getFlat().getApartment().getId());
		message.setText(smsBody);
		message.setSaveCopyToSentFolder(false);
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
		return;
	}

}
