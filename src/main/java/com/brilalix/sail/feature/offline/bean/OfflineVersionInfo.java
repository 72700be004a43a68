/*
 * Holds the group id, module id and version of an offline package and converts it to and from a
 * JSON string with org.json. Reading and writing each catch every exception: reading falls back to
 * null and writing to a fixed decoded string. The keys used for reading are decoded from different
 * numbers than those used for writing.
 */
package com.brilalix.sail.feature.offline.bean;

import android.text.TextUtils;

import java.io.Serializable;

import decoder.StringDecoder;

import org.json.JSONObject;

public class OfflineVersionInfo implements Serializable {
    public String groupId;
    public String moduleId;
    public int version;

    /**
     * Empty or null text and malformed JSON give null. Otherwise missing ids take the decoded
     * default, and a missing version becomes 0.
     */
    public static OfflineVersionInfo formJsonString(String jsonStr) {
        String id = StringDecoder.decode(5902);
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(jsonStr);
            OfflineVersionInfo m = new OfflineVersionInfo();
            m.groupId = obj.optString(StringDecoder.decode(5903), id);
            m.moduleId = obj.optString(StringDecoder.decode(5904), id);
            m.version = obj.optInt(StringDecoder.decode(5905));
            return m;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null object or a failed put returns the decoded fallback text rather than throwing.
     */
    public static String toJsonString(OfflineVersionInfo obj) {
        String id = StringDecoder.decode(5906);
        if (obj == null) {
            return id;
        }
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(5907), obj.groupId);
            json.put(StringDecoder.decode(5908), obj.moduleId);
            json.put(StringDecoder.decode(5909), obj.version);
            return json.toString();
        } catch (Exception e) {
            return id;
        }
    }


    @Override
    public String toString() {
        return StringDecoder.decode(5910) + groupId + '\'' +
                StringDecoder.decode(5911) + moduleId + '\'' +
                StringDecoder.decode(5912) + version + '}';
    }
}
