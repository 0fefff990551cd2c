package com.welderia.database.tables;

import com.welderia.database.operations.DBOperations;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.profiles.SocietyProfileProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.TreeSet;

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
 * A society (groupz). Flats, roles and most other tables point at it through an ApartmentId,
 * SocietyId or GroupzId column.
 */
@Entity
@Table(name = "apartment")
public class Apartment extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 3318530367512384418L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	@Column(name = "Name")
	private String name;

	@Column(name = "ShortName")
	private String shortName;

	/**
	 * Code by which the society is looked up (getApartmentByCode).
	 */
	@Column(name = "SocietyCode")
	private String societyCode;

	/**
	 * One of the SocietyProfileProperties type constants.
	 */
	@Column(name = "ApartmentType")
	private int apartmentType;

	@Column(name = "Description", length = 5000)
	private String description;

	@Column(name = "StreetAddress")
	private String streetAddress;

	@Column(name = "Area")
	private String area;

	@Column(name = "City")
	private String city;

	@Column(name = "State")
	private String state;

	@Column(name = "Country")
	private String country;

	@Column(name = "PostalCode")
	private String postalCode;

	@Column(name = "LandLine")
	private String landLine;

	@Column(name = "Enabled", columnDefinition = "Boolean default 1")
	private boolean enabled = true;

	/**
	 * Divisor of the average SR analysis reports (count(*)/apartment.maxcount).
	 */
	@Column(name = "MaxCount")
	private int maxCount = 1;

	/**
	 * Newline-separated list of areas, edited as one text.
	 */
	@Column(name = "UserArea", length = 5000)
	private String userarea;

	@Column(name = "GroupzLogoId")
	private int groupzLogoId;

	@Column(name = "ApartmentImage")
	@Lob
	private byte[] apartmentImage = null;

	@Column(name = "LastSynchTime")
	private Date lastSynchTime;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "BuilderId", referencedColumnName = "Id")
	private Builder builder;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "LocationId", referencedColumnName = "Id")
	private LocationTable locationid;

	/**
	 * Not stored: loaded on first use from apartment_settings (created there when missing).
	 * setSettings(null) makes the next getSettings reload it.
	 */
	@Transient
	private ApartmentSettings settings;

	/**
	 * Not stored: loaded on first use from society_profile (created there when missing).
	 */
	@Transient
	private SocietyProfile profile;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getSocietyCode() {
		return societyCode;
	}

	public void setSocietyCode(String societyCode) {
		this.societyCode = societyCode;
	}

	public int getApartmentType() {
		return apartmentType;
	}

	public void setApartmentType(int apartmentType) {
		this.apartmentType = apartmentType;
	}

	public SocietyProfileProperties getProfileProperties() {
		return SocietyProfileProperties.getSocietyProfileInstance(apartmentType);
	}

	public boolean isCommercialType() {
		return getProfileProperties().isCommercial();
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStreetAddress() {
		return streetAddress;
	}

	public void setStreetAddress(String streetAddress) {
		this.streetAddress = streetAddress;
	}

	public String getArea() {
		return area;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getLandLine() {
		return landLine;
	}

	/**
	 * Street, area, city, state, country and postal code, comma separated; empty parts are left
	 * out.
	 */
	public String getCompleteAddress() {
		String[] parts = { streetAddress, area, city, state, country, postalCode };
		StringBuilder address = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] == null || parts[i].trim().length() == 0)
				continue;
			if (address.length() > 0)
				address.append(", ");
			address.append(parts[i].trim());
		}
		return address.toString();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getUserarea() {
		return userarea;
	}

	public void setUserarea(String userarea) {
		this.userarea = userarea;
	}

	public int getGroupzLogoId() {
		return groupzLogoId;
	}

	public void setGroupzLogoId(int groupzLogoId) {
		this.groupzLogoId = groupzLogoId;
	}

	public byte[] getApartmentImage() {
		return apartmentImage;
	}

	public void setApartmentImage(byte[] apartmentImage) {
		this.apartmentImage = apartmentImage;
	}

	public void setLastSynchTime(Date lastSynchTime) {
		this.lastSynchTime = lastSynchTime;
	}

	public Builder getBuilder() {
		return builder;
	}

	public void setBuilder(Builder builder) {
		this.builder = builder;
	}

	public void setLocationid(LocationTable locationid) {
		this.locationid = locationid;
	}

	public ApartmentSettings getSettings() {
		if (settings == null)
			settings = ApartmentManager.getApartmentSettings(id);
		return settings;
	}

	public void setSettings(ApartmentSettings settings) {
		this.settings = settings;
	}

	public SocietyProfile getProfile() {
		if (profile == null)
			profile = ApartmentManager.getSocietyProfile(id);
		return profile;
	}

	/**
	 * Read from the database on every call.
	 */
	public Collection<Flat> getFlats() {
		return DBOperations.getFlats(this);
	}

	/**
	 * Divisions (blocks) of flats that have an enabled member, sorted.
	 */
	public Collection<String> getDistinctBlocks() {
		return DBOperations.getDistinctDivisions(id);
	}

	/**
	 * Divisions (blocks) of all flats of this society, sorted, without empty ones.
	 */
	public Collection<String> getAllDistinctBlocks() {
		TreeSet<String> blocks = new TreeSet<String>();
		for (Flat flat : getFlats()) {
			String block = flat.getBlockStreetDetails();
			if (block != null && block.length() > 0)
				blocks.add(block);
		}
		return new ArrayList<String>(blocks);
	}

	public Collection<String> getAvailableBlockStreets() {
		return getAllDistinctBlocks();
	}

	/**
	 * Sub-divisions of all flats of this society, sorted, without empty ones.
	 */
	public Collection<String> getAllSubDivisions() {
		TreeSet<String> subDivisions = new TreeSet<String>();
		for (Flat flat : getFlats()) {
			String subDivision = flat.getSubDivision();
			if (subDivision != null && subDivision.length() > 0)
				subDivisions.add(subDivision);
		}
		return new ArrayList<String>(subDivisions);
	}

	/**
	 * The name, as shown in selection lists (callers match on it).
	 */
	public String toString() {
		return name;
	}
}
