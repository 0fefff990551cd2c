package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.DueCommissionDetails;
import com.welderia.database.tables.DueMaster;
import com.welderia.database.tables.DueTemplate;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.UserDueTracker;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.WelcomeKit;
import com.welderia.defs.DueItemMaster;
import com.welderia.modules.dues.DuesManager;
import com.welderia.modules.dues.TransferData;
import com.welderia.modules.dues.UserDueStats;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.validator.ValidatorException;
import org.openfaces.component.table.DataTable;

/**
 * Backing bean for creating, validating and publishing dues and receipts. Validation methods
 * report failure through lastErrorMessage and the dueValidationSuccessful flag instead of
 * throwing.
 */
public class DuesManagementBean extends DefaultValidator {

	private boolean templateEditDisabled = false;
	private boolean editTemplateGroupzDisabled = false;

	private boolean checkTransaction = false;
	private boolean onlineTransaction = false;

	private boolean calcFlag = false;
	private DueTemplate selectedDueTemplate = new DueTemplate();
	private DueTemplate currentDueTemplate = new DueTemplate();
	private boolean templateStatus = false;
	private Integer welcomekitRealsedStatus = new Integer("1");
	private List<String> templateStatusList;
	private DueTemplate userDuesInstance;
	private DueMaster selectedDueMaster = new DueMaster();
	private DueCommissionDetails selectedDueCommissionDetails = new DueCommissionDetails();
	private Apartment society;
	private PaymentDetails selectedPaymentDetails = new PaymentDetails();
	private WelcomeKit selectedWelcomeKitDetails = new WelcomeKit();
	private DueItemMaster selectedItemMaster;
	private UserDueStats selectedUserDueStatistics;
	private UserDueStats selectSingle = new UserDueStats();
	private UserDueTracker selectedDefaulter;
	private DataTable dataTable;
	private DataTable userDuesConsolidatedTable;
	private DataTable userMasterDuesTable;
	private DataTable userDuesItemTable;
	private Collection<String> blockList;
	private Collection<String> subDivision;
	private List<Object> dueStateStrings;
	private List<Object> paidStateStrings;
	private List<DueMaster> apartmentDueMasters;
	private List<UserDueTracker> userDueItemsList;
	private List<UserDueTracker> userDuesList;
	private List<UserDueTracker> defaulterUserDuesList;
	private List<DueCommissionDetails> allDueCommissionConsolidatedList;
	private List<PaymentDetails> paymentDetailsList;
	private List<PaymentDetails> paymentDetailsCheckBoxList = null;
	private List<WelcomeKit> welcomeKitDetailsList;
	private List<UserDueStats> trackUserDuesList;
	private List<UserDueStats> userDueMasterList;
	private List<UserDueStats> allUsersConsolidatedDueList;
	private List<DueItemMaster> itemMasterList;
	private List<TransferData> allTransferMasterList;
	List<DueTemplate> apartmentDueTemplates;
	List<UserDueTracker> duesDefaultersList;
	List<DueTemplate> apartmentDueAllTemplates;
	private String lastErrorMessage = "";
	private String userName;
	private String colon = " :";
	private String selectedPreExistingDueTemplate;
	private String updateTransactionType;
	private String transferComment = "";
	private String code;
	String duesHeaderDisplay;
	String duesacknowledgementDisplay;
	private String installmentRestriction = "0";
	private float grandTotal = 0.0F;
	private float amountDeposit = 0.0F;
	private float pendingPayment = 0.0F;
	private float expectedPayment = 0.0F;
	private float nextPaymentDue = 0.0F;
	private float totalPaymentDue = 0.0F;
	
	//Variables declared for validation
	private boolean networkTemplateSelected = false;
	private boolean dueValidationSuccessful = false;
	private boolean receiptDateValidationSuccessful = false;
	private boolean saveTemplate;
	private boolean allUsersSelected;
	private boolean error;
	private boolean saveAsDueTemplate;
	private boolean allSocietyMembersSelected;
	private boolean allSocietySelected;
	private boolean lockedItem;
	private boolean publishDuesValidation;	
	private boolean userDueMasterListUserManagementFlag = false;	
	private boolean validationSuccessful = false;
	private boolean editMode = false;
	private boolean templateApplicableForSocietyGroups = false;    
	private boolean thanksNotes = true;
	private boolean userDuePending = false;
	private boolean receiptFlag = false;
	private boolean carryOverFlag = false;
	private int pendingUserDueCount = 0;
	
