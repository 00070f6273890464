// Stand-in for the COM object runtime's string list interface, which these machines lack.
package com.esri.arcgis.system;

public interface IStringArray {
    void add(String value);
}
