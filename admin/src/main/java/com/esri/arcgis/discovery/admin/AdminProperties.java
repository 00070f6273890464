/*
 * Reads admin settings from JVM system properties; an unset key gives null.
 */
package com.esri.arcgis.discovery.admin;

public class AdminProperties {

    public static String get(String key) {
        return System.getProperty(key);
    }
}
