package com.brilalix.biz.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.text.TextUtils;

import com.brilalix.sail.appsupport.StorageHolder;
import com.brilalix.sail.common.language.SailLanguageEnum;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import com.brilalix.sail.jvm.Preconditions;
import com.brilalix.sail.util4.Logger2;
import com.brilalix.saillanguage.SailLanguage;

import java.util.Locale;

import kotlin.text.StringsKt;

import decoder.StringDecoder;

/**
 * Language Utils
 */
public final class LanguageUtils {

    /**
     * Shared instance. The class keeps no fields of its own, so results depend only on storage and
     * the default locale at call time.
     */
    public static final LanguageUtils instance = new LanguageUtils();

    // Get language
    public static String getLanguageTag() {
            // A tag saved by saveLocale takes priority over the device locale. A missing or empty
            // stored value falls back to the locale below.
            String languageTag = StorageHolder.INSTANCE.getStorage()
                .get(StringDecoder.decode(18351), String.class, new Object[]{});
            if (!TextUtils.isEmpty(languageTag)) {
                // isEmpty already rules out null; this check only makes the non-null return
                // explicit.
                Preconditions.checkNotNull(languageTag);
                return languageTag;
            }

            // Get the Locale object of the current language setting of the device.
            Locale locale = Locale.getDefault();

            // Get the language code.
            String language = locale.getLanguage();
            // Get the country code.
            String country = locale.getCountry();
            // Joins language and country with a separator. A locale without a country gives an
            // empty country, so the tag ends with the separator.
            String localeTag = language + StringDecoder.decode(18322) + country;
            // Print the language tag to the log.
            Logger2.INSTANCE.logInfo(StringDecoder.decode(18324), StringDecoder.decode(18323) + localeTag);
            // Get the display name of the language, for example, US English is "English (United States)".
            String displayName = locale.getDisplayName();
            // Print the display name of the language to the log.
            Logger2.INSTANCE.logInfo(StringDecoder.decode(18324), StringDecoder.decode(18325) + displayName);
            // Override the language tag based on the display name.
            if (displayName != null && StringsKt.contains(displayName, StringDecoder.decode(18326), false)) {
                localeTag = StringDecoder.decode(18327);
            } else if (displayName != null && StringsKt.contains(displayName, StringDecoder.decode(18328), false)) {
                localeTag = StringDecoder.decode(18329);
            }

            // Return the language tag.
            return localeTag;
    }

    /*
    * Get the language used in SailProject, return SailLanguageEnum
   */
    public static SailLanguageEnum getSailLanguage() {
            // Simplified Chinese is tested before Traditional, so a tag matching both gives ZH_CN.
            // Any other tag, including an empty one, gives EN_US.
            String languageTag = getLanguageTag();
            if (isSimplifiedChinese(languageTag)) {
                return SailLanguageEnum.ZH_CN;
            } else if (isTraditionalChinese(languageTag)) {
                return SailLanguageEnum.ZH_HK;
            }
            return SailLanguageEnum.EN_US;
    }

    // Get language locale
    public static Locale getLocale() {
            // The order here is Traditional, English, then Simplified. An unmatched tag returns
            // the device default locale, not English.
            String languageTag = getLanguageTag();
            if (isTraditionalChinese(languageTag)) {
                Locale locale = Locale.TRADITIONAL_CHINESE;
                Preconditions.checkNotNullExpressionValue(locale, StringDecoder.decode(18330));
                return locale;
            }
            if (isEnglish(languageTag)) {
                Locale locale = Locale.ENGLISH;
                Preconditions.checkNotNullExpressionValue(locale, StringDecoder.decode(18331));
                return locale;
            }
            if (isSimplifiedChinese(languageTag)) {
                Locale locale = Locale.SIMPLIFIED_CHINESE;
                Preconditions.checkNotNullExpressionValue(locale, StringDecoder.decode(18332));
                return locale;
            }
            Locale locale = Locale.getDefault();
            Preconditions.checkNotNullExpressionValue(locale, StringDecoder.decode(18333));
            return locale;
    }

