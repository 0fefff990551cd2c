/*
 * Reacts to notice events by queuing emails and SMS messages for residents. notify acts only on
 * the notices category: a publish event is only logged, and a send event checks the society
 * profile and the recipient flat's preferences before queuing an SMS and an email. A comment event
 * emails the notice's recipient about a public comment, and a private-comment event emails the
 * user the comment was posted to. Email bodies are HTML, with user-supplied names and titles
 * passed through escapeHtml. Every message is handed to the shared DispatchMessageQueue singleton
 * rather than sent directly, and the texts keep a literal $ContactPersonName token.
 */
package com.welderia.modules.noticemanagement;

import com.welderia.database.tables.DiscussionComment;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.NoticeTemplate;
import com.welderia.database.tables.PrivateDiscussionComment;
import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserNotice;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationListener;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailMessage;
import com.welderia.events.dispatch.SmsMessage;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.util.GroupzTriepon;
import com.welderia.util.Utils;
import com.welderia.util.http.HttpSessionHelper;

import java.util.Calendar;
import java.util.Date;

public class NoticeChangeHandler implements NotificationListener{
	
    /**
     * Builds the HTML body of a new-notice email for the notice's recipient, signed with the
     * sender's registered person name. Both arguments are dereferenced after the guard below, so
     * both must be non-null.
     */
    private String prepareNoticeMailText(UserNotice notice,UserFlatMapping fromAddress){
        String link="";
        if(notice!=null && fromAddress!=null)
        {
        
            // Only notices that do not require login get a direct link. It carries an id encoded
            // from the user mapping, apartment and template ids, with the expiry date, if any, as
            // timestamp. Login-required notices point to the login page instead.
            if(!notice.getNoticeTemplate().isRequiredLogin()){
                int nid = notice.getNoticeTemplate().getId();
                int uid = notice.getUserFlatMapping().getId();
                int aid = notice.getUserFlatMapping().getFlat().getApartment().getId();
                System.out.println("Notice shared to: 1. notice id:"+nid+" and userfmid:"+uid+" and apartmentid:"+aid);

                // The template id is cast to short for the encoder; ids up to 32767 keep their
                // value.
                GroupzTriepon gr = new GroupzTriepon(uid,aid,(short)nid,1);
                // The calendar is set and passed to the encoder only when the template has an
                // expiry date; otherwise setTimestamp is not called.
                Calendar cal = Calendar.getInstance();
                Date d = notice.getNoticeTemplate().getExpiryDate();
                if (d != null) {
                    cal.setTime(d);
                    gr.setTimestamp(cal);
                }
                String id = gr.encode();
                System.out.println("Id from groupzTriepon : "+id);
                String str = "/society/viewNotices.jsf?id="+id;
                // The link joins the server link URL with the viewNotices path and the encoded id.
                link = HttpSessionHelper.getServerLinkURL() + str;
                System.out.println("Link for notices: "+link);
            }
        }
	// The apartment's configured login URL is used when set; a null or empty one falls back to the
	// current server URL plus /login.jsf, so a server URL S gives S/login.jsf.
	String loginLink = notice.getNoticeTemplate().getApartment().getSettings().getLoginUrl();
        if(Utils.isNullOrEmpty(loginLink)){
            String serverLink=HttpSessionHelper.getServerURL();
            loginLink=serverLink+"/"+"login.jsf";
        }	
        String groupzName = fromAddress.getFlat().getApartment().getName();
        Date expiryDate = notice.getNoticeTemplate().getExpiryDate();
		StringBuffer messageBody = new StringBuffer();
		messageBody.append("Dear $ContactPersonName,<br>"); 
                
                // The template title is escaped, but the notice type string and the group name are
                // inserted as they are.
                messageBody.append("A new "+notice.getNoticeTemplate().getApartment().getProfileProperties().getNoticeTypeString() + " with title '" + escapeHtml(notice.getNoticeTemplate().getTemplateTitle())+"' has been published in " +groupzName +" portal.<br>");
                if(!notice.getNoticeTemplate().isRequiredLogin()){
                messageBody.append("Please click the link ("+link+") to review the notice and "+
                            " share your valuable feedback"); 
                }else{                   
                messageBody.append("Please login to the portal ("+ loginLink+") to review the notice and to share your valuable feedback"); 
                }
                // With an expiry date the sentence continues with the formatted date; without one
                // it just ends with a full stop.
                if(expiryDate!=null)
                    messageBody.append("  before it expires on ."+Utils.formatDateMonthYear(expiryDate)+".<br>");
                else
                    messageBody.append(".<br>");
                messageBody.append("<br>");
		messageBody.append("Regards,<br>");
		// The sender's registered person name is escaped before it closes the HTML body.
		messageBody.append(escapeHtml(fromAddress.getFlat().getRegisteredPerson().getName()));
		return messageBody.toString();
	}

