/*
 * Reports whether this server is federated.
 */
package com.esri.arcgis.discovery.admin.security;

public interface SecurityManager {

    boolean isFederatedServer();
}
