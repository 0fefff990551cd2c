/*
 * Persists a utility template: links to a user flat mapping and an apartment, descriptive and
 * numeric fields, two check dates and an edit flag. Three transient helpers present the stored
 * data in split or text form for input and display. The mobile number is persisted as one string
 * shaped "+<code>.<number>"; the mobile getters parse it back at the first dot, and the setters
 * rebuild it. The functional-text helpers map "yes" or "true" text onto editFlag and read it back
 * as "Yes" or "No".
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
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="UtilityTemplate")
public class UtilityTemplate extends BaseDatabaseObject implements Serializable{
	

	private static final long serialVersionUID = 9170345596722983764L;

	@Id()
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name="Id")
    private int id;
	
	@ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name="UserFlatMappingId",referencedColumnName = "Id")
	private UserFlatMapping userFlatMapping;
	
	@ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name="ApartmentId",referencedColumnName = "Id")
    private Apartment apartment;
	
	@Column(name="GType")
	private String type;
	
	@Column(name="DgId")
	private String dgId;
	
	@Column(name="Description")
	private String description;
	
	@Column(name="DataEntryTime")
	private String dataEntryTime;
	
	@Column(name="Capacity")	
	private int capacity;
	
	@Column(name="Mobile")	
	private String mobileNumber;
	
	@Column(name="BCheckDate")	
	private Date bCheckDate;
	
	@Column(name="Mileage")	
	private int mileage;
	
	@Column(name="Reading")	
	private int reading;
	
	@Column(name="FuelRange")	
	private int range;

	/**
	 * Defaults to true in Java and in the column definition. setFunctionalStr and getFunctionalStr
	 * read and write this same flag.
	 */
	@Column(name = "editFlag", columnDefinition = "Boolean default true")
	private boolean editFlag = true;

	@Column(name="nextBCheckDate")	
	private Date nextBCheckDate;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
	}

	public UserFlatMapping getUserFlatMapping() {
		return userFlatMapping;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public Apartment getApartment() {
		return apartment;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}

	public int getMileage() {
		return mileage;
	}

	public void setDataEntryTime(String dataEntryTime) {
		this.dataEntryTime = dataEntryTime;
	}

	public String getDataEntryTime() {
		return dataEntryTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setDgId(String dgId) {
		this.dgId = dgId;
	}

	public String getDgId() {
		return dgId;
	}

	public void setbCheckDate(Date bCheckDate) {
		this.bCheckDate = bCheckDate;
	}

	public Date getbCheckDate() {
		return bCheckDate;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setReading(int reading) {
		this.reading = reading;
	}

	public int getReading() {
		return reading;
	}

	public void setEditFlag(boolean editFlag) {
		this.editFlag = editFlag;
	}

	public boolean isEditFlag() {
		return editFlag;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public int getRange() {
		return range;
	}

	public void setNextBCheckDate(Date nextBCheckDate) {
		this.nextBCheckDate = nextBCheckDate;
	}

	public Date getNextBCheckDate() {
		return nextBCheckDate;
	}
	
	/**
	 * Transient fields are not persisted. They hold the last parsed or set values, and their
	 * getters refresh them from mobileNumber or editFlag.
	 */
	@Transient
	private String mobilePartOnly;
	
	/**
	 * Cached country code. It stays "91" until getMobileCountryCode parses a stored number or
	 * setMobileCountryCode replaces it.
	 */
	@Transient
	private String mobileCountryCode = "91";
	
	@Transient
	private String functionalStr;
	
	/**
	 * Builds the stored number from the cached country code field, not by parsing mobileNumber.
	 * For a loaded record with another code, getMobileCountryCode must therefore run first, or the
	 * code becomes 91. A null part gives the text null after the dot.
	 */
	public void setMobilePartOnly(String mobilePartOnly) {
		this.mobilePartOnly = mobilePartOnly;
		
		mobileNumber = "+"+mobileCountryCode+"."+mobilePartOnly;
	}

	/**
	 * Takes the text after the first dot, or the whole number if there is no dot; for example,
	 * "+44.12345" gives "12345". With no stored number, the cached field is returned, which may be
	 * null.
	 */
	public String getMobilePartOnly() {
		
		if(mobileNumber != null)
		{
			int index = mobileNumber.indexOf(".");
			
			 if(index != -1)
				 mobilePartOnly = mobileNumber.substring(index + 1);
			 else
				 mobilePartOnly = mobileNumber;
		}
		return mobilePartOnly;
	}

	/**
	 * Takes the number part from getMobilePartOnly, so the number part of a loaded record is
	 * carried over.
	 */
	public void setMobileCountryCode(String mobileCountryCode) {
		this.mobileCountryCode = mobileCountryCode;
		
		mobileNumber = "+"+mobileCountryCode+"."+getMobilePartOnly();
	}

	/**
	 * Takes the text before the first dot and drops a leading plus; for example, "+44.12345" gives
	 * "44". A stored number without a dot resets the code to "91", and with no stored number the
	 * cached value is returned.
	 */
	public String getMobileCountryCode() {
	
		if(mobileNumber != null)
		{
			int index = mobileNumber.indexOf(".");
			
			 if(index != -1)
			 {
				 String countryPart = mobileNumber.substring(0,index);
				 
				 if(countryPart.startsWith("+"))
					 mobileCountryCode = countryPart.substring(1);
				 else
					 mobileCountryCode = countryPart;
			 }
			 else
				 mobileCountryCode = "91";
		}
		return mobileCountryCode;
	}
	

	/**
	 * "yes" or "true" in any letter case sets editFlag to true, and any other non-null text sets
	 * it to false. Null leaves editFlag as it was while still storing null.
	 */
	public void setFunctionalStr(String functionalStr) {
		
		if(functionalStr != null) {
		
			if(functionalStr.equalsIgnoreCase("yes") || functionalStr.equalsIgnoreCase("true")) {
				editFlag = true;
			}
			else {
				editFlag = false;
			}
		}
		
		this.functionalStr = functionalStr;
	}

	/**
	 * Recomputed from editFlag on every call, so the text passed to the setter is not returned as
	 * given: "TRUE" reads back as "Yes".
	 */
	public String getFunctionalStr() {
		
		if(editFlag) {
			functionalStr = "Yes";
		}else {
			functionalStr = "No";
		}
		return functionalStr;
	}


}
