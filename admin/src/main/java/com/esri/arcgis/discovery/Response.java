/*
 * Base of the reply types; exception stays null until setException records a failure.
 */
package com.esri.arcgis.discovery;

public abstract class Response {
    private Throwable exception;

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
