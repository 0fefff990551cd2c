/*
 * Picks a dispatcher by the request's runtime subtype, checking email, then SMS, then combined;
 * any other request, including null, yields null.
 */
package com.welderia.events.dispatch;

public class MessageDispatcherFactory
{
	public static MessageDispatcher getMessageDispatcher(DispatchMessage message)
	{
		if (message instanceof EmailMessage)
			return new EmailMessageDispatcher();
		
		if (message instanceof SmsMessage)
			return new SmsMessageDispatcher();

		if (message instanceof EmailAndSmsMessage)
			return new EmailAndSmsMessageDispatcher();

		return null;
	}
}
