/*
 * Maps one row of the ServiceRequestItemCost table as a JPA entity. Each row is a cost line with
 * an item number, a rate, a quantity and a total, tied to an Issue, a UserFlatMapping and an
 * Apartment. The accessors only read and write fields, and the provider reads the fields directly
 * because the @Id mapping sits on a field. Total is stored as given and is never derived from rate
 * and quantity. For example, rate 50 and quantity 3 leave total at 0.0 until setTotal(150) is
 * called.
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
@Table(name = "ServiceRequestItemCost")
public class ServiceRequestItemCost extends BaseDatabaseObject implements
		Serializable {

	private static final long serialVersionUID = -762571407632509874L;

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

	public void setUserFlatMappingId(UserFlatMapping userFlatMappingId) {
		this.userFlatMappingId = userFlatMappingId;
	}

	public UserFlatMapping getUserFlatMappingId() {
		return userFlatMappingId;
	}

	public void setIssueId(Issue issueId) {
		this.issueId = issueId;
	}

	public Issue getIssueId() {
		return issueId;
	}

	public void setItem(int item) {
		this.item = item;
	}

	public int getItem() {
		return item;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getRate() {
		return rate;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public float getTotal() {
		return total;
	}

	/**
	 * Primary key assigned by the provider on persist with the AUTO strategy, so a new instance
	 * reports 0 until then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * Eager one-to-one join through GroupzId. Unlike the two joins below, this column is nullable,
	 * so a cost line may have no Apartment.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "GroupzId", referencedColumnName = "Id")
	private Apartment groupzId;

	/**
	 * Declared not nullable, so a null here conflicts with the column constraint when the row is
	 * written.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "UserFlatId", referencedColumnName = "Id", nullable = false)
	private UserFlatMapping userFlatMappingId;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "IssueId", referencedColumnName = "Id", nullable = false)
	private Issue issueId;

	@Column(name = "Item")
	private int item;

	@Column(name = "Rate")
	private int rate;

	@Column(name = "Quantity")
	private int quantity;

	/**
	 * A float, unlike the integer rate and quantity, so it can hold fractional amounts that those
	 * fields cannot.
	 */
	@Column(name = "Total")
	private float total;

}
