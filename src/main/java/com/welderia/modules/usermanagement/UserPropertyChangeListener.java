/*
 * Listens for user-management notification events and queues the email and SMS messages that each
 * one calls for. `notify` resolves the sender the same way for every event. A switch then builds a
 * short text in `msg` for five event types, and the two password events are sent from inside that
 * switch. An if-chain follows that picks the channel: a combined email+SMS for approval, upgrade
 * and rejection, email only for the two follow-ups, and SMS only for attendance. A final fallback
 * sends a separate email and SMS. The switch must run first, because the approval, upgrade and
 * rejection branches reuse `msg` as SMS text or as a default email body. Apartment settings
 * templates may hold `$` placeholders, which are replaced with the member's, user's and
 * apartment's names.
 */
package com.welderia.modules.usermanagement;

import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationListener;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailAndSmsMessage;
import com.welderia.events.dispatch.EmailMessage;
import com.welderia.events.dispatch.SmsMessage;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.util.Utils;

import java.util.Date;
import java.util.regex.Matcher;

public class UserPropertyChangeListener implements NotificationListener {

	/**
	 * Used only by `sendFollowUpEmail` to record that a message was skipped.
	 */
	private static Logger logger = Logger.getLogger();

	/**
	 * Sends with the fixed title "User settings changed"; only the final fallback branch of
	 * `notify` calls it.
	 */
	private void sendEmail(String msg, String name, String email,
			UserFlatMapping fromUser, UserFlatMapping toAddress) {

		EmailMessage message = new EmailMessage();
		message.addToAddress(toAddress);
		message.setFromAddress(name, email, fromUser);
		message.setTitle("User settings changed");
		message.setBody(msg);
		if (toAddress.getFlat() != null && toAddress.getFlat().getApartment() != null) {
			message.setApartmentId(toAddress.getFlat().getApartment().getId());
		}
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}

	/**
	 * Builds one message that carries both channels: `title` and `msg` form the email, and
	 * `shortText` is the SMS text. The recipient's flat and apartment are read without null
	 * checks.
	 */
	private void sendEmailAndSms(String title, String msg, String shortText,
			String name, String email, String fromNumber, UserFlatMapping fromUser,
			UserFlatMapping toAddress) {

		EmailAndSmsMessage message = new EmailAndSmsMessage();
		message.addToAddress(toAddress);
		message.setFromAddress(name, email, fromNumber, fromUser);
		message.setTitle(title);
		message.setText(shortText);
		message.setBody(msg);
		message.setApartmentId(toAddress.getFlat().getApartment().getId());
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}

	/**
	 * A null `fromNumber` leaves the SMS sender unset. The recipient must have a flat and an
	 * apartment.
	 */
	private void sendSms(String msg, String fromName, String fromNumber,
			UserFlatMapping fromUser, UserFlatMapping toAddress) {

		SmsMessage message = new SmsMessage();
		if (fromNumber != null) {
			message.setFromNumber(fromName, fromNumber, fromUser);
		}
		message.addPhoneNumber(toAddress);
		message.setText(msg);
		message.setApartmentId(toAddress.getFlat().getApartment().getId());
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}

