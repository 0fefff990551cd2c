/*
 * Maps the invoiceextentiondetail table as a JPA entity that carries extra invoice fields (invoice
 * and e-way numbers, purchase order, delivery note and dispatch details) together with eager links
 * to a user-flat mapping, an apartment and a due record. Every field is read and written through
 * plain accessors with no checks, so any value, including null, is stored as given.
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
@Table(name = "invoiceextentiondetail")
public class InvoiceExtentionDetail extends  BaseDatabaseObject implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The persistence provider fills this in on insert under the AUTO strategy; a new, unsaved
	 * object holds 0 here.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;
	
	/**
	 * Many-to-one, so several detail rows may point at the same mapping row; EAGER means that
	 * loading a detail also loads that mapping.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "userFlatMappingId", referencedColumnName = "Id")
	private UserFlatMapping userFlatMapping;
	
	/**
	 * Both one-to-one links are eager, so each load of a detail row also fetches its apartment and
	 * due record through the ApartmentId and DuesId columns.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "DuesId", referencedColumnName = "Id")
	private DueMaster dueMaster;
	
	@Column(name = "InvoiceNo")
	private String invoiceNo;
	
	/**
	 * Stored in the ewayno column. Because the second letter is upper-case, the JavaBeans property
	 * name is eWayNo, which is why its accessors are geteWayNo and seteWayNo.
	 */
	@Column(name = "ewayno")
	private String eWayNo;

	@Column(name = "Comments")
	private String  comments;
	
	@Column(name = "PurchaseOrderRef")
	private String purchaseOrderRef;
	
	@Column(name = "PurchaseOrderDate")
	private Date purchaseOrderDate;
	
	@Column(name = "InvoiceReference")
	private String invoiceRef;
	
	/**
	 * The DeleveryNote and DeleveryNoteDate column names must match the table exactly; renaming
	 * only the field keeps the mapping, since the column is named here.
	 */
	@Column(name = "DeleveryNote")
	private String deleveryNote;
	
	@Column(name = "DeleveryNoteDate")
	private Date deleveryNoteDate;
	
	
	@Column(name = "DispatchRef")
	private String dispatchRef;
	
	@Column(name = "DispatchedBy")
	private String dispatchedBy;
	
	@Column(name = "Destination")
	private String destination;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	

	public DueMaster getDueMaster() {
		return dueMaster;
	}

	public void setDueMaster(DueMaster dueMaster) {
		this.dueMaster = dueMaster;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}
	
	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getPurchaseOrderRef() {
		return purchaseOrderRef;
	}

	public void setPurchaseOrderRef(String purchaseOrderRef) {
		this.purchaseOrderRef = purchaseOrderRef;
	}

	public Date getPurchaseOrderDate() {
		return purchaseOrderDate;
	}

	public void setPurchaseOrderDate(Date purchaseOrderDate) {
		this.purchaseOrderDate = purchaseOrderDate;
	}

	public String getInvoiceRef() {
		return invoiceRef;
	}

	public void setInvoiceRef(String invoiceRef) {
		this.invoiceRef = invoiceRef;
	}

	public String getDeleveryNote() {
		return deleveryNote;
	}

	public void setDeleveryNote(String deleveryNote) {
		this.deleveryNote = deleveryNote;
	}

	public String getDispatchRef() {
		return dispatchRef;
	}

	public void setDispatchRef(String dispatchRef) {
		this.dispatchRef = dispatchRef;
	}

	public String getDispatchedBy() {
		return dispatchedBy;
	}

	public void setDispatchedBy(String dispatchedBy) {
		this.dispatchedBy = dispatchedBy;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public Date getDeleveryNoteDate() {
		return deleveryNoteDate;
	}

	public void setDeleveryNoteDate(Date deleveryNoteDate) {
		this.deleveryNoteDate = deleveryNoteDate;
	}

	/**
	 * The accessor names keep the lower-case e so that bean tools resolve the property as eWayNo
	 * rather than EWayNo.
	 */
	public String geteWayNo() {
		return eWayNo;
	}

	public void seteWayNo(String eWayNo) {
		this.eWayNo = eWayNo;
	}
	
	
	

}
