/*
 * Backs the service request screens of a JSF session: it lists open and closed requests for the
 * signed-in member and for the whole apartment, edits one selected request, assigns contractors
 * with escalation times, closes requests with cost and parts details, and records feedback. Each
 * table has its own criteria builder, which reads paging, sorting and column filters from the
 * request map; the lists and counts combine those criteria with the bean's type, scope,
 * satisfaction and date-range fields. The selected issue and assignment are shared by most
 * actions. setSelectedIssue snapshots the stored state, and saveIssue later hands that snapshot to
 * handleIssueStateChange, while dirtyFlag decides whether getUpdateInformation diffs the page copy
 * against the stored row for history. Pages pick a state (setSelectedIssueNextState,
 * statusChangedDirtyFlag) before saving, and the diff has to be taken before the issue is written
 * back.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.IssueDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.Contractor;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.IssueAssignment;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.SRInventory;
import com.welderia.database.tables.ScheduledMessages;
import com.welderia.database.tables.ServiceRequestClosedDetails;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.IssueFlowNode;
import com.welderia.defs.IssueSettings;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailMessage;
import com.welderia.events.dispatch.SmsMessage;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.issuemanagement.IssueManagementManager;
import com.welderia.modules.issuemanagement.SRSelectionCriteria;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.FacesUtil;
import com.welderia.util.GroupzTriepon;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;
import com.welderia.util.graph.ChartReport;
import com.welderia.util.http.HttpSessionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.html.HtmlSelectOneRadio;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.openfaces.component.table.ColumnFilterCriterion;
import org.openfaces.component.table.DataTable;
import org.openfaces.component.table.TextFilterCriterion;
import org.richfaces.event.UploadEvent;
import org.richfaces.model.selection.Selection;
import org.richfaces.model.selection.SimpleSelection;

/**
 * Session-scoped controller reached through getIssueManagementBeanInstance. The inherited
 * DefaultValidator supplies throwValidationException and the mobile-number and e-mail checks that
 * the validator methods below delegate to. Several success flags are set false before a check and
 * true after it, so a thrown ValidatorException leaves the page seeing the failure.
 */
public class IssueManagementBean extends DefaultValidator{
	/**
	 * Type filters for list queries: the member's own lists pass only the common type, while the
	 * apartment-wide lists and counts pass all three types.
	 */
	private int[] COMMON_ISSUE_TYPES = new int[] { Issue.ISSUE_TYPE_COMMON };
	private int ALL_ISSUE_TYPES[] = new int[] { Issue.ISSUE_TYPE_COMMON, Issue.ISSUE_TYPE_USERSPECIFIC, Issue.ISSUE_TYPE_MANAGEMENT };
	
	/**
	 * Upload limits in bytes: 5 * 1024 * 1024 = 5,242,880 for an ID card image, and 500 * 1024 =
	 * 512,000 for contractor and issue photos.
	 */
	public static final int MAX_ID_CARD_SIZE = 5 * 1024 * 1024;	
	public static final int MAX_PHOTO_FILE_SIZE = 500 * 1024;
	/**
	 * Issue being viewed or edited; most actions read it, and several need it to be non-null.
	 */
	private Issue selectedIssue;
	private List<ChartReport> chartReport;
	private List<Issue> myOpenIssues;
	private List<Issue> myClosedIssues;
	private List<Issue> apartmentOpenIssues;
	private List<Issue> groupzOpenSR;  
	private boolean issueSaveSuccessful = false;
	/**
	 * Assignments passed to closeIssue; handleIssueStateChange resets it to an empty list when the
	 * issue moves to resolved.
	 */
	private List<IssueAssignment> selectedGoodIssueAssignments;
	private List<String> titlesForSelectedCategory = null;
	private List<String> locations = null;
	private String issueClosingComment;
	private String issueCompletionComment;
	private boolean endDateSuccessfull = true;
	private boolean issueAssignmentEditable = false;
	
	
	/**
	 * Computed on every call and independent of the issueAssignmentEditable field. It is true only
	 * when the user's role may view all issues and the selected assignment is still editable with
	 * no end date. For example, an editable assignment whose end date is already set gives false.
	 * So does any assignment when the role lacks view-all or no user bean is present.
	 */
	public boolean isIssueAssignmentEditable() {
		boolean retValue=false;
		boolean accessToUpdate=false;
		boolean issueAssignmentUpdate=false;
		if((UserBean.getUserBeanInstance()!=null) && (UserBean.getUserBeanInstance().getRole()!=null))
			accessToUpdate = UserBean.getUserBeanInstance().getRole().isViewAllIssues();
		
		if(selectedIssueAssignment!=null)
			issueAssignmentUpdate = selectedIssueAssignment.isEditable() & (selectedIssueAssignment.getEndDate()==null);
		
			retValue = issueAssignmentUpdate & accessToUpdate;
		return retValue;
	}

	public void setIssueAssignmentEditable(boolean issueAssignmentEditable) {
		this.issueAssignmentEditable = issueAssignmentEditable;
	}

	/**
	 * Set false while a contractor field validator runs, and true after the check passes or when
	 * saveContractor finishes.
	 */
	private boolean contractorSaveSuccessful = false;
	private boolean userSatisfied;
	private DataTable myOpenIssuesTable;
	private DataTable myClosedIssuesTable;
	private DataTable apartmentOpenIssuesTable;
	private DataTable apartmentClosedIssuesTable;
	private DataTable contractorTable;
	private boolean issueCompleteSuccessful = false;	
	private boolean issueCloseSuccessful = false;
	private boolean issueAssignmentSaveSuccessful = false;
	
	private boolean dirtyFlag  = false;  //It used to refresh  bean issue table data
	private boolean techDbFlag = false;  // It used to refresh the issue Assignment table data
	/**
	 * Passed to every list and count query.
	 */
	private boolean showArchive;
	/**
	 * These two flags open the close dialog and the technician dialog; statusChangedDirtyFlag sets
	 * them and resetFlag clears them.
	 */
	private boolean issueClosedFlag = false;
	private boolean issueAssignContratorFlag = false;
	
	
	
	
	private String commentsHistory;
	public boolean isIssueCloseSuccessful() {
		return issueCloseSuccessful;
	}

	public void setIssueCloseSuccessful(boolean issueCloseSuccessful) {
		this.issueCloseSuccessful = issueCloseSuccessful;
	}

	public boolean isIssueCompleteSuccessful() {
		return issueCompleteSuccessful;
	}

	public void setIssueCompleteSuccessful(boolean issueCompleteSuccessful) {
		this.issueCompleteSuccessful = issueCompleteSuccessful;
	}
	/**
	 * Shown to the user after saveIssue or saveEscalation; cleared whenever a new issue is
	 * selected and at the start of those actions.
	 */
	private String lastErrorMessage = "";
	private boolean newIssueMode = false;
	private String comment; // used for new Comment
	/**
	 * Reminder text for a technician: getTechnicianSMSDetails rebuilds it from the first
	 * assignment, and sendQuickMessageTo uses it as the SMS body.
	 */
	private String technicianSMSDetails=new String();
	
	private List<Contractor> contractors;
	private List<Contractor> activeContractors;
	private Contractor selectedContractor;
	private IssueAssignment selectedIssueAssignment;
	private String contractorString;
	private String costString;
	
	
	
	/**
	 * Selection widget state for the new-request dialog; replaced by an empty selection after each
	 * addNewIssue.
	 */
	private Selection issueCreatedForUser = new SimpleSelection();
	
	/**
	 * Choice lists for the page. Most are built lazily from Issue constants and then kept, while
	 * the issue type and open state lists are rebuilt on every read.
	 */
	private List<Object> priorityStringList;	
	private List<Object> validityStringList;
	private List<Object> issueTypeList;
	private List<Object> defaultEscalationTimeList;
	private List<Object> archiveStringList;
	private List<Object> stateStringList;
	private List<Object> openStateStringList;

	private String selectedIssueHistoryString;	
	private String selectedIssueUpdatedInformation;
	private List<String> categories;
	private List<String> contractorCategories;
	private List<String> activeTypes;
	private boolean disablePreferredTime=false;
		
	private boolean showCommonIssue;	
	
	private boolean showCommonIssueAllUsers = true;

	/**
	 * Range used for the apartment open list when the date-range choice is 1 to 4;
	 * allSRTypeChanged computes it.
	 */
	private Date startDate=null;

	private Date endDate=null;
	private boolean showInvalidIssue;
	
	private boolean srSaveSuccessful = false;
	
	/**
	 * Stored state of selectedIssue at the moment it was selected. -1 means no snapshot, and
	 * handleIssueStateChange then does nothing.
	 */
	private int selectedIssueOldState = -1;
	
	/**
	 * Invalid flag at selection time; saveIssue uses it to detect that the issue has just been
	 * marked invalid.
	 */
	private boolean selectedIssueOldInvalidState = false;
	
	private List<String> autoAssignTypes;
	
	private String errorMsg = "";
	private List<UserFlatMapping> usersWhoAllowSuperUserToLogIssues;
	
	private List<Object> selectedContractorImageData;
	
	
	private List<Issue> apartmentClosedIssues;
	
	/**
	 * Member the new request is filed for; null means the filer, as getIssueForUser resolves it.
	 */
	private UserFlatMapping issueForUser; 
	


	
	public boolean isIssueAssignmentSaveSuccessful() {
		return issueAssignmentSaveSuccessful;
	}

	public void setIssueAssignmentSaveSuccessful(
			boolean issueAssignmentSaveSuccessful) {
		this.issueAssignmentSaveSuccessful = issueAssignmentSaveSuccessful;
	}

	/**
	 * Rebuilt on each call from the cached user list of UserGroupSelectionBean. It keeps the
	 * mappings that allow a super user to log issues for them, then appends the logged-in member's
	 * own mapping. That member is therefore the last entry even when the filter already included
	 * them.
	 */
	public List<UserFlatMapping> getUsersWhoAllowSuperUserToLogIssues() {
		UserBean userBean = UserBean.getUserBeanInstance();
		List<UserFlatMapping> list = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getCachedUsersList();
		List<UserFlatMapping> retList = new ArrayList<UserFlatMapping>();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			UserFlatMapping userFlatMapping = (UserFlatMapping) iterator.next();
			if (userFlatMapping.isAllowSuperUserToLogMyIssues())
				retList.add(userFlatMapping);
		}
		usersWhoAllowSuperUserToLogIssues = retList;
		
