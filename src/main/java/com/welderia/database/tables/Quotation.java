/*
 * JPA entity for a quotation record: title, module type and reference, amounts, dates, a lock
 * flag, the owning apartment and user, quotation and invoice numbers, and line items held as a
 * JSON string. Every member is a plain accessor. Nothing here computes totals, keeps the amounts
 * consistent with each other, or enforces the lock, so callers must set every value themselves.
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
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "quotation")
public class Quotation extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name="Id")
	private int id;

	@Column(name = "title")
	private String title;
	
	@Column(name = "moduletype")
	private String moduletype;
	
	/**
	 * The amounts are floats stored independently. Total, tax, grand total, amount paid and
	 * balance are not derived from one another in this class.
	 */
	@Column(name = "totalamountpaid")
	private float totalAmountPaid;
	
	@Column(name = "total")
	private float total;
	
	@Column(name = "totalbalance")
	private float totalBalance;
	
	@Column(name = "createdDate")
	private Date createdDate;
	
	/**
	 * Defaults to false both in Java and through the column default of 0. The setters stay usable
	 * while it is set.
	 */
	@Column(name="lockquatation", columnDefinition = "boolean default 0")
	private boolean lockQuatation;
	
	@Column(name = "startdate")
	private Date startDate;
	
	@Column(name = "enddate")
	private Date endDate;
	
	@Column(name = "updateddate")
	private Date updatedDate;
	
	@Column(name = "grandtotal")
	private float grandTotal;
	
	@Column(name = "totaltax")
	private float totalTax;
	
	/**
	 * Each quotation joins one apartment, and both this and the user mapping below are loaded
	 * eagerly with it.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;
	
	/**
	 * Many quotations may point to the same user flat mapping.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "userFlatMappingId", referencedColumnName = "Id")
    private UserFlatMapping userFlatMapping;
	
	/**
	 * Starts at -1 until a caller sets it, so a stored -1 means no id was assigned.
	 */
	@Column(name = "srreferenceid")
	private int srReferenceId = -1;

	@Column(name = "quotationno")
	private String quotationno;
	
	
	/**
	 * Starts at -1 as well, and is paired with moduletype by callers that set both.
	 */
	@Column(name = "modulereferenceid")
	private int moduleReferenceId = -1;
	
	
	@Column(name = "invoicenum")
	private String invoiceNum;
	
	/**
	 * Up to 1024 characters of item data. This class stores it as-is, without parsing or
	 * validating it.
	 */
	@Column(name = "itemsjson", length = 1024)
	private String itemsJson;
	

	
    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getTotalAmountPaid() {
		return totalAmountPaid;
	}

	public void setTotalAmountPaid(float totalAmountPaid) {
		this.totalAmountPaid = totalAmountPaid;
	}

	public float getTotalBalance() {
		return totalBalance;
	}

	public void setTotalBalance(float totalBalance) {
		this.totalBalance = totalBalance;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public float getGrandTotal() {
		return grandTotal;
	}

	public void setGrandTotal(float grandTotal) {
		this.grandTotal = grandTotal;
	}

	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public UserFlatMapping getUserFlatMapping() {
		return userFlatMapping;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
	}

	public int getSrReferenceId() {
		return srReferenceId;
	}

	public void setSrReferenceId(int srReferenceId) {
		this.srReferenceId = srReferenceId;
	}

	public String getInvoiceNum() {
		return invoiceNum;
	}

	public void setInvoiceNum(String invoiceNum) {
		this.invoiceNum = invoiceNum;
	}

	public String getItemsJson() {
		return itemsJson;
	}

	public void setItemsJson(String itemsJson) {
		this.itemsJson = itemsJson;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public float getTotalTax() {
		return totalTax;
	}

	public void setTotalTax(float totalTax) {
		this.totalTax = totalTax;
	}

	public boolean isLockQuatation() {
		return lockQuatation;
	}

	public void setLockQuatation(boolean lockQuatation) {
		this.lockQuatation = lockQuatation;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public String getModuletype() {
		return moduletype;
	}

	public void setModuletype(String moduletype) {
		this.moduletype = moduletype;
	}

	public int getModuleReferenceId() {
		return moduleReferenceId;
	}

	public void setModuleReferenceId(int moduleReferenceId) {
		this.moduleReferenceId = moduleReferenceId;
	}

	public String getQuotationno() {
		return quotationno;
	}

	public void setQuotationno(String quotationno) {
		this.quotationno = quotationno;
	}
}
