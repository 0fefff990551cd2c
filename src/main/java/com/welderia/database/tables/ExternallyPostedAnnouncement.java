/*
 * JPA entity that stores one incoming web-service request as a row of the
 * ExternallyPostedAnnouncement table. Callers fill it through the setters and the persistence
 * layer writes it. Published and HasError both start false, both in Java and as column defaults,
 * so a new row reads as neither published nor failed. toString builds a short label from id, type
 * and sourceId.
 */
package com.welderia.database.tables;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A request that came in through the web service, waiting for the external announcement monitor.
 * type 1 posts an announcement, 2 broadcasts an SMS, 3 broadcasts an SMS to network publishers.
 */
@Entity
@Table(name = "ExternallyPostedAnnouncement")
public class ExternallyPostedAnnouncement extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The persistence provider generates this key when the row is first saved, so it is 0 on an
	 * unsaved object. There is no setter.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * A plain int, so nothing in this class rejects values other than the three listed in the
	 * class comment.
	 */
	@Column(name = "Type")
	private int type;

	// The sender's mobile number.
	@Column(name = "SourceId")
	private String sourceId;

	/**
	 * Declared 4096 characters long in the generated schema.
	 */
	@Column(name = "Message", length = 4096)
	private String message;

	/**
	 * The Java initialiser and the column default are both false, so an object built in code and a
	 * row inserted without this column agree.
	 */
	@Column(name = "PublicAnnouncement", columnDefinition = "Boolean default false")
	private boolean publicAnnouncement = false;

	@Column(name = "ReceivedDate")
	private Date receivedDate;

	@Column(name = "EndDate")
	private Date endDate;

	@Column(name = "GroupzCode")
	private String groupzCode;

	/**
	 * Starts false. There is a getter and a setter, so the flag can be both read and written here.
	 */
	@Column(name = "Published", columnDefinition = "Boolean default false")
	private boolean published = false;

	/**
	 * The field error maps to column HasError. Only a setter exists, so this class can write the
	 * flag but not read it back.
	 */
	@Column(name = "HasError", columnDefinition = "Boolean default false")
	private boolean error = false;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isPublicAnnouncement() {
		return publicAnnouncement;
	}

	public void setPublicAnnouncement(boolean publicAnnouncement) {
		this.publicAnnouncement = publicAnnouncement;
	}

	public Date getReceivedDate() {
		return receivedDate;
	}

	public void setReceivedDate(Date receivedDate) {
		this.receivedDate = receivedDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getGroupzCode() {
		return groupzCode;
	}

	public void setGroupzCode(String groupzCode) {
		this.groupzCode = groupzCode;
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	/**
	 * For the monitor's log lines, e.g. "#12 type 1 from +91.9876543210".
	 */
	@Override
	public String toString() {
		// Concatenation prints "null" for an unset sourceId and 0 for id before the row is saved,
		// e.g. "#0 type 2 from null".
		return "#" + id + " type " + type + " from " + sourceId;
	}
}
