/*
 * Listens for rental/resale notification events and turns each approve, reject or pending event
 * into one email and one SMS on the shared dispatch queue. `notify` first works out a sender name,
 * email and number from the event data. It then loads the apartment's settings from the database
 * and builds a message text for the event type. It passes that text to `sendEmail` and `sendSms`,
 * which build the message objects and queue them. No state is kept between events, and events of
 * other categories are ignored.
 */
package com.welderia.modules.usermanagement;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.RentalResale;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationListener;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailMessage;
import com.welderia.events.dispatch.SmsMessage;
import com.welderia.util.Utils;

public class RentalresaleListener implements NotificationListener{

	/**
	 * Builds an email titled with `adStr` ("Rental", "Resale" or empty) and queues it. The
	 * apartment id is set only when the recipient has both a flat and an apartment; otherwise the
	 * message is queued without one.
	 */
	private void sendEmail(String msg, String name, String email,
			UserFlatMapping fromUser, UserFlatMapping toAddress, String adStr, UserFlatMapping defaultApprover, ApartmentSettings apt) {

		
		System.out.println("Inside Email parts ");
		EmailMessage message = new EmailMessage();
		message.addToAddress(toAddress);
		message.setFromAddress(name, email, fromUser);
		System.out.println(" Auto approve enabled in rr listener:---- "+apt.isAutoApproveRentalresale());
		// Copies the default approver on the mail only when the apartment auto-approves
		// rental/resale ads. The approver is passed in from `notify`, where it may be null.
		if(apt.isAutoApproveRentalresale()){
			System.out.println("Auto approve enabled :--> "+ apt.isAutoApproveRentalresale());
			
			message.addCCAddress(defaultApprover);
		}
		else{
			System.out.println(" No auto approve :---- "+apt.isAutoApproveRentalresale());
		}
		message.setTitle(adStr);
		message.setBody(msg);
		if (toAddress.getFlat() != null && toAddress.getFlat().getApartment() != null) {
			message.setApartmentId(toAddress.getFlat().getApartment().getId());
		}
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}

	/**
	 * When `fromNumber` is null, no sender is set on the SMS, so the message keeps whatever
	 * default `SmsMessage` has. Unlike `sendEmail`, this reads the recipient's flat and apartment
	 * without null checks, so both must be present.
	 */
	private void sendSms(String msg, String fromName, String fromNumber,
			UserFlatMapping fromUser, UserFlatMapping toAddress) {

		System.out.println("Inside sms parts ");
		SmsMessage message = new SmsMessage();
		if (fromNumber != null) {
			message.setFromNumber(fromName, fromNumber, fromUser);
		}
		message.addPhoneNumber(toAddress);
		message.setText(msg);
		message.setApartmentId(toAddress.getFlat().getApartment().getId());
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}

