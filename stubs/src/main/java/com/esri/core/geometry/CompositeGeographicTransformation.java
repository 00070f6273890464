// Stand-in for the projection engine's chain of geographic transformations: holds each step's wkid
// and direction.
package com.esri.core.geometry;

public class CompositeGeographicTransformation extends DatumTransformation {
  private final int[] wkids;
  private final boolean[] inverted;

  CompositeGeographicTransformation(int[] wkids, boolean[] inverted) {
    this.wkids = wkids;
    this.inverted = inverted;
  }

  public static CompositeGeographicTransformation create(int wkid, boolean invert) {
    return new CompositeGeographicTransformation(new int[] {wkid}, new boolean[] {invert});
  }
}
