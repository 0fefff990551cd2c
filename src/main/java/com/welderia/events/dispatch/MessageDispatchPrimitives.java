/*
 * Turns a DispatchMessage for an apartment into database rows. draftMessage stores only a
 * sent-folder record. dispatchMessage does one of three things: it queues ScheduledMessages rows
 * when a future date is set, it creates immediate Message rows that are saved only when the
 * request is approved, or, for beta builders sending SMS, it asks SMSTransactionQueue for a unique
 * id instead of creating a row. The request's runtime subtype (email, SMS, or combined email and
 * SMS) decides which fields are copied. An optional SentMessage copy is filled along the way and
 * saved last, after the outgoing rows, so it can read msgToSend's id.
 */
package com.welderia.events.dispatch;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.Message;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.ScheduledMessages;
import com.welderia.database.tables.SentMessage;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentCounterManager;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.message.SMSTransactionQueue;
import com.welderia.util.Utils;

import java.sql.Time;
import java.util.Date;
import java.util.List;

/**
 * Holds no state; every method is static, and calls share data only through the database.
 */
public class MessageDispatchPrimitives
{
	/**
	 * Saves a SentMessage with no outgoing row behind it: message id -1, set-unique-id " * ",
	 * hidden from society updates, dated now, draft flag taken from the request. The subtype
	 * checks are separate ifs rather than an else-if chain. The method returns true once save()
	 * returns.
	 */
	public static boolean draftMessage(int messageType, DispatchMessage draftMessage) {
		SentMessage sentMessageCopy = new SentMessage();
		
		Date now = new Date();

		sentMessageCopy.setMessageSetUniqueId(" * ");
		sentMessageCopy.setDisplayInSocietyUpdates(false);
		sentMessageCopy.setApartmentId(draftMessage.getApartmentId());
		sentMessageCopy.setMessageId(-1);
		sentMessageCopy.setDate(now);
		sentMessageCopy.setMessageType(messageType);
		sentMessageCopy.setFromUserId(draftMessage.getFromId());
		sentMessageCopy.setDraft(draftMessage.isSaveAsDraft());
		
		if (draftMessage instanceof EmailMessage)
		{
			EmailMessage emailMessage = (EmailMessage)draftMessage;

			sentMessageCopy.setAttachmentName(emailMessage.getAttachmentName());
			sentMessageCopy.setAttachment(emailMessage.getAttachment());
			// Both user-id lists receive the same recipient ids, and the email title and body map
			// to message title and message text.
			sentMessageCopy.setSentUserIdList(emailMessage.getToUserIdList());
			sentMessageCopy.setUserIdList(emailMessage.getToUserIdList());
			sentMessageCopy.setToAddress(emailMessage.getFormattedToNameAddressList());
			sentMessageCopy.setCcAddress(emailMessage.getFormattedCcNameAddressList());
			sentMessageCopy.setFromAddress(emailMessage.getFormattedFromNameAddress());
			sentMessageCopy.setMessageTitle(emailMessage.getTitle());
			sentMessageCopy.setMessageText(emailMessage.getBody());
		}
		
		if (draftMessage instanceof SmsMessage)
		{
			SmsMessage smsMessage = (SmsMessage)draftMessage;

			sentMessageCopy.setToAddress(smsMessage.getFormattedNumberList());
			sentMessageCopy.setSentUserIdList(smsMessage.getToUserIdList());
			sentMessageCopy.setUserIdList(smsMessage.getToUserIdList());
			sentMessageCopy.setFromAddress(smsMessage.getFormattedFromNumber());
			// An SMS has no title, so its text fills both the title and the text fields.
			sentMessageCopy.setMessageTitle(smsMessage.getText());
			sentMessageCopy.setMessageText(smsMessage.getText());
		}
			
		if (draftMessage instanceof EmailAndSmsMessage)
		{
			EmailAndSmsMessage emailAndSmsMessage = (EmailAndSmsMessage)draftMessage;

			sentMessageCopy.setAttachmentName(emailAndSmsMessage.getAttachmentName());
			sentMessageCopy.setAttachment(emailAndSmsMessage.getAttachment());
			sentMessageCopy.setSentUserIdList(emailAndSmsMessage.getToUserIdList());
			sentMessageCopy.setUserIdList(emailAndSmsMessage.getToUserIdList());
			sentMessageCopy.setToAddress(emailAndSmsMessage.getFormattedToNameAddressList());
			sentMessageCopy.setCcAddress(emailAndSmsMessage.getFormattedCcNameAddressList());
			sentMessageCopy.setFromAddress(emailAndSmsMessage.getFormattedFromNameAddress());
			sentMessageCopy.setMessageTitle(emailAndSmsMessage.getTitle());
			sentMessageCopy.setMessageText(emailAndSmsMessage.getBody());
			// The combined type keeps the SMS text in short text, next to the email body.
			sentMessageCopy.setShortText(emailAndSmsMessage.getText());

		}

		sentMessageCopy.save();

		return true;
	}
	

