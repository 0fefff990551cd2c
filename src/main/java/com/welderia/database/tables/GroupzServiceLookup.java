/*
 * JPA entity that pairs a function type with a service type in two int columns. It has no
 * accessors, so its fields are read and written only through the persistence layer's field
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
 * Lookup row keyed by function type and service type.
 */
@Entity
@Table(name = "groupzservicelookup")
public class GroupzServiceLookup extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	@Column(name = "FunctionType")
	private int functionType;

	@Column(name = "ServiceType")
	private int serviceType;
}
