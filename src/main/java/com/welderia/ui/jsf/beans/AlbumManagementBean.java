/*
 * Session-scoped JSF bean behind the album pages, covering both editing an album and viewing one
 * photo at a time. Editing keeps a working set of photos in albumPhotos and albumPhotoMap, keyed
 * by random temporary ids. Uploads feed this set through addPhoto, and setSelectedAlbum seeds it
 * from stored photos. saveAlbum writes the album and its sharing XML, deletes stored photos the
 * user removed, saves the rest, and can be followed by publishing. Viewing pages through
 * AlbumManagementManager by photoOffset. The new-album review screens share that same offset, size
 * and timer state, and post approve or reject decisions as JSON to a service on the same server.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Album;
import com.welderia.database.tables.NewAlbum;
import com.welderia.database.tables.NewPhoto;
import com.welderia.database.tables.Photo;
import com.welderia.logging.Logger;
import com.welderia.modules.albummanagement.AlbumManagementManager;
import com.welderia.modules.discussion.DiscussionCommentManager;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.FacesUtil;
import com.welderia.util.ImageUtils;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.faces.component.html.HtmlSelectOneRadio;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.primefaces.event.FileUploadEvent;
import org.richfaces.event.UploadEvent;
import org.richfaces.model.UploadItem;

/**
 * Extends DefaultValidator and holds both the editor state (selectedAlbum, albumPhotos,
 * albumPhotoMap, existingPhotos) and the viewer state (currentlyViewedAlbum, currentlyViewedPhoto,
 * photoOffset, currentlyViewedAlbumSize, albumTimerEnabled). Other beans reach the session
 * instance through getAlbumManagementBeanInstance.
 */
public class AlbumManagementBean extends DefaultValidator {

    /**
     * Upper bound in bytes checked by both upload handlers before any bytes reach addPhoto: 5 *
     * 1024 * 1024 = 5242880.
     */
    public static final int MAX_FILE_SIZE = 5 * 1024 * 1024;

    public static final String VIEW_PHOTO_LINK = "viewPhoto.jsf";
    /**
     * Bounding boxes passed to ImageUtils in addPhoto: the display copy is scaled to fit within
     * 450 by 450 and the thumbnail within 200 by 200.
     */
    private static final int IMAGE_WIDTH_DISPLAY_LIMIT = 450;
    private static final int IMAGE_HEIGHT_DISPLAY_LIMIT = 450;
    private static final int IMAGE_THUMBNAIL_WIDTH = 200;
    private static final int IMAGE_THUMBNAIL_HEIGHT = 200;
    /**
     * Created lazily by getAlbumStateStrings, so a value set through the setter replaces the
     * default pair.
     */
    private List<Object> albumStateStrings;
    private boolean newAlbumMode = false;
    private boolean albumToBeSharedToAllUsers = false;
    private boolean albumPublishSuccessful = false;
    /**
     * Feedback for the page after saveAlbum, publishAlbum or their combinations; each of those
     * resets it to empty and success to true before checking.
     */
    private String albumPublishError = "";

    public AlbumManagementBean() {
    }

    public String getAlbumPublishError() {
	return albumPublishError;
    }

    public void setAlbumPublishError(String albumPublishError) {
	this.albumPublishError = albumPublishError;
    }

    public boolean isAlbumPublishSuccessful() {
	return albumPublishSuccessful;
    }

    public void setAlbumPublishSuccessful(boolean albumPublishSuccessful) {
	this.albumPublishSuccessful = albumPublishSuccessful;
    }

    /**
     * Handles a PrimeFaces upload. Oversized files throw before anything is added, and a
     * zero-length file is skipped silently, though the completion message is still logged.
     */
    public void handlePFFileUpload(FileUploadEvent event) throws Exception {
	Logger.getLogger().log("Uploaded: " + event.getFile().getFileName());
	long size = event.getFile().getSize();
	if (size > MAX_FILE_SIZE) {
	    throw new Exception("File rejected. Maximum allowed file size is " + MAX_FILE_SIZE);
	}
	if (size > 0) {
	    byte[] data = event.getFile().getContents();
	    addPhoto(event.getFile().getFileName(), data);
	}
	Logger.getLogger().log("Uploade complete for " + event.getFile().getFileName());
    }

    /**
     * Handles a RichFaces upload into the currently selected album, and does nothing but log when
     * no album is selected. The file arrives as a temporary file on disk, so it is deleted when it
     * is rejected for size.
     */
    public void handleFileUpload(UploadEvent event) throws Exception {
	if (selectedAlbum == null) {
	    Logger.getLogger().log("No album selected to upload photos");
	    return;
	}
	UploadItem item = event.getUploadItem();
	Logger.getLogger().log("Uploaded: " + item.getFileName());
	File tempFile = item.getFile();
	// We support only upto 5MB contents into the database
	if (tempFile.length() > MAX_FILE_SIZE) {
	    tempFile.delete();
	    throw new Exception("File rejected. Maximum allowed file size is " + MAX_FILE_SIZE);
	}
	if (tempFile.exists() && item.getFileSize() > 0) {
	    // Extract the byte array from the file and add the photo
	    byte[] data = FacesUtil.readAndDeleteUploadedFile(tempFile);
	    addPhoto(item.getFileName(), data);
	}
	Logger.getLogger().log("Uploade complete for " + item.getFileName());
    }
    /**
     * Working list of the album being edited, newest first. It holds both stored photos and
     * unsaved uploads, and saveAlbum persists every entry in it.
     */
    private List<Photo> albumPhotos = new ArrayList<Photo>();
    /**
     * Index of the same Photo objects as albumPhotos, keyed by temporary id. saveAlbum treats a
     * stored photo as deleted when its temporary id is missing here, and viewPhoto serves unsaved
     * uploads from it via the temp parameter.
     */
    private HashMap<String, Photo> albumPhotoMap = new LinkedHashMap<String, Photo>();

    public List<Photo> getAlbumPhotos() {
	return albumPhotos;
    }

    public void setAlbumPhotos(List<Photo> albumPhotos) {
	this.albumPhotos = albumPhotos;
    }
    /**
     * Shown after each upload; addPhoto resets it on entry and overwrites it with the reason on
     * any rejection.
     */
    private String uploadStatus = "Upload Complete";

    public String getUploadStatus() {
	return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
	this.uploadStatus = uploadStatus;
    }

