package com.selnevik.utils;

/**
 * The IP116plus screens' logger.
 */
public class Log {
	private static final Log LOG = new Log();

	public static Log getLog() {
		return LOG;
	}
}
