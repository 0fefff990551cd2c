/*
 * Maps one row of the flat table to a JPA entity holding a unit's address parts, occupancy flags,
 * notice preference, dates, CRM follow-up fields and links to its registered person, contact
 * person, apartment and tenants. Several transient string properties are text views over stored
 * fields. Their getters rebuild the text from siteSize, noticeType, ownerRegistered, selfOccupied
 * or the address parts on each call, and their setters parse text back into those fields, so a
 * form can bind to either the raw value or the text. Notice handling turns the int code into
 * labels and into flags for email and printed delivery, and email is further gated by the
 * apartment's profile.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.database.operations.DBOperations;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Represents an independent house, or apartment flat in a society
 */
@Entity
@Table(name = "flat")
public class Flat extends BaseDatabaseObject implements Serializable {

	/**
	 * Notice codes 0 to 4 are stored in noticeType; each has a matching label below, which
	 * getNoticeTypeString and setNoticeTypeString translate to and from.
	 */
	public static final int NOTICE_EMAIL_ADDRESS = 0;

	public static final int NOTICE_PRINTED_COPY = 1;

	public static final int NOTICE_SMS = 2;

	public static final int NOTICE_SMS_AND_EMAIL = 3;

	public static final int NOTICE_EMAIL_AND_PRINTED_COPY = 4;

	public static final String NOTICE_EMAIL_ADDRESS_STRING = "Email address";

	public static final String NOTICE_PRINTED_COPY_STRING = "Printed copy";

	public static final String NOTICE_SMS_STRING = "SMS";

	public static final String NOTICE_SMS_AND_EMAIL_STRING = "SMS and Email";

	public static final String NOTICE_EMAIL_AND_PRINTED_COPY_STRING = "Email and printed copy";

	private static final long serialVersionUID = 935539179673049624L;

	/**
	 * Primary key in the flat table
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	@DontPersistWhenSerializing
	private int id;

	/**
	 * The column holds up to 8192 characters through its length attribute.
	 */
	@Column(name = "ContactComments", length = 8192)
	private String contactComments;

	public String getContactComments() {
		return contactComments;
	}

	public void setContactComments(String contactComments) {
		this.contactComments = contactComments;
	}

	@Transient
	private String completeAddress;

	/**
	 * Rebuilds the address from doorNo and blockStreetDetails on each call and overwrites the
	 * cached field, so anything passed to setCompleteAddress is lost on the next read. A null
	 * doorNo gives an empty start. The comma is added only when both parts are present and has no
	 * following space: doorNo "12A" with blockStreetDetails "MG Road" gives "12A,MG Road", while a
	 * null doorNo gives just "MG Road".
	 */
	public String getCompleteAddress() {
		completeAddress = doorNo != null ? doorNo : "";
		if (!Utils.isNullOrEmpty(blockStreetDetails)) {
			if (completeAddress.length() > 0) {
				completeAddress = completeAddress + ",";
			}
			completeAddress = completeAddress + blockStreetDetails;
		}
		return completeAddress;
	}

	/**
	 * Stores only the transient field; doorNo and blockStreetDetails are not parsed from it.
	 */
	public void setCompleteAddress(String completeAddress) {
		this.completeAddress = completeAddress;
	}

	/**
	 * Door/ Flat number
	 */
	@Column(name = "DoorNo")
	private String doorNo;

	/**
	 * Government issued identity number
	 */
	@Column(name = "GovernmentId")
	private String governmentId;

	/**
	 * Sub division for this Flat
	 */
	@Column(name = "SubDivision")
	private String subDivision;

	/**
	 * Unique identifier for this Flat
	 */
	@Column(name = "UniqueId")
	private String uniqueId;

	/**
	 * Some codes require unique counter to be maintained with each flat. This
	 * is used to maintain the same
	 */
	@Column(name = "UniqueIdCounter", columnDefinition = "int default 0")
	private int uniqueIdCounter;

