package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A photo of a NewAlbum (albums sent from the mobile app).
 */
@Entity
@Table(name = "newphoto")
public class NewPhoto extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "AlbumId", referencedColumnName = "AlbumId")
	private NewAlbum albumid;

	// The file-server id of the photo's bytes, which the mobile app's GetFile link serves.
	@Column(name = "FileId")
	private int fileId;

	// Position in the album list, set when the album's photos are read.
	@Transient
	@DontPersistWhenSerializing
	private int photoOffset;

	public int getId() {
		return id;
	}

	public NewAlbum getAlbumid() {
		return albumid;
	}

	public void setAlbumid(NewAlbum albumid) {
		this.albumid = albumid;
	}

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public int getPhotoOffset() {
		return photoOffset;
	}

	public void setPhotoOffset(int photoOffset) {
		this.photoOffset = photoOffset;
	}
}
