package com.esri.arcgis.discovery.statistics;

public class ServiceLifeTimeEvent {
    public int event; // 1: the service started, 2: it stopped
    public long timestamp;
}
