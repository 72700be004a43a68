/*
 * Lists the three supported interface languages, each carrying the hyphenated language-region tag
 * that getName returns.
 */
package com.brilalix.saildesign.language;

public enum SailDesignLanguage {
    ZH_HK("zh-HK"),
    ZH_CN("zh-CN"),
    EN_US("en-US");
    private final String mName;

    SailDesignLanguage(String mName) {
        this.mName = mName;
    }

    public String getName() {
        return mName;
    }
}
