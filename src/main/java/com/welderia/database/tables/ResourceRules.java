/*
 * JPA entity for one blocking rule of a resource in an apartment. The date range is kept as
 * separate year, month and day ints, where -1 in a part matches every value, and the time-of-day
 * range is kept as text. The accessors only copy values. Nothing here ties the from and to parts
 * together or checks the time format. The *TimeString pair holds form input and is neither a
 * column nor serialized.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A period in which a resource is blocked. Year, month (0-11) and day are -1 for "any"; the times
 * are "H:mm" text.
 */
@Entity
@Table(name = "resource_rules")
public class ResourceRules extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * Resource and apartment are plain int ids, not relations, so loading a rule loads no other
	 * rows. Both are write-only through this class.
	 */
	@Column(name = "ResourceId")
	private int resourceid;

	@Column(name = "ApartmentId")
	private int apartmentid;

	@Column(name = "FromYear")
	private int fromYear;

	/**
	 * Zero-based, as the class comment gives, so March is stored as 2 and -1 means any month.
	 */
	@Column(name = "FromMonth")
	private int fromMonth;

	@Column(name = "FromDay")
	private int fromDay;

	@Column(name = "ToYear")
	private int toYear;

	@Column(name = "ToMonth")
	private int toMonth;

	/**
	 * With year -1 on both ends and the month and day fixed, the rule repeats every year.
	 */
	@Column(name = "ToDay")
	private int toDay;

	/**
	 * Stored as text, so "9:00" and "09:00" are different values to the database even though they
	 * name the same time.
	 */
	@Column(name = "FromTime")
	private String fromTime;

	@Column(name = "ToTime")
	private String toTime;

	// The times as entered on the form, copied into fromTime and toTime on save.
	@Transient
	@DontPersistWhenSerializing
	private String fromTimeString;

	/**
	 * The end-time counterpart of fromTimeString: transient and form-only.
	 */
	@Transient
	@DontPersistWhenSerializing
	private String toTimeString;

	public void setResourceid(int resourceid) {
		this.resourceid = resourceid;
	}

	public void setApartmentid(int apartmentid) {
		this.apartmentid = apartmentid;
	}

	public int getFromYear() {
		return fromYear;
	}

	public void setFromYear(int fromYear) {
		this.fromYear = fromYear;
	}

	public int getFromMonth() {
		return fromMonth;
	}

	public void setFromMonth(int fromMonth) {
		this.fromMonth = fromMonth;
	}

	public int getFromDay() {
		return fromDay;
	}

	public void setFromDay(int fromDay) {
		this.fromDay = fromDay;
	}

	public int getToYear() {
		return toYear;
	}

	public void setToYear(int toYear) {
		this.toYear = toYear;
	}

	public int getToMonth() {
		return toMonth;
	}

	public void setToMonth(int toMonth) {
		this.toMonth = toMonth;
	}

	public int getToDay() {
		return toDay;
	}

	public void setToDay(int toDay) {
		this.toDay = toDay;
	}

	public String getFromTime() {
		return fromTime;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public String getToTime() {
		return toTime;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

	public String getFromTimeString() {
		return fromTimeString;
	}

	public void setFromTimeString(String fromTimeString) {
		this.fromTimeString = fromTimeString;
	}

	public String getToTimeString() {
		return toTimeString;
	}

	public void setToTimeString(String toTimeString) {
		this.toTimeString = toTimeString;
	}
}
