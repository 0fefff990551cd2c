/*
 * Routes only EmailMessage instances to the shared dispatch primitives and returns false for every
 * other message type without sending.
 */
package com.welderia.events.dispatch;

public class EmailMessageDispatcher implements MessageDispatcher {
    @Override
    public boolean dispatchMessage(DispatchMessage message) {
        boolean dispatched = false;
        if (message instanceof EmailMessage) {
            EmailMessage emailMessage = (EmailMessage) message;
            dispatched = MessageDispatchPrimitives.dispatchMessage(0, emailMessage);
        }
        return dispatched;
    }
}
