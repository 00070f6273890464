// Stand-in for the COM object runtime's service description list interface, which these machines lack.
package com.esri.arcgis.server;

public interface IServiceDescriptionArray {
    void add(IServiceDescription3 description);
}
