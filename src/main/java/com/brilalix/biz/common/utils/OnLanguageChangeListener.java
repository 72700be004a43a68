/*
 * Single-method callback that receives a LanguageUtils.VueLanguage value.
 */
package com.brilalix.biz.common.utils;

public interface OnLanguageChangeListener {

    void onLanguageChanged(LanguageUtils.VueLanguage vueLanguage);
}
