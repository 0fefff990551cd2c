/*
 * Maps one row of society_group_networkadmin, pairing a SocietyGroup with a UserFlatMapping. Both
 * sides load eagerly with the row and are exposed through plain accessors.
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
@Table(name = "society_group_networkadmin")
public class SocietyGroupNetworkAdminMapping extends BaseDatabaseObject
		implements Serializable {

	private static final long serialVersionUID = -6086559370991712818L;

	/**
	 * Primary key generated with the AUTO strategy; it reads 0 until the row is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * Eager one-to-one join on SocietyGroupId. The column is not marked non-null, so a row can
	 * exist without a group.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "SocietyGroupId", referencedColumnName = "Id")
	private SocietyGroup societyGroup;

	/**
	 * Eager join on UserFlatMappingId, which is also nullable. Nothing here prevents the same user
	 * and group from being paired in more than one row.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "UserFlatMappingId", referencedColumnName = "Id")
	private UserFlatMapping userFlatMapping;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public SocietyGroup getSocietyGroup() {
		return societyGroup;
	}

	public void setSocietyGroup(SocietyGroup societyGroup) {
		this.societyGroup = societyGroup;
	}

	public UserFlatMapping getUserFlatMapping() {
		return userFlatMapping;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
	}

}
