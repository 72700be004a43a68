package com.brilalix.sail.locale;

import com.brilalix.saildesign.language.SailDesignLanguage;

import java.util.Locale;

/**
 * Maps language name strings to {@link Locale} objects for use with
 * {@link android.content.res.Configuration#setLocale(Locale)}.
 *
 * <p>Compares the provided language name against the language names
 * defined in {@link SailDesignLanguage} and returns the matching Java
 * {@link Locale}.
 *
 * <p><b>Supported mappings:</b>
 * <ul>
 *   <li>{@link SailDesignLanguage#ZH_HK} — Traditional Chinese</li>
 *   <li>{@link SailDesignLanguage#ZH_CN} — Simplified Chinese</li>
 *   <li>{@link SailDesignLanguage#EN_US} — English</li>
 * </ul>
 */
public abstract class LocaleMapper {

  /**
   * Converts a SailDesignLanguage name string to a Locale.
   *
   * <p>Matches the input string against known SailDesignLanguage
   * names using {@link String#equals(Object)}. Returns the corresponding
   * {@link Locale} constant. Returns {@code null} for unrecognised strings.
   *
   * @param name the language name, expected to be the name of one of
   *             {@link SailDesignLanguage#ZH_HK},
   *             {@link SailDesignLanguage#ZH_CN}, or
   *             {@link SailDesignLanguage#EN_US}
   * @return the corresponding {@link Locale}, or {@code null} if the name is unrecognised
   */
  public static Locale toLocale(String name) {
    // The constant is the receiver of equals, so a null name falls through to null instead of
    // throwing.
    if (SailDesignLanguage.ZH_HK.getName().equals(name)) {
      return Locale.TRADITIONAL_CHINESE;
    } else if (SailDesignLanguage.ZH_CN.getName().equals(name)) {
      return Locale.SIMPLIFIED_CHINESE;
    } else if (SailDesignLanguage.EN_US.getName().equals(name)) {
      // Locale.ENGLISH carries only a language, with no region.
      return Locale.ENGLISH;
    }
    // Callers such as LanguageManager.getString pass this result on, so they must cope with null
    // for unknown names.
    return null;
  }
}
