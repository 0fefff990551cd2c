/*
 * Models a helper linked to a flat and apartment, with identity, rating, employment dates, photo
 * and ID-proof blobs, and two phone numbers each kept as one dotted string column. Transient
 * fields split those strings into parts for editing: the mobile as "+<country>.<number>" and the
 * landline as "+<country>.<std>.<number>", with 91 as the fallback country code. Mobile setters
 * rebuild the stored string at once, whereas landline part setters only change the transient parts
 * and need constructLandlineInformation to write them back. getLandlineComplete re-parses the
 * stored string and overwrites the parts, so construct must run before it.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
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
import javax.persistence.Lob;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "helper")
public class Helper extends BaseDatabaseObject implements Serializable  {

	private static final long serialVersionUID = -6281665234074372154L;
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	@DontPersistWhenSerializing
	private int id;
	
	@Column(name = "Name")
	private String name;

	@Column(name = "Rating")
	private String rating;

	@Column(name = "HelpCategory")
	private String helpCategory;
	
	@Column(name = "IDNoFromSociety")
	private String idNumberFromSociety;
	
	@Column(name = "ApproxAge")
	private int approximateAge;
	
	/**
	 * Not persisted; rebuilt from approximateAge on every read, so it never drifts from the stored
	 * age.
	 */
	@Transient
	private String approximateAgeStr;
	
	@Column(name = "StartDate")
	private Date startDate;
	
	
	@Column(name = "EndDate")
	private Date endDate;
	
	public String getHelpCategory() {
		return helpCategory;
	}

	public void setHelpCategory(String helpCategory) {
		this.helpCategory = helpCategory;
	}

	/**
	 * Returns "0" for a helper whose age was never set, since the int defaults to 0.
	 */
	public String getApproximateAgeStr() {
		approximateAgeStr = Integer.toString(approximateAge);
		return approximateAgeStr;
	}

	/**
	 * Derived on each call from stillWorking; there is no matching setter, so this text form is
	 * read-only.
	 */
	public String getStillWorkingStr() {
		return Utils.booleanToString(stillWorking);
	}

	/**
	 * Only a string Integer.parseInt accepts updates both fields, e.g. "42" sets the age to 42;
	 * null also throws NumberFormatException and so is ignored as well.
	 */
	public void setApproximateAgeStr(String approximateAgeStr) {
		try {
			this.approximateAge = Integer.parseInt(approximateAgeStr);
			this.approximateAgeStr = approximateAgeStr;
		} catch (NumberFormatException e) {
			// non-numeric input leaves the age unchanged
		}
	}
	
	/**
	 * New helpers carry "Male" unless the setter is called.
	 */
	@Column(name = "Gender")
	private String gender = "Male";
	
	@Column(name = "Mobile")
	private String mobile;

	@Transient
	private String mobilePartOnly;
	
	/**
	 * Starts as 91 and changes only through its setter or when getMobileCountryCode parses the
	 * mobile; setMobilePartOnly reads this field, not the stored mobile.
	 */
	@Transient
	private String mobileCountryCode = "91";
	
	public String getMobile() {
		return mobile;
	}

	/**
	 * Returns the text after the first dot, e.g. "+91.9876543210" gives "9876543210"; a mobile
	 * without a dot is returned whole, and with a null mobile the last cached part is returned.
	 */
	public String getMobilePartOnly() {
		if (mobile != null) {
			int index = mobile.indexOf(".");
			if (index != -1) {
				mobilePartOnly = mobile.substring(index+1);
			} else {
				mobilePartOnly = mobile;
			}
		}
		return mobilePartOnly;
	}

	/**
	 * Builds the stored number from the cached country code, so for a row loaded as "+44.111" with
	 * no earlier getMobileCountryCode call, passing "222" writes "+91.222".
	 */
	public void setMobilePartOnly(String mobilePartOnly) {
		this.mobilePartOnly = mobilePartOnly;
		this.mobile = "+" + mobileCountryCode + "." + mobilePartOnly;
	}

	/**
	 * Takes the text before the first dot and drops one leading plus, e.g. "+44.2071234567" gives
	 * "44"; a mobile with no dot gives 91, and a null mobile keeps the cached value.
	 */
	public String getMobileCountryCode() {
		if (mobile != null) {
			int index = mobile.indexOf(".");
			if (index != -1) {
				String countryPart = mobile.substring(0, index);
				if (countryPart.startsWith("+")) {
					mobileCountryCode = countryPart.substring(1);
				} else {
					mobileCountryCode = countryPart;
				}
			} else {
				mobileCountryCode = "91";
			}
		}
		return mobileCountryCode;
	}

	/**
	 * Rebuilds the mobile around the number part currently derived from it, e.g. code "44" on
	 * "+91.98765" gives "+44.98765".
	 */
	public void setMobileCountryCode(String mobileCountryCode) {
		this.mobileCountryCode = mobileCountryCode;
		this.mobile = "+" + mobileCountryCode + "." + getMobilePartOnly();
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Column(name = "Stillworking", columnDefinition = "Boolean")
	private boolean stillWorking = true;
	
	/**
	 * Stored as a large object; the default null means no photo.
	 */
	@Column(name = "Photo")
	@Lob
	private byte[] photo = null;

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	@Column(name = "IDProof")
	@Lob
	private byte[] idProof = null;
	
	/**
	 * Both links load eagerly with the helper, so each helper load also fetches the flat and
	 * apartment rows joined on FlatId and ApartmentId.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "FlatId", referencedColumnName = "Id")
	private Flat flat;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;
	
	@Column(name = "comments", columnDefinition = "LONGTEXT")
	private String comments;
	
	@Column(name = "salary")
	private String salary;
	
	@Column(name = "Address", columnDefinition = "LONGTEXT")
	private String address;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getIdNumberFromSociety() {
		return idNumberFromSociety;
	}

	public void setIdNumberFromSociety(String idNumberFromSociety) {
		this.idNumberFromSociety = idNumberFromSociety;
	}

	public int getApproximateAge() {
		return approximateAge;
	}

	public void setApproximateAge(int approximateAge) {
		this.approximateAge = approximateAge;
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

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public boolean isStillWorking() {
		return stillWorking;
	}

	public void setStillWorking(boolean stillWorking) {
		this.stillWorking = stillWorking;
	}

	public byte[] getIdProof() {
		return idProof;
	}

	public void setIdProof(byte[] idProof) {
		this.idProof = idProof;
	}
	
	public Flat getFlat() {
		return flat;
	}
	public void setFlat(Flat flat) {
		this.flat = flat;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;	
	}
	
	public Apartment getApartment() {
		return apartment;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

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
	
	/**
	 * The persisted landline is this whole dotted string; the three transient fields below are
	 * only its parts.
	 */
	@Column(name = "Landline")
	private String landlineComplete;

	@Transient
	private String landlineSTDCode;
	
	@Transient
	private String landline;	
	
	@Transient
	private String landlineCountryCode;
	
	/**
	 * Parses the stored string only when the cached code is empty, and falls back to 91 if parsing
	 * yields nothing; the STD code and number getters have no such fallback.
	 */
	public String getLandlineCountryCode() {
		if (landlineCountryCode == null || landlineCountryCode.isEmpty()) {
			extractLandlineInformation();
		}
		if (landlineCountryCode == null || landlineCountryCode.isEmpty()) {
			landlineCountryCode = "91";
		}
		return landlineCountryCode;
	}

	public void setLandlineCountryCode(String landlineCountryCode) {
		this.landlineCountryCode = landlineCountryCode;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
	
	public void setLandlineComplete(String llComplete) {
		this.landlineComplete = llComplete;
	}
	
	/**
	 * Re-parses before returning, which replaces any transient parts set since the last
	 * constructLandlineInformation; the returned string itself is not changed.
	 */
	public String getLandlineComplete() {
		this.extractLandlineInformation();
		return landlineComplete;
	}
	
	public void setLandlineSTDCode(String landlineStateCode) {
		this.landlineSTDCode = landlineStateCode;
	}

	/**
	 * Needs exactly three parts after splitting on dots: "+91.80.12345678" yields 91, 80 and
	 * 12345678; two or four parts set all three to empty strings, and a null or empty stored
	 * string leaves them untouched.
	 */
	public void extractLandlineInformation() {
		if (landlineComplete != null && !landlineComplete.isEmpty()) {
			String[] llValues = Utils.split(landlineComplete, ".");
			if (llValues.length == 3) {
				if (llValues[0].charAt(0) == '+') {
					landlineCountryCode = llValues[0].substring(1);
				} else {
					landlineCountryCode = llValues[0];
				}
				landlineSTDCode = llValues[1];
				landline = llValues[2];
			} else {
				landlineCountryCode = new String();
				landlineSTDCode = new String();
				landline = new String();
			}
		}
	}
	
	/**
	 * Writes back only when all three parts are non-empty, e.g. 91, 80 and 1234 give
	 * "+91.80.1234"; if any part is missing the stored landline is cleared to an empty string.
	 */
	public void constructLandlineInformation() {
		if ((landlineCountryCode != null && !landlineCountryCode.isEmpty()) && (landlineSTDCode != null && !landlineSTDCode.isEmpty()) && (landline != null && !landline.isEmpty())) {
			landlineComplete = "+" + landlineCountryCode + "." + landlineSTDCode + "." + landline; 
		} else {
			landlineComplete = new String();
		}
	}
	
	public String getLandlineSTDCode() {
		if (landlineSTDCode == null || landlineSTDCode.isEmpty()) {
			extractLandlineInformation();
		}
		return landlineSTDCode;
	}
	
	public void setLandline(String landline) {
		this.landline = landline;
	}
	
	/**
	 * Like getLandlineSTDCode, parses only when the cached value is empty, so a number set through
	 * setLandline is returned as is even while the stored string still holds the old one.
	 */
	public String getLandline() {
		if (landline == null || landline.isEmpty()) {
			extractLandlineInformation();
		}
		return landline;
	}


}
