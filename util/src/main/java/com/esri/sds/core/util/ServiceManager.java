/*
 * Declares operations on service definitions held as JSON objects, most of them taking a token id:
 * listing, fetching, storing, editing and deleting definitions, and dropping cached copies of all
 * or one. Other calls create the repository, report whether it is available, record and compare
 * its version, and close.
 */
package com.esri.sds.core.util;

import org.json.JSONObject;

/**
 * Stores and caches the service definitions of the data service.
 */
public interface ServiceManager {
  void clearCache(String tokenId) throws Exception;

  void clearServiceCache(String tokenId, String serviceName) throws Exception;

  JSONObject getServices(String tokenId) throws Exception;

  JSONObject getService(String tokenId, String serviceName) throws Exception;

  void storeService(String tokenId, JSONObject service) throws Exception;

  void deleteService(String tokenId, String serviceName) throws Exception;

  void deleteServices(String tokenId) throws Exception;

  void editService(String tokenId, String serviceName, JSONObject service) throws Exception;

  void createEmptyServicesRepository() throws Exception;

  boolean servicesRepositoryAvailable() throws Exception;

  /**
   * The four version parts are strings, passed in the same order that storeSDSVersion takes them.
   */
  boolean isCorrectServicesRepository(String prodVersion, String majorVersion, String minorVersion, String patchLevel) throws Exception;

  void storeSDSVersion(String prodVersion, String majorVersion, String minorVersion, String patchLevel) throws Exception;

  void close() throws Exception;
}
