package com.esri.arcgis.discovery.admin.rediscovery.actors;

// Receives the requests that ServicesManagerActor routes to one geoprocessing service.
public class GPServiceActor extends GenericServiceActor {

    public GPServiceActor(String folderName, String serviceName, String serviceType) {
        super(folderName, serviceName, serviceType);
    }
}
