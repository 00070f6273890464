// Stand-in for the COM object runtime's interface of objects saved to and loaded from a stream, which these machines lack.
package com.esri.arcgis.system;

public interface IPersistStream {
    void load(IStream stream);

    void save(IStream stream, int clearDirty);
}
