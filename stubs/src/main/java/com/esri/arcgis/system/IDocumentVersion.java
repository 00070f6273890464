// Stand-in for the COM object runtime's document version interface, which these machines lack.
package com.esri.arcgis.system;

public interface IDocumentVersion {
    void setDocumentVersion(int version);
}