	private boolean uiRequest = false;
	
	private boolean setPaidFlag = false;
	private boolean displayForm = false;
	private boolean clearedFlag = false;
	private boolean transferValidate = false;
	private boolean validatePayment = false;
	private boolean grandTotalNegative=false;
	
	private boolean validateCode=false;
	private boolean validateWelcomeKit =false;
	private int paymentListSize = 0;
	private Date transferDate;
	private long startTime;
	private Date currentdueDate;
	private String dueDateError;
		
	private String depositreference = null;
	private List<PaymentDetails> temp = new ArrayList<PaymentDetails>();
	private boolean depositStatus = false;
	private boolean smsemailcheck = true;
	private boolean enduserprint = false;
	

	public void init() {
		// Clearing the cached lists makes the next getter call reload them.
		apartmentDueTemplates = null;
		apartmentDueAllTemplates = null;
		selectedPreExistingDueTemplate = null;
		lockedItem = false;
		checkTransaction = false;
		onlineTransaction = false;
	}
	
	public List<DueTemplate> getApartmentDueTemplates() {
		UserBean userBean = UserBean.getUserBeanInstance();
		Flat flat = userBean.getFlat();
		// Without a flat or apartment the list from the previous call is returned.
		if (flat != null && flat.getApartment() != null) {
			userBean.getAdministeredGroup();
			apartmentDueTemplates = DuesManager.getApartmentDueTemplatesArchive(flat.getApartment());
		}
		return apartmentDueTemplates;
	}
	
	public List<DueTemplate> getApartmentDueAllTemplates() {
		try {
			UserBean userBean = UserBean.getUserBeanInstance();
			Flat flat = userBean.getFlat();
			if (flat != null && flat.getApartment() != null) {
				SocietyGroup currentUserAdministeredGroup = userBean.getAdministeredGroup();
				// On any exception the old list is returned, which is null before the first
				// successful load.
				List<DueTemplate> temp = DuesManager.getApartmentDueAllTemplates(flat.getApartment(),
						currentUserAdministeredGroup);
				apartmentDueAllTemplates = new ArrayList<DueTemplate>();
				// Archived templates are listed only when the template status flag is set
				if (!templateStatus) {
					for (DueTemplate template : temp) {
						if (!template.isArchive()) {
							apartmentDueAllTemplates.add(template);
						}
					}
				}
				if (templateStatus) {
					apartmentDueAllTemplates = temp;
				}
			}
		} catch (Exception e) {
		}
		return apartmentDueAllTemplates;
	}
	
	public List<DueTemplate> DueAllTemplatesList() {
		UserBean userBean = UserBean.getUserBeanInstance();
		Flat flat = userBean.getFlat();
		List<DueTemplate> DueAllTemplatesList = new ArrayList<DueTemplate>();
		// Unlike the cached getters, this returns an empty list when there is no apartment.
		if (flat != null && flat.getApartment() != null) {
			SocietyGroup currentUserAdministeredGroup = userBean.getAdministeredGroup();
			DueAllTemplatesList = DuesManager.getApartmentDueAllTemplates(flat.getApartment(),
					currentUserAdministeredGroup);
		}
		return DueAllTemplatesList;
	}
	
	public DueMaster getSelectedDueMaster() {
		return selectedDueMaster;
	}
	
