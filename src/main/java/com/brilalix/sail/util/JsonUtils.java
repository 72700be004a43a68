/*
 * Puts val under key and prints, rather than throws, any exception; it returns the same object so
 * calls can be chained.
 */
package com.brilalix.sail.util;

import org.json.JSONObject;

public abstract class JsonUtils {
    public static JSONObject putJsonSafe(JSONObject jsonObject, String key, Object val) {
        try {
            jsonObject.put(key, val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
