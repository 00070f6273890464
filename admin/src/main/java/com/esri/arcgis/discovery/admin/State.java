/*
 * Configured state of a machine or service; STARTED is its only value.
 */
package com.esri.arcgis.discovery.admin;

public enum State {
    STARTED
}
