/*
 * Groups one Apartment with two lists of statistics items, one for upgrades and one for new
 * registrations. The getters return the stored lists themselves, which stay null until set.
 */
package com.welderia.defs;

import com.welderia.database.tables.Apartment;

import java.util.List;

public class GroupzUserStatistics {
	
	private Apartment apartment;
	private List<GroupzUserStatisticsItem> upgradeItems;
	private List<GroupzUserStatisticsItem> newRegistrationItems;
	public Apartment getApartment() {
		return apartment;
	}
	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}
	public List<GroupzUserStatisticsItem> getUpgradeItems() {
		return upgradeItems;
	}
	public void setUpgradeItems(List<GroupzUserStatisticsItem> upgradeItems) {
		this.upgradeItems = upgradeItems;
	}
	public List<GroupzUserStatisticsItem> getNewRegistrationItems() {
		return newRegistrationItems;
	}
	public void setNewRegistrationItems(List<GroupzUserStatisticsItem> newRegistrationItems) {
		this.newRegistrationItems = newRegistrationItems;
	}		
}