	/**
	 * PIN for this Flat
	 */
	@Column(name = "pincode")
	private String pinCode;

	/**
	 * Postal address at which flat owner can be contacted
	 */
	@Column(name = "OwnerAddress", nullable = true)
	private String ownerAddress = "";

	/**
	 * Date when resident moved in
	 */
	@Column(name = "StartDate")
	private Date startDate;

	/**
	 * Date when resident moved out
	 */
	@Column(name = "EndDate")
	private Date endDate;

	/**
	 * Block or Street information for this Flat
	 */
	@Column(name = "Block_StreetDetails")
	private String blockStreetDetails;

	/**
	 * Size of the flat
	 */
	@Column(name = "SiteSize")
	private int siteSize;

	/**
	 * How notices are delivered to this flat
	 */
	@Column(name = "NoticeType")
	private int noticeType;

	/**
	 * Type of pet info of this flat
	 */
	@Column(name = "Pets")
	private String pets;

	/**
	 * A new object starts with an empty string rather than null, though the column is nullable and
	 * a loaded row can still hold null.
	 */
	public String getOwnerAddress() {
		return ownerAddress;
	}

	public void setOwnerAddress(String ownerAddress) {
		this.ownerAddress = ownerAddress;
	}

	/**
	 * Returns the raw code; setNoticeType does not reject values outside 0 to 4.
	 */
	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	/**
	 * Derived from siteSize on every call, so after setFlatSizeString("30 x 40") this returns
	 * "1200", not the text that was given.
	 */
	public String getFlatSizeString() {
		flatSizeString = Integer.toString(siteSize);
		return flatSizeString;
	}

	/**
	 * Accepts "N" or "AxB", split on lowercase "x" only. "30 x 40" gives 1200, while "30X40" is
	 * not a number and leaves siteSize as it was. With more than one "x" the token count is not 2
	 * and nothing changes. A part that is not an integer throws NumberFormatException, which is
	 * swallowed. If either part fails, siteSize is left as it was. Must not be
	 * called with null, because indexOf would throw.
	 */
	public void setFlatSizeString(String flatSizeString) {
		// The raw text is kept even when parsing fails, but getFlatSizeString ignores it and reads
		// siteSize.
		this.flatSizeString = flatSizeString;
		try {
			if (flatSizeString.indexOf("x") != -1) {
				StringTokenizer st = new StringTokenizer(flatSizeString, "x");
				if (st.countTokens() == 2) {
					String val1 = st.nextToken().trim();
					String val2 = st.nextToken().trim();
					// int multiplication wraps without error, so a very large pair such as 50000 x
					// 50000 does not yield 2500000000.
					siteSize = Integer.parseInt(val1) * Integer.parseInt(val2);
				}
			} else {
				siteSize = Integer.parseInt(flatSizeString);
			}
		} catch (NumberFormatException nfe) {
			;
		}
	}

	/**
	 * Filled lazily by getAvailableNoticeTypes; null means the list has not been built yet.
	 */
	@Transient
	@DontPersistWhenSerializing
	private List<String> availableNoticeTypes = null;

	@Transient
	@DontPersistWhenSerializing
	private String noticeTypeString;

	@Transient
	private String flatSizeString;

	/**
	 * True if unit is self occupied
	 */
	@Column(columnDefinition = "Boolean", name = "SelfOccupied")
	private boolean selfOccupied;

	/**
	 * Builds and caches a three-entry list on the first call: email, printed copy, and email with
	 * printed copy. The SMS labels are not offered. Later calls return the same list instance, so
	 * changes a caller makes to it persist, and setAvailableNoticeTypes(null) makes the next call
	 * rebuild it.
	 */
	public List<String> getAvailableNoticeTypes() {
		if (availableNoticeTypes == null) {
			availableNoticeTypes = new ArrayList<String>();
			availableNoticeTypes.add(NOTICE_EMAIL_ADDRESS_STRING);
			availableNoticeTypes.add(NOTICE_PRINTED_COPY_STRING);
			availableNoticeTypes.add(NOTICE_EMAIL_AND_PRINTED_COPY_STRING);
		}
		return availableNoticeTypes;
	}

