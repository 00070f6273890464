package com.esri.arcgis.discovery.util;

// A span of time in milliseconds, from start (inclusive) to end (exclusive).
public class TimeSpan {
    private final long start;
    private final long end;

    public TimeSpan(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long startTime() {
        return start;
    }

    public long endTime() {
        return end;
    }

    public long size() {
        return end - start;
    }

    public boolean overlaps(TimeSpan other) {
        return start < other.end && other.start < end;
    }

    // Consecutive spans of the given minutes covering this span; the last one ends at this span's end.
    public TimeSpan[] splitByMinutes(int minutes) {
        long step = minutes * 60000L;
        TimeSpan[] spans = new TimeSpan[(int) ((size() + step - 1) / step)];
        for (int i = 0; i < spans.length; i++) {
            long from = start + i * step;
            spans[i] = new TimeSpan(from, Math.min(from + step, end));
        }
        return spans;
    }
}
