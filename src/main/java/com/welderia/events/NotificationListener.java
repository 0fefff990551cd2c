/*
 * Callback invoked on NotificationEventQueue's thread for each queued event.
 */
package com.welderia.events;

public interface NotificationListener {

	public void notify(NotificationEvent event);
}
