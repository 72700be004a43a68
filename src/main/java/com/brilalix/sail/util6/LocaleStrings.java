/*
 * Looks up a string resource in a language chosen by a stored preference, without changing the
 * app's own configuration.
 */
package com.brilalix.sail.util6;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import com.brilalix.sail.auth5.PrefsStore;
import strings.StringDecoder;

public abstract class LocaleStrings {

    public static String getLocalizedString(Context context, int stringRes) {
        String locale = PrefsStore.getLocalizedPref();
        Locale targetLocale;
        // A case-insensitive match of the stored value against two decoded codes selects
        // Traditional or Simplified Chinese; any other value gives English.
        if(locale.equalsIgnoreCase(StringDecoder.decode(11466))){
            targetLocale = Locale.TRADITIONAL_CHINESE;
        }else if(locale.equalsIgnoreCase(StringDecoder.decode(11467))){
            targetLocale = Locale.SIMPLIFIED_CHINESE;
        }else{
            targetLocale = Locale.ENGLISH;
        }
        return getStringForLocale(context, stringRes, targetLocale);
    }

    public static String getStringForLocale(Context context, int stringRes, Locale targetLocale) {
        String localizedText;
        // Only a copy of the configuration is changed, so the context's own Resources keep their
        // locale.
        try {
            // Get standard resources
            Resources resources = context.getResources();

            // Get configuration
            Configuration standardConfiguration = new Configuration(resources.getConfiguration());

            // Update locale
            standardConfiguration.locale = targetLocale;

            // New resource for target locale, with its own assets so the app's stay unchanged
            Resources targetResources = context.createConfigurationContext(standardConfiguration).getResources();

            // Get the string from target resources
            localizedText = targetResources.getString(stringRes);
        } catch (Exception e) {
            // A missing resource id, or any other failure, returns a decoded fallback instead of
            // throwing.
            localizedText = StringDecoder.decode(11468);
        }

        return localizedText;
    }

}
