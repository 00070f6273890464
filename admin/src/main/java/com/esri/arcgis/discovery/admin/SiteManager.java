/*
 * Looks up the site's manager, which exposes readiness checks and the machine, security and
 * service managers.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.admin.machine.ServerMachineManager;
import com.esri.arcgis.discovery.admin.security.SecurityManager;
import com.esri.arcgis.discovery.admin.services.ServiceManager;

import java.util.ServiceLoader;

public interface SiteManager {

    // the host program registers the site's implementation with java.util.ServiceLoader
    static SiteManager getInstance() {
        // A new ServiceLoader is made on each call, so calls share no instance; when several
        // providers are registered, the first one found wins.
        return ServiceLoader.load(SiteManager.class).findFirst().orElseThrow(() -> new IllegalStateException("no SiteManager implementation is registered"));
    }

    boolean isSiteConfigured();

    boolean isSiteReady();

    ServerMachineManager getServerMachineManager();

    SecurityManager getSecurityManager();

    ServiceManager getServiceManager();
}