	/**
	 * Maps the code to its label and caches the label in the transient field. Any code outside 0
	 * to 4 reads as the email label, so noticeType 9 gives "Email address".
	 */
	public String getNoticeTypeString() {
		switch (noticeType) {
		case NOTICE_EMAIL_ADDRESS:
			noticeTypeString = NOTICE_EMAIL_ADDRESS_STRING;
			break;

		case NOTICE_PRINTED_COPY:
			noticeTypeString = NOTICE_PRINTED_COPY_STRING;
			break;

		case NOTICE_SMS:
			noticeTypeString = NOTICE_SMS_STRING;
			break;

		case NOTICE_SMS_AND_EMAIL:
			noticeTypeString = NOTICE_SMS_AND_EMAIL_STRING;
			break;

		case NOTICE_EMAIL_AND_PRINTED_COPY:
			noticeTypeString = NOTICE_EMAIL_AND_PRINTED_COPY_STRING;
			break;

		default:
			noticeTypeString = NOTICE_EMAIL_ADDRESS_STRING;
			break;
		}
		return noticeTypeString;
	}

	/**
	 * Needs apartment and its profile to be non-null, because both are dereferenced. Returns true
	 * only when the profile has email enabled and the code is 0 or 4; code 3, SMS and email,
	 * returns false here.
	 */
	public boolean isEmailNotificationRequired() {
		SocietyProfile profile = apartment.getProfile();
		return profile.isEmailEnabled() && (noticeType == NOTICE_EMAIL_ADDRESS || noticeType == NOTICE_EMAIL_AND_PRINTED_COPY);
	}

	/**
	 * True for codes 1 and 4. Unlike the email check, it does not consult the apartment profile.
	 */
	public boolean isNoticePrintoutRequired() {
		return (noticeType == NOTICE_PRINTED_COPY || noticeType == NOTICE_EMAIL_AND_PRINTED_COPY);
	}

	/**
	 * Matching is case-insensitive against the exact label text. Null or an unknown label falls
	 * back to printed copy, which differs from the getter's fallback to email. Setting "Fax"
	 * stores code 1, which then reads back as "Printed copy".
	 */
	public void setNoticeTypeString(String noticeTypeString) {
		this.noticeTypeString = noticeTypeString;
		noticeType = NOTICE_PRINTED_COPY;
		if (noticeTypeString != null) {
			if (noticeTypeString.equalsIgnoreCase(NOTICE_EMAIL_ADDRESS_STRING)) {
				noticeType = NOTICE_EMAIL_ADDRESS;
			} else if (noticeTypeString.equalsIgnoreCase(NOTICE_PRINTED_COPY_STRING)) {
				noticeType = NOTICE_PRINTED_COPY;
			} else if (noticeTypeString.equalsIgnoreCase(NOTICE_SMS_STRING)) {
				noticeType = NOTICE_SMS;
			} else if (noticeTypeString.equalsIgnoreCase(NOTICE_SMS_AND_EMAIL_STRING)) {
				noticeType = NOTICE_SMS_AND_EMAIL;
			} else if (noticeTypeString.equalsIgnoreCase(NOTICE_EMAIL_AND_PRINTED_COPY_STRING)) {
				noticeType = NOTICE_EMAIL_AND_PRINTED_COPY;
			}
		}
	}

	/**
	 * Replaces the cached list used by getAvailableNoticeTypes; passing null lets the next call
	 * rebuild it with the defaults.
	 */
	public void setAvailableNoticeTypes(List<String> availableNoticeTypes) {
		this.availableNoticeTypes = availableNoticeTypes;
	}

