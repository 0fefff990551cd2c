/*
 * JPA entity for table resource: a named item belonging to an apartment, with a location and flags
 * for approval, cost, enabled state, fixed location, overlap, agenda, member visibility and
 * required users. The time interval, start time, end time and overlap limit are kept as raw
 * strings and are not parsed here. Three Yes/No string properties mirror boolean fields. Their
 * getters format the boolean, and their setters parse case-insensitively, so anything other than
 * "yes", null included, gives false. toString joins the name with the location when the location
 * is fixed.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.util.Utils;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="resource")
public class Resource extends BaseDatabaseObject implements Serializable {
	private static final long serialVersionUID = -8446701254334763030L;
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name="Id")
	@DontPersistWhenSerializing
	private int id;
	
	@Column(name="Name")
	private String name;
	
	@Column(name="Descrption")
	private String description;
	
	// location can be in a multi apartment society
	@Column(name="Location", length = 1024)
	private String location;
	
    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name="ApartmentId", referencedColumnName="Id")
    private Apartment apartment;
    
    @Column(name="RequiresApproval", columnDefinition="Boolean")
    private boolean requiresApproval = false;
    
    /**
     * Formats the enabled flag through Utils.booleanToString, not the Yes/No pattern used by the
     * other string properties.
     */
    public String getEnabledStr() {
    	return Utils.booleanToString(enabled);
    }

	/**
	 * New resources start enabled.
	 */
	@Column(name="Enabled", columnDefinition="Boolean")
    private boolean enabled = true;
    
    /**
     * Defaults to true in Java and in the column, so a location shows in toString unless it is
     * explicitly cleared.
     */
    @Column(name="FixedLocation", columnDefinition="Boolean default true")
    private boolean fixedLocation = true;
    
    @Column(name="AllowOverlap", columnDefinition="Boolean Default false")
    private boolean allowOverlap = false;    
    
    /**
     * Stored as text; getOverlapLimit substitutes "1" when this is null or blank.
     */
    @Column(name="OverlapLimit")
    private String OverlapLimit;
    
    /**
     * Time interval, start time and end time are plain strings, with no format checked by this
     * class.
     */
    @Column(name="TimeInterval")
    private String TimeInterval;
    @Column(name="StartTime")
    private String StartTime;
    @Column(name="EndTime")
    private String EndTime;
    @Column(name="MemberVisibility", columnDefinition="Boolean Default false")
    private boolean MemberVisibility = false;
    /**
     * Accessor for the RequiresUsers column declared below.
     */
    public boolean isRequiresUsers() {
		return RequiresUsers;
	}

	public void setRequiresUsers(boolean requiresUsers) {
		RequiresUsers = requiresUsers;
	}

	@Column(name="Agenda", columnDefinition="Boolean Default false")
    private boolean Agenda = false;
    
    @Column(name="RequiresUsers", columnDefinition="Boolean Default false")
    private boolean RequiresUsers = false;

	public boolean isAgenda() {
		return Agenda;
	}

	public void setAgenda(boolean agenda) {
		Agenda = agenda;
	}

	public boolean isMemberVisibility() {
		return MemberVisibility;
	}

	public void setMemberVisibility(boolean memberVisibility) {
		MemberVisibility = memberVisibility;
	}

	

	public String getTimeInterval() {
		return TimeInterval;
	}

	public void setTimeInterval(String timeInterval) {
		TimeInterval = timeInterval;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	

	public String getOverlapLimit() {
		// A null or whitespace-only limit is written back as "1", so reading the getter changes
		// entity state. For example, "  " becomes "1", while " 3 " is returned untrimmed.
		if ( OverlapLimit == null )
			OverlapLimit = "1"; // default 
		else if ( OverlapLimit.trim().length() == 0 )
			OverlapLimit = "1";		
		return OverlapLimit;
	}

	public void setOverlapLimit(String overlapLimit) {
		OverlapLimit = overlapLimit;
	}

	public boolean isFixedLocation() {
		return fixedLocation;
	}

	public void setFixedLocation(boolean fixedLocation) {
		this.fixedLocation = fixedLocation;
	}
	
	public String getFixedLocationStr() {
		// Read-only formatting: true gives "Yes" and false gives "No".
		return fixedLocation?"Yes":"No";
	}
	
	public void setFixedLocationStr(String fixedLocationStr) {
		// Only a case-insensitive "yes" sets true; "true", "Y", "" and null all give false.
		if ( fixedLocationStr != null && fixedLocationStr.equalsIgnoreCase("yes") )
			fixedLocation = true;
		else
			fixedLocation = false;
	}
	
	public String getRequiresApprovalStr() {
		// Refreshes the cached string from the boolean each time, so whatever the setter stored is
		// replaced by "Yes" or "No".
		requiresApprovalStr = requiresApproval?"Yes":"No";
		return requiresApprovalStr;
	}
	
	public void setRequiresApprovalStr(String requiresApprovalStr) {
		// The raw input is cached as given, but the boolean is what gets persisted; "YES" stores
		// true and reads back as "Yes".
		this.requiresApprovalStr = requiresApprovalStr;
		if ( requiresApprovalStr != null && requiresApprovalStr.equalsIgnoreCase("yes") )
			requiresApproval = true;
		else
			requiresApproval = false;
	}
	
	public String getInvolvesCostStr() {
		involvesCostStr = involvesCost?"Yes":"No";
		return involvesCostStr;
	}
	
	public void setInvolvesCostStr(String involvesCostStr) {
		// Same parsing rule as setRequiresApprovalStr, applied to involvesCost.
		this.involvesCostStr = involvesCostStr;
		if ( involvesCostStr != null && involvesCostStr.equalsIgnoreCase("yes") )
			involvesCost = true;
		else
			involvesCost = false;
	}	

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Transient display caches for the two Yes/No properties; they start as "No" to match the
	 * false defaults of their booleans.
	 */
	@Transient
	private String requiresApprovalStr = "No";
	
	@Transient
	private String involvesCostStr = "No";
    
    @Column(name="InvolvesCost", columnDefinition="Boolean")
    private boolean involvesCost = false;
    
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
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public Apartment getApartment() {
		return apartment;
	}
	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}
	public boolean isRequiresApproval() {
		return requiresApproval;
	}
	public void setRequiresApproval(boolean requiresApproval) {
		this.requiresApproval = requiresApproval;
	}
	public boolean isInvolvesCost() {
		return involvesCost;
	}
	public void setInvolvesCost(boolean involvesCost) {
		this.involvesCost = involvesCost;
	}	
	
	/**
	 * @return the allowOverlap
	 */
	public boolean isAllowOverlap() {
		return allowOverlap;
	}

	/**
	 * @param allowOverlap the allowOverlap to set
	 */
	public void setAllowOverlap(boolean allowOverlap) {
		this.allowOverlap = allowOverlap;
	}

	@Override
	public String toString() {
		// A null name is appended as the text "null" by StringBuffer.
		StringBuffer ret = new StringBuffer();
		ret.append(name);
		// Given name "Hall" and location "Block A", the result is "Hall,Block A". With
		// fixedLocation false, or an empty location, it is just "Hall".
		if ( isFixedLocation() && !Utils.isNullOrEmpty(location) ) {
			ret.append("," + location);
		}
		return ret.toString();
	}

	
}
