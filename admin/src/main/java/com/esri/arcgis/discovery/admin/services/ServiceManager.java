/*
 * Lists folders and service configurations, and fetches one service by folder, name and type.
 */
package com.esri.arcgis.discovery.admin.services;

public interface ServiceManager {

    Folder[] getAllFolders();

    ServiceCfg[] getAllServiceCfgs(String folderName);

    Service getService(String folderName, String serviceName, String serviceType);
}
