/*
 * Request counters plus response-time and running-instance summaries for one service. include adds
 * another instance into this one, so a combined total is built by copying one instance and then
 * including the others into the copy.
 */
package com.esri.arcgis.discovery.statistics;

public class ServiceStatistics {
    private long totalRequests;
    private long failedRequests;
    private long usageTimedoutRequests;
    private long waitTimedoutRequests;
    private Statistic responseTimesStatistic;
    private Statistic runningInstancesStatistic;

    public ServiceStatistics(long totalRequests, long failedRequests, long usageTimedoutRequests,
            long waitTimedoutRequests, Statistic responseTimesStatistic, Statistic runningInstancesStatistic) {
        this.totalRequests = totalRequests;
        this.failedRequests = failedRequests;
        this.usageTimedoutRequests = usageTimedoutRequests;
        this.waitTimedoutRequests = waitTimedoutRequests;
        this.responseTimesStatistic = responseTimesStatistic;
        this.runningInstancesStatistic = runningInstancesStatistic;
    }

    /**
     * Copies the counters and shares the two Statistic references. Statistic fields are final and
     * include assigns new objects, so the copy and its source never change each other.
     */
    public ServiceStatistics(ServiceStatistics other) {
        this(other.totalRequests, other.failedRequests, other.usageTimedoutRequests,
                other.waitTimedoutRequests, other.responseTimesStatistic, other.runningInstancesStatistic);
    }

    /**
     * Only this instance changes. For example, failed counts 3 and 2 give 5, and maxima 2.0 and
     * 3.5 give 3.5. The response-time average becomes the pooled sum over the pooled count.
     */
    public void include(ServiceStatistics other) {
        totalRequests += other.totalRequests;
        failedRequests += other.failedRequests;
        usageTimedoutRequests += other.usageTimedoutRequests;
        waitTimedoutRequests += other.waitTimedoutRequests;
        // Both instances need non-null summaries, otherwise plus throws a NullPointerException.
        responseTimesStatistic = responseTimesStatistic.plus(other.responseTimesStatistic);
        runningInstancesStatistic = runningInstancesStatistic.plus(other.runningInstancesStatistic);
    }

    public long getTotalRequests() {
        return totalRequests;
    }

    public long getFailedRequests() {
        return failedRequests;
    }

    public long getUsageTimedoutRequests() {
        return usageTimedoutRequests;
    }

    public long getWaitTimedoutRequests() {
        return waitTimedoutRequests;
    }

    public Statistic getResponseTimesStatistic() {
        return responseTimesStatistic;
    }

    public Statistic getRunningInstancesStatistic() {
        return runningInstancesStatistic;
    }
}
