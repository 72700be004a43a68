/*
 * Parses a removal request made of a list of keys, a clear-all flag and a storage area. realParse
 * records whether either the keys entry or the clear-all entry exists, and checkParam rejects the
 * request when neither does, so realParse has to run first.
 */
package com.brilalix.sail.feature.jsapi.bean;

import com.brilalix.sail.feature.jsapi.JsonBean;
import com.brilalix.sail.feature.jsapi.ParamCheckException;

import java.util.ArrayList;
import java.util.List;

import decoder.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoveDataBean extends JsonBean {

    //删除的键
    public List<String> keys;
    //存储的目标区域
    public String memory;
    //获取的分组id
    public String groupId;

    public boolean isClearAll;

    @Override
    public void checkParam() throws ParamCheckException {
        if (!isParamsRight){
            throw new ParamCheckException(StringDecoder.decode(9530));
        }
    }

    private boolean  isParamsRight;

    @Override
    public void realParse(JSONObject jsonObject) {
        String keysKey = StringDecoder.decode(9531);
        String clearAllKey = StringDecoder.decode(9532);
        // Presence alone counts here, so a keys entry that is not an array, or a clear-all entry
        // set to false, still passes the check.
        isParamsRight = jsonObject.has(keysKey) || jsonObject.has(clearAllKey);

        JSONArray jsonKeys = jsonObject.optJSONArray(keysKey);
        isClearAll = jsonObject.optBoolean(clearAllKey);
        // keys stays null unless the entry is a JSON array; its elements are turned into strings
        // one by one.
        if (jsonKeys != null) {
            keys = new ArrayList<>();
            for (int i = 0; i < jsonKeys.length(); i++) {
                keys.add(jsonKeys.optString(i));
            }
        }

        memory = jsonObject.optString(StringDecoder.decode(9533), StringDecoder.decode(9534));

    }



}
