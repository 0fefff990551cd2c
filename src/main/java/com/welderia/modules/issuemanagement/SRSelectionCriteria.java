/*
 * Plain holder passed to service-request queries. It carries ten text filters, a sort column and
 * direction, and a page window. All filters start null, and the page start and size start at -1,
 * so a fresh object asks for every row with no filter. Every field has a getter and a setter.
 */
package com.welderia.modules.issuemanagement;

/**
 * Filter, sort and page of a service request table. Text filters are matched as prefixes or
 * fixed values by the queries; null means no filter. A page start or size of -1 means all rows.
 */
public class SRSelectionCriteria {

	private String groupzServiceRequestId;
	private String filedFor;
	private String filedAt;
	/**
	 * The completion date is kept as text, like the other filters, so null still means no filter.
	 */
	private String completedDate;
	private String category;
	private String title;
	private String srPriority;
	private String srState;
	/**
	 * Text rather than boolean, so null can still mean no filter on this field.
	 */
	private String invalidServiceRequest;
	private String address;

	/**
	 * sortAscending defaults to false, so setting only sortColumn gives a descending sort.
	 */
	private String sortColumn;
	private boolean sortAscending = false;
	/**
	 * Both start at -1. Under the class rule, -1 in either one means all rows are returned.
	 */
	private int pageStart = -1;
	private int pageSize = -1;

	public String getGroupzServiceRequestId() {
		return groupzServiceRequestId;
	}
	public void setGroupzServiceRequestId(String groupzServiceRequestId) {
		this.groupzServiceRequestId = groupzServiceRequestId;
	}
	public String getFiledFor() {
		return filedFor;
	}
	public void setFiledFor(String filedFor) {
		this.filedFor = filedFor;
	}
	public String getFiledAt() {
		return filedAt;
	}
	public void setFiledAt(String filedAt) {
		this.filedAt = filedAt;
	}
	public String getCompletedDate() {
		return completedDate;
	}
	public void setCompletedDate(String completedDate) {
		this.completedDate = completedDate;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSrPriority() {
		return srPriority;
	}
	public void setSrPriority(String srPriority) {
		this.srPriority = srPriority;
	}
	public String getSrState() {
		return srState;
	}
	public void setSrState(String srState) {
		this.srState = srState;
	}
	public String getInvalidServiceRequest() {
		return invalidServiceRequest;
	}
	public void setInvalidServiceRequest(String invalidServiceRequest) {
		this.invalidServiceRequest = invalidServiceRequest;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSortColumn() {
		return sortColumn;
	}
	public void setSortColumn(String sortColumn) {
		this.sortColumn = sortColumn;
	}
	public boolean isSortAscending() {
		return sortAscending;
	}
	public void setSortAscending(boolean sortAscending) {
		this.sortAscending = sortAscending;
	}
	public int getPageStart() {
		return pageStart;
	}
	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
