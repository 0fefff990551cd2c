/*
 * Stores a cheque payment made against an apartment: the cheque number, date, bank code and
 * amount. The transient string getters derive their text from chequeDate when it is set, and when
 * it is not they fall back to whatever a setter stored, which is how a filter or form can supply
 * those values.
 */
package com.welderia.database.tables;

import com.welderia.util.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="DueCommissionDetails")
public class DueCommissionDetails extends BaseDatabaseObject implements Serializable
{
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;
	
	/**
	 * Despite its name, this field holds the joined Apartment entity, which is loaded eagerly
	 * through the apartmentId column.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "apartmentId", referencedColumnName = "Id")
	private Apartment apartmentId;
	
	@Column(name = "ChequeNo")
	private String checkNumber;
	
	@Column(name = "ChequeDate")
	private Date chequeDate;
	
	@Column(name= "BankCode")
	private String bankCode;
	
	@Column(name="Amount")
	private float amount;

	public void setChequeDate(Date chequeDate)
	{
		this.chequeDate = chequeDate;
	}

	public Date getChequeDate()
	{
		return chequeDate;
	}

	public void setBankCode(String bankCode)
	{
		this.bankCode = bankCode;
	}

	public String getBankCode()
	{
		return bankCode;
	}

	public void setCheckNumber(String checkNumber)
	{
		this.checkNumber = checkNumber;
	}

	public String getCheckNumber()
	{
		return checkNumber;
	}

	public void setAmount(float amount)
	{
		this.amount = amount;
	}

	public float getAmount()
	{
		return amount;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}

	public void setApartmentId(Apartment apartmentId)
	{
		this.apartmentId = apartmentId;
	}

	public Apartment getApartmentId()
	{
		return apartmentId;
	}

	public void setChequeDateStr(String chequeDateStr)
	{
		this.chequeDateStr = chequeDateStr;
	}
	/**
	 * Not persisted; it only keeps a value given through the setter for use when chequeDate is
	 * null.
	 */
	@Transient
	private String chequeDateStr;
	
	public String getChequeDateStr()
	{
		// A set cheque date always overrides, and overwrites, any string stored earlier through
		// setChequeDateStr.
		if (this.chequeDate != null)
		{
			chequeDateStr = Utils.formatDate(this.chequeDate);
		}
		return chequeDateStr;
	}

	public void setChequeMonth(String chequeMonth)
	{
		this.chequeMonth = chequeMonth;
	}
	@Transient
	private String chequeMonth;
	
	public String getChequeMonth()
	{
		// The "MMM" pattern gives the short month name in the default locale; for example, a date
		// in March yields "Mar".
		SimpleDateFormat sdf = new SimpleDateFormat("MMM");
		// Without a date, the method returns the value last passed to setChequeMonth, or null if
		// it was never set.
		if (this.chequeDate != null)
		{
			chequeMonth = sdf.format(this.chequeDate);
		}
		return chequeMonth;
	}

	/**
	 * Similar to getChequeMonth, this function shall return the month of the cheque date as a filter string; without a cheque date it falls back to getChequeDateStr.
	 */
	public String getDueMonthAsFilterString()
	{
		if (this.chequeDate != null)
		{
			return Utils.formatDateAsMonthOnly(this.chequeDate, false);
		}
		// With no cheque date, this returns only the string stored through setChequeDateStr, or
		// null when none was stored.
		return this.getChequeDateStr();
	}
	
	
}
