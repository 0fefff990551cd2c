/*
 * Listens for notification events and, when a user is to be told about a survey, writes an
 * invitation and queues it for dispatch. notify reacts only to the survey category. The inform
 * event carries a SurveyUserMapping as its data and the sender as the event's UserFlatMapping. The
 * sender's society profile picks a combined email-and-SMS message, email only, or SMS only, in
 * that order of preference; if none is enabled, nothing is queued. The email body holds either a
 * token link for surveys that need no login or the portal login link.
 */
package com.welderia.modules.survey;

import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.SurveyUserMapping;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationListener;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailAndSmsMessage;
import com.welderia.events.dispatch.EmailMessage;
import com.welderia.events.dispatch.SmsMessage;
import com.welderia.util.GroupzTriepon;
import com.welderia.util.Utils;
import com.welderia.util.http.HttpSessionHelper;

import java.util.Calendar;
import java.util.Date;

public class SurveyStateChangeHandler implements NotificationListener {
  
  /**
   * Builds the HTML email body. The $ContactPersonName placeholder is left in the text as it
   * stands.
   */
  private String prepareSurveyMailText(SurveyUserMapping userSurvey, UserFlatMapping fromAddress) {
    String link = "";
    // This check guards only the link block; the code after it uses both arguments without a
    // check, so they must be non-null.
    if(userSurvey != null && fromAddress != null) {
      if(userSurvey.getSurvey().isRequiredLogin() == false) {
        int sid = userSurvey.getSurvey().getId(); 
        int uid = userSurvey.getUserFlatMapping().getId();
        int aid = userSurvey.getSurvey().getApartment().getId();
        // item type 1 = survey
        GroupzTriepon gr = new GroupzTriepon(uid, aid, (short)sid, 1);
        Calendar cal = Calendar.getInstance();
        Date endDate = userSurvey.getSurvey().getEndDate();
        // With no end date, no timestamp is set on the token.
        if (endDate != null) {
          cal.setTime(endDate);
          gr.setTimestamp(cal);
        }
        String id = gr.encode();
        System.out.println("Id from groupzTriepon generated");
        // The encoded token becomes the id parameter of the survey list page, prefixed with the
        // server link URL.
        String surveyPath = "/survey/surveyList.jsf?id=" + id;
        link = HttpSessionHelper.getServerLinkURL() + surveyPath;
        System.out.println("Link for answering survey generated");
      }           
    }
    
    // The login link comes from the apartment settings, or from the server URL plus /login.jsf
    // when that setting is null or empty. It is computed even when the direct link is the one
    // placed in the text.
    String loginLink = userSurvey.getSurvey().getApartment().getSettings().getLoginUrl();
    if (Utils.isNullOrEmpty(loginLink)) {
      String serverLink = HttpSessionHelper.getServerURL();
      loginLink = serverLink  + "/" + "login.jsf";
      System.out.println("Login link :" + loginLink);
    }
    
    String groupzName = fromAddress.getFlat().getApartment().getName();
    Date expiryDate = userSurvey.getSurvey().getEndDate();
    StringBuffer messageBody = new StringBuffer();
    
    messageBody.append("Dear $ContactPersonName,<br>");
    messageBody.append("A new survey with title  '"+ userSurvey.getSurvey().getTitle() + "' has been initiated in  the "+groupzName+" portal.");
    if(userSurvey.getSurvey().isRequiredLogin() == false) {
      messageBody.append("Please click the link (" + link + ") to take part in the survey and  share your valuable feedback");
    } else {
      messageBody.append("Please login to the portal ("+loginLink+") to take part in the survey and  share your valuable feedback");    
    }
    // The expiry sentence is added only when the survey has an end date; otherwise the sentence
    // just ends.
    if(expiryDate != null) {
      messageBody.append(" before it expires on " + Utils.formatDateOnly(expiryDate) +".<br>");
    } else {
      messageBody.append(".<br>");
    }
    messageBody.append("<br>");
    messageBody.append("Regards,<br>");
    messageBody.append(fromAddress.getFlat().getRegisteredPerson().getName());
    return messageBody.toString();
  }  

