package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DuesDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.DueMaster;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.UserDueTracker;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserTransferRequest;
import com.welderia.defs.DueItemMaster;
import com.welderia.defs.DuesSummary;
import com.welderia.logging.Logger;
import com.welderia.modules.dues.DuesManager;
import com.welderia.modules.dues.TransferData;
import com.welderia.modules.dues.UserDueStats;
import com.welderia.util.DuePeriodCalculationHelper;
import com.welderia.util.FacesUtil;
import com.welderia.util.exception.DefaultValidator;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import javax.faces.event.ActionEvent;

public class DuesManagementBean extends DefaultValidator
{
    private DueMaster selectedDueMaster = new DueMaster();
    private PaymentDetails selectedPaymentDetails= new PaymentDetails();
    private UserDueStats selectedUserDueStatistics;
    private List<UserDueTracker> userDueItemsList;
    private List<PaymentDetails> paymentDetailsList;
    private List<PaymentDetails> paymentDetailsCheckBoxList = null;
    private List<DueItemMaster> itemMasterList ;
    private List<TransferData> allTransferMasterList;
    private String lastErrorMessage = "";
    private float grandTotal = 0.0f;
    private boolean allSocietyMembersSelected;
    private boolean allSocietySelected;
    private boolean carryOverFlag = false;
    private boolean uiRequest = false;
    
    private boolean setPaidFlag = false;
    private boolean displayForm = false;
    
    private boolean transferValidate = false;
    private boolean validatePayment = false;
    private int paymentListSize = 0;
    
    private Date transferDate;
    private long startTime;
    private String depositreference = null;
    private List<PaymentDetails> temp = new ArrayList<PaymentDetails>();
    private boolean depositStatus = false;
    
    private boolean calcFlag = false;
    
    private int balance;
    
