/*
 * Converts database entities into the Groupz transfer objects that web services return. It also
 * turns incoming string ids into entities or ints, throwing GroupzException on bad input, and
 * queues SMS and email from one member to others. The list converters call the single-item
 * converters per element. The two GroupzInfo list builders keep one entry per apartment id, in
 * first-seen order. Both send methods check the sender's role permission before building a
 * message.
 */
package com.welderia.webservices.server;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.Group;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailMessage;
import com.welderia.events.dispatch.SmsMessage;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class SocietyHelper {
	
	public static GroupzInfo asGroupzInfo(Apartment apartment){
		GroupzInfo groupzInfo = new GroupzInfo();
		groupzInfo.setAddress(apartment.getCompleteAddress());
		groupzInfo.setCode(apartment.getSocietyCode());
		// The apartment id is exposed as a decimal string.
		groupzInfo.setId(Integer.toString(apartment.getId()));
		groupzInfo.setName(apartment.getName());
		return groupzInfo;
	}
	
	public static GroupzMemberInfo asGroupzMemberInfo(Flat flat){
		UserFlatMapping mapping = DBOperations.getUserFlatMappingForFlat(flat.getId());
		// A flat without a mapping gives null, and asGroupzMemberInfoList leaves such flats out.
		if( mapping == null ){
			return null;
		}
		GroupzMemberInfo groupzMemberInfo = new GroupzMemberInfo();
		groupzMemberInfo.setMemberId(mapping.getId());
		groupzMemberInfo.setMemberCode(flat.getDoorNo());
		groupzMemberInfo.setMemberUniqueId(flat.getUniqueId());
		groupzMemberInfo.setDivision(flat.getBlockStreetDetails());
		groupzMemberInfo.setRegisteredPersonName(flat.getRegisteredPerson().getName());
		groupzMemberInfo.setRegisteredPersonMobile(flat.getRegisteredPerson().getMobile());
		groupzMemberInfo.setRegisteredPersonLandLine(flat.getRegisteredPerson().getPhone());
		groupzMemberInfo.setManageMembers(mapping.getRole().isManageUsers());
		groupzMemberInfo.setSendMessages(mapping.getRole().isSendMessages());
		SocietyGroup administeredGroup = SocietyGroupManager.getAdministeredGroup(mapping);
		if( administeredGroup != null ){
			groupzMemberInfo.setAdministeredGroup(administeredGroup.getGroupName());
		}
		List<Group> groups = null;
		// The groups listed depend on the mapping role's manage-users flag.
		if( mapping.getRole().isManageUsers() ){
			groups = UserGroupManager.getGroups(flat.getApartment());
		}else{
			groups = UserGroupManager.getGroups(mapping, false);
		}
        // Each Group is copied field by field, with its id as a string.
        List<GroupzGroup> groupList = new ArrayList<GroupzGroup>();
		for( Group grp : groups ){
			GroupzGroup grpGroupz = new GroupzGroup();
			grpGroupz.setCode(grp.getGroupCode());
			grpGroupz.setId(Integer.toString(grp.getId()));
			grpGroupz.setName(grp.getGroupName());
			grpGroupz.setDescription(grp.getGroupDescription());
			grpGroupz.setPrivileged(grp.isPrivilegedGroup());
			groupList.add(grpGroupz);
		}
		groupzMemberInfo.setAccessibleGroups(groupList);
		return groupzMemberInfo;
	}
	
	public static List<GroupzInfo> asGroupzInfoList(Collection<Flat> flats){
		// The map acts as a set of apartment ids. Flats in apartments 5, 5 and 9 give two entries,
		// 5 then 9.
		HashMap<String, String> duplicateCheckMap = new HashMap<String, String>();
		List<GroupzInfo> groupzList = new ArrayList<GroupzInfo>();
		for( Flat flat : flats  ){
			Apartment apartment = flat.getApartment();
			String apartmentId = Integer.toString(apartment.getId());
			if( duplicateCheckMap.containsKey(apartmentId) ){
				continue;
			}else{
				duplicateCheckMap.put(apartmentId, apartmentId);
			}
			GroupzInfo groupzInfo = asGroupzInfo(apartment);
			groupzList.add(groupzInfo);
		}
		return groupzList;
	}
	
	public static List<GroupzInfo> asGroupzInfoListFromPersonList(Collection<Person> people){
		HashMap<String, String> duplicateCheckMap = new HashMap<String, String>();
		List<GroupzInfo> groupzList = new ArrayList<GroupzInfo>();
		for( Person person : people ){
			// Here the apartment is reached through the person's flat.
			Apartment apartment = person.getFlat().getApartment();
			String apartmentId = Integer.toString(apartment.getId());
			if( duplicateCheckMap.containsKey(apartmentId) ){
				continue;
			}else{
				duplicateCheckMap.put(apartmentId, apartmentId);
			}
			GroupzInfo groupInfo = asGroupzInfo(apartment);
			groupzList.add(groupInfo);
		}
		return groupzList;
	}
	
	public static List<GroupzMemberInfo> asGroupzMemberInfoList(Collection<Flat> flats){
		List<GroupzMemberInfo> groupzMemberList = new ArrayList<GroupzMemberInfo>();
		for( Flat flat : flats ){
			GroupzMemberInfo groupzMemberInfo = asGroupzMemberInfo(flat);
			if( groupzMemberInfo != null) {
				groupzMemberList.add(groupzMemberInfo);
			}
		}
		return groupzMemberList;
	}
	
	public static GroupzIssue asGroupzIssue(Issue issue){
		GroupzIssue groupzIssue = new GroupzIssue();
		groupzIssue.setIssueId(issue.getIssueId());
		groupzIssue.setCategory(issue.getCategory());
		groupzIssue.setDescription(issue.getDescription());
		// The filed-by name is set only when a filing user exists; the filed-for name always comes
		// from the issue's flat.
		if( issue.getFiledByUser()  != null ){
			groupzIssue.setFiledByPerson(issue.getFiledByUser().getFlat().getRegisteredPerson().getName());
		}
		groupzIssue.setFiledDate(issue.getFiledDate());
		groupzIssue.setFiledForPerson(issue.getFlat().getRegisteredPerson().getName());
		groupzIssue.setIssueType(issue.getIssueTypeString());
		// With no assigned contractor the field is left unset.
		if( issue.getLastAssignedContractor() != null ){
			groupzIssue.setLastAssignedContractor(issue.getLastAssignedContractor().getName());
		}
		groupzIssue.setLocation(issue.getLocation());
		groupzIssue.setPreferredTime(issue.getPreferredTime());
		groupzIssue.setPriority(issue.getPriorityString());
		groupzIssue.setTitle(issue.getTitle());
		groupzIssue.setUserSatisfied(issue.isUserSatisfied());
		return groupzIssue;
	}
	
	public static List<GroupzIssue> asGroupzIssueList(Collection<Issue> issues){
		List<GroupzIssue> groupzIssuesList = new ArrayList<GroupzIssue>();
		for( Issue issue : issues ){
			GroupzIssue groupzIssue = asGroupzIssue(issue);
			groupzIssuesList.add(groupzIssue);
		}
		return groupzIssuesList;
	}
	
	public static int asGroupzIdInt(String groupzId) throws GroupzException{
		// Null, empty or non-numeric ids such as "12a" throw; "42" returns 42, and a sign such as
		// "-3" also parses.
		if( Utils.isNullOrEmpty(groupzId) ){
			throw new GroupzException("Invalid GroupzId");
		}
		// This starting value is never returned, because a parse failure throws.
		int apartmentId = -1;
		try{
			apartmentId  = Integer.parseInt(groupzId);
		}catch( NumberFormatException nfe ) {
			throw new GroupzException("Invalid GroupzId");
		}
		return apartmentId;
	}
	
	public static Apartment asApartment(String groupzId) throws GroupzException{
		if( Utils.isNullOrEmpty(groupzId) ){
			throw new GroupzException("Invalid GroupzId");
		}
		// The string id goes straight to the lookup. A disabled apartment is rejected just like a
		// missing one.
		Apartment apartment = DBOperations.getApartmentById(groupzId);
		if( apartment == null || !apartment.isEnabled() ) {
			throw new GroupzException("No Groupz found by specified id");
		}
		return apartment;
	}
	
	/**
	 * Only an empty or non-numeric id throws. An unknown or disabled mapping or user returns null
	 * instead of throwing.
	 */
	public static UserFlatMapping asUserFlatMapping(String id) throws GroupzException{
		if( Utils.isNullOrEmpty(id) ){
			throw new GroupzException("Invalid User flat mapping Id");
		}
		int intId = -1;
		try{
			intId  = Integer.parseInt(id);
			UserFlatMapping user = UserGroupManager.getUserFlatMappingForId(intId); 
			if(( user == null ) || (user.isMappingOrUserDisabled())) {
				return null;
			}else{
				return user;
			}
		}catch( NumberFormatException nfe ) {
			throw new GroupzException("Invalid User flat mapping Id");
		}
	}
	
	public static void sendSmsTo(UserFlatMapping fromUser, Collection<UserFlatMapping> userFlatMappingList, String smsText, boolean informAdministrators, boolean displayInSocietyUpdates) throws GroupzException{
		// The sender's role must allow sending messages, or this throws before any message is
		// built.
		if( ! fromUser.getRole().isSendMessages() ) {
			throw new GroupzException("User does not have permission to send messages");
		}
		SmsMessage message = new SmsMessage();
		message.setInformApartmentAdministrators(informAdministrators);
		for(UserFlatMapping userFlatMapping : userFlatMappingList){
			message.addPhoneNumber(userFlatMapping);
		}
		message.setDisplayInSocietyUpdates(displayInSocietyUpdates);
		message.setApartmentId(fromUser.getFlat().getApartment().getId());
		message.setText(smsText);
		// The sender's name and mobile come from the registered person of the sender's flat.
		message.setFromNumber(fromUser.getFlat().getRegisteredPerson().getName(), 
				fromUser.getFlat().getRegisteredPerson().getMobile(), fromUser);
		message.setSaveCopyToSentFolder(true);
		// The message is queued only when the resulting phone number list is non-empty; otherwise
		// nothing is sent and no error is raised.
		if( message.getPhoneNumberList() != null && message.getPhoneNumberList().length() > 0 ){
			DispatchMessageQueue.getInstance().addMessageToQueue(message);
		}
	}
	
	public static void sendEmailTo(UserFlatMapping fromUser, Collection<UserFlatMapping> userFlatMappingList, String emailTitle, String emailText) throws GroupzException{
		if( ! fromUser.getRole().isSendMessages() ) {
			throw new GroupzException("User does not have permission to send messages");
		}
		EmailMessage message = new EmailMessage();
		for(UserFlatMapping userFlatMapping : userFlatMappingList){
			message.addToAddress(userFlatMapping);
		}
		message.setApartmentId(fromUser.getFlat().getApartment().getId());
		message.setTitle(emailTitle);
		message.setFromAddress(fromUser);
		message.setSaveCopyToSentFolder(true);
		message.setBody(emailText);
		// Unlike the SMS path, this checks the size of the recipient collection, not the address
		// list that was built.
		if( userFlatMappingList.size() > 0 ){
			DispatchMessageQueue.getInstance().addMessageToQueue(message);
		}
	}
	
}
