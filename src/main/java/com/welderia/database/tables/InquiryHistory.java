/*
 * JPA entity for a row of the InquiryHistory table, linked eagerly to an Inquiry, an Apartment and
 * an ImportantNumber contact. It holds a ChangedField name, OldValues and NewValues texts, an
 * update time and a description. Every member is a plain field accessor, with no derived values
 * and no checks.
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
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "InquiryHistory")
public class InquiryHistory extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 2506746118802307728L;
	

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;
	
	@OneToOne(fetch = FetchType.EAGER) 
	@JoinColumn(name = "groupzId", referencedColumnName = "Id") 
	private Apartment apartment;
	
	@OneToOne(fetch = FetchType.EAGER) 
	@JoinColumn(name = "ContactsId", referencedColumnName = "Id") 
	private ImportantNumber contacts;
	
	/**
	 * The Inquiry is joined through the InquiryId column and loaded eagerly, so reading a history
	 * row also loads that inquiry along with its own eagerly fetched apartment and contact.
	 */
	@OneToOne(fetch = FetchType.EAGER) 
	@JoinColumn(name = "InquiryId", referencedColumnName = "Id")
	private Inquiry inquiry;
	
	/**
	 * Declares a column length of 2000, the same as Inquiry's description.
	 */
	@Column(name = "Description", length = 2000)
	private String description;
	
	/**
	 * updatedTime, field, oldValues and newValues start as null and stay unset until the code
	 * filling the row assigns them.
	 */
	@Column(name = "UpdatedTime")
	private Date updatedTime = null;
	
	@Column(name = "ChangedField")
	private String field = null;
	
	@Column(name = "OldValues")
	private String oldValues = null;
	
	@Column(name = "NewValues")
	private String newValues = null;
	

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
	
	public void setContacts(ImportantNumber contacts) {
		this.contacts = contacts;
	}

	public ImportantNumber getContacts() {
		return contacts;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
	
	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	public void setInquiry(Inquiry inquiry) {
		this.inquiry = inquiry;
	}

	public Inquiry getInquiry() {
		return inquiry;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getField() {
		return field;
	}

	public void setOldValues(String oldValues) {
		this.oldValues = oldValues;
	}

	public String getOldValues() {
		return oldValues;
	}

	public void setNewValues(String newValues) {
		this.newValues = newValues;
	}

	public String getNewValues() {
		return newValues;
	}
}
