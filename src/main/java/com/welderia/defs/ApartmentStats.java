/*
 * Holds three counts (tenants, houses and contacts) as mutable int fields that stay zero until
 * set; nothing here computes or checks them.
 */
package com.welderia.defs;

public class ApartmentStats {

	private int totalTenantCount;
	private int totalHouseCount;
	private int totalContactCount;
	public int getTotalTenantCount() {
		return totalTenantCount;
	}
	public void setTotalTenantCount(int totalTenantCount) {
		this.totalTenantCount = totalTenantCount;
	}
	public int getTotalHouseCount() {
		return totalHouseCount;
	}
	public void setTotalHouseCount(int totalHouseCount) {
		this.totalHouseCount = totalHouseCount;
	}
	public int getTotalContactCount() {
		return totalContactCount;
	}
	public void setTotalContactCount(int totalContactCount) {
		this.totalContactCount = totalContactCount;
	}
	
}
