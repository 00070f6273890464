/*
 * Holds the Referer value for admin requests; generateAdminToken throws
 * UnsupportedOperationException on every call, whatever store it gets, null included.
 */
package com.esri.arcgis.discovery.admin.util;

import com.esri.arcgis.discovery.admin.store.ConfigStore;

public class AdminTokenUtil {
    // Referer header value sent with admin requests
    public static final String ADMIN_REFERER = "admin";

    public static String generateAdminToken(ConfigStore configStore) {
        throw new UnsupportedOperationException("generating an admin token needs the site's token service, which is not part of this code");
    }
}
