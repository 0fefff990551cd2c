package com.welderia.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The application's log: one shared instance writing time-stamped lines to standard output.
 */
public class Logger {

	private static final Logger instance = new Logger();

	private Logger() {
	}

	public static Logger getLogger() {
		return instance;
	}

	public synchronized void log(String message) {
		System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + message);
	}

	public void log(Throwable error) {
		log(String.valueOf(error));
		error.printStackTrace(System.out);
	}
}
