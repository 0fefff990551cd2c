/*
 * JPA entity holding one country, state and city triple as text columns. Because @Id sits on a
 * field, JPA uses field access, and with no accessors the values are reached only through that
 * mapping.
 */
package com.welderia.database.tables;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A known location (country, state, city) that an apartment can point to.
 */
@Entity
@Table(name = "locationtable")
public class LocationTable extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	@Column(name = "Country")
	private String country;

	@Column(name = "State")
	private String state;

	@Column(name = "City")
	private String city;
}
