package com.brilalix.sail.network;

import android.content.Context;

import com.brilalix.biz.common.utils.LanguageUtils;

import java.util.Locale;

/**
 * Applies the app's language at start: the saved locale (or the device's, when none is saved)
 * becomes the locale of the application's resources and is kept as the saved one.
 */
public final class LanguageInitializer {
    private LanguageInitializer() {
    }

    public static void initLanguage(Context context) {
        Locale locale = LanguageUtils.getLocale();
        LanguageUtils.setAppLocale(context, locale);
        LanguageUtils.saveLocale(locale);
    }
}
