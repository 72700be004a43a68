/*
 * Records the installed version of one module and converts it to and from a JSON string with
 * org.json. fromJsonString and toJsonString use the same decoded keys for the two ids and two
 * numbers, so text written by one can be read by the other. Both methods catch any failure:
 * reading returns null, and writing returns a fixed decoded string instead of throwing.
 */
package com.brilalix.sail.feature.offline.bean;

import android.text.TextUtils;

import java.io.Serializable;

import decoder.StringDecoder;

import org.json.JSONObject;

public class InstalledVersionInfo implements Serializable {
    public String moduleId;  // 子模块ID
    public String groupId;  // 父模块ID
    public int version;     // 现有版本
    public int revision;    // 当前版本

    /**
     * Returns null for null or empty text and for text that is not a JSON object. Missing string
     * keys fall back to the value decoded at the top, and missing or non-numeric integer keys give
     * 0.
     */
    public static InstalledVersionInfo fromJsonString(String jsonStr) {
        String id = StringDecoder.decode(17941);
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(jsonStr);
            InstalledVersionInfo versionInfo = new InstalledVersionInfo();
            versionInfo.groupId = obj.optString(StringDecoder.decode(17947), id);
            versionInfo.moduleId = obj.optString(StringDecoder.decode(17948), id);
            versionInfo.revision = obj.optInt(StringDecoder.decode(17950));
            versionInfo.version = obj.optInt(StringDecoder.decode(17949));
            return versionInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null argument or a failed put gives the fixed string decoded at the top, so callers get a
     * string rather than an exception.
     */
    public static String toJsonString(InstalledVersionInfo obj) {
        String id = StringDecoder.decode(17946);
        if (obj == null) {
            return id;
        }
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(17947), obj.groupId);
            json.put(StringDecoder.decode(17948), obj.moduleId);
            json.put(StringDecoder.decode(17949), obj.version);
            json.put(StringDecoder.decode(17950), obj.revision);
            return json.toString();
        } catch (Exception e) {
            return id;
        }
    }

    /**
     * Readable form for logs, with groupId, moduleId, revision and version in that order.
     */
    @Override
    public String toString() {
        return StringDecoder.decode(17951) + groupId + '\'' +
                StringDecoder.decode(17952) + moduleId + '\'' +
                StringDecoder.decode(17953) + revision + '\'' +
                StringDecoder.decode(17954) + version + '}';
    }
}
