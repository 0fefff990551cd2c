/*
 * Maps one row of the issuehistory table. Each row records a named field and its value on an
 * Issue, with the date, the UserFlatMapping that made the update and the Apartment. It also holds
 * free-form updatedInfo text.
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
@Table(name = "issuehistory")
public class IssueHistory extends BaseDatabaseObject implements Serializable{

	private static final long serialVersionUID = -4462517949901820925L;
	
	/**
	 * The persistence provider generates this value (GenerationType.AUTO) when the row is first
	 * persisted; a new instance keeps 0 until then.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name="Id")	
	private int id;
	
	/**
	 * Eager fetch means that loading a history row also loads its Issue right away, and the same
	 * holds for the user mapping and apartment joins below.
	 */
	@OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="IssueId", referencedColumnName="Id")
	private Issue issue;
	
	@Column(name = "Date")
	private Date date;
	
	@Column(name = "FieldName")
	private String fieldName;
	
	/**
	 * The column is declared 1024 characters long, unlike updatedInfo below, which is declared
	 * LONGTEXT.
	 */
	@Column(name = "FieldValue",length=1024)
	private String fieldValue;
	
	/**
	 * Holds the whole UserFlatMapping entity, not an int, joined through the UpdatedBy column to
	 * that entity's Id.
	 */
	@OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="UpdatedBy", referencedColumnName="Id")	
	private UserFlatMapping ufmId;
	
	@OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="ApartmentId", referencedColumnName="Id")	
	private Apartment apartment;
	

	@Column(name = "UpdatedInfo",columnDefinition="LONGTEXT")
	private String updatedInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Issue getIssue() {
		return issue;
	}

	public void setIssue(Issue issue) {
		this.issue = issue;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public void setUpdatedInfo(String updatedInfo) {
		this.updatedInfo = updatedInfo;
	}

	public String getUpdatedInfo() {
		return updatedInfo;
	}

	public void setUfmId(UserFlatMapping ufmId) {
		this.ufmId = ufmId;
	}

	public UserFlatMapping getUfmId() {
		return ufmId;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public Apartment getApartment() {
		return apartment;
	}
	
	
}
