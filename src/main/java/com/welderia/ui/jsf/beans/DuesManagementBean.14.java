package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.operations.DuesDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.UserDueTracker;
import com.welderia.modules.dues.DuesManager;
import com.welderia.modules.dues.PaymentUserTracker;
import com.welderia.util.NumbersToWords;
import com.welderia.util.exception.DefaultValidator;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpServletResponse;

public class DuesManagementBean extends DefaultValidator  {

	private PaymentDetails selectedPaymentDetails = new PaymentDetails();
	private List<UserDueTracker> userDueItemsList;
	private String installmentRestriction = "0";
	
	private List<PaymentDetails> temp = new ArrayList<PaymentDetails>();
	
	private boolean depositStatus = false;
	private boolean smsemailcheck=true;
	private boolean enduserprint=false;
	
	private File receiptStatusFile = null;
	private boolean uploadsize = false;
	private boolean onlineTransaction = false;
	
	private String divLabel; 
	private String subDivLabel; 
	
	private String divName;
	private String subDivName;
	 		
	private String removeDepositReference = null;
	private boolean allGroupzMembersSelected = false;
	private boolean contactChart = false;
	
	private StringBuffer uploadsuccess =new StringBuffer();
	private StringBuffer uploadfailure =new StringBuffer();
	
	private boolean downloadstatus = false;
	
