/*
 * Parses a key and a storage area for a data read, and checkParam rejects the request when the key
 * is empty. A missing key reads as "", so it fails the same way, while memory falls back to a
 * decoded default.
 */
package com.brilalix.sail.feature.jsapi.bean;

import android.text.TextUtils;

import com.brilalix.sail.feature.jsapi.JsonBean;
import com.brilalix.sail.feature.jsapi.ParamCheckException;

import decoder.StringDecoder;

import org.json.JSONObject;

public class GetDataBean extends JsonBean {
    //获取的key
    public String key;
    public String memory;
    //获取的分组id
    public String groupId;

    @Override
    public void checkParam() throws ParamCheckException {
        if (TextUtils.isEmpty(this.key)) {
            throw new ParamCheckException(StringDecoder.decode(10393));
        }
    }

    @Override
    public void realParse(JSONObject json) {
        key = json.optString(StringDecoder.decode(10394));
        memory = json.optString(StringDecoder.decode(10395), StringDecoder.decode(10396));
    }
}
