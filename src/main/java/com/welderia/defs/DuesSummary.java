/*
 * Collects cash and cheque totals for a reporting range. Cheques are split into received, due for
 * deposit within the range, and due for deposit before it, each with an amount and a count. Every
 * setter stores its value as given; only isNotEmpty derives anything, from the four amounts.
 */
package com.welderia.defs;

public class DuesSummary {
	private boolean notEmpty;
	private float totalCashAmount;
	private float totalChequeAmtReceived;
	private int noChequesReceived;
	/**
	 * Amounts and counts are set independently, so keeping each count consistent with its amount
	 * is left to the caller.
	 */
	private float totalChequeAmtForDepositInRange;
	private int noChequesForDepositInRange;
	
	private float totalChequeAmtForDepositBeforeRange;
	private int noChequesForDepositBeforeRange;
	
	
	public float getTotalChequeAmtReceived() {
		return totalChequeAmtReceived;
	}
	public void setTotalChequeAmtReceived(float totalChequeAmtReceived) {
		this.totalChequeAmtReceived = totalChequeAmtReceived;
	}
	public float getTotalChequeAmtForDepositInRange() {
		return totalChequeAmtForDepositInRange;
	}
	public void setTotalChequeAmtForDepositInRange(float totalChequeAmtForDeposit) {
		this.totalChequeAmtForDepositInRange = totalChequeAmtForDeposit;
	}
	public int getNoChequesReceived() {
		return noChequesReceived;
	}
	public void setNoChequesReceived(int totalChequesReceived) {
		this.noChequesReceived = totalChequesReceived;
	}
	public int getNoChequesForDepositInRange() {
		return noChequesForDepositInRange;
	}
	public void setNoChequesForDepositInRange(int totalChequesForDeposit) {
		this.noChequesForDepositInRange = totalChequesForDeposit;
	}
	
		
	public float getTotalChequeAmtForDepositBeforeRange() {
		return totalChequeAmtForDepositBeforeRange;
	}
	public void setTotalChequeAmtForDepositBeforeRange(
			float totalChequeAmtForDepositBeforeRange) {
		this.totalChequeAmtForDepositBeforeRange = totalChequeAmtForDepositBeforeRange;
	}
	public int getNoChequesForDepositBeforeRange() {
		return noChequesForDepositBeforeRange;
	}
	public void setNoChequesForDepositBeforeRange(
			int noChequesForDepositBeforeRange) {
		this.noChequesForDepositBeforeRange = noChequesForDepositBeforeRange;
	}
	/**
	 * Recomputed on every call, overwriting setNotEmpty. It returns true when at least one of the
	 * four amounts is non-zero. The cheque counts are not considered.
	 */
	public boolean isNotEmpty() {
		// Compares floats exactly with zero, so any non-zero residue such as 0.01 makes the
		// summary non-empty. A summary with only noChequesReceived set to 3 still reports empty.
		notEmpty = (totalCashAmount !=0 || totalChequeAmtReceived !=0 || totalChequeAmtForDepositInRange != 0 || totalChequeAmtForDepositBeforeRange !=0);
		return notEmpty;
	}
	public void setNotEmpty(boolean notEmpty) {
		this.notEmpty = notEmpty;
	}
	public float getTotalCashAmount() {
		return totalCashAmount;
	}
	public void setTotalCashAmount(float totalCashAmount) {
		this.totalCashAmount = totalCashAmount;
	} 

}
