/*
 * Unchecked exception for invalid user credentials, with an optional message.
 */
package com.welderia.util;

public class InvalidUserCredentials extends RuntimeException
{
	private static final long serialVersionUID = 1368822745191282741L;

	public InvalidUserCredentials()
	{
	}
	
	public InvalidUserCredentials(String msg)
	{
		super(msg);
	}
}
