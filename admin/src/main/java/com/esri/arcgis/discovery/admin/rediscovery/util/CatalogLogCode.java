/*
 * Lists the catalog worker's log messages; each constant holds a pattern that message() returns
 * unformatted.
 */
package com.esri.arcgis.discovery.admin.rediscovery.util;

import com.esri.arcgis.discovery.logging.LogCode;

/**
 * Log codes of the catalog worker; templates are java.text.MessageFormat patterns.
 */
public enum CatalogLogCode implements LogCode {
   CATALOG_STARTUP_FAILED("The catalog failed to start."),
   /**
    * Only this constant and INTERNAL_SERVER_ERROR take an argument, and the rest have no
    * placeholders. Formatting this one with "bad XML" gives "Error processing a catalog request:
    * bad XML".
    */
   ERROR_PROCESSING_CATALOG_REQUEST("Error processing a catalog request: {0}"),
   INIT_ENGINE("Initializing the engine."),
   INIT_LICENSE("Initializing the license."),
   INPUT_MESSAGE_MUST_NOT_BE_NULL("The input message must not be null."),
   INTERNAL_SERVER_ERROR("Internal server error: {0}"),
   PROCESSED_REQUEST("Processed the request."),
   REQUEST_CANNOT_BE_NULL("The request cannot be null."),
   REQUEST_RECEIVED("Received a request."),
   SHUTTING_DOWN("Shutting down the catalog."),
   UNKNOWN_REQUEST_TYPE("Unknown request type.");

   private final String template;

   CatalogLogCode(String template) {
      this.template = template;
   }

   @Override
   public String message() {
      return template;
   }
}
