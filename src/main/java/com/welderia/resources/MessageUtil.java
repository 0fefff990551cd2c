package com.welderia.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * User-facing messages, read once from messages.properties beside this class.
 */
public class MessageUtil {

	private static final String MESSAGES_FILE = "messages.properties";

	private static Properties messages = null;

	/**
	 * A key with no message is returned as it is.
	 */
	public static String getMessage(String key) {
		String message = getMessages().getProperty(key);
		return (message != null) ? message : key;
	}

	private static synchronized Properties getMessages() {
		if (messages == null) {
			Properties props = new Properties();
			InputStream in = ResourceManager.getResource(MESSAGES_FILE);
			if (in != null) {
				try {
					props.load(in);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			messages = props;
		}
		return messages;
	}
}
