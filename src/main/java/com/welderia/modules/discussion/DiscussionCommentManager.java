/*
 * Counts, pages and adds discussion comments on three kinds of module object: documents, notices
 * and photos. Each call keys comments by the owning apartment's id, a module-type constant and the
 * object's id as text. Notices turn their int id into a string, and photos use a combined id and
 * reach their apartment through the album. A null object yields 0, an empty list, or null instead
 * of a query or a save.
 */
package com.welderia.modules.discussion;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.DiscussionComment;
import com.welderia.database.tables.Document;
import com.welderia.database.tables.NoticeTemplate;
import com.welderia.database.tables.Photo;
import com.welderia.database.tables.UserFlatMapping;

import java.util.ArrayList;
import java.util.List;

public class DiscussionCommentManager {
	

	/**
	 * Returns 0 for a null document without querying; otherwise it counts comments stored under
	 * the document's apartment, the document type and the document id.
	 */
	public static int getDocumentDiscussionCommentSize(Document document) {
		if(document == null)
			return 0;
		return DBOperations.getDiscussionCommentSize(document.getApartment().getId(), DiscussionComment.MODULE_TYPE_DOCUMENT, document.getId());
	}

	public static int getNoticeDiscussionCommentSize(NoticeTemplate notice) {
		if(notice == null)
			return 0;
		// The notice's int id is turned into text so that it matches the string object id stored
		// by addNoticeComment.
		return DBOperations.getDiscussionCommentSize(notice.getApartment().getId(), DiscussionComment.MODULE_TYPE_NOTICE, Integer.toString(notice.getId()));
	}

	public static int getPhotoDiscussionCommentSize(Photo photo) {
		if(photo == null)
			return 0;
		// Photos have no direct apartment, so the apartment id is taken from the photo's album.
		return DBOperations.getDiscussionCommentSize(photo.getAlbum().getApartment().getId(), DiscussionComment.MODULE_TYPE_PHOTO, photo.getCombinedId());
	}

	/**
	 * start and count are passed unchanged to the paged query, so their meaning as offset and page
	 * size is set by DBOperations.
	 */
	public static List<DiscussionComment> getDocumentDiscussionComments(
			Document document, int start, int count) {
		if(document == null)
			return new ArrayList<DiscussionComment>();
		return DBOperations.getDiscussionComments(document.getApartment().getId(), DiscussionComment.MODULE_TYPE_DOCUMENT, document.getId(), start, count);
	}

	public static List<DiscussionComment> getNoticeDiscussionComments(
			NoticeTemplate notice, int start, int count) {
		if(notice == null)
			return new ArrayList<DiscussionComment>();
		return DBOperations.getDiscussionComments(notice.getApartment().getId(), DiscussionComment.MODULE_TYPE_NOTICE, Integer.toString(notice.getId()), start, count);
	}

	public static List<DiscussionComment> getPhotoDiscussionComments(
			Photo photo, int start, int count) {
		if(photo == null)
			return new ArrayList<DiscussionComment>();
		return DBOperations.getDiscussionComments(photo.getAlbum().getApartment().getId(), DiscussionComment.MODULE_TYPE_PHOTO, photo.getCombinedId(), start, count);
	}

	/**
	 * The comment is stamped with the current time and saved at once; the user and text are stored
	 * as given, without checks.
	 */
	public static DiscussionComment addDocumentComment(Document document, UserFlatMapping user, String commentString) {
		if(document == null)
			return null;
		DiscussionComment comment = new DiscussionComment();
		comment.setApartmentId(document.getApartment().getId());
		comment.setPostedByUser(user);
		comment.setTimestamp(new java.util.Date());
		comment.setComment(commentString);
		comment.setModuleType(DiscussionComment.MODULE_TYPE_DOCUMENT);
		comment.setModuleObjectId(document.getId());
		comment.save();
		return comment;
	}

	public static DiscussionComment addNoticeComment(NoticeTemplate notice, UserFlatMapping user,
			String commentString) {
		if(notice == null)
			return null;
		DiscussionComment comment = new DiscussionComment();
		comment.setApartmentId(notice.getApartment().getId());
		comment.setPostedByUser(user);
		comment.setTimestamp(new java.util.Date());
		comment.setComment(commentString);
		comment.setModuleType(DiscussionComment.MODULE_TYPE_NOTICE);
		comment.setModuleObjectId(Integer.toString(notice.getId()));
		comment.save();
		return comment;
	}

	/**
	 * Stores the photo's combined id as the object id, the same key that the photo count and list
	 * methods query by.
	 */
	public static DiscussionComment addPhotoComment(Photo photo, UserFlatMapping user, String commentString) {
		if(photo == null)
			return null;
		DiscussionComment comment = new DiscussionComment();
		comment.setApartmentId(photo.getAlbum().getApartment().getId());
		comment.setPostedByUser(user);
		comment.setTimestamp(new java.util.Date());
		comment.setComment(commentString);
		comment.setModuleType(DiscussionComment.MODULE_TYPE_PHOTO);
		comment.setModuleObjectId(photo.getCombinedId());
		comment.save();
		return comment;
	}

}
