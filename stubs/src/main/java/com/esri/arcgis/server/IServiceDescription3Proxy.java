// Stand-in for the COM object runtime's service description object, which these machines lack: holds what it is set to.
package com.esri.arcgis.server;

public class IServiceDescription3Proxy implements IServiceDescription3 {
    private String name;
    private String type;
    private String description;
    private String capabilities;
    private String url;
    private String parentType;

    // The runtime creates the COM object from these; the stand-in needs none of them.
    public IServiceDescription3Proxy(String classId, String host, Object authInfo) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }
}
