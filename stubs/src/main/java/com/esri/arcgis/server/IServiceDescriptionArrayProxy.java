// Stand-in for the COM object runtime's service description list, which these machines lack: holds what is added.
package com.esri.arcgis.server;

import java.util.ArrayList;
import java.util.List;

public class IServiceDescriptionArrayProxy implements IServiceDescriptionArray {
    private final List<IServiceDescription3> descriptions = new ArrayList<IServiceDescription3>();

    // The runtime creates the COM object from these; the stand-in needs none of them.
    public IServiceDescriptionArrayProxy(String classId, String host, Object authInfo) {
    }

    public void add(IServiceDescription3 description) {
        descriptions.add(description);
    }
}
