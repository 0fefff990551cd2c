/*
 * Maps one row of the metaform table: a title, a description and a LONGTEXT roles selection, plus
 * eagerly loaded links to a RuleEngine row, a UserFlatMapping member, an Apartment and a Builder
 * base. The getters and setters only store and return values, with no validation or derived state.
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
@Table(name = "metaform")
public class MetaForm extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 3405598331659150058L;
	
	public MetaForm() {
	}
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;
	
	@Column(name = "Title")
	private String title;
	
	@Column(name = "Description")
	private String description;
	
	/**
	 * LONGTEXT leaves the roles selection unbounded in length; this class stores it as a plain
	 * string and never parses it.
	 */
	@Column(name = "RolesSelection", columnDefinition = "LONGTEXT")
	private String rolesSelection;
	
	/**
	 * Despite the Id suffix, ruleId, memberId and groupzId hold the joined entities themselves,
	 * fetched eagerly, not numeric keys.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "RuleId", referencedColumnName = "Id")
	private RuleEngine ruleId;
	
	/**
	 * Defaults to false both in Java and in the column definition, so rows inserted without this
	 * column also read as false.
	 */
	@Column(name = "OnDemand", columnDefinition = "Boolean default false")
	private boolean onDemand = false;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "MemberId", referencedColumnName = "Id")
	private UserFlatMapping memberId;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "GroupzId", referencedColumnName = "Id")
	private Apartment groupzId;

	/**
	 * Unlike the other links, this one is many-to-one, so several forms may share one Builder row.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "groupzbaseid", referencedColumnName = "Id")
	private Builder groupzBase;

	@Column(name = "CreatedDate")
	private Date createdDate;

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
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getRolesSelection() {
		return rolesSelection;
	}
	
	public void setRolesSelection(String rolesSelection) {
		this.rolesSelection = rolesSelection;
	}

	public RuleEngine getRuleId() {
		return ruleId;
	}

	public void setRuleId(RuleEngine ruleId) {
		this.ruleId = ruleId;
	}

	public UserFlatMapping getMemberId() {
		return memberId;
	}

	public void setMemberId(UserFlatMapping memberId) {
		this.memberId = memberId;
	}

	public Apartment getGroupzId() {
		return groupzId;
	}

	public void setGroupzId(Apartment apartment) {
		this.groupzId = apartment;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public boolean isOnDemand() {
		return onDemand;
	}

	public void setOnDemand(boolean onDemand) {
		this.onDemand = onDemand;
	}

	public Builder getGroupzBase() {
		return groupzBase;
	}

	public void setGroupzBase(Builder groupzBase) {
		this.groupzBase = groupzBase;
	}

}