  /**
   * The SMS text has no link and always asks the user to log in. The expiry date is added when one
   * is set, and the sender's name closes the message.
   */
  private String prepateNewSurveySmsText(SurveyUserMapping mapping, UserFlatMapping fromAddress) {
    String title = mapping.getSurvey().getTitle();
    String groupzName = fromAddress.getFlat().getApartment().getName();
    Date expiryDate = mapping.getSurvey().getEndDate();

    String newItemText = "Dear $ContactPersonName, A new survey with title '" + title + "' has been published in the "+groupzName+" portal, you can login and share your feedback";
    if(expiryDate != null) {
      newItemText  += "  before " + Utils.formatDateOnly(expiryDate) + ".";
    } else {
      newItemText += ".";
    }
    newItemText += "Regards - "+fromAddress.getFlat().getRegisteredPerson().getName();
    return newItemText;
  }

  /**
   * The combined message carries both the SMS text and the HTML body. It is addressed to the
   * mapping's user, and its apartment id comes from the sender's flat.
   */
  private void sendEmailAndSms(SurveyUserMapping mapping, UserFlatMapping fromAddress) {
    EmailAndSmsMessage message = new EmailAndSmsMessage();
    message.addToAddress(mapping.getUserFlatMapping());
    message.setFromAddress(fromAddress);
    message.setTitle("New Survey:" + mapping.getSurvey().getTitle());
    message.setText(prepateNewSurveySmsText(mapping, fromAddress));
    message.setBody(prepareSurveyMailText(mapping, fromAddress));
    message.setApartmentId(fromAddress.getFlat().getApartment().getId());
    DispatchMessageQueue.getInstance().addMessageToQueue(message);
  }
  
  private void sendEmail(SurveyUserMapping mapping, UserFlatMapping fromAddress) {
    EmailMessage message = new EmailMessage();
    message.addToAddress(mapping.getUserFlatMapping());
    message.setFromAddress(fromAddress);
    message.setTitle("New Survey:" + mapping.getSurvey().getTitle());
    message.setBody(prepareSurveyMailText(mapping, fromAddress));
    message.setApartmentId(fromAddress.getFlat().getApartment().getId());
    DispatchMessageQueue.getInstance().addMessageToQueue(message);    
  }
  
  /**
   * Unlike the two email variants, this message takes its apartment id from the recipient's flat.
   */
  private void sendSms(SurveyUserMapping mapping, UserFlatMapping fromAddress) {
    SmsMessage message = new SmsMessage();
    message.addPhoneNumber(mapping.getUserFlatMapping());
    message.setFromNumber(fromAddress);
    message.setText(prepateNewSurveySmsText(mapping, fromAddress));    
    message.setApartmentId(mapping.getUserFlatMapping().getFlat().getApartment().getId());
    DispatchMessageQueue.getInstance().addMessageToQueue(message);    
  }

  @Override
  public void notify(NotificationEvent event) {
    // category 3 = survey events; 300 = activated, 301 = notification requested
    if(event.getEventCategory() == NotificationEvent.CATEGORY_SURVEYS) {
      switch(event.getEventType()) {
        case NotificationEvent.SURVEY_ACTIVATED:{
          //Handle Survey activation 
          System.out.println("Survey \""+event.getData()+"\" activated");
          break;  
        }
        
        case NotificationEvent.SURVEY_INFORM_USER:{          
          SurveyUserMapping userSurvey  = (SurveyUserMapping) event.getData();
          // The sender's apartment profile picks the channel, and the combined option wins when it
          // is enabled. The log line after this is printed whether or not anything was queued.
          SocietyProfile profile = event.getUserFlatMapping().getFlat().getApartment().getProfile();
          if (profile.isEmailAndSmsEnabled()) {
            sendEmailAndSms(userSurvey, event.getUserFlatMapping());
          } else if (profile.isEmailEnabled()) {
            sendEmail(userSurvey, event.getUserFlatMapping());
          } else if (profile.isSmsEnabled()) {
            sendSms(userSurvey, event.getUserFlatMapping());
          }
          System.out.println("Survey \""+userSurvey.getSurvey().getTitle()+"\" should be notified through email+sms to "+userSurvey.getUserFlatMapping().getUser().getEmail());
          break;  
        }
        default:
          break;
      }   
    }
  }    
}
