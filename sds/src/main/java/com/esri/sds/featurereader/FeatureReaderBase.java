package com.esri.sds.featurereader;

import com.esri.core.geometry.Geometry;

import java.util.Locale;
import java.util.regex.Pattern;

public abstract class FeatureReaderBase implements FeatureReader {

  // a global id in canonical form: upper-case hex digits 8-4-4-4-12, in braces
  protected static final Pattern UUID_Pattern =
      Pattern.compile("\\{[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}\\}");

  // nothing here sets an output projection, so geometries are returned as read
  protected Geometry transform(Geometry geometry) {
    return geometry;
  }

  // puts a global id written with or without braces, in any case, in canonical form; other text is
  // returned unchanged for getGlobalId to refuse
  protected String formatGlobalId(String globalId) {
    String id = globalId.startsWith("{") && globalId.endsWith("}")
        ? globalId.substring(1, globalId.length() - 1) : globalId;
    String canonical = "{" + id.toUpperCase(Locale.ROOT) + "}";
    return UUID_Pattern.matcher(canonical).matches() ? canonical : globalId;
  }
}
