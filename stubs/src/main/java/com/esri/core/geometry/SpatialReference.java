// Stand-in for the geometry engine's spatial reference: holds the wkid or the text it was made from.
package com.esri.core.geometry;

public class SpatialReference {
  private final int wkid;
  private final String text;

  private SpatialReference(int wkid, String text) {
    this.wkid = wkid;
    this.text = text;
  }

  public static SpatialReference create(int wkid) {
    return new SpatialReference(wkid, null);
  }

  public static SpatialReference create(String text) {
    return new SpatialReference(0, text);
  }
}
