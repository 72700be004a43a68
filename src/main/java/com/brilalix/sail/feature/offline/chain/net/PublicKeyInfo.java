/*
 * Holds a key name and its key strings, and toJson writes them into a new JSON object.
 */
package com.brilalix.sail.feature.offline.chain.net;

import com.brilalix.sail.util.Logger2;

import java.io.Serializable;

import decoder.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公钥信息
 */
public class PublicKeyInfo implements Serializable {

    /**
     * 密钥名
     */
    public String keyName;

    /**
     * 密钥列表
     */
    public String[] keys;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(13708), keyName);
            // The array is written only when keys has at least one element, so null and empty keys
            // both give JSON without it; an exception from put is logged, and the partly built
            // object is returned.
            if (keys != null && keys.length > 0) {
                JSONArray keysArray = new JSONArray();
                for (String keyValues : keys) {
                    keysArray.put(keyValues);
                }
                json.put(StringDecoder.decode(13709), keysArray);
            }
        } catch (Exception e) {
            Logger2.logError(StringDecoder.decode(13710), e.getMessage());
        }
        return json;
    }
}
