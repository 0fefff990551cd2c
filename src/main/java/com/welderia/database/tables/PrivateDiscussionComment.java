/*
 * JPA entity for a private comment sent from one user flat mapping to another, tied to a
 * discussion comment by a plain integer id instead of a mapped relation. The constructor stamps
 * the creation time, and the formatted getters prepare the text and time for HTML display.
 */
package com.welderia.database.tables;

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

@Entity
@Table(name = "private_discussion_comment")
public class PrivateDiscussionComment extends BaseDatabaseObject implements Serializable{

	private static final long serialVersionUID = -7877634323728836397L;

	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name="Id")
	private int id;
	
	/**
	 * A plain int column with no join, so the referenced comment is not loaded or checked; it
	 * stays 0 until set.
	 */
	@Column(name="DiscussionCommentId")
	private int discussionCommentId;

	@Column(name="Timestamp")
	private Date timestamp;
	
	/**
	 * The column holds up to 256 characters.
	 */
	@Column(name="Comment", length=256)
	private String comment;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PostedByUser", referencedColumnName = "Id")
	private UserFlatMapping postedByUser;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PostedToUser", referencedColumnName = "Id")
	private UserFlatMapping postedToUser;
	
	/**
	 * New comments get the current time. When JPA loads a row through this constructor, the stored
	 * timestamp then replaces it.
	 */
	public PrivateDiscussionComment() {
		timestamp = new Date();
	}
	
	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public Date getTimestamp() {
		return timestamp;
	}


	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}


	public String getComment() {
		return comment;
	}

	/**
	 * Turns each newline into an HTML break, so "a\nb" becomes "a<br/>b". Null or empty text is
	 * returned unchanged, and carriage returns are left in place.
	 */
	public String getCommentFormatted() {
		if (!Utils.isNullOrEmpty(comment)) {
			return comment.replaceAll("\n", "<br/>");
		}
		return comment;
	}

	public void setComment(String comment) {
		this.comment=comment;
	}


	public UserFlatMapping getPostedByUser() {
		return postedByUser;
	}


	public void setPostedByUser(UserFlatMapping postedByUser) {
		this.postedByUser = postedByUser;
	}

	/**
	 * Delegates to Utils.formatAsReadableTime for display.
	 */
	public String getTimestampFormatted() {
		return Utils.formatAsReadableTime(timestamp);
	}

	public int getDiscussionCommentId() {
		return discussionCommentId;
	}

	public void setDiscussionCommentId(int discussionCommentId) {
		this.discussionCommentId = discussionCommentId;
	}

	public UserFlatMapping getPostedToUser() {
		return postedToUser;
	}

	public void setPostedToUser(UserFlatMapping postedToUser) {
		this.postedToUser = postedToUser;
	}
}
