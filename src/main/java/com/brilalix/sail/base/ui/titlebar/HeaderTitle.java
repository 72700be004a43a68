/*
 * Parses header title settings from a JSON string into text, font family and subtitle fields, each
 * read with a decoded key and fallback.
 */
package com.brilalix.sail.base.ui.titlebar;

import com.brilalix.sail.util.ColorUtils;

import java.io.Serializable;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderTitle implements Serializable {
    
    public static HeaderTitle fromJson(final String str) throws JSONException {
        
        HeaderTitle title = new HeaderTitle();
        
        JSONObject obj = new JSONObject(str);
        String textKey = StringDecoder.decode(14277);
        // text is set only when its key exists and otherwise stays null, while subtitle always
        // gets a value, the shared fallback when absent.
        boolean hasText = obj.has(textKey);
        String fallback = StringDecoder.decode(14278);
        if (hasText) {
            title.text = obj.optString(textKey, fallback);
        }
        // fontFamily takes ColorUtils.validColorOr's result for its key, with its own decoded
        // fallback.
        title.fontFamily = ColorUtils.validColorOr(obj.optString(StringDecoder.decode(14279)), StringDecoder.decode(14280));
        title.subtitle = obj.optString(StringDecoder.decode(14281), fallback);
        return title;
    }
    
    public String text;
    public String fontFamily;
    public String subtitle;

}
