/*
 * Persists one apartment's dues summary as a JPA entity in the duemaster table, keeping its due
 * items as an XML string in xmlContent that DatabaseXmlHelper turns into and out of DueItemMaster
 * lists. Most other state, such as receipt, cheque and bank details, is transient and lasts only
 * while the object is in memory. Several getters recompute their field on every call from
 * persisted data: published state and state text from publishedDate, month text from dueDate, and
 * the item list from xmlContent. Edits to the item list reach the stored XML only after
 * updateSelectedDueItemMaster is called.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.database.operations.DBOperations;
import com.welderia.defs.DueItemMaster;
import com.welderia.defs.DueStats;
import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "duemaster")
public class DueMaster extends BaseDatabaseObject implements Serializable {

    private static final long serialVersionUID = 6873426813643860765L;

    //Due Master is a summarized description of the dues for a particular month.

    private static String clearanceStr = "Clearance Date";
    private static String depositStr = "Deposit Date";

    private static String chequeStr = "Cheque Date";
    private static String cashStr = "Deposit Date";

    /**
     * AUTO lets the JPA provider choose how ids are generated; the value is assigned when the row
     * is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "Id")
    /**
     * Identifier of object.
     */
    private int id;

    /**
     * Loaded together with the due master because of EAGER fetch; when null, getBankNamesList
     * falls back to the apartment of the current user's flat.
     */
    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
    private Apartment apartment;

    public static final int DUES_SAVED = 0;
    public static final int DUES_PUBLISHED = 1;

    public static final String DUES_SAVED_STRING = "Saved";
    public static final String DUES_PUBLISHED_STRING = "Published";

    /**
     * Not a column; getDueStateString rebuilds it from publishedDate on each call.
     */
    @Transient
    @DontPersistWhenSerializing
    private String dueStateString;

    @Column(name = "Title")
    private String title;

    @Column(name = "content", columnDefinition = "longtext")
    private String xmlContent;

    @Column(name = "usergroups", columnDefinition = "longtext")
    private String xmlUserGroups;				

    @Column(name = "publishdate")
    private Date publishedDate;
    
    /**
     * Starts at -1 until a reference id is set.
     */
    @Column(name = "srreferenceid")
    private int srReferenceId = -1;

    @Column(name = "duedate")
    private Date dueDate;					//Payment date for this record.

    @Column(name = "startdate")
    private Date startDate;
    

    @Column(name = "tag")				
    private String consolidationTag;		//This field is a string which can be later used to consolidate the payment records for a particular member.
    
    /**
     * Transient fields such as this one are not stored in the duemaster table and are lost when
     * the entity is reloaded.
     */
    @Transient
    private Date receiptDate;
        
    
    @Transient
    private Date clearanceDate;
    
    @Transient
    private Date checkDate;

    @Column(name = "enddate")
    private Date endDate;


    @Column(name = "startreceiptnum")
    private String startReceiptNum;

    @Column(name = "archive", columnDefinition="boolean")
    private boolean archive;


    @Column(name = "Ordered", columnDefinition = "Boolean default 0")
    private boolean ordered = false;
    
    @Column(name = "towards", columnDefinition = "longtext")
    private String towards;

    @Transient
    private List<DueItemMaster> dueItemMasterList;	//Transient! Will loaded by deserializing the XML.

    @Transient
    private String dueMonth;

    @Transient
    private String receiptNum;

    @Transient
    private String invoiceNo;

    @Transient
    private String checkNumber;

    @Transient
    private String bankName;

    @Transient
    private String adminComment;

    @Transient
    private String invoiceRef;

    @Transient
    private String receiptRef;

    @Transient
    private String dueDateStr;

    @Transient
    private String recvdDateStr;

    @Transient
    private String clearanceDateStr;

    @Transient
    private DueStats dueStats;


    @Transient
    private boolean published = false;

    @Transient
    private boolean template = false;

    @Transient
    private boolean paidByCheck = false;
    
    @Transient
    private boolean paidOnline = false;

    @Transient
    private String clearanceDisplayString;

    @Transient
    private String payMentDisplayString;

    @Transient
    private String selectedBlock;

    @Transient
    private String selectedSubBlock;

    @Transient
    private List<String> towardsList;

    @Transient
    private String selectedTowards;

    @Transient
    private int amount;

    @Transient
    private float balance;

    @Transient
    private Date carryoverDate;

    @Transient
    private float carryForwardAmount;

    @Transient
    private String payMentUDT;
    
    @Transient
    private Date dueDateDisplay;

    @Transient
    private List<String> bankNamesList;
    
    
    /**
     * @return the dueDateDisplay
     */
    public Date getDueDateDisplay() {
    	// A carry-over date, when set, takes the place of the due date; the chosen value is stored
    	// back into dueDateDisplay, so a value from the setter lasts only until the next get.
    	if (getCarryoverDate() == null) {
    		dueDateDisplay = getDueDate();
    	} else {
    		dueDateDisplay = getCarryoverDate();
    	}
    	
        return dueDateDisplay;
    }

    /**
     * @param dueDateDisplay the dueDateDisplay to set
     */
    public void setDueDateDisplay(Date dueDateDisplay) {
        this.dueDateDisplay = dueDateDisplay;
    }

    public String getDueMonthAsFilterString() {
    	
    	String ret;
    	// With a due date the month text comes from Utils; without one this falls back to
    	// getDueMonth, which itself returns null when dueDate is null.
    	if (dueDate!=null) {
    		ret = Utils.formatDateAsMonthOnly(dueDate, false);
    	}
    	else {
    		ret = getDueMonth();
    	}
    	
		return ret;
	}

	public boolean isPublished() {

		// Published means a publish date exists; this overwrites whatever setPublished stored, so
		// the setter has no lasting effect on the result.
		published = (publishedDate != null);
		return published;
	}
	

	public void setPublished(boolean published) {

		this.published = published;		
	}
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public Apartment getApartment() {
		return apartment;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setXmlContent(String xmlContent) {
		this.xmlContent = xmlContent;
	}

	public String getXmlContent() {
		return xmlContent;
	}

	public void setPublishedDate(Date publishedDate) {
		this.publishedDate = publishedDate;

	}
	public Date getPublishedDate() {
		return publishedDate;
	}
	public List<DueItemMaster> getDueItemMasterList() {

		// Re-parses xmlContent on every call and replaces the in-memory list, so edits made
		// through setDueItemMasterList are lost here unless updateSelectedDueItemMaster has first
		// written them back into xmlContent.
		dueItemMasterList = DatabaseXmlHelper.createItemMasterList(xmlContent);

		return dueItemMasterList;
	}

	public String getXMLDueItemMasterList() {

		// Serializes the in-memory list without touching xmlContent, so the stored XML stays as it
		// was.
		String xmlString = DatabaseXmlHelper.createXMLMasterItemsString(dueItemMasterList);

		return xmlString;
	}

	public void setDueItemMasterList(List<DueItemMaster> itemMasterList) {

		dueItemMasterList = itemMasterList;
	}

	public void setDueItemMasterList(String xmlItemMasterList) {

		dueItemMasterList = DatabaseXmlHelper.createItemMasterList(xmlItemMasterList);				
	}

	/**
	 * Call this method to update the xml document with the latest state of the due item master.
	 * This needs to be called manually by the user.
	 */
	public void updateSelectedDueItemMaster()
	{
		// A null list leaves xmlContent as it is rather than clearing it.
		if (dueItemMasterList!=null) {
			xmlContent = DatabaseXmlHelper.createXMLMasterItemsString(dueItemMasterList);
		}
	}


	public void setDueDate(Date dueDate)
	{
		this.dueDate = dueDate;
	}

    public String getSelectedSubBlock() {
        return selectedSubBlock;
    }
    
    public void setSelectedSubBlock(String selectedSubBlock) {
        this.selectedSubBlock = selectedSubBlock;
    }    
    
	public Date getDueDate()
	{
		return dueDate;		
	}

	public void setXmlUserGroups(String xmlUserGroups)
	{
		this.xmlUserGroups = xmlUserGroups;
	}

	public String getXmlUserGroups()
	{
		return xmlUserGroups;
	}

	public void setDueMonth(String dueMonth) {
		this.dueMonth = dueMonth;

	}

	public String getDueMonth()
	{
		// MMM gives the short month name in the default locale, for example Mar for a due date in
		// March; each call overwrites any value from setDueMonth.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM");

		if (dueDate != null) {
			dueMonth = sdf.format(dueDate);
		}
		else {			
			dueMonth = null;
		}

		return dueMonth;		
	}

	public void setDueDateStr(String dueDateStr) {
		this.dueDateStr = dueDateStr;

	}

	public String getDueDateStr()
	{	

		// Requires dueDate to be set; the result is year, month and day with zero padding, always
		// ten characters long.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");		
		dueDateStr = sdf.format(dueDate);
		return dueDateStr;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;

	}
	public Date getStartDate() {
		return startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;

	}
	public Date getEndDate() {
		return endDate;
	}

	public void setDueStats(DueStats dueStats) {
		this.dueStats = dueStats;

	}
	public DueStats getDueStats() {
		return dueStats;
	}

	public void setDueStateString(String dueStateString) {
		// Stores the value only once a publish date exists, and getDueStateString recomputes the
		// field anyway.
		if (publishedDate != null) this.dueStateString = dueStateString;
	}

	public String getDueStateString() {

		// State follows publishedDate alone: any non-null date gives Published, null gives Saved.
		if (publishedDate!=null) dueStateString = DUES_PUBLISHED_STRING; 
		else dueStateString = DUES_SAVED_STRING;

		return dueStateString;
	}

	public void setTemplate(boolean template) {
		this.template = template;		
	}
	public boolean isTemplate() {
		return template;
	}

	public void setStartReceiptNum(String startReceiptNum) {
		this.startReceiptNum = startReceiptNum;		
	}
	public String getStartReceiptNum() {
		return startReceiptNum;
	}

	public void setReceiptDate(Date receiptDate) {
		this.receiptDate = receiptDate;

	}
	public Date getReceiptDate() {
		
		// When unset, each call returns a new Date for the current moment without storing it, so
		// repeated calls can give different times.
		if (receiptDate==null) {
			return new Date();
		}
		
		
		return receiptDate;
	}

	public void setCheckNumber(String checkNumber) {
		this.checkNumber = checkNumber;		
	}

	public String getCheckNumber() {
		return checkNumber;
	}


	public void setBankName(String bankName) {
		this.bankName = bankName;		
	}
	public String getBankName() {
		return bankName;
	}

	public void setAdminComment(String adminComment) {
		this.adminComment = adminComment;		
	}
	public String getAdminComment() {
		return adminComment;
	}

	public void setReceiptNum(String receiptNum) {
		this.receiptNum = receiptNum;		
	}
	public String getReceiptNum() {
		return receiptNum;
	}

	public void setConsolidationTag(String consolidationTag) {
		this.consolidationTag = consolidationTag;		
	}
	public String getConsolidationTag() {
		return consolidationTag;
	}

	public void setRecvdDateStr(String recvdDateStr) {
		this.recvdDateStr = recvdDateStr;		
	}
	public String getRecvdDateStr() {
		return recvdDateStr;
	}


	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;		
	}

	public String getInvoiceNo() {
		// Null becomes an empty string so callers can show or join it directly.
		if (invoiceNo!=null) {
			return invoiceNo;
		}		
		return "";
	}

	public void setInvoiceRef(String invoiceRef) {
		this.invoiceRef = invoiceRef;		
	}
	public String getInvoiceRef() {
		return invoiceRef;
	}

	public void setReceiptRef(String receiptRef) {
		this.receiptRef = receiptRef;		
	}
	public String getReceiptRef() {
		return receiptRef;
	}

	public void setCheckDate(Date checkDate) {
		this.checkDate = checkDate;		
	}
	public Date getCheckDate() {
		return checkDate;
	}

	public void setClearanceDate(Date clearanceDate) {
		this.clearanceDate = clearanceDate;		
	}
	public Date getClearanceDate() {
		return clearanceDate;
	}

	public void setClearanceDateStr(String clearanceDateStr) {
		this.clearanceDateStr = clearanceDateStr;		
	}
	public String getClearanceDateStr() {
		return clearanceDateStr;
	}

	public void setPayMentDisplayString(String displayString) {

		// The label comes from paidByCheck rather than from the argument, so setPaidByCheck must
		// be called first for the label to match the payment.
		if (paidByCheck) {
			payMentDisplayString = chequeStr;
		}
		else {
			payMentDisplayString = cashStr;
		}
	}
	
	public String getPayMentDisplayString() {
		return payMentDisplayString;
	}
	
	public void setClearanceDisplayString(String displayString) {

		// Cheque payments get the clearance label and all others the deposit label; as above,
		// paidByCheck must already be set.
		if (paidByCheck) {
			clearanceDisplayString = clearanceStr;
		}
		else {
			clearanceDisplayString = depositStr;
		}
	}
	public String getClearanceDisplayString() {
		return clearanceDisplayString;
	}

	public void setPaidByCheck(boolean paidByCheck) {
		this.paidByCheck = paidByCheck;		
	}
	public boolean isPaidByCheck() {
		return paidByCheck;
	}

	public void setTowards(String towards) {
		this.towards = towards;		
	}

	public String getTowards() {
		return towards;
	}

	public void setSelectedBlock(String selectedBlock) {

		System.out.println("The selected block SET in Due Master is : " + selectedBlock);
		this.selectedBlock = selectedBlock;		
	}
	public String getSelectedBlock() {
		System.out.println("The selected block GET in Due Master is : " + selectedBlock);
		return selectedBlock;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;		
	}

	public boolean getArchive() {
		return archive;
	}

	public void setSelectedTowards(String selectedTowards) {
		this.selectedTowards = selectedTowards;		
	}

	public String getSelectedTowards() {
		return selectedTowards;
	}

	public void setTowardsList(List<String> towardsList) {		
		this.towardsList = towardsList;		
	}

	public List<String> getTowardsList() {

		// A fresh list is built on each call from the persisted towards text, one entry per line;
		// StringTokenizer skips empty lines, so text with a blank line between Rent and Water
		// yields just those two entries.
		towardsList = new ArrayList<String>();

		if (towards!=null && !towards.isEmpty()){

			StringTokenizer towardsStr = new StringTokenizer(towards,"\n");
			
			while(towardsStr.hasMoreTokens()) {	
				towardsList.add(towardsStr.nextToken());	
			}
		}

		return towardsList;
	}

	public void setAmount(int amount) {
		this.amount = amount;		
	}
	public int getAmount() {
		return amount;
	}


	public void setBalance(float balance) {
		this.balance = balance;		
	}
	public float getBalance() {
		return balance;
	}


	public void setCarryoverDate(Date carryoverDate) {
		this.carryoverDate = carryoverDate;		
	}
	public Date getCarryoverDate() {
		return carryoverDate;
	}

	public void setPayMentUDT(String payMentUDT) {
		this.payMentUDT = payMentUDT;
	}

	public String getPayMentUDT() {
		return payMentUDT;
	}

	public void setCarryForwardAmount(float carryForwardAmount) {
		this.carryForwardAmount = carryForwardAmount;
	}

	public float getCarryForwardAmount() {
		return carryForwardAmount;
	}

	public List<String> getBankNamesList() {
		
		bankNamesList = new ArrayList<String>();
		
		Apartment apt = null;
		
		// Without its own apartment, the due master uses the apartment of the current user's flat
		// from UserBean, so this path needs a user instance to be available.
		if (apartment == null) {
			apt = UserBean.getUserBeanInstance().getFlat().getApartment();
		}
		else {
			apt = apartment;
		}

		ApartmentSettings aptSettings = DBOperations.getApartmentSettings(apt.getId());
		
		// Missing settings or an empty preferred bank list leave the result empty.
		if (aptSettings != null) {
			String bankNames = aptSettings.getPreferredBankList();
			
			if (bankNames != null && !bankNames.isEmpty()) {
				
				// Bank names are separated by the pipe character and empty segments are skipped,
				// so A||B gives A and B.
				StringTokenizer tokenizer = new StringTokenizer(bankNames, "|", false);
				
				while (tokenizer.hasMoreTokens()) {

					String token = tokenizer.nextToken();
					bankNamesList.add(token);
				}				
			}			
		}
				
		// Passing through a HashSet drops duplicates but also loses the settings order: A|B|A ends
		// as two entries in hash order.
		if (!bankNamesList.isEmpty()) {		// We remove any duplicates here!
			HashSet<String> hashSet = new HashSet<String>(bankNamesList);
			bankNamesList.clear();
			bankNamesList.addAll(hashSet);			
		}
		
		return bankNamesList;
	}

	public void setBankNamesList(List<String> bankNamesList) {
		this.bankNamesList = bankNamesList;
	}
	
	public void setOrdered(boolean ordered) {
		this.ordered = ordered;
	}

	public boolean isOrdered() {
		return ordered;
	}

	public boolean isPaidOnline() {
		return paidOnline;
	}

	public void setPaidOnline(boolean paidOnline) {
		this.paidOnline = paidOnline;
	}

	public int getSrReferenceId() {
		return srReferenceId;
	}

	public void setSrReferenceId(int srReferenceId) {
		this.srReferenceId = srReferenceId;
	}
	
		
}
