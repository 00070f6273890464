// Stand-in for the COM object runtime's XML stream, which these machines lack: holds the XML string it is given.
package com.esri.arcgis.system;

public class XMLStream implements IXMLStream, IStream {
    private String xml;

    public void loadFromString(String xml) {
        this.xml = xml;
    }

    public String saveToString() {
        return xml;
    }
}
