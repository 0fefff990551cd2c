/*
 * Maps one row of the permissions table through JPA. Each row ties a module type, and optionally
 * one referenced item in that module, to a selection of recipients. The selection is held both as
 * raw XML and JSON text and as separate roles, divisions, subdivisions, users and groups strings,
 * plus user and contact flags. The owning Apartment and a SocietyGroupReference are loaded eagerly
 * with the row. Apart from the string constants, the class has no logic: each accessor reads or
 * writes one field.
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
import javax.persistence.Transient;

@Entity
@Table(name="permissions")
public class Permissions extends BaseDatabaseObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	
	/**
	 * Values intended for moduleType. That column is a free String, so nothing in this class
	 * checks that a stored value is one of these.
	 */
	public static final String MODULE_GROUPZ = "GROUPZ";
	public static final String MODULE_MEMBER = "MEMBER";
	public static final String MODULE_TEMPLATE = "TEMPLATES";
	public static final String MODULE_MESSAGES = "MESSAGES";
	public static final String MODULE_ALBUMS = "ALBUMS";
	public static final String MODULE_ISSUES = "ISSUES";
	public static final String MODULE_IMPORTANTDAYS = "IMPORTANTDAYS";
	public static final String MODULE_ISSUECOMMENTS = "ISSUE_COMMENTS";
	public static final String MODULE_ALBUMCOMMENTS = "ALBUM_COMMENTS";
	public static final String MODULE_MESSAGECOMMENTS = "MESSAGE_COMMENTS";
	public static final String MODULE_DUES = "DUES";
	public static final String MODULE_ATTENDANCE = "ATTENDANCE";
	public static final String MODULE_LEAVE_APPLICATION = "LEAVE_APPLICATION";
	
	@Transient
	public static final String USER_TAG = "user";
	
	@Transient
	public static final String CONTACT_TAG = "contact";
	
	@Transient
	public static final String BOTH_TAG = "both";
	
	/**
	 * Primary key assigned by the persistence provider on insert; a new, unsaved instance holds 0.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;
	
	/**
	 * Eager fetching loads the Apartment together with the permission, so getGroupz returns a
	 * loaded object even after the entity is detached.
	 */
	@OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="GroupzId", referencedColumnName="Id")
	private Apartment groupz;
	
	@Column(name="ModuleType")
	private String moduleType;
	
	/**
	 * -1 is both the Java initial value and the column default. An unset reference therefore reads
	 * -1 rather than 0, whether the object is new or loaded from a row inserted without this
	 * column.
	 */
	@Column(name = "ModuleReferenceId",columnDefinition="integer default -1")
	private int moduleReferenceId=-1;

	
	/**
	 * LONGTEXT lets the selection text exceed an ordinary VARCHAR length; the column definition
	 * only matters when the schema is generated from these annotations.
	 */
	@Column(name = "UserSelectionXML", columnDefinition="LONGTEXT")
	private String userSelectionXML;
	
	@Column(name = "UserSelectionJSON", columnDefinition="LONGTEXT")
	private String userSelectionJSON;
	
	@OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="SocietyGroupRefId", referencedColumnName="Id")
	private SocietyGroupReference societyGroupReference;

	/**
	 * Defaults to false in Java and 0 in the generated column, so unstaged is the starting state.
	 */
	@Column(name="Staged", columnDefinition = "Boolean default 0")
	private boolean staged;
	
	@Column(name="LastSynchTimestamp")
	private Date lastSynchTimestamp;
	
	/**
	 * Same -1 convention as moduleReferenceId: -1 means no user id has been recorded.
	 */
	@Column(name="PostedByUserId",columnDefinition="integer default -1")
	private int postedByUserId = -1;
	
	@Column(name="ApprovedByUserId",columnDefinition="integer default -1")
	private int approvedByUserId = -1;
	
	/**
	 * These recipient lists are stored as single strings; this class never parses or validates
	 * their contents.
	 */
	@Column(name="Roles")
	private String roles;
	
	@Column(name="Divisions")
	private String divisions;
	
	@Column(name="SubDivisions")
	private String subDivisions;
	
	@Column(name="Users")
	private String users;
	
	@Column(name="Groups")
	private String groups;
	
	@Column(name="CreatedDate")
	private Date createdDate;
	
	/**
	 * Both flags default to false in Java and to 0 in the generated columns.
	 */
	@Column(name="user", columnDefinition = "Boolean default 0")
	private boolean user;
	
	@Column(name="contact", columnDefinition = "Boolean default 0")
	private boolean contact;
	
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getModuleReferenceId() {
		return moduleReferenceId;
	}

	public void setModuleReferenceId(int moduleReferenceId) {
		this.moduleReferenceId = moduleReferenceId;
	}

	public String getUserSelectionXML() {
		return userSelectionXML;
	}

	public void setUserSelectionXML(String userSelectionXML) {
		this.userSelectionXML = userSelectionXML;
	}

	public boolean isStaged() {
		return staged;
	}

	public void setStaged(boolean staged) {
		this.staged = staged;
	}

	public Date getLastSynchTimestamp() {
		return lastSynchTimestamp;
	}

	public void setLastSynchTimestamp(Date lastSynchTimestamp) {
		this.lastSynchTimestamp = lastSynchTimestamp;
	}

	public SocietyGroupReference getSocietyGroupReference() {
		return societyGroupReference;
	}

	public void setSocietyGroupReference(SocietyGroupReference societyGroupReference) {
		this.societyGroupReference = societyGroupReference;
	}

	public String getUserSelectionJSON() {
		return userSelectionJSON;
	}

	public void setUserSelectionJSON(String userSelectionJSON) {
		this.userSelectionJSON = userSelectionJSON;
	}

	public Apartment getGroupz() {
		return groupz;
	}

	public void setGroupz(Apartment groupz) {
		this.groupz = groupz;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public int getPostedByUserId() {
		return postedByUserId;
	}

	public void setPostedByUserId(int postedByUserId) {
		this.postedByUserId = postedByUserId;
	}

	public int getApprovedByUserId() {
		return approvedByUserId;
	}

	public void setApprovedByUserId(int approvedByUserId) {
		this.approvedByUserId = approvedByUserId;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getDivisions() {
		return divisions;
	}

	public void setDivisions(String divisions) {
		this.divisions = divisions;
	}

	public String getSubDivisions() {
		return subDivisions;
	}

	public void setSubDivisions(String subDivisions) {
		this.subDivisions = subDivisions;
	}

	public String getUsers() {
		return users;
	}

	public void setUsers(String users) {
		this.users = users;
	}

	public String getGroups() {
		return groups;
	}

	public void setGroups(String groups) {
		this.groups = groups;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public boolean isUser() {
		return user;
	}

	public void setUser(boolean user) {
		this.user = user;
	}

	public boolean isContact() {
		return contact;
	}

	public void setContact(boolean contact) {
		this.contact = contact;
	}

	
	
	
	
}
