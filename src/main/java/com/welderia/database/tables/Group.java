/*
 * Persists a row of the groups table through JPA, holding a name, code and description, a LONGTEXT
 * contents column, two boolean flags, a long preferences value and an Apartment loaded eagerly by
 * ApartmentId. Three existence flags share the integer column GroupValue as bits 0 to 2; they are
 * read by masking and written through setField. The list of user flat mappings is not persisted.
 * getUserFlatMappings fetches it from UserGroupManager on every call and stores the result in the
 * field.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@javax.persistence.Table(name = "groups")
public class Group extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = -8822045980091966815L;

	/**
	 * These are the bit masks for groupValue: 1, 2 and 4. For example, groupValue 5 means
	 * isUserExists and isDivisionExists are true while isRoleExists is false.
	 */
	public static final int USER_EXISTS		= 0x01;
	public static final int ROLE_EXISTS		= 0x02;
	public static final int DIVISION_EXISTS	= 0x04;

	@Transient
	private boolean userExists = false;

	@Transient
	private boolean roleExists = false;

	@Transient
	private boolean divisionExists = false;


	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	@DontPersistWhenSerializing
	private int id;

	/**
	 * GroupName and GroupCode are declared non-nullable columns, but the setters accept null, so a
	 * null is left for the persistence layer or database to reject when the row is written.
	 */
	@Column(name = "GroupName", nullable = false)
	private String groupName;

	@Column(name = "GroupCode", nullable = false)
	private String groupCode;

	/**
	 * Boolean default 0 is raw SQL for the generated schema; the Java boolean fields start false
	 * regardless of that default.
	 */
	@Column(name = "PrivilegedGroup", columnDefinition = "Boolean default 0")
	private boolean privilegedGroup;

	@Column(name = "VoiceMailGroup", columnDefinition = "Boolean default 0")
	private boolean voiceMailGroup;

	/**
	 * The field xmlGroupsContents maps to the column Contents, stored as LONGTEXT with no length
	 * check here.
	 */
	@Column(name = "Contents", columnDefinition = "LONGTEXT")
	private String xmlGroupsContents;

	@Column(name = "GroupDescription")
	private String groupDescription;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;

	@Column(name = "GroupValue")
	private int groupValue = 0;

	/**
	 * GroupPreferences is a long, unlike the int groupValue, and this class stores and returns it
	 * without interpreting its bits.
	 */
	@Column(name = "GroupPreferences")
	private long groupPreferences;

	public int getId() {
		return id;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getPrivilegedGroupStr() {
		return Utils.booleanToString(privilegedGroup);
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

	@Transient
	@DontPersistWhenSerializing
	private List<UserFlatMapping> userFlatMappings = null;

	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	/**
	 * Each call passes this group and true to UserGroupManager and overwrites the field, so a list
	 * given to setUserFlatMappings is replaced on the next get.
	 */
	public List<UserFlatMapping> getUserFlatMappings() {
		userFlatMappings = UserGroupManager.getUserFlatMappings(this, true);
		return userFlatMappings;
	}

	public void setUserFlatMappings(List<UserFlatMapping> userFlatMappings) {
		this.userFlatMappings = userFlatMappings;
	}

	@Override
	public String toString() {
		return groupName;
	}

	public boolean isPrivilegedGroup() {
		return privilegedGroup;
	}

	public void setPrivilegedGroup(boolean privilegedGroup) {
		this.privilegedGroup = privilegedGroup;
	}
	public String getGroupCode() {
		return groupCode;
	}
	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}
	public boolean isVoiceMailGroup() {
		return voiceMailGroup;
	}
	public void setVoiceMailGroup(boolean voiceMailGroup) {
		this.voiceMailGroup = voiceMailGroup;
	}
	public String getXmlGroupsContents() {
		return xmlGroupsContents;
	}
	public void setXmlGroupsContents(String xmlGroupsContents) {
		this.xmlGroupsContents = xmlGroupsContents;
	}

	public boolean isDivisionExists() {
		return (groupValue & DIVISION_EXISTS) == DIVISION_EXISTS;
	}
	/**
	 * Writes both the transient copy and the bit, but isDivisionExists reads only the bit.
	 */
	public void setDivisionExists(boolean divisionExists) {
		this.divisionExists = divisionExists;
		setField(DIVISION_EXISTS, divisionExists);
	}

	public boolean isUserExists() {
		return (groupValue & USER_EXISTS) == USER_EXISTS;
	}
	public void setUserExists(boolean userExists) {
		this.userExists = userExists;
		setField(USER_EXISTS, userExists);
	}
	public boolean isRoleExists() {
		return (groupValue & ROLE_EXISTS) == ROLE_EXISTS;
	}
	public void setRoleExists(boolean roleExists) {
		this.roleExists = roleExists;
		setField(ROLE_EXISTS, roleExists);
	}

	// Sets or clears the given flag bit in groupValue.
	private void setField(int fieldValue, boolean setField) {
		// With groupValue 1 and fieldValue 2, setting yields 3; clearing 1 from 3 then yields 2.
		if(setField) {
			groupValue = groupValue | fieldValue;
		} else {
			groupValue &= ~fieldValue;
		}
	}
	public int getGroupValue() {
		return groupValue;
	}
	/**
	 * Overwrites all three flags at once. For example, setGroupValue(6) makes isRoleExists and
	 * isDivisionExists true and isUserExists false.
	 */
	public void setGroupValue(int groupValue) {
		this.groupValue = groupValue;
	}
}
