/*
 * JPA entity for the expense table holding one payment record: payee, bank and cheque details,
 * voucher number and dates, heading and subheading, amounts, payment type, status and lifecycle
 * flags, with eager links to a UserFlatMapping and an Apartment. It has no logic beyond field
 * access, and the public constants give three integer codes and five display labels for callers.
 * Persistence annotations sit on fields, so JPA fills and reads them directly rather than through
 * the accessors.
 */
package com.welderia.database.tables;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "expense")
public class Expense extends BaseDatabaseObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Static fields are outside JPA mapping whether or not they are marked transient, so these
	 * constants never become columns.
	 */
	@Transient
	public static final int PENDING_VALUE = 0;
	@Transient
	public static final int APPROVED_VALUE = 1;
	@Transient
	public static final int REJECTED_VALUE = 2;

	/**
	 * There are five labels against three integer codes. Cancelled and committed have no code here
	 * and are instead kept in separate boolean columns below.
	 */
	@Transient
	public static final String PENDING_STR = "Pending";
	@Transient
	public static final String APPROVED_STR = "Approved";
	@Transient
	public static final String REJECTED_STR = "Rejected";
	@Transient
	public static final String CANCELLED_STR = "Cancelled";
	@Transient
	public static final String COMMITTED_STR = "Committed";

	/**
	 * Assigned by the provider on insert; it is 0 until the row is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * New instances start at -1 because a primitive int column cannot hold null, while loaded rows
	 * take the stored value.
	 */
	@Column(name = "bankid")
	private int bankId = -1;

	/**
	 * Many expenses may reference one UserFlatMapping and one Apartment, and both load together
	 * with the expense.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "UserFlatMappingId", referencedColumnName = "Id")
	private UserFlatMapping userFlatMapping;
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;
	/**
	 * The default in columnDefinition shapes only generated schema. An Expense saved through JPA
	 * writes the Java field, which starts false unless setActiveFlag(true) is called.
	 */
	@Column(name = "ActiveFlag", columnDefinition = "Boolean default true")
	private boolean activeFlag;
	@Column(name = "PayTo")
	private String payto;
	@Column(name = "Bank")
	private String bank;
	@Column(name = "ChequeNumber")
	private String chequeNumber;
	/**
	 * Kept as text and separate from the float expenseAmount column; nothing in this class keeps
	 * the two in agreement.
	 */
	@Column(name = "Amount")
	private String amount;
	@Column(name = "ChequeDate")
	private Date chequeDate;
	@Column(name = "VoucherDate")
	private Date voucherDate;

	@Column(name = "updateddate")
	private Date updatedDate;

	@Column(name = "CurrentDate")
	private Date currentDate;

	@Column(name = "Comments")
	private String comments;

	/**
	 * Like activeFlag, these three flags start false in Java whatever their column defaults say.
	 */
	@Column(name = "voucherLocked", columnDefinition = "Boolean Default False")
	private boolean voucherLocked;

	@Column(name = "cancelled", columnDefinition = "Boolean Default False")
	private boolean cancelled;

	@Column(name = "committed", columnDefinition = "Boolean Default False")
	private boolean committed;

	@Column(name = "cancelComments")
	private String cancelComments;
	@Column(name = "Towards")
	private String towards;
	/**
	 * Another text amount column, also independent of amount and expenseAmount.
	 */
	@Column(name = "Rupees")
	private String rupees;

	/**
	 * The numeric and text payment types are independent columns, so setting one leaves the other
	 * unchanged.
	 */
	@Column(name = "paymenttype")
	private int paymentType;

	@Column(name = "paymenttypestr")
	private String paymentTypeStr;
	@Column(name = "code")
	private String code;

	@Column(name = "title")
	private String title;
	@Column(name = "Type")
	private int type;

	@Column(name = "status")
	private int status;

	@Column(name = "VoucherNo")
	private String voucherNo;

	@Column(name = "Heading")
	private String heading;
	@Column(name = "SubHeading")
	private String subheading;
	/**
	 * A float holds about seven significant digits, so 1234567.89 is stored as 1234567.875 and
	 * prints as 1234567.9.
	 */
	@Column(name = "expenseamount")
	private float expenseAmount;

	public UserFlatMapping getUserFlatMapping() {
		return userFlatMapping;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
	}

	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTowards() {
		return towards;
	}

	public void setTowards(String towards) {
		this.towards = towards;
	}

	public String getComments() {
		return comments;
	}

	public Date getVoucherDate() {
		return voucherDate;
	}

	public void setVoucherDate(Date voucherDate) {
		this.voucherDate = voucherDate;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getSubheading() {
		return subheading;
	}

	public void setSubheading(String subheading) {
		this.subheading = subheading;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public Date getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(Date currentDate) {
		this.currentDate = currentDate;
	}

	public String getRupees() {
		return rupees;
	}

	public void setRupees(String rupees) {
		this.rupees = rupees;
	}

	public String getVoucherNo() {
		return voucherNo;
	}

	public void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}

	public String getChequeNumber() {
		return chequeNumber;
	}

	public void setChequeNumber(String chequeNumber) {
		this.chequeNumber = chequeNumber;
	}

	public Date getChequeDate() {
		return chequeDate;
	}

	public void setChequeDate(Date chequeDate) {
		this.chequeDate = chequeDate;
	}

	public boolean isActiveFlag() {
		return activeFlag;
	}

	public void setActiveFlag(boolean activeFlag) {
		this.activeFlag = activeFlag;
	}

	public String getPayto() {
		return payto;
	}

	public void setPayto(String payto) {
		this.payto = payto;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public String getPaymentTypeStr() {
		return paymentTypeStr;
	}

	public void setPaymentTypeStr(String paymentTypeStr) {
		this.paymentTypeStr = paymentTypeStr;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getExpenseAmount() {
		return expenseAmount;
	}

	public void setExpenseAmount(float expenseAmount) {
		this.expenseAmount = expenseAmount;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getBankId() {
		return bankId;
	}

	public void setBankId(int bankId) {
		this.bankId = bankId;
	}

	public boolean isVoucherLocked() {
		return voucherLocked;
	}

	public void setVoucherLocked(boolean voucherLocked) {
		this.voucherLocked = voucherLocked;
	}

	public String getCancelComments() {
		return cancelComments;
	}

	public void setCancelComments(String cancelComments) {
		this.cancelComments = cancelComments;
	}

	public boolean isCommitted() {
		return committed;
	}

	public void setCommitted(boolean committed) {
		this.committed = committed;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Each flag setter changes only its own field; setting cancelled does not alter committed,
	 * voucherLocked or status.
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

}
