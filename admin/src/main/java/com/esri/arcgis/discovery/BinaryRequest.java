/*
 * Carries a request whose body is raw bytes, along with the URL, folder, environment properties
 * and credential that the Request base holds.
 */
package com.esri.arcgis.discovery;

import java.util.Map;

public class BinaryRequest extends Request {
    private final byte[] binaryRequest;

    public BinaryRequest(Map<String, Object> envProperties, String requestURL, String folderName,
            SecurityCredential securityCredential, byte[] binaryRequest) {
        super(envProperties, requestURL, folderName, securityCredential);
        // The array is kept as passed, not copied, so later writes to it by the caller show
        // through getBinaryRequest.
        this.binaryRequest = binaryRequest;
    }

    public byte[] getBinaryRequest() {
        return binaryRequest;
    }
}
