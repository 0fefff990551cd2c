/*
 * Holds the figures for one user's due: discount, gross and net totals, amount paid and balance,
 * together with the due master, flat mapping and apartment they refer to. Each setter stores its
 * value as given, and no field is computed from another, so nettotal, paid and balance agree only
 * if callers set them together. Through userDueCollection, an instance can also hold further
 * UserDue objects, forming a tree.
 */
package com.welderia.modules.dues;

import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.DueMaster;
import com.welderia.database.tables.UserFlatMapping;

import java.io.Serializable;
import java.util.List;

/**
 * POJO holding User Due details (not used as Table class)
 * 
 */
public class UserDue implements Serializable {
	/**
	 * Serializing an instance also serializes the referenced DueMaster, UserFlatMapping, Apartment
	 * and list elements, so each of those must be Serializable whenever it is non-null.
	 */
	private static final long serialVersionUID = 1L;

	private int discount;

	private float total;

	private float nettotal;

	private DueMaster userDueMaster;

	private UserFlatMapping userFlatMapping;

	private Apartment apartment;

	private float paid;

	private double balance;
	
	private List<UserDue> userDueCollection;

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public float getNettotal() {
		return nettotal;
	}

	public void setNettotal(float nettotal) {
		this.nettotal = nettotal;
	}

	public DueMaster getUserDueMaster() {
		return userDueMaster;
	}

	public void setUserDueMaster(DueMaster userDueMaster) {
		this.userDueMaster = userDueMaster;
	}

	public UserFlatMapping getUserFlatMapping() {
		return userFlatMapping;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
	}

	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public float getPaid() {
		return paid;
	}

	public void setPaid(float paid) {
		this.paid = paid;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public List<UserDue> getUserDueCollection() {
		return userDueCollection;
	}

	public void setUserDueCollection(List<UserDue> userDueCollection) {
		this.userDueCollection = userDueCollection;
	}
}
