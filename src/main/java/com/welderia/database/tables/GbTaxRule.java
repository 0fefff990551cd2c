/*
 * Read-only JPA entity for a tax rule row. Only getters exist, so name and category come from the
 * persistence layer when a row is loaded.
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
 * A tax rule of a groupz base, named on due items by id.
 */
@Entity
@Table(name = "gbtaxrule")
public class GbTaxRule extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	@Column(name = "TaxName")
	private String taxName;

	/**
	 * Free text. This mapping enforces no fixed set of categories.
	 */
	@Column(name = "TaxCategory")
	private String taxCategory;

	public String getTaxName() {
		return taxName;
	}

	public String getTaxCategory() {
		return taxCategory;
	}
}
