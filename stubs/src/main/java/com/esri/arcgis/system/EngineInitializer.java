// Stand-in for the COM object runtime's engine start-up, which these machines lack: there is no engine to start, so it does nothing.
package com.esri.arcgis.system;

public class EngineInitializer {
    public static void initializeServer(int productCode) {
    }
}
