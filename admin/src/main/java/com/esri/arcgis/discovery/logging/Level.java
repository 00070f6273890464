/*
 * Maps each of the four log levels one to one onto the java.util.logging level that Logger hands
 * to the JDK logger.
 */
package com.esri.arcgis.discovery.logging;

public enum Level {
	FINE(java.util.logging.Level.FINE),
	INFO(java.util.logging.Level.INFO),
	WARNING(java.util.logging.Level.WARNING),
	SEVERE(java.util.logging.Level.SEVERE);

	final java.util.logging.Level julLevel;

	Level(java.util.logging.Level julLevel) {
		this.julLevel = julLevel;
	}
}
