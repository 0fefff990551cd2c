/*
 * JPA join entity. Each row pairs one SocietyGroup with one Apartment through two many-to-one
 * links, so an apartment can sit in several groups and a group can hold several apartments, with
 * one row per pair. This mapping declares no unique constraint on the pair.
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
 * Links an apartment (society) into a society group (network).
 */
@Entity
@Table(name = "society_group_connection")
public class SocietyGroupConnection extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * Both links are EAGER, so reading a connection row also loads its group and its apartment.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "SocietyGroupId", referencedColumnName = "Id")
	private SocietyGroup societyGroup;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;

	public SocietyGroup getSocietyGroup() {
		return societyGroup;
	}

	public void setSocietyGroup(SocietyGroup societyGroup) {
		this.societyGroup = societyGroup;
	}

	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}
}
