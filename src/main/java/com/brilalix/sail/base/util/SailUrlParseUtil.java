package com.brilalix.sail.base.util;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import runtime.StringDecoder;

public abstract class SailUrlParseUtil {

    public static boolean isSchemePrefixed(String str) {
        return str.startsWith(StringDecoder.decode(18295));
    }

    /**
     * An unparseable string yields an empty UrlUnit with every field null, never null itself.
     */
    public static UrlUnit parseUrl(String str) {
        URL url = toUrl(str);
        if (url == null) {
            return new UrlUnit();
        }
        String host2 = getHost2(url);
        String path2 = getPath2(url);
        String ref2 = getRef2(url);
        Map<String, String> urlQueryParams = getUrlQueryParams(url);
        // The ref loses its trailing part only when the real query is empty. In that case
        // parseParams reads parameters from that same trailing part.
        String removeEmptyQuery = removeEmptyQuery(ref2, urlQueryParams);
        Map<String, String> map = parseParams(ref2, urlQueryParams);
        return new UrlUnit(str, host2, removeEmptyQuery, path2, map);
    }

    public static URL toUrl(String str) {
        // Null, empty and marker-less strings are rejected before URL parsing. A
        // MalformedURLException also maps to null.
        if (str == null || str.length() == 0 || !str.contains(StringDecoder.decode(18300))) {
            return null;
        }
        try {
            return new URL(str);
        } catch (MalformedURLException unused) {
            return null;
        }
    }

    private static Map<String, String> parseQueryParams(Uri uri) {
        if (uri == null) {
            return null;
        }
        Map<String, String> hashMap = new HashMap<>();
        // getQueryParameter returns the first value, so a repeated name keeps only its first
        // occurrence.
        for (String str : uri.getQueryParameterNames()) {
            hashMap.put(str, uri.getQueryParameter(str));
        }
        return hashMap;
    }

    private static Map<String, String> getUrlQueryParams(URL url) {
        if (url == null) {
            return null;
        }
        return parseQueryParams(Uri.parse(url.toString()));
    }

    private static String getHost2(URL url) {
        if (url == null) {
            return null;
        }
        return url.getHost();
    }

    /**
     * Cuts the ref at the first marker only when there are no real query parameters. Otherwise the
     * ref is returned unchanged.
     */
    private static String removeEmptyQuery(String str, Map<String, String> map) {
        return (map == null || map.size() <= 0) && str != null && str.contains(StringDecoder.decode(18294)) ? str.substring(0, str.indexOf(StringDecoder.decode(18294))) : str;
    }

    private static String getRef2(URL url) {
        if (url == null) {
            return null;
        }
        return url.getRef();
    }

    /**
     * Real query parameters win. The fragment is parsed only when there are none, and the given
     * map, possibly null or empty, is returned when the ref lacks the marker.
     */
    private static Map<String, String> parseParams(String str, Map<String, String> map) {
        if (map != null && map.size() > 0) {
            return map;
        }
        if (str == null || !str.contains(StringDecoder.decode(18296))) {
            return map;
        }
        HashMap hashMap = new HashMap();
        // Only the first two pieces of each pair are used and further pieces are dropped. A
        // repeated key keeps its last value, since put overwrites.
        for (String str2 : str.substring(str.indexOf(StringDecoder.decode(18296)) + 1).split(StringDecoder.decode(18297))) {
            String[] split2 = str2.split(StringDecoder.decode(18298));
            if (split2.length > 1) {
                hashMap.put(split2[0], split2[1]);
            } else if (!Objects.equals(split2[0], StringDecoder.decode(18299))) {
                hashMap.put(split2[0], StringDecoder.decode(18299));
            }
        }
        return hashMap;
    }

    private static String getPath2(URL url) {
        if (url == null) {
            return null;
        }
        return url.getPath();
    }

    /**
     * Plain holder for parse results. The params map is stored by reference, as passed in.
     */
    public static class UrlUnit {
        private String mHost;
        private Map<String, String> mParams;
        private String mPath;
        private String mRef;
        private String mUrl;

        public UrlUnit() {
        }

        public UrlUnit(String str, String str2, String str3, String str4, Map<String, String> map) {
            this.mUrl = str;
            this.mHost = str2;
            this.mRef = str3;
            this.mPath = str4;
            this.mParams = map;
        }

        public String getHost() {
            return this.mHost;
        }

        public Map<String, String> getParams() {
            return this.mParams;
        }

        public String getPath() {
            return this.mPath;
        }

        public String getRef() {
            return this.mRef;
        }

        public String getUrl() {
            return this.mUrl;
        }

        public void setHost(String str) {
            this.mHost = str;
        }

        public void setParams(Map<String, String> map) {
            this.mParams = map;
        }

        public void setPath(String str) {
            this.mPath = str;
        }

        public void setRef(String str) {
            this.mRef = str;
        }

        public void setUrl(String str) {
            this.mUrl = str;
        }
    }
}
