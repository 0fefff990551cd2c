/*
 * JPA entity for the escalations table. It stores a title, a creation date, four default time
 * strings and four tiers of contact name, phone number and email, and it eagerly links three
 * related entities. Each tier's phone number is persisted as one text column. Two transient fields
 * per tier split that number at its first dot into a country code and a mobile part. The getters
 * for those parts re-derive and cache them from the stored number, and the setters rebuild the
 * stored number as "+" code "." part. Persistence annotations sit on fields, so JPA reads and
 * writes the fields directly and bypasses this split and rebuild logic.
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
import javax.persistence.Transient;

@Entity
@Table(name = "escalations")
public class Escalations extends BaseDatabaseObject implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after compatible edits to the class;
	 * changing it makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 4651614276507092343L;

	/**
	 * Assigned by the provider's AUTO strategy on insert; a new, unsaved instance holds 0.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * Many escalation rows may point at the same Builder row through groupzbaseid, and EAGER loads
	 * it together with each escalation.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "groupzbaseid", referencedColumnName = "Id")
	private Builder groupzBase;

	/**
	 * Holds the joined UserFlatMapping entity itself, not a key, and is loaded eagerly through the
	 * MemberId column.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "MemberId", referencedColumnName = "Id")
	private UserFlatMapping memberId;

	/**
	 * Holds the joined Apartment entity, not a key, loaded eagerly through GroupzId.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "GroupzId", referencedColumnName = "Id")
	private Apartment groupzId;

	@Column(name = "Title")
	private String title;
	@Column(name = "CreatedOn")
	private Date createdOn;

	@Column(name = "LevelOneEscalationName")
	private String levelOneEscalationName;
	/**
	 * The tier setters store this in the form "+91.9876543210", but text set directly through its
	 * own setter is kept as given and is later split at its first dot.
	 */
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

	/**
	 * Never stored. It caches the digits after the first dot of the tier-one number and is
	 * overwritten whenever its getter runs while a number is set.
	 */
	@Transient
	private String levelOneEscalationNumber_mobilePartOnly;
	/**
	 * Starts empty so that setting the mobile part first still builds a number, "+.digits", until
	 * a code is supplied.
	 */
	@Transient
	private String levelOne_mobileCountryCode = "";

	/**
	 * Tiers two to four repeat the tier-one split pair exactly, and each pair is tied only to its
	 * own number column.
	 */
	@Transient
	private String levelTwoEscalationNumber_mobilePartOnly;
	@Transient
	private String levelTwo_mobileCountryCode = "";

	@Transient
	private String levelThreeEscalationNumber_mobilePartOnly;
	@Transient
	private String levelThree_mobileCountryCode = "";

	@Transient
	private String levelFourEscalationNumber_mobilePartOnly;
	@Transient
	private String levelFour_mobileCountryCode = "";

	/**
	 * These defaults apply only to instances built with new; a row loaded by JPA gets whatever its
	 * column holds, including null.
	 */
	@Column(name = "DefaultLevelOneEscalationTime")
	private String defaultLevelOneEscalationTime = "8 hours";
	@Column(name = "DefaultLevelTwoEscalationTime")
	private String defaultLevelTwoEscalationTime = "1 day";
	@Column(name = "DefaultLevelThreeEscalationTime")
	private String defaultLevelThreeEscalationTime = "2 days";
	@Column(name = "DefaultLevelFourEscalationTime")
	private String defaultLevelFourEscalationTime = "1 week";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Builder getGroupzBase() {
		return groupzBase;
	}

	public void setGroupzBase(Builder groupzBase) {
		this.groupzBase = groupzBase;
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

	public void setGroupzId(Apartment groupzId) {
		this.groupzId = groupzId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getLevelThreeEscalationName() {
		return levelThreeEscalationName;
	}

	public void setLevelThreeEscalationName(String levelThreeEscalationName) {
		this.levelThreeEscalationName = levelThreeEscalationName;
	}

	public String getLevelThreeEscalationNumber() {
		return levelThreeEscalationNumber;
	}

	public void setLevelThreeEscalationNumber(String levelThreeEscalationNumber) {
		this.levelThreeEscalationNumber = levelThreeEscalationNumber;
	}

	public String getLevelThreeEscalationEmail() {
		return levelThreeEscalationEmail;
	}

	public void setLevelThreeEscalationEmail(String levelThreeEscalationEmail) {
		this.levelThreeEscalationEmail = levelThreeEscalationEmail;
	}

	public String getLevelFourEscalationName() {
		return levelFourEscalationName;
	}

	public void setLevelFourEscalationName(String levelFourEscalationName) {
		this.levelFourEscalationName = levelFourEscalationName;
	}

	public String getLevelFourEscalationNumber() {
		return levelFourEscalationNumber;
	}

	public void setLevelFourEscalationNumber(String levelFourEscalationNumber) {
		this.levelFourEscalationNumber = levelFourEscalationNumber;
	}

	public String getLevelFourEscalationEmail() {
		return levelFourEscalationEmail;
	}

	public void setLevelFourEscalationEmail(String levelFourEscalationEmail) {
		this.levelFourEscalationEmail = levelFourEscalationEmail;
	}

	/**
	 * Recomputes the part on each call: "+91.9876543210" gives "9876543210", and a number with no
	 * dot, such as "9876543210", is returned whole. With a null number, the cached field is
	 * returned unchanged.
	 */
	public String getLevelOneEscalationNumber_mobilePartOnly() {
		if (levelOneEscalationNumber != null) {
			int index = levelOneEscalationNumber.indexOf(".");
			if (index != -1) {
				// Only the first dot splits the number, so "+1.234.567" yields "234.567".
				levelOneEscalationNumber_mobilePartOnly = this.levelOneEscalationNumber.substring(index + 1);
			} else {
				levelOneEscalationNumber_mobilePartOnly = levelOneEscalationNumber;
			}
		}
		return levelOneEscalationNumber_mobilePartOnly;
	}

	/**
	 * Rebuilds the stored number from the cached country code. With code "44" and part "7700900",
	 * the number becomes "+44.7700900". A null part is concatenated as the text "null".
	 */
	public void setLevelOneEscalationNumber_mobilePartOnly(String levelOneEscalationNumber_mobilePartOnly) {
		this.levelOneEscalationNumber_mobilePartOnly = levelOneEscalationNumber_mobilePartOnly;
		// The code used here is whatever was last cached. If the number was set directly, call
		// getLevelOne_mobileCountryCode first. Otherwise, after
		// setLevelOneEscalationNumber("+91.111"), setting part "222" gives "+.222" and the prefix
		// is lost.
		this.levelOneEscalationNumber = "+" + this.levelOne_mobileCountryCode + "."
				+ this.levelOneEscalationNumber_mobilePartOnly;

	}

	/**
	 * Takes the text before the first dot and drops one leading "+": "+91.98" and "91.98" both
	 * give "91", and a number with no dot gives "". The result is cached for the part setter to
	 * reuse.
	 */
	public String getLevelOne_mobileCountryCode() {
		if (levelOneEscalationNumber != null) {
			int index = levelOneEscalationNumber.indexOf(".");
			if (index != -1) {
				String countryPart = levelOneEscalationNumber.substring(0, index);
				if (countryPart.startsWith("+")) {
					levelOne_mobileCountryCode = countryPart.substring(1);
				} else {
					levelOne_mobileCountryCode = countryPart;
				}
			} else {
				// A dotless number clears any code cached earlier, so the next rebuild has an
				// empty prefix.
				levelOne_mobileCountryCode = "";
			}
		}
		return levelOne_mobileCountryCode;
	}

	/**
	 * Uses the same rebuild as the mobile-part setter. Calling the two setters in either order
	 * gives the same final number. With "91" and "9876543210", code first leaves the number unset
	 * and then gives "+91.9876543210"; part first gives "+.9876543210" and then the same result.
	 */
	public void setLevelOne_mobileCountryCode(String levelOne_mobileCountryCode) {
		// The code is stored before the rebuild so that the concatenation below uses it.
		this.levelOne_mobileCountryCode = levelOne_mobileCountryCode;
		// Calling the getter instead of reading the field refreshes the cached part from the
		// stored number. It returns null only when neither a number nor a part has been set, and
		// in that case no number is built.
		if (getLevelOneEscalationNumber_mobilePartOnly() == null) {
			return;
		}
		this.levelOneEscalationNumber = "+" + this.levelOne_mobileCountryCode + "."
				+ this.levelOneEscalationNumber_mobilePartOnly;

	}

	/**
	 * Same first-dot split and caching as the tier-one getter, applied to the level-two number
	 * only.
	 */
	public String getLevelTwoEscalationNumber_mobilePartOnly() {
		if (levelTwoEscalationNumber != null) {
			int index = levelTwoEscalationNumber.indexOf(".");
			if (index != -1) {
				levelTwoEscalationNumber_mobilePartOnly = this.levelTwoEscalationNumber.substring(index + 1);
			} else {
				levelTwoEscalationNumber_mobilePartOnly = levelTwoEscalationNumber;
			}
		}
		return levelTwoEscalationNumber_mobilePartOnly;
	}

	/**
	 * As with tier one, the rebuild uses the cached tier-two code, so read
	 * getLevelTwo_mobileCountryCode first if the number was set directly.
	 */
	public void setLevelTwoEscalationNumber_mobilePartOnly(String levelTwoEscalationNumber_mobilePartOnly) {
		this.levelTwoEscalationNumber_mobilePartOnly = levelTwoEscalationNumber_mobilePartOnly;
		this.levelTwoEscalationNumber = "+" + this.levelTwo_mobileCountryCode + "."
				+ this.levelTwoEscalationNumber_mobilePartOnly;

	}

	public String getLevelTwo_mobileCountryCode() {
		if (levelTwoEscalationNumber != null) {
			int index = levelTwoEscalationNumber.indexOf(".");
			if (index != -1) {
				String countryPart = levelTwoEscalationNumber.substring(0, index);
				if (countryPart.startsWith("+")) {
					levelTwo_mobileCountryCode = countryPart.substring(1);
				} else {
					levelTwo_mobileCountryCode = countryPart;
				}
			} else {
				levelTwo_mobileCountryCode = "";
			}
		}
		return levelTwo_mobileCountryCode;
	}

	/**
	 * Same order rules as the tier-one code setter: the number is built only once a number or part
	 * exists.
	 */
	public void setLevelTwo_mobileCountryCode(String levelTwo_mobileCountryCode) {
		this.levelTwo_mobileCountryCode = levelTwo_mobileCountryCode;
		if (getLevelTwoEscalationNumber_mobilePartOnly() == null) {
			return;
		}
		this.levelTwoEscalationNumber = "+" + this.levelTwo_mobileCountryCode + "."
				+ this.levelTwoEscalationNumber_mobilePartOnly;

	}

	public String getLevelThreeEscalationNumber_mobilePartOnly() {
		if (levelThreeEscalationNumber != null) {
			int index = levelThreeEscalationNumber.indexOf(".");
			if (index != -1) {
				levelThreeEscalationNumber_mobilePartOnly = this.levelThreeEscalationNumber.substring(index + 1);
			} else {
				levelThreeEscalationNumber_mobilePartOnly = levelThreeEscalationNumber;
			}
		}
		return levelThreeEscalationNumber_mobilePartOnly;
	}

	/**
	 * Tier three rebuild; it relies on the cached tier-three code in the same way as the other
	 * tiers.
	 */
	public void setLevelThreeEscalationNumber_mobilePartOnly(String levelThreeEscalationNumber_mobilePartOnly) {
		this.levelThreeEscalationNumber_mobilePartOnly = levelThreeEscalationNumber_mobilePartOnly;
		this.levelThreeEscalationNumber = "+" + this.levelThree_mobileCountryCode + "."
				+ this.levelThreeEscalationNumber_mobilePartOnly;

	}

	public String getLevelThree_mobileCountryCode() {
		if (levelThreeEscalationNumber != null) {
			int index = levelThreeEscalationNumber.indexOf(".");
			if (index != -1) {
				String countryPart = levelThreeEscalationNumber.substring(0, index);
				if (countryPart.startsWith("+")) {
					levelThree_mobileCountryCode = countryPart.substring(1);
				} else {
					levelThree_mobileCountryCode = countryPart;
				}
			} else {
				levelThree_mobileCountryCode = "";
			}
		}
		return levelThree_mobileCountryCode;
	}

	public void setLevelThree_mobileCountryCode(String levelThree_mobileCountryCode) {
		this.levelThree_mobileCountryCode = levelThree_mobileCountryCode;
		if (getLevelThreeEscalationNumber_mobilePartOnly() == null) {
			return;
		}
		this.levelThreeEscalationNumber = "+" + this.levelThree_mobileCountryCode + "."
				+ this.levelThreeEscalationNumber_mobilePartOnly;

	}

	public String getLevelFourEscalationNumber_mobilePartOnly() {
		if (levelFourEscalationNumber != null) {
			int index = levelFourEscalationNumber.indexOf(".");
			if (index != -1) {
				levelFourEscalationNumber_mobilePartOnly = this.levelFourEscalationNumber.substring(index + 1);
			} else {
				levelFourEscalationNumber_mobilePartOnly = levelFourEscalationNumber;
			}
		}
		return levelFourEscalationNumber_mobilePartOnly;
	}

	public void setLevelFourEscalationNumber_mobilePartOnly(String levelFourEscalationNumber_mobilePartOnly) {
		this.levelFourEscalationNumber_mobilePartOnly = levelFourEscalationNumber_mobilePartOnly;
		this.levelFourEscalationNumber = "+" + this.levelFour_mobileCountryCode + "."
				+ this.levelFourEscalationNumber_mobilePartOnly;

	}

	public String getLevelFour_mobileCountryCode() {
		if (levelFourEscalationNumber != null) {
			int index = levelFourEscalationNumber.indexOf(".");
			if (index != -1) {
				String countryPart = levelFourEscalationNumber.substring(0, index);
				if (countryPart.startsWith("+")) {
					levelFour_mobileCountryCode = countryPart.substring(1);
				} else {
					levelFour_mobileCountryCode = countryPart;
				}
			} else {
				levelFour_mobileCountryCode = "";
			}
		}
		return levelFour_mobileCountryCode;
	}

	/**
	 * Tier four code setter; it refreshes the part through its getter before rebuilding, exactly
	 * as the other tiers do.
	 */
	public void setLevelFour_mobileCountryCode(String levelFour_mobileCountryCode) {
		this.levelFour_mobileCountryCode = levelFour_mobileCountryCode;
		if (getLevelFourEscalationNumber_mobilePartOnly() == null) {
			return;
		}
		this.levelFourEscalationNumber = "+" + this.levelFour_mobileCountryCode + "."
				+ this.levelFourEscalationNumber_mobilePartOnly;

	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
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

	public void setDefaultLevelThreeEscalationTime(String defaultLevelThreeEscalationTime) {
		this.defaultLevelThreeEscalationTime = defaultLevelThreeEscalationTime;
	}

	public String getDefaultLevelFourEscalationTime() {
		return defaultLevelFourEscalationTime;
	}

	public void setDefaultLevelFourEscalationTime(String defaultLevelFourEscalationTime) {
		this.defaultLevelFourEscalationTime = defaultLevelFourEscalationTime;
	}

	@Override
	public String toString() {
		// Returns the title alone, so a null title makes toString return null and escalations with
		// equal titles print the same.
		return this.title;
	}

}
