// Stand-in for the COM object runtime's stream interface, which these machines lack.
package com.esri.arcgis.system;

public interface IStream {
}
