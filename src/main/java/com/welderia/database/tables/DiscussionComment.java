/*
 * Stores a comment attached to a document, a notice or an album photo, and answers who may see its
 * private follow-up comments. Each access check first resolves the creator of the commented object
 * through getObjectCreatorAssociatedWithComment, which reads moduleType to pick the manager to
 * query and to decide how to read moduleObjectId. getPrivateComments and isPrivateCommentsVisible
 * then compare that creator and the role of the selected user from UserBean to choose between the
 * unfiltered and the per-user database queries. The two display getters turn stored text and time
 * into readable strings.
 */
package com.welderia.database.tables;

import com.welderia.database.operations.DBOperations;
import com.welderia.modules.albummanagement.AlbumManagementManager;
import com.welderia.modules.documentmanagement.DocumentManagementManager;
import com.welderia.modules.noticemanagement.NoticeManagementManager;
import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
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

@Entity
@Table(name="discussioncomment")
public class DiscussionComment extends BaseDatabaseObject implements Serializable
{
	/**
	 * These values select the branch in getObjectCreatorAssociatedWithComment; any other
	 * moduleType resolves to no creator.
	 */
	public static final int MODULE_TYPE_DOCUMENT = 0, MODULE_TYPE_NOTICE = 1, MODULE_TYPE_PHOTO = 2;
	private static final long serialVersionUID = 4650592313549844919L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;
	
	@Column(name = "ModuleType")
	private int moduleType;
	
	@Column(name = "ApartmentId")
	private int apartmentId;
	
	/**
	 * The format depends on moduleType: a document id, a decimal notice id that must parse as an
	 * int, or "<photoId>-<albumId>" for photos.
	 */
	@Column(name = "ModuleObjectId", length = 256)
	private String moduleObjectId;
	
	/**
	 * Defaults to the moment the object is constructed, so new comments need no explicit
	 * timestamp.
	 */
	@Column(name = "Timestamp")
	private Date timestamp = new Date();
	
