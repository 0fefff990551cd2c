/*
 * Maps one row of networkplannerresource_localref, tying an Apartment to a root PlannerResource
 * and storing a user-groups string. Both links are fetched eagerly, and the getters and setters
 * only pass values through.
 */
package com.welderia.database.tables;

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
@Table(name = "networkplannerresource_localref")
public class NetworkPlannerResourceLocalReference extends BaseDatabaseObject implements Serializable{

	private static final long serialVersionUID = 6564360799919590869L;
	
	public NetworkPlannerResourceLocalReference() {
		
	}
	
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name = "Id")
	private int id;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;
	
	/**
	 * The Java field xmlUserGroups maps to the usergroups column; LONGTEXT leaves it unbounded,
	 * and this class stores it without parsing.
	 */
	@Column(name = "usergroups", columnDefinition = "LONGTEXT")
	private String xmlUserGroups;
	
	/**
	 * Holds the joined PlannerResource entity itself, loaded eagerly together with the apartment.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "RootPlannerResourceId", referencedColumnName = "Id")
	private PlannerResource rootPlannerResource;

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

	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public PlannerResource getRootPlannerResource() {
		return rootPlannerResource;
	}

	public void setRootPlannerResource(PlannerResource rootPlannerResource) {
		this.rootPlannerResource = rootPlannerResource;
	}
	
}
