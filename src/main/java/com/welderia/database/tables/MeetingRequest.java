/*
 * Maps one row of the meetingrequest table: a request by a user mapping to use a Resource over a
 * required time range, with title, details, justification, approval state, approved times, cost
 * and apartment. The invited users are the UserMeeting rows joined on MeetingRequestId; they are
 * loaded eagerly and removed together with the request. Display helpers build text from these
 * fields: a joined invitee list that falls back to the current session user's name, month labels
 * produced through Utils, and location strings shared by toString and toDetailedString. Reminders
 * are not stored on the entity; ResourceManagementManager supplies them on each call.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.modules.resourcemanagement.ResourceManagementManager;
import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="meetingrequest")
public class MeetingRequest extends BaseDatabaseObject implements Serializable{
	private static final long serialVersionUID = -4912829931596986400L;

	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name="Id")	
	@DontPersistWhenSerializing
	private int id;
	
	@OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="UserFlatMappingId", referencedColumnName="Id")	
	private UserFlatMapping requestedUser;

	@OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="ResourceId", referencedColumnName="Id")	
	private Resource resource;
		
	@Column(name="ResourceLocation",length=1024)
	private String resourceLocation;
	
	@Column(name="RequestedAt")
	private Date requestedAt;
	
	/**
	 * Both required times default to the moment the object is constructed; loading a row replaces
	 * them with the stored column values.
	 */
	@Column(name="RequiredStartTime")
	private Date requiredStartTime = new Date();
	
	@Column(name="RequiredEndTime")
	private Date requiredEndTime = new Date();
	
	@Column(name="MeetingTitle")
	private String meetingTitle;
	
	@Column(name="MeetingDetails",length=10000)
	private String meetingDetails;
	
	@Column(name="Justification")
	private String justification;

	@Column(name = "RequiresAllUsers", columnDefinition="Boolean")	
	private boolean requiresAllUsers = false;
	
	@Column(name = "approved", columnDefinition="Boolean")	
	private boolean approved = false;

	@Column(name = "ApprovedStartTime")	
	private Date approvedStartTime;
	
	@Column(name = "ApprovedEndTime")	
	private Date approvedEndTime;

	@Column(name = "Comments")	
	private String comments;

	/**
	 * Stored in the Cost column as an int, so it holds whole amounts only.
	 */
	@Column(name = "Cost")	
	private int resourceCost;

	@OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="ApartmentId", referencedColumnName="Id")	
	private Apartment apartment;

	
	@Transient
	@DontPersistWhenSerializing
	private String invitedUsersListAsString;
	

	public String getResourceLocation() {
		return resourceLocation;
	}

	public void setResourceLocation(String resourceLocation) {
		this.resourceLocation = resourceLocation;
	}

	/**
	 * Rebuilds the text on every call from userMeetingsInstances, joining each invitee flat's
	 * registered person name with " , ". For example, invitees named A and B give "A , B", but
	 * HashSet iteration leaves the order unfixed. The result is also written to the transient
	 * field, replacing anything passed to the setter.
	 */
	public String getInvitedUsersListAsString() {
		Set<UserMeeting> allMeetingInstances = getUserMeetingsInstances();
		StringBuffer buffer = new StringBuffer();
		Iterator<UserMeeting> iter = allMeetingInstances.iterator();
		while(iter.hasNext()){
			UserMeeting u = iter.next();
			if (buffer.length() > 0) {
				buffer.append(" , ");
			}
			buffer.append(u.getFlat().getRegisteredPerson().getName());
			
		}
		
		invitedUsersListAsString = buffer.toString();
		// With no invitees the buffer is empty, so the text falls back to the registered person's
		// name from the current UserBean's selected flat mapping. That UserBean and its selection
		// must therefore be available when the set is empty.
		if(null == invitedUsersListAsString || invitedUsersListAsString.toString().length() == 0){
			invitedUsersListAsString = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getRegisteredPerson().getName();
		}
		
		return invitedUsersListAsString;
	}

	public void setInvitedUsersListAsString(String invitedUsersListAsString) {
		this.invitedUsersListAsString = invitedUsersListAsString;
	}

	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	/**
	 * Returns null when requiredEndTime is null; otherwise Utils.formatDateAsMonthOnly formats it
	 * with the flag true, as for the start month, whereas getRequestedMonth passes false.
	 */
	public String getRequiredEndMonth(){
		if(null != requiredEndTime){
			return Utils.formatDateAsMonthOnly(requiredEndTime, true);
		}
		
		return null;
	}
	
	public String getRequiredStartMonth(){
		if(null != requiredStartTime){
			return Utils.formatDateAsMonthOnly(requiredStartTime, true);
		}
		
		return null;
	}
	
	public String getRequestedMonth(){
		if(null != requestedAt){
			return Utils.formatDateAsMonthOnly(requestedAt,false);
		}
		
		return null;
	}	
	public boolean isApproved() {
		return approved;
	}

	public void setApproved(boolean approved) {
		this.approved = approved;
	}

	public Date getApprovedStartTime() {
		return approvedStartTime;
	}

	public void setApprovedStartTime(Date approvedStartTime) {
		this.approvedStartTime = approvedStartTime;
	}

	public Date getApprovedEndTime() {
		return approvedEndTime;
	}

	public void setApprovedEndTime(Date approvedEndTime) {
		this.approvedEndTime = approvedEndTime;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public int getResourceCost() {
		return resourceCost;
	}

	public void setResourceCost(int resourceCost) {
		this.resourceCost = resourceCost;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UserFlatMapping getRequestedUser() {
		return requestedUser;
	}

	public void setRequestedUser(UserFlatMapping requestedUser) {
		this.requestedUser = requestedUser;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public Date getRequestedAt() {
		return requestedAt;
	}

	public void setRequestedAt(Date requestedAt) {
		this.requestedAt = requestedAt;
	}

	public Date getRequiredStartTime() {
		return requiredStartTime;
	}

	public void setRequiredStartTime(Date requiredStartTime) {
		this.requiredStartTime = requiredStartTime;
	}

	public Date getRequiredEndTime() {
		return requiredEndTime;
	}

	public void setRequiredEndTime(Date requiredEndTime) {
		this.requiredEndTime = requiredEndTime;
	}

	public String getMeetingTitle() {
		return this.meetingTitle;
	}

	public void setMeetingTitle(String meetingTitle) {
		this.meetingTitle = meetingTitle;
	}

	public String getMeetingDetails() {
		return meetingDetails;
	}

	public void setMeetingDetails(String meetingDetails) {
		this.meetingDetails = meetingDetails;
	}

	public String getJustification() {
		return justification;
	}

	public void setJustification(String justification) {
		this.justification = justification;
	}

	public boolean isRequiresAllUsers() {
		return requiresAllUsers;
	}

	public void setRequiresAllUsers(boolean requiresAllUsers) {
		this.requiresAllUsers = requiresAllUsers;
	}

	/**
	 * An eager one-to-many relation keyed by the MeetingRequestId column on the UserMeeting rows.
	 * CascadeType.REMOVE deletes those rows when the request is removed, but persisting or merging
	 * the request does not cascade to them. The set starts empty, so a new request reports no
	 * invitees instead of failing when iterated.
	 */
	@OneToMany(fetch=FetchType.EAGER,cascade=CascadeType.REMOVE)
	@JoinColumn(name="MeetingRequestId", referencedColumnName="Id")	
	private Set<UserMeeting> userMeetingsInstances = new HashSet<UserMeeting>();

	
	public Set<UserMeeting> getUserMeetingsInstances() {
		return this.userMeetingsInstances;
	}

	public void setUserMeetingsInstances(Set<UserMeeting> userMeetingsInstances) {
		this.userMeetingsInstances = userMeetingsInstances;
	}
	
	/**
	 * Returns an empty string when no resource is set. Otherwise it returns the resource name,
	 * followed by "," and resourceLocation when that is non-empty; for example, "Hall" with "Block
	 * A" gives "Hall,Block A", and "Hall" alone stays "Hall".
	 */
	public String getFormattedResourceLocation(){
		StringBuffer ret = new StringBuffer();
		if(resource != null){
			ret.append(resource.getName()+((resourceLocation != null && resourceLocation.length()  > 0) ? "," + resourceLocation : ""));
		}
		return ret.toString();
	}

	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append(meetingTitle);
		if(resource != null){
			ret.append(" (At ");
			ret.append(resource.getName()+((resourceLocation != null && resourceLocation.length()  > 0) ? "," + resourceLocation : ""));
			ret.append(")");
				
		}

		return ret.toString();
	}
	
	/**
	 * Same text as toString, with " by " and the requested user's toString inside the parentheses.
	 * requestedUser must be non-null whenever a resource is set; with no resource the requester is
	 * not shown at all.
	 */
	public String toDetailedString(){
		StringBuffer ret = new StringBuffer();
		ret.append(meetingTitle);
		if(resource != null){
			ret.append(" (At ");
			ret.append(resource.getName()+((resourceLocation != null && resourceLocation.length()  > 0) ? "," + resourceLocation : ""));
			ret.append(" by "+requestedUser.toString() + ")");
				
		}
		
		return ret.toString();
	}
	
	/**
	 * Queries ResourceManagementManager afresh on each call, passing this request; the result is
	 * not kept on the entity.
	 */
	public List<ScheduledMessages> getScheduledReminders(){
		return ResourceManagementManager.getMeetingReminders(this);
	}
	
	
}
