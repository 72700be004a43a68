/*
 * Parses one title-bar button from JSON and converts it to a ButtonEntity. fromJson requires the
 * enabled key, and for an enabled button both type and value, throwing JSONException when any is
 * missing. Color, icon and pressed icon are optional and get fallbacks. toEntity maps the type to
 * either an icon URL or a label with an image name, then copies the remaining fields across.
 */
package com.brilalix.sail.base.ui.titlebar;

import android.text.TextUtils;

import com.brilalix.sail.util.ColorUtils;

import java.io.Serializable;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemButton implements Serializable {
    public static ItemButton fromJson(final String str) throws JSONException {
        
        ItemButton button = new ItemButton();
        JSONObject obj = new JSONObject(str);
        String enabledKey = StringDecoder.decode(2085);
        // The enabled key is required for every button; getBoolean also throws if the value cannot
        // be read as a boolean.
        if (!obj.has(enabledKey)) {
            throw new JSONException(StringDecoder.decode(2094));
        }
        button.enabled = obj.getBoolean(enabledKey);
        // Disabled buttons skip type and value, which stay null; a missing type and a missing
        // value raise the same decoded message.
        if (button.enabled) {
            String typeKey = StringDecoder.decode(2086);
            if (!obj.has(typeKey)) {
                throw new JSONException(StringDecoder.decode(2088));
            }
            String valueKey = StringDecoder.decode(2087);
            if (!obj.has(valueKey)) {
                throw new JSONException(StringDecoder.decode(2088));
            }
            // Android's getString coerces non-string values such as numbers to their text form.
            button.type = obj.getString(typeKey);
            button.value = obj.getString(valueKey);
        }
        button.color = ColorUtils.validColorOr(obj.optString(StringDecoder.decode(2089)), StringDecoder.decode(2090));
            String iconKey = StringDecoder.decode(2091);
            String fallback = StringDecoder.decode(2092);
            button.icon = obj.optString(iconKey, fallback);
            button.iconPressed = obj.optString(StringDecoder.decode(2093), fallback);
            
            return button;
    }

    public static ButtonEntity toEntity(ItemButton itemButton) {
        if (itemButton != null){
            ButtonEntity buttonEntity = new ButtonEntity();
            // One type code sends value to iconUrl; every other type uses value as the label, and
            // three further codes also pick a fixed image name.
            if (StringDecoder.decode(2077).equals(itemButton.type))
                buttonEntity.iconUrl = itemButton.value;
            else {
                buttonEntity.label = itemButton.value;
            	if (StringDecoder.decode(2078).equals(itemButton.type)) 
                    buttonEntity.imageName = StringDecoder.decode(2079);
                else if (StringDecoder.decode(2080).equals(itemButton.type)) 
                    buttonEntity.imageName = StringDecoder.decode(2081);
                else if (StringDecoder.decode(2082).equals(itemButton.type)) 
                    buttonEntity.imageName = StringDecoder.decode(2083);
            }

            // Fields are copied under different names: color goes to action, the pressed icon to
            // extra, and the icon to text.
            buttonEntity.action = itemButton.color;
            buttonEntity.extra = itemButton.iconPressed;
            buttonEntity.text = itemButton.icon;

            // Whenever an icon URL was set, the label is replaced with a decoded constant.
            if (!TextUtils.isEmpty(buttonEntity.iconUrl))
            	buttonEntity.label = StringDecoder.decode(2084);
            // A null button yields a new empty entity rather than null.
            return buttonEntity;
        }
        else
        	return new ButtonEntity();
    }
    
    public boolean enabled;
    public String type;
    public String value;
    public String color;
    public String icon;
    public String iconPressed;
}
