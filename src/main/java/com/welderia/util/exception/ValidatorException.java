package com.welderia.util.exception;

import com.welderia.database.tables.RegistrationInvitation;

/**
 * Raised when a registration invitation does not pass validation. The reason is one of the
 * codes in InvitationManager (INVALID_REGISTRATION_ID, INVALID_PASSWORD, REGISTRATION_NOTOPEN,
 * REGISTRATION_EXPIRED); for a wrong password the invitation found is carried too.
 */
public class ValidatorException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int reason;

	private final RegistrationInvitation invitation;

	public ValidatorException(int reason) {
		this(reason, null);
	}

	public ValidatorException(int reason, RegistrationInvitation invitation) {
		super("Invitation validation failed, reason " + reason);
		this.reason = reason;
		this.invitation = invitation;
	}

	public int getReason() {
		return reason;
	}
}