	/**
	 * Escapes the five HTML-significant characters. For example, a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;. String.valueOf turns null into the text "null", so a null title appears
	 * literally. The builder starts at the input length and grows when entities expand it.
	 */
	private static String escapeHtml(String text){
		String value = String.valueOf(text);
		StringBuilder sb = new StringBuilder(value.length());
		for(int i=0;i<value.length();i++){
			char c = value.charAt(i);
			switch(c){
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Titles the email with the unescaped template title after the New Notice: prefix and uses the
	 * prepared body.
	 */
	private void sendEmail(UserNotice notice,UserFlatMapping fromAddress){		
		sendEmail(notice, fromAddress, "New Notice:" + notice.getNoticeTemplate().getTemplateTitle(),prepareNoticeMailText(notice,fromAddress));
	}
	
	/**
	 * Addresses the notice's own recipient, while the apartment id comes from the sender's flat,
	 * so the sender must have a flat with an apartment.
	 */
	private void sendEmail(UserNotice notice, UserFlatMapping fromAddress,String title,String body){
		EmailMessage message = new EmailMessage();
		message.addToAddress(notice.getUserFlatMapping());
		message.setFromAddress(fromAddress);
		message.setTitle(title);
		message.setBody(body);
                message.setApartmentId(fromAddress.getFlat().getApartment().getId());
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}	
	
	/**
	 * Works like the overload above but takes an explicit recipient, which the private-comment
	 * case uses because there the recipient is not the notice's user.
	 */
	private void sendEmail(UserFlatMapping toAddress, UserFlatMapping fromAddress,String title,String body){

		EmailMessage message = new EmailMessage();
		message.addToAddress(toAddress);
		message.setFromAddress(fromAddress);
		message.setTitle(title);
		message.setBody(body);
                message.setApartmentId(fromAddress.getFlat().getApartment().getId());
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}
        
        /**
         * Queues an SMS only when the notice is non-null and its template's SMS flag is set; the
         * text ends with a dash and the sender's registered person name.
         */
        private void sendSms(UserNotice notice,UserFlatMapping fromAddress){
            System.out.println(" Inside notice send SMS ");
            if(notice!=null && notice.getNoticeTemplate().isSmsFlag()){
                 System.out.println(" Inside notice send SMS :"+notice.getNoticeTemplate().isSmsFlag());
                Date expiryDate = notice.getNoticeTemplate().getExpiryDate();
		String newItemText = "Dear $ContactPersonName, A new notice has been published in groupz secured portal, Please read ";
                // With an expiry date the text gains " before " plus the formatted date and a full
                // stop; without one only a full stop is added.
                if(expiryDate!=null)
                    newItemText=newItemText+" before "+Utils.formatDateMonthYear(expiryDate)+".";
                else
                    newItemText=newItemText+".";
                newItemText = newItemText+"-" + fromAddress.getFlat().getRegisteredPerson().getName();
                sendSms(notice,fromAddress,newItemText);
            }
        }
        
	private void sendSms(UserNotice notice,UserFlatMapping fromAddress,String text){
		SmsMessage message = new SmsMessage();
                // The phone number comes from the notice's user mapping and the from number from
                // the sender's mapping, while the apartment id comes from the sender's flat.
                message.addPhoneNumber(notice.getUserFlatMapping());
		message.setFromNumber(fromAddress);
		message.setText(text);
                message.setApartmentId(fromAddress.getFlat().getApartment().getId());
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}        
	        
	@Override
	public void notify(NotificationEvent event) {
		if(event.getEventCategory()==NotificationEvent.CATEGORY_NOTICES){
			switch(event.getEventType()){
			case NotificationEvent.NOTICE_PUBLISHED:
				System.out.println("Notice \""+
						event.getData()+"\" published");
				break;
			// The event data must be a UserNotice whose recipient flat and apartment profile can
			// be loaded. The SMS is queued only if the profile enables SMS and the template asks
			// for it, and the email only if the flat wants email notifications and the profile
			// enables email, each independently of the other.
			case NotificationEvent.NOTICE_SEND: {
                                
				UserNotice notice = (UserNotice) event.getData();
				Flat flat=notice.getUserFlatMapping().getFlat();
				SocietyProfile profile = flat.getApartment().getProfile();
				System.out.println(" The send SMS : "+notice.getNoticeTemplate().isSmsFlag());
                                if(profile.isSmsEnabled() && notice.getNoticeTemplate().isSmsFlag()){
                                    System.out.println(" The send SMS call in notices ");
                                    sendSms(notice,event.getUserFlatMapping());
                                }                        
				if(flat.isEmailNotificationRequired() && profile.isEmailEnabled()){	
					System.out.println("Notice \""+	notice.getNoticeTemplate().getTemplateTitle() +
						"\" to be emailed to "+
						notice.getUserFlatMapping().getUser().getEmail());
                                    sendEmail(notice,event.getUserFlatMapping());
				}				
				// A printout is only logged with the flat's full address; nothing is queued for
				// it.
				if(flat.isNoticePrintoutRequired()){
					System.out.println("Notice "+"\""+notice.getNoticeTemplate().getTemplateTitle()+"\" should be hand delivered to "+notice.getUserFlatMapping().getFlat().getCompleteAddress());
				}
				break;
                           }
			case NotificationEvent.NOTICE_COMMENT_ADDED: {
				UserNotice notice = (UserNotice) event.getData();
				DiscussionComment comment=(DiscussionComment) event.getExtraData();
				// A missing comment returns from notify at once, so no email is built.
				if(comment==null){
					return;
				}
				// The sign-off name is the sender's apartment name followed by Mgmt.
				String fromName = event.getUserFlatMapping().getFlat().getApartment().getName()+" Mgmt.";
                                String loginLink = notice.getNoticeTemplate().getApartment().getSettings().getLoginUrl();
				if(Utils.isNullOrEmpty(loginLink)){
                                    String serverLink=HttpSessionHelper.getServerURL();
                                    loginLink=serverLink+"/"+"login.jsf";
                                }
                                String mailText = new StringBuilder().append("Dear $ContactPersonName,<br>")
                                            .append(escapeHtml(comment.getPostedByUser().getFlat().getRegisteredPerson().getName()))
                                            .append(" has commented at ")
                                            .append(comment.getTimestampFormatted())
                                            .append(" on the notice '")
                                            .append(escapeHtml(notice.getNoticeTemplate().getTemplateTitle()))
                                            .append("' shared on ")
                                            .append(Utils.formatDateOnly(notice.getNoticeTemplate().getPublishedDate()))
                                            .append(".")
                                            .append("Please login into the portal ")
                                            .append(comment.getPostedByUser().getFlat().getApartment().getName())
                                            .append("(").append(loginLink).append(")")
                                            .append(" to review the feedback shared.<br>Regards,<br>")
                                            .append(fromName).toString();
                                // The title carries the template title unescaped.
                                String mailTitle = "New comment added for notice '"+notice.getNoticeTemplate().getTemplateTitle()+"'";
				// The recipient's flat preference and its apartment profile decide whether the
				// email is queued.
				Flat flat=notice.getUserFlatMapping().getFlat();
				SocietyProfile profile = flat.getApartment().getProfile();
                                if(flat.isEmailNotificationRequired() && profile.isEmailEnabled()){
                                        System.out.println("Comment added for notice \""+notice.getNoticeTemplate().getTemplateTitle() +
                                                        "\".Email to be sent to "+
                                                        notice.getUserFlatMapping().getUser().getEmail());
                                        // The From mapping is whatever SocietyGroupManager returns
                                        // for the event's user.
                                        UserFlatMapping fromUser = SocietyGroupManager.getPublisherWithMailSupportOrCurrentUser(event.getUserFlatMapping());
                                        sendEmail(notice, fromUser, mailTitle, mailText);
			        }
				break;
			}
                        case NotificationEvent.NOTICE_PRIVATE_COMMENT_ADDED: {
				// Here the event data is a NoticeTemplate, not a UserNotice, and the extra data is
				// a PrivateDiscussionComment.
				NoticeTemplate notice = (NoticeTemplate) event.getData();
				PrivateDiscussionComment privateComment = (PrivateDiscussionComment) event.getExtraData();
				if(privateComment==null){
					return;
				}
				String fromName = event.getUserFlatMapping().getFlat().getApartment().getName()+" Mgmt.";
                                String loginLink = notice.getApartment().getSettings().getLoginUrl();
				if(Utils.isNullOrEmpty(loginLink)){
                                    String serverLink=HttpSessionHelper.getServerURL();
                                    loginLink=serverLink+"/"+"login.jsf";
                                }
                                // The private comment's own text is escaped and placed in the body
                                // along with the formatted timestamp.
                                String mailText = new StringBuilder().append("Dear $ContactPersonName,<br>")
                                            .append(escapeHtml(privateComment.getPostedByUser().getFlat().getRegisteredPerson().getName()))
                                            .append(" has sent a private comment at ")
                                            .append(Utils.formatDate(privateComment.getTimestamp()))
                                            .append(" on the notice '")
                                            .append(escapeHtml(notice.getTemplateTitle()))
                                            .append("'. Comment is '").append(escapeHtml(privateComment.getComment())).append("'.")
                                            .append("Please login into the portal ")
                                            .append(privateComment.getPostedByUser().getFlat().getApartment().getName())
                                            .append("(").append(loginLink).append(")")
                                            .append(" to reply.<br>Regards,<br>")
                                            .append(fromName).toString();
                                String mailTitle = "New private comment added for notice '"+notice.getTemplateTitle()+"'";
				// Email preferences are read from the flat of the user the comment was posted to,
				// and that user receives the email with the event's user as sender.
				Flat flat=privateComment.getPostedToUser().getFlat();
				SocietyProfile profile = flat.getApartment().getProfile();
                                if(flat.isEmailNotificationRequired() && profile.isEmailEnabled()){
                                        System.out.println("Private comment added for notice \""+notice.getTemplateTitle() +
                                                        "\".Email to be sent to "+
                                                        privateComment.getPostedToUser().getUser().getEmail());
                                        sendEmail(privateComment.getPostedToUser(), event.getUserFlatMapping(), mailTitle, mailText);
			        }
				break;
			}
			default:
				break;
			}			
		}
	}
}
