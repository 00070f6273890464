package com.esri.sds.featurereader;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.sds.util.OGCGeometryType;

import java.io.IOException;
import java.util.List;

// Reads features one at a time: open(), then next() until it returns false, then close().
public interface FeatureReader {

  void open() throws IOException;

  boolean next() throws IOException;

  List<String> getAttributeNames();

  String getObjectIdFieldName();

  String getGlobalIdFieldName();

  int getAttributeCount();

  Object getAttribute(String name);

  Geometry getGeometry();

  SpatialReference getSpatialReference();

  OGCGeometryType getGeometryType();

  void close();

  Long getObjectId();

  String getGlobalId();
}
