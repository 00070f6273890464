package com.esri.arcgis.discovery.admin.store;

import java.util.ServiceLoader;

public class ConfigStoreFactory {
    private static String[] stateFlags;

    // the host program registers the site's configuration store with java.util.ServiceLoader
    public static ConfigStore getConfigStore() {
        return ServiceLoader.load(ConfigStore.class).findFirst().orElseThrow(() -> new IllegalStateException("no ConfigStore implementation is registered"));
    }

    public static void setStateFlags(String[] flags) {
        stateFlags = flags;
    }
}
