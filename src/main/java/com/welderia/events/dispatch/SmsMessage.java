/*
 * Builds one SMS dispatch request as XML fragments. The addPhoneNumber overloads append a <to>
 * entry per recipient to phoneNumberList and a display name to formattedNumberList. The
 * setFromNumber variants build the <from> fragment and the sender id, and setText stores the body
 * capped at 315 characters. getAddressAsXml wraps the collected entries in <tolist> and appends
 * the <from> fragment. getMessage looks up the apartment's builder for an optional add-on and
 * emits the sender id, short text and provider tag, so recipients and text must be set before
 * either XML method is read.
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

import java.util.Iterator;
import java.util.List;

/**
 * Format
 * <tolist><to><name>Name</name><number>Number</number></to>.....</tolist>
 * <from><name>Name</name><number>Number</number></from> <shorttext> .... message....</shorttext>
 * followed by the provider tag.
 */
public class SmsMessage extends DispatchMessage {

	/**
	 * Concatenated <to>...</to> entries, one per accepted recipient; it stays empty until an
	 * addPhoneNumber call succeeds, which is what hasRecepient tests.
	 */
	private String phoneNumberList = "";
	/**
	 * Recipient names joined by " , " for display; each successful add appends exactly one name.
	 */
	private String formattedNumberList = "";
	private String formattedFromNumber = "";
	private String text = "";
	/**
	 * Complete <from> element, or empty when no sender was set or the sender's name or number was
	 * null.
	 */
	private String fromNumber = "";

	public String getFormattedNumberList() {
		return formattedNumberList;
	}

	public void setFormattedNumberList(String formattedNumberList) {
		this.formattedNumberList = formattedNumberList;
	}

	public String getFormattedFromNumber() {
		return formattedFromNumber;
	}

	public void setFormattedFromNumber(String formattedFromNumber) {
		this.formattedFromNumber = formattedFromNumber;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		// Over-long text is cut, not rejected: a 400-character text is logged and keeps its first
		// 315 characters, while null passes through unchanged.
		if (this.text != null && this.text.length() > 315) {
			Logger.getLogger().log(
					"SMS Message length " + this.text.length() + " truncated to " + 315);
			this.text = this.text.substring(0, 315);
		}
	}

	public String getFromNumber() {
		return fromNumber;
	}

	public void setFromNumber(String name, String number, UserFlatMapping fromAddress) {
		// Both values are needed for the <from> element; if either is null nothing changes and
		// fromNumber keeps its previous value.
		if (name == null || number == null) {
			Logger.getLogger().log("Cannot SEND SMS From " + name + ".Mobile number missing.");
			return;
		}
		this.fromNumber = "<from><name>" + Utils.encode(name) + "</name><number>"
				+ Utils.encode(number) + "</number></from>";
		this.formattedFromNumber = name;
		// Without a mapping the from id becomes -1 and no sender id is looked up; otherwise the
		// SMS sender id is read from the settings of the sender's apartment.
		if (fromAddress == null) {
			this.setFromId(-1);
		} else {
			this.setFromId(fromAddress.getId());
			try {
				ApartmentSettings settings = ApartmentManager.getApartmentSettings(fromAddress
						.getFlat().getApartment().getId());
				String senderId = settings.getSenderSms();
				this.setSenderId(senderId);
			} catch (Exception ex) {
				Logger.getLogger().log(ex);
			}
		}
	}
/**
 * Same <from> handling as setFromNumber, but the sender id is passed in and no from id is set; a
 * null senderId leaves the current one unchanged.
 */
public void setFromNumberForFrogotPassword(String name, String number, String senderId) {
		if (name == null || number == null) {
			Logger.getLogger().log("Only for Forgot Password");
			Logger.getLogger().log("Cannot SEND SMS From " + name + ".Mobile number missing.");
			return;
		}
		this.fromNumber = "<from><name>" + Utils.encode(name) + "</name><number>"
				+ Utils.encode(number) + "</number></from>";
		this.formattedFromNumber = name;
		
			
				
				if(senderId!=null){
					try {
					this.setSenderId(senderId);
					}
					catch (Exception ex) {
						Logger.getLogger().log(ex);
					}
			}
			
	}

