/*
 * An immutable summary of sampled values; plus combines two summaries into a new one, and average
 * divides sum by count.
 */
package com.esri.arcgis.discovery.statistics;

// Count, sum and maximum of sampled values.
public class Statistic {
    private final long count;
    private final double sum;
    private final double maximum;

    public Statistic(long count, double sum, double maximum) {
        this.count = count;
        this.sum = sum;
        this.maximum = maximum;
    }

    public long getCount() {
        return count;
    }

    public double getMaximum() {
        return maximum;
    }

    public double average() {
        // An empty summary averages 0 instead of dividing by zero.
        return count == 0 ? 0 : sum / count;
    }

    Statistic plus(Statistic other) {
        // Counts and sums add, and the maximum is the larger: (2, 6.0, 4.0) plus (1, 9.0, 9.0)
        // gives (3, 15.0, 9.0), average 5.0.
        return new Statistic(count + other.count, sum + other.sum, Math.max(maximum, other.maximum));
    }
}
