/*
 * Serves as the static entry point for album work: it fills in defaults and state on albums before
 * saving them, publishes albums, raises album-category notifications through NotificationManager,
 * and wraps DBOperations queries for photos, album lists and per-user visibility. Loading the
 * class registers an AlbumChangeHandler, so notifications raised here reach that listener. Most
 * methods are static synchronized and so take turns on the class lock; the share link, lookup by
 * id, zip export and the permission-based NewAlbum lists run without it. The NewAlbum lists first
 * fetch album permissions for the member and then load one album for each permission reference.
 */
package com.welderia.modules.albummanagement;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.operations.NewAlbumPhotoOperations;
import com.welderia.database.operations.PermissionTableOperations;
import com.welderia.database.tables.Album;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.DiscussionComment;
import com.welderia.database.tables.NewAlbum;
import com.welderia.database.tables.NewPhoto;
import com.welderia.database.tables.Permissions;
import com.welderia.database.tables.Photo;
import com.welderia.database.tables.PrivateDiscussionComment;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationManager;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.Utils;
import com.welderia.util.http.HttpSessionHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AlbumManagementManager {
	static {
		NotificationManager.addNotificationListener(new AlbumChangeHandler());
	}

	/**
	 * Raises a public comment notification attached to the photo's album rather than the photo; a
	 * null photo sends nothing.
	 */
	public synchronized static void notifyPhotoCommentAddition(Photo photo,
			UserFlatMapping currentUser, DiscussionComment comment) {
		if (photo != null) {
			// 601 = public photo comment added, 6 = album module
			NotificationManager.notify(NotificationEvent.ALBUM_PHOTO_COMMENT_ADDED, NotificationEvent.CATEGORY_ALBUM, currentUser,
					photo.getAlbum(), comment);
		}
	}

	/**
	 * Works like the public variant but uses the private-comment event type and carries the
	 * private comment as payload.
	 */
	public synchronized static void notifyPhotoPrivateCommentAddition(
			Photo photo, UserFlatMapping currentUser,
			PrivateDiscussionComment privateComment) {
		if (photo != null) {
			// 602 = private photo comment added, 6 = album module
			NotificationManager.notify(NotificationEvent.ALBUM_PHOTO_PRIVATE_COMMENT_ADDED, NotificationEvent.CATEGORY_ALBUM, currentUser,
					photo.getAlbum(), privateComment);
		}
	}

	/**
	 * Fills defaults before saving: an empty title becomes "Untitled album - " plus today's
	 * formatted date, and the apartment always comes from the current user's flat. Any state other
	 * than published is reset to new, and the uploader is set only when none is recorded.
	 */
	public synchronized static void saveAlbum(Album album,
			UserFlatMapping currentUser) {
		if (Utils.isNullOrEmpty(album.getTitle())) {
			album.setTitle("Untitled album - " + Utils.formatDate(new Date()));
		}
		album.setApartment(currentUser.getFlat().getApartment());
		// 1 = published, 0 = unpublished
		if (album.getAlbumState() != Album.ALBUM_PUBLISHED) {
			album.setAlbumState(Album.ALBUM_NEW);
		}
		if (album.getUploadedByUser() == null) {
			album.setUploadedByUser(currentUser);
		}
		album.save();
	}

	/**
	 * Stamps the publish date and forces the published state. When no expiry is set, it defaults
	 * to 90 days from now; then the album is saved.
	 */
	public synchronized static void publishAlbum(Album album,
			UserFlatMapping currentUser) {
		album.setPublishedDate(new Date());
		// The previous state is read before it is overwritten so that the notification below fires
		// only on the new-to-published change. Publishing an album that is already published saves
		// it again without notifying.
		int albumState = album.getAlbumState();
		album.setAlbumState(Album.ALBUM_PUBLISHED);
		if (album.getExpiryDate() == null) {
			album.setExpiryDate(Utils.addDaysToDate(new Date(), 90L));
		}
		album.save();
		if (albumState == Album.ALBUM_NEW) {
			// 600 = new album published, 6 = album module
			NotificationManager.notify(NotificationEvent.ALBUM_PUBLISHED, NotificationEvent.CATEGORY_ALBUM, currentUser, album);
		}
	}

	/**
	 * Numbers the photos 0, 1, 2 and so on in the order the query returns them. An offset from
	 * this list can be passed to getAlbumPhoto(albumId, offset), which fetches a one-item page
	 * starting at that position.
	 */
	public synchronized static List<Photo> getAlbumPhotos(String albumId) {
		List<Photo> photosToReturn = DBOperations.getAlbumPhotos(albumId);
		int offset = 0;
		for (Photo photo : photosToReturn) {
			photo.setPhotoOffset(offset++);
		}
		return photosToReturn;
	}

	public synchronized static List<Photo> getAlbumPhotos(String albumId,
			int start, int count) {
		return DBOperations.getAlbumPhotos(albumId, start, count);
	}

	public synchronized static int getAlbumSize(String albumId) {
		return DBOperations.getAlbumSize(albumId);
	}

	/**
	 * Returns null when the offset is past the end or the query returns null.
	 */
	public synchronized static Photo getAlbumPhoto(String albumId, int offset) {
		List<Photo> photos = DBOperations.getAlbumPhotos(albumId, offset, 1);
		if (photos != null && photos.size() > 0) {
			return photos.get(0);
		}
		return null;
	}

	public synchronized static Photo getAlbumPhoto(String albumId,
			String photoId) {
		return DBOperations.getAlbumPhoto(albumId, photoId);
	}

	public synchronized static void deletePhoto(Photo photo) {
		if (photo != null) {
			photo.delete();
		}
	}

	public synchronized static List<Album> getApartmentAlbums(
			Apartment apartment, String promotionalFlag) {
		return DBOperations.getApartmentAlbums(apartment, promotionalFlag);
	}

	public synchronized static List<Album> getApartmentPublishedAlbums(
			Apartment apartment) {
		return DBOperations.getApartmentPublishedAlbums(apartment);
	}

	public synchronized static List<Album> getUserAcessibleAlbums(
			UserFlatMapping mapping, String promotionalFlag) {
		return DBOperations.getUserAccessibleAlbums(mapping, promotionalFlag,
				UserGroupManager.constructUserXmlQuery(mapping));
	}

	public synchronized static List<Album> getUserCreatedAlbums(
			UserFlatMapping mapping, String promotionalFlag) {
		return DBOperations.getUserCreatedAlbums(mapping, promotionalFlag);
	}

	/**
	 * The uploader sees the album without running the user-group query; for anyone else,
	 * DBOperations decides using the XML group query built for that mapping. The album must have
	 * an uploader for the first comparison to run.
	 */
	public synchronized static boolean isAlbumPublishedForUser(
			UserFlatMapping mapping, Album album) {
		return (album.getUploadedByUser().getId() == mapping.getId() || DBOperations
				.isAlbumAvailableForUser(album, mapping,
						UserGroupManager.constructUserXmlQuery(mapping)));
	}

	public synchronized static void enableAlbum(Album album) {
		if (album != null) {
			album.setEnabled(true);
			album.save();
		}
	}

	public synchronized static void disableAlbum(Album album) {
		if (album != null) {
			album.setEnabled(false);
			album.save();
		}
	}

	public synchronized static void enableAlbumDiscussion(Album album) {
		if (album != null) {
			album.setAllowPublicDiscussion(true);
			album.save();
		}
	}

	public synchronized static void disableAlbumDiscussion(Album album) {
		if (album != null) {
			album.setAllowPublicDiscussion(false);
			album.save();
		}
	}

	public synchronized static void deleteAlbum(Album album) {
		if (album != null) {
			album.delete();
		}
	}

	/**
	 * Returns null for an unknown album id. Otherwise it turns the album's stored user-group XML
	 * into mappings and passes the uploader along to that resolver.
	 */
	public synchronized static Collection<UserFlatMapping> getUsersTargetedForAlbum(
			String id) {
		Album album = DBOperations.getAlbumById(id);
		if (album != null) {
			return UserGroupManager.getUserFlatMappingsFromUserGroupsXML(album
					.getXmlUserGroups(), album.getUploadedByUser());
		}
		return null;
	}

	/**
	 * Combines lookup and visibility: null means either that no such album exists or that it isn't
	 * visible to this mapping, and callers can't tell which.
	 */
	public synchronized static Album verifyAlbumForUserFlatMapping(
			String albumId, UserFlatMapping mapping) {
		Album album = getAlbumById(albumId);
		if (album == null) {
			return null;
		}
		if (isAlbumPublishedForUser(mapping, album)) {
			return album;
		}
		return null;
	}

	/**
	 * Builds an absolute link to the album viewer from the current server URL and the album id.
	 */
	public static String createShareLink(Album album) {
		String serverLink = HttpSessionHelper.getServerURL();
		String link = serverLink + "/viewAlbum.jsf?id=" + album.getId();
		return link;
	}

	public static Album getAlbumById(String albumId) {
		return DBOperations.getAlbumById(albumId);
	}

	/**
	 * Writes every photo's bytes into a zip named after the album id, in the process working
	 * directory, and returns that file. An album without photos returns null and creates no file.
	 */
	public static File compressAlbumAsZipFile(Album album) {
		List<Photo> photos = album.getPhotos();
		if (photos.size() == 0) {
			return null;
		}
		String fileName = album.getId() + ".zip";
		File file = new File(fileName);
		// One copy buffer of 102400 bytes is reused for every entry.
		byte[] buf = new byte[102400];
		ZipOutputStream out = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(
					file));

			for (Photo photo : photos) {
				// Entry names are the photo names, so two photos with the same name make
				// ZipOutputStream throw a ZipException; the catch below handles it and returns
				// null.
				out.putNextEntry(new ZipEntry(photo.getName()));
				ByteArrayInputStream in = new ByteArrayInputStream(photo
						.getContents());
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.closeEntry();
				in.close();
			}
			out.close();
			return file;
		} catch (Exception ex) {
			ex.printStackTrace();
			if (out != null) {
				try {
					out.close();
				} catch (Exception closeEx) {
					closeEx.printStackTrace();
				}
			}
			return null;
		}
	}

	/**
	 * Builds the received list in two steps: first the member's album permissions at level 2,
	 * newest first, then one getReceivedAlbums call per permission's module reference id.
	 * Permissions that yield no album are skipped, and a null or empty permission list gives an
	 * empty list rather than null.
	 */
	public static List<NewAlbum> getReceivedAlbumList(
			UserFlatMapping member, Apartment apt) {
		System.out.println("In new album management manager");
		List<NewAlbum> albumList = new ArrayList<NewAlbum>();
		PermissionTableOperations permOper = new PermissionTableOperations();
		NewAlbumPhotoOperations albumPhotoOper = new NewAlbumPhotoOperations();
		List<Permissions> albumPermissionsList = new ArrayList<Permissions>();
		System.out.println("Initialized album permissions list");
		albumPermissionsList = permOper.getModulePermissionsList(
				"ALBUMS", apt, member, 2, "desc",
				-1, -1, "0000-00-00 00:00:00");
		System.out.println("After getting album permissions list");
		if (albumPermissionsList != null && albumPermissionsList.size() > 0) {
			System.out.println("Valid permissions list:"
					+ albumPermissionsList.size());
			String lastSynchTime = "0000:00:00 00:00:00";
			for (Permissions per : albumPermissionsList) {
				NewAlbum newAlbum = albumPhotoOper.getReceivedAlbums(apt,
						member, lastSynchTime, "desc", 2, 2, -1, -1, per
								.getModuleReferenceId(), true);
				if (newAlbum != null) {
					System.out.println("Valid album :" + newAlbum.getTitle());
					albumList.add(newAlbum);
				}
			}
		} else {
			System.out.println("Empty permissions list");
		}
		return albumList;
	}

	/**
	 * Follows the same two steps as getReceivedAlbumList, but with level 3 permissions and
	 * getApprovalAlbums. Each album found is then kept or dropped according to the status
	 * argument; a status outside the three handled values adds nothing, so the list comes back
	 * empty.
	 */
	public static List<NewAlbum> getApprovalAlbumList(
			UserFlatMapping member, Apartment apt, int status) {
		System.out.println("In new album management manager for approval albums");
		List<NewAlbum> albumList = new ArrayList<NewAlbum>();
		PermissionTableOperations permOper = new PermissionTableOperations();
		NewAlbumPhotoOperations albumPhotoOper = new NewAlbumPhotoOperations();
		List<Permissions> albumPermissionsList = new ArrayList<Permissions>();
		System.out
				.println("Initialized album permissions list for album approval");
		albumPermissionsList = permOper.getModulePermissionsList(
				"ALBUMS", apt, member, 3, "desc",
				-1, -1, "0000-00-00 00:00:00");
		System.out
				.println("After getting album permissions list for album approval");
		if (albumPermissionsList != null && albumPermissionsList.size() > 0) {
			String lastSynchTime = "0000:00:00 00:00:00";
			for (Permissions per : albumPermissionsList) {
				NewAlbum newAlbum = albumPhotoOper.getApprovalAlbums(apt,
						member, lastSynchTime, "desc", 2, 3, -1, -1, per
								.getModuleReferenceId(), true);
				if (newAlbum != null) {
					System.out.println("Valid album :" + newAlbum.getTitle());
					// status 0 = pending, 1 = approved, 2 = rejected
					if ((newAlbum.isRejected() == false
							&& newAlbum.isAlbumStatus() == false || newAlbum
							.getAlbumstatusdate() == null)
							&& status == 0) {
						// Pending takes any album that is neither rejected nor approved, and also
						// any album with no status date whatever its flags. For example,
						// rejected=true with a null date counts as pending.
						albumList.add(newAlbum);
					}
					else if (newAlbum.isAlbumStatus() == true
							&& newAlbum.getAlbumstatusdate() != null
							&& status == 1) {
						// Approved needs both the approved flag and a status date.
						albumList.add(newAlbum);
					}
					else if (newAlbum.isRejected() == true
							&& newAlbum.isAlbumStatus() == false
							&& newAlbum.getAlbumstatusdate() != null
							&& status == 2) {
						// Rejected needs the rejected flag, a cleared approved flag and a status
						// date.
						albumList.add(newAlbum);
					}
				}
			}
		} else {
			System.out.println("Empty permissions list");
		}
		return albumList;
	}

	public static NewAlbum getNewAlbumById(int albumId) {
		return NewAlbumPhotoOperations.getNewAlbumById(albumId);
	}

	public synchronized static int getNewAlbumSize(int albumId) {
		return NewAlbumPhotoOperations.getAlbumSize(albumId);
	}

	/**
	 * Assigns offsets in the returned order, matching the page start that getNewAlbumPhoto uses.
	 */
	public synchronized static List<NewPhoto> getNewAlbumPhotos(int albumId) {
		System.out.println("Album Id:" + albumId);
		List<NewPhoto> photosToReturn = NewAlbumPhotoOperations
				.getAlbumPhotos(albumId);
		System.out.println("Photos to Return :" + photosToReturn.size());
		int offset = 0;
		for (NewPhoto photo : photosToReturn) {
			photo.setPhotoOffset(offset++);
		}
		return photosToReturn;
	}

	/**
	 * Fetches the single photo at that offset; returns null when the album has fewer photos.
	 */
	public synchronized static NewPhoto getNewAlbumPhoto(int albumId, int offset) {
		List<NewPhoto> photos = NewAlbumPhotoOperations.getAlbumPhotos(albumId,
				offset, 1);
		if (photos != null && photos.size() > 0) {
			return photos.get(0);
		}
		return null;
	}
}
