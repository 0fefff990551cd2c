/*
 * Polls for externally posted announcements every five seconds on a single background thread and
 * turns each record into an announcement, a broadcast notification or a broadcast to network group
 * publishers, chosen by the record's type. Each handler first resolves the sender's mobile number
 * to exactly one enabled user flat mapping allowed to post announcements, then marks the record
 * published or error through AnnouncementManager. The only instance is created eagerly and reached
 * through getInstance. Shutdown is cooperative: stopMonitor sets a volatile flag that run reads
 * only after a poll comes back empty.
 */
package com.welderia.modules.announcement;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Announcement;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ExternallyPostedAnnouncement;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationManager;
import com.welderia.logging.Logger;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExternalAnnouncementMonitorThread extends Thread {

	/**
	 * Created when the class loads; the private constructor leaves getInstance as the only way to
	 * reach it.
	 */
	private static ExternalAnnouncementMonitorThread monitorThread = new ExternalAnnouncementMonitorThread();
	private static Logger logger = Logger.getLogger();
	/**
	 * Volatile so that a write from stopMonitor on another thread is seen by the loop in run.
	 */
	private volatile boolean threadRunning = true;

	private ExternalAnnouncementMonitorThread() {
	}

	public static ExternalAnnouncementMonitorThread getInstance() {
		return monitorThread;
	}

	/**
	 * Collects candidates from every flat of every person with the source mobile, keeping only
	 * those whose apartment, mapping and user are enabled and whose role allows posting
	 * announcements. A single candidate is returned directly. Several candidates are narrowed by
	 * the groupz code against each society code, ignoring case, so code "ABC" selects a flat in
	 * society "abc". Every failure path logs, marks the record as error and returns null, so
	 * callers only need a null check.
	 */
	private UserFlatMapping searchUserFlatMappingForAnnouncement(ExternallyPostedAnnouncement externalAnnouncement) {

		String mobile = externalAnnouncement.getSourceId();
		List<Person> people = UserGroupManager.findPeopleByMobile(mobile);
		boolean groupzCodePresent = !Utils.isNullOrEmpty(externalAnnouncement.getGroupzCode());

		if (people == null || people.size() == 0) {
			logger.log("External Announcement posted: " + externalAnnouncement + " ignored. No person found for mobile " + mobile);
			AnnouncementManager.markExternalAnnouncementAsError(externalAnnouncement);
			return null;
		}

		List<UserFlatMapping> matchedUserList = new ArrayList<UserFlatMapping>();
		for (Person person : people) {
			List<Flat> flats = UserGroupManager.findFlatsByRegisteredPerson(person);
			if (flats == null || flats.size() == 0) {
				continue;
			}

			for (Flat flat : flats) {
				if (!flat.getApartment().isEnabled()) {
					continue;
				}

				UserFlatMapping user = DBOperations.getUserFlatMappingForFlat(flat.getId());
				if (!user.isEnabled()) {
					continue;
				}

				if (!user.getUser().isEnabled()) {
					continue;
				}

				if (!user.getRole().isPostAnnouncements()) {
					continue;
				}

				matchedUserList.add(user);
			}
		}

		if (matchedUserList.size() == 0) {
			logger.log("External Announcement posted: " + externalAnnouncement + " ignored. No user matched for mobile " + mobile + " who has PostAnnouncements Role");
			AnnouncementManager.markExternalAnnouncementAsError(externalAnnouncement);
			return null;
		}

		// With a groupz code present, several candidates are still allowed here because the next
		// loop may narrow them to one society.
		if (matchedUserList.size() > 1 && !groupzCodePresent) {
			logger.log("External Announcement posted: " + externalAnnouncement + " ignored. Multiple user flat mapping found for mobile " + mobile);
			AnnouncementManager.markExternalAnnouncementAsError(externalAnnouncement);
			return null;
		}

		// Without a groupz code the list holds exactly one entry at this point, so this loop
		// simply picks it.
		UserFlatMapping matchedUser = null;
		for (UserFlatMapping user : matchedUserList) {
			Flat flat = user.getFlat();
			String societyCode = flat.getApartment().getSocietyCode();

			// When a groupz code is given, only users of the society with that code qualify
			if (groupzCodePresent && (groupzCodePresent && Utils.isNullOrEmpty(societyCode) || !externalAnnouncement.getGroupzCode().equalsIgnoreCase(societyCode))) {
				continue;
			}

			// A second qualifying mapping means the groupz code did not narrow things to one, for
			// example when the same person has two flats in that society.
			if (matchedUser != null) {
				logger.log("External Announcement posted: " + externalAnnouncement + " ignored. Multiple user flat mapping found for mobile " + mobile);
				AnnouncementManager.markExternalAnnouncementAsError(externalAnnouncement);
				return null;
			} else {
				matchedUser = user;
			}
		}

		if (matchedUser == null) {
			logger.log("External Announcement posted: " + externalAnnouncement + " ignored. No user matched for mobile " + mobile + " who has PostAnnouncements Role");
			AnnouncementManager.markExternalAnnouncementAsError(externalAnnouncement);
			return null;
		}

		logger.log("External Announcement: " + mobile + " matched " + matchedUser);

		return matchedUser;
	}

	/**
	 * Keeps only the users returned for the apartment and role whose mapping and user account are
	 * both enabled. The result may be empty but is never null.
	 */
	private List<UserFlatMapping> searchUserFlatMappingsForRole(Apartment apartment, RoleDefinition role) {

		List<UserFlatMapping> users = DBOperations.getUsersWhoAtleastHaveRole(apartment, role);
		List<UserFlatMapping> matchedUserList = new ArrayList<UserFlatMapping>();

		for (UserFlatMapping user : users) {
			if (!user.isEnabled()) {
				continue;
			}
			if (!user.getUser().isEnabled()) {
				continue;
			}
			matchedUserList.add(user);
		}

		return matchedUserList;
	}

	/**
	 * Marks a record that failed before it was published as an error, so it is not taken up again on
	 * every poll. A failure here is only printed, so it cannot end the monitor thread.
	 */
	private void markAsErrorAfterFailure(ExternallyPostedAnnouncement externalAnnouncement) {
		try {
			AnnouncementManager.markExternalAnnouncementAsError(externalAnnouncement);
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/**
	 * Handles type 1. The announcement takes the matched user's apartment, and its posted date and
	 * time come from the received date. Time strings are hours and minutes without zero padding,
	 * so 9:05 becomes "9:5". The published flag stops a failure in logging or notification, after
	 * the record was marked published, from turning it into an error.
	 */
	private void processAnnouncementPostedFromSms(ExternallyPostedAnnouncement externalAnnouncement) {
		boolean published = false;
		try {
			UserFlatMapping matchedUser = searchUserFlatMappingForAnnouncement(externalAnnouncement);
			if (matchedUser == null) {
				return;
			}

			Announcement announcement = new Announcement();
			announcement.setApartmentId(matchedUser.getFlat().getApartment().getId());
			Date endDate = externalAnnouncement.getEndDate();
			announcement.setEndDate(endDate);
			if (endDate != null) {
				// The end time is derived only when an end date was given. Otherwise it is left
				// unset.
				String endTime = endDate.getHours() + ":" + endDate.getMinutes();
				announcement.setEndTime(endTime);
			}
			announcement.setPostedByUserMappingId(matchedUser.getId());
			Date receivedDate = externalAnnouncement.getReceivedDate();
			announcement.setPostedDate(receivedDate);
			// This cannot be null here, because processAnnouncementPostRequests rejects records
			// without a received date.
			String postedTime = receivedDate.getHours() + ":" + receivedDate.getMinutes();
			announcement.setPostedTime(postedTime);
			announcement.setText(externalAnnouncement.getMessage());

			String xml = DatabaseXmlHelper.createXMLUserGroupString(null, null, null, null, true, false);
			announcement.setXmlUserGroups(xml);
			announcement.setDisplayInSocietyUpdates(externalAnnouncement.isPublicAnnouncement());

			AnnouncementManager.postAnnouncement(announcement);

			// This is marked published only after the post returns. If posting throws, the record
			// is marked as an error instead.
			AnnouncementManager.markExternalAnnouncementAsPublished(externalAnnouncement);
			published = true;

			String apartmentId = Integer.toString(announcement.getApartmentId());
			logger.log("External Announcement Published: " + externalAnnouncement + " society " + DBOperations.getApartmentById(apartmentId).getName());

			NotificationManager.notify(NotificationEvent.ANNOUNCEMENT_EXTERNAL_PUBLISHED, NotificationEvent.CATEGORY_ANNOUNCEMENTS, matchedUser, announcement, null);
		} catch (Throwable th) {
			th.printStackTrace();
			if (!published) {
				markAsErrorAfterFailure(externalAnnouncement);
			}
		}
	}

	/**
	 * Handles type 2. The matched user also needs the send-messages permission. No announcement is
	 * stored; only a notification carrying the message text is raised, with a null recipient list.
	 */
	private void processBroadcastSms(ExternallyPostedAnnouncement externalAnnouncement) {
		boolean published = false;
		try {
			UserFlatMapping matchedUser = searchUserFlatMappingForAnnouncement(externalAnnouncement);
			if (matchedUser == null) {
				return;
			}

			if (!matchedUser.getRole().isSendMessages()) {
				AnnouncementManager.markExternalAnnouncementAsError(externalAnnouncement);
				logger.log("User " + matchedUser.getFlat().getRegisteredPerson().getName() + " in society " + matchedUser.getFlat().getApartment().getName()
						+ " do not have permission to broadcast messages");
				return;
			}

			logger.log("Broadcast SMS Sent: " + externalAnnouncement + " society " + matchedUser.getFlat().getApartment().getName());

			AnnouncementManager.markExternalAnnouncementAsPublished(externalAnnouncement);
			published = true;

			NotificationManager.notify(NotificationEvent.ANNOUNCEMENT_BROADCAST_SMS_SENT, NotificationEvent.CATEGORY_ANNOUNCEMENTS, matchedUser, externalAnnouncement.getMessage(), null);
		} catch (Throwable th) {
			th.printStackTrace();
			if (!published) {
				markAsErrorAfterFailure(externalAnnouncement);
			}
		}
	}

	/**
	 * Handles type 3. The user needs the send-messages permission and must administer a society
	 * group. Recipients are the enabled network group publishers of every apartment connected to
	 * that group. The record is marked published before recipients are gathered, so if none are
	 * found it is then marked as error.
	 */
	private void processBroadcastSmsToNetworkPublishers(ExternallyPostedAnnouncement externalAnnouncement) {
		boolean published = false;
		try {
			UserFlatMapping matchedUser = searchUserFlatMappingForAnnouncement(externalAnnouncement);
			if (matchedUser == null) {
				return;
			}

			if (!matchedUser.getRole().isSendMessages()) {
				AnnouncementManager.markExternalAnnouncementAsError(externalAnnouncement);
				logger.log("User " + matchedUser.getFlat().getRegisteredPerson().getName() + " in society " + matchedUser.getFlat().getApartment().getName()
						+ " do not have permission to broadcast messages");
				return;
			}

			SocietyGroup group = SocietyGroupManager.getAdministeredGroup(matchedUser);
			if(group == null) {
				AnnouncementManager.markExternalAnnouncementAsError(externalAnnouncement);
				logger.log("User " + matchedUser.getFlat().getRegisteredPerson().getName() + " in society " + matchedUser.getFlat().getApartment().getName()
						+ " do not administer any group");
				return;
			}
			
			logger.log("Broadcast SMS to network publishers in group: " + group.getGroupName());

			AnnouncementManager.markExternalAnnouncementAsPublished(externalAnnouncement);
			published = true;

			List<Apartment> societies = SocietyGroupManager.getConnectedApartments(group);
			// A role with only the network group publisher flag set serves as the role to search
			// for in each society.
			RoleDefinition publisherRole = new RoleDefinition();
			publisherRole.setNetworkGroupPublisher(true);

			List<UserFlatMapping> targetUsers = new ArrayList<UserFlatMapping>();
			for (Apartment society : societies) {
				List<UserFlatMapping> toUsers = searchUserFlatMappingsForRole(society, publisherRole);
				targetUsers.addAll(toUsers);
			}
			// The notification is sent only when at least one recipient was found across all
			// connected societies.
			if (targetUsers.size() > 0) {
				NotificationManager.notify(NotificationEvent.ANNOUNCEMENT_BROADCAST_SMS_SENT, NotificationEvent.CATEGORY_ANNOUNCEMENTS, matchedUser, externalAnnouncement.getMessage(), targetUsers);
			} else {
				AnnouncementManager.markExternalAnnouncementAsError(externalAnnouncement);
				logger.log("Broadcase SMS cancelled: " + externalAnnouncement + " - No users matched the role");
			}
		} catch (Throwable th) {
			th.printStackTrace();
			if (!published) {
				markAsErrorAfterFailure(externalAnnouncement);
			}
		}
	}

	/**
	 * Skips records that are already published without changing them. Records without a message, a
	 * source id or a received date are marked as error before any handler runs, because the
	 * handlers read all three. Type values other than 1, 2 and 3 are also marked as error.
	 */
	public void processAnnouncementPostRequests(List<ExternallyPostedAnnouncement> announcements) {
		for (ExternallyPostedAnnouncement externalAnnouncement : announcements) {

			logger.log("New external Announcement posted: " + externalAnnouncement);

			if (externalAnnouncement.isPublished()) {
				logger.log("External Announcement " + externalAnnouncement + " already published");
				continue;
			}

			if (Utils.isNullOrEmpty(externalAnnouncement.getMessage())) {
				logger.log("External Announcement " + externalAnnouncement + " ignored. No message.");
				AnnouncementManager.markExternalAnnouncementAsError(externalAnnouncement);
				continue;
			}

			if (Utils.isNullOrEmpty(externalAnnouncement.getSourceId())) {
				logger.log("External Announcement " + externalAnnouncement + " ignored. No Source specified.");
				AnnouncementManager.markExternalAnnouncementAsError(externalAnnouncement);
				continue;
			}

			if (externalAnnouncement.getReceivedDate() == null) {
				logger.log("External Announcement " + externalAnnouncement + " ignored. No received date specified.");
				AnnouncementManager.markExternalAnnouncementAsError(externalAnnouncement);
				continue;
			}

			// 1: announcement via SMS, 2: broadcast SMS, 3: broadcast SMS to network publishers
			if (externalAnnouncement.getType() == 1) {
				processAnnouncementPostedFromSms(externalAnnouncement);
			} else if (externalAnnouncement.getType() == 2) {
				processBroadcastSms(externalAnnouncement);
			} else if (externalAnnouncement.getType() == 3) {
				processBroadcastSmsToNetworkPublishers(externalAnnouncement);
			} else {
				logger.log("External Announcement " + externalAnnouncement + " ignored. Unknown type = " + externalAnnouncement.getType());
				AnnouncementManager.markExternalAnnouncementAsError(externalAnnouncement);
			}
		}
	}

	/**
	 * A failed fetch is printed and treated as an empty batch. If a stop has been requested, that
	 * empty batch ends the loop.
	 */
	private List<ExternallyPostedAnnouncement> getPostedAnnouncements() {
		try {
			return AnnouncementManager.getExternalPostedAnnouncements(new Date());
		} catch (Throwable th) {
			th.printStackTrace();
		}

		return new ArrayList<ExternallyPostedAnnouncement>();
	}

	@Override
	public void run() {
		logger.log("External announcement monitor thread started.");

		// Each pass polls, processes and then sleeps five seconds. A stop request takes effect
		// only on a pass with no pending records, so a backlog is worked off first. An interrupt
		// during sleep is swallowed and does not end the loop.
		while (true) {
			List<ExternallyPostedAnnouncement> announcements = getPostedAnnouncements();
			if (announcements == null || announcements.size() == 0) {
				if (!threadRunning) {
					logger.log("Shutting down announcement monitor thread");
					break;
				}
			} else {
				processAnnouncementPostRequests(announcements);
			}

			try {
				Thread.sleep(5000);
			} catch (InterruptedException ex) {
			}
		}

		logger.log("Announcement monitor thread stopped");
	}

	/**
	 * Only sets the flag and returns at once; it does not wait for run to finish.
	 */
	public void stopMonitor() {
		logger.log("External announcement monitor thread stop request");
		threadRunning = false;
	}
}
