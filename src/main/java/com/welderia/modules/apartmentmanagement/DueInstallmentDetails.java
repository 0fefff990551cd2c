/*
 * Holds one dated amount of a due installment, all as strings: the date key exactly as stored in
 * the installment JSON, a readable form of that date from Utils.parseReadableDateFormat, and the
 * amount text. DueInstallmentManager.getDueInstallmentDetailList creates one per date entry.
 */
package com.welderia.modules.apartmentmanagement;

public class DueInstallmentDetails {
	private String dueInstallmentDetailsDate;
	private String dueInstallmentDetailsAmount;
	private String dueInstallmentDetailsDateFormat;
	
	public String getDueInstallmentDetailsDate() {
		return dueInstallmentDetailsDate;
	}
	public void setDueInstallmentDetailsDate(String dueInstallmentDetailsDate) {
		this.dueInstallmentDetailsDate = dueInstallmentDetailsDate;
	}
	public String getDueInstallmentDetailsAmount() {
		return dueInstallmentDetailsAmount;
	}
	public void setDueInstallmentDetailsAmount(String dueInstallmentDetailsAmount) {
		this.dueInstallmentDetailsAmount = dueInstallmentDetailsAmount;
	}
	public String getDueInstallmentDetailsDateFormat() {
		return dueInstallmentDetailsDateFormat;
	}
	public void setDueInstallmentDetailsDateFormat(
			String dueInstallmentDetailsDateFormat) {
		this.dueInstallmentDetailsDateFormat = dueInstallmentDetailsDateFormat;
	}
	
	
}
