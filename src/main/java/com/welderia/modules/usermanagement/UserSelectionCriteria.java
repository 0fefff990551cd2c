/*
 * Plain holder of member table criteria, with a getter and a setter per field and no logic of its
 * own, so what each value does rests with the code that reads it. Since a boolean field cannot be
 * null, each enabled value is paired with a FieldSet flag that stands in for the unset state the
 * text filters get from null.
 */
package com.welderia.modules.usermanagement;

/**
 * Filter, sort and page of the member tables. Null text filters are not applied. The enabled
 * flags of the user and of the user-flat mapping count only when their FieldSet flag is on. A
 * page start or size of -1 means all rows.
 */
public class UserSelectionCriteria {

	/**
	 * Text filters start null, so by the rule above none applies until it is set.
	 */
	private String uniqueId;
	private String userName;
	private String name;
	private String doorNo;
	private String blockStreetDetails;
	private String roleName;
	private String apartmentName;
	private String mobile;

	/**
	 * All six flags start false; with both FieldSet flags false, neither enabled value has any
	 * effect, whatever it holds.
	 */
	private boolean userEnabled = false;
	private boolean userEnabledFieldSet = false;
	private boolean userFlatMappingEnabled = false;
	private boolean userFlatMappingEnabledFieldSet = false;
	private boolean showDisabledUsersAlso = false;
	private boolean adminUser = false;

	private String sortColumn;
	/**
	 * A new object sorts descending and has no sort column.
	 */
	private boolean sortAscending = false;
	/**
	 * Both page fields start at -1, so a new object is unpaged until both are set.
	 */
	private int pageStart = -1;
	private int pageSize = -1;

	public String getUniqueId() {
		return uniqueId;
	}
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDoorNo() {
		return doorNo;
	}
	public void setDoorNo(String doorNo) {
		this.doorNo = doorNo;
	}
	public String getBlockStreetDetails() {
		return blockStreetDetails;
	}
	public void setBlockStreetDetails(String blockStreetDetails) {
		this.blockStreetDetails = blockStreetDetails;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public String getApartmentName() {
		return apartmentName;
	}
	public void setApartmentName(String apartmentName) {
		this.apartmentName = apartmentName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public boolean isUserEnabled() {
		return userEnabled;
	}
	public void setUserEnabled(boolean userEnabled) {
		this.userEnabled = userEnabled;
	}
	public boolean isUserEnabledFieldSet() {
		return userEnabledFieldSet;
	}
	/**
	 * To filter on userEnabled a caller sets it and this flag together; the value alone is not
	 * applied.
	 */
	public void setUserEnabledFieldSet(boolean userEnabledFieldSet) {
		this.userEnabledFieldSet = userEnabledFieldSet;
	}
	public void setUserFlatMappingEnabled(boolean userFlatMappingEnabled) {
		this.userFlatMappingEnabled = userFlatMappingEnabled;
	}
	/**
	 * The same pairing holds for the user-flat mapping value: set it with this flag on, or it does
	 * not count.
	 */
	public void setUserFlatMappingEnabledFieldSet(boolean userFlatMappingEnabledFieldSet) {
		this.userFlatMappingEnabledFieldSet = userFlatMappingEnabledFieldSet;
	}
	public void setShowDisabledUsersAlso(boolean showDisabledUsersAlso) {
		this.showDisabledUsersAlso = showDisabledUsersAlso;
	}
	public void setAdminUser(boolean adminUser) {
		this.adminUser = adminUser;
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
