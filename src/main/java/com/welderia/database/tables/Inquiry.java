/*
 * JPA entity for a row of the Inquiry table: a titled, categorised request tied eagerly to an
 * Apartment and to an ImportantNumber contact, with int status and priority codes, a creation time
 * and a counter string. Status and priority each pair a persisted int with a transient label. The
 * label getters derive text from the code, and the label setters parse text back into the code
 * without regard to case; both also print their value to standard output on every call.
 * getCreatedMonth derives its text from createdTime when one is set.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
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

@Entity
@Table(name = "Inquiry")
public class Inquiry extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 2506746118802307728L;
	
	/**
	 * Priority codes run from 0 for High to 2 for Low, so a lower number means a higher priority.
	 */
	public static final String  PRIORITYHIGH_STR	       = "High";
	public static final String  PRIORITYMEDIUM_STR	       = "Medium";
	public static final String  PRIORITYLOW_STR			   = "Low";
	public static final int 	PRIORITYHIGH 			   = 0;
	public static final int 	PRIORITYMEDIUM 			   = 1;
	public static final int 	PRIORITYLOW 			   = 2;
	
	public static final String  STATUSNEW_STR	           = "New";
	public static final String  STATUSPROGRESS_STR	       = "In progress";
	public static final String  STATUSHOLD_STR		   	   =  "On hold";
	public static final int		STATUSNEW				   = 0;
	public static final int		STATUSPROGRESS			   = 1;
	public static final int		STATUSHOLD			   	   = 2;
	
	
	/**
	 * Each label array lines up index by index with its value array, and every code equals its own
	 * index, so PRIORITYSTRING[PRIORITYMEDIUM] is "Medium" and STATUSSTING[STATUSHOLD] is "On
	 * hold".
	 */
	public static final  String[] PRIORITYSTRING = { PRIORITYHIGH_STR, PRIORITYMEDIUM_STR, PRIORITYLOW_STR};
	public static final int[] PRIORITYVALUES = { PRIORITYHIGH, PRIORITYMEDIUM, PRIORITYLOW};
	public static final  String[] STATUSSTING = { STATUSNEW_STR, STATUSPROGRESS_STR, STATUSHOLD_STR};
	public static final int[] STATUSVALUES = { STATUSNEW, STATUSPROGRESS, STATUSHOLD };
	
	//Inquiry Types used common by all contacts
	public static final int		INQUIRYTYPE_COMMON		   = 1;
	public static final int 	INQUIRYTYPE_USERSPECIFIC   = 0;
	
	/**
	 * COMMONINQUIRY_TYPES holds only the common code, 1, while ALLINQUIRY_TYPES holds both 1 and
	 * the user-specific code, 0.
	 */
	public static final int[] COMMONINQUIRY_TYPES = {INQUIRYTYPE_COMMON};
	public static final int[] ALLINQUIRY_TYPES = {INQUIRYTYPE_COMMON,INQUIRYTYPE_USERSPECIFIC};


	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;
	
	/**
	 * The apartment is joined through the groupzId column and the contact through ContactsId; both
	 * are loaded eagerly with the inquiry.
	 */
	@OneToOne(fetch = FetchType.EAGER) 
	@JoinColumn(name = "groupzId", referencedColumnName = "Id") 
	private Apartment apartment;
	
	@OneToOne(fetch = FetchType.EAGER) 
	@JoinColumn(name = "ContactsId", referencedColumnName = "Id") 
	private ImportantNumber contacts;
	

	@Column(name = "Category")
	private String category;
	
	@Column(name = "Title")
	private String title;
	
	/**
	 * A new inquiry starts with status STATUSNEW and priority PRIORITYHIGH.
	 */
	@Column(name = "Status")
	private int status = STATUSNEW;
	
	@Column(name = "priority")
	private int priority = PRIORITYHIGH;
	
	/**
	 * The InquiryCounter column is held as a String, not a number.
	 */
	@Column(name = "InquiryCounter")
	private String inquiryCount;
	
	@Column(name = "Description", length = 2000)
	private String description;
	
	@Column(name = "CreatedTime")
	private Date createdTime = null;
	
	@Transient
	private String statusStr;
	
	@Transient
	private String priorityStr;

	/**
	 * createdMonth maps to no column and carries the project's DontPersistWhenSerializing
	 * annotation.
	 */
	@Transient
	@DontPersistWhenSerializing
	private String createdMonth = null;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public Apartment getApartment() {
		return apartment;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public int getPriority() {
		return priority;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public Date getCreatedTime() {
		return createdTime;
	}
	
	
	/**
	 * Matching ignores case, so "in progress" sets STATUSPROGRESS. Unrecognised text keeps the
	 * current status but is still stored in statusStr, and a null argument throws
	 * NullPointerException.
	 */
	public void setStatusStr(String statusStr) {
		if ( statusStr.equalsIgnoreCase(STATUSNEW_STR)) 
		{
			status = STATUSNEW;
		}
		else if ( statusStr.equalsIgnoreCase(STATUSPROGRESS_STR)) 
		{
			status = STATUSPROGRESS;
		}
		else if ( statusStr.equalsIgnoreCase(STATUSHOLD_STR)) 
		{
			status = STATUSHOLD;
		}
		
		this.statusStr = statusStr;
		System.out.println("inside setstatusString :"+statusStr);
	}

	/**
	 * For a status outside 0 to 2 no branch runs, and the previous statusStr is returned, which is
	 * null on a fresh object.
	 */
	public String getStatusStr() {
		if ( status == STATUSNEW )
		{
			statusStr = STATUSNEW_STR;
		}
		else if ( status == STATUSPROGRESS )
		{
			statusStr = STATUSPROGRESS_STR;
		}
		else if ( status == STATUSHOLD )
		{
			statusStr = STATUSHOLD_STR;
		}
		System.out.println("inside getstatusString :"+statusStr);
		return statusStr;
	}

	/**
	 * Applies the same rules as setStatusStr to the three priority labels.
	 */
	public void setPriorityStr(String priorityStr) {
		if ( priorityStr.equalsIgnoreCase(PRIORITYHIGH_STR))
		{
			priority = PRIORITYHIGH;
		}
		else if ( priorityStr.equalsIgnoreCase(PRIORITYMEDIUM_STR)) 
		{
			priority = PRIORITYMEDIUM;
		}
		else if ( priorityStr.equalsIgnoreCase(PRIORITYLOW_STR)) 
		{
			priority = PRIORITYLOW;
		}
		
		this.priorityStr = priorityStr;
		System.out.println("inside setPriorityString :"+priorityStr);
	}

	public String getPriorityStr() {
		if ( priority == PRIORITYHIGH )
		{
			priorityStr = PRIORITYHIGH_STR;
		}
		else if ( priority == PRIORITYMEDIUM )
		{
			priorityStr = PRIORITYMEDIUM_STR;
		}
		else if ( priority == PRIORITYLOW )
		{
			priorityStr = PRIORITYLOW_STR;
		}
		System.out.println("inside getPriorityString :"+priorityStr);
		return priorityStr;
	}
	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setContacts(ImportantNumber contacts) {
		this.contacts = contacts;
	}

	public ImportantNumber getContacts() {
		return contacts;
	}
	
	/**
	 * When createdTime is set, the month text is recomputed by Utils.formatDateAsMonthOnly on
	 * every call, replacing any value given to setCreatedMonth; the setter's value comes back only
	 * while createdTime is null.
	 */
	public String getCreatedMonth() {
		
		if(createdTime != null) {
			this.createdMonth = Utils.formatDateAsMonthOnly(createdTime, false);
		}
		
		return createdMonth;
	}

	public void setCreatedMonth(String createdMonth) {
		this.createdMonth = createdMonth;
	}

	public void setInquiryCount(String inquiryCount) {
		this.inquiryCount = inquiryCount;
	}

	public String getInquiryCount() {
		return inquiryCount;
	}
	
}