	public void downloadPaymentCsv(ActionEvent event){
		try{
			String filename = "Payment Upload Report.csv";
	          FacesContext fc = FacesContext.getCurrentInstance();
	          HttpServletResponse response = (HttpServletResponse) fc.getExternalContext().getResponse();
	          // reset clears headers and buffered output set earlier so only the CSV is sent.
	          // responseComplete stops JSF from rendering a page after it.
	          response.reset();
	          response.setContentType("text/comma-separated-values");
	          response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");
	          OutputStream output = response.getOutputStream();
	          // Success rows, a newline, then failure rows, encoded with the platform default
	          // charset.
	          output.write((uploadsuccess.toString()).getBytes());
	          output.write(("\n").toString().getBytes());
	          output.write((uploadfailure.toString()).getBytes());
	          output.flush();
	          output.close();
	         fc.responseComplete();	
 		}
		catch(Exception c){}
		
	}
	
public String inputalignment(String line){
	if(line==null)
		return null;
		// Drops every non-word character inside a double-quoted span, along with the quotes
		// themselves, so commas inside quotes no longer split fields. Example: a,"x,y",b becomes
		// a,xy,b. Text outside quotes is copied unchanged.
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
	 * True when the value holds any character other than a letter, digit or underscore.
	 */
	public boolean csvInputCheck(String value){
		if(value.matches(".*\\W.*")){
			return true;
		}
		return false;
	}
	private List<PaymentDetails> paymentUpdateList = new ArrayList<PaymentDetails>();
	private Integer paymentlistcount = 0;
	
	  	  
	 public void paymentUpdate(ActionEvent event){
		try{
			paymentlistcount = 0;
		    paymentUpdateList.clear();
			// Holds exactly the selected payment afterwards, so paymentlistcount is always 1 here.
			paymentUpdateList.add(selectedPaymentDetails);
			paymentlistcount = paymentUpdateList.size();
		 }
		 catch(Exception e){}
 	 }
 	 
 	public void paymentUpdateSave(ActionEvent event){
		try{
			for(PaymentDetails payment : paymentUpdateList){
				
				// Reset first so each payment's status and label reflect only this save.
				payment.setStatus(false);
				payment.setStatusSTR("");
				
			try{
		
				// Compares the edited copy against the stored row. Payments already cleared,
				// cancelled or bounced are left untouched. If this lookup throws, the checks are
				// skipped and the payment still goes on to the locking step.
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
			
			// A role that locks receipts locks the payment even without a reference. Otherwise
			// only payments carrying a non-blank reference are locked and marked "updated".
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
				
				// A welcome kit code is generated only when this payment touches a mandatory item
				// and every mandatory item is then fully paid.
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
 	
  	public void createBank(ActionEvent event){
  		try{
  			
		setCheckBank(0);
		bankError = "";
  		// Only letters and spaces are accepted. A null, blank or mixed value sets checkBank to 1
  		// and leaves the list unchanged.
  		if (bankName == null || !bankName.matches("[a-zA-Z ]+$")|| bankName.trim().isEmpty()) {
			setCheckBank(1);
			bankError = "Invalid characters/letters, please enter only alphabets";
			
				return;
			}
		ApartmentSettings apartmentSetting = UserBean.getUserBeanInstance().getApartmentSettings();	
  	
		// The bank list is pipe-delimited and each name is added with a leading "|". Example: an
		// empty list becomes "|Alpha", then "|Alpha|Beta".
		if (apartmentSetting.getPreferredBankList() == null || apartmentSetting.getPreferredBankList().trim().isEmpty()) {  			apartmentSetting.setPreferredBankList(new String());
		}  	

		apartmentSetting.setPreferredBankList(apartmentSetting.getPreferredBankList() + "|" + bankName);
		apartmentSetting.save();
		bankName = new String();	
  		}catch(Exception e){}
  	}
  	
   	/**
   	 * Clears the error flag, message and entered name before a new bank is typed.
   	 */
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
        // Recomputed from the file on every read, so a value passed to the setter lasts only until
        // the next read.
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
		if(receiptStatusFile!=null && receiptStatusFile.exists())
			uploadsize = true;
		else
			uploadsize = false;
		return uploadsize;
	}
	/**
	 * @return the paymentUpdateList
	 */
	public List<PaymentDetails> getPaymentUpdateList() {
		// Rebuilt on every read. A selected id of 0 means nothing is selected, giving an empty
		// list and a count of 0.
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
	
	public String getPaymentAmount() {
		// Amount in words. An empty string is returned when there is no selection or the
		// conversion fails.
		paymentAmount = new String();
		if (selectedPaymentDetails != null) {
			try {
				paymentAmount = NumbersToWords.NumberToWordsTranasation(selectedPaymentDetails.getAmount());
			} catch (Exception e) {
				 
			}
		}
		return paymentAmount;
	}

	public StringBuffer getPaymentTowards() {
		paymentTowards = new StringBuffer();
		List<PaymentUserTracker> paidItemsList = new ArrayList<PaymentUserTracker>();
		paidItemsList = selectedPaymentDetails.getPaymentUserTracker();
		String forstr = "";
		if(paidItemsList != null)
			System.out.println("The size of the payment items list : " + paidItemsList.size());
		try {
			// For school profiles the block selected on the first due item is shown in brackets.
			if (UserBean.getUserBeanInstance().getApartment().getProfileProperties().isSchool()) {
				if(userDueItemsList != null && ! userDueItemsList.isEmpty()){
					UserDueTracker u = userDueItemsList.get(0);
					if(u != null)
						forstr = u.getSelectedBlock();
				}				
			}
			
			// Joins the matched items as a list. Example: three items give "A of Rs 100, B of Rs
			// 200 and C of Rs 300". count grows only for items with a matching due row, so a
			// skipped item shifts where the comma and "and" fall.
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
				if (totalItemsList > 1) {
					if (++count < totalItemsList) {
						paymentTowards.append(u.getItemDesc() + " of Rs " + put.getAmountPaid());
						if (totalItemsList - count > 1)
							paymentTowards.append(", ");
					} else {
						paymentTowards.append(" and " + u.getItemDesc() + " of Rs " + put.getAmountPaid());

					}
				} else if (totalItemsList == 1) {
					// A single item replaces anything built so far and ends the loop.
					paymentTowards = new StringBuffer();
					paymentTowards.append(u.getItemDesc() + " of Rs " + put.getAmountPaid());
					break;
				}
				System.out.println("TOWARDS(" + count + ") : " + paymentTowards);
			}

			String payTowards = selectedPaymentDetails.getTowards();

			// Example: towards "Fees" with block "B1" yields "( Fees [B1] )". An empty block still
			// gives "( Fees [] )".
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

	public float getpaymentamount(int uid)
	{
		// Returns 0 when no tracker has this due id. The first match wins.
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
	
	public ApartmentSettings getApartmentSettings() {
		// Reloaded from the database on each read while an apartment is set. Otherwise the last
		// loaded value is returned.
		if (UserBean.getUserBeanInstance().getApartment() != null) {
			apartmentSettings = DBOperations.getApartmentSettings(UserBean.getUserBeanInstance().getApartment()
					.getId());
		}
		return apartmentSettings;
	}

	private Date nearestDueDate = null;

	public Date getNearestDueDate() {
		try {
			// Works on a reversed copy so userDueItemsList keeps its order. The scan runs from the
			// last item back and takes the first one still owing, meaning balance and toBePay are
			// positive and paid plus discount differs from total.
			List<UserDueTracker> temp = new CopyOnWriteArrayList<UserDueTracker>(userDueItemsList);
			if (temp.size() != 0) {
				List<UserDueTracker> list1 = temp;
				Collections.reverse(list1);
				int count = 0;
				for (UserDueTracker udt : list1) {
					if (count == 0 && udt.getBalance() > 0 && udt.getToBePay() > 0 && udt.getTotal() != (udt.getAmountPaid()+udt.getDiscount())) {
						nearestDueDate = udt.getDueDate();
						count++;
						list1.clear();
						break;
					}
				}
				// When nothing is owing, the last item's due date is used. An empty list leaves
				// the previous value in place.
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
		// Uses the first society profile only. True when email or SMS is enabled. With no profile
		// or on error the previous value is kept, which starts as true.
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
	 * True only when installmentRestriction parses to 0. Any other number, a null or a non-numeric
	 * value gives false.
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
