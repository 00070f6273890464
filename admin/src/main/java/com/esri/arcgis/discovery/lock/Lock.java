package com.esri.arcgis.discovery.lock;

import org.json.JSONObject;

// A lock registered in an operation context, kept in the JSON form it is stored in.
public class Lock {
    private final JSONObject json;

    private Lock(JSONObject json) {
        this.json = json;
    }

    public static Lock fromJSON(JSONObject json) {
        return new Lock(json);
    }

    public JSONObject toJSON() {
        return json;
    }
}
