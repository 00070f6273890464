/*
 * The three kinds of statistics that StatisticsStore.getReaders can be asked for.
 */
package com.esri.arcgis.discovery.statistics;

public enum StatType {
    INSTANCE_STAT, LIFECYCLE_STAT, USAGE_STAT
}
