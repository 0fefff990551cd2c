/*
 * Records one logged user action: when it happened, which apartment and user-flat mapping it
 * belongs to, which module it came from, a free-text description and an optional reference string.
 * The record is a plain persisted value with no behaviour beyond its accessors; the module field
 * holds one of the numbered module codes declared at the top.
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
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "useractivity")
public class UserActivity extends BaseDatabaseObject implements Serializable
{

	/**
	 * Module codes for the Module column, from 0 (miscellaneous) to 10 (history); callers pass one
	 * of these to setModule.
	 */
	public static final int MODULE_MISC = 0;
	public static final int MODULE_LOGIN = 1;
	public static final int MODULE_NOTICE = 2;
	public static final int MODULE_SURVEY = 3;
	public static final int MODULE_DOCUMENT = 4;
	public static final int MODULE_ALBUM = 5;
	public static final int MODULE_MESSAGES = 6;
	public static final int MODULE_PLANNER = 7;
	public static final int MODULE_ISSUE_MANAGEMENT = 8;
	public static final int MODULE_DUES=9;
	public static final int HISTORY=10;

	private static final long serialVersionUID = 4499375533762136588L;
	/**
	 * The key is a string filled in by Hibernate's "uuid.hex" generator when the record is saved,
	 * not a numeric sequence, so it stays null until then.
	 */
	@Id
	@GenericGenerator(name="system-uuid", strategy = "uuid.hex")
	@GeneratedValue(generator = "system-uuid",strategy=GenerationType.AUTO)
	@Column(name = "Id")
	private String id;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "UserFlatMappingId", referencedColumnName = "Id")
	private UserFlatMapping userFlatMapping;

	@Column(name = "Timestamp")
	private Date timestamp;

	@Column(name = "Information", length = 1024)
	private String information;

	/**
	 * Free-form reference to the item the activity concerns, up to 256 characters; its meaning
	 * depends on the module code.
	 */
	@Column(name = "Reference", length = 256)
	private String referenceId;

	@Column(name = "Module")
	private int module;

	
	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public Apartment getApartment()
	{
		return apartment;
	}

	public void setApartment(Apartment apartment)
	{
		this.apartment = apartment;
	}

	public UserFlatMapping getUserFlatMapping()
	{
		return userFlatMapping;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping)
	{
		this.userFlatMapping = userFlatMapping;
	}

	public Date getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(Date timestamp)
	{
		this.timestamp = timestamp;
	}

	public String getInformation()
	{
		return information;
	}

	public void setInformation(String information)
	{
		this.information = information;
	}

	public String getReferenceId()
	{
		return referenceId;
	}

	public void setReferenceId(String referenceId)
	{
		this.referenceId = referenceId;
	}

	public int getModule()
	{
		return module;
	}

	public void setModule(int module)
	{
		this.module = module;
	}
}
