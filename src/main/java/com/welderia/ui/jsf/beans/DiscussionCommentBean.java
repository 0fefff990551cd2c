/*
 * Once a target object is set, the navigation methods move currentPage within 1..totalPages and
 * reload one slice of comments through fetchDiscussionComments. Posting a public comment saves it
 * through DiscussionCommentManager, has the owning module's manager send a notification, recounts
 * pages and jumps to the last one. A private reply is saved directly and addressed to the author
 * of the selected comment. moduleType decides which of document, notice or photo every fetch,
 * post, title and link uses.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.DiscussionComment;
import com.welderia.database.tables.Document;
import com.welderia.database.tables.NoticeTemplate;
import com.welderia.database.tables.Photo;
import com.welderia.database.tables.PrivateDiscussionComment;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.albummanagement.AlbumManagementManager;
import com.welderia.modules.discussion.DiscussionCommentManager;
import com.welderia.modules.documentmanagement.DocumentManagementManager;
import com.welderia.modules.noticemanagement.NoticeManagementManager;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;
import com.welderia.util.http.HttpSessionHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.faces.event.ActionEvent;

/**
 * Session bean that pages the discussion comments of one document (moduleType 0), notice (1) or
 * photo (2). The setters for those objects select the module and recompute the page count;
 * setPhoto also opens the last page, loading its comments, while the other two load none.
 */
public class DiscussionCommentBean {

	/**
	 * Page size; the page count is only recomputed when a target setter or a post runs, so
	 * changing this alone leaves totalPages as it was.
	 */
	public int pageItemCount = 10;
	private Document document = null;
	private NoticeTemplate notice = null;
	private Photo photo = null;
	private int moduleType = DiscussionComment.MODULE_TYPE_DOCUMENT;
	private int currentPage = 1;
	private int totalPages = 0;
	private List<DiscussionComment> discussionComments = null;

	public Document getDocument() {
		return document;
	}

	/**
	 * Ceiling division with a floor of one: 25 comments at 10 per page give 2 full pages plus a
	 * remainder of 5, so 3 pages; 0 comments give 0, raised to 1. Also points pageToDisplay at the
	 * last page without touching currentPage.
	 */
	private void calculatePageCount(int itemCount) {
		totalPages = itemCount / pageItemCount;
		if (itemCount % pageItemCount > 0) {
			totalPages++;
		}
		if(totalPages<=0){
			totalPages=1;
		}
		pageToDisplay =totalPages;
	}

	public void setDocument(Document document) {
		this.document = document;
		moduleType = DiscussionComment.MODULE_TYPE_DOCUMENT;
		int itemCount = DiscussionCommentManager
				.getDocumentDiscussionCommentSize(document);
		calculatePageCount(itemCount);
	}

	public NoticeTemplate getNotice() {
		return notice;
	}

	public void setNotice(NoticeTemplate notice) {
		this.notice = notice;
		moduleType = DiscussionComment.MODULE_TYPE_NOTICE;
		int itemCount = DiscussionCommentManager
				.getNoticeDiscussionCommentSize(notice);
		calculatePageCount(itemCount);
	}

	public Photo getPhoto() {
		return photo;
	}

	public void setPhoto(Photo photo) {
		this.photo = photo;
		moduleType = DiscussionComment.MODULE_TYPE_PHOTO;
		int itemCount = DiscussionCommentManager.getPhotoDiscussionCommentSize(photo);
		calculatePageCount(itemCount);
		// fetchDiscussionComments reads -1 as the last page, so the photo view opens on its last
		// page of comments.
		setCurrentPage(-1);
	}

	/**
	 * Loads one page into discussionComments for whichever object moduleType selects; an unmatched
	 * moduleType leaves the previous list in place.
	 */
	private void fetchDiscussionComments() {
		// Sentinel values: -1 means the last page, 0 means the first.
		if(currentPage == -1){
			currentPage = totalPages;
		}
		if(currentPage == 0){
			currentPage = 1;
		}
		// Row offset of the page: page 3 at 10 per page starts at 20; a page such as -2 would give
		// -30, which is clamped to 0 below.
		int start = (currentPage - 1) * pageItemCount;
		if (start < 0) {
			start = 0;
		}
		switch (moduleType) {
		case DiscussionComment.MODULE_TYPE_DOCUMENT:
			discussionComments = DiscussionCommentManager
					.getDocumentDiscussionComments(document, start,
							pageItemCount);
			break;
		case DiscussionComment.MODULE_TYPE_NOTICE:
			discussionComments = DiscussionCommentManager
					.getNoticeDiscussionComments(notice, start,
							pageItemCount);
			break;
		case DiscussionComment.MODULE_TYPE_PHOTO:
			discussionComments = DiscussionCommentManager
					.getPhotoDiscussionComments(photo, start,
							pageItemCount);
			break;
		default:
			break;
		}

	}

