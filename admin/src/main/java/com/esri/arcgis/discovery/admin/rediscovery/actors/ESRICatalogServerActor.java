package com.esri.arcgis.discovery.admin.rediscovery.actors;

import akka.actor.UntypedActor;

// Receives the catalog requests that ServicesManagerActor routes to it.
public class ESRICatalogServerActor extends UntypedActor {

    @Override
    public void onReceive(Object message) {
        unhandled(message);
    }
}
