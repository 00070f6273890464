package com.esri.arcgis.discovery.statistics;

import com.esri.arcgis.discovery.util.TimeSpan;
import java.util.HashMap;
import java.util.Set;

// Reads the statistics one machine recorded over a time span.
public interface StatisticsReader {
    TimeSpan getTimeSpan();

    String getMachineName();

    HashMap<String, ServiceStatistics[]> getData(Set<String> sources, TimeSpan[] buckets);

    HashMap<String, ServiceLifecycleEvents> getLifecycleData(Set<String> sources);
}
