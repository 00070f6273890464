/*
 * Lists the admin log messages. Each constant holds one pattern, which message() hands back
 * unformatted, so the caller fills its numbered placeholders. Beside the constants sits a static
 * array of state flags: setMarkers stores it, and getStateFlags returns it. That array is shared
 * by all constants and is null until set.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.logging.LogCode;

/**
 * Log codes of the admin classes; templates are java.text.MessageFormat patterns.
 */
public enum AgsadminLogCode implements LogCode {
	AGS_COMPONENT_CONNECTION_ERROR("Could not connect to the server component at {0}."),
	AGS_CONNECTION_ERROR("Could not connect to the server on host {0}."),
	/**
	 * Formatted with java.text.MessageFormat using host "h1" and error "timeout", this gives "The
	 * server at h1 returned an error: timeout". A literal apostrophe added to any template would
	 * have to be doubled.
	 */
	AGS_HOST_RETURNED_ERROR("The server at {0} returned an error: {1}"),
	CREATING_METRIC("Creating metric {0}."),
	FAILED_TO_RETURN_CLUSTER_CONFIGURATIONS("Failed to return the cluster configurations."),
	FAILED_TO_RETURN_METRIC_CONFIGURATION("Failed to return the configuration of metric {0}."),
	FAILED_TO_UPDATE_LOG_SETTINGS("Failed to update the log settings on machine {0}."),
	LOGSETTING_SAVE_FAIL("Failed to save the log settings."),
	LOG_CONFIG_UDPATE_INTERRUPTED("The update of the log configuration was interrupted."),
	LOG_SERVICE_INACCESSIBLE("The log service is not accessible."),
	METRIC_ALREADY_EXISTS("Metric {0} already exists."),
	METRIC_CREATED("Metric {0} was created."),
	METRIC_CREATION_FAILED("Metric {0} could not be created."),
	METRIC_DELETE_FAILED("Metric {0} could not be deleted."),
	METRIC_DELETE_SUCCEEDED("Metric {0} was deleted."),
	METRIC_DOES_NOT_EXIST("Metric {0} does not exist."),
	METRIC_EDIT_FAILED("Metric {0} could not be edited."),
	METRIC_EDIT_SUCCEEDED("Metric {0} was edited."),
	METRIC_GATHERING_FAILED("Gathering the metric data failed: {0}"),
	MISSING_XML_ELEMS("The XML element {0} or {1} is missing."),
	NULL_ADMSVCURL_ERROR("The admin service URL is null."),
	REMOTE_ADMIN_UNRESPONSIVE("The remote admin service did not respond."),
	SERVICE_NOT_FOUND("The service was not found.");

	private static String[] stateFlags;

	private final String template;

	AgsadminLogCode(String template) {
		this.template = template;
	}

	@Override
	public String message() {
		return template;
	}

	public static void setMarkers(String[] markers) {
		// Stores the caller's array itself, with no copy, so later writes to it show through
		// getStateFlags.
		stateFlags = markers;
	}

	public static String[] getStateFlags() {
		return stateFlags;
	}
}
