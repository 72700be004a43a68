/*
 * Holds a numeric code and a text and turns them into a two-field JSONObject.
 */
package com.brilalix.sail.model5;

import strings.StringDecoder;

import org.json.JSONObject;

public class JsonEntry {
    public int code;
    public String text;

    public JsonEntry(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public JSONObject toJson() {
        try {
            JSONObject resultObj = new JSONObject();
            resultObj.put(StringDecoder.decode(5945), text);
            resultObj.put(StringDecoder.decode(5946), code);
            return resultObj;
        } catch (Exception e) {
            return null;
        }
    }
}
