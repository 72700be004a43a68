/*
 * Carries one key entry from the package metadata's key list; fromJson fills alias, value and id
 * through MiscUtils.optStringSafe, passing json to it without a null check of its own.
 */
package com.brilalix.sail.feature.offline.chain.net;

import com.brilalix.sail.util.MiscUtils;

import java.io.Serializable;

import decoder.StringDecoder;

import org.json.JSONObject;

public class KeyInfo implements Serializable {

    /**
     * 密钥ID
     */
    public String keyId;

    /**
     * 密钥别名
     */
    public String keyAlias;

    /**
     * 密钥
     */
    public String keyValue;

    public static KeyInfo fromJson(JSONObject json) {
        KeyInfo keyInfo = new KeyInfo();
        keyInfo.keyAlias = MiscUtils.optStringSafe(json, StringDecoder.decode(13648));
        keyInfo.keyValue = MiscUtils.optStringSafe(json, StringDecoder.decode(13649));
        keyInfo.keyId = MiscUtils.optStringSafe(json, StringDecoder.decode(13650));
        return keyInfo;
    }
}
