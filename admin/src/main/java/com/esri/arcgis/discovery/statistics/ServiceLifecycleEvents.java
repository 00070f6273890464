/*
 * Collects lifetime events in one mutable list. merge appends another collection's events without
 * ordering them, so sort must be called afterwards to order them by timestamp.
 */
package com.esri.arcgis.discovery.statistics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ServiceLifecycleEvents {
    private final List<ServiceLifeTimeEvent> events = new ArrayList<ServiceLifeTimeEvent>();

    public List<ServiceLifeTimeEvent> getServiceLifetimeEvents() {
        return events;
    }

    public void merge(ServiceLifecycleEvents other) {
        events.addAll(other.events);
    }

    public void sort() {
        // List.sort is stable, so events with equal timestamps keep their merge order.
        events.sort(Comparator.comparingLong(e -> e.timestamp));
    }
}
