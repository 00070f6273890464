/*
 * Lifecycle of a store-backed resource: initialize with a store and the site, refresh with a
 * store, then cleanup. Each step can throw AdminException.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.admin.store.ConfigStore;

public interface ResourceManager {

    void initialize(ConfigStore configStore, SiteManager siteManager) throws AdminException;

    void refresh(ConfigStore configStore) throws AdminException;

    void cleanup() throws AdminException;

    ConfigStore getConfigStore();
}
