/*
 * Wraps the platform WebView cookie store so callers can set, read, clear and remove cookies per
 * URL. Both setters enable cookie acceptance before writing and flush afterward, so the values are
 * persisted. getCookies and deleteCookie read back the same store those setters write to. Every
 * member is static and works through the single process-wide CookieManager instance.
 */
package com.brilalix.sail.base.util;

import android.webkit.CookieManager;

import java.util.List;

import runtime.StringDecoder;

public class SailCookieManager {
    public static void setCookies(String url, List<String> cookies) {
        CookieManager cookieManager;
        // Each string in the list is stored as its own cookie for the URL; an empty list writes
        // nothing but still flushes.
        for (String s : cookies) {
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, s);
        }
        CookieManager.getInstance().flush();
    }

    public static void setCookies(String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        cookieManager.flush();
    }

    public static void cleanCookies() {
        // The removal runs without a completion callback, and no flush follows it here.
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static void deleteCookie(String url, String name) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookie = cookieManager.getCookie(url);
        if (cookie != null) {
            // The stored header is split into entries, and only the first entry that starts with
            // the name plus the decoded suffix is overwritten before returning; with no stored
            // cookies or no match nothing changes.
            for (String entry : cookie.split(StringDecoder.decode(15381))) {
                if (entry.startsWith(name + StringDecoder.decode(15382))) {
                    cookieManager.setCookie(url, name + StringDecoder.decode(15383));
                    return;
                }
            }
        }
    }

    public static String getCookies(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
