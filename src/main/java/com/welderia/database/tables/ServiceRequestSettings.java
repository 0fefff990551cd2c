/*
 * Maps one row of the ServiceRequestSettings table. It holds per-Apartment settings as three
 * long-text strings, with the Apartment joined eagerly through GroupzId. The class only holds
 * values behind plain accessors, and nothing here parses the XML kept in basicSettingsXml.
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
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "ServiceRequestSettings")
public class ServiceRequestSettings extends BaseDatabaseObject implements
		Serializable {

	private static final long serialVersionUID = -4255142282612797386L;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setGroupzId(Apartment groupzId) {
		this.groupzId = groupzId;
	}

	public Apartment getGroupzId() {
		return groupzId;
	}

	public void setBasicSettingsXml(String basicSettingsXml) {
		this.basicSettingsXml = basicSettingsXml;
	}

	public String getBasicSettingsXml() {
		return basicSettingsXml;
	}

	public void setRootCause(String rootCause) {
		this.rootCause = rootCause;
	}

	public String getRootCause() {
		return rootCause;
	}

	public void setCorrectiveAction(String correctiveAction) {
		this.correctiveAction = correctiveAction;
	}

	public String getCorrectiveAction() {
		return correctiveAction;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * Nullable join, so a settings row may exist with no Apartment attached.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "GroupzId", referencedColumnName = "Id")
	private Apartment groupzId;

	/**
	 * The LONGTEXT column definition lets the stored XML run past the size of a default string
	 * column.
	 */
	@Column(name = "BasicSettingsXml", columnDefinition = "LONGTEXT")
	private String basicSettingsXml;

	@Column(name = "RootCause", columnDefinition = "LONGTEXT")
	private String rootCause;

	/**
	 * The only text column declared not nullable, so correctiveAction must be set before the
	 * entity is saved, while the other two may stay null.
	 */
	@Column(name = "CorrectiveAction", columnDefinition = "LONGTEXT", nullable = false)
	private String correctiveAction;

}
