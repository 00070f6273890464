// Stand-in for the COM object runtime's interface of a message's named parameters, which these machines lack.
package com.esri.arcgis.system;

public interface IXMLSerializeData {
    void addObject(String name, Object value);

    void addBoolean(String name, boolean value);

    void addString(String name, String value);

    int find(String name);

    String getString(int index);
}
