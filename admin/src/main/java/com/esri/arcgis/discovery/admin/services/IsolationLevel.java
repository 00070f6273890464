package com.esri.arcgis.discovery.admin.services;

// the callers name no constant
public enum IsolationLevel {
}
