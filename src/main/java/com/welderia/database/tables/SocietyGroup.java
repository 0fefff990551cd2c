/*
 * Maps one row of society_groups: a named group with a description, a long of preferences and a
 * restrictAll flag. Member societies are not mapped as a relation. Instead, getConnections and
 * getSocieties fetch them fresh from SocietyGroupManager on each call and store the result in a
 * transient list. setConnections can overwrite that list, but neither getter reads it back before
 * refetching.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.modules.societygroup.SocietyGroupManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "society_groups")
public class SocietyGroup extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 5214045905551254313L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	@DontPersistWhenSerializing
	private int id;

	/**
	 * Unique and not nullable, so no two groups can share a name. toString returns this value, so
	 * a fresh instance prints as null.
	 */
	@Column(name = "GroupName", unique = true, nullable = false)
	private String groupName;

	@Column(name = "GroupDescription")
	private String groupDescription;

	@Column(name = "GroupPreferences")
	private long groupPreferences;

	public int getId() {
		return id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupDescription() {
		return groupDescription;
	}

	public void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
	}

	public long getGroupPreferences() {
		return groupPreferences;
	}

	public void setGroupPreferences(long groupPreferences) {
		this.groupPreferences = groupPreferences;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Transient, so JPA neither loads nor saves it. It only holds whatever the last getter call or
	 * setConnections stored.
	 */
	@Transient
	@DontPersistWhenSerializing
	private List<SocietyGroupConnection> connections = null;

	public List<SocietyGroupConnection> getConnections() {
		connections = SocietyGroupManager.getConnections(this);
		return connections;
	}

	/**
	 * Builds a new list on each call, with one Apartment per connection in the order the manager
	 * returns them. A society with two connections therefore appears twice, and a group with no
	 * connections gives an empty list.
	 */
	public List<Apartment> getSocieties() {
		connections = SocietyGroupManager.getConnections(this);
		List<Apartment> list = new ArrayList<Apartment>();

		for (SocietyGroupConnection connection : connections) {
			list.add(connection.getApartment());
		}

		return list;
	}

	public void setConnections(List<SocietyGroupConnection> connections) {
		this.connections = connections;
	}

	@Override
	public String toString() {
		return groupName;
	}

	/**
	 * The Java initializer matches the column default of false.
	 */
	@Column(name = "RestrictAll", columnDefinition = "Boolean default false")
	private boolean restrictAll = false;

	public boolean isRestrictAll() {
		return restrictAll;
	}

	public void setRestrictAll(boolean restrictAll) {
		this.restrictAll = restrictAll;
	}

}
