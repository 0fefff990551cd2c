/*
 * Maps one row of the appinstallationrecords table to an entity with plain getter and setter
 * pairs, and inherits save, delete and the string round trip from BaseDatabaseObject. Only the
 * fields marked @Column are written by toPersistenceString, so the two @JoinColumn references are
 * left out of that string and a round trip through fromPersistenceString does not restore them.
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

@Entity
@Table(name = "appinstallationrecords")
public class AppInstallationRecords extends BaseDatabaseObject implements
		Serializable {
	private static final long serialVersionUID = -4253376995236086729L;

	/**
	 * The persistence provider assigns the id on insert; as a primitive int it reads 0 before that
	 * and is never written as the null marker.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * Eager one-to-one join: the MemberId column holds the Id of the referenced UserFlatMapping
	 * row, which is loaded together with this record.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "MemberId", referencedColumnName = "Id")
	private UserFlatMapping memberId;

	/**
	 * The GroupzId column holds the Id of the referenced Apartment row, which is also loaded
	 * eagerly.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "GroupzId", referencedColumnName = "Id")
	private Apartment groupzId;

	@Column(name = "Source")
	private String source;

	@Column(name = "OTPCode")
	private String otpCode;

	@Column(name = "GroupzBaseKey")
	private String groupzBaseKey;

	@Column(name = "GCMId")
	private String gcmId;

	/**
	 * Unlike memberId, personId is a plain int column with no join, so it appears in the
	 * persistence string as a number.
	 */
	@Column(name = "PersonId")
	private int personId;

	@Column(name = "MobileNo")
	private String mobileNo;
	
	/**
	 * Written by toPersistenceString as epoch milliseconds, for example installedDate:1000;, and
	 * rebuilt through the Date(long) constructor in setFieldValue.
	 */
	@Column(name = "InstalledDate")
	private Date installedDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UserFlatMapping getMemberId() {
		return memberId;
	}

	public void setMemberId(UserFlatMapping memberId) {
		this.memberId = memberId;
	}

	public Apartment getGroupzId() {
		return groupzId;
	}

	public void setGroupzId(Apartment groupzId) {
		this.groupzId = groupzId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getOtpCode() {
		return otpCode;
	}

	public void setOtpCode(String otpCode) {
		this.otpCode = otpCode;
	}

	public String getGroupzBaseKey() {
		return groupzBaseKey;
	}

	public void setGroupzBaseKey(String groupzBaseKey) {
		this.groupzBaseKey = groupzBaseKey;
	}

	public String getGcmId() {
		return gcmId;
	}

	public void setGcmId(String gcmId) {
		this.gcmId = gcmId;
	}

	public int getPersonId() {
		return personId;
	}

	public void setPersonId(int personId) {
		this.personId = personId;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public Date getInstalledDate() {
		return installedDate;
	}

	public void setInstalledDate(Date installedDate) {
		this.installedDate = installedDate;
	}
}
