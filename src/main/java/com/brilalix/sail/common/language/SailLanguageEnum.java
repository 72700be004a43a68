/*
 * Lists the language tags supported by default and checks whether a given tag is one of them by
 * exact, case-sensitive comparison.
 */
package com.brilalix.sail.common.language;

public enum SailLanguageEnum {

    /**
     * Default languages
     */
    ZH_HK("zh-HK"), ZH_CN("zh-CN"), EN_US("en-US");

    /**
     * name assigned according to language
     */
    private final String mName;

    SailLanguageEnum(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns false for null or empty input; otherwise it scans the constants and stops at the
     * first equal tag, so "zh-hk" does not match ZH_HK.
     */
    public static boolean contains(String language) {
        if (language == null || language.isEmpty()) {
            return false;
        }
        SailLanguageEnum[] all = SailLanguageEnum.values();
        boolean contains = false;
        for (SailLanguageEnum a : all) {
            if (a.mName.equals(language)) {
                contains = true;
                break;
            }
        }
        return contains;
    }
}
