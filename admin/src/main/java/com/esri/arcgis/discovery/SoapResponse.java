/*
 * Carries a reply body as SOAP text, fixed at construction; a failure goes in the base exception
 * field.
 */
package com.esri.arcgis.discovery;

public class SoapResponse extends Response {
    private final String soapResponse;

    public SoapResponse(String soapResponse) {
        this.soapResponse = soapResponse;
    }

    public String getSoapResponse() {
        return soapResponse;
    }
}
