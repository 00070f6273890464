/*
 * Reads shapefile features one at a time and exposes each record's attributes, geometry and
 * spatial reference through the base reader interface. The constructor fetches the schema, the
 * projection and the underlying feature reader once. open must be called before next, and each
 * successful next rebuilds the shared attribute map from the current dbf row. Values are
 * normalized as they are copied: dates become epoch milliseconds, an Integer object id becomes a
 * Long, and a String global id passes through formatGlobalId.
 */
package com.esri.sds.featurereader;

import com.esri.arcgis.st.io.shapefile.DBaseField;
import com.esri.arcgis.st.io.shapefile.Shapefile;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.sds.util.OGCGeometryType;

import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShapefileFeatureReader extends FeatureReaderBase {

  // underlying Shapefile reader
  private final Shapefile.FeatureReader featureReader;
  // original dbf field list as provided by Shapefile
  private final List<DBaseField> schema;
  // original projection as provided by Shapefile
  private final SpatialReference spatialReference;
  // attributes of the current feature; dates and objectid converted to long
  private final Map<String, Object> attributes = new HashMap<>();
  // name of objectid field for this feature type
  private final String objectIdFieldName;
  // name of globalid field for this feature type
  private final String globalIdFieldName;

  public ShapefileFeatureReader(Shapefile shapefile, String objectIdFieldName, String globalIdFieldName)
      throws IOException {
    super();
    this.featureReader = shapefile.createFeatureReader();
    this.schema = shapefile.readSchema();
    this.spatialReference = shapefile.readSpatialReference();
    this.objectIdFieldName = objectIdFieldName;
    this.globalIdFieldName = globalIdFieldName;

    // initialize attributes map
    for (DBaseField dBaseField : schema) {
      // Seeding the keys with null lets getAttributeNames and getAttributeCount report the
      // schema's fields before the first call to next.
      attributes.put(dBaseField.getName(), null);
    }    
  }

  private void clearAttributes() {
    attributes.clear();
  }

  @Override
  public void open() throws IOException {
    featureReader.open();
  }

  @Override
  public boolean next() throws IOException {
    if (featureReader.next()) {
      // clear
      clearAttributes();
      // re-populate values
      Object[] attrValues = featureReader.getAttributes();
      // Values are paired with names by position, so the i-th value returned by the reader is
      // taken to belong to the i-th schema field.
      for (int i = 0; i < schema.size(); i++) {
        // attribute name
        String attrName = schema.get(i).getName();
        // attribute value
        Object attrValue = attrValues[i];
        
        // java.sql.Date is tested before java.util.Date because it is a subclass, and its
        // toInstant throws UnsupportedOperationException, so getTime is used instead.
        if (attrValue instanceof Date) {
          attributes.put(attrName, ((Date) attrValue).getTime());
        } else if (attrValue instanceof java.util.Date) {
          attributes.put(attrName, ((java.util.Date) attrValue).toInstant().toEpochMilli());
        } else if (attrName.equals(objectIdFieldName) && attrValue instanceof Integer) {
          attributes.put(attrName, ((Integer) attrValue).longValue());
        } else if (attrName.equals(globalIdFieldName) && attrValue instanceof String) {
          attributes.put(attrName, formatGlobalId((String)attrValue));
        } else {
          attributes.put(attrName, attrValue);
        }
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public List<String> getAttributeNames() {
    // Returns a new list, so callers can change it without touching the map; the order follows the
    // HashMap, not the schema.
    return new ArrayList<>(attributes.keySet());
  }

  @Override
  public String getObjectIdFieldName() {
    return objectIdFieldName;
  }

  @Override
  public String getGlobalIdFieldName() {
    return globalIdFieldName;
  }

  @Override
  public int getAttributeCount() {
    return attributes.size();
  }

  @Override
  public Object getAttribute(String name) { return attributes.get(name); }
  
  @Override
  public Geometry getGeometry() {
    return transform(featureReader.getGeometry());
  }

  @Override
  public SpatialReference getSpatialReference() {
    return spatialReference;
  }

  @Override
  public OGCGeometryType getGeometryType() {
    // Yields null when there is no current geometry or its type is null.
    if (featureReader.getGeometry() != null && featureReader.getGeometry().getType() != null) {
      return OGCGeometryType.fromGeometryType(featureReader.getGeometry().getType());
    } else {
      return null;
    }
  }

  @Override
  public void close() {
    featureReader.close();
  }

  @Override
  public Long getObjectId() {
    // Null when the field is absent or the value is null; the cast relies on next having widened
    // an Integer id to Long.
    return (Long) getAttribute(objectIdFieldName);
  }

  @Override
  public String getGlobalId() {
    String attribute = (String) getAttribute(globalIdFieldName);
    if (attribute != null) {
      // Only values that fully match UUID_Pattern are returned; any other string gives null.
      if (UUID_Pattern.matcher(attribute).matches()) {
        return attribute;
      }
    }
    return null;
  }

}