	public void setFromNumber(UserFlatMapping fromAddress) {
		// Sender name and number both come from the flat's registered person, then go through the
		// three-argument setFromNumber together with the mapping.
		String name = fromAddress.getFlat().getRegisteredPerson().getName();
		String number = fromAddress.getFlat().getRegisteredPerson().getMobile();
		setFromNumber(name, number, fromAddress);
	}

	public String getPhoneNumberList() {
		return phoneNumberList;
	}

	public void addPhoneNumber(UserFlatMapping toAddr) {

		// A disabled mapping, or one whose user account is disabled, gets no entries at all,
		// neither for the registered person nor for family members.
		if (toAddr != null && (!toAddr.isEnabled() || !toAddr.getUser().isEnabled())) {
			return;
		}
		SocietyProfile societyProfile = DBOperations.getSocietyProfile(toAddr.getFlat()
				.getApartment().getId());
		// The registered person is added only when the apartment's society profile allows SMS and
		// the mapping has not opted out; only then is the mapping id recorded in the sent-id list.
		if (societyProfile.isSmsEnabled()) {
			if (!toAddr.isDontSendSms()) {
				addPhoneNumber(toAddr, toAddr.getFlat().getRegisteredPerson());
				addUserIdToSentIdList(toAddr.getId());
			} else {
				Logger.getLogger().log("Not sending sms to " + toAddr + " (not subscribed to sms)");
			}
		} else {
			Logger.getLogger().log(
					"Not sending sms to " + toAddr.getFlat().getApartment().getName()
							+ " (not subscribed to sms)");
		}
		// Family members are handled after and apart from the checks above: each one flagged to
		// receive messages with a non-empty mobile gets an entry, and the registered person is
		// skipped by id so they are not listed twice.
		List<Person> familyMembers = DBOperations.getFamilyMembers(toAddr.getFlat());
		Iterator<Person> iterator = familyMembers.iterator();
		while (iterator.hasNext()) {
			Person person = iterator.next();
			if (person.isReceiveMessages() && !Utils.isNullOrEmpty(person.getMobile())) {
				if (toAddr.getFlat().getRegisteredPerson().getId() != person.getId()) {
					addPhoneNumber(toAddr, person);
				}
			}
		}
	}

	public void addPhoneNumber(String name, String phoneNumber) {
		// A null name or number is logged and adds nothing, leaving both lists as they were.
		if (name == null || phoneNumber == null) {
			Logger.getLogger().log("Cannot send SMS TO " + name + ".Mobile number missing.");
			return;
		}
		phoneNumberList += "<to><name>" + Utils.encode(name) + "</name><number>"
				+ Utils.encode(phoneNumber) + "</number>";
		phoneNumberList += "</to>";
		// The separator goes only between names: adding "A" then "B" gives "A , B".
		if (formattedNumberList.length() > 0) {
			formattedNumberList += " , ";
		}
		formattedNumberList += name;
	}

	public void addPhoneNumber(String name, String phoneNumber, String email) {
		if (name == null || phoneNumber == null) {
			Logger.getLogger().log("Cannot send SMS TO " + name + ".Mobile number missing.");
			return;
		}
		phoneNumberList += "<to><name>" + Utils.encode(name) + "</name><number>"
				+ Utils.encode(phoneNumber) + "</number>";
		if (!Utils.isNullOrEmpty(email)) {
			phoneNumberList += "<email>" + Utils.encode(email) + "</email>";
		}
		phoneNumberList += "</to>";
		if (formattedNumberList.length() > 0) {
			formattedNumberList += " , ";
		}
		formattedNumberList += name;
	}

