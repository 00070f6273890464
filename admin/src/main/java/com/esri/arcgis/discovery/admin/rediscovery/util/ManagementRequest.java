/*
 * Management command naming a resource, an event, a service's folder, name and type, and a request
 * ID; every field is public and null until set.
 */
package com.esri.arcgis.discovery.admin.rediscovery.util;

public class ManagementRequest {

    public enum Resource {
        SERVICES_MANAGER,
        SERVICE
    }

    public enum Event {
        INITIALIZE,
        INITIALIZE_TEST,
        START,
        STOP,
        STATS
    }

    public String folderName;
    public String serviceName;
    public String serviceType;
    public Resource resource;
    public Event event;
    public String requestID;
}
