/*
 * JPA entity for a login account. It holds user name, password, email and SMS number as text,
 * admin and enabled flags, the Builder id it was registered under, and the date it was disabled.
 * All fields are plain values with getters and setters. Links to societies are held in other
 * tables.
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

/**
 * A login account. Its memberships in societies are UserFlatMapping rows (UserId).
 */
@Entity
@Table(name = "user")
public class User extends BaseDatabaseObject implements Serializable {

	/**
	 * A fixed non-default value. Serialized User objects stay readable only while this number is
	 * left unchanged.
	 */
	private static final long serialVersionUID = -2647339021653894725L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	@Column(name = "UserName")
	private String userName;

	@Column(name = "Password")
	private String password;

	@Column(name = "Email")
	private String email;

	/**
	 * Mobile number used as the sender of SMS (for the administrator).
	 */
	@Column(name = "Sms")
	private String sms;

	/**
	 * The Java defaults (not admin, enabled) match the column defaults, so an object built in code
	 * and a row inserted without these columns agree.
	 */
	@Column(name = "IsAdmin", columnDefinition = "Boolean default 0")
	private boolean admin = false;

	@Column(name = "Enabled", columnDefinition = "Boolean default 1")
	private boolean enabled = true;

	/**
	 * Id of the Builder (groupz base) the account was registered under.
	 */
	@Column(name = "GbaseId")
	private int gbaseid;

	/**
	 * setEnabled does not touch this date, so the flag and the date stay in step only when callers
	 * set both.
	 */
	@Column(name = "DisabledDate")
	private Date disabledDate;

	public int getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getGbaseid() {
		return gbaseid;
	}

	public void setGbaseid(int gbaseid) {
		this.gbaseid = gbaseid;
	}

	public Date getDisabledDate() {
		return disabledDate;
	}

	public void setDisabledDate(Date disabledDate) {
		this.disabledDate = disabledDate;
	}
}
