/*
 * Keeps one process-wide font scale string and announces later changes through EventBus. The
 * lazily created Holder instance provides the single shared object. The first non-null value is
 * stored silently, and each later different value is stored and then posted as two events, the
 * first carrying a JSON object with the new scale. Null values are ignored.
 */
package com.brilalix.sail.common.font;

import com.brilalix.sail.event.EventBus;
import com.brilalix.sail.util.Logger2;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the current font scale and posts events through EventBus when it changes.
 */

public class SailFontScaleManager {
    private String fontScale;
    /**
     * The first font scale set only initializes the value without posting events.
     * @see SailFontScaleManager#setFontScale(String)
     */
    private boolean initialized = false;

    /**
     * Initialization-on-demand holder: the JVM creates the single instance when Holder is first
     * used, so getInstance needs no locking.
     */
    public static final class Holder {
        private static final SailFontScaleManager sailFontSizeManager = new SailFontScaleManager();

        private Holder (){}

        public static SailFontScaleManager getInstance(){
            return sailFontSizeManager;
        }
    }


    public void setFontScale(String fontScale) {
        // Before the first set, only null is rejected. After it, a repeat is also skipped. For
        // example, setting "1.0" and then "1.0" again stores it once and posts nothing.
        if (fontScale==null || (fontScale.equals(this.fontScale) && initialized)){
            return;
        }
        this.fontScale = fontScale;
        if (!initialized){
            initialized = true;
            return;
        }

        JSONObject themeObject = new JSONObject();
        try {
            // A failing put is only logged, and both events below are still posted with whatever
            // the JSON object then holds.
            themeObject.put(StringDecoder.decode(14622), fontScale);
        }catch (JSONException e){
            String error = StringDecoder.decode(14623) + e.getMessage();
            Logger2.logError(StringDecoder.decode(14624), error);
        }
        EventBus.getInstance().post(StringDecoder.decode(14625), themeObject.toString());
        EventBus.getInstance().post(StringDecoder.decode(14626), StringDecoder.decode(14627));
    }

    public String getFontScale() {
        return fontScale;
    }

    public static SailFontScaleManager getInstance(){
        return Holder.getInstance();
    }
}
