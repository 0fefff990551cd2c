/*
 * Passes SmsMessage instances to MessageDispatchPrimitives with code 1 and returns its result; any
 * other message type returns false.
 */
package com.welderia.events.dispatch;

public class SmsMessageDispatcher implements MessageDispatcher {

	public SmsMessageDispatcher() {
	}

	@Override
	public boolean dispatchMessage(DispatchMessage message) {
		if (message instanceof SmsMessage) {
			SmsMessage smsMessage = (SmsMessage) message;
			return MessageDispatchPrimitives.dispatchMessage(1, smsMessage);
		}
		return false;
	}
}
