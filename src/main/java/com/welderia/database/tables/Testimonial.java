/*
 * JPA entity for a titled text written by a member, linked to the author's UserFlatMapping row and
 * to the Apartment it concerns. Title and description have getters and setters. The two links have
 * setters only, so they are written on save but cannot be read back through this class.
 */
package com.welderia.database.tables;

import java.io.Serializable;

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
 * A testimonial a member wrote for the groupz (apartment).
 */
@Entity
@Table(name = "testimonial")
public class Testimonial extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * Declared 1024 characters long. The description below is declared 4096.
	 */
	@Column(name = "Title", length = 1024)
	private String title;

	@Column(name = "Description", length = 4096)
	private String description;

	/**
	 * Holds a whole UserFlatMapping object, loaded eagerly, not an int. Its key goes into the
	 * UserMappingId column.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "UserMappingId", referencedColumnName = "Id")
	private UserFlatMapping userMappingId;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "GroupzId", referencedColumnName = "Id")
	private Apartment groupz;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUserMappingId(UserFlatMapping userMappingId) {
		this.userMappingId = userMappingId;
	}

	public void setGroupz(Apartment groupz) {
		this.groupz = groupz;
	}
}
