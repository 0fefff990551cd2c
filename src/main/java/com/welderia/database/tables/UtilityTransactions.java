/*
 * Persists one utility reading record, linking a user flat mapping, the UtilityTemplate it belongs
 * to and an apartment. It stores fuel levels, fuel added and consumed, meter readings, units
 * generated, a check date and entry time, and a fuel cost. Callers set all values through plain
 * setters, and no figure is computed from another here. Consistency between opening, added,
 * consumed and current values therefore rests with the code that fills the record. One transient
 * field carries an available capacity and is never written to the table.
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
@Table(name="UtilityTransactions")
public class UtilityTransactions extends BaseDatabaseObject implements Serializable{
	
	private static final long serialVersionUID = 8960381430564979412L;

	@Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name="Id")
	private int id;
	
	@ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "UserFlatMappingId",referencedColumnName = "Id")
	private UserFlatMapping userFlatMapping;
	
	/**
	 * Many transactions can point at one template through the utId column. The template is loaded
	 * eagerly with each transaction, together with its own eagerly fetched mapping and apartment.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "utId",referencedColumnName = "Id")
	private UtilityTemplate utilityTemplate;
	
	/**
	 * The fuel and reading amounts are whole numbers, so no fractional value can be held in these
	 * fields.
	 */
	@Column(name="openingLevel")
	private int openingLevel;
	
	@Column(name="fueladded")
	private int fuelAdded;
	
	@Column(name="currentLevel")
	private int currentLevel;
	
	@Column(name="unitGenerated")
	private int unitGenerated;
	
	@Column(name="currentReading")
	private int currentReading;
	
	@Column(name="openingReading")
	private int openingReading;
	
	@Column(name="FuelConsume")
	private int fuelConsume;
	
	/**
	 * CheckDate and CheckEntryTime start with a capital letter, so their setters assign them
	 * without this. The entry time is free text, not a Date.
	 */
	@Column(name="CheckDate")	
	private Date CheckDate;
	
	@Column(name="CheckEntryTime")	
	private String CheckEntryTime;
	
	@ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "ApartmentId",referencedColumnName = "Id")
    private Apartment apartment;
	
	/**
	 * Defaults to 0 in Java and in the column definition, so records saved without a cost read
	 * back as 0.
	 */
	@Column(name="FuelCost", columnDefinition = "integer default 0")
	private int fuelCost = 0;
	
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
	public void setUtilityTemplate(UtilityTemplate utilityTemplate) {
		this.utilityTemplate = utilityTemplate;
	}
	public UtilityTemplate getUtilityTemplate() {
		return utilityTemplate;
	}
	public void setFuelAdded(int fuelAdded) {
		this.fuelAdded = fuelAdded;
	}
	public int getFuelAdded() {
		return fuelAdded;
	}
	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}
	public int getCurrentLevel() {
		return currentLevel;
	}
	public void setFuelConsume(int fuelConsume) {
		this.fuelConsume = fuelConsume;
	}
	public int getFuelConsume() {
		return fuelConsume;
	}
	public void setOpeningReading(int openingReading) {
		this.openingReading = openingReading;
	}
	public int getOpeningReading() {
		return openingReading;
	}
	public void setCurrentReading(int currentReading) {
		this.currentReading = currentReading;
	}
	public int getCurrentReading() {
		return currentReading;
	}
	public void setUnitGenerated(int unitGenerated) {
		this.unitGenerated = unitGenerated;
	}
	public int getUnitGenerated() {
		return unitGenerated;
	}
	public void setOpeningLevel(int openingLevel) {
		this.openingLevel = openingLevel;
	}
	public int getOpeningLevel() {
		return openingLevel;
	}
	
	public void setCheckDate(Date checkDate) {
		CheckDate = checkDate;
	}
	public Date getCheckDate() {
		return CheckDate;
	}
	public void setCheckEntryTime(String checkEntryTime) {
		CheckEntryTime = checkEntryTime;
	}
	public String getCheckEntryTime() {
		return CheckEntryTime;
	}
	
	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}
	public Apartment getApartment() {
		return apartment;
	}
	public void setFuelCost(int fuelCost) {
		this.fuelCost = fuelCost;
	}
	public int getFuelCost() {
		return fuelCost;
	}
	
	/**
	 * Not persisted and starts at 0 on each new or loaded object. It only carries a value the
	 * caller sets during the current use of the object.
	 */
	@Transient
	private int capacityAvailable = 0;
	
	public void setCapacityAvailable(int capacityAvailable) {
		this.capacityAvailable = capacityAvailable;
	}

	public int getCapacityAvailable() {
		return capacityAvailable;
	}


}
