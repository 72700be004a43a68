/*
 * Holds the process-wide current language in a singleton created on first use. The first non-null
 * setLanguage call only stores the value and marks the manager initialized. Later calls with a
 * different language store it and announce the change through three event bus posts, one of which
 * carries the language in a JSON payload. Each read through getLanguage writes a debug log entry.
 */
package com.brilalix.sail.common.language;

import com.brilalix.sail.event.EventBus;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.util.Logger2;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SailLanguageManager {

    private String language;

    private boolean initialized = false;

    /**
     * The holder class is loaded only when getInstance first runs, so the JVM creates exactly one
     * instance, thread-safely, at that point.
     */
    public static final class LanguageManagerHolder {
        private static final SailLanguageManager languageManager = new SailLanguageManager();

        private LanguageManagerHolder() {
        }

        public static SailLanguageManager getInstance() {
            return languageManager;
        }
    }

    public static SailLanguageManager getInstance() {
        return LanguageManagerHolder.getInstance();
    }

    public void setLanguage(String language) {
        if (language != null) {
            // The first call passes even when its value equals the current one; after that,
            // setting the same language again does nothing and posts no events.
            if (!language.equals(getLanguage()) || !initialized) {
                this.language = language;
                if (!initialized) {
                    initialized = true;
                    // Returning here means the initial language never triggers the change events.
                    return;
                }
                EventBus.getInstance().post(StringDecoder.decode(2375), language);
                String logStr = StringDecoder.decode(2376) + language;
                Logger.i(StringDecoder.decode(2377), logStr);
                JSONObject param = new JSONObject();
                try {
                    param.put(StringDecoder.decode(2378), this.language);
                } catch (JSONException e) {
                    // A put failure is only logged, and the payload event below still posts, then
                    // with an object lacking the language field.
                    logStr = StringDecoder.decode(2379) + e.getMessage();
                    Logger2.logError(StringDecoder.decode(2380), logStr);
                }
                EventBus.getInstance().post(StringDecoder.decode(2381), param.toString());
                EventBus.getInstance().post(StringDecoder.decode(2382), StringDecoder.decode(2383));
            }
        }
    }

    public String getLanguage() {
        String logStr = StringDecoder.decode(2373) + language;
        Logger2.logDebug(StringDecoder.decode(2374), logStr);
        return language;
    }
}