    /**
     * Load the language package
     *
     * @param language            language name
     * @param errTag              language tag
     * @param $completion         completion object needed by coroutines
     * @return Result type, return the result of SailLanguage
     */
    public final Object loadLangPackage(String language, String errTag, Continuation $completion) {
            // Bridges the callback API to a suspend call. getOrThrow returns the value directly if
            // the callback already resumed; otherwise it returns the suspended marker and
            // LanguageResultCallback resumes the coroutine later.
            SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted($completion));
            SailLanguage.getInstance()
                .getLangPackage(language, errTag, new LanguageResultCallback(safeContinuation));
            Object result = safeContinuation.getOrThrow();
            // The debug probe is only reported on the suspended path.
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                DebugProbesKt.probeCoroutineSuspended($completion);
            }

            return result;
    }

    /**
     * Save language
     */
    public static void saveLocale(Locale locale) {
            Preconditions.checkNotNullParameter(locale, StringDecoder.decode(18346));
            String language = locale.getLanguage();
            // Get the country code.
            String country = locale.getCountry();
            String languageTag = language + StringDecoder.decode(18347) + country;
            // Only Chinese tags are kept as they are. Any other locale, English included, is
            // stored as one fixed tag.
            if (!isSimplifiedChinese(languageTag) && !isTraditionalChinese(languageTag)) {
                languageTag = StringDecoder.decode(18348);
            }
            Logger2.INSTANCE.logInfo(StringDecoder.decode(18350), StringDecoder.decode(18349) + languageTag);

            // getLanguageTag reads this value back before it looks at the device locale.
            StorageHolder.INSTANCE.getStorage().put(StringDecoder.decode(18351), languageTag, new boolean[]{});
    }

    /**
     * Create a context that uses the given locale
     */
    public static Context createLocaleContext(Context context, Locale locale) {
            Preconditions.checkNotNullParameter(context, StringDecoder.decode(18352));
            Preconditions.checkNotNullParameter(locale, StringDecoder.decode(18353));

            Configuration configuration = context.getResources().getConfiguration();
            configuration.setLocales(new LocaleList(locale));
            // Callers must use the returned context to get resources in the given locale.
            Context createConfigurationContext = context.createConfigurationContext(configuration);
            Preconditions.checkNotNullExpressionValue(createConfigurationContext, StringDecoder.decode(18354));

            return createConfigurationContext;
    }

    /**
     * Get the web page language that matches the current language
     */
    public static VueLanguage getVueLanguage() {
            // Same order and English fallback as getSailLanguage.
            String languageTag = getLanguageTag();
            if (isSimplifiedChinese(languageTag)) {
                return VueLanguage.zhCN;
            } else if (isTraditionalChinese(languageTag)) {
                return VueLanguage.zhHK;
            }
            return VueLanguage.enUS;
    }

    /**
     * Check if it is English
     *
     * @param string The language tag to check.
     * @return True if the language tag is English, false otherwise.
     */
    public static boolean isEnglish(String string) {
            // A null or empty tag never counts as any language.
            if (string == null || string.length() == 0) {
                return false;
            }
            return StringsKt.equals(string, StringDecoder.decode(18334), true) ||
                StringsKt.equals(string, StringDecoder.decode(18335), true);
    }

    /**
     * Check if it is Traditional Chinese
     *
     * @param string The language tag to check.
     * @return True if the language tag is Traditional Chinese, false otherwise.
     */
    public static boolean isTraditionalChinese(String string) {
            // A null or empty tag is not Traditional Chinese.
            if (string == null || string.length() == 0) {
                return false;
            }
            return StringsKt.equals(string, StringDecoder.decode(18336), true) ||
                StringsKt.equals(string, StringDecoder.decode(18337), true) ||
                StringsKt.equals(string, StringDecoder.decode(18338), true) ||
                StringsKt.equals(string, StringDecoder.decode(18339), true) ||
                StringsKt.equals(string, StringDecoder.decode(18340), true) ||
                StringsKt.equals(string, StringDecoder.decode(18341), true);
    }

    /**
     * Check if it is Simplified Chinese
     *
     * @param string The language tag to check.
     * @return True if the language tag is Simplified Chinese, false otherwise.
     */
    public static boolean isSimplifiedChinese(String string) {
            // A null or empty tag is not Simplified Chinese.
            if (string == null || string.length() == 0) {
                return false;
            }
            return StringsKt.equals(string, StringDecoder.decode(18342), true) ||
                StringsKt.equals(string, StringDecoder.decode(18343), true);
    }

    /**
     * Set application language
     *
     * @param context Application context
     * @param locale First language in the list
     */
    public static void setAppLocale(Context context, Locale locale) {
            Preconditions.checkNotNullParameter(context, StringDecoder.decode(18344));
            Preconditions.checkNotNullParameter(locale, StringDecoder.decode(18345));
            // Changes the process-wide defaults. getLanguageTag falls back to these when nothing
            // is stored, and getLocale returns them for unmatched tags.
            Locale.setDefault(locale);
            LocaleList.setDefault(new LocaleList(locale));
    }

    /**
     * Language codes for web pages. lan is mutable through setLan, and a change affects every user
     * of that constant in the process.
     */
    public static enum VueLanguage {
            zhCN("zh-CN"),
            zhHK("zh-HK"),
            enUS("en-US");

        private String lan;
        /**
         * Entries are built once from values() when the class loads.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        /**
         * Constructor for VueLanguage
         * @param lan the language code
         */
        VueLanguage(String lan) {
            this.lan = lan;
        }

        public static EnumEntries getEntries() {
            return $ENTRIES;
        }

        public final String getLan() {
            return lan;
        }

        public final void setLan(String str) {
            Preconditions.checkNotNullParameter(str, "<set-?>");
            this.lan = str;
        }
    }
}
