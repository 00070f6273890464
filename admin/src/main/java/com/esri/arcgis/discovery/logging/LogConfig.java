/*
 * Holds the statistics settings for a logger; LoggerFactory fills it with a StatConfig before it
 * builds the Logger.
 */
package com.esri.arcgis.discovery.logging;

import com.esri.arcgis.discovery.statistics.StatConfig;

public class LogConfig {
    private StatConfig statConfig;

    public StatConfig getStatConfig() {
        return statConfig;
    }

    public void setStatConfig(StatConfig statConfig) {
        this.statConfig = statConfig;
    }
}
