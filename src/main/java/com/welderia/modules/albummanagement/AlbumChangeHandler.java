/*
 * Reacts to album-category notification events by composing notices and putting them on the shared
 * DispatchMessageQueue. A published album goes to every member resolved from the album's
 * user-group XML, as a combined email-and-SMS message, an email or an SMS, chosen by the society
 * profile of the event user's apartment. A public photo comment sends one shared email text to the
 * same members, from the publisher-with-mail-support or the current user. A private comment emails
 * only the user it was posted to. HTML bodies pass names, titles and comments through escapeHtml
 * and keep $ContactPersonName as a literal token.
 */
package com.welderia.modules.albummanagement;

import com.welderia.database.tables.Album;
import com.welderia.database.tables.DiscussionComment;
import com.welderia.database.tables.PrivateDiscussionComment;
import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationListener;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailAndSmsMessage;
import com.welderia.events.dispatch.EmailMessage;
import com.welderia.events.dispatch.SmsMessage;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.Utils;
import com.welderia.util.http.HttpSessionHelper;

import java.util.Collection;
import java.util.Date;

public class AlbumChangeHandler implements NotificationListener {

    private String prepareAlbumMailText(Album album, UserFlatMapping toAddress, UserFlatMapping fromAddress) {
        // The login link is taken from the recipient's apartment settings and falls back to the
        // server URL plus "/login.jsf" when that setting is empty.
        String loginLink = toAddress.getFlat().getApartment().getSettings().getLoginUrl();
        if (Utils.isNullOrEmpty(loginLink)) {
            String serverLink = HttpSessionHelper.getServerURL();
            loginLink = serverLink + "/" + "login.jsf";
        }
        // The portal name and the closing signature both come from the sender's flat, escaped for
        // the HTML body.
        String groupzName = escapeHtml(fromAddress.getFlat().getApartment().getName());
        StringBuffer messageBody = new StringBuffer();
        messageBody.append("Dear $ContactPersonName,<br>");
        messageBody.append("A new photograph album with title '" + escapeHtml(album.getTitle()) + "' has been published in " + groupzName
                + " portal.");
        messageBody.append("Please login to the portal (" + loginLink
                + ") to download the photographs and to share your valuable feedback");
        Date expiryDate = album.getExpiryDate();
        // With an expiry date the sentence ends " before it expires on <date>.<br>"; without one
        // it ends ".<br>" right after the feedback clause.
        if (expiryDate != null) {
            messageBody.append(" before it expires on " + Utils.formatDateMonthYear(expiryDate) + ".<br>");
        } else {
            messageBody.append(".<br>");
        }
        messageBody.append("<br>");
        messageBody.append("Regards<br>");
        messageBody.append(escapeHtml(fromAddress.getFlat().getRegisteredPerson().getName()));
        return messageBody.toString();
    }

