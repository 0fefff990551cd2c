/*
 * Builds an email dispatch request as XML fragments joined by string concatenation, keeping a " ,
 * "-separated list of display names beside each address block. Callers add recipients, set the
 * sender and content, and the dispatch layer then reads getAddressAsXml and getMessage. Methods
 * that take a UserFlatMapping query the database for society settings and family members, and each
 * accepted mapping pulls its flat's opted-in family members into CC. Entries are only appended,
 * never deduplicated, so adding the same user twice gives two entries.
 */
package com.welderia.events.dispatch;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.logging.Logger;
import com.welderia.util.Utils;

import java.util.Iterator;
import java.util.List;

public class EmailMessage extends DispatchMessage {
    /**
     * Holds the concatenated <to> elements, one per accepted recipient; it stays empty until an
     * add method succeeds, which is what hasRecepient tests.
     */
    private String toAddress = "";
    private String ccAddress = "";
    private String fromAddress = "";
    private String title = "";
    private String body = "";
    private String attachmentName = "";
    /**
     * Only attachmentName reaches the message XML; a non-null array is what makes getMessage emit
     * the <attach> tag.
     */
    private byte[] attachment = null;

    /**
     * Display names kept in step with the address blocks, for example "A , B" after two additions;
     * the setters can overwrite them independently.
     */
    private String formattedToNameAddressList = "";
    private String formattedCcNameAddressList = "";
    private String formattedFromNameAddress = "";

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public byte[] getAttachment() {
        return attachment;
    }

