package com.esri.arcgis.discovery.logging.impl;

import java.util.ServiceLoader;

public class LogService {
    // The log service is not part of this code base: returns the one a host registers, or null.
    public static LogServiceMXBean getLogServiceMXBean(String etcDir) {
        return ServiceLoader.load(LogServiceMXBean.class).findFirst().orElse(null);
    }
}
