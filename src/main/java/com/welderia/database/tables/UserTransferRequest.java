/*
 * Persists one request to move a user's flat mapping from a source apartment to a target
 * apartment. It also stores the admins involved, a society group, free-text comments and three
 * timestamps. Each row reference is a one-to-one association fetched eagerly, so loading a request
 * also loads every linked mapping, group and apartment. The integer state field drives all the
 * derived methods: the is... predicates test it against the state codes, and getStateString turns
 * it into a label. Nothing here checks transitions, so callers move the state by calling setState.
 */
package com.welderia.database.tables;

import com.welderia.util.Utils;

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

@Entity
@Table(name="user_transfer_request")
public class UserTransferRequest extends BaseDatabaseObject implements Serializable
{

	private static final long serialVersionUID = -7508818159532146036L;
	
	/**
	 * State codes stored in the State column. getStateString gives each its label, so an
	 * added code must be given a case there as well.
	 */
	public static final int NEW_REQUEST = 1;
	public static final int APPROVED_REQUEST = 2;
	public static final int REJECTED_REQUEST = 3;
	public static final int APPROVED_BY_LOCAL_ADMIN = 4;
	public static final int REJECTED_BY_LOCAL_ADMIN = 5;

	
	/**
	 * The persistence provider assigns this on insert, so it stays 0 on a new object until then.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name="Id")
    private int id;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name="UserFlatMappingId",referencedColumnName = "Id")
	private UserFlatMapping userFlatMapping;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name="TransUserFlatMappingId",referencedColumnName = "Id")
	private UserFlatMapping transferredUserFlatMapping;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name="IntiatedByAdminId",referencedColumnName = "Id")
	private UserFlatMapping initiatedByUserFlatMapping; //Normal Admin
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name="ProcessedByNetworkAdminId",referencedColumnName = "Id")
	private UserFlatMapping processedByUserFlatMapping; //Network admin

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name="SocietyGroupId",referencedColumnName = "Id")
	private SocietyGroup societyGroup;
	
	/**
	 * Source and target apartments are joined through the SourceGroupz and TargetGroupz columns,
	 * and both reference the apartment Id.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name="SourceGroupz",referencedColumnName = "Id")
	private Apartment sourceGroupz;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name="TargetGroupz",referencedColumnName = "Id")
	private Apartment targetGroupz;
	
	/**
	 * Holds one of the state codes above. A new object starts at 0, which matches no code, so
	 * getStateString returns "Unknown" and isCanBeAcceptedOrRejected returns false until setState
	 * is called.
	 */
	@Column(name="State")
	private int state;
	
	/**
	 * Both comment columns are declared with length 1024, so the schema sizes them for up to 1024
	 * characters.
	 */
	@Column(name="AdminComments",length=1024)
	private String adminComments;
	
	@Column(name="Comments",length=1024)
	private String comments;
	
	@Column(name="RequestedDate")
	private Date requestedDate;
	
	@Column(name="ProcessedDate")
	private Date processedDate;
	
	@Column(name="CompletedDate")
	private Date completedDate;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public UserFlatMapping getUserFlatMapping() {
		return userFlatMapping;
	}
	public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
	}
	public UserFlatMapping getTransferredUserFlatMapping() {
		return transferredUserFlatMapping;
	}
	public void setTransferredUserFlatMapping(
			UserFlatMapping transferredUserFlatMapping) {
		this.transferredUserFlatMapping = transferredUserFlatMapping;
	}

	public UserFlatMapping getInitiatedByUserFlatMapping() {
		return initiatedByUserFlatMapping;
	}
	public void setInitiatedByUserFlatMapping(
			UserFlatMapping initiatedByUserFlatMapping) {
		this.initiatedByUserFlatMapping = initiatedByUserFlatMapping;
	}
	public UserFlatMapping getProcessedByUserFlatMapping() {
		return processedByUserFlatMapping;
	}
	public void setProcessedByUserFlatMapping(
			UserFlatMapping processedByUserFlatMapping) {
		this.processedByUserFlatMapping = processedByUserFlatMapping;
	}
	public SocietyGroup getSocietyGroup() {
		return societyGroup;
	}
	public void setSocietyGroup(SocietyGroup societyGroup) {
		this.societyGroup = societyGroup;
	}
	public Apartment getSourceGroupz() {
		return sourceGroupz;
	}
	public void setSourceGroupz(Apartment sourceGroupz) {
		this.sourceGroupz = sourceGroupz;
	}
	public Apartment getTargetGroupz() {
		return targetGroupz;
	}
	public void setTargetGroupz(Apartment targetGroupz) {
		this.targetGroupz = targetGroupz;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getAdminComments() {
		return adminComments;
	}
	public void setAdminComments(String adminComments) {
		this.adminComments = adminComments;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public Date getRequestedDate() {
		return requestedDate;
	}
	public void setRequestedDate(Date requestedDate) {
		this.requestedDate = requestedDate;
	}
	public Date getProcessedDate() {
		return processedDate;
	}
	public void setProcessedDate(Date processedDate) {
		this.processedDate = processedDate;
	}
	public Date getCompletedDate() {
		return completedDate;
	}
	public void setCompletedDate(Date completedDate) {
		this.completedDate = completedDate;
	}
	
	public boolean isRequestApproved() {
		return state == APPROVED_REQUEST;
	}
	
	public boolean isRequestRejected() {
		return state == REJECTED_REQUEST;
	}
	
	/**
	 * True for either local-admin outcome, approved (4) or rejected (5). It does not look at the
	 * network-level codes 2 and 3.
	 */
	public boolean isLocalAdminProcessed() {
		return state == APPROVED_BY_LOCAL_ADMIN || state == REJECTED_BY_LOCAL_ADMIN;
	}
	
	/**
	 * Open for a decision when the request is new or was rejected at either level, so a rejected
	 * request can be decided again. An approved request (2) and a local-admin approval (4) return
	 * false; for example, state 5 gives true and state 4 gives false.
	 */
	public boolean isCanBeAcceptedOrRejected() {
			return (state == NEW_REQUEST || state == REJECTED_BY_LOCAL_ADMIN || state ==REJECTED_REQUEST);
	}
	/**
	 * Returns null when no requested date is set; otherwise the month text comes from
	 * Utils.formatDateAsMonthOnly.
	 */
	public String getRequestedMonth()
	{
		 if(requestedDate !=null)
			 return Utils.formatDateAsMonthOnly(requestedDate);
		 else
			 return null;
	}

    /**
     * Maps each state code to its display label. Any value outside 1 to 5, such as the default 0,
     * falls through the switch to "Unknown".
     */
    public String getStateString() {
        switch(state)
        {
            case NEW_REQUEST : return "New";
            case APPROVED_REQUEST : return "Approved";
            case REJECTED_REQUEST : return "Rejected";
            case APPROVED_BY_LOCAL_ADMIN : return "Local admin approved";
            case REJECTED_BY_LOCAL_ADMIN : return "Local admin rejected";
        }
        return "Unknown";
    }
}
