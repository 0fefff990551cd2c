/*
 * Holds the data ChartRender reads to draw the issue chart: column headers plus arrays that line
 * up by category position. Accessors store and return arrays by reference, with no check on their
 * lengths or contents.
 */
package com.welderia.util.graph;

public class ChartReport {
	
	public void setColumnHeaders(String[] columnHeaders) {
		this.columnHeaders = columnHeaders;
	}
	public String[] getColumnHeaders() {
		return columnHeaders;
	}
	
	public void setCategoryNameArray(String[] categoryNameArray) {
		this.categoryNameArray = categoryNameArray;
	}
	public String[] getCategoryNameArray() {
		return categoryNameArray;
	}
	
	public void setIssueOpenArray(Object[] issueOpenArray) {
		this.issueOpenArray = issueOpenArray;
	}
	public Object[] getIssueOpenArray() {
		return issueOpenArray;
	}
	
	public void setIssueNewArray(Object[] issueNewArray) {
		this.issueNewArray = issueNewArray;
	}
	public Object[] getIssueNewArray() {
		return issueNewArray;
	}
	
	public void setIssueCompletedArray(Object[] issueCompletedArray) {
		this.issueCompletedArray = issueCompletedArray;
	}

	public Object[] getIssueCompletedArray() {
		return issueCompletedArray;
	}
	
	public void setApartmentName(String apartmentName) {
		this.apartmentName = apartmentName;
	}

	public String getApartmentName() {
		return apartmentName;
	}

	public void setApartmentId(int apartmentId) {
		this.apartmentId = apartmentId;
	}

	public int getApartmentId() {
		return apartmentId;
	}

	/**
	 * ChartRender uses entries 0, 1 and 2 as the labels for the new, open and completed values.
	 */
	private String[] columnHeaders;
	private String[] categoryNameArray;
	/**
	 * Entry i belongs to categoryNameArray[i], and its toString must parse as an int, or
	 * ChartRender skips that category.
	 */
	private Object[] issueOpenArray;
	private Object[] issueNewArray;
	private Object[] issueCompletedArray;
	/**
	 * ChartRender does not read the apartment name or id.
	 */
	private String apartmentName;
	private int apartmentId;
	

}
