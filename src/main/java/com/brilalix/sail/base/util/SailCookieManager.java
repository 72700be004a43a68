package com.brilalix.sail.base.util;

import android.webkit.CookieManager;

import java.util.List;

import runtime.StringDecoder;

public class SailCookieManager {
    /**
     * Sets each cookie string for the same URL, then flushes once so all of them are persisted
     * together. An empty list only flushes.
     */
    public static void setCookies(String str, List<String> list) {
        CookieManager cookieManager;
        for (String s : list) {
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(str, s);
        }
        CookieManager.getInstance().flush();
    }

    public static void setCookies(String str, String str2) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(str, str2);
        cookieManager.flush();
    }

    /**
     * A null callback means the caller is not told when the removal completes.
     */
    public static void cleanCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * Rewrites only the first entry that starts with the given name and suffix. It does nothing
     * when the URL has no cookies or no entry matches.
     */
    public static void deleteCookie(String str, String str2) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookie = cookieManager.getCookie(str);
        if (cookie != null) {
            for (String str3 : cookie.split(StringDecoder.decode(15381))) {
                if (str3.startsWith(str2 + StringDecoder.decode(15382))) {
                    cookieManager.setCookie(str, str2 + StringDecoder.decode(15383));
                    return;
                }
            }
        }
    }

    public static String getCookies(String str) {
        return CookieManager.getInstance().getCookie(str);
    }
}
