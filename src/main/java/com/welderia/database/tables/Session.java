/*
 * Maps one row of the session table, which holds a logged-in user's context as plain columns: ids,
 * role, names, division fields, an idle timeout and two login timestamps. Unlike the joined
 * entities beside it, related records are kept as raw int ids rather than mapped objects. So
 * loading a session neither fetches nor checks those other tables. A new instance starts active
 * with role value 0, and its Date and String fields stay null until set. Every accessor is a plain
 * read or write with no validation.
 */
package com.welderia.database.tables;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "session")
public class Session extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;
	
	/**
	 * Plain int copy of a UserFlatMapping id, not a join; it stays 0 when never set.
	 */
	@Column(name = "UserFlatMappingId")
	private int userFlatMappingId;
	
	@Column(name = "GroupzId")
	private int groupzId;
	
	/**
	 * Stored alongside groupzId and groupzCode as separate columns, so nothing here keeps the
	 * three consistent with each other.
	 */
	@Column(name = "GroupzType")
	private int groupzType;
	
	@Column(name = "GroupzCode")
	private String groupzCode;
	
	/**
	 * Stored exactly as given; this class does no expiry check against the timestamps below.
	 */
	@Column(name = "idleTimeOut")
	private int idleTimeOut;
	
	/**
	 * The Java initializer matches the column default, so a session counts as active whether it
	 * was built in memory or inserted without a value.
	 */
	@Column(name = "ActiveFlag", columnDefinition = "Boolean default true")
	private boolean activeFlag = true;
	
	/**
	 * The login time and the last access time are set independently, and nothing here keeps the
	 * access time at or after the login time.
	 */
	@Column(name = "loginTimeStamp")
	private Date loginTimeStamp;

	@Column(name = "loginAccessTimeStamp")
	private Date loginAccessTimeStamp;
	
	/**
	 * Explicitly 0 on new instances, the same value an int field would get anyway.
	 */
	@Column(name = "RoleValue")
	private int roleValue = 0;
	
	@Column(name = "RoleName")
	private String roleName;
	
	@Column(name = "RegisteredPersonName")
	private String registeredPersonName;
	
	@Column(name = "FlatId")
	private int flatId;
	
	@Column(name = "SubDivision")
	private String subDivision;
	
	@Column(name = "Division")
	private String division;
	
	/**
	 * This field name starts with a capital letter, unlike the rest, which is why its setter
	 * assigns it without a this qualifier.
	 */
	@Column(name = "ProfilePhotoId")
	private int ProfilePhotoId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isActiveFlag() {
		return activeFlag;
	}

	public void setActiveFlag(boolean activeFlag) {
		this.activeFlag = activeFlag;
	}

	public Date getLoginTimeStamp() {
		return loginTimeStamp;
	}

	public void setLoginTimeStamp(Date loginTimeStamp) {
		this.loginTimeStamp = loginTimeStamp;
	}

	public int getIdleTimeOut() {
		return idleTimeOut;
	}

	public void setIdleTimeOut(int idleTimeOut) {
		this.idleTimeOut = idleTimeOut;
	}

	public Date getLoginAccessTimeStamp() {
		return loginAccessTimeStamp;
	}

	public void setLoginAccessTimeStamp(Date loginAccessTimeStamp) {
		this.loginAccessTimeStamp = loginAccessTimeStamp;
	}

	public int getUserFlatMappingId() {
		return userFlatMappingId;
	}

	public void setUserFlatMappingId(int userFlatMappingId) {
		this.userFlatMappingId = userFlatMappingId;
	}

	public int getGroupzId() {
		return groupzId;
	}

	public void setGroupzId(int groupzId) {
		this.groupzId = groupzId;
	}

	public int getGroupzType() {
		return groupzType;
	}

	public void setGroupzType(int groupzType) {
		this.groupzType = groupzType;
	}

	public int getRoleValue() {
		return roleValue;
	}

	public void setRoleValue(int roleValue) {
		this.roleValue = roleValue;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRegisteredPersonName() {
		return registeredPersonName;
	}

	public void setRegisteredPersonName(String registeredPersonName) {
		this.registeredPersonName = registeredPersonName;
	}

	public int getFlatId() {
		return flatId;
	}

	public void setFlatId(int flatId) {
		this.flatId = flatId;
	}

	public String getSubDivision() {
		return subDivision;
	}

	public void setSubDivision(String subDivision) {
		this.subDivision = subDivision;
	}

	public String getDivision() {
		return division;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public int getProfilePhotoId() {
		return ProfilePhotoId;
	}

	public void setProfilePhotoId(int profilePhotoId) {
		// The parameter differs from the field only in the case of its first letter, so the plain
		// name resolves to the field.
		ProfilePhotoId = profilePhotoId;
	}

	public String getGroupzCode() {
		return groupzCode;
	}

	public void setGroupzCode(String groupzCode) {
		this.groupzCode = groupzCode;
	}
	
}
