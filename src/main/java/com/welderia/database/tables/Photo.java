/*
 * JPA entity for one album photo. It stores three byte arrays as LONGBLOB columns in the same row:
 * the original contents, a scaled copy and a thumbnail. The album is linked by its string id, not
 * by a JPA relation, and getAlbum looks it up through AlbumManagementManager on every call. The
 * offset and temporary key are marked @Transient and DontPersistWhenSerializing, and live only in
 * memory.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.modules.albummanagement.AlbumManagementManager;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * One photo of an Album, kept with its scaled and thumbnail copies.
 */
@Entity
@Table(name = "photo")
public class Photo extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated on first save. It stays 0 until then, which matters for getCombinedId and
	 * getScaledImageLink.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	// The album's uuid string id.
	@Column(name = "AlbumId")
	private String albumId;

	@Column(name = "Name", length = 1024)
	private String name;

	@Column(name = "Comments", length = 2048)
	private String comments;

	/**
	 * The original bytes. The scaled and thumbnail copies below have their own setters, so any one
	 * of the three can be null while the others are filled.
	 */
	@Column(name = "Contents", columnDefinition = "LONGBLOB")
	@Lob
	private byte[] contents;

	@Column(name = "ScaledImage", columnDefinition = "LONGBLOB")
	@Lob
	private byte[] scaledImage;

	@Column(name = "ThumbnailImage", columnDefinition = "LONGBLOB")
	@Lob
	private byte[] thumbnailImage;

	// Position in the album list, set when the album's photos are read.
	@Transient
	@DontPersistWhenSerializing
	private int photoOffset;

	// Key of an unsaved or edited photo in the album beans' working set.
	@Transient
	@DontPersistWhenSerializing
	private String temporaryId;

	public int getId() {
		return id;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	/**
	 * The lookup runs again on every call, with no caching here. Calling it in a loop over photos
	 * repeats the lookup once per call.
	 */
	public Album getAlbum() {
		return AlbumManagementManager.getAlbumById(albumId);
	}

	/**
	 * "<photoId>-<albumId>", the object id that photo comments are stored under.
	 */
	public String getCombinedId() {
		// Before the photo is saved id is 0, so an unsaved photo in album "abc" yields "0-abc".
		// That value is the same for every unsaved photo in that album.
		return id + "-" + albumId;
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

	public byte[] getContents() {
		return contents;
	}

	public void setContents(byte[] contents) {
		this.contents = contents;
	}

	public byte[] getScaledImage() {
		return scaledImage;
	}

	public void setScaledImage(byte[] scaledImage) {
		this.scaledImage = scaledImage;
	}

	public byte[] getThumbnailImage() {
		return thumbnailImage;
	}

	public void setThumbnailImage(byte[] thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
	}

	public String getScaledImageLink() {
		// For album "abc" and photo 7 this gives "viewPhoto.jsf?album=abc&type=1&id=7". albumId is
		// concatenated exactly as stored.
		return "viewPhoto.jsf?album=" + albumId + "&type=1&id=" + id;
	}

	public int getPhotoOffset() {
		return photoOffset;
	}

	public void setPhotoOffset(int photoOffset) {
		this.photoOffset = photoOffset;
	}

	public String getTemporaryId() {
		return temporaryId;
	}

	public void setTemporaryId(String temporaryId) {
		this.temporaryId = temporaryId;
	}
}
