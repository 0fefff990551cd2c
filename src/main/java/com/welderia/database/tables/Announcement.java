/*
 * JPA entity for an apartment announcement: text, an optional link, HTML style wrappers, a
 * visibility group list, and flags for approval, disabling, promotion and media. Users are stored
 * as user flat mapping ids and turned into names on demand through UserGroupManager. A shared copy
 * points back to the announcement it came from through rootAnnouncement. Some getters fill in or
 * derive values: getPostedDate sets a missing date to now, getPostedTime builds a time string from
 * that date, and isCanDelete checks the signed-in user's administered group.
 */
package com.welderia.database.tables;

import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="announcement")
public class Announcement extends BaseDatabaseObject implements Serializable {
	
	/**
	 * Public no-argument constructor that JPA needs to create instances.
	 */
	public Announcement(){} 	
	
	private static final long serialVersionUID = -2596108575547796893L;

	 public SocietyGroupReference getSocietyGroupReference() {
		return societyGroupReference;
	}

	public void setSocietyGroupReference(SocietyGroupReference societyGroupReference) {
		this.societyGroupReference = societyGroupReference;
	}

	public boolean isDisplayInSocietyUpdates() {
		return displayInSocietyUpdates;
	}

	public void setDisplayInSocietyUpdates(boolean displayInSocietyUpdates) {
		this.displayInSocietyUpdates = displayInSocietyUpdates;
	}

/**
 * Returns an empty string rather than null when no posted date is set, so views can print the
 * result directly.
 */
public String getPostedMonth() {
		
		if(postedDate != null)
			return Utils.formatDateAsMonthOnly(postedDate, true);
		
		return "";
	}
	
	   
	   public String getEndMonth() {
			
			if(endDate != null)
				return Utils.formatDateAsMonthOnly(endDate, true);
			
			return "";
		}
	
	/**
	 * Integer id that the database assigns on save.
	 */
	@Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @Column(name="Id")
    private int id;
    
    @Column(name="PostedDate")
    private Date postedDate;
    
    @Column(name="EndDate")
    private Date endDate;
    
    /**
     * Stored as text, separate from postedDate; getPostedTime derives it when it is empty.
     */
    @Column(name="PostedTime")
    private String postedTime=null;
    
    @Column(name="EndTime")
    private String endTime;
    
	
	/**
	 * A plain id rather than a relation; getPostedByUser turns it into a name.
	 */
	@Column(name="PostedByUserMappingId")
	private int postedByUserMappingId;
	
	@Column(name="ApartmentId")
	private int apartmentId;
	
	@Column(name="Text" , length=8192)
	private String text;
	
	@Column(name="Link" , length=8192)
	private String link;
	
	/**
	 * Both wrappers default to empty strings, so wrapping the text with them never adds "null".
	 */
	@Column(name="HtmlStyleStart", length=1000)
	private String htmlStyleStart="";
	
	@Column(name="HtmlStyleEnd", length=1000)
	private String htmlStyleEnd="";

	/**
	 * LONGTEXT column that holds the user group list as a single string.
	 */
	@Column(name="usergroups" , columnDefinition="LONGTEXT")
	private String  xmlUserGroups;
	
	 @Column(name="DisplayInSocietyUpdates", columnDefinition="Boolean default false")
	 private boolean  displayInSocietyUpdates = false;
	 
	 
	 @Column(name="UseResourceImage", columnDefinition="Boolean default false")
	 private boolean useResourceImage = false;
	 

	@OneToOne(fetch=FetchType.EAGER)
   	@JoinColumn(name="SocietyGroupRefId", referencedColumnName="Id")	
	 private SocietyGroupReference societyGroupReference;
	
	@OneToOne(fetch=FetchType.EAGER)
   	@JoinColumn(name="ResourceImageId", referencedColumnName="Id")	
	 private ResourceImage resourceImage;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getPostedDate() {
		 Calendar today = Calendar.getInstance();

		// Fills a missing date with the current time and keeps it, so the first read fixes the
		// posted date and a later save stores it.
		if(postedDate == null)
		{
			postedDate = today.getTime();
		}
		
		return postedDate;
	}

	public void setPostedDate(Date postedDate) {
		this.postedDate = postedDate;
	}

	public String getPostedTime() {
		if (postedTime==null || postedTime.isEmpty())
    	{
    	 // Reads the field rather than getPostedDate, so postedDate must already be set. Hours and
    	 // minutes are joined without padding, so 9 hours and 5 minutes give "9:5", and
    	 // Utils.padThisTo24HrFormat then normalises that string.
    	 String postedTimeStr = Utils.padThisTo24HrFormat(postedDate.getHours() + ":" + postedDate.getMinutes());
		// Once stored, the time string no longer follows later changes to postedDate.
		postedTime = postedTimeStr; 
    	}
    	return postedTime;
	}

	public void setPostedTime(String postedTime) {
		this.postedTime = postedTime;
	}
	
	   public Date getEndDate() {
			return endDate;
		}

		public void setEndDate(Date endDate) {
			this.endDate = endDate;
		}
		
