/*
 * Turns meeting-module notification events into outgoing messages that are queued on the shared
 * DispatchMessageQueue. notify picks a handler by event type, and the handlers build titles and
 * bodies from the MeetingRequest. Most handlers then go through sendMessage, which chooses email,
 * SMS or both from the sender's society profile. Reminders are queued as scheduled combined
 * messages tagged with the meeting id. When a meeting is edited, its existing reminders are found,
 * deleted and queued again.
 */
package com.welderia.modules.resourcemanagement;

import com.welderia.database.tables.MeetingRequest;
import com.welderia.database.tables.ScheduledMessages;
import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserMeeting;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationListener;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailAndSmsMessage;
import com.welderia.events.dispatch.EmailMessage;
import com.welderia.events.dispatch.SmsMessage;
import com.welderia.logging.Logger;
import com.welderia.util.Utils;

import java.sql.Time;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MeetingTracker implements NotificationListener
{
	
	
	/**
	 * Queues an email to the one recipient in to; the apartment id comes from the sender's flat,
	 * so from must have a flat and an apartment.
	 */
	private void sendEmail(UserFlatMapping to, UserFlatMapping from, String title, String msg)
	{
		/* single user in "to" */
		EmailMessage message = new EmailMessage();
		message.addToAddress(to);
		message.setFromAddress(from);
		message.setTitle(title);
		message.setBody(msg);
		message.setApartmentId(from.getFlat().getApartment().getId());
		DispatchMessageQueue.getInstance().addMessageToQueue(message);		
	}

	/**
	 * The same msg is used as both the SMS text and the email body, so the two channels carry
	 * identical wording.
	 */
	private void sendEmailAndSms(UserFlatMapping to, UserFlatMapping from, String title, String msg)
	{
		/* single user in "to" */
		EmailAndSmsMessage message = new EmailAndSmsMessage();
		message.addToAddress(to);
		message.setFromAddress(from);
		message.setTitle(title);
		message.setText(msg);
		message.setBody(msg);
		message.setApartmentId(from.getFlat().getApartment().getId());
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}
	
	/**
	 * An SMS has no title, so only txt is sent.
	 */
	private void sendSms(UserFlatMapping to, UserFlatMapping from, String txt)
	{
		/* single user in "to" */
		SmsMessage message = new SmsMessage();
		message.addPhoneNumber(to);
		message.setFromNumber(from);
		message.setText(txt);
		message.setApartmentId(from.getFlat().getApartment().getId());
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}

	
	/**
	 * Builds one combined message addressed to every targeted user and schedules it for
	 * reminderTimeForMessage. The email body uses <br> line breaks and adds the agenda, while the
	 * SMS text is a single comma-separated line. A null mr returns before anything is queued.
	 */
	private void scheduleReminderMessages(MeetingRequest mr, UserFlatMapping addedBy, Date reminderTimeForMessage)
	{
		if (mr == null)
			return;
		String msgPrefix = "Reminder for: "+ mr.getMeetingTitle()+"("+ mr.getResource().getName()+")"+"<br>"+ "Time: "+ mr.getApprovedStartTime()+"<br>"+" Venue: "+ mr.getResourceLocation();

		String smsText = "Reminder for: "+ mr.getMeetingTitle()+"("+ mr.getResource().getName()+")"+" , " + "Time: " + Utils.formatDate(mr.getApprovedStartTime()) +" , " +" Venue: "+ mr.getResourceLocation();
		List<UserMeeting> users = ResourceManagementManager.getUsersTargetedForMeeting(mr);
		
		StringBuffer  sb = new StringBuffer();
		sb.append(msgPrefix);
		sb.append("<br>");
		sb.append("Agenda : ");
		sb.append("<br>");
		sb.append(mr.getMeetingDetails());
		String msgBody = sb.toString();
		EmailAndSmsMessage message = new EmailAndSmsMessage();
		message.setBody(msgBody);
		message.setText(smsText);
		message.setTitle("Reminder for: "+ mr.getMeetingTitle());
		for (UserMeeting user : users)
		{
			message.addToAddress(user.getUserFlatMapping());
		}

		message.setFromAddress(addedBy);
		// The scheduled date and time are both taken from the same Date, so they describe one
		// instant.
		message.setScheduledFutureDate(reminderTimeForMessage);
		message.setScheduledFutureTime(new Time(reminderTimeForMessage.getTime()));
		message.setModuleId(0);
		// Module id 0 with the meeting's id as the module message id links this queued reminder
		// back to the meeting.
		message.setModuleMessageId(mr.getId());
		// The apartment comes from the user who added the reminder, not from any recipient.
		message.setApartmentId(addedBy.getFlat().getApartment().getId());
		Logger.getLogger().log("Adding new scheduled message for meeting " + mr + " at " + reminderTimeForMessage);
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}

	
	
	private void handleNewMeetingRequest(MeetingRequest mr, UserFlatMapping approvedByUser)
	{
		Logger.getLogger().log("New meeting request: " + mr);
	}

	/**
	 * Each stored reminder for the meeting is deleted and queued again at its old time, using the
	 * edited title, venue and agenda. After that, users gets the change notice. With no stored
	 * reminders, only the notice is sent.
	 */
	private void handleMeetingRequestEdited(MeetingRequest mr, UserFlatMapping editedByUser, List<UserFlatMapping> users)
	{
		Logger.getLogger().log("Meeting request edited: " + mr);
		// Let's see if we have any scheduled reminders for this meeting
		List<ScheduledMessages> reminderMessages = ResourceManagementManager.getMeetingReminders(mr);
		for (Iterator<ScheduledMessages> iter = reminderMessages.iterator(); iter.hasNext();)
		{
			ScheduledMessages msg = iter.next();
			// The time is read before delete so that the replacement keeps the original reminder
			// time.
			Date reminderTime = msg.getScheduledTime();
			Logger.getLogger().log("Deleting scheduled message " + msg);
			msg.delete();
			// Reschedule the reminder from the edited meeting's details
			scheduleReminderMessages(mr, editedByUser, reminderTime);
		}
		sendMeetingNoticeToUsers(mr, editedByUser, users);
	}
	
	/**
	 * Sends on exactly one path, checked in order against the sender's society profile. Example:
	 * if combined sending is off, SMS is on and email is on, only an SMS is sent. If all three
	 * flags are off, nothing is queued.
	 */
	private void sendMessage(UserFlatMapping toUser, UserFlatMapping fromUser, String title, String body)
	{
		SocietyProfile profile = fromUser.getFlat().getApartment().getProfile();
		if (profile.isEmailAndSmsEnabled()) 
		{
			/* If this facility is turned on for the society, then we shall send both email and sms */
			sendEmailAndSms(toUser, fromUser, title, body);
		}
		else if (profile.isSmsEnabled())
		{
			sendSms(toUser, fromUser, body);
		}
		else if (profile.isEmailEnabled())
		{
			sendEmail(toUser, fromUser, title, body);
		}
	}


	/**
	 * The requester first gets a confirmation titled with the resource name. Then each targeted
	 * user gets the schedule with its venue, so a requester who is also targeted receives two
	 * messages.
	 */
	private void handleMeetingRequestApproved(MeetingRequest mr, UserFlatMapping approvedByUser)
	{
		/* Notify the user who has requested for this meeting that his request is approved  */
		String ms = "Request for "+ mr.getResource().getName() + " approved ";
		String msgToRequestedPerson = ms + "("+ mr.getMeetingTitle()+")"+ " from " + Utils.formatDate(mr.getApprovedStartTime()) + " to " + Utils.formatDate(mr.getApprovedEndTime());
		sendMessage(mr.getRequestedUser(), approvedByUser, ms, msgToRequestedPerson );

		String msgTitle = mr.getMeetingTitle();
		String msgToAllUsers =  mr.getMeetingTitle() + " Scheduled from " + Utils.formatDate(mr.getApprovedStartTime()) + " to " +
			Utils.formatDate(mr.getApprovedEndTime()) + "(" + mr.getResource().getName() + ")" + " Venue :" + mr.getResourceLocation();

		List<UserMeeting> users =  ResourceManagementManager.getUsersTargetedForMeeting(mr);
		for (UserMeeting user: users)
		{
			sendMessage(user.getUserFlatMapping(), approvedByUser, msgTitle, msgToAllUsers );
		}
			
	}
	
	/**
	 * Every user in users gets the same text, using the approved start and end times. An empty
	 * list sends nothing.
	 */
	private void sendMeetingNoticeToUsers(MeetingRequest mr, UserFlatMapping approvedByUser, List<UserFlatMapping> users)
	{
		String msgTitle = "New Meeting";
		String msgToUsers =  "Meeting from " + 
			Utils.formatDate(mr.getApprovedStartTime()) + " to " +
			Utils.formatDate(mr.getApprovedEndTime()) + " at " + mr.getResource();
		for (UserFlatMapping user: users)
		{
			sendMessage(user, approvedByUser, msgTitle, msgToUsers );
		}
			
	}
	

	/**
	 * The reason is appended as given; a null reason appears as the text "null" under Java string
	 * concatenation.
	 */
	private void handleMeetingRequestRejected(MeetingRequest mr, UserFlatMapping rejectedByUser, String reason)
	{
		/* Notify the user who has requested for this resource that his request is rejected */
		String msgTitle = "Request for " + mr.getMeetingTitle()+" rejected";
		String msgBody = "Request for " + mr.getMeetingTitle()+ " " + Utils.formatDate(mr.getApprovedStartTime()) + " to " +
			Utils.formatDate(mr.getApprovedEndTime()) + " (" + mr.getResource().getName() + ") is rejected. Reason : " + reason;
		
		sendMessage(mr.getRequestedUser(), rejectedByUser, msgTitle, msgBody);
	}
	
	

	private void handleMeetingReminderAdded(MeetingRequest mr, UserFlatMapping addedBy, Date reminderTimeForMessage)
	{
		Logger.getLogger().log("Setting reminders for meeting " + mr.getMeetingTitle() + " at " +
				Utils.formatDate(reminderTimeForMessage) + " , reminder added by " +
				addedBy);
		scheduleReminderMessages(mr, addedBy, reminderTimeForMessage);

	}
	

	/**
	 * Cancellation always goes out by email with an empty body, whatever the society profile says.
	 * The title starts with a space before the meeting title.
	 */
	private void handleMeetingCancelled(MeetingRequest meeting, List<UserFlatMapping> users, UserFlatMapping userCancelledTheMeeting)
	{
		for(UserFlatMapping ufm : users)
		{
			String eventTitle =  " " + meeting.getMeetingTitle() + " cancelled";
			String msg = "";
			sendEmail(ufm, userCancelledTheMeeting, eventTitle, msg);
		}
	}
	

	/**
	 * Handles only events in the meetings category; other categories, and any type not listed
	 * below, are ignored. The kind of extra data depends on the type: a list of users for EDITED
	 * and CANCELLED, a String reason for REJECTED, and a Date for REMINDER_ADDED. The unchecked
	 * list casts are why the warning is suppressed.
	 */
	@SuppressWarnings("unchecked")
	public void notify(NotificationEvent event)
	{
		// category 4: meeting module events
		if (event.getEventCategory() == NotificationEvent.CATEGORY_MEETINGS)
		{
			// The cast happens before the switch, so every event in the meetings category must
			// carry a MeetingRequest as its data.
			MeetingRequest mr = (MeetingRequest) event.getData();
			switch (event.getEventType())
			{
				case NotificationEvent.MEETING_REQUEST_NEW:
				{
					handleNewMeetingRequest(mr, event.getUserFlatMapping());
					break;
				}
				case NotificationEvent.MEETING_REQUEST_EDITED:
				{
					handleMeetingRequestEdited(mr, event.getUserFlatMapping(), (List<UserFlatMapping>) event.getExtraData());
					break;
				}
				case NotificationEvent.MEETING_REQUEST_APPROVED:
				{
					handleMeetingRequestApproved(mr, event.getUserFlatMapping());
					break;
				}
				case NotificationEvent.MEETING_REQUEST_REJECTED:
				{
					handleMeetingRequestRejected(mr, event.getUserFlatMapping(), (String) event.getExtraData());
					break;
				}
				case NotificationEvent.MEETING_REMINDER_ADDED:
				{
					handleMeetingReminderAdded(mr, event.getUserFlatMapping(), (Date) event.getExtraData());
					break;
				}
				case NotificationEvent.MEETING_REQUEST_CANCELLED:
				{
					handleMeetingCancelled(mr, (List<UserFlatMapping>)event.getExtraData(), event.getUserFlatMapping());
					break;
				}
			}
		}
	}
	
}
