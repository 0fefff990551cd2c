/*
 * Data holder describing one member for the web-service layer. It carries the mapping id, the
 * flat's code, unique id and division, the registered person's contact details, two permission
 * flags and the groups the member can reach. SocietyHelper.asGroupzMemberInfo fills it from a Flat
 * and that flat's UserFlatMapping. The accessors store and return values as given, and the group
 * list is kept by reference.
 */
package com.welderia.webservices.server;

import java.util.List;

public class GroupzMemberInfo {
	/**
	 * This is the UserFlatMapping id, not the flat id.
	 */
	private int memberId;
	/**
	 * Filled from the flat's door number.
	 */
	private String memberCode;	
	private String memberUniqueId; //Unique id of the flat.
	/**
	 * Filled from the flat's block and street details.
	 */
	private String division;
	private String registeredPersonName;
	private String registeredPersonMobile;
	private String registeredPersonLandLine;
	/**
	 * Both flags default to false and are copied from the mapping role's manage-users and
	 * send-messages settings.
	 */
	private boolean manageMembers =  false; 
	private boolean sendMessages =  false;
	/**
	 * Stays null when the member administers no society group.
	 */
	private String administeredGroup;
	/**
	 * A member who can manage users gets every group of the apartment; any other member gets only
	 * the mapping's own groups.
	 */
	private List<GroupzGroup> accessibleGroups;
	
	public int getMemberId() {
		return memberId;
	}
	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
	public String getRegisteredPersonName() {
		return registeredPersonName;
	}
	public void setRegisteredPersonName(String registeredPersonName) {
		this.registeredPersonName = registeredPersonName;
	}
	public String getRegisteredPersonMobile() {
		return registeredPersonMobile;
	}
	public void setRegisteredPersonMobile(String registeredPersonMobile) {
		this.registeredPersonMobile = registeredPersonMobile;
	}
	public String getMemberCode() {
		return memberCode;
	}
	public void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}
	public String getDivision() {
		return division;
	}
	public void setDivision(String division) {
		this.division = division;
	}
	public String getRegisteredPersonLandLine() {
		return registeredPersonLandLine;
	}
	public void setRegisteredPersonLandLine(String registeredPersonLandLine) {
		this.registeredPersonLandLine = registeredPersonLandLine;
	}
	
	public String getMemberUniqueId() {
		return memberUniqueId;
	}
	public void setMemberUniqueId(String memberUniqueId) {
		this.memberUniqueId = memberUniqueId;
	}
	public boolean isManageMembers() {
		return manageMembers;
	}
	public void setManageMembers(boolean manageMembers) {
		this.manageMembers = manageMembers;
	}
	public boolean isSendMessages() {
		return sendMessages;
	}
	public void setSendMessages(boolean sendMessages) {
		this.sendMessages = sendMessages;
	}
	public List<GroupzGroup> getAccessibleGroups() {
		return accessibleGroups;
	}
	public void setAccessibleGroups(List<GroupzGroup> accessibleGroups) {
		this.accessibleGroups = accessibleGroups;
	}
	public String getAdministeredGroup() {
		return administeredGroup;
	}
	public void setAdministeredGroup(String administeredGroup) {
		this.administeredGroup = administeredGroup;
	} 

}