	public void addPhoneNumber(UserFlatMapping toAddr, Person actualTargetPerson) {
		// The <name> element always carries the flat's registered person, even for a family
		// member's entry; the number and, by fallback, the email come from actualTargetPerson.
		Person person = toAddr.getFlat().getRegisteredPerson();
		Person contactPerson = toAddr.getFlat().getContactPerson();
		// A flat without a contact person uses the registered person for the contact name and
		// prefix.
		if (contactPerson == null) {
			contactPerson = person;
		}
		String name = person != null ? person.getName() : "<Empty>";
		if (person == null) {
			Logger.getLogger().log("Cannot send SMS TO " + name + ".Mobile number missing.");
			return;
		}
		String prefix = person.getPrefix();
		String contactPersonName = contactPerson.getName();
		String contactPersonPrefix = contactPerson.getPrefix();
		String email = "";
		// When the target is the registered person the login user's email is tried first; if that
		// is empty, or the target is someone else, the target's own email is used.
		if (actualTargetPerson.getId() == person.getId()) {
			email = toAddr.getUser().getEmail();
		}
		if (Utils.isNullOrEmpty(email)) {
			email = actualTargetPerson.getEmail();
		}
		String phoneNumber = actualTargetPerson.getMobile();
		if (person == null || phoneNumber == null) {

			Logger.getLogger().log("Cannot send SMS TO " + name + ".Mobile number missing.");
			return;
		}
		phoneNumberList += "<to><name>" + Utils.encode(name) + "</name><contactpersonname>"
				+ Utils.encode(contactPersonName) + "</contactpersonname><number>"
				+ Utils.encode(phoneNumber) + "</number>";

		// Optional children follow <number> in a fixed order of email, prefix, then contact person
		// prefix, each written only when non-empty.
		if (!Utils.isNullOrEmpty(email)) {
			phoneNumberList += "<email>" + Utils.encode(email) + "</email>";
		}
		if (!Utils.isNullOrEmpty(prefix)) {
			phoneNumberList += "<prefix>" + Utils.encode(prefix) + "</prefix>";
		}
		if (!Utils.isNullOrEmpty(contactPersonPrefix)) {
			phoneNumberList += "<contactpersonprefix>" + Utils.encode(contactPersonPrefix)
					+ "</contactpersonprefix>";
		}
		phoneNumberList += "</to>";
		if (formattedNumberList.length() > 0) {
			formattedNumberList += " , ";
		}
		// The display list also shows the registered person's name, so a flat whose registered
		// person and two family members all qualify can add that name three times.
		formattedNumberList += name;
	}

	@Override
	public String getMessage() {
		String senderId = this.getSenderId();
		String xml = "";
		String smsAddOnText = "";
		Builder builder = new Builder();
		// The builder add-on comes from the apartment whose id was set on this message; no
		// apartment, or no builder found by id, means no add-on.
		Apartment apt = DBOperations.getApartmentById(String.valueOf(this.getApartmentId()));
		if (apt != null) {
			builder = (Builder) DBOperations.getSingleDatabaseObject(Builder.class, "id="+apt.getBuilder().getId());
			
			if (builder != null) {
				if ((builder.getSmsAddOn() != null) && !builder.getSmsAddOn().isEmpty()
						&& !builder.getSmsAddOn().equalsIgnoreCase("")) {
					// The add-on follows one space: text "Hi" with add-on "Ltd" gives "Hi" and "
					// Ltd", each passed through Utils.encode. It is appended after setText's
					// 315-character cut, so the sent text can be longer than 315.
					smsAddOnText += " "+builder.getSmsAddOn();
				} else {

					smsAddOnText = new String();
				}
			}
		}
	

		// The <sid> element is written only for a non-empty sender id and always precedes
		// <shorttext>.
		if (!Utils.isNullOrEmpty(senderId)) {
			xml += "<sid>" + Utils.encode(senderId) + "</sid>";
		}
		xml += "<shorttext>" + Utils.encode(text)+Utils.encode(smsAddOnText) + "</shorttext>";
		xml += constructXmlProviderTag();
		return xml;
	}

	@Override
	public String getAddressAsXml() {
		// Recipients are wrapped in <tolist> even when none were added, and the <from> fragment
		// follows, empty if no sender was set.
		String xml = "<tolist>" + phoneNumberList + "</tolist>";
		xml += fromNumber;
		return xml;
	}

	@Override
	public boolean hasRecepient() {
		return !Utils.isNullOrEmpty(phoneNumberList);
	}
}
