/*
 * Maps the issueescalations table as a JPA entity that describes one escalation step for a record
 * in some module: its level, scheduled and update times, triggered and closed flags, rule text,
 * creating member and contractor. All accessors store and return values as given, without checks.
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
@Table(name = "issueescalations")
public class IssueEscalations extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * Both flags are persisted with a database default of 0, so rows inserted without them read
	 * back as not triggered and not closed. The bean property names are triggered and closed,
	 * taken from isTriggered and setTriggered and from isClosed and setClosed.
	 */
	@Column(name = "istriggered", columnDefinition = "boolean default 0")
	private boolean isTriggered;

	@Column(name = "moduletype")
	private String moduleType;

	@Column(name = "modulereferenceid")
	private int moduleReferenceId; // referenceid based on moduletype

	/**
	 * A plain integer with no range check here; the level number is whatever the caller stores.
	 */
	@Column(name = "levelofescalation")
	private int levelOfEscalation;

	@Column(name = "escalationtime")
	private Date escalationTime;

	@Column(name = "updatedtime")
	private Date updatedTime;

	@Column(name = "isclosed", columnDefinition = "boolean default 0")
	private boolean isClosed;

	@Column(name = "createdDate")
	private Date createdDate;
	
	/**
	 * Mapped to the column spelled startdDate; the field name differs, so the column name here is
	 * what ties it to the table.
	 */
	@Column(name = "startdDate")
	private Date startDate;
	
	/**
	 * Despite the field name, this holds the whole UserFlatMapping row, joined eagerly through
	 * CreatedByMemberId. In the same way, contractorid below holds the whole Contractor row,
	 * joined through the contractorid column.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "CreatedByMemberId", referencedColumnName = "Id")
	private UserFlatMapping createdBymemberId;
 
	/**
	 * The declared length of 5012 applies when the provider generates the column.
	 */
	@Column(name = "escalationrule", length = 5012)
	private String escalationRule;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "contractorid", referencedColumnName = "Id")
	private Contractor contractorid;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isTriggered() {
		return isTriggered;
	}

	public void setTriggered(boolean isTriggered) {
		this.isTriggered = isTriggered;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public int getModuleReferenceId() {
		return moduleReferenceId;
	}

	public void setModuleReferenceId(int moduleReferenceId) {
		this.moduleReferenceId = moduleReferenceId;
	}

	public int getLevelOfEscalation() {
		return levelOfEscalation;
	}

	public void setLevelOfEscalation(int levelOfEscalation) {
		this.levelOfEscalation = levelOfEscalation;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

	public boolean isClosed() {
		return isClosed;
	}

	public void setClosed(boolean isClosed) {
		this.isClosed = isClosed;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Contractor getContractorid() {
		return contractorid;
	}

	public void setContractorid(Contractor contractorid) {
		this.contractorid = contractorid;
	}

	public String getEscalationRule() {
		return escalationRule;
	}

	public void setEscalationRule(String escalationRule) {
		this.escalationRule = escalationRule;
	}

	public UserFlatMapping getCreatedBymemberId() {
		return createdBymemberId;
	}

	public void setCreatedBymemberId(UserFlatMapping createdBymemberId) {
		this.createdBymemberId = createdBymemberId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEscalationTime() {
		return escalationTime;
	}

	public void setEscalationTime(Date escalationTime) {
		this.escalationTime = escalationTime;
	}
	
}
