/*
 * Splits a URL string into a UrlUnit that holds the original string, host, path, fragment and a
 * parameter map. parseUrl builds a java.net.URL through toUrl and takes query parameters from the
 * platform Uri parser. When the query yields none, removeEmptyQuery cuts the stored fragment at
 * one decoded marker, and parseParams reads key-value pairs from after another decoded marker in
 * the fragment. Input that cannot be parsed gives an empty UrlUnit with every field null.
 */
package com.brilalix.sail.base.util;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import runtime.StringDecoder;

public abstract class SailUrlParseUtil {

    /**
     * Only the start of the string is tested; url must not be null.
     */
    public static boolean isSchemePrefixed(String url) {
        return url.startsWith(StringDecoder.decode(18295));
    }

    public static UrlUnit parseUrl(String urlString) {
        URL url = toUrl(urlString);
        if (url == null) {
            return new UrlUnit();
        }
        String host = getHost(url);
        String path = getPath(url);
        String ref = getRef(url);
        Map<String, String> urlQueryParams = getUrlQueryParams(url);
        // Both fragment helpers receive the query map, so a URL with real query parameters keeps
        // its full fragment and those parameters win over anything in the fragment.
        String removeEmptyQuery = removeEmptyQuery(ref, urlQueryParams);
        Map<String, String> map = parseParams(ref, urlQueryParams);
        return new UrlUnit(urlString, host, removeEmptyQuery, path, map);
    }

    public static URL toUrl(String urlString) {
        // Null, empty, or strings lacking the decoded marker return null before any URL is
        // constructed; a MalformedURLException also maps to null.
        if (urlString == null || urlString.length() == 0 || !urlString.contains(StringDecoder.decode(18300))) {
            return null;
        }
        try {
            return new URL(urlString);
        } catch (MalformedURLException unused) {
            return null;
        }
    }

    private static Map<String, String> parseQueryParams(Uri uri) {
        if (uri == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        // For a repeated name, getQueryParameter returns its first value, so the map keeps one
        // value per name.
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    private static Map<String, String> getUrlQueryParams(URL url) {
        if (url == null) {
            return null;
        }
        // java.net.URL has no parameter accessor, so the string is reparsed with android.net.Uri
        // to get the names and values.
        return parseQueryParams(Uri.parse(url.toString()));
    }

    private static String getHost(URL url) {
        if (url == null) {
            return null;
        }
        return url.getHost();
    }

    private static String removeEmptyQuery(String ref, Map<String, String> queryParams) {
        // The fragment is cut before the first marker only when there are no query parameters;
        // otherwise, or when the fragment lacks the marker, it is returned unchanged.
        return (queryParams == null || queryParams.size() <= 0) && ref != null && ref.contains(StringDecoder.decode(18294)) ? ref.substring(0, ref.indexOf(StringDecoder.decode(18294))) : ref;
    }

    private static String getRef(URL url) {
        if (url == null) {
            return null;
        }
        return url.getRef();
    }

    private static Map<String, String> parseParams(String ref, Map<String, String> queryParams) {
        if (queryParams != null && queryParams.size() > 0) {
            return queryParams;
        }
        // With no query parameters and no marker in the fragment, the empty query map from
        // getUrlQueryParams is returned rather than null.
        if (ref == null || !ref.contains(StringDecoder.decode(18296))) {
            return queryParams;
        }
        HashMap params = new HashMap();
        // Pairs are split on one decoded separator, and each pair on another; a pair with more
        // than two parts keeps only the first two, and a lone key is stored with a decoded default
        // value unless the key equals that value.
        for (String pair : ref.substring(ref.indexOf(StringDecoder.decode(18296)) + 1).split(StringDecoder.decode(18297))) {
            String[] keyValue = pair.split(StringDecoder.decode(18298));
            if (keyValue.length > 1) {
                params.put(keyValue[0], keyValue[1]);
            } else if (!Objects.equals(keyValue[0], StringDecoder.decode(18299))) {
                params.put(keyValue[0], StringDecoder.decode(18299));
            }
        }
        return params;
    }

    private static String getPath(URL url) {
        if (url == null) {
            return null;
        }
        return url.getPath();
    }

    /**
     * Mutable holder. The no-arg constructor leaves every field null, which is what parseUrl
     * returns for input it cannot parse, and getParams returns the stored map itself, so callers
     * share it.
     */
    public static class UrlUnit {
        private String mHost;
        private Map<String, String> mParams;
        private String mPath;
        private String mRef;
        private String mUrl;

        public UrlUnit() {
        }

        public UrlUnit(String url, String host, String ref, String path, Map<String, String> params) {
            this.mUrl = url;
            this.mHost = host;
            this.mRef = ref;
            this.mPath = path;
            this.mParams = params;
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

        public void setHost(String host) {
            this.mHost = host;
        }

        public void setParams(Map<String, String> params) {
            this.mParams = params;
        }

        public void setPath(String path) {
            this.mPath = path;
        }

        public void setRef(String ref) {
            this.mRef = ref;
        }

        public void setUrl(String url) {
            this.mUrl = url;
        }
    }
}
