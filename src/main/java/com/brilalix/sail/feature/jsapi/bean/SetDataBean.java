/*
 * Parses a write request made of key, value, storage area and encryption flag, and checkParam
 * refuses an empty key. A missing key reads as "", so it is refused too.
 */
package com.brilalix.sail.feature.jsapi.bean;

import android.text.TextUtils;

import com.brilalix.sail.feature.jsapi.JsonBean;
import com.brilalix.sail.feature.jsapi.ParamCheckException;

import decoder.StringDecoder;

import org.json.JSONObject;

public class SetDataBean extends JsonBean {

    //存储的key
    public String key;
    //存储的值
    public String value;
    //存储的目标区域
    public String memory;

    public String groupId;

    //存储时候是否加密
    public String isEncrypted;

    @Override
    public void checkParam() throws ParamCheckException {
        if (TextUtils.isEmpty(this.key)) {
            throw new ParamCheckException(StringDecoder.decode(15639));
        }
    }

    @Override
    public void realParse(JSONObject json) {
        this.key = json.optString(StringDecoder.decode(15640));
        this.value = json.optString(StringDecoder.decode(15641), StringDecoder.decode(15642));
        // memory and isEncrypted share this one decoded default, so both take the same string when
        // their keys are absent.
        String defaultValue = StringDecoder.decode(15644);
        this.memory = json.optString(StringDecoder.decode(15643), defaultValue);
        this.isEncrypted = json.optString(StringDecoder.decode(15645), defaultValue);
    }
}