    /**
     * Recomputes the due master for one flat over startDate to endDate. If validateTemplateDate
     * fails it returns before grandTotal is reset, so grandTotal keeps its previous value.
     */
    public void calculateInstantDues(Date startDate, Date endDate, UserFlatMapping mapping)
    {
        
        float paidTotal = 0;
        // This local balance keeps its sign and goes to the due master. The field of the same name
        // only gets its absolute value at the end.
        int balance = 0;
        carryOverFlag = false;
        lastErrorMessage = "";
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
                    // -1 is passed as the flat size unless the apartment is residential and the
                    // item is of type 1, in which case the site size is used.
                    int flatSize = -1;
                    try
                    {
                        if(mapping != null && mapping.getFlat() != null)
                        {
                            Flat flat = mapping.getFlat();
                            if(flat.getApartment() != null && flat.getApartment().getProfileProperties().isResidential())
                            {
                                if(item.getItemType() == 1)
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
                        // calcFlag only selects the last argument of setCalcAmount. The period and
                        // the flat size are passed the same way in both cases.
                        if (!calcFlag) {
                            item.setCalcAmount(startDate, endDate, flatSize, false);
                        } else {
                            item.setCalcAmount(startDate, endDate, flatSize, true);
                        }
                        paidTotal = paidTotal + item.getPaidAmount();

                        // Only items with a positive paid amount go into the payment XML, and the
                        // amount is rounded to a whole number.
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

                // Example: paid 1000, carry forward 200, dues 1500 gives -300. carryOverFlag is
                // set, the master stores -300, and the field shows 300.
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
     * A call with a null event commits the payment: it adds each toBePay to amountPaid, marks the
     * items paid and fills selectedPaymentDetails. A call with an event only recomputes totals and
     * balance.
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
                    // The adjustment is read from the item with sub item 1 before the void check,
                    // so a void item still supplies it.
                    if (udt.getSubItemId() == 1)
                    {
                        adjustmentPaid = udt.getAdjustAmount();
                    }
                    System.out.println("calculateUserDueItems: Entering into loop : " + udt.getId());
                    // Void items are left out of the totals, the paid sum and the XML.
                    if (udt.isVoidItem()) continue;
                    udt.setPayCalFlag(true);
                    payment = udt.getToBePay();
                    total = total + (udt.getCalcAmount() - udt.getDiscount());
                    amountPaid = udt.getAmountPaid();
                    // A negative toBePay is kept out of the payment total but is still added to
                    // amountPaid when committing.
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
            if (this.setPaidFlag && event == null) {
                // Example: paid 800, carry forward 100, adjustment 50, dues 1000 gives -50. The
                // master stores -50 and the field shows 50.
                balance = Math.round(TotalPaid + selectedUserDueStatistics.getUserDueMaster().getCarryForwardAmount() + adjustmentPaid - total);
            } else {
                balance = Math.round(TotalPaid + selectedUserDueStatistics.getUserDueMaster().getCarryForwardAmount() + adjustmentPaid - total);
            }
            // Example: a total payment of 1234.56 formats as "1234.56" and rounds to 1235.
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
                    // Unlike the master balance, this balance leaves out the carry-forward amount.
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
        // uiRequest is set on every path, including the early return when the list or the
        // statistics are missing.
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
     * Loads the consolidated payments for the filter in selectedPaymentDetails. Checks run in
     * order and the first failure sets lastErrorMessage, hides the form and returns.
     */
    public void allConsolidatedPayment(ActionEvent event)
    {
        this.lastErrorMessage = "";
        Apartment apt = UserBean.getUserBeanInstance().getApartment();
        if(selectedPaymentDetails != null)
        {
            
            // A blank receipt number is allowed. A non-blank one must be all digits; signs, spaces
            // and separators are rejected.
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
            // The range order is only checked when both receipt numbers are given.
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
            
              
            // Only a network group admin whose role locks receipts can query several societies,
            // either the whole group or the societies picked in SocietySelectionBean. When none
            // are picked, the list falls back to the user's own apartment.
            if(UserBean.getUserBeanInstance().isNetworkGroupAdmin() && UserBean.getUserBeanInstance().getRole().isLockReceipts()) {
                       
                        System.out.println("selectedSocieties allSocietyMembersSelected"+allSocietyMembersSelected);   
                        if(allSocietySelected){
                            selectedSocieties=UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();  
                        }else{
                            selectedSocieties=SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
                        }
                        System.out.println("selectedSocieties SIZE IN BEAN"+selectedSocieties);
                        System.out.println("selectedSocieties SIZE IN BEAN"+selectedSocieties.size());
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
            // The period may span at most one month, as counted by calculateMonths.
            if(DuePeriodCalculationHelper.calculateMonths(from, to) > 1)
            {
               this.lastErrorMessage = "The date range cannot be more than one month";
               this.displayForm = false;
               return; 
            }
               
            selectedPaymentDetails.setApartment(apt);
            this.paymentDetailsList = DuesManager.getAllConsolidatedPayment(selectedPaymentDetails,selectedSocieties);
            // A fresh list has no pending deposit, so both the reference to restore and the
            // entered reference are cleared.
            this.removeDepositReference =null;
            this.depositreference = null;
      
        }
        // This is also reached when selectedPaymentDetails is null, so the form is shown without a
        // new list.
        this.displayForm = true;
    }

    private String removeDepositReference = null;
    private DuesSummary summary;
    private boolean displaySummary;

    /**
     * to deposite all the checked select parameters in the paymentDetailsList
     * @param event
     */
    public void update(ActionEvent event) {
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

            // Remembered so that restore can clear exactly this reference again.
            this.removeDepositReference = this.depositreference;

            System.out.println("step 1 :" + this.removeDepositReference + "slect list size" + this.paymentDetailsCheckBoxList.size());

            // Selected payments that already carry a reference are dropped first. If none are
            // left, nothing is to be undone, so removeDepositReference is cleared again.
            List<PaymentDetails> temp = new ArrayList<PaymentDetails>();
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



            // paymentDetailsList is rebuilt in temp in its original order. Each payment is
            // compared with the head of the selection list.
            for (PaymentDetails payment : this.paymentDetailsList) {

                if (!this.paymentDetailsCheckBoxList.isEmpty()) {

                    for (PaymentDetails selectedpayment : this.paymentDetailsCheckBoxList) {
                        if (selectedpayment.getId() == payment.getId()) {
                            System.out.println("Slect  payment receipt no :" + selectedpayment.getReceiptNo());
                            // Bounced, cancelled or cleared payments keep their reference. They
                            // stay in the selection list, so they remain at its head.
                            if (payment.isBounce() || payment.isCancelled() || payment.isCleared()) {
                                temp.add(payment);

                              break;
                            } else {
                                if (payment.getReference() != null && !payment.getReference().trim().isEmpty()) {
                                    continue;
                                } else {
                                    payment.setReference(this.depositreference);
                                    temp.add(payment);
                                    // The matched payment is removed from the selection list and
                                    // the loop breaks right after, so the iteration never resumes
                                    // on the changed list. The next selected payment becomes the
                                    // head.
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
     * Saves each selected payment that the database still shows as neither cleared, cancelled nor
     * bounced. Payments are matched by object identity, not by id.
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
        temp = new ArrayList<PaymentDetails>();
        for(PaymentDetails payment : this.paymentDetailsList)
        {
            for (PaymentDetails payment1 : this.paymentDetailsCheckBoxList) {
                // Only the head of the selection list is compared with each payment. A processed
                // payment is removed from the list, so the next one moves to the head.
                if (payment != payment1) {
                    break;
                }
                System.out.println("Check for saving : " + payment.getReceiptNo());
                // The status is reset before the checks so that an earlier result is not shown for
                // a payment that is now skipped.
                payment.setStatus(false);
                payment.setStatusSTR("");
                String[] colName = {"id", "apartmentid"};
                // The stored copy is read again by id and apartment id, so the checks below use
                // the database state, not the edited copy.
                PaymentDetails pay = DuesDBOperations.getPayment(colName, Integer.toString(payment.getId()), Integer.toString(payment.getApartment().getId()));
                if(!pay.isCleared() && !pay.isCancelled() && !pay.isBounce())
                {
                    boolean isSame = payment.isSame(pay);
                    if (!isSame) {
                        if ((!payment.isCleared() && !payment.isBounce()) || (payment.getReference() != null && !payment.getReference().trim().isEmpty())) {
                            boolean isReferenceRemoved = payment.isReferenceRemoved(pay);
                            // If the stored reference differs so that isReferenceRemoved holds,
                            // the stored reference is put back and the payment is reported as
                            // failed.
                            if (isReferenceRemoved) {
                                payment.setReference(pay.getReference());
                                payment.setStatus(false);
                                payment.setStatusSTR("Failed");
                                continue;
                            } else {
                                // With locked receipts the payment is always locked. Without them
                                // only a payment carrying a reference is locked, together with its
                                // due trackers.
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

                                // The welcome kit code is generated only when this payment touches
                                // a mandatory item and all mandatory items are then fully paid.
                                boolean isThisPaymentClearingMandatoryItem = DuesManager.isThisPaymentClearingMandatoryItem(payment);
                                if (isThisPaymentClearingMandatoryItem) {
                                    boolean isAllMandatoryItemsFullyPaid = DuesManager.checkIfALLMandatoryFieldsPaid(payment);
                                    if (isAllMandatoryItemsFullyPaid) {
                                        System.out.println("Generating the code now for payment id ....... " + payment.getId());
                                       
                                        DuesManager.generateWelcomeKitCode(payment);
                                    }
                                }
                            }
                            temp.add(payment1);
                            // Removing from the list being iterated is followed directly by break,
                            // so the iteration does not continue on the changed list.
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
            
         // The selection is dropped after a save. The next update or save needs a new selection.
         this.paymentDetailsCheckBoxList = null;
        this.validatePayment = true;
        System.out.println("validatePayment " + this.validatePayment);

         
    }

    public void setPaymentListSize(int paymentListSize)
    {
        this.paymentListSize = paymentListSize;
    }

    /**
     * The last non-empty size is kept, so an empty or null list still reports the previous count.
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
     * startTime is a single field, so nested or overlapping timings overwrite each other.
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
    private void endCalculateTime(String functionName)
    {
        Logger logger = Logger.getLogger();
        logger.log(functionName+": User UniqueId : "+ UserBean.getUserBeanInstance().getFlat().getUniqueId() + " Execution Time: in milli second : "+(Calendar.getInstance().getTimeInMillis() - this.startTime));
        
    }
    
    /**
     * Collects transfer data for the user chosen in UserManagementBean on transferDate. The early
     * returns skip endCalculateTime and leave the form hidden.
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

            SocietyGroupBean societyGroupBean = (SocietyGroupBean)FacesUtil.getSessionBeanReference("societyGroupBean");
            // Cleared before the request list is read so that the pending check below does not
            // depend on an earlier setting of this flag.
            societyGroupBean.setNewRequestsOnly(false);
            List<UserTransferRequest> userTransferList = societyGroupBean.getTransferRequests();
            if(userTransferList != null && !userTransferList.isEmpty())
            {
                for (UserTransferRequest transferUser : userTransferList)
                {
                    // A transfer is refused while any request exists for the same user flat
                    // mapping.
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
                        // With no receipts only the message is set. The flow goes on, so
                        // transferValidate still becomes true and calcTransfer still runs.
                        this.lastErrorMessage = "The user has no valid receipts on the date of transfer";
                        System.out.println(" The user has no valid receipts on the date of transfer ");
                    }
                }
                
                UserManagementBean userManagementBean =  (UserManagementBean)FacesUtil.getSessionBeanReference("userManagementBean");
                userManagementBean.setSelectedUserFlatMappingForTransfer(selectedUser);
               
                this.transferValidate = true;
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
    


}
