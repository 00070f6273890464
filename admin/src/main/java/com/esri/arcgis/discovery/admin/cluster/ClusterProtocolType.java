/*
 * Transport a cluster protocol uses: UDP multicast or TCP.
 */
package com.esri.arcgis.discovery.admin.cluster;

public enum ClusterProtocolType {
    UDP_MULTICAST,
    TCP
}
