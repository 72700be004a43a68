/*
 * Parses the key, storage area and two identifiers for a local data read. checkParam must run
 * after realParse, since it only checks that the parsed key is non-empty.
 */
package com.brilalix.sail.feature.jsapi.bean;

import android.text.TextUtils;

import com.brilalix.sail.feature.jsapi.JsonBean;
import com.brilalix.sail.feature.jsapi.ParamCheckException;

import decoder.StringDecoder;

import org.json.JSONObject;

public class GetLocalDataBean extends JsonBean {

    //获取的key
    public String key;
    //存储的目标区域
    public String memory;
    public String bzId;
    public String userId;

    @Override
    public void checkParam() throws ParamCheckException {
        if (TextUtils.isEmpty(this.key)) {
            throw new ParamCheckException(StringDecoder.decode(11054));
        }
    }

    @Override
    public void realParse(JSONObject json) {
        // An absent key yields "" from optString, which checkParam then rejects. bzId and userId
        // also become "" rather than null, while memory gets a decoded default.
        key = json.optString(StringDecoder.decode(11055));
        memory = json.optString(StringDecoder.decode(11056), StringDecoder.decode(11057));
        bzId = json.optString(StringDecoder.decode(11058));
        userId = json.optString(StringDecoder.decode(11059));
    }
}
