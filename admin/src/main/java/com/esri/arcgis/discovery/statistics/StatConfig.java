/*
 * Immutable statistics settings: a directory and a sampling interval. defaultStatConfig sets the
 * interval to 1 minute for any directory it is given, null included.
 */
package com.esri.arcgis.discovery.statistics;

public class StatConfig {
    private final String statisticsDir;
    private final int samplingInterval; // minutes

    public StatConfig(String statisticsDir, int samplingInterval) {
        this.statisticsDir = statisticsDir;
        this.samplingInterval = samplingInterval;
    }

    public static StatConfig defaultStatConfig(String statsDir) {
        return new StatConfig(statsDir, 1);
    }

    public String getStatisticsDir() {
        return statisticsDir;
    }

    public int getSamplingInterval() {
        return samplingInterval;
    }
}
