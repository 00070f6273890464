// Stand-in for the shapefile library's dBASE field description: name, type letter, width and
// decimal count from the .dbf header.
package com.esri.arcgis.st.io.shapefile;

public class DBaseField {
  private final String name;
  final char type;
  final int length;
  final int decimals;

  DBaseField(String name, char type, int length, int decimals) {
    this.name = name;
    this.type = type;
    this.length = length;
    this.decimals = decimals;
  }

  public String getName() {
    return name;
  }
}
