package com.esri.arcgis.discovery.admin.machine;

import java.util.ServiceLoader;

// The JDK reports logical processors only; the host program registers what knows the physical count.
public interface HardwareConfiguration {

    static HardwareConfiguration getInstance() {
        return ServiceLoader.load(HardwareConfiguration.class).findFirst().orElseThrow(() -> new IllegalStateException("no HardwareConfiguration implementation is registered"));
    }

    int getPhysicalProcessorCount();
}