	/**
	 * Returns false for a null request, or for a non-draft with no recipients. Returns true in
	 * every other case that reaches the end, including when approval is off and nothing but the
	 * sent copy is saved. Drafts are handed to draftMessage and return early.
	 */
	public static boolean dispatchMessage(int messageType, DispatchMessage dispatchMsg)
	{
		Logger logger = Logger.getLogger();
		
		if (dispatchMsg == null)
		{
			logger.log("Dispatch Message request is NULL");
			return false;
		}
		
		// Stays empty unless a beta SMS path requests an id, which later becomes the sent copy's
		// set-unique id.
		String groupzMessageId = "";
                // These empty defaults are kept when no apartment matches. Otherwise both are
                // replaced by lookups keyed on the apartment's builder id and on the apartment id.
                Builder builder = new Builder();
                ApartmentSettings aptSettings = new ApartmentSettings();
                
                Apartment apt = DBOperations.getApartmentById(String.valueOf(dispatchMsg.getApartmentId()));
                if(apt != null)
                {
                    builder = (Builder)DBOperations.getSingleDatabaseObject(Builder.class, "id="+apt.getBuilder().getId());
                    aptSettings = (ApartmentSettings)DBOperations.getSingleDatabaseObject(ApartmentSettings.class, "apartmentId="+apt.getId());

                }
                System.out.println("Builder Id:"+builder.getId()+" and smpp:"+builder.isBeta());
		
		boolean futureMessage = false;		
		boolean saveMessage = dispatchMsg.isSaveCopyToSentFolder();
		boolean draftMessage = dispatchMsg.isSaveAsDraft();
		
		// now and time start as the current moment. A scheduled date replaces now and a scheduled
		// time replaces time independently of each other. A time with no date therefore still
		// sends immediately, but stamps that time on the Message row.
		Date now = new Date(); 
		Time time = new Time(now.getTime());
		
		logger.log("Dispatching Message - MESSAGETYPE:" + messageType);
		
		// A draft may lack recipients; a non-draft without any stops here before anything is
		// written.
		if(!dispatchMsg.hasRecepient() && !draftMessage)
		{
			logger.log("Message has no recepients. Hence not sending the message. The draft flag is :" + draftMessage);
			return false;
		}

		
		if (dispatchMsg.getScheduledFutureDate() != null) {
			logger.log("(FUTURE SCHEDULED MESSAGE)");
			
			now = dispatchMsg.getScheduledFutureDate();
			futureMessage = true;
		}
		
		if (dispatchMsg.getScheduledFutureTime() != null)
			time = dispatchMsg.getScheduledFutureTime();
		
		// Administrators are added as recipients only for immediate sends, so every scheduled
		// address leaves out the inform block.
		String informAdminAddressXml = !futureMessage ? constructInformXmlTagForMessage(dispatchMsg) : "";
				
		final String address = dispatchMsg.getAddressAsXml() + informAdminAddressXml;
		final String messageText = dispatchMsg.getMessage();
		
		Message msgToSend = null;
		ScheduledMessages scheduledMessage = null;
		
		// Exactly one of scheduledMessage and msgToSend is non-null, chosen by futureMessage, and
		// the branches below rely on that.
		if (futureMessage)
			scheduledMessage = new ScheduledMessages();
		else
			msgToSend = new Message();
		
		// Drafts leave here, before the sent counter is fetched or any outgoing row is built.
		if (draftMessage) {
			draftMessage(messageType, dispatchMsg);
			return true;
		}
			
		SentMessage sentMessageCopy = saveMessage ? new SentMessage() : null;
		
		// The apartment's next sent-message counter is fetched only when a sent copy is kept, and
		// it numbers that copy.
		if (saveMessage) {
			sentMessageCopy.setDraft(dispatchMsg.isSaveAsDraft());
			
			int nextSentMessageCounter = ApartmentCounterManager.getNextMessageCounter(
													ApartmentManager.getApartmentById(dispatchMsg.getApartmentId()));
			
			sentMessageCopy.setAptSentMessageId(nextSentMessageCounter);
		}
		
		// This first chain handles attachments and the sent-copy fields for each subtype. The
		// outgoing rows themselves are built in the second chain further down.
		if (dispatchMsg instanceof EmailMessage)
		{
			EmailMessage emailMessage = (EmailMessage)dispatchMsg;

			String attachmentName = emailMessage.getAttachmentName();
			byte[] attachment = emailMessage.getAttachment();
			
			System.out.println("ATTACHMENT NAME:" + ((attachmentName != null && attachmentName.length() > 0) ? attachmentName : "None"));
			
			if (attachment != null)
				System.out.println("ATTACHMENT SIZE:" + ((attachment != null) 
						? attachment.length + " bytes" : "0"));
			
			// For a scheduled email, the attachment and reference id go on the scheduled row. An
			// immediate send puts only the attachment on msgToSend.
			if (futureMessage) {
				scheduledMessage.setAttachment(attachment);
				scheduledMessage.setReferenceId(dispatchMsg.getReferenceId());
			}
			else
				msgToSend.setAttachment(attachment);
			
			if (saveMessage) {
				sentMessageCopy.setAttachmentName(attachmentName);
				sentMessageCopy.setAttachment(attachment);
				sentMessageCopy.setSentUserIdList(emailMessage.getToUserIdList());
				sentMessageCopy.setUserIdList(emailMessage.getToUserIdList());
				sentMessageCopy.setToAddress(emailMessage.getFormattedToNameAddressList());
				sentMessageCopy.setCcAddress(emailMessage.getFormattedCcNameAddressList());
				sentMessageCopy.setFromAddress(emailMessage.getFormattedFromNameAddress());
				sentMessageCopy.setMessageTitle(emailMessage.getTitle());
				sentMessageCopy.setMessageText(emailMessage.getBody());
				sentMessageCopy.setMessageApproval(emailMessage.isMessageApproval());
				
				// Approved copies get status true and a status date from Utils.getLastSynchTime().
				// Unapproved copies get status false and no status date.
				if(emailMessage.isMessageApproval()) {
					sentMessageCopy.setMessageStatus(true);
					sentMessageCopy.setMessageStatusDate(Utils.getLastSynchTime());
				}
				else {
					sentMessageCopy.setMessageStatus(false);
				}
				
				sentMessageCopy.setUserGroupAddress(dispatchMsg.getUserGroupAddress());
			}
		}

		else if (dispatchMsg instanceof SmsMessage)
		{
			SmsMessage smsMessage = (SmsMessage)dispatchMsg;
			
			if (saveMessage)
			{
				// For SMS, the formatted number list becomes the to-address and the text fills
				// both title and text. There is no attachment handling.
				sentMessageCopy.setToAddress(smsMessage.getFormattedNumberList());
				sentMessageCopy.setSentUserIdList(smsMessage.getToUserIdList());
				sentMessageCopy.setUserIdList(smsMessage.getToUserIdList());
				sentMessageCopy.setFromAddress(smsMessage.getFormattedFromNumber());
				sentMessageCopy.setMessageTitle(smsMessage.getText());
				sentMessageCopy.setMessageText(smsMessage.getText());
				sentMessageCopy.setMessageApproval(smsMessage.isMessageApproval());
				
				if(smsMessage.isMessageApproval()) {
					sentMessageCopy.setMessageStatus(true);
					sentMessageCopy.setMessageStatusDate(Utils.getLastSynchTime());
				}
				else {
					sentMessageCopy.setMessageStatus(false);
				}
				
				sentMessageCopy.setUserGroupAddress(dispatchMsg.getUserGroupAddress());
			}
		}
		
		else if (dispatchMsg instanceof EmailAndSmsMessage)
		{
			EmailAndSmsMessage emailAndSmsMessage = (EmailAndSmsMessage)dispatchMsg;

			String attachmentName = emailAndSmsMessage.getAttachmentName();
			byte[] attachment = emailAndSmsMessage.getAttachment();
			
			System.out.println("ATTACHMENT NAME:" + ((attachmentName != null && attachmentName.length() > 0) ? attachmentName : "None"));
			
			if (attachment != null)
				System.out.println("ATTACHMENT SIZE:" + ((attachment != null) 
						? attachment.length + " bytes" : "0"));
			
			// For the combined type this attachment lands only on the email scheduled row. The SMS
			// scheduled row below is a fresh object.
			if (futureMessage) {
				scheduledMessage.setAttachment(attachment);
				scheduledMessage.setReferenceId(dispatchMsg.getReferenceId());
			}
			else
				msgToSend.setAttachment(attachment);
			
			if (saveMessage)
			{
				sentMessageCopy.setAttachmentName(attachmentName);
				sentMessageCopy.setAttachment(attachment);
				sentMessageCopy.setSentUserIdList(emailAndSmsMessage.getToUserIdList());
				sentMessageCopy.setUserIdList(emailAndSmsMessage.getToUserIdList());
				sentMessageCopy.setToAddress(emailAndSmsMessage.getFormattedToNameAddressList());
				sentMessageCopy.setCcAddress(emailAndSmsMessage.getFormattedCcNameAddressList());
				sentMessageCopy.setFromAddress(emailAndSmsMessage.getFormattedFromNameAddress());
				sentMessageCopy.setMessageTitle(emailAndSmsMessage.getTitle());
				sentMessageCopy.setMessageText(emailAndSmsMessage.getBody());
				sentMessageCopy.setShortText(emailAndSmsMessage.getText());
				sentMessageCopy.setMessageApproval(emailAndSmsMessage.isMessageApproval());
				
				if(emailAndSmsMessage.isMessageApproval()) {
					sentMessageCopy.setMessageStatus(true);
					sentMessageCopy.setMessageStatusDate(Utils.getLastSynchTime());
				}
				else {
					sentMessageCopy.setMessageStatus(false);
				}
				
				sentMessageCopy.setUserGroupAddress(dispatchMsg.getUserGroupAddress());
			}
		}

		
		// This second chain builds the outgoing rows. A combined message is split into an email
		// row and an SMS row, each with its own address XML.
		if (dispatchMsg instanceof EmailAndSmsMessage)
		{
			EmailAndSmsMessage emailAndSmsMessage = (EmailAndSmsMessage)dispatchMsg;
			
			if (futureMessage)
			{
				scheduledMessage.setApartmentId(dispatchMsg.getApartmentId());
				scheduledMessage.setFromUserId(dispatchMsg.getFromId());
				scheduledMessage.setModuleType(dispatchMsg.getModuleId());
				scheduledMessage.setModuleMessageId(dispatchMsg.getModuleMessageId());
				// The two scheduled rows are fixed as type 0 (email) and type 1 (SMS), whatever
				// messageType says. They share the same scheduled time and custom data.
				scheduledMessage.setMessageType(0);
				scheduledMessage.setMessage(emailAndSmsMessage.getEmailMessage());
				scheduledMessage.setAddress(emailAndSmsMessage.getEmailAddressAsXml());
				scheduledMessage.setScheduledTime(now);
                scheduledMessage.setCustomData(dispatchMsg.getCustomData());
				scheduledMessage.save();
				
				ScheduledMessages scheduledSmsMessage = new ScheduledMessages();
				
				scheduledSmsMessage.setApartmentId(dispatchMsg.getApartmentId());
				scheduledSmsMessage.setFromUserId(dispatchMsg.getFromId());
				scheduledSmsMessage.setModuleType(dispatchMsg.getModuleId());
				scheduledSmsMessage.setModuleMessageId(dispatchMsg.getModuleMessageId());
				scheduledSmsMessage.setMessageType(1);
				scheduledSmsMessage.setMessage(emailAndSmsMessage.getSmsMessage());
				scheduledSmsMessage.setAddress(emailAndSmsMessage.getSmsAddressAsXml());
				scheduledSmsMessage.setScheduledTime(now);
                scheduledSmsMessage.setCustomData(dispatchMsg.getCustomData());
				scheduledSmsMessage.save();
			}
			else
			{
				// The immediate email row is saved only on approval. Its custom data is
				// "moduleId,moduleMessageId": module 3 and message 17 give "3,17".
				msgToSend.setMsgType(0);
				msgToSend.setMessage(emailAndSmsMessage.getEmailMessage());
				msgToSend.setAddress(emailAndSmsMessage.getEmailAddressAsXml() + informAdminAddressXml);
				msgToSend.setDate(now);
				msgToSend.setTime(time);
                msgToSend.setCustomData(dispatchMsg.getModuleId() + "," + dispatchMsg.getModuleMessageId());
                if(dispatchMsg.isMessageApproval()) {
                msgToSend.save();
                } 
                
                // For the SMS half, a beta builder requests a unique id from SMSTransactionQueue,
                // and only when settings exist and the request is approved; no Message row is
                // created. Any other builder gets an SMS Message row, saved only on approval.
                if(builder != null) 
                {
                if(builder.isBeta())
                {
                SMSTransactionQueue smsTransaction = new SMSTransactionQueue();
                if(aptSettings != null && dispatchMsg.isMessageApproval())
                {
                    groupzMessageId = smsTransaction.getGroupzMessageUniqueId(emailAndSmsMessage.getSmsAddressAsXml() + informAdminAddressXml, emailAndSmsMessage.getSmsMessage(), new Date(), String.valueOf(aptSettings.getSmsCost()));
                }
                System.out.println("GroupzMessageUniqueId:" + groupzMessageId);
                }
                else 
                {
                Message smsMessage = new Message();
                smsMessage.setMsgType(1);
                smsMessage.setMessage(emailAndSmsMessage.getSmsMessage());
				smsMessage.setAddress(emailAndSmsMessage.getSmsAddressAsXml() + informAdminAddressXml);
				smsMessage.setDate(now);
				smsMessage.setTime(time);
                smsMessage.setCustomData(dispatchMsg.getModuleId() + "," + dispatchMsg.getModuleMessageId());
                        if(dispatchMsg.isMessageApproval()) 
                        {
                        smsMessage.save();
                        }
                }
                }
                
			}
			
			// Both halves are logged. The inform block appears in the log only for immediate
			// sends, matching the addresses actually used.
			logger.log("ADDRESS:" + emailAndSmsMessage.getEmailAddressAsXml() + (!futureMessage ? informAdminAddressXml : ""));
			logger.log("MESSAGE:" + emailAndSmsMessage.getEmailMessage());
			logger.log("TIME:" + time);
			logger.log("DATE:" + now);
			logger.log("SAVE_MSG:" + dispatchMsg.isSaveCopyToSentFolder());
			
			logger.log("ADDRESS:" + emailAndSmsMessage.getSmsAddressAsXml() + (!futureMessage ? informAdminAddressXml : ""));
			logger.log("MESSAGE:" + emailAndSmsMessage.getSmsMessage());
			logger.log("TIME:" + time);
			logger.log("DATE:" + now);
			logger.log("SAVE_MSG:" + dispatchMsg.isSaveCopyToSentFolder());
		}
		else
		{
			logger.log("ADDRESS:" + address);
			logger.log("MESSAGE:" + messageText);
			logger.log("TIME:" + time);
			logger.log("DATE:" + now);
			logger.log("SAVE_MSG:" + dispatchMsg.isSaveCopyToSentFolder());

			// A scheduled email or SMS becomes a single row carrying the caller's messageType. Its
			// address has no inform block, because informAdminAddressXml is empty for future
			// messages.
			if (futureMessage)
			{
				scheduledMessage.setApartmentId(dispatchMsg.getApartmentId());
				scheduledMessage.setFromUserId(dispatchMsg.getFromId());
				scheduledMessage.setModuleType(dispatchMsg.getModuleId());
				scheduledMessage.setModuleMessageId(dispatchMsg.getModuleMessageId());
				scheduledMessage.setReferenceId(dispatchMsg.getReferenceId());
				scheduledMessage.setMessageType(messageType);
				scheduledMessage.setMessage(messageText);
				scheduledMessage.setAddress(address);
				scheduledMessage.setScheduledTime(now);
                scheduledMessage.setCustomData(dispatchMsg.getCustomData());
				scheduledMessage.save();
			}
			else
                            if(builder.isBeta() && messageType == 1)
                            {
                                SMSTransactionQueue smsTransaction = new SMSTransactionQueue();
                                if(aptSettings != null && dispatchMsg.isMessageApproval())
                                {
                                    groupzMessageId = smsTransaction.getGroupzMessageUniqueId(dispatchMsg.getAddressAsXml(), dispatchMsg.getMessage(), new Date(), String.valueOf(aptSettings.getSmsCost()));
                                }
                                System.out.println("GroupzMessageUniqueId:" + groupzMessageId);
                            }
                            else
                            {
				// Otherwise one Message row is built with the full address, including any inform
				// block, and it is saved only on approval.
				msgToSend.setMsgType(messageType);
				msgToSend.setMessage(messageText);
				msgToSend.setAddress(address);
				msgToSend.setDate(now);
				msgToSend.setTime(time);
                msgToSend.setCustomData(dispatchMsg.getModuleId() + "," + dispatchMsg.getModuleMessageId());
                    if(dispatchMsg.isMessageApproval()) 
                    {
                    msgToSend.save();
                    }
                        }
		}
		
		if (saveMessage)
		{
                    if(builder != null)
                    {
                        // Beta builders with messageType 1 or 2 take the id returned by
                        // SMSTransactionQueue, which is empty if none was requested. Other
                        // builders take the request's own set id. When builder is null, the set id
                        // is left unset.
                        if(builder.isBeta() && (messageType == 1 || messageType == 2))
                            sentMessageCopy.setMessageSetUniqueId(groupzMessageId);
                        else
                            sentMessageCopy.setMessageSetUniqueId(dispatchMsg.getMessageSetUniqueId());
                    }
                    
                    sentMessageCopy.setDisplayInSocietyUpdates(dispatchMsg.isDisplayInSocietyUpdates());
                    sentMessageCopy.setApartmentId(dispatchMsg.getApartmentId());
                    // This links the copy to the immediate outgoing row. A scheduled message has
                    // no such row yet, so its copy gets -1.
                    sentMessageCopy.setMessageId(msgToSend != null ? msgToSend.getId() : -1);
                    // Uses Utils.getLastSynchTime() rather than now, which for a scheduled message
                    // holds the scheduled date.
                    sentMessageCopy.setDate(Utils.getLastSynchTime());
                    sentMessageCopy.setMessageType(messageType);
                    sentMessageCopy.setFromUserId(dispatchMsg.getFromId());
                    sentMessageCopy.setMessageApproval(dispatchMsg.isMessageApproval());
                    sentMessageCopy.setUserGroupAddress(dispatchMsg.getUserGroupAddress());
                    sentMessageCopy.save();
		}
		
		return true;
	}
	
	
	/**
	 * Returns "" when the inform flag is off, the apartment id is -1, the apartment is not found
	 * or it has no administrators. Otherwise it returns one <inform> block containing a <to> entry
	 * for each administrator, with every value passed through Utils.encode.
	 */
	private static String constructInformXmlTagForMessage(DispatchMessage dispatchMsg)
	{
		String informAdminAddressXml = "";
		
		if (dispatchMsg.isInformApartmentAdministrators())
			if (dispatchMsg.getApartmentId() != -1)
			{
				Apartment apartment = ApartmentManager.getApartmentById(dispatchMsg.getApartmentId());
				
				if (apartment != null)
				{
					List<UserFlatMapping> adminUsers = ApartmentManager.getApartmentAdministrators(apartment, null);
					
					if (adminUsers.size() > 0)
					{
						informAdminAddressXml += "<inform>";
						
						for(UserFlatMapping user : adminUsers)
						{
							String name = user.getFlat().getRegisteredPerson().getName();
							String email = user.getUser().getEmail();
							String number = user.getFlat().getRegisteredPerson().getMobile();
							String prefix = user.getFlat().getRegisteredPerson().getPrefix();
							// When the flat has no contact person, the registered person stands
							// in, so contactpersonname then repeats the registered name.
							Person contactPerson = user.getFlat().getContactPerson();
							if(contactPerson==null) {
								contactPerson = user.getFlat().getRegisteredPerson();
							}
							String contactPersonName = contactPerson.getName();
							String contactPersonPrefix = contactPerson.getPrefix();

							informAdminAddressXml += "<to><name>" + Utils.encode(name) + "</name>";
							informAdminAddressXml += "<contactpersonname>" + Utils.encode(contactPersonName) + "</contactpersonname>";
							informAdminAddressXml += "<email>" + Utils.encode(email) + "</email>";
							informAdminAddressXml += "<number>" + Utils.encode(number) + "</number>";
							// Prefix tags appear only when non-empty, while name, contact name,
							// email and number are always written. An administrator with no
							// prefixes yields <to><name/>…<number/></to> with exactly those four
							// child tags.
							if (!Utils.isNullOrEmpty(prefix)){
								informAdminAddressXml += "<prefix>" + Utils.encode(prefix) + "</prefix>";
							}
							if(!Utils.isNullOrEmpty(contactPersonPrefix)){
								informAdminAddressXml += "<contactpersonprefix>" + Utils.encode(contactPersonPrefix) + "</contactpersonprefix>";
							}
							informAdminAddressXml += "</to>";
						}
						
						informAdminAddressXml += "</inform>";
					}
				}
			}
		
		return informAdminAddressXml;
	}
}
