/*
 * Maps one row of the message_template table, holding SMS or email content whose kind is chosen by
 * the messageType code. It also stores review state, dates, and eagerly loaded links to a posting
 * user, a group reference and a network group. Several getters derive display values on each call
 * rather than storing them: the type name, month strings, the apartment name and the main text.
 * isNetworkTemplateEditable combines a DBOperations check, the current user from UserBean and the
 * transient showNetworkTemplates flag, so callers must set that flag before asking whether the
 * template is editable.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.database.operations.DBOperations;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.ui.jsf.beans.UserBean;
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
import javax.persistence.Transient;

/*
 * this class maps to the message_template table.
 */
@Entity
@Table(name = "message_template")
public class MessageTemplate extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = -2800218537566813677L;

	/**
	 * Type codes stored in the MessageType column; only EMAIL_TEMPLATE is tested anywhere in this
	 * class, so every other value is treated as SMS.
	 */
	public static final int SMS_TEMPLATE = 1;
	public static final int EMAIL_TEMPLATE = 2;

	/**
	 * Display names that setMessageTypeStr matches case-insensitively, so "email" and "EMAIL" both
	 * select EMAIL_TEMPLATE.
	 */
	public static final String EMAIL_MESSAGE_TEMPLATE_STR = "Email";
	public static final String SMS_MESSAGE_TEMPLATE_STR = "SMS";

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/*
	 * apartment ID is stored as a plain int, not a mapping object.
	 */
	@Column(name = "ApartmentId")
	private int apartmentId;

	/**
	 * LONGTEXT leaves the body unbounded, unlike mailSubject (5000) and smsText (500), which are
	 * limited by their column lengths.
	 */
	@Column(name = "EmailBody", columnDefinition = "LONGTEXT")
	private String emailBody;

	@Column(name = "Name")
	private String name;

	@Column(name = "MailSubject", length = 5000)
	private String mailSubject;

	@Column(name = "SmsText", length = 500)
	private String smsText;

	/**
	 * New instances start as SMS templates until setMessageType or setMessageTypeStr changes the
	 * code.
	 */
	@Column(name = "MessageType")
	private int messageType = SMS_TEMPLATE;

	@Column(name = "Approved", columnDefinition = "Boolean")
	private boolean approved = false;

	@Column(name = "CreatedDate")
	private java.util.Date createdDate;

	@Column(name = "UpdatedDate")
	private java.util.Date updatedDate;

	@Column(name = "ReviewedDate")
	private java.util.Date reviewedDate;

	/**
	 * Fetched eagerly with the template; the join column allows null, so a template may have no
	 * posting user.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PostedByUserFlatId", referencedColumnName = "Id", nullable = true)
	private UserFlatMapping postedByUser;

	@Column(name = "ModifiedBy")
	private String modifiedBy;

	@Column(name = "Comments")
	private String comments;

	@Column(name = "AllGroupz", columnDefinition = "Boolean")
	private boolean allGroupz = false;

	/**
	 * Like postedByUser and networkGroup, this link is loaded eagerly whenever a template is read.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "SocietyGroupRefId", referencedColumnName = "Id")
	private SocietyGroupReference societyGroupReference;

	@Column(name = "LastSynchTime")
	private java.util.Date lastSynchTime;
	
	@Column(name = "Archive", columnDefinition = "Boolean")
	private boolean archive = false;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "NetworkGroupId", referencedColumnName = "Id")
	private SocietyGroup networkGroup;
	
	public Date getLastSynchTime() {
		return lastSynchTime;
	}

	public void setLastSynchTime(Date lastSynchTime) {
		this.lastSynchTime = lastSynchTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getApartmentId() {
		return apartmentId;
	}

	public void setApartmentId(final int apartmentId) {
		this.apartmentId = apartmentId;
	}

	/**
	 * @return the emailBody
	 */
	public String getEmailBody() {
		return emailBody;
	}

	/**
	 * @param emailBody
	 *            the emailBody to set
	 */
	public void setEmailBody(final String emailBody) {
		this.emailBody = emailBody;
	}

	/**
	 * @return the mailSubject
	 */
	public String getMailSubject() {
		return mailSubject;
	}

	/**
	 * @param mailSubject
	 *            the mailSubject to set
	 */
	public void setMailSubject(final String mailSubject) {
		this.mailSubject = mailSubject;
	}

	/**
	 * @return the smsText
	 */
	public String getSmsText() {
		return smsText;
	}

	/**
	 * @param smsText
	 *            the smsText to set
	 */
	public void setSmsText(final String smsText) {
		this.smsText = smsText;
	}

	/**
	 * @return the messageType
	 */
	public int getMessageType() {
		return messageType;
	}

	/**
	 * @param messageType
	 *            the messageType to set
	 */
	public void setMessageType(final int messageType) {
		this.messageType = messageType;
	}

	/**
	 * @return the approved
	 */
	public boolean isApproved() {
		return approved;
	}

	/**
	 * @param approved
	 *            the approved to set
	 */
	public void setApproved(final boolean approved) {
		this.approved = approved;
	}

	/**
	 * @return the createdDate
	 */
	public java.util.Date getCreatedDate() {
		return createdDate;
	}

	/**
	 * @param createdDate
	 *            the createdDate to set
	 */
	public void setCreatedDate(final java.util.Date createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * @return the updatedDate
	 */
	public java.util.Date getUpdatedDate() {
		return updatedDate;
	}

	/**
	 * @param updatedDate
	 *            the updatedDate to set
	 */
	public void setUpdatedDate(final java.util.Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public java.util.Date getReviewedDate() {
		return reviewedDate;
	}

	public void setReviewedDate(final java.util.Date reviewedDate) {
		this.reviewedDate = reviewedDate;
	}

	/**
	 * Message type as text for the UI; not a persisted field.
	 */
	public String getMessageTypeStr() {
		// Example: messageType 2 gives "Email"; 1, or any other code such as 0 or 3, gives "SMS".
		return ((getMessageType() == MessageTemplate.EMAIL_TEMPLATE) ? EMAIL_MESSAGE_TEMPLATE_STR : SMS_MESSAGE_TEMPLATE_STR);
	}

	/**
	 * Maps a display name back to a type code; null, or an unrecognised string such as "Fax",
	 * leaves messageType unchanged rather than failing.
	 */
	public void setMessageTypeStr(final String str) {

		if (str == null) {
			return;
		}
		if (str.equalsIgnoreCase(MessageTemplate.EMAIL_MESSAGE_TEMPLATE_STR)) {
			setMessageType(EMAIL_TEMPLATE);
		} else if (str.equalsIgnoreCase(MessageTemplate.SMS_MESSAGE_TEMPLATE_STR)) {
			setMessageType(SMS_TEMPLATE);
		}
	}

	/**
	 * Returns an empty string instead of null when createdDate is unset; the reviewed and updated
	 * month getters below follow the same pattern.
	 */
	public String getCreatedMonth() {
		if (createdDate != null) {
			return Utils.formatDateAsMonthOnly(createdDate, true);
		} else {
			return "";
		}
	}
	
	/**
	 * Discards its argument; the month text comes only from createdDate, and the reviewed and
	 * updated month setters do the same.
	 */
	public void setCreatedMonth(final String createdMonth) {
		
	}

	public String getReviewedMonth() {
		if (reviewedDate != null) {
			return Utils.formatDateAsMonthOnly(reviewedDate, true);
		} else {
			return "";
		}
	}
	
	public void setReviewedMonth(final String reviewedMonth) {
		
	}

	public String getUpdatedMonth() {
		if (updatedDate != null) {
			return Utils.formatDateAsMonthOnly(updatedDate, true);
		} else {
			return "";
		}
	}
	
	public void setUpdatedMonth(final String updatedMonth) {
		
	}

	public String getText() {
		// Returns the subject line for email templates and the SMS body otherwise, so an email
		// template with subject "Rent due" returns "Rent due" even when smsText is set; the email
		// body is never returned here.
		return ((getMessageType() == MessageTemplate.EMAIL_TEMPLATE) ? getMailSubject() : getSmsText());
	}
	
	public String getApprovedStr() {
		return Utils.booleanToString(approved);
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		// Returns name as it is, so a template with no name yields null.
		return name;
	}
	
	public String getApartmentName() {
		// Looks up the apartment through ApartmentManager on every call and returns an empty
		// string when no apartment matches apartmentId.
		Apartment apartment = ApartmentManager.getApartmentById(apartmentId);
		return ((apartment != null) ? apartment.getName() : "");
	}

	/**
	 * @return the postedByUser
	 */
	public UserFlatMapping getPostedByUser() {
		return postedByUser;
	}

	/**
	 * @param postedByUser the postedByUser to set
	 */
	public void setPostedByUser(final UserFlatMapping postedByUser) {
		this.postedByUser = postedByUser;
	}

	/**
	 * @return the modifiedBy
	 */
	public String getModifiedBy() {
		return modifiedBy;
	}

	/**
	 * @param modifiedBy the modifiedBy to set
	 */
	public void setModifiedBy(final String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	/**
	 * @return the comments
	 */
	public String getComments() {
		return comments;
	}

	/**
	 * @param comments the comments to set
	 */
	public void setComments(final String comments) {
		this.comments = comments;
	}


	/**
	 * @return the allGroupz
	 */
	public boolean isAllGroupz() {
		return allGroupz;
	}

	/**
	 * @param allGroupz the allGroupz to set
	 */
	public void setAllGroupz(final boolean allGroupz) {
		this.allGroupz = allGroupz;
	}

	/**
	 * @return the societyGroupReference
	 */
	public SocietyGroupReference getSocietyGroupReference() {
		return societyGroupReference;
	}

	/**
	 * @param societyGroupReference the societyGroupReference to set
	 */
	public void setSocietyGroupReference(final SocietyGroupReference societyGroupReference) {
		this.societyGroupReference = societyGroupReference;
	}

	@Transient
	@DontPersistWhenSerializing
	private boolean showNetworkTemplates = false;
	
	@Transient
	@DontPersistWhenSerializing
	private boolean networkTemplateEditable = false;
	
	/**
	 * Decides whether the current user may edit network templates. An admin always can; otherwise
	 * editing is allowed either when showNetworkTemplates is true and the DBOperations check
	 * passes, or when it is false and the user's role manages users while the user is not a
	 * network group admin. For example, a non-admin with showNetworkTemplates false and no
	 * manage-users role matches neither branch.
	 */
	public boolean isNetworkTemplateEditable() {
		
		// The DBOperations check runs on every call, including for admins, whose result does not
		// depend on it.
		boolean authorized = DBOperations.getauthorizedNetworkTemplates();
		System.out.println("SGNP Query status:" + authorized + " show n/w templates:" + showNetworkTemplates);
		if (UserBean.getUserBeanInstance().isAdmin()) { 
			networkTemplateEditable = true;
		}
		else {
			// The two branches need opposite values of showNetworkTemplates, so at most one can
			// apply on a given call.
			if ((showNetworkTemplates) && (authorized == true)) {
			
				System.out.println("inside 1st if");
				networkTemplateEditable = true;
			}
			else if ((!showNetworkTemplates) && (UserBean.getUserBeanInstance().getRole().isManageUsers()) && (!UserBean.getUserBeanInstance().isNetworkGroupAdmin())) {
				System.out.println("inside 2nd if");
				networkTemplateEditable = true;
			}
			System.out.println("Network template editable:" + networkTemplateEditable);
		}
		
		// The method only ever assigns true, so when no branch matches it returns the field's
		// earlier value: false by default, or whatever setNetworkTemplateEditable last stored.
		return (networkTemplateEditable);			
		
	}

	public void setNetworkTemplateEditable(boolean networkTemplateEditable) {
		this.networkTemplateEditable = networkTemplateEditable;
	}

	public boolean isShowNetworkTemplates() {
		return showNetworkTemplates;
	}

	public void setShowNetworkTemplates(boolean showNetworkTemplates) {
		this.showNetworkTemplates = showNetworkTemplates;
	}

	public boolean isArchive() {
		return archive;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	public SocietyGroup getNetworkGroup() {
		return networkGroup;
	}

	public void setNetworkGroup(SocietyGroup networkGroup) {
		this.networkGroup = networkGroup;
	}
	
}