    /**
     * Adds one image to the working set, not to the database; saveAlbum persists it later. There
     * are three exits: a thrown exception for size or quota, a silent return with an error status
     * when the image cannot be processed, or success with the photo at the front of the list.
     */
    public void addPhoto(String name, byte[] data) throws Exception {
	uploadStatus = "Upload Complete";
	// This limit of 4 * 1024 * 1024 = 4194304 bytes is checked independently of the upload
	// handlers' MAX_FILE_SIZE. A null data array skips the check.
	if (data != null && data.length > (4 * 1024 * 1024)) {
	    uploadStatus = "Error: Image size cannot exceed 4MB";
	    throw new Exception(uploadStatus);
	}
	// The quota counts the photo about to be added. For example, with an apartment maximum of 50
	// and 50 photos already present, 51 > 50 rejects the upload.
	if ((albumPhotos.size() + 1) > (UserBean.getUserBeanInstance().getUpdatedApartmentSettings().getMaximumAlbumSizeInt())) {
	    String msg = "Maximum album size exceeded , limit = "
		    + UserBean.getUserBeanInstance().getUpdatedApartmentSettings().getMaximumAlbumSize()
		    + " , rejecting file upload";
	    Logger.getLogger().log(msg);
	    uploadStatus = msg;
	    throw new Exception(uploadStatus);
	}
	System.out.println("\n Inside  album bean photo album size :---> " + albumPhotos.size());
	Photo photo = new Photo();
	photo.setName(name);
	photo.setContents(data);
        // Both derived images are built before the photo is indexed. A failure in either leaves
        // the working set untouched, and the caller sees only the status text.
        try {
            byte[] thumbnailImage = ImageUtils.createThumbnail(data, IMAGE_THUMBNAIL_WIDTH, IMAGE_THUMBNAIL_HEIGHT);
            byte[] scaledImage = ImageUtils.scale(data, IMAGE_WIDTH_DISPLAY_LIMIT, IMAGE_HEIGHT_DISPLAY_LIMIT);
            photo.setScaledImage(scaledImage);
            System.out.println("  album bean 1111 .ScaledImage :---> "+scaledImage);
            System.out.println("  album bean ScaledImage :---> "+photo.getScaledImageLink());
            
            System.out.println("  album bean   222222222 .thumbnailImage :---> "+thumbnailImage);
            photo.setThumbnailImage(thumbnailImage);
        } catch (Exception ex) {
            ex.printStackTrace();
            uploadStatus = "Error: Image could not be read";
            return;
        }


	// The temporary id is what the page uses to refer to an unsaved photo, both for deletion via
	// setPhotoToDelete and for display via viewPhoto's temp parameter.
	String temporaryPhotoId = UUID.randomUUID().toString();
	photo.setTemporaryId(temporaryPhotoId);
	albumPhotos.add(0, photo); // To Display the last photo on first
	albumPhotoMap.put(temporaryPhotoId, photo);
	// Incremented rather than recomputed; setSelectedAlbum and setPhotoToDelete reset it from
	// albumPhotos.size().
	selectedAlbumSize++;
    }

    public boolean isAlbumToBeSharedToAllUsers() {
	return albumToBeSharedToAllUsers;
    }

    public void setAlbumToBeSharedToAllUsers(boolean albumToBeSharedToAllUsers) {
	this.albumToBeSharedToAllUsers = albumToBeSharedToAllUsers;
    }

    public boolean isNewAlbumMode() {
	return newAlbumMode;
    }

    public void setNewAlbumMode(boolean newAlbumMode) {
	this.newAlbumMode = newAlbumMode;
    }

    /**
     * Lazily creates the fixed choices for the album state selector.
     */
    public List<Object> getAlbumStateStrings() {
	if (albumStateStrings == null) {
	    albumStateStrings = Utils.getArrayAsList(new String[]{"Saved", "Published"});
	}
	return albumStateStrings;
    }

    public void setAlbumStateStrings(List<Object> albumStateStrings) {
	this.albumStateStrings = albumStateStrings;
    }
    /**
     * Album being created or edited; an empty Album by default so the page has something to bind
     * to. It is distinct from currentlyViewedAlbum, which the viewer pages use.
     */
    private Album selectedAlbum = new Album();
    private Album currentlyViewedAlbum = new Album();
    private Photo selectedPhoto = new Photo();
    private Photo currentlyViewedPhoto = new Photo();
    /**
     * Zero-based position of the shown photo. Both the album viewer and the new-album review
     * screens read and move this one field.
     */
    private int photoOffset = 0;
    /**
     * Stored photos the album had when it was loaded, or after the last save. saveAlbum compares
     * these against albumPhotoMap to find deletions; null means no deletion pass runs.
     */
    private List<Photo> existingPhotos = null;

    /**
     * This method checks if we can provide "SHARE WITH ALL" check box
     *
     * @return true only for users with Manage Users permission, unless the
     * album is an existing published album already shared with all users
     */
    public boolean isAllUsersCheckboxEnabled() {
	// If its an existing published album with all users enabled, so we
	// disable it
	if (!newAlbumMode && isAlbumToBeSharedToAllUsers() && selectedAlbum.isPublished()) {
	    return false;
	}
	// Provide for Manage Users Permission only
	if (UserBean.getUserBeanInstance().getRole().isManageUsers()) {
	    return true;
	}
	return false;
    }

    /**
     * Looks up the session instance registered as albumManagementBean, so other beans and static
     * helpers share the user's editing and viewing state.
     */
    public static AlbumManagementBean getAlbumManagementBeanInstance() {
	AlbumManagementBean albumManagementBean
		= (AlbumManagementBean) FacesUtil.getSessionBeanReference("albumManagementBean");
	return albumManagementBean;
    }

    /**
     * Decides whether the selected album's sharing XML names any audience: any user, group, role
     * or block entry, or an ALLUSERS flag of true. An empty or missing XML returns false without
     * parsing.
     */
    private boolean isAlbumHasUsers() {
	List<String> existingGroups = new ArrayList<String>();
	List<String> existingUsers = new ArrayList<String>();
	List<String> existingRoles = new ArrayList<String>();
	List<String> existingBlocks = new ArrayList<String>();
	Hashtable<String, Boolean> flags = new Hashtable<String, Boolean>();
	String xmlUserGroups = selectedAlbum.getXmlUserGroups();
	if (Utils.isNullOrEmpty(xmlUserGroups)) {
	    return false;
	}
	// Fills the four lists and the flag table in place from the XML string.
	DatabaseXmlHelper.getUserGroupList(
		xmlUserGroups, existingUsers, existingGroups, existingRoles, existingBlocks, flags);
	Object allUsersObj = flags.get("ALLUSERS");
	boolean allUsers = false;
	if (allUsersObj != null) {
	    // The flag value is compared as text, so a Boolean true or the string "TRUE" both count.
	    allUsers = allUsersObj.toString().toLowerCase().equalsIgnoreCase("true");
	}
	return existingGroups.size() > 0 || existingUsers.size() > 0 || existingRoles.size() > 0
		|| existingBlocks.size() > 0 || allUsers;
    }

