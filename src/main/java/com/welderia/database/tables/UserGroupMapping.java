/*
 * Persists one group membership of a user-flat mapping. Each row holds a single eagerly loaded
 * mapping and a single eagerly loaded group, so a mapping that belongs to several groups needs one
 * row per group.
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
@Table(name = "usergroupmapping")
public class UserGroupMapping extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1941726435847521987L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)	
	@Column(name="Id")
	private int id;	

	/**
	 * Membership hangs off the user-flat mapping rather than the user, so the same user can sit in
	 * different groups for different flats.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "UserFlatMappingId", referencedColumnName = "Id")	
	private UserFlatMapping userFlatMapping;
	


	public UserFlatMapping getUserFlatMapping() {
		return userFlatMapping;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "GroupId", referencedColumnName = "Id")	
	private Group group;

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}	




}