    /**
     * A null value becomes the text "null". '&' is escaped too, so 'Tom & "Jo"' becomes 'Tom &amp;
     * &quot;Jo&quot;', and an existing "&lt;" becomes "&amp;lt;".
     */
    private static String escapeHtml(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            // Each input character is visited once and entities are appended to the output without
            // being re-scanned, which is why '&' can be escaped in the same pass.
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void sendEmail(Album album, UserFlatMapping toAddress, UserFlatMapping fromAddress) {
        // The title uses the raw album title; only the HTML body goes through escapeHtml.
        sendEmail(album, toAddress, fromAddress, "New Album :"+ album.getTitle(), prepareAlbumMailText(album, toAddress, fromAddress));
    }

    private void sendEmail(Album album, UserFlatMapping toAddress, UserFlatMapping fromAddress, String title, String body) {
        EmailMessage message = new EmailMessage();
        message.addToAddress(toAddress);
        message.setFromAddress(fromAddress);
        message.setTitle(title);
        message.setBody(body);
        // The message is tied to the sender's apartment, not the recipient's.
        message.setApartmentId(fromAddress.getFlat().getApartment().getId());
        DispatchMessageQueue.getInstance().addMessageToQueue(message);
    }

    private String prepareNewAlbumSmsText(Album album, UserFlatMapping toAddress, UserFlatMapping fromAddress) {
        Date expiryDate = album.getExpiryDate();
        // The SMS text is plain and unescaped and ends in "-" plus the sender's registered person
        // name; with no expiry it reads "...Please view.-<name>".
        String newItemText = "Dear $ContactPersonName, A new photograph album has been shared in groupz secured portal, Please view";
        if (expiryDate != null) {
            newItemText += " before " + Utils.formatDateMonthYear(expiryDate) + ".";
        } else {
            newItemText += ".";
        }
        newItemText += "-" + fromAddress.getFlat().getRegisteredPerson().getName();
        System.out.println("\n new album : ++ \n" +newItemText);
        return newItemText;
    }

    private void sendSms(Album album, UserFlatMapping toAddress, UserFlatMapping fromAddress) {
    	
    	System.out.println(" Inside Album send SMS");
        // Nothing is sent when the album is null or its SMS flag is off; this path has no email
        // fallback.
        if (album != null && album.isSmsFlag()) {
        	System.out.println(" Inside Album send SMS :"+album.isSmsFlag());
            sendSms(album, toAddress, fromAddress, prepareNewAlbumSmsText(album, toAddress, fromAddress));
        }
    }

    private void sendSms(Album album, UserFlatMapping toAddress, UserFlatMapping fromAddress, String text) {
        SmsMessage message = new SmsMessage();
        // Recipients are added first, so SmsMessage.addPhoneNumber's enabled, opt-out and family
        // rules decide who is listed, and setText then cuts the text to 315 characters.
        message.addPhoneNumber(toAddress);
        message.setText(text);
        message.setApartmentId(fromAddress.getFlat().getApartment().getId());
        DispatchMessageQueue.getInstance().addMessageToQueue(message);
    }

    private void sendEmailAndSms(Album album, UserFlatMapping toAddress, UserFlatMapping fromAddress) {
    	System.out.println(" Inside Album send SMS and Mail");
        // The combined message depends on the album's SMS flag; with the flag off the email goes
        // alone.
        if (album != null && album.isSmsFlag()) {
        	System.out.println(" Inside Album send SMS and Mail"+album.isSmsFlag());
            sendEmailAndSms(album, toAddress, fromAddress, prepareNewAlbumSmsText(album, toAddress, fromAddress),"New Album:"+ album.getTitle(), prepareAlbumMailText(album, toAddress, fromAddress));
        } else if (album != null) {
            sendEmail(album, toAddress, fromAddress);
        }
    }

    private void sendEmailAndSms(Album album, UserFlatMapping toAddress, UserFlatMapping fromAddress, String sms, String title, String body) {
        // One combined message carries the SMS text, mail title and HTML body for a single
        // recipient, tied to the sender's apartment.
        EmailAndSmsMessage message = new EmailAndSmsMessage();
        message.addToAddress(toAddress);
        message.setFromAddress(fromAddress);
        message.setText(sms);
        message.setTitle(title);
        message.setBody(body);
        message.setApartmentId(fromAddress.getFlat().getApartment().getId());
        DispatchMessageQueue.getInstance().addMessageToQueue(message);
    }

    @Override
    public void notify(NotificationEvent event) {
        // album events
        if (event.getEventCategory() != NotificationEvent.CATEGORY_ALBUM) {
            return;
        }
        switch (event.getEventType()) {

        // album published
        case NotificationEvent.ALBUM_PUBLISHED: {
            System.out.println("Album \"" + event.getData() + "\" published");
            // The event data is taken as the Album, and the event's user acts as publisher and
            // sender.
            Album album = (Album) event.getData();
            // The profile is read once from the event user's apartment and applies to every
            // recipient.
            SocietyProfile profile = event.getUserFlatMapping().getFlat().getApartment().getProfile();
            Collection<UserFlatMapping> users = UserGroupManager.getUserFlatMappingsFromUserGroupsXML(album.getXmlUserGroups(),
                    event.getUserFlatMapping());
            for (UserFlatMapping user : users) {
                // Each recipient gets at most one message, in priority combined, then email, then
                // SMS; a profile with both email-and-SMS and email enabled sends only the combined
                // message, and with none enabled nothing is sent.
                if (profile.isEmailAndSmsEnabled()) {
                    sendEmailAndSms(album, user, event.getUserFlatMapping());
                } else if (profile.isEmailEnabled()) {
                    sendEmail(album, user, event.getUserFlatMapping());
                } else if (profile.isSmsEnabled()) {
                    sendSms(album, user, event.getUserFlatMapping());
                }
            }
            break;
        }
        // comment added
        case NotificationEvent.ALBUM_PHOTO_COMMENT_ADDED: {
            System.out.println("Comment added for album \"" + event.getData() + "\"");
            Album album = (Album) event.getData();
            // user notifications:
            DiscussionComment comment = (DiscussionComment) event.getExtraData();
            // A missing comment ends handling without notifying anyone.
            if (comment == null) {
                return;
            }
            // This name only signs the mail; the actual sender is fromUser, resolved below.
            String fromName = event.getUserFlatMapping().getFlat().getApartment().getName() + " Mgmt.";
            // Here the login link comes from the album's apartment, with the same server URL
            // fallback as the publish mail.
            String loginLink = album.getApartment().getSettings().getLoginUrl();
            if (Utils.isNullOrEmpty(loginLink)) {
                String serverLink = HttpSessionHelper.getServerURL();
                loginLink = serverLink + "/" + "login.jsf";
            }
            // The body is built once and shared by every recipient, with $ContactPersonName left
            // as a token.
            String mailText = "Dear $ContactPersonName,<br>"
                    + escapeHtml(comment.getPostedByUser().getFlat().getRegisteredPerson().getName()) + " has commented at "
                    + comment.getTimestampFormatted() + " on a photo in the album '" + escapeHtml(album.getTitle())
                    + "' shared on " + Utils.formatDateOnly(album.getPublishedDate()) + "."
                    + "Please login into the portal "
                    + escapeHtml(comment.getPostedByUser().getFlat().getApartment().getName()) + "(" + loginLink
                    + ") to review the feedback shared.<br>Regards,<br>" + escapeHtml(fromName);
            String mailTitle = "New comment added for a photo in the album '" + album.getTitle() + "'";
            SocietyProfile profile = event.getUserFlatMapping().getFlat().getApartment().getProfile();
            Collection<UserFlatMapping> users = UserGroupManager.getUserFlatMappingsFromUserGroupsXML(album.getXmlUserGroups(),
                    event.getUserFlatMapping());
            // The sender is resolved once and used for all recipients.
            UserFlatMapping fromUser = SocietyGroupManager
                    .getPublisherWithMailSupportOrCurrentUser(event.getUserFlatMapping());
            for (UserFlatMapping user : users) {
                // Only the email flag matters for comments; SMS-only or combined settings send
                // nothing here.
                if (profile.isEmailEnabled()) {
                    sendEmail(album, user, fromUser, mailTitle, mailText);
                }
            }
            break;
        }
        // private comment added
        case NotificationEvent.ALBUM_PHOTO_PRIVATE_COMMENT_ADDED: {
            System.out.println("Private Comment added for album \"" + event.getData() + "\"");
            Album album = (Album) event.getData();
            PrivateDiscussionComment privateComment = (PrivateDiscussionComment) event.getExtraData();
            // A missing private comment stops handling with no mail sent.
            if (privateComment == null) {
                return;
            }
            String fromName = event.getUserFlatMapping().getFlat().getApartment().getName() + " Mgmt.";
            String loginLink = album.getApartment().getSettings().getLoginUrl();
            if (Utils.isNullOrEmpty(loginLink)) {
                String serverLink = HttpSessionHelper.getServerURL();
                loginLink = serverLink + "/" + "login.jsf";
            }
            // Unlike the public case, this text quotes the comment itself, escaped, and formats
            // the timestamp with Utils.formatDate.
            String mailText = "Dear $ContactPersonName,<br>"
                    + escapeHtml(privateComment.getPostedByUser().getFlat().getRegisteredPerson().getName())
                    + " has sent a private comment at " + Utils.formatDate(privateComment.getTimestamp())
                    + " on a photo in the album '" + escapeHtml(album.getTitle()) + "'. Comment is '"
                    + escapeHtml(privateComment.getComment()) + "'." + "Please login into the portal "
                    + escapeHtml(privateComment.getPostedByUser().getFlat().getApartment().getName()) + "(" + loginLink
                    + ") to reply.<br>Regards,<br>" + escapeHtml(fromName);
            String mailTitle = "New private comment added for a photo in the album '" + album.getTitle()
                    + "'";
            SocietyProfile profile = event.getUserFlatMapping().getFlat().getApartment().getProfile();
            // Exactly one email goes to the user the comment was posted to, sent from the event's
            // user, and only when email is enabled.
            if (profile.isEmailEnabled()) {
                sendEmail(album, privateComment.getPostedToUser(), event.getUserFlatMapping(), mailTitle,
                        mailText);
            }
            break;
        }
        // Any other album event type is ignored.
        default:
            break;
        }
    }

}
