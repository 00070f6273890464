package com.esri.arcgis.discovery.admin.system;

// the callers name no constant
public enum ServerDirectoryCleanupMode {
}
