/*
 * Manages announcements for an apartment and its society groups, and owns the background monitor
 * for externally posted announcements. Loading the class starts the monitor thread, adds a JVM
 * shutdown hook that stops it, and registers AnnouncementChangeHandler so that announcement
 * notifications become SMS messages. Queries merge the apartment's own announcements with those of
 * each society group returned for the apartment. Group announcements marked local-admins-only are
 * dropped unless the viewer counts as a local admin. The external-announcement methods let a
 * caller fetch posts before a date and mark each one published or failed.
 */
package com.welderia.modules.announcement;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Announcement;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ExternallyPostedAnnouncement;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.events.NotificationManager;
import com.welderia.logging.Logger;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.ui.jsf.beans.UserBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnnouncementManager {
	/**
	 * Holds the single monitor instance obtained when the class loads; the start and stop helpers
	 * act on it.
	 */
	private static ExternalAnnouncementMonitorThread monitorThread = ExternalAnnouncementMonitorThread
			.getInstance();

	static {
		startMonitorThread();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				stopMonitorThread();
			}
		});
		NotificationManager.addNotificationListener(new AnnouncementChangeHandler());
	}

	/**
	 * Starts the monitor only when it isn't already running, so repeated calls never start a live
	 * thread a second time.
	 */
	public static void startMonitorThread() {
		if (monitorThread != null && !monitorThread.isAlive()) {
			monitorThread.start();
		}
	}

	/**
	 * Does nothing unless the monitor is currently running.
	 */
	public static void stopMonitorThread() {
		if (monitorThread != null && monitorThread.isAlive()) {
			monitorThread.stopMonitor();
		}
	}

	/**
	 * Logs the text and the apartment name before saving; the name is looked up from the
	 * announcement's numeric apartment id.
	 */
	public static void postAnnouncement(Announcement announcement) {
		String apartmentId = Integer.toString(announcement.getApartmentId());
		Logger.getLogger().log(
				"New Announcement Posted: " + announcement.getText() + " for "
						+ DBOperations.getApartmentById(apartmentId).getName());
		announcement.save();
	}

	public static void deleteAnnouncement(Announcement announcement) {
		announcement.delete();
	}

	/**
	 * Handles each society group of the apartment in turn. In network-admin mode, only the group's
	 * network-user announcements are collected. Otherwise the common and apartment-specific
	 * announcements are fetched with either admin-level or user-level queries and then filtered by
	 * the local-admin flag. Results keep group order, with common announcements before
	 * apartment-specific ones.
	 */
	private static List<Announcement> getNetworkAnnouncements(
			Apartment apartment, boolean isLocalAdmin, boolean adminlevel,
			int type, boolean disabled, boolean displayOnlyForNetworkAdmins) {
		List<SocietyGroup> groups = SocietyGroupManager
				.getSocietyGroupsForApartment(apartment);
		List<Announcement> announcements = new ArrayList<Announcement>();
		for (SocietyGroup group : groups) {
			if (displayOnlyForNetworkAdmins) {
				announcements.addAll(DBOperations.getNetworkUserAnnouncements(group,
						type, disabled));
			} else {
				List<Announcement> commonGroupAnnouncements;
				List<Announcement> aptGroupAnnouncements;
				// Both levels honour the disabled flag for both lists.
				if (adminlevel) {
					commonGroupAnnouncements = DBOperations
							.getSocietyGroupCommonAnnouncements(group, type,
									disabled);
					aptGroupAnnouncements = DBOperations
							.getSocietyGroupApartmentAnnouncements(group,
									apartment, type, disabled);
				} else {
					commonGroupAnnouncements = DBOperations
							.getSocietyGroupCommonAnnouncementsForUser(group,
									type, disabled);
					aptGroupAnnouncements = DBOperations
							.getSocietyGroupApartmentAnnouncementsForUser(group,
									apartment, type, disabled);
				}
				// A group marked local-admins-only contributes its announcements only when
				// isLocalAdmin is true.
				for (Announcement announcement : commonGroupAnnouncements) {
					if (announcement.getSocietyGroupReference()
							.isLocalAdminsOnly()) {
						if (isLocalAdmin)
							announcements.add(announcement);
					} else
						announcements.add(announcement);
				}
				for (Announcement announcement : aptGroupAnnouncements) {
					if (announcement.getSocietyGroupReference()
							.isLocalAdminsOnly()) {
						if (isLocalAdmin)
							announcements.add(announcement);
					} else
						announcements.add(announcement);
				}
			}
		}
		return announcements;
	}

	/**
	 * Returns the apartment's announcements, unless the current session's user is a network group
	 * admin. In that case the list is replaced by the groupz announcements plus every group's
	 * network-user announcements.
	 */
	public static List<Announcement> getAllAnnouncements(Apartment apartment,
			boolean localAdmin, int type, boolean disabled) {
		List<Announcement> announcements = new ArrayList<Announcement>();
		announcements = DBOperations.getAnnouncements(apartment, type, disabled);
		if (UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
			announcements = DBOperations.getGroupzAnnouncements(type, disabled);
			announcements.addAll(getNetworkAnnouncements(apartment, true, true,
					type, disabled, true));
		}
		return announcements;
	}

	/**
	 * Returns an empty list for a null user or a user without a flat.
	 */
	public static List<Announcement> getUserAnnouncements(UserFlatMapping user) {
		if (user != null && user.getFlat() != null) {
			Apartment apartment = user.getFlat().getApartment();
			// The current moment is passed as the end-date cutoff for the query.
			Date endDate = new Date();
			List<Announcement> announcements = DBOperations
					.getUserAnnouncements(apartment, endDate,
							UserGroupManager.constructUserXmlQuery(user));
			// A user counts as a local admin here only when the role can both post announcements
			// and manage users. Group announcements come from the user-level queries with type 1
			// and disabled set to false.
			announcements.addAll(getNetworkAnnouncements(apartment, user
					.getRole().isPostAnnouncements()
					&& user.getRole().isManageUsers(), false, 1, false, false));
			return announcements;
		} else
			return new ArrayList<Announcement>();
	}

	public static List<ExternallyPostedAnnouncement> getExternalPostedAnnouncements(
			Date beforeDate) {
		return DBOperations.getExternalPostedAnnouncements(beforeDate);
	}

	public static void markExternalAnnouncementAsError(
			ExternallyPostedAnnouncement announcement) {
		announcement.setError(true);
		announcement.save();
	}

	public static void markExternalAnnouncementAsPublished(
			ExternallyPostedAnnouncement announcement) {
		announcement.setPublished(true);
		announcement.save();
	}

}
