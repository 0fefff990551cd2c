/*
 * Checked exception carrying only a message; SocietyHelper throws it for invalid input.
 */
package com.welderia.webservices.server;

public class GroupzException extends Exception {

	private static final long serialVersionUID = -4431743574804737515L;

	public GroupzException( String exception	) {
		super(exception);
	}
	
	
}
