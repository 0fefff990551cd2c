/*
 * Session-scoped JSF controller for society dues. It turns an item list into due templates and due
 * masters, publishes them to chosen members or to one member as an instant receipt, records
 * payments against a member's due trackers, and renders receipts and invoices as HTML. Working
 * state lives in shared fields such as selectedDueMaster, itemMasterList, userDueItemsList and
 * paymentDetailsList, and the view reads outcomes through lastErrorMessage and
 * dueValidationSuccessful. The uiRequest flag stops getUserDueItemsList from reloading, so edits
 * in progress survive re-rendering. Other actions import receipts and clearance files from CSV,
 * assign deposit references, queue reminders and build summary charts.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.operations.DuesDBOperations;
import com.welderia.database.operations.IssueDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.DueCommissionDetails;
import com.welderia.database.tables.DueMaster;
import com.welderia.database.tables.DueTemplate;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.SocietyGroupReference;
import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.UserDueTracker;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserTransferRequest;
import com.welderia.database.tables.WelcomeKit;
import com.welderia.defs.DueItemMaster;
import com.welderia.defs.DuesSummary;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailAndSmsMessage;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.apartmentmanagement.RoleInformationManager;
import com.welderia.modules.dues.DuesManager;
import com.welderia.modules.dues.PaymentUserTracker;
import com.welderia.modules.dues.TransferData;
import com.welderia.modules.dues.UserDueStats;
import com.welderia.modules.reports.ReportGenerator;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.modules.usermanagement.UserSelectionCriteria;
import com.welderia.ui.jsf.convertors.SQLResultsToChart;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.DateFormatter;
import com.welderia.util.DownloadManager;
import com.welderia.util.DuePeriodCalculationHelper;
import com.welderia.util.FacesUtil;
import com.welderia.util.NumbersToWords;
import com.welderia.util.SocietyGroupHelper;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlSelectOneRadio;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;
import javax.servlet.http.HttpServletResponse;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.openfaces.component.table.ColumnFilterCriterion;
import org.openfaces.component.table.DataTable;
import org.openfaces.component.table.TextFilterCriterion;
import org.richfaces.event.UploadEvent;

/**
 * Extends DefaultValidator so the JSF validator methods below can call validateEmptyField,
 * validateMobileNumber and throwValidationException. One instance is kept per session (see
 * getDueManagementBeanInstance), so its instance fields carry that session's working state from
 * request to request.
 */
public class DuesManagementBean extends DefaultValidator {

	/**
	 * Set when a network template owned by another society group is picked, which blocks editing.
	 * isTemplateEditDisabled reports false regardless; isNetworkEditTemplate is the getter that
	 * exposes this stored value.
	 */
	private boolean templateEditDisabled = false;
	private boolean editTemplateGroupzDisabled = false;

	/**
	 * Payment mode of the instant receipt form. checkTransaction means cheque and
	 * onlineTransaction means bank transfer; both false means cash. transactionTypeChanged sets
	 * them from the radio value, and reset paths such as init, newDueMaster, addNewPayment and
	 * resetFlags put both back to cash.
	 */
	private boolean checkTransaction = false;
	private boolean onlineTransaction = false;

	/**
	 * Passed as the last argument of DueItemMaster.setCalcAmount. reCalculateInstantDues sets it
	 * only for its own calculation, while publishInstantDues sets it before calculating and leaves
	 * it set until newDueMaster clears it.
	 */
	private boolean calcFlag = false;
	/**
	 * Template being edited or applied. setSelectedPreExistingDueTemplate replaces it with the
	 * template whose title matches the user's pick, and the save, edit, copy and delete actions
	 * work on it.
	 */
	private DueTemplate selectedDueTemplate = new DueTemplate();
	/**
	 * Target of the archive and restore actions (editTemplate and restoreTemplate); it is separate
	 * from selectedDueTemplate so archiving does not disturb the template being edited.
	 */
	private DueTemplate currentDueTemplate = new DueTemplate();
	/**
	 * When true, getApartmentDueAllTemplates returns archived templates as well; when false they
	 * are filtered out.
	 */
	private boolean templateStatus = false;

    /**
     * Release-status filter handed to DuesManager.getAllClearedPaymentsForWelcomeKits; it starts
     * at 1 and the view can change it.
     */
    private Integer welcomekitRealsedStatus = new Integer("1");
	private List<String> templateStatusList;
	/**
	 * Template whose trackers getUserDuesList loads for the logged-in member; with no template
	 * that getter returns an empty list.
	 */
	private DueTemplate userDuesInstance;
	/**
	 * Due master being built in the create and receipt forms. This bean's due, start and end date
	 * accessors delegate to it, and after a publish it is replaced by a fresh DueMaster.
	 */
	private DueMaster selectedDueMaster = new DueMaster();
	private DueCommissionDetails selectedDueCommissionDetails = new DueCommissionDetails();
	private Apartment society;
	private PaymentDetails selectedPaymentDetails = new PaymentDetails();
	private WelcomeKit selectedWelcomeKitDetails = new WelcomeKit();
	private DueItemMaster selectedItemMaster;
	/**
	 * Member-and-due row picked on the track payment screen. getUserDueItemsList, the payment
	 * actions and receipt printing read its mapping and due master, and getReceiptDetails
	 * dereferences it directly.
	 */
	private UserDueStats selectedUserDueStatistics;
	/**
	 * Member chosen for the single-member reminders in singleUserPast and singleUserFuture; only
	 * its flat mapping id is read.
	 */
	private UserDueStats selectSingle = new UserDueStats();
	/**
	 * Defaulter row whose mapping and due master select the trackers in getDefaulterUserDuesList.
	 */
	private UserDueTracker selectedDefaulter;
	private DataTable dataTable;
	private DataTable userDuesConsolidatedTable;
	private DataTable userMasterDuesTable;
	private DataTable userDuesItemTable;
	/**
	 * Divisions and sub-divisions offered for the receipt, taken from the selected member's role
	 * information by getBlockList and getSubDivision.
	 */
	private Collection<String> blockList;
	private Collection<String> subDivision;
	/**
	 * Labels for due state and paid state filters, built on first read and then reused.
	 */
	private List<Object> dueStateStrings;
	private List<Object> paidStateStrings;
	private List<DueMaster> apartmentDueMasters;
	/**
	 * Tracker lines of the selected member's due, loaded by getUserDueItemsList. Index 0, the line
	 * with sub-item id 1, carries the due's header data: invoice number, receipt references,
	 * payment XML and the adjustment amount.
	 */
	private List<UserDueTracker> userDueItemsList;
	private List<UserDueTracker> userDuesList;
	private List<UserDueTracker> defaulterUserDuesList;
	private List<DueCommissionDetails> allDueCommissionConsolidatedList;
	/**
	 * Used by two screens. On track payment it holds the payments of the selected due, which are
	 * saved with saveUserDueTransactions. On the deposit screen it holds the search result of
	 * allConsolidatedPayment, which update, restore and savePaymentStatus rework.
	 */
	private List<PaymentDetails> paymentDetailsList;
	/**
	 * Rows ticked on the deposit screen. update and savePaymentStatus match it against
	 * paymentDetailsList and then clear or null it; downloadFile also reads it.
	 */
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
	/**
	 * Message shown by the view. The empty string means the last action succeeded, and validation
	 * methods set it together with dueValidationSuccessful.
	 */
	private String lastErrorMessage = "";
	private String userName;
	/**
	 * Separator placed after the labels on printed receipts and invoices, e.g. "Cheque Number  :".
	 */
	private String colon = " :";
	/**
	 * Title picked from the template drop-down; setSelectedPreExistingDueTemplate matches it
	 * against template titles.
	 */
	private String selectedPreExistingDueTemplate;
	/**
	 * Either Clearance, Royalty or Both, compared without case. It selects the column layout and
	 * the DuesManager call in processReceiptStatusFile.
	 */
	private String updateTransactionType;
	/**
	 * Admin comment for a transfer request; placeTransferRequest appends the transfer amount to it
	 * before sending.
	 */
	private String transferComment = "";
	private String code;
	/**
	 * Display strings for the receipt view; getDuesPrint sets both back to empty after building a
	 * receipt.
	 */
	String duesHeaderDisplay;
	String duesacknowledgementDisplay;
	/**
	 * Text form of the installment restriction. getInstallmentRestrictionFlag turns "0" into true
	 * and any other number into false.
	 */
	private String installmentRestriction = "0";
	/**
	 * Total of the current form: the sum of calculated amount minus discount.
	 * calculateInstantDues, getUserDueItemsList, calculateUserDueItems and calcTransfer each
	 * overwrite it, and isSaveOrPublishDues needs it above zero.
	 */
	private float grandTotal = 0.0F;
	/**
	 * Amounts shown on the dashboard. The getters reload deposit, pending and expected amounts
	 * from DuesManager on each read; getNextPaymentDue reports zero.
	 */
	private float amountDeposit = 0.0F;
	private float pendingPayment = 0.0F;
	private float expectedPayment = 0.0F;
	private float nextPaymentDue = 0.0F;
	private float totalPaymentDue = 0.0F;
	
	//Variables declared for validation
	private boolean networkTemplateSelected = false;
	/**
	 * Result of the last dues validation. The view shows success only when it is true, and every
	 * validation path resets it before checking.
	 */
	private boolean dueValidationSuccessful = false;
	private boolean receiptDateValidationSuccessful = false;
	/**
	 * Set true only after saveDueTemplateToDatabase finishes, so the view can show whether the
	 * template was stored.
	 */
	private boolean saveTemplate;
	/**
	 * When true, dues go to all users and the group, user, role and block lists are not read from
	 * UserGroupSelectionBean.
	 */
	private boolean allUsersSelected;
	private boolean error;
	private boolean saveAsDueTemplate;
	/**
	 * allSocietyMembersSelected applies a network template to every society of the administered
	 * group; allSocietySelected is the separate choice used by the payment and welcome-kit
	 * searches.
	 */
	private boolean allSocietyMembersSelected;
	private boolean allSocietySelected;
	/**
	 * Set by getUserDueItemsList when a non-void tracker line is locked.
	 */
	private boolean lockedItem;
	/**
	 * True once an instant receipt has been saved and published. isPublishDuesValidation also
	 * requires isSaveOrPublishDues.
	 */
	private boolean publishDuesValidation;	
	
	//this flag indicates which table (Track user dues or User management) has called getDueMaster list
	//if it's true the user management bean supplies the selected user.
	private boolean userDueMasterListUserManagementFlag = false;
	/**
	 * Gate for bulkDuesRegister, set by validateBulkTitle. savePayment also sets it true when the
	 * payment passes its checks and false on error.
	 */
	private boolean validationSuccessful = false;
	/**
	 * While true, setSelectedPreExistingDueTemplate ignores template picks so a due master opened
	 * for editing is not replaced.
	 */
	private boolean editMode = false;
	/**
	 * True only when a network template belongs to the group the user administers; setting it
	 * false also clears the society selection.
	 */
	private boolean templateApplicableForSocietyGroups = false;    
	private boolean thanksNotes = true;//to send thank you message to flat user on payment published for instant mode
	/**
	 * Refreshed with pendingUserDueCount by calculatePendingDueDetailsForCurrentUser whenever
	 * either getter is read.
	 */
	private boolean userDuePending = false;
	/**
	 * Set by createReceipt and cleared by publishDues. It makes setSelectedPreExistingDueTemplate
	 * require a selected member and load that member's carry-forward amount.
	 */
	private boolean receiptFlag = false;
	/**
	 * True when the amount paid plus carried-forward amounts falls short of the total due. It
	 * decides the balance label ("Total Amount Due" or "Credit") and whether payments store a
	 * carry-forward amount or a carry-over due date.
	 */
	private boolean carryOverFlag = false;
	/**
	 * Number of dues whose first tracker line is unpaid and not void for the logged-in member;
	 * administrators keep the last value.
	 */
	private int pendingUserDueCount = 0;
	
	/**
	 * While true, getUserDueItemsList returns the cached trackers instead of reloading, and
	 * saveUserDueTransactions skips stamping the final balance on the last payment.
	 * saveUserDueTransactions, resetFlags and publishInstantDues clear it.
	 */
	private boolean uiRequest = false;
	
	/**
	 * Set by addNewPayment; calculateUserDueItems reads it when computing the balance.
	 */
	private boolean setPaidFlag = false;
	/**
	 * Controls whether the result panel of the current search or form is rendered; validation
	 * failures set it false.
	 */
	private boolean displayForm = false;
	private boolean clearedFlag = false;
	/**
	 * Set true once transfer data is loaded or a transfer request is placed, and false on failure.
	 */
	private boolean transferValidate = false;
	/**
	 * Set by savePaymentStatus: false when no list or ticked rows are present, true after
	 * processing.
	 */
	private boolean validatePayment = false;
	/**
	 * Recomputed from grandTotal by its getter, which ignores any value set through the setter.
	 */
	private boolean grandTotalNegative=false;
	
	/**
	 * validateCode becomes true after a coupon code is verified; validateWelcomeKit after
	 * saveWelcomeKit has run.
	 */
	private boolean validateCode=false;
	private boolean validateWelcomeKit =false;
	private int paymentListSize = 0;
	/**
	 * Date the transfer is evaluated at; getTransferData requires it.
	 */
	private Date transferDate;
	/**
	 * One timestamp per bean used by startCalculateTime and endCalculateTime; a nested start
	 * overwrites the outer one, so the outer end reports the shorter interval.
	 */
	private long startTime;
	/**
	 * Cut-off date for future reminders. It defaults to a week ahead on first read and is moved to
	 * a week ahead again after sendFutureReminders runs.
	 */
	private Date currentdueDate;
	/**
	 * Error from sendFutureReminders when the reminder date is in the past; null otherwise.
	 */
	private String dueDateError;
		
	/**
	 * Deposit reference typed on the deposit screen; update writes it onto ticked payments that
	 * have none.
	 */
	private String depositreference = null;
	/**
	 * Payments last exported by downloadFile; a later call without ticked rows reuses this list.
	 */
	private List<PaymentDetails> temp = new ArrayList<PaymentDetails>();
	/**
	 * True after update has assigned a reference; restore and getDepositreference clear it.
	 */
	private boolean depositStatus = false;
	/**
	 * Refreshed by isSmsemailcheck from the society profile: true when email or SMS is enabled.
	 */
	private boolean smsemailcheck = true;
	/**
	 * Forces getHeader to print the society header once, even when settings turn headers off;
	 * getHeader clears it after use.
	 */
	private boolean enduserprint = false;
	

	/**
	 * Resets template caches, the picked template title, the locked flag and the payment mode
	 * (back to cash). It leaves the due master and item list alone; init(ActionEvent) resets
	 * those.
	 */
	public void init() {
		apartmentDueTemplates = null;
		apartmentDueAllTemplates = null;
		selectedPreExistingDueTemplate = null;
		lockedItem = false;
		checkTransaction = false;
		onlineTransaction = false;
	}
	
	/**
	 * Reloads the archived templates of the user's apartment on each read. Without a flat or
	 * apartment the previous value (initially null) is returned unchanged; the administered-group
	 * lookup does not affect the result.
	 */
	public List<DueTemplate> getApartmentDueTemplates() {
		UserBean userBean = UserBean.getUserBeanInstance();
		Flat flat = userBean.getFlat();
		if (flat != null && flat.getApartment() != null) {
			userBean.getAdministeredGroup();
			apartmentDueTemplates = DuesManager.getApartmentDueTemplatesArchive(flat.getApartment());
		}
		return apartmentDueTemplates;
	}
	
