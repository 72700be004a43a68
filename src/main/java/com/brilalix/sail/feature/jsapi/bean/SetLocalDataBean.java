/*
 * Parses a local write request made of key, value, storage area, encryption flag and two
 * identifiers. checkParam rejects an empty key and only works after realParse has run.
 */
package com.brilalix.sail.feature.jsapi.bean;

import android.text.TextUtils;

import com.brilalix.sail.feature.jsapi.JsonBean;
import com.brilalix.sail.feature.jsapi.ParamCheckException;

import decoder.StringDecoder;

import org.json.JSONObject;

public class SetLocalDataBean extends JsonBean {
    //存储的key
    public String key;
    //存储的值
    public String value;

    //存储的目标区域
    public String memory;
    //存储时候是否加密
    public String isEncrypted;

    public String bzId;
    public String userId;

    @Override
    public void checkParam() throws ParamCheckException {
        if (TextUtils.isEmpty(this.key)) {
            throw new ParamCheckException(StringDecoder.decode(16295));
        }
    }

    @Override
    public void realParse(JSONObject json) {
        this.key = json.optString(StringDecoder.decode(16296));
        // value falls back to a decoded default, while bzId and userId become "" when absent.
        this.value = json.optString(StringDecoder.decode(16297), StringDecoder.decode(16298));
        // One decoded default serves both memory and isEncrypted, so an absent entry for either
        // takes the same string.
        String defaultValue = StringDecoder.decode(16300);
        this.memory = json.optString(StringDecoder.decode(16299), defaultValue);
        this.isEncrypted = json.optString(StringDecoder.decode(16301), defaultValue);
        this.bzId = json.optString(StringDecoder.decode(16302));
        this.userId = json.optString(StringDecoder.decode(16303));
    }
}
