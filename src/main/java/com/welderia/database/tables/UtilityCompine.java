/*
 * Holds the same utility record fields as UtilityTemplate: links to a user flat mapping and an
 * apartment, text details, capacity, mileage, reading, fuel range and an edit flag. It lacks the
 * next check date, the mobile-number helpers and the functional-text helpers. Every method is a
 * plain getter or setter, so no value is derived or checked. Unlike UtilityTemplate, it neither
 * extends BaseDatabaseObject nor implements Serializable, and its edit flag starts false instead
 * of true.
 */
package com.welderia.database.tables;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

public class UtilityCompine {
	@Id()
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name="Id")
    private int id;
	
	/**
	 * Many-to-one links fetched eagerly, so loading a record also loads its user flat mapping and
	 * apartment.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name="UserFlatMappingId",referencedColumnName = "Id")
	private UserFlatMapping userFlatMapping;
	
	@ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name="ApartmentId",referencedColumnName = "Id")
    private Apartment apartment;
	
	/**
	 * The type is stored in the GType column and the fuel range in FuelRange, so queries must use
	 * those column names rather than the field names.
	 */
	@Column(name="GType")
	private String type;
	
	@Column(name="DgId")
	private String dgId;
	
	@Column(name="Description")
	private String description;
	
	/**
	 * The data entry time is kept as free text, not a Date, so no format is enforced here.
	 */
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
	 * Defaults to false both in Java and in the column definition, so a new object and a row
	 * inserted without this column agree.
	 */
	@Column(name = "editFlag", columnDefinition = "Boolean default false")
	private boolean editFlag = false;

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

	
}
