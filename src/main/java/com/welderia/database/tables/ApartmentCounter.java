/*
 * JPA entity keyed to an apartment id, holding one counter for each kind of record: users,
 * documents, notices, contacts, albums, messages, helpers, contractors, issues, invoices,
 * apartment expenses and quotations. It only stores values; callers read, increment and save them
 * through the plain getters and setters. Every counter starts at 1, both through the Java
 * initialisers for new objects and through the column defaults for rows inserted without a value.
 */
package com.welderia.database.tables;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="apartment_counter")
public class ApartmentCounter extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 315619592788237478L;

	/**
	 * Row id assigned on save; the link to the apartment is apartmentId.
	 */
	@Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @Column(name="Id")
    private int id;
	
	/**
	 * A plain integer column, not a mapped relation to Apartment.
	 */
	@Column(name="ApartmentId")
	private int apartmentId;

	/**
	 * Defaults to 1 in both Java and the column, so a fresh counter's first value is 1 rather than
	 * 0. The counters below follow the same rule.
	 */
	@Column(name="UserCounter", columnDefinition="int default 1")
	private int userCounter = 1;

	@Column(name="DocumentCounter", columnDefinition="int default 1")
	private int documentCounter = 1;

	@Column(name="NoticeCounter", columnDefinition="int default 1")
	private int noticeCounter = 1;

	@Column(name="ContactCounter", columnDefinition="int default 1")
	private int contactCounter = 1;

	@Column(name="AlbumCounter", columnDefinition="int default 1")
	private int albumCounter = 1;

	@Column(name="MessageCounter", columnDefinition="int default 1")
	private int messageCounter = 1;

	@Column(name="HelperCounter", columnDefinition="int default 1")
	private int helperCounter = 1;

	@Column(name="ContractorCounter", columnDefinition="int default 1")
	private int contractorCounter = 1;

	@Column(name="IssueCounter", columnDefinition="int default 1")
	private int issueCounter = 1;

	@Column(name="InvoiceCounter", columnDefinition="int default 1")
	private int invoiceCounter = 1;

	/**
	 * The column name is spelled differently from the field. The mapping uses the column string
	 * exactly as written, so the field, getter and setter names have no effect on the schema.
	 */
	@Column(name="ExpenseApartmenrCounter", columnDefinition="int default 1")
	private int expenseApartmentCounter = 1;

	@Column(name="QuotationCounter", columnDefinition="int default 1")
	private int quotationCounter = 1;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getApartmentId() {
		return apartmentId;
	}

	public void setApartmentId(int apartmentId) {
		this.apartmentId = apartmentId;
	}

	public int getUserCounter() {
		return userCounter;
	}

	public void setUserCounter(int userCounter) {
		this.userCounter = userCounter;
	}

	public int getDocumentCounter() {
		return documentCounter;
	}

	public void setDocumentCounter(int documentCounter) {
		this.documentCounter = documentCounter;
	}

	public int getNoticeCounter() {
		return noticeCounter;
	}

	public void setNoticeCounter(int noticeCounter) {
		this.noticeCounter = noticeCounter;
	}

	public int getContactCounter() {
		return contactCounter;
	}

	public void setContactCounter(int contactCounter) {
		this.contactCounter = contactCounter;
	}

	public int getAlbumCounter() {
		return albumCounter;
	}

	public void setAlbumCounter(int albumCounter) {
		this.albumCounter = albumCounter;
	}

	public int getMessageCounter() {
		return messageCounter;
	}

	public void setMessageCounter(int messageCounter) {
		this.messageCounter = messageCounter;
	}

	public int getHelperCounter() {
		return helperCounter;
	}

	public void setHelperCounter(int helperCounter) {
		this.helperCounter = helperCounter;
	}

	public int getContractorCounter() {
		return contractorCounter;
	}

	public void setContractorCounter(int contractorCounter) {
		this.contractorCounter = contractorCounter;
	}

	public int getIssueCounter() {
		return issueCounter;
	}

	public void setIssueCounter(int issueCounter) {
		this.issueCounter = issueCounter;
	}

	public int getInvoiceCounter() {
		return invoiceCounter;
	}

	public void setInvoiceCounter(int invoiceCounter) {
		this.invoiceCounter = invoiceCounter;
	}

	public int getExpenseApartmentCounter() {
		return expenseApartmentCounter;
	}

	/**
	 * Stores the value exactly as given; the caller supplies the next number.
	 */
	public void setExpenseApartmentCounter(int expenseApartmentCounter) {
		this.expenseApartmentCounter = expenseApartmentCounter;
	}

	public int getQuotationCounter() {
		return quotationCounter;
	}

	public void setQuotationCounter(int quotationCounter) {
		this.quotationCounter = quotationCounter;
	}
	
	
	
}
