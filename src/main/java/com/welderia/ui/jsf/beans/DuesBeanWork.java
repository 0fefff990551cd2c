/*
 * JSF backing bean for a dues screen. result loads UserDue rows for the apartment of the logged-in
 * user's flat, the user flat mapping selected in UserManagementBean and the startDate to endDate
 * range, and getUserDueList reruns it on every read. Payments of currentUserDue are loaded into
 * paymentList only after paymentlistrefresh raises the paymentstatus flag. savepayment checks the
 * selected payment, copies the due master's references and paymentList as XML onto the matching
 * UserDueTracker, and saves both. lastErrorMessage, paymentErrorMessage and checkpayment report
 * outcomes to the page.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DuesDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.UserDueTracker;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.dues.UserDue;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.exception.DefaultValidator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.faces.event.ActionEvent;

public class DuesBeanWork extends DefaultValidator
{
	private Date startDate ;
	private Date endDate ;
	private String lastErrorMessage = null;
	private List<UserDue> userDueList = new ArrayList<UserDue>();
	private List<PaymentDetails>paymentList = new ArrayList<PaymentDetails>();
	private PaymentDetails selectPaymentDetails = new PaymentDetails();
	private boolean checkpayment=true;
	private boolean paymentstatus=false;
	private UserDue currentUserDue = new UserDue();
	private String paymentErrorMessage="";
	
	/**
	 * The error and the list are cleared first. Missing dates therefore give a null list with no
	 * message, and a start after the end gives a null list plus the error text.
	 */
	public void result(ActionEvent event)
	{
		lastErrorMessage = null;
		userDueList = null; 

		if(startDate == null || endDate == null)
		{
			return;
		}
		else if(startDate.after(endDate))
		{
			lastErrorMessage = "Invalid Entry"; //front end to fill dates properly
			return;
		}
		else
		{
			// The user mapping comes from UserManagementBean, but the flat and apartment come from
			// the logged-in UserBean. Without a flat or apartment, the list stays null.
			UserFlatMapping ufm =  UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();
			Apartment apt=null;
			Flat flat = UserBean.getUserBeanInstance().getFlat();
			if (flat != null && flat.getApartment() != null)
			{		
				apt = flat.getApartment();
				userDueList =  DuesDBOperations.UserDueList(apt,ufm,startDate,endDate);
				checkpayment = true;
			}	
		}
	}

	/**
	 * Lazily fills in the start date the first time it is read; getEndDate likewise defaults to
	 * the current moment.
	 */
	public Date getStartDate() 
	{
		if(startDate == null) 
		{
			Calendar cal = Calendar.getInstance();
			// default start date: 1 June 2013
			cal.set(2013,5,1);
			startDate = cal.getTime();
		}
		return startDate;
	}
	/**
	 * Non-cash payments need a cheque number, a bank name and a cheque date, checked in that
	 * order. The first missing one sets paymentErrorMessage and returns with nothing saved and
	 * checkpayment still true.
	 */
	public void savepayment(ActionEvent event) 
	{
		paymentErrorMessage ="";
		checkpayment = true ;
		if(selectPaymentDetails!=null)
		{	
			if(!(selectPaymentDetails.getPaymentType()==PaymentDetails.CASHPAYMENT))
			{
				if(selectPaymentDetails.getChequeNo()== null ||selectPaymentDetails.getChequeNo().isEmpty())
				{
					paymentErrorMessage = ("Enter cheque Number");
					return;
				}
				else if(selectPaymentDetails.getBankName()==null || selectPaymentDetails.getBankName().isEmpty())
				{
					paymentErrorMessage = ("Enter  Bank Name");
					return;
				}
				else if(selectPaymentDetails.getChequeDate()==null)
				{
					paymentErrorMessage = ("Enter  ChequeDate");
					return;
				}
			}
			UserDueTracker u  = new UserDueTracker();
			// Uses the first tracker matching the payment's apartment, user flat mapping and due
			// master.
			u = DuesDBOperations.getUserDueTracker(selectPaymentDetails.getApartment(), selectPaymentDetails.getUserFlatMapping(), selectPaymentDetails.getDueMaster()).get(0);
			
			u.setAdminComment(selectPaymentDetails.getDueMaster().getAdminComment());
			u.setReceiptRef(selectPaymentDetails.getDueMaster().getReceiptRef());
			u.setInvoiceRef(selectPaymentDetails.getDueMaster().getInvoiceRef());
			u.setSelectedBlock(selectPaymentDetails.getDueMaster().getSelectedBlock());
			// The payment XML is built from the due's payments listed here, the edited one among them.
			u.setPaymentXml(DatabaseXmlHelper.createPaymentDetailsXML(paymentList));
			u.setUserComments(u.getUserCommentsOnly());
			
			// The payment is saved before the tracker. A fresh PaymentDetails then replaces the
			// selection, and checkpayment drops to false once both are saved.
			selectPaymentDetails.save();
			u.save();
			selectPaymentDetails = new PaymentDetails();
			checkpayment = false;
		}
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() 
	{
		if(endDate == null) 
		{
			endDate = new Date();
		}
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getLastErrorMessage() {
		return lastErrorMessage;
	}

	public void setLastErrorMessage(String lastErrorMessage) {
		this.lastErrorMessage = lastErrorMessage;
	}

	/**
	 * Because each read calls result, the list and lastErrorMessage always follow the current
	 * dates and the selected user.
	 */
	public List<UserDue> getUserDueList() {
		//windows opening time auto refresh
		result(null);
		return userDueList;
	}

	public void setUserDueList(List<UserDue> userDueList) {
		this.userDueList = userDueList;
	}

	public void paymentlistrefresh(ActionEvent event){
	paymentstatus = true;
	getPaymentList();
	}

	/**
	 * Reloads only while paymentstatus is true and then clears the flag, so later reads return the
	 * same list until paymentlistrefresh raises it again. If the load throws, the empty list
	 * assigned just before is returned and the flag stays true, so the next read retries.
	 */
	public List<PaymentDetails> getPaymentList() {
		try{
		if(currentUserDue!= null&&paymentstatus) {
			paymentList = new ArrayList<PaymentDetails>();
			paymentList = DuesDBOperations.PaymentCollection(currentUserDue);
			paymentstatus = false ;
		}
		}
		catch(Exception e){
			
		}
		return paymentList;
	}
	
	public void setPaymentList(List<PaymentDetails> paymentList) {
		this.paymentList = paymentList;
	}

	public PaymentDetails getSelectPaymentDetails() {
		return selectPaymentDetails;
	}

	public void setSelectPaymentDetails(PaymentDetails selectPaymentDetails) {
		// Selecting a cash payment clears its cheque date, number and bank name, so earlier cheque
		// entries do not carry over into the save.
		if(selectPaymentDetails.getPaymentType() == PaymentDetails.CASHPAYMENT)
		{
			selectPaymentDetails.setChequeDate(null);
			selectPaymentDetails.setChequeNo(null);
			selectPaymentDetails.setBankName(null);
		}
		this.selectPaymentDetails = selectPaymentDetails;
	}

	public boolean isCheckpayment() {
		return checkpayment;
	}

	public void setCheckpayment(boolean checkpayment) {
		this.checkpayment = checkpayment;
	}

	public UserDue getCurrentUserDue() {
		return currentUserDue;
	}

	public void setCurrentUserDue(UserDue currentUserDue) {
		this.currentUserDue = currentUserDue;
	}

	public boolean isPaymentstatus() {
		return paymentstatus;
	}

	public void setPaymentstatus(boolean paymentstatus) {
		this.paymentstatus = paymentstatus;
	}

	public String getPaymentErrorMessage() {
		return paymentErrorMessage;
	}

	public void setPaymentErrorMessage(String paymentErrorMessage) {
		this.paymentErrorMessage = paymentErrorMessage;
	}
	
	
	
}
