/*
 * Carries a reply body of raw bytes; the array is kept and returned as passed, without a copy.
 */
package com.esri.arcgis.discovery;

public class BinaryResponse extends Response {
    private final byte[] binaryResponse;

    public BinaryResponse(byte[] binaryResponse) {
        this.binaryResponse = binaryResponse;
    }

    public byte[] getBinaryResponse() {
        return binaryResponse;
    }
}
