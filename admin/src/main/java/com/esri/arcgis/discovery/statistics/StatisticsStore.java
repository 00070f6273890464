package com.esri.arcgis.discovery.statistics;

import com.esri.arcgis.discovery.logging.Logger;
import java.util.Collections;
import java.util.List;

public class StatisticsStore {
    private final String path;
    private Logger logger;

    public StatisticsStore(String path) {
        this.path = path;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    // No statistics file format is held in this code base, so there are no readers.
    public List<StatisticsReader> getReaders(StatType type) {
        return Collections.emptyList();
    }
}
