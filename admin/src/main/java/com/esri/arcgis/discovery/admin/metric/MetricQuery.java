/*
 * Pairs resource names with metric types as public arrays, null until assigned.
 */
package com.esri.arcgis.discovery.admin.metric;

public class MetricQuery {
    public String[] resources;
    public String[] metrictypes;
}
