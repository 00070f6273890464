/*
 * Wraps a named JDK logger together with the LogConfig that LoggerFactory supplies; log maps the
 * level enum to its JDK level, while debug always writes at FINEST.
 */
package com.esri.arcgis.discovery.logging;

/**
 * Writes log codes through java.util.logging; the request id of the current thread prefixes each message.
 */
public class Logger {
	/**
	 * The id is kept per thread and shared by every Logger: an id set on one thread prefixes that
	 * thread's messages until it is set again.
	 */
	private static final ThreadLocal<String> requestID = new ThreadLocal<String>();

	private final java.util.logging.Logger logger;
	private final LogConfig config;

	Logger(String name, LogConfig config) {
		this.logger = java.util.logging.Logger.getLogger(name);
		this.config = config;
	}

	public static void setRequestID(String id) {
		requestID.set(id);
	}

	public void log(Level level, LogCode code) {
		log(level, code, null);
	}

	public void log(Level level, LogCode code, Throwable t) {
		logger.log(level.julLevel, prefix() + code.message(), t);
	}

	public void debug(Object message) {
		if (message instanceof Throwable) {
			logger.log(java.util.logging.Level.FINEST, prefix() + ((Throwable) message).getLocalizedMessage(), (Throwable) message);
		} else {
			logger.finest(prefix() + message);
		}
	}

	public LogConfig getConfig() {
		return config;
	}

	private static String prefix() {
		String id = requestID.get();
		// No id gives no prefix; id r1 gives "[r1] ".
		return id == null ? "" : "[" + id + "] ";
	}
}
