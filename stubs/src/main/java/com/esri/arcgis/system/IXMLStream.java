// Stand-in for the COM object runtime's XML stream interface, which these machines lack.
package com.esri.arcgis.system;

public interface IXMLStream {
    void loadFromString(String xml);

    String saveToString();
}
