package com.welderia.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the application, read once from settings.properties at the root of the classpath.
 */
public class PropertiesUtil {

	private static final String SETTINGS_FILE = "/settings.properties";

	private static Properties properties = null;

	/**
	 * Returns null for a key that is not set, or when the file cannot be read.
	 */
	public static String getProperty(String key) {
		return getProperties().getProperty(key);
	}

	private static synchronized Properties getProperties() {
		if (properties == null) {
			InputStream in = PropertiesUtil.class.getResourceAsStream(SETTINGS_FILE);
			if (in == null) {
				System.out.println("PropertiesUtil: " + SETTINGS_FILE + " not found on the classpath");
			}
			properties = load(in);
		}
		return properties;
	}

	/**
	 * The properties the stream holds, and closes it; empty for a null or unreadable stream.
	 */
	public static Properties load(InputStream in) {
		Properties props = new Properties();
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
		return props;
	}
}