	/**
	 * Loads templates for the apartment and the administered group, then keeps only non-archived
	 * ones unless templateStatus is set, in which case the full list is kept. An exception, or a
	 * user without a flat, leaves the previous list (possibly null) in place.
	 */
	public List<DueTemplate> getApartmentDueAllTemplates() {
		try {
			UserBean userBean = UserBean.getUserBeanInstance();
			Flat flat = userBean.getFlat();
			if (flat != null && flat.getApartment() != null) {
				SocietyGroup currentUserAdministeredGroup = userBean.getAdministeredGroup();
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
	
	/**
	 * Unfiltered template list, archived ones included, used by setSelectedPreExistingDueTemplate
	 * to find a template by title. Returns an empty list when the user has no flat.
	 */
	public List<DueTemplate> DueAllTemplatesList() {
		UserBean userBean = UserBean.getUserBeanInstance();
		Flat flat = userBean.getFlat();
		List<DueTemplate> DueAllTemplatesList = new ArrayList<DueTemplate>();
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
	
	/**
	 * Starts a single-member receipt. The receipt flag makes the following template pick look up
	 * the selected member and carry in their last carry-forward amount.
	 */
	public void createReceipt(ActionEvent event)
	{
		receiptFlag = true;
		newDueMaster(event);
	}
	
	/**
	 * Starts a due for publishing to many members; with the receipt flag off, template picks do
	 * not need a selected member.
	 */
	public void publishDues(ActionEvent event)
	{
		receiptFlag = false;
		newDueMaster(event);		
	}
	
	/**
	 * Clears the create form so a new due or receipt starts from nothing: template, master, items,
	 * selection flags, totals, payment mode (cash) and the payment list. The thank-you flag goes
	 * back to true.
	 */
	public void newDueMaster(ActionEvent event)
	{
		// Group selections from a previous due are cleared first so they are not reused as
		// recipients.
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
		// When a member is selected in user management, their division and sub-division are loaded
		// into divName and subDivName and the division lists are refreshed.
		if (UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping() != null)
		{
			initValues(UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping());
		}
		selectedDueTemplate = new DueTemplate();
		selectedDueMaster = new DueMaster();
		// The cast picks the List overload of setDueItemMasterList, so the new master starts with
		// no item list.
		selectedDueMaster.setDueItemMasterList((List<DueItemMaster>) null);		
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
	
	/**
	 * Counts the logged-in member's dues that are still open. The member's whole tracker list is
	 * loaded, and a due counts when its first line (sub-item id 1) is unpaid and not void. Without
	 * a current user, or for an administrator, the fields keep their previous values.
	 */
	private void calculatePendingDueDetailsForCurrentUser()
	{
		if (UserBean.getCurrentUser() == null)
		   return;

		if (UserBean.getCurrentUser().isAdmin()) {
			return;
		}

		pendingUserDueCount = 0;
		userDuePending = false;
		List<UserDueTracker> dueList;
		int ufmId = UserBean.getUserBeanInstance()
				.getSelectedUserFlatMapping().getId();

		dueList = DuesManager.getUserAllDueTracker(ufmId);
		
		for (Iterator<UserDueTracker> iterator = dueList.iterator(); iterator
				.hasNext();) {
			UserDueTracker userDueTracker = iterator.next();			
			// Only the first line of each due is tested, so the count is of dues, not lines.
			// Example: two dues whose first lines are unpaid give a count of 2, however many lines
			// each has.
			if (!userDueTracker.isPaid() && (!userDueTracker.isVoidItem()) && userDueTracker.getSubItemId() == 1) {
				pendingUserDueCount += 1;
				userDuePending = true;
			}
		}

	}
	
	/**
	 * JSF validator for the bulk title field. It marks validation as passed before the empty-field
	 * check, and bulkDuesRegister refuses to run until this flag is true.
	 */
	public void validateBulkTitle(FacesContext context, UIComponent component,
			Object value) throws ValidatorException {
		validationSuccessful = true;
		validateEmptyField(context, component, value);

	}

	//Getters and setters for pending due status

	public int getPendingUserDueCount() {
		// Recomputed on each read, so the count reflects the database at render time.
		calculatePendingDueDetailsForCurrentUser();
		return pendingUserDueCount;
	}

	public void setPendingUserDueCount(int pendingUserDueCount) {
		this.pendingUserDueCount = pendingUserDueCount;
	}

	public boolean isUserDuePending() {
		// Recomputed on each read, like the count.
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
	
	/**
	 * Checks a single-member instant receipt in a fixed order and stops at the first failure,
	 * leaving its message in lastErrorMessage. The steps are: title and item rules, a selected
	 * member, due order for ordered templates, cheque or transfer details, non-negative item
	 * figures, then the date pair. Returns true and sets dueValidationSuccessful only when every
	 * step passes.
	 */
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
		// Ordered templates need non-decreasing item due dates and payments made in sequence;
		// validateOrderPublishingDues checks the form's item list.
		if (selectedDueMaster.isOrdered()) {
			retValue = validateOrderPublishingDues(null);
			if (!retValue)
				return retValue;
		} 
		    // Reset because the common checks and the order check may have set the flag true; only
		    // the final success path sets it again.
		    dueValidationSuccessful = false;
		// Cheque receipts need a cheque date, a cheque number and a bank name made of letters and
		// spaces.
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
	    // The pattern allows only letters and spaces. For example, "State Bank" passes, while
	    // "Bank-1" fails because of the hyphen and the digit.
	    if (!bName.matches("[a-zA-Z ]+$")) {
	
		    lastErrorMessage = "Invalid characters/letters, please enter only alphabets";
		    return retValue;
		}
		    
	  }
		
		// Transfer details reuse the cheque fields: the cheque date is the transfer date and the
		// cheque number is the UTR number. Unlike cheques, the bank name is only checked for
		// presence.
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
		
		// Items are scanned only for negative paid amounts, discounts or costs. The first
		// offending field sets the message, and the counter turns the early break into a failed
		// return.
		if(itemMasterList!=null)
		{
			int check =0;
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
		
		// Last step: the start date must not be after the end date.
		if (!validateTemplateDate(true))
			return false;
		
		lastErrorMessage = "";
		dueValidationSuccessful = true;
		retValue = true;
		return retValue;
	}
	
	/**
	 * Shared guard for the instant receipt paths. With no member it sets the message and clears
	 * both validation flags so the view shows the failure.
	 */
	public boolean validateSelectedUser(UserFlatMapping selectedUser) {			
		
		if (selectedUser == null)
		{
			lastErrorMessage = "Error: Select an user, and then again select the template";
			publishDuesValidation=false;
			dueValidationSuccessful = false;
			return false;					
		}
				
		return true;
	}
	
	
	/**
	 * Validation for publishing to many members: common rules, the date pair, due order, then
	 * recipients. Unless all users are chosen, the groups, users, roles and blocks picked in
	 * UserGroupSelectionBean are encoded as user-group XML, resolved to member mappings, and at
	 * least one member is required. On success the XML is stored on selectedDueMaster, so later
	 * steps resolve the same recipients.
	 */
	public boolean validatePublishDues() {		
		dueValidationSuccessful = false;
		
		if (!commonSavePublishDuesValidation())
			return false;
		
		if (!validateTemplateDate(false))
			return false;
		
		
		if ((selectedDueMaster.isOrdered()) && !validateOrderPublishingDues(null)) 
		{			
			// This replaces the longer message that validateOrderPublishingDues has already set.
			lastErrorMessage = "Error: Please set the due date in order";
			return false;
		}		
		
		// These lists stay null when all users are selected; the XML helper then relies on the
		// all-users flag instead.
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
		Collection<UserFlatMapping> members = UserGroupManager.getUserFlatMappingsFromUserGroupsXML(xmlUserGroups, currentUser);
		
		if (members == null || members.size() == 0)
		{
			lastErrorMessage = "Error: Minimum one user should be selected";
			return false;
		}
		
		
		// Stored here so saveDueMasterToDatabaseAndPublish can resolve recipients from the master
		// after the selection bean is cleared.
		selectedDueMaster.setXmlUserGroups(xmlUserGroups);
		
		dueValidationSuccessful = true;
		return true;
	}	
	
	/**
	 * Checks for saving a due without publishing: only the common title and item rules. The
	 * message is cleared on success.
	 */
	public boolean validateSaveDues() {
		boolean retValue = commonSavePublishDuesValidation();
		
		if (retValue)
		{
			lastErrorMessage = "";
		}
		
		dueValidationSuccessful = retValue;
		return retValue;
	}
	
	/**
	 * Only the date pair is checked; the boolean argument does not change the outcome. A missing
	 * start or end date counts as valid. Example: start 10 March with end 1 March fails; equal
	 * dates pass because after() is strict.
	 */
	public boolean validateTemplateDate(boolean validateFlag) {
		boolean retValue = false;
		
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
	
	/**
	 * Rules shared by save, publish and instant receipt: a master must exist, its trimmed title
	 * must be 10 to 60 characters, at least one item must be present, and no item may be marked as
	 * a credit (balance flag). dueValidationSuccessful is set true only at the end.
	 */
	public boolean commonSavePublishDuesValidation() {	
		
		dueValidationSuccessful = false;
		lastErrorMessage = "";		
		boolean validTitlePresent = false;
		
		if (selectedDueMaster == null)
		{
			lastErrorMessage = "Error:No due template selected";
			return false;
		}
		
		String title = selectedDueMaster.getTitle();
		// Example: "  Monthly dues  " trims to 12 characters and passes, while "Water" (5
		// characters) and a null title both fail with the same message.
		if (title != null)
		{
			String trimmedTitle = title.trim();
			// The trimmed title must be 10 to 60 characters long.
			if (trimmedTitle.length() >= 10 && trimmedTitle.length() <= 60) 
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
		
		// An item flagged for balance blocks the action, and the message names it, e.g. "Please
		// check item #3".
		for(DueItemMaster dim : itemMasterList) {
			if (dim.isBalanceFlag()) 
			{
				lastErrorMessage = "Error: Please check item #" + dim.getItemNo() + ". Accepting credit is disabled for now";	
				return false;				
			}
		}
		
		dueValidationSuccessful = true;
		return true;
	}
	
	/**
	 * Checks that the items are in due-date order and that payments follow that order. Returns
	 * true when ordered; on failure it sets the message and clears both validation flags, so
	 * callers can just return.
	 */
	public boolean validateOrderPublishingDues(List<DueItemMaster> dimList_in) {
		boolean ordered = true;
		Date curDate;		
		List<DueItemMaster> dimList = null;
		// A null argument means the form's current item list is checked.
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
			// Worked example: item A is due 1 Jan with balance 500, item B is due 1 Feb with paid
			// 100. B is paid while A still owes, so neither clause holds and the check fails. If
			// A's balance were 0, B would pass, because 1 Feb is not before 1 Jan.
			for (DueItemMaster dm : dimList) {
				System.out.println("Validating item master subitem : " + dm.getItemNo() + " : " + dm.getItemDesc());
				
				curDate = dm.getDueDate();
				// An item without a due date fails the whole check at once.
				if (curDate == null) {
					ordered = false;
					break;
				} 
				System.out.println(" Prev Balance  : " + prevItemBalance+ " current item balance : " + dm.getBalance() );
				System.out.println(" Prev Due Date : " + prevItemDueDate+ " current due date     : " + curDate );
				if (prevItemDueDate == null) {
					prevItemDueDate = dm.getDueDate();
					prevItemBalance = dm.getBalance();
				} else 
				{
					// A later item is allowed when it carries no payment, or when the previous
					// item is settled (balance 0 or less) and this item has a positive payment. A
					// negative paid amount meets neither clause.
					if (((prevItemBalance <= 0) && (dm.getPaidAmount() > 0)) || (dm.getPaidAmount() == 0) ) {
						// compareDate of 0 or less allows equal dates, so two items due the same
						// day are in order.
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
	
	/**
	 * Same ordering rule as validateOrderPublishingDues, applied to saved tracker lines: amount
	 * paid and balance amount take the place of the item's paid amount and balance. A null
	 * argument means userDueItemsList. It runs before a payment is saved on an ordered due.
	 */
	public boolean validateOrderForSavingDues(List<UserDueTracker> udtList_in) {
		boolean ordered = true;
		Date curDate;

		List<UserDueTracker> udtList = null;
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
					// As with items, a line may follow only if it is unpaid, or if the previous
					// line is settled and this one has a positive payment.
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
	
	/**
	 * Only requires a non-empty item list; used before saving a template, where title rules do not
	 * apply.
	 */
	public boolean validateItemMater() {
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


	/**
	 * Last date found by getNearestDueDate; if a later computation fails, this earlier value is
	 * returned again.
	 */
	private Date nearestDueDate = null;

	public void setSelectedDueTemplate(DueTemplate selectedDueTemplate) {
		this.selectedDueTemplate = selectedDueTemplate;
	}

	/**
	 * Setter the view uses to open a saved due master for editing; it loads the master's
	 * recipients and items through editDues straight away.
	 */
	public void setSelectedDueMasterEditMode(DueMaster selectedDueMaster) {
		setSelectedDueMaster(selectedDueMaster);
		editDues(null);
	}

	public DueTemplate getSelectedDueTemplate() {
		return selectedDueTemplate;
	}

	public void setDueDate(Date dueDate) {
		if (selectedDueMaster != null) {
			selectedDueMaster.setDueDate(dueDate);
		}
	}

	public Date getDueDate() {
		if (selectedDueMaster != null) {
			return selectedDueMaster.getDueDate();
		}
		return null;
	}

	public void setStartDate(Date startDate) {
		if (selectedDueMaster != null) {
			selectedDueMaster.setStartDate(startDate);
		}
	}

	/**
	 * Without a master the start and end getters fall back to the current date, while the due date
	 * getter returns null.
	 */
	public Date getStartDate() {
		if (selectedDueMaster != null) {
			return selectedDueMaster.getStartDate();
		}
		return new Date();
	}

	public void setEndDate(Date endDate) {
		if (selectedDueMaster != null) {
			selectedDueMaster.setEndDate(endDate);
		}
	}

	public Date getEndDate() {
		if (selectedDueMaster != null) {
			return selectedDueMaster.getEndDate();
		}
		return new Date();
	}

	/**
	 * Navigation outcome: "next" when at least one item has been entered, otherwise the form stays
	 * on the same page.
	 */
	public String checkIfItemsEntered() {
		if (this.itemMasterList.size() > 0) {
			return "next";
		}
		return "remain_in_samepage";
	}

	/**
	 * Action for the instant receipt form. It requires both dates, then prices the items for the
	 * member selected in user management.
	 */
	public void calculateInstantDues(ActionEvent event) {
		this.lastErrorMessage = "";
		if ((selectedDueMaster != null) && (itemMasterList != null)) {
			if (selectedDueMaster.getStartDate() == null) {
				this.lastErrorMessage = "Start date should be set";
				return;
			}
			if (selectedDueMaster.getEndDate() == null) {
				this.lastErrorMessage = "End date should be set";
				return;
			}

			// Per-square-foot items need the member's flat size, so the member's mapping is passed
			// into the calculation.
			UserFlatMapping mapping = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();
			calculateInstantDues(selectedDueMaster.getStartDate(), selectedDueMaster.getEndDate(), mapping);
		}
	}

	/*
	 * Recalculates the dues with calcFlag set and marks the following save as a UI request.
	 */
	public void reCalculateInstantDues(ActionEvent event) {
		// Requires both dates. calcFlag is true only during this calculation, and uiRequest is set
		// afterwards, marking the state as UI-driven.
		if ((selectedDueMaster != null) && (itemMasterList != null)) {
			if (selectedDueMaster.getStartDate() == null) {
				this.lastErrorMessage = "Please select the Start Date";
				return;
			}
			if (selectedDueMaster.getEndDate() == null) {
				this.lastErrorMessage = "Please select the End Date";
				return;
			}

			UserFlatMapping mapping = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();
			calcFlag = true;
			calculateInstantDues(selectedDueMaster.getStartDate(), selectedDueMaster.getEndDate(), mapping);
			calcFlag = false;
			uiRequest = true;
		}
	}

	/**
	 * Adds the edited item when it is new, numbering it after the last one (a list of 3 items gets
	 * item 4). An item already in the list was edited in place and only needs the amounts
	 * recalculated. The contains test relies on DueItemMaster equality.
	 */
	public void saveDueMasterList(ActionEvent event) {
		if (selectedDueMaster == null) {
			return;
		}

		UserFlatMapping mapping = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();
		boolean contains = itemMasterList.contains(selectedItemMaster);
		if (!contains) {
			selectedItemMaster.setItemNo(itemMasterList.size() + 1);
			itemMasterList.add(selectedItemMaster);
		}
		// If itemMasterList contains selectedItemMaster we just need to calculate instant due while changing the value
		calculateInstantDues(selectedDueMaster.getStartDate(), selectedDueMaster.getEndDate(), mapping);
	}

	/**
	 * Removes the selected item and renumbers the rest from 1. Example: removing item 2 of 3 makes
	 * the old item 3 become item 2. The amounts are then recalculated for the selected member.
	 */
	public void deleteDueItemMaster(ActionEvent event) {
		UserFlatMapping mapping = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();
		if (itemMasterList.contains(selectedItemMaster)) {
			itemMasterList.remove(selectedItemMaster);
			selectedDueTemplate.getTitle();
		}
		int count = 0;
		for (DueItemMaster dim : itemMasterList) {
			count++;
			dim.setItemNo(count);
		}
		calculateInstantDues(selectedDueMaster.getStartDate(), selectedDueMaster.getEndDate(), mapping);
	}

	/**
	 * Saves the master after the common checks. Items and recipients are stored on it as XML
	 * strings, and the master belongs to the logged-in user's apartment whoever the recipients
	 * are. The group selection is cleared afterwards, so the next due starts with no recipients
	 * picked.
	 */
	public void saveDueMasterToDatabase(ActionEvent event) {
		if (!validateSaveDues()) {
			return;
		}

		//check if all the users are selected
		List<Object> selectedUsers = null;
		List<Object> selectedGroups = null;
		List<Object> selectedRoles = null;
		List<Object> selectedBlocks = null;

		if (!isAllUsersSelected()) {
			UserGroupSelectionBean userGroupSelection = UserGroupSelectionBean.getUserGroupSelectionBeanInstance();
			selectedGroups = userGroupSelection.getSelectedGroups();
			selectedUsers = userGroupSelection.getSelectedUsers();
			selectedRoles = userGroupSelection.getSelectedRoles();
			selectedBlocks = userGroupSelection.getSelectedBlocks();
		}
		String xmlContentString = DatabaseXmlHelper.createXMLMasterItemsString(itemMasterList);
		String xmlUserGroups = DatabaseXmlHelper.createXMLUserGroupString(selectedGroups, selectedUsers, selectedRoles, selectedBlocks, isAllUsersSelected(), UserGroupSelectionBean.getUserGroupSelectionBeanInstance().isExcludeMeFlag());
		selectedDueMaster.setXmlUserGroups(xmlUserGroups);
		selectedDueMaster.setXmlContent(xmlContentString);
		selectedDueMaster.setApartment(UserBean.getUserBeanInstance().getFlat().getApartment());
		selectedDueMaster.save();
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
		editMode = false;
	}

	/**
	 * Saves the current items as a template, if the role may create due templates; without that
	 * right it returns silently. Descriptions are encoded before the XML is built. A network
	 * administrator can attach the template to societies of the administered group through a
	 * society group reference; otherwise it is tied to the user's own apartment. saveTemplate
	 * reports the outcome to the view.
	 */
	public void saveDueTemplateToDatabase(ActionEvent event) {
		startCalculateTime("save DueTemplate ToDatabase");
		if (!UserBean.getUserBeanInstance().getRole().isCreateDueTemplates()) {
			return;
		}

		this.lastErrorMessage = "";
		this.saveTemplate = false;
		if (!validateItemMater()) {
			this.saveTemplate = false;
			return;
		}

		// Descriptions are encoded in place on the form's items, so itemMasterList holds the
		// encoded text after this loop.
		for (DueItemMaster r : itemMasterList) {
			r.setItemDesc(Utils.encode(r.getItemDesc()));
		}

		String xmlContentString = DatabaseXmlHelper.createXMLMasterItemsString(itemMasterList);
		if (selectedDueTemplate == null) {
			selectedDueTemplate = new DueTemplate();
		}
		selectedDueTemplate.setXmlContent(xmlContentString);
		// The apartment is cleared first. Below it is set either for a network template with no
		// societies chosen, or when no group reference exists.
		selectedDueTemplate.setApartment(null);
		//If apartment based publishing is selected then have apartmentid stored
		if (this.templateApplicableForSocietyGroups && UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
			Collection<Apartment> selectedSocieties = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
			if (allSocietyMembersSelected || selectedSocieties.size() > 0) {
				SocietyGroupReference groupRef = null;
				if (selectedDueTemplate.getSocietyGroupReference() != null) {
					// An existing reference is edited. Otherwise a new one is created for the
					// administered group and saved before the template points to it.
					SocietyGroupHelper.editSocietyGroupReference(selectedDueTemplate.getSocietyGroupReference(), allSocietyMembersSelected, selectedSocieties);
				} else {
					groupRef = SocietyGroupHelper.createSocietyGroupReference(UserBean.getUserBeanInstance().getAdministeredGroup(), allSocietyMembersSelected, selectedSocieties);
					groupRef.save();
					selectedDueTemplate.setSocietyGroupReference(groupRef);
				}
				selectedDueTemplate.setApartment(null);
			} else {
				selectedDueTemplate.setApartment(UserBean.getUserBeanInstance().getFlat().getApartment());
			}
		}

		// A template without a group reference is always tied to the user's own apartment.
		if (selectedDueTemplate.getSocietyGroupReference() == null) {
			selectedDueTemplate.setApartment(UserBean.getUserBeanInstance().getFlat().getApartment());
		}

		if (selectedDueTemplate.isOrdered()) {
			System.out.println("The template saved is ordered");
		} else {
			System.out.println("The template saved in not ordered");
		}



		selectedDueTemplate.save();
		this.editMode = false;
		endCalculateTime("save DueTemplate ToDatabase");
		this.saveTemplate = true;
	}

	/**
	 * Resolves the member mappings named by the user-group XML stored on the master; the current
	 * user's mapping is passed to the resolver.
	 */
	public Collection<UserFlatMapping> consolidateUserGroups(UserFlatMapping currentUser) {
		return UserGroupManager.getUserFlatMappingsFromUserGroupsXML(selectedDueMaster.getXmlUserGroups(), currentUser);
	}

	/**
	 * Appends one multiplication factor per item to mulFactor, in item order, so index i matches
	 * item i when DuesManager.publishDuesToMembers reads them. Without both dates each factor is
	 * 1; otherwise DuePeriodCalculationHelper.calculate derives it from the date range and the
	 * item's recurrence, rounding type and rounding percentage. A null or empty item list adds
	 * nothing.
	 */
	public void DueRangeMultificationFactor(List<Float> mulFactor) {
		if ((itemMasterList == null) || (itemMasterList.size() == 0)) {
			return;
		}
		for (DueItemMaster dim : itemMasterList) {
			Calendar startCal = Calendar.getInstance();
			if ((selectedDueMaster.getStartDate() == null) || (selectedDueMaster.getEndDate() == null)) {
				mulFactor.add(new Float(1));
			} else {
				startCal.setTime(selectedDueMaster.getStartDate());
				Calendar endCal = Calendar.getInstance();
				endCal.setTime(selectedDueMaster.getEndDate());
				float mFactor = DuePeriodCalculationHelper.calculate(startCal, endCal, dim.getRecurrenceType(), dim.getRoundingType(), dim.getRoundingPercentage());
				mulFactor.add(mFactor);
			}
		}
	}

	/**
	 * Publishes the current items and master to each member in turn, with the same factor list and
	 * selectedPaymentDetails. The first non-blank message from DuesManager stops the loop and is
	 * returned; members handled before it stay published. Returns an empty string on success and
	 * for a null or empty collection. instant is true for the single-member receipt path.
	 */
	public String publishDuesToMembers(ActionEvent event, Collection<UserFlatMapping> members, boolean instant) {
		String aptSettingsdatebug = "";
		if (members == null) {
			return "";
		}
		if (members.isEmpty()) {
			return "";
		}
		List<Float> mulFactor = new ArrayList<Float>();
		DueRangeMultificationFactor(mulFactor);
		for (UserFlatMapping member : members) {
			aptSettingsdatebug = DuesManager.publishDuesToMembers(itemMasterList, selectedDueMaster, member, mulFactor, instant, this.selectedPaymentDetails);
			if (aptSettingsdatebug.trim().length() > 0) {
				return aptSettingsdatebug;
			}
		}
		return "";
	}

	/**
	 * Deletes the selected master and starts a fresh one in its place.
	 */
	public void deleteDueMaster(ActionEvent event) {
		selectedDueMaster.delete();
		selectedDueMaster = new DueMaster();
	}

	/**
	 * Saves the tracker lines and payments of the due open on the track payment screen. Returns an
	 * empty string on success, or a message when a receipt date is before the society's last
	 * receipt date or saving fails. The order of steps matters: order check, carry-over decision,
	 * receipt numbering, tracker updates, then payments linked to the invoice of the first line.
	 * savePayment calls it with a null event, which also allows the thank-you message.
	 */
	public String saveUserDueTransactions(ActionEvent event) {
		this.lastErrorMessage = "";
		dueValidationSuccessful = false;
		carryOverFlag = false;
		int invoice = 0;
		Date createDate = null;
		Apartment apt = null;
		UserFlatMapping UFM = null;
		DueMaster duemaster = null;
		float total = 0, totalPaid = 0;
		float adjustmentPaid = 0;

		// Validate that the items are paid in order before saving
		DueMaster dm = this.selectedUserDueStatistics.getUserDueMaster();
		// Ordered dues are checked first; on failure the message is already set and an empty
		// string is returned.
		if (dm.isOrdered()) {
			if (!validateOrderForSavingDues(userDueItemsList)) {
				return "";
			}
		}

		// Totals over non-void lines: total is calculated amount minus discount, totalPaid is the
		// sum of amounts paid. The adjustment comes from the first line, which carries the due's
		// header fields.
		for (UserDueTracker udt : userDueItemsList) {
			if (udt.getSubItemId() == 1) {
				adjustmentPaid = udt.getAdjustAmount();
			}

			if (udt.isVoidItem()) {
				continue;
			}

			total = total + udt.getCalcAmount() - udt.getDiscount();
			totalPaid = totalPaid + udt.getAmountPaid();
		}

		// Carry-over is flagged when the due exceeds what was paid plus the carried-forward and
		// adjustment amounts. Example: total 1000, paid 600, carry-forward 100, adjustment 0 gives
		// 1000 > 700, so carryOverFlag is true.
		if (total > (totalPaid + this.selectedUserDueStatistics.getUserDueMaster().getCarryForwardAmount() + adjustmentPaid)) {
			carryOverFlag = true;
		}

		float paidAmount = 0;
		UserFlatMapping toUserAddress = null;
		startCalculateTime(" save UserDue Transactions -- save From Veiw Details");
		if (userDueItemsList == null) {
			return "";
		}
		dueValidationSuccessful = true;
		try {
			ApartmentSettings aptSettings = UserBean.getUserBeanInstance().getApartmentSettings();
			String receiptNo = null;
			String paymentXML = new String();
			// Only payments without a receipt number, or with the "--" placeholder, are numbered;
			// saved receipts keep their numbers.
			if (paymentDetailsList != null && !paymentDetailsList.isEmpty()) {
				int count = 0;
				for (PaymentDetails payment : paymentDetailsList) {
					try {
						if (payment.getReceiptNo() == null || payment.getReceiptNo().equalsIgnoreCase("--")) {
							if (aptSettings.getLastReceiptDate() != null) {
								// A new receipt may not be dated before the apartment's last
								// receipt date. The message is returned before any line or payment
								// is saved.
								if (payment.getReceiptDate().before(aptSettings.getLastReceiptDate())) {
									return "The receipt date cannot be prior to " + Utils.formatDateOnly(aptSettings.getLastReceiptDate());
								}
							}
							// The next number comes from DuesDBOperations and is zero-padded to
							// five digits, e.g. 42 becomes "00042". It is also put on the due
							// master, and paidAmount keeps this payment's amount for the thank-you
							// text.
							receiptNo = String.format("%05d", DuesDBOperations.nextReceiptNumber(aptSettings, payment));
							dm.setReceiptNum(receiptNo);
							paidAmount = payment.getAmount();
							payment.setReceiptNo(receiptNo);
							payment.setAdjustAmount(this.selectedUserDueStatistics.getUserDueMaster().getCarryForwardAmount());
							// A payment stores the master's balance as its carry-forward only when
							// the due is not short.
							if (carryOverFlag != true) {
								payment.setCarryForwardAmount(this.selectedUserDueStatistics.getUserDueMaster().getBalance());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Unless the save follows a UI recalculation, the last payment records the
					// final state: the carry-over due date when short, the carry-forward
					// otherwise, and the master's balance in both cases.
					if (uiRequest != true) {
						if (count == paymentDetailsList.size() - 1) {
							if (carryOverFlag == true) {
								if ((this.selectedUserDueStatistics.getUserDueMaster().getCarryoverDate() != null))
									payment.setDueDate(this.selectedUserDueStatistics.getUserDueMaster().getCarryoverDate());
							} else {
								payment.setCarryForwardAmount(this.selectedUserDueStatistics.getUserDueMaster().getBalance());
							}

							payment.setBalance(this.selectedUserDueStatistics.getUserDueMaster().getBalance());
						}
					} else {
						System.out.println("saveUserDueTransactions ELSE UIrequest");
					}
					count++;

				}
				// The payment list is serialised to XML and attached to the first tracker line
				// below.
				paymentXML = DatabaseXmlHelper.createPaymentDetailsXML(paymentDetailsList);
			} else {

				// An empty list becomes null, so the payment-saving block after the tracker loop
				// is skipped.
				paymentDetailsList = null;
			}

			// Each line is normalised and saved. The first line also records the invoice data used
			// to stamp the payments.
			for (UserDueTracker udt : userDueItemsList) {
				if (udt.getSubItemId() == 1) {
					// Invoice number, creation date, apartment, mapping and due master are taken
					// from the first line. A missing creation date falls back to the due's
					// published date.
					invoice = Integer.parseInt(udt.getInvoiceNo());
					createDate = udt.getCreatedDate();

					if (createDate == null) {
						createDate = udt.getDueMaster().getPublishedDate();
					}

					apt = udt.getApartment();
					UFM = udt.getUserFlatMapping();
					toUserAddress = udt.getUserFlatMapping();
					duemaster = udt.getDueMaster();
					udt.setAdminComment(dm.getAdminComment());
					udt.setReceiptRef(dm.getReceiptRef());
					udt.setInvoiceRef(dm.getInvoiceRef());
					udt.setSelectedBlock(dm.getSelectedBlock());
					System.out.println("The following values are set : Receipt Ref: " + dm.getReceiptRef() + " Invoice Ref: " + dm.getInvoiceRef() + " selected block: " + dm.getSelectedBlock());
					// The payment XML goes onto the first line only when there are payments to
					// record.
					if (paymentXML.trim().isEmpty() != true) {
						udt.setPaymentXml(paymentXML);
					}
					udt.setUserComments(udt.getUserCommentsOnly());
				}

				// Void lines are forced back to unpaid with nothing paid, whatever was entered.
				if (udt.isVoidItem()) {
					udt.setAmountPaid(0.0f);
					udt.setPaid(false);
				}

				// Set the paid flag
				if (udt.getAmountPaid() != 0) {
					udt.setPaid(true);
				}

				// Lines that still owe and have an amount pending are moved to the date from
				// getNearestDueDate before they are saved.
				if (udt.getBalanceAmt() > 0 && udt.getToBePay() > 0) {
					udt.setDueDate(getNearestDueDate());
				}
				udt.save();
			}

			if (paymentDetailsList != null) {
				if (!paymentDetailsList.isEmpty()) {
					int count = 0;
					for (PaymentDetails payment : paymentDetailsList) {
						count++;
						// Each payment takes the invoice number, invoice date, apartment, member
						// and due master from the first line, but only where a value was found.
						if (invoice != 0) {
							payment.setInvoiceNo(invoice);
						}

						if (createDate != null) {
							payment.setInvoiceDate(createDate);
						}

						if (apt != null) {
							payment.setApartment(apt);
						}

						if (UFM != null) {
							payment.setUserFlatMapping(UFM);
						}

						if (duemaster != null) {
							payment.setDueMaster(duemaster);
						}

						// A blank or whitespace reference is stored as null rather than as text.
						if (payment.getReference() == null || payment.getReference().isEmpty() || payment.getReference().trim().length() == 0) {
							payment.setReference(null);
						}
						// Towards text and consolidation tag are encoded, and the receipt prefix
						// is taken from the current settings before saving.
						payment.setTowards(Utils.encode(payment.getTowards()));
						payment.setConsolidationTag(Utils.encode(payment.getConsolidationTag()));
						payment.setReceiptNoPrefix(UserBean.getUserBeanInstance().getApartmentSettings().getReceiptNoPrefix());
						payment.save();
						//check if the payment is for Welcome kit request? If yes then check if all the mandatory items are paid then generate the kit code.
						boolean isThisPaymentClearingMandatoryItem = DuesManager.isThisPaymentClearingMandatoryItem(payment);
						if (isThisPaymentClearingMandatoryItem) {
							boolean isAllMandatoryItemsFullyPaid = DuesManager.checkIfALLMandatoryFieldsPaid(payment);
							if (isAllMandatoryItemsFullyPaid) {
								System.out.println("Generating the code now for payment id ....... " + payment.getId());
								DuesManager.generateWelcomeKitCode(payment);
							}
						}
					}
				}
			}
			endCalculateTime("save UserDue Transactions----save From Veiw Details");
			// The thank-you message goes out only for calls without an event (from savePayment),
			// when thanksNotes is on and the first line gave a recipient.
			if (thanksNotes == true && event == null && toUserAddress != null) {
				UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
				sendEmailAndSmsMessage(currentUser, toUserAddress, paidAmount, dm.getSelectedTowards(), dm.getSelectedBlock());
			}
		} catch (Exception e) {
			// A failure anywhere above clears the validation flag and returns a generic message;
			// lines saved before the failure stay saved.
			e.printStackTrace();
			dueValidationSuccessful = false;
			return "Error: The payment could not be saved";
		}

		// On success the UI and thank-you flags are cleared, so the next read of the tracker list
		// reloads from the database and a repeated save does not resend the message.
		uiRequest = false;
		thanksNotes = false;
		lastErrorMessage = "";
		return "";
	}

	/**
	 * Publishes the current due to many members. It validates, saves the master, stamps the
	 * published date and the earliest due date, then publishes to each resolved member. A
	 * publishing error stops the method with the message set; on success the template, item and
	 * master are replaced with fresh objects.
	 */
	public void saveDueMasterToDatabaseAndPublish(ActionEvent event) {

		if (!validatePublishDues()) {
			dueValidationSuccessful = false;
			return;
		}

		if (!isDueValidationSuccessful()) {
			return;
		}

		startCalculateTime(" saveDueMaster To DatabaseAndPublish --- save From Create Tracker");
		lastErrorMessage = "";
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		// Recipients are resolved from the XML that validatePublishDues stored on the master,
		// before saveDueMasterToDatabase clears the selection bean.
		Collection<UserFlatMapping> members = consolidateUserGroups(currentUser);
		saveDueMasterToDatabase(event);
		if (members != null) {
			if (!members.isEmpty()) {
				selectedDueMaster.setPublishedDate(new Date());

				// The master's due date is the earliest item due date, but no later than now.
				// Example: items due 1 Apr and 5 Apr with today 10 Mar leave today's date; an item
				// due 1 Mar would make it 1 Mar.
				Date firstDueDate = Calendar.getInstance().getTime();
				for (DueItemMaster dim : itemMasterList) {
					Date duedate = dim.getDueDate();
					if (duedate != null) {
						if (duedate.before(firstDueDate)) {
							firstDueDate = duedate;
						}
					}
				}
				selectedDueMaster.setDueDate(firstDueDate);
				selectedDueMaster.save();
				// instant is false here, so members are published to as regular dues rather than
				// as a receipt.
				lastErrorMessage = publishDuesToMembers(event, members, false);
				if (lastErrorMessage.trim().length() > 0) {
					dueValidationSuccessful = false;
					return;
				}
			}
		}
		endCalculateTime("save DueMaster ToDatabaseAndPublish --- save From Create Tracker");
		selectedDueTemplate = new DueTemplate();
		selectedItemMaster = new DueItemMaster();
		selectedDueMaster = new DueMaster();
	}
	/**
	 * Division and sub-division for the instant receipt. initValues fills them from the selected
	 * member's flat, the form can change them, and publishInstantDues falls back to the flat when
	 * the division is blank.
	 */
	private String divName;
	private String subDivName;

	/*********** FUNCTIONS FOR HANDLING EVENTS ************/

	/**
	 * This function shall create dues and publish dues for the selected user for
	 * instant payment
	 * 
	 * @param event
	 */
	public void publishInstantDues(ActionEvent event) {
		// Creates and publishes a receipt for the one member selected in user management. Steps:
		// validate, require a positive total, calculate amounts, save the master, stamp the
		// payment mode, build selectedPaymentDetails from the master, publish with instant set,
		// optionally thank the member, then reset. A failure returns with lastErrorMessage set.
		startCalculateTime(" publish Instant Dues-- Create Receipt ");
	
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

		// isSaveOrPublishDues needs grandTotal above zero, so a zero or credit-only receipt stops
		// here.
		if (!isSaveOrPublishDues())
			return;
		// Set before calculating so the item amounts are computed in the receipt mode of
		// setCalcAmount.
		calcFlag = true;
		System.out.println("this.selectedDueMaster.getCarryoverDate()"
				+ selectedDueMaster.getCarryoverDate());
		this.calculateInstantDues(selectedDueMaster.getStartDate(),
				selectedDueMaster.getEndDate(), selectedUser);
		
		System.out.println(" After CALL this.selectedDueMaster.getCarryoverDate()"
						+ selectedDueMaster.getCarryoverDate());
		// Amount is the rounded sum of paid amounts from calculateInstantDues; zero or less means
		// nothing is being paid, e.g. items entered with no payment.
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
		members.add(selectedUser);
	

		if (members != null && !members.isEmpty()) {
		
			selectedDueMaster.setPublishedDate(new Date());
			// For an instant receipt the published and due dates are both now.
			selectedDueMaster.setDueDate(new Date());

			if (checkTransaction) {			
				selectedDueMaster.setPaidByCheck(true);
			} else if (onlineTransaction) {				
				selectedDueMaster.setPaidOnline(true);
			} else {
				// Cash receipts store the word "Cash" in the cheque number field.
				selectedDueMaster.setCheckNumber("Cash");
				selectedDueMaster.setPaidByCheck(false);
			}
			selectedDueMaster.save();
			publishDuesValidation = true;
			selectedPaymentDetails=new PaymentDetails();
			if (checkTransaction) {
				selectedPaymentDetails.setPaymentTypeSTR("Cheque");
				selectedPaymentDetails.setChequeDate(selectedDueMaster.getCheckDate());
				selectedPaymentDetails.setChequeNo(selectedDueMaster.getCheckNumber());
				selectedPaymentDetails.setBankName(selectedDueMaster.getBankName());				
				selectedPaymentDetails.setPaymentType(PaymentDetails.CHEQUEPAYMENT);
			} else if (onlineTransaction) {
				selectedPaymentDetails.setPaymentTypeSTR("Online");
				selectedPaymentDetails.setChequeDate(selectedDueMaster.getCheckDate());
				selectedPaymentDetails.setChequeNo(selectedDueMaster.getCheckNumber());
				selectedPaymentDetails.setBankName(selectedDueMaster.getBankName());
				selectedPaymentDetails.setPaymentType(PaymentDetails.ONLINEPAYMENT);
			} else {
				selectedPaymentDetails.setPaymentTypeSTR("Cash");
				selectedPaymentDetails.setPaymentType(PaymentDetails.CASHPAYMENT);
				selectedPaymentDetails.setChequeNo("Cash");
			}
			
			selectedPaymentDetails.setPaymentDate(new Date());
			selectedPaymentDetails.setDueMaster(selectedDueMaster);
			selectedPaymentDetails.setTowards(Utils.encode(selectedDueMaster.getSelectedTowards()));
			selectedPaymentDetails.setAmount(selectedDueMaster.getAmount());
			selectedPaymentDetails.setReceiptDate(selectedDueMaster.getReceiptDate());
			// Content is the UDT XML built by calculateInstantDues, listing each paid sub-item
			// with its rounded amount.
			selectedPaymentDetails.setContent(selectedDueMaster.getPayMentUDT());
			selectedPaymentDetails.setConsolidationTag(Utils.encode(selectedDueMaster.getConsolidationTag()));
			
			Apartment apartment = UserBean.getUserBeanInstance().getApartment();
			selectedPaymentDetails.setApartment(apartment);
			// The carried-forward amount is recorded as the adjustment. The carry-forward field is
			// set only when the due is not short, and the balance and carry-over due date are
			// copied from the master.
			selectedPaymentDetails.setAdjustAmount(selectedDueMaster.getCarryForwardAmount());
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
			// A blank division falls back to the member's flat, and the sub-division is then taken
			// from the flat too.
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
			
			lastErrorMessage = publishDuesToMembers(event, members, true);
			if (lastErrorMessage.trim().length() > 0) {
				dueValidationSuccessful = false;
				return;
			}
		
			float paid = 0.0f;
			if (thanksNotes) {
				// send thanks message on Quick Update of single user paid due (
				// INSTANT PAY USER)
				paid = selectedDueMaster.getAmount();
				UserFlatMapping currentUser = UserBean.getUserBeanInstance()
						.getSelectedUserFlatMapping();
				// The thank-you text uses divName as its "for" part, not the fallback taken from
				// the flat.
				sendEmailAndSmsMessage(currentUser, selectedUser, paid, selectedDueMaster.getSelectedTowards(), divName);
			}
			
			// A stats object is built around the new master and member, so receipt printing, which
			// reads selectedUserDueStatistics, can render this receipt.
			selectedUserDueStatistics = new UserDueStats();
			selectedUserDueStatistics.setUserDueMaster(selectedDueMaster);
			selectedUserDueStatistics.setUserFlatMapping(selectedUser);
		}
		
		// After publishing, the template caches and payment mode are reset, and the flags are
		// cleared so the next receipt starts fresh.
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

	/**
	 * A null argument is accepted and stored; it is only logged.
	 */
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

	/**
	 * Opens the selected master for editing. Its stored recipient XML is loaded back into the
	 * group selection, its items become the form's list, and edit mode is set, which makes
	 * template picks ignored.
	 */
	public void editDues(ActionEvent event) {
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

	/**
	 * Loads the logged-in member's dues between the quick-filter dates, with fit-to-range on and
	 * void items left out. Without a user bean, nulls are passed for mapping, apartment and dates.
	 */
	public List<UserDueStats> getUserDuesConsolidated() {
		startCalculateTime("get UserDues Consolidated -- MY DUES");
		boolean requiredVoidItem = false;
		Date periodFrom = null;
		Date periodTo = null;
		UserFlatMapping ufm = null;
		Apartment apt = null;
		boolean fitFlag=true;
		UserBean ubInstance = UserBean.getUserBeanInstance();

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

	/**
	 * Starts a blank item, creating the item list if this is the first item.
	 */
	public void newDueItemMaster(ActionEvent event) {
		selectedItemMaster = new DueItemMaster();
		if (itemMasterList == null) {
			itemMasterList = new ArrayList<DueItemMaster>();
		}
	}

	public void setApartmentDueMasters(List<DueMaster> aptDueMasters) {
		this.apartmentDueMasters = aptDueMasters;
	}

	/**
	 * Reloaded from DuesManager on each read; the setter's value is replaced the next time the
	 * list is read.
	 */
	public List<DueMaster> getApartmentDueMasters() {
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

	/**
	 * Tracker lines of the selected defaulter's due, matched by that defaulter's mapping id and
	 * due master id; an empty list when none is selected.
	 */
	public List<UserDueTracker> getDefaulterUserDuesList() {
		if (selectedDefaulter == null) {
			return new ArrayList<UserDueTracker>();
		}

		int flatId = selectedDefaulter.getUserFlatMapping().getId();
		int dueId = selectedDefaulter.getDueMaster().getId();

		defaulterUserDuesList = DuesManager.getUserDueTracker(flatId, dueId);
		return defaulterUserDuesList;
	}

	/**
	 * Tracker lines of userDuesInstance for the logged-in member's mapping.
	 */
	public List<UserDueTracker> getUserDuesList() {
		if (userDuesInstance == null) {
			return new ArrayList<UserDueTracker>();
		}
		int flatId = UserBean.getUserBeanInstance()
				.getSelectedUserFlatMapping().getId();
		int dueId = userDuesInstance.getId();

		userDuesList = DuesManager.getUserDueTracker(flatId, dueId);
		return userDuesList;
	}

	/**
	 * Clears the template, item and master being edited, the total and the cheque mode. Unlike
	 * init(), it leaves the template lists and the online mode alone.
	 */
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

	/**
	 * Built on first read and then reused.
	 */
	public List<Object> getDueStateStrings() {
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

		// Queues an email and SMS reminder for the member on the selected stats row, signed with
		// the current user's registered name. The amount is the receivable truncated to whole
		// rupees, e.g. 1499.75 becomes 1499; zero or less sends nothing. The $ContactPersonName
		// token is passed through unchanged in the text.
		if (selectedUserDueStatistics == null) {
			return;
		}

		String emailBody = null;
		String smsBody = null;

		int dueTotal = (int) (selectedUserDueStatistics.getTotalRecievables());

		if (dueTotal > 0) {

			EmailAndSmsMessage message = new EmailAndSmsMessage();
			UserFlatMapping currentUser = UserBean.getUserBeanInstance()
					.getSelectedUserFlatMapping();
			String personName = currentUser.getFlat().getRegisteredPerson()
					.getName();
			DueMaster dueMaster = selectedUserDueStatistics.getUserDueMaster();
			// Without a due master the text covers the total overdue amount and has no due title.
			if (dueMaster == null) {
				emailBody = "Dear $ContactPersonName, This is a gentle reminder for you to make total payment of overdue amount Rs."
						+ dueTotal + " -" + personName;
				smsBody = "Dear $ContactPersonName, This is a gentle reminder for you to make the payment of overdue amount of Rs."
						+ dueTotal + " -" + personName;
				message.setTitle("Due Reminder");

			} else {
				message.setTitle("Due Reminder: " + dueMaster.getTitle());
				// A due date still in the future gives an "on or before" text; a past or missing
				// due date gives the overdue text.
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
			// If the row has no member the message is dropped, even though its text is already
			// built.
			if (selectedUFM == null) {
				return;
			}
			message.addToAddress(selectedUFM);
			message.setFromAddress(currentUser);
			message.setBody(emailBody);
			message.setApartmentId(currentUser.getFlat().getApartment().getId());
			message.setText(smsBody);
			message.setSaveCopyToSentFolder(false);
			// No copy is kept in the sender's sent folder.
			DispatchMessageQueue.getInstance().addMessageToQueue(message);
		}else{
			// nothing to Send
			System.out.println(" Due Amount is  Zero");
		}
		return;
	}

	// getAllpastDues List
	public void sendPastReminders(ActionEvent event) {

		// Queues past-due reminders for every defaulter of the apartment within the quick-filter
		// dates. Each row is [mapping id, amount outstanding, formatted last due date] and is
		// handed to sendReminders in past mode.
		boolean fitRangeFlag=true;	
		Apartment apt = UserBean.getUserBeanInstance().getApartment(); 
		// installmentRestriction "0" yields true here; see getInstallmentRestrictionFlag.
		boolean installmentFlag=getInstallmentRestrictionFlag();
		Date periodFrom = null;
		Date periodTo = null;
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

		// Queues reminders for dues falling between now and currentdueDate, one message per
		// member. The date must be today or later; otherwise only dueDateError is set.
		boolean fitRangeFlag=true;	
		Date periodFrom = null;
		Date periodTo = null;
		dueDateError = null;		
		Apartment apt = null;
		boolean installmentFlag=getInstallmentRestrictionFlag();
		SimpleDateFormat mySqlFormatter = new SimpleDateFormat("yyyy-MM-dd");
		
		// Same-day dates are compared as yyyy-MM-dd text, so a date earlier today still counts as
		// today. Example: a cut-off of today 09:00 checked at 15:00 passes the first test even
		// though before() would be true.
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
			
			// Rows come grouped by member, and a message goes out only when the member id changes.
			// Example: rows for members 5, 5, 7 send two messages, using the first row of member
			// 5. This relies on rows of one member being adjacent.
			Integer ufmTrack = -1;
			for (Object[] obj : futureDuesList) {
				System.out.println(" Tracking UFM Id : " + ufmTrack
						+ " object UFM Id : " + (Integer) obj[0]);
				if (!ufmTrack.equals(obj[0])) {
					ufmTrack = (Integer) obj[0];
					sendReminders(obj, true);
				}
			}
			// After sending, the cut-off moves to a week from now for the next run.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, 7);
			currentdueDate = cal.getTime();
			return;
		} else {
			dueDateError = "Due date cannot be in the past";
		}
	}

	/**
	 * Past-due reminder for the member in selectSingle. The query sums calcamount minus discount
	 * minus amountpaid over that member's open, non-void, non-archived lines due by now, and
	 * formats the latest such due date.
	 */
	public void singleUserPast(ActionEvent event) {

		Apartment apt = UserBean.getUserBeanInstance().getApartment();
		boolean fitFlag = true;

		Date periodFrom = null;
		Date periodTo = null;

		if (UserBean.getUserBeanInstance() != null) {
			periodFrom = UserBean.getUserBeanInstance().getQuick_fromDate();
			periodTo = UserBean.getUserBeanInstance().getQuick_endDate();
		}

		String queryString = "select userflatmappingid, "
				+ "sum( calcamount - discount - amountpaid), "
				+ "DATE_FORMAT( Max(duedate) , '%D %b %Y' ) from userduetracker "
				+ "where calcamount-discount > amountpaid "
				+ " and duedate <= now() and  apartmentid = " + apt.getId()
				+ " " + "and voiditem = false and archive = false ";

		queryString = queryString + " and userflatmappingid ="
				+ selectSingle.getUserFlatMapping().getId()
				+ " group by userflatmappingid ";
		// A member with nothing overdue gets no row, so no message is sent.
		System.out.println(" Query : " + queryString);
		List<Object[]> pastDuesList = (List<Object[]>) IssueDBOperations.getHeadCountGraphReport(queryString);
		System.out.println(" past List Six=ze : " + pastDuesList.size());

		for (Object[] obj : pastDuesList) {
			sendReminders(obj, false);
		}
		return;
	}

	/**
	 * Future reminder for the member in selectSingle. The query returns one row per future due
	 * date of that member's open lines.
	 */
	public void singleUserFuture(ActionEvent event) {
		Apartment apt = UserBean.getUserBeanInstance().getApartment();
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
		List<Object[]> futureDuesList = (List<Object[]>) IssueDBOperations.getHeadCountGraphReport(queryString);
		System.out.println(" Future List Size : " + futureDuesList.size());

		// Every row belongs to the same member, so only the first row returned triggers a message;
		// later due dates are not reminded here.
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
	 * Builds and queues one reminder from a report row laid out as [Integer mapping id, Double
	 * amount, String date]. futureFlag picks the "before date" text instead of the past-due text.
	 * A null row sends nothing.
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

		// The recipient is looked up by the mapping id in column 0; the sender is the current
		// user.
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
	
	
	/**
	 * Will send the past due reminders
	 */
	public void sendPastReminders(UserDueStats udStats) {
		// Reminds one member about the due returned by getMasterForNextDue, if that due's date is
		// today or earlier. A null stats object sends nothing.
		if (udStats == null) {
			return;
		}
		
		String emailBody = null;
		String smsBody = null;
		EmailAndSmsMessage message = new EmailAndSmsMessage();
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		
		DueMaster dm = udStats.getMasterForNextDue();
		
		// compareDate of 0 or less means the due date is not after now, so dues that are still
		// ahead are skipped.
		if (Utils.compareDate(dm.getDueDate(), Calendar.getInstance().getTime()) <= 0)
		{
			String name =  currentUser.getFlat().getRegisteredPerson().getName(); 
			
			
			emailBody = "Dear $ContactPersonName, This is a gentle reminder for past due payment of Rs."
					+ udStats.getTotalRecievables() + " for " + dm.getTitle()
					+ ". Please make the payment at the earliest. Thank you. -" + name;
			smsBody = "Dear $ContactPersonName, This is a gentle reminder for past due payment of Rs."
					+ udStats.getTotalRecievables() + " for " + dm.getTitle() + ". Thank you. -" + name;
			UserFlatMapping selectedUFM = udStats.getUserFlatMapping();
			message.addToAddress(selectedUFM);
			message.setFromAddress(currentUser);
			message.setBody(emailBody);
			message.setApartmentId(currentUser.getFlat().getApartment().getId());
			message.setText(smsBody);
			message.setSaveCopyToSentFolder(false);
			DispatchMessageQueue.getInstance().addMessageToQueue(message);
		}
	}

	public void setTrackUserDuesList(List<UserDueStats> trackUserDuesList) {
		this.trackUserDuesList = trackUserDuesList;
	}

	/**
	 * Members of the selected due master with their due statistics, reloaded on each read; an
	 * empty list without a master.
	 */
	public List<UserDueStats> getTrackUserDuesList() {

		if (selectedDueMaster == null) {
			return new ArrayList<UserDueStats>();
		}

		
		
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

		// Applies the template picked by title to a new master, unless a master is being edited.
		// In receipt mode a selected member is required and their last carry-forward amount is
		// brought in. The template's items, title, towards text, tag, order flag and dates are
		// copied to a fresh DueMaster, network permissions are worked out, and the amounts are
		// priced for the member.
		this.startCalculateTime("selectedPreExistingDueTemplate");

		float prev_carryoverAmount = 0;
		this.carryOverFlag = false;

		this.lastErrorMessage = "";
		
		
		// In edit mode the pick is ignored, including the stored title, so the master being edited
		// is not replaced.
		if (editMode) {
			return;
		}
		
		UserFlatMapping selectedUser = null;
		
		
		// Outside receipt mode no member is needed and the carry-forward stays 0.
		if (this.receiptFlag) {
			// get this user
			selectedUser = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();

			if (!this.validateSelectedUser(selectedUser)) {
				return;
			}

			prev_carryoverAmount = DuesManager.getLastPaymentCarryForwardAmount (selectedUser);
		}
		
		// The title is stored before the lookup, so it stays selected even if no template matches.
		this.selectedPreExistingDueTemplate = selectedPreExistingDueTemplate;
		

		if (selectedPreExistingDueTemplate == null
				|| selectedPreExistingDueTemplate.length() <= 0) {
			this.endCalculateTime("selectedPreExistingDueTemplate");
			return;
		}
		
	
		List<DueTemplate> existingDues = this.DueAllTemplatesList();
		
		
		DueTemplate currentTemplate = null;
		// Titles are matched exactly; the first template with that title wins and the form is
		// shown.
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

		networkTemplateSelected = false;
		templateEditDisabled = false;
		editTemplateGroupzDisabled = false;
		templateApplicableForSocietyGroups = false;
		allSocietyMembersSelected = false;
		
		SocietyGroupReference societyGroupReference = currentTemplate.getSocietyGroupReference();
		
		// A template with a society group reference is a network template and starts read-only.
		if (societyGroupReference != null) {
			networkTemplateSelected = true;
			//this will block editing
			templateEditDisabled = true;
			editTemplateGroupzDisabled = true;
			
			SocietyGroup administeredGroup = UserBean.getUserBeanInstance().getAdministeredGroup();
			
			

			// Editing is opened up only for the administrator of the group that owns the
			// reference. The society selection is then cleared (all members) or loaded from the
			// reference.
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
		
		// A new master is built instead of changing the current one, so nothing left from a
		// previous pick carries over.
		DueMaster dm = new DueMaster();
		
		itemMasterList  = DatabaseXmlHelper.createItemMasterList(currentTemplate.getXmlContent());

		dm.setXmlContent(currentTemplate.getXmlContent());
		dm.setTitle(currentTemplate.getTitle());
		dm.setTowards(currentTemplate.getTowards());

		dm.setDueItemMasterList(itemMasterList);

		dm.setConsolidationTag(currentTemplate.getConsolidationTag());
		dm.setOrdered(currentTemplate.isOrdered());

		// Missing template dates default to today, which makes a one-day range for period
		// calculations.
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
		
		// In receipt mode the member's last carry-forward counts toward the balance in
		// calculateInstantDues.
		dm.setCarryForwardAmount(prev_carryoverAmount);
		
		setSelectedDueMaster(dm);

		// Amounts are priced only when the template has items; an empty template leaves them
		// unset.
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
		
		// Loads the latest due statistics of every member in the apartment, filtered and paged by
		// the table's request criteria within the quick-filter dates. A due-date sort is applied
		// in memory afterwards. Without a sort column the name test throws, which is caught, and
		// the list is returned in service order.
		this.startCalculateTime("getAllUsersConsolidatedDueList ---"+"Track Payment ");

		Apartment apt = UserBean.getUserBeanInstance().getFlat().getApartment();
		UserSelectionCriteria criteria = prepareUserSelectionCriteria();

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
			// Due dates arrive as formatted text, so the service order is replaced by a date sort
			// here.
			if (criteria.getSortColumn().equalsIgnoreCase("duedate")) {
				duedateSorting(criteria);
			}
		} catch (Exception e) {
		}

		return allUsersConsolidatedDueList;
	}
	
	// Sorts the consolidated due list by nearest due date
	public void duedateSorting(UserSelectionCriteria criteria) {
		// Sorts the consolidated list in place by each row's nearest due date, read as text in "d
		// MMMM yyyy" English form, e.g. "5 March 2024". Direction follows the criteria's ascending
		// flag.
		try {
			if (criteria.isSortAscending()) {
				Collections.sort(allUsersConsolidatedDueList,
						new Comparator<UserDueStats>() {
							public int compare(UserDueStats lhs,
									UserDueStats rhs) {
								try {
									// Ascending: -1 when the left date is earlier, 1 when the
									// dates differ otherwise, 0 when equal. A date that fails to
									// parse makes the pair compare as equal.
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
									// Descending reverses the test: -1 when the left date is
									// later.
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

	public void userDueMasterListTrackUserAction (ActionEvent event ) {
		
		// Tells getUserDueMasterList to take the member from the selected stats row on the track
		// screen.
		this.userDueMasterListUserManagementFlag = false;
		this.lastErrorMessage = "";
		
	}

	public void userDueMasterListUserManagementAction (ActionEvent event ) {
		
		// Tells getUserDueMasterList to take the member selected in user management.
		this.userDueMasterListUserManagementFlag = true;
		this.lastErrorMessage = "";
		
	}
	
	/**
	 * Loads the dues of one member within the quick-filter dates, with fit-to-range on and void
	 * items included. The member comes from user management or from the selected stats row,
	 * depending on which screen asked. An empty list is returned when the member or apartment is
	 * missing.
	 */
	public List<UserDueStats> getUserDueMasterList() {
		this.startCalculateTime(" getUserDueMasterList"  + " -- " + "Beging");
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

		// From user management the apartment is the member's own; from the track screen it is the
		// logged-in user's apartment.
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
	/**
	 * Size of the balance shown on screen, always stored without sign; carryOverFlag tells whether
	 * it is owed or a credit.
	 */
	private int balance;
	
	/**
	 * Loads the selected member's tracker lines for the selected due and prepares the payment
	 * screen. It works out which lines are payable now and how much, the grand total, header
	 * fields from the first line, the saved payments (refreshed from the database for the "1.0"
	 * format), the carry-over state and the amount to pay. While uiRequest is true the cached list
	 * is returned untouched, so edits survive re-rendering.
	 */
	public List<UserDueTracker> getUserDueItemsList() {
		DueMaster dm = null;
		UserFlatMapping ufm = null;
		
		startCalculateTime (" getUserDueItemsList --- Begin");					
		
		// Reloading clears the balance, carry-over state and list first, so nothing stale is kept
		// if loading fails.
		if (uiRequest == false) {
			balance = 0;
			carryOverFlag = false;
			userDueItemsList = null;
			
			if (selectedUserDueStatistics != null) {				
				// The payment list is reset before loading, so payments added but not saved are
				// discarded when the list reloads.
				paymentDetailsList = new ArrayList<PaymentDetails>();
				System.out.println ("Clearing paymentDetailsList");

				if (selectedUserDueStatistics.getUserFlatMapping() != null)
						ufm = selectedUserDueStatistics.getUserFlatMapping();
				if (selectedUserDueStatistics.getUserDueMaster() != null)
						dm = selectedUserDueStatistics.getUserDueMaster();
				
			}
			
			float tobePay = 0;
			if (selectedUserDueStatistics != null && dm != null && ufm != null) {
				System.out.println("GEt User Due Items list for UserFlatMapping ID "+ ufm.getId() + " User Item Master ID " + dm.getId());
				userDueItemsList = DuesManager.getUserDueItemsList(dm, ufm);
				

				if (userDueItemsList != null) {
					
					grandTotal = 0;
					lockedItem = false;
					float amountPaid = 0;
					float grandtotal = 0;
					Date futureDueDate = null;
					Iterator<UserDueTracker> iterItem = userDueItemsList.iterator();
					while (iterItem.hasNext()) {
						UserDueTracker udt = iterItem.next();
						// The target date is worked out once, while the first line is processed,
						// and then used for every line.
						if (udt.getSubItemId() == 1) {
							// Find the nearest due date with an outstanding balance
							Iterator<UserDueTracker> iterItemFuture = userDueItemsList.iterator();
							while (iterItemFuture.hasNext()) {
								UserDueTracker udtForFuture = iterItemFuture.next();
								if(udtForFuture.isVoidItem() == false) {
									// Outstanding amount is calculated amount minus paid minus
									// discount; void lines are ignored.
									float balAmount = udtForFuture.getCalcAmount() - udtForFuture.getAmountPaid() - udtForFuture.getDiscount();
									// The target starts at the first outstanding line due today or
									// later. An outstanding line with an earlier date then
									// replaces it, so the earliest outstanding due date wins.
									// Example, today 15 Mar: lines due 1 Apr and 1 May, both open,
									// give 1 Apr.
									if (futureDueDate == null && balAmount > 0 && Utils.compareDate(udtForFuture.getDueDate(),
											Calendar.getInstance().getTime()) >= 0) {
										futureDueDate = udtForFuture.getDueDate();
									}
									System.out.println("Balance Amount : " + balAmount + " Current Future Date : "
											+ futureDueDate + " UDT due date : " + udt.getDueDate());
									if (balAmount > 0 && Utils.compareDate(futureDueDate, udtForFuture.getDueDate()) > 0) {
										futureDueDate = udtForFuture.getDueDate();
										
									}
								}
							}
						}
						
						// With no outstanding line, today becomes the target.
						if (futureDueDate == null)
							futureDueDate = Calendar.getInstance().getTime();
						
						System.out.println("The nearest future date set is : " +futureDueDate);
						
						if (udt.isVoidItem())
								continue;
						
						if (udt.isLockedItem() == true) {
							lockedItem = true;
						}
						
						// Pay-now amount is the remaining total, capped by the line's installment.
						// Example: total 1200, paid 200, installment 500 gives 500; an installment
						// of 0 does not cap.
						float total = udt.getCalcAmount() - udt.getDiscount();
						
						float diffToPay = total - udt.getAmountPaid();
						
						float installment = udt.getInstallment();
						
						if(installment > 0 && installment < diffToPay){
							diffToPay = installment;
						}

						// Only lines due on or before the target date get a pay-now amount; later
						// lines keep theirs unchanged and add nothing to tobePay.
						if (Utils.compareDate(udt.getDueDate(), futureDueDate) <= 0) {
							tobePay += diffToPay;
							udt.setToBePay(diffToPay);
						}
						grandtotal+= total;
						
						// amountPaid sums the totals of lines marked paid; it is used below to
						// restate the first payment of "old" format dues.
						if (udt.isPaid() == true) {
							amountPaid += total;
						}
					}
					
					// The grand total is rounded to whole rupees, e.g. 1499.5 becomes 1500.
					grandTotal = Math.round(grandtotal);

					// Receipt date and number, invoice data, references and block come from the
					// first line onto the due master so the form and receipt can show them.
					UserDueTracker firstItem = userDueItemsList.get(0);
					
					if (firstItem != null) {
						
						firstItem.getUserComments();
						dm.setAdminComment(firstItem.getAdminComment());
						dm.setReceiptDate(firstItem.getReceiptDate());
						String receipt = firstItem.getReceiptNo();
						dm.setReceiptNum(receipt);
						dm.setInvoiceNo(firstItem.getInvoiceNo());
						dm.setInvoiceRef(firstItem.getInvoiceRef());
						dm.setReceiptRef(firstItem.getReceiptRef());
						dm.setSelectedBlock(firstItem.getSelectedBlock());
						
						System.out.println ("The selected block is : " + firstItem.getSelectedBlock());
						
						paymentDetailsList = firstItem.getPaymentList();
						
						// An empty payment list is stored as null so the view and later steps
						// treat it as no payments.
						if (paymentDetailsList == null || paymentDetailsList.isEmpty()) {
							paymentDetailsList = null;
						}
						
							
						// For "old" format dues the first payment's amount is restated as the
						// rounded total of fully paid lines.
						if ( firstItem.getPaymentType().equalsIgnoreCase("old") ) {
							
							
							if (paymentDetailsList != null && !paymentDetailsList.isEmpty()) {
								PaymentDetails payment = paymentDetailsList.get(0);
								payment.setAmount(Math.round(amountPaid));
								
								
							}						
						}
						
						// For "1.0" format dues each payment from the line's XML is linked to the
						// invoice, member, due and apartment, then refreshed from the stored
						// payment with the same apartment, due, member and receipt number.
						if ( firstItem.getPaymentType().equalsIgnoreCase("1.0")) {
							int count = 0;
								
							float adjustAmount = 0;
							if (paymentDetailsList != null && !paymentDetailsList.isEmpty()) {
								for (PaymentDetails pay : paymentDetailsList) {
									adjustAmount+=pay.getAdjustAmount();
									if (firstItem.getInvoiceNo() != null && !firstItem.getInvoiceNo().isEmpty()) {
										pay.setInvoiceNo(Integer.parseInt(firstItem.getInvoiceNo()));
									}
									
									pay.setInvoiceDate(firstItem.getDueMaster().getPublishedDate());
									pay.setUserFlatMapping(firstItem.getUserFlatMapping());
									pay.setDueMaster(firstItem.getDueMaster());
									pay.setApartment(firstItem.getApartment());
									
									String[] colName = { "ApartmentId", "duesid", "userFlatMappingId", "receiptNo" };
									PaymentDetails payment = DuesDBOperations.getPayment(colName, Integer.toString(pay.getApartment().getId()),						
											Integer.toString(pay.getDueMaster().getId()), Integer.toString(pay.getUserFlatMapping().getId()),
											pay.getReceiptNo());
									if(payment != null) {
										pay.setId(payment.getId());
										pay.setContent(payment.getContent());
										pay.setPaymentDate(payment.getPaymentDate());
										pay.setCleared(payment.isCleared());
										pay.setConsolidationTag(payment.getConsolidationTag());
										pay.setReference(payment.getReference());
										pay.setTowards(payment.getTowards());
										pay.setCarryForwardAmount(payment.getCarryForwardAmount());
										pay.setAdjustAmount(payment.getAdjustAmount());
										pay.setConsolidationTag(payment.getConsolidationTag());
										pay.setComment(payment.getComment());
										pay.setBounce(payment.isBounce());
										pay.setCancelled(payment.isCancelled());
										pay.setArchive(payment.isArchive());
										pay.setLocked(payment.isLocked());
										pay.setPaymentStatusSTR(payment.getPaymentStatusSTR());
										pay.setReceiptNoPrefix(payment.getReceiptNoPrefix());
										
										// The last payment decides the carry-over date and balance
										if (count == paymentDetailsList.size()-1) {
											
											// For the last payment: when the due has a due date it
											// counts as carried over, taking that date and the
											// stored payment's balance. Otherwise the carry-over
											// date comes from the previous payment's stored due
											// date.
											if (firstItem.getDueMaster().getDueDate() != null) {
												carryOverFlag = true;
												dm.setCarryoverDate(firstItem.getDueMaster().getDueDate());
												dm.setBalance(payment.getBalance());

												System.out.println ("Within the FirstItem.DueMaster.DueDate : "+ firstItem.getDueMaster().getDueDate());

												System.out.println ("Within the FirstItem.DueMaster.DueDate : "+ firstItem.getDueMaster().getDueDate());


											} else {
												carryOverFlag = false;
												if(count>0) {
													PaymentDetails previousPymt = paymentDetailsList.get(count-1);
													
													PaymentDetails dbPreviousPymt = DuesDBOperations.getPayment(colName, Integer.toString(previousPymt.getApartment().getId()),						
															Integer.toString(previousPymt.getDueMaster().getId()), Integer.toString(previousPymt.getUserFlatMapping().getId()),
															previousPymt.getReceiptNo());
													dm.setCarryoverDate(dbPreviousPymt.getDueDate());
												}
											}
											// The display balance is the last stored payment's
											// balance without its sign.
											balance = (int)Math.abs(payment.getBalance());
										}
										
									}else {
										System.out.println(" Payment is null");
									}
									count++;
								}
								// The first line's adjustment becomes the sum of the payments'
								// adjustment amounts.
								firstItem.setAdjustAmount(adjustAmount);

							}

						}
						// Cheque mode follows the first line when the due is loaded fresh.
						if (uiRequest == false)
							checkTransaction = firstItem.isPaidByCheck();
					}
				}

				
												
				float carryForwardAmount = 0;
				if (ufm != null) {
					// The member's last carry-forward is placed on the master, and the master's
					// amount becomes the rounded pay-now total, e.g. 699.6 becomes 700.
					carryForwardAmount = DuesManager.getLastPaymentCarryForwardAmount(ufm);
				}

				selectedUserDueStatistics.getUserDueMaster().setCarryForwardAmount(carryForwardAmount);
				selectedUserDueStatistics.getUserDueMaster().setAmount (Math.round(tobePay));
							
				
			} else {
				
				userDueItemsList = new ArrayList<UserDueTracker>();
			}
			endCalculateTime ("getUserDueItemsList  END");

		}
		if (paymentDetailsList != null)
			System.out.println(" The payment details size : "  +paymentDetailsList.size()  );
		
		return userDueItemsList;
	}
	
	/**
	 * Builds receipt HTML for the due open on screen. duesPrintFlag "0" prints for the logged-in
	 * member's flat and "1" for the member on the selected stats row; other values return null.
	 * headerString and acknowledgementString override the apartment's print settings.
	 */
	public String getPrintDues(String duesPrintFlag, String headerString, String acknowledgementString) {
		int printFlag = -1;
		if (duesPrintFlag != null && duesPrintFlag.isEmpty() == false) {
			printFlag = Integer.parseInt(duesPrintFlag);
		}
		String printHtml = null;
		boolean headerFlag = false;
		boolean acknowledgementFlag = false;
		
		// The society is cached on first use from the logged-in member's flat.
		if (society == null) {
			society = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		}
		
		final ApartmentSettings apartmentSettings = UserBean.getUserBeanInstance().getApartment().getSettings();

		List<UserDueTracker> udt = null;
		// The tracker list is read only for flags 0 and 1; without a list the method returns null.
		if (printFlag == 0 || printFlag == 1) {
			udt = getUserDueItemsList();
		}

		if (udt == null) {
			System.out.println ("udt is  NULL in print ") ;
			
			return null;
		}
			// Boolean.valueOf makes "true" (any case) turn the header on and any other text turn
			// it off; a blank value falls back to the settings.
			if (headerString != null && headerString.trim().isEmpty() == false) {
				headerFlag = Boolean.valueOf(headerString);
			} else {
				headerFlag = apartmentSettings.isPrintReceiptHeader();
			}

			if (acknowledgementString != null && acknowledgementString.trim().isEmpty() == false) {
				acknowledgementFlag = Boolean.valueOf(acknowledgementString);
			} else {
				acknowledgementFlag = apartmentSettings.isPrintReceiptAcknowledgement();
			}

		switch (printFlag) {
			case 0:
				// for Individual
				Flat userFlat = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat();
				printHtml = getDuesPrint(udt, userFlat, headerFlag, acknowledgementFlag);
			break;
			
			case 1:
				// For Users
				if (selectedUserDueStatistics != null) {
						userFlat = selectedUserDueStatistics.getUserFlatMapping().getFlat();
						printHtml = getDuesPrint(udt, userFlat, headerFlag, acknowledgementFlag);
				}
			break;
			case 2:
				UserFlatMapping ufm = null;
				ufm = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
			
			if (selectedDueMaster != null) {
				if (selectedUserDueStatistics != null) {
					udt = getUserDueItemsList();
					if (udt != null) {
						userFlat = selectedUserDueStatistics.getUserFlatMapping().getFlat();
						printHtml = getDuesPrint(udt, userFlat, headerFlag, acknowledgementFlag);
					}
				}
				
				selectedDueTemplate = new DueTemplate();
				selectedItemMaster = new DueItemMaster();
				selectedDueMaster = new DueMaster();
			}
			break;
			default:
				return null;
		}
		return printHtml;
	}
	
	/**
	 * This method Prints the Invoice.
	 */
	public String getPrintInvoice(String invoiceFlag, String headerString) {
		// Builds invoice HTML for the logged-in member's due. Only flag "0" is handled; others
		// return null. The header is printed only when headerString is "true"; a blank value means
		// no header, not the setting.
		int invoiceflag = -1;
		if (invoiceFlag != null && invoiceFlag.isEmpty() == false) {
			invoiceflag = Integer.parseInt(invoiceFlag);
		}
		String printHtml = null;
		boolean headerFlag = false;		
		if (society == null) {
			society = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		}
		
		List<UserDueTracker> udt = null;
		if (invoiceflag == 0 || invoiceflag == 1) {
			udt = getUserDueItemsList();
		}
			if (headerString != null && headerString.trim().isEmpty() == false) {
				headerFlag = Boolean.valueOf(headerString);
			} else {
				headerFlag = false;
			}
		
		switch (invoiceflag) {
			case 0:
				// for Individual
				Flat userFlat = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat();
				printHtml = getPrintInvoice(udt, userFlat, headerFlag);
			break;
			default:
				return null;
			}
			return printHtml;
	}

	/* Invoice should happen only for a due */
	private String getPrintInvoice(List<UserDueTracker> udt, Flat userFlat, boolean headerFlag) {

		// Lays out the invoice: one row per non-void line with its total cost, a grand total row,
		// invoice and tax details, the recipient's address and the footer.
		String htmlItemList = new String();
		String htmlPanDetails = new String();
		String htmlToUserDetails = new String();
		String htmlUserDetails = new String();

		String htmlFooterDetails = new String();
		int counter = 0;
		
		float total = 0;

		String invoiceNumber = "";
		String invoiceRef = "";
		String invoiceDueDate = "";
		String invoiceDate = "";
		
		htmlItemList += itemTableStart();
		for (UserDueTracker item : udt) {
			
			if(item.isVoidItem()){
				continue;
			}
			htmlItemList += "<tr>";
			
			// The first non-void line supplies the invoice number, reference, due date and
			// published date for the whole invoice.
			if (counter == 0) {
				counter++;
				 if (item.getInvoiceNo() != null) {
						invoiceNumber = escapeHtml(item.getInvoiceNo());
				 } else {
					 invoiceNumber = "";
				 }

				 invoiceRef = escapeHtml(item.getInvoiceRef());
				 Date item_dueDate = item.getDueMaster().getDueDate();
				 invoiceDueDate = Utils.formatDateMonthYear (item_dueDate);

				 Date item_publishedDate = item.getDueMaster().getPublishedDate();
				 invoiceDate = Utils.formatDateMonthYear (item_publishedDate);
				 
			 }
			htmlItemList += "<td  width=\"60%\";align=\"left\"; >";
				htmlItemList += escapeHtml(item.getItemDesc());
			htmlItemList += "</td>";
			
			htmlItemList += "<td width=\"40%\"align=\"center\"; >";
				htmlItemList += item.getItemTotalCost();
				total += item.getItemTotalCost();
			htmlItemList += "</td>";
			
			htmlItemList += "</tr>";
		}
		// A zero total prints no total row.
		if (total != 0) {
			htmlItemList +=  itemTableGrand(total);
		}
		
		Apartment apartment = userFlat.getApartment();
		if (headerFlag == true) {
			htmlUserDetails = getHeader(apartment);
		} else {
			htmlUserDetails = "";
		}
		
		final ApartmentSettings apartmentSettings = apartment.getSettings();
		
		htmlPanDetails  = "<table border=\"0%\"   width=\"350px\" style=\" margin:5px 1px 1px 1px; text-align:left; \">" ;
			htmlPanDetails += invoiceDetails(apartmentSettings, invoiceNumber, invoiceDueDate, invoiceDate, invoiceRef);
			htmlPanDetails += panDetails(apartmentSettings);
		htmlPanDetails += "</table>"; 

		htmlToUserDetails = getUserDetails(userFlat);
		htmlFooterDetails = getFooterDetails(userFlat, false, false);
		
 		String htmlString = createPrintInvoicePage (htmlItemList, htmlUserDetails, htmlPanDetails, htmlToUserDetails, htmlFooterDetails);
		
		return htmlString;
	}

	/**
	 * Escapes the five characters that matter in HTML text and quoted attributes. For example,
	 * "A&B <1>" becomes "A&amp;B &lt;1&gt;". Null comes back as null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private String	createPrintInvoicePage(String htmlItemList, 
												String htmlUserDetails,	
												String htmlPanDetails,
												String htmlToUserDetails, 
												String htmlFooterDetails ) {
			String htmlString = new String();
			
			// The leading line breaks leave space at the top of the printed page.
			htmlString = "<br><br><br><br><br><br><br><br><br>";
			htmlString += "<div  width=\"99%\" align=\"center\"  style=\"padding:2px 1px 5px 1px; border:1px gray solid;\" >";
			
			//Apartment Name and Society Name and Phone Number and Address 
			htmlString += "<div width=\"99%\"  style=\"border:0px gray solid;  padding:1px 1px 1px 1px; \" >";
				htmlString += htmlUserDetails;
			htmlString += "</div>";
						
			// User Name, Flat Number, Month, Dues Amount, Total Amount, Remarks  - Start	
			htmlString += "<div width=\"99%\" style=\"border:0px blue solid;  padding:4px 1px 5px 1px; \" >";
				htmlString += "<table><tr><td>";
					htmlString += "<div width=\"50%\" align=\"center\" style=\"border:0px gray solid;text_align:left; float : left;  padding:1px 1px 1px 1px; \">";
						htmlString += htmlToUserDetails;
					htmlString += "</div>";
				htmlString += "</td><td>";
					htmlString += "<div width=\"50%\"style=\"border:0px gray solid;text_align:left; float : right; padding:1px 1px 1px 1px; \">";
						htmlString += htmlPanDetails;
					htmlString += "</div>";
				htmlString += "</td></tr><tr><td colspan=\"2\">";
					htmlString += "<div width=\"99%\" style=\"border:0px gray solid;  padding:1px 1px 1px 1px;text_align:left;\" >";
						htmlString += htmlItemList;
					// The item table opened by itemTableStart is closed here, because the item
					// rows leave it open.
					htmlString += "</table></div>";
				htmlString += "</td></tr></table>";
			htmlString += "</div>";
			// User Name, Flat Number, Month, Dues Amount, Total Amount, Remarks  - End

			htmlString += "<div width=\"99%\" style=\"border:0px gray solid;  padding:5px 1px 5px 1px;\" >";				
				htmlString += htmlFooterDetails;
			htmlString += "</div>";
			htmlString += "</div>";
			return htmlString;
	}
	
	private Date startDate = null;

	private Date endDate = null;
	
	/**
	 * Builds receipt HTML from the selected payment and the tracker lines. For each paid line the
	 * payment's tracker rows give the amount paid in this payment, or the line's full paid amount
	 * for "old" format payments. The rest is assembled from header, details, bank row, words,
	 * optional acknowledgement and footer. Returns null without a payment, lines, payment rows or
	 * a printed row.
	 */
	public String getDuesPrint(List<UserDueTracker> udt, Flat userFlat, Boolean headerFlag, Boolean acknowledgementFlag) {
		System.out.println(" Print Begins ");
		String chequeNo = "";
		String chequeDate = "";
		String receiptNo = "";
		String receiptDate = "";
		String receiptRef = "";
		String bank = "";
		String forSTR = "";
		String towards = "";
		String term = "";
		int paymentType = PaymentDetails.CASHPAYMENT;

		String htmlItemList = new String();
		String receiptnoprefix = "";

		if (selectedPaymentDetails == null) {
			System.out.println("selectedPaymentDetails is  NULL ");
			return null;
		}
		if (udt == null) {
			System.out.println("udt is  NULL ");
			return null;
		}

		System.out.println("Printing receipt for type string: " + selectedPaymentDetails.getPaymentTypeSTR()
				+ " of type : " + selectedPaymentDetails.getPaymentType());
		System.out.println("Number: " + selectedPaymentDetails.getChequeNo() + " Bank: "
				+ selectedPaymentDetails.getBankName() + " Date: " + selectedPaymentDetails.getChequeDate());

		// get Payment details
		List<PaymentUserTracker> paymentUT = new ArrayList<>();
		paymentUT = selectedPaymentDetails.getPaymentUserTracker();
		// The payment type text picks cheque, online or cash layout; cheque and online both read
		// the cheque date, number and bank.
		if (selectedPaymentDetails.getPaymentTypeSTR() != null
				&& selectedPaymentDetails.getPaymentTypeSTR().equalsIgnoreCase("Cheque")) {

			paymentType = PaymentDetails.CHEQUEPAYMENT;
			if (selectedPaymentDetails.getChequeDate() != null)
				chequeDate = Utils.mySqlFormatterDate(selectedPaymentDetails.getChequeDate());
			chequeNo = selectedPaymentDetails.getChequeNo();
			bank = selectedPaymentDetails.getBankName();
		} else if (selectedPaymentDetails.getPaymentTypeSTR() != null
				&& selectedPaymentDetails.getPaymentTypeSTR().equalsIgnoreCase("Online")) {
			paymentType = PaymentDetails.ONLINEPAYMENT;
			if (selectedPaymentDetails.getChequeDate() != null)
				chequeDate = Utils.mySqlFormatterDate(selectedPaymentDetails.getChequeDate());
			chequeNo = selectedPaymentDetails.getChequeNo();
			bank = selectedPaymentDetails.getBankName();
		} else if (selectedPaymentDetails.getPaymentTypeSTR() != null
				&& selectedPaymentDetails.getPaymentTypeSTR().equalsIgnoreCase("Cash")) {
			chequeNo = selectedPaymentDetails.getChequeNo();
		}

		receiptnoprefix = selectedPaymentDetails.getReceiptNoPrefix();
		receiptNo = selectedPaymentDetails.getReceiptNo();
		towards = selectedPaymentDetails.getTowards();
		term = selectedPaymentDetails.getTowards();
		if (selectedPaymentDetails.getReceiptDate() != null)
			receiptDate = Utils.mySqlFormatterDate(selectedPaymentDetails.getReceiptDate());

		if (udt == null) {
			System.out.println(" USER DUE TRACKER is NULL in PRINT");
			return null;
		}

		int itemCount = udt.size();
		DecimalFormat decF = new DecimalFormat("#.00");
		// The line count is handed to createPrintPageNew through paymentcount for padding.
		paymentcount = itemCount;

		// More than 6 lines leaves no room for the acknowledgement slip, so it is left out.
		if (itemCount > 6)
			acknowledgementFlag = false;

		int count = 0;
		int flagItem = 0;
		float total = 0;
		if (paymentUT.isEmpty()) {
			System.out.println("paymentUT is Empty");
			return null;
		}
		for (UserDueTracker item : udt) {
			// The first line opens the item table and supplies the "for" block and receipt
			// reference.
			if (item.getSubItemId() == 1) {
				forSTR = item.getSelectedBlock();
				receiptRef = item.getReceiptRef();
				htmlItemList += itemTableStart();
			}
			count++;
			for (PaymentUserTracker payut : paymentUT) {
				if (item.isPaid()) {
					if ((payut.getUdtSubItemId() == item.getSubItemId()) || (payut.getOldXml() != null && payut.getOldXml().equalsIgnoreCase("old"))) {
						flagItem++;
						htmlItemList += "<tr>";
						htmlItemList += "<td  width=\"60%\";align=\"left\"; >";
						htmlItemList += escapeHtml(item.getItemDesc());
						htmlItemList += "</td>";
						htmlItemList += "<td width=\"40%\"align=\"center\"; >";
						
						if (payut.getOldXml() != null && payut.getOldXml().equalsIgnoreCase("old")) {
							htmlItemList += decF.format(item.getAmountPaid());
							total += item.getAmountPaid();
						} else {
							htmlItemList += decF.format(payut.getAmountPaid());

							total += payut.getAmountPaid();
						}
						htmlItemList += "</td>";
						htmlItemList += "</tr>";
						break;
					}
				}
			}

		}

		// The total is rounded to whole rupees before printing and before conversion to words,
		// e.g. 1234.5 becomes 1235.
		total = Math.round(total);
		
		if (total != 0.0)
			htmlItemList += itemTableGrand(total);

		htmlItemList += getNumberToWordsDetails(total, forSTR, towards);

		Apartment apartment = userFlat.getApartment();
		
		// No matched line means this payment paid nothing on these lines, and null is returned.
		if (flagItem == 0) {
			return null;
		}
		String htmlUserDetails = new String();
		String htmlBankDetail = new String();
		String acknowledgementDetails = new String();

		// The period printed is the due master's start and end date from the selected stats row.
		Date startDate = selectedUserDueStatistics.getUserDueMaster().getStartDate();
		Date endDate = selectedUserDueStatistics.getUserDueMaster().getEndDate();

		htmlUserDetails = createUserDetails(receiptDate, receiptNo, userFlat, headerFlag, receiptRef, chequeDate,
				paymentType, startDate, endDate, forSTR, term, receiptnoprefix);

		htmlBankDetail = createBankDetails(chequeNo, bank, chequeDate, paymentType);

		// The table opened in getReceiptDetails stays open for the bank row and is closed here.
		htmlBankDetail += "</table>";

		if (acknowledgementFlag) {
			acknowledgementDetails = getReceiptDetails(apartment, receiptDate, receiptNo, userFlat, acknowledgementFlag,
					chequeNo, bank, total, null, chequeDate, paymentType, startDate, endDate, forSTR, term,
					receiptnoprefix);
		} else {
			acknowledgementDetails = "";
		}

		String htmlFooterString = getFooterDetails(userFlat, true, acknowledgementFlag);

		String htmlString = createPrintPageNew(htmlItemList, htmlBankDetail, htmlUserDetails, acknowledgementDetails,
				acknowledgementFlag, itemCount, htmlFooterString, headerFlag);


		duesacknowledgementDisplay = new String();
		duesHeaderDisplay = new String();

		return htmlString;
	}
	
	/**
	 * Line count handed from getDuesPrint to createPrintPageNew; it is reset to 0 after use.
	 */
	private Integer paymentcount=0;
	
	/**
	 * Puts the receipt page together. Unless half-receipt printing is on, top padding and outer
	 * wrappers are added. Items sit in a fixed-height box, extra lines add line breaks, and the
	 * acknowledgement slip is added below when enabled.
	 */
	private String createPrintPageNew(String htmlItemList, String htmlBankDetail, String htmlUserDetails,
			String acknowledgementDetails, boolean acknowledgementFlag, int itemCount, String htmlFooterString,
			boolean headerFlag) {

		String htmlString = new String();
		htmlString += "<html><body  style=\"font-family:Times New Roman;font-size:16px;font-style:normal;\">";

		if (UserBean.getUserBeanInstance().getApartmentSettings().isPrintHalfReceipt() != true) {
			htmlString += "<br/><br/><br/><br/><br/><br/><br/>";
			htmlString += "<div  width=\"99%\" align=\"center\" style=\"padding:1px 1px 1px 1px;border:0px red solid;\" >";

			htmlString += "<div width=\"99%\"  style=\"font-family:Times New Roman;font-size:16px;font-style:normal; "
					+ "border:0px gray solid; text-align:left;  padding:1px 1px 1px 1px; \" >";
		}

		htmlString += htmlUserDetails;
		htmlString += htmlBankDetail;
		if (UserBean.getUserBeanInstance().getApartmentSettings().isPrintHalfReceipt() != true) {
			htmlString += "</div>";
			htmlString += "<br/>";
			htmlString += "<div width=\"99%\"  style=\"font-family:Times New Roman;font-size:16px;font-style:normal; "
					+ "border:0px green solid;height:400px; text-align:left; "
					+ "padding:1px 1px 1px 1px;\" >";
		}
		// A fixed 230px box keeps the footer at the same place for short item lists.
		htmlString += " <div style='height: 230px;'>";

		htmlString += htmlItemList;
		htmlString +="</div>";

		// blank ROWS
		if (paymentcount>6) {
			while (paymentcount > 6) {
			htmlString += "<br/>";
			paymentcount--;
			}
		}
        paymentcount=0;
		htmlString += htmlFooterString;

		if (acknowledgementFlag) {
			htmlString += "<br/><br/><br/><br/><br/><br/><br/><br/>";
			htmlString += "<div width=\"99%\"  style=\"font-family:Times New Roman;font-size:14px;font-style:normal; "
					+ "border:0px green solid; text-align:left; "
					+ "padding:1px 1px 1px 1px;\" >";
			htmlString += acknowledgementDetails;
			htmlString += "</div>";
		}
		htmlString += "</div>";
		htmlString += "</div>";
		htmlString += "</body></html>";
		System.out.println("123123");
		System.out.println("Design :" +htmlString);
		return htmlString;
	}

	public String getHeader(Apartment apartment) {
		String htmlHeader = new String();
		// Printed when settings ask for it or once after enduserprint is set; that flag is cleared
		// here so the override lasts for a single header.
		if (UserBean.getUserBeanInstance().getApartmentSettings().isPrintReceiptHeader() || enduserprint) {
			String url = null;
			enduserprint = false;
			// The logo is loaded through apartmentLogo.jsf with the apartment id.
			url = "apartmentLogo.jsf?id=" + apartment.getId();

			htmlHeader = "<div   style='padding:1px 1px 1px 1px; ''>";
			htmlHeader += "<div style=\"float:left;   \">";
			htmlHeader += "<img src=\"" + url + "\"  alt=''/ >";
			htmlHeader += "</div>";
			htmlHeader += "<div style='float:center;'>";

			htmlHeader += "<table border='0%'style='color:green;text-align:center;'>";

			htmlHeader += "<tr>";
			htmlHeader += "<B><I><td style=\" font-size:20px;\">";
			htmlHeader += escapeHtml(apartment.getName());
			htmlHeader += "</I></B></td>";
			htmlHeader += "</tr>";

			htmlHeader += "<tr>";
			htmlHeader += "<td align=\"center\" width=\"350px\" style=\" font-size:12px; font-align:center; \">";
			htmlHeader += escapeHtml(apartment.getStreetAddress()) + ",<br/>" + escapeHtml(apartment.getArea()) + ",<br/>"
					+ escapeHtml(apartment.getCity()) + "," + escapeHtml(apartment.getState()) + "," + apartment.getPostalCode();
			htmlHeader += "</td>";
			htmlHeader += "</tr>";

			htmlHeader += "<tr>";
			htmlHeader += "<td style=\" font-size:10px; font-color:green;\">";
			htmlHeader += apartment.getLandLine();
			htmlHeader += "</td>";
			htmlHeader += "</tr>";

			htmlHeader += "</table>";
			htmlHeader += "</div></div>";
		}
		return htmlHeader;
	}

	/**
	 * Opens the item table with its two headings. The table is left open; itemTableGrand adds the
	 * total row, and getNumberToWordsDetails or the invoice page closes it.
	 */
	public String itemTableStart() {
		String itemTable = new String();
		itemTable = "<table border=\"1%\" width=\"97%\" style=\"font-family:Times New Roman;font-size:14px;font-style:normal; text-align=left\" >";
		itemTable += "<tr>";
		itemTable += "<th style=\"background-color:#efefef;   \" width=\"60%\";>";
		itemTable += "Particulars ";
		itemTable += "</th>";
		itemTable += "<th style=\"background-color:#efefef;  \"; width=\"40%\";text-align=\"center\">";
		itemTable += "Amount(in Rs)";
		itemTable += "</th>";
		itemTable += "</tr>";

		return itemTable;
	}

	/**
	 * Formats with "#.00", so 1500 prints as "1500.00" and 0.5 as ".50".
	 */
	public String itemTableGrand(float total) {
		DecimalFormat df = new DecimalFormat("#.00");
		String trGrand = new String();

		trGrand += "<tr>";
		trGrand += "<th  width=\"60%\";align=\"left\";  >";
		trGrand += "Total in Rupees";
		trGrand += "</th>";
		trGrand += "<th  width=\"40%\";align=\"center\"; >";
		trGrand += df.format(total);
		trGrand += "</th>";
		trGrand += "</tr>";
		
		return trGrand;
	}

	/**
	 * Society header, or four line breaks of spacing when the header is off, followed by the
	 * receipt details table in non-acknowledgement layout.
	 */
	private String createUserDetails(String receiptDate, String receiptNo, Flat userFlat, boolean headerFlag,
			String receiptRef, String checkDate, int paymentType,Date startDate,Date endDate, String forStr, String term, String receiptnoprefix) {
		String htmlUser = new String();
		Apartment apartment = userFlat.getApartment();
		// only display receipt header if explicitly configured
		if (headerFlag) {
			htmlUser = getHeader(apartment);
		} else {
			htmlUser = "<br/><br/><br/><br/>";
		}

		htmlUser = htmlUser
				+ getReceiptDetails(apartment, receiptDate, receiptNo, userFlat, false, null, null, 0.0F, receiptRef, checkDate,
						paymentType, startDate, endDate, forStr,term, receiptnoprefix);

		return htmlUser;
	}

	/**
	 * Returns " ( for X )" for a non-blank value, otherwise an empty string.
	 */
	private String getForDetails(String forStr) {
		String htmlUser = new String();
		try {
		if (forStr != null && !forStr.isEmpty()&& forStr.trim().length() != 0) {
			htmlUser = htmlUser + "" + " ( for " + escapeHtml(forStr) + " )";
		}
	}catch(Exception e) {
		
	}
		return htmlUser;
	}

	private String getTowardsDetails(String towardsStr) {
		String htmlUser = new String();
		if (towardsStr != null && !towardsStr.isEmpty()) {
			htmlUser = htmlUser + "  " + "towards" + " " + escapeHtml(towardsStr);
		}

		return htmlUser;
	}

	/**
	 * A cell spanning two columns with the period, or nothing when either date is missing.
	 */
	private String getPeriodDetails(Date startDate, Date endDate) {
		String htmlUser = new String();
		if (startDate != null && endDate != null) {
			htmlUser = htmlUser + "<td colspan=\"2\" >";
			htmlUser = htmlUser + "Period " + colon + Utils.formatDateMonthYear(startDate) + "  -  " + Utils.formatDateMonthYear(endDate);
			htmlUser = htmlUser + "</td>";
		}
		return htmlUser;
	}

	/**
	 * One table row describing how the receipt was paid: cash, cheque with optional date and bank,
	 * or transfer with UTR, optional date and bank. Any other payment type yields an empty row.
	 */
	private String createBankDetails(String chequeNo, String bank, String checkDate, int paymentType) {

		String htmlBank = new String();

		htmlBank = htmlBank + "<tr>";

		if (paymentType == PaymentDetails.CASHPAYMENT) {
			htmlBank = htmlBank + "<td>";
			htmlBank = htmlBank + "Paid by cash";
			htmlBank = htmlBank + "</td>";
		}
		if (paymentType == PaymentDetails.CHEQUEPAYMENT) {
			htmlBank = htmlBank + "<td>";
			htmlBank = htmlBank + "Cheque Number " + colon + escapeHtml(chequeNo);
			htmlBank = htmlBank + "</td>";
			if (checkDate != null && !checkDate.isEmpty()) {
				htmlBank = htmlBank + "<td>";
				htmlBank = htmlBank + "Cheque Date " + colon + checkDate;
				htmlBank = htmlBank + "</td>";
			}
			if (bank != null && !bank.isEmpty()) {
				htmlBank = htmlBank + "<td>";
				htmlBank = htmlBank + "Drawn on " + colon + escapeHtml(bank);
				htmlBank = htmlBank + "</td>";
			}

		}

		if (paymentType == PaymentDetails.ONLINEPAYMENT) {
			htmlBank = htmlBank + "<td>";
			htmlBank = htmlBank + "UTR ID " + colon + escapeHtml(chequeNo);
			htmlBank = htmlBank + "</td>";
			if (checkDate != null && !checkDate.isEmpty()) {
				htmlBank = htmlBank + "<td>";
				htmlBank = htmlBank + "Transfer Date " + colon + checkDate;
				htmlBank = htmlBank + "</td>";
			}
			if (bank != null && !bank.isEmpty()) {
				htmlBank = htmlBank + "<td>";
				htmlBank = htmlBank + "Bank " + colon + escapeHtml(bank);
				htmlBank = htmlBank + "</td>";
			}

		}

		htmlBank = htmlBank + "</tr>";

		return htmlBank;

	}

	/**
	 * Recipient block for invoices: name, flat address, city, state with postal code, country and
	 * landline.
	 */
	private String getUserDetails(Flat userFlat) {

		String htmlHeader = new String();
		Apartment apartment = userFlat.getApartment();

		htmlHeader = "<table border=\"0%\" width=\"350px\" style=\"color:black;text-align:left;\">";

		htmlHeader += "<tr>";
		htmlHeader += "<B><I><td>";
		htmlHeader += "To";
		htmlHeader += "</I></B></td>";
		htmlHeader += "</tr>";

		htmlHeader += "<tr>";
		htmlHeader += "<B><I><td style=\" font-size:14px;\">";
		htmlHeader += escapeHtml(userFlat.getRegisteredPerson().getName());
		htmlHeader += "</I></B></td>";
		htmlHeader += "</tr>";

		htmlHeader += "<tr>";
		htmlHeader += "<td style=\" font-size:12px; \">";
		htmlHeader += escapeHtml(userFlat.getCompleteAddress()) + ",";
		htmlHeader += "</td>";
		htmlHeader += "</tr>";

		htmlHeader += "<tr>";
		htmlHeader += "<td style=\" font-size:12px; \">";
		htmlHeader += escapeHtml(apartment.getCity()) + ",";
		htmlHeader += "</td>";
		htmlHeader += "</tr>";

		htmlHeader += "<tr>";
		htmlHeader += "<td style=\" font-size:12px; \">";
		htmlHeader += escapeHtml(apartment.getState())+","+apartment.getPostalCode();
		htmlHeader += "</td>";
		htmlHeader += "</tr>";
		
		htmlHeader += "<tr>";
		htmlHeader += "<td style=\" font-size:12px; \">";
		htmlHeader += apartment.getCountry();
		htmlHeader += "</td>";
		htmlHeader += "</tr>";

		htmlHeader += "<tr>";
		htmlHeader += "<td style=\" font-size:10px; font-color:green;\">";
		htmlHeader += apartment.getLandLine();
		htmlHeader += "</td>";
		htmlHeader += "</tr>";

		htmlHeader += "</table>";

		return htmlHeader;
	}

	/**
	 * Invoice rows for number, date, reference and due date, each only when present. The number
	 * also needs the setting that displays system invoices; its prefix is empty.
	 */
	public String invoiceDetails(ApartmentSettings apartmentSettings, String invoice, String duedate, String invoiceDate, String invoiceRef) {
		String htmlHeader = new String();
		String invoiceprefix="";
		if (apartmentSettings.isDisplaySystemInvoice() == true && invoice != null && !invoice.isEmpty()) {
			htmlHeader += "<tr>";
			htmlHeader += "<td>";
			htmlHeader += "Invoice No " + colon + invoiceprefix + escapeHtml(invoice);
			htmlHeader += "</td>";
			htmlHeader += "</tr>";
		}

		if (invoiceDate != null && !invoiceDate.isEmpty()) {
			htmlHeader += "<tr>";
			htmlHeader += "<td>";
			htmlHeader += "Invoice Date " + colon + invoiceDate;
			htmlHeader += "</td>";
			htmlHeader += "</tr>";
		}
		if (invoiceRef != null && !invoiceRef.isEmpty()) {
			htmlHeader += "<tr>";
			htmlHeader += "<td>";
			htmlHeader += "Invoice Ref " + colon + escapeHtml(invoiceRef);
			htmlHeader += "</td>";
			htmlHeader += "</tr>";
		}
		if (duedate != null && !duedate.isEmpty()) {
			htmlHeader += "<tr>";
			htmlHeader += "<td>";
			htmlHeader += "Invoice Due Date " + colon + duedate;
			htmlHeader += "</td>";
			htmlHeader += "</tr>";
		}

		return htmlHeader;

	}

	/**
	 * PAN and service tax rows, each only when the settings hold a value.
	 */
	public String panDetails(ApartmentSettings apartmentSettings) {
		String htmlHeader = new String();
		htmlHeader = "";
		String pan = apartmentSettings.getPanNumber();
		if (pan != null && !pan.isEmpty()) {
			htmlHeader += "<tr>";
			htmlHeader += "<td>";
			htmlHeader += "PAN " + colon + "<B><I>" + escapeHtml(pan);
			htmlHeader += "</I></B></td>";
			htmlHeader += "</tr>";
		}
		String tan = apartmentSettings.getServiceTaxRegistrationNumber();
		if (tan != null && !tan.isEmpty()) {
			htmlHeader += "<tr>";
			htmlHeader += "<td>";
			htmlHeader += "ST Regn.No " + colon + "<B><I>" + escapeHtml(tan);
			htmlHeader += "</I></B></td>";
			htmlHeader += "</tr>";
		}
		return htmlHeader;
	}

	/**
	 * Footer table stating that the document is computer generated; receipts get two line breaks
	 * first unless half-receipt printing is on. isack does not change the output.
	 */
	public String getFooterDetails(Flat userFlat, boolean isRecepit, boolean isack) {
		String htmlHeader = new String();
		if (!UserBean.getUserBeanInstance().getApartmentSettings().isPrintHalfReceipt() && (isRecepit == true)) {
			for (int i = 0; i < 2; i++)
				htmlHeader += "<br/>";
		}
		htmlHeader += ("<table border=\"0%\"   width=\"95%\" style=\" margin:5px 1px 1px 1px; text-align:right; \">");
		htmlHeader += ("<tr>");
		htmlHeader += "<td>";
		boolean invoice = true;
		if (isRecepit) {
			htmlHeader += "  This is computer generated receipt,signature is not required";
			invoice = true;
		}

		else {
			htmlHeader += ("  This is computer generated invoice,signature is not required");
			invoice = false;
		}
		htmlHeader += "</td>";
		htmlHeader += "</tr>";
		if (!isRecepit) {
			htmlHeader += "<tr>";
			htmlHeader += "<td>";
			if (invoice == true) {
				htmlHeader += "Authorised Signatory.";
			}
			htmlHeader += "</td>";
			htmlHeader += "</tr>";

		}

		htmlHeader += ("</table>");
		return htmlHeader;
	}

	/**
	 * Adds the amount in words, the towards text and, for school profiles, the "for" text, then
	 * closes the item table.
	 */
	public String getNumberToWordsDetails(float value, String forSTR, String towards) {
		String htmlHeader = new String();
		try {
			htmlHeader += ("<tr>");
			htmlHeader += "<td align=\"left\"; colspan=\"3\" >";
			htmlHeader += ("Received a sum of rupees ");
			htmlHeader += "<B>" + NumbersToWords.NumberToWordsTranasation(value) + " only </B>";
		} catch (Exception e) {
			e.printStackTrace();
		}
		htmlHeader += getTowardsDetails(towards);
		if (UserBean.getUserBeanInstance().getApartment().getProfileProperties().isSchool())
			htmlHeader += getForDetails(forSTR);
		htmlHeader += "</td>";
		htmlHeader += "</tr>";
		htmlHeader += ("</table>");

		return htmlHeader;
	}

	/**
	 * Table of receipt details. The acknowledgement layout (ackFlag) adds the society code, the
	 * total and the bank row. The receipt layout instead puts the block and the consolidation tag
	 * in their own cells. The role name and consolidation tag are read from
	 * selectedUserDueStatistics, so it must be set.
	 */
	public String getReceiptDetails(Apartment apartment, String receiptDate, String receiptNo, Flat userFlat,
			boolean ackFlag, String chequeNo, String bank, float total, String receiptRef, String checkDate,
			int paymentType, Date startDate, Date endDate, String forStr, String term, String receiptnoprefix) {
		String htmlHeader = new String();

		DecimalFormat df = new DecimalFormat("#.00");
		htmlHeader += ("<table border=\"0%\" width=\"98%\" style=\" margin:2px 1px 1px 1px;\">");
		htmlHeader += ("<tr>");
		if (ackFlag == true) {
			htmlHeader += "<td>";
			htmlHeader += ("Groupz Code " + colon + escapeHtml(String.valueOf(apartment.getSocietyCode())));
			htmlHeader += "</td>";
		}

		String uniqueId = userFlat.getUniqueId();
		if (uniqueId != null && !uniqueId.trim().isEmpty()) {
			htmlHeader += "<td>";
			htmlHeader += ("UId" + colon + escapeHtml(userFlat.getUniqueId()));
			htmlHeader += "</td>";
		}

		htmlHeader += "<td>";
		htmlHeader += (" Date " + colon + escapeHtml(receiptDate));
		htmlHeader += "</td>";
		htmlHeader += ("</tr>");

		htmlHeader += ("<tr>");

		// The receipt number, with its prefix, is printed only when the settings display system
		// receipts.
		if (apartment.getSettings().isDisplaySystemReceipt()) {
			htmlHeader += "<td>";
			if (receiptnoprefix == null || receiptnoprefix.trim().length() == 0) {
				receiptnoprefix = "";
			}
			if (receiptNo != null && !receiptNo.isEmpty()) {
				htmlHeader += ("Receipt No " + colon + escapeHtml(receiptnoprefix) + escapeHtml(receiptNo));
			} else {
				htmlHeader += ("");
			}

			htmlHeader += "</td>";
		}

		if (receiptRef != null && !receiptRef.isEmpty()) {
			htmlHeader += "<td>";
			htmlHeader += ("Receipt Ref" + colon + escapeHtml(receiptRef));
			htmlHeader += "</td>";
		}

		// In receipt layout the name starts a new row; in acknowledgement layout it shares the row
		// with the receipt number.
		if (!ackFlag) {
			htmlHeader += ("</tr>");
			htmlHeader += ("<tr>");
		}
		htmlHeader += "<td>";
		htmlHeader += (escapeHtml(selectedUserDueStatistics.getUserFlatMapping().getRole().getRoleName()) + " Name "
				+ colon + escapeHtml(userFlat.getRegisteredPerson().getName()));
		htmlHeader += "</td>";
		if (ackFlag) {
			htmlHeader += ("</tr>");
		}
		if (!ackFlag) {
			htmlHeader += "<td>";
			htmlHeader += (apartment.getProfileProperties().getGroupOrBlockTypeString() + colon
					+ escapeHtml(String.valueOf(userFlat.getBlockStreetDetails())));
			htmlHeader += "</td>";
			htmlHeader += ("</tr>");
		}

		htmlHeader += ("<tr>");
		htmlHeader += getPeriodDetails(startDate, endDate);
		if (ackFlag) {
			htmlHeader += "<td>";
			htmlHeader += ("Total" + " : Rs " + df.format(total));
			htmlHeader += "</td>";
		} else {

			htmlHeader += "<td>";
			htmlHeader += (apartment.getProfileProperties().getDuesAdditionalString() + colon
					+ escapeHtml(String.valueOf(selectedUserDueStatistics.getUserDueMaster().getConsolidationTag())));
			htmlHeader += "</td>";
		}
		htmlHeader += ("</tr>");

		if (ackFlag) {
			htmlHeader += createBankDetails(chequeNo, bank, checkDate, paymentType);
		}

		return htmlHeader;
	}

	public void setGrandTotal(float grandTotal) {
		this.grandTotal = grandTotal;
	}

	public float getGrandTotal() {

		// Returned rounded, e.g. 1499.5 becomes 1500.
		return Math.round(grandTotal);
	}

	public boolean getGrandTotalNegative() {
		if (grandTotal < 0)
			grandTotalNegative = true;
		else
			grandTotalNegative = false;
		return grandTotalNegative;
	}

	public void setGrandTotalNegative(boolean isGrandTotalNegative) {
		this.grandTotalNegative = isGrandTotalNegative;
	}

	public boolean isAllSocietyMembersSelected() {
		return allSocietyMembersSelected;
	}

	/**
	 * Cannot be set true unless the template applies to society groups.
	 */
	public void setAllSocietyMembersSelected(boolean allSocietyMembersSelected) {
		this.allSocietyMembersSelected = allSocietyMembersSelected;
		if (!templateApplicableForSocietyGroups)
			this.allSocietyMembersSelected = false;
	}

	public boolean isTemplateApplicableForSocietyGroups() {
		return templateApplicableForSocietyGroups;
	}

	public void setTemplateApplicableForSocietyGroups(boolean templateApplicableForSocietyGroups) {
		this.templateApplicableForSocietyGroups = templateApplicableForSocietyGroups;
		if (!templateApplicableForSocietyGroups) { // Reset allSocietyMemberSelected and Clear selection of list of
													// societies.
			allSocietyMembersSelected = false;
			SocietySelectionBean.getSocietySelectionBeanInstance().clearSelection();
		}
	}

	public boolean isNetworkTemplateSelected() {
		return networkTemplateSelected;
	}

	public void setNetworkTemplateSelected(boolean networkTemplateSelected) {
		this.networkTemplateSelected = networkTemplateSelected;
	}
	private boolean networkEditTemplate = false;

	/**
	 * Returns false regardless of the stored flag; isNetworkEditTemplate reports the stored value.
	 */
	public boolean isTemplateEditDisabled() {
		return false;
	}

	public void setTemplateEditDisabled(boolean templateEditDisabled) {
		this.templateEditDisabled = templateEditDisabled;

	}

	public void setNetworkEditTemplate(boolean netTemp) {
		this.networkEditTemplate = netTemp;
	}

	/**
	 * Mirrors templateEditDisabled, overwriting whatever was set through the setter.
	 */
	public boolean isNetworkEditTemplate() {
		networkEditTemplate = templateEditDisabled;
		return networkEditTemplate;
	}

	/**
	 * Next receipt number for the apartment, as combined by DuesManager.
	 */
	public String getCombinedNextReceiptNumber() {
		return DuesManager.getCombinedNextReceiptNumber(UserBean.getUserBeanInstance().getApartment());
	}

	/**
	 * Looks the bean up in the session under "duesManagementBean".
	 */
	public static DuesManagementBean getDueManagementBeanInstance() {
		DuesManagementBean duesManagementBean = (DuesManagementBean) FacesUtil
				.getSessionBeanReference("duesManagementBean");
		return duesManagementBean;
	}

	/**
	 * One file reference per bean instance, so each session keeps its own upload.
	 */
	private File bulkDuesCsvFile = null;
	/**
	 * Temporary files and writers for the accepted and rejected lines of a bulk import, created by
	 * getFileInitialize; download ids are set once writeFileDownload has run.
	 */
	private File bulkRegRejectUsersWithErrorDetailsFile = null;
	private File bulkRegAcceptedUserListFile = null;
	private String bulkRegistrationRejectionListDownloadId = null;
	private String bulkRegistrationAcceptedListDownloadId = null;
	private FileWriter acceptedUserListFileWriter = null;
	private FileWriter rejectUsersWithErrorDetailsFileWriter = null;
	private String bulkRegistrationLastStatus = null;
	/**
	 * Accepted and rejected lines are collected here during the import and written to the files at
	 * the end.
	 */
	StringBuffer acceptedData = null;
	StringBuffer rejectedData = null;
	private boolean bulkDuesRegistrationSuccessful = false;
	/**
	 * Title given to every receipt of a bulk import; empty fields are rejected by
	 * validateBulkTitle.
	 */
	private String bulkTitle;
	/**
	 * Column positions in a full bulk CSV line: country code, mobile and identifier come first.
	 */
	static final int countryCode_offset = 0;
	static final int mobile_offset = 1;
	static final int rollId_offset = 2;
	/**
	 * Positions within the receipt columns once the first three member columns are removed: dates,
	 * tag, cheque data, type, bank, receipt date, receipt reference, comment, then item amounts
	 * from 10.
	 */
	static final int fromdate_offset = 0;
	static final int todate_offset = 1;
	static final int term_offset = 2;
	static final int check_offset = 3;
	static final int checkDate_offset = 4;
	static final int tranType_offset = 5;
	static final int bank_offset = 6;
	static final int receiptDate_offset = 7;
	static final int receiptNo_offset = 8;
	static final int comments_offset = 9;
	static final int item1_offset = 10;
	/**
	 * Number of leading member columns. Header item descriptions are taken from this column on, so
	 * itemDesp index k matches receipt column k.
	 */
	static final int receiptDesc_offset = 3;
	int duesIgnore = 0;

	/**
	 * Imports receipts from the uploaded CSV. Blank and '#' lines are skipped, the first remaining
	 * line is the header, and each row is validated for its member columns, matched to a member by
	 * mobile and identifier, and passed to uploadReceipt. Accepted and rejected lines go to
	 * downloadable files. Runs only after validateBulkTitle has passed.
	 */
	public void bulkDuesRegister(ActionEvent event) {

		if (validationSuccessful == false)
			return;

		// Starts new output files and buffers, and also resets the template state through init().
		getFileInitialize();
		try {
			if (bulkDuesCsvFile == null) {
				System.out.println("CSV file is null");
				discardFileWriters();
				return;
			} else if (!bulkDuesCsvFile.exists()) {
				System.out.println("Empty File");
				discardFileWriters();
				return;
			}
			BufferedReader reader = new BufferedReader(new FileReader(bulkDuesCsvFile));
			String line = null;
			int lineCount = 0;
			List<String> itemDesp = new ArrayList<String>();
			boolean headerFlag = true;
			while ((line = reader.readLine()) != null) {
				lineCount = lineCount + 1;
				if (line.trim().isEmpty()) {
					System.out.println(" Line is Empty");
					continue;
				}

				else if (line.trim().startsWith("#")) {

					System.out.println("Returned  in #");
					continue;
				}

				// Header cells from column 3 on become the item descriptions for every following
				// row.
				if (headerFlag == true) {
					String[] tokenHeader = line.split(",");
					for (int i = receiptDesc_offset; i < tokenHeader.length; i++) {
						itemDesp.add(tokenHeader[i]);
					}

					headerFlag = false;
					continue;
				}

				// Rows with fewer than 13 columns are rejected. String.split drops trailing empty
				// cells, so a row ending in blank item columns may count as short. 13 columns give
				// only 10 receipt columns and no item amounts, which uploadReceipt rejects.
				String[] tokens = line.split(",");
				int tokenCount = tokens.length;
				if (tokens.length < 13) {
					rejectedData.append(line + "Invalid Data \n");
					continue;
				}
				// Receipt columns are copied into this array in order, skipping the three member
				// columns.
				String[] splitTokens = new String[tokenCount - receiptDesc_offset];
				String countryCode = null;
				String mobile = null;
				String rollId = null;
				String formattedMobile = null;
				boolean ErrorValue = false;
				try {
					int index = 0;
					// The first three columns identify the member; the rest are passed on to the receipt upload.
					for (int tokenIndex = 0; tokenIndex < tokens.length; tokenIndex++) {

						if (tokenIndex >= tokens.length) {
							System.out.println("The columns are lesser than expected...not parsing...");
							rejectedData.append(line + "/n");
							return;
						}
						// The country code is checked alone, then the mobile in "+code.number"
						// form, e.g. code "1" and mobile "5550100" give "+1.5550100". A bad value
						// marks the row as failed, but parsing continues so later messages are
						// collected too.
						switch (tokenIndex) {
						case countryCode_offset:
							if (tokens[tokenIndex] != null) {
								try {
									countryCode = tokens[tokenIndex].trim();

									validateMobileNumberCountryCode(countryCode);

								} catch (Exception e) {
									e.printStackTrace();
									rejectedData.append("country code Invalid  ");
									ErrorValue = true;
								}
							} else {
								rejectedData.append("country code cannot be empty  ");
								ErrorValue = true;
							}
							break;

						case mobile_offset:
							if (tokens[tokenIndex] != null) {
								try {
									mobile = tokens[tokenIndex].trim();
									formattedMobile = "+" + countryCode + "." + mobile;
									validateMobileNumber(formattedMobile);

								} catch (Exception e) {
									e.printStackTrace();
									rejectedData.append("Mobile Number Invalid  ");
									ErrorValue = true;
								}
							} else {
								rejectedData.append("Mobile Number cannot be empty  ");
								ErrorValue = true;
							}
							break;

						case rollId_offset:
							if (tokens[tokenIndex] != null) {
								try {
									rollId = tokens[tokenIndex].trim();
									// The identifier must be non-blank; it is matched against the
									// flat's unique id.
									if (rollId.isEmpty()) {
										ErrorValue = true;
										rejectedData.append("Identification cannot be empty  ");

									}
								}

								catch (Exception e) {
									e.printStackTrace();
									rejectedData.append("Identification  Invalid  ");
									ErrorValue = true;
								}
							} else {
								rejectedData.append("Identification cannot be empty  ");
								ErrorValue = true;
							}
							break;

						default:
							if (tokens[tokenIndex] != null) {
								splitTokens[index] = tokens[tokenIndex].trim();
								System.out.println("Splited tokens Index " + index + ": " + splitTokens[index]);
								index = index + 1;
							} else {
								tokens[tokenIndex] = new String();
							}
						}
					}
					// Only rows whose member columns are valid are looked up and imported; an
					// empty result from uploadReceipt means success.
					if (ErrorValue == false) {
						int apartmentId = UserBean.getUserBeanInstance().getApartment().getId();
						UserFlatMapping selectFlatMapping = getMemberUserFlatMapping(apartmentId, formattedMobile,
								rollId);

						String returnString = uploadReceipt(splitTokens, itemDesp, selectFlatMapping, false);
						if (returnString.isEmpty()) {
							acceptedData.append(line + "\n");
							System.out.println("ACCEPTED SuccessFully");

						} else {
							rejectedData.append(line + returnString + "\n ");
							System.out.println("Rejected");
						}

					} else
						rejectedData.append("\n");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			reader.close();

			// Once every line has been read, the buffers are written out and offered as downloads.
			writeFileDownload();
		} catch (Exception e) {
			e.printStackTrace();
			bulkDuesRegistrationSuccessful = false;
			return;
		}
		bulkDuesRegistrationSuccessful = true;
	}

	/**
	 * Writes the two buffers to their files, closes the writers and registers both files as
	 * text/csv downloads, storing the ids for the view.
	 */
	private void writeFileDownload() {
		try {
			acceptedUserListFileWriter.write(acceptedData.toString());
			rejectUsersWithErrorDetailsFileWriter.write(rejectedData.toString());

			acceptedUserListFileWriter.close();
			rejectUsersWithErrorDetailsFileWriter.close();

			bulkRegistrationAcceptedListDownloadId = DownloadManager.addDownloadData(bulkRegAcceptedUserListFile,
					"text/csv");
			bulkRegistrationRejectionListDownloadId = DownloadManager
					.addDownloadData(bulkRegRejectUsersWithErrorDetailsFile, "text/csv");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

    /**
     * End date of the dues summary; uploadReceipt has a local toDate that hides this field.
     */
    Date toDate = new Date();
    
    /**
     * Turns one row of receipt columns into a published, fully paid receipt. The first ten columns
     * are validated, with every problem appended to the result, and item columns whose header is
     * not the ignored column become items. Returns an empty string when published, otherwise the
     * collected messages. newUserRegistrationWithreceipt gives an untitled receipt the title "New
     * Registration" instead of the bulk title.
     */
    public String uploadReceipt(String[] tokens, List<String> itemDesp, UserFlatMapping selectedUserFlatMapping, boolean newUserRegistrationWithreceipt) {
        DueItemMaster item = null;
        List<DueItemMaster> ItemmasterList = null;
        ItemmasterList = new ArrayList<DueItemMaster>();
        DueMaster bulkDueMaster = new DueMaster();
        String returnString = new String();
        String chqDateToken = "";
        // Columns:
        // Start Date
        // End Date
        // Consolidation TAG
        // Check_no
        // Check_date
        // Paid by cheque (yes / no)
        // Bank Details
        // Receipt Date
        // Receipt No
        // Comment
        // Item amounts from index 10
        try {
            // Fewer than ten receipt columns cannot be parsed and are rejected at once.
            if (tokens.length < 10) {
                returnString += "Invalid Data";
                return returnString;
            }
            for (int tokenIndex = 0; tokenIndex < 10; tokenIndex++) {
                if (tokenIndex >= tokens.length) {
                    returnString += "The columns are lesser than expected...not parsing...";
                }
                switch (tokenIndex) {
                    case fromdate_offset:
                        // Start Date
                        String fromString = tokens[tokenIndex].trim();
                        if (!fromString.isEmpty()) {
                            String value = DateFormatter.getValidDate(fromString).trim();
                            if (value != null && !value.isEmpty()) {
                                Date returnDate = DateFormatter.StringToDate(value);
                                bulkDueMaster.setStartDate(returnDate);
                            } else {
                                returnString += "From Date format error";
                            }
                        } else {
                            returnString += "From Date is not set";
                        }
                        break;
                    case todate_offset:
                        // End Date
                        String toDate = tokens[tokenIndex].trim();
                        if (!toDate.isEmpty()) {
                            String value = DateFormatter.getValidDate(toDate);
                            if (value != null && !value.isEmpty()) {
                                Date returnDate = DateFormatter.StringToDate(value);
                                bulkDueMaster.setEndDate(returnDate);
                            } else {
                                returnString += "To Date format error";
                            }
                        } else {
                            returnString += "To Date is not set";
                        }
                        break;
                    case term_offset:
                        // Consolidation TAG
                        String term = tokens[tokenIndex].trim();
                        if (!term.isEmpty()) {
                            bulkDueMaster.setConsolidationTag(term);
                        }
                        break;
                    case check_offset:
                        // Check_no
                        String check = tokens[tokenIndex].trim();
                        if (check != null && !check.isEmpty()) {
                            bulkDueMaster.setCheckNumber(check);
                        }
                        break;
                    // The cheque date is stored only when valid; an invalid or missing cheque date
                    // is reported in the bank column step, and only for cheque payments.
                    case checkDate_offset:
                        // Check_date
                        String checkDate = tokens[tokenIndex].trim();
                        chqDateToken = checkDate;
                        if (!checkDate.isEmpty()) {
                            String value = DateFormatter.getValidDate(checkDate);
                            if (value != null && !value.isEmpty()) {
                                Date returnDate = DateFormatter.StringToDate(value);
                                bulkDueMaster.setCheckDate(returnDate);
                            }
                        }
                        break;
                    // Paid-by-cheque must be "yes" or "no" in any case; anything else is an error.
                    case tranType_offset:
                        // Paid by cheque (yes / no)
                        String tranType = tokens[tokenIndex].trim();
                        if (tranType != null && !tranType.isEmpty()) {
                            if (tranType.equalsIgnoreCase("yes")) {
                                bulkDueMaster.setPaidByCheck(true);
                            } else if (tranType.equalsIgnoreCase("no")) {
                                bulkDueMaster.setPaidByCheck(false);
                            } else {
                                returnString += "Transaction type words error";
                            }
                        } else {
                            returnString += "Transaction type error";
                        }
                        break;
                    case bank_offset:
                        // Bank Details
                        String bankDetails = tokens[tokenIndex].trim();
                        if (!bankDetails.isEmpty()) {
                            bulkDueMaster.setBankName(bankDetails);
                        }
                        // This step relies on the type and cheque columns having been read,
                        // because the columns are handled in order. For cheques the number, a
                        // valid cheque date and a bank name are required.
                        if (bulkDueMaster.isPaidByCheck()) {
                            if (bulkDueMaster.getCheckNumber() == null || bulkDueMaster.getCheckNumber().isEmpty()) {
                                returnString += "Cheque Number is not set";
                            }
                            if (!chqDateToken.isEmpty()) {
                                String value = DateFormatter.getValidDate(chqDateToken);
                                if (value == null || value.isEmpty()) {
                                    returnString += "Cheque Date format error";
                                }
                            } else {
                                returnString += "Cheque Date is not set";
                            }
                            if (bulkDueMaster.getBankName().isEmpty()) {
                                returnString += "Bank Name is not Set";
                            }
                        }
                        break;
                    // The receipt date also becomes the due date of the new master.
                    case receiptDate_offset:
                        // Receipt Date
                        String receiptString = tokens[tokenIndex].trim();
                        if (!receiptString.isEmpty()) {
                            String value = DateFormatter.getValidDate(receiptString);
                            if (value != null && !value.isEmpty()) {
                                Date returnDate = DateFormatter.StringToDate(value);
                                bulkDueMaster.setReceiptDate(returnDate);
                                bulkDueMaster.setDueDate(returnDate);
                            } else {
                                returnString += "Receipt Date Forrmat error ";
                            }
                        } else {
                            returnString += "Receipt Date is not set";
                        }
                        break;
                    // The receipt number column is kept as the receipt reference; the system
                    // number is assigned separately.
                    case receiptNo_offset:
                        // Receipt No
                        String receiptNo = tokens[tokenIndex].trim();
                        if (!receiptNo.isEmpty()) {
                            bulkDueMaster.setReceiptRef(receiptNo);
                        } else {
                            returnString += "Receipt Reference number is not set";
                        }
                        break;
                    case comments_offset:
                        // Comment
                        String comment = tokens[tokenIndex].trim();
                        if (!comment.isEmpty()) {
                            bulkDueMaster.setAdminComment(comment);
                        }
                        break;
                    default:
                        break;
                }
            }
           
            if (selectedUserFlatMapping != null) {
                System.out.println("Valid User");
            } else {
                System.out.println("No user found");
                returnString += "No user found";
            }
            // Items are built only when the receipt columns had no errors and a member was found.
            if (returnString.isEmpty()) {
                int countItem = 0;
                // A column whose header equals the apartment's ignored column is skipped. Item
                // numbers count every other column, including empty ones. Example: headers Water,
                // Ignore, Power with cells "100", "5", "" give Water as item 1 costing 100, while
                // Power counts as 2 but adds no item.
                for (int itemIndex = item1_offset; itemIndex < tokens.length; itemIndex++) {
                    String duesIgnoreDecs = UserBean.getUserBeanInstance().getApartment().getProfileProperties().getDuesImportIgnoreColumn();
                    String desc = itemDesp.get(itemIndex);
                    if (!desc.equalsIgnoreCase(duesIgnoreDecs)) {
                        countItem++;
                        // A cell that fails to parse adds an error; the item is still added with
                        // cost 0, but the error stops publishing.
                        if (tokens[itemIndex].trim() != null && !tokens[itemIndex].trim().isEmpty()) {
                            item = new DueItemMaster();
                            item.setItemNo(countItem);
                            item.setItemDesc(itemDesp.get(itemIndex));
                            item.setDiscount(0);
                            Float cost = 0f;
                            try{
                                cost = Float.valueOf(tokens[itemIndex].trim());
                            } catch (ArithmeticException e) {
                                e.printStackTrace();
                                returnString += "Invalid Item entry";
                            }
                            catch(Exception ex) {
                                ex.printStackTrace();
                                returnString += "Invalid Item entry";
                            }
                            // Each imported item is fully paid: cost, paid, calculated and updated
                            // amounts are all the cell value.
                            item.setItemCost(cost);
                            item.setPaidAmount(cost);
                            item.setPaid(true);
                            item.setCalcAmount(cost);
                            item.setUpdatedAmount(cost);
                            ItemmasterList.add(item);
                        }
                    } else {
                        System.out.println("DUES Ignore Value in Porperties : " + tokens[itemIndex].trim());
                    }
                }
                // A row with no usable item column is rejected.
                if (countItem == 0) {
                    returnString +="Invalid receipt item value";
                }
                returnString.trim();
                if (returnString.isEmpty()) {
                    boolean published = publishedBulkDues(selectedUserFlatMapping, ItemmasterList, bulkDueMaster, newUserRegistrationWithreceipt);
                    if (published) {
                        System.out.println("Receipt generation successful");
                        return returnString;
                    } else {
                        System.out.println("Receipt generation failed");
                        returnString +="Receipt generation failed";
                        return returnString;
                    }
                } else {
                    System.out.println(" Error in the item Line Publish :");
                    return returnString;
                }
            } else {
                System.out.println(" Error in the  Line Dues Master Details :");
                return returnString;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            returnString +="Invalid Data";
        }
        return returnString;
    }
        
    /**
     * Publishes one imported receipt for one member. It builds a single-user recipient XML, sets
     * the title, builds the paid-item XML, saves the master, then builds a fully settled payment
     * and publishes with instant set. Returns false when saving or publishing throws.
     */
    private boolean publishedBulkDues(UserFlatMapping selectedUserFlatMapping, List<DueItemMaster> ItemmasterList, 
            DueMaster bulkDueMaster, boolean newUserRegistrationWithreceipt) {
        startCalculateTime("publishedBulkDues");

        List<String> user = new ArrayList<String>();
        List<String> other = new ArrayList<String>();
        user.add(Integer.toString(selectedUserFlatMapping.getId()));
        // The recipient XML names only this member; the group, role and block lists are empty.
        String xmlUserGroups = DatabaseXmlHelper.createXMLUserGroupString(other, user, other, other, false, false);
        String xmlContentString = DatabaseXmlHelper.createXMLMasterItemsString(ItemmasterList);
        bulkDueMaster.setApartment(selectedUserFlatMapping.getFlat().getApartment());
        if(newUserRegistrationWithreceipt) {
            String title = bulkDueMaster.getTitle();
            if(title ==null || title.isEmpty()) {
              bulkDueMaster.setTitle("New Registration");
            }
        } else {
          if (getBulkTitle() != null) {
            // Apply the bulk title to the published dues
            System.out.println("Bulk Title is null ::");
            bulkDueMaster.setTitle(getBulkTitle());
          }
        }        
        bulkDueMaster.setPublishedDate(new Date());
        bulkDueMaster.setXmlUserGroups(xmlUserGroups);
        bulkDueMaster.setXmlContent(xmlContentString);
        List<Float> mulFactor = new ArrayList<Float>();
        StringBuffer stringUDT = new StringBuffer();

        // Payment content lists each item's number and rounded paid amount, the same format
        // calculateInstantDues produces.
        stringUDT.append("<udtList>");
        float amount = 0;
        for (DueItemMaster item : ItemmasterList) {
            mulFactor.add(1f);
            stringUDT.append("<udt>");
            stringUDT.append("<subItem>").append(item.getItemNo()).append("</subItem>");
            stringUDT.append("<Amount>").append(Math.round(item.getPaidAmount())).append("</Amount>");
            stringUDT.append("</udt>");
            // The payment amount is the item costs plus the member's last carry-forward. Example:
            // items 500 and 300 with carry-forward 50 give 850.
            amount = amount+ item.getItemCost();
        }
        stringUDT.append("</udtList>");
        try {
            float CFAmount = DuesManager.getLastPaymentCarryForwardAmount(selectedUserFlatMapping);
            
            amount += CFAmount;
            // The master is saved before the payment, which refers to it.
            bulkDueMaster.save();
            selectedPaymentDetails = new PaymentDetails();
            if (bulkDueMaster.isPaidByCheck()) {
                selectedPaymentDetails.setPaymentTypeSTR("Cheque");
                selectedPaymentDetails.setPaymentType(PaymentDetails.CHEQUEPAYMENT);
                selectedPaymentDetails.setChequeDate(bulkDueMaster.getCheckDate());
                selectedPaymentDetails.setChequeNo(bulkDueMaster.getCheckNumber());
                selectedPaymentDetails.setBankName(bulkDueMaster.getBankName());
            } else {
                selectedPaymentDetails.setPaymentTypeSTR("Cash");
                selectedPaymentDetails.setPaymentType(PaymentDetails.CASHPAYMENT);
            }
            selectedPaymentDetails.setAmount(amount);
            selectedPaymentDetails.setPaymentDate(new Date());
            selectedPaymentDetails.setCarryForwardAmount(CFAmount);
            selectedPaymentDetails.setContent(stringUDT.toString());
            selectedPaymentDetails.setReceiptDate(bulkDueMaster.getReceiptDate());
            selectedPaymentDetails.setApartment(bulkDueMaster.getApartment());
            // Imported receipts settle the due, so the payment balance is 0.
            selectedPaymentDetails.setBalance(0);
            selectedPaymentDetails.setDueMaster(bulkDueMaster);
            DuesManager.publishDuesToMembers(ItemmasterList, bulkDueMaster, selectedUserFlatMapping, mulFactor, true, selectedPaymentDetails);
            endCalculateTime("publishedBulkDues");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
        
    /**
     * Returns the mapping of the first person with this mobile whose flat is in the apartment and
     * whose unique id matches, ignoring case and surrounding spaces. Returns null when nobody
     * matches.
     */
    private UserFlatMapping getMemberUserFlatMapping(int apartmentId, String formattedMobile, String UniqueId) {
        List<UserFlatMapping> ufmappings = new ArrayList<UserFlatMapping>();
        List<Person> people = UserGroupManager.findPeopleByMobile(formattedMobile);
        Flat selectedMember = null;
        UserFlatMapping selectedUserFlatMapping = null;
        for (Person person : people) {

            Flat flat = person.getFlat();
            if (flat.getApartment().getId() == apartmentId) {
                if (flat.getUniqueId() != null && flat.getUniqueId().trim().equalsIgnoreCase(UniqueId.trim())) {
                    selectedMember = flat;
                    selectedUserFlatMapping = DBOperations.getUserFlatMappingForFlat(selectedMember.getId());
                    break;
                }
            }
        }
        return selectedUserFlatMapping;
    }        

    /**
     * Creates new temporary files, writers and empty buffers for a bulk run; an I/O failure is
     * only printed.
     */
    private void getFileInitialize() {
        init();
        try {
            bulkRegAcceptedUserListFile = File.createTempFile("acceptedlist", ".txt");
            bulkRegRejectUsersWithErrorDetailsFile = File.createTempFile("rejectedlist", ".txt");
            acceptedUserListFileWriter = new FileWriter(bulkRegAcceptedUserListFile);
            rejectUsersWithErrorDetailsFileWriter = new FileWriter(bulkRegRejectUsersWithErrorDetailsFile);
            acceptedData = new StringBuffer();
            rejectedData = new StringBuffer();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes both writers and deletes both files when a run stops before any output.
     */
    private void discardFileWriters() {
        Utils.closeQuietly(acceptedUserListFileWriter, rejectUsersWithErrorDetailsFileWriter);
        if (bulkRegAcceptedUserListFile != null) bulkRegAcceptedUserListFile.delete();
        if (bulkRegRejectUsersWithErrorDetailsFile != null) bulkRegRejectUsersWithErrorDetailsFile.delete();
    }
    
    /**
     * JSF validator: the value must name an existing file.
     */
    public void validateCsvFile(FacesContext context, UIComponent component, Object value) throws ValidatorException {
        if (value == null || value.toString().trim().length() == 0) {
            throwValidationException("No CSV file specified");
        }

        File fl = new File(value.toString());
        if (!fl.exists()) {
            throwValidationException("CSV file does not exist");
        }
    }
    
    /**
     * Stores an uploaded bulk CSV in a new temporary file, deleting the previous one. No size
     * limit is passed. The file name suffix "csv" has no dot before it.
     */
    public void bulkDuesRegistrationFileUpload(UploadEvent event) throws Exception {
        try {
            Random randomGen = new Random();
            byte[] data = FacesUtil.getUploadedFileContents(event.getUploadItem(), Integer.MAX_VALUE);
            if (bulkDuesCsvFile != null && bulkDuesCsvFile.exists()) {
                bulkDuesCsvFile.delete();
            }
            bulkDuesCsvFile = File.createTempFile("bulkDueRegister" + randomGen.nextInt() + "_" + Utils.formatDateForFileName(new Date()), "csv");
            if(bulkDuesCsvFile == null) {
                System.out.println("The receipt csv file uploaded could not create temp file");
                return;
            }
            FileOutputStream fos = new FileOutputStream(bulkDuesCsvFile);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBulkRegistrationRejectionListDownloadId(String bulkRegistrationRejectionListDownloadId) {
        this.bulkRegistrationRejectionListDownloadId = bulkRegistrationRejectionListDownloadId;
    }
    public String getBulkRegistrationRejectionListDownloadId() {
        return bulkRegistrationRejectionListDownloadId;
    }
    public void setBulkRegistrationAcceptedListDownloadId(String bulkRegistrationAcceptedListDownloadId) {
        this.bulkRegistrationAcceptedListDownloadId = bulkRegistrationAcceptedListDownloadId;
    }
    public String getBulkRegistrationAcceptedListDownloadId() {
        return bulkRegistrationAcceptedListDownloadId;
    }
    public void setBulkDuesRegistrationSuccessful(boolean bulkDuesRegistrationSuccessful) {
        this.bulkDuesRegistrationSuccessful = bulkDuesRegistrationSuccessful;
    }
    public boolean isBulkDuesRegistrationSuccessful() {
        return bulkDuesRegistrationSuccessful;
    }
    public void setBulkRegistrationLastStatus(String bulkRegistrationLastStatus) {
        this.bulkRegistrationLastStatus = bulkRegistrationLastStatus;
    }
    public String getBulkRegistrationLastStatus() {
        return bulkRegistrationLastStatus;
    }
    public void setBulkTitle(String bulkTitle) {
        this.bulkTitle = bulkTitle;
    }
    public String getBulkTitle() {
        return bulkTitle;
    }    
    public void setDuesacknowledgementDisplay(String duesacknowledgementDisplay) {
        this.duesacknowledgementDisplay=duesacknowledgementDisplay;
    }
    public String getDuesacknowledgementDisplay() {
        return this.duesacknowledgementDisplay;
    }
    public void setDuesHeaderDisplay(String duesHeaderDisplay) {
        this.duesHeaderDisplay=duesHeaderDisplay;
    }
    public String getDuesHeaderDisplay() {
        return this.duesHeaderDisplay;
    }
    
    private String receiptProcessingStatus = null;
    public String getReceiptProcessingStatus() {return receiptProcessingStatus; }
    public void setReceiptProcessingStatus(String receiptProcessingStatus) { this.receiptProcessingStatus = receiptProcessingStatus; }
    private File receiptStatusFile = null;
    private static Random randomGen = new Random();
    private boolean uploadsize = false;
    
    public void handleReceiptStatusFileUpload(UploadEvent event) throws Exception {
        // The upload is limited to 100 * 1024 = 102400 bytes, the same limit uploadPayment checks.
        byte[] data = FacesUtil.getUploadedFileContents(event.getUploadItem(), 100 * 1024);
        if(receiptStatusFile != null && receiptStatusFile.exists()) { receiptStatusFile.delete(); }
        receiptStatusFile = File.createTempFile("update_receipt_" + randomGen.nextInt() + "_" + Utils.formatDateForFileName(new Date()), "csv");
        FileOutputStream fos = new FileOutputStream(receiptStatusFile);
        // A new file clears the status of the previous run.
        try { fos.write(data); } finally { fos.close(); } receiptProcessingStatus = null;
    }
    /**
     * Deletes the uploaded status file and clears its status, closing the upload screen.
     */
    public void exitProcessingReceiptStatus(ActionEvent event) {
        if(receiptStatusFile != null && receiptStatusFile.exists()) { receiptStatusFile.delete(); }
        receiptStatusFile = null; receiptProcessingStatus = null;
    }

  /**
   * Values of updateTransactionType, compared without case.
   */
  private String CLEARANCESTR = "Clearance";
    private String ROYALTYSTR = "Royalty";
    private String BOTHSTR = "Both";

  /**
   * Applies clearance and royalty updates from the uploaded status file. After the header line
   * each row has unique id, society code, receipt number and receipt date, then the clearance
   * columns, the royalty columns or both, depending on updateTransactionType. Every row is
   * reported in receiptProcessingStatus as done, with the service's message, or rejected with a
   * reason; the full report is also logged.
   */
  public void processReceiptStatusFile(ActionEvent ev) {
    receiptProcessingStatus = null;
    boolean networkGroupAdmin = UserBean.getUserBeanInstance().isNetworkGroupAdmin();

    if(receiptStatusFile != null && receiptStatusFile.exists()) {
      try (BufferedReader buffReader = new BufferedReader(new FileReader(receiptStatusFile))) {
        String line = null;
        StringBuffer statusBuff = new StringBuffer();
        boolean headerFound = false;
        
        while ((line = buffReader .readLine()) != null) {
          String cleanedLine = line.trim();
          if(cleanedLine.length() == 0 || cleanedLine.startsWith("#")) {
            continue;
          }
          
          // The first line that is neither blank nor a comment is the header and is skipped.
          if(!headerFound) {
            headerFound = true;
            continue;  // first line should be skipped as it is header
          }
          
          String [] lineTokens = line.split(",");
          int nbrOfFields = lineTokens.length;
          
          // Minimum columns: 6 for Clearance, 7 for Royalty and 10 for Both.
          if(updateTransactionType.equalsIgnoreCase(CLEARANCESTR) && nbrOfFields < 6 ) {
        	  statusBuff.append("Rejecting line " + line + ", expected minimum 6 fields for Clearance, but found " + nbrOfFields + " fields\n");
        	  continue;
          }

          if(updateTransactionType.equalsIgnoreCase(ROYALTYSTR) && lineTokens.length < 7 ) {
        	  statusBuff.append("Rejecting line " + line + ", expected minimum 7 fields for  Royalty, but found " + nbrOfFields + " fields\n");
        	  continue;
          }

          if(updateTransactionType.equalsIgnoreCase(BOTHSTR) && lineTokens.length < 10 ) {
        	  statusBuff.append("Rejecting line " + line + ", expected minimum 10 fields for Clearance and Royalty, but found " + nbrOfFields + " fields\n");
        	  continue;
          }
          
          String uniqueId = lineTokens[0].trim();
          String groupzCode = lineTokens[1].trim();
          String receiptNoStr = lineTokens[2].trim();
          String receiptDateStr = lineTokens[3].trim();
          
          int total = 0;
          int receiptNo = 0;
          Date receiptDate = null;
          Date clearedDate = null;
          
          String clearanceStatus = "";
          String clearanceDate = "";
          boolean cleared=false;
          String comment="";
          String royaltyDate ="";
          String royaltySubmittedStatus ="";
          boolean royaltySubmitted = false;
          String royaltyChequeNo="";
          String royaltyBankCode="";
          String royaltyAmountStr ="";
          Date royaltyDateColl=null;
          
          float royaltyAmount =0.0f;
          
          // Clearance uses columns 4 (yes or no), 5 (date) and, when present, 6 (comment). In Both
          // mode column 6 is also read as the comment.
          if(updateTransactionType.equalsIgnoreCase(CLEARANCESTR) || updateTransactionType.equalsIgnoreCase(BOTHSTR)) {
        	  clearanceStatus = lineTokens[4].trim(); /* no means not cleared, yes means cleared */
        	  clearanceDate = lineTokens[5].trim();
              
              if(nbrOfFields > 6) {
                 comment = lineTokens[6].trim(); 
              }
              
              if(clearanceStatus.length() == 0) {
                  statusBuff.append("Rejecting line " + line + ", empty Clearance status\n");
                  continue;
              }

              // Only "yes" or "no", in any case, are accepted; "yes" means cleared.
              if(clearanceStatus.equalsIgnoreCase("no") || clearanceStatus.equalsIgnoreCase("yes")) {
            	  if(clearanceStatus.equalsIgnoreCase("no")) {
                	  cleared=false;
                  }else {
                	  cleared = true;
                  }
              } else {
                  statusBuff.append("Rejecting line " + line + ", Clearance status should be either yes or no.\n");
                  continue;
              }
              if(clearanceDate.length() == 0) {
                  statusBuff.append("Rejecting line " + line + ", empty clearance date\n");
                  continue;
              }                        
              
              try {
                  String tmpStr = DateFormatter.getValidDate(clearanceDate);
                  if(tmpStr == null || tmpStr.isEmpty()) {
                   statusBuff.append("Rejecting line " + line + ", invalid clearance date. Format is dd-MM-YYYY\n");
                   continue;
                  }
                  
                  clearedDate = DateFormatter.StringToMysqlDate(tmpStr);
                  
              } catch (Exception e) {
                  receiptDate = null;
                  
                  statusBuff.append("Rejecting line " + line + ", invalid clearance date. Format is dd-MM-YYYY\n");
                  continue;
              }              
          }         
          
          if(updateTransactionType.equalsIgnoreCase(ROYALTYSTR) || updateTransactionType.equalsIgnoreCase(BOTHSTR)) {
        	  // Royalty alone reads date, cheque number and bank code from columns 4-6 with an
        	  // optional amount in 7; Both reads them from 7-9 with the amount in 10.
        	  if(updateTransactionType.equalsIgnoreCase(ROYALTYSTR)) {
        		  royaltyDate = lineTokens[4].trim();
            	  royaltyChequeNo = lineTokens[5].trim();
                  royaltyBankCode = lineTokens[6].trim();
                  if(lineTokens.length > 7 && lineTokens[7] != null)
                	  royaltyAmountStr = lineTokens[7].trim();
               }
              if(updateTransactionType.equalsIgnoreCase(BOTHSTR)) {
            	  royaltyDate = lineTokens[7].trim();
            	  royaltyChequeNo = lineTokens[8].trim();
                  royaltyBankCode = lineTokens[9].trim();
                  if(lineTokens.length > 10 && lineTokens[10] != null)
                	  royaltyAmountStr = lineTokens[10].trim();
               }
                          	  
              if(royaltyDate.length() == 0) {
                  statusBuff.append("Rejecting line " + line + ", empty royalty date\n");
                  continue;
              }                        
              
              try {
            	  String tmpStr = DateFormatter.getValidDate(royaltyDate);
                  if(tmpStr == null || tmpStr.isEmpty()) {
                   statusBuff.append("Rejecting line " + line + ", invalid royalty Cheque date. Format is dd-MM-YYYY\n");
                   continue;
                  }
                  
                  royaltyDateColl = DateFormatter.StringToMysqlDate(tmpStr);
                  
              } catch (Exception e) {
                  receiptDate = null;
                  
                  statusBuff.append("Rejecting line " + line + ", invalid royalty Cheque date. Format is dd-MM-YYYY\n");
                  continue;
              }              
              
              if(royaltyChequeNo.length() == 0) {
                  statusBuff.append("Rejecting line " + line + ", empty Royalty Cheque Number status\n");
                  continue;
              }
              
              if(royaltyBankCode.length() == 0) {
                  statusBuff.append("Rejecting line " + line + ", empty Royalty Bank IFS Code status\n");
                  continue;
              }
              
              // An unparseable royalty amount is logged and left at 0; the row is still processed.
              try {
            	  if(royaltyAmountStr.length() > 0)
                    royaltyAmount = Float.valueOf(royaltyAmountStr);
              } catch (Exception e) {
            	  System.out.println(" Royalty Value amount Exception");
                  e.printStackTrace();
              } 
          }
                         
          if(uniqueId.length() == 0) {
            statusBuff.append("Rejecting line " + line + ", empty unique Id\n");
            continue;
          }
          
          if(groupzCode.length() == 0) {
            statusBuff.append("Rejecting line " + line + ", empty groupz code\n");
            continue;
          }
          
          if(receiptNoStr.length() == 0) {
            statusBuff.append("Rejecting line " + line + ", empty receipt number\n");
            continue;
          }
          
          // The receipt number must be an integer, so "R-12" is rejected while "12" passes.
          try {
            receiptNo = Integer.parseInt(receiptNoStr);
          }
          catch(NumberFormatException nfe) {
            statusBuff.append("Rejecting line with receipt number " + receiptNoStr + ", invalid receipt number\n");
            continue;          
          }
          
          if(receiptDateStr.length() == 0) {
            statusBuff.append("Rejecting line " + line + ", empty receipt date\n");
            continue;
          }
          
          try {
              String tmpStr = DateFormatter.getValidDate(receiptDateStr);
              if(tmpStr == null || tmpStr.isEmpty()) {
               statusBuff.append("Rejecting line " + line + ", invalid receipt date. Format is dd-MM-YYYY\n");
               continue;
              }
              
              receiptDate = DateFormatter.StringToMysqlDate(tmpStr);
              
          } catch (Exception e) {
              receiptDate = null;
              
              statusBuff.append("Rejecting line " + line + ", invalid receipt date. Format is dd-MM-YYYY\n");
              continue;
          }

          // The society code must exist. A society other than the user's own is allowed only for a
          // network administrator whose administered group contains it.
          Apartment apt = DBOperations.getApartmentByCode(groupzCode);
          if(apt == null) {
            statusBuff.append("Rejecting line with groupz code " + groupzCode + ", invalid groupz code\n");
            continue;
          } else if(apt.getId() != UserBean.getUserBeanInstance().getApartmentId()){
            if(!networkGroupAdmin) {
              statusBuff.append("Rejecting line with groupz code " + groupzCode + ", permission denied\n");
              continue;
            } 
            
            SocietyGroup sgroup = UserBean.getUserBeanInstance().getAdministeredGroup();
            if(sgroup == null) {
              statusBuff.append("Rejecting line with groupz code " + groupzCode + ", permission denied\n");
              continue;
            } else {
              List<Apartment> societies = sgroup.getSocieties();
              boolean found = false;
              for(Apartment a : societies) {
                if(a.getId() == apt.getId()) {
                  found = true;
                  break;
                }
              }
              
              if(!found) {
                statusBuff.append("Rejecting line with groupz code " + groupzCode + ", permission denied\n");
                continue;                
              }
            }
          }
          
          UserFlatMapping ufm = DBOperations.getUserFlatMappingByUniqueId(uniqueId, apt.getId());
          
          if(ufm == null) {
            statusBuff.append("Rejecting line with unique id " + uniqueId + ", ID not found\n");
            continue;                            
          } else {
            // Updating a member needs the manage-users right or network administrator status.
            if(!(UserBean.getUserBeanInstance().getRole().isManageUsers()) && networkGroupAdmin == false) {
              statusBuff.append("Rejecting line with unique id " + uniqueId + ", permission denied\n");
              continue;                            
            }
          }
          String returnVal ="";
          if(updateTransactionType.equalsIgnoreCase(CLEARANCESTR)) {
        	  returnVal = DuesManager.clearancePaymentByUpload(ufm, receiptNo, receiptDate, cleared, clearedDate, comment,total);
          }else if(updateTransactionType.equalsIgnoreCase(ROYALTYSTR)) {
        	  returnVal = DuesManager.updatePaymentRoyalty(ufm, receiptNo, receiptDate, royaltyDateColl, royaltyBankCode, royaltyChequeNo, royaltyAmount);
        	  
          }else if(updateTransactionType.equalsIgnoreCase(BOTHSTR)) {
        	  returnVal = DuesManager.clearancePaymentAndRoyalty(ufm, receiptNo, receiptDate, cleared, clearedDate, comment, royaltyDateColl, royaltyBankCode, royaltyChequeNo, royaltyAmount, total);
          }
          
          // Known result strings are compared without case but with their exact spacing, and
          // echoed in the report; any other result reports that the receipt could not be updated.
          if(returnVal.equalsIgnoreCase("SUCCESS")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ") - DONE\n");
          }
          else if(returnVal.equalsIgnoreCase(" Invalid Data")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else if(returnVal.equalsIgnoreCase("Receipt Date is null ")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else if(returnVal.equalsIgnoreCase("Receipt Number is 0 ")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else if(returnVal.equalsIgnoreCase("Not Deposited ")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else if(returnVal.equalsIgnoreCase(" Royalty paid already")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else if(returnVal.equalsIgnoreCase("Invalid Payment data")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else if(returnVal.equalsIgnoreCase("Already cleared Item ")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else if(returnVal.equalsIgnoreCase("Not a cleared payment ")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else if(returnVal.equalsIgnoreCase(" Cash receipt cant be bounced")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else
              statusBuff.append("Could not update the receipt in line - " + line + "\n");
        }

        statusBuff.append("Processing completed\n");
        receiptProcessingStatus = statusBuff.toString();
        Logger.getLogger().log("Cancel receipt status - " + receiptProcessingStatus);
      }
      catch(Exception e) {
        e.printStackTrace();
        // A failure while reading the file ends processing; the report then holds only the failure
        // message.
        receiptProcessingStatus = "Processing failed - " + e.getMessage();
      }
    }
  }

  /**
   * At least one item must be marked for removal; otherwise the message is set and validation
   * fails.
   */
  public boolean validateRemoveItem() {
	  lastErrorMessage = "";
	  dueValidationSuccessful = true;
	  
	  try {
		  boolean selected = false;
		  for (DueItemMaster dim : itemMasterList) {
			  if(dim.isSelectedForRemove()) {
				  selected = true;
				  break;
			  }
		  }
	  
	  	  if(selected) {
			  lastErrorMessage = "";
			  dueValidationSuccessful = true;
			  return true;
		  }
	  } catch (Exception e) {
		e.printStackTrace();

	  }
	  
	  lastErrorMessage = "Error: No items selected to remove";
	  dueValidationSuccessful = false;
	  return false;
  }
  
  /**
   * Keeps the unmarked items, renumbers them from 1 and recalculates amounts for the selected
   * member. Example: removing marked item 2 of 4 leaves items numbered 1, 2 and 3.
   */
  public void removeItem(ActionEvent ev) {
    if(itemMasterList == null) return;

    boolean status = validateRemoveItem();
    if(status == false) return;    
    
    List<DueItemMaster> finalizedDueItemMaster = new ArrayList<DueItemMaster>();
    
    UserFlatMapping ufm = null;
    try {
	    ufm = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();
      
	    // keeping the items not selected for removal
	    for (DueItemMaster selectedItem : itemMasterList) {
	      if(!(selectedItem.isSelectedForRemove()))
	        finalizedDueItemMaster.add(selectedItem);
	    }      
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    itemMasterList = null;
    itemMasterList = finalizedDueItemMaster;
    // Resetting item numbers
    int count = 0;
    
    for (DueItemMaster dim : itemMasterList) {
    	count ++;
    	dim.setItemNo(count);
    }
    calculateInstantDues(selectedDueMaster.getStartDate(), selectedDueMaster.getEndDate(), ufm);
    
  } 

  public void setError(boolean error) {
    this.error = error;
  }

  public boolean isError() {
    return error;
  }

  public boolean isUpdateDues() {
    return isDueValidationSuccessful();
  }

  /**
   * Allows saving or publishing only after successful validation and for a positive total.
   */
  public boolean isSaveOrPublishDues() {
    // Both validation and a positive grand total are needed to save or publish.
    if (isDueValidationSuccessful()) {
      // The zero-amount message is set only after validation passed, so an earlier validation
      // message is not overwritten. Example: validation true with grandTotal 0 returns false with
      // this message.
      if (grandTotal <= 0) {
        lastErrorMessage = "Error: Receipt cannot be made for zero or negative amount";
      }
    }
    return (isDueValidationSuccessful() && !(grandTotal <= 0));
  }

  public void setSaveTemplate(boolean saveTemplate) {
    this.saveTemplate = saveTemplate;
  }

  public boolean isSaveTemplate() {
    return saveTemplate;
  }

  public void setLockedItem(boolean lockedItem) {
    this.lockedItem = lockedItem;
  }

  public boolean isLockedItem() {
    return lockedItem;
  }

  /**
   * Label of the payment mode in use: "Check", "Online" or "Cash".
   */
  public String getSelectedTransactionType() {
	if(isCheckTransaction()) {
		return "Check";
	} else if(isOnlineTransaction()) {
		return "Online";
	} 
	
    return "Cash";
  }
  
  /**
   * Discards its argument; the mode changes through transactionTypeChanged or the two flag
   * setters.
   */
  public void setSelectedTransactionType(String tt) {
  }

  public boolean isCheckTransaction() {
	System.out.println("Returning Transaction Type : " + checkTransaction);
    return checkTransaction;
  }

  public void setCheckTransaction(boolean checkTransaction) {
	System.out.println("Setting Transaction Type : " + checkTransaction);
    this.checkTransaction = checkTransaction;
  }
  

  /**
   * Prepares the payment screen for a new member: clears the UI flag, payment and welcome-kit
   * lists, selected payment and kit, balance, carry-over, coupon code and payment mode.
   */
  public void resetFlags(ActionEvent ev) {
	uiRequest = false;
    
    paymentDetailsList = new ArrayList<PaymentDetails>();
    welcomeKitDetailsList = new ArrayList<WelcomeKit>();

    lastErrorMessage = "";
    
    selectedPaymentDetails = new PaymentDetails();
    setPaidFlag = false;

    carryOverFlag = false;
    balance = 0;
    code ="";
    
    selectedWelcomeKitDetails = new WelcomeKit();
    checkTransaction = false;
    onlineTransaction = false;
  }
   
  /**
   * Sets the payment mode from the radio value, compared without case: "check" gives cheque,
   * "online" gives transfer, anything else gives cash. uiRequest is set so the next read of the
   * tracker list keeps the lines already on screen.
   */
  public void transactionTypeChanged(ValueChangeEvent vce) {
    HtmlSelectOneRadio transactionTypeSelectOneRadio = (HtmlSelectOneRadio) vce.getComponent();
    String transactionType = (String)transactionTypeSelectOneRadio.getValue();
    
    if (transactionType != null) {
      checkTransaction = transactionType.equalsIgnoreCase("check") ? true:false;
      onlineTransaction = transactionType.equalsIgnoreCase("online") ? true:false;
      this.uiRequest = true;
    }
  }

  
  /**
   * Label of the first date field: "Cheque Date", "Transfer Date", or "Pickup Date" for cash.
   */
  public String getTransactionStartDateString() {
    if(checkTransaction) return "Cheque Date "; 
    
    if (onlineTransaction) return "Transfer Date ";
    
    return "Pickup Date ";
  }
  
  /**
   * Label of the second date field; transfers share the "Deposit Date" label with cash.
   */
  public String getTransactionEndDateString() {
    return checkTransaction ? "Cleared Date ":"Deposit Date "; 
  }
  

  public void setUIRequest(boolean uiRequest) {
    this.uiRequest = uiRequest;
  }
  


  public boolean isUiRequest() {
    return this.uiRequest;
  }

  public void setUpdateTransactionType(String txnType) {
    this.updateTransactionType = txnType;
  }
  
  
  public String getUpdateTransactionType() {
	    return this.updateTransactionType;
  }
  
  

  public void setAllDueCommissionConsolidatedList(
		List<DueCommissionDetails> allDueCommissionConsolidatedList) {
	this.allDueCommissionConsolidatedList = allDueCommissionConsolidatedList;
  }

  /**
   * Reloaded from DuesManager on each read.
   */
  public List<DueCommissionDetails> getAllDueCommissionConsolidatedList() {
	  allDueCommissionConsolidatedList = DuesManager.getAllDueCommissionConsolidatedList();
      return allDueCommissionConsolidatedList;
  }
  
  public void setSelectedDueCommissionDetails(
	DueCommissionDetails selectedDueCommissionDetails) {
	this.selectedDueCommissionDetails = selectedDueCommissionDetails;
  }
 
  public DueCommissionDetails getSelectedDueCommissionDetails() {
    return selectedDueCommissionDetails;
  }


  public void setUserDueMasterListUserManagementFlag(boolean flg) {
    this.userDueMasterListUserManagementFlag = flg;
  }

  public boolean isUserDueMasterListUserManagementFlag() {
    return userDueMasterListUserManagementFlag;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }


  /**
   * Name of the member whose dues are shown, taken from user management or from the selected stats
   * row, following the same flag as getUserDueMasterList. Any failure yields an empty string.
   */
  public String getUserName() {
    userName = "";
    try {
      if(userDueMasterListUserManagementFlag) {
        UserFlatMapping ufm = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();
        if(ufm != null) {
          userName = ufm.getFlat().getRegisteredPerson().getName();
        }
      } else {
        if(selectedUserDueStatistics != null)
          userName = selectedUserDueStatistics.getUserFullName();
      }
    } catch(Exception e) {
      e.printStackTrace();
    }

    return userName;
  }


  public void setBlockList(Collection<String> blockList) {
    this.blockList = blockList;
  }

  /**
   * Role information of the member selected in user management, built by initRoleInformation;
   * getBlockList and getSubDivision read their lists from it.
   */
  RoleInformationManager roleInfn = null;
	// Labels and values for role.
	private String divLabel;
	private String subDivLabel;

	/**
	 * The setter stores a value, but getBalanceSTR derives the label from carryOverFlag instead.
	 */
	private String balanceSTR;

	/**
	 * Loads the member's flat division and sub-division into divName and subDivName, then
	 * refreshes the division lists and labels.
	 */
	public void initValues(UserFlatMapping selectedMapping){
		if(null!=selectedMapping){
			// To init the user mapping data to the division & sub-division even if it doesn't have the role assigned;
			System.out.println("Calling init values and selected mapping not null");
			if(null!=selectedMapping.getFlat()){
				System.out.println("selected mapping and flat not null");
				divName =selectedMapping.getFlat().getBlockStreetDetails();
				subDivName =selectedMapping.getFlat().getSubDivision();
				System.out.println("Block:"+divName);
				System.out.println("Subblock:"+subDivName);
				
			}
		}
		checkDivision(null);
	}
	
	/**
	 * Rebuilds the division list and the division and sub-division labels from the selected
	 * member's role. Without a role the lists stay empty and the labels are unchanged.
	 */
	public void checkDivision(ActionEvent e) {
		System.out.println("Calling check division");

		blockList = new ArrayList<String>();
		subDivision = new ArrayList<String>();
		initRoleInformation();
		if (roleInfn != null) {
			blockList = roleInfn.getdivisionlist();
			divLabel = roleInfn.getDivisionLabel();
			subDivLabel = roleInfn.getSubDivisionLabel();
		}
		if (blockList.size() != 0 && !blockList.isEmpty()) {
			return;
		}
	}

	/**
	 * Clears the chosen sub-division and reloads the sub-division list for divName; failures are
	 * ignored.
	 */
	public void checkSubDivision(ActionEvent e) {
		try {
			selectedDueMaster.setSelectedSubBlock(new String());
			subDivision = getSubDivision();
		} catch (Exception exe) {
		}
	}

	/**
	 * Rebuilds role information only when the selected member has a role; otherwise the earlier
	 * roleInfn is kept.
	 */
	public void initRoleInformation() {

		if (UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping().getRole() != null) {
			roleInfn = new RoleInformationManager(UserManagementBean.getUserManagementBeanInstance()
					.getSelectedUserFlatMapping().getRole());
		}

	}

	/**
	 * Divisions from the selected member's role, or an empty list when there is no role or the
	 * lookup fails.
	 */
	public Collection<String> getBlockList() {

		try {
			if (UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping() != null
					&& UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping()
							.getRole() != null) {
				initRoleInformation();
				blockList = roleInfn.getdivisionlist();
			}
			if (blockList == null || blockList.isEmpty()) {
				blockList = new ArrayList<String>();
			}
		} catch (Exception e) {
			blockList = new ArrayList<String>();
			System.out.println(" Error in getdiv method userreg bean :-->> " + e.getMessage());
		}
		return blockList;
	}

	/**
	 * Sub-divisions of divName from the role information; an empty division, or a failure such as
	 * missing role information, yields an empty list.
	 */
	public Collection<String> getSubDivision() {

		try {
			if (divName == null || divName.isEmpty() || divName.equalsIgnoreCase("")) {
				subDivision = new ArrayList<String>();
			} else {
				System.out.println(" Division name is Not Empty :--> " + divName);
				subDivision = roleInfn.getSubivisionList(divName);
			}
		} catch (Exception e) {
			subDivision = new ArrayList<String>();
			System.out.println(" Error in getsub-division method userreg bean --> " + e.getMessage());
		}
		return subDivision;
	}

	public void setSubDivision(Collection<String> subDivision) {
		this.subDivision = subDivision;
	}

	public void setThanksNotes(boolean thanksNotes) {
		this.thanksNotes = thanksNotes;
	}

	/**
	 * Once switched off it stays off until set again. While on, it follows the society's first
	 * profile: true when email or SMS is enabled, false when both are disabled. Failures leave the
	 * value as it was.
	 */
	public boolean isThanksNotes() {

		if (thanksNotes == false) {
			return thanksNotes;
		}
		try {
			Apartment apartment = UserBean.getUserBeanInstance().getApartment();

			List<SocietyProfile> societyProfileList = DuesDBOperations.getSocietyProfile(apartment);
			if (!societyProfileList.isEmpty()) {
				SocietyProfile societyprofile = societyProfileList.get(0);
				if (societyprofile != null) {
					if (societyprofile.isEmailEnabled() || societyprofile.isSmsEnabled()) {
						thanksNotes = true;
					} else {
						thanksNotes = false;
					}
				}
			}
		} catch (Exception e) {
		}

		return thanksNotes;
	}

	/**
	 * Queues a thank-you email and SMS from the sender to the paying member, with the amount, the
	 * towards text and, for schools, the "for" text. The email adds a portal link from the
	 * apartment settings, with a built-in fallback address. Failures are printed and the message
	 * is not sent.
	 */
	private void sendEmailAndSmsMessage(UserFlatMapping fromAddress, UserFlatMapping toAddress, float paidAmount,
			String towards, String forStr) {
		EmailAndSmsMessage message = new EmailAndSmsMessage();

		message.setTitle("Payment received - Thank You");
		message.addToAddress(toAddress);
		message.setFromAddress(fromAddress);
		try {
			

			Apartment apt = fromAddress.getFlat().getApartment();
			if (fromAddress.getFlat() == null || apt == null) {
				return;
			}

			DecimalFormat dF = new DecimalFormat("#.00");
			// The amount is formatted to two decimals and parsed back, so 1500.456 prints as
			// 1500.46 and 1500 prints as 1500.0.
			float total = Float.parseFloat(dF.format(paidAmount));

			String smsStr = "Dear $ContactPersonName," + "Thank you for making payment of Rs." + total;
			String mailStr = "Dear $ContactPersonName," + "Thank you for making payment of Rs." + total;

			// --------------Checking the Towards--------------------
			if (towards != null && !towards.isEmpty()) {
				smsStr = smsStr + " towards " + towards;
				mailStr = mailStr + " towards " + towards;
			}

			// --- If the apartment is school and if the for-message is not null or not empty, appending it to the message

			if (apt.getProfileProperties().isSchool() && (forStr != null) && !forStr.trim().isEmpty()) {
				smsStr = smsStr + "(for " + forStr + ")";
				mailStr = mailStr + "(for " + forStr + ")";
			}

			smsStr = smsStr + ".";
			mailStr = mailStr + ".";

			// The portal text is added only when settings exist for the apartment.
			ApartmentSettings aptSettings = ApartmentManager.getApartmentSettings(apt.getId());
			if (aptSettings != null) {
				mailStr = mailStr + " Please login to portal ";
				String loginURL = aptSettings.getReturnUrl();
				if (aptSettings != null && loginURL != null && !loginURL.isEmpty()) {
					mailStr = mailStr + loginURL;
				} else {
					mailStr = mailStr + "http://portal.example";
				}
				mailStr = mailStr + " to print or view the receipt ." + "<br/>" + " -" + apt.getName();
			}

			message.setApartmentId(apt.getId());
			message.setText(smsStr);
			message.setBody(mailStr);
			message.setSaveCopyToSentFolder(false);
			DispatchMessageQueue.getInstance().addMessageToQueue(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the selected template after first deleting its society group reference. If deleting
	 * the reference fails, the template is kept. The outcome is logged.
	 */
	public void deleteTemplate(ActionEvent event) {
		if (selectedDueTemplate != null) {
			SocietyGroupReference SGR = null;
			
			try{
				
			try{
				   if(selectedDueTemplate.getSocietyGroupReference()!=null){
			  
				   SGR = selectedDueTemplate.getSocietyGroupReference();
				   SGR.delete();
				   }
				}catch(Exception e){
				   e.printStackTrace();
				   System.out.println(" SocietyGroupReference is null ");
				   return;
				}
			
			   try{
				   selectedDueTemplate.delete();
				   Logger.getLogger().log(" Template Deleted Successfully" + selectedDueTemplate.getTitle());
			   }catch(Exception e){
				   Logger.getLogger().log("Due template delete is not Successfully" + selectedDueTemplate.getTitle());
				   e.printStackTrace();
				   return;
			   }
			  
			}catch(Exception e){
				e.printStackTrace();
				return;
			}
		}else{
			System.out.println(" Template Null");
		}
	}

	/**
	 * Archives the current template and saves it; restoreTemplate reverses this.
	 */
	public void editTemplate(ActionEvent event) {
		if (currentDueTemplate == null) {
			return;
		}
		currentDueTemplate.setArchive(true);
		currentDueTemplate.save();
		Logger.getLogger().log(" Template Edit  Successfully" + currentDueTemplate.getTitle());
	}

	public void restoreTemplate(ActionEvent event) {
		if (currentDueTemplate == null) {
			return;
		}
		currentDueTemplate.setArchive(false);
		currentDueTemplate.save();
		Logger.getLogger().log(" Template restore Successfully" + currentDueTemplate.getTitle());
	}

	/**
	 * Yes and No choices, built new on each read.
	 */
	public List<String> getTemplateStatusList() {

		templateStatusList = new ArrayList<String>();
		templateStatusList.add("Yes");
		templateStatusList.add("No");
		return templateStatusList;
	}

	public void setEditTemplateGroupzDisabled(boolean editTemplateGroupzDisabled) {
		this.editTemplateGroupzDisabled = editTemplateGroupzDisabled;
	}

	public boolean isEditTemplateGroupzDisabled() {
		return editTemplateGroupzDisabled;
	}

	public void setSelectedPaymentDetails(PaymentDetails selectedPaymentDetails) {
		this.selectedPaymentDetails = selectedPaymentDetails;
	}

	/**
	 * A payment search without dates defaults to the last 30 days. Example: today 31 March gives 1
	 * March to 31 March.
	 */
	public PaymentDetails getSelectedPaymentDetails() {
		if (selectedPaymentDetails.getFromDate() == null || selectedPaymentDetails.getToDate() == null) {
			Calendar today = Calendar.getInstance();
			selectedPaymentDetails.setToDate(new Date());

			today.add(Calendar.DATE, -30);
			selectedPaymentDetails.setFromDate(today.getTime());
		}
		return selectedPaymentDetails;
	}

	public void setPaymentDetailsList(List<PaymentDetails> paymentDetailsList) {
		this.paymentDetailsList = paymentDetailsList;
	}

	public List<PaymentDetails> getPaymentDetailsList() {
		if (paymentDetailsList != null) {
			System.out.println("getpaymentDetailsList Size: " + paymentDetailsList.size());
		}
		return paymentDetailsList;
	}

	/**
	 * Starts a new payment on the track payment screen. The payment is linked to the selected due,
	 * cash mode is set, and uiRequest and setPaidFlag are set so the lines on screen are kept.
	 */
	public void addNewPayment(ActionEvent event) {
		lastErrorMessage = "";
		dueValidationSuccessful = true;
		selectedPaymentDetails = null;
		selectedPaymentDetails = new PaymentDetails();
		if (selectedUserDueStatistics != null && selectedUserDueStatistics.getUserDueMaster() != null) {
			selectedPaymentDetails.setDueMaster(selectedUserDueStatistics.getUserDueMaster());
		}
		checkTransaction = false;
		onlineTransaction = false;
		if (paymentDetailsList == null || paymentDetailsList.isEmpty()) {
			paymentDetailsList = new ArrayList<PaymentDetails>();
		}
		uiRequest = true;
		setPaidFlag = true;

		// With a null event, calculateUserDueItems adds each line's pay-now amount to its paid
		// amount and fills selectedPaymentDetails with the amount and item breakdown, which
		// validatePayment then checks.
		calculateUserDueItems(null); // this is required to check the order of the payments
		if (!validatePayment()) {
			return;
		}
	}

	/**
	 * Checks a payment before it is added or saved: due order for ordered dues, a positive rounded
	 * amount, and no line marked as credit. It also records on the payment whether any line being
	 * paid now is mandatory. Returns false with a message on failure.
	 */
	private boolean validatePayment() {
		boolean returnValue = true;
		DueMaster dm = selectedUserDueStatistics.getUserDueMaster();

		if (selectedPaymentDetails != null) {
			if (dm.isOrdered()) {
				// This method check the ordering of users dues.
				if (!validateOrderForSavingDues(userDueItemsList)) {
					returnValue = false;
					return returnValue;
				}

			}

			System.out.println("this.selectedPaymentDetails.getAmount()>=0" + selectedPaymentDetails.getAmount());
			// The amount is rounded first, so 0.4 counts as zero and is rejected while 0.5 passes.
			if (Math.round(selectedPaymentDetails.getAmount()) <= 0) {
				returnValue = false;
				lastErrorMessage = "Please Check The Payment Amount  ";
			}
			

			boolean containsMandatoryItem = false;
			if (userDueItemsList != null) {
				for (UserDueTracker udt : userDueItemsList) {
					// A line marked for balance stops the payment at once, naming the sub-item.
					if (udt.isBalFlag()) {
						lastErrorMessage = "Error: Please check item #" + udt.getSubItemId()
								+ ". Accepting credit is disabled for now";
						returnValue = false; // Credit on an item is rejected
						return returnValue;
					}
					if (udt.getToBePay() > 0 && udt.isMandatory()) { // Just checking if any of the items is mandatory
																		// or not
						containsMandatoryItem = true;
					}
				}
			}
			System.out.println("@@@@ Settting mandatory item in add payment : " + containsMandatoryItem);
			selectedPaymentDetails.setContainingMandatory(containsMandatoryItem); // Just setting the value.
			System.out.println("this.selectedPaymentDetails.getAmount()>=0" + returnValue);
		}

		return returnValue;
	}

	/**
	 * Saves the payment on screen. It validates again, requires cheque or transfer details and a
	 * receipt date, and records a new payment's carry-over date. The payment is added to the list,
	 * or an entry with the same receipt number is updated, and everything is persisted through
	 * saveUserDueTransactions. On error the message is shown and the payment list is emptied.
	 */
	public void savePayment(ActionEvent event) {
		lastErrorMessage = "";
		validationSuccessful = false;
		try {
			if (selectedPaymentDetails != null) {
				// Just check again the payment and return if there are any issues
				if (!validatePayment()) {
					return;
				}
				// Payment type 1: cheque
				if (selectedPaymentDetails.getPaymentType() == PaymentDetails.CHEQUEPAYMENT) {
					if (selectedPaymentDetails.getChequeDate() == null) {
						lastErrorMessage = "Cheque date is not set";
						return;
					}

					// lastErrorMessage was cleared at the start, so appending and assigning both
					// leave a single message here.
					if (selectedPaymentDetails.getChequeNo() == null || selectedPaymentDetails.getChequeNo().isEmpty()) {
						lastErrorMessage += "Cheque number is not set";
						return;
					}

					// As in the instant form, the bank name may hold only letters and spaces.
					if (selectedPaymentDetails.getBankName() == null || selectedPaymentDetails.getBankName().isEmpty()
							|| !selectedPaymentDetails.getBankName().matches("[a-zA-Z ]+$")) {
						lastErrorMessage += "Please enter valid bank name with alpahbets only";
						return;
					}
				}

				// Payment type 2: online transfer
				if (selectedPaymentDetails.getPaymentType() == PaymentDetails.ONLINEPAYMENT) {
					if (selectedPaymentDetails.getChequeDate() == null) {
						lastErrorMessage = "Transfer date is not set";
						return;
					}

					if (selectedPaymentDetails.getChequeNo() == null || selectedPaymentDetails.getChequeNo().isEmpty()) {
						lastErrorMessage += "UTR number is not set";
						return;
					}

					if (selectedPaymentDetails.getBankName() == null || selectedPaymentDetails.getBankName().isEmpty()
							|| !selectedPaymentDetails.getBankName().matches("[a-zA-Z ]+$")) {
						lastErrorMessage += "Please enter valid bank name with alpahbets only";
						return;
					}
				}

				if (selectedPaymentDetails.getReceiptDate() == null) {
					lastErrorMessage += "Receipt date is not set";
					return;
				}

				// check if the payment status is changed from new to cleared
				String pymtStatus = selectedPaymentDetails.getPaymentStatusSTR();
				boolean isCleared = pymtStatus.equals(PaymentDetails.CLEAREDSTR) ? true : false;
				boolean isBounced = pymtStatus.equals(PaymentDetails.BOUNCESTR) ? true : false;
				boolean isCancelled = pymtStatus.equals("Cancelled") ? true : false;

				boolean isReceived = pymtStatus.equals(PaymentDetails.RECEIVEDSTR) ? true : false;
				boolean isDeposited = pymtStatus.equals(PaymentDetails.DEPOSITEDSTR) ? true : false;

				// A payment is new when its status matches none of the five known statuses. Only a
				// new payment on a short due records its due date as the master's carry-over date.
				boolean isNewPayment = !isCleared && !isBounced && !isCancelled && !isReceived && !isDeposited;

				if (isNewPayment && carryOverFlag) {
					selectedUserDueStatistics.getUserDueMaster().setCarryoverDate(selectedPaymentDetails.getDueDate());
				}

				lastErrorMessage = "";
				validationSuccessful = true;
				uiRequest = true;

				// The new payment takes the division and sub-division of the first listed payment

				String paymentTypeSTR = "";
				selectedPaymentDetails.getPaymentType();

				// The first payment of a due is simply added.
				if (paymentDetailsList == null || paymentDetailsList.isEmpty()) { // First time
					paymentDetailsList = new ArrayList<PaymentDetails>();
					
					paymentDetailsList.add(selectedPaymentDetails);
				} else {
					boolean addFlag = true;
					boolean firstPayment = true;
					
					// A later payment takes the division and sub-division of the first listed
					// payment. If its receipt number matches a listed payment, that payment is
					// updated in place instead of a second entry being added.
					for (PaymentDetails pay : paymentDetailsList) {
						if (firstPayment) {
							String div = pay.getDivision();
							String subDiv = pay.getSubDivision();
							selectedPaymentDetails.setDivision(div);
							selectedPaymentDetails.setSubDivision(subDiv);
							System.out.println(
									"@@@@ Setting the Div and Subdiv as : " + div + " Sub div :" + subDiv);
							firstPayment = false;
						}

						if (pay.getReceiptNo().equalsIgnoreCase(selectedPaymentDetails.getReceiptNo())) {
							addFlag = false;

							paymentTypeSTR = selectedPaymentDetails.getPaymentTypeSTR();
							if (paymentTypeSTR.equals("Cheque")) {
								pay.setChequeNo(selectedPaymentDetails.getChequeNo());
								pay.setChequeDate(selectedPaymentDetails.getChequeDate());
								pay.setBankName(selectedPaymentDetails.getBankName());
								pay.setPaymentType(PaymentDetails.CHEQUEPAYMENT);

							} else if (paymentTypeSTR.equals("Online")) {
								pay.setChequeNo(selectedPaymentDetails.getChequeNo());
								pay.setChequeDate(selectedPaymentDetails.getChequeDate());
								pay.setBankName(selectedPaymentDetails.getBankName());
								pay.setPaymentType(PaymentDetails.ONLINEPAYMENT);
							} else if (paymentTypeSTR.equals("Cash")) {
								pay.setPaymentType(PaymentDetails.CASHPAYMENT);
							}

							pay.setPaymentTypeSTR(paymentTypeSTR);
							pay.setTowards(selectedPaymentDetails.getTowards());

							// Setting the consolidation tag and the remaining fields
							pay.setConsolidationTag(selectedPaymentDetails.getConsolidationTag());
							pay.setComment(selectedPaymentDetails.getComment());
							pay.setReference(selectedPaymentDetails.getReference());

						}
					} // ends for loop for all the payments

					// No listed payment had this receipt number, so it is appended.
					if (addFlag) {
						
						paymentDetailsList.add(selectedPaymentDetails);
					}

				}
			}

			// Called with a null event, so the thank-you message can go out. With uiRequest just
			// set true, saveUserDueTransactions does not stamp the final balance on the last
			// payment.
			lastErrorMessage = saveUserDueTransactions(null); // lastErrorMessage is a string. It will be empty for no
																// error. If there is some error, it will be non-empy.
			if (lastErrorMessage.trim().length() > 0) {
				// There was some error hence resetting the paymentDetails
				paymentDetailsList.clear();
				validationSuccessful = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the selected payment from the unsaved list, if it is there; nothing is deleted from
	 * the database.
	 */
	public void removeSelectedPayment(ActionEvent event) {
		if (paymentDetailsList == null) {
			System.out.println("paymentDetails listis null ");
			return;
		}

		if (selectedPaymentDetails == null) {
			System.out.println("selectedPaymentDetails is null");
			return;
		}

		try {
			if (paymentDetailsList.contains(selectedPaymentDetails)) {
				paymentDetailsList.remove(selectedPaymentDetails);
			} else {
				System.out.println("selectedPaymentDetails is not in list");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the selected template for editing. The network flags are set as
	 * setSelectedPreExistingDueTemplate does, and the items are loaded from the template XML. Only
	 * the administrator of the owning group may edit a network template and its society selection.
	 */
	public void editDueTemplate(ActionEvent event) {
		networkTemplateSelected = false;
		templateEditDisabled = false;
		editTemplateGroupzDisabled = false;
		templateApplicableForSocietyGroups = false;
		allSocietyMembersSelected = false;

		try {

			if (selectedDueTemplate != null) {

				if (selectedDueTemplate.getSocietyGroupReference() != null) {
					SocietyGroupReference societyGroupReference = selectedDueTemplate.getSocietyGroupReference();
					networkTemplateSelected = true;
					templateEditDisabled = true;
					editTemplateGroupzDisabled = true;
					SocietyGroup administeredGroup = UserBean.getUserBeanInstance().getAdministeredGroup();

					if (administeredGroup != null
							&& administeredGroup.getId() == societyGroupReference.getSocietyGroup().getId() // Trying to edit in the capacity of group
																											// administrator
					) {
						templateEditDisabled = false;
						templateApplicableForSocietyGroups = true;

						if (societyGroupReference.isAllGroupMembers()) {
							allSocietyMembersSelected = true;
							SocietySelectionBean.getSocietySelectionBeanInstance().clearSelection();
						} else {
							allSocietyMembersSelected = false;
							SocietySelectionBean.getSocietySelectionBeanInstance()
									.setSelectedSocietyObjects(societyGroupReference.getSocieties());
						}
					}
				}

				itemMasterList = DatabaseXmlHelper.createItemMasterList(selectedDueTemplate.getXmlContent());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepares the selected template to be saved as a copy. The society selection and group
	 * reference are cleared, the items are reloaded from XML, the id is set to 0 and the title is
	 * blanked. The object being changed is the selected template itself.
	 */
	public void copyDueTemplate(ActionEvent event) {
		try {
			if (selectedDueTemplate != null) {
				// The copy must not keep the society selection or group reference of the original
				SocietySelectionBean.getSocietySelectionBeanInstance().setSelectedSocietyObjects(null);
				selectedDueTemplate.setSocietyGroupReference(null);
				itemMasterList = DatabaseXmlHelper.createItemMasterList(selectedDueTemplate.getXmlContent());
				
				selectedDueTemplate.setId(0);
				selectedDueTemplate.setTitle("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPublishDuesValidation(boolean publishDuesValidation) {
		this.publishDuesValidation = publishDuesValidation;
	}

	/**
	 * True only after an instant receipt was published and the form still passes
	 * isSaveOrPublishDues.
	 */
	public boolean isPublishDuesValidation() {
		return publishDuesValidation && this.isSaveOrPublishDues();
	}

	public void setCarryOverFlag(boolean carryOverFlag) {
		this.carryOverFlag = carryOverFlag;
	}

	public boolean isCarryOverFlag() {
		return carryOverFlag;
	}

	public void setBalanceSTR(String balanceSTR) {
		this.balanceSTR = balanceSTR;
	}

	/**
	 * "Total Amount Due" when the due is short, otherwise "Credit"; it labels the balance shown
	 * with getBalance.
	 */
	public String getBalanceSTR() {

		if (carryOverFlag) {
			return "Total Amount Due";
		} else {
			return "Credit";
		}
	}
    
    /**
     * Prices the form's items for a member and a date range. The result is grandTotal (calculated
     * minus discount), the master's amount (rounded paid total) and balance (paid plus
     * carry-forward minus total), the UDT XML of paid items, and the carry-over flag. Nothing is
     * calculated without items, a member or both dates.
     */
    public void calculateInstantDues(Date startDate, Date endDate, UserFlatMapping mapping)
    {
        
        float paidTotal = 0;
        int balance = 0;
        carryOverFlag = false;
        lastErrorMessage = "";
        // A start date after the end date stops the calculation with that message, leaving the
        // previous figures in place.
        if(!validateTemplateDate(true))
        {
            return;
        }
        grandTotal = 0.0f;
        StringBuffer stringUDT = new StringBuffer();
        stringUDT.append("<udtList>");
        if (itemMasterList != null && mapping != null) {
            if (startDate != null && endDate != null) {
                for (DueItemMaster item : itemMasterList) {
                    // Flat size is used only for per-square-foot items of residential societies;
                    // otherwise -1 is passed.
                    int flatSize = -1;
                    try
                    {
                        if(mapping != null && mapping.getFlat() != null)
                        {
                            Flat flat = mapping.getFlat();
                            if(flat.getApartment() != null && flat.getApartment().getProfileProperties().isResidential())
                            {
                                if(item.getItemType() == DueItemMaster.PER_SQ_FT)
                                {
                                    flatSize = flat.getSiteSize();
                                }
                            }
                            else
                            {
                                System.out.println("###Apartment is NULL");
                            }
                        }
                        else
                        {
                            System.out.println("### Either userflatmapping is null || Flat is null ");
                        }
                        // calcFlag selects the mode of setCalcAmount; the instant publish and
                        // recalculation paths set it.
                        if (!calcFlag) {
                            item.setCalcAmount(startDate, endDate, flatSize, false);
                        } else {
                            item.setCalcAmount(startDate, endDate, flatSize, true);
                        }
                        paidTotal = paidTotal + item.getPaidAmount();

                        // Only items with a positive payment appear in the UDT XML, each with its
                        // rounded amount.
                        if (item.getPaidAmount() > 0) {
                            stringUDT.append("<udt>" + "<" + "subItem" + ">" + item.getItemNo() + "</" + "subItem" + ">" + "<" + "Amount" + ">" + Math.round(item.getPaidAmount()) + "</" + "Amount" + ">" + "</" + "udt" + ">");
                        }
                        grandTotal = grandTotal + (item.getCalcAmount() - item.getDiscount());
                    } catch (Exception e) {
                        System.out.println(" Either DUeMaster is null | | Apartment is null");
                        e.printStackTrace();
                    }
                }
                stringUDT.append("</udtList>");

                // Example: calculated 1000, discount 0, paid 600, carry-forward 100 gives
                // round(600 + 100 - 1000) = -300. The due is short, the master's balance is -300,
                // the screen balance is 300 and the amount is 600.
                balance = Math.round(paidTotal + selectedDueMaster.getCarryForwardAmount() - grandTotal);
                if (balance < 0) {
                    carryOverFlag = true;
                } 
                selectedDueMaster.setAmount(Math.round(paidTotal));
                this.balance = Math.abs(balance);
                selectedDueMaster.setBalance(balance);
                selectedDueMaster.setPayMentUDT(stringUDT.toString());
            }

        } else {
            System.out.println("### Either itemMaster is null || Mapping is null ");
        }
    }
    
    /**
     * Recomputes the payment on the track screen from the lines on screen. With a null event (new
     * payment) each line's pay-now amount is added to its paid amount, the changed lines go into
     * the payment's UDT XML, and selectedPaymentDetails gets the amount, date, cash type, balance
     * and content. With an event the totals are recomputed without changing paid amounts. The
     * master's amount and balance and the carry-over flag are updated in both cases.
     */
    public void calculateUserDueItems(ActionEvent event)
    {
        uiRequest = true;
        carryOverFlag = false;
        balance = 0;
        DecimalFormat df = new DecimalFormat("#.00");
        System.out.println("calculateUserDueItems: Entering into Calculate User Due Items");
        if(userDueItemsList != null && selectedUserDueStatistics != null)
        {
            float total = 0;
            float paidAmount = 0;
            float TotalPaid = 0;
            float amountPaid = 0;
            float payment = 0;
            float totalpayment = 0;
            StringBuffer stringUDT = new StringBuffer();
            float adjustmentPaid = 0;

            stringUDT.append("<udtList>");
            int count = 0;
            try
            {
                for(UserDueTracker udt : userDueItemsList)
                {
                    // The adjustment comes from the first line, as in saveUserDueTransactions.
                    if (udt.getSubItemId() == 1)
                    {
                        adjustmentPaid = udt.getAdjustAmount();
                    }
                    System.out.println("calculateUserDueItems: Entering into loop : " + udt.getId());
                    if (udt.isVoidItem()) continue;
                    udt.setPayCalFlag(true);
                    payment = udt.getToBePay();
                    total = total + (udt.getCalcAmount() - udt.getDiscount());
                    amountPaid = udt.getAmountPaid();
                    // Only non-negative pay-now amounts are added to the payment total.
                    if (payment>=0)
                    {
                        totalpayment = totalpayment + payment;
                    }

                    if (event == null)
                    {
                        udt.setAmountPaid(amountPaid + payment);
                        System.out.println("calculateUserDueItems: *Event* is NULL");
                    }
                    else
                    {
                        System.out.println("calculateUserDueItems: *Event* is not NULL");
                    }
                    paidAmount = udt.getAmountPaid();
                    TotalPaid = TotalPaid + paidAmount;

                    //Make an entry into the payment UDT list only if there is a change in the paid amount
                    if(amountPaid != paidAmount)
                    {
                        // Lines are listed only when their paid amount changed, so lines with
                        // nothing to pay now stay out of the payment content.
                        if(event == null) //Add into the UDT list only when called without an event
                        {
                            stringUDT.append("<udt>" + "<" + "id" + ">" + udt.getId() + "</" + "id" + ">" + "<" + "subItem" + ">"  + udt.getSubItemId() + "</" + "subItem" + ">"+ "<" + "Amount" + ">" + payment + "</" + "Amount" + ">" + "</" + "udt" + ">");
                            udt.setPaid(true);
                        }
                    }
                    count++;
                }

            }
            catch(Exception e)
            {
                e.printStackTrace();
                return;
            }
            stringUDT.append("</udtList>");
            System.out.println("calculateUserDueItems: TotalPaid ::"+ TotalPaid + " ::::"+ total +":::" + (TotalPaid - total));
            // Example: lines total 2000, already paid 500, pay-now 700, carry-forward and
            // adjustment 0. Paid becomes 1200, the balance is -800, the due is short, the screen
            // shows 800 and the payment amount is 700.
            if (this.setPaidFlag && event == null) {
                balance = Math.round(TotalPaid + selectedUserDueStatistics.getUserDueMaster().getCarryForwardAmount() + adjustmentPaid - total);
            } else {
                balance = Math.round(TotalPaid + selectedUserDueStatistics.getUserDueMaster().getCarryForwardAmount() + adjustmentPaid - total);
            }
            // The payment total is formatted to two decimals and rounded to whole rupees, e.g.
            // 699.6 becomes 700.
            int amtPaid = Math.round(Float.valueOf(df.format(totalpayment)).floatValue());
            selectedUserDueStatistics.getUserDueMaster().setAmount(Math.round(Float.valueOf(df.format(amtPaid)).floatValue()));
            selectedUserDueStatistics.getUserDueMaster().setBalance(balance);


            if (balance < 0) {
                carryOverFlag = true;
            }
            grandTotal = total;
            balance = Math.abs(balance);
            
            if(event == null)
            {
                if(selectedPaymentDetails != null)
                {
                    System.out.println("calculateUserDueItems: Selected Payment Details is NOT Null");
                    selectedPaymentDetails.setAmount(Math.abs(Float.valueOf(df.format(amtPaid)).floatValue()));
                    selectedPaymentDetails.setPaymentDate(new java.util.Date());
                    selectedPaymentDetails.setPaymentTypeSTR("Cash");
                    // The payment's balance leaves out the carry-forward, unlike the master's
                    // balance.
                    selectedPaymentDetails.setBalance(Math.round(TotalPaid + adjustmentPaid - total) );
                    selectedPaymentDetails.setContent(stringUDT.toString());
                }
                else
                {
                    System.out.println("calculateUserDueItems: Selected Payment Details is  Null");
                }
            }
            else
            {
                System.out.println("calculateUserDueItems: --Event-- is Not NULL");
            }
        }
        else
        {
            if(userDueItemsList == null)
            {
                System.out.println("calculateUserDueItems: *****  User Dues Items list is NULL");
            }
            
            if(selectedUserDueStatistics == null)
            {
                System.out.println("calculateUserDueItems: ***** Selected User Dues Statistics list is NULL");
            }
        }
        uiRequest = true;
    }
    
    public void setDisplayForm(boolean displayForm)
    {
        this.displayForm = displayForm;
    }

    public boolean isDisplayForm()
    {
        return displayForm;
    }

    public void setBalance(int balance)
    {
        this.balance = balance;
    }

    public int getBalance()
    {
        return balance;
    }
    
    public void setSetPaidFlag(boolean setPaidFlag)
    {
        this.setPaidFlag = setPaidFlag;
    }

    public boolean isSetPaidFlag()
    {
        return setPaidFlag;
    }
    
    /**
     * Searches consolidated payments for the deposit screen. Optional receipt numbers must be
     * digits with from no greater than to, both dates are required in order and no more than a
     * month apart, and the cheque-date option is refused for cash and online. Results replace
     * paymentDetailsList and the deposit references are reset. The form is shown unless a check
     * failed.
     */
    public void allConsolidatedPayment(ActionEvent event)
    {
        this.lastErrorMessage = "";
        Apartment apt = UserBean.getUserBeanInstance().getApartment();
        if(selectedPaymentDetails != null)
        {
            
            // isNumber returns true for an empty string, but blank values are excluded first, so
            // only non-blank, non-digit text is refused.
            if(!selectedPaymentDetails.getFromReceiptNo().trim().equals("") && !isNumber(selectedPaymentDetails.getFromReceiptNo()))
            {
                this.lastErrorMessage = "Incorrect from receipt no ";
               
                this.displayForm = false;
                return;
            }
            
            else if(!selectedPaymentDetails.getToRceiptno().trim().equals("") && !isNumber(selectedPaymentDetails.getToRceiptno()))
            {
                this.lastErrorMessage = "Incorrect to receipt no ";
                
               
                this.displayForm = false; 
                return;
            }
            if(!selectedPaymentDetails.getFromReceiptNo().trim().equals("") && !selectedPaymentDetails.getToRceiptno().trim().equals(""))
            {
                Integer from = Integer.parseInt(selectedPaymentDetails.getFromReceiptNo());
                Integer to = Integer.parseInt(selectedPaymentDetails.getToRceiptno());
                if(from.intValue() > to.intValue())
                {
                    this.lastErrorMessage = "Incorrect receipt no range";
                    this.displayForm = false;
                    return;
                }
            }
            if(selectedPaymentDetails.getFromDate() == null)
            {
                this.lastErrorMessage = "From date is not set";
                
               
                this.displayForm = false;
                return;
            }
            else if(selectedPaymentDetails.getToDate() == null)
            {
                this.lastErrorMessage = "To date is not set";
               
                this.displayForm = false;
                return;
            }
            else if(selectedPaymentDetails.getFromDate().after(selectedPaymentDetails.getToDate()))
            {
                this.lastErrorMessage = " Incorrect date range";
                this.displayForm = false;
                return;
            }
            else if(selectedPaymentDetails.getSelectedDateType().equalsIgnoreCase("Cheque") && (selectedPaymentDetails.getPaymentTypeSTR().equalsIgnoreCase("Cash") || selectedPaymentDetails.getPaymentTypeSTR().equalsIgnoreCase("Online")))
            {
                this.lastErrorMessage = "Cheque date option is not valid for Cash/Online transactions";
                this.displayForm = false;
                return;
            }
            
            
            Collection<Apartment> selectedSocieties=null;
            
              
            // A network administrator who may lock receipts searches all societies of the
            // administered group or the chosen ones; an empty choice and other users fall back to
            // the own society.
            if(UserBean.getUserBeanInstance().isNetworkGroupAdmin() && UserBean.getUserBeanInstance().getRole().isLockReceipts()) {
                       
                        System.out.println("selectedSocieties allSocietyMembersSelected"+allSocietyMembersSelected);   
                        if(allSocietySelected){
                            selectedSocieties=UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();  
                        }else{
                            selectedSocieties=SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
                        }
                        System.out.println("selectedSocieties SIZE IN BEAN"+selectedSocieties);
                        System.out.println("selectedSocieties SIZE IN BEAN"+(selectedSocieties == null ? 0 : selectedSocieties.size()));
                        if(selectedSocieties==null||selectedSocieties.size()==0){
                             selectedSocieties=new ArrayList<Apartment>();
                             selectedSocieties.add(apt);
                        }
                }
            else
                {
                    selectedSocieties=new ArrayList<Apartment>();
                    selectedSocieties.add(apt);
                }   
       
            System.out.println(" selectedSocieties "+selectedSocieties);
            System.out.println(" selectedSocieties Size "+selectedSocieties.size());
            Calendar from = Calendar.getInstance();
            Calendar to = Calendar.getInstance();
            from.setTime(selectedPaymentDetails.getFromDate());
            to.setTime(selectedPaymentDetails.getToDate());
            // A range of more than one month, as counted by calculateMonths, is refused.
            if(DuePeriodCalculationHelper.calculateMonths(from, to) > 1)
            {
               this.lastErrorMessage = "The date range cannot be more than one month";
               this.displayForm = false;
               return; 
            }
               
            selectedPaymentDetails.setApartment(apt);
            this.paymentDetailsList = DuesManager.getAllConsolidatedPayment(selectedPaymentDetails,selectedSocieties);
            this.removeDepositReference =null;
            this.depositreference = null;
      
        }
        this.displayForm = true;
    }

    /**
     * Reference applied by the last update; restore removes it from the listed payments.
     */
    private String removeDepositReference = null;
    private DuesSummary summary;
    private boolean displaySummary;

    /**
     * to deposite all the checked select parameters in the paymentDetailsList
     * @param event
     */
    public void update(ActionEvent event) {
        // Writes depositreference onto the ticked payments that have no reference yet and are not
        // bounced, cancelled or cleared. Nothing happens without payments, ticked rows or a
        // reference. The listed payments are rebuilt from the results, the ticked list is cleared
        // and depositStatus is set. Failures are ignored.
        try {

            if (this.paymentDetailsList.isEmpty()) {
                return;
            }
            if (this.paymentDetailsCheckBoxList.isEmpty()) {
                return;
            }
            if (this.depositreference == null || this.depositreference.trim().isEmpty()) {
                return;
            }

            this.removeDepositReference = this.depositreference;

            System.out.println("step 1 :" + this.removeDepositReference + "slect list size" + this.paymentDetailsCheckBoxList.size());

            List<PaymentDetails> temp = new ArrayList<PaymentDetails>();
            // Ticked payments that already carry a reference are dropped first; if none remain,
            // nothing is changed.
            for (PaymentDetails payment : this.paymentDetailsCheckBoxList) {
                if (payment.getReference() != null && !payment.getReference().trim().isEmpty()) {
                    continue;
                } else {
                    temp.add(payment);
                }

            }


            this.paymentDetailsCheckBoxList.clear();
            this.paymentDetailsCheckBoxList.addAll(temp);
            temp.clear();
            System.out.println("step 2 :select list size" + this.paymentDetailsCheckBoxList.size());
            if (this.paymentDetailsCheckBoxList.isEmpty()) {
                this.removeDepositReference = null;
                return;
            }



            // Both lists are walked in step: each listed payment is compared with the head of the
            // remaining ticked list. An open match receives the reference and is removed from the
            // ticked list, so the next listed payment is compared with the next ticked one. A
            // settled match is kept as it is and stays at the head.
            for (PaymentDetails payment : this.paymentDetailsList) {

                if (!this.paymentDetailsCheckBoxList.isEmpty()) {

                    for (PaymentDetails selectedpayment : this.paymentDetailsCheckBoxList) {
                        if (selectedpayment.getId() == payment.getId()) {
                            System.out.println("Slect  payment receipt no :" + selectedpayment.getReceiptNo());
                            if (payment.isBounce() || payment.isCancelled() || payment.isCleared()) {
                                temp.add(payment);

                              break;
                            } else {
                                if (payment.getReference() != null && !payment.getReference().trim().isEmpty()) {
                                    continue;
                                } else {
                                    payment.setReference(this.depositreference);
                                    temp.add(payment);
                                    this.paymentDetailsCheckBoxList.remove(payment);
                                    System.out.println("Slect  payment success receipt no:" + selectedpayment.getReceiptNo());
                                }
                                break;

                            }



                        } else {
                            temp.add(payment);
                        }
                            break;
                        }

                    

                } else {
                    temp.add(payment);
                }

            }

            // The list shown is replaced with the payments collected in temp.
            this.paymentDetailsList.clear();
            this.paymentDetailsCheckBoxList.clear();
            this.paymentDetailsList.addAll(temp);
            
        } catch (Exception e) {
        }
        this.depositStatus = true;
    }
    
    /**
     * To check whether a string is a numeric string or not
     * @param str
     */
    public boolean isNumber(String str){
      // Returns true when every character is a digit, e.g. "0042" is true and "42a" is false; an
      // empty string also returns true.
      for(int i=0;i<str.length();i++){
        char ch = str.charAt(i);
        if(!Character.isDigit(ch)) return false;
      }
      return true;
    }
    
    /**
     * remove the deposit reference from paymentDetailsList
     * @param event
     */    
    
    public void restore(ActionEvent event) {
        // Clears the last applied deposit reference from the listed payments, in memory only, and
        // resets the deposit state. Failures are ignored.
        try {
            if (this.paymentDetailsList.isEmpty()) {
                return;
            }
            if (this.paymentDetailsList != null) {
                for (PaymentDetails payment : this.paymentDetailsList) {
                    if (payment.getReference() != null && payment.getReference().equals(this.removeDepositReference)) {
                        payment.setReference(null);
                    }
                }
            }
        } catch (Exception e) {
        }

        this.removeDepositReference = null;
        this.depositStatus = false;
    }
    
    /**
     * Saves status changes of the ticked payments. Each ticked payment is re-read from the
     * database; settled ones are skipped. A changed payment either fails (reference removed, or a
     * settlement without a reference) or is locked, and may release a welcome kit code. Every
     * ticked payment ends up with a status and status text for the view; the ticked list is then
     * set to null.
     */
    public void savePaymentStatus(ActionEvent event)
    {
        if(this.paymentDetailsList != null)
        {
            System.out.println("savePaymentStatus in DuesManagement Bean : "+paymentDetailsList.size());
        }
        else
        {
            System.out.println("The payment status list is NULL");
            this.validatePayment = false;
        }
        if (this.paymentDetailsList == null || this.paymentDetailsCheckBoxList == null) {
            this.validatePayment = false;
            return;
        }
        temp = new ArrayList<PaymentDetails>();
        for(PaymentDetails payment : this.paymentDetailsList)
        {
            // The inner loop works only when the listed payment is the same object as the head of
            // the ticked list; otherwise it moves to the next listed payment.
            for (PaymentDetails payment1 : this.paymentDetailsCheckBoxList) {
                if (payment != payment1) {
                    break;
                }
                System.out.println("Check for saving : " + payment.getReceiptNo());
                payment.setStatus(false);
                payment.setStatusSTR("");
                String[] colName = {"id", "apartmentid"};
                // The stored copy, found by id and apartment, decides whether the payment is still
                // open.
                PaymentDetails pay = DuesDBOperations.getPayment(colName, Integer.toString(payment.getId()), Integer.toString(payment.getApartment().getId()));
                if(!pay.isCleared() && !pay.isCancelled() && !pay.isBounce())
                {
                    boolean isSame = payment.isSame(pay);
                    if (!isSame) {
                        // Open changes, or changes that carry a reference, may go ahead; marking a
                        // payment cleared or bounced without a reference fails and restores the
                        // stored reference.
                        if ((!payment.isCleared() && !payment.isBounce()) || (payment.getReference() != null && !payment.getReference().trim().isEmpty())) {
                            boolean isReferenceRemoved = payment.isReferenceRemoved(pay);
                            if (isReferenceRemoved) {
                                payment.setReference(pay.getReference());
                                payment.setStatus(false);
                                payment.setStatusSTR("Failed");
                                continue;
                            } else {
                                // Users who may lock receipts lock the payment directly. Others
                                // lock the payment and its tracker lines, and only when the
                                // payment has a reference.
                                boolean isLockReceipts = UserBean.getUserBeanInstance().getRole().isLockReceipts();
                                if (isLockReceipts) {
                                    DuesManager.lockPayment(payment, isLockReceipts);
                                    payment.setStatus(true);
                                    payment.setStatusSTR("updated");
                                } else {
                                    if (payment.getReference() != null && !payment.getReference().trim().isEmpty()) {
                                        DuesManager.lockPaymentAndUserDueTracker(payment);
                                        payment.setStatus(true);
                                        payment.setStatusSTR("updated");
                                    }
                                }

                                // If this payment completes every mandatory item of the member,
                                // the welcome kit code is generated.
                                boolean isThisPaymentClearingMandatoryItem = DuesManager.isThisPaymentClearingMandatoryItem(payment);
                                if (isThisPaymentClearingMandatoryItem) {
                                    boolean isAllMandatoryItemsFullyPaid = DuesManager.checkIfALLMandatoryFieldsPaid(payment);
                                    if (isAllMandatoryItemsFullyPaid) {
                                        System.out.println("Generating the code now for payment id ....... " + payment.getId());
                                       
                                        DuesManager.generateWelcomeKitCode(payment);
                                    }
                                }
                            }
                            // Handled payments leave the ticked list, so the next listed payment
                            // compares with the next ticked one.
                            temp.add(payment1);
                            this.paymentDetailsCheckBoxList.remove(payment1);
                            break;
                        } else {

                            payment.setReference(pay.getReference());
                            payment.setStatus(false);
                            payment.setStatusSTR("Failed");

                        }
                    }
                }
            }

       }
            
         this.paymentDetailsCheckBoxList = null;
        this.validatePayment = true;
        System.out.println("validatePayment " + this.validatePayment);

         
    }

    public void setPaymentListSize(int paymentListSize)
    {
        this.paymentListSize = paymentListSize;
    }

    /**
     * Keeps the last non-zero size when the list becomes null or empty.
     */
    public int getPaymentListSize()
    {
        if(paymentDetailsList != null && !paymentDetailsList.isEmpty())
        { 
            paymentListSize = paymentDetailsList.size();
        }
        return paymentListSize;
    }

    public void setTransferDate(Date transferDate)
    {
        this.transferDate = transferDate;
    }

    public Date getTransferDate()
    {
        return transferDate;
    }
    
    /**
     * Records the start time in the shared field and logs it with the given name.
     */
    private void startCalculateTime(String functionName)
    {
        startTime = Calendar.getInstance().getTimeInMillis();
        Logger logger = Logger.getLogger();
        logger.log("The Start time of "+functionName+startTime);
    }
    
    private long getStartTime(){
        return this.startTime;
        
    }
    private void setStartTime(long startTime){
        this.startTime=startTime;
        
    }
    /**
     * Logs the elapsed time since the last start, with the logged-in member's unique id; it needs
     * a user with a flat.
     */
    private void endCalculateTime(String functionName)
    {
        Logger logger = Logger.getLogger();
        logger.log(functionName+": User UniqueId : "+ UserBean.getUserBeanInstance().getFlat().getUniqueId() + " Execution Time: in milli second : "+(Calendar.getInstance().getTimeInMillis() - this.startTime));
        
    }
    
    /**
     * Loads the transfer data of the member selected in user management as of transferDate. A
     * member and a date are required, and a member with a transfer request already in progress is
     * refused. The member is handed to user management for the request, and the transfer totals
     * are computed. The form is shown at the end even after a failure message.
     */
    public void getTransferData(ActionEvent event)
    {
        this.transferValidate = false;
        this.startCalculateTime("Transfer Calculate");
        try
        {
            UserFlatMapping selectedUser = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();
            this.lastErrorMessage = "";
            this.grandTotal=0;
            this.displayForm = false;
            this.allTransferMasterList = new ArrayList<TransferData>();
            
            if(selectedUser == null)
            {
                this.lastErrorMessage = "Error: Please select a user for transfer ";
                return;
            }
            else if(this.transferDate == null)
            {
                this.lastErrorMessage = "Transfer date is not set";
                return;
            }

            // Fetches every transfer request, not just new ones, so a request already under way is
            // found.
            SocietyGroupBean societyGroupBean = (SocietyGroupBean)FacesUtil.getSessionBeanReference("societyGroupBean");
            societyGroupBean.setNewRequestsOnly(false);
            List<UserTransferRequest> userTransferList = societyGroupBean.getTransferRequests();
            if(userTransferList != null && !userTransferList.isEmpty())
            {
                for (UserTransferRequest transferUser : userTransferList)
                {
                    if(transferUser.getUserFlatMapping().getId() == selectedUser.getId())
                    {
                        this.lastErrorMessage = "Transfer is in progress for " +UserManagementBean.getUserManagementBeanInstance().getSelectUserFlatMappingName();
                        return;
                    }
                }
            }



            List<TransferData> transfer = new ArrayList<TransferData>();
            try
            {
                transfer = DuesManager.getTransferData(selectedUser, this.transferDate);
                if(transfer != null)
                {
                    if(transfer != null && !transfer.isEmpty())
                    {
                        this.allTransferMasterList = transfer;
                    }
                    else
                    {
                        this.lastErrorMessage = "The user has no valid receipts on the date of transfer";
                        System.out.println(" The user has no valid receipts on the date of transfer ");
                    }
                }
                
                // The member is stored on the user management bean, which places the request
                // later.
                UserManagementBean userManagementBean =  (UserManagementBean)FacesUtil.getSessionBeanReference("userManagementBean");
                userManagementBean.setSelectedUserFlatMappingForTransfer(selectedUser);
               
                this.transferValidate = true;
                // A null event sums every non-void line, whether or not it is flagged for
                // transfer.
                this.calcTransfer(null);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        this.endCalculateTime("Transfer Calculate");
        this.displayForm = true;

    }





    /**
     * Places the transfer request through user management. A comment and a target network are
     * required, and the amount is appended to the comment first. Example: no transfer data appends
     * "(  Transfer amount : 0.00 )"; a total of 1499.6 appends "(  Transfer amount Rs.1500)".
     */
    public void placeTransferRequest(ActionEvent event) {
        transferValidate = false;
        try {

            UserManagementBean userManagementBean = (UserManagementBean) FacesUtil.getSessionBeanReference("userManagementBean");

            if (transferComment == null || transferComment.isEmpty()) {
                lastErrorMessage = "Transfer comments required";
                return;
            }

            if (userManagementBean.selectedNetworkForTransfer == null || userManagementBean.selectedNetworkForTransfer.isEmpty()) {
                lastErrorMessage = "Select the network to transfer";
                return;
            }

            boolean messageFlag = false;
            if (allTransferMasterList == null || allTransferMasterList.isEmpty()) {
                transferComment += "(  Transfer amount : 0.00 )";
                messageFlag = true;
            }

            if (Math.round(grandTotal) > 0 && !messageFlag)
                transferComment += "(  Transfer amount Rs." + Math.round(grandTotal) + ")";


            userManagementBean.getTransferRequest().setAdminComments(transferComment);
            userManagementBean.placeTransferRequest(event);
            transferValidate = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            transferValidate = false;
        }

    }


    /**
     * Sums transfer amounts over all transfer data into grandTotal, rounded to whole rupees. With
     * a null event every non-void line counts; with an event only lines flagged for transfer
     * count.
     */
    public void calcTransfer(ActionEvent event) {
        grandTotal = 0;



        if (allTransferMasterList == null || allTransferMasterList.isEmpty()) {
            return;
        }
        List<UserDueTracker> udtList = null;
        float total = 0;
        for (TransferData TD : allTransferMasterList) {

            udtList = TD.getUserDueItem();
            if (event == null)
                total = calUDTTransferTotal(udtList, false);
            else
                total = calUDTTransferTotal(udtList, true);

            grandTotal += total;

        }
        grandTotal = Math.round(grandTotal);


    }


    /**
     * Totals transfer amounts of non-void lines; with calFlag set, only lines flagged for transfer
     * are included.
     */
    private float calUDTTransferTotal(List<UserDueTracker> udtList, boolean calFlag) {
        float total = 0;
        if (udtList == null || udtList.isEmpty())
            return total;

        for (UserDueTracker udt : udtList) {
            if (udt.isVoidItem())
                continue;
            if (calFlag) {
                if (udt.isTransferFlag())
                    total += udt.getTransferCalAmount();
            }
            else
                total += udt.getTransferCalAmount();

        }

        return total;

    }

    public void setAllTransferMasterList(List<TransferData> allTransferMasterList) {
        this.allTransferMasterList = allTransferMasterList;
    }

    public List<TransferData> getAllTransferMasterList() {
        return allTransferMasterList;
    }


    public float getAmountDeposit() {

        amountDeposit = DuesManager.getAmountTobeDeposit();
        return amountDeposit;
    }


    public void setAmountDeposit(float amountDeposit) {
        this.amountDeposit = amountDeposit;
    }


    public void setPendingPayment(float pendingPayment) {
        this.pendingPayment = pendingPayment;
    }

    public float getPendingPayment() {
        this.pendingPayment = DuesManager.getPendingAmount();
        return pendingPayment;
    }

    public void setExpectedPayment(float expectedPayment) {
        this.expectedPayment = expectedPayment;
    }

    public float getExpectedPayment() {

        this.expectedPayment = DuesManager.getExpectedAmount();
        return expectedPayment;
    }

    public void setClearedFlag(boolean clearedFlag) {
        this.clearedFlag = clearedFlag;
    }

    /**
     * Follows the selected payment's cleared state when a payment is selected.
     */
    public boolean isClearedFlag() {

        if (selectedPaymentDetails != null) {
            this.clearedFlag = selectedPaymentDetails.isCleared();
        }
        return clearedFlag;
    }

    public void setTransferValidate(boolean transferValidate) {
        this.transferValidate = transferValidate;
    }

    public boolean isTransferValidate() {
        return transferValidate;
    }

    public void setValidatePayment(boolean validatePayment) {
        this.validatePayment = validatePayment;
    }

    public boolean isValidatePayment() {
        System.out.println("validatePayment is Get" + validatePayment);
        return validatePayment;
    }


    public void setTransferComment(String transferComment) {
        this.transferComment = transferComment;
    }

    public String getTransferComment() {
        return transferComment;
    }

    public void setAllSocietySelected(boolean allSocietySelected) {
        this.allSocietySelected = allSocietySelected;
    }

    public boolean isAllSocietySelected() {
        return allSocietySelected;
    }


    public WelcomeKit getSelectedWelcomeKitDetails() {
        return selectedWelcomeKitDetails;
    }

    public void setSelectedWelcomeKitDetails(WelcomeKit selectedWelcomeKitDetails) {
        this.selectedWelcomeKitDetails = selectedWelcomeKitDetails;
    }

    public void setWelcomeKitDetailsList(List<WelcomeKit> welcomeKitDetailsList) {
        this.welcomeKitDetailsList = welcomeKitDetailsList;
    }

    /**
     * Rebuilt on each read by running the cleared-payment search; a failed search leaves the list
     * null or empty.
     */
    public List<WelcomeKit> getWelcomeKitDetailsList() {
        try {
            welcomeKitDetailsList = new ArrayList<WelcomeKit>();
            getAllClearedPaymentsForWelcomeKits(null);

        } catch (Exception e) {
        }
        return welcomeKitDetailsList;
    }


    /**
     * Verifies the coupon code typed for the due on the selected stats row. An unknown code or an
     * already verified kit sets a message; otherwise the kit is marked verified with the current
     * date and saved.
     */
    public void verifyCouponCode(ActionEvent e) {
        System.out.println("INSIDE DuesManagementBean:verifyCouponCode");

        validateCode = false;
        if(code == null || code.isEmpty())
        {
            lastErrorMessage = "Please enter coupon code.";
            return;
        }

        int duesId = selectedUserDueStatistics.getUserDueMaster().getId();
        int aptId = selectedUserDueStatistics.getUserDueMaster().getApartment().getId();
        System.out.println("duesId : "+duesId+" aptId : "+aptId);


        WelcomeKit kit = DuesManager.getWelcomeKit(code, Integer.toString(duesId), Integer.toString(aptId));
        if(kit==null)
            lastErrorMessage = "The coupon code doesnot match. Please enter the correct code.";
        else if(kit.getVerified())
            lastErrorMessage = "The coupon code for this invoice is already verified.";
        else
        {
            java.util.Calendar currentDate = java.util.Calendar.getInstance();
            kit.setCouponVerifiedDate(currentDate.getTime());
            kit.setVerified(true);
            kit.save();
            validateCode = true;
            lastErrorMessage = "";
        }
        System.out.println("validateCode : "+validateCode);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(boolean validateCode) {
        this.validateCode = validateCode;
    }



    /**
     * Searches cleared payments eligible for welcome kits within the receipt dates and for the
     * release status chosen. Both dates are required and must be in order. Societies are chosen as
     * in allConsolidatedPayment.
     */
    public void getAllClearedPaymentsForWelcomeKits(ActionEvent event) {
        lastErrorMessage = "";
        Apartment apt = UserBean.getUserBeanInstance().getApartment();

        if (selectedWelcomeKitDetails == null) {
            displayForm = true;
            return;
        }
        if (selectedWelcomeKitDetails.getRcptFromDate() == null) {
            lastErrorMessage = "Receipt From date is not set";
            welcomeKitDetailsList = null;
            displayForm = false;
            return;
        }
        if (selectedWelcomeKitDetails.getRcptToDate() == null) {
            lastErrorMessage = "Receipt To date is not set";
            welcomeKitDetailsList = null;
            displayForm = false;
            return;
        }

        if (selectedWelcomeKitDetails.getRcptFromDate().after(selectedWelcomeKitDetails.getRcptToDate())) {
            lastErrorMessage = " Incorrect Receipt date range";
            welcomeKitDetailsList = null;
            displayForm = false;
            return;
        }


        Collection<Apartment> selectedSocieties = null;

        if (UserBean.getUserBeanInstance().isNetworkGroupAdmin() && UserBean.getUserBeanInstance().getRole().isLockReceipts()) {
            System.out.println("selectedSocieties allSocietyMembersSelected" + allSocietyMembersSelected);

            if (allSocietySelected)
                selectedSocieties = UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
            else
                selectedSocieties = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();

            System.out.println("selectedSocieties SIZE IN BEAN" + selectedSocieties);
            System.out.println("selectedSocieties SIZE IN BEAN" + (selectedSocieties == null ? 0 : selectedSocieties.size()));
            if (selectedSocieties == null || selectedSocieties.size() == 0) {
                selectedSocieties = new ArrayList<Apartment>();
                selectedSocieties.add(apt);
            }


        } else {
            selectedSocieties = new ArrayList<Apartment>();

            selectedSocieties.add(apt);
        }

        System.out.println(" selectedSocieties " + selectedSocieties);
        System.out.println(" selectedSocieties Size " + selectedSocieties.size());

        selectedWelcomeKitDetails.setApartment(apt);
        welcomeKitDetailsList = DuesManager.getAllClearedPaymentsForWelcomeKits(selectedWelcomeKitDetails, selectedSocieties,welcomekitRealsedStatus);
        displayForm = true;


    }


    /**
     * Saves the edited welcome kits. Each kit is compared with the first stored kit of the same
     * due and apartment; released or unchanged kits are skipped, the rest are saved and marked
     * updated.
     */
    public void saveWelcomeKit(ActionEvent event) {
        System.out.println("saveWelcomeKit in DuesManagement Bean ");
        validateWelcomeKit = false;
        for (WelcomeKit kit : welcomeKitDetailsList) {
            kit.setStatus(false);
            kit.setStatusSTR("");

            List<WelcomeKit> welcomeKits = DuesDBOperations.getWelcomeKitByDuesId(Integer.toString(kit.getDueMaster().getId()),Integer.toString(kit.getApartment().getId()));
            WelcomeKit kitFromDB = null;
            if(welcomeKits.size()>0){
            	kitFromDB = welcomeKits.get(0);
            }
            if(kitFromDB.getReleased()){
            	System.out.println("This kit is skipped........"+kit);
            	continue;
            }
            boolean isSame = kit.isSame(kitFromDB);
            if(isSame){
            	System.out.println("IS SAME Skipping it...................."+kit);
            	continue;
            }
            kit.save();
            kit.setStatus(true);
            kit.setStatusSTR("updated");
            System.out.println("Welcome kit saved111111 .....");

        }
        validateWelcomeKit = true;
        System.out.println("validateWelcomeKit " + validateWelcomeKit);
    }

// User List

    private UserSelectionCriteria prepareUserSelectionCriteria() {
        // Builds the member query from request attributes set by the data table. It reads the
        // filter texts (escaped), sort column and direction, and page start and size; missing
        // values default to descending and -1.
        List filterCriteria = (List) FacesUtil.getRequestMapValue("filterCriteria");
        Boolean sortAscending = (Boolean) FacesUtil.getRequestMapValue("sortAscending");
        if (sortAscending == null)
            sortAscending = false;
        String sortColumnId = (String) FacesUtil.getRequestMapValue("sortColumnId");
        Integer pageStart = (Integer) FacesUtil.getRequestMapValue("pageStart");
        if (pageStart == null)
            pageStart = -1;
        Integer pageSize = (Integer) FacesUtil.getRequestMapValue("pageSize");
        if (pageSize == null)
            pageSize = -1;
        UserBean.getUserBeanInstance();

        UserSelectionCriteria criteria = new UserSelectionCriteria();

        if (filterCriteria != null) {
            for (Object aFilterCriteria : filterCriteria) {
                ColumnFilterCriterion criterion = (ColumnFilterCriterion) aFilterCriteria;
                String columnId = criterion.getColumnId();
                // Filter criteria are read as text filters; only unique id, name, door number and
                // block columns are used.
                String searchString = ((TextFilterCriterion) (Object) criterion).getText();
                if (!Utils.isNullOrEmpty(searchString)) {
                    searchString = Utils.escape(searchString);
                }
                if (columnId.equalsIgnoreCase("uniqueId")) {
                    criteria.setUniqueId(searchString);
                } else if (columnId.equalsIgnoreCase("name")) {
                    criteria.setName(searchString);
                } else if (columnId.equalsIgnoreCase("doorNo")) {
                    criteria.setDoorNo(searchString);
                } else if (columnId.equalsIgnoreCase("blockStreetDetails")) {
                    criteria.setBlockStreetDetails(searchString);
                }
            }
        }

        String sortColumn = null;

        // Map the table column id onto the database column used for ordering
        if (!Utils.isNullOrEmpty(sortColumnId)) {
            if (sortColumnId.equalsIgnoreCase("uniqueId")) {
                sortColumn = "f.UniqueId";
            } else if (sortColumnId.equalsIgnoreCase("userName")) {
                sortColumn = "user.UserName";
            } else if (sortColumnId.equalsIgnoreCase("user_enabled")) {
                sortColumn = "user.enabled";
            } else if (sortColumnId.equalsIgnoreCase("enabled")) {
                sortColumn = "usr_flat_mapping.enabled";
            } else if (sortColumnId.equalsIgnoreCase("name")) {
                sortColumn = "p.Name";
            } else if (sortColumnId.equalsIgnoreCase("doorNo")) {
                sortColumn = "f.DoorNo";
            } else if (sortColumnId.equalsIgnoreCase("blockStreetDetails")) {
                sortColumn = "f.Block_StreetDetails";
            } else if (sortColumnId.equalsIgnoreCase("role_column2")) {
                sortColumn = "role.RoleName";
            } else if (sortColumnId.equalsIgnoreCase("apartment_column")) {
                sortColumn = "apartment.Name";
            } else if (sortColumnId.equalsIgnoreCase("duedate")) {
                // The due date is passed through by name; getAllUsersConsolidatedDueList also
                // sorts on it in memory.
                sortColumn = "duedate";
            }

        }
        criteria.setSortColumn(sortColumn);
        criteria.setSortAscending(sortAscending);
        criteria.setPageStart(pageStart);
        criteria.setPageSize(pageSize);

        return criteria;
    }

    public int getAllUserCount() {
        UserSelectionCriteria criteria = prepareUserSelectionCriteria();

        Apartment apt = UserBean.getUserBeanInstance().getFlat().getApartment();
        return DuesDBOperations.getUserCount(apt, criteria);


    }

   //Dues Summary Data
   
   Date fromDate = new Date();
   
   public Date getFromDate() {
   	return fromDate;
   }
   
   public void setFromDate(Date fromDate) {
   	this.fromDate = fromDate;
   }
   
   public Date getToDate() {
   	return toDate;
   }
   
   public void setToDate(Date toDate) {
   	this.toDate = toDate;
   }
   
   
  
   public void setSummary(DuesSummary summary) {
   	this.summary = summary;
   }
   
   
   /**
    * Reloaded on each read for the selected societies between fromDate and toDate.
    */
   public DuesSummary getSummary() {	   
	   Collection<Apartment> groupz=null;
	   groupz = getSelectedGroupzList();
	   summary = DuesManager.getDuesSummary(groupz,fromDate, toDate);
	
	   return summary;
   }

	/**
	 * Societies for the summary. A network administrator who may create templates gets all group
	 * societies or the chosen ones; others get their own society. Either way an empty or null
	 * choice falls back to the own society.
	 */
	public Collection<Apartment> getSelectedGroupzList() {
		Collection<Apartment> selectedGroupz = null;
		if( society == null)
			society = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		if (UserBean.getUserBeanInstance().isNetworkGroupAdmin() && UserBean.getUserBeanInstance().getRole().isCreateDueTemplates()) {
	       	if (allGroupzSeleceted)
	       		selectedGroupz = UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
	       	else
	       		selectedGroupz = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
	       		if(selectedGroupz == null || selectedGroupz.size()==0) {
	       			selectedGroupz = new ArrayList<Apartment>();
	       			selectedGroupz.add(society);
	       		}
	       }
	       else {
	       	selectedGroupz = new ArrayList<Apartment>();
	       	selectedGroupz.add(society);
	       }
		return selectedGroupz;
	}
	
	/**
	 * Builds a 3D pie chart of cash, in-range cheques and earlier cheques to deposit, titled with
	 * their sum. Only the first array slot is filled. summary must already be loaded, e.g. by
	 * getSummary.
	 */
	public JFreeChart[] duesSummarGraph() {
        JFreeChart[] chart = {null, null};
        DefaultPieDataset pieDataset = new DefaultPieDataset();
        float summaryTotal = summary.getTotalCashAmount()+summary.getTotalChequeAmtForDepositInRange()+summary.getTotalChequeAmtForDepositBeforeRange();
        String total = "To Deposit "+String.valueOf(summaryTotal);

        try {
            pieDataset.setValue("Cash "+Float.valueOf(summary.getTotalCashAmount()), summary.getTotalCashAmount());
            pieDataset.setValue("Cheque(R) "+Float.valueOf(summary.getTotalChequeAmtForDepositInRange()), summary.getTotalChequeAmtForDepositInRange());
            pieDataset.setValue("PDC "+Float.valueOf(summary.getTotalChequeAmtForDepositBeforeRange()), summary.getTotalChequeAmtForDepositBeforeRange());                    
        } catch (Exception e) {
        	e.printStackTrace();
        }

        try
        {
            chart[0] = GenerateSRPieChart(pieDataset, total);
        } catch (Exception e) {
        	e.printStackTrace();
        }                    

        return chart;
    }
    
    /**
     * The label format "{2}" shows each slice's percentage. The title font ends up as bold 16
     * point SansSerif; the earlier font values are replaced.
     */
    public static JFreeChart GenerateSRPieChart(PieDataset dataset, String total) {

        final JFreeChart pieChart = ChartFactory.createPieChart3D(total, dataset, true, true, true);
        StandardPieSectionLabelGenerator generator = new StandardPieSectionLabelGenerator("{2}");         
        PiePlot plot = (PiePlot) pieChart.getPlot();
        plot.setCircular(true);
        plot.setLabelGap(0.02);
        plot.setLabelGenerator(generator);
        plot.setNoDataMessage("No data available");
        Font f = pieChart.getTitle().getFont(); 
        f = Font.decode(total);
        f = new Font("SansSerif", Font.BOLD, 16);
        pieChart.getTitle().setFont(f);
        return pieChart;
    }
    
  
   
   /**
    * Title of the summary from the dues label plus "s". The same from and to month, when it is the
    * current month, reads "Summary  Today (...)"; the same month otherwise reads "Summary of ...";
    * different months read "Summary from A to B".
    */
   public String getDuesSummaryTitleString(){
	   String titleDuesSummary = null;
	   String fromDateStr = Utils.formatDateMonthOnly(fromDate);
	   String toDateStr = Utils.formatDateMonthOnly(toDate);
	   String todayStr = Utils.formatDateMonthOnly(new Date());
	   if(fromDateStr == null || fromDateStr.isEmpty()  || toDateStr == null || toDateStr.isEmpty()
	   	|| toDateStr == null || toDateStr.isEmpty() )
	   	{
	   		System.out.println("One of the date is empty");
	   	}
	   	if(fromDateStr.equalsIgnoreCase(toDateStr)){
	   		if(fromDateStr.equalsIgnoreCase(todayStr))
	   			titleDuesSummary = UserBean.getUserBeanInstance().getDuesLabelString()+"s Summary  "+"Today ("+todayStr+")";
	   		else
	   			titleDuesSummary = UserBean.getUserBeanInstance().getDuesLabelString()+"s Summary of "+fromDateStr;
	   		}
	   	else {
	   		titleDuesSummary = UserBean.getUserBeanInstance().getDuesLabelString()+"s Summary from "+fromDateStr+ " to "+toDateStr;
	   	}
	   
	   	return titleDuesSummary;
   }

 
   //All Groupz selection Data
   private boolean allGroupzSeleceted=true;
   
    public void setAllGroupzSeleceted(boolean allGroupzSeleceted) {
    	this.allGroupzSeleceted = allGroupzSeleceted;
    }
    
	public boolean isAllGroupzSeleceted() {
		return allGroupzSeleceted;
	}
	
	/**
	 * Recipient summary text built from the group-wide selection flag.
	 */
	public String getGroupzList() {
		return Utils.prepareToUserListFromUserSelection(allGroupzSeleceted, false);
	}


 
   private String userList="";
   
   private boolean allGroupzMembersSelected= false;
   
    /**
     * Summary of the chosen members, using the group-wide and all-users flags.
     */
    public String getUserList() {
    	userList = Utils.prepareToUserListFromUserSelection(allGroupzMembersSelected, allUsersSelected);;
    	return userList;
    	
    }
    
    public void setUserList(String userList) {
    	this.userList = userList;
    }
    
    private String accountList="";
    
    public String getAccountList() {
    	accountList = Utils.prepareToUserListFromUserSelection(allSocietySelected, allUsersSelected);
    	return accountList;
    }
    
    public void setAccountList(String accountList){
    	this.accountList = accountList;
    }
    private String paymentReport="";
    /**
     * Uses the society selection flag of the report bean together with this bean's all-users flag.
     */
    public String getPaymentReport() {
    	DuesReportGenerationBean duesReportGenerationBean=(DuesReportGenerationBean)FacesUtil.getSessionBeanReference("duesReportGenerationBean");
    	paymentReport = Utils.prepareToUserListFromUserSelection(duesReportGenerationBean.isAllSocietyMembersSelected(), allUsersSelected);
    	return paymentReport;
    }
    
    public void setPaymentReport(String paymentReport){
    	this.paymentReport = paymentReport;
    }    
    
    private String duesTemplateAccountList="";
    
    public String getDuesTemplateAccountList() {
    	duesTemplateAccountList = Utils.prepareToUserListFromUserSelection(allSocietyMembersSelected, allUsersSelected);
    	return duesTemplateAccountList;
    }
    
    public void setDuesTemplateAccountList(String duesTemplateAccountList){
    	this.duesTemplateAccountList = duesTemplateAccountList;
    }
    public void setDisplaySummary(boolean displaySummary) {
    	this.displaySummary = displaySummary;
    }
    
    /**
     * Reloads the summary, then is true only when the role can create due templates and the
     * summary has an amount.
     */
    public boolean isDisplaySummary() {
    	getSummary();
    	displaySummary = UserBean.getUserBeanInstance().getRole().isCreateDueTemplates() && this.summary.isNotEmpty();      	
    	return displaySummary;
    }
		
	/**
	 * True when a summary is loaded and has an amount.
	 */
	public boolean getEmptyDuesString()
	{
    	if(summary != null && summary.isNotEmpty())
    	{
    		return true;
    	}
    	return false;	
	}
	public void setNextPaymentDue(float nextPaymentDue) {
		this.nextPaymentDue = nextPaymentDue;}

	public float getNextPaymentDue() {
		// always reports zero
		nextPaymentDue=0;
		return nextPaymentDue;
	}

	public void setTotalPaymentDue(float totalPaymentDue) {
		this.totalPaymentDue = totalPaymentDue;
	}

	public float getTotalPaymentDue() {
		// Rounded grand total minus the master's amount, e.g. 2000 - 700 = 1300. A stats row must
		// be selected.
		totalPaymentDue=getGrandTotal()-selectedUserDueStatistics.getUserDueMaster().getAmount();
		return totalPaymentDue;
	}

	public UserDueStats getSelectSingle() {
		return selectSingle;
	}

	public void setSelectSingle(UserDueStats selectSingle) {
		this.selectSingle = selectSingle;
	}

	private boolean contactChart = false;
	/**
	 * Writes summary charts of the given societies straight to the HTTP response as PNG, using the
	 * quick-filter dates, the chosen type and the mandatory-item filter. Returns true when charts
	 * were written; with no data it redirects to a placeholder image and returns false, as it does
	 * when an error occurs.
	 */
	public boolean duesContactgraph(List<Apartment> groupz) throws IOException
	{
		String title = " ";
		
		String label = " ";
		
		String yAxisLabel = "";
		
		String total = "";
		
		String groupzString = ReportGenerator.getApartmentListInString(groupz);		
		FacesContext fc = FacesContext.getCurrentInstance();
		HttpServletResponse hp = (HttpServletResponse)fc.getExternalContext().getResponse();
		SQLResultsToChart sqlChart = new SQLResultsToChart(200,2);
		try
		{
			Date ub_fromDate = UserBean.getUserBeanInstance().getQuick_fromDate();
			Date ub_endDate = UserBean.getUserBeanInstance().getQuick_endDate();
			System.out.println(" From date "+ub_fromDate +" Endate :->"+ub_endDate);
			List<Object[]> resultsList = 
				(List<Object[]>)DuesDBOperations.getUsersCountSummary(groupzString, ub_fromDate, ub_endDate,type,true,mandatoryItem);			//charts
			
			if (resultsList != null && (!(resultsList.isEmpty()))) 
			{
				hp.setContentType("image/png");
				OutputStream outputStream = hp.getOutputStream();
				sqlChart.CreateBarChart(resultsList, title, label, yAxisLabel,true);
				sqlChart.CreatePieChart(resultsList, total, true);
				sqlChart.flushCharts(outputStream);
		        outputStream.close();
		        return true;
			}
			else
			{
				System.out.println("Empty dataset retrieved....");
				hp.sendRedirect("images/chartimage.png");
				return false;
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

    /**
     * Chart type for the summary query, default 3, changed by typeChanged from the radio value.
     */
    private int type = 3;
    private Date stFromDate;
    private Date endToDate;
    public void typeChanged(ValueChangeEvent event)
    {
    	HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		Integer value = (Integer) radio.getValue();
		type=value.intValue();
		System.out.println("Type Pressed :"+type);
    	
    }
    
    /**
     * Returns the quick-filter start date on each read; a value set earlier is replaced.
     */
    public Date getStFromDate() {
		if(stFromDate ==null){
			stFromDate = UserBean.getUserBeanInstance().getQuick_fromDate();
			System.out.println("Start From Date  : "+ stFromDate);
			return stFromDate;
		}
	else{
			stFromDate = UserBean.getUserBeanInstance().getQuick_fromDate();
			System.out.println("Start From Date  is not null: "+ stFromDate);
			return stFromDate;
	}	
	}
	public void setStFromDate(Date stFromDate) {
		this.stFromDate = stFromDate;
	}
	/**
	 * Returns the quick-filter end date on each read; a value set earlier is replaced.
	 */
	public Date getEndToDate() {
		if(endToDate ==null){
			endToDate = UserBean.getUserBeanInstance().getQuick_endDate();
			System.out.println("End To Date  : "+ endToDate);
			return endToDate;
		}
	else{
			endToDate = UserBean.getUserBeanInstance().getQuick_endDate();
			System.out.println("End To Date is not null : "+ endToDate);
			System.out.println("End To Date : "+ endToDate);
			return endToDate;
	}	
	}
	public void setEndToDate(Date endToDate) {
		this.endToDate = endToDate;
	}

	private boolean displayCharts = false;
	/**
	 * Chooses the societies to chart (the group's connected societies or the chosen ones for a
	 * network administrator, otherwise the own society) and writes the charts. The result records
	 * whether a chart was written.
	 */
	public boolean isDisplayCharts()
	{
		try
		{
			SocietyGroup administeredGroup 	= 	SocietyGroupManager.getAdministeredGroup(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
	
			List<Apartment> apartments 		=	new ArrayList<Apartment>();
			
			if(administeredGroup != null && UserBean.getUserBeanInstance().isNetworkGroupAdmin() )
			{
				Collection<Apartment> apts 	=	SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
		
				if(apts != null && apts.size() != 0 && (!isAllSocietyMembersSelected()))
				{
					apartments.addAll(apts);
				}
				else 
				{	
					List<Apartment> connectedApartments = SocietyGroupManager.getConnectedApartments(administeredGroup);
					apartments.addAll(connectedApartments);
				}
			}
			else	
			{
				Apartment apt = UserBean.getUserBeanInstance().getApartment();
				if(apt!= null)
				{
					apartments.add(apt);
				}
			}
			displayCharts = duesContactgraph(apartments);
			System.out.println("Graph status 1:"+displayCharts);
			return displayCharts;
		}		
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("Graph status 2:"+displayCharts);
			return displayCharts;
		}
	}
	
	public void setDisplayCharts(boolean displayCharts) 
	{
			this.displayCharts=displayCharts;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public boolean isMandatoryItem() {
		return mandatoryItem;
	}

	public void setMandatoryItem(boolean mandatoryItem) {
		this.mandatoryItem = mandatoryItem;
	}
	private boolean mandatoryItem;	
    public DueTemplate getCurrentDueTemplate() {
		return currentDueTemplate;
	}

	public void setCurrentDueTemplate(DueTemplate currentDueTemplate) {
		this.currentDueTemplate = currentDueTemplate;
	}
	public boolean isTemplateStatus() {
		return templateStatus;
	}
	public void setTemplateStatus(boolean templateStatus) {
		this.templateStatus = templateStatus;
	}

	public void setTemplateStatusList(List<String> templateStatusList) {
		this.templateStatusList = templateStatusList;
	}
	public Integer getWelcomekitRealsedStatus() {
		return welcomekitRealsedStatus;
	}

	public void setWelcomekitRealsedStatus(Integer welcomekitRealsedStatus) {
		this.welcomekitRealsedStatus = welcomekitRealsedStatus;
	}

	/**
	 * Defaults to a week from now on first read.
	 */
	public Date getCurrentdueDate() 
	{
		if(currentdueDate==null)
		{
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, 7);
			currentdueDate=cal.getTime();
		}
		return currentdueDate;
	}

	public void setCurrentdueDate(Date currentdueDate) 
	{
		this.currentdueDate = currentdueDate;
	}
		
	public String getDueDateError() {
		return dueDateError;
	}

	public void setDueDateError(String dueDateError) {
		this.dueDateError = dueDateError;
	}
	public List<PaymentDetails> getPaymentDetailsCheckBoxList() {
		return paymentDetailsCheckBoxList;
	}

	public void setPaymentDetailsCheckBoxList(
			List<PaymentDetails> paymentDetailsCheckBoxList) {
		this.paymentDetailsCheckBoxList = paymentDetailsCheckBoxList;
	}

	/**
	 * When the payment list is empty, the deposit reference and related state are cleared before
	 * returning.
	 */
	public String getDepositreference() {
		if(paymentDetailsList.isEmpty()) {
			depositreference = null;
			depositStatus=false;
			removeDepositReference = null;
		}
		return depositreference;
	}

	public void setDepositreference(String depositreference) {
		this.depositreference = depositreference;
	}
	/**
	 * Downloads a CSV of the ticked payments, or of the last exported ones when nothing is ticked,
	 * grouped by deposit reference. Payments without a reference are left out, and with no
	 * references at all nothing is written. Each reference gets a section with a header chosen by
	 * whether its first payment has a cheque date.
	 */
	public void downloadFile()
	{
		try
		{
			if(paymentDetailsCheckBoxList.isEmpty() && (!temp.isEmpty()))
			{
				return ;
			}
			else if(!(paymentDetailsCheckBoxList.isEmpty()))
			{
				temp.clear();
				temp=paymentDetailsCheckBoxList;
			}
			if(temp.isEmpty())
			{
				return ;
			}
			List<String>		selectedPaymentList=new ArrayList<String>();
			for(PaymentDetails	payment:temp)
			{
				if(payment.getReference()!=null &&!(payment.getReference().equals("")) &&!(payment.getReference().isEmpty()) && (payment.getReference()!=null &&!(payment.getReference().trim().isEmpty())))
				{
					selectedPaymentList.add(payment.getReference());
				}
				
			}
			if (selectedPaymentList.size()==0)
			{
				paymentDetailsCheckBoxList.clear();
				temp.clear();
				
				return ;
			}
			String filename="paymentreport.csv";
		
			FacesContext fc = FacesContext.getCurrentInstance();
			HttpServletResponse response = (HttpServletResponse)fc.getExternalContext().getResponse();
			response.reset();
			response.setContentType("text/comma-separated-values");
			response.setHeader("Content-Disposition", "attachment; filename=\""+filename+"\"");
			OutputStream output=response.getOutputStream();
			// Duplicates are removed through a HashSet, so the order of the sections follows the
			// set, not the sort.
			Collections.sort(selectedPaymentList);
			 HashSet remove = new HashSet(selectedPaymentList);
			 selectedPaymentList.clear();
			 selectedPaymentList.addAll(remove);
			UserBean bean=new UserBean();
			for(String s:selectedPaymentList)
			{
				StringBuffer sb=new StringBuffer();
				StringBuffer sb1=new StringBuffer();
				if(!(s!=null || (!s.trim().isEmpty())))
				{
					continue;
				}
				else
				{
					sb.append("Deposit Reference "+s);
					sb.append("\n");
				}
				int count=0;
				for(PaymentDetails p:temp)
				{
					if(s.equals(p.getReference()))
					{
						// The column header is written once per section, shaped by the first
						// payment of that reference.
						if(count==0)
						{
							if(p.getChequeDate() == null)
							{
								sb.append("S.no "+","+"Receipt No"+","+"Amount");
								sb.append(","+"Code");
								sb.append(","+"Unique Id"+","+"Receipt Date"+","+"Name"+","+"Deposit Reference"+","+"Payment Status");
							}
							if(p.getChequeDate() != null )
							{
								sb.append("S.no "+","+"Receipt No"+","+"Cheque Number"+","+"Cheque Date"+","+ "Bank Name"+","+"Amount");
								sb.append(","+"Code");
								sb.append(","+"Unique Id"+","+"Receipt Date"+","+"Name"+","+"Deposit Reference"+","+"Payment Status");
							}												
						}
						sb.append("\n");
						count++;
						if(p.getChequeDate() == null)
						{
							if(p.getReceiptNoPrefix() != null && p.getReceiptNoPrefix().trim().length() != 0)
							{
								sb.append(count+", "+p.getReceiptNoPrefix()+p.getReceiptNo()+","+p.getAmount());
							}
							 else
							 {
								 sb.append(count+", "+p.getReceiptNo()+","+p.getAmount());
							 }
								 sb.append(","+p.getApartmentCode());
								 sb.append(","+p.getUserFlatMapping().getFlat().getUniqueId()+","+Utils.formatDateOnly(p.getReceiptDate())+","+p.getUserName()+","+p.getReference()+","+p.getPaymentStatus());
						}
						if(p.getChequeDate() != null )
						{
							if(p.getReceiptNoPrefix() != null && p.getReceiptNoPrefix().trim().length() != 0)
							{
								sb.append(count+", "+p.getReceiptNoPrefix()+p.getReceiptNo()+","+p.getChequeNo()+","+Utils.formatDateOnly(p.getChequeDate())+","+
										  p.getBankName()+","+p.getAmount());
							}
							 else
							 {
								 sb.append(count+", "+p.getReceiptNo()+","+p.getChequeNo()+","+Utils.formatDateOnly(p.getChequeDate())+","+
										  p.getBankName()+","+p.getAmount());
							 }
								 sb.append(","+p.getApartmentCode());
								 sb.append(","+p.getUserFlatMapping().getFlat().getUniqueId()+","+Utils.formatDateOnly(p.getReceiptDate())+","+p.getUserName()+","+p.getReference()+","+p.getPaymentStatus());
						}
					}
				}
				sb.append("\n");
				output.write(sb.toString().getBytes());
				sb1.append("\n");
				output.write(sb1.toString().getBytes());
			}	
			output.flush();
			output.close();
			fc.responseComplete();
			paymentDetailsCheckBoxList.clear();
		    temp.clear();
		}
		catch(IOException e)
		{
			
		}
	}
	private StringBuffer uploadsuccess=new StringBuffer();
	private StringBuffer uploadfailure=new StringBuffer();
	private boolean	  downloadstatus=false;
	
	/**
	 * Position of the header cell equal to lookupString after trimming, compared without case; -1
	 * when absent or either input is blank. Example: "a, Deposit_Slip_Number ,b" with
	 * "deposit_slip_number" gives 1.
	 */
	public int getIndexFromCSVHeader(String csvLine,String lookupString)
	{
		int	offset=-1;
		if(csvLine==null || (csvLine.trim().isEmpty()))
		{
			return offset;
		}
		if(lookupString==null || (lookupString.trim().isEmpty()))
		{
			return offset;
		}
		
		String []headers=csvLine.trim().split(",");
		
		String lookupStr=lookupString.trim();
		
		for( int index=0 ; index < headers.length;index++)
		{
			if(headers[index]==null)
			{
				continue;
			}
			if(headers[index].trim().equalsIgnoreCase(lookupStr))
			{
				offset = index;
				break;
			}
		}
		
		return offset;		
	}

	/**
	 * Trimmed value at the given position, or null when the line is blank, the position is
	 * negative or the line is too short. String.split drops trailing empty cells, so "x,y," at
	 * position 2 gives null, while "x,,y" at position 1 gives "".
	 */
	public String getValueFromLine(String csvLine, int offset)
	{
		String		retValue=null;
		
		if(csvLine==null || (csvLine.trim().isEmpty()))
		{
			return retValue;
		}
		if(offset<0)
			return retValue;
		
		String []values=csvLine.trim().split(",");
		
		if(values!=null && values.length>offset)
		{
			if(values[offset] != null)
				retValue = values[offset].trim();
		}
	
		return retValue;
	}
	
	/**
	 * Applies bank clearance results from the uploaded file for users who may lock receipts. The
	 * header must name the debit/credit, deposit slip, society code and instrument number columns,
	 * or the method returns silently. Each row finds the payment by society and instrument number:
	 * "c" clears it and "d" bounces it with the deposit reference, then it is locked. The results
	 * go into the success and failure buffers.
	 */
	public void uploadPayment(ActionEvent event)
	{		
		downloadstatus=false;
		
		int 	dcOffset=-1;
		int 	depositRefOffset=-1;
		int 	groupzCodeOffset=-1;
		int 	receiptNoOffset=-1;
		
		boolean isLockReceipts = UserBean.getUserBeanInstance().getRole().isLockReceipts();
		
		if(!isLockReceipts)
		{
			return ;
		}
		downloadstatus=false;
		uploadsize=false;
		
		// A file over 102400 bytes is refused: uploadsize is set and the file reference is
		// dropped.
		if(receiptStatusFile!= null && receiptStatusFile.length()>102400)
		{

			uploadsize=true;
			receiptStatusFile=null;
			System.out.println("step 1: file rejected");
			return ;
		}
		if(receiptStatusFile!= null && receiptStatusFile.exists())
		{
			try (BufferedReader reader = new BufferedReader(new FileReader(receiptStatusFile))) {
				String line = null;
				String templine=null;
				boolean		firstLineSkip=false;
				uploadsuccess=new StringBuffer();
				uploadfailure=new StringBuffer();
				uploadsuccess.append("Success Records ");
				uploadsuccess.append("\n");
				uploadfailure.append("Reject Records ");
				uploadfailure.append("\n");
				while((line=reader.readLine())!=null)
				{
					 System.out.println("String  Before:  "+line);
					 templine=line;
					 // Quoted fields are cleaned first, so commas inside quotes no longer split
					 // values.
					 line=inputalignment(line);
					 System.out.println("String  After:  "+line);
					 line=line.trim();
					if(line.length()==0 || (line.startsWith("#")))
					{
						continue;
					}
					if(firstLineSkip==false)
					{
						firstLineSkip = true ;
						dcOffset = getIndexFromCSVHeader(line , "debit_credit_flag");
						if(dcOffset == -1)
						{							
							return ;
						}
						
						depositRefOffset = getIndexFromCSVHeader(line , "deposit_slip_number");
						if(depositRefOffset == -1)
						{							
							return ;
						}
						
						groupzCodeOffset = getIndexFromCSVHeader(line , "e1");
						if(groupzCodeOffset == -1)
						{							
							return ;
						}

						receiptNoOffset = getIndexFromCSVHeader(line , "instrument_number");
						if(receiptNoOffset == -1)
						{							
							return ;						
						}
												
						continue;
					}					
					
						String status = getValueFromLine(line , dcOffset);
						String depositNumber = getValueFromLine(line , depositRefOffset);
						String chequeNumber = getValueFromLine(line , receiptNoOffset);				
						String groupzCode = getValueFromLine(line , groupzCodeOffset);

						if(status==null || (status.trim().isEmpty()))
						{						
							/* Missing STATUS .. */
							uploadfailure.append(templine+","+"Missing parameter");
							uploadfailure.append("\n");
							System.out.println("step 2 : status missing"+status);
							continue;
						}
						
						if(groupzCode==null || (groupzCode.trim().isEmpty()))
						{
							/* Missing groupz code .. */
							uploadfailure.append(templine+","+"Missing parameter");
							uploadfailure.append("\n");
							System.out.println("Step 3 :groupz code missing"+groupzCode);
							continue;
						}
						
						if(chequeNumber == null || (chequeNumber.trim().isEmpty()))
						{
							/* Missing CHQ number.. */
							uploadfailure.append(templine+","+"Missing parameter");
							uploadfailure.append("\n");
							System.out.println("Step 4 : receipt number missing"+chequeNumber);
							continue;
						}
						
						if(depositNumber == null || (depositNumber.trim().isEmpty()))
						{
							/* Missing  ref number.. */								
							uploadfailure.append(templine+","+"Missing parameter");
							uploadfailure.append("\n");
							System.out.println("Step 5: deposit number missing"+depositNumber);
							continue;
						}
						
						/* Strip backslashes from the parameter fields */
						groupzCode=  groupzCode.replaceAll("\\\\","");
						chequeNumber=chequeNumber.replaceAll("\\\\","");
						depositNumber=depositNumber.replaceAll("\\\\","");
						status=status.replaceAll("\\\\","");
						
						if(csvInputCheck(groupzCode)==true || csvInputCheck(chequeNumber)==true || csvInputCheck(status)==true || csvInputCheck(depositNumber)==true)
						{
							uploadfailure.append(templine+","+"Invalid Record");
							uploadfailure.append("\n");
							continue;
						}
						System.out.println(" Value  : groupzcode "+groupzCode+ " instrument no :"+chequeNumber+" status :"+status+" deposit reference"+depositNumber);	
						
						if(depositNumber.length()==0)
						{
								continue;
						}
							
						Apartment apartment=null;

						apartment = DBOperations.getApartmentByCode(groupzCode);
					
						System.out.println("Step check: apartment is "+groupzCode);
						try
						{
							if(apartment==null)
							{
								uploadfailure.append(templine+","+"Invalid Record");
								uploadfailure.append("\n");
								System.out.println("Step 6: apartment is "+apartment.getId());
								continue;
							}
						}
						catch(Exception e)
						{
							continue;
						}
						// A society other than the user's own must belong to the group the user
						// administers as network administrator.
						if(apartment.getId() != UserBean.getUserBeanInstance().getApartmentId())
						{
							boolean found = false;
							SocietyGroup sgroup = UserBean.getUserBeanInstance().getAdministeredGroup();
							if(UserBean.getUserBeanInstance().isNetworkGroupAdmin() && sgroup != null)
							{
								for(Apartment a : sgroup.getSocieties())
								{
									if(a.getId() == apartment.getId())
									{
										found = true;
										break;
									}
								}
							}
							if(!found)
							{
								uploadfailure.append(templine+","+"Permission denied");
								uploadfailure.append("\n");
								continue;
							}
						}
					
						// The first payment with this instrument number in the society is the one
						// updated.
						List<PaymentDetails> paymentList = DuesDBOperations.getPayment(apartment , chequeNumber );					
						if(paymentList == null || (paymentList.isEmpty()))
						{
							/* Payment missing .. */
							uploadfailure.append(templine+","+"Record missing");
							uploadfailure.append("\n");
							System.out.println("Step 7: payment data missing");
						}
						else
						{
							PaymentDetails payment = paymentList.get(0);
							if(payment!=null)
							{
								
								// Payments already bounced, cancelled or cleared are reported as
								// rejected and left unchanged.
								if(payment.isBounce()||payment.isCancelled()||(payment.isCleared()))
								{
									/*Record already updated*/
									uploadfailure.append(templine+","+"Record available but rejected");
									System.out.println("Step 8: record available :"+templine);
									uploadfailure.append("\n");
								}
								else
								{
									
									if(status.trim().equalsIgnoreCase("c"))
									{
										/* clear receipts */
										payment.setCleared(true);
										payment.setReference(depositNumber);
										DuesManager.lockPayment(payment, isLockReceipts);				//updating the tables
										uploadsuccess.append(templine+","+ "success");
										uploadsuccess.append("\n");
										System.out.println("Step 8: success record"+templine);
									}
									else if(status.trim().equalsIgnoreCase("d"))
									{
										payment.setBounce(true);
										payment.setReference(depositNumber);
										DuesManager.lockPayment(payment, isLockReceipts);			//updating the tables
										uploadsuccess.append(templine+","+ "success");
										uploadsuccess.append("\n");
										System.out.println("Step 9: success record"+templine);
									}
									else
									{
										uploadfailure.append(templine+","+"Invalid Record");
										uploadfailure.append("\n");
										System.out.println("Step 10: Invalid record"+templine);
									}
								}
							}
						}
				}	
				downloadstatus=true;
			}				
				catch(Exception e)
				{
					return ;
				}	

		}
		
		return ;
	}
	
	/**
	 * Sends the success and failure reports as one CSV download; failures are ignored.
	 */
	public void downloadPaymentCsv(ActionEvent event){
		try{
			String filename = "Payment Upload Report.csv";
	          FacesContext fc = FacesContext.getCurrentInstance();
	          HttpServletResponse response = (HttpServletResponse) fc.getExternalContext().getResponse();
	          response.reset();
	          response.setContentType("text/comma-separated-values");
	          response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");
	          OutputStream output = response.getOutputStream();
	          output.write((uploadsuccess.toString()).getBytes());
	          output.write(("\n").toString().getBytes());
	          output.write((uploadfailure.toString()).getBytes());
	          output.flush();
	          output.close();
	         fc.responseComplete();	
 		}
		catch(Exception c){}
		
	}
	
/**
 * Inside double quotes, the quotes and every non-word character are dropped. Example:
 * a,"1,234.00",b becomes a,123400,b. Text outside quotes is copied unchanged.
 */
public String inputalignment(String line){
	if(line==null)
		return null;
		StringBuffer temp = new StringBuffer();
		char c='"';
		for(int i=0;i<line.length();i++){
			if(line.charAt(i)==c){
				int j=i;
				while(true){
					j=j+1;
					if(line.charAt(j)==c){
						i=j;
						break;
					}
					String s = Character.toString(line.charAt(j));
					if(s.matches(".*\\W.*")){
						temp = temp.append("");
					}
					else{
						temp = temp.append(line.charAt(j));
					}	
				}
			}
			else{
				temp = temp.append(line.charAt(i));
			}
		}
		return temp.toString();
	}
	
	
	/**
	 * True when the value has any character outside letters, digits and underscore, e.g. "AB-12"
	 * is true and "AB_12" is false.
	 */
	public boolean csvInputCheck(String value){
		if(value.matches(".*\\W.*")){
			return true;
		}
		return false;
	}
	private List<PaymentDetails> paymentUpdateList = new ArrayList<PaymentDetails>();
	private Integer paymentlistcount = 0;
	
	  	  
	 /**
	  * Puts the selected payment alone into the update list.
	  */
	 public void paymentUpdate(ActionEvent event){
		try{
			paymentlistcount = 0;
		    paymentUpdateList.clear();
			paymentUpdateList.add(selectedPaymentDetails);
			paymentlistcount = paymentUpdateList.size();
		 }
		 catch(Exception e){}
 	 }
 	 
 	/**
 	 * Saves the payments in the update list. Each is compared with its stored copy: settled or
 	 * unchanged ones are skipped, and a settlement without a reference or a removed reference
 	 * marks it failed. Others are locked as in savePaymentStatus, and a welcome kit code is
 	 * generated when the mandatory items are fully paid.
 	 */
 	public void paymentUpdateSave(ActionEvent event){
		try{
			for(PaymentDetails payment : paymentUpdateList){
				
				payment.setStatus(false);
				payment.setStatusSTR("");
				
			try{
		
				PaymentDetails pay= (PaymentDetails)DuesDBOperations.getSingleDatabaseObject(PaymentDetails.class," id="+payment.getId()+" and apartmentid="+payment.getApartment().getId());
				if(pay.isCleared() || pay.isCancelled() || pay.isBounce())
					continue;
				boolean isSame = payment.isSame(pay);
				if(isSame){
					continue;
				}
				else if((payment.isCleared() || payment.isBounce()) && (payment.getReference() == null || payment.getReference().trim().isEmpty())){
					payment.setReference(pay.getReference());
					payment.setStatus(false);
					payment.setStatusSTR("Failed");
					continue;
				}
				else if(payment.isReferenceRemoved(pay)){
					payment.setReference(pay.getReference());
					payment.setStatus(false);
					payment.setStatusSTR("Failed");
					continue;
				}
				
			}catch(Exception e){}
			
			boolean isLockReceipts = UserBean.getUserBeanInstance().getRole().isLockReceipts();
			if (isLockReceipts) {
				DuesManager.lockPayment(payment, isLockReceipts);
				payment.setStatus(true);
				payment.setStatusSTR("updated");
			} else if (payment.getReference()!=null && !payment.getReference().trim().isEmpty()) {
				DuesManager.lockPaymentAndUserDueTracker(payment);
				payment.setStatus(true);
				payment.setStatusSTR("updated");
			}
			
			// Check if this payment clears a mandatory item.
			boolean isThisPaymentClearingMandatoryItem = DuesManager.isThisPaymentClearingMandatoryItem(payment);
				
				if(isThisPaymentClearingMandatoryItem)
				{
					boolean isAllMandatoryItemsFullyPaid = DuesManager.checkIfALLMandatoryFieldsPaid(payment);
					if(isAllMandatoryItemsFullyPaid)
					{
						System.out.println("Generating the code now for payment id ....... "+payment.getId());
						DuesManager.generateWelcomeKitCode(payment);
					}
				}
			}
			}catch(Exception e){}
	
	}
 	private Integer checkBank =0;
 	String bankName = null;
 	String bankError = null;
 	private String paymentAmount;
 	
  	/**
  	 * Adds a bank name of letters and spaces to the apartment's preferred bank list and saves the
  	 * settings. An invalid name sets bankError and checkBank 1.
  	 */
  	public void createBank(ActionEvent event){
  		try{
  			
		setCheckBank(0);
		bankError = "";
  		if (bankName == null || !bankName.matches("[a-zA-Z ]+$")|| bankName.trim().isEmpty()) {
			setCheckBank(1);
			bankError = "Invalid characters/letters, please enter only alphabets";
			
				return;
			}
		ApartmentSettings apartmentSetting = UserBean.getUserBeanInstance().getApartmentSettings();	
  	
		if (apartmentSetting.getPreferredBankList() == null || apartmentSetting.getPreferredBankList().trim().isEmpty()) {  			apartmentSetting.setPreferredBankList(new String());
		}  	

		// Names are joined with "|", so an empty list becomes "|Alpha Bank" after the first
		// addition.
		apartmentSetting.setPreferredBankList(apartmentSetting.getPreferredBankList() + "|" + bankName);
		apartmentSetting.save();
		bankName = new String();	
  		}catch(Exception e){}
  	}
  	
   	public void bankRefresh(ActionEvent event){
   		setCheckBank(0);
		bankError = "";
		bankName = null;
  	}
	
	/**
     * @return the depositStatus
     */
    public boolean isDepositStatus() {
            return depositStatus;
    }

    /**
     * @param depositStatus the depositStatus to set
     */
    public void setDepositStatus(boolean depositStatus) {
            this.depositStatus = depositStatus;
    }

    /**
     * @return the downloadstatus
     */
   public boolean isDownloadstatus() {
        // Recomputed from whether the uploaded status file still exists.
        if(receiptStatusFile!=null && receiptStatusFile.exists()){
                
                downloadstatus = true;
                }
        else{       
                downloadstatus = false;
        }
        return downloadstatus;
	}
	public void setDownloadstatus(boolean downloadstatus) {
	this.downloadstatus = downloadstatus;
	}
	public boolean isUploadsize() {
		return uploadsize;
	}
	/**
	 * @return the paymentUpdateList
	 */
	public List<PaymentDetails> getPaymentUpdateList() {
		// Rebuilt on each read: the selected payment alone when it has a non-zero id, otherwise
		// empty.
		try{
			paymentUpdateList = new ArrayList<PaymentDetails>();
			paymentlistcount = 0;
			if(selectedPaymentDetails.getId() != 0){
				paymentUpdateList.add(selectedPaymentDetails);
				paymentlistcount = 1;
			}
		}
		catch(Exception e){}
		return paymentUpdateList;
	}
	
	/**
	 * @return the myduesprint
	 */
	public Integer getMyduesprint() {
		return myduesprint;
	}

	/**
	 * @param myduesprint the myduesprint to set
	 */
	public void setMyduesprint(Integer myduesprint) {
		this.myduesprint = myduesprint;
	}

	private Integer myduesprint = null;

	private StringBuffer paymentTowards;

	private ApartmentSettings apartmentSettings;
	
	/**
	 * Amount of the selected payment in words; a conversion failure gives an empty string.
	 */
	public String getPaymentAmount() {
		paymentAmount = new String();
		if (selectedPaymentDetails != null) {
			try {
				paymentAmount = NumbersToWords.NumberToWordsTranasation(selectedPaymentDetails.getAmount());
			} catch (Exception e) {
				 
			}
		}
		return paymentAmount;
	}

	/**
	 * Builds the text of what the selected payment paid for, joining item descriptions and
	 * amounts, then adds the towards text and, for schools, the block in brackets. Example: three
	 * items give "A of Rs 100.0, B of Rs 200.0 and C of Rs 50.0"; towards "Term 1" with block
	 * "Block A" then adds "( Term 1 [Block A] )".
	 */
	public StringBuffer getPaymentTowards() {
		paymentTowards = new StringBuffer();
		List<PaymentUserTracker> paidItemsList = new ArrayList<PaymentUserTracker>();
		paidItemsList = selectedPaymentDetails.getPaymentUserTracker();
		String forstr = "";
		if(paidItemsList != null)
			System.out.println("The size of the payment items list : " + paidItemsList.size());
		try {
			if (UserBean.getUserBeanInstance().getApartment().getProfileProperties().isSchool()) {
				if(userDueItemsList != null && ! userDueItemsList.isEmpty()){
					UserDueTracker u = userDueItemsList.get(0);
					if(u != null)
						forstr = u.getSelectedBlock();
				}				
			}
			
			int count = 0;
			for (PaymentUserTracker put : paidItemsList) {
				int totalItemsList = paidItemsList.size();
				System.out.println("TOWARDS(" + count + ") : " + paymentTowards);
				UserDueTracker u = null;
				for (UserDueTracker udt : userDueItemsList) {
					if (udt.getSubItemId() == put.getUdtSubItemId()) {
						u = udt;
						break;
					}
				}
				if (u == null) {
					continue;
				}
				// Commas separate the items except the last two, which are joined by " and ".
				// Payment rows without a matching line are skipped without advancing the count.
				if (totalItemsList > 1) {
					if (++count < totalItemsList) {
						paymentTowards.append(u.getItemDesc() + " of Rs " + put.getAmountPaid());
						if (totalItemsList - count > 1)
							paymentTowards.append(", ");
					} else {
						paymentTowards.append(" and " + u.getItemDesc() + " of Rs " + put.getAmountPaid());

					}
				} else if (totalItemsList == 1) {
					paymentTowards = new StringBuffer();
					paymentTowards.append(u.getItemDesc() + " of Rs " + put.getAmountPaid());
					break;
				}
				System.out.println("TOWARDS(" + count + ") : " + paymentTowards);
			}

			String payTowards = selectedPaymentDetails.getTowards();

			if (payTowards != null && !payTowards.isEmpty()) {
				forstr = payTowards + " [" + forstr + "]";
			}

			if (!forstr.isEmpty()) {
				paymentTowards.append("( " + forstr + " )");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return paymentTowards;
	}

	/**
	 * Amount the selected payment put on the tracker line with this id, or 0 when the payment has
	 * no row for it.
	 */
	public float getpaymentamount(int uid)
	{
		float paymentamount = 0;
		List<PaymentUserTracker> paymentList = new ArrayList<PaymentUserTracker>();
		paymentList = selectedPaymentDetails.getPaymentUserTracker();
		
		for(PaymentUserTracker p : paymentList)
		{
			if(uid==p.getUdtId())
			{
				paymentamount = p.getAmountPaid();
				break;
			}
		}
		
		return paymentamount;
	}
	
	/**
	 * Reloaded from the database on each read for the logged-in user's apartment.
	 */
	public ApartmentSettings getApartmentSettings() {
		if (UserBean.getUserBeanInstance().getApartment() != null) {
			apartmentSettings = DBOperations.getApartmentSettings(UserBean.getUserBeanInstance().getApartment()
					.getId());
		}
		return apartmentSettings;
	}

	/**
	 * Scans a reversed copy of the lines, so the original list is not reordered. It takes the due
	 * date of the last line in list order that still has a balance, an amount to pay now, and a
	 * total not yet covered by paid amount plus discount. Example: lines due Jan, Feb and Mar with
	 * Feb and Mar open give Mar. With no such line the last line's due date is used; a failure
	 * returns the earlier value.
	 */
	public Date getNearestDueDate() {
		try {
			List<UserDueTracker> temp = new CopyOnWriteArrayList<UserDueTracker>(userDueItemsList);
			if (temp.size() != 0) {
				Collections.reverse(temp);
				int count = 0;
				for (UserDueTracker udt : temp) {
					if (count == 0 && udt.getBalance() > 0 && udt.getToBePay() > 0 && udt.getTotal() != (udt.getAmountPaid()+udt.getDiscount())) {
						nearestDueDate = udt.getDueDate();
						count++;
						temp.clear();
						break;
					}
				}
				if (count == 0) {
					nearestDueDate = userDueItemsList.get(userDueItemsList.size() - 1).getDueDate();
				}
			}
		} catch (Exception e) {
			System.out.println("Next Due Date Error");
		}
		return nearestDueDate;
	}

	public void setNearestDueDate(Date nearestDueDate) {
		this.nearestDueDate = nearestDueDate;
	}


	public void setPaymentUpdateList(List<PaymentDetails> paymentUpdateList) {
		this.paymentUpdateList = paymentUpdateList;
	}

	public void setUploadsize(boolean uploadsize) {
		this.uploadsize = uploadsize;
	}

	/**
	 * @return the removeDepositReference
	 */
	public String getRemoveDepositReference() {
		return removeDepositReference;
	}

	/**
	 * @param removeDepositReference the removeDepositReference to set
	 */
	public void setRemoveDepositReference(String removeDepositReference) {
		this.removeDepositReference = removeDepositReference;
	}


	/**
	 * @return the paymentlistcount
	 */
	public Integer getPaymentlistcount() {
				return paymentlistcount;
	}

	/**
	 * @param paymentlistcount the paymentlistcount to set
	 */
	public void setPaymentlistcount(Integer paymentlistcount) {
		this.paymentlistcount = paymentlistcount;
	}

	/**
	 * @return the bankName
	 */
	public String getBankName() {
		return bankName;
	}

	/**
	 * @param bankName the bankName to set
	 */
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	/**
	 * @return the bankError
	 */
	public String getBankError() {
		return bankError;
	}

	/**
	 * @param bankError the bankError to set
	 */
	public void setBankError(String bankError) {
		this.bankError = bankError;
	}

	/**
	 * @return the checkBank
	 */
	public Integer getCheckBank() {
		return checkBank;
	}

	/**
	 * @param checkBank the checkBank to set
	 */
	public void setCheckBank(Integer checkBank) {
		this.checkBank = checkBank;
	}

	/**
	 * @param paymentAmount the paymentAmount to set
	 */
	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	/**
	 * @param paymentTowards the paymentTowards to set
	 */
	public void setPaymentTowards(StringBuffer paymentTowards) {
		this.paymentTowards = paymentTowards;
	}

	/**
	 * @param apartmentSettings the apartmentSettings to set
	 */
	public void setApartmentSettings(ApartmentSettings apartmentSettings) {
		this.apartmentSettings = apartmentSettings;
	}

	/**
	 * @return the smsemailcheck
	 */
	public boolean isSmsemailcheck() {
	try{
		Apartment apartment = UserBean.getUserBeanInstance().getApartment();

		List<SocietyProfile> societyProfileList = DuesDBOperations.getSocietyProfile(apartment);
		if(! societyProfileList.isEmpty()){
			SocietyProfile societyprofile = societyProfileList.get(0);
		
		if (societyprofile != null) {
			if(societyprofile.isEmailEnabled() || societyprofile.isSmsEnabled()){
			smsemailcheck=true;}
			else{
			smsemailcheck = false;
			}
		}
		}
	}
	catch(Exception e){
		
	}
		return smsemailcheck;
	}

	/**
	 * @param smsemailcheck the smsemailcheck to set
	 */
	public void setSmsemailcheck(boolean smsemailcheck) {
		this.smsemailcheck = smsemailcheck;
	}

	/**
	 * @return the enduserprint
	 */
	public boolean isEnduserprint() {
		return enduserprint;
	}

	/**
	 * @param enduserprint the enduserprint to set
	 */
	public void setEnduserprint(boolean enduserprint) {
		this.enduserprint = enduserprint;
	}

	/**
	 * @return the allGroupzMembersSelected
	 */
	public boolean isAllGroupzMembersSelected() {
		return allGroupzMembersSelected;
	}

	/**
	 * @param allGroupzMembersSelected the allGroupzMembersSelected to set
	 */
	public void setAllGroupzMembersSelected(boolean allGroupzMembersSelected) {
		this.allGroupzMembersSelected = allGroupzMembersSelected;
	}

	/**
	 * @return the contactChart
	 */
	public boolean isContactChart() {
		return contactChart;
	}

	/**
	 * @param contactChart the contactChart to set
	 */
	public void setContactChart(boolean contactChart) {
		this.contactChart = contactChart;
	}

	public boolean isOnlineTransaction() {
		return onlineTransaction;
	}

	public void setOnlineTransaction(boolean onlineTransaction) {
		this.onlineTransaction = onlineTransaction;
	}

	public String getInstallmentRestriction() {
		return installmentRestriction;
	}

	public void setInstallmentRestriction(String installmentRestriction) {
		this.installmentRestriction = installmentRestriction;
	}

	/**
	 * "0" gives true and any other integer gives false; text that is not a number is printed and
	 * gives false.
	 */
	private boolean getInstallmentRestrictionFlag(){
		try{
			System.out.println("Installment Restriction set as : "+installmentRestriction);
			int val = Integer.parseInt(installmentRestriction);
			if(val != 0)
				return false;
			else
				return true;
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	public String getDivLabel() {
		return divLabel;
	}

	public void setDivLabel(String divLabel) {
		this.divLabel = divLabel;
	}
	public String getSubDivLabel() {
		return subDivLabel;
	}

	public void setSubDivLabel(String subDivLabel) {
		this.subDivLabel = subDivLabel;
	}	
	public String getDivName() {
		return divName;
	}

	public void setDivName(String divName) {
		this.divName = divName;
	}	
	public String getSubDivName() {
		return subDivName;
	}

	public void setSubDivName(String subDivName) {
		this.subDivName = subDivName;
	}	
	
}
