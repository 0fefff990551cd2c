/*
 * Maps one row of the contractor table: a technician of one society with contact details, the
 * categories and shift used for automatic assignment, photo and proof images, and four levels of
 * escalation contacts with default delays. The mobile number is stored as one string
 * "+<country>.<number>", and the transient mobilePartOnly and mobileCountryCode fields are views
 * of it. Their getters re-derive them from the stored number on each call, and their setters write
 * the combined string back into mobileNumber, so only mobileNumber reaches the database.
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
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A technician that service requests are assigned to, with the people to escalate to at four
 * levels and the default delay before each level.
 */
@Entity
@Table(name = "contractor")
public class Contractor extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * Eager link to the owning society, loaded with the row.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;

	@Column(name = "Name")
	private String name;

	// Stored as "+<country>.<number>", as for Helper.
	@Column(name = "MobileNumber")
	private String mobileNumber;

	/**
	 * Not stored: a cache of the last part derived from mobileNumber or passed to
	 * setMobilePartOnly.
	 */
	@Transient
	private String mobilePartOnly;

	/**
	 * Not stored: starts at "91", and setMobilePartOnly uses this field as it stands when it
	 * rebuilds the number.
	 */
	@Transient
	private String mobileCountryCode = "91";

	@Column(name = "Email")
	private String email;

	// Service request categories this technician takes; auto assignment matches by substring.
	@Column(name = "Category", length = 1024)
	private String category;

	/**
	 * Active by default in Java and in the column definition, so a new contractor stays active
	 * until setActive(false).
	 */
	@Column(name = "IsActive", columnDefinition = "Boolean default true")
	private boolean active = true;

	/**
	 * Off by default in Java and in the column, so automatic assignment skips a contractor until
	 * this is turned on.
	 */
	@Column(name = "AutoAssign", columnDefinition = "Boolean default false")
	private boolean autoAssign = false;

	// Shift times as zero-padded "HH:mm", compared as text by auto assignment.
	@Column(name = "ShiftStartTime")
	private String shiftStartTime;

	@Column(name = "ShiftEndTime")
	private String shiftEndTime;

	@Column(name = "LastAssignedTime")
	private Date lastassignedtime;

	/**
	 * Starts at 0 in Java and in the column; this class has a getter but no setter for it.
	 */
	@Column(name = "SuccessfulIssuesHandled", columnDefinition = "integer default 0")
	private int successfulIssuesHandled = 0;

	/**
	 * LONGBLOB column definition so large image bytes fit; null until an image is set, and the
	 * same holds for proof.
	 */
	@Column(name = "Photo", columnDefinition = "LONGBLOB")
	@Lob
	private byte[] photo = null;

	@Column(name = "Proof", columnDefinition = "LONGBLOB")
	@Lob
	private byte[] proof = null;

	/**
	 * Each of the four escalation levels has the same three columns: name, number and email.
	 */
	@Column(name = "LevelOneEscalationName")
	private String levelOneEscalationName;

	@Column(name = "LevelOneEscalationNumber")
	private String levelOneEscalationNumber;

	@Column(name = "LevelOneEscalationEmail")
	private String levelOneEscalationEmail;

	@Column(name = "LevelTwoEscalationName")
	private String levelTwoEscalationName;

	@Column(name = "LevelTwoEscalationNumber")
	private String levelTwoEscalationNumber;

	@Column(name = "LevelTwoEscalationEmail")
	private String levelTwoEscalationEmail;

	@Column(name = "LevelThreeEscalationName")
	private String levelThreeEscalationName;

	@Column(name = "LevelThreeEscalationNumber")
	private String levelThreeEscalationNumber;

	@Column(name = "LevelThreeEscalationEmail")
	private String levelThreeEscalationEmail;

	@Column(name = "LevelFourEscalationName")
	private String levelFourEscalationName;

	@Column(name = "LevelFourEscalationNumber")
	private String levelFourEscalationNumber;

	@Column(name = "LevelFourEscalationEmail")
	private String levelFourEscalationEmail;

	// Default delays from assignment to each escalation level, in the form Utils.parseDateString
	// reads.
	@Column(name = "DefaultLevelOneEscalationTime")
	private String defaultLevelOneEscalationTime;

	/**
	 * Levels three and four have getters only in this class, so their default delays can only come
	 * from the stored row.
	 */
	@Column(name = "DefaultLevelTwoEscalationTime")
	private String defaultLevelTwoEscalationTime;

	@Column(name = "DefaultLevelThreeEscalationTime")
	private String defaultLevelThreeEscalationTime;

	@Column(name = "DefaultLevelFourEscalationTime")
	private String defaultLevelFourEscalationTime;

	/**
	 * 0 until the contractor is first saved.
	 */
	public int getId() {
		return id;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	/**
	 * The part after the first dot, or the whole number when it has no dot.
	 */
	public String getMobilePartOnly() {
		// Re-derived from mobileNumber on every call, so it follows setMobileNumber; when
		// mobileNumber is null the last cached value is returned instead.
		if (mobileNumber != null) {
			int index = mobileNumber.indexOf(".");
			// Example: "+44.12345" has its dot at index 3, giving "12345"; "12345" with no dot is
			// returned whole.
			mobilePartOnly = (index != -1) ? mobileNumber.substring(index + 1) : mobileNumber;
		}
		return mobilePartOnly;
	}

	public void setMobilePartOnly(String mobilePartOnly) {
		this.mobilePartOnly = mobilePartOnly;
		// Uses the mobileCountryCode field, which is "91" until getMobileCountryCode or
		// setMobileCountryCode has run on this instance; e.g. part "12345" with code "44" stored
		// gives "+44.12345".
		this.mobileNumber = "+" + mobileCountryCode + "." + mobilePartOnly;
	}

	/**
	 * The part before the first dot without its "+", or "91" when the number has no dot.
	 */
	public String getMobileCountryCode() {
		// When mobileNumber is null the cached field is returned unchanged, so a new contractor
		// reports "91".
		if (mobileNumber != null) {
			int index = mobileNumber.indexOf(".");
			if (index != -1) {
				String countryPart = mobileNumber.substring(0, index);
				// Example: "+44.12345" gives "44"; a prefix without "+", such as "44.12345", also
				// gives "44".
				mobileCountryCode = countryPart.startsWith("+") ? countryPart.substring(1) : countryPart;
			} else {
				// A number without a dot has no country part, so the code resets to "91" rather
				// than keeping an older value.
				mobileCountryCode = "91";
			}
		}
		return mobileCountryCode;
	}

	public void setMobileCountryCode(String mobileCountryCode) {
		this.mobileCountryCode = mobileCountryCode;
		// The part is taken through getMobilePartOnly, so it survives a country change:
		// "+91.12345" with code "44" becomes "+44.12345".
		this.mobileNumber = "+" + mobileCountryCode + "." + getMobilePartOnly();
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isAutoAssign() {
		return autoAssign;
	}

	public void setAutoAssign(boolean autoAssign) {
		this.autoAssign = autoAssign;
	}

	public void setLastassignedtime(Date lastassignedtime) {
		this.lastassignedtime = lastassignedtime;
	}

	public int getSuccessfulIssuesHandled() {
		return successfulIssuesHandled;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public byte[] getProof() {
		return proof;
	}

	public void setProof(byte[] proof) {
		this.proof = proof;
	}

	public String getLevelOneEscalationName() {
		return levelOneEscalationName;
	}

	public void setLevelOneEscalationName(String levelOneEscalationName) {
		this.levelOneEscalationName = levelOneEscalationName;
	}

	public String getLevelOneEscalationNumber() {
		return levelOneEscalationNumber;
	}

	public void setLevelOneEscalationNumber(String levelOneEscalationNumber) {
		this.levelOneEscalationNumber = levelOneEscalationNumber;
	}

	public String getLevelOneEscalationEmail() {
		return levelOneEscalationEmail;
	}

	public void setLevelOneEscalationEmail(String levelOneEscalationEmail) {
		this.levelOneEscalationEmail = levelOneEscalationEmail;
	}

	public String getLevelTwoEscalationName() {
		return levelTwoEscalationName;
	}

	public void setLevelTwoEscalationName(String levelTwoEscalationName) {
		this.levelTwoEscalationName = levelTwoEscalationName;
	}

	public String getLevelTwoEscalationNumber() {
		return levelTwoEscalationNumber;
	}

	public void setLevelTwoEscalationNumber(String levelTwoEscalationNumber) {
		this.levelTwoEscalationNumber = levelTwoEscalationNumber;
	}

	public String getLevelTwoEscalationEmail() {
		return levelTwoEscalationEmail;
	}

	public void setLevelTwoEscalationEmail(String levelTwoEscalationEmail) {
		this.levelTwoEscalationEmail = levelTwoEscalationEmail;
	}

	/**
	 * Level three and four escalation fields have getters only here, so their values come only
	 * from the stored row.
	 */
	public String getLevelThreeEscalationName() {
		return levelThreeEscalationName;
	}

	public String getLevelThreeEscalationNumber() {
		return levelThreeEscalationNumber;
	}

	public String getLevelThreeEscalationEmail() {
		return levelThreeEscalationEmail;
	}

	public String getLevelFourEscalationName() {
		return levelFourEscalationName;
	}

	public String getLevelFourEscalationNumber() {
		return levelFourEscalationNumber;
	}

	public String getLevelFourEscalationEmail() {
		return levelFourEscalationEmail;
	}

	public String getDefaultLevelOneEscalationTime() {
		return defaultLevelOneEscalationTime;
	}

	public void setDefaultLevelOneEscalationTime(String defaultLevelOneEscalationTime) {
		this.defaultLevelOneEscalationTime = defaultLevelOneEscalationTime;
	}

	public String getDefaultLevelTwoEscalationTime() {
		return defaultLevelTwoEscalationTime;
	}

	public void setDefaultLevelTwoEscalationTime(String defaultLevelTwoEscalationTime) {
		this.defaultLevelTwoEscalationTime = defaultLevelTwoEscalationTime;
	}

	public String getDefaultLevelThreeEscalationTime() {
		return defaultLevelThreeEscalationTime;
	}

	public String getDefaultLevelFourEscalationTime() {
		return defaultLevelFourEscalationTime;
	}

	/**
	 * Name and mobile number; IssueManagementBean.setContractorString finds the chosen contractor
	 * by this text.
	 */
	@Override
	public String toString() {
		// Example: name "Plumber A" with "+91.12345" gives "Plumber A [+91.12345]"; a null name or
		// number shows as the text "null".
		return name + " [" + mobileNumber + "]";
	}
}
