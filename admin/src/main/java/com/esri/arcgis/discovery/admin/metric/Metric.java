/*
 * Holds one metric's settings: a name, a since value, a date range, an aggregation interval,
 * metadata, queries and a JSON form. All are set after construction, and all are null or zero
 * until then except the interval.
 */
package com.esri.arcgis.discovery.admin.metric;

public class Metric {
    private String name;
    private String since;
    private long dateFrom;
    private long dateTo;
    // -1: no aggregation interval set (MetricManager then picks one from the time span)
    private int aggregationInterval = -1;
    private Object metadata;
    private MetricQuery[] metricQueries;
    private Object json;

    public String getMetricName() {
        return name;
    }

    /**
     * The name is read back through getMetricName; there is no getName method.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getSince() {
        return since;
    }

    public void setSince(String since) {
        this.since = since;
    }

    public long getDateFrom() {
        return dateFrom;
    }

    public long getDateTo() {
        return dateTo;
    }

    /**
     * Sets both ends in one call; neither end is checked against the other, so from may exceed to.
     */
    public void setDateRange(long from, long to) {
        this.dateFrom = from;
        this.dateTo = to;
    }

    public int getAggregationInterval() {
        return aggregationInterval;
    }

    public void setAggregationInterval(int aggregationInterval) {
        this.aggregationInterval = aggregationInterval;
    }

    public Object getMetadata() {
        return metadata;
    }

    public void setMetadata(Object metadata) {
        this.metadata = metadata;
    }

    public MetricQuery[] getMetricQueries() {
        return metricQueries;
    }

    public void setMetricQueries(MetricQuery[] queries) {
        this.metricQueries = queries;
    }

    public Object getJson() {
        return json;
    }

    public void setJson(Object json) {
        this.json = json;
    }
}
