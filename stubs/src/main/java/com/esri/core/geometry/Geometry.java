// Stand-in for the geometry engine's geometry: its type, and its x,y coordinates with the index of
// each part's first point.
package com.esri.core.geometry;

public class Geometry {
  public enum Type { Point, MultiPoint, Polyline, Polygon }

  private final Type type;
  private final int[] parts;
  private final double[] xy;

  public Geometry(Type type, int[] parts, double[] xy) {
    this.type = type;
    this.parts = parts;
    this.xy = xy;
  }

  public Type getType() {
    return type;
  }
}
