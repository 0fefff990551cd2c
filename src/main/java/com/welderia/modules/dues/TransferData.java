/*
 * Groups a due master title, a period string and the user due tracker rows that belong to them
 * into one plain holder; unlike the other holders here, it is not Serializable.
 */
package com.welderia.modules.dues;

import com.welderia.database.tables.UserDueTracker;

import java.util.List;

/**
 * POJO holding a due master title, a period and the related user due items.
 * 
 */
public class TransferData {
	private String dueMasterTitle;

	private String period;

	private List<UserDueTracker> userDueItem;

	public void setDueMasterTitle(String dueMasterTitle) {
		this.dueMasterTitle = dueMasterTitle;
	}

	public String getDueMasterTitle() {
		return dueMasterTitle;
	}

	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getUserDueItem.
	 */
	public void setUserDueItem(List<UserDueTracker> userDueItem) {
		this.userDueItem = userDueItem;
	}

	public List<UserDueTracker> getUserDueItem() {
		return userDueItem;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getPeriod() {
		return period;
	}
}
