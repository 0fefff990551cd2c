/*
 * JPA entity for one logged utility run. It links the apartment, the logging member and the
 * utility template as eager many-to-one relations, and keeps the run's start, end and hours run.
 * The hours are their own float column and are not computed here from the two dates, so callers
 * must keep them consistent with start and end.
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

/**
 * One run of a utility (e.g. a DG set) in the utility logbook.
 */
@Entity
@Table(name = "UtilityUsage")
public class UtilityUsage extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * Apartment and member have setters only, so the run's owner is written on save but cannot be
	 * read back through this class.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;

	// The member who logged the run.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "UserFlatMappingId", referencedColumnName = "Id")
	private UserFlatMapping userFlatMapping;

	/**
	 * Holds the UtilityTemplate object itself. Its key is written to the UtilityId column.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "UtilityId", referencedColumnName = "Id")
	private UtilityTemplate utilityId;

	@Column(name = "StartDateTime")
	private Date startDateTime;

	@Column(name = "EndDateTime")
	private Date endDateTime;

	// Hours run, to one decimal place.
	@Column(name = "Hoursrun")
	private float hoursrun;

	public int getId() {
		return id;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
	}

	public UtilityTemplate getUtilityId() {
		return utilityId;
	}

	public void setUtilityId(UtilityTemplate utilityId) {
		this.utilityId = utilityId;
	}

	public void setStartDateTime(Date startDateTime) {
		this.startDateTime = startDateTime;
	}

	public void setEndDateTime(Date endDateTime) {
		this.endDateTime = endDateTime;
	}

	public float getHoursrun() {
		return hoursrun;
	}

	public void setHoursrun(float hoursrun) {
		this.hoursrun = hoursrun;
	}
}
