/*
 * Parses the keys to remove from local storage, plus a storage area and two identifiers.
 * checkParam then demands at least one key.
 */
package com.brilalix.sail.feature.jsapi.bean;

import com.brilalix.sail.feature.jsapi.JsonBean;
import com.brilalix.sail.feature.jsapi.ParamCheckException;

import java.util.ArrayList;
import java.util.List;

import decoder.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoveLocalDataBean extends JsonBean {

        //删除的键
        public List<String> keys;
        //存储的目标区域
        public String memory;

        public String bzId;
        public String userId;


        @Override
        public void checkParam() throws ParamCheckException {
                // Null covers a missing or non-array keys entry, and an empty array gives an empty
                // list; both cases are rejected.
                if (this.keys == null||this.keys.isEmpty()) {
                    throw new ParamCheckException(StringDecoder.decode(13943));
                }
        }

        @Override
        public void realParse(JSONObject json) {
                JSONArray jsonKeys = json.optJSONArray(StringDecoder.decode(13944));
                if(jsonKeys!=null) {
                        keys = new ArrayList<>();
                        for (int i = 0; i < jsonKeys.length(); i++) {
                                // Each element is turned into its string form, so a number 5 is
                                // stored as "5".
                                keys.add(jsonKeys.optString(i));
                        }
                }
                // memory falls back to a decoded default, and bzId and userId become "" when
                // absent.
                memory = json.optString(StringDecoder.decode(13945), StringDecoder.decode(13946));
                bzId = json.optString(StringDecoder.decode(13947));
                userId = json.optString(StringDecoder.decode(13948));
        }

}
