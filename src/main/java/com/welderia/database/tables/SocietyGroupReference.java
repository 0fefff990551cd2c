/*
 * Maps one row of Society_Group_Reference, which records a selection of societies within a
 * SocietyGroup. The selection is stored as XML in targetAsXml. setSocities writes it through
 * SocietyGroupHelper, and getSocieties reads it back. On reading, getSocieties keeps only
 * societies the group currently contains, or returns the whole group when allGroupMembers is set.
 * isSocietyMemberOfGroup builds on getSocieties to test one Apartment by id. The remaining flags,
 * rawXml and sharedByUserMappingId are stored as given.
 */
package com.welderia.database.tables;

import com.welderia.util.SocietyGroupHelper;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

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
@Table(name = "Society_Group_Reference")
public class SocietyGroupReference extends BaseDatabaseObject implements
		Serializable {

	private static final long serialVersionUID = -673469789882166501L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "SocietyGroupId", referencedColumnName = "Id")
	private SocietyGroup societyGroup;

	@Column(name = "AllGroupMembers", columnDefinition = "Boolean default false")
	private boolean allGroupMembers = false;

	@Column(name = "LocalAdminsOnly", columnDefinition = "Boolean default false")
	private boolean localAdminsOnly = false;

	/**
	 * Mapped to the column named content rather than one named after the field.
	 */
	@Column(name = "content", columnDefinition = "longtext")
	private String targetAsXml;

	@Column(name = "FreeFlowToGroupzMembers", columnDefinition = "Boolean default false")
	private boolean freeFlowToGroupzMembers = false;

	@Column(name = "RawXML", columnDefinition = "longtext")
	private String rawXml;

	/**
	 * Plain int id, not a join; it stays 0 when never set.
	 */
	@Column(name = "SharedByUserMappingId")
	private int sharedByUserMappingId;

	public boolean isFreeFlowToGroupzMembers() {
		return freeFlowToGroupzMembers;
	}

	public void setFreeFlowToGroupzMembers(boolean freeFlowToGroupzMembers) {
		this.freeFlowToGroupzMembers = freeFlowToGroupzMembers;
	}

	public String getTargetAsXml() {
		return targetAsXml;
	}

	public void setTargetAsXml(String targetAsXml) {
		this.targetAsXml = targetAsXml;
	}

	/**
	 * When Utils.isNullOrEmpty accepts targetAsXml, an empty list comes back before
	 * allGroupMembers is looked at. An all-members reference therefore still needs some stored XML
	 * to yield the group. Past that check, societyGroup must be set or the next line throws.
	 */
	public Collection<Apartment> getSocieties() {
		if (Utils.isNullOrEmpty(targetAsXml)) {
			return new ArrayList<Apartment>();
		}

		List<Apartment> allGroupSocieties = societyGroup.getSocieties();

		if (allGroupMembers) {
			return allGroupSocieties;
		} else {

			// Parsed Apartments are matched to group members by getId alone. The result keeps the
			// parsed instances in XML order and drops any id no longer in the group.
			Collection<Apartment> list = SocietyGroupHelper
					.parseGroupSelectionXml(targetAsXml);

			// Filter out the list with only entries that are existing in group
			// list.
			List<Apartment> filteredList = new ArrayList<Apartment>();
			// For example, XML selecting ids 4, 7 and 9 against a group holding 4 and 9 yields 4
			// then 9. An id repeated in the XML is kept once per occurrence.
			for (Apartment selectedSociety : list) {
				boolean societyFoundInGroup = false;
				for (Apartment groupSociety : allGroupSocieties) {
					if (groupSociety.getId() == selectedSociety.getId()) {
						societyFoundInGroup = true;
						break;
					}
				}

				if (societyFoundInGroup) {
					filteredList.add(selectedSociety);
				}
			}

			return filteredList;
		}
	}

	/**
	 * Overwrites targetAsXml only. The group, allGroupMembers and rawXml are left as they were, so
	 * a later getSocieties still filters this selection against the group.
	 */
	public void setSocities(Collection<Apartment> societies) {
		targetAsXml = SocietyGroupHelper.createSocietyGroupXml(societies);
	}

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

	public boolean isAllGroupMembers() {
		return allGroupMembers;
	}

	public void setAllGroupMembers(boolean allGroupMembers) {
		this.allGroupMembers = allGroupMembers;
	}

	/**
	 * Scans getSocieties by id first. The second scan of the whole group runs only when
	 * allGroupMembers is set, and it matters when the stored XML is empty and the first scan found
	 * nothing. The apartment argument must not be null.
	 */
	public boolean isSocietyMemberOfGroup(Apartment apartment) {
		Collection<Apartment> list = getSocieties();
		for (Apartment society : list) {
			if (society.getId() == apartment.getId()) {
				return true;
			}
		}

		if (isAllGroupMembers()) {
			List<Apartment> allGroupSocieties = societyGroup.getSocieties();

			for (Apartment groupSociety : allGroupSocieties) {
				if (groupSociety.getId() == apartment.getId()) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean isLocalAdminsOnly() {
		return localAdminsOnly;
	}

	public void setLocalAdminsOnly(boolean localAdminsOnly) {
		this.localAdminsOnly = localAdminsOnly;
	}

	public String getRawXml() {
		return rawXml;
	}

	public void setRawXml(String rawXml) {
		this.rawXml = rawXml;
	}

	public int getSharedByUserMappingId() {
		return sharedByUserMappingId;
	}

	public void setSharedByUserMappingId(int sharedByUserMappingId) {
		this.sharedByUserMappingId = sharedByUserMappingId;
	}

}
