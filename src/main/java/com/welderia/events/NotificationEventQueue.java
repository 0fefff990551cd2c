/*
 * Runs a single background thread that takes notification events in arrival order from a
 * concurrent queue and hands each one to every registered listener. Producers call addEvent,
 * usually through NotificationManager, and the thread polls every 100 ms while idle.
 * stopEventQueue only sets a flag; the loop exits once the queue is drained.
 */
package com.welderia.events;

import com.welderia.logging.Logger;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NotificationEventQueue extends Thread {

	private Queue<NotificationEvent> internalQueue;

	/**
	 * Shared instance created eagerly; the constructor is private, so getInstance is the only way
	 * to reach it.
	 */
	private static NotificationEventQueue eventQueue = new NotificationEventQueue();
	
	private static Logger logger = Logger.getLogger();

	private volatile boolean queueRunning = true;

	private ArrayList<NotificationListener> listeners = new ArrayList<NotificationListener>();

	private NotificationEventQueue() {
		internalQueue = new ConcurrentLinkedQueue<NotificationEvent>();
	}
	
	public static NotificationEventQueue getInstance()
	{
		return eventQueue;
	}
	
	public synchronized void addNotificationListener(NotificationListener listener)
	{
		listeners.add(listener);
	}
	
	public synchronized void removeNotificationListener(NotificationListener listener)
	{
		listeners.remove(listener);
	}

	public synchronized void addEvent(NotificationEvent event) {
		logger.log("Notification event queue: Added event: " + event);
		internalQueue.add(event);
	}

	/**
	 * Removes and returns the oldest event, or null when the queue is empty.
	 */
	public synchronized NotificationEvent getLastEvent() {
		try {
			NotificationEvent event = internalQueue.remove();
			return event;
		} catch (NoSuchElementException nse) {
			return null;
		}
	}

	public boolean isQueueEmpty() {
		return internalQueue.isEmpty();
	}

	
	public void processEvent(NotificationEvent event) {
		logger.log("Notification event queue: processing event: " + event);
		ArrayList<NotificationListener> snapshot;
		synchronized (this) {
			// Listeners are copied under the lock, so adding or removing one during delivery does
			// not disturb this loop.
			snapshot = new ArrayList<NotificationListener>(listeners);
		}
		for(int i=0;i<snapshot.size();i++)
		{
			// A listener that throws is logged and skipped, so the rest still receive the event.
			try
			{
				snapshot.get(i).notify(event);
			}
			catch(Throwable ex)
			{
				ex.printStackTrace();
				logger.log(ex.getMessage());
			}
		}
	}

	public void run() {
		while (true) {
			NotificationEvent event = getLastEvent();
			if (event == null) {
				// The stop flag is checked only when nothing is pending, so events queued before
				// stopEventQueue are still delivered.
				if (!queueRunning) {
					logger.log("Shutting down notification queue");
					break;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {

				}
				continue;
			}

			processEvent(event);

		}
		logger.log("Notification queue stopped");
	}

	public void stopEventQueue() {
		logger.log("Notification queue stop request , pending requests = " + internalQueue.size());
		queueRunning = false;
	}
}