	/**
	 * Handles only the three rental/resale event types; any other type in this category runs the
	 * sender lookup and settings load below, then returns without sending.
	 */
	public void notify(NotificationEvent event) {
		// rental / resale events
		if (event.getEventCategory() == NotificationEvent.CATEGORY_RENTALRESALE) {
			String fromName = null;
			String fromNumber = null;
			String fromEmail = null;

			
			UserFlatMapping fromAddress = null;
			// A mapping sender supplies the registered person's name and mobile and the user's
			// email. A `User` sender gets the apartment's configured sender SMS and email, falling
			// back to the user's own when those are null or empty. Any other data leaves all
			// sender fields and `fromAddress` null.
			if (event.getData() instanceof UserFlatMapping) {
				fromAddress = (UserFlatMapping) event.getData();
				fromName = fromAddress.getFlat().getRegisteredPerson().getName();
				fromEmail = fromAddress.getUser().getEmail();
				fromNumber = fromAddress.getFlat().getRegisteredPerson().getMobile();
			} else if (event.getData() instanceof User) {
				User fromUser = (User) event.getData();
				fromName = fromUser.getUserName();
				fromNumber = event.getUserFlatMapping().getFlat().getApartment()
						.getSettings().getSenderSms(); //apartment sms
				fromEmail = event.getUserFlatMapping().getFlat().getApartment()
						.getSettings().getSenderEmail(); // apartment email
				if (Utils.isNullOrEmpty(fromNumber)) { // if apartment sms is not given then use User sms
					fromNumber = fromUser.getSms();
				}
				if (Utils.isNullOrEmpty(fromEmail)) { // if apartment email is not given use user email
					fromEmail = fromUser.getEmail();
				}  
			}

			// The extra data must be a `RentalResale`; the cast throws otherwise. Every branch
			// below relies on this object.
			RentalResale rr = (RentalResale) event.getExtraData();
			UserFlatMapping ufm = event.getUserFlatMapping();
			// Stays empty when the ad is neither rental nor resale. For example, the approval text
			// then reads "Your  ad has been posted successfully" and the email title is "".
			String adStr = "";
			if (rr.isRental()) {
				adStr = "Rental";
			} else if (rr.isResale()) {
				adStr = "Resale";
			}
			String MAILText="";
			String SMSText = "";
			String groupzStr = " Thanks for your support. - " + event.getUserFlatMapping().getFlat().getApartment().getName();
			
			// The settings are read from the database for the event mapping's apartment. They
			// supply the auto-approve flag and the default approver used by `sendEmail`.
			ApartmentSettings apt = DBOperations.getApartmentSettings(ufm.getFlat().getApartment().getId());
			
			System.out.println(" listener Default approver details :-------->>"+ apt.getApprovedByUserFlatId());
			if (event.getEventType() == NotificationEvent.APPROVE_RENTAL_RESALE_EMAIL_SMS) { // approved
				System.out.println("Approved rental");
				// When the ad is not approved, both texts stay "" and the sender fields keep the
				// values from the event data. The email and SMS below are still queued, with empty
				// content.
				if (rr.isApproved()) {
					fromName = rr.getOwnerUserMappingId().getFlat().getRegisteredPerson().getName();
					MAILText = "Dear " + fromName + ", Your " + adStr + " ad has been posted successfully." + groupzStr;
					fromEmail = rr.getOwnerUserMappingId().getUser().getEmail();
					SMSText = MAILText;
				}

				
				System.out.println("approver From name "+fromName);
				System.out.println("approver From Email "+fromEmail);
				System.out.println("approver From Address "+fromAddress);

				// Both messages go to the ad owner's mapping, not to the event's mapping.
				sendEmail(MAILText, fromName, fromEmail,fromAddress, rr.getOwnerUserMappingId(), adStr, apt.getApprovedByUserFlatId(), apt);
				sendSms(SMSText, fromName, fromNumber, fromAddress,rr.getOwnerUserMappingId());
				if (apt.getApprovedByUserFlatId() != null) {
					System.out.println(" 1111 Default aprover name "+apt.getApprovedByUserFlatId().getFlat().getRegisteredPerson().getName());
				}
				return;
			} else if (event.getEventType() == NotificationEvent.REJECT_RENTAL_RESALE_EMAIL_SMS) { // rejected
				
				System.out.println("Rejected rental");
				// This is the same extra-data object as `rr`. Unlike the approval branch, no
				// status check is made, so the rejection text is always built.
				RentalResale reject = (RentalResale) event.getExtraData();
				fromName = reject.getOwnerUserMappingId().getFlat().getRegisteredPerson().getName();
				MAILText = "Dear " + fromName + ", Your entry for " + adStr + " ad has been disapproved. Please contact admin for details." + groupzStr;
				fromEmail = reject.getOwnerUserMappingId().getUser().getEmail();
				SMSText = MAILText;
				

				System.out.println("Rejected From name "+fromName);
				System.out.println("Rejected From Email "+fromEmail);
				System.out.println("Rejected From Address "+fromAddress);
				
				sendEmail(MAILText, fromName, fromEmail, fromAddress,reject.getOwnerUserMappingId(), adStr, apt.getApprovedByUserFlatId(), apt);
				sendSms(SMSText, fromName,fromNumber,fromAddress, reject.getOwnerUserMappingId());
				if (apt.getApprovedByUserFlatId() != null) {
					System.out.println("222 aprover name "+apt.getApprovedByUserFlatId().getFlat().getRegisteredPerson().getName());
				}
				return;
			} else if (event.getEventType() == NotificationEvent.PENDING_RENTAL_RESALE_EMAIL_SMS) { // pending
				System.out.println("Pending ad");
				// The greeting uses the event mapping's registered person, while `fromName`
				// becomes the ad owner's name. `fromEmail` is left as resolved from the event
				// data.
				if (!rr.isApproved()) {
					MAILText = "Dear "+ event.getUserFlatMapping().getFlat().getRegisteredPerson().getName()+", Your entry " + adStr + " ad will be reviewed and posted on approval." + groupzStr;
					fromName = rr.getOwnerUserMappingId().getFlat().getRegisteredPerson().getName();
					SMSText = MAILText;
				}

				System.out.println("Pending From name "+fromName);
				System.out.println("Pending From Email "+fromEmail);
				System.out.println("Pending From Address "+fromAddress);
				
				// Pending notices go to the event's own mapping rather than to the ad owner's.
				sendEmail(MAILText, fromName, fromEmail, fromAddress, event.getUserFlatMapping(), adStr, apt.getApprovedByUserFlatId(), apt);
				sendSms(SMSText, fromName, fromNumber, fromAddress, event.getUserFlatMapping());
				if (apt.getApprovedByUserFlatId() != null) {
					System.out.println(" 333 aprover name "+apt.getApprovedByUserFlatId().getFlat().getRegisteredPerson().getName());
				}
				return;
			}

		}
	}
}