	public void notify(NotificationEvent event) {
		// user property change events
		if (event.getEventCategory() == NotificationEvent.CATEGORY_USER_MANAGEMENT) {
			String msg = null;
			String fromName = null;
			String fromNumber = null;
			String fromEmail = null;

			UserFlatMapping fromAddress = null;
			// A mapping sender gives the registered person's name and mobile and the user's email.
			// A `User` sender takes the apartment's sender SMS and email, falling back to the
			// user's own when those are empty. If the data is neither, all sender fields and
			// `fromAddress` stay null.
			if (event.getData() instanceof UserFlatMapping) {
				fromAddress = (UserFlatMapping) event.getData();
				fromName = fromAddress.getFlat().getRegisteredPerson().getName();
				fromEmail = fromAddress.getUser().getEmail();
				fromNumber = fromAddress.getFlat().getRegisteredPerson().getMobile();
			} else if (event.getData() instanceof User) {
				User fromUser = (User) event.getData();
				fromName = fromUser.getUserName();
				fromNumber = event.getUserFlatMapping().getFlat().getApartment()
						.getSettings().getSenderSms();
				fromEmail = event.getUserFlatMapping().getFlat().getApartment()
						.getSettings().getSenderEmail();
				if (Utils.isNullOrEmpty(fromNumber)) {
					fromNumber = fromUser.getSms();
				}
				if (Utils.isNullOrEmpty(fromEmail)) {
					fromEmail = fromUser.getEmail();
				}
			}
			// Only these five types set `msg`; every other type leaves it null, and the branches
			// below depend on that.
			switch (event.getEventType()) {
			// Password messages are queued here, inside the switch. The final fallback excludes
			// these two types so they are not queued a second time.
			case NotificationEvent.USER_PASSWORD_RESET: // password reset
				msg = "Your password has been reset. New Password is "
						+ event.getUserFlatMapping().getUser().getPassword();
				sendEmailAndSms("Groupz Password reset", msg, msg, fromName, fromEmail,
						fromNumber, fromAddress, event.getUserFlatMapping());
				break;
			case NotificationEvent.USER_PASSWORD_CHANGED: // password changed
				msg = "Your password is changed. New Password is "
						+ event.getUserFlatMapping().getUser().getPassword();
				sendEmailAndSms("Groupz Password changes", msg, msg, fromName, fromEmail,
						fromNumber, fromAddress, event.getUserFlatMapping());
				break;
			case NotificationEvent.USER_APPROVED: // user approved
				// These settings are loaded here only for the contact SMS template; the approval
				// branch below loads them again.
				ApartmentSettings settings = 
						ApartmentManager.getApartmentSettings(event.getUserFlatMapping().getFlat().getApartment().getId());
				// For a contact flat, the SMS comes from the apartment's contact template with its
				// placeholders filled in. `Matcher.quoteReplacement` inserts values literally, so
				// a name such as "A$1" appears as written rather than being read as a group
				// reference.
				if(event.getUserFlatMapping().getFlat().isContact())
				{
					msg = settings.getContactApprovedSMSText();
					msg = msg.replaceAll("\\$MemberName", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getRegisteredPerson().getName()));
					msg =msg.replaceAll("\\$Name", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getRegisteredPerson().getName()));
					msg =msg.replaceAll("\\$Username", Matcher.quoteReplacement(event.getUserFlatMapping().getUser().getUserName()));
					msg =msg.replaceAll("\\$Society", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getApartment().getName()));
					msg =msg.replaceAll("\\$Groupz", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getApartment().getName()));
				}
				else{
					// For a non-contact flat, the SMS is fixed text that carries the user name and
					// password.
					msg = "Your access to online "
						+ event.getUserFlatMapping().getFlat().getApartment().getName()
						+ " has been activated. User name is "
						+ event.getUserFlatMapping().getUser().getUserName()
						+ ",password is "
						+ event.getUserFlatMapping().getUser().getPassword()
						+ ",please check email for details.";
				}
				break;
			case NotificationEvent.USER_REJECTED: // user rejected
				msg = "Your access to online "
						+ event.getUserFlatMapping().getFlat().getApartment().getName()
						+ " is rejected.";
				break;
			case NotificationEvent.USER_UPGRADED: // contact upgraded
				// The extra data must be a non-null `Boolean`, or the cast or unboxing throws.
				boolean isContact = (Boolean) event.getExtraData();
				msg = "Your access to online "
						+ event.getUserFlatMapping().getFlat().getApartment().getName()
						+ " has been activated. User name is "
						+ event.getUserFlatMapping().getUser().getUserName()
						+ ",password is "
						+ event.getUserFlatMapping().getUser().getPassword()
						+ ",please check email for details.";
				break;
			}
			// The title and body come from the contact or the user templates, depending on whether
			// the flat is a contact.
			if(event.getEventType() == NotificationEvent.USER_APPROVED){
				ApartmentSettings settings = 
						ApartmentManager.getApartmentSettings(event.getUserFlatMapping().getFlat().getApartment().getId());
				String title = event.getUserFlatMapping().getFlat().isContact()? settings.getContactApprovedMailTitle(): settings.getUserApprovedMailTitle();
				String body = event.getUserFlatMapping().getFlat().isContact()? settings.getContactApprovedMailText(): settings.getUserApprovedMailText();
				
				// An empty title becomes "groupZ account activated". A contact whose contact title
				// is empty is then given "groupZ contact added" instead. For example, a contact
				// with a null title ends up with "groupZ contact added".
				if(Utils.isNullOrEmpty(title)){
					title = "groupZ account activated";
				}
				
				if(event.getUserFlatMapping().getFlat().isContact() && Utils.isNullOrEmpty(settings.getContactApprovedMailTitle())){
					title = "groupZ contact added";
				}
				
				// An empty template falls back to the SMS text from the switch. Otherwise the
				// placeholders are replaced. `$Password` is filled only for non-contacts with a
				// non-null password, so in a contact template it stays as literal text.
				if(Utils.isNullOrEmpty(body)) {
					body = msg;
				}
				else {
					// Replace the variables
					body = body.replaceAll("\\$MemberName", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getRegisteredPerson().getName()));
					body =body.replaceAll("\\$Name", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getRegisteredPerson().getName()));
					body =body.replaceAll("\\$Username", Matcher.quoteReplacement(event.getUserFlatMapping().getUser().getUserName()));
					body =body.replaceAll("\\$Society", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getApartment().getName()));
					body =body.replaceAll("\\$Groupz", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getApartment().getName()));

					if(event.getUserFlatMapping().getUser().getPassword() != null && ! event.getUserFlatMapping().getFlat().isContact()) {
						body =body.replaceAll("\\$Password", Matcher.quoteReplacement(event.getUserFlatMapping().getUser().getPassword()));
					}
				}
				
				// The email gets the templated `body`, and the SMS gets `msg`.
				sendEmailAndSms(title, body, msg, fromName, fromEmail, fromNumber, fromAddress, event.getUserFlatMapping());
			}
			else if(event.getEventType() == NotificationEvent.USER_UPGRADED){
				ApartmentSettings settings = 
						ApartmentManager.getApartmentSettings(event.getUserFlatMapping().getFlat().getApartment().getId());
				String title = event.getUserFlatMapping().getFlat().isContact()? settings.getContactApprovedMailTitle(): settings.getUserApprovedMailTitle();
				String body = event.getUserFlatMapping().getFlat().isContact()? settings.getContactApprovedMailText(): settings.getUserApprovedMailText();
				
				if(Utils.isNullOrEmpty(title)){
					title = "groupZ account activated";
				}				
				if(event.getUserFlatMapping().getFlat().isContact() && Utils.isNullOrEmpty(settings.getContactApprovedMailTitle())){
					title = "groupZ contact added";
				}
				
				if(Utils.isNullOrEmpty(body)) {
					body = msg;
				}
				else {
					// Replace the variables
					body = body.replaceAll("\\$MemberName", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getRegisteredPerson().getName()));
					body =body.replaceAll("\\$Name", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getRegisteredPerson().getName()));
					body =body.replaceAll("\\$Username", Matcher.quoteReplacement(event.getUserFlatMapping().getUser().getUserName()));
					body =body.replaceAll("\\$Society", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getApartment().getName()));
					body =body.replaceAll("\\$Groupz", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getApartment().getName()));

					if(event.getUserFlatMapping().getUser().getPassword() != null && ! event.getUserFlatMapping().getFlat().isContact()) {
						body =body.replaceAll("\\$Password", Matcher.quoteReplacement(event.getUserFlatMapping().getUser().getPassword()));
					}
				}
				
				sendEmailAndSms(title, body, msg, fromName, fromEmail, fromNumber, fromAddress, event.getUserFlatMapping());
	          }
			else if(event.getEventType() == NotificationEvent.USER_REJECTED){
				// A rejection sends the switch text as both the email body and the SMS, under a
				// fixed title.
				sendEmailAndSms("groupZ account rejected", msg, msg, fromName, fromEmail, fromNumber, fromAddress, event.getUserFlatMapping());
			}
			else if(event.getEventType() == NotificationEvent.FOLLOW_UP_MAIL_1) { // first follow-up mail
				ApartmentSettings settings = 
						ApartmentManager.getApartmentSettings(event.getUserFlatMapping().getFlat().getApartment().getId());
				String title = settings.getFollowup1ApprovedMailTitle();
				String body = settings.getFollowup1ApprovedMailText();
				
				if(Utils.isNullOrEmpty(title)){
					title = "Follow Up Mail 1";
				}
				
				if(Utils.isNullOrEmpty(body)) {
					body = msg;
				}
				else {
					// Replace the variables
					body = body.replaceAll("\\$MemberName", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getRegisteredPerson().getName()));
					body =body.replaceAll("\\$Name", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getRegisteredPerson().getName()));
					body =body.replaceAll("\\$Username", Matcher.quoteReplacement(event.getUserFlatMapping().getUser().getUserName()));
					body =body.replaceAll("\\$Society", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getApartment().getName()));
					body =body.replaceAll("\\$Groupz", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getApartment().getName()));
				}
				
				sendFollowUpEmail(title, body, fromName, fromEmail, fromAddress, event.getUserFlatMapping());
			}
			else if(event.getEventType() == NotificationEvent.FOLLOW_UP_MAIL_2) { // second follow-up mail
				
				ApartmentSettings settings = 
						ApartmentManager.getApartmentSettings(event.getUserFlatMapping().getFlat().getApartment().getId());
				String title = settings.getFollowup2ApprovedMailTitle();
				String body = settings.getFollowup2ApprovedMailText();
				
				if(Utils.isNullOrEmpty(title)){
					title = "Follow Up Mail 2";
				}
				
				if(Utils.isNullOrEmpty(body)) {
					body = msg;
				}
				else {
					// Replace the variables
					body = body.replaceAll("\\$MemberName", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getRegisteredPerson().getName()));
					body =body.replaceAll("\\$Name", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getRegisteredPerson().getName()));
					body =body.replaceAll("\\$Username", Matcher.quoteReplacement(event.getUserFlatMapping().getUser().getUserName()));
					body =body.replaceAll("\\$Society", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getApartment().getName()));
					body =body.replaceAll("\\$Groupz", Matcher.quoteReplacement(event.getUserFlatMapping().getFlat().getApartment().getName()));
				}
				
				sendFollowUpEmail(title, body, fromName, fromEmail, fromAddress, event.getUserFlatMapping());
            }			
			else if(event.getEventType() == NotificationEvent.USER_ABSENT_ATTENDANCE_SMS) { // absent SMS
				
				// The extra data must be a `Date`. The sign-off reads the sender's role from
				// `fromAddress`, so the event data must be a `UserFlatMapping` here.
				Date attDate = (Date) event.getExtraData();
				String attendanceSMSText = "Dear " + event.getUserFlatMapping().getFlat().getContactPerson().getName() + 
						", Please be informed " + event.getUserFlatMapping().getFlat().getRegisteredPerson().getName()
						+ " is found absent at school today ("+Utils.formatYearMonthTime(attDate)+"). " +
						"Kindly ignore if absence has already been reported -" + fromAddress.getRole().getRoleName();
				sendSms(attendanceSMSText, fromName, fromNumber, fromAddress, event.getUserFlatMapping());
			}
			else if(event.getEventType() == NotificationEvent.USER_PRESENT_ATTENDANCE_SMS) { // present SMS
				// Has the same preconditions as the absent SMS: a `Date` in the extra data and a
				// mapping sender for the role sign-off.
				Date attDate = (Date) event.getExtraData();
				String attendanceSMSText = "Dear " + event.getUserFlatMapping().getFlat().getContactPerson().getName() + 
						", Confirming the attendance of " + event.getUserFlatMapping().getFlat().getRegisteredPerson().getName()
						+ " at school today ("+Utils.formatYearMonthTime(attDate)+") - " + fromAddress.getRole().getRoleName();
				sendSms(attendanceSMSText, fromName, fromNumber, fromAddress, event.getUserFlatMapping());
			}
			else if (msg != null && event.getEventType() != NotificationEvent.USER_PASSWORD_RESET && event.getEventType() != NotificationEvent.USER_PASSWORD_CHANGED) {
				sendEmail(msg, fromName, fromEmail, fromAddress,
						event.getUserFlatMapping());
				sendSms(msg, fromName, fromNumber, fromAddress,
						event.getUserFlatMapping());
			}
		}
	}

	/**
	 * The title and sender are set before the null-body check, but a null body returns before
	 * queuing, so nothing is sent. An empty-string body is still sent.
	 */
	private void sendFollowUpEmail(String title,String msg, String name, String email,
			UserFlatMapping fromUser, UserFlatMapping toAddress) {
		EmailMessage message = new EmailMessage();
		message.addToAddress(toAddress);
		message.setFromAddress(name, email, fromUser);
		message.setTitle(title);
		// Only null is rejected here, not an empty string.
		if(msg == null) {
			logger.log("Message has no body. Hence not sending the message");
			return;
		}
		message.setBody(msg);
		if (toAddress.getFlat() != null && toAddress.getFlat().getApartment() != null) {
			message.setApartmentId(toAddress.getFlat().getApartment().getId());
		}
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}
}
