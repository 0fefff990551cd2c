/*
 * Queues outgoing DispatchMessage objects and sends them from one background thread, which starts
 * when the class loads. A shutdown hook clears the thread's running flag. addMessageToQueue
 * accepts a message only if it has recipients or is a draft. The thread takes messages oldest
 * first, looks up a MessageDispatcher for each one through MessageDispatcherFactory, and logs
 * whether dispatch succeeded.
 */
package com.welderia.events.dispatch;

import com.welderia.logging.Logger;
import com.welderia.util.Utils;

import java.util.Date;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 *
 * Represents the Queue of the messages to be sent to the external world.
 */
public class DispatchMessageQueue extends Thread  
{
	
	private Queue<DispatchMessage> internalQueue;

	/**
	 * Created eagerly; the static block below starts this instance's thread when the class loads.
	 */
	private static DispatchMessageQueue eventQueue = new DispatchMessageQueue();
	private static Logger logger;
	static
	{
		startMessageDispatchQueue();
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			public void run()
			{
				stopMessageDispatchQueue();
			}
		});
		logger = Logger.getLogger();
	}
	
	private static void startMessageDispatchQueue() {
		if (eventQueue != null) {
			eventQueue.start();
		}
	}
	
	private static void stopMessageDispatchQueue() {
		if (eventQueue != null) {
			eventQueue.stopMessageQueue();
		}
	}

	private volatile boolean queueRunning = true;

	private DispatchMessageQueue()
	{
		internalQueue = new ConcurrentLinkedQueue<DispatchMessage>();
	}

	
	/**
	 * Returns default instance of the Dispatch Queue
	 */
	public static DispatchMessageQueue getInstance() {
		return eventQueue;
	}

	/**
	 * Adds a message to the queue 
	 */
	
	public synchronized void addMessageToQueue(DispatchMessage message)
	{
		// Address and text are computed up front; in this method they are used only in the log
		// lines below.
		String address = message.getAddressAsXml();
		String messageText = message.getMessage();
		Date now = new Date();
		Logger logger = Logger.getLogger();
		
		boolean draftMessage = message.isSaveAsDraft();
		
		// Drafts are queued even with no recipients. Any other message without recipients is
		// dropped, leaving only a log line.
		if(!message.hasRecepient() && !draftMessage)
		{
			logger.log("Message has no recepients. Hence not sending the message");
			return;
		}
		
		logger.log("Message Send request added to Queue: TO: " + address);
		logger.log("Message is " + messageText);
		logger.log("Message added to queue at " + Utils.formatDate(now));
		internalQueue.add(message);
		
	}
	
	public synchronized DispatchMessage getLastMessage() {
		try {
			DispatchMessage message = internalQueue.remove();
			return message;
		} catch (NoSuchElementException nse) {
			return null;
		}
	}

	public boolean isQueueEmpty() {
		return internalQueue.isEmpty();
	}
	
	public void sendMessage(DispatchMessage message)
	{
		// The factory picks a dispatcher based on the message. A null result means none fits, and
		// the message is only logged.
		MessageDispatcher dispatcher = MessageDispatcherFactory.getMessageDispatcher(message);
		if(dispatcher!=null)
		{
			boolean result = dispatcher.dispatchMessage(message);
			if(result)
			{
				logger.log("Message sent successfuly");
			}
			else
			{
				logger.log("Could not send message");
			}
			
		}
		else
		{
			logger.log("No message dispatcher found for message " + message.getClass().getName());
		}
	}

	public void run()
	{
		// This loop checks the flag before every poll, so messages still queued when
		// stopMessageQueue is called are not sent.
		while(queueRunning)
		{
			DispatchMessage message = getLastMessage();
			if(message==null)
			{
				try
				{
					Thread.sleep(100);
				}
				catch(InterruptedException ie)
				{
					
				}
				continue; 
			}
			
			// Errors from one message are printed, and the loop moves on to the next message.
			try
			{
				logger.log("New message found in queue , to:" + message.getAddressAsXml());
				sendMessage(message);
			}
			catch(Throwable th)
			{
				th.printStackTrace();
			}
		}
		logger.log("Message queue stopped");
	}
	
	public void stopMessageQueue()
	{
		logger.log("Message queue stop request");
		queueRunning = false;
	}
}