	/**
	 * Nullable column capped at 10000 characters by its length attribute.
	 */
	@Column(name = "XMLData", length = 10000, nullable = true)
	private String xmlData = null;

	public String getXmlData() {
		return xmlData;
	}

	public void setXmlData(String xmlData) {
		this.xmlData = xmlData;
	}

	/**
	 * True if the registered person is the owner of the unit
	 */
	@Column(columnDefinition = "Boolean", name = "IsOwnerRegistered")
	private boolean ownerRegistered = true;

	@Transient
	private String ownerRegisteredString;

	@Transient
	private String selfOccupiedString;

	/**
	 * Eager one-to-one link through RegisteredPersonId to the person's Id, so the Person loads
	 * together with the Flat.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "RegisteredPersonId", referencedColumnName = "Id")
	private Person registeredPerson;

	/**
	 * May be null; in that case getContactPerson falls back to registeredPerson.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ContactPersonId", referencedColumnName = "Id")
	private Person contactPerson;

	/**
	 * Many flats can share one apartment through ApartmentId; isEmailNotificationRequired reads
	 * this apartment's profile.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;

	public boolean isOwnerRegistered() {
		return ownerRegistered;
	}

	public void setOwnerRegistered(boolean ownerRegistered) {
		this.ownerRegistered = ownerRegistered;
	}

	/**
	 * Recomputed from ownerRegistered on every read, so the cached string always matches the
	 * boolean.
	 */
	public String getOwnerRegisteredString() {
		ownerRegisteredString = isOwnerRegistered() ? "Yes" : "No";
		return ownerRegisteredString;
	}

	/**
	 * Only "yes", in any letter case, gives true; "Y" or "true" give false. Null throws
	 * NullPointerException after the string field has been set but before the flag changes.
	 */
	public void setOwnerRegisteredString(String ownerRegisteredString) {
		this.ownerRegisteredString = ownerRegisteredString;
		setOwnerRegistered(ownerRegisteredString.equalsIgnoreCase("yes"));
	}

	public String getSelfOccupiedString() {
		selfOccupiedString = selfOccupied ? "Yes" : "No";
		return selfOccupiedString;
	}

	/**
	 * Uses the same rule as setOwnerRegisteredString: a case-insensitive "yes" sets true, anything
	 * else sets false, and null throws.
	 */
	public void setSelfOccupiedString(String selfOccupiedString) {
		this.selfOccupiedString = selfOccupiedString;
		selfOccupied = selfOccupiedString.equalsIgnoreCase("yes");
	}

