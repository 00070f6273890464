/*
 * Describes one server machine: a fixed name, plus an admin URL and a configured state that are
 * set later.
 */
package com.esri.arcgis.discovery.admin.machine;

import com.esri.arcgis.discovery.admin.State;

public class ServerMachine {
    private final String machineName;
    private String adminURL;
    /**
     * Null until set; since State declares only STARTED, this holds either null or STARTED.
     */
    private State configuredState;

    public ServerMachine(String machineName) {
        this.machineName = machineName;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getAdminURL() {
        return adminURL;
    }

    public void setAdminURL(String adminURL) {
        this.adminURL = adminURL;
    }

    public State getConfiguredState() {
        return configuredState;
    }

    public void setConfiguredState(State state) {
        this.configuredState = state;
    }
}
