/*
 * Maps one photo album row to the NewAlbum table, with at most one album per group and title. It
 * holds publish, expiry and status dates, several status flags, and eagerly loaded links to the
 * posting user mapping, the group (an Apartment) and a Conversation. The photo count and the photo
 * list are not stored on the entity. Each call fetches them from AlbumManagementManager by the
 * album id, so they only reflect real photos once the album has been persisted and has its
 * generated id. The published month is derived from the published date whenever it is read.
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
import javax.persistence.UniqueConstraint;

/**
 * The unique constraint on GroupzId plus Title means a second album with the same title in the
 * same group is rejected by the database on insert or update.
 */
@Entity
@Table(name = "NewAlbum", uniqueConstraints = { @UniqueConstraint(columnNames = { "GroupzId", "Title" }) })
public class NewAlbum extends BaseDatabaseObject implements Serializable {
	private static final long serialVersionUID = 1L;

	// Generated by the persistence provider on insert; as an int it stays 0 on a newly constructed
	// album until it is persisted.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "AlbumId")
	@DontPersistWhenSerializing
	private int id;

	@Column(name = "PublishedDate")
	private Date publishedDate;

	@Column(name = "Title")
	private String title;

	// A new album starts disabled; this flag and the other Boolean-typed flags below default to
	// false in Java.
	@Column(name = "Enabled", columnDefinition = "Boolean")
	private boolean enabled = false;

	@Column(name = "ExpiryDate")
	private Date expiryDate;

	@Column(name = "AlbumStatus", columnDefinition = "Boolean")
	private boolean albumStatus = false;
	
	@Column(name = "Wait", columnDefinition = "Boolean")
	private boolean wait = false;

	@Column(name ="AlbumStatusDate")
	private Date albumstatusdate;

	@Column(name ="UpdatedDate")
	private Date updateddate;

	public boolean isWait() {
		return wait;
	}

	public void setWait(boolean wait) {
		this.wait = wait;
	}

	@Column(name ="PartialPublish", columnDefinition = "Boolean")
	private boolean partialpublish=false;
	
	@Column(name ="Rejected", columnDefinition = "Boolean")
	private boolean rejected=false;
	
	// Unlike the other status flags, this one starts true, so a freshly constructed album counts
	// as a new publish until it is explicitly cleared.
	@Column(name ="NewPublish", columnDefinition = "Boolean")
	private boolean newpublish=true;

	public boolean isNewpublish() {
		return newpublish;
	}

	public void setNewpublish(boolean newpublish) {
		this.newpublish = newpublish;
	}

	public boolean isRejected() {
		return rejected;
	}

	public void setRejected(boolean rejected) {
		this.rejected = rejected;
	}

	public boolean isPartialpublish() {
		return partialpublish;
	}

	public void setPartialpublish(boolean partialpublish) {
		this.partialpublish = partialpublish;
	}

	public Date getUpdateddate() {
		return updateddate;
	}

	public void setUpdateddate(Date updateddate) {
		this.updateddate = updateddate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	// Eager one-to-one join: the posting user mapping is loaded together with the album through
	// PostedByUserId.
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PostedByUserId", referencedColumnName = "Id")
	private UserFlatMapping postedByUserId;

	// GroupzId is also half of the unique constraint, so changing the group can collide with an
	// existing title there.
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "GroupzId", referencedColumnName = "Id")
	private Apartment groupzId;

	// Transient, so it is never written to or read from the table.
	@Transient
	private int photoCount = 0;

	@Column(name = "ApproveRejectComment")
	private String approverejectcomment;

	// Defaults to false both in the column definition (default 0) and in Java.
	@Column(name = "CommentsEnabled", columnDefinition = "Boolean default 0")
	private boolean commentsEnabled = false;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ConversationId", referencedColumnName = "Id")
	private Conversation conversation;

	public String getApproverejectcomment() {
		return approverejectcomment;
	}
	public void setApproverejectcomment(String approverejectcomment) {
		this.approverejectcomment = approverejectcomment;
	}

	public Date getAlbumstatusdate() {
		return albumstatusdate;
	}
	public void setAlbumstatusdate(Date albumstatusdate) {
		this.albumstatusdate = albumstatusdate;
	}

	@Transient
	@DontPersistWhenSerializing
	private String publishedMonth = null;

	// The value is recomputed from publishedDate on every read whenever that date is set,
	// overwriting the cached field. A value given to setPublishedMonth therefore only survives
	// while publishedDate is null.
	public String getPublishedMonth() {
		if (publishedDate != null) {
			publishedMonth = Utils.formatDateAsMonthOnly(publishedDate, false);
		}
		return publishedMonth;
	}

	public void setPublishedMonth(String publishedMonth) {
		this.publishedMonth = publishedMonth;
	}

	public Date getPublishedDate() {
		return publishedDate;
	}

	public void setPublishedDate(Date publishedDate) {
		this.publishedDate = publishedDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public boolean isAlbumStatus() {
		return albumStatus;
	}

	public void setAlbumStatus(boolean albumStatus) {
		this.albumStatus = albumStatus;
	}

	public UserFlatMapping getPostedByUserId() {
		return postedByUserId;
	}

	public void setPostedByUserId(UserFlatMapping postedByUserId) {
		this.postedByUserId = postedByUserId;
	}

	public Apartment getGroupzId() {
		return groupzId;
	}

	public void setGroupzId(Apartment groupzId) {
		this.groupzId = groupzId;
	}

	// The count comes from AlbumManagementManager on each call, keyed by getId(). An album that
	// has not been persisted is looked up with id 0.
	public int getPhotoCount() {
		return AlbumManagementManager.getNewAlbumSize(this.getId());
	}

	// Returns whatever list the manager builds for this album id on this call; nothing is cached
	// on the entity.
	public List<NewPhoto> getPhotos() {
		return AlbumManagementManager.getNewAlbumPhotos(this.getId());
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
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
	
}
