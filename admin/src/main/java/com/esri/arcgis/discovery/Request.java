/*
 * Holds what every request shares: environment properties, target URL, folder name and the
 * caller's credential, all fixed at construction. Subclasses add the body, either as bytes or as
 * SOAP text.
 */
package com.esri.arcgis.discovery;

import java.util.Map;

public abstract class Request {
    private final Map<String, Object> envProperties;
    private final String requestURL;
    private final String folderName;
    private final SecurityCredential securityCredential;

    protected Request(Map<String, Object> envProperties, String requestURL, String folderName,
            SecurityCredential securityCredential) {
        this.envProperties = envProperties;
        this.requestURL = requestURL;
        this.folderName = folderName;
        this.securityCredential = securityCredential;
    }

    public Map<String, Object> getAllEnvProperties() {
        // Returns the very map passed to the constructor, so changes made through it are seen by
        // every holder of this request.
        return envProperties;
    }

    public String getRequestURL() {
        return requestURL;
    }

    public String getFolderName() {
        return folderName;
    }

    public SecurityCredential getSecurityCredential() {
        return securityCredential;
    }
}
