/*
 * Creates, looks up and checks the registration invitations that lead users to a registration
 * page. saveInvitation gives a new invitation its id, and constructRegistrationUrl puts that id
 * into the link. validateInvitation later checks an id sent back against its stored invitation's
 * time window and password. Most methods are static synchronized and share the class lock;
 * getFirstValidInvitation is not synchronized.
 */
package com.welderia.modules.invitation;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.RegistrationInvitation;
import com.welderia.util.Utils;
import com.welderia.util.exception.ValidatorException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class InvitationManager {
    public static final String REGISTRATIONS_URL = "registration.jsf";
    public static final String QUICK_REGISTRATIONS_URL = "registration_quick.jsf";

    public InvitationManager() {
    }

    /**
     * Only a null id gets a fresh random UUID; URL encoding leaves its hex digits and hyphens
     * unchanged, so the id fits a query string as is. An existing id is kept, and either way the
     * id is returned after saving.
     */
    public synchronized static String saveInvitation(RegistrationInvitation invitation) {
        String retVal = null;
        if(invitation.getId() == null) {
            retVal = UUID.randomUUID().toString();
            try {
				retVal = URLEncoder.encode(retVal, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
            invitation.setId(retVal);
        }
        else
            retVal = invitation.getId();
        invitation.save();
        return retVal;
    }

    /**
     * E.g. server address "srv" and a quick invitation with id "x" give
     * "srv/registration_quick.jsf?id=x".
     */
    public synchronized static String constructRegistrationUrl(String serverAddress, RegistrationInvitation invite) {
        return serverAddress + "/" +  (invite.isQuickRegistration() ? QUICK_REGISTRATIONS_URL : REGISTRATIONS_URL) + "?id=" + invite.getId();
    }

    public synchronized static List<RegistrationInvitation> getRegistrationInvitations(Apartment apartment) {
        return DBOperations.getRegistrationInvitations(apartment);
    }

    public synchronized static List<RegistrationInvitation> getRegistrationInvitations() {
        return DBOperations.getRegistrationInvitations(null);
    }

    public synchronized static RegistrationInvitation getInvitation(String id) {
        return DBOperations.getRegistrationInvitation(id);
    }
    
    /**
     * Reason codes that validateInvitation puts into ValidatorException.
     */
    public static final int INVALID_REGISTRATION_ID = 0;
    public static final int INVALID_PASSWORD        = 1;
    public static final int REGISTRATION_NOTOPEN    = 2;
    public static final int REGISTRATION_EXPIRED    = 3;
    
    /**
     * Checks run in this order: null or unknown id, not yet started, past the end date's day, then
     * password; the first one that fails throws with its code. The password is checked only when
     * checkPassword is true and the invitation has a non-blank password, and it must match
     * exactly; the mismatch exception also carries the invitation.
     */
    public synchronized static RegistrationInvitation validateInvitation(String id, boolean checkPassword, String password) throws ValidatorException {
        if(id == null)
            throw new ValidatorException(INVALID_REGISTRATION_ID);
        RegistrationInvitation invitation = DBOperations.getRegistrationInvitation(id);
        if(invitation == null)
            throw new ValidatorException(INVALID_REGISTRATION_ID);
        Date current = new Date();
        if(invitation.getStartDate() != null && current.before(invitation.getStartDate()))
            throw new ValidatorException(REGISTRATION_NOTOPEN);
        if(invitation.getEndDate() != null){
        	// Expiry is compared against the end of the end date's day (23:59:59, default time
        	// zone); the invitation's own end date is left as it is.
        	if(current.after(Utils.getDayEnd(invitation.getEndDate())))
           		throw new ValidatorException(REGISTRATION_EXPIRED);
        }
        if(checkPassword && invitation.getPassword() != null && invitation.getPassword().trim().length() > 0) {
            if(password == null || (!password.equals(invitation.getPassword())))
                throw new ValidatorException(INVALID_PASSWORD, invitation);
        }
        return invitation;
    }
    
    /**
     * Returns the first non-contact invitation, in DBOperations' order, that has no end date or
     * whose end date is still after now, or null. This test uses the end date itself rather than
     * its day end and ignores the start date.
     */
    public static RegistrationInvitation getFirstValidInvitation(Apartment apartment) {
        if(apartment == null)
            return null;
        List<RegistrationInvitation> invitations = getRegistrationInvitations(apartment);
        Date current = new Date();
        for(RegistrationInvitation invite : invitations) {
            if(invite.isContact())
                continue;
            if(invite.getEndDate() == null)
                return invite;
            else {
                if(current.before(invite.getEndDate()))
                    return invite;
            }
        }
        return null;
    }
}
