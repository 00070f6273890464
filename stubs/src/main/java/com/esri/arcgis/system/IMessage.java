// Stand-in for the COM object runtime's message interface, which these machines lack.
package com.esri.arcgis.system;

public interface IMessage {
    String getName();

    void setName(String name);

    String getNamespaceURI();

    void setNamespaceURI(String uri);

    IXMLSerializeData getParameters();

    void readXML(IStream stream);

    void writeXML(IStream stream);
}
