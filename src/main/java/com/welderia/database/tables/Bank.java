/*
 * Maps one row of the bank table: a bank's name and address, tied to a society and to the member
 * mapping that added it. Both links are eager, so they load with the row, and only setters exist
 * for them here.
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
 * A bank an apartment pays expenses from.
 */
@Entity
@Table(name = "bank")
public class Bank extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	@Column(name = "BankName")
	private String bankName;

	/**
	 * The column allows up to 1024 characters, wider than the JPA default of 255 for a string
	 * column.
	 */
	@Column(name = "BankAddress", length = 1024)
	private String bankAddress;

	/**
	 * Joined through ApartmentId to the society's Id; this is what ties a bank to one society.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;

	// The member who added the bank.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "UserFlatMappingId", referencedColumnName = "Id")
	private UserFlatMapping userFlatMapping;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankAddress() {
		return bankAddress;
	}

	public void setBankAddress(String bankAddress) {
		this.bankAddress = bankAddress;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
	}
}
