/*
 * Turns document-category notification events into queued email and SMS messages. notify branches
 * on the event type: a send event for a newly targeted UserDocument produces an email and/or an
 * SMS, depending on the acting user's apartment profile; a comment event produces an HTML mail; a
 * published event is only logged. The prepare methods build the text, and a send overload fills an
 * EmailMessage, SmsMessage or EmailAndSmsMessage and adds it to the DispatchMessageQueue
 * singleton. Every text keeps the literal token "$ContactPersonName", which this class never
 * replaces.
 */
package com.welderia.modules.documentmanagement;

import com.welderia.database.tables.DiscussionComment;
import com.welderia.database.tables.Document;
import com.welderia.database.tables.PrivateDiscussionComment;
import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.UserDocument;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationListener;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailAndSmsMessage;
import com.welderia.events.dispatch.EmailMessage;
import com.welderia.events.dispatch.SmsMessage;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.util.Utils;
import com.welderia.util.http.HttpSessionHelper;

import java.util.Date;

/**
 * @description handles the notifications generated for document changes
 * like publishing a document or adding a comment.
 */
public class DocumentChangeHandler implements NotificationListener
{
	/**
	 * Replaces the five HTML-special characters with entities so that names and titles cannot
	 * break the markup, for example "A&B <x>" becomes "A&amp;B &lt;x&gt;". A null input returns
	 * null. Because each character is handled once, '&' in the input is escaped only once.
	 */
	private static String escapeHtml( String text )
	{
		if ( text == null ) {
			return null;
		}
		// The builder starts at the input length; each entity only lengthens the text, so the
		// builder grows past that as needed.
		StringBuilder escaped = new StringBuilder( text.length() );
		for ( int i = 0; i < text.length(); i++ ) {
			char c = text.charAt( i );
			switch ( c ) {
				case '<': escaped.append( "&lt;" ); break;
				case '>': escaped.append( "&gt;" ); break;
				case '&': escaped.append( "&amp;" ); break;
				case '"': escaped.append( "&quot;" ); break;
				case '\'': escaped.append( "&#39;" ); break;
				default: escaped.append( c ); break;
			}
		}
		return escaped.toString();
	}


	/**
	 * Builds the HTML body announcing a published document. The portal name comes from the
	 * sender's apartment, not the document's. For an empty type, title "Q1" and no expiry, the
	 * body reads "A new document with title 'Q1' has been published in <group> portal." followed
	 * by the login sentence ending ".<br>", a blank line and the escaped sender name.
	 */
	private String prepareDocumentMailText( UserDocument userDoc, UserFlatMapping fromAddress ) 
	{
		String loginLink = userDoc.getDocument().getApartment().getSettings().getLoginUrl();
		
		// A missing apartment login URL falls back to the current server URL plus "/login.jsf".
		if ( Utils.isNullOrEmpty( loginLink ) ) {
			String serverLink = HttpSessionHelper.getServerURL();
			loginLink = serverLink + "/" + "login.jsf";
		}
		
		String groupzName = fromAddress.getFlat().getApartment().getName();
		Date expiryDate = userDoc.getDocument().getExpiryDate();
		
		StringBuffer messageBody = new StringBuffer();
		String documentType = userDoc.getDocument().getDocumentType();
		
		if ( Utils.isNullOrEmpty( documentType ) ) {
			documentType = "document";
		}
		
		messageBody.append( "Dear $ContactPersonName,<br>" );
		// Only values taken from data (type, title, portal name, sender name) pass through
		// escapeHtml; the fixed markup and the login link are appended as they are.
		messageBody.append( "A new " + escapeHtml( documentType ) + " with title '" + escapeHtml( userDoc.getDocument().getTitle() ) + "' has been published in " + 
				escapeHtml( groupzName ) + " portal." );
		
		messageBody.append( "Please login to the portal (" + loginLink + ") to download the document and to share your valuable feedback" );
		// The sentence is closed here in both branches, either with the formatted expiry or with a
		// bare period.
		if ( expiryDate != null ) {
			messageBody.append( " before it expires on " + Utils.formatDateMonthYear( expiryDate ) + ".<br>" );
		} else {
			messageBody.append( ".<br>" );
		}
		messageBody.append( "<br>" );
		
		messageBody.append( "Regards,<br>" );
		messageBody.append( escapeHtml( fromAddress.getFlat().getRegisteredPerson().getName() ) );
		
		return messageBody.toString();
	}
	
