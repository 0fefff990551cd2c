/*
 * Maps one row of the announcementhistory table: one activity recorded against an announcement,
 * the member mapping that made it and the time. The class has only setters, and it holds the
 * announcement and member as plain int ids rather than entity links, so saving or loading a row
 * never touches those tables.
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
 * One change made to an announcement (posted, approved, ...), by whom and when.
 */
@Entity
@Table(name = "announcementhistory")
public class AnnouncementHistory extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated by the persistence provider on first save; a new row keeps 0 here until then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * A plain id, not a ManyToOne, so it is not checked against the announcement table here.
	 */
	@Column(name = "AnnouncementId")
	private int announcementId;

	// UserFlatMapping id of the member who made the change.
	@Column(name = "ModifiedBy")
	private int modifiedBy;

	@Column(name = "Activity")
	private String activity;

	@Column(name = "ModifiedDate")
	private Date modifiedDate;

	public void setAnnouncementId(int announcementId) {
		this.announcementId = announcementId;
	}

	public void setModifiedBy(int modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
}
