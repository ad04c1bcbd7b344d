package com.prinenia.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Traces the driver's lines through java.util.logging: a logger set to Level.ALL shows each
 * traced line with its class, method and line number.
 */
public class TraceLogger {

	private static final Logger logger = Logger.getLogger(TraceLogger.class.getName());

	public static void logLineInfo(Level level, String message) {
		if (!logger.isLoggable(level)) {
			return;
		}
		// Index 0 is this method and index 1 its caller; the isLoggable check above skips building
		// this trace when nothing is logged.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		logger.logp(level, caller.getClassName(), caller.getMethodName(),
				"line " + caller.getLineNumber() + ": " + message);
	}
}
