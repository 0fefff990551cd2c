/*
 * JPA entity for an album that belongs to an apartment and is uploaded by a user flat mapping,
 * with a string id that Hibernate generates using the uuid.hex strategy. albumState holds
 * ALBUM_NEW or ALBUM_PUBLISHED, and display helpers turn the state, dates and enabled flag into
 * strings for views. Photos and photo counts are not stored on the entity: each call asks
 * AlbumManagementManager using this album's id, so the id must be set first. The transient month
 * fields are recomputed from their dates on every read.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.modules.albummanagement.AlbumManagementManager;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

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

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name="album")
public class Album extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = -1021187056903713694L;
	
	/**
	 * These values are stored in albumState; getAlbumStateString maps them to the labels below.
	 */
	public static final int ALBUM_NEW = 0; 
	public static final int ALBUM_PUBLISHED = 1; 
	
	public static final String ALBUM_NEW_STRING = "Saved"; 
	public static final String ALBUM_PUBLISHED_STRING = "Published"; 
	/**
	 * Not a column. It is filled from publishedDate when read; otherwise it holds whatever
	 * setPublishedMonth stored.
	 */
	@Transient
	@DontPersistWhenSerializing
	private String publishedMonth = null;
	
	
	@Transient
	@DontPersistWhenSerializing
	private String expiryMonth = null;
	
	
	 @Column(name="DisplayInSocietyUpdates", columnDefinition="Boolean default false")
	 private boolean  displayInSocietyUpdates = false;
	 
	public boolean isDisplayInSocietyUpdates() {
		return displayInSocietyUpdates;
	}

	public void setDisplayInSocietyUpdates(boolean displayInSocietyUpdates) {
		this.displayInSocietyUpdates = displayInSocietyUpdates;
	}

	/**
	 * Overwrites the stored value whenever expiryDate is set, so a value from setExpiryMonth lasts
	 * only while expiryDate is null.
	 */
	public String getExpiryMonth() {
		if(expiryDate  != null)
			expiryMonth = com.welderia.util.Utils.formatDateAsMonthOnly(expiryDate, true);
		return expiryMonth;
	}

	public void setExpiryMonth(String expiryMonth) {
		this.expiryMonth = expiryMonth;
	}

	public boolean isPublishedAndEnabled()
	{
		// Needs both the published state and the enabled flag; isPublished checks the state alone.
		if(this.getAlbumState() == ALBUM_PUBLISHED && this.enabled )
		  return true;
		else
		  return false;  
		
	}

	public String getPublishedMonth() {
		if(publishedDate != null)
			publishedMonth = Utils.formatDateAsMonthOnly(publishedDate, false);
		return publishedMonth;
	}

	public void setPublishedMonth(String publishedMonth) {
		this.publishedMonth = publishedMonth;
	}

	public String getEnabledStr() {
		if(enabled)
			return "Yes";
		else
			return "No";
	}

	public int getAlbumState() {
		return albumState;
	}

	public void setAlbumState(int albumState) {
		this.albumState = albumState;
	}

	/**
	 * New albums start enabled, so getEnabledStr returns "Yes" until the flag is cleared.
	 */
	@Column(name="Enabled", columnDefinition="Boolean")
	 private boolean  enabled = true;
	 
	 
	 
	 
	 @Column(name="usergroups" , columnDefinition="LONGTEXT")
	 private String  xmlUserGroups;
	 
	  
	 /**
	  * Defaults to 90 days after the object is constructed, not after it is published.
	  */
	 @Column(name="ExpiryDate")
	 private Date expiryDate = Utils.addDaysToDate(new Date(), 90L); 
	 

	 @Column(name="AllowPublicDiscussion", columnDefinition="Boolean default false")
	 private boolean  allowPublicDiscussion = false;
	 
	 @Column(name="SmsFlag", columnDefinition="Boolean default false")
	 private boolean  smsFlag;
	 
	 public Date getExpiryDate() {
		return expiryDate;
	}
	 
	 public boolean isAlbumExpired()
	 {
	 	// Compares now with the end of the expiry day, so the album stays unexpired through its
	 	// whole last day; an album with no expiry date never expires.
	 	if(expiryDate != null)
	 	{
	 		return new Date().after(Utils.getDayEnd(expiryDate));
	 	}
	 	return false;
	 }
	 public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
	public String getXmlUserGroups() {
		return xmlUserGroups;
	}

	public void setXmlUserGroups(String xmlUserGroups) {
		this.xmlUserGroups = xmlUserGroups;
	}


	/**
	 * Any stored value other than the two constants also shows as "Saved".
	 */
	public String getAlbumStateString() {
		switch(albumState)
		{
		case Album.ALBUM_NEW : return ALBUM_NEW_STRING;
		case Album.ALBUM_PUBLISHED: return ALBUM_PUBLISHED_STRING;
		default: return ALBUM_NEW_STRING;
		}
	}

	/**
	 * The label is derived from albumState, so a value passed here is not stored.
	 */
	public void setAlbumStateString(String albumStateString) {
	}
	
	/**
	 * Hibernate fills this with a hex UUID string on save. It is null before then, and the photo
	 * lookups depend on it.
	 */
	@Id
    @GenericGenerator(name = "system-uuid", strategy = "uuid.hex")
    @GeneratedValue(generator = "system-uuid", strategy = GenerationType.AUTO)
    @Column(name="Id")
    private String id;
    
	 public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

    /**
     * Loaded eagerly along with the album.
     */
    @OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="ApartmentId", referencedColumnName="Id")	
	private Apartment apartment;

	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	@Column(name="PublishedDate")
	private Date publishedDate;

	public Date getPublishedDate() {
		return publishedDate;
	}

	public void setPublishedDate(Date publishedDate) {
		this.publishedDate = publishedDate;
	}
	
	@Column(name="AlbumState")
	private int albumState;
	
	 @Column(name="Title" , length=1024)
     private String title;

	@Override
	public String toString() {
		
		// Views that print the album show its title; the result is null when no title is set.
		return title;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public boolean isPublished()
	 {
		 return albumState == Album.ALBUM_PUBLISHED;
	 }
	 
	  public String getShareLink()
	  {
			// Passes this album to the manager, which decides what the link looks like.
			return AlbumManagementManager.createShareLink(this);
	  }
	  
	  @OneToOne(fetch=FetchType.EAGER)
		@JoinColumn(name="UploadedByUserFlatId", referencedColumnName="Id")	
		private UserFlatMapping uploadedByUser;

		public UserFlatMapping getUploadedByUser() {
			return uploadedByUser;
		}

		public void setUploadedByUser(UserFlatMapping uploadedByUser) {
			this.uploadedByUser = uploadedByUser;
		}
	   
	  public int getPhotoCount()
	  {
		 // Runs a new lookup on every call; nothing is cached on the entity.
		 return  AlbumManagementManager.getAlbumSize(this.getId());
	  }
	  
	  public List<Photo> getPhotos()
	  {
		return AlbumManagementManager.getAlbumPhotos(this.getId());  
	  }


	public boolean isAllowPublicDiscussion() {
		return allowPublicDiscussion;
	}

	public void setAllowPublicDiscussion(boolean allowPublicDiscussion) {
		this.allowPublicDiscussion = allowPublicDiscussion;
	}

	
	public void setSmsFlag(boolean smsFlag)
	{
		this.smsFlag = smsFlag;
	}
	/**
	 * Defaults to false both in Java and in the column default.
	 */
	@Column(name="Promotional", columnDefinition="Boolean default false")
	 private boolean  promotional = false;

	public boolean isSmsFlag() {
		return smsFlag;
	}

	public boolean isPromotional() {
		return promotional;
	}

	public void setPromotional(boolean promotional) {
		this.promotional = promotional;
	}

}
