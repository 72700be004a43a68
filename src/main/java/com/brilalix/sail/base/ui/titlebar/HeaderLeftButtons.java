/*
 * Parses the left-side header button pair from a JSON string, falling back to shared default
 * buttons. Each side takes the ItemButton parsed from its key when that key exists. Otherwise the
 * default is used only when the matching back or close entity is non-null, and the side stays null
 * when it is.
 */
package com.brilalix.sail.base.ui.titlebar;

import java.io.Serializable;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderLeftButtons implements Serializable {

    /**
     * Shared defaults built once in the static block; fromJson assigns these same instances, so
     * changing a field on one result changes it for every result.
     */
    public static ItemButton defaultLeft, defaultRight;

    static {
        defaultLeft = new ItemButton();
        defaultLeft.enabled = true;
        defaultLeft.type = StringDecoder.decode(17791);
        defaultLeft.value = StringDecoder.decode(17792);
        defaultRight = new ItemButton();
        defaultRight.enabled = true;
        // The right default reuses the left default's type; only their values differ.
        defaultRight.type = defaultLeft.type;
        defaultRight.value = StringDecoder.decode(17793);
    }

    public ItemButton left;
    public ItemButton right;

    public static HeaderLeftButtons fromJson(ButtonEntity backButtonEntity, ButtonEntity closeButtonEntity, final String str) throws JSONException {
        HeaderLeftButtons hlb = new HeaderLeftButtons();
        // Malformed JSON throws JSONException to the caller, as does a malformed nested button.
        JSONObject obj = new JSONObject(str);
        String leftKey = StringDecoder.decode(17794);
        if (obj.has(leftKey)) {
            hlb.left = ItemButton.fromJson(obj.getString(leftKey));
        } else if (backButtonEntity != null) {
            hlb.left = defaultLeft;
        }
        String rightKey = StringDecoder.decode(17795);
        if (obj.has(rightKey)) {
            hlb.right = ItemButton.fromJson(obj.getString(rightKey));
        } else if (closeButtonEntity != null) {
            hlb.right = defaultRight;
        }
        return hlb;
    }
}