	@Column(name = "Comment", length = 256)
	private String comment;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PostedByUser", referencedColumnName = "Id")
	private UserFlatMapping postedByUser;
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}

	public int getModuleType()
	{
		return moduleType;
	}

	public void setModuleType(int moduleType)
	{
		this.moduleType = moduleType;
	}

	public String getModuleObjectId()
	{
		return moduleObjectId;
	}

	public void setModuleObjectId(String moduleObjectId)
	{
		this.moduleObjectId = moduleObjectId;
	}

	public Date getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(Date timestamp)
	{
		this.timestamp = timestamp;
	}

	public String getComment()
	{
		return comment;
	}
	
	public String getCommentFormatted()
	{
		// Escaping must run before newlines become <br/>, or the inserted tags would be escaped
		// too. Null or empty comments are returned unchanged. Example: "a<b" followed by a newline
		// and "c" becomes "a&lt;b<br/>c".
		if(!Utils.isNullOrEmpty(comment))
		{
			return escapeHtml(comment).replaceAll("\n", "<br/>");
		}
		return comment;
	}
	
	/**
	 * Replaces the five characters &, <, >, double quote and apostrophe with entities and copies
	 * every other character; for example "Tom's <b>" becomes "Tom&#39;s &lt;b&gt;". The builder is
	 * sized to the input, and it grows when entities are added.
	 */
	private static String escapeHtml(String text)
	{
		StringBuilder sb = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch(c)
			{
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public UserFlatMapping getPostedByUser()
	{
		return postedByUser;
	}

	public void setPostedByUser(UserFlatMapping postedByUser)
	{
		this.postedByUser = postedByUser;
	}

	public int getApartmentId()
	{
		return apartmentId;
	}

	public void setApartmentId(int apartmentId)
	{
		this.apartmentId = apartmentId;
	}


	public String getTimestampFormatted()
	{
		return Utils.formatAsReadableTime(timestamp);
	}
	
	/**
	 * Every call re-runs the creator lookup and a database query, so the result is not cached
	 * between calls.
	 */
	public List<PrivateDiscussionComment> getPrivateComments()
	{
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		UserFlatMapping owner = getObjectCreatorAssociatedWithComment();
		// Comments whose object cannot be resolved for this user expose no private comments and
		// return an empty list rather than null.
		if(owner==null)
		{
			return new ArrayList<>();
		}
		boolean manageUsers = UserBean.getUserBeanInstance().getRole().isManageUsers();
		// Users with the manage-users role, and the object's creator, get the overload without a
		// user filter; everyone else gets the overload that also takes their own mapping.
		if(manageUsers || (currentUser.getId() == owner.getId()) )
		{
			return DBOperations.getPrivateComments(this);
		}
		else
		{
			return DBOperations.getPrivateComments(this, currentUser);
		}
	}
	
	/**
	 * Follows the same branching as getPrivateComments but asks only for a count, and reports true
	 * when that count is at least one.
	 */
	public boolean isPrivateCommentsVisible()
	{
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		UserFlatMapping owner = getObjectCreatorAssociatedWithComment();
		if(owner==null)
		{
			return false;
		}
		boolean manageUsers = UserBean.getUserBeanInstance().getRole().isManageUsers();
		if(manageUsers || (currentUser.getId() == owner.getId()) )
		{
			return DBOperations.getPrivateCommentSize(this) > 0;
		}
		else
		{
			return DBOperations.getPrivateCommentSize(this, currentUser) > 0;
		}
	}
	
	public UserFlatMapping getObjectCreatorAssociatedWithComment()
	{
		Document document = null;
		NoticeTemplate noticeTemplate = null;
		Album album = null;
		Photo photo = null;
		boolean objectFound = false;
		boolean discussionAllowed = false;
		// Access checks below are made against the currently selected user mapping, not the
		// comment's poster.
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		switch(this.moduleType)
		{
		case DiscussionComment.MODULE_TYPE_DOCUMENT:
			document = DocumentManagementManager.verifyAndFetchUserDocumentForUserFlatMapping(moduleObjectId, currentUser);
			objectFound = document != null;
			// If the per-user check finds nothing, users who can issue notices fall back to an
			// unrestricted lookup by id.
			if(!objectFound && currentUser.getRole().isIssueNotices())
			{
				document = DocumentManagementManager.getDocumentById(moduleObjectId);
				objectFound = document != null;
			}
			return objectFound ? document.getUploadedByUser() : null;
		case DiscussionComment.MODULE_TYPE_NOTICE:
			// A moduleObjectId that is not a decimal integer makes parseInt throw
			// NumberFormatException here.
			UserNotice userNotice = NoticeManagementManager.verifyAndFetchUserNoticeForUserFlatMapping(Integer.parseInt(moduleObjectId), currentUser);
			objectFound = userNotice != null;
			if(!objectFound)
			{
				if(currentUser.getRole().isIssueNotices())
				{
					noticeTemplate = NoticeManagementManager.getNoticeTemplateById(Integer.parseInt(moduleObjectId));
					objectFound = noticeTemplate != null;
				}
			}
			else
			{
				noticeTemplate = userNotice.getNoticeTemplate();
			}
			// The creator is the template's publisher, whether the template came from the user's
			// own notice or from the direct lookup.
			return noticeTemplate != null ? noticeTemplate.getPublishedByUser() : null;
		case DiscussionComment.MODULE_TYPE_PHOTO:
			// Photo comments reference "<photoId>-<albumId>"
			String[] ids = Utils.split(moduleObjectId, "-");
			// Ids that do not split into exactly two parts skip all lookups and end with a null
			// creator.
			if(ids !=null && ids.length == 2)
			{
				album = AlbumManagementManager.verifyAlbumForUserFlatMapping(ids[1],currentUser);
				objectFound = album != null;
				// Album creators may reach albums that are not assigned to them.
				if(!objectFound && currentUser.getRole().isCreateAlbums())
				{
					album = AlbumManagementManager.getAlbumById(ids[1]);
					objectFound = album != null;
				}
				if(album!=null)
				{
					discussionAllowed = album.isAllowPublicDiscussion();
					// The photo is only fetched when the album allows public discussion, so
					// comments on other albums yield no creator.
					if(discussionAllowed)
					{
						photo = AlbumManagementManager.getAlbumPhoto(album.getId(), ids[0]);
					}
				}
			}
			if(photo!=null && photo.getAlbum()!=null)
			{
				return photo.getAlbum().getUploadedByUser();
			}
			System.out.println("Comment trace : returning null");
			return null;
		}
		// Reached only when moduleType matches none of the three constants.
		return null;
	}
}
