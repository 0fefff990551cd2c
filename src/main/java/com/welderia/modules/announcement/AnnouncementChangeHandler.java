/*
 * Listens for announcement-category notifications and turns them into queued SMS messages. An
 * externally published announcement produces one message to the event's user; it is sent from the
 * administrator's SMS number and kept out of the sent folder. A broadcast sends the event's text
 * from the posting user. It goes either to a recipient list carried in the event's extra data or
 * to every user the apartment query returns. Broadcast recipients are split into messages of at
 * most 501 numbers before being placed on DispatchMessageQueue.
 */
package com.welderia.modules.announcement;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Announcement;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationListener;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.SmsMessage;
import com.welderia.logging.Logger;
import com.welderia.util.Utils;

import java.util.Iterator;
import java.util.List;

public class AnnouncementChangeHandler implements NotificationListener {
	private String prepareNewAnnouncementSmsText(Announcement announcement,
			UserFlatMapping toAddress) {
		String newItemText = "Announcement published in "
				+ toAddress.getFlat().getApartment().getName() + " portal";
		return newItemText;
	}

	/**
	 * Produces text such as "Announcement published in <apartment> portal, posted from mobile
	 * <number> , end date=<date>[Public=Yes]". The end-date part appears only when the
	 * announcement has one.
	 */
	private String prepareNewAnnouncementSmsTextForAdmin(
			Announcement announcement, UserFlatMapping postedBy) {
		String newItemText = "Announcement published in "
				+ postedBy.getFlat().getApartment().getName()
				+ " portal, posted from mobile "
				+ postedBy.getFlat().getRegisteredPerson().getMobile();
		if (announcement.getEndDate() != null) {
			newItemText += " , end date="
					+ Utils.formatDateOnly(announcement.getEndDate());
		}
		newItemText += "[Public="
				+ (announcement.isDisplayInSocietyUpdates() ? "Yes" : "No")
				+ "]";
		return newItemText;
	}

	/**
	 * Sends to a single recipient: the sender shown is the admin user's SMS number, and the
	 * apartment id comes from the recipient's flat.
	 */
	private void sendSms(Announcement announcement,
			UserFlatMapping toAddress, String text) {
		SmsMessage message = new SmsMessage();
		User adminUser = DBOperations.getAdminUser();
		message.setFromNumber("Administrator", adminUser.getSms(), null);
		message.setSaveCopyToSentFolder(false);
		message.addPhoneNumber(toAddress);
		message.setText(text);
		message.setApartmentId(toAddress.getFlat().getApartment().getId());
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}

	/**
	 * Empties toAddresses: each recipient is removed as it is added, so the caller's list is empty
	 * afterwards. An empty list queues nothing.
	 */
	private void sendSms(UserFlatMapping fromAddress,
			List<UserFlatMapping> toAddresses, String text) {
		while (toAddresses.size() > 0) {
			SmsMessage message = new SmsMessage();
			message.setFromNumber(fromAddress);
			message.setSaveCopyToSentFolder(true);
			message.setText(text);

			// Send in batches, removing each recipient once queued
			int batchCount = 0;
			for (Iterator<UserFlatMapping> iter = toAddresses.iterator(); iter
					.hasNext();) {
				UserFlatMapping toAddress = iter.next();
				message.addPhoneNumber(toAddress);
				// Each batch takes the message's apartment id from its first recipient.
				if (batchCount == 0) {
					message.setApartmentId(toAddress.getFlat().getApartment()
							.getId());
				}
				iter.remove();
				// The counter is checked after a recipient is added, so a batch closes at 501
				// recipients; 1200 recipients give messages of 501, 501 and 198.
				if (++batchCount > 500) {
					break;
				}
			}
			DispatchMessageQueue.getInstance().addMessageToQueue(message);
		}
	}

	@Override
	public void notify(NotificationEvent event) {
		// 7 = announcement module
		if (event.getEventCategory() == NotificationEvent.CATEGORY_ANNOUNCEMENTS) {
			switch (event.getEventType()) {
			case NotificationEvent.ANNOUNCEMENT_EXTERNAL_PUBLISHED:
				Announcement announcement = (Announcement) event.getData();
				Logger.getLogger().log(
						"Announcement \"" + announcement + "\" published");
				UserFlatMapping toAddress = event.getUserFlatMapping();
				sendSms(announcement, event.getUserFlatMapping(),
						prepareNewAnnouncementSmsText(announcement, toAddress));
				RoleDefinition role = new RoleDefinition();
				role.setManageUsers(true);
				boolean notifyToAdmin = false;
				if (notifyToAdmin) {
					List<UserFlatMapping> adminUsers = DBOperations
							.getUsersWhoAtleastHaveRole(
									toAddress.getFlat().getApartment(), role);
					for (UserFlatMapping user : adminUsers) {
						Logger.getLogger().log(
								"Sending SMS for external anouncement publish to "
										+ user.getFlat().getRegisteredPerson()
												.getName());
						sendSms(announcement, user,
								prepareNewAnnouncementSmsTextForAdmin(
										announcement, toAddress));
					}
				}
				break;
			// For a broadcast, the text is the event data and the sender is the event's user.
			case NotificationEvent.ANNOUNCEMENT_BROADCAST_SMS_SENT:
				String message = (String) event.getData();
				UserFlatMapping fromAddress = event.getUserFlatMapping();
				List<UserFlatMapping> users = null;
				// An explicit recipient list wins when the extra data is a List. Otherwise every
				// user that DBOperations.getUsers returns for the sender's apartment is targeted.
				if ((event.getExtraData() != null)
						&& (event.getExtraData() instanceof List)) {
					users = (List<UserFlatMapping>) event.getExtraData();
				} else {
					users = DBOperations.getUsers(fromAddress.getFlat()
							.getApartment(), true);
				}
				sendSms(fromAddress, users, message);
				break;
			}
		}
	}
}
