/*
 * Builds one outgoing message that can go out by email, SMS or both, holding its content and its
 * recipient lists as XML fragment strings. Callers add recipients through addToAddress and
 * addCCAddress, set the sender with setFromAddress, and fill in title, body, short text and
 * attachment; the getters then wrap these into payloads. Each recipient kind is kept three ways,
 * as a combined string, an email-only string and an SMS-only string, so getAddressAsXml,
 * getEmailAddressAsXml and getSmsAddressAsXml each read their own set. Recipients only accumulate,
 * so adding the same mapping twice lists it twice. Sender id, from id, sent ids and apartment id
 * are inherited from DispatchMessage.
 */
package com.welderia.events.dispatch;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.util.Utils;

import java.util.List;

public class EmailAndSmsMessage extends DispatchMessage
{
	/**
	 * Combined "to" list: at most one entry per principal recipient, the email-shaped tag when one
	 * was added, otherwise the SMS-shaped tag.
	 */
	private	String toAddress = "";
	private String toEmailAddressOnly = "";
	private String toSmsAddressOnly = "";
	
	/**
	 * Read by getAddressAsXml and hasRecepient; the add methods in this class append cc entries
	 * only to the email-only and SMS-only cc strings.
	 */
	private String ccAddress = "";
	private String ccEmailAddressOnly = "";
	private String ccSmsAddressOnly = "";
	
	private String fromAddress = "";
	private String fromEmailAddress = "";
	private String fromSms = "";
	private String title = "";		//subject
	private String body = "";		//body
	private String attachmentName = "";
	/**
	 * Only its null check matters to the payload builders; the bytes themselves never enter the
	 * XML they produce.
	 */
	private byte attachment[] = null;
	/**
	 * Plain display names joined by " , ", not XML-encoded; for example adding A then B gives "A ,
	 * B".
	 */
	private String formattedToNameAddressList = "";
	private String formattedCcNameAddressList = "";
	private String formattedFromNameAddress = "";
	/**
	 * SMS short text, capped at 315 characters by setText; the builder add-on in getSmsMessage is
	 * appended later and is not counted in that cap.
	 */
	private String text ="";
	
	public String getText() 
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
		
