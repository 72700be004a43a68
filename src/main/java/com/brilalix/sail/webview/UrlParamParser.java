/*
 * Reads title-bar and navigation flags from a url's parameters, as returned by SailUrlParseUtil,
 * into a UrlFlags value, and offers helpers that each parse the url anew and answer one question
 * from it. A url without a parameter map yields no flags, and the helpers then fall back to
 * leaving the entity unchanged, false, or null.
 */
package com.brilalix.sail.webview;

import android.text.TextUtils;

import com.brilalix.sail.base.ui.titlebar.TitleBarEntity;
import com.brilalix.sail.base.util.SailUrlParseUtil;

import java.util.Map;

import decoder.StringDecoder;

public abstract class UrlParamParser {
    public static UrlFlags parseUrlFlags(String url) {
        Map<String, String> dataMap = SailUrlParseUtil.parseUrl(url).getParams();
        if (dataMap != null) {
            String rightArea = dataMap.get(StringDecoder.decode(14470));
            String backIconStr = dataMap.get(StringDecoder.decode(14471));
            String leftBackTextVisible = dataMap.get(StringDecoder.decode(14472));
            String titleStyle = dataMap.get(StringDecoder.decode(14473));
            // the same value is compared against all three parameters
            String matchValue = StringDecoder.decode(14474);
            Boolean textThemeDark = null;
            // textThemeDark stays null when the parameter is missing or empty, giving three
            // states; any other value becomes true unless it equals matchValue.
            if (!TextUtils.isEmpty(titleStyle)) {
                textThemeDark = !matchValue.equals(titleStyle);
            }
            // An absent parameter gives a presence flag of false and a comparison flag of true,
            // because matchValue.equals(null) is false.
            return new UrlFlags(rightArea != null, !matchValue.equals(rightArea),
                    backIconStr != null, !matchValue.equals(backIconStr),
                    StringDecoder.decode(14475).equals(leftBackTextVisible),
                    textThemeDark);
        }
        return null;
    }
    public static TitleBarEntity applyTitleBarText(String url, TitleBarEntity titleBarEntity){
        UrlFlags flags = parseUrlFlags(url);
        if(flags != null && flags.hasTitleBarVisibility()){
            titleBarEntity.visibility = flags.isTitleBarVisible() ? StringDecoder.decode(14476) : StringDecoder.decode(14477);
        }
        return titleBarEntity;
    }

    public static boolean isBackHidden(String url) {
        UrlFlags flags = parseUrlFlags(url);
        return flags != null ? flags.isBackHidden(): false;
    }

    public static boolean isNavigationLocked(String url) {
        UrlFlags flags = parseUrlFlags(url);
        return flags != null && flags.hasNavigationFlag() && !flags.isNavigationUnlocked();
    }

    public static Boolean getCustomFlag(String url){
        UrlFlags flags = parseUrlFlags(url);
        if(flags != null){
            return flags.getCustomFlag();
        }
        return null;
    }
}
