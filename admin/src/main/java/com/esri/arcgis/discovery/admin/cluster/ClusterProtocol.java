/*
 * Describes how a cluster communicates: a transport type fixed at construction, plus a multicast
 * address, a multicast port and a TCP port set afterwards.
 */
package com.esri.arcgis.discovery.admin.cluster;

public class ClusterProtocol {
    private final ClusterProtocolType type;
    private String udpMcastAddress;
    private int udpMcastPort;
    /**
     * Ports default to 0 and the address to null until set. The setters store any value as given,
     * and nothing ties which fields are filled to the chosen type.
     */
    private int tcpClusterPort;

    public ClusterProtocol(ClusterProtocolType type) {
        this.type = type;
    }

    public ClusterProtocolType getType() {
        return type;
    }

    public String getUDPMcastAddress() {
        return udpMcastAddress;
    }

    public void setUDPMcastAddress(String address) {
        this.udpMcastAddress = address;
    }

    public int getUDPMcastPort() {
        return udpMcastPort;
    }

    public void setUDPMcastPort(int port) {
        this.udpMcastPort = port;
    }

    public int getTCPClusterPort() {
        return tcpClusterPort;
    }

    public void setTCPClusterPort(int port) {
        this.tcpClusterPort = port;
    }
}
