/*
 * JPA entity for a resource that belongs to one apartment and can instead be shared across a
 * network of apartments through a SocietyGroupReference. Each access and permission check branches
 * on networkSharedResource. Local resources use the owning apartment and the current user's
 * manage-resources role flag, while network ones use group membership or SocietyGroupManager's
 * administrator checks. The current-user checks read UserBean, so they need a selected flat
 * mapping.
 */
package com.welderia.database.tables;

import com.welderia.database.operations.DBOperations;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.ui.jsf.beans.UserBean;

import java.io.Serializable;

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
@Table(name = "plannerresource")
public class PlannerResource extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 4169215861324074238L;

	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name="Id")
	private int id;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private com.welderia.database.tables.Apartment apartment;
	
	@Column(name = "Name")
	private String name;
	
	@Column(name = "Description")
	private String description;
	
	/**
	 * Defaults to true in both Java and the column, so a resource is usable until it is switched
	 * off.
	 */
	@Column(name = "Enabled", columnDefinition = "Boolean default true")
	private boolean enabled = true;
	
	/**
	 * Stored as LONGTEXT and passed through unchanged; nothing in this class reads or checks its
	 * content.
	 */
	@Column(name = "usergroups", columnDefinition = "LONGTEXT")
	private String xmlUserGroups;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "SocietyGroupRefId", referencedColumnName = "Id")
	private SocietyGroupReference societyGroupReference;

	@Column(name = "NetworkSharedResource", columnDefinition = "Boolean default false")
	private boolean networkSharedResource = false;
	
	public String getXmlUserGroups() {
		return xmlUserGroups;
	}

	public void setXmlUserGroups(String xmlUserGroups) {
		this.xmlUserGroups = xmlUserGroups;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public com.welderia.database.tables.Apartment getApartment() {
		return apartment;
	}

	public void setApartment(com.welderia.database.tables.Apartment apartment) {
		this.apartment = apartment;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Paired with setEnabledStr so the flag can be bound to a Yes/No text field.
	 */
	public String getEnabledStr() {
		return (enabled?"Yes":"No");
	}

	/**
	 * Case-insensitive: "YES" enables, while "y", any other text or null disables.
	 */
	public void setEnabledStr(String enabledStr) {
		if (enabledStr != null && enabledStr.equalsIgnoreCase("yes")) {
			enabled = true;
		} else {
			enabled = false;
		}
	}

	public SocietyGroupReference getSocietyGroupReference() {
		return societyGroupReference;
	}

	public void setSocietyGroupReference(SocietyGroupReference societyGroupReference) {
		this.societyGroupReference = societyGroupReference;
	}

	public boolean isNetworkSharedResource() {
		return networkSharedResource;
	}

	public void setNetworkSharedResource(boolean networkSharedResource) {
		this.networkSharedResource = networkSharedResource;
	}
	
	/**
	 * The checks run in a fixed order. A disabled resource always fails first. A network resource
	 * with a reference then defers entirely to group membership and ignores the owner apartment.
	 * Anything else matches only the owner apartment's id, and a resource without an apartment
	 * returns false. A network flag without a reference falls through to the owner check.
	 */
	public boolean isResourceAccesibleToApartment(Apartment society) {
		if (isEnabled() == false) {
			return false;
		}
		
		if (isNetworkSharedResource() == true && (societyGroupReference != null)) {
			return societyGroupReference.isSocietyMemberOfGroup(society);
		}
		
		if (getApartment() != null)
			return getApartment().getId() == society.getId();
		
		return false;
	}
	
	/**
	 * This overloads rather than overrides Object.equals, so collections and any Object-typed
	 * comparison never call it. It matches on apartment id plus a case-insensitive name, and needs
	 * both apartments and this name to be non-null.
	 */
	public boolean equals(PlannerResource resource) {
		return this.apartment.getId() == resource.getApartment().getId() && this.name.equalsIgnoreCase(resource.getName());
	}
	
	/**
	 * Local resources use the role flag. Network resources need administration of their own group,
	 * or, if no group is linked, of any group.
	 */
	public boolean isCanNewPlanBeCreatedByCurrentUser() {
		if (isNetworkSharedResource() == false) {
			return UserBean.getUserBeanInstance().getRole().isManageResources();
		} else {
			if ((getSocietyGroupReference() != null) && (getSocietyGroupReference().getSocietyGroup() != null)) {
				return SocietyGroupManager.isUserGroupAdministrator(UserBean.getUserBeanInstance().getSelectedUserFlatMapping(), getSocietyGroupReference().getSocietyGroup());
			} else {
				//Without a group reference, any group administrator is allowed
				return SocietyGroupManager.getAdministeredGroup(UserBean.getUserBeanInstance().getSelectedUserFlatMapping()) != null;
			}
		}
	}
	
	/**
	 * Applies the same three-way rule as isCanNewPlanBeCreatedByCurrentUser.
	 */
	public boolean isCanResourceBeEditedByCurrentUser() {
		if (isNetworkSharedResource() == false) {
			return UserBean.getUserBeanInstance().getRole().isManageResources();
		} else {
			if ((getSocietyGroupReference() != null) && (getSocietyGroupReference().getSocietyGroup() != null)) {
				return SocietyGroupManager.isUserGroupAdministrator(UserBean.getUserBeanInstance().getSelectedUserFlatMapping(), getSocietyGroupReference().getSocietyGroup());
			} else {
				//Without a group reference, any group administrator is allowed
				return SocietyGroupManager.getAdministeredGroup(UserBean.getUserBeanInstance().getSelectedUserFlatMapping()) != null;
			}
		}
	}

	/**
	 * Looks up the per-apartment reference for the current user's apartment; the result is exactly
	 * what DBOperations returns.
	 */
	public NetworkPlannerResourceLocalReference getNetworkLocalReferenceForCurrentApartment() {
		Apartment apartment = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		return DBOperations.getNetworkPlannerResourceLocalReference(this, apartment);
	}

	/**
	 * Unlike editing and creation, the network case needs only membership of the current apartment
	 * in the group, not administration. Without a reference it returns false.
	 */
	public boolean isCanUsersBeSelectedForResource() {
		if (isNetworkSharedResource() == false) {
			return UserBean.getUserBeanInstance().getRole().isManageResources();
		} else {
			if (getSocietyGroupReference() == null) {
				return false;
			}
			
			boolean isPartOf = getSocietyGroupReference().isSocietyMemberOfGroup(UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment());
			return isPartOf;
		}
	}
}
