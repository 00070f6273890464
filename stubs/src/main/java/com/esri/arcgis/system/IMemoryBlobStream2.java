// Stand-in for the COM object runtime's memory stream interface, which these machines lack.
package com.esri.arcgis.system;

public interface IMemoryBlobStream2 {
    void importFromMemory(byte[] buffer, int size);

    void getMemory(byte[][] buffer, int[] size);
}
