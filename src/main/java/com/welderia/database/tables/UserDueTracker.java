/*
 * Maps one row of the userduetracker table: a single charge against a user-flat mapping, with its
 * costs, payments, dates, status flags and links to due, commission, installment and apartment
 * rows, plus transient values used for display and calculation. When subItemId is 1, the
 * usercomments column holds an XML string. setUserComments builds it from the user comment and the
 * transient admin comment, receipt and invoice references, selected block and payment XML.
 * getUserComments parses it back into those fields and into paymentList. The balance getters
 * recompute calcAmount minus discount against amountPaid on every call and overwrite their own
 * transient fields, so values passed to their setters do not last.
 */
package com.welderia.database.tables;

import com.welderia.defs.DueItemMaster;
import com.welderia.defs.DueStats;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.DateFormatter;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

/**
 * UserDueTracker entity to define the list of attributes and methods. 
 */
@Entity
@Table(name="userduetracker")
public class UserDueTracker extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = -9066457936902397321L;

	/**
	 * Primary key, assigned by the persistence provider under the AUTO strategy when the row is
	 * first saved.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name="Id")
	private int id;
	
	/**
	 * Eager-loaded due definition. getUserComments dereferences it for the "old" payment type, so
	 * it must be non-null whenever that path runs.
	 */
	@OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="DuesId", referencedColumnName = "Id")
	private DueMaster dueMaster;
	
	@OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="CommissionId", referencedColumnName = "Id")
	private DueCommissionDetails commissionId;
	
	@Column(name="subitemid")
	private int subItemId;
	
	@Column(name="receiptno")
	private String receiptNo;
	
	@Column(name="invoiceNo")
	private String invoiceNo;
	
	@Column(name="correction")
	private int correction;
	
	@Column(name="discount")
	private int discount;
	
	@Column(name="receiptdate")
	private Date receiptDate;
	
	@Column(name="createdDate")
	private Date createdDate;
	
	@Column(name="clearancedate")
	private Date clearanceDate;
	
	@Column(name="updateddate")
	private Date updatedDate;
	
	@Column(name="duedate")
	private Date dueDate;
	
	/*Store the DueItemMaster id*/
	@Column(name="itemtype")
	private int itemType;

	@Column(name="itemdesc")
	private String itemDesc;
	
	/*Correction and discount to be removed from the baseCost, not included in this*/
	@Column(name="basecost")
	private float baseCost;
	
	/**
	 * Compared with calcAmount minus discount in getBalance, getBalanceAmt, getToBePay and
	 * isBalFlag to decide whether the due is underpaid or overpaid.
	 */
	@Column(name="amountpaid")
	private float amountPaid;
	
	@Column(name="royaltyCalc")
	private float royaltyCalculated;
	
	@Column(name="total")
	private float total;
	
	/**
	 * The amount actually owed before discount. Every balance calculation starts from calcAmount
	 * minus discount, not from baseCost or total.
	 */
	@Column(name="calcAmount")
	private float calcAmount=0;
	
	@Column(name="installment")
	private float installment=0;
	
	@Column(name="paid", columnDefinition = "Boolean")
	private boolean paid;
	
	@Column(name="voidItem", columnDefinition = "Boolean")
	private boolean voidItem;
	
	@Column(name="cleared", columnDefinition = "Boolean")
	private boolean clearedItem;
	
	@Column(name="locked", columnDefinition = "Boolean")
	private boolean lockedItem;
	
	@Column(name="paidByCheck", columnDefinition = "Boolean")
	private boolean paidByCheck;
	
	/**
	 * This is not user_comments but rather a dummy field which holds invoice and
	 * receipt, admin comments, user comments appended as a xml string.*/
	@Column(name="usercomments", length=5012)
	private String userComments;

	/**
	 * Many dues can point to the same user-flat mapping row, and it is loaded eagerly with the
	 * due.
	 */
	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="userFlatMappingId", referencedColumnName = "Id")
	private UserFlatMapping userFlatMapping;
	
	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="installmentId", referencedColumnName = "Id")
	private GBInstallments installmentId;
	
	@Column(name="taxRule", length=5012)
	private String taxRule;
	
	@Column(name="totalTax")
	private double totalTax;
	
	@Column(name="grandTotal")
	private float grandTotal;
	
	/*Apartment Master field for database reference*/
	@OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;
	
	/**Marks the due as archived.*/ 
	@Column(name="archive", columnDefinition="boolean")
	private boolean archive;
	
	/**This is to decide if the due is mandatory or optional.*/
	@Column(name="mandatory", columnDefinition = "Boolean")
	private boolean mandatory;
	
	/*Temporary fields for display*/
	@Transient
	private String itemTypeStr;
	
	/*NOTE:: Admin comment will be appended in the user comments field*/
	@Transient
	private String adminComment;
	
	/**
	 * getItemTotalCost does not return this field; it computes total minus discount instead.
	 */
	@Transient
	private float itemTotalCost;
	
	@Transient
	private float royaltyPercent;
	
	@Transient
	private DueStats dueStats;
	
	/**
	 * Held as a MySQL-style date string and converted with DateFormatter.MysqlStringToDate when
	 * getUserComments fills payment dates.
	 */
	@Transient
	private String checkDate;
	
	@Transient
	private String invoiceRef;
	
	@Transient
	private String receiptRef;
	
	@Transient
	private String selectedBlock;
	
	/*Define the status of this due :: Paid, unPaid, Partial*/
	public String paidStateString;

	public static final int DUES_NOT_PAID = 0;
	public static final int DUES_PAID = 1;
	public static final int DUES_PAID_PARTIAL = 2;
	
	/**
	 * Display labels returned by getPaidStateString, matching the three numeric states above.
	 */
	public static final String DUES_NOT_PAID_STRING = "No";
	public static final String DUES_PAID_STRING = "Yes";
	public static final String DUES_PAID_PARTIAL_STRING = "Partial";

	@Transient
	private int amount;

	/**
	 * Overwritten by every getBalance call, so it only reflects the inputs at the time of that
	 * call.
	 */
	@Transient
	private float balance = 0;

	@Transient
	private float balanceAmt = 0;

	/**
	 * Cached by getToBePay. Once it is non-zero, getToBePay returns it as is and does not
	 * recompute it.
	 */
	@Transient
	private float toBePay;

	/**
	 * When true, getToBePay skips computing an outstanding amount for an underpaid due and leaves
	 * toBePay at its current value.
	 */
	@Transient
	private boolean payCalFlag;


	@Transient
	/**Defined to understand which state the item is - amount paid or not needed or partially paid cases*/
	private boolean balFlag = false;
	
	/**
	 * Embedded into the usercomments XML by setUserComments when subItemId is 1, so it must be set
	 * before that call.
	 */
	@Transient
	private String paymentXml;

	@Transient
	private float adjustAmount;

	@Transient
	private String paymentType;

	/**
	 * getUserComments replaces this with a new list on each call and passes it to
	 * DatabaseXmlHelper to collect the payments stored in the XML.
	 */
	@Transient
	private  List<PaymentDetails> paymentList;
	
	/**
	 * Its sign drives getTransferAmtNegative, and its magnitude drives
	 * getAbsoluteTransferCalAmount.
	 */
	@Transient
	private float transferCalAmount;
	
	@Transient
	private boolean transferFlag= true;
	
	@Transient
	private boolean transferAmtNegative = false;
	
	@Transient
	private float absoluteTransferCalAmount = 0;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public static final String commentSeparator = "@___@";
	
	public void setItemTypeStr(String itemTypeStr){
		this.itemTypeStr = itemTypeStr;
	}
	
	
	/**
	 * Recomputed from itemType on every call, so whatever setItemTypeStr stored is replaced.
	 */
	public String getItemTypeStr(){
		itemTypeStr = DueItemMaster.getItemTypeStrFromItemType(
				itemType);
		
		return this.itemTypeStr;
	}
	
	public void setItemTotalCost(float itemTotalCost){
		this.itemTotalCost = itemTotalCost;
	}
	
	/**
	 * Example: total 1000 and discount 50 give 950.
	 */
	public float getItemTotalCost(){
		return total-discount;
	}
	
	public int getSubItemId(){
		return this.subItemId;
	}
	
	public void setSubItemId(int subItemId){
		this.subItemId = subItemId;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getItemDesc() {
		return itemDesc;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}

	/**
	 * For subItemId 1, extracts only the user comment from the XML and leaves the admin comment,
	 * references, block, check date and paymentList as they were; otherwise returns the raw
	 * column.
	 */
	public String getUserCommentsOnly(){
		String returnComments = "";
		if(subItemId == 1){
			List<PaymentDetails> paymentList = null;
			List<String> additionalInfo = DatabaseXmlHelper.getDueAddtionalInfoFromXML(userComments,paymentList);
			returnComments = additionalInfo.get(DatabaseXmlHelper.ITEMS_COMMENTS_USER_OFFSET);
		}
		else {
			returnComments = this.userComments;
		}
		return returnComments;
	}
	
	/**
	 * Besides returning the user comment, for subItemId 1 this populates adminComment, invoiceRef,
	 * receiptRef, selectedBlock, checkDate, paymentType and paymentList from the XML. For the
	 * "old" payment type it also updates the first payment and the linked DueMaster.
	 */
	@SuppressWarnings("deprecation")
	public String getUserComments() {
		String returnComments = "";
		if(subItemId == 1){
			
			// A fresh list on each call, so payments collected by an earlier call are not carried
			// over.
			paymentList = new ArrayList<>();
			List<String> additionalInfo = DatabaseXmlHelper.getDueAddtionalInfoFromXML(userComments, paymentList);
			try {
				returnComments = additionalInfo.get(DatabaseXmlHelper.ITEMS_COMMENTS_USER_OFFSET);
				this.adminComment = additionalInfo.get(DatabaseXmlHelper.ITEMS_COMMENTS_ADMIN_OFFSET);
				this.invoiceRef = additionalInfo.get(DatabaseXmlHelper.ITEMS_COMMENTS_INVOICE_OFFSET);
				this.receiptRef = additionalInfo.get(DatabaseXmlHelper.ITEMS_COMMENTS_RECEIPT_OFFSET);
				this.selectedBlock = additionalInfo.get(DatabaseXmlHelper.ITEMS_COMMENTS_BLOCK_OFFSET);
				System.out.println("**The selected block is : "+selectedBlock);
				this.checkDate = additionalInfo.get(DatabaseXmlHelper.ITEMS_COMMENTS_CHECKDATE_OFFSET);	
				paymentType = additionalInfo.get(DatabaseXmlHelper.ITEMPAYTYPE);
				
				// Only the "old" payment type gets further processing here; other types return
				// after the fields above are filled.
				if(paymentType.equalsIgnoreCase("old")){
					checkDate = additionalInfo.get(DatabaseXmlHelper.ITEMS_COMMENTS_CHECKDATE_OFFSET);
					if(paymentList != null && !paymentList.isEmpty()){
						PaymentDetails payment = paymentList.get(0);
						// createdDate takes precedence over the check date as the payment date;
						// the check date is parsed only when createdDate is null and the string is
						// non-empty.
						if(this.createdDate != null){
							payment.setPaymentDate(this.createdDate);
						}else if(checkDate != null && !checkDate.isEmpty()){
							payment.setPaymentDate(DateFormatter.MysqlStringToDate(checkDate));
						}						
						if(this.receiptDate != null){
							payment.setReceiptDate(this.receiptDate);	
						}						
						if(this.receiptNo != null){
							payment.setReceiptNo(this.receiptNo);
						}						
						// Cheque and online payments get the check date as their cheque date. Any
						// other type is relabelled and stored as cash.
						if(payment.getPaymentType() == PaymentDetails.CHEQUEPAYMENT){
							payment.setPaymentTypeSTR("Cheque");
							payment.setPaymentType(PaymentDetails.CHEQUEPAYMENT);
							if(checkDate != null && !checkDate.isEmpty()){
								payment.setChequeDate(DateFormatter.MysqlStringToDate(checkDate));
							}							
						} else if(payment.getPaymentType() == PaymentDetails.ONLINEPAYMENT){
							payment.setPaymentTypeSTR("Online");
							payment.setPaymentType(PaymentDetails.ONLINEPAYMENT);
							if(checkDate != null && !checkDate.isEmpty()){
								payment.setChequeDate(DateFormatter.MysqlStringToDate(checkDate));
							}
						} else{
							payment.setPaymentTypeSTR("Cash");
							payment.setPaymentType(PaymentDetails.CASHPAYMENT);
						}
						// Zeroes the balance and clears the carryover date on the linked
						// DueMaster. Reading the comments therefore changes that loaded entity as
						// well.
						this.dueMaster.setBalance(0);
						this.dueMaster.setCarryoverDate(null);
					}
				}else if(paymentType.equalsIgnoreCase("1.0")){
										
				}
			} catch (Exception e) {
				// Any exception while reading the parsed values is printed rather than thrown.
				// Fields assigned before the failure keep their new values, and returnComments
				// holds whatever was set so far.
				e.printStackTrace();
			}
			
		}else{
			returnComments = this.userComments;
		}
		return returnComments;
	}

	/**
	 * For subItemId 1, the stored column is the XML built from the given comment together with
	 * adminComment, receiptRef, invoiceRef, selectedBlock and paymentXml. Both subItemId and those
	 * fields must be set before this call, or their earlier values go into the XML.
	 */
	public void setUserComments(String userComments) {
		if(subItemId == 1){
			System.out.println("Admin comments" +adminComment+" recefRef "+receiptRef+" invRef "+invoiceRef +" block "+selectedBlock+"PaymentXml "+paymentXml);
			this.userComments = DatabaseXmlHelper.getXMLForDueAddtionalInfo(userComments, 
					this.adminComment, this.receiptRef, this.invoiceRef,this.selectedBlock, paymentXml);	
			System.out.println("this.userComments "+this.userComments);
		}else{
			this.userComments = userComments;
		}
	}

	public UserFlatMapping getUserFlatMapping() {
		return userFlatMapping;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
	}

	public void setBaseCost(float baseCost) {
		this.baseCost = baseCost;
	}

	public float getBaseCost() {
		return baseCost;
	}

	public void setAmountPaid(float amountPaid) {
		this.amountPaid = amountPaid;
	}

	public float getAmountPaid() {
		return amountPaid;
	}

	public void setPaid(boolean paid){
		this.paid = paid;
	}
	
	public boolean isPaid(){
		return paid;
	}
	
	public void setVoidItem(boolean voidItem){
		this.voidItem = voidItem;
	}
	
	public boolean isVoidItem(){
		return voidItem;
	}
	
	public void setTotal(float total) {
		// Rounds to the nearest whole number: 1234.5f is stored as 1235, and 1234.4f as 1234.
		this.total = Math.round(total);
	}

	public float getTotal() {
		return total;
	}

	public void setDueStats(DueStats dueStats) {
		// The passed stats are intentionally ignored.
	}

	public DueStats getDueStats() {
		return dueStats;
	}

	public void setPaidStateString(String paidStateString){
		this.paidStateString = paidStateString;
	}
	
	/**
	 * A paid due whose DueStats still shows receivables above zero is reported as Partial. Unpaid
	 * dues report No without consulting DueStats.
	 */
	public String getPaidStateString(){
		if(paid) {
			if(getDueStats().getTotalRecievables() > 0){
				return DUES_PAID_PARTIAL_STRING;
			}
			return DUES_PAID_STRING;
		} 
		return DUES_NOT_PAID_STRING;
	}
	
	public void setDueMaster(DueMaster dueMaster) {
		this.dueMaster = dueMaster;
	}

	public DueMaster getDueMaster() {
		return dueMaster;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

	public String getReceiptNo() {
		return receiptNo;
	}

	public void setCorrection(int correction) {
		this.correction = correction;
	}

	public int getCorrection() {
		return correction;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getDiscount() {
		return discount;
	}

	public void setApartment(Apartment apartment){
		this.apartment = apartment;
	}
	
	public Apartment getApartment(){
		return this.apartment;
	}
	
	public void setAdminComment(String adminComment) {
		// Ignored unless subItemId is already 1, so subItemId must be set before this.
		if(subItemId == 1){
			this.adminComment = adminComment;
		}		
	}

	/**
	 * For any other subItemId, returns an empty string, never null.
	 */
	public String getAdminComment() {
		if(subItemId == 1){
			return this.adminComment;
		}else{
			return new String();
		}
	}

	/**
	 * A null date is replaced with the current time, so receiptDate is non-null after any call.
	 */
	public void setReceiptDate(Date receiptDate) {
		if(receiptDate == null){
			this.receiptDate = new Date();
		}else{
			this.receiptDate = receiptDate;
		}
		
	}

	public Date getReceiptDate() {
		return receiptDate;
	}

	public void setCalcAmount(float calcAmount){
		this.calcAmount = calcAmount;
	}
	
	public float getCalcAmount(){
		return calcAmount;
	}
	
	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public String getInvoiceNo() {
		// A null invoice number is returned as an empty string.
		return (invoiceNo != null?invoiceNo:"");
	}

	public void setInvoiceRef(String invoiceRef) {
		if(subItemId == 1){
			this.invoiceRef = invoiceRef;
		}				
	}

	public String getInvoiceRef() {
		if(subItemId == 1){
			return this.invoiceRef;
		}else{
			return new String();
		}
	}
	
	public void setReceiptRef(String receiptRef) {
		if(subItemId == 1){
			this.receiptRef = receiptRef;
		}		
	}

	public String getReceiptRef() {
			if(subItemId == 1){
				return this.receiptRef;
			}else{
				return new String();
			}
	}
	
	/**
	 * Stores the value whatever subItemId is, although getCheckDate only returns it when subItemId
	 * is 1.
	 */
	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;		
	}

	public String getCheckDate() {
		if(subItemId == 1){
			return this.checkDate;
		}else{
			return new String();
		}
	}
	
	public void setClearedItem(boolean clearedItem){
		this.clearedItem = clearedItem;
	}
	
	public boolean isClearedItem(){
		return clearedItem;
	}
	
	public void setClearanceDate(Date clearanceDate){
		this.clearanceDate = clearanceDate;
	}
	
	public Date getClearanceDate(){
		return clearanceDate;
	}
	
	public void setLockedItem(boolean lockedItem){
		this.lockedItem = lockedItem;
	}
	
	public boolean isLockedItem(){
		return lockedItem;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setRoyaltyCalculated(float royaltyCalculated) {
		this.royaltyCalculated = royaltyCalculated;
	}

	public float getRoyaltyCalculated() {
		return royaltyCalculated;
	}
	
	public void setRoyaltyPercent(float royaltyPercent) {
		this.royaltyPercent = royaltyPercent;
	}

	public float getRoyaltyPercent() {
		return royaltyPercent;
	}

	public void setPaidByCheck(boolean paidByCheck){
		this.paidByCheck = paidByCheck;
	}
	
	public boolean isPaidByCheck(){
		return paidByCheck;
	}
	
	public void setCommissionId(DueCommissionDetails commissionId) {
		this.commissionId = commissionId;
	}

	public DueCommissionDetails getCommissionId() {
		return commissionId;
	}
	
	public void setSelectedBlock(String selectedBlock) {
		this.selectedBlock = selectedBlock;
	}

	public String getSelectedBlock() {
		return selectedBlock;
	}
	
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getCreatedDate() {
		return createdDate;
	}
	
	public void setArchive(boolean archive){
		this.archive = archive;
	}
	
	public boolean getArchive(){
		return this.archive;
	}
	
	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getAmount() {
		return amount;
	}
	
	public void setPaymentXml(String paymentXml) {
		this.paymentXml = paymentXml;
	}

	public String getPaymentXml() {
		return paymentXml;
	}
	
	public void setPaymentList(List<PaymentDetails> paymentList) {
		this.paymentList = paymentList;
	}

	public List<PaymentDetails> getPaymentList() {
		return paymentList;
	}
	
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setBalance(float balanceamt) {
		this.balance = balanceamt;
	}
	
	/**
	 * Returns the magnitude of the gap between the amount due (calcAmount minus discount) and
	 * amountPaid, less the toBePay field. It reads that field directly, so the result depends on
	 * whether getToBePay ran first. Example: calcAmount 1000, discount 100, paid 500, toBePay 0
	 * gives 400. Overpaid case: calcAmount 1000, discount 0, paid 1200 gives 200.
	 */
	public float getBalance(){
		if(Math.round(calcAmount - discount) >  amountPaid)
			{
			balance = Math.abs(Math.round(calcAmount-discount-amountPaid-toBePay));
			}
			else
			{
			balance = Math.abs(Math.round(amountPaid-(calcAmount-discount)-toBePay));
			}
			
		return balance;
		}

	/**
	 * Unlike getBalance, this keeps the sign: calcAmount 1000, discount 0, paid 1200 gives -200.
	 * Void items always return 0.
	 */
	public float getBalanceAmt() {
		if(voidItem){
			balanceAmt = 0;
		}
		else{
			balanceAmt =Math.round((calcAmount - discount-amountPaid));
		}
		return balanceAmt;
	}

	public void setBalanceAmt(float balanceAmt) {
		this.balanceAmt = balanceAmt;
	}

	public void setPayCalFlag(boolean payCalFlag){
		this.payCalFlag = payCalFlag;
	}
	
	public boolean isPayCalFlag(){
		return payCalFlag;
	}
	

	
	public void setAdjustAmount(float adjustAmount) {
		this.adjustAmount = adjustAmount;
	}

	public float getAdjustAmount() {
		return adjustAmount;
	}

	
	public void setTransferCalAmount(float transferCalAmount) {
		this.transferCalAmount = transferCalAmount;
	}

	public float getTransferCalAmount() {
		return transferCalAmount;
	}
	
	public void setTransferFlag(boolean transferFlag){
		this.transferFlag = transferFlag;
	}
	
	public boolean isTransferFlag(){
		return transferFlag;
	}
	
		public void setToBePay(float toBePay) {
		this.toBePay = toBePay;
	}

	/**
	 * Returns a cached non-zero value unchanged. Otherwise it computes the outstanding amount for
	 * a non-void due whose rounded calcAmount minus discount exceeds amountPaid. That amount is
	 * used only when payCalFlag is false and Utils.compareDate(dueDate, now) is zero or less; if
	 * the compare is above zero, the result is 0. Example: calcAmount 900.4, discount 0, paid 900
	 * rounds to 900, which is not above 900, so the result is 0.
	 */
	public float getToBePay() {
		if(toBePay != 0){
			return toBePay;
		}
		if((Math.round(calcAmount - discount) > amountPaid) && !voidItem ){
			if(!payCalFlag){
				if(Utils.compareDate(dueDate,Calendar.getInstance().getTime()) <= 0) {
					this.toBePay = calcAmount - discount - amountPaid;
				} else {
					this.toBePay = 0;
				}
				 
			}
			
		}
		else{
			this.toBePay = 0;
		}
		// Locale.ROOT keeps '.' as the decimal separator so Float.valueOf can parse the result. It
		// rounds to two decimals, for example 899.456 becomes 899.46, and 0 formats as ".00",
		// which parses back to 0.0.
		DecimalFormat df = new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
		this.toBePay = Float.valueOf(df.format(toBePay));
		return this.toBePay;
	}
	
	public void setBalFlag(boolean balFlag){
		this.balFlag = balFlag;
	}
	
	/**
	 * True only when the rounded payment exceeds the rounded amount due. Example: due 900 and paid
	 * 900.6 round to 900 and 901, so the flag is true. Any value given to setBalFlag is replaced
	 * here.
	 */
	public boolean isBalFlag(){
		if(Math.round(calcAmount - discount) < Math.round(amountPaid)){
			balFlag = true;
		}else{
			balFlag = false;
		}
		System.out.println("Returning BalFlag as "+balFlag+" Calc Amount : "+calcAmount+" Paid Amount : "+amountPaid+" to be pay : "+toBePay);
		return balFlag;
	}
	
	public void setMandatory(boolean mandatory){
		this.mandatory = mandatory;
	}
	
	public boolean isMandatory(){
		return this.mandatory;
	}
	
	/**
	 * Derived from the sign of transferCalAmount on every call, so the setter's value is
	 * overwritten.
	 */
	public boolean getTransferAmtNegative() {
		if(this.transferCalAmount < 0){
			transferAmtNegative = true;
		}else{
			transferAmtNegative = false;
		}
		return transferAmtNegative;
	}
	
	public void setTransferAmtNegative(boolean isTransferAmtNegative){
		this.transferAmtNegative = isTransferAmtNegative;
	}
	
	/**
	 * Recomputed from transferCalAmount on every call: -250 gives 250, and 250 stays 250.
	 */
	public float getAbsoluteTransferCalAmount() {
		if(this.transferCalAmount < 0){
		this.absoluteTransferCalAmount = Math.abs(this.transferCalAmount);
		}else{
			this.absoluteTransferCalAmount = this.transferCalAmount;
		}
		return this.absoluteTransferCalAmount;
	}
	
	public void setAbsoluteTransferCalAmount(float absoluteTransferCalAmount){
		this.absoluteTransferCalAmount = absoluteTransferCalAmount;
	}
	
	@Override
	public String toString(){
		// Prints null for the due and user-flat-mapping ids when those links are absent, instead
		// of failing.
		String description = " id : "+this.id+" Amount Paid : "+this.amountPaid+" Base cost : "+baseCost+" Calc Amount : "+this.calcAmount+" Paid : "+this.paid+" Dues ID : "+(this.dueMaster != null ? this.dueMaster.getId() : null)+" UFMID : "+(this.userFlatMapping != null ? this.userFlatMapping.getId() : null);
		return description;
	}
	
	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public float getInstallment() {
		return installment;
	}

	public void setInstallment(float installment) {
		this.installment = installment;
	}
	
	public GBInstallments getInstallmentId() {
		return installmentId;
	}

	public void setInstallmentId(GBInstallments installmentId) {
		this.installmentId = installmentId;
	}

	public String getTaxRule() {
		return taxRule;
	}

	public void setTaxRule(String taxRule) {
		this.taxRule = taxRule;
	}

	public double getTotalTax() {
		return totalTax;
	}

	public void setTotalTax(double totalTax) {
		this.totalTax = totalTax;
	}

	public float getGrandTotal() {
		return grandTotal;
	}

	public void setGrandTotal(float grandTotal) {
		this.grandTotal = grandTotal;
	}
	
	

}
