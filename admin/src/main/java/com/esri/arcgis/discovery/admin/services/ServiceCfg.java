package com.esri.arcgis.discovery.admin.services;

import com.esri.arcgis.discovery.admin.State;

import java.util.Map;

// A service's configuration as the site's service directory reports it.
public interface ServiceCfg {

    String getName();

    String getType();

    String getDescription();

    String getCapabilities();

    String getProvider();

    State getConfiguredState();

    boolean isDeprecated();

    Map<String, Extension> getAllExtensions();
}
