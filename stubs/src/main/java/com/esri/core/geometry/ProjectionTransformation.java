// Stand-in for the projection engine's projection transformation: holds its input and output
// references and the datum transformation between them.
package com.esri.core.geometry;

public class ProjectionTransformation {
  private final SpatialReference in;
  private final SpatialReference out;
  private final DatumTransformation transform;

  private ProjectionTransformation(SpatialReference in, SpatialReference out, DatumTransformation transform) {
    this.in = in;
    this.out = out;
    this.transform = transform;
  }

  public static ProjectionTransformation create(SpatialReference in, SpatialReference out,
      DatumTransformation transform) {
    return new ProjectionTransformation(in, out, transform);
  }

  public static ProjectionTransformation createEx(SpatialReference in, SpatialReference out,
      DatumTransformation transform) {
    return new ProjectionTransformation(in, out, transform);
  }
}
