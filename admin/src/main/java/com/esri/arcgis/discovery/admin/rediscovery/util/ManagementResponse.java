/*
 * Reply to a management command: a status and any result data.
 */
package com.esri.arcgis.discovery.admin.rediscovery.util;

public class ManagementResponse {

    public enum ResponseStatus {
        SUCCEEDED
    }

    public ResponseStatus status;
    public Object data;
}
