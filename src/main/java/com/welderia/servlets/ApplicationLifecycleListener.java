package com.welderia.servlets;

import com.welderia.database.SeedData;
import com.welderia.events.NotificationManager;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.modules.announcement.AnnouncementManager;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Starts the notification queue, the message dispatch queue and the external announcement
 * monitor with the web application, and stops them with it. A new database gets its seed data.
 */
public class ApplicationLifecycleListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent event) {
		SeedData.loadWhenEmpty();
		NotificationManager.startNotificationQueue();
		DispatchMessageQueue.getInstance();
		AnnouncementManager.startMonitorThread();
	}

	public void contextDestroyed(ServletContextEvent event) {
		AnnouncementManager.stopMonitorThread();
		DispatchMessageQueue.getInstance().stopMessageQueue();
		NotificationManager.stopNotificationQueue();
	}
}
