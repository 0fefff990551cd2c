/*
 * A JPA entity for the "Payment" table that records one payment against an apartment and a
 * user-flat mapping: the amounts, the cheque details, the receipt and invoice numbers and dates,
 * and the cleared, bounce, cancelled, locked and archive flags. Alongside the mapped columns it
 * carries transient form and filter state, such as date and receipt-number ranges and the report
 * type, and display strings built from the stored flags and codes. Many getters write the value
 * they compute back into its field, so reading a property can change what a later direct field
 * read sees. toString and isUserAllowedToModifyThisReference read the session user through
 * UserBean.getUserBeanInstance(), so they need that user, its flat and its role in place.
 */
package com.welderia.database.tables;

import com.welderia.modules.dues.PaymentUserTracker;
import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.util.DateFormatter;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "Payment")
public class PaymentDetails extends BaseDatabaseObject implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The provider assigns the key with the AUTO strategy, so a new entity keeps 0 here until it
	 * is persisted unless setId is called.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name="Id")
    private int id;
	
	/**
	 * Loaded eagerly with the payment; getApartmentName, getApartmentCode and
	 * isUserAllowedToModifyThisReference read it.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name="ApartmentId",referencedColumnName="Id")
	private Apartment apartment;
	
	/**
	 * Many payments may point at one user-flat mapping; getUserName walks from it to the
	 * registered person's name.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name="userFlatMappingId",referencedColumnName="Id")
	private UserFlatMapping userFlatMapping;
	
	@Column(name="bankName")
	private String bankName;
	
	@Column(name="chequeNo")
	private String chequeNo;
	
	@Column(name="chequeDate")
	private Date chequeDate;
	
	/**
	 * getTotalAmount adds adjustAmount to this.
	 */
	@Column(name="amount")
	private float amount;
	
	/**
	 * Holds one of CASHPAYMENT, CHEQUEPAYMENT or ONLINEPAYMENT, which are 0, 1 and 2, and starts
	 * as cash.
	 */
	@Column(name="paymentType")
	private int paymentType = CASHPAYMENT;
	
	@Column(name="paymentDate")
	private Date paymentDate;
	
	@Column(name="receiptNo")
	private String receiptNo;
	
	@Column(name="receiptDate")
	private Date receiptDate;
	
	@Column(name="invoiceNo")
	private int invoiceNo;
	
	@Column(name="invoiceDate")
	private Date invoiceDate;
	
	@Column(name="balance")
	private float balance;
	
	@Column(name="DueDate")
	private Date dueDate;
	
	@Column(name="content", columnDefinition="longtext")
	private String content;
	
	@Column(name="reference")
	private String reference;
	
	/**
	 * Each of these flags gets a database default of 0; the status getters below test cleared,
	 * bounce and cancelled in differing orders.
	 */
	@Column(name="archive", columnDefinition = "boolean default 0")
	private boolean archive;
	
	@Column(name="Cancelled", columnDefinition = "boolean default 0")
	private boolean cancelled;
	
	@Column(name="cleared", columnDefinition = "boolean default 0")
	private boolean cleared;
	
    @Column(name="locked", columnDefinition = "boolean default 0")
	private boolean locked;
	
	@Column(name="bounce", columnDefinition = "boolean default 0")
	private boolean bounce;
	
	@Column(name="comment",columnDefinition="longtext")
	private String comment;
	
	@Column(name="adjustAmount")
	private float adjustAmount;
	
	@Column(name="carryForwardAmount")
	private float carryForwardAmount;
	
	@Column(name="ReceiptNoPrefix")
	private String receiptNoPrefix;
	
	/**
	 * Holds the joined DueCommissionDetails entity itself, not a numeric key.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name="CommissionId",referencedColumnName="Id")
	private DueCommissionDetails commissionId;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name="DuesId",referencedColumnName="Id")
	private DueMaster dueMaster;
	
	@Column(name="ClearanceDate")
	private Date clearanceDate;
	
	@Column(name="towards")
	private String towards;
	
	/**
	 * Stored in the column "tag".
	 */
	@Column(name="tag")
	private String consolidationTag;
	
	@Column(name="containsMandatory", columnDefinition = "boolean default 0")
	private boolean containingMandatory;
	
	@Column(name="Division")
	private String division;
	
	@Column(name="SubDivision")
	private String subDivision;

	/**
	 * This field is not persisted. A freshly constructed or loaded entity holds "Cash" here
	 * whatever the paymentType column says, until setPaymentTypeSTR or getPaymentTypeSTR is called.
	 */
	@Transient
	private String paymentTypeSTR = "Cash";
	@Transient
	public static final String CHEQUEPAYMENTSTR = "Cheque";
	@Transient
	public static final String CASHPAYMENTSTR = "Cash";
	@Transient
	public static final String ONLINEPAYMENTSTR = "Online";
	@Transient
	public static final String ReceiptSTR = "Receipt";
	
	@Transient
	public static final int CHEQUESTATUS_NONE = 0;
	@Transient
	public static final int CLEARED = 1;
	@Transient
	public static final int DEPOSITED = 2;
	@Transient
	public static final int RECEIVED = 3;
	@Transient
	public static final int BOUNCE = 4;
	@Transient
	public static final int CANCELLED = 5;
	
	/**
	 * These labels are static but not final, so assigning one changes it for every instance;
	 * NONESTR is the default reportType.
	 */
	@Transient
	public static String NONESTR = "All";
	@Transient
	public static String CLEAREDSTR = "Cleared";
	@Transient
	public static String DEPOSITEDSTR = "Deposited";
	@Transient
	public static String RECEIVEDSTR = "Received";
	@Transient
	public static String BOUNCESTR = "Bounced";
	
	/**
	 * These codes are what the paymentType column stores; setPaymentTypeSTR and getPaymentTypeSTR
	 * translate between them and the strings above.
	 */
	@Transient
	public static final int CASHPAYMENT = 0;
	@Transient
	public static final int CHEQUEPAYMENT = 1;
	@Transient
	public static final int ONLINEPAYMENT = 2;
	@Transient
	public static final String CANCELLEDSTR = "Cancelled";
	
	/**
	 * Replaced by getPaymentTypeList on each call, so a list passed to the setter is not what the
	 * getter returns.
	 */
	@Transient
	private List<String> paymentTypeList;
	/**
	 * These transient fields hold a date range entered on a form and are never stored.
	 */
	@Transient
	private Date fromDate;
	@Transient
	private Date toDate;
	
	@Transient
	public String reportType = NONESTR; 
	
	@Transient
	public List<String> reportTypeList;
	
	@Transient
	public String statusSTR;

	@Transient
	public boolean status;
	
	/**
	 * Starts as "Receipt", taken from ReceiptSTR.
	 */
	@Transient
	public String selectedDateType = ReceiptSTR;
	
	@Transient
	private String userName;
	
	@Transient
	private String apartmentName;
	
	@Transient
	private String apartmentCode;
	
	@Transient
	private float totalAmount;
	
	/**
	 * Starts as an empty list rather than null.
	 */
	@Transient
	List<PaymentUserTracker> paymentUserTracker = new ArrayList<PaymentUserTracker>();
	
	@Transient
	private String paymentStatus="";
	
	@Transient
	private String paymentStatusSTR = "";
	
	@Transient
	public boolean cancelledOrBounced = false;
	
	@Transient
	private String paymentStatusFromDB="";
	
	@Transient
	private boolean userAllowedToModifyThisReference = false;
	
	/**
	 * getStatusPayment recomputes this from the flags and reference on every call, overwriting any
	 * value given to the setter.
	 */
	private String statusPayment ="";
	
	/**
	 * A transient receipt-number range whose default is the empty string.
	 */
	@Transient
	private String fromReceiptNo ="";
	
	@Transient
	private String toRceiptno="";	
	
	public String getBankName()
	{
		return bankName;
	}

	public void setBankName(String bankName)
	{
		this.bankName = bankName;
	}

	/**
	 * For a cash payment the field itself is overwritten with "Cash", so it keeps that value after
	 * the first read even if a cheque number was set.
	 */
	public String getChequeNo()
	{
		if (paymentType == CASHPAYMENT)
			chequeNo = "Cash";
		return chequeNo;
	}

	public void setChequeNo(String chequeNo)
	{
		this.chequeNo = chequeNo;
	}

	public Date getChequeDate()
	{
		return chequeDate;
	}

	public void setChequeDate(Date chequeDate)
	{
		this.chequeDate = chequeDate;
	}

	/**
	 * JPA calls this no-arg constructor when it loads a row and then fills the mapped fields, so
	 * paymentType ends up holding the stored code.
	 */
	public PaymentDetails()
	{
		paymentType = CASHPAYMENT;
		paymentTypeSTR = "Cash";
		System.out.println("*** The constructor is invoked");
	}
	
	/**
	 * The stored code; setPaymentTypeSTR keeps it in step with the string.
	 */
	public int getPaymentType()
	{
		System.out.println("*** The payment type returned is : "+this.paymentType+ " for paymentTypeSTR : "+this.paymentTypeSTR);
		return this.paymentType;
	}

	public void setPaymentType(int paymentType)
	{
		System.out.println("Setting payment type from "+this.paymentType+" to "+paymentType);
		this.paymentType = paymentType;
	}

	public Date getPaymentDate()
	{
		return paymentDate;
	}

	public void setPaymentDate(Date paymentDate)
	{
		this.paymentDate = paymentDate;
	}

	/**
	 * A null or empty number reads as "--", but the field is unchanged; toString reads the field
	 * directly.
	 */
	public String getReceiptNo()
	{
		if(this.receiptNo != null && !this.receiptNo.isEmpty())
			return this.receiptNo;
		else
			return "--";
	}

	public void setReceiptNo(String receiptNo)
	{
		this.receiptNo = receiptNo;
	}

	public void setPaymentTypeList(List<String> paymentTypeList)
	{
		this.paymentTypeList = paymentTypeList;
	}

	/**
	 * Builds a new list each time in the order Cash, Cheque, Online.
	 */
	public List<String> getPaymentTypeList()
	{
		paymentTypeList = new ArrayList<String>();
		paymentTypeList.add(CASHPAYMENTSTR);
		paymentTypeList.add(CHEQUEPAYMENTSTR);
		paymentTypeList.add(ONLINEPAYMENTSTR);
		return paymentTypeList;
	}

	public void setAmount(float amount)
	{
		this.amount = amount;
	}

	public float getAmount()
	{
		return amount;
	}

	/**
	 * The match trims and ignores case: " cheque " gives CHEQUEPAYMENT and "ONLINE" gives
	 * ONLINEPAYMENT, while null, "Card" or anything else gives CASHPAYMENT. The raw string is
	 * stored until getPaymentTypeSTR rewrites it.
	 */
	public void setPaymentTypeSTR(String paymentTypeSTR)
	{
		System.out.println("*** Setting payment type from "+this.paymentTypeSTR+" to "+paymentTypeSTR);
		this.paymentTypeSTR = paymentTypeSTR;
		if (this.paymentTypeSTR != null
				&& this.paymentTypeSTR.trim().equalsIgnoreCase("Cheque")) {
			this.setPaymentType(CHEQUEPAYMENT);
		} else if(this.paymentTypeSTR != null && this.paymentTypeSTR.trim().equalsIgnoreCase("Online"))
		{
			this.setPaymentType(ONLINEPAYMENT);
		} else
			this.setPaymentType(CASHPAYMENT);
	}

	/**
	 * Derived only from the code and written back into the field: code 2 gives "Online", code 1
	 * gives "Cheque", and every other code, including 0, gives "Cash".
	 */
	public String getPaymentTypeSTR()
	{
		if (this.paymentType == CHEQUEPAYMENT)
			this.paymentTypeSTR = CHEQUEPAYMENTSTR;
		else if (this.paymentType == ONLINEPAYMENT)
			this.paymentTypeSTR = ONLINEPAYMENTSTR;
		else
			this.paymentTypeSTR = CASHPAYMENTSTR;
		System.out.println("*** Getting paymentSTR :  "+this.paymentTypeSTR);
		
		return this.paymentTypeSTR;
	}

	public void setApartment(Apartment apartment)
	{
		this.apartment = apartment;
	}

	public Apartment getApartment()
	{
		return apartment;
	}

	public void setInvoiceNo(int invoiceNo)
	{
		this.invoiceNo = invoiceNo;
	}

	public int getInvoiceNo()
	{
		return invoiceNo;
	}

	public void setInvoiceDate(Date invoiceDate)
	{
		this.invoiceDate = invoiceDate;
	}

	public Date getInvoiceDate()
	{
		return invoiceDate;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getContent()
	{
		return content;
	}

	public void setBalance(float balance)
	{
		this.balance = balance;
	}

	public float getBalance()
	{
		return balance;
	}

	public void setDueDate(Date dueDate)
	{
		this.dueDate = dueDate;
	}

	public Date getDueDate()
	{
		return dueDate;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}


	public void setReceiptDate(Date receiptDate) {
		this.receiptDate = receiptDate;
	}

	/**
	 * The stored date is passed through Utils.mySqlFormatterDate and then
	 * DateFormatter.MysqlStringToDate, and that result is returned instead of the field. When the
	 * field is null the current time is returned but not stored, so the field stays null.
	 */
	public Date getReceiptDate() {
		
		if(receiptDate != null){
			return DateFormatter.MysqlStringToDate(Utils.mySqlFormatterDate(receiptDate));
		}
		else{
			return Calendar.getInstance().getTime();
		}
	}

	public void setPaymentUserTracker(List<PaymentUserTracker> paymentUserTracker) {
		this.paymentUserTracker = paymentUserTracker;
	}

	public List<PaymentUserTracker> getPaymentUserTracker() {
		return paymentUserTracker;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
	}

	public UserFlatMapping getUserFlatMapping() {
		return userFlatMapping;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * The mapping's name overrides any value set by setUserName and is written back. Below the
	 * mapping the chain has no null checks, so the flat and its registered person must both be
	 * present.
	 */
	public String getUserName() {
		
		if(userFlatMapping != null)
			this.userName = userFlatMapping.getFlat().getRegisteredPerson().getName();
		
		return userName;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getReference() {
		return reference;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	public boolean isArchive() {
		return archive;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCleared(boolean cleared) {
		this.cleared = cleared;
	}

	public boolean isCleared() {
		return cleared;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	/**
	 * Rebuilt on each call. "Bounced" is offered only for cheque payments. The type string is
	 * derived from paymentType.
	 */
	public List<String> getReportTypeList() {
		
		reportTypeList = new ArrayList<String>();
		
		reportTypeList.add(NONESTR);
		reportTypeList.add(CLEAREDSTR);
		reportTypeList.add(DEPOSITEDSTR);
		reportTypeList.add(RECEIVEDSTR);
		// This literal matches CANCELLEDSTR; the list order is All, Cleared, Deposited, Received,
		// Cancelled and then Bounced for cheques.
		reportTypeList.add("Cancelled");
		// The call also rewrites paymentTypeSTR from paymentType.
		if(getPaymentTypeSTR().equalsIgnoreCase("Cheque"))
			reportTypeList.add(BOUNCESTR);
			
		return reportTypeList;
	}

	

	public void setReportTypeList(List<String> reportTypeList) {
		this.reportTypeList = reportTypeList;
	}

	public void setAdjustAmount(float adjustAmount) {
		this.adjustAmount = adjustAmount;
	}

	public float getAdjustAmount() {
		return adjustAmount;
	}

	public void setCarryForwardAmount(float carryForwardAmount) {
		this.carryForwardAmount = carryForwardAmount;
	}

	public float getCarryForwardAmount() {
		return carryForwardAmount;
	}

	public void setTotalAmount(float totalAmount) {
		this.totalAmount = totalAmount;
	}

	/**
	 * Recomputed on each read, so a value passed to setTotalAmount does not survive it: an amount
	 * of 1000 with an adjustAmount of -50 gives 950.
	 */
	public float getTotalAmount() {
		this.totalAmount = this.amount+this.adjustAmount;
		return totalAmount;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setBounce(boolean bounce) {
		this.bounce = bounce;
	}

	public boolean isBounce() {
		return bounce;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	public void setCommissionId(DueCommissionDetails commissionId) {
		this.commissionId = commissionId;
	}

	public DueCommissionDetails getCommissionId() {
		return commissionId;
	}

	public void setClearanceDate(Date clearanceDate) {
		this.clearanceDate = clearanceDate;
	}

	public Date getClearanceDate() {
		return clearanceDate;
	}

	public void setDueMaster(DueMaster dueMaster) {
		this.dueMaster = dueMaster;
	}

	public DueMaster getDueMaster() {
		return dueMaster;
	}

	public void setTowards(String towards) {
		this.towards = towards;
	}

	public String getTowards() {
		return towards;
	}

	public void setConsolidationTag(String consolidationTag) {
		this.consolidationTag = consolidationTag;
	}

	public String getConsolidationTag() {
		return consolidationTag;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getStatusSTR() {
		return statusSTR;
	}

	public void setStatusSTR(String statusSTR) {
		this.statusSTR = statusSTR;
	}

	public String getSelectedDateType() {
		return selectedDateType;
	}

	public void setSelectedDateType(String selectedDateType) {
		this.selectedDateType = selectedDateType;
	}

	/**
	 * The match ignores case and only ever sets a flag to true, never clearing the others:
	 * "cleared" sets cleared and leaves bounce unchanged. "Deposited", "Received" and "All" set no
	 * flag, and a null argument fails on equalsIgnoreCase.
	 */
	public void setPaymentStatus(String paymentStatus) {
	
		this.paymentStatus = paymentStatus;
		
		if(this.paymentStatus.equalsIgnoreCase(BOUNCESTR))
		{
			bounce = true;
		}
		else if(this.paymentStatus.equalsIgnoreCase(CLEAREDSTR))
		{
			cleared = true;
		}
		else if(this.paymentStatus.equalsIgnoreCase(CANCELLEDSTR))
		{
			cancelled = true;
		}
		
	}

	/**
	 * bounce is checked first, so a payment that is both bounced and cleared reads "Bounced". When
	 * no flag is set, the last string stored is returned, which is "" at the start.
	 */
	public String getPaymentStatus() {
		
		if(bounce){
			paymentStatus = BOUNCESTR;
		}
		else if(cleared){
			paymentStatus = CLEAREDSTR;
		}
		else if(cancelled){
			paymentStatus = CANCELLEDSTR;
		}
		
		return paymentStatus;
	}

	public void setApartmentName(String apartmentName) {
		this.apartmentName = apartmentName;
	}

	/**
	 * The apartment's name wins when an apartment is linked, and it is written back into the
	 * field.
	 */
	public String getApartmentName() {
		
		if(apartment != null)
			apartmentName = apartment.getName();
		
		return apartmentName;
		
	}

	public void setApartmentCode(String apartmentCode) {
		this.apartmentCode = apartmentCode;
	}

	/**
	 * The apartment's society code wins when an apartment is linked, and it is written back into
	 * the field.
	 */
	public String getApartmentCode() {
		
		if(apartment != null)
			this.apartmentCode = apartment.getSocietyCode();
		
		return apartmentCode;
	}

	/**
	 * The argument is not used, and the label is computed from the entity's state. cleared is
	 * tested before bounce, so cleared plus bounced gives "Cleared" here but "Bounced" from
	 * getPaymentStatus. With no flag set, a reference of " 12 " gives "Deposited" and a blank or
	 * null reference gives "Received".
	 */
	public void setPaymentStatusSTR(String paymentStatusSTR) {
	
		if (cleared)
			this.paymentStatusSTR = CLEAREDSTR;
		else if (bounce)
			this.paymentStatusSTR = BOUNCESTR;
		else if (cancelled)
			this.paymentStatusSTR = CANCELLEDSTR;
		else if (cancelled)
			this.paymentStatusSTR = CANCELLEDSTR;
		else if (reference != null && !reference.trim().isEmpty()) {
			if (reference != null && !reference.trim().isEmpty())
				this.paymentStatusSTR = DEPOSITEDSTR;
		}
		else
			this.paymentStatusSTR = RECEIVEDSTR;
	}

	public String getPaymentStatusSTR() {
		return paymentStatusSTR;
	}

	/**
	 * Computed from the flags on each call, so the value passed to the setter is never returned
	 * here.
	 */
	public boolean getCancelledOrBounced()
	{
		return cancelled||bounce;
	}
	
	public void setCancelledOrBounced(boolean cancelledOrBounced) {
		this.cancelledOrBounced = cancelledOrBounced;
	}

	/**
	 * Builds one comma-separated row whose columns depend on the session user. Network group
	 * admins get the apartment code first, users who can manage users get the row without it, and
	 * the lock-receipts permission adds the payment status as the last column. Cheque rows also
	 * carry the cheque number, its date and the bank name. Online payments, and users with neither
	 * permission, get an empty string.
	 */
	@Override
	public String toString() {
		
		// The getters fill apartmentCode and userName from the apartment and mapping, which the
		// rows below read as fields. receiptDate uses Date.toString while the cheque date uses
		// yyyy-MM-dd.
		getApartmentCode();
		getUserName();
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		String str = "";
		String receiptdt = (receiptDate != null) ? receiptDate.toString() : " ";
		String chqDate = (chequeDate != null) ? sd.format(chequeDate) : " ";
		// The user's role must be present, since both role permissions are read from it.
		UserBean userBean = UserBean.getUserBeanInstance();
		boolean isNetworkGroupAdmin = userBean.isNetworkGroupAdmin(); 
		boolean isManageUsers = userBean.getRole().isManageUsers(); 
		boolean isLockReceipts = userBean.getRole().isLockReceipts(); 
		 
		// The network-admin test comes first, so a user with both permissions gets the layout that
		// includes the apartment code.
		if(isNetworkGroupAdmin){
			if(isLockReceipts) {
			// The cheque number comes from the field, not from getChequeNo.
			if (this.paymentType == CHEQUEPAYMENT)
			  str = this.apartmentCode +" , "+this.receiptNo + " , " +receiptdt + " , " + this.amount + " , " +this.chequeNo+ " , " + chqDate + " , "+ this.bankName + " , " +
						this.userName + " , " +this.reference+ " , "+this.getPaymentStatus();

		else if (this.paymentType == CASHPAYMENT)
			
			str = this.apartmentCode +" , "+this.receiptNo + " , " +receiptdt + " , " + this.amount + " , " +
						this.userName + " , " +this.reference+ " , "+this.getPaymentStatus();
			}
			
			else {
				if (this.paymentType == CHEQUEPAYMENT)
					  str = this.apartmentCode +" , "+this.receiptNo + " , " +receiptdt + " , " + this.amount + " , " +this.chequeNo+ " , " + chqDate + " , "+ this.bankName + " , " +
								this.userName + " , " +this.reference;

				else if (this.paymentType == CASHPAYMENT)
					
					str = this.apartmentCode +" , "+this.receiptNo + " , " +receiptdt + " , " + this.amount + " , " +
								this.userName + " , " +this.reference;
					}		
		}
			
		else if(isManageUsers){
		
			if(isLockReceipts) {
				if (this.paymentType == CHEQUEPAYMENT)
					 str = this.receiptNo + " , " +receiptdt + " , " + this.amount + " , " +this.chequeNo+ " , " + chqDate + " , "+ this.bankName + " , " +
								this.userName + " , " +this.reference+ " , "+this.getPaymentStatus();

				else if (this.paymentType == CASHPAYMENT)
					
					str = this.receiptNo + " , " +receiptdt + " , " + this.amount + " , " +
								this.userName + " , " +this.reference+ " , "+this.getPaymentStatus();
							}
			
			
			else {

				if (this.paymentType == CHEQUEPAYMENT)
					str = this.receiptNo + " , " +receiptdt + " , " + this.amount + " , " +this.chequeNo+ " , " + chqDate + " , "+ this.bankName + " , " +
							this.userName + " , " +this.reference;

			else if (this.paymentType == CASHPAYMENT)
				
				str = this.receiptNo + " , " +receiptdt + " , " + this.amount + " , " +
							this.userName + " , " +this.reference;
					}			
				
		}
		
		
		System.out.println("*** Payment Details : " + str);
		return str;

	}
	
	
	/**
	 * Compares only the reference, trimmed and with null read as empty, and the cleared, bounce
	 * and cancelled flags; amounts, dates and locked are ignored. A reference of " R1" here
	 * against "R1" in the database, with equal flags, counts as the same.
	 */
	public boolean isSame(PaymentDetails paymentFromDB) {
		
		boolean isSame = false;
		String dbReference = (paymentFromDB.reference == null) ? "" : paymentFromDB.reference;
		String thisRef = (this.reference==null) ? "" : this.reference;
		boolean reference = false;
		
		reference = thisRef.trim().equals(dbReference.trim());
				
		boolean paymentCleared = paymentFromDB.isCleared()==this.cleared; 
		boolean paymentBounce = paymentFromDB.isBounce()==this.bounce;
		boolean paymentCancelled = paymentFromDB.isCancelled()==this.cancelled;
		
		boolean payment = paymentCleared && paymentBounce && paymentCancelled;
		
		isSame = reference && payment;
		
		return isSame;
	}

	/**
	 * True only when the database copy has a non-blank reference and this copy's reference is null
	 * or blank. A stored "R1" against "  " here gives true, and blank on both sides gives false.
	 */
	public boolean isReferenceRemoved(PaymentDetails paymentFromDB) {
		boolean referenceRemoved = false;
		
		boolean referenceInDBExists = paymentFromDB.reference!=null && !paymentFromDB.reference.trim().isEmpty(); 
		boolean referenceEmpty = reference==null || reference.trim().isEmpty();
		
		if(referenceEmpty && referenceInDBExists)
			referenceRemoved = true;
		
		return referenceRemoved;
	}


	/**
	 * Recomputed on each call by comparing the apartment id of the logged-in user's flat with this
	 * payment's apartment id, so a value set through the setter lasts only until the next call.
	 * This payment's apartment must be set.
	 */
	public boolean isUserAllowedToModifyThisReference() {
		
		userAllowedToModifyThisReference = false;
		
		UserBean userBean = UserBean.getUserBeanInstance();
		int loginUserAptId = userBean.getFlat().getApartment().getId();
		int paymentAptId = this.getApartment().getId();
		
		if(paymentAptId == loginUserAptId)
			userAllowedToModifyThisReference =true;
		
		return userAllowedToModifyThisReference;
	}

	public void setUserAllowedToModifyThisReference(
			boolean userAllowedToModifyThisReference ) {
		this.userAllowedToModifyThisReference = userAllowedToModifyThisReference;
	}

	/**
	 * Uses the same order as setPaymentStatusSTR, cleared before bounce and then cancelled, then
	 * Deposited for a non-blank reference and Received otherwise, and writes the label into
	 * statusPayment.
	 */
	public String getStatusPayment() {
		
		
		if (cleared)
			statusPayment = CLEAREDSTR;
		else if (bounce)
			statusPayment = BOUNCESTR;
		else if (cancelled)
			statusPayment = CANCELLEDSTR;
		else if (cancelled)
			statusPayment = CANCELLEDSTR;
		else if (reference != null && !reference.trim().isEmpty()) {
			if (reference != null && !reference.trim().isEmpty()){
				statusPayment = DEPOSITEDSTR;
				}
			}
		else
			statusPayment = RECEIVEDSTR;
	
		return statusPayment;
	}

	public void setStatusPayment(String statusPayment) {
		this.statusPayment = statusPayment;
	}

	public String getFromReceiptNo() {
		return fromReceiptNo;
	}

	public void setFromReceiptNo(String fromReceiptNo) {
		this.fromReceiptNo = fromReceiptNo;
	}

	public String getToRceiptno() {
		return toRceiptno;
	}

	public void setToRceiptno(String toRceiptno) {
		this.toRceiptno = toRceiptno;
	}

	public String getReceiptNoPrefix() {
		return receiptNoPrefix;
	}

	public void setReceiptNoPrefix(String receiptNoPrefix) {
		this.receiptNoPrefix = receiptNoPrefix;
	}
	
	public String getDivision() {
		return division;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public String getSubDivision() {
		return subDivision;
	}

	public void setSubDivision(String subDivision) {
		this.subDivision = subDivision;
	}

	public boolean isContainingMandatory() {
		return containingMandatory;
	}

	public void setContainingMandatory(boolean containingMandatory) {
		this.containingMandatory = containingMandatory;
	}
	
}
