package com.esri.arcgis.discovery.logging;

import java.text.MessageFormat;

/**
 * A log message template; params fills its {0}, {1}, ... in order.
 */
public interface LogCode {
	String message();

	default LogCode params(Object... args) {
		String template = message();
		return () -> MessageFormat.format(template, args);
	}
}
