package com.welderia.ui.jsf.beans;
import com.welderia.database.operations.DuesDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.UserDueTracker;
import com.welderia.database.tables.WelcomeKit;
import com.welderia.defs.DuesSummary;
import com.welderia.modules.dues.DuesManager;
import com.welderia.modules.dues.TransferData;
import com.welderia.modules.dues.UserDueStats;
import com.welderia.modules.usermanagement.UserSelectionCriteria;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import javax.faces.event.ActionEvent;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.openfaces.component.table.ColumnFilterCriterion;
import org.openfaces.component.table.TextFilterCriterion;

/**
 * Backing bean for dues screens: transfer totals and requests, coupon verification, welcome kit
 * search and save, user list criteria, and the dues summary chart. Most getters recompute their
 * value from DuesManager or other session beans on every read.
 */
public class DuesManagementBean extends DefaultValidator {
    /**
     * Passed unchanged as the status argument of the welcome kit search.
     */
    private Integer welcomekitRealsedStatus = new Integer("1");

    private Apartment society;

    private PaymentDetails selectedPaymentDetails = new PaymentDetails();
    private WelcomeKit selectedWelcomeKitDetails= new WelcomeKit();
    private UserDueStats selectedUserDueStatistics;
    private List<WelcomeKit> welcomeKitDetailsList;

    private List<TransferData> allTransferMasterList;
    private String lastErrorMessage = "";

    private String transferComment = "";
    private String code;

    private float grandTotal = 0.0f;
    private float amountDeposit = 0.0f;
    private float pendingPayment = 0.0f;
    private float expectedPayment = 0.0f;

    private boolean allUsersSelected;
    private boolean allSocietyMembersSelected;
    private boolean allSocietySelected;

    private boolean displayForm = false;
    private boolean clearedFlag = false;
    private boolean transferValidate = false;

    private boolean validatePayment = false;
    private boolean validateCode = false;
    private boolean validateWelcomeKit = false;


    private DuesSummary summary;
    private boolean displaySummary;





    /**
     * transferValidate is cleared first, so an early return or an exception leaves it false and
     * only a completed request sets it true.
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
            // With no transfer data the comment gets a zero amount note, and messageFlag keeps the
            // rounded amount note from being added as well.
            if (allTransferMasterList == null || allTransferMasterList.isEmpty()) {
                transferComment += "(  Transfer amount : 0.00 )";
                messageFlag = true;
            }

            // The amount note needs a rounded total above zero, e.g. 0.4 rounds to 0 and adds
            // nothing, 1234.6 adds "Rs.1235".
            if (Math.round(grandTotal) > 0 && !messageFlag)
                transferComment += "(  Transfer amount Rs." + Math.round(grandTotal) + ")";


            // The comment must be on the transfer request before it is placed, since the request
            // is taken from userManagementBean as is.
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
     * Resetting to zero first means an empty or null list yields a total of 0. A null event sums
     * every non-void item; an event from the page sums only items flagged for transfer.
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
        // Rounded to a whole amount, e.g. 100.25 + 200.5 = 300.75 becomes 301.0.
        grandTotal = Math.round(grandTotal);


    }


    /**
     * Void items are never counted. With calFlag set only transfer-flagged items count; null or
     * empty input gives 0.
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


    /**
     * Read from DuesManager on every get, so a value given through the setter is replaced on the
     * next read. The same holds for the pending and expected amounts.
     */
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
     * Mirrors the selected payment whenever one is set; otherwise the last value set is returned.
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
     * Each read reruns the search with a null event. That search can set the list to null on a
     * date error, so this may return null; it stays empty when no selection exists. Exceptions are
     * swallowed.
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
     * Needs selectedUserDueStatistics set. validateCode becomes true only when an unverified kit
     * matches the code, due master id and apartment id.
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
            // Verification stamps the current time and is saved at once, so a second attempt with
            // the same code reports it as already verified.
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
     * Checks run in order: missing selection, missing from date, missing to date, reversed range.
     * Equal from and to dates pass, since only a from date strictly after the to date is rejected.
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