	/**
	 * Subject is "New <type>:<title>", for example "New Photograph:Annual Day", with the type
	 * defaulting to "document". The body comes from prepareDocumentMailText.
	 */
	private void sendEmail( UserDocument userDoc, UserFlatMapping fromAddress ) 
	{
		String documentType = userDoc.getDocument().getDocumentType();
	
		if ( Utils.isNullOrEmpty( documentType ) ) {
			documentType = "document";
		}
		sendEmail( userDoc, fromAddress, "New " + documentType + ":" + userDoc.getDocument().getTitle(), 
				prepareDocumentMailText( userDoc, fromAddress ) );
	}

	/**
	 * The recipient is the mapping held by the UserDocument. The apartment id is taken from the
	 * sender's apartment.
	 */
	private void sendEmail( UserDocument userDoc, UserFlatMapping fromAddress, String title, String body )
	{
		EmailMessage message = new EmailMessage();

		message.addToAddress( userDoc.getUserFlatMapping() );
		message.setFromAddress( fromAddress );
		message.setTitle( title );
		message.setBody( body );
		message.setApartmentId( fromAddress.getFlat().getApartment().getId() );
		
		DispatchMessageQueue.getInstance().addMessageToQueue( message );
	}

	/**
	 * Same as the UserDocument overload, but the recipient is passed directly; the private-comment
	 * branch uses this to reach the comment's addressee.
	 */
	private void sendEmail( UserFlatMapping toAddress, UserFlatMapping fromAddress, String title, String body )
	{
		EmailMessage message = new EmailMessage();
	
		message.addToAddress( toAddress);
		message.setFromAddress( fromAddress );
		message.setTitle( title );
		message.setBody( body );
		message.setApartmentId( fromAddress.getFlat().getApartment().getId() );
	
		DispatchMessageQueue.getInstance().addMessageToQueue( message );
	}
	
	/**
	 * Plain-text SMS body without HTML escaping. It ends with "-<sender name>,<apartment name>",
	 * for example "...Please download before <date>.-Ravi,Green Park". Without an expiry date it
	 * reads "Please download ." instead.
	 */
	private String prepareNewDocumentSmsText( UserDocument userDoc, UserFlatMapping fromAddress )
	{
		String documentType = userDoc.getDocument().getDocumentType();
	
		if ( Utils.isNullOrEmpty( documentType ) ) {
			documentType = "document";
		}
		Date expiryDate = userDoc.getDocument().getExpiryDate();
	
		String newItemText = "Dear $ContactPersonName, A new document has been published in groupz secured portal with title " + userDoc.getDocument().getTitle() + ", Please download ";
		
		if ( expiryDate != null ) {
			newItemText += "before " + Utils.formatDateMonthYear( expiryDate ) + ".";
		} else {
			newItemText += ".";
		}
		newItemText += "-" + fromAddress.getFlat().getRegisteredPerson().getName() + 
						"," + fromAddress.getFlat().getApartment().getName();
		
		System.out.println("\n new Document publish : ++ \n" + newItemText); 
		return newItemText;
	}
		
	
	/**
	 * Nothing is queued unless the document's SMS flag is set, even when the apartment has SMS
	 * enabled.
	 */
	private void sendSms( UserDocument userDoc, UserFlatMapping fromAddress )
	{

		System.out.println(" Inside Document send SMS ");
		
		if (  (userDoc != null ) && ( userDoc.getDocument().isSmsFlag() == true ) ) {
			System.out.println(" Inside Document send SMS :" + userDoc.getDocument().isSmsFlag());
			sendSms( userDoc, fromAddress, prepareNewDocumentSmsText( userDoc, fromAddress ) );
		}

	}

