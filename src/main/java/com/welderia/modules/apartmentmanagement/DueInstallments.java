/*
 * Pairs an installment name with its type string; DueInstallmentManager.getDueInstallmentList
 * builds one for each "type" entry in the settings JSON.
 */
package com.welderia.modules.apartmentmanagement;

public class DueInstallments {
	private String dueInstallmentName;
	private String dueInstallmentType;
	public String getDueInstallmentName() {
		return dueInstallmentName;
	}
	public void setDueInstallmentName(String dueInstallmentName) {
		this.dueInstallmentName = dueInstallmentName;
	}
	public String getDueInstallmentType() {
		return dueInstallmentType;
	}
	public void setDueInstallmentType(String dueInstallmentType) {
		this.dueInstallmentType = dueInstallmentType;
	}
	
}
