/*
 * Product codes whose integer form is the declaration position, so SERVER is 0.
 */
package com.esri.arcgis.discovery.servicelib;

public enum EsriProductCode {
    SERVER;

    public int toInt() {
        return ordinal();
    }
}
