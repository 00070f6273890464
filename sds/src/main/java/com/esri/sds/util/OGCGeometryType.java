package com.esri.sds.util;

import com.esri.core.geometry.Geometry;

// The OGC simple feature geometry types.
public enum OGCGeometryType {
  POINT, LINESTRING, POLYGON, MULTIPOINT, MULTILINESTRING, MULTIPOLYGON;

  // polylines and polygons may have several parts, so they map to the MULTI types
  public static OGCGeometryType fromGeometryType(Geometry.Type type) {
    return switch (type) {
      case Point -> POINT;
      case MultiPoint -> MULTIPOINT;
      case Polyline -> MULTILINESTRING;
      case Polygon -> MULTIPOLYGON;
    };
  }
}
