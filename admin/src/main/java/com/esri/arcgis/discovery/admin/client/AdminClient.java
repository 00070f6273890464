/*
 * Models a client of a machine's admin endpoint, bound to an admin URL and token at construction.
 * Every method other than the constructors throws an UnsupportedOperationException built by
 * noEndpoint, so callers get that exception and no data.
 */
package com.esri.arcgis.discovery.admin.client;

import com.esri.arcgis.discovery.admin.security.Privilege;
import com.esri.arcgis.discovery.admin.services.ServiceCfg;
import com.esri.arcgis.discovery.statistics.StatConfig;

import java.util.List;
import java.util.Map;

// Client of a server machine's admin endpoint; no transport to that endpoint is part of this code.
public class AdminClient {
    private final String adminURL;
    private final String token;

    /**
     * Leaves the URL and token null, which noEndpoint reports as the local site.
     */
    public AdminClient() {
        this(null, null);
    }

    public AdminClient(String adminURL, String token) {
        this.adminURL = adminURL;
        this.token = token;
    }

    public ServiceCfg[] getServiceCfgs(String folderName) {
        throw noEndpoint();
    }

    public ServiceCfg[] getServiceCfgs(String folderName, String username, List<String> roles) {
        throw noEndpoint();
    }

    public ServiceCfg[] getServiceCfgsInFederatedMode(String folderName, Privilege privilege, Map<String, String> properties) {
        throw noEndpoint();
    }

    public String[] getFolderNames() {
        throw noEndpoint();
    }

    public String[] getFolderNames(String username, List<String> roles) {
        throw noEndpoint();
    }

    public boolean isTokenRequired() {
        throw noEndpoint();
    }

    public String getTokenServiceURL() {
        throw noEndpoint();
    }

    public String getMessageFormat() {
        throw noEndpoint();
    }

    public String getMessageVersion() {
        throw noEndpoint();
    }

    public void updateStatsLocal(StatConfig statConfig) {
        throw noEndpoint();
    }

    /**
     * Builds the exception rather than throwing it, so each caller writes throw noEndpoint(). With
     * adminURL set to u, the message reads "no client for the admin endpoint u is available"; with
     * a null URL it names "the local site" instead.
     */
    private UnsupportedOperationException noEndpoint() {
        return new UnsupportedOperationException("no client for the admin endpoint " + (adminURL == null ? "of the local site" : adminURL) + " is available");
    }
}
