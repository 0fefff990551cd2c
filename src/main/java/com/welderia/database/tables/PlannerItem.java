/*
 * JPA entity for one planned entry on a PlannerResource, holding text fields, a date, free-form
 * start and end times, a display flag and an optional image. Its status, time and permission
 * methods read the current user's selected flat mapping from UserBean. When the resource is
 * network-shared, they query DBOperations for a NetworkPlannerItem that links this item to that
 * user's apartment, and that link and its state decide what is shown and allowed. These methods
 * query again on every call, and they need a current UserBean whose selection has a flat and an
 * apartment.
 */
package com.welderia.database.tables;

import com.welderia.database.operations.DBOperations;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "planneritem")
public class PlannerItem extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = -4425978988196926529L;

	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name="Id")
	private int id;
	
	/**
	 * Loaded eagerly with the item. Most methods below dereference it without a null check, so it
	 * must be set before they run; isCurrentUserNetworkAdministratorForResource is the exception.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PlannerResourceId", referencedColumnName = "Id")
	private PlannerResource resource;
	
	@Column(name = "ShortText", length=1024)
	private String shortText;
	
	@Column(name = "Description", length=4096)
	private String description;
	
	@Column(name = "Expectation", length=4096)
	private String expectation;
	
	@Column(name = "date")
	private Date date;

	/**
	 * Times are kept as strings of up to 50 characters, and nothing here parses or orders them.
	 */
	@Column(name = "StartTime", length=50)
	private String startTime;
	
	@Column(name = "EndTime", length=50)
	private String endTime;
	
	/**
	 * Defaults to false in both the field initialiser and the column definition, so new rows and
	 * new objects agree.
	 */
	@Column(name = "DisplayInSocietyUpdates", columnDefinition = "Boolean default false")
	private boolean displayInSocietyUpdates = false;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ResourceImageId", referencedColumnName = "Id")
	private ResourceImage resourceImage;

	
	public boolean isDisplayInSocietyUpdates() {
		return displayInSocietyUpdates;
	}

	public void setDisplayInSocietyUpdates(boolean displayInSocietyUpdates) {
		this.displayInSocietyUpdates = displayInSocietyUpdates;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public PlannerResource getResource() {
		return resource;
	}

	public void setResource(PlannerResource resource) {
		this.resource = resource;
	}

	public String getShortText() {
		return shortText;
	}
	
	/**
	 * A suffix is added only when the resource is network-shared and a link to the current
	 * apartment exists; for example, "Cleaning" with an accepted link becomes "Cleaning
	 * (Accepted)". Unlike isPlanEditable, this does not require a society group reference.
	 */
	public String getShortTextWithStatus() {
		if (resource.isNetworkSharedResource() == true) {
			UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
			
			NetworkPlannerItem networkPlannerItem = DBOperations.getNetworkPlannerItem(this, currentUser.getFlat().getApartment());
			if (networkPlannerItem == null) {
				return shortText;
			} else {
				// This repeats the same network lookup inside isPlanAcceptedForCurrentApartment,
				// so a linked item costs two queries here.
				boolean accepted = isPlanAcceptedForCurrentApartment();
				return shortText + " (" + (accepted?"Accepted":"Not yet accepted") + ")";
			}
		}
		return shortText;
	}

	public void setShortText(String shortText) {
		this.shortText = shortText;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExpectation() {
		return expectation;
	}

	public void setExpectation(String expectation) {
		this.expectation = expectation;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	
	/**
	 * Returns an empty string for a missing date, so a page shows a blank field instead of failing
	 * inside the formatter.
	 */
	public String getDateString() {
		if (date != null) {
			return Utils.formatDateOnly(date);
		} else {
			return "";
		}
	}
	
	/**
	 * A resource counts as network here only if it also has a group reference. Such a plan needs a
	 * link to the current apartment, and even then the role's manage-resources flag has the final
	 * say, so a link alone never grants editing.
	 */
	public boolean isPlanEditable() {
		boolean isNetworkResource = getResource().isNetworkSharedResource() && (getResource().getSocietyGroupReference() != null);
		if (isNetworkResource == true) {
			//Network plans without a link to the current apartment are not editable
			UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
			
			NetworkPlannerItem networkPlannerItem = DBOperations.getNetworkPlannerItem(this, currentUser.getFlat().getApartment());
			if (networkPlannerItem == null) {
				return false;
			} 
		}
		
		return UserBean.getUserBeanInstance().getRole().isManageResources();
	}

	/**
	 * A network plan with a group reference is never deletable through this check, whatever the
	 * user's role.
	 */
	public boolean isPlanCanBeDeleted() {
		boolean isNetworkResource = getResource().isNetworkSharedResource() && (getResource().getSocietyGroupReference() != null);
		if (isNetworkResource == true) {
			return false;
		}
		
		return UserBean.getUserBeanInstance().getRole().isManageResources();
	}
	
	/**
	 * Only group administrators of the resource's group pass. Any non-network resource, or one
	 * without a reference, returns false.
	 */
	public boolean isNetworkPlanEditableByCurrentUser() {
		boolean isNetworkResource = getResource().isNetworkSharedResource() && (getResource().getSocietyGroupReference() != null);
		if (isNetworkResource) {
			return SocietyGroupManager.isUserGroupAdministrator(UserBean.getUserBeanInstance().getSelectedUserFlatMapping(), getResource().getSocietyGroupReference().getSocietyGroup()); 
		}
		return false;
	}
	
	/**
	 * Reads only the flag and not the group reference, so it can be true while isPlanEditable
	 * treats the plan as local.
	 */
	public boolean isNetworkPlan() {
		return resource.isNetworkSharedResource();
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Any missing link in the chain from resource through reference to group returns false before
	 * the administrator check runs.
	 */
	public boolean isCurrentUserNetworkAdministratorForResource() {
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		if (resource != null && resource.isNetworkSharedResource() 
				&& (resource.getSocietyGroupReference() != null) && (resource.getSocietyGroupReference().getSocietyGroup() != null)) {
			SocietyGroup group = resource.getSocietyGroupReference().getSocietyGroup();
			boolean isUserGroupAdministrator = SocietyGroupManager.isUserGroupAdministrator(currentUser, group);
			if (isUserGroupAdministrator) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Defaults to accepted: non-network plans and plans without a link to the current apartment
	 * return true. Only a linked item whose state differs from PLANNER_ITEM_ACCEPTED returns
	 * false.
	 */
	public boolean isPlanAcceptedForCurrentApartment() {
		if (!resource.isNetworkSharedResource()) {
			return true;
		}
		
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		
		NetworkPlannerItem networkPlannerItem = DBOperations.getNetworkPlannerItem(this, currentUser.getFlat().getApartment());
		if (networkPlannerItem == null) {
			return true;
		}
		
		//State 1 means accepted
		if (networkPlannerItem.getState() == NetworkPlannerItem.PLANNER_ITEM_ACCEPTED) {
			return true;
		}
		
		return false;
	}

	/**
	 * Does not check the network flag, so it queries for every plan. A linked item's start time
	 * replaces this item's own time, and null or empty becomes "None". For example, an own time of
	 * "10:00" with no link gives "10:00", but a link with an empty time gives "None".
	 */
	public String getNetworkPlanStartTime() {
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		
		NetworkPlannerItem networkPlannerItem = DBOperations.getNetworkPlannerItem(this, currentUser.getFlat().getApartment());
		if (networkPlannerItem == null) {
			return (Utils.isNullOrEmpty(startTime)?"None":startTime);
		} else {
			String str = networkPlannerItem.getStartTime();
			return (Utils.isNullOrEmpty(str)?"None":str);
		}
		
	}

	/**
	 * Same precedence as getNetworkPlanStartTime, applied to the end time.
	 */
	public String getNetworkPlanEndTime() {
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		
		NetworkPlannerItem networkPlannerItem = DBOperations.getNetworkPlannerItem(this, currentUser.getFlat().getApartment());
		if (networkPlannerItem == null) {
			return (Utils.isNullOrEmpty(endTime)?"None":endTime);
		} else {
			String str = networkPlannerItem.getEndTime();
			return (Utils.isNullOrEmpty(str)?"None":str);
		}
		
	}

	public void setResourceImage(ResourceImage resourceImage) {
		this.resourceImage = resourceImage;
	}

	public ResourceImage getResourceImage() {
		return resourceImage;
	}
}
