// Stand-in for the geometry engine's JSON reader: parses the text with org.json.
package com.esri.core.geometry;

import org.json.JSONObject;

public class JsonParserReader {
  final JSONObject json;

  private JsonParserReader(JSONObject json) {
    this.json = json;
  }

  // Throws org.json's JSONException for text that is no JSON object.
  public static JsonParserReader createFromString(String text) {
    return new JsonParserReader(new JSONObject(text));
  }
}
