package com.welderia.resources;

import com.welderia.util.PropertiesUtil;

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
			messages = PropertiesUtil.load(ResourceManager.getResource(MESSAGES_FILE));
		}
		return messages;
	}
}
