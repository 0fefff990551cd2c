/*
 * JPA entity for table resource_image: an uploaded image for an apartment, holding the full
 * contents, a thumbnail and a small thumbnail as LONGBLOB columns, plus the uploader and upload
 * date. The link getters build relative viewResourceImage.jsf URLs in which type 1, 2 or 3 selects
 * the scaled image, the thumbnail or the small thumbnail. An image that has no saved id yet is
 * addressed through its temporary id with unsaved=1. The small thumbnail is derived on demand from
 * the regular thumbnail when it has not been stored.
 */
package com.welderia.database.tables;

import com.welderia.util.ImageUtils;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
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

@Entity
@Table(name="resource_image")
public class ResourceImage extends BaseDatabaseObject implements
		Serializable {
	private static final long serialVersionUID = 2716329110732625527L;
	
	/**
	 * Width and height pairs for the two thumbnail sizes; getSmallThumbnailImage passes the 80 by
	 * 53 pair to ImageUtils.createThumbnail.
	 */
	public static final int IMAGE_THUMBNAIL_WIDTH = 115;
	public static final int IMAGE_THUMBNAIL_HEIGHT = 76;
	public static final int SMALL_IMAGE_THUMBNAIL_WIDTH = 80;
	public static final int SMALL_IMAGE_THUMBNAIL_HEIGHT = 53;
	
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name="Id")     
	private int id;
	
	@Column(name="Name")
	private String name;
	
	/**
	 * Defaults to "jpeg" when no format is set.
	 */
	@Column(name="Format")
	private String format = "jpeg";
	
	@Column(name="Comments", length = 2048)
	private String comments;
	
    /**
     * Each blob is marked LAZY so its bytes need not load with the row, but JPA treats LAZY on
     * basic fields only as a hint to the provider.
     */
    @Column(name="Contents", columnDefinition="LONGBLOB")
    @Lob
    @Basic(fetch=FetchType.LAZY)
    private byte[] contents;
    
    @Column(name="ThumbnailImage", columnDefinition="LONGBLOB")
    @Lob
    @Basic(fetch=FetchType.LAZY)
    private byte[] thumbnailImage;
    
    @Column(name="SmallThumbnailImage", columnDefinition="LONGBLOB")
    @Lob
    @Basic(fetch=FetchType.LAZY)
    private byte[] smallThumbnailImage;
	
	@Column(name="UploadedDate")
	private Date uploadedDate;

    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name="ApartmentId", referencedColumnName="Id")
    private Apartment apartment;
    
    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name="UploadedByUserFlatId", referencedColumnName="Id")
    private UserFlatMapping uploadedByUser;    
	
    
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public byte[] getContents() {
		return contents;
	}

	public void setContents(byte[] contents) {
		this.contents = contents;
	}

	public byte[] getThumbnailImage() {
		return thumbnailImage;
	}

	public void setThumbnailImage(byte[] thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * Starts as an empty string; it identifies an image not yet given a generated id.
	 */
	private String temporaryId = "";
	
	
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getTemporaryId() {
		return temporaryId;
	}

	public void setTemporaryId(String temporaryId) {
		this.temporaryId = temporaryId;
	}
	
	public String getScaledImageLink() {
		// Built from the numeric id, so an unsaved image (id 0) yields id=0 here.
		return "viewResourceImage.jsf?id=" + getId() + "&type=1";
	}

	
	public String getThumbnailLink() {
		return "viewResourceImage.jsf?id=" + getId() + "&type=2";
	}
	
	public String getSmallThumbnailLink() {
		return "viewResourceImage.jsf?id=" + getId() + "&type=3";
	}
	
	public String getTemporaryThumbnailLink() {
		// Uses the temporary id with unsaved=1, so the viewer can locate an image that is not yet
		// persisted.
		return "viewResourceImage.jsf?id=" + getTemporaryId() + "&type=2&unsaved=1";
	}	

	public Date getUploadedDate() {
		return uploadedDate;
	}

	public void setUploadedDate(Date uploadedDate) {
		this.uploadedDate = uploadedDate;
	}

	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public UserFlatMapping getUploadedByUser() {
		return uploadedByUser;
	}

	public void setUploadedByUser(UserFlatMapping uploadedByUser) {
		this.uploadedByUser = uploadedByUser;
	}
	
	public byte[] getSmallThumbnailImage() {
		// Computed lazily and kept in the field, so later calls reuse the bytes instead of
		// rescaling.
		if ( smallThumbnailImage == null ) {
			byte[] thumbnailImage = getThumbnailImage();
			// Without a regular thumbnail there is nothing to scale from.
			if ( thumbnailImage == null )
				return null;
			
			try {
				smallThumbnailImage = 
					ImageUtils.createThumbnail(thumbnailImage, SMALL_IMAGE_THUMBNAIL_WIDTH, SMALL_IMAGE_THUMBNAIL_HEIGHT);
			} catch (Exception e) {
				// Any scaling failure gives null without caching anything, so the next call tries
				// again.
				return null;
			}
		}
		return smallThumbnailImage;
	}

	public void setSmallThumbnailImage(byte[] smallThumbnailImage) {
		this.smallThumbnailImage = smallThumbnailImage;
	}	
}
