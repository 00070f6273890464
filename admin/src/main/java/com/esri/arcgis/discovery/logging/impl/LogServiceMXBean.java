/*
 * Applies a LogConfig it is given; LogService looks up one through ServiceLoader.
 */
package com.esri.arcgis.discovery.logging.impl;

import com.esri.arcgis.discovery.logging.LogConfig;

public interface LogServiceMXBean {
    void configure(LogConfig logConfig);
}