	/**
	 * List of tenants currently living in this Flat
	 */
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.REMOVE)
	@JoinColumn(name = "FlatId", referencedColumnName = "Id")
	private Set<Person> tenants = new HashSet<Person>();

	/**
	 * Returns the live set, so callers that add or remove through it change this entity's
	 * collection directly.
	 */
	public Set<Person> getTenants() {
		return tenants;
	}

	public void addTenant(Person tenant) {
		tenants.add(tenant);
	}

	/**
	 * The database delete runs before the set removal, so if DBOperations.deleteObject throws, the
	 * tenant stays in the set.
	 */
	public void deleteTenant(Person tenant) {
		DBOperations.deleteObject(tenant);
		tenants.remove(tenant);
	}

	public String getDoorNo() {
		return doorNo;
	}

	public void setDoorNo(String doorNo) {
		this.doorNo = doorNo;
	}

	public String getBlockStreetDetails() {
		return blockStreetDetails;
	}

	public void setBlockStreetDetails(String blockStreetDetails) {
		this.blockStreetDetails = blockStreetDetails;
	}

	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public int getId() {
		return id;
	}

	public int getSiteSize() {
		return siteSize;
	}

	/**
	 * Writing here bypasses the text parsing; getFlatSizeString will then show this value.
	 */
	public void setSiteSize(int siteSize) {
		this.siteSize = siteSize;
	}

	public String getPets() {
		return pets;
	}

	public void setPets(String pets) {
		this.pets = pets;
	}

	public boolean isSelfOccupied() {
		return selfOccupied;
	}

	public void setSelfOccupied(boolean selfOccupied) {
		this.selfOccupied = selfOccupied;
	}

	public Person getRegisteredPerson() {
		return registeredPerson;
	}

	public void setRegisteredPerson(Person registeredPerson) {
		this.registeredPerson = registeredPerson;
	}

	/**
	 * When contactPerson is null, this assigns registeredPerson to it, so the fallback becomes
	 * part of the mapped state instead of being worked out on each call. After that first call, a
	 * later change to registeredPerson is not reflected here.
	 */
	public Person getContactPerson() {
		if (contactPerson == null) {
			contactPerson = registeredPerson;
		}
		return contactPerson;
	}

	public void setContactPerson(Person contactPerson) {
		this.contactPerson = contactPerson;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTenants(Set<Person> tenants) {
		this.tenants = tenants;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public int getUniqueIdCounter() {
		return uniqueIdCounter;
	}

	public void setUniqueIdCounter(int uniqueIdCounter) {
		this.uniqueIdCounter = uniqueIdCounter;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * The label depends on ownerRegistered: owners get "End/Resale date" and everyone else gets
	 * "Lease Termination Date".
	 */
	public String getEndDateTypeStr() {
		if (isOwnerRegistered()) {
			return "End/Resale date";
		} else
			return "Lease Termination Date";
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Returns null rather than an empty string when startDate is unset; otherwise the formatting
	 * is done by Utils.formatDateAsMonthOnly.
	 */
	public String getStartMonth() {
		if (startDate != null) {
			return Utils.formatDateAsMonthOnly(startDate, false);
		}
		return null;
	}

	/**
	 * Handles null the same way as getStartMonth, but for endDate.
	 */
	public String getEndMonth() {
		if (endDate != null) {
			return Utils.formatDateAsMonthOnly(endDate, false);
		}
		return null;
	}

	/**
	 * Defaults to false both in Java and through the column definition, so rows inserted without a
	 * value agree.
	 */
	@Column(name = "Contact", columnDefinition = "Boolean default 0")
	private boolean contact = false;

	/**
	 * Date when this contact was moved to resident. Will be empty/null if this
	 * resident was never a contact
	 */
	@Column(name = "ContactToUserConvertDate")
	private Date contactToUserConversionDate;

	@Column(name = "comments", columnDefinition = "LONGTEXT")
	private String comments;

	@Column(name = "salary")
	private String salary;

	@Column(name = "Rating")
	private String rating;

	@Column(name = "Source")
	private String source;

	public boolean isContact() {
		return contact;
	}

	public void setContact(boolean contact) {
		this.contact = contact;
	}

	public Date getContactToUserConversionDate() {
		return contactToUserConversionDate;
	}

	public void setContactToUserConversionDate(Date contactToUserConversionDate) {
		this.contactToUserConversionDate = contactToUserConversionDate;
	}

	/**
	 * Hands the boolean-to-text conversion to Utils.booleanToString, unlike
	 * getPickupRequiredAsYesNo, which returns fixed Yes and No strings.
	 */
	public String getContactBooleanStr() {
		return Utils.booleanToString(contact);
	}

	@Column(name = "ApprovalDate")
	private Date approvalDate;

	@Column(name = "AdmissionDate")
	private Date admissionDate;

	/**
	 * Kept apart from createdDate further down; the two map to different columns and nothing here
	 * keeps them in step.
	 */
	@Column(name = "CreationDate")
	private Date creationDate;

	public Date getApprovalDate() {
		return approvalDate;
	}

	public void setApprovalDate(Date approvalDate) {
		this.approvalDate = approvalDate;
	}

	public Date getAdmissionDate() {
		return admissionDate;
	}

	public void setAdmissionDate(Date admissionDate) {
		this.admissionDate = admissionDate;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	/******************** CRM FIELDS *****************************/

	@Column(name = "PickupRequired", columnDefinition = "Boolean default 0")
	private boolean pickupRequired = false;

	/**
	 * If true then the admission date is locked
	 */
	@Column(name = "AdmissionDateLocked", columnDefinition = "Boolean default 0")
	private boolean admissionDateLocked = false;

	/**
	 * Stores the date when this record was created
	 */
	@Column(name = "CreatedDate")
	private Date createdDate;

	/**
	 * Stores the date when this was downgraded from Contact
	 */
	@Column(name = "ContactDowngradedDate")
	private Date contactDowngradedDate;

	@Column(name = "UserArea")
	private String userArea;

	@Column(name = "ActualDate")
	private Date actualDate;

	@Column(name = "OppurtunityLevel")
	private String oppurtunityLevel;

	/**
	 * The column is named FollwUpDate, so table-level queries must use that spelling.
	 */
	@Column(name = "FollwUpDate")
	private Date followUpDate;

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public boolean isPickupRequired() {
		return pickupRequired;
	}

	public void setPickupRequired(boolean pickupRequired) {
		this.pickupRequired = pickupRequired;
	}

	/**
	 * Returns "Yes" or "No" directly and never returns null.
	 */
	public String getPickupRequiredAsYesNo() {
		if (isPickupRequired()) {
			return "Yes";
		}
		return "No";
	}

	public boolean isAdmissionDateLocked() {
		return admissionDateLocked;
	}

	public void setAdmissionDateLocked(boolean admissionDateLocked) {
		this.admissionDateLocked = admissionDateLocked;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getContactDowngradedDate() {
		return contactDowngradedDate;
	}

	public void setContactDowngradedDate(Date contactDowngradedDate) {
		this.contactDowngradedDate = contactDowngradedDate;
	}

	public void setSubDivision(String subDivision) {
		this.subDivision = subDivision;
	}

	public String getSubDivision() {
		return subDivision;
	}

	public String getUserArea() {
		return userArea;
	}

	public void setUserArea(String userArea) {
		this.userArea = userArea;
	}

	public Date getActualDate() {
		return actualDate;
	}

	public void setActualDate(Date actualDate) {
		this.actualDate = actualDate;
	}

	public String getOppurtunityLevel() {
		return oppurtunityLevel;
	}

	public void setOppurtunityLevel(String oppurtunityLevel) {
		this.oppurtunityLevel = oppurtunityLevel;
	}

	public Date getFollowUpDate() {
		return followUpDate;
	}

	public void setFollowUpDate(Date followUpDate) {
		this.followUpDate = followUpDate;
	}

	/**
	 * Description of this flat
	 */
	@Column(name = "FlatDescription", length = 5 * 1024)
	private String flatDescription = "";

	/**
	 * Number of follow ups made for this record
	 */
	@Column(name = "FollowupCount")
	private int followupCount;

	/**
	 * This column is used to store some proprietary values relevant to a
	 * specific user only we do not understand and hence can not display it in
	 * normal fields
	 */
	@Column(name = "ProprietaryData")
	private String proprietaryData;

	public String getFlatDescription() {
		return flatDescription;
	}

	public void setFlatDescription(String flatDescription) {
		this.flatDescription = flatDescription;
	}

	/**
	 * Plain accessor; nothing in this class increments the count.
	 */
	public int getFollowupCount() {
		return followupCount;
	}

	public void setFollowupCount(int followupCount) {
		this.followupCount = followupCount;
	}

	public String getProprietaryData() {
		return proprietaryData;
	}

	public void setProprietaryData(String proprietaryData) {
		this.proprietaryData = proprietaryData;
	}

	public String getGovernmentId() {
		return governmentId;
	}

	public void setGovernmentId(String governmentId) {
		this.governmentId = governmentId;
	}

	public String getPinCode() {
		return pinCode;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}
}
