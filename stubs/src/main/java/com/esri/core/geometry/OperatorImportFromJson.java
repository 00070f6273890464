// Stand-in for the geometry engine's JSON import operator: reads a datum transformation given as
// {"wkid": N} or {"geoTransforms": [{"wkid": N, "transformForward": true|false}, ...]}.
package com.esri.core.geometry;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperatorImportFromJson {
  private static final OperatorImportFromJson LOCAL = new OperatorImportFromJson();

  public static OperatorImportFromJson local() {
    return LOCAL;
  }

  // Throws org.json's JSONException when a key of either form is missing or of the wrong type.
  public DatumTransformation importDatumTransformation(JsonParserReader reader, Object progressTracker) {
    JSONObject json = reader.json;
    if (json.has("wkid")) {
      return CompositeGeographicTransformation.create(json.getInt("wkid"), false);
    }
    JSONArray steps = json.getJSONArray("geoTransforms");
    int[] wkids = new int[steps.length()];
    boolean[] inverted = new boolean[steps.length()];
    for (int i = 0; i < steps.length(); i++) {
      wkids[i] = steps.getJSONObject(i).getInt("wkid");
      inverted[i] = !steps.getJSONObject(i).getBoolean("transformForward");
    }
    return new CompositeGeographicTransformation(wkids, inverted);
  }
}
