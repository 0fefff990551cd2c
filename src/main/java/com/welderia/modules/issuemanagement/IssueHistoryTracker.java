/*
 * Turns service-request notification events into outgoing SMS and email messages and an issue
 * history record. notify is the entry point. For each issue event it builds a title (fieldName),
 * an optional status value (fieldValue) and SMS and email texts, then calls private helpers. The
 * helpers fill EmailMessage, SmsMessage or EmailAndSmsMessage objects and hand them to the
 * DispatchMessageQueue singleton. Contractor assignment also sends the contractor a direct message
 * and schedules one future escalation per configured level; the resolved event deletes the issue's
 * pending scheduled messages, and detail edits or new comments rewrite the bodies of pending
 * scheduled emails. Which channel is used follows the society profile's SMS and email flags, and
 * no state is kept between calls.
 */
package com.welderia.modules.issuemanagement;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.operations.IssueDBOperations;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.Contractor;
import com.welderia.database.tables.GBRoleDefinition;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.IssueAssignment;
import com.welderia.database.tables.IssueHistory;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.ScheduledMessages;
import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationListener;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailAndSmsMessage;
import com.welderia.events.dispatch.EmailMessage;
import com.welderia.events.dispatch.SmsMessage;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.util.GroupzTriepon;
import com.welderia.util.Utils;

import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Listener with no fields: every notify call works only from the event it receives and the records
 * reachable from its issue, so the order of events matters only through what earlier calls saved
 * to the database.
 */
