/*
 * Collects page-opening options from a JSON object in realParse, keeping most flags as strings
 * exactly as sent so that consumers interpret them. Absent string keys become "" or a decoded
 * default. isSecureScreen and passThrough stay null unless their keys exist, which lets callers
 * tell "not given" apart from a given value.
 */
package com.brilalix.sail.feature.jsapi.bean;

import com.brilalix.sail.feature.jsapi.JsonBean;
import com.brilalix.sail.feature.jsapi.ParamCheckException;

import decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PushParam extends JsonBean {
    public String title;
    public String titleColor;
    public String isShowHeader;
    public String backGestureEnabled;
    public String headerBgColor;
    public String animationName;
    public String withTransitionAnimation;
    public String isShowProgressBar;
    public String enablePreLoad;
    public float headerBgAlpha;
    public String progressBarColor;
    public Boolean isSecureScreen;
    public JSONObject passThrough;

    @Override
    public void realParse(JSONObject jsonObject) throws JSONException, ParamCheckException {
        isShowHeader =jsonObject.optString(StringDecoder.decode(18247));
        headerBgColor =jsonObject.optString(StringDecoder.decode(18248));
        // optDouble returns 1.0 when the key is missing or not numeric. The double is then
        // narrowed to float through its string form, so 0.5 becomes "0.5" and then 0.5f.
        headerBgAlpha = Float.parseFloat(String.valueOf(jsonObject.optDouble(StringDecoder.decode(18249),1.0d)));
        title =jsonObject.optString(StringDecoder.decode(18250));
        backGestureEnabled =jsonObject.optString(StringDecoder.decode(18251));
        titleColor =jsonObject.optString(StringDecoder.decode(18252),StringDecoder.decode(18253));
        withTransitionAnimation = jsonObject.optString(StringDecoder.decode(18254));
        animationName = jsonObject.optString(StringDecoder.decode(18255));
        String secureScreenKey = StringDecoder.decode(18256);
        // The has check keeps isSecureScreen null when the key is absent; a value that is present
        // but not a boolean becomes false.
        if (jsonObject.has(secureScreenKey)){
            isSecureScreen = jsonObject.optBoolean(secureScreenKey,false);
        }
        isShowProgressBar=jsonObject.optString(StringDecoder.decode(18257),StringDecoder.decode(18258));
        enablePreLoad=jsonObject.optString(StringDecoder.decode(18259),StringDecoder.decode(18260));
        progressBarColor=jsonObject.optString(StringDecoder.decode(18261));
        String passThroughKey = StringDecoder.decode(18262);
        if (jsonObject.has(passThroughKey)){
            // A present key whose value is not a JSON object still leaves passThrough null.
            passThrough=jsonObject.optJSONObject(passThroughKey);
        }
    }


}
