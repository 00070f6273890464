/*
 * Names a cluster and collects its machine names in the order added, keeping duplicates.
 */
package com.esri.arcgis.discovery.admin.cluster;

import java.util.ArrayList;
import java.util.List;

public class Cluster {
    private final ClusterInfo clusterInfo;
    private final List<String> machines = new ArrayList<>();

    public Cluster(ClusterInfo clusterInfo) {
        this.clusterInfo = clusterInfo;
    }

    public void addMachine(String machineName) {
        machines.add(machineName);
    }

    public ClusterInfo getClusterInfo() {
        return clusterInfo;
    }

    public String[] getMachines() {
        // Returns a new array on each call, so edits to that array leave the cluster's list
        // unchanged.
        return machines.toArray(new String[0]);
    }
}
