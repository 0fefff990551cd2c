/*
 * JPA entity for the "sentmessage" table: one message with its text, mail body, title, addresses,
 * type code, optional attachment, approval and status flags, and an eagerly loaded Conversation.
 * Many getters build display values that are not stored, such as truncated title and addresses, a
 * type label, a month string, and delivery-report link and text. Each is recomputed from the
 * stored columns on every call, replacing whatever its setter held. The delivery-report getters
 * depend on messageSetUniqueId. isEditRejectedMessagebyOwner checks the message's sender against
 * the user currently selected in UserBean.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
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
import javax.persistence.Lob;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "sentmessage")
public class SentMessage extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = -2596108575547796893L;

	@Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    
    @Column(name="Id")
    private int id;

    /**
     * Starts at 0 both in Java and in the column default until a value is assigned.
     */
    @Column(name="ApartmentSentMessageId",columnDefinition="integer default 0")
    private int aptSentMessageId=0;
    
    @Column(name = "Date")
    private Date date;

    @Column(name = "MessageId")
    private int messageId;
    
    @Column(name = "FromUserId")
    private int fromUserId;
    
    @Column(name = "ApartmentId")
    private int apartmentId;
    
    
    
    
     public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	@Column(name="DisplayInSocietyUpdates",columnDefinition="Boolean default false")
    private boolean displayInSocietyUpdates=false;
    
    public boolean isDisplayInSocietyUpdates() {
		return displayInSocietyUpdates;
	}

	public void setDisplayInSocietyUpdates(boolean displayInSocietyUpdates) {
		this.displayInSocietyUpdates = displayInSocietyUpdates;
	}

	@Column(name="Deleted",columnDefinition="Boolean default false")
    private boolean deleted=false;
    
    
    /**
     * Not persisted; isHasAttachment recomputes it from the attachment bytes, so setHasAttachment
     * only matters until the next read.
     */
    @Transient
    private boolean hasAttachment  = false;

    @Column(name="MessageText",columnDefinition="LONGTEXT")
    private String messageText;
    
    @Column(name="MailText",columnDefinition="LONGTEXT")
    private String MailText;

    @Column(name="MessageTitle",length=1000)
    private String messageTitle;
    
    @Column(name ="ShortText",length=512)
    private String shortText;
    
    @Column(name ="FromAddress",length=200)
    private String fromAddress;

    @Column(name ="ToAddress",columnDefinition="LONGTEXT")
    private String toAddress;

    
    /**
     * Stored as free text in a nullable LONGTEXT column; this class does not parse it.
     */
    @Column(name="SentUserIdList",columnDefinition="LONGTEXT",nullable=true)
    private String sentUserIdList;
    
    /**
     * Labels that getMessageTypeStr returns for type codes 0, 1 and 2.
     */
    public static final String EMAIL_STR = "Email";
    public static final String SMS_STR = "SMS";
    public static final String EMAIL_AND_SMS_STR="EMail + SMS";
    
    public boolean isHasAttachment(){
        // Null and zero-length attachments both report false.
        hasAttachment = ((attachment!=null) && (attachment.length > 0));
        return hasAttachment;
    }

    public void setHasAttachment(boolean hasAttachment){
        this.hasAttachment=hasAttachment;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
   
    public int getApartmentId() {
        return apartmentId;
    }
    
    public void setApartmentId(int apartmentId) {
        this.apartmentId = apartmentId;
    }
    
    public String getShortText() {
        return shortText;
    }
    
    public void setShortText(String shortText) {
        this.shortText = shortText;
    }
    
    public String getMessageTitle() {
        return messageTitle;
    }
    
    public void setMessageTitle(String messageTitle) {
    	this.messageTitle= messageTitle;
    }
    
   @Column(name="draft",columnDefinition="Boolean")
    private boolean draft=false;
    
    public boolean isDraft() {
		return draft;
	}

	public void setDraft(boolean draft) {
		this.draft = draft;
	}

	public String getSentUserIdList() {
		return sentUserIdList;
	}

	public void setSentUserIdList(String sentUserIdList) {
		this.sentUserIdList = sentUserIdList;
	}



	@Column(name="messageread",columnDefinition="Boolean")
    private boolean messageRead = false;
    
    /**
     * Nullable free-text list, kept separate from sentUserIdList; this class never parses or
     * compares the two.
     */
    @Column(name ="UserIdList",columnDefinition="LONGTEXT",nullable=true)
    private String userIdList;
    
    public String getUserIdList() {
		return userIdList;
	}

	public void setUserIdList(String userIdList) {
		this.userIdList = userIdList;
	}

	@Column(name ="CcAddress",length=2000)
    private String ccAddress;
    
    @Column(name ="MessageType")
    private int messageType;
    
    /**
     * This and the other transient truncated fields are caches for their getters, which overwrite
     * them on each call.
     */
    @Transient
    private String fromAddressTruncated;
    
    @Transient
    private String titleTruncated;
    
    @Transient
    private String toAddressTruncated;
    
    @Transient
    private String ccAddressTruncated;
        
    @Transient
    private String messageTypeStr;
     
    public String getTitleTruncated()
    { 	
    	// Cut to 50 characters for display; the address getters below use 30.
    	titleTruncated = Utils.truncateString(messageTitle, 50);
    	return titleTruncated;
    	
    }

    public void setTitleTruncated(String titleTruncated)
    { 	
    	this.titleTruncated= titleTruncated;
    }

    public String getFromAddressTruncated()
    { 	
    	fromAddressTruncated = Utils.truncateString(fromAddress, 30);
    	return fromAddressTruncated;
    	
    }
    
    public void setFromAddressTruncated(String fromAddressTruncated)
    { 
    	this.fromAddressTruncated= fromAddressTruncated;
    	
    }
    
    public String getToAddressTruncated()
    { 	
    	toAddressTruncated = Utils.truncateString(toAddress, 30);
    	return toAddressTruncated;
    	
    }
    
    public void setToAddressTruncated(String toAddressTruncated)
    {
    	this.toAddressTruncated= toAddressTruncated;
    }
    
    public String getCcAddressTruncated()
    { 	
    	ccAddressTruncated = Utils.truncateString(ccAddress, 30);
    	return ccAddressTruncated;
    	
    }
    
    public void setCcAddressTruncated(String ccAddressTruncated)
    {
    	this.ccAddressTruncated= ccAddressTruncated;
    }
     
    
    public String getMessageTypeStr()
    { 	
    	// Maps the type code to a label: 0 gives "Email", 1 gives "SMS", 2 gives "EMail + SMS",
    	// and any other code, such as 3, gives "Unknown".
    	if(messageType == 0)
    	{
            messageTypeStr= EMAIL_STR;	
    	}
    	else if (messageType == 1)
    	{
    		messageTypeStr= SMS_STR;
    	}
    	else if (messageType == 2)
    	{
    		messageTypeStr= EMAIL_AND_SMS_STR;
    	}
    	else
    	{
    		messageTypeStr= "Unknown";
    	}
    	return messageTypeStr;	
    }
    
    public void setMessageTypeStr(String messageTypeStr)
    {
    	this.messageTypeStr= messageTypeStr;
    }
    
    
    @Column(name ="AttachmentName")
    private String attachmentName;

    
    @Column(name ="Attachment", columnDefinition="LONGBLOB")
    @Lob
    private byte[] attachment = null;
    
    /**
     * Null until set; getDeliveryReportURL and getDeliveryReportText pick their results from this
     * value.
     */
    @Column(name = "MessageSetUniqueId")
    private String messageSetUniqueId=null;
    
    @Transient
    private String month;
    
    public int getId() {
        return id;

    }
    
    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return date;

    }

    public void setDate(Date date) {
        this.date= date;
    }

     public String getMessageText() {
        return messageText;
    }

     public String getMessageTextUnEscaped() {
         return Utils.unescapeHtml(messageText);
     }


    public void setMessageText(String messageText) {
    	this.messageText= messageText;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
    	this.fromAddress= fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
    	this.toAddress= toAddress;
    }

    public String getCcAddress() {
        return ccAddress;
    }

    public void setCcAddress(String ccAddress) {
    	this.ccAddress= ccAddress;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
    	this.messageType= messageType; 
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
    	this.attachmentName= attachmentName;

    }

    public byte[] getAttachment() {
        return attachment;
    }

    public void setAttachment(byte[] attachment) {
        this.attachment = attachment;
    }
    
    
    public boolean isEmailAndSmsMessage() {
		// Type code 2 is the combined email-and-SMS kind, matching the label chosen in
		// getMessageTypeStr.
		return (this.messageType == 2);
	}

	public void setSmsOnlyMessage(boolean smsOnlyMessage) {
		// Passing false does nothing: messageType is not reset, so a message already at 1 stays
		// SMS-only.
		if (smsOnlyMessage)
			this.messageType = 1;
    }
    
	public boolean isSmsOnlyMessage() {
		return (this.messageType == 1);
	}
	
    public String getMonth() {
        // When date is null the month is not recomputed, so the last setMonth value, or null, is
        // returned.
        if(date!=null){
            month=Utils.formatDateAsMonthOnly(date, true);
        }   
        return month;
    }
    
    public void setMonth(String month){
        this.month=month;
    }
 
    
    public String toString()
    {
    	String ret = "";
    	// With no title the result starts with " from ", for example " from " followed by the
    	// sender address cut to 30 characters.
    	if (!Utils.isNullOrEmpty(messageTitle))
    	{
    		ret = getTitleTruncated();
    	}
    	ret += " from " + getFromAddressTruncated();
    	return ret;
    }

	public int getAptSentMessageId() {
		return aptSentMessageId;
	}

	public void setAptSentMessageId(int aptSentMessageId) {
		this.aptSentMessageId = aptSentMessageId;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getMessageSetUniqueId() {
		return messageSetUniqueId;
	}

	public void setMessageSetUniqueId(String messageSetUniqueId) {
		this.messageSetUniqueId = messageSetUniqueId;
	}
	
	//Address list used for display; falls back to toAddress when not set.
	private String modifiedToAddress=null;

	public String getModifiedToAddress() {
		//if the modified address is not set yet, then just pass the real to Address
		
		if(Utils.isNullOrEmpty(modifiedToAddress)){
			// Once copied here, a later setToAddress does not change what this getter returns
			// unless modifiedToAddress is emptied again.
			modifiedToAddress=toAddress;
		}
		return modifiedToAddress;
	}

	public void setModifiedToAddress(String modifiedToAddress) {
		this.modifiedToAddress = modifiedToAddress;
	}
	
	@Transient
	@DontPersistWhenSerializing
	
	private String deliveryReportText="";
	
	@Transient
	@DontPersistWhenSerializing
	private String deliveryReportURL="";
	
	public String getDeliveryReportURL() {
		
		// A null or empty id gives no link. The value "Error", in any letter case, selects the
		// error report page; any other id selects the delivery report page.
		if((messageSetUniqueId==null) || (messageSetUniqueId.length()<=0) || (messageSetUniqueId.equalsIgnoreCase(""))){
			deliveryReportURL= "";
		}
		else {
			if (messageSetUniqueId.equalsIgnoreCase("Error"))
					deliveryReportURL= "ErrorReport.jsf";
			else 
				deliveryReportURL= "DeliveryReport.jsf"; 
		}		
		
		return deliveryReportURL;
	}

	public void setDeliveryReportURL(String deliveryReportURL) {
		this.deliveryReportURL= deliveryReportURL;
	}

	public String getDeliveryReportText() {
		
		// Uses the same three cases as getDeliveryReportURL, so the link and its text stay
		// consistent.
		if((messageSetUniqueId==null) || (messageSetUniqueId.length()<=0) || (messageSetUniqueId.equalsIgnoreCase(""))){
			deliveryReportText= "";
		}
		else {
			if (messageSetUniqueId.equalsIgnoreCase("Error"))
					deliveryReportText= "Techincal Error";
			else 
				deliveryReportText= "View Report"; 
		}		
		
		return deliveryReportText;
	}

	public void setDeliveryReportText(String deliveryReportText) {
		this.deliveryReportText= deliveryReportText;
	}
	
	/**
	 * New messages start as approved (true) and with status false.
	 */
	@Column(name="MessageApproval",columnDefinition="Boolean")
	private boolean messageApproval = true;
	
	@Column(name="MessageStatus",columnDefinition="Boolean")
	private boolean messageStatus = false;
	
	
	@Column(name = "MessageStatusDate")
	private Date messageStatusDate;
	
	public boolean isMessageApproval() {
		return messageApproval;
	}

	public void setMessageApproval(boolean messageApproval) {
		this.messageApproval = messageApproval;
	}

	public boolean isMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(boolean messageStatus) {
		this.messageStatus = messageStatus;
	}

	public Date getMessageStatusDate() {
		return messageStatusDate;
	}

	public void setMessageStatusDate(Date messageStatusDate) {
		this.messageStatusDate = messageStatusDate;
	}
	@Transient
	@DontPersistWhenSerializing
	private boolean editRejectedMessagebyOwner=false;
	
	@Column(name="ApproveRejectComments",length=2048)
	private String approverejectComments;
	
	@Column(name="userGroupAddress",columnDefinition="LONGTEXT")
	private String UserGroupAddress;
	
	public boolean isEditRejectedMessagebyOwner() {
		
		// A user must be selected in UserBean; if getSelectedUserFlatMapping returned null, the
		// next line would throw.
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		// True only when the selected mapping's id equals this message's fromUserId; that value is
		// cached in editRejectedMessagebyOwner and returned.
		boolean curentUserEqualsFromUserOfMessage = (currentUser.getId()==fromUserId);
		if(curentUserEqualsFromUserOfMessage==true){
			editRejectedMessagebyOwner=true;	
		}
		else {
			editRejectedMessagebyOwner=false;
		}
		
		return editRejectedMessagebyOwner;
	}

	public void setEditRejectedMessagebyOwner(boolean editRejectedMessagebyOwner) {
		this.editRejectedMessagebyOwner = editRejectedMessagebyOwner;
	}

	

	public String getApproverejectComments() {
		return approverejectComments;
	}

	public void setApproverejectComments(String approverejectComments) {
		this.approverejectComments = approverejectComments;
	}
	
	public String getUserGroupAddress() {
		return UserGroupAddress;
	}

	public void setUserGroupAddress(String userGroupAddress) {
		UserGroupAddress = userGroupAddress;
	}
	
	@Column(name = "CreatedDate")
	private Date createdDate;
	
	@Column(name="CommentsEnabled",columnDefinition="Boolean default 0")
	private boolean commentsEnabled=false;

	/**
	 * The ConversationId join column links at most one Conversation, which is loaded together with
	 * each message.
	 */
	@OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "ConversationId", referencedColumnName = "Id")
    private Conversation conversation; 
	
	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	
	public boolean isCommentsEnabled() {
		return commentsEnabled;
	}

	public void setCommentsEnabled(boolean commentsEnabled) {
		this.commentsEnabled = commentsEnabled;
	}
	
	public Conversation getConversation() {
		return conversation;
	}

	public void setConversation(Conversation conversation) {
		this.conversation = conversation;
	}

	
	public boolean isMessageRead() {
		return messageRead;
	}

	public void setMessageRead(boolean messageRead) {
		this.messageRead = messageRead;
	}
	
	public String getMailText() {
        return MailText;

    }
	 public void setMailText(String mailText) {
	    	this.MailText= mailText;
	    }
}
