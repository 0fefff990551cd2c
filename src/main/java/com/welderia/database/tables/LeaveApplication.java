/*
 * Maps one row of the leaveapplication table: a leave request with its date range, day count,
 * description, leave type, and the UserFlatMapping and Apartment it belongs to. The request's
 * state is stored both as the integer Status, whose codes 1 to 4 are the PENDINGVALUE to
 * CANCELLVALUE constants, and as separate boolean columns that are each set through their own
 * setter. getStatusLeaveApp turns the integer code into a lowercase label. The joins to the two
 * user mappings and to the apartment are fetched eagerly with every row.
 */
package com.welderia.database.tables;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "leaveapplication")
public class LeaveApplication extends BaseDatabaseObject implements Serializable {
	/**
	 * Generated by the persistence provider on first persist, so it stays 0 on an unsaved
	 * instance.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name="Id")	
	private int id;

	private static final long serialVersionUID = 1L;

	/**
	 * Expected to hold one of the codes PENDINGVALUE (1), APPROVEDVALUE (2), REJECETDVALUE (3) or
	 * CANCELLVALUE (4); any other value is stored as given but yields an empty label.
	 */
	@Column(name = "Status")
	private int Status;

	@Column(name = "FromDate")
	private Date fromDate;
	
	@Transient 
	public static final int PENDINGVALUE = 1;
	
	@Transient 
	public static final int APPROVEDVALUE = 2;
	
	@Transient 
	public static final int REJECETDVALUE = 3;
	
	@Transient 
	public static final int CANCELLVALUE = 4;
	
	@Transient 
	public static final String PENDINGSTR = "pending";
	
	@Transient 
	public static final String APPROVEDSTR= "approved";
	
	@Transient 
	public static final String REJECETDSTR= "rejected";
	
	@Transient 
	public static final String CANCELLSTR= "cancelled";
	

	@Column(name = "ToDate")	
	private Date toDate;
	
	@Column(name = "CreatedDate")	
	private Date createdDate;

	@Column(name = "Description", length=5012)	
	private String description;

	/**
	 * Each flag defaults to false in its column definition. Nothing in this class ties these flags
	 * to Status, so they change only through their own setters.
	 */
	@Column(name = "cancelled", columnDefinition="Boolean default false")	
	private boolean cancelled;
	
	@Column(name = "IsPending", columnDefinition="Boolean default false")	
	private boolean IsPending;
	
	@Column(name = "IsApproved", columnDefinition="Boolean default false")
	private boolean isApproved;
	
	@Column(name = "IsRejected", columnDefinition="Boolean default false")	
	private boolean iSRejected;
	
	@Column(name = "UpdatedDate")	
	private Date updatedDate;
	
	@OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="UserMappingId", referencedColumnName="Id")	
	private UserFlatMapping userMappingId;
	
	/**
	 * A second eager join to UserFlatMapping, kept apart from userMappingId and stored in the
	 * approvedByUfm column.
	 */
	@OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="approvedByUfm", referencedColumnName="Id")	
	private UserFlatMapping approvedByUfm;
	
	@OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="ApartmentId", referencedColumnName="Id")	
	private Apartment apartment;

	/**
	 * Stored as given; nothing here derives it from fromDate and toDate.
	 */
	@Column(name = "NumberOfDays")
	private int numberOfDays;
	
	@Column(name = "comment")	
	private String comment;
	
	@Transient 
	private String statusLeaveApp = "";
	

	/**
	 * The numeric leave type and leaveTypeStr are two independent columns, so setting one does not
	 * update the other.
	 */
	@Column(name = "LeaveType")	
	private int leaveType;
	
	@Column(name = "LeaveTypeStr")	
	private String leaveTypeStr;
	
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UserFlatMapping getUserMappingId() {
		return userMappingId;
	}

	public void setUserMappingId(UserFlatMapping userMappingId) {
		this.userMappingId = userMappingId;
	}
	
	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	
	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public int getNumberOfDays() {
		return numberOfDays;
	}

	public void setNumberOfDays(int numberOfDays) {
		this.numberOfDays = numberOfDays;
	}
	
	public boolean isIsPending() {
		return IsPending;
	}

	public void setIsPending(boolean isPending) {
		IsPending = isPending;
	}

	public boolean isApproved() {
		return isApproved;
	}

	public void setApproved(boolean isApproved) {
		this.isApproved = isApproved;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getLeaveType() {
		return leaveType;
	}

	public void setLeaveType(int leaveType) {
		this.leaveType = leaveType;
	}

	public boolean isiSRejected() {
		return iSRejected;
	}

	public void setiSRejected(boolean iSRejected) {
		this.iSRejected = iSRejected;
	}

	public UserFlatMapping getApprovedByUfm() {
		return approvedByUfm;
	}

	public void setApprovedByUfm(UserFlatMapping approvedByUfm) {
		this.approvedByUfm = approvedByUfm;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * Computes the label from Status on every call. For example, Status 2 gives "approved", while
	 * 0 or any value outside 1 to 4 gives the empty string, never null.
	 */
	public String getStatusLeaveApp() {
		String str = "";		
		if (Status == PENDINGVALUE){
			str = PENDINGSTR;
		}else if (Status == APPROVEDVALUE) {
			str = APPROVEDSTR;
		}else if (Status == REJECETDVALUE) {
			str = REJECETDSTR;
		}else if (Status == CANCELLVALUE) {
			str = CANCELLSTR;
		}
		return str;
	}

	public void setStatusLeaveApp(String statusLeaveApp) {
		this.statusLeaveApp = statusLeaveApp;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getLeaveTypeStr() {
		return leaveTypeStr;
	}

	public void setLeaveTypeStr(String leaveTypeStr) {
		this.leaveTypeStr = leaveTypeStr;
	}
	
	
}
