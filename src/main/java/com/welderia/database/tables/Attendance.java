/*
 * Maps one row of the attendance table: whether one member mapping was present in one apartment at
 * a given date and time, and where the mark was made. Both the apartment and the member are eager
 * ManyToOne links, so loading an attendance row also loads the Apartment and the UserFlatMapping.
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
 * One member's presence or absence at one date and time.
 */
@Entity
@Table(name = "attendance")
public class Attendance extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated on first save; stays 0 on an unsaved instance.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;

	/**
	 * Despite the Id suffix, this holds the whole UserFlatMapping entity, joined through the
	 * UserMappingId column.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "UserMappingId", referencedColumnName = "Id")
	private UserFlatMapping userMappingId;

	/**
	 * Absent by default both in Java and in the column definition, so a row saved without
	 * setPresent counts as absent.
	 */
	@Column(name = "Present", columnDefinition = "Boolean default false")
	private boolean present = false;

	// Date and time of the attendance.
	@Column(name = "AttendanceDate")
	private Date attendanceDate;

	// Where it was marked, e.g. "Online".
	@Column(name = "DeviceId")
	private String deviceId;

	public int getId() {
		return id;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public UserFlatMapping getUserMappingId() {
		return userMappingId;
	}

	public void setUserMappingId(UserFlatMapping userMappingId) {
		this.userMappingId = userMappingId;
	}

	public boolean isPresent() {
		return present;
	}

	public void setPresent(boolean present) {
		this.present = present;
	}

	public Date getAttendanceDate() {
		return attendanceDate;
	}

	public void setAttendanceDate(Date attendanceDate) {
		this.attendanceDate = attendanceDate;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