		usersWhoAllowSuperUserToLogIssues.add(userBean.getSelectedUserFlatMapping());
			return usersWhoAllowSuperUserToLogIssues;
		}
	/**
	 * An empty value passes, as does any text Double.parseDouble accepts: "12.5" and "1e3" are
	 * valid, while "12,5" fails. A failure also clears issueCloseSuccessful, so the close dialog
	 * does not report success.
	 */
	public void validateCost(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {
		if (!Utils.isNullOrEmpty(value.toString())) {
			try  {
				Double.parseDouble(value.toString());
			}
			catch (NumberFormatException nfe) {
				issueCloseSuccessful = false;
				throwValidationException("Invalid cost specified");	
			}
		}
	}
	/**
	 * Blank numbers pass. Otherwise the flag is cleared first, so it stays false when the
	 * inherited check throws, and it is set true only after the check returns.
	 */
	public void validateMobileNumber(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		if (value!=null && !Utils.isNullOrEmpty(value.toString())) {
			contractorSaveSuccessful = false;
			validateMobileNumber(value);
			contractorSaveSuccessful = true;
		} else {
			contractorSaveSuccessful = true;
		}
	}

	/**
	 * Same pattern as the mobile-number validator, applied to the e-mail address.
	 */
	public void validateEmailAddress(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		if (value!=null && !Utils.isNullOrEmpty(value.toString())) {
			contractorSaveSuccessful = false;
			validateEmailAddress(value.toString());
			contractorSaveSuccessful = true;
		} else {
			contractorSaveSuccessful = true;
		}
	}

	
	/**
	 * Rejects completing an issue already stored in state 2, also when the page's copy is older.
	 */
	public void validateIssueCanBeCompleted(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {
		// Clearing issueCompleteSuccessful before throwing keeps the completion dialog from
		// reporting success; with no selected issue the check passes.
		if ((selectedIssue!=null) && (IssueDBOperations.getIssueById(selectedIssue.getId()).getState() == Issue.STATE_COMPLETED)) {
			issueCompleteSuccessful = false;
			throwValidationException("Issue already in completed state");
		}			
	}

	public void setUsersWhoAllowSuperUserToLogIssues(
			List<UserFlatMapping> usersWhoAllowSuperUserToLogIssues) {
		this.usersWhoAllowSuperUserToLogIssues = usersWhoAllowSuperUserToLogIssues;
	}

	public DataTable getMyOpenIssuesTable() {
		return myOpenIssuesTable;
	}

	public void setMyOpenIssuesTable(DataTable myOpenIssuesTable) {
		this.myOpenIssuesTable = myOpenIssuesTable;
	}

	public DataTable getMyClosedIssuesTable() {
		return myClosedIssuesTable;
	}

	public void setMyClosedIssuesTable(DataTable myClosedIssuesTable) {
		this.myClosedIssuesTable = myClosedIssuesTable;
	}

	public DataTable getApartmentOpenIssuesTable() {
		return apartmentOpenIssuesTable;
	}

	public void setApartmentOpenIssuesTable(DataTable apartmentOpenIssuesTable) {
		this.apartmentOpenIssuesTable = apartmentOpenIssuesTable;
	}

	public DataTable getApartmentClosedIssuesTable() {
		return apartmentClosedIssuesTable;
	}

	public void setApartmentClosedIssuesTable(
			DataTable apartmentClosedIssuesTable) {
		this.apartmentClosedIssuesTable = apartmentClosedIssuesTable;
	}

	public DataTable getContractorTable() {
		return contractorTable;
	}

	public void setContractorTable(DataTable contractorTable) {
		this.contractorTable = contractorTable;
	}	

	public boolean isUserSatisfied() {
		return userSatisfied;
	}

	public void setUserSatisfied(boolean userSatisfied) {
		this.userSatisfied = userSatisfied;
	}

	public String getIssueClosingComment() {
		return issueClosingComment;
	}

	public void setIssueClosingComment(String issueClosingComment) {
		this.issueClosingComment = issueClosingComment;
	}
	public List<IssueAssignment> getSelectedGoodIssueAssignments() {
		return selectedGoodIssueAssignments;
	}

	public void setSelectedGoodIssueAssignments(
			List<IssueAssignment> selectedGoodIssueAssignments) {
		this.selectedGoodIssueAssignments = selectedGoodIssueAssignments;
	}

	/**
	 * Queried afresh for the current flat's apartment on every call, so the field only holds the
	 * latest result.
	 */
	public List<Contractor> getActiveContractors() {
		activeContractors = IssueManagementManager.getActiveContractors(UserBean.getUserBeanInstance().getFlat().getApartment());
		return activeContractors;
	}

	public void setActiveContractors(
			List<Contractor> activeContractors) {
		this.activeContractors = activeContractors;
	}

	
	public String getCostString() {
		return costString;
	}

	public void setCostString(String costString) {
		this.costString = costString;
	}
	
	public String getContractorString() {
		return contractorString;
		
	}

	/**
	 * Resolves the chosen text back to a contractor by comparing each contractor's toString,
	 * ignoring case. The first match is set on selectedIssueAssignment, which must exist when a
	 * match is found. With no match the assignment keeps its previous contractor, but the text is
	 * stored either way.
	 */
	public void setContractorString(String contractorString) {
		List<Contractor> cts=getContractors();
		for(int i=0;i<cts.size();i++){
			if (cts.get(i).toString().equalsIgnoreCase(contractorString)){
				selectedIssueAssignment.setContractor(cts.get(i));
				break;
			}
		}
		this.contractorString = contractorString;
	}

	public IssueAssignment getSelectedIssueAssignment() {
		return selectedIssueAssignment;
	}

	public void setSelectedIssueAssignment(
			IssueAssignment selectedIssueAssignment) {
		this.selectedIssueAssignment = selectedIssueAssignment;
	}

	public List<Object> getSelectedContractorImageData() {
		return selectedContractorImageData;
	}

	public void setSelectedContractorImageData(
			List<Object> selectedContractorImageData) {
		this.selectedContractorImageData = selectedContractorImageData;
	}

	/**
	 * Loads all contractors of the current apartment on each call; setContractorString searches
	 * this list.
	 */
	public List<Contractor> getContractors() {
		contractors = IssueManagementManager.getContractors(UserBean.getUserBeanInstance().getFlat().getApartment());
		return contractors;
	}

	public void setContractors(List<Contractor> contractors) {
		this.contractors = contractors;
	}

	public Contractor getSelectedContractor() {
		return selectedContractor;
	}

	public void setSelectedContractor(Contractor selectedContractor) {
		this.selectedContractor = selectedContractor;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}	
	
	/**
	 * Built once per bean: ten fixed escalation choices, in increasing order from 3 hours to 1
	 * month.
	 */
	public List<Object> getDefaultEscalationTimeList() {
		if (defaultEscalationTimeList == null) {
			defaultEscalationTimeList = new ArrayList<Object>();
			defaultEscalationTimeList.add("3 hours");
			defaultEscalationTimeList.add("5 hours");
			defaultEscalationTimeList.add("8 hours");
			defaultEscalationTimeList.add("1 day");
			defaultEscalationTimeList.add("2 days");
			defaultEscalationTimeList.add("3 days");
			defaultEscalationTimeList.add("5 days");
			defaultEscalationTimeList.add("1 week");
			defaultEscalationTimeList.add("2 weeks");
			defaultEscalationTimeList.add("1 month");
		}
		return defaultEscalationTimeList;
	}

	public void setDefaultEscalationTimeList(List<Object> defaultEscalationTimeList) {
		this.defaultEscalationTimeList = defaultEscalationTimeList;
	}

	/**
	 * Commercial apartments offer only "Personal"; other apartments get every entry of
	 * Issue.ISSUE_TYPE_STRINGS. The list is rebuilt on each call because the apartment type is
	 * read from the current user.
	 */
	public List<Object> getIssueTypeList() {
		boolean commercialType = UserBean.getUserBeanInstance().getFlat().getApartment().isCommercialType();
		if (commercialType) {
			issueTypeList = new ArrayList<Object>();
			issueTypeList.add("Personal");
		} else {
			issueTypeList = Utils.getArrayAsList(com.welderia.database.tables.Issue.ISSUE_TYPE_STRINGS);
		}
		return issueTypeList;
	}

	public void setIssueTypeList(List<Object> issueTypeList) {
		this.issueTypeList = issueTypeList;
	}

	/**
	 * Read from the selected issue on each call; null when nothing is selected.
	 */
	public String getSelectedIssueHistoryString() {
		 if (selectedIssue != null) {
			 selectedIssueHistoryString = selectedIssue.getHistoryString();
		 } else {
			 selectedIssueHistoryString = null;
		 }
		return selectedIssueHistoryString;
	}

	public void setSelectedIssueHistoryString(
			String seletedIssueHistoryString) {
		this.selectedIssueHistoryString = seletedIssueHistoryString;
	}
		/**
		 * Names of the apartment's configured issue states, minus the resolved one, in
		 * configuration order. When no states are configured it falls back to
		 * Issue.OPEN_STATE_STRINGS. getOpenIssueStates applies the same rule to the numeric
		 * values.
		 */
		public List<Object> getOpenStateStringList() {
		List<IssueFlowNode>  states = UserBean.getUserBeanInstance().getApartment().getSettings().getIssueSettings().getIssueStates();	
		if (states != null && states.size() > 0) {
			openStateStringList = new ArrayList<Object>();
			for (IssueFlowNode state : states) {
				if (state.getNodeValue() != Issue.STATE_RESOLVED) {
					openStateStringList.add(state.getNodeName());
				}
			}
		} else {
			openStateStringList = Utils.getArrayAsList(Issue.OPEN_STATE_STRINGS);
		}		
		return openStateStringList;
	}

	public void setOpenStateStringList(List<Object> openStateStringList) {
		this.openStateStringList = openStateStringList;
	}

	/**
	 * Yes/No choices, built once and then kept.
	 */
	public List<String> getActiveTypes() {
		if (activeTypes == null) {
			activeTypes = new ArrayList<String>();
			activeTypes.add("Yes");
			activeTypes.add("No");
		}
		return activeTypes;
	}

	public void setActiveTypes(List<String> activeTypes) {
		this.activeTypes = activeTypes;
	}

	/**
	 * Mirrors getCategories, so contractor categories follow the current serviceRequestType.
	 */
	public List<String> getContractorCategories() {
		contractorCategories = getCategories();	
		return contractorCategories;
	}

	public void setContractorCategories(List<String> contractorCategories) {
		this.contractorCategories = contractorCategories;
	}

/**
 * Categories depend on serviceRequestType. The value 3, which is the initial value and the one
 * reset() restores, takes the sample categories stored for the apartment; any other type asks the
 * apartment's issue settings for that type's categories. The getter also consumes srTypeChanged:
 * the first call with a selected issue blanks its category and title, so a choice from the old
 * type's list is not kept. With no selected issue the flag stays set.
 */
public List<String> getCategories() {
		
		IssueSettings issueSettings = ApartmentManager.getApartmentSettings(UserBean.getUserBeanInstance().getApartmentId()).getIssueSettings();		
		if (categories == null) {
		categories = new ArrayList<String>();
		}
	
		if (serviceRequestType == 3 ) {
				categories = IssueDBOperations.getSampleIssueCategories(UserBean.getUserBeanInstance().getApartmentId());
			}else{
				categories=issueSettings.getCategoriesByType(serviceRequestType);
			}
		if(selectedIssue!=null){
			if(srTypeChanged){
				selectedIssue.setCategory(new String());
				selectedIssue.setTitle(new String());
				srTypeChanged=false;
				}
		}
		
		return categories;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public List<Object> getPriorityStringList() {
		if (priorityStringList == null) {
			priorityStringList = Utils.getArrayAsList(Issue.PRIORITY_STRINGS);
		}		
		return priorityStringList;
	}

	public void setPriorityStringList(List<Object> priorityStringList) {
		this.priorityStringList = priorityStringList;
	}

	public List<Object> getStateStringList() {
		if (stateStringList == null) {
			stateStringList = Utils.getArrayAsList(Issue.STATE_STRINGS);
		}		
		return stateStringList;
	}

	public void setStateStringList(List<Object> stateStringList) {
		this.stateStringList = stateStringList;
	}

	public boolean isShowCommonIssue() {
		return showCommonIssue;
	}

	public void setShowCommonIssue(boolean showCommonIssue) {
		this.showCommonIssue = showCommonIssue;
	}

	/**
	 * Resolved requests of the common type for the signed-in member, limited by the quick date
	 * range in UserBean and by the table's paging, sort and filters. getMyClosedSRCount passes the
	 * same arguments, so the pager and the rows agree.
	 */
	public List<Issue> getMyClosedIssues() {
		UserFlatMapping ufMapping = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		SRSelectionCriteria myclosedCriteria = MyClosedSRCriteria();
		Apartment apartment = UserBean.getUserBeanInstance().getFlat().getApartment();
		Date ub_fromDate = UserBean.getUserBeanInstance().getQuick_fromDate();
		Date ub_endDate = UserBean.getUserBeanInstance().getQuick_endDate();
		
		myClosedIssues = IssueDBOperations.getMyClosedSR(apartment, new int[] {Issue.STATE_RESOLVED}, COMMON_ISSUE_TYPES, 
		showInvalidIssue, showArchive,serviceRequestType, ufMapping,myclosedCriteria,serviceRequestscopeType,srUserSatisfied, ub_fromDate, ub_endDate);
		
		return myClosedIssues;
	}
	
	/**
	 * Row count for the same query as getMyClosedIssues; any change to one argument list has to be
	 * repeated in the other.
	 */
	public int getMyClosedSRCount(){
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		SRSelectionCriteria myclosedCriteria = MyClosedSRCriteria();
		Date ub_fromDate = UserBean.getUserBeanInstance().getQuick_fromDate();
		Date ub_endDate = UserBean.getUserBeanInstance().getQuick_endDate();
		
		return IssueDBOperations.getMyClosedSRPaginationCount(UserBean.getUserBeanInstance().getFlat().getApartment(),
				new int[] {Issue.STATE_RESOLVED}, COMMON_ISSUE_TYPES, showInvalidIssue, showArchive,serviceRequestType,
				currentUser,myclosedCriteria, serviceRequestscopeType,srUserSatisfied, ub_fromDate, ub_endDate);
	}
	
	/**
	 * Reads the paging state the table leaves in the request map: no sort order means descending,
	 * and a missing pageStart or pageSize becomes -1. Each text filter is escaped with
	 * Utils.escape and routed by column id; ids not listed here are ignored. The sort column id is
	 * translated to a property name: sorting by "my_closed_closeddate" orders by "closedTime", and
	 * an unknown id leaves the sort column null.
	 */
	private SRSelectionCriteria MyClosedSRCriteria(){
		
		List filterCriteria = (List) FacesUtil.getRequestMapValue("filterCriteria");
		Boolean sortAscending = (Boolean) FacesUtil.getRequestMapValue("sortAscending");
		if (sortAscending == null) {
			sortAscending = false;
		}
		String sortColumnId = (String) FacesUtil.getRequestMapValue("sortColumnId");
		Integer pageStart = (Integer) FacesUtil.getRequestMapValue("pageStart");
		if (pageStart == null) {
			pageStart = -1;
		}
		Integer pageSize = (Integer) FacesUtil.getRequestMapValue("pageSize");
		if (pageSize == null) {
			pageSize = -1;
		}
		
		SRSelectionCriteria srCriteria = new SRSelectionCriteria();
		if (filterCriteria != null) {
			for (Object aFilterCriteria : filterCriteria) {
				// Every criterion is cast to TextFilterCriterion, so these columns must use text
				// filters.
				ColumnFilterCriterion criterion = (ColumnFilterCriterion) aFilterCriteria;
				String columnId = criterion.getColumnId();
				String searchString = ((TextFilterCriterion) criterion).getText();
				if (!Utils.isNullOrEmpty(searchString))
					searchString = Utils.escape(searchString);
				if (columnId.equalsIgnoreCase("my_closed_id")) {
					srCriteria.setGroupzServiceRequestId(searchString);
				} else if (columnId.equalsIgnoreCase("my_closed_name")){
					srCriteria.setFiledFor(searchString);
				} else if (columnId.equalsIgnoreCase("my_closed_fileddate")){
					srCriteria.setFiledAt(searchString);
				} else if (columnId.equalsIgnoreCase("my_closed_closeddate")){
					srCriteria.setCompletedDate(searchString);
				}else if (columnId.equalsIgnoreCase("my_closed_category")) {
					srCriteria.setCategory(searchString);
				} else if (columnId.equalsIgnoreCase("my_closed_title")){
					srCriteria.setTitle(searchString);
				} else if (columnId.equalsIgnoreCase("my_closed_priority")){
					srCriteria.setSrPriority(searchString);
				} else if (columnId.equalsIgnoreCase("my_closed_valid")){
					srCriteria.setInvalidServiceRequest(searchString);
				}
			}
		}
		String sortColumn = null;
		if (!Utils.isNullOrEmpty(sortColumnId)) {
			if (sortColumnId.equalsIgnoreCase("my_closed_id")) {
				sortColumn =  "ApartmentIssueId";
			} else if (sortColumnId.equalsIgnoreCase("my_closed_name")) {
				sortColumn = "person.name";
			} else if (sortColumnId.equalsIgnoreCase("my_closed_fileddate")) {
				sortColumn = "filedDate";
			} else if (sortColumnId.equalsIgnoreCase("my_closed_closeddate")) {
				sortColumn = "closedTime";
			} else if (sortColumnId.equalsIgnoreCase("my_closed_category")) {
				sortColumn = "category";
			} else if (sortColumnId.equalsIgnoreCase("my_closed_title")) {
				sortColumn = "title";
			} else if (sortColumnId.equalsIgnoreCase("my_closed_priority")) {
				sortColumn = "priority";
			} else if (sortColumnId.equalsIgnoreCase("my_closed_valid")) {
				sortColumn = "invalidIssue";
			} 
		}
		srCriteria.setSortColumn(sortColumn);
		srCriteria.setSortAscending(sortAscending);
		srCriteria.setPageStart(pageStart);
		srCriteria.setPageSize(pageSize);
		
		return srCriteria;
	}

	
	public void setMyClosedIssues(List<Issue> myClosedIssues) {
		this.myClosedIssues = myClosedIssues;
	}
	
	/**
	 * First counts the configured states other than resolved, then fills an array of exactly that
	 * size in configuration order. With states valued new, assigned and resolved, the result holds
	 * the two values for new and assigned. Without configured states, the four constants below are
	 * used.
	 */
	private int[] getOpenIssueStates() {
		int[] issueStates = null;
		List<IssueFlowNode>  states = UserBean.getUserBeanInstance().getApartment().getSettings().getIssueSettings().getIssueStates();	
		if (states != null && states.size() > 0) {
			int size = 0;
			for (IssueFlowNode state : states) {
				if (state.getNodeValue() != Issue.STATE_RESOLVED) {
					size++;
				}
			}
			issueStates = new int[size];
			int i = 0;
			for (IssueFlowNode state : states) {
				if (state.getNodeValue() != Issue.STATE_RESOLVED) {
					issueStates[i++] = state.getNodeValue();
				}
			}
		} else {
			issueStates = new int[] {Issue.STATE_NEW, Issue.STATE_ASSIGNED, Issue.STATE_COMPLETED, Issue.STATE_INPROGRESS};
		}
		return issueStates;
	}

	public void setApartmentOpenIssues(List<Issue> apartmentOpenIssues) {
		this.apartmentOpenIssues = apartmentOpenIssues;
	}
	
	/**
	 * All three issue types in the resolved state across the apartment, with the quick date range
	 * and the closed-table criteria. getGroupzClosedSRCount repeats the same arguments for the
	 * pager.
	 */
	public List<Issue> getApartmentClosedIssues() {
		int[] issueTypes = ALL_ISSUE_TYPES;
		UserFlatMapping currentUser=UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		SRSelectionCriteria srCriteria = groupzClosedSRCriteria();
		int [] issueStates= new int[] {Issue.STATE_RESOLVED};
		Date ub_fromDate=UserBean.getUserBeanInstance().getQuick_fromDate();
		Date ub_endDate=UserBean.getUserBeanInstance().getQuick_endDate();
		
		apartmentClosedIssues = IssueDBOperations.getGroupzClosedSRList
		(UserBean.getUserBeanInstance().getFlat().getApartment(),issueStates, 
				issueTypes,showInvalidIssue,showArchive,serviceRequestType,currentUser,srCriteria,
				serviceRequestscopeType,srUserSatisfied,ub_fromDate, ub_endDate);
		
		return apartmentClosedIssues;
	}
	
	
    /**
     * Counterpart of getApartmentClosedIssues, built with the same states, types, flags and
     * criteria.
     */
    public int getGroupzClosedSRCount(){
    	int[] issueTypes = ALL_ISSUE_TYPES;
    	
    	int [] issueStates= new int[] {Issue.STATE_RESOLVED};
    	Date ub_fromDate=UserBean.getUserBeanInstance().getQuick_fromDate();
		Date ub_endDate=UserBean.getUserBeanInstance().getQuick_endDate();
    	UserFlatMapping currentUser=UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
    	SRSelectionCriteria srCriteria = groupzClosedSRCriteria();
    	return IssueDBOperations.GroupzClosedSRCount((UserBean.getUserBeanInstance().getFlat().getApartment()),
				issueStates,issueTypes, showInvalidIssue, showArchive,serviceRequestType, currentUser,
				srCriteria,serviceRequestscopeType,srUserSatisfied, ub_fromDate,ub_endDate);
			}
    
	
	
	/**
	 * Same defaults as the other criteria builders, but for the apartment's closed table, whose
	 * column ids mix the srclosed_ and apt_closed_ prefixes. Of the four builders, only this one
	 * and getSRCriteria filter and sort by address, which maps to "flat.doorNo".
	 */
	private SRSelectionCriteria groupzClosedSRCriteria(){
		List filterCriteria = (List) FacesUtil.getRequestMapValue("filterCriteria");
		Boolean sortAscending = (Boolean) FacesUtil.getRequestMapValue("sortAscending");
		if (sortAscending == null) {
			sortAscending = false;
		}
		String sortColumnId = (String) FacesUtil.getRequestMapValue("sortColumnId");
		Integer pageStart = (Integer) FacesUtil.getRequestMapValue("pageStart");
		if (pageStart == null) {
			pageStart = -1;
		}
		Integer pageSize = (Integer) FacesUtil.getRequestMapValue("pageSize");
		if (pageSize == null) {
			pageSize = -1;
		}
		
		SRSelectionCriteria srCriteria = new SRSelectionCriteria();
		if (filterCriteria != null) {
			for (Object aFilterCriteria : filterCriteria) {
				ColumnFilterCriterion criterion = (ColumnFilterCriterion) aFilterCriteria;
				String columnId = criterion.getColumnId();
				String searchString = ((TextFilterCriterion) criterion).getText();
				if (!Utils.isNullOrEmpty(searchString))
					searchString = Utils.escape(searchString);
				if (columnId.equalsIgnoreCase("srclosed_id")) {
					srCriteria.setGroupzServiceRequestId(searchString);
				} else if (columnId.equalsIgnoreCase("srclosed_fileddate")){
					srCriteria.setFiledAt(searchString);
				} else if (columnId.equalsIgnoreCase("srclosed_closeddate")){
					srCriteria.setCompletedDate(searchString);
				} else if (columnId.equalsIgnoreCase("srclosed_name")){
					srCriteria.setFiledFor(searchString);
				} else if (columnId.equalsIgnoreCase("srclosed_address")){
					srCriteria.setAddress(searchString);
				} else if (columnId.equalsIgnoreCase("srclosed_category")) {
					srCriteria.setCategory(searchString);
				} else if (columnId.equalsIgnoreCase("srclosed_title")){
					srCriteria.setTitle(searchString);
				} else if (columnId.equalsIgnoreCase("apt_closed_valid")){
					srCriteria.setInvalidServiceRequest(searchString);
				} else if (columnId.equalsIgnoreCase("apt_closed_priority")){
					srCriteria.setSrPriority(searchString);
				}
			}
		}
		String sortColumn = null;
		if (!Utils.isNullOrEmpty(sortColumnId)) {
			if (sortColumnId.equalsIgnoreCase("srclosed_id")) {
				sortColumn =  "ApartmentIssueId";
			} else if (sortColumnId.equalsIgnoreCase("srclosed_fileddate")) {
				sortColumn = "filedDate";
			} else if (sortColumnId.equalsIgnoreCase("srclosed_closeddate")) {
				sortColumn = "closedTime";
			} else if (sortColumnId.equalsIgnoreCase("srclosed_name")) {
				sortColumn = "person.name";
			} else if (sortColumnId.equalsIgnoreCase("srclosed_address")) {
				sortColumn = "flat.doorNo";
			} else if (sortColumnId.equalsIgnoreCase("srclosed_category")) {
				sortColumn = "category";
			} else if (sortColumnId.equalsIgnoreCase("srclosed_title")) {
				sortColumn = "title";
			} else if (sortColumnId.equalsIgnoreCase("apt_closed_valid")) {
				sortColumn = "invalidIssue";
			} else if (sortColumnId.equalsIgnoreCase("apt_closed_priority")) {
				sortColumn = "priority";
			}
		}
		srCriteria.setSortColumn(sortColumn);
		srCriteria.setSortAscending(sortAscending);
		srCriteria.setPageStart(pageStart);
		srCriteria.setPageSize(pageSize);
		
		return srCriteria;
		
	
	}
	

	public void setApartmentClosedIssues(List<Issue> apartmentClosedIssues) {
		this.apartmentClosedIssues = apartmentClosedIssues;
	}

	/**
	 * Falls back to the logged-in member's mapping the first time it is read, and keeps that value
	 * until addNewIssue clears it.
	 */
	public UserFlatMapping getIssueForUser() {
		UserFlatMapping filedByUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();		
		if (issueForUser==null) {
			issueForUser = filedByUser;
		}
		return issueForUser;
	}
	/**
	 * Has a side effect the page relies on. For roles that may create issues for others, every
	 * call copies the member selected in UserManagementBean into issueForUser; when nothing is
	 * selected it falls back to the filer. It returns that member's registered name, or an empty
	 * string when neither exists.
	 */
	public String getSelectUserFlatMappingName() {
		RoleDefinition role = UserBean.getUserBeanInstance().getRole();
		UserFlatMapping filedByUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		if (role.isCreateIssueForOthers()) {
			issueForUser = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();
		}
		if (issueForUser==null) {
			issueForUser = filedByUser;
		}
		if (issueForUser != null)
			return issueForUser.getFlat().getRegisteredPerson().getName();
		else return new String();
	}

	public void setIssueForUser(UserFlatMapping issueForUser) {
		this.issueForUser = issueForUser;
	}
	
	public Issue getSelectedIssue() {
		return selectedIssue;
	}

	/**
	 * Besides storing the issue, it takes the snapshot that later state handling compares against.
	 * It also clears the last error and the save flag, so every selection starts a fresh edit.
	 * Selecting null resets the snapshot to -1.
	 */
	public void setSelectedIssue(Issue selectedIssue) {
		lastErrorMessage = "";		
		this.selectedIssue = selectedIssue;
		if (selectedIssue != null) {
			selectedIssueOldState = selectedIssue.getState();
			selectedIssueOldInvalidState = selectedIssue.isInvalidIssue();
		} else {
			selectedIssueOldState = -1;
			selectedIssueOldInvalidState = false;
		}		
		issueSaveSuccessful = false;
	}

	/**
	 * The member's own open requests. Unlike the apartment list, it always passes the four fixed
	 * open states rather than the configured ones, together with the common type and the quick
	 * date range.
	 */
	public List<Issue> getMyOpenServiceRequestList() {
		getOpenIssueStates();
		Apartment groupz = UserBean.getUserBeanInstance().getFlat().getApartment();
		UserFlatMapping ufMapping = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		SRSelectionCriteria mySRCriteria=getMyopenSRCriteria();
		Date ub_fromDate = UserBean.getUserBeanInstance().getQuick_fromDate();
		Date ub_endDate = UserBean.getUserBeanInstance().getQuick_endDate();
		myOpenIssues=IssueDBOperations.getMyGroupzSR(groupz, new int[] {Issue.STATE_NEW, Issue.STATE_ASSIGNED, Issue.STATE_COMPLETED, Issue.STATE_INPROGRESS}, COMMON_ISSUE_TYPES, showInvalidIssue,
		serviceRequestType,showArchive,ufMapping, mySRCriteria,serviceRequestscopeType,srUserSatisfied,ub_fromDate,ub_endDate, null);
		return myOpenIssues;
	}
	
	/**
	 * Count for getMyOpenServiceRequestList with the same fixed states and arguments, used by the
	 * table's pager.
	 */
	public int getMyOpenServiceRequestCount(){
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		SRSelectionCriteria mySRCriteria=getMyopenSRCriteria();
		Apartment groupz = UserBean.getUserBeanInstance().getFlat().getApartment();
		Date ub_fromDate = UserBean.getUserBeanInstance().getQuick_fromDate();
		Date ub_endDate = UserBean.getUserBeanInstance().getQuick_endDate();
		
		return IssueDBOperations.getMyopenSRPaginationCount(groupz, new int[] {Issue.STATE_NEW, Issue.STATE_ASSIGNED, Issue.STATE_COMPLETED, Issue.STATE_INPROGRESS}, COMMON_ISSUE_TYPES,
				showInvalidIssue,serviceRequestType,currentUser,showArchive,mySRCriteria,serviceRequestscopeType,srUserSatisfied,ub_fromDate,ub_endDate, null);
	}
	
	/**
	 * Builds the criteria for the member's open table with the same request-map defaults as the
	 * other builders. It is the only member-side table that filters and sorts by state, mapping
	 * "my_sr_states" to "IssueState".
	 */
	private SRSelectionCriteria getMyopenSRCriteria(){
		
		List filterCriteria = (List) FacesUtil.getRequestMapValue("filterCriteria");
		Boolean sortAscending = (Boolean) FacesUtil.getRequestMapValue("sortAscending");
		if (sortAscending == null) {
			sortAscending = false;
		}
		String sortColumnId = (String) FacesUtil.getRequestMapValue("sortColumnId");
		Integer pageStart = (Integer) FacesUtil.getRequestMapValue("pageStart");
		if (pageStart == null) {
			pageStart = -1;
		}
		Integer pageSize = (Integer) FacesUtil.getRequestMapValue("pageSize");
		if (pageSize == null) {
			pageSize = -1;
		}
		
		SRSelectionCriteria srCriteria = new SRSelectionCriteria();
		if (filterCriteria != null) {
			for (Object aFilterCriteria : filterCriteria) {
				ColumnFilterCriterion criterion = (ColumnFilterCriterion) aFilterCriteria;
				String columnId = criterion.getColumnId();
				String searchString = ((TextFilterCriterion) criterion).getText();
				if (!Utils.isNullOrEmpty(searchString))
					searchString = Utils.escape(searchString);
				if (columnId.equalsIgnoreCase("my_sr_id")) {
					srCriteria.setGroupzServiceRequestId(searchString);
				} else if (columnId.equalsIgnoreCase("my_sr_filedfor")){
					srCriteria.setFiledFor(searchString);
				}else if (columnId.equalsIgnoreCase("filedDateColumn")){
					srCriteria.setFiledAt(searchString);
				} else if (columnId.equalsIgnoreCase("my_sr_category")) {
					srCriteria.setCategory(searchString);
				} else if (columnId.equalsIgnoreCase("my_sr_title")){
					srCriteria.setTitle(searchString);
				} else if (columnId.equalsIgnoreCase("my_sr_states")){
					srCriteria.setSrState(searchString);
				} else if (columnId.equalsIgnoreCase("my_sr_priority")){
					srCriteria.setSrPriority(searchString);
				} else if (columnId.equalsIgnoreCase("my_sr_valid")){
					srCriteria.setInvalidServiceRequest(searchString);
				}
			}
		}
		String sortColumn = null;
		if (!Utils.isNullOrEmpty(sortColumnId)) {
			if (sortColumnId.equalsIgnoreCase("my_sr_id")) {
				sortColumn =  "ApartmentIssueId";
			} else if (sortColumnId.equalsIgnoreCase("filedDateColumn")) {
				sortColumn = "filedDate";
			} else if (sortColumnId.equalsIgnoreCase("my_sr_filedfor")) {
				sortColumn = "person.name";
			} else if (sortColumnId.equalsIgnoreCase("my_sr_category")) {
				sortColumn = "category";
			} else if (sortColumnId.equalsIgnoreCase("my_sr_title")) {
				sortColumn = "title";
			} else if (sortColumnId.equalsIgnoreCase("my_sr_states")) {
				sortColumn = "IssueState";
			} else if (sortColumnId.equalsIgnoreCase("my_sr_priority")) {
				sortColumn = "priority";
			} else if (sortColumnId.equalsIgnoreCase("my_sr_valid")) {
				sortColumn = "invalidIssue";
			}
		}
		srCriteria.setSortColumn(sortColumn);
		srCriteria.setSortAscending(sortAscending);
		srCriteria.setPageStart(pageStart);
		srCriteria.setPageSize(pageSize);
		
		return srCriteria;
	}

	public void setMyOpenIssues(List<Issue> myIssues) {
		this.myOpenIssues = myIssues;
	}	
	
	/**
	 * Starts the new-request dialog with a blank Issue, user-specific type and complaint scope,
	 * then preselects the first category that getCategories returns for that type. For roles that
	 * file on behalf of others, the UserManagementBean selection is cleared, so
	 * getSelectUserFlatMappingName falls back to the filer until someone is picked.
	 */
	public void newIssueMode(ActionEvent event) {
		RoleDefinition role = UserBean.getUserBeanInstance().getRole();
		selectedIssue = new Issue();
		serviceRequestType = Issue.ISSUE_TYPE_USERSPECIFIC;
		serviceRequestscopeType = Issue.ISSUE_SCOPE_COMPLAINT;
		List<String> categoriesList = getCategories();
	if(categoriesList!=null && categoriesList.size()>0){
		selectedIssue.setCategory(categoriesList.get(0));	
		}
		newIssueMode = true; 
		
		if (role.isCreateIssueForOthers()) {
			UserManagementBean.getUserManagementBeanInstance().setSelectedUserFlatMapping(null);
		}
		System.out.println("\n\n SRTYPE :-->> "+serviceRequestType+ " SCOPE :-->> "+serviceRequestscopeType);
		issueSaveSuccessful = false;
	}
	
	/**
	 * Completes the draft from the chosen member. The filer is the logged-in member, while user,
	 * mapping, flat and apartment come from getIssueForUser, which defaults to the filer. Source
	 * "HTTP", type, scope and comments-enabled are fixed before IssueManagementManager.addIssue
	 * stores the issue. Afterwards the new-request state is reset and issueForUser is cleared, so
	 * the next request defaults to the filer again.
	 */
	public void addNewIssue(ActionEvent event) {
		if (selectedIssue != null) {
			UserFlatMapping filedByUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
			UserFlatMapping forUser = getIssueForUser();			
			selectedIssue.setFiledByUser(filedByUser);
			selectedIssue.setUser(forUser.getUser());
			selectedIssue.setUserFlatMappingId(forUser);
			selectedIssue.setSourceType("HTTP");
			selectedIssue.setFlat(forUser.getFlat());
			selectedIssue.setApartment(forUser.getFlat().getApartment());
			selectedIssue.setIssueType(serviceRequestType);
			selectedIssue.setServiceRequestscope(serviceRequestscopeType);
			selectedIssue.setCommentsEnabled(true);
			
			IssueManagementManager.addIssue(selectedIssue,filedByUser);
		}
		srSaveSuccessful = true;
		newIssueMode = false;  
			issueCreatedForUser = new SimpleSelection();
			issueForUser = null;
			UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
		
	}

	public Selection getIssueCreatedForUser() {
		return issueCreatedForUser;
	}

	public void setIssueCreatedForUser(Selection issueCreatedForUser) {
		this.issueCreatedForUser = issueCreatedForUser;
	}
	
	/**
	 * The logged-in member's mapping, recorded as the actor in history, close, reopen and complete
	 * calls.
	 */
	private UserFlatMapping getCurrentUser() {
		return UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
	}

	/**
	 * Seven display values keyed by DatabaseXmlHelper labels; these are the only fields compared
	 * for history. A null issue gives an empty map.
	 */
	public HashMap<String ,String> issueStatusHashMap (Issue issue){
		HashMap<String ,String> hm = new HashMap<String ,String>();
		
		if(issue == null)
			return hm;
		hm.put(DatabaseXmlHelper.ISSUES_CATEGORY_LABEL,issue.getCategory());
		hm.put(DatabaseXmlHelper.ISSUES_STATE_LABEL,issue.getStateString()+"");
		hm.put(DatabaseXmlHelper.ISSUES_TITLE_LABEL,issue.getTitle());
		hm.put(DatabaseXmlHelper.ISSUES_LOCATION_LABEL,issue.getLocation());
		hm.put(DatabaseXmlHelper.ISSUES_INVALID_LABEL,issue.getValidityString().toString());
		hm.put(DatabaseXmlHelper.ISSUES_PRIORITY_LABEL,issue.getPriorityString());
		hm.put(DatabaseXmlHelper.ISSUES_TYPE_LABEL,issue.getIssueTypeString());
		
		return hm;		
	}
	/**
	 * @return String XML information
	 */
	
	public String getUpdateInformation() {
		String updatedInformation="";
		if(dirtyFlag) {
			HashMap<String ,String> hmFromUI = issueStatusHashMap(selectedIssue);
			selectedIssue.getIssueId();
			Issue issue= IssueDBOperations.getIssueById(selectedIssue.getId());
			HashMap<String ,String> hmFromDB =issueStatusHashMap(issue);
			
			if(!hmFromDB.get(DatabaseXmlHelper.ISSUES_STATE_LABEL).equalsIgnoreCase(hmFromUI.get(DatabaseXmlHelper.ISSUES_STATE_LABEL))){
				if(hmFromUI.get(DatabaseXmlHelper.ISSUES_STATE_LABEL).equalsIgnoreCase(Issue.STATE_STRINGS[2])){
					if(selectedIssue != null){
						selectedIssue.setCompletedTime(new Date());
					}
				}
			}
			// The stored copy is the old side and the page copy the new side, so entries read
			// "stored --> edited".
			HashMap<String ,String> hmDiff = compareHashMap(hmFromDB, hmFromUI);
			updatedInformation = DatabaseXmlHelper.createXmlFromHashMap(hmDiff);
		}
		return updatedInformation;
	}
	
	
	/**
	 * One-shot switch. When techDbFlag is set, the assignments are read with
	 * getAssignments(false), otherwise with getAssignments(true). The flag is cleared on every
	 * read, so only the first render after statusChangedDirtyFlag or techDbFlagChanged takes the
	 * false branch.
	 */
	public List<IssueAssignment> getSelectedIssueAssignments() {
		List<IssueAssignment> assgns;
		if (selectedIssue != null) {
			if (techDbFlag) {
				assgns = selectedIssue.getAssignments(false);
			} else {
				assgns = selectedIssue.getAssignments(true);
			}
		} else {
			assgns = new ArrayList<IssueAssignment>();
		}
		techDbFlag = false;
		return assgns;		
		
	}
	
	/**
	 * Saves in a fixed order: assignments are checked and saved first, then state changes are
	 * applied, then, only when the page marked changes, the issue row and its history. A failed
	 * assignment check returns early with lastErrorMessage set, which also skips clearing
	 * dirtyFlag and setting issueSaveSuccessful.
	 */
	public void saveIssue(ActionEvent event) {
		long startTime = Calendar.getInstance().getTimeInMillis();
		if (selectedIssue != null) {
			lastErrorMessage = "";
			List<IssueAssignment> issueAssignments=null;
			
				issueAssignments = selectedIssue.getAssignments(false);
			
			if (issueAssignments != null && !issueAssignments.isEmpty()) {
				List<IssueAssignment> removeIssueAssignment = new ArrayList<IssueAssignment>(issueAssignments.size());
				for (IssueAssignment assignment : issueAssignments){
					// An issue moved to the completed state needs an end date on every assignment;
					// the first assignment without one stops the save before
					// handleIssueStateChange runs.
					if (selectedIssue.getState() == Issue.STATE_COMPLETED  && assignment.getEndDate() ==null) { 
						lastErrorMessage = "Error : The SR cannot be completed  without acceptable end date and time";
						return;
					}	
					// Only assignments with both dates are validated and saved, and one that
					// starts after it ends stops the save. Assignments without an end date are
					// skipped and only logged.
					if(assignment.getStartDate()!=null && assignment.getEndDate()!=null){
					if(assignment.getStartDate().after(assignment.getEndDate())){
						System.out.println(" Error in Date");
						lastErrorMessage = "Error : The end date cannot be after the start date of the Technician";
						return;
					} 
					assignment.save();
					removeIssueAssignment.add(assignment);
				}else{
					System.out.println("End date is not SET for assignment : "+assignment.getStartDate() +" Assign Date : "+assignment.getAssignDate());
				}
					
				}
				//Update or remove the scheduled messages of the saved assignments
				if(removeIssueAssignment!=null && !removeIssueAssignment.isEmpty()){
				
						// The saved assignments are handed over together, so the manager can
						// update or remove their scheduled messages for this issue.
						IssueManagementManager.removeScheduledMessages(selectedIssue.getId(), removeIssueAssignment);	
				}				
			}
				// Applies the side effects of a state change against the snapshot taken in
				// setSelectedIssue.
				handleIssueStateChange();
				// True only on the transition from valid to invalid. Old false and new true gives
				// true, while an issue that was already invalid gives false, so saveModifiedIssue
				// is told only once.
				boolean isIssueMarkedInvalid = selectedIssue.isInvalidIssue() && (selectedIssueOldInvalidState != selectedIssue.isInvalidIssue());
				if(dirtyFlag) {
					//Save the feedback details of the SR
					if(selectedIssue.getFeedBack()!=null && !selectedIssue.getFeedBack().trim().isEmpty()){
						selectedIssue.setFeedBack(selectedIssue.getFeedBack());
						// A non-blank feedback text marks feedback as received, dated with
						// Utils.getLastSynchTime.
						selectedIssue.setFeedbackDate(Utils.getLastSynchTime());
						selectedIssue.setFeedbackReceived(true);
					}
					
					// The diff is taken before saveModifiedIssue, while the stored row still holds
					// the old values; the same text goes into the history entry.
					String updatedInformation =getUpdateInformation();
					IssueManagementManager.saveModifiedIssue(selectedIssue, getCurrentUser(),isIssueMarkedInvalid);
					IssueManagementManager.addIssueHistory(selectedIssue, updatedInformation,getCurrentUser(),0);
			
				}
				lastErrorMessage = "";
			}
		System.out.println("Issue Save : User UniqueId :"+UserBean.getUserBeanInstance().getFlat().getUniqueId()+" Execution Time: in milli second : "+ (Calendar.getInstance().getTimeInMillis()-startTime ));
		// Reached after a successful pass or when no issue is selected; both end the edit by
		// clearing dirtyFlag.
		issueSaveSuccessful = true;
		dirtyFlag=false;
	}
	
				/**
				 * Describes one field's change for the history XML. It returns "ADDED x" when the
				 * old value is empty and the new one is not blank, and "REMOVED x" when the old
				 * one is not blank and the new one is empty. When both are present and differ
				 * ignoring case it returns "old --> new"; otherwise null. For example, "Low" to
				 * "High" gives "Low --> High", and "low" to "LOW" gives null.
				 */
				public String validateForChange(String name, HashMap<String, String> hmSrc, HashMap<String, String> hmDest) {
	    	String str = null;
	    	String srcValue = hmSrc.get(name);
	    	String destValue = hmDest.get(name);
	    
	    	if((srcValue == null || srcValue.isEmpty()) && !(destValue == null || destValue.trim().isEmpty())) {
	    		System.out.println(" Test Newly Added ");
				str = "ADDED " + destValue;
			}
			
			if((srcValue != null && !srcValue.trim().isEmpty()) && (destValue == null || destValue.isEmpty())) {
				System.out.println(" Test Removed");
				str = "REMOVED " + srcValue;
			}
	    	if((srcValue != null && !srcValue.trim().isEmpty()) && (destValue != null && !destValue.trim().isEmpty())) {
	    		try{
					
					// A move into "Assigned Technician" is described using the contractor of
					// selectedIssueAssignment. "Open" to that state with a contractor named
					// Plumber One gives "Open --> Assigned Technician (Plumber One)". A
					// reassignment within that state gives "Assigned Technician :  (Plumber One)".
					// Without a selected assignment no entry is produced, and a contractor without
					// a name gets the plain arrow form.
					if (destValue.equalsIgnoreCase("Assigned Technician")) {
						
						if(selectedIssueAssignment!=null){
							
							Contractor cont = selectedIssueAssignment.getContractor();
							if(cont!=null){
								String contractorName= cont.getName();
								if(contractorName!=null && !contractorName.isEmpty()){
									
									if(!(srcValue.equalsIgnoreCase("Assigned Technician")) && destValue.equalsIgnoreCase("Assigned Technician"))
										str = srcValue + " --> " + destValue + " (" + contractorName+ ")" ;
									else if(srcValue.equalsIgnoreCase("Assigned Technician") && destValue.equalsIgnoreCase("Assigned Technician"))
										str = destValue+" : " + " (" + contractorName+ ")" ;
								} else{
									str = srcValue + " --> " + destValue ;
								}
							}else{
								// No contractor on the assignment: staying in the technician state
								// yields no entry, and any other move yields the plain arrow form.
								if(srcValue.equalsIgnoreCase("Assigned Technician") && destValue.equalsIgnoreCase("Assigned Technician"))
									str = null ;
								else
									str = srcValue + " --> " + destValue ;
							}
						}
						
					}
					else if (!srcValue.equalsIgnoreCase(destValue)) {
						str = srcValue + " --> " + destValue ;
					}
				}catch(Exception e){
					// Any exception while building the text drops the entry by returning null.
					e.printStackTrace();
					return null;
				}
	    	}
	    	return str;
		}
		/**
		 * Returns the changed issue fields between the old and the new values.
		 */
		public HashMap<String, String> compareHashMap(HashMap<String,String> hmOld , HashMap<String, String> hmNew) {
			// When one map is null, the other is returned as it stands rather than as a diff, and
			// null is returned when both are. getUpdateInformation passes two non-null maps,
			// because issueStatusHashMap never returns null.
			if(hmOld == null && hmNew != null ) {
				System.out.println("hmOld is null");
				return hmNew;
			}
			if(hmOld != null && hmNew == null ) {
				System.out.println("hmNew is null");
				return hmOld;
			}
			if(hmOld == null && hmNew == null ) {
				System.out.println("hmNew and hmOld is null");
				return null;
			}
			// Checks the seven labels of issueStatusHashMap in a fixed order and keeps only those
			// that have a change text; an unchanged issue gives an empty map.
			HashMap<String, String> hmDiff = new HashMap<String, String>();
			String xmlValue =null;
			
			xmlValue = validateForChange(DatabaseXmlHelper.ISSUES_CATEGORY_LABEL, hmOld, hmNew);
			if(xmlValue!=null){
				hmDiff.put(DatabaseXmlHelper.ISSUES_CATEGORY_LABEL,xmlValue);
				xmlValue=null;
			}
			
			xmlValue = validateForChange(DatabaseXmlHelper.ISSUES_STATE_LABEL, hmOld, hmNew);
			if(xmlValue!=null){
				hmDiff.put(DatabaseXmlHelper.ISSUES_STATE_LABEL,xmlValue);
				xmlValue=null;
			}
			
			xmlValue = validateForChange(DatabaseXmlHelper.ISSUES_TITLE_LABEL, hmOld, hmNew);
			if(xmlValue!=null){
				hmDiff.put(DatabaseXmlHelper.ISSUES_TITLE_LABEL,xmlValue);
				xmlValue=null;
			}
			
			xmlValue = validateForChange(DatabaseXmlHelper.ISSUES_LOCATION_LABEL, hmOld, hmNew);
			if(xmlValue!=null){
				hmDiff.put(DatabaseXmlHelper.ISSUES_LOCATION_LABEL,xmlValue);
				xmlValue=null;
			}
			
			xmlValue = validateForChange(DatabaseXmlHelper.ISSUES_INVALID_LABEL, hmOld, hmNew);
			if(xmlValue!=null){
				hmDiff.put(DatabaseXmlHelper.ISSUES_INVALID_LABEL,xmlValue);
				xmlValue=null;
			}
			
			xmlValue = validateForChange(DatabaseXmlHelper.ISSUES_PRIORITY_LABEL, hmOld, hmNew);
			if(xmlValue!=null){
				hmDiff.put(DatabaseXmlHelper.ISSUES_PRIORITY_LABEL,xmlValue);
				xmlValue=null;
			}
			
			xmlValue = validateForChange(DatabaseXmlHelper.ISSUES_TYPE_LABEL, hmOld, hmNew);
			if(xmlValue!=null){
				hmDiff.put(DatabaseXmlHelper.ISSUES_TYPE_LABEL,xmlValue);
				xmlValue=null;
			}
		
			return hmDiff;
		}
		
	/**
	 * Requires a non-blank category and title, reporting the first missing one through errorMsg
	 * before any history or server call. On success the manager closes the issue with the
	 * kept-good assignments, cost, satisfaction flag, closing comment, history diff and server
	 * base address. The satisfaction flag is then reset for the next close.
	 */
	public void closeIssue(ActionEvent event) {
		
		if (selectedIssue != null) {
			int cost = 0;
			// An empty or unparsable cost closes with 0. The request keeps whole amounts, so a
			// cost with decimals ("12.5", which validateCost accepts) is rounded.
			try {
				if (costString != null && !costString.isEmpty())
					cost = (int) Math.round(Double.parseDouble(costString));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			if (selectedIssue.getCategory() == null || selectedIssue.getCategory().trim().isEmpty()) {
				System.out.println("Checking titleerror msg");
				issueCloseSuccessful = false;
				errorMsg = "Category cannot be empty";
				System.out.println("Checking category error msg" + errorMsg);
				return;
			}
			else if(selectedIssue.getTitle() == null || selectedIssue.getTitle().trim().isEmpty()){
				issueCloseSuccessful = false;
				errorMsg = "Title cannot be empty";
				System.out.println("Checking title error msg" + errorMsg);
				return;
			}
			else{ 
					
					// The diff is taken before the manager writes the closed issue, for the same
					// reason as in saveIssue.
					String updatedInformation = getUpdateInformation();
					String url1 ="";
					HttpServletRequest request = (HttpServletRequest) FacesContext
								.getCurrentInstance().getExternalContext().getRequest();
		
					StringBuffer url = request.getRequestURL();
					System.out.println(" \n Closed SRBEAN URL:----->> "+url );
					// Cuts the request URL at the last "/society", so a URL ending in
					// /app/society/page.jsf is cut back to end in /app. The URL must contain that
					// segment: otherwise lastIndexOf returns -1 and StringBuffer.delete throws.
					url.delete(url.lastIndexOf("/society"),url.length());
			
					url1 = url.toString();
					
					System.out.println(" \n Closed Server address in SR bean :-->> "+url1);
					IssueManagementManager.closeIssue(selectedIssue, selectedGoodIssueAssignments, cost, userSatisfied, issueClosingComment, getCurrentUser(),updatedInformation,url1);
					cost=0;
					userSatisfied=false;
					issueCloseSuccessful = true;
					dirtyFlag=false;
				}			
		}

	}

	/**
	 * Reopens through the manager with the logged-in member as actor; handleIssueStateChange calls
	 * the manager directly when a resolved issue is set back to new.
	 */
	public void reOpenIssue(ActionEvent event) {
		if (selectedIssue != null) {
			IssueManagementManager.reOpenIssue(selectedIssue, getCurrentUser());
		}		
	}
	
	public String getIssueCompletionComment() {
		return issueCompletionComment;
	}

	public void setIssueCompletionComment(String issueCompletionComment) {
		this.issueCompletionComment = issueCompletionComment;
	}

	/**
	 * Acts only when the page copy is already in the completed state, which is how
	 * handleIssueStateChange reaches it after that state was picked. The server base address is
	 * derived from the request URL as in closeIssue.
	 */
	public void completeIssue(ActionEvent event) {
		
		if (selectedIssue != null && selectedIssue.getState() == Issue.STATE_COMPLETED) {
			String url1 ="";
				HttpServletRequest request = (HttpServletRequest) FacesContext
							.getCurrentInstance().getExternalContext().getRequest();
	
				StringBuffer url = request.getRequestURL();
				url.delete(url.lastIndexOf("/society"),url.length());
		
				url1 = url.toString();
				
				IssueManagementManager.completeIssue(selectedIssue,url1,getCurrentUser());
				issueCompleteSuccessful = true;
		}		
	}

	/**
	 * Does nothing when the page copy is already in progress.
	 */
	public void makeIssueAsInProgress(ActionEvent event) {
		if (selectedIssue != null && selectedIssue.getState() != Issue.STATE_INPROGRESS) {
			IssueManagementManager.makeIssueAsInProgress(selectedIssue, getCurrentUser());
		}
	}
		
	public void deleteIssue(ActionEvent event) {	
		if (selectedIssue != null) {
			IssueManagementManager.deleteIssue(selectedIssue);
		}
	}
	
	/**
	 * Deletes the selected contractor row directly; the selection itself is kept.
	 */
	public void deleteContractor(ActionEvent event) {	
		if (selectedContractor != null) { 
			selectedContractor.delete();
		}
	}
	public void addIssueComment(ActionEvent event) {
		if (selectedIssue != null) {
			IssueManagementManager.addIssueComment(selectedIssue, comment,true, getCurrentUser());  
		}		
		// The comment is cleared even with no issue selected, so the next dialog opens empty.
		comment = null;
		dirtyFlag=true; //refresh the table so the new comment shows without saving
	}
	
	public void initNewComment(ActionEvent event) {
		comment = "";
	}
	
	public void newContractorMode(ActionEvent event) {
		selectedContractor = new Contractor();
	}
	
	/**
	 * Starts a blank assignment. When a contractor text is already chosen, it is resolved onto the
	 * new assignment, and contractorSelected prefills the escalation dates from that contractor's
	 * defaults.
	 */
	public void newIssueAssignment(ActionEvent event) {
		selectedIssueAssignment = new IssueAssignment();
		if (contractorString!=null) {
			setContractorString(contractorString);
			contractorSelected(null);
		}
		issueAssignmentSaveSuccessful = false; 
	}	
	
	
	/**
	 * Saves only when the assignment has a contractor with a name. The issue is moved to the
	 * assigned state, the history diff is taken before selectedIssue.save, the assignment is
	 * linked and stored for the issue's member mapping, and history is written. A fresh assignment
	 * then replaces the saved one. Any exception is printed and swallowed, leaving
	 * issueAssignmentSaveSuccessful unchanged. selectedIssue must be set.
	 */
	public void saveIssueAssignment(ActionEvent event) {
		if (selectedIssueAssignment != null) {
				try{
					if((selectedIssueAssignment.getContractor()!=null) && (selectedIssueAssignment.getContractor().getName()!=null)){
						selectedIssue.setState(Issue.STATE_ASSIGNED);
						String updatedInformation = getUpdateInformation();
						selectedIssue.save();
						selectedIssueAssignment.setIssue(selectedIssue);
						IssueManagementManager.saveIssueAssignment(selectedIssueAssignment,selectedIssue.getUserFlatMapping());
						IssueManagementManager.addIssueHistory(selectedIssue, updatedInformation,getCurrentUser(),0);
						selectedIssueAssignment = new IssueAssignment();
							
						issueAssignmentSaveSuccessful=true;
						dirtyFlag = false; // using  for the Refresh Table data
						techDbFlag =false; // using for  the refresh IssueAssignments table daat
						}
					}catch(Exception e){
					e.printStackTrace();
					}
		}
	}
	public void saveContractor(ActionEvent event) {
		if (selectedContractor != null) {
			// A number with only one of its two parts is dropped entirely, so a country code
			// without a number stores no mobile number.
			if (Utils.isNullOrEmpty(selectedContractor.getMobileCountryCode()) || Utils.isNullOrEmpty(selectedContractor.getMobilePartOnly())) {
				selectedContractor.setMobileNumber(null);
			}
			// Every save makes the contractor active and binds it to the current member's
			// apartment.
			selectedContractor.setActive(true);
			selectedContractor.setApartment(UserBean.getUserBeanInstance().getFlat().getApartment());
			selectedContractor.save();
		}
		// The selection is cleared and success is reported even when there was nothing to save.
		selectedContractor = null;
		
		contractorSaveSuccessful = true;		
	}
	/**
	 * Only non-empty values reach the inherited country-code check, so the field is optional.
	 */
	public void validateMobileNumberCountryCodeIfNotEmpty(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {
		if (value!=null && value.toString().length()>0)
			validateMobileNumberCountryCode(value);
	}

	/**
	 * Same optional rule for the number part.
	 */
	public void validateMobileNumberPartOnlyIfNotEmpty(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {
		if (value!=null && value.toString().length()>0) 
			validateMobileNumberPartOnly(value);
	}

	public boolean isContractorSaveSuccessful() {
		return contractorSaveSuccessful;
	}

	public void setContractorSaveSuccessful(boolean contractorSaveSuccessful) {
		this.contractorSaveSuccessful = contractorSaveSuccessful;
	}
	
	private String technicianStatusStr = "";
	/**
	 * Toggles the active flag, saves at once, and builds the status text from the new value.
	 */
	public void changeContractorState(ActionEvent event) {
		if (selectedContractor != null) {
			selectedContractor.setActive(!selectedContractor.isActive());
			selectedContractor.save();
			
			if(selectedContractor.isActive()){
				technicianStatusStr = " Technician ("+selectedContractor.getName()+") is Activated";
			}
			else{
				technicianStatusStr = " Technician ("+selectedContractor.getName()+") is Deactivated";
			}
		}
	}
	private String followUpUser;
	/**
	 * Prefills escalation dates from the contractor's default durations. The base is the
	 * assignment's start date, or now when it is missing or already past. Each level whose default
	 * text Utils.parseDateString turns into a non-zero number of milliseconds gets base plus that
	 * amount as its date, and the formatted time of that date. For example, a base of 10:00 and a
	 * parsed 10,800,000 ms give 13:00. Levels without a default keep their current values.
	 */
	public void contractorSelected(ActionEvent event) {
		if (selectedIssueAssignment == null) {
			return;
		}
		Contractor contractor = selectedIssueAssignment.getContractor();
		if (contractor == null) {
			return;
		}
		Date now = new Date();
		Date startDate = selectedIssueAssignment.getStartDate();
		if (startDate==null || startDate.before(now)) {
			startDate = now;
		}
		
		//Add the contractor's default escalation times to the start date, where they are set.
		String time = contractor.getDefaultLevelOneEscalationTime();
		if(time!=null){
			long tm = Utils.parseDateString(time);
			if(tm!=0){
				Date dt = new Date(startDate.getTime()+tm);
				selectedIssueAssignment.setLevelOneEscalationDate(dt);
				selectedIssueAssignment.setLevelOneEscalationTime(Utils.formatTime(dt));
			}
		}
		time = contractor.getDefaultLevelTwoEscalationTime();
		if(time!=null){
			long tm = Utils.parseDateString(time);
			if(tm!=0){
				Date dt = new Date(startDate.getTime()+tm);
				selectedIssueAssignment.setLevelTwoEscalationDate(dt);
				selectedIssueAssignment.setLevelTwoEscalationTime(Utils.formatTime(dt));
			}
		}
		time = contractor.getDefaultLevelThreeEscalationTime();
		if(time!=null){
			long tm = Utils.parseDateString(time);
			if(tm!=0){
				Date dt = new Date(startDate.getTime()+tm);
				selectedIssueAssignment.setLevelThreeEscalationDate(dt);
				selectedIssueAssignment.setLevelThreeEscalationTime(Utils.formatTime(dt));
			}
		}
		time = contractor.getDefaultLevelFourEscalationTime();
		if(time!=null){
			long tm = Utils.parseDateString(time);
			if(tm!=0){
				Date dt = new Date(startDate.getTime()+tm);
				selectedIssueAssignment.setLevelFourEscalationDate(dt);
				selectedIssueAssignment.setLevelFourEscalationTime(Utils.formatTime(dt));
			}
		}
	}

	/**
	 * A null result from FacesUtil.getUploadedFileContents is treated as a size rejection: it is
	 * logged and thrown, so the upload component reports it. Otherwise the bytes replace the
	 * selected contractor's photo; without a selected contractor they are discarded.
	 */
	public void handleContractorPhotoUpload(UploadEvent event) throws Exception {
		byte[] data = FacesUtil.getUploadedFileContents(event.getUploadItem(), MAX_PHOTO_FILE_SIZE);
		if (data == null) {
			String msg = "Uploaded file rejected, maximum allowed size is " + MAX_PHOTO_FILE_SIZE + " bytes";
			Logger.getLogger().log(msg);
			throw new Exception(msg);
		}
		if (selectedContractor != null && data != null) {
			selectedContractor.setPhoto(data);
		}
	}
	
    /**
     * Same flow as the photo upload, but with the 5,242,880-byte limit, storing the bytes as the
     * contractor's proof document.
     */
    public void handleIDCardUpload(UploadEvent event) throws Exception {
		byte[] data = FacesUtil.getUploadedFileContents(event.getUploadItem(), MAX_ID_CARD_SIZE);
		if (data == null) {
			String msg = "Uploaded file rejected, maximum allowed size is " + MAX_ID_CARD_SIZE + " bytes";
			Logger.getLogger().log(msg);
			throw new Exception(msg);
		}
		if (selectedContractor != null && data != null) {
			selectedContractor.setProof(data);
		}
	}
		
	
	
	/**
	 * Compares day starts, so any time today passes and any time yesterday fails. It then checks
	 * up to four escalation time inputs, named through the component attributes
	 * level1EscalationTimeId to level4EscalationTimeId. Each present, non-empty value must satisfy
	 * Utils.isValidTimeString, and the first invalid one throws. issueAssignmentSaveSuccessful is
	 * cleared only after every check passes. Non-date values skip all checks.
	 */
	public void validateIfDateBeforeToday(FacesContext context,	UIComponent component, Object value) throws ValidatorException  {	
		if (value!=null && (value instanceof Date)) {
			Date date = (Date) value;
			date = Utils.getDayStart(date);
			Date now = new Date();
			now = Utils.getDayStart(now);
			if (date.before(now)) {
				throwValidationException(Utils.formatDateOnly(date) + " - Please select a date in the future");
			}
			
			String level1EscalationTimeId = (String) component.getAttributes().get("level1EscalationTimeId");
			if (level1EscalationTimeId!=null) {
				 // The id is looked up from the view root; an id that finds no component skips
				 // that level's check.
				 UIInput level1EscalationTimeIdField = (UIInput)context.getViewRoot().findComponent(level1EscalationTimeId);
				 if (level1EscalationTimeIdField!=null) {
					 String level1EscalationTime = (String) level1EscalationTimeIdField.getValue();
					 if (!Utils.isNullOrEmpty(level1EscalationTime)) {
						 if (!Utils.isValidTimeString(level1EscalationTime))
							 throwValidationException("Invalid Level 1 Escalation time");
					 }
				 }
				
			}
				
			String level2EscalationTimeId = (String) component.getAttributes().get("level2EscalationTimeId");
			if (level2EscalationTimeId!=null) {
				 UIInput level2EscalationTimeIdField = (UIInput)context.getViewRoot().findComponent(level2EscalationTimeId);
				 if (level2EscalationTimeIdField!=null) {
					 String level2EscalationTime = (String) level2EscalationTimeIdField.getValue();
					 if (!Utils.isNullOrEmpty(level2EscalationTime)) {
						 if (!Utils.isValidTimeString(level2EscalationTime))
							 throwValidationException("Invalid Level 2 Escalation time");
					 }
				 }
			
			}
		
			String level3EscalationTimeId = (String) component.getAttributes().get("level3EscalationTimeId");
			if (level3EscalationTimeId!=null) {
				 UIInput level3EscalationTimeIdField = (UIInput)context.getViewRoot().findComponent(level3EscalationTimeId);
				 if (level3EscalationTimeIdField!=null) {
					 String level3EscalationTime = (String) level3EscalationTimeIdField.getValue();
					 if (!Utils.isNullOrEmpty(level3EscalationTime)) {
						 if (!Utils.isValidTimeString(level3EscalationTime))
							 throwValidationException("Invalid Level 3 Escalation time");
					 }
				 }
			
			}
			
			String level4EscalationTimeId = (String) component.getAttributes().get("level4EscalationTimeId");
			if (level4EscalationTimeId!=null) {
				 UIInput level4EscalationTimeIdField = (UIInput)context.getViewRoot().findComponent(level4EscalationTimeId);
				 if (level4EscalationTimeIdField!=null) {
					 String level4EscalationTime = (String) level4EscalationTimeIdField.getValue();
					 if (!Utils.isNullOrEmpty(level4EscalationTime)) {
						 if (!Utils.isValidTimeString(level4EscalationTime))
							 throwValidationException("Invalid Level 4 Escalation time");
					 }
				 }
				
			}		
			issueAssignmentSaveSuccessful=false;
		}
	}

	public boolean isIssueSaveSuccessful() {
		return issueSaveSuccessful;
	}

	public void setIssueSaveSuccessful(boolean issueSaveSuccessful) {
		this.issueSaveSuccessful = issueSaveSuccessful;
	}
	
	
	/**
	 * Titles depend on both serviceRequestType and the selected issue's category, so they change
	 * when either changes; the list is empty when no issue is selected.
	 */
	public List<String> getTitlesForSelectedCategory() {
		if (selectedIssue != null) {
			IssueSettings issueSettings = UserBean.getUserBeanInstance().getApartmentSettings().getIssueSettings();
				titlesForSelectedCategory = issueSettings.SRTypeList(serviceRequestType,selectedIssue.getCategory());
			
		} else {
			titlesForSelectedCategory=new ArrayList<String>();
		}
		return titlesForSelectedCategory;
	}


	public void setTitlesForSelectedCategory(List<String> titlesForSelectedCategory) {
		this.titlesForSelectedCategory = titlesForSelectedCategory;
	}

	
	/**
	 * Apartment-wide locations from the issue settings, offered only while an issue is selected.
	 */
	public List<String> getLocations() {
		if (selectedIssue != null) {
			IssueSettings issueSettings = UserBean.getUserBeanInstance().getApartmentSettings().getIssueSettings();
			locations = issueSettings.getLocations();
		} else {
			locations=new ArrayList<String>();
		}
		return locations;
	}


	public void setLocations(List<String> locations) {
		this.locations = locations;
	}

	/**
	 * Shown as the toString of the follow-up mapping, the same text setFollowUpUser matches on.
	 */
	public String getFollowUpUser() {
		if (selectedIssue != null && selectedIssue.getFollowUpUser()!=null) {
			followUpUser = selectedIssue.getFollowUpUser().toString();
		} else {
			followUpUser = "";
		}
		return followUpUser;
	}

	/**
	 * Maps the submitted text back to one of UserManagementBean's follow-up users by exact
	 * toString match. The first match is set on selectedIssue, which must exist then; a text with
	 * no match leaves the issue unchanged.
	 */
	public void setFollowUpUser(String followUpUser) {
		List<UserFlatMapping> usersWhoCanFollowupIssues = UserManagementBean.getUserManagementBeanInstance().getUsersWhoCanFollowupIssues();
		if (followUpUser!=null && usersWhoCanFollowupIssues!=null) {
			for (UserFlatMapping userFlatMapping : usersWhoCanFollowupIssues) {
				if (userFlatMapping.toString().equals(followUpUser)){
					selectedIssue.setFollowUpUser(userFlatMapping);
					break;
				}
			}	
		}
		this.followUpUser = followUpUser;
	}
	/**
	 * E-mail goes out only when the contractor has an address, and is logged in the issue history
	 * with its title and body. For SMS, the message text is technicianSMSDetails, while smsBody is
	 * only written to history. The SMS is queued when at least one phone number was accepted, and
	 * its history entry is written either way. The sender is always the logged-in member.
	 */
	public void sendQuickMessageTo(Contractor contractor ,
			boolean isEmailMessage, boolean isSmsMessage,
			String title,
			String emailBody,
			String smsBody) {
		
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();

		if (isEmailMessage) {
			String email = contractor.getEmail();
			if (!Utils.isNullOrEmpty(email)) {
				EmailMessage message = new EmailMessage();
				message.addToAddress(contractor.getName(), email);
				message.setFromAddress(currentUser);
				message.setTitle(title);
				message.setBody(emailBody);
				message.setApartmentId(currentUser.getFlat().getApartment().getId());
				message.setSaveCopyToSentFolder(true);			
				DispatchMessageQueue.getInstance().addMessageToQueue(message);
				IssueManagementManager.addToIssueHistory(selectedIssue, "Email sent to technician " + contractor.getName() + " by " + currentUser.toString(), "Title is:"+title+"::"+" Email body is:"+emailBody);								
			}
		}		
		if (isSmsMessage) {
			SmsMessage message = new SmsMessage();
			String mobile = contractor.getMobileNumber();
				message.addPhoneNumber(contractor.getName(), mobile);
			message.setApartmentId(currentUser.getFlat().getApartment().getId());
			
			message.setText(technicianSMSDetails); 
			message.setFromNumber(currentUser.getFlat().getRegisteredPerson().getName(), currentUser.getFlat().getRegisteredPerson().getMobile(),currentUser);
			message.setSaveCopyToSentFolder(true);	
			if(message.getPhoneNumberList() != null && message.getPhoneNumberList().length() > 0)
		 {
				DispatchMessageQueue.getInstance().addMessageToQueue(message);
			}
			IssueManagementManager.addToIssueHistory(selectedIssue, "SMS sent to technician " + contractor.getName() + " by " + currentUser.toString(), "SMS is:"+smsBody);
		}  
	}
	
	/**
	 * Looks up the session instance registered as "issueManagementBean".
	 */
	public static IssueManagementBean getIssueManagementBeanInstance() {
		IssueManagementBean issueManagementBean = (IssueManagementBean) FacesUtil.getSessionBeanReference("issueManagementBean");
		return issueManagementBean;		
	}

	/**
	 * Offers the next states from the apartment's state map, keyed by the lower-cased current
	 * state. An issue without a state gets IssueSettings.DEFAULT_ISSUE_STATES, and a state missing
	 * from the map gets none. "Closed" is dropped unless the role may close issues or the current
	 * user owns the issue, and "Assigned Technician" appears only for roles that view all issues.
	 * For example, next states [Assigned Technician, Closed] for a closing role without view-all
	 * give [Closed].
	 */
	public List<String> getValidIssueNextStates() {
		List<String> stateList = new ArrayList<String>();
		if (selectedIssue != null ) {
			IssueSettings issueSettings = UserBean.getUserBeanInstance().getApartment().getSettings().getIssueSettings();
			Map<String, List<String>> issueNextStateMap = issueSettings.getIssueNextStateMap();
			if (Utils.isNullOrEmpty(selectedIssue.getStateString())) {
				stateList.addAll(Arrays.asList(IssueSettings.DEFAULT_ISSUE_STATES));
			} else {
				List<String> nextStates = issueNextStateMap.get(selectedIssue.getStateString().toLowerCase());
				if(nextStates == null)
					return new ArrayList<String>();
				for (Iterator<String> iter = nextStates.iterator(); iter.hasNext();) {
					String state = iter.next();
					//Hide the Closed option from users who may not close the issue.
					if(state.equalsIgnoreCase("Closed") && !UserBean.getUserBeanInstance().getRole().isCloseIssues() && !selectedIssue.isCurrentUserIssueOwner()) continue;
					//Only users who view all issues may assign a technician.
					if(UserBean.getUserBeanInstance().getRole().isViewAllIssues() || !(state.equalsIgnoreCase("Assigned Technician"))){
					stateList.add(state);
					}
				}
			}
		} 
		return stateList;
	}
	
	public String getSelectedIssueNextState() {
		return (selectedIssue != null) ? selectedIssue.getStateString(): "";
	}
	
	/**
	 * A blank submission keeps the current state instead of clearing it.
	 */
	public void setSelectedIssueNextState(String state) {
		if (Utils.isNullOrEmpty(state)) {
			return;
		}
		selectedIssue.setStateString(state);
	}
	
	/**
	 * Reacts to the difference between the snapshot and the current state. A move back to new from
	 * resolved writes the pending history first and then reopens. Completed sets a default
	 * completion comment and calls completeIssue. Resolved only prepares closeIssue's inputs (cost
	 * "0", no kept assignments, satisfied, comment "None") without closing. In progress calls
	 * makeIssueAsInProgress. Other transitions are only logged.
	 */
	public void handleIssueStateChange() {
		if (selectedIssue != null) {
			if (selectedIssueOldState == -1) {
				return;
			}
			int oldState = selectedIssueOldState;
			int newState = selectedIssue.getState();
			if (oldState != newState) {
				
					Logger.getLogger().log("Issue state for (id="+selectedIssue.getId()+ ") changed from " + oldState + " to " + newState);
				
					switch (newState) {
					case Issue.STATE_NEW:
						if (oldState == Issue.STATE_RESOLVED) {
							if (dirtyFlag) {
								String updatedInformation = getUpdateInformation();
								IssueManagementManager.addIssueHistory(selectedIssue, updatedInformation,getCurrentUser(),0);
								
							}
							IssueManagementManager.reOpenIssue(selectedIssue, getCurrentUser());
						}
						break;
					case Issue.STATE_COMPLETED:
						issueCompletionComment ="None";
						completeIssue(null);
						break;
					case Issue.STATE_RESOLVED:
						costString = "0";
						selectedGoodIssueAssignments = new ArrayList<IssueAssignment>();
						userSatisfied = true;
						issueClosingComment = "None";
						break;	
					case Issue.STATE_INPROGRESS:
						makeIssueAsInProgress(null);
						break;								
					}				
			}
		}
	}
	
	/**
	 * User-specific issues can always change state. Other types can when the role views all
	 * issues, and otherwise only while completed or resolved.
	 */
	public boolean isStateChangePossible() {
		if (selectedIssue != null) {
			if (selectedIssue.getIssueType() == Issue.ISSUE_TYPE_USERSPECIFIC) {
				return true;
			}
			int state = selectedIssue.getState();
			RoleDefinition role = UserBean.getUserBeanInstance().getRole();
			if (role.isViewAllIssues()) {
				return true;
			}
			return (state == Issue.STATE_COMPLETED) || (state == Issue.STATE_RESOLVED);
		}
		return false;
	}
	
	/**
	 * Same rule as isFilerContactDetailsVisible: user-specific issues, or roles that view all
	 * issues.
	 */
	public boolean isCategoryChangePossible() {
		if (selectedIssue != null) {
			if (selectedIssue.getIssueType() == Issue.ISSUE_TYPE_USERSPECIFIC) {
				return true;
			}
			RoleDefinition role = UserBean.getUserBeanInstance().getRole();
			return role.isViewAllIssues();
		}
		return false;		
	}
	
	public boolean isFilerContactDetailsVisible() {
		if (selectedIssue != null) {
			if (selectedIssue.getIssueType() == Issue.ISSUE_TYPE_USERSPECIFIC) {
				return true;
			}
			RoleDefinition role = UserBean.getUserBeanInstance().getRole();
			return role.isViewAllIssues();
		}
		return false;
	}

	public void setValidityStringList(List<Object> validityStringList) {
		this.validityStringList = validityStringList;
	}

	public List<Object> getValidityStringList() {
		if (validityStringList == null) {
			validityStringList = Utils.getArrayAsList(Issue.VALIDITY_STRINGS);
		}
		return validityStringList;
	}

	public void setShowInvalidIssue(boolean showInvalidIssue) {
		this.showInvalidIssue = showInvalidIssue;
	}

	public boolean isShowInvalidIssue() {
		return showInvalidIssue;
	}
	/**
	 * Runs when a new state is picked. It marks the issue dirty, makes the next assignment read
	 * use getAssignments(false), and clears the dialog flags before choosing a dialog. "Assigned
	 * Technician" opens the technician dialog with a blank assignment and no contractor text.
	 * "Closed" opens the close dialog; if the page copy is already resolved and any assignment
	 * lacks an end date, it also sets endDateSuccessfull false so the dialog can ask for one. Any
	 * other state opens neither dialog.
	 */
	public void statusChangedDirtyFlag(ActionEvent event) {
		dirtyFlag = true;
		techDbFlag = true;
		
		issueAssignContratorFlag = false;
		issueClosedFlag = false;
		endDateSuccessfull = true;
		lastErrorMessage ="";
		String statusValue =getSelectedIssueNextState();
		if (statusValue.equalsIgnoreCase("Assigned Technician") || statusValue.equalsIgnoreCase("Closed")) {
			if(statusValue.equalsIgnoreCase("Assigned Technician")){
				issueAssignContratorFlag = true;
				selectedIssueAssignment = new IssueAssignment();
				contractorString ="";
				setContractorString("");
			}
			if(statusValue.equalsIgnoreCase("Closed")){
			List<IssueAssignment> issueAssignments=null;
			
			issueAssignments = selectedIssue.getAssignments(false);
			if (issueAssignments != null && !issueAssignments.isEmpty()){
				for (IssueAssignment assignment : issueAssignments){
					if(selectedIssue.getState()==Issue.STATE_RESOLVED && assignment.getEndDate()==null){
						endDateSuccessfull=false;
						issueClosedFlag = true;
						return;
					}
				}
			}
			
				issueClosedFlag = true;
			}
		}else{
			issueAssignContratorFlag = false;
			issueClosedFlag = false;			
		}
	
	}
	/**
	 * Discards page edits by reloading the issue by id through setSelectedIssue, which also
	 * retakes the state snapshot, and closes both dialogs.
	 */
	public void resetFlag(ActionEvent event) {
		if (selectedIssue != null) setSelectedIssue(IssueDBOperations.getIssueById(selectedIssue.getId()));
		dirtyFlag = false;
		issueAssignContratorFlag = false;
		issueClosedFlag = false;
		
	}
		
	/**
	 * Maps the selected text to a type: "Common" and "Management" to their own types, anything
	 * else to user-specific. srTypeChanged is then consumed by the next getCategories call that
	 * finds a selected issue.
	 */
	public void dirtyFlagChangedSRType(ValueChangeEvent event) {
		if (event == null) return;
		if("Common".equalsIgnoreCase(event.getNewValue().toString())){
			serviceRequestType = Issue.ISSUE_TYPE_COMMON;
		}else{
			serviceRequestType = Issue.ISSUE_TYPE_USERSPECIFIC;
		}
		if("Management".equalsIgnoreCase(event.getNewValue().toString())){
			serviceRequestType = Issue.ISSUE_TYPE_MANAGEMENT;
			System.out.println(" Changed to management :-->> "+serviceRequestType);
		}
		dirtyFlag = true;
		srTypeChanged = true;
	}

	public void dirtyFlagChanged(ValueChangeEvent event) {
		dirtyFlag = true;
	}
	
	public void techDbFlagChanged(ValueChangeEvent event) {
		techDbFlag = true;
	}

	public void setShowCommonIssueAllUsers(boolean showCommonIssueAllUsers) {
		this.showCommonIssueAllUsers = showCommonIssueAllUsers;
	}

	public boolean isShowCommonIssueAllUsers() {
		return showCommonIssueAllUsers;
	}
	
	public void setShowArchive(boolean showArchive) {
		this.showArchive = showArchive;
	}

	public boolean isShowArchive() {
		return showArchive;
	}
	
	public void setArchiveStringList(List<Object> archiveStringList) {
		this.archiveStringList = archiveStringList;
	}

	public List<Object> getArchiveStringList() {
		if (archiveStringList == null) {
			archiveStringList = Utils.getArrayAsList(Issue.ARCHIVE_STRINGS);
		}
		return archiveStringList;
	}
	
	public void setSelectedIssueUpdatedInformation(
			String selectedIssueUpdatedInformation) {
		this.selectedIssueUpdatedInformation = selectedIssueUpdatedInformation;
	}

	/**
	 * Recomputed from the manager on every read; null without a selected issue.
	 */
	public String getSelectedIssueUpdatedInformation() {
		if (selectedIssue != null) {
				selectedIssueUpdatedInformation = IssueManagementManager.getUpdatedIssueInformation(selectedIssue);
		} else {
			selectedIssueUpdatedInformation = null;
		}
		return selectedIssueUpdatedInformation;
	}
	public void setCommentsHistory(String commentsHistory) {
		this.commentsHistory = commentsHistory;
	}

	/**
	 * Fetched from the manager on every read for the current selection.
	 */
	public String getCommentsHistory() {
		commentsHistory =IssueManagementManager.getCommentsHistory(selectedIssue);
		return commentsHistory;
	}

	public void setIssueClosedFlag(boolean issueClosedFlag) {
		this.issueClosedFlag = issueClosedFlag;
	}

	public boolean isIssueClosedFlag() {
		
		return issueClosedFlag;
	}
	public void setIssueAssignContratorFlag(boolean issueAssignContratorFlag) {
		this.issueAssignContratorFlag = issueAssignContratorFlag;
	}

	public boolean isIssueAssignContratorFlag() {
		return issueAssignContratorFlag;
	}	

	public void setChartReport(List<ChartReport> chartReport) {
		this.chartReport = chartReport;
	}

	public List<ChartReport> getChartReport() { 
		return chartReport; 
	}

	public String getLastErrorMessage() {
		return lastErrorMessage;
	}

	public void setLastErrorMessage(String errMesg) {
		lastErrorMessage = errMesg;
	}
	
	public boolean isEndDateSuccessfull() {
		return endDateSuccessfull;
	}

	public void setEndDateSuccessfull(boolean endDateSuccessfull) {
		this.endDateSuccessfull = endDateSuccessfull;
	}

	public void setDisablePreferredTime(boolean disablePreferredTime) {
		this.disablePreferredTime = disablePreferredTime;
	}

	/**
	 * Refreshed from the apartment settings on each call while a user bean exists; otherwise the
	 * last stored value is returned.
	 */
	public boolean isDisablePreferredTime() {
		if(UserBean.getUserBeanInstance()!=null){
			ApartmentSettings aptSet = ApartmentManager.getApartmentSettings(UserBean.getUserBeanInstance().getApartmentId());
			disablePreferredTime = aptSet.isDisableSRPreferredTime();
		}
		return disablePreferredTime;
	}

	/**
	 * Starts true, so the escalation dialog is not flagged before the first save.
	 */
	private boolean saveEscalationSuccessful = true;
	/**
	 * Checks the escalation ladder before saving: level 1 must not be before the start date, and
	 * each level must not be before the one below it. A pair is checked only when the contractor
	 * has the higher level set and both dates are present, and only the first failing pair is
	 * reported. Equal times pass because the tests are strict. For example, level 1 at 14:00 and
	 * level 2 at 13:00 fail with the level 2 message. On success, pending messages are moved and
	 * the assignment is locked and saved.
	 */
	public void saveEscalation(ActionEvent event ) {
		System.out.println("\n Testing For Save Escalation ");
		lastErrorMessage = "";
		if(selectedIssueAssignment== null){
			saveEscalationSuccessful = false;
			return;	
		}
		lastErrorMessage = "";
		if (selectedIssueAssignment != null) {
			
			Date startDate = null, esc1=null,esc2=null, esc3=null,esc4=null;
			if(selectedIssueAssignment.getStartDateSTR()!=null){
				// Each date is combined with its time text through Utils.combineDate; a level with
				// no date stays null and is left out of the checks.
				startDate = Utils.combineDate(selectedIssueAssignment.getStartDateSTR(), selectedIssueAssignment.getStartDateTime(), 0, 0);
			}
			if(selectedIssueAssignment.getLevelOneEscalationDate()!=null){
				esc1 = Utils.combineDate(selectedIssueAssignment.getLevelOneEscalationDate(), selectedIssueAssignment.getLevelOneEscalationTime(), 0, 0);
			}
			if(selectedIssueAssignment.getLevelTwoEscalationDate()!=null){
				esc2 = Utils.combineDate(selectedIssueAssignment.getLevelTwoEscalationDate(), selectedIssueAssignment.getLevelTwoEscalationTime(),0,0);
			}
			if(selectedIssueAssignment.getLevelThreeEscalationDate() !=null){
				esc3 = Utils.combineDate(selectedIssueAssignment.getLevelThreeEscalationDate(), selectedIssueAssignment.getLevelThreeEscalationTime(),0,0);
			}
			if(selectedIssueAssignment.getLevelFourEscalationDate() !=null){
				esc4 = Utils.combineDate(selectedIssueAssignment.getLevelFourEscalationDate(), selectedIssueAssignment.getLevelFourEscalationTime(),0,0);
			}
			if(selectedIssueAssignment.isAssignedContractorHasLevel1EscalationSet() && (startDate !=null) && esc1!=null && esc1.before(startDate)){
				lastErrorMessage ="Level 1 escalation should be later than startdate";
				saveEscalationSuccessful=false;
				return;
			}else if(selectedIssueAssignment.isAssignedContractorHasLevel2EscalationSet() && esc1!=null && esc2!=null && esc1.after(esc2)){
				lastErrorMessage ="Level 2 escalation should be later than Level 1 escalation";
				saveEscalationSuccessful=false;
				return;
			}
			else if(selectedIssueAssignment.isAssignedContractorHasLevel3EscalationSet() && esc2!=null && esc3!=null && esc2.after(esc3)){
				lastErrorMessage ="Level 3 escalation should be later than Level 2 escalation";
				saveEscalationSuccessful=false;
				return;
			}else if(selectedIssueAssignment.isAssignedContractorHasLevel4EscalationSet() && esc3!=null && esc4!=null && esc3.after(esc4)){
				lastErrorMessage ="Level 4 escalation should be later than Level 3 escalation";
				saveEscalationSuccessful=false;
				return;
			}
			
			lastErrorMessage="";
			saveEscalationSuccessful=true;
			SREscalations();
			// Locking the assignment makes isIssueAssignmentEditable return false from now on.
			selectedIssueAssignment.setEditable(false);
			selectedIssueAssignment.save();
		}
	}
	
	
	/**
	 * Reschedules the not yet triggered escalation messages of the selected issue assignment.
	 */
	
	public void SREscalations(){
		
		List<ScheduledMessages> scheduledMessages = IssueDBOperations.getScheduledMessagesForIssueAssignment(selectedIssueAssignment.getId(),UserBean.getUserBeanInstance().getApartmentId());
		if (scheduledMessages!=null && !scheduledMessages.isEmpty()) {
			for (ScheduledMessages sm : scheduledMessages) {
				String customData = sm.getCustomData();
				// When the custom data has no '=', lastIndexOf gives -1 and the whole text is
				// parsed. Parsing happens before the triggered check, so text that does not parse
				// stops the loop even for a triggered message, and later messages keep their
				// times. A level without both date and time, or outside 1 to 4, is saved
				// unchanged.
				int escLevelStringIndex = customData.lastIndexOf('=');
				System.out.println("Escalation for "+sm.getId()+" "+sm.getCustomData()+" "+escLevelStringIndex);
				
				//The escalation level (1, 2, 3 or 4) follows the last '=' of the custom data
				String escLevelString = customData.substring(escLevelStringIndex+1);
				int escLevel = 0;
				try {
					escLevel = Integer.parseInt(escLevelString);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				
				System.out.println("Escalation Level : "+escLevel);
				if (sm.isTriggered()) //do not recalculate as it has alredy reached time 
					continue;
				switch (escLevel) {
				case 1:
					System.out.println("Evaluating Escalation 1 for "+sm.getReferenceId()+" and Type : "+sm.getMessageType());
					if(selectedIssueAssignment.getLevelOneEscalationDate() !=null && selectedIssueAssignment.getLevelOneEscalationTime()!=null ){
					Date scheduledDateTime = Utils.combineDate(selectedIssueAssignment.getLevelOneEscalationDate(), selectedIssueAssignment.getLevelOneEscalationTime() ,0,0);
					sm.setScheduledTime(scheduledDateTime);			
					}
					break;
					
				case 2:
					System.out.println("Evaluating Escalation 2 for "+sm.getReferenceId()+" and Type : "+sm.getMessageType());
					if(selectedIssueAssignment.getLevelTwoEscalationDate() !=null&& selectedIssueAssignment.getLevelTwoEscalationTime()!=null){
						Date scheduledDateTime = Utils.combineDate(selectedIssueAssignment.getLevelTwoEscalationDate(), selectedIssueAssignment.getLevelTwoEscalationTime() ,0,0);
						sm.setScheduledTime(scheduledDateTime);	
					}
					break;
					
				case 3:						
					System.out.println("Evaluating Escalation 3 for "+sm.getReferenceId()+" and Type : "+sm.getMessageType());
					if(selectedIssueAssignment.getLevelThreeEscalationDate() !=null && selectedIssueAssignment.getLevelThreeEscalationTime()!=null){
						Date scheduledDateTime = Utils.combineDate(selectedIssueAssignment.getLevelThreeEscalationDate(), selectedIssueAssignment.getLevelThreeEscalationTime() ,0,0);
						sm.setScheduledTime(scheduledDateTime);							
					}
					break;
					
				case 4:
					System.out.println("Evaluating Escalation 4 for "+sm.getReferenceId()+" and Type : "+sm.getMessageType());
					if(selectedIssueAssignment.getLevelFourEscalationDate() !=null && selectedIssueAssignment.getLevelFourEscalationTime()!=null ){
						Date scheduledDateTime = Utils.combineDate(selectedIssueAssignment.getLevelFourEscalationDate(), selectedIssueAssignment.getLevelFourEscalationTime() ,0,0);
						sm.setScheduledTime(scheduledDateTime);	
					}
					break;
					
				}
				sm.save();
			}	
		}
	}

	public void setSaveEscalationSuccessful(boolean saveEscalationSuccessful) {
		this.saveEscalationSuccessful = saveEscalationSuccessful;
	}
	
	public boolean isSaveEscalationSuccessful() {
		return saveEscalationSuccessful;
	}
	
	
	public void setAutoAssignTypes(List<String> autoAssignTypes) {
		this.autoAssignTypes = autoAssignTypes;
	}

	public List<String> getAutoAssignTypes() {
		if (autoAssignTypes == null) {
			autoAssignTypes = new ArrayList<String>();
			autoAssignTypes.add("Yes");
			autoAssignTypes.add("No");
		}
		return autoAssignTypes;
	}
	public void setSrSaveSuccessful(boolean srSaveSuccessful) {
		this.srSaveSuccessful = srSaveSuccessful;
	}

	public boolean isSrSaveSuccessful() {
		return srSaveSuccessful;
	}

	/**
	 * Stores an uploaded picture on the selected issue under the 512,000-byte photo limit. An
	 * oversize file is logged and thrown, and without a selected issue the bytes are dropped.
	 */
	public void handleFileUpload(UploadEvent event) throws Exception {
		byte[] data = FacesUtil.getUploadedFileContents(event.getUploadItem(), MAX_PHOTO_FILE_SIZE);
		if (data == null) {
			String msg = "Uploaded file rejected, maximum allowed size is " + MAX_PHOTO_FILE_SIZE + " bytes";
			Logger.getLogger().log(msg);
			throw new Exception(msg);
		}
		if (selectedIssue != null ) {
			selectedIssue.setPhoto(data);
		}
	}
	
	private boolean allSR;
	public void setAllSR(boolean allSR) {
		this.allSR = allSR;
	}
	public boolean isAllSR() {
		return allSR;
	}
	private boolean oneWeek;
	private boolean threeDays;
	
	public void setOneWeek(boolean oneWeek) {
		this.oneWeek = oneWeek;
	}
	public boolean isOneWeek() {
		return oneWeek;
	}
	public void setThreeDays(boolean threeDays) {
		this.threeDays = threeDays;
	}
	public boolean isThreeDays() {
		return threeDays;
	}
	public void setLessthanOneMonth(boolean lessthanOneMonth) {
		this.lessthanOneMonth = lessthanOneMonth;
	}
	public boolean isLessthanOneMonth() {
		return lessthanOneMonth;
	}
	public void setGreaterthanOneMonth(boolean greaterthanOneMonth) {
		this.greaterthanOneMonth = greaterthanOneMonth;
	}
	public boolean isGreaterthanOneMonth() {
		return greaterthanOneMonth;
	}
	
	public void setAllSRType(int allSRType) {
		this.allSRType = allSRType;
	}

	public int getAllSRType() {
		return allSRType;
	}

	private boolean lessthanOneMonth;
	private boolean greaterthanOneMonth;
	/**
	 * Last value chosen on the date-range radio; allSRType mirrors it and drives the list queries.
	 */
	int radioSelection;
	/**
	 * 5 means the whole quick date range from UserBean; 1 to 4 use the narrower range that
	 * allSRTypeChanged computes into startDate and endDate.
	 */
	private int allSRType = 5;
	private boolean disableSRSelection = false;
	/**
	 * Turns the date-range radio into startDate and endDate. Choices 1, 2 and 3 go back 2 days, 6
	 * days and one month from now, keep the later of that cutoff and the quick start date, and end
	 * at the quick end date. Choice 4 runs from the quick start date to one month ago, and choice
	 * 5 keeps the quick range and sets allSR. For example, with today the 10th and a quick start
	 * on the 1st, choice 1 starts on the 8th at the current time of day. The radio value must be
	 * an Integer and both quick dates must be set.
	 */
	public void allSRTypeChanged(ValueChangeEvent event) {
		//Reset all flags when the SR type selection changes
		threeDays = false;
		oneWeek = false;
		lessthanOneMonth=false;
		greaterthanOneMonth=false;
		allSR =false;
		HtmlSelectOneRadio radio =(HtmlSelectOneRadio)event.getComponent();
		int value =(Integer)radio.getValue();
		radioSelection=value;
		allSRType = radioSelection;
		disableSRSelection = false;
		
		Date userBeanStDate=UserBean.getUserBeanInstance().getQuick_fromDate();
		Date userBeanEndDate=UserBean.getUserBeanInstance().getQuick_endDate();
		Calendar startCal = Calendar.getInstance();Calendar endCal =Calendar.getInstance();
		startCal.setTime(userBeanStDate);
		endCal.setTime(userBeanEndDate);
		if(radioSelection == 5){
			if(allSRType == 5){
				allSR=true;
			}else {
				allSR=false;
			}
		}
		
		if( radioSelection == 1){
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, -2); //two days back from the current date
			if(userBeanStDate.before((cal.getTime()))){
				startDate = cal.getTime();
			}else{
				startDate = userBeanStDate;
			}
			endDate = endCal.getTime();
		}
		if(radioSelection == 2){
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, -6); //six days back from the current date
			if(userBeanStDate.before((cal.getTime()))){
				startDate = cal.getTime();
			}else{
				startDate = userBeanStDate;
			}
			endDate = endCal.getTime();
		}
		
		if(radioSelection == 3 ){
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, -1); //one month back from the current date
			if(userBeanStDate.before((cal.getTime()))){
				
				startDate = cal.getTime();
			}else{
				startDate = userBeanStDate;
			}
			endDate = endCal.getTime();
			}
		if(radioSelection == 4){
			startDate=startCal.getTime();  //start date from the user bean
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, -1);
			endDate = cal.getTime();
		}
	}
	
	public void setGroupzOpenSR(List<Issue> groupzOpenSR) {
		this.groupzOpenSR = groupzOpenSR;
	}

	/**
	 * Loads the apartment-wide open list with the configured open states, all issue types and the
	 * table criteria. It uses the quick date range for choice 5 and the range computed by
	 * allSRTypeChanged otherwise. It also decides disableSRSelection: the radio is enabled only
	 * while now lies strictly inside the quick range. If the query throws, the exception is
	 * printed and the empty list assigned before it is returned.
	 */
	public List<Issue> getGroupzOpenSR() {
		
		try {
			int[] issueTypes = ALL_ISSUE_TYPES;
			int[] issueStates = getOpenIssueStates();
			UserFlatMapping currentUser = UserBean.getUserBeanInstance()
					.getSelectedUserFlatMapping();
			SRSelectionCriteria srCriteria = getSRCriteria();
			groupzOpenSR = new ArrayList<Issue>();
			Date ub_fromDate = UserBean.getUserBeanInstance().getQuick_fromDate();
			Date ub_endDate = UserBean.getUserBeanInstance().getQuick_endDate();
			System.out.println(" usebean stdate :-> "+ub_fromDate+ " Enddate :--> "+ub_endDate);
			Calendar cal = Calendar.getInstance();
			if (allSRType == 5) {
				groupzOpenSR = IssueDBOperations.getGroupzOpenSR(UserBean.getUserBeanInstance().getFlat().getApartment(),
						issueStates,issueTypes, showInvalidIssue,serviceRequestType, currentUser, showArchive, ub_fromDate,ub_endDate,
						srCriteria, serviceRequestscopeType,srUserSatisfied,null);
				
				if(ub_fromDate!=null && ub_fromDate.before(cal.getTime()) 
						&& ub_endDate!=null && ub_endDate.after(cal.getTime())){
					disableSRSelection = false;
				}else{
					disableSRSelection = true;
				}
			} else {				
				groupzOpenSR = IssueDBOperations.getGroupzOpenSR(UserBean.getUserBeanInstance().getFlat().getApartment(),
						issueStates, issueTypes, showInvalidIssue, serviceRequestType,currentUser, showArchive, startDate, endDate,
						srCriteria, serviceRequestscopeType,srUserSatisfied,null);
				
				// The choice stays open while the quick range holds now, as in the branch above;
				// "older than a month" ends before now and would otherwise lock it.
				if(ub_fromDate!=null && ub_fromDate.before(cal.getTime()) 
						&& ub_endDate!=null && ub_endDate.after(cal.getTime())){
					disableSRSelection = false;
				}else{
					disableSRSelection = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
			System.out.println("ERROR IN LIST GROUPZ OPEN SR");
		}
		return groupzOpenSR;

	}
	/**
	 * Page accessors for the computed range; the same startDate and endDate fields feed the list
	 * and count queries for choices 1 to 4.
	 */
	public void setStartDate1(Date startDate1) {
		this.startDate = startDate1;
	}
	public Date getStartDate1() {
		return startDate;
	}

	public void setEndDate1(Date endDate1) {
		this.endDate = endDate1;
	}
	public Date getEndDate1() {
		return endDate;
	}
	
	/**
	 * Starts at 3, the value for which getCategories loads the apartment's sample categories.
	 * newIssueMode, the type radios and reset() change it, and every list query passes it.
	 */
	private int serviceRequestType = 3;
	/**
	 * For completed and resolved issues, the feedback section is editable only when the issue
	 * belongs to a flat other than the current member's; the member's own flat gives false. Any
	 * other state, or no selection, returns the flag as last computed, which starts as true.
	 */
	public boolean isFeedbackVisible() {
		if(selectedIssue != null) {
			if(selectedIssue.getState() == Issue.STATE_COMPLETED
					|| selectedIssue.getState() == Issue.STATE_RESOLVED ) {
			
				if(selectedIssue.getFlat().getId() == getCurrentUser().getFlat().getId()) {
					feedbackEditableFlag = false;
					//disable  - self
					
				}else{
					//Enable  -- other 	
					feedbackEditableFlag = true;
				}
				return feedbackEditableFlag;
			}else if(selectedIssue.getState() == Issue.STATE_COMPLETED){
				feedbackEditableFlag = false;
				return feedbackEditableFlag;
			}else if(selectedIssue.getState() == Issue.STATE_RESOLVED && selectedIssue.isFeedbackReceived()){
				feedbackEditableFlag = true;
				return feedbackEditableFlag;
			}else if(selectedIssue.getState() == Issue.STATE_RESOLVED && !selectedIssue.isFeedbackReceived()){
				feedbackEditableFlag = false;
				return feedbackEditableFlag;
			}
			
		}
		return feedbackEditableFlag;
	}
	/**
	 * True only when the selected issue has non-empty closing comments.
	 */
	public boolean isClosingCommentsVisible() {
		if(selectedIssue != null ) {
			if(selectedIssue.getClosingComments() != null && !selectedIssue.getClosingComments().isEmpty()){
				return true;
			}
		}
		return false;
	}
	/**
	 * Sets the type from the radio's Integer value. Unlike dirtyFlagChangedSRType, it neither
	 * marks the page dirty nor sets the srTypeChanged field, so category and title are kept.
	 */
	public void srTypeChanged(ValueChangeEvent event) {
		HtmlSelectOneRadio radio =(HtmlSelectOneRadio)event.getComponent();
		int value =(Integer)radio.getValue();
		serviceRequestType=value;
	}
	
	public void setServiceRequestType(int serviceRequestType) {
		this.serviceRequestType = serviceRequestType;
	}

	public int getServiceRequestType() {
		return serviceRequestType;
	}
	/**
	 * Set by dirtyFlagChangedSRType and cleared by getCategories once it has blanked the category
	 * and title.
	 */
	private boolean srTypeChanged;
	
	/**
	 * Records feedback on the selected issue, dated now. A satisfied member leads to a plain save
	 * of the issue; otherwise the issue goes through IssueManagementManager.saveFeedback on a new
	 * manager instance. Exceptions are printed and swallowed, so the page gets no error.
	 */
	public void feedback(ActionEvent event){
		
		if (selectedIssue != null) {
			try{
				selectedIssue.setFeedBack(selectedIssue.getFeedBack());
				selectedIssue.setFeedbackDate(new Date());
				selectedIssue.setFeedbackReceived(true);
				
				if(selectedIssue.isUserSatisfied()){
					selectedIssue.setUserSatisfied(true);
					selectedIssue.save();
				}else{
					selectedIssue.setUserSatisfied(false);
					IssueManagementManager irm=new IssueManagementManager();
					irm.saveFeedback(selectedIssue);
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	private boolean satisfied; 
		public void setSatisfied(boolean satisfied) {
		this.satisfied = satisfied;
	}
	public boolean isSatisfied() {
		return satisfied;
	}
	
	/**
	 * Starts true and holds the last value isFeedbackVisible computed.
	 */
	private boolean feedbackEditableFlag = true;
	public boolean isFeedbackEditableFlag() {
		return feedbackEditableFlag;
	}
	
	public void setFeedbackEditableFlag(boolean feedbackEditableFlag) {
		this.feedbackEditableFlag = feedbackEditableFlag;
	}
	/**
	 * Scope filter for every list query. It starts at 2, and newIssueMode sets it to
	 * Issue.ISSUE_SCOPE_COMPLAINT for a new request.
	 */
	private int serviceRequestscopeType = 2;
	/**
	 * Updates the list scope from the radio's Integer value.
	 */
	public void serviceRequestscopeTypeChanged(ValueChangeEvent event) {
		  HtmlSelectOneRadio radio =(HtmlSelectOneRadio)event.getComponent();
		  int value =(Integer)radio.getValue();
		  serviceRequestscopeType=value;
		  System.out.println(" serviceRequestscopeTypeChanged  value in SR  bean --- "+serviceRequestscopeType);
	}
	public int getServiceRequestscopeType() {
		return serviceRequestscopeType;
	}
	public void setServiceRequestscopeType(int serviceRequestscopeType) {
		this.serviceRequestscopeType = serviceRequestscopeType;
	}
	/**
	 * Scope picked on the closing page or in the new-request dialog; only the closing-page handler
	 * also marks the issue dirty.
	 */
	private int srNewScopeType;
	
	private List<Object> srScopeList;
	public void srScopeEvent(ValueChangeEvent event) {
		//Updates the scope when the radio button changes
		  HtmlSelectOneRadio radio =(HtmlSelectOneRadio)event.getComponent();
		  int value =(Integer)radio.getValue();
		  srNewScopeType = value;
		  // A scope change on the closing page counts as an edit, so the next save computes
		  // history.
		  dirtyFlag = true;
		  System.out.println(" Scope Event Changed in closing page "+srNewScopeType);
	}
	public void srNewScopeValueChangeEvent(ValueChangeEvent event) {
		// Scope type for a new SR
		  HtmlSelectOneRadio radio =(HtmlSelectOneRadio)event.getComponent();
		  int value =(Integer)radio.getValue();
		  srNewScopeType =value;
		  System.out.println(" Scope Event Changed in New SR  dialog  "+srNewScopeType);
	}
	
	public void setSrNewScopeType(int srNewScopeType) {
		this.srNewScopeType = srNewScopeType;
	}
	public int getSrNewScopeType() {
		return srNewScopeType;
	}
	
	public void setSrScopeList(List<Object> srScopeList) {
		this.srScopeList = srScopeList;
	}
	/**
	 * Rebuilt from Issue.ISSUE_SCOPE_STRINGS on each call.
	 */
	public List<Object> getSrScopeList(){
		srScopeList = Utils.getArrayAsList(Issue.ISSUE_SCOPE_STRINGS);
		return srScopeList;
	}
	
	/**
	 * Rows of head, sub-head and parts offered for the chosen corrective action; addTypeAndParts
	 * saves one closed-details row for each.
	 */
	private List<SRInventory> srInventoryList = new ArrayList<SRInventory>();
	private List<ServiceRequestClosedDetails> srClosedDetailsList = new ArrayList<ServiceRequestClosedDetails>();
	/**
	 * Last closed-details row saved. Its issue id and category are passed to the inventory query,
	 * and deleteSRClosedRow removes it.
	 */
	private ServiceRequestClosedDetails srClosedDetails = new ServiceRequestClosedDetails();
	private String srCorrectiveAction;
	
	
	/**
	 * Controls whether the parts table is shown; the inventory queries set it, and it is cleared
	 * when the corrective action is blank.
	 */
	private boolean datatTable =false;
	private boolean selectedParts = false;
	
	private SRInventory srInventory = new SRInventory();
	
	/**
	 * Corrective actions from the apartment's issue settings; null becomes an empty list so the
	 * page can iterate it.
	 */
	public List<String> getCorrectiveActionList(){
		
			IssueSettings issueSettings = UserBean.getUserBeanInstance().getApartmentSettings().getIssueSettings();
			
			List<String> correctiveActionList = issueSettings.getCorrectiveAction();
			
			if(correctiveActionList==null){	
				correctiveActionList=new ArrayList<String>();
				}
		return correctiveActionList;
	}
	
	/**
	 * Root causes from the same settings, with the same null-to-empty rule.
	 */
	public List<String> getRootCauseList(){
		
			IssueSettings issueSettings = UserBean.getUserBeanInstance().getApartmentSettings().getIssueSettings();
			
			List<String> rootCauseList = issueSettings.getSRRootCause();
			
			if(rootCauseList==null){	
				rootCauseList=new ArrayList<String>();
				}
		return rootCauseList;
		
	}
	public void setSrCorrectiveAction(String srCorrectiveAction) {
		
			this.srCorrectiveAction = srCorrectiveAction;
		
	}
	/**
	 * Reading a blank action also hides the parts table, so clearing the field hides it on the
	 * next render.
	 */
	public String getSrCorrectiveAction() {
		
		if( srCorrectiveAction==null ||  srCorrectiveAction.equals("") || srCorrectiveAction.trim().length()==0){
			datatTable =false;
			
		}
		return srCorrectiveAction;
	}

	public void setSrInventoryList(List<SRInventory> srInventoryList) {
		this.srInventoryList = srInventoryList;
	}

	/**
	 * Queries rows for the apartment, the chosen corrective action, the issue's category, and the
	 * issue id and category of srClosedDetails; the table is shown only when rows came back.
	 * Exceptions, including one from a missing selected issue, are printed and the previous list
	 * is returned.
	 */
	public List<SRInventory> getSrInventoryList() {
		
		try {
			
			srInventoryList = IssueDBOperations.getHeadAndSubHeadDataTable(selectedIssue.getApartment().getId(), srCorrectiveAction, selectedIssue.getCategory(),srClosedDetails.getIssueId(),srClosedDetails.getSrCategory());
				if(srInventoryList.size()!=0){
					datatTable =true;
				}else{
					datatTable =false;
				}	
			
			if (srInventoryList == null || srInventoryList.isEmpty()) {
				srInventoryList = new ArrayList<SRInventory>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
		return srInventoryList;
	}
	
/**
 * Saves one closed-details row per inventory row. Each copies the row's head, sub-head, part count
 * and corrective action, plus the issue's ids, root cause and category and the current member. The
 * row's own corrective action is the one stored, because its setter runs after the one given
 * srCorrectiveAction. srClosedDetails ends as the last row saved, which keys the next inventory
 * query; an empty list saves nothing.
 */
public void addTypeAndParts(ActionEvent event){
	
	try{
		
		for(SRInventory sri : srInventoryList){
			ServiceRequestClosedDetails closedDetails = new ServiceRequestClosedDetails();
			UserBean userbean=UserBean.getUserBeanInstance();
			closedDetails.setGroupzId(userbean.getFlat().getApartment());
			closedDetails.setApartmentIssueId(selectedIssue.getIssueId());
			closedDetails.setIssueId(selectedIssue.getId());
			closedDetails.setCorrectiveAction(srCorrectiveAction);//Corrective Head
			closedDetails.setHead(sri.getHead());   //Head
			closedDetails.setSubHead(sri.getSubHead());  //SubHead
			closedDetails.setCorrectiveAction(sri.getCorrectiveAction());
			closedDetails.setRootCause(selectedIssue.getRootCause());
			closedDetails.setSrCategory(selectedIssue.getCategory());
			closedDetails.setUserFlatMappingId(getCurrentUser());
			closedDetails.setNumberOfParts(sri.getNumberOfParts());
			closedDetails.save();
			srClosedDetails=closedDetails;
			}
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(e.getMessage());
	}
	
	
	
}
/**
 * Action form of getSrInventoryList: reruns the same query and table switch, so the parts table
 * can be refreshed from an action.
 */
public void checkingValues(ActionEvent event){
	
	
	try {
		
		srInventoryList = IssueDBOperations.getHeadAndSubHeadDataTable(selectedIssue.getApartment().getId(), srCorrectiveAction, selectedIssue.getCategory(), srClosedDetails.getIssueId(), srClosedDetails.getSrCategory());
			if(srInventoryList.size()!=0){
				datatTable =true;
			}else{
				datatTable =false;
			}	
		
		if (srInventoryList == null || srInventoryList.isEmpty()) {
			srInventoryList = new ArrayList<SRInventory>();
		}
	} catch (Exception e) {
		e.printStackTrace();
		System.out.println(e.getMessage());
	}

	
}

public void setDatatTable(boolean datatTable) {
	this.datatTable = datatTable;
}
public boolean isDatatTable() {
	return datatTable;
}
public void setSelectedParts(boolean selectedParts) {
	this.selectedParts = selectedParts;
}
public boolean isSelectedParts() {
	return selectedParts;
}

public void setSrInventory(SRInventory srInventory) {
	this.srInventory = srInventory;
}
public SRInventory getSrInventory() {
	
	return srInventory;
}


public void setSrClosedDetailsList(List<ServiceRequestClosedDetails> srClosedDetailsList) {
	this.srClosedDetailsList = srClosedDetailsList;
}
/**
 * Saved closed-details rows for the selected issue; null becomes an empty list, and any exception
 * returns the previous list.
 */
public List<ServiceRequestClosedDetails> getSrClosedDetailsList() {
	
	try{
		srClosedDetailsList = IssueDBOperations.getClosedTypeAndParts(selectedIssue.getApartment().getId(),selectedIssue.getId());
		
			if (srClosedDetailsList == null || srClosedDetailsList.isEmpty()) {
				srClosedDetailsList = new ArrayList<ServiceRequestClosedDetails>();
		}
	}catch(Exception e){
		
		e.printStackTrace();
		e.printStackTrace();
		}
	return srClosedDetailsList;
}

/**
 * Clears category, title and corrective action together and hides the parts table, since the parts
 * query depends on the action and the category.
 */
public void setEmpty(ActionEvent event){
	
	selectedIssue.setCategory("");
	selectedIssue.setTitle("");
	srCorrectiveAction="";
	if(srCorrectiveAction==null || srCorrectiveAction.trim().isEmpty() || srCorrectiveAction==""){
		datatTable =false;
	}
	
}
/**
 * Clears category and title but keeps the corrective action.
 */
public void titleEmpty(ActionEvent event){
	
	selectedIssue.setCategory("");
	selectedIssue.setTitle("");
	
}


/**
 * Keeps the category but clears the title and corrective action, and hides the parts table.
 */
public void setTitleCAEmpty(ActionEvent event){
	selectedIssue.setTitle("");
	srCorrectiveAction="";
	datatTable =false;
}


public void setSrClosedDetails(ServiceRequestClosedDetails srClosedDetails) {
	this.srClosedDetails = srClosedDetails;
}
public ServiceRequestClosedDetails getSrClosedDetails() {
	
	return srClosedDetails;
}

/**
 * Deletes the current row and replaces it with an empty one, so the next inventory query no longer
 * uses the deleted row's issue id and category.
 */
public void deleteSRClosedRow(ActionEvent event){
	
	if (srClosedDetails != null) {
		srClosedDetails.getId();
		srClosedDetails.delete();
		srClosedDetails = new ServiceRequestClosedDetails();
	}	
}


public void setTitleEmpty(ActionEvent event){
	
	selectedIssue.setTitle("");
	
}

public void setTechnicianSMSDetails(String technicianSMSDetails) {
	this.technicianSMSDetails = technicianSMSDetails;
}

/**
 * Builds the reminder from the issue number, category, title, the flat's registered person and its
 * complete address, for example "A gentle reminder regarding SR#42
 * (Plumbing)-Leak.Address-Name,Address." With no selection, or no assignments, the previous text
 * is returned unchanged. The result is stored so that sendQuickMessageTo sends it.
 */
public String getTechnicianSMSDetails() {
	if(selectedIssue != null){
		StringBuilder sbr = new StringBuilder();
		List<IssueAssignment> srAssignments = selectedIssue.getAssignments();
		if(srAssignments==null || srAssignments.isEmpty()) return technicianSMSDetails;
		//Only the first assignment is used for the reminder text
		Iterator assignmentIterator =srAssignments.iterator();
		if(assignmentIterator.hasNext()){
		IssueAssignment srAs = (IssueAssignment)assignmentIterator.next();
		sbr.append("A gentle reminder regarding SR#"+srAs.getIssue().getIssueId()+" ("+srAs.getIssue().getCategory()+")"+"-"+srAs.getIssue().getTitle()+"."+"Address-"+srAs.getIssue().getFlat().getRegisteredPerson().getName()+","+srAs.getIssue().getFlat().getCompleteAddress()+".");
		}
		technicianSMSDetails=sbr.toString();
	}
	return technicianSMSDetails;
}


/**
 * Row total for the apartment's open table, used by its pager. It also recomputes
 * disableSRSelection, so either call alone keeps the range radio in step.
 */
public int getServiceRequestCount() {
	int[] issueTypes= ALL_ISSUE_TYPES;
	int [] issueStates=getOpenIssueStates();
	UserFlatMapping currentUser=UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
	SRSelectionCriteria srCriteria = getSRCriteria();
	Date ub_fromDate=UserBean.getUserBeanInstance().getQuick_fromDate();
	Date ub_endDate=UserBean.getUserBeanInstance().getQuick_endDate();

	System.out.println(" Count value  usebean stdate :-> "+ub_fromDate+ " Enddate :--> "+ub_endDate);
	int SRCountValue =0;
	Calendar cal = Calendar.getInstance();
	// Mirrors getGroupzOpenSR: the same allSRType range is counted.
	if(allSRType == 5 ) {
		SRCountValue = IssueDBOperations.SRPaginationQueryCount((UserBean.getUserBeanInstance().getFlat().getApartment()),
				issueStates, issueTypes, showInvalidIssue, serviceRequestType, currentUser,showArchive,
				ub_fromDate,ub_endDate,srCriteria, serviceRequestscopeType,srUserSatisfied,null);

		if(ub_fromDate!=null && ub_fromDate.before(cal.getTime()) 
				&& ub_endDate!=null && ub_endDate.after(cal.getTime())){
			disableSRSelection = false;
		}else{
			disableSRSelection = true;
		}
		
	}else {
		SRCountValue = IssueDBOperations.SRPaginationQueryCount((UserBean.getUserBeanInstance().getFlat().getApartment()),
				issueStates, issueTypes, showInvalidIssue, serviceRequestType, currentUser,showArchive,
				startDate,endDate,srCriteria, serviceRequestscopeType,srUserSatisfied,null);
		
		if(ub_fromDate!=null && ub_fromDate.before(cal.getTime()) 
				&& ub_endDate!=null && ub_endDate.after(cal.getTime())){
			disableSRSelection = false;
		}else{
			disableSRSelection = true;
		}
	}
	return SRCountValue;
}

/**
 * Criteria for the apartment's open table, with the same request-map defaults as the other
 * builders. Its column ids mix sr_ names with numbered ap_open_issues_col ids, and
 * "ap_open_issues_col5" maps to "IssueState".
 */
private SRSelectionCriteria getSRCriteria() {
	List filterCriteria =(List)FacesUtil.getRequestMapValue("filterCriteria");
	Boolean sortAscending =(Boolean)FacesUtil.getRequestMapValue("sortAscending");
	if(sortAscending == null) {
	sortAscending = false;	
	}
	String sortColumnId  = (String) FacesUtil.getRequestMapValue("sortColumnId");
	Integer pageStart = (Integer) FacesUtil.getRequestMapValue("pageStart");
	if(pageStart==null){
	pageStart = -1;	
	}
	Integer pageSize = (Integer) FacesUtil.getRequestMapValue("pageSize");
	if(pageSize==null){
	pageSize = -1;	
	}
	
	SRSelectionCriteria srCriteria=new SRSelectionCriteria();
	//Filter Criteria
	if(filterCriteria!=null) {
		for(Iterator iterator = filterCriteria.iterator(); iterator.hasNext();) {
				ColumnFilterCriterion criterion =(ColumnFilterCriterion)iterator.next();
				String columnId=criterion.getColumnId();
				String searchString=((TextFilterCriterion)criterion).getText();
				if(!Utils.isNullOrEmpty(searchString)){
				searchString=Utils.escape(searchString);
				}
				if(columnId.equalsIgnoreCase("sr_no"))
				{
					srCriteria.setGroupzServiceRequestId(searchString);
				}
				else if(columnId.equalsIgnoreCase("ap_open_issues_col1")){
					srCriteria.setFiledAt(searchString);
				}
				else if(columnId.equalsIgnoreCase("ap_open_issues_col2")){
					srCriteria.setFiledFor(searchString);
				}
				else if(columnId.equalsIgnoreCase("sr_address")){
					srCriteria.setAddress(searchString);
				}
				else if(columnId.equalsIgnoreCase("ap_open_issues_col3")){
					srCriteria.setCategory(searchString);
				}
				else if(columnId.equalsIgnoreCase("ap_open_issues_col4")){
					srCriteria.setTitle(searchString);
				}
				else if(columnId.equalsIgnoreCase("ap_open_issues_col5")){
					srCriteria.setSrState(searchString);
				}
				else if(columnId.equalsIgnoreCase("ap_open_issues_col7")){
					srCriteria.setSrPriority(searchString);
				}
				else if(columnId.equalsIgnoreCase("sr_valid"))
				{
	
					srCriteria.setInvalidServiceRequest(searchString);
				}
				
			}	
}
String sortColumn=null;
if(!Utils.isNullOrEmpty(sortColumnId)) {

	if(sortColumnId.equalsIgnoreCase("sr_no")) {
    
		sortColumn="ApartmentIssueId";
    } else if(sortColumnId.equalsIgnoreCase("ap_open_issues_col1")) {

    	sortColumn="filedDate";
    } else if(sortColumnId.equalsIgnoreCase("ap_open_issues_col2")) {

    	sortColumn="person.name";
    } else if(sortColumnId.equalsIgnoreCase("sr_address")) {

    	sortColumn="flat.doorNo";
    } else if(sortColumnId.equalsIgnoreCase("ap_open_issues_col3")) {
            
    	sortColumn="category";
    } else if(sortColumnId.equalsIgnoreCase("ap_open_issues_col4")) {

    	sortColumn="title";
    } else if(sortColumnId.equalsIgnoreCase("ap_open_issues_col5")) {
     
    	sortColumn="IssueState";
    } else if(sortColumnId.equalsIgnoreCase("ap_open_issues_col7")) {

    	sortColumn="priority";
    } else if(sortColumnId.equalsIgnoreCase("sr_valid")) {
    	
    	sortColumn="invalidIssue";
    }	
}	

srCriteria.setSortColumn(sortColumn); 
srCriteria.setSortAscending(sortAscending);
srCriteria.setPageStart(pageStart);
srCriteria.setPageSize(pageSize);
	
return srCriteria;

}

public void setErrorMsg(String errorMsg) {
	
	this.errorMsg = errorMsg;
}
public String getErrorMsg() {
	
	return errorMsg;
}

private String userSatisfiedSTR = "";
/**
 * Besides answering whether feedback was received, it sets the satisfaction label that
 * getUserSatisfiedSTR returns, so the label is current only after this check has run.
 */
public boolean isUserSatisfiedVisible() {
	if(selectedIssue != null) {
		if(selectedIssue.isFeedbackReceived()){
			if(selectedIssue.isUserSatisfied()){
				userSatisfiedSTR = "User Satisfied";
				
			}else{
				userSatisfiedSTR= "User not Satisfied";
			}
			return true;
		}
	}
	return false;
}
/**
 * True only for a selected issue with a cost above zero.
 */
public boolean isCostIncurred() {
	if(selectedIssue != null){
		if(selectedIssue.getCost()>0){
			return true;
		}
	}
	return false;
}
public String getUserSatisfiedSTR() {
	
	
	return userSatisfiedSTR;
}
public void setUserSatisfiedSTR(String userSatisfiedSTR) {
	this.userSatisfiedSTR = userSatisfiedSTR;
}
/**
 * Holds the request link built by sessionId; the page must set a non-empty value for getFeedbackId
 * to build the link.
 */
private String feedbackId ="";
/**
 * Builds the link through sessionId only when a non-empty value was set before; an empty value
 * stays empty. Errors are printed and the current value is returned.
 */
public String getFeedbackId() {
	System.out.println("1.FeedbackId :---"+feedbackId);
	try {
		if(feedbackId != null && feedbackId.length() > 0 ){
			sessionId();
		}else{
			feedbackId="";
			System.out.println("TEST");
		}
	} catch (Exception e) {
		e.printStackTrace();
		System.out.println(" ERROR IN GETTER :-- "+e.getMessage());
	}
	System.out.println("2.FeedbackId :---"+feedbackId);
	return feedbackId;
}
public void setFeedbackId(String feedbackId) {
	this.feedbackId = feedbackId;
}

/**
 * Builds the encoded SR link for the selected issue and stores it in feedbackId.
 */

public void sessionId() {
	try {
		System.out.println("Inside conditon");
		
		int groupzId= selectedIssue.getApartment().getId();
		int memberId=selectedIssue.getFiledByUser().getId();
		int groupzSRId=selectedIssue.getIssueId();
		 
		System.out.println("\n Completed Event groupzId:--> "+groupzId+" MemberId :--> "+memberId+" GroupzSRID :---> "+groupzSRId);
		
        // The issue id is narrowed to short, so ids up to 32767 pass unchanged while 40000 becomes
        // -25536.
        GroupzTriepon gr = new GroupzTriepon(
        		memberId, groupzId, (short)groupzSRId,1);
        System.out.println("Test 22222222222");
        
        Calendar cal = Calendar.getInstance();
        Date dt = selectedIssue.getFiledDate();
        cal.setTime(dt);
        // The token carries the issue's filed date as its timestamp.
        gr.setTimestamp(cal);
        
        String id  = gr.encode();
        System.out.println(" SRBEAN  EncryptedId from groupzTriepon : "+id);
        
     // SRURL.JSF dynamic URL creation.
		
		String finalURL = "/society/SRURL.jsf?id="+id;
		System.out.println("Final URL :--> "+finalURL);
		// The link is the server address from HttpSessionHelper followed by the SRURL page, with
		// the encoded token as its id parameter.
		String srURl=HttpSessionHelper.getServerLinkURL()+finalURL;
		System.out.println("Final URL  :-- > "+srURl);
		feedbackId = srURl;
		System.out.println("Final URL Feedback Id to pass UI :--> "+feedbackId);
       

	} catch (Exception exe) {
		// Any failure, such as an issue without a filer, is printed and leaves feedbackId as it
		// was.
		exe.printStackTrace();
		System.out.println("Error --> "+exe.getMessage());
	}
}

/**
 * Requests found for the decoded link; replaced with a new list on every openServiceRequestLink
 * call.
 */
private List<Issue> linkedServiceRequest = new ArrayList<Issue>();

/**
 * Opens the link the completion and closing mails carry (SRURL, SRFeedback): without an id it goes
 * to login; otherwise the GroupzTriepon id gives the request shown and the session values
 * SRCompletionServlet reads.
 */
public void openServiceRequestLink() throws Exception {
	FacesContext context = FacesContext.getCurrentInstance();
	HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();
	// When the session check fails, the response is ended here and nothing is loaded.
	if (!HttpSessionHelper.verifySession(request, (HttpServletResponse) context.getExternalContext().getResponse())) {
		context.responseComplete();
		return;
	}
	GroupzTriepon token = GroupzTriepon.decode(request.getParameter("id"));
	linkedServiceRequest = new ArrayList<Issue>();
	// When decoding yields null, the list stays empty and no session values are written.
	if (token != null) {
		// The raw id and the decoded ids are kept in the session, and the decoded ids are passed
		// to the query as strings.
		request.getSession().setAttribute("id", request.getParameter("id"));
		request.getSession().setAttribute("GroupzId", token.getGroupzId());
		request.getSession().setAttribute("MemberId", token.getMemberId());
		request.getSession().setAttribute("GroupzSRId", token.getItemId());
		linkedServiceRequest = IssueDBOperations.view_ServiceRequestList("" + token.getGroupzId(), "" + token.getMemberId(), "" + token.getItemId());
	}
}

public List<Issue> getLinkedServiceRequest() {
	return linkedServiceRequest;
}

/**
 * Satisfaction filter passed to every list query; it starts at 3 and srUserSatisfiedChangedEvent
 * changes it.
 */
private int srUserSatisfied =3;
public int getSrUserSatisfied() {
	return srUserSatisfied;
}
public void setSrUserSatisfied(int srUserSatisfied) {
	this.srUserSatisfied = srUserSatisfied;
}

/**
 * Reads the radio's Integer value as the new satisfaction filter.
 */
public void srUserSatisfiedChangedEvent(ValueChangeEvent event){
	HtmlSelectOneRadio radio =(HtmlSelectOneRadio)event.getComponent();
	int value =(Integer)radio.getValue();
	srUserSatisfied= value;
	System.out.println("\n Usersatisfied value in SR  bean ---> "+srUserSatisfied);
}
/**
 * Resets the SR type when the new SR dialog is cancelled.
 */
public void reset(ActionEvent event){
	
	serviceRequestType = 3;
	
}

public boolean isDisableSRSelection() {
	return disableSRSelection;
}

public void setDisableSRSelection(boolean disableSRSelection) {
	this.disableSRSelection = disableSRSelection;
}
/**
 * Status text set by changeContractorState.
 */
public String getTechnicianStatusStr() {
	return technicianStatusStr;
}

public void setTechnicianStatusStr(String technicianStatusStr) {
	this.technicianStatusStr = technicianStatusStr;
}
}
