/*
 * Parses an optional left and right ItemButton from a JSON string. A side whose key is absent
 * stays null, because no defaults are applied here.
 */
package com.brilalix.sail.base.ui.titlebar;

import java.io.Serializable;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderRightButtons implements Serializable {
    
    public static HeaderRightButtons fromJson(final String str) throws JSONException {
        
        HeaderRightButtons rlb = new HeaderRightButtons();
        // Invalid JSON, here or in either nested button, throws JSONException to the caller.
        JSONObject obj = new JSONObject(str);
        String leftKey = StringDecoder.decode(15813);
        if (obj.has(leftKey)) {
            rlb.left = ItemButton.fromJson(obj.getString(leftKey));
        }
        String rightKey = StringDecoder.decode(15814);
        if (obj.has(rightKey)) {
            rlb.right = ItemButton.fromJson(obj.getString(rightKey));
        }

        return rlb;
    }
    
    public ItemButton left;
    public ItemButton right;

}
