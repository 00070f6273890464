/*
 * Carries a request whose body is SOAP text, along with the URL, folder, environment properties
 * and credential that the Request base holds.
 */
package com.esri.arcgis.discovery;

import java.util.Map;

public class SoapRequest extends Request {
    private final String soapRequest;

    public SoapRequest(Map<String, Object> envProperties, String requestURL, String folderName,
            SecurityCredential securityCredential, String soapRequest) {
        super(envProperties, requestURL, folderName, securityCredential);
        this.soapRequest = soapRequest;
    }

    public String getSoapRequest() {
        return soapRequest;
    }
}
