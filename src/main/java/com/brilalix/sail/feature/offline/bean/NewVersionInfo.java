/*
 * Describes a newer version of one module that is available, and converts it to and from a JSON
 * string with org.json. The reader and writer use the same decoded key for each field, so a
 * written string parses back into the same ids and numbers. Parse errors give null, and build
 * errors give a fixed decoded string.
 */
package com.brilalix.sail.feature.offline.bean;

import android.text.TextUtils;

import java.io.Serializable;

import decoder.StringDecoder;

import org.json.JSONObject;

public class NewVersionInfo implements Serializable {

    public String moduleId; // 子模块ID
    public String groupId;  // 父模块ID
    public int revision;    // 当前版本
    public int version;     // 新版本

    /**
     * Null or empty input and malformed JSON give null. Absent ids take the default decoded above,
     * and absent integers become 0 through optInt.
     */
    public static NewVersionInfo fromJsonString(String jsonStr) {
        String id = StringDecoder.decode(18820);
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(jsonStr);
            NewVersionInfo m = new NewVersionInfo();
            m.groupId = obj.optString(StringDecoder.decode(18827), id);
            m.moduleId = obj.optString(StringDecoder.decode(18826), id);
            m.revision = obj.optInt(StringDecoder.decode(18828));
            m.version = obj.optInt(StringDecoder.decode(18829));
            return m;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * With a null object, or if any put throws, returns the decoded fallback string instead of
     * JSON.
     */
    public static String toJsonString(NewVersionInfo obj) {
        String id = StringDecoder.decode(18825);
        if (obj == null) {
            return id;
        }
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(18826), obj.moduleId);
            json.put(StringDecoder.decode(18827), obj.groupId);
            json.put(StringDecoder.decode(18828), obj.revision);
            json.put(StringDecoder.decode(18829), obj.version);
            return json.toString();
        } catch (Exception e) {
            return id;
        }
    }


    /**
     * Log form listing moduleId, groupId, revision and version in that order.
     */
    @Override
    public String toString() {
        return StringDecoder.decode(18830) + moduleId + '\'' +
                StringDecoder.decode(18831) + groupId +
                StringDecoder.decode(18832) + revision +
                StringDecoder.decode(18833) + version + '}';
    }
}
