/*
 * Holds a cluster's fixed name and its protocol. The protocol stays null until setProtocol is
 * called, and the same protocol object is returned, not a copy.
 */
package com.esri.arcgis.discovery.admin.cluster;

public class ClusterInfo {
    private final String clusterName;
    private ClusterProtocol protocol;

    public ClusterInfo(String clusterName) {
        this.clusterName = clusterName;
    }

    public String getClusterName() {
        return clusterName;
    }

    public ClusterProtocol getProtocol() {
        return protocol;
    }

    public void setProtocol(ClusterProtocol protocol) {
        this.protocol = protocol;
    }
}
