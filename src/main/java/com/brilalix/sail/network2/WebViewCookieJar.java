/*
 * Makes OkHttp read and write cookies through the Android WebView CookieManager, so cookies set by
 * either side are visible to the other. Loading turns the manager's cookie string for a URL into
 * parsed Cookie objects. Saving writes each response cookie back under the URL string.
 */
package com.brilalix.sail.network2;

import android.webkit.CookieManager;

import com.brilalix.sail.jvm.Preconditions;

import kotlin.collections.CollectionsKt;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import kotlin.text.Regex;

import strings.StringDecoder;

public final class WebViewCookieJar implements CookieJar {
    public final CookieManager cookieManager;

    public WebViewCookieJar() {
        CookieManager instance = CookieManager.getInstance();
        Preconditions.checkNotNullExpressionValue(instance, StringDecoder.decode(3817));
        this.cookieManager = instance;
    }

    @Override
    public List loadForRequest(HttpUrl url) {
        Preconditions.checkNotNullParameter(url, StringDecoder.decode(3818));
        String httpUrl = url.toString();
        Preconditions.checkNotNullExpressionValue(httpUrl, StringDecoder.decode(3819));
        String cookie = this.cookieManager.getCookie(httpUrl);
        // When no cookies are stored, this returns a new empty mutable list rather than null.
        if (cookie == null || cookie.length() == 0) {
            return new ArrayList();
        }
        // Kotlin's Regex.split with limit 0 keeps trailing empty pieces, which the loop below
        // trims.
        List<String> split = new Regex(StringDecoder.decode(3820)).split(cookie, 0);
        List parts = null;
        if (!split.isEmpty()) {
            // drop trailing empty entries
            ListIterator<String> iterator = split.listIterator(split.size());
            while (iterator.hasPrevious()) {
                if (iterator.previous().length() != 0) {
                    // After previous() returns the last non-empty piece, nextIndex is that piece's
                    // index, so take keeps it and everything before it. For the pieces a, b,
                    // empty, empty it stops at index 1 and keeps two.
                    parts = CollectionsKt.take((Iterable) split, iterator.nextIndex() + 1);
                    break;
                }
            }
        }
        // parts stays null when every piece is empty, and an empty list is used instead.
        if (parts == null) {
            parts = CollectionsKt.emptyList();
        }
        String[] strArr = (String[]) ((Collection) parts).toArray(new String[0]);

        List httpCookies = new ArrayList(strArr.length);
        int i = 0;
        int length = strArr.length;
        while (i < length) {
            String str = strArr[i];
            // Pieces that Cookie.parse rejects with null are skipped; accepted pieces are parsed a
            // second time for the add.
            if (Cookie.parse(url, str) != null) {
                httpCookies.add(Cookie.parse(url, str));
            }
            i++;
        }
        return httpCookies;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List cookies) {
        Preconditions.checkNotNullParameter(url, StringDecoder.decode(3821));
        Preconditions.checkNotNullParameter(cookies, StringDecoder.decode(3822));
        String httpUrl = url.toString();
        Preconditions.checkNotNullExpressionValue(httpUrl, StringDecoder.decode(3823));
        for (Cookie cookie : (List<Cookie>) cookies) {
            this.cookieManager.setCookie(httpUrl, cookie.toString());
        }
    }
}