	/**
	 * The phone number comes from the recipient's mapping. A custom sender id is applied only when
	 * the apartment configures a non-empty one; otherwise the message keeps whatever SmsMessage
	 * defaults to.
	 */
	private void sendSms( UserDocument userDoc, UserFlatMapping fromAddress, String text )
	{
		SmsMessage message = new SmsMessage();

		message.addPhoneNumber( userDoc.getUserFlatMapping() );
		message.setText( text );
		message.setApartmentId( fromAddress.getFlat().getApartment().getId() );
		String senderId = fromAddress.getFlat().getApartment().getSettings().getSenderSms();
		if ( senderId != null && !senderId.isEmpty() ) 
		{
			message.setSenderId(senderId);
		}
		
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}
	
	/**
	 * A single queued message carries both the SMS text and the mail title and body for the same
	 * recipient.
	 */
	private void sendEmailAndSms( UserDocument userDoc, UserFlatMapping fromAddress, String sms, String title, String body ) 
	{
		EmailAndSmsMessage message = new EmailAndSmsMessage();
	    
		message.addToAddress( userDoc.getUserFlatMapping() );
		message.setFromAddress( fromAddress );

		String documentType = userDoc.getDocument().getDocumentType();
		if ( Utils.isNullOrEmpty( documentType ) ) {
			documentType = "document";
		}

	    message.setText( sms );
		message.setTitle( title );
		message.setBody( body );
		message.setApartmentId( fromAddress.getFlat().getApartment().getId() );
		
		DispatchMessageQueue.getInstance().addMessageToQueue( message );
	}

	/**
	 * Uses the same subject format and text builders as the separate email and SMS paths, so both
	 * channels carry the same wording.
	 */
	private void sendEmailAndSms( UserDocument userDoc, UserFlatMapping fromAddress ) 
	{
		String documentType = userDoc.getDocument().getDocumentType();

		if ( Utils.isNullOrEmpty( documentType ) ) {
			documentType = "document";
		}
		sendEmailAndSms( userDoc, fromAddress, prepareNewDocumentSmsText( userDoc, fromAddress ), 
						"New " + documentType + ":" + userDoc.getDocument().getTitle(), 
						prepareDocumentMailText( userDoc, fromAddress ) );
	}