public class IssueHistoryTracker implements NotificationListener
{
	/**
	 * Replaces the five HTML-special characters with entities so that user-entered titles and
	 * feedback can be embedded in HTML email bodies; null gives null. Example: A<B & 'C' becomes
	 * A&lt;B &amp; &#39;C&#39;.
	 */
	private static String escapeHtml(String text)
	{
		if(text==null) return null;
		// Presized to the input length only; each escaped character adds four to five characters,
		// so the builder grows as needed.
		StringBuilder sb=new StringBuilder(text.length());
		for(int i=0;i<text.length();i++)
		{
			char c=text.charAt(i);
			switch(c)
			{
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
	 * Queues one email addressed to the issue's owning mapping, with the filer and the follow-up
	 * user added as CC when they qualify. The body does not include the issue history; only the
	 * opening sentence differs between new and changed issues. The $ContactPersonPrefix token is
	 * written into the body as is.
	 */
	private void sendEmail(Issue issue, String issueStatus, UserFlatMapping fromAddress)
	{
		EmailMessage message=new EmailMessage();
		message.addToAddress(issue.getUserFlatMapping());
		
		UserFlatMapping filedByUser=issue.getFiledByUser();
		// The filer is copied only when the mapping, its flat and that flat's registered person
		// exist and the filer's user id differs from the issue's user id, so an owner who filed
		// their own request gets one copy, not two.
		boolean alsoSentToFiledByUser=filedByUser!=null && filedByUser.getFlat()!=null && filedByUser.getFlat().getRegisteredPerson()!=null && (filedByUser.getUser().getId()!=issue.getUser().getId());
		
		UserFlatMapping followUpUser=issue.getFollowUpUser();
		// The follow-up user is copied only when the mapping, flat and registered person exist,
		// both the mapping and its user are enabled, and the mapping's role allows following up
		// issues.
		boolean alsoSentToFollowupUser=followUpUser!=null && followUpUser.getFlat()!=null && followUpUser.getFlat().getRegisteredPerson()!=null && followUpUser.isEnabled() && followUpUser.getUser().isEnabled() && followUpUser.getRole().isFollowUpIssues();
		
		if(alsoSentToFiledByUser)
		{
			message.addCCAddress(filedByUser);
		}
		
		if(alsoSentToFollowupUser)
		{
			message.addCCAddress(followUpUser);
		}
		
		message.setFromAddress(fromAddress);
		
		message.setTitle(issueStatus);
		// STATE_NEW selects the "new service request raised" wording; any other state gets the
		// "status has changed" wording with the escaped title in quotes.
		if(issue.getState() == Issue.STATE_NEW)
			message.setBody("Dear $ContactPersonPrefix, "+"<br/>"+" A new service request "+escapeHtml(issue.getTitle()) +" is raised with the details mentioned below. Please contact customer care for any assistance. <br/>");
		else
			message.setBody("Dear $ContactPersonPrefix, "+"<br/>"+" Status of the service request '"+escapeHtml(issue.getTitle()) +"' has changed. ");
		// The apartment id comes from the issue's flat, which must be set, rather than from
		// issue.getApartment().
		message.setApartmentId(issue.getFlat().getApartment().getId());
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}

	/**
	 * Queues one combined message: smsBody becomes the SMS text, and the email body wraps smsBody
	 * together with the issue header and history HTML. Recipients follow the same rules as
	 * sendEmail, with the follow-up user added as CC before the filer.
	 */
	private void sendEmailAndSms(Issue issue, String issueStatus, String smsBody, UserFlatMapping fromAddress)
	{
		EmailAndSmsMessage message=new EmailAndSmsMessage();
		message.addToAddress(issue.getUserFlatMapping());
		UserFlatMapping filedByUser=issue.getFiledByUser();
		boolean alsoSentToFiledByUser=filedByUser!=null && filedByUser.getFlat()!=null && filedByUser.getFlat().getRegisteredPerson()!=null && (filedByUser.getUser().getId()!=issue.getUser().getId());
		
		UserFlatMapping followUpUser=issue.getFollowUpUser();
		boolean alsoSentToFollowupUser=followUpUser!=null && followUpUser.getFlat()!=null && followUpUser.getFlat().getRegisteredPerson()!=null && followUpUser.isEnabled() && followUpUser.getUser().isEnabled() && followUpUser.getRole().isFollowUpIssues();
		
		if(alsoSentToFollowupUser)
		{
			message.addCCAddress(followUpUser);
		}
		
		if(alsoSentToFiledByUser)
		{
			message.addCCAddress(filedByUser);
		}
		
		message.setFromAddress(fromAddress);
		
		message.setTitle(issueStatus);
		
		message.setText("Dear $ContactPersonName, "+ smsBody);
		// Header and history HTML are built by IssueManagementManager on each call, so the email
		// reflects the issue as stored at send time.
		String msg=IssueManagementManager.issueHeaderinformation(issue)+IssueManagementManager.getUpdatedIssueInformationHistoryString(issue);
		StringBuffer sbf=new StringBuffer();
		sbf.append("<html><body><br>"+smsBody+"<br>"+msg+"</body></html>");
		// The greeting is placed before the html element, so the final body starts with "Dear
		// $ContactPersonName, " followed by the whole HTML document.
		message.setBody("Dear $ContactPersonName, "+  sbf.toString() );
		System.out.println("\n\n\n SEND email and sms function :-- "+smsBody);
		message.setApartmentId(issue.getFlat().getApartment().getId());
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}

	/**
	 * Same recipients and SMS text as sendEmailAndSms, but the email part uses the separate
	 * emailBody prepared by notify for completion and closure, which can hold feedback links that
	 * the SMS text does not carry.
	 */
	private void sendEmailAndSmsSRCompletionAndClosure(Issue issue, String issueStatus, String smsBody, String emailBody, UserFlatMapping fromAddress){
		EmailAndSmsMessage message=new EmailAndSmsMessage();
		message.addToAddress(issue.getUserFlatMapping());		
		UserFlatMapping filedByUser=issue.getFiledByUser();
		boolean alsoSentToFiledByUser=filedByUser!=null && filedByUser.getFlat()!=null && filedByUser.getFlat().getRegisteredPerson()!=null && (filedByUser.getUser().getId()!=issue.getUser().getId());		
		UserFlatMapping followUpUser=issue.getFollowUpUser();
		boolean alsoSentToFollowupUser=followUpUser!=null && followUpUser.getFlat()!=null && followUpUser.getFlat().getRegisteredPerson()!=null && followUpUser.isEnabled() && followUpUser.getUser().isEnabled() && followUpUser.getRole().isFollowUpIssues();
		
		if(alsoSentToFollowupUser){
			message.addCCAddress(followUpUser);
		}
		
		if(alsoSentToFiledByUser){
			message.addCCAddress(filedByUser);
		}
		
		message.setFromAddress(fromAddress);
		
		message.setTitle(issueStatus);
		
		message.setText("Dear $ContactPersonName, "+ smsBody);
		
		String msg=IssueManagementManager.issueHeaderinformation(issue)+IssueManagementManager.getUpdatedIssueInformationHistoryString(issue);
		
		StringBuffer sbf=new StringBuffer();
		// emailBody is inserted without escaping because notify builds it as HTML, including
		// anchor tags for the feedback link.
		sbf.append("<html><body><br>"+emailBody+"<br>"+msg+"</body></html>");
		
		message.setBody("Dear $ContactPersonName, "+ sbf.toString() );
		
		message.setApartmentId(issue.getFlat().getApartment().getId());
		
		DispatchMessageQueue.getInstance().addMessageToQueue(message);		
	}
	
	/**
	 * Queues one SMS to the owner, the qualifying follow-up user and the qualifying filer. The
	 * issueStatus argument becomes the SMS text; notify passes smsBody here, not the title.
	 */
	private void sendSms(Issue issue, String issueStatus, UserFlatMapping fromAddress)
	{
		SmsMessage message=new SmsMessage();
		message.addPhoneNumber(issue.getUserFlatMapping());
		
		UserFlatMapping filedByUser=issue.getFiledByUser();
		boolean alsoSentToFiledByUser=filedByUser!=null && filedByUser.getFlat()!=null && filedByUser.getFlat().getRegisteredPerson()!=null && filedByUser.getUser().getId()!=issue.getUser().getId();
		
		UserFlatMapping followUpUser=issue.getFollowUpUser();
		boolean alsoSentToFollowupUser=followUpUser!=null && followUpUser.getFlat()!=null && followUpUser.getFlat().getRegisteredPerson()!=null && followUpUser.isEnabled() && followUpUser.getUser().isEnabled() && followUpUser.getRole().isFollowUpIssues();
		
		if(alsoSentToFollowupUser)
		{
			message.addPhoneNumber(followUpUser);
		}
		
		if(alsoSentToFiledByUser)
		{
			message.addPhoneNumber(filedByUser);
		}
		
		message.setText(issueStatus);
		
		// fromAddress must have a flat with a registered person, because the sender name and
		// mobile number are read from that person.
		Person fromPerson=fromAddress.getFlat().getRegisteredPerson();
		message.setFromNumber(fromPerson.getName(), fromPerson.getMobile(), fromAddress);
		message.setApartmentId(issue.getFlat().getApartment().getId());
		
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}

	/**
	 * Sends the assignment text to a contractor: an SMS first and, when an email address is set,
	 * an email with the same text. Neither copy is saved to the sent folder.
	 */
	private void sendMessageToContractor(Issue issue, Contractor contractor, String messageText, UserFlatMapping fromAddress)
	{
		String mobile=contractor.getMobileNumber();
		
		// Without a mobile number nothing is sent to the contractor
		if(Utils.isNullOrEmpty(mobile))
		{
			return;
		}
		
		SmsMessage message=new SmsMessage();
		Person fromPerson=fromAddress.getFlat().getRegisteredPerson();
		message.setFromNumber(fromPerson.getName(), fromPerson.getMobile(), fromAddress);
		message.addPhoneNumber(contractor.getName(), mobile);
		message.setText(messageText);
		message.setSaveCopyToSentFolder(false);
		message.setApartmentId(issue.getFlat().getApartment().getId());
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
		
		// Reached only when a mobile number exists, so a contractor who has an email address but
		// no mobile number receives neither message.
		String email=contractor.getEmail();
		System.out.println(" 1. Technician Email :-->> "+email);
		if(!Utils.isNullOrEmpty(email))
		{
			System.out.println(" 2. Technician Email is not null inside function processing  :-->> "+email);
			EmailMessage emailMessage=new EmailMessage();
			emailMessage.addToAddress(contractor.getName(),email);
			emailMessage.setFromAddress(fromAddress);
			emailMessage.setTitle("New Issue assigned : "+issue.getTitle());
			emailMessage.setSaveCopyToSentFolder(false);
			// messageText is plain text built from the issue, so it is escaped before being used
			// as an HTML email body.
			emailMessage.setBody(escapeHtml(messageText));
			emailMessage.setApartmentId(issue.getFlat().getApartment().getId());
			DispatchMessageQueue.getInstance().addMessageToQueue(emailMessage);
		}
	}
	
	/**
	 * Schedules the escalation notice for one level of an assignment. Levels 1 to 4 pick the
	 * contractor's matching escalation name, number and email; any other level leaves all three
	 * null, so nothing is queued. The SMS and the email both carry the given future date and time,
	 * the ESCALATION module id, the issue id as module message id and the assignment id as
	 * reference.
	 */
	private void sendContractorEscalationMessage(Issue issue, IssueAssignment assignment, Date date, Time time, int esclationLevel, UserFlatMapping fromAddress)
	{
		Contractor contractor=assignment.getContractor();
		String name=null;
		String number=null;
		String email=null;
		switch(esclationLevel)
		{
			case 1: 
				name=contractor.getLevelOneEscalationName(); number=contractor.getLevelOneEscalationNumber(); email=contractor.getLevelOneEscalationEmail(); break;
			case 2: 
				name=contractor.getLevelTwoEscalationName(); number=contractor.getLevelTwoEscalationNumber(); email=contractor.getLevelTwoEscalationEmail(); break;
			case 3: 
				name=contractor.getLevelThreeEscalationName(); number=contractor.getLevelThreeEscalationNumber(); email=contractor.getLevelThreeEscalationEmail(); break;
			case 4: 
				name=contractor.getLevelFourEscalationName(); number=contractor.getLevelFourEscalationNumber(); email=contractor.getLevelFourEscalationEmail(); break;
		}
		
		
		UserFlatMapping followUpUser=issue.getFollowUpUser();
		boolean alsoSentToFollowupUser=followUpUser!=null && followUpUser.getFlat()!=null && followUpUser.getFlat().getRegisteredPerson()!=null && followUpUser.isEnabled() && followUpUser.getUser().isEnabled() && followUpUser.getRole().isFollowUpIssues();
		
		// A number must be non-empty and longer than four characters; for example 1234 is skipped
		// while 12345 is used.
		if(!Utils.isNullOrEmpty(number) && number.length()>4)
		{
			Logger.getLogger().log("Scheduling escalation level "+ esclationLevel +" message for issue "+ assignment.getIssue().getIssueId() +" to "+name+" ["+number+"] at "+date);
			
			SmsMessage message=new SmsMessage();
			message.addPhoneNumber(name, number);
			// SMS text is plain, so the title is not escaped; $Name is left as a token in the
			// text.
			String messageText="Dear $Name, "+"Escalation level : "+esclationLevel+" against "+contractor.getName()+" of "+issue.getApartment().getName()+" did not complete the assigned SR# "+issue.getIssueId()+ "("+issue.getTitle()+")."+"More details on email.";
			message.setText(messageText);
			message.setSaveCopyToSentFolder(false);
			message.setScheduledFutureDate(date);
			message.setScheduledFutureTime(time);
			message.setApartmentId(issue.getFlat().getApartment().getId());
			message.setReferenceId(assignment.getId());
			message.setModuleId(ScheduledMessages.ESCALATION);
			message.setModuleMessageId(issue.getId());
			
			// Records which contractor and level the message belongs to, for example
			// ContractorId=7,EscLevel=2.
			message.setCustomData("ContractorId="+contractor.getId()+",EscLevel="+esclationLevel);
			
			Person fromPerson = fromAddress.getFlat().getRegisteredPerson();
			message.setFromNumber(fromPerson.getName(), fromPerson.getMobile(), fromAddress);
			
			// Only the follow-up user is added to escalations; the owner and the filer are not
			// told.
			if(alsoSentToFollowupUser)
			{
				message.addPhoneNumber(followUpUser);
			}
			
			DispatchMessageQueue.getInstance().addMessageToQueue(message);
		}
		
		if(!Utils.isNullOrEmpty(email))
		{
			Logger.getLogger().log("Scheduling escalation level "+ esclationLevel +" message for issue "+assignment.getIssue().getIssueId() +" to "+name+" ["+email+"] at "+date);

			EmailMessage emailMessage=new EmailMessage();
			emailMessage.addToAddress(name, email);
			emailMessage.setFromAddress(fromAddress);
			emailMessage.setScheduledFutureDate(date);
			emailMessage.setScheduledFutureTime(time);
			emailMessage.setTitle("Escalation Level ("+esclationLevel+") against "+ contractor.getName() +" for SR# "+issue.getIssueId()+" - " + issue.getApartment().getName()+".");
			emailMessage.setSaveCopyToSentFolder(false);
			
			emailMessage.setModuleId(ScheduledMessages.ESCALATION);
			emailMessage.setModuleMessageId(issue.getId());
			emailMessage.setReferenceId(assignment.getId());
			
			emailMessage.setCustomData("ContractorId="+contractor.getId()+",EscLevel="+esclationLevel);
			
			// The "expected to have been completed by" date is the scheduled send date itself,
			// formatted by Utils.formatDate, so each level states its own deadline.
			String emailText="This is an automated escalation message."+"<br>"+contractor.getName()+" did not complete the SR# "+issue.getIssueId()+" : '"+escapeHtml(issue.getTitle())+"' on time."+"<br>"+"It is expected to have been completed by "+Utils.formatDate(date)+" - "+issue.getApartment().getName()+".";
			emailText=emailText+IssueManagementManager.issueHeaderinformation(issue)+IssueManagementManager.getUpdatedIssueInformationHistoryString(issue);
			emailMessage.setBody(emailText);
			
			if(alsoSentToFollowupUser)
			{
				emailMessage.addCCAddress(followUpUser);
			}
			
			emailMessage.setApartmentId(issue.getFlat().getApartment().getId());
			DispatchMessageQueue.getInstance().addMessageToQueue(emailMessage);
		}
	}

	
	/**
	 * Loads every future scheduled message stored for the issue's database id, logs the count,
	 * then deletes each record one by one. notify calls it when an issue is resolved, so pending
	 * escalations for that issue are not sent afterwards. An empty list just logs zero.
	 */
	public static void deleteFutureScheduledMessagesForIssue(Issue issue)
	{
		List<ScheduledMessages> messages=IssueDBOperations.getFutureScheduledMessagesForIssue(issue.getId());
		
		Logger logger=Logger.getLogger();
		logger.log(messages.size()+" future messages are scheduled for the issue '"+ issue.getTitle()+"'("+issue.getIssueId()+")");
		
		Iterator<ScheduledMessages> iterator=messages.iterator();
		while(iterator.hasNext())
		{
			ScheduledMessages message=iterator.next();
			logger.log("Deleting message to be sent to "+ message.getAddress());
			message.delete();
		}
	}
	
	
	/**
	 * Returns the text between the first <subject> and the first </subject> tag, or an empty
	 * string for null input or when the end tag is missing or comes too early. Example:
	 * <subject>Hi</subject> gives start 0+9=9 and end 11, so the result is "Hi".
	 */
	public static String extractSubject(String emailMesg)
	{
		String subjectString = new String();
		int subStart = -1;
		int subEnd = -1;
		String startTag = "<subject>";
		String endTag = "</subject>";
		
		if(emailMesg == null) return subjectString;
		// The start index points just past the opening tag, so the tag itself is not part of the
		// result.
		subStart = emailMesg.indexOf(startTag)+startTag.length();
		subEnd = emailMesg.indexOf(endTag);

		if((subStart < 0) || (subEnd < 0) || (subStart > subEnd))
			return subjectString;
		subjectString = emailMesg.substring(subStart, subEnd);
		
		return subjectString;
	}

	
	/**
	 * Rebuilds the stored text of every pending scheduled email for the issue so that it carries
	 * the current issue header and history. The subject is kept from the stored message. The
	 * stored format is <subject>…</subject><body>encoded text</body><type>html</type>. notify
	 * calls this after a detail edit or a new comment.
	 */
	public static void updateFutureScheduledMessagesAttachmentForIssue(Issue issue)
	{
		List<ScheduledMessages> messages=IssueDBOperations.getFutureScheduledMessagesForIssue(issue.getId());
		
		Logger logger=Logger.getLogger();
		logger.log(messages.size()+" future messages attachments are updated for service request '"+ issue.getTitle()+"'("+issue.getIssueId()+")");
		
		// Built once and shared by every message in the loop; when it is null or empty no message
		// is touched, even if some are scheduled.
		String issueHistoryAsHtml= IssueManagementManager.issueHeaderinformation(issue)+IssueManagementManager.getUpdatedIssueInformationHistoryString(issue);
		
		if(!Utils.isNullOrEmpty(issueHistoryAsHtml))
		{
			Iterator<ScheduledMessages> iterator=messages.iterator();
			while(iterator.hasNext())
			{
				ScheduledMessages message=iterator.next();
				// Only email messages carry the issue history
				if(message.getMessageType()==0){
					// The rewritten text says "The technician" instead of the contractor's name,
					// and its deadline is each message's own scheduled time, so different levels
					// keep different dates.
					String emailText="This is an automated escalation message."+"<br>"+"The technician did not complete the SR# "+issue.getIssueId() +" : '"+escapeHtml(issue.getTitle())+"' on time."+ "<br/>"+"It is expected to have been completed by "+Utils.formatDate(message.getScheduledTime())+" - "+issue.getApartment().getName()+".";
					String sm=extractSubject(message.getMessage());
					
					String subject = "<subject>"+sm +"</subject>"; 

					// Only the body is passed through Utils.encode; the subject is written back
					// exactly as extracted.
					String msg = "<body>"+Utils.encode(emailText+issueHistoryAsHtml  ) +"</body>"; 
					String type = "<type>html</type>";
					
					message.setMessage(subject+msg+type);
					
					logger.log("New Modified escalation scheduled message is "+ issueHistoryAsHtml);
					// Each rewritten record is saved on its own, so a failure partway leaves the
					// earlier messages already updated.
					message.save();
				}				
			}
		}
	}
	
	/**
	 * Notifies every mapping in the issue's apartment that holds at least the CAN_TRACK_ISSUES
	 * role. title serves as the SMS text and the email subject, and messageText is the email body;
	 * both are chosen by eventType and stay empty for any other event type. assignment is read
	 * only for the assigned and auto-assigned events, so null is accepted for the others.
	 */
	private void sendMessageToUsersWhoTrackIssues(Issue issue, int eventType, IssueAssignment assignment){
		List<UserFlatMapping> issueTrackUsers=DBOperations.getUsersWhoAtleastHaveRole(issue.getApartment(), GBRoleDefinition.CAN_TRACK_ISSUES);
		String title = "";
		
		// Creator details come out as block-door,name,apartment, for example B-12,Name,Apt, and
		// need the owning mapping's flat and its registered person to be present.
		String issueCreatorDetails=issue.getUserFlatMapping().getFlat().getBlockStreetDetails()+"-"+issue.getUserFlatMapping().getFlat().getDoorNo()+","+issue.getUserFlatMapping().getFlat().getRegisteredPerson().getName()+","+issue.getUserFlatMapping().getFlat().getApartment().getName();
		if(eventType == NotificationEvent.ISSUE_CREATED){
			System.out.println(" %%%% sendMessageToUsersWhoTrackIssues  inside new sr creation %%%% ");
			title = "New Service Request raised: ("+ issue.getIssueId()+")-'"+issue.getTitle() +"'"+","+issueCreatorDetails;
		} else if (eventType == NotificationEvent.ISSUE_CONTRACTOR_ASSIGNED){
			System.out.println(" @@@@ Send message to user who track issues : technician assigned ");
			title = "Technician assigned to Service Request : ["+issue.getIssueId()+"] - '"+ issue.getTitle()+"'";
		} else if (eventType == NotificationEvent.ISSUE_MARKED_INVALID){
			title = "Service Request : ["+ issue.getIssueId()+"] - '"+issue.getTitle() +"' is marked as invalid";
		} else if(eventType == NotificationEvent.ISSUE_CONTRACTOR_AUTOASSIGNED){
			title="New Service Request raised: (" + issue.getIssueId()+")-'"+issue.getTitle() +"'"+","+issueCreatorDetails+","+"Assigned to "+ assignment.getContractor().getName();
			System.out.println(" #### Send message to user who track issues : technician auto  assigned " + title);		
		}else if(eventType == NotificationEvent.ISSUE_USER_NOTSATISFIED){
			title= "Escalation Alert: Service Request SR#["+issue.getIssueId()+"]-'"+issue.getTitle()+"' is marked as \"Not satisfactory\" by "+issueCreatorDetails+""+","+"with feedback-"+'"'+issue.getFeedBack()+'"'+".";	
			
			System.out.println("\n MessageText title  :-->> "+title + " LENGTH -->> "+title.length());
					
			// Shorten the SMS text to 155 characters
			String msgText = "";			
			// A title of 155 characters or more is cut to its first 155 and gets "...." added,
			// giving 159 characters; a 154-character title is kept as it is.
			if(title.length()>=155){
			 msgText=  title.substring(0, 155)+"....";
			}else{
				msgText = title;
			}
			System.out.println("\n Final SMS  Message to pass :-->> "+msgText);
			title = msgText;
			System.out.println("\n\n\n Final SMS  Message to pass :-->> "+msgText +" Length :-->> "+msgText.length());
			
			System.out.println(" \n\n #### Final  Send message to user who track issues  NOT SATISFIED TTILE :--->  "+title + " title length :-->> "+title.length());
		
		}
		
		// The sender is the society publisher when one exists, otherwise the issue's owning
		// mapping.
		UserFlatMapping fromUser= SocietyGroupManager.getSocietyPublisher(issue.getApartment(), null);
		if(fromUser == null){
			fromUser = issue.getUserFlatMapping();
		}
		SocietyProfile profile = issue.getApartment().getProfile();
		String attachment = null;
		// SMS and email are decided separately per recipient, so with both profile flags set each
		// tracker gets two messages; isEmailAndSmsEnabled is not consulted here.
		for(UserFlatMapping user : issueTrackUsers){
			String messageText = "";
			
			// Built inside the loop because each body opens with the recipient's own registered
			// name.
			if(eventType == NotificationEvent.ISSUE_CREATED){
				messageText="Dear "+user.getFlat().getRegisteredPerson().getName()+",\n"+"New Service Request '" +escapeHtml(issue.getTitle()) +"' is created for category "+ issue.getCategory()+ " by [" + issueCreatorDetails+"]" + " at " +Utils.formatDate(issue.getFiledDate())+"."; 
				messageText+="<br/><br/>" +IssueManagementManager.issueHeaderinformation(issue);
			} else if (eventType == NotificationEvent.ISSUE_CONTRACTOR_ASSIGNED){
				messageText= "Dear "+user.getFlat().getRegisteredPerson().getName()+",\n"+"Technician '" +assignment.getContractor().getName()+" 'assigned to Service Request '" +escapeHtml(issue.getTitle()) +"'."; 
			} else if (eventType == NotificationEvent.ISSUE_MARKED_INVALID){
				messageText = "Dear "+user.getFlat().getRegisteredPerson().getName()+",\n"+"Service Request '"+ escapeHtml(issue.getTitle())+"' is marked as invalid."; 
			} else if(eventType == NotificationEvent.ISSUE_CONTRACTOR_AUTOASSIGNED){
				messageText="Dear "+user.getFlat().getRegisteredPerson().getName()+",\n"+"New Service Request '(" +issue.getIssueId()+")-'" +escapeHtml(issue.getTitle()) +"' is created for category "+ issue.getCategory()+" (Technician Assigned : "+ assignment.getContractor().getName()+")"+"<br/>" +". Please use "+issue.getIssueId()+" as your reference for future correspondence."+issue.getUserFlatMapping().getFlat().getBlockStreetDetails()+"-"+issue.getUserFlatMapping().getFlat().getDoorNo()+","+issue.getUserFlatMapping().getFlat().getApartment().getName()+"<br/><br/>"
				+IssueManagementManager.issueHeaderinformation(issue)+IssueManagementManager.getUpdatedIssueInformationHistoryString(issue); 
			}else if(eventType == NotificationEvent.ISSUE_USER_NOTSATISFIED){
				messageText="\nDear "+user.getFlat().getRegisteredPerson().getName()+",\n"+"Service Request '(" +issue.getIssueId()+")-'" +escapeHtml(issue.getTitle()) +"' is marked as "+'"'+"Not satisfactory"+'"'+","+issue.getUserFlatMapping().getFlat().getBlockStreetDetails()+"-"+issue.getUserFlatMapping().getFlat().getDoorNo()+","+issue.getUserFlatMapping().getFlat().getApartment().getName()+","+"with feedback-"+'"'+escapeHtml(issue.getFeedBack())+'"'+".";
				messageText=messageText+"<br/><br/>"+IssueManagementManager.issueHeaderinformation(issue)+IssueManagementManager.getUpdatedIssueInformationHistoryString(issue);
				
			}
			if(profile.isSmsEnabled()){
				SmsMessage message=new SmsMessage();
				message.addPhoneNumber(user);
				message.setFromNumber(fromUser);
				// The SMS carries the short title, never messageText, so no HTML reaches the
				// phone.
				message.setText(title);
				message.setApartmentId(issue.getFlat().getApartment().getId());
				
				DispatchMessageQueue.getInstance().addMessageToQueue(message);				
			}
			
			if(profile.isEmailEnabled()){
				EmailMessage message = new EmailMessage();
				message.addToAddress(user);
				message.setFromAddress(fromUser);
				
				message.setTitle(title);
				message.setBody(messageText);
				message.setApartmentId(issue.getFlat().getApartment().getId());
				
				DispatchMessageQueue.getInstance().addMessageToQueue(message);	
			}
		}
	}

	
	/**
	 * Handles only issue-category events, reading the Issue from the event data. The switch fills
	 * fieldName, fieldValue, smsBody and emailBody and calls any event-specific helpers. When
	 * fieldName is set, it then sends the owner notice if the event type qualifies, saves an
	 * IssueHistory row and refreshes scheduled emails for edits and comments. The marked-invalid
	 * and not-satisfied events set no fieldName, so they reach only their helpers and write no
	 * history.
	 */
	public void notify(NotificationEvent event) 
	{
		// Only issue events are tracked
		if(event.getEventCategory()==NotificationEvent.CATEGORY_ISSUES)
		{
			String fieldName=null;
			String fieldValue=null;
			String smsBody=null;
			String emailBody = "";
			
			// The event data must be an Issue; any other type fails the cast with a
			// ClassCastException.
			Issue issue=(Issue)event.getData();
			
			switch(event.getEventType())
			{
				case NotificationEvent.ISSUE_CREATED: 
					fieldName="New Service Request raised: ["+issue.getIssueId()+"] - '"+issue.getTitle()+"'"; smsBody="New Service Request Created for category " + issue.getCategory()+". Please use "+issue.getIssueId()+" as your reference for future correspondence."+issue.getUserFlatMapping().getFlat().getBlockStreetDetails()+"-"+issue.getUserFlatMapping().getFlat().getDoorNo()+","+issue.getUserFlatMapping().getFlat().getApartment().getName();
					// Trackers are notified during the switch, before the owner's message is
					// queued below.
					sendMessageToUsersWhoTrackIssues(issue, event.getEventType(), null); break;
				case NotificationEvent.ISSUE_DETAILS_MODIFIED: 
					// Needs a non-null event user, whose user name is recorded; this event is not
					// in either send list below, so it produces history and a refresh of scheduled
					// emails only.
					fieldName="Details modified for service request : ["+issue.getIssueId()+"] - '"+issue.getTitle()+"' (Category="+issue.getCategory()+" , State="+issue.getStateString()+" , type= "+issue.getIssueTypeString()+" , Priority = "+issue.getPriorityString()+") by "+ event.getUserFlatMapping().getUser().getUserName();smsBody="Your service request " + issue.getIssueId()+" is been updated. Please login to the portal to view the details.";break;
				case NotificationEvent.ISSUE_COMPLETED: 
				{
					fieldName="Service Request completed: ["+issue.getIssueId()+"] - '"+issue.getTitle()+"'.";
					// Elapsed-time text computed by Utils from the completed time and the filed
					// date, and reused in both the email and the SMS.
					String issueCompletion=Utils.issueCompletionTime(issue.getCompletedTime(), issue.getFiledDate());
					// A missing event user is recorded as a completion made via SMS.
					if(event.getUserFlatMapping()!=null)
						fieldValue="Status changed by " + event.getUserFlatMapping().getUser().getUserName();
					else
						fieldValue="Status changed to Complete via SMS";
					
					ApartmentSettings compAptSettings=ApartmentManager.getApartmentSettings(issue.getApartment().getId());
				
					String compSmsText="";
				
					if(compAptSettings !=null){
						
						String loginURL = compAptSettings.getReturnUrl();
						if(compAptSettings!=null && loginURL!=null && !loginURL.isEmpty() )
						{
							System.out.println(" login Portal "+ loginURL );
						}
					}
				
					// For completion the extra data is the server address string used to build the
					// feedback links; it may be null or blank.
					String facesadr=(String)event.getExtraData();
					try
					{					
						int groupzId = issue.getApartment().getId();
						int memberId = issue.getFiledByUser().getId();
						int groupzSRId = issue.getIssueId(); 
						
						// The link id is encoded from the filer mapping id, apartment id and issue
						// id. The (short) cast keeps only the low 16 bits, so issue id 40000
						// becomes -25536.
						GroupzTriepon gr =new  GroupzTriepon(memberId,groupzId,(short)groupzSRId,1);
						Calendar cal = Calendar.getInstance();
					
						Date dt = issue.getFiledDate();
						cal.setTime(dt);
						// The token timestamp is the issue's filed date, not the current time.
						gr.setTimestamp(cal);
						
						String id = gr.encode();
						
						String finalSRURL = "";
						
						String st = " to provide us your valuable feedback - ";
						String feedbackURL = "";
						
						// A null or blank address skips link building; facesadr is set to one
						// space, which the check after the try block still treats as blank, so the
						// portal-login wording is used.
						if(facesadr != null && !facesadr.trim().isEmpty())
						{
							// Without feedback yet, the link points to the SRURL page and asks for
							// feedback; once feedback exists, the SRFeedback page is linked
							// instead. Exactly one of the two branches runs.
							if(!issue.isFeedbackReceived())
							{
								System.out.println("\n Faces server address :--->> "+facesadr);
								feedbackURL = "/society/SRURL.jsf"+"?id="+id;
								StringBuffer sbf =new StringBuffer();
								
								String s ="";
								if(facesadr.substring(0,4).matches("http"))
								{
									s = facesadr;
								}
								else
								{
									s ="http://" +facesadr;
								}
								String srNewFeedbackURl = s + feedbackURL;
							
								sbf.append("<b style=font-size:13pt><a href="+srNewFeedbackURl+">here</a></b>");
								compSmsText=compSmsText+sbf.toString()+st;
							}	
							
							if(issue.isFeedbackReceived())
							{
								finalSRURL = "/society/SRFeedback.jsf"+"?id="+id;
								StringBuffer sbf =new StringBuffer();
								
								String s1 ="";
								if(facesadr.substring(0,4).matches("http"))
								{
									s1 = facesadr;
								}
								else
								{
									s1 ="http://" +facesadr;
								}
								
								String srFeedbackReceivedURL = s1+finalSRURL;
								sbf.append("<b style=font-size:13pt><a href="+srFeedbackReceivedURL+">here</a></b>");
								compSmsText=compSmsText+sbf.toString()+" - ";
								System.out.println("\n \n Completion  Feedback already received URL :--->"+compSmsText);
							}									
						}
						else
						{
							facesadr = " ";
							compSmsText = facesadr;
							System.out.println("Completion Feedback already received URL is empty due to url null  :--->"+compSmsText);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						
						System.out.println("Error occured in url function :-- > "+e.getMessage());
						facesadr = null;
					}
					
					System.out.println("\n\n Final feedback URL for email and SMS :-- > "+ compSmsText);
					
					// The apartment name is appended whether or not a link was built.
					compSmsText=compSmsText+issue.getApartment().getName()+".";
					StringBuffer sbi=new StringBuffer();
					sbi.append("<html><body> <br></body></html>");
					
					// Chooses the email text with the link when an address survived, otherwise the
					// portal-login text; the SMS below never carries a link.
					if(facesadr != null && !facesadr.trim().isEmpty())
					{
						emailBody="Your service request #("+ issue.getIssueId()+") has been completed within "+issueCompletion+"."+ sbi.toString()+" Please click "+compSmsText; 
					}
					else
					{
						
						emailBody=" Your service request #("+ issue.getIssueId()+") has been completed within "+issueCompletion+sbi.toString()+". Please login to the portal to provide us your valuable feedback."; 
					}			
				
					smsBody="Your service request #("+ issue.getIssueId()+") has been completed within "+issueCompletion+". "+issue.getApartment().getName()+".";
					
				break;
				}
				// Closing follows the completion steps but does not check for a blank address: a
				// null address fails at substring inside the try, and the catch swaps in the
				// portal-login sentence. After the texts are built, all future scheduled messages
				// for the issue are deleted.
				case NotificationEvent.ISSUE_RESOLVED: 
					fieldName="Service Request resolved: ["+issue.getIssueId()+"] - '"+issue.getTitle()+"'.";
					String resolvedSmsText = "";
					StringBuffer sbsi=new StringBuffer();
					sbsi.append("<html><body> <br></body></html>");
					
					// The text starts with a small HTML fragment and "Please click ", which the
					// link branches then extend.
					resolvedSmsText = sbsi.toString()+"Please click ";
					
					try
					{					
						int groupzId = issue.getApartment().getId();
						int memberId = issue.getFiledByUser().getId();
						int groupzSRId = issue.getIssueId(); 
						
						GroupzTriepon gr =new  GroupzTriepon(memberId,groupzId,(short)groupzSRId,1);
						Calendar cal = Calendar.getInstance();
						Date dt = issue.getFiledDate();
						cal.setTime(dt);
						gr.setTimestamp(cal);
						
						String id = gr.encode();
						String newFeedbackURL = "";
						String txt = " to provide us your valuable feedback -";
						String feedbackReceivedURL = "";				
						
						String facesadres=(String)event.getExtraData();
						System.out.println(" Domain name  in SR HistoryTracker :-->> "+ facesadres);
						if(!issue.isFeedbackReceived())
						{
							newFeedbackURL = "/society/SRURL.jsf"+"?id="+id;
							StringBuffer sbf =new StringBuffer();
						
							String s2 ="";
							if(facesadres.substring(0,4).matches("http"))
							{
								s2 = facesadres;
							}
							else
							{
								s2 ="http://" +facesadres;
							}
							String srURl = s2 + newFeedbackURL;
							
							sbf.append("<b style=font-size:13pt><a href="+  srURl  +">here</a></b>");
							resolvedSmsText = resolvedSmsText + sbf.toString()+txt;
						}	
						
						if(issue.isFeedbackReceived())
						{
							feedbackReceivedURL = "/society/SRFeedback.jsf"+"?id="+id;
							
							StringBuffer sbf =new StringBuffer();
							
							String s3 ="";
							if(facesadres.substring(0,4).matches("http"))
							{
								s3 = facesadres;
							}
							else
							{
								s3 ="http://" +facesadres;
							}
							String finalURL = s3 + feedbackReceivedURL;
							sbf.append("<b style=font-size:13pt><a href="+finalURL+">here</a></b>");
							resolvedSmsText=resolvedSmsText+sbf.toString()+" - ";
						}						
					}
					catch (Exception e) 
					{
						e.printStackTrace();
						System.out.println("Error occured in closed url function :-- > "+e.getMessage());
						// On failure the whole text is replaced, so a link that was half built is
						// not kept.
						resolvedSmsText = sbsi.toString()+"Please login to the portal to provide us your valuable feedback. ";
					}
					
					System.out.println("\n\n Final feedback closed URL for email and SMS :-- > "+ resolvedSmsText);
					
					resolvedSmsText = resolvedSmsText+issue.getApartment().getName()+".";				
					// Outside the try, so resolving needs a non-null event user; a null one throws
					// here, before any message or history is created.
					fieldValue="Closed by " + event.getUserFlatMapping().getUser().getUserName()+" , cost involved = " + issue.getCost();
					
					emailBody="Your service request #("+ issue.getIssueId()+") is now closed. Thank you for your support."+resolvedSmsText ;
					smsBody="Your service request #("+ issue.getIssueId()+") is now closed. Thank you for your support."+issue.getApartment().getName()+"."; 
					
					deleteFutureScheduledMessagesForIssue(issue);
					break;
				// In-progress changes, like reopen and detail edits, are not in either send list
				// below, so only the history row is written; the event user must be non-null.
				case NotificationEvent.ISSUE_IN_PROGRESS: 
					fieldName="Service Request resolution in progress: ["+issue.getIssueId()+"] - '"+issue.getTitle()+"'";
					fieldValue="Status changed by " + event.getUserFlatMapping().getUser().getUserName();smsBody="Your service request #" +issue.getIssueId()+" is been updated. Please login to the portal to view the details.";break;
				case NotificationEvent.ISSUE_CONTRACTOR_ASSIGNED: 
				{
					// For assignment events the extra data is the IssueAssignment that was just
					// created.
					IssueAssignment assignment=(IssueAssignment)event.getExtraData();
					Contractor contractor=assignment.getContractor();
					Date startDate=assignment.getStartDate();
					// A missing start date is replaced by the current date so that the "from" text
					// can still be formatted.
					if(startDate==null)
					{
						startDate=new Date();
					}
					String fromDate = Utils.formatDateMonthOnly(startDate);
					// For critical priority the description is appended to the title, so trackers
					// and history see it.
					fieldName="Technician assigned '"+contractor.getName()+"' to Service Request #"+issue.getIssueId()+" - '"+issue.getTitle()+"'"
							+ (issue.getPriority()==Issue.PRIORITY_CRITICAL?" ,"+issue.getDescription():"") + "SR# "+issue.getIssueId() ;
					fieldValue=contractor.getName();
					
					smsBody="Your service request " + issue.getIssueId()+" is been assigned to " +contractor.getName()+", please login to the portal for details.";
					
					// The address in the contractor's message is taken from the event user's flat,
					// not from the issue's flat.
					String contractorMessage="New service request assigned:  ["+issue.getIssueId()+"] - "+issue.getTitle()+(issue.getPriority()==Issue.PRIORITY_CRITICAL?" ,"+issue.getDescription():"")+",from "+fromDate+", Address="+event.getUserFlatMapping().getFlat().getCompleteAddress();
					sendMessageToContractor(issue, contractor, contractorMessage, event.getUserFlatMapping());
					
					// Schedule an escalation message for every configured level
					if(assignment.getLevelOneEscalationDate()!=null)
					{
						// Levels are checked independently, so level 3 is scheduled even when
						// level 2 has no date. The time is passed both merged into the date and as
						// a separate SQL Time.
						Date level1EscalationDate=Utils.combineDate(assignment.getLevelOneEscalationDate(), assignment.getLevelOneEscalationTime(), 18, 0);
						Time level1EscalationTime=Utils.toSqlTime(assignment.getLevelOneEscalationTime());
						sendContractorEscalationMessage(issue, assignment, level1EscalationDate, level1EscalationTime, 1, event.getUserFlatMapping());//Level 1
					}
					if(assignment.getLevelTwoEscalationDate()!=null)
					{
						Date level2EscalationDate=Utils.combineDate(assignment.getLevelTwoEscalationDate(), assignment.getLevelTwoEscalationTime(), 18, 0);
						Time level2EscalationTime=Utils.toSqlTime(assignment.getLevelTwoEscalationTime());
						sendContractorEscalationMessage(issue, assignment, level2EscalationDate, level2EscalationTime, 2, event.getUserFlatMapping());//Level 2
					}
					if(assignment.getLevelThreeEscalationDate()!=null)
					{
						Date level3EscalationDate=Utils.combineDate(assignment.getLevelThreeEscalationDate(), assignment.getLevelThreeEscalationTime(), 18, 0);
						Time level3EscalationTime=Utils.toSqlTime(assignment.getLevelThreeEscalationTime());
						sendContractorEscalationMessage(issue, assignment, level3EscalationDate, level3EscalationTime, 3, event.getUserFlatMapping());//Level 3
					}
					if(assignment.getLevelFourEscalationDate()!=null)
					{
						Date level4EscalationDate=Utils.combineDate(assignment.getLevelFourEscalationDate(), assignment.getLevelFourEscalationTime(), 18, 0);
						Time level4EscalationTime=Utils.toSqlTime(assignment.getLevelFourEscalationTime());
						sendContractorEscalationMessage(issue, assignment, level4EscalationDate, level4EscalationTime, 4, event.getUserFlatMapping());//Level 4
					}
					
					// Trackers are told after the contractor message and the escalations have been
					// queued.
					sendMessageToUsersWhoTrackIssues(issue, event.getEventType(), assignment);
					break;
				}
				case NotificationEvent.ISSUE_REOPENED: 
					fieldName="Service Request reopened: ["+issue.getIssueId()+"] - '"+issue.getTitle()+"'";fieldValue = "by " + event.getUserFlatMapping().getUser().getUserName();
					smsBody="You service request " + issue.getIssueId()+" is reopened.";break;
				case NotificationEvent.ISSUE_COMMENT_ADDED: 
					fieldName="New Comment to Service Request: ["+issue.getIssueId()+"] - "+issue.getApartment().getName();
					smsBody="A new comment is added to the service request "+issue.getIssueId();
					break;
				case NotificationEvent.ISSUE_MARKED_INVALID:
					sendMessageToUsersWhoTrackIssues(issue, event.getEventType(), null);
					break;
				case NotificationEvent.ISSUE_CONTRACTOR_AUTOASSIGNED: 
				{
					IssueAssignment assignment=(IssueAssignment)event.getExtraData();
					Contractor contractor=assignment.getContractor();
					Date startDate=assignment.getStartDate();
					if(startDate==null)
					{
						startDate=new Date();
					}
					String fromDate = Utils.formatDateMonthOnly(startDate);
					fieldName="Technician assigned '"+contractor.getName()+"' to Service Request #"+issue.getIssueId()+" - '"+issue.getTitle()+"'"
							+ (issue.getPriority()==Issue.PRIORITY_CRITICAL?" ,"+issue.getDescription():"") + "SR# "+issue.getIssueId() ;
					fieldValue=contractor.getName();
					
					// Unlike manual assignment, the owner's SMS reads as a creation notice naming
					// the technician and giving the address.
					smsBody = "New Service Request Created for category " +issue.getCategory()+" (Technician Assigned : "+contractor.getName()+")" +". Please use "+issue.getIssueId()+" as your reference for future correspondence."+issue.getUserFlatMapping().getFlat().getBlockStreetDetails()+"-"+issue.getUserFlatMapping().getFlat().getDoorNo()+","+issue.getUserFlatMapping().getFlat().getApartment().getName();
					
					String contractorMessage="New service request assigned:  ["+issue.getIssueId()+"] - "+issue.getTitle()+(issue.getPriority()==Issue.PRIORITY_CRITICAL?" ,"+issue.getDescription():"")+",from "+fromDate+", Address="+event.getUserFlatMapping().getFlat().getCompleteAddress();
					sendMessageToContractor(issue, contractor, contractorMessage, event.getUserFlatMapping());
					
					// Schedule an escalation message for every configured level
					if(assignment.getLevelOneEscalationDate()!=null)
					{
						Date level1EscalationDate=Utils.combineDate(assignment.getLevelOneEscalationDate(), assignment.getLevelOneEscalationTime(), 18, 0);
						Time level1EscalationTime=Utils.toSqlTime(assignment.getLevelOneEscalationTime());
						sendContractorEscalationMessage(issue, assignment, level1EscalationDate, level1EscalationTime, 1, event.getUserFlatMapping());//Level 1
					}
					if(assignment.getLevelTwoEscalationDate()!=null)
					{
						Date level2EscalationDate=Utils.combineDate(assignment.getLevelTwoEscalationDate(), assignment.getLevelTwoEscalationTime(), 18, 0);
						Time level2EscalationTime=Utils.toSqlTime(assignment.getLevelTwoEscalationTime());
						sendContractorEscalationMessage(issue, assignment, level2EscalationDate, level2EscalationTime, 2, event.getUserFlatMapping());//Level 2
					}
					if(assignment.getLevelThreeEscalationDate()!=null)
					{
						Date level3EscalationDate=Utils.combineDate(assignment.getLevelThreeEscalationDate(), assignment.getLevelThreeEscalationTime(), 18, 0);
						Time level3EscalationTime=Utils.toSqlTime(assignment.getLevelThreeEscalationTime());
						sendContractorEscalationMessage(issue, assignment, level3EscalationDate, level3EscalationTime, 3, event.getUserFlatMapping());//Level 3
					}
					if(assignment.getLevelFourEscalationDate()!=null)
					{
						Date level4EscalationDate=Utils.combineDate(assignment.getLevelFourEscalationDate(), assignment.getLevelFourEscalationTime(), 18, 0);
						Time level4EscalationTime=Utils.toSqlTime(assignment.getLevelFourEscalationTime());
						sendContractorEscalationMessage(issue, assignment, level4EscalationDate, level4EscalationTime, 4, event.getUserFlatMapping());//Level 4
					}
					
					sendMessageToUsersWhoTrackIssues(issue, event.getEventType(), assignment);
					break;
				}
				case NotificationEvent.ISSUE_USER_NOTSATISFIED:
				{
					// The not-satisfied event carries the assignment as extra data and sends
					// escalation notices right away, one per level that has an escalation date;
					// nothing is scheduled and no history row is written.
					IssueAssignment srAssignment=(IssueAssignment)event.getExtraData();
					Contractor technician=srAssignment.getContractor();
					Date srStartDate=srAssignment.getStartDate();
				
					if(srAssignment.getLevelOneEscalationDate()!=null)
					{
						sendContractorEscMsgAsUserNotSatisfied(issue, srAssignment,1,event.getUserFlatMapping());//Level 1
					}
					if(srAssignment.getLevelTwoEscalationDate()!=null)
					{
						sendContractorEscMsgAsUserNotSatisfied(issue, srAssignment,2,event.getUserFlatMapping());//Level 2
					}
					if(srAssignment.getLevelThreeEscalationDate()!=null)
					{
						sendContractorEscMsgAsUserNotSatisfied(issue, srAssignment,3,event.getUserFlatMapping());//Level 3
					}
					if(srAssignment.getLevelFourEscalationDate()!=null)
					{
						sendContractorEscMsgAsUserNotSatisfied(issue, srAssignment,4,event.getUserFlatMapping());//Level 4
					}
					
					//send message to Users who track issues
					sendMessageToUsersWhoTrackIssues(issue, event.getEventType(), srAssignment);
										
					break;
				}
			}
			
			// Only events that set a title go on to notify the owner and write history.
			if(fieldName!=null)
			{
				if(smsBody==null)
				{
					smsBody="Your service request " + issue.getIssueId()+" is been updated. Please login to the portal to view the details.";
				}
				
				SocietyProfile profile=issue.getApartment().getProfile();
				// This fallback is used only by the completion and closure branch; the second
				// branch passes the event's own mapping, which can be null.
				UserFlatMapping fromUser=event.getUserFlatMapping();
				if(fromUser==null)
				{
					fromUser=issue.getUserFlatMapping();
				}
				
				int evtType = event.getEventType();
				
				// Completion and closure
				if(evtType == NotificationEvent.ISSUE_COMPLETED || evtType == NotificationEvent.ISSUE_RESOLVED)
				{
					if(profile.isEmailAndSmsEnabled())
					{
						sendEmailAndSmsSRCompletionAndClosure(issue, fieldName, smsBody, emailBody, fromUser);
						
					}
					else if(profile.isSmsEnabled())
					{
						sendSms(issue, smsBody, fromUser);
					}
					else if(profile.isEmailEnabled())
					{
						sendEmail(issue, fieldName, fromUser);
					}
				}
				// Creation, assignment, comment and auto-assignment notices are suppressed for
				// issues flagged invalid; a marked-invalid event has no title here, so it never
				// reaches this point.
				if(evtType == NotificationEvent.ISSUE_MARKED_INVALID || (((evtType == NotificationEvent.ISSUE_CREATED || evtType == NotificationEvent.ISSUE_CONTRACTOR_ASSIGNED || evtType == NotificationEvent.ISSUE_COMMENT_ADDED || evtType == NotificationEvent.ISSUE_CONTRACTOR_AUTOASSIGNED) && !issue.isInvalidIssue())))
				{
					if(profile.isEmailAndSmsEnabled())
					{
						sendEmailAndSms(issue, fieldName, smsBody, event.getUserFlatMapping());
					}
					else if(profile.isSmsEnabled())
					{
						sendSms(issue, smsBody, event.getUserFlatMapping());
					}
					else if(profile.isEmailEnabled())
					{
						sendEmail(issue, fieldName, event.getUserFlatMapping());
					}
				}
				
				// The history row is written after the messages are queued and is dated when it is
				// written, not when the event happened.
				IssueHistory history=new IssueHistory();
				history.setDate(new Date());
				history.setFieldName(fieldName);
				history.setFieldValue(fieldValue);
				history.setIssue(issue);
				history.save();
				
				// Runs after the history row is saved, so the rebuilt scheduled emails are
				// generated after this event's entry exists.
				switch(event.getEventType())
				{
					case NotificationEvent.ISSUE_DETAILS_MODIFIED:
						updateFutureScheduledMessagesAttachmentForIssue(issue);
						break;
						
					case NotificationEvent.ISSUE_COMMENT_ADDED:
						updateFutureScheduledMessagesAttachmentForIssue(issue);
						break;
				}
				
			}
		}
	}
	
	/**
	 * Sends, right away and without a scheduled time, the "not satisfactory" escalation for one
	 * level. The contact is chosen as in sendContractorEscalationMessage, and any level outside 1
	 * to 4 sends nothing. The text names the registered person and address of the issue's flat
	 * along with the user's feedback. userFlatMapping must have a flat with a registered person,
	 * because the SMS sender is read from it.
	 */
	private void sendContractorEscMsgAsUserNotSatisfied(Issue sr,IssueAssignment srAssignment, int escLevel,UserFlatMapping userFlatMapping)
	{
		Contractor technician=srAssignment.getContractor();
		String name=null;
		String number=null;
		String email=null;
		  
		switch(escLevel)
		{
			case 1: 
				name=technician.getLevelOneEscalationName(); number=technician.getLevelOneEscalationNumber(); email=technician.getLevelOneEscalationEmail(); break;
			case 2: 
				name=technician.getLevelTwoEscalationName(); number=technician.getLevelTwoEscalationNumber(); email=technician.getLevelTwoEscalationEmail(); break;
			case 3: 
				name=technician.getLevelThreeEscalationName(); number=technician.getLevelThreeEscalationNumber(); email=technician.getLevelThreeEscalationEmail(); break;
			case 4: 
				name=technician.getLevelFourEscalationName(); number=technician.getLevelFourEscalationNumber(); email=technician.getLevelFourEscalationEmail(); break;
		}
		
	
		UserFlatMapping followUpUser=sr.getFollowUpUser();
		boolean alsoSentToFollowupUser=followUpUser!=null && followUpUser.getFlat()!=null && followUpUser.getFlat().getRegisteredPerson()!=null && followUpUser.isEnabled() && followUpUser.getUser().isEnabled() && followUpUser.getRole().isFollowUpIssues();
		
		// Same rule as for scheduled escalations: the number must be longer than four characters.
		if(!Utils.isNullOrEmpty(number) && number.length()>4)
		{
			Logger.getLogger().log(" USER NOT SATISFIED PROCESS  "+ escLevel +" message for sr  "+ srAssignment.getIssue().getIssueId() +" to "+name+" ["+number+"] ");
			
			SmsMessage message=new SmsMessage();
			message.addPhoneNumber(name, number);

			String messageText= "Escalation Alert: Service Request SR#["+sr.getIssueId()+"]-'"+sr.getTitle()+"' is marked as \"Not satisfactory\" by "+sr.getFlat().getRegisteredPerson().getName()+","+sr.getFlat().getCompleteAddress()+"-"+sr.getApartment().getName()+",with feedback-"+'"'+sr.getFeedBack()+'"'+".";	
			
			System.out.println("\n\n\n Usernot satisfied MessageText  :-->> "+messageText + " messageText length :-->> "+messageText.length());
			
			// Shorten the SMS text to 155 characters
			String msgText = "";
			
			// A text of 155 characters or more is cut to 155 and gets "...." added, giving 159;
			// shorter text is sent unchanged.
			if(messageText.length()>=155)
			{
				System.out.println("\n Maximum character :--"+messageText+" length :-- "+messageText.length());
				msgText=  messageText.substring(0, 155)+"....";
			}
			else
			{
				msgText = messageText;
				System.out.println("\n 222222222 character :--"+messageText+" length :-- "+messageText.length());
			}
			
			System.out.println("\n\n\n\n\n\n  final  character :--"+messageText+" length :-- "+messageText.length());
			
			System.out.println("\n\n\n Final SMS  Message to pass :-->> "+msgText +" Length :-->> "+msgText.length());
			
			message.setText(msgText);
			
			message.setApartmentId(sr.getFlat().getApartment().getId());
			
			message.setCustomData(" TechnicianId= "+technician.getId()+",EscLevel="+escLevel);
			
			message.setReferenceId(srAssignment.getId());
			
			message.setModuleId(ScheduledMessages.ESCALATION);
			
			message.setModuleMessageId(sr.getId());
			
			Person fromPerson=userFlatMapping.getFlat().getRegisteredPerson();
			message.setFromNumber(fromPerson.getName(), fromPerson.getMobile(), userFlatMapping);
			
			if(alsoSentToFollowupUser)
			{
				message.addPhoneNumber(followUpUser);
			}
			
			DispatchMessageQueue.getInstance().addMessageToQueue(message);
		}
		
		if(!Utils.isNullOrEmpty(email))
		{
			Logger.getLogger().log("USER NOT SATISFIED PROCESS "+ escLevel +" message for SR "+srAssignment.getIssue().getIssueId() +" to "+name+" ["+email+"] ");

			EmailMessage emailMessage=new EmailMessage();
			emailMessage.addToAddress(name, email);
			emailMessage.setFromAddress(userFlatMapping);
			emailMessage.setTitle("Escalation Alert: Service Request SR# (" +sr.getIssueId()+")-'"+sr.getTitle()+"'"+" is marked as \"Not satisfactory\".");
			
			emailMessage.setCustomData("TechnicianId="+technician.getId()+",EscLevel="+escLevel);

			emailMessage.setModuleId(ScheduledMessages.ESCALATION);
			emailMessage.setModuleMessageId(sr.getId());
			emailMessage.setReferenceId(srAssignment.getId());
					
			emailMessage.setApartmentId(sr.getFlat().getApartment().getId());
					
			// Only the feedback is escaped; the name, address and apartment parts are inserted as
			// stored.
			String emailText="\nEscalation Alert: Service Request SR#"+sr.getIssueId()+" is marked as \"Not satisfactory\" by "+sr.getFlat().getRegisteredPerson().getName()+","+sr.getFlat().getCompleteAddress()+"-"+sr.getApartment().getName()+", with feedback - "+'"'+escapeHtml(sr.getFeedBack())+'"'+".";
			emailText=emailText+"<br/><br/>"+IssueManagementManager.issueHeaderinformation(sr)+IssueManagementManager.getUpdatedIssueInformationHistoryString(sr);
			
			System.out.println("\n Email body in technician escalation email :-->> "+emailText);
			emailMessage.setBody(emailText);
					
			if(alsoSentToFollowupUser)
			{
				// Here the follow-up user is added as a second To address using their registered
				// email, not as a CC as in the other helpers.
				String followupUserName=followUpUser.getFlat().getRegisteredPerson().getName();
				String followupUserEmail=followUpUser.getFlat().getRegisteredPerson().getEmail();
				System.out.println("\n Followup User-Name :-->> "+followupUserName+" Followup User-Email :-->> "+followupUserEmail);
				emailMessage.addToAddress(followupUserName, followupUserEmail);
			}
						
			DispatchMessageQueue.getInstance().addMessageToQueue(emailMessage);		
		} 
	}
}
