/*
 * Switches the locale of a context's Resources in place. wrapContext returns that same context
 * rather than a new one.
 */
package com.brilalix.sail.util6;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import strings.StringDecoder;

/**
 * 设置一下context的Resources
 */
public abstract class LocaleUtils {

    public static void setAppLocale(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = Locale.CHINA;
        // An exact, case-sensitive match against two decoded codes picks English or Taiwan;
        // anything else keeps China.
        if (language.equals(StringDecoder.decode(11265))) {
            locale = Locale.ENGLISH;
        } else if (language.equals(StringDecoder.decode(11263))) {
            locale = Locale.TAIWAN;
        }
        // 更新语言敏感资源
        configuration.setLocale(locale);
        // 更新资源配置
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static Context wrapContext(Context context, String language){
        setAppLocale(context, language);
        return context;
    }
}
