// Stand-in for the COM object runtime's exception, which these machines lack: holds its message and error code.
package com.esri.arcgis.interop;

import java.io.IOException;

public class AutomationException extends IOException {
    private final long code;

    public AutomationException(long code, String message) {
        super(message);
        this.code = code;
    }

    public long getCode() {
        return code;
    }
}
