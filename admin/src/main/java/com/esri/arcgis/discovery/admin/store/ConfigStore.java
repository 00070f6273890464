/*
 * Persists the site's metrics and log configuration and holds the site password. Metrics are read,
 * checked, put and removed by name. A per-metric lock is taken under a timeout and released by
 * name.
 */
package com.esri.arcgis.discovery.admin.store;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.metric.Metric;
import com.esri.arcgis.discovery.logging.LogConfig;

public interface ConfigStore {

    String getSitePassword();

    Metric[] getAllMetrics() throws AdminException;

    Metric getMetric(String name) throws AdminException;

    boolean existsMetric(String name);

    void putMetric(Metric metric);

    void removeMetric(String name) throws AdminException;

    void acquireMetricLock(String name, long timeoutMillis) throws AdminException;

    void releaseMetricLock(String name);

    LogConfig getLogConfig();

    void putLogConfig(LogConfig logConfig);
}
