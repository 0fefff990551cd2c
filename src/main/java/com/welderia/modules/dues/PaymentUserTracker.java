/*
 * Carries one payment against a user due tracker entry: the tracker id, its sub-item id, the
 * amount paid and an XML string, through plain accessors that store each value as given without
 * checks.
 */
package com.welderia.modules.dues;

import java.io.Serializable;

/**
 * A POJO for storing payment and user due tracker details (not used as Table
 * class).
 * 
 */
public class PaymentUserTracker implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String OLDVERSIONXML = "old";

	private int udtId;

	private int udtSubItemId;

	/**
	 * Held as a float, so amounts keep only about seven significant digits and cents can round off
	 * on large sums.
	 */
	private float amountPaid;

	private String oldXml;

	public int getUdtId() {
		return udtId;
	}

	public void setUdtId(int udtId) {
		this.udtId = udtId;
	}

	public int getUdtSubItemId() {
		return udtSubItemId;
	}

	public void setUdtSubItemId(int udtSubItemId) {
		this.udtSubItemId = udtSubItemId;
	}

	public float getAmountPaid() {
		return amountPaid;
	}

	public void setAmountPaid(float amountPaid) {
		this.amountPaid = amountPaid;
	}

	public void setOldXml(String oldXml) {
		this.oldXml = oldXml;
	}

	public String getOldXml() {
		return oldXml;
	}
}
