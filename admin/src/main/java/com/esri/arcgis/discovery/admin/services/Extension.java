/*
 * Describes one extension of a service: a fixed type plus capabilities, an enabled flag and string
 * properties.
 */
package com.esri.arcgis.discovery.admin.services;

import java.util.HashMap;
import java.util.Map;

public class Extension {
    private final String serviceType;
    private final String type;
    private String capabilities;
    /**
     * False until set; capabilities likewise stays null until set.
     */
    private boolean enabled;
    /**
     * getExtensionProperties returns this live map, so edits through it change the extension;
     * setExtensionProperty replaces any earlier value for the same key.
     */
    private final Map<String, String> extensionProperties = new HashMap<>();

    public Extension(String serviceType, String extensionType) {
        this.serviceType = serviceType;
        this.type = extensionType;
    }

    public String getType() {
        return type;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<String, String> getExtensionProperties() {
        return extensionProperties;
    }

    public void setExtensionProperty(String key, String value) {
        extensionProperties.put(key, value);
    }
}