		// Null is stored as is; a 400-character text is logged and cut to its first 315
		// characters.
		if (this.text != null && this.text.length() > 315)
		{
			Logger.getLogger().log("SMS Message length " + this.text.length() + " truncated to " + 315);
			this.text = this.text.substring(0, 315);
		}
	}

	public String getAttachmentName() 
	{
		return attachmentName;
	}

	public void setAttachmentName(String attachmentName) 
	{
		this.attachmentName = attachmentName;
	}

	public byte[] getAttachment() 
	{
		return attachment;
	}

	public void setAttachment(byte[] attachment)
	{
		this.attachment = attachment;
	}

	
	public String getBody() 
	{
		return body;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public String getToAddress()
	{
		return toAddress;
	}
	
	/**
	 * This appends every family member to the three "to" lists, not the cc
	 * lists. It does so whether or not email or SMS is enabled for the society. Each entry carries
	 * the flat's registered person's name and contact person. It carries the member's own email
	 * and mobile.
	 */
	private void addFamilyMembersToToList(UserFlatMapping user)
	{

		// Family members come from the flat, so each flat's members are looked up again on every
		// call for any mapping of that flat.
		List<Person> familyMembers = DBOperations.getFamilyMembers(user.getFlat());
		String memberName = user.getFlat().getRegisteredPerson().getName();
		Person contactPerson = user.getFlat().getContactPerson();
		if (contactPerson == null)
		{
			contactPerson = user.getFlat().getRegisteredPerson();
		}

		String prefix = user.getFlat().getRegisteredPerson().getPrefix();
		String contactPersonName = contactPerson.getName();
		String contactPersonPrefix = contactPerson.getPrefix();
					
		
		//add family members to the to lists
		for (Person p : familyMembers)
		{
			//Consider only those who want to receive messages
			if (p.isReceiveMessages() == true)
			{
				//don't consider the registered users to add again
				if (user.getFlat().getRegisteredPerson().getId() != p.getId())
				{
					String name = p.getName();
					String email = p.getEmail();
					String mobile = p.getMobile();
					
					// A member with neither email nor mobile gets no tag and no place in the name
					// list.
					if (Utils.isNullOrEmpty(email) == true && Utils.isNullOrEmpty(mobile) == true)
					{
						continue;
					}
					
					// Tags carry the flat's registered person's name, while the display list below
					// gets the member's own name.
					toAddress += "<to>";
					toAddress += "<name>" + Utils.encode(memberName) +"</name>";
					toAddress += "<contactpersonname>" + Utils.encode(contactPersonName) + "</contactpersonname>";
					if (Utils.isNullOrEmpty(email) == false)
					{
						toAddress += "<email>" + Utils.encode(email) + "</email>";
					}
					if (Utils.isNullOrEmpty(mobile) == false)
					{
						toAddress += "<number>" + Utils.encode(mobile) + "</number>";
					}
					
					if (Utils.isNullOrEmpty(prefix) == false)
					{
						toAddress += "<prefix>" + Utils.encode(prefix) + "</prefix>";
					}
					
					if (Utils.isNullOrEmpty(contactPersonPrefix) == false)
					{
						toAddress += "<contactpersonprefix>" + Utils.encode(contactPersonPrefix) + "</contactpersonprefix>";
					}
					
					toAddress += "</to>";
					
					toEmailAddressOnly += "<to>";
					toEmailAddressOnly += "<name>" + Utils.encode(memberName) + "</name>";
					toEmailAddressOnly += "<contactpersonname>" + Utils.encode(contactPersonName) + "</contactpersonname>";
					if (Utils.isNullOrEmpty(email) == false)
					{
						toEmailAddressOnly += "<email>" + Utils.encode(email) + "</email>";
					}

					if (Utils.isNullOrEmpty(mobile) == false)
					{
						toEmailAddressOnly += "<number>" + Utils.encode(mobile) + "</number>";
					}
					
					if (Utils.isNullOrEmpty(prefix) == false)
					{
						toEmailAddressOnly += "<prefix>" + Utils.encode(prefix) + "</prefix>";
					}
					
					if (Utils.isNullOrEmpty(contactPersonPrefix) == false)
					{
						toEmailAddressOnly += "<contactpersonprefix>" + Utils.encode(contactPersonPrefix) + "</contactpersonprefix>";
					}
					
					toEmailAddressOnly += "</to>";

					toSmsAddressOnly += "<to>";
					toSmsAddressOnly += "<name>" + Utils.encode(memberName) + "</name>";
					toSmsAddressOnly += "<contactpersonname>" + Utils.encode(contactPersonName) + "</contactpersonname>";
					if (Utils.isNullOrEmpty(email) == false)
					{
						toSmsAddressOnly += "<email>" + Utils.encode(email) + "</email>";
					}
					if (Utils.isNullOrEmpty(mobile) == false)
					{
						toSmsAddressOnly += "<number>" + Utils.encode(mobile) + "</number>";
					}
					
					if (Utils.isNullOrEmpty(prefix) == false)
					{
						toSmsAddressOnly += "<prefix>" + Utils.encode(prefix) + "</prefix>";
					}
					
					if (Utils.isNullOrEmpty(contactPersonPrefix) == false)
					{
						toSmsAddressOnly += "<contactpersonprefix>" + Utils.encode(contactPersonPrefix) + "</contactpersonprefix>";
					}

					toSmsAddressOnly += "</to>";

					
					
					// Separator is added only once the list already holds a name, so the first
					// name has none.
					if (formattedToNameAddressList.length() > 0)
					{
						formattedToNameAddressList += " , ";
					}
					formattedToNameAddressList += name;
				}
			}
		}

		
	}
	
	/**
	 * Adds one flat mapping as a principal recipient, deciding per channel from the society
	 * profile and the mapping's own opt-out flags, then adds that flat's family members.
	 */
	public void addToAddress(UserFlatMapping to)
	{		
		String name = to.getFlat().getRegisteredPerson().getName();
		String email = to.getUser().getEmail(); 
		String number = to.getFlat().getRegisteredPerson().getMobile();
		String prefix = to.getFlat().getRegisteredPerson().getPrefix();
		Person contactPerson = to.getFlat().getContactPerson();
		if (contactPerson == null)
		{
			contactPerson = to.getFlat().getRegisteredPerson();
		}

		//skip inactive users
		if (to.isEnabled() == false || to.getUser().isEnabled() == false)
		{
			return;
		}
		
		String contactPersonName = contactPerson.getName();
		String contactPersonPrefix = contactPerson.getPrefix();
		// With no profile found, no tags are added at all, yet the name list, sent id and family
		// members below are still recorded.
		SocietyProfile societyProfile = DBOperations.getSocietyProfile(to.getFlat().getApartment().getId());
		if (societyProfile != null)
		{
			// Marks that the combined list already has this person's tag, so the SMS branch does
			// not add a second one.
			boolean toAddressFlag = false;
			
			if (societyProfile.isEmailEnabled() == true)
			{
				if (to.isDontSendEmails() == false)
				{
					String emailAddressTag = "<to>";
					emailAddressTag += "<name>" + Utils.encode(name) + "</name>";
					emailAddressTag += "<contactpersonname>" + Utils.encode(contactPersonName) + "</contactpersonname>";
					if (Utils.isNullOrEmpty(email) == false)
					{
						emailAddressTag += "<email>" + Utils.encode(email) + "</email>";
					}
					
					if (Utils.isNullOrEmpty(number) == false)
					{
						emailAddressTag += "<number>" + Utils.encode(number)	+ "</number>";
					}
					
					if (Utils.isNullOrEmpty(prefix) == false)
					{
						emailAddressTag += "<prefix>" + Utils.encode(prefix) + "</prefix>";
					}
					
					if (Utils.isNullOrEmpty(contactPersonPrefix) == false)
					{
						emailAddressTag += "<contactpersonprefix>" + Utils.encode(contactPersonPrefix) + "</contactpersonprefix>";
					}
					
					emailAddressTag += "</to>";
					
					toEmailAddressOnly += emailAddressTag;
					toAddress += emailAddressTag;
					toAddressFlag = true;
				}
				else
				{
					Logger.getLogger().log("Not sending email to " + to + " (not subscribed to emails)");
				}			
			}
			else	//dont send email to societies which do not have email enabled
			{
				Logger.getLogger().log("Not sending email to " + to.getFlat().getApartment().getName() + " (not subscribed to emails)");
			}
			
			
			//Sms allocation
			if (societyProfile.isSmsEnabled() == true)
			{
				if (to.isDontSendSms() == false)
				{
					String smsAddressTag = "<to>";
					smsAddressTag += "<name>" + Utils.encode(name) + "</name>";
					smsAddressTag += "<contactpersonname>" + Utils.encode(contactPersonName) + "</contactpersonname>";
					if (Utils.isNullOrEmpty(number) == false)
					{
						smsAddressTag += "<number>" + Utils.encode(number)	+ "</number>";
					}
					
					if (Utils.isNullOrEmpty(email) == false)
					{
						smsAddressTag += "<email>" + Utils.encode(email) + "</email>";
					}
					
					if (Utils.isNullOrEmpty(prefix) == false)
					{
						smsAddressTag += "<prefix>" + Utils.encode(prefix) + "</prefix>";
					}
					
					if (Utils.isNullOrEmpty(contactPersonPrefix) == false)
					{
						smsAddressTag += "<contactpersonprefix>" + Utils.encode(contactPersonPrefix) + "</contactpersonprefix>";
					}
					
					smsAddressTag += "</to>";
		
					toSmsAddressOnly += smsAddressTag;
					// For example, with email enabled but the user opted out of emails, and SMS
					// allowed, the combined list gets the SMS-shaped tag; with both allowed it
					// keeps only the email-shaped one.
					if (toAddressFlag == false)
					{
						toAddress += smsAddressTag;
					}
				}
				else
				{
					Logger.getLogger().log("Not sending sms to " + to + " (not subscribed to sms)");
				}
			}
			else
			{
				Logger.getLogger().log("Not sending sms to " + to.getFlat().getApartment().getName() + " (not subscribed to sms)");
			}
				
		}	
		
		// Depends only on the mapping's opt-out flags, not on what the society profile allowed, so
		// a name can appear here with no tag in any list.
		if (to.isDontSendEmails() == false || to.isDontSendSms() == false)
		{
			if (formattedToNameAddressList.length() > 0)
			{
				formattedToNameAddressList += " , ";
			}
		
			
			formattedToNameAddressList += name;
			addUserIdToSentIdList(to.getId());		//add the to id to the list 
		}
		
		// Runs even when the principal was opted out of both channels.
		addFamilyMembersToToList(to);
		
	}

	public String getCcAddress() 
	{
		return ccAddress;
	}
	
	/**
	 * Unlike addToAddress this does not check whether the mapping or its user is enabled, and its
	 * entries go only to the email-only and SMS-only cc strings.
	 */
	public void addCCAddress(UserFlatMapping cc) 
	{
		String name = cc.getFlat().getRegisteredPerson().getName();
		String email = cc.getUser().getEmail();
		String number = cc.getFlat().getRegisteredPerson().getMobile();
		String prefix = cc.getFlat().getRegisteredPerson().getPrefix();
		Person contactPerson = cc.getFlat().getContactPerson();
		if (contactPerson == null)
		{
			contactPerson = cc.getFlat().getRegisteredPerson();
		}

		String contactPersonName = contactPerson.getName();
		String contactPersonPrefix = contactPerson.getPrefix();

		SocietyProfile societyProfile = DBOperations.getSocietyProfile(cc.getFlat().getApartment().getId());
		if (societyProfile != null)
		{
			if (societyProfile.isEmailEnabled() == true)
			{
				if (cc.isDontSendEmails() == false)
				{
					ccEmailAddressOnly += "<cc>";
					// Email is written here without the empty check used for the number; the SMS
					// branch below does the same with the number.
					ccEmailAddressOnly += "<name>" + Utils.encode(name) + "</name>" + "<email>" + Utils.encode(email) + "</email>";
					if (Utils.isNullOrEmpty(number) == false)
					{
						ccEmailAddressOnly +=  "<number>" + Utils.encode(number) + "</number>";
					}
					ccEmailAddressOnly += "<contactpersonname>" + Utils.encode(contactPersonName) + "</contactpersonname>";
					if (Utils.isNullOrEmpty(prefix) == false)
					{
						ccEmailAddressOnly += "<prefix>" + Utils.encode(prefix) + "</prefix>";
					}
					
					if (Utils.isNullOrEmpty(contactPersonPrefix) == false)
					{
						ccEmailAddressOnly += "<contactpersonprefix>" + Utils.encode(contactPersonPrefix) + "</contactpersonprefix>";
					}
					
					ccEmailAddressOnly += "</cc>";
				}
				else
				{
					Logger.getLogger().log("Not sending email to " + cc + " (not subscribed to emails)");
				}			
			}
			else	//dont send email to societies which do not have email enabled
			{
				Logger.getLogger().log("Not sending email to " + cc.getFlat().getApartment().getName() + " (not subscribed to emails)");
			}
			
			
			//Sms allocation
			if (societyProfile.isSmsEnabled() == true)
			{
				if (cc.isDontSendSms() == false)
				{
					ccSmsAddressOnly += "<cc>";
					ccSmsAddressOnly += "<name>" + Utils.encode(name) + "</name>" + "<number>" + Utils.encode(number) + "</number>";
					if (Utils.isNullOrEmpty(email) == false)
					{
						ccSmsAddressOnly += "<email>" + Utils.encode(email) + "</email>";
					}
					ccSmsAddressOnly += "<contactpersonname>" + Utils.encode(contactPersonName) + "</contactpersonname>";
					if (Utils.isNullOrEmpty(prefix) == false)
					{
						ccSmsAddressOnly += "<prefix>" + Utils.encode(prefix) + "</prefix>";
					}
					
					if (Utils.isNullOrEmpty(contactPersonPrefix) == false)
					{
						ccSmsAddressOnly += "<contactpersonprefix>" + Utils.encode(contactPersonPrefix) + "</contactpersonprefix>";
					}
					
					ccSmsAddressOnly += "</cc>";
				}
				else
				{
					Logger.getLogger().log("Not sending sms to " + cc + " (not subscribed to sms)");
				}
			}
			else
			{
				Logger.getLogger().log("Not sending sms to " + cc.getFlat().getApartment().getName() + " (not subscribed to sms)");
			}
			
			
		}

		
		if (cc.isDontSendEmails() == false || cc.isDontSendSms() == false)
		{		
			if (formattedCcNameAddressList.length() > 0)
			{
				formattedCcNameAddressList += " , ";
			}		
		
			formattedCcNameAddressList += name;
			addUserIdToSentIdList(cc.getId());				//add cc id to sent id list
		}
		
		// Family members of a cc recipient go to the "to" lists, not the cc lists.
		addFamilyMembersToToList(cc);		//add family members to the to lists
	}

	public String getFromAddress()
	{
		return fromAddress;
	}

	/**
	 * Copies the apartment's SMS sender setting into the inherited sender id; any exception is
	 * only logged, leaving the sender id as it was.
	 */
	public void addSenderId(UserFlatMapping fromAddress) 
	{
		try
		{
			ApartmentSettings apartmentSettings = ApartmentManager.getApartmentSettings(fromAddress.getFlat().getApartment().getId());
		
			String senderSms = apartmentSettings.getSenderSms();
	
			setSenderId(senderSms);
		}
		catch (Exception e)
		{
			Logger.getLogger().log(e);
		}
		
	}

	/**
	 * Replaces, rather than appends to, all three sender strings; the email comes from the user
	 * account and the number from the flat's registered person.
	 */
	public void setFromAddress(UserFlatMapping fromAddress) 
	{
		String name = fromAddress.getFlat().getRegisteredPerson().getName();
		String email = fromAddress.getUser().getEmail();
		String number = fromAddress.getFlat().getRegisteredPerson().getMobile();
		
		this.fromAddress = "<from>";
		
		this.fromAddress += "<name>" + Utils.encode(name) + "</name><email>" + Utils.encode(email) + "</email><number>" + Utils.encode(number) + "</number>";
		
		this.fromAddress += "</from>";
		
		//do the same to email and sms
		this.fromEmailAddress = "<from>";
		
		this.fromEmailAddress += "<name>" + Utils.encode(name) + "</name>";
		this.fromEmailAddress += "<email>" + Utils.encode(email) + "</email>";		
		this.fromEmailAddress += "</from>";

		this.fromSms = "<from>";
		
		this.fromSms += "<name>" + Utils.encode(name) + "</name>";
		this.fromSms += "<number>" + Utils.encode(number) + "</number>";		
		this.fromSms += "</from>";
		
		formattedFromNameAddress = name;
		
		// Ties the message to the sender's mapping id and loads that apartment's SMS sender id.
		setFromId(fromAddress.getId());
		addSenderId(fromAddress);
	}

	/**
	 * Same layout as the overload above but with caller-supplied name, email and number; a null
	 * mapping leaves the from id and sender id unset.
	 */
	public void setFromAddress(String name, String email, String number, UserFlatMapping fromAddress) 
	{
		this.fromAddress = "<from>";
		
		this.fromAddress += "<name>" + Utils.encode(name) + "</name><email>" + Utils.encode(email) + "</email><number>" + Utils.encode(number) + "</number>";
		
		this.fromAddress += "</from>";

		
		//do the same to email and sms
		this.fromEmailAddress = "<from>";
		
		this.fromEmailAddress += "<name>" + Utils.encode(name) + "</name>";
		this.fromEmailAddress += "<email>" + Utils.encode(email) + "</email>";		
		this.fromEmailAddress += "</from>";

		this.fromSms = "<from>";
		
		this.fromSms += "<name>" + Utils.encode(name) + "</name>";
		this.fromSms += "<number>" + Utils.encode(number) + "</number>";		
		this.fromSms += "</from>";
		
		
		formattedFromNameAddress = name;
		
		if (fromAddress != null)
		{
			setFromId(fromAddress.getId());
			addSenderId(fromAddress);
		}
	}

	public String getFormattedToNameAddressList()
	{
		return formattedToNameAddressList;
	}

	public void setFormattedToNameAddressList(String formattedToNameAddressList)
	{
		this.formattedToNameAddressList = formattedToNameAddressList;
	}

	public String getFormattedCcNameAddressList()
	{
		return formattedCcNameAddressList;
	}

	public void setFormattedCcNameAddressList(String formattedCcNameAddressList)
	{
		this.formattedCcNameAddressList = formattedCcNameAddressList;
	}

	public String getFormattedFromNameAddress()
	{
		return formattedFromNameAddress;
	}

	public void setFormattedFromNameAddress(String formattedFromNameAddress)
	{
		this.formattedFromNameAddress = formattedFromNameAddress;
	}

	public String getTitle() 
	{
		return title;
	}

	public void setTitle(String title) 
	{
		this.title = title;
	}

	/**
	 * Combined payload: subject, body, optional attachment name, sender id and short text, then
	 * the inherited provider tag and a fixed html type.
	 */
	@Override
	public String getMessage()
	{
		String msg = "<subject>" + Utils.encode(title) + "</subject>";
			
		msg += "<body>" + Utils.encode(body) + "</body>";
		
		// Only the attachment name is written, and only when bytes have been set.
		if (attachment != null)
		{
			msg += "<attach>" + Utils.encode(attachmentName) + "</attach>";
		}
		
		String senderSms = getSenderId();
		if (Utils.isNullOrEmpty(senderSms) == false)
		{
			msg += "<sid>" + Utils.encode(senderSms) + "</sid>";			
		}
		
		if (Utils.isNullOrEmpty(text) == false)
		{
			msg += "<shorttext>" + Utils.encode(text) + "</shorttext>";
		}
			
		msg += constructXmlProviderTag();
		//message type
		msg += "<type>html</type>";
		return msg;
	}

	
	/**
	 * Email payload: like getMessage but without sender id, short text or provider tag, and with
	 * the builder's email disclaimer appended to the body.
	 */
	public String getEmailMessage()
	{
		String disclaimerText = "";
		
		Builder builder = new Builder();
		// Disclaimer is found through the apartment's builder; if the apartment or builder is not
		// found, the body goes out with no disclaimer.
		Apartment apt = DBOperations.getApartmentById(String.valueOf(this.getApartmentId()));
		if(apt != null)
		{
			builder = (Builder) DBOperations.getSingleDatabaseObject(Builder.class,"id="+apt.getBuilder().getId());
			if(builder != null)
			{
				if(builder.getEmailDisclaimer() != null && !builder.getEmailDisclaimer().isEmpty() && !(builder.getEmailDisclaimer().equalsIgnoreCase("")))
				{
					disclaimerText = builder.getEmailDisclaimer();
				}
				else
				{
					disclaimerText = new String();
					
				}
			}
		}
	
		String msg = "<subject>" + Utils.encode(title) + "</subject>";

		// Disclaimer is joined straight onto the body with no separator, then both are encoded
		// together.
		msg += "<body>" + Utils.encode(body + disclaimerText) + "</body>";			//disclaimer text appended here.
		
		if (attachment != null)
		{
			msg += "<attach>" + Utils.encode(attachmentName) + "</attach>";
		}
		
		//message type
		msg += "<type>html</type>";
		return msg;
	}
	
	/**
	 * SMS payload: sender id, short text plus the builder's SMS add-on, and the provider tag, with
	 * no subject or body.
	 */
	public String getSmsMessage()
	{
		String msg = "";
		String senderSms = getSenderId();
		
		String smsAddOnText = "";
		
		Builder builder = new Builder();
		Apartment apt = DBOperations.getApartmentById(String.valueOf(this.getApartmentId()));
		if(apt != null)
		{
			builder = (Builder) DBOperations.getSingleDatabaseObject(Builder.class,"id="+apt.getBuilder().getId());
			if(builder != null)
			{
				if(builder.getSmsAddOn() != null && !builder.getSmsAddOn().isEmpty() && !(builder.getSmsAddOn().equalsIgnoreCase("")))
				{
					// Leading space keeps the add-on apart from the text, e.g. "Meeting at 6" and
					// "Team" become "Meeting at 6 Team".
					smsAddOnText = " " + builder.getSmsAddOn();
				}
				else
				{
					smsAddOnText = new String();
					
				}
			}
		}
		
		if (Utils.isNullOrEmpty(senderSms) == false)
		{
			msg += "<sid>" + Utils.encode(senderSms) + "</sid>";			
		}

		
		if (Utils.isNullOrEmpty(text) == false)
		{
			// Add-on is sent only when short text exists; an empty text drops the add-on too.
			msg += "<shorttext>" + Utils.encode(text) +  Utils.encode(smsAddOnText) +"</shorttext>";
		}
			
		msg += constructXmlProviderTag();
		
		return msg;
	} 
	
	@Override
	public String getAddressAsXml()
	{
		// The "to" list wrapper is always written, even when empty, while the cc list and from
		// element are only added when non-empty.
		String address = "<tolist>" + toAddress + "</tolist>";
	
		if (ccAddress != null && ccAddress.length() > 0)
		{
			address += "<cclist>" + ccAddress + "</cclist>";
		}
		if (fromAddress != null && fromAddress.length() > 0)
		{
			address += fromAddress;			//fromAddress is already in XML format
		}
		return address;
	}

	public String getEmailAddressAsXml()
	{
		String address = "<tolist>" + toEmailAddressOnly + "</tolist>";
	
		if (ccEmailAddressOnly != null && ccEmailAddressOnly.length() > 0)
		{
			address += "<cclist>" + ccEmailAddressOnly + "</cclist>";
		}
		if (fromEmailAddress != null && fromEmailAddress.length() > 0)
		{
			address += fromEmailAddress;			//fromAddress is already in XML format
		}
		return address;
	}
	
	public String getSmsAddressAsXml()
	{
		String address = "<tolist>" + toSmsAddressOnly + "</tolist>";
	
		if (ccSmsAddressOnly != null && ccSmsAddressOnly.length() > 0)
		{
			address += "<cclist>" + ccSmsAddressOnly + "</cclist>";
		}
		if (fromSms != null && fromSms.length() > 0)
		{
			address += fromSms;			//fromAddress is already in XML format
		}
		return address;
	}
	
	/**
	 * Checks only the combined "to" and cc strings; the email-only and SMS-only strings are not
	 * consulted.
	 */
	@Override
	public boolean hasRecepient()
	{ 
		return Utils.isNullOrEmpty(toAddress) == false || Utils.isNullOrEmpty(ccAddress) == false;
	}
}
