/*
 * JPA entity for a named installment scheme tied to one Builder row through GroupzBaseId. Its
 * settings are kept as a single JSON text column, which is stored and returned as given. Nothing
 * here parses or checks it.
 */
package com.welderia.database.tables;

import java.io.Serializable;
import java.util.Date;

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
 * A due installment scheme of a groupz base (Builder), its settings held as JSON.
 */
@Entity
@Table(name = "gbinstallments")
public class GBInstallments extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * EAGER fetch loads the Builder together with each scheme row. Only a setter exists, so the
	 * link is written here but not read back.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "GroupzBaseId", referencedColumnName = "Id")
	private Builder groupzBase;

	@Column(name = "SchemeName")
	private String schemeName;

	/**
	 * LONGTEXT, so the settings text is not limited to a normal VARCHAR length.
	 */
	@Column(name = "InstallmentSettingsJSON", columnDefinition = "LONGTEXT")
	private String installmentSettingsJSON;

	@Column(name = "CreatedDate")
	private Date createdDate;

	public void setGroupzBase(Builder groupzBase) {
		this.groupzBase = groupzBase;
	}

	public String getSchemeName() {
		return schemeName;
	}

	public String getInstallmentSettingsJSON() {
		return installmentSettingsJSON;
	}

	public void setInstallmentSettingsJSON(String installmentSettingsJSON) {
		this.installmentSettingsJSON = installmentSettingsJSON;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
}