        // Only network group admins whose role locks receipts can search across societies, either
        // all administered ones or the selected ones; an empty choice falls back to the user's own
        // apartment.
        if (UserBean.getUserBeanInstance().isNetworkGroupAdmin() && UserBean.getUserBeanInstance().getRole().isLockReceipts()) {
            System.out.println("selectedSocieties allSocietyMembersSelected" + allSocietyMembersSelected);

            if (allSocietySelected)
                selectedSocieties = UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
            else
                selectedSocieties = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();

            System.out.println("selectedSocieties SIZE IN BEAN" + selectedSocieties);
            System.out.println("selectedSocieties SIZE IN BEAN" + selectedSocieties.size());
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

        // The criteria object always carries the user's own apartment, even when several societies
        // are searched.
        selectedWelcomeKitDetails.setApartment(apt);
        welcomeKitDetailsList = DuesManager.getAllClearedPaymentsForWelcomeKits(selectedWelcomeKitDetails, selectedSocieties,welcomekitRealsedStatus);
        displayForm = true;


    }


    /**
     * Every kit's status is reset first, so only kits saved in this pass show "updated". Kits
     * already released in the stored copy and kits equal to it are skipped. validateWelcomeKit
     * ends true even when nothing was saved.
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
        // Reads paging, sorting and filtering state from the request map. A missing sort direction
        // means descending, and a missing page start or size becomes -1.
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
                // Each criterion is cast to TextFilterCriterion, so another criterion type throws
                // ClassCastException. Filters on columns other than the four below are ignored.
                ColumnFilterCriterion criterion = (ColumnFilterCriterion) aFilterCriteria;
                String columnId = criterion.getColumnId();
                String searchString = ((TextFilterCriterion) (Object) criterion).getText();
                if (!Utils.isNullOrEmpty(searchString)) {
                    // Search text is escaped before it reaches the criteria.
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

        // An unknown or empty sort column id leaves this null.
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

        // Counts within the apartment of the logged-in user's flat, using the same criteria,
        // paging included.
        Apartment apt = UserBean.getUserBeanInstance().getFlat().getApartment();
        return DuesDBOperations.getUserCount(apt, criteria);


    }

   //Dues Summary Data
   
   Date fromDate = new Date();
   /**
    * Both dates default to the bean's creation time, so the first summary covers that day.
    */
   Date toDate = new Date();
   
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
    * Reloaded on every read from the selected societies and the current date range.
    */
   public DuesSummary getSummary() {	   
	   Collection<Apartment> groupz=null;
	   groupz = getSelectedGroupzList();
	   summary = DuesManager.getDuesSummary(groupz,fromDate, toDate);
	
	   return summary;
   }

	public Collection<Apartment> getSelectedGroupzList() {
		Collection<Apartment> selectedGroupz = null;
		// The society is looked up once and then reused for later calls.
		if( society == null)
			society = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		// Multi-society selection needs a network group admin whose role can create due templates.
		// An empty or null selection falls back to the single society.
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
	 * Uses the summary as last loaded by getSummary, so that must have run first. Only the first
	 * chart is filled; the second stays null.
	 */
	public JFreeChart[] duesSummarGraph() {
        JFreeChart[] chart = {null, null};
        DefaultPieDataset pieDataset = new DefaultPieDataset();
        // The title total is cash plus in-range cheques plus earlier cheques, e.g. 500 + 1200 +
        // 300 gives "To Deposit 2000.0".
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
     * The total string becomes the chart title. The "{2}" label format shows each section's
     * percentage, and the title is drawn in bold 16 point SansSerif.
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
    * The three dates are compared as month-formatted strings. Equal from and to give a "Today"
    * title when they match today, otherwise a single-date title; different strings give a from-to
    * title.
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
	
	public String getGroupzList() {
		return Utils.prepareToUserListFromUserSelection(allGroupzSeleceted, false);
	}


 
   private String userList="";
   
   private boolean allGroupzMembersSelected= false;
   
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
    public String getPaymentReport() {
    	DuesReportGenerationBean duesReportGenerationBean=(DuesReportGenerationBean)FacesUtil.getSessionBeanReference("duesReportGenerationBean");
    	// Uses the report bean's member selection flag rather than this bean's own.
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
     * summary is empty.
     */
    public boolean isDisplaySummary() {
    	getSummary();
    	displaySummary = UserBean.getUserBeanInstance().getRole().isCreateDueTemplates() && this.summary.isEmpty();      	
    	return displaySummary;
    }
    

}