    /**
     * Publishes the selected album as it is stored, without saving pending edits, and refuses when
     * no audience is set. The success flag starts true so the page reads success unless a check
     * fails.
     */
    public void publishAlbum(ActionEvent event) {
	albumPublishSuccessful = true;
	albumPublishError = "";
	if (!isAlbumHasUsers()) {
	    System.out.println("Checking this fn works in save publish");
	    albumPublishSuccessful = false;
	    albumPublishError = "Error : No users added for the album."
		    + "Please add them before publishing";
	    return;
	}

	AlbumManagementManager.publishAlbum(
		selectedAlbum, UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
    }

    /*
     * This function just saves the album but does not re-publish it
     */
    public void saveAlbum(ActionEvent event) {
	// A new album, one with a null or empty id, is rejected when its title already exists in the
	// user's apartment. An existing album keeps its title even if another album uses the same one.
	albumPublishSuccessful = true;
	albumPublishError = "";
	if (albumPhotos == null || albumPhotos.size() == 0 || albumPhotos.isEmpty()) {
	    System.out.println("Checking this fn works in save albums");
	    albumPublishSuccessful = false;
	    albumPublishError = "Error : No Photos added for the album."
		    + "Please add them before saving";
	    return;
	}
	if (DBOperations.checkTitleExists(selectedAlbum.getTitle(), UserBean.getUserBeanInstance().getFlat().getApartment().getId())
		&& (selectedAlbum.getId() == null || selectedAlbum.getId().isEmpty())) {
	    System.out.println("Checking this fn works in save albums2");
	    albumPublishSuccessful = false;
	    albumPublishError = "Error : Title already exists.";
	    return;
	}
	List<Object> selectedUsers = null;
	List<Object> selectedGroups = null;
	List<Object> selectedRoles = null;
	List<Object> selectedBlocks = null;
	// We don't want to convert them all into XML string
	// If ALL users is selected
	if (!albumToBeSharedToAllUsers) {
	    selectedUsers = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedUsers();
	    selectedGroups = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedGroups();
	    selectedRoles = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedRoles();
	    selectedBlocks = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedBlocks();
	}

	// When sharing with all users, the four selection lists stay null, so only the all-users flag
	// and the exclude-me flag go into the XML.
	selectedAlbum.setXmlUserGroups(
		DatabaseXmlHelper.createXMLUserGroupString(
		selectedGroups, selectedUsers, selectedRoles, selectedBlocks,
		albumToBeSharedToAllUsers,
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().isExcludeMeFlag()));
	// The album row is saved before any photo, so each photo below takes the album's id as it
	// stands after this call.
	AlbumManagementManager.saveAlbum(selectedAlbum, UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
	
	// For existing albums , check whether to be deleted
	if (selectedAlbum.getId() != null && existingPhotos != null) {
	    for (Photo existingPhoto : existingPhotos) {
		// This photo id is deleted , delete the photo
		if (!albumPhotoMap.containsKey(existingPhoto.getTemporaryId())) {
		    albumPhotos.remove(existingPhoto); // remove from temporary collection
		    System.out.println("Deleting photo ID : " + existingPhoto.getId());
		    existingPhoto.delete();
		}
	    }
	}
	
	// Every photo in the working list is saved, whether it was loaded from storage or newly
	// uploaded, each tagged with the current album id.
	for (Photo photo : albumPhotos) {
	    photo.setAlbumId(selectedAlbum.getId());
	    photo.save();
	}
	// The saved photos keep their ids and temporary ids, so a later save deletes only removed ones
	existingPhotos = new ArrayList<Photo>(albumPhotos);
	System.out.println("Refreshing album with existing photos : " + existingPhotos.size());
	newAlbumMode = false;
    }

    /**
     * This will reset the album photos
     */
    private void resetSavedAlbum() {
	albumPhotos.clear();
	albumPhotoMap.clear();
	existingPhotos = null;
	// Clears the shared user and group selection as well, so a newly selected album does not
	// inherit the previous album's audience.
	UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
	albumToBeSharedToAllUsers = false;
    }

    /**
     * Saves first and stops on a save error. It then requires an audience, and only re-publishes
     * when the album is already published; an unpublished album is just saved.
     */
    public void saveAndRepublishAlbum(ActionEvent event) {
	saveAlbum(event);
	if (!albumPublishSuccessful) {
	    return;
	}
	// Re-initialised because the audience check below reports its own error separately from
	// saveAlbum's.
	albumPublishSuccessful = true;
	albumPublishError = "";
	if (!isAlbumHasUsers()) {
	    albumPublishSuccessful = false;
	    albumPublishError = "Error : Please set target users for the album.";
	    return;
	}
	if (selectedAlbum.isPublished()) {
	    AlbumManagementManager.publishAlbum(
		    selectedAlbum, UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
	}
    }

    /**
     * Chooses the path by the album's current state. An already published album is saved and
     * re-published, while a new or saved-only album is saved, then published if the save
     * succeeded.
     */
    public void saveAndPublishAlbum(ActionEvent event) {
	if (selectedAlbum.isPublished()) {
	    saveAndRepublishAlbum(event);
	} else {
	    saveAlbum(event);
	    if (!albumPublishSuccessful) {
		return;
	    }
	    publishAlbum(event);
	    if (!albumPublishSuccessful) {
		return;
	    }
	}
    }

    /**
     * Only rewinds the offset; the photo itself is fetched by setCurrentlyViewedAlbum or a paging
     * action.
     */
    public void viewAlbum(ActionEvent event) {
	photoOffset = 0;
    }

    /**
     * Loads the photo at photoOffset from the viewed album and keeps the discussion bean pointed
     * at it. A null album clears the photo.
     */
    private void fetchCurrentPhoto() {
	if (currentlyViewedAlbum == null) {
	    currentlyViewedPhoto = null;
	    return;
	}
	// A missing photo or one without an album id counts as unavailable. This is how running past
	// the last photo is detected, and it ends a slide show.
	currentlyViewedPhoto = AlbumManagementManager.getAlbumPhoto(currentlyViewedAlbum.getId(), photoOffset);
	if (!isCurrentPhotoAvailable()) {
	    stopAlbumTimer(null); // stop timer if we have reached end of album
	}
	prepareForDiscussion(null);
    }

    /**
     * Paging actions move photoOffset first and then refetch. For example, with an album of 10
     * photos, lastPhoto sets the offset to 9, and nextPhoto from 9 asks for offset 10, which finds
     * nothing and stops the timer.
     */
    public void nextPhoto(ActionEvent event) {
	photoOffset++;
	fetchCurrentPhoto();
    }

    public void firstPhoto(ActionEvent event) {
	photoOffset = 0;
	fetchCurrentPhoto();
    }

    public void lastPhoto(ActionEvent event) {
	photoOffset = currentlyViewedAlbumSize - 1;
	fetchCurrentPhoto();
    }

    /**
     * After deleting, the size is reread and the same offset refetched, so the view moves to
     * whatever photo the manager now returns at that position.
     */
    public void deletePhoto(ActionEvent event) {
	if (currentlyViewedPhoto != null) {
	    AlbumManagementManager.deletePhoto(currentlyViewedPhoto);
	    currentlyViewedAlbumSize = AlbumManagementManager.getAlbumSize(currentlyViewedAlbum.getId());
	    currentlyViewedPhoto = AlbumManagementManager.getAlbumPhoto(currentlyViewedAlbum.getId(), photoOffset);
	}
    }

    public void previousPhoto(ActionEvent event) {
	photoOffset--;
	fetchCurrentPhoto();
    }

    /**
     * Starts an empty album with fresh collections. existingPhotos is an empty list rather than
     * null, so the deletion pass in saveAlbum has nothing to remove.
     */
    public void newAlbum(ActionEvent event) {
	selectedAlbum = new Album();
	UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
	selectedPhoto = null;
	newAlbumMode = true;
	photoOffset = 0;
	albumPhotos = new ArrayList<Photo>();
	albumPhotoMap = new LinkedHashMap<String, Photo>();
	existingPhotos = new ArrayList<Photo>();
	System.out.println("CALLING New Album");
    }

    /**
     * Loads the album's stored sharing XML into the shared selection bean and mirrors its
     * all-users flag here. Called after setSelectedAlbum, which has already loaded the photos.
     */
    public void editAlbum(ActionEvent event) {
	newAlbumMode = false;
	photoOffset = 0;
	if (selectedAlbum != null) {
	    String userGroupXmlString = selectedAlbum.getXmlUserGroups();
	    UserGroupSelectionBean.getUserGroupSelectionBeanInstance().loadSelectionFromUserGroupsXml(userGroupXmlString);
	    albumToBeSharedToAllUsers = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().isAllUsersFlag();
	}
    }

    public void enableAlbum(ActionEvent event) {
	AlbumManagementManager.enableAlbum(selectedAlbum);
    }

    /**
     * Replaces the selection with a blank album after deleting, so later edits do not target the
     * removed one.
     */
    public void deleteAlbum(ActionEvent event) {
	AlbumManagementManager.deleteAlbum(selectedAlbum);
	selectedAlbum = new Album();
    }

    public void disableAlbum(ActionEvent event) {
	AlbumManagementManager.disableAlbum(selectedAlbum);
    }

    public void enableAlbumDiscussion(ActionEvent event) {
	AlbumManagementManager.enableAlbumDiscussion(selectedAlbum);
    }

    public void disableAlbumDiscussion(ActionEvent event) {
	AlbumManagementManager.disableAlbumDiscussion(selectedAlbum);
    }

    /**
     * promotionalType 1 selects promotional albums and any other value selects neighbourhood
     * albums. The choice reaches the manager as a fixed filter fragment string.
     */
    public List<Album> getApartmentAlbums() {
	String promotionalFlag = "";
	if (promotionalType == 1) {
	    promotionalFlag = " and promotional = true";
	} else {
	    promotionalFlag = " and promotional = false";
	}
	return AlbumManagementManager.getApartmentAlbums(UserBean.getUserBeanInstance().getApartment(), promotionalFlag);
    }

    public void setApartmentAlbums(List<Album> apartmentAlbums) {
    }

    public List<Album> getUserCreatedAlbums() {
	String promotionalFlag = "";
	if (promotionalType == 1) {
	    promotionalFlag = " and promotional = true";
	} else {
	    promotionalFlag = " and promotional = false";
	}
	System.out.println("Promomtional flag value :--" + promotionalFlag);
	// Users whose role can manage users see every album in the apartment, not only the ones they
	// created.
	if (UserBean.getUserBeanInstance().getRole().isManageUsers()) {
	    return AlbumManagementManager.getApartmentAlbums(UserBean.getUserBeanInstance().getApartment(),promotionalFlag);
	}
	return AlbumManagementManager.getUserCreatedAlbums(UserBean.getUserBeanInstance().getSelectedUserFlatMapping(), promotionalFlag);
    }

    public void setUserCreatedAlbums(List<Album> userCreatedAlbums) {
    }

    /**
     * Gets all the published albums accessible to the user, excluding the
     * albums which are disabled or expired, and adds the published albums
     * created by the user itself
     */
    public List<Album> getUserAccessibleAlbums() {
	String promotionalFlag = "";
	if (promotionalType == 1) {
	    promotionalFlag = " and promotional = true";
	} else {
	    promotionalFlag = " and promotional = false";
	}
	List<Album> userAccessibleAlbums = AlbumManagementManager.getUserAcessibleAlbums(
		UserBean.getUserBeanInstance().getSelectedUserFlatMapping(),promotionalFlag);
	List<Album> userCreatedAlbums = AlbumManagementManager.getUserCreatedAlbums(UserBean.getUserBeanInstance().getSelectedUserFlatMapping(),promotionalFlag);
	// First pass removes expired albums and those not both published and enabled from the albums
	// shared with the user.
	Iterator<Album> iter = userAccessibleAlbums.iterator();
	while (iter.hasNext()) {
	    Album album = iter.next();
	    if (album.isAlbumExpired() || !album.isPublishedAndEnabled()) {
		iter.remove();
	    }
	}
	// Second pass appends the user's own live albums. Ids are compared case-insensitively, so an
	// album both shared with and created by the user appears once.
	for (Album album : userCreatedAlbums) {
	    if (!album.isPublishedAndEnabled() || album.isAlbumExpired()) {
		continue;
	    }
	    // Check whether album user acessible album already contains
	    // this album
	    boolean alreadyAdded = false;
	    for (Album userAccessibleAlbum : userAccessibleAlbums) {
		if (userAccessibleAlbum.getId().equalsIgnoreCase(album.getId())) {
		    alreadyAdded = true;
		    break;
		}
	    }
	    if (!alreadyAdded) {
		userAccessibleAlbums.add(album);
	    }
	}

	return userAccessibleAlbums;
    }

    public void setUserAccessibleAlbums(List<Album> userAccessibleAlbums) {
    }

    public Album getSelectedAlbum() {
	return selectedAlbum;
    }

    /**
     * Selecting an album for editing needs this order: setSelectedAlbum rebuilds the photo set and
     * clears the selection bean, then editAlbum reloads the selection from the album.
     */
    public void setSelectedAlbumEditMode(Album selectedAlbum) {
	setSelectedAlbum(selectedAlbum);
	editAlbum(null);
    }

    /**
     * Rebuilds the working photo set from the album's stored photos. Each is given a fresh
     * temporary id, so ids from an earlier load no longer match anything in albumPhotoMap.
     */
    public void setSelectedAlbum(Album selectedAlbum) {
	this.selectedAlbum = selectedAlbum;
	photoOffset = 0;
	resetSavedAlbum();
	if (selectedAlbum != null) {
	    // This manager count is overwritten below by the number of photos actually loaded into the
	    // working list.
	    selectedAlbumSize = AlbumManagementManager.getAlbumSize(selectedAlbum.getId());
	    existingPhotos = selectedAlbum.getPhotos();
	    // Give each existing photo a temporary id and add it to the working collection
	    for (Photo photo : existingPhotos) {
		String temporaryId = UUID.randomUUID().toString();
		photo.setTemporaryId(temporaryId);
		albumPhotos.add(photo);
		albumPhotoMap.put(temporaryId, photo);
	    }
	    selectedAlbumSize = albumPhotos.size();
	    photoOffset = 0;
	}
    }
    /**
     * Photo count of the album being edited, kept in step with albumPhotos by addPhoto,
     * setSelectedAlbum and setPhotoToDelete.
     */
    private int selectedAlbumSize = 0;
    /**
     * Photo count of the album being viewed. setSelectedNewAlbum also uses it for the new album
     * under review, and it bounds next and last paging.
     */
    private int currentlyViewedAlbumSize = 0;

    public int getSelectedAlbumSize() {
	return selectedAlbumSize;
    }

    public Album getCurrentlyViewedAlbum() {
	return currentlyViewedAlbum;
    }

    /**
     * Switching albums stops any slide show and shows the first photo. A null album skips the size
     * lookup and fetch, leaving the previous size and photo in place.
     */
    public void setCurrentlyViewedAlbum(Album currentlyViewedAlbum) {
	this.currentlyViewedAlbum = currentlyViewedAlbum;
	albumTimerEnabled = false;
	if (currentlyViewedAlbum != null) {
	    currentlyViewedAlbumSize = AlbumManagementManager.getAlbumSize(currentlyViewedAlbum.getId());
	    resetCurrentAlbum(null);
	}
    }

    /**
     * The timer is enabled after the setter, because setCurrentlyViewedAlbum turns it off.
     */
    public void setCurrentlyViewedAlbumWithTimerEnabled(Album currentlyViewedAlbum) {
	setCurrentlyViewedAlbum(currentlyViewedAlbum);
	albumTimerEnabled = true;
    }

    public int getCurrentlyViewedAlbumSize() {
	return currentlyViewedAlbumSize;
    }

    public void setCurrentlyViewedAlbumSize(int currentlyViewedAlbumSize) {
	this.currentlyViewedAlbumSize = currentlyViewedAlbumSize;
    }

    public Photo getCurrentlyViewedPhoto() {
	return currentlyViewedPhoto;
    }

    /**
     * Used when a photo is clicked directly: the offset is taken from the photo so next and
     * previous continue from it. A null photo throws.
     */
    public void setCurrentlyViewedPhoto(Photo currentlyViewedPhoto) {
	System.out.println("click on set photo  :" + currentlyViewedPhoto.getId());
	this.currentlyViewedPhoto = currentlyViewedPhoto;
	photoOffset = currentlyViewedPhoto.getPhotoOffset();
	prepareForDiscussion(null);
    }

    /**
     * Builds a link to the viewPhoto page by album and photo id; viewPhoto serves the full image
     * when no type parameter is given.
     */
    public String getCurrentlyViewedPhotoLink() {
	if (currentlyViewedPhoto != null) {
	    return VIEW_PHOTO_LINK + "?album=" + currentlyViewedPhoto.getAlbumId() + "&id=" + currentlyViewedPhoto.getId();
	} else {
	    return "";
	}
    }

    /**
     * type=1 makes viewPhoto send the scaled display copy instead of the original.
     */
    public String getCurrentlyViewedPhotoScaledLink() {
	if (currentlyViewedPhoto != null) {
	    return VIEW_PHOTO_LINK + "?album=" + currentlyViewedPhoto.getAlbumId()
		    + "&type=1&id=" + currentlyViewedPhoto.getId();
	} else {
	    return "";
	}
    }

    /**
     * Just returns the photo link but with download option
     */
    public String getCurrentlyViewedPhotoDownloadLink() {
	if (currentlyViewedPhoto != null) {
	    return getCurrentlyViewedPhotoLink() + "&download=1";
	} else {
	    return "";
	}
    }

    public String getCurrentlyViewedPhotoComment() {
	if (currentlyViewedPhoto != null) {
	    String comments = currentlyViewedPhoto.getComments();
	    if (comments != null) {
		return comments;
	    } else {
		return comments;
	    }
	} else {
	    return "";
	}
    }

    /**
     * Check if current photo is available to display
     */
    public boolean isCurrentPhotoAvailable() {
	boolean available = currentlyViewedPhoto != null && currentlyViewedPhoto.getAlbumId() != null;
	return available;
    }

    /**
     * Wrapped in parentheses for display, for example "(3)"; it is empty when no stored photo is
     * shown.
     */
    public String getCurrentPhotoCommentCount() {
	if (currentlyViewedPhoto != null && currentlyViewedPhoto.getAlbumId() != null) {
	    return "(" + DiscussionCommentManager.getPhotoDiscussionCommentSize(currentlyViewedPhoto) + ")";
	}
	return "";
    }

    /**
     * Requires a stored photo whose own album is both published and enabled.
     */
    public boolean isAlbumPublishedAndCurrentPhotoAvailable() {
	boolean available = currentlyViewedPhoto != null && currentlyViewedPhoto.getAlbumId() != null;
	return available && currentlyViewedPhoto.getAlbum().isPublishedAndEnabled();
    }

    /**
     * With 10 photos, offsets 0 through 8 have a next photo and offset 9 does not.
     */
    public boolean isNextPhotoAvailable() {
	return photoOffset < (currentlyViewedAlbumSize - 1);
    }

    public boolean isPreviousPhotoAvailable() {
	return photoOffset > 0;
    }

    /**
     * Slide show delay choices in seconds, created on first use.
     */
    private List<Object> slideShowTimingStrings = null;

    public List<Object> getSlideShowTimingStrings() {
	if (slideShowTimingStrings == null) {
	    slideShowTimingStrings = Utils.getArrayAsList(new String[]{"5", "10", "15", "20", "30"});
	}
	return slideShowTimingStrings;
    }
    private String slideShowDelay = "5";
    /**
     * Millisecond twin of slideShowDelay; the two setters keep them in step.
     */
    private int slideShowDelayInt = 5000;

    public String getSlideShowDelay() {
	return slideShowDelay;
    }

    /**
     * Seconds to milliseconds, for example "10" becomes 10000. Text that does not parse resets
     * both fields to 5 seconds.
     */
    public void setSlideShowDelay(String slideShowDelay) {
	this.slideShowDelay = slideShowDelay;
	try {
	    slideShowDelayInt = Integer.parseInt(slideShowDelay) * 1000;
	} catch (Exception nfe) {
	    this.slideShowDelay = "5";
	    slideShowDelayInt = 5000;
	}
    }

    public int getSlideShowDelayInt() {
	return slideShowDelayInt;
    }

    /**
     * Milliseconds back to whole seconds by integer division, so 15000 gives "15" and 1500 gives
     * "1".
     */
    public void setSlideShowDelayInt(int slideShowDelayInt) {
	this.slideShowDelayInt = slideShowDelayInt;
	slideShowDelay = String.valueOf(slideShowDelayInt / 1000);
    }

    /**
     * The viewPhoto page: writes the photo named by the album and id parameters, or the unsaved
     * photo named by temp, scaled for type=1, as its thumbnail for type=2, and as an attachment
     * for download=1.
     */
    public void viewPhoto() throws IOException {
	Map<String, String> param = FacesUtil.getRequestParameterMap();
	// A temp id, when present, is served from this session's unsaved uploads; an unknown or
	// missing id gives null.
	Photo photo = getPhotoByTemporaryId(param.get("temp"));
	// An album parameter replaces that lookup with a stored photo, but only when the album passes
	// the check against the selected user mapping.
	if (param.get("album") != null && AlbumManagementManager.verifyAlbumForUserFlatMapping(
		param.get("album"), UserBean.getUserBeanInstance().getSelectedUserFlatMapping()) != null) {
	    photo = AlbumManagementManager.getAlbumPhoto(param.get("album"), param.get("id"));
	}
	ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
	if (photo == null) {
	    context.responseSendError(HttpServletResponse.SC_NOT_FOUND, "No such photo");
	} else {
	    // String.valueOf turns a missing type into "null", which matches neither "1" nor "2" and
	    // so falls through to the original contents.
	    String type = String.valueOf(param.get("type"));
	    // The content type comes from the photo's file name, as mapped by the servlet context.
	    context.setResponseContentType(context.getMimeType(photo.getName()));
	    if (param.get("download") != null) {
		context.setResponseHeader("Content-Disposition", "attachment; filename=\"" + photo.getName() + "\"");
	    }
	    context.getResponseOutputStream().write(type.equals("1") ? photo.getScaledImage()
		    : type.equals("2") ? photo.getThumbnailImage() : photo.getContents());
	}
	// Marks the response complete so JSF does not render a page after the image bytes or the
	// error.
	FacesContext.getCurrentInstance().responseComplete();
    }

    /**
     * The viewAlbum page opened from an album's share link: shows the album named by the id
     * parameter when the selected user may see it.
     */
    public void openSharedAlbum() {
	// The verify call yields the album only when the selected user mapping may see it, and null
	// otherwise, in which case the setter skips loading.
	setCurrentlyViewedAlbum(AlbumManagementManager.verifyAlbumForUserFlatMapping(
		FacesUtil.getRequestParameter("id"), UserBean.getUserBeanInstance().getSelectedUserFlatMapping()));
    }

    /**
     * Resolves only photos in the current working set; stored photos are reached by album and id
     * instead.
     */
    public Photo getPhotoByTemporaryId(String id) {
	return albumPhotoMap.get(id);
    }

    /**
     * Removes a photo from the working set only. A stored photo is deleted from the database on
     * the next saveAlbum, when its temporary id is no longer in the map. An unknown temporary id
     * changes nothing.
     */
    public void setPhotoToDelete(Photo photo) {
	Photo ph = albumPhotoMap.remove(photo.getTemporaryId());
	if (ph != null) {
	    albumPhotos.remove(ph);
	    selectedAlbumSize = albumPhotos.size();
	}
    }

    public Photo getSelectedPhoto() {
	return selectedPhoto;
    }

    public void setSelectedPhoto(Photo selectedPhoto) {
	this.selectedPhoto = selectedPhoto;
    }

    /**
     * One-based position over the total, for example offset 2 in an album of 10 gives "3/10".
     */
    public String getCurrentPhotoStatus() {
	if (currentlyViewedPhoto == null) {
	    return "No more photos";
	}
	return (photoOffset + 1) + "/" + currentlyViewedAlbumSize;
    }

    public void resetCurrentAlbum(ActionEvent event) {
	photoOffset = 0;
	fetchCurrentPhoto();
    }

    /**
     * Also turns the timer off. The second prepareForDiscussion call repeats what
     * fetchCurrentPhoto already did.
     */
    public void stopTimerAndResetCurrentAlbum(ActionEvent event) {
	photoOffset = 0;
	fetchCurrentPhoto();
	albumTimerEnabled = false;
	prepareForDiscussion(null);
    }

    public void stopAlbumTimer(ActionEvent event) {
	albumTimerEnabled = false;
    }

    public void startAlbumTimer(ActionEvent event) {
	albumTimerEnabled = true;
    }

    /**
     * The timer is turned on before fetching, so an empty album immediately turns it back off in
     * fetchCurrentPhoto.
     */
    public void startAlbumSlideShow(ActionEvent event) {
	startAlbumTimer(event);
	photoOffset = 0;
	fetchCurrentPhoto();
    }

    public void stopAlbumSlideShow(ActionEvent event) {
	stopAlbumTimer(event);
    }
    private boolean albumTimerEnabled = false;

    public boolean isAlbumTimerEnabled() {
	return albumTimerEnabled;
    }

    public void setAlbumTimerEnabled(boolean albumTimerEnabled) {
	this.albumTimerEnabled = albumTimerEnabled;
    }

    /**
     * Reports the working list size, so the last page equals the number of photos being edited.
     */
    public int getAlbumLastPage() {
	return albumPhotos.size();
    }

    public void setAlbumLastPage(int albumLastPage) {
    }

    /**
     * Sets the photo without changing photoOffset or the discussion bean, unlike
     * setCurrentlyViewedPhoto.
     */
    public void setCurrentlyViewedPhotoAndPrepare(Photo currentlyViewedPhoto) {
	this.currentlyViewedPhoto = currentlyViewedPhoto;
    }

    /**
     * Points the discussion bean at the shown photo only when the viewed album allows public
     * discussion; otherwise the bean keeps whatever photo it had.
     */
    public void prepareForDiscussion(ActionEvent event) {
	if (currentlyViewedPhoto != null) {
	    if (currentlyViewedAlbum != null && currentlyViewedAlbum.isAllowPublicDiscussion()) {
		DiscussionCommentBean.getDiscussionCommentBeanInstance().setPhoto(currentlyViewedPhoto);
		// The object ID used to store the photo comment is the combined id
		DiscussionCommentBean.getDiscussionCommentBeanInstance().setModuleObjectId(currentlyViewedPhoto.getCombinedId());
		DiscussionCommentBean.getDiscussionCommentBeanInstance().setPageItemCount(2);
	    }
	}
    }

    /**
     * Builds the recipient text from the shared user selection, honouring the all-users choice.
     */
    public String getToUserList() {
	return Utils.prepareToUserListFromUserSelection(false, albumToBeSharedToAllUsers);
    }
    // "0" -> "Neibhourhood album" , "1" -> "Promotional Product Album"  
    private int promotionalType = 1;

    /**
     * The radio's value is cast straight to Integer, so the component must deliver an Integer.
     */
    public void promotionalTypeChanged(ValueChangeEvent event) {
	HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
	int value = (Integer) radio.getValue();
	promotionalType = value;
	System.out.println("Albumbean PromotionalType changed :---> " + promotionalType);
    }

    public int getPromotionalType() {
	return promotionalType;
    }

    public void setPromotionalType(int promotionalType) {
	this.promotionalType = promotionalType;
    }

    /**
     * State for the new-album review screens: the lists fetched for display, the album and photo
     * under review, the status filter, and the reviewer's comments.
     */
    private List<NewAlbum> receivedAlbumList = new ArrayList<NewAlbum>();
    private List<NewAlbum> approvalAlbumList = new ArrayList<NewAlbum>();
    private NewAlbum selectedNewAlbum = new NewAlbum();
    private NewPhoto selectedNewPhoto = new NewPhoto();
    private String newPhotoURL = new String();
    private int albumStatus = 0;
    private boolean receivedPage = false;
    private String approveRejectComments = new String();

    /**
     * Stores the chosen status filter used by getApprovalAlbumList; the radio value must be an
     * Integer.
     */
    public void changeStatus(ValueChangeEvent event) {
	HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
	int value = (Integer) radio.getValue();
	albumStatus = value;
    }

    /**
     * Approve and reject differ only in the boolean status sent. Both take the member id and
     * society code from the selected user mapping.
     */
    public void approveNewAlbum(ActionEvent e) {
	System.out.println("Approving new album");
	postApproveRejectAlbumRequest(this.approveRejectComments, true, selectedNewAlbum.getId(),
		UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getId(),
		UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment().getSocietyCode());
    }

    public void rejectNewAlbum(ActionEvent e) {
	System.out.println("Rejecting new album");
	postApproveRejectAlbumRequest(this.approveRejectComments, false, selectedNewAlbum.getId(),
		UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getId(),
		UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment().getSocietyCode());
    }

    /**
     * Builds a nested JSON body shaped as json, then request, then the fields, and sends it as a
     * URL-encoded request parameter to the Album service on this server. The response is only
     * logged, so the outcome is not reported to the page.
     */
    public void postApproveRejectAlbumRequest(String comments, boolean albumStatus, int albumId, int ufmId, String groupzCode) {
	JSONObject jsonObj = new JSONObject();
	JSONObject requestObj = new JSONObject();
	JSONObject dataObj = new JSONObject();
	dataObj.put("servicetype", "21");
	dataObj.put("functiontype", "5005");
	dataObj.put("groupzcode", groupzCode);
	dataObj.put("memberid", ufmId);
	dataObj.put("albumid", albumId);
	dataObj.put("albumstatus", albumStatus);
	dataObj.put("password", UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getUser().getPassword());
	// Comments are sent only when non-empty.
	if (!Utils.isNullOrEmpty(comments)) {
	    dataObj.put("comments", comments);
	}
	requestObj.put("request", dataObj);
	jsonObj.put("json", requestObj);

	HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
	String localAddress = request.getLocalAddr();
	// An IPv6 local address must be bracketed to form a valid URL host, for example "::1" becomes
	// "[::1]". An address that is already bracketed is left as it is.
	if (localAddress != null && localAddress.indexOf(':') >= 0 && !localAddress.startsWith("[")) {
	    localAddress = "[" + localAddress + "]";
	}
	String approveRejectAlbumURL = request.getScheme() + "://" + localAddress + ":" + request.getLocalPort()
		+ "/GroupzMobileApp/Album?request=" + URLEncoder.encode(jsonObj.toString());
	String approveRejectResponse = Utils.ConnectandRecieve(approveRejectAlbumURL);
	System.out.println("Approve Reject Response:" + approveRejectResponse);
    }

    // to populate album list
    public List<NewAlbum> getReceivedAlbumList() {
	// The list is recreated empty on every call, so each getter call queries the manager again.
	receivedAlbumList = new ArrayList<NewAlbum>();
	System.out.println("Getting recieved album list");
	if (receivedAlbumList != null && receivedAlbumList.size() != 0) {
	    System.out.println("else in getter received album list");
	} else {
	    System.out.println("Calling album management manager");
	    receivedAlbumList = AlbumManagementManager.getReceivedAlbumList(UserBean.getUserBeanInstance().getSelectedUserFlatMapping(),
		    UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment());
	    System.out.println("Received New Album List Size:" + receivedAlbumList.size());
	}
	return receivedAlbumList;
    }

    // to populate approval album list
    public List<NewAlbum> getApprovalAlbumList() {
	// Recreated on every call, so each render queries the manager with the current albumStatus
	// filter.
	approvalAlbumList = new ArrayList<NewAlbum>();
	System.out.println("Getting approval album list");
	if (approvalAlbumList != null && approvalAlbumList.size() != 0) {
	    System.out.println("else in getter approval album list");
	} else {
	    System.out.println("Calling album management manager for approval albums");
	    approvalAlbumList = AlbumManagementManager.getApprovalAlbumList(UserBean.getUserBeanInstance().getSelectedUserFlatMapping(),
		    UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment(), albumStatus);
	    System.out.println("Approval New Album List Size:" + approvalAlbumList.size());
	}
	return approvalAlbumList;
    }

    //Setter for selected new album(Auto)
    public void setSelectedNewAlbum(NewAlbum selectedNewAlbum) {
	this.selectedNewAlbum = selectedNewAlbum;
	albumTimerEnabled = false;
	if (selectedNewAlbum != null) {
	    System.out.println("SelectedNewalbum:" + selectedNewAlbum.getTitle());
	    currentlyViewedAlbumSize = AlbumManagementManager.getNewAlbumSize(selectedNewAlbum.getId());
	    System.out.println("Currentlyviewedalbum size:" + currentlyViewedAlbumSize);
	    resetCurrentNewAlbum(null);
	    this.approveRejectComments = new String();
	} else {
	    System.out.println("selected new album empty");
	}
    }

    public void resetCurrentNewAlbum(ActionEvent event) {
	photoOffset = 0;
	fetchCurrentNewPhoto();
    }

    /**
     * Counterpart of fetchCurrentPhoto for the review screens. It uses the shared photoOffset and
     * stops the timer when no photo exists at that offset, but has no discussion step.
     */
    private void fetchCurrentNewPhoto() {
	if (selectedNewAlbum == null) {
	    selectedNewPhoto = null;
	    return;
	}
	selectedNewPhoto = AlbumManagementManager.getNewAlbumPhoto(selectedNewAlbum.getId(), photoOffset);
	if (!isCurrentNewPhotoAvailable()) {
	    stopAlbumTimer(null); // stop timer if we have reached end of album
	}
    }

    /**
     * Same "offset+1/size" format as getCurrentPhotoStatus, over the shared size field.
     */
    public String getCurrentNewPhotoStatus() {
	if (selectedNewPhoto == null) {
	    return "No more photos";
	}
	return (photoOffset + 1) + "/" + currentlyViewedAlbumSize;
    }

    public boolean isPreviousNewPhotoAvailable() {
	return photoOffset > 0;
    }

    public boolean isNextNewPhotoAvailable() {
	return photoOffset < (currentlyViewedAlbumSize - 1);
    }

    /**
     * Check if current new photo is available to display
     */
    public boolean isCurrentNewPhotoAvailable() {
	boolean available = selectedNewPhoto != null && selectedNewPhoto.getAlbumid() != null;
	return available;
    }

    public void previousNewPhoto(ActionEvent event) {
	photoOffset--;
	fetchCurrentNewPhoto();
    }

    public void nextNewPhoto(ActionEvent event) {
	photoOffset++;
	fetchCurrentNewPhoto();
    }

    public void startNewAlbumSlideShow(ActionEvent event) {
	startAlbumTimer(event);
	photoOffset = 0;
	fetchCurrentNewPhoto();
    }

    // setters and getters
    public void setReceivedAlbumList(List<NewAlbum> receivedAlbumList) {
	this.receivedAlbumList = receivedAlbumList;
    }

    public NewAlbum getSelectedNewAlbum() {
	return selectedNewAlbum;
    }

    public NewPhoto getSelectedNewPhoto() {
	return selectedNewPhoto;
    }

    //Setter for selectedNewPhoto(User click)
    public void setSelectedNewPhoto(NewPhoto selectedNewPhoto) {
	System.out.println("click on set photo  :" + selectedNewPhoto.getId());
	this.selectedNewPhoto = selectedNewPhoto;
	photoOffset = selectedNewPhoto.getPhotoOffset();
    }

    //Getter for new Photo URL
    public String getNewPhotoURL() {
	// Built once from the current request's scheme, server name and port, then cached for the
	// session. The result ends in "?request".
	if (newPhotoURL == null || newPhotoURL.length() == 0) {
	    HttpServletRequest requestObj = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
	    String serverURL = requestObj.getScheme() + "://" + requestObj.getServerName() + ":" + requestObj.getServerPort();
	    newPhotoURL = serverURL + "/GroupzMobileApp/GetFile?request";
	    System.out.println("New Photo URL:" + newPhotoURL);
	}
	return newPhotoURL;
    }

    //Setter for new Photo URL
    public void setNewPhotoURL(String newPhotoURL) {
	this.newPhotoURL = newPhotoURL;
    }

    public void setApprovalAlbumList(List<NewAlbum> approvalAlbumList) {
	this.approvalAlbumList = approvalAlbumList;
    }

    public int getAlbumStatus() {
	return albumStatus;
    }

    public void setAlbumStatus(int albumStatus) {
	this.albumStatus = albumStatus;
    }

    public boolean isReceivedPage() {
	System.out.println("Received Page:" + receivedPage);
	return receivedPage;
    }

    public void setReceivedPage(boolean receivedPage) {
	this.receivedPage = receivedPage;
    }

    public String getApproveRejectComments() {
	return approveRejectComments;
    }

    public void setApproveRejectComments(String approveRejectComments) {
	this.approveRejectComments = approveRejectComments;
    }
}
