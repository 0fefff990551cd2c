/*
 * JPA entity recording when one module type in one groupz last changed. Callers set module type,
 * groupz id, groupz code and update date, and can read back the code and the date. The groupz is
 * kept both as an int id and as a code string, with no relation to an Apartment row, so the caller
 * must keep the two consistent.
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
 * When a module of a groupz (apartment) last changed, one row per module type and groupz.
 */
@Entity
@Table(name = "updatemoduleactivities")
public class UpdateModuleActivities extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * No unique constraint is declared here, so "one row per module type and groupz" depends on
	 * the code that saves these rows.
	 */
	@Column(name = "ModuleType")
	private String moduleType;

	@Column(name = "GroupzId")
	private int groupzId;

	@Column(name = "GroupzCode")
	private String groupzCode;

	/**
	 * A java.util.Date, so it carries both the date and the time of the change.
	 */
	@Column(name = "UpdatedDate")
	private Date updatedDate;

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public void setGroupzId(int groupzId) {
		this.groupzId = groupzId;
	}

	public String getGroupzCode() {
		return groupzCode;
	}

	public void setGroupzCode(String groupzCode) {
		this.groupzCode = groupzCode;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}
}
