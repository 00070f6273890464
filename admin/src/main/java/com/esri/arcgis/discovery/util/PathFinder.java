/*
 * Resolves fixed subdirectory names against one base directory. Only the methods that take a
 * create flag can create the directory, and none of them checks that it exists.
 */
package com.esri.arcgis.discovery.util;

import java.io.File;

// Directories under the base directory named by the system property discovery.home (default: the working directory).
public class PathFinder {
    public static String getDefaultLogHomeDir() {
        return dir("logs", false);
    }

    public static String getEtcDir(boolean create) {
        return dir("etc", create);
    }

    public static String getDefaultStatsDir() {
        return dir("statistics", false);
    }

    public static String getArcGISLibDir(boolean create) {
        return dir("lib", create);
    }

    public static String getWebServerHomeDir(boolean create) {
        return dir("webserver", create);
    }

    private static String dir(String name, boolean create) {
        // The base is read on every call, so a later change to discovery.home affects later calls;
        // for example, base /srv and name etc give /srv/etc on Unix-like systems.
        File dir = new File(System.getProperty("discovery.home", System.getProperty("user.dir")), name);
        if (create) {
            // Also creates missing parents; the path is returned whether or not creation succeeds.
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