	public int getModuleType() {
		return moduleType;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Every page change reloads comments at once, so each call to this setter queries the
	 * managers.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		fetchDiscussionComments();

	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public List<DiscussionComment> getDiscussionComments() {
		return discussionComments;
	}
	/**
	 * Queries afresh on each call with -1 for both offset and count, leaving the paged list and
	 * currentPage untouched.
	 */
	public List<DiscussionComment> getAllDiscussionComments() {
		switch (moduleType) {
		case DiscussionComment.MODULE_TYPE_DOCUMENT:
			return DiscussionCommentManager
					.getDocumentDiscussionComments(document, -1,-1);

		case DiscussionComment.MODULE_TYPE_NOTICE:
			return DiscussionCommentManager
					.getNoticeDiscussionComments(notice, -1,-1);

		case DiscussionComment.MODULE_TYPE_PHOTO:
			System.out.println("discussion Comment for photo" + photo.getId());
			return DiscussionCommentManager
					.getPhotoDiscussionComments(photo, -1,-1);

	

		default:
			return new ArrayList<DiscussionComment>();
		}
	}

	public void setDiscussionComments(
			List<DiscussionComment> discussionComments) {
		this.discussionComments = discussionComments;
	}

	public void previousPage() {
		// Does nothing on page 1; nextPage likewise stops at totalPages, and neither reloads when
		// it does not move.
		if (currentPage >= 2) {
			currentPage--;
			fetchDiscussionComments();
		}
	}

	public void firstPage() {
		currentPage = 1;
		fetchDiscussionComments();
	}

	/**
	 * Always reloads, even when already on the last page.
	 */
	public void lastPage() {
		currentPage = totalPages;
		fetchDiscussionComments();
	}

	public void nextPage() {
		if (currentPage + 1 <= totalPages) {
			currentPage++;
			fetchDiscussionComments();
		}
	}

	private String comment;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Clears the input after the attempt whether or not the comment was accepted.
	 */
	public void addComment(ActionEvent event) {
		addCommentToDiscussion(comment);
		comment = "";
	}
	
	private String errorString = "";
	private String successString = "";

	public void addCommentToDiscussion(String comment) {
		// Both messages are reset first so only the outcome of this call is shown.
		successString = "";
		errorString = "";
		UserFlatMapping currentUser = UserBean
				.getUserBeanInstance().getSelectedUserFlatMapping();
		DiscussionComment discussionComment = null;
		// Whitespace-only input is rejected; the length test after isEmpty repeats the same check.
		if (comment != null && !comment.trim().isEmpty()
				&& comment.trim().length()!=0) {
			  successString = "Comment posted successfully";
			  
			// Truncates to the first 150 characters of the untrimmed text, so leading spaces count
			// toward the limit.
			if (comment != null && comment.length() > 150) {
				comment = comment.substring(0, 150);
			}
			// Each branch saves the comment, passes the saved result to the owning module's
			// notifier, then recounts pages because the new comment may open a new page, e.g. 30
			// comments at 10 per page become 31 and 4 pages.
			switch (moduleType) {
			case DiscussionComment.MODULE_TYPE_DOCUMENT:
				discussionComment = DiscussionCommentManager.addDocumentComment(document, currentUser,
						comment);
				DocumentManagementManager.notifyDocumentCommentAddition(document, currentUser, discussionComment);
				calculatePageCount(DiscussionCommentManager
						.getDocumentDiscussionCommentSize(document));
				break;
			case DiscussionComment.MODULE_TYPE_NOTICE:
				discussionComment = DiscussionCommentManager.addNoticeComment(notice, currentUser, comment);
				NoticeManagementManager.notifyNoticeCommentAddition(notice, currentUser, discussionComment);
				calculatePageCount(DiscussionCommentManager
						.getNoticeDiscussionCommentSize(notice));
				break;
			case DiscussionComment.MODULE_TYPE_PHOTO:
				discussionComment = DiscussionCommentManager.addPhotoComment(photo, currentUser, comment);
				AlbumManagementManager.notifyPhotoCommentAddition(photo, currentUser, discussionComment);
				calculatePageCount(DiscussionCommentManager
						.getPhotoDiscussionCommentSize(photo));
				break;

			default:
				break;
			}
			// Jumps to the last page and reloads it; the return skips the empty-input message
			// below.
			currentPage=totalPages;
			fetchDiscussionComments();
			return;
		}
		
		errorString="Comment cannot be empty";

	}
	
	/**
	 * Looks up this bean by its session-scoped name through FacesUtil, so static callers reach the
	 * same instance the page uses.
	 */
	public static DiscussionCommentBean getDiscussionCommentBeanInstance(){
		DiscussionCommentBean discussionCommentBean= (DiscussionCommentBean) FacesUtil.
			 getSessionBeanReference("discussionCommentBean");
		return discussionCommentBean;
	}

	
	private String moduleObjectId;
	
	public String getModuleObjectId() {
		return moduleObjectId;
	}

	public void setModuleObjectId(String moduleObjectId) {
		this.moduleObjectId = moduleObjectId;
	}
	
	
	public String getDiscussedObjectTitle(){
		// The cases have no break after their null checks, so a null target falls through to the
		// next case's check; a document-mode bean with no document but a notice set returns the
		// notice title. The photo branch returns its album's title, and "None" comes back when
		// nothing matches.
		switch (moduleType) {
		case DiscussionComment.MODULE_TYPE_DOCUMENT:
			if(document!=null){
				return document.getTitle();
			}
		case DiscussionComment.MODULE_TYPE_NOTICE:
			if(notice!=null){
				return notice.getTemplateTitle();
			}
		case DiscussionComment.MODULE_TYPE_PHOTO:
			if(photo!=null){
				return photo.getAlbum().getTitle();
			}
		default:
			break;
		}
		return "None";
	}
	
	public String getDiscussedObjectLink(){
		// Same fall-through as getDiscussedObjectTitle; a notice link is built from the server URL
		// plus the notice id, and the result is empty when nothing matches.
		switch (moduleType) {
		case DiscussionComment.MODULE_TYPE_DOCUMENT:
			if(document!=null){
				return document.getDownloadLink();
			}
		case DiscussionComment.MODULE_TYPE_NOTICE:
			if(notice!=null){
				return HttpSessionHelper.getServerURL()+"/readnotice.jsf?id="+notice.getId();
			}
		case DiscussionComment.MODULE_TYPE_PHOTO:
			if(photo!=null){
				return photo.getAlbum().getShareLink();
			}
		default:
			break;
		}
		return "";
	}
	
	/**
	 * Set to the last page by calculatePageCount and kept apart from currentPage, which only
	 * navigation and fetches change.
	 */
	private int pageToDisplay=1;

	public int getPageToDisplay() {
		return pageToDisplay;
	}

	public void setPageToDisplay(int pageToDisplay) {
		this.pageToDisplay = pageToDisplay;
	}

	public int getPageItemCount() {
		return pageItemCount;
	}

	public void setPageItemCount(int pageItemCount) {
		this.pageItemCount = pageItemCount;
	}
	
	
	private DiscussionComment selectedDiscussionComment=null;
	
	public DiscussionComment getSelectedDiscussionComment(){
		return selectedDiscussionComment;
	}
	
	private String privateComment="";
	
	public String getPrivateComment() {
		return privateComment;
	}

	public void setPrivateComment(String privateComment) {
		this.privateComment = privateComment;
	}

	/**
	 * Choosing a different comment to reply to clears any unsent private draft.
	 */
	public void setSelectedDiscussionComment(DiscussionComment selectedDiscussionComment){
		this.selectedDiscussionComment = selectedDiscussionComment;
		privateComment="";
	}
	
	public void addPrivateComment(String privateCommentStr){
		// No-op without a selected comment or with empty text, as judged by Utils.isNullOrEmpty.
		if(selectedDiscussionComment==null || Utils.isNullOrEmpty(privateCommentStr)){
			return;
		}
		// This local shadows the privateComment draft field for the rest of the method.
		PrivateDiscussionComment privateComment =new PrivateDiscussionComment();
		
		if(privateCommentStr!=null && privateCommentStr.length()>150){
			privateCommentStr=privateCommentStr.substring(0,150);
		}
		privateComment.setComment(privateCommentStr);
		privateComment.setDiscussionCommentId(selectedDiscussionComment.getId());
		UserFlatMapping currentUser=UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		privateComment.setPostedByUser(currentUser);
		// The reply goes from the current user to whoever posted the selected comment.
		privateComment.setPostedToUser(selectedDiscussionComment.getPostedByUser());
		privateComment.setTimestamp(new Date());
		
		// Saved before notifying, so the notifier receives the stored entity; moduleType then
		// picks which module sends the notice.
		privateComment.save();
		switch (moduleType) {
		case DiscussionComment.MODULE_TYPE_DOCUMENT:
			DocumentManagementManager.notifyDocumentPrivateCommentAddition(document, currentUser, privateComment);
			break;
		case DiscussionComment.MODULE_TYPE_NOTICE:
			NoticeManagementManager.notifyNoticePrivateCommentAddition(notice, currentUser, privateComment);
			break;
		case DiscussionComment.MODULE_TYPE_PHOTO:
			AlbumManagementManager.notifyPhotoPrivateCommentAddition(photo, currentUser, privateComment);
			break;

		default:
			break;
		}
	}
	/**
	 * Sends the bound draft field; unlike addComment, it does not clear the draft afterwards.
	 */
	public void addPrivateComment(ActionEvent event) {
		addPrivateComment(privateComment);
	}

	
	
	public String getErrorString() {
		return errorString;
	}

	public void setErrorString(String errorString) {
		this.errorString = errorString;
	}

	public String getSuccessString() {
		return successString;
	}

	public void setSuccessString(String successString) {
		this.successString = successString;
	}
	
	
	
	
}
