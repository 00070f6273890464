/*
 * Akka actor for one service, identified by folder, name and type at construction. onReceive
 * passes every message to unhandled, which by default publishes it as an UnhandledMessage on the
 * event stream. GPServiceActor inherits this behaviour.
 */
package com.esri.arcgis.discovery.admin.rediscovery.actors;

import akka.actor.UntypedActor;

// Receives the service and stats requests that ServicesManagerActor routes to one service.
public class GenericServiceActor extends UntypedActor {
    private final String folderName;
    private final String serviceName;
    private final String serviceType;

    public GenericServiceActor(String folderName, String serviceName, String serviceType) {
        this.folderName = folderName;
        this.serviceName = serviceName;
        this.serviceType = serviceType;
    }

    @Override
    public void onReceive(Object message) {
        unhandled(message);
    }
}