	public void setSelectedDueMaster(DueMaster dueMaster) {
		selectedDueMaster = dueMaster;
	}

	
	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}
	
	
	public DataTable getDataTable() {
		return dataTable;
	}
	
	public void setDataTable(DataTable dataTable) {
		this.dataTable = dataTable;
	}
	
	public String getLastErrorMessage() {
		return lastErrorMessage;
	}

	public void setLastErrorMessage(String errMesg) {
		lastErrorMessage = errMesg;
	}
	
	public boolean isAllUsersSelected() {
		return allUsersSelected;
	}
	
	public boolean getAllUsersSelected() {
		return allUsersSelected;
	}
	
	public void setAllUsersSelected(boolean allUsersSelectedFlag) {
		allUsersSelected = allUsersSelectedFlag;
	}
	
	public void createReceipt(ActionEvent event)
	{
		// The receipt flag is set before the reset, and newDueMaster leaves it alone, so it
		// survives.
		receiptFlag = true;
		newDueMaster(event);
	}
	
	public void publishDues(ActionEvent event)
	{
		receiptFlag = false;
		newDueMaster(event);		
	}
	
	public void newDueMaster(ActionEvent event)
	{
		// The group selection is cleared first so that a previous publish's recipients are not
		// carried into the new due.
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
		// Values are taken from the user chosen in user management, when there is one.
		if (UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping() != null)
		{
			initValues(UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping());
		}
		selectedDueTemplate = new DueTemplate();
		selectedDueMaster = new DueMaster();
		// The new due master starts with no item list, and the bean's own item list starts empty.
		selectedDueMaster.setDueItemMasterList(null);		
		selectedPreExistingDueTemplate = null;
		itemMasterList = new ArrayList<DueItemMaster>();
		allUsersSelected = false;
		editMode = false;
		lastErrorMessage = "";
		dueValidationSuccessful = false;
		allSocietyMembersSelected = false;
		templateApplicableForSocietyGroups = false;
		networkTemplateSelected = false;
		templateEditDisabled = false;
		checkTransaction=false;
		onlineTransaction=false;
		grandTotal=0;
		thanksNotes=true;
		editTemplateGroupzDisabled = false;
		carryOverFlag = false;   
		selectedPaymentDetails = new PaymentDetails();
		System.out.println("Initializing paymentdetailslist");
		paymentDetailsList = new ArrayList<PaymentDetails>();		
		displayForm = false;
		uiRequest = false;
		calcFlag = false;		
	}
	
	private void calculatePendingDueDetailsForCurrentUser()
	{
		if (UserBean.getCurrentUser() == null)
		   return;

		// Admins return before the reset, so the count and pending flag keep whatever values they
		// had before.
		if (UserBean.getCurrentUser().isAdmin()) {
			return;
		}

		pendingUserDueCount = 0;
		userDuePending = false;
		List<UserDueTracker> dueList;
		// The current user is expected to have a selected flat mapping here.
		int ufmId = UserBean.getUserBeanInstance()
				.getSelectedUserFlatMapping().getId();

		dueList = DuesManager.getUserAllDueTracker(ufmId);
		
		for (Iterator<UserDueTracker> iterator = dueList.iterator(); iterator
				.hasNext();) {
			UserDueTracker userDueTracker = iterator.next();			
			// Only unpaid, non-void entries with sub-item 1 are counted.
			if (!userDueTracker.isPaid() && (!userDueTracker.isVoidItem()) && userDueTracker.getSubItemId() == 1) {
				pendingUserDueCount += 1;
				userDuePending = true;
			}
		}

	}
	
	public void validateBulkTitle(FacesContext context, UIComponent component,
			Object value) throws ValidatorException {
		validationSuccessful = true;
		validateEmptyField(context, component, value);

	}

	//Getters and setters for pending due status

	public int getPendingUserDueCount() {
		// The count is recomputed through DuesManager every time the getter is read.
		calculatePendingDueDetailsForCurrentUser();
		return pendingUserDueCount;
	}

	public void setPendingUserDueCount(int pendingUserDueCount) {
		this.pendingUserDueCount = pendingUserDueCount;
	}

	public boolean isUserDuePending() {
		calculatePendingDueDetailsForCurrentUser();
		return userDuePending;
	}

	public void setUserDuePending(boolean userDuePending) {
		this.userDuePending = userDuePending;
	}
	
	public boolean isDueValidationSuccessful() {
		return dueValidationSuccessful;
	}
	
	public void setDueValidationSuccessful(boolean dueValidationSuccessful) {
		this.dueValidationSuccessful = dueValidationSuccessful;
	}
	
	public boolean isValidationSuccessful() {
		return validationSuccessful;
	}
	
	public void setValidationSuccessful(boolean validationSuccessful) {
		this.validationSuccessful = validationSuccessful;
	}
	
	public boolean validateInstantPublishDues() {
		dueValidationSuccessful = false;
		publishDuesValidation=false;
		boolean retValue = false;
		
		if (!commonSavePublishDuesValidation()) {
			return retValue;
		}
		
		System.out.println("Validating Details of Instant Publish Dues");
		UserManagementBean userManagementBeanInstance = UserManagementBean.getUserManagementBeanInstance();
		
		UserFlatMapping selectedUser = userManagementBeanInstance.getSelectedUserFlatMapping();
		
		if (!validateSelectedUser(selectedUser))
			return retValue;
		
		System.out.println("Order of the template : " + selectedDueMaster.isOrdered());
		if (selectedDueMaster.isOrdered()) {
			retValue = validateOrderPublishingDues(null);
			if (!retValue)
				return retValue;
		} 
		    // The order check above sets the flag on failure only; it is cleared again here so
		    // that only the end of this method can set it.
		    dueValidationSuccessful = false;
		if (checkTransaction) {
			
		if (selectedDueMaster.getCheckDate() == null)
			{
				lastErrorMessage = "Error: Cheque date is not set";
				return retValue;
			}
		if(selectedDueMaster.getCheckNumber() == null || selectedDueMaster.getCheckNumber().isEmpty())
		       {
			       lastErrorMessage = "Error: Cheque number is not set";
			       return retValue;
		       }
		
		// Bank name is required and may hold only letters and spaces
		String bName = selectedDueMaster.getBankName();
	    if ((bName == null) || bName.isEmpty()) {
			
			    lastErrorMessage = "Error: Please select or fill in the bank name";
			    return retValue;
		
		
		}
	    // String.matches needs the whole name to match, so only letters and spaces pass. "State
	    // Bank" is accepted and "Bank-1" is rejected.
	    if (!bName.matches("[a-zA-Z ]+$")) {
	
		    lastErrorMessage = "Invalid characters/letters, please enter only alphabets";
		    return retValue;
		}
		    
	  }
		
		// Online transfers reuse the cheque date, number and bank fields but only need them to be
		// non-empty.
		if (onlineTransaction) {
			if (selectedDueMaster.getCheckDate() == null)
			{
				lastErrorMessage = "Error: Transfer date is not set";
				return retValue;
			}
			if(selectedDueMaster.getCheckNumber() == null || selectedDueMaster.getCheckNumber().isEmpty())
		    {
			lastErrorMessage = "Error: UTR number is not set";
			return retValue;
		     }
			if(selectedDueMaster.getBankName() == null || selectedDueMaster.getBankName().isEmpty())
		    {
			lastErrorMessage = "Error: Bank name is not set";
			return retValue;
		     }
		}
		
		if(itemMasterList!=null)
		{
			int check =0;
			// Fields are checked per item in the order paid amount, discount, cost. The first
			// negative value sets the message and stops the loop.
			for(DueItemMaster item : itemMasterList)
			{
				 if (item.getPaidAmount() < 0) {
					lastErrorMessage = "Error: Invalid payment";
					check++;
					break;
				}
				   if (item.getDiscount() < 0) {
					lastErrorMessage = "Error: Invalid Discount";
					check++;
					break;
				}
				
				   if (item.getItemCost() < 0) {
					lastErrorMessage = "Error: Invalid Cost";
					check++;
					break;
				}
			}
			
			if(check != 0)
			{
				return retValue;
			}
		}
		
		// The flag argument has no effect on the date check.
		if (!validateTemplateDate(true))
			return false;
		
		lastErrorMessage = "";
		dueValidationSuccessful = true;
		retValue = true;
		return retValue;
	}
	
	public boolean validateSelectedUser(UserFlatMapping selectedUser) {			
		
		// A missing user clears both validation flags along with setting the message.
		if (selectedUser == null)
		{
			lastErrorMessage = "Error: Select an user, and then again select the template";
			publishDuesValidation=false;
			dueValidationSuccessful = false;
			return false;					
		}
				
		return true;
	}
	
	
	public boolean validatePublishDues() {		
		dueValidationSuccessful = false;
		
		if (!commonSavePublishDuesValidation())
			return false;
		
		if (!validateTemplateDate(false))
			return false;
		
		
		if ((selectedDueMaster.isOrdered()) && !validateOrderPublishingDues(null)) 
		{			
			lastErrorMessage = "Error: Please set the due date in order";
			return false;
		}		
		
		// When all users are selected these stay null, and only the all-users flag goes into the
		// XML.
		List<Object> selectedUsers = null, selectedGroups = null, selectedRoles = null, selectedBlocks = null;		
		
		if (!isAllUsersSelected()) {						

			UserGroupSelectionBean userGroupSelection = UserGroupSelectionBean.getUserGroupSelectionBeanInstance();		
			selectedGroups = userGroupSelection.getSelectedGroups();
			selectedUsers = userGroupSelection.getSelectedUsers();
			selectedRoles = userGroupSelection.getSelectedRoles();
			selectedBlocks = userGroupSelection.getSelectedBlocks();
		}
	
		String xmlUserGroups = DatabaseXmlHelper.createXMLUserGroupString(
				selectedGroups, selectedUsers, selectedRoles, selectedBlocks, 
				isAllUsersSelected(), UserGroupSelectionBean.getUserGroupSelectionBeanInstance().isExcludeMeFlag());
		
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		// Members are resolved against the current user's mapping, and the exclude-me flag is part
		// of the XML. So a selection that holds only the current user can come back empty.
		Collection<UserFlatMapping> members = UserGroupManager.getUserFlatMappingsFromUserGroupsXML(xmlUserGroups, currentUser);
		
		if (members == null || members.size() == 0)
		{
			lastErrorMessage = "Error: Minimum one user should be selected";
			return false;
		}
		
		
		// The XML is stored on the due master only after at least one member is found.
		selectedDueMaster.setXmlUserGroups(xmlUserGroups);
		
		dueValidationSuccessful = true;
		return true;
	}	
	
	public boolean validateSaveDues() {
		boolean retValue = commonSavePublishDuesValidation();
		
		// The error message is cleared only on success; on failure the message from the common
		// checks stays.
		if (retValue)
		{
			lastErrorMessage = "";
		}
		
		dueValidationSuccessful = retValue;
		return retValue;
	}
	
	public boolean validateTemplateDate(boolean validateFlag) {
		boolean retValue = false;
		
		// With either date missing the check passes. Equal dates also pass, because only a
		// strictly later start date is rejected.
		if (selectedDueMaster.getStartDate() != null
				&& selectedDueMaster.getEndDate() != null) {
			if (selectedDueMaster.getStartDate().after(
					selectedDueMaster.getEndDate())) {
				lastErrorMessage = "Error: Start date cannot be later than the end date";
				return retValue;
			}
		}
		
		return true;
	}
	
	public boolean commonSavePublishDuesValidation() {	
		
		// The flag and message are cleared first, so an early return always leaves the flag false.
		dueValidationSuccessful = false;
		lastErrorMessage = "";		
		boolean validTitlePresent = false;
		
		if (selectedDueMaster == null)
		{
			lastErrorMessage = "Error:No due template selected";
			return false;
		}
		
		String title = selectedDueMaster.getTitle();
		if (title != null)
		{
			String trimmedTitle = title.trim();
			// The trimmed title must be 11 to 60 characters long, so a title of exactly 10
			// characters is rejected.
			if (trimmedTitle.length() > 10 && trimmedTitle.length() <= 60) 
			{
				validTitlePresent = true;
			}
		}
		
		if (!validTitlePresent)
	    {
	        lastErrorMessage = "Error: Title should be between 10 to 60 characters";
	        return false;
	    }
		
		if (itemMasterList == null || itemMasterList.size() == 0)
		{
			lastErrorMessage = "Error: No items added. Minimum one item required to save template or to create a receipt";
			return false;
		}
		
		for(DueItemMaster dim : itemMasterList) {
			// Any item with the balance flag set blocks both saving and publishing.
			if (dim.isBalanceFlag()) 
			{
				lastErrorMessage = "Error: Please check item #" + dim.getItemNo() + ". Accepting credit is disabled for now";	
				return false;				
			}
		}
		
		dueValidationSuccessful = true;
		return true;
	}
	
	public boolean validateOrderPublishingDues(List<DueItemMaster> dimList_in) {
		boolean ordered = true;
		Date curDate;		
		List<DueItemMaster> dimList = null;
		// A null argument means the bean's own item list is checked.
		if (dimList_in == null)
		{
			dimList = itemMasterList;
		}
		else
		{
			dimList = dimList_in;
		}
		
		{
			// Due dates must not decrease, and an item may be paid only after the previous one is fully paid
			Date prevItemDueDate = null;
			float prevItemBalance = 0f;
			for (DueItemMaster dm : dimList) {
				System.out.println("Validating item master subitem : " + dm.getItemNo() + " : " + dm.getItemDesc());
				
				curDate = dm.getDueDate();
				// A single item without a due date makes the whole list unordered.
				if (curDate == null) {
					ordered = false;
					break;
				} 
				System.out.println(" Prev Balance  : " + prevItemBalance+ " current item balance : " + dm.getBalance() );
				System.out.println(" Prev Due Date : " + prevItemDueDate+ " current due date     : " + curDate );
				// The first item only sets the baseline; its own paid amount is never checked
				// against anything.
				if (prevItemDueDate == null) {
					prevItemDueDate = dm.getDueDate();
					prevItemBalance = dm.getBalance();
				} else 
				{
					// A later item may carry a payment only when the previous item's balance is
					// zero or less; an item with nothing paid skips that test. Example: previous
					// balance 0 and 100 paid here passes, but previous balance 50 and 20 paid here
					// fails.
					if (((prevItemBalance <= 0) && (dm.getPaidAmount() > 0)) || (dm.getPaidAmount() == 0) ) {
						// Dates are accepted when compareDate of the previous and current due
						// dates is zero or less, and the accepted item becomes the new baseline.
						if (Utils.compareDate(prevItemDueDate, curDate) <= 0) {
							prevItemDueDate = curDate;
							prevItemBalance = dm.getBalance();
						} else {
							ordered = false;
							break;
						}
					} 
					else
					{
						ordered = false;
						break;						
					}
				}
			}
		}
		
		if (!ordered)
		{
			lastErrorMessage = "Error: The due dates or the payments are not in order to save";
			publishDuesValidation = false;
			dueValidationSuccessful = false;
		}
		System.out.println("The validation judgement after checking for order is : " + ordered + " error message : " + lastErrorMessage);
		return ordered;
	}
	
	public boolean validateOrderForSavingDues(List<UserDueTracker> udtList_in) {
		boolean ordered = true;
		Date curDate;

		List<UserDueTracker> udtList = null;
		// A null argument means the bean's own due tracker list is checked.
		if (udtList_in == null)
			udtList = userDueItemsList;
		else
			udtList = udtList_in;

		{
			// Due dates must not decrease, and an item may be paid only after the previous one is fully paid
			Date prevItemDueDate = null;
			float prevItemBalance = 0f;
			for (UserDueTracker udt : udtList) {
				System.out.println("*Validating item master subitem : " + udt.getSubItemId() + " : " + udt.getItemDesc());
				
				curDate = udt.getDueDate();
				if (curDate == null) {
					ordered = false;
					break;
				}
				
				System.out.println(" *Prev Balance  : " + prevItemBalance+ " current item balance : " + udt.getBalanceAmt() );
				System.out.println(" *Prev Due Date : " + prevItemDueDate+ " current due date     : " + curDate );
				if (prevItemDueDate == null) {
					prevItemDueDate = udt.getDueDate();
					prevItemBalance = udt.getBalanceAmt();
				} else {
					// Same rule as for publishing, applied to tracker balance and amount paid.
					if (((prevItemBalance <= 0) && (udt.getAmountPaid() > 0)) || 
							(udt.getAmountPaid() == 0)
							) {
						if (Utils.compareDate(prevItemDueDate, curDate) <= 0) {
							prevItemDueDate = curDate;
							prevItemBalance = udt.getBalanceAmt();
						} else {
							ordered = false;
							break;
						}
					} else {
						ordered = false;
						break;
					}
				}
			}
		}
		if (!ordered) {
			lastErrorMessage = "Error: The due dates or the payments are not in order to save";
			publishDuesValidation = false;
			dueValidationSuccessful = false;
		}
		System.out.println("*The validation judgement after checking for order is : " + ordered + " error message : "+ lastErrorMessage);
		return ordered;
	}
	
	public boolean validateItemMater() {
		// Same empty-list rule as the common save and publish checks, but this also sets the flag
		// on success.
		if (itemMasterList == null || itemMasterList.size() == 0)
		{
			lastErrorMessage = "Error: No items added. Minimum one item required to save template or to create a receipt";
			dueValidationSuccessful = false;
			return false;
		}
		
		dueValidationSuccessful = true;
		return true;
	}
	
	public void validateReceiptDate(FacesContext context, UIComponent component,
			Object value) throws ValidatorException {
	}
	
	public void validateReceiptNum(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {
	}
	
	public void validatePeriodToDate(FacesContext context,UIComponent component, Object value) throws ValidatorException {		
	}
	
}
