/*
 * Makes a JSONObject usable with Java serialization by keeping only its string form; each
 * getJsonObject call parses that string into a new JSONObject.
 */
package com.brilalix.sail.feature.container.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SerializableJSONObject implements Serializable {

    private String jsonString;

    public SerializableJSONObject(JSONObject jsonObject) {
        this.jsonString = jsonObject.toString();
    }

    public JSONObject getJsonObject() throws JSONException {
        return new JSONObject(jsonString);
    }
}