		 public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime= endTime;
		}
		

	public int getPostedByUserMappingId() {
		return postedByUserMappingId;
	}

	public void setPostedByUserMappingId(int postedByUserMappingId) {
		this.postedByUserMappingId = postedByUserMappingId;
	}

	public int getApartmentId() {
		return apartmentId;
	}

	public void setApartmentId(int apartmentId) {
		this.apartmentId = apartmentId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getHtmlStyleStart() {
		return htmlStyleStart;
	}

	public void setHtmlStyleStart(String htmlStyleStart) {
		this.htmlStyleStart = htmlStyleStart;
	}

	public String getHtmlStyleEnd() {
		return htmlStyleEnd;
	}

	public void setHtmlStyleEnd(String htmlStyleEnd) {
		this.htmlStyleEnd = htmlStyleEnd;
	}

	public String getXmlUserGroups() {
		return xmlUserGroups;
	}

	public void setXmlUserGroups(String xmlUserGroups) {
		this.xmlUserGroups = xmlUserGroups;
	}

   
	 public String getPostedByUser()
	 {
		// Looks the user up on every call; an unknown id gives an empty name instead of null.
		UserFlatMapping user = UserGroupManager.getUserFlatMappingForId(postedByUserMappingId);
		 
		if(user != null)
			return user.getFlat().getRegisteredPerson().getName();
		else
			return "";
	 }
	 
	 public String getModifiedByUser()
	 {
		UserFlatMapping user = UserGroupManager.getUserFlatMappingForId(modifiedByUserMappingId);
		 
		if(user != null)
			return user.getFlat().getRegisteredPerson().getName();
		else
			return "";
	 }
	 
	 public boolean isCanDelete()
	 {
		 // An announcement with no society group reference can always be deleted.
		 if(societyGroupReference  == null)
			 return true;
		 
		 // Reads the current user's bean, so this only works where a UserBean instance is
		 // available.
		 SocietyGroup myGroup = UserBean.getUserBeanInstance().getAdministeredGroup();
		 
		 if(myGroup != null)
		 {
			 // Otherwise deletion is allowed only when the user's administered group is the group
			 // the announcement references; a user with no administered group gets false.
			 if(myGroup.getId() == societyGroupReference.getSocietyGroup().getId())
				 return true;
		 }
		 
		 return false;
	 }
	 
	 public boolean isUseResourceImage() {
		return useResourceImage;
	}

	public void setUseResourceImage(boolean useResourceImage) {
		this.useResourceImage = useResourceImage;
	}

	public ResourceImage getResourceImage() {
		return resourceImage;
	}

	public void setResourceImage(ResourceImage resourceImage) {
		this.resourceImage = resourceImage;
	}

	@Column(name="Promotion", columnDefinition="Boolean default false")
	 private boolean  promotion = false;

	public boolean isPromotion() {
		return promotion;
	}

	public void setPromotion(boolean promotion) {
		this.promotion = promotion;
	}

	/**
	 * Not stored; callers set it for display.
	 */
	@Transient
	private String imageLink;

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}
	
	@Column(name="Approval", columnDefinition="Boolean default false")
	 private boolean approval = false;
	 
	 @Column(name="ApprovalDate")
	 private Date approvalDate;
	 
	 @Column(name="Disable", columnDefinition="Boolean default false")
	 private boolean disable = false;



	public boolean isApproval() {
		return approval;
	}

	public void setApproval(boolean approval) {
		this.approval = approval;
	}

	public Date getApprovalDate() {
		return approvalDate;
	}

	public void setApprovalDate(Date approvalDate) {
		this.approvalDate = approvalDate;
	}

	@Column(name="ModifiedByUserMappingId")
	private int modifiedByUserMappingId;
	    


	public int getModifiedByUserMappingId() {
		return modifiedByUserMappingId;
	}

	public void setModifiedByUserMappingId(int modifiedByUserMappingId) {
		this.modifiedByUserMappingId = modifiedByUserMappingId;
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}
	
	 
	 @Column(name="Title" , length=8192)
		private String title;

	 public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	 
	@Column(name="Media", columnDefinition="Boolean default false")
	private boolean media = false;
	
	    /**
	     * Points to the announcement this one was shared from, and is null for originals. It loads
	     * eagerly, so a chain of shares loads each root in turn.
	     */
	    @ManyToOne(fetch=FetchType.EAGER) 
	    @JoinColumn(name="RootAnnouncementId", referencedColumnName="Id")
	    private Announcement rootAnnouncement = null; 
	    
	    /**
	     * Plain id of the user who shared the announcement; it is 0 when unset.
	     */
	    @Column(name="SharedByUserMappingId")
	    private int sharedByUserMappingId;

	public boolean isMedia() {
		return media;
	}

	public void setMedia(boolean media) {
		this.media = media;
	}

	public Announcement getRootAnnouncement() {
		return rootAnnouncement;
	}

	public void setRootAnnouncement(Announcement rootAnnouncement) {
		this.rootAnnouncement = rootAnnouncement;
	}

	public int getSharedByUserMappingId() {
		return sharedByUserMappingId;
	}

	public void setSharedByUserMappingId(int sharedByUserMappingId) {
		this.sharedByUserMappingId = sharedByUserMappingId;
	}
}
