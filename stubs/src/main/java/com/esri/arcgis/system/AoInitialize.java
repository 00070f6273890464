// Stand-in for the COM object runtime's licence initialiser, which these machines lack: there is no licence to take, so it returns 0.
package com.esri.arcgis.system;

public class AoInitialize {
    public int initialize(int productCode) {
        return 0;
    }
}
