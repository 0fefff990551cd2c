/*
 * Persists the link between a user and a flat, with the role the user holds there and per-link
 * settings: super-user access, email and SMS opt-outs, an enabled flag, a numeric preferences
 * value and several timestamps. The user, flat and role load eagerly, so the status and display
 * methods can read through them directly. The status checks combine this mapping's enabled flag,
 * the user's enabled flag and the flat's start date. The text helpers build names and addresses
 * from the flat's registered person and apartment.
 */
package com.welderia.database.tables;

import com.welderia.modules.useractivity.UserActivityManager;
import com.welderia.util.Utils;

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

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

@Entity
@Table(name = "userflatmapping")
public class UserFlatMapping extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 7956793855515433892L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)	
	@Column(name="Id")
	private int id;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "UserId", referencedColumnName = "Id")	
	private User user;

	@OneToOne(fetch = FetchType.EAGER)
	@OnDelete(action = OnDeleteAction.CASCADE)
	@JoinColumn(name = "FlatId", referencedColumnName = "Id")	
	private Flat flat;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "RoleId", referencedColumnName = "Id")	
	private RoleDefinition role;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Column(name="SuperUserLoginEnabled",columnDefinition="Boolean")
	private boolean superUserLoginEnabled;

	@Column(name="AllowSuperUserToLogMyIssues",columnDefinition="Boolean")
	private boolean allowSuperUserToLogMyIssues;

	/**
	 * The database default of 0 matches the Java initializer false, so rows created here and rows
	 * inserted without a value agree.
	 */
	@Column(name="DontSendEmailsToMe",columnDefinition="Boolean default 0")
	private boolean dontSendEmails = false;

	@Column(name="DontSendSmsToMe",columnDefinition="Boolean default 0")
	private boolean dontSendSms = false;

	/**
	 * New mappings start enabled both in Java and through the column default of 1.
	 */
	@Column(name="enabled",columnDefinition="Boolean default 1")
	private boolean enabled = true;

	@Column(name="UserPreferences")
	private long userPreferences;

	public long getUserPreferences() {
		return userPreferences;
	}

	public void setUserPreferences(long userPreferences) {
		this.userPreferences = userPreferences;
	}

	@Column(name="DisabledDate")
	private Date disabledDate;	

	public Date getDisabledDate() {
		return disabledDate;
	}

	public void setDisabledDate(Date disabledDate) {
		this.disabledDate = disabledDate;
	}

	@Column(name = "LoginTimestamp")
	private Date loginTimeStamp;

	public Date getLoginTimeStamp() {
		return loginTimeStamp;
	}

	public void setLoginTimeStamp(Date loginTimeStamp) {
		this.loginTimeStamp = loginTimeStamp;
	}	

	public boolean isAllowSuperUserToLogMyIssues() {
		return allowSuperUserToLogMyIssues;
	}

	public void setAllowSuperUserToLogMyIssues(
			boolean allowSuperUserToLogMyIssues) {
		this.allowSuperUserToLogMyIssues = allowSuperUserToLogMyIssues;
	}

	public boolean isSuperUserLoginEnabled() {
		return superUserLoginEnabled;
	}

	public void setSuperUserLoginEnabled(boolean superUserLoginEnabled) {
		this.superUserLoginEnabled = superUserLoginEnabled;
	}

	public UserFlatMapping() {
		super();
		superUserLoginEnabled = false;
		allowSuperUserToLogMyIssues = false;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public RoleDefinition getRole() {
		return role;
	}

	public void setRole(RoleDefinition role) {
		this.role = role;
	}

	public Flat getFlat() {
		return flat;
	}

	public void setFlat(Flat flat) {
		this.flat = flat;
	}

	/**
	 * Needs a non-null flat with a registered person. A role with user management gives "Name
	 * (RoleName-ApartmentName)"; any other role, or no role, gives "Name,<complete address>".
	 */
	public String toString() {
		String result = flat.getRegisteredPerson().getName();
		if((getRole() != null)&&(getRole().isManageUsers())) {
			result+= " (" + role.getRoleName() + "-" + flat.getApartment().getName() + ")";
		} else {
			result += "," + flat.getCompleteAddress();
		}
		return result;
	}

	/**
	 * Yields "Name,DoorNo,ApartmentName" without consulting the role; the flat, its registered
	 * person and its apartment must be non-null.
	 */
	public String toShortDetailsString() {
		String result = flat.getRegisteredPerson().getName();
		result += "," + flat.getDoorNo() + "," + flat.getApartment().getName();
		return result;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getEnabledStr() {
		return Utils.booleanToString(enabled);
	}

	public boolean isDontSendEmails() {
		return dontSendEmails;
	}

	public void setDontSendEmails(boolean dontSendEmails) {
		this.dontSendEmails = dontSendEmails;
	}

	public boolean isDontSendSms() {
		return dontSendSms;
	}

	public void setDontSendSms(boolean dontSendSms) {
		this.dontSendSms = dontSendSms;
	}

	// true if either this mapping or its user is disabled
	public boolean getMappingOrUserDisabledStatus() {
		// Needs a non-null user. Unlike isMappingOrUserDisabled, this ignores the flat's start
		// date.
		boolean disabled = (!enabled) || (!user.isEnabled()) ;
		if(disabled) {
			return true;
		} 
		return false;
	}

	// also treats the mapping as disabled while the flat's start date lies in the future
	public boolean isMappingOrUserDisabled() {
		boolean disabled = (!enabled) || (!user.isEnabled()) ;
		if(disabled) {
			return true;
		} 

		// Both dates are cut to the start of their day, so a flat starting later today counts as
		// started: a start of today 15:00 becomes today 00:00, which is not after today 00:00, so
		// the result is false.
		Date startDate = flat.getStartDate();
		if(startDate != null) {
			startDate = Utils.getDayStart(startDate);
			Date now = Utils.getDayStart(new Date());
			return startDate.after(now);
		}
		return false;
	}

	/**
	 * Returns the exact negation of isMappingOrUserDisabled in every case: false when disabled,
	 * true when there is no start date, and otherwise true once the start day is today or earlier.
	 */
	public boolean isAccountStarted() {
		boolean disabled = (!enabled) || (!user.isEnabled()) ;
		if(disabled) {
			return false;
		} 

		Date startDate = flat.getStartDate();
		if(startDate != null) {
			startDate = Utils.getDayStart(startDate);
			Date now = Utils.getDayStart(new Date());
			return startDate.before(now) || startDate.equals(now);
		}
		return true;
	}

	/**
	 * With both numbers set the result is "Mobile : X\nLandline : Y". With only a mobile, the
	 * trailing newline remains. With neither, the result is empty.
	 */
	public String getContactDetails(){
		String details = "";
		String mobile = getFlat().getRegisteredPerson().getMobile();
		String landLine = getFlat().getRegisteredPerson().getPhone();

		if(!Utils.isNullOrEmpty(mobile)){
			details += "Mobile : "+ mobile + "\n";
		}
		if(!Utils.isNullOrEmpty(landLine)){
			details += "Landline : "+ landLine;
		}

		return details;
	}

	public boolean isContact(){
		return getFlat().isContact();
	}

	/**
	 * Records the text as a HISTORY activity against this mapping and the flat's apartment,
	 * passing null as the last argument.
	 */
	public void addHistoryString(String historyString) {
		UserActivityManager.logActivity(this, getFlat().getApartment(), UserActivity.HISTORY, historyString, null);
	}


	//this field is added to keep track of user synch time
	@Column(name="LastSynchTime")
	private Date lastSynchTime;

	public Date getLastSynchTime() {
		return lastSynchTime;
	}

	public void setLastSynchTime(Date lastSynchTime) {
		this.lastSynchTime = lastSynchTime;
	}	


}
