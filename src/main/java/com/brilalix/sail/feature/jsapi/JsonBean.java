package com.brilalix.sail.feature.jsapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the JS API parameter beans: parse reads the fields from the call's JSON data, then
 * checks them.
 */
public abstract class JsonBean {

    public void parse(JSONObject json) throws JSONException, ParamCheckException {
        if (json != null) {
            realParse(json);
        }
        checkParam();
    }

    public void realParse(JSONObject json) throws JSONException, ParamCheckException {
    }

    public void checkParam() throws ParamCheckException {
    }
}
