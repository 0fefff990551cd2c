/*
 * Dispatches email-and-SMS messages through the shared dispatch primitives with channel code 2.
 */
package com.welderia.events.dispatch;

public class EmailAndSmsMessageDispatcher implements MessageDispatcher 
{
	
	public boolean dispatchMessage(DispatchMessage dispatchMessage) 
	{
		
		return MessageDispatchPrimitives.dispatchMessage(2, dispatchMessage);

	}

	
}
