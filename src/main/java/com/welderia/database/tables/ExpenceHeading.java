/*
 * Maps one row of the expenceheading table: a heading and subheading pair for one society, with
 * the member mapping that added it. Each row holds a single subheading, so a heading with several
 * subheadings takes one row per subheading, repeating the heading text.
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
 * An expense heading and one of its subheadings, per apartment.
 */
@Entity
@Table(name = "expenceheading")
public class ExpenceHeading extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated on first save; 0 until then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	@Column(name = "Heading")
	private String heading;

	@Column(name = "Subheading")
	private String subheading;

	/**
	 * Eager link loaded with the row; the society and the member have setters only here, so this
	 * class exposes just the two texts for reading.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;

	// The member who added the heading.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "UserFlatMappingId", referencedColumnName = "Id")
	private UserFlatMapping userFlatMapping;

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public String getSubheading() {
		return subheading;
	}

	public void setSubheading(String subheading) {
		this.subheading = subheading;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
	}
}
