/*
 * Static helpers for session state held in PrefsStore: clearing it, deciding which value to report
 * as the current session, passing a context to FidoHolder, and storing a language value chosen
 * from the device language tag.
 */
package com.brilalix.sail.messages;

import android.content.Context;

import com.brilalix.biz.common.utils.LanguageUtils;
import com.brilalix.ecs.life.ECSApplication;
import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.FingerprintChecks;
import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.util4.Logger2;
import com.brilalix.sail.util4.StringChecks;
import com.brilalix.sail.jvm.Preconditions;

import stringpool.StringDecoder;

public final class SessionHelper {

    public final static SessionHelper INSTANCE = new SessionHelper();

    /**
     * Resets the stored session value and drops the cached email together, so neither source still
     * holds the old session afterwards.
     */
    public static void clearSession() {
        PrefsStore.setSessionValue(StringDecoder.decode(18574));
        SessionInfo.Companion.getInstance().setEmail(null);
    }

    /**
     * Returns the stored value only when it is not placeholder text and the fingerprint check
     * reports no change. A placeholder falls back to the cached email, and a missing email or a
     * changed fingerprint both yield the same fixed fallback string.
     */
    public static String resolveSessionState() {
        String prefD = PrefsStore.getSessionValue();
        Logger2.INSTANCE.logVerbose(StringDecoder.decode(18576), StringDecoder.decode(18575) + prefD);
        if (StringChecks.INSTANCE.isPlaceholderText(prefD)) {
            String email = SessionInfo.Companion.getInstance()
                    .getEmail();
            return email == null ? StringDecoder.decode(18577) : email;
        }
        boolean changed = FingerprintChecks.isFingerprintChanged(ECSApplication.Companion.getInstance());
        Logger2.INSTANCE.logVerbose(StringDecoder.decode(18576), StringDecoder.decode(18578) +
                changed);
        if (changed) {
            return StringDecoder.decode(18577);
        } else {
            // The stored value goes through requireValid before being returned, so it is checked
            // only on this path and not on the email path.
            Preconditions.requireValid(prefD);
            return prefD;
        }
    }

    public static void initialize(Context context) {
        Preconditions.requireInitialized(context, StringDecoder.decode(18579));
        FidoHolder.setContext(context);
    }

    /**
     * The simplified Chinese test runs before the traditional one, and any other tag, including an
     * unrecognized one, stores the third value.
     */
    public static void checkLanguage() {
        LanguageUtils languageUtils = LanguageUtils.instance;
        String languageTag = languageUtils.getLanguageTag();
        if (languageUtils.isSimplifiedChinese(languageTag)) {
            PrefsStore.setLanguageValue(StringDecoder.decode(18580));
        } else if (languageUtils.isTraditionalChinese(languageTag)) {
            PrefsStore.setLanguageValue(StringDecoder.decode(18581));
        } else {
            PrefsStore.setLanguageValue(StringDecoder.decode(18582));
        }
    }

}
