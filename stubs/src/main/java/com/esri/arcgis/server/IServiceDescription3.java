// Stand-in for the COM object runtime's service description interface, which these machines lack.
package com.esri.arcgis.server;

public interface IServiceDescription3 {
    void setName(String name);

    void setType(String type);

    void setDescription(String description);

    void setCapabilities(String capabilities);

    void setURL(String url);

    void setParentType(String parentType);
}
