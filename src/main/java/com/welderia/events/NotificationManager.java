/*
 * Static front end for NotificationEventQueue. Loading this class starts the queue thread and
 * registers a shutdown hook that asks the queue to stop. The notify overloads wrap their arguments
 * in a NotificationEvent and enqueue it.
 */
package com.welderia.events;

import com.welderia.database.tables.UserFlatMapping;

public class NotificationManager {
	private static NotificationEventQueue eventQueue = NotificationEventQueue.getInstance();
	static
	{
		startNotificationQueue();
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			public void run()
			{
				stopNotificationQueue();
			}
		});
	}
	
	
	public static void startNotificationQueue() {
		if (eventQueue != null) {
			// Skips start while the thread is running, since calling Thread.start on a running
			// thread throws.
			if(!eventQueue.isAlive())
			{
				eventQueue.start();
			}
		}
	}

	public static void stopNotificationQueue() {
		if (eventQueue != null) {
			if(eventQueue.isAlive())
			{
				eventQueue.stopEventQueue();
			}
		}
	}
	
	/**
	 * Synchronized on the class, so concurrent callers enqueue one at a time. extraData stays null
	 * here, and toString omits it.
	 */
	public static synchronized void notify(int eventType, int eventCategory, UserFlatMapping userFlatMapping,Object data)
	{
		NotificationEvent event = new NotificationEvent();
		event.setEventType(eventType);
		event.setUserFlatMapping(userFlatMapping);
		event.setData(data);
		event.setEventCategory(eventCategory);
		eventQueue.addEvent(event);
	}
	/**
	 * Same as the four-argument form, but also sets extraData.
	 */
	public static synchronized void notify(int eventType, int eventCategory, UserFlatMapping userFlatMapping,Object data,Object extraData)
	{
		NotificationEvent event = new NotificationEvent();
		event.setEventType(eventType);
		event.setUserFlatMapping(userFlatMapping);
		event.setData(data);
		event.setExtraData(extraData);
		event.setEventCategory(eventCategory);
		eventQueue.addEvent(event);
	}
	
	public static synchronized void notify(NotificationEvent event)
	{
		eventQueue.addEvent(event);
	}
	
	public static void addNotificationListener(NotificationListener listener)
	{
		eventQueue.addNotificationListener(listener);
	}
	
	public static void removeNotificationListener(NotificationListener listener)
	{
		eventQueue.removeNotificationListener(listener);
	}

}
