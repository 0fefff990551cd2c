/*
 * Maps one row of the conversationcomments table: a comment's text in a Conversation, naming the
 * Person it is for and the member mapping that posted it, with the society by id and code and with
 * created and updated times. The conversation and person are eager ManyToOne links loaded with the
 * row, while the poster and the society are kept as plain values, so reading a comment does not
 * load them.
 */
package com.welderia.database.tables;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One comment in a Conversation, posted by a member for one person of the member's flat.
 */
@Entity
@Table(name = "conversationcomments")
public class ConversationComments extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated on first save; 0 on an unsaved comment.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ConversationId", referencedColumnName = "Id")
	private Conversation conversation;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PersonId", referencedColumnName = "Id")
	private Person person;

	// UserFlatMapping id of the poster.
	@Column(name = "PostedByMemberId")
	private int postedByMemberId;

	/**
	 * The society is held both as an int id and as a code; they are set separately and nothing
	 * here ties one to the other.
	 */
	@Column(name = "GroupzId")
	private int groupzId;

	@Column(name = "GroupzCode")
	private String groupzCode;

	/**
	 * LONGTEXT column definition so comment text is not held to a short string length.
	 */
	@Column(name = "Comments", columnDefinition = "LONGTEXT")
	private String comments;

	// Comments the system adds for an activity rather than typed by a member.
	@Column(name = "ActivityComment", columnDefinition = "Boolean default false")
	private boolean activityComment = false;

	/**
	 * Both dates are filled only by the caller through their setters; nothing here sets them on
	 * save.
	 */
	@Column(name = "CreatedDate")
	private Date createdDate;

	@Column(name = "UpdatedDate")
	private Date updatedDate;

	public int getId() {
		return id;
	}

	public Conversation getConversation() {
		return conversation;
	}

	public void setConversation(Conversation conversation) {
		this.conversation = conversation;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public int getPostedByMemberId() {
		return postedByMemberId;
	}

	public void setPostedByMemberId(int postedByMemberId) {
		this.postedByMemberId = postedByMemberId;
	}

	public void setGroupzId(int groupzId) {
		this.groupzId = groupzId;
	}

	public String getGroupzCode() {
		return groupzCode;
	}

	public void setGroupzCode(String groupzCode) {
		this.groupzCode = groupzCode;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * This class has no setter, so a comment built and saved from a new instance keeps false; true
	 * can only come from a stored row.
	 */
	public boolean isActivityComment() {
		return activityComment;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}
}
