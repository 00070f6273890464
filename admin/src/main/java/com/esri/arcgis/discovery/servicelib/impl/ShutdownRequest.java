/*
 * A Request whose four constructor arguments are all null; CatalogTest queues one as its request.
 */
package com.esri.arcgis.discovery.servicelib.impl;

import com.esri.arcgis.discovery.Request;

public class ShutdownRequest extends Request {
    public ShutdownRequest() {
        super(null, null, null, null);
    }
}
