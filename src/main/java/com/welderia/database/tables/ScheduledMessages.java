/*
 * JPA entity for the "scheduledmessages" table, holding one message queued for delivery at a set
 * time: the owning society id, the module it came from and that module's record id, the sender,
 * the address XML, the text, an optional attachment and a triggered flag. The usual way to fill a
 * row is setValues, which copies the content from an EmailAndSmsMessage and marks the row as not
 * yet triggered. The remaining columns (customData, messageType, referenceId) are set separately
 * through their setters. hasAttachment is not stored and is worked out from the attachment bytes
 * each time it is read.
 */
package com.welderia.database.tables;

import com.welderia.events.dispatch.EmailAndSmsMessage;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "scheduledmessages")
public class ScheduledMessages extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1502581408113725851L;

	@Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @Column(name="Id")
    private int id;

    /**
     * Int codes for kinds of scheduled message; nothing in this class checks that moduleType or
     * messageType holds one of them.
     */
    public final static int MEETING_REMINDER=0;
    public final static int ESCALATION=1;
    public final static int  NOTICE_EXPIRATION_REMINDER=2;
    public final static int  DUES_REMINDER=3;
    
    /**
     * The column is named "societyid" but the field and its accessors use apartmentId, so queries
     * on the column and code on the field refer to the same value.
     */
    @Column(name = "societyid")
    private int apartmentId;
    
    @Column(name="moduletype")
    private int moduleType;
    
    @Column(name="modulemessageid")
    private int moduleMessageId;
    
    @Column(name="scheduledtime")
    private Date scheduledTime;
    
    @Column(name = "fromuserid")
    private int fromUserId;
    
    @Column(name = "customdata")
    private String customData;
    
    @Column(name = "address",columnDefinition="LONGTEXT")
    private String Address;
    
    @Column(name="messagetype")
    private int messageType;
    
    @Column(name="message",length=8192)
    private String message;
    
    @Column(name ="Attachment", columnDefinition="LONGBLOB")
    @Lob
    private byte[] attachment = null;
   
    /**
     * Not persisted; isHasAttachment overwrites it on every call, so a value given to
     * setHasAttachment lasts only until the next read.
     */
    @Transient
    private boolean hasAttachment  = false;
    
    /**
     * Defaults to false both in Java and in the column definition, so rows inserted outside this
     * class also start as pending.
     */
    @Column(name="triggered",columnDefinition="Boolean default false")
    private boolean triggered=false;
    
	/**
	 * setValues does not set this, so callers must set it themselves or it stays 0.
	 */
	@Column(name="referenceId")
    private int referenceId;

    public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

    public int getApartmentId() {
		return apartmentId;
	}

	public void setApartmentId(int apartmentId) {
		this.apartmentId = apartmentId;
	}

    public int getId() {
        return id;

    }
    
    public void setId(int id) {
        this.id = id;
    }

    public String getCustomData()
    {
    	return customData;
    }

    public void setCustomData(String customData)
    {
    	this.customData = customData;
    }
    
    
    public int getMessageType() {
        return messageType;
    }
    
    public void setMessageType(int messageType) {
        this.messageType= messageType;
    }
    
    
    public byte[] getAttachment() {
        return attachment;
    }
    
    public void setAttachment(byte[] attachment) {
        this.attachment = attachment;
    }
    
    public boolean isHasAttachment(){
        // An empty array counts as no attachment: a length of 0 gives false, and so does null.
        hasAttachment = ((attachment!=null) && (attachment.length > 0));
        return hasAttachment;
    }
    
    public void setHasAttachment(boolean hasAttachment){
        this.hasAttachment=hasAttachment;
    }

	public void setScheduledTime(Date scheduledTime) {
		this.scheduledTime = scheduledTime;
	}

	public Date getScheduledTime() {
		return scheduledTime;
	}
	

	public String getScheduledTimeFormatted() {
		return Utils.formatDate12HourFormat(scheduledTime);
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

	public int getModuleType() {
		return moduleType;
	}

	public void setModuleMessageId(int moduleMessageId) {
		this.moduleMessageId = moduleMessageId;
	}

	public int getModuleMessageId() {
		return moduleMessageId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setTriggered(boolean triggered) {
		this.triggered = triggered;
	}

	public boolean isTriggered() {
		return triggered;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getAddress() {
		return Address;
	}


//Address is stored as XML
	public void setValues(int societyid,
			int userId,
			int moduleType,
			int moduleRefId,
			Date scheduledTime,
			EmailAndSmsMessage messageToSchedule) {
		
		// The society id is stored in apartmentId, which maps to the "societyid" column.
		this.apartmentId = societyid;
		// messageToSchedule must not be null; the first call on it would throw a
		// NullPointerException.
		message=messageToSchedule.getMessage();
		this.moduleType = moduleType;
		this.moduleMessageId = moduleRefId;
		this.scheduledTime = scheduledTime;
		fromUserId = userId;
		Address=messageToSchedule.getAddressAsXml();
		// A null attachment on the source message leaves any attachment already on this row in
		// place instead of clearing it.
		if(messageToSchedule.getAttachment()!=null) {
			attachment=messageToSchedule.getAttachment();
		}
		// Reset so that a reused or refilled row is picked up again as pending.
		triggered = false;
		
	}

	public void setReferenceId(int referenceId) {
		this.referenceId = referenceId;
	}

	public int getReferenceId() {
		return referenceId;
	}


    
}
