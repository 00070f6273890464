/*
 * Privilege passed when listing services in federated mode; ACCESS is its only value.
 */
package com.esri.arcgis.discovery.admin.security;

public enum Privilege {
    ACCESS
}
