/*
 * Returns the local host's canonical name as the JDK resolves it, and throws if the local host
 * cannot be resolved.
 */
package com.esri.arcgis.discovery.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class AGSIPUtil {
    public static String getFQLocalHost() throws UnknownHostException {
        return InetAddress.getLocalHost().getCanonicalHostName();
    }
}
