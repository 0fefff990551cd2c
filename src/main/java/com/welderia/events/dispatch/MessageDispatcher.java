/*
 * Single-method contract for sending a DispatchMessage, returning a boolean result.
 */
package com.welderia.events.dispatch;

public interface MessageDispatcher {
	public boolean dispatchMessage(DispatchMessage request);
}
