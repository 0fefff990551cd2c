/*
 * Maps one conversation row that pairs a module type string with a reference id. It also records
 * an update date, a network-comment flag and the id of the first comment. Accessors only read and
 * write the fields.
 */
package com.welderia.database.tables;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "conversation")
public class Conversation extends BaseDatabaseObject implements Serializable{
	/**
	 * Fixed serialization id; changing it breaks deserialization of instances stored under the old
	 * value.
	 */
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@javax.persistence.Column(name="Id")
	private int id;
	
	@javax.persistence.Column(name = "ModuleType")
	private String moduleType;
	
	/**
	 * Both the Java initializer and the column default are -1, so new objects and rows inserted
	 * without this column agree.
	 */
	@javax.persistence.Column(name = "ModuleReferenceId",columnDefinition = "integer default -1")
	private int moduleReferenceId = -1;
	
	@javax.persistence.Column(name = "UpdatedDate")
	private Date updatedDate;
	
	/**
	 * Defaults to false in Java; the column definition declares a Boolean column.
	 */
	@javax.persistence.Column(name = "NetworkComment",columnDefinition = "Boolean")
	private boolean networkComment = false;
	
	/**
	 * Id of the first comment of this conversation, -1 if not set.
	 */
	@javax.persistence.Column(name = "FirstCommentId",columnDefinition = "integer default -1")
	private int firstCommentId = -1;
	
	/**
	 * JPA needs a no-argument constructor to create entity instances when loading rows.
	 */
	public Conversation() {
	}
	
	public int getId() {
		return id;
	}

	
	public void setId(int id) {
		this.id = id;
	}

	
	public String getModuleType() {
		return moduleType;
	}

	
	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	
	public int getModuleReferenceId() {
		return moduleReferenceId;
	}

	
	public void setModuleReferenceId(int moduleReferenceId) {
		this.moduleReferenceId = moduleReferenceId;
	}

	
	public Date getUpdatedDate() {
		return updatedDate;
	}

	
	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	
	public boolean isNetworkComment() {
		return networkComment;
	}

	
	public void setNetworkComment(boolean networkComment) {
		this.networkComment = networkComment;
	}

	
	public int getFirstCommentId() {
		return firstCommentId;
	}

	
	public void setFirstCommentId(int firstCommentId) {
		this.firstCommentId = firstCommentId;
	}

}
