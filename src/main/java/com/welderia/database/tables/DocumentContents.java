package com.welderia.database.tables;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * The file bytes of a Document, kept apart from it so document lists do not load them.
 */
@Entity
@Table(name = "documentcontents")
public class DocumentContents extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	// The document's uuid string id.
	@Column(name = "DocumentId")
	private String documentId;

	@Column(name = "Contents", columnDefinition = "LONGBLOB")
	@Lob
	private byte[] contents;

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public byte[] getContents() {
		return contents;
	}

	public void setContents(byte[] contents) {
		this.contents = contents;
	}
}
