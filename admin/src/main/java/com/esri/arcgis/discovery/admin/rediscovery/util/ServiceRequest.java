package com.esri.arcgis.discovery.admin.rediscovery.util;

public class ServiceRequest {
    // fully qualified service name
    public String fqsn;
}
