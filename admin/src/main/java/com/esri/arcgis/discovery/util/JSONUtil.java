/*
 * Flattens a JSON object's top-level entries into a string map, turning every value, nested
 * objects included, into text with String.valueOf.
 */
package com.esri.arcgis.discovery.util;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class JSONUtil {
    public static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        for (String key : json.keySet()) {
            map.put(key, String.valueOf(json.get(key)));
        }
        return map;
    }
}
