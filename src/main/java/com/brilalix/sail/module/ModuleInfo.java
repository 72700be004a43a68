/*
 * Describes one module entry and converts it to and from JSON. The entry holds an id, version,
 * URL, preload flag, update time and built-in flag. parse turns a string into a JSONObject and
 * hands it to fromJson. toJsonObject writes the same six keys that fromJson reads, so the values
 * survive a round trip.
 */
package com.brilalix.sail.module;

import com.brilalix.sail.debuglog.DebugLog;

import decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleInfo {
    private final String moduleId;
    private final String version;
   private final String url;
    private final boolean preload;
   private final String updateTime;
    private final Boolean builtIn;

    public ModuleInfo(String moduleId, String version, String url,
                      boolean preload, String updateTime, Boolean builtIn) {
        this.moduleId = moduleId;
        this.version = version;
        this.url = url;
        this.preload = preload;
        this.updateTime = updateTime;
        this.builtIn = builtIn;
    }


    /**
     * Missing keys never throw here. optString falls back to an empty string for id and version,
     * and to a decoded default string for URL and update time. Both flags default to false.
     */
    public static ModuleInfo fromJson(JSONObject json) {
        return new ModuleInfo(
                json.optString(StringDecoder.decode(7069)),
                json.optString(StringDecoder.decode(7070)),
                json.optString(StringDecoder.decode(7071), StringDecoder.decode(7063)),
                json.optBoolean(StringDecoder.decode(7072), false),
                json.optString(StringDecoder.decode(7073), StringDecoder.decode(7063)),
                json.optBoolean(StringDecoder.decode(7074), false)
        );
    }

    public static ModuleInfo parse(String jsonStr) {
        // Null or empty input is logged and yields null rather than an exception, so callers must
        // check the result.
        if (jsonStr == null || jsonStr.isEmpty()) {
           DebugLog.getInstance().info(StringDecoder.decode(7068));
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            return fromJson(json);
        } catch (JSONException e) {
           DebugLog.getInstance().error(StringDecoder.decode(7067) + e.getMessage());
            return null;
        }
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getModuleId() {
        return moduleId;
    }

   public String getUpdateTime() {
      return updateTime;
   }

    public boolean isPreload() {
        return preload;
    }

    /**
     * This unboxes the Boolean field. Instances from fromJson always hold a non-null value, but a
     * direct constructor call with null would throw NullPointerException here.
     */
    public boolean isBuiltIn() {
        return builtIn;
    }

   public JSONObject toJsonObject() {
      JSONObject json = new JSONObject();
      try {
         json.put(StringDecoder.decode(7069), moduleId);
         json.put(StringDecoder.decode(7070), version);
         json.put(StringDecoder.decode(7071), url);
         json.put(StringDecoder.decode(7072), preload);
         json.put(StringDecoder.decode(7073), updateTime);
         json.put(StringDecoder.decode(7074), builtIn);
         return json;
      } catch (JSONException e) {
         DebugLog.getInstance().error(StringDecoder.decode(7075) + e.getMessage());
         return new JSONObject();
      }
   }

    public String toJsonString() {
        return toJsonObject().toString();
    }

}