	@Override
	public void notify( NotificationEvent event )
	{               
		// category 5: document module
		if ( event.getEventCategory() == NotificationEvent.CATEGORY_DOCUMENTS ) {
			// Each case expects a particular payload: DOCUMENT_SEND and DOCUMENT_COMMENT_ADDED
			// expect a UserDocument as data; DOCUMENT_PRIVATE_COMMENT_ADDED expects a Document as
			// data and a PrivateDiscussionComment as extra data. Any other type falls through to
			// the empty default.
			switch( event.getEventType() ) {
				case NotificationEvent.DOCUMENT_PUBLISHED:
					System.out.println( "Document \"" + event.getData() + "\" published" );
	            
					break;
					
				case NotificationEvent.DOCUMENT_SEND:
					// The event's user mapping is the sender; the UserDocument names the single
					// recipient. The manager fires one such event per newly created link.
					UserDocument userDoc = (UserDocument)event.getData();
	                  	            
					System.out.println( "Document details \"" + userDoc.getDocument().getTitle() + 
											"\" to be send as SMS/Email to " + userDoc.getUserFlatMapping().getFlat().getRegisteredPerson().getMobile() );
					// Email and SMS are checked independently, so a user may get one, both or
					// neither, based on the sender's apartment profile.
					SocietyProfile profile = event.getUserFlatMapping().getFlat().getApartment().getProfile(); 
					if ( profile.isEmailEnabled() ) {
						sendEmail( userDoc, event.getUserFlatMapping() );
					}
					if ( profile.isSmsEnabled() ) {
						sendSms( userDoc, event.getUserFlatMapping() );
					}
					break;

				// One event arrives per targeted user, so this branch builds one mail each time. A
				// missing comment ends the call without sending anything.
				case NotificationEvent.DOCUMENT_COMMENT_ADDED:
					userDoc = (UserDocument)event.getData();
					DiscussionComment comment = (DiscussionComment)event.getExtraData();
				
					if ( comment == null ) {
						return;
					}
					// The signature reads as the acting user's apartment name followed by "
					// Mgmt.", for example "Green Park Mgmt.".
					String fromName = event.getUserFlatMapping().getFlat().getApartment().getName() + " Mgmt.";
					String loginLink = userDoc.getDocument().getApartment().getSettings().getLoginUrl();
				
					if ( Utils.isNullOrEmpty( loginLink ) ) {
						String serverLink = HttpSessionHelper.getServerURL();
						loginLink = serverLink + "/" + "login.jsf";
					}
					
					// The commenter's name, comment time, document title and publish date are
					// written into the text; the comment body itself is not included.
					String mailText = "Dear $ContactPersonName,<br>" + 
			                    escapeHtml( comment.getPostedByUser().getFlat().getRegisteredPerson().getName() ) + " has commented at " + 
								comment.getTimestampFormatted() + " on the document '" + escapeHtml( userDoc.getDocument().getTitle() ) + 
			                    "' shared on " + Utils.formatDateOnly( userDoc.getDocument().getPublishedDate() ) + "." + 
			                    "Please login into the portal " +
			                    escapeHtml( comment.getPostedByUser().getFlat().getApartment().getName() ) + 
			                    "(" + loginLink + ")" + " to review the feedback shared.<br>" + 
			                    "Regards,<br>" + escapeHtml( fromName );
		
					String mailTitle = "New comment added for document '" + userDoc.getDocument().getTitle() + "'";
				
					System.out.println("Comment added on document \"" + userDoc.getDocument().getTitle() + 
										"\" SMS/Email to be sent to " + userDoc.getUserFlatMapping().getFlat().getRegisteredPerson().getMobile() );
		
					profile = event.getUserFlatMapping().getFlat().getApartment().getProfile();
					if ( profile.isEmailEnabled() ) {
						// The From address is the result of this lookup on the acting user, not
						// necessarily the acting user. This branch sends no SMS.
						UserFlatMapping fromUser = SocietyGroupManager.getPublisherWithMailSupportOrCurrentUser( event.getUserFlatMapping() );
						sendEmail( userDoc, fromUser, mailTitle, mailText );
					}
					break;

				case NotificationEvent.DOCUMENT_PRIVATE_COMMENT_ADDED:
					// The recipient comes from the comment's posted-to user rather than from any
					// UserDocument, so exactly one mail is built per event.
					Document document = (Document)event.getData();
					PrivateDiscussionComment privateComment = (PrivateDiscussionComment)event.getExtraData();
					
					if ( privateComment == null ) {
						return;
					}
					
					fromName = event.getUserFlatMapping().getFlat().getApartment().getName() + " Mgmt.";
					loginLink = document.getApartment().getSettings().getLoginUrl();
					
					if ( Utils.isNullOrEmpty( loginLink ) ) {
						String serverLink = HttpSessionHelper.getServerURL();
						loginLink = serverLink + "/" + "login.jsf";
					}

					// Unlike the public-comment mail, this text includes the comment body,
					// escaped. It formats the raw timestamp with Utils.formatDate.
					mailText = "Dear $ContactPersonName,<br>" + 
							escapeHtml( privateComment.getPostedByUser().getFlat().getRegisteredPerson().getName() ) + " has sent a private comment at " + 
							Utils.formatDate( privateComment.getTimestamp() ) + " on the document '" + escapeHtml( document.getTitle() ) +
							"'. Comment is '" + escapeHtml( privateComment.getComment() ) + "'." + 
							"Please login into the portal " +
							escapeHtml( privateComment.getPostedByUser().getFlat().getApartment().getName() ) + 
							"(" + loginLink + ")" + " to reply.<br>" + "Regards,<br>" + escapeHtml( fromName );
					
					mailTitle = "New private comment added for document '" + document.getTitle() + "'";
					
					System.out.println( "Private comment added on document \"" + document.getTitle() + 
							"\" Email to be sent to " + privateComment.getPostedToUser().getUser().getEmail() );
					
					profile = event.getUserFlatMapping().getFlat().getApartment().getProfile();
					if ( profile.isEmailEnabled() ) {
						// The acting user is the sender here, without the publisher lookup used
						// for public comments.
						sendEmail( privateComment.getPostedToUser(), event.getUserFlatMapping(), mailTitle, mailText );
					}
		            
					break;
					
				default:
	 				break;
			}
		}
	}
}