    public void setAttachment(byte[] attachment) {
        this.attachment = attachment;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getToAddress() {
        return toAddress;
    }

    /**
     * CCs each family member of the user's flat who opts into messages and has an email, skipping
     * the flat's registered person, matched by id; these members are not added to the sent-id
     * list.
     */
    private void addFamilyMembersToCC(UserFlatMapping user) {
        List<Person> familyMembers = DBOperations.getFamilyMembers(user.getFlat());
        for (Iterator<Person> iterator = familyMembers.iterator(); iterator.hasNext();) {
            Person person = iterator.next();
            if (person.isReceiveMessages() == true && !Utils.isNullOrEmpty(person.getEmail())) {
                if (user.getFlat().getRegisteredPerson().getId() != person.getId()) {
                    addCCAddress(user, person);
                }
            }
        }

    }

    public void addToAddress(UserFlatMapping user) {
        // Returns silently for a null mapping or when the mapping or its user account is disabled,
        // and then no family members are CC'd either.
        if (user == null || user.isEnabled() == false || user.getUser().isEnabled() == false) {
            return;
        }

        SocietyProfile societyProfile = DBOperations.getSocietyProfile(user.getFlat().getApartment().getId());

        // Both the society-wide email switch and the user's own opt-out must allow email before
        // the user joins the To list and the sent-id list; either refusal is only logged.
        if (societyProfile.isEmailEnabled()) {
            if (user.isDontSendEmails() == false) {
                String email = user.getUser().getEmail();
                // The XML name comes from the flat's registered person, while the address is the
                // user account's email.
                String toString = constructToXmlTagsForPerson(user, email, user.getFlat().getRegisteredPerson().getMobile());
                toAddress = toAddress + "<to>";
                toAddress = toAddress + toString;
                toAddress = toAddress + "</to>";

                if (formattedToNameAddressList.length() > 0) {
                    formattedToNameAddressList = formattedToNameAddressList + " , ";
                }

                formattedToNameAddressList = formattedToNameAddressList + user.getFlat().getRegisteredPerson().getName();
                addUserIdToSentIdList(user.getId());
            } else {
                Logger.getLogger().log("Not sending email to " + user + " (not subscribed to emails)");
            }
        } else {
            Logger.getLogger().log("Not sending email to " + user.getFlat().getApartment().getName() + " (not subscribed to emails)");
        }

        // Reached whether or not the user was added above, so opted-in family members are CC'd
        // even when the society or the user has email off.
        addFamilyMembersToCC(user);
    }

    /**
     * Appends a plain name/email pair with no database checks, no sent-id tracking and no family
     * CC.
     */
    public void addToAddress(String name, String email) {
        toAddress = toAddress + "<to><name>" + Utils.encode(name) + "</name><email>" + Utils.encode(email) + "</email></to>";
        if (formattedToNameAddressList.length() > 0) {
            formattedToNameAddressList = formattedToNameAddressList + " , ";
        }

        formattedToNameAddressList = formattedToNameAddressList + name;
    }

    public String getCcAddress() {
        return ccAddress;
    }

    /**
     * Email, number and display name are the family member's, while the name and prefix tags
     * inside the XML still describe the mapping's registered person.
     */
    public void addCCAddress(UserFlatMapping user, Person person) {
        String ccString = constructToXmlTagsForPerson(user, person.getEmail(), person.getMobile());
        ccAddress = ccAddress + "<cc>";
        ccAddress = ccAddress + ccString;
        ccAddress = ccAddress + "</cc>";

        if (formattedCcNameAddressList.length() > 0) {
            formattedCcNameAddressList = formattedCcNameAddressList + " , ";
        }

        formattedCcNameAddressList = formattedCcNameAddressList + person.getName();

    }

    /**
     * Unlike the Person overload, the display-list name is always the flat's registered person,
     * whatever email and number are passed.
     */
    public void addCCAddress(UserFlatMapping user, String email, String number) {
        String ccString = constructToXmlTagsForPerson(user, email, number);
        ccAddress = ccAddress + "<cc>";
        ccAddress = ccAddress + ccString;
        ccAddress = ccAddress + "</cc>";

        if (formattedCcNameAddressList.length() > 0) {
            formattedCcNameAddressList = formattedCcNameAddressList + " , ";
        }

        formattedCcNameAddressList = formattedCcNameAddressList + user.getFlat().getRegisteredPerson().getName();
    }

    /**
     * A null mapping is ignored; otherwise family members are CC'd even when this user opted out,
     * and no enabled or society check is made, unlike addToAddress.
     */
    public void addCCAddress(UserFlatMapping ccAddr) {
        if (ccAddr != null) {
            if (ccAddr.isDontSendEmails() == false) {
                String email = ccAddr.getUser().getEmail();
                addCCAddress(ccAddr, email, ccAddr.getFlat().getRegisteredPerson().getMobile());
                addUserIdToSentIdList(ccAddr.getId());
            } else {
                Logger.getLogger().log("Not sending email to " + ccAddr + " (not subscribed to emails)");
            }

            addFamilyMembersToCC(ccAddr);
        }

    }

    public String getFromAddress() {
        return fromAddress;
    }

    /**
     * Sender name is the flat's registered person and email the user account's; the mapping id
     * becomes the from id.
     */
    public void setFromAddress(UserFlatMapping fromAddress) {
        String name = fromAddress.getFlat().getRegisteredPerson().getName();
        String email = fromAddress.getUser().getEmail();

        this.fromAddress = "<from><name>" + Utils.encode(name) + "</name><email>" + Utils.encode(email) + "</email></from>";
        formattedFromNameAddress = name;
        setFromId(fromAddress.getId());
    }

    public void setFromAddress(String name, String email, UserFlatMapping fromAddress) {

        this.fromAddress = "<from><name>" + Utils.encode(name) + "</name><email>" + Utils.encode(email) + "</email></from>";

        formattedFromNameAddress = name;

        // A missing mapping is recorded as from id -1.
        if (fromAddress == null) {
            setFromId(-1);
        } else {
            setFromId(fromAddress.getId());
        }
    }

    public String getFormattedToNameAddressList() {
        return formattedToNameAddressList;
    }

    public void setFormattedToNameAddressList(String formattedToNameAddressList) {
        this.formattedToNameAddressList = formattedToNameAddressList;
    }

    public String getFormattedCcNameAddressList() {
        return formattedCcNameAddressList;
    }

    public void setFormattedCcNameAddressList(String formattedCcNameAddressList) {
        this.formattedCcNameAddressList = formattedCcNameAddressList;
    }

    public String getFormattedFromNameAddress() {
        return formattedFromNameAddress;
    }

    public void setFormattedFromNameAddress(String formattedFromNameAddress) {
        this.formattedFromNameAddress = formattedFromNameAddress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getMessage() {

        // Stays empty, leaving the body unchanged, when the apartment or builder lookup finds
        // nothing.
        String disclaimerText = "";
        Builder builder = new Builder();
        // getApartmentId is inherited and must be set before this call for the builder's
        // disclaimer to be found.
        Apartment apt = DBOperations.getApartmentById(String.valueOf(getApartmentId()));
        if (apt != null) {
            builder = (Builder) DBOperations.getSingleDatabaseObject(Builder.class, "id=" + apt.getBuilder().getId());
            if (builder != null) {
                if ((builder.getEmailDisclaimer() != null && !builder.getEmailDisclaimer().isEmpty() && !builder.getEmailDisclaimer().equalsIgnoreCase(""))) {
                    disclaimerText = builder.getEmailDisclaimer();
                } else {
                    disclaimerText = new String();
                }
            }
        }
        String msg = "<subject>" + Utils.encode(title) + "</subject>";
        // The disclaimer is appended before encoding, so both share one <body> element; body "Hi"
        // with disclaimer "X" encodes "HiX".
        msg = msg + "<body>" + Utils.encode(body + disclaimerText) + "</body>";

        if (attachment != null) {
            msg = msg + "<attach>" + Utils.encode(attachmentName) + "</attach>";
        }
        msg = msg + "<type>html</type>";

        return msg;
    }

    @Override
    public String getAddressAsXml() {
        // <tolist> is always emitted, even when empty, while <cclist> and the from element appear
        // only when they have content.
        String address = "<tolist>" + toAddress + "</tolist>";

        if (ccAddress != null && ccAddress.length() > 0) {
            address = address + "<cclist>" + ccAddress + "</cclist>";
        }

        if (fromAddress != null && fromAddress.length() > 0) {
            address = address + fromAddress;
        }

        return address;
    }

    @Override
    public boolean hasRecepient() {
        // A message with only a sender counts as having no recipient.
        return !Utils.isNullOrEmpty(toAddress) || !Utils.isNullOrEmpty(ccAddress);
    }

    /**
     * Builds the inner tags shared by To and CC entries; the contact-person tags fall back to the
     * registered person's values when the flat has no contact person.
     */
    private String constructToXmlTagsForPerson(UserFlatMapping mapping, String email, String number) {
        Person person = mapping.getFlat().getRegisteredPerson();
        Person contactPerson = mapping.getFlat().getContactPerson();

        // Fall back to the registered person when the flat has no contact person
        if (contactPerson == null) {
            contactPerson = person;
        }

        String name = person.getName();
        String contactPersonName = contactPerson.getName();
        String contactPersonPrefix = contactPerson.getPrefix();

        String ret = "";
        ret = ret + "<contactpersonname>" + Utils.encode(contactPersonName) + "</contactpersonname>";
        ret = ret + "<name>" + Utils.encode(name) + "</name><email>" + Utils.encode(email) + "</email>";
        ret = ret + "<number>" + Utils.encode(number) + "</number>";
        ret = ret + "<prefix>" + Utils.encode(person.getPrefix()) + "</prefix>";
        // This prefix tag is left out when null or empty, whereas the registered person's prefix
        // tag is always written.
        if (!Utils.isNullOrEmpty(contactPersonPrefix)) {
            ret = ret + "<contactpersonprefix>" + Utils.encode(contactPersonPrefix) + "</contactpersonprefix>";
        }
        return ret;
    }
}
