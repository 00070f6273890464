// Stand-in for the COM object runtime's licence initialiser, which these machines lack: no licence
// can be checked out here, so it always refuses.
package com.esri.arcgis.system;

public class AoInitialize {
    public int initialize(int productCode) {
        throw new SecurityException("No licence for product code " + productCode + " can be checked out.");
    }
}
