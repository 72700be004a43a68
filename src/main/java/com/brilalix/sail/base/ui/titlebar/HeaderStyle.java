/*
 * Parses header styling from a JSON string. The color is checked through ColorUtils with a decoded
 * fallback, and the scale falls back to 1.0.
 */
package com.brilalix.sail.base.ui.titlebar;

import com.brilalix.sail.util.ColorUtils;

import java.io.Serializable;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderStyle implements Serializable {
    
    public static HeaderStyle fromJson(final String str) throws JSONException {
        
        HeaderStyle style = new HeaderStyle();
        JSONObject obj = new JSONObject(str);
        style.color = ColorUtils.validColorOr(obj.optString(StringDecoder.decode(17700)), StringDecoder.decode(17701));
        // optDouble returns 1.0 when the key is missing, and the result is narrowed to float.
        style.scale = (float) obj.optDouble(StringDecoder.decode(17702), 1.0);

        return style;
    }
    
    public String color;
    public float scale;
}
