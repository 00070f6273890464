/*
 * Builds named loggers whose config holds default statistics settings for the given directory.
 * Both public methods ignore their log and etc directory arguments and differ only in the logger
 * name.
 */
package com.esri.arcgis.discovery.logging;

import com.esri.arcgis.discovery.statistics.StatConfig;

public class LoggerFactory {
	public static Logger getAdminLogger(String logDir, String etcDir, String statsDir) {
		return createLogger("admin", statsDir);
	}

	public static Logger getServerLogger(String logDir, String etcDir, String statsDir) {
		return createLogger("server", statsDir);
	}

	private static Logger createLogger(String name, String statsDir) {
		LogConfig config = new LogConfig();
		config.setStatConfig(StatConfig.defaultStatConfig(statsDir));
		return new Logger(name, config);
	}
}
